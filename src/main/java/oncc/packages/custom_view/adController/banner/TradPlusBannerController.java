/*
 * Loads a TradPlus banner into a supplied ViewGroup and forwards load results to an
 * OpenXAdListener. Callers set the ad unit id and the bottom-banner flag first, since
 * loadBottomBanner reads both. It releases any earlier banner, creates a TPBanner with a listener,
 * wraps it with a progress view in a new FrameLayout added to the root, and then starts the load.
 * An onAdClosed callback runs release, which empties the root.
 */
package oncc.packages.custom_view.adController.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import oncc.packages.R;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.util.AppUtils;

public class TradPlusBannerController {
    private ViewGroup rootView;
    private Context context;
    private String adUnitId;
    private TPBanner tpBanner;
    private boolean isBottomBanner;

    public TradPlusBannerController(Context context, ViewGroup rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadBottomBanner(final OpenXAdListener openXAdListener) {
        // Releasing first leaves the root holding only the new holder and destroys the earlier
        // TPBanner.
        release();
        tpBanner = new TPBanner(context);
        tpBanner.setAutoDestroy(false);
        BannerAdListener bannerAdListener = new BannerAdListener() {
            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                super.onAdClosed(tpAdInfo);
                TradPlusBannerController.this.release();
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                super.onAdLoaded(tpAdInfo);
                if(openXAdListener != null) {
                    openXAdListener.onAdSuccess();
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                super.onAdLoadFailed(tpAdError);
                if(openXAdListener != null) {
                    openXAdListener.onAdFail();
                }
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                super.onAdShowFailed(tpAdError, tpAdInfo);
                // Show failures reach the listener through the same onAdFail as load failures.
                if(openXAdListener != null) {
                    openXAdListener.onAdFail();
                }
            }
        };
        tpBanner.setAdListener(bannerAdListener);
        setAdContainer();
        tpBanner.loadAd(adUnitId);
    }

    /**
     * Bottom banners get centred, wrap-content LinearLayout params plus the app's bottom padding;
     * others get plain match-width margin params. Any exception here is caught and ignored,
     * leaving no holder while loadAd still runs.
     */
    void setAdContainer() {
        try {
            FrameLayout newAdView = new FrameLayout(context);
            if(isBottomBanner) {
                LinearLayout.LayoutParams adViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                adViewParams.gravity = Gravity.CENTER;
                newAdView.setLayoutParams(adViewParams);
                AppUtils.setBottomBannerPadding(newAdView);
            } else
                newAdView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
            View progressBar = LayoutInflater.from(context).inflate(R.layout.banner_progress, rootView, false);
            newAdView.addView(progressBar);
            newAdView.addView(tpBanner);
            rootView.addView(newAdView);
        }catch (Exception e) {

        }
    }

    /**
     * Empties the whole root and destroys the banner; exceptions are ignored and nulls are
     * checked, so it can be called repeatedly, even before any load.
     */
    public void release() {
        try {
            if(rootView != null) {
                rootView.removeAllViews();
            }
            if(tpBanner != null) {
                tpBanner.onDestroy();
                tpBanner = null;
            }
        } catch(Exception e) {

        }
    }

    public void setIsBottomBanner(boolean isBottomBanner) {
        this.isBottomBanner = isBottomBanner;
    }
}
