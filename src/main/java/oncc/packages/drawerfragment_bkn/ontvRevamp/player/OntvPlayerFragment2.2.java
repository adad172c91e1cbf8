package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.images.WebImage;
import java.util.List;
import oncc.packages.cast.VideoCastHelper;
import oncc.packages.core.App;
import oncc.packages.core.ControllerVisibilityManager;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.epaper.Util;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.log.CLog;
import oncc.packages.util.Events;
import rx.Subscription;

/**
 * Fragment that plays live and on-demand video, with Chromecast support.
 */
public class OntvPlayerFragment2 extends Fragment implements
        MediaSourceEventListener,
        GestureDetector.OnGestureListener {

    public interface PlaybackListener {
        void onPlayBtnClicked(OntvPlayerFragment2 fragment);
    }

    private boolean isLive = false;
    private boolean autoPlay, autoPlayOnCreate;
    /**
     * The position where casting resumes. Negative values are treated as zero.
     */
    private long pauseAt = 0;
    private boolean fragIsPaused = false;
    private boolean isVisibleOnList = true;
    private boolean urchinGaIsLoaded = false;
    private boolean landingIsClicked = false;
    private boolean exitFullscreenOnEnd = false;
    private boolean isMuted = true;
    /**
     * -1 means no override, 0 forces sound on, 1 forces mute. See onViewCreated.
     */
    private int forceIsMuted = -1;
    protected boolean launchWithFullscreen = false;
    protected boolean openFromHyperLink = false;
    private boolean isLoopVideo = false;
    private boolean showMiniBtn = false;
    private boolean isCancelFullscreenByZoomBtn = false;
    private GestureDetectorCompat mDetector;
    private String sectionCode = "";
    private PlaybackListener playbackListener;
    private boolean shouldPlayVideo;
    private ControllerVisibilityManager cvManager;

    // Player
    private CusPlayerView videoView;
    private RelativeLayout videoViewContainer;
    private View nowLoading;
    private VideoListItem vItem;
    private boolean videoIsPausedByUser;
    private boolean isInit;
    private boolean isMovingPlayerView;
    private List<LiveFeedData> _tempLiveFeedDataList;
    private VideoListItem _tempLiveFeedDataVideoListItem;
    private Subscription subHeadCountLog;
    private Subscription subQualityMap;
    private TimerHandler timerTracking;

    // Itvc
    private boolean disableItvc;
    private boolean isShowItvc;
    private boolean isShowGoogleItvc;
    private ItvcManager iManager;
    private TimerHandler itvcTimerTracking;

    // Casting
    private CastContext mCastContext;
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private String castingVideoPath;
    private long initializeCastingPosition = -1; // initial position for casting the video
    private RemoteMediaClient.Callback remoteMediaClientCallback;
    private RemoteMediaClient.ProgressListener castProgressListener;
    private PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;

    private boolean isPauseAndBackFromResume;
    private boolean isFromContentVideoProvider;
    private TimerHandler timerHeadCountTracking;

    boolean isRetryVideoIfNeworkResume;
    boolean isResumeVideoByPlayBtn;

    private MediaInfo buildMediaInfo(ItvcCombine model) {
        String imageUrl = "";
        String videoUrl = model.getVideoPath();

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, "");
        movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));

        // hardcode
        String contentType = null;
        // Any URL containing ".m3u8" is treated as HLS. A null URL falls through to mp4.
        if (videoUrl != null && videoUrl.contains(".m3u8")) {
            contentType = "video/m3u8";
        } else {
            contentType = "video/mp4";
        }

        return new MediaInfo.Builder(videoUrl)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType(contentType)
                .setMetadata(movieMetadata).build();
    }

    /**
     * Listeners are removed only when a cast context exists, but casting is always stopped. Every
     * failure is logged and swallowed.
     */
    private void onDestroyChromecast() {
        Log.d("OntvPlayerFragment2", "1 chromecast onDestroyChromecast " + this.toString());
        try {
            if (mCastContext != null) {
                if (mCastContext.getSessionManager() != null) {
                    VideoCastHelper.getInstance().removeSessionManagerListener(mSessionManagerListener);
                }
                if (remoteMediaClientCallback != null) VideoCastHelper.getInstance().removeRemoteMediaClientCallback(remoteMediaClientCallback);
                if (castProgressListener != null) VideoCastHelper.getInstance().removeCastProgressListener(castProgressListener);
            }

            VideoCastHelper.getInstance().stopCastingVideo();

            castingVideoPath = null;
            Log.d("OntvPlayerFragment2", "2 chromecast onDestroyChromecast " + this.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onResumeChromecast() {
        Log.d("OntvPlayerFragment2", "1 chromecast onResumeChromecast " + this.toString());
        try {
            if (mCastContext != null && mCastContext.getSessionManager() != null && mSessionManagerListener != null) {
                VideoCastHelper.getInstance().setSessionManagerListener(mSessionManagerListener);
                // An existing session is kept. Only a missing one is looked up, unlike
                // addCastCallbacks, which always refreshes it.
                if (mCastSession == null) {
                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                }
            }

            // Progress and callback listeners need a remote media client, so without one only the
            // session listener is registered.
            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                if (castProgressListener != null) { VideoCastHelper.getInstance().setCastProgressListener(castProgressListener); }
                if (remoteMediaClientCallback != null) { VideoCastHelper.getInstance().setRemoteMediaClientCallback(remoteMediaClientCallback); }
            }

            Log.d("OntvPlayerFragment2", "2 chromecast onResumeChromecast " + this.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onPauseChromecast() {
        Log.d("OntvPlayerFragment2", "1 chromecast onPauseChromecast " + this.toString());
        try {
            // The pending cast request is cancelled first, so its result cannot arrive after the
            // fragment has paused.
            if (pendingResult != null) {
                pendingResult.cancel();
            }

            if (mCastContext != null && mCastContext.getSessionManager() != null && mSessionManagerListener != null) {
                VideoCastHelper.getInstance().removeSessionManagerListener(mSessionManagerListener);
            }

            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                if (castProgressListener != null) { VideoCastHelper.getInstance().removeCastProgressListener(castProgressListener); }
                if (remoteMediaClientCallback != null) { VideoCastHelper.getInstance().removeRemoteMediaClientCallback(remoteMediaClientCallback); }
            }

            // Casting stops on every pause, not only when the fragment is destroyed.
            VideoCastHelper.getInstance().stopCastingVideo();

            castingVideoPath = null;
            Log.d("OntvPlayerFragment2", "2 chromecast onPauseChromecast " + this.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void removeCastCallbacks() {
        if (!ifDeviceSupportChromeCast()) {
            return;
        }

        try {
            if (mCastContext != null && mCastContext.getSessionManager() != null && mSessionManagerListener != null) {
                VideoCastHelper.getInstance().removeSessionManagerListener(mSessionManagerListener);
            }

            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                if (castProgressListener != null) { VideoCastHelper.getInstance().removeCastProgressListener(castProgressListener); }
                if (remoteMediaClientCallback != null) { VideoCastHelper.getInstance().removeRemoteMediaClientCallback(remoteMediaClientCallback); }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // These fields are cleared even if removing listeners threw, because they sit outside the
        // try.
        mCastSession = null;
        castingVideoPath = null;
    }

    public void addCastCallbacks() {
        if (!ifDeviceSupportChromeCast()) {
            return;
        }

        try {
            // The shared cast context is looked up again on every call, and the current session
            // replaces any stored one.
            mCastContext = CastContext.getSharedInstance(App.getInstance().getApplicationContext());
            if (mCastContext != null && mCastContext.getSessionManager() != null && mSessionManagerListener != null) {
                mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                VideoCastHelper.getInstance().setSessionManagerListener(mSessionManagerListener);
            }

            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                if (castProgressListener != null) { VideoCastHelper.getInstance().setCastProgressListener(castProgressListener); }
                if (remoteMediaClientCallback != null) { VideoCastHelper.getInstance().setRemoteMediaClientCallback(remoteMediaClientCallback); }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetector = new GestureDetectorCompat(getContext(), this);
        // The live or on-demand type is fixed here, before any view exists, because onResume and
        // onPause branch on it.
        setIsLiveType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(oncc.packages.R.layout.fragment_ontv_player2, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cast teardown runs before the view is torn down.
        onDestroyChromecast();
        super.onDestroyView();

        // Views are detached before the player is stopped and released.
        if (videoViewContainer != null) videoViewContainer.removeAllViews();

        if (videoView != null) {
            videoView.stop();
            videoView.releasePlayer();
            CLog.d("OntvPlayerFragment2", "onDestroyView: "+ (vItem != null ? vItem.getTitle() : " ") + "releasePlayer");
        }

        if (subHeadCountLog != null) {
            subHeadCountLog.unsubscribe();
            // Nulling each subscription makes a later call skip it rather than unsubscribe twice.
            subHeadCountLog = null;
        }

        if (subQualityMap != null) {
            subQualityMap.unsubscribe();
            subQualityMap = null;
        }

        if (cvManager != null) {
            cvManager.hide();
        }

        if (timerTracking != null) timerTracking.stop();

        if (timerHeadCountTracking != null) timerHeadCountTracking.stop();

        if (itvcTimerTracking != null) itvcTimerTracking.stop();

        if (iManager != null) iManager.release();
    }

    @Override
    public void onResume() {
        onResumeChromecast();
        super.onResume();
        // A resume caused by moving the player view uses up the flag and skips all restart logic,
        // matching the early return in onPause.
        if (isMovingPlayerView) {
            isMovingPlayerView = false;
            return;
        }
        CLog.d("OntvPlayerFragment2", "onResume: "+ (vItem != null ? vItem.getTitle() : "") + ":" + getUserVisibleHint());
        if (getUserVisibleHint()) {
            if (isLive) {
                // This restores the live feed state saved in onPause and then clears it, so it is
                // applied only once.
                if (_tempLiveFeedDataList != null) {
                    OntvHelper.setCurrentLiveFeedDataList(_tempLiveFeedDataList);
                    _tempLiveFeedDataList = null;
                }
                if (_tempLiveFeedDataVideoListItem != null) {
                    vItem = _tempLiveFeedDataVideoListItem;
                    OntvHelper.setVideoPlaying(vItem);
                    _tempLiveFeedDataVideoListItem = null;
                }
            }
            // This is read before fragIsPaused is reset, so it records that this resume follows a
            // real pause.
            if (fragIsPaused) {
                isPauseAndBackFromResume = true;
            }
            fragIsPaused = false;

            if (videoView != null) {
                videoView.onResume();

                videoView.setOnImaListener(new CusPlayerView.OnImaListener() {
                    @Override
                    public void onAdFinish() {
                        videoIsPausedByUser = false;
                        updateDuration();
                    }

                    @Override
                    public void onSkip() {
                        videoIsPausedByUser = false;
                        updateDuration();
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onResume() {
                        videoIsPausedByUser = false;
                    }
                });
            }

            if (isCasting() && autoPlay) {
                if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                    if (isVisibleOnList && !fragIsPaused) {
                        // A stored pause position below zero is clamped, so casting starts at the
                        // beginning.
                        initializeCastingPosition = Math.max(0, pauseAt);
                        loadRemoteMedia(initializeCastingPosition, true);
                    }
                }
            }

            if (videoView != null && !isShowItvc) {
                if (isLive) {
                    if(!videoIsPausedByUser && isVisibleOnList && isAttachedToWindow()){
                        VideoListItem videoListItem = getVideoListItem();
                        // With no live item this returns from onResume itself. Tracking and the
                        // network callback registration below are skipped as well.
                        if(videoListItem == null) {
                            return;
                        }
                        showController();
                        selectVideoByQuality(videoListItem.getLiveFeedData(), shouldPlayVideo);
                        CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 253" );
                    }
                    forceSeekToCurrent();
                } else {
                    // On-demand playback stays idle while the list mini player is showing a video,
                    // so two players never run at once.
                    if (!OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer() && !isMovingPlayerView) {
                        forceSeekToCurrent();
                        if (!videoIsPausedByUser && isVisibleOnList && !fragIsPaused && !isServerPausedLive() && isAttachedToWindow()) {
                            CLog.d("important_live", "liveStreamSuccess() called videoStart 240");
                            videoStart();
                        }
                    }
                }
            }
            if (isInit) {
                if (isShowItvc) {
                    // If the landing page was clicked during the interactive ad, the ad tracking
                    // ends here and the main video starts.
                    if (landingIsClicked) {
                        stopItvcVideoTracking();
                        startVideoItem();
                    } else {
                        startItvcVideoTracking();
                    }
                } else {
                    startVideoTracking();
                }
            }

            registerNetworkCallback();
        }
    }

    @Override
    public void onPause() {
        onPauseChromecast();
        CLog.d("OntvPlayerFragment2", "onPause: "+(vItem != null ? vItem.getTitle() : "") + ":" + getUserVisibleHint());

        super.onPause();
        if (isMovingPlayerView) {
            return;
        }
        fragIsPaused = true;
        if (videoView != null) {
            videoView.onPause();
            // The player is released only when the activity is gone or finishing. A plain pause
            // keeps it for onResume.
            if (getActivity() == null || getActivity().isFinishing()) {
                videoView.releasePlayer();
            }
        }


        if (isLive) {
            // The live feed snapshot is taken only if none is held, so a second pause before
            // resume keeps the first one.
            if (_tempLiveFeedDataList == null) {
                _tempLiveFeedDataList = getLiveFeedDataList();
            }
            if (_tempLiveFeedDataVideoListItem == null) {
                _tempLiveFeedDataVideoListItem = getVideoListItem();
            }
        }
        stopVideoTracking();
        stopItvcVideoTracking();
        videoPause();
        CLog.d("important_live", "liveStreamSuccess() called videoPause 290");
        unregisterNetworkCallback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        chromecastInit(view);
        initOverlayInteractive(view);

        Bundle argument = getArguments();
        if (argument != null) {
            // Arguments are read after init(), so init() runs with the default field values.
            sectionCode = argument.getString("section-code", "");
            launchWithFullscreen = argument.getBoolean("launch_with_fullscreen", false);
            openFromHyperLink = argument.getBoolean("open_from_hyper_link", false);
            isFromContentVideoProvider = argument.getBoolean("INTENT_FROM_CONTENT_VIDEO_PROVIDER", false);
            if (launchWithFullscreen) {
                if (getActivity() instanceof FullScreenToggleListener && getView() != null) {
                    int containerId = argument.getInt("parentContainerId");
                    ((FullScreenToggleListener) getActivity()).toggleFullScreen(containerId, getView(), OntvPlayerFragment2.this);
                }
                showController();
                CLog.d("OntvPlayerFragment2","showController() called 305");
            }
        }

        if ("push_list".equalsIgnoreCase(sectionCode)) {
            urchinGaIsLoaded = false;
        }
        isShowGoogleItvc = false;
        isShowItvc = false;
        disableItvc = argument != null && argument.getBoolean("disableItvc", false);
        autoPlay = argument != null && argument.getBoolean("autoPlay", false);
        // Autoplay starts muted by default. forceIsMuted overrides this: -1 keeps the default, 0
        // forces sound on, 1 forces mute.
        isMuted = autoPlay;
        if (argument != null) {
            forceIsMuted = argument.getInt("forceIsMuted", -1);
        }
        if (forceIsMuted == 0) {
            isMuted = false;
        } else if (forceIsMuted == 1) {
            isMuted = true;
        }
        autoPlayOnCreate = argument != null && argument.getBoolean("autoPlayOnCreate", false);
        exitFullscreenOnEnd = argument != null && argument.getBoolean("exitFullscreenOnEnd", false);
        // Either autoplay flag makes live quality selection start playback on resume.
        shouldPlayVideo = autoPlay || autoPlayOnCreate;
        isLoopVideo = argument != null && argument.getBoolean("isLoopVideo", false);
        showMiniBtn = argument != null && argument.getBoolean("showMiniButton", false);
        isCancelFullscreenByZoomBtn = argument != null && argument.getBoolean("cancelFullscreenByZoomButton", false);

        // The listener is told at once, as if the play button had been pressed.
        if (autoPlayOnCreate && playbackListener != null) {
            playbackListener.onPlayBtnClicked(this);
        }

        // With interactive ads disabled, the video item is set at once instead of going through
        // the ad flow.
        if (!disableItvc) {
            initItvc(view);
        } else {
            setVideoItem();
        }

        // If the list mini player is active, the controller is hidden and the mini player is told
        // to take the video.
        if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
            hideController();
            Util.getEventBus().post(new Events.VideoMoveToListMiniPlayerEvent(0));
        }
        setPlayErrorListener();
    }

    void setActionForNetworkException(int sourceErrorCode) {
        if(videoView == null || ( !isManualResumeVideo() && !isAutoResumeVideo())){
            return;
        }
        // A code of -1 is not a network error this handler knows, so nothing changes, not even the
        // loading view.
        if(sourceErrorCode == -1){
            return;
        }
        if(nowLoading != null){
            nowLoading.setVisibility(View.VISIBLE);
        }

        // In auto mode, code 0 retries at once, and only for on-demand video. Code 1 sets a flag
        // so playback retries once the network comes back.
        if(isAutoResumeVideo()){
            if(sourceErrorCode == 0){
                if(!isLive){
                    videoView.retry();
                }
            }else if(sourceErrorCode == 1){
                isRetryVideoIfNeworkResume = true;
            }
        }else if(isManualResumeVideo() ){
            // The ad check binds as isShowItvc || (isShowGoogleItvc && ad displayed): any
            // interactive ad blocks the manual pause, but a Google ad blocks it only while it is
            // on screen.
            if(isShowItvc || isShowGoogleItvc && videoView.isAdDisplayed()){
                return;
            }

            // Live streams react only to code 1; on-demand video reacts to every code except -1.
            // The pause leaves the user to resume with the play button.
            if(!isLive || isLive && sourceErrorCode == 1) {
                isResumeVideoByPlayBtn = true;
                pressPauseBtn();
            }
        }
    }

    /**
     * This must run after init(), which sets videoView. If neither resume mode is on, no error
     * listener is installed.
     */
    private void setPlayErrorListener() {
        if (videoView == null || (!isManualResumeVideo() && !isAutoResumeVideo())) {
            return;
        }

        videoView.setPlayerErrorListener(error -> {
            // In fullscreen every error is handled. Otherwise errors are dropped while the player
            // is off the list, detached or paused.
            if(!isFullScreen() && (!isVisibleOnList || !isAttachedToWindow() || fragIsPaused)) {
                return;
            }
            setActionForNetworkException(getSourceException(error));
        });
    }

}
