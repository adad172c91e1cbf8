/*
 * Fills the adContainer inside a page's root view with either an in-house banner or an Ad Manager
 * banner, chosen by the target string of a received OpenX ad. onDataComplete dispatches to one of
 * the two sub-controllers, which own the actual views. Success shows the container, and failure is
 * passed on to the caller's OpenXAdListener. The ad's log URL is queued per ad and sent either at
 * once or on a later loadImpressionLog call, depending on a flag.
 */
package oncc.packages.custom_view.adController.advert;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.banner.AdxBannerController;
import oncc.packages.custom_view.adController.banner.HouseadBottomBannerController;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.storage.OnccChannel;

public class EPaperFlipAdController extends OpxAdController implements OpenXAdListener {

    private View _rootView;
    private String _from;
    private int _adPosition;

    private HouseadBottomBannerController _houseAdController;
    private AdxBannerController _adxAdController;
    private OpenXAdListener openXAdListener;

    /**
     * Pending impression URLs. A new list replaces this one for each received ad, so an unsent URL
     * from the previous ad is dropped.
     */
    private List<String> logUrls = new ArrayList<String>();
    private boolean isLoadImpressionLogImmediately = false;

    public EPaperFlipAdController(View rootView, String from, int _adPosition, OpenXAdListener openXAdListener) {
        this._rootView = rootView;
        this._from = from;
        this._adPosition = _adPosition;
        // Both sub-controllers are built up front and reused for every ad; release() releases
        // both.
        this._houseAdController = new HouseadBottomBannerController(rootView.getContext(), null);
        this._adxAdController = new AdxBannerController(rootView.getContext(), "/NETWORK_CODE/ca-mb-app-pub-PUBLISHER_ID-tag/onccAnSectionFrontLREC");
        this.openXAdListener = openXAdListener;
    }

    /**
     * The caller trims the string first. matches() requires the whole string to be "advert:"
     * followed by digits and optional trailing text, so "advert:7" gives HOUSEAD and "advert:"
     * alone does not.
     */
    public Target toTarget(String target) {
        if (target.matches("advert\\:\\d+(.*?)")) {
            return Target.HOUSEAD;
        } else if (target.contains("admobX")) {
            return Target.ADX;
        } else {
            return Target.UNKNOWN;
        }
    }

    /**
     * The slot number is _adPosition plus one. For example, _from "epaper", adType "b",
     * _adPosition 2 and a zone count of 4 give "epaper_b_a3_4". Names starting with "ontv" get a
     * "hk" prefix and unlisted names get the channel country. _from must be non-null.
     */
    @Override
    public String getAdPosString(String adType, String zone) {
        if ("ignore".equalsIgnoreCase(adType)) {
            return "";
        } else {
            String ad_pos_string = "";
            if (_from.startsWith("ontv")) {
                ad_pos_string = "hk" + _from + "_" + adType + "_a" + (_adPosition + 1) + "_" + AdZoneCounter.getZoneCount(zone);
            } else if (_from.startsWith("others") || _from.startsWith("odn") || _from.startsWith("epaper")) {
                ad_pos_string = _from + "_" + adType + "_a" + (_adPosition + 1) + "_" + AdZoneCounter.getZoneCount(zone);
            } else {
                ad_pos_string = "" + OnccChannel.getCountry() + _from + "_" + adType + "_a" + (_adPosition + 1) + "_" + AdZoneCounter.getZoneCount(zone);
            }

            return ad_pos_string;
        }
    }

    @Override
    public void onDataComplete(OpenXAD opxAd) throws Exception {
        try {
            Target target = toTarget(opxAd.getAd().getTarget().trim());
            logUrls = new ArrayList<String>();
            switch (target) {
                case HOUSEAD: {
                    doHouseAd(opxAd);
                    break;
                }
                case ADX: {
                    doAdxAd(opxAd);
                    break;
                }
                default: {
                    // Thrown so that the catch below handles an unknown target the same as any
                    // other failure.
                    throw new Exception("UNKNOWN Ad target");
                }
            }

        } catch (Exception e) {
            if (openXAdListener != null) {
                openXAdListener.onAdFail();
            }
            // The listener is told of the failure, and the exception still propagates to the
            // caller of onDataComplete.
            throw e;

        }
    }

