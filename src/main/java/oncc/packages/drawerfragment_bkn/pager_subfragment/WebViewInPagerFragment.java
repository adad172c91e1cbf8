/*
 * Shows the web link of one top-menu item inside a ViewPager page, picking the item from the
 * fragment arguments and setting up a CusWebView with redirect routing, error-text hiding and
 * local player script loading. Loading uses one of two modes chosen by isWebViewNoPreload. The
 * original mode reloads the link on every refresh and every visibility change. The no-preload mode
 * loads only while the page is visible and blanks the view when it is hidden. Analytics and ad
 * loading in the callbacks run only when the pager's current item matches this page's position.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import oncc.packages.R;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.horse.FloatingMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

/**
 * Acts as the SwipeRefreshLayout listener, so a pull-to-refresh goes through onRefresh and the
 * same mode choice as the first load.
 */
public class WebViewInPagerFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener{
    static private final  String TAG = "WebViewInPagerFragment";

    /**
     * Set in onViewCreated and nulled in onDestroyView after destroy(), which is why the refresh
     * paths, clearWebView and scroll2Top check it for null.
     */
    protected CusWebView _wv = null;
    private TextView errorText;
    private TopMenu.MenuItemData _menuItem;
    private TopMenu topMenu;

    /**
     * Copied from the item's frag_webview_link; a null or empty link makes both refresh paths skip
     * loading but still hide the keyboard and collapse the floating menu.
     */
    private String _link = null;
    /**
     * Set to true once the no-preload path has loaded _link. It blocks repeat loads while the page
     * is visible and tells clearWebView there is something to blank. onUserVisibleHint resets it
     * to false each time the page becomes visible, so the link reloads.
     */
    private boolean isLoadUrl = false;

    private String topMenuType;

    private FloatingMenu horseFloatMenu;

    /**
     * Holds the last value passed to setUserVisibleHint; the no-preload path does nothing while it
     * is false, including the onRefresh at the end of onViewCreated.
     */
    private boolean isVisibleUserHint;
    /**
     * When true, isWebViewNoPreload returns false whatever the config says, which forces the
     * always-load mode.
     */
    private boolean isForcePreLoad = false;

    /**
     * Holds the last URL that triggered an Olympic banner reload, so repeated progress callbacks
     * for the same URL load the banner only once.
     */
    private String lastRedirectUrl;

    private TranspageController mTranspageController;

    /**
     * Sets the preload override on a new instance; the caller must still supply the arguments,
     * because onViewCreated and the callbacks read pagerPosition and related keys from
     * getArguments().
     */
    public static WebViewInPagerFragment newInstance(boolean isForcePreLoad){
        WebViewInPagerFragment  wvf  =  new WebViewInPagerFragment();
        wvf. setForcePreLoad(isForcePreLoad);
        return wvf;
    }

    public  WebViewInPagerFragment(){
        super();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        return inflater.inflate(R.layout.fragment_webview_in_pager,container,false);
    }

    protected BannerController mBannerController;
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(_wv != null){
            _wv.destroy();
            _wv = null;
        }

        if (mTranspageController != null) {
            mTranspageController.release();
            mTranspageController = null;
        }
        if (mBannerController != null){
            mBannerController.release();
            mBannerController = null;
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        if(null != horseFloatMenu){
            horseFloatMenu.dismissExtendMenu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(null != horseFloatMenu){
            horseFloatMenu.dismissExtendMenu();
        }
    }



    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        _wv = view.findViewById(R.id.webview);
        errorText = view.findViewById(R.id.errorText);
        // For float-menu pages the float index, not the pager position, picks the menu item;
        // add-on pages look up the add-on list by pager position.
        int mPagerPosition = this.getArguments().getInt("pagerPosition");
        int mFloatMenuIndex = this.getArguments().getInt("float-menu-index");
        topMenu = getActivity().findViewById(R.id.topMenu);
        boolean isAddOn = this.getArguments().getBoolean("isAddon", false);
        topMenuType = this.getArguments().getString("topMenuType", "");
        if (isAddOn) {
            _menuItem = topMenu.getMenuItemAddOn(mPagerPosition);
        }else if (topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())){
            _menuItem = topMenu.getMenuItemData(mFloatMenuIndex, topMenuType);
        } else {
            _menuItem = topMenu.getMenuItemData(mPagerPosition, topMenuType);
        }

