/*
 * Turns an ad server response into a display action for an interstitial zone. onDataComplete
 * classifies the trimmed target string with toTarget, logs the impression URL, and then starts
 * TranspageActivity for HTML house ads, starts VideoTranspageActivity for video house ads, hands
 * network ads to the TPInventory singleton, or shows an app-open ad through App's
 * AppOpenAdManager. isShowingAd combines the app-open manager's state with
 * AppConstant.AdValues.tpIsOpened, and it gates both new loads and each display method. If a
 * network ad fails, TPInventory's back-fill callback calls onAdFail, which starts a new load for a
 * fixed zone.
 */
package oncc.packages.custom_view.adController.transpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppOpenAdManager;
import oncc.packages.util.AppUtils;

public class TranspageController extends OpxAdController{


    /**
     * Ad kinds that toTarget derives from the response's target string.
     */
    public enum Target {
        UNKNOWN,
        HOUSEAD,VIDEOHOUSEAD,ADMOB,SMAATO,APPOPEN,ADMOBX,TRADPLUS,
    }

    private Activity m_Activity;
    /**
     * Source prefix used by getAdPosString.
     */
    private String _from;
    public TranspageController(Activity activity,String from){
        m_Activity=activity;
        _from=from;
    }

    /**
     * The order of checks matters: "admobx" is not equal to "admob", so it reaches the final
     * contains check. "tp:600:10:r" gives HOUSEAD and "vi:5" gives VIDEOHOUSEAD. A case-sensitive
     * "gopenad" gives APPOPEN only for the app-open zone and UNKNOWN otherwise, and any exception,
     * such as a missing ad or target, also gives UNKNOWN.
     */
    public Target toTarget(OpenXAD adResponse){
        try {
            String target = adResponse.getAd().getTarget().trim();
            CLog.d("ad-target","ad-target > "+target);

            if(target.equalsIgnoreCase("tradplus")){
                return Target.TRADPLUS;
            }else if(target.equals("gopenad")){
                if(isAppOpenRequest())
                return Target.APPOPEN;
            }else if (target.equalsIgnoreCase("admob")){
                return Target.ADMOB;
            }else if(target.equalsIgnoreCase("smaato")){
                return Target.SMAATO;
            } else if(target.matches("tp:(.+)")){
                return Target.HOUSEAD;
            } else if (target.matches("vi\\:\\d+(.*?)")) {
                return Target.VIDEOHOUSEAD;
            } else if (target.toLowerCase().contains("admobx")) {
                return Target.ADMOBX;
            }
            return Target.UNKNOWN;
        } catch (Exception e) {
            return Target.UNKNOWN;
        }
    }
    @Override
    public String getAdPosString(String from, String zone) {
        String source = AppUtils.nullToEmpty(_from);
        // A zone in this pattern replaces the source with "onccopen".
        if(zone!=null&&zone.matches("359|146|551|")){
            source = "onccopen";
        }
        String adPosString="";
        // Example: source "news", from "x" gives country + "news_x_i_" + the zone count; an "ontv"
        // source takes "hk" instead of the country, and "others", "odn" and "epaper" sources take
        // no prefix.
        if(source.startsWith("ontv")) {
            adPosString += "hk";
        } else if(!source.startsWith("others")
                &&!source.startsWith("odn")
                &&!source.startsWith("epaper")) {
            adPosString += OnccChannel.getCountry();
        }
        adPosString+= source+"_"+from+"_i_"+ AdZoneCounter.getZoneCount(zone);
        return adPosString;
    }

    /**
     * Set through setOnShowAdCompleteListener and called once the app-open ad reports completion.
     */
    private AppOpenAdManager.OnShowAdCompleteListener onShowAdCompleteListener;


