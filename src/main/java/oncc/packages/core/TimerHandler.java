/*
 * Repeats a task on an Android Handler. start runs the task at once, then posts msLater, which
 * calls start again after ms milliseconds, so the cycle continues. stop removes the pending repeat
 * and leaves the timer reusable. cancel also drops the handler, so any later start runs the task
 * only once and does not reschedule.
 */
package oncc.packages.core;

import android.os.Handler;

public class TimerHandler {
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the timer.
     */
    private Handler handler = new Handler();
    private int ms;

    private Runnable runnable;
    private Runnable msLater = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public TimerHandler(Runnable r, int ms) {
        this.runnable = r;
        this.ms = ms;
    }

    public void start() {
        // Clears any pending repeat first, so calling start twice does not leave two cycles
        // running.
        stop();
        if (this.runnable != null) {
            this.runnable.run();
        }
        if (handler != null) {
            handler.postDelayed(msLater, ms);
        }
    }

    public void stop() {
        if (handler != null) {
            if (msLater != null) {
                handler.removeCallbacks(msLater);
            }
        }
    }

    public void cancel() {
        if (handler != null) {
            if (msLater != null) {
                handler.removeCallbacks(msLater);
                msLater = null;
                handler = null;
            }
        }
    }
}
