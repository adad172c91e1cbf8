/*
 * Represents one video record and builds the video and thumbnail URLs for it under a
 * caller-supplied domain. getModifyVideoPath parses vcreateDate as yyyyMMdd to pick a yyyyMM
 * folder and to ask App for the file extension, while getModifyVideoThumbnailPath reuses the
 * six-digit folder and the file name already present in videoThumbnail. Both append ?t= with
 * vmodifyTime when it is set, through the shared private helpers, so a changed modify time yields
 * a different URL. The domain is joined directly to Video/ or xml/Thumbnail/, so it must end with
 * a slash.
 */
package oncc.packages.jsondata.odnlist;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oncc.packages.core.App;

public class OdnVideoRevamp {
    private String articleId;
    private String vid;
    private String vcreateTime;
    private String vcreateDate;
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

    public String getModifyVideoPath(String domain) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM", Locale.CHINESE);
        // Text not matching yyyyMMdd makes parse throw ParseException, which reaches the caller; a
        // null vcreateDate makes it throw NullPointerException.
        Date date = sdf.parse(vcreateDate);
        // The extension App returns depends on the parsed date.
        String ext = App.getInstance().getVideoExtension(date);

        String timestamp = getTimeStamp();
        // Example: domain d/, vid abc, ext mp4 and vmodifyTime 99 give
        // d/Video/<yyyyMM>/abc_ipad.mp4?t=99; with no modify time the ?t= part is left off.
        String fullPath = domain + "Video/" + (date != null ? sdf1.format(date) : null) + "/" + vid +
                "_ipad." + ext + getTimeStampToPath(timestamp);

        // ext is checked for null or empty before equalsIgnoreCase, so an empty extension keeps
        // the _ipad. name unchanged.
        if (!TextUtils.isEmpty(ext)) {
            // The match ignores the query suffix, so abc_ipad.m3u8?t=99 becomes abc.m3u8?t=99.
            if (ext.equalsIgnoreCase("m3u8"))
                fullPath = fullPath.replace("_ipad.m3u8", ".m3u8");
        }

        return fullPath;
    }

    public String getModifyVideoThumbnailPath(String domain) {
        // A null videoThumbnail throws NullPointerException here.
        String[] splitPath = getVideoThumbnail().split("/");
        String filePath = "";
        String fileName = "";

        // the first six-digit segment (yyyyMM) is the thumbnail folder
        for (String sp : splitPath) {
            // Example: for a/123456/b/pic.jpg the folder is 123456; if no segment is exactly six
            // digits the folder stays empty and the result contains xml/Thumbnail//bigthumbnail/.
            if (sp.matches("\\d{6}")) {
                filePath = sp;
                // Only the first six-digit segment counts; any later one is ignored.
                break;
            }
        }

        // Guards a path made only of slashes, which splits to an empty array.
        if (splitPath.length > 0) {
            fileName = splitPath[splitPath.length - 1];
        }

        String timestamp = getTimeStamp();
        // The folder comes from the stored thumbnail path, not from vcreateDate, so this method
        // does no date parsing and throws no ParseException.
        String imgPath = domain + "xml/Thumbnail/" + filePath + "/bigthumbnail/" + fileName
                + getTimeStampToPath(timestamp);

        return imgPath;
    }

    //Returns the modify time as timestamp, or an empty string when it is not set
    private String getTimeStamp() {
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
        // Empty input gives no suffix; getTimeStamp never passes null here.
        if (!timestamp.isEmpty()) {
            result = "?t=" + timestamp;
        }
        return result;
    }


}
