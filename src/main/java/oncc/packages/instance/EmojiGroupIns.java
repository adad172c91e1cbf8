/*
 * Keeps three region-specific raw JSON strings, cn, tw and hk, where hk is the catch-all, each
 * cached in a static field and backed by a preference with a bundled asset as fallback. getConfig
 * reads the cache first, then the preference, then the asset. saveConfig writes both the cache and
 * the preference, and clearPref empties both so the next read falls back again. The cached strings
 * are shared by every caller in the process.
 */
package oncc.packages.instance;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

public class EmojiGroupIns {

    private static final String PREF_KEY_CN = "EmojiGroup_cn";

    private static final String PREF_KEY_HK = "EmojiGroup_hk";

    private static final String PREF_KEY_TW = "EmojiGroup_tw";

    private static final String ASSETS_NAME_CN = "EmojiGroup_cn.js";

    private static final String ASSETS_NAME_HK = "EmojiGroup_hk.js";

    private static final String ASSETS_NAME_TW = "EmojiGroup_tw.js";

    /**
     * Null means not loaded yet; once set, getConfig does not touch storage for that region until
     * clearPref or a null save resets it.
     */
    private static String _config_cn;

    private static String _config_hk;

    private static String _config_tw;

    /**
     * area is compared case-insensitively and must be non-null, since equalsIgnoreCase is called
     * on it. Anything besides "cn" or "tw", such as "HK" or "us", uses the hk slot.
     */
    public static String getConfig(String area) {
        if (area.equalsIgnoreCase("cn")) {
            if (_config_cn != null) {
                return _config_cn;
            }
            String json = PrefManager_apply.getString(PREF_KEY_CN, "");
            // A stored empty string is treated the same as no stored value, so the asset is read
            // instead.
            if (json.isEmpty()) {
                json = App.getInstance().getStringFromAssets(ASSETS_NAME_CN);
            }
            return _config_cn = json;
        } else if (area.equalsIgnoreCase("tw")) {
            if (_config_tw != null) {
                return _config_tw;
            }
            String json = PrefManager_apply.getString(PREF_KEY_TW, "");
            if (json.isEmpty()) {
                json = App.getInstance().getStringFromAssets(ASSETS_NAME_TW);
            }
            return _config_tw = json;
        } else {
            if (_config_hk != null) {
                return _config_hk;
            }
            String json = PrefManager_apply.getString(PREF_KEY_HK, "");
            if (json.isEmpty()) {
                json = App.getInstance().getStringFromAssets(ASSETS_NAME_HK);
            }
            return _config_hk = json;
        }

    }

    /**
     * A null json clears the region's cache and returns false without writing the preference, so
     * the next getConfig reloads from the stored value or the asset. Otherwise it returns the
     * result of putString.
     */
    public static boolean saveConfig(String json, String area) {
        try {
            if (area.equalsIgnoreCase("cn")) {
                if ((_config_cn = json) != null) {
                    return PrefManager_apply.putString(PREF_KEY_CN, json);
                }
            } else if (area.equalsIgnoreCase("tw")) {
                if ((_config_tw = json) != null) {
                    return PrefManager_apply.putString(PREF_KEY_TW, json);
                }
            } else {
                if ((_config_hk = json) != null) {
                    return PrefManager_apply.putString(PREF_KEY_HK, json);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return false;
    }

    /**
     * Removing the preferences alone would not be enough, because getConfig returns a non-null
     * cache without reading storage.
     */
    public static void clearPref() {
        PrefManager_apply.remove(PREF_KEY_HK);
        PrefManager_apply.remove(PREF_KEY_CN);
        PrefManager_apply.remove(PREF_KEY_TW);
        _config_hk         = null;
        _config_cn         = null;
        _config_tw         = null;
    }

}
