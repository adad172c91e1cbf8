/*
 * Holds one mini-site row as parsed from JSON, with getters only, so its values come solely from
 * parsing.
 */
package oncc.packages.jsondata.minisite;

/**
 * One row of the mini-site data table. Field names are the JSON keys.
 */
public class MiniSiteAdData {
    private String path;
    /**
     * A primitive, so a row whose JSON lacks this key reads as false, not null.
     */
    private boolean status;
    private String ad_type;
    private String domain;
    private String appBannerImagePath;
    /**
     * Kept as the raw string from the JSON; nothing here parses it as a date.
     */
    private String modTime;
    /**
     * Also a primitive: an absent key means false.
     */
    private boolean noLink;
    private String siteType;
    private String url;
    private String displayType;

    public String getPath() {
        return path;
    }

    public boolean isStatus() {
        return status;
    }

    public String getAd_type() {
        return ad_type;
    }

    public String getDomain() {
        return domain;
    }

    public String getAppBannerImagePath() {
        return appBannerImagePath;
    }

    public String getModTime() {
        return modTime;
    }

    public boolean isNoLink() {
        return noLink;
    }

    public String getSiteType() {
        return siteType;
    }

    public String getUrl() {
        return url;
    }

    public String getDisplayType() {
        return displayType;
    }
}
