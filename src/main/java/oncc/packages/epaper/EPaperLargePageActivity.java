/*
 * Shows one page of the current e-paper issue enlarged and zoomable in a WebView, taking the
 * issue, page list and target page from Model. onCreate wires the data-source listener and calls
 * loadPage, which asks the binder for the page's large image. When the image is ready, saveAsHtml
 * fills an asset HTML template with the image path and writes it to the files directory; the
 * listener reads it back, fills in the zoom limits and loads it into the WebView. Only one image
 * load runs at a time, guarded by isLoading; when it ends, a newer target page is loaded. The
 * bottom menu and seek bar do not change pages here: they store an action code and page index, and
 * onBackPressed returns them to the caller.
 */
package oncc.packages.epaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.model.RefreshTokenInvalid;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.EPaperSignatureNoPayment;
import oncc.packages.epaper.model.EPaperSignatureRefresh;
import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.model.StringConverter;
import oncc.packages.epaper.view.EPaperFlipAdView;
import oncc.packages.epaper.view.TouchEnabledWebView;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.EdgeToEdgeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EPaperLargePageActivity extends Activity {

    /**
     * Tag used for every ILLog and error log call in this activity.
     */
    private final static String logTag = "EPaperLargePageActivity";

    /**
     * Result-intent key for the action code the user picked in the bottom menu or seek bar; it
     * stays -1 when the user just pressed back.
     */
    public static final String BOTTOM_MENU_ACTION_KEY = "bottomMenuAction";
    public static final String INTENT_PAGE_SIZE_KEY = "pageSize";
    public static final String INTENT_TARGET_PAGE_KEY = "targetPage";
    /**
     * Result-intent key for the page index the caller should show after this screen closes.
     */
    public static final String LARGE_PAGE_POSITION_KEY = "largePagePosition";

    /**
     * Action codes written to bottomMenuAction and returned under BOTTOM_MENU_ACTION_KEY, one for
     * each control that can close this screen.
     */
    public static final int ACTION_SEEK_BAR = 101;
    public static final int ACTION_LEFT_BTN  = 102;
    public static final int ACTION_RIGHT_BTN = 103;
    public static final int ACTION_PAGE_LIST_BTN = 104;
    public static final int ACTION_SECTION_BTN = 105;

    ImageView buttonL, buttonR;
    RelativeLayout leftControl, rightControl;
    /**
     * Tracks whether the arrow controls and the thumbnail popup are visible; single taps toggle it
     * and the dismiss timer resets it to false.
     */
    boolean isShowingPageControl = false;

    private TouchEnabledWebView mWebView;

    private GestureDetector mGesture;
    private Activity self;

    /**
     * True only when a current issue exists and isReverse() is false. It flips the sign of the
     * arrow step and decides which arrow is hidden at either end of the page list.
     */
    private boolean reverseScrolling = false;	// Default set false first, assigned in onCreate from the current issue.
    private AlertDialog alertDialog;

    /**
     * Posted after a delay to hide the page-number badge and the page controls together. Nothing
     * is hidden while a flip ad is showing, so the controls survive behind the ad.
     */
    private class DismissPageNumberHelper implements Runnable
    {
        @Override
        public void run() {
            if(ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()){
                return;
            }
            // Resetting the flag keeps the single-tap toggle in step, so the next tap shows the
            // controls again instead of hiding controls that are already gone.
            isShowingPageControl = false;
            if (pageNumberContainerLeft!=null) pageNumberContainerLeft.setVisibility(View.GONE);
            hidePageControl();
        }
    }

    /**
     * Index of the page now shown, in Model's page list. The arrow buttons and the seek bar change
     * it, and onBackPressed returns it.
     */
    int index = 0;
    /**
     * Page whose large image was requested last; -1 until the first request. The load callbacks
     * compare it with Model's target page to see whether the user moved on during the load.
     */
    int loadingPage = -1;

    private RelativeLayout pageNumberContainerLeft;
    private TextView pageNumberTextLeft;

    private Handler dismissPNHandler;

    /**
     * True from the moment a large-image request starts until its ready or error callback runs.
     * While it is set, loadPage only updates the badge and arrows and starts no second request.
     */
    boolean isLoading = false;
    /**
     * Set by the page's JavaScript through fixingOffset. pageScroll ignores scroll reports until
     * it is true.
     */
    boolean htmlLoaded = false;

    DataSourceBinder dsBinder;

    Issue currentIssue;

    NonModalProgressDialog dialog;

    /**
     * Set in onDestroy so that data-source callbacks arriving later stop right after dismissing
     * the progress dialog and never touch the toast or the WebView.
     */
    boolean destroyed = false;

    View.OnTouchListener gestureListener;

    private DismissPageNumberHelper dismissPNHelper;
    private LargePageJSInterface jsInterface;

    private ViewGroup popup;
    private SeekBar sb;

    /**
     * Action code returned to the caller, -1 when the screen closes through a plain back press.
     */
    private int bottomMenuAction = -1;
    private boolean doBackPress = true;    // assign later
    /**
     * Page count and launch page passed in by the caller, or restored from saved state. They drive
     * the seek bar range and the bottom menu's end checks, apart from Model.
     */
    private int mPageSize = 0;
    private int mTargetPage = 0;

    /**
     * Set when the activity is rebuilt from saved state, so onBackPressed returns a result without
     * page or action extras.
     */
    private boolean isFromOnRestoreInstanceState = false;

    /**
     * This is for the Ad view declaration in activity
     */
    private EPaperFlipAdView ePaperFlipAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Empties the shared image loader's in-memory cache before this screen builds its views.
        ImageLoader.getSharedImageLoader().clearMemoryCache();
        ILLog.d(logTag, "onCreate");

        super.onCreate(savedInstanceState);
        // Runs before setContentView, so FLAG_SECURE is already on the window when content first
        // appears.
        setAllowScreenCap();
        setContentView(R.layout.activity_epaper_large_page);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, ContextCompat.getDrawable(this, R.color.transparent));
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mWebView = findViewById(R.id.largepagewebview);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // File access is needed because the generated HTML points at the page image by absolute
        // file path.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setJavaScriptEnabled(true);

        self = this;

        // The detector turns WebView touches into single taps, which toggle the controls, and
        // double taps, which close the screen once an image has loaded.
        mGesture = new GestureDetector(self, mOnGesture);
        mWebView.setGestureDetector(mGesture);

        pageNumberContainerLeft= findViewById(R.id.pageNumberContainerLeft);
        pageNumberTextLeft = findViewById(R.id.pageNumberLeft);

        leftControl = findViewById(R.id.pageControlLeftContainer);
        rightControl = findViewById(R.id.pageControlRightContainer);

        buttonL = findViewById(R.id.pageControlLeft);
        buttonR = findViewById(R.id.pageControlRight);

        /*
         * Ad flip view binding in the activity layout
         */
        ePaperFlipAdView = findViewById(R.id.epaper_flip_ad_view);

        if(ePaperFlipAdView != null){
            try {
                ePaperFlipAdView.initAd(
                        BasicConfigIns.getConfig().getEpaperConfig().getLargePageFlipAdZone(),
                        BasicConfigIns.getConfig().getEpaperConfig().getLargePageFlipAdZone_Landscape(),
                        BasicConfigIns.getConfig().getEpaperConfig().getLargePageFlipAdCount(),
                        BasicConfigIns.getConfig().getEpaperConfig().getLargePageFlipAdPreLoad()
                );
            }catch (Exception e){
            }
            ePaperFlipAdView.setEnableHorizontalScrolling(false);
        }

        // The dismiss timer exists only when the layout has a page-number badge;
        // showPageNumberWith checks the same view before it uses the handler.
        if (pageNumberContainerLeft!=null) {
            dismissPNHandler = new Handler();
            dismissPNHelper = new DismissPageNumberHelper();
        }

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        dsBinder = Model.getBinder();
        currentIssue = Model.getCurrentIssue();
        // The ternary covers the whole OR expression: a null issue or a reverse issue gives false,
        // and only a non-reverse issue gives true.
        reverseScrolling = (currentIssue == null || currentIssue.isReverse() ? false : true);

        index = Model.getTargetPage();

        // Step for the arrow buttons. With reverseScrolling true the left arrow adds 1 and the
        // right arrow subtracts 1. Example: index 4, left tap gives 5.
        final int offset = reverseScrolling ? -1 : 1;

        buttonL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While an ad is showing, the first arrow tap only hides the ad and does not turn
                // the page.
                if(hideFlipAdIfNeeded())return;
                EPaperLargePageActivity.this.index -= offset;
                // Model's target page is what loadPage and the load callbacks read, so it must be
                // updated before loadPage runs. The seek bar change is programmatic, so fromUser
                // is false and no page bubble appears.
                Model.setTargetPage(EPaperLargePageActivity.this.index);

                sb.setProgress(EPaperLargePageActivity.this.index);
                // Signature retry URLs are cleared whenever the user moves to another page, so no
                // stale retry belongs to the new request.
                clearAllSignatureRetryUrl();
                CLog.d("testJ", "setTargetPage " + Model.getTargetPage());
                loadPage();
            }
        });
        buttonR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hideFlipAdIfNeeded())return;
                EPaperLargePageActivity.this.index += offset;
                Model.setTargetPage(EPaperLargePageActivity.this.index);

                sb.setProgress(EPaperLargePageActivity.this.index);
                clearAllSignatureRetryUrl();
                CLog.d("testJ", "setTargetPage " + Model.getTargetPage());
                loadPage();
            }
        });

        if (dsBinder != null) {
            dsBinder.setListener(new DataSourceListener() {
                public void loadLargeImageError(String publicationCode, String pubDate, String sCode, String pCode, int errorCode, String message) {
                    CLog.d("testJ", "loadLargeImageError loadingPage " + loadingPage + " Model.getTargetPage() " + Model.getTargetPage());

                    // A message containing M0305 only ends the loading state. It skips the dialog
                    // dismissal, the toast, the login path and the follow-up load.
                    if(AppUtils.nullToEmpty(message).contains("M0305")) {
                        // "M0305": no error toast and no Log In or Sign Up Screen
                        isLoading = false;
                        return ;
                    }

                    ILLog.d(logTag, "loadLargeImageError");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (destroyed) return;

                    // The previous toast is cancelled first so that fast errors replace each other
                    // instead of queuing up.
                    if (mToast != null) {
                        mToast.cancel();
                        mToast = null;
                    }
                    mToast = AppUtils.showToast(self.getApplicationContext(), App.getInstance().translate(message), Toast.LENGTH_SHORT);

                    isLoading = false;

                    // HTTP 401 and 402 go to the login path and return, so no follow-up load for a
                    // newer target page starts from here.
                    if (errorCode == 401 || errorCode == 402) {
                        ILLog.d(logTag, "Un-Authorized/not subscribed: " + errorCode);
                        startLoginActivity(publicationCode, pubDate, errorCode);
                        return;
                    }

                    // The user moved to another page during the failed load, so that newer page is
                    // requested now. For the same page nothing is retried.
                    if (loadingPage != Model.getTargetPage()) {
                        CLog.d("testJ", "loadLargeImageError need loadPage " + loadingPage + " Model.getTargetPage() " + Model.getTargetPage());
                        loadPage();
                    } else {
                        CLog.d("testJ", "loadLargeImageError no need loadPage " + loadingPage + " Model.getTargetPage() " + Model.getTargetPage());
                    }
                }

                public void loadLargeImageReady(String filePath) {
                    ILLog.d(logTag, "loadLargeImageReady");
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (destroyed) return;

                    FileInputStream f;
                    try {
                        // The template holds one image slot here, so a single-element array is
                        // passed.
                        String[] imgs = new String[] {filePath};
                        saveAsHtml( imgs);
                        String path = new File( self.getFilesDir(), "/html/display.html").getAbsolutePath();
                        // The whole generated file is read into one buffer sized from its length
                        // on disk, then decoded with the platform default charset.
                        byte[] buffer = new byte[(int) new File(path).length()];
                        f = new FileInputStream(path);
                        f.read(buffer);
                        f.close();
                        String resp = new String(buffer);

                        Model.getScreenWidth(self);
                        // Zoom scale relative to a 2160-pixel-wide reference. Example: width 1080
                        // gives ratio 0.5, so *maximum* becomes 2.9 and *initial* becomes 1.25,
                        // while *minimum* is always 0.1.
                        float CUR_SCREEN_RATION = (float) Model.getScreenWidth(self) / 2160.0F;
                        double ratio = CUR_SCREEN_RATION;

                        resp = resp.replace("*minimum*", "0.1");
                        resp = resp.replace("*maximum*", "" + 5.8 * ratio);
                        resp = resp.replace("*initial*", "" + ratio * 2.5);

                        // The asset base URL lets the template's relative scripts and styles load
                        // from app assets, while the image itself is reached by absolute path.
                        mWebView.loadDataWithBaseURL("file:///android_asset/", resp, "text/html", "UTF-8", null);

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // The double-tap handler exists only after the first image is ready, so a
                    // double tap before that does nothing.
                    if (doubleTapListener == null) {
                        doubleTapListener = new DoubleTapListener() {
                            @Override
                            public void OnDoubleTap() {
                                self.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        // Closes with RESULT_OK but no result intent, unlike
                                        // onBackPressed, so no page index or action goes back to
                                        // the caller.
                                        self.setResult(Activity.RESULT_OK);

                                        self.finish();
                                    }
                                });
                            }
                        };
                    }

                    isLoading = false;

                    // Catches up with arrow taps made during the load. Example: page 3 is loading
                    // and the user taps right twice, so the target becomes 5; when 3 finishes, 3
                    // differs from 5, so page 5 loads and page 4 is skipped.
                    if (loadingPage != Model.getTargetPage()) {
                        CLog.d("testJ", "loadLargeImageReady need loadPage loadingPage " + loadingPage + " Model.getTargetPage() " + Model.getTargetPage());
                        loadPage();
                    } else {
                        CLog.d("testJ", "loadLargeImageReady no need loadPage loadingPage " + loadingPage + " Model.getTargetPage() " + Model.getTargetPage());
                    }
                }
            });
        }

        // The first load starts here, before the WebChromeClient and JavaScript bridge are
        // attached below. Both are attached before the ready callback loads any HTML.
        loadPage();

        final EPaperLargePageActivity myApp = this;
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(myApp).setTitle("javaScript dialog").setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setCancelable(false).create().show();
                return true;
            }
        });
        jsInterface = new LargePageJSInterface(this);
        mWebView.addJavascriptInterface(jsInterface, "LargePageJSInterface");
        // Sends every finger lift to onUp and returns false, so the event is never consumed and
        // the WebView's own scrolling and zooming still see it.
        gestureListener = new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        onUp(event);
                        break;
                }
                return false;
            }
        };

        mWebView.setGestureListener(gestureListener);

        // Must run before initBottomMenu, because the seek bar range and the right-button end
        // check read mPageSize and mTargetPage.
        getPreviousPageSize(savedInstanceState);
        initBottomMenu();
    }

    @Override
    public void onDestroy() {
        ILLog.d(logTag, "onDestroy");
        if (dialog != null) dialog.dismiss();
        // Set before super.onDestroy so data-source callbacks arriving after this point stop
        // early.
        destroyed = true;
        super.onDestroy();
        // Unregistering here stops the refresh, token and payment events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(EPaperLargePageActivity.this);
        dismissAlertDialog();

    }

    @Override
    public void onResume() {
        ILLog.d(logTag, "onResume");
        super.onResume();
        if (ePaperFlipAdView != null){
            ePaperFlipAdView.onResume();
        }
        clearAllSignatureRetryUrl();
    }

    @Override
    public void onPause () {
        ILLog.d(logTag, "onPause");
        super.onPause();

        if(ePaperFlipAdView != null){
            ePaperFlipAdView.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ILLog.d(logTag, "onRestart");
    }

    @Override
    public void onStart() {
        super.onStart();
        ILLog.trackStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ILLog.trackStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentOrientation = newConfig.orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else {
        }
    }

    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isShowingPageControl) {
                hidePageControl();
            } else {
                showPageControl();
            }
            // The flag flips after the view change, so it always reflects what the tap just did.
            isShowingPageControl = !isShowingPageControl;

            return false;
        }// end onSingleTapUp

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Null until the first image has loaded; once set, a double tap closes the screen.
            if (doubleTapListener != null) {
                doubleTapListener.OnDoubleTap();
            }

            return false;
        }

    };

    /**
     * Hides both arrow containers and the thumbnail popup; any view missing from the layout is
     * skipped.
     */
    private void hidePageControl() {
        if (leftControl != null) leftControl.setVisibility(View.GONE);
        if (rightControl != null) rightControl.setVisibility(View.GONE);
        if (popup != null) popup.setVisibility(View.GONE);
    }

    private void showPageControl() {
        // showButton hides the arrow that would leave the page list, so only valid directions
        // appear.
        showButton(index);
        if (popup != null) {
            popup.setVisibility(View.VISIBLE);
        }
    }

    public class DoubleTapListener {
        public void OnDoubleTap() {
        }
    }

    private DoubleTapListener doubleTapListener;

    /**
     * Briefly shows the page-number badge for the given page; the dismiss helper hides it again
     * after PAGE_NUMBER_DISMISS_MILLIS. Indexes outside the page list and any exception are
     * ignored silently.
     */
    private void showPageNumberWith (final int index) {
        runOnUiThread(new Runnable() {
            public void run () {
                Page p = null;
                try {
                    if (index < 0)
                        return ;

                    if (Model.getPageList() == null ||
                            index >= Model.getPageList().size()) {
                        return ;
                    }
                    p = Model.getPageList().get(index);

                    if (p != null) {
                        if (p.getPageId() != null && pageNumberContainerLeft != null) {
                            // Non-empty text means a badge was shown before, so its pending
                            // dismiss is removed and the full delay starts again from now.
                            if (pageNumberTextLeft.getText().length() > 0) {
                                dismissPNHandler.removeCallbacks(dismissPNHelper);
                            }

                            Model.setGreyLabelPageNumber(p, pageNumberTextLeft);
                            pageNumberContainerLeft.setVisibility(View.VISIBLE);

                            dismissPNHandler.postDelayed(dismissPNHelper, Model.PAGE_NUMBER_DISMISS_MILLIS);
                        }
                    }
                } catch (Exception e) {
                    return ;
                }
            }
        });
    }

    private Toast mToast;

    /**
     * Shows the previous/next page controls for the given page.
     * @param pageIndex
     */
    private void showButton(int pageIndex) {
        // Both arrows are shown first, then the one pointing past an end is hidden. Example with
        // reverseScrolling false: page 0 hides the left arrow and the last page hides the right
        // one. A one-page list hides both.
        if (leftControl == null || rightControl == null)
            return ;
        leftControl.setVisibility(View.VISIBLE);
        rightControl.setVisibility(View.VISIBLE);
        if (pageIndex == 0) {
            if (reverseScrolling)
                rightControl.setVisibility(View.GONE);
            else
                leftControl.setVisibility(View.GONE);
        }
        if (Model.getPageList() == null)
            return;
        if (pageIndex >= Model.getPageList().size() - 1) {
            if (reverseScrolling)
                leftControl.setVisibility(View.GONE);
            else
                rightControl.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when a flip ad was showing and has been hidden, so the caller skips its own
     * action. The progress dialog comes back only while a load is still running and the dialog is
     * hidden.
     */
    private boolean hideFlipAdIfNeeded(){
        if(ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()){
            ePaperFlipAdView.hideAd();
            if(dialog != null && isLoading &&  !dialog.isShowing()){
                dialog.show();
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the UI thread because the data-source callbacks that call it may not. It always
     * shows a due flip ad, updates the badge and arrows for Model's target page, and starts a new
     * request only if none is running.
     */
    private void loadPage () {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //-- Show the flip ad if it is due.
                if(ePaperFlipAdView != null) {
                    ePaperFlipAdView.showAdIfNeeded();
                }
                int targetPage = Model.getTargetPage();

                showPageNumberWith(targetPage);

                showButton(targetPage);

                if (!isLoading) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A target page past the end of the page list, or a missing list, starts no
                    // request and leaves isLoading false.
                    if (Model.getPageList() != null && targetPage < Model.getPageList().size()) {
                        loadingPage = targetPage;
                        isLoading = true;
                        dialog = NonModalProgressDialog.show(self, "", "");

                        Page p = Model.getPageList().get(targetPage);
                        try {
                            CLog.d("testJ", "start loadLargeImage " + targetPage);
                            dsBinder.loadLargeImage(currentIssue.getPublicationCode(), currentIssue.getPublicationDate(), p.getScode(), p.getPcode(), false);
                            loadUrchinGa(p);
                        } catch (Exception e) {
                            e.printStackTrace();
                            isLoading = false;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                    // While an ad covers the page, the spinner is dismissed; hideFlipAdIfNeeded
                    // shows it again if the load is still running.
                    if(ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd() && dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });

    }

    public void onUp(MotionEvent e) {
        // Calls the page script's showInfo function on every finger lift inside the WebView.
        mWebView.loadUrl("javascript:showInfo()");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches outside the WebView go through the same listener, so they also trigger the
        // page's showInfo call.
        return gestureListener.onTouch(mWebView, event);
    }

    public class LargePageJSInterface {
        private Context ctx;

        public LargePageJSInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(ctx, toast, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void openAndroidDialog() {
            AlertDialog.Builder myDialog = new AlertDialog.Builder(self);
            myDialog.setTitle("DANGER!");
            myDialog.setMessage("You can do what you want!");
            myDialog.setPositiveButton("ON", null);
            myDialog.show();
        }

        @JavascriptInterface
        public void fixingOffset(int otest, int ntest, int viewHeightPx, int resizeMeasureHeight)  {
            ILLog.d(logTag, otest + "," + ntest + "," + viewHeightPx + "," + resizeMeasureHeight);
            Handler h = new Handler();

            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    htmlLoaded = true;
                }
            }, 100);
        }

        @JavascriptInterface
        public void pageScroll(final int win, int doc, final int scroll) {
            // Scroll reports are used only when no image is loading and the page has reported its
            // layout.
            if (!isLoading && htmlLoaded) {

                // Logs when the page is scrolled more than 5 pixels, or when it is at least 5
                // pixels from the bottom. Example: win 800, doc 2000, scroll 0 gives 2000 - 800 -
                // 5 = 1195, which is at least 0, so it logs.
                if (scroll > 5 || (doc - win - 5 >= scroll)) {
                    Log.d("debug", "win: " + win + " doc: " + doc + " scroll:" + scroll);
                }

            }
        }

        @JavascriptInterface
        public void pageScrollTest(final int win, final int doc, final int scrollLeft, final int scrollRight) {
            AppUtils.showToast(ctx, "win: " + win + " doc: " + doc + " scrollLeft:" + scrollLeft + " scrollRight: " + scrollRight, Toast.LENGTH_SHORT).show();
        }
    }

    private void startLoginActivity(String publicationCode, String pubDate, int errCode) {
    }

    // Lifecycle & States

    @Override
    public void onBackPressed() {
        // After a restore from saved state, or when Model has lost its binder or page list, the
        // caller gets RESULT_OK with no data instead of an index.
        if (isFromOnRestoreInstanceState ||
                Model.getBinder() == null || Model.getPageList() == null) {
            setResult(Activity.RESULT_OK, null);
        } else {
            Intent result = new Intent();
            result.putExtra(LARGE_PAGE_POSITION_KEY, index);
            result.putExtra(BOTTOM_MENU_ACTION_KEY, bottomMenuAction);
            setResult(Activity.RESULT_OK, result);
        }

        super.onBackPressed();
    }

    /**
     * Bottom-menu buttons do not change pages here. Each records an action code and closes the
     * screen through onBackPressed, so the caller performs the action.
     */
    private void initBottomMenu() {
        ImageButton leftButton = findViewById(R.id.leftButton);
        ImageButton rightButton = findViewById(R.id.rightButton);
        ImageButton pageListButton = findViewById(R.id.pagelistButton);
        ImageButton sectionListButton = findViewById(R.id.sectionlistButton);

        View.OnClickListener listener = (View v) -> {
            switch(v.getId()) {
                case R.id.leftButton:
                    bottomMenuAction = ACTION_LEFT_BTN;
                    // Left closes the screen only when an earlier page exists. Right closes it
                    // only when index is below mPageSize - 1. With mPageSize 0, the limit is -1,
                    // so right never closes the screen.
                    doBackPress = index > 0;
                    break;
                case R.id.rightButton:
                    bottomMenuAction = ACTION_RIGHT_BTN;
                    doBackPress = index < mPageSize - 1;
                    break;
                case R.id.pagelistButton:
                    bottomMenuAction = ACTION_PAGE_LIST_BTN;
                    doBackPress = true;
                    break;
                case R.id.sectionlistButton:
                    bottomMenuAction = ACTION_SECTION_BTN;
                    doBackPress = true;
                    break;
                default:
                    ;
            }
            if (doBackPress) {
                onBackPressed();
            }
        };

        if (leftButton != null) {
            leftButton.setOnClickListener(listener);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
        if (pageListButton != null) {
            pageListButton.setOnClickListener(listener);
        }
        if (sectionListButton != null) {
            sectionListButton.setOnClickListener(listener);
        }
        initSeekBar();
    }

    /**
     * Sets the seek bar to the page count and start page passed in by the caller. A finished drag
     * that lands on a different page returns that page to the caller instead of loading it here.
     */
    private void initSeekBar() {
        popup = findViewById(R.id.thumbnailView);
        sb = findViewById(R.id.seek);
        if (sb == null)
            return ;

        final int pageSize = mPageSize;
        // With pageSize 0 the max becomes -1, which SeekBar treats as an empty range.
        sb.setMax(pageSize - 1);
        sb.setProgress(mTargetPage);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {

                // Only real drags show the page bubble; programmatic progress changes from the
                // arrow buttons do not. Example: progress 0 of 20 pages shows 1/20.
                if (fromUser) {
                    TextView showerTV = findViewById(R.id.pageShower);
                    if (showerTV != null) {
                        showerTV.setText( ( progress + 1 ) + "/" + pageSize );
                    }

                    RelativeLayout shower = findViewById(R.id.pageShowerHolder);
                    if (shower != null )
                    {
                        shower.setVisibility(View.VISIBLE);
                        shower.getParent().bringChildToFront(shower);
                    }
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar pageSeek) {
                if(pageSeek == null)return;
                if(ePaperFlipAdView != null && ePaperFlipAdView.isShowingAd()){
                    ePaperFlipAdView.hideAd();
                }
                RelativeLayout shower = findViewById(R.id.pageShowerHolder);
                if (shower != null )
                {
                    shower.setVisibility(View.GONE);
                }

                int posi = pageSeek.getProgress();

                // The drag is compared with the page the screen opened on, not the page shown now.
                // Returning to the launch page closes nothing, even after arrow taps.
                if (posi != mTargetPage) {
                    bottomMenuAction = ACTION_SEEK_BAR;
                    index = posi;
                    onBackPressed();
                }

            }

        });
    }

    /**
     * Intent extras take priority; the saved bundle is read only when there is no intent. Missing
     * keys default to 0.
     */
    private void getPreviousPageSize(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mPageSize = intent.getIntExtra(INTENT_PAGE_SIZE_KEY, 0);
            mTargetPage = intent.getIntExtra(INTENT_TARGET_PAGE_KEY, 0);
        } else if (savedInstanceState != null) {
            mPageSize = savedInstanceState.getInt(INTENT_PAGE_SIZE_KEY, 0);
            mTargetPage = savedInstanceState.getInt(INTENT_TARGET_PAGE_KEY, 0);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves the caller's page count and launch page, not the current index.
        outState.putInt(INTENT_PAGE_SIZE_KEY, mPageSize);
        outState.putInt(INTENT_TARGET_PAGE_KEY, mTargetPage);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the seek bar already holds the intent values. The flag only
        // changes what onBackPressed returns.
        super.onRestoreInstanceState(savedInstanceState);

        getPreviousPageSize(savedInstanceState);

        isFromOnRestoreInstanceState = true;
    }
    /**
     * Sends an analytics screen hit for the enlarged page. ODN pages and special-edition pages use
     * different screen names and paths, and a special-edition label includes the issue title when
     * there is one. Errors are caught and logged so tracking never stops a page load.
     */
    private void loadUrchinGa (final Page page) {
        try {
            String pubDate = page.getPubDate();
            String pageId = page.getPageId();
            String pageKey = page.getPublicationCode() + "_" + page.getPubDate();
            Issue currentIssue = Model.getCurrentIssue();
            if(page.isOdn()) {
                GaHandler.gaLogWithScreenName(this,
                        "Epaper Odn News " + page.getPageId(),
                        "/epaper/odn/" + pubDate + "/" + pageId + "/enlarge",
                        "電子報_東方日報_" + pubDate + "_" + pageId + "_放大圖",
                        "內文大圖", "Finish loading", pageKey, null);
            } else {
                GaHandler.gaLogWithScreenName(this,
                        "Epaper Spe News",
                        "/epaper/spe/" + page.getPcode() + "/" + pubDate + "/" + pageId + "/enlarge",
                        "電子報_特刊_" + ((currentIssue!=null && !TextUtils.isEmpty(currentIssue.getTitle()))?currentIssue.getTitle():"") + "_" + pubDate + "_" + pageId + "_放大圖",
                        "內文大圖", "Finish loading", pageKey, null);
            }
        } catch (Exception e) {
            CLog.d(logTag, "loadUrchinGa error");
        }
    }

    /**
     * Empties the shared holder of signature retry URLs, the state that signature refresh works
     * from.
     */
    void clearAllSignatureRetryUrl () {
        SignatureRetryUrlHolder.Companion.clear();
    }

    /**
     * Requests Model's target page again without checking isLoading or showing the progress
     * dialog. Results still arrive through the listener set in onCreate. Any exception, such as an
     * empty page list, only clears isLoading.
     */
    void reload () {
        try {
            isLoading = true;

            CLog.d("testJ", "reload " + Model.getTargetPage());
            loadingPage = Model.getTargetPage();
            Page p = Model.getPageList().get(loadingPage);
            dsBinder.loadLargeImage(currentIssue.getPublicationCode(), currentIssue.getPublicationDate(), p.getScode(), p.getPcode(), false);
        } catch (Exception e) {
            isLoading = false;
            CLog.d("testJ", "reload e " + e.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EPaperSignatureRefresh event) {
        CLog.d("testJ", "EPaperLargePageActivity onMessageEvent EPaperSignatureRefresh");
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshTokenInvalid event) {
        // While a dialog from this handler or the payment handler is held, more events of either
        // kind are ignored, so only one prompt shows at a time.
        if (alertDialog != null) return;
        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToLoginBackToEpaper(this, event.errorCode);
        CLog.d("testJ", "EPaperLargePageActivity onMessageEvent RefreshTokenInvalid");
        return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EPaperSignatureNoPayment event) {
        if (alertDialog != null) return;
        alertDialog = EPaperPaymentUtilKt.showConfigDialogActionToEpaper(this, event.getErrorCode());
        CLog.d("testJ", "EPaperLargePageActivity onMessageEvent EPaperSignatureNoPayment");
    }

    void dismissAlertDialog () {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * Marks the window secure, which blocks screenshots and screen recording, only when the
     * current issue is ODN and the app setting does not allow e-paper captures. Without a current
     * issue the window stays capturable.
     */
    void setAllowScreenCap () {
        boolean isOdn = false;
        if (Model.getCurrentIssue() != null) {
            isOdn = Model.getCurrentIssue().isOdn();
        }
        // ODN 報紙 不能截圖
        if (!AppUtils.isAllowEPaperScreenCap()
                && isOdn) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Fills the asset template news_split.html and writes it to html/display.html under the app's
     * files directory. Each image takes the slot named by its 1-based position: the first replaces
     * news_split_01.jpg with its absolute path under Model's storage directory. An IO failure is
     * only printed, and the caller then reads whatever file exists.
     */
    private void saveAsHtml(String[] imageList) {
        try {
            InputStream is;
            AssetManager am = getApplicationContext().getAssets();
            is = am.open("news_split.html");
            String html = StringConverter.ReadertoString(new InputStreamReader(is));

            int counter = 1;
            String search, replace;
            for( String img:imageList ) {

                img = img.replace("file://", "");
                img = new File(Model.getStorageFilesDir(), img).getAbsolutePath();

                search = "news_split_0" + counter + ".jpg";
                replace = img;
                html = html.replace(search, replace);

                counter++;
            }

            File htmlFile = new File( getFilesDir(), "/html/display.html");
            // Missing parent folders are created first so the writer can open the file on first
            // use; an existing file is overwritten.
            if( !htmlFile.exists()) {
                if(htmlFile.getParentFile().exists() == false) {
                    htmlFile.getParentFile().mkdirs();
                }
                htmlFile.createNewFile();
            }

            FileWriter fw = new FileWriter( htmlFile );
            fw.write( html );
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
