/*
 * Shows a house-ad banner above an emoji screen when an OpenX response targets "advert:<digits>",
 * and moves the screen's content to make room for it. onDataComplete passes the ad's HTML and
 * target to a HouseadBottomBannerController, which loads into emojibannerlayout. setBannerIsShown
 * then switches that layout's visibility and the top margin of emojiNativePartContainer together,
 * so the two stay in step. cleanWebViewWithoutDestroy and release both hide the banner and reset
 * the margin to 0.
 */
package oncc.packages.custom_view.adController.emoji_banner;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import oncc.packages.R;
import oncc.packages.common.AdZoneCounter;
import oncc.packages.core.App;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.banner.HouseadBottomBannerController;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;

public class EmojiBannerController extends OpxAdController implements OpenXAdListener
{
    private View _rootView;
    private HouseadBottomBannerController _houseAdController;

    private String _from;

    public EmojiBannerController(View rootView, String from)
    {
        _rootView = rootView;
        _houseAdController = new HouseadBottomBannerController(rootView.getContext(), null);


        _from = from;
    }

    @Override
    public String getAdPosString(String adPosServer, String zoneName)
    {
        // "push" gets an empty key; otherwise a country prefix is added. For example, _from
        // "ontv", adPosServer "3411" and a zone count of 2 give "hkontv_3411_e_2".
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
            return country + _from + "_" + adPosServer + "_e_" + AdZoneCounter.getZoneCount(zoneName);
        }
    }

    @Override
    public void onLoadAdError()
    {

    }

    @Override
    public void onDataComplete(OpenXAD opxAD) throws Exception
    {
        String target = opxAD.getAd().getTarget().trim();


        // house ad targets look like "advert:<id>"
        if(target.matches("advert\\:\\d+(.*?)"))
        {
            // Every non-digit is stripped, so any digits after the id are joined onto it:
            // "advert:12x3" becomes "123".
            String tmpTarget = target.replaceAll("\\D","");
            int validateId = 0;
            // An unparseable digit string, such as one too long for an int, falls back to 0 and
            // leaves the banner hidden.
            try{
                validateId = Integer.parseInt(tmpTarget);
            }catch (Exception e)
            {
                e.printStackTrace();
                validateId = 0;
            }

            String html = opxAD.getAd().getHtml().trim();
            // The trimmed target is passed again as the third argument of loadBottomBanner.
            String logImg = opxAD.getAd().getTarget().trim();
            CLog.d("ad-target", "EmojiBannerController target" + " > " + logImg);
            LinearLayout linearLayout = _rootView.findViewById(R.id.emojibannerlayout);
            _houseAdController.loadBottomBanner(linearLayout,html,logImg);
            // The banner is loaded either way, but only an id above 0 makes it visible; "advert:0"
            // stays hidden.
            setBannerIsShown((validateId > 0));

        }
    }

    @Override
    public void cleanWebViewWithoutDestroy()
    {
        // The banner is hidden before the margin is zeroed; setBannerIsShown(false) already sets
        // it to 0.
        super.cleanWebViewWithoutDestroy();
        setBannerIsShown(false);

        try {
            setBannerTopPadding(0);
        } catch (Exception e) {e.printStackTrace();}
    }

    public void setBannerIsShown(boolean isShown)
    {
        try {
            // When shown, the content is pushed down by App.calcPx(640.0, 103.0) pixels; when
            // hidden, the margin goes back to 0.
            int topMargin = 0;
            if (isShown)
                topMargin = App.getInstance().calcPx(640.0, 103.0);

            setBannerTopPadding(topMargin);
            int visibility =  isShown ? View.VISIBLE : View.GONE;

            // A missing layout throws here; the exception is caught, so the margin change above
            // still stands.
            View emojibannerlayout = _rootView.findViewById(R.id.emojibannerlayout);
            emojibannerlayout.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdSuccess()
    {

    }

    @Override
    public void onAdFail()
    {

    }

    @Override
    public void release()
    {
        super.release();
        setBannerIsShown(false);

        if(_houseAdController != null)
            _houseAdController.release();

    }

    /**
     * This only works if the container's parent is a FrameLayout; any other LayoutParams type
     * fails the cast and is caught and printed.
     */
    public void setBannerTopPadding(int marginTop) {
        try {
            View contentLayout = _rootView.findViewById(R.id.emojiNativePartContainer);
            FrameLayout.LayoutParams marginParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            marginParams.topMargin = marginTop;
            contentLayout.setLayoutParams(marginParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
