/*
 * Connects java.net's CookieHandler interface to the Android WebView's CookieManager, so OkHttp
 * clients wrapped with JavaNetCookieJar read and write the same cookies as in-app web pages. get
 * turns the WebView's cookie string for a URL into a "Cookie" header entry, and put copies
 * Set-Cookie headers back into the WebView. Callers must check isValid first, because the other
 * methods use the manager without a null check.
 */
package oncc.packages.http_request;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewCookieHandler extends CookieHandler {

    private CookieManager webViewCookieManager;

    /**
     * Records whether the constructor obtained the WebView CookieManager; OkHttpClientManager
     * attaches this handler only when it is true.
     */
    private boolean isValid;

    /**
     * CookieManager.getInstance can throw, for example where no WebView is available; that case is
     * logged and leaves isValid false.
     */
    WebViewCookieHandler() {
        try {
            webViewCookieManager = CookieManager.getInstance();
            webViewCookieManager.setAcceptCookie(true);
            isValid = true;
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
        }
    }

    public boolean isValid() {
        return isValid;
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
        Map<String, List<String>> cookieMap = new HashMap<>();
        try {
            String url = uri.toString();
            String cookie = webViewCookieManager.getCookie(url);
            cookieMap.put("Cookie", Arrays.asList(cookie == null ? "" : cookie));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookieMap;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> headers) {
        String url = uri.toString();
        for (String headerKey : headers.keySet()) {
            if (headerKey.equalsIgnoreCase("Set-Cookie") ||
                    headerKey.equalsIgnoreCase("Set-Cookie2")) {
                for (String value : headers.get(headerKey)) {
                    try {
                        webViewCookieManager.setCookie(url, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
