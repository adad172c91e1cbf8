/*
 * Sends log requests by loading them one at a time in a hidden WebView. takeLog and
 * takeLogWithData append to two FIFO queues and start a load only when none is running. The
 * WebViewClient callbacks then drain the queues, URLs before HTML data, and clear the loading flag
 * once both are empty. Every exception is caught and dropped, so a failed setup or load is never
 * reported to the caller.
 */
package oncc.packages.google_analytics;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;
import java.util.LinkedList;

import oncc.packages.core.App;
import oncc.packages.log.CLog;

public class WebLog {
    private LinkedList<String> _urlList;
    private LinkedList<String> _dataList;
    private WebView _logview;
    /**
     * True from the first load until tryNextUrl finds both queues empty. While it is set, new
     * entries wait for the next page-finished or error callback.
     */
    private boolean _logviewIsLoading;

    /**
     * Created on the first getInstance call and reused afterwards; the constructor is public, so
     * separate instances can also be made.
     */
    private static WebLog _ins;
    public static WebLog getInstance() {
        if(_ins == null) {
            _ins = new WebLog();
        }
        return _ins;
    }

    public WebLog() {
        try {
            _urlList = new LinkedList<String>();
            _dataList = new LinkedList<String>();
            _logviewIsLoading = false;
            // Built on the application context, so it is not tied to any activity. JavaScript is
            // enabled and the cache is off, so every URL is fetched fresh.
            _logview = new WebView(App.getInstance());
            _logview.getSettings().setAllowFileAccess(true);
            _logview.getSettings().setJavaScriptEnabled(true);
            _logview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            _logview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    CLog.d("weblog","loaded >> " + URLDecoder.decode(url));
                    // The end of any page is what advances the queue, whether or not the page
                    // succeeded.
                    tryNextUrl();
                }
                @Override
                public void onReceivedError(WebView view, int errorCode, String description,String failingUrl){
                    tryNextUrl();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // For main-frame requests the default above already forwards to the old
                    // overload, which advances the queue.
                    if (!request.isForMainFrame()) {
                        tryNextUrl();
                    }
                }

                // URLs drain before any queued data, so data waits for as long as URLs keep
                // arriving.
                synchronized void tryNextUrl(){
                    if(!_urlList.isEmpty()){
                        try {
                            _logview.loadUrl(_urlList.remove());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if(!_dataList.isEmpty()) {
                        try {
                            _logview.loadData(_dataList.remove(), "text/html", "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // This is the only place the flag drops, which lets the next take call
                        // start loading directly.
                        _logviewIsLoading = false;
                    }
                }
            });
        }catch (Exception e){
            //ignore
        }
    }
    public void takeLog(String logUrl) {
        if(logUrl == null || logUrl.isEmpty()) return;
        try {
            CLog.d("weblog","take url decoded>> " + URLDecoder.decode(logUrl));
            // URLEncoder-style "+" spaces become %20, so "a+b" becomes "a%20b"; literal plus signs
            // are rewritten too.
            String replaceSpace = logUrl.replace("+", "%20");
            _urlList.addLast(replaceSpace);
            // When idle, both queues are empty, so the URL just added is taken straight off and
            // loaded.
            if (!_logviewIsLoading && !_urlList.isEmpty()) {
                _logviewIsLoading = true;
                _logview.loadUrl(_urlList.remove());
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public void takeLogWithData(String data) {
        try {
            // Null or empty data is ignored before anything is queued or logged.
            if(data == null || data.isEmpty()) return;
            CLog.d("weblog","take data >> " + data);
            _dataList.addLast(data);
            // Same idle start as takeLog: with no load running, the data just queued loads at
            // once.
            if (!_logviewIsLoading && !_dataList.isEmpty()) {
                _logviewIsLoading = true;
                _logview.loadData(_dataList.remove(), "text/html", "UTF-8");
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
