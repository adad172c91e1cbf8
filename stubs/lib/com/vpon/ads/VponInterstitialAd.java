// Stand-in for the Vpon ad SDK (library not served): interstitial. Loads never
// fill, so no instance is ever handed out.
package com.vpon.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class VponInterstitialAd {
    private VponInterstitialAd() {
    }

    public static void load(Context context, String licenseKey, VponAdRequest request, final VponInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(VponAdRequest.VponErrorCode.NO_FILL));
    }

    public void setFullScreenContentCallback(VponFullScreenContentCallback callback) {
    }

    public void show() {
    }
}
