package oncc.packages.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oncc.packages.core.App;

/**
 * This class uses its own "oncc_epaper" file, so clear() never touches the settings kept in
 * "oncc".
 */
public class PrefManager_epaper {

    private final static String PREF_NAME = "oncc_epaper";
    private static SharedPreferences getPref() {
        return App.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Store String to the SharedPreferences associated with the provided key
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static boolean putString(String key, String value) {
        getPref().edit()
                .putString(key, value)
                .apply();
        return true;
    }

    /**
     * Retrieve a String valueString from the preferences.
     * @param key The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    public static String getString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    public static void remove(String key) {
        getPref().edit().remove(key).apply();
    }

    /**
     * A key is matched when its lowercase form contains "odn". Passing true removes the matching
     * keys, and passing false removes all the others. Empty keys are kept in both cases.
     * Exceptions are swallowed, so the caller gets no sign of failure.
     */
    public static void clear(boolean isOdnOnly) {
        try {
            // All keys are gathered first and removed afterwards, so no entry is removed while the
            // map is being iterated.
            List<String> removeKeys = new ArrayList<>();
            Map<String, ?> map = getPref().getAll();
            if (map != null) {
                //1.remove if map key contains odn
                if (isOdnOnly) {
                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getKey().toLowerCase().contains("odn")) {
                            removeKeys.add(entry.getKey());
                        }
                    }
                }
                //2.remove if map key not contains odn
                else {
                    for (Map.Entry<String, ?> entry : map.entrySet()) {
                        if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !entry.getKey().toLowerCase().contains("odn")) {
                            removeKeys.add(entry.getKey());
                        }
                    }
                }
                //3.Do removing
                for (String removeKey: removeKeys) {
                    // Each key is removed with its own apply(), so the removals reach disk one at
                    // a time, after this method has returned.
                    remove(removeKey);
                }
            }
        } catch (Exception ex) {
        }
    }

}
