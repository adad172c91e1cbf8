/*
 * Holds one article's body text with its section code, share link and id, and turns a view count
 * that arrives later into display text. setViewCount must be called before getViewCountStr can
 * return anything. Until then, and whenever the count fails its checks, the text is empty.
 */
package oncc.packages.viewholder.bean;

import android.text.TextUtils;

import oncc.packages.common.StringManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.util.AppUtils;

public class ContentDate {
    private String sectionCode;
    private String content;
    private String fbShareLink;
    /**
     * False until setViewCount runs, and nothing in this class sets it back, so getViewCountStr
     * stays empty before a count has been delivered.
     */
    private boolean isReadyToDisplay = false;
    private String articleId;
    private String viewCount;
    private String isTotalHitFilter;

    public ContentDate(String content, String sectionCode, String fbShareLink, String articleId) {
        this.content = content;
        this.sectionCode = sectionCode;
        this.fbShareLink = fbShareLink;
        this.articleId = articleId;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFbShareLink() {
        return fbShareLink;
    }

    public void setFbShareLink(String fbShareLink) {
        this.fbShareLink = fbShareLink;
    }

    public String getArticleId() {
        return AppUtils.nullToEmpty(articleId);
    }

    /**
     * Returns text only when viewCount is non-empty, is not "-1", has been delivered, and parses
     * to a value strictly above the configured minimum. The minimum is 0 when the config or its
     * news config is absent. Example: with a minimum of 100, "100" gives empty text and "101"
     * gives formatted text. Any exception also leaves the text empty.
     */
    public String getViewCountStr() {
        String viewCountStr = "";
        try {
            if (!TextUtils.isEmpty(viewCount) && !viewCount.equals("-1") && isReadyToDisplay) {
                // -100 is the fallback handed to optInt; it never passes the comparison against
                // the default minimum of 0.
                int viewCountInt = StringManager.optInt(viewCount, -100);
                int minViewCount = BasicConfigIns.getConfig() != null
                        && BasicConfigIns.getConfig().getNewsConfig() != null ? BasicConfigIns.getConfig()
                        .getNewsConfig().getOdnMinViewCount() : 0;
                if (viewCountInt > minViewCount) {
                    viewCountStr = AppUtils.getContentViewCountText(viewCountInt);
                }

            }
        } catch (Exception ignored) {
        }
        return viewCountStr;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
        // Marks the count ready even for a null or empty value; getViewCountStr still rejects
        // those.
        this.isReadyToDisplay = true;
    }

    public void setIsTotalHitFilter(String isTotalHitFilter) {
        this.isTotalHitFilter = isTotalHitFilter;
    }

    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }
}
