package oncc.packages.drawerfragment_bkn.ontvRevamp.player;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.NicamSettingController;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.MiniPlayerView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig.Android;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig.SkinConfig;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.epaper.Util;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.Events;
import oncc.packages.util.HttpPathUtils;
import oncc.packages.viewholder.ContentVideoViewProvider;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Subscriber;
import rx.Subscription;

/**
 * Player fragment that tracks downstream format changes to label auto quality, and swipe gestures
 * to move the player into the list mini player.
 */
public class OntvPlayerFragment2 extends Fragment implements MediaSourceEventListener, GestureDetector.OnGestureListener {

    public interface MiniScreenListener {
        ViewGroup getMiniScreenView();
        void onScreenSizeChanged(final boolean isFullScreen);
    }

    public interface OntvPlayerEventListener {
        void onChannelChanged(final LiveFeedData item);
        void onCloseBtnClicked();
        void onServerPauseLiveChanged(final boolean isServerPauseLive);
        ImageView getFlipcardImageView();
    }

    public interface OntvBannerEventListener {
        void isSetBanner(boolean isSetBannerCBs);
        ImageView getTopBanner();
        ImageView getBottomBanner();
    }

    public interface PlaybackListener {
        void onPlayBtnClicked(OntvPlayerFragment2 fragment);
    }

    private MiniPlayerView miniPlayerView;
    private PlaybackListener playbackListener;
    private MiniScreenListener miniScreenListener;
    private OntvPlayerEventListener ontvPlayerEventListener;
    private OntvBannerEventListener ontvBannerEventListener;

    private VideoListItem vItem;
    private Format mediaLoadDataFormat;
    private CastSession mCastSession;
    private CusPlayerView videoView;
    private ImageView fullScreenBtn;
    private ImageView muteBtn;
    private TextView resolutionText;
    private TextView durationText;
    private boolean isShowItvc;
    private boolean isLive = false;
    private long duration = 0;
    private boolean fragIsPaused = false;
    private boolean videoIsEnd;
    private boolean isFromContentVideoProvider;
    private boolean isVisibleOnList = true;
    private boolean isMuted = true;
    private boolean isMovingPlayerView;

    protected String crtQuality = "auto";
    private Subscription subSkinConfig;

    /**
     * Any pending skin request is cancelled before a new one starts, so only the latest channel's
     * config can set the banners. Null data only cancels. The skin name replaces {skinName} in the
     * path, which is then joined to the configured skin domain.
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
                    // Only the first SkinConfig and its first Android entry are used. An empty
                    // array or list throws, and the catch below reports isSetBanner(false).
                    SkinConfig[] skinConfigs = new Gson().fromJson(jsonData, SkinConfig[].class);
                    final Android config = skinConfigs[0].getAndroid().get(0);
                    String iUrl1 = config.getImage1();
                    String iUrl2 = config.getImage2();
                    // Both banners share one listener. A tap logs the impression URL, then opens
                    // the click URL with a view intent. Any failure, such as a null URL or no
                    // matching activity, is swallowed, so the tap does nothing.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String impressionUrl = config.getImpression();
                                String clickUrl = config.getClick();
                                WebLog.getInstance().takeLog(impressionUrl);
                                Uri destination = Uri.parse(clickUrl);
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, destination);
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(webIntent);
                            } catch (Exception e) {
                            }
                        }
                    };
                    // Each banner is set only when both its view and its image URL exist.
                    // isSetBanner(true) is still reported when neither is set.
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

    public void setLiveFeedData(LiveFeedData liveFeedData) {
        // Wraps the feed in a new item, replacing any previous one.
        VideoListItem vItem = new VideoListItem();
        vItem.setLiveFeedData(liveFeedData);
        this.vItem = vItem;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void toggleFullScreen() {
        // Clicks the button so its own handler runs. This does nothing before the view exists.
        if (fullScreenBtn != null)
            fullScreenBtn.callOnClick();
    }

    public void toggleMute() {
        if (muteBtn != null)
            muteBtn.callOnClick();
    }

    /**
     * True when isShowItvc is set or the player view reports an ad on screen.
     */
    public boolean isPlayingAd() {
        return isShowItvc || (videoView != null && videoView.isAdDisplayed());
    }

