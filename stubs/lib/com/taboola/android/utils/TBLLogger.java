// Stand-in for the recommendation widget SDK (com.taboola, not served): its logger, used by the SDK
// parts in the tree.
package com.taboola.android.utils;

import android.util.Log;

public class TBLLogger {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
