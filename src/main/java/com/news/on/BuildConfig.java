package com.news.on;

public final class BuildConfig {
    public final static boolean DEBUG = true;
    /** Address of the content server; the build fills it from its stub.server property. */
    public final static String CONFIG_SERVER = "${stub.server}";
}
