/*
 * Loads an IpConfig by deserializing JSON with Gson. The JSON comes from a preference or, when
 * that is empty, from the CONFIG_NAME entry of the combined config assets, and the resulting
 * object is cached statically.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.IpConfig;
import oncc.packages.storage.PrefManager_apply;

public class IpConfigIns {

    public static final String CONFIG_NAME = "IpConfig";

    private static final String PREF_KEY = "ipConfig";


    private static IpConfig _config;

    public static IpConfig getConfig() {
        if (_config != null) {
            return _config;
        }
        String json = PrefManager_apply.getString(PREF_KEY, "");
        if (json.isEmpty()) {
            json = App.getInstance().getConfigFromCombineConfigAssets(CONFIG_NAME);
        }
        // There is no exception handling here, so malformed JSON propagates to the caller. A null
        // result is cached as null, so the next call reads storage again.
        return _config = (new Gson()).fromJson(json, IpConfig.class);
    }

    public static boolean saveConfig(String json) {
        try {
            // A parse failure throws before the assignment and keeps the old object; a null result
            // clears it and stores nothing.
            _config = (new Gson()).fromJson(json, IpConfig.class);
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
