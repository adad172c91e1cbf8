// Stand-in for the TradPlus ad SDK (library not served): interstitial; never fills.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.base.bean.TPAdError;

public class TPInterstitial {
    private InterstitialAdListener adListener;

    public TPInterstitial(Context context, String adUnitId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdFailed(new TPAdError(12, "No fill"));
        });
    }

    // Never ready: no ad is ever loaded.
    public boolean isReady() {
        return false;
    }

    public void showAd(Activity activity, String sceneId) {
    }
}
