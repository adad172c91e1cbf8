package oncc.packages.common;

import android.view.View;

public class ViewVisibilityMonitor {

    public interface Listener {
        void onVisibilityChanged(int visibility);
    }

    private boolean isEnable = true;

    private static View watchedView;
    private static ViewVisibilityMonitor instance;
    private static Listener listener;

    private ViewVisibilityMonitor () {}

    public static ViewVisibilityMonitor getInstance(View target) {
        if (instance == null) {
            instance = new ViewVisibilityMonitor();
        }

        if (target != null) {
            ViewVisibilityMonitor.watchedView = target;
        }

        return instance;
    }

    public void setListener(Listener listener) {
        if (instance != null) {
            ViewVisibilityMonitor.listener = listener;
        }
    }

    public void setVisibility(final int visibility) {
        if (watchedView != null && isEnable == true) {

            // set and notify view visibility change
            if (watchedView.getVisibility() != visibility) {
                watchedView.setVisibility(visibility);
            }

            // call listener
            if (listener != null) {
                listener.onVisibilityChanged(visibility);
            }
        }
    }

    public void setEnable(boolean enable) {
        this.isEnable = enable;

        if (watchedView != null && enable == false) {
            // disable -> set view to gone
            watchedView.setVisibility(View.GONE);
        }
    }
}
