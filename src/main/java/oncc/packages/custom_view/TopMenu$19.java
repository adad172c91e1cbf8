package oncc.packages.custom_view;

import android.view.ViewTreeObserver;

import oncc.packages.log.CLog;

/**
 * Only logs each scroll change under the TopMenu tag.
 */
class TopMenu$19 implements ViewTreeObserver.OnScrollChangedListener {
    final TopMenu this$0;

    TopMenu$19(TopMenu this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onScrollChanged() {
        CLog.d("TopMenu", "onScroll webview");
    }
}
