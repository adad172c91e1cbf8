/*
 * Hosts a media3 PlayerView as the back layer of a FrameLayout and drives an ExoPlayer through it,
 * with optional client-side IMA ads. setMedia builds a MediaSource from the media URI according to
 * its inferred stream type. When the media carries an ads path and no ad has run yet, it also
 * creates an ImaAdsLoader. setMediaSource stores the source, and initializePlayer builds a player
 * on demand, restores the saved position, volume and play-when-ready state, and calls
 * prepareSource, which wraps the source in an AdsMediaSource when a loader exists. onPause and
 * detaching release the player and save its state for the next onResume, while IMA events update
 * the ad flags, fire tracking URLs and are forwarded to registered listeners.
 */
package oncc.packages.custom_view.cus_video;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.ParserException;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.okhttp.OkHttpDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.ima.ImaAdsLoader;
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.PlayerView;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.common.collect.ImmutableList;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.http_request.OkHttpClientManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

/**
 * Acts as its own Player.Listener: it is added to each new player in initializePlayer and removed
 * in releasePlayer, so callbacks come only from the current player.
 */
public class CusPlayerView extends FrameLayout implements Player.Listener {

    private static final String TAG = "CusPlayerView";

    /**
     * Created with no arguments, so it is bound to the looper of the thread that constructs the
     * view; setMedia uses it to deliver MediaSourceEventListener callbacks.
     */
    protected final Handler mainHandler = new Handler();
    protected Context context;
    protected PlayerCallback playerCallback;
    protected PlayerView playerView;
    /**
     * Last media passed to setMedia; the ad event lambda captures its own setMedia argument
     * instead, so ad tracking uses the media that created the loader.
     */
    protected Media media;
    /**
     * Non-null only between its creation in setMedia and releaseAdsLoader or detaching; while it
     * exists, initializePlayer and prepareSource take the ad-insertion path.
     */
    protected ImaAdsLoader adsLoader;
    protected AdsMediaSource adsMediaSource;
    protected List<AdEvent.AdEventListener> adEventListenerList;
    protected String adUrl;
    /**
     * Set true on the STARTED ad event and back to false on completion, skip, ad error or a
     * content resume request; it gates the 500 ms pause-suppression window.
     */
    protected boolean isAdDisplayed;
    /**
     * Built in initializePlayer when an ads loader exists, and reused by prepareSource as the
     * factory for the content inside the AdsMediaSource.
     */
    protected MediaSource.Factory adsMediaSourceFactory;
    /**
     * Stays -1 until pauseContent records the content position at the moment an ad takes over.
     */
    protected long adResumePosition = -1L;
    /**
     * Flipped by the IMA pause and resume callbacks as well as by pauseContent and resumeContent.
     */
    protected boolean mIsAdPlaying; // true: play ad, false: play content
    /**
     * -1 means no saved volume; releasePlayer stores the player's volume here, and
     * initializePlayer reapplies it only when it is 0 or more.
     */
    protected float volume = -1;
    /**
     * Recreated with every new player and set to null by releasePlayer;
     * changeVideoResolutionSelection works through it.
     */
    protected DefaultTrackSelector trackSelector;
    /**
     * buildMediaSource clears this for SmoothStreaming and DASH sources, and nothing in this class
     * sets it back to true, so later players on this view are built without the shared bandwidth
     * meter.
     */
    protected boolean isUseDefaultBandWidthMeter = true;
    /**
     * Set by releaseAdsLoader; while true, setMedia creates no new ads loader, so the view runs at
     * most one IMA ad flow.
     */
    protected boolean isShownGoogleItvc = false;
    protected ExoPlayer player;
    protected MediaSource mediaSource;
    /**
     * Applied as play-when-ready when a new player is built; releasePlayer copies the player's
     * current value back before releasing it.
     */
    protected boolean shouldAutoPlay;
    /**
     * When true, initializePlayer seeks and re-prepares even if the player already exists. A new
     * source, a new player or a player error sets it, and each prepare done by initializePlayer
     * clears it.
     */
    protected boolean needRetrySource;
    /**
     * Starts at 0, not C.INDEX_UNSET, so the first initializePlayer seeks to item 0 at position 0;
     * only clearResumePosition makes it skip the seek.
     */
    protected int resumeWindow;
    /**
     * Holds C.TIME_UNSET when the item was not seekable, and a seek to that value starts the item
     * at its default position.
     */
    protected long resumePosition;
    /**
     * Ensures a run of IMA pause callbacks pauses the player and notifies onImaListener once,
     * until an IMA resume clears it.
     */
    boolean isImaPaused = false;
    /**
     * Becomes true when an ad error arrives after an ad had started; only the setter clears it.
     */
    boolean isADStartedAndError = false;
    /**
     * A value of 0 or more pins both the minimum and maximum video height to it; for example, 720
     * allows only 720-pixel-high tracks.
     */
    int resolutionVideoHeight = -1;//default = -1, uses the configured height range
    /**
     * False for 500 ms after postDisallowImaOnPauseValue runs while an ad is shown; during that
     * time IMA pause callbacks are ignored.
     */
    boolean isAllowImaPauseAction = true;
    protected CookieManager cookieManager;
    protected DefaultBandwidthMeter bandwidthMeter;

