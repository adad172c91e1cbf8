/*
 * A plain mutable holder: every field starts null, and each getter returns whatever its setter
 * stored, with no checks.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

/**
 * Video row of a luxury article: full thumbnail and video URLs plus what the player shares.
 */
public class LuxuryContentVideo {
    private String videoThumbnailPath;
    private String videoPath;
    private String shareLink;
    private String title;

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * An empty or null path is stored as is, so callers must check it before playing.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
