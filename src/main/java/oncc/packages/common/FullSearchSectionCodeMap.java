/*
 * Builds, once when the class loads, a lookup from section code to SectionCodeInfo out of the two
 * search mappings in the basic config. Each query then hands that map to SectionCodeMapManager.
 * The map is static and filled only in the static block, so every getter sees the same entries. A
 * missing config or a missing search config leaves only the built-in "default" entry.
 */
package oncc.packages.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.SearchSectionCodeMapping;

public class FullSearchSectionCodeMap
{
    /**
     * Filled only by the static block below; keys are section codes exactly as written in the
     * config records.
     */
    private static Map<String, SectionCodeMap.SectionCodeInfo> map= new HashMap<>();
    static
    {
        if(BasicConfigIns.getConfig() != null
            && BasicConfigIns.getConfig().getSearchConfig() != null)
        {
            ArrayList<SearchSectionCodeMapping> searchOnccSectionCodeMap = BasicConfigIns.getConfig().getSearchConfig().searchOnccSectionCodeMap;
            if(searchOnccSectionCodeMap != null && searchOnccSectionCodeMap.size() > 0)
            {
                for (int i = 0; i < searchOnccSectionCodeMap.size(); i++)
                {
                    SearchSectionCodeMapping record = searchOnccSectionCodeMap.get(i);
                    SectionCodeMap.SectionCodeInfo info = record.createSectionCodeInfo();
                    map.put(record.sectionCode, info);
                }
            }

            // Loaded after the first list, so a section code present in both lists ends up with
            // this list's info, since put replaces the earlier value.
            ArrayList<SearchSectionCodeMapping> searchOdnSectionCodeMap = BasicConfigIns.getConfig().getSearchConfig().searchOdnSectionCodeMap;
            if(searchOdnSectionCodeMap != null && searchOdnSectionCodeMap.size() > 0)
            {
                for (int i = 0; i < searchOdnSectionCodeMap.size(); i++)
                {
                    SearchSectionCodeMapping record = searchOdnSectionCodeMap.get(i);
                    SectionCodeMap.SectionCodeInfo info = record.createSectionCodeInfo();
                    map.put(record.sectionCode, info);
                }
            }
        }
        // Put last and outside the config check, so it exists even with no config, and it replaces
        // any config record keyed "default".
        map.put("default", new SectionCodeMap.SectionCodeInfo("hk,news", "港澳新聞", "港澳新聞"));
    }

    public static String getCtNamePair(String sectionCode)
    {
        return SectionCodeMapManager.getCtNamePair(map, sectionCode);
    }

    public static String getCtName(String sectionCode)
    {
        try
        {
            // Takes the text before the first comma; for the default pair "hk,news" this gives
            // "hk". A null pair or any other exception yields an empty string.
            return SectionCodeMapManager.getCtNamePair(map, sectionCode).split(",")[0];
        }
        catch (Exception e)
        {
        }
        return "";
    }

    public static String getSectionName(String sectionCode)
    {
        // Any exception from the lookup is swallowed and turns into an empty string.
        try
        {
            return SectionCodeMapManager.getSection(map, sectionCode);
        }
        catch (Exception e)
        {
        }
        return "";
    }

    public static String getTitlebarSection(String sectionCode)
    {
        return SectionCodeMapManager.getTitlebarSection(map, sectionCode);
    }

    public static String getGaScreenName(String sectionCode)
    {
        return SectionCodeMapManager.getGaScreenName(map, sectionCode);
    }

    public static String getUrchinTag(String sectionCode)
    {
        return SectionCodeMapManager.getUrchinTag(map, sectionCode);
    }

    public static String getUrchinContent(String sectionCode)
    {
        return SectionCodeMapManager.getUrchinContent(map, sectionCode);
    }

    public static String getSubSection(String sectionCode)
    {
        return SectionCodeMapManager.getSubSection(map, sectionCode);
    }

    public static boolean containSectionCode(String sectionCode)
    {
        sectionCode = StringManager.optString(sectionCode);
        // Commas are removed before the lookup, so "822," is checked as "822"; the other methods
        // pass the code on unchanged.
        String s = sectionCode.replace(",", "");
        return map.containsKey(s);
    }
}
