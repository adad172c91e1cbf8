package oncc.packages.epaper;

import android.app.Activity;

import oncc.packages.log.CLog;

/**
 * E-paper log wrappers over CLog (written only when the app's debug flag is set); trackStart and
 * trackStop log an activity becoming visible and hidden.
 */
public class ILLog {

    public static void d(String tag, String message) {
        CLog.d(tag, message);
    }

    public static void v(String tag, String message) {
        CLog.d(tag, message);
    }

    public static void w(String tag, String message) {
        CLog.w(tag, message);
    }

    public static void e(String tag, String message) {
        CLog.e(tag, message);
    }

    public static void trackStart(Activity activity) {
        CLog.d("ILLog", "start " + activity.getClass().getSimpleName());
    }

    public static void trackStop(Activity activity) {
        CLog.d("ILLog", "stop " + activity.getClass().getSimpleName());
    }
}
