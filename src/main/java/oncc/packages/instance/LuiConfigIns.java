/*
 * Holds one Chim array for its own preference key and asset, delegating loading, saving and
 * removal to MySteryConfigFactory and keeping the result in a static cache.
 */
package oncc.packages.instance;

import oncc.packages.jsondata.mystery.Chim;

public class LuiConfigIns {

    private static final String PREF_KEY = "Lui";

    public static final String ASSETS_NAME = "chim_Lui_Joe.js";

    private static Chim[] _config;

    private static boolean isFetching;

    public static Chim[] getConfig() {
        // The factory returns the passed array unchanged when it is non-null, so only the first
        // call, or the first after a clear, reads storage.
        _config = MySteryConfigFactory.getConfig(_config, PREF_KEY, ASSETS_NAME);
        return _config;
    }

    public static void saveConfig(String json) {
        _config = MySteryConfigFactory.saveConfig(PREF_KEY, json);
        // Set to true after every save, even when the factory returned null; clearPref leaves it
        // unchanged.
        isFetching = true;
    }

    public static void clearPref() {
        MySteryConfigFactory.clearPref(PREF_KEY);
        _config = null;
    }

    public static boolean isFetching() {
        return isFetching;
    }

}
