/*
 * Requests one native custom format ad through the Google Mobile Ads AdLoader, using an ad unit
 * path and format id fixed in the code. The loaded ad or an error message goes to a listener. Each
 * result is first checked against the held context: a missing context or a finishing or destroyed
 * Activity destroys a loaded ad and drops a failure. The custom click callback only logs.
 */
package oncc.packages.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import oncc.packages.log.CLog;

public class NativeCustomAdHelper {

    private static final String TAG = "NativeCustomAdHelper";

    /**
     * Replaced through setContext. A null value stops startLoadNativeCustomFormatAd before any
     * request and counts as a finished host.
     */
    private Context context;

    public NativeCustomAdHelper(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startLoadNativeCustomFormatAd(NativeCustomFormatAdOnLoadListener nativeCustomFormatAdOnLoadListener) {
        if(null == context)
            return;
        CLog.d(TAG, "startLoadNativeCustomFormatAd");
        loadNativeCustomFormatAd(nativeCustomFormatAdOnLoadListener);
    }

    private void loadNativeCustomFormatAd(NativeCustomFormatAdOnLoadListener nativeCustomFormatAdOnLoadListener) {
        // Unlike NativeAdHelper, the ad unit is not a parameter, so every call requests the same
        // unit and custom format.
        AdLoader.Builder builder = new AdLoader.Builder(context, "/YOUR_NETWORK_CODE/YOUR_AD_UNIT_ID");
        builder.forCustomFormatAd("YOUR_CUSTOM_FORMAT_ID",
                ad -> {
                    loadFinish(ad, nativeCustomFormatAdOnLoadListener);
                },
                (ad, clickText) -> {
                    CLog.d(TAG, "A custom click just happened for " + clickText);
                });

        AdLoader adLoader = builder
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        CLog.d(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        CLog.d(TAG, "onAdClosed");

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        CLog.d(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        CLog.d(TAG, "onAdClicked");
                    }


                    // Failures reach the listener only while the host is alive and a listener was
                    // given; the message holds the SDK error code and text.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if(null != nativeCustomFormatAdOnLoadListener && !checkActivityIsFinish()) {
                            String errMsg = "onAdFailedToLoad : " + loadAdError.getCode() + " " + loadAdError.getMessage();
                            CLog.d(TAG, errMsg);
                            nativeCustomFormatAdOnLoadListener.onFailedToLoadNativeCustomFormatAd(errMsg);
                        }
                    }
                })
                .build();

        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }

    private void loadFinish(final NativeCustomFormatAd nativeCustomFormatAd, final NativeCustomFormatAdOnLoadListener nativeCustomFormatAdOnLoadListener) {
        // The host is checked first, so an ad arriving after the Activity finishes is destroyed
        // rather than delivered.
        if (checkActivityIsFinish()) {
            nativeCustomFormatAd.destroy();
            return;
        }
        if (null != nativeCustomFormatAdOnLoadListener && !checkActivityIsFinish()) {
            CLog.d(TAG, "nativeAd loadFinish");
            nativeCustomFormatAdOnLoadListener.onFinishToLoadNativeCustomFormatAd(nativeCustomFormatAd);
        }
    }

    /**
     * A non-Activity context, such as an application context, is never treated as finished.
     */
    private boolean checkActivityIsFinish() {
        if(null == context)
            return true;
        if(context instanceof Activity) {
            return ((Activity) context).isFinishing() || ((Activity) context).isDestroyed();
        }
        return false;
    }

    public interface NativeCustomFormatAdOnLoadListener {
        void onFailedToLoadNativeCustomFormatAd(String errMsg);
        void onFinishToLoadNativeCustomFormatAd(NativeCustomFormatAd nativeCustomFormatAd);
    }
}
