/*
 * Caches the editor-pick type config as a raw string, with no parsing. getConfig returns the saved
 * preference or, when that is empty, the cn_editorPickTypeConfig.js asset text, and keeps it for
 * later calls. saveConfig updates the cache and the preference; clearPref removes both.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

public class CnEditorPickTypeConfigIns {

    private static final String PREF_KEY = "cn_editorPickTypeConfig";

    private static final String ASSETS_NAME = "cn_editorPickTypeConfig.js";

    private static String _config;

    @Nullable
    public static String getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getStringFromAssets(ASSETS_NAME);
            }
            // The string is cached as read; callers parse it themselves.
            _config = str;
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String str) {
        try {
            // Saving "" caches "" for this process, but after a restart the empty stored value is
            // treated as missing and the asset text is returned.
            _config = str;
            if (_config != null) {
                return PrefManager_apply.putString(PREF_KEY, str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearPref() {
        PrefManager_apply.remove(PREF_KEY);
        _config = null;
    }

}
