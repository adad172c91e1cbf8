/*
 * Plays one "other" live channel full screen and polls the live feed to keep the channel list
 * current. A TimerHandler runs from setView and onResume until onPause, and calls
 * downloadLiveFeed. That method rebuilds liveFeedDataList and otherLiveDataList from the feed and
 * hands the second list to OntvHelper. When no player exists yet, it creates OntvPlayerFragment2
 * for the channel matching OntvHelper.selectedEventId, or for the first channel. If the list is
 * empty or lacks the playing event, playback pauses and a dialog offers the first remaining
 * channel or closes the screen.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_OntvList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OtherLivePlayerActivity extends BaseActivity implements FullScreenToggleListener, OntvPlayerFragment2.OntvPlayerEventListener {
    /**
     * Current feed request. It is cancelled before each new download and on exit.
     */
    private Subscription sub;
    private TimerHandler timerLiveFeed;
    private ViewGroup livePlayerContainer;
    private OntvPlayerFragment2 playerFragment;
    /**
     * Replaced with a new list on every successful parse and holds every feed not marked
     * important.
     */
    protected List<LiveFeedData> liveFeedDataList = null;
    /**
     * Holds at most three playable "other" channels. It is cleared and refilled in place on each
     * parse.
     */
    private List<LiveFeedData> otherLiveDataList;
    private AlertDialog alertFinish;

    private ImageView flipcardImage;
    /**
     * True only while this activity has put a video into OntvHelper, so the shared state is
     * cleared on exit only then.
     */
    private boolean initedLiveVideo;
    /**
     * Ensures one analytics page view per channel. onChannelChanged resets it.
     */
    private boolean isLoadedUrchinGa = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_player);
        init();
    }

    @Override
    public void finish() {
        super.finish();
        // clearLiveVideoItem tolerates repeat calls, because the first run nulls sub and resets
        // the flag.
        clearLiveVideoItem();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        clearLiveVideoItem();
    }

    @Override
    public void toggleFullScreen(int toggleButtonId, View mainContent, Fragment fragment) {

    }

    @Override
    public void onCloseBtnClicked() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling is paused while the activity is in the background and resumed in onResume.
        if (timerLiveFeed != null) {
            timerLiveFeed.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timerLiveFeed != null) {
            timerLiveFeed.start();
        }
    }

    private void init() {
        timerLiveFeed = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                // Skips the request once the activity is closing.
                if (!isFinishing()) {
                    downloadLiveFeed();
                }
            }
        }, TvConfigHelper.TIMER_DURATION_LIVE_FEED);
        livePlayerContainer = findViewById(R.id.playerFrame);
        flipcardImage = findViewById(R.id.flipcard_image);
        otherLiveDataList = new ArrayList<>();
        // The dialog cannot be dismissed without pressing confirm. Confirm switches to the first
        // remaining channel, or finishes when none is left.
        alertFinish = new AlertDialog.Builder(this).setTitle(App.getInstance().translate(getString(R.string.alert_live_tv_is_end))).setCancelable(false).setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (otherLiveDataList != null && otherLiveDataList.size() > 0 && otherLiveDataList.get(0) != null) {

                    LiveFeedData liveFeedData = otherLiveDataList.get(0);

                    // The replacement channel always starts on automatic quality.
                    liveFeedData.setCrtQuality("auto");
                    VideoListItem videoListItem = new VideoListItem();
                    videoListItem.setLiveFeedData(liveFeedData);
                    // The old player and its views go first, so the new one replaces them in
                    // playerFrame.
                    clearPlayerFragment();
                    toPlayerFragment(videoListItem);
                } else {
                    finish();
                }
            }
        }).create();
        setView();
    }

    private void setView() {
        if (timerLiveFeed != null) {
            timerLiveFeed.start();
        }
    }

    private void toPlayerFragment(VideoListItem vItem) {
        Bundle args = new Bundle();
        // The item travels as Gson JSON, because the bundle takes only plain values.
        args.putString("vItem", new Gson().toJson(vItem));
        args.putInt("controllerId", R.layout.player_controller_live_other);
        args.putInt("parentContainerId", R.id.playerFrame);
        args.putString("urchinType", "live");
        args.putBoolean("showBackButton", true);
        args.putBoolean("autoPlay", true);
        args.putBoolean("showCaption", false);
        args.putString("section", "");
        args.putBoolean("hideControlPanelOnCreate", true);
        args.putBoolean("autoPlayOnCreate", true);
        args.putBoolean("alwaysShowItvc", true);
        args.putString("itvcZoneId", AppConstant.AdValues.ITVC_ZONE_ID_LIVE_OTHER);
        args.putInt("forceIsMuted", 0);

        playerFragment = new OntvPlayerFragment2();
        playerFragment.setArguments(args);
        playerFragment.setOntvPlayerEventListener(this);
        try {
            // Allowing state loss lets the player be added even if the dialog is confirmed after
            // state has been saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.playerFrame, playerFragment).commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    private void clearPlayerFragment() {
        if (playerFragment != null) {
            try {
                // Nulling the reference is what lets the next feed download build a new player.
                getSupportFragmentManager().beginTransaction().remove(playerFragment).commit();
                // The player is removed, then the container views are cleared.
                playerFragment = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (livePlayerContainer != null) {
                livePlayerContainer.removeAllViews();
            }
        }
    }

    /**
     * Downloads the live feed and refreshes the list of other live channels.
     */
    private void downloadLiveFeed() {
        // The earlier request is cancelled so two responses never rebuild the lists at once.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE).create(API_OntvList.class)
                .getLiveFeed()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String json) {
                        Gson g = new Gson();
                        // This runs on the main thread, so both lists are rebuilt on the same
                        // thread that reads them. They are read later in onCompleted.
                        LiveFeedData[] data = g.fromJson(json, LiveFeedData[].class);


                        // A null parse result leaves both lists as they were, and onCompleted
                        // still runs against the previous contents.
                        if (data != null) {
                            otherLiveDataList.clear();
                            liveFeedDataList = new ArrayList<>();
                            for (int i = 0; i < data.length; i++) {
                                LiveFeedData liveFeedData = data[i];
                                // Only the first camera's stream types are checked. Any non-m3u8
                                // entry clears the flag; for example, ["m3u8","rtmp"] marks the
                                // feed not m3u8-only.
                                for (String s : liveFeedData.getCamera().get(0).getStreamType()) {
                                    if (!s.equalsIgnoreCase("m3u8")) {
                                        liveFeedData.setM3u8Only(false);
                                        break;
                                    }
                                }

                                // A null or missing "important" value counts as not important,
                                // because the comparison starts from the literal "true".
                                if (!"true".equalsIgnoreCase(liveFeedData.getImportant())) {
                                    liveFeedDataList.add(liveFeedData);
                                }

                                //add other live feed that is neither important nor a paid item
                                if (!"true".equalsIgnoreCase(liveFeedData.getImportant()) && !"true".equalsIgnoreCase(liveFeedData.getPayItem())
                                        && "true".equalsIgnoreCase(liveFeedData.getInApp()) && "other".equalsIgnoreCase(liveFeedData.getChannelType())) {
                                    //allowed to play in app
                                    if (liveFeedData.isM3u8Only() && otherLiveDataList.size() < 3) {
                                        // Feed order is kept, and a fourth qualifying channel is
                                        // dropped.
                                        otherLiveDataList.add(liveFeedData);
                                    }
                                }
                            }

                            CLog.d("setVideoPlaying", "setVideoPlaying other");
                        }
                        // Emits a single null only so the chain completes. onNext ignores it, and
                        // onCompleted does the work.
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The existing player is told after every download, so its channel list
                        // follows the new data.
                        OntvHelper.setOtherLiveFeedDataList(otherLiveDataList);
                        if (playerFragment != null) {
                            playerFragment.notifyChannelUpdated();
                        }

                        // If the playing event has left the list, the alert is shown and nothing
                        // more is done. For example, playing "E2" against [E1, E3] triggers it.
                        if (playerFragment != null && playerFragment.getEventId() != null && !playerFragment.getEventId().isEmpty()){
                            List<String> eventIds = new ArrayList<>();
                            for (LiveFeedData liveFeedData : otherLiveDataList) {
                                eventIds.add(liveFeedData.getEventId());
                            }
                            if (!eventIds.contains(playerFragment.getEventId())) {
                                showAlert();
                                return;
                            }
                        }
                        if (otherLiveDataList.size() > 0) {
                            // Later downloads never replace a running player; only the first
                            // download without one creates it.
                            if (playerFragment == null) {
                                int initIndex = 0;
                                // Index 0 is the default. For example, a selected id "E3" in [E1,
                                // E3] gives index 1.
                                for (int i = 0; i < otherLiveDataList.size(); i++) {
                                    if (otherLiveDataList.get(i).getEventId() != null && otherLiveDataList.get(i).getEventId().equals(OntvHelper.selectedEventId)) {
                                        initIndex = i;
                                        break;
                                    }
                                }
                                VideoListItem videoListItem = new VideoListItem();
                                LiveFeedData liveFeedData = otherLiveDataList.get(initIndex);
                                liveFeedData.setCrtQuality("auto");
                                videoListItem.setLiveFeedData(liveFeedData);
                                OntvHelper.setVideoPlaying(videoListItem);
                                toPlayerFragment(videoListItem);
                                initedLiveVideo = true;
                                // The selection is consumed, so it affects only this one player
                                // creation.
                                OntvHelper.selectedEventId = null;
                                loadUrchinGaIfNeeded(liveFeedData);
                                // A feed that is currently paused shows its flipcard image over
                                // the player.
                                if (liveFeedData.isPause()) {
                                    OntvHelper.showFlipcardImage(flipcardImage, liveFeedData);
                                }
                            }
                        } else {//no live TV is now available
                            showAlert();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and both lists keep their previous contents.
                        CLog.d("sam", "error");
                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    private void showAlert() {
        // The player is paused and marked not visible before the dialog appears.
        if (playerFragment != null) {
            playerFragment.setIsVisibleOnList(false);
            playerFragment.onPause();
        }
        // The isShowing check keeps repeated polls from showing the dialog again while it is up.
        if (!alertFinish.isShowing()) {
            alertFinish.show();
        }
    }

    private void clearLiveVideoItem() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        if (initedLiveVideo) {
            OntvHelper.selectedEventId = null;
            OntvHelper.setVideoPlaying(null);
            initedLiveVideo = false;
        }
    }

    private void loadUrchinGaIfNeeded(LiveFeedData liveFeedData) {
        if (!isLoadedUrchinGa) {
            isLoadedUrchinGa = true;
            OntvHelper.loadOtherLiveUrchinGa(this, liveFeedData);
        }
    }

    @Override
    public void onServerPauseLiveChanged(boolean isPaused) {
        // isFullScreen always returns true here, so a server pause always leads to onBackPressed.
        // Resuming hides the flipcard.
        if (isPaused) {
            if (isFullScreen()) {
                onBackPressed();
            }
        } else {
            if (flipcardImage != null) {
                flipcardImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onChannelChanged(LiveFeedData channelData) {
        // The flag is reset so the newly chosen channel gets its own page view.
        isLoadedUrchinGa = false;
        loadUrchinGaIfNeeded(channelData);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public ImageView getFlipcardImageView() {
        return flipcardImage;
    }
}
