// Stand-in for the Vpon ad SDK (library not served): banner view; never fills.
package com.vpon.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class VponBanner extends FrameLayout {
    private VponAdListener adListener;

    public VponBanner(Context context, String licenseKey, VponAdSize adSize) {
        super(context);
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest request) {
        VponAdRequest.postNoFill(adListener);
    }
}
