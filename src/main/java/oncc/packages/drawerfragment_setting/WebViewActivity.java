/*
 * Full-screen activity that loads the URL from the "Url" intent extra into a CusWebView below the
 * app's custom toolbar. The back button closes the activity and the push-title button opens the
 * push list on the front page. All other toolbar buttons do nothing here. The SwipeRefreshLayout
 * is kept only as a loading indicator: the page-load callbacks switch its spinner on and off, and
 * its pull gesture is disabled. Links are passed to App's normal redirect handling.
 */
package oncc.packages.drawerfragment_setting;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import oncc.packages.R;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.frontpage.AppTrackerActivity;

public class WebViewActivity extends AppTrackerActivity implements CusToolbar.OnButtonClickListener {
    protected CusToolbar _toolbar;

    @Override
    public void backClick() {
        finish();
    }

    @Override
    public void pushTitleClick() {
        // Opens the push list pager at its first entry ("::0") on the front page.
        App.getInstance().toFrontPage(WebViewActivity.this,"push_list", "PushListPagerFragment::0");
    }

    /**
     * This screen has none of these actions, so each remaining toolbar callback is left empty.
     */
    @Override
    public void oneppClick() {
    }

    @Override
    public void homeClick() {
    }

    @Override
    public void reportClick() {
    }

    @Override
    public void nightClick() {
    }

    @Override
    public void settingClick() {
    }

    @Override
    public void ontvClick() {
    }

    @Override
    public void menuClick() {
    }

    @Override
    public void m18Click() {
    }

    private SwipeRefreshLayout _swLayout;
    private CusWebView _webView;
    private boolean enableDbRestore;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Defaults to false when the extra is absent. It is passed straight to the toolbar.
        enableDbRestore = this.getIntent().getBooleanExtra("enableDbRestore", false);
        _toolbar = (CusToolbar) findViewById(R.id.custoolbar);
        _toolbar.setEnableDbRestore(enableDbRestore);
        errorText = (TextView)findViewById(R.id.errorText);
        if(_toolbar != null) {
            _toolbar.setOnButtonClickListener(this);
        }

        // Puts the toolbar into its "webview" mode.
        _toolbar.select("webview",true);

        String url = this.getIntent().getStringExtra("Url");
        _swLayout = (SwipeRefreshLayout) findViewById(R.id.swLayout);
        _webView = (CusWebView) findViewById(R.id.webview);
        // With nested scrolling and the refresh gesture off, the web page scrolls on its own and
        // pulling down does not reload. The spinner is driven only by the client callbacks below.
        _webView.setNestedScrollingEnabled(false);
        _swLayout.setEnabled(false);

        WebViewHelper.setWebViewSetting(_webView);
        _webView.setWebChromeClient(new WebViewHelper.CusWebChromeClient(){});
        _webView.setWebViewClient(new WebViewHelper.CusWebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start, including redirects, shows the spinner again and hides any
                // earlier error text.
                if(_swLayout != null) {
                    _swLayout.setRefreshing(true);
                }
                errorText.setVisibility(View.GONE);

            }
            // Two overloads are kept: this one for API 23 and newer, and the deprecated one below
            // for older devices. Both defer to the helper's client.
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }
            @Override
            public void onPageFinished(WebView view, String url)
            {
                _swLayout.setRefreshing(false);
            }

            @Override
            public boolean handleUrlRedirect(WebView webView, String url) {
                App app = App.getInstance();
                return app.handleNormalUrlRedirect(WebViewActivity.this, url, true);
            }

        });
        _webView.loadUrl(url);
    }
}
