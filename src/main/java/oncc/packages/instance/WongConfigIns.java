/*
 * Keeps a Chim[] configuration in static fields for the fixed key PREF_KEY and asset name
 * ASSETS_NAME, and passes each load, save and clear through MySteryConfigFactory. A save also sets
 * isFetching to true, and nothing in this class sets it back.
 */
package oncc.packages.instance;

import oncc.packages.jsondata.mystery.Chim;

public class WongConfigIns {
	public static final String ASSETS_NAME = "chim_Wong_Tai_Sin.js";
	private static final String PREF_KEY = "Wong";
	private static Chim[] _config;
	private static boolean isFetching;
	public static Chim[] getConfig() {
        return _config = MySteryConfigFactory.getConfig(_config, PREF_KEY, ASSETS_NAME);
	}

	public static void saveConfig(String data) {
		 _config = MySteryConfigFactory.saveConfig(PREF_KEY, data);
		isFetching=true;
	}
	
	
	public static void clearPref() {
		MySteryConfigFactory.clearPref(PREF_KEY);
		_config = null;
	}	
	
	public static boolean isFetching() {
		return isFetching;
	}
}
