package oncc.packages.jsondata.config;

/**
 * The text appended to shared articles of one section, e.g. {"sectionCode":"822","suffix":"..."}.
 */
public class ShareSuffixConfig {
    private String sectionCode;
    private String suffix;

    public String getSectionCode() {
        return sectionCode;
    }

    public String getSuffix() {
        return suffix;
    }
}
