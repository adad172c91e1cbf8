/*
 * Shows one Ad Manager banner inside a caller's LinearLayout and reports the result to an optional
 * OpenXAdListener. loadBanner clears the root and builds a FrameLayout holding a progress view and
 * a fresh AdManagerAdView. It sets one or more accepted sizes, chosen by the requested size and
 * the adaptive flags, then sends a request with contentUrl when allowed. Settings such as the ad
 * unit from setAdUnit, the padding option, the adaptive flags and the content URL must come before
 * loadBanner. A root tagged with the forced white background constant gets white even for medium
 * rectangles. release empties the root and destroys the ad view.
 */
package oncc.packages.custom_view.adController.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.util.AppUtils;

public class AdxBannerController {
    private String contentUrl;
    private Context _context;
    private ViewGroup _bannerRoot;
    private String _adUnitId;
    private AdManagerAdView _adxBanner;
    private Boolean isContainerAddPadding = false;
    private boolean isInlineAdaptive = false;
    private boolean isAnchoredAdaptive = false;

    public AdxBannerController(Context context) {
        // Starts with an empty ad unit id, which setAdUnit can fill before loading.
        this(context, "");
    }

    public AdxBannerController(Context context, String adUnitId) {
        _context = context;
        _adxBanner = null;
        this._adUnitId = adUnitId;
    }

