/*
 * Creates a sticky header row that carries a list of video items for a section.
 */
package oncc.packages.jsondata.newslist;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;

import java.util.List;

import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;

/**
 * Implementing the sticky headers library's StickyHeader interface marks instances as headers that
 * the library's layout manager can pin while the list scrolls.
 */
public class NewsListDataSticky extends NewsListData implements StickyHeader {

    public static NewsListDataSticky createNewsListData(List<VideoListItem> videoListItem, String section) {
        NewsListDataSticky newsListData = new NewsListDataSticky();
        // The "video" push list type, the section stored as pageId and the video list are the only
        // fields this factory sets; all other inherited fields keep their defaults.
        newsListData.pushListType = "video";
        newsListData.pageId = section;
        // The caller's list is stored by reference, so changes made to it later are visible
        // through this row.
        newsListData.videoList = videoListItem;
        return newsListData;
    }
}
