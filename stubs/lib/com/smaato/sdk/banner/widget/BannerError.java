// Stand-in for the Smaato ad SDK (library not served): banner load errors.
package com.smaato.sdk.banner.widget;

public enum BannerError {
    NO_AD_AVAILABLE
}
