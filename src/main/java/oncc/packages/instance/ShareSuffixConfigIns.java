/*
 * Caches an array of ShareSuffixConfig parsed with Gson from a preference; there is no bundled
 * fallback.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import oncc.packages.jsondata.config.ShareSuffixConfig;
import oncc.packages.storage.PrefManager_apply;

public class ShareSuffixConfigIns {

    private static final String PREF_KEY = "shareSuffix";


    private static ShareSuffixConfig[] _config;

    public static ShareSuffixConfig[] getConfig() {
        if (_config != null) {
            return _config;
        }
        String json = PrefManager_apply.getString(PREF_KEY, "");
        if (json.isEmpty()) {
            // With nothing stored, "[]" yields a non-null empty array. That array is cached, so
            // later calls return it without rereading until a save or a clear.
            json = "[]";
        }
        return _config = (new Gson()).fromJson(json, ShareSuffixConfig[].class);
    }

    public static boolean saveConfig(String json) {
        try {
            // A null parse clears the cache and returns false without writing.
            if ((_config = (new Gson()).fromJson(json, ShareSuffixConfig[].class)) != null) {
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
