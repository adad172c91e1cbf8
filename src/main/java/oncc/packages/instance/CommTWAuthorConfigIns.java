/*
 * Holds the TW author config as raw text cached in a static field. getConfig takes the
 * "commTWAuthorConfig" preference or, when empty, the CommTWAuthorConfig.js asset, and loads only
 * while the cache is null. saveConfig replaces the cache and writes the preference; clearPref
 * drops both.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

public class CommTWAuthorConfigIns {

    private static final String PREF_KEY = "commTWAuthorConfig";

    private static final String ASSETS_NAME = "CommTWAuthorConfig.js";

    private static String _config;

    @Nullable
    public static String getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getStringFromAssets(ASSETS_NAME);
            }
            // Whatever text was read is cached, so a later change to the preference is seen only
            // after clearPref or saveConfig.
            _config = str;
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String str) {
        try {
            // Content is not checked; the return value only reports whether the preference write
            // succeeded.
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
