/*
 * Chooses what fills a flip-page ad slot, based on an OpenX response: house-ad HTML, a Smaato
 * banner from FlipAdInventory, or a skip to the next page through PageChangedManager.
 * onDataComplete first tells the OpxHasResponseListener that a response arrived. It then
 * classifies the target with toTarget and dispatches on the result. An unknown target, or any
 * exception thrown while handling the response, also advances the page. Only the Smaato path sets
 * isReloadFromLanding, which makes resume() request a fresh ad. destroyAdView empties adContainer
 * and destroys a tagged AdMob or Smaato view before it is replaced.
 */
package oncc.packages.custom_view.adController.flip_ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.smaato.sdk.banner.widget.BannerView;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.PageChangedManager;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.banner.HouseadBottomBannerController;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

public class FlipAdController extends OpxAdController
{

    public enum Target
    {
        UNKNOWN,
        HOUSEAD,
        ADMOB,
        SMAATO
    }

    /**
     * "advert:" followed by at least one digit (anything may come after) is HOUSEAD. Exactly
     * "smaato", in any case, is SMAATO. Every other string is UNKNOWN.
     */
    public Target toTarget(String target)
    {
        if(target.matches("advert\\:\\d+(.*?)"))
            return Target.HOUSEAD;
        else if(target.equalsIgnoreCase("smaato"))
            return Target.SMAATO;
        else
            return Target.UNKNOWN;
    }

    /**
     * Set to true only by doSmaato and reset by the other ad paths. resume() reads it to decide
     * whether to request again.
     */
    private boolean isReloadFromLanding = false;
    private View _rootView;

    private HouseadBottomBannerController _houseAdController;

    private PageChangedManager pageChangedManager;
    private OpxHasResponseListener opxHasResponseListener;

    private String _from;

    public FlipAdController(View rootView, String from, PageChangedManager pageChangedManager, OpxHasResponseListener opxHasResponseListener)
    {
        _rootView = rootView;
        _houseAdController = new HouseadBottomBannerController(rootView.getContext(), null);

        this._from = from;
        this.pageChangedManager = pageChangedManager;
        this.opxHasResponseListener = opxHasResponseListener;
    }

    @Override
    public void release()
    {
        super.release();
        if(_houseAdController != null)_houseAdController.release();

        // release also destroys any tagged SDK banner still in the container.
        ViewGroup adContainer = _rootView.findViewById(R.id.adContainer);
        destroyAdView(adContainer);
    }


    @Override
    public String getAdPosString(String adPosServer, String zoneName)
    {
        boolean isInPush = _from.equalsIgnoreCase("push");
        if(isInPush){
            return "";
        }else{
            String country = "";
            if (_from.startsWith("ontv")){
                country = "hk";
            }else if (_from.startsWith("others") || _from.startsWith("odn")){
                country = "";
            }else{
                country = "" + OnccChannel.getCountry();
            }
            // Same key rules as the emoji banner but with "_f_". For example, _from "odn",
            // adPosServer "3411" and a zone count of 1 give "odn_3411_f_1".
            return country + _from + "_" + adPosServer + "_f_" + AdZoneCounter.getZoneCount(zoneName);
        }
    }

    @Override
    public void onDataComplete(OpenXAD opxAD) throws Exception
    {

        try{
            // The listener is notified before the target is parsed, so the fragment's timeout is
            // cancelled even if handling then fails and the page advances.
            if(this.opxHasResponseListener != null){
                this.opxHasResponseListener.opxHasResponse();
            }

            String target = opxAD.getAd().getTarget().trim();
            FlipAdController.Target targetName = this.toTarget(target);

            CLog.d("ad-target", "FlipAdController target" + " > " + targetName);

            switch (targetName)
            {
                case HOUSEAD:
                    // The impression is logged here only for a non-zero id: "advert:15" logs,
                    // "advert:0" does not. doHouseAd logs the zero case itself. "advert:0abc"
                    // counts as non-zero, because only an exact "0" is skipped.
                    if(!target.replace("advert:","").trim().equalsIgnoreCase("0"))
                        ImpressionLog.log(opxAD.getAd().getLogUrl());
                    doHouseAd(opxAD);
                    break;
                case SMAATO:
                    doSmaato(opxAD);
                    break;
                // UNKNOWN has no ad to show, so the pager moves on.
                default:
                    if(this.pageChangedManager != null){
                        this.pageChangedManager.toNextPage();
                    }
            }
        }catch (Exception e){
            // A null ad, target or HTML lands here too and advances the page.
            if(this.pageChangedManager != null){
                this.pageChangedManager.toNextPage();
            }
        }



    }


