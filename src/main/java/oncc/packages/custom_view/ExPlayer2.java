/*
 * Wraps CusPlayerView so that a start or pause the user asked for wins over later automatic calls.
 * It keeps the playback position across pause and start. If the user paused, a later start is
 * undone 100 ms after it, and the same holds the other way round. Two attach flags, one set by
 * window attach and one by the external callbacks, each restart playback on the next attach. Every
 * method guarded by isInEditMode returns early in the layout editor.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import oncc.packages.core.App;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.log.CLog;

public class ExPlayer2 extends CusPlayerView {

    private static final String TAG = "ExPlayer2";

    /**
     * Stored by seekTo and pause, and sought back to at each start, so playback resumes where it
     * stopped.
     */
    private long
            _pCurrPos;
    /**
     * Set only by startByUser, pauseByUser and stopPlayback; while both are false, start and pause
     * pass straight to the parent.
     */
    private boolean
            _isPause,
            _isStart;
    /**
     * Starts true so that the first attach to a window restarts and starts playback.
     */
    public boolean
            isDetached = true;
    private boolean
            isDetachedBy50 = true;

    public ExPlayer2(Context context) {
        super(context);
    }

    public ExPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExPlayer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void seekTo(long msec) {
        if (isInEditMode()) return;

        super.seekTo(msec);
        _pCurrPos = msec;
    }

    @Override
    public void start() {
        CLog.d("video-ad-debug", "ExPlayer2 start()");
        if (isInEditMode()) return;

        try {
            // Seeks before starting so that playback resumes at the saved position.
            seekTo(_pCurrPos);
            // The lock is the App instance, so it is shared with any other code that synchronizes
            // on it.
            synchronized (App.getInstance()) {
                // paused by the user: undo the start shortly after
                if (!_isStart && _isPause) {
                    // The delayed pause finds _isStart false and _isPause true, so it goes
                    // straight to super.pause and does not bounce back.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pause();
                        }
                    }, 100);
                }
                else super.start();
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
            CLog.d("video-ad-debug", "ExPlayer2 start() throw exception >> " + exc.getMessage());
        }
    }

    @Override
    public void pause() {
        if (isInEditMode()) return;

        try {
            // Reads the position before pausing so the next start can seek back to it.
            _pCurrPos = getCurrentPosition();
            synchronized (App.getInstance()) {
                // started by the user: undo the pause shortly after
                if (_isStart && !_isPause) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            start();
                        }
                    }, 100);
                }
                else super.pause();
            }
        }
        catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    public void startByUser() {
        if (isInEditMode()) return;

        // A second call while already started does nothing, whereas pauseByUser has no such guard.
        if (!_isStart) {
            _isStart = true;
            _isPause = false;
            start();
        }
    }

    public void pauseByUser() {
        if (isInEditMode()) return;

        _isStart = false;
        _isPause = true;
        pause();
    }

    public void stopPlayback() {
        if (isInEditMode()) return;

        // Clears both flags after stopping, so later start and pause calls are no longer
        // overridden.
        if (getPlayer() != null) getPlayer().stop();
        _isStart = false;
        _isPause = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) return;

        setVisibility(VISIBLE);
        // Restarts only on the first attach after a detach; onResume runs on every attach.
        if (isDetached) {
            restart();
            start();
            isDetached = false;
        }
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) return;

        setVisibility(VISIBLE);
        // Marks the view detached so the next window attach restarts playback.
        isDetached = true;
        onPause();
    }

    /**
     * Called by outside code; it follows the same pattern as onAttachedToWindow but uses its own
     * flag, isDetachedBy50.
     */
    public void attachedCallback() {
        setVisibility(VISIBLE);
        if (isDetachedBy50) {
            restart();
            start();
            isDetachedBy50 = false;
        }
        onResume();
    }

    public void detachedCallback() {
        setVisibility(VISIBLE);
        // Only sets the flag; it does not pause or call onPause, unlike onDetachedFromWindow.
        isDetachedBy50 = true;
    }

    public void release() {
        releasePlayer();
    }

    @Override
    protected boolean isSurfaceZOrderMediaOverlay() {
        return false;
    }

}
