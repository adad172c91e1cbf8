/*
 * Pairs an emoji id with its count, which is kept as text rather than as a number.
 */
package oncc.packages.jsondata.content;

public class EmojiCount {
    private String emojiId;
    private String count;

    public String getEmojiId() {
        return emojiId;
    }

    public String getCount() {
        return count;
    }
}
