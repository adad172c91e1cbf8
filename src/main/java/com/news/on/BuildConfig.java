package com.news.on;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
