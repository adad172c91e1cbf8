/*
 * Looks up four display names for a section code: an English and a Chinese Urchin name, and an
 * English and a Chinese GA name. A static table, filled once when the class loads, maps each code
 * to a PushNames record. The TYPE_ constants choose which of the four names getName returns. The
 * two-argument getName falls back to the default entry for unknown codes, while the three-argument
 * version returns the caller's own name instead.
 */
package oncc.packages.google_analytics;

import java.util.HashMap;
import java.util.Map;

public class HitcountListGaPair {

    /**
     * Selectors for getName. Any other int returns an empty string from the two-argument overload
     * and originalName from the three-argument one.
     */
    public static final int TYPE_URCHIN_ENG = 0;
    public static final int TYPE_URCHIN_CHI = 1;
    public static final int TYPE_GA_ENG = 2;
    public static final int TYPE_GA_CHI = 3;

    /**
     * Keyed by section code as a string. The map is private and written only in the static block,
     * so its entries are fixed once the class has loaded.
     */
    private static Map<String, PushNames> map = new HashMap<>();

    static {

        // The two-argument getName uses this entry for any code not in the table. Removing it
        // would leave that method reading fields from null.
        map.put("default", new PushNames("news", "港澳新聞", "HK Breaking News", "港澳"));
        map.put("822", new PushNames("news", "港澳新聞", "News", "港澳"));
        map.put("952", new PushNames("cnnews", "兩岸新聞", "Cnnews", "兩岸"));
        map.put("912", new PushNames("aeanews", "亞歐非", "AEA Breaking News", "亞歐非"));
        map.put("972", new PushNames("amenews", "美洲", "AME Breaking News", "美洲"));
        map.put("992", new PushNames("intnews", "國際新聞", "Intnews", "國際"));
        map.put("862", new PushNames("funstar", "繽FUN星網", "FunStar", "繽FUN星網"));

        // push
        map.put("842", new PushNames("finance", "產經", "Finance", "產經"));
        map.put("832", new PushNames("hk_commentary", "評論", "HK Commentary", "評論"));
        map.put("982", new PushNames("lifestyle", "生活", "Lifestyle Overview", "生活"));
        map.put("1002", new PushNames("racing_news", "馬經", "Racing News", "馬經"));
        map.put("882", new PushNames("sports", "體波", "Sports", "體波"));

        // ontv
        map.put("498", new PushNames("focusnews", "視頻", "Ontv Focus News", "視頻"));
        // Some codes share values. Codes 862 and 536 both have the Urchin name funstar, and
        // 682/683 and 562/706 are pairs with identical names.
        map.put("536", new PushNames("funstar", "繽FUN星網", "Funstar", "繽FUN星網"));
        map.put("531", new PushNames("healthcare", "醫健", "Ontv Health Care", "醫健"));
        map.put("468", new PushNames("NETgeneration", "NET世代", "Ontv NETgeneration", "NET世代"));

        // ontv breaking news
        map.put("682", new PushNames("ontv/callandanswer", "視頻_東呼即應", "Ontv Call and Answer", "視頻_東呼即應"));
        map.put("683", new PushNames("ontv/callandanswer", "視頻_東呼即應", "Ontv Call and Answer", "視頻_東呼即應"));
        map.put("562", new PushNames("ontv/kungfutea", "視頻_功夫茶", "Ontv Kung Fu Tea", "視頻_功夫茶"));
        map.put("706", new PushNames("ontv/kungfutea", "視頻_功夫茶", "Ontv Kung Fu Tea", "視頻_功夫茶"));
        map.put("216", new PushNames("ontv/financevideo", "視頻_產經視頻", "Ontv Finance Video", "視頻_產經視頻"));
    }

    /**
     * Code 842 with TYPE_GA_ENG gives Finance, while an unlisted code such as 999 gives the
     * default HK Breaking News. A null code also falls back to the default, since HashMap accepts
     * a null key and none is stored.
     */
    public static String getName(String sectionCode, int type) {

        String result = "";

        PushNames pushNames;

        if (!map.containsKey(sectionCode)) {
            pushNames = map.get("default");
        }
        else {
            pushNames = map.get(sectionCode);
        }

        switch (type) {
            case TYPE_URCHIN_ENG:
                result = pushNames.urchin_eng;
                break;
            case TYPE_URCHIN_CHI:
                result = pushNames.urchin_chi;
                break;
            case TYPE_GA_ENG:
                result = pushNames.ga_eng;
                break;
            case TYPE_GA_CHI:
                result = pushNames.ga_chi;
                break;
        }

        return result;
    }

    /**
     * No default entry is used here. An unknown code or type returns originalName unchanged, so
     * code 999 with name X gives X.
     */
    public static String getName(String sectionCode, int type, String originalName) {

        String result = "";

        PushNames pushNames = map.get(sectionCode);

        if (null == pushNames) {
            result = originalName;
        }
        else {
            switch (type) {
                case TYPE_URCHIN_ENG:
                    result = pushNames.urchin_eng;
                    break;
                case TYPE_URCHIN_CHI:
                    result = pushNames.urchin_chi;
                    break;
                case TYPE_GA_ENG:
                    result = pushNames.ga_eng;
                    break;
                case TYPE_GA_CHI:
                    result = pushNames.ga_chi;
                    break;
                default:
                    result = originalName;
                    break;
            }
        }

        return result;
    }

    /**
     * Holds the four names for one section. Fields are set only in the constructor, and the
     * table's entries depend on the argument order urchin_eng, urchin_chi, ga_eng, ga_chi.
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
}