    @Override
    public void onDataComplete(OpenXAD adResponse) throws Exception {

        Target target=toTarget(adResponse);
        CLog.d("ad-target",TranspageController.class.getSimpleName()+" target > "+target);

        // Null-safe copy of the target, used only for the "tp:0" comparison below.
        String adTarget="";
        if (adResponse != null &&
                adResponse.getAd() != null &&
                adResponse.getAd().getTarget() != null)
            adTarget=adResponse.getAd().getTarget().trim();

        if(isAppOpenRequest()){
            AppOpenAdManager.saveRequestAdServerResponseTime();
        }
        switch (target) {
            case HOUSEAD:
                // A "tp:0" house ad only logs its impression and opens nothing; other house ads
                // open TranspageActivity without logging here.
                if (adTarget.equalsIgnoreCase("tp:0")) {
                    logImpression(adResponse);
                }else {
                    doTranpageHouseAdNormal(adResponse);
                }
                break;
            case VIDEOHOUSEAD:
                logImpression(adResponse);
                doTranpageVideoHouseAd(adResponse);
                break;
            case ADMOB:
            case ADMOBX:
            case SMAATO:
            case TRADPLUS:
                logImpression(adResponse);
                doTpInventory(adResponse);
                break;
            case APPOPEN: {
                logImpression(adResponse);
                doAppOpen();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onLoadAdError() {

    }

    private void doTranpageHouseAdNormal(OpenXAD adResponse) {
        // Does nothing while another ad is showing or when there is no activity to start from.
        if (isShowingAd() || m_Activity == null) return;
        String html = "";
        String target = "";
        Bundle bundle = null;
        if (!adResponse.getAd().getHtml().isEmpty()) {
            html = adResponse.getAd().getHtml();
        }

        if (!adResponse.getAd().getTarget().isEmpty()) {
            target = adResponse.getAd().getTarget().toString();
        }

        bundle = new Bundle();
        bundle.putString(TranspageActivity.CONTENTSTRING, html);
        bundle.putString(TranspageActivity.TARGETSTRING, target);

        Intent intent = new Intent();
        intent.setClass(m_Activity, TranspageActivity.class);
        // If a TranspageActivity is already in the task, the activities above it are cleared and
        // that instance is reused instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        m_Activity.startActivity(intent);

        CLog.d("doTranpageHouseAdNormal","doTranpageHouseAdNormal");
    }

    private void doTranpageVideoHouseAd(OpenXAD adResponse) {
        if (isShowingAd()||m_Activity == null) return;
        String html = "";
        String target = "";
        String videoClick = "";

        if (adResponse.getAd().getHtmltemplate() != null && !adResponse.getAd().getHtmltemplate().isEmpty()) {
            html = adResponse.getAd().getHtmltemplate();
        }

        if (adResponse.getAd().getTarget() != null && !adResponse.getAd().getTarget().isEmpty()) {
            target = adResponse.getAd().getTarget().toString();
        }

        if (adResponse.getAd().getUrl() != null && !adResponse.getAd().getUrl().isEmpty()) {
            videoClick = adResponse.getAd().getUrl().toString();
        }

        Bundle bundle = new Bundle();
        bundle.putString(TranspageActivity.CONTENTSTRING, html);
        bundle.putString(TranspageActivity.TARGETSTRING, target);
        // Extra for VideoTranspageActivity carrying the ad's URL, or empty when it has none.
        bundle.putString("videoClick", videoClick);

        Intent intent = new Intent();
        intent.setClass(m_Activity, VideoTranspageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        m_Activity.startActivity(intent);
    }

    public void doTpInventory(OpenXAD adResponse){
        if (isShowingAd()||m_Activity == null) return;
        Target target = toTarget(adResponse);

        // When the network ad fails, the back-fill runs onAdFail, which asks the server for a
        // replacement ad.
        TPInventory.getInstance(m_Activity).setBackFillInterface(new TPInventory.BackFillInterface() {
            @Override
            public void run() {
                onAdFail();
            }
        });
        switch (target) {
            case ADMOB: {

                TPInventory.getInstance(m_Activity).showAd(new TPInventoryData(0));
                break;
            }
            case ADMOBX: {
                // The ad unit is built from this prefix and the response by AppUtils.getAdUnit.
                String adid = "/NETWORK_CODE/";
                String adPos = AppUtils.getAdUnit(adid,adResponse);

                TPInventory.getInstance(m_Activity).showAd(new TPInventoryData(3,adPos));
                return;
            }
            case SMAATO: {
                TPInventory.getInstance(m_Activity).showAd(new TPInventoryData(2));
                break;
            }
            case TRADPLUS: {
                // TradPlus takes its ad unit from the response, or an empty string when there is
                // none.
                TPInventory.getInstance(m_Activity).showAd(new TPInventoryData(4,adResponse!=null?adResponse.getTradPlusAdUnit():""));
                break;
            }
        }
    }

    private void doAppOpen() {
        // Skips the app-open display if App or its manager is not available yet.
        if (App.getInstance() == null || App.getInstance().getAppOpenAdManager() == null) return;
        App.getInstance().getAppOpenAdManager().showAdIfAvailable(new AppOpenAdManager.OnShowAdCompleteListener() {
            public void onShowAdComplete() {
                if (onShowAdCompleteListener != null) onShowAdCompleteListener.onShowAdComplete();
            }
        });
    }

    boolean isShowingAppOpen(){
        try {
            // Any exception, such as a missing manager, counts as not showing.
            return App.getInstance().getAppOpenAdManager().isShowingAd();
        }catch (Exception ex){
            return false;
        }
    }

    public void setOnShowAdCompleteListener(AppOpenAdManager.OnShowAdCompleteListener onShowAdCompleteListener) {
        this.onShowAdCompleteListener = onShowAdCompleteListener;
    }

    boolean isShowingAd() {
        return isShowingAppOpen() || AppConstant.AdValues.tpIsOpened;

    }

    @Override
    public void startLoadOpx(String fragType, String ZoneId, String beforeBanner) {
        // No request is made on Huawei builds or while an app-open ad or a transpage is showing.
        if(!AppUtils.isHuaweiBuild()&&!isShowingAd()) {
            super.startLoadOpx(fragType, ZoneId, beforeBanner);
        }
    }

    public void onAdFail(){
        String ZoneId="1902";
        // Reuses the stored fragment type with a fixed zone and no banner value.
        startLoadOpx(_fragType, ZoneId,"");
    }
    private void logImpression(OpenXAD adResponse){
        // Only responses with a non-empty log URL record an impression.
        if(adResponse!=null&&adResponse.getAd()!=null&& !TextUtils.isEmpty(adResponse.getAd().getLogUrl())){
            ImpressionLog.log(adResponse.getAd().getLogUrl());
        }
    }
    boolean isAppOpenRequest(){
        // Zone "3764" marks an app-open request; it enables the "gopenad" target and the
        // response-time record.
        return AppUtils.nullToEmpty(_zone).equals("3764");
    }
    @Override
    public void release() {
        super.release();
    }
}
