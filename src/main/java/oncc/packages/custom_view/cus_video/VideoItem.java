/*
 * A mutable holder for one video: its article id, a share link, a title, and two thumbnail and
 * path pairs, one plain and one with the _cn suffix. The constructor sets all seven fields, and
 * each setter replaces one field on its own. VideoListManager reads the plain thumbnail, the path
 * and the title when it loads an item into the player. No field is checked, so any of them may be
 * null.
 */
package oncc.packages.custom_view.cus_video;

public class VideoItem {
    private String articleId;
    private String videoThumnail;
    private String videoPath;
    private String videoThumnail_cn;
    private String videoPath_cn;
    private String shareLink;
    private String title;

    /**
     * Argument order matters: the plain thumbnail and path come before their _cn pair, and the
     * share link comes before the title.
     */
    public VideoItem(String articleId, String videoThumnail, String videoPath, String videoThumnail_cn, String videoPath_cn, String shareLink, String title) {
        super();
        this.articleId = articleId;
        this.videoThumnail = videoThumnail;
        this.videoPath = videoPath;
        this.videoThumnail_cn = videoThumnail_cn;
        this.videoPath_cn = videoPath_cn;
        this.shareLink = shareLink;
        this.title = title;
    }

    public String getVideoPath_cn() {
        return videoPath_cn;
    }

    public void setVideoPath_cn(String videoPath_cn) {
        this.videoPath_cn = videoPath_cn;
    }

    public String getVideoThumnail_cn() {
        return videoThumnail_cn;
    }

    public void setVideoThumnail_cn(String videoThumnail_cn) {
        this.videoThumnail_cn = videoThumnail_cn;
    }

    public String getArticleId() {
        return this.articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getShareLink() {
        return this.shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoThumnail() {
        return this.videoThumnail;
    }

    public void setVideoThumnail(String videoThumnail) {
        this.videoThumnail = videoThumnail;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String toString() {
        // Shows only the plain thumbnail and path; the id, the title, the link and the _cn fields
        // are left out.
        return "ClassPojo [videoThumnail = " + videoThumnail + ", videoPath = " + videoPath + "]";
    }
}
