/*
 * Gson model for two banner image paths, read from the JSON keys appBannerImagePath_tc and
 * appBannerImagePath_sc. VideoCommManager shows the tc path when OnccLanguage.isZhHk() is true and
 * the sc path otherwise.
 */
package oncc.packages.custom_view.video_comm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoCommImage {

    @SerializedName("appBannerImagePath_tc")
    @Expose
    private String appBannerImagePathTc;

    @SerializedName("appBannerImagePath_sc")
    @Expose
    private String appBannerImagePathSc;

    public VideoCommImage() {
    }

    public VideoCommImage(String appBannerImagePathTc, String appBannerImagePathSc) {
        this.appBannerImagePathTc = appBannerImagePathTc;
        this.appBannerImagePathSc = appBannerImagePathSc;
    }

    public String getAppBannerImagePathTc() {
        return appBannerImagePathTc;
    }

    public void setAppBannerImagePathTc(String appBannerImagePathTc) {
        this.appBannerImagePathTc = appBannerImagePathTc;
    }

    public String getAppBannerImagePathSc() {
        return appBannerImagePathSc;
    }

    public void setAppBannerImagePathSc(String appBannerImagePathSc) {
        this.appBannerImagePathSc = appBannerImagePathSc;
    }

}
