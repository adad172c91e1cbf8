// Stand-in for the recommendation widget SDK (com.taboola, not served): the web view the SDK shows
// its widgets in; here only the type its ad plugin configures.
package com.taboola.android;

import android.content.Context;
import android.webkit.WebView;

public class TBLWebView extends WebView {
    public TBLWebView(Context context) {
        super(context);
    }
}
