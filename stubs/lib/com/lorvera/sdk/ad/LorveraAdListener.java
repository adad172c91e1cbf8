// Stand-in for the Lorvera ad SDK ad classes (not in the tree; the SDK settings and utils are): banner event listener.
package com.lorvera.sdk.ad;

public interface LorveraAdListener {
    void onAdEvent(LorveraAdEvent event);
}
