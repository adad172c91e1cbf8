package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

/**
 * Holds the CN author config as unparsed text in a static cache. getConfig uses the
 * "commCNAuthorConfig" preference or, when it is empty, the CommCNAuthorConfig.js asset, and reads
 * only while the cache is null. saveConfig sets the cache and writes the preference; clearPref
 * resets both.
 */
public class CommCNAuthorConfigIns {

    private static final String PREF_KEY = "commCNAuthorConfig";

    private static final String ASSETS_NAME = "CommCNAuthorConfig.js";

    private static String _config;

    @Nullable
    public static String getConfig() {
        if (_config == null) {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            if (str.isEmpty()) {
                str = App.getInstance().getStringFromAssets(ASSETS_NAME);
            }
            _config = str;
        }
        return _config;
    }

    public static boolean saveConfig(@NonNull String str) {
        try {
            // The null check fails only if a caller ignores @NonNull; then the cache is cleared
            // and false is returned.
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
