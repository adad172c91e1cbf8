/*
 * Counts up from startId and returns the first id that no view in the activity's current hierarchy
 * uses.
 */
package oncc.packages.util;

import android.app.Activity;

public class UniqueIdGenerator {
    public static int generate(Activity activity, int startId) {
        int id = startId;

        while (activity.findViewById(id) != null) {
            id++;
        }

        return id;
    }
}
