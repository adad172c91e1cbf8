/*
 * Keeps the e-paper issue list in preferences only, with no memory cache and no bundled fallback.
 * getConfig parses the stored JSON on every call, saveConfig stores data only after it parses, and
 * getIssueList filters issues by their ODN flag.
 */
package oncc.packages.instance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.epaper.model.Issue;
import oncc.packages.storage.PrefManager_apply;

public class EPaperConfigIns {

    private static final String PREF_KEY = "ePaperConfig";

    @Nullable
    public static Issue[] getConfig() {
        try {
            String str = PrefManager_apply.getString(PREF_KEY, "");
            // An empty or missing preference parses to null, and any parse failure is also turned
            // into null.
            return new Gson().fromJson(str, Issue[].class);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveConfig(@NonNull String data) {
        try {
            // Parsing is only a check; the raw string is what gets stored.
            if (new Gson().fromJson(data, Issue[].class) != null) {
                return PrefManager_apply.putString(PREF_KEY, data);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Nullable
    public static List<Issue> getIssueList(boolean isODN) {
        Issue[] config = getConfig();
        // Null means nothing stored or an empty array, while an empty list means issues exist but
        // none match the flag.
        if (config != null && config.length > 0) {
            List<Issue> data = new ArrayList<>();
            for (Issue value : config) {
                if (isODN && value.isOdn() || !isODN && !value.isOdn()) {
                    data.add(value);
                }
            }
            return data;
        }
        return null;
    }
}
