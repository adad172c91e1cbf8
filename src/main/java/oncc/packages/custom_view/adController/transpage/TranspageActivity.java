/*
 * Shows an HTML house ad in a web view and closes when a timer fires, on back press, when the
 * close button is tapped, or when a tapped link is handled as an ad redirect. initData builds the
 * view tree and reads the content HTML and a colon-separated target string from the intent extras,
 * which set the height, auto-close delay, close-button side and close-button delay. setContent
 * then lays out the views, configures and loads the web view, and schedules the close button. The
 * static flag AppConstant.AdValues.tpIsOpened is raised on create and cleared on finish, on a
 * finishing pause and on destroy, and finish notifies TranspageObserverManager.
 */
package oncc.packages.custom_view.adController.transpage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.frontpage.AppTrackerActivity;
import oncc.packages.instance.BasicConfigIns;

public class TranspageActivity extends AppTrackerActivity {
	
	private static final String TAG = "TranspageActivity";
	
	/**
	 * Extra keys that TranspageController fills when it starts this activity.
	 */
	public static final String CONTENTSTRING = "contentString";
	public static final String TARGETSTRING = "adTarget";
	
	private String _contentHtml;
	/**
	 * In seconds; multiplied by 1000 when the timer is posted.
	 */
	private int _autoCloseDelay;
	/**
	 * Pixel height of the ad area, or -1 when the target asks for "max", which makes the web view
	 * wrap its content.
	 */
	private int _contentHeight;
	private boolean _closeOnRight;
	private int _screenWidth;
	private int _screenHeight;
	/**
	 * In milliseconds, passed straight to postDelayed.
	 */
	private int _closeBtnAppearDelay;
	
	private FrameLayout 	_adcontainer;	
	private ScrollView 		_scrollview;
	private FrameLayout 	_webviewcontainer;
	private CusWebView 		_webview;
	private ImageView 		_closeBtn;
	
