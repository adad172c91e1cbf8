/*
 * Builds and loads a Smaato bottom banner into a given LinearLayout and reports the first load
 * result to an OpenXAdListener. Each loadBottomBanner call first releases the previous banner and
 * clears the root. It then adds a FrameLayout holder sized from the screen width and the banner's
 * aspect ratio, holding a progress view with the BannerView on top. The callBackReceived flag,
 * reset by release, lets only one success or failure reach the listener per load. Nothing happens
 * if the activity is missing or finishing or the root layout is null.
 */
package oncc.packages.custom_view.adController.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.smaato.sdk.banner.ad.AutoReloadInterval;
import com.smaato.sdk.banner.ad.BannerAdSize;
import com.smaato.sdk.banner.widget.BannerError;
import com.smaato.sdk.banner.widget.BannerView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.AdmobBottomConfig;
import oncc.packages.util.AppUtils;

public class SmaatoBannerController {

    private BannerView mBannerView;
    private LinearLayout mRootView;
    private Activity mActivity;

    private boolean callBackReceived = false;

    public SmaatoBannerController(Activity activity, LinearLayout rootView) {
        mBannerView = null;
        mActivity = activity;
        mRootView = rootView;
    }

    public void loadBottomBanner(SmaatoData smaatoData, final OpenXAdListener mCallbackListener) {
        if (checkNotNull()) {
            release();
            FrameLayout newAdView = new FrameLayout(mActivity);
            // Holder height is screen width divided by the size's width-to-height ratio; for
            // 320x50 the configured top and bottom padding is added to it and applied. Example: a
            // 1080 px wide screen gives 1080 / 6.4 = 168.75, cast to 168, plus padding.
            if (smaatoData.adDimension == BannerAdSize.XX_LARGE_320x50) {
                LinearLayout.LayoutParams unLimitedLayoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (App.getInstance().getScreenWidth() / getRatio(smaatoData.adDimension)) + getConfigTopAndBottomPadding());
                newAdView.setLayoutParams(unLimitedLayoutParam);
                AppUtils.setBottomBannerPadding(newAdView);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (App.getInstance().getScreenWidth() / getRatio(smaatoData.adDimension)));
                newAdView.setLayoutParams(layoutParams);
            }
            mRootView.addView(newAdView);
            mBannerView = new BannerView(mActivity);
            // The banner itself is as wide as the screen and centred in the holder, with its
            // height left to its content.
            FrameLayout.LayoutParams adViewParams = new FrameLayout.LayoutParams(App.getInstance().getScreenWidth(),
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            adViewParams.gravity = Gravity.CENTER;
            mBannerView.setLayoutParams(adViewParams);
            // Reloading is turned off, so each new ad comes only from another loadBottomBanner
            // call.
            mBannerView.setAutoReloadInterval(AutoReloadInterval.DISABLED);
            View progressBar = LayoutInflater.from(mActivity).inflate(R.layout.banner_progress, mRootView, false);
            newAdView.addView(progressBar);
            newAdView.addView(mBannerView);
            mBannerView.setEventListener(new BannerView.EventListener() {
                @Override
                public void onAdLoaded(@NonNull BannerView bannerView) {
                    // The progress view is hidden only on success; after a failure it stays
                    // visible until release clears the root.
                    if(!callBackReceived) {
                        callBackReceived = true;
                        if(progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if(mCallbackListener != null) {
                            mCallbackListener.onAdSuccess();
                        }
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull BannerView bannerView, @NonNull BannerError bannerError) {
                    if(!callBackReceived) {
                        callBackReceived = true;
                        if(mCallbackListener != null) {
                            mCallbackListener.onAdFail();
                        }
                    }
                }

                @Override
                public void onAdTTLExpired(@NonNull BannerView bannerView) {

                }

                @Override
                public void onAdImpression(@NonNull BannerView bannerView) {

                }

                @Override
                public void onAdClicked(@NonNull BannerView bannerView) {

                }
            });
            mBannerView.loadAd(smaatoData.adspaceId, smaatoData.adDimension);
        }
    }

    /**
     * Resets the callback guard, removes every child of the root layout, including views not added
     * here, and destroys the current BannerView.
     */
    public void release() {
        callBackReceived = false;
        if(mRootView != null) {
            mRootView.removeAllViews();
        }
        if(mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }

    private boolean checkNotNull() {
        if (mActivity != null && !mActivity.isFinishing() && mRootView != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns width over height for the size, such as 320 / 50 = 6.4 and 728 / 90 = 8.088889; any
     * size not listed falls to the default and is treated as 320x50.
     */
    public float getRatio(BannerAdSize adSize) {
        switch (adSize) {
            default:
            case XX_LARGE_320x50: {
                return 6.4f;
            }
            case LEADERBOARD_728x90: {
                return 8.088889f;
            }
            case MEDIUM_RECTANGLE_300x250: {
                return 1.2f;
            }
            case SKYSCRAPER_120x600: {
                return 0.2f;
            }
        }
    }

    /**
     * Sums the top and bottom padding of the AdMob bottom config, or gives 0 when the config or
     * any object leading to it is null.
     */
    public int getConfigTopAndBottomPadding() {
        int top_bottom_padding = 0;
        if(BasicConfigIns.getConfig() != null
                && BasicConfigIns.getConfig().getAdConfig() != null
                && BasicConfigIns.getConfig().getAdConfig().getAdmobBottomConfig() != null) {
            AdmobBottomConfig config = BasicConfigIns.getConfig().getAdConfig().getAdmobBottomConfig();
            top_bottom_padding = config.getPaddingTop() + config.getPaddingBottom();
        }
        return top_bottom_padding;
    }

    /**
     * Immutable bundle of the values a load needs; adspaceId and adDimension go to loadAd, and
     * adDimension also sets the holder height.
     */
    public static class SmaatoData {
        public final String publisherId;
        public final String adspaceId;
        public final BannerAdSize adDimension;

        public SmaatoData(String publisherId, String adspaceId, BannerAdSize adDimension) {
            this.publisherId = publisherId;
            this.adspaceId = adspaceId;
            this.adDimension = adDimension;
        }
    }
}
