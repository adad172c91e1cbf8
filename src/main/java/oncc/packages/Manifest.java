/*
 * Exposes one permission-name string as a static constant for other code.
 */
package oncc.packages;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.news.on.permission.C2D_MESSAGE";
    }
}
