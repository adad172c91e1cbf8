/*
 * Displays the pages of the issue held in Model as swipeable images, with a seek bar, page-list
 * and section buttons, a page-number label that hides itself, bars that auto-hide, flip ads and
 * membership checks. onCreate runs initView, which calls initPages. initPages asks the data-source
 * binder for the issue; its listener keeps the valid pages, fills the adapter and seek bar, then
 * pagesReady turns to Model's target page. When isReverse is true, ViewPager position p shows page
 * size-1-p, and most methods convert between the two. Other screens talk to this one through flags
 * and the target page in Model, which onResume reads again.
 */
package oncc.packages.epaper;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.EPaperRegPaymentPopUp;
import oncc.packages.custom_view.adController.flip_ad.FlipAdController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.memberShip.helper.LoginRefreshActivityHolder;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.drawerfragment_bkn.memberShip.interfaces.LoginRefreshInterface;
import oncc.packages.drawerfragment_bkn.memberShip.model.RefreshTokenInvalid;
import oncc.packages.epaper.error.ErrorCode;
import oncc.packages.epaper.gallery.Gallery;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.EPaperSignatureNoPayment;
import oncc.packages.epaper.model.EPaperSignatureRefresh;
import oncc.packages.epaper.model.ImageLoaderBundle;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.view.EPaperFlipAdView;
import oncc.packages.epaper.view.PagerImageView;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EPaperPageActivity extends BaseEpaperActivity implements FlipAdController.OpxHasResponseListener, LoginRefreshInterface {
    private static final String TAG = "EPaperPageActivity";
    /**
     * Model.getBarTimeout() is read in seconds and turned into milliseconds once, when the class
     * initialises, so later changes to it are not seen here.
     */
    private static final long BOTTOM_BAR_DISMISS_MILLIS = Model.getBarTimeout() * 1000L;

    /**
     * Three distinct request codes let onActivityResult tell which child screen has returned.
     */
    private static final int LARGE_PAGE_REQUEST_CODE = 1032;
    private static final int PAGE_LIST_REQUEST_CODE = 1033;
    private static final int SECTION_REQUEST_CODE = 1034;

    Gallery thumbnailList;
    ViewPager pager;
    String type;
    DataSourceBinder dsBinder;
    /**
     * Holds the issue's valid pages in issue order. PagesAdapter keeps a reference to this same
     * list, so adding or clearing pages here changes what the adapter counts.
     */
    List<Page> pages = new ArrayList<Page>();
    Issue currentIssue;
    /**
     * Holds the issue last delivered by the binder. onResume puts it back as Model's current
     * issue.
     */
    Issue readyIssue;
    TextView titleText;
    boolean firstRun = true;
    boolean destroyed = false;
    boolean pagesLoaded = false;
    /**
     * When true, ViewPager positions run backwards, so position 0 shows the last page. initPages
     * sets it to the opposite of Issue.isReverse().
     */
    public boolean isReverse = true;
    /**
     * Holds the last selected ViewPager position, not a page index. openPage and loadUrchinGa
     * convert it before use.
     */
    int curPage = 0;
    SeekBar sb;
    /**
     * A value of -1 means no thumbnail is highlighted. removeHighlight skips negative indexes.
     */
    private int selectedIndex = -1;
    /**
     * Read from Model in initView before initPages runs. When false, next, prev and turnToPage
     * leave the pager alone.
     */
    boolean useViewPager = false;
    /**
     * Created while the activity is constructed, so it runs its tasks on that thread's looper. It
     * carries the bar auto-hide and all delayed calls in this class.
     */
    Handler handler = new Handler();
    /**
     * Set when a drag starts and cleared on idle or by onPageSelected. onPageSelected uses it to
     * hide both bars instead of only the title bar.
     */
    private boolean isManual = false; // used to identify if page is turned manually

    private ViewGroup popup;

    private AlertDialog alertDialog;
    private ViewGroup issueTitleContainer;
    private ViewGroup pageNumberContainerLeft;

    private TextView pageNumberTextLeft;
    private TextView pageNumberTextRight;

    /**
     * handler used to hide the page number label after displayed a few seconds
     */
    private Handler dismissPNHandler;
    private DismissPageNumberHelper dismissPNHelper;
    /**
     * pagesReady sets this around its turnToPage call. onPageSelected clears it after leaving the
     * bars as they are.
     */
    private boolean preserveBarState = false;  // For turnToPage() to prevent hideBars()
    private EPaperFlipAdView ePaperFlipAdView;
    /**
     * Passed to showAdIfNeeded on each page selection. onResume chooses it from how the page was
     * changed, and turnToPage sets it back to NORMAL after switching.
     */
    private EPaperFlipAdView.FlipAdCounterMode flipAdCounterMode = EPaperFlipAdView.FlipAdCounterMode.NORMAL;
    private EPaperRegPaymentPopUp ePaperRegPaymentPopUp;
    /**
     * Once true, onLoginRefresh stops re-running the membership check.
     */
    private boolean isSeverMemberTokenError = false;
    /**
     * Result of the membership check. Together with the config flag and an ODN issue, it makes the
     * adapter show a placeholder image for every page except the first.
     */
    private boolean isShowRegPopUp = true;

    private ImageButton pageListButton;
    private ImageButton sectionBtn;
    private ImageButton rightButton, leftButton;

    private TranspageController mTranspageController;

    private PagesAdapter pagesAdapter;

    /**
     * Starts false and changes only in onConfigurationChanged. onResume passes it to
     * setPageNumMargin on tablets.
     */
    private boolean isLandscape;

    private View shareButton;

    int displayWidth;
    int displayHeight;
    int imageWidth;
    int imageHeight;
    float imageRatio;
    /**
     * Hides both the bottom bar and the title bar. showBottomBar posts it when auto-hide is
     * requested, and cancelBarShowHideRunnable removes it.
     */
    private Runnable closeBottomBarRunnable = new Runnable() {
        @Override
        public void run() {
            if (popup != null) {
                popup.setVisibility(View.GONE);
            }
            if (issueTitleContainer != null) {
                issueTitleContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Attached to every page image. It first cancels any pending auto-hide so the toggle is not
     * undone later. If the title bar is hidden, it shows both bars with no auto-hide; otherwise it
     * hides both bars and the page-number label.
     */
    private View.OnClickListener singleTapListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancelBarShowHideRunnable();
            if (issueTitleContainer.getVisibility() == View.GONE) {
                showBottomBar(true);
            } else {
                popup.setVisibility(View.GONE);
                issueTitleContainer.setVisibility(View.GONE);
                pageNumberContainerLeft.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected String getSectionId() {
        return "epaper_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ILLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setAllowScreenCap();
        initView();
        if (!AppUtils.isEPaperFallBackToOriginalFlow()) {
            showProgress(true);
            EPaperPaymentUtilKt.checkAndProcessFreePlan(isOdn(), () -> {
                CLog.d("testJ", "nonFreePlanAction");
                checkIfShowNonPaidMemberPopUp();
                return null;
            }, () -> {
                CLog.d("testJ", "successFreePlanAction");
                showProgress(false);
                EPaperPaymentUtilKt.showSuccesssFreePlanDialog(this, () -> {
                    CLog.d("testJ", "clickAction");

                    showProgress(true);
                    checkIfShowNonPaidMemberPopUp();
                    return null;
                });
                return null;
            }, login -> {
                CLog.d("testJ", "EPaperPageActivity relogin ");
                showProgress(false);
                return null;
            }, ePaperRegPaymentPopUp);
        }
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // onDestroy undoes both this registration and the holder entry.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LoginRefreshActivityHolder.Companion.add(this);
    }

    /**
     * Resets the loaded state and rebuilds the whole screen with a fresh layout and a new issue
     * request. destroyed is set back to false so the new binder listener accepts results. The seek
     * bar is looked up again by initPages.
     */
    private void clearActivity() {
        pages.clear();
        dsBinder = null;
        readyIssue = null;
        curPage = 0;
        sb = null;
        destroyed = false;
        initView();
    }



    /**
     * Each call replaces the content view, so every view field is looked up again here and in
     * initPages. Flip ad setup errors are swallowed, which lets the pages load even when the ad
     * config is missing.
     */
    private void initView() {
        useViewPager = Model.useViewPager();
        setContentView(R.layout.activity_epaper_page);
        ePaperRegPaymentPopUp = findViewById(R.id.ePaperRegPaymentPopUp);
        ePaperFlipAdView = findViewById(R.id.epaper_flip_ad_view);
        pageNumberContainerLeft = findViewById(R.id.pageNumberContainerLeft);

        pageNumberTextLeft = findViewById(R.id.pageNumberLeft);

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Model.shareIssue(EPaperPageActivity.this);
            }
        });

        if (ePaperFlipAdView != null) {
            try {
                ePaperFlipAdView.initAd(BasicConfigIns.getConfig().getEpaperConfig().getPageFlipAdZone(),
                        BasicConfigIns.getConfig().getEpaperConfig().getPageFlipAdCount(),
                        BasicConfigIns.getConfig().getEpaperConfig().getPageFlipAdPreLoad());
            } catch (Exception e) {
            }
        }

        initPages();
        loadTranspage();
    }

    /**
     * Show bottom bar without auto dismiss
     */
    private void showBottomBar() {
        showBottomBar(false, false);
    }

    /**
     * Show bottom bar without auto dismiss
     *
     * @param showTitle if should show title bar
     */
    private void showBottomBar(boolean showTitle) {
        showBottomBar(false, showTitle);
    }

    /**
     * Show bottom bar with optional auto dismiss animation temporally
     *
     * @param showTitle if should show title bar
     * @param autoHide  if should hide bars in a few seconds
     */
    private void showBottomBar(boolean autoHide, boolean showTitle) {
        // Showing the title also hides the page-number label.
        if (showTitle) {
            if (issueTitleContainer != null) {
                issueTitleContainer.setVisibility(View.VISIBLE);
            }
            if (pageNumberContainerLeft != null) {
                pageNumberContainerLeft.setVisibility(View.GONE);
            }
        }

        if (popup != null) {
            popup.setVisibility(View.VISIBLE);
        }

        // Once posted, the close runnable hides both bars after BOTTOM_BAR_DISMISS_MILLIS unless
        // cancelBarShowHideRunnable removes it first.
        if (autoHide && handler != null && closeBottomBarRunnable != null) {
            handler.postDelayed(closeBottomBarRunnable, BOTTOM_BAR_DISMISS_MILLIS);
        }
    }

    private void hideTopBar() {
        issueTitleContainer.setVisibility(View.GONE);
    }

    private void hideBars() {
        popup.setVisibility(View.GONE);
        issueTitleContainer.setVisibility(View.GONE);
    }

    private void cancelBarShowHideRunnable() {
        // Removes every pending post of the close runnable, so bars shown earlier stay visible
        // until something else hides them.
        handler.removeCallbacks(closeBottomBarRunnable);
    }

    public void dispatchOnItemClick(int position) {
        // The gallery reuses child views, so the adapter position is turned into a child index by
        // subtracting the first visible position. An item that is off screen gets no click.
        View targetView = thumbnailList.getChildAt(position - thumbnailList.getFirstVisiblePosition());
        if (targetView != null) {
            thumbnailList.getOnItemClickListener().onItemClick(thumbnailList, targetView, position, new Long(23453));
        }
    }

    /**
     * Clears the highlight on the old page pair before highlighting the new pair, then records the
     * new index.
     */
    private void onThumbnailSelectionChanged(int position) {
        removeHighlight(selectedIndex, true);
        highlightItem(position, true);
        selectedIndex = position;
    }

    private void next() {
        // While a flip ad is showing, the first tap only hides the ad. In reverse mode the next
        // page sits at a lower pager position. ViewPager clamps positions outside its range.
        if (ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()) {
            ePaperFlipAdView.hideAd();
            return;
        }
        if (useViewPager) {
            int idx = isReverse ? pager.getCurrentItem() - 1 : pager.getCurrentItem() + 1;
            pager.setCurrentItem(idx);
        }
    }

    private void prev() {

        // Mirrors next: the ad is hidden first, and in reverse mode the previous page sits at a
        // higher position.
        if (ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()) {
            ePaperFlipAdView.hideAd();
            return;
        }
        if (useViewPager) {
            int idx = isReverse ? pager.getCurrentItem() + 1 : pager.getCurrentItem() - 1;
            pager.setCurrentItem(idx);
        }
    }

    private void highlightItem(int idx, boolean chain) {
        Gallery g = thumbnailList;
        // Thumbnails form two-page spreads: an odd index pairs with the next index and an even one
        // with the previous. For example, 3 pairs with 4 and 4 pairs with 3. For index 0 the
        // partner is -1, which the bounds check skips.
        int d = idx % 2 == 1 ? 1 : -1;
        // Only a thumbnail with an on-screen child view is decorated.
        if (idx >= 0 && idx - g.getFirstVisiblePosition() >= 0 && idx - g.getFirstVisiblePosition() < g.getChildCount()) {
            View v = g.getChildAt(idx - g.getFirstVisiblePosition());
            ILLog.d("thumbnail", "highlight item " + v.getTag());
            LinearLayout padr = v.findViewById(R.id.rightPadding);
            LinearLayout padl = v.findViewById(R.id.leftPadding);
            ImageView top = v.findViewById(R.id.topbar);
            ImageView bot = v.findViewById(R.id.bottombar);
            // The first and last thumbnails stand alone and get padding on both sides. An odd
            // index is a left-hand page and gets left padding only; an even index gets right
            // padding only.
            if (idx == 0 || idx == g.getCount() - 1) {
                padl.setVisibility(View.VISIBLE);
                padr.setVisibility(View.VISIBLE);
            } else if (idx % 2 == 1) {
                padl.setVisibility(View.VISIBLE);
                padr.setVisibility(View.GONE);
            } else {
                padr.setVisibility(View.VISIBLE);
                padl.setVisibility(View.GONE);
            }
            top.setVisibility(View.VISIBLE);
            bot.setVisibility(View.VISIBLE);
        }

        // With chain set, the partner page is decorated once with chain false, which stops the
        // recursion.
        if (chain) {
            highlightItem(idx + d, false);
        }
    }

    private void removeHighlight(int idx, boolean chain) {

        Gallery g = thumbnailList;
        // Uses the same pairing as highlightItem. With selectedIndex at -1, Java gives -1 % 2 as
        // -1, so d is -1 and both the item and its partner -2 fail the bounds check.
        int d = idx % 2 == 1 ? 1 : -1;
        if (idx >= 0 && idx - g.getFirstVisiblePosition() >= 0 && idx - g.getFirstVisiblePosition() < g.getChildCount()) {
            View v = g.getChildAt(idx - g.getFirstVisiblePosition());
            ILLog.d("thumbnail", "remove item " + v.getTag() + " highlight");
            LinearLayout padr = v.findViewById(R.id.rightPadding);
            LinearLayout padl = v.findViewById(R.id.leftPadding);
            ImageView top = v.findViewById(R.id.topbar);
            ImageView bot = v.findViewById(R.id.bottombar);
            // INVISIBLE keeps the padding's space where highlightItem used VISIBLE, so an item
            // keeps its width when its highlight is removed.
            if (idx == 0 || idx == g.getCount() - 1) {
                padl.setVisibility(View.INVISIBLE);
                padr.setVisibility(View.INVISIBLE);
            } else if (idx % 2 == 1) {
                d = 1;
                padl.setVisibility(View.INVISIBLE);
                padr.setVisibility(View.GONE);
            } else {
                d = -1;
                padr.setVisibility(View.INVISIBLE);
                padl.setVisibility(View.GONE);
            }

            top.setVisibility(View.INVISIBLE);
            bot.setVisibility(View.INVISIBLE);
        }

        if (chain) {
            removeHighlight(idx + d, false);
        }
    }

    public void onStart() {
        ILLog.d(TAG, "onStart");

        // Cancels any pending page-number dismissal left over from before the screen stopped.
        if (dismissPNHandler != null) {
            dismissPNHandler.removeCallbacks(dismissPNHelper);
        }

        // Phones are locked to portrait; other device types follow the sensor.
        if (Model.getDeviceType(this).equals("phone")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        super.onStart();
        ILLog.trackStart(this);
    }


    public void onStop() {
        super.onStop();
        ILLog.trackStop(this);
    }

    private void pagesReady() {
        // pagesReady moves to Model's target page. setCurrentItem fires onPageSelected during the
        // call, and preserveBarState keeps that callback from hiding the bars. The flag is also
        // reset afterwards because no selection fires when the position does not change.
        CLog.d("testJ", "pagesReady");
        int tp = Model.getTargetPage();

        preserveBarState = true;
        if (useViewPager) {
            turnToPage(tp, true);
        } else {
            turnToPage(tp, false);
        }
        preserveBarState = false;
    }

    @Override
    public void onResume() {

        // tpBack appears to mark a return from the transpage ad. It is cleared further down, after
        // the page-number dismissal has been scheduled.
        if (AppConstant.AdValues.tpBack) {
            isResumeFromTP = true;
        }
        ImageLoader.getSharedImageLoader().clearMemoryCache();
        ILLog.d(TAG, "onResume");

        // The screen is rebuilt when the issue list asked for it, or when Model's current issue is
        // no longer the one this screen loaded.
        if (Model.fromIssueListAtyToPageAty || (Model.getCurrentIssue() != null && !Model.getCurrentIssue().equals(currentIssue) && currentIssue != null)) {
            clearActivity();
            Model.fromIssueListAtyToPageAty = false;
        }

        // Opening the issue list is posted 20 ms later instead of being started inside onResume.
        if (Model.shouldOpenIssueList) {
            Model.shouldOpenIssueList = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openIssueList();
                }
            }, 20);
        } else {
            // The ad mode applies to the onPageSelected that pagesReady triggers. If the user
            // picked a page on another screen, the counter increases but no ad shows. If the
            // target differs from the page shown, the counter does not increase. Otherwise the
            // counter behaves normally. For example, in reverse with 10 pages and the pager at
            // position 7, page 2 is shown; a target of 2 gives NORMAL.
            if (Model.userChangedTargetPage) {
                flipAdCounterMode = EPaperFlipAdView.FlipAdCounterMode.INCREASE_BUT_NOT_SHOW;
                Model.userChangedTargetPage = false;
            } else if (pager != null && (Model.getTargetPage() != (isReverse ? pages.size() - 1 - pager.getCurrentItem() : pager.getCurrentItem()) && !Model.userChangedTargetPage)) {
                flipAdCounterMode = EPaperFlipAdView.FlipAdCounterMode.NOT_INCREASE;
            } else {
                flipAdCounterMode = EPaperFlipAdView.FlipAdCounterMode.NORMAL;
            }

            if (pagesLoaded) {
                pagesReady();
            }

            if (Model.getDeviceType(this).equalsIgnoreCase("tab")) {
                setPageNumMargin(isLandscape);
            }
        }

        if (AppConstant.AdValues.tpBack) {
            if (dismissPNHandler != null)
                dismissPNHandler.postDelayed(dismissPNHelper, Model.PAGE_NUMBER_DISMISS_MILLIS);

            AppConstant.AdValues.tpBack = false;
        }

        super.onResume();
        if (ePaperFlipAdView != null) {
            ePaperFlipAdView.onResume();
        }

        // Restores Model's current issue to the one this screen loaded. This runs after the issue
        // comparison above; if the screen was rebuilt, readyIssue is null and nothing is restored.
        if (readyIssue != null) {
            Model.setCurrentIssue(readyIssue);
        }

        clearAllSignatureRetryUrl();
    }

    private void initPages() {
        // Without a current issue the method returns before any listener is attached, so the bars
        // and buttons stay inert.
        currentIssue = Model.getCurrentIssue();
        if (currentIssue == null) {
            return;
        }

        ImageView btn = findViewById(R.id.header_button);
        if (btn != null) {
            // The header button image depends on whether the publication code is "odn" and on
            // whether the language is Traditional Chinese.
            if (currentIssue.getPublicationCode().equalsIgnoreCase("odn")) {
                if (OnccLanguage.isZhHk()) {
                    btn.setImageResource(R.drawable.btn_olddays_tc);
                } else {
                    btn.setImageResource(R.drawable.btn_olddays_sc);
                }
            } else {
                if (OnccLanguage.isZhHk()) {
                    btn.setImageResource(R.drawable.btn_otherspe_tc);
                } else {
                    btn.setImageResource(R.drawable.btn_otherspe_sc);
                }
            }

            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Model.shouldShowIssueAd = true;
                    openIssueList();
                }
            });
        }

        dsBinder = Model.getBinder();

        // The dismiss handler exists only when the label container exists. noReverseShow relies on
        // the same null check.
        if (pageNumberContainerLeft != null) {
            dismissPNHandler = new Handler();
            dismissPNHelper = new DismissPageNumberHelper();
        }

        DataSourceListener l = new DataSourceListener() {
            @Override
            public void getIssueReady(Object o) {
                // Results that arrive after onDestroy are ignored. Any exception in the block is
                // swallowed, which leaves pagesLoaded as it stood at that point.
                try {
                    if (!destroyed) {
                        ILLog.d(TAG, "getIssueReady " + o.toString());
                        CLog.d("testJ", "getIssueReady");
                        // Pages that fail Model.isValidPage are dropped, so indexes in pages can
                        // differ from the issue's own page numbers.
                        Issue issue = (Issue) o;
                        readyIssue = issue;
                        Model.setCurrentIssue((Issue) o);
                        //drop invalid pages
                        for (int i = 0; i < issue.getNumberOfPages(); i++) {
                            Page p = issue.getPage(i);
                            if (Model.isValidPage(p)) {
                                pages.add(p);
                            }
                        }

                        Model.setPageList(pages);

                        pagesLoaded = true;
                        if (useViewPager) {
                            pagesAdapter.setPages(pages);
                            pager.setAdapter(pagesAdapter);
                        }

                        sb.setMax(pages.size() - 1);
                        // The target page is turned into a pager position here, and
                        // showPageNumberWith turns it back. For example, with 10 pages in reverse,
                        // target 2 becomes position 7 and then page 2 again.
                        int tp = Model.getTargetPage();
                        if (useViewPager) {
                            if (isReverse) {
                                tp = pages.size() - tp - 1;
                            }
                        }
                        showPageNumberWith(tp, true, false);

                        pagesReady();

                        if (!useViewPager) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    ILLog.d(TAG, "horizontalList set visible");
                                }
                            }, 500);
                        }

                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void getIssueError(String s, String s2, int i, String errorCode) {
            }
        };

        if (dsBinder != null) {
            dsBinder.setListener(l);
        }

        try {
            // pagesLoaded stays false until the listener runs. Until then the page-list and
            // section buttons do nothing.
            pagesLoaded = false;
            dsBinder.getIssueRevamp(currentIssue.getPublicationCode(), currentIssue.getPublicationDate(), AppUtils.isNetworkAvailable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter gets the same list object the listener fills.
        pagesAdapter = new PagesAdapter(pages);
        pager = findViewById(R.id.pager);

        // The issue's reverse flag is inverted. The adapter and the activity are always given the
        // same value, because both perform the position-to-page conversion.
        if (currentIssue.isReverse()) {
            pagesAdapter.setReverse(false);
            isReverse = false;
        } else {
            pagesAdapter.setReverse(true);
            isReverse = true;
        }

        popup = findViewById(R.id.thumbnailView);
        titleText = findViewById(R.id.header_title);

        if (titleText.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();

            // ODN issues get 70 dp side margins on the title; others get 110 dp.
            if (currentIssue.isOdn()) {
                layoutParams.setMargins(App.getInstance().dpToPx(70.0), App.getInstance().dpToPx(10.0),
                        App.getInstance().dpToPx(70.0), App.getInstance().dpToPx(10.0));
            } else {
                layoutParams.setMargins(App.getInstance().dpToPx(110.0), App.getInstance().dpToPx(10.0),
                        App.getInstance().dpToPx(110.0), App.getInstance().dpToPx(10.0));
            }

            titleText.setLayoutParams(layoutParams);
        }

        showBottomBar(true, false);    //make sure bottom bars is ready for hide at first time

        titleText.setText(currentIssue.getDisplayTitle5());

        setHeaderTextSize();

        issueTitleContainer = findViewById(R.id.issueTitleContainer);

        pageListButton = findViewById(R.id.pagelistButton);
        // Both list buttons work only after pages load. They hide any flip ad and cancel the
        // auto-hide so the bars stay up while the child screen is open. onActivityResult then
        // shows the bars again.
        pageListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pagesLoaded) {
                    if (ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()) {
                        ePaperFlipAdView.hideAd();
                    }
                    Intent intent = new Intent(EPaperPageActivity.this, EPaperPageListActivity.class);
                    startActivityForResult(intent, PAGE_LIST_REQUEST_CODE);
                    cancelBarShowHideRunnable();
                }
            }
        });

        sectionBtn = findViewById(R.id.sectionlistButton);
        sectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pagesLoaded) {
                    if (ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()) {
                        ePaperFlipAdView.hideAd();
                    }

                    Intent intent = new Intent(EPaperPageActivity.this, EPaperSectionsActivity.class);
                    startActivityForResult(intent, SECTION_REQUEST_CODE);
                    cancelBarShowHideRunnable();
                }
            }
        });

        sb = findViewById(R.id.seek);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only drags by the user show the "n/total" label, with a 1-based page number.
            // Progress set by onPageSelected leaves the label alone.
            public void onProgressChanged(SeekBar s, int p, boolean u) {
                if (u) {
                    ((TextView) findViewById(R.id.pageShower)).setText((p + 1) + "/" + pages.size());
                    RelativeLayout holder = findViewById(R.id.pageShowerHolder);
                    holder.setVisibility(View.VISIBLE);
                    holder.getParent().bringChildToFront(holder);
                }
            }

            public void onStartTrackingTouch(SeekBar s) {
                cancelBarShowHideRunnable();
            }

            // Seek bar progress is a page index; turnToPage converts it to a pager position.
            public void onStopTrackingTouch(SeekBar s) {
                int p = s.getProgress();
                seekBarTurnToNewPage(p);
            }
        });

        rightButton = findViewById(R.id.rightButton);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending auto-hide is cancelled before a new one is posted, so only one is
                // counted. The title bar is hidden and the bottom bar is shown for a while before
                // the page moves.
                cancelBarShowHideRunnable();
                issueTitleContainer.setVisibility(View.GONE);
                showBottomBar(true, false);
                next();
            }
        });

        leftButton = findViewById(R.id.leftButton);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBarShowHideRunnable();
                showBottomBar(true,false);
                issueTitleContainer.setVisibility(View.GONE);
                prev();
            }
        });


        if (useViewPager) {
            pager.setVisibility(View.VISIBLE);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                    ILLog.d(TAG, "viewPager: onPageScrollStateChanged: " + state);

                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        isManual = true;
                    }

                    if (isManual && state == ViewPager.SCROLL_STATE_IDLE) {
                        isManual = false;
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    ILLog.d(TAG, "viewPager: onPageScrolled: " + position + "," + positionOffset + "," + positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    // Position 7 of 10 in reverse mode is page 2. The page index goes to Model and
                    // the seek bar, while curPage keeps the position.
                    ILLog.d(TAG, "viewPager: onPageSelected: " + position);

                    int tp;
                    if (isReverse) {
                        //reverse reader

                        tp = pages.size() - 1 - position;
                    } else {
                        tp = position;
                    }

                    curPage = position;
                    Model.setTargetPage(tp);
                    sb.setProgress(tp);

                    noReverseShow(tp, false);

                    // A page reached by dragging hides both bars, and a page reached through code
                    // hides only the title bar. A turn from pagesReady leaves the bars alone and
                    // clears the flag.
                    if (!preserveBarState) {
                        if (isManual) {
                            hideBars();
                            isManual = false;
                        } else {
                            hideTopBar();
                        }
                    } else {
                        preserveBarState = false;
                    }

                    loadUrchinGa(curPage);

                    // Uses the mode chosen by onResume or seekBarTurnToNewPage, because turnToPage
                    // resets it only after this callback returns.
                    if (ePaperFlipAdView != null) {
                        ePaperFlipAdView.showAdIfNeeded(flipAdCounterMode);
                    }

                    clearAllSignatureRetryUrl();

                }

            });

        }
    }

    public void onPause() {
        super.onPause();
        ILLog.d(TAG, "onPause");
        // Forwards the pause to the flip ad view, and onResume forwards the resume.
        if (ePaperFlipAdView != null) {
            ePaperFlipAdView.onPause();
        }
    }

    public void onDestroy() {
        ILLog.d(TAG, "onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        Model.fromIssueListAtyToPageAty = false;
        // Drops the image loader's bitmap callback so that late loads do not call into this
        // activity.
        ImageLoader.getSharedImageLoader().setBitmapLoadedCallback(null);

        // Marks the activity so that a binder result arriving later is ignored.
        destroyed = true;

        LoginRefreshActivityHolder.Companion.remove(this);
        dismissAlertDialog();
    }

    @Override
    public void onLowMemory() {
        ILLog.d(TAG, "onLowMemory");

        super.onLowMemory();
    }

    public void openIssueList() {
        Model.issueListActivityOpenedFromFrontActivity = false;

        Intent intent = new Intent(this, EPaperIssueListActivity.class);
        // Tells the issue list which edition to show. currentIssue must already be set.
        intent.putExtra("isOdn", currentIssue.isOdn());
        startActivity(intent);
    }

    public void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        ILLog.d(TAG, "onConfigurationChanged: orientation: " + (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));

        super.onConfigurationChanged(newConfig);
        // Records the new orientation and moves the page-number label to match.
        System.gc();
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        setPageNumMargin(isLandscape);
    }

    private void setPageNumMargin(boolean isLandscape) {
        RelativeLayout r = findViewById(R.id.pageNumberContainerLeft);
        float pxDensity = getResources().getDisplayMetrics().density;

        // The left margin is 150 dp in landscape and 40 dp in portrait, converted with the screen
        // density; at density 2 that is 300 px or 80 px. The new params replace any layout rules
        // the container had before.
        int diff = isLandscape ? 150 : 40;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (diff * pxDensity), 0, 0, 0);

        r.setLayoutParams(params);
    }

    /**
     * Turn to page with default animation and argument useAnimation
     *
     * @param page the page you want to turn to
     */
    public void turnToPage(int page) {
        ILLog.d(TAG, "turnToPage: " + page);
        turnToPage(page, true);
    }

    /**
     * Turn to page with argument useAnimation
     *
     * @param page         the page you want to turn to
     * @param useAnimation whether the viewPager scroll with animation
     */
    public void turnToPage(int page, boolean useAnimation) {
        if (useViewPager) {
            // Turns a page index into a pager position. For example, page 0 of 10 in reverse is
            // position 9. onPageSelected fires during setCurrentItem, before the ad mode is reset.
            int pageToFlip = isReverse ? pages.size() - 1 - page : page;
            pager.setCurrentItem(pageToFlip, useAnimation);
        }

        flipAdCounterMode = EPaperFlipAdView.FlipAdCounterMode.NORMAL;
    }

    private void openPage(int pos) {

        // pos is a pager position such as curPage, and it is turned into a page index for Model. A
        // position outside the page list opens nothing.
        if (pos >= 0 && pos < pages.size()) {
            int tp = useViewPager ? (isReverse ? pages.size() - 1 - pos : pos) : pos;
            Model.setTargetPage(tp);
            Intent intent = new Intent(EPaperPageActivity.this, EPaperLargePageActivity.class);
            intent.putExtra("pageSize", Model.getPageList() != null ? Model.getPageList().size() : 0);
            intent.putExtra("targetPage", Model.getTargetPage());
            startActivityForResult(intent, LARGE_PAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LARGE_PAGE_REQUEST_CODE) {

            // Only an OK result from the large page screen is acted on. If the bottom bar is up
            // without the title, its auto-hide timer is started again.
            if (resultCode != RESULT_OK) {
                return;
            }

            if (popup != null && popup.getVisibility() == View.VISIBLE && issueTitleContainer != null && issueTitleContainer.getVisibility() != View.VISIBLE) {
                showBottomBar(true, false);
            }

            if (data != null) {
                try {
                    int menuId = data.getIntExtra("bottomMenuAction", -1);
                    // These are the action codes returned by the large page screen. ACTION_SEEK_BAR
                    // carries a page index in largePagePosition, and -1 means none was given.
                    switch (menuId) {
                        case EPaperLargePageActivity.ACTION_SEEK_BAR: {
                            int position = data.getIntExtra("largePagePosition", -1);
                            if (position != -1) {
                                seekBarTurnToNewPage(position);
                            }
                            break;
                        }
                        case EPaperLargePageActivity.ACTION_LEFT_BTN: {
                            //Note:handle <= leftButton.callOnClick()
                            new Handler(Looper.getMainLooper()).post(() -> {
                                leftButton.callOnClick();
                            });
                            break;
                        }
                        case EPaperLargePageActivity.ACTION_RIGHT_BTN: {
                            //Note:handle => rightButton.callOnClick()
                            new Handler(Looper.getMainLooper()).post(() -> {
                                rightButton.callOnClick();
                            });
                            break;
                        }
                        case EPaperLargePageActivity.ACTION_PAGE_LIST_BTN: {
                            pageListButton.callOnClick();
                            break;
                        }
                        case EPaperLargePageActivity.ACTION_SECTION_BTN: {
                            sectionBtn.callOnClick();
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == SECTION_REQUEST_CODE || requestCode == PAGE_LIST_REQUEST_CODE) {

            // An OK result from the list screens shows the bottom bar with auto-hide and keeps the
            // title hidden.
            if (resultCode == RESULT_OK) {

                showBottomBar(true, false);

                if (issueTitleContainer != null) {
                    issueTitleContainer.setVisibility(View.GONE);
                }

                return;
            }

            // Otherwise the bars return to their previous state: a shown title stays up with no
            // timer, while the bottom bar alone gets an auto-hide.
            if (popup != null && popup.getVisibility() == View.VISIBLE) {
                boolean titleShown = issueTitleContainer != null && issueTitleContainer.getVisibility() == View.VISIBLE;
                showBottomBar(!titleShown, titleShown);
            }
        }
    }

    private void showButton(int page) {

    }

    /**
     * Show card page number with different layout based on orientation and related page state when free scrolling
     *
     * @param page  state of ViewPager
     * @param delay whether delay calling showPageNumberWith method
     */
    public void showPageNumberWith(final int page, final boolean showNext, boolean delay) {
        // With delay set, the method reposts itself after 500 ms with delay off. The page argument
        // is a pager position, converted to a page index before the label is drawn.
        if (delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPageNumberWith(page, showNext, false);
                }
            }, 500);
            return;
        }

        int tp;

        if (useViewPager) {

            if (isReverse) {
                //reverse reader
                tp = pages.size() - 1 - page;
            } else {
                tp = page;
            }

        } else {
            tp = page;
        }

        noReverseShow(tp, showNext);
    }

    @Override
    public void opxHasResponse() {

    }

    private void noReverseShow(final int page, final boolean showNext) {
        int tp = page;
        // Shows the grey page-number label for a page index. On a tablet in landscape an odd index
        // moves to the next even one, so 3 becomes 4. An index past the last page shows no label.
        // Each call cancels the previous dismissal and schedules a new one.
        int orientation = getResources().getConfiguration().orientation;

        if (pages.size() == 0) {
            return;
        }

        if (Model.getDeviceType(this).equals("tab")) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                if (page % 2 != 0) {
                    tp += 1; // make page always even for tp
                }
            }
        }

        if (pageNumberContainerLeft != null) {

            pageNumberContainerLeft.setVisibility(View.GONE);

            int pageNumLen = pageNumberTextLeft.getText().length();

            if (tp < pages.size()) {

                dismissPNHandler.removeCallbacks(dismissPNHelper);

                Page pageItem = pages.get(tp);
                if (pageItem != null) {
                    String pageId = pageItem.getPageId();
                    Model.setGreyLabelPageNumber(pageItem, pageNumberTextLeft);
                    pageNumberContainerLeft.setVisibility(View.VISIBLE);

                    dismissPNHandler.postDelayed(dismissPNHelper, Model.PAGE_NUMBER_DISMISS_MILLIS);
                }
            }

        }
    }

    private void reverseShow(int page, boolean showNext) {
        // On a tablet in landscape with showNext set, it labels the page before the even-adjusted
        // index. For example, page 3 becomes 4 and labels index 3. Index 0 is never labelled,
        // because of the check for a positive index.
        int tp = page;
        boolean isBothPageShown = false;
        int orientation = getResources().getConfiguration().orientation;

        if (pages.size() == 0) {
            return;
        }

        if (Model.getDeviceType(this).equalsIgnoreCase("tab")) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isBothPageShown = true;

                if (page % 2 != 0) {
                    tp += 1; // make page to be always even
                }
            }
        }

        if (pageNumberContainerLeft != null) {
            pageNumberContainerLeft.setVisibility(View.GONE);

            if (isBothPageShown && showNext) {
                //show the other number

                int nextPageIdx = tp - 1;
                if (nextPageIdx > 0) {
                    Page pageItem = pages.get(nextPageIdx);
                    if (pageItem != null) {
                        String pageId = pageItem.getPageId();
                        Model.setGreyLabelPageNumber(pageItem, pageNumberTextLeft);

                        pageNumberContainerLeft.setVisibility(View.VISIBLE);

                        dismissPNHandler.postDelayed(dismissPNHelper, Model.PAGE_NUMBER_DISMISS_MILLIS);

                    }

                }
            }

        }
    }

    public void pageTurnViewPageChanged(int page) {
        ILLog.d(TAG, "pageTurnViewPageChanged: " + page);

        // Clears userChangedTargetPage unless the page already equals the target and the flag is
        // already clear.
        if (page == Model.getTargetPage() && !Model.userChangedTargetPage) {
            return;
        }

        Model.userChangedTargetPage = false;
    }

    private class PageActPinchZoomOut implements PagerImageView.OnPinchZoomOutListener {

        /**
         * Opens the large view of the current pager position, cancelling the bar auto-hide first.
         * The double-tap listener below does the same.
         */
        public void onPinchZoomOut() {
            cancelBarShowHideRunnable();
            openPage(curPage);
        }
    }

    private class DoubleTapListener implements PagerImageView.OnDoubleTapListener {

        @Override
        public void onDoubleTap() {
            cancelBarShowHideRunnable();
            openPage(curPage);
        }
    }

    private class PagesAdapter extends PagerAdapter {
        /**
         * Adapter that builds a new image view for each pager position. Its isReverse is set
         * separately from the activity's, and initPages keeps the two equal.
         */
        List<Page> pages;
        List<View> views = new ArrayList<View>();
        ImageLoader loader;
        boolean isReverse = false;

        public PagesAdapter(List<Page> pages) {
            this.pages = pages;
            this.loader = ImageLoader.getSharedImageLoader();
        }

        public void setReverse(boolean rev) {
            this.isReverse = rev;
        }

        public boolean isReverse() {
            return isReverse;
        }

        public void setPages(List<Page> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page. Membership
            // results and signature refreshes rely on this to reload or replace images.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            PagerImageView iv = new PagerImageView(EPaperPageActivity.this);
            iv.setSingleTapListener(singleTapListener);
            iv.setDoubleTapListener(new DoubleTapListener());
            iv.setOnPinchZoomOutListener(new PageActPinchZoomOut());
            // Converts the pager position back to a page index before looking up the page.
            if (isReverse) {
                position = pages.size() - position - 1;
            }
            Page page = pages.get(position);
            // A placeholder replaces the real image only when the config allows it, the issue is
            // ODN, the page is not the first, and the registration pop-up still applies. Any other
            // page loads its small phone image with a black spinner.
            if (isConfigAllowLoadPlaceHolderWhenPreLoadIfNotPayMember()
                    && isOdn()
                    && position != 0
                    && isShowRegPopUp) {
                CLog.d("testJ", "load placeholder " + position);
                iv.setImageResource(R.drawable.preload_7x5);
            } else {
                CLog.d("testJ", "load DisplayImage " + position);

                loader.DisplayImage(new ImageLoaderBundle(page.isOdn()), page.getPhoneSmallSrcFullPath(), iv, ImageLoader.SPINNER_BLACK);
            }

            ((ViewPager) container).addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }
    }

    /**
     * Turn to new page after users stopping touch the SeekBar
     *
     * @param position the newest progress at SeekBar
     */
    private void seekBarTurnToNewPage(int position) {
        // Hiding an ad here keeps the counter from increasing on the page selection that
        // turnToPage fires. turnToPage then sets the mode back to NORMAL.
        if (ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()) {
            ePaperFlipAdView.hideAd();
            flipAdCounterMode = EPaperFlipAdView.FlipAdCounterMode.NOT_INCREASE;
        }

        turnToPage(position);

        //hide top bar
        issueTitleContainer.setVisibility(View.GONE);

        showBottomBar(true, false);

        // Hides the "n/total" label that appeared while the seek bar was being dragged.
        RelativeLayout pageNum = findViewById(R.id.pageShowerHolder);
        pageNum.setVisibility(View.GONE);
        ILLog.d(TAG, "gone");
    }

    private class DismissPageNumberHelper implements Runnable {

        @Override
        public void run() {
            // The label is hidden only while the title bar is hidden; otherwise it is left as it
            // is.
            if (issueTitleContainer.getVisibility() == View.GONE && pageNumberContainerLeft != null) {
                pageNumberContainerLeft.setVisibility(View.GONE);
            }
        }
    }

    public void loadTranspage() {

        // Any missing issue or config stops the load. The zone comes from the ODN or the SPE
        // config, depending on the issue.
        if (Model.getCurrentIssue() == null) {
            return;
        }

        if (BasicConfigIns.getConfig() == null) {
            return;
        }

        if (BasicConfigIns.getConfig().getEpaperConfig() == null) {
            return;
        }

        String transpageZoneId = null;

        if (Model.getCurrentIssue().isOdn()) {
            transpageZoneId = BasicConfigIns.getConfig().getEpaperConfig().getTransZoneIdOdn();
        } else {
            transpageZoneId = BasicConfigIns.getConfig().getEpaperConfig().getTransZoneIdSpe();
        }

        // The controller is created and started at most once per activity, and only when a zone id
        // exists.
        if (mTranspageController == null && transpageZoneId != null) {
            mTranspageController = new TranspageController(this, "epaper");
            CLog.d("chris", "transpage " + transpageZoneId);
            mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(transpageZoneId), "");
        }

    }

    private void loadUrchinGa(int index) {

        //not blocking for urchin
        try {
            // Converts the pager position to a page index. Any error, such as an index out of
            // range, is caught so that analytics never interrupts paging.
            index = isReverse ? pages.size() - 1 - index : index;

            Page page = pages.get(index);

            String pubDate = page.getPubDate();
            String pageId = page.getPageId();

            // The custom variable is built as publication code, then "_", then publication date.
            // ODN and other editions log different screen names, and only the others include the
            // pcode and the issue title.
            String customVarName = page.getPublicationCode() + "_" + page.getPubDate();

            Issue currentIssue = Model.getCurrentIssue();

            if (page.isOdn()) {

                GaHandler.gaLogWithScreenName(this, "Epaper " + "Odn News " + page.getPageId(),
                        String.format("/epaper/odn/%s/%s", pubDate, pageId),
                        String.format("電子報_東方日報_%s_%s_預覽圖", pubDate, pageId),
                        "內文", "Finish loading", customVarName, null);

            } else {

                GaHandler.gaLogWithScreenName(this, "Epaper " + "Spe News",
                        String.format("/epaper/spe/%s/%s/%s", page.getPcode(), pubDate, pageId),
                        String.format("電子報_特刊_%s_%s_%s_預覽圖", currentIssue.getTitle(), pubDate, pageId),
                        "內文", "Finish loading", customVarName, null);
            }


        } catch (Exception e) {
            CLog.d(TAG, "loadUrchinGa error");
        }

    }

    void clearAllSignatureRetryUrl() {
        // Called on each page selection and on each resume.
        SignatureRetryUrlHolder.Companion.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EPaperSignatureRefresh infoEvent) {
        CLog.d("testJ", "EPaperPageActivity onMessageEvent EPaperSignatureRefresh");
        // Rebuilds every page view so that images load again after the signature refresh.
        if (pagesAdapter != null) {
            pagesAdapter.notifyDataSetChanged();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshTokenInvalid infoEvent) {
        // Sets the token error flag before the dialog check, so onLoginRefresh stops even if no
        // dialog is shown. alertDialog is shared by all three dialog paths; once it is set, these
        // handlers show no further dialog.
        isSeverMemberTokenError = true;
        if (alertDialog != null) {
            return;
        }

        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToLoginBackToEpaper(this, ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR);
        CLog.d("testJ", "EPaperPageActivity onMessageEvent RefreshTokenInvalid");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EPaperSignatureNoPayment infoEvent) {
        if (alertDialog != null) {
            return;
        }

        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToEpaper(this, ErrorCode.ERROR_SIGNATURE_NO_PAYMENT_ERROR);
        CLog.d("testJ", "EPaperPageActivity onMessageEvent EPaperSignatureNoPayment");

    }

    void showProgress(boolean show) {
        CLog.d("testJ", "showProgress " + show);
        // Does nothing if the layout has no progress view.
        View view = findViewById(R.id.progressView);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    void checkIfShowNonPaidMemberPopUp() {
        CLog.d("testJ", "checkIfShowNonPaidMemberPopUp");

        // In the fallback flow there is no membership check, so the progress view is only hidden.
        if (AppUtils.isEPaperFallBackToOriginalFlow()) {
            showProgress(false);
            return;
        }

        EPaperPaymentUtilKt.checkIfShowNonPaidMemberPopUp(ePaperRegPaymentPopUp, isOdn(), result -> {
            // A server token error or a logged-out user leads to logout and the login dialog. A
            // non-server token error keeps the progress view up while the error flow tries to
            // recover.
            if (result.isServerMemberTokenError() || result.isUserAlreadyLogout()) {
                showProgress(false);
                handleLogoutError();
                return null;
            }


            if (result.isNonServerMemberTokenError()) {
                showProgress(true);
                handleNonServerMemberTokenError();
                return null;
            }

            // Stores the pop-up decision before the refresh so that instantiateItem reads the new
            // value when pages are rebuilt.
            isShowRegPopUp = result.isShowRegPopUp();

            if (pagesAdapter != null) {
                CLog.d("testJ", "pagesAdapter.notifyDataSetChanged()");
                pagesAdapter.notifyDataSetChanged();
            }

            // For ODN with the expiry pop-up configured and a product signature, the expire flow
            // hides the progress view when it finishes; otherwise the view is hidden at once.
            if (isOdn() && AppUtils.isConfigShowPurchaseExpirePopUp() && result.isGetProductSignature()) {
                EPaperExpireFlow flow = new EPaperExpireFlow(this);
                flow.handleExpireFlow(() -> {
                    showProgress(false);
                    return null;
                });
            } else {
                showProgress(false);
            }
            CLog.d("testJ", "checkIfShowNonPaidMemberPopUp result isShowRegPopUp " + isShowRegPopUp);
            return null;

        });

    }

    void handleLogoutError() {
        CLog.d("testJ", "handleLogoutError");
        // Sets the same flag as the RefreshTokenInvalid event, then logs out, and shows the login
        // dialog only if no dialog has been stored yet.
        isSeverMemberTokenError = true;
        // do logout when get ERROR_MEMBER_TOKEN_SERVER_ERROR
        MemberManager.logout();
        if (alertDialog == null) {
            alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToLoginBackToEpaper(this, ErrorCode.ERROR_MEMBER_TOKEN_SERVER_ERROR);
        }
    }

    void handleNonServerMemberTokenError() {
        CLog.d("testJ", "handleNonServerMemberTokenError");
        EPaperErrorFlow flow = new EPaperErrorFlow(this);
        // On success the membership check runs again; it can come back here if the error repeats.
        // On failure the progress view is hidden.
        flow.handleRefreshTokenNonServerError(() -> {
            showProgress(true);
            CLog.d("testJ", "handleRefreshTokenNonServerError success");
            checkIfShowNonPaidMemberPopUp();
            return null;
        }, handler -> {
            CLog.d("testJ", "handleNonServerMemberTokenErro error");
            showProgress(false);
            return null;
        });
    }


    @Override
    public void onLoginRefresh() {
        // After a server token error, login refreshes are ignored and no new check starts.
        if (isSeverMemberTokenError) {
            return;
        }
        CLog.d("testJ", "refreshFromMemberLogin");
        showProgress(true);
        checkIfShowNonPaidMemberPopUp();
    }


    boolean isConfigAllowLoadPlaceHolderWhenPreLoadIfNotPayMember() {
        // Returns false in the fallback flow or when the config is missing, which turns the
        // placeholder images off.
        if (AppUtils.isEPaperFallBackToOriginalFlow() || BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getEpaperConfig() == null) {
            return false;
        }

        return BasicConfigIns.getConfig().getEpaperConfig().isAllowLoadPlaceHolderWhenPreLoadIfNotPayMember();
    }

    boolean isOdn() {
        // Reads Model's current issue, so the answer follows issue changes even before this screen
        // reloads.
        return (Model.getCurrentIssue() != null && Model.getCurrentIssue().isOdn());
    }

    void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    void setAllowScreenCap() {
        // FLAG_SECURE blocks screenshots of the window. It is applied only to ODN issues, and only
        // when screen capture is not allowed. onCreate calls this before setting the layout.
        boolean isOdn = false;
        if (Model.getCurrentIssue() != null) {
            isOdn = Model.getCurrentIssue().isOdn();
        }
        if (!AppUtils.isAllowEPaperScreenCap() && isOdn) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }


}
