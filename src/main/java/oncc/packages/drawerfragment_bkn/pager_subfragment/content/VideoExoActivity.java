/*
 * Hosts a video player fragment, OntvPlayerFragment2, in playerContainer and records the current
 * item in OntvHelper before every fragment swap. The Bundle passes only player settings. initData
 * builds vList either from one JSON-encoded VideoListItem in the vItem extra or from cached
 * NewsListData rows for pageId. It marks the chosen item as playing and then shows the player. As
 * the registered VideoParent, the activity answers requestNextVideo by moving to the next item in
 * vList or finishing. Registration with OntvHelper is set in initData and onResume and cleared in
 * onPause.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.VideoAutoPlayHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.ItvcFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.jsondata.newslist.NewsListData;

public class VideoExoActivity extends BaseActivity implements OntvHelper.VideoParent {

    /**
     * Holds the fragment most recently placed in playerContainer; the swap guard checks it.
     */
    private Fragment crtFragment = null;
    /**
     * List order is play order. requestNextVideo finds the current item here by id.
     */
    private ArrayList<VideoListItem> vList = null;
    /**
     * Set only in the single-item branch, and only when the extra is the string "true" in any
     * case.
     */
    private boolean alwaysShowItvc = false;
    private boolean showCaption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_video_player);
        initData();
    }

    private void initData() {
        showCaption = getIntent().getBooleanExtra("showCaption", false);
        // Registered before any fragment exists, so callbacks from the first player reach this
        // activity.
        OntvHelper.registerParent(this);
        vList = new ArrayList<>();
        if (getIntent() != null) {
            // Any dataType other than ontvList takes the single-item path.
            if (!StringManager.optString(getIntent().getStringExtra("dataType")).equalsIgnoreCase("ontvList")) {
                String jString = StringManager.optString(getIntent().getStringExtra("vItem"));
                alwaysShowItvc = StringManager.optString(getIntent().getStringExtra("alwaysShowItvc")).equalsIgnoreCase("true");
                try {
                    // If parsing throws, the stack trace is printed and no player fragment is
                    // added.
                    VideoListItem item = new Gson().fromJson(jString, VideoListItem.class);
                    vList.add(item);
                    OntvHelper.setVideoPlaying(item);
                    toPlayerFragment();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            } else {
                String pageId = StringManager.optString(getIntent().getStringExtra("pageId"));
                String videoThumbnailDomain = StringManager.optString(getIntent().getStringExtra("videoThumbnailDomain"));
                String videoDomain = StringManager.optString(getIntent().getStringExtra("videoDomain"));
                int position = getIntent().getIntExtra("position", 0);
                String channelNum = StringManager.optString(getIntent().getStringExtra("channelNum"));

                List<NewsListData> ontvList = DaoHelper.getDaoSession()
                        .getNewsListDataDao().queryBuilder()
                        .where(NewsListDataDao.Properties.PageId.eq(pageId)).list();
                for (NewsListData ontv : ontvList) {
                    String id = ontv.getArticleId();
                    String videoThumbnail = videoThumbnailDomain + ontv.getVideoThumbnailPath();
                    String videoPathHk = videoDomain + ontv.getVideoPath();
                    // Only the HK thumbnail and path are always prefixed with their domains. The
                    // CN path stays "" when the row has none, and section is always empty.
                    String videoPathCn = ontv.getVideoPath_cn().isEmpty() ? "" : videoDomain + ontv.getVideoPath_cn();
                    String shareLink = App.getInstance().getOntvShareLink(ontv.getVid(), ontv.getCreateTime(), channelNum);
                    String title = ontv.getTitle();
                    VideoListItem item = new VideoListItem();
                    item.setId(id);
                    item.setVideoThumbnail(videoThumbnail);
                    item.setVideoPathHk(videoPathHk);
                    item.setVideoPathCn(videoPathCn);
                    item.setShareLink(shareLink);
                    item.setTitle(title);
                    item.setSection("");
                    vList.add(item);
                }
                try {
                    // If position lies outside vList, get throws. The catch prints the stack trace
                    // and no player fragment is added.
                    OntvHelper.setVideoPlaying(vList.get(position));
                    toPlayerFragment();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration lasts only while the activity is in the foreground and is restored in
        // onResume.
        OntvHelper.registerParent(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OntvHelper.registerParent(this);
    }


    @Override
    public void notifyChannelUpdate(String channel) {

    }

    @Override
    public void notifyVideoPlaying() {

    }

    @Override
    public void notifyItvcCompleteToPlayer() {

    }

    private void toItvcFragment() {
        try {
            if (!(crtFragment instanceof ItvcFragment) || (crtFragment.isAdded())) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("alwaysShowItvc", alwaysShowItvc);
                crtFragment = new ItvcFragment();
                crtFragment.setArguments(bundle);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                ft.replace(R.id.playerContainer, crtFragment).commit();
            }
        } catch (Exception ignored) {
        }
    }


    private void toPlayerFragment() {

        String urchinTag = "";
        String gaScreenName = "";
        if (getIntent() != null) {
            urchinTag = StringManager.optString(getIntent().getStringExtra("urchinTag"));
            gaScreenName = StringManager.optString(getIntent().getStringExtra("gaScreenName"));
        }

        try {
            // Builds a new player unless crtFragment is an OntvPlayerFragment2 that is not yet
            // attached, meaning a swap of the same kind is still pending. Once attached, the
            // fragment is replaced by a fresh one, so each new item gets a new player.
            if (!(crtFragment instanceof OntvPlayerFragment2) || (crtFragment.isAdded())) {
                Bundle bundle = new Bundle();
                bundle.putInt("controllerId", R.layout.player_controller_archive);
                bundle.putInt("parentContainerId", R.id.playerFrame);
                bundle.putString("urchinType", "news");
                bundle.putString("urchinTag", urchinTag);
                bundle.putString("gaScreenName", gaScreenName);
                // The "autoPlay" key is written twice. Bundle keeps only the later boolean from
                // VideoAutoPlayHelper.shouldAutoPlay, which replaces this string.
                bundle.putString("autoPlay", "true");
                bundle.putString("section", "");
                bundle.putString("overrideFullScreen", "true");
                bundle.putBoolean("showCaption", showCaption);
                bundle.putBoolean("autoPlayOnCreate", true);
                bundle.putBoolean("autoPlay", VideoAutoPlayHelper.shouldAutoPlay());

                crtFragment = new OntvPlayerFragment2();
                crtFragment.setArguments(bundle);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                // commit is asynchronous, which is why a fragment created here can still report
                // isAdded false on an immediate second call.
                ft.replace(R.id.playerContainer, crtFragment).commit();
            }
        } catch (Exception ignored) {
        }
    }



    @Override
    public void requestNextVideo(boolean swOn) {
        try {
            VideoListItem item = OntvHelper.getVideoPlaying();
            if (item != null) {
                for (int i = 0; i < vList.size(); i++) {
                    if (vList.get(i).getId().equalsIgnoreCase(item.getId())) {
                        if (i + 1 < vList.size()) {
                            VideoListItem nextItem = vList.get(i + 1);
                            OntvHelper.setVideoPlaying(nextItem);
                            toPlayerFragment();
                            return;
                        }
                    }
                }
                finish();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
