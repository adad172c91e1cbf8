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
import com.google.android.gms.common.ConnectionResult;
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.viewholder.ContentVideoViewProvider;
import rx.Subscription;
import android.os.Bundle;
import android.view.LayoutInflater;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.epaper.Util;
import oncc.packages.util.Events;
import android.graphics.Color;
import android.widget.AdapterView;
import androidx.appcompat.widget.AppCompatSpinner;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import oncc.packages.R;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.storage.OnccLanguage;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import com.google.android.material.appbar.AppBarLayout;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.core.GlideLoader;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import android.view.MotionEvent;
import androidx.media3.common.Player;
import com.google.android.gms.cast.MediaStatus;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.DownLoadSuffixText;
import oncc.packages.custom_view.cus_video.PlayerCallback;
import oncc.packages.util.AppUtils;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.media3.common.ParserException;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.common.api.ResultCallback;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import android.text.TextUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import android.graphics.Typeface;
import com.google.gson.Gson;
import oncc.packages.common.ItvcCounter;
import oncc.packages.core.AppConstant;
import android.content.Context;
import android.net.Network;
import android.net.NetworkRequest;
import android.util.TypedValue;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import oncc.packages.common.StringManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig.Android;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig.SkinConfig;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.util.HttpPathUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A fragment that plays ONTV video locally or through Cast. It also receives media source load
 * events and raw touch gestures directly.
 *
 * Fragment that plays live and on-demand video, with Chromecast support.
 *
 * Player fragment that wires the controller overlay, the channel, stream and language pickers, IMA
 * ad events and tracking timers around a CusPlayerView; it also receives media-source events and
 * gestures.
 *
 * Player fragment that switches between normal, mini and full-screen controller layouts. It can
 * hand playback to a Cast receiver and keep local controls in step with the remote state.
 *
 * ONTV Player
 *
 * Player fragment that listens to media source events and gestures; videoTracking refreshes its
 * controls from player or cast state.
 *
 * Player fragment that tracks downstream format changes to label auto quality, and swipe gestures
 * to move the player into the list mini player.
 */
