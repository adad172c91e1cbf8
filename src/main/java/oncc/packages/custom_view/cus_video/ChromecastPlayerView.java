/*
 * Extends the base video view so one set of playback controls drives both the local player and a
 * remote cast receiver. Setup fetches the shared cast context and current session, then hands a
 * session listener and a progress listener to the shared cast helper. onResume hands them over
 * again and onPause takes them back before releasing the local player. The progress listener
 * caches the receiver's position and duration, and while a connected session exists the position
 * and duration getters return those cached values instead of asking the local player. Commands
 * such as start, pause, seekTo and stop go to the local player when present and also to the remote
 * client while casting.
 */
package oncc.packages.custom_view.cus_video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.BehindLiveWindowException;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

import oncc.packages.cast.VideoCastHelper;
import oncc.packages.core.App;

public class ChromecastPlayerView extends CusPlayerView {

    private static final String TAG = "ChromecastPlayerView";
    private static final long PROGRESS_REPORT_PERIOD_MS = 1000;
    /**
     * Built in initChromecast and handed to VideoCastHelper; its only job is to write
     * castingVideoPosition and castingVideoDuration.
     */
    private RemoteMediaClient.ProgressListener castProgressListener;
    /**
     * Last media passed to loadRemoteMedia, kept so isSameCastVideo can compare its content id
     * with what the receiver reports.
     */
    private MediaInfo mediaInfo;
    private CastContext mCastContext;
    /**
     * Read from the session manager at setup and replaced when a session starts or resumes;
     * nothing here clears it when a session ends, which is why isCasting also checks isConnected.
     */
    private CastSession mCastSession;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private CastStateListener mCastStateListener;
    /**
     * Only one callback is held: loadRemoteMedia unregisters the previous one before registering a
     * new one, so repeated loads don't stack end-of-media handlers on the same client.
     */
    private RemoteMediaClient.Callback remoteMediaClientCallback;

    private boolean castingVideoIsEnded = false;
    /**
     * -1 means no valid receiver progress yet; both fields return to -1 when a session ends or
     * fails, and getCurrentPosition and getDuration return them unchanged while casting.
     */
    private long castingVideoPosition = -1;
    private long castingVideoDuration = -1;

    public ChromecastPlayerView(Context context) {
        super(context);
        init(null, 0);
    }

    public ChromecastPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public ChromecastPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Runs the base setup first and the cast wiring second, so the cast listeners exist by the
     * time the constructor returns.
     */
    @Override
    public void init(AttributeSet attrs, int defStyle) {
        super.init(attrs, defStyle);
        initChromecast();
    }

    private void initChromecast() {

        // The application context is taken from App, so the shared CastContext is not tied to this
        // view's context; the current session is null when nothing is connected.
        mCastContext = CastContext.getSharedInstance(App.getInstance().getApplicationContext());
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        castProgressListener = new RemoteMediaClient.ProgressListener() {
            @Override
            public void onProgressUpdated(long progressMs, long durationMs) {
                // Reports with a negative duration are skipped entirely, so the last valid
                // position and duration pair is kept rather than overwritten.
                if(durationMs >= 0) {
                    castingVideoPosition = progressMs;
                    castingVideoDuration = durationMs;
                }
            }
        };
        // Start and resume adopt the new session; end, start failure and resume failure reset the
        // cached progress; the starting, ending, resuming and suspended callbacks change nothing.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
            }

            @Override
            public void onSessionEnding(CastSession session) {
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
            }

            @Override
            public void onSessionStarting(CastSession session) {
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
            }

            private void onApplicationConnected(CastSession mCastSession) {
                // Qualified with the outer class because the parameter has the same name as the
                // field.
                ChromecastPlayerView.this.mCastSession = mCastSession;
            }

