/*
 * Keeps one shared handle on the Cast framework and lets the app hold one session listener, one
 * media-client callback and one progress listener at a time on the current cast session.
 * getInstance fetches the CastContext lazily, and only when Google Play services report success.
 * It refreshes the cached current session on every call. The first time a session manager is
 * available, it also registers an internal listener that caches the session and its
 * RemoteMediaClient whenever a session starts or resumes. The setters swap the old registration
 * for the new one, and the play, pause and stop helpers act only when the reported player state
 * allows it.
 */
package oncc.packages.cast;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import oncc.packages.core.App;
import oncc.packages.log.CLog;

public class VideoCastHelper {
    private static final String TAG = "VideoCastHelper";
    private static VideoCastHelper mInstance = null;
    /**
     * Null while Play services are unavailable or getSharedInstance threw, so every method checks
     * it before touching the session manager.
     */
    private CastContext castContext;
    private CastSession castSession;
    /**
     * Set only by the internal listener when a session starts or resumes; the setters compare it
     * with the session's current client to tell whether the session changed since registration.
     */
    private RemoteMediaClient remoteMediaClient;
    private SessionManagerListener<CastSession> sessionManagerListener;
    private RemoteMediaClient.Callback remoteMediaClientCallback;
    private RemoteMediaClient.ProgressListener castProgressListener;
    /**
     * Makes sure the internal session listener is registered only once, however often getInstance
     * runs.
     */
    private boolean appSessionListenerAdded = false;

