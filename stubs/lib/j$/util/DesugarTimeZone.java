// Stand-in for the Java library desugaring runtime (desugar_jdk_libs, not served): the decompiled sources call its
// j$.util.DesugarTimeZone where the app's source called java.util.TimeZone.
package j$.util;

import java.util.TimeZone;

public final class DesugarTimeZone {

    private DesugarTimeZone() {
    }

    public static TimeZone getTimeZone(String id) {
        return TimeZone.getTimeZone(id);
    }
}
