/*
 * Gson-bound holder with no setters; every field is a raw string, left null when its key is absent
 * from the JSON.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Android skin settings: top and bottom banner images, their impression and click URLs and the
 * player background colour.
 */
public class Android {

    @SerializedName("impression")
    @Expose
    private String impression;
    @SerializedName("click")
    @Expose
    private String click;
    @SerializedName("image_1")
    @Expose
    private String image1;
    @SerializedName("image_2")
    @Expose
    private String image2;
    @SerializedName("android_background_color")
    @Expose
    private String androidBackgroundColor;

    public String getImpression() {
        return impression;
    }

    public String getClick() {
        return click;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public String getAndroidBackgroundColor() {
        return androidBackgroundColor;
    }
}
