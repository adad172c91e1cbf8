/*
 * Routes taps on links inside a TextView to in-app screens, a browser, the dialer or a mail app,
 * in place of LinkMovementMethod's default opening. onTouchEvent finds the URLSpan under a finger
 * lift and tests its URL against a fixed sequence of rules, and the first match wins. The rules
 * cover prefix lists from the news config, two live-TV addresses, tel links, the isDomain360
 * check, web addresses and mailto. Matching a live-TV address starts checkOpenLiveAction, which
 * fetches a live-status flag over the network and then opens the mobile live page in a browser or
 * in WebViewActivity. Any tap on a link is consumed, even if no rule opens anything.
 */
package oncc.packages.custom_view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.drawerfragment_bkn.ontvRevamp.NormalLivePlayerActivity;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.drawerfragment_setting.WebViewActivity;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.retrofit_api.API_liveStatus;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OnccTextMovement extends LinkMovementMethod {

    /**
     * Starts every activity; the in-app prefix branches cast it to Activity.
     */
    private Context movementContext;
    /**
     * Only one live-status request is kept; checkOpenLiveAction cancels the previous one before
     * starting another.
     */
    private Subscription _subscription;
    /**
     * When true, web links follow the ad config's in-app setting instead of App's content-link
     * setting.
     */
    private boolean handleLinkAsTextAdLink = false;

    public OnccTextMovement(Context movementContext) {
        this.movementContext = movementContext;
    }

    public OnccTextMovement(Context movementContext, boolean handleLinkAsTextAdLink) {
        this.movementContext = movementContext;
        this.handleLinkAsTextAdLink = handleLinkAsTextAdLink;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only finger lifts are routed; down and move events, and lifts that are not on a link, go
        // to LinkMovementMethod.
        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point from view coordinates to layout coordinates by removing
            // padding and adding scroll, so a tap at y 120 with top padding 20 and scroll 300
            // reads layout y 400.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at the tapped offset returns the spans covering that character;
            // only the first is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String url = link[0].getURL();
                String[] contentClubLink = BasicConfigIns.getConfig().getNewsConfig().getContentClubLink();

                // Club links are handled only when the v2 flag is on and the context is an
                // Activity; otherwise they fall through to the later rules.
                if (BasicConfigIns.getConfig().getNewsConfig().isTheClub_v2() && contentClubLink != null) {
                    for (String item : contentClubLink) {
                        if (url.startsWith(item) && (movementContext instanceof Activity)) {
                            ClubHelper.checkExpired_toTheClub(((Activity) movementContext), null);
                            return true;
                        }
                    }
                }

                String[] contentLiveLink_sportInApp = BasicConfigIns.getConfig().getNewsConfig().getContentLiveLink_sportInApp();
                if (contentLiveLink_sportInApp != null) {
                    for (String item : contentLiveLink_sportInApp) {
                        if (url.startsWith(item)) {
                            Activity activity = ((Activity) movementContext);
                            // Opens the front page on the news section with a sport-all section
                            // action.
                            App.getInstance().toFrontPage(
                                    activity,
                                    "onbkn_news",
                                    App.getInstance().getFrontPageAction("ub_section", "sport-all"));
                            return true;
                        }
                    }
                }

                String[] contentLiveLink_normalInApp = BasicConfigIns.getConfig().getNewsConfig().getContentLiveLink_normalInApp();
                if (contentLiveLink_normalInApp != null) {
                    for (String item : contentLiveLink_normalInApp) {
                        if (url.startsWith(item)) {
                            Activity activity = ((Activity) movementContext);
                            Intent intent = new Intent(activity, FrontPageActivity.class);
                            // If the front page is already in the task, the activities above it
                            // are cleared.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            return true;
                        }
                    }
                }

                String[] contentLiveLink_liveFullScreenInApp = BasicConfigIns.getConfig().getNewsConfig().getContentLiveLink_liveFullScreenInApp();
                if (contentLiveLink_liveFullScreenInApp != null) {
                    for (String item : contentLiveLink_liveFullScreenInApp) {
                        if (url.startsWith(item)) {
                            Activity activity = ((Activity) movementContext);
                            Intent intent = new Intent(activity, NormalLivePlayerActivity.class);
                            // Same player as the next rule, but asked to start full screen.
                            intent.putExtra("launch_with_fullscreen", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            return true;
                        }
                    }
                }

                String[] contentLiveLink_liveWithSkinInApp = BasicConfigIns.getConfig().getNewsConfig().getContentLiveLink_liveWithSkinInApp();
                if (contentLiveLink_liveWithSkinInApp != null) {
                    for (String item : contentLiveLink_liveWithSkinInApp) {
                        if (url.startsWith(item)) {
                            Activity activity = ((Activity) movementContext);
                            Intent intent = new Intent(activity, NormalLivePlayerActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            return true;
                        }
                    }
                }

                String[] contentLiveLink_outApp = BasicConfigIns.getConfig().getNewsConfig().getContentLiveLink_outApp();
                if (contentLiveLink_outApp != null) {
                    for (String item : contentLiveLink_outApp) {
                        if (url.startsWith(item)) {
                            // If no app can open the URL, the exception is dropped and the URL
                            // goes on to the later rules.
                            try {
                                Activity activity = ((Activity) movementContext);
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activity.startActivity(intent);
                                return true;
                            } catch (Exception ex) {
                            }
                        }
                    }
                }

                ArrayList<String> LiveList = new ArrayList<>();
                LiveList.add(AppConstant.LiveTv.URL_LIVE);
                LiveList.add(AppConstant.LiveTv.URL_MLIVE);
                // Strips trailing slashes so the exact comparison below matches, e.g. "…/live//"
                // becomes "…/live"; the length check keeps a lone "/" intact.
                while (url.length() >= 2 && url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                if (LiveList.contains(url)) {
                    checkOpenLiveAction();
                    return true;
                }

                if (url.startsWith("tel://")) {
                    try {
                        movementContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("tel:" + url.replace("tel://", ""))));
                        return true;
                    } catch (Exception ex) {
                    }
                }

                if (App.getInstance().isDomain360(url)) {
                    // Switches to the mobile Facebook host and turns "http-inhouse" and
                    // "https-inhouse" into plain http and https.
                    url = url.replace("www.facebook.com", "m.facebook.com").replace("http-inhouse", "http").replace("https-inhouse", "https");

                    if (!url.contains("://")) {
                        url = "http://" + url;
                    }

                    if (App.getInstance().isDomain360ToLocalBrowser()) {
                        Intent localBrowser = new Intent();
                        localBrowser.setClass(movementContext, WebViewActivity.class);
                        Bundle b = new Bundle();
                        b.putString("Url", url);
                        localBrowser.putExtras(b);
                        movementContext.startActivity(localBrowser);
                    } else {
                        try {
                            movementContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Returns true even when the external browser could not be started.
                    return true;
                }

                // Tests substrings anywhere in the URL, not only at its start.
                if (url.contains("https://") || url.contains("http://") || url.contains("www.")) {
                    //http, https, www link
                    url = url.replace("www.facebook.com", "m.facebook.com").replace("http-inhouse", "http").replace("https-inhouse", "https");

                    if (!url.contains("://")) {
                        url = "http://" + url;
                    }

                    // Ad links obey the ad config; other links go to an external browser unless
                    // App says content links open in the app.
                    if (handleLinkAsTextAdLink) {
                        if (BasicConfigIns.getConfig().getAdConfig().isOpenTextAdInApp()) {
                            Intent localBrowser = new Intent();
                            localBrowser.setClass(movementContext, WebViewActivity.class);
                            Bundle b = new Bundle();
                            b.putString("Url", url);
                            localBrowser.putExtras(b);
                            movementContext.startActivity(localBrowser);
                        } else {
                            try {
                                movementContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (!(App.getInstance().isContentLinkToLocalBrowser())) {
                        try {
                            movementContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        Intent localBrowser = new Intent();
                        localBrowser.setClass(movementContext, WebViewActivity.class);
                        Bundle b = new Bundle();
                        b.putString("Url", url);
                        localBrowser.putExtras(b);
                        movementContext.startActivity(localBrowser);
                    }

                    return true;
                }

                // Tested with contains; a link that matches none of the rules reaches the final
                // return true and opens nothing.
                if (url.contains("mailto:")) {
                    //mail link
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("" + url));
                    try {
                        movementContext.startActivity(email);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    public String getToolbarSubscriptionDomain() {
        return IpConfigIns.getConfig().getHkToolbarSubscriptionDomain();
    }

    public void checkOpenLiveAction() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The base URL is the toolbar subscription domain followed by the live-TV path, and each
        // request carries the current timestamp.
        API_liveStatus iLiveTv = RetrofitManager.getRetrofit(getToolbarSubscriptionDomain() + AppConstant.LiveTv.PART()).create(API_liveStatus.class);
        // The request runs on an IO thread and the result arrives on the main thread, where
        // startActivity is called.
        Observable<String> observable = iLiveTv.getLivePopup(App.getInstance().getTimeStamp()).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String o) {
                // The reply is script text; removing everything up to each "var … =" leaves the
                // object literal, e.g. "var s = {…}" becomes " {…}".
                String txt = o.replaceAll("(.*?)var(.*?)=", "");
                try {
                    JSONObject js = new JSONObject(txt);
                    String droid_BrowserStatus = js.optString("androidExternalBrowser");
                    Intent Ilive;
                    String url = AppConstant.LiveTv.URL_MLIVE;
                    // "1" opens the mobile live page in an external browser; any other value,
                    // including a missing key (optString gives ""), opens it in WebViewActivity.
                    if (droid_BrowserStatus.equalsIgnoreCase("1")) {
                        Ilive = new Intent(Intent.ACTION_VIEW);
                        Ilive.setData(Uri.parse(url));
                    } else {
                        Ilive = new Intent(movementContext, WebViewActivity.class);
                        Ilive.putExtra("Url", url);
                    }

                    movementContext.startActivity(Ilive);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Request errors are ignored, so the tap then opens nothing.
            @Override
            public void tryOnError(Throwable e) {

            }
        });

    }
}
