/*
 * Keeps the bottom tab config as a BottomTabConfig array parsed with Gson and cached in a static
 * field. getConfig reads the preference string, or the "BottomTabConfig" entry of the combined
 * config assets if none is stored, and parses it only while the cache is null. saveConfig swaps in
 * new data and stores it; clearPref empties both so the assets apply again.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.bottom_tab_config.BottomTabConfig;
import oncc.packages.storage.PrefManager_apply;

public class BottomTabConfigIns {

    public static final String CONFIG_NAME = "BottomTabConfig";
    private static final String PREF_KEY = "bottomTabConfig";

    private static BottomTabConfig[] _config;

    @Nullable
    public static BottomTabConfig[] getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
            }
            // Parse errors are not caught in getConfig, and an empty string gives null, which
            // leaves the cache empty for a retry on the next call.
            _config = new Gson().fromJson(str, BottomTabConfig[].class);
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String data) {
        try {
            // On success the raw string is persisted as given; if data is "null" the cache becomes
            // null and nothing is written.
            _config = new Gson().fromJson(data, BottomTabConfig[].class);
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
