/*
 * RecyclerView adapter that inserts advert rows into a content list and drives their loading and
 * visibility. loadAdvert parses comma-separated zone IDs and positions, inserts AdvertListItem
 * placeholders, downloads the mini-site configuration and then has MultiTypeAdvertController load
 * the adverts; updateLoadedAdvertItems only re-inserts the placeholders. Before each insertion,
 * existing advert items are removed, so positions are counted against the content rows alone.
 * setAdVideoScrollInfo measures how much of each video advert is on screen and passes a visibility
 * map to the controller, while onPause, onResume and releaseAdvert forward lifecycle events to it.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.adController.MultiAdParam;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteAdManager;
import oncc.packages.custom_view.adController.advert.mini_site_helper.MiniSiteDownloader;
import oncc.packages.custom_view.adController.advert.multiType.MultiTypeAdvertController;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.AdvertListItemProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.AdvertListItemRevampProvider;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.util.AppUtils;

public class AdvertMultiTypeAdapter extends ReachableMultiTypeAdapter {
    private MultiTypeAdvertController _advertManager;
    private Context _context;
    private MiniSiteDownloader _miniSiteDownloader;
    private AdvertListItemRevampProvider advertListItemRevampProvider;

    public AdvertMultiTypeAdapter(Context context, String parentClassName) {
        this(context, parentClassName, null);
    }

    /**
     * Registers the standard AdvertListItemProvider, as the two-argument constructor also does
     * through this one.
     */
    public AdvertMultiTypeAdapter(Context context, String parentClassName, OnReachedListener onReachedListener) {
        super(onReachedListener);
        this._context = context;
        this._miniSiteDownloader = new MiniSiteDownloader();
        this._advertManager = new MultiTypeAdvertController(this._context);
        register(AdvertListItem.class, new AdvertListItemProvider(parentClassName, this));
    }

    public AdvertMultiTypeAdapter(Context context, String parentClassName, OnReachedListener onReachedListener, int useType, String adSubType) {
        super(onReachedListener);
        this._context = context;
        this._miniSiteDownloader = new MiniSiteDownloader();
        this._advertManager = new MultiTypeAdvertController(this._context);
        // The revamp provider is kept in a field only on this branch, so onRefresh has no effect
        // for adapters built otherwise.
        if(AppUtils.isAllowUseAdvertListItemRevampProvider()){
            this.advertListItemRevampProvider = new AdvertListItemRevampProvider(parentClassName, this, adSubType);
            register(AdvertListItem.class, advertListItemRevampProvider);
        } else {
            register(AdvertListItem.class, new AdvertListItemProvider(parentClassName, this, useType, adSubType));
        }

    }

    /**
     * Returns null when no controller exists; otherwise the controller resolves the view for the
     * given advert ID.
     */
    public View getAdvertView(String adId) {
        return this._advertManager != null ? this._advertManager.getView(adId) : null;
    }

    public void updateLoadedAdvertItems(String allLoadedAdId, String loadedAdHolderPosition) {
        clearAdvertItems();
        Items items = (Items) this.items;
        String[] listAdIds = allLoadedAdId.split(",");
        String[] listAdPosHolder = loadedAdHolderPosition.split(",");
        // Unpaired entries are dropped: zones "a,b,c" with positions "3,7" place only two adverts.
        int lim = Math.min(listAdIds.length, listAdPosHolder.length);
        int[] positions = new int[lim];
        for (int k = 0; k < lim; k++) {
            // Adding k allows for the k adverts already inserted ahead of it: positions "3,7"
            // become 3 and 8, so the second advert still lands before content row 7.
            positions[k] = StringManager.optInt(listAdPosHolder[k]) + k;
        }
        for (int i = 0; i < lim; i++) {
            // A position at or past the current size is skipped, so an advert can't be appended
            // after the last row.
            if (items != null && positions[i] < items.size()) {
                items.add(positions[i], new AdvertListItem(this._advertManager.getId(listAdIds[i], positions[i])));
            }
        }
        setItems(items);
        notifyDataSetChanged();
    }

    /**
     * Every AdvertListItem is collected first and removed afterwards, so the scan isn't disturbed
     * by index shifts; any exception is swallowed.
     */
    private void clearAdvertItems() {
        try {
            Items items = (Items) this.items;
            if (items != null) {
                List<AdvertListItem> listAdverItems = new ArrayList<>();
                int i = 0;
                while (i < items.size()) {
                    if (items.get(i) instanceof AdvertListItem) {
                        listAdverItems.add((AdvertListItem) items.get(i));
                    }
                    i++;
                }

                if (AppUtils.isAllowFixOnTvClearAdvertItems()){
                    items.removeAll(listAdverItems);
                } else {
                    items.remove(listAdverItems);
                }
            }
        } catch (Exception ignore) {
        }
    }

    public void loadAdvert(String allAdId, String allAdPosition, String miniSiteUrl, String adPageId) {
        loadAdvert(allAdId, allAdPosition, miniSiteUrl, adPageId, false);
    }

    public void loadAdvert(String allAdId, String allAdPosition, String miniSiteUrl, String adPageId, boolean forceAdxWhiteBg) {
        // Clears old placeholders and releases the controller, so positions are computed against
        // content rows only.
        releaseAdvert();
        final String[] zoneArray = allAdId.split(",");
        String[] listAdPosHolder = allAdPosition.split(",");
        int lim = Math.min(zoneArray.length, listAdPosHolder.length);
        final int[] newPosition = new int[lim];
        for (int k = 0; k < lim; k++) {
            newPosition[k] = StringManager.optInt(listAdPosHolder[k]) + k;
        }
        // Same insertion scheme as updateLoadedAdvertItems, including the k offset and the size
        // check.
        Items items = (Items) this.items;
        for (int i = 0; i < lim; i++) {
            if (items != null && newPosition[i] < items.size()) {
                items.add(newPosition[i], new AdvertListItem(this._advertManager.getId(zoneArray[i], newPosition[i])));
            }
        }
        setItems(items);
        notifyDataSetChanged();
        if (this._miniSiteDownloader != null) {
            // Either outcome loads the same zones and positions; onError passes no mini-site
            // manager, and both rebind the list so rows pick up loaded views.
            this._miniSiteDownloader.downloadMiniSite(miniSiteUrl, new MiniSiteDownloader.Callback() {
                public void onComplete(MiniSiteAdManager adManager) {
                    if (AdvertMultiTypeAdapter.this._advertManager != null) {
                        AdvertMultiTypeAdapter.this._advertManager.loadAdvert(new MultiAdParam(zoneArray, newPosition, adManager, adPageId, forceAdxWhiteBg));
                        AdvertMultiTypeAdapter.this.notifyDataSetChanged();
                    }
                }

                public void onError() {
                    if (AdvertMultiTypeAdapter.this._advertManager != null) {
                        AdvertMultiTypeAdapter.this._advertManager.loadAdvert(new MultiAdParam(zoneArray, newPosition, null, adPageId, forceAdxWhiteBg));
                        AdvertMultiTypeAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void setAdVideoScrollInfo(RecyclerView rv) {
        // Skipped while the context is a BaseActivity that isn't in front; other contexts are
        // always measured.
        if (!(rv.getContext() instanceof BaseActivity) || ((BaseActivity) rv.getContext()).isOnFront()) {
            if (this._advertManager != null) {
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                SparseArray<Boolean> ar = new SparseArray<>();
                int firstVisibleItem = 0;
                if (manager instanceof GridLayoutManager) {
                    firstVisibleItem = ((GridLayoutManager) manager).findFirstVisibleItemPosition();
                } else if (manager instanceof LinearLayoutManager) {
                    firstVisibleItem = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
                }
                // Child i is matched to adapter row firstVisibleItem + i; children lacking either
                // tagged view are skipped.
                for (int i = 0; i < manager.getChildCount(); i++) {
                    try {
                        View itemView = manager.getChildAt(i);
                        View advertView = itemView.findViewWithTag("VIDEOADVERT");
                        View videoView = itemView.findViewWithTag("VIDEOWEBVIEW");
                        if (advertView == null || videoView == null) {
                            continue;
                        }
                        Rect advertScreenRect = new Rect();
                        Rect videoScreenRect = new Rect();
                        Rect itemScreenRect = new Rect();
                        advertView.getLocalVisibleRect(advertScreenRect);
                        videoView.getLocalVisibleRect(videoScreenRect);
                        itemView.getLocalVisibleRect(itemScreenRect);
                        boolean isVideoOnTop = itemView.findViewWithTag("VIDEO_ON_TOP") != null;
                        double advertFullHeight = advertView.getHeight();
                        double videoFullHeight = videoView.getHeight();
                        // A view counts as on screen only when its local visible rect lies within
                        // 0 and its full height.
                        boolean isAdInScreen = advertScreenRect.top >= 0 && advertScreenRect.bottom >= 0
                                && advertScreenRect.top <= advertFullHeight && advertScreenRect.bottom <= advertFullHeight;
                        boolean isVideoInScreen = videoScreenRect.top >= 0 && videoScreenRect.bottom >= 0
                                && videoScreenRect.top <= videoFullHeight && videoScreenRect.bottom <= videoFullHeight;
                        boolean isVisible = false;
                        if (isAdInScreen) {
                            int advertScreenHeight = Math.abs(advertScreenRect.bottom - advertScreenRect.top);
                            // With the advert at the top and the video on top, the bottom bar's
                            // height is taken into account unless the bar is hidden; a visible
                            // video's height is added. Any lookup failure keeps the plain visible
                            // height.
                            if (advertScreenRect.top == 0 && isVideoOnTop) {
                                try {
                                    View bottomBars = ((Activity) this._context).findViewById(R.id.bottomBars);
                                    OnccBottomBarsBehavior behavior = (OnccBottomBarsBehavior) ((CoordinatorLayout.LayoutParams) bottomBars.getLayoutParams()).getBehavior();
                                    if (behavior != null && behavior.isHidden()) {
                                        advertScreenHeight = Math.abs(advertScreenRect.bottom - advertScreenRect.top);
                                    } else if (isVideoInScreen) {
                                        advertScreenHeight = Math.abs(advertScreenRect.bottom - advertScreenRect.top
                                                + (videoScreenRect.bottom - videoScreenRect.top) - bottomBars.getHeight());
                                    } else {
                                        advertScreenHeight = Math.abs(advertScreenRect.bottom - advertScreenRect.top - bottomBars.getHeight());
                                    }
                                } catch (Exception ignore) {
                                }
                            }
                            // 可見高度超過一半才當作可見
                            isVisible = ((int) Math.min(100.0d, advertScreenHeight / advertFullHeight * 100.0d)) > 50;
                        }
                        if (this._advertManager != null) {
                            Items items = (Items) this.items;
                            if (items != null) {
                                // The map key is the integer after the first colon in the row's
                                // advert ID; rows that aren't AdvertListItem throw and are caught
                                // below.
                                ar.put(StringManager.optInt(((AdvertListItem) items.get(firstVisibleItem + i)).getAdId().split(":")[1]), isVisible);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // The controller receives the map built so far after each child that has both
                    // tagged views.
                    this._advertManager.setVisible30Percent(ar);
                }
            }
        }
    }

    /**
     * Also called by loadAdvert before each new load.
     */
    public void releaseAdvert() {
        clearAdvertItems();
        if (this._advertManager != null) {
            this._advertManager.release();
        }
        notifyDataSetChanged();
    }

    public void onPause() {
        if (this._advertManager != null) {
            this._advertManager.onPause();
        }
    }

    public void onResume(RecyclerView rv, RecyclerView.OnScrollListener onScrollListener) {
        if (this._advertManager != null) {
            this._advertManager.onResume();
        }
        // Replays a drag, a zero scroll and an idle state so scroll-driven logic reruns on resume
        // without user input.
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_DRAGGING);
            onScrollListener.onScrolled(rv, 0, 0);
            onScrollListener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    public void onRefresh() {
        if(advertListItemRevampProvider != null){
            advertListItemRevampProvider.onRefresh();
        }
    }
}
