/*
 * Routes an ad response to one of two renderers based on its target string. House-ad HTML goes to
 * a bottom-banner controller, and ad-exchange units go to a native controller that reports back
 * through this class's own listener methods. Both paths queue the response's log URL and fire the
 * impression at once, unless deferred with setLoadImpressionLogImmediately and flushed later with
 * loadImpressionLog. The R.id.adContainer view inside the root view is expanded to wrap-content
 * and shown on success, and collapsed to zero height and GONE on cleanup.
 */
package oncc.packages.custom_view.adController.advert;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.banner.HouseadBottomBannerController;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

public class FunStarNativeAdController extends OpxAdController implements OpenXAdListener
{
    /**
     * Attribute
     */
    private View _rootView;
    private String _from;
    private int _adPosition;
    /**
     * May be null; every call through it is guarded, so a null listener simply gets no events.
     */
    private OpenXAdListener openXAdListener;

    private boolean isLoadImpressionLogImmediately = true;
    /**
     * Impression URLs waiting to be logged; replaced on each onDataComplete and emptied by
     * loadImpressionLog.
     */
    private List<String> logUrls = new ArrayList<>();

    private HouseadBottomBannerController _houseAdController;
    private AdxNativeController _adxAdController;

    /**
     * Enum
     */
    public enum Target
    {
        UNKNOWN, HOUSEAD, ADX
    }

    /**
     * Constructor
     *
     * @param rootView 進行添加廣告（以顯示、移除等需求）的父控制項
     * @param from 呼叫 OPX 的位置
     * @param adPosition Ad 要顯示的位置
     * @param listener 監聽 AD 完成與失敗的事件
     */
    public FunStarNativeAdController(View rootView, String from, int adPosition, OpenXAdListener listener)
    {
        this._rootView = rootView;
        this._from = from;
        this._adPosition = adPosition;
        this.openXAdListener = listener;

        // Both child controllers are built eagerly from the root view's context and released
        // together in release().
        this._houseAdController = new HouseadBottomBannerController(_rootView.getContext(), null);
        this._adxAdController = new AdxNativeController(_rootView.getContext(), "/NETWORK_CODE/AD_UNIT_PREFIX/onccAnSectionFrontLREC");
    }

    /**
     * Public Method
     */
    public Target toTarget(String customString)
    {
        // The pattern is "advert:" followed by at least one digit, then anything. "advert:42" and
        // "advert:0" are both HOUSEAD, and "advert:0" is treated as no ad later in doHouseAd. This
        // test runs before the "admobX" check, so a string matching both is HOUSEAD. customString
        // must not be null.
        if (customString.matches("advert\\:\\d+(.*?)")) {
            return Target.HOUSEAD;
        }
        else if (customString.contains("admobX")) {
            return Target.ADX;
        }
        else {
            return Target.UNKNOWN;
        }
    }

    @Override
    public String getAdPosString(String section, String pId)
    {
        if ("ignore".equalsIgnoreCase(section))
            return "";

        String prefix = "";
        // "ontv" callers get a fixed prefix, and "others", "odn" and "epaper" callers get none.
        // Every other caller gets the current country.
        if(_from.startsWith("ontv")){//ontv 的前綴是 hk
            prefix = "hk";
        }else if (!_from.startsWith("others") && !_from.startsWith("odn") && !_from.startsWith("epaper")) {
            prefix = "" + OnccChannel.getCountry();
        }

        // _adPosition is zero-based but written one-based. For example, _from "ontv", section
        // "top", position 0 and zone count 5 give "hkontv_top_a1_5".
        String section_aid_appZoneCount = prefix + _from + "_" + section + "_a" + (_adPosition + 1) + "_" + AdZoneCounter.getZoneCount(pId);
        return section_aid_appZoneCount;
    }

