/*
 * Turns an ad-server response for an in-article zone into one banner from one of several ad
 * sources, and keeps the article's ad container sized to the outcome. onDataComplete maps the
 * response's target string to a Target, logs the impression and hands the container to the
 * matching sub-controller. The house and text controllers are built in the constructor; the
 * network ones are built on first use and reused. Success re-expands the container and failure
 * collapses it; both reach the optional AdListener, and a failure may start one more request for
 * the fail zone. release frees every sub-controller that exists.
 */
package oncc.packages.custom_view.adController.lrec;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.smaato.sdk.banner.ad.BannerAdSize;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.banner.AdmobBottomBannerController;
import oncc.packages.custom_view.adController.banner.AdxBannerController;
import oncc.packages.custom_view.adController.banner.ArticleTextAdController;
import oncc.packages.custom_view.adController.banner.HouseadBottomBannerController;
import oncc.packages.custom_view.adController.banner.SmaatoBannerController;
import oncc.packages.custom_view.adController.banner.TradPlusBannerController;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

/**
 * Medium rectangle ad inside an article (R.id.adContainer of the root view). A failed ad can
 * fall back to another zone once; a text-ad-only controller shows just article text ads.
 */
public class LRECBannerController extends OpxAdController implements OpenXAdListener {

    /**
     * Ad sources a response target can resolve to; UNKNOWN covers any target that toTarget does
     * not recognise, and it always ends in onAdFail.
     */
    public enum Target {
        UNKNOWN, HOUSEAD, TEXTAD, ADMOB, ADX, SMAATO, TRADPLUS
    }

    /**
     * Optional outside observer, told after the container has already been expanded or collapsed.
     */
    public interface AdListener {
        void onAdSuccess();

        void onAdFail();
    }

    private View _rootView;
    /**
     * Never null, because the constructor turns null into ""; getAdPosString can then call
     * equalsIgnoreCase and startsWith on it without a check.
     */
    private String _from;
    private String _articleId;
    private String _vCreateTime;
    /**
     * Used as the ad unit for the AdMob controller and also passed to the AdX controller's
     * constructor; setAdmobAdUnit replaces it, and the ADMOB branch reapplies it on every load.
     */
    private String _admobAdUnit = "YOUR_ADMOB_AD_UNIT_ID";
    /**
     * An empty value means no fallback request is made after a failure.
     */
    private String _adFailZone = "";
    /**
     * When true, every response is treated as a text ad, whatever its target.
     */
    private boolean _allowTextAdOnly = false;
    /** Set when the shown ad came from Smaato: its landing page may have taken the user away. */
    private boolean _isReloadFromLanding = false;
    private AdListener _listener;

    private HouseadBottomBannerController _houseAdController;
    private ArticleTextAdController _textAdController;
    private AdmobBottomBannerController _admobController;
    private AdxBannerController _adxController;
    private SmaatoBannerController _smaatoController;
    private TradPlusBannerController _tradPlusController;

    public LRECBannerController(View rootView, String from, String articleId, String vCreateTime) {
        _rootView = rootView;
        _from = from == null ? "" : from;
        _articleId = articleId;
        _vCreateTime = vCreateTime;
        // The house and text controllers are created up front because their branches run without a
        // null check, while the network controllers are created lazily.
        _houseAdController = new HouseadBottomBannerController(rootView.getContext(), null);
        _textAdController = new ArticleTextAdController(rootView.getContext());
    }

    /**
     * "_al_" marks the LREC, e.g. "hkcontent_al_3"; push pages get "".
     */
    @Override
    public String getAdPosString(String adType, String zone) {
        // The "push" check ignores case, but the prefix checks below are case-sensitive. Example:
        // _from "ontvnews", adType "b" and a zone count of 3 give "hkontvnews_b_al_3".
        if (_from.equalsIgnoreCase("push")) return "";
        String id;
        if (_from.startsWith("ontv")) {
            id = "hk";
        } else if (_from.startsWith("others") || _from.startsWith("odn")) {
            id = "";
        } else {
            id = "" + OnccChannel.getCountry();
        }
        return id + _from + "_" + adType + "_al_" + AdZoneCounter.getZoneCount(zone);
    }

