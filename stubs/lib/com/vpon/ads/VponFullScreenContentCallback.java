// Stand-in for the Vpon ad SDK (library not served): full-screen ad events.
package com.vpon.ads;

public abstract class VponFullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
