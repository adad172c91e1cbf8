/*
 * Caches a list of named district entries, each with a color, parsed with Gson from the "country"
 * preference or the Country.js asset. getConfig and saveConfig fill the cache. itemColor,
 * itemColorString and itemExist search it by name and do not load it themselves, so until one of
 * those two has run they report "not found". clearPref empties the cache and removes the
 * preference.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.jsondata.config.DistrictMapItem;
import oncc.packages.storage.PrefManager_apply;

public class DistrictMappingIns {

    private static final String PREF_KEY = "country";

    private static final String ASSETS_NAME = "Country.js";

    /**
     * Read by the lookup methods as-is; null means not loaded.
     */
    private static DistrictMapItem[] _config;

    /**
     * Returns the color of the first entry whose name matches ignoring case, such as "Kowloon"
     * matching "kowloon"; with no match, no cache or an unparsable entry color, it returns the
     * parsed fallback #ff9933.
     */
    public static int itemColor(@NonNull String name) {
        int defaultColor = StringManager.optColor("#ff9933");
        if (_config != null) {
            for (DistrictMapItem item : _config) {
                if (item.getName().equalsIgnoreCase(name)) {
                    // The entry's own color is used only if optColor can parse it; otherwise the
                    // fallback is returned.
                    return StringManager.optColor(item.getColor(), defaultColor);
                }
            }
        }
        return defaultColor;
    }

    /**
     * Returns the first matching entry's color string as stored, or null when there is no match or
     * nothing is loaded.
     */
    @Nullable
    public static String itemColorString(@NonNull String name) {
        if (_config != null) {
            for (DistrictMapItem item : _config) {
                if (item.getName().equalsIgnoreCase(name)) {
                    return item.getColor();
                }
            }
        }
        return null;
    }

    /**
     * True only if the loaded cache has an entry with this name, ignoring case.
     */
    public static boolean itemExist(@NonNull String name) {
        if (_config != null) {
            for (DistrictMapItem item : _config) {
                if (item.getName().equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    public static DistrictMapItem[] getConfig() {
        if (_config == null) {
            // The default is "". A missing preference or a saved empty string falls back to the
            // bundled asset.
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getStringFromAssets(ASSETS_NAME);
            }
            // Empty input gives null, leaving the cache unset, and malformed JSON throws here.
            _config = new Gson().fromJson(str, DistrictMapItem[].class);
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String str) {
        try {
            // The cache is replaced first; data parsing to null clears it and returns false, while
            // an exception keeps the old cache.
            _config = new Gson().fromJson(str, DistrictMapItem[].class);
            if (_config != null) {
                return PrefManager_apply.putString(PREF_KEY, str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearPref() {
        PrefManager_apply.remove(PREF_KEY);
        _config = null;
    }

}
