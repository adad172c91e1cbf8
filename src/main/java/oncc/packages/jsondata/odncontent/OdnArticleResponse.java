/*
 * One page of OdnArticle results with paging metadata kept as strings. Only hasNext gets a boolean
 * helper, while hasPrevious and totalFound stay raw.
 */
package oncc.packages.jsondata.odncontent;

import android.text.TextUtils;

import java.util.List;

@SuppressWarnings("unused")
public class OdnArticleResponse {
    private List<OdnArticle> articles;
    private String hasNext;
    private String hasPrevious;
    private String totalFound;

    public List<OdnArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<OdnArticle> articles) {
        this.articles = articles;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public String getHasPrevious() {
        return hasPrevious;
    }

    public void setHasPrevious(String hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    public String getTotalFound() {
        return totalFound;
    }

    public void setTotalFound(String totalFound) {
        this.totalFound = totalFound;
    }

    /**
     * True only for the text "true" in any case: "TRUE" gives true, and "1" or "yes" give false.
     * Null or empty text returns false before equalsIgnoreCase runs.
     */
    public boolean hasNextPage() {
        return !TextUtils.isEmpty(this.hasNext) && this.hasNext.equalsIgnoreCase("true");
    }
}