    /**
     * -1 means there is no player view yet.
     */
    public long getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return -1;
    }

    /**
     * When casting, the receiver is seeked as well, and the local view is seeked in every case.
     * Cast errors are swallowed so the local seek still runs.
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
     * Quality change needs the HK path to be an HLS playlist, checked only by the ".m3u8"
     * substring.
     */
    public boolean isSupportQualityChange() {
        return getVideoListItem() != null
                && getVideoListItem().getVideoPathHk() != null
                && getVideoListItem().getVideoPathHk().contains(".m3u8");
    }

    /**
     * In auto mode with a known height this shows two lines, such as "自動\n720p". A fixed quality
     * shows one line, such as "480p".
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
                // Two-line text drops to 85% size with negative spacing of 15% of the size, so
                // both lines fit. For example, a 20px base gives 17px text and -3px spacing.
                // Single-line text restores the base size and zero extra spacing.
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
        // The check avoids a second register, which EventBus rejects for the same subscriber.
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
        // The format is stored even outside auto mode, so updateResolutionText can show its height
        // later. While casting, the height is left out of the label.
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
        // Ignored while casting or playing an ad. A downward fling, with e2 below e1, hides the
        // controls and posts the move-to-list-mini-player event with 300, returning false. Other
        // flings return true.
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

    ConnectivityManager.NetworkCallback networkCallback;
    private boolean isNoNetworkWhenItvcFinish;

    boolean isRetryVideoIfNeworkResume;

    // 網絡恢復時
    void retryVideoIfNetworkResume() {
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
     * At most one callback is registered, and none when auto-resume is off. An empty
     * NetworkRequest matches any network, so onAvailable fires whenever any network comes up.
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

    /**
     * Uses the same auto-resume guard as registration.
     */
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


    boolean isResumeVideoByPlayBtn;
    // 播放出錯後按播放鍵時恢復播放
    private void pressPlayBtnToResumeVideo() {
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
     * Picks the live or non-live config flag by isLiveType, which stays false until setIsLiveType
     * runs. Missing config means false.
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

    boolean isRetryStartVideoItem;
    /**
     * After the ad ended with no network, the first retry restarts the whole item, and only once.
     * Later retries call videoView.retry(). Live streams are then forced back to the current
     * position.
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
     * Returns 0 when the cause's cause is a socket timeout or socket exception, 1 when there is no
     * network, and -1 otherwise, including when the check itself throws. The socket check wins
     * over network availability.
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

    boolean isLiveType;

    /**
     * Reads the "vItem" argument as JSON, falling back to the item now playing. The item counts as
     * live when it has live feed data. A parse failure leaves isLiveType unchanged.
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
        // INVISIBLE rather than GONE keeps the container's layout space.
        getView().findViewById(R.id.thumbnailDurationContainer).setVisibility(isOn ? View.VISIBLE : View.INVISIBLE);
    }

    NicamSettingController.OnClickListener nicamSettingOnClickListener;

    public void setNicamSettingOnClickListener(NicamSettingController.OnClickListener nicamSettingOnClickListener) {
        this.nicamSettingOnClickListener = nicamSettingOnClickListener;
    }

    ContentVideoViewProvider.OnShareListener onShareListener;

    public void setOnShareListener(ContentVideoViewProvider.OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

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
     * Reload is refused only when all three hold: opened from the content video provider, the
     * video has ended, and the config flag is set. A missing config is caught and allows reload.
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

    void setCusPlayerInitResolution() {
        if (videoView == null) {
            return;
        }
        // A negative result is passed as -1. A quality such as "720" sets a 720p starting height.
        int initResolutionHeight = StringManager.optInt(crtQuality, -1);
        videoView.setInitResolutionHeight(initResolutionHeight >= 0 ? initResolutionHeight : -1);
    }
}
