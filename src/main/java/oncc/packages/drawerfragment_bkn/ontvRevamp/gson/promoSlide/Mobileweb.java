package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.promoSlide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promo slide entry for the "mobileweb" array. It has the same five keys as the other platform
 * entries. Any key missing from the JSON leaves its field null.
 */
public class Mobileweb {

    @SerializedName("name")
    @Expose
    private String name;
    /**
     * image_tc and image_sc are separate keys, each bound by its own annotation. Changing a key
     * string stops that image from being read.
     */
    @SerializedName("image_tc")
    @Expose
    private String imageTc;
    @SerializedName("image_sc")
    @Expose
    private String imageSc;
    @SerializedName("click")
    @Expose
    private String click;
    /**
     * impression is mapped like click: a raw String, with no parsing or validation here.
     */
    @SerializedName("impression")
    @Expose
    private String impression;

    /**
     * No args constructor for use in serialization
     */
    public Mobileweb() {
    }

    /**
     * Parameter order is name, imageTc, imageSc, click, impression. All values are stored
     * unchecked, nulls included.
     */
    public Mobileweb(String name, String imageTc, String imageSc, String click, String impression) {
        this.name = name;
        this.imageTc = imageTc;
        this.imageSc = imageSc;
        this.click = click;
        this.impression = impression;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The imageTc
     */
    public String getImageTc() {
        return imageTc;
    }

    /**
     * @param imageTc The image_tc
     */
    public void setImageTc(String imageTc) {
        this.imageTc = imageTc;
    }

    /**
     * @return The imageSc
     */
    public String getImageSc() {
        return imageSc;
    }

    /**
     * @param imageSc The image_sc
     */
    public void setImageSc(String imageSc) {
        this.imageSc = imageSc;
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

}
