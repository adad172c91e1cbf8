/*
 * Shows each EPaperLREC ad in a plain LinearLayout container and reports to its ad controller
 * whether that ad is more than half on screen. The item's ad view is created and loaded on its
 * first bind; later binds move that same view into whichever holder is being bound. Each item's
 * AdvertController_single is recorded in opxAdControllerMap, and onResume, onPause, clearAds and
 * setVisible30Percent act on the controllers stored there. setAdVideoScrollInfo measures the
 * visible children that carry the video ad tags and passes one flag per item to
 * setVisible30Percent, which sends it to every stored controller.
 */
package oncc.packages.epaper.provider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.adController.advert.AdvertController_single;
import oncc.packages.epaper.model.EPaperLREC;
import oncc.packages.frontpage.BaseActivity;

public class EPaperLRECProvider extends ItemViewProvider<EPaperLREC, EPaperLRECProvider.ViewHolder> {
    private Context context;
    /**
     * Keyed by item. An entry is added the first time an item whose controller is an
     * AdvertController_single is bound, and entries stay until clearAds empties the map.
     */
    private Map<EPaperLREC, AdvertController_single> opxAdControllerMap = new HashMap<>();

    public EPaperLRECProvider(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.empty_container, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder vh, EPaperLREC lrec) {
        // The ad is built and loaded only while the item has no root view, so rebinding a recycled
        // position reuses the loaded ad instead of loading it again.
        if (lrec.getRootView() == null) {
            lrec.initAd(context);
            lrec.loadAd();
        }

        View adView = lrec.getRootView();

        // The first controller recorded for an item is kept. A controller of another type, or
        // null, is never stored, so lifecycle and visibility calls skip that item.
        if (!opxAdControllerMap.containsKey(lrec) && lrec.getOpxAdController() instanceof AdvertController_single) {
            opxAdControllerMap.put(lrec, (AdvertController_single) lrec.getOpxAdController());
        }

        // Clears whatever ad view this recycled holder showed for an earlier item.
        vh.empty_container.removeAllViews();

        try {
            // A View can have only one parent, and addView throws if the ad view is still attached
            // to another holder, so it is detached first.
            ViewGroup parent = (ViewGroup) adView.getParent();

            if (parent != null) {
                parent.removeView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vh.empty_container.setGravity(Gravity.CENTER);
        vh.empty_container.addView(adView);
    }

    /**
     * Runs only while the hosting BaseActivity reports it is in front, or when the context is not
     * a BaseActivity. Child i is taken to be adapter position firstVisibleItemIndex + i, and that
     * item gets a flag that is true when more than 50 percent of its ad is visible.
     */
    public void setAdVideoScrollInfo(RecyclerView recyclerView, Items items) {

        //只有頁面在前台顯示的時候才刷廣告
        if (!(recyclerView.getContext() instanceof BaseActivity) || (((BaseActivity) recyclerView.getContext()).isOnFront())) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            Map<EPaperLREC, Boolean> visible30PercentMap = new HashMap<>();
            // This stays 0 for layout managers that are not linear or grid, so items are then
            // matched from position 0.
            int firstVisibleItemIndex = 0;

            if (layoutManager instanceof GridLayoutManager) {
                firstVisibleItemIndex = ((GridLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItemIndex = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
            }

            for (int i = 0; i < layoutManager.getChildCount(); i++) {
                try {
                    View view = layoutManager.getChildAt(i);
                    View vg = view.findViewWithTag("VIDEOADVERT");
                    View webView = view.findViewWithTag("VIDEOWEBVIEW");

                    if (vg == null || webView == null) {
                        //如果不是廣告位，可以跳過
                        continue;
                    }

                    Rect vgRect = new Rect();
                    Rect webViewRect = new Rect();
                    Rect viewRect = new Rect();

                    // getLocalVisibleRect gives the unclipped part of each view in that view's own
                    // coordinates. A top above 0 means the upper part is cut off.
                    vg.getLocalVisibleRect(vgRect);
                    webView.getLocalVisibleRect(webViewRect);
                    view.getLocalVisibleRect(viewRect);

                    boolean videoOnTop = (view.findViewWithTag("VIDEO_ON_TOP") != null);

                    int vgHeight = vg.getHeight();
                    int webViewHeight = webView.getHeight();

                    // The ad counts as visible only when its visible rectangle lies inside
                    // 0..height. Otherwise the percentage is forced to 0.
                    boolean vgShouldShow = vgRect.top >= 0 && vgRect.bottom >= 0 && vgRect.top <= vgHeight && vgRect.bottom <= vgHeight;
                    boolean webViewShouldShow = webViewRect.top >= 0 && webViewRect.bottom >= 0 && webViewRect.top <= webViewHeight && webViewRect.bottom <= webViewHeight;

                    double percent;
                    if (vgShouldShow) {
                        // For example, an ad 400 px tall whose visible rectangle runs from 0 to
                        // 300 gives 300 px, which is 75 percent.
                        int visibleHeight = Math.abs(vgRect.bottom - vgRect.top);
                        // The bottom bar is subtracted only when the video sits on top and the
                        // ad's top edge is visible. Any failure to find or cast the bar or its
                        // behavior keeps the unadjusted height.
                        if (videoOnTop && vgRect.top == 0) {
                            // 底部bar顯示時，扣除被它遮住的高度
                            try {
                                View bottomBars = ((Activity) context).findViewById(R.id.bottomBars);
                                CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomBars.getLayoutParams();
                                OnccBottomBarsBehavior behavior = (OnccBottomBarsBehavior) params.getBehavior();

                                if (behavior != null && behavior.isHidden()) {
                                    visibleHeight = Math.abs(vgRect.bottom - vgRect.top);
                                } else {
                                    // The visible web view height is added before subtracting the
                                    // bar. For example, 300 + 100 − 120 gives 280 visible pixels.
                                    if (webViewShouldShow)
                                        visibleHeight = Math.abs((vgRect.bottom - vgRect.top + (webViewRect.bottom - webViewRect.top)) - bottomBars.getHeight());
                                    else
                                        visibleHeight = Math.abs(vgRect.bottom - vgRect.top - bottomBars.getHeight());
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Always measured against the ad container's full height, even when the
                        // web view's height has been added.
                        percent = visibleHeight / (double) vgHeight * 100;
                    } else {
                        percent = 0.0;
                    }

                    // Despite the name, the flag needs more than 50 percent. The value is capped
                    // at 100 and truncated, so 50.9 becomes 50, which gives false.
                    boolean mIsVisible30Percent = ((int) Math.min(100.0, percent)) > 50;

                    // If the item at that position is not an EPaperLREC, the cast throws and this
                    // child is skipped.
                    if (items != null) {
                        visible30PercentMap.put((EPaperLREC) items.get(firstVisibleItemIndex + i), mIsVisible30Percent);
                    }
                } catch (Exception e) {
                }

                // Called after every child, with the map as built so far. Items not reached yet
                // get false until a later pass, and the final pass carries every child. With no
                // children it is never called.
                setVisible30Percent(visible30PercentMap);
            }
        }
    }

    /**
     * Every stored controller gets a value. An item missing from the map gets false, so ads that
     * scrolled out of view are switched off.
     */
    public void setVisible30Percent(Map<EPaperLREC, Boolean> visible30PercentMap) {

        if (opxAdControllerMap != null) {
            for (EPaperLREC lrec : opxAdControllerMap.keySet()) {
                try {
                    Boolean isVisible = visible30PercentMap.get(lrec);
                    AdvertController_single controller_single = opxAdControllerMap.get(lrec);

                    if (controller_single != null) {
                        if (isVisible != null) {
                            controller_single.setVisible30Percent(isVisible);
                        } else {
                            controller_single.setVisible30Percent(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Resumes every stored controller. It then replays a drag, a zero-distance scroll and an idle
     * state on the listener, so the listener runs as though a scroll had just ended.
     */
    public void onResume(RecyclerView recyclerView, RecyclerView.OnScrollListener onScrollListener) {

        if (opxAdControllerMap != null) {
            for (EPaperLREC lrec : opxAdControllerMap.keySet()) {
                AdvertController_single controller_single = opxAdControllerMap.get(lrec);

                if (controller_single != null) {
                    controller_single.onResume();
                }
            }
        }

        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_DRAGGING);
            onScrollListener.onScrolled(recyclerView, 0, 0);
            onScrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    /**
     * Pauses every stored controller.
     */
    public void onPause() {
        if (opxAdControllerMap != null) {
            for (EPaperLREC lrec : opxAdControllerMap.keySet()) {
                AdvertController_single controller_single = opxAdControllerMap.get(lrec);

                if (controller_single != null) {
                    controller_single.onPause();
                }
            }
        }
    }

    /**
     * Releases every stored controller and empties the map. Afterwards lifecycle and visibility
     * calls do nothing until items are bound again.
     */
    public void clearAds() {
        if (opxAdControllerMap != null) {
            for (EPaperLREC lrec : opxAdControllerMap.keySet()) {
                AdvertController_single controller_single = opxAdControllerMap.get(lrec);

                if (controller_single != null) {
                    controller_single.release();
                }
            }
            opxAdControllerMap.clear();
        }
    }

    /**
     * Holds the container that each bind empties and refills with an ad view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout empty_container;

        ViewHolder(View itemView) {
            super(itemView);
            empty_container = itemView.findViewById(R.id.empty_container);
        }
    }
}
