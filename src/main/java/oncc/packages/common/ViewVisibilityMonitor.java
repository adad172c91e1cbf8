/*
 * A process-wide singleton that applies visibility changes to one watched view and reports them to
 * one listener, unless it is disabled. Both the view and the listener sit in static weak
 * references. Each getInstance call with a non-null target replaces the watched view for every
 * caller. Once either object is garbage-collected, its part silently stops working.
 */
package oncc.packages.common;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewVisibilityMonitor {

    public interface Listener {
        void onVisibilityChanged(int visibility);
    }

    private boolean isEnable = true;

    private static WeakReference<View> watchedView;
    private static ViewVisibilityMonitor instance;
    private static WeakReference<Listener> listener;

    private ViewVisibilityMonitor () {}

    /**
     * A null target keeps the previously watched view, so callers can fetch the instance without
     * changing it.
     */
    public static ViewVisibilityMonitor getInstance(View target) {
        if (instance == null) {
            instance = new ViewVisibilityMonitor();
        }

        if (target != null) {
            ViewVisibilityMonitor.watchedView = new WeakReference<>(target);
        }

        return instance;
    }

    public void setListener(Listener listener) {
        if (instance != null) {
            ViewVisibilityMonitor.listener = new WeakReference<>(listener);
        }
    }

    /**
     * While enabled, the listener is called on every call that finds a view, even when the view
     * already had that visibility. Nothing happens while disabled or after the view is gone.
     */
    public void setVisibility(final int visibility) {
        final View watchedView = ViewVisibilityMonitor.watchedView != null ? ViewVisibilityMonitor.watchedView.get() : null;
        final Listener listener = ViewVisibilityMonitor.listener != null ? ViewVisibilityMonitor.listener.get() : null;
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

    /**
     * Disabling hides the view at once; re-enabling does not restore it, so a later setVisibility
     * call is needed.
     */
    public void setEnable(boolean enable) {
        this.isEnable = enable;

        final View watchedView = ViewVisibilityMonitor.watchedView != null ? ViewVisibilityMonitor.watchedView.get() : null;
        if (watchedView != null && enable == false) {
            // disable -> set view to gone
            watchedView.setVisibility(View.GONE);
        }
    }
}
