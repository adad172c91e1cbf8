// Stand-in for the Vpon ad SDK (library not served): banner sizes.
package com.vpon.ads;

public enum VponAdSize {
    BANNER, IAB_BANNER, IAB_MRECT, IAB_LEADERBOARD, LARGE_BANNER
}
