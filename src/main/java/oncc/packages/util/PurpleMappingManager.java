/*
 * Builds a map from each of twelve fixed place names to a PurpleMapping that holds the place's
 * index and resource names derived from its position, then answers lookups by name or by index.
 * getInstance lazily creates one shared instance, and the constructor fills the map through
 * loadMapping. Index lookups go through the name lookup, so both paths return null in the same
 * way.
 */
package oncc.packages.util;

import android.text.TextUtils;

import java.util.HashMap;

import oncc.packages.drawerfragment_mystery.data.PurpleMapping;

public class PurpleMappingManager {

    /**
     * Array order sets each place's index and resource number, so reordering it renumbers every
     * mapping.
     */
    private final String[] places = {"命宮", "兄弟宮", "夫妻宮", "子女宮", "財帛宮", "疾厄宮", "遷移宮", "交友宮", "官祿宮", "田宅宮", "福德宮", "父母宮"};

    private HashMap<String, PurpleMapping> purpleMappings;

    private static PurpleMappingManager instance;

    /**
     * The constructor is also public, so separate instances with their own maps can exist
     * alongside this one.
     */
    public static PurpleMappingManager getInstance() {
        if (instance == null) {
            instance = new PurpleMappingManager();
        }

        return instance;
    }

    public PurpleMappingManager() {
        purpleMappings = new HashMap<>();

        loadMapping();
    }

    /**
     * Clearing first makes a repeated call rebuild the map instead of adding to it, and place-name
     * keys leave one mapping per place.
     */
    void loadMapping() {
        purpleMappings.clear();

        for (int i = 0; i < places.length; i++) {
            String place = places[i];

            // A two-digit, 1-based number: index 0 gives "01" and index 11 gives "12", while the
            // background, zone and a names use the unpadded form, e.g. p_c_zone_bg1.
            String number = String.format("%02d", i + 1);

            String zoneTitleResTc = "p_c_zone_title_" + number + "_tc";

            String zoneTitleResSc = "p_c_zone_title_" + number + "_sc";

            String zoneBgRes = "p_c_zone_bg" + (i + 1);

            String zoneRes = "p_c_zone" + (i + 1) + "_tc";

            String zoneSCRes = "p_c_zone" + (i + 1) + "_sc";

            String aRes = "p_c_a" + (i + 1) + "_tc";

            String aSCRes = "p_c_a" + (i + 1) + "_sc";

            String playZoneTextRes = "p_12_" + number + "_tc";

            String playZoneTextResSc = "p_12_" + number + "_sc";

            PurpleMapping mapping = new PurpleMapping(place, i, zoneTitleResTc, zoneTitleResSc, zoneBgRes, zoneRes,
                    zoneSCRes, aRes, aSCRes, playZoneTextRes, playZoneTextResSc);

            purpleMappings.put(place, mapping);
        }
    }

    /**
     * Returns null for a null or empty name and for names not among the places.
     */
    public PurpleMapping getMapping(String name) {
        if (!TextUtils.isEmpty(name) && purpleMappings != null && purpleMappings.containsKey(name)) {
            return purpleMappings.get(name);
        }

        return null;
    }

    /**
     * Valid sections are 0 to 11; e.g. section 2 returns the mapping for the third place name.
     */
    public PurpleMapping getMapping(int section) {
        if (section >= 0 && section < places.length) {
            return getMapping(places[section]);
        }

        return null;
    }

    /**
     * Returns the backing array itself, not a copy.
     */
    public String[] getPlaces() {
        return places;
    }
}
