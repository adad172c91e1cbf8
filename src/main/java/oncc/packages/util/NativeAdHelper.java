/*
 * Requests one native ad for a caller-given ad unit through the Google Mobile Ads AdLoader and
 * hands the loaded ad or an error message to a listener. Before each delivery it checks whether
 * the held context is missing or is a finishing or destroyed Activity. In that case a loaded ad is
 * destroyed and a failure is dropped.
 */
package oncc.packages.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import oncc.packages.log.CLog;

public class NativeAdHelper {

    private static final String TAG = "NativeAdHelper";

    /**
     * May be replaced through setContext. A null context makes startLoadNativeAd return without
     * loading and counts as a finished host.
     */
    private Context context;

    public NativeAdHelper(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void startLoadNativeAd(String adName, NativeAdOnLoadListener nativeAdOnLoadListener) {
        if(null == context)
            return;
        CLog.d(TAG, "startLoadNativeAd");
        loadNativeAd(adName,nativeAdOnLoadListener);
    }

    private void loadNativeAd(final String adName, final NativeAdOnLoadListener nativeAdOnLoadListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adName);
        // The loaded ad reaches the listener only through this callback; apart from
        // onAdFailedToLoad, the AdListener below just logs.
        builder.forNativeAd(
                ad -> {
                    loadFinish(ad, nativeAdOnLoadListener);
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


                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if(null != nativeAdOnLoadListener && !checkActivityIsFinish()) {
                            // The message carries the SDK error code and text after a fixed
                            // prefix, and is logged only when it is delivered.
                            String errMsg = "onAdFailedToLoad : " + loadAdError.getCode() + " " + loadAdError.getMessage();
                            CLog.d(TAG, errMsg);
                            nativeAdOnLoadListener.onFailedToLoadNativeAd(errMsg);
                        }
                    }
                })
                .build();

        // The request carries no extra targeting; results arrive later through the callbacks
        // registered above.
        adLoader.loadAd(new AdManagerAdRequest.Builder().build());
    }

    /**
     * An ad with no listener or a finished host is destroyed here so it is not left alive unused;
     * otherwise the listener becomes responsible for it.
     */
    private void loadFinish(final NativeAd nativeAd, final NativeAdOnLoadListener nativeAdOnLoadListener) {
        if(null != nativeAdOnLoadListener && !checkActivityIsFinish())
            nativeAdOnLoadListener.onFinishToLoadNativeAd(nativeAd);
        else
            nativeAd.destroy();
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

    public interface NativeAdOnLoadListener {
        void onFailedToLoadNativeAd(String errMsg);
        void onFinishToLoadNativeAd(NativeAd nativeAd);
    }
}
