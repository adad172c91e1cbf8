/*
 * Overlay of playback controls (play and center play buttons, full-screen button, seek bar, time
 * labels, loading spinner) that drives a player through CusVideoPlayerInterface and is refreshed
 * by it. The player calls playerProgressChanged with duration and position in milliseconds; that
 * call updates the bar and labels, then reads the player's state to pick icons, the spinner and
 * whether the overlay stays or fades. Taps and seek-bar drags go back to the player, and touches
 * show the overlay, which auto-hides after three seconds while playing. Showing and hiding only
 * animate alpha, so the hidden overlay keeps its place in the layout.
 */
package oncc.packages.custom_view.cus_video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;

public class CusVideoController extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CusVideoControllerInterface {

    private Context _context = null;
    private ImageView _playBtn = null;
    private ImageView _fullScreenBtn = null;
    private SeekBar _seekBar = null;
    private TextView _progressText = null;
    private TextView _maxText = null;
    private ProgressBar _progressBar = null;
    private ImageView _centerPlayBtn = null;

    private ThemeManager _themeManager = null;
    /**
     * Null until setPlayerListener; clicks, drags and state reads are skipped until a player is
     * attached.
     */
    private CusVideoPlayerInterface _playerInf = null;
    /**
     * Cached from the last playerProgressChanged; onClick uses it to choose pause or start, so it
     * can lag the player between updates.
     */
    private boolean _isPlaying = false;
    private boolean _isFullScreen = false;
    /**
     * Tracks the shown state so hide does nothing when already hidden.
     */
    private boolean _isShow = false;
    /**
     * Pending auto-hide task; show cancels any existing one first, so at most one hide is queued
     * at a time.
     */
    private Runnable _showRunnable = null;

    public CusVideoController(Context context) {
        super(context);
        init();
    }

    public CusVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CusVideoController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void onClick(View v) {
        if (_playerInf == null) {
            return;
        }

        int id = v.getId();
        // Both play buttons toggle on the cached playing state, and the full-screen button toggles
        // on the cached full-screen state.
        if (id == R.id.playBtn || id == R.id.centerPlayBtn) {
            if (_isPlaying) {
                _playerInf.pause();
            }
            else {
                _playerInf.start();
            }
        }
        else if (id == R.id.fullScreenBtn) {
            if (_isFullScreen) {
                _playerInf.toNormalScreen();
            }
            else {
                _playerInf.toFullScreen();
            }
        }
    }

    /**
     * Inflates the layout into this view, wires listeners, then applies a default HK theme and
     * shows without auto-hide; setThemeManager needs the views already found here.
     */
    public void init() {
        _context = getContext();
        inflate(_context, R.layout.cus_video_control, this);

        _playBtn = findViewById(R.id.playBtn);
        _fullScreenBtn = findViewById(R.id.fullScreenBtn);
        _seekBar = findViewById(R.id.seekBar);
        _progressText = findViewById(R.id.progressText);
        _maxText = findViewById(R.id.maxText);
        _progressBar = findViewById(R.id.progressBar);
        _centerPlayBtn = findViewById(R.id.centerPlayBtn);

        _playBtn.setOnClickListener(this);
        _fullScreenBtn.setOnClickListener(this);
        _centerPlayBtn.setOnClickListener(this);
        _seekBar.setOnSeekBarChangeListener(this);

        setThemeManager(new ThemeManager(ThemeManager.Theme.HK,false));
        show(false);
    }

