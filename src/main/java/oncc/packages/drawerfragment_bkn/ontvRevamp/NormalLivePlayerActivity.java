/*
 * Polls a live feed on a timer, filters the returned channels, and shows a live player fragment
 * while at least one qualifying news channel exists. When no such channel exists it shows a
 * blocking dialog that finishes the activity. Each timer tick downloads the feed through Retrofit
 * and RxJava, rebuilds the channel lists, publishes the news list to OntvHelper, and then updates
 * the toolbar title and creates or notifies the player fragment. The activity also switches
 * fullscreen by moving the player's content view between its fragment container and a dedicated
 * fullscreen frame, and back presses either leave fullscreen or exit, depending on the launch
 * flags. Pausing stops the timer, resuming restarts it, and finishing or destroying cancels the
 * pending request and clears the shared playing state.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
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

public class NormalLivePlayerActivity extends BaseActivity implements FullScreenToggleListener {

    /**
     * Only toggleFullScreen flips this flag; isFullScreen and onBackPressed read it.
     */
    private boolean fragmentIsFullScreen;
    /**
     * Set when entering fullscreen to a runnable that toggles back with the same arguments, and
     * nulled on exit; back is treated as a fullscreen exit only while both this and the flag are
     * set.
     */
    private Runnable backActionRunnable = null;

    /**
     * Null until the first feed parses; then it holds every entry not flagged important whose
     * channel type OntvHelper supports, and the toolbar uses it for the live title.
     */
    protected List<LiveFeedData> liveFeedDataList = null;
    /**
     * The list OntvHelper held just before this download published its own, kept to detect whether
     * the news channels changed.
     */
    private List<LiveFeedData> previousNewsDataList;
    /**
     * Created once in init, then cleared and refilled on every parsed download, with at most three
     * entries.
     */
    private List<LiveFeedData> newsDataList;

    // 立即起 fullscreen
    protected boolean launchWithFullscreen = false;

    //是否從超連結進入直播
    private Boolean openFromHyperLink = false;

    private TimerHandler timerLiveFeed;
    /**
     * The in-flight feed request; downloadLiveFeed cancels any earlier one first, so at most one
     * runs at a time.
     */
    private Subscription sub;

    private ViewGroup rootContainer;
    private FrameLayout fullscreenContainer;
    private FrameLayout backgroundFrameContainer;

    private Fragment crtFragment;
    /**
     * True once a non-empty news list has started the player; clearLiveVideoItem resets OntvHelper
     * state only when it is set.
     */
    private boolean initedLiveVideo;
    private AlertDialog alertFinish;
    /**
     * True between onPause and onResume; toPlayerFragment rebuilds the fragment while it is set.
     */
    private boolean isPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_player);
        init();
    }

    @Override
    public void finish() {
        super.finish();
        // finish, onDestroy and back presses all reach clearLiveVideoItem; repeated calls are
        // harmless because it nulls the subscription and resets the flag.
        clearLiveVideoItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        if (timerLiveFeed != null) {
            // No feed downloads happen while paused; onResume restarts the timer.
            timerLiveFeed.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
        updateToolbar();

        if (timerLiveFeed != null) {
            timerLiveFeed.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearLiveVideoItem();
    }

    private void init() {

        // Both launch flags are read once here and are later forwarded as fragment arguments.
        launchWithFullscreen = getIntent().getBooleanExtra("launch_with_fullscreen", false);
        openFromHyperLink = getIntent().getBooleanExtra("open_from_hyper_link", false);
        fullscreenContainer = this.findViewById(R.id.fullScreenFrame);
        int duration = TvConfigHelper.TIMER_DURATION_LIVE_FEED;
        if (launchWithFullscreen) {
            backgroundFrameContainer = this.findViewById(R.id.backgroundFrame);
            // The background frame is made visible only for fullscreen launches; otherwise it
            // keeps its layout visibility.
            backgroundFrameContainer.setVisibility(View.VISIBLE);
        }
        timerLiveFeed = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                // Skips a tick that fires after finishing has begun, so no request starts for a
                // closing screen.
                if (!isFinishing()) {
                    downloadLiveFeed();
                }
            }
        }, duration);

        rootContainer = this.findViewById(R.id.rootContainer);
        newsDataList = new ArrayList<LiveFeedData>();

        // Built once and not cancelable, so only the confirm button dismisses it, and that button
        // finishes the activity; it is shown when a download yields no news channels.
        alertFinish = new AlertDialog.Builder(this)
                .setTitle(App.getInstance().translate(getString(R.string.alert_live_tv_is_end)))
                .setCancelable(false)
                .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();

        // setView starts the polling timer, so the player appears only after the first download
        // completes.
        setView();
    }

    private void setView() {
        updateToolbar();
        if (timerLiveFeed != null) {
            timerLiveFeed.start();
        }
    }

    private void toPlayerFragment() {
        // A fragment is created when none exists, its view is gone, or the activity is paused;
        // otherwise the existing one is kept and later downloads only notify it.
        if (crtFragment == null || crtFragment.getView() == null || isPause) {
            try {
                CLog.d("player_test", "NormalLivePlayerActivity.toPlayerFragment() launchWithFullscreen > " + launchWithFullscreen);
                crtFragment = new LivePlayerNewsContainerFragment();
                Bundle newsFragmentBundle = new Bundle();
                newsFragmentBundle.putBoolean("launch_with_fullscreen", launchWithFullscreen);
                newsFragmentBundle.putBoolean("open_from_hyper_link", openFromHyperLink);
                crtFragment.setArguments(newsFragmentBundle);
                // Any exception from building or committing the transaction is ignored, so the
                // download callback still completes.
                getSupportFragmentManager().beginTransaction().replace(rootContainer.getId(), crtFragment).commit();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public boolean isFullScreen() {
        return fragmentIsFullScreen;
    }

    @Override
    public void toggleFullScreen(final int parentContainerId, final View contentFrame, final Fragment playerFragment) {
        // Locking the App instance serializes toggles among callers that lock the same object.
        synchronized (App.getInstance()) {
            if (null != playerFragment) {
                // The player fragment is paused while its view is re-parented and resumed at the
                // end.
                playerFragment.onPause();
            }

            // Both candidate containers are emptied before the direction is chosen, so neither
            // keeps a stale copy of the content.
            View fullscreenFrame = this.findViewById(R.id.fullScreenFrame);
            if (fullscreenFrame instanceof FrameLayout) {
                ((FrameLayout) fullscreenFrame).removeAllViews();
            }
            View fragmentContainer = this.findViewById(parentContainerId);
            if (fragmentContainer instanceof FrameLayout) {
                ((FrameLayout) fragmentContainer).removeAllViews();
            }
            // Each direction first detaches contentFrame by clearing its current parent, because a
            // view can have only one parent.
            if (fragmentIsFullScreen) {
                // to non-fullscreen
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // The flag flips before the view move, so it changes even if the guard below skips
                // the move.
                fragmentIsFullScreen = false;

                // Returning to normal layout requires the original container to be a FrameLayout,
                // since the content is re-added with FrameLayout parameters.
                if (contentFrame != null && fullscreenFrame != null && fragmentContainer instanceof FrameLayout) {
                    fullscreenFrame.setVisibility(View.GONE);
                    if (contentFrame.getParent() != null && contentFrame.getParent() instanceof ViewGroup) {
                        ((ViewGroup) contentFrame.getParent()).removeAllViews();
                    }
                    ((ViewGroup) fragmentContainer).removeAllViews();
                    ((ViewGroup) fragmentContainer).addView(contentFrame);
                    // Match-parent params make the content fill whichever container now holds it.
                    contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }

                // With the runnable cleared, the next back press takes the non-fullscreen path.
                backActionRunnable = null;

            } else {
                // to fullscreen
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                // Landscape follows the user's rotation within landscape rather than a fixed side.
                fragmentIsFullScreen = true;

                if (contentFrame != null && fragmentContainer != null && fullscreenFrame != null && fullscreenFrame instanceof FrameLayout) {
                    fullscreenFrame.setVisibility(View.VISIBLE);
                    if (contentFrame.getParent() != null && contentFrame.getParent() instanceof ViewGroup) {
                        ((ViewGroup) contentFrame.getParent()).removeAllViews();
                    }
                    ((ViewGroup) fullscreenFrame).removeAllViews();
                    ((ViewGroup) fullscreenFrame).addView(contentFrame);
                    contentFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }

                // Captures the same arguments, so a back press calls toggleFullScreen again;
                // because the flag is then true, that call takes the exit branch and returns the
                // content to parentContainerId.
                backActionRunnable = new Runnable() {
                    @Override
                    public void run() {
                        toggleFullScreen(parentContainerId, contentFrame, playerFragment);
                    }
                };

            }
            if (null != playerFragment) {
                playerFragment.onResume();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Fullscreen back: if the screen was launched fullscreen it leaves entirely (front page
        // when opened from a hyperlink, otherwise finish); otherwise it only leaves fullscreen.
        if (isFullScreen() && (backActionRunnable != null)) {
            if (launchWithFullscreen) {
                if (openFromHyperLink) {
                    App.getInstance().toFrontPage(this, "onbkn_news", App.getInstance().getFrontPageAction(null));
                } else {
                    finish();
                }
            } else {
                backActionRunnable.run();
            }
            // This return skips the clearLiveVideoItem call below; the finish branch still clears
            // through the overridden finish.
            return;
        } else {
            // Outside fullscreen, a hyperlink launch goes to the front page instead of the
            // previous screen.
            if (openFromHyperLink) {
                App.getInstance().toFrontPage(this, "onbkn_news", App.getInstance().getFrontPageAction(null));
            } else {
                super.onBackPressed();
            }
        }
        clearLiveVideoItem();
    }

    private void updateToolbar() {
        try {
            CusToolbar toolbar = findViewById(R.id.custoolbar);
            // A finishing activity skips the toolbar selection; any lookup or select failure is
            // only printed.
            if (isFinishing()) {
                return;
            }
            toolbar.select("onbkn_news", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downloadLiveFeed() {
        CLog.d("important_live", "requestLiveFeed()");
        // Cancels the previous request so an older response cannot overwrite newer lists.
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        sub = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_OntvList.class)
                .getLiveFeed()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        Gson gson = new Gson();
                        LiveFeedData[] array = gson.fromJson(s, LiveFeedData[].class);
                        // A null parse result leaves the lists and OntvHelper unchanged, and
                        // onCompleted still runs with the previous values.
                        if (array != null) {
                            newsDataList.clear();
                            liveFeedDataList = new ArrayList<>();
                            for (int i = 0; i < array.length; i++) {
                                LiveFeedData liveFeedData = array[i];
                                // Only the first camera's stream types are checked; any type other
                                // than m3u8 sets M3u8Only to false, for example a camera with m3u8
                                // then rtmp turns false at rtmp. An entry with an empty camera
                                // list throws here, which reaches onError.
                                for (String streamType : liveFeedData.getCamera().get(0).getStreamType()) {
                                    boolean isM3u8Channel = streamType.equalsIgnoreCase("m3u8");
                                    if (!isM3u8Channel) {
                                        liveFeedData.setM3u8Only(false);
                                        break;
                                    }
                                }
                                // The toolbar list excludes important entries and channel types
                                // OntvHelper does not support.
                                if (!"true".equalsIgnoreCase(liveFeedData.getImportant()) && OntvHelper.isSupportedLiveChannel(liveFeedData.getChannelType())) {
                                    liveFeedDataList.add(liveFeedData);
                                }
                                // News channels must be not important, not paid, in-app, of type
                                // nologin and m3u8-only; the first three that qualify in feed
                                // order are kept, so a feed with five qualifying entries yields
                                // the first three.
                                if (!"true".equalsIgnoreCase(liveFeedData.getImportant()) && !"true".equalsIgnoreCase(liveFeedData.getPayItem())) {
                                    if ("true".equalsIgnoreCase(liveFeedData.getInApp()) && "nologin".equalsIgnoreCase(liveFeedData.getChannelType()) && liveFeedData.isM3u8Only()) {
                                        if (newsDataList.size() < 3) {
                                            newsDataList.add(liveFeedData);
                                        }
                                    }
                                }
                            }
                            // The old list is read before the new one is published, so the
                            // comparison in onCompleted sees the change.
                            previousNewsDataList = OntvHelper.getNewsLiveFeedDataList();
                            OntvHelper.setNewsLiveFeedDataList(newsDataList);
                        }
                        // A single null is emitted; onNext ignores it and all UI work happens in
                        // onCompleted.
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The toolbar live title is refreshed on every completed download, even
                        // when no news channel remains.
                        CusToolbar toolbar = findViewById(R.id.custoolbar);
                        if (toolbar != null) {
                            toolbar.setLiveTitle(NormalLivePlayerActivity.this, liveFeedDataList);
                        }

                        // A non-empty news list makes sure a player fragment exists and marks the
                        // shared video state as owned by this activity.
                        if (newsDataList.size() > 0) {
                            toPlayerFragment();
                            initedLiveVideo = true;

                            boolean liveFeedDataListIsSame = OntvHelper.isEqualLiveFeedDataList(previousNewsDataList, newsDataList);

                            // The playing item's data is refreshed from the new list only when the
                            // news list actually changed.
                            if (OntvHelper.getVideoPlaying() != null && !liveFeedDataListIsSame) {
                                OntvHelper.updateLiveFeedData(OntvHelper.getVideoPlaying().getLiveFeedData(), newsDataList);
                            }

                            if (crtFragment instanceof LivePlayerContainerFragment) {
                                if (!liveFeedDataListIsSame) {
                                    ((LivePlayerContainerFragment) crtFragment).notifyLiveFeedDataListUpdated();
                                }
                            }
                        } else {
                            // With no news channels left, the current player is cleared and the
                            // finish dialog is shown once, not stacked.
                            if (crtFragment instanceof LivePlayerContainerFragment) {
                                ((LivePlayerContainerFragment) crtFragment).clearCrtPlayerFragment();
                            }

                            if (!alertFinish.isShowing()) {
                                alertFinish.show();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the toolbar title is reset with a null list; the lists,
                        // fragment and dialog stay as they were.
                        CLog.d("live_feed_debug", "error");
                        CusToolbar toolbar = findViewById(R.id.custoolbar);
                        if (toolbar != null) {
                            toolbar.setLiveTitle(NormalLivePlayerActivity.this, null);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                    }
                });
    }

    private void clearLiveVideoItem() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
        if (initedLiveVideo) {
            // Shared OntvHelper selection and playing state are reset only when this activity
            // started the video.
            OntvHelper.selectedEventId = null;
            OntvHelper.setVideoPlaying(null);
            initedLiveVideo = false;
        }
    }

}
