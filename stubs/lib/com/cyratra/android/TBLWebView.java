// Stand-in for the recommendation widget SDK (com.cyratra, not served): the web view the SDK shows
// its widgets in; here only the type its ad plugin configures.
package com.cyratra.android;

import android.content.Context;
import android.webkit.WebView;

public class TBLWebView extends WebView {
    public TBLWebView(Context context) {
        super(context);
    }
}
