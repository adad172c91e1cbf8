/*
 * Keeps the ad object handed to onDataComplete and, when addAdOnWebView is called later, draws it
 * as a house-ad bottom banner inside the inherited banner layout. onDataComplete and onLoadAdError
 * pass success or failure on to an optional AdStateListener. addAdOnWebView then sorts the ad's
 * target string with toTarget. For house ads it logs an impression and gives the chosen HTML to a
 * new HouseadBottomBannerController, which receives this controller's stock code.
 */
package oncc.packages.custom_view.adController.banner;

import android.content.Context;
import android.widget.LinearLayout;

import oncc.packages.appcount.ImpressionLog;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.jsondata.opxXML.OpenXAD;

public class M18BannerController extends BannerController {
    private HouseadBottomBannerController _housead;
    private String stockCode;
    private OpenXAD currentAdObj = null;
    private OpxAdController.AdStateListener adStateListener = null;

    public M18BannerController(Context context, LinearLayout bannerLayout) {
        super(context, bannerLayout);
    }

    public void setAdStateListener(OpxAdController.AdStateListener listener) {
        adStateListener = listener;
    }

    @Override
    public String getAdPosString(String adUnitID, String adPos) {
        return null;
    }

    /**
     * Only whole strings of "advert:" plus digits plus any tail count as house ads, because
     * matches needs the full input to fit; "advert:12x" gives HOUSEAD, while "xadvert:12" gives
     * UNKNOWN.
     */
    @Override
    public Target toTarget(String inputStr) {
        if (inputStr.matches("advert:\\d+(.*?)")) {
            return Target.HOUSEAD;
        }
        return Target.UNKNOWN;
    }

    /**
     * Needs onDataComplete to have stored an ad first; with no stored ad or no target the listener
     * gets loadAdError instead, and an UNKNOWN target does nothing at all.
     */
    public void addAdOnWebView() {
        if (currentAdObj != null && currentAdObj.getAd().getTarget() != null) {
            BannerController.Target finalTarget = this.toTarget(currentAdObj.getAd().getTarget().trim());
            switch (finalTarget) {
                case HOUSEAD: {
                    logImpression(currentAdObj.getAd().getLogUrl());
                    dohousead(currentAdObj);
                }
            }
        } else if (adStateListener != null) {
            adStateListener.loadAdError();
        }
    }

    /**
     * A new helper is built on each call, replacing the previous one, and a target of "advert:0"
     * in any letter case loads nothing. The HTML is the template's second part after the separator
     * word for "s:" targets, the whole trimmed template for targets containing "eb:", and the
     * trimmed plain html otherwise.
     */
    private void dohousead(final OpenXAD adObj) {
        _housead = new HouseadBottomBannerController(m_context, null);
        _housead.setStockCode(stockCode);
        String target = adObj.getAd().getTarget();

        if (!target.equalsIgnoreCase("advert:0")) {
            String realHTMLString = null;
            if (adObj.getAd() != null) {
                if (target.startsWith("s:")) {
                    logImpression(adObj.getAd().getLogUrl());
                    String[] splitHTML = (adObj.getAd().getHtmltemplate()).trim().split("skinnerbannerseperator");
                    realHTMLString = splitHTML.length >= 2 ? splitHTML[1] : "";
                } else if (target.contains("eb:")) {
                    logImpression(adObj.getAd().getLogUrl());
                    realHTMLString = (adObj.getAd().getHtmltemplate()).trim();
                } else {
                    realHTMLString = (adObj.getAd().getHtml()).trim();
                }
            }

            try {
                _housead.loadBottomBanner(_bannerLayout, realHTMLString, target);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private void logImpression(String logCode) {
        ImpressionLog.log(logCode);
    }

    @Override
    public void onDataComplete(OpenXAD data) throws Exception {
        currentAdObj = data;
        if (adStateListener != null) {
            adStateListener.loadAdSuccess(data);
        }
    }

    @Override
    public void onLoadAdError() {
        if(adStateListener != null) {
            adStateListener.loadAdError();
        }
        // Clearing the stored ad makes a later addAdOnWebView report an error rather than redraw
        // the old ad.
        currentAdObj = null;
        _housead = null;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }
}
