/*
 * Static helpers that configure WebView settings, strip or extract markup from HTML strings, and
 * supply base WebView clients. The string helpers turn null content into an empty string;
 * getOnTrackingTag reaches that result by catching the exception that null content causes.
 */
package oncc.packages.common;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

public class WebViewHelper {
    private static String TAG = "WebViewHelper";

    /**
     * A null WebView is ignored. The cache is turned off so each load goes to the network, and
     * text zoom is pinned at 100 percent.
     */
    public static void setWebViewSetting(WebView webView){
        if(webView != null){
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setGeolocationEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setTextZoom(100);
        }
    }

    public static String removeBeaconLogUrl(final String content){
        CLog.d(TAG, "removeBeaconLogUrl");

        if (content == null) {
            return "";
        }
        // Removes each div whose opening tag contains id='beacon_ (single quotes only), up to the
        // first following </div>. Without DOTALL the match cannot cross a line break, so a div
        // whose content spans lines stays in place.
        return content.replaceAll("<div[^>]*id='beacon_[^>]*>.*?</div>","");
    }

    public static String replaceStockCode(final String content, final String stockCode){
        if(content == null){
            return "";
        }

        // The placeholder is quoted so it matches literally, and (?i) makes it case insensitive,
        // so #QUOTESEARCHAD# is replaced too.
        String patternStr = "(?i)"+Pattern.quote("#quoteSearchAd#");
        return content.replaceAll(patternStr,stockCode);
    }

    public static String getOnTrackingTag(final String content) {
        try{
            CLog.d(TAG, "getOnTrackingTag: " + content);
            // The greedy group with DOTALL spans from the first opening tag to the last closing
            // tag, across lines; with two tag pairs, the captured text includes the inner closing
            // and opening tags.
            Pattern pattern = Pattern.compile("<onTrackingTag>(.*)</onTrackingTag>", Pattern.DOTALL);
            final Matcher matcher = pattern.matcher(content);

            if (matcher.find()) {
                final String tagContent = matcher.group(1);
                CLog.d(TAG, "getOnTrackingTag: find");
                return tagContent;
            } else {
                CLog.d(TAG, "getOnTrackingTag: not find");
                return "";
            }
        }catch(Exception e){
            return "";
        }
    }

    public static String removeOnTrackingTag(final String content){
        CLog.d(TAG, "removeOnTrackingTag");

        if (content == null) {
            return "";
        }else{
            try{
                // Uses the same greedy pattern, so everything from the first opening tag to the
                // last closing tag is removed, including any text between two tag pairs.
                Pattern pattern = Pattern.compile("<onTrackingTag>(.*)</onTrackingTag>", Pattern.DOTALL);
                final Matcher matcher = pattern.matcher(content);
                return matcher.replaceAll("");
            }catch(Exception e){
                return "";
            }
        }
    }

    public static class CusWebChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Answers every geolocation prompt with no permission and does not retain the choice,
            // so a page that asks again is refused again.
            callback.invoke(origin, false, false);
        }

    }

    public static class CusWebViewClient extends WebViewClient {

        /**
         * Both overloads are final and pass the URL, after AppUtils.formatOverrideWebViewUrl, to
         * handleUrlRedirect, so subclasses customise only that method.
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
            return handleUrlRedirect(view, AppUtils.formatOverrideWebViewUrl(requestUrl));
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String requestUrl = request.getUrl().toString();
            return handleUrlRedirect(view, AppUtils.formatOverrideWebViewUrl(requestUrl));
        }

        /**
         * Returns false by default, which lets the WebView load the URL itself; a subclass returns
         * true to take over the navigation.
         */
        public boolean handleUrlRedirect(WebView view, String url) {
            return false;
        }
    }


}