            private void onApplicationDisconnected() {
                // Resetting to -1 makes getDuration and getCurrentPosition report an unknown value
                // until new progress arrives.
                castingVideoDuration = -1;
                castingVideoPosition = -1;
            }
        };
        // Both listeners are handed over once at setup; onResume repeats this and onPause removes
        // them, so they follow the view's lifecycle.
        VideoCastHelper.getInstance().setSessionManagerListener(mSessionManagerListener);
        VideoCastHelper.getInstance().setCastProgressListener(castProgressListener);

    }

    @Override
    public void onResume() {
        // The local player is rebuilt first and the inner view resumed, then the listeners removed
        // in onPause are registered again.
        initializePlayer();

        if(playerView != null) {
            playerView.onResume();
        }

        if (mCastContext != null) {
            VideoCastHelper.getInstance().setSessionManagerListener(mSessionManagerListener);
        }
        // The progress listener is only handed back when a session with a remote client exists,
        // the same guard onPause uses when removing it.
        if(mCastSession != null && mCastSession.getRemoteMediaClient() != null && castProgressListener != null) {
            VideoCastHelper.getInstance().setCastProgressListener(castProgressListener);
        }
    }

    @Override
    public void onPause() {
        if(playerView != null) {
            playerView.onPause();
        }
        if (mCastContext != null) {
            VideoCastHelper.getInstance().removeSessionManagerListener(mSessionManagerListener);
        }
        if(mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            VideoCastHelper.getInstance().removeCastProgressListener(castProgressListener);
        }
        // Release comes last, after listener removal, since releasePlayer still reads state from
        // the live player.
        releasePlayer();
    }

    @Override
    public void releasePlayer() {

        // Before releasing, it saves play-when-ready, volume and resume position into the
        // base-class fields so these survive the release; with no player it does nothing.
        Player player = getPlayer();
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            volume = getVolume();
            // Must run before release, because updateResumePosition reads the item index and
            // position from the live player.
            updateResumePosition();
            player.removeListener(this);
            player.release();
            if(adsLoader != null) {
                adsLoader.setPlayer(null);
            }
            // Detaches the released player from the inner view and drops the track selector along
            // with it.
            playerView.setPlayer(null);
            trackSelector = null;
        }

    }

    @Override
    public long getResumePosition() {
        return resumePosition;
    }

    @Override
    public void setResumePosition(long position) {
        resumePosition = position;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }


    /**
     * Non-seekable items store C.TIME_UNSET as the position; seekable ones are clamped to at least
     * 0, so a reported -50 would be stored as 0.
     */
    private void updateResumePosition() {
        Player player = getPlayer();
        if(player != null) {
            resumeWindow = player.getCurrentMediaItemIndex();
            resumePosition = player.isCurrentMediaItemSeekable() ? Math.max(0, player.getCurrentPosition())
                    : C.TIME_UNSET;
        }
    }

    /**
     * Marks both the item index and the position as unset using the media3 sentinels.
     */
    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * Only source errors qualify; the whole cause chain is walked, so a BehindLiveWindowException
     * wrapped at any depth returns true.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    //region Chromecast Control
    public void loadRemoteMedia(MediaInfo mediaInfo, long savedMillisecond, boolean playWhenReady) {
        // Returns silently when there is no session or no remote client; mediaInfo is stored
        // before the client check, so it is kept even when the load does not happen.
        if (mCastSession == null) {
            return;
        }
        this.mediaInfo = mediaInfo;

        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            return;
        }

        // Replacing rather than adding keeps a single end-of-media handler per client across
        // repeated loads.
        if (remoteMediaClientCallback != null) {
            remoteMediaClient.unregisterCallback(remoteMediaClientCallback);
        }
        remoteMediaClientCallback = new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                if (mediaStatus == null) {
                    return;
                }
                // Idle with reason finished is the receiver's end-of-media signal; it is fed into
                // the same handlers the local player uses, reporting STATE_ENDED and then
                // play-when-ready with the end-of-item reason.
                if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE
                        && mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {

                    onPlaybackStateChanged(Player.STATE_ENDED);
                    onPlayWhenReadyChanged(playWhenReady,
                            Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM);
                    // The callback unregisters itself, so each load reports its end only once.
                    remoteMediaClient.unregisterCallback(this);
                }
            }
        };
        remoteMediaClient.registerCallback(remoteMediaClientCallback);


        // The receiver starts at savedMillisecond and autoplays only when playWhenReady is true.
        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(mediaInfo)
                .setAutoplay(playWhenReady)
                .setCurrentTime(savedMillisecond).build());

        try {
            // Mirrors the local mute state: a local volume of exactly 0.0 mutes the cast session,
            // while -1 with no local player leaves it unmuted; an IOException is only printed.
            mCastSession.setMute(getVolume() == 0.0f);
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Compares content ids ignoring case; if any piece is missing (no connection, no client, no
     * remote media or no stored mediaInfo) the result is false.
     */
    private boolean isSameCastVideo() {
        return isCasting() &&
                mCastSession.getRemoteMediaClient() != null &&
                mCastSession.getRemoteMediaClient().getMediaInfo() != null &&
                mediaInfo != null &&
                mCastSession.getRemoteMediaClient().getMediaInfo().getContentId().equalsIgnoreCase(mediaInfo.getContentId());
    }

    /**
     * A session counts only while connected, since mCastSession is kept after a session ends.
     */
    private boolean isCasting() {
        return (mCastContext != null && mCastSession != null && mCastSession.isConnected());
    }
    //endregion

    // region: ExoPlayer Control and CusPlayerInterface
    @Override
    public Player getPlayer() {
        // The local player lives inside the inner playerView; without that view there is no player
        // and null is returned.
        if(playerView != null) {
            return playerView.getPlayer();
        }else {
            return null;
        }
    }

    /**
     * Local and remote are driven together: the local player gets play-when-ready, and the remote
     * client plays only while a session is connected.
     */
    @Override
    public void start() {
        if(getPlayer() != null) {
            getPlayer().setPlayWhenReady(true);
        }
        if(isCasting() && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().play();
        }
    }

    @Override
    public void pause() {
        if(getPlayer() != null) {
            getPlayer().setPlayWhenReady(false);
        }
        if(isCasting() && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().pause();
        }
    }

    @Override
    public void restart() {
        if(getPlayer() != null) {
            getPlayer().seekTo(0);
        }
        if(isCasting() && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().seek(0);
        }
    }

    @Override
    public long getDuration() {
        // While casting, the cached receiver duration is returned even if it is still -1;
        // otherwise the local player's duration, or -1 with no player.
        if(isCasting()) {
            return castingVideoDuration;
        }
        else if(getPlayer() != null) {
            return getPlayer().getDuration();
        }

        return -1;
    }

    @Override
    public long getCurrentPosition() {
        // Unlike getDuration, with neither a cast nor a local player it falls back to the saved
        // resume position, which may be C.TIME_UNSET.
        if(isCasting()) {
            return castingVideoPosition;
        }
        else if(getPlayer() != null){
            return getPlayer().getCurrentPosition();
        }else {
            return resumePosition;
        }

    }

    @Override
    public void seekTo(long time) {
        if(getPlayer() != null) {
            getPlayer().seekTo(time);
        }
        if(isCasting() && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().seek(time);
        }
    }

    @Override
    public boolean isPlaying() {
        // Remote state takes priority; locally this reports play-when-ready, which is also true
        // while the player is buffering.
        if(isCasting() && mCastSession.getRemoteMediaClient() != null) {
            return mCastSession.getRemoteMediaClient().isPlaying();
        }
        else if(getPlayer() != null) {
            return getPlayer().getPlayWhenReady();
        }
        return false;
    }

    @Override
    public boolean isAdDisplayed() {
        return isAdDisplayed;
    }

    @Override
    public boolean isPlayingAd() {
        // The remote client's ad state wins over the locally tracked flag while casting.
        if(isCasting() && mCastSession.getRemoteMediaClient() != null) {
            return mCastSession.getRemoteMediaClient().isPlayingAd();
        }

        return mIsAdPlaying;
    }

    @Override
    public int getBufferPercentage() {
        // Buffer percentage comes only from the local player and is 0 without one.
        if(getPlayer() != null) {
            return getPlayer().getBufferedPercentage();
        }else {
            return 0;
        }
    }

    @Override
    public void stop() {
        if(getPlayer() != null) {
            getPlayer().stop();
        }
        if(isCasting() && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().stop();
        }
    }

    @Override
    public void setVolume(float volume) {
        // The local level is set only on an ExoPlayer; the cast side gets no level, only mute when
        // the volume is exactly 0.0, with any exception printed.
        if(getPlayer() != null && getPlayer() instanceof ExoPlayer) {
            getPlayer().setVolume(volume);
        }

        if(isCasting()) {
            try {
                mCastSession.setMute(volume == 0.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public float getVolume() {

        if(isCasting()) {
            mCastSession.getVolume();
        }

        // The value comes from the local ExoPlayer, or -1 without one; that -1 keeps
        // loadRemoteMedia from muting the cast session.
        if(getPlayer() != null && getPlayer() instanceof ExoPlayer) {
            return getPlayer().getVolume();
        }

        return -1;
    }
    // endregion
}
