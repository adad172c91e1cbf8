// Stand-in for the Google Mobile Ads SDK mediation API (library not served): native request parameters.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
    public MediationNativeAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras, int tagForChild) {
        super(context, serverParameters, mediationExtras, tagForChild);
    }
}
