/*
 * Loads one page banner from an OpenX answer into _bannerLayout. startLoadOpx picks the request,
 * adding the article id and create time when an article id was given. onDataComplete maps the
 * target, logs the impression and calls the matching do-method. The SDK do-methods create or reuse
 * their controller and pass this object as its listener. onAdSuccess shows the layout. onAdFail
 * empties it, or loads the house ad held in _passBackAd when a TradPlus pass-back failed. When a
 * TopBannerLoader is set, every answer also decides the top banner. cleanWebViewWithoutDestroy
 * clears the banner for reuse, and release frees every controller.
 */
package oncc.packages.custom_view.adController.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.smaato.sdk.banner.ad.BannerAdSize;

import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppUtils;

/**
 * Top or bottom banner of a page. The OpenX answer's target picks who fills _bannerLayout: the
 * house ad web view or one of the SDK banners. A skinner house ad ("s:") on the bottom banner
 * also gives the top banner its first half through the TopBannerLoader.
 */
public class BannerController extends OpxAdController implements OpenXAdListener {

    /**
     * UNKNOWN loads nothing, logs no impression and leaves the layout as it is.
     */
    public enum Target {
        UNKNOWN, HOUSEAD, ADMOB, ADX, SMAATO, TRADPLUS, LORVERA
    }

    public interface TopBannerColorCallBack {
        void onColorChanged(String bgColorHex, boolean enabled);
    }

    public interface TopBannerLoader {
        void setHouseAdBanner(OpenXAD houseAdBanner);

        void loadBanner();
    }

    /**
     * House-ad controllers are built from this context; Smaato also needs it to be an Activity.
     */
    protected Context m_context;
    protected LinearLayout _bannerLayout;
    private String _from;
    /**
     * Switches the position key to "_tb_", makes TradPlus load as a non-bottom banner, and keeps
     * the content show-listener off.
     */
    private boolean _isTopBanner;
    /**
     * When non-empty, startLoadOpx uses the article request.
     */
    private String _articleId;
    private String _vcreateTime;
    /**
     * Together with a bottom banner, this makes the house ad show the layout through a listener.
     */
    private boolean _isFromContent = false;

    private HouseadBottomBannerController _housead;
    private AdmobBottomBannerController _admob;
    private AdxBannerController _adx;
    private SmaatoBannerController _smaato;
    private TradPlusBannerController _tradplus;
    private LorveraBottomBannerController _lorvera;

    private TopBannerColorCallBack _topBannerColorCallBack;
    private TopBannerLoader _topBannerLoader;
    /** A house ad whose target ends in ":t" waits here while TradPlus is tried first. */
    private OpenXAD _passBackAd;

    public BannerController(Context context, LinearLayout bannerLayout) {
        this(context, bannerLayout, "");
    }

    public BannerController(Context context, LinearLayout bannerLayout, String from) {
        this(context, bannerLayout, from, false, "", "");
    }

    public BannerController(Context context, LinearLayout bannerLayout, String from, boolean isTopBanner) {
        this(context, bannerLayout, from, isTopBanner, "", "");
    }

    public BannerController(Context context, LinearLayout bannerLayout, String from, String articleId, String vcreateTime) {
        this(context, bannerLayout, from, false, articleId, vcreateTime);
    }

    public BannerController(Context context, LinearLayout bannerLayout, String from, boolean isTopBanner, String articleId, String vcreateTime) {
        m_context = context;
        _bannerLayout = bannerLayout;
        // Made non-null so that the startsWith and equalsIgnoreCase checks in getAdPosString
        // cannot throw.
        _from = AppUtils.nullToEmpty(from);
        _isTopBanner = isTopBanner;
        _articleId = articleId;
        _vcreateTime = vcreateTime;
    }

    /**
     * Same scheme as the other OpenX controllers, with "_b_" for a bottom and "_tb_" for a top
     * banner, e.g. "hkontv_list_b_3". Push pages get "".
     */
    @Override
    public String getAdPosString(String fragType, String zone) {
        if (_from.equalsIgnoreCase("push")) return "";
        String country;
        if (_from.startsWith("ontv")) {
            country = "hk";
        } else if (_from.startsWith("others") || _from.startsWith("odn")) {
            country = "";
        } else {
            country = "" + OnccChannel.getCountry();
        }
        // Only ontv, others and odn pages leave the country prefix out or replace it; epaper pages
        // get the country here, unlike in the list slot.
        return country + _from + "_" + fragType + (_isTopBanner ? "_tb_" : "_b_") + AdZoneCounter.getZoneCount(zone);
    }

    /**
     * A banner built for an article sends the article id and create time with every request.
     */
    @Override
    public void startLoadOpx(String fragType, String zone, String keyword) {
        // TextUtils.isEmpty treats both null and "" as having no article.
        if (!TextUtils.isEmpty(_articleId)) {
            startLoadOpxByArticleIdAndVCreateTime(fragType, zone, keyword, _articleId, _vcreateTime);
        } else {
            super.startLoadOpx(fragType, zone, keyword);
        }
    }

