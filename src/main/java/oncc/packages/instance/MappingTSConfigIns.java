package oncc.packages.instance;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_apply;

public class MappingTSConfigIns {

    private static final String PREF_KEY = "zhToCN_zh_CN";

    private static final String ASSETS_NAME = "zhToCN_zh_CN.properties";

    private static Map _config;

    /**
     * The map may be empty if no line parses, and an empty map is still cached.
     */
    public static Map getConfig() {
        if (_config != null) {
            return _config;
        }
        String json = PrefManager_apply.getString(PREF_KEY, "");
        if (json.isEmpty()) {
            json = App.getInstance().getStringFromAssets(ASSETS_NAME);
        }
        Map zh_CN_map = setConvertMap(json);
        _config = zh_CN_map;
        return _config;
    }

    public static boolean saveConfig(String json) {
        // The text is not checked here; it is parsed lazily by getConfig.
        _config = null;
        return PrefManager_apply.putString(PREF_KEY, json);
    }

    public static Map setConvertMap(String config) {
        Map map = new HashMap();
        try {
            String[] lineConfig = config.split("\\r?\\n");
            for (int i = 0; i < lineConfig.length; i++) {
                String[] line = lineConfig[i].split("=");
                if (line.length < 2) {
                    continue;
                }
                Character key = '1';
                Character se = '1';
                try {
                    key = convertUni(line[0].replace("\\u", ""));
                } catch (UnsupportedEncodingException err) {
                    err.printStackTrace();
                } catch (NumberFormatException err) {
                    // If either side is not valid hex, as in a line "#x=y", the whole line is
                    // skipped.
                    continue;
                }
                try {
                    se = convertUni(line[1].replace("\\u", ""));
                } catch (UnsupportedEncodingException err) {
                    err.printStackTrace();
                } catch (NumberFormatException err) {
                    continue;
                }
                map.put(key, se);
            }
        } catch (Exception err) {
            // ..do nothing
        }
        return map;
    }

    public static Character convertUni(String unicodeStr) throws UnsupportedEncodingException {
        // The cast keeps only the low 16 bits of the parsed value.
        return (char) Integer.parseInt(unicodeStr, 16);
    }

    public static void clearPref() {
        PrefManager_apply.remove(PREF_KEY);
        _config = null;
    }

}
