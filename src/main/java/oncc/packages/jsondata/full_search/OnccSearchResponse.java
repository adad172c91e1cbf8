/*
 * Models one page of a full-search response: a record count, previous and next page flags, and a
 * list of FullSearchOnccArticle entries. Every scalar field arrives as a string, and hasNextPage
 * turns the next-page string into a boolean for callers that page through results.
 */
package oncc.packages.jsondata.full_search;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OnccSearchResponse {
    /**
     * The total is a string, so callers must parse it before doing arithmetic with it.
     */
    @SerializedName("totalRecords")
    private String totalRecords;
    @SerializedName("hasPrevious")
    private String hasPrevious;
    @SerializedName("hasNext")
    private String hasNext;
    @SerializedName("articles")
    private ArrayList<FullSearchOnccArticle> articles;

    public String getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }

    public String getHasPrevious() {
        return hasPrevious;
    }

    public void setHasPrevious(String hasPrevious) {
        this.hasPrevious = hasPrevious;
    }

    /**
     * Returns the raw flag text; use hasNextPage for a boolean answer.
     */
    public String getHasNext() {
        return hasNext;
    }

    /**
     * Returns true only when the flag text equals "true" ignoring case, so "TRUE" gives true,
     * while null, "", "1" or "yes" all give false. The TextUtils.isEmpty guard keeps a null flag
     * from throwing.
     */
    public boolean hasNextPage(){
        if( !TextUtils.isEmpty(hasNext )){
            return hasNext.equalsIgnoreCase("true");
        }

        return false;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }

    public ArrayList<FullSearchOnccArticle> getArticles() {
        return articles;
    }

    public void setArticles(ArrayList<FullSearchOnccArticle> articles) {
        this.articles = articles;
    }
}
