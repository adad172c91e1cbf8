/*
 * Gson-mapped description of one TV channel: id, name, a feed id, "_sc" and "_tc" section image
 * values and an array of SubSection entries. The two image fields take their values from the JSON
 * keys named in @SerializedName, so renaming those Java fields does not change the JSON they read,
 * while the other fields map by their own names.
 */
package oncc.packages.jsondata.config.ontv_channel_config;

import com.google.gson.annotations.SerializedName;

public class OntvChannelMap {
    private String id;
    /**
     * Holds the array as parsed; it stays null when the JSON has no subSection key, and the getter
     * returns it without copying.
     */
    private SubSection[] subSection;
    private String name;
    private String tvFeedId;

    @SerializedName("Section_image_sc")
    private String sectionImageSC;

    @SerializedName("Section_image_tc")
    private String sectionImageTC;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SubSection[] getSubSection() {
        return subSection;
    }

    public void setSubSection(SubSection[] subSection) {
        this.subSection = subSection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTvFeedId() {
        return tvFeedId;
    }

    public void setTvFeedId(String tvFeedId) {
        this.tvFeedId = tvFeedId;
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
}
