// Stand-in for the Google Mobile Ads SDK mediation API (library not served): a loaded interstitial.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
