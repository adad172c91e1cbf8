package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the skin configuration, keyed by platform like LiveSlideMap. With no imports, Web,
 * Mobileweb, Android and iOS here resolve to this package's classes, not the promo slide ones.
 */
public class SkinConfig {

    /**
     * Null until it is set or read from JSON. A missing key leaves it null, so check it before
     * iterating.
     */
    @SerializedName("web")
    @Expose
    private List<Web> web = null;
    @SerializedName("mobileweb")
    @Expose
    private List<Mobileweb> mobileweb = null;
    @SerializedName("android")
    @Expose
    private List<Android> android = null;
    @SerializedName("ios")
    @Expose
    private List<iOS> ios = null;

    /**
     * No args constructor for use in serialization
     */
    public SkinConfig() {
    }

    /**
     * Stores the given list references unchanged, with no copies and no checks.
     */
    public SkinConfig(List<Web> web, List<Mobileweb> mobileweb, List<Android> android, List<iOS> ios) {
        this.web = web;
        this.mobileweb = mobileweb;
        this.android = android;
        this.ios = ios;
    }

    /**
     * @return The web
     */
    public List<Web> getWeb() {
        return web;
    }

    /**
     * @param web The web
     */
    public void setWeb(List<Web> web) {
        this.web = web;
    }

    /**
     * @return The mobileweb
     */
    public List<Mobileweb> getMobileweb() {
        return mobileweb;
    }

    /**
     * @param mobileweb The mobileweb
     */
    public void setMobileweb(List<Mobileweb> mobileweb) {
        this.mobileweb = mobileweb;
    }

    /**
     * @return The android
     */
    public List<Android> getAndroid() {
        return android;
    }

    /**
     * @param android The android
     */
    public void setAndroid(List<Android> android) {
        this.android = android;
    }

    /**
     * @return The ios
     */
    public List<iOS> getIos() {
        return ios;
    }

    /**
     * @param ios The ios
     */
    public void setIos(List<iOS> ios) {
        this.ios = ios;
    }

}
