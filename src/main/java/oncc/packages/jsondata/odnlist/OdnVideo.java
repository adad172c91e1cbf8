/*
 * Deprecated bean for one video record, carrying an article id, video id, create time and date,
 * modify time, thumbnail path, language, path and title, all as strings with plain accessors. Two
 * private helpers turn the modify time into an optional ?t= query suffix, the same helpers
 * OdnVideoRevamp uses when it builds its URLs.
 */
package oncc.packages.jsondata.odnlist;

@Deprecated
public class OdnVideo {
    private String articleId;
    private String vid;
    private String vcreateTime;
    private String vcreateDate;
    /**
     * Feeds getTimeStamp; when it is null or empty no ?t= suffix is produced.
     */
    private String vmodifyTime;
    private String videoThumbnail;
    private String video_lang;
    private String video_path;
    private String video_title;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVcreateTime() {
        return vcreateTime;
    }

    public void setVcreateTime(String vcreateTime) {
        this.vcreateTime = vcreateTime;
    }

    public String getVmodifyTime() {
        return vmodifyTime;
    }

    public void setVmodifyTime(String vmodifyTime) {
        this.vmodifyTime = vmodifyTime;
    }

    public String getVcreateDate() {
        return vcreateDate;
    }

    public void setVcreateDate(String vcreateDate) {
        this.vcreateDate = vcreateDate;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVideo_lang() {
        return video_lang;
    }

    public void setVideo_lang(String video_lang) {
        this.video_lang = video_lang;
    }

    public String getVideo_path() {
        return video_path;
    }

    public void setVideo_path(String video_path) {
        this.video_path = video_path;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    //Returns the modify time as timestamp, or an empty string when it is not set
    private String getTimeStamp() {
        // Null and empty both collapse to the empty string, so getTimeStampToPath never receives
        // null from this method.
        String timestamp = "";
        if (vmodifyTime != null) {
            if (!vmodifyTime.isEmpty()) {
                return vmodifyTime;
            }
        }
        return timestamp;
    }

    //Returns timestamp string for path use
    private String getTimeStampToPath(String timestamp) {
        String result = "";
        // Empty input gives an empty suffix, while 1600000000 gives ?t=1600000000; a null argument
        // throws NullPointerException because isEmpty is called on it directly.
        if (!timestamp.isEmpty()) {
            result = "?t=" + timestamp;
        }
        return result;
    }
}
