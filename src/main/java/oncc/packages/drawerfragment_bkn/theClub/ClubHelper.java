/*
 * Opens the club web section and sends club and membership requests on behalf of the signed-in
 * member, using the access token kept by MEM_Helper. Before it opens the page, it decides whether
 * that token has expired. It reads the token's second dot-separated segment as URL-safe Base64
 * JSON and compares its exp value with a server time, which falls back to the device clock.
 * Requests are returned as RxJava Observables carrying a "bearer" header and hand-built JSON
 * bodies, and the reward calls add a SHA-256 signature over a datetime, an id, a nonce and a fixed
 * string. subscribe and v2_dailyClick turn raw responses into MSCodeItem errors or success strings
 * and refresh the token on code M0306. Shared state lives in static fields and in a comma-joined
 * list of campaign article tags kept in preferences.
 */
package oncc.packages.drawerfragment_bkn.theClub;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import oncc.packages.drawerfragment_bkn.memberShip.bean.AccessTokenContent;
import oncc.packages.drawerfragment_bkn.memberShip.bean.MemUserInfo;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_API;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MemberManager;
import oncc.packages.drawerfragment_bkn.memberShip.helper.RefreshTokenHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ClubHelper {
    /**
     * Preference key under which saveCampaignArticleRecord keeps the comma-joined list of campaign
     * article tags.
     */
    public static final String CAMPAIGN_ARTICLE_KEY = "the-club-campaign-article-key";
    /**
     * Preference key that saveDailySignRecord reads.
     */
    public static final String DAILY_SIGN_KEY = "the-club-daily-sign-key";

    /**
     * Base URL for every ClubApi call and for the club web page. It is read from IpConfigIns once,
     * when the class loads, so later config changes are not picked up. goToClubSection appends
     * "theclub/index.html" directly to it, so the value needs a trailing slash.
     */
    public static String        domain      = IpConfigIns.getConfig().getClubRewardDomain();
    /**
     * Public mutable flag. Within this class only the home button in setTitleBar writes it, always
     * setting it to false.
     */
    public static boolean       needRefreshFrontPage = false;
    /**
     * Public mutable state that no method in this class reads or writes.
     */
    public static String        referrerEmail = null;
    /**
     * Public mutable flag that no method in this class reads or writes.
     */
    public static boolean       showReferrerInRegister = false;
    /**
     * Last part of the string hashed by v2_earnCoin after the datetime, campaign id and nonce.
     * Changing it changes every campaign signature.
     */
    private static String       SECRET_KEY_CAMPAIGN = "CAMPAIGN_SECRET_PLACEHOLDER";

    /**
     * Shows an info dialog whose title, message and confirm label all pass through App.translate
     * first. The confirm button has no click handler, so pressing it only dismisses the dialog,
     * and onDismissListener (which may be null) then runs.
     */
    public static void alert(Activity activity, String title, String msg, DialogInterface.OnDismissListener onDismissListener) {
        new AlertDialog.Builder(activity)
                .setTitle(App.getInstance().translate(title))
                .setMessage(App.getInstance().translate(msg))
                .setPositiveButton(App.getInstance().translate(activity.getString(R.string.alert_confirm)), null)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    /**
     * Same dialog without a dismiss callback.
     */
    public static void alert(Activity activity, String title, String msg) {
        alert(activity, title, msg, null);
    }

    /**
     * Opens the club page after making sure the stored access token is still valid, refreshing it
     * first when it has expired. With no stored token, the page opens at once in its logged-out
     * form. Otherwise navigation waits for an asynchronous server-time request, so the activity
     * may have gone away by the time it starts.
     */
    public static void checkExpired_toTheClub(final Activity act, final Bundle actionExtra) {
        CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.)");
        if(act == null){
            return;
        }

        // Stays empty when no token is stored. The empty check below then treats the member as
        // logged out.
        String                  tokenString = "";

        StorageToken storageToken = MEM_Helper.getStorageToken();
        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }
        CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) tokenString empty >> " + TextUtils.isEmpty(tokenString));

        // An empty token cannot be decoded, so the page opens straight away and goToClubSection
        // adds preaction=logout.
        if(TextUtils.isEmpty(tokenString)){
            CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) TextUtils.isEmpty(tokenString)");
            goToClubSection(act, actionExtra);
            return;
        }

        // Copied into a final local so the anonymous Subscriber can use it in compare.
        final String            t = tokenString;

        // The expiry check uses the membership server's clock rather than the device clock,
        // because the device clock may be wrong. The request runs on the io scheduler and its
        // result is delivered on the main thread, because compare may start an activity.
        RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .getMemServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) getMemServerTime(.) onCompleted(.)");

                            }

                            @Override
                            public void onError(Throwable e) {
                                CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) getMemServerTime(.) onError(.)");
                                // If the server time cannot be fetched, the device clock is used
                                // instead. Any failure while decoding the token is caught and
                                // logged here, so the page is not opened.
                                try {
                                    compare(new Date().getTime());
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(String s) {
                                CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) getMemServerTime(.) onNext(.)");
                                // Starts from the device time and is replaced only if the response
                                // parses. A body that is not JSON, or has no serverTime, leaves
                                // the device time in place.
                                long serverTime = new Date().getTime();
                                try {
                                    // The server reports time as a yyyyMMddHHmmss string, for
                                    // example "20200101120000", which is parsed in the device's
                                    // default time zone.
                                    ServerTime serverTime_jo = new Gson().fromJson(s, ServerTime.class);
                                    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                    Date date = dateFormat.parse(serverTime_jo.getServerTime());
                                    serverTime = date.getTime();
                                }catch (Exception ignore){}

                                compare(serverTime);
                            }

                            // Decides between opening the page now and refreshing the token first.
                            // The token is taken to be three dot-separated Base64 segments whose
                            // middle one holds JSON with an exp field in seconds.
                            private void compare(long serverTime){
                                CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) compare(.)");
                                String[]        meta = t.split("\\.");
                                // A token with no dot falls back to the text "{}", which is then
                                // handed to the Base64 decoder like any other segment.
                                String          token = meta.length > 1 ? meta[1] : "{}";

                                // Converts URL-safe Base64 ('-' and '_') to the standard alphabet
                                // so that Base64.DEFAULT can decode it.
                                byte[] data = Base64.decode(token.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
                                String          decodedTokenJsonString = new String(data);

                                Gson gson = new Gson();
                                AccessTokenContent tokenContent = gson.fromJson(decodedTokenJsonString, AccessTokenContent.class);
                                Long exp = tokenContent.getExp();

                                // When the payload carries no exp, nothing further happens and no
                                // page is opened.
                                if(exp != null){
                                    // exp is in seconds and serverTime in milliseconds, hence the
                                    // factor of 1000. For example, exp=100 gives 100000, and a
                                    // serverTime of 99999 counts as still valid.
                                    if(serverTime < exp * 1000){
                                        goToClubSection(act, actionExtra);
                                    } else {
                                        // Success and failure both open the club page.
                                        // goToClubSection reads the stored token again instead of
                                        // reusing t, so whatever token is stored after the refresh
                                        // attempt is the one that gets sent.
                                        new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                            @Override
                                            public void success() {
                                                CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) refreshToken(.) success()");
                                                goToClubSection(act, actionExtra);
                                            }

                                            @Override
                                            public void fail() {
                                                CLog.d("the_club", "ClubHelper.checkExpired_toTheClub(.) refreshToken(.) fail()");
                                                goToClubSection(act, actionExtra);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Builds the club page URL from the stored token and opens TheClubWebViewActivity with it,
     * passing the action flags through. It does nothing when act is null.
     */
    public static void goToClubSection(Activity act, Bundle actionExtra){
        CLog.d("the_club", "ClubHelper.goToClubSection(.)");
        if(act == null){
            return;
        }

        // The defaults "0" and "" apply only when actionExtra is null. A Bundle that lacks either
        // key yields null for that key instead.
        String actionFlag = "0", actionFlagParam = "";
        if(actionExtra != null){
            actionFlag = actionExtra.getString("action-flag");
            actionFlagParam = actionExtra.getString("action-flag-param");
        }

        String                  tokenString = "";

        StorageToken storageToken = MEM_Helper.getStorageToken();
        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }
        CLog.d("the_club", "ClubHelper.goToClubSection(.) tokenString empty >> " + TextUtils.isEmpty(tokenString));
        Uri.Builder     builder = Uri.parse(String.format("%stheclub/index.html", ClubHelper.domain)).buildUpon();

        // The access token travels in the query string. Without a token the page gets
        // preaction=logout instead.
        if(!TextUtils.isEmpty(tokenString)) {
            builder.appendQueryParameter("access_token", tokenString);
        } else {
            builder.appendQueryParameter("preaction", "logout");
        }

        // Traditional-Chinese (HK) settings send lang=zh and every other setting sends lang=cn.
        // The timestamp t makes each built URL different.
        builder.appendQueryParameter("lang", OnccLanguage.isZhHk() ? "zh" : "cn")
                .appendQueryParameter("t", App.getInstance().getTimeStamp());

        String                  url = builder.toString();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("action-flag", actionFlag);
        b.putString("action-flag-param", actionFlagParam);

        Intent                  it = new Intent();

        it.setClass(act, TheClubWebViewActivity.class);
        // CLEAR_TOP reuses an existing club activity in the task and closes the activities above
        // it, so repeated entries do not pile up.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtras(b);
        act.startActivity(it);
    }

    /**
     * Returns the entries of a birth-year picker: a translated placeholder first, then the years
     * 1910 to 2019 in ascending order as strings, 111 entries in all.
     */
    public static List<String> yearArray(){
        List<String>            years = new ArrayList();

        years.add(App.getInstance().translate("選擇年份"));

        for(int i = 1910; i <= 2019; i++){
            years.add(i + "");
        }

        return years;
    }

    /**
     * Reports asynchronously whether a usable login exists, by running the token expiry check
     * (with refresh) from v2_checkTokenExpired. callback must be non-null, and it is called on the
     * main thread after a network round trip, or at once when no token is stored.
     */
    public static void loggedIn(final LoginStatusCallback callback){
        CLog.d("the_club", "ClubHelper.loggedIn(.) called");
        String tokenString = "";

        StorageToken storageToken = MEM_Helper.getStorageToken();
        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }

        // With no stored token the answer is false without any network call. With a token, true
        // means it was still valid or was refreshed successfully.
        if(!TextUtils.isEmpty(tokenString)) {
            v2_checkTokenExpired(tokenString, new Callback() {
                @Override
                public void onSuccess(String s) {
                    callback.loggedIn(true);
                }

                @Override
                public void onError(MSCodeItem codeItem) {
                    callback.loggedIn(false);
                }
            });
        } else {
            callback.loggedIn(false);
        }
    }

    /**
     * Registers the member with the club without a bearer header. JSONObject.quote escapes and
     * quotes each value, so quotes or backslashes in the email cannot break the JSON body.
     */
    public static Observable<String> club_create(String userId, String email, String referrer){
        String                  jsonString = String.format("{\n" +
                "  \"userId\": %s,\n" +
                "  \"email\": %s,\n" +
                "  \"referrer\": %s\n" +
                "}", JSONObject.quote(userId), JSONObject.quote(email), JSONObject.quote(referrer));

        return RetrofitManager.getRetrofit(domain).create(ClubApi.class)
                .create(
                        "application/json",
                        RequestBody.create(MediaType.parse("application/json"), jsonString))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the signed daily-click request for an article, using the stored token as a bearer
     * header, which is "bearer " with nothing after it when no token is stored.
     */
    public static Observable<String> club_dailyClick(String articleId){
        String                  tokenString = "";

        StorageToken storageToken = MEM_Helper.getStorageToken();
        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }

        // clickDatetime has second precision and is both hashed into the signature and sent in the
        // body, so the two always match.
        final DateFormat        fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        final String            clickDatetime = fmt.format(new Date());
        // The nonce uses a separate Date with millisecond precision, so it can differ slightly
        // from clickDatetime, and two calls within the same millisecond share a nonce.
        final String            nonceDatetime = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // Base64.DEFAULT pads with '=' and adds a trailing newline, and it can also produce '+' or
        // '/'. Stripping everything that is not a letter or digit leaves a value that needs no
        // escaping in JSON.
        final String nonce = Base64.encodeToString(nonceDatetime.getBytes(), Base64.DEFAULT).replaceAll("[^a-zA-Z0-9]", "");
        // The signature is the SHA-256 of clickDatetime, articleId, nonce and a fixed string
        // concatenated in that order. The server can only verify it if the same order is used.
        final String            signature = StringManager.sha256enc(String.format("%s%s%s%s", clickDatetime, articleId, nonce, "DAILY_CLICK_SECRET_PLACEHOLDER"));

        final String            auth = "bearer " + tokenString;
        String                  requestBodyString = String.format("{\n" +
                "  \"clickDatetime\": \"%s\",\n" +
                "  \"articleId\": \"%s\",\n" +
                "  \"nonce\": \"%s\",\n" +
                "  \"signature\": \"%s\"\n" +
                "}", clickDatetime, articleId, nonce, signature);

        CLog.d("the_club", "club_dailyClick(.) requestBodyString >> " + requestBodyString);

        // Like the other club_ methods, the request is set to run on io with results on the main
        // thread, so callers can subscribe directly.
        return RetrofitManager.getRetrofit(domain).create(ClubApi.class)
                .dailyClick(
                        "application/json",
                        auth,
                        RequestBody.create(MediaType.parse("application/json"), requestBodyString))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts only the JSON-quoted email to the referrer-check endpoint, with no authorization
     * header.
     */
    public static Observable<String> club_referrerCheck(String email){
        String                  requestBodyString = String.format("{\n" +
                "  \"email\": %s\n" +
                "}", JSONObject.quote(email));

        return RetrofitManager.getRetrofit(domain).create(ClubApi.class)
                .referrerCheck(
                        "application/json",
                        RequestBody.create(MediaType.parse("application/json"), requestBodyString))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the member profile from the membership domain rather than the club domain,
     * authorised with the stored access token.
     */
    public static Observable<String> club_readUserInfo(){
        String                  tokenString = "";

        StorageToken storageToken = MEM_Helper.getStorageToken();
        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }

        String                  auth = "bearer " + tokenString;

        return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP).create(MEM_API.class)
                .readUserProfile(auth)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the whole MemUserInfo as Gson JSON, so Gson decides which fields are included, and it
     * omits fields that are null.
     */
    public static Observable<String> club_editUserInfo(MemUserInfo memUserInfo){
        String                  tokenString = "";

        StorageToken storageToken = MEM_Helper.getStorageToken();
        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }

        String                  auth = "bearer " + tokenString;
        String                  requestBodyString = new Gson().toJson(memUserInfo);

        return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP).create(MEM_API.class)
                .editUserProfile(
                        auth,
                        "application/json",
                        RequestBody.create(MediaType.parse("application/json"), requestBodyString)
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the old and new passwords, each JSON-quoted, to the membership domain under the
     * current access token.
     */
    public static Observable<String> club_changePassword(String oldPassword, String newPassword){
        String                  tokenString = "";

        StorageToken storageToken = MEM_Helper.getStorageToken();
        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }

        String                  auth = "bearer " + tokenString;
        String                  body = String.format("{\n" +
                "  \"oldPassword\": %s,\n" +
                "  \"newPassword\": %s\n" +
                "}", JSONObject.quote(oldPassword), JSONObject.quote(newPassword));

        return RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP).create(MEM_API.class)
                .changePassword(
                        auth,
                        "application/json",
                        RequestBody.create(MediaType.parse("application/json"), body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wires up the shared club title bar inside vg: the back button, the title, an optional
     * settings gear and a home button. vg must contain views with ids backBtn, title,
     * clubSettingBtn and homeBtn, or the listener calls fail. Each handler checks the activity
     * found from vg and does nothing if there is none.
     */
    public static void setTitleBar(View vg, String title, boolean showGearBtn) {
        final Activity      act = ContextHelper.getActivityFromView(vg);

        View                    backBtn         = vg.findViewById(R.id.backBtn);
        CTextView               titleTxt        = vg.findViewById(R.id.title);
        View                    clubSettingsBtn = vg.findViewById(R.id.clubSettingBtn);
        View                    homeBtn         = vg.findViewById(R.id.homeBtn);

        // OnOneClickListener is used for all three buttons.
        backBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(act != null) {
                    act.onBackPressed();
                }
            }
        });
        titleTxt.setText(title);

        clubSettingsBtn.setVisibility(showGearBtn ? View.VISIBLE : View.GONE);
        // When the gear is hidden its listener is cleared as well, so a view hidden by an earlier
        // call cannot still respond.
        clubSettingsBtn.setOnClickListener(showGearBtn ? new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(act != null) {
                    Intent it = new Intent();
                    it.setClass(act, MemberShipAmendmentActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    act.startActivity(it);
                }
            }
        } : null);

        homeBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(act != null) {
                    // The flag is cleared before the front page is opened, so whatever reads it
                    // sees false once navigation begins.
                    needRefreshFrontPage = false;
                    App.getInstance().toFrontPage(act, "onbkn_news", App.getInstance().getFrontPageAction(null));
                }
            }
        });
    }

    /**
     * Receives the answer from loggedIn.
     */
    public interface LoginStatusCallback {
        void loggedIn(boolean bool);
    }

    // V2 START ==========================================================================================

    public interface Callback {
        /**
         * onError gets null when no MSCodeItem could be extracted. onSuccess gets the raw response
         * body, or "" and a coin count in the v2 flows.
         */
        void onError(MSCodeItem codeItem);
        void onSuccess(String s);
    }

    /**
     * Subscribes to a request and maps its outcome onto callback. A response body that holds an
     * MSCodeItem counts as an error even though the HTTP call succeeded. When
     * autoHandleRefreshToken is true and the code is M0306, the token is refreshed first. The
     * retry passes false, so a request is repeated at most once. callback may be null.
     */
    public static void subscribe(
            final Observable<String> observable,
            final boolean autoHandleRefreshToken,
            final Callback callback
    ) {
        // The scheduler calls are applied again here, so Observables passed in without them, such
        // as v2_create, still run on io and report back on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<String>() {
                            @Override
                            public void onCompleted() { /**/ }

                            @Override
                            public void onError(Throwable e) {
                                CLog.d("the_club", "ClubHelper.subscribe(...) onError(.) e > " + e.getMessage());
                                final MSCodeItem codeItem;
                                try {
                                    // Any exception thrown inside this block, including one from
                                    // the callback, is caught and printed, so the subscriber does
                                    // not rethrow it.
                                    codeItem = MEM_Helper.getMsCodeItem(e);
                                    if (codeItem != null) {
                                        CLog.d("the_club", "codeItem.getCode() -> " + codeItem.getCode() + ", autoHandleRefreshToken -> " + autoHandleRefreshToken);
                                        // On a transport-level M0306 the token is refreshed, but
                                        // the request is not retried. The caller always receives
                                        // the code item, whichever way the refresh ends.
                                        if (
                                                codeItem.getCode().equalsIgnoreCase("M0306") &&
                                                        autoHandleRefreshToken
                                        ) {
                                            new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                                @Override
                                                public void success() {
                                                    CLog.d("the_club", "ClubHelper.subscribe(...) onError(.) refreshToken.success()");
                                                    if(callback != null) callback.onError(codeItem);
                                                }

                                                @Override
                                                public void fail() {
                                                    CLog.d("the_club", "ClubHelper.subscribe(...) onError(.) refreshToken.fail()");
                                                    if(callback != null) callback.onError(codeItem);
                                                }
                                            });
                                            return;
                                        }
                                        if(callback != null) callback.onError(codeItem);
                                    } else {
                                        CLog.d("the_club", "ClubHelper.subscribe(...) onError(.) codeItem == null");
                                        if(callback != null) callback.onError(null);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(String s) {
                                CLog.d("the_club", "ClubHelper.subscribe(...) onNext(.) > " + s);
                                // A body is treated as success only when MEM_Helper finds no code
                                // item in it.
                                final MSCodeItem codeItem = MEM_Helper.getMsCodeItem(s);
                                if (codeItem == null) {
                                    if (callback != null) callback.onSuccess(s);

                                } else {
                                    // An M0306 inside a successful response triggers one refresh
                                    // followed by a single retry of the same Observable, which
                                    // reads the token again only if that Observable's request is
                                    // built when it is subscribed.
                                    if(
                                            codeItem.getCode().equalsIgnoreCase("M0306") &&
                                            autoHandleRefreshToken
                                    ){
                                        new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                            @Override
                                            public void success() {
                                                CLog.d("the_club", "ClubHelper.subscribe(...) onNext(.) refreshToken.success()");
                                                // Passing false stops a second M0306 from refreshing
                                                // and retrying again, so this cannot loop.
                                                subscribe(observable, false, callback);
                                            }

                                            @Override
                                            public void fail() {
                                                CLog.d("the_club", "ClubHelper.subscribe(...) onNext(.) refreshToken.fail()");
                                                if (callback != null) callback.onError(codeItem);
                                            }
                                        });
                                        return;
                                    }
                                    // Any other code, or M0306 when auto handling is off, goes to
                                    // the caller unchanged.
                                    if (callback != null) callback.onError(codeItem);
                                }
                            }
                        }
                );
    }

    /**
     * Validates the given token against the membership server's clock and tries a refresh when it
     * has expired. It reports onSuccess("") when the token is valid or the refresh succeeds, and
     * onError(null) when the refresh fails. callback must be non-null.
     */
    private static void v2_checkTokenExpired(
            final String token,
            final Callback callback
    ) {
        CLog.d("the_club", "v2_checkTokenExpired(..) called");

        RetrofitManager.getRetrofit(MEM_Helper.DOMAIN_MEMBERSHIP)
                .create(MEM_API.class)
                .getMemServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                CLog.d("the_club", "v2_checkTokenExpired(..) onCompleted()");
                            }

                            @Override
                            public void onError(Throwable e) {
                                CLog.d("the_club", "v2_checkTokenExpired(..) onError(.)");
                                // Falls back to the device clock. Unlike the older check,
                                // exceptions from compare are not caught on this path.
                                compare(new Date().getTime());
                            }

                            @Override
                            public void onNext(String s) {
                                CLog.d("the_club", "v2_checkTokenExpired(..) onNext(.)");
                                // Device time is kept when the server-time body cannot be parsed.
                                // The parse error is printed instead of being silently ignored.
                                long serverTime = new Date().getTime();
                                try {
                                    ServerTime serverTime_jo = new Gson().fromJson(s, ServerTime.class);
                                    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                    Date date = dateFormat.parse(serverTime_jo.getServerTime());
                                    serverTime = date.getTime();
                                }catch (Exception e){e.printStackTrace();}

                                compare(serverTime);
                            }

                            private void compare(long serverTime){
                                CLog.d("the_club", "v2_checkTokenExpired(..) compare(.)");
                                // Decodes the token the same way as the compare inside
                                // checkExpired_toTheClub: the middle segment, URL-safe characters
                                // mapped to standard Base64, then Gson into AccessTokenContent.
                                String[]        meta = token.split("\\.");
                                String          jsonString = meta.length > 1 ? meta[1] : "{}";

                                byte[] data = Base64.decode(jsonString.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
                                String          decodedTokenJsonString = new String(data);

                                Gson gson = new Gson();
                                AccessTokenContent tokenContent = gson.fromJson(decodedTokenJsonString, AccessTokenContent.class);
                                Long exp = tokenContent.getExp();

                                if(exp != null){
                                    // exp seconds are scaled to milliseconds before the
                                    // comparison, so exp=100 counts as valid for any serverTime
                                    // below 100000.
                                    if(serverTime < exp * 1000){
                                        CLog.d("the_club", "v2_checkTokenExpired(..) token not expired");
                                        callback.onSuccess("");

                                    } else {
                                        CLog.d("the_club", "v2_checkTokenExpired(..) token expired");
                                        // The outcome of the refresh decides the result, so
                                        // loggedIn reports true only when the refresh succeeds.
                                        new RefreshTokenHandler().refreshToken(new RefreshTokenHandler.RefreshListener() {
                                            @Override
                                            public void success() {
                                                CLog.d("the_club", "v2_checkTokenExpired(..) token expired & refresh token success");
                                                callback.onSuccess("");
                                            }

                                            @Override
                                            public void fail() {
                                                CLog.d("the_club", "v2_checkTokenExpired(..) token expired & refresh token fail");
                                                callback.onError(null);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Earns campaign coins in two steps. It first ensures a club account exists with v2_create,
     * then calls v2_earnCoin. onSuccess receives the earned coin count as a decimal string, and
     * onError receives a code item or null. callback must be non-null and is called on the main
     * thread.
     */
    public static void v2_dailyClick(final String campaignId, final Callback callback) {
        v2_create("").subscribeOn(Schedulers.io())
                .onErrorReturn(new Func1<Throwable, String>() {
                    // Turns a failed account creation into a value so the chain continues: the
                    // code item as JSON, or "" when none can be found. This lets an error that
                    // means "already created" still reach the coin request.
                    @Override
                    public String call(Throwable e) {
                        CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() onErrorReturn() ");
                        MSCodeItem codeItem = MEM_Helper.getMsCodeItem(e);
                        // "" fails to parse as JSON in the next step, so it reaches the code-item
                        // check below.
                        if(codeItem == null) return "";
                        return new Gson().toJson(codeItem);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() flatMap(.).call(.) s > " + s);
                        // Two cases continue to the coin request: a body whose create_success is
                        // "true", or one carrying code M0300. Any other code item is passed on as
                        // JSON, and anything else becomes a null emission.
                        if (s != null) {
                            JSONObject dataObj = null;
                            try {
                                dataObj = new JSONObject(s);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            // optString gives "" for a missing key, so the comparison is simply
                            // false when create_success is absent.
                            if (
                                    dataObj != null &&
                                    "true".equalsIgnoreCase(dataObj.optString("create_success"))
                            ) {
                                return v2_earnCoin(campaignId);
                            }
                            MSCodeItem codeItem = MEM_Helper.getMsCodeItem(s);
                            if(codeItem != null) {
                                CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() flatMap() codeItem.getCode() > " + codeItem.getCode());
                                CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() flatMap() codeItem.getMessage() > " + codeItem.getMessage());
                                if ("M0300".equalsIgnoreCase(codeItem.getCode())) {
                                    return v2_earnCoin(campaignId);
                                } else {
                                    // The code item is serialised back to JSON so that onNext,
                                    // finding no campaign_earned_coin in it, can recover it
                                    // through MEM_Helper.getMsCodeItem.
                                    return Observable.just(new Gson().toJson(codeItem));
                                }
                            }
                        }
                        // A null emission reaches onNext, which reports onError(null).
                        return Observable.just(null);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() onCompleted()");
                    }

                    @Override
                    public void onError(Throwable e) {
                        CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() onError(.) e > " + e.getMessage());
                        // Errors from the coin request itself, or from the server-time fetch in
                        // v2_earnCoin, end up here.
                        MSCodeItem codeItem = MEM_Helper.getMsCodeItem(e);
                        if(codeItem != null){
                            CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() codeItem.getCode() > " + codeItem.getCode());
                            CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() codeItem.getMessage() > " + codeItem.getMessage());
                            callback.onError(codeItem);
                        } else {
                            callback.onError(null);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        CLog.d("the_club", "clubEarnPointsOnClick() ClubHelper.v2_create() onNext(.) s > " + s);
                        // Only a JSON body containing campaign_earned_coin counts as success. For
                        // example, {"campaign_earned_coin":5} yields onSuccess("5").
                        if (s != null) {
                            JSONObject dataObj = null;
                            try {
                                dataObj = new JSONObject(s);
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            if (
                                    dataObj != null && dataObj.has("campaign_earned_coin")
                            ) {
                                // optInt returns 0 when the value is not a number, so a
                                // non-numeric value is reported as "0".
                                int earnCoin = dataObj.optInt("campaign_earned_coin");
                                callback.onSuccess( String.format("%d", earnCoin));
                                return;
                            } else {
                                MSCodeItem codeItem = MEM_Helper.getMsCodeItem(s);
                                if (codeItem != null) {
                                    callback.onError(codeItem);
                                    return;
                                }
                            }
                        }
                        // Reached for a null value, for a body that is not JSON, or for JSON that
                        // has neither a coin count nor a code item.
                        callback.onError(null);
                    }
                });
    }

    /**
     * Fetches the news server's time, which v2_earnCoin uses as the signed datetime. No schedulers
     * are set here; v2_earnCoin applies subscribeOn(io) to it.
     */
    public static Observable<String> v2_serverTime(){
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond());
    }

    /**
     * Refreshes using the stored refresh token. A stored token must exist, because storageToken is
     * dereferenced without a null check.
     */
    private static Observable<String> v2_refreshedToken(){
        CLog.d("the_club", "ClubHelper.v2_refreshedToken(..) called");
        final StorageToken storageToken = MEM_Helper.getStorageToken();
        return MemberManager.refreshToken(storageToken.getRefreshToken());
    }

    /**
     * Creates the club account for the current member, with a "bearer" header and a body holding
     * only the quoted referrer. No schedulers are applied, so the caller must choose them, as
     * v2_dailyClick and subscribe do.
     */
    public static Observable<String> v2_create(String referrer){
        String tokenString = "";
        StorageToken storageToken = MEM_Helper.getStorageToken();

        if(storageToken != null) {
            tokenString = storageToken.getAccessToken();
        }
        final String auth = "bearer " + tokenString;
        // For example, a referrer of "" gives the body {"referrer":""}.
        String jsonString = String.format("{\"referrer\":%s}", JSONObject.quote(referrer));

        return RetrofitManager.getRetrofit(domain)
                .create(ClubApi.class)
                .createAccount(
                        "application/json",
                        auth,
                        RequestBody.create(MediaType.parse("application/json"), jsonString)
                );
    }

    /**
     * Requests coins for campaignId, signed over a datetime taken from the news server time. The
     * token is read when the server time arrives, not when the method is called, so a token
     * refreshed in between is used. No observeOn is applied, so results arrive on a background
     * thread unless the caller adds one.
     */
    public static Observable<String> v2_earnCoin(final String campaignId){
        return v2_serverTime()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String json) {
                        final String datetime;
                        // The local clock in yyyyMMddHHmmss is the fallback used when the response
                        // is empty, is not JSON, or lacks serverTime.
                        String serverTime = currentDateStr("yyyyMMddHHmmss", Locale.US);
                        if(json != null && !json.isEmpty()){
                            try {
                                JSONObject jo = new JSONObject(json);
                                if(jo.has("serverTime")){
                                    serverTime = jo.getString("serverTime");
                                }
                            } catch (Exception ignore) {
                                ignore.printStackTrace();
                            }
                        }
                        datetime = serverTime;

                        String accessToken = "";
                        StorageToken storageToken = MEM_Helper.getStorageToken();
                        if(storageToken != null) {
                            accessToken = storageToken.getAccessToken();
                        }
                        // A fresh millisecond-based nonce for each request.
                        final String nonce = generateNonce();
                        // The signature is the SHA-256 of datetime, campaignId, nonce and
                        // SECRET_KEY_CAMPAIGN concatenated in that order. The body carries
                        // datetime and nonce, while campaignId is passed to earnCoins as a
                        // separate argument rather than in the body.
                        final String signature = StringManager.sha256enc(
                                        String.format(
                                                "%s%s%s%s",
                                                datetime,
                                                campaignId,
                                                nonce,
                                                SECRET_KEY_CAMPAIGN
                                        )
                        );

                        CLog.d("the_club", "v2_earnCoin() datetime > " + datetime);
                        CLog.d("the_club", "v2_earnCoin() nonce > " + nonce);

                        final String auth = "bearer " + accessToken;
                        String jsonString = String.format(
                                "{\n" +
                                "  \"datetime\": \"%s\",\n" +
                                "  \"nonce\": \"%s\",\n" +
                                "  \"signature\": \"%s\"\n" +
                                "}",
                                datetime, nonce, signature);

                        // ClubApi is built against the static domain, the same base as v2_create.
                        return RetrofitManager.getRetrofit(domain)
                                .create(ClubApi.class)
                                .earnCoins(
                                        campaignId,
                                        "application/json",
                                        auth,
                                        RequestBody.create(MediaType.parse("application/json"), jsonString)
                                );
                    }
                });
    }

    /**
     * Produces a nonce from the current time to the millisecond. For example, a 17-character
     * timestamp is 17 bytes, which Base64 encodes as 24 characters ending in one '=' plus a
     * newline. Stripping non-alphanumerics leaves 23 characters, or fewer if '+' or '/' occur.
     */
    private static String generateNonce() {
        String rawDateTimeStr = currentDateStr("yyyyMMddHHmmssSSS", Locale.US);
        // Base64 encoding (Android Java)
        // insert \n
        return Base64.encodeToString(rawDateTimeStr.getBytes(), Base64.DEFAULT)
                .replaceAll("[^a-zA-Z0-9]", "");
    }

    /**
     * Formats the current time with pattern. If pattern is not a valid SimpleDateFormat pattern,
     * the constructor throws and the millisecond pattern yyyyMMddHHmmssSSS is used instead.
     */
    public static String currentDateStr(String pattern, Locale locale) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
            sdf.applyPattern(pattern);
            return sdf.format(new Date());
        } catch (Exception ignore) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", locale);
            sdf.applyPattern("yyyyMMddHHmmssSSS");
            return sdf.format(new Date());
        }
    }

    // V2 END ==========================================================================================

    public static void saveDailySignRecord(final String articleId) {
        PrefManager_commit.getString(DAILY_SIGN_KEY, "");
    }

    /**
     * Appends a tag to the stored comma-joined list. Tags are not checked for duplicates, and a
     * tag that itself contains a comma would be split into several entries.
     */
    public static void saveCampaignArticleRecord(final String articleID_tag){
        // "" means no list yet, so the first tag is stored without a leading comma.
        final String tagsStr = PrefManager_commit.getString(CAMPAIGN_ARTICLE_KEY, "");

        // Save MAX 10000 tags,
        // if more that 10000, save recent 1000 tags
        if (tagsStr.isEmpty()) {
            PrefManager_commit.putString(CAMPAIGN_ARTICLE_KEY, articleID_tag);
        } else if (tagsStr.split(",").length < 10000) {
            PrefManager_commit.putString(CAMPAIGN_ARTICLE_KEY, tagsStr + "," + articleID_tag);
        } else {
            // Reached once the list holds 10000 or more tags. For example, with exactly 10000 the
            // loop keeps indices 9000 to 9999, and appending the new tag leaves 1001.
            final String[]  arr = tagsStr.split(",");
            final List<String> recentList = new ArrayList<>();
            for (int i = arr.length - 1000; i < arr.length; i++) {
                recentList.add(arr[i]);
            }
            // Rejoins the kept tags with commas, in their original order.
            String tmp = "";
            for (int i=0; i<recentList.size(); i++) {
                if (tmp.isEmpty()) tmp = recentList.get(i);
                else tmp = tmp + "," + recentList.get(i);
            }
            PrefManager_commit.putString(CAMPAIGN_ARTICLE_KEY, tmp + "," + articleID_tag);
        }


    }

    public static Observable<String> v2_checkReferrer(String email, String referer){
        return null;
    }
}
