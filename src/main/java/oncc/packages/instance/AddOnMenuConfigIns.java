/*
 * Holds the add-on menu config as a JSONObject cached in a static field. getConfig loads it once:
 * first from preferences, and from the combined config assets when nothing is stored. saveConfig
 * replaces the cache and persists the data. clearPref removes both, so the next getConfig reloads
 * from the assets.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

import org.json.JSONObject;

public class AddOnMenuConfigIns {

    public static final String CONFIG_NAME = "AddonMenuConfig";

    private static final String PREF_KEY = "addOnMenuConfig";

    private static JSONObject _config;

    @Nullable
    public static JSONObject getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
            }
            try {
                // If parsing fails the cache stays null and the method returns null; the next call
                // tries the whole load again.
                _config = new JSONObject(str);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String data) {
        try {
            // The cache is replaced before the write, so it holds the new config even if putString
            // reports failure; bad JSON throws here and leaves the old cache in place.
            _config = new JSONObject(data);
            // Stores the data re-serialized from a fresh parse, not the caller's raw string.
            return PrefManager_apply.putString(PREF_KEY, new JSONObject(data).toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void clearPref() {
        PrefManager_apply.remove(PREF_KEY);
        _config = null;
    }

}
