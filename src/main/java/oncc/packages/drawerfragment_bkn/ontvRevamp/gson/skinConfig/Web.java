/*
 * Holds one web skin entry that Gson reads from the "web" array of SkinConfig: seven string values
 * covering impression, click, an image, and desktop top banner and background settings. Gson fills
 * the fields after creating the object through the no-args constructor, matching JSON keys by the
 * SerializedName annotations. The seven-argument constructor and the setters let code build or
 * change an entry by hand. No field is checked or converted, so a key missing from the JSON leaves
 * its field null, and every value, the background colour included, stays as raw text.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Web {

    /**
     * Each field pairs SerializedName, which fixes the JSON key the value is read from and written
     * to, with Expose, which keeps the field when Gson is built to exclude fields that lack that
     * annotation.
     */
    @SerializedName("impression")
    @Expose
    private String impression;
    @SerializedName("click")
    @Expose
    private String click;
    /**
     * The Java name drops the underscore; renaming the field leaves parsing unchanged as long as
     * the annotation still reads "image_1".
     */
    @SerializedName("image_1")
    @Expose
    private String image1;
    @SerializedName("desktop_top_banner_adzone")
    @Expose
    private String desktopTopBannerAdzone;
    @SerializedName("desktop_background_color")
    @Expose
    private String desktopBackgroundColor;
    @SerializedName("desktop_top_banner_iframe")
    @Expose
    private String desktopTopBannerIframe;
    @SerializedName("desktop_background_image")
    @Expose
    private String desktopBackgroundImage;

    /**
     * No args constructor for use in serialization
     */
    public Web() {
    }

    /**
     * Arguments follow the field declaration order, so callers pass impression first and
     * desktopBackgroundImage last; every value is stored as given, nulls included.
     */
    public Web(String impression, String click, String image1, String desktopTopBannerAdzone, String desktopBackgroundColor, String desktopTopBannerIframe, String desktopBackgroundImage) {
        this.impression = impression;
        this.click = click;
        this.image1 = image1;
        this.desktopTopBannerAdzone = desktopTopBannerAdzone;
        this.desktopBackgroundColor = desktopBackgroundColor;
        this.desktopTopBannerIframe = desktopTopBannerIframe;
        this.desktopBackgroundImage = desktopBackgroundImage;
    }

    /**
     * @return The impression
     */
    public String getImpression() {
        return impression;
    }

    /**
     * @param impression The impression
     */
    public void setImpression(String impression) {
        this.impression = impression;
    }

    /**
     * @return The click
     */
    public String getClick() {
        return click;
    }

    /**
     * @param click The click
     */
    public void setClick(String click) {
        this.click = click;
    }

    /**
     * @return The image1
     */
    public String getImage1() {
        return image1;
    }

    /**
     * @param image1 The image_1
     */
    public void setImage1(String image1) {
        this.image1 = image1;
    }

    /**
     * @return The desktopTopBannerAdzone
     */
    public String getDesktopTopBannerAdzone() {
        return desktopTopBannerAdzone;
    }

    /**
     * @param desktopTopBannerAdzone The desktop_top_banner_adzone
     */
    public void setDesktopTopBannerAdzone(String desktopTopBannerAdzone) {
        this.desktopTopBannerAdzone = desktopTopBannerAdzone;
    }

    /**
     * @return The desktopBackgroundColor
     */
    public String getDesktopBackgroundColor() {
        return desktopBackgroundColor;
    }

    /**
     * @param desktopBackgroundColor The desktop_background_color
     */
    public void setDesktopBackgroundColor(String desktopBackgroundColor) {
        this.desktopBackgroundColor = desktopBackgroundColor;
    }

    /**
     * @return The desktopTopBannerIframe
     */
    public String getDesktopTopBannerIframe() {
        return desktopTopBannerIframe;
    }

    /**
     * @param desktopTopBannerIframe The desktop_top_banner_iframe
     */
    public void setDesktopTopBannerIframe(String desktopTopBannerIframe) {
        this.desktopTopBannerIframe = desktopTopBannerIframe;
    }

    /**
     * @return The desktopBackgroundImage
     */
    public String getDesktopBackgroundImage() {
        return desktopBackgroundImage;
    }

    /**
     * @param desktopBackgroundImage The desktop_background_image
     */
    public void setDesktopBackgroundImage(String desktopBackgroundImage) {
        this.desktopBackgroundImage = desktopBackgroundImage;
    }

}
