package oncc.packages.drawerfragment_bkn.ontvRevamp.player;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.images.WebImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import oncc.packages.cast.VideoCastGuideDialog;
import oncc.packages.cast.VideoCastHelper;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.ControllerVisibilityManager;
import oncc.packages.core.NicamStatus;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.NicamSettingController;
import oncc.packages.custom_view.QualitySettingManager;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.custom_view.cus_video.MiniPlayerView;
import oncc.packages.drawerfragment_bkn.importLiveVideo.PlayerControlSpinner;
import oncc.packages.drawerfragment_bkn.importLiveVideo.VideoQuality;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.Camera;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.viewholder.ContentVideoViewProvider;
import rx.Subscription;

/**
 * A fragment that plays ONTV video locally or through Cast. It also receives media source load
 * events and raw touch gestures directly.
 */
public class OntvPlayerFragment2 extends Fragment implements
        MediaSourceEventListener, GestureDetector.OnGestureListener {

    /**
     * Lets the host react to the play button; the fragment passes itself so one listener can serve
     * several players.
     */
    public interface PlaybackListener {
        void onPlayBtnClicked(OntvPlayerFragment2 fragment);
    }

    /**
     * Host callbacks for channel switches, closing, and the server pausing or resuming a live
     * feed.
     */
    public interface OntvPlayerEventListener {
        ImageView getFlipcardImageView();

        void onChannelChanged(LiveFeedData liveFeedData);

        void onCloseBtnClicked();

        void onServerPauseLiveChanged(boolean isPaused);
    }

    public interface OntvBannerEventListener {
        ImageView getBottomBanner();

        ImageView getTopBanner();

        void isSetBanner(boolean isSet);
    }

    /**
     * The host supplies the container for mini mode and is told when the player switches between
     * mini and full size.
     */
    public interface MiniScreenListener {
        ViewGroup getMiniScreenView();

        void onScreenSizeChanged(boolean isMini);
    }

    private static final String DEBUG_TAG = "Gestures";
    public static final String INTENT_FROM_CONTENT_VIDEO_PROVIDER = "INTENT_FROM_CONTENT_VIDEO_PROVIDER";
    private static final String TAG = "OntvPlayerFragment2";
    private List<LiveFeedData> _tempLiveFeedDataList;
    private VideoListItem _tempLiveFeedDataVideoListItem;
    private boolean autoPlay;
    private boolean autoPlayOnCreate;
    private View backBtn;
    private TextView caption;
    private MediaRouteButton castBtn;
    private View castBtnBlock;
    private ViewGroup castBtnContainer;
    private RemoteMediaClient.ProgressListener castProgressListener;
    private String castingVideoPath;
    private PlayerControlSpinner channelSpinner;
    private PlayerControlSpinner channelSpinnerRightTop;
    private View closeBtn;
    private ViewGroup controlPanel;
    private ViewGroup controlPanelParent;
    private ViewGroup controllerContainer;
    private TextView currentPositionText;
    private ControllerVisibilityManager cvManager;
    private boolean disableItvc;
    private TextView durationText;
    private ImageView fullScreenBtn;
    private View gradientBarBottom;
    private View gradientBarTop;
    private ItvcManager iManager;
    private ItvcCombine iResult;
    private boolean isInit;
    private boolean isMovingPlayerView;
    private boolean isSetVideoMedia;
    private boolean isShowGoogleItvc;
    private boolean isShowItvc;
    private View itvcCloseBtn;
    private View itvcLayer;
    private Media itvcMedia;
    private ImageView itvcMuteBtn;
    private TimerHandler itvcTimerTracking;
    private View leftControlRoot;
    private View leftNicamContainer;
    private View leftShareBtn;
    private View leftShareBtnSeparator;
    private List<LiveFeedData> liveFeedDataList;
    private TextView liveIconText;
    private CastContext mCastContext;
    private CastSession mCastSession;
    private GestureDetectorCompat mDetector;
    private MediaInfo mSelectedMedia;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private Media media;
    private Format mediaLoadDataFormat;
    private MiniPlayerView miniPlayerView;
    private MiniScreenListener miniScreenListener;
    private ImageView muteBtn;
    private NicamSettingController ncLeft;
    ConnectivityManager.NetworkCallback networkCallback;
    private ImageView nicamIcon;
    NicamSettingController.OnClickListener nicamSettingOnClickListener;
    private View nowLoading;
    ContentVideoViewProvider.OnShareListener onShareListener;
    private OntvBannerEventListener ontvBannerEventListener;
    private OntvPlayerEventListener ontvPlayerEventListener;
    private ImageView overlayInteractiveButtonImage;
    private ViewGroup overlayInteractiveContainer;
    private ImageView overlayInteractiveImage;
    private List<OverlayInteractive> overlayInteractiveList;
    private OverlayInteractiveManager overlayInteractiveManager;
    private TextView overlayInteractiveTitle;
    private ImageView pauseBtn;
    private PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;
    private ImageView playBtn;
    private ImageView playIcon;
    private PlaybackListener playbackListener;
    private View playerContainer;
    private ImageView preloadImage;
    private List<String> previousChannelList;
    private RecyclerView qlList;
    private QualitySettingManager qlManager;
    private RemoteMediaClient.Callback remoteMediaClientCallback;
    private View resolutionBtn;
    private View resolutionBtnImage;
    private TextView resolutionText;
    private SeekBar seekBar;
    private boolean seekBarIsLocked;
    private ImageView settingBtn;
    private ImageView shareBtn;
    private boolean shouldPlayAd;
    private boolean shouldPlayVideo;
    private TextView skipText;
    private PlayerControlSpinner streamSpinner;
    private Subscription subHeadCountLog;
    private Subscription subQualityMap;
    private Subscription subSkinConfig;
    private ViewGroup targetMiniScreenView;
    private ThemeManager themeManager;
    private TextView thumbnailDurationText;
    private TimerHandler timerHeadCountTracking;
    private TimerHandler timerTracking;
    private ImageView upBtn;
    private VideoListItem vItem;
    private RelativeLayout viaChromecastContainer;
    private ImageView viaChromecastImage;
    private boolean videoIsEnd;
    private boolean videoIsPausedByUser;
    private CusPlayerView videoView;
    private RelativeLayout videoViewContainer;
    private ImageView zoomBtn;
    private boolean isLive = false;
    private String crtPath = "";
    private long pauseAt = 0L;
    private long duration = 0L;
    private boolean fragIsPaused = false;
    private boolean isVisibleOnList = true;
    private boolean urchinGaIsLoaded = false;
    private boolean showBackButton = false;
    /**
     * Final references, so these lists are changed in place and never replaced.
     */
    private final List<String> channelList = new ArrayList<>();
    private final List<String> channelDropDownLabelList = new ArrayList<>();
    private final List<String> streamList = new ArrayList<>();
    private boolean shouldHeadCount = false;
    private boolean _startImpressionIsLogged = false;
    private boolean _firstQuartileIsLogged = false;
    private boolean _midpointIsLogged = false;
    private boolean _thirdQuartileLogged = false;
    private boolean _completeIsLogged = false;
    private boolean landingIsClicked = false;
    private boolean videoIsReady = false;
    private boolean showThumbnailDuration = false;
    private boolean exitFullscreenOnEnd = false;
    private boolean isMuted = true;
    private int forceIsMuted = -1;
    protected boolean launchWithFullscreen = false;
    protected boolean openFromHyperLink = false;
    private boolean isMiniScreen = false;
    private boolean isLoopVideo = false;
    private boolean showCloseBtn = false;
    private boolean showMiniBtn = false;
    private boolean isCancelFullscreenByZoomBtn = false;
    private int retryCountForLiveFeedVideoMap = 0;
    /**
     * Starts at the automatic quality setting until the user picks one.
     */
    protected String crtQuality = "auto";
    private boolean changingLiveSignal = false;
    /**
     * Read once when the fragment is constructed, not on each use.
     */
    public boolean isCantonese = NicamStatus.isCantonese();
    private String sectionCode = "";
    private Map<String, String> qualityMap_zh = new HashMap<>();
    private Map<String, String> qualityMap_cn = new HashMap<>();
    private OverlayInteractive currentOverlayInteractive = null;
    /**
     * -1 means no remote position or duration has been reported yet; the disconnect handler resets
     * both back to -1.
     */
    private long castingVideoPosition = -1L;
    private long castingVideoDuration = -1L;
    private long initializeCastingPosition = -1L;
    private long initializeItvcCastingPosition = -1L;
    /**
     * Final per-instance codes assigned in the constructor: 0 and 1, kept distinct.
     */
    public final int SOCKET_TIMEOUT;
    public final int CONNECT_EXCEPTION;
    private boolean isNoNetworkWhenItvcFinish;
    private boolean isPauseAndBackFromResume;
    private boolean isForceSeekToZeroWhenResumeAndSkipBtnClick;
    private boolean isFromContentVideoProvider;
    boolean isRetryVideoIfNeworkResume;
    boolean isResumeVideoByPlayBtn;
    boolean isRetryStartVideoItem;
    boolean isLiveType;

    public OntvPlayerFragment2() {
        SOCKET_TIMEOUT = 0;
        CONNECT_EXCEPTION = 1;
        isNoNetworkWhenItvcFinish = false;
        isPauseAndBackFromResume = false;
        isForceSeekToZeroWhenResumeAndSkipBtnClick = false;
        isFromContentVideoProvider = false;
        isRetryVideoIfNeworkResume = false;
        isResumeVideoByPlayBtn = false;
        isRetryStartVideoItem = false;
        isLiveType = false;
    }

     /**
      * A result of 0 is ConnectionResult.SUCCESS, meaning Play Services is installed and usable;
      * any other code counts as no cast support.
      */
     private boolean ifDeviceSupportChromeCast() {
      GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
      boolean isChromeCastAvailable_temp =
              instance != null && instance.isGooglePlayServicesAvailable(App.getInstance()) == 0;
      return isChromeCastAvailable_temp;
  }

    private void chromecastInit(View rootView) {
        viaChromecastContainer = (RelativeLayout) rootView.findViewById(oncc.packages.R.id.viaChromecastContainer);
        viaChromecastImage = (ImageView) rootView.findViewById(oncc.packages.R.id.viaChromecastHintIcon);
        castBtnContainer = (ViewGroup) rootView.findViewById(oncc.packages.R.id.castBtnContainer);
        castBtn = (MediaRouteButton) rootView.findViewById(oncc.packages.R.id.castBtn);
        if(castBtn!=null){
            CLog.d("chromecast-test", "chromecastInit(.) castBtn not null");
            // Keeps the route button visible even when no cast device has been discovered.
            castBtn.setAlwaysVisible( true );
        }
        castBtnBlock = (View) rootView.findViewById(oncc.packages.R.id.castBtnBlock);
        if(castBtnBlock!=null){
            // The transparent block takes the click instead of the route button itself, so the
            // guide dialog can be shown first. The listener rechecks Play Services on every click,
            // because it is attached even when the container is hidden below.
            castBtnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CLog.d("chromecast-test", "castBtnBlock onClick(.) mCastContext.getCastState() > "+((mCastContext!=null)?mCastContext.getCastState():null));
                    if(ifDeviceSupportChromeCast()){
                        // Cast state 4 is CastState.CONNECTED. When connected, the click goes
                        // straight to the route button so the user can manage the session;
                        // otherwise the guide dialog is shown until the "oncc_video_cast_guide"
                        // preference is true.
                        if( mCastContext!=null && mCastContext.getCastState()==4 ){
                            //連綫
                            if(castBtn!=null){
                                  castBtn.performClick();

                            }
                        }
                        else{
                            if(mCastContext!=null){
                                mCastContext.getCastState();
                            }

                            boolean Oncc_Video_Cast_Guide = PrefManager_commit.getBoolean("oncc_video_cast_guide", false);
                            if(Oncc_Video_Cast_Guide==false){
                                displayVideoCastGuidePanel();
                            }
                            else{
                                if(castBtn!=null) {
                                    castBtn.performClick();
                                }
                            }
                        }
                    }
                }
            });



        }

        // Without Google Play Services, the whole cast area is hidden, and no context, listeners
        // or button wiring are set up.
        if(!ifDeviceSupportChromeCast() ){
            if(castBtnContainer!=null){ castBtnContainer.setVisibility(View.GONE);  }
            return;
        }

        CLog.d("chromecast-test", "chromecastInit(.)");
        // getSharedInstance can throw where the Cast framework is not usable. mCastContext and
        // mCastSession then stay null, and later uses check for null.
        try{
            mCastContext = CastContext.getSharedInstance(App.getInstance().getApplicationContext());
            mCastSession = mCastContext.getSessionManager()
                    .getCurrentCastSession();
        }
        catch(Exception e){
            //非google play cast 設備 未必有mCastContext

        }

        // Progress is recorded only after isInit is set, and a negative duration is ignored. The
        // position also goes into pauseAt, so disconnecting can resume locally at the same point.
        castProgressListener =
                new RemoteMediaClient.ProgressListener() {
                    @Override
                    public void onProgressUpdated(long position, long duration) {
                        if (isInit) {
                            CLog.d(TAG, toString() + " //onProgressUpdated: position: " + position + ", duration: " + duration);
                            if(duration >=0) {
                                castingVideoPosition = position;
                                pauseAt = position;
                                castingVideoDuration = duration;
                            }

                        }
                    }
                };

        // Started and resumed sessions both count as connected; ended, start-failed and
        // resume-failed all count as disconnected. The transitional callbacks only log.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            @Override
            public void onSessionEnded(CastSession session, int error) {
                Log.d(TAG, "chromecast onSessionEnded: session:" + session.getSessionId() + " error:" + error);
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.d(TAG, "chromecast onSessionResumed: session:" + session.getSessionId() + " wasSuspended:" + wasSuspended);
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                Log.d(TAG, "chromecast onSessionResumeFailed: session:" + session.getSessionId() + " error:" + error);
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.d(TAG, "chromecast onSessionStarted: session:" + session.getSessionId() + " sessionId:" + sessionId);
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                Log.d(TAG, "chromecast onSessionStartFailed: session:" + session.getSessionId() + " error:" + error);
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                Log.d(TAG, "chromecast onSessionStarting: session:" + session.getSessionId());
            }

            @Override
            public void onSessionEnding(CastSession session) {
                Log.d(TAG, "chromecast onSessionEnding: session:" + session.getSessionId());
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                Log.d(TAG, "chromecast onSessionResuming: session:" + session.getSessionId() + " sessionId:" + sessionId);
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                Log.d(TAG, "chromecast onSessionSuspended: session:" + session.getSessionId() + " reason:" + reason);
            }

            // Hands local playback to the receiver: the session is stored and callbacks added
            // first. Then local video is paused and its position, or 0 without a player, becomes
            // the remote start point. Nothing is loaded when neither the main nor the itvc media
            // is set.
            private void onApplicationConnected(CastSession castSession) {
                Log.d(TAG, "chromecast onApplicationConnected: session:" + castSession.getSessionId());
                mCastSession = castSession;
                addCastCallbacks();
                if (media == null&&itvcMedia==null) {
                    return;
                }
                long playPosition = 0L;
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
                if(videoView != null){
                    playPosition = videoView.getCurrentPosition();
                }else{
                    playPosition = 0L;
                }
                initializeCastingPosition = playPosition;
                loadRemoteMedia(playPosition, true);

            }

            // Runs only if a cast media was selected. pauseAt must take the last remote position
            // before forceSeekToCurrent, so local playback resumes where casting stopped. The -1
            // sentinels are restored only after that seek.
            private void onApplicationDisconnected() {
                Log.d(TAG, "chromecast onApplicationDisconnected");
                if(mSelectedMedia!=null){
                    setVideoItem();
                    pauseAt = castingVideoPosition;
                    forceSeekToCurrent();

                    castingVideoDuration = -1;
                    castingVideoPosition = -1;

                }


            }
        };

        // The session listener is handed to VideoCastHelper rather than registered here, so
        // registration follows that helper.
        VideoCastHelper.getInstance().setSessionManagerListener(mSessionManagerListener);

        if(castBtn!=null){
            // Binds the button to the cast route selector; it is skipped if the layout has no cast
            // button.
            CastButtonFactory.setUpMediaRouteButton(App.getInstance().getApplicationContext(), castBtn);
        }

    }


    /**
     * Needs an attached activity for the dialog; the call returns silently when detached.
     * "useInstantly" goes straight to the route chooser.
     */
    private void displayVideoCastGuidePanel() {
        if(getActivity() ==null){return;}
        VideoCastGuideDialog castDialog = new VideoCastGuideDialog (getActivity());
        castDialog.setActionCallback(new VideoCastGuideDialog.ActionCallback() {
            @Override
            public void useInstantly() {
                if(castBtn!=null) {
                    castBtn.performClick();
                }
            }
        });
        castDialog.show();


    }

