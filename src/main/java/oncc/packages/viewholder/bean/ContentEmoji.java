/*
 * Bundles an article's emoji group, its counts and its section code into one list item for
 * ContentEmojiViewProvider. It also holds the arrow x position that the provider measures and
 * caches here.
 */
package oncc.packages.viewholder.bean;

import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;

public class ContentEmoji {
    private EmojiGroup emojiGroup;
    private bkn_EmojiCount emojiCount;
    private String sectionCode;
    /**
     * Screen x for the arrow under the clicked emoji. 0 means not yet measured, so
     * measureEmojiClickView measures again whenever it reads 0.
     */
    private float arrowX;

    public ContentEmoji(EmojiGroup emojiGroup, bkn_EmojiCount emojiCount, String sectionCode) {
        this.emojiGroup = emojiGroup;
        this.emojiCount = emojiCount;
        this.sectionCode = sectionCode;
    }

    public bkn_EmojiCount getEmojiCount() {
        return emojiCount;
    }

    public void setEmojiCount(bkn_EmojiCount emojiCount) {
        this.emojiCount = emojiCount;
    }

    public EmojiGroup getEmojiGroup() {
        return emojiGroup;
    }

    public void setEmojiGroup(EmojiGroup emojiGroup) {
        this.emojiGroup = emojiGroup;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public float getArrowX() {
        return arrowX;
    }

    public void setArrowX(float arrowX) {
        this.arrowX = arrowX;
    }
}