public class OntvPlayerFragment2 extends Fragment implements
        MediaSourceEventListener, GestureDetector.OnGestureListener {

    /**
     * Host hook fired from every user-driven start point in this fragment: the play button, the
     * language toggle, tapping a paused ad, clicking a paused ITVC layer, the skip text, and once
     * from onViewCreated when autoPlayOnCreate is set.
     */
    public interface PlaybackListener {
        void onPlayBtnClicked(OntvPlayerFragment2 fragment);
    }

    /**
     * Live-feed callbacks to the host: a flipcard image shown while the live signal changes,
     * notice of a channel switch, the close button, and the server-side pause state reported by
     * updateLiveFeedData.
     */
    public interface OntvPlayerEventListener {

        /**
         * toggleFlipcardImage shows or hides the returned view; a null return makes that call do
         * nothing.
         */
        ImageView getFlipcardImageView();

        /**
         * Called by selectVideoByQuality only when the event id differs from
         * OntvHelper.selectedEventId, so reloading the same event does not report a change.
         */
        void onChannelChanged(LiveFeedData liveFeedData);

        void onCloseBtnClicked();

        /**
         * true when the refreshed LiveFeedData is paused or has no live signal, false after the
         * refresh finds it playable again.
         */
        void onServerPauseLiveChanged(boolean isPaused);
    }

    /**
     * Supplies the two banner ImageViews that downloadSkinConfig fills; a skin download is only
     * started from init and from channel changes when this listener is set.
     */
    public interface OntvBannerEventListener {
        ImageView getBottomBanner();

        ImageView getTopBanner();

        /**
         * Receives true once the skin images and click handler are applied, false when the
         * download or the JSON parse fails.
         */
        void isSetBanner(boolean isSet);
    }

    /**
     * Used by the zoom button: getMiniScreenView gives the group that receives controlPanel in
     * mini mode, and onScreenSizeChanged reports the new mini state after each swap.
     */
    public interface MiniScreenListener {
        ViewGroup getMiniScreenView();

        void onScreenSizeChanged(boolean isMini);
    }

    private static final String DEBUG_TAG = "Gestures";
    /**
     * Argument key read in onViewCreated into isFromContentVideoProvider, which
     * isAllowReloadWhenVideoFinish checks before videoTracking rebuilds a finished content video.
     */
    public static final String INTENT_FROM_CONTENT_VIDEO_PROVIDER = "INTENT_FROM_CONTENT_VIDEO_PROVIDER";
    private static final String TAG = "OntvPlayerFragment2";
    /**
     * Saved in onPause for live items and pushed back into OntvHelper in onResume, so the shared
     * current list gets back the value this fragment had when it paused.
     */
    private List<LiveFeedData> _tempLiveFeedDataList;
    /**
     * Live counterpart of the list above: restored into vItem and OntvHelper.setVideoPlaying on
     * resume, then cleared so it is restored only once.
     */
    private VideoListItem _tempLiveFeedDataVideoListItem;

    /**
     * Starts from the "autoPlay" argument and is set true by the play button and startVideoItem;
     * setVideoPath only builds media while it is true, and its initial value also sets isMuted.
     */
    private boolean autoPlay;
    /**
     * Makes onViewCreated notify playbackListener at once, hides the thumbnail in setVideoItem,
     * and lets videoStart build media even when autoPlay is false.
     */
    private boolean autoPlayOnCreate;

    private View backBtn;
    private TextView caption;
    private MediaRouteButton castBtn;
    private View castBtnBlock;
    private ViewGroup castBtnContainer;

    // Cast
    private RemoteMediaClient.ProgressListener castProgressListener;
    /**
     * Content id of the last MediaInfo sent by loadRemoteMedia; isSameCastVideo compares it with
     * the receiver's content id, and it is cleared on pause, destroy and removeCastCallbacks.
     */
    private String castingVideoPath;
    private PlayerControlSpinner channelSpinner;
    private PlayerControlSpinner channelSpinnerRightTop;
    private View closeBtn;

    /**
     * Moved between controlPanelParent and the host's mini-screen group by the zoom button.
     */
    private ViewGroup controlPanel;
    private ViewGroup controlPanelParent;


    /**
     * Receives the layout named by the "controllerId" argument in setControllerLayout; cvManager
     * toggles its visibility.
     */
    private ViewGroup controllerContainer;
    private TextView currentPositionText;
    /**
     * Built in init with a show action and a hide action; showController and hideController only
     * forward to it.
     */
    private ControllerVisibilityManager cvManager;

    // Itvc
    private boolean disableItvc;
    /**
     * Set from duration or castingVideoDuration on each videoTracking pass and directly by
     * updateDuration after an IMA ad.
     */
    private TextView durationText;
    private ImageView fullScreenBtn;
    private View gradientBarBottom;
    private View gradientBarTop;
    /**
     * Built in initItvc only when an ad should load; its listener callbacks all end in
     * onItvcDownloadComplete, and onDestroyView releases it.
     */
    private ItvcManager iManager;
    /**
     * Keeps the first ad result only; later downloadSuccess calls do not replace it. Holds the ad
     * video path, tracking URL arrays, "H:M:S" duration and landing destination read by the ad
     * paths.
     */
    private ItvcCombine iResult;
    /**
     * Set by setVideoItem and setItvcVideo; until then onResume does not restart the timers and
     * castProgressListener ignores progress.
     */
    private boolean isInit = false;
    /**
     * While true, onResume clears it and returns, and onPause returns right after super, so the
     * move does not pause, release or restart playback.
     */
    private boolean isMovingPlayerView;

    /**
     * loadRemoteMedia does nothing until setVideoMedia has run once, so a Cast session that starts
     * before any media is set loads nothing.
     */
    private boolean isSetVideoMedia;
    /**
     * Set when the downloaded ad is a Google ad; getMediaByPath then attaches the ad path and
     * ItvcCombine to the content Media, and ALL_ADS_COMPLETED clears it.
     */
    private boolean isShowGoogleItvc;
    /**
     * Set while the ITVC clip plays instead of content; player state then goes to
     * itvcPlayerCallback, and startVideoItem clears it.
     */
    private boolean isShowItvc = false;
    private View itvcCloseBtn;
    private View itvcLayer;
    /**
     * Media for the ITVC clip, rebuilt in setItvcVideo and videoStart and set again by
     * itvcVideoTrack when the player reports no duration.
     */
    private Media itvcMedia;
    private ImageView itvcMuteBtn;
    /**
     * Runs itvcVideoTrack; replaced in initItvc, and stopped when the clip ends, is skipped, the
     * fragment pauses, or the view is destroyed.
     */
    private TimerHandler itvcTimerTracking;
    private View leftControlRoot;
    private View leftNicamContainer;

    private View leftShareBtn;
    private View leftShareBtnSeparator;
    // video info 資訊
    private List<LiveFeedData> liveFeedDataList;
    private TextView liveIconText;

    // Casting
    private CastContext mCastContext;
    /**
     * Current Cast session, refetched by addCastCallbacks and onResumeChromecast and nulled by
     * removeCastCallbacks; isCasting also requires it to be connected.
     */
    private CastSession mCastSession;
    /**
     * Created in onCreate and fed raw touches from playerContainer, preloadImage and itvcLayer, so
     * onFling can react to swipes on any of them.
     */
    private GestureDetectorCompat mDetector;
    /**
     * Last MediaInfo passed to loadRemoteMedia; when a session ends, local playback is restored
     * only if this is non-null.
     */
    private MediaInfo mSelectedMedia;
    private SessionManagerListener<CastSession> mSessionManagerListener;

    private Media media;
    /**
     * Latest track format from onDownstreamFormatChanged; its height becomes the number shown next
     * to the auto quality label.
     */
    private Format mediaLoadDataFormat;

    private MiniPlayerView miniPlayerView;
    private MiniScreenListener miniScreenListener;
    private ImageView muteBtn;
    private NicamSettingController ncLeft;

    /**
     * Non-null only between registerNetworkCallback and unregisterNetworkCallback, which is how
     * both avoid registering twice or unregistering nothing.
     */
    ConnectivityManager.NetworkCallback networkCallback;
    private ImageView nicamIcon;

    /**
     * External listener told about a language change after this fragment has already reloaded the
     * video for it.
     */
    NicamSettingController.OnClickListener nicamSettingOnClickListener;


    private View nowLoading;

    ContentVideoViewProvider.OnShareListener onShareListener;

    private OntvBannerEventListener ontvBannerEventListener;

    private OntvPlayerEventListener ontvPlayerEventListener;
    private ImageView overlayInteractiveButtonImage;
    private ViewGroup overlayInteractiveContainer;
    private ImageView overlayInteractiveImage;
    /**
     * Replaced by each overlay download: the list on success, null on failure or timeout, which
     * hides the overlay.
     */
    private List<OverlayInteractive> overlayInteractiveList;
    private OverlayInteractiveManager overlayInteractiveManager;
    private TextView overlayInteractiveTitle;
    private ImageView pauseBtn;
    /**
     * Outstanding Cast load; cancelled before a new load and in onPauseChromecast, and cleared
     * once its result arrives.
     */
    private PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;
    private ImageView playBtn;
    private ImageView playIcon;
    private PlaybackListener playbackListener;
    private View playerContainer;
    private ImageView preloadImage;
    /**
     * After initChannelList runs this refers to the same list object as channelList;
     * notifyChannelUpdated serialises it to decide whether to rebuild the channel spinners.
     */
    private List<String> previousChannelList;

    private RecyclerView qlList;
    private QualitySettingManager qlManager;
    private RemoteMediaClient.Callback remoteMediaClientCallback;
    private View resolutionBtn;
    private View resolutionBtnImage;
    private TextView resolutionText;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar; videoTracking and itvcVideoTrack then leave the
     * progress alone so the thumb is not pulled back mid-drag.
     */
    private boolean seekBarIsLocked;
    private ImageView settingBtn;
    private ImageView shareBtn;
    /**
     * Whether the ITVC clip may start; itvcVideoTrack requires it, and it is set by the play
     * button and by onItvcDownloadComplete.
     */
    private boolean shouldPlayAd;
    /**
     * Whether content should start once it is loaded; passed as playNow through setVideoItem and
     * the live reload paths.
     */
    private boolean shouldPlayVideo;
    private TextView skipText;
    private PlayerControlSpinner streamSpinner;

    /**
     * Each head-count POST replaces and unsubscribes the previous one; onDestroyView unsubscribes
     * the last.
     */
    private Subscription subHeadCountLog;

    private Subscription subQualityMap;
    private Subscription subSkinConfig;
    private ViewGroup targetMiniScreenView;
    private ThemeManager themeManager;


    private TextView thumbnailDurationText;

    /**
     * Runs headCountTracking; started on live play and by startVideoTracking, stopped when a new
     * on-demand path is chosen and on pause.
     */
    private TimerHandler timerHeadCountTracking; // 偵測播放中的點播影片, 累積線上人數

    /**
     * Runs videoTracking; started by setViews and startVideoTracking.
     */
    private TimerHandler timerTracking;
    private ImageView upBtn;

    /**
     * Cached result of parsing the "vItem" argument, or the item given by setLiveFeedData or
     * restored in onResume.
     */
    private VideoListItem vItem;
    private RelativeLayout viaChromecastContainer;
    private ImageView viaChromecastImage;
    /**
     * Makes STATE_ENDED handling run once per play; setVideoPath, videoStart and the play button's
     * restart clear it.
     */
    private boolean videoIsEnd;
    /**
     * Set by the pause button and pauseByUser; while true, resume paths, visibility changes and ad
     * timers do not start playback.
     */
    private boolean videoIsPausedByUser;

    // Player
    private CusPlayerView videoView;
    private RelativeLayout videoViewContainer;
    private ImageView zoomBtn;

    /**
     * Set in setVideoItem from whether the item has LiveFeedData; isLiveType holds the same test
     * but is computed in onCreate, before any item is set up.
     */
    private boolean isLive = false;
    private String crtPath = "";
    /**
     * Last known position in ms, local or from the Cast progress; videoStart and
     * forceSeekToCurrent seek back to it, and videoPause sets it to 0 while an ad is shown.
     */
    private long pauseAt = 0L;
    /**
     * Content length in ms, read from the player at STATE_READY, from the item's seconds times
     * 1000 after IMA ads, or by updateDuration.
     */
    private long duration = 0L;

    // player status elements
    private boolean fragIsPaused = false;
    /**
     * Updated by setIsVisibleOnList; most start and retry paths require it unless the player is
     * full screen.
     */
    private boolean isVisibleOnList = true;
    /**
     * Makes loadUrchinGaIfNeeded log once per video; the language toggle and a "push_list" section
     * reset it.
     */
    private boolean urchinGaIsLoaded = false;

    private boolean showBackButton = false;
    private final List<String> channelList = new ArrayList<>();
    private final List<String> channelDropDownLabelList = new ArrayList<>();
    private final List<String> streamList = new ArrayList<>();
    /**
     * Lets headCountTracking send logs; set when live content or the ITVC clip starts playing.
     */
    private boolean shouldHeadCount = false;
    /**
     * These flags make each ITVC tracking set (start, quartiles, complete) log at most once for
     * this fragment.
     */
    private boolean _startImpressionIsLogged = false;
    private boolean _firstQuartileIsLogged = false;
    private boolean _midpointIsLogged = false;
    private boolean _thirdQuartileLogged = false;
    private boolean _completeIsLogged = false;
    /**
     * Set when the ITVC landing page is opened; the next onResume then goes straight to content
     * instead of resuming the clip.
     */
    private boolean landingIsClicked = false;
    /**
     * Makes the ITVC start impression fire only on the first STATE_READY.
     */
    private boolean videoIsReady = false;
    private boolean showThumbnailDuration = false;
    private boolean exitFullscreenOnEnd = false;
    /**
     * Starts true but onViewCreated replaces it with autoPlay, then forceIsMuted may override
     * that.
     */
    private boolean isMuted = true;
    /**
     * -1 leaves isMuted as derived from autoPlay, 0 forces sound on, 1 forces mute.
     */
    private int forceIsMuted = -1;
    protected boolean launchWithFullscreen = false;
    protected boolean openFromHyperLink = false;

    private boolean isMiniScreen = false;
    private boolean isLoopVideo = false;
    private boolean showCloseBtn = false;
    private boolean showMiniBtn = false;

    private boolean isCancelFullscreenByZoomBtn = false;
    /**
     * Limits live video-map fetches to one per reset; see the post-increment check in
     * selectVideoByQuality(LiveFeedData, ...).
     */
    private int retryCountForLiveFeedVideoMap = 0;
    /**
     * "auto" or a height string such as "720"; setCusPlayerInitResolution and
     * selectVideoResolution parse it as a number, so "auto" becomes -1.
     */
    protected String crtQuality = "auto";
    /**
     * Set when updateLiveFeedData reloads for a new signal; the next STATE_READY hides the
     * flipcard image and clears it.
     */
    private boolean changingLiveSignal = false;
    /**
     * Starts from NicamStatus and is changed by the language toggle; it decides between the HK and
     * CN paths and quality maps.
     */
    public boolean isCantonese = NicamStatus.isCantonese();
    private String sectionCode = "";

    /**
     * Quality maps for traditional and simplified Chinese labels.
     */
    private Map<String, String> qualityMap_zh = new HashMap<>();
    /**
     * Keys are quality labels and values are stream URLs, as buildMediaInfo reads them; both maps
     * are filled only by selectVideoByLang's requests.
     */
    private Map<String, String> qualityMap_cn = new HashMap<>();

    // OverlayInteractive
    private OverlayInteractive currentOverlayInteractive = null;
    /**
     * -1 means no Cast progress yet; castProgressListener fills both values, and the session end
     * and the remote finished state reset them.
     */
    private long castingVideoPosition = -1L;
    private long castingVideoDuration = -1L;
    /**
     * Seek target used once by the Cast load result and then reset to -1;
     * initializeItvcCastingPosition takes priority over it.
     */
    private long initializeCastingPosition = -1L;
    private long initializeItvcCastingPosition = -1L;
    /**
     * Codes returned by getSourceException: 0 for a socket error two levels down the cause chain,
     * 1 when no network is available.
     */
    public final int SOCKET_TIMEOUT;
    public final int CONNECT_EXCEPTION;
    /**
     * Set when the ITVC clip finishes or is skipped with no network; retryVideo then restarts the
     * content item once instead of retrying the player.
     */
    private boolean isNoNetworkWhenItvcFinish;

    private boolean isPauseAndBackFromResume;
    private boolean isForceSeekToZeroWhenResumeAndSkipBtnClick;
    private boolean isFromContentVideoProvider;

    /**
     * Set when playback failed because the network was down; retryVideoIfNetworkResume retries
     * once the network returns and clears it.
     */
    boolean isRetryVideoIfNeworkResume;


    /**
     * Set when a manual-resume error paused playback; the next play press retries through
     * pressPlayBtnToResumeVideo.
     */
    boolean isResumeVideoByPlayBtn;

    /**
     * Makes the content restart after an offline ad end happen only once; later retries use
     * videoView.retry.
     */
    boolean isRetryStartVideoItem;

    /**
     * Chooses between the live and on-demand auto/manual resume config flags.
     */
    boolean isLiveType;

    /**
     * The two final int fields must be assigned here; the rest only restate the field defaults.
     */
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
      * ConnectionResult.SUCCESS means Play Services is installed and usable; any other code
      * counts as no cast support.
      */
     private boolean ifDeviceSupportChromeCast() {
      GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
      return instance != null && instance.isGooglePlayServicesAvailable(App.getInstance()) == ConnectionResult.SUCCESS;
  }

    /**
     * Finds the Cast views, builds the progress and session listeners, and hands them to
     * VideoCastHelper; without Play Services it hides the Cast button and stops before any
     * listener is built, so the later Cast helpers see null listeners.
     */
    private void chromecastInit(View rootView) {
        viaChromecastContainer = rootView.findViewById(oncc.packages.R.id.viaChromecastContainer);
        viaChromecastImage = rootView.findViewById(oncc.packages.R.id.viaChromecastHintIcon);
        castBtnContainer = rootView.findViewById(oncc.packages.R.id.castBtnContainer);
        castBtn = rootView.findViewById(oncc.packages.R.id.castBtn);
        if(castBtn!=null){
            CLog.d("chromecast-test", "chromecastInit(.) castBtn not null");
            // Keeps the route button visible even when no route is discovered; clicks reach it
            // through castBtnBlock.
            castBtn.setAlwaysVisible( true );
        }
        castBtnBlock = rootView.findViewById(oncc.packages.R.id.castBtnBlock);
        if(castBtnBlock!=null){
            // The block intercepts taps: in one Cast state it clicks the route button straight
            // away, otherwise it shows the guide dialog until the "oncc_video_cast_guide"
            // preference is true and clicks the button after that.
            castBtnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CLog.d("chromecast-test", "castBtnBlock onClick(.) mCastContext.getCastState() > "+((mCastContext!=null)?mCastContext.getCastState():null));
                    if(ifDeviceSupportChromeCast()){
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

        // Hiding the container here leaves mCastContext null, so isCasting stays false for this
        // fragment.
        if(!ifDeviceSupportChromeCast() ){
            if(castBtnContainer!=null){ castBtnContainer.setVisibility(View.GONE);  }
            return;
        }

        CLog.d("chromecast-test", "chromecastInit(.)");
        // getSharedInstance can throw on devices without Cast support; the catch leaves
        // mCastContext null instead of failing the view setup.
        try{
            mCastContext = CastContext.getSharedInstance(App.getInstance().getApplicationContext());
            mCastSession = mCastContext.getSessionManager()
                    .getCurrentCastSession();
        }
        catch(Exception e){
            //非google play cast 設備 未必有mCastContext

        }

        // Copies remote position into castingVideoPosition and pauseAt; updates before isInit or
        // with a negative duration are ignored, so stale -1 values are not overwritten.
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

        // Started, resumed and their failures map onto onApplicationConnected or
        // onApplicationDisconnected; the other callbacks only log.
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

            // Moves playback to the receiver: stores the session, attaches callbacks, pauses local
            // playback and loads the remote media at the local position.
            private void onApplicationConnected(CastSession castSession) {
                Log.d(TAG, "chromecast onApplicationConnected: session:" + castSession.getSessionId());
                mCastSession = castSession;
                addCastCallbacks();
                // With no content or ad Media set yet, there is nothing to cast.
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
                // The Cast load result seeks to this value when the receiver is playing or paused,
                // then resets it to -1.
                initializeCastingPosition = playPosition;
                loadRemoteMedia(playPosition, true);

            }

            // Rebuilds local playback through setVideoItem and seeks to the last remote position;
            // skipped when nothing was ever sent to the receiver.
            private void onApplicationDisconnected() {
                Log.d(TAG, "chromecast onApplicationDisconnected");
                if(mSelectedMedia!=null){
                    setVideoItem();
                    // A castingVideoPosition of -1 gives pauseAt -1, which forceSeekToCurrent
                    // clamps: max(0, -1 - 1) is 0.
                    pauseAt = castingVideoPosition;
                    forceSeekToCurrent();

                    castingVideoDuration = -1;
                    castingVideoPosition = -1;

                }


            }
        };

        // Hands the session listener to VideoCastHelper; onResumeChromecast and addCastCallbacks
        // pass it again and the pause and destroy paths remove it.
        VideoCastHelper.getInstance().setSessionManagerListener(mSessionManagerListener);

        if(castBtn!=null){
            // Binds the route button to the Cast framework so its click opens route selection.
            CastButtonFactory.setUpMediaRouteButton(App.getInstance().getApplicationContext(), castBtn);
        }

    }


    /**
     * Shows the first-use Cast guide; its "use now" action clicks the route button as if the user
     * had pressed it.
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
        // One queue item per entry in OntvHelper's video list, in list order; an entry is null
        // when buildMediaQueueItem fails, and an empty or null list returns null.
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
     * Wraps buildMediaInfo as an autoplaying queue item; any exception, such as missing live
     * camera data, yields null.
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
     * Builds Cast metadata for either item kind, choosing the URL, title and thumbnail from
     * LiveFeedData for live items or from the HK/CN fields for on-demand ones.
     */
    private MediaInfo buildMediaInfo(VideoListItem vItem_temp) {
        String movieUrl_temp = "";
        String contentType_temp="";
        String title_temp = "";
        String thumbnailUrl_temp = "";
        if (vItem_temp.getLiveFeedData() != null) {
            // Live URL starts as the path playing locally and is replaced below when the feed has
            // more than one quality.
            movieUrl_temp = this.crtPath;
            contentType_temp = "videos/m3u8";
            // With two or more qualities, the keys are sorted by
            // VideoQuality.videoQualityComparator and the URL of the second key in that order is
            // sent; a one-entry map keeps crtPath.
            if(vItem_temp.getLiveFeedData().getVideoMap()!=null && vItem_temp.getLiveFeedData().getVideoMap().size()>1){
                List<String> tempQualityList = new ArrayList<String>(vItem_temp.getLiveFeedData().getVideoMap().keySet());
                Collections.sort(tempQualityList, VideoQuality.videoQualityComparator);
                movieUrl_temp = vItem_temp.getLiveFeedData().getVideoMap().get(tempQualityList.get(1));
            }
            // Title and thumbnail come from the first camera; the thumbnail is the entry for the
            // current stream index, with the current timestamp appended as "t".
            title_temp = vItem_temp.getLiveFeedData().getCamera().get(0).getTitle().get(0);
            thumbnailUrl_temp = vItem_temp.getLiveFeedData().getCamera().get(0).getThumbnail().get(vItem_temp.getLiveFeedData().getCrtStream())+"?t="+App.getInstance().getTimeStamp();

            // Only a URL containing ".m3u8" gets "video/m3u8"; any other live URL keeps the value
            // set above.
            if(movieUrl_temp.contains(".m3u8") ){contentType_temp = "video/m3u8";}
        }
        else{

            // The CN path and qualityMap_cn are used only when not Cantonese and a non-empty CN
            // path exists; otherwise the HK path and qualityMap_zh.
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
            // Same rule as the live branch: with more than one quality, the second key in
            // comparator order gives the URL; for example a map of auto, 360 and 720 sends
            // whichever key sorts second.
            if(playWithQualityMap!=null && playWithQualityMap.size()>1){
                   tempQualityList = new ArrayList<String>(playWithQualityMap.keySet());
                   Collections.sort(tempQualityList, VideoQuality.videoQualityComparator);
                  movieUrl_temp = playWithQualityMap.get(tempQualityList.get(1));
            }
            title_temp = vItem_temp.getTitle();
            thumbnailUrl_temp = vItem_temp.getVideoThumbnail();
            // An m3u8 URL is sent as "video/m3u8", anything else, including a null URL, as
            // "video/mp4".
            contentType_temp = (movieUrl_temp != null && movieUrl_temp.contains(".m3u8")) ? "video/m3u8" : "video/mp4";
        }

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title_temp);
        movieMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl_temp)));
        // Both kinds are sent as buffered streams with the URL as content id, which
        // isSameCastVideo and castingVideoPath later compare.
        return new MediaInfo.Builder(movieUrl_temp).setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setContentType(contentType_temp).setMetadata(movieMetadata).build();
    }

    /**
     * Cast metadata for the ITVC clip: the ad's video path, an empty title and an image built from
     * an empty URL.
     */
    private MediaInfo buildMediaInfo(ItvcCombine model) {
        String imageUrl = "";
        String videoUrl = model.getVideoPath();

        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        movieMetadata.putString(MediaMetadata.KEY_TITLE, "");
        movieMetadata.addImage(new WebImage(Uri.parse(imageUrl)));

        // hardcode
        String contentType = null;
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
     * Removes the listeners from VideoCastHelper and stops remote playback; exceptions are printed
     * so view teardown continues.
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

    /**
     * Reattaches the session listener and, when a session with a media client exists, the progress
     * and status callbacks removed in onPauseChromecast.
     */
    private void onResumeChromecast() {
        Log.d("OntvPlayerFragment2", "1 chromecast onResumeChromecast " + this.toString());
        try {
            if (mCastContext != null && mCastContext.getSessionManager() != null && mSessionManagerListener != null) {
                VideoCastHelper.getInstance().setSessionManagerListener(mSessionManagerListener);
                if (mCastSession == null) {
                    mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
                }
            }

            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                if (castProgressListener != null) { VideoCastHelper.getInstance().setCastProgressListener(castProgressListener); }
                if (remoteMediaClientCallback != null) { VideoCastHelper.getInstance().setRemoteMediaClientCallback(remoteMediaClientCallback); }
            }

            Log.d("OntvPlayerFragment2", "2 chromecast onResumeChromecast " + this.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cancels any pending load, detaches listeners and stops remote playback, so the receiver does
     * not keep playing while this fragment is paused.
     */
    private void onPauseChromecast() {
        Log.d("OntvPlayerFragment2", "1 chromecast onPauseChromecast " + this.toString());
        try {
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

            VideoCastHelper.getInstance().stopCastingVideo();

            castingVideoPath = null;
            Log.d("OntvPlayerFragment2", "2 chromecast onPauseChromecast " + this.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Also nulls mCastSession, so isCasting reads false until addCastCallbacks fetches the session
     * again.
     */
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

        mCastSession = null;
        castingVideoPath = null;
    }

    /**
     * Refetches the shared context and current session before attaching, so callbacks follow
     * whichever session is active now.
     */
    public void addCastCallbacks() {
        if (!ifDeviceSupportChromeCast()) {
            return;
        }

        try {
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

    /**
     * mDetector must exist before init wires touch listeners, and setIsLiveType must run before
     * the resume config checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDetector = new GestureDetectorCompat(getContext(), this);
        setIsLiveType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(oncc.packages.R.layout.fragment_ontv_player2, container, false);
    }

    /**
     * Cast teardown runs first, then the player is stopped and released, the Rx requests are
     * unsubscribed, and all three timers stopped so none of them touches views that are gone.
     */
    @Override
    public void onDestroyView() {
        onDestroyChromecast();
        super.onDestroyView();

        if (videoViewContainer != null) videoViewContainer.removeAllViews();

        if (videoView != null) {
            videoView.stop();
            videoView.releasePlayer();
            CLog.d("OntvPlayerFragment2", "onDestroyView: "+ (vItem != null ? vItem.getTitle() : " ") + "releasePlayer");
        }

        if (subHeadCountLog != null) {
            subHeadCountLog.unsubscribe();
            subHeadCountLog = null;
        }

        if (subQualityMap != null) {
            subQualityMap.unsubscribe();
            subQualityMap = null;
        }

        if (subSkinConfig != null) {
            subSkinConfig.unsubscribe();
            subSkinConfig = null;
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
        // A view move for the mini player must not restart playback, so the flag is consumed and
        // the rest of resume is skipped.
        if (isMovingPlayerView) {
            isMovingPlayerView = false;
            return;
        }
        CLog.d("OntvPlayerFragment2", "onResume: "+ (vItem != null ? vItem.getTitle() : "") + ":" + getUserVisibleHint());
        // Only the fragment visible to the user resumes playback, timers and network watching.
        if (getUserVisibleHint()) {
            if (isLive) {
                // Puts back the shared live list and playing item saved in onPause, in case they
                // were replaced while paused.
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
            if (fragIsPaused) {
                isPauseAndBackFromResume = true;
            }
            fragIsPaused = false;

            if (videoView != null) {
                videoView.onResume();

                // After an IMA ad finishes, is skipped or resumes, the user-pause flag is cleared;
                // finish and skip also reload the content duration.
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

            // While a session is connected and autoplay is on, the receiver is reloaded from
            // pauseAt, clamped at 0, instead of resuming locally.
            if (isCasting() && autoPlay) {
                if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
                    if (isVisibleOnList && !fragIsPaused) {
                        initializeCastingPosition = Math.max(0, pauseAt);
                        loadRemoteMedia(initializeCastingPosition, true);
                    }
                }
            }

            if (videoView != null && !isShowItvc) {
                if (isLive) {
                    // Live content is reselected instead of resumed, so playback restarts from a
                    // fresh stream load; a missing item ends onResume early, skipping timers and
                    // network registration.
                    if(!videoIsPausedByUser && isVisibleOnList && isAttachedToWindow()){
                        VideoListItem videoListItem = getVideoListItem();
                        if(videoListItem == null) {
                            return;
                        }
                        showController();
                        selectVideoByQuality(videoListItem.getLiveFeedData(), shouldPlayVideo);
                        CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 253" );
                    }
                    forceSeekToCurrent();
                } else {
                    // On-demand resumes at pauseAt only when the list mini player is not showing
                    // this video.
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
                    // The landing page was opened from the ad, so the ad is dropped and content
                    // starts.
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

    /**
     * Cast is torn down first; the rest is skipped during a view move so the moved player keeps
     * playing.
     */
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
            // When the Activity is finishing, the player is released now instead of waiting for
            // onDestroyView.
            if (getActivity() == null || getActivity().isFinishing()) {
                videoView.releasePlayer();
            }
        }


        // Snapshots the shared live list and item for onResume, keeping any earlier snapshot that
        // has not been restored yet.
        if (isLive) {
            if (_tempLiveFeedDataList == null) {
                _tempLiveFeedDataList = getLiveFeedDataList();
            }
            if (_tempLiveFeedDataVideoListItem == null) {
                _tempLiveFeedDataVideoListItem = getVideoListItem();
            }
        }
        // Stops all three timers, records the position through videoPause, and stops network
        // watching.
        stopVideoTracking();
        stopItvcVideoTracking();
        videoPause();
        CLog.d("important_live", "liveStreamSuccess() called videoPause 290");
        unregisterNetworkCallback();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before chromecastInit, so the Cast button and overlay lookups find the
        // controller inflated by setControllerLayout.
        init(view);
        chromecastInit(view);
        initOverlayInteractive(view);

        Bundle argument = getArguments();
        if (argument != null) {
            sectionCode = argument.getString("section-code", "");
            launchWithFullscreen = argument.getBoolean("launch_with_fullscreen", false);
            openFromHyperLink = argument.getBoolean("open_from_hyper_link", false);
            isFromContentVideoProvider = argument.getBoolean("INTENT_FROM_CONTENT_VIDEO_PROVIDER", false);
            // Switches to full screen at once, using the container id passed in the arguments.
            if (launchWithFullscreen) {
                if (getActivity() instanceof FullScreenToggleListener && getView() != null) {
                    int containerId = argument.getInt("parentContainerId");
                    ((FullScreenToggleListener) getActivity()).toggleFullScreen(containerId, getView(), OntvPlayerFragment2.this);
                }
                showController();
                CLog.d("OntvPlayerFragment2","showController() called 305");
            }
        }

        // The "push_list" section resets the GA flag so this view logs even if it was set before.
        if ("push_list".equalsIgnoreCase(sectionCode)) {
            urchinGaIsLoaded = false;
        }
        isShowGoogleItvc = false;
        isShowItvc = false;
        disableItvc = argument != null && argument.getBoolean("disableItvc", false);
        autoPlay = argument != null && argument.getBoolean("autoPlay", false);
        // Autoplaying videos start muted and click-to-play ones with sound, unless forceIsMuted
        // says otherwise.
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
        // Content should start if either autoplay flag is set.
        shouldPlayVideo = autoPlay || autoPlayOnCreate;
        isLoopVideo = argument != null && argument.getBoolean("isLoopVideo", false);
        showMiniBtn = argument != null && argument.getBoolean("showMiniButton", false);
        isCancelFullscreenByZoomBtn = argument != null && argument.getBoolean("cancelFullscreenByZoomButton", false);

        if (autoPlayOnCreate && playbackListener != null) {
            playbackListener.onPlayBtnClicked(this);
        }

        // With ITVC allowed, initItvc decides between loading an ad and going straight to
        // setVideoItem; with it disabled, content is set up at once.
        if (!disableItvc) {
            initItvc(view);
        } else {
            setVideoItem();
        }

        // If the list mini player already shows this video, the controller stays hidden and the
        // mini player is told to take over.
        if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
            hideController();
            Util.getEventBus().post(new Events.VideoMoveToListMiniPlayerEvent(0));
        }
        // Runs after init so videoView exists when the error listener is attached.
        setPlayErrorListener();
    }

    /**
     * Reacts to codes from getSourceException: -1 is ignored; with auto resume, code 0 retries
     * on-demand playback and code 1 waits for the network; with manual resume, playback is paused
     * for a later play press.
     */
    void setActionForNetworkException(int sourceErrorCode) {
        if(videoView == null || ( !isManualResumeVideo() && !isAutoResumeVideo())){
            return;
        }
        if(sourceErrorCode == -1){
            return;
        }
        if(nowLoading != null){
            nowLoading.setVisibility(View.VISIBLE);
        }

        if(isAutoResumeVideo()){
            if(sourceErrorCode == 0){
                if(!isLive){
                    videoView.retry();
                }
            }else if(sourceErrorCode == 1){
                isRetryVideoIfNeworkResume = true;
            }
        }else if(isManualResumeVideo() ){
            // && binds tighter than ||: this returns during an ITVC clip, or during a Google ad
            // only while it is on screen.
            if(isShowItvc || isShowGoogleItvc && videoView.isAdDisplayed()){
                return;
            }

            // On-demand videos pause on any code; live ones only when the network is gone (code
            // 1).
            if(!isLive || isLive && sourceErrorCode == 1) {
                isResumeVideoByPlayBtn = true;
                pressPauseBtn();
            }
        }
    }

    /**
     * Not installed when neither resume mode is enabled in the config.
     */
    private void setPlayErrorListener() {
        if (videoView == null || (!isManualResumeVideo() && !isAutoResumeVideo())) {
            return;
        }

        videoView.setPlayerErrorListener(error -> {
            // Errors from an off-screen, detached or paused player are ignored unless the player
            // is full screen.
            if(!isFullScreen() && (!isVisibleOnList || !isAttachedToWindow() || fragIsPaused)) {
                return;
            }
            setActionForNetworkException(getSourceException(error));
        });
    }

    private void init(View controller) {
        controllerContainer = controller.findViewById(R.id.controllerContainer);
        // The controller layout is swapped in before the lookups below, so they find views inside
        // the inflated controller.
        setControllerLayout();
        // Without an Activity every view field stays null; the later code null-checks each one.
        if (getActivity() == null) {
            return;
        }
        controlPanel = controller.findViewById(R.id.controlPanel);
        preloadImage = controller.findViewById(R.id.preloadImage);
        playIcon = controller.findViewById(R.id.playIcon);
        nicamIcon = controller.findViewById(R.id.nicamIcon);

        playerContainer = controller.findViewById(R.id.playerInnerContainer);
        videoViewContainer = controller.findViewById(R.id.videoViewContainer);
        videoView = controller.findViewById(R.id.videoView);
        nowLoading = controller.findViewById(R.id.nowLoading);
        backBtn = controller.findViewById(R.id.backBtn);
        upBtn = controller.findViewById(R.id.upBtn);
        caption = controller.findViewById(R.id.caption);
        playBtn = controller.findViewById(R.id.playBtn);
        pauseBtn = controller.findViewById(R.id.pauseBtn);
        currentPositionText = controller.findViewById(R.id.currentPositionText);
        durationText = controller.findViewById(R.id.durationText);
        thumbnailDurationText = controller.findViewById(R.id.thumbnailDuration);

        gradientBarBottom = controller.findViewById(R.id.gradient_bar_bottom);
        gradientBarTop = controller.findViewById(R.id.gradient_bar_top);

        muteBtn = controller.findViewById(R.id.muteBtn);
        itvcMuteBtn = controller.findViewById(R.id.itvcMuteBtn);

        streamSpinner = controller.findViewById(R.id.streamSpinner);

        channelSpinner = controller.findViewById(R.id.channelSpinner);

        channelSpinnerRightTop = controller.findViewById(R.id.channelSpinner_right_top);

        controlPanelParent = controller.findViewById(R.id.controlPanelParent);
        qlList = controller.findViewById(R.id.qlList);
        zoomBtn = controller.findViewById(R.id.zoomBtn);
        closeBtn = controller.findViewById(R.id.closeBtn);

        // The controller and caption start hidden; cvManager and setVideoItem show them later.
        if (null != controllerContainer) {
            controllerContainer.setVisibility(View.GONE);
        }
        if (null != caption) {
            caption.setVisibility(View.GONE);
        }


        // Local handler for the language toggles; it forwards to the external nicamSettingOnClickListener
        NicamSettingController.OnClickListener nicamClickListener = new NicamSettingController.OnClickListener() {

            @Override
            public void onClick(boolean cantonese) {
                // Changes language, reloads the current item with playNow true, and clicks play
                // when autoplay is off, so a language change always starts playback.
                isCantonese = cantonese;
                if (playbackListener != null) {
                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                }
                // The new language gives a new path, so GA is allowed to log again.
                urchinGaIsLoaded = false;
                if (getVideoListItem() != null) {
                    VideoListItem item = getVideoListItem();
                    selectVideoByLang(item, true);
                }
                if (!autoPlay && playBtn != null) {
                    playBtn.performClick();
                }
                if (ncLeft != null) {
                    ncLeft.updateUi();
                }
                showController();
                CLog.d("OntvPlayerFragment2", "showController() called 385");
                if (nicamSettingOnClickListener != null) {
                    nicamSettingOnClickListener.onClick(isCantonese);
                }

            }
        };

        shareBtn = controller.findViewById(R.id.shareBtn);
        leftControlRoot = controller.findViewById(R.id.leftControlRoot);
        leftShareBtn = controller.findViewById(R.id.leftShareBtn);
        leftNicamContainer = controller.findViewById(R.id.leftNicamContainer);

        leftShareBtnSeparator = controller.findViewById(R.id.s1);
        settingBtn = controller.findViewById(R.id.settingBtn);
        resolutionBtn = controller.findViewById(R.id.resolutionBtn);

        resolutionBtnImage = controller.findViewById(R.id.resolutionBtn_image);
        resolutionText = controller.findViewById(R.id.resolutionText);

        // Toggle images follow the app locale, and the controller keeps the two toggles in step.
        if (null != leftNicamContainer) {
            ToggleImageView zhToggle = leftNicamContainer.findViewById(R.id.zhBtn);
            ToggleImageView cnToggle = leftNicamContainer.findViewById(R.id.cnBtn);
            zhToggle.setImageResource(OnccLanguage.isZhHk() ? R.drawable.bt_left_cantonese_on : R.drawable.bt_left_cantonese_on_sc,
                    OnccLanguage.isZhHk() ? R.drawable.bt_left_cantonese_off : R.drawable.bt_left_cantonese_off_sc);
            cnToggle.setImageResource(OnccLanguage.isZhHk() ? R.drawable.bt_left_mardarin_on : R.drawable.bt_left_mardarin_on_sc,
                    OnccLanguage.isZhHk() ? R.drawable.bt_left_mardarin_off : R.drawable.bt_left_mardarin_off_sc);
            ncLeft = new NicamSettingController(zhToggle, cnToggle, nicamClickListener);
        }
        if (null != nicamIcon) {
            nicamIcon.setImageResource(OnccLanguage.isZhHk() ? R.drawable.nicam_icon_tc : R.drawable.nicam_icon_sc);
            // The language icon shows only when the item has a non-empty CN path.
            nicamIcon.setVisibility(hasNicam() ? View.VISIBLE : View.GONE);
        }
        fullScreenBtn = controller.findViewById(R.id.fullScreenBtn);
        seekBar = controller.findViewById(R.id.seekBar);


        // For live items, a known video map builds the quality picker now; otherwise the map is
        // fetched first and the picker is built when it arrives.
        if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null) {
            LiveFeedData liveFeedData = getVideoListItem().getLiveFeedData();
            if (liveFeedData.getVideoMap() != null) {
                createQualitySettingManager();
            } else {
                updateLiveFeedVideoMap();
            }
            if (null != ontvBannerEventListener) {
                downloadSkinConfig(getVideoListItem().getLiveFeedData());
            }
            if (resolutionBtn != null) {
                resolutionBtn.setVisibility(View.VISIBLE);
            }
        }


        // On-demand m3u8 paths also support quality changes, so the resolution button is shown.
        if (isSupportQualityChange()) {
            updateResolutionText();
            if (resolutionBtn != null) {
                resolutionBtn.setVisibility(View.VISIBLE);
            }
        }
        liveIconText = controller.findViewById(R.id.liveIconText);

        timerTracking = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                videoTracking();
            }
        }, 100);

        timerHeadCountTracking = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                headCountTracking();
            }
        }, TvConfigHelper.TIMER_HEADCOUNT_LOG);


        // The show action leaves the controller hidden in mini-screen mode and while the list mini
        // player has the video.
        cvManager = new ControllerVisibilityManager(() -> {
            if (getView() == null || controllerContainer == null) {
                return;
            }

            if (!isMiniScreen && !OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                controllerContainer.setVisibility(View.VISIBLE);
            }
        }, () -> {
            if (getView() == null || controllerContainer == null) {
                return;
            }
            controllerContainer.setVisibility(View.GONE);
            if (qlManager != null) {
                qlManager.closeSetting();
            }
        });
        videoIsPausedByUser = false;
        if (channelSpinner != null) {
            channelSpinner.setDropdownLayout(R.layout.item_player_spinner_dropdown_streamline);
            channelSpinner.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            channelSpinner.setSelectedColor(Color.parseColor("#ff9933"));
            channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Does nothing when the selected row is the event already playing or lies
                    // outside the current list.
                    if (getEventId() != null &&
                            getLiveFeedDataList() != null && getLiveFeedDataList().size() > position &&
                            getLiveFeedDataList().get(position) != null &&
                            !getEventId().equalsIgnoreCase(getLiveFeedDataList().get(position).getEventId())) {
                        LiveFeedData selectedLiveFeedData = getLiveFeedDataList().get(position);
                        // A new channel starts at its first stream, and the reload passes
                        // fromVideoMap true, which resets the map retry count.
                        selectedLiveFeedData.setCrtStream(0);
                        getVideoListItem().setLiveFeedData(selectedLiveFeedData);
                        selectVideoByQuality(getVideoListItem().getLiveFeedData(), true, true);
                        CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 502");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            setSpinnerEventsListener(channelSpinner, channelList);
        }

        if (channelSpinnerRightTop != null) {
            channelSpinnerRightTop.setDropdownLayout(R.layout.item_player_spinner_dropdown_streamline);
            channelSpinnerRightTop.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            channelSpinnerRightTop.setSelectedColor(Color.parseColor("#ff9933"));
            channelSpinnerRightTop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                    CLog.d("pop_menu_test", "onItemSelected() view.height > " + view.getMeasuredHeight());

                    CLog.d("pop_menu_test", "channelSpinnerRightTop position: " + position);


                    if (getEventId() != null &&
                            getLiveFeedDataList() != null && getLiveFeedDataList().size() > position &&
                            getLiveFeedDataList().get(position) != null &&
                            !getEventId().equalsIgnoreCase(getLiveFeedDataList().get(position).getEventId())) {
                        LiveFeedData selectedLiveFeedData = getLiveFeedDataList().get(position);
                        // Also stores the row as the current channel, which setUpSpinnerRightTop
                        // falls back to when the selected event is not found.
                        selectedLiveFeedData.setCrtChannel(position);
                        selectedLiveFeedData.setCrtStream(0);
                        getVideoListItem().setLiveFeedData(selectedLiveFeedData);
                        selectVideoByQuality(getVideoListItem().getLiveFeedData(), true, true);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            channelSpinnerRightTop.setBackgroundResource(R.drawable.bg_spinner_right_arrowdown_white);
            // Swaps the arrow image as the menu opens and closes.
            channelSpinnerRightTop.setSpinnerEventsListener(new PlayerControlSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened(AppCompatSpinner spinner) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_right_arrowup_white);
                }

                @Override
                public void onSpinnerClosed(AppCompatSpinner spinner) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_right_arrowdown_white);
                }
            });

        }

        if (streamSpinner != null) {
            streamSpinner.setDropdownLayout(R.layout.item_player_spinner_dropdown_channel);
            streamSpinner.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            streamSpinner.setSelectedColor(Color.parseColor("#ff9933"));
            streamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    CLog.d("pop_menu_test", "onItemSelected() view.height > " + view.getMeasuredHeight());
                    CLog.d("pop_menu_test", "streamSpinner position: " + position);
                    if (getVideoListItem() == null) {
                        return;
                    }
                    LiveFeedData liveFeedData = getVideoListItem().getLiveFeedData();
                    // Choosing another stream clears the video map, so selectVideoByQuality finds
                    // no map and fetches one for that stream's signal key; its onCompleted then
                    // reloads the video.
                    if (liveFeedData != null && liveFeedData.getCrtStream() != position) {
                        liveFeedData.setCrtStream(position);
                        liveFeedData.setVideoMap(null);
                        selectVideoByQuality(liveFeedData, true, true);
                        CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 532");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            setSpinnerEventsListener(streamSpinner, streamList);
        }
        if (videoView != null) {
            // Defaults to false without arguments but true when the arguments lack the key.
            boolean isZOrderMediaOverlay = false;
            if (getArguments() != null) {
                isZOrderMediaOverlay = getArguments().getBoolean("isZOrderMediaOverlay", true);
            }
            videoView.setSurfaceZOrderMediaOverlay(isZOrderMediaOverlay);
            videoView.addAdEventListenerList(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    switch (adEvent.getType()) {
                        // Google ads done: the flag is cleared, this listener removes itself, and
                        // duration returns to the item's length, for example 95 seconds giving
                        // 95000 ms.
                        case ALL_ADS_COMPLETED: {
                            isShowGoogleItvc = false;
                            if (videoView != null) {
                                videoView.removeAdEventListenerList(this);
                            }

                            if (getVideoListItem() != null) {
                                duration = getVideoListItem().getDuration() * 1000;
                            }

                            break;
                        }
                        // A tap on an ad the user paused resumes playback.
                        case TAPPED: {
                            if (videoIsPausedByUser) {
                                if (playbackListener != null) {
                                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                                }
                                startByUser();
                            }
                            break;
                        }
                    }
                }
            });
        }

        setViews();
    }
    /**
     * The manager's results only replace overlayInteractiveList; showOverlayInteractiveIfNeeded
     * reads it on every videoTracking pass.
     */
    private void initOverlayInteractive(View controller) {
        overlayInteractiveContainer = controller.findViewById(R.id.overlay_interactive_container);
        overlayInteractiveImage = controller.findViewById(R.id.overlay_interactive_image);
        overlayInteractiveTitle = controller.findViewById(R.id.overlay_interactive_title);
        overlayInteractiveButtonImage = controller.findViewById(R.id.overlay_interactive_button_image);

        overlayInteractiveManager = new OverlayInteractiveManager(new OverlayInteractiveManager.OverlayInteractiveListener() {
            @Override
            public void downloadSuccess(List<OverlayInteractive> overlayInteractiveList) {
                OntvPlayerFragment2.this.overlayInteractiveList = overlayInteractiveList;
            }

            @Override
            public void downloadFail() {
                OntvPlayerFragment2.this.overlayInteractiveList = null;
            }

            @Override
            public void timeOut() {
                OntvPlayerFragment2.this.overlayInteractiveList = null;
            }
        });
    }

    /**
     * Shows the overlay whose time window covers the given playback time in ms, logs its
     * impression once when it becomes current, and hides the overlay when none matches.
     */
    private void showOverlayInteractiveIfNeeded(long time) {
        boolean show = false;

        if (overlayInteractiveList != null) {
            try {
                OverlayInteractive targetOverlayInteractive = null;
                // Every entry is checked, and the last one whose window matches wins.
                for (OverlayInteractive overlayInteractive: overlayInteractiveList) {
                    int shouldLower = overlayInteractive.getShowTime() * 1000;
                    int duration = BasicConfigIns.getConfig().getAdConfig().getOverlayInteractiveDurationMs();
                    int shouldUpper = shouldLower + duration;
                    int advDisplayTimeInMilliSecond = overlayInteractive.getAdvDisplayTimeInMilliSecond();
                    if (advDisplayTimeInMilliSecond > 0) {
                        shouldUpper = shouldLower + advDisplayTimeInMilliSecond;
                    }
                    // Window is [showTime*1000, +length), where length is
                    // advDisplayTimeInMilliSecond when positive, else the config default; showTime
                    // 10 with 5000 ms gives 10000 to 14999. A start of 100 ms or less never shows.
                    if (shouldLower > 100 && time >= shouldLower && time < shouldUpper) {
                        targetOverlayInteractive = overlayInteractive;
                    }
                }
                if (targetOverlayInteractive != null) {
                    show = true;

                    OverlayInteractive.Image image = targetOverlayInteractive.getImage();
                    OverlayInteractive.Button button = targetOverlayInteractive.getButton();
                    // Compared by reference, so images, title, click handler and impression are
                    // set only when the target changes, not on each tick.
                    if (currentOverlayInteractive != targetOverlayInteractive) {
                        if (targetOverlayInteractive.getTracking() != null && targetOverlayInteractive.getTracking().getImpression() != null) {
                            ImpressionLog.log(targetOverlayInteractive.getTracking().getImpression());
                            CLog.d("OntvPlayerFragment2", "log overlay interactive impression: " + targetOverlayInteractive.getTracking().getImpression());
                        }

                        if (overlayInteractiveImage != null && image != null && image.getSrc() != null) {
                            GlideLoader.loadThumbnail_Rounded(overlayInteractiveImage, IpConfigIns.getConfig().getOverlayInteractiveDomain() + image.getSrc(), R.drawable.empty);
                        }

                        if (overlayInteractiveButtonImage != null && button != null) {
                            // A button image URL takes priority; otherwise a colour string gives a
                            // rounded pill with a 30 dp radius, and a colour that fails to parse
                            // is printed and skipped.
                            if (button.getSrc() != null && !button.getSrc().isEmpty()){
                                GlideLoader.loadThumbnail_Rounded(overlayInteractiveButtonImage, IpConfigIns.getConfig().getOverlayInteractiveDomain() + button.getSrc(), R.drawable.empty);
                            } else {
                                if (button.getColor() != null && !button.getColor().isEmpty()) {
                                    try {
                                        GradientDrawable shape = new GradientDrawable();
                                        shape.setColor(Color.parseColor(button.getColor()));
                                        shape.setCornerRadius(App.getInstance().dpToPx(30.0));
                                        overlayInteractiveButtonImage.setImageDrawable(shape);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        if (overlayInteractiveTitle != null && targetOverlayInteractive.getTitle() != null) {
                            overlayInteractiveTitle.setText(targetOverlayInteractive.getTitle());
                        }

                        if (overlayInteractiveContainer != null) {
                            overlayInteractiveContainer.setVisibility(View.VISIBLE);

                            // Captures this target so a later switch does not change where this
                            // click goes.
                            OverlayInteractive clickedOverlayInteractive = targetOverlayInteractive;
                            overlayInteractiveContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                        // A missing or bad landing URL throws inside the try, so
                                        // the click does nothing.
                                        browserIntent.setData(Uri.parse(clickedOverlayInteractive.getLanding()));

                                        if (clickedOverlayInteractive.getTracking() != null && clickedOverlayInteractive.getTracking().getClick() != null) {
                                            ImpressionLog.log(clickedOverlayInteractive.getTracking().getClick());
                                        }

                                        startActivity(browserIntent);


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                    }

                    currentOverlayInteractive = targetOverlayInteractive;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (overlayInteractiveContainer != null) {
            // 如果 mini 有開緊片，就隱藏 overlay interactive
            if (!show || OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                overlayInteractiveContainer.setVisibility(View.GONE);
                currentOverlayInteractive = null;
            }
        }

        // Redraws the seek thumb, which has a bordered variant while an overlay is current.
        updateSeekBar();
    }

    /**
     * Only stores the label; the picker callbacks read it afterwards to save it under
     * "videoResolution" and apply it.
     */
    public void setCrtQuality(String crtQuality) {
        this.crtQuality = crtQuality;
    }

    public String getCrtQuality() {
        return this.crtQuality;
    }

    /**
     * Rebuilds the quality picker: live items use the feed's video map, others the CN or HK
     * quality map; a chosen quality is saved and applied through the player's starting resolution.
     */
    private void createQualitySettingManager() {

        AppBarLayout appbarLayout = null;
        if (getActivity() != null) {
            appbarLayout = getActivity().findViewById(R.id.appbar);
        }

        if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null ) {
            qlManager = new QualitySettingManager(this, qlList, resolutionBtn, appbarLayout, getVideoListItem().getLiveFeedData().getVideoMap(), new QualitySettingManager.OnItemClickListener() {
                @Override
                public void onClicked() {
                    // For live items only, the choice is saved and applied; on-demand items use
                    // the second builder below.
                    if (isLive) {
                        PrefManager_commit.putString("videoResolution", crtQuality);
                        if (getVideoListItem() == null) {
                            return;
                        }
                        setCusPlayerInitResolution();
                        selectVideoResolution();
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    showController();
                    if (resolutionBtnImage != null) {
                        // The arrow points down while the quality list is open and up while it is
                        // closed.
                        boolean isQualityShown = qlList != null && qlList.getVisibility() == View.VISIBLE;
                        resolutionBtnImage.setBackgroundResource(isQualityShown ? R.drawable.bg_spinner_top_arrowdown_white : R.drawable.bg_spinner_top_arrowup_white);
                    }
                    CLog.d("OntvPlayerFragment2", "showController() called 550");
                }
            });
            return;
        }

        Map<String, String> qualityMap;
        // The CN map is used only when not Cantonese and it has entries; otherwise the HK map.
        if (! isCantonese && qualityMap_cn.isEmpty() == false) {
            qualityMap = qualityMap_cn;
        } else {
            qualityMap = qualityMap_zh;
        }

        qlManager = new QualitySettingManager(this, qlList, resolutionBtn, appbarLayout, qualityMap, new QualitySettingManager.OnItemClickListener() {
            @Override
            public void onClicked() {
                PrefManager_commit.putString("videoResolution", crtQuality);
                if (getVideoListItem() == null) {
                    return;
                }
                setCusPlayerInitResolution();
                selectVideoResolution();
            }
        }, new Runnable() {
            @Override
            public void run() {
                showController();
                if (resolutionBtnImage != null) {
                    boolean isQualityShown = qlList != null && qlList.getVisibility() == View.VISIBLE;
                    resolutionBtnImage.setBackgroundResource(isQualityShown ? R.drawable.bg_spinner_top_arrowdown_white : R.drawable.bg_spinner_top_arrowup_white);
                }
            }
        });

    }

    /**
     * The arrow style depends on mini mode when the menu opens or closes: dark bottom arrows in
     * mini, white top arrows otherwise.
     */
    private void setSpinnerEventsListener(PlayerControlSpinner spinner, List<String> items){
        spinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
        spinner.setSpinnerEventsListener(new PlayerControlSpinner.OnSpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AppCompatSpinner spinner) {
                if (isMiniScreen) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowup_dark);
                } else {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowdown_white);
                }
            }

            @Override
            public void onSpinnerClosed(AppCompatSpinner spinner) {
                if (isMiniScreen) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
                } else {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_top_arrowup_white);
                }
            }
        });
    }

    /**
     * A "controllerId" argument of -1 keeps the default controller; any other id replaces the
     * container's children with that layout.
     */
    private void setControllerLayout() {
        Bundle args = getArguments();
        if (args != null && controllerContainer != null) {
            int controllerId = args.getInt("controllerId", -1);
            if (controllerId != -1) {
                controllerContainer.removeAllViews();
                View controller = LayoutInflater.from(getActivity()).inflate(controllerId, controllerContainer, false);
                controllerContainer.addView(controller);
            }
        }
    }

    /**
     * Starts the tracking timer and (re)binds every control listener; startVideoItem calls it
     * again, which replaces the listeners on the same views.
     */
    private void setViews() {
        if (timerTracking != null)
            timerTracking.start();
        if (playerContainer != null) {
            playerContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch goes to the gesture detector first; returning its result lets a
                    // fling consume the touch and lets other touches reach the click listener.
                    if (mDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return false;
                }
            });
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a paused ad resumes it; any other tap toggles the controller.
                    if (videoView != null && videoView.isAdDisplayed() && videoIsPausedByUser) {
                        if (playbackListener != null) {
                            playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                        }
                        startByUser();
                    } else {
                        toggleController();
                    }
                }
            });
        }

        String section = "";
        if (getArguments() != null) {
            section = getArguments().getString("section", "hk");
            showThumbnailDuration = getArguments().getBoolean("showThumbnailDuration", false);
        }

        // "odn" uses the ODN theme; every other section, including the default "hk", uses HK.
        if (section.equalsIgnoreCase("odn")) {
            themeManager = new ThemeManager(ThemeManager.Theme.ODN, false);
        } else {
            themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
        }

        if (playIcon != null) {
            playIcon.setImageResource(themeManager.getPlayIcon());
        }

        if (thumbnailDurationText != null) {
            thumbnailDurationText.setVisibility(showThumbnailDuration ? View.VISIBLE : View.GONE);
        }
        setThumbnailDurationContainerOn(showThumbnailDuration);

        if (backBtn != null) {
            if (getArguments() != null) {
                showBackButton = getArguments().getBoolean("showBackButton", true);
            }
            if (showBackButton) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // Back from a full-screen launch goes to the front page when opened from a
                        // hyperlink and finishes the Activity otherwise; in any other case it acts
                        // as the system back press.
                        if (launchWithFullscreen) {
                            if (openFromHyperLink) {
                                App.getInstance().toFrontPage(getActivity(), "onbkn_news",
                                        App.getInstance().getFrontPageAction(null));
                            } else {
                                getActivity().finish();
                            }
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                }
            });
        }

        if (getArguments() != null) {
            showCloseBtn = getArguments().getBoolean("showCloseButton", false);
        }
        View.OnClickListener closeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ontvPlayerEventListener != null) {
                    ontvPlayerEventListener.onCloseBtnClicked();
                }
            }
        };
        if (closeBtn != null) {
            closeBtn.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            closeBtn.setOnClickListener(closeBtnListener);
        }

        if (upBtn != null) {
            upBtn.setImageResource(R.drawable.player_bt_up);
            upBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In full screen it leaves through the full-screen button; otherwise it clicks
                    // the Activity's toggle button, ignoring any failure to find or cast it.
                    if (getActivity() != null && getActivity() instanceof FullScreenToggleListener) {
                        if (((FullScreenToggleListener) getActivity()).isFullScreen()) {
                            upBtn.setImageResource(R.drawable.player_bt_up);
                            if (fullScreenBtn != null)
                                fullScreenBtn.performClick();
                        } else {
                            upBtn.setImageResource(R.drawable.player_bt_back);
                            try {
                                ((ImageView) getActivity().findViewById(R.id.toggleBtn)).performClick();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
        }
        if (videoView != null) {
            videoView.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // During an ITVC clip all state changes go to itvcPlayerCallback.
                    if (isShowItvc) {
                        itvcPlayerCallback(playWhenReady, playbackState);

                    } else {
                        CLog.d("OntvPlayerFragment2", "onPlayerStateChanged: " + playbackState);
                        switch (playbackState) {
                            case Player.STATE_BUFFERING:
                                if (nowLoading != null)
                                    nowLoading.setVisibility(View.VISIBLE);

                                // Seek to beginning only when Ad is error.
                                if (videoView.isADStartedAndError()) {
                                    videoView.seekTo(0);
                                    videoView.setADStartedAndError(false);
                                }
                                break;
                            case Player.STATE_READY:
                                if (isForceSeekToZeroWhenResumeAndSkipBtnClick) {
                                    if (videoView != null) {
                                        videoView.seekTo(0);
                                    }
                                    isForceSeekToZeroWhenResumeAndSkipBtnClick = false;
                                    return;
                                }
                                if (nowLoading != null)
                                    nowLoading.setVisibility(View.GONE);
                                if (videoView != null) {
                                    // Content length is read once the player is ready.
                                    duration = videoView.getDuration();
                                }

                                if (changingLiveSignal) {
                                    toggleFlipcardImage(false);
                                    changingLiveSignal = false;
                                }

                                // With the old resolution flow, the saved quality is applied on
                                // each ready state.
                                if (!AppUtils.isUseResolutionNewFlow()) {
                                    selectVideoResolution();
                                }
                                break;
                            case Player.STATE_ENDED:
                                CLog.d("chromecast", "STATE_ENDED");
                                if (videoView != null) {
                                    // Only on-demand playback pauses at the end so its position is
                                    // kept.
                                    if (!isLive) {
                                        videoPause();
                                        CLog.d("important_live", "liveStreamSuccess() called videoPause 736");
                                    }
                                }
                                if (nowLoading != null)
                                    nowLoading.setVisibility(View.GONE);
                                // The end is handled once per play: loop videos press play again,
                                // others ask OntvHelper for the next video with the current mute
                                // state, and full screen is left when exitFullscreenOnEnd is set.
                                if (!videoIsEnd) {
                                    videoIsEnd = true;
                                    if (isLoopVideo) {
                                        playBtn.performClick();
                                    } else {
                                        OntvHelper.notifyRequestNextVideo(isMuted);
                                        CLog.d("chromecast", "notifyRequestNextVideo");
                                    }
                                    if (exitFullscreenOnEnd && isFullScreen()) {
                                        ((FullScreenToggleListener) getActivity()).toggleFullScreen(0, null, OntvPlayerFragment2.this);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public boolean onPlayerError(Exception e) {
                    // Shows a toast and releases the player; videoTracking later sees no player
                    // and can rebuild it.
                    CLog.toast("Video cannot be played");
                    if (videoView != null) {
                        videoView.releasePlayer();
                    }
                    return true;
                }
            });
        }

        View.OnClickListener playBtnListener = null;
        if (playBtn != null) {
            playBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retries first if a manual-resume error left the player failed.
                    pressPlayBtnToResumeVideo();
                    // Pressing play makes autoplay, ad play and video play all true, so later
                    // loads start on their own.
                    autoPlay = true;
                    shouldPlayAd = true;
                    shouldPlayVideo = true;
                    if (playbackListener != null) {
                        playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                    }
                    if (videoView != null) {
                        // play live videos
                        if (isLive) {
                            VideoListItem videoListItem = getVideoListItem();
                            if (videoListItem == null) return;

                            // With no media yet the live stream is selected and loaded; otherwise
                            // the existing player resumes.
                            if (media == null) {
                                selectVideoByQuality(videoListItem.getLiveFeedData(), true);
                            } else {
                                videoStart();
                            }
                            CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 787");
                            // play ondemand videos
                        } else {
                            // A finished on-demand video restarts from 0: the player is released
                            // and the path set again.
                            if (videoIsEnd) {
                                videoIsEnd = false;
                                pauseAt = 0;
                                videoView.seekTo(0);
                                videoView.releasePlayer();
                                setVideoPath(crtPath, shouldPlayVideo);
                                hideThumbnailWidgets();
                                CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 1661");
                            } else {
                                CLog.d("important_live", "liveStreamSuccess() called videoStart 677");
                                videoStart();
                            }
                        }
                    }
                    // While the ITVC clip plays, the controller stays hidden and head counting
                    // starts.
                    if (isShowItvc) {
                        if (controllerContainer != null)
                            controllerContainer.setVisibility(View.GONE);
                        shouldHeadCount = true;
                        if (timerHeadCountTracking != null)
                            timerHeadCountTracking.start();
                    } else {
                        showController();
                        CLog.d("OntvPlayerFragment2", "showController() called 751");
                    }
                    showControlPanel();
                    CLog.d("OntvPlayerFragment2", "showControlPanel 796");
                }
            };
            playBtn.setOnClickListener(playBtnListener);
        }

        if (preloadImage != null) {
            if (playBtnListener != null) {
                preloadImage.setOnClickListener(playBtnListener);
            }

            preloadImage.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (mDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return false;
                }
            });
        }

        if (pauseBtn != null) {
            pauseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking the pause as the user's keeps timers and visibility changes from
                    // restarting playback.
                    videoIsPausedByUser = true;
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 825");
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 770");
                }
            });
        }

        if (shareBtn != null) {
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShareListener != null) {
                        onShareListener.onShare();
                    }
                    if (getVideoListItem() != null && getActivity() != null) {
                        VideoListItem videoListItem = getVideoListItem();
                        if (videoListItem != null) {
                            // Live items share the feed link with the first camera's title;
                            // missing camera data is caught and ignored.
                            if (isLive) {
                                try {
                                    String shareLink = videoListItem.getLiveFeedData().getShareLink();
                                    String title = videoListItem.getLiveFeedData().getCamera().get(0).getTitle().get(0);
                                    DownLoadSuffixText downLoadSuffixText = new DownLoadSuffixText(getActivity(), title, shareLink, videoListItem.getSection());
                                    downLoadSuffixText.ShareSuffixInit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String shareLink = videoListItem.getShareLink();
                                DownLoadSuffixText downLoadSuffixText = new DownLoadSuffixText(getActivity(), videoListItem.getTitle(), shareLink, videoListItem.getSection());
                                downLoadSuffixText.ShareSuffixInit();
                            }
                        }
                    }
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 804");
                }
            });
        }

        View.OnClickListener leftShareBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBtn != null) {
                    shareBtn.performClick();
                }
            }
        };

        if (leftShareBtn != null) {
            leftShareBtn.setOnClickListener(leftShareBtnListener);
        }

        if (fullScreenBtn != null) {
            fullScreenBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof FullScreenToggleListener) {
                        FullScreenToggleListener listener = (FullScreenToggleListener) getActivity();

                        // Records whether content or an ad was playing before the toggle, and
                        // calls videoStart afterwards when it was.
                        boolean isPlaying = videoView != null && (videoView.isPlaying() || videoView.isPlayingAd());

                        if (getArguments() != null && getView() != null) {
                            listener.toggleFullScreen(getArguments().getInt("parentContainerId"), getView(), OntvPlayerFragment2.this);
                        }

                        if (upBtn != null)
                            upBtn.setImageResource(((FullScreenToggleListener) getActivity()).isFullScreen() ? R.drawable.player_bt_back : R.drawable.player_bt_up);

                        if (isPlaying) {
                            videoStart();
                        }
                    }

                    showController();
                    updateScreenState();
                    CLog.d("OntvPlayerFragment2", "showController() called 834");
                }
            });

            // When launched in full screen there is no normal size to return to, so the button is
            // hidden.
            if (launchWithFullscreen){
                fullScreenBtn.setVisibility(View.GONE);
            } else {
                fullScreenBtn.setVisibility(View.VISIBLE);
            }
        }

        if (zoomBtn != null) {
            zoomBtn.setVisibility(!showMiniBtn ? View.GONE : View.VISIBLE);
            zoomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In full screen the zoom button first leaves full screen instead of changing
                    // the mini state.
                    if (isFullScreen() && fullScreenBtn != null) {
                        fullScreenBtn.performClick();
                        return;
                    }
                    if (miniScreenListener != null) {
                        if (targetMiniScreenView == null) {
                            targetMiniScreenView = miniScreenListener.getMiniScreenView();
                        }
                        if (controlPanelParent == null || targetMiniScreenView == null) return;
                        if (isMiniScreen) {
                            // Leaving mini: controlPanel goes back to its parent, and the
                            // controller and gradients hide.
                            targetMiniScreenView.removeAllViews();
                            controlPanelParent.addView(controlPanel);
                            targetMiniScreenView = null;
                            hideController();
                            hideGradientBar();
                        } else {
                            // Entering mini: the target group is emptied and controlPanel moves
                            // into it.
                            targetMiniScreenView.removeAllViews();
                            controlPanelParent.removeView(controlPanel);
                            targetMiniScreenView.addView(controlPanel);
                        }
                        isMiniScreen = !isMiniScreen;
                        miniScreenListener.onScreenSizeChanged(isMiniScreen);
                        updateScreenState();
                    }
                }
            });
        }

        if (seekBar != null) {
            updateSeekBar();
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is treated as a percentage: a duration of 200000 ms and progress 25
                    // seek to 50000 ms.
                    if (fromUser) {
                        if (isCasting()) {
                            long castingDestinationTime = (long) (castingVideoDuration * (progress / 100.0F));
                            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                            // The receiver is only asked to seek while it is playing or paused.
                            if (remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
                                // seek only while playing or paused
                                if (!(remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING
                                        || remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    return;
                                }
                                mCastSession.getRemoteMediaClient().seek(castingDestinationTime);
                            }
                        } else {
                            if (videoView != null) {
                                long seekTarget = (long) (duration * (progress / 100.0F));
                                // A finished video is restarted before the seek, unless the user
                                // or the fragment paused it.
                                if (!videoIsPausedByUser && videoIsEnd && !fragIsPaused) {
                                    CLog.d("important_live", "liveStreamSuccess() called videoStart 811");
                                    videoStart();
                                }
                                videoView.seekTo(seekTarget);
                            }
                            showController();
                            CLog.d("OntvPlayerFragment2", "showController() called 908");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // During autoplay the loading view shows while dragging; stopping the drag
                    // hides it and unlocks tracking.
                    if (autoPlay) {
                        if (nowLoading != null)
                            nowLoading.setVisibility(View.VISIBLE);
                    }
                    seekBarIsLocked = true;
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 919");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (nowLoading != null)
                        nowLoading.setVisibility(View.GONE);
                    seekBarIsLocked = false;
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 929");
                }
            });
        }
        if (liveIconText != null) {
            liveIconText.setText(App.getInstance().translate("直播"));
        }

        // Flips isMuted and mirrors it to the Cast session; updateMuteState sets the volume and
        // icons. The same listener serves the content and ITVC mute buttons.
        View.OnClickListener muteClickListener = new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (videoView != null) {
                    isMuted = !isMuted;
                    if (isCasting()) {
                        try {
                            mCastSession.setMute(isMuted);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateMuteState();
                }
            }
        };

        if (muteBtn != null) {
            muteBtn.setOnClickListener(muteClickListener);
        }
        if (itvcMuteBtn != null) {
            itvcMuteBtn.setOnClickListener(muteClickListener);
        }

        // Item duration is in seconds and timeFormat takes ms.
        if (thumbnailDurationText != null) {
            if (getVideoListItem() != null) {
                thumbnailDurationText.setText(OntvHelper.timeFormat(getVideoListItem().getDuration() * 1000));
            }
        }
    }

    public void showGradientBar() {
        // Gradients stay hidden in mini-screen mode.
        if (gradientBarBottom != null && !isMiniScreen) {
            gradientBarBottom.setVisibility(View.VISIBLE);
        }
        if (gradientBarTop != null && !isMiniScreen) {
            gradientBarTop.setVisibility(View.VISIBLE);
        }
    }

    public void hideGradientBar() {
        if (gradientBarBottom != null) {
            gradientBarBottom.setVisibility(View.GONE);
        }
        if (gradientBarTop != null) {
            gradientBarTop.setVisibility(View.GONE);
        }
    }

    public void showControlPanel() {
        // While the list mini player shows the video, the panel stays hidden.
        if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
            return;
        }

        if (controlPanel != null) {
            controlPanel.setVisibility(View.VISIBLE);
        }
        showGradientBar();
    }

    public void hideControlPanel() {
        if (controlPanel != null) {
            controlPanel.setVisibility(View.GONE);
        }
        hideGradientBar();
    }

    public void upBtnClick() {
        if (upBtn != null) {
            upBtn.performClick();
        }
    }


    private void showController() {
        if (cvManager != null) {
            cvManager.show();
        }
    }

    private void hideController() {
        if (cvManager != null) {
            cvManager.hide();
        }
    }

    /**
     * Hands the Media to the player with autoplay only if the fragment is not paused, passing this
     * fragment as the MediaSourceEventListener; while casting, the receiver gets the same media
     * and local playback stays paused.
     */
    private void setVideoMedia(Media item, boolean autoPlay) throws ParserException {
        CLog.d("yyr-debug", "OntvPlayerFragment2 setVideoMedia(..) media.uri > "+ item.getMediaUri().toString());
        // Lets loadRemoteMedia run from now on.
        isSetVideoMedia = true;

        if (videoView != null) {
            // Set Media
            videoView.setMedia(item, autoPlay && !fragIsPaused, this);

            if (isCasting()) {
                initializeCastingPosition = Math.max(0L, pauseAt);
                loadRemoteMedia(initializeCastingPosition, true);
                videoView.pause();
            }
        }

        updateMuteState();
    }


    /**
     * Volume 0 or 1 follows isMuted; mini-screen mode uses the dark icon set, and the mini player
     * view is kept in step.
     */
    private void updateMuteState() {
        if (videoView != null) {
            if (isMuted) {
                videoView.setVolume(0);
                if (muteBtn != null) {
                    muteBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_mute_on_dark : R.drawable.player_bt_mute_on);
                }
                if (itvcMuteBtn != null) {
                    itvcMuteBtn.setImageResource(R.drawable.player_bt_mute_on);
                }
            } else {
                videoView.setVolume(1);
                if (muteBtn != null) {
                    muteBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_mute_off_dark : R.drawable.player_bt_mute_off);
                }
                if (itvcMuteBtn != null) {
                    itvcMuteBtn.setImageResource(R.drawable.player_bt_mute_off);
                }
            }

            if (miniPlayerView != null) {
                miniPlayerView.updateMuteBtnStatus(isMuted);
            }
        }
    }

    /**
     * Restyles controls for the mini or normal layout, rebuilds both spinners and reapplies mute
     * icons; outside mini it also shows the controller and gradients.
     */
    private void updateScreenState() {
        if (zoomBtn != null) {
            zoomBtn.setImageResource(isMiniScreen ? R.drawable.icon_control_zoomin_dark : R.drawable.icon_control_zoomout_white);
        }

        if (fullScreenBtn != null) {
            fullScreenBtn.setVisibility(isMiniScreen ? View.GONE : View.VISIBLE);
        }

        if (shareBtn != null) {
            shareBtn.setVisibility(isMiniScreen ? View.GONE : View.VISIBLE);
        }

        if (settingBtn != null) {
            settingBtn.setVisibility(isMiniScreen ? View.GONE : View.VISIBLE);
        }

        if (resolutionBtn != null) {
            resolutionBtn.setVisibility(!isMiniScreen && !isCasting() ? View.VISIBLE : View.GONE);
        }

        if (muteBtn != null) {
            muteBtn.setVisibility(View.VISIBLE);
        }

        if (playBtn != null) {
            playBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_play_dark : R.drawable.player_bt_play);
        }

        if (pauseBtn != null) {
            pauseBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_stop_dark : R.drawable.player_bt_stop);
        }

        if (channelSpinner != null) {
            Bundle bundle = getArguments();
            // With the live controller layout the channel spinner is 80 dp wide in mini mode and
            // 110 dp otherwise.
            if (bundle != null && controllerContainer != null && bundle.getInt("controllerId", -1) == R.layout.player_controller_live_important) {
                if (isMiniScreen) {
                    channelSpinner.getLayoutParams().width = App.getInstance().dpToPx(80);
                } else {
                    channelSpinner.getLayoutParams().width = App.getInstance().dpToPx(110);
                }
            }

            // The bottom channel spinner shows in mini mode or full screen; the top-right one
            // below shows in the other cases.
            channelSpinner.setVisibility(!isMiniScreen && !isFullScreen() ? View.GONE : View.VISIBLE);
            // A single channel gets no arrow, since there is nothing to pick.
            if (channelList.size() > 1) {
                channelSpinner.setBackgroundResource(isMiniScreen ? R.drawable.bg_spinner_bottom_arrowdown_dark : R.drawable.bg_spinner_top_arrowup_white);
            } else {
                channelSpinner.setBackgroundResource(R.drawable.empty);
            }
        }

        if (channelSpinnerRightTop != null) {
            channelSpinnerRightTop.setVisibility(!isMiniScreen && !isFullScreen() ? View.VISIBLE : View.GONE);
            if (channelList.size() > 1) {
                channelSpinnerRightTop.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
            } else {
                channelSpinnerRightTop.setBackgroundResource(R.drawable.empty);
            }
        }

        if (streamSpinner != null) {
            if (streamList.size() > 1) {
                streamSpinner.setBackgroundResource(isMiniScreen ? R.drawable.bg_spinner_bottom_arrowdown_dark : R.drawable.bg_spinner_top_arrowup_white);
            } else {
                streamSpinner.setBackgroundResource(R.drawable.empty);
            }
        }

        if (castBtnContainer != null) {
            castBtnContainer.setVisibility(!isMiniScreen ? View.VISIBLE : View.GONE);
        }

        // Rebuilds the spinners so offsets and colours match the new mode.
        initChannelList();
        initStreamList();
        updateMuteState();

        if (!isMiniScreen) {
            showController();
            CLog.d("OntvPlayerFragment2", "showController() called 1099");
            showGradientBar();
        }
    }

    /**
     * Progress and thumb images follow the section: red for "ontvSport", ODN for "odn", orange for
     * others; the thumb has a border while an overlay interactive is current.
     */
    private void updateSeekBar() {
        Bundle bundle = getArguments();
        boolean b = currentOverlayInteractive != null;
        if (seekBar != null && bundle != null && getActivity() != null) {
            String section = bundle.getString("section", "");
            if (section.equalsIgnoreCase("ontvSport")) {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.player_progress_red));
                if (b) {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_red_with_border));
                } else {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_red));
                }
            } else if (section.equalsIgnoreCase("odn")) {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.player_progress_odn));
                if (b) {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_odn_with_border));
                } else {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_odn));
                }
            } else {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.player_progress_orange));
                if (b) {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_orange_with_border));
                } else {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_orange));
                }
            }
        }
    }

    /**
     * Shows the "playing via Chromecast" layer only while casting, with the image for the current
     * locale.
     */
    private void updateChromecastLayoutState() {
        if (viaChromecastContainer != null) {
            viaChromecastContainer.setVisibility(isCasting() ? View.VISIBLE : View.GONE);
        }

        if (isCasting() && viaChromecastImage != null) {
            int zeplinId = OnccLanguage.isZhHk() ? R.drawable.icon_playing_via_chromecast_tc : R.drawable.icon_playing_via_chromecast_sc;

            GlideLoader.loadThumbnail(viaChromecastImage, zeplinId, R.drawable.empty); // default image
        }
    }

    /**
     * Does nothing while the player is playing; otherwise it shows the thumbnail, play icon and
     * language icon, with the thumbnail appearing after a 100 ms delay.
     */
    private void showThumbnailWidgets() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                return;
            }
        }
        if (preloadImage != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    preloadImage.setVisibility(View.VISIBLE);
                }
            }, 100);
        }

        if (playIcon != null) playIcon.setVisibility(View.VISIBLE);

        if (nicamIcon != null) nicamIcon.setVisibility(hasNicam() ? View.VISIBLE : View.GONE);

        if (thumbnailDurationText != null) {
            thumbnailDurationText.setVisibility(showThumbnailDuration ? View.VISIBLE : View.GONE);
        }

        setThumbnailDurationContainerOn(showThumbnailDuration);
    }

    private void hideThumbnailWidgets() {
        // INVISIBLE rather than GONE keeps the thumbnail's layout space.
        if (preloadImage != null)
            preloadImage.setVisibility(View.INVISIBLE);

        if (playIcon != null)
            playIcon.setVisibility(View.GONE);

        if (nicamIcon != null)
            nicamIcon.setVisibility(View.GONE);

        if (thumbnailDurationText != null) {
            thumbnailDurationText.setVisibility(View.GONE);
        }

        setThumbnailDurationContainerOn(false);
    }

    /**
     * With no player the controller is only shown; without a fragment view nothing changes.
     */
    private void toggleController() {
        if (videoView == null) {
            showController();
            CLog.d("OntvPlayerFragment2", "showController() called 1131");
            return;
        }
        // only toggle while the fragment view exists
        if (getView() == null) {
            return;
        }

        if (controllerContainer != null) {
            if (controllerContainer.getVisibility() == View.VISIBLE) {
                hideController();
            } else {
                showController();
            }
        }
    }

    /**
     * While the ITVC clip is active the receiver gets the ad, otherwise the content item.
     */
    private MediaInfo getMediaInfo() {
        if (isShowItvc && iResult != null) {
            return buildMediaInfo(iResult);
        } else {
            return buildMediaInfo(getVideoListItem());
        }
    }

    /**
     * Loads the current media on the receiver at the given position; it needs a session, media set
     * locally, a media client, and a receiver that is not already loading.
     */
    private void loadRemoteMedia(final long position, final boolean autoPlay) {
        if (mCastSession == null || !isSetVideoMedia) {
            return;
        }

        mSelectedMedia = getMediaInfo();
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        if (remoteMediaClient.getMediaStatus() == null || remoteMediaClient.getMediaStatus().getPlayerState() != MediaStatus.PLAYER_STATE_LOADING) {
            // When the receiver reports idle because playback finished, the local view is moved to
            // its end and given an ENDED state, the Cast positions reset, and the callback
            // unregisters itself.
            remoteMediaClientCallback = new RemoteMediaClient.Callback() {
                @Override
                public void onStatusUpdated() {
                    try {
                        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                        CLog.d("OntvPlayerFragment2", "onStatusUpdated state: " + (mediaStatus != null ? mediaStatus.getPlayerState() : null));

                        // remote playback finished
                        if (mediaStatus != null &&
                                mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                                mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                            if (videoView != null) {
                                videoView.seekTo(videoView.getDuration());
                                videoView.onPlaybackStateChanged(Player.STATE_ENDED);
                                videoView.onPlayWhenReadyChanged(autoPlay, Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM);
                            }

                            castingVideoPosition = -1;
                            castingVideoDuration = -1;

                            remoteMediaClient.unregisterCallback(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Stops what the receiver is playing, then remove-and-add refetches the session and
            // attaches the new status callback and the progress listener.
            VideoCastHelper.getInstance().stopCastingVideo();

            removeCastCallbacks();
            addCastCallbacks();

            // Only the newest load may deliver a result; the earlier one is cancelled.
            if (pendingResult != null) {
                pendingResult.cancel();
            }

            pendingResult = remoteMediaClient.load(
                    new MediaLoadRequestData.Builder()
                            .setMediaInfo(mSelectedMedia)
                            .setAutoplay(autoPlay)
                            .setCurrentTime(position).build()
            );

            // On success the progress listener is attached and one seek runs, in this priority:
            // the ITVC start position, then initializeCastingPosition, then the position argument.
            // The seek happens only while the receiver is playing or paused.
            pendingResult.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    try {
                        CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult: " + mediaChannelResult.getStatus());
                        if (mediaChannelResult.getStatus() != null && mediaChannelResult.getStatus().isSuccess()) {
                            VideoCastHelper.getInstance().setCastProgressListener(castProgressListener);
                            if (initializeItvcCastingPosition != -1) {
                                CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult itvc seek: " + initializeItvcCastingPosition + ", pauseAt: " + pauseAt);
                                if (remoteMediaClient.getMediaStatus() != null &&
                                        (remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                        remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    remoteMediaClient.seek(initializeItvcCastingPosition);
                                }
                                initializeItvcCastingPosition = -1;
                            } else if (initializeCastingPosition != -1) {
                                CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult seek: " + initializeCastingPosition + ", pauseAt: " + pauseAt);
                                if (remoteMediaClient.getMediaStatus() != null &&
                                        (remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                        remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    remoteMediaClient.seek(initializeCastingPosition);
                                }
                                initializeCastingPosition = -1;
                            } else if (position != -1L) {
                                CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult[position] seek: " + position + ", pauseAt: " + pauseAt);
                                if (remoteMediaClient.getMediaStatus() != null &&
                                        (remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                                remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    remoteMediaClient.seek(position);
                                }
                            }

                            // Controls appear after the load unless an ad is showing.
                            if (!isShowItvc && (videoView == null || !videoView.isAdDisplayed())) {
                                showController();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared so onPauseChromecast does not cancel a finished request.
                    pendingResult = null;
                }
            });

            try {
                // The receiver follows the local mute state.
                mCastSession.setMute(isMuted);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateResolutionText();

            CLog.d("OntvPlayerFragment2", "loadRemoteMedia: " + position + ", " + mSelectedMedia.getContentId());

            // Stored for isSameCastVideo, so videoStart can resume this media rather than reload
            // it.
            castingVideoPath = mSelectedMedia.getContentId();
        }
    }

    /**
     * 設定影片, 分為直播與點播
     */
    private void setVideoItem() {
        // Sets up the current item: live items load a thumbnail and caption from the first camera
        // and go to selectVideoByQuality; on-demand items go to selectVideoByLang. With no item it
        // returns before isInit is set.
        if (!isCasting()) showController();
        VideoListItem vItem = getVideoListItem();
        if (vItem==null)
            return;
        isInit = true;
        isLive = vItem.getLiveFeedData()!=null;
        CLog.d("OntvPlayerFragment2","setVideoItem "+isLive);
        if (isLive) {
            // 直播裝置
            LiveFeedData data = vItem.getLiveFeedData();
            // load thumbnail
            if (preloadImage!=null) {
                // The thumbnail follows the current stream index, with a timestamp query so each
                // load fetches it again.
                String thumbnail = data.getCamera().get(0).getThumbnail().get(vItem.getLiveFeedData().getCrtStream());
                String url = thumbnail + "?t=" + App.getInstance().getTimeStamp();
                GlideLoader.loadThumbnail_dynamicSize(
                        preloadImage,
                        url,
                        R.drawable.android_play_bg,
                        null);
                CLog.d("OntvPlayerFragment2","set preloadImage 1221 : "+vItem.getLiveFeedData().getCamera().get(0).getThumbnail().get(vItem.getLiveFeedData().getCrtStream()));
            }
            if (playIcon!=null)
                playIcon.setImageResource(themeManager.getPlayIcon());
            if (caption!=null && getArguments()!=null) {
                try {
                    caption.setVisibility(getArguments().getBoolean("showCaption", true) ? View.VISIBLE : View.GONE);
                    // Missing camera or title data is swallowed, leaving the caption unchanged.
                    caption.setText(App.getInstance().getHtmlTextWithTranslate(data.getCamera().get(0).getTitle().get(0)));
                }catch (Exception e){}
            }
            selectVideoByQuality(data, shouldPlayVideo);
            CLog.d("OntvPlayerFragment2","selectVideoByQuality: 1237");
        } else {
            // 點播裝置
            // load thumbnail
            if (preloadImage!=null) {
                GlideLoader.loadThumbnail_dynamicSize(
                        preloadImage,
                        vItem.getVideoThumbnail(),
                        R.drawable.android_play_bg,
                        null);
                CLog.d("OntvPlayerFragment2","set preloadImage 1238 : "+vItem.getVideoThumbnail());
            }
            if (playIcon!=null)
                playIcon.setImageResource(themeManager.getPlayIcon());
            if (caption!=null && getArguments()!=null) {
                caption.setVisibility(getArguments().getBoolean("showCaption", true) ? View.VISIBLE : View.GONE);
                caption.setText(App.getInstance().getHtmlTextWithTranslate(vItem.getTitle()));
            }
            selectVideoByLang(vItem, shouldPlayVideo);
        }
        // The "hideControlPanelOnCreate" argument starts with the panel hidden.
        if (getArguments()!=null && getArguments().getBoolean("hideControlPanelOnCreate", false)) {
            hideControlPanel();
            CLog.d("OntvPlayerFragment2","hideControlPanel 1238");
        }
        // 是否自動播放
        if (autoPlayOnCreate) {
            // When autoplaying on create the thumbnail is hidden before the video appears.
            hideThumbnailWidgets();
            CLog.d("OntvPlayerFragment2","hideThumbnailWidgets() called 2324");
        }
        if (thumbnailDurationText!=null) {
            // Item duration is in seconds; timeFormat takes ms.
            thumbnailDurationText.setText(OntvHelper.timeFormat(vItem.getDuration()*1000));
        }
        updateMuteState();
    }

    /**
     * Picks the HK path, or the CN path when not Cantonese and one exists. m3u8 items go through
     * the quality maps; other items load the path directly. It also stops head counting and
     * requests the overlays for this item's id.
     */
    private void selectVideoByLang(VideoListItem vItem, boolean playNow) {
        if (videoView == null || vItem == null)
            return;
        if (autoPlay&& nowLoading!=null)
            nowLoading.setVisibility(View.VISIBLE);
        String path;
        if (isCantonese) path = vItem.getVideoPathHk();
        else {
            if (vItem.getVideoPathCn()!=null && !vItem.getVideoPathCn().isEmpty())
                path = vItem.getVideoPathCn();
            else
                path = vItem.getVideoPathHk();
        }
        timerHeadCountTracking.stop();
        if (overlayInteractiveManager != null) {
            String vId = "";
            if (getVideoListItem() != null) {
                vId = getVideoListItem().getId();
            }
            overlayInteractiveManager.download(vId);
        }
        if (isSupportQualityChange()) {
            // Both maps are fetched only while both are empty, so later language switches reuse
            // them.
            if (qualityMap_zh.isEmpty() && qualityMap_cn.isEmpty() ) {
                if (subQualityMap != null)
                    subQualityMap.unsubscribe();
                    // Fetches the HK map, then the CN map when a CN path exists; completion or
                    // error both continue to selectVideoByQuality, so a failed fetch still plays
                    // with whatever maps are set.
                    subQualityMap = OntvRequestHelper.requestVideoQualityMap(vItem.getVideoPathHk())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .flatMap(new Func1<Map<String, String>, Observable<?>>() {

                                @Override
                                public Observable<?> call(Map<String, String> qualityMapZh) {
                                    qualityMap_zh = qualityMapZh;
                                    if (vItem.getVideoPathCn() != null && !vItem.getVideoPathCn().isEmpty()) {
                                        return OntvRequestHelper.requestVideoQualityMap(vItem.getVideoPathCn())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .flatMap(new Func1<Map<String, String>, Observable<?>>() {

                                                    @Override
                                                    public Observable<?> call(Map<String, String> qualityMapCn) {
                                                        qualityMap_cn = qualityMapCn;
                                                        return Observable.just(null);
                                                    }
                                                });
                                    }
                                    return Observable.just(null);
                                }
                            })
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {
                                    selectVideoByQuality(vItem, playNow);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    selectVideoByQuality(vItem, playNow);
                                }

                                @Override
                                public void onNext(Object o) {
                                }
                            });
            }
            else
                selectVideoByQuality(vItem, playNow);
        }
        else{
            // Non-m3u8 paths skip the quality maps and load directly.
            setVideoPath(App.getInstance().formatUrl(path), playNow);
        }
    }

    private void selectVideoByQuality(VideoListItem item, boolean playNow) {
        selectVideoByQuality(item, playNow,true);
    }

    /**
     * Chooses the map and path for the current language, reads the saved quality and falls back to
     * "auto" when the map lacks it; for example a saved "720" missing from the map gives "auto"
     * and a starting height of -1. The raw HK or CN path is loaded and the quality is applied
     * through the player's starting resolution.
     */
    private void selectVideoByQuality(VideoListItem item, boolean playNow, boolean forceReload) {
        try {
            Map<String, String> map;
            boolean useCnVideo = false;
            if (isCantonese || item.getVideoPathCn()==null || item.getVideoPathCn().isEmpty()) {
                map = qualityMap_zh;
            }
            else {
                map = qualityMap_cn;
                useCnVideo = true;
            }
            if (map!=null &&!map.isEmpty()) {
                // The saved preference is read only when the chosen map has entries; otherwise
                // crtQuality keeps its value.
                crtQuality = PrefManager_commit.getString("videoResolution", "auto");
            }
            String path = useCnVideo? item.getVideoPathCn() : item.getVideoPathHk();
            if (map.get(crtQuality) == null) {
                crtQuality = "auto";
            }
            setCusPlayerInitResolution();
            updateResolutionText();
            setVideoPath(App.getInstance().formatUrl(path), playNow, forceReload);
            // The picker is rebuilt so it lists the current map.
            createQualitySettingManager();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A numeric quality such as "720" is passed as 720; "auto" fails to parse and passes -1.
     */
    private void selectVideoResolution(){
        int selectedIndex = -1;

        try{
            selectedIndex = Integer.parseInt(crtQuality);
        }catch(Exception e){ }

        if(videoView != null){
            videoView.changeVideoResolutionSelection(selectedIndex);
        }
        updateResolutionText();
    }

    private void selectVideoByQuality(LiveFeedData data, boolean playNow) {
        selectVideoByQuality(data, playNow, false);
    }

    /**
     * 影片畫質
     *
     * @param data 直播資料
     */
    private void selectVideoByQuality(LiveFeedData data, boolean playNow, boolean fromVideoMap) {
        // Loads live playback: no signal pauses; the list mini player takes the pause button; an
        // ITVC clip with playNow just resumes; otherwise the "auto" URL from the video map loads,
        // or the map is fetched once.
        if (videoView == null || data == null) {
            return;
        }
        if(!data.hasLiveSignal()){
            videoPause();
            return;
        }

        // The list mini player owns this video, so the fragment pauses itself through its pause
        // button.
        if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()){
            if (pauseBtn!=null)
                pauseBtn.callOnClick();
            return;
        }
        if (isShowItvc && playNow) {
            videoStart();
            CLog.d("important_live", "liveStreamSuccess() called videoStart 1301");
        } else {
            if (playNow&& nowLoading!=null)
                nowLoading.setVisibility(View.VISIBLE);
            Map<String, String> map = data.getVideoMap();
            if (qlManager != null) {
                qlManager.closeSetting();
            }
            // An empty quality or a reload from a new map resets the retry count so one map fetch
            // is allowed.
            if(crtQuality == null || crtQuality.isEmpty() || fromVideoMap){
                retryCountForLiveFeedVideoMap = 0;
            }
            // The "auto" URL is always loaded; the chosen quality only sets the starting
            // resolution.
            if (map != null && !map.isEmpty()) {
                crtQuality = PrefManager_commit.getString("videoResolution", "auto");
                CLog.d("OntvPlayerFragment2","selectVideoByQuality quality: "+crtQuality);
                if (map.get(crtQuality) == null) {
                    crtQuality = "auto";
                }
                setCusPlayerInitResolution();
                // Starts only when the fragment is not paused, playNow is set and the user has not
                // paused; the load must also have succeeded before videoStart.
                boolean ok = setVideoPath(map.get("auto"), !fragIsPaused && playNow && !videoIsPausedByUser);
                if (!fragIsPaused && playNow && ok && !videoIsPausedByUser) {
                    videoStart();
                    CLog.d("important_live", "liveStreamSuccess() called videoStart 1056");
                }
                retryCountForLiveFeedVideoMap = 0;
            } else {
                // 有時videoMap = null, 沒有更新最新的影片資訊
                if (retryCountForLiveFeedVideoMap++ < 1) {
                    // Post-increment: a count of 0 passes and becomes 1, so one fetch runs. Its
                    // onCompleted calls back here with fromVideoMap false, and if the map is still
                    // empty, a count of 1 stops another fetch.
                    updateLiveFeedVideoMap();
                }
            }
            updateResolutionText();
            initStreamList();
            initChannelList();
            // The host is told about the channel change, and the skin banners reload, only when
            // the event differs from the last selected one.
            if (!data.getEventId().equals(OntvHelper.selectedEventId)) {
                if (ontvPlayerEventListener!=null) {
                    ontvPlayerEventListener.onChannelChanged(data);

                    if(ontvBannerEventListener != null) downloadSkinConfig(data);

                }
            }
            // The shared selection is updated even when no listener is set.
            OntvHelper.selectedEventId = data.getEventId();
            if (playNow) {
                shouldHeadCount = true;
                if (timerHeadCountTracking!=null) {
                    timerHeadCountTracking.start();
                }
            }
        }
    }

    /**
     * Runs on each timerTracking tick: it rebuilds a released player when allowed, then syncs
     * thumbnails, control panel, ad layer, seek bar, play/pause buttons, mini player, time labels,
     * full-screen controls and overlays from either local or Cast state.
     */
    private void videoTracking() {
        CLog.d("OntvPlayerFragment2", "videoTracking: " + hashCode());
        if (videoView != null && getView() != null) {
            Player exoPlayer = videoView.getPlayer();

            // No player while visible and attached means it was released (for example after an
            // error), so it is rebuilt unless a finished content video is configured not to
            // reload.
            if (exoPlayer == null && isVisibleOnList && isAttachedToWindow() && isAllowReloadWhenVideoFinish()) {
                if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null) {
                    selectVideoByQuality(getVideoListItem().getLiveFeedData(), shouldPlayVideo);
                    CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 1340");
                } else {
                    //on demand case
                    if (crtPath == null || crtPath.isEmpty()) {
                        if (nowLoading != null) {
                            nowLoading.setVisibility(View.GONE);
                        }
                    } else {
                        try {
                            if (autoPlay || shouldPlayVideo) {
                                if (nowLoading != null) {
                                    nowLoading.setVisibility(View.VISIBLE);
                                }
                                showThumbnailWidgets();
                                media = getMediaByPath(crtPath);
                                CLog.d("important_live", "liveStreamSuccess() called setVideoMedia 1083");
                                // Autoplays unless the user paused or the video had ended, and
                                // resumes at pauseAt.
                                setVideoMedia(media, !videoIsPausedByUser && !videoIsEnd);
                                forceSeekToCurrent();
                                loadUrchinGaIfNeeded();
                            }
                            videoIsEnd = false;
                        } catch (ParserException e) {
                            //NOP
                        }
                    }
                }
            }

            if (videoView != null) {
                videoView.getPlayer();
            }
            // Keeps a paused fragment from playing if a rebuild above started playback.
            if (fragIsPaused) {
                videoPause();
            }

            updateChromecastLayoutState();

            long progress = this.videoView.getCurrentPosition();

            // While casting, the thumbnail hides and local mute follows the receiver; a finished
            // on-demand cast shows the thumbnail and hides the controller.
            if (isCasting()) {
                hideThumbnailWidgets();
                CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 2566");
                isMuted = mCastSession.isMute();
                updateMuteState();

                if (!isMiniScreen) {
                    showControlPanel();
                }

                if (videoIsEnd && !isLive) {
                    showThumbnailWidgets();
                    hideController();
                }
            } else {
                if (isLive) {
                    //only control the fragment video when it's player is not playing videoOnListMiniPlayer
                    if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                        //do nothing
                    } else {
                        // Any live progress hides the thumbnail and shows the panel; with duration
                        // 0 and progress 0 the thumbnail shows and the panel hides.
                        if (progress > 0) {
                            hideThumbnailWidgets();
                            CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 2582");
                            showControlPanel();
                        }
                        if (progress >= duration && duration == 0) {
                            showThumbnailWidgets();
                            hideControlPanel();
                        }
                    }
                } else {
                    // On-demand at or past a known end, for example 60000 of 60000 ms, shows the
                    // thumbnail and hides the panel; any non-negative earlier position does the
                    // opposite.
                    if (progress >= duration && duration != 0) {
                        showThumbnailWidgets();
                        CLog.d("OntvPlayerFragment2", "showThumbnailWidgets() called 2594");
                        hideControlPanel();
                    } else if (progress >= 0) {
                        hideThumbnailWidgets();
                        CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 2599, progress: " + progress);
                        showControlPanel();
                    }
                }
            }

            // During an IMA ad the content controller hides and the ad layer shows, except while
            // casting or in the list mini player.
            if (videoView.isAdDisplayed() && !isCasting() && !OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                hideController();
                if (itvcLayer != null) {
                    itvcLayer.setVisibility(View.VISIBLE);
                }
            } else {
                if (itvcLayer != null) {
                    itvcLayer.setVisibility(View.GONE);
                }
            }

            View adOverlay = videoView.findViewById(R.id.exo_ad_overlay);
            if (adOverlay != null) {
                adOverlay.setVisibility(OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer() ? View.GONE : View.VISIBLE);
            }

            // Moves the seek bar only when not dragging and visible or full screen: 30000 of
            // 120000 ms gives 25. While casting, the local view is also moved to the remote
            // position.
            if (seekBar != null && !seekBarIsLocked && (isFullScreen() || isVisibleOnList)) {
                if (isCasting()) {
                    pauseAt = castingVideoPosition;
                    if (pauseAt >= 0 && castingVideoDuration >= 0) {
                        int pp = (int) (pauseAt * 100f / castingVideoDuration);
                        seekBar.setProgress(pp);
                        videoView.seekTo(pauseAt);
                    }
                } else {
                    // With duration 0 the float division gives infinity, or NaN at position 0,
                    // which the int cast turns into Integer.MAX_VALUE or 0.
                    if (duration >= 0 && videoView.getCurrentPosition() >= 0) {
                        pauseAt = videoView.getCurrentPosition();
                        int pp = (int) (pauseAt * 100f / duration);
                        seekBar.setProgress(pp);
                    }
                }

            }

            // Play and pause buttons follow the receiver while casting, otherwise the local
            // player.
            if (playBtn != null) {
                if (isCasting() && mCastSession.getRemoteMediaClient() != null) {
                    playBtn.setVisibility(mCastSession.getRemoteMediaClient().isPlaying() ? View.GONE : View.VISIBLE);
                } else {
                    playBtn.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
                }
            }

            if (pauseBtn != null) {
                if (isCasting() && mCastSession.getRemoteMediaClient() != null) {
                    pauseBtn.setVisibility(mCastSession.getRemoteMediaClient().isPlaying() ? View.VISIBLE : View.GONE);
                } else {
                    pauseBtn.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.GONE);
                }
            }

            // The mini player mirrors ad state, play state, title and mute.
            if (miniPlayerView != null) {
                miniPlayerView.updateAdLayoutVisibility(videoView.isAdDisplayed());
                miniPlayerView.updatePlayBtnStatus(videoView.isPlaying());
                if (videoView.isAdDisplayed()) {
                    miniPlayerView.updateVideoTitle(App.getInstance().getString(R.string.mini_player_playing_ads_title));
                } else if (getVideoListItem() != null) {
                    miniPlayerView.updateVideoTitle(getVideoListItem().getTitle());
                }

                miniPlayerView.updateMuteBtnStatus(isMuted);
            }

            if (currentPositionText != null) {
                if (isCasting()) {
                    // A Cast value of -1 (not known yet) shows as zero.
                    currentPositionText.setText(OntvHelper.timeFormat(Math.max(0, castingVideoPosition)));
                } else {
                    currentPositionText.setText(OntvHelper.timeFormat(videoView.getCurrentPosition()));
                }
            }

            if (durationText != null) {
                if (isCasting()) {
                    durationText.setText(OntvHelper.timeFormat(Math.max(0, castingVideoDuration)));
                } else {
                    durationText.setText(OntvHelper.timeFormat(duration));
                }
            }

            boolean isFullscreen = isFullScreen();
            Bundle bundle = getArguments();
            // The "overrideFullScreen" argument, "true" or "false", replaces the real full-screen
            // state for these controls and hides the full-screen button.
            if (bundle != null && bundle.containsKey("overrideFullScreen")) {
                isFullscreen = bundle.getString("overrideFullScreen", "false").equalsIgnoreCase("true");
                fullScreenBtn.setVisibility(View.GONE);
            }

            boolean hasNicam = hasNicam();
            // For on-demand items the language controls follow hasNicam and the up button shows
            // back in full screen.
            if (!isLive) {
                if (leftNicamContainer != null) {
                    leftNicamContainer.setVisibility(hasNicam ? View.VISIBLE : View.GONE);
                }
                if (upBtn != null) {
                    upBtn.setImageResource(isFullscreen ? R.drawable.player_bt_back : R.drawable.player_bt_up);
                }

            }

            if (leftControlRoot != null) {
                leftControlRoot.setVisibility(isFullscreen || hasNicam ? View.VISIBLE : View.GONE);
            }

            if (leftShareBtnSeparator != null) {
                leftShareBtnSeparator.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
            }


            if (leftShareBtn != null) {
                int oldVisibility = leftShareBtn.getVisibility();
                leftShareBtn.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
                // The left panel is relaid out only when the share button's visibility actually
                // changed.
                if (oldVisibility != leftShareBtn.getVisibility() && leftControlRoot != null) {
                    leftControlRoot.requestLayout();
                    leftControlRoot.invalidate();
                }
            }

            if (shareBtn != null) {
                shareBtn.setVisibility(isFullscreen || isMiniScreen ? View.GONE : View.VISIBLE);
            }

            if (channelSpinner != null) {
                channelSpinner.setVisibility(isFullscreen || isMiniScreen ? View.VISIBLE : View.GONE);
            }

            if (channelSpinnerRightTop != null) {
                channelSpinnerRightTop.setVisibility(isFullscreen || isMiniScreen ? View.GONE : View.VISIBLE);
            }

            if (backBtn != null) {
                backBtn.setVisibility(isFullscreen || showBackButton ? View.VISIBLE : View.GONE);
            }

            if (zoomBtn != null) {
                // In full screen the zoom button shows only when it is the way out of full screen;
                // otherwise it follows showMiniBtn.
                if (isFullscreen) {
                    if (isCancelFullscreenByZoomBtn) {
                        zoomBtn.setVisibility(View.VISIBLE);
                    } else {
                        zoomBtn.setVisibility(View.GONE);
                    }
                } else {
                    zoomBtn.setVisibility(showMiniBtn ? View.VISIBLE : View.GONE);
                }
            }

            // When zoom leaves full screen, or in mini mode, the full-screen and close buttons
            // hide; otherwise they show, the close button only if enabled.
            if ((isCancelFullscreenByZoomBtn && isFullscreen) || isMiniScreen) {
                if (fullScreenBtn != null) {
                    fullScreenBtn.setVisibility(View.GONE);
                }
                if (showCloseBtn && closeBtn != null) {
                    closeBtn.setVisibility(View.GONE);
                }
            } else {
                if (fullScreenBtn != null) {
                    fullScreenBtn.setVisibility(View.VISIBLE);
                }
                if (showCloseBtn && closeBtn != null) {
                    closeBtn.setVisibility(View.VISIBLE);
                }
            }

            if (resolutionBtnImage != null) {
                boolean show = qlList != null && qlList.getVisibility() == View.VISIBLE;
                resolutionBtnImage.setBackgroundResource(show ? R.drawable.bg_spinner_top_arrowdown_white : R.drawable.bg_spinner_top_arrowup_white);
            }
            if (resolutionBtn != null) {
                resolutionBtn.setVisibility(!isMiniScreen && !isCasting() ? View.VISIBLE : View.GONE);
            }

            // Overlays are checked only for on-demand content, not during ads or casting.
            if (videoView != null && !videoView.isAdDisplayed() && !isCasting() && getVideoListItem() != null && getVideoListItem().getLiveFeedData() == null) {
                showOverlayInteractiveIfNeeded(videoView.getCurrentPosition());
            }

            if (fragIsPaused) {
                videoPause();
            }
        }

    }

    /**
     * Each tick cancels the previous POST and, for live playback with head counting enabled, posts
     * one JSON record for the current event; any exception, such as missing camera data, skips
     * this tick.
     */
    private void headCountTracking() {
        if (subHeadCountLog != null) {
            subHeadCountLog.unsubscribe();
            subHeadCountLog = null;
        }

        if (isLive && shouldHeadCount) {
            try {
                VideoListItem item = getVideoListItem();
                if (item != null) {
                    LiveFeedData liveFeedData = item.getLiveFeedData();
                    // The eventId field is filled from the first camera's getEmojiId, and the name
                    // from its first title.
                    String eventId = liveFeedData.getCamera().get(0).getEmojiId();
                    String eventName = liveFeedData.getCamera().get(0).getTitle().get(0);
                    // 14 digits, year down to second; Locale.US keeps the digits ASCII.
                    String createTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                    String skinId = liveFeedData.getSkin();
                    String userId = App.getInstance().getUPDD();
                    String JSON_DATA = "{\n" +
                            "  \"eventId\": \"{eventId}\",\n" +
                            "  \"eventName\": \"{eventName}\",\n" +
                            "  \"createTime\": \"{createTime}\",\n" +
                            "  \"skinID\": \"{skinId}\",\n" +
                            "  \"userID\": \"{userId}\"\n" +
                            "}";

                    // Placeholders are replaced with JSON-escaped values, so quotes and
                    // backslashes in the values keep the JSON valid.
                    JSON_DATA = JSON_DATA.replace("{eventId}", jsonEscape(eventId))
                            .replace("{eventName}", jsonEscape(eventName))
                            .replace("{createTime}", jsonEscape(createTime))
                            .replace("{skinId}", jsonEscape(skinId))
                            .replace("{userId}", jsonEscape(userId));
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON_DATA);
                    // Sent to the head-count domain; the response is only logged.
                    subHeadCountLog = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE_HEADCOUNT_LOG).create(TvApi.class)
                            .logHeadCount("application/json", body)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    CLog.d("OntvPlayerFragment2", "POST headCountTracking onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    CLog.d("OntvPlayerFragment2", "POST headCountTracking onError");
                                }

                                @Override
                                public void onNext(String s) {
                                    CLog.d("OntvPlayerFragment2", "POST headCountTracking onNext");
                                }
                            });
                }
            } catch (Exception e) {
                //NOP
            }
        }

    }


    /**
     * Gson writes the string as a quoted JSON literal and the outer quotes are cut off: a"b
     * becomes the JSON text "a\"b", returned as a\"b. A null input returns null.
     */
    private static String jsonEscape(String value) {
        if (value == null) {
            return null;
        }
        String quoted = new Gson().toJson(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Logs one GA urchin event and one hit count per video, only for on-demand items whose
     * arguments carry a non-empty "urchinTag"; the flag is set first so a failure is not retried.
     */
    private void loadUrchinGaIfNeeded() {
        if (urchinGaIsLoaded) {
            return;
        }
        urchinGaIsLoaded = true;
        if (!isLive) {
            try {
                VideoListItem videoListItem = getVideoListItem();
                Bundle bundle = getArguments();
                if (videoListItem != null && bundle != null && !bundle.getString("urchinTag", "").isEmpty()) {
                    String urchinContent = bundle.getString("urchinContent", "");

                    // The CN path names the video when not Cantonese and one exists.
                    String urlForUrchinVideoName = videoListItem.getVideoPathHk();
                    if (!isCantonese && videoListItem.getVideoPathCn() != null && !videoListItem.getVideoPathCn().isEmpty()) {//如果video url是空的, 改用 HK url
                        urlForUrchinVideoName = videoListItem.getVideoPathCn();
                    }
                    String[] videoPathParts = urlForUrchinVideoName.split("/");
                    // Last path segment without its query, for example a/b/clip.m3u8?t=1 gives
                    // clip.m3u8, with "_cn" added when not Cantonese.
                    String videoName = videoPathParts[videoPathParts.length - 1].split("\\?")[0];
                    if (!isCantonese) {
                        videoName = videoName + "_cn";
                    }

                    String channelId = videoListItem.getChannelId();
                    OntvHelper.getChannelName(channelId);

                    boolean isOnTV = bundle.getString("urchinType", "")
                            .equalsIgnoreCase("ontv");

                    //video ptah for urchin
                    String urchinChannelId = videoListItem.getUrchinChannelId();
                    String urchinPath;
                    // With an urchin channel id the path is prefix/id/name, for example ONTV with
                    // id 12 gives /video/12/clip.m3u8; otherwise ONTV uses
                    // tag/video/channelId/name and other types tag/name.
                    if (!TextUtils.isEmpty(urchinChannelId)) {
                        // "/video" for ONTV, otherwise the urchin tag, followed by the urchin channel id and video name
                        String tagPrefix = isOnTV ? "/video" : bundle.getString("urchinTag", "");
                        urchinPath = tagPrefix + "/" + urchinChannelId + "/" + videoName;
                    } else {
                        urchinPath = isOnTV
                                ? bundle.getString("urchinTag", "") + "/video/" + channelId + "/" + videoName
                                : bundle.getString("urchinTag", "") + "/" + videoName;
                    }

                    //video title for urchin
                    String title;
                    String urchinChannelName = videoListItem.getUrchinChannelName();
                    // An urchin channel name gives "android_<name>_<title>"; otherwise the prefix
                    // comes from urchinContent, or the ONTV default when it is empty.
                    if (!TextUtils.isEmpty(urchinChannelName)) {
                        title = "android_" + urchinChannelName + "_" + App.getInstance().translate(videoListItem.getTitle());
                    } else {
                        // prefix from urchin content, or "視頻_" for ONTV when there is none
                        urchinContent = urchinContent.isEmpty()
                                ? (isOnTV ? "視頻_" : "")
                                : (urchinContent + "_");
                        title =
                                urchinContent + "影片_" + App.getInstance().translate(videoListItem.getTitle());
                    }

                    String urchinScreenName = bundle.getString("gaScreenName", "") + " "
                            + (TextUtils.isEmpty(urchinChannelId) ? channelId : urchinChannelId);

                    String category = GaHandler.getGaCatLocal(isOnTV ? "視頻_影片" : "即時新聞_影片");
                    String actionName = videoListItem.getTitle();
                    GaHandler.gaUrchin_videoEventOnly(getActivity(), urchinPath, title, urchinScreenName, category, "Play Video", actionName);

                    // An empty channel id falls back to a fixed id for the hit count.
                    String hitCountChannelId = (channelId != null && !channelId.isEmpty()) ? channelId : "498";
                    String id = videoListItem.getId();
                    // The CN id is logged when not Cantonese and one exists.
                    if (!isCantonese && videoListItem.getIdCn() != null && !videoListItem.getIdCn().isEmpty()) {
                        id = videoListItem.getIdCn();
                    }
                    String hitCountId = id;
                    // The hit-count request is sent and its result ignored.
                    RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvHitCountDomain()).create(TvApi.class)
                            .logVideoHitCount(hitCountId, "video", hitCountChannelId, "web", App.getInstance().getTimeStamp())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(String s) {
                                }
                            });

                }
            } catch (Exception e) {
                //NOP
            }
        }
    }

    // Sets the video path with the last flag defaulting to true
    private boolean setVideoPath(String s, boolean z) {
        return setVideoPath(s, z, true);
    }

    /**
     * Stores the path and releases the player; media is built only when the autoPlay field is
     * true, seeking to the live edge or to pauseAt/0. Returns true even when no media was built,
     * and false on a null path, a missing view or an exception.
     */
    private boolean setVideoPath(String _crtPath, boolean _autoPlay, boolean _restart) {
        CLog.d("yyr-debug", "OntvPlayerFragment2 setVideoPath(..) path > " + _crtPath);
        if (videoView != null && _crtPath != null) {
            try {
                crtPath = _crtPath;
                videoView.releasePlayer();
                videoIsEnd = false;
                if (autoPlay) {
                    // A restart also forgets the saved position.
                    if (_restart)
                        pauseAt = 0;
                    media = getMediaByPath(crtPath);
                    setVideoMedia(media, _autoPlay);
                    if (isLive) {
                        seekToLiveWindowIfLive();
                    } else {
                        videoView.seekTo(!_restart ? pauseAt : 0);
                    }
                    if (_autoPlay) {
                        videoIsPausedByUser = false;
                    }
                    loadUrchinGaIfNeeded();
                }
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Starts playback: an existing player resumes (live jumps to its buffered position), a missing
     * one is rebuilt from the ad or content path; while casting the receiver loads or resumes
     * instead and the local player stays paused.
     */
    private void videoStart() {
        CLog.d("OntvPlayerFragment2", "videoStart");
        // 有 cast session 就綁定 callback
        if (isCasting()) {
            addCastCallbacks();
        }
        if (videoView != null) {
            if (!isCasting()) {
                if (videoView.getPlayer() != null) { //already setup media
                    // A paused live stream skips ahead to the end of its buffer instead of
                    // replaying stale content.
                    if (isLive && !videoView.isPlaying()) {
                        videoView.seekTo(videoView.getPlayer().getBufferedPosition());
                    }
                    if (!isCasting()) videoView.start();
                    hideThumbnailWidgets();
                    CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 2992");
                } else {
                    if (autoPlay) {
                        if (nowLoading != null) nowLoading.setVisibility(View.VISIBLE);
                    }
                    showThumbnailWidgets();
                    try {
                        // Without either autoplay flag, a missing player is not rebuilt and only
                        // the thumbnail shows.
                        if (autoPlay || autoPlayOnCreate) {
                            if (isShowItvc && iResult != null) {
                                itvcMedia = new Media(Uri.parse(App.getInstance().formatUrl(iResult.getVideoPath())));
                                setVideoMedia(itvcMedia, true);
                                CLog.d("important_live", "liveStreamSuccess() called setVideoMedia 1336");
                            } else {
                                media = getMediaByPath(crtPath);
                                setVideoMedia(media, true);
                                CLog.d("important_live", "liveStreamSuccess() called setVideoMedia 1340");
                            }
                            videoView.seekTo(pauseAt);
                            // URCHIN GA
                            loadUrchinGaIfNeeded();
                        }
                    } catch (Exception ex) {
                        // empty
                    }
                }
            }
            videoIsPausedByUser = false;
            videoIsEnd = false;
            if (isCasting() && mCastSession != null && mCastSession.getRemoteMediaClient() != null
            ) {
                // Unless the receiver reports one particular player state, other media is loaded
                // at pauseAt and the same media is resumed if it is not playing.
                if (mCastSession.getRemoteMediaClient().getMediaStatus() != null
                        && mCastSession.getRemoteMediaClient().getMediaStatus().getPlayerState() != 5) {
                    if (!isSameCastVideo()) {
                        initializeCastingPosition = pauseAt;
                        loadRemoteMedia(initializeCastingPosition, true);
                    } else {
                        if (!mCastSession.getRemoteMediaClient().isPlaying()) {
                            VideoCastHelper.getInstance().playCastingVideo();
                        }
                    }
                }
                videoView.pause();
            }
        }
    }

    /**
     * Pauses locally and records the position; during an ad the position is set to 0, an unset
     * player hides the spinner, and a playing receiver is paused too.
     */
    private void videoPause() {
        CLog.d("OntvPlayerFragment2", "videoPause");
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                pauseAt = videoView.getCurrentPosition();
            }
        }
        if (videoView != null && videoView.isAdDisplayed()) {
            // 業配影片播放中時不保留播放位置
            pauseAt = 0;
        }
        // player 尚未 init
        if (videoView != null && videoView.getPlayer() == null) {
            if (nowLoading != null) nowLoading.setVisibility(View.GONE);
        }

        if (isCasting()) {
            if (mCastSession.getRemoteMediaClient() != null && !mCastSession.getRemoteMediaClient().isPaused()) {
                VideoCastHelper.getInstance().pauseCastingVideo();
            }
        }
    }

    public boolean isAttachedToWindow() {
        return videoView != null && videoView.isAttachedToWindow();
    }

    public void startByUser() {
        // no matter FRAGMENT is paused
        videoIsPausedByUser = false;
        videoStart();
    }

    public void pauseByUser() {
        videoIsPausedByUser = true;
        videoPause();
    }

    /**
     * callOnClick runs the listener without the click sound or accessibility event that
     * performClick would send.
     */
    public void pressPlayBtn() {
        if (playBtn != null) {
            playBtn.callOnClick();
        }
    }

    public void pressPauseBtn() {
        if (pauseBtn != null) {
            pauseBtn.callOnClick();
        }
    }


    // vList 在螢幕上List狀態 控制播放/暫停
    public void setIsVisibleOnList(boolean bool) {
        // Without an Activity the call is ignored and isVisibleOnList keeps its old value.
        if (getActivity() == null) return;
        if (!isVisibleOnList && bool) {
            isPauseAndBackFromResume = true;
        }
        isVisibleOnList = bool;
        if (videoView != null) {
            videoView.setIsVisibleOnList(bool);
            if (isLive) {
                // A live video owned by the list mini player stays paused here with its thumbnail.
                if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                    videoPause();
                    showThumbnailWidgets();
                    return;
                }
            }
            // Scrolling back into view resumes only if nothing else holds playback back; leaving
            // view pauses unless full screen.
            if (bool && !videoIsPausedByUser && !videoIsEnd && !fragIsPaused && shouldPlayVideo && !isServerPausedLive()) {
                CLog.d("important_live", "liveStreamSuccess() called videoStart 1380");
                videoStart();
            } else {
                if (!isFullScreen()) {
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 1673");
                }
            }
        }
    }

    /**
     * On-demand seeks 1 ms before pauseAt, or to 1 when pauseAt is 0: 5000 gives 4999 and 0 gives
     * 1. Live goes to the live window.
     */
    private void forceSeekToCurrent() {
        if (videoView == null) return;
        if (isLive) {
            seekToLiveWindowIfLive();
        } else {
            videoView.seekTo(pauseAt != 0 ? Math.max(0, pauseAt - 1) : 1);
        }
    }

    private void seekToLiveWindowIfLive() {
        if (isLive && videoView != null && videoView.getPlayer() != null) {
            // Media3 seeks to the window's default position, which for a live window is normally
            // near the live edge.
            videoView.getPlayer().seekToDefaultPosition();
        }
    }

    /**
     * Reuses the existing Media when the URI matches; the ad path and ItvcCombine are attached
     * only for an active Google ad while not casting, and cleared otherwise.
     */
    private Media getMediaByPath(String path) {
        Media mediaTemp = new Media(Uri.parse(path));
        if (media != null && media.getMediaUri().equals(mediaTemp.getMediaUri())) {
            mediaTemp = media;
        }
        if (iResult == null || !iResult.isGoogleAds() || !isShowGoogleItvc || isCasting()) {
            mediaTemp.setGoogleAdsPath(null);
            mediaTemp.setItvcCombine(null);
        } else {
            mediaTemp.setGoogleAdsPath(iResult.getVideoPath());
            mediaTemp.setItvcCombine(iResult);
        }
        return mediaTemp;
    }

    /**
     * A "vItem" JSON argument is parsed once and cached; without one the shared OntvHelper item is
     * returned, not the field.
     */
    public VideoListItem getVideoListItem() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonString = bundle.getString("vItem");
            if (jsonString != null) {
                if (vItem == null) {
                    vItem = new Gson().fromJson(jsonString, VideoListItem.class);
                }
                return vItem;
            }
        }
        return OntvHelper.getVideoPlaying();
    }

    public String getEventId() {
        if (getVideoListItem() == null || getVideoListItem().getLiveFeedData() == null) {
            return null;
        }
        return getVideoListItem().getLiveFeedData().getEventId();
    }

    // get index of current video on 頻道list
    private int getChannelIndex() {
        // Returns -1 when the list is null or no entry has the current event id.
        List<LiveFeedData> list = getLiveFeedDataList();
        String eventId = getEventId();
        int currentIndex = -1;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && list.get(i).getEventId().equals(eventId)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        return currentIndex;
    }

    public List<LiveFeedData> getLiveFeedDataList() {
        return OntvHelper.getCurrentLiveFeedDataList();
    }

    /**
     * Loads the preview thumbnail and, when the "alwaysShowItvc" argument is set or ItvcCounter
     * allows it, builds the ad manager, its zone and targeting and starts the download; otherwise
     * content starts at once.
     */
    private void initItvc(View view) {
        itvcLayer = view.findViewById(R.id.itvcLayer);
        skipText = view.findViewById(R.id.itvcSkipText);
        VideoListItem videoListItem = getVideoListItem();
        if (videoListItem != null) {
            GlideLoader.loadThumbnail_dynamicSize(preloadImage, videoListItem.getVideoThumbnail(), R.drawable.empty, null);
            CLog.d("OntvPlayerFragment2", "set preloadImage 1748 : "+ videoListItem.getVideoThumbnail());
        }
        // && binds first: the argument check and ItvcCounter.shouldLoad are alternatives.
        if (getArguments() != null && getArguments().getBoolean("alwaysShowItvc", false) || ItvcCounter.shouldLoad()) {
            if (itvcTimerTracking != null) {
                itvcTimerTracking.stop();
            }
            itvcTimerTracking = new TimerHandler(new Runnable() {
                @Override
                public void run() {
                    itvcVideoTrack();
                }
            }, 100);
            iManager = new ItvcManager(new ItvcManager.ItvcListener() {
                @Override
                public void downloadSuccess(ItvcCombine result) {
                    if (iResult == null) {
                        iResult = result;
                    }
                    onItvcDownloadComplete();
                }

                @Override
                public void downloadFail() {
                    onItvcDownloadComplete();
                }

                @Override
                public void timeOut() {
                    // A timeout counts only if content has not started playing yet.
                    if (videoView != null && videoView.getCurrentPosition() <= 0) {
                        onItvcDownloadComplete();
                    }
                }
            });
            String itvcZoneId = "";
            if (getArguments() != null) {
                itvcZoneId = getArguments().getString("itvcZoneId", "");
                // The mini-player zone argument overrides the normal one while OntvHelper has a
                // mini player fragment set.
                if(OntvMiniPlayerHelper.ontvPlayerFragment != null){
                    itvcZoneId = getArguments().getString("itvcZoneIdMini", itvcZoneId);
                }
            }
            if (itvcZoneId != null) {
                // An empty zone falls back to the live or on-demand constant; a null zone is
                // passed through unchanged.
                if (itvcZoneId.isEmpty()) {
                    if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null) {
                        itvcZoneId = AppConstant.AdValues.ITVC_ZONE_ID_LIVE_NORMAL;
                    } else {
                        itvcZoneId = AppConstant.AdValues.ITVC_ZONE_ID;
                    }
                }
            }
            iManager.setZoneId(itvcZoneId);
            if (videoListItem != null) {
                // Article id plus create time target the ad by article; otherwise the video id
                // with group tags, where groups a and b give "_a_b_".
                if (videoListItem.getArticleId() != null && !videoListItem.getArticleId().isEmpty() &&
                        videoListItem.getCreateTime() != null && !videoListItem.getCreateTime().isEmpty()) {
                    iManager.setArticleAdSec(videoListItem.getArticleId(), videoListItem.getCreateTime());
                } else if (videoListItem.getId() != null && !videoListItem.getId().isEmpty()) {
                    String tags = "";
                    if (videoListItem.getGroupList() != null) {
                        for (int i = 0; i < videoListItem.getGroupList().size(); i++) {
                            if (i == 0) {
                                tags += "_";
                            }
                            tags += videoListItem.getGroupList().get(i) + "_";
                        }
                    }
                    iManager.setVideoAdSec(videoListItem.getId(), tags);
                }
            }
            iManager.downloadItvc();
        } else {
            setVideoItem();
        }
    }

    /**
     * Picks the ad mode once the download ends: a Google ad plays with the content and starts
     * content tracking; an ITVC clip plays first with ad tracking; no result goes straight to
     * content. A destroyed view ignores the callback.
     */
    private void onItvcDownloadComplete() {
        if (getView() == null) {
            return;
        }
        if (iResult != null) {
            if (iResult.isGoogleAds()) { // Google广告
                isShowItvc = false;
                isShowGoogleItvc = true;
                // Content plays if anything already asked it to.
                shouldPlayVideo = shouldPlayVideo || autoPlay || shouldPlayAd;
                setVideoItem();
                stopItvcVideoTracking();
                startVideoTracking();
            } else { // ITVC 影片广告
                isShowItvc = true;
                isShowGoogleItvc = false;
                // Ad and content playback both follow the autoplay flags.
                shouldPlayAd = shouldPlayVideo = autoPlay || autoPlayOnCreate;
                setItvcVideo();
                startItvcVideoTracking();
                stopVideoTracking();
            }
        } else {
            onItvcResultIsNull();
        }
    }

    /**
     * Loads the ITVC clip, with a Cast start position of 0, shows the ad layer and hides the
     * controller; a bad path or missing result falls back to content.
     */
    private void setItvcVideo() {
        try {
            videoView.releasePlayer();
            itvcMedia = new Media(Uri.parse(App.getInstance().formatUrl(iResult.getVideoPath())));
            initializeItvcCastingPosition = 0;
            setVideoMedia(itvcMedia, shouldPlayAd);
            CLog.d("important_live", "liveStreamSuccess() called setVideoMedia 1500 " + shouldPlayAd);
            if (itvcLayer != null) itvcLayer.setVisibility(View.VISIBLE);
            hideController();
            isInit = true;
        } catch (Exception ex) {
            onItvcResultIsNull();
        }
    }

    /**
     * Without an ad, content plays if anything asked for it, and content tracking replaces ad
     * tracking.
     */
    private void onItvcResultIsNull() {
        isShowItvc = false;
        shouldPlayVideo = shouldPlayVideo || autoPlay || shouldPlayAd;
        setVideoItem();
        stopItvcVideoTracking();
        startVideoTracking();
    }

    private void itvcPlayerCallback(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_READY:
                if (nowLoading != null) nowLoading.setVisibility(View.GONE);
                // The start impression fires at the first ready state only.
                if (!videoIsReady) {
                    videoIsReady = true;
                    if (iResult != null && !_startImpressionIsLogged) {
                        _startImpressionIsLogged = true;
                        ArrayList<String> urls = new ArrayList<>();
                        Collections.addAll(urls, iResult.getStart());
                        impressionLog(urls);
                    }
                }
                break;
            case Player.STATE_ENDED:
                // The complete impression logs once; the current network state is recorded for
                // retryVideo, and content starts.
                if (iResult != null && !_completeIsLogged) {
                    _completeIsLogged = true;
                    ArrayList<String> urls = new ArrayList<>();
                    Collections.addAll(urls, iResult.getComplete());
                    impressionLog(urls);
                }
                if (isAutoResumeVideo() || isManualResumeVideo()) {
                    isNoNetworkWhenItvcFinish = !isNetworkAvailable();
                }
                stopItvcVideoTracking();
                startVideoItem();
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds both channel spinners from the shared live list, labelling rows as "channelName -
     * name" and selecting the playing event; the spinners are not touched when the list is null.
     */
    private void initChannelList() {
        CLog.d("OntvPlayerFragment2", "initChannelList");
        if (getLiveFeedDataList() != null) {
            channelList.clear();
            channelDropDownLabelList.clear();
            for (int i = 0; i < getLiveFeedDataList().size(); i++) {
                channelList.add(getLiveFeedDataList().get(i).getChannelName());
                channelDropDownLabelList.add(getLiveFeedDataList().get(i).getChannelName() + " - " + getLiveFeedDataList().get(i).getName());
            }
            int index = getChannelIndex();
            if (channelSpinner != null) {
                channelSpinner.setMenuList(channelList);
                channelSpinner.setDropDownLabelList(channelDropDownLabelList);
                channelSpinner.setSelectedItem(index);
            }
            if (channelSpinnerRightTop != null) {
                channelSpinnerRightTop.setMenuList(channelList);
                channelSpinnerRightTop.setDropDownLabelList(channelDropDownLabelList);
                channelSpinnerRightTop.setSelectedItem(index);
            }
            setUpSpinner(channelSpinner, channelList.size());
            setUpSpinnerRightTop(channelSpinnerRightTop, channelList, channelDropDownLabelList);
            previousChannelList = channelList;
        }
    }

    /**
     * Adds "CHn" for each non-empty signal key, numbered by position: keys a, empty, c give CH1
     * and CH3.
     */
    private void initStreamList() {
        CLog.d("OntvPlayerFragment2", "initStreamList");
        if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null) {
            streamList.clear();
            List<String> signalKeys = getVideoListItem().getLiveFeedData().getCamera().get(0).getSignalKey();
            for (int i = 0; i < signalKeys.size(); i++) {
                if (!signalKeys.get(i).isEmpty()) {
                    streamList.add(String.format("CH%d", (i + 1)));
                }
            }
            if (streamSpinner != null) {
                streamSpinner.setMenuList(streamList);
                streamSpinner.setSelectedItem(getVideoListItem().getLiveFeedData().getCrtStream());
            }
            setUpSpinner(streamSpinner, streamList.size());
        }
    }

    /**
     * Outside mini mode the drop-down opens upward by 35 dp per item, so 3 items give -105 dp; in
     * mini mode it opens 40 dp down with grey text. One item or none disables the spinner.
     */
    private void setUpSpinner(PlayerControlSpinner spinner, int listSize) {
        if (spinner != null) {
            if (isMiniScreen) {
                spinner.setDropDownVerticalOffset(App.getInstance().dpToPx(40.0));
                spinner.setMenuTextColor(Color.parseColor("#666666"));
            } else {
                spinner.setDropDownVerticalOffset(0 - App.getInstance().dpToPx(35.0) * listSize);
                spinner.setDropDownHorizontalOffset(0);
                spinner.setMenuTextColor(Color.WHITE);
            }
            spinner.setMenuTextTypeface(Typeface.BOLD);
            spinner.setDropMenuTextColor(Color.WHITE);
            if (listSize <= 1) {
                spinner.setBackgroundResource(R.drawable.empty);
                spinner.setEnabled(false);
                spinner.setClickable(false);
            } else {
                spinner.setBackgroundResource(isMiniScreen ? R.drawable.bg_spinner_bottom_arrowdown_dark : R.drawable.bg_spinner_top_arrowup_white);
                spinner.setEnabled(true);
                spinner.setClickable(true);
            }
            spinner.invalidate();
            spinner.requestLayout();
        }
    }

    /**
     * Centres the drop-down on the current label: current width 100 px, widest label 160 px and 15
     * dp at 30 px give (100 - 160 + 30) / 2 = -15.
     */
    private void setUpSpinnerRightTop(PlayerControlSpinner spinner, List<String> contents, List<String> contentsZh) {
        if (spinner != null) {
            int maxTextWidth = 0;
            if (contentsZh != null) {
                for (String eachText : contentsZh) {
                    maxTextWidth = Math.max(maxTextWidth, AppUtils.measureTextWidth(eachText));
                }
            }
            int currentSpinnerTextWidth = 0;
            try {
                int selectedPos = -1;
                for (int i = 0; i < OntvHelper.getCurrentLiveFeedDataList().size(); i++) {
                    if (OntvHelper.getCurrentLiveFeedDataList().get(i).getEventId().equals(OntvHelper.selectedEventId)) {
                        selectedPos = i;
                        break;
                    }
                }
                // When the selected event is not in the list, the feed's stored channel index
                // picks the label; any failure leaves the width at 0.
                selectedPos = selectedPos == -1 ? getVideoListItem().getLiveFeedData().getCrtChannel() : selectedPos;
                currentSpinnerTextWidth = AppUtils.measureTextWidth(contents.get(selectedPos));
            } catch (Exception ignore) {
            }
            spinner.setDropDownVerticalOffset(App.getInstance().dpToPx(40));
            spinner.setDropDownHorizontalOffset((currentSpinnerTextWidth - maxTextWidth + App.getInstance().dpToPx(15)) / 2);
            spinner.setMenuTextColor(Color.WHITE);
            spinner.setMenuTextTypeface(Typeface.BOLD);
            spinner.setDropMenuTextColor(Color.WHITE);
            if (contents.size() > 1) {
                spinner.setBackgroundResource(R.drawable.bg_spinner_right_arrowdown_white);
                spinner.setEnabled(true);
                spinner.setClickable(true);
            } else {
                spinner.setBackgroundResource(R.drawable.empty);
                spinner.setEnabled(false);
                spinner.setClickable(false);
            }
            spinner.invalidate();
            spinner.requestLayout();
        }
    }

    /**
     * Fetches the quality map for the current stream's signal key; onNext stores it on the feed
     * and rebuilds the picker, and onCompleted reloads the live video with it. Errors are dropped.
     */
    private void updateLiveFeedVideoMap() {
        if (getVideoListItem() != null && getVideoListItem().hasLiveSignal()) {
            String fmp4Signal = getVideoListItem().getLiveFeedData().getCamera().get(0).getSignalKey().get(getVideoListItem().getLiveFeedData().getCrtStream());
            if (subQualityMap != null) {
                subQualityMap.unsubscribe();
            }
            subQualityMap = OntvRequestHelper.requestVideoQualityMap(fmp4Signal)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Map<String, String>>() {
                        @Override
                        public void onCompleted() {
                            selectVideoByQuality(getVideoListItem().getLiveFeedData(), shouldPlayVideo);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Map<String, String> qualityMap) {
                            LiveFeedData liveFeedData = getVideoListItem().getLiveFeedData();
                            if (liveFeedData != null) {
                                liveFeedData.setVideoMap(qualityMap);
                                createQualitySettingManager();
                            }
                        }
                    });
        }
    }

    private boolean isServerPausedLive() {
        return getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null && getVideoListItem().getLiveFeedData().isPause();
    }

    /**
     * Switches from the ad to content: autoplay on, position 0, player released, listeners and
     * item set up again, and the ad layer and spinner hidden.
     */
    private void startVideoItem() {
        autoPlay = true;
        shouldPlayVideo = true;
        isShowItvc = false;
        pauseAt = 0;
        initializeCastingPosition = 0;
        if (videoView != null) {
            videoView.releasePlayer();
        }

        setViews();
        setVideoItem();

        if (itvcLayer != null) {
            itvcLayer.setVisibility(View.GONE);
        }
        if (nowLoading != null) {
            nowLoading.setVisibility(View.GONE);
        }
    }

    private void startItvcVideoTracking() {
        if (itvcTimerTracking != null) {
            itvcTimerTracking.start();
        }
    }

    private void stopItvcVideoTracking() {
        if (itvcTimerTracking != null) {
            itvcTimerTracking.stop();
        }
    }


    /**
     * Content tracking and head counting start and stop together.
     */
    private void startVideoTracking() {
        if (timerTracking != null) {
            timerTracking.start();
        }
        if (timerHeadCountTracking != null) {
            timerHeadCountTracking.start();
        }
    }

    private void stopVideoTracking() {
        if (timerTracking != null) {
            timerTracking.stop();
        }

        if (timerHeadCountTracking != null) {
            timerHeadCountTracking.stop();
        }
    }

    private void impressionLog(ArrayList<String> urls) {
        for (String url : urls) {
            ImpressionLog.log(url);
        }
    }

    /**
     * True only when the receiver is already playing this media, it is the media this fragment
     * last loaded, and the receiver is not in an ad.
     */
    private boolean isSameCastVideo() {
        MediaInfo selected = getMediaInfo();
        return isCasting()
                && mCastSession.getRemoteMediaClient() != null
                && mCastSession.getRemoteMediaClient().getMediaInfo() != null
                && selected != null
                && mCastSession.getRemoteMediaClient().getMediaInfo().getContentId().equalsIgnoreCase(selected.getContentId())
                && castingVideoPath != null
                && castingVideoPath.equalsIgnoreCase(mCastSession.getRemoteMediaClient().getMediaInfo().getContentId())
                && !mCastSession.getRemoteMediaClient().isPlayingAd();
    }


    /**
     * Needs the shared context, a session and a live connection.
     */
    private boolean isCasting() {
        return mCastContext != null
                && mCastSession != null && mCastSession.isConnected();
    }

    private boolean isFullScreen() {
        return getActivity() != null && getActivity() instanceof FullScreenToggleListener && ((FullScreenToggleListener) getActivity()).isFullScreen();
    }

    /**
     * True when the item has a non-empty CN path.
     */
    private boolean hasNicam() {
        return getVideoListItem() != null &&
                getVideoListItem().getVideoPathCn() != null
                && !getVideoListItem().getVideoPathCn().isEmpty();
    }

    /**
     * Runs on each itvcTimerTracking tick: keeps the ITVC clip playing when allowed, syncs Cast
     * position and mute, and updates the skip countdown, the click-through and quartile tracking.
     * Any exception is printed and the tick skipped.
     */
    private void itvcVideoTrack() {
        CLog.d("OntvPlayerFragment2", "itvcVideoTrack: " + hashCode());
        try {
            if (iResult != null) {
                if (fragIsPaused) {
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 2067");
                }
                boolean shouldPlay = shouldPlayAd
                        && isVisibleOnList
                        && !fragIsPaused
                        && !isServerPausedLive()
                        && !videoIsPausedByUser
                        && isAttachedToWindow();

                // A duration of -1 makes the clip's media be set again when on screen.
                final long countdown = videoView.getDuration();
                if (countdown == -1) {
                    if (isVisibleOnList && isAttachedToWindow()) {
                        setVideoMedia(itvcMedia, shouldPlay);
                        CLog.d("important_live", "liveStreamSuccess() called setVideoMedia 1715");
                    }

                }

                if (seekBar != null && !seekBarIsLocked && isCasting()) {
                    pauseAt = castingVideoPosition;
                    if (pauseAt >= 0 && castingVideoDuration >= 0) {
                        seekBar.setProgress((int) (pauseAt * 100f / castingVideoDuration));
                        videoView.seekTo(pauseAt);
                    }
                }

                long currentPosition = videoView.getCurrentPosition();
                if (itvcLayer != null) {
                    if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                        itvcLayer.setVisibility(View.GONE);
                    } else {
                        // The ad layer shows once the position is known, but never while the list
                        // mini player owns the video.
                        itvcLayer.setVisibility(currentPosition >= 0 ? View.VISIBLE : View.GONE);
                    }
                }
                if (currentPosition >= 0 || OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                    hideThumbnailWidgets();
                    CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 3654");
                    controllerContainer.setVisibility(View.GONE);
                }
                if (miniPlayerView != null && OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                    miniPlayerView.updateAdLayoutVisibility(true);
                    miniPlayerView.updateVideoTitle(App.getInstance().getString(R.string.mini_player_playing_ads_title));
                    miniPlayerView.updateMuteBtnStatus(isMuted);
                }
                if (isCasting()) {
                    isMuted = mCastSession.isMute();
                    updateMuteState();
                }
                updateChromecastLayoutState();

                if (shouldPlay) {
                    if (!videoView.isPlaying()) {
                        videoStart();
                        CLog.d("important_live", "liveStreamSuccess() called videoStart 2158");
                    }
                }
                // The duration must be three colon-separated numbers: "00:00:30" at 12000 ms
                // leaves 30 - 12 = 18 seconds before skipping.
                String[] hms = iResult.getDuration().split(":");

                // Seconds left before the ad may be skipped
                final long second = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]) - currentPosition / 1000L;
                // Both listeners are set again on every tick; the click either resumes a
                // user-paused clip or opens the landing link.
                itvcLayer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (mDetector.onTouchEvent(event)) {
                            return true;
                        }
                        return false;
                    }
                });
                itvcLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = iResult.getDestination();

                        try {
                            if (videoIsPausedByUser) {
                                if (playbackListener != null) {
                                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                                }
                                startByUser();
                                return;
                            }
                            // Only links with something before and after "://" are opened.
                            if (link.matches("(.+)(://)(.*)")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(browserIntent);
                                landingIsClicked = true;
                            }
                        } catch (Exception e) {
                            // Failing to open the link ends the ad and starts content.
                            stopItvcVideoTracking();
                            startVideoItem();
                        }

                    }
                });
                skipText.setVisibility(countdown >= 0 ? View.VISIBLE : View.GONE);
                if (countdown >= 0) {
                    skipText.setVisibility(View.VISIBLE);
                    // Before the countdown ends the skip text has no click handler; afterwards it
                    // skips to content.
                    if (second > 0) {
                        skipText.setText(App.getInstance().getHtmlTextWithTranslate("廣告可在" + second + "秒後跳過"));
                        skipText.setOnClickListener(null);
                    } else {
                        skipText.setText(App.getInstance().getHtmlTextWithTranslate("略過廣告"));
                        skipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (playbackListener != null) {
                                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                                }
                                if (isAutoResumeVideo() || isManualResumeVideo()) {
                                    isNoNetworkWhenItvcFinish = !isNetworkAvailable();
                                }
                                stopItvcVideoTracking();
                                startVideoItem();
                            }
                        });
                    }
                    // Quartiles fire once each against the clip duration: 20000 ms fires at 5000,
                    // 10000 and 15000 ms.
                    if (!_firstQuartileIsLogged && currentPosition >= countdown * 0.25) {
                        _firstQuartileIsLogged = true;
                        ArrayList<String> tracks = new ArrayList<>();
                        Collections.addAll(tracks, iResult.getFirstQuartile());
                        impressionLog(tracks);
                    }

                    if (!_midpointIsLogged && currentPosition >= countdown * 0.5) {
                        _midpointIsLogged = true;
                        ArrayList<String> tracks = new ArrayList<>();
                        Collections.addAll(tracks, iResult.getMidpoint());
                        impressionLog(tracks);
                    }

                    if (!_thirdQuartileLogged && currentPosition >= countdown * 0.75) {
                        _thirdQuartileLogged = true;
                        ArrayList<String> tracks = new ArrayList<>();
                        Collections.addAll(tracks, iResult.getThirdQuartile());
                        impressionLog(tracks);
                    }
                }
                if (fragIsPaused) {
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 2158");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the current feed from the shared list and compares it with a snapshot: paused or
     * no signal pauses; a new signal map or event reloads with the flipcard shown; otherwise
     * playback resumes when allowed.
     */
    public void updateLiveFeedData() {
        if (getLiveFeedDataList() != null) {
            try {
                String videoIDBeforeChange = getVideoListItem().getLiveFeedData().getEventId();
                // The signal keys are compared as JSON strings, so any change in order or content
                // counts as a new signal.
                String signalMap = new Gson().toJson(getVideoListItem().getLiveFeedData().getCamera().get(0).getSignalKey());
                OntvHelper.updateLiveFeedData(getVideoListItem().getLiveFeedData(), getLiveFeedDataList());
                Log.d("OntvPlayerFragment2", "updateLiveFeedData: asdf");
                LiveFeedData newLiveFeedData = getVideoListItem().getLiveFeedData();
                if (newLiveFeedData.isPause() || !newLiveFeedData.hasLiveSignal()) {
                    ontvPlayerEventListener.onServerPauseLiveChanged(true);
                    videoPause();
                    CLog.d("important_live", "updateLiveFeedData() called videoPause 2239");
                } else {
                    String signalMapAfterChange = new Gson().toJson(newLiveFeedData.getCamera().get(0).getSignalKey());
                    if (!signalMap.equals(signalMapAfterChange) || !videoIDBeforeChange.equals(newLiveFeedData.getEventId())) {
                        toggleFlipcardImage(true);
                        selectVideoByQuality(newLiveFeedData, shouldPlayVideo, true);
                        // Set after the reload; the next STATE_READY hides the flipcard and clears
                        // it.
                        changingLiveSignal = true;
                        return;
                    }
                    if (autoPlay && (!fragIsPaused && !videoIsPausedByUser)) {
                        videoStart();
                        CLog.d("important_live", "updateLiveFeedData() called videoStart 2245");
                    }
                    ontvPlayerEventListener.onServerPauseLiveChanged(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void toggleFlipcardImage(boolean shouldShow) {
        if (ontvPlayerEventListener != null) {
            ImageView flipcardImageView = ontvPlayerEventListener.getFlipcardImageView();
            if (flipcardImageView != null) {
                if (shouldShow) {
                    OntvHelper.showFlipcardImage(flipcardImageView, getVideoListItem().getLiveFeedData());
                } else {
                    flipcardImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rebuilds the channel spinners only when the JSON of previousChannelList differs from the
     * JSON of the shared live list.
     */
    public void notifyChannelUpdated() {
        updateLiveFeedData();
        if (!new Gson().toJson(previousChannelList).equalsIgnoreCase(new Gson().toJson(getLiveFeedDataList()))) {
            initChannelList();
        }
    }

    /**
     * Fetches the skin config for the feed's skin name and fills both banners; the parsed JSON
     * must be an array whose first element has an Android entry. Each new call cancels the
     * previous request.
     */
    public void downloadSkinConfig(final LiveFeedData liveFeedData) {
        if (subSkinConfig != null) {
            subSkinConfig.unsubscribe();
            subSkinConfig = null;
        }
        if (liveFeedData == null)
            return;
        subSkinConfig = RetrofitManager.getFullLinkObs(HttpPathUtils.concat(IpConfigIns.getConfig().getOntvLiveSkinConfigDomain(), "skins/{skinName}/config.js".replace("{skinName}", liveFeedData.getSkin()))).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (ontvBannerEventListener != null) {
                    ontvBannerEventListener.isSetBanner(false);
                }
            }

            @Override
            public void onNext(String jsonData) {
                CLog.d("OntvPlayerFragment2", "downloadSkinConfig: " + jsonData);
                final ImageView tb = ontvBannerEventListener.getTopBanner();
                final ImageView bb = ontvBannerEventListener.getBottomBanner();
                try {
                    SkinConfig[] skinConfigs = new Gson().fromJson(jsonData, SkinConfig[].class);
                    final Android config = skinConfigs[0].getAndroid().get(0);
                    String iUrl1 = config.getImage1();
                    String iUrl2 = config.getImage2();
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the impression URL, then opens the click URL; failures are
                            // swallowed.
                            try {
                                String impressionUrl = config.getImpression();
                                String clickUrl = config.getClick();
                                WebLog.getInstance().takeLog(impressionUrl);
                                Uri destination = Uri.parse(clickUrl);
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, destination);
                                // CLEAR_TOP so the opened page does not stack on an existing copy
                                // of its Activity.
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(webIntent);
                            } catch (Exception e) {
                            }
                        }
                    };
                    if (tb != null && iUrl1 != null) {
                        GlideLoader.loadThumbnail(tb, iUrl1, R.drawable.empty);
                        tb.setOnClickListener(listener);
                    }
                    if (bb != null && iUrl2 != null) {
                        GlideLoader.loadThumbnail(bb, iUrl2, R.drawable.empty);
                        bb.setOnClickListener(listener);
                    }
                    ontvBannerEventListener.isSetBanner(true);
                } catch (Exception e) {
                    CLog.d("OntvPlayerFragment2", "downloadSkinConfig: " + e);
                    ontvBannerEventListener.isSetBanner(false);
                }
            }
        });
    }

    public void setMiniScreenListener(MiniScreenListener miniScreenListener) {
        this.miniScreenListener = miniScreenListener;
    }

    public void setOntvPlayerEventListener(OntvPlayerEventListener ontvPlayerEventListener) {
        this.ontvPlayerEventListener = ontvPlayerEventListener;
    }

    public void setOntvBannerEventListener(OntvBannerEventListener ontvBannerEventListener) {
        this.ontvBannerEventListener = ontvBannerEventListener;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    /**
     * getVideoListItem returns this only when the arguments hold a "vItem" string; otherwise it
     * reads OntvHelper.getVideoPlaying().
     */
    public void setLiveFeedData(LiveFeedData liveFeedData) {
        VideoListItem vItem = new VideoListItem();
        vItem.setLiveFeedData(liveFeedData);
        this.vItem = vItem;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void toggleFullScreen() {
        if (fullScreenBtn != null)
            fullScreenBtn.callOnClick();
    }

    public void toggleMute() {
        if (muteBtn != null)
            muteBtn.callOnClick();
    }

    /**
     * True during an ITVC clip or while the player shows an IMA ad.
     */
    public boolean isPlayingAd() {
        return isShowItvc || (videoView != null && videoView.isAdDisplayed());
    }

    public long getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        // -1 when there is no player view.
        return -1;
    }

    /**
     * Seeks the receiver when casting, ignoring errors, and always the local view as well.
     */
    public void seekTo(long positionMs) {
        try {
            if (isCasting()) {
                if (mCastSession.getRemoteMediaClient()!=null){
                    mCastSession.getRemoteMediaClient().seek(positionMs);
                }
            }
        } catch (Exception e) {

        }
        if (videoView != null) {
            videoView.seekTo(positionMs);
        }
    }

    public boolean isMovingPlayerView() {
        return isMovingPlayerView;
    }

    public void setMovingPlayerView(boolean movingPlayerView) {
        isMovingPlayerView = movingPlayerView;
    }

    /**
     * Only m3u8 HK paths allow quality changes.
     */
    public boolean isSupportQualityChange() {
        return getVideoListItem() != null
                && getVideoListItem().getVideoPathHk() != null
                && getVideoListItem().getVideoPathHk().contains(".m3u8");
    }

    /**
     * "720" shows as "720p"; "auto" shows the auto label, with the current height such as "1080p"
     * on a second line when known.
     */
    private void updateResolutionText() {
        if ("auto".equalsIgnoreCase(crtQuality)) {
            if (mediaLoadDataFormat != null && mediaLoadDataFormat.height > 0) {
                setResolutionText("自動\n" + mediaLoadDataFormat.height + "p");
            } else {
                setResolutionText("自動");
            }
        } else {
            setResolutionText(crtQuality + "p");
        }
    }

    private void setResolutionText(String text) {
        try {
            if (resolutionText != null) {
                // Two-line text shrinks to 85% with negative spacing of 15%: 40 px gives 34 px and
                // -6 px.
                double textSize = getResources().getDimensionPixelSize(R.dimen.player_control_panel_text_size);
                if (text.contains("\n")) {
                    resolutionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (textSize * .85));
                    resolutionText.setLineSpacing((int) (textSize * -.15), 1);
                } else {
                    resolutionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
                    resolutionText.setLineSpacing(0, 1);
                }
                resolutionText.setText(App.getInstance().translate(text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMiniPlayerView(MiniPlayerView miniPlayerView) {
        this.miniPlayerView = miniPlayerView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers once on attach and unregisters on detach, so list mini player events are
        // received while attached.
        if (!Util.getEventBus().isRegistered(this)) { // 加入EventBus监听
            Util.getEventBus().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (Util.getEventBus().isRegistered(this)) { //移除EventBus监听
            Util.getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerMoveToListMiniPlayer(final Events.VideoMoveToListMiniPlayerEvent event) {

    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        // The chosen track's height is used while quality is "auto"; while casting only the plain
        // label shows.
        mediaLoadDataFormat = mediaLoadData.trackFormat;  // 自動選擇畫質時，可以從這裡取得當前h值
        if ("auto".equalsIgnoreCase(crtQuality) && mediaLoadDataFormat != null && mediaLoadDataFormat.height > 0) {
            String hStr = mediaLoadDataFormat.height + "p";
            CLog.d("OntvPlayerFragment2", "onDownstreamFormatChanged: " + hStr + ", " + new Gson().toJson(mediaLoadDataFormat));
            if (isCasting()) {
                setResolutionText("自動");
            } else {
                setResolutionText("自動\n" + hStr);
            }

        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.d("Gestures", "onDown: " + e.toString());
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("Gestures", "onFling: " + e1.toString() + e2.toString());
        // Screen Y grows downward, so a positive difference is a downward swipe: it hides the
        // controller and asks for the list mini player. An upward fling returns true, consuming
        // the up event so no click fires. Casting and ads ignore flings.
        if (isCasting() || isPlayingAd()) return false;
        if (e2.getY() - e1.getY() > 0) {
            hideController();
            Util.getEventBus().post(new Events.VideoMoveToListMiniPlayerEvent(300));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
        Log.d("Gestures", "onLongPress: " + e.toString());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d("Gestures", "onScroll: " + e1.toString() + e2.toString());
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        Log.d("Gestures", "onShowPress: " + e.toString());
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d("Gestures", "onSingleTapUp: " + e.toString());
        return false;
    }

    // 網絡恢復時
    void retryVideoIfNetworkResume() {
        // Network callbacks arrive off the main thread, so the check and retry run on the UI
        // thread; they only act when a retry is pending, auto resume is on and the player is full
        // screen or visibly attached.
        if (getActivity() == null)
            return;
        try {
            getActivity().runOnUiThread(() -> {
                if (isRetryVideoIfNeworkResume &&
                        getActivity() != null &&
                        isAutoResumeVideo() &&
                        (isFullScreen() ||
                                (isVisibleOnList &&
                                        isAttachedToWindow() &&
                                        !fragIsPaused)
                        ) &&
                        videoView != null) {
                    retryVideo();
                    isRetryVideoIfNeworkResume = false;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Registers once, only when auto resume is enabled; onAvailable retries any pending playback.
     */
    void registerNetworkCallback() {
        if (getActivity() == null || !isAutoResumeVideo())
            return;
        try {
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        retryVideoIfNetworkResume();
                    }
                };
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
            }
        } catch (Exception e) {
        }
    }

    void unregisterNetworkCallback() {
        if (getActivity() == null || !isAutoResumeVideo())
            return;
        try {
            if (networkCallback != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                connectivityManager.unregisterNetworkCallback(networkCallback);
                networkCallback = null;
            }
        } catch (Exception e) {
        }
    }

    boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable(getActivity());
    }
    // 播放出錯後按播放鍵時恢復播放
    private void pressPlayBtnToResumeVideo() {
        // Retries only when a manual-resume error is pending, the player reports an error, and the
        // player is full screen or visible and attached.
        if (isResumeVideoByPlayBtn &&
                videoView != null &&
                videoView.getPlayer() != null &&
                videoView.getPlayer().getPlayerError() != null &&
                (isFullScreen() || isVisibleOnList && isAttachedToWindow())) {
            isResumeVideoByPlayBtn = false;
            retryVideo();
        }
    }

    /**
     * Reads the live or on-demand flag from the news config; a missing config means false.
     */
    boolean isAutoResumeVideo() {
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }
        if (isLiveType) {
            return BasicConfigIns.getConfig().getNewsConfig().isLiveAutoResumeVideo();
        } else {
            return BasicConfigIns.getConfig().getNewsConfig().isAutoResumeVideo();

        }
    }

    boolean isManualResumeVideo() {
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }
        if (isLiveType) {
            return BasicConfigIns.getConfig().getNewsConfig().isLiveManualResumeVideo();
        } else {
            return BasicConfigIns.getConfig().getNewsConfig().isManualResumeVideo();

        }
    }
    /**
     * After an ad ended offline, the first retry restarts the content item; later ones retry the
     * player. Live playback then jumps to the live window.
     */
    void retryVideo() {
        // Retry
        if (videoView != null) {
            if (!isRetryStartVideoItem && isNoNetworkWhenItvcFinish) {
                startVideoItem();
                isRetryStartVideoItem = true;
            } else {
                videoView.retry();
            }
            if (isLive) {
                forceSeekToCurrent();

            }
        }
    }

    /**
     * A SocketTimeoutException or SocketException two levels down the cause chain gives 0;
     * otherwise no network gives 1, and anything else -1.
     */
    int getSourceException(PlaybackException error) {
        try {
                if (error.getCause()!=null &&
                        error.getCause().getCause() != null &&
                        (error.getCause().getCause() instanceof SocketTimeoutException ||
                         error.getCause().getCause() instanceof SocketException)) {
                    return 0;
                }
                if (!isNetworkAvailable()) {
                    return 1;
                }
        } catch (Exception e){
        }
        return -1;
    }

    /**
     * Parses the argument separately from getVideoListItem, since onCreate runs before vItem is
     * set; a bad JSON leaves isLiveType false.
     */
    public void setIsLiveType() {
        try {
            VideoListItem videoItem;
            String vItemStr;
            if (getArguments() != null && (vItemStr = getArguments().getString("vItem")) != null) {
                videoItem = new Gson().fromJson(vItemStr, VideoListItem.class);
            } else {
                videoItem = OntvHelper.getVideoPlaying();
            }
            isLiveType = (videoItem != null && videoItem.getLiveFeedData() != null);
        } catch (Exception e) {
        }
    }

    private void setThumbnailDurationContainerOn(final boolean isOn) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // INVISIBLE keeps the container's space when hidden.
        getView().findViewById(R.id.thumbnailDurationContainer).setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNicamSettingOnClickListener(NicamSettingController.OnClickListener nicamSettingOnClickListener) {
        this.nicamSettingOnClickListener = nicamSettingOnClickListener;
    }

    public void setOnShareListener(ContentVideoViewProvider.OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * Called after IMA ads end; any failure, such as a missing duration view, is ignored.
     */
    private void updateDuration() {
        try {
            if (videoView != null) {
                duration = videoView.getDuration();
                durationText.setText(OntvHelper.timeFormat(duration));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finished content-provider videos are not reloaded when the config says so; a missing config
     * allows reload.
     */
    boolean isAllowReloadWhenVideoFinish() {
        try {
            if (isFromContentVideoProvider && videoIsEnd && BasicConfigIns.getConfig().getNewsConfig().isStopReloadWhenContentVideoFinish()) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * A numeric quality sets the starting height, for example "720" gives 720; "auto" or any
     * non-number gives -1.
     */
    void setCusPlayerInitResolution() {
        if (videoView == null) {
            return;
        }
        int initResolutionHeight = StringManager.optInt(crtQuality, -1);
        videoView.setInitResolutionHeight(initResolutionHeight >= 0 ? initResolutionHeight : -1);
    }
}
