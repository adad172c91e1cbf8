// Stand-in for the Google Mobile Ads SDK AdManagerAdRequest (library not served).
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

public final class AdManagerAdRequest extends AdRequest {
    private AdManagerAdRequest(String contentUrl) {
        super(contentUrl);
    }

    public static final class Builder {
        private String contentUrl;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        // Targeting keywords only matter to a filled ad; the stand-in never fills.
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(contentUrl);
        }
    }
}
