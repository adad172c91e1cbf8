package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import java.util.HashMap;
import java.util.Map;
import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NicamStatus;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.QualitySettingManager;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_commit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * ONTV Player
 */
public class OntvPlayerFragment2 extends Fragment implements MediaSourceEventListener, GestureDetector.OnGestureListener{


    private View nowLoading;
    private CusPlayerView videoView;


    private TextView thumbnailDurationText;
    private ImageView preloadImage, playIcon;
    private ImageView pauseBtn;

    private Subscription subQualityMap;
    private Map<String, String> qualityMap_zh = new HashMap<>();
    private Map<String, String> qualityMap_cn = new HashMap<>();
    private TextView caption;
    private int retryCountForLiveFeedVideoMap = 0;
    private QualitySettingManager qlManager;
    protected String crtQuality = "auto";

    private boolean autoPlay;
    private boolean autoPlayOnCreate;
    private boolean fragIsPaused = false;
    private boolean isShowItvc = false;
    private boolean isInit = false;
    private boolean isLive = false;
    private boolean shouldPlayVideo;
    public boolean isCantonese = NicamStatus.isCantonese();
    private OntvPlayerEventListener ontvPlayerEventListener;
    private boolean shouldHeadCount = false;

    private TimerHandler timerHeadCountTracking; // 偵測播放中的點播影片, 累積線上人數
    private OntvBannerEventListener ontvBannerEventListener;
    private OverlayInteractiveManager overlayInteractiveManager;
    private ThemeManager themeManager;
    private boolean videoIsPausedByUser;

    public interface OntvPlayerEventListener {
        ImageView getFlipcardImageView();

        void onChannelChanged(LiveFeedData data);

        void onCloseBtnClicked();

        void onServerPauseLiveChanged(boolean paused);
    }

