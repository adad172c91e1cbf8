/*
 * Keeps a cached Chim array for the "Che" key and delegates loading, saving and clearing to
 * MySteryConfigFactory, passing the preference key and asset name. It also records whether
 * saveConfig has been called since the class was loaded.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.jsondata.mystery.Chim;

public class CheConfigIns {

    private static final String PREF_KEY = "Che";

    public static final String ASSETS_NAME = "chim_Che_Kung.js";

    private static Chim[] _config;

    /**
     * Set true by the first saveConfig and never reset here; clearPref leaves it unchanged.
     */
    private static boolean isFetching;

    @Nullable
    public static Chim[] getConfig() {
        // The current cache is passed in and whatever the factory returns replaces it.
        _config = MySteryConfigFactory.getConfig(_config, PREF_KEY, ASSETS_NAME);
        return _config;
    }

    public static void saveConfig(@NonNull String data) {
        _config = MySteryConfigFactory.saveConfig(PREF_KEY, data);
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
