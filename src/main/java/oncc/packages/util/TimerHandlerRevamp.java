/*
 * Calls a listener every ms milliseconds on a Handler until stopped. start posts one shared
 * Runnable after the delay, and that Runnable reposts itself after each callback while isStop is
 * false. stop removes pending posts and sets isStop, so a run that has already been dequeued does
 * not reschedule. The flags make a second start or stop a no-op, and the Handler is created on
 * first use with the calling thread's Looper.
 */
package oncc.packages.util;

import android.os.Handler;

public class TimerHandlerRevamp {

    int ms;

    Runnable runnable;

    Handler handler;

    boolean isStop = false;

    boolean isStart = false;

    UpdateListener updateListener;

    public TimerHandlerRevamp(UpdateListener updateListener, int ms) {
        this.updateListener = updateListener;
        this.ms = ms;
    }

    public void start() {
        if (isStart) {
            return;
        }

        isStart = true;
        isStop = false;

        // Removing first ensures only one post of the Runnable is pending.
        getHandler().removeCallbacks(getRunnable());
        getHandler().postDelayed(getRunnable(), ms);
    }

    public void stop() {
        if (isStop) {
            return;
        }

        isStart = false;
        isStop = true;

        getHandler().removeCallbacks(getRunnable());
    }

    Runnable getRunnable() {
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    // If the listener throws, the repost is skipped and the exception swallowed,
                    // so repetition ends until stop and start are called again.
                    try {
                        if (!isStop) {
                            notifyListener();

                            // Rescheduled after the callback, so each interval is ms plus the
                            // callback's own running time.
                            getHandler().postDelayed(this, ms);
                        }
                    } catch (Exception e) {
                    }
                }
            };
        }

        return runnable;
    }

    Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }

        return handler;
    }

    void notifyListener() {
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }

    public interface UpdateListener {
        void onUpdate();
    }
}
