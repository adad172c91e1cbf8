package oncc.packages.drawerfragment_bkn.ontvRevamp.player;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.ParserException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import java.util.ArrayList;
import java.util.List;
import oncc.packages.R;
import oncc.packages.cast.VideoCastHelper;
import oncc.packages.core.App;
import oncc.packages.core.ControllerVisibilityManager;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.custom_view.cus_video.MiniPlayerView;
import oncc.packages.drawerfragment_bkn.importLiveVideo.PlayerControlSpinner;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;

/**
 * Player fragment that switches between normal, mini and full-screen controller layouts. It can
 * hand playback to a Cast receiver and keep local controls in step with the remote state.
 */
public class OntvPlayerFragment2 extends Fragment implements MediaSourceEventListener, GestureDetector.OnGestureListener {

    // Cast
    private RemoteMediaClient.ProgressListener castProgressListener;
    private ControllerVisibilityManager cvManager;
    private RelativeLayout viaChromecastContainer;
    private ImageView viaChromecastImage;
    private CastSession mCastSession;
    private PendingResult<RemoteMediaClient.MediaChannelResult> pendingResult;
    private MediaInfo mSelectedMedia;
    private String castingVideoPath;
    /**
     * Start position used when handing playback to the receiver; negative values are treated as
     * zero.
     */
    private long pauseAt = 0;
    private RemoteMediaClient.Callback remoteMediaClientCallback;
    /**
     * -1 means no known remote position or duration; both are reset to -1 when remote playback
     * finishes.
     */
    private long castingVideoPosition = -1;
    private long castingVideoDuration = -1;
    private long initializeCastingPosition = -1; // video position to seek once the remote media is loaded
    private long initializeItvcCastingPosition = -1; // video position to seek once the remote media is loaded, for itvc


    private ViewGroup controllerContainer;
    private View gradientBarBottom;
    private View gradientBarTop;
    private PlayerControlSpinner streamSpinner;
    private PlayerControlSpinner channelSpinner;
    private PlayerControlSpinner channelSpinnerRightTop;
    private View resolutionBtn;
    private ViewGroup castBtnContainer;
    private ViewGroup controlPanel;
    private TextView thumbnailDurationText;

    // layout elements
    private ImageView preloadImage, playIcon, nicamIcon;
    private ImageView playBtn, pauseBtn, upBtn;
    private ImageView muteBtn, zoomBtn, fullScreenBtn, settingBtn, shareBtn;
    private MiniPlayerView miniPlayerView;
    private SeekBar seekBar;
    private CusPlayerView videoView;
    private ItvcCombine iResult;

    private boolean isSetVideoMedia;
    private final List<String> channelList = new ArrayList<>();
    private final List<String> streamList = new ArrayList<>();
    private boolean showThumbnailDuration = false;

    // player status elements
    private boolean fragIsPaused = false;
    /**
     * Playback starts muted; the flag is applied to the local player and to the cast session.
     */
    private boolean isMuted = true;
    private boolean isShowItvc;
    private boolean isMiniScreen = false;
    private ImageView itvcMuteBtn;

    // OverlayInteractive
    private OverlayInteractive currentOverlayInteractive = null;

    public void showGradientBar() {
        // Gradient bars are never shown in mini screen, whereas hiding them has no such condition.
        if (gradientBarBottom != null && !isMiniScreen) {
            gradientBarBottom.setVisibility(View.VISIBLE);
        }
        if (gradientBarTop != null && !isMiniScreen) {
            gradientBarTop.setVisibility(View.VISIBLE);
        }
    }

    public void hideGradientBar() {
        if (gradientBarBottom != null) {
            gradientBarBottom.setVisibility(View.GONE);
        }
        if (gradientBarTop != null) {
            gradientBarTop.setVisibility(View.GONE);
        }
    }

    public void showControlPanel() {
        // The control panel stays hidden while the list mini player is playing a video.
        if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
            return;
        }

