/*
 * Singleton countdown that starts at 60 and reports each remaining value, down to 0, to one
 * listener, once per second on a Handler. startCounter is ignored while a countdown is running,
 * and stopCounter cancels the pending tick.
 */
package oncc.packages.drawerfragment_bkn.memberShip.helper;

import android.os.Handler;

public class ResendEmailManager {

    public interface OnCounterUpdateListener {
        void onCounterUpdate(int counter);
    }

    private static ResendEmailManager instance;

    private Handler handler = new Handler();
    private int counter = 60;
    private boolean isCounting = false;
    private boolean isStop = false;
    private OnCounterUpdateListener onCounterUpdateListener;

    public static ResendEmailManager getInstance() {
        if (instance == null) {
            instance = new ResendEmailManager();
        }
        return instance;
    }

    /**
     * removeCallbacks before post keeps at most one tick chain alive.
     */
    public void startCounter() {
        if (!isCounting && handler != null) {
            isStop = false;
            isCounting = true;
            counter = 60;
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    void notifyListener() {
        if (onCounterUpdateListener != null) {
            onCounterUpdateListener.onCounterUpdate(counter);
        }
    }

    public void setOnCounterUpdateListener(OnCounterUpdateListener listener) {
        onCounterUpdateListener = listener;
    }


    /**
     * Tracing the last ticks: with counter 1 it reports 1 and schedules one more run; that run
     * sets isCounting false, reports 0 and schedules nothing, so 61 reports span about 60 seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isStop) {
                isCounting = counter > 0;
                notifyListener();
                if (counter != 0) {
                    counter--;
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    public void stopCounter() {
        // isStop makes a tick that is already dispatched return without reporting.
        isStop = true;
        isCounting = false;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    public boolean isCounting() {
        return isCounting;
    }
}