    public void doHouseAd(OpenXAD opxAd) {
        logUrls.add(opxAd.getAd().getLogUrl().trim());
        if (isLoadImpressionLogImmediately) {
            loadImpressionLog();
        }
        String html = opxAd.getAd().getHtml().trim();
        String targetUrl = opxAd.getAd().getTarget().trim();
        LinearLayout adContainer = _rootView.findViewById(R.id.adContainer);
        _houseAdController.loadBottomBanner(adContainer, html, targetUrl);
        // Success is decided here from the target, not from a load callback. "advert:0" counts as
        // failure even though loadBottomBanner has already been called, while "advert:15" counts
        // as success.
        if (!targetUrl.replace("advert:", "").trim().equalsIgnoreCase("0")) {
            onAdSuccess();
        } else {
            if (openXAdListener != null) {
                openXAdListener.onAdFail();
            }
        }
    }

    private void doAdxAd(OpenXAD opxAd) {
        logUrls.add(opxAd.getAd().getLogUrl().trim());
        if (isLoadImpressionLogImmediately) {
            loadImpressionLog();
        }
        _adxAdController.setAdUnit("/NETWORK_CODE/ca-mb-app-pub-PUBLISHER_ID-tag/", opxAd);
        _adxAdController.setContainerAddPadding(false);
        _adxAdController.setInlineAdaptive(opxAd != null ? opxAd.isAdmobXAdaptive() : false);
        LinearLayout adContainer = _rootView.findViewById(R.id.adContainer);
        // Passes this controller as the listener, so the banner's result comes back through
        // onAdSuccess and onAdFail below.
        _adxAdController.loadBanner(adContainer, AdSize.MEDIUM_RECTANGLE, this);
    }

    /**
     * Restores the container height to WRAP_CONTENT and shows it, undoing
     * cleanWebViewWithoutDestroy, before notifying the listener.
     */
    @Override
    public void onAdSuccess() {
        try {
            View adContainer = _rootView.findViewById(R.id.adContainer);
            adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adContainer.setVisibility(View.VISIBLE);
            if (openXAdListener != null) {
                openXAdListener.onAdSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdFail() {
        if (openXAdListener != null) {
            openXAdListener.onAdFail();
        }
    }

    @Override
    public void onLoadAdError() {

    }

    public void onPause() {
    }

    public void onResume() {

    }

    @Override
    public void release() {
        super.release();
        if (_houseAdController != null) {
            _houseAdController.release();
        }
        if (_adxAdController != null) {
            _adxAdController.release();
        }
    }

    public OpenXAdListener getOpenXAdListener() {
        return openXAdListener;
    }

    // =================================================================================================================
    // =================================================================================================================
    // Impression Log
    // =================================================================================================================
    // =================================================================================================================

    /**
     * 設定是否在收到廣告時立即送出 impression log。
     */
    public void setLoadImpressionLogImmediately(boolean loadImpressionLogImmediately) {
        isLoadImpressionLogImmediately = loadImpressionLogImmediately;
    }

    /**
     * Sends each queued URL once and empties the queue, so calling it again before the next ad
     * sends nothing.
     */
    public void loadImpressionLog() {
        for (String url : logUrls) {
            ImpressionLog.log(url);
        }
        logUrls.clear();
    }

    /**
     * Separate from the Target type used by the single ad controllers; it holds only the values
     * toTarget here returns.
     */
    public enum Target {
        UNKNOWN, HOUSEAD, ADX
    }

    /**
     * Collapses the container to zero height and hides it, the reverse of onAdSuccess.
     */
    @Override
    public void cleanWebViewWithoutDestroy() {
        super.cleanWebViewWithoutDestroy();
        try {
            View adContainer = _rootView.findViewById(R.id.adContainer);
            adContainer.getLayoutParams().height = 0;
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
