/*
 * Provides one JSON object parsed from a stored preference or, when that is empty, from a bundled
 * asset, and caches it in a static field until a save or a clear.
 */
package oncc.packages.instance;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

import org.json.JSONObject;

public class EmojiSectionConfigIns {

    private static final String PREF_KEY = "emoji_backup_eventid";

    private static final String ASSETS_NAME = "emoji_backup_eventid.js";

    private static JSONObject _config;

    public static JSONObject getConfig() {
        try {
            // If reading or parsing fails, the exception is swallowed, _config stays null and null
            // is returned; the next call tries again.
            if (_config == null) {
                String json = PrefManager_apply.getString(PREF_KEY, "");
                if (json.isEmpty()) {
                    json = App.getInstance().getStringFromAssets(ASSETS_NAME);
                }
                _config = new JSONObject(json);
            }
        } catch (Exception err) {
            // do nothing
        }
        return _config;
    }

    public static boolean saveConfig(String json) {
        try {
            // When json is not valid, the constructor throws before the assignment, so the
            // previous cache is kept, nothing is stored and false is returned.
            _config = new JSONObject(json);
            return PrefManager_apply.putString(PREF_KEY, json);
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
