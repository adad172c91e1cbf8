// Stand-in for the Google Mobile Ads SDK mediation API (library not served): a loaded banner.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
