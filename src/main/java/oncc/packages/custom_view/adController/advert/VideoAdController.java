/*
 * Shows a two-part video banner ad: a video player stacked above or below a WebView that shows the
 * ad's HTML. loadBottomBanner inflates the layout, and initData splits the ad template into a
 * video XML segment and an HTML segment. The XML is read into tracking URLs, autoplay and sizes,
 * then setContent builds the views. setVideoView must come after setContent; it binds the media
 * and decides between autoplay and a play button. Player state changes and a once-a-second
 * Runnable fire the start, three-second, quartile and completion tracking URLs, each at most once
 * per playback, as recorded in the shared tracked array.
 */
package oncc.packages.custom_view.adController.advert;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.media3.common.ParserException;
import androidx.media3.exoplayer.ExoPlayer;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.ConnectivityInfo;
import oncc.packages.common.StringManager;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.custom_view.ExPlayer2;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.custom_view.cus_video.PlayerCallback;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class VideoAdController {
    private static String TAG = "VideoAdController";
    /**
     * Every view below is created from this context, and loadBottomBanner checks it to skip work
     * when it is a finishing Activity.
     */
    private Context _context;
    private LinearLayout _contentframe;
    private FrameLayout _videoframe, _videoContainer;
    private ScrollView _scrollview;
    private LinearLayout _bannerRoot;
    private ImageView _reload, _sound, _mute, _previewImage;
    private ExPlayer2 _videoView;
    private LinearLayout _webviewContainer;
    private CusWebView _webView;

    /**
     * The segment of the template that is not the video XML; setWebView wraps it in an HTML page,
     * or loads a default page when it is null or empty.
     */
    private String _imageHtml;
    /**
     * The template's video segment as JSON; the fields below are read from its "video" object.
     */
    private JSONObject _videoPart;
    /**
     * Pixel heights; the WebView area gets whatever is left of _fullAdHeight once _videoHeight is
     * taken, never below 0.
     */
    private int _fullAdHeight, _videoHeight, _webviewHeight;
    /**
     * _isSound is true when the player should be audible; _videoOnTop picks the stacking order;
     * _isSet guards the one-time media and callback setup in setVideoView.
     */
    private boolean _isSound, _videoOnTop, _isSet;

    private String _videoSrc, _videoClickLink;
    /**
     * Tracking URLs and flags from the video XML; each is reset to "" before parsing, so a missing
     * tag leaves an empty string, never null.
     */
    private String _start, _threesecond, _videoFirstquartile, _videoMidpoint, _videoThirdquartile, _videoComplete, _thumbnail, _clicktracker, _autoplay_xml;
    /**
     * Whether playback should continue after the host resumes; onResume reads it.
     */
    private boolean _isPlaying_beforeOnPause = false;
    private boolean _videoIsStarted = false;
    /**
     * Set when the player reaches STATE_ENDED and cleared by the reload button; while set,
     * setVideoView will not start playback.
     */
    private boolean _isCompleted = false;
    private boolean needStart = false;

    /**
     * One-shot flags for the tracking URLs, indexed 0 first quartile, 1 midpoint, 2 third
     * quartile, 3 start, 4 three seconds, 5 complete; recreated on every new playback.
     */
    private boolean[] tracked;
    /**
     * Created lazily by getHandler, so it posts to the looper of the thread that first asks for
     * it.
     */
    private Handler handler;

    VideoAdController(Context context) {
        this._context = context;
    }

    /**
     * The old root is emptied and release() is called before the new layout is inflated, so a
     * reused controller never keeps views or players from the previous ad. initData must run
     * before setContent because the layout code reads the heights, the stacking order and
     * _contentframe that initData sets.
     */
    public void loadBottomBanner(LinearLayout adLayout, OpenXAD ad) throws NullPointerException {
        if (_context instanceof Activity) {
            if (((Activity) _context).isFinishing()) {
                return;
            }
        }
        if (_bannerRoot != null) {
            _bannerRoot.removeAllViews();
        }
        _bannerRoot = adLayout;
        release();
        {
            _bannerRoot.addView(LayoutInflater.from(_context).inflate(R.layout.activity_video_transpage, null));
            // Null ad fields fall back to "" through optString, so the trimmed strings passed on
            // are never null.
            String htmltemplate = StringManager.optString(ad.getAd().getHtmltemplate(), "");
            String url = StringManager.optString(ad.getAd().getUrl(), "");
            String size = StringManager.optString(ad.getAd().getTarget(), "");
            initData(htmltemplate.trim(), url.trim(), size.trim());
            setContent();
        }
    }

    /**
     * 設定資料與UI
     */
    private void initData(String htmltemplate, String clicklink, String size) throws NullPointerException {
        _videoClickLink = clicklink;
        _contentframe = _bannerRoot.findViewById(R.id.contentframe);
        // An empty template skips all parsing and layout sizing, leaving the heights at 0 and
        // _contentframe as found.
        if (!htmltemplate.isEmpty()) {
            // 輪詢video內容
            String[] tmpStrArray = htmltemplate.split("videointerstitialseparator");
            for (int i = 0; i < tmpStrArray.length; i++) {
                // Only segments with a complete <video>...</video> pair are rewritten, so the HTML
                // segment stays as it is.
                if (tmpStrArray[i].contains("<video>") && tmpStrArray[i].contains("</video>")) {
                    String[] videoTag = new String[]{"src", "start", "threesecond", "firstquartile", "midpoint", "thirdquartile", "complete", "thumbnail", "clicktracker", "autoplay"};
                    for (int j = 0; j < videoTag.length; j++) {
                        String key = videoTag[j];
                        // Each known tag's text is wrapped in CDATA so characters such as '&' in
                        // URLs do not break XML parsing; for example <src>a?x=1&y=2</src> becomes
                        // <src><![CDATA[a?x=1&y=2]]></src>.
                        tmpStrArray[i] = tmpStrArray[i].replace("<" + key + ">", "<" + key + "><![CDATA[");
                        tmpStrArray[i] = tmpStrArray[i].replace("</" + key + ">", "]]></" + key + ">");
                    }

                    // replaceAll timeStamp
                    String timeStamp = App.getInstance().getTimeStamp();
                    // Any of [timestamp], {timestamp} or a mixed pair like [TimeStamp} is
                    // replaced, case-insensitively, by the app timestamp, for example
                    // "t={TIMESTAMP}" becomes "t=" plus the timestamp string.
                    tmpStrArray[i] = tmpStrArray[i].replaceAll("(\\[|\\{)((?i)(timestamp))(\\]|\\})", timeStamp);
                }
            }
            // The first segment is tried as the video part; when its JSON has a "video" key the
            // video goes on top and the second segment is the HTML.
            _videoPart = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(tmpStrArray[0].trim()).build().toJson());
            if (_videoPart.has("video")) {
                _imageHtml = tmpStrArray[1].trim();
                _videoOnTop = true;
            } else {
                _videoPart = null;
            }
            // Otherwise the second segment is taken as the video XML without a "video" check, and
            // the first becomes the HTML with the video below.
            if (_videoPart == null) {
                _videoPart = new XmlToJson.Builder(tmpStrArray[1].trim()).build().toJson();
                _imageHtml = tmpStrArray[0].trim();
                _videoOnTop = false;
            }

            if (_videoPart != null) {
                _videoSrc = "";
                _start = _threesecond = _videoFirstquartile = _videoMidpoint = _videoThirdquartile = _videoComplete = _thumbnail = _clicktracker = _autoplay_xml = "";
                try {
                    _videoSrc = _videoPart.getJSONObject("video").optString("src");
                    _start = _videoPart.getJSONObject("video").optString("start");
                    _threesecond = _videoPart.getJSONObject("video").optString("threesecond");
                    _videoFirstquartile = _videoPart.getJSONObject("video").optString("firstquartile");
                    _videoMidpoint = _videoPart.getJSONObject("video").optString("midpoint");
                    _videoThirdquartile = _videoPart.getJSONObject("video").optString("thirdquartile");
                    _videoComplete = _videoPart.getJSONObject("video").optString("complete");
                    _thumbnail = _videoPart.getJSONObject("video").optString("thumbnail");
                    // When the XML gives no autoplay tag, its default comes from the stored
                    // preference: "open" allows it, and "wifi" allows it only when the network
                    // status is 1.
                    String mode = PrefManager_commit.getString("advertAutoPlayClickBox_V2", "close");
                    int status = ConnectivityInfo.getNetworkStatus();
                    boolean allow = false;
                    if (mode.equalsIgnoreCase("open")) {
                        allow = true;
                    } else if (mode.equalsIgnoreCase("wifi") && status == 1) {
                        allow = true;
                    }
                    _autoplay_xml = _videoPart.getJSONObject("video").optString("autoplay", allow ? "yes" : "no");
                    _clicktracker = _videoPart.getJSONObject("video").optString("clicktracker");
                } catch (JSONException e) {
                    // A missing "video" object lands here, and the fields read before the failure
                    // keep their values while the rest stay "".
                    e.printStackTrace();
                }
            }

            // 調整video &webview比例
            _fullAdHeight = App.getInstance().calcPx(320.0, 504.0);
            _videoHeight = App.getInstance().calcPx(320.0, 180.0);
            _webviewHeight = Math.max(0, _fullAdHeight - _videoHeight);

            // The size string is split on ':' and parts 1 and 2 give the full and video heights,
            // for example "x:600:200" gives calcPx(320, 600) and calcPx(320, 200). A short or
            // non-numeric string is caught here, and the heights keep whatever was set before the
            // failure.
            if (!size.isEmpty()) {
                try {
                    String[] tmpValue = size.split(":");
                    _fullAdHeight = Math.max(0, App.getInstance().calcPx(320.0, Integer.parseInt(tmpValue[1])));
                    _videoHeight = Math.max(0, App.getInstance().calcPx(320.0, Integer.parseInt(tmpValue[2])));
                    _webviewHeight = Math.max(0, _fullAdHeight - _videoHeight);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            _contentframe = _bannerRoot.findViewById(R.id.contentframe);
            _contentframe.setOnClickListener(null);

            // The whole banner root is forced to the computed full height.
            _bannerRoot.getLayoutParams().height = _fullAdHeight;
        }
    }

    /**
     * 處理UI內容
     */
    public void setContent() {
        initLayouts();
        setWebView();
        setVideoButtons();
    }

    private void initLayouts() {
        _videoframe = new FrameLayout(_context);
        _videoContainer = new FrameLayout(_context);
        _videoView = new ExPlayer2(_context);
        _videoView.setVolume(0);
        _scrollview = new ScrollView(_context);
        _webviewContainer = new LinearLayout(_context);
        _webView = new CusWebView(_context);
        // The views are created fresh on each call, so the previous player and WebView are only
        // released through release().
        _webView.setHardwareAcceleration(BasicConfigIns.getConfig().getAdConfig().isOtherHardwareAcc());

        // ======================== container params ========================
        ////////////////////////////////////////////////////////////////////
        _videoContainer.setTag((_videoOnTop) ? "VIDEO_ON_TOP" : "VIDEO_ON_BOTTOM");
        _videoView.setTag("VIDEOADVERT");
        _webView.setTag("VIDEOWEBVIEW");

        _videoframe.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, _videoHeight));
        _videoContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _videoHeight));
        _videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _videoHeight));

        // The scroll area takes the height left below or above the video, clamped to 0 when the
        // video is taller than the whole ad.
        _scrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(0, _fullAdHeight - _videoHeight)));
        _webviewContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The WebView height is the leftover height capped at calcPx(320, 1000).
        _webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.min(App.getInstance().calcPx(320.0, 1000.0), _webviewHeight)));

        _videoframe.setBackgroundColor(Color.BLACK);
        _webView.setBackgroundColor(Color.BLACK);

        // ======================== container layout ========================
        ////////////////////////////////////////////////////////////////////
        _videoContainer.addView(_videoView);
        _videoframe.addView(_videoContainer);

        _webviewContainer.addView(_webView);
        _scrollview.addView(_webviewContainer);

        // The order of adding to the vertical _contentframe sets whether the video shows above or
        // below the HTML.
        if (_videoOnTop) {
            _contentframe.addView(_videoframe); // add videoview
            _contentframe.addView(_scrollview); // add scrollview
        } else {
            _contentframe.addView(_scrollview); // add scrollview
            _contentframe.addView(_videoframe); // add videoview
        }
    }

    /**
     * 設定影片內容
     */
    public synchronized void setVideoView(boolean play) {
        if (_videoView == null) {
            return;
        }
        if (!_isSet) {
            _isSet = true;
            this.needStart = isNeedStart();
            try {
                // The source URL goes through the app proxy, and needStart is passed with the
                // media as the second argument to setMedia.
                _videoView.setMedia(new Media(Uri.parse(App.getProxy().getProxyUrl(_videoSrc))), this.needStart);
            } catch (ParserException e) {
                e.printStackTrace();
            }
            // Autoplayed video starts muted, while a video the user must start is marked audible.
            _isSound = !this.needStart;

            tracked = new boolean[]{
                    false, false, false, false, false, false
            };
            _videoView.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int state) {
                    switch (state) {
                        case ExoPlayer.STATE_BUFFERING:
                            break;
                        // At the end, any pending progress poll is cancelled, the thumbnail and
                        // play button come back, completion is tracked once, and the player is
                        // paused so onResume and later setVideoView calls do not restart it.
                        case ExoPlayer.STATE_ENDED:
                            try {
                                clearVideoProgressTask();
                                setViewVisible(_previewImage, View.VISIBLE);
                                setViewVisible(_reload, View.VISIBLE);
                                if (tracked != null && tracked.length == 6) {
                                    if (!tracked[5]) {
                                        tracked[5] = true;
                                        videoProgressTrack(_videoComplete);
                                    }
                                }
                                _videoView.pauseByUser();
                                _isPlaying_beforeOnPause = false;
                                _isCompleted = true;
                            } catch (Exception e) {
                            }
                            break;
                        case ExoPlayer.STATE_IDLE:
                            break;
                        // Every READY transition restarts the once-a-second progress poll;
                        // startVideoTracking removes a pending poll first, so a loop is never
                        // doubled.
                        case ExoPlayer.STATE_READY:
                            startVideoTracking();
                            break;

                    }
                }

                @Override
                public boolean onPlayerError(Exception e) {
                    return false;
                }
            });

            // A tap on the video frame opens the click link, and the click tracker fires only when
            // the redirect handler returns true.
            _videoframe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean rt = App.getInstance().handleAdUrlRedirect(_context, _videoClickLink);
                    if (rt) {
                        videoClickLog();
                    }
                }
            });
        }
        // needStart is computed again here, since network or preference may have changed since
        // setup.
        if (play && !_isCompleted) {
            needStart = isNeedStart();
            if (needStart) {
                _videoView.startByUser();
                _videoIsStarted = true;
                _isPlaying_beforeOnPause = true;
                setViewVisible(_reload, View.GONE);
                setViewVisible(_previewImage, View.GONE);
                _videoView.attachedCallback();
            } else {
                setViewVisible(_reload, View.VISIBLE);
                setViewVisible(_previewImage, View.VISIBLE);
                _videoView.detachedCallback();
            }
        } else {
            if (_isCompleted || !_videoIsStarted) {
                setViewVisible(_reload, View.VISIBLE);
                setViewVisible(_previewImage, View.VISIBLE);
            } else {
                setViewVisible(_reload, View.GONE);
                setViewVisible(_previewImage, View.GONE);
            }
            _videoView.pauseByUser();
            _videoView.detachedCallback();
            _isPlaying_beforeOnPause = false;
        }

        // The _sound and _mute icons show only for playback that autoplay started; otherwise both
        // are hidden.
        if (needStart && !_isCompleted) {
            updateSoundState();
        } else {
            _sound.setVisibility(View.GONE);
            _mute.setVisibility(View.GONE);
        }
    }

    /**
     * Once the video has started this always returns true, so later calls keep playing it.
     * Otherwise autoplay needs the ad's autoplay value to be "yes", with the preference "open" and
     * a network status other than 0, or "wifi" and status 1. For example "wifi" with status 2
     * gives false. Any exception also gives false.
     */
    private boolean isNeedStart() {
        try {
            if (_videoIsStarted)
                return true;
            String autoPlayClickBoxPref = PrefManager_commit.getString("advertAutoPlayClickBox_V2", "close"); // open close wifi
            int networkStatus = ConnectivityInfo.getNetworkStatus();
            if (autoPlayClickBoxPref.equalsIgnoreCase("open")) {
                if (networkStatus != 0) {
                    return _autoplay_xml.equalsIgnoreCase("yes");
                }
            } else if (autoPlayClickBoxPref.equalsIgnoreCase("wifi") && networkStatus == 1) {
                return _autoplay_xml.equalsIgnoreCase("yes");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Syncs the icons and the volume to _isSound: 1.0 with the sound icon when audible, 0.0 with
     * the mute icon when silent.
     */
    private void updateSoundState() {
        if (_isSound) {
            _sound.setVisibility(View.VISIBLE);
            _mute.setVisibility(View.GONE);
            _videoView.setVolume(1.0f);
        } else {
            _sound.setVisibility(View.GONE);
            _mute.setVisibility(View.VISIBLE);
            _videoView.setVolume(0.0f);
        }
    }

    /**
     * Only pauses; _isPlaying_beforeOnPause is left unchanged so onResume can tell whether to
     * continue.
     */
    public void onPause() {
        if (_videoView != null) {
            _videoView.pauseByUser();
        }
    }

    /**
     * Resumes only a video that was playing, has started and has not completed; in every other
     * case it makes sure the player stays paused.
     */
    public void onResume() {
        if (_videoView != null) {
            if (_isPlaying_beforeOnPause) {
                if (_videoIsStarted && !_isCompleted)
                    _videoView.startByUser();
            } else {
                _videoView.pauseByUser();
            }
        }
    }

    /**
     * Fires the click tracker only when the ad gave one.
     */
    private void videoClickLog() {
        if (_clicktracker != null && !_clicktracker.isEmpty()) { //click log
            ImpressionLog.log(_clicktracker);
        }
    }

    /**
     * Stops the progress poll by removing any pending post of the shared runnable.
     */
    private void clearVideoProgressTask() {
        if (runnable != null) {
            getHandler().removeCallbacks(runnable);
        }
    }

    private void setWebView() {
        _webView.setScrollEnable(false);
        // The local player script is injected on each progress update and again when a page
        // starts.
        _webView.setWebChromeClient(new WebViewHelper.CusWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.d(TAG, "onProgressChanged: " + newProgress);
                App.getInstance().loadLocalPlayerJs(view);
            }
        });
        _webView.setWebViewClient(new WebViewHelper.CusWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String s, Bitmap favicon) {
                super.onPageStarted(view, s, favicon);
                Log.d(TAG, "onPageStarted");
                // The WebView is hidden while a page loads and shown again in onPageFinished, so a
                // half-loaded page is not visible.
                _webView.setAlpha(0f);
                App.getInstance().loadLocalPlayerJs(view);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                Log.d(TAG, "onPageFinished");
                _webView.setAlpha(1f);
            }

            @Override
            public boolean handleUrlRedirect(WebView webView, String url) {
                return App.getInstance().handleAdUrlRedirect(_context, url);
            }
        });

        // Returning true for ACTION_MOVE swallows drag events so the ad content does not scroll,
        // while taps still reach the page.
        _webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        _webView.setFocusableInTouchMode(false);
        _webView.setVerticalScrollBarEnabled(false);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.getSettings().setAllowFileAccess(true);
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setLoadWithOverviewMode(true);
        _webView.getSettings().setUseWideViewPort(true);
        _webView.getSettings().setBuiltInZoomControls(false);
        _webView.getSettings().setDisplayZoomControls(false);
        _webView.getSettings().setTextZoom(100);

        // The HTML segment is wrapped in a page with zero margins and a transparent background, a
        // style for link taps and a script that hides a 'Toolbar' element if one exists.
        if (_imageHtml != null && !_imageHtml.isEmpty()) {
            String html = "<html><head><link rel='icon' href='data:;base64,='><link rel='icon' href='data:;base64,iVBORw0KGgo='></head><body>"
                    + "<style type='text/css'>a { -webkit-tap-highlight-color: rgba(255, 255, 255, 0.01); }"
                    + "html,body, #showArea, #androidcontent {margin: 0 0 0 0;padding: 0 0 0 0;background-color:transparent;}"
                    + "body {position: relative;}"
                    + "</style>"
                    + "<script>if ( document.getElementById('Toolbar') ) {document.getElementById('Toolbar').style.display = 'none';smartTone = true;}\t</script>"
                    + _imageHtml + "</body></html>";
            _webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            _webView.setInitialWebContentWidth(320);
        } else {
            // With no HTML segment, a default ad page is loaded from a fixed domain constant.
            _webView.loadUrl(AppConstant.CommonDomain.DOMAIN_235 + "ipad/ads/iphone/ball/release/other/defaultad.html");
        }
    }

    /**
     * Play, sound and mute buttons and a thumbnail are laid over the video. The thumbnail is added
     * first, so the buttons added after it draw on top inside the FrameLayout. At first only the
     * mute icon is visible, and the play button is hidden until setVideoView or playback end shows
     * it.
     */
    private void setVideoButtons() {
        _reload = new ImageView(_context);
        _sound = new ImageView(_context);
        _mute = new ImageView(_context);
        _previewImage = new ImageView(_context);

        FrameLayout.LayoutParams reLp = new FrameLayout.LayoutParams(App.getInstance().calcPx(720.0, 99.0), App.getInstance().calcPx(720.0, 99.0));
        FrameLayout.LayoutParams soundLp = new FrameLayout.LayoutParams(App.getInstance().calcPx(720.0, 58.0), App.getInstance().calcPx(720.0, 58.0));
        FrameLayout.LayoutParams muteLp = new FrameLayout.LayoutParams(App.getInstance().calcPx(720.0, 58.0), App.getInstance().calcPx(720.0, 58.0));
        FrameLayout.LayoutParams priviewImageLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _videoHeight);

        _reload.setLayoutParams(reLp);
        _sound.setLayoutParams(soundLp);
        _mute.setLayoutParams(muteLp);
        _previewImage.setLayoutParams(priviewImageLp);

        ((FrameLayout.LayoutParams) _reload.getLayoutParams()).gravity = Gravity.CENTER;
        ((FrameLayout.LayoutParams) _sound.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ((FrameLayout.LayoutParams) _mute.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.BOTTOM;

        setViewVisible(_reload, View.GONE);
        setViewVisible(_sound, View.GONE);
        setViewVisible(_mute, View.VISIBLE);

        _reload.setImageResource(R.drawable.video_ad_play);
        _sound.setImageResource(R.drawable.ad_sound);
        _mute.setImageResource(R.drawable.ad_mute);
        GlideLoader.loadThumbnail(_previewImage, _thumbnail, R.drawable.empty);

        _videoframe.addView(_previewImage);
        _videoframe.addView(_reload);
        _videoframe.addView(_sound);
        _videoframe.addView(_mute);

        // Reload replaces the player with a new one, applies the current sound setting, restarts
        // from the beginning and clears all six tracking flags, so every tracking URL can fire
        // again for the new playback.
        _reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshVideoView();
                updateSoundState();

                if (_videoView != null) {
                    _videoView.restart();
                    tracked = new boolean[]{
                            false, false, false, false, false, false
                    };
                    _videoView.startByUser();
                    _videoView.attachedCallback();
                    _videoIsStarted = true;
                    _isPlaying_beforeOnPause = true;
                    _isCompleted = false;
                    setViewVisible(_reload, View.GONE);
                    setViewVisible(_previewImage, View.GONE);
                }
            }
        });

        // The mute icon means the video is silent; tapping it turns the sound on and swaps to the
        // sound icon.
        _mute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _isSound = true;
                setViewVisible(_sound, View.VISIBLE);
                setViewVisible(_mute, View.GONE);
                if (_videoView != null) {
                    _videoView.setVolume(1.0f); //0.0 muted -> 1.0f FullVolume
                }
            }
        });

        _sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _isSound = false;
                setViewVisible(_mute, View.VISIBLE);
                setViewVisible(_sound, View.GONE);
                if (_videoView != null) {
                    _videoView.setVolume(0f);
                }
            }
        });

        // Tapping the thumbnail acts as tapping the play button.
        _previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _reload.performClick();
            }
        });
    }

    /**
     * The old player is released and replaced; clearing _isSet makes setVideoView bind the media
     * and callbacks again on the new instance and start it.
     */
    private void refreshVideoView() {
        _videoContainer.removeAllViews();
        clearVideoView();
        _videoView = new ExPlayer2(_context);
        _videoView.setTag("VIDEOADVERT");
        _videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, _videoHeight));
        _videoContainer.addView(_videoView);
        _isSet = false;
        setVideoView(true);
    }

    /**
     * Empties the banner root, releases the player and stops the progress poll. The WebView is
     * torn down only on the API levels clearWebView handles. A NullPointerException from partly
     * built views is caught and logged.
     */
    public void release() {
        if (_bannerRoot != null) {
            _bannerRoot.removeAllViews();
        }
        try {
            clearVideoView();
            clearWebView();
            clearVideoProgressTask();
            _isSet = false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void clearVideoView() {
        if (_videoView != null) {
            _videoView.release();
        }
    }

    /**
     * Only below API level N is the WebView blanked, stripped of its clients, destroyed and
     * dropped; on newer levels it is left for the view removal in release.
     */
    private void clearWebView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (_webView != null) {
                _webView.getSettings().setJavaScriptEnabled(false);
                _webView.loadUrl("about:blank");
                _webView.setWebChromeClient(null);
                _webView.setWebViewClient(null);
                _webView.destroy();
                _webView = null;
            }
        }
    }

    private void setViewVisible(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 每秒追蹤影片播放進度
     */
    Runnable runnable = new Runnable() {
        public void run() {
            try {
                if (isAllowToPost()) {
                    tracked = trackVideoProgress(_videoView, tracked, _videoView.getDuration());
                    getHandler().postDelayed(runnable, 1000l);
                }
            } catch (Exception e) {

            }
        }
    };

    Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Polling continues only while the player exists and is playing, is not detached, has a
     * positive duration with the position still before its end, and the ad config allows video
     * logging.
     */
    boolean isAllowToPost() {
        return _videoView != null
                && _videoView.getPlayer() != null
                && _videoView.getDuration() > 0
                && _videoView.getCurrentPosition() < _videoView.getDuration()
                && !_videoView.isDetached
                && _videoView.getPlayer().isPlaying()
                && isConfigAllowToLogVideoAd();
    }

    /**
     * Each link in the config chain is null-checked, so a config that is not loaded counts as not
     * allowed.
     */
    boolean isConfigAllowToLogVideoAd() {
        return BasicConfigIns.getConfig() != null
                && BasicConfigIns.getConfig().getAdConfig() != null
                && BasicConfigIns.getConfig().getAdConfig().isAllowToLogVideoAd();
    }

    private void startVideoTracking() {
        try {
            if (isAllowToPost()) {
                getHandler().removeCallbacks(runnable);
                getHandler().post(runnable);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Mutates and returns the same array. The quartile checks form an else-if chain, so at most
     * one quartile fires per tick. For example at 6000 ms of 20000 ms (0.3) the first quartile
     * fires, and on a later tick at 0.6 the midpoint fires. Start fires at any position above 0
     * and the three-second event above 3000 ms, independently of the quartiles.
     */
    private boolean[] trackVideoProgress(ExPlayer2 videoView, boolean[] tracked, long duration) {
        if (duration > 0) {
            try {
                double progress = ((double) videoView.getCurrentPosition() / duration);
                if (!tracked[0] && progress > 0.25) {
                    tracked[0] = true;
                    videoProgressTrack(_videoFirstquartile);
                } else if (!tracked[1] && progress > 0.5) {
                    tracked[1] = true;
                    videoProgressTrack(_videoMidpoint);
                } else if (!tracked[2] && progress > 0.75) {
                    tracked[2] = true;
                    videoProgressTrack(_videoThirdquartile);
                }
                if (!tracked[3] && videoView.getCurrentPosition() > 0) {
                    tracked[3] = true;
                    videoProgressTrack(_start);
                }
                if (!tracked[4] && videoView.getCurrentPosition() > 3000) {
                    tracked[4] = true;
                    videoProgressTrack(_threesecond);
                }
            } catch (Exception e) {
            }

        }
        return tracked;
    }

    /**
     * Sends the tracking URL only when logging is allowed and the URL is non-empty; the subscriber
     * ignores the result and any error, so a failed request is not retried.
     */
    private void videoProgressTrack(String rsUrl) {
        if (isConfigAllowToLogVideoAd() && !TextUtils.isEmpty(rsUrl)) {
            RetrofitManager.getFullLinkObs(rsUrl).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(String data) {
                }
            });
        }
    }
}