    public void loadBanner(final LinearLayout root, final AdSize size, final OpenXAdListener callbackInterface) {

        if (_context instanceof Activity && ((Activity) _context).isFinishing()) {
            return;
        }

        if (_adxBanner != null) {
            _adxBanner.destroy();
            _adxBanner = null;

        }

        final AdSize size2 = size;

        _bannerRoot = root;

        _bannerRoot.removeAllViews();

        final FrameLayout container = new FrameLayout(root.getContext());
        // Inline adaptive ads never get the extra 40dp vertical padding, even when padding is
        // requested.
        if (!isInlineAdaptive && isContainerAddPadding) {
            int _padding = App.getInstance().dpToPx(40);
            container.setPadding(0, _padding, 0, _padding);
        }
        setConfigPadding(size, container);
        setContainerLayout(container, size);
        // A medium rectangle stays without a white background unless its root carries the forced
        // white tag. Every other size is always white.
        if (!size.equals(AdSize.MEDIUM_RECTANGLE) || isFocusWhiteBg(root)) {
            container.setBackgroundColor(Color.WHITE);
        }

        root.addView(container);
        container.addView(LayoutInflater.from(root.getContext()).inflate(R.layout.banner_progress, root, false));

        _adxBanner = new AdManagerAdView(_context);
        AdSize[] adSize;
        // This compares references, so any size other than the AdSize.BANNER constant takes the
        // medium rectangle path. Requesting MEDIUM_RECTANGLE sets three accepted sizes: itself,
        // 320x360 and 336x280.
        if (size == AdSize.BANNER)
            adSize = getBannerAdSize(container, size);
        else
            adSize = getMediumRectangleAdSize(size, new AdSize(320, 360), new AdSize(336, 280));

        _adxBanner.setAdSizes(adSize);
        _adxBanner.setAdUnitId(_adUnitId);

        setBannerLayout(_adxBanner, size);

        container.addView(_adxBanner);

        _adxBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (callbackInterface != null)
                    callbackInterface.onAdSuccess();

                // Covers a load callback that arrives after release has nulled the field. The
                // listener has already been told of success by then.
                if (_adxBanner == null) {
                    return;
                }

                // Repeats the container's background rule on the loaded ad view itself.
                if (!size2.equals(AdSize.MEDIUM_RECTANGLE) || isFocusWhiteBg(root)) {
                    _adxBanner.setBackgroundColor(Color.WHITE);
                }
                AppUtils.setAdmobMediateResponse(_adxBanner.getResponseInfo());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                if (callbackInterface != null)
                    callbackInterface.onAdFail();
            }

        });

        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

        if(!TextUtils.isEmpty(contentUrl) && AppUtils.isAllowAdmobContentUrl()) {
            builder.setContentUrl(contentUrl);
        }

        AdManagerAdRequest adRequest = builder.build();
        _adxBanner.loadAd(adRequest);

    }

    public void setAdUnit(String type, OpenXAD openXAD) {
        String adUnit = AppUtils.getAdUnit(type, openXAD);
        // An empty lookup result keeps the ad unit id that was already set.
        if (!TextUtils.isEmpty(adUnit)) {
            _adUnitId = adUnit;
        }
    }

    public void release() {
        if (_bannerRoot != null) {
            _bannerRoot.removeAllViews();
        }
        if (_adxBanner != null) {
            _adxBanner.destroy();
            _adxBanner = null;
        }
    }

    public void setContainerAddPadding(Boolean isContainerAddPadding) {
        this.isContainerAddPadding = isContainerAddPadding;
    }

    /**
     * True only when the root's tag equals FORCE_GOOGLE_WHITE_BG_TAG.
     */
    private boolean isFocusWhiteBg(LinearLayout root) {
        return root != null &&
                root.getTag() != null &&
                root.getTag().equals(AppConstant.AdValues.FORCE_GOOGLE_WHITE_BG_TAG);
    }

    /**
     * With inline adaptive on, all fallback sizes are replaced by one adaptive size with a maximum
     * height of 360. The width here is the full screen width in dp, with no padding subtracted.
     * Any exception returns the fallback sizes unchanged.
     */
    private AdSize[] getMediumRectangleAdSize(AdSize... sizes) {
        if (isInlineAdaptive) {
            try {
                int adWidth = (int) AppUtils.convertPixelToDp(App.getInstance().getScreenWidth(), _context);
                return new AdSize[]{AdSize.getInlineAdaptiveBannerAdSize(adWidth, 360)};
            } catch (Exception e) {
                return sizes;
            }
        } else {
            return sizes;
        }
    }

    /**
     * With anchored adaptive on, a single anchored size is built from the screen width minus the
     * container's horizontal padding, in dp. If it is off or an exception occurs, the given sizes
     * are returned.
     */
    private AdSize[] getBannerAdSize(ViewGroup container, AdSize... sizes) {
        if (isAnchoredAdaptive) {
            try {
                int paddingHorizontal = container.getPaddingLeft() + container.getPaddingRight();
                int adWidth = (int) AppUtils.convertPixelToDp(App.getInstance().getScreenWidth() - paddingHorizontal, _context);
                return new AdSize[]{AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_context, adWidth)};
            } catch (Exception e) {
                return sizes;
            }
        } else {
            return sizes;
        }
    }

    private void setConfigPadding(AdSize size, FrameLayout container) {

        if (size != null && size.equals(AdSize.BANNER) && container != null) {
            AppUtils.setBottomBannerPadding(container);
        }
    }

    void setContainerLayout(ViewGroup container, AdSize size) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // Only the AdSize.BANNER constant itself, compared by reference, gets centered.
            if (size == AdSize.BANNER) {
                layoutParams.gravity = Gravity.CENTER;
            }
            container.setLayoutParams(layoutParams);
        } catch (Exception ignore) {
        }
    }

    void setBannerLayout(ViewGroup container, AdSize size) {
        try {
            // BANNER wraps its width and is centered. Every other size fills the container's
            // width.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    size == AdSize.BANNER ? FrameLayout.LayoutParams.WRAP_CONTENT : FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );

            if (size == AdSize.BANNER) {
                layoutParams.gravity = Gravity.CENTER;
            }

            container.setLayoutParams(layoutParams);
        } catch (Exception ignore) {
        }
    }

    public void setInlineAdaptive(boolean inlineAdaptive) {
        isInlineAdaptive = inlineAdaptive;
    }

    public void setAnchoredAdaptive(boolean anchoredAdaptive) {
        isAnchoredAdaptive = anchoredAdaptive;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
