/*
 * An abstract base for pages shown inside a pager. It follows the page's visibility through
 * setUserVisibleHint and the resume/pause callbacks. While a page is visible, it registers its
 * main scrollable view with a BaseActivity so a back-to-top action can reach it, and it owns a
 * FloatingAdController that is rebuilt or released as visibility changes. It also collects news
 * items by article id and passes those that carry video to NewsListVideoViewCountManager to fetch
 * view counts. The caller's listener is called back on the early exits, on an exception, or
 * through the fetch callback. Subclasses supply the menu item, adapter and video map, and
 * implement the back, load-more and refresh callbacks.
 */
package oncc.packages.drawerfragment_bkn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.FloatingAdController;
import oncc.packages.drawerfragment_bkn.importLiveVideo.ImportantLiveInterface;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.NewsListVideoViewCountManager;

public abstract class AddOnLifeCyclePagerSubFragment  extends Fragment implements ImportantLiveInterface {
    private static String TAG = "AddOnLifeCyclePagerSubFragment";

    /**
     * Set by onPause and cleared in onResume only after backCallBack has run, so backCallBack
     * fires once per pause/resume cycle of the visible page.
     */
    protected boolean isPause = false  ;
    /**
     * Mirrors the last setUserVisibleHint value. It gates layout registration, the
     * current-sub-fragment update and floating ad loading.
     */
    public boolean isMidFrag = false ;

