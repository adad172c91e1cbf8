/*
 * Holds the time and file-name strings of one video entry and builds its playback URL from them.
 * getVideoPath turns vcreateTime into a yyyyMM folder, takes the timestamp and file extension from
 * App, and joins the path onto the host.
 */
package oncc.packages.jsondata.nicam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oncc.packages.core.App;
import oncc.packages.util.HttpPathUtils;

public class BaseLangObject {

    private String vupdatemeDisplay;
    private String vcreateTimeDisplay;
    private String vcreateTime;

    private String vid; // filename

    private String vupdateTime;

    public String getVupdatemeDisplay() {
        return vupdatemeDisplay;
    }

    public void setVupdatemeDisplay(String vupdatemeDisplay) {
        this.vupdatemeDisplay = vupdatemeDisplay;
    }

    public String getVcreateTimeDisplay() {
        return vcreateTimeDisplay;
    }

    public void setVcreateTimeDisplay(String vcreateTimeDisplay) {
        this.vcreateTimeDisplay = vcreateTimeDisplay;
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

    public String getVupdateTime() {
        return vupdateTime;
    }

    public void setVupdateTime(String vupdateTime) {
        this.vupdateTime = vupdateTime;
    }

    /**
     * Example: with vid "clip", extension "mp4" and timestamp "t1", the path is
     * Video/<folder>/clip_ipad.mp4?t=t1. With "m3u8" the _ipad suffix is dropped, giving
     * Video/<folder>/clip.m3u8?t=t1.
     */
    public String getVideoPath(final String host, String timeStamp) {
        // Locale.US keeps the folder digits ASCII whatever the device locale. The formatter is
        // built on each call, so no instance is shared between threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMM", Locale.US);

        Date d = new Date(App.getInstance().tsToLong(getVcreateTime()));
        String folder = df.format(d);
        String fileName = getVid();
        // A null or empty timeStamp falls back to App's current timestamp.
        String ts = (timeStamp == null || timeStamp.isEmpty()) ? App.getInstance().getTimeStamp() : timeStamp;
        // The extension depends on the creation date, which is why d is computed first.
        String ext = App.getInstance().getVideoExtension(d);
        String uri = HttpPathUtils.concat(host, String.format("Video/%s/%s_ipad.%s?t=%s", folder, fileName, ext, ts));
        return ext.equalsIgnoreCase("m3u8") ? uri.replace("_ipad.m3u8", ".m3u8") : uri;
    }
}
