// Stand-in for the Lorvera ad SDK ad classes (not in the tree; the SDK settings and utils are): banner events.
package com.lorvera.sdk.ad;

public enum LorveraAdEvent {
    LOADED, NO_AD
}
