/*
 * Caches the basic config, parsed with Gson into a BasicConfig, in a static field. getConfig fills
 * the cache once from the saved preference string, falling back to the bundled BasicConfigV4.js
 * asset. saveConfig parses and persists new data, and clearPref drops both the preference and the
 * cache so the asset is used again.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.basic_config.BasicConfig;
import oncc.packages.storage.PrefManager_apply;

public class BasicConfigIns {

    private static final String PREF_KEY = "basicConfig";

    private static final String ASSETS_NAME = "BasicConfigV4.js";

    private static BasicConfig _config;

    @Nullable
    public static BasicConfig getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getStringFromAssets(ASSETS_NAME);
            }
            // Gson returns null for empty input, so an empty asset leaves the cache null and every
            // call repeats the load; malformed JSON is not caught here.
            _config = new Gson().fromJson(str, BasicConfig.class);
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String data) {
        try {
            // Data that parses to null, such as "null", clears the cache and returns false without
            // writing; a parse exception keeps the previous cache.
            _config = new Gson().fromJson(data, BasicConfig.class);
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
