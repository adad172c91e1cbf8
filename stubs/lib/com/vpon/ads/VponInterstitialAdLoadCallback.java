// Stand-in for the Vpon ad SDK (library not served): interstitial load callback.
package com.vpon.ads;

public abstract class VponInterstitialAdLoadCallback {
    public void onAdLoaded(VponInterstitialAd ad) {
    }

    public void onAdFailedToLoad(VponAdRequest.VponErrorCode error) {
    }
}
