/*
 * Sends logging URLs by loading them one at a time in a single hidden WebView, reached through a
 * lazily created shared instance. takeLog queues a URL and starts a load only if none is in
 * progress. After that, each finished or failed page makes the client load the next queued URL. An
 * empty queue clears the loading flag, so the next takeLog starts the chain again. _failedUrl
 * stops the onPageFinished that follows an error from advancing the queue a second time.
 */
package oncc.packages.google_analytics;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.LinkedList;

import oncc.packages.core.App;
import oncc.packages.log.CLog;

public class ItvcLog {

    private static ItvcLog _ins;

    private WebView _logview;
    /**
     * FIFO of URLs still to load. takeLog adds to the tail, and both takeLog and tryNextUrl take
     * from the head.
     */
    private LinkedList<String> _urlList = new LinkedList<>();
    /**
     * Set when takeLog starts a load, and cleared only when tryNextUrl finds the queue empty.
     */
    private boolean _logviewIsLoading = false;
    // The URL whose error advanced the queue; the onPageFinished that follows that error must not advance it again.
    private String _failedUrl;

    public ItvcLog() {
        _logview = new WebView(App.getInstance());
        _logview.getSettings().setAllowFileAccess(true);
        _logview.getSettings().setJavaScriptEnabled(true);
        // With no-cache mode every queued URL goes to the network, even one loaded before.
        _logview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        _logview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new load clears the marker, so an error from an earlier URL cannot suppress
                // this page's finish.
                _failedUrl = null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CLog.d("ItvcLog", "loaded >> " + url);
                // The error handler has already advanced the queue for this URL, so this finish
                // only clears the marker.
                if (url != null && url.equals(_failedUrl)) {
                    _failedUrl = null;
                    return;
                }
                tryNextUrl();
            }

            @Deprecated
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                _failedUrl = failingUrl;
                tryNextUrl();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // The base forwards a main-frame error to the handler above, which advances the queue.
                super.onReceivedError(view, request, error);
            }

            // Loads the next URL if there is one. An exception from loadUrl is printed and not
            // rethrown.
            synchronized void tryNextUrl() {
                if (!_urlList.isEmpty()) {
                    try {
                        _logview.loadUrl(_urlList.remove());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    _logviewIsLoading = false;
                }
            }
        });
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static ItvcLog getInstance() {
        if (null == _ins) {
            _ins = new ItvcLog();
        }

        return _ins;
    }

    public void takeLog(String url) {
        CLog.d("ItvcLog", "take >> " + url);
        _urlList.addLast(url);
        // While a load is running, the new URL waits in the queue. tryNextUrl picks it up after
        // the current page finishes or fails.
        if (!_logviewIsLoading && !_urlList.isEmpty()) {
            _logviewIsLoading = true;
            _logview.loadUrl(_urlList.remove());
        }
    }
}
