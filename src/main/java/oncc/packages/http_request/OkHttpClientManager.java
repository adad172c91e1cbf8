/*
 * Builds and caches four OkHttpClient instances, one per use: general API calls, image loading,
 * e-paper downloads, and e-paper calls that carry a signature cookie. Each getter creates its
 * client on the first call and returns the same object afterwards. The general and image clients
 * share cookies with the Android WebView through WebViewCookieHandler and are handed to
 * OkHttpUtils when built. The e-paper cookie client takes its cookie from EPaperPaymentRepo on
 * every request, so a new signature is picked up without rebuilding the client.
 */
package oncc.packages.http_request;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.epaper.repo.EPaperPaymentRepo;

public class OkHttpClientManager {

    /**
     * Each field starts null and is filled by its getter on first use; the check-then-build steps
     * are not synchronized.
     */
    private static OkHttpClient _client;
    private static OkHttpClient imgClient;

    private static OkHttpClient ePaperClient;
    private static OkHttpClient ePaperCookieClient;

    /**
     * Private so the class is used only through its static getters.
     */
    private OkHttpClientManager() {

    }

    /**
     * Has 60-second timeouts and a cookie jar that sends only the e-paper signature cookie and
     * ignores any cookie the server sets.
     */
    public static OkHttpClient getEpaperCookieClientInstance() {
        if (ePaperCookieClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);
            // The jar keeps no state: loadForRequest rebuilds the cookie list on each request and
            // saveFromResponse drops every response cookie.
            builder.cookieJar(new CookieJar() {
                /**
                 * Load cookies from the jar for an HTTP request. Once the request is ready, OkHttp will
                 * create a 'Cookie' header with the cookies provided by this method.
                 *
                 * @param url
                 */
                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    // The cookie is sent only when both a member token and an e-paper signature
                    // exist; otherwise an empty list means no Cookie header is added.
                    if (MEM_Helper.getStorageTokenRevamp() != null && EPaperPaymentRepo.Companion.getInstance().getEPaperSignature() != null) {
                        // A single cookie for domain on.cc and path "/", marked secure and
                        // httpOnly, whose name and value are the signature key and signature read
                        // from the repo at request time.
                        List<Cookie> ompCookies = Arrays.asList(
                                new Cookie.Builder()
                                        .domain("on.cc")
                                        .path("/")
                                        .name(EPaperPaymentRepo.Companion.getInstance().getEPaperSignature().getSignatureKey())
                                        .value(EPaperPaymentRepo.Companion.getInstance().getEPaperSignature().getSignature())
                                        .httpOnly().secure().build()
                        );

                        return ompCookies;
                    } else {
                        return Collections.emptyList();
                    }
                }


                /**
                 * Saves cookies contained in the 'Set-Cookie' header of an HTTP response. Multiple cookies in
                 * the header are collated before calling this method.
                 *
                 * @param url
                 * @param cookies
                 */
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

                }
            });

            ePaperCookieClient = builder.build();
        }
        return ePaperCookieClient;
    }

    /**
     * The same 60-second timeouts and retry setting as the cookie client, but with no cookie jar
     * and no interceptors.
     */
    public static OkHttpClient getEpaperClientInstance() {
        if(ePaperClient == null){
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);//掉線重新連接

            ePaperClient = builder.build();
        }
        return ePaperClient;
    }

    /**
     * Short 5-second timeouts keep a slow image request from holding a connection as long as API
     * calls do.
     */
    public static OkHttpClient getImageLoadClientInstance() {
        if (imgClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);//掉線重新連接

            // A WebView cookie store is attached only if CookieManager could be obtained;
            // otherwise the client keeps OkHttp's default of no cookies.
            WebViewCookieHandler cookieHandler = new WebViewCookieHandler();
            if (cookieHandler.isValid()) {
                JavaNetCookieJar cookieJar = new JavaNetCookieJar(cookieHandler);
                builder.cookieJar(cookieJar);
            }

            imgClient = builder.build();
            // Registers this client with the OkHttpUtils library as soon as it is built.
            OkHttpUtils.initClient(imgClient);
        }
        return imgClient;
    }

    /**
     * The general client: M18 timeout interceptor, request logging, Stetho network inspection,
     * 60-second default timeouts and cookies shared with the WebView.
     */
    public static OkHttpClient getClientInstance() {
        if (_client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // HttpLoggingInterceptor logs nothing by default, so outside debug builds the
            // interceptor is added but silent.
            if (App.getInstance().debug) {
                logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            }
            // Added as an application interceptor, so its per-call timeouts are set before the
            // request reaches the network interceptors below.
            builder.addInterceptor(new M18StockInterceptor());
            // Adding to networkInterceptors() directly has the same effect as
            // addNetworkInterceptor; logging runs before Stetho in the chain.
            builder.networkInterceptors().add(logging);
            builder.addNetworkInterceptor(new StethoInterceptor());

            builder.connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);//掉線重新連接

            WebViewCookieHandler cookieHandler = new WebViewCookieHandler();
            if (cookieHandler.isValid()) {
                JavaNetCookieJar cookieJar = new JavaNetCookieJar(cookieHandler);
                builder.cookieJar(cookieJar);
            }

            _client = builder.build();
            OkHttpUtils.initClient(_client);
        }
        return _client;
    }

}
