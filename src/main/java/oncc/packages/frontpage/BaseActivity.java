/*
 * Hosts the chrome that front-page style activities share: toolbar, side drawer, bottom tab bar,
 * banner layer, and the floating back-to-top and search buttons. It swaps the main fragment in
 * R.id.content from a section id plus a "::"-separated action string. switchSection parses the
 * action and either starts an external intent or commits a fragment. It then uses per-branch flags
 * to drive toolbar and drawer selection, bottom bar visibility, toolbar scroll flags and banner
 * height, and ends with reset to re-expand the app bar and show the bottom bars. Subclasses must
 * call setContentView so the shared views are found and a layout listener keeps the content's
 * bottom padding in step with the banner. The enableFragmentTransaction flag gates the
 * child-fragment and gallery transactions, and the lifecycle callbacks toggle it.
 */
package oncc.packages.frontpage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import oncc.packages.R;
import oncc.packages.common.ViewVisibilityMonitor;
import oncc.packages.core.App;
import oncc.packages.core.NewsListAdapterController;
import oncc.packages.core.NightMode;
import oncc.packages.custom_behavior.CustomAppBarLayoutBehavior;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.custom_view.DrawerList;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.hit_count_list.HitCountListOptionView;
import oncc.packages.drawerfragment_bkn.AbstractFrontPagePagerFragment;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.BknPagerFragment;
import oncc.packages.drawerfragment_bkn.FloatMenuPagerFragment;
import oncc.packages.drawerfragment_bkn.OdnPagerFragment;
import oncc.packages.drawerfragment_bkn.OdnPagerSectionCheckedFragment;
import oncc.packages.drawerfragment_bkn.OntvPagerFragment;
import oncc.packages.drawerfragment_bkn.SecondBknPagerFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.GalleryFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.drawerfragment_collection.NewsCollectionPagerFragment;
import oncc.packages.drawerfragment_hit_count.HitCountPagerFragment;
import oncc.packages.drawerfragment_luxury.LuxuryFragment;
import oncc.packages.drawerfragment_mark_six.MarkSixPagerFragment;
import oncc.packages.drawerfragment_mystery.fragment.MySteryPagerFragment;
import oncc.packages.drawerfragment_pushlist.PushListPagerFragment;
import oncc.packages.drawerfragment_search.fragment.FullSearchMainFragment;
import oncc.packages.drawerfragment_setting.AdvSettingFragment;
import oncc.packages.drawerfragment_setting.ReportSettingFragment;
import oncc.packages.drawerfragment_setting.SettingFragment;
import oncc.packages.drawerfragment_traffic.TrafficPagerFragment;
import oncc.packages.drawerfragment_weather.WeatherPagerFragment;
import oncc.packages.drawerfragment_webview.WebViewFragment;
import oncc.packages.epaper.EPaperMainFragment;
import oncc.packages.google_analytics.GaBooster;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.DrawerConfig;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.log.CLog;
import oncc.packages.sticker.StickerMainFragment;

/**
 * The activity registers itself as the single listener for drawer, toolbar, tab bar,
 * behavior-reset, section-switch and floating-button visibility callbacks, so every one of those
 * inputs ends in switchSection, reset, scroll2Top or a navigation call. Subclass layouts supply
 * the view ids looked up below.
 */
public abstract class BaseActivity extends AppTrackerActivity implements DrawerList.OnDrawerItemClickListener, CusToolbar.OnButtonClickListener, BottomTabBar.OnTabItemClickListener, BehaviorResetListener, SectionSwitchListener, ViewVisibilityMonitor.Listener {
    private static final String TAG = "BaseActivity";
    /**
     * Boolean extra set to true only when a non-front-page activity relaunches FrontPageActivity
     * from the floating search button.
     */
    public static final String INTENT_EXTRA_GO_TO_FULL_SEARCH = "INTENT_EXTRA_GO_TO_FULL_SEARCH";
    /**
     * Boolean extra that setBundleIfFromLiveMarquee copies into the pager fragment arguments and
     * then strips from the intent, so it is forwarded to at most one switch.
     */
    public static final String INTENT_FROM_LIVE_MARQUEE = "INTENT_FROM_LIVE_MARQUEE";
    /**
     * Carries isCurrentODN() of the launching activity when the search button relaunches
     * FrontPageActivity, so the search section can follow the section the user came from.
     */
    public static final String INTENT_EXTRA_FROM_FINISH_ACTIVITY_ODN_BTN = "INTENT_EXTRA_FROM_FINISH_ACTIVITY_ODN_BTN";
    public static final String INTENT_FRAGMENT_ACTION = "INTENT_FRAGMENT_ACTION";
    /**
     * The fragment most recently committed to R.id.content by switchSection. scroll2Top, onResume
     * and onPause act on this reference, while isCurrentODN asks the fragment manager instead.
     */
    private Fragment fragment;
    protected DrawerLayout _drawerLayout;
    protected DrawerList _drawerList;
    protected CusToolbar _toolbar;
    protected BottomTabBar _bottomTabBar;
    protected LinearLayout _bannerLayer;
    protected ImageView back2TopBtn;
    /**
     * True only between onResume and onPause; exposed through isOnFront.
     */
    private boolean _isOnFront = false;
    /**
     * Consumed once. When it is set and liveVideoPushId is non-empty, the next switchSection adds
     * the id as "live_video_pid" and clears both fields.
     */
    protected boolean isPushLiveVideo = false;
    protected String liveVideoPushId = "";

