/*
 * Static lookup tables are filled once when the class loads. One maps a section code to its label
 * text and background drawable, and another maps hex colour strings to region drawables. getResId
 * and getDistrict both look up by the FlagInfo's section code and return null when the code is
 * absent.
 */
package oncc.packages.custom_view.hotspot;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import oncc.packages.R;

@SuppressWarnings("SpellCheckingInspection")
public class HotspotResMap {
    /**
     * Keys are section codes after comma stripping, and values pair a label with a drawable id.
     * Several codes share the same label and drawable, for example 822, 952, 912 and 972.
     */
    private static Map<String, Pair<String, Integer>> sectionToRes = new HashMap<>();
    /**
     * Keys are lower-case hex colour strings, each mapped to one of the region drawables also used
     * above.
     */
    private static Map<String, Integer> colorToRes;


    static {
        Integer resCN = R.drawable.highest_tag_cn;
        Integer resHK = R.drawable.highest_tag_hk;
        Integer resTW = R.drawable.highest_tag_tw;
        Integer resJP = R.drawable.highest_tag_jp;
        Integer resSA = R.drawable.highest_tag_sa;
        Integer resUSA = R.drawable.highest_tag_usa;
        Integer resMC = R.drawable.highest_tag_mc;
        Integer resENG = R.drawable.highest_tag_eng;

        sectionToRes.put("822", new Pair<>("新聞", resHK));
        sectionToRes.put("5011", new Pair<>("大陸", resCN));
        sectionToRes.put("4011", new Pair<>("台灣", resTW));
        sectionToRes.put("17011", new Pair<>("國際", resENG));

        sectionToRes.put("952", new Pair<>("新聞", resHK));
        sectionToRes.put("912", new Pair<>("新聞", resHK));
        sectionToRes.put("972", new Pair<>("新聞", resHK));
        sectionToRes.put("862", new Pair<>("繽FUN星網", R.drawable.highest_tag_ent));
        sectionToRes.put("842", new Pair<>("產經", R.drawable.highest_tag_fin));
        sectionToRes.put("982", new Pair<>("生活", R.drawable.highest_tag_life));
        sectionToRes.put("882", new Pair<>("體波", R.drawable.highest_tag_pe));

        colorToRes = new HashMap<>();

        colorToRes.put("#ff9933", resHK);
        colorToRes.put("#e02500", resCN);
        colorToRes.put("#d362d4", resTW);
        colorToRes.put("#ebbc05", resJP);
        colorToRes.put("#545454", resSA);
        colorToRes.put("#00246a", resUSA);
        colorToRes.put("#078e54", resMC);
        colorToRes.put("#1753e8", resENG);
    }

    public static Integer getResId(FlagInfo info) {
        String sectionCode = info.sectionCode;

        // Only an exact match on the stored code is found, so "0822" or "822 " return null and
        // hide the view.
        if ((sectionCode != null) && (sectionToRes.containsKey(sectionCode))) {
            return sectionToRes.get(sectionCode).second;
        }


        return null;
    }

    public static String getDistrict(FlagInfo info) {
        if (sectionToRes.containsKey(info.sectionCode)) {
            return sectionToRes.get(info.sectionCode).first;
        }

        return null;
    }

}
