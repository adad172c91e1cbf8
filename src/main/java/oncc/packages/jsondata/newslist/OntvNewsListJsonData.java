/*
 * Holds one entry of a news list with its photos, video data, 360 settings, focus-photo size and
 * counters, all kept as text. A few methods derive values from that text: a check that the full
 * focus photo has a path and a positive width and height, an index parsed with a -1 fallback, the
 * first eight characters of the publish time, and delegated checks for the ad logo and total-hit
 * flags. Most fields are package-private, so other classes in this package can read and write them
 * directly, while adlogo is private and only reachable through isAdLogo.
 */
package oncc.packages.jsondata.newslist;

import android.text.TextUtils;

import java.util.ArrayList;

import oncc.packages.common.StringManager;
import oncc.packages.jsondata.content.Photo;
import oncc.packages.util.AppUtils;

/**
 * Only some fields have setters, such as articleId, viewCount, the video paths, the 360 values and
 * videoData; the rest can only be set within the package or through reflection.
 */
public class OntvNewsListJsonData {
    String index;
    VideoData[] videoData;
    ArrayList<Photo> photo;
    String articleId;
    String articleTitle;
    String articlePubDatetime;
    String link;
    String isTotalHitFilter;
    String thumbnailCount;
    String list_layout;
    String modTime;
    String hitCount;
    String editTime;
    String fullFocusPhoto;
    String fullFocusPhotoWidth;
    String fullFocusPhotoHeight;
    String videoPath;
    String videoThumbnailPath;
    String videoPath_cn;
    String videoThumbnailPath_cn;
    String viewCount;
    String enable360;
    String _360uuid;
    String section;
    String section_code;
    String district;
    String themeColor;
    /**
     * Read only through isAdLogo, which lets AppUtils decide how the raw text maps to a boolean.
     */
    private String adlogo;

    public boolean isAdLogo() {
        return AppUtils.isAdLogo(adlogo);
    }

    /**
     * All four conditions must hold: the path is non-null and non-empty, and the width and height
     * text both give a value above zero through StringManager.optFloat. A zero-size photo fails
     * this check even when a path is present.
     */
    public boolean isValidFullFocusPhoto() {
        return fullFocusPhoto != null
                && fullFocusPhoto.length() > 0
                && StringManager.optFloat(getFullFocusPhotoWidth()) > 0
                && StringManager.optFloat(getFullFocusPhotoHeight()) > 0;
    }

    public String getThumbnailCount() {
        return thumbnailCount;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getSection() {
        return section;
    }

    public String getSectionCode() {
        return section_code;
    }

    public String getList_layout() {
        return list_layout;
    }

    public String getFullFocusPhoto() {
        return fullFocusPhoto;
    }

    public String getFullFocusPhotoWidth() {
        return fullFocusPhotoWidth;
    }

    public String getFullFocusPhotoHeight() {
        return fullFocusPhotoHeight;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    /**
     * The viewCount field is separate from hitCount, and setViewCount can replace it without
     * touching hitCount.
     */
    public String getViewCount() {
        return viewCount;
    }

    public String getDistrict() {
        return district;
    }
    public String getThemeColor() {return themeColor; }
    public String getModTime() {
        return modTime;
    }
    public String getEditTime() {
        return editTime;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * The raw text flag is passed to AppUtils, which returns the boolean result.
     */
    public boolean isTotalHitFilter() {
        return AppUtils.isTotalHitFilter(isTotalHitFilter);
    }

    public String get360UUid() {
        return _360uuid;
    }

    public void set_360uuid(String uuid) {
        _360uuid = uuid;
    }

    public String getEnable360() {
        return enable360;
    }

    public void setEnable360(String enable360) {
        this.enable360 = enable360;
    }

    public String getVideoThumbnailPath_cn() {
        return videoThumbnailPath_cn;
    }

    public String getVideoPath_cn() {
        return videoPath_cn;
    }

    public void setVideoThumbnailPath_cn(String videoThumbnailPath_cn) {
        this.videoThumbnailPath_cn = videoThumbnailPath_cn;
    }

    public void setVideoPath_cn(String videoPath_cn) {
        this.videoPath_cn = videoPath_cn;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoThumbnailPath(String videoThumbnailPath) {
        this.videoThumbnailPath = videoThumbnailPath;
    }

    /**
     * Parses the index text, with -1 as the fallback passed to optInt; the result is boxed as an
     * Integer.
     */
    public Integer getIndex() {
        return StringManager.optInt(index, -1);
    }

    public String getArticleId() {
        return articleId;
    }

    public String getHitCount() {
        return hitCount;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public String getArticlePubDatetime() {
        return articlePubDatetime;
    }

    /**
     * Returns the first eight characters of articlePubDatetime, so a 14-character value gives its
     * first 8 characters. A value shorter than 8 makes substring throw, which is caught, and "" is
     * returned; a null or empty value returns "" before any substring call.
     */
    public String getYYYYMMdd() {
        if (TextUtils.isEmpty(articlePubDatetime)) {
            return "";
        }
        try {
            return articlePubDatetime.substring(0, 8);
        } catch (Exception e) {
            return "";
        }
    }

    public String getLink() {
        return link;
    }

    public ArrayList<Photo> getPhoto() {
        return photo;
    }

    /**
     * Returns the stored array itself, not a copy, so edits through it change this object; it may
     * be null.
     */
    public VideoData[] getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData[] videoData) {
        this.videoData = videoData;
    }
}