    /**
     * Created once in setContentView and registered on the banner layer's observer; onDestroy
     * removes this same instance, which is why it is stored in a field.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener _globalListener;

    //Runnable for back 2 top
    protected Runnable back2TopRunnable;

    //sub fragment for scroll 2 top
    protected Fragment crtSubFragment = null;
    //sub fragment scroll view for scroll 2 top
    protected View crtEnabledScollView = null;

    /**
     * Null until setBack2TopButton runs, which is why scroll2Top and the hide runnable check it
     * before use.
     */
    protected ViewVisibilityMonitor viewVisibilityMonitor;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity.
     */
    protected Handler back2TopHandler = new Handler();

    /**
     * Cleared on every switchSection; fragments set it through setShowingDatePickerFragment.
     */
    protected boolean isShowingDatePickerFragment = false;
    /**
     * Read when choosing the search section in switchSection and cleared right after that branch
     * uses it.
     */
    public boolean isFromFinishActivityOdnBtn;

    /**
     * The floating button layout found by setBack2TopButton, or null when the layout lacks
     * btnFloating.
     */
    public View mBtnFloating;
    /**
     * Set by the search branch of switchSection so that the reset call at the end of that switch
     * skips expanding the app bar; reset clears it again, so only that one reset is affected.
     */
    boolean mIsSwitchToSearch = false;

    /**
     * Chosen per target in switchSection; the global layout listener reads it only when the ad
     * config allows banner height changes on layout.
     */
    boolean bannerIsVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The class name and hash code let this log line be paired with the matching one in
        // onDestroy for the same instance.
        CLog.d(TAG, "onCreate: " + this.getClass().getSimpleName() + ", " + this.hashCode());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        _bannerLayer = findViewById(R.id.bannerLayer);

        _toolbar = findViewById(R.id.custoolbar);
        if (_toolbar != null) _toolbar.setOnButtonClickListener(this);
        _bottomTabBar = findViewById(R.id.bottomTabBar);
        if (_bottomTabBar != null) _bottomTabBar.setOnTabItemClickListener(this);