    /**
     * Read from the styled attributes and passed to
     * DefaultRenderersFactory.setExtensionRendererMode; 0 when no attributes are given.
     */
    protected int extensionMode;

    /**
     * Each constructor funnels into init, which creates playerView, so init must run before any
     * other method is used.
     */
    public CusPlayerView(Context context) {
        super(context);
        init(null, 0);
    }

    public CusPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CusPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * The inner PlayerView receives the same attributes and default style as this layout, so XML
     * attributes on this view also configure it. Its controller is turned off, leaving playback
     * control to the methods of this class.
     */
    public void init(AttributeSet attrs, int defStyleAttr) {
        context = getContext();
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        adEventListenerList = new ArrayList<>();
        playerView = new PlayerView(context, attrs, defStyleAttr);
        playerView.setUseController(false);

        // Layering applies only when the video surface is a SurfaceView; other surface types are
        // left unchanged.
        if (playerView.getVideoSurfaceView() instanceof SurfaceView) {
            ((SurfaceView) playerView.getVideoSurfaceView()).setZOrderMediaOverlay(isSurfaceZOrderMediaOverlay());
            CLog.d(TAG, this + " setSurfaceZOrderMediaOverlay: " + isSurfaceZOrderMediaOverlay());
        }

        // Index 0 keeps the player view beneath every other child of this layout.
        addView(playerView, 0); // add player view as BACK view as layer for ads view
        if (attrs != null) {
            // The default style arguments are ignored here (0, 0), and the TypedArray is recycled
            // in finally even if reading fails.
            TypedArray typedArray =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExoPlayerView, 0, 0);
            try {
                // index of the extension mode attribute in ExoPlayerView
                extensionMode = typedArray.getInt(2, 0);
            } finally {
                typedArray.recycle();
            }
        } else {
            // A view built from code without attributes uses extension mode 0.
            extensionMode = 0;
        }
    }

    protected void onDestroy() {
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own field
     * initializers and should not depend on them.
     */
    protected boolean isSurfaceZOrderMediaOverlay() {
        return true;
    }

    /**
     * Lets callers change the layering after construction; it does nothing when the surface is not
     * a SurfaceView.
     */
    public void setSurfaceZOrderMediaOverlay(Boolean sMediaOverlay) {
        if (playerView != null && playerView.getVideoSurfaceView() instanceof SurfaceView) {
            ((SurfaceView) playerView.getVideoSurfaceView()).setZOrderMediaOverlay(sMediaOverlay);
            CLog.d(TAG, this + " setSurfaceZOrderMediaOverlay: " + sMediaOverlay);
        }
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /**
     * Rebuilds the player if onPause released it (initializePlayer returns at once when no source
     * is set), then opens the window that ignores IMA pause callbacks.
     */
    public void onResume() {
        initializePlayer();
        if (playerView != null) {
            playerView.onResume();
        }

        postDisallowImaOnPauseValue();
    }

    /**
     * Only acts while an ad is shown. Removing the pending runnable first means repeated calls
     * restart the 500 ms window instead of stacking several re-enables, and any exception is
     * swallowed.
     */
    private void postDisallowImaOnPauseValue() {
        // While an ad is shown, ignore IMA pause requests for 0.5 sec
        try {
            if (isAdDisplayed) {
                if (handler == null) {
                    handler = new Handler();
                }
                isAllowImaPauseAction = false;
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 500);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Releases the whole player, not just pausing it; position, volume and play-when-ready survive
     * only in the fields that releasePlayer fills in.
     */
    public void onPause() {
        if (playerView != null) {
            playerView.onPause();
        }

        releasePlayer();
    }

    Handler handler;
    /**
     * Re-enables IMA pause handling when the 500 ms window ends; if the ad is no longer displayed
     * by then, the flag is left false.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!isAdDisplayed) return;
            isAllowImaPauseAction = true; // after 0.5 sec, isAllowImaPauseAction = true;
        }
    };

    /**
     * Uses the OkHttp-backed data source factory and attaches no source event listener.
     */
    public void setMedia(Media media, boolean shouldAutoPlay) throws ParserException {
        setMedia(media, shouldAutoPlay, buildDataSourceFactory(getContext()), null);
    }

    public void setMedia(Media media, boolean shouldAutoPlay, MediaSourceEventListener eventListener) throws ParserException {
        setMedia(media, shouldAutoPlay, buildDataSourceFactory(getContext()), eventListener);
    }

    /**
     * Builds the source before any ads loader exists, because buildMediaSource only needs the ads
     * path from the media. The loader is created when no ad has run yet, the media has an ads path
     * and no loader exists, and it is used when initializePlayer builds the next player.
     */
    public void setMedia(Media media, boolean shouldAutoPlay, DataSource.Factory dataSourceFactory, MediaSourceEventListener eventListener) throws ParserException {
        this.media = media;
        MediaSource mediaSource = buildMediaSource(getContext(), media, dataSourceFactory, null);

        if (!isShownGoogleItvc && media.getGoogleAdsPath() != null && adsLoader == null) {
            ImaAdsLoader.Builder adsLoaderBuilder = new ImaAdsLoader.Builder(context);

            ImaSdkSettings imaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings();
            // The IMA UI language is "zh_hk" when OnccLanguage reports Hong Kong Chinese and "zh"
            // otherwise.
            imaSdkSettings.setLanguage(OnccLanguage.isZhHk() ? "zh_hk" : "zh");

            if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAdConfig() != null) {
                int vastLoadTimeoutMs = BasicConfigIns.getConfig().getAdConfig().getImaVMSLoadTimeoutMs();
                int mediaLoadTimeoutMs = BasicConfigIns.getConfig().getAdConfig().getImaMediaLoadTimeoutMs();

                // A configured timeout of zero or less leaves the IMA default in place.
                if (vastLoadTimeoutMs > 0) {
                    adsLoaderBuilder.setVastLoadTimeoutMs(vastLoadTimeoutMs);
                }
                if (mediaLoadTimeoutMs > 0) {
                    adsLoaderBuilder.setMediaLoadTimeoutMs(mediaLoadTimeoutMs);
                }
            }

            // The ad event listener captures the media argument of this call, so tracking URLs
            // come from the media that created the loader even if setMedia is called again later.
            adsLoader = adsLoaderBuilder.setImaSdkSettings(imaSdkSettings)
                    .setVideoAdPlayerCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                        @Override
                        public void onPlay(AdMediaInfo adMediaInfo) {

                        }

                        @Override
                        public void onVolumeChanged(AdMediaInfo adMediaInfo, int percentage) {

                        }

                        @Override
                        public void onPause(AdMediaInfo adMediaInfo) {
                            // Honoured only outside the suppression window and only for the first
                            // pause after a resume; the player is paused directly and errors are
                            // swallowed.
                            if (isAllowImaPauseAction && !isImaPaused) {
                                isImaPaused = true;
                                mIsAdPlaying = false;
                                try {
                                    if (player != null) {
                                        player.pause();
                                    }

                                    if (onImaListener != null) {
                                        onImaListener.onPause();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }

                        @Override
                        public void onResume(AdMediaInfo adMediaInfo) {
                            // Resume is always honoured: it clears the pause guard, marks the ad
                            // as playing and restarts the player.
                            mIsAdPlaying = true;
                            isImaPaused = false;
                            try {
                                if (player != null) {
                                    player.play();
                                }

                                if (onImaListener != null) {
                                    onImaListener.onResume();
                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {

                        }

                        @Override
                        public void onBuffering(AdMediaInfo adMediaInfo) {

                        }

                        @Override
                        public void onContentComplete() {

                        }

                        @Override
                        public void onEnded(AdMediaInfo adMediaInfo) {

                        }

                        @Override
                        public void onLoaded(AdMediaInfo adMediaInfo) {

                        }

                        @Override
                        public void onError(AdMediaInfo adMediaInfo) {

                        }
                    })
                    .setAdEventListener(adEvent -> onAdEventAction(adEvent, media != null ? media.getItvcCombine() : null))
                    .setAdErrorListener(adErrorEvent -> {
                        // Records that the ad had started before failing, then marks content as
                        // playing; the player is not restarted here.
                        if (isAdDisplayed) isADStartedAndError = true;
                        isAdDisplayed = false;
                        resumeContent();
                    })
                    .build();

        }

        if (eventListener != null) {
            // Attached before setMediaSource prepares the source, so the listener receives its
            // loading events.
            mediaSource.addEventListener(mainHandler, eventListener);
        }

        setMediaSource(mediaSource, shouldAutoPlay);
    }

    /**
     * Accepts only a non-null source that differs from the current one; the same source or null
     * changes nothing, including shouldAutoPlay. A new source forces a retry so an existing player
     * is re-prepared with it.
     */
    public void setMediaSource(final MediaSource mediaSource, final boolean shouldAutoPlay) throws ParserException {
        boolean differentSource = false;
        if (mediaSource != null && !mediaSource.equals(this.mediaSource)) {
            differentSource = true;
            this.mediaSource = mediaSource;
            this.shouldAutoPlay = shouldAutoPlay;
        }

        if (differentSource) {
            needRetrySource = true;
            initializePlayer();
        }
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Returns early without a source. A player is built only when the view has none, on first use
     * or after releasePlayer; otherwise only a pending retry seeks and re-prepares the existing
     * player.
     */
    public void initializePlayer() {
        if (mediaSource == null) {
            return;
        }

        boolean needNewPlayer = playerView.getPlayer() == null;
        if (needNewPlayer) {
            trackSelector = new DefaultTrackSelector(getContext());
            if (isUseNewResolutionFlow()) {
                // With resolutionVideoHeight = 480, both bounds become 480; with -1, the
                // configured AppUtils minimum and maximum heights are used.
                int minVideoHeight = resolutionVideoHeight >= 0 ? resolutionVideoHeight : AppUtils.getMinVideoHeight();
                int maxVideoHeight = resolutionVideoHeight >= 0 ? resolutionVideoHeight : AppUtils.getMaxVideoHeight();

                DefaultTrackSelector.Parameters.Builder parametersBuilder = new DefaultTrackSelector.Parameters.Builder(getContext());
                parametersBuilder.setMinVideoSize(AppUtils.getMinVideoWidth(), minVideoHeight);
                parametersBuilder.setMaxVideoSize(AppUtils.getMaxVideoWidth(), maxVideoHeight);

                trackSelector.setParameters(parametersBuilder.build());
            }
            DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getContext());
            defaultRenderersFactory.setExtensionRendererMode(extensionMode);

            ExoPlayer.Builder builder = new ExoPlayer.Builder(context)
                    .setRenderersFactory(defaultRenderersFactory)
                    .setTrackSelector(trackSelector);
            // SmoothStreaming and DASH sources clear the flag, so those players are built without
            // the shared meter.
            if (bandwidthMeter != null && isUseDefaultBandWidthMeter) {
                builder.setBandwidthMeter(bandwidthMeter);
            }

            // Create the new media source to support AdVertisement
            if (adsLoader != null) {
                // The ads-loader provider returns the same loader for every ads configuration, and
                // playerView serves as the container for the ad UI.
                DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(buildDataSourceFactory(context));
                adsMediaSourceFactory = mediaSourceFactory.setLocalAdInsertionComponents(
                        adsConfiguration -> adsLoader, playerView);
                builder.setMediaSourceFactory(adsMediaSourceFactory);
            }
            player = builder.build();
            player.addListener(this);
            playerView.setPlayer(player);
            // The loader must know the player before prepareSource prepares the ad-wrapped source.
            if (adsLoader != null) {
                adsLoader.setPlayer(player);
            }

            player.setPlayWhenReady(shouldAutoPlay);
            if (volume >= 0)
                player.setVolume(volume);
            // A fresh player has no source yet, so it must always go through the seek-and-prepare
            // step below.
            needRetrySource = true;
        }
        if (needNewPlayer || needRetrySource) {
            // Skipped only after clearResumePosition; for example, a saved item 0 at 12345 ms
            // resumes there, and a saved C.TIME_UNSET starts at the default position.
            if (resumeWindow != C.INDEX_UNSET) {
                player.seekTo(resumeWindow, resumePosition);
            }
            prepareSource();
            needRetrySource = false;
        }
    }

    /**
     * Wraps the content in an AdsMediaSource using the ad tag stored on its MediaItem, and falls
     * back to a plain list of media ID, URI and tag when no ads ID is set. A media item without an
     * ads configuration throws here, and the catch then prepares the plain source. Passing false
     * for resetPosition keeps the seek done in initializePlayer.
     */
    private void prepareSource() {
        if (mediaSource == null) {
            return;
        }

        if (adsLoader != null) {
            try {
                MediaItem mediaItem = mediaSource.getMediaItem();
                MediaItem.AdsConfiguration adsConfiguration;
                adsConfiguration = mediaItem.localConfiguration.adsConfiguration;

                MediaItem mItem = mediaSource.getMediaItem();
                adsMediaSource =
                        new AdsMediaSource(
                                mediaSource,
                                new DataSpec(adsConfiguration.adTagUri),
                                // The content ID can be any data that uniquely identifies the content.
                                adsConfiguration.adsId != null
                                        ? adsConfiguration.adsId
                                        : ImmutableList.of(mItem.mediaId, mItem.localConfiguration.uri, adsConfiguration.adTagUri),
                                adsMediaSourceFactory,
                                adsLoader,
                                playerView);

                // Prepare the player with the ads source.
                player.setMediaSource(adsMediaSource, false);
            } catch (Exception ex) {
                player.setMediaSource(mediaSource, false);
            }
        } else {
            // A regular source.
            player.setMediaSource(mediaSource, false);
        }
        player.prepare();
    }

    /**
     * Reads play-when-ready, volume and position before release, because a released player can no
     * longer report them. The ads loader is only detached, not released, so the next player built
     * in initializePlayer can reuse it.
     */
    public void releasePlayer() {
        Player player = getPlayer();
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            volume = getVolume();
            updateResumePosition();
            player.removeListener(this);
            player.release();
            if (adsLoader != null) { // the player must be set to null before calling adsLoader.release()
                adsLoader.setPlayer(null);
            }
            playerView.setPlayer(null);
            // Dropping the selector means changeVideoResolutionSelection has no effect until a new
            // player is built.
            trackSelector = null;
        }
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(long resumePosition) {
        this.resumePosition = resumePosition;
    }

    @Override

    protected void onDetachedFromWindow() {
        // Playback is kept when the mini player is playing or the player view is being moved, so
        // the video continues while it is reparented. Otherwise the player and ads loader are both
        // released, and a later setMedia may create a new loader unless an ad already ran.
        super.onDetachedFromWindow();
        if (!OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer() && (OntvMiniPlayerHelper.ontvPlayerFragment == null || !OntvMiniPlayerHelper.ontvPlayerFragment.isMovingPlayerView())) {
            releasePlayer();
            if (adsLoader != null) {
                adsLoader.release();
                adsLoader = null;
            }
        }
    }

    /**
     * For example, a seekable item at 12345 ms saves 12345, a negative position saves 0, and an
     * unseekable live item saves C.TIME_UNSET.
     */
    private void updateResumePosition() {
        Player player = this.getPlayer();
        if (player != null) {
            resumeWindow = player.getCurrentMediaItemIndex();
            resumePosition =
                    player.isCurrentMediaItemSeekable()
                            ? Math.max(0, player.getCurrentPosition())
                            : C.TIME_UNSET;
        }
    }

    /**
     * With C.INDEX_UNSET, initializePlayer skips the seek and the source starts at its default
     * position, for example the live edge.
     */
    private void clearResumePosition() {
        resumeWindow = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    private static boolean isBehindLiveWindow(PlaybackException e) {
        if (e == null) return false;
        return e.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Reports play-when-ready, not whether frames are actually advancing, so "playing" is also
     * true while buffering.
     */
    @Override
    public void onPlaybackStateChanged(int state) {

        boolean isPlaying = false;
        if (player != null) {
            isPlaying = player.getPlayWhenReady();
        }
        if (playerCallback != null) {
            playerCallback.onPlayerStateChanged(isPlaying, state);
        }
    }

    @Override
    public void onPlayerError(PlaybackException playerError) {
        // Falling behind a live window resets the position and re-prepares at once on the existing
        // player, since needRetrySource is already set. Other errors only save the position and
        // wait for retry or the next initializePlayer.
        needRetrySource = true;
        if (isBehindLiveWindow(playerError)) {
            clearResumePosition();
            initializePlayer();
        } else {
            updateResumePosition();
        }

        if (playerErrorListener != null)
            playerErrorListener.onPlayerError(playerError);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Keeps the saved position current while a retry is pending.
        if (needRetrySource) {
            updateResumePosition();
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "onPlaybackParametersChanged() called with: parameters = [" + playbackParameters + "]");
    }

    /**
     * Null after releasePlayer, and every control method below then does nothing or returns its
     * fallback value.
     */
    public Player getPlayer() {
        return playerView.getPlayer();
    }

    public void start() {
        CLog.d("video-ad-debug", "CusPlayerView start()");
        if (getPlayer() != null) {
            CLog.d("video-ad-debug", "CusPlayerView will call getPlayer().setPlayWhenReady(true)");
            getPlayer().setPlayWhenReady(true);
        }
    }

    public void pause() {
        CLog.d("video-ad-debug", "CusPlayerView pause()");
        if (getPlayer() != null) {
            CLog.d("video-ad-debug", "CusPlayerView will call getPlayer().setPlayWhenReady(false)");
            getPlayer().setPlayWhenReady(false);
        }
    }

    /**
     * Seeks to the start of the current item without changing play-when-ready.
     */
    public void restart() {
        if (getPlayer() != null) {
            getPlayer().seekTo(0);
        }
    }

    /**
     * Returns -1 without a player; a player whose duration is still unknown returns C.TIME_UNSET
     * instead.
     */
    public long getDuration() {
        if (getPlayer() != null) {
            return getPlayer().getDuration();
        }

        return -1;
    }

    /**
     * Without a player this returns the position saved at release, which may be C.TIME_UNSET for
     * unseekable items.
     */
    public long getCurrentPosition() {
        if (getPlayer() != null) {
            return getPlayer().getCurrentPosition();
        }

        return resumePosition;
    }

    public void seekTo(long pos) {
        if (getPlayer() != null) {
            getPlayer().seekTo(pos);
        }
    }

    /**
     * True whenever play-when-ready is set, so buffering and ended states also count as playing.
     */
    public boolean isPlaying() {
        return getPlayer() != null && getPlayer().getPlayWhenReady();
    }

    public boolean isAdDisplayed() {
        return isAdDisplayed;
    }

    public boolean isPlayingAd() {
        return mIsAdPlaying;
    }

    public int getBufferPercentage() {
        if (getPlayer() != null) {
            return getPlayer().getBufferedPercentage();
        }

        return 0;
    }

    // Key additional functions
    public void stop() {
        if (getPlayer() != null) {
            getPlayer().stop();
        }
    }

    /**
     * A volume set while no player exists is dropped, not stored in the volume field, so it is not
     * applied to the next player.
     */
    public void setVolume(float volume) {
        if (getPlayer() != null && getPlayer() instanceof ExoPlayer) {
            getPlayer().setVolume(volume);
        }
    }

    public float getVolume() {
        if (getPlayer() != null && getPlayer() instanceof ExoPlayer) {
            return getPlayer().getVolume();
        }
        return -1;
    }

    /**
     * In the new flow, the height pins both size bounds (for example 480 gives 480 to 480), and a
     * negative height restores the configured range. Otherwise it overrides the video renderer to
     * the track whose height matches exactly, or clears the override. Any exception, including a
     * null trackSelector after release, is swallowed.
     */
    public void changeVideoResolutionSelection(int height) {
        try {
            if (isUseNewResolutionFlow()) {
                int minVideoHeight = height >= 0 ? height : AppUtils.getMinVideoHeight();
                int maxVideoHeight = height >= 0 ? height : AppUtils.getMaxVideoHeight();
                trackSelector.setParameters(trackSelector.buildUponParameters()
                        .setMinVideoSize(AppUtils.getMinVideoWidth(), minVideoHeight)
                        .setMaxVideoSize(AppUtils.getMaxVideoWidth(), maxVideoHeight).build());

            } else {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                // -1 equals C.INDEX_UNSET, which the check below relies on to mean that no video
                // renderer was found.
                int rendererIndex = -1;
                if (mappedTrackInfo != null) {
                    // Keeps the last renderer that has tracks and is a video renderer.
                    for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                        if (mappedTrackInfo.getTrackGroups(i).length != 0) {
                            int rendererType = player.getRendererType(i);
                            boolean isVideoRenderer = rendererType == C.TRACK_TYPE_VIDEO;
                            if (isVideoRenderer) {
                                rendererIndex = i;
                            }
                        }
                    }
                }
                DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.buildUponParameters();
                if (rendererIndex != C.INDEX_UNSET) {
                    int index = C.INDEX_UNSET;
                    TrackGroupArray trackGroup = trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
                    // Only the first track group is searched, and only an exact height match
                    // counts.
                    for (int j = 0; j < trackGroup.get(0).length; j++) {
                        if (height == trackGroup.get(0).getFormat(j).height) {
                            index = j;
                            break;
                        }
                    }
                    // Either no matching height or a height of -1 clears the override and returns
                    // track choice to the selector.
                    if (index != C.INDEX_UNSET && height != C.INDEX_UNSET) {
                        parametersBuilder.setSelectionOverride(rendererIndex, trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex), new DefaultTrackSelector.SelectionOverride(0, index));
                    } else {
                        parametersBuilder.clearSelectionOverride(rendererIndex, trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex));
                    }
                    trackSelector.setParameters(parametersBuilder.build());
                }
            }
        } catch (Exception ignored) {
        }
    }


    // Other listeners from AdVertisement Related
    public List<AdEvent.AdEventListener> getAdEventListenerList() {
        // Returns the live list, so changes made by the caller affect which listeners
        // onAdEventAction notifies.
        return adEventListenerList;
    }

    public void addAdEventListenerList(AdEvent.AdEventListener adEventListenerList) {
        // Duplicates are allowed, and each copy receives every event.
        this.adEventListenerList.add(adEventListenerList);
    }

    public void removeAdEventListenerList(AdEvent.AdEventListener adEventListenerList) {
        this.adEventListenerList.remove(adEventListenerList);
    }

    public String getAdUrl() {
        return adUrl;
    }

    /**
     * setMedia always passes null for overrideExtension, so the type comes from the media URI;
     * when an override is given, it is inferred from a dummy file URI with that extension.
     * Inference failure falls back to progressive playback, and a type with no case here, such as
     * RTSP, throws. A malformed ads path is ignored, leaving the item without ads.
     */
    private MediaSource buildMediaSource(Context context, Media media, DataSource.Factory mediaDataSourceFactory, String overrideExtension) {
        int type;
        try {
            type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? Uri.parse("file:///." + overrideExtension) : media.getMediaUri());
        } catch (Exception ignored) {
            type = C.TYPE_OTHER;
        }

        final MediaItem.Builder builder =
                new MediaItem.Builder()
                        .setUri(media.getMediaUri());
        try {
            if (!TextUtils.isEmpty(media.getGoogleAdsPath())) {
                builder.setAdsConfiguration(
                        new MediaItem.AdsConfiguration.Builder(Uri.parse(media.getGoogleAdsPath()))
                                .build());
            }
        } catch (Exception ignored) {
        }

        switch (type) {
            case C.TYPE_SS: {
                // SmoothStreaming and DASH also get a separate default factory for manifest
                // loading, while chunks use the factory passed in.
                isUseDefaultBandWidthMeter = false;

                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(context))
                        .createMediaSource(builder.build());
            }
            case C.TYPE_DASH: {
                isUseDefaultBandWidthMeter = false;
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(context))
                        .createMediaSource(builder.build());
            }
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(builder.build());
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(builder.build());
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Local schemes are handled by DefaultDataSource and network requests go through the shared
     * OkHttp client; if building that throws, the platform default HTTP stack is used instead.
     */
    private DataSource.Factory buildDataSourceFactory(Context context) {
        try {
            return new DefaultDataSource.Factory(
                    context,
                    new OkHttpDataSource.Factory(OkHttpClientManager.getClientInstance()));
        } catch (Exception ex) {
            return new DefaultDataSource.Factory(context);
        }
    }

    /**
     * Logs each URL in order through ImpressionLog.
     */
    private void impressionLog(ArrayList<String> urllists) {
        for (String url : urllists) {
            ImpressionLog.log(url);
        }
    }

    // AdVertisement action events
    private void onAdEventAction(AdEvent adEvent, ItvcCombine itvcCombine) {
        try {
            switch (adEvent.getType()) {
                case LOADED:
                    // AdEvent.AdEventType.LOADED will be fired when ads are ready to be played.
                    break;
                // Only flags and the saved position change here; the content player itself is
                // paused by the ads media source.
                case CONTENT_PAUSE_REQUESTED:
                    // AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a
                    // video ad is played.
                    pauseContent();
                    break;
                // The player is restarted explicitly, in case content play-when-ready was left
                // off.
                case CONTENT_RESUME_REQUESTED:
                    // AdEvent.AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is
                    // completed and you should start playing your content.
                    resumeContent();
                    isAdDisplayed = false;
                    if (player != null) {
                        player.play();
                    }
                    break;
                // Releasing the loader also sets isShownGoogleItvc, so no later setMedia on this
                // view shows ads again.
                case ALL_ADS_COMPLETED:
                    isAdDisplayed = false;
                    adsMediaSource = null;
                    releaseAdsLoader();
                    if (onImaListener != null) onImaListener.onAdFinish();
                    break;
                case COMPLETED:
                    CLog.d(TAG, "Google IMA COMPLETED");
                    isAdDisplayed = false;
                    releaseAdsLoader();
                    // Each URL in the media's completion tracking list is logged once.
                    if (itvcCombine != null && itvcCombine.getComplete().length > 0) {
                        ArrayList<String> impressionLists = new ArrayList<>();
                        Collections.addAll(impressionLists, itvcCombine.getComplete());
                        impressionLog(impressionLists);
                    }

                    if (onImaListener != null) onImaListener.onAdFinish();
                    break;
                // Marks the ad as displayed, which enables the pause-suppression window, then logs
                // the start tracking URLs.
                case STARTED:
                    CLog.d(TAG, "Google IMA STARTED");
                    isAdDisplayed = true;

                    if (itvcCombine != null && itvcCombine.getStart().length > 0) {
                        ArrayList<String> impressionLists = new ArrayList<>();
                        Collections.addAll(impressionLists, itvcCombine.getStart());
                        impressionLog(impressionLists);
                    }

                    break;
                case FIRST_QUARTILE:
                    CLog.d(TAG, "Google IMA FIRST_QUARTILE");
                    if (itvcCombine != null && itvcCombine.getFirstQuartile().length > 0) {
                        ArrayList<String> impressionLists = new ArrayList<>();
                        Collections.addAll(impressionLists, itvcCombine.getFirstQuartile());
                        impressionLog(impressionLists);
                    }

                    break;
                case MIDPOINT:
                    CLog.d(TAG, "Google IMA MIDPOINT");
                    if (itvcCombine != null && itvcCombine.getMidpoint().length > 0) {
                        ArrayList<String> impressionLists = new ArrayList<>();
                        Collections.addAll(impressionLists, itvcCombine.getMidpoint());
                        impressionLog(impressionLists);
                    }

                    break;
                case THIRD_QUARTILE:
                    CLog.d(TAG, "Google IMA THIRD_QUARTILE");
                    if (itvcCombine != null && itvcCombine.getThirdQuartile().length > 0) {
                        ArrayList<String> impressionLists = new ArrayList<>();
                        Collections.addAll(impressionLists, itvcCombine.getThirdQuartile());
                        impressionLog(impressionLists);
                    }

                    break;
                // Releases the loader like completion does, then turns on play-when-ready if it
                // was off so content continues after the skip.
                case SKIPPED: {
                    isAdDisplayed = false;
                    releaseAdsLoader();

                    try {
                        // Start playing the underlying asset.
                        if (player != null && !player.getPlayWhenReady()) player.setPlayWhenReady(true); // should auto resume it
                    } catch (Exception ignore) {
                    }
                    if (onImaListener != null) onImaListener.onSkip();
                    break;
                }
                default:
                    break;
            }
            for (AdEvent.AdEventListener listener : new ArrayList<>(adEventListenerList)) {
                listener.onAdEvent(adEvent);
            }
        } catch (Exception ignore) {
        }

    }

    /**
     * The flag is set before release so that even if release throws, later setMedia calls create
     * no new loader.
     */
    private void releaseAdsLoader() {
        try {
            isShownGoogleItvc = true; // set true to no more ads

            if (adsLoader != null) {
                adsLoader.release();
            }

            adsLoader = null;

        } catch (Exception ignore) {
        }
    }

    /**
     * Marks that an ad is playing and saves the current content position.
     */
    private void pauseContent() {
        // adResumePosition is written only here; getCurrentPosition falls back to the saved resume
        // position when no player exists.
        mIsAdPlaying = true;
        adResumePosition = getCurrentPosition();
    }

    /**
     * Marks that the content is playing again.
     */
    private void resumeContent() {
        mIsAdPlaying = false;
    }

    // Player event retry, error listeners
    public void retry() {
        if (player != null && player.getPlayerError() != null && player.getPlaybackState() == ExoPlayer.STATE_IDLE) {
            prepareSource();
        }
    }

    PlayerErrorListener playerErrorListener;

    public void setPlayerErrorListener(PlayerErrorListener playerErrorListener) {
        this.playerErrorListener = playerErrorListener;
    }

    OnImaListener onImaListener;

    public void setOnImaListener(OnImaListener onImaListener) {
        this.onImaListener = onImaListener;
    }

    public void setIsVisibleOnList(boolean visibleValue) {
        // Only becoming visible opens the suppression window; passing false does nothing.
        if (visibleValue) postDisallowImaOnPauseValue();
    }

    public boolean isADStartedAndError() {
        return isADStartedAndError;
    }

    public void setADStartedAndError(boolean ADStartedAndError) {
        isADStartedAndError = ADStartedAndError;
    }

    public interface PlayerErrorListener {
        void onPlayerError(PlaybackException e);
    }

    public interface OnImaListener {
        void onSkip();

        void onPause();

        void onResume();

        void onAdFinish();
    }

    /**
     * Needs the new-flow switch on and all four size bounds 0 or more; a single negative bound
     * falls back to track overrides in changeVideoResolutionSelection.
     */
    public boolean isUseNewResolutionFlow() {
        return AppUtils.isUseResolutionNewFlow() && AppUtils.getMinVideoWidth() >= 0 && AppUtils.getMaxVideoWidth() >= 0 && AppUtils.getMinVideoHeight() >= 0 && AppUtils.getMaxVideoHeight() >= 0;
    }

    /**
     * Read only when initializePlayer builds a new player; for a player that already exists, use
     * changeVideoResolutionSelection.
     */
    public void setInitResolutionHeight(int initResolutionHeight) {
        this.resolutionVideoHeight = initResolutionHeight;
    }
}
