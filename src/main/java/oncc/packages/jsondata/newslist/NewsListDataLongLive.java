/*
 * Builds a NewsListDataLongLive list row from a FocusNews item by copying fields across and
 * filling inherited NewsListData fields. Optional author and thumbnail values become empty strings
 * instead of null, and the video and 360 fields are always blank. The thumbnail path is built from
 * the item's own section folder, while the content script path is built from the section argument
 * the caller passes in.
 */
package oncc.packages.jsondata.newslist;

import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;

public class NewsListDataLongLive extends NewsListData {

    /**
     * A static factory that sets fields directly on a new instance. Position and pageId come from
     * the caller, and the rest of the fields come from focusNews, which must not be null.
     */
    public static NewsListDataLongLive createNewsListDataLongData(FocusNews focusNews, String section, int position, String pageId) {
        NewsListDataLongLive newsListData = new NewsListDataLongLive();
        newsListData.pageId = pageId;
        newsListData.position = position;
        newsListData.pubDate = focusNews.getPubDate();
        newsListData.title = focusNews.getTitle();
        // A null or empty author name or title becomes "" so later display code never receives
        // null here.
        newsListData.authorname = focusNews.getAuthorName() != null && !focusNews.getAuthorName().isEmpty() ? focusNews.getAuthorName() : "";
        newsListData.authortitle = focusNews.getAuthorTitle() != null && !focusNews.getAuthorTitle().isEmpty() ? focusNews.getAuthorTitle() : "";
        // When a thumbnail exists, the path is the App folder for focusNews's own section,
        // followed by "/bkn/" and the thumbnail path; for example, a folder F and a thumbnail
        // a.jpg give F/bkn/a.jpg. Otherwise the path is "".
        newsListData.thumbnail = focusNews.getThumbnailPath() != null && !focusNews.getThumbnailPath().isEmpty() ? App.getInstance().getSectionFolder(focusNews.getSection()) + "/bkn/" + focusNews.getThumbnailPath() : "";
        newsListData.editTime = focusNews.getEditTime();
        // Every comma is removed from the section text; a null section would throw
        // NullPointerException here.
        newsListData.section = focusNews.getSection().replace(",", "");
        newsListData.articleId = focusNews.getArticleId();
        // This row type never carries video or 360 media, so those fields are set to empty strings
        // rather than left null.
        newsListData.videoPath = "";
        newsListData.videoThumbnailPath = "";
        // Only the first subsection's name is used; a null or empty array gives "".
        if (focusNews.getSubSection() != null && focusNews.getSubSection().length > 0) {
            newsListData.subSection = focusNews.getSubSection()[0].getName();
        } else {
            newsListData.subSection = "";
        }
        newsListData.modTime = focusNews.getModTime();
        newsListData._360uuid = "";
        newsListData.enable360 = "";
        // Uses the section parameter, not focusNews's section, and turns every ".html" in the link
        // into ".js". For example, the section news and the link /a/b.html give news/bkn/a/b.js. A
        // null link throws NullPointerException.
        newsListData.contentJs = section + "/bkn" + focusNews.getLink().replace(".html", ".js");
        // 999 is passed to optInt as the fallback value for the thumbnail count.
        newsListData.thumbnailCount = StringManager.optInt(focusNews.getThumbnailCount(), 999);
        newsListData.iconId = focusNews.getIconId();
        newsListData.iconColor = focusNews.getIconColor();
        // Always uses the adapter's normal row type, whatever the content of the source item.
        newsListData.type = NewsListAdapter.TYPE_NORMAL;
        newsListData.district = focusNews.getDistrict();
        newsListData.themeColor = focusNews.getThemeColor();
        newsListData.divType = focusNews.getDivType();
        newsListData.isTotalHitFilter = focusNews.isTotalHitFilter();
        return newsListData;
    }
}
