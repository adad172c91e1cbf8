/*
 * Times a long-running load shown in an ImageView: startTimer schedules a wait message and later a
 * refresh message, and stopTimer cancels both and hides the view. Both messages are posted to a
 * Handler on the thread that built the manager, with delays read from the progress config at
 * construction. When the refresh message fires, it also runs the caller's stop callback.
 * clickIsLock tells callers whether a timed wait is under way, so they can ignore repeat clicks.
 */
package oncc.packages.common;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.BasicConfig;
import oncc.packages.storage.OnccLanguage;

public class LongWaitManager
{
    private static final int SEC_PLS_WAIT = 0;
    private static final int SEC_PLS_REFRESH = 1;

    /**
     * Set while the two messages are pending; it keeps startTimer from scheduling a second pair.
     */
    private boolean _runnableIsLocked = false;
    private Runnable _stopWhenTooLong;
    /**
     * Set by startTimer and cleared only by stopTimer; the refresh runnable leaves it set.
     */
    private boolean _clickIsLock = false;
    private Runnable _showPlsWait;
    private Runnable _showPlsRefresh;
    private Handler _handler;
    private ImageView _progView;
    private int _durationPlsWait;
    private int _durationPlsRefresh;

    public LongWaitManager(ImageView progressView, Runnable stopWhenTooLong)
    {
        _progView = progressView;
        _progView.getLayoutParams().height = App.getInstance().calcPx(1080.0, 192.0);

        _stopWhenTooLong = stopWhenTooLong;
        // A no-argument Handler binds to the Looper of the constructing thread, so the manager
        // must be built on the thread that owns the view.
        _handler = new Handler();
        _showPlsWait = new Runnable()
        {
            @Override
            public void run()
            {
                if (_progView != null)
                {
                    showMsgImage(SEC_PLS_WAIT);
                }
            }
        };
        _showPlsRefresh = new Runnable()
        {
            @Override
            public void run()
            {
                if (_progView != null)
                {
                    showMsgImage(SEC_PLS_REFRESH);
                    // The stop callback runs before the pending callbacks are removed and the lock
                    // is released, so it sees the manager still locked.
                    if (_stopWhenTooLong != null)
                        _stopWhenTooLong.run();
                    if (_handler != null)
                    {
                        _handler.removeCallbacks(_showPlsWait);
                        _handler.removeCallbacks(_showPlsRefresh);
                    }
                    _runnableIsLocked = false;
                }
            }
        };

        BasicConfig basicConfig = BasicConfigIns.getConfig();

        _durationPlsWait = basicConfig.getNewsConfig().getProgressConfig().getPlsWait();
        // The refresh delay is never shorter than the wait delay, so the refresh message never
        // comes before the wait message.
        _durationPlsRefresh = Math
            .max(_durationPlsWait, basicConfig.getNewsConfig().getProgressConfig().getPlsRefresh());
    }

    public void startTimer()
    {
        hideImage();
        // A call while the timer is already running only hides the image and does not restart the
        // delays.
        if (!_runnableIsLocked)
        {
            _runnableIsLocked = true;
            _clickIsLock = true;
            _handler.postDelayed(_showPlsWait, _durationPlsWait);
            _handler.postDelayed(_showPlsRefresh, _durationPlsRefresh);
        }
    }

    public void stopTimer()
    {
        if (_handler != null)
        {
            _handler.removeCallbacks(_showPlsWait);
            _handler.removeCallbacks(_showPlsRefresh);
        }
        hideImage();

        _clickIsLock = false;
        _runnableIsLocked = false;
    }

    private void showMsgImage(int sec)
    {
        try
        {
            // The view is cleared first, so a sec value other than the two constants leaves the
            // empty image shown.
            _progView.setImageResource(R.drawable.empty);

            // isZhHk selects the wait_ts_ images; other languages get the wait_sc_ ones.
            if (OnccLanguage.isZhHk())
            {
                if (sec == SEC_PLS_WAIT)
                    _progView.setImageResource(R.drawable.wait_ts_5sec);
                if (sec == SEC_PLS_REFRESH)
                    _progView.setImageResource(R.drawable.wait_ts_300sec);
            }
            else
            {
                if (sec == SEC_PLS_WAIT)
                    _progView.setImageResource(R.drawable.wait_sc_5sec);
                if (sec == SEC_PLS_REFRESH)
                    _progView.setImageResource(R.drawable.wait_sc_300sec);
            }
            _progView.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public boolean clickIsLock()
    {
        return this._clickIsLock;
    }

    private void hideImage()
    {
        try
        {
            _progView.setVisibility(View.GONE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
