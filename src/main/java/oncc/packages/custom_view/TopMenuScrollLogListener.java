/*
 * Writes a debug log entry on each scroll notification. The TopMenu it is given is stored but
 * never read.
 */
package oncc.packages.custom_view;

import android.view.ViewTreeObserver;

import oncc.packages.log.CLog;

class TopMenuScrollLogListener implements ViewTreeObserver.OnScrollChangedListener {
    final TopMenu topMenu;

    TopMenuScrollLogListener(TopMenu topMenu) {
        this.topMenu = topMenu;
    }

    @Override
    public void onScrollChanged() {
        CLog.d("TopMenu", "onScroll webview");
    }
}