    public void doHouseAd(OpenXAD opxAD)
    {

        isReloadFromLanding = false;
        String html = opxAD.getAd().getHtml().trim();
        String target = opxAD.getAd().getTarget().trim();
        // Only the exact remainder "0" is a skip; any other id is rendered as HTML into
        // adContainer.
        if(!target.replace("advert:","").trim().equalsIgnoreCase("0")) {
            LinearLayout linearLayout = _rootView.findViewById(R.id.adContainer);
            _houseAdController.loadBottomBanner(linearLayout,html,target);

        }else{
            // "advert:0": log the impression and skip to the next page
            ImpressionLog.log(opxAD.getAd().getLogUrl().trim());
            if(this.pageChangedManager != null){
                this.pageChangedManager.toNextPage();
            }
        }
    }

    public void doAdmob(OpenXAD opxAD)
    {
        isReloadFromLanding = false;

        // The backfill callback advances the page when FlipAdInventory invokes it.
        FlipAdInventory.getInstance(ContextHelper.getActivityFromView(this._rootView)).setBackFillInterface(new FlipAdInventory.BackFillInterface() {
            @Override
            public void run() {
                if(pageChangedManager != null){
                    pageChangedManager.toNextPage();
                }
            }

        });

        ImpressionLog.log(opxAD.getAd().getLogUrl().trim());

        LinearLayout container = _rootView.findViewById(R.id.adContainer);
        // The old view is removed and destroyed before the inventory view is added, so the
        // container holds one ad at a time.
        destroyAdView(container);

        // Takes inventory slot 0, whereas doSmaato takes slot 1. A null view leaves the container
        // empty, with no page change.
        View view = FlipAdInventory.getInstance((Activity)_rootView.getContext()) .getBanner(0);
        if(view != null)
            container.addView(view);


    }

    public void doSmaato(OpenXAD opxAD)
    {
        // Set to true so that returning to the fragment (resume) requests a new OpenX ad.
        isReloadFromLanding = true;
        FlipAdInventory.getInstance(ContextHelper.getActivityFromView(this._rootView)).setBackFillInterface(new FlipAdInventory.BackFillInterface() {
            @Override
            public void run() {
                if(pageChangedManager != null){
                    pageChangedManager.toNextPage();
                }
            }

        });

        ImpressionLog.log(opxAD.getAd().getLogUrl().trim());

        LinearLayout container = _rootView.findViewById(R.id.adContainer);
        destroyAdView(container);

        View view = FlipAdInventory.getInstance(ContextHelper.getActivityFromView(this._rootView)).getBanner(1);
        if(view != null){
            container.addView(view);
            onAdSuccess();
        }
    }

    public void resume()
    {
        // Uses the same "content", "3411" arguments as FlipAdFragment.loadFlipAd.
        if(isReloadFromLanding)
            startLoadOpx("content","3411","");
    }


    @Override
    public void onLoadAdError()
    {

    }

    public void onAdSuccess()
    {

    }
    public void destroyAdView(ViewGroup adContainer)
    {
        // The tagged view is looked up before removeAllViews, because it can no longer be found
        // once detached. Untagged children are removed without being destroyed.
        View view = adContainer.findViewWithTag("articleLrecBannerInv");
        adContainer.removeAllViews();
        if(view != null)
        {
            if(view instanceof AdView)
            {
                ((AdView)view).destroy();
            }
            if(view instanceof BannerView)
            {
                ((BannerView)view).destroy();
            }
        }

    }
    public interface OpxHasResponseListener{
        void opxHasResponse();
    }

}
