package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.promoSlide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the promo slide JSON, with one list per platform key. The four element classes have the
 * same fields but are distinct types and cannot be swapped.
 */
public class LiveSlideMap {

    /**
     * A list starts null and stays null when its key is absent, so callers must check for null as
     * well as for empty.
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
    public LiveSlideMap() {
    }

    /**
     * Keeps the given list references, with no copy and no null check.
     */
    public LiveSlideMap(List<Web> web, List<Mobileweb> mobileweb, List<Android> android, List<iOS> ios) {
        this.web = web;
        this.mobileweb = mobileweb;
        this.android = android;
        this.ios = ios;
    }

    /**
     * @return The web
     */
    public List<Web> getWeb() {
        // Returns the stored list itself, so changes made through it show in this object.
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
