package com.pelvarix.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.vpon.ads.VponAdLoader;
import com.vpon.ads.VponNativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands a loaded Vpon native ad to Google Mobile Ads. Vpon records clicks and impressions itself
 * once it is given the shown ad's view.
 */
public class VponUnifiedNativeAdMapper extends UnifiedNativeAdMapper {
    private final VponNativeAd vponNativeAd;

    public VponUnifiedNativeAdMapper(Context context, VponAdLoader vponAdLoader, VponNativeAd vponNativeAd, HashMap<String, Drawable> imagePool) {
        this.vponNativeAd = vponNativeAd;
        setOverrideClickHandling(true);
        setOverrideImpressionRecording(true);
    }

    @Override
    public void trackViews(View containerView, Map<String, View> clickableAssetViews, Map<String, View> nonClickableAssetViews) {
        vponNativeAd.registerViewForInteraction(containerView);
    }
}
