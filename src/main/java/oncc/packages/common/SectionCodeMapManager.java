/*
 * Stateless lookups over a section code map passed in by the caller, which must be non-null. Each
 * lookup turns a null code into "" and removes every comma, so "8,22" becomes "822". All but
 * getSection then substitute "default" for a code the map lacks and return one field of the
 * matching SectionCodeInfo.
 */
package oncc.packages.common;

import java.util.Map;

public class SectionCodeMapManager {

    /**
     * A null code becomes "", which is not a key in either table because initRemote skips empty
     * keys, so it resolves to "default". If the map has no "default" key either, map.get returns
     * null and the field access throws.
     */
    public static String getBknTitle(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }

        return map.get(sectionCode).bknTitle;
    }

    public static String getPushListTitle(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }

        return map.get(sectionCode).pushTitle;
    }

    public static String getCtNamePair(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }
        return map.get(sectionCode).ctNamePair;
    }

    /**
     * titlebarSection and the other tracking fields below are null for local-table entries, so
     * these getters can return null.
     */
    public static String getTitlebarSection(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }
        return map.get(sectionCode).titlebarSection;
    }

    public static String getGaScreenName(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }
        return map.get(sectionCode).gaScreenName;
    }

    public static String getUrchinTag(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }
        return map.get(sectionCode).urchinTag;
    }

    public static String getUrchinContent(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }
        return map.get(sectionCode).urchinContent;
    }

    public static String getSubSection(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        if (!map.containsKey(sectionCode)) {
            sectionCode = "default";
        }
        return map.get(sectionCode).subSection;
    }

    /**
     * Unlike the other getters, this one has no "default" fallback. A missing code returns "", but
     * a present entry whose section is unset returns null.
     */
    public static String getSection(Map<String, SectionCodeMap.SectionCodeInfo> map, String sectionCode) {
        sectionCode = StringManager.optString(sectionCode).replace(",", "");

        SectionCodeMap.SectionCodeInfo info = null;
        if (map.containsKey(sectionCode)) {
            info = map.get(sectionCode);
        }

        return info != null ? info.section : "";
    }
}