    protected boolean isLoadMoreFetch;
    /**
     * Created lazily by addToArticleIdMap and set back to null by clearArticleIdMap. A second item
     * with the same article id replaces the first.
     */
    protected Map<String, NewsListData> articleIdToNewListMap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration needs the view to exist, so it is repeated here for a page that became
        // visible before its view was created.
        if (getActivity() != null && isMidFrag) {
            updateLayoutReference();
        }
    }

    /**
     * The view scroll2Top scrolls first. It is chosen by updateLayoutReference and stays null
     * until that finds a webView, rList or rListDetails.
     */
    protected View enableBack2TopView = null ;
    /**
     * Latched to true the first time onResume sees the tpBack flag. Nothing in this class resets
     * it.
     */
    protected boolean isTPBackToFragment = false ;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isMidFrag = isVisibleToUser ;
        CLog.d(TAG, "AddOnLifeCyclePagerSubFragment setUserVisibleHint: " + isMidFrag);
        if(isMidFrag ){
            CLog.d("back2top", "AddOnLifeCyclePagerSubFragment setUserVisibleHint(.) true");
            // Becoming visible re-registers this page's scroll view and loads its floating ad.
            // Becoming hidden releases the ad, so hidden pages do not keep a live ad controller.
            updateLayoutReference();
            loadFloatingAd();
        }else{
            releaseFloatingAd();
        }
    }
    @Override
    public void onResume() {
        CLog.d("back2top", "AddOnLifeCyclePagerSubFragment onResume()");
        super.onResume();

        // Read before the visible page clears tpBack further down, so the latch sees the flag's
        // value on entry.
        if(AppConstant.AdValues.tpBack ){
            isTPBackToFragment = true ;
        }

        // Example: visible page, paused earlier, tpBack false, so backCallBack runs and isPause
        // resets. If tpBack is true, isPause stays true and the callback waits for a later resume.
        if(isMidFrag && isPause && !AppConstant.AdValues.tpBack){
            backCallBack();
            isPause =false ;
        }

        // Equivalent to "not (tpBack and a controller already exists)". It keeps an existing ad
        // when returning with tpBack set. loadFloatingAd still returns early unless the page is
        // visible.
        if(!AppConstant.AdValues.tpBack || (AppConstant.AdValues.tpBack && floatingAdController == null)) {
            loadFloatingAd();
        }

        if(isMidFrag) {
            // Only the visible page clears the shared flag, so pages that resume while hidden
            // still see it as set.
            AppConstant.AdValues.tpBack = false;
            updateLayoutReference();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true  ;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseFloatingAd();
    }

    protected void updateLayoutReference(){
        CLog.d("back2top", "AddOnLifeCyclePagerSubFragment updateLayoutReference()");
        // Lookup order is webView, rList, then rListDetails. The first id found becomes both the
        // activity's enabled scroll view and enableBack2TopView.
        if(getActivity() instanceof BaseActivity) {
            BaseActivity base = (BaseActivity)getActivity();
            if (getView() != null) {
                CLog.d("back2top", "AddOnLifeCyclePagerSubFragment updateLayoutReference() getView() not null");
                if (getView().findViewById(R.id.webView) != null) {
                    base.setCurrentEnabledScollView(getView().findViewById(R.id.webView));
                    enableBack2TopView = getView().findViewById(R.id.webView);
                } else if (getView().findViewById(R.id.rList) != null) {
                    base.setCurrentEnabledScollView(getView().findViewById(R.id.rList));
                    enableBack2TopView = getView().findViewById(R.id.rList);
                } else if (getView().findViewById(R.id.rListDetails) != null) {
                    base.setCurrentEnabledScollView(getView().findViewById(R.id.rListDetails));
                    enableBack2TopView = getView().findViewById(R.id.rListDetails);
                } else {
                    CLog.d("back2top", "AddOnLifeCyclePagerSubFragment updateLayoutReference() getView() not null, but xxxx");
                }
            }
        }

        // Done even when no scroll view was found, as long as the activity is a BaseActivity and
        // the page is visible.
        if ( getActivity() instanceof BaseActivity && isMidFrag){
            ((BaseActivity) getActivity()).setCrtSubFragment(this);
        }
    }

    /**
     * Scrolls the registered view first, then every known scroll id in the fragment's view and in
     * the activity. This also covers pages whose registered view was never set.
     */
    public void scroll2Top(){
        CLog.d("back2top", getClass().getName() + " scroll2Top(.)");
        if(enableBack2TopView != null) {
            if(enableBack2TopView instanceof RecyclerView) {
                ((RecyclerView) enableBack2TopView).scrollToPosition(0);
            }

            if(enableBack2TopView instanceof CusWebView) {
                ((CusWebView) enableBack2TopView).scrollTo(0, 0);
            }
        }
        // An exception from any lookup or cast is printed, and control still reaches the top menu
        // step below.
        try {
            if (getView() != null) {
                if (getView().findViewById(R.id.rList) != null) ( (RecyclerView) getView().findViewById(R.id.rList)).scrollToPosition(0);
                if (getView().findViewById(R.id.rListDetails) != null) ( (RecyclerView) getView().findViewById(R.id.rListDetails)).scrollToPosition(0);
                if (getView().findViewById(R.id.webView) != null) ( (WebView) getView().findViewById(R.id.webView)).scrollTo(0, 0);
                if (getView().findViewById(R.id.nested_scroll_view) != null) ( (NestedScrollView) getView().findViewById(R.id.nested_scroll_view)).scrollTo(0,0);
            }
            if (getActivity() != null) {
                if (getActivity().findViewById(R.id.rList) != null) ( (RecyclerView) getActivity().findViewById(R.id.rList)).scrollToPosition(0);
                if (getActivity().findViewById(R.id.rListDetails) != null) ( (RecyclerView) getActivity().findViewById(R.id.rListDetails)).scrollToPosition(0);
                if (getActivity().findViewById(R.id.webView) != null) ( (WebView) getActivity().findViewById(R.id.webView)).scrollTo(0, 0);
                if (getActivity().findViewById(R.id.nested_scroll_view) != null) ( (NestedScrollView) getActivity().findViewById(R.id.nested_scroll_view)).scrollTo(0,0) ;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the activity's top menu, not the fragment's, to bring the add-on menu back into
        // view.
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu) ;
        if(topMenu != null){
            topMenu.showAddOnMenu();
        }
    }

    @Override
    public void onImportantLiveCreate() {
        CLog.d(TAG, "onImportantLiveCreate");
    }

    @Override
    public void onImportantLiveClear() {
        CLog.d(TAG, "onImportantLiveClear");
    }

    @Override
    public ViewGroup getImportantLiveContainer() {
        // Default: no container and not shown. Subclasses that display important live content
        // override both.
        return null;
    }

    @Override
    public boolean shouldShowImportantLive() {
        return false;
    }

    /**
     * Does nothing unless the parent is an AbstractFrontPagePagerFragment. The parent then loads
     * the important live player for this page and re-requests the live feed.
     */
    public void loadImportantLive(boolean isVisible) {
        if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            CLog.d(TAG, "loadImportantLive: forceReloadPlayer: " + isVisible);
            ((AbstractFrontPagePagerFragment) getParentFragment()).toLoadImportantLive(this,isVisible);
            ((AbstractFrontPagePagerFragment) getParentFragment()).requestLiveFeedRevamp();
        }
    }
    protected abstract void backCallBack();
    protected abstract void loadMoreCallBack();
    protected abstract void refreshCallBack();


    /**
     * Needs both the fragmentFrame view and a non-null adapter. With the default
     * getNewsListAdapter returning null, this is a no-op.
     */
    protected void addVponObstructionView() {
        if (getActivity() != null && getView() != null) {
            if (getView().findViewById(R.id.fragmentFrame) != null && getNewsListAdapter() != null) {
                getNewsListAdapter().setVponObstructionView(getView().findViewById(R.id.fragmentFrame));
            }
        }
    }

    protected TopMenu.MenuItemData getMenuItem() {
        return null;
    }

    protected NewsListAdapter getNewsListAdapter() {
        return null;
    }

    /**
     * An empty map by default, so fetchNewListVideoViewCount inserts nothing into the manager
     * before fetching.
     */
    protected HashMap<String, VideoHitCount[]> getInsertVideoViewCount() {
        return new HashMap<>();
    }

    protected Map<String, ArticleVideo[]> getYyyyToArticleVideoMap() {
        return null;
    }

    protected void clearArticleIdMap() {
        articleIdToNewListMap = null;
    }

    protected void addToArticleIdMap(NewsListData newsListData) {
        // Items that are null or have an empty article id are skipped and never create the map.
        if (newsListData != null && !TextUtils.isEmpty(newsListData.getArticleId())) {
            if (articleIdToNewListMap == null) {
                articleIdToNewListMap = new HashMap<>();
            }
            articleIdToNewListMap.put(newsListData.getArticleId(), newsListData);
        }
    }

    private Map<String, NewsListData> getArticleIdToNewListMap() {
        return articleIdToNewListMap;
    }

    /**
     * Combines the article map with the subclass's video map. Both may be null here.
     */
    protected ArrayList createNewsListDataThatHasVideo() {
        return AppUtils.createNewsListDataThatHasVideo(getArticleIdToNewListMap(), getYyyyToArticleVideoMap());
    }

    /**
     * The default false makes every fetch run with shouldUpdate true.
     */
    protected boolean isLoadMoreFetch() {
        return false;
    }

    /**
     * Any exception from clearing the shared cache is ignored.
     */
    protected void clearNewListVideoCache() {
        try {
            NewsListVideoViewCountManager.getInstance().clear();
        }
        catch (Exception ex) {

        }
    }

    public interface OnFetchNewListVideoViewListener {
        void onComplete();
    }

    /**
     * Each early exit (counting disabled, no items with video, or an exception) calls the listener
     * directly. Otherwise the listener is passed to fetch as its completion callback.
     */
    protected void fetchNewListVideoViewCount(OnFetchNewListVideoViewListener listener) {
        if (!AppUtils.isAllowNewsVideoViewCount()) {
            notifyListener(listener);
            return;
        }

        try {
            ArrayList arrayList = createNewsListDataThatHasVideo();
            if (!AppUtils.isValidList(arrayList)) {
                notifyListener(listener);
                return;
            }

            boolean shouldUpdate = !isLoadMoreFetch();
            HashMap<String, VideoHitCount[]> insertResult = getInsertVideoViewCount();
            if (insertResult != null) {
                NewsListVideoViewCountManager.getInstance().insertResult(insertResult);
            }
            // The section name sent to fetch is the menu item's frag_name, or "" when the page has
            // no menu item.
            NewsListVideoViewCountManager.getInstance().fetch(getMenuItem() != null ? getMenuItem().frag_name : "", arrayList, () -> notifyListener(listener), shouldUpdate);
        }
        catch (Exception ex) {
            notifyListener(listener);
        }
    }

    protected void notifyListener(OnFetchNewListVideoViewListener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    protected void onUserRefresh() {
        CLog.d("testJ", "onUserRefresh ");
        // A user refresh rebuilds the floating ad through the same checks as a visibility change.
        loadFloatingAd();
    }

    protected FloatingAdController floatingAdController; // 浮動廣告

    private void releaseFloatingAd() {
        if (floatingAdController != null) {
            floatingAdController.release();
        }
    }

    private void loadFloatingAd() {
        if (getActivity() != null && getView() != null && getView().findViewById(R.id.loFloatingAd) != null) {
            if (AppUtils.isFloatingAdMenu(getMenuItem()) && isMidFrag) {
                // The old controller is released before being replaced, so at most one controller
                // per page stays active.
                releaseFloatingAd();
                floatingAdController = new FloatingAdController((ViewGroup) getView().findViewById(R.id.loFloatingAd), AppUtils.nullToEmpty(getMenuItem().frag_adPosKey));
                // Applies the visibility stored by setFloatingAd before loading, so a hide
                // requested earlier still holds for the new ad.
                floatingAdController.setVisibleValue(isFloatingAdVisible);
                floatingAdController.startLoadOpx("list", getMenuItem().frag_floating_ad_zone, getMenuItem().deep_link_subSection);
            }
        }
    }

    /**
     * Starts true. Kept even while no controller exists so the next controller picks it up.
     */
    private boolean isFloatingAdVisible = true;

    protected void setFloatingAd(boolean isVisible) {
        // Repeated calls with the same value do nothing. Only a real change is logged and pushed
        // to the controller.
        if (isFloatingAdVisible != isVisible) {
            CLog.d("testJ", "setFloatingAd " + isVisible);
            isFloatingAdVisible = isVisible;
            if (floatingAdController != null) {
                floatingAdController.refreshVisible(isFloatingAdVisible);
            }
        }
    }
}
