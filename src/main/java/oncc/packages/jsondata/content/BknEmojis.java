/*
 * Read-only holder for one emoji: its id, description and icon path. No constructor or setter
 * assigns them.
 */
package oncc.packages.jsondata.content;

public class BknEmojis {
    private String emojiId;
    private String description;
    private String iconPath;

    public String getEmojiId() {
        return emojiId;
    }

    public String getDescription() {
        return description;
    }

    public String getIconPath() {
        return iconPath;
    }
}
