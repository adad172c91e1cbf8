package oncc.packages.storage;

import android.content.Context;
import android.content.SharedPreferences;

import oncc.packages.core.App;

/**
 * This class shares the "oncc" file with PrefManager_commit, so a key written by either class is
 * read by both. Writes here use apply(), which queues the disk write and returns before it
 * finishes.
 */
public class PrefManager_apply {

    private final static String PREF_NAME = "oncc";
    private static SharedPreferences getPref() {
        return App.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Store String to the SharedPreferences associated with the provided key
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static boolean putString(String key, String value) {
        // apply() reports no outcome, so true is returned whatever happens to the disk write.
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
        // Reads see values written through apply() at once, even before they reach disk.
        return getPref().getString(key, defValue);
    }

    /**
     * Store int to the SharedPreferences associated with the provided key
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static boolean putInt(String key, int value) {
        getPref().edit()
                .putInt(key, value)
                .apply();
        return true;
    }

    /**
     * Retrieve an int value from the preferences.
     * @param key The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    public static int getInt(String key, int defValue) {
        return getPref().getInt(key, defValue);
    }
    /**
     * Store boolean to the SharedPreferences associated with the provided key
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static boolean putBoolean(String key, boolean value) {
        getPref().edit()
                .putBoolean(key, value)
                .apply();
        return true;
    }

    /**
     * Retrieve an boolean value from the preferences.
     * @param key The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

    /**
     * Removal is asynchronous too, but the key is gone from later reads straight away.
     */
    public static void remove(String key) {
        getPref().edit().remove(key).apply();
    }
}
