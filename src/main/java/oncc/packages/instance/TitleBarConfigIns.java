/*
 * Caches a TitleBarConfig array parsed with Gson from a preference or, when that is empty, from
 * the CONFIG_NAME entry of the combined config assets. A save parses and stores new JSON, and a
 * clear drops both the cache and the preference.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.TitleBarConfig;
import oncc.packages.storage.PrefManager_apply;

public class TitleBarConfigIns {

    public static final String CONFIG_NAME = "TitleBarConfig";

    private static final String PREF_KEY = "titleBarConfig";

    private static TitleBarConfig[] _config;

    public static TitleBarConfig[] getConfig() {
        if (_config == null) {
            String json = PrefManager_apply.getString(PREF_KEY, "");
            if (json.isEmpty()) {
                json =
                        App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
            }
            // This is not wrapped in try, so a parse error propagates to the caller; a null result
            // leaves the cache empty for a retry.
            _config = (new Gson()).fromJson(json, TitleBarConfig[].class);
        }
        return _config;
    }

    public static boolean saveConfig(String json) {
        try {
            // A null parse clears the cache and returns false; a thrown error keeps the old array.
            _config = (new Gson()).fromJson(json, TitleBarConfig[].class);
            if (_config != null) {
                return PrefManager_apply.putString(PREF_KEY, json);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return false;
    }

    public static void clearPref() {
        PrefManager_apply.remove(PREF_KEY);
        _config = null;
    }

}
