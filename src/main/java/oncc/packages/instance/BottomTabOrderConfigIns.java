/*
 * Caches the bottom tab order config as a BottomTabOrderConfig array in a static field. The first
 * getConfig after startup or clearPref parses the stored preference, or the "BottomTabOrderConfig"
 * entry of the combined assets when the preference is empty, and later calls return that cached
 * array. saveConfig parses and stores new data, returning whether the write succeeded.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.bottom_tab_config.BottomTabOrderConfig;
import oncc.packages.storage.PrefManager_apply;

public class BottomTabOrderConfigIns {

    public static final String CONFIG_NAME = "BottomTabOrderConfig";
    private static final String PREF_KEY = "bottomTabOrderConfig";

    private static BottomTabOrderConfig[] _config;

    @Nullable
    public static BottomTabOrderConfig[] getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
            }
            // Gson gives null for an empty string and throws on malformed JSON; neither case is
            // handled here.
            _config = new Gson().fromJson(str, BottomTabOrderConfig[].class);
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String data) {
        try {
            // If data parses to null, for example the text "null", the cache is cleared and false
            // is returned; on an exception the old cache stays and the result is false.
            _config = new Gson().fromJson(data, BottomTabOrderConfig[].class);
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
