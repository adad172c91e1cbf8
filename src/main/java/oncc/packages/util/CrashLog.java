/*
 * Forwards log lines, exceptions and a test crash to Firebase Crashlytics, but each method acts
 * only when shouldRun is true. The flag is fixed at construction, and getInstance, the only way to
 * get the instance, builds it with false.
 */
package oncc.packages.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashLog implements CrashLogInterface {
    private static CrashLog ins = null;
    private boolean shouldRun;

    private CrashLog() {
        this(false);
    }

    private CrashLog(boolean canRun) {
        shouldRun = canRun;
    }
    public static CrashLog getInstance() {
        if (ins == null) {
            synchronized (CrashLog.class) {
                if (ins == null) {
                    ins = new CrashLog(false);
                }
            }
        }
        return ins;
    }

    @Override
    public void log(String message) {
        if (shouldRun) {
            FirebaseCrashlytics.getInstance().log(message);
        }
    }

    @Override
    public void logException(Throwable t) {
        if (shouldRun) {
            FirebaseCrashlytics.getInstance().recordException(t);
        }
    }

    @Override
    public void log(int priority, String tag, String msg) {
        if (shouldRun) {
            // Example: priority 3, tag Net and message done are recorded as "3/Net: done".
            FirebaseCrashlytics.getInstance().log(String.format("%s/%s: %s", priority, tag, msg));
        }
    }

    @Override
    public void crash() {
        // With the flag set, this throws an unchecked exception straight to the caller.
        if (shouldRun) {
            // This will cause a test crash
            throw new RuntimeException("Test Crash"); // Force a crash
        }
    }
}
