/*
 * Stores IssueExtra objects per Id and date, each under its own preference key as Gson JSON, with
 * a process-wide HashMap in front so repeated reads skip deserializing. Reads check the map and
 * then the preference; saves write both.
 */
package oncc.packages.instance;

import com.google.gson.Gson;

import java.util.HashMap;

import oncc.packages.epaper.model.IssueExtra;
import oncc.packages.storage.PrefManager_apply;

public class IssueExtraConfigIns {

    /**
     * Created lazily by getConfigMap; entries are only added or replaced in this class.
     */
    private static HashMap<String, IssueExtra> configMaps;


    public static IssueExtra getConfig(String Id,
                                       String date) {
        try {
            String key = getKey(Id, date);
            IssueExtra config = getConfigMap().get(key);
            if (config == null) {
                // A missing key yields "", which Gson turns into null, so the lookup returns null
                // and nothing is cached. Any exception also ends in null.
                String saveKey = PrefManager_apply.getString(key, "");
                config = new Gson().fromJson(saveKey, IssueExtra.class);
                if (config != null) {
                    getConfigMap().put(key, config);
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
                                     IssueExtra issueExtra) {
        try {
            String key = getKey(Id, date);
            // A null issueExtra leaves both the map and the preference unchanged and returns
            // false.
            if (issueExtra != null) {
                getConfigMap().put(key, issueExtra);
                return PrefManager_apply.putString(key, new Gson().toJson(issueExtra));
            }
        } catch (Exception err) {
            //do nothing
        }
        return false;
    }


    public static String getKey(String Id,
                                String date) {
        String issueExtra = "IssueExtra";
        // Plain concatenation: ("a", "b") gives "abIssueExtra", and ("ab", "") gives the same key.
        return Id + date + issueExtra;
    }

    public static HashMap<String, IssueExtra> getConfigMap() {
        if (configMaps == null) {
            configMaps = new HashMap<>();
        }
        return configMaps;
    }
}