        if (controlPanel != null) {
            controlPanel.setVisibility(View.VISIBLE);
        }
        showGradientBar();
    }

    public void hideControlPanel() {
        if (controlPanel != null) {
            controlPanel.setVisibility(View.GONE);
        }
        hideGradientBar();
    }

    public void upBtnClick() {
        if (upBtn != null) {
            upBtn.performClick();
        }
    }


    private void showController() {
        if (cvManager != null) {
            cvManager.show();
        }
    }

    private void hideController() {
        if (cvManager != null) {
            cvManager.hide();
        }
    }

    /**
     * Autoplay is suppressed while the fragment is paused. When casting, the local player is
     * paused and the receiver loads the same media from pauseAt clamped at zero: for example -1
     * becomes 0, and 45000 stays 45000.
     */
    private void setVideoMedia(Media item, boolean autoPlay) throws ParserException {
        CLog.d("yyr-debug", "OntvPlayerFragment2 setVideoMedia(..) media.uri > "+ item.getMediaUri().toString());
        // Must be set before loadRemoteMedia below, which returns early while isSetVideoMedia is
        // false.
        isSetVideoMedia = true;

        if (videoView != null) {
            // Set Media
            videoView.setMedia(item, autoPlay && !fragIsPaused, this);

            if (isCasting()) {
                // Kept in the field as well as passed on, so the load result seeks here once the
                // receiver reports PLAYING or PAUSED.
                initializeCastingPosition = Math.max(0L, pauseAt);
                loadRemoteMedia(initializeCastingPosition, true);
                videoView.pause();
            }
        }

        updateMuteState();
    }


    /**
     * Does nothing, icons included, until videoView exists. Volume is either 0 or 1. The itvc
     * button always uses the light icons, while the main mute button switches to dark ones in mini
     * screen.
     */
    private void updateMuteState() {
        if (videoView != null) {
            if (isMuted) {
                videoView.setVolume(0);
                if (muteBtn != null) {
                    muteBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_mute_on_dark : R.drawable.player_bt_mute_on);
                }
                if (itvcMuteBtn != null) {
                    itvcMuteBtn.setImageResource(R.drawable.player_bt_mute_on);
                }
            } else {
                videoView.setVolume(1);
                if (muteBtn != null) {
                    muteBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_mute_off_dark : R.drawable.player_bt_mute_off);
                }
                if (itvcMuteBtn != null) {
                    itvcMuteBtn.setImageResource(R.drawable.player_bt_mute_off);
                }
            }

            if (miniPlayerView != null) {
                miniPlayerView.updateMuteBtnStatus(isMuted);
            }
        }
    }

    private void updateScreenState() {
        if (zoomBtn != null) {
            zoomBtn.setImageResource(isMiniScreen ? R.drawable.icon_control_zoomin_dark : R.drawable.icon_control_zoomout_white);
        }

        if (fullScreenBtn != null) {
            fullScreenBtn.setVisibility(isMiniScreen ? View.GONE : View.VISIBLE);
        }

        if (shareBtn != null) {
            shareBtn.setVisibility(isMiniScreen ? View.GONE : View.VISIBLE);
        }

        if (settingBtn != null) {
            settingBtn.setVisibility(isMiniScreen ? View.GONE : View.VISIBLE);
        }

        if (resolutionBtn != null) {
            // Resolution choice is hidden in mini screen and while casting.
            resolutionBtn.setVisibility(!isMiniScreen && !isCasting() ? View.VISIBLE : View.GONE);
        }

        if (muteBtn != null) {
            muteBtn.setVisibility(View.VISIBLE);
        }

        if (playBtn != null) {
            playBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_play_dark : R.drawable.player_bt_play);
        }

        if (pauseBtn != null) {
            pauseBtn.setImageResource(isMiniScreen ? R.drawable.player_bt_stop_dark : R.drawable.player_bt_stop);
        }

        if (channelSpinner != null) {
            Bundle bundle = getArguments();
            // The 80 dp and 110 dp widths apply only when the live-important controller layout was
            // requested through the arguments.
            if (bundle != null && controllerContainer != null && bundle.getInt("controllerId", -1) == R.layout.player_controller_live_important) {
                if (isMiniScreen) {
                    channelSpinner.getLayoutParams().width = App.getInstance().dpToPx(80);
                } else {
                    channelSpinner.getLayoutParams().width = App.getInstance().dpToPx(110);
                }
            }

            // Shown only in mini or full screen. The top-right spinner below uses the opposite
            // condition, so exactly one of the two is visible.
            channelSpinner.setVisibility(!isMiniScreen && !isFullScreen() ? View.GONE : View.VISIBLE);
            // The arrow background appears only when there is a choice to make; a single channel
            // or none gets the empty background.
            if (channelList.size() > 1) {
                channelSpinner.setBackgroundResource(isMiniScreen ? R.drawable.bg_spinner_bottom_arrowdown_dark : R.drawable.bg_spinner_top_arrowup_white);
            } else {
                channelSpinner.setBackgroundResource(R.drawable.empty);
            }
        }

        if (channelSpinnerRightTop != null) {
            channelSpinnerRightTop.setVisibility(!isMiniScreen && !isFullScreen() ? View.VISIBLE : View.GONE);
            if (channelList.size() > 1) {
                channelSpinnerRightTop.setBackgroundResource(R.drawable.bg_spinner_bottom_arrowdown_dark);
            } else {
                channelSpinnerRightTop.setBackgroundResource(R.drawable.empty);
            }
        }

        if (streamSpinner != null) {
            if (streamList.size() > 1) {
                streamSpinner.setBackgroundResource(isMiniScreen ? R.drawable.bg_spinner_bottom_arrowdown_dark : R.drawable.bg_spinner_top_arrowup_white);
            } else {
                streamSpinner.setBackgroundResource(R.drawable.empty);
            }
        }

        if (castBtnContainer != null) {
            castBtnContainer.setVisibility(!isMiniScreen ? View.VISIBLE : View.GONE);
        }

        initChannelList();
        initStreamList();
        updateMuteState();

        // The controller and gradient bars come back only at normal or full size; mini screen
        // leaves them as they are.
        if (!isMiniScreen) {
            showController();
            CLog.d("OntvPlayerFragment2", "showController() called 1099");
            showGradientBar();
        }
    }

    /**
     * Colours follow the "section" argument, compared without case; any other or missing section
     * gets orange. A bordered thumb is used while an interactive overlay is present.
     */
    private void updateSeekBar() {
        Bundle bundle = getArguments();
        boolean b = currentOverlayInteractive != null;
        if (seekBar != null && bundle != null && getActivity() != null) {
            String section = bundle.getString("section", "");
            if (section.equalsIgnoreCase("ontvSport")) {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.player_progress_red));
                if (b) {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_red_with_border));
                } else {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_red));
                }
            } else if (section.equalsIgnoreCase("odn")) {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.player_progress_odn));
                if (b) {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_odn_with_border));
                } else {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_odn));
                }
            } else {
                seekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.player_progress_orange));
                if (b) {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_orange_with_border));
                } else {
                    seekBar.setThumb(ContextCompat.getDrawable(getActivity(), R.drawable.player_thumb_orange));
                }
            }
        }
    }

    private void updateChromecastLayoutState() {
        if (viaChromecastContainer != null) {
            viaChromecastContainer.setVisibility(isCasting() ? View.VISIBLE : View.GONE);
        }

        if (isCasting() && viaChromecastImage != null) {
            // The image language follows the app setting, traditional for zh-HK and simplified
            // otherwise.
            int zeplinId = OnccLanguage.isZhHk() ? R.drawable.icon_playing_via_chromecast_tc : R.drawable.icon_playing_via_chromecast_sc;

            GlideLoader.loadThumbnail(viaChromecastImage, zeplinId, R.drawable.empty); // default image
        }
    }

    /**
     * Nothing is shown while the video is playing. The preload image appears 100 ms after the
     * other thumbnail widgets.
     */
    private void showThumbnailWidgets() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                return;
            }
        }
        if (preloadImage != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    preloadImage.setVisibility(View.VISIBLE);
                }
            }, 100);
        }

        if (playIcon != null) playIcon.setVisibility(View.VISIBLE);

        if (nicamIcon != null) nicamIcon.setVisibility(hasNicam() ? View.VISIBLE : View.GONE);

        if (thumbnailDurationText != null) {
            thumbnailDurationText.setVisibility(showThumbnailDuration ? View.VISIBLE : View.GONE);
        }

        setThumbnailDurationContainerOn(showThumbnailDuration);
    }

    private void hideThumbnailWidgets() {
        // INVISIBLE rather than GONE keeps the image's space in the layout.
        if (preloadImage != null)
            preloadImage.setVisibility(View.INVISIBLE);

        if (playIcon != null)
            playIcon.setVisibility(View.GONE);

        if (nicamIcon != null)
            nicamIcon.setVisibility(View.GONE);

        if (thumbnailDurationText != null) {
            thumbnailDurationText.setVisibility(View.GONE);
        }

        setThumbnailDurationContainerOn(false);
    }

    private void toggleController() {
        // Without a player view the controller is always shown, never toggled.
        if (videoView == null) {
            showController();
            CLog.d("OntvPlayerFragment2", "showController() called 1131");
            return;
        }
        // only toggle while the fragment view exists
        if (getView() == null) {
            return;
        }

        if (controllerContainer != null) {
            // Toggling follows the controller container's current visibility.
            if (controllerContainer.getVisibility() == View.VISIBLE) {
                hideController();
            } else {
                showController();
            }
        }
    }

    /**
     * itvc media is cast only when itvc is showing and its data is present; in every other case
     * the video list item is used.
     */
    private MediaInfo getMediaInfo() {
        if (isShowItvc && iResult != null) {
            return buildMediaInfo(iResult);
        } else {
            return buildMediaInfo(getVideoListItem());
        }
    }

    private void loadRemoteMedia(final long position, final boolean autoPlay) {
        // Needs a cast session and an earlier setVideoMedia call; otherwise nothing is loaded.
        if (mCastSession == null || !isSetVideoMedia) {
            return;
        }

        mSelectedMedia = getMediaInfo();
        final RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        // A new load is sent only when the receiver isn't already loading; otherwise this call
        // changes nothing, not even the callback, the cast mute or castingVideoPath.
        if (remoteMediaClient.getMediaStatus() == null || remoteMediaClient.getMediaStatus().getPlayerState() != MediaStatus.PLAYER_STATE_LOADING) {
            // Mirrors the end of remote playback onto the local player by seeking to the end and
            // reporting STATE_ENDED. It clears the known remote position and duration, then
            // unregisters itself, so it acts once per load.
            remoteMediaClientCallback = new RemoteMediaClient.Callback() {
                @Override
                public void onStatusUpdated() {
                    try {
                        MediaStatus mediaStatus = remoteMediaClient.getMediaStatus();
                        CLog.d("OntvPlayerFragment2", "onStatusUpdated state: " + (mediaStatus != null ? mediaStatus.getPlayerState() : null));

                        // remote playback finished
                        if (mediaStatus != null &&
                                mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                                mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                            if (videoView != null) {
                                videoView.seekTo(videoView.getDuration());
                                videoView.onPlaybackStateChanged(Player.STATE_ENDED);
                                videoView.onPlayWhenReadyChanged(autoPlay, Player.PLAY_WHEN_READY_CHANGE_REASON_END_OF_MEDIA_ITEM);
                            }

                            castingVideoPosition = -1;
                            castingVideoDuration = -1;

                            remoteMediaClient.unregisterCallback(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            VideoCastHelper.getInstance().stopCastingVideo();

            removeCastCallbacks();
            addCastCallbacks();

            // An earlier load that has not answered yet is cancelled before the field is replaced
            // by the new request.
            if (pendingResult != null) {
                pendingResult.cancel();
            }

            pendingResult = remoteMediaClient.load(
                    new MediaLoadRequestData.Builder()
                            .setMediaInfo(mSelectedMedia)
                            .setAutoplay(autoPlay)
                            .setCurrentTime(position).build()
            );

            // Seek priority after a successful load: the itvc position first, then
            // initializeCastingPosition, then the position argument. The two one-shot fields go
            // back to -1 even when no seek is issued. A seek is sent only if the receiver is
            // already PLAYING or PAUSED.
            pendingResult.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    try {
                        CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult: " + mediaChannelResult.getStatus());
                        if (mediaChannelResult.getStatus() != null && mediaChannelResult.getStatus().isSuccess()) {
                            VideoCastHelper.getInstance().setCastProgressListener(castProgressListener);
                            if (initializeItvcCastingPosition != -1) {
                                CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult itvc seek: " + initializeItvcCastingPosition + ", pauseAt: " + pauseAt);
                                if (remoteMediaClient.getMediaStatus() != null &&
                                        (remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                        remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    remoteMediaClient.seek(initializeItvcCastingPosition);
                                }
                                initializeItvcCastingPosition = -1;
                            } else if (initializeCastingPosition != -1) {
                                CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult seek: " + initializeCastingPosition + ", pauseAt: " + pauseAt);
                                if (remoteMediaClient.getMediaStatus() != null &&
                                        (remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                        remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    remoteMediaClient.seek(initializeCastingPosition);
                                }
                                initializeCastingPosition = -1;
                            } else if (position != -1L) {
                                CLog.d("OntvPlayerFragment2", "RemoteMediaClient.MediaChannelResult[position] seek: " + position + ", pauseAt: " + pauseAt);
                                if (remoteMediaClient.getMediaStatus() != null &&
                                        (remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING ||
                                                remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    remoteMediaClient.seek(position);
                                }
                            }

                            // After a successful load the local controller is shown, except in
                            // itvc mode or while an ad is displayed.
                            if (!isShowItvc && (videoView == null || !videoView.isAdDisplayed())) {
                                showController();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cleared after every result, success or failure, so a later load has no stale
                    // request to cancel.
                    pendingResult = null;
                }
            });

            // The receiver's mute follows the local mute flag. A failure here is logged and the
            // load stays in place.
            try {
                mCastSession.setMute(isMuted);
            } catch (Exception e) {
                e.printStackTrace();
            }

            updateResolutionText();

            CLog.d("OntvPlayerFragment2", "loadRemoteMedia: " + position + ", " + mSelectedMedia.getContentId());

            // Records the content id of the media just sent to the receiver.
            castingVideoPath = mSelectedMedia.getContentId();
        }
    }

}
