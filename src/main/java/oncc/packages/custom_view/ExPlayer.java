/*
 * Wraps an ExoMedia VideoView so that playback follows the user's last explicit choice.
 * startByUser and pauseByUser record that choice in _isStart and _isPause. After that, a start or
 * pause from elsewhere that contradicts the choice is not carried out and is answered by the
 * opposite call 100 ms later. The position is saved on pause and seek, then restored by seeking at
 * each start. After the view is detached and reattached, or after detachedCallback then
 * attachedCallback, restart() and start() are called again.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import oncc.packages.core.App;

@Deprecated
public class ExPlayer extends VideoView{
    private boolean _isStart;
    private boolean _isPause;
    /**
     * Playback position in milliseconds, saved by seekTo and pause and re-applied by start.
     */
    private long _pCurrPos;

    /**
     * Both flags start true, so the first attach and the first attachedCallback each restart
     * playback. Each flag tracks its own detach signal.
     */
    private boolean isDetached = true;
    private boolean isDetachedBy50 = true;

    public ExPlayer(Context context) {
        super(context);
    }

    public ExPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void seekTo(long msec) {
        if(isInEditMode()) return;
        super.seekTo(msec);
        _pCurrPos = msec;
    }

    @Override
    public void start() {
        if(isInEditMode()) return;
        try {
            // This calls the class's own seekTo, so _pCurrPos is reassigned to the same value.
            seekTo(_pCurrPos);
            // Synchronizes on the App instance, which pause also uses, so the flag check and the
            // chosen call happen as one step.
            synchronized (App.getInstance()){
                // If the user paused, undo this start shortly afterwards
                if (!_isStart && _isPause) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            pause();
                        }
                    }, 100);
                } else {
                    super.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if(isInEditMode()) return;
        try {
            _pCurrPos = getCurrentPosition();
            synchronized (App.getInstance()){
                // If the user started playback, undo this pause shortly afterwards
                if (_isStart && !_isPause) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            start();
                        }
                    }, 100);
                } else {
                    super.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startByUser(){
        if(isInEditMode()) return;
        // Repeated calls are ignored once the user state is started. Initially both flags are
        // false, so start() passes straight to super.start.
        if(_isStart) return;
        _isStart = true;
        _isPause = false;
        start();
    }

    public void pauseByUser(){
        if(isInEditMode()) return;
        if(_isPause) return;
        _isStart = false;
        _isPause = true;
        pause();
    }

    @Override
    public void stopPlayback() {
        if(isInEditMode()) return;
        super.stopPlayback();
        // Clearing both flags restores the initial state, in which start and pause are never
        // reversed.
        _isStart = false;
        _isPause = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(isInEditMode()) return;
        setVisibility(View.VISIBLE);
        if(isDetached){
            restart();
            start();
            isDetached = false;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(isInEditMode()) return;
        setVisibility(View.VISIBLE);
        isDetached = true;
    }



    public void attachedCallback(){
        setVisibility(View.VISIBLE);
        if(isDetachedBy50){
            restart();
            start();
            isDetachedBy50 = false;
        }
    }

    public void detachedCallback(){
        setVisibility(View.VISIBLE);
        isDetachedBy50 = true;
    }
}