        _drawerLayout = findViewById(R.id.drawer_layout);
        if (_drawerLayout != null) {
            // Only the opened callback does work: it refreshes the drawer's login state each time
            // the drawer finishes opening.
            _drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (_drawerList != null) _drawerList.checkLoginStatus();
                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
        _drawerList = findViewById(R.id.drawerlist);
        if (_drawerList != null) _drawerList.setOnDrawerItemClickListener(this);

        // The guard means a second setContentView call registers the same listener instance rather
        // than a new one, so the single remove in onDestroy can detach it.
        if (_globalListener == null) {//to avoid leaking memory
            _globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after every layout pass. The banner height is taken from the
                    // normalbanner child when it exists, else from the whole banner layer.
                    View content = findViewById(R.id.content);
                    int bannerLayerHeight = _bannerLayer.getHeight();
                    View mNormalBanner = _bannerLayer.findViewById(R.id.normalbanner);
                    if (mNormalBanner != null) {
                        bannerLayerHeight = mNormalBanner.getHeight();
                    }
                    if (content != null) {
                        try {
                            int _bannerLayerHeight, _containerPaddingHeight;
                            boolean isAllowBannerHeightChangeOnGlobalLayout = isAllowBannerHeightChangeOnGlobalLayout();

                            // Example: config allows changes and bannerIsVisible is false gives
                            // layer height 0 and content padding 0. In every other case the layer
                            // wraps its content and the content gets bottom padding equal to the
                            // measured banner, e.g. a 150 px banner gives 150 px padding.
                            _bannerLayerHeight =
                                    isAllowBannerHeightChangeOnGlobalLayout && !bannerIsVisible ?
                                            0
                                            : ViewGroup.LayoutParams.WRAP_CONTENT;

                            _containerPaddingHeight =
                                    isAllowBannerHeightChangeOnGlobalLayout && !bannerIsVisible ?
                                            0 : bannerLayerHeight;

                            _bannerLayer.getLayoutParams().height = _bannerLayerHeight;

                            content.setPadding(0, 0, 0, _containerPaddingHeight);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }

        // Registration only happens when the layout has a banner layer, which is also the
        // precondition for the listener's unchecked _bannerLayer calls.
        if (_bannerLayer != null) {
            _bannerLayer.getViewTreeObserver().addOnGlobalLayoutListener(_globalListener);
        }
    }

    /**
     * Pager sub fragments report themselves here so scroll2Top can reach them; only
     * AddOnLifeCyclePagerSubFragment instances are acted on.
     */
    public void setCrtSubFragment(Fragment fragment) {
        this.crtSubFragment = fragment;
    }

    /**
     * Holds a RecyclerView or CusWebView that scroll2Top resets directly; views of other types are
     * ignored there.
     */
    public void setCurrentEnabledScollView(View view) {
        this.crtEnabledScollView = view;
    }

    @Override
    public void menuClick() {
    }

    /**
     * The order is reset first (expand the app bar, show the bottom bars), then scroll the main
     * and sub fragments, then the registered scroll view, then views found by fixed ids, and
     * finally restore overlays. Each stage sits in its own try so a failure in one does not stop
     * the rest.
     */
    protected void scroll2Top() {
        //always go to top
        reset();

        //if it has pagerfragment
        try {
            // The registered sub fragment is scrolled only when the main fragment is a pager
            // fragment; for any other main fragment it is left alone.
            if (fragment != null)
                if (fragment instanceof AbstractFrontPagePagerFragment) {
                    ((AbstractFrontPagePagerFragment) fragment).scroll2Top();
                    if (crtSubFragment != null) {
                        if (crtSubFragment instanceof AddOnLifeCyclePagerSubFragment) {
                            CLog.d("back2top", "BaseActivity scroll2Top() crtSubFragment is " + crtSubFragment.getClass().getName());
                            ((AddOnLifeCyclePagerSubFragment) crtSubFragment).scroll2Top();
                        }
                    }
                }
            if (fragment != null && fragment instanceof StickerMainFragment) {
                ((StickerMainFragment) fragment).scroll2Top();
            }
            if (fragment != null && fragment instanceof EPaperMainFragment) {
                ((EPaperMainFragment) fragment).scroll2Top();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //when the pager fragment is the FragmentLifeCycle abstract fragment
        if (crtEnabledScollView != null) {
            if (crtEnabledScollView instanceof RecyclerView) {
                try {
                    RecyclerView recyclerView;
                    recyclerView = (RecyclerView) crtEnabledScollView;
                    if (recyclerView != null) recyclerView.scrollToPosition(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (crtEnabledScollView instanceof CusWebView) {
                try {
                    CusWebView webView;
                    webView = (CusWebView) crtEnabledScollView;
                    if (webView != null) webView.scrollTo(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Fixed ids cover layouts such as detail and search screens where nothing was registered
        // through setCurrentEnabledScollView.
        try {
            //the news detail and content search
            RecyclerView recyclerView;
            recyclerView = findViewById(R.id.rList);
            if (recyclerView != null) {
                CLog.d("back2top", "BaseActivity reset() newsListView != null");
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CusWebView webView = findViewById(R.id.webview);
            if (webView != null) {
                CLog.d("back2top", "BaseActivity reset() newsWebView != null");
                webView.scrollTo(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            NestedScrollView nestedScrollView = findViewById(R.id.nested_scroll_view);
            if (nestedScrollView != null)
                nestedScrollView.scrollTo(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Scrolling to top makes the hit count option view visible again.
            HitCountListOptionView optionView = findViewById(R.id.optionView);
            if (optionView != null)
                optionView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tapping back-to-top hides the floating button straight away rather than waiting for the
        // delayed hide.
        if (viewVisibilityMonitor != null) {
            viewVisibilityMonitor.setVisibility(View.GONE);
        }
        // The top menu's add-on menu is shown again after returning to the top.
        TopMenu topMenu = findViewById(R.id.topMenu);
        if (topMenu != null) {
            topMenu.showAddOnMenu();
        }
    }


    @Override
    public void switchSection(String sectionId, String action) {
        String target = action.split("::")[0];
        String actionFlag = action.split("::").length > 1 ? action.split("::")[1] : "0";
        String actionFlagParam = action.split("::").length > 2 ? action.split("::")[2] : "";

        // This bundle is used only by the club branch; fragment branches receive newArgs.
        Bundle frontPageFragArgsActionFlag = new Bundle();
        frontPageFragArgsActionFlag.putString("action-flag", actionFlag);
        frontPageFragArgsActionFlag.putString("action-flag-param", actionFlagParam);

        // Defaults mean nothing is selected, the bottom bar is hidden and the toolbar scrolls,
        // unless a branch sets otherwise.
        boolean toolbarChkStatus = false;
        boolean drawerChkStatus = false;
        boolean bottomBarChkStatus = false;
        boolean scrollFlagEnabled = true;

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Every fragment created with setArguments receives these arguments; deep-link extras from
        // the launching intent are merged in by the App helper.
        Bundle newArgs = new Bundle();
        newArgs.putString("sectionId", sectionId);
        newArgs.putString("action", action);
        App.setBundleFragmentActionFromDeepLink(getIntent() == null ? null : getIntent().getExtras(), newArgs);
        if (isPushLiveVideo && !liveVideoPushId.isEmpty()) {
            newArgs.putString("live_video_pid", liveVideoPushId);
            isPushLiveVideo = false;
            liveVideoPushId = "";
        }

        isShowingDatePickerFragment = false;

        CLog.d("yyr_test", "sectionId > " + sectionId + ", action > " + action);

        // The club target is handed to ClubHelper and returns before any toolbar, bar, banner or
        // reset work.
        if (target.equalsIgnoreCase("TheClubMainFragment")) {
            ClubHelper.checkExpired_toTheClub(this, frontPageFragArgsActionFlag);
            return;
        }

        // The flag on App is raised before starting the browser and lowered again if startActivity
        // throws, for example when no activity resolves the URI. The current content fragment
        // stays in place; only the bottom bar and banner settings change.
        if (target.equalsIgnoreCase("ExternalBrowser")) {
            String url = action.split("::")[1];
            try {
                App.getInstance().isOpenExternalBrowser = true;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                //pass sectionId to external browser
                browserIntent.putExtra("sectionId", sectionId);
                startActivity(browserIntent);

                if ("adEnquiry".equals(sectionId)) {
                    GaBooster.adEnquiry_click(this);
                }
            } catch (Exception ex) {
                App.getInstance().isOpenExternalBrowser = false;
            }
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("app")) {
            String pkg = action.split("::")[1];
            App.getInstance().openApp(pkg);
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("BknPagerFragment")) {
            // The live-marquee flag must be copied into newArgs before setArguments, because the
            // fragment is handed this bundle next.
            setBundleIfFromLiveMarquee(newArgs);

            fragment = new BknPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("SecondBknPagerFragment")) {
            setBundleIfFromLiveMarquee(newArgs);

            fragment = new SecondBknPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("OntvPagerFragment")) {
            fragment = new OntvPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("OdnPagerFragment")) {
            // The OdnPagerFragment target instantiates OdnPagerSectionCheckedFragment;
            // isCurrentODN recognises both types.
            fragment = new OdnPagerSectionCheckedFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("LuxuryFragment")) {
            fragment = new LuxuryFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("WebViewFragment")) {
            String url = action.split("::")[1];
            fragment = new WebViewFragment();

            // URLs matching the first pattern disable both the fragment's scroll behaviour and
            // in-app video, and pin the toolbar with no scroll flags.
            if (url.matches("(.*?)(facebook)(.*?)")) {
                newArgs.putBoolean("enableScrollBehavior", false);
                newArgs.putBoolean("enableInAppVideo", false);
                scrollFlagEnabled = false;
            } else {
                newArgs.putBoolean("enableScrollBehavior", true);
                newArgs.putBoolean("enableInAppVideo", true);
                scrollFlagEnabled = true;
            }

            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();

            //these sites keep the bottom banner and bottom bar
            if (url.matches("(.*)(kids\\.portal\\.example|stars\\.portal\\.example|fun\\.portal\\.example)(.*)")
                    || url.matches("(.*?)(203\\.0\\.113\\.10:8016|203\\.0\\.113\\.11/project/stars/public/mobile|fun\\.preview\\.uat\\.example)(.*)")) {
                // Only URLs matching one of the host patterns above keep the banner and bottom
                // bar; every other URL hides both.
                bannerIsVisible = true;
                bottomBarChkStatus = true;
            } else {
                bannerIsVisible = false;
                bottomBarChkStatus = false;
            }

            toolbarChkStatus = true;
            drawerChkStatus = true;

        } else if (target.equalsIgnoreCase("HitCountPagerFragment")) {
            fragment = new HitCountPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("ReportSettingFragment")) {
            // The three setting targets leave bottomBarChkStatus false, so the bottom bar is
            // hidden, the toolbar does not scroll and the banner collapses to zero height.
            fragment = new ReportSettingFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            scrollFlagEnabled = false;
            bannerIsVisible = false;
        } else if (target.equalsIgnoreCase("SettingFragment")) {
            fragment = new SettingFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            scrollFlagEnabled = false;
            bannerIsVisible = false;
        } else if (target.equalsIgnoreCase("AdvSettingFragment")) {
            fragment = new AdvSettingFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            scrollFlagEnabled = false;
            bannerIsVisible = false;
        } else if (target.equalsIgnoreCase("PushListPagerFragment")) {
            fragment = new PushListPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("MarkSixFragment")) {
            fragment = new MarkSixPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("WeatherReportFragment")) {
            fragment = new WeatherPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        }  else if (target.equalsIgnoreCase("NewsCollectionFragment")) {
            fragment = new NewsCollectionPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("TrafficNewsFragment")) {
            fragment = new TrafficPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        }  else if (target.equalsIgnoreCase("EPaperMainFragment")) {
            // EPaper keeps the bottom bar but collapses the banner.
            fragment = new EPaperMainFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = false;
        } else if (target.equalsIgnoreCase("MemberShipActivity")) {
            // This target makes no change at all: no fragment swap, no UI update and no reset.
            return;
        } else if (target.equalsIgnoreCase("FloatMenuPagerFragment")) {
            fragment = new FloatMenuPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else if (target.equalsIgnoreCase("FullSearchMainFragment")) {
            // Marks the switch so the closing reset leaves the app bar as it is.
            mIsSwitchToSearch = true;
            // The section is chosen before the replace is committed, so isCurrentODN still sees
            // the fragment being replaced.
            fragment = FullSearchMainFragment.newInstance(
                    isFromFinishActivityOdnBtn || isCurrentODN() ?
                            FullSearchMainFragment.Section.ODN :
                            FullSearchMainFragment.Section.ONCC
            );
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = false;
            bottomBarChkStatus = true;
            scrollFlagEnabled = false;
            bannerIsVisible = true;

            // Cleared so later searches depend only on the current content fragment.
            isFromFinishActivityOdnBtn = false;
        } else if (target.equalsIgnoreCase("MySteryPagerFragment")) {
            fragment = new MySteryPagerFragment();
            fragment.setArguments(newArgs);
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
            toolbarChkStatus = true;
            drawerChkStatus = true;
            bottomBarChkStatus = true;
            bannerIsVisible = true;
        } else {
            // Unknown targets fall back to the home section through recursion, which ends only if
            // the front-page action names a handled target.
            switchSection("onbkn_news", App.getInstance().getFrontPageAction(null));
            return;
        }

        //side menu toggle button and title
        if (toolbarChkStatus) {
            // _toolbar and _drawerList are used without null checks here, so layouts reached by
            // these branches must contain custoolbar and drawerlist.
            _toolbar.select(sectionId, false);
            _toolbar.setTitle("");
        }

        //side menu link
        if (drawerChkStatus) {
            _drawerList.select(sectionId);
        }

        //bottombar
        if (_bottomTabBar != null) {
            // When the tab bar is shown it is also told the section id so it can mark the matching
            // tab.
            if (bottomBarChkStatus) {
                _bottomTabBar.setVisibility(View.VISIBLE);
                _bottomTabBar.select(sectionId);
            } else {
                _bottomTabBar.setVisibility(View.GONE);
            }
        }

        //toolbar scroll
        if (scrollFlagEnabled) {
            // The toolbar's layout params must be AppBarLayout.LayoutParams, so the toolbar has to
            // be a direct child of an AppBarLayout. SCROLL with ENTER_ALWAYS lets it scroll away
            // and come back on any downward scroll.
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) _toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        } else {
            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) _toolbar.getLayoutParams();
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        }

        //banner
        if (bannerIsVisible) {
            // Sets the banner height directly, independent of the global layout listener, which
            // may overwrite it on the next layout pass.
            _bannerLayer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            _bannerLayer.getLayoutParams().height = 0;
        }
        _bannerLayer.invalidate();
        // The list mini player is cleared on every completed switch, then reset expands the app
        // bar and shows the bottom bars for the new section.
        OntvMiniPlayerHelper.clearListMiniPlayer(this);
        reset();
    }

    public void setBack2TopButton() {
        // Looks the buttons up in the activity's own layout.
        setBack2TopButton(null);
    }

    public void setBack2TopButton(View view) {
        // When a view is given, every button is looked up inside it instead of the activity
        // layout.
        View back2TopBtnLayout = view == null ? findViewById(R.id.btnFloating) : view.findViewById(R.id.btnFloating);
        mBtnFloating = back2TopBtnLayout;
        if (back2TopBtnLayout != null) {
            back2TopBtnLayout.bringToFront();
        }

        // Obtained even when the layout is null; later visibility changes call onVisibilityChanged
        // on this activity.
        viewVisibilityMonitor = ViewVisibilityMonitor.getInstance(back2TopBtnLayout);
        viewVisibilityMonitor.setListener(this);

        back2TopBtn = (ImageView) (view == null ? findViewById(R.id.btn_back2Top) : view.findViewById(R.id.btn_back2Top));
        if (back2TopBtn != null) {
            // The icon reflects the section at the time of this call and is not updated when the
            // section later changes.
            back2TopBtn.setImageResource(isCurrentODN() ? R.drawable.btn_back_to_top_odn : R.drawable.btn_back_to_top);
            back2TopBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CLog.d("back2top", "AddOnLifeCyclePagerSubFragment back2TopBtn onClick(.)");
                    scroll2Top();
                }
            });
        }

        ImageView searchBtn = (ImageView) (view == null ? findViewById(R.id.btnSearch) : view.findViewById(R.id.btnSearch));
        if (searchBtn != null) {
            // The button is hidden when the search config turns the floating button off.
            searchBtn.setVisibility(getIsSearchEnableByConfig() ? View.VISIBLE : View.GONE);
            searchBtn.setImageResource(isCurrentODN() ? R.drawable.search_odn : R.drawable.search_oncc);
            searchBtn.setOnClickListener(view1 -> {
                boolean isFrontPage = this instanceof FrontPageActivity;

                // On the front page search opens in place. Elsewhere FrontPageActivity is
                // relaunched in a cleared task with extras asking it to open search in the same
                // section, and this activity finishes.
                if (isFrontPage)
                    switchSection("search", "FullSearchMainFragment::0");
                else {
                    Intent intent = new Intent(this, FrontPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra(INTENT_EXTRA_FROM_FINISH_ACTIVITY_ODN_BTN, isCurrentODN());
                    intent.putExtra(INTENT_EXTRA_GO_TO_FULL_SEARCH, true);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    public boolean getIsSearchEnableByConfig() {
        // Search stays enabled when the config or its search part is missing.
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getSearchConfig() != null)
            return BasicConfigIns.getConfig().getSearchConfig().isSearchFloatingBtnEnable();
        return true;
    }

    @Override
    public void reset() {
        CLog.d("back2top", "BaseActivity reset()");
        try {
            if (!mIsSwitchToSearch) {
                AppBarLayout appBarLayout = findViewById(R.id.appbar);
                appBarLayout.setExpanded(true, true);
            }

            LinearLayout bottomBarRoot = findViewById(R.id.bottomBars);

            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomBarRoot.getLayoutParams();
            final OnccBottomBarsBehavior behavior = (OnccBottomBarsBehavior) params.getBehavior();
            if (behavior != null) {
                behavior.setHidden(bottomBarRoot, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsSwitchToSearch = false;
    }

    @Override
    public void nightClick() {
        // The stored preference toggles between two string values, with the first value as the
        // default. Any other stored value leaves the preference unchanged but still turns night
        // mode off, because isNight stays false.
        boolean isNight = false;
        SharedPreferences prefs = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        String nightMode = prefs.getString("nightMode", "notNight"); //"notNight" is the default value if nothing has been stored yet
        if (nightMode.equalsIgnoreCase("notNight")) {
            editor.putString("nightMode", "isNight");
            isNight = true;
        } else if (nightMode.equalsIgnoreCase("isNight")) {
            editor.putString("nightMode", "notNight");
        }
        // commit writes synchronously, so the preference is stored before night mode is applied
        // and the list adapters are refreshed.
        editor.commit();

        NightMode.get_ins().setNightMode(isNight);
        NewsListAdapterController.notifyAdapter();
    }

    @Override
    public void backClick() {
        // The toolbar back button simply closes this activity.
        finish();
    }

    @Override
    public void ontvClick() {
        // Any open gallery overlay is removed before navigating so it is not left above the new
        // section.
        hideGallery();
        App.getInstance().toFrontPage(this, "ontvhk", "OntvPagerFragment::0");
    }

    @Override
    public void reportClick() {
        hideGallery();
        App.getInstance().toFrontPage(this, "report", "ReportSettingFragment::0");
    }

    @Override
    public void settingClick() {
        CLog.toast("settingClick");
    }

    @Override
    public void homeClick() {
        // Home uses the same front-page action as the fallback in switchSection.
        App.getInstance().toFrontPage(this, "onbkn_news", App.getInstance().getFrontPageAction(null));
    }

    @Override
    public void m18Click() {
        App.getInstance().openApp(getString(R.string.m18_landing_package));
    }

    @Override
    public void oneppClick() {
        App.getInstance().openApp("cc.on.epaper");
    }

    @Override
    public void pushTitleClick(){
        App.getInstance().toFrontPage(this, "push_list", "PushListPagerFragment::0");
    }

    @Override
    public void drawerItemClick(final DrawerConfig[] configs, final int which) {
        if (configs != null) {
            if (this instanceof FrontPageActivity) {
                if (which >= 0 && which < configs.length && !TextUtils.isEmpty(configs[which].getSectionId())) {
                    String sectionId = configs[which].getSectionId();
                    if (!sectionId.equalsIgnoreCase("m18") && !sectionId.equalsIgnoreCase("boss")) {
                        removeAllAddedChildFragment();
                    }
                }
            }
            switchSection(configs[which].getSectionId(), configs[which].getAction());
            DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    @Override
    public void tabItemClick(String sectionId, String action) {
        // Tab taps switch sections directly with no overlay cleanup.
        switchSection(sectionId, action);
    }

    @Override
    protected void onDestroy() {
        CLog.d(TAG, "onDestroy: " + this.getClass().getSimpleName() + ", " + this.hashCode());
        super.onDestroy();
        try {
            // Removes the listener registered in setContentView; a missing banner layer throws and
            // is only logged.
            _bannerLayer.getViewTreeObserver().removeOnGlobalLayoutListener(_globalListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isOnFront() {
        return _isOnFront;
    }

    @Override
    protected void onResume() {
        // The transaction gate is reopened here, and the current content fragment and the toolbar
        // both receive onResume.
        super.onResume();
        _isOnFront = true;
        enableFragmentTransaction = true;
        if (fragment != null) fragment.onResume();
        try {
            CusToolbar toolbar = findViewById(R.id.custoolbar);
            if (toolbar != null) toolbar.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pan mode shifts the window to keep a focused field visible rather than resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        mAppBarLayout = findViewById(R.id.appbar);
        if (mAppBarLayout != null) {
            // Records the app bar's vertical offset, 0 when fully expanded and negative as it
            // collapses, for showGallery to subtract.
            mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    mAppBarOffset = verticalOffset;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Transactions are disabled as soon as the activity pauses; the fragment and toolbar
        // receive onPause as well.
        super.onPause();
        enableFragmentTransaction = false;
        _isOnFront = false;
        if (fragment != null) fragment.onPause();
        try {
            CusToolbar toolbar = findViewById(R.id.custoolbar);
            if (toolbar != null) toolbar.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While finishing, every touch is consumed and nothing reaches the views.
        if (isFinishing()) {
            return true;
        }
        // A touch-down outside a focused EditText clears its focus and hides the keyboard. Raw
        // screen coordinates are compared with the field's global visible rectangle, and the event
        // is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    App.getInstance().hideKeyboard(this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            if (back2TopRunnable == null) {
                back2TopRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (viewVisibilityMonitor != null) {
                            viewVisibilityMonitor.setVisibility(View.GONE);
                        }
                        back2TopHandler.removeCallbacks(this);
                    }
                };
            }
            if (back2TopHandler != null) {
                back2TopHandler.removeCallbacks(back2TopRunnable); //drop any pending hide before posting again
                back2TopHandler.postDelayed(back2TopRunnable, 5000L);
            }
        }
    }

    public boolean isBottomBarHidden() {
        // Returns false whenever the bottom bar view, CoordinatorLayout params or
        // OnccBottomBarsBehavior is missing; otherwise it asks the behavior.
        View bottomBarRoot = findViewById(R.id.bottomBars);
        if (bottomBarRoot == null) return false;
        if (bottomBarRoot.getLayoutParams() == null ||
                !(bottomBarRoot.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return false;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomBarRoot.getLayoutParams();
        if (params.getBehavior() != null && params.getBehavior() instanceof OnccBottomBarsBehavior) {
            OnccBottomBarsBehavior behavior = (OnccBottomBarsBehavior) params.getBehavior();
            return behavior.isHidden();
        }
        return false;
    }

    public void setEnableAppBarBehavior(boolean isEnable) {
        // Does nothing unless the app bar uses CustomAppBarLayoutBehavior.
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        if (appBarLayout == null) return;
        if (appBarLayout.getLayoutParams() == null ||
                !(appBarLayout.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        if (params.getBehavior() != null && params.getBehavior() instanceof CustomAppBarLayoutBehavior) {
            ((CustomAppBarLayoutBehavior) params.getBehavior()).setEnableScrollBehavior(isEnable);
        }
    }

    public void setEnableBottomBarBehavior(boolean isEnable) {
        // Does nothing unless the bottom bar uses OnccBottomBarsBehavior.
        View bottomBarRoot = findViewById(R.id.bottomBars);
        if (bottomBarRoot == null) return;
        if (bottomBarRoot.getLayoutParams() == null ||
                !(bottomBarRoot.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomBarRoot.getLayoutParams();
        if (params.getBehavior() != null && params.getBehavior() instanceof OnccBottomBarsBehavior) {
            ((OnccBottomBarsBehavior) params.getBehavior()).setScrollingEnabled(isEnable);
        }
    }

    public void scrollBottomBar(int typeDir) {
        // Passes the direction code to the bottom bar behavior, which decides whether to show or
        // hide; the same guards as above apply.
        View bottomBarRoot = findViewById(R.id.bottomBars);
        if (bottomBarRoot == null) return;
        if (bottomBarRoot.getLayoutParams() == null ||
                !(bottomBarRoot.getLayoutParams() instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomBarRoot.getLayoutParams();
        if (params.getBehavior() != null && params.getBehavior() instanceof OnccBottomBarsBehavior) {
            ((OnccBottomBarsBehavior) params.getBehavior()).handleDirection(bottomBarRoot, typeDir);
        }
    }

    /**
     * The fragment currently placed in mySteryContainer, or null; removeMySteryContainer relies on
     * it to know what to remove.
     */
    Fragment childFragment;

    public void removeAllAddedChildFragment() {
        // Clears both overlay kinds: the container fragment and the gallery.
        removeMySteryContainer();
        hideGallery();
    }

    public void replaceMySteryContainer(Fragment fm) {
        // While transactions are disabled the request is dropped silently, and any exception is
        // swallowed as well.
        try {
            if (enableFragmentTransaction) {
                childFragment = fm;
                getSupportFragmentManager().beginTransaction().replace(R.id.mySteryContainer, fm).commit();
            }
        } catch (Exception e) {

        }
    }

    public void removeMySteryContainer() {
        // Removing the child fragment also hides the bless wrapper; nothing happens when no child
        // is recorded or transactions are disabled.
        try {
            if (enableFragmentTransaction) {
                if (childFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(childFragment).commit();
                    showBlessWrapper(false);
                    childFragment = null;
                }
            }
        } catch (Exception e) {

        }
    }

    public void showBlessWrapper(boolean isShow) {
        // Silently ignored when the layout has no blessWrapper.
        View view = findViewById(R.id.blessWrapper);
        if (view == null) return;
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void showBottomBanner(boolean isShow) {
        // Changes visibility only; the banner height set by switchSection and the layout listener
        // stays as it was.
        View view = findViewById(R.id.bannerLayer);
        if (view == null) return;
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    //start gallery fragment below appbar and above bottom
    // view here
    GalleryFragment mGalleryFragment;
    /**
     * Shared with onResume, which keeps mAppBarOffset current through an offset listener.
     */
    private AppBarLayout mAppBarLayout;
    private int mAppBarOffset = 0;

    public void showGallery(NewsListData data) {
        // The gallery container is placed between the visible top bars and the bottom bar.
        // Example: top menu 40 px, app bar 160 px, offset -60 gives a top margin of 140 px. The
        // bottom margin is 0 when the bottom bar is hidden, else the navBarLayer height. The
        // appbar and navBarLayer lookups are used without null checks, so the layout needs both.
        if (!enableFragmentTransaction) return;
        int mGalleryTopMargin = 0;
        TopMenu btnTopMenu = findViewById(R.id.topMenu);
        if (btnTopMenu != null) mGalleryTopMargin += btnTopMenu.getHeight();
        mAppBarLayout = findViewById(R.id.appbar);
        mGalleryTopMargin += mAppBarLayout.getHeight();
        mGalleryTopMargin -= Math.abs(mAppBarOffset);

        int mGalleryBottomMargin = isBottomBarHidden() ? 0 : findViewById(R.id.navBarLayer).getHeight();

        FrameLayout galleryLocalContainer = findViewById(R.id.galleryContainer);
        ViewGroup.MarginLayoutParams mlp =
                (ViewGroup.MarginLayoutParams) galleryLocalContainer.getLayoutParams();
        mlp.topMargin = mGalleryTopMargin;
        mlp.bottomMargin = mGalleryBottomMargin;
        galleryLocalContainer.requestLayout();
        galleryLocalContainer.setVisibility(View.VISIBLE);
        mGalleryFragment = GalleryFragment.newInstance(data);
        // Uses add, so the fragment is laid over the container's existing contents; hideGallery
        // removes only the instance stored here.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.galleryContainer, mGalleryFragment).commit();
    }

    public void hideGallery(){
        // Removes only an instance that is still added, then hides the container; all failures are
        // swallowed.
        try {
            if (enableFragmentTransaction) {
                if (mGalleryFragment != null && mGalleryFragment.isAdded()) {
                    FrameLayout galleryLocalContainer = findViewById(R.id.galleryContainer);
                    getSupportFragmentManager().beginTransaction().remove(mGalleryFragment).commit();
                    mGalleryFragment = null;
                    if (galleryLocalContainer != null) {
                        galleryLocalContainer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e){

        }
    }

    /**
     * False from onPause, onStop or onSaveInstanceState until the next onResume. Committing a
     * transaction after state is saved throws IllegalStateException, which this gate avoids for
     * the overlay methods.
     */
    boolean enableFragmentTransaction = true;

    @Override
    protected void onStop() {
        super.onStop();
        enableFragmentTransaction = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before super so no guarded transaction starts while the state is being saved.
        enableFragmentTransaction = false;
        super.onSaveInstanceState(outState);
    }

    public boolean isCurrentODN() {
        // True when the fragment actually in R.id.content is one of three types, or when this is a
        // ContentPageActivity whose "sectioncode" extra equals "odn" ignoring case.
        boolean checkSection = false;

        if (getSupportFragmentManager() != null &&
                getSupportFragmentManager().findFragmentById(R.id.content) != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);

            if (fragment instanceof OdnPagerSectionCheckedFragment ||
                    fragment instanceof OdnPagerFragment ||
                    fragment instanceof EPaperMainFragment ) {
                checkSection = true;
            }
        }
        if (this instanceof ContentPageActivity &&
                getStringIntent("sectioncode").equalsIgnoreCase("odn") ) {
            checkSection = true;
        }
        return checkSection;
    }

    public String getStringIntent(String key) {
        // Never returns null: a missing intent, extras or key all yield an empty string, so
        // callers can compare the result directly.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString(key) != null) {
            return getIntent().getExtras().getString(key);
        }
        return "";
    }

    public boolean getBooleanIntent(String key) {
        // A missing intent or extra reads as false.
        if (getIntent() == null) return false;
        return getIntent().getBooleanExtra(key, false);
    }

    public void clearBooleanIntent(String key) {
        // Removes the extra from this activity's intent so later reads return the default.
        if (getIntent() == null) return;
        getIntent().removeExtra(key);
    }

    public void setShowingDatePickerFragment(boolean isHasDatePickerFragment) {
        this.isShowingDatePickerFragment = isHasDatePickerFragment;
    }

    public void setBundleIfFromLiveMarquee(Bundle newArgs) {
        // The flag is copied only when newArgs is non-null, and only then removed from the intent.
        try {
            Intent intent = getIntent();
            boolean bIntentExtraFromLiveMarquee = intent != null && getIntent().getBooleanExtra(BaseActivity.INTENT_FROM_LIVE_MARQUEE, false);
            if (bIntentExtraFromLiveMarquee) {
                if (newArgs != null) {
                    newArgs.putBoolean(BaseActivity.INTENT_FROM_LIVE_MARQUEE, bIntentExtraFromLiveMarquee);
                    //Clear it avoiding configuration change
                    getIntent().removeExtra(BaseActivity.INTENT_FROM_LIVE_MARQUEE);
                }
            }
        } catch (Exception e) {

        }
    }

    boolean isAllowBannerHeightChangeOnGlobalLayout() {
        // Without an ad config the listener never collapses the banner, even when bannerIsVisible
        // is false.
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAdConfig() != null) {
            return BasicConfigIns.getConfig().getAdConfig().isAllowBannerHeightChangeOnGlobalLayout();
        }
        return false;
    }

    public boolean isBannerIsVisible() {
        return bannerIsVisible;
    }


    public void openExternalBrowser(String url) {
        // First targets a fixed browser package. If that start throws, for example because the
        // package is not installed, it retries with any app that handles the URL. The App flag
        // ends up false only when both attempts fail, and both launch in a new, cleared task.
        try {
            App.getInstance().isOpenExternalBrowser = true;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            browserIntent.setPackage("com.android.chrome");
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(browserIntent);
        } catch (Exception ex) {
            try {
                App.getInstance().isOpenExternalBrowser = true;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(browserIntent);
            } catch (Exception e) {
                App.getInstance().isOpenExternalBrowser = false;
            }
        }
    }
}
