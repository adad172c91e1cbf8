/*
 * Hosts a live-event player inside a parent fragment. It reads a Gson-serialized VideoListItem
 * from its arguments and publishes that item's feed to OntvHelper as the playing item. It then
 * requests the stream's quality map on an IO thread and, when the request completes, attaches one
 * OntvPlayerFragment2 to a child container. Pause, resume and list visibility are forwarded to
 * that child player. A flipcard image covers the player while the feed is paused or has no usable
 * camera signal. The call order is onViewCreated, then init, setCrtPlayData and loadLiveStream;
 * setCrtPlayData must run first, because loadLiveStream stops early when OntvHelper has nothing
 * registered as playing.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.core.AppConstant;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.VideoAutoPlayHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.log.CLog;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LivePlayerFragment extends Fragment {

    private VideoListItem videoListItem = null;
    private LiveFeedData liveFeedData = null;
    private int crtStreamLineIdx = 0;
    private int crtQualityIdx = 0;
    private List<String> streamLineList = null;
    /**
     * Built once, in liveStreamSuccess, and null until then, so every method that forwards to the
     * player checks it for null.
     */
    protected OntvPlayerFragment2 videoPlayerFragment = null;
    /**
     * Holds the in-flight quality-map request so it can be cancelled before a new request starts
     * or when the view is destroyed.
     */
    private Subscription liveStreamLoader;
    private ArrayList<VideoQuality> videoQualityList;
    private Map<String, String> crtVideoMap;
    private ImportantLiveBaseFragment importantLiveBaseFragment;
    /**
     * The feed being played; getCrtPlayData refreshes it in place from OntvHelper's list before it
     * is used.
     */
    private LiveFeedData crtPlayData;
    /**
     * Remembered so that a player created after the async load finishes, while this fragment is
     * paused, starts paused too.
     */
    private boolean isPaused;

    private boolean showCloseButton = false, showMiniButton = false;
    private ImageView flipcardImage;
    private Subscription subDownloadLiveVideo;
    private PlayerManager playerManager;
    public LivePlayerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_player, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops m3u8Complete from adding a child fragment after this view is gone.
        if (liveStreamLoader != null) {
            liveStreamLoader.unsubscribe();
            liveStreamLoader = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.d("instance_count", "LivePlayerFragment.onDestroy() called");
    }

    @Override
    public void onPause() {
        super.onPause();
        CLog.d("important_live", "liveStreamSuccess() called onPause 1");
        // Set before the null check, so the state is kept even when the player does not exist yet.
        isPaused = true;
        if (videoPlayerFragment != null) {
            CLog.d("important_live", "liveStreamSuccess() called onPause 2");
            videoPlayerFragment.setIsVisibleOnList(false);
            videoPlayerFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CLog.d("important_live", "liveStreamSuccess() called onResume 1");
        isPaused = false;
        if (videoPlayerFragment != null) {
            CLog.d("important_live", "liveStreamSuccess() called onResume 2");
            videoPlayerFragment.setIsVisibleOnList(true);
            videoPlayerFragment.onResume();
        }
    }

    public void setIsVisibleOnList(boolean isVisible) {
        if (videoPlayerFragment != null)
            videoPlayerFragment.setIsVisibleOnList(isVisible);
    }

    private void init(View v) {
        flipcardImage = v.findViewById(R.id.flipcard_image);
        CLog.d("instance_count", "LivePlayerFragment.init() called");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The item arrives as JSON under "vItem", which is the same key and format that
            // liveStreamSuccess passes on to the child player.
            videoListItem = new Gson().fromJson(getArguments().getString("vItem", ""), VideoListItem.class);
            showCloseButton = bundle.getBoolean("showCloseButton", false);
            showMiniButton = bundle.getBoolean("showMiniButton", false);
        }

        // The parent is kept only when it is an ImportantLiveBaseFragment; it receives the
        // player's mini-screen and player events and is asked to close when loading fails.
        if (getParentFragment() != null && getParentFragment() instanceof ImportantLiveBaseFragment) {
            importantLiveBaseFragment = (ImportantLiveBaseFragment) getParentFragment();
        }

        playerManager = PlayerManager.getInstance();
        playerManager.addPlayListener(null);

        // Must run before loadLiveStream, which returns early when OntvHelper.getVideoPlaying() is
        // null.
        setCrtPlayData(videoListItem.getLiveFeedData());
        loadLiveStream(crtStreamLineIdx);
    }

    private void loadLiveStream(int streamLineIdx) {
        if(videoListItem != null) {
            // Re-read on each call; if videoListItem is null, the previous feed value is kept.
            liveFeedData = videoListItem.getLiveFeedData();
        }
        toggleFlipcardImage(liveFeedData != null && liveFeedData.isPause());

        // Only the first camera's signal keys are used. Each level is checked, so a missing camera
        // or an empty key list falls to the else branch, which shows the flipcard.
        if (
            (liveFeedData != null)
            && (liveFeedData.getCamera() != null)
            && (liveFeedData.getCamera().size() > 0)
            && (liveFeedData.getCamera().get(0).getSignalKey() != null)
            && (liveFeedData.getCamera().get(0).getSignalKey().size() > 0)
        ) {
            streamLineList = liveFeedData.getCamera().get(0).getSignalKey();
            // Cancelling the earlier request ensures that only the latest load can reach
            // m3u8Complete.
            if (liveStreamLoader != null) {
                liveStreamLoader.unsubscribe();
                liveStreamLoader = null;
            }

            if (videoQualityList == null) {
                videoQualityList = new ArrayList<>();
            }
            // The list is rebuilt for each load, with "auto" always as its first entry.
            videoQualityList.clear();

            // With nothing playing, no request is made and no player is created; the quality list
            // is left empty.
            if(OntvHelper.getVideoPlaying() == null){
                return;
            }

            // Callers in this class pass 0, which is always in range because the list was checked
            // to be non-empty.
            String streamLine = streamLineList.get(streamLineIdx);

            videoQualityList.add(new VideoQuality("auto",streamLine));
            crtVideoMap = new HashMap<>();
            CLog.d("important_live", "loadLiveStream(.) called");

                // The request runs on the IO scheduler and delivers on the main thread, so the
                // fragment transaction and view changes happen on the UI thread.
                liveStreamLoader = OntvRequestHelper.requestVideoQualityMap(streamLine)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Map<String, String>>() {
                            @Override
                            public void onCompleted() {
                                // Completion, not onNext, triggers player creation.
                                m3u8Complete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Any request error closes the live view through the parent.
                                liveStreamFailed();
                            }

                            @Override
                            public void onNext(Map<String, String> stringStringMap) {

                            }

                            private void m3u8Complete() {
                                // Uses the feed refreshed by event id; if it is null, nothing is
                                // attached and no player is built.
                                LiveFeedData liveFeedData = getCrtPlayData();
                                if (liveFeedData != null) {
                                    liveFeedData.setVideoMap(crtVideoMap);
                                    // Matches the "auto" entry placed first in videoQualityList.
                                    liveFeedData.setCrtQuality("auto");
                                    liveStreamSuccess();
                                }
                            }
                        });
        } else {
            toggleFlipcardImage(true);

        }
    }

    private void liveStreamSuccess() {
        CLog.d("important_live", "liveStreamSuccess() called 1");
        liveFeedData.setVideoQualityList(videoQualityList);
        // When a player already exists, only the quality list set above changes and no new
        // fragment is attached.
        if (videoPlayerFragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString("vItem", new Gson().toJson(videoListItem));
            bundle.putInt("controllerId", R.layout.player_controller_live_important);
            bundle.putString("urchinType", "live");
            bundle.putBoolean("showBackButton", false);
            bundle.putBoolean("autoPlay", VideoAutoPlayHelper.shouldAutoPlay());
            bundle.putBoolean("showCaption", false);
            bundle.putString("section", "");
            bundle.putBoolean("hideControlPanelOnCreate", true);
            bundle.putBoolean("alwaysShowItvc", true);
            bundle.putBoolean("showCloseButton", showCloseButton);
            bundle.putBoolean("showMiniButton", showMiniButton);
            bundle.putBoolean("cancelFullscreenByZoomButton", true);
            videoPlayerFragment = new OntvPlayerFragment2();
            CLog.d("important_live", "liveStreamSuccess() called 2");

            // The player is paused before it receives arguments or is attached when an ad overlay
            // flag is set or this host is paused.
            if (AppConstant.AdValues.tpIsOpened || isPaused) {
                videoPlayerFragment.onPause();
                CLog.d("important_live", "liveStreamSuccess() called 3");
            }
            CLog.d("important_live", "liveStreamSuccess() called 4");
            videoPlayerFragment.setArguments(bundle);
            if (importantLiveBaseFragment != null) {
                videoPlayerFragment.setMiniScreenListener(importantLiveBaseFragment);
                videoPlayerFragment.setOntvPlayerEventListener(importantLiveBaseFragment);
            }

            // commitAllowingStateLoss allows the transaction after state is saved. If it throws,
            // the error is only logged, and videoPlayerFragment stays non-null, so later loads
            // skip creation.
            try {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.videoFragmentContainer, videoPlayerFragment)
                        .commitAllowingStateLoss();
            }catch (Exception e) {
                e.printStackTrace();
                CLog.d("important_live", "liveStreamSuccess() getChildFragmentManager() exception");
            }
        } else {

            CLog.d("important_live", "videoPlayerFragment != null");
        }
    }

    /**
     * Finds the entry in OntvHelper's import-live list whose event id matches, ignoring case, and
     * merges it into crtPlayData with updateSerializedData. On no match or any exception,
     * crtPlayData is returned unchanged; the result is null only if crtPlayData is null.
     */
    private LiveFeedData getCrtPlayData() {
        try {
            if (crtPlayData != null) {
                List<LiveFeedData> list = OntvHelper.getImportLiveFeedDataList();
                for (LiveFeedData item : list) {
                    if (item.getEventId().equalsIgnoreCase(crtPlayData.getEventId())) {
                        crtPlayData.updateSerializedData(item);
                        return crtPlayData;
                    }
                }
            }
        } catch (Exception e) {
            // keep the current data if the refresh fails
        }
        return crtPlayData;
    }

    /**
     * A null feed is ignored and the previous global selection stays. Otherwise the feed is
     * wrapped in a new VideoListItem for OntvHelper, and its event id becomes
     * OntvHelper.selectedEventId.
     */
    private void setCrtPlayData(LiveFeedData liveFeedData) {
        if (liveFeedData == null) {
            return;
        }

        crtPlayData = liveFeedData;
        VideoListItem videoListItem = new VideoListItem();
        videoListItem.setLiveFeedData(crtPlayData);
        OntvHelper.setVideoPlaying(videoListItem);
        OntvHelper.selectedEventId = crtPlayData.getEventId();

        CLog.d("LivePlayerFragment", "setCrtPlayData selectedEventId: " + OntvHelper.selectedEventId);
    }


    private void liveStreamFailed() {
        CLog.d("important_live", "liveStreamFailed() called");
        importantLiveBaseFragment.onCloseBtnClicked();
    }

    /**
     * Taken from the child player, so this is null until liveStreamSuccess has built it.
     */
    public String getLiveEventId() {
        if (videoPlayerFragment != null) {
            return videoPlayerFragment.getEventId();
        }
        return null;
    }

    public LiveFeedData getPlayingLiveFeedData() {
        if (videoPlayerFragment != null && videoPlayerFragment.getVideoListItem() != null) {
            return videoPlayerFragment.getVideoListItem().getLiveFeedData();
        } else {
            return null;
        }

    }

    public void notifyChannelUpdated(List<LiveFeedData> liveFeedDataList) {
        if (liveFeedData != null) {
            OntvHelper.updateLiveFeedData(liveFeedData, liveFeedDataList);
        }

        if (videoPlayerFragment != null) {
            videoPlayerFragment.notifyChannelUpdated();
        } else {
            loadLiveStream(0);
        }
    }

    /**
     * Shows the flipcard image when the live is paused, otherwise hides it.
     *
     * @param isPause
     */
    public void toggleFlipcardImage(boolean isPause) {
        if (isPause) {
            // Full screen is left through onBackPressed before the image is shown, but only when
            // the activity implements FullScreenToggleListener and reports full screen.
            if (getActivity() instanceof FullScreenToggleListener && ((FullScreenToggleListener) getActivity()).isFullScreen()) {
                getActivity().onBackPressed();
            }

            OntvHelper.showFlipcardImage(flipcardImage, liveFeedData);
        } else {
            // Null before init has run.
            if (flipcardImage != null) {
                flipcardImage.setVisibility(View.GONE);
            }
        }
    }

    public ImageView getFlipcardImageView() {
        return flipcardImage;
    }
}
