/*
 * Plays one video on a TextureView with a MediaPlayer and implements MediaPlayerControl so a
 * MediaController can drive it. currentState follows the player and targetState holds what the
 * caller last asked for. Calls made before preparation only set targetState or seekWhenPrepared,
 * and onPrepared applies them. setVideoPath opens the player at once, with or without a surface. A
 * texture that becomes available gives the player its surface, or reopens the stored uri if no
 * player exists. A destroyed texture releases both the surface and the player.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

/**
 * A VideoView drawn on a TextureView, so it can sit inside scrolling and animated layouts. It
 * plays one path at a time with MediaPlayer, which is given the view's surface when that is
 * available; start, pause and seek asked for before the player is prepared are applied once it
 * is, and the controller shows then, as a VideoView's does.
 */
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl, TextureView.SurfaceTextureListener {

    /**
     * States are only ever compared for equality, never by order or size.
     */
    private static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_COMPLETED = 5;

    private Uri uri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Updated by openVideo, the player callbacks, start, pause and release.
     */
    private int currentState = STATE_IDLE;
    /**
     * Kept by release(false), so a start() asked for before a reopen still runs once the new
     * player is prepared.
     */
    private int targetState = STATE_IDLE;
    /**
     * Milliseconds to seek to once prepared. 0 means no pending seek, so a pending seek to
     * position 0 cannot be told apart from none.
     */
    private int seekWhenPrepared;
    private MediaController mediaController;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnPreparedListener onPreparedListener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /** Keeps the 16:9 shape of the videos (and of their thumbnails) within the space given, as a VideoView keeps its video's. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
        // The measure modes are ignored. For example, 1080 by 1920: 9720 < 30720, so h = 1080*9/16
        // = 607 by integer division. For 1080 by 400: 9720 < 6400 is false, so w = 400*16/9 = 711.
        // A zero height always takes its height from the width.
        if (h == 0 || w * 9 < h * 16) h = w * 9 / 16;
        else w = h * 16 / 9;
        setMeasuredDimension(w, h);
    }

    public void setVideoPath(String path) {
        uri = Uri.parse(path);
        // Cleared so that a seek pending for the previous path is not applied to the new one.
        seekWhenPrepared = 0;
        openVideo();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setMediaController(MediaController controller) {
        // The old controller is hidden so it no longer shows controls for this view.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Enabled only in a playable state; otherwise onPrepared enables it later.
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    private void openVideo() {
        if (uri == null) {
            return;
        }
        // Passing false keeps targetState, so a play request survives the reopen.
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    currentState = STATE_PREPARED;
                    if (mediaController != null) {
                        mediaController.setEnabled(true);
                    }
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(mp);
                    }
                    if (seekWhenPrepared != 0) {
                        // The player is now prepared, so seekTo applies the position at once and
                        // clears the pending value.
                        seekTo(seekWhenPrepared);
                    }
                    // start() called earlier only recorded PLAYING in targetState; the actual
                    // start happens here.
                    if (targetState == STATE_PLAYING) {
                        start();
                        if (mediaController != null) mediaController.show();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    currentState = STATE_COMPLETED;
                    targetState = STATE_COMPLETED;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    currentState = STATE_ERROR;
                    targetState = STATE_ERROR;
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            mediaPlayer.setDataSource(getContext(), uri);
            // With no surface yet, the player still prepares; onSurfaceTextureAvailable attaches
            // the surface later.
            if (surface != null) mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // If setDataSource or the player setup throws, mediaPlayer stays non-null but in
            // error, so isInPlaybackState stays false.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /**
     * Does nothing, including no state reset, when there is no player.
     */
    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        release(true);
    }

    public boolean isInPlaybackState() {
        // Prepared, playing, paused and completed count as playable; idle, preparing and error do
        // not.
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        // Recorded even when applied at once, so a reopen that follows plays again.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Even when nothing is playing, PAUSED is recorded, so onPrepared will not start the
        // player.
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 while the player is not in a playable state.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // 0 while no player exists.
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each texture gets a new Surface; the previous one was released in
        // onSurfaceTextureDestroyed.
        surface = new Surface(surfaceTexture);
        // If there is no player, openVideo rebuilds it from the stored uri; with no path set it
        // returns without doing anything.
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
        else openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            // Released and nulled so a later openVideo does not pass a dead surface to a new
            // player.
            surface.release();
            surface = null;
        }
        release(true);
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
