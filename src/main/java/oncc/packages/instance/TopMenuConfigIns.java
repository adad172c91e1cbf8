/*
 * Caches a JSONObject parsed from a preference or, when that is empty, from the CONFIG_NAME entry
 * of the combined config assets. A save parses and stores new JSON, and a clear removes both the
 * cache and the preference.
 */
package oncc.packages.instance;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

import org.json.JSONObject;

public class TopMenuConfigIns {

    public static final String CONFIG_NAME = "TopMenuConfig";

    private static final String PREF_KEY = "topMenuConfig";


    private static JSONObject _config;

    public static JSONObject getConfig() {
        if (_config != null) {
            return _config;
        }
        String json = PrefManager_apply.getString(PREF_KEY, "");
        if (json.isEmpty()) {
            json =
                    App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
        }

        try {
            // On failure the error is printed, _config stays null and null is returned; the next
            // call parses again.
            _config = new JSONObject(json);
        } catch (Exception err) {
            err.printStackTrace();
        }

        return _config;
    }

    public static boolean saveConfig(String json) {
        try {
            _config = new JSONObject(json);
            // The stored value is the text re-serialized from a second parse, not the raw input,
            // so its formatting may differ. Invalid JSON throws in the first parse, which keeps
            // the old cache and returns false.
            return PrefManager_apply.putString(PREF_KEY, new JSONObject(json).toString());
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
