// Stand-in for the Smaato ad SDK (library not served): banner auto-reload settings.
package com.smaato.sdk.banner.ad;

public enum AutoReloadInterval {
    DISABLED
}
