/*
 * Holds a text link item with its text, display flag, URL and URL type. Its getters map null or
 * empty fields to "". Helper methods read the display flag, detect article links, and turn an
 * article's .html URL into its .js form.
 */
package oncc.packages.jsondata.newslist;

import android.text.TextUtils;

import java.io.Serializable;

public class TextNews implements Serializable {
    private String text;
    private String display;
    private String url;
    private String urlType;

    public String getUrlType() {
        if (!TextUtils.isEmpty(urlType)) {
            return this.urlType;
        }
        return "";
    }

    public String getDisplay() {
        if (!TextUtils.isEmpty(display)) {
            return this.display;
        }
        return "";
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getText() {
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        return "";
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "";
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns true only when display is "true" in any letter case; null, empty or any other text
     * gives false.
     */
    public boolean isDisplay() {
        return getDisplay().equalsIgnoreCase("true");
    }

    /**
     * Both url and urlType must be non-empty, and urlType must equal "article" in any case. An
     * article type with an empty url still returns false.
     */
    public boolean isArticleType() {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(urlType)) {
            return urlType.equalsIgnoreCase("article");
        }
        return false;
    }

    /**
     * The local url shadows the field and comes from getUrl, so a null field gives "". Every
     * ".html" is replaced, turning a/b.html into a/b.js, and a URL without ".html" is returned
     * unchanged.
     */
    public String getArticleUrl() {
        String url = getUrl();
        if (url.contains(".html")) {
            url = url.replace(".html", ".js");
        }
        return url;
    }
}
