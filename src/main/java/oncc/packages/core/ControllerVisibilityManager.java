/*
 * Shows player controls on demand and hides them again after a configured delay, using a Handler
 * to schedule the hide callback.
 */
package oncc.packages.core;

import android.os.Handler;

import oncc.packages.instance.BasicConfigIns;

public class ControllerVisibilityManager {

    //控件的可視時間
    private static final int MS_END = BasicConfigIns.getConfig().getNewsConfig().getMsVideoControlDuration();

    private Handler handler;
    private Runnable rShow;
    private Runnable rHide;

    public ControllerVisibilityManager(Runnable rShow, Runnable rHide) {
        // The no-argument Handler binds to the current thread's Looper, so this manager must be
        // built on a thread that has one.
        this.handler = new Handler();
        this.rShow = rShow;
        this.rHide = rHide;
    }

    public void show() {
        if (this.handler != null && this.rShow != null && this.rHide != null) {
            // Cancelling the pending hide first restarts the timer, so repeated show calls keep
            // the controls up for a full delay each time.
            this.handler.removeCallbacks(this.rHide);
            this.rShow.run();
            this.handler.postDelayed(this.rHide, MS_END);
        }
    }

    public void hide() {
        if (this.handler != null && this.rHide != null) {
            this.handler.removeCallbacks(this.rHide);
            this.rHide.run();
        }
    }
}
