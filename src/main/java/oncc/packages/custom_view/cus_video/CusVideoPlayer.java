/*
 * A FrameLayout that shows a video with a thumbnail, a share button and a Cantonese/Mandarin
 * toggle, and can play an ad clip before the main content. setVideoItem resets the state. The
 * first start() call only marks the video as started and then either hands the player to the ad
 * controller or goes straight to adIsFinished. adIsFinished stops playback and calls start()
 * again, which now plays the main content and, if no custom control is set, installs a default
 * media controller. A loop that re-posts itself every 100 ms pushes progress to the attached
 * controllers and switches the overlays on or off. onPause and onResume save and restore the
 * position across lifecycle pauses.
 */
package oncc.packages.custom_view.cus_video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import oncc.packages.R;
import oncc.packages.common.ItvcCounter;
import oncc.packages.core.App;
import oncc.packages.core.DownLoadSuffixText;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NicamStatus;
import oncc.packages.custom_view.NicamSettingController;
import oncc.packages.custom_view.OnccMediaController;
import oncc.packages.custom_view.TextureVideoView;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.custom_view.cus_video.custom_nicam.NicamControllerListener;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.storage.OnccLanguage;

public class CusVideoPlayer extends FrameLayout implements CusVideoPlayerInterface {
    private Context _context = null;

    private TextureVideoView _videoView = null;
    private ImageView _videoThumbnailImage = null;
    private ImageView _leftShareBtn = null;

    private View leftNicamContainer = null;

    private VideoItem _vItem = null;


    private String _videoThumbnailPath = "";
    private String _sectionCode = "";

    private Runnable _trackingRunnable = null;

    private boolean _isFullScreen = false;
    /**
     * Set on the first start() call, before any ad runs, so true here does not mean the main
     * content is playing.
     */
    private boolean _videoIsStarted = false; //只有是否已播放過
    private boolean _videoIsPrepared = false;
    private boolean _videoIsFinished = false; //判斷影片是否播放完成
    /**
     * True from loadAdVideo until adIsFinished; the completion listener uses it to tell an ad
     * ending from the main content ending.
     */
    private boolean _itvcIsPlaying = false;

    private boolean _lifeCyclePaused = false;
    /**
     * Playback position in milliseconds, saved by onPause and sought back to by onResume.
     */
    private int _pausedProgress = 0;

    /**
     * Starts true, so onResume does not begin playback before start() has been called; start()
     * clears it, while pause() and setVideoItem set it.
     */
    private boolean _userPaused = true;


    private CusVideoControllerInterface _controlInf = null;
    private ItvcControllerInterface _itvcInf = null;

    private CusCallback _onPreparedCallback = null;
    private CusCallback _onCompletionCallback = null;
    private CusCallback _onStartedCallback = null;

    private FullScreenCallback _fullScreenCallback;

    private boolean _allowShareVisible = true;
    private boolean _allowNicamVisible = true;

    private boolean _allowItvc = true;
    /**
     * When true, the ad loads only if ItvcCounter.shouldLoad() allows it; it only matters when
     * _allowItvc is true.
     */
    private boolean _allowItvcCounter = false;

    private NicamControllerListener _ncListener = null;

    public interface CusCallback {
        public void call();
    }

    public CusVideoPlayer(Context context) {
        super(context);

        init();
    }

    public CusVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CusVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public CusVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    public void setSectionCode(String sectionCode)
    {
        this._sectionCode = sectionCode;
    }

