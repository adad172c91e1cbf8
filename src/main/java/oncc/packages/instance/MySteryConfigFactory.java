/*
 * Shared helpers for classes that cache a Chim array. They load from a preference key or an asset,
 * parse and store JSON, and remove the key. The callers keep the array in their own static fields,
 * passing it in or assigning the result.
 */
package oncc.packages.instance;

import android.text.TextUtils;

import com.google.gson.Gson;

import oncc.packages.core.App;
import oncc.packages.jsondata.mystery.Chim;
import oncc.packages.storage.PrefManager_apply;

public class MySteryConfigFactory {


    /**
     * Returns chims untouched when it is non-null. Otherwise it returns a freshly parsed array, or
     * chims (null) if reading or parsing throws. Nothing is cached here.
     */
    public static Chim[] getConfig(Chim[] chims, String PREF_KEY, String assets_json) {
        if(chims ==null){
            try{
                String json = PrefManager_apply.getString(PREF_KEY, "");
                if (json.isEmpty()) {
                    json = App.getInstance().getStringFromAssets(assets_json);
                }
                return (new Gson()).fromJson(json, Chim[].class);
            }catch (Exception e){
                //do nothing
            }

        }

        return chims;
    }

    public static Chim[] saveConfig(String PREF_KEY, String json) {
        // Null or empty json returns null without touching storage, which clears the caller's
        // cache.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Chim[] chims = (new Gson()).fromJson(json, Chim[].class);
            if (chims != null) {
                // The putString result is ignored; the parsed array is returned either way.
                PrefManager_apply.putString(PREF_KEY, json);
                return chims;
            }
        } catch (Exception err) {
            //do nothing
        }
        return null;
    }

    public static void clearPref(String PREF_KEY) {
        try {
            PrefManager_apply.remove(PREF_KEY);
        } catch (Exception e) {
            //do nothing
        }

    }
}