    /**
     * Order matters: "advert:tl..." must be caught before the house-ad pattern. matches() needs
     * the whole string to fit, so "advert:12" and "advert:12x" are house ads, while "advert:" with
     * no digits is UNKNOWN. "admob" and "admobA" ignore case, but "admobX" is a case-sensitive
     * substring, so "admobx" falls through to UNKNOWN.
     */
    public Target toTarget(String target) {
        if (target.startsWith("advert:tl")) {
            return Target.TEXTAD;
        } else if (target.matches("advert\\:\\d+(.*?)")) {
            return Target.HOUSEAD;
        } else if (target.equalsIgnoreCase("admob") || target.equalsIgnoreCase("admobA")) {
            return Target.ADMOB;
        } else if (target.contains("admobX")) {
            return Target.ADX;
        } else if (target.equalsIgnoreCase("smaato")) {
            return Target.SMAATO;
        } else if (target.equalsIgnoreCase("tradplus")) {
            return Target.TRADPLUS;
        }
        return Target.UNKNOWN;
    }

    @Override
    public void onDataComplete(OpenXAD opxAd) throws Exception {
        // The trimmed raw target, not the mapped enum, is what the text and house controllers
        // receive.
        String target = opxAd.getAd().getTarget().trim();
        Target finalTarget = _allowTextAdOnly ? Target.TEXTAD : toTarget(target);
        CLog.d("ad-target", "LRECBannerController target > " + finalTarget);
        LinearLayout adContainer = _rootView.findViewById(R.id.adContainer);
        // Cleared on each response so that only a Smaato branch that actually starts loading will
        // make resume reload.
        _isReloadFromLanding = false;
        // The impression is logged before the branch is chosen, so it is logged even when the
        // branch then fails at once.
        logImpression(opxAd.getAd().getLogUrl());

        switch (finalTarget) {
            case TEXTAD:
                String adText = opxAd.getAd().getHtmltemplate();
                // A text ad with an empty or null template fails without reaching the text
                // controller.
                if (TextUtils.isEmpty(adText)) {
                    onAdFail();
                    break;
                }
                _textAdController.loadTextAd(adContainer, adText, target, new ArticleTextAdController.ArticleTextAdListener() {
                    @Override
                    public void onAdSuccess() {
                        LRECBannerController.this.onAdSuccess();
                    }
                });
                break;
            case HOUSEAD:
                // The house ad is loaded even for target "advert:0". That target then counts as a
                // failure, so onAdFail collapses the container it was loaded into.
                _houseAdController.loadBottomBanner(adContainer, opxAd.getAd().getHtml().trim(), target);
                if (!target.replace("advert:", "").trim().equalsIgnoreCase("0")) {
                    onAdSuccess();
                } else {
                    onAdFail();
                }
                break;
            case ADMOB:
                // The unit is set again after creation, because setAdmobAdUnit may have changed it
                // since the controller was built.
                if (_admobController == null) _admobController = new AdmobBottomBannerController(_rootView.getContext(), _admobAdUnit);
                _admobController.setAdUnitId(_admobAdUnit);
                _admobController.setContainerAddPadding(true);
                _admobController.setInlineAdaptive(opxAd.isAdmobAdaptive());
                _admobController.setContentUrl(getContentUrl());
                // The network branches pass this controller as the listener; the container stays
                // as it is until a result arrives.
                _admobController.loadBottomBanner(adContainer, AdSize.MEDIUM_RECTANGLE, this);
                break;
            case ADX:
                if (_adxController == null) _adxController = new AdxBannerController(_rootView.getContext(), _admobAdUnit);
                _adxController.setAdUnit("/NETWORK_CODE/ca-mb-app-pub-PUBLISHER_ID-tag/", opxAd);
                _adxController.setContainerAddPadding(true);
                _adxController.setInlineAdaptive(opxAd.isAdmobXAdaptive());
                _adxController.setContentUrl(getContentUrl());
                _adxController.loadBanner(adContainer, AdSize.MEDIUM_RECTANGLE, this);
                break;
            case SMAATO:
                // The Smaato controller needs an Activity, so any other context fails at once and
                // leaves _isReloadFromLanding false.
                if (!(_rootView.getContext() instanceof Activity)) {
                    onAdFail();
                    break;
                }
                _isReloadFromLanding = true;
                if (_smaatoController == null) _smaatoController = new SmaatoBannerController((Activity) _rootView.getContext(), adContainer);
                _smaatoController.loadBottomBanner(new SmaatoBannerController.SmaatoData("YOUR_SMAATO_PUBLISHER_ID",
                        "YOUR_SMAATO_ADSPACE_ID", BannerAdSize.MEDIUM_RECTANGLE_300x250), this);
                break;
            case TRADPLUS:
                // The TradPlus unit comes from the response on every load, not from a field.
                if (_tradPlusController == null) _tradPlusController = new TradPlusBannerController(_rootView.getContext(), adContainer);
                _tradPlusController.setAdUnitId(opxAd.getTradPlusAdUnit());
                _tradPlusController.loadBottomBanner(this);
                break;
            default:
                onAdFail();
                break;
        }
    }

