/*
 * Keeps one video's metadata as strings plus two hit counts, and turns it into request URLs.
 * getModifyVideoPath parses vcreateDate as yyyyMMdd, asks App for the file extension for that date
 * and appends vmodifyTime as a ?t= query. getModifyVideoThumbnailPath instead takes the month
 * folder and file name from videoThumbnail and stamps the current second. Both pass their result
 * through AppUtils.removeDuplicatedSlashCharacter. setNicam fills vidCN and vcreateTimeCN from a
 * matching NicamData entry, and hasNicam is true only once both of those fields are non-empty,
 * whichever way they were set.
 */
package oncc.packages.jsondata.newslist;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import oncc.packages.core.App;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.util.AppUtils;

public class VideoData  {

    private String vcreateDate;
    private String vmodifyTime;
    private String video_lang;
    private String video_path;
    private String video_title;
    private String vcreateTime;
    private String vcreateTimeCN;
    private String vid;
    private String vidCN;
    private String videoThumbnail;
    /**
     * The ten-argument constructor starts both counts at -1, while the no-arg constructor leaves
     * them at Java's default of 0.
     */
    private int hitCount;
    private int hitCountCN;
    /**
     * Package-private with a getter but no setter in this class, so it stays null unless something
     * assigns it directly.
     */
    ArrayList<VideoGroups> videoGroups;

    public VideoData() {
    }

    public VideoData(String vcreateDate, String vmodifyTime, String video_lang, String video_path, String video_title, String vcreateTime, String vcreateTimeCN, String vid, String vidCN, String videoThumbnail) {
        this.vcreateDate = vcreateDate;
        this.vmodifyTime = vmodifyTime;
        this.video_lang = video_lang;
        this.video_path = video_path;
        this.video_title = video_title;
        this.vcreateTime = vcreateTime;
        this.vcreateTimeCN = vcreateTimeCN;
        this.vid = vid;
        this.vidCN = vidCN;
        this.videoThumbnail = videoThumbnail;
        this.hitCount = -1;
        this.hitCountCN = -1;
    }

    public ArrayList<VideoGroups> getVideoGroups() {
        return videoGroups;
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
    }

    public int getHitCount() {
        return hitCount;
    }

    public String getVcreateDate() {
        return vcreateDate;
    }

    public void setVcreateDate(String vcreateDate) {
        this.vcreateDate = vcreateDate;
    }

    public String getVmodifyTime() {
        return vmodifyTime;
    }

