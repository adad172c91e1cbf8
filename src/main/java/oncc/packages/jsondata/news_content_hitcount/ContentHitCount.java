/*
 * Wraps a related article together with a section code. Every getter other than getArticle
 * forwards to that article, so one built with a null article throws a NullPointerException from
 * those getters.
 */
package oncc.packages.jsondata.news_content_hitcount;

import oncc.packages.common.StringManager;
import oncc.packages.jsondata.newsrelated.RelatedArticle;

/**
 * One most-read article row under an article; its rank is the article's list position.
 */
public class ContentHitCount {
    private RelatedArticle article;
    private String sectionCode;

    public ContentHitCount(RelatedArticle article, String sectionCode) {
        this.article = article;
        this.sectionCode = sectionCode;
    }

    public RelatedArticle getArticle() {
        return article;
    }

    public String getTitle() {
        return article.getTitle();
    }

    public String getPubDate() {
        return article.getPubDate();
    }

    public String getEditTime() {
        return article.getEditTime();
    }

    public String getThumbnailPath() {
        return article.getThumbnail();
    }

    public int getPosition() {
        return article.getPosition();
    }

    /**
     * True when the article's video value is non-empty after StringManager.optString; isHasVr
     * below runs the same test on the 360 file value.
     */
    public boolean isHasVideo() {
        return !StringManager.optString(article.getVideo()).isEmpty();
    }

    public boolean isHasVr() {
        return !StringManager.optString(article.getFile360()).isEmpty();
    }
}
