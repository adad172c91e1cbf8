// Stand-in for the Smaato ad SDK (library not served): banner sizes.
package com.smaato.sdk.banner.ad;

public enum BannerAdSize {
    XX_LARGE_320x50, MEDIUM_RECTANGLE_300x250, LEADERBOARD_728x90, SKYSCRAPER_120x600
}
