// Stand-in for the TradPlus ad SDK (library not served): banner view; never fills.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;

public class TPBanner extends FrameLayout {
    private BannerAdListener adListener;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAutoDestroy(boolean autoDestroy) {
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real SDK, never requests an ad; it always posts a failed load.
     */
    public void loadAd(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) adListener.onAdLoadFailed(new TPAdError(12, "No fill"));
        });
    }

    public void onDestroy() {
        adListener = null;
        removeAllViews();
    }
}
