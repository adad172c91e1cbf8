/*
 * Serializable article entry keyed by articleId, with title, link and publish and modify times.
 * The five text getters pass each field through AppUtils.nullToEmpty, while
 * createEmojiArticleBottom passes the raw fields on to a new EmojiArticleBottom. Equality and hash
 * code depend only on articleId; the isFirstItem flag is ignored by both.
 */
package oncc.packages.jsondata.emojiArticle;

import android.text.TextUtils;

import java.io.Serializable;

import oncc.packages.util.AppUtils;

public class EmojiArticle implements Serializable {
    /**
     * List-position flag, false until setIsFirstItem is called; it plays no part in equality.
     */
    boolean isFirstItem = false;
    String articleId;
    String title;
    String link;
    String pubDate;
    String modTime;

    public EmojiArticle(String articleId) {
        this.articleId = articleId;
    }

    public EmojiArticle(String articleId, String title, String link, String pubDate, String modTime) {
        super();
        this.articleId = articleId;
        this.title = title;
        this.link = link;
        this.pubDate = pubDate;
        this.modTime = modTime;
    }

    public String getArticleId() {
        return AppUtils.nullToEmpty(articleId);
    }

    public String getTitle() {
        return AppUtils.nullToEmpty(title);
    }

    public String getLink() {
        return AppUtils.nullToEmpty(link);
    }

    public String getPubDate() {
        return AppUtils.nullToEmpty(pubDate);
    }

    public String getModTime() {
        return AppUtils.nullToEmpty(modTime);
    }

    public void setIsFirstItem(boolean isFirstItem) {
        this.isFirstItem = isFirstItem;
    }

    public boolean isFirstItem() {
        return isFirstItem;
    }

    public EmojiArticleBottom createEmojiArticleBottom() {
        return new EmojiArticleBottom(articleId, title, link, pubDate, modTime);
    }

    @Override
    public int hashCode() {
        // A null or empty id gives 31, otherwise the id's hashCode plus 31, so equal ids always
        // hash alike.
        int hashCode = 0;
        if (!TextUtils.isEmpty(articleId)) {
            hashCode = articleId.hashCode();
        }

        return hashCode + 31;

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            if (obj instanceof EmojiArticle) {
                String objId = ((EmojiArticle) obj).getArticleId();
                // Returns false when either id is null or empty, even when comparing an object
                // with itself, so articles without an id never match each other in sets or list
                // lookups.
                if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(objId)) {
                    return articleId.equals(objId);
                }
            }

            return false;
        }

    }
}
