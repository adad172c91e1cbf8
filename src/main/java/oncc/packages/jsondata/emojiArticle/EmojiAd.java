package oncc.packages.jsondata.emojiArticle;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * <p>
 * 表情廣告類別
 * </p>
 */
public class EmojiAd {

    /**
     * Google Ad實例
     **/
    private NativeAd nativeAd;
    /**
     * Google Ad View
     **/
    private View nativeAdView;

    /**
     * 設置廣告實例
     *
     * @param nativeAd - Google Ad實例
     */
    public void setNativeAd(NativeAd nativeAd) {
        // Both setters are independent, so either field can be null while the other is set.
        // Nothing here destroys the ad.
        this.nativeAd = nativeAd;
    }

    /**
     * 設置廣告View
     *
     * @param nativeAdView - Google Ad View
     */
    public void setNativeAdView(View nativeAdView) {
        this.nativeAdView = nativeAdView;
    }

    /**
     * 獲取廣告View
     *
     * @return Google Ad View
     */
    public View getNativeAdView() {
        // Returns the view as stored, null if setNativeAdView was never called.
        return this.nativeAdView;
    }

    /**
     * 獲取廣告實例
     *
     * @return Google Ad實例
     */
    public NativeAd getNativeAd() {
        return this.nativeAd;
    }
}
