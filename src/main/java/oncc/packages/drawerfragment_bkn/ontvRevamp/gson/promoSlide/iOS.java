package oncc.packages.drawerfragment_bkn.ontvRevamp.gson.promoSlide;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promo slide entry for the "ios" array. The lowercase class name is used as it stands, and
 * LiveSlideMap refers to it by that exact name.
 */
public class iOS {

    /**
     * Each field maps to the key named in its annotation and is null when that key is missing from
     * the feed.
     */
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image_tc")
    @Expose
    private String imageTc;
    @SerializedName("image_sc")
    @Expose
    private String imageSc;
    @SerializedName("click")
    @Expose
    private String click;
    @SerializedName("impression")
    @Expose
    private String impression;

    /**
     * No args constructor for use in serialization
     */
    public iOS() {
    }

    /**
     * Copies the arguments unchanged, nulls included, in the order name, imageTc, imageSc, click,
     * impression.
     */
    public iOS(String name, String imageTc, String imageSc, String click, String impression) {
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
