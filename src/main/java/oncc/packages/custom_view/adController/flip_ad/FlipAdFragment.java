/*
 * A pager page that shows a full-page flip ad and moves on if no ad response comes. Ads load once
 * per visible period, either from setUserVisibleHint or from init when the view is created while
 * already visible; adIsLoaded guards against loading twice. loadFlipAd clears the old ad, starts a
 * 2-second timer that calls PageChangedManager.toNextPage, then requests OpenX; opxHasResponse
 * from FlipAdController cancels the timer. While the page is shown, the activity's top banner and
 * bottom bars are collapsed and their BannerControllers are cleared. Hiding the page restores
 * those bars, releases the flip controller, resets adIsLoaded and cancels the timer.
 */
package oncc.packages.custom_view.adController.flip_ad;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import oncc.packages.R;
import oncc.packages.common.NightModeFragmentManager;
import oncc.packages.common.PageChangedManager;
import oncc.packages.common.StringManager;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.instance.TopMenuConfigIns;

import org.json.JSONObject;

public class FlipAdFragment extends AddOnLifeCyclePagerSubFragment implements NightModeFragmentManager.NightModeFragmentInterface,FlipAdController.OpxHasResponseListener
{


    private ViewGroup rootView;
    private ViewGroup flipAdContainer;
    private ViewGroup topBannerLayer;
    private ViewGroup bannerLayer;
    private BannerController topController;
    private BannerController bottomController;

    private TopMenu.MenuItemData menuData;
    private boolean isVisibleToUser = false;
    private boolean adIsLoaded = false;

    private FlipAdController flipAdController;
    private PageChangedManager pageChangedManager;

