/*
 * Counts calls per ad zone in a static map and returns each count as five zero-padded digits, e.g.
 * "00001" first. After 99999 the count wraps to 1, and reset() clears all zones.
 */
package oncc.packages.common;

import java.util.HashMap;
import java.util.Map;

public class AdZoneCounter {
    private static Map<String, Integer> zoneCntMap;
    static { reset(); }

    public static String getZoneCount(String zone) {
        int cnt = zoneCntMap.containsKey(zone) ? zoneCntMap.get(zone) : 0;
        cnt += 1;
        if (cnt > 99999) cnt = 1;
        zoneCntMap.put(zone, cnt);

        return String.format("%05d", cnt);
    }

    public static void reset() {
        zoneCntMap = new HashMap<>();
    }
}
