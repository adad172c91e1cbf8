/*
 * Maps a section code to a SectionCodeInfo record holding a "country,name" pair, display titles
 * and tracking labels. Like PushNamePair, a static initializer loads entries from the remote
 * config and uses a hard-coded table when that yields nothing or throws. The public getters pass
 * the shared map to SectionCodeMapManager, which normalises the code and falls back to the
 * "default" entry. getCountry builds on getCtNamePair by taking the text before the first comma.
 */
package oncc.packages.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import oncc.packages.instance.BasicConfigIns;
import oncc.packages.util.AppUtils;

public class SectionCodeMap {

    /**
     * Remote SectionCodeInfo objects are stored as they come from the config, keyed by their own
     * key field.
     */
    private static Map<String, SectionCodeInfo> map;

    static {
        // Same fallback rule as PushNamePair: an empty or failed remote load means the local
        // table.
        try{
            initRemote();
            if(map == null || map.isEmpty()){
                initLocal();
            }
        }catch (Exception e){
            initLocal();
        }
    }

    /**
     * Returns early, leaving the map null during class init, when the config or its array is
     * missing or empty. Entries that are null or have a blank key are skipped, and a later
     * duplicate key replaces an earlier one.
     */
    private static void initRemote() {
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getSectionCodeMap() == null ||
                BasicConfigIns.getConfig().getSectionCodeMap().length <= 0) {
            return ;
        }

