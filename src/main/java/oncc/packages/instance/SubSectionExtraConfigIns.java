/*
 * Stores SubsectionExtra arrays per Id and date, each under its own preference key as Gson JSON,
 * with a process-wide HashMap in front. Reads try the map and then the preference; saves write
 * both.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import java.util.HashMap;

import oncc.packages.epaper.model.SubsectionExtra;
import oncc.packages.storage.PrefManager_apply;

public class SubSectionExtraConfigIns {

    /**
     * Created lazily by getConfigMap; entries are added or replaced but never removed here.
     */
    private static HashMap<String,SubsectionExtra[]> configMaps;


    public static SubsectionExtra[] getConfig(String Id,
                                              String date) {
        try {
            String key = getKey(Id,date);
            SubsectionExtra[] config = getConfigMap().get(key);
            if (config == null) {
                // A missing preference gives "", which Gson parses to null. A stored empty array
                // is returned but not cached, so each call rereads it. Any exception ends in null.
                String saveKey = PrefManager_apply.getString(key, "");
                config = new Gson().fromJson(saveKey, SubsectionExtra[].class);
                if (config != null&&config.length>0) {
                    getConfigMap().put(key,config);
                }
            }
            return config;
        } catch (Exception err) {
            // do nothing
        }
        return null;
    }


    public static boolean saveConfig(String Id,
                                     String date,
                                     SubsectionExtra[] extras) {
        try {
            String key = getKey(Id,date);
            // Null or empty arrays are refused: nothing is written and false is returned.
            if (extras != null&&extras.length>0) {
                getConfigMap().put(key,extras);
                return PrefManager_apply.putString(key,new Gson().toJson(extras));
            }
        } catch (Exception err) {
            //do nothing
        }
        return false;
    }


    public static String getKey(String Id,
                                              String date){
        String issueExtra = "SubSectionExtra";
        // Plain concatenation: ("a", "b") gives "abSubSectionExtra", and ("ab", "") maps to the
        // same key.
        return Id+date+issueExtra;
    }

    public static HashMap<String, SubsectionExtra[]> getConfigMap(){
        if (configMaps==null){
            configMaps= new HashMap<>();
        }
        return configMaps;
    }
}
