package oncc.packages.jsondata.emojiArticle;

/**
 * The header row of the emoji article list; x is where its arrow points, under the chosen emoji.
 */
public class EmojiTop {
    private float x;

    public EmojiTop(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }
}
