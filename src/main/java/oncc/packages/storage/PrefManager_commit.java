package oncc.packages.storage;

import android.content.Context;
import android.content.SharedPreferences;

import oncc.packages.core.App;

/**
 * This class uses the same "oncc" file as PrefManager_apply. Every write here uses commit(), which
 * blocks the calling thread until the disk write ends, including when it is called on the main
 * thread.
 */
public class PrefManager_commit {

    private final static String PREF_NAME = "oncc";
    /**
     * These key strings name values already stored on devices. Renaming one leaves the old value
     * behind under the old name, and reads fall back to their defaults.
     */
    public final static String VIDEO_RESOLUTION_KEY = "videoResolution";
    public final static String AD_AUTO_PLAY_KEY = "advertAutoPlayClickBox_V2";
    public final static String KEY_FOREGROUND = "foreground";
    private static SharedPreferences getPref() {
        return App.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Store String to the SharedPreferences associated with the provided key
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static boolean putString(String key, String value) {
        // Returns the result of commit(), which is false when the write to storage did not
        // succeed. The other put methods in this class behave the same way.
        return getPref().edit()
                .putString(key, value)
                .commit();
    }

    /**
     * Retrieve a String valueString from the preferences.
     * @param key The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    public static String getString(String key, String defValue) {
        return getPref().getString(key, defValue);
    }

    /**
     * Store int to the SharedPreferences associated with the provided key
     * @param key The name of the preference to modify.
     * @param value The new value for the preference.
     */
    public static boolean putInt(String key, int value) {
        return getPref().edit()
                .putInt(key, value)
                .commit();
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
        return getPref().edit()
                .putBoolean(key, value)
                .commit();
    }

    /**
     * Retrieve an boolean value from the preferences.
     * @param key The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return getPref().getBoolean(key, defValue);
    }

}
