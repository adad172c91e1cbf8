/*
 * Models one video news item and derives playable and thumbnail URLs from it. The video_url query
 * string is the source of two values: getVid takes the value of its first parameter and
 * getCreateTime the value of its third, and both fall back to an empty string on any parse
 * failure. getModifyVideoPath and getModifyVideoThumbnailPathODN turn that create time, read as
 * epoch seconds, into a yyyyMM folder under the given domain, so both need a video_url with at
 * least three query parameters to succeed.
 */
package oncc.packages.jsondata.odnlist;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oncc.packages.core.App;
import oncc.packages.util.AppUtils;

public class News {
    private String thumbnail;
    private String video_url;
    private String pubdate;
    private String video_title;
    private String articleID;

    public String getThumbnail() {
        if (thumbnail != null) {
            // Every double slash is replaced by one on each read and the result is stored back
            // into the field, so the first call changes the object's state; a "://" in the value
            // becomes ":/".
            thumbnail = thumbnail.replaceAll("//", "/");
        }
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) { this.pubdate = pubdate; }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getVid() {
        String vid = "";
        try {
            // Example: for a url ending in ?vid=abc&lang=zh&t=1600000000, splitting on ? gives the
            // query, its first &-piece is vid=abc and the part after = is abc. A null url or one
            // without ? throws, is caught and leaves the empty string.
            vid = this.video_url.split("\\?")[1].split("&")[0].split("=")[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vid;
    }

    public String getCreateTime() {
        String createTime = "";
        try {
            // Same parsing but takes the third &-separated parameter, so the example above yields
            // 1600000000; fewer than three parameters throws an index error, caught here, giving
            // the empty string.
            createTime = this.video_url.split("\\?")[1].split("&")[2].split("=")[1];
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return createTime;
    }

    public String getModifyVideoPath(String domain) throws ParseException {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM", Locale.CHINESE);

        String vid = getVid();
        String ts = getCreateTime();
        // The create time is in seconds while Date takes milliseconds, hence the multiply by 1000;
        // an empty ts from getCreateTime makes parseLong throw NumberFormatException, which is not
        // caught here.
        Date date = new Date(Long.parseLong(ts) * 1000);

        // The extension App returns for this date decides the file suffix used below.
        String ext = App.getInstance().getVideoExtension(date);
        // Shape is domain/Video/yyyyMM/vid_ipad.ext?t=stamp, with the stamp taken from
        // App.getTimeStamp().
        String fullPath = domain + "/Video/" + sdf1.format(date) + "/" + vid
                + "_ipad." + ext + "?t=" + App.getInstance().getTimeStamp();

        // For m3u8 the _ipad marker is dropped, so abc_ipad.m3u8 becomes abc.m3u8.
        if (ext.equalsIgnoreCase("m3u8"))
            fullPath = fullPath.replace("_ipad.m3u8", ".m3u8");

        // The built path goes through AppUtils.removeDuplicatedSlashCharacter with false as its
        // second argument before it is returned.
        return AppUtils.removeDuplicatedSlashCharacter(fullPath, false);
    }

    public String getModifyVideoThumbnailPathODN(String domain) throws ParseException {
        // Goes through getThumbnail, so the stored field is normalised first; a null thumbnail
        // throws NullPointerException on split.
        String[] splitPath = getThumbnail().split("/");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM", Locale.CHINESE);
        String ts = getCreateTime();
        Date date = new Date(Long.parseLong(ts) * 1000);
        // Only the last path segment of the thumbnail is kept, placed under
        // domain/xml/Thumbnail/yyyyMM/bigthumbnail/ with the month taken from the video create
        // time.
        String imgPath = domain + "/xml/Thumbnail/" + sdf1.format(date) + "/bigthumbnail/" +
                (splitPath.length > 0 ? splitPath[splitPath.length - 1] : "");
        return imgPath;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [thumbnail = "+thumbnail+", video_url = "+video_url+", pubdate = "+pubdate+", video_title = "+video_title+", articleID = "+articleID+"]";
    }
}
