/*
 * Shows a keyword-filtered video list on top of OntvPlayerListActivityV2. It reads a keyword id
 * and keyword text from the launching intent and fetches each page with
 * OntvRequestHelper.requestVideoKeywordList. It also sends keyword-specific analytics names. A
 * video id under INTENT_PREVIOUS_VIDEO_KEY is used to look up a previous video through OntvHelper,
 * and that entry is cleared when the activity is destroyed.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.List;

import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.videolist.VideoGroup;

import rx.Observable;

public class OntvPlayerKeywordListActivity extends OntvPlayerListActivityV2 {
    public static final String INTENT_PREVIOUS_VIDEO_KEY = "INTENT_PREVIOUS_VIDEO_KEY";

    private String keywordId, keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so they are already set if the parent's
        // onCreate calls processChannel or the analytics hooks.
        keywordId = getIntent().getStringExtra("keywordId");
        keyword = getIntent().getStringExtra("keyword");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected Observable<List<VideoGroup.MultiMediaRecordList.Video>> processChannel(String nextId) {
        // The keyword id picks the list and nextId is passed through unchanged for paging.
        return OntvRequestHelper.requestVideoKeywordList(keywordId, nextId);
    }

    @Override
    protected void loadUrchinGa() {
        // Logs only once menu data and vItem exist. For example, an urchin tag "tv" gives the page
        // "tv/keywordlist".
        if (getMenuData() != null && vItem != null) {
            String page = getMenuData().urchin_tag + "/keywordlist";
            String title = getMenuData().urchin_content + "_關鍵字列表";
            GaHandler.gaLogWithScreenName(this, getMenuData().ga_screenName + " Keyword List", page, title, "關鍵字列表", "Finish loading", keywordId, keyword);
        }
    }

    @Override
    protected void loadUrchinGaLoadMore() {
        if (getMenuData() != null && vItem != null) {
            // The load-more page adds the keyword id. For example, tag "tv" and id "k1" give
            // "tv/keywordlist/k1/load_more".
            String page = getMenuData().urchin_tag + "/keywordlist/" + keywordId + "/load_more";
            String title = getMenuData().urchin_content + "_關鍵字列表_" + keyword + "_延伸";
            String screenName = getMenuData().ga_screenName + " keyword List Load More";
            String category = GaHandler.getGaCatLocal("關鍵字列表延伸");
            GaHandler.gaUrchin_eventOnly(this, page, title, screenName, category, "Finish loading", "延伸");
        }
    }

    public String getKeyword() {
        return keyword;
    }


    public String getKeywordId() {
        return keywordId;
    }

    @Nullable
    public VideoListItem getPreviousVideo() {
        return OntvHelper.getPreviousVideo(getVideoId());
    }

    /**
     * Falls back to "" when there are no extras or the key is absent, so the OntvHelper calls
     * always get a non-null id.
     */
    private String getVideoId() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            return getIntent().getExtras().getString(INTENT_PREVIOUS_VIDEO_KEY, "");
        } else {
            return "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the stored previous-video entry for this id once the screen is gone.
        OntvHelper.clearPreviousVideo(getVideoId());
    }
}
