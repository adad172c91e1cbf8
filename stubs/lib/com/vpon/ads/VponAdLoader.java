// Stand-in for the Vpon ad SDK (library not served): native ad loader; never fills.
package com.vpon.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public final class VponAdLoader {
    private final VponAdListener adListener;

    private VponAdLoader(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest request) {
        VponAdRequest.postNoFill(adListener);
    }

    public static final class Builder {
        private VponAdListener adListener;

        public Builder(Context context, String licenseKey) {
        }

        /**
         * The listener is dropped, so no native ad ever reaches it; the real loader delivers
         * native ads through it, while here only the no-fill failure reaches the ad listener.
         */
        public Builder forNativeAd(VponNativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(VponAdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public VponAdLoader build() {
            return new VponAdLoader(adListener);
        }
    }

    public interface ImageDownloadListener {
        void onDownloadSuccess(HashMap<String, Drawable> images);

        void onDownloadFailed();
    }

    // Ad images only exist for filled ads, so the stand-in always reports a failed download.
    public static final class DownloadImagesTask {
        private final ImageDownloadListener listener;

        public DownloadImagesTask(ImageDownloadListener listener) {
            this.listener = listener;
        }

        @SafeVarargs
        public final void execute(HashMap<String, String>... urls) {
            new Handler(Looper.getMainLooper()).post(listener::onDownloadFailed);
        }
    }
}
