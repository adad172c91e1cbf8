/*
 * Gson model for one clip entry in a video list, mapping each field to the JSON key of the same
 * name and marking it @Expose. TvVideo reads it to build display rows, turning the Integer
 * timestamps and the id into text and choosing phone and pad links from the url list. Numeric
 * fields are boxed Integers, so an absent key leaves them null.
 */
package oncc.packages.jsondata.videolist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Video {

    @SerializedName("createtime")
    @Expose
    private Integer createtime;
    @SerializedName("displaydate")
    @Expose
    private String displaydate;
    @SerializedName("displaytime")
    @Expose
    private String displaytime;
    @SerializedName("duration")
    @Expose
    private Integer duration;
    @SerializedName("keywordList")
    @Expose
    private KeywordList keywordList;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("smallthumbnail")
    @Expose
    private String smallthumbnail;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("updatetime")
    @Expose
    private Integer updatetime;
    @SerializedName("url")
    @Expose
    private List<VideoUrl> url = null;

    public Integer getDuration() { return duration; }

    public void setDuration(Integer duration) { this.duration = duration; }

    /**
     * Each call rewrites the stored thumbnail with every pair of slashes replaced by one, so the
     * change persists between calls.
     */
    public String getThumbnail() {
        if (thumbnail != null) {
            thumbnail = thumbnail.replaceAll("//", "/");
        }
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Integer createtime) { this.createtime = createtime; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<VideoUrl> getUrl() {
        return url;
    }

    public void setUrl(List<VideoUrl> url) {
        this.url = url;
    }

    public Integer getUpdatetime() { return updatetime; }

    public void setUpdatetime(Integer updatetime) {
        this.updatetime = updatetime;
    }

    public String getDisplaytime() { return displaytime; }

    public void setDisplaytime(String displaytime) {
        this.displaytime = displaytime;
    }

    public String getDisplaydate() { return displaydate; }

    public void setDisplaydate(String displaydate) {
        this.displaydate = displaydate;
    }

    /**
     * Same in-place collapse as getThumbnail, applied to the small thumbnail that
     * getOntvVideoList_noLoadMore uses as the list image.
     */
    public String getSmallthumbnail() {
        if (smallthumbnail != null) {
            smallthumbnail = smallthumbnail.replaceAll("//", "/");
        }
        return smallthumbnail;
    }

    public void setSmallthumbnail(String smallthumbnail) {
        this.smallthumbnail = smallthumbnail;
    }

    public KeywordList getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(KeywordList keywordList) {
        this.keywordList = keywordList;
    }
}
