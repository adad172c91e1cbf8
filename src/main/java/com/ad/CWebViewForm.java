package com.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenriVan.CVideoForm;
import com.news.on.R;
import com.news.on.hkjc.cMainIndexActivity;
import com.news.on.hkjc.cTrackingHelper;
import com.news.on.hkjc_racing.cHkjcRacingMainActivity;
import com.news.on.pub.cGlobalApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CWebViewForm extends Activity {
	protected WebView webView = null;
	private ProgressDialog _progressDlg = null;
	private WebSettings webSettings = null;
	/**
	 * Message shown by _showProgressBox, so it must be set before that call, as AddXmlToCalender
	 * does.
	 */
	private String _progressTipsMsg;
	
	//--- for news ---
	private int _formtype = 1;							//1: web page, 2/3/4: news
	/**
	 * Zero-based position of the current news item; with _count it is read from the extras only
	 * when formtype is present, and the arrow handlers keep it within 0 to _count-1.
	 */
	private int _index = 0;								
	private int _count = 0;
	/**
	 * URL from the 'url' extra; it is loaded only if URLUtil.isNetworkUrl accepts it.
	 */
	private String _sUrl;
	private LinearLayout _layoutBlock01, _layoutBlock02;
	private ImageView _leftBtn, _rightBtn;
	private TextView _newsTitle;
	
	private String TAG_WEB_VIEW = "webView";
	/**
	 * Latest page title reported in QR-code mode; stays empty otherwise and is sent back in
	 * onBackPressed.
	 */
	private String webViewTitle="";
	/**
	 * Set when the 'isQRCode' extra holds any non-null string; the string itself is never read.
	 */
	private Boolean isQRCode= false;
	/**
	 * The activity itself, kept so the anonymous WebViewClient can start activities with it.
	 */
	private Context _Context = null;
	
	//----------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webviewformclass1);
		Bundle bundle = getIntent().getExtras();
		// formtype, index and count are read together; without formtype the defaults stay (web
		// page, index 0, count 0).
		if (bundle!=null && bundle.containsKey("formtype")) {
			_formtype=bundle.getInt("formtype");
			_index=bundle.getInt("index");
			_count=bundle.getInt("count");
		}
		_sUrl=bundle.getString("url");
		if(bundle.getString("isQRCode")!=null) isQRCode=true;
		
		_Context = this;

	    // Runs after isQRCode is set, because _initControls reads it, and before the branch so
	    // both modes get the configured WebView.
	    _initControls();
	    
		// Form types 2, 3 and 4 take the news path and never load _sUrl.
		if (_formtype==2 || _formtype==3 || _formtype==4) {
			_initControlsNews();
			_doNews();
		}
		else {
			// Only network URLs are loaded; anything else just shows a toast.
			if ( URLUtil.isNetworkUrl(_sUrl)) {
				webView.loadUrl(_sUrl);
				// In QR-code mode no WebViewClient is installed, so custom schemes are not
				// intercepted and only the title is tracked.
				if(isQRCode){
					webView.setWebChromeClient(new WebChromeClient(){
						@Override
						public void onReceivedTitle(WebView view, String title) {
								// Overwritten on each title change, so the last title received
								// wins.
								webViewTitle=title;
						}
					});
				}else{
					// Custom URL schemes are routed to in-app screens or external apps
					WebViewClient WebViewHandler=new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view, String url) {
							// true tells the WebView this URL was handled here and must not be
							// loaded; only the final fallback branch hands the decision back to
							// the default client.
							boolean bResult = true;
							
							if ( url.indexOf("webview://")>=0 ) {
								String sUrl = url.replace("webview://", "http://");
								Intent intent = new Intent();
								intent.setClass(_Context, CWebViewForm.class);
								Bundle bundle = new Bundle();
								bundle.putString("url", sUrl);			        
								intent.putExtras(bundle);	            				
								_Context.startActivity(intent);
							}
						    else if ( url.indexOf("market://")>=0 ) {
						    	if (url.contains("footballsection/")){
								    
						    		// The tab index comes from the first keyword that matches in
						    		// this order; e.g. a URL containing both livescoresection and
						    		// schsection gives 1, and one with none of them gives 0.
						    		int index = 0;
									   
							    	 if (url.contains("newssection")) {
							    		 index = 0;

								     } else if (url.contains("livescoresection")) {
								    	 index = 1;
								     } else if (url.contains("schsection")) {
								    	 index = 2;
								     } else if (url.contains("settingsection")) {
								    	 index = 3;
								     }
							    	 // The zone ID is reported before navigation, and only when
							    	 // the URL carries the zid marker.
							    	 String zoneID = _getZoneID(url);
							    	 if (zoneID != null) cTrackingHelper.LoadTrackingClick(zoneID, _Context );
							    	 
								     Intent intent = new Intent(); 
								     intent.putExtra("index", index); 
								     intent.setClass(_Context, cMainIndexActivity.class);
								     _Context.startActivity(intent);
								    
							    }else if(url.indexOf("hkjcapp") >= 0){
							    	 Intent browserIntent = new Intent();
									 Context context = _Context;
									 PackageManager pm = _Context.getApplicationContext().getPackageManager();
									 // Null when that package has no launchable activity, in which
									 // case a fixed download page is opened in the browser.
									 Intent i = pm.getLaunchIntentForPackage("com.hkjc.bet");
									 String zoneID = _getZoneID(url);
							    	 if (zoneID != null) cTrackingHelper.LoadTrackingClick(zoneID, _Context );
									 if (i != null) 
									 {
										 i.addCategory(Intent.CATEGORY_LAUNCHER);
										 context.startActivity(i);
									 }
									 else 
									 {
										 browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://is.hkjc.com/mbs/site/ch/mobile/android_download.asp"));
										 context.startActivity(browserIntent);
									 }
							    }else if(url.indexOf("hkjcracing") >= 0){
							    	// Racing tab index 0 to 4 from the first matching hkjc_r_
							    	// keyword, defaulting to 0 (news).
							    	int index = 0;
									   
							    	 if (url.contains("hkjc_r_news")) {
							    		 index = 0;

								     } else if (url.contains("hkjc_r_vdo")) {
								    	 index = 1;
								     } else if (url.contains("hkjc_r_event")) {
								    	 index = 2;
								     } else if (url.contains("hkjc_r_tips")) {
								    	 index = 3;
								     } else if (url.contains("hkjc_r_racecard")) {
								    	 index = 4;
								     }										
									
							    	 String zoneID = _getZoneID(url);
							    	 if (zoneID != null) cTrackingHelper.LoadTrackingClick(zoneID, _Context );
							    	 
								     Intent intent = new Intent(); 
								     intent.putExtra("index", index); 
								     intent.setClass(_Context ,cHkjcRacingMainActivity.class);
								     _Context.startActivity(intent);
							    }
							    else{
								     Intent intent = new Intent(Intent.ACTION_VIEW);
								     intent.setData(Uri.parse(url));
								     startActivity(intent);
								    }
							    
						    	}
						    
						    else if ( url.indexOf("video://")>=0 ) {
				            	Intent intent = new Intent();
				            	intent.setClass(_Context, CVideoForm.class);
				            	Bundle bundle = new Bundle();
				            	bundle.putString("videoUrl", url.replaceAll("video://","http://" ));            	
				            	intent.putExtras(bundle);	
				            	startActivity(intent);
							}
							else if ( url.indexOf("webviews://")>=0 ) {
								String sUrl = url.replace("webviews://", "https://");
								Intent intent = new Intent();
								intent.setClass(_Context, CWebViewForm.class);
								Bundle bundle = new Bundle();
								bundle.putString("url", sUrl);			        
								intent.putExtras(bundle);	            				
								_Context.startActivity(intent);
							}
							else if ( url.indexOf("safari://")>=0 ) {
								if (url.contains("footballsection/")){
									 int index = 0;
									   
								     if (url.contains("newssection")) {
								    	 index = 0;
	
								     } else if (url.contains("livescoresection")) {
								    	 index = 1;
								     } else if (url.contains("schsection")) {
								    	 index = 2;
								     } else if (url.contains("settingsection")) {
								    	 index = 3;
								     }
								     
								     String zoneID = _getZoneID(url);
								     Intent intent = new Intent();
								     if (zoneID != null) cTrackingHelper.LoadTrackingClick(zoneID, _Context );
								     intent.putExtra("index", index); 
								     intent.setClass(_Context, cMainIndexActivity.class);
								     _Context.startActivity(intent);
								
								}else if(url.indexOf("hkjcapp") >= 0){
								    	 Intent browserIntent = new Intent(); 
										 Context context = _Context;
										 PackageManager pm = _Context.getApplicationContext().getPackageManager();
										 Intent i = pm.getLaunchIntentForPackage("com.hkjc.bet"); 
										 String zoneID = _getZoneID(url);
								    	 if (zoneID != null) cTrackingHelper.LoadTrackingClick(zoneID, _Context );
										 if (i != null) 
										 {
											 i.addCategory(Intent.CATEGORY_LAUNCHER);
											 context.startActivity(i); 
										 }
										 else 
										 {
											 browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://is.hkjc.com/mbs/site/ch/mobile/android_download.asp"));  
											 context.startActivity(browserIntent); 
										 }
								 }else if(url.indexOf("hkjcracing") >= 0){
								    	int index = 0;
										   
								    	 if (url.contains("hkjc_r_news")) {
								    		 index = 0;

									     } else if (url.contains("hkjc_r_vdo")) {
									    	 index = 1;
									     } else if (url.contains("hkjc_r_event")) {
									    	 index = 2;
									     } else if (url.contains("hkjc_r_tips")) {
									    	 index = 3;
									     } else if (url.contains("hkjc_r_racecard")) {
									    	 index = 4;
									     }										
										
								    	 String zoneID = _getZoneID(url);
								    	 if (zoneID != null) cTrackingHelper.LoadTrackingClick(zoneID, _Context );
								    	 
									     Intent intent = new Intent(); 
									     intent.putExtra("index", index); 
									     intent.setClass(_Context ,cHkjcRacingMainActivity.class);
									     _Context.startActivity(intent);
								 }
								 else{
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(url.replace("safari://", "http://")));
									_Context.startActivity(intent);
							    }
							}
							else if ( url.indexOf("cal://")>=0 )  {
								int sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
								if (sdkVersion < 11) {
									String strUrl = url.replace("cal://", "http://");
									AddXmlToCalender(strUrl);
								}
								else {
									String strUrl = url.replace("cal://", "http://");
									AddXmlToCalender(strUrl);
								}
							}
							else if ( url.indexOf("caladd://")>=0 )  {
								AddEvent();
							}
						    else if ( url.indexOf("tel://")>=0)  { 
						    // ACTION_DIAL opens the dialer with the number filled in but does not
						    // place the call.
						    Intent intent = new Intent(Intent.ACTION_DIAL); 
						    intent.setData(Uri.parse(url)); 
						    _Context.startActivity(intent);
						    }
						    else  {
						            // Covers every other URL, including plain http links; the
						            // default client returns false, so the WebView loads them
						            // itself.
						            bResult = super.shouldOverrideUrlLoading(view, url);
						    }  
							
					        return bResult;
						}
					};
					
					webView.setWebViewClient(WebViewHandler);
					
					// JavaScript alerts get the default handling.
					webView.setWebChromeClient(new WebChromeClient() {
						@Override
						public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {		
							return super.onJsAlert(view, url, message, result);
						}
					});	
				}
				Log.i(TAG_WEB_VIEW,"CWebViewForm: 2: url: "+_sUrl);
			}
			else {
				showToast("URL格式有誤");
			}
			
		}
		
	}
	
	public void GetCalXml(String _url) {
	}
	
	private String _getZoneID(String url) {
		int start = url.indexOf("zid=");
		int end = url.indexOf("=zid");
		if (start < 0 || end < start + 4) return null;
		return url.substring(start + 4, end);
	}
	
	/**
	 * Inserts one event through the calendar content provider into the first calendar row the
	 * provider returns, then shows a toast.
	 */
	public void AddEvent()
	{
		
	
				// Stays empty when the query returns no calendar row, and is still written as
				// calendar_id.
				String calId = "";
				Cursor userCursor = getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
				if (userCursor != null && userCursor.getCount() > 0){
				    userCursor.moveToFirst();
				    calId = userCursor.getString(userCursor.getColumnIndex("_id"));
				}
				if (userCursor != null) userCursor.close();
				Log.i("aa",""+calId);
				
				ContentValues event = new ContentValues();
				event.put("title", "与苍井空小姐动作交流");
				event.put("description", "Alex受空姐邀请,今天晚上10点以后将在Sheraton动作交流.lol~");
				event.put("calendar_id", calId);
		
				SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
				// Non-lenient parsing rejects out-of-range fields; when parse throws, oldDate
				// keeps its previous value, so the times fall back to the current time.
				formatter.setLenient(false);
				Date oldDate = new Date();
				long time = oldDate.getTime();
				String d  = formatter.format(oldDate);
				
				String stTime = "12.07.2013, 12:45";
	   			 
				try {
					oldDate = formatter.parse(stTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
	   			 
				long stLongTime = oldDate.getTime();			 
				 
				String enTime =  "10.07.2013, 16:45";
				try {
					oldDate = formatter.parse(enTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
		
				long enTimeLong = oldDate.getTime();			 
				 
				Calendar mCalendar = Calendar.getInstance();
				    
				mCalendar.set(Calendar.HOUR_OF_DAY, 10);
				Calendar startTime = mCalendar;
				long start = mCalendar.getTime().getTime();
				mCalendar.set(Calendar.HOUR_OF_DAY, 11);
				Calendar endTime1 = mCalendar;
				long end = mCalendar.getTime().getTime();
				
				event.put("dtstart",enTimeLong);  
				event.put("dtend",enTimeLong);
				
				// The event is stored with the device's default time zone ID.
				event.put("eventTimezone", TimeZone.getDefault().getID());
				
				Uri eventsInsertUri = getContentResolver().insert(Uri.parse("content://com.android.calendar/events"),  
				event);  
				
				Toast.makeText(CWebViewForm.this, "插入事件成功!!!", Toast.LENGTH_LONG).show();
				
	
	}

	/**
	 * Shows a wait dialog through _showProgressBox after setting the message it reads.
	 */
	public void AddXmlToCalender(String _url) {
		_progressTipsMsg = "請等待";
		_showProgressBox();
	}     
 
	/**
	 * One-button error dialog whose button only closes it.
	 */
	public void ShowNotSupportAlert() {
		
		AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this._Context);
		 MyAlertDialog.setTitle("Error");
		 MyAlertDialog.setMessage("Your device don't support this function");
		 DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
		 {
		  public void onClick(DialogInterface dialog, int which)
		  {
		   
		  }
		 };   
		 
		 MyAlertDialog.setNeutralButton("Cancel", OkClick);
		 MyAlertDialog.show();
			   
	}
	
    /**
     * Hides and destroys the WebView, then finishes with RESULT_OK and the last page title under
     * 'title', which the caller can read from the result intent.
     */
    public void onBackPressed() {
    	webView.setVisibility(View.GONE);
    	webView.destroy();
    	
    	Intent i = new Intent();
    	Bundle b = new Bundle();
    	b.putString( "title", webViewTitle);
    	i.putExtras(b);
    	this.setResult(RESULT_OK, i);
    	finish();
    }
    
    /**
     * Alert with a confirm button that only dismisses it.
     */
    private void showAlert1(String s) {
		  new AlertDialog.Builder(this).setPositiveButton(
		    "確認", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int whichButton) {
		      
		     }})
		    .setTitle("提示").setMessage(s).show();
		 }
    
	/**
	 * Looks up the two layout blocks; only the news path calls this.
	 */
	private void _initViewInfo(){
		_layoutBlock01=(LinearLayout)findViewById(R.id.block01);
		_layoutBlock02=(LinearLayout)findViewById(R.id.block02);
	}

	private void _initControls() {
		webView = (WebView) findViewById(R.id.webView);
		
		webSettings = webView.getSettings(); 
		// File access is off, JavaScript is on and the built-in zoom controls are enabled.
		webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true); 
        webSettings.setBuiltInZoomControls(true);

        // In QR-code mode, scripts may not open windows on their own.
        if (isQRCode) webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
	}
	
	private void _initControlsNews() {
		_initViewInfo();
		_layoutBlock02.setVisibility(View.VISIBLE);
		_leftBtn=(ImageView)findViewById(R.id.leftBtn);
		_rightBtn=(ImageView)findViewById(R.id.rightBtn);
		
		_newsTitle=(TextView)findViewById(R.id.newsTitle);
		
		// Initial arrows: both hidden when there is at most one item, and the right one hidden on
		// the last item; e.g. _count 3 with _index 2 hides only the right arrow. Nothing here
		// hides the left arrow at _index 0 when _count exceeds 1.
		if(_count<=1) {
			_leftBtn.setVisibility(View.INVISIBLE);
			_rightBtn.setVisibility(View.INVISIBLE);
		}
		if(_index+1>=_count) {
			_rightBtn.setVisibility(View.INVISIBLE);
		}
		
		_leftBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// At the first item the index stays put; otherwise it steps back, hides the left
				// arrow on reaching 0, shows the right arrow and reloads through _doNews. E.g.
				// _index 1 goes to 0 and hides the left arrow.
				if(_index<=0){
					_rightBtn.setVisibility(View.VISIBLE);
				}
				else {
					_index--;
					if(_index<=0) {
						_leftBtn.setVisibility(View.INVISIBLE);
					}
					else{
						_leftBtn.setVisibility(View.VISIBLE);
					}
					_rightBtn.setVisibility(View.VISIBLE);
					_doNews();
				}				
			}
		});
		_rightBtn.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// Mirror of the left arrow: at the last item nothing moves; otherwise e.g. with
				// _count 3, _index 1 goes to 2 and hides the right arrow.
				if(_index>=_count-1){
					_leftBtn.setVisibility(View.VISIBLE);
				}
				else {
					_index++;
					if(_index>=_count-1) {
						_rightBtn.setVisibility(View.INVISIBLE);
					}
					else{
						_rightBtn.setVisibility(View.VISIBLE);
					}
					_leftBtn.setVisibility(View.VISIBLE);
					_doNews();
				}		
			}
		});
	}
		
	public void _doNews() {	
		 
	}
	 
	@Override 
	protected void onResume() {
		super.onResume();

		// The application object must be a cGlobalApp or the cast throws; resume and pause are
		// both reported to it.
		cGlobalApp mp = (cGlobalApp) this.getApplication();	 
		 mp.onActivityResumed(this);
	 
	}
	 
	@Override 
	protected void onPause() {
		super.onPause();


		cGlobalApp mp = (cGlobalApp) this.getApplication();	 
		 mp.onActivityPaused(this);
	 
	}
	 
	 @Override 
	 protected void onStop() {
	   super.onStop();
	 }
	 
	 @Override 
	 protected void onDestroy() {
	   super.onDestroy();
	 }
	
	public void showToast(String _s) {
		Toast.makeText(this, _s, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Creates the dialog only once, so a repeat call while it is showing does nothing until
	 * _killProgressBox clears the field.
	 */
	private void _showProgressBox() {
		if (_progressDlg == null)
			_progressDlg = ProgressDialog.show(this, "", _progressTipsMsg, true);
	}
	
	public void _killProgressBox() {
		// Clearing the field after dismissing lets the next _showProgressBox create a new dialog.
		if (_progressDlg != null) {
			_progressDlg.dismiss();
			_progressDlg = null;
		}
	}  
}
