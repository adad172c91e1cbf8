/*
 * Loads a TextNewsConfig with Gson from a preference or, when that is empty, from the CONFIG_NAME
 * entry of the combined config assets. The object is cached statically until a save or a clear.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.basic_config.TextNewsConfig;
import oncc.packages.storage.PrefManager_apply;

public class TextNewsConfigIns {

    public static final String CONFIG_NAME = "TextNewsConfig";

    private static final String PREF_KEY = "textNewsConfig";


    private static TextNewsConfig _config;

    public static TextNewsConfig getConfig() {
        if (_config != null) {
            return _config;
        }
        // Read and parse failures are printed and swallowed; _config stays null, null is returned
        // and the next call retries.
        try {
            String json = PrefManager_apply.getString(PREF_KEY, "");
            if (json.isEmpty()) {
                json =
                        App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
            }
            return _config = (new Gson()).fromJson(json, TextNewsConfig.class);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return _config;
    }

    public static boolean saveConfig(String json) {
        try {
            // On malformed JSON the exception fires before the assignment, so the old object
            // stays; a null result clears it and nothing is stored.
            _config = (new Gson()).fromJson(json, TextNewsConfig.class);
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
