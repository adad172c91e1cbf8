/*
 * Shows a house-ad banner inside a given LinearLayout using one or two WebViews: an optional
 * expanded ad that slides in, and a normal ad that replaces it when the expanded ad closes, either
 * after a timer or when the user taps close. loadBottomBanner splits the content on a separator
 * and reads a colon-separated size, colour and timer spec from houseadHtml. It then sizes the
 * WebViews by aspect ratio and postpones the real HTML load until the banner layout first gets a
 * width; loadWebViewTask, run from a layout-change listener, does that load. release runs at the
 * start of every load, so one controller can be reused. adIsLoaded, trackingTag and stockCode are
 * shared between the load path and doReplacement.
 */
package oncc.packages.custom_view.adController.banner;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.percentlayout.widget.PercentFrameLayout;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.custom_view.adController.OpenXAdListener;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.log.CLog;

public class HouseadBottomBannerController {
    private static String TAG = "HouseadBottomBannerController";
    private FrameLayout _houseadBannerLayout;
    private FrameLayout _normalbanner;
    private FrameLayout _expandedbanner;
    private CusWebView _webview;
    private CusWebView _webviewEx;
    private OpenXAdListener _opxListener;
    /**
     * Marker that splits content: the text before it is the expanded ad and the text after it is
     * the normal ad.
     */
    private String _contentSeparator;
    /**
     * Height of the expanded ad in 320-wide reference units, taken from an "eb:" spec. Slide
     * offsets are computed as screenWidth / 320 * expandHeight pixels.
     */
    int expandHeight = 0;
    /**
     * Reference width. A spec height is divided into it to get a width/height aspect ratio, e.g.
     * 320 / 50 = 6.4, which is the default normal ratio.
     */
    private float _rWidth = 320;

    /**
     * Makes the deferred load run at most once per loadBottomBanner call; it is reset to false
     * before each new load task is created.
     */
    private boolean adIsLoaded = false;
    private ViewGroup _bannerRoot;
    private android.view.View.OnLayoutChangeListener houseAdLayoutChangeListener;

    private View.OnLayoutChangeListener olcListener;

    /**
     * The single pending load. Each createLoadWebViewTask call replaces it, and the layout-change
     * listener runs whichever one is current.
     */
    private Runnable loadWebViewTask;
    /**
     * Set by doReplacement and sent to WebLog at the end of loadBottomBanner.
     */
    private String trackingTag = "";

    /**
     * When non-empty, doReplacement substitutes this into the ad HTML, so it must be set before
     * loadBottomBanner to take effect.
     */
    private String stockCode = "";
    /**
     * Only setIsBottomBannerType sets this. It turns on the screen-height check and the show
     * notification in loadBottomBanner.
     */
    private boolean isBottomBannerType = false;
    private Context _context;
    private BannerController.TopBannerColorCallBack _topBannerColorCallBack;
    private OnShowBottomBannerListener onShowBottomBannerListener;

    public HouseadBottomBannerController(Context c, BannerController.TopBannerColorCallBack call) {
        _context = c;
        _contentSeparator = "expandbannerseparator";
        _topBannerColorCallBack = call;
    }

    /**
     * root must not be null, because the inflated layout is added to it directly. content must not
     * be null, because it is split.
     */
    public void loadBottomBanner(LinearLayout root, String content, String houseadHtml)
            throws NullPointerException {
        Context context = _context;
        // Nothing is built for an Activity that is already finishing.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (root != null) {
            root.removeAllViews();
        }
        // release runs before _bannerRoot is reassigned, so it clears the previous root and
        // removes the listeners registered on it.
        release();
        _bannerRoot = root;

        // Decodes HTML entities so the spec can be matched and split as plain text.
        houseadHtml = Html.fromHtml(houseadHtml).toString();

        final String normalhtml, expandhtml;