    /**
     * 設定影片, 分為直播與點播
     */
    private void setVideoItem() {
        // The controller is not shown while casting.
        if (!isCasting()) showController();
        VideoListItem vItem = getVideoListItem();
        if (vItem==null)
            return;
        isInit = true;
        // An item counts as live exactly when it carries live feed data.
        isLive = vItem.getLiveFeedData()!=null;
        CLog.d("OntvPlayerFragment2","setVideoItem "+isLive);
        if (isLive) {
            // 直播裝置
            LiveFeedData data = vItem.getLiveFeedData();
            // load thumbnail
            if (preloadImage!=null) {
                // The thumbnail comes from the first camera, keyed by the current stream.
                String thumbnail = data.getCamera().get(0).getThumbnail().get(vItem.getLiveFeedData().getCrtStream());
                // The timestamp makes each URL differ, so Glide's URL-keyed cache does not return
                // an older frame.
                String url = thumbnail + "?t=" + App.getInstance().getTimeStamp();
                GlideLoader.loadThumbnail_dynamicSize(
                        (ImageView) preloadImage,
                        url,
                        R.drawable.android_play_bg,
                        null);
                CLog.d("OntvPlayerFragment2","set preloadImage 1221 : "+vItem.getLiveFeedData().getCamera().get(0).getThumbnail().get(vItem.getLiveFeedData().getCrtStream()));
            }
            if (playIcon!=null)
                playIcon.setImageResource(themeManager.getPlayIcon());
            if (caption!=null && getArguments()!=null) {
                // Missing camera or title entries throw here, leaving the caption unchanged.
                try {
                    caption.setVisibility(getArguments().getBoolean("showCaption", true) ? View.VISIBLE : View.GONE);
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
                        (ImageView) preloadImage,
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
        // Control panel stays visible unless the argument is set; showCaption defaults to true.
        if (getArguments()!=null && getArguments().getBoolean("hideControlPanelOnCreate", false)) {
            hideControlPanel();
            CLog.d("OntvPlayerFragment2","hideControlPanel 1238");
        }
        // 是否自動播放
        if (autoPlayOnCreate) {
            hideThumbnailWidgets();
            CLog.d("OntvPlayerFragment2","hideThumbnailWidgets() called 2324");
        }
        if (thumbnailDurationText!=null) {
            // Duration is scaled by 1000 before formatting, e.g. 90 becomes 90000.
            thumbnailDurationText.setText(OntvHelper.timeFormat(vItem.getDuration()*1000));
        }
        updateMuteState();
    }

    private void selectVideoByLang(VideoListItem vItem, boolean playNow) {
        if (videoView == null || vItem == null)
            return;
        if (autoPlay&& nowLoading!=null)
            nowLoading.setVisibility(View.VISIBLE);
        String path;
        // Cantonese always uses the HK path; otherwise the CN path is used when non-empty, else
        // HK.
        if (isCantonese) path = vItem.getVideoPathHk();
        else {
            if (vItem.getVideoPathCn()!=null && !vItem.getVideoPathCn().isEmpty())
                path = vItem.getVideoPathCn();
            else
                path = vItem.getVideoPathHk();
        }
        timerHeadCountTracking.stop();
        if (overlayInteractiveManager != null) {
            // With no current item the overlay download gets an empty id.
            String vId = "";
            if (getVideoListItem() != null) {
                vId = getVideoListItem().getId();
            }
            overlayInteractiveManager.download(vId);
        }
        if (isSupportQualityChange()) {
            // Quality maps are fetched only while both are empty. The HK map is requested first,
            // then the CN map only if a CN path exists. Completion and error both continue to
            // selectVideoByQuality, so playback proceeds with whichever maps were filled.
            if (qualityMap_zh.isEmpty() && qualityMap_cn.isEmpty() ) {
                // Cancels an earlier request so its callback cannot select a video a second time.
                if (subQualityMap != null)
                    subQualityMap.unsubscribe();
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
            setVideoPath(App.getInstance().formatUrl(path), playNow);
        }
    }

    private void selectVideoByQuality(VideoListItem item, boolean playNow) {
        selectVideoByQuality(item, playNow,true);
    }

    private void selectVideoByQuality(VideoListItem item, boolean playNow, boolean forceReload) {
        try {
            Map<String, String> map;
            boolean useCnVideo = false;
            // The zh map and HK path go together; the cn map and CN path are used only when not
            // Cantonese and a CN path exists.
            if (isCantonese || item.getVideoPathCn()==null || item.getVideoPathCn().isEmpty()) {
                map = qualityMap_zh;
            }
            else {
                map = qualityMap_cn;
                useCnVideo = true;
            }
            // The saved resolution is read only when the map has entries; otherwise the previous
            // crtQuality is kept.
            if (map!=null &&!map.isEmpty()) {
                crtQuality = PrefManager_commit.getString("videoResolution", "auto");
            }
            String path = useCnVideo? item.getVideoPathCn() : item.getVideoPathHk();
            // A quality missing from the map falls back to "auto".
            if (map.get(crtQuality) == null) {
                crtQuality = "auto";
            }
            setCusPlayerInitResolution();
            updateResolutionText();
            setVideoPath(App.getInstance().formatUrl(path), playNow, forceReload);
            createQualitySettingManager();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectVideoResolution(){
        int selectedIndex = -1;

        try{
            // Non-numeric qualities such as "auto" leave the index at -1.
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
        if (videoView == null || data == null) {
            return;
        }
        // Without a live signal the player is paused and nothing else is set up, including the
        // loading indicator and head count.
        if(!data.hasLiveSignal()){
            videoPause();
            return;
        }

        // While the list mini player is playing, this player's pause button is clicked and the
        // stream is not loaded.
        if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()){
            if (pauseBtn!=null)
                pauseBtn.callOnClick();
            return;
        }
        // With isShowItvc and playNow the current player is resumed without reloading any path.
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
            // A call coming from a refreshed video map, or with no quality chosen yet, gets a
            // fresh refresh allowance.
            if(crtQuality == null || crtQuality.isEmpty() || fromVideoMap){
                retryCountForLiveFeedVideoMap = 0;
            }
            if (map != null && !map.isEmpty()) {
                crtQuality = PrefManager_commit.getString("videoResolution", "auto");
                CLog.d("OntvPlayerFragment2","selectVideoByQuality quality: "+crtQuality);
                if (map.get(crtQuality) == null) {
                    crtQuality = "auto";
                }
                setCusPlayerInitResolution();
                // The stream always loads the "auto" entry of the video map; crtQuality only feeds
                // the player's initial resolution. Playback is requested only when the fragment is
                // not paused, playNow is set and the user has not paused, and videoStart follows
                // only if setVideoPath returned true.
                boolean ok = setVideoPath(map.get("auto"), !fragIsPaused && playNow && !videoIsPausedByUser);
                if (!fragIsPaused && playNow && ok && !videoIsPausedByUser) {
                    videoStart();
                    CLog.d("important_live", "liveStreamSuccess() called videoStart 1056");
                }
                retryCountForLiveFeedVideoMap = 0;
            } else {
                // 有時videoMap = null, 沒有更新最新的影片資訊
                if (retryCountForLiveFeedVideoMap++ < 1) {
                    // Post-increment allows one refresh per run of empty maps: 0 < 1 refreshes and
                    // leaves 1, so later empty maps do nothing until the counter is reset here, at
                    // success, or by a call with fromVideoMap.
                    updateLiveFeedVideoMap();
                }
            }
            updateResolutionText();
            initStreamList();
            initChannelList();
            // onChannelChanged fires only when the event differs from the shared selectedEventId,
            // which is then overwritten below, so the same event never fires twice in a row.
            // getEventId() must not be null here. Skin config is downloaded only when both
            // listeners are set.
            if (!data.getEventId().equals(OntvHelper.selectedEventId)) {
                if (ontvPlayerEventListener!=null) {
                    ontvPlayerEventListener.onChannelChanged(data);

                    if(ontvBannerEventListener != null) downloadSkinConfig(data);

                }
            }
            OntvHelper.selectedEventId = data.getEventId();
            // Head counting starts only for calls that play immediately.
            if (playNow) {
                shouldHeadCount = true;
                if (timerHeadCountTracking!=null) {
                    timerHeadCountTracking.start();
                }
            }
        }
    }

}
