/*
 * Caches the ordering config text under the preference key "commConfig". The first getConfig reads
 * that preference, or the CommOrderingConfig.js asset if it is empty, and later calls reuse the
 * cached string. saveConfig updates the cache and preference without validating the content;
 * clearPref removes both.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

public class CommOrderingConfigIns {

    private static final String PREF_KEY = "commConfig";

    private static final String ASSETS_NAME = "CommOrderingConfig.js";

    private static String _config;

    @Nullable
    public static String getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getStringFromAssets(ASSETS_NAME);
            }
            // No parsing is done, so any text, including invalid JSON, is cached and returned as
            // it is.
            _config = str;
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String str) {
        try {
            // An empty string is stored but reads back as missing after the cache is cleared, so
            // the asset is used then.
            _config = str;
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