    public static VideoCastHelper getInstance() {
        if (mInstance == null) mInstance = new VideoCastHelper();

        // Retried on each call while still null, so a later call can succeed once Play services
        // become available.
        if (mInstance.castContext == null) {
            try {
                if (isGooglePlayServiceAvailable()) {
                    // Any exception here is swallowed and castContext stays null, which turns the
                    // rest of the class into no-ops.
                    mInstance.castContext = CastContext.getSharedInstance(App.getInstance().getApplicationContext());
                }
            } catch (Exception e) { }
        }

        if (mInstance.castContext != null
                && mInstance.castContext.getSessionManager() != null) {
            // Refreshed on every call and may become null when no session is active;
            // remoteMediaClient is not refreshed here, only in the listener below.
            mInstance.castSession = mInstance.castContext.getSessionManager()
                    .getCurrentCastSession();

            if (!mInstance.appSessionListenerAdded) {
            mInstance.appSessionListenerAdded = true;
            mInstance.castContext.getSessionManager().addSessionManagerListener(new SessionManagerListener<CastSession>() {
                @Override
                public void onSessionEnded(@NonNull CastSession castSession, int error) {
                    Log.d(TAG,"chromecast onSessionEnded: " + "session:" + castSession.getSessionId()
                            + " error:" + error);
                    // Only logs; the cached session and client keep their last values.
                    onApplicationDisconnected();
                }

                @Override
                public void onSessionResumed(@NonNull CastSession castSession, boolean wasSuspended) {
                    Log.d(TAG,"chromecast onSessionResumed: " + "session:" + castSession.getSessionId()
                            + " wasSuspended:" + wasSuspended);
                    // Resume and start both go through onApplicationConnected, so the cached
                    // client is replaced after either event.
                    onApplicationConnected(castSession);
                }

                @Override
                public void onSessionResumeFailed(@NonNull CastSession castSession, int error) {
                    Log.d(TAG,"chromecast onSessionResumeFailed: " + "session:" + castSession.getSessionId()
                            + " error:" + error);
                    onApplicationDisconnected();
                }

                @Override
                public void onSessionStarted(@NonNull CastSession castSession, @NonNull String sessionId) {
                    Log.d(TAG,"chromecast onSessionStarted: " + "session:" + castSession.getSessionId()
                            + " sessionId:" + sessionId);
                    onApplicationConnected(castSession);
                }

                @Override
                public void onSessionStartFailed(@NonNull CastSession castSession, int error) {
                    Log.d(TAG,"chromecast onSessionStartFailed: " + "session:" + castSession.getSessionId()
                            + " error:" + error);
                    onApplicationDisconnected();
                }

                @Override
                public void onSessionStarting(@NonNull CastSession castSession) {
                    Log.d(TAG,"chromecast onSessionStarting: " + "session:" + castSession.getSessionId());
                }

                @Override
                public void onSessionEnding(@NonNull CastSession castSession) {
                    Log.d(TAG,"chromecast onSessionEnding: " + "session:" + castSession.getSessionId());
                }

                @Override
                public void onSessionResuming(@NonNull CastSession castSession, @NonNull String sessionId) {
                    Log.d(TAG,"chromecast onSessionResuming: " + "session:" + castSession.getSessionId()
                            + " sessionId:" + sessionId);
                }

                @Override
                public void onSessionSuspended(@NonNull CastSession castSession, int reason) {
                    Log.d(TAG,"chromecast onSessionSuspended: " + "session:" + castSession.getSessionId()
                            + " reason:" + reason);
                }

                private void onApplicationConnected(CastSession castSession) {
                    Log.d(TAG,"chromecast onApplicationConnected: " + "session:" + castSession.getSessionId());
                    mInstance.castSession = castSession;
                    // Cached so the setters' early-return checks can detect that the session's
                    // client is unchanged.
                    mInstance.remoteMediaClient = mInstance.castSession.getRemoteMediaClient();
                }

                private void onApplicationDisconnected() {
                    Log.d(TAG,"chromecast onApplicationDisconnected");
                }
            }, CastSession.class);
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way to obtain the helper.
     */
    private VideoCastHelper() {}

    public SessionManagerListener<CastSession> getSessionManagerListener() {
        return sessionManagerListener;
    }
    public void setSessionManagerListener(SessionManagerListener<CastSession> sessionManagerListener) {
        // Skips the work only if the same listener is passed and the cached client still matches
        // the session's current client; with no session, or after a session change, it
        // re-registers even the same listener.
        if (this.sessionManagerListener == sessionManagerListener && this.castSession != null
                && this.remoteMediaClient == this.castSession.getRemoteMediaClient()) return;
        Log.d(TAG,"chromecast setSessionManagerListener listener:" + sessionManagerListener);
        // Without a context, only the field is stored and nothing is registered with the session
        // manager.
        if (castContext != null && castContext.getSessionManager() != null) {
            // The old listener is removed before the new one is added, so at most one app listener
            // from this setter is registered at a time.
            if (this.sessionManagerListener != null) {
                this.castContext.getSessionManager().removeSessionManagerListener(this.sessionManagerListener, CastSession.class);
            }
            if (sessionManagerListener != null) {
                this.castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
            }
        }
        this.sessionManagerListener = sessionManagerListener;
    }
    public void removeSessionManagerListener(SessionManagerListener<CastSession> sessionManagerListener) {
        Log.d(TAG,"chromecast removeSessionManagerListener listener:" + sessionManagerListener);
        if (castContext != null && castContext.getSessionManager() != null) {
            // Removes only the exact instance currently held; any other listener is logged and the
            // current one stays registered.
            if (this.sessionManagerListener != null
                    && this.sessionManagerListener == sessionManagerListener) {
                this.castContext.getSessionManager().removeSessionManagerListener(this.sessionManagerListener, CastSession.class);
                this.sessionManagerListener = null;
            } else {
                Log.d(TAG,"chromecast removeSessionManagerListener cannot remove :" + sessionManagerListener
                        + ", current: " + this.sessionManagerListener);
            }
        }
    }

    public RemoteMediaClient.Callback getRemoteMediaClientCallback() {
        return remoteMediaClientCallback;
    }
    public void setRemoteMediaClientCallback(RemoteMediaClient.Callback remoteMediaClientCallback) {
        // Same skip rule as setSessionManagerListener, so repeating the call after a new session
        // starts registers the callback on the new client.
        if (this.remoteMediaClientCallback == remoteMediaClientCallback && this.castSession != null
                && this.remoteMediaClient == this.castSession.getRemoteMediaClient()) return;
        Log.d(TAG,"chromecast setRemoteMediaClientCallback listener:" + remoteMediaClientCallback);
        // Needs a live RemoteMediaClient; otherwise the callback is only stored and is not
        // registered until this setter runs again with a client present.
        if (castContext != null && castSession != null
                && castSession.getRemoteMediaClient() != null) {
            if (this.remoteMediaClientCallback != null) {
                // Unregistration targets the current session's client, even if the old callback
                // was registered on an earlier session's client.
                castSession.getRemoteMediaClient().unregisterCallback(this.remoteMediaClientCallback);
            }
            if (remoteMediaClientCallback != null) {
                castSession.getRemoteMediaClient().registerCallback(remoteMediaClientCallback);
            }
        }
        this.remoteMediaClientCallback = remoteMediaClientCallback;
    }
    public void removeRemoteMediaClientCallback(RemoteMediaClient.Callback remoteMediaClientCallback) {
        // Unregisters only when a client exists and the exact held instance is passed; in all
        // other cases the field keeps its value.
        if (castContext != null && castSession != null
                && castSession.getRemoteMediaClient() != null
                && this.remoteMediaClientCallback != null
                && this.remoteMediaClientCallback == remoteMediaClientCallback) {
            castSession.getRemoteMediaClient().unregisterCallback(this.remoteMediaClientCallback);
            this.remoteMediaClientCallback = null;
        }
    }

    public RemoteMediaClient.ProgressListener getCastProgressListener() {
        return castProgressListener;
    }
    public void setCastProgressListener(RemoteMediaClient.ProgressListener progressListener) {
        if (this.castProgressListener == progressListener && this.castSession != null
                && this.remoteMediaClient == this.castSession.getRemoteMediaClient()) return;
        Log.d(TAG,"chromecast setCastProgressListener listener:" + progressListener);
        if (castContext != null && castSession != null
                && castSession.getRemoteMediaClient() != null) {
            if (this.castProgressListener != null) {
                castSession.getRemoteMediaClient().removeProgressListener(this.castProgressListener);
            }
            if (progressListener != null) {
                // Asks for progress updates every PROGRESS_REPORT_PERIOD_MS, i.e. once per second.
                castSession.getRemoteMediaClient().addProgressListener(progressListener, PROGRESS_REPORT_PERIOD_MS);
            }
        }
        this.castProgressListener = progressListener;
    }
    public void removeCastProgressListener(RemoteMediaClient.ProgressListener progressListener) {
        if (castContext != null && castSession != null
                && castSession.getRemoteMediaClient() != null
                && this.castProgressListener != null
                && this.castProgressListener == progressListener ) {
            castSession.getRemoteMediaClient().removeProgressListener(this.castProgressListener);
            this.castProgressListener = null;
        }
    }

    public CastContext getCastContext() {
        return castContext;
    }

    /**
     * Returns the MediaStatus player state, or -1 when there is no session, client or status; the
     * control methods match none of their states against -1.
     */
    public int getRemoteMediaClientPlayerState() {
        if (castSession != null && castSession.getRemoteMediaClient() != null
                && castSession.getRemoteMediaClient().getMediaStatus() != null) {
            return castSession.getRemoteMediaClient().getMediaStatus().getPlayerState();
        }
        return -1;
    }

    public void stopCastingVideo() {
        try {
            // Stop is sent only while the receiver is playing or paused, so idle, buffering or
            // unknown states are left alone; the state is read twice.
            if (getRemoteMediaClientPlayerState() == MediaStatus.PLAYER_STATE_PLAYING
                    || getRemoteMediaClientPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                CLog.d(TAG,"castingvideo stopCastingVideo");
                // castSession cannot be null here, because a non -1 state required it; exceptions
                // from the client call are printed and not rethrown.
                castSession.getRemoteMediaClient().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void pauseCastingVideo() {
        try {
            // Pause is sent only from the playing state.
            if (getRemoteMediaClientPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
                CLog.d(TAG,"castingvideo pauseCastingVideo");
                castSession.getRemoteMediaClient().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void playCastingVideo() {
        try {
            // Play is sent only from the paused state, so it does not start media that was never
            // loaded.
            if (getRemoteMediaClientPlayerState() == MediaStatus.PLAYER_STATE_PAUSED) {
                CLog.d(TAG,"castingvideo playCastingVideo");
                castSession.getRemoteMediaClient().play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isGooglePlayServiceAvailable() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Any result other than SUCCESS, including one that needs an update or user action, counts
        // as unavailable.
        return googleAPI != null && googleAPI.isGooglePlayServicesAvailable(App.getInstance()) == ConnectionResult.SUCCESS;
    }

    private static final long PROGRESS_REPORT_PERIOD_MS = 1000L;
}
