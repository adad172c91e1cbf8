/*
 * Wraps one private SharedPreferences file named by PREF_NAME and offers typed get and put calls
 * for the keys listed as constants here. Each put opens its own editor and commits synchronously,
 * so a value is on disk when the call returns, but several puts mean several writes.
 */
package oncc.packages.amazon;

import android.content.Context;
import android.content.SharedPreferences;

public class AWSLocalStorage {
    /**
     * Changing this name points to a new, empty preferences file, so every getter returns its
     * default.
     */
    private static final String PREF_NAME = "ONCCPUSH";

    public static final String KEY_CLIENT_ENDPOINT = "clientEndpoint";
    public static final String KEY_OPEN_APP_FROM_PUSH = "KEY_OPEN_APP_FROM_PUSH";
    public static final String KEY_FAIL_SUBSCRIPTION_JSONMAP = "failSubscriptionJSONMap";
    public static final String KEY_TOKEN_CREATE_TIME = "KEY_TOKEN_CREATE_TIME";
    public static final String KEY_PARSE_ENABLE = "parseEnable";
    public static final String KEY_VERSION_CLICK_NUM = "versionClickNum";
    public static final String KEY_VERSION_SEND_TIME = "versionSendTime";

    public static final String KEY_GCM_TOKEN = "gcmToken";
    public static final String KEY_AWS_ENABLE = "awsEnable";
    public static final String KEY_RETRY_DURATION = "retryDuration";
    public static final String KEY_RETRY_TIME = "retryTime";
    public static final String KEY_REG_SEQ = "awsRegSeq";
    public static final String KEY_VALID_SUFFIC = "validSuffic";
    public static final String KEY_RETRY_TIME_REGENDPOINT = "retryTimeRegEndpoint";
    public static final String KEY_RETRY_DURATION_REGENDPOINT = "retryDurationRegEndpoint";

    public static final String KEY_AWS_INITED = "awsInited_v1";
    public static final String KEY_AWS_SETTING_VERSION = "setting_v3";

    /**
     * The stored key is each constant's string value, not the field name (KEY_SETTING_nightMute is
     * stored as nightmute); changing a value makes earlier saved settings unreadable and getters
     * fall back to defaults.
     */
    public static final String KEY_SETTING_verHk = "verHk";
    public static final String KEY_SETTING_verTw = "verTw";
    public static final String KEY_SETTING_verCn = "verCn";
    public static final String KEY_SETTING_tChi = "tChi";
    public static final String KEY_SETTING_sChi = "sChi";

    public static final String KEY_SETTING_nightMute = "nightmute";
    public static final String KEY_SETTING_mute = "mute";
    public static final String KEY_SETTING_news = "news";
    public static final String KEY_SETTING_ent = "ent";
    public static final String KEY_SETTING_fin = "fin";
    public static final String KEY_SETTING_sport = "sport";
    public static final String KEY_SETTING_life = "life";
    public static final String KEY_SETTING_hrs = "hrs";
    public static final String KEY_SETTING_vid = "vid";
    public static final String KEY_SETTING_popup = "popup";
    public static final String KEY_SETTING_survey = "survey";

    private Context _appContext;
    private SharedPreferences _sp;

    public AWSLocalStorage(Context appContext) {
        // Keeps the application context, which lives as long as the app, rather than a possibly
        // shorter-lived context such as an Activity.
        _appContext = appContext.getApplicationContext();
        _sp = _appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defVal when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getString(String key, String defVal) {
        return _sp.getString(key, defVal);
    }

    public void putString(String key, String val) {
        // commit blocks until the write finishes; its success flag is not passed back to the
        // caller.
        _sp.edit().putString(key, val).commit();
    }

    public boolean getBoolean(String key, boolean defVal) {
        return _sp.getBoolean(key, defVal);
    }

    public void putBoolean(String key, boolean val) {
        _sp.edit().putBoolean(key, val).commit();
    }

    public int getInt(String key, int defVal) {
        return _sp.getInt(key, defVal);
    }

    public void putInt(String key, int val) {
        _sp.edit().putInt(key, val).commit();
    }

}
