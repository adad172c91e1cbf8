// Stand-in for the Google Mobile Ads SDK mediation API (library not served): base class of
// mediation adapters. Nothing in the stand-in SDK ever calls an adapter.
package com.google.android.gms.ads.mediation;

import android.content.Context;

import java.util.List;

public abstract class Adapter {
    public abstract void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> configurations);

    public VersionInfo getVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    public abstract void loadBannerAd(MediationBannerAdConfiguration configuration,
                                      MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> callback);

    public abstract void loadInterstitialAd(MediationInterstitialAdConfiguration configuration,
                                            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback);

    public abstract void loadNativeAd(MediationNativeAdConfiguration configuration,
                                      MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback);
}