    /**
     * Fades the overlay in; with autoHide a new hide task is queued after cancelling the old one,
     * so repeated calls restart the three-second countdown.
     */
    public void show(boolean autoHide) {
        if (_showRunnable != null) {
            removeCallbacks(_showRunnable);
            _showRunnable = null;
        }
        _isShow = true;
        this.animate().alpha(1);

        if (autoHide) {
            if (_showRunnable == null) {
                _showRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                };
            }

            // 3000 ms after showing, hide fades the overlay out.
            postDelayed(_showRunnable, 3000);
        }
    }

    public void hide() {
        if (!_isShow) {
            return;
        }

        _isShow = false;
        this.animate().alpha(0);
    }

    /**
     * When the tile container reports playing, every touch is intercepted so the child buttons get
     * nothing; otherwise the touch shows the overlay, auto-hiding only while playing, and default
     * interception applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        //Event intercept for tile view video container
        boolean itvcIsPlaying = false;
        if(_playerInf != null) {
            itvcIsPlaying = _playerInf.itvcIsPlaying();
        }

        if(!itvcIsPlaying) {

            //show controller when being "clicked"
            show(_isPlaying);
        }
        return itvcIsPlaying || super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setPlayerListener(CusVideoPlayerInterface playerInf) {
        _playerInf = playerInf;
    }

    @Override
    public void onProgressChanged(SeekBar quantitySlider, int progress, boolean fromUser) {
        // Only user drags seek: setProgress in playerProgressChanged also fires this callback with
        // fromUser false, and seeking then would send each update back to the player.
        if (_playerInf != null && fromUser) {
            _playerInf.seekTo(progress);
        }
    }

    @Override
    public void playerProgressChanged(int max, int progress) {
        // Max and progress are milliseconds, so the bar's units match seekTo and formatTime.
        _seekBar.setMax(max);
        _maxText.setText(formatTime(max));
        _seekBar.setProgress(progress);
        _progressText.setText(formatTime(progress));


        if (_playerInf != null) {
            boolean isPlaying = _playerInf.isPlaying();
            boolean isStarted = _playerInf.isStarted();
            boolean isPrepared = _playerInf.isPrepared();
            boolean isFinished = _playerInf.isFinished();
            boolean isFullScreen = _playerInf.isFullScreen();


            // Tile-container playback hides the overlay; a playing video past position 0 leaves it
            // as it is; any other state shows it with auto-hide.
            if (_playerInf.itvcIsPlaying()) {
                hide();
            }
            else if (progress > 0 && isPlaying) {
                //Stay until paused
            }
            else {
                show(true);
            }

            if (isPlaying) {
                _playBtn.setImageResource(_themeManager.get_ent_pause());
                _centerPlayBtn.setVisibility(View.GONE);
                _isPlaying = true;
            }
            else {
                _playBtn.setImageResource(_themeManager.get_ent_play());
                _centerPlayBtn.setVisibility(View.VISIBLE);
                _isPlaying = false;
            }

            // Started but not prepared means loading: the spinner shows and the center button is
            // hidden, overriding the visibility set just above.
            if (isStarted && !isPrepared) {
                _progressBar.setVisibility(View.VISIBLE);
                _centerPlayBtn.setVisibility(GONE);
            }
            else {
                _progressBar.setVisibility(View.GONE);
            }

            // Finished overrides the icon to play and clears _isPlaying, so the next tap calls
            // start.
            if (isFinished) {
                _playBtn.setImageResource(_themeManager.get_ent_play());
                _isPlaying = false;
            }

            // The full-screen icon is only swapped when the player's state differs from the cached
            // one.
            if (isFullScreen != _isFullScreen) {
                if (isFullScreen) {
                    _fullScreenBtn.setImageResource(_themeManager.get_ent_fullscreen_on());
                    _isFullScreen = true;
                }else {
                    _fullScreenBtn.setImageResource(_themeManager.get_ent_fullscreen_off());
                    _isFullScreen = false;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Converts milliseconds to minutes and seconds, both padded to two digits; e.g. 65000 ms gives
     * 01:05 and 6,000,000 ms gives 100:00.
     */
    private String formatTime(int msec) {
        String formatStr = "";
        int s = msec/1000;
        int min = s/60;
        s = s%60;

        if(min/100 > 0){
            formatStr = formatStr+ min;
        }else{
            formatStr = formatStr + (String.format("%02d", min)) ;
        }
        formatStr = formatStr + ":"+ (String.format("%02d", s));
        return  formatStr;
    }

    /**
     * Sets the icons for the current state, then builds a square thumb by scaling the slider
     * bitmap to the seek bar's layout height on both sides, e.g. a height of 40 px gives a 40x40
     * thumb; this needs a positive pixel height and a bitmap drawable.
     */
    public void setThemeManager(ThemeManager themeManager) {
        _themeManager = themeManager;
        _playBtn.setImageResource(themeManager.get_ent_play());
        _fullScreenBtn.setImageResource(_isFullScreen ? _themeManager.get_ent_fullscreen_on() : _themeManager.get_ent_fullscreen_off());
        // Create thumb drawable scaled to the seek bar height

        Bitmap raw = ((BitmapDrawable)
                ContextCompat.getDrawable(_context, _themeManager.get_ent_videoslider())).getBitmap();
        Bitmap scaled = Bitmap.createScaledBitmap(raw, _seekBar.getLayoutParams().height, _seekBar.getLayoutParams().height, true);
        BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(), scaled);

        _seekBar.setThumb(thumbDrawable);
        _seekBar.setProgressDrawable(ContextCompat.getDrawable(_context, _themeManager.get_ent_cus_seekbar()));
    }
}
