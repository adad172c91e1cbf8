// Stand-in for the Google Mobile Ads SDK mediation API (library not served): banner request parameters.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;

public class MediationBannerAdConfiguration extends MediationAdConfiguration {
    private final AdSize adSize;

    public MediationBannerAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras, int tagForChild, AdSize adSize) {
        super(context, serverParameters, mediationExtras, tagForChild);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }
}
