package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import oncc.packages.R;
import oncc.packages.cast.VideoCastHelper;
import oncc.packages.common.ItvcCounter;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.drawerfragment_bkn.importLiveVideo.PlayerControlSpinner;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.Camera;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.log.CLog;

public class OntvPlayerFragment2 extends Fragment implements
        MediaSourceEventListener, GestureDetector.OnGestureListener {

    private final List<String> channelList = new ArrayList<>();
    private final List<String> channelDropDownLabelList = new ArrayList<>();
    private final List<String> streamList = new ArrayList<>();
    private CusPlayerView videoView;
    private Media media;
    private Media itvcMedia;
    private boolean autoPlay;
    private boolean autoPlayOnCreate;
    private VideoListItem vItem;
    private boolean isLive = false;
    private String crtPath = "";
    private long pauseAt = 0;
    // 生命週期相關
    private boolean fragIsPaused = false;
    private boolean isVisibleOnList = true;
    private boolean videoIsPausedByUser; // user tap pause btn
    private boolean videoIsEnd;
    private boolean shouldPlayVideo;
    private CastSession mCastSession;
    private PlayerControlSpinner channelSpinner;
    private PlayerControlSpinner channelSpinnerRightTop;
    private PlayerControlSpinner streamSpinner;
    private ImageView pauseBtn;
    private ImageView playBtn;
    private View nowLoading;
    private ItvcManager iManager;
    private ItvcCombine iResult;
    private View itvcLayer;
    private TextView skipText;
    private ImageView preloadImage;
    private boolean isShowItvc;
    private boolean isShowGoogleItvc;
    private boolean shouldPlayAd;
    private boolean isInit;
    private TimerHandler itvcTimerTracking;
    private boolean isPauseAndBackFromResume;
    private List<String> previousChannelList;
    private boolean videoIsReady = false;
    private boolean isMiniScreen = false;
    private long initializeCastingPosition = -1;
    private long initializeItvcCastingPosition = -1;
    private boolean isNoNetworkWhenItvcFinish;
    // video info 資訊
    private List<LiveFeedData> liveFeedDataList;
    private boolean _startImpressionIsLogged;
    private boolean _completeIsLogged;

    private boolean setVideoPath(String _crtPath, boolean _autoPlay, boolean _restart) {
        CLog.d("yyr-debug", "OntvPlayerFragment2 setVideoPath(..) path > " + _crtPath);
        if (videoView != null && _crtPath != null) {
            try {
                crtPath = _crtPath;
                videoView.releasePlayer();
                videoIsEnd = false;
                // This checks the field autoPlay, not _autoPlay. When it is false, only crtPath is
                // stored and the player is released, with no media set, yet the method still
                // returns true.
                if (autoPlay) {
                    if (_restart)
                        pauseAt = 0;
                    media = getMediaByPath(crtPath);
                    setVideoMedia(media, _autoPlay);
                    if (isLive) {
                        seekToLiveWindowIfLive();
                    } else {
                        // A non-live video resumes at pauseAt unless _restart is set. Live video
                        // instead jumps to the player's default position in the live window.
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

    private void videoStart() {
        CLog.d("OntvPlayerFragment2", "videoStart");
        // 有 cast session 就綁定 callback
        if (isCasting()) {
            addCastCallbacks();
        }
        if (videoView != null) {
            if (!isCasting()) {
                if (videoView.getPlayer() != null) { //already setup media
                    if (isLive && !videoView.isPlaying()) {
                        // A paused live stream is moved to its buffered edge before restarting,
                        // instead of resuming at an old point.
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
                        // With no player yet, the ITVC ad media takes priority over the main video
                        // when an ITVC result is to be shown.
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
            // While casting, the remote player is driven instead, and the local view is paused so
            // it does not play alongside it.
            if (isCasting() && mCastSession != null && mCastSession.getRemoteMediaClient() != null
            ) {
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

    private void videoPause() {
        CLog.d("OntvPlayerFragment2", "videoPause");
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
                // pauseAt is only updated when the video was actually playing, so pausing an
                // already paused video keeps the earlier position.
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
        // Without an activity the call is ignored, and isVisibleOnList keeps its old value.
        if (getActivity() == null) return;
        // A change from hidden to visible is recorded before the flag is overwritten.
        if (!isVisibleOnList && bool) {
            isPauseAndBackFromResume = true;
        }
        isVisibleOnList = bool;
        if (videoView != null) {
            videoView.setIsVisibleOnList(bool);
            if (isLive) {
                // A live stream yields to a list mini player that is already playing. The early
                // return skips the start and pause logic below.
                if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                    videoPause();
                    showThumbnailWidgets();
                    return;
                }
            }
            // Playback resumes only when every pause reason is cleared; any one of them leads to
            // the else branch.
            if (bool && !videoIsPausedByUser && !videoIsEnd && !fragIsPaused && shouldPlayVideo && !isServerPausedLive()) {
                CLog.d("important_live", "liveStreamSuccess() called videoStart 1380");
                videoStart();
            } else {
                // In full screen the video keeps playing even when it is reported off the list.
                if (!isFullScreen()) {
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 1673");
                }
            }
        }
    }

    private void forceSeekToCurrent() {
        if (videoView == null) return;
        if (isLive) {
            seekToLiveWindowIfLive();
        } else {
            // The target always differs from pauseAt by one: 5000 seeks to 4999, 1 seeks to 0, and
            // 0 seeks to 1, so the seek never lands exactly on the saved position.
            videoView.seekTo(pauseAt != 0 ? Math.max(0, pauseAt - 1) : 1);
        }
    }

    private void seekToLiveWindowIfLive() {
        if (isLive && videoView != null && videoView.getPlayer() != null) {
            videoView.getPlayer().seekToDefaultPosition();
        }
    }

    private Media getMediaByPath(String path) {
        Media mediaTemp = new Media(Uri.parse(path));
        // Reuse the existing Media when the URI matches so its state carries over. The ad fields
        // below are still rewritten on that reused instance.
        if (media != null && media.getMediaUri().equals(mediaTemp.getMediaUri())) {
            mediaTemp = media;
        }
        // Google ad data is attached only for a Google-ads result, while isShowGoogleItvc is set
        // and nothing is casting. Otherwise both ad fields are cleared.
        if (iResult == null || !iResult.isGoogleAds() || !isShowGoogleItvc || isCasting()) {
            mediaTemp.setGoogleAdsPath(null);
            mediaTemp.setItvcCombine(null);
        } else {
            mediaTemp.setGoogleAdsPath(iResult.getVideoPath());
            mediaTemp.setItvcCombine(iResult);
        }
        return mediaTemp;
    }

    public VideoListItem getVideoListItem() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String jsonString = bundle.getString("vItem");
            if (jsonString != null) {
                // The item is parsed from arguments once and cached. Later calls return the cached
                // object even if the arguments change.
                if (vItem == null) {
                    vItem = new Gson().fromJson(jsonString, VideoListItem.class);
                }
                return vItem;
            }
        }
        // With no arguments or no "vItem" key, fall back to the globally playing video.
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
        List<LiveFeedData> list = getLiveFeedDataList();
        String eventId = getEventId();
        // Returns -1 when the list is null or no entry matches the current event id.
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

    private void initItvc(View view) {
        itvcLayer = view.findViewById(R.id.itvcLayer);
        skipText = view.findViewById(R.id.itvcSkipText);
        VideoListItem videoListItem = getVideoListItem();
        if (videoListItem != null) {
            GlideLoader.loadThumbnail_dynamicSize(preloadImage, videoListItem.getVideoThumbnail(), R.drawable.empty, null);
            CLog.d("OntvPlayerFragment2", "set preloadImage 1748 : "+ videoListItem.getVideoThumbnail());
        }
        // && binds tighter than ||, so ads load either when the alwaysShowItvc argument is true or
        // when ItvcCounter.shouldLoad() is true, whatever the arguments are.
        if (getArguments() != null && getArguments().getBoolean("alwaysShowItvc", false) || ItvcCounter.shouldLoad()) {
            // Stop any earlier timer before replacing it, so two trackers never run at once.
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
                    // Only the first successful result is kept; later results still trigger
                    // completion but do not replace it.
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
                    // A timeout only gives up on the ad while playback has not advanced past
                    // position 0.
                    if (videoView != null && videoView.getCurrentPosition() <= 0) {
                        onItvcDownloadComplete();
                    }
                }
            });
            String itvcZoneId = "";
            if (getArguments() != null) {
                itvcZoneId = getArguments().getString("itvcZoneId", "");
                // When a mini player fragment exists, the mini zone id is used, falling back to
                // the normal one.
                if(OntvMiniPlayerHelper.ontvPlayerFragment != null){
                    itvcZoneId = getArguments().getString("itvcZoneIdMini", itvcZoneId);
                }
            }
            if (itvcZoneId != null) {
                // An empty zone id picks the live zone for live feed items and the default zone
                // otherwise.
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
                // Article id plus create time take precedence; the video id with group tags is
                // used only when either of them is missing.
                if (videoListItem.getArticleId() != null && !videoListItem.getArticleId().isEmpty() &&
                        videoListItem.getCreateTime() != null && !videoListItem.getCreateTime().isEmpty()) {
                    iManager.setArticleAdSec(videoListItem.getArticleId(), videoListItem.getCreateTime());
                } else if (videoListItem.getId() != null && !videoListItem.getId().isEmpty()) {
                    String tags = "";
                    if (videoListItem.getGroupList() != null) {
                        // Tags are wrapped in underscores: groups ["a", "b"] give "_a_b_", and an
                        // empty list gives "".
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

    private void onItvcDownloadComplete() {
        // Ignore late ad callbacks once the fragment's view is gone.
        if (getView() == null) {
            return;
        }
        if (iResult != null) {
            if (iResult.isGoogleAds()) { // Google广告
                isShowItvc = false;
                isShowGoogleItvc = true;
                // Google ads are played through the main media, so the main video is prepared here
                // and can only be switched on, not off.
                shouldPlayVideo = shouldPlayVideo || autoPlay || shouldPlayAd;
                setVideoItem();
                stopItvcVideoTracking();
                startVideoTracking();
            } else { // ITVC 影片广告
                isShowItvc = true;
                isShowGoogleItvc = false;
                // ITVC video ads overwrite both flags from the autoplay settings and play before
                // the main video.
                shouldPlayAd = shouldPlayVideo = autoPlay || autoPlayOnCreate;
                setItvcVideo();
                startItvcVideoTracking();
                stopVideoTracking();
            }
        } else {
            onItvcResultIsNull();
        }
    }

    private void setItvcVideo() {
        try {
            videoView.releasePlayer();
            itvcMedia = new Media(Uri.parse(App.getInstance().formatUrl(iResult.getVideoPath())));
            // Casting of the ad always starts from the beginning.
            initializeItvcCastingPosition = 0;
            setVideoMedia(itvcMedia, shouldPlayAd);
            CLog.d("important_live", "liveStreamSuccess() called setVideoMedia 1500 " + shouldPlayAd);
            if (itvcLayer != null) itvcLayer.setVisibility(View.VISIBLE);
            hideController();
            isInit = true;
        } catch (Exception ex) {
            // Any failure preparing the ad falls back to the main video.
            onItvcResultIsNull();
        }
    }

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
                // The start impression is sent on the first READY only, and at most once per
                // fragment, since the shown code never resets the flag.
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
                if (iResult != null && !_completeIsLogged) {
                    _completeIsLogged = true;
                    ArrayList<String> urls = new ArrayList<>();
                    Collections.addAll(urls, iResult.getComplete());
                    impressionLog(urls);
                }
                // Record whether the network was down when the ad finished, for the resume paths.
                if (isAutoResumeVideo() || isManualResumeVideo()) {
                    isNoNetworkWhenItvcFinish = !isNetworkAvailable();
                }
                stopItvcVideoTracking();
                // The main video starts as soon as the ITVC ad ends.
                startVideoItem();
                break;
            default:
                break;
        }
    }

    private void initChannelList() {
        CLog.d("OntvPlayerFragment2", "initChannelList");
        if (getLiveFeedDataList() != null) {
            channelList.clear();
            channelDropDownLabelList.clear();
            for (int i = 0; i < getLiveFeedDataList().size(); i++) {
                channelList.add(getLiveFeedDataList().get(i).getChannelName());
                channelDropDownLabelList.add(getLiveFeedDataList().get(i).getChannelName() + " - " + getLiveFeedDataList().get(i).getName());
            }
            // May be -1 when the current event is not in the feed list; it is passed to both
            // spinners as is.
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
            // This stores a reference to channelList, not a copy, so the next clear() on
            // channelList also empties previousChannelList.
            previousChannelList = channelList;
        }
    }

    private void initStreamList() {
        CLog.d("OntvPlayerFragment2", "initStreamList");
        if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null) {
            streamList.clear();
            // Only the first camera's signal keys are used. Labels keep the key's position and
            // skip empty keys, so ["a", "", "b"] gives "CH1", "CH3".
            List<String> signalKeys = ((Camera) getVideoListItem().getLiveFeedData().getCamera().get(0)).getSignalKey();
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

    private void setUpSpinner(PlayerControlSpinner spinner, int listSize) {
        if (spinner != null) {
            if (isMiniScreen) {
                spinner.setDropDownVerticalOffset(App.getInstance().dpToPx(40.0));
                spinner.setMenuTextColor(Color.parseColor("#666666"));
            } else {
                // In full screen the menu opens upward by 35dp per item; for example, 3 items give
                // an offset of minus 105dp, converted to px.
                spinner.setDropDownVerticalOffset(0 - App.getInstance().dpToPx(35.0) * listSize);
                spinner.setDropDownHorizontalOffset(0);
                spinner.setMenuTextColor(Color.WHITE);
            }
            spinner.setMenuTextTypeface(Typeface.BOLD);
            spinner.setDropMenuTextColor(Color.WHITE);
            // With one item or none, the spinner shows no arrow and cannot be opened.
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

}