        // Float-menu pages call display(2, index); items whose titlebar and tabbar sections are
        // both onbkn_racing call display(0, -1). Otherwise horseFloatMenu stays null, and every
        // use of it checks for that.
        if(topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())){
            horseFloatMenu = view.findViewById(R.id.floatingMenu);
            horseFloatMenu.display(2 ,mFloatMenuIndex);
            horseFloatMenu.setFloatMenuObserver(topMenu.getFloatMenuObserver());
        } else if("onbkn_racing".equalsIgnoreCase(_menuItem.titlebar_section) &&
                "onbkn_racing".equalsIgnoreCase(_menuItem.tabbar_section)
        ){
            horseFloatMenu = view.findViewById(R.id.floatingMenu);
            horseFloatMenu.display(0 ,-1);
            horseFloatMenu.setFloatMenuObserver(topMenu.getFloatMenuObserver());
        }


        _link = _menuItem.frag_webview_link;

        // Returning false lets the web view still handle the touch; the listener only collapses
        // the floating menu first.
        _wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(null != horseFloatMenu){
                    horseFloatMenu.dismissExtendMenu();
                }
                return false;
            }
        });

        WebViewHelper.setWebViewSetting(_wv);

        _wv.setCanScrollHor(true);

        // Each progress update checks whether an Olympic page has reached a banner-refresh URL.
        _wv.setWebChromeClient(new WebViewHelper.CusWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loadBannerForOlympic2024(view);
            }
        });

        _wv.setWebViewClient(new WebViewHelper.CusWebViewClient() {
            @Override
            public boolean handleUrlRedirect(WebView view, String url) {

                if (AppUtils.isOlympic2024(_menuItem)) {
                    return App.getInstance().handleOlympicUrl(getActivity(), url, true);
                } else {
                    return App.getInstance().handleNormalUrlRedirect(getActivity(), url, true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                errorText.setVisibility(View.GONE);//每次Page開啟，都先將錯誤訊息隱藏
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest resourceRequest, WebResourceError resourceError) {
                super.onReceivedError(webView, resourceRequest, resourceError);
                CLog.d(TAG,"onReceivedError: " + resourceRequest.getUrl());
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                CLog.d(TAG,"onReceivedError: " + failingUrl);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, the local player script is loaded into _wv.
                super.onPageFinished(view, url);

                App.getInstance().loadLocalPlayerJs(_wv);
            }
        });

        /** add on menu */
        if (topMenu != null) {
            topMenu.addAddOnScrollListener(_wv);
        }

        //Entered item page.
        if (isMidFrag && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setCurrentEnabledScollView(_wv);
        }



        // Starts the first load; in no-preload mode it loads only if setUserVisibleHint(true) has
        // already arrived.
        onRefresh();
    }

    // swipe refresh
    @Override
    public void onRefresh() {
        // The mode is read again on each call, so a config change takes effect at the next
        // refresh; exceptions from either path are discarded.
        try{
            if (isWebViewNoPreload()) {
                onRefreshNoPreload();
            } else {
                onRefreshOriginal();
            }
        }catch (Exception e){

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is stored before the try, so it stays current even if onUserVisibleHint throws.
        super.setUserVisibleHint(isVisibleToUser);
        isVisibleUserHint = isVisibleToUser;
        try{
            onUserVisibleHint(isVisibleToUser);
        }catch (Exception e){

        }
    }


    /**
     *
     * banner控制流程
     * */
    public void startPageLoadAds(){
        // Loads the bottom banner and the transpage only when this fragment is the pager's current
        // item. For float-menu pages the compared position is float-menu-index, which defaults to
        // -1, so a missing key never matches a real item (0 or above).
        ViewPager mViewPager = getActivity().findViewById(R.id.vpager);
        int mPagerPosition = this.getArguments().getInt("pagerPosition");
        if(topMenuType != null && topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name()) && (getArguments() != null)){
            mPagerPosition = getArguments().getInt("float-menu-index",-1);
        }
        if( mViewPager.getCurrentItem() == mPagerPosition){
            loadBottomBanner();
            loadTranspage();
        }
    }



    /*
     * 載入底部橫額廣告
     */
    public void loadBottomBanner(){
        // The banner controller is built once, against the activity's bannerLayer and the item's
        // ad position key; later calls reuse it after clearing its web view without destroying it.
        if(mBannerController == null){
            LinearLayout mLayout = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(
                    getActivity(),
                    mLayout,
                    _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("chris","bottom "+_menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list",
                _menuItem.frag_bannerzone,
                "");



    }

    public void loadTranspage() {
        // Created lazily and then kept; each call restarts loading with the zone returned by
        // getTranspageZoneIfIsOpened.
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(),_menuItem.frag_adPosKey);
        }
        CLog.d("chris","transpage "+_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list",
                App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone),
                "");
    }


    /**
     * When this page is current, it logs the main-screen view and adds the load_more1 event if
     * ga_needRefresh equals "true", ignoring case. It then reloads only the bottom banner, not the
     * transpage, and selects the item's titlebar section on the CusToolbar.
     */
    @Override
    protected void backCallBack(){
        ViewPager mViewPager = getActivity().findViewById(R.id.vpager);
        int mPagerPosition = this.getArguments().getInt("pagerPosition");
        if(topMenuType != null && topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name()) && (getArguments() != null)){
            mPagerPosition = getArguments().getInt("float-menu-index",-1);
        }
        if( mViewPager.getCurrentItem() == mPagerPosition){
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content+"_\u4e3b\u9801",
                    "\u4e3b\u9801",
                    "Finish loading",null,null);

            if(_menuItem.ga_needRefresh.equalsIgnoreCase("true")){
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content+"_\u4e3b\u9801\u5ef6\u4f381",
                        "\u4e3b\u9801\u5ef6\u4f381",
                        "Finish loading",null,null);
            }
            loadBottomBanner();
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section,false);
        }

    }
    @Override
    protected void refreshCallBack(){

        ViewPager mViewPager = getActivity().findViewById(R.id.vpager);
        int mPagerPosition = this.getArguments().getInt("pagerPosition");
        CLog.d("log-debug","WebViewInPagerFragment.refreshCallBack() pagerPosition > "+mPagerPosition);
        if(topMenuType != null && topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())){
            // Bundle.getInt returns 0 when float-menu-index is absent, so such a page is compared
            // against item 0.
            mPagerPosition = getArguments().getInt("float-menu-index");
        }
        CLog.d("log-debug","WebViewInPagerFragment.refreshCallBack() vp.getCurrentItem() > "+mViewPager.getCurrentItem());
        CLog.d("log-debug","WebViewInPagerFragment.refreshCallBack() pagerPosition > "+mPagerPosition);
        // Does the same logging as backCallBack, then runs startPageLoadAds, which repeats the
        // current-item check and also loads the transpage.
        if( mViewPager.getCurrentItem() == mPagerPosition){
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content+"_\u4e3b\u9801",
                    "\u4e3b\u9801",
                    "Finish loading",null,null);

            if(_menuItem.ga_needRefresh.equalsIgnoreCase("true")){
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content+"_\u4e3b\u9801\u5ef6\u4f381",
                        "\u4e3b\u9801\u5ef6\u4f381",
                        "Finish loading",null,null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack(){
        GaHandler.gaLogEventOnly(getActivity(),
                _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content+"_\u4e3b\u9801\u5ef6\u4f38",
                "\u4e3b\u9801\u5ef6\u4f38",
                "Finish loading",null,null);

    }

    @Override
    public void scroll2Top() {
        // Scrolling is re-enabled before jumping to the top, and the add-on menu is shown again.
        super.scroll2Top();
        if (_wv != null) {
            _wv.setScrollEnable(true);
            _wv.scrollTo(0 , 0);
        }

        if (topMenu != null) {
            topMenu.showAddOnMenu();
        }

    }

    /**
     * Only blanks a view that the no-preload path has loaded: it clears the back history and the
     * cache, including disk files, and then loads about:blank. isLoadUrl is left true until
     * onUserVisibleHint resets it.
     */
    void clearWebView(){
        if(null != _wv){
            if(isLoadUrl){
                _wv.clearHistory();
                _wv.clearCache(true);
                _wv.loadUrl("about:blank");
            }
        }
    }
    /// refresh orgonar
    void onRefreshOriginal(){

        // Reloads _link on every call and ends with refreshCallBack, so logging and ads follow
        // each reload whenever this page is current.
        if(null != _wv){
            if(null != _link && !_link.isEmpty()){
                _wv.loadUrl(_link);
                _wv.scrollTo( 0 , 0 );
            }
        }

        App.getInstance().hideKeyboard(getActivity());
        if(null != horseFloatMenu){
            horseFloatMenu.dismissExtendMenu();
        }
        refreshCallBack();
    }

    /**
     * Acts only while the page is visible. Because of the isLoadUrl check, repeat calls such as a
     * swipe refresh skip reloading until the flag is reset. Unlike the original path, it never
     * calls refreshCallBack.
     */
    void onRefreshNoPreload(){
        if (isVisibleUserHint) {
            if(null != _wv){
                if(null != _link && !_link.isEmpty()){
                    if (!isLoadUrl) {
                        isLoadUrl = true;
                        _wv.loadUrl(_link);
                        _wv.scrollTo(0, 0);
                    }
                }
            }

            App.getInstance().hideKeyboard(getActivity());
            if(null != horseFloatMenu){
                horseFloatMenu.dismissExtendMenu();
            }
        }
    }

    void onUserVisibleHint(boolean isVisibleToUser){
        // Example in no-preload mode: becoming visible sets isLoadUrl to false, onRefresh loads
        // _link and sets it to true, then refreshCallBack logs and loads ads. Becoming hidden
        // blanks the view. Hints that arrive before the view exists do nothing here.
        if (isVisibleToUser) {
            if (getActivity() != null && getView() != null) {
                //Entered item page.
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setCurrentEnabledScollView(_wv);
                }

                if (isWebViewNoPreload()) {
                    isLoadUrl = false;
                    onRefresh();
                }

                refreshCallBack();
            }
        }else{
            if (isWebViewNoPreload()) {
                clearWebView();
            }else{
                // In the original mode, hiding the page reloads _link; the refreshCallBack inside
                // that reload acts only if the pager already shows this page.
                if ((getView() != null) && (getActivity() != null)){
                    onRefresh();
                }
            }
        }
    }


    /**
     * Returns the news config's no-preload flag, or false when preload is forced or the config or
     * its news section is missing.
     */
    boolean isWebViewNoPreload() {
        if (!isForcePreLoad && BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isWebViewNoPreload();
        }
        return false;
    }

    public void setForcePreLoad(boolean isForcePreLoad) {
        this.isForcePreLoad = isForcePreLoad;
    }


    /**
     * Example: progress events at 30, 70 and 100 for the same URL containing action=refreshbanner
     * load the banner once, because lastRedirectUrl matches after the first; a different
     * refreshbanner URL loads it again.
     */
    void loadBannerForOlympic2024(WebView webView){
        if(AppUtils.isOlympic2024(_menuItem) &&
                webView != null &&
                !TextUtils.isEmpty(webView.getUrl()) &&
                webView.getUrl().contains("action=refreshbanner")){
            String currentUrl = webView.getUrl();
            if (TextUtils.isEmpty(lastRedirectUrl) || !lastRedirectUrl.equals(currentUrl)) {
                lastRedirectUrl = currentUrl;
                loadBottomBanner();
            }
        }
    }

    @Override
    protected TopMenu.MenuItemData getMenuItem() {
        return _menuItem;
    }


}
