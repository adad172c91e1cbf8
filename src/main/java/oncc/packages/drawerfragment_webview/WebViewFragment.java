/*
 * Shows one web page in a WebView, with its URL taken from the "action" argument and its behaviour
 * set by the "sectionId", "enableScrollBehavior" and "enableInAppVideo" arguments. The pull
 * gesture of the SwipeRefreshLayout is off, and its spinner only marks the time between page start
 * and page finish. Each resume logs an analytics screen view and reloads the section's bottom
 * banner, and the WebView is destroyed along with the fragment's view.
 */
package oncc.packages.drawerfragment_webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import oncc.packages.R;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.CusWebView;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.google_analytics.GaHandler;

public class WebViewFragment extends Fragment {

    private String _url;
    private CusWebView _webview;
    private SwipeRefreshLayout _swLayout;
    private String _sectionId;
    protected BannerController mBannerController;

    private TextView errorText;

    @Override
    public void onResume() {
        super.onResume();
        // _sectionId is read on every resume, before loadBottomBanner compares it.
        _sectionId = getArguments().getString("sectionId");
        GaHandler.gaLogWithScreenName(
                getActivity(),
                GaHandler.getWebViewGaScreenName(_sectionId),
                GaHandler.getWebViewUrchinTag(_sectionId)+"/main",
                GaHandler.getWebViewUrchinContent(_sectionId)+"_主頁",
                "主頁",
                "Finish loading",
                null,
                null);
        loadBottomBanner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).set_WebViewbottomBorder();
        // The URL is the piece after the first "::", so "web::page" gives "page". Any further "::"
        // piece is dropped, and an action without "::" throws here.
        _url = getArguments().getString("action").split("::")[1];
        _swLayout = view.findViewById(R.id.swLayout);
        _webview = view.findViewById(R.id.webview);

        errorText = view.findViewById(R.id.errorText);

        // The user cannot pull to refresh, but setRefreshing still shows the spinner while a page
        // loads.
        _swLayout.setEnabled(false);
        WebViewHelper.setWebViewSetting(_webview);
        // Nested scrolling stays on unless the caller passes false.
        _webview.setNestedScrollingEnabled(getArguments().getBoolean("enableScrollBehavior", true));

        _webview.setWebChromeClient(new WebViewHelper.CusWebChromeClient());
        WebViewClient webViewClient = new WebViewHelper.CusWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (_swLayout != null) {
                    _swLayout.setRefreshing(true);
                }
                errorText.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner and, unless enableInAppVideo is false, injects the app's local
                // player script into the loaded page.
                _swLayout.setRefreshing(false);
                if (getArguments().getBoolean("enableInAppVideo", true))
                    App.getInstance().loadLocalPlayerJs(view);
            }

            @Override
            public boolean handleUrlRedirect(WebView view, String url) {
                // The app-wide redirect logic decides what happens to a link.
                return App.getInstance().handleNormalUrlRedirect(getActivity(), url, false);
            }
        };
        _webview.setWebViewClient(webViewClient);
        _webview.loadUrl(_url);
    }

    public void loadBottomBanner() {
        // The controller is created once, bound to the activity's banner layer, and later calls
        // clear its web view and reuse it. Only the onbaby, starhall and wacky sections then start
        // a banner load, each with its own id, so other sections load no banner.
        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, "otherswebview");
        } else
            mBannerController.cleanWebViewWithoutDestroy();
        //--------------Banner---------
        if (_sectionId.equalsIgnoreCase("onbaby"))
            mBannerController.startLoadOpx("list", "1835", "");

        if (_sectionId.equalsIgnoreCase("starhall"))
            mBannerController.startLoadOpx("list", "1834", "");

        if (_sectionId.equalsIgnoreCase("wacky"))
            mBannerController.startLoadOpx("list", "1837", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _webview.destroy();
    }


}
