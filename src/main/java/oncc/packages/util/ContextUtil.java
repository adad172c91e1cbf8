/*
 * Resolves a Context to the Activity behind it, but only on the main thread and only when the
 * context is not the Application. It takes an Activity directly or unwraps one ContextWrapper
 * whose base is an Activity. Any other case logs a warning locally and to CrashLog and returns
 * null; isUIContext turns that into a boolean.
 */
package oncc.packages.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import oncc.packages.log.CLog;

public class ContextUtil {
    static final String TAG = "ContextUtil";

    public static Activity getUIContextOrNull(Context context) {
        if (context == null) {
            CLog.w(TAG, "Should not pass null context to method");
            return null;
        }
        if (isOnMainThread() && !(context instanceof Application)) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            } else if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity) {
                    return (Activity) baseContext;
                }
            }
        }
        CLog.w(TAG, "cannot find UI context");
        CrashLog.getInstance().log("cannot find UI context");
        return null;
    }

    public static boolean isUIContext(Context context) {
        return getUIContextOrNull(context) != null;
    }

    public static boolean isOnMainThread() {
        // A thread without a Looper gets null here, so it counts as off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
