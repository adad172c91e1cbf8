// Stand-in for the Google Mobile Ads SDK NativeCustomFormatAd (library not served).
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {
    /** Releases the ad; the stand-in holds nothing to release. */
    default void destroy() {
    }

    interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomFormatAd ad, String assetName);
    }
}