    private Handler handler;
    private Runnable nextPageRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so the night-mode manager can call
        // setNightModeBackGround only while the view exists.
        NightModeFragmentManager.getInstance().registerFragment(this);
        return inflater.inflate(R.layout.flip_ad, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The timer is cancelled first so that a pending toNextPage cannot fire after the view is
        // gone.
        clearTimeout();
        flipAdController.release();
        topController.release();
        bottomController.release();
        NightModeFragmentManager.getInstance().unRegisterFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(this.flipAdController != null){
            this.flipAdController.resume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept for init, which runs the first load itself if the page was already visible when the
        // view was created.
        this.isVisibleToUser = isVisibleToUser;

        if (isVisibleToUser) {
            updateToolbar();
            setNightModeBackGround();
            setActivityLayoutsVisible(false);
            // Repeated visible hints do not reload; only a hide, which resets the flag, allows the
            // next load.
            if(!adIsLoaded){
                adIsLoaded = true;
                loadAds();
            }
        }else{
            setActivityLayoutsVisible(true);
            adIsLoaded = false;
            if(this.flipAdController != null){
                this.flipAdController.release();
            }
            clearTimeout();
        }
    }
    public void setActivityLayoutsVisible(boolean visible) {
        // Both ids belong to the activity. A height of 0 collapses each view, and WRAP_CONTENT
        // restores it.
        int[] elementId = {R.id.topbannerLayer, R.id.bottomBars};
        for (int i=0; i<elementId.length; i++) {
            int id = elementId[i];
            try {
                if (getActivity() != null) {
                    View containerLayer = getActivity().findViewById(id);
                    ViewGroup.LayoutParams params = containerLayer.getLayoutParams();
                    params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                    // requestLayout is needed because the params object is changed in place
                    // without setLayoutParams.
                    containerLayer.requestLayout();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //========================================================================================================================================
    //  Class method
    //========================================================================================================================================

    public void init(){
        menuData = getMenuData();

        if(isVisibleToUser){
            updateToolbar();
        }

        // The hosting activity must implement PageChangedManager, or this cast throws.
        pageChangedManager= (PageChangedManager)this.getActivity();

        handler = new Handler();
        nextPageRunnable = new Runnable() {
            @Override
            public void run() {
                if(pageChangedManager != null){
                    pageChangedManager.toNextPage();
                }
            }
        };


        rootView = getView().findViewById(R.id.rootView);
        flipAdContainer = getView().findViewById(R.id.flipAdContainer);
        topBannerLayer = getActivity().findViewById(R.id.topbannerLayer);
        bannerLayer = getActivity().findViewById(R.id.bannerLayer);

        // A null menuData gives an empty _from, which in getAdPosString gets the country prefix.
        flipAdController = new FlipAdController(this.flipAdContainer,(menuData == null)? "": menuData.frag_adPosKey,pageChangedManager,this);
        topController = new BannerController(getActivity(), (LinearLayout)topBannerLayer, "");
        bottomController = new BannerController(getActivity(), (LinearLayout)bannerLayer, "");
        setNightModeBackGround();



        if (isVisibleToUser && !adIsLoaded) {
            adIsLoaded = true;
            loadAds();
        }


    }

    public TopMenu.MenuItemData getMenuData(){
        Bundle bundle = getArguments();
        // Missing arguments fall back to menu key "BknHkT" and an empty page id and menu type.
        String menuKey = bundle.getString("menuKey", "BknHkT");
        String pageid = bundle.getString("pageId","");
        String menuType = bundle.getString("topMenuType","");
        JSONObject jsonObject = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
        TopMenu topMenu = new TopMenu(getActivity());
        topMenu.setData(jsonObject,true,true,true);

        int sectionIdx = topMenu.getSectionItemIdx(StringManager.optInt(pageid),menuType);
        return topMenu.getMenuItemData(sectionIdx,menuType);
    }

    public void loadAds(){
        // Posted so the loads run after the current message. Any exception is swallowed, and a
        // failure in loadFlipAd also skips both banner steps.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadFlipAd();
                    loadTopBanner();
                    loadBottomBanner();
                } catch (Exception ex) { }
            }
        });
    }

    public void loadFlipAd(){
        // The previous ad is cleared before the timer starts, so a stale ad is never shown while
        // the new request is pending.
        this.flipAdController.cleanWebViewWithoutDestroy();
        startTimeout();
        flipAdController.startLoadOpx("content","3411","");
    }
    public void startTimeout(){
        // Clearing first keeps at most one runnable pending.
        clearTimeout();
        // If no OpenX response reaches opxHasResponse within 2000 ms, the pager advances.
        handler.postDelayed(nextPageRunnable,2000);
    }
    public void clearTimeout(){
        if(handler != null){
            if(nextPageRunnable != null){
                handler.removeCallbacks(nextPageRunnable);
            }
        }
    }
    @Override
    public void opxHasResponse() {
        this.clearTimeout();
    }
    public void loadTopBanner(){
        // Nothing is loaded here: the top banner is only cleared and released, so it stays empty
        // beside the flip ad. The bottom banner below is handled the same way.
        this.topController.cleanWebViewWithoutDestroy();
        this.topController.release();
    }
    public void loadBottomBanner(){
        this.bottomController.cleanWebViewWithoutDestroy();
        this.bottomController.release();
    }

    @Override
    public void setNightModeBackGround() {
        try {
            // A null menuData or section code throws and is caught, which leaves the background
            // unchanged.
            String sectionCode = menuData.frag_sectionCode;
            boolean isNightMode = false;
            if (NightMode.get_ins().getNightMode()) {
                // only these sections use the dark background in night mode
                isNightMode = sectionCode.replaceAll("\\D","").matches("832|5411|4411");
            }
            // For example, section code "s5411" reduces to "5411" and gets black in night mode.
            // The match must cover the whole string, so "54110" stays white.
            rootView.setBackgroundColor(isNightMode ? Color.BLACK : Color.WHITE);
            // The activity's pager container is set to white with no padding in every mode.
            View container = getActivity().findViewById(R.id.pagerContainer);
            container.setBackgroundColor(Color.WHITE);
            container.setPadding(0,0,0,0);
            container.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //========================================================================================================================================
    //  AddOnLifeCyclePagerSubFragment method
    //========================================================================================================================================

    @Override
    protected void refreshCallBack() {

    }

    @Override
    protected void loadMoreCallBack() {

    }

    @Override
    protected void backCallBack() {
        try {
            if(isVisibleToUser){
                updateToolbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateToolbar()
    {
        try {
            CusToolbar topToolbar = getActivity().findViewById(R.id.custoolbar);
            // Menu data is rebuilt from the arguments and the config on every call, rather than
            // reusing the menuData field.
            if (getActivity() != null){
                topToolbar.select(getMenuData().titlebar_section, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
