/*
 * Holds one ad slot: a zone id, a position, an inflated advert_item_small_focus view and an
 * OpxAdController. initAd fills in the view and the controller only where they are null, and
 * loadAd must come after it because loadAd calls the controller directly.
 */
package oncc.packages.epaper.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import oncc.packages.R;
import oncc.packages.custom_view.adController.ad_abstract.OpxAdController;
import oncc.packages.custom_view.adController.advert.AdvertController_single;
import oncc.packages.jsondata.newslist.NewsListData;

public class EPaperLREC {
    private String zoneId;
    private int adPosition;
    private View rootView;
    private OpxAdController opxAdController;

    public EPaperLREC(String zoneId, int adPosition) {
        this.zoneId = zoneId;
        this.adPosition = adPosition;
    }

    public String getZoneId() {
        return zoneId;
    }
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
    public int getAdPosition() {
        return adPosition;
    }
    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public OpxAdController getOpxAdController() {
        return opxAdController;
    }

    public void setOpxAdController(OpxAdController opxAdController) {
        this.opxAdController = opxAdController;
    }

    public void initAd(Context context) {
        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.advert_item_small_focus,
                    null);
        }
        // The controller is an AdvertController_single fed a NewsListData with section "822" and
        // type -1, the "epaper" tag and a null final argument.
        if(opxAdController == null) {
            NewsListData newsListData = new NewsListData();
            newsListData.setSection("822");
            newsListData.setType(-1);
            opxAdController = new AdvertController_single(rootView,
                    newsListData, "epaper", adPosition, null);
        }
    }

    /**
     * Unlike EPaperFlipAd, the zone id is passed on with no null or empty check, so an empty id
     * goes straight to startLoadOpx. adPosition -1 selects "ignore" mode.
     */
    public void loadAd() {
        String loadMode = "list";
        if(adPosition == -1) {
            loadMode = "ignore";
        }
        opxAdController.startLoadOpx(loadMode, zoneId, "");
    }
}