    private void logImpression(String logUrl) {
        if (logUrl != null && !logUrl.trim().isEmpty()) ImpressionLog.log(logUrl.trim());
    }

    @Override
    public void onAdSuccess() {
        try {
            View adContainer = _rootView.findViewById(R.id.adContainer);
            // Undoes collapse, which set the height to 0. A missing container throws inside the
            // try and is only printed, so the listener below is still told.
            adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (_listener != null) _listener.onAdSuccess();
    }

    /**
     * The fail zone is asked once; a failure of the fail zone itself ends here.
     */
    @Override
    public void onAdFail() {
        // The container is collapsed and the listener is told before any fallback request starts.
        collapse();
        if (_listener != null) _listener.onAdFail();
        // The fallback is skipped when no fail zone is set or when it equals the inherited _zone.
        if (!TextUtils.isEmpty(_adFailZone) && !_adFailZone.equals(_zone)) {
            startLoadOpxByArticleIdAndVCreateTime(_fragType, _adFailZone, keywords, _articleId, _vCreateTime);
        }
    }

    private void collapse() {
        try {
            View adContainer = _rootView.findViewById(R.id.adContainer);
            // A height of 0 as well as GONE; onAdSuccess has to reset both.
            adContainer.getLayoutParams().height = 0;
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadAdError() {

    }

    /**
     * Asks the same zone again when the last ad was a Smaato one.
     */
    public void resume() {
        // Re-requests the inherited _zone with the same article id and creation time; nothing
        // happens if that zone is empty.
        if (_isReloadFromLanding && !TextUtils.isEmpty(_zone)) {
            startLoadOpxByArticleIdAndVCreateTime(_fragType, _zone, keywords, _articleId, _vCreateTime);
        }
    }

    @Override
    public void cleanWebViewWithoutDestroy() {
        super.cleanWebViewWithoutDestroy();
        // The container is collapsed too, so no blank space is left once the base class has
        // cleaned its view.
        collapse();
    }

    @Override
    public void release() {
        super.release();
        // Each check skips a network controller that was never created because its branch never
        // ran.
        if (_houseAdController != null) _houseAdController.release();
        if (_textAdController != null) _textAdController.release();
        if (_admobController != null) _admobController.release();
        if (_adxController != null) _adxController.release();
        if (_smaatoController != null) _smaatoController.release();
        if (_tradPlusController != null) _tradPlusController.release();
    }

    public View getRootView() {
        return _rootView;
    }

    public void setListener(AdListener listener) {
        _listener = listener;
    }

    public void setAdmobAdUnit(String admobAdUnit) {
        _admobAdUnit = admobAdUnit;
    }

    public void setAdFailZone(String adFailZone) {
        _adFailZone = adFailZone;
    }

    public void setAllowTextAdOnly(boolean allowTextAdOnly) {
        _allowTextAdOnly = allowTextAdOnly;
    }
}
