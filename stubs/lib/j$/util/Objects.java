// Stand-in for the Java library desugaring runtime (desugar_jdk_libs, not served): j$.util.Objects where the app's
// source called java.util.Objects.
package j$.util;

public final class Objects {

    private Objects() {
    }

    public static <T> T requireNonNull(T obj) {
        return java.util.Objects.requireNonNull(obj);
    }
}
