/*
 * Registers the activity with the shared AppTracker one second after each resume, and unregisters
 * it on pause and destroy, so a screen left within a second is never registered.
 */
package oncc.packages.frontpage;

import android.os.Handler;

import oncc.packages.core.AppTracker;

public class AppTrackerActivity extends CurrentActivityAbs {

    private Handler _handler = new Handler();

    private Runnable _reg = new Runnable() {

        @Override
        public void run() {
            AppTracker.getInstance().registerActivity(AppTrackerActivity.this);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        _handler.postDelayed(_reg, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dropping the pending runnable first keeps it from registering after the unregister
        // below.
        _handler.removeCallbacks(_reg);
        AppTracker.getInstance().unRegisterActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        _handler.removeCallbacks(_reg);
        AppTracker.getInstance().unRegisterActivity(this);
    }
}
