// Stand-in for the Vpon ad SDK (library not served): native ad; never fills.
package com.vpon.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public final class VponNativeAd {
    private VponAdListener adListener;

    public VponNativeAd(Activity activity, String licenseKey) {
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public VponNativeAd withNativeAdLoadedListener(OnNativeAdLoadedListener listener) {
        return this;
    }

    public void loadAd(VponAdRequest request) {
        VponAdRequest.postNoFill(adListener);
    }

    // Null: the ad never loads.
    public NativeAdData.Image getIcon() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void destroy() {
        adListener = null;
    }

    // No ad means no ad image to show.
    public static void downloadAndDisplayImage(NativeAdData.Image image, ImageView imageView) {
    }

    // The SDK reports either the ad data or the ad itself; a listener overrides the form it needs.
    public interface OnNativeAdLoadedListener {
        default void onNativeAdLoaded(NativeAdData data) {
        }

        default void onNativeAdLoaded(VponNativeAd ad) {
        }
    }

    public abstract static class NativeAdData {
        public abstract String getTitle();

        public abstract String getCallToAction();

        public abstract Image getCoverImage();

        public abstract static class Image {
            public abstract String getUrl();

            public abstract int getWidth();

            public abstract int getHeight();
        }
    }
}
