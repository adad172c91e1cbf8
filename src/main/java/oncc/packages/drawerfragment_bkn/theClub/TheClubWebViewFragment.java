/*
 * Shows club web pages in a WebView and turns special links into native actions. init reads the
 * url and action-flag arguments and installs a client. Its handleUrlRedirect checks each navigated
 * URL's action query parameter (mission, bksection, login, newTab, refresh_token, share) and
 * otherwise passes the URL to the app's normal redirect handling. onPageFinished acts on the
 * action flag: it opens one article, or, for a logged-in user, requests campaign coins once.
 * Boolean fields carry state between these callbacks, onResume and onActivityResult, deciding
 * whether to reload the page or recheck the club front page when the user comes back from launched
 * activities.
 */
package oncc.packages.drawerfragment_bkn.theClub;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Locale;
import java.util.Set;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandler;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TheClubWebViewFragment extends Fragment {

    /**
     * Set in init and destroyed in onDestroyView; onResume and the request-1000 result check it
     * for null before use.
     */
    private WebView webView;

    /**
     * Set when a newTab link opens another activity; the next onResume clears it and refreshes the
     * page.
     */
    private boolean shouldRefreshOnResume;
    /**
     * Set after the login screen is started from a login link; the next onResume clears it and
     * calls ClubHelper.checkExpired_toTheClub.
     */
    private boolean shouldReloadFrontPage;
    /**
     * Set by earnSpecialCoinsCallback whether the earn request succeeded or failed. It blocks
     * further earn requests and the mission link, and it makes a resume load the start URL instead
     * of reloading.
     */
    private boolean specialCoinsEarned = false;
    /**
     * onPageFinished fires on every finished load, so this keeps the v2_dta article from opening
     * again.
     */
    private boolean theClubArticleOpened = false;
    /**
     * Set when the campaign earn request is sent, so a reload while it is in flight sends no other.
     */
    private boolean earnSpecialCoinsRequested = false;
    /**
     * Kept so onDestroyView can unsubscribe, which stops an earn result from arriving after the
     * WebView is destroyed.
     */
    private Subscription earnCoinSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_the_club_web, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (earnCoinSubscription != null) {
            earnCoinSubscription.unsubscribe();
            earnCoinSubscription = null;
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Both flags are one-shot: each is cleared before acting, so a second resume does
            // nothing until a link sets it again.
            if (shouldReloadFrontPage) {
                shouldReloadFrontPage = false;
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null) {
                    // 從登入頁登入之後，需要重新整理首頁。
                    ClubHelper.checkExpired_toTheClub(fragmentActivity, null);
                }
            }

            if (shouldRefreshOnResume) {
                // 從其他activities返回，需要重新整理。
                shouldRefreshOnResume = false;

                // After coins are earned, the WebView shows the result URL built by
                // earnSpecialCoinsCallback. A plain reload would show that result again, so the
                // start url, with its version appended, is loaded instead.
                if (specialCoinsEarned) {
                    String url = (String) ContextHelper.getArg(getArguments(), "url", "https://news.example/hk/news/index.html");
                    webView.loadUrl(appendTheClubVersionAsSuffix(url));
                } else {
                    webView.reload();
                }
            }
        }

        // Analytics are logged on every resume, even when there is no WebView.
        writeGaAndUrchin();
    }

    private void init(View view) {

        final Bundle args = this.getArguments();
        String url = (String) ContextHelper.getArg(args, "url", "https://news.example/hk/news/index.html");
        // The default "0" matches neither v2_dta nor v2_cec, so no page-finished action runs.
        final String actionFlag = args.getString("action-flag", "0");
        final String actionFlagParam = args.getString("action-flag-param", "");

        // The flags are reset each time the view is created, so a recreated view starts with no
        // pending refresh and may open the article or request coins again.
        shouldRefreshOnResume = false;
        shouldReloadFrontPage = false;
        specialCoinsEarned = false;
        theClubArticleOpened = false;
        earnSpecialCoinsRequested = false;

        webView = view.findViewById(R.id.webView);
        WebViewHelper.setWebViewSetting(webView);
        webView.setWebChromeClient(new WebViewHelper.CusWebChromeClient());
        webView.setWebViewClient(new WebViewHelper.CusWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                CLog.d("the_club", "onPageFinished(..) url > " + url);

                // The article id comes from action-flag-param and opens after the first finished
                // load only.
                if ("v2_dta".equalsIgnoreCase(actionFlag) && !theClubArticleOpened) {
                    // 開啟指定的賞點文章。
                    go2TheClubArticle(actionFlagParam);
                    theClubArticleOpened = true;
                }

                // v2_cec is checked on every finished load. The two flags let the earn request go
                // out at most once per view. A logged-out user is sent to the membership screen
                // with request code 2001, and an OK result then rechecks the club with the current
                // arguments.
                if ("v2_cec".equalsIgnoreCase(actionFlag)) {
                    ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
                        @Override
                        public void loggedIn(boolean success) {
                            if (success) {
                                if (!specialCoinsEarned && !earnSpecialCoinsRequested) {
                                    // 使活動只能領取一次賞點。
                                    earnSpecialCoinsRequested = true;
                                    earnSpecialCoins(actionFlagParam);
                                }
                            } else {
                                ClubHelper.showReferrerInRegister = BasicConfigIns.getConfig().getNewsConfig().isTheClubRefferEmail_v2();
                                Intent intent = new Intent();
                                intent.setClass(getContext(), MemberShipActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intent, 2001);
                            }
                        }
                    });
                }
            }

            @Override
            public boolean handleUrlRedirect(final WebView view, String url) {
                // With no host activity the link is reported as handled and nothing else happens.
                final Activity self = getActivity();
                if (self == null) {
                    return true;
                }

                CLog.d("the_club", "handleUrlRedirect(..) url >> " + url);

                // The version is appended before parsing, so every branch, including
                // handleNormalUrlRedirect, sees it; a URL that already contains version= is left
                // unchanged.
                url = appendTheClubVersionAsSuffix(url);

                final Uri uri = Uri.parse(url);
                final Set<String> queryNames = uri.getQueryParameterNames();

                // Only the first action value is read; actions not matched below fall through to
                // normal handling.
                if (queryNames.contains("action")) {
                    String action = uri.getQueryParameter("action");

                    // For example, a link ending in ?action=mission opens the task page for a
                    // logged-in user who has not yet earned campaign coins, and the membership
                    // screen for a logged-out one.
                    if (action.equalsIgnoreCase("mission")) {
                        // 檢查登入後，顯示任務頁面。
                        ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
                            @Override
                            public void loggedIn(boolean success) {
                                if (success) {
                                    if (!specialCoinsEarned) {
                                        go2TheClubTaskPage();
                                        shouldRefreshOnResume = false;
                                    }
                                } else {
                                    ClubHelper.showReferrerInRegister = BasicConfigIns.getConfig().getNewsConfig().isTheClubRefferEmail_v2();
                                    Intent intent = new Intent();
                                    intent.setClass(getContext(), MemberShipActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivityForResult(intent, 2001);
                                }
                            }
                        });
                        return true;
                    }

                    if (action.equalsIgnoreCase("bksection")) {
                        //BK專區
                        ClubHelper.needRefreshFrontPage = false;
                        App.getInstance().toFrontPage(self, "onbkn_news", App.getInstance().getFrontPageAction(null));
                        return true;
                    }

                    // Unlike the 2001 path, this login uses startActivity, so no result comes
                    // back; the front-page check happens in the next onResume instead.
                    if (action.equalsIgnoreCase("login")) {
                        ClubHelper.showReferrerInRegister = BasicConfigIns.getConfig().getNewsConfig().isTheClubRefferEmail_v2();
                        Intent intent = new Intent();
                        intent.setClass(self, MemberShipActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        shouldReloadFrontPage = true;
                        return true;
                    }

                    // The new activity gets the same URL with action=newTab rewritten to
                    // action=tab. For example, page?x=1&action=newTab becomes page?x=1&action=tab.
                    // Only the ?action=newTab and &action=newTab spellings are rewritten.
                    if (action.equalsIgnoreCase("newTab")) {
                        String url2 = url.replace("?action=newTab", "?action=tab")
                                .replace("&action=newTab", "&action=tab");

                        Bundle bundle = new Bundle();
                        bundle.putString("url", url2);

                        Intent intent = new Intent();
                        intent.setClass(self, TheClubWebViewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);

                        // Returning from the new tab refreshes this page in onResume.
                        shouldRefreshOnResume = true;
                        return true;
                    }

                    if (action.equalsIgnoreCase("refresh_token")) {
                        RefreshTokenHandler refreshTokenHandler = new RefreshTokenHandler();
                        // The listener runs later, so it relies on the final uri, queryNames and
                        // self captured here.
                        refreshTokenHandler.refreshToken(new RefreshTokenHandler.RefreshListener() {
                            @Override
                            public void success() {
                                CLog.d("the_club", "handleUrlRedirect(..) refreshToken success()");

                                StorageToken storageToken = MEM_Helper.getStorageToken();
                                String tokenStr = "";
                                if (storageToken != null) {
                                    tokenStr = storageToken.getAccessToken();
                                }

                                // The page named by the url parameter is loaded with
                                // preaction=refresh_token and the new access token added, but only
                                // if its scheme and host match ClubHelper.domain; otherwise
                                // nothing loads. Without a url parameter nothing loads either.
                                if (queryNames.contains("url")) {
                                    Uri newUri = Uri.parse(uri.getQueryParameter("url"));
                                    if (!isClubDomainUri(newUri)) {
                                        CLog.d("the_club", "handleUrlRedirect(..) refreshToken url not in club domain >> " + newUri.toString());
                                        return;
                                    }
                                    newUri = newUri.buildUpon()
                                            .appendQueryParameter("preaction", "refresh_token")
                                            .appendQueryParameter("access_token", tokenStr)

                                            .build();
                                    CLog.d("the_club", "handleUrlRedirect(..) refreshToken newUri.toString() >> " + newUri.toString());
                                    webView.loadUrl(newUri.toString());
                                }
                            }

                            @Override
                            public void fail() {
                                CLog.d("the_club", "handleUrlRedirect(..) refreshToken fail()");

                                // 重新取得token失敗，開啟登出頁面。
                                Uri.Builder builder = Uri.parse(String.format("%stheclub/index.html", ClubHelper.domain)).buildUpon();
                                builder.appendQueryParameter("preaction", "logout");
                                builder.appendQueryParameter("lang", OnccLanguage.isZhHk() ? "zh" : "cn");
                                builder.appendQueryParameter("t", App.getInstance().getTimeStamp());
                                String newURL = builder.toString();
                                CLog.d("the_club", "handleUrlRedirect(..) refreshToken fail() url >> " + newURL);

                                // 開啟賞您睇登出的頁面。
                                Bundle bundle = new Bundle();
                                bundle.putString("url", newURL);

                                // FLAG_ACTIVITY_CLEAR_TOP combined with finishing the current
                                // activity leaves the fresh logout page in place of this one.
                                Intent intent = new Intent();
                                intent.setClass(self, TheClubWebViewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);

                                // 清理賞您睇的舊頁面。
                                self.finish();
                                startActivity(intent);
                            }
                        });
                        return true;
                    }

                    // Title and url are shared as plain text through a chooser. Both pass through
                    // App.translate, and each ideographic space U+3000 becomes two spaces. Any
                    // exception is printed, and the link still counts as handled.
                    if (action.equalsIgnoreCase("share")) {
                        String title = uri.getQueryParameter("title");
                        String externalShareUrl = uri.getQueryParameter("url");

                        try {
                            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, App.getInstance().translate(title + "\n\n" + externalShareUrl).replace("\u3000", "  "));
                            startActivity(Intent.createChooser(sendIntent, App.getInstance().translate(title.replace("\u3000", "  "))));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }
                // Every other URL goes to the app-wide handler, which is told whether the host
                // activity is a TheClubWebViewActivity.
                return App.getInstance().handleNormalUrlRedirect(view.getContext(), url, (getActivity() == null ? false : getActivity() instanceof TheClubWebViewActivity));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });

        CLog.d("the_club", "TheClubWebViewFragment init() url >> " + url);
        // The first load also gets the version parameter, the same as the redirected links.
        webView.loadUrl(appendTheClubVersionAsSuffix(url));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 loads a url returned in the result data, if the WebView still exists and
        // the url is not null.
        if (requestCode == 1000) {
            CLog.d("the_club", "TheClubWebViewFragment onActivityResult(...) 1000");

            if (resultCode == Activity.RESULT_OK) {
                if (webView != null) {
                    String newUrl = data.getStringExtra("url");
                    if (newUrl != null) {
                        webView.loadUrl(newUrl);
                    }
                }
            }
        }

        if (requestCode == 2001) {
            CLog.d("the_club", "TheClubWebViewFragment onActivityResult(...) 2001");

            if (resultCode == Activity.RESULT_OK) {
                ClubHelper.checkExpired_toTheClub(getActivity(), getArguments());
            }
        }

        // 2002 is the article screen coming back; a logged-in user is then taken on to the task
        // page.
        if (requestCode == 2002) {
            CLog.d("the_club", "TheClubWebViewFragment onActivityResult(...) 2002");

            ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
                @Override
                public void loggedIn(boolean success) {
                    if (success) {
                        // 已登入回到賞您睇任務頁面。
                        go2TheClubTaskPage();
                    }
                }
            });
        }

        // 2003 is the task page coming back; it rechecks the club with no arguments whatever the
        // result code.
        if (requestCode == 2003) {
            ClubHelper.checkExpired_toTheClub(getActivity(), null);
        }
    }

    /**
     * Calls ClubHelper.v2_earnCoin on an IO thread and handles the result on the main thread. Each
     * onNext or onError ends in one earnSpecialCoinsCallback call. A JSON body with
     * campaign_earned_coin counts as success with that score; for example
     * {"campaign_earned_coin":50} gives a score of 50. Anything else is a failure, carrying the
     * code item that MEM_Helper extracts from the body or the exception, if any.
     */
    private void earnSpecialCoins(final String campaignId) {
        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoins()");
        earnCoinSubscription = ClubHelper.v2_earnCoin(campaignId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoins() onCompleted()");
                    }

                    @Override
                    public void onError(final Throwable e) {
                        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoins() onError(.)");
                        MSCodeItem codeItem = MEM_Helper.getMsCodeItem(e);
                        if (codeItem != null) {
                            CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() codeItem.getCode() > " + codeItem.getCode());
                            CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() codeItem.getMessage() > " + codeItem.getMessage());
                            earnSpecialCoinsCallback(campaignId, false, codeItem, 0);
                        } else {
                            earnSpecialCoinsCallback(campaignId, false, null, 0);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoins() onNext(.)");
                        if (s != null) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Invalid JSON leaves obj null and is treated like a missing field.
                            if ( obj != null && obj.has("campaign_earned_coin")) {
                                int score = obj.optInt("campaign_earned_coin");

                                earnSpecialCoinsCallback(campaignId, true, null, score);
                            } else {
                                MSCodeItem codeItem = MEM_Helper.getMsCodeItem(s);
                                if (codeItem != null) {
                                    earnSpecialCoinsCallback(campaignId, false, codeItem, 0);
                                } else {
                                    earnSpecialCoinsCallback(campaignId, false, null, 0);
                                }

                            }

                        } else {
                            earnSpecialCoinsCallback(campaignId, false ,null, 0);
                        }
                    }
                });
    }

    /**
     * On success, it loads the current page without its query string, adding access_token, lang,
     * t, campaignid and score. For example, page.html?a=1 with a score of 50 becomes
     * page.html?access_token=…&lang=zh&t=…&campaignid=…&score=50. On failure it only shows an
     * alert built from the code item, if there is one. In every case specialCoinsEarned is set, so
     * this view sends no further earn request.
     */
    private void earnSpecialCoinsCallback(String campaignId, boolean success, MSCodeItem codeItem, int score) {
        CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoinsCallback(...)");
        if(success) {
            // 特別賞點成功後，顯示成功賞點的數目。
            String url = webView.getUrl();

            if (url != null && !url.isEmpty()) {
                // Splitting on the question mark keeps only the part before the first one; a URL
                // without one stays whole.
                String[] params = url.split("\\?");
                if (params != null && params.length > 0) {
                    url = params[0];
                }
            }

            String access_token = "";
            // With no stored token, access_token is sent empty.
            if (MEM_Helper.getStorageToken() != null) {
                access_token = MEM_Helper.getStorageToken().getAccessToken();
            }

            String lang = OnccLanguage.isZhHk() ? "zh" : "cn";
            String requestTime = ClubHelper.currentDateStr("yyyyMMddHHmmssSSS", Locale.US);

            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("access_token", access_token);
            builder.appendQueryParameter("lang", lang);
            builder.appendQueryParameter("t", requestTime);
            builder.appendQueryParameter("campaignid", campaignId);

            if (codeItem != null && !codeItem.getCode().isEmpty()) {
                builder.appendQueryParameter("msg_code", codeItem.getCode());
            }

            if (success) {
                builder.appendQueryParameter("score", String.format("%d", score));
            }

            url = builder.toString();
            CLog.d("the_club", "TheClubWebViewFragment earnSpecialCoinsCallback(...) url > " + url);
            webView.loadUrl(url);
        } else if (codeItem != null) {
            ClubHelper.alert(getActivity(), codeItem.getTitle(), codeItem.getMessage());
        }
        specialCoinsEarned = true;
    }

    /**
     * Opens the article in ContentPageActivity under the onbkn_news section, with the menu key
     * chosen by OnccLanguage.isZhHk(). Its return, request code 2002, can lead on to the task
     * page.
     */
    private void go2TheClubArticle(String articleId) {
        CLog.d("the_club", "TheClubWebViewFragment go2TheClubArticle(.)");
        Intent intent = new Intent(getContext(), ContentPageActivity.class);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("the-club-article", articleId);
        intent.putExtra("sectioncode", "");
        intent.putExtra("sectionID", "onbkn_news");
        intent.putExtra("pageId", "0");
        intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 2002);
    }

    /**
     * Uses request code 2003, so returning from the task page triggers a club check in
     * onActivityResult.
     */
    private void go2TheClubTaskPage() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setClass(getContext(), TheClubRevampActivity.class);

        startActivityForResult(intent, 2003);
    }

    /**
     * Logs one of two screen views depending on login state; it runs from onResume once the login
     * check reports.
     */
    private void writeGaAndUrchin() {
        ClubHelper.loggedIn(new ClubHelper.LoginStatusCallback() {
            @Override
            public void loggedIn(boolean success) {
                if (success) {
                    GaHandler.gaLogWithScreenName(getActivity(), "Reward Logged In",
                            "/reward/main/loggedin", "賞您睇_主頁_已登入",
                            "主頁_已登入", "Finish loading", "主頁", null);
                } else {
                    GaHandler.gaLogWithScreenName(getActivity(), "Reward Not Logged In",
                            "/reward/main/notloggedin", "賞您睇_主頁_未登入",
                            "主頁_未登入", "Finish loading", "主頁", null);
                }
            }
        });
    }

    private boolean isClubDomainUri(Uri target) {
        Uri club = Uri.parse(String.valueOf(ClubHelper.domain));
        String host = target.getHost();
        String scheme = target.getScheme();
        return host != null && club.getHost() != null
                && host.equalsIgnoreCase(club.getHost())
                && scheme != null && scheme.equalsIgnoreCase(club.getScheme());
    }

    /**
     * Adds the configured club version as a query parameter, joined with & if the URL already has
     * a question mark. For example, a.html becomes a.html?version=V, and a.html?x=1 becomes
     * a.html?x=1&version=V. A URL containing version= anywhere is returned unchanged, which keeps
     * repeated calls from adding it twice.
     */
    private String appendTheClubVersionAsSuffix(String url) {
        if (url.contains("version=")) {
            return url;
        }

        if (url.contains("?")) {
            url = url + "&version=" + BasicConfigIns.getConfig().getNewsConfig().getTheClubVersion();
        } else {
            url = url + "?version=" + BasicConfigIns.getConfig().getNewsConfig().getTheClubVersion();
        }
        return url;
    }
}
