// Stand-in for the Smaato ad SDK (library not served): text helper.
package com.smaato.sdk.core.util;

public final class TextUtils {
    private TextUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
