/*
 * Gson-mapped entry for one sub-section inside a channel map, holding id, name, isNicam and
 * VIDDaytime strings plus "_sc" and "_tc" image and icon values. Image and icon fields read the
 * JSON keys set by @SerializedName. isNicam is kept as text, so callers compare its string value
 * rather than a boolean.
 */
package oncc.packages.jsondata.config.ontv_channel_config;

import com.google.gson.annotations.SerializedName;

public class SubSection {
    private String id;
    private String isNicam;
    private String name;
    /**
     * Unannotated, so Gson matches the JSON key "VIDDaytime" exactly as the field is spelled,
     * capitals included.
     */
    private String VIDDaytime;
    @SerializedName("Section_image_sc")
    private String sectionImageSC;
    @SerializedName("Section_image_tc")
    private String sectionImageTC;

    /**
     * Only getters exist for the icon pair; Gson fills them by reflection while parsing.
     */
    @SerializedName("icon_16_13_sc")
    private String iconSC;
    @SerializedName("icon_16_13_tc")
    private String iconTC;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsNicam() {
        return isNicam;
    }

    public void setIsNicam(String isNicam) {
        this.isNicam = isNicam;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVIDDaytime() {
        return VIDDaytime;
    }

    public void setVIDDaytime(String VIDDaytime) {
        this.VIDDaytime = VIDDaytime;
    }

    public String getSectionImageSC() {
        return sectionImageSC;
    }

    public void setSectionImageSC(String sectionImageSC) {
        this.sectionImageSC = sectionImageSC;
    }

    public String getSectionImageTC() {
        return sectionImageTC;
    }

    public void setSectionImageTC(String sectionImageTC) {
        this.sectionImageTC = sectionImageTC;
    }

    public String getIconSC() {
        return iconSC;
    }

    public String getIconTC() {
        return iconTC;
    }
}
