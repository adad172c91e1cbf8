/*
 * Emoji entry tied to an article: emoji id, count, thumbnail, description and a Long id, all kept
 * as plain fields. It is built either by the full constructor or by the two static setData
 * factories, which differ only in whether count is set, and both factories leave id null.
 */
package oncc.packages.jsondata.content;

public class EmojiData {
    private String emojiId;
    /**
     * Count is kept as text, so callers must parse it before doing arithmetic.
     */
    private String count;
    private String articleId;
    private String emojiThumbnail;
    private String description;
    /**
     * Boxed Long, so it stays null unless the full constructor or setId supplies a value.
     */
    private Long id;

    /**
     * Parameter order differs from the field order and from setData: id comes first and articleId
     * last, so positional calls must follow this signature.
     */
    public EmojiData(Long id, String emojiId, String count, String emojiThumbnail, String description, String articleId) {
        this.id = id;
        this.emojiId = emojiId;
        this.count = count;
        this.emojiThumbnail = emojiThumbnail;
        this.description = description;
        this.articleId = articleId;
    }

    public EmojiData() {
    }

    /**
     * Count and id stay null on the returned object.
     */
    public static EmojiData setData(String articleId, String emojiId, String emojiThumbnail, String description) {
        EmojiData emojiData = new EmojiData();
        emojiData.setEmojiId(emojiId);
        emojiData.setArticleId(articleId);
        emojiData.setEmojiThumbnail(emojiThumbnail);
        emojiData.setDescription(description);
        return emojiData;
    }
    /**
     * Same as the four-argument factory but also sets count; articleId comes first here, unlike in
     * the constructor.
     */
    public static EmojiData setData(String articleId, String emojiId, String count, String emojiThumbnail, String description) {
        EmojiData emojiData = new EmojiData();
        emojiData.setEmojiId(emojiId);
        emojiData.setCount(count);
        emojiData.setArticleId(articleId);
        emojiData.setEmojiThumbnail(emojiThumbnail);
        emojiData.setDescription(description);
        return emojiData;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getEmojiThumbnail() {
        return emojiThumbnail;
    }

    public void setEmojiThumbnail(String emojiThumbnail) {
        this.emojiThumbnail = emojiThumbnail;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // Prints only emojiId, count and articleId.
        return "ClassPojo [emojiId = " + emojiId + ", count = " + count + ", articleId = " + articleId + "]";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
