/*
 * Maps a section code to four push label strings (two "urchin" and two "ga" variants, each in
 * English and Chinese). A static initializer fills one shared map from the remote config's section
 * code entries, or from a hard-coded table when the config yields nothing or the remote load
 * throws. Both getName overloads look up the code and pick one of the four fields by a TYPE_
 * constant. They differ on a miss: the three-argument form returns the caller's default, and the
 * two-argument form falls back to the "default" entry.
 */
package oncc.packages.common;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import oncc.packages.instance.BasicConfigIns;

public class PushNamePair {

    public static final int TYPE_URCHIN_ENG = 0;

    public static final int TYPE_URCHIN_CHI = 1;

    public static final int TYPE_GA_ENG = 2;

    public static final int TYPE_GA_CHI = 3;

    /**
     * Shared by both getName overloads. Each init method replaces it with a new HashMap instead of
     * clearing it.
     */
    private static Map<String, PushNames> map ;

    static {
        // Runs once, on first use of the class. If the remote load returns without building the
        // map, or every remote entry has a blank key, the local table is used. If the remote load
        // throws partway through, its partial map is discarded and replaced by the local table.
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
     * Leaves the map untouched (still null during class init) when the config or its entry array
     * is missing or empty. Entries that are null or have an empty key are skipped. A repeated key
     * overwrites the earlier entry. Each field goes through the SectionCodeInfo getters, which
     * pass it to AppUtils.nullToEmpty.
     */
    static void initRemote() {
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getSectionCodeMap() == null ||
                BasicConfigIns.getConfig().getSectionCodeMap().length <= 0) {
            return ;
        }

        map = new HashMap<>();
        for (SectionCodeMap.SectionCodeInfo info : BasicConfigIns.getConfig().getSectionCodeMap()) {
            if (info == null || TextUtils.isEmpty(info.key)) {
                continue;
            }

            map.put(info.key, new PushNames(info.getUrchin_eng(), info.getUrchin_chi(), info.getGa_eng(), info.getGa_chi()));
        }
    }

    /**
     * The "default" entry is the fallback for the two-argument getName. Some codes share identical
     * values, for example 682/683 and 562/706.
     */
    static void initLocal() {
        map = new HashMap<String, PushNames>();

        map.put("default", new PushNames("news", "港澳新聞", "HK Breaking News", "港澳"));
        map.put("822", new PushNames("news", "港澳新聞", "HK Breaking News", "港澳"));
        map.put("952", new PushNames("cnnews", "兩岸新聞", "CN Breaking News", "兩岸"));
        map.put("992", new PushNames("intnews", "國際新聞", "INT Breaking News", "國際"));
        map.put("912", new PushNames("aeanews", "亞歐非", "AEA Breaking News", "亞歐非"));
        map.put("972", new PushNames("amenews", "美洲", "AME Breaking News", "美洲"));

        map.put("862", new PushNames("funstar", "繽FUN星網", "FunStar Overview", "繽FUN星網"));
        map.put("842", new PushNames("finance", "產經", "Finance", "產經"));
        map.put("832", new PushNames("hk_commentary", "評論", "HK Commentary", "評論"));
        map.put("982", new PushNames("lifestyle", "生活", "Lifestyle Overview", "生活"));
        map.put("1002", new PushNames("racing_news", "馬經", "Racing News", "馬經"));
        map.put("882", new PushNames("sports", "體波", "Sports Overview", "體波"));


        map.put("498", new PushNames("focusnews", "視頻", "Ontv Focus News", "視頻"));
        map.put("536", new PushNames("funstar", "繽FUN星網", "Funstar", "繽FUN星網"));
        map.put("531", new PushNames("healthcare", "醫健", "Ontv Health Care", "醫健"));
        map.put("468", new PushNames("NETgeneration", "NET世代", "Ontv NETgeneration", "NET世代"));
        map.put("682", new PushNames("ontv/callandanswer", "視頻_東呼即應", "Ontv Call and Answer", "視頻_東呼即應"));
        map.put("683", new PushNames("ontv/callandanswer", "視頻_東呼即應", "Ontv Call and Answer", "視頻_東呼即應"));
        map.put("562", new PushNames("ontv/kungfutea", "視頻_功夫茶", "Ontv Kung Fu Tea", "視頻_功夫茶"));
        map.put("706", new PushNames("ontv/kungfutea", "視頻_功夫茶", "Ontv Kung Fu Tea", "視頻_功夫茶"));
        map.put("216", new PushNames("ontv/financevideo", "視頻_產經視頻", "Ontv Finance Video", "視頻_產經視頻"));
    }

    /**
     * Immutable holder for the four labels that the type constants select from.
     */
    private static class PushNames {
        private String urchin_eng;
        private String urchin_chi;
        private String ga_eng;
        private String ga_chi;

        PushNames(String urchin_eng, String urchin_chi, String ga_eng, String ga_chi) {
            this.urchin_eng = urchin_eng;
            this.urchin_chi = urchin_chi;
            this.ga_eng = ga_eng;
            this.ga_chi = ga_chi;
        }
    }

    /**
     * Returns "" when the map is null. Returns def when the code is absent, including a null code
     * (HashMap.get returns null), or when type is not 0 to 3. With the local table, getName("952",
     * TYPE_GA_ENG, "x") gives "CN Breaking News" and getName("123", TYPE_GA_ENG, "x") gives "x".
     */
    public static String getName(String section_code, int type, String def){
        if(map == null){
            return "";
        }
        PushNames pushNames = map.get(section_code);
        if(pushNames != null){
            if(type == TYPE_URCHIN_ENG){
                return pushNames.urchin_eng;
            }else if(type == TYPE_URCHIN_CHI){
                return pushNames.urchin_chi;
            }else if(type == TYPE_GA_ENG){
                return pushNames.ga_eng;
            }else if(type == TYPE_GA_CHI){
                return pushNames.ga_chi;
            }
        }
        return def;
    }

    /**
     * An unknown code uses the "default" entry. If the map has no "default" key, as can happen
     * with a remote map, the result is "". An unknown type also gives "". With the local table,
     * getName("123", TYPE_URCHIN_ENG) resolves to the default entry and returns "news".
     */
    public static String getName(String section_code, int type) {
        if(map == null){
            return "";
        }
        PushNames pushNames = null;
        if(map.containsKey(section_code)){
            pushNames = map.get(section_code);
        }else{
            pushNames = map.get("default");
        }

        if(pushNames != null){
            if(type == TYPE_URCHIN_ENG){
                return pushNames.urchin_eng;
            }else if(type == TYPE_URCHIN_CHI){
                return pushNames.urchin_chi;
            }else if(type == TYPE_GA_ENG){
                return pushNames.ga_eng;
            }else if(type == TYPE_GA_CHI){
                return pushNames.ga_chi;
            }
        }
        return "";
    }


}
