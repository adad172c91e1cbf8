/*
 * Top-level holder for the emoji group list; its getter returns the emojiGroups list itself.
 */
package oncc.packages.jsondata.emojiArticle;

import java.io.Serializable;
import java.util.ArrayList;

public class EmojiArticleJson implements Serializable {

    ArrayList<EmojiArticleGroup> emojiGroups;

    public ArrayList<EmojiArticleGroup> getEmojiArticleGroups() {
        return emojiGroups;
    }

}
