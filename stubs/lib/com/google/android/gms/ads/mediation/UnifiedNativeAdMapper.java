// Stand-in for the Google Mobile Ads SDK mediation API (library not served): maps a network's native
// ad onto the SDK's native ad.
package com.google.android.gms.ads.mediation;

import android.view.View;

import java.util.Map;

public class UnifiedNativeAdMapper {
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;

    // True when the network's SDK records clicks itself.
    public void setOverrideClickHandling(boolean overrideClickHandling) {
        this.overrideClickHandling = overrideClickHandling;
    }

    public boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }

    // True when the network's SDK records impressions itself.
    public void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
        this.overrideImpressionRecording = overrideImpressionRecording;
    }

    // Called with the shown ad's view; a network mapper hands it to its SDK.
    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
    }
}
