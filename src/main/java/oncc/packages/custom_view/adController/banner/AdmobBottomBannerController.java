/*
 * Shows one AdMob banner inside a caller's LinearLayout and reports the result to an optional
 * OpenXAdListener. loadBottomBanner clears the root and builds a FrameLayout holding a progress
 * view and a fresh AdView. It chooses a fixed or adaptive size from the flags and starts a
 * request, adding contentUrl when allowed. The padding option, adaptive flags, ad unit and content
 * URL take effect only if they are set before loadBottomBanner. release empties the root and
 * destroys the AdView.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.util.AppUtils;

public class AdmobBottomBannerController {
    private String contentUrl;
    private Context _context;
    private ViewGroup _bannerRoot;
    private String _adUnitId;
    private AdView _admobbanner;
    /**
     * This field is boxed, so passing null to setContainerAddPadding makes the check in
     * loadBottomBanner throw when it unboxes.
     */
    private Boolean isContainerAddPadding = false;
    private boolean isInlineAdaptive = false;
    private boolean isAnchoredAdaptive = false;


    public AdmobBottomBannerController(Context context, String adUnitId) {
        _context = context;
        _admobbanner = null;
        this._adUnitId = adUnitId;
    }

    public void loadBottomBanner(final LinearLayout root, final AdSize size, final OpenXAdListener callbackInterface) {

        // An Activity that is finishing gets no new ad view.
        if (_context instanceof Activity && ((Activity) _context).isFinishing()) {
            return;
        }

        // Destroying the previous AdView first keeps at most one live banner per controller across
        // reloads.
        if (_admobbanner != null) {
            _admobbanner.destroy();
            _admobbanner = null;

        }

        final AdSize size2 = size;

        _bannerRoot = root;

        _bannerRoot.removeAllViews();

        final FrameLayout container = new FrameLayout(root.getContext());
        // Adds 40dp, converted to pixels, above and below the banner.
        if (isContainerAddPadding) {
            int _padding = App.getInstance().dpToPx(40);
            container.setPadding(0, _padding, 0, _padding);
        }
        setConfigPadding(size, container);
        setContainerLayout(container, size);
        // Medium rectangles keep the default background. Every other size gets a white container.
        if (!size.equals(AdSize.MEDIUM_RECTANGLE)) {
            container.setBackgroundColor(Color.WHITE);
        }

        root.addView(container);
        // The progress layout is added before the AdView, so the AdView is drawn on top of it in
        // the FrameLayout.
        container.addView(LayoutInflater.from(root.getContext()).inflate(R.layout.banner_progress, root, false));


        _admobbanner = new AdView(_context);
        // getAdSize reads the container's horizontal padding, so it has to run after the padding
        // steps above.
        _admobbanner.setAdSize(getAdSize(container, size));

        _admobbanner.setAdUnitId(_adUnitId);

        setBannerLayout(_admobbanner, size);

        container.addView(_admobbanner);

        _admobbanner.setAdListener(new AdListener() {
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
                if (_admobbanner == null) {
                    return;
                }

                if (!size2.equals(AdSize.MEDIUM_RECTANGLE)) {
                    _admobbanner.setBackgroundColor(Color.WHITE);
                }
                AppUtils.setAdmobMediateResponse(_admobbanner.getResponseInfo());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                if (callbackInterface != null)
                    callbackInterface.onAdFail();
            }

        });

        AdRequest.Builder builder = new AdRequest.Builder();

        // The content URL is attached only when it is non-empty and AppUtils allows it.
        if(!TextUtils.isEmpty(contentUrl) && AppUtils.isAllowAdmobContentUrl()) {
            builder.setContentUrl(contentUrl);
        }

        AdRequest adRequest = builder.build();
        _admobbanner.loadAd(adRequest);

    }

    public void release() {
        if (_bannerRoot != null) {
            _bannerRoot.removeAllViews();
        }
        if (_admobbanner != null) {
            _admobbanner.destroy();
            _admobbanner = null;
        }
    }

    public void setContainerAddPadding(Boolean isContainerAddPadding) {
        this.isContainerAddPadding = isContainerAddPadding;
    }

    public void setAdUnitId(String _adUnitId) {
        this._adUnitId = _adUnitId;
    }

    private void setConfigPadding(AdSize size, FrameLayout container) {

        if (size != null && size.equals(AdSize.BANNER) && container != null) {
            AppUtils.setBottomBannerPadding(container);
        }
    }


    private AdSize getAdSize(FrameLayout container, AdSize size) {
        // The ad width is the screen width minus the container's left and right padding, converted
        // to dp. Anchored wins when both flags are set. Inline uses a maximum height of 360, and
        // any exception falls back to the requested size.
        if (isAnchoredAdaptive || isInlineAdaptive) {
            try {
                int paddingHorizontal = container.getPaddingLeft() + container.getPaddingRight();
                int adWidth = (int) AppUtils.convertPixelToDp(App.getInstance().getScreenWidth() - paddingHorizontal, _context);
                if (isAnchoredAdaptive)
                    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(_context, adWidth);
                else
                    return AdSize.getInlineAdaptiveBannerAdSize(adWidth, 360);
            } catch (Exception e) {
                return size;
            }
        }

        return size;
    }

    void setContainerLayout(ViewGroup container, AdSize size) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            // This compares references, so only the AdSize.BANNER constant itself is centered,
            // while setConfigPadding uses equals.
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