    public Target toTarget(String target) {
        // Checked in order, and the first match wins. "advert:N" and the "s:", "db:" and "eb:"
        // prefixes are all house ads, and they differ only in which HTML dohousead uses.
        if (target.matches("advert\\:\\d+(.*?)") || target.startsWith("s:") || target.startsWith("db:") || target.startsWith("eb:")) {
            return Target.HOUSEAD;
        } else if (target.equalsIgnoreCase("admob") || target.equalsIgnoreCase("admobA")) {
            return Target.ADMOB;
        } else if (target.contains("admobX")) {
            return Target.ADX;
        } else if (target.equalsIgnoreCase("smaato")) {
            return Target.SMAATO;
        } else if (target.equalsIgnoreCase("tradplus")) {
            return Target.TRADPLUS;
        } else if (target.equalsIgnoreCase("lorvera")) {
            return Target.LORVERA;
        }
        return Target.UNKNOWN;
    }

    /**
     * An answer without an ad throws here, so the caller only clears the banner.
     */
    @Override
    public void onDataComplete(OpenXAD adObj) throws Exception {
        String target = adObj.getAd().getTarget().trim();
        Target finalTarget = toTarget(target);
        CLog.d("ad-target", "BannerController target > " + finalTarget);
        // Cleared for every new answer, so an earlier pass-back cannot fall back over a newer ad.
        _passBackAd = null;
        // Only a recognised target logs its impression.
        if (finalTarget != Target.UNKNOWN) logImpression(adObj.getAd().getLogUrl());

        switch (finalTarget) {
            case HOUSEAD:
                // The house ad is held back and TradPlus is tried first, with the ad unit taken
                // from the same answer; if TradPlus fails, onAdFail shows the house ad.
                if (adObj.isTradPlusPassBack()) {
                    _passBackAd = adObj;
                    doTradPlus(adObj);
                } else {
                    dohousead(adObj);
                }
                break;
            case ADMOB:
                doAdmob(adObj);
                break;
            case ADX:
                doAdx(adObj);
                break;
            case SMAATO:
                doSmaato();
                break;
            case TRADPLUS:
                doTradPlus(adObj);
                break;
            case LORVERA:
                doLorvera(adObj);
                break;
            default:
                // UNKNOWN leaves whatever the layout already shows.
                break;
        }

        // The bottom banner decides the top one: a skinner hands over its top half, anything
        // else lets the top banner load its own zone.
        if (_topBannerLoader != null) {
            if (target.startsWith("s:")) {
                _topBannerLoader.setHouseAdBanner(adObj);
            } else {
                _topBannerLoader.loadBanner();
            }
        }
    }