    @Override
    public void onDataComplete(OpenXAD openXAD)
            throws Exception
    {
        try {
            // The target is trimmed before matching. A null ad or target throws here and is
            // handled by the catch below.
            Target target = toTarget(openXAD.getAd().getTarget().trim());
            // A fresh list, so URLs from an earlier response that were never flushed are dropped
            // rather than logged against this one.
            logUrls = new ArrayList<>();
            CLog.d("ad-target", "FunStarNativeAdController target > " + target);

            switch (target)
            {
                case HOUSEAD:
                    doHouseAd(openXAD);
                    break;

                case ADX:
                    doAdxAd(openXAD);
                    break;

                // An UNKNOWN target is reported to the listener as a failure.
                default:
                    // An UNKNOWN target is not thrown; it goes through onAdFail, which only
                    // notifies the listener.
                    onAdFail();
            }
        }
        catch (Exception e) {
            // The listener hears of the failure before the exception is rethrown to the caller.
            if (openXAdListener != null) {
                openXAdListener.onAdFail();
            }

            throw e;
        }
    }

    public void doHouseAd(OpenXAD openXAD)
    {
        // OpenX region
        logUrls.add(openXAD.getAd().getLogUrl().trim());
        // The impression is logged before the banner is rendered, and before the "advert:0" check,
        // so an empty house ad is still counted.
        if (isLoadImpressionLogImmediately) {
            loadImpressionLog();
        }

        String html = openXAD.getAd().getHtml().trim();
        String url_scheme = openXAD.getAd().getTarget().trim();

        // OpenX API: BottomBanner
        LinearLayout adContainer = _rootView.findViewById(R.id.adContainer);
        // The banner is loaded whatever the advert id is; only the success or failure report
        // depends on it below.
        _houseAdController.loadBottomBanner(adContainer, html, url_scheme);

        // "advert:0" 表示沒有廣告
        String advertId = url_scheme.replace("advert:", "").trim();
        // "advert:42" becomes "42" and calls onAdSuccess, which expands the container. "advert:0"
        // becomes "0" and only notifies the listener, leaving the container as it was.
        if (!advertId.equalsIgnoreCase("0")) {
            onAdSuccess();
        }
        else {
            if (openXAdListener != null) {
                openXAdListener.onAdFail();
            }
        }
    }

    private void doAdxAd(OpenXAD openXAD)
    {
        logUrls.add(openXAD.getAd().getLogUrl().trim());

        if (isLoadImpressionLogImmediately) {
            loadImpressionLog();
        }

        // With a URL, the unit becomes the shared prefix plus that URL; without one, no unit is
        // set here.
        if(openXAD.getAd().getUrl() != null){
            String adUnit = "/NETWORK_CODE/AD_UNIT_PREFIX/"+ openXAD.getAd().getUrl();
            _adxAdController.setAdUnit(adUnit);
        }

        LinearLayout adContainer = _rootView.findViewById(R.id.adContainer);
        // Passing this makes the native controller's results arrive at this class's onAdSuccess
        // and onAdFail, which then relay them to openXAdListener.
        _adxAdController.loadBanner(adContainer, this);
    }

    @Override
    public void onAdSuccess()
    {
        try {
            // A missing container or null layout params throws here. The exception is printed and
            // swallowed, so the listener is then never told of the success.
            View container = _rootView.findViewById(R.id.adContainer);
            container.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            container.setVisibility(View.VISIBLE);

            if (openXAdListener != null) {
                openXAdListener.onAdSuccess();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadAdError()
    {

    }

    @Override
    public void cleanWebViewWithoutDestroy()
    {
        // The parent cleanup runs first, then the container is collapsed so it takes no space
        // until the next onAdSuccess.
        super.cleanWebViewWithoutDestroy();

        try {
            View container = _rootView.findViewById(R.id.adContainer);
            container.getLayoutParams().height = 0;
            container.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release()
    {
        // Parent resources are released first, then each child controller is released if present.
        super.release();

        if (this._houseAdController != null) {
            this._houseAdController.release();
        }

        if (this._adxAdController != null) {
            this._adxAdController.release();
        }
    }

    @Override
    public void onAdFail()
    {
        if (openXAdListener != null) {
            openXAdListener.onAdFail();
        }
    }

    public View getAdView()
    {
        return _rootView;
    }

    public void setLoadImpressionLogImmediately(boolean b)
    {
        isLoadImpressionLogImmediately = b;
    }

    /**
     * Logs each pending URL and then clears the list, so a second call does not log the same
     * impression twice. In deferred mode, call this once the ad is actually shown.
     */
    public void loadImpressionLog()
    {
        for (String logUrl: logUrls) {
            ImpressionLog.log(logUrl);
        }

        logUrls.clear();
    }
}
