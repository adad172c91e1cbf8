/*
 * Shows a video interstitial ad: a video area and an HTML area stacked in one column, with a close
 * button that appears after a delay, play, mute and sound overlays, and tracking beacons sent as
 * the video plays. onCreate runs initData, which splits the intent's content string into a video
 * XML part (converted to JSON) and an HTML part. It also turns the target string into pixel sizes
 * and a side for the close button. setContent then builds the layouts, the overlay buttons, the
 * player and the web view, in an order where each step uses views or sizes made by an earlier one.
 * While the player is playing, a repeating runnable on a shared Handler fires each progress
 * tracking URL once per playback, recorded in the tracked array, and the ended state fires the
 * completion URL. Taps on the video area or on links in the page go to the app's redirect handler
 * and close the activity; finish clears the global opened flag and notifies transpage observers.
 */
package oncc.packages.custom_view.adController.transpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.media3.common.ParserException;
import androidx.media3.common.Player;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import oncc.packages.R;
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
import oncc.packages.frontpage.AppTrackerActivity;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.BasicConfig;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class VideoTranspageActivity extends AppTrackerActivity
{

    private final static String TAG = VideoTranspageActivity.class.getSimpleName();

    /**
     * Intent extra keys read by initData: the content string holds the video XML and the HTML
     * joined by a separator, the target string holds colon-separated sizes and the close-button
     * side, and the click string is the URL opened when the video area is tapped.
     */
    public final static String TARGETSTRING = "adTarget";
    public final static String CONTENTSTRING = "contentString";
    public final static String VIDEOCLICKSTRING = "videoClick";

    /**
     * JSON form of the video XML part, holding a "video" object whose string fields fill the
     * source and tracking fields below; it stays null when the content string is empty.
     */
    private JSONObject _videoPart;

    private CusWebView _webview;

    private FrameLayout _toplayer;

    private LinearLayout _contentframe;

    private FrameLayout _videoframe;

    private ImageView _off;
    private ImageView _reload;
    private ImageView _sound;
    private ImageView _mute;
    private ImageView _previewImage;

    private ExPlayer2 _videoView;

    private String _videoSrc;
    private String _videoClickLink;
    /**
     * Screen size in pixels; _screenWidth is the base that calcPx scales every design size
     * against.
     */
    private int _screenWidth;
    private int _screenHeight;
    /**
     * Pixel heights scaled from 320-wide design values; _webviewHeight is the full ad height minus
     * the video height, clamped at zero.
     */
    private int _videoHeight;
    private String _imageHtml;
    /**
     * _videoOnTop decides the stacking order in initLayouts, and _closeOnRight picks the corner of
     * the close button.
     */
    private boolean _videoOnTop;
    private boolean _closeOnRight;
    private LinearLayout _webviewContainer;
    private ScrollView _scrollview;
    private int _webviewHeight;
    private int _fullAdHeight;
    /**
     * True means the player runs at full volume with the sound icon showing; false means muted
     * with the mute icon showing.
     */
    private boolean _isSound;

    /**
     * Values read from the video XML; each defaults to an empty string, and videoProgressTrack
     * skips empty URLs. _autoplay_xml holds "yes" or "no".
     */
    private String _autoplay_xml, _clicktracker, _thumbnail, _videoMidpoint, _videoThirdquartile, _videoComplete, _videoFirstquartile, _threesecond, _start;

    /**
     * Milliseconds to wait before the close button becomes visible.
     */
    private int _closeBtnAppearDelay;
    /**
     * _isPlaying_beforeOnPause is set when playback begins and cleared when it ends, and onResume
     * resumes only while it is set. _isCompleted is set on the ended state and cleared by the play
     * button.
     */
    private boolean _isPlaying_beforeOnPause = false;
    private boolean _videoIsStarted = false;
    private boolean _isCompleted = false;
    private boolean needStart = false;
    /**
     * Set in onDestroy so a tracking tick that is still queued stops rescheduling itself.
     */
    private boolean isDestroyed = false;
    Handler handler;

    private int _currentPosition;
    /**
     * Six flags for the tracking beacons in this order: first quartile, midpoint, third quartile,
     * start, three seconds, completion. Reset to all false whenever new media is set, so a replay
     * reports again.
     */
    private boolean[] tracked;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // Global flags are set before layout so other code can see that the transpage is showing;
        // finish and onDestroy clear tpIsOpened.
        AppConstant.AdValues.tpIsOpened = true;
        AppConstant.AdValues.tpBack = true;
        setContentView (R.layout.activity_video_transpage);
        // initData must run first because it finds _toplayer and _contentframe and computes the
        // sizes setContent uses. Any exception is printed rather than rethrown, so the activity
        // stays open with whatever views were already added.
        try
        {
            initData ();
            setContent ();
        } catch (Exception e)
        {
            e.printStackTrace ();
        }
    }

    @Override
    protected void onDestroy ()
    {
        super.onDestroy ();
        // The flag is set before cleanup so isAllowToPost turns false for any pending tick.
        isDestroyed = true;
        AppConstant.AdValues.tpIsOpened = false;
        clearVideoView ();
        clearWebView ();
        clearVideoProgressTask ();
    }

    public void clearVideoView ()
    {
        if (_videoView != null)
            _videoView.release ();
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        if (_videoView != null)
        {
            // Playback resumes only if the video was playing before the pause, had been started
            // and has not ended; otherwise the player is held paused. onPause always pauses.
            if (_isPlaying_beforeOnPause)
            {
                if (_videoIsStarted && !_isCompleted)
                    _videoView.startByUser ();
            } else _videoView.pauseByUser ();
        }
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        if (_videoView != null)
            _videoView.pauseByUser ();
    }

    public void setContent ()
    {
        // initLayouts must come first: it creates _videoframe and _videoView, which
        // setVideoButtons adds views to and setVideoView configures.
        initLayouts ();
        setVideoButtons ();
        setVideoView ();
        setWebView ();
    }

    public void initData () throws Exception
    {
        _videoClickLink = "";
        Bundle extras = getIntent ().getExtras ();
        String contentString = "";
        String targetString = "";

        if (extras != null)
        {
            contentString = extras.getString (CONTENTSTRING);
            targetString = extras.getString (TARGETSTRING);
            _videoClickLink = extras.getString (VIDEOCLICKSTRING);
        }

        _screenWidth = App.getInstance().getScreenWidth();
        _screenHeight = App.getInstance().getScreenHeight();

        if (!contentString.isEmpty ())
        {
            // The two parts are split on the literal "videointerstitialseparator": one XML block
            // with a video element and one HTML snippet, in either order.
            String[] _contentPart = contentString.split ("videointerstitialseparator");

            for (int k = 0; k < _contentPart.length; k++)
            {

                if (_contentPart[k].contains ("<video>") && _contentPart[k].contains ("</video>"))
                {
                    // Wrapping each listed tag's text in CDATA keeps URL characters such as & from
                    // breaking the XML parse, e.g. <src>a?x=1&y=2</src> becomes
                    // <src><![CDATA[a?x=1&y=2]]></src>.
                    String tag[] = {"src", "start", "threesecond", "firstquartile", "midpoint", "thirdquartile", "complete", "thumbnail", "clicktracker", "autoplay"};

                    for (int i = 0; i < tag.length; i++)
                    {

                        _contentPart[k] = _contentPart[k].replace ("<" + tag[i] + ">", "<" + tag[i] + "><![CDATA[");
                        _contentPart[k] = _contentPart[k].replace ("</" + tag[i] + ">", "]]></" + tag[i] + ">");
                    }
                    // Replaces a case-insensitive timestamp macro in square or curly brackets,
                    // such as [timestamp] or {TIMESTAMP}, with the app timestamp; only parts
                    // containing a video element are changed.
                    _contentPart[k] = _contentPart[k].replaceAll ("(\\[|\\{)((?i)(timestamp))(\\]|\\})", App.getInstance().getTimeStamp());
                }
            }

            // The first part is tried as the video XML. If its JSON has a "video" key, the video
            // goes on top and the second part is the HTML; otherwise the second part is parsed as
            // the video and placed below the HTML.
            XmlToJson xmlToJson = new XmlToJson.Builder (_contentPart[0].trim ()).build ();
            _videoPart = AppUtils.getNoEmptyStringJSONObject (xmlToJson.toJson ());

            if (_videoPart.has ("video"))
            {
                _imageHtml = _contentPart[1].trim ();
                _videoOnTop = true;
            } else _videoPart = null;

            if (_videoPart == null)
            {
                XmlToJson xmlToJson2 = new XmlToJson.Builder (_contentPart[1].trim ()).build ();
                _videoPart = xmlToJson2.toJson ();

                _imageHtml = _contentPart[0].trim ();
                _videoOnTop = false;
            }

            if (_videoPart != null)
            {

                // Defaults are set before the lookups so every field holds a string even if
                // getJSONObject throws partway through.
                _clicktracker = "";
                _autoplay_xml = "";
                _thumbnail = "";
                _videoComplete = "";
                _videoThirdquartile = "";
                _videoMidpoint = "";
                _videoFirstquartile = "";
                _threesecond = "";
                _start = "";
                _videoSrc = "";

                try
                {
                    _videoSrc = _videoPart.getJSONObject ("video").optString ("src");
                    _start = _videoPart.getJSONObject ("video").optString ("start");
                    _threesecond = _videoPart.getJSONObject ("video").optString ("threesecond");
                    _videoFirstquartile = _videoPart.getJSONObject ("video").optString ("firstquartile");
                    _videoMidpoint = _videoPart.getJSONObject ("video").optString ("midpoint");
                    _videoThirdquartile = _videoPart.getJSONObject ("video").optString ("thirdquartile");
                    _videoComplete = _videoPart.getJSONObject ("video").optString ("complete");
                    _thumbnail = _videoPart.getJSONObject ("video").optString ("thumbnail");

                    // check is allow to autoplay video
                    String autoplay_setting = PrefManager_commit.getString("advertAutoPlayClickBox_V2", "close");
                    int networkStatus = ConnectivityInfo.getNetworkStatus();
                    // The autoplay preference only sets the default used when the XML has no
                    // autoplay tag: "open" gives "yes", "wifi" gives "yes" only when the network
                    // status is 1, and anything else gives "no". isNeedStart checks the preference
                    // again before playing.
                    boolean isDefaultAllow = false;
                    if (autoplay_setting.equalsIgnoreCase ("open"))
                    {
                        isDefaultAllow = true;
                    } else if (autoplay_setting.equalsIgnoreCase ("wifi"))
                    {
                        if (networkStatus == 1) isDefaultAllow = true;
                    }

                    _autoplay_xml = _videoPart.getJSONObject ("video").optString ("autoplay", isDefaultAllow ? "yes" : "no");
                    _clicktracker = _videoPart.getJSONObject ("video").optString ("clicktracker");
                } catch (JSONException e1)
                {
                    e1.printStackTrace ();
                }
            }
        }

        // Defaults on a 320-wide design: a 504-high ad with a 180-high video. On a 1080-wide
        // screen calcPx gives 1701 and 607, leaving 1094 pixels for the web view.
        _fullAdHeight = calcPx (320, 504);
        _videoHeight = calcPx (320, 180);
        _webviewHeight = Math.max (0, _fullAdHeight - _videoHeight);
        _closeOnRight = true;

        int adPopupDuration = -1;

        // Target fields are colon-separated and field 0 is not read. With "x:480:240:l:5", the
        // heights become 480 and 240 scaled, the close button goes on the left and it appears
        // after 5 seconds. A parse error is printed, and values set before the failing field stay
        // in place.
        if (!TextUtils.isEmpty (targetString))
        {
            try
            {
                String[] target = targetString.split (":");
                if (target.length >= 4)
                {
                    _fullAdHeight = Math.max (0, calcPx (320, Integer.parseInt (target[1])));
                    _videoHeight = Math.max (0, calcPx (320, Integer.parseInt (target[2])));
                    _webviewHeight = Math.max (0, _fullAdHeight - _videoHeight);
                    _closeOnRight = !target[3].equalsIgnoreCase ("l");
                }

                if (target.length >= 5)
                    adPopupDuration = StringManager.optInt (target[4], -1);
            } catch (Exception e1)
            {
                e1.printStackTrace ();
            }
        }

        BasicConfig config = BasicConfigIns.getConfig();
        // The target's seconds times 1000 when given; otherwise the configured close button
        // duration. A target value of -1 also falls back to the config.
        _closeBtnAppearDelay = adPopupDuration != -1 ? adPopupDuration * 1000 : config.getAdConfig().getTpCloseBtnDuration ();

        _toplayer = findViewById (R.id.toplayer);

        _contentframe = findViewById (R.id.contentframe);

        _contentframe.setOnClickListener (null);
    }

    /**
     * Scales a size from a design width to the screen width and truncates: calcPx(720, 58) on a
     * 1080-wide screen is 1.5 * 58 = 87.
     */
    public int calcPx (double screenWidth, int size)
    {
        double fixedScreenWidth = _screenWidth;
        double calcPercentage = fixedScreenWidth / screenWidth;
        return (int) (calcPercentage * size);
    }

    public void clearWebView ()
    {
        // Cleanup runs only on SDK levels below N; on newer ones this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            if (_webview != null)
            {
                if (_webview.getParent () != null && _webview.getParent () instanceof ViewGroup)
                {
                    ViewGroup parents = (ViewGroup) _webview.getParent ();
                    // removeAllViews clears the whole parent, which initLayouts fills with the web
                    // view alone.
                    if (parents != null) { parents.removeAllViews (); }
                }
                _webview.getSettings ().setJavaScriptEnabled (false);
                _webview.loadUrl ("about:blank");
                _webview.setWebChromeClient (null);
                _webview.setWebViewClient (null);
                _webview.destroy ();
                _webview = null;
            }
        }
    }

    public void clearVideoProgressTask ()
    {
        // The runnable reschedules itself, so removing its pending callbacks ends the tracking
        // loop.
        if (runnable != null)
        {
            getHandler ().removeCallbacks (runnable);
        }
    }

    public void setVideoButtons ()
    {
        _off = new ImageView (this);
        _reload = new ImageView (this);
        _sound = new ImageView (this);
        _mute = new ImageView (this);
        _previewImage = new ImageView (this);

        // Sizes on a 720-wide design: 58 for the close, sound and mute icons and 99 for the play
        // button.
        _off.setLayoutParams (new FrameLayout.LayoutParams (calcPx (720, 58), calcPx (720, 58)));

        _reload.setLayoutParams (new FrameLayout.LayoutParams (calcPx (720, 99), calcPx (720, 99)));

        _sound.setLayoutParams (new FrameLayout.LayoutParams (calcPx (720, 58), calcPx (720, 58)));

        _mute.setLayoutParams (new FrameLayout.LayoutParams (calcPx (720, 58), calcPx (720, 58)));

        _previewImage.setLayoutParams (new FrameLayout.LayoutParams (FrameLayout.LayoutParams.MATCH_PARENT, _videoHeight));

        if (_closeOnRight)
            ((FrameLayout.LayoutParams) _off.getLayoutParams ()).gravity = Gravity.RIGHT | Gravity.TOP;
        else ((FrameLayout.LayoutParams) _off.getLayoutParams ()).gravity = Gravity.LEFT | Gravity.TOP;

        ((FrameLayout.LayoutParams) _off.getLayoutParams ()).topMargin = calcPx (320, 4);
        ((FrameLayout.LayoutParams) _off.getLayoutParams ()).bottomMargin = calcPx (320, 4);
        ((FrameLayout.LayoutParams) _off.getLayoutParams ()).leftMargin = calcPx (320, 4);
        ((FrameLayout.LayoutParams) _off.getLayoutParams ()).rightMargin = calcPx (320, 4);
        ((FrameLayout.LayoutParams) _reload.getLayoutParams ()).gravity = Gravity.CENTER;
        ((FrameLayout.LayoutParams) _sound.getLayoutParams ()).gravity = Gravity.RIGHT | Gravity.BOTTOM;
        ((FrameLayout.LayoutParams) _mute.getLayoutParams ()).gravity = Gravity.RIGHT | Gravity.BOTTOM;

        // Close, sound and mute start hidden. The close button appears after the delay below, and
        // the sound icons are shown by setVideoView or updateSoundState.
        _off.setVisibility (View.GONE);
        _sound.setVisibility (View.GONE);
        _mute.setVisibility (View.GONE);

        Handler handler = new Handler ();
        handler.postDelayed (new Runnable ()
        {
            public void run ()
            {
                // The isFinishing check stops the close button from being shown on an activity
                // that is already closing.
                if (!isFinishing ())
                {
                    if (_off != null)
                        _off.setVisibility (View.VISIBLE);
                }
            }
        }, _closeBtnAppearDelay);

        _off.setImageResource (R.drawable.ad_off);
        _reload.setImageResource (R.drawable.video_ad_play);
        _sound.setImageResource (R.drawable.ad_sound);
        _mute.setImageResource (R.drawable.ad_mute);

        GlideLoader.loadThumbnail (_previewImage, _thumbnail, R.drawable.empty);

        // The close button goes on the top layer, so it stays put whatever the stacking order. The
        // video frame overlays stack in the order added: preview, then the centred play button,
        // then sound and mute in the bottom right.
        _toplayer.addView (_off);

        _videoframe.addView (_previewImage);
        _videoframe.addView (_reload);
        _videoframe.addView (_sound);
        _videoframe.addView (_mute);

        _off.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                if (!isFinishing ())
                {
                    finish ();
                }
            }
        });

        _reload.setOnClickListener (new View.OnClickListener ()
        {

            @Override
            public void onClick (View v)
            {
                // Applies the current sound state first, then sets the media again with play
                // requested, resets tracked so the beacons fire again on a replay, and restarts
                // from the beginning.
                updateSoundState ();
                if (!isFinishing () && _videoView != null)
                {
                    _videoIsStarted = true;
                    _isCompleted = false;
                    _isPlaying_beforeOnPause = true;
                    if (_reload != null)
                        _reload.setVisibility (View.GONE);
                    if (_previewImage != null)
                        _previewImage.setVisibility (View.GONE);
                    try
                    {
                        _videoView.setMedia (new Media (Uri.parse (App.getProxy().getProxyUrl (_videoSrc))), true);
                    } catch (ParserException e1)
                    {
                        e1.printStackTrace ();
                    }
                    tracked = new boolean[]{false, false, false, false, false, false};
                    _videoView.restart();
                    _videoView.startByUser ();
                }
            }
        });

        // The mute icon shows while muted; tapping it turns the sound on and swaps in the sound
        // icon.
        _mute.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                if (!isFinishing ())
                {
                    _isSound = true;

                    if (_sound != null)
                        _sound.setVisibility (View.VISIBLE);

                    if (_mute != null)
                        _mute.setVisibility (View.GONE);

                    if (_videoView != null)
                        _videoView.setVolume (1f);
                }
            }
        });

        // Tapping the sound icon mutes the player and swaps in the mute icon.
        _sound.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                if (!isFinishing ())
                {
                    _isSound = false;
                    if (_mute != null)
                        _mute.setVisibility (View.VISIBLE);
                    if (_sound != null)
                        _sound.setVisibility (View.GONE);
                    if (_videoView != null)
                        _videoView.setVolume (0f);
                }
            }
        });

        _previewImage.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // Tapping the preview acts like the play button.
                if (_reload != null) _reload.performClick ();
            }
        });
    }

    public void setVideoView ()
    {
        needStart = isNeedStart();
        // An autoplayed video starts muted; a video started by the user plays with sound, because
        // the play button applies _isSound through updateSoundState.
        _isSound = !needStart;

        try
        {
            _videoView.setMedia (new Media (Uri.parse (App.getProxy().getProxyUrl (_videoSrc))), needStart);
        } catch (ParserException e)
        {
            e.printStackTrace ();
        }

        tracked = new boolean[]{false, false, false, false, false, false};

        _videoView.setPlayerCallback(new PlayerCallback()
        {
            @Override
            public boolean onPlayerError(Exception error)
            {
                return false;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
            {
                switch (playbackState)
                {
                    // Each time the player reaches the ready state, such as after buffering or a
                    // resume, tracking is restarted; startVideoTracking posts only when
                    // isAllowToPost holds.
                    case Player.STATE_READY:
                        startVideoTracking();
                        break;
                    case Player.STATE_ENDED:
                        try
                        {
                            // On the ended state the tracking loop stops, the preview and play
                            // button return, the completion beacon fires at most once, and the
                            // sound icons hide. Exceptions here are ignored.
                            clearVideoProgressTask();
                            _previewImage.setVisibility(View.VISIBLE);
                            _reload.setVisibility(View.VISIBLE);

                            if (tracked != null && tracked.length == 6 && !tracked[5])
                            {
                                tracked[5] = true;
                                videoProgressTrack(_videoComplete);
                            }
                            _isPlaying_beforeOnPause = false;
                            _isCompleted = true;

                            _sound.setVisibility(View.GONE);
                            _mute.setVisibility(View.GONE);

                        } catch (Exception e)
                        {
                        }
                        break;
                }
            }
        });

        _videoframe.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                // Acts only with a non-empty click link, and logs the click tracker and closes
                // only when the redirect handler reports that it handled the URL.
                if (_videoClickLink != null && !_videoClickLink.isEmpty ())
                {
                    if (App.getInstance().handleAdUrlRedirect(VideoTranspageActivity.this, _videoClickLink))
                    {
                        App.getInstance().isOpenExternalBrowser = true;
                        videoClickLog ();
                        finish ();
                    }
                }
            }
        });

        // With autoplay, playback starts and the overlay hides; otherwise the preview and play
        // button stay up and the player is held paused.
        if (!_isCompleted)
        {
            needStart = isNeedStart();
            if (needStart)
            {
                _videoView.startByUser ();
                _videoIsStarted = true;
                _isPlaying_beforeOnPause = true;
                _reload.setVisibility (View.GONE);
                _previewImage.setVisibility (View.GONE);
            } else
            {
                _reload.setVisibility (View.VISIBLE);
                _previewImage.setVisibility (View.VISIBLE);
                _videoView.pauseByUser ();
            }
        } else
        {
            if (!_isCompleted && _videoIsStarted)
            {
                _reload.setVisibility (View.GONE);
                _previewImage.setVisibility (View.GONE);
            } else
            {
                _reload.setVisibility (View.VISIBLE);
                _previewImage.setVisibility (View.VISIBLE);
            }
            _videoView.pauseByUser ();
            _isPlaying_beforeOnPause = false;
        }

        // Sound icons stay hidden until playback starts; on autoplay updateSoundState shows the
        // mute icon, since _isSound is false.
        if (!needStart)
        {
            _sound.setVisibility (View.GONE);
            _mute.setVisibility (View.GONE);
        } else updateSoundState ();
    }

    private boolean isNeedStart()
    {
        try

        {
            // Returns true once the video has been started. Otherwise it needs preference "open"
            // with a network status other than 0, or "wifi" with status 1, plus an autoplay value
            // of "yes". For example, "wifi", status 1 and "yes" give true; the same with status 2
            // give false. An exception gives false.
            if (_videoIsStarted)
            {
                return true;
            } else
            {
                String autoplay_setting = PrefManager_commit.getString("advertAutoPlayClickBox_V2", "close");
                int networkStatus = ConnectivityInfo.getNetworkStatus();

                if (autoplay_setting.equalsIgnoreCase("open"))
                {
                    if (networkStatus != 0)
                    {
                        return _autoplay_xml.equalsIgnoreCase("yes");
                    }
                } else if (autoplay_setting.equalsIgnoreCase("wifi"))
                {
                    if (networkStatus == 1)
                    {
                        return _autoplay_xml.equalsIgnoreCase("yes");
                    }
                }
            }
        } catch (Exception e2)

        {
            e2.printStackTrace();
        }

        return false;
    }

    private void updateSoundState ()
    {
        // Brings the icons and the volume in line with _isSound.
        if (_isSound)
        {
            if (_sound != null)
                _sound.setVisibility (View.VISIBLE);
            if (_mute != null)
                _mute.setVisibility (View.GONE);
            if (_videoView != null)
                _videoView.setVolume (1f);
        } else
        {
            if (_sound != null)
                _sound.setVisibility (View.GONE);
            if (_mute != null)
                _mute.setVisibility (View.VISIBLE);
            if (_videoView != null)
                _videoView.setVolume (0f);
        }
    }

    public void setWebView ()
    {
        _webview.setScrollEnable (false);

        _webview.setWebChromeClient (new WebViewHelper.CusWebChromeClient ()
        {
            @Override
            public void onProgressChanged (WebView view, int newProgress)
            {
                // The player script is injected again on every progress step, as well as at page
                // start.
                if (view == null)
                    return;

                loadLocalPlayerJs (view);
            }
        });

        _webview.setWebViewClient (new WebViewClient ()
        {
            @Override
            public void onPageStarted (WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted (view, url, favicon);
                if (_webview != null)
                {
                    // The page is hidden while loading and shown when it finishes.
                    _webview.setAlpha (0.0f);
                }
                if (view == null)
                {
                    return;
                }
                loadLocalPlayerJs (view);
            }

            @Override
            public void onPageFinished (WebView view, String url)
            {
                super.onPageFinished (view, url);
                if (_webview != null)
                {
                    _webview.setAlpha (1.0f);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url)
            {
                boolean isClicked = false;
                String mimUrl = AppUtils.formatOverrideWebViewUrl(url);
                isClicked = App.getInstance().handleAdUrlRedirect(VideoTranspageActivity.this, mimUrl);
                if (isClicked)
                {
                    App.getInstance().isOpenExternalBrowser = true;
                    finish ();
                }
                return isClicked;
            }
        });

        _webview.setOnTouchListener (new View.OnTouchListener ()
        {
            @Override
            public boolean onTouch (View view, MotionEvent e)
            {
                // Move events are consumed so the page cannot be dragged, while taps pass through
                // to the page.
                if (e.getAction () == MotionEvent.ACTION_MOVE)
                    return true;
                else return false;
            }
        });

        _webview.setFocusableInTouchMode (false);
        _webview.setVerticalScrollBarEnabled (false);
        _webview.setHorizontalScrollBarEnabled (false);
        _webview.getSettings ().setAllowFileAccess (true);
        _webview.getSettings ().setJavaScriptEnabled (true); // enable
        // javascript

        _webview.getSettings ().setLoadWithOverviewMode (true);
        _webview.getSettings ().setUseWideViewPort (true);
        _webview.getSettings ().setBuiltInZoomControls (false);
        _webview.getSettings ().setDisplayZoomControls (false);

        _webview.getSettings ().setTextZoom (100); // 固定 webview 中 content 大小

        if (_imageHtml != null && !_imageHtml.isEmpty ())
        {
            // Wraps the HTML in a page that zeroes margins and padding, makes the background
            // transparent and hides an element with id Toolbar if one exists. The base URL is
            // null.
            String newtemp = "<html><head><link rel='icon' href='data:;base64,='><link rel='icon' href='data:;base64,iVBORw0KGgo='></head><body>"
                    + "<style type='text/css'>" + "a { -webkit-tap-highlight-color: rgba(255, 255, 255, 0.01); }" + "html,body, #showArea, #androidcontent {" + "margin: 0 0 0 0;" + "padding: 0 0 0 0;"
                    + "background-color:transparent;" + "}" + "body {" + "position: relative;" + "}" + "</style>" + "<script>" + "if ( document.getElementById('Toolbar') ) {" + "document.getElementById('Toolbar').style.display = 'none';" + "smartTone = true;" + "}" + "\t" + "</script>" + "" + _imageHtml + "</body></html>";
            _webview.loadDataWithBaseURL (null, newtemp, "text/html", "utf-8", null);
            _webview.setInitialWebContentWidth (320);
        } else
        { 
            // With no HTML part, a default ad page from the common domain is loaded instead.
            _webview.loadUrl (AppConstant.CommonDomain.DOMAIN_235 + "ipad/ads/iphone/ball/release/other/defaultad.html");
        }
    }

    public void initLayouts ()
    {
        _videoframe = new FrameLayout (this);
        _videoView = new ExPlayer2 (this);
        // The player starts muted; the volume changes only through the sound icons or
        // updateSoundState.
        _videoView.setVolume (0f);

        _scrollview = new ScrollView (this);

        _webviewContainer = new LinearLayout (this);

        _webview = new CusWebView (getApplicationContext ());
        final boolean isEnableHardwareAcc = BasicConfigIns.getConfig().getAdConfig().isTpHardwareAcc();

        _webview.setHardwareAcceleration (isEnableHardwareAcc);

        _videoframe.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, _videoHeight));

        // Height is the smaller of the space below the video and the ad's web area. On a 1080 by
        // 1920 screen with the defaults: min(1920 - 607, 1701 - 607) = 1094.
        _scrollview.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, Math.max (0, Math.min (_screenHeight - _videoHeight, _fullAdHeight - _videoHeight))));

        _webviewContainer.setLayoutParams (new FrameLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The web view height is capped at 1000 design units, which is 3375 pixels on a 1080-wide
        // screen, so a 1094 height is kept.
        _webview.setLayoutParams (new FrameLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, Math.min (calcPx (320, 1000), _webviewHeight)));

        _videoframe.setBackgroundColor (Color.BLACK);
        _webview.setBackgroundColor (Color.BLACK);

        RelativeLayout relativeLayout = new RelativeLayout (this);
        relativeLayout.setLayoutParams (new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, _videoHeight));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule (RelativeLayout.CENTER_VERTICAL);

        _videoView.setLayoutParams (params);

        relativeLayout.addView (_videoView);

        _videoframe.addView (relativeLayout);

        _webviewContainer.addView (_webview);

        _scrollview.addView (_webviewContainer);

        // The order of children in the column decides whether the video sits above or below the
        // HTML.
        if (_videoOnTop)
        {
            _contentframe.addView (_videoframe);
            _contentframe.addView (_scrollview);
        } else
        {
            _contentframe.addView (_scrollview);
            _contentframe.addView (_videoframe);
        }
    }

    private synchronized void loadLocalPlayerJs (WebView view)
    {
        String s = "javascript:window.onscroll = function() {scrollTo(0,0);};";
        s += "window.addEventListener('play', function(e){if($(e.target).is('video')){";
        s += "  var targetElement = e.target; ";
        s += "targetElement.pause();targetElement.currentTime=0;targetElement.load();";
        s += "for(var i=0;i<targetElement.getElementsByTagName('source').length;i++){";
        s += "if(targetElement.getElementsByTagName('source')[i].type=='video/mp4'){";
        s += "var orgstr =''+targetElement.getElementsByTagName('source')[i].src; ";
        s += "if(targetElement.getElementsByTagName('source')[i].src.indexOf('http://')!=-1";
        s += "&&targetElement.getElementsByTagName('source')[i].src.indexOf('https://')!=-1";
        s += "&&targetElement.getElementsByTagName('source')[i].src.indexOf('www.')!=-1){";
        s += "var href = window.location.href.split('/');";
        s += "orgstr = href[0]+'//'+href[2]+'/'+orgstr";
        s += "}";
        s += "window.location = 'callplayer://'+orgstr;";
        s += "}";
        s += "}";
        s += "}";
        s += "}, true);";

        view.loadUrl (s);
    }

    @Override
    public void onBackPressed ()
    {
        // Back closes the activity the same way the close button does.
        finish ();
    }

    public void videoClickLog ()
    {
        // Sends the click tracker once for each handled video click.
        if (_clicktracker != null && !_clicktracker.isEmpty ())
        {
            WebLog.getInstance().takeLog(_clicktracker);
        }
    }

    @Override
    public void finish ()
    {
        // Every close path in this activity comes through here, so the opened flag is cleared and
        // the observers are notified however the ad is closed.
        super.finish ();
        AppConstant.AdValues.tpIsOpened = false;
        TranspageObserverManager.getInstance().notifyTranspageClosed();
    }

    /**
     * 影音廣告起始
     */
    private void startVideoTracking()
    {
        try
        {
            // Removing pending callbacks before posting keeps a single loop running when the ready
            // state repeats. Exceptions are ignored.
            if (isAllowToPost())
            {
                getHandler().removeCallbacks(runnable);
                getHandler().post(runnable);
            }
        } catch (Exception e) {}
    }

    /**
     * 影音廣告進度
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // Each tick updates tracked and reschedules itself 1000 ms later only while
                // isAllowToPost holds. Once the video is paused, ended or destroyed the loop stops
                // until the next ready state.
                if (isAllowToPost())
                {
                    tracked = TrackvideoProgress(_videoView, tracked, _videoView.getDuration());
                    getHandler().postDelayed(runnable, 1000);
                }
            } catch (Exception e) {}
        }
    };

    /**
     * 影音廣告邏輯推送
     */
    private boolean[] TrackvideoProgress(ExPlayer2 player, boolean[] tracked, long durationExo)
    {
        // Needs a positive duration. The quartile checks are an else-if chain, so at most one
        // quartile fires per tick. With a 20000 ms duration at 5200 ms, progress 0.26 fires the
        // first quartile, and the start and three-second beacons fire independently in the same
        // tick.
        if (durationExo > 0)
        {
            try
            {
                double currentPosition = player.getCurrentPosition();
                double duration = durationExo;
                double progress = currentPosition / duration;

                if (!tracked[0] && progress > 0.25)
                {
                    tracked[0] = true;
                    videoProgressTrack(_videoFirstquartile);
                } else if (!tracked[1] && progress > 0.50)
                {
                    tracked[1] = true;
                    videoProgressTrack(_videoMidpoint);
                } else if (!tracked[2] && progress > 0.75)
                {
                    tracked[2] = true;
                    videoProgressTrack(_videoThirdquartile);
                }

                if (!tracked[3] && player.getCurrentPosition() > 0L)
                {
                    tracked[3] = true;
                    videoProgressTrack(_start);
                }
                if (!tracked[4] && player.getCurrentPosition() > 3000L)
                {
                    tracked[4] = true;
                    videoProgressTrack(_threesecond);
                }
            } catch (Exception e)
            {
            }
        }
        return tracked;
    }

    /**
     * 影音廣告log
     */
    private void videoProgressTrack(String url)
    {
        // Gated by the config switch; the URL is requested through RetrofitManager.getFullLinkObs,
        // and its result and errors are ignored.
        if (isConfigAllowToLogVideoAd())
        {
            if (!TextUtils.isEmpty(url))
            {
                RetrofitManager.getFullLinkObs(url).subscribe(new Subscriber<String>() {

                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError(Throwable e)
                    {

                    }

                    @Override
                    public void onNext(String s)
                    {

                    }

                });
            }
        }
    }

    /**
     * Created lazily, so it binds to the looper of the first thread that calls it.
     */
    Handler getHandler()
    {
        if (handler == null)
        {
            handler = new Handler();
        }
        return handler;
    }

    boolean isAllowToPost()
    {
        // Tracking may post only while the activity is alive, the player exists with a positive
        // duration, the position is before the end, the view is attached, the player is playing,
        // and the config switch is on.
        if (isDestroyed || _videoView == null || _videoView.getPlayer() == null || _videoView.getDuration() <= 0)
        {
            return false;
        }

        if (_videoView.getCurrentPosition() >= _videoView.getDuration())
        {
            return false;
        }

        if (_videoView.isDetached)
        {
            return false;
        }

        if (!_videoView.getPlayer().isPlaying())
        {
            return false;
        }
        return isConfigAllowToLogVideoAd();
    }

    /**
     * 影音廣告開關
     */
    boolean isConfigAllowToLogVideoAd()
    {
        // Null checks along the config chain make a missing config count as off.
        return (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAdConfig() != null && BasicConfigIns.getConfig().getAdConfig().isAllowToLogVideoAd());
    }

    /**
     * 佔滿量測尺寸的 VideoView
     */
    public class VideoView extends android.widget.VideoView
    {

        public VideoView (Context context)
        {
            super (context);
            init ();
        }

        public VideoView (Context context, AttributeSet attrs)
        {
            super (context, attrs);
            init ();
        }

        public VideoView (Context context, AttributeSet attrs, int defStyleAttr)
        {
            super (context, attrs, defStyleAttr);
            init ();
        }

        public VideoView (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
        {
            super (context, attrs, defStyleAttr, defStyleRes);
            init ();
        }

        public void init ()
        {
        }

        @Override
        protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
        {
            // Both sizes come straight from the measure specs with a default of 0, so the view
            // fills whatever space the parent offers and ignores the video's own aspect ratio.
            int width = getDefaultSize (0, widthMeasureSpec);
            int height = getDefaultSize (0, heightMeasureSpec);
            setMeasuredDimension (width, height);
        }
    }
}