// ontv Playlist
    /**
     * Returns the {@link MediaQueueItem} array for current playlist.
     */
    private MediaQueueItem[] getMediaQueueItems() {
        List<VideoListItem> ln = OntvHelper.getOntvVideoList();
       if(ln!=null&&ln.size()>0){
           MediaQueueItem[] arr = new  MediaQueueItem[ln.size()];
            for(int i = 0;i<ln.size();i++){
                arr[i]=buildMediaQueueItem(ln.get(i));
            }
           return arr;
        }
        return null;
    }

    /**
     * Any exception while building the media info yields null instead of propagating, so one bad
     * item does not stop the queue. Each built item autoplays.
     */
    private MediaQueueItem buildMediaQueueItem(VideoListItem vItem) {
        MediaQueueItem result ;
        try{
            MediaInfo mediaInfo = buildMediaInfo(vItem);
            result = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).build();
        }
        catch ( Exception e){
            result = null;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * For a live feed, the URL defaults to crtPath. When the feed's video map has more than one
     * quality, the entry at index 1 after sorting with VideoQuality.videoQualityComparator is used
     * instead. With three qualities, that is the second in comparator order; with exactly one,
     * crtPath stays.
     */
    private MediaInfo buildMediaInfo(VideoListItem vItem_temp) {
        String movieUrl_temp = "";
        String contentType_temp="";
        String title_temp = "";
        String thumbnailUrl_temp = "";
        if (vItem_temp.getLiveFeedData() != null) {
            movieUrl_temp = this.crtPath;
            contentType_temp = "videos/m3u8";
            if(vItem_temp.getLiveFeedData().getVideoMap()!=null && vItem_temp.getLiveFeedData().getVideoMap().size()>1){
                List<String> tempQualityList = new ArrayList<String>(vItem_temp.getLiveFeedData().getVideoMap().keySet());
                Collections.sort(tempQualityList, VideoQuality.videoQualityComparator);
                movieUrl_temp = (String)vItem_temp.getLiveFeedData().getVideoMap().get(tempQualityList.get(1));
            }
            title_temp = (String) ((Camera) vItem_temp.getLiveFeedData().getCamera().get(0)).getTitle().get(0);
            // Title and thumbnail always come from the first camera, so an empty camera or title
            // list throws here. buildMediaQueueItem catches that. The thumbnail is keyed by the
            // current stream, and "?t=" plus the app timestamp is appended so each build yields a
            // distinct image URL.
            thumbnailUrl_temp = ((Camera) vItem_temp.getLiveFeedData().getCamera().get(0)).getThumbnail().get(vItem_temp.getLiveFeedData().getCrtStream())+"?t="+App.getInstance().getTimeStamp();

            // The content type becomes "video/m3u8" only when the chosen URL contains ".m3u8";
            // otherwise the value set above is kept.
            if(movieUrl_temp.contains(".m3u8") ){contentType_temp = "video/m3u8";}
        }
        else{

            // The mainland path (1) is chosen only when the user is not Cantonese and a non-empty
            // CN path exists; every other case falls back to the HK path (0). The quality map
            // follows the same choice.
            int playWhichVideoPath = 0;
            if(( !isCantonese && (vItem_temp.getVideoPathCn()!=null&&!vItem_temp.getVideoPathCn().isEmpty()) )){
                playWhichVideoPath = 1;
            }
            Map<String, String> playWithQualityMap = null;
            if(playWhichVideoPath!=0){
                playWithQualityMap = qualityMap_cn;
            }
            else{
                playWithQualityMap = qualityMap_zh;
            }
            List<String> tempQualityList = null;
            if(playWhichVideoPath!=0){
                movieUrl_temp = vItem_temp.getVideoPathCn();
            }
            else{
                movieUrl_temp = vItem_temp.getVideoPathHk();
            }
            // As in the live branch, a map with two or more qualities overrides the plain path
            // with the index-1 entry after sorting; a map with zero or one entry leaves the path
            // unchanged.
            if(playWithQualityMap!=null && playWithQualityMap.size()>1){
                   tempQualityList = new ArrayList<String>(playWithQualityMap.keySet());
                   Collections.sort(tempQualityList, VideoQuality.videoQualityComparator);
                  movieUrl_temp = (String)playWithQualityMap.get(tempQualityList.get(1));
            }
            title_temp = vItem_temp.getTitle();
            thumbnailUrl_temp = vItem_temp.getVideoThumbnail();
            contentType_temp = "videos/m3u8";
        }

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title_temp);
        movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl_temp)));
        MediaInfo mediaInfo1 = new MediaInfo.Builder(movieUrl_temp).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(contentType_temp).setMetadata(movieMetadata).build();
        return mediaInfo1;
    }
}
