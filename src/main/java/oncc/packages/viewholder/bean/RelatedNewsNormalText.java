/*
 * Bundles one related article with the section code to preload, a hot-event name and a top-ten
 * flag, all fixed at construction. The flag field keeps its leading underscore, which is why its
 * getter is named is_hasTopTen.
 */
package oncc.packages.viewholder.bean;

import oncc.packages.jsondata.newsrelated.RelatedArticle;

/**
 * One related article row under an article.
 */
public class RelatedNewsNormalText {
    private String preloadSectionCode;
    private RelatedArticle relatedArticle;
    private String hotEventName;
    private boolean _hasTopTen;

    public RelatedNewsNormalText(String preloadSectionCode, RelatedArticle relatedArticle, String hotEventName, boolean hasTopTen) {
        this.preloadSectionCode = preloadSectionCode;
        this.relatedArticle = relatedArticle;
        this.hotEventName = hotEventName;
        this._hasTopTen = hasTopTen;
    }

    public String getPreloadSectionCode() {
        return preloadSectionCode;
    }

    public RelatedArticle getRelatedArticle() {
        return relatedArticle;
    }

    public String getHotEventName() {
        return hotEventName;
    }

    public boolean is_hasTopTen() {
        return _hasTopTen;
    }
}
