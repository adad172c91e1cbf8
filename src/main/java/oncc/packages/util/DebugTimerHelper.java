/*
 * Measures elapsed wall-clock time for debugging: start stores the current time in one static
 * field, and print logs the milliseconds since then.
 */
package oncc.packages.util;

import oncc.packages.log.CLog;

public class DebugTimerHelper {
    private static final String TAG = "TimerHelper";
    private static long startTime;

    public static void start() {
        start(null);
    }

    public static void start(String tag) {
        long ts = System.currentTimeMillis();
        startTime = ts;
        CLog.d(TAG, tag != null ? String.format("[%s] timer start at: %d", tag, ts) : String.format("timer start at: %d", ts));
    }

    public static void print() {
        print(null);
    }
    public static void print(String tag) {
        long ts = System.currentTimeMillis();
        // Example: start at 1000 and print at 1250 logs "used: 250"; the logged "print at" value
        // is the start time.
        long used = ts - startTime;
        CLog.d(TAG, tag != null ? String.format("[%s] timer print at: %d, used: %d", tag, startTime, used) : String.format("timer print at: %d, used: %d", startTime, used));
    }
}