    public void setVmodifyTime(String vmodifyTime) {
        this.vmodifyTime = vmodifyTime;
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

    public String getVcreateTime() {
        return vcreateTime;
    }

    public void setVcreateTime(String vcreateTime) {
        this.vcreateTime = vcreateTime;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setVideoThumbnail(String videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }

    public String getVidCN() {
        return vidCN;
    }

    public void setVidCN(String vidCN) {
        this.vidCN = vidCN;
    }

    public String getVcreateTimeCN() {
        return vcreateTimeCN;
    }

    public void setVcreateTimeCN(String vcreateTimeCN) {
        this.vcreateTimeCN = vcreateTimeCN;
    }

    public int getHitCountCN() {
        return hitCountCN;
    }

    public void setHitCountCN(int hitCountCN) {
        this.hitCountCN = hitCountCN;
    }

    /**
     * Builds the big thumbnail URL on the media server:
     * appMediaServer/xml/Thumbnail/(yyyyMM folder)/bigthumbnail/(file name)?t=(current timestamp)
     *
     * The yyyyMM folder is the first six-digit segment of videoThumbnail,
     * the file name is its last segment.
     * @param appMediaServer
     * @return String
     * @throws java.text.ParseException
     */
    public String getModifyVideoThumbnailPath(String appMediaServer) throws ParseException {
        // For example, a thumbnail of img/201306/abc.jpg splits into img, 201306 and abc.jpg.
        String[] dataArr = getVideoThumbnail().split("/");
        String timeStamp = getTimeStamp();

        // Stays empty when no segment is six digits, which leaves an empty folder segment between
        // Thumbnail and bigthumbnail.
        String six_month_folder = "";
        for (int i = 0; i < dataArr.length; i++) {
            // matches must cover the whole segment, so 2013061 or a201306 is passed over; the
            // break keeps the first six-digit segment when there are several.
            if (dataArr[i].matches("\\d{6}")) { // yyyyMM folder, e.g. 201306
                six_month_folder = dataArr[i];
                break;
            }
        }
        // The query value comes from AppUtils.getTimeStampSecond, not from vmodifyTime. With
        // server S and thumbnail img/201306/abc.jpg this builds
        // S/xml/Thumbnail/201306/bigthumbnail/abc.jpg?t= followed by the seconds value. The length
        // check covers a thumbnail made only of slashes, for which split returns no elements.
        return AppUtils.removeDuplicatedSlashCharacter( appMediaServer +
                "/xml/Thumbnail/" + six_month_folder
                +"/bigthumbnail/" + (dataArr.length>0?dataArr[dataArr.length-1]:"")
                +getTimeStampToPath(AppUtils.getTimeStampSecond()),
                false);
    }

    /**
     * Builds the video URL:
     * serverPath/Video/yyyyMM/vid_ipad.(file ext)?t=(modify time)
     * For m3u8 files the "_ipad" suffix is dropped.
     * @param serverPath
     * @return String
     * @throws java.text.ParseException
     */
    public String getModifyVideoPath(String serverPath) throws ParseException {
        SimpleDateFormat VideoPathCreateDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        SimpleDateFormat VideoPathYearMonth = new SimpleDateFormat("yyyyMM", Locale.CHINESE);
        // SimpleDateFormat.parse throws ParseException, passed on to the caller, when vcreateDate
        // does not begin with a readable yyyyMMdd date.
        Date VideoDate = VideoPathCreateDate.parse(getVcreateDate());
        String fileExtension = App.getInstance().getVideoExtension(VideoDate);
        // Only year and month go into the path: 20130615 becomes 201306.
        String ymd = VideoPathYearMonth.format(VideoDate);

        String timeStamp = getTimeStamp();
        // With serverPath S, vid v1, extension mp4 and vmodifyTime 123 this gives
        // S/Video/201306/v1_ipad.mp4?t=123; an empty vmodifyTime drops the ?t= part.
        String streamPath = serverPath + "/Video/" + ymd + "/" + vid + "_ipad." + fileExtension + getTimeStampToPath(timeStamp);
        // For m3u8 the replace turns v1_ipad.m3u8?t=123 into v1.m3u8?t=123; other extensions keep
        // the _ipad suffix.
        return AppUtils.removeDuplicatedSlashCharacter((fileExtension.equalsIgnoreCase("m3u8"))?streamPath.replace("_ipad.m3u8", ".m3u8"):streamPath, false);
    }

    /**
     * timestamp string
     * @return String
     */
    private String getTimeStamp(){
        // Null and empty both map to an empty string, which getTimeStampToPath reads as no
        // timestamp.
        if (getVmodifyTime() != null && !getVmodifyTime().isEmpty()){
            return getVmodifyTime();
        }
        return "";
    }

    /**
     * timestamp string to url to append to remote image query string
     * @param timestamp
     * @return String
     */
    private String getTimeStampToPath(String timestamp){
        // An empty stamp yields an empty suffix, so the URL ends at the file name with no question
        // mark.
        if (!timestamp.isEmpty()){
            return "?t="+timestamp;
        }
        return "";
    }

    /**
     * Copies the CN vid and create time from the nicam entry whose HK vid matches this video.
     * @param nicamDatas
     */
    public void setNicam(NicamData[] nicamDatas){
        // Runs only when vid contains nicam in any letter case and the array is non-null;
        // otherwise the CN fields keep their current values.
        if (!TextUtils.isEmpty(this.getVid()) && this.getVid().toLowerCase().contains("nicam") && nicamDatas != null) {
            for (NicamData n : nicamDatas) {
                if (n == null || n.getHK() == null || TextUtils.isEmpty(n.getHK().getVid())) {
                    // A null or incomplete entry is skipped, so entries after it are still compared.
                    continue;
                }
                // The comparison ignores case, and the break makes the first matching entry win
                // over later duplicates. A match whose CN part is null sets both CN fields to
                // empty strings, so hasNicam then returns false.
                if (n.getHK().getVid().equalsIgnoreCase(this.getVid())) {
                    this.setVidCN((n.getCN() != null) ? n.getCN().getVid() : "");
                    this.setVcreateTimeCN((n.getCN() != null) ? n.getCN().getVcreateTime() : "");
                    break;
                }
            }
        }
    }

    /**
     * has nicam or not
     * @return
     */
    public boolean hasNicam() {
        // TextUtils.isEmpty counts null as empty, so a video with neither field set returns false
        // rather than failing.
        return !TextUtils.isEmpty(vidCN) && !TextUtils.isEmpty(vcreateTimeCN);
    }


}