    /**
     * Shows the top half of a skinner house ad given by the bottom banner.
     */
    public void setHouseAdBanner(OpenXAD adObj) {
        if (adObj == null || adObj.getAd() == null || adObj.getAd().getTarget() == null) return;
        // For example, "A skinnerbannerseperator B" splits into "A " and " B"; the top banner
        // takes the first part. split always returns at least one element, so index 0 exists.
        String[] splitHTML = AppUtils.nullToEmpty(adObj.getAd().getHtmltemplate()).trim().split("skinnerbannerseperator");
        try {
            getHouseAd().loadBottomBanner(_bannerLayout, splitHTML[0], adObj.getAd().getTarget().trim());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void dohousead(OpenXAD adObj) {
        String _getTarget = adObj.getAd().getTarget().trim();
        // "advert:0" means no ad.
        if (_getTarget.equalsIgnoreCase("advert:0")) return;

        String realHTMLString;
        if (_getTarget.startsWith("s:")) {
            String[] splitHTML = AppUtils.nullToEmpty(adObj.getAd().getHtmltemplate()).trim().split("skinnerbannerseperator");
            // A template without the separator gives an empty bottom half.
            realHTMLString = splitHTML.length >= 2 ? splitHTML[1] : "";
        } else if (_getTarget.contains("eb:")) {
            realHTMLString = AppUtils.nullToEmpty(adObj.getAd().getHtmltemplate()).trim();
        } else {
            // Plain house ads, including "db:" and "advert:N", use the html field.
            realHTMLString = AppUtils.nullToEmpty(adObj.getAd().getHtml()).trim();
        }
        try {
            getHouseAd().loadBottomBanner(_bannerLayout, realHTMLString, _getTarget);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private HouseadBottomBannerController getHouseAd() {
        // Built with the callback set at this moment, so a later setTopBannerColorCallBack applies
        // from the next house ad on.
        if (_housead != null) _housead.release();
        // The previous house ad was released just before this, so a fresh controller is built for
        // every house ad and only one exists at a time.
        _housead = new HouseadBottomBannerController(m_context, _topBannerColorCallBack);
        // Only the bottom banner of a content page gets the listener, which shows the layout when
        // the house ad calls it.
        if (_isFromContent && !_isTopBanner) {
            _housead.setIsBottomBannerType(new HouseadBottomBannerController.OnShowBottomBannerListener() {
                @Override
                public void showBottomBanner() {
                    if (_bannerLayout != null) _bannerLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        return _housead;
    }

    private void doAdmob(OpenXAD adObj) {
        if (_admob == null) _admob = new AdmobBottomBannerController(m_context, "YOUR_ADMOB_AD_UNIT_ID");
        String adUnit = AppUtils.getAdUnit("/NETWORK_CODE/ca-mb-app-pub-PUBLISHER_ID-tag/", adObj);
        // An empty result keeps the ad unit the controller was built with.
        if (!adUnit.isEmpty()) _admob.setAdUnitId(adUnit);
        // Anchored adaptive here, in contrast to the inline adaptive used for list slots.
        _admob.setAnchoredAdaptive(adObj.isAdmobAdaptive());
        _admob.setContentUrl(getContentUrl());
        // The standard 320x50 banner size.
        _admob.loadBottomBanner(_bannerLayout, AdSize.BANNER, this);
    }

    private void doAdx(OpenXAD adObj) {
        if (_adx == null) _adx = new AdxBannerController(m_context);
        _adx.setAdUnit("/NETWORK_CODE/ca-mb-app-pub-PUBLISHER_ID-tag/", adObj);
        _adx.setAnchoredAdaptive(adObj.isAdmobXAdaptive());
        _adx.setContentUrl(getContentUrl());
        _adx.loadBanner(_bannerLayout, AdSize.BANNER, this);
    }

    private void doSmaato() {
        // The Smaato banner needs an Activity; without one the banner stays empty.
        if (!(m_context instanceof Activity)) return;
        // Built once, bound to the layout and Activity of the first call.
        if (_smaato == null) _smaato = new SmaatoBannerController((Activity) m_context, _bannerLayout);
        _smaato.loadBottomBanner(new SmaatoBannerController.SmaatoData("YOUR_SMAATO_PUBLISHER_ID",
                "YOUR_SMAATO_ADSPACE_ID", BannerAdSize.XX_LARGE_320x50), this);
    }

    private void doTradPlus(OpenXAD adObj) {
        if (_tradplus == null) _tradplus = new TradPlusBannerController(m_context, _bannerLayout);
        // Set on every load, since the flag only depends on the constructor argument.
        _tradplus.setIsBottomBanner(!_isTopBanner);
        _tradplus.setAdUnitId(adObj.getTradPlusAdUnit());
        _tradplus.loadBottomBanner(this);
    }

    private void doLorvera(OpenXAD adObj) {
        // Without a config, an ad config or Lorvera permission, nothing loads and neither callback
        // runs, so the layout keeps what it had.
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getAdConfig() == null
                || !BasicConfigIns.getConfig().getAdConfig().isAllowLorvera()) return;
        if (_lorvera == null) _lorvera = new LorveraBottomBannerController(m_context);
        _lorvera.loadBottomBanner(_bannerLayout, AppUtils.nullToEmpty(adObj.getAd().getUrl()).trim(), this);
    }

    private void logImpression(String logCode) {
        if (logCode != null && !logCode.trim().isEmpty()) ImpressionLog.log(logCode.trim());
    }

    @Override
    public void onAdSuccess() {
        if (_bannerLayout != null) _bannerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A failed TradPlus pass-back falls back to its house ad; any other failure leaves the banner
     * empty.
     */
    @Override
    public void onAdFail() {
        OpenXAD passBack = _passBackAd;
        // Cleared before the fallback, so a later failure reaches the else branch instead of
        // retrying the house ad.
        _passBackAd = null;
        if (passBack != null) {
            // TradPlus is released before the house ad takes over the same layout.
            if (_tradplus != null) _tradplus.release();
            dohousead(passBack);
        } else if (_bannerLayout != null) {
            // Removing the views empties the banner but leaves its visibility unchanged.
            _bannerLayout.removeAllViews();
        }
    }

    @Override
    public void onLoadAdError() {

    }

    /**
     * Cancels the request and empties the banner layer; the banner controllers are kept for the
     * next load.
     */
    @Override
    public void cleanWebViewWithoutDestroy() {
        super.cleanWebViewWithoutDestroy();
        // A pass-back pending from the cancelled load must not fall back into the emptied banner.
        _passBackAd = null;
        if (_bannerLayout != null) _bannerLayout.removeAllViews();
    }

    @Override
    public void release() {
        super.release();
        // Cleared first so a late failure callback cannot load a house ad after release.
        _passBackAd = null;
        if (_housead != null) _housead.release();
        if (_admob != null) _admob.release();
        if (_adx != null) _adx.release();
        if (_smaato != null) _smaato.release();
        if (_tradplus != null) _tradplus.release();
        if (_lorvera != null) _lorvera.release();
    }

    public void setIsFromContent(boolean isFromContent) {
        _isFromContent = isFromContent;
    }

    public void setTopBannerColorCallBack(TopBannerColorCallBack callBack) {
        // Read only when getHouseAd builds the next house-ad controller.
        _topBannerColorCallBack = callBack;
    }

    public void setTopBannerLoader(TopBannerLoader loader) {
        // Read at the end of every onDataComplete; with no loader set, the top banner is left
        // alone.
        _topBannerLoader = loader;
    }
}
