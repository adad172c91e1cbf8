// Stand-in for the Vpon ad SDK (library not served): ad request. Also the home of
// the SDK version, error codes and the no-fill report every stand-in ad uses.
package com.vpon.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;

public final class VponAdRequest {
    public static final String VERSION = "5.6.0";

    private VponAdRequest() {
    }

    static void postNoFill(final VponAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(VponErrorCode.NO_FILL.getErrorCode());
        });
    }

    public enum VponErrorCode {
        INTERNAL_ERROR(0), INVALID_REQUEST(1), NETWORK_ERROR(2), NO_FILL(3);

        private final int errorCode;

        VponErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    public enum FriendlyObstructionPurpose {
        OTHER
    }

    /**
     * Every setter ignores its argument and build returns an empty request, unlike the real
     * builder, which keeps these settings for the ad request.
     */
    public static final class Builder {
        public Builder setContentUrl(String url) {
            return this;
        }

        public Builder setContentData(HashMap<String, String> data) {
            return this;
        }

        public Builder addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String description) {
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(int tag) {
            return this;
        }

        public VponAdRequest build() {
            return new VponAdRequest();
        }
    }
}
