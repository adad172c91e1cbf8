/*
 * Wraps Android Log so that the logging and toast methods act only while the App instance's debug
 * flag is set. With the flag on, messages go to Logcat, errors also go to CrashLog, and Bundle
 * contents are logged as JSON through one shared Gson.
 */
package oncc.packages.log;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import oncc.packages.core.App;
import oncc.packages.util.AppUtils;
import oncc.packages.util.CrashLog;

public class CLog {

	private static Gson gson = new Gson();

	public static void i(String tag, String message){
		if(App.getInstance().debug){
			Log.i(tag,message);
		}
	}

	public static void d(String TAG, String message){
		if(App.getInstance().debug){
			Log.d(TAG,message);
		}
	}

	public static void d(String TAG, String message, Bundle data){
		if(App.getInstance().debug){
			Log.d(TAG, message + " " + gson.toJson(bundleToMap(data)));
		}
	}

	public static void w(String TAG, String message){
		if(App.getInstance().debug){
			Log.w(TAG,message);
		}
	}

	public static void e(String TAG, String message){
		if(App.getInstance().debug){
			Log.e(TAG,message);
			CrashLog.getInstance().log(message);
		}
	}

	public static void toast(String message){
		if(App.getInstance().debug){
			AppUtils.showToast(App.getInstance(), message, Toast.LENGTH_SHORT);
		}
	}

	public static Map<String, String> bundleToMap(Bundle bundle){
		Map<String, String> map = new HashMap<>();
		for(String key : bundle.keySet()){
			// Bundle.getString returns null for a value that is not a String, so such entries
			// appear in the map with a null value rather than as their text.
			map.put(key, bundle.getString(key));
		}
		return map;
	}
}
