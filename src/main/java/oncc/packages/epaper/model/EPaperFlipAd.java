/*
 * Pairs two independent ad slots, a plain set and a _landscape set, each with its own zone id,
 * inflated advert_item_small_focus view and EPaperFlipAdController, all sharing one adPosition.
 * initAd must run before loadAd, because loadAd dereferences both controllers without a null
 * check. initAd creates only the pieces that are still null, so repeated calls keep the existing
 * views and controllers, and the setters can supply them beforehand.
 */
package oncc.packages.epaper.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import oncc.packages.R;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.custom_view.adController.advert.EPaperFlipAdController;

public class EPaperFlipAd {
    private String zoneId;
    private String zoneId_landscape;
    private int adPosition;
    private View rootView;
    private View rootView_landscape;
    private EPaperFlipAdController opxAdController;
    private EPaperFlipAdController opxAdController_landscape;
    public EPaperFlipAd(String zoneId, String zoneId_landscape, int adPosition) {
        this.zoneId = zoneId;
        this.zoneId_landscape = zoneId_landscape;
        this.adPosition = adPosition;
    }

    public String getZoneId() {
        return zoneId;
    }
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }
    public String getZoneId_landscape() {
        return zoneId_landscape;
    }
    public void setZoneId_landscape(String zoneId_landscape) {
        this.zoneId_landscape = zoneId_landscape;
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

    public View getRootView_landscape() {
        return rootView_landscape;
    }

    public void setRootView_landscape(View rootView_landscape) {
        this.rootView_landscape = rootView_landscape;
    }

    public EPaperFlipAdController getOpxAdController() {
        return opxAdController;
    }

    public void setOpxAdController(EPaperFlipAdController opxAdController) {
        this.opxAdController = opxAdController;
    }

    public EPaperFlipAdController getOpxAdController_landscape() {
        return opxAdController_landscape;
    }

    public void setOpxAdController_landscape(EPaperFlipAdController opxAdController_landscape) {
        this.opxAdController_landscape = opxAdController_landscape;
    }

    /**
     * The attach-state listener is added only when this method inflates a view; a view supplied
     * through setRootView gets none. Both controllers are built with the "epaper" tag and the same
     * adPosition, but each receives its own listener.
     */
    public void initAd(Context context,
                       OpenXAdListener opxAdListener,
                       OpenXAdListener opxAdListener_landscape,
                       View.OnAttachStateChangeListener onAttachStateChangeListener) {
        if(rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.advert_item_small_focus,
                    null);
            if(onAttachStateChangeListener != null) {

                rootView.addOnAttachStateChangeListener(onAttachStateChangeListener);
            }
        }
        // The controller is bound to whatever rootView holds at this moment; replacing the view
        // later through setRootView does not rebind a controller that already exists.
        if(opxAdController == null) {
            opxAdController = new EPaperFlipAdController(rootView,
                    "epaper", adPosition, opxAdListener);
        }

        if(rootView_landscape == null) {
            rootView_landscape = LayoutInflater.from(context).inflate(R.layout.advert_item_small_focus,
                    null);
            if(onAttachStateChangeListener != null) {

                rootView_landscape.addOnAttachStateChangeListener(onAttachStateChangeListener);
            }
        }
        if(opxAdController_landscape == null) {
            opxAdController_landscape = new EPaperFlipAdController(rootView_landscape,
                    "epaper", adPosition, opxAdListener_landscape);
        }
    }

    /**
     * adPosition -1 switches the load mode from "list" to "ignore". A null or empty zone id skips
     * loading and reports failure straight to that controller's listener, if it has one. The two
     * slots are handled independently, so one can load while the other fails.
     */
    public void loadAd() {
        String loadMode = "list";
        if(adPosition == -1) {
            loadMode = "ignore";
        }
        if(zoneId != null && !zoneId.isEmpty()) {
            opxAdController.startLoadOpx(loadMode, zoneId, "");
        } else {
            if(opxAdController.getOpenXAdListener() != null) {
                opxAdController.getOpenXAdListener().onAdFail();
            }
        }

        if(zoneId_landscape != null && !zoneId_landscape.isEmpty()) {
            opxAdController_landscape.startLoadOpx(loadMode, zoneId_landscape, "");
        } else {
            if(opxAdController_landscape.getOpenXAdListener() != null) {
                opxAdController_landscape.getOpenXAdListener().onAdFail();
            }
        }
    }
}
