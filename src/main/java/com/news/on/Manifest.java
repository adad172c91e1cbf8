/*
 * Exposes the package's C2D_MESSAGE permission name as a constant for code to reference.
 */
package com.news.on;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.news.on.permission.C2D_MESSAGE";
    }
}
