/*
 * Loads a Google Ad Manager banner of fixed size 154 by 131 into a caller-supplied LinearLayout,
 * placing it under a caption and over a progress layout. Only one banner view is held at a time:
 * loading again or calling release() destroys the previous one. Load results go to the optional
 * OpenXAdListener, and a successful load also turns the banner background white.
 */
package oncc.packages.custom_view.adController.advert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.OpenXAdListener;

public class AdxNativeController {

    private AdManagerAdView _adxBanner;
    private Context _context;
    private ViewGroup _bannerRoot;
    private String _adUnitId;

    public AdxNativeController(Context context, String adUnitId) {
        _context = context;
        _adxBanner = null;
        _adUnitId = adUnitId;
    }

    public void loadBanner(final LinearLayout adContainer, final OpenXAdListener _callbackInterface) {
        // A finishing Activity gets no new ad view, and the container is left unchanged.
        if (_context instanceof Activity) {
            if (((Activity) _context).isFinishing()) {
                return;
            }
        }
        // The previous banner is destroyed before its container is cleared, so each call ends up
        // holding only the new banner.
        if (_adxBanner != null) {
            _adxBanner.destroy();
            _adxBanner = null;
        }
        _bannerRoot = adContainer;
        _bannerRoot.removeAllViews();
        TextView tv = new TextView(_bannerRoot.getContext());
        tv.setText(App.getInstance().translate("廣告"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        tv.setGravity(Gravity.CENTER);
        _bannerRoot.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A FrameLayout stacks its children, so the banner added after the progress layout sits on
        // top of it in the same space.
        FrameLayout frame = new FrameLayout(_bannerRoot.getContext());
        LinearLayout.LayoutParams paramsFrame = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frame.setLayoutParams(paramsFrame);
        _bannerRoot.addView(frame);
        // Inflated with attachToRoot false, so the layout is added to the frame and not directly
        // to _bannerRoot.
        View progressRoot = LayoutInflater.from(_bannerRoot.getContext()).inflate(R.layout.banner_progress, _bannerRoot, false);
        frame.addView(progressRoot);
        _adxBanner = new AdManagerAdView(_context);
        frame.addView(_adxBanner);
        AdSize adSize = new AdSize(154, 131);
        _adxBanner.setAdSizes(adSize);
        _adxBanner.setAdUnitId(_adUnitId);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        _adxBanner.setLayoutParams(params);
        _adxBanner.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            /**
             * Called when an ad request failed.
             */
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if (_callbackInterface != null) {
                    _callbackInterface.onAdFail();
                }
            }

            /**
             * Called when an ad is opened.
             */
            public void onAdOpened() {
                super.onAdOpened();
            }

            /**
             * Called when an ad is loaded.
             */
            public void onAdLoaded() {
                super.onAdLoaded();
                if (_callbackInterface != null) {
                    _callbackInterface.onAdSuccess();
                }
                // The white background is applied only after a successful load, and after the
                // listener has been told.
                _adxBanner.setBackgroundColor(Color.WHITE);
            }
        });
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        _adxBanner.loadAd(adRequest);
    }

    /**
     * The ad unit is read only when loadBanner runs, so this changes the next load, not the banner
     * already shown.
     */
    public void setAdUnit(String adUnitId) {
        this._adUnitId = adUnitId;
    }

    /**
     * Clears the container and destroys the banner; loadBanner can be called afterwards to build a
     * new one.
     */
    public void release() {
        if (_bannerRoot != null) {
            _bannerRoot.removeAllViews();
        }
        if (_adxBanner != null) {
            _adxBanner.destroy();
            _adxBanner = null;
        }
    }
}
