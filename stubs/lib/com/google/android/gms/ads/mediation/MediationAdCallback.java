// Stand-in for the Google Mobile Ads SDK mediation API (library not served): events an adapter reports
// for a loaded ad.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
