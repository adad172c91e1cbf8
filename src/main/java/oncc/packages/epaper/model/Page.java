package oncc.packages.epaper.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import oncc.packages.instance.IpConfigIns;
import oncc.packages.util.HttpPathUtils;

public class Page {

    // Issue related fields
    private String pubcode;
    /**
     * Not present in page JSON; it must be set from the owning issue before any downloaded-state
     * getter runs, because getDirectory builds the folder from pubcode, pubdate and pageid.
     */
    private String pubdate;

    // Fields from JSON
    @SerializedName("p")
    private String pageid;

    @SerializedName("scode")
    private String scode;

    @SerializedName("pcode")
    private String pcode;

    @SerializedName("bigsrc")
    public String bigsrc;

    /**
     * Has no annotation, so Gson reads it from the JSON key "smallsrc", which matches the field
     * name.
     */
    public String smallsrc;

    @SerializedName("thumbsrc")
    public String thumbSrc;

    @SerializedName("phonesmallsrc")
    public String phoneSmallSrc;

    @SerializedName("free")
    private boolean isFree;

    // Unavailable in JSON
    private int sequenceNum;
    private String title;
    private String bigsrc_local;

    private int downloadStatus;
    private String errorMsg;
    /**
     * Set the publication code
     */
    public void setPublicationCode(String pubcode) {
        this.pubcode = pubcode;
    }

    /**
     * Get the publication code
     */
    public String getPublicationCode() {
        return this.pubcode;
    }

    /**
     * Set the publication date
     */
    public void setPubDate(String pubdate) {
        this.pubdate = pubdate;
    }


    /**
     * Get the publication date
     */
    public String getPubDate() {
        return this.pubdate;
    }

    public void setPageId(String pageid) {
        this.pageid = pageid;
    }

    public String getPageId() {
        return this.pageid;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public String getScode() {
        return this.scode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getPcode() {
        return this.pcode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setBigSource(String bigsrc) {
        this.bigsrc = bigsrc;
    }

    public String getBigSource() {
        return this.bigsrc;
    }

    public void setLocalBigSource(String bigsrc) {
        this.bigsrc_local = bigsrc;
    }

    public String getLocalBigSource() {
        return this.bigsrc_local;
    }

    public void setSmallSource(String smallsrc) {
        this.smallsrc = smallsrc;
    }

    public String getSmallSource() {
        if (getDownLoadStatus() == Model.DOWNLOADED) {
            return getDirectory("small");
        } else {
            return this.smallsrc;
        }
    }

    public String getSmallSourceFullPath() {
        if (getDownLoadStatus() == Model.DOWNLOADED) {
            return getDirectory("small");
        } else {
            // HttpPathUtils joins the configured e-paper domain with the relative path;
            // getThumbSourceFullPath and getPhoneSmallSrcFullPath follow the same rule with their
            // own folders.
            return HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), this.smallsrc);
        }
    }

    public void setThumbSource(String thumbSrc) { this.thumbSrc = thumbSrc; }

    public String getThumbSource() {
        if (getDownLoadStatus() == Model.DOWNLOADED) {
            return getDirectory("thumb");
        } else {
            return this.thumbSrc;
        }
    }

    public String getThumbSourceFullPath() {
        if (getDownLoadStatus() == Model.DOWNLOADED) {
            return getDirectory("thumb");
        } else {
            return HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), this.thumbSrc);
        }
    }

    public void setPhoneSmallSrc(String phonesmallsrc) {
        this.phoneSmallSrc = phonesmallsrc;
    }

    public String getPhoneSmallSrc() {
        if (getDownLoadStatus() == Model.DOWNLOADED) {
            return getDirectory("phonesmall");
        } else {
            return this.phoneSmallSrc;
        }
    }

    public String getPhoneSmallSrcFullPath() {
        if (getDownLoadStatus() == Model.DOWNLOADED) {
            return getDirectory("phonesmall");
        } else {
            return HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), this.phoneSmallSrc);
        }
    }

    public void setIsFree(boolean isfree) {
        this.isFree = isfree;
    }

    public boolean isFree() {
        return this.isFree;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownLoadStatus() {
        return this.downloadStatus;
    }

    public String getDownLoadStatusString() {
        // Page codes differ from Issue's: 3 means queued to download and -1 means an error, while
        // 4 has no label here.
        if (downloadStatus == 0) {
            return "Not Download";
        } else if (downloadStatus == 1) {
            return "Downloading";
        } else if (downloadStatus == 3) {
            return "To Download";
        } else if (downloadStatus == -1) {
            return "Download Error";
        } else if (downloadStatus == 2) {
            return "Downloaded";
        } else {
            return null;
        }
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setSequenceNum(int sequenceNum) {
        this.sequenceNum = sequenceNum;
    }

    public int getSequenceNum() {
        return this.sequenceNum;
    }

    private String getDirectory(String photoDir) {
        File file = new File(Model.getDownloadDir(pubcode, pubdate, pageid), photoDir);
        return "file://" + file.getAbsolutePath();
    }

    // True if any stored source already holds a full http URL.
    public boolean containsServerName(){
        // Checks the four remote sources left to right and stops at the first match; every field
        // reached must be non-null.
        return this.bigsrc.startsWith("http") || this.smallsrc.startsWith("http") ||
                this.phoneSmallSrc.startsWith("http") || this.thumbSrc.startsWith("http");
    }

    public boolean isOdn() {
        // The literal is on the left, so a null pubcode gives false instead of throwing; case is
        // ignored.
        return "odn".equalsIgnoreCase(pubcode);
    }
}
