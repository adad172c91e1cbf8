// Stand-in for the Google Mobile Ads SDK mediation API (library not served): banner ad events.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
    void onAdLeftApplication();
}