        LayoutInflater inflater = LayoutInflater.from(_context);
        int layoutType = R.layout.houseadlayout;
        // For example, "AexpandbannerseparatorB" gives expandhtml "A" and normalhtml "B". Without
        // the marker, all of content is the normal ad. Pieces after the second one are ignored.
        String[] finalAd = content.split(_contentSeparator);
        if (finalAd.length > 1) {
            expandhtml = finalAd[0];
            normalhtml = finalAd[1];
        } else {
            expandhtml = null;
            normalhtml = finalAd[0];
        }


        _houseadBannerLayout = (FrameLayout) inflater.inflate(layoutType, null);
        _normalbanner = _houseadBannerLayout.findViewById(R.id.normalbanner);
        _expandedbanner = _houseadBannerLayout.findViewById(R.id.expandedbanner);
        _normalbanner.setBackgroundColor(Color.WHITE);
        _expandedbanner.setBackgroundColor(Color.WHITE);
        // Both panels stay hidden: the normal one until its page finishes, and the expanded one
        // until the posted runnable below shows it.
        _normalbanner.setVisibility(View.INVISIBLE);
        _expandedbanner.setVisibility(View.INVISIBLE);

        root.addView(_houseadBannerLayout);
        // The load task refuses to run while the layout width is 0. This listener runs it the
        // first time the layout's right edge goes from 0 to a positive value.
        houseAdLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldRight == 0 && right > 0) {
                    if (loadWebViewTask != null) {
                        loadWebViewTask.run();
                    }
                }
            }
        };
        _houseadBannerLayout.addOnLayoutChangeListener(houseAdLayoutChangeListener);


        // These hold width/height aspect ratios, not heights. The defaults are 6.4 = 320 / 50 for
        // the normal ad and 1.28 = 320 / 250 for the expanded ad.
        float dbWebHeight = 6.4f;
        float ebWebHeight = 1.28f;
        int expandTimer = 5;//default 5 sec
        boolean position = true;
        String bgColorStr = "#ffffff";
        boolean makTransparentAble = false;
        // "s:" spec: the third colon field is the normal height and the optional fourth is a
        // colour. For example, "s:x:100:ff0000" gives ratio 3.2 and colour "#ff0000", and allows
        // transparency.
        if (houseadHtml.startsWith("s:")) {
            String[] array = houseadHtml.split(":");
            if (array.length >= 3) {
                dbWebHeight = _rWidth / StringManager.optInt(array[2]);
            }
            if (array.length >= 4) {
                bgColorStr = "#" + array[3].replace("#", "");
                makTransparentAble = true;
            }
            if (_topBannerColorCallBack != null) {
                _topBannerColorCallBack.onColorChanged(bgColorStr, makTransparentAble);
            }
        } else if (!houseadHtml.contains("_blank")) {
            // For example, "db:100:ff0000" splits into ["db", "100", "ff0000"], giving ratio 3.2
            // and colour "#ff0000". Any exception restores the default ratio and skips the colour
            // callback.
            if (houseadHtml.contains("db:") || houseadHtml.contains("advert:")) {
                try {
                    String[] array = houseadHtml.split(":");
                    dbWebHeight = _rWidth / StringManager.optInt(array[1]);
                    if (array.length == 3) {
                        if (houseadHtml.contains("db:")) {
                            bgColorStr = "#" + array[2].replace("#", "");
                            makTransparentAble = true;
                        }
                        if (houseadHtml.contains("advert:")) {
                        }
                    }
                    if (_topBannerColorCallBack != null) {
                        _topBannerColorCallBack.onColorChanged(bgColorStr, makTransparentAble);
                    }
                } catch (Exception e) {
                    dbWebHeight = 6.4f;
                }
            } else if (houseadHtml.contains("eb:")) {
                String newHouseadHtml = houseadHtml.replace("eb:", "");
                try {
                    expandHeight = StringManager.optInt(newHouseadHtml.split(":")[0]);
                    dbWebHeight = _rWidth / StringManager.optInt(newHouseadHtml.split(":")[1]);
                    ebWebHeight = _rWidth / StringManager.optInt(newHouseadHtml.split(":")[0]);

                    expandTimer = Integer.parseInt(newHouseadHtml.split(":")[2]);

                    position = !newHouseadHtml.split(":")[3].equalsIgnoreCase("l");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // In bottom mode the banner is abandoned when either ad would be at least as tall as the
        // usable screen. Otherwise the listener is told the banner will show, before any WebView
        // is created.
        if (isBottomBannerType) {
            boolean withinScreen = isBannerHeighWithinScreen(dbWebHeight, ebWebHeight, !TextUtils.isEmpty(expandhtml));
            if (!withinScreen) {
                if (_houseadBannerLayout != null) {
                    _houseadBannerLayout.removeOnLayoutChangeListener(houseAdLayoutChangeListener);
                }
                if (root != null) {
                    root.removeAllViews();
                }
                _bannerRoot = null;
                return;
            }
            notifyOnShowBottomBanner();
        }

        // Width is 100% of the parent, so height = width / aspectRatio. For example, 1080 px wide
        // at 6.4 gives 168.75 px.
        PercentFrameLayout.LayoutParams webviewLayoutParams = new PercentFrameLayout.LayoutParams(0, 0);
        webviewLayoutParams.gravity = Gravity.CENTER;
        webviewLayoutParams.getPercentLayoutInfo().widthPercent = 1.0f;
        webviewLayoutParams.getPercentLayoutInfo().aspectRatio = dbWebHeight;

        PercentFrameLayout.LayoutParams webviewExLayoutParams = new PercentFrameLayout.LayoutParams(0, 0);
        webviewExLayoutParams.gravity = Gravity.CENTER;
        webviewExLayoutParams.getPercentLayoutInfo().widthPercent = 1.0f;
        webviewExLayoutParams.getPercentLayoutInfo().aspectRatio = ebWebHeight;


        // Reapplies the same ratios whenever the root's bounds change. It depends on _bannerRoot
        // having been set above.
        addLayoutChangedListener(dbWebHeight, ebWebHeight);

        _webview = new CusWebView(_context.getApplicationContext());
        _normalbanner.addView(_webview);
        _webview.setHardwareAcceleration(BasicConfigIns.getConfig().getAdConfig().isOtherHardwareAcc());
        _webview.setLayoutParams(webviewLayoutParams);

        // Doesn't allow 2 fingers scrolling + no vertical scrolling
        _webview.setNestedScrollingEnabled(false);
        _webview.setFocusableInTouchMode(false);
        _webview.setVerticalScrollBarEnabled(false);
        _webview.setHorizontalScrollBarEnabled(false);
        _webview.setBackgroundColor(Color.TRANSPARENT);
        _webview.setScrollEnable(false);

        // Matches the 320 reference width that all the ratios and size rewrites use.
        _webview.setInitialWebContentWidth(320);

        _webview.setWebChromeClient(new WebViewHelper.CusWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged: " + newProgress);
            }
        });
        {
            _webview.setWebViewClient(new WebViewHelper.CusWebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d(TAG, "onPageStarted");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d(TAG, "onPageFinished");
                    // The normal panel becomes visible only once its page has loaded.
                    _normalbanner.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean handleUrlRedirect(WebView view, String Url) {
                    if (_context != null) {
                        return App.getInstance().handleAdUrlRedirect(_context, Url);
                    } else {
                        return true;
                    }
                }
            });
        }

        _webview.getSettings().setAllowFileAccess(true);
        // Enable Javascript
        _webview.getSettings().setJavaScriptEnabled(true);
        _webview.getSettings().setLoadWithOverviewMode(true);
        _webview.getSettings().setUseWideViewPort(true);
        _webview.getSettings().setBuiltInZoomControls(false);
        _webview.getSettings().setDisplayZoomControls(false);
        _webview.getSettings().setTextZoom(100);//recover font size back to the normal one when user has changed the font size from setting

        // Lets the load task created below run when the layout first gets a width.
        adIsLoaded = false;

        // With an expanded ad, only the expanded WebView is loaded now. The normal WebView gets
        // its content later, in closeExpandWebviewAndLoadNormal.
        if (expandhtml != null && !expandhtml.isEmpty()) {
            _webviewEx = new CusWebView(_context.getApplicationContext());
            _expandedbanner.addView(_webviewEx);
            _webviewEx.setHardwareAcceleration(BasicConfigIns.getConfig().getAdConfig().isOtherHardwareAcc());
            _webviewEx.setLayoutParams(webviewExLayoutParams);

            // Doesn't allow 2 fingers scrolling + no vertical scrolling
            _webviewEx.setNestedScrollingEnabled(false);
            _webviewEx.setFocusableInTouchMode(false);
            _webviewEx.setVerticalScrollBarEnabled(false);
            _webviewEx.setHorizontalScrollBarEnabled(false);
            _webviewEx.setBackgroundColor(Color.TRANSPARENT);
            _webviewEx.setScrollEnable(false);

            _webviewEx.setInitialWebContentWidth(320);

            _webviewEx.setWebChromeClient(new WebViewHelper.CusWebChromeClient() {
                public void onProgressChanged(WebView view, int p) {
                    Log.d(TAG, "onProgressChanged: " + p);
                }
            });
            {
                // Effectively final copies, so the anonymous client below can capture the parsed
                // position and timer.
                boolean finalPosition = position;
                int finalExpandTimer = expandTimer;
                _webviewEx.setWebViewClient(new WebViewHelper.CusWebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        Log.d(TAG, "onPageStarted");

                        // The close button is created when the page starts. It goes top-right when
                        // finalPosition is true and top-left otherwise, and has equal calcPx
                        // margins on all sides.
                        ImageView close = new ImageView(_context);

                        FrameLayout.LayoutParams closeparams =
                                new FrameLayout.LayoutParams(App.getInstance().calcPx(720.0, 58.0),
                                        App.getInstance().calcPx(720.0, 58.0));
                        close.setLayoutParams(closeparams);
                        if (finalPosition) {
                            ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity = Gravity.TOP | Gravity.RIGHT;
                        } else {
                            ((FrameLayout.LayoutParams) close.getLayoutParams()).gravity = Gravity.TOP | Gravity.LEFT;
                        }
                        ((FrameLayout.LayoutParams) close.getLayoutParams()).topMargin =
                                App.getInstance().calcPx(_rWidth, 4.0);
                        ((FrameLayout.LayoutParams) close.getLayoutParams()).bottomMargin =
                                App.getInstance().calcPx(_rWidth, 4.0);
                        ((FrameLayout.LayoutParams) close.getLayoutParams()).leftMargin =
                                App.getInstance().calcPx(_rWidth, 4.0);
                        ((FrameLayout.LayoutParams) close.getLayoutParams()).rightMargin =
                                App.getInstance().calcPx(_rWidth, 4.0);

                        close.setAdjustViewBounds(true);
                        _expandedbanner.addView(close);
                        close.setImageResource(R.drawable.ad_off);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closing loads the normal ad and slides the expanded panel out.
                                closeExpandWebviewAndLoadNormal(root, normalhtml);
                            }
                        });
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        Log.d(TAG, "onPageFinished");

                        // Captures the current panel. If a later load has replaced
                        // _expandedbanner, or the panel has already been emptied by a close, the
                        // delayed auto-close does nothing. A timer of 5 waits 5000 ms.
                        final FrameLayout expandedBanner = _expandedbanner;
                        // Handler() binds to the looper of the calling thread, which is the UI
                        // thread during WebViewClient callbacks.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (_expandedbanner == expandedBanner && _expandedbanner.getChildCount() != 0) {
                                        closeExpandWebviewAndLoadNormal(root, normalhtml);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, finalExpandTimer * 1000);
                    }

                    @Override
                    public boolean handleUrlRedirect(WebView view, String Url) {
                        if (_context != null) {
                            return App.getInstance().handleAdUrlRedirect(_context, Url);
                        } else {
                            return true;
                        }
                    }
                });
            }

            _webviewEx.getSettings().setAllowFileAccess(true);
            // Enable Javascript
            _webviewEx.getSettings().setJavaScriptEnabled(true);
            _webviewEx.getSettings().setLoadWithOverviewMode(true);
            _webviewEx.getSettings().setUseWideViewPort(true);
            _webviewEx.getSettings().setBuiltInZoomControls(false);
            _webviewEx.getSettings().setDisplayZoomControls(false);
            _webviewEx.getSettings().setTextZoom(100);//recover font size back to the normal one when user has changed the font size from setting

            // Starts the panel below its resting place: with a 1080 px screen and expandHeight
            // 250, the offset is 3.375 * 250 - 50 = 793.75 px. The post below animates it to 0
            // over 500 ms.
            _expandedbanner.setTranslationY((App.getInstance().getScreenWidth() / 320.0f) * (float) expandHeight - 50);

            // Wraps the ad in a page with zero margins, a transparent background and a script that
            // hides any Toolbar element. doReplacement also records trackingTag.
            String loadHtml =
                    doReplacement("<html><head>" + "<link rel='icon' href='data:;base64,='>" +
                            "<link rel='icon' href='data:;base64,iVBORw0KGgo='>"
                            + "</head><body>" + "<style type='text/css'>a { -webkit-tap-highlight-color: rgba(255, 255, 255, 0.01); }" + "html,body, #showArea, #androidcontent {margin: 0 0 0 0;padding: 0 0 0 0;background-color:transparent;}" + "body {position: relative;}" + "</style>" + "<script>" + "if ( document.getElementById('Toolbar') ) {document.getElementById('Toolbar').style.display = 'none';smartTone = true;}" + "\t</script>" + expandhtml + "</body></html>");
            if (_webviewEx != null) {
                createLoadWebViewTask(_webviewEx, null, loadHtml, "text/html", "utf-8", null);
            }
            // Posting defers the show and slide-in until the current work finishes, and only if
            // both views still exist.
            _expandedbanner.post(new Runnable() {
                @Override
                public void run() {
                    if (_expandedbanner != null && _webviewEx != null) {
                        _expandedbanner.setVisibility(View.VISIBLE);
                        _expandedbanner.animate().translationY(0).setDuration(500);
                    }
                }
            });
        } else {
            // Normal-only path. The 640x100 and 640x200 size attributes are halved to 320x50 and
            // 320x100 to match the 320 content width.
            if (normalhtml != null && !normalhtml.isEmpty()) {
                String loadHtml =
                        doReplacement("<html><head>" + "<link rel='icon' href='data:;base64,='>" +
                                "<link rel='icon' href='data:;base64,iVBORw0KGgo='>"
                                + "</head><body>" + "<style type='text/css'>a { -webkit-tap-highlight-color: rgba(255, 255, 255, 0.01); }" + "html,body, #showArea, #androidcontent {margin: 0 0 0 0;padding: 0 0 0 0;background-color:transparent;}" + "body {position: relative;}" + "</style>" + "<script>" + "if ( document.getElementById('Toolbar') ) {document.getElementById('Toolbar').style.display = 'none';smartTone = true;}" + "\t</script>" + normalhtml.replace("width=\"640\" height=\"100\"", "width=\"320\" height=\"50\"").replace("width=\"640\" height=\"200\"", "width=\"320\" height=\"100\"") + "</body></html>");
                createLoadWebViewTask(_webview, null, loadHtml, "text/html", "utf-8", null);
            } else {
                // With no normal HTML, a fixed default ad page is loaded at once instead of
                // through the width-gated task.
                _webview.loadUrl(AppConstant.CommonDomain.DOMAIN_235 +"ipad/ads/iphone/ball/release/other/defaultad.html");
            }
        }

        // Logs the tag from the most recent doReplacement. When this load used the default URL,
        // that tag can come from an earlier load.
        WebLog.getInstance().takeLogWithData(trackingTag);
    }

    /**
     * The order matters: beacon URLs are stripped first, then the tracking tag is read into
     * trackingTag and removed, then stockCode is substituted if it is set.
     */
    private String doReplacement(String html) {
        String currentLoadHtml = WebViewHelper.removeBeaconLogUrl(html);
        trackingTag = WebViewHelper.getOnTrackingTag(currentLoadHtml);
        CLog.d(TAG, "doReplacement: onTrackingTag >> " + trackingTag);
        String toLoadHtml = WebViewHelper.removeOnTrackingTag(currentLoadHtml);
        if (!(TextUtils.isEmpty(stockCode))) {
            toLoadHtml = WebViewHelper.replaceStockCode(toLoadHtml, stockCode);
        }
        return toLoadHtml;
    }

    /**
     * Only stores the load as loadWebViewTask; it runs when the banner layout's layout-change
     * listener fires. It loads only when the layout has a width and nothing has loaded yet, and
     * otherwise just logs.
     */
    private void createLoadWebViewTask(CusWebView adView, String baseUrl, String data, String mimeType
            , String encoding, String historyUrl) {
        loadWebViewTask = new Runnable() {
            public void run() {
                if (_houseadBannerLayout.getWidth() > 0 && !adIsLoaded) {
                    adView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
                    adIsLoaded = true;
                } else {
                    CLog.d(TAG, "flip ad debug createLoadWebViewTask()");
                    CLog.d(TAG, "flip ad debug _houseadBannerLayout.getWidth() > " + _houseadBannerLayout.getWidth());
                    CLog.d(TAG, "flip ad debug adIsLoaded > " + adIsLoaded);
                }
            }
        };
    }

    /**
     * Loads the normal ad straight away, with no width check. It then slides the expanded panel
     * down by screenWidth / 320 * expandHeight px over 500 ms. The close tap and the auto-close
     * timer can both call this.
     */
    public void closeExpandWebviewAndLoadNormal(LinearLayout root, String normalhtml) {
        if (normalhtml != null && !normalhtml.isEmpty()) {
            normalhtml = doReplacement("<html><head>" + "<link rel='icon' href='data:;base64,='>" +
                    "<link rel='icon' href='data:;base64,iVBORw0KGgo='>"
                    + "</head><body>" + "<style type='text/css'>a { -webkit-tap-highlight-color: rgba(255, 255, 255, 0.01); }" + "html,body, #showArea, #androidcontent {margin: 0 0 0 0;padding: 0 0 0 0;background-color:transparent;}" + "body {position: relative;}" + "</style>" + "<script>" + "if ( document.getElementById('Toolbar') ) {document.getElementById('Toolbar').style.display = 'none';smartTone = true;}" + "\t</script>" + normalhtml.replace("width=\"640\" height=\"100\"", "width=\"320\" height=\"50\"").replace("width=\"640\" height=\"200\"", "width=\"320\" height=\"100\"") + "</body></html>");
            _webview.loadDataWithBaseURL(null, normalhtml, "text/html", "utf-8", null);
        } else {
            _webview.loadUrl(AppConstant.CommonDomain.DOMAIN_235 +"ipad/ads/iphone/ball/release/other/defaultad.html");
        }
        _expandedbanner.animate().translationY(((App.getInstance().getScreenWidth() / 320.0f) * (float) expandHeight)).setDuration(500).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Emptying the panel also makes the pending auto-close check getChildCount() != 0
                // fail.
                _expandedbanner.removeAllViews();

                try {
                    // clearWebView does nothing at API 24 and above.
                    clearWebView(_webviewEx);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
    }

    /**
     * Clears the stored root's children, removes both layout listeners and clears both WebViews. A
     * NullPointerException during teardown is caught and printed.
     */
    public void release() {
        if (_bannerRoot != null) {
            _bannerRoot.removeAllViews();
        }

        try {
            if (_houseadBannerLayout != null) {
                _houseadBannerLayout.removeOnLayoutChangeListener(houseAdLayoutChangeListener);
            }

            clearWebView(_webview);
            clearWebView(_webviewEx);
            removeLayoutChangedListener();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only below API 24 and when given a WebView. It empties the parent's whole child list,
     * not just the WebView, then disables JavaScript, loads a blank page, drops both clients and
     * destroys the WebView.
     */
    public void clearWebView(CusWebView removerWebView) {
        // only torn down explicitly below API 24
        if (Build.VERSION.SDK_INT < 24 && removerWebView != null) {
            ViewGroup parentView = (ViewGroup) removerWebView.getParent();
            if (parentView != null) {
                parentView.removeAllViews();
            }
            removerWebView.getSettings().setJavaScriptEnabled(false);
            removerWebView.loadUrl("about:blank");
            removerWebView.setWebChromeClient(null);
            removerWebView.setWebViewClient(null);
            removerWebView.destroy();
        }
    }

    /**
     * Removes any previous listener first, so the root holds at most one. Any bounds change
     * rebuilds the layout params of whichever WebViews exist, with the ratios captured here.
     */
    private void addLayoutChangedListener(float dbWebHeight, float ebWebHeight) {
        removeLayoutChangedListener();
        olcListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                    if (_webview != null) {
                        PercentFrameLayout.LayoutParams webviewLayoutParams = new PercentFrameLayout.LayoutParams(0, 0);
                        webviewLayoutParams.gravity = Gravity.CENTER;
                        webviewLayoutParams.getPercentLayoutInfo().widthPercent = 1.0f;
                        webviewLayoutParams.getPercentLayoutInfo().aspectRatio = dbWebHeight;
                        _webview.setLayoutParams(webviewLayoutParams);
                    }

                    if (_webviewEx != null) {
                        PercentFrameLayout.LayoutParams webviewExLayoutParams = new PercentFrameLayout.LayoutParams(0, 0);
                        webviewExLayoutParams.gravity = Gravity.CENTER;
                        webviewExLayoutParams.getPercentLayoutInfo().widthPercent = 1.0f;
                        webviewExLayoutParams.getPercentLayoutInfo().aspectRatio = ebWebHeight;
                        _webviewEx.setLayoutParams(webviewExLayoutParams);
                    }
                }
            }
        };
        _bannerRoot.addOnLayoutChangeListener(olcListener);
    }

    /**
     * Uses _bannerRoot, so it must still refer to the root the listener was added to.
     */
    private void removeLayoutChangedListener() {
        if (olcListener != null) {
            _bannerRoot.removeOnLayoutChangeListener(olcListener);
            olcListener = null;
        }
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String code) {
        stockCode = code;
    }

    /**
     * Usable height is the screen height minus the tab bar and toolbar dimensions, and ad height
     * is screenWidth / ratio. For example, a 1080 px width at ratio 1.28 gives 843.75 px, which
     * fails when the usable height is 800. Non-finite ratios are not checked. Any exception leaves
     * the result true.
     */
    private boolean isBannerHeighWithinScreen(float dbWebH, float ebWebH, boolean hasEB) {
        boolean isWithinScreen = true;
        try {
            float maxScreenHeight = App.getInstance().getScreenHeight() - App.getInstance().getResources().getDimension(R.dimen.tab_bar_height) - App.getInstance().getResources().getDimension(R.dimen.toolbar_height);
            float dbHeight = App.getInstance().getScreenWidth() / dbWebH;
            float ebHeight = App.getInstance().getScreenWidth() / ebWebH;
            if (Float.isFinite(dbWebH) && dbHeight >= maxScreenHeight) {
                isWithinScreen = false;
            } else {
                if (hasEB) {
                    if (Float.isFinite(ebWebH) && ebHeight >= maxScreenHeight) {
                        isWithinScreen = false;
                    }
                }
            }
        } catch (Exception e) {
        }

        return isWithinScreen;
    }

    /**
     * Callback for bottom-mode banners that passed the height check.
     */
    interface OnShowBottomBannerListener {
        void showBottomBanner();
    }


    private void notifyOnShowBottomBanner() {
        if (onShowBottomBannerListener != null) {
            onShowBottomBannerListener.showBottomBanner();
        }
    }

    /**
     * Turns bottom mode on for good in this controller. The listener is called on each load that
     * passes the height check.
     */
    public void setIsBottomBannerType(OnShowBottomBannerListener l) {
        isBottomBannerType = true;
        onShowBottomBannerListener = l;
    }
}