    /**
     * Every constructor calls this; it inflates the layout, wires the listeners and starts the
     * progress loop, even before any video item is set.
     */
    public void init() {
        _context = getContext();

        inflate(_context, R.layout.cus_video_player, this);

        _videoThumbnailImage = findViewById(R.id.videoThumbnail);
        _leftShareBtn = findViewById(R.id.leftShareBtn);
        _videoView = findViewById(R.id.videoView);
        _itvcInf = (ItvcController)findViewById(R.id.itvcController);
        leftNicamContainer = findViewById(R.id.leftNicamContainer);

        if(leftNicamContainer != null) {
            ToggleImageView zhBtn = leftNicamContainer.findViewById(R.id.zhBtn);
            ToggleImageView cnBtn = leftNicamContainer.findViewById(R.id.cnBtn);

            // 進行默認唐話/普通話按鈕切換設置
            zhBtn.setImageResource(OnccLanguage.isZhHk() ?R.drawable.bt_left_cantonese_on:R.drawable.bt_left_cantonese_on_sc,
                    OnccLanguage.isZhHk() ?R.drawable.bt_left_cantonese_off:R.drawable.bt_left_cantonese_off_sc
            );
            cnBtn.setImageResource(OnccLanguage.isZhHk() ?R.drawable.bt_left_mardarin_on:R.drawable.bt_left_mardarin_on_sc,
                    OnccLanguage.isZhHk() ?R.drawable.bt_left_mardarin_off:R.drawable.bt_left_mardarin_off_sc
            );
            // Switching language restarts playback, so start() reads getRealVideoPath again with
            // the new language; _videoIsStarted stays true, so no ad is replayed.
            new NicamSettingController(zhBtn, cnBtn, new NicamSettingController.OnClickListener() {
                @Override
                public void onClick(boolean isHk) {
                    stop();
                    start();

                    if(_ncListener != null)
                    {
                        if(isHk)
                        {
                            _ncListener.HKControllerClick();
                        }
                        else
                        {
                            _ncListener.CNControllerClick();
                        }
                    }
                }
            });
        }

        // Sets the finished flag for both cases; an ad ending goes to adIsFinished(true), which
        // reports completion to the ad controller and starts the main content.
        _videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

             _videoIsFinished = true;
                if(_itvcIsPlaying) //廣告播放完成;
                {
                    adIsFinished(true);
                }
                else {
                    if (_onCompletionCallback != null) {
                        _onCompletionCallback.call();
                    }
                }
            }
        });

        _videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                _videoIsPrepared = true;

                if (_onPreparedCallback != null) {
                    _onPreparedCallback.call();
                }
            }
        });

        //分享按鍵點擊事件
        _leftShareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

        startProgressChecking();
    }




    /**
     * Runs every 100 ms by re-posting itself, sending duration and position to both controllers
     * and refreshing which overlays are shown.
     */
    public void startProgressChecking() {
        if (_controlInf != null) {
            _controlInf.playerProgressChanged(_videoView.getDuration(), _videoView.getCurrentPosition());
        }

        if(_itvcInf != null)
        {
            _itvcInf.playerProgressChanged(_videoView.getDuration(), _videoView.getCurrentPosition());
        }

       // The thumbnail covers the view until the first start() call.
       if(_videoIsStarted)
           _videoThumbnailImage.setVisibility(GONE);
       else
           _videoThumbnailImage.setVisibility(VISIBLE);

       // While an ad plays, the share and language buttons are hidden; afterwards they are only
       // shown again if allowed.
       if(_itvcIsPlaying)
       {
           _leftShareBtn.setVisibility(GONE);
           leftNicamContainer.setVisibility(GONE);
       }
       else
       {
           if(_allowShareVisible)
                _leftShareBtn.setVisibility(VISIBLE);

           // The language toggle appears only when the item has a non-empty Mandarin path.
           if(_allowNicamVisible && _vItem != null && _vItem.getVideoPath_cn() != null && !_vItem.getVideoPath_cn().isEmpty())
               leftNicamContainer.setVisibility(VISIBLE);
       }

        // The runnable is built once and reused so that stopProgressChecking can remove the same
        // instance from the queue.
        if(_trackingRunnable == null) {
            _trackingRunnable = new Runnable() {
                @Override
                public void run() {
                    startProgressChecking();
                }
            };
        }
        postDelayed(_trackingRunnable, 100);
    }
    /**
     * Removes the pending post and drops the runnable, so a later startProgressChecking builds a
     * new one.
     */
    public void stopProgressChecking() {
        removeCallbacks(_trackingRunnable);

        if(_trackingRunnable != null)
            _trackingRunnable = null;
    }

    /**
     * Only views that implement CusVideoControllerInterface are accepted, and other views are
     * ignored. The built-in MediaController is removed, and once _controlInf is set, adIsFinished
     * no longer installs OnccMediaController.
     */
    public void setCusVideoControl(View v) {
        if (v instanceof CusVideoControllerInterface) {
            _videoView.setMediaController(null);

            _controlInf = (CusVideoControllerInterface)v;

            FrameLayout controlContainer = findViewById(R.id.controlContainer);
            controlContainer.removeAllViews();
            controlContainer.addView(v);

            _controlInf.setPlayerListener(this);
        }
    }

    /**
     * With _controlInf cleared, the next adIsFinished installs the default OnccMediaController.
     */
    public void setDefaultVideoControl() {
        _controlInf = null;

        FrameLayout controlContainer = findViewById(R.id.controlContainer);
        controlContainer.removeAllViews();
    }

    public VideoItem getVideoItem() {
        return _vItem;
    }

    /**
     * Stops the current clip and resets every playback flag, so the next start() treats the item
     * as new and may show an ad again.
     */
    public void setVideoItem(VideoItem vItem) {
        stop();

        _videoIsStarted = false;
        _videoIsPrepared = false;
        _videoIsFinished = false;
        _itvcIsPlaying = false;
        _lifeCyclePaused = false;
        _userPaused = true;

        this._vItem = vItem;
    }

    /**
     * Example: with path A and Mandarin path B, if NicamStatus is not Cantonese the result is B;
     * if B is null or empty the result is A; with no item it is "".
     */
    public String getRealVideoPath()
    {
        String videoPath = "";

        if(_vItem != null)
        {
            videoPath = _vItem.getVideoPath();

            if( _vItem.getVideoPath_cn() != null && !_vItem.getVideoPath_cn().isEmpty()) // 有普通話網址 判斷是否為國語
            {
                if( ! NicamStatus.isCantonese())  // 現在播放普通話
                    videoPath = _vItem.getVideoPath_cn();
            }
        }

        return videoPath;
    }


    /**
     * Follows the same rule as getRealVideoPath: true only when a Mandarin path exists and
     * Cantonese is not selected.
     */
    public boolean currentVideoIsPth()
    {
        if(_vItem != null)
        {
            if( _vItem.getVideoPath_cn() != null && !_vItem.getVideoPath_cn().isEmpty()) // 有普通話網址 判斷是否為國語
            {
                return !NicamStatus.isCantonese();// 現在播放普通話
            }
        }

        return false;
    }

    /**
     * Does nothing when isMidFrag is false or the resolved path is empty. Worked case: _allowItvc
     * true, counter off and an ad controller present gives loadItvc(this); every other branch
     * calls adIsFinished(false), which calls start() again and reaches the main-content branch.
     */
    @Override
    public void start() {
        if(isMidFrag) {
            // 播放時才判斷是否顯示國語、廣東話轉換按鈕
            set_allowNicamVisible(_allowNicamVisible);

            if(!getRealVideoPath().isEmpty()) {
                // The source is set only when not already in a playback state, so resuming after
                // pause() keeps the current position; the prepared flag is reset because a new
                // source must be prepared again.
                if (!_videoView.isInPlaybackState()) {
                    _videoView.setVideoPath(App.getInstance().formatUrl(getRealVideoPath()));
                    _videoIsPrepared = false;
                }

                _userPaused = false;

                if (!_videoIsStarted) {  //廣告顯示
                    _videoIsStarted = true;

                    //是否啟用 itvc 功能
                    if (_allowItvc) {
                        if (_itvcInf != null) {
                            if (_allowItvcCounter) {  //廣告計數功能
                                if (ItvcCounter.shouldLoad())
                                    _itvcInf.loadItvc(this);
                                else
                                    adIsFinished(false);
                            } else
                                _itvcInf.loadItvc(this);
                        } else
                            adIsFinished(false);
                    } else
                        adIsFinished(false);

                } else {
                    // Replaying after completion clears the finished flag.
                    _videoIsFinished = false;

                    //主內容開始
                    if (isMidFrag) {
                        _videoView.start();
                    } else {
                        _videoView.pause();
                    }

                    if (_onStartedCallback != null)
                        _onStartedCallback.call();
                }

                //紀錄目前撥放狀態
                CurrentVideoIns.getInstance().setPlaying(true);;
            }
        }
    }

    /**
     * Marks the pause as the user's choice, so onResume will not restart playback.
     */
    @Override
    public void pause() {
        _userPaused = true;
        _videoView.pause();
    }

    /**
     * Acts only after onPause; it seeks back to the saved position and resumes only if the user
     * had not paused.
     */
    @Override
    public void onResume() {
        if (_lifeCyclePaused) {
            _lifeCyclePaused = false;

            if (!_userPaused) {
                _videoView.seekTo(_pausedProgress);

                if(isMidFrag)
                    _videoView.start();
                else
                    _videoView.pause();
            }
        }
    }

    @Override
    public void onPause() {
        _lifeCyclePaused = true;
        _pausedProgress = _videoView.getCurrentPosition();
        _videoView.pause();
    }

    /**
     * Stops playback and the ad timer but leaves the flags alone; setVideoItem is what resets
     * them.
     */
    @Override
    public void stop() {
            _videoView.stopPlayback();

        if (_itvcInf != null) {
            _itvcInf.stopTimer();
        }

    }

    @Override
    public void share() {
        // Sharing needs an item; the section code comes from setSectionCode and defaults to "".
        if (_vItem == null)
            return;
        new DownLoadSuffixText(_context, _vItem.getTitle(), _vItem.getShareLink(),
                _sectionCode).ShareSuffixInit();
    }

    @Override
    public void toFullScreen() {
        // Only records the flag and forwards the call; any layout change is the callback's job.
        _isFullScreen = true;

        if (_fullScreenCallback != null)
            _fullScreenCallback.toFullScreen();
    }

    @Override
    public void toNormalScreen() {
        _isFullScreen = false;

        if (_fullScreenCallback != null)
            _fullScreenCallback.toNormalScreen();
    }

    @Override
    public boolean isPlaying() {
        return _videoView.isPlaying();
    }


    @Override
    public boolean isStarted() {
        return _videoIsStarted;
    }

    @Override
    public boolean isPrepared() {
        return _videoIsPrepared;
    }

    @Override
    public boolean isFinished() {
        return _videoIsFinished;
    }

    @Override
    public boolean isFullScreen() {
        return _isFullScreen;
    }

    /**
     * Loads the source first when the player is not in a playback state; does nothing when the
     * path is empty.
     */
    @Override
    public void seekTo(int progress) {
        if(!getRealVideoPath().isEmpty()) {
            if (!_videoView.isInPlaybackState()) {
                _videoView.setVideoPath(App.getInstance().formatUrl(getRealVideoPath()) );
            }

            _videoView.seekTo(progress);
        }
    }

    @Override
    public long getCurrentPosition() {
        return _videoView.getCurrentPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Stopping the progress loop here keeps the re-posting runnable from running after the
        // view is detached.
        stop();
        stopProgressChecking();
    }

    public void setVideoThumbnailPath(String thumbnailPath) {
        _videoThumbnailPath = thumbnailPath;

        if (_videoThumbnailPath != null && !_videoThumbnailPath.isEmpty()) {
            _videoThumbnailImage.setVisibility(VISIBLE);

            // Loading is posted to the view's message queue and scaled to a 16:9 ratio aligned to
            // the left.
            post(new Runnable() {
                @Override
                public void run() {
                    GlideLoader.loadImageStaticByRatio(_context,_videoThumbnailPath, _videoThumbnailImage, R.drawable.empty,16 , 9, GlideLoader.ImagePosition.LEFT);
                }
            });
        } else
            _videoThumbnailImage.setVisibility(GONE);
    }

    //廣告播放
    @Override
    public void loadAdVideo(ItvcCombine _aItem) {
        // Enters the ad state before the clip loads; the completion listener relies on
        // _itvcIsPlaying to route the clip's end to adIsFinished.
        _videoIsFinished = false;
        _itvcIsPlaying = true;

        if (_itvcInf != null) {
            _itvcInf.itvcIsStart();
        }

        // Without a custom control, the media controller is removed so the ad cannot be scrubbed.
        if (_controlInf == null) {
            _videoView.setMediaController(null);
        }

        // Only paths containing ".mp4" are played; any other ad path is skipped through
        // adIsFinished(false).
        if(_aItem.getVideoPath().contains(".mp4")) {

            _videoView.setVideoPath(App.getInstance().formatUrl(_aItem.getVideoPath()));
            if(isMidFrag)
                _videoView.start();
            else
                _videoView.pause();
        }
        else
        {
            adIsFinished(false);
        }
    }

    @Override
    public void adIsFinished(boolean isPlay) {
        // isPlay is true only when the ad actually played to its end, and only then is the ad
        // controller told it completed.
        _itvcIsPlaying = false;

        if(isPlay) {

            if (_itvcInf != null) {
                _itvcInf.itvcIsComplete();
            }
        }

        // Because _videoIsStarted is already true, the start() that follows takes the main-content
        // branch instead of loading another ad.
        stop();

        if(isMidFrag) {
            start();
        }

        if (_controlInf == null) {
            FrameLayout controlContainer = findViewById(R.id.controlContainer);
            controlContainer.removeAllViews();

            // The controller uses the Activity set through setActivity when there is one, and
            // otherwise the view's context.
            OnccMediaController controller = new OnccMediaController(activity == null ? _context : activity);
            controller.setOnBackPressListener(onBackPressListener);
            controller.setAnchorView(controlContainer);
            _videoView.setMediaController(controller);
        }
    }

    @Override
    public boolean itvcIsPlaying() {
        return _itvcIsPlaying;
    }

    /**
     * Changes the existing layout params in place, so the view must already have a parent that
     * gave it params.
     */
    public void setSize(int w, int h) {
        getLayoutParams().width = w;
        getLayoutParams().height = h;
    }

    public void setAllowShareVisible(boolean allowShareVisible) {
        _allowShareVisible = allowShareVisible;
        // Hides the button at once; when set back to true, the progress loop shows it again on its
        // next run.
        if(!allowShareVisible)
            _leftShareBtn.setVisibility(GONE);
    }

    public void setAllowItvc(boolean allow, boolean counter) {
        _allowItvc = allow;
        _allowItvcCounter = counter;
    }

    public void setOnStartedCallback(CusCallback startedCallback) {
        _onStartedCallback = startedCallback;
    }

    public void setFullScreenCallback(FullScreenCallback fullScreenCallback) {
        this._fullScreenCallback = fullScreenCallback;
    }
    public void setOnPreparedCallback(CusCallback preparedCallback) {
        _onPreparedCallback = preparedCallback;
    }

    public void setOnCompletionCallback(CusCallback completionCallback) {
        _onCompletionCallback = completionCallback;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener)
    {
        // 觸控轉給 listener，按下與放開的垂直位移少於 100 時視為點擊
        View v= findViewById(R.id.itvcController);

        // Example: down at raw Y 400 and up at 470 is 70 px, under 100, so performClick runs; up
        // at 520 gives no click. The lock keeps the first DOWN position, CANCEL resets it without
        // forwarding the event, and every event is consumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            boolean lock = false;
            float pY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        listener.onTouch(view, event);
                        if(!lock) pY = event.getRawY();
                        lock = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        listener.onTouch(view, event);
                        if(Math.abs(event.getRawY() - pY) < 100) {
                            v.performClick();
                        }
                        lock = false;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        lock = false;
                        break;
                }
                return true;
            }
        });

        // The same listener is also set on the player view itself.
        super.setOnTouchListener(listener);
    }

    public boolean is_allowNicamVisible() {
        return _allowNicamVisible;
    }

    /**
     * Always hides the toggle first, then shows it only when allowed and the item has a non-empty
     * Mandarin path.
     */
    public void set_allowNicamVisible(boolean allowNicamVisible){
        this._allowNicamVisible = allowNicamVisible;
        leftNicamContainer.setVisibility(GONE);
        if (_allowNicamVisible && _vItem != null && _vItem.getVideoPath_cn() != null && !_vItem.getVideoPath_cn().isEmpty()) {
            leftNicamContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Based only on flags: true once started with no ad running, whether or not the player is
     * actually playing.
     */
    public boolean realVideoIsPlaying()
    {
        return (_itvcIsPlaying == false && _videoIsStarted == true);
    }

    public void setNicamControllerListener(NicamControllerListener ncListener)
    {
        this._ncListener = ncListener;
    }

    /**
     * Gives callers outside the view the same restart-and-notify behaviour as the built-in
     * Cantonese button.
     */
    public void HKControllerClick()
    {
        stop();
        start();
        if(_ncListener != null)
            _ncListener.HKControllerClick();
    }
    public void CNControllerClick()
    {
        stop();
        start();
        if(_ncListener != null)
            _ncListener.CNControllerClick();
    }

    /**
     * Defaults to true; when false, start() does nothing, and onResume and loadAdVideo pause
     * instead of playing.
     */
    private boolean isMidFrag = true;
    public void setIsMidFrag(boolean isMidFrag){
        this.isMidFrag = isMidFrag;
    }
    @Override
    public boolean isMidFrag(){
        return isMidFrag;
    }

    public void clearItvcTimer()
    {
        if (_itvcInf != null) {
            _itvcInf.stopTimer();
        }
    }

    /**
     * Passed to the default OnccMediaController that adIsFinished builds.
     */
    OnccMediaController.OnBackPressListener onBackPressListener;

    public void setOnBackPressListener(OnccMediaController.OnBackPressListener onBackPressListener){
        this.onBackPressListener = onBackPressListener;
    }
    Activity activity;
    public void setActivity(Activity activity){
        this.activity = activity;
    }
    public interface FullScreenCallback
    {
        public void toFullScreen();
        public void toNormalScreen();
    }
}
