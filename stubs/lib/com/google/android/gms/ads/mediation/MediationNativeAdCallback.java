// Stand-in for the Google Mobile Ads SDK mediation API (library not served): native ad events.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback extends MediationAdCallback {
    void onAdLeftApplication();
}
