// Stand-in for the Google Mobile Ads SDK mediation API (library not served): interstitial request parameters.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {
    public MediationInterstitialAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras, int tagForChild) {
        super(context, serverParameters, mediationExtras, tagForChild);
    }
}
