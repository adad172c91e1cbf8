/*
 * Caches an OntvChannelMap array parsed with Gson from a preference or, when that is empty, a
 * bundled asset. saveConfig parses and stores new JSON, and clearPref removes both the cache and
 * the preference.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.ontv_channel_config.OntvChannelMap;
import oncc.packages.storage.PrefManager_apply;

public class OntvChannelMapIns {

    private static final String PREF_KEY = "OntvChannelMap";

    private static final String ASSETS_NAME = "OntvChannelMap.js";

    private static OntvChannelMap[] _config;

    public static OntvChannelMap[] getConfig() {
        // Any failure while reading or parsing is caught, and _config, still null at that point,
        // is returned, so the next call retries.
        try {
            if (_config != null) {
                return _config;
            }
            String json = PrefManager_apply.getString(PREF_KEY, "");
            if (json.isEmpty()) {
                json = App.getInstance().getStringFromAssets(ASSETS_NAME);
            }
            return _config = (new Gson()).fromJson(json, OntvChannelMap[].class);
        } catch (Exception err) {
            // ..do nothing
            return _config;
        }
    }

    public static boolean saveConfig(String json) {
        try {
            // A null parse clears the cache and returns false; a thrown parse error keeps the old
            // array.
            if ((_config = (new Gson()).fromJson(json, OntvChannelMap[].class)) != null) {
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
