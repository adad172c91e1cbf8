/*
 * Wraps one ExoPlayer as a process-wide audio player that streams one URL at a time. getIns builds
 * it on the first call with the context passed then, and ignores the context on later calls. A
 * player listener derives isPlaying from the playback state and the play-when-ready flag, then
 * pushes that value to each registered KeepScreenOnListener and runs the callback given to the
 * latest loadUrl. play and pause only toggle play-when-ready, so media must have been loaded
 * through loadUrl to be heard.
 */
package oncc.packages.common;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelector;
import androidx.media3.exoplayer.upstream.BandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.http_request.OkHttpClientManager;
import oncc.packages.log.CLog;

public class CAudioPlayer {
    private static final String TAG = "CAudioPlayer";
    private static CAudioPlayer ins;
    private ExoPlayer player;
    /**
     * -1 until the first playback-state event, matching none of the Player STATE constants.
     */
    private int crtState = -1;
    private String crtUrl = "";
    private Context context;
    private RenderersFactory renderersFactory;
    private BandwidthMeter bandwidthMeter;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private ExoTrackSelection.Factory trackSelectionFactory;
    /**
     * Replaced by each loadUrl call, so only the most recent caller is notified.
     */
    private Runnable playStateCallback = null;
    private boolean isPlaying = false;
    private List<KeepScreenOnListener> kScreenOnList;

    public interface KeepScreenOnListener {
        void setKeepScreenOn(boolean isON);
    }


    public static CAudioPlayer getIns(Context context) {
        if (ins == null) ins = new CAudioPlayer(context);
        return ins;
    }

    private CAudioPlayer(Context context) {
        this.context = context;
        // The renderers factory uses the application context, while the other components use the
        // context passed to getIns.
        renderersFactory = new DefaultRenderersFactory(getApplicationContext());
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, trackSelectionFactory);
        loadControl = new DefaultLoadControl();
        kScreenOnList = new ArrayList<>();
        player = new ExoPlayer.Builder(context)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(buildDataSourceFactory(context)))
                .setBandwidthMeter(bandwidthMeter)
                .setRenderersFactory(renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                crtState = playbackState;
                // Buffering with play-when-ready set counts as playing, so the screen stays on
                // through stalls; ended or idle counts as not playing.
                isPlaying = (crtState == Player.STATE_READY || crtState == Player.STATE_BUFFERING)
                        && player.getPlayWhenReady();
                setKeepScreenOn(isPlaying);
                if (playStateCallback != null) playStateCallback.run();
            }

            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                // The playback state is not passed to this callback, so the value cached by
                // onPlaybackStateChanged is used.
                isPlaying = (crtState == Player.STATE_READY || crtState == Player.STATE_BUFFERING)
                        && playWhenReady;
                setKeepScreenOn(isPlaying);
                if (playStateCallback != null) playStateCallback.run();
            }
        });
    }

    public void loadUrl(String url, Runnable playStateCallback) {
        this.playStateCallback = playStateCallback;
        crtUrl = url;
        // crtUrl and the callback are updated before validation, so after a rejected URL crtUrl()
        // returns it while the player keeps its previous item.
        if(URLUtil.isValidUrl(crtUrl)) {
            player.setMediaItem(MediaItem.fromUri(Uri.parse(crtUrl)));
            player.prepare();
            // Restarts from the beginning even if the same URL was loaded before.
            player.seekTo(0);
        } else {
            CLog.d(TAG, String.format("loadUrl error, audio media url is not valid => %s", crtUrl));
        }
    }
    public void pause() {
        player.setPlayWhenReady(false);
    }
    public void play() {
        player.setPlayWhenReady(true);
    }
    public boolean isPlaying() {
        return isPlaying;
    }
    public String crtUrl() {
        return crtUrl;
    }
    public void registerKeepScreenOnListener(KeepScreenOnListener listener) {
        // Duplicates are ignored, so each listener is notified once per change.
        if (!kScreenOnList.contains(listener)) kScreenOnList.add(listener);
    }
    public void unRegisterKeepScreenOnListener(KeepScreenOnListener listener) {
        if (kScreenOnList.contains(listener)) kScreenOnList.remove(listener);
    }

    
    private Context getApplicationContext() {
        return App.getInstance();
    }
    private void setKeepScreenOn(boolean isOn) {
        for (KeepScreenOnListener i : kScreenOnList) {
            i.setKeepScreenOn(isOn);
        }
    }
    private DataSource.Factory buildDataSourceFactory(Context context) {
        DataSource.Factory result = null;
        try {
            // If building the OkHttp-backed factory throws, the plain DefaultDataSource factory is
            // used instead.
            result = new DefaultDataSource.Factory(context, new OkHttpDataSource.Factory(OkHttpClientManager.getClientInstance()));
        } catch (Exception e) {
            result = new DefaultDataSource.Factory(context);
        }
        return result;
    }
}
