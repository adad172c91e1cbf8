/*
 * Keeps a set of pending file paths in memory and mirrors it to preferences as Gson JSON, under a
 * key that each subclass supplies. The constructor loads the stored set, and each add or remove
 * rewrites the whole stored value.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;

import oncc.packages.log.CLog;
import oncc.packages.storage.PrefManager_apply;

public abstract class FilePendingManager {

    public FilePendingManager() {
        init();
    }

    HashSet<String> fileSets;

    /**
     * A path already in the set leaves the set unchanged but still triggers a save.
     */
    public void addPendingPath(String filePath) {
        init();
        fileSets.add(filePath);
        CLog.i("FilePendingManager", "addPendingPath filePath " + filePath);
        save();
    }

    public void removePendingPath(String filePath) {
        // Empty paths are ignored, and unlike addPendingPath this does not reload a null set.
        if (TextUtils.isEmpty(filePath) || fileSets == null) return;
        CLog.i("FilePendingManager", "remove filePath " + filePath);
        fileSets.remove(filePath);
        save();
    }

    public void save() {
        if (fileSets == null) return;
        try {
            CLog.i("FilePendingManager", "save fileSets " + new Gson().toJson(fileSets));
            PrefManager_apply.putString(getPrefKey(), new Gson().toJson(fileSets));
        } catch (Exception ignore) {
        }
    }

    public HashSet<String> getPendingPath() {
        try {
            String json = PrefManager_apply.getString(getPrefKey(), "");
            // No stored value, or JSON that fails to parse, gives an empty set.
            if (TextUtils.isEmpty(json)) return new HashSet<>();
            Type type = new TypeToken<HashSet<String>>() {
            }.getType();
            return (new Gson().fromJson(json, type));
        } catch (Exception ignore) {
        }
        return new HashSet<>();
    }

    public abstract String getPrefKey();

    private void init() {
        if (fileSets == null) {
            fileSets = getPendingPath();
        }
    }

}
