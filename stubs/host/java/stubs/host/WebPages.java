/*
 * The phone's web view loading pages, for the start command and the tests that need it (Robolectric's web view loads
 * nothing and reports nothing): a page on the content server stand-in is fetched (an HTTP GET, so the server sees
 * what a page load sends it, such as a hit) and reported started and finished to the view's client; any other
 * address can't be reached from this machine and is reported as an error, as a phone without that network would.
 */
package stubs.host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@Implements(WebView.class)
public class WebPages extends ShadowWebView {

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url == null || !url.startsWith("http")) return;
        boolean loaded = url.startsWith(com.news.on.BuildConfig.CONFIG_SERVER) && fetch(url);
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client == null) return;
            if (loaded) {
                client.onPageStarted(view, url, null);
                client.onPageFinished(view, url);
            } else {
                client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "not reachable", url);
            }
        });
    }

    private static boolean fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) in.readAllBytes();
            }
            return c.getResponseCode() < 400;
        } catch (IOException e) {
            return false;
        }
    }
}
