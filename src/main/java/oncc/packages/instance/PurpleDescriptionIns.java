/*
 * Caches an array of PurpleDescription.DescriptionList parsed with Gson from a preference, falling
 * back to a bundled asset when that is empty. A save replaces the cache and the preference, and a
 * clear removes both.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.mystery.PurpleDescription;
import oncc.packages.storage.PrefManager_apply;

public class PurpleDescriptionIns {

    public static final String CONFIG_NAME = "ziwei_description.js";

    /**
     * This is the same string as CONFIG_NAME, so the asset file name also serves as the preference
     * key.
     */
    private static final String PREF_KEY = "ziwei_description.js";


    private static PurpleDescription.DescriptionList[] _config;

    public static PurpleDescription.DescriptionList[] getConfig() {
        if (_config != null) {
            return _config;
        }
        String json = PrefManager_apply.getString(PREF_KEY, "");
        if (json.isEmpty()) {
            json = App.getInstance().getStringFromAssets(CONFIG_NAME);
        }
        // Parse errors reach the caller; a null result is not kept, so the next call reads again.
        return _config = (new Gson()).fromJson(json, PurpleDescription.DescriptionList[].class);
    }

    public static boolean saveConfig(String json) {
        try {
            // A null parse empties the cache and returns false without writing.
            if ((_config = (new Gson()).fromJson(json, PurpleDescription.DescriptionList[].class)) != null) {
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
