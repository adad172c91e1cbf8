// Stand-in for the Google Mobile Ads SDK AdRequest (library not served).
package com.google.android.gms.ads;

public class AdRequest {
    protected final String contentUrl;

    protected AdRequest(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public static class Builder {
        private String contentUrl;

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(contentUrl);
        }
    }
}
