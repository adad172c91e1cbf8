/*
 * Stores the bottom tab info config as an Order array. getConfig lazily parses the saved
 * preference string with Gson, using the "BottomTabInfoConfig" section of the combined config
 * assets when the preference is missing or empty. saveConfig replaces the cache and writes the raw
 * string; clearPref removes the preference and the cache together.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.bottom_tab_config.Order;
import oncc.packages.storage.PrefManager_apply;

public class BottomTabInfoConfigIns {

    public static final String CONFIG_NAME = "BottomTabInfoConfig";
    private static final String PREF_KEY = "bottomTabInfoConfig";

    private static Order[] _config;

    @Nullable
    public static Order[] getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
            }
            // A null result from empty input is not cached, so the next call loads again; invalid
            // JSON throws out of this method.
            _config = new Gson().fromJson(str, Order[].class);
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String data) {
        try {
            // The cache changes before the write, so a failed putString still leaves the new array
            // in memory.
            _config = new Gson().fromJson(data, Order[].class);
            if (_config != null) {
                return PrefManager_apply.putString(PREF_KEY, data);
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
