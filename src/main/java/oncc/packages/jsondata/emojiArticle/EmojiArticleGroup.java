/*
 * Group of emoji articles with an id, a recommend flag held as text and the list of articles in
 * the group.
 */
package oncc.packages.jsondata.emojiArticle;

import java.io.Serializable;
import java.util.ArrayList;

import oncc.packages.util.AppUtils;

public class EmojiArticleGroup implements Serializable {
    String emojiGroupId;
    String recommendArticle;
    ArrayList<EmojiArticle> articles;

    public String getRecommendArticle() {
        return AppUtils.nullToEmpty(recommendArticle);
    }

    public String getEmojiGroupId() {
        return AppUtils.nullToEmpty(emojiGroupId);
    }

    public ArrayList<EmojiArticle> getArticles() {
        return this.articles;
    }

    public boolean isEnableRecommendArticle() {
        // True only for the exact lowercase string "true"; "TRUE" or "1" give false.
        return getRecommendArticle().equals("true");
    }
}
