/*
 * Models one article entry in a full-search result. Each private field is bound by its
 * SerializedName annotation to the JSON key of the same name, and plain getters and setters read
 * and replace the values. All values, including the dates, are stored as strings without parsing
 * or validation.
 */
package oncc.packages.jsondata.full_search;

import com.google.gson.annotations.SerializedName;

public class FullSearchOnccArticle {
    /**
     * The annotated key matches the field name, so renaming this field in Java keeps the JSON
     * binding intact only while the annotation stays.
     */
    @SerializedName("articleId")
    private String articleId;
    @SerializedName("psCode")
    private String psCode;
    @SerializedName("title")
    private String title;
    @SerializedName("photoThumbnail")
    private String photoThumbnail;
    @SerializedName("photoCaption")
    private String photoCaption;
    /**
     * The publish date and edit time are kept as raw strings; this class neither compares nor
     * formats them.
     */
    @SerializedName("pubDate")
    private String pubDate;
    @SerializedName("editTime")
    private String editTime;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getPsCode() {
        return psCode;
    }

    public void setPsCode(String psCode) {
        this.psCode = psCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhotoThumbnail() {
        return photoThumbnail;
    }

    public void setPhotoThumbnail(String photoThumbnail) {
        this.photoThumbnail = photoThumbnail;
    }

    public String getPhotoCaption() {
        return photoCaption;
    }

    public void setPhotoCaption(String photoCaption) {
        this.photoCaption = photoCaption;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }
}
