/*
 * Plays one video or a list of videos in a CusVideoPlayer, with a VideoListManager in charge of
 * starting, advancing and pausing. onCreate reads intent extras. When dataType is ontvList it
 * loads the cached NewsListData rows for pageId, prefixes each path with the supplied domains and
 * hands the list to the manager at the given start position. Otherwise it builds a single item
 * straight from the extras. The manager calls back onVideoStart to show the spinner and log
 * analytics, and in list mode onFocus to mark the focused article. finish stops the player and
 * requests portrait.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.cus_video.CusVideoPlayer;
import oncc.packages.custom_view.cus_video.VideoItem;
import oncc.packages.custom_view.cus_video.VideoListManager;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.newslist.NewsListData;

public class VideoActivity extends BaseActivity implements VideoListManager.OnVideoStartListener {
    private VideoListManager _videoListManager = null;
    private CusVideoPlayer _videoPlayer = null;
    private boolean _allowShare = true;
    /**
     * Nothing in the shown code assigns this flag, so the player always receives true for it, in
     * onCreate and again on every onVideoStart.
     */
    private boolean _allowNicam = true;
    private boolean _allowItvc = true;

    /**
     * Loading indicator. It becomes visible on the player's started callback and in onVideoStart,
     * and is hidden only by the prepared callback.
     */
    private View centerProg;

    /**
     * These four analytics values come from extras and may be null. onVideoStart joins them into
     * strings, where a null shows up as the text "null".
     */
    private String gaScreenName = null;
    private String urchinTag = null;
    private String urchinContent = null;
    private String sectionCode = null;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the player after rotation, since setRequestedOrientation below lets the screen
        // follow the sensor.
        setSize();
    }

    public void setSize() {
        // setSize does its own view lookup, so it also works when onCreate calls it before
        // assigning _videoPlayer itself.
        _videoPlayer = findViewById(R.id.videoPlayer);
        _videoPlayer.invalidate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        centerProg = findViewById(R.id.centerProg);
        setSize();
        _videoPlayer = findViewById(R.id.videoPlayer);

        _videoPlayer.setActivity(this);
        // The back action from the player closes the activity; the finish override below then
        // stops playback.
        _videoPlayer.setOnBackPressListener(() -> finish());

        _videoListManager = new VideoListManager(_videoPlayer);
        _videoListManager.setOnVideoStartListener(this);
        // Both flags default to true when the extra is absent.
        _allowShare = getIntent().getBooleanExtra("allowShare", true);
        _allowItvc = getIntent().getBooleanExtra("allowItvc", true);

        gaScreenName = getIntent().getStringExtra("gaScreenName");
        urchinTag = getIntent().getStringExtra("urchinTag");
        urchinContent = getIntent().getStringExtra("urchinContent");
        sectionCode = getIntent().getStringExtra("sectionCode");
        _videoPlayer.setDefaultVideoControl();
        _videoPlayer.setAllowShareVisible(_allowShare);
        _videoPlayer.set_allowNicamVisible(_allowNicam);
        // The spinner is tied to the player's load cycle: shown when a video starts loading and
        // hidden once it is prepared.
        _videoPlayer.setOnStartedCallback(new CusVideoPlayer.CusCallback() {
            @Override
            public void call() {
                VideoActivity.this.centerProg.setVisibility(View.VISIBLE);
            }
        });

        _videoPlayer.setOnPreparedCallback(new CusVideoPlayer.CusCallback() {
            @Override
            public void call() {
                VideoActivity.this.centerProg.setVisibility(View.GONE);
            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        // The null check comes first so that a missing dataType falls to the single-video branch
        // instead of throwing. The comparison ignores case.
        if (getIntent().getStringExtra("dataType") != null
                && getIntent().getStringExtra("dataType").equalsIgnoreCase("ontvList")) {
            // The focused index is passed to setDimDb, which re-runs the same pageId query.
            // Indices match only while both queries return the rows in the same order.
            _videoListManager.setOnFocusListener(new VideoListManager.OnFocusListener() {
                @Override
                public void onFocus(List<VideoItem> videoItem, int focusPostion, String focusId) {
                    setDimDb(focusPostion);
                }
            });
            String pageId = getIntent().getStringExtra("pageId");
            String videoThumbnailDomain = getIntent().getStringExtra("videoThumbnailDomain");
            String videoDomain = getIntent().getStringExtra("videoDomain");
            int position = getIntent().getIntExtra("position", 0);
            String channelNum = getIntent().getStringExtra("channelNum");

            // The start position extra indexes into this list, in the order the query returns the
            // rows.
            List<NewsListData> ontvList = DaoHelper.getDaoSession()
                    .getNewsListDataDao().queryBuilder()
                    .where(oncc.packages.NewsListDataDao.Properties.PageId.eq(pageId)).list();

            List<VideoItem> videoItems = new ArrayList<>();
            for (NewsListData ontv : ontvList) {
                String id = ontv.getArticleId();
                // HK paths are always prefixed. For example, domain "A/" and path "b.jpg" give
                // "A/b.jpg". Simplified-Chinese variants are prefixed only when the row has a
                // non-empty path, and otherwise stay "". The _cn getters must return non-null for
                // isEmpty to work.
                String videoThumbnail = videoThumbnailDomain + ontv.getVideoThumbnailPath();
                String videoPathHk = videoDomain + ontv.getVideoPath();
                String videoThumbnailCn = "";
                if (!ontv.getVideoThumbnailPath_cn().isEmpty()) {
                    videoThumbnailCn = videoThumbnailDomain + ontv.getVideoThumbnailPath_cn();
                }
                String videoPathCn = "";
                if (!ontv.getVideoPath_cn().isEmpty()) {
                    videoPathCn = videoDomain + ontv.getVideoPath_cn();
                }
                String shareLink = App.getInstance().getOntvShareLink(ontv.getVid(), ontv.getCreateTime(), channelNum);
                String title = ontv.getTitle();
                videoItems.add(new VideoItem(id, videoThumbnail, videoPathHk, videoThumbnailCn, videoPathCn, shareLink, title));
            }
            // The second argument is true here and false in the single-video branch, which is the
            // only difference in how the two modes configure ITVC.
            _videoPlayer.setAllowItvc(_allowItvc, true);
            _videoListManager.setAutoStart(true);
            _videoListManager.setAutoNext(true);
            _videoListManager.setVideoItem(videoItems, position, pageId, sectionCode);
        } else {
            _videoListManager.setOnFocusListener(null);
            List<VideoItem> videoItems = new ArrayList<>();

            String videoThumbnail = getIntent().getStringExtra("videoThumbnailPath");
            String videoPathHk = getIntent().getStringExtra("videoPath");
            String videoThumbnailCn = getIntent().getStringExtra("videoThumbnailPath_cn");
            String videoPathCn = getIntent().getStringExtra("videoPath_cn");
            String shareLink = getIntent().getStringExtra("shareLink");
            String title = getIntent().getStringExtra("title");
            // The single item has an empty id because it does not come from a database row.
            videoItems.add(new VideoItem("", videoThumbnail, videoPathHk, videoThumbnailCn, videoPathCn, shareLink, title));

            _videoPlayer.setAllowItvc(_allowItvc, false);
            _videoListManager.setAutoStart(true);
            _videoListManager.setAutoNext(true);
            _videoListManager.setVideoItem(videoItems, "", sectionCode);
        }
    }

    /**
     * Marks the article at focusPostion as read and passes its id to DimSet.setDim. focusPostion
     * must fall within the query result, otherwise get throws IndexOutOfBoundsException. setRead
     * changes only the entity loaded here.
     */
    public void setDimDb(int focusPostion) {
        String pageId = getIntent().getStringExtra("pageId");
        List<NewsListData> articleList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(pageId)).list();
        String newsId = articleList.get(focusPostion).getArticleId();
        articleList.get(focusPostion).setRead(true);
        DimSet.setDim(newsId);
    }

    @Override
    public void finish() {
        super.finish();
        // The null check covers a finish call made before onCreate assigned the player.
        if (_videoPlayer != null) _videoPlayer.stop();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pause and resume are forwarded to the manager so that playback follows the activity
        // lifecycle.
        if (_videoListManager != null) _videoListManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_videoListManager != null) _videoListManager.onPause();
    }

    @Override
    public void onVideoStart(String videoUrl, String videoUrlCn) {
        try {
            _videoPlayer.set_allowNicamVisible(_allowNicam);
            centerProg.setVisibility(View.VISIBLE);
            String videoName = videoUrl.split("/")[videoUrl.split("/").length - 1].split("\\?")[0];
            videoName = _videoPlayer.currentVideoIsPth() ? videoName + "_cn" : videoName;
            String videoLabel = _videoPlayer.currentVideoIsPth() ? videoUrlCn + "_cn" : videoUrlCn;
            GaHandler.gaLogWithVideo(VideoActivity.this, gaScreenName + " Video", urchinTag + "/content", urchinContent, "\u5373\u6642\u65b0\u805e_\u5f71\u7247", "Play video", videoName, videoLabel);
        } catch (Exception e) {
        }
    }
}
