/*
 * Caches the drawer config as a DrawerConfig array parsed with Gson. getConfig loads it on first
 * use from the "drawerConfig" preference, or from the "DrawerConfig" section of the combined
 * config assets when that preference is empty. saveConfig replaces and stores it, and clearPref
 * removes both so the assets are read again.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.DrawerConfig;
import oncc.packages.storage.PrefManager_apply;

public class DrawerConfigIns {

    public static final String CONFIG_NAME = "DrawerConfig";
    private static final String PREF_KEY = "drawerConfig";

    private static DrawerConfig[] _config;

    @Nullable
    public static DrawerConfig[] getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
            }
            // An empty source string gives null, so nothing is cached and the next call reads
            // again; invalid JSON is not caught.
            _config = new Gson().fromJson(str, DrawerConfig[].class);
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String data) {
        try {
            // Raw data is persisted only after it parses to a non-null array; a parse exception
            // leaves the previous cache and returns false.
            _config = new Gson().fromJson(data, DrawerConfig[].class);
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
