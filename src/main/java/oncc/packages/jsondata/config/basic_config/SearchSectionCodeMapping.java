/*
 * Maps a country code and section name from search JSON to section metadata, and converts itself
 * into a SectionCodeMap.SectionCodeInfo for code that works with that type.
 */
package oncc.packages.jsondata.config.basic_config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import oncc.packages.common.SectionCodeMap;

public class SearchSectionCodeMapping implements Serializable {

    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("section_name")
    public String sectionName;
    @SerializedName("section_code")
    public String sectionCode;
    @SerializedName("titlebar_section")
    public String titlebarSection;
    @SerializedName("ga_screenName")
    public String gaScreenName;
    @SerializedName("urchin_tag")
    public String urchinTag;
    @SerializedName("urchin_content")
    public String urchinContent;
    @SerializedName("sub_section")
    public String subSection;

    /**
     * Joins the two values with a comma and no escaping: "ab" and "x" give "ab,x", and a null part
     * appears as the text "null".
     */
    public String getCtNamePair() {
        return countryCode + "," + sectionName;
    }

    /**
     * Passes the country and name pair to the constructor with blank strings for the other two
     * arguments, then copies each remaining value through a setter, with sectionName also set as
     * the section.
     */
    public SectionCodeMap.SectionCodeInfo createSectionCodeInfo() {
        final String blank = "";
        SectionCodeMap.SectionCodeInfo sci = new SectionCodeMap.SectionCodeInfo(this.getCtNamePair(), blank, blank);
        sci.setTitlebarSection(this.titlebarSection);
        sci.setGaScreenName(this.gaScreenName);
        sci.setUrchinTag(this.urchinTag);
        sci.setUrchinContent(this.urchinContent);
        sci.setSubSection(this.subSection);
        sci.setSection(this.sectionName);
        return sci;
    }

}
