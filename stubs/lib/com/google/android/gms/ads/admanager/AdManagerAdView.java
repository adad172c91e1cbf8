// Stand-in for the Google Mobile Ads SDK AdManagerAdView (library not served): never fills.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    // The first size is the one the view reports; the rest are only accepted alternatives.
    public void setAdSizes(AdSize... adSizes) {
        if (adSizes != null && adSizes.length > 0) setAdSize(adSizes[0]);
    }
}
