package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.media3.common.ParserException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.cast.framework.CastSession;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.NicamStatus;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.custom_view.cus_video.MiniPlayerView;
import oncc.packages.drawerfragment_bkn.importLiveVideo.PlayerControlSpinner;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Player fragment that listens to media source events and gestures; videoTracking refreshes its
 * controls from player or cast state.
 */
public class OntvPlayerFragment2 extends Fragment implements
        MediaSourceEventListener, GestureDetector.OnGestureListener{
    private boolean autoPlay;
    private View backBtn;
    private PlayerControlSpinner channelSpinner;
    private PlayerControlSpinner channelSpinnerRightTop;
    private View closeBtn;
    private TextView currentPositionText;
    private TextView durationText;
    private ImageView fullScreenBtn;
    private View itvcLayer;
    private View leftControlRoot;
    private View leftNicamContainer;
    private View leftShareBtn;
    private View leftShareBtnSeparator;
    private CastSession mCastSession;
    private MiniPlayerView miniPlayerView;
    private View nowLoading;
    private ImageView pauseBtn;
    private ImageView playBtn;
    private RecyclerView qlList;
    private View resolutionBtn;
    private View resolutionBtnImage;
    private SeekBar seekBar;
    private boolean seekBarIsLocked;
    private ImageView shareBtn;
    private boolean shouldPlayVideo;
    private ImageView upBtn;
    private boolean videoIsEnd;
    private boolean videoIsPausedByUser;
    private CusPlayerView videoView;
    private ImageView zoomBtn;
    private boolean isLive = false;
    private String crtPath = "";
    private long pauseAt = 0L;
    private long duration = 0L;
    private boolean fragIsPaused = false;
    private boolean isVisibleOnList = true;
    private boolean urchinGaIsLoaded = false;

    private boolean showBackButton = false;
    private boolean shouldHeadCount = false;
    private boolean isMuted = true;

    private boolean isMiniScreen = false;
    private boolean showCloseBtn = false;
    private boolean showMiniBtn = false;

    private boolean isCancelFullscreenByZoomBtn = false;

    public boolean isCantonese = NicamStatus.isCantonese();

    private long castingVideoPosition = -1L;
    private long castingVideoDuration = -1L;

    private Media media;

    private Subscription subHeadCountLog;

    /**
     * Syncs the player and control widgets with the current state; it does nothing until the view
     * exists.
     */
    private void videoTracking() {
        CLog.d("OntvPlayerFragment2", "videoTracking: " + hashCode());
        if (videoView != null && getView() != null) {
            Player exoPlayer = videoView.getPlayer();

            // Reloads only when no player exists and the fragment is on screen in the list,
            // attached, and allowed to reload after finishing.
            if (exoPlayer == null && isVisibleOnList && isAttachedToWindow() && isAllowReloadWhenVideoFinish()) {
                if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null) {
                    // Live items pick their stream by quality; items without live feed data fall
                    // through to the on-demand path.
                    selectVideoByQuality(getVideoListItem().getLiveFeedData(), shouldPlayVideo);
                    CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 1340");
                } else {
                    //on demand case
                    if (crtPath == null || crtPath.isEmpty()) {
                        // With no on-demand path there is nothing to load, so the spinner is
                        // hidden.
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
                                // Playback starts at once only when the user has not paused and
                                // the video has not ended; otherwise the media is only prepared.
                                setVideoMedia(media, !videoIsPausedByUser && !videoIsEnd);
                                forceSeekToCurrent();
                                loadUrchinGaIfNeeded();
                            }
                            // Cleared on every reload attempt with a path, even when neither
                            // autoPlay nor shouldPlayVideo started one.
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
            // Checked here and again at the end of the pass, so a paused fragment ends the pass
            // paused whatever the steps in between started, including setVideoMedia above.
            if (fragIsPaused) {
                videoPause();
            }

            updateChromecastLayoutState();

            long progress = this.videoView.getCurrentPosition();

            if (isCasting()) {
                hideThumbnailWidgets();
                CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 2566");
                // While casting, mute state follows the cast session, not the local player.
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
                        // For live streams, any progress counts as started: the thumbnail goes and
                        // the controls appear.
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
                    // On demand, reaching a known, nonzero duration shows the thumbnail again; any
                    // other non-negative position shows the controls.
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

            // The ITVC layer shows only while an ad plays locally; casting or the list mini player
            // hides it.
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
                // The ad overlay is hidden while the list mini player owns playback.
                adOverlay.setVisibility(OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer() ? View.GONE : View.VISIBLE);
            }

            // Skipped while seekBarIsLocked is set, and unless the player is fullscreen or on
            // screen in the list.
            if (seekBar != null && !seekBarIsLocked && (isFullScreen() || isVisibleOnList)) {
                if (isCasting()) {
                    pauseAt = castingVideoPosition;
                    if (pauseAt >= 0 && castingVideoDuration >= 0) {
                        // Progress is a 0 to 100 percentage, e.g. 30000 ms of 120000 ms gives 25;
                        // the casting branch uses the remote position and duration.
                        int pp = (int) (pauseAt * 100f / castingVideoDuration);
                        seekBar.setProgress(pp);
                        // While casting, the local player is moved to the remote position as well.
                        videoView.seekTo(pauseAt);
                    }
                } else {
                    if (duration >= 0 && videoView.getCurrentPosition() >= 0) {
                        pauseAt = videoView.getCurrentPosition();
                        int pp = (int) (pauseAt * 100f / duration);
                        seekBar.setProgress(pp);
                    }
                }

            }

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
                    // Casting position and duration start at -1 until known, so they are clamped
                    // to 0 for display.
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
            // The string argument "true", in any case, forces the fullscreen layout and any other
            // value forces the normal one; either way the fullscreen button is hidden.
            if (bundle != null && bundle.containsKey("overrideFullScreen")) {
                isFullscreen = bundle.getString("overrideFullScreen", "false").equalsIgnoreCase("true");
                fullScreenBtn.setVisibility(View.GONE);
            }

            boolean hasNicam = hasNicam();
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
                // The container is re-laid out only when the share button's visibility actually
                // changes, not on every pass.
                int oldVisibility = leftShareBtn.getVisibility();
                leftShareBtn.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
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

            // The fullscreen button is hidden in mini mode, and in fullscreen after the zoom
            // button cancelled it; the close button follows only when showCloseBtn is set.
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
                // The arrow points down while the quality list is open.
                boolean show = qlList != null && qlList.getVisibility() == View.VISIBLE;
                resolutionBtnImage.setBackgroundResource(show ? R.drawable.bg_spinner_top_arrowdown_white : R.drawable.bg_spinner_top_arrowup_white);
            }
            if (resolutionBtn != null) {
                resolutionBtn.setVisibility(!isMiniScreen && !isCasting() ? View.VISIBLE : View.GONE);
            }

            // The interactive overlay is checked only for on-demand items, i.e. those without live
            // feed data, with no ad showing and no casting.
            if (videoView != null && !videoView.isAdDisplayed() && !isCasting() && getVideoListItem() != null && getVideoListItem().getLiveFeedData() == null) {
                showOverlayInteractiveIfNeeded(videoView.getCurrentPosition());
            }

            if (fragIsPaused) {
                videoPause();
            }
        }

    }

    /**
     * Posts a JSON head count for the first camera of a live item; it runs only when isLive and
     * shouldHeadCount are both set.
     */
    private void headCountTracking() {
        // Only one head-count request is kept: any pending one is cancelled before a new one is
        // built, and it stays cancelled when the live and head-count conditions fail.
        if (subHeadCountLog != null) {
            subHeadCountLog.unsubscribe();
            subHeadCountLog = null;
        }

        if (isLive && shouldHeadCount) {
            // Any exception in the lookups below, such as an item without live feed data, an empty
            // camera or title list, or a null field, ends the attempt without posting.
            try {
                VideoListItem item = getVideoListItem();
                if (item != null) {
                    LiveFeedData liveFeedData = item.getLiveFeedData();
                    String eventId = liveFeedData.getCamera().get(0).getEmojiId();
                    String eventName = liveFeedData.getCamera().get(0).getTitle().get(0);
                    // Locale.US keeps the 14-digit timestamp in ASCII digits whatever the device
                    // locale.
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

                    // Placeholders are replaced as plain text, so values go into the JSON as they
                    // are.
                    JSON_DATA = JSON_DATA.replace("{eventId}", eventId)
                            .replace("{eventName}", eventName)
                            .replace("{createTime}", createTime)
                            .replace("{skinId}", skinId)
                            .replace("{userId}", userId);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON_DATA);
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
     * Sends GA urchin tracking and a hit count for an on-demand item; it needs a non-empty
     * urchinTag argument.
     */
    private void loadUrchinGaIfNeeded() {
        // The flag is set before any work, so tracking is attempted at most once per fragment,
        // even when the item is live or an exception ends the attempt early.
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

                    String urlForUrchinVideoName = videoListItem.getVideoPathHk();
                    if (!isCantonese && videoListItem.getVideoPathCn() != null && !videoListItem.getVideoPathCn().isEmpty()) {//如果video url是空的, 改用 HK url
                        urlForUrchinVideoName = videoListItem.getVideoPathCn();
                    }
                    String[] videoPathParts = urlForUrchinVideoName.split("/");
                    // Takes the last path segment without its query, e.g. ".../v/clip.mp4?t=1"
                    // gives "clip.mp4"; non-Cantonese adds "_cn", giving "clip.mp4_cn".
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
                    if (!TextUtils.isEmpty(urchinChannelId)) {
                        // "/video" for ONTV, otherwise the urchin tag, followed by the urchin channel id and video name
                        String tagPrefix = isOnTV ? "/video" : bundle.getString("urchinTag", "");
                        // With urchin channel id "12" and name "clip.mp4", ONTV gives
                        // "/video/12/clip.mp4".
                        urchinPath = tagPrefix + "/" + urchinChannelId + "/" + videoName;
                    } else {
                        // Without an urchin channel id, ONTV paths add "/video/" and the channel
                        // id after the tag; other paths are just the tag plus "/" plus the video
                        // name.
                        urchinPath = isOnTV
                                ? bundle.getString("urchinTag", "") + "/video/" + channelId + "/" + videoName
                                : bundle.getString("urchinTag", "") + "/" + videoName;
                    }

                    //video title for urchin
                    String title;
                    String urchinChannelName = videoListItem.getUrchinChannelName();
                    if (!TextUtils.isEmpty(urchinChannelName)) {
                        title = "android_" + urchinChannelName + "_" + App.getInstance().translate(videoListItem.getTitle());
                    } else {
                        // prefix from urchin content, or "視頻_" for ONTV when there is none
                        urchinContent = urchinContent.isEmpty()
                                ? (isOnTV ? "視頻_" : "")
                                : (urchinContent + "_");
                        // With urchin content "abc" this gives "abc_影片_" plus the translated
                        // title; with none, ONTV gives "視頻_影片_" and others just "影片_".
                        title =
                                urchinContent + "影片_" + App.getInstance().translate(videoListItem.getTitle());
                    }

                    // Screen name is the gaScreenName argument, a space, then the urchin channel
                    // id, or the channel id when that is empty.
                    String urchinScreenName = bundle.getString("gaScreenName", "") + " "
                            + (TextUtils.isEmpty(urchinChannelId) ? channelId : urchinChannelId);

                    String category = GaHandler.getGaCatLocal(isOnTV ? "視頻_影片" : "即時新聞_影片");
                    String actionName = videoListItem.getTitle();
                    GaHandler.gaUrchin_videoEventOnly(getActivity(), urchinPath, title, urchinScreenName, category, "Play Video", actionName);

                    // A fixed channel id is sent when the item has none, so the hit-count call
                    // always carries a channel.
                    String hitCountChannelId = (channelId != null && !channelId.isEmpty()) ? channelId : "498";
                    String id = videoListItem.getId();
                    if (!isCantonese && videoListItem.getIdCn() != null && !videoListItem.getIdCn().isEmpty()) {
                        id = videoListItem.getIdCn();
                    }
                    String hitCountId = id;
                    // The result is ignored: the empty callbacks mean a failed hit count is
                    // neither logged nor retried.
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

}