	/**
	 * Created in onCreate, so it posts to the main thread; kept so the pending close can be
	 * removed.
	 */
	private Handler	 _autoCloseHandler;
	private Runnable _autoCloseRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// tpIsOpened makes TranspageController.isShowingAd report true, which blocks further loads
		// and displays while this screen is up.
		AppConstant.AdValues.tpBack = true;
		AppConstant.AdValues.tpIsOpened = true;
		setContentView(R.layout.activity_normal_transpage);
		// A failure during setup is only logged, and the activity stays open with whatever was
		// built before the exception.
		try {
			initData();
			setContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConstant.AdValues.tpIsOpened = false;
		clearWebView();
		// Removes the pending auto-close so it cannot call finish after the activity is destroyed.
		if (_autoCloseHandler != null && _autoCloseRunnable != null) {
			_autoCloseHandler.removeCallbacks(_autoCloseRunnable);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleans up as soon as a finishing activity pauses, without waiting for onDestroy;
		// clearWebView nulls the web view, so the later call in onDestroy does nothing.
		if (this.isFinishing()) {
			AppConstant.AdValues.tpIsOpened = false;	
			clearWebView();
			if (_autoCloseHandler != null && _autoCloseRunnable != null) {
				_autoCloseHandler.removeCallbacks(_autoCloseRunnable);
			}
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Goes through the overridden finish, so observers are notified on back as well.
		finish();
	}
	
	private void initData() {
		_screenWidth = App.getInstance().getScreenWidth();
		_screenHeight = App.getInstance().getScreenHeight();
		
		_adcontainer = findViewById(R.id.adcontainer);
		_adcontainer.setOnClickListener(null);
		// Tree is adcontainer > scroll view > frame > web view; the close button is added after
		// the scroll view, so the FrameLayout draws it on top.
		_adcontainer.addView(_scrollview = new ScrollView(this));
		
		_webviewcontainer = new FrameLayout(this);
		_scrollview.addView(_webviewcontainer);
		_webviewcontainer.addView(_webview = new CusWebView(getApplicationContext()));
		_webview.setHardwareAcceleration(BasicConfigIns.getConfig().getAdConfig().isTpHardwareAcc());
		_adcontainer.addView(_closeBtn = new ImageView(this));
		_closeBtnAppearDelay = BasicConfigIns.getConfig().getAdConfig().getTpCloseBtnDuration();
		Bundle bundle = null;
		if (getIntent() != null)
			bundle = getIntent().getExtras();
		// Default value
		_contentHtml = "";
		// Same calcPx(320, n) scale that the target's height value uses below.
		_contentHeight = App.getInstance().calcPx(320, 504);
		// Stays open for 999 seconds unless the target gives a delay.
		_autoCloseDelay = 999;  //second
		_closeOnRight = true;
		if (bundle != null) {
			if (bundle.containsKey(CONTENTSTRING)) {
				_contentHtml = bundle.getString(CONTENTSTRING);				
			}
			if (bundle.containsKey(TARGETSTRING)) {
				String adTarget = bundle.getString(TARGETSTRING);
				// Example "tp:600:10:l:3" has five parts: height calcPx(320, 600) capped at
				// calcPx(320, 1000), closes after 10 s, button on the left, button shown after
				// 3000 ms. "tp:15" has two parts and only sets a 15 s close; a three-part target
				// changes nothing.
				String[] adParam = adTarget.split(":");
				// A parse failure is logged and keeps the values assigned before it.
				try {
					if (adParam.length == 2) {
						_autoCloseDelay = Integer.parseInt(adParam[1]);
					}
					if (adParam.length >= 4) {
						// A height part that is neither digits nor "max" keeps the default height.
						if (adParam[1].matches("\\d+")) {
							_contentHeight = Math.min(App.getInstance().calcPx(320, (double) Integer.parseInt(adParam[1])), App.getInstance().calcPx(320, 1000));
						}
						if (adParam[1].equalsIgnoreCase("max")) {
							_contentHeight = -1;
						}
						_autoCloseDelay = Integer.parseInt(adParam[2]);
						_closeOnRight = !adParam[3].equalsIgnoreCase("l");
					}		
					if(adParam.length>=5){
						int delay = StringManager.optInt(adParam[4],-1);
						// A result of -1 keeps the close-button delay from the ad config.
						if(delay != -1){
							_closeBtnAppearDelay = delay*1000;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
			
		}
		_autoCloseHandler = new Handler();
		// The runnable is kept in a field so onPause and onDestroy can cancel it.
		_autoCloseHandler.postDelayed(_autoCloseRunnable = new Runnable() {
			public void run() {
				if (!isFinishing())
					finish();
			}
		}, _autoCloseDelay * 1000);	
	}
	
	private void setContent() {
		initLayouts();
		setWebView();
		setButtons();
	}
	
	public void initLayouts() {
		// For "max", min(-1, screen height) is -1, which equals MATCH_PARENT, so the container
		// fills its parent.
		_adcontainer.getLayoutParams().height = Math.min(_contentHeight, _screenHeight);
		_webviewcontainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		FrameLayout.LayoutParams paramsScroll = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		paramsScroll.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		_scrollview.setLayoutParams(paramsScroll);
		// A fixed height taller than the container scrolls inside the ScrollView, since the web
		// view's own scrolling is turned off in setWebView.
		FrameLayout.LayoutParams paramsWeb = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, _contentHeight < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : _contentHeight);
		paramsWeb.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		_webview.setLayoutParams(paramsWeb);
		
		FrameLayout.LayoutParams paramsCloseImg = new FrameLayout.LayoutParams(App.getInstance().calcPx(720, 58), App.getInstance().calcPx(720, 58));
		if (_closeOnRight) {
			paramsCloseImg.gravity = Gravity.TOP | Gravity.RIGHT;
		}
		else {
			paramsCloseImg.gravity = Gravity.TOP | Gravity.LEFT;
		}
		paramsCloseImg.topMargin = App.getInstance().calcPx(320, 4);
		paramsCloseImg.bottomMargin = App.getInstance().calcPx(320, 4);
		paramsCloseImg.leftMargin = App.getInstance().calcPx(320, 4);
		paramsCloseImg.rightMargin = App.getInstance().calcPx(320, 4);
		_closeBtn.setLayoutParams(paramsCloseImg);
		_webview.setBackgroundColor(Color.BLACK);
	}
	
	public void setWebView() {
		_webview.setScrollEnable(false);
		_webview.setWebChromeClient(new WebViewHelper.CusWebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				Log.d(TAG, "onProgressChanged: " + progress);
				loadLocalPlayerJs(view);
			}
		});
		_webview.setWebViewClient(new WebViewHelper.CusWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.d(TAG, "onPageStarted: " + url);
				// Hidden while the page loads and shown again in onPageFinished.
				_webview.setAlpha(0);
				loadLocalPlayerJs(view);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.d(TAG, "onPageFinished: " + url);
				_webview.setAlpha(1);
				loadLocalPlayerJs(view);
			}
			@Override
			public boolean handleUrlRedirect(WebView view, String uri) {
				// When App handles the URI as an ad event, the flag is set and this screen closes;
				// the return value tells the client whether the URL was consumed.
				boolean isEvent = App.getInstance().handleAdUrlRedirect(TranspageActivity.this, uri);
				if (isEvent) {
					App.getInstance().isOpenExternalBrowser = true;
					finish();
				}
				return isEvent;
			}
		});
		_webview.setFocusableInTouchMode(false);
		_webview.setVerticalScrollBarEnabled(false);
		_webview.setHorizontalScrollBarEnabled(false);		
		_webview.getSettings().setAllowFileAccess(true);
		_webview.getSettings().setJavaScriptEnabled(true);
		_webview.getSettings().setLoadWithOverviewMode(true);
		_webview.getSettings().setUseWideViewPort(true);
		_webview.getSettings().setBuiltInZoomControls(false);
		_webview.getSettings().setDisplayZoomControls(false);
		_webview.getSettings().setTextZoom(100);
		
		// Non-empty HTML is wrapped in a document with zero margins, a transparent background and
		// a nearly invisible tap highlight; otherwise a default page is loaded from the common
		// domain.
		if (_contentHtml != null && !_contentHtml.isEmpty()) {
			
			StringBuilder builder = new StringBuilder();
			builder.append("<html><head>");
			builder.append("<link rel='icon' href='data:;base64,='>");
			builder.append("<link rel='icon' href='data:;base64,iVBORw0KGgo='>");
			builder.append("</head><body>");
			builder.append("<style type='text/css'>a ");
			builder.append("{ -webkit-tap-highlight-color: rgba(255, 255, 255, 0.01); }");
			builder.append("html,body, #showArea, #androidcontent {margin: 0 0 0 0;padding: 0 0 0 0;background-color:transparent;}");
			builder.append("body {position: relative;}</style>");
			// Hide the toolbar element of the ad content if present
			builder.append("<script>if ( document.getElementById('Toolbar') ) {document.getElementById('Toolbar').style.display = 'none';smartTone = true;}\t</script>");
			builder.append(_contentHtml).append("</body></html>");

			// A null base URL loads the HTML with no origin for relative links.
			_webview.loadDataWithBaseURL(null, builder.toString(), "text/html", "utf-8", null);
			_webview.setInitialWebContentWidth(320);
		} else {
			_webview.loadUrl(AppConstant.CommonDomain.DOMAIN_235 + "ipad/ads/iphone/ball/release/other/defaultad.html");
		}
	}
	
	private void setButtons() {
			_closeBtn.setImageResource(R.drawable.ad_off);
		
		// Stays hidden until _closeBtnAppearDelay ms have passed; the runnable skips this once the
		// activity is finishing.
		_closeBtn.setVisibility(View.GONE);
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing())
					_closeBtn.setVisibility(View.VISIBLE);
			}
		}, _closeBtnAppearDelay);
		_closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isFinishing()) {
					finish();
				}
			}
		});
	}
	
	private void clearWebView() {
		// On API levels N and later this method does nothing, and the web view is left to normal
		// teardown.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			if (_webview != null) {
				ViewGroup parent = (ViewGroup) _webview.getParent();
				if (parent != null) {
					// Detaches the web view from its frame before it is destroyed.
					parent.removeAllViews();
				}
				_webview.getSettings().setJavaScriptEnabled(false);
				_webview.loadUrl("about:blank");
				_webview.setWebChromeClient(null);
				_webview.setWebViewClient(null);
				_webview.destroy();
				// Nulling it makes a second call skip the teardown.
				_webview = null;
			}
		}
	}

	@Override
	public void finish() {
		// Every close path ends here, so the flag is cleared and observers hear of the close once
		// per call.
		super.finish();
		AppConstant.AdValues.tpIsOpened = false;
		TranspageObserverManager.getInstance().notifyTranspageClosed();
	}
	private void loadLocalPlayerJs(WebView view) {
	}
}
