/*
 * Caches one raw config string from a preference or a bundled asset. saveConfig replaces the cache
 * and the preference, and clearPref drops both so the next read reloads.
 */
package oncc.packages.instance;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

public class SplashScreenConfigIns {

    private static final String PREF_KEY = "splashScreenConfig";

    private static final String ASSETS_NAME = "SplashScreenConfig.js";

    private static String _config;

    /**
     * A missing pref or a stored empty string falls back to the bundled asset.
     */
    public static String getConfig() {
        // Any non-null cached string is returned without touching storage.
        if (_config != null) {
            return _config;
        }
        String json = PrefManager_apply.getString(PREF_KEY, "");
        if (json.isEmpty()) {
            json = App.getInstance().getStringFromAssets(ASSETS_NAME);
        }
        return _config = json;
    }

    public static boolean saveConfig(String json) {
        try {
            // A null json sets the cache to null and returns false without writing the preference.
            if ((_config = json) != null) {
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
