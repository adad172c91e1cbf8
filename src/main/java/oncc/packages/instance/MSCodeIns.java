/*
 * Keeps an array of MSCodeItem parsed with Gson from a preference, falling back to a bundled asset
 * when the preference is empty. The array is cached statically until saveConfig replaces it or
 * clearPref drops it.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.storage.PrefManager_apply;

/**
 * Description: 会员讯息
 */
public class MSCodeIns {

    private static final String PREF_KEY = "MSCodeItem";

    private static final String ASSETS_NAME = "MembershipMsgCode.js";

    private static MSCodeItem[] _config;

    public static MSCodeItem[] getConfig() {
        if (_config != null) {
            return _config;
        }
        String json = PrefManager_apply.getString(PREF_KEY, "");
        if (json.isEmpty()) {
            json = App.getInstance().getStringFromAssets(ASSETS_NAME);
        }
        // Parse errors propagate from here; a null result leaves the cache empty, so later calls
        // retry.
        return _config = (new Gson()).fromJson(json, MSCodeItem[].class);
    }

    public static boolean saveConfig(String json) {
        try {
            // The assignment happens before the null check, so a null parse clears the cache and
            // returns false without writing.
            if ((_config = (new Gson()).fromJson(json, MSCodeItem[].class)) != null) {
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
