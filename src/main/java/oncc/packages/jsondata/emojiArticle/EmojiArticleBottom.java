package oncc.packages.jsondata.emojiArticle;

/**
 * The last article of the emoji article list, shown with a bottom image.
 */
public class EmojiArticleBottom extends EmojiArticle {

    public EmojiArticleBottom(String articleId, String title, String link, String pubDate, String modTime) {
        super(articleId, title, link, pubDate, modTime);
    }
}
