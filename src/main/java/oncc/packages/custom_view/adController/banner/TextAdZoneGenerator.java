/*
 * Lazily creates one shared instance whose private constructor fills a static table, then answers
 * lookups from that table. Several sections share a zone; for example, 912, 972 and 992 all map to
 * 3655.
 */
package oncc.packages.custom_view.adController.banner;

import java.util.HashMap;
import java.util.Map;

// Maps news section ids to text ad zone ids.
public class TextAdZoneGenerator {

    private static HashMap<String, String> textAdZoneIdMap = new HashMap<>();
    private static TextAdZoneGenerator mInstance = null;

    private TextAdZoneGenerator() {
        textAdZoneIdMap.put("822", "3653");

        textAdZoneIdMap.put("952", "3654");

        textAdZoneIdMap.put("912", "3655");
        textAdZoneIdMap.put("972", "3655");
        textAdZoneIdMap.put("992", "3655");

        textAdZoneIdMap.put("842", "3656");

        textAdZoneIdMap.put("832", "3658");
        textAdZoneIdMap.put("882", "3658");
        textAdZoneIdMap.put("1002", "3658");

        textAdZoneIdMap.put("862", "3657");
        textAdZoneIdMap.put("982", "3657");
    }

    public static TextAdZoneGenerator getInstance() {
        if (mInstance == null)
            mInstance = new TextAdZoneGenerator();
        return mInstance;
    }

    /**
     * Scans every entry and compares keys case-insensitively with the trimmed input, so " 972 "
     * returns "3655"; null, empty or unknown sections return an empty string.
     */
    public String getTextAdZoneByNewsSection(String newsSection) {
        if(newsSection != null && !newsSection.isEmpty()) {
            for(Map.Entry<String, String> map : textAdZoneIdMap.entrySet()) {
                if(map.getKey().toString().equalsIgnoreCase(newsSection.trim())) {
                    return map.getValue().toString();
                }
            }
        }
        return "";
    }
}
