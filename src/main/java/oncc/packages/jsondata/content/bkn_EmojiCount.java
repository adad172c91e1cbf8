/*
 * Emoji counts for one article: an EmojiCount array plus the article id it belongs to, both with
 * plain accessors.
 */
package oncc.packages.jsondata.content;

import com.google.gson.annotations.SerializedName;

public class bkn_EmojiCount {

    private EmojiCount[] emojiCount;

    /**
     * Gson fills this field from either the articleId key or the vvId key, and writes it out as
     * articleId.
     */
    @SerializedName(alternate = "vvId", value = "articleId")
    private String articleId;

    public EmojiCount[] getEmojiCount() {
        return emojiCount;
    }

    public void setEmojiCount(EmojiCount[] emojiCount) {
        this.emojiCount = emojiCount;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public String toString() {
        return "ClassPojo [emojiCount = " + emojiCount + ", articleId = " + articleId + "]";
    }
}
