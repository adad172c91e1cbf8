// Stand-in for the Lorvera ad SDK ad classes (not in the tree; the SDK settings and utils are): banner view; never fills,
// so every load reports NO_AD.
package com.lorvera.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LorveraBanner extends FrameLayout {
    private LorveraAdListener listener;

    public LorveraBanner(Context context) {
        super(context);
    }

    public void setSelfReload(boolean selfReload) {
    }

    public void setIdentifier(String identifier) {
    }

    public void setAdCode(String adCode) {
    }

    public void setAnimated(boolean animated) {
    }

    public void setListener(LorveraAdListener listener) {
        this.listener = listener;
    }

    public void bindToView(ViewGroup container) {
        container.addView(this);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdEvent(LorveraAdEvent.NO_AD);
        });
    }

    public void destroy() {
        listener = null;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    // An accepted ad size in dp (read by utils.AdSizeHelper).
    public static class AdSize {
        public final int width;
        public final int height;

        public AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