        map = new HashMap<>();
        for (SectionCodeInfo info : BasicConfigIns.getConfig().getSectionCodeMap()) {
            if (info == null || TextUtils.isEmpty(info.key)) {
                continue;
            }

            map.put(info.key, info);
        }
    }


    /**
     * Local entries set only ctNamePair, bknTitle and pushTitle. Their titlebarSection,
     * gaScreenName, urchin and section fields stay null. The manager's getters read
     * map.get("default") without a null check, so this table depends on keeping the "default" key.
     * The "play", "tips" and "immediately" keys share the pair "hk,racing".
     */
    private static void initLocal(){
        map = new HashMap<String, SectionCodeInfo>();

        map.put("952", new SectionCodeInfo("hk,cnnews", "兩岸新聞", "兩岸"));
        map.put("912", new SectionCodeInfo("hk,aeanews", "亞歐非新聞", "亞歐非"));
        map.put("972", new SectionCodeInfo("hk,amenews", "美洲新聞", "美洲"));
        map.put("992", new SectionCodeInfo("hk,intnews", "國際新聞", "國際"));

        map.put("hitcount", new SectionCodeInfo("hk,hitcount", "最高瀏覽", "最高瀏覽"));
        map.put("822", new SectionCodeInfo("hk,news", "港澳新聞", "港澳"));
        map.put("842", new SectionCodeInfo("hk,finance", "產經", "產經"));
        map.put("862", new SectionCodeInfo("hk,entertainment", "繽FUN星網", "繽FUN星網"));
        map.put("882", new SectionCodeInfo("hk,sport", "體波", "體波"));
        map.put("982", new SectionCodeInfo("hk,lifestyle", "繽FUN星網", "繽FUN星網"));
        map.put("832", new SectionCodeInfo("hk,commentary", "港澳評論", "港澳評論"));
        map.put("942", new SectionCodeInfo("hk,weather", "天氣", "天氣"));

        map.put("4011", new SectionCodeInfo("tw,news", "台灣新聞", "台灣"));
        map.put("4311", new SectionCodeInfo("tw,finance", "產經", "產經"));
        map.put("4111", new SectionCodeInfo("tw,entertainment", "東網巨星", "東網巨星"));
        map.put("4211", new SectionCodeInfo("tw,sport", "體育", "體育"));
        map.put("4511", new SectionCodeInfo("tw,lifestyle", "生活", "生活"));
        map.put("4411", new SectionCodeInfo("tw,commentary", "兩岸評論", "兩岸評論"));

        map.put("5011", new SectionCodeInfo("cn,news", "大陸新聞", "大陸"));
        map.put("5411", new SectionCodeInfo("cn,commentary", "兩岸評論", "兩岸評論"));
 
        map.put("17011", new SectionCodeInfo("int,news", "國際新聞", "國際"));

        map.put("1002", new SectionCodeInfo("bknrac,news", "馬圈新聞", "馬經"));
        map.put("1022", new SectionCodeInfo("bknrac,play", "靈活玩", "靈活玩"));

        map.put("play", new SectionCodeInfo("hk,racing", "靈活玩", "靈活玩"));
        map.put("tips", new SectionCodeInfo("hk,racing", "投注錦囊", "投注錦囊"));
        map.put("immediately", new SectionCodeInfo("hk,racing", "馬上醒醒你", "馬上醒醒你"));

        map.put("odn", new SectionCodeInfo("hk,odn", "東方日報", "東方日報"));
        // fallback entry for unknown section codes
        map.put("default", new SectionCodeInfo("hk,news", "港澳新聞", "港澳新聞"));
    }

    /**
     * Record type for both the remote and local tables. The constructor does not set key, so it is
     * filled only for remote entries. ctNamePair holds "country,name", for example "tw,news".
     */
    public static class SectionCodeInfo{
        public String key;
        public String ctNamePair;
        public String bknTitle;
        public String pushTitle;
        public String titlebarSection;
        public String gaScreenName;
        public String urchinTag;
        public String urchinContent;
        public String subSection;
        public String section;

        public SectionCodeInfo(String ctNamePair, String bknTitle, String pushTitle) {
            this.ctNamePair = ctNamePair;
            this.bknTitle = bknTitle;
            this.pushTitle = pushTitle;
        }

        /**
         * Package-private fields that PushNamePair reads through the getters below, which pass
         * each value to AppUtils.nullToEmpty. Local entries never set them.
         */
        String urchin_eng;

        String urchin_chi;

        String ga_eng;

        String ga_chi;

        public String getUrchin_eng() {
            return AppUtils.nullToEmpty(urchin_eng);
        }

        public String getUrchin_chi() {
            return AppUtils.nullToEmpty(urchin_chi);
        }

        public String getGa_eng() {
            return AppUtils.nullToEmpty(ga_eng);
        }

        public String getGa_chi() {
            return AppUtils.nullToEmpty(ga_chi);
        }

        public void setTitlebarSection(String titlebarSection) {
            this.titlebarSection = titlebarSection;
        }

        public void setGaScreenName(String gaScreenName) {
            this.gaScreenName = gaScreenName;
        }

        public void setUrchinTag(String urchinTag) {
            this.urchinTag = urchinTag;
        }

        public void setUrchinContent(String urchinContent) {
            this.urchinContent = urchinContent;
        }

        public void setSubSection(String subSection) {
            this.subSection = subSection;
        }

        public void setSection(String section) {
            this.section = section;
        }
    }

    /**
     * Unknown codes resolve to the "default" entry, giving "hk,news" with the local table.
     */
    public static String getCtNamePair(String sectionCode) {
        return SectionCodeMapManager.getCtNamePair(map, sectionCode);
    }

    public static String getBknTitle(String sectionCode) {
        return SectionCodeMapManager.getBknTitle(map, sectionCode);
    }

    public static String getPushListTitle(String sectionCode) {
        return SectionCodeMapManager.getPushListTitle(map, sectionCode);
    }

    /**
     * Returns the text before the first comma of the pair. For example, "4011" gives "tw,news" and
     * then "tw", and an unknown code gives "hk" through the default entry. A pair without a comma
     * is returned whole. Any exception, such as a null pair or a missing "default" key, gives
     * "hk".
     */
    public static String getCountry(String sectionCode){
        String result = "";
        try{
             result = getCtNamePair(sectionCode);
             result = result.split(",")[0];
        }catch (Exception e){
            result = "hk";
        }
        return result;
    }

}
