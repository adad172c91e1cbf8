/*
 * Holds the view count data for one news item. Each getter turns a null or empty field into "", so
 * callers never receive null. The class declares no setters or constructor, so its fields can only
 * be filled from inside the class or through reflection.
 */
package oncc.packages.jsondata.newslist;

import android.text.TextUtils;

public class NewsListViewCount {
    private String hitCount;
    private String pubDate;
    private String id;
    private String pubCode;
    private String updateTime;

    /**
     * Returns the hitCount field; no separate viewCount field exists in this class.
     */
    public String getViewCount() {
        if (!TextUtils.isEmpty(hitCount)) {
            return hitCount;
        }
        return "";
    }

    public String getId() {
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return "";
    }

    public String getPubDate() {
        if (!TextUtils.isEmpty(pubDate)) {
            return pubDate;
        }
        return "";
    }

    public String getUpdateTime() {
        if (!TextUtils.isEmpty(updateTime)) {
            return updateTime;
        }
        return "";
    }

    public String getPubCode() {
        if (!TextUtils.isEmpty(pubCode)) {
            return pubCode;
        }
        return "";
    }
}
