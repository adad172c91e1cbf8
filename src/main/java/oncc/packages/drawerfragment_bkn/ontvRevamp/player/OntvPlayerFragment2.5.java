package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DownLoadSuffixText;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.custom_view.cus_video.PlayerCallback;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.Camera;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.ContentVideoViewProvider;

public class OntvPlayerFragment2 extends Fragment implements MediaSourceEventListener, GestureDetector.OnGestureListener {

    private View backBtn;
    private ImageView upBtn;
    private View closeBtn;
    private View playerContainer;
    private CusPlayerView videoView;
    private View nowLoading;
    private ImageView playBtn;
    private ImageView pauseBtn;
    private ImageView shareBtn;
    private ImageView fullScreenBtn;
    private ImageView zoomBtn;
    private SeekBar seekBar;
    private TextView thumbnailDurationText;
    private TextView liveIconText;
    private ImageView preloadImage;
    private ImageView playIcon;

    private ViewGroup controlPanel;
    private ViewGroup controlPanelParent;

    private View leftShareBtn;
    private boolean isMiniScreen = false;

    private Media media;
    private boolean isLive = false;
    private boolean autoPlay;
    private boolean shouldPlayAd, shouldPlayVideo;
    /**
     * The path the player is rebuilt from after a video ends; it is empty until a path is set.
     */
    private String crtPath = "";
    private TimerHandler timerTracking;
    private long pauseAt = 0L;
    private long duration = 0L;
    private boolean videoIsPausedByUser;
    private boolean videoIsEnd;
    private boolean fragIsPaused = false;
    private boolean showBackButton = false;
    private boolean shouldHeadCount = false;
    private boolean showThumbnailDuration = false;
    private boolean exitFullscreenOnEnd = false;
    private ViewGroup controllerContainer;
    private boolean seekBarIsLocked;
    private TimerHandler timerHeadCountTracking;
    private boolean isShowItvc;
    private ImageView muteBtn;
    private ImageView itvcMuteBtn;
    private boolean isMuted = true;
    protected boolean launchWithFullscreen = false;
    protected boolean openFromHyperLink = false;
    private boolean isLoopVideo = false;
    private boolean showCloseBtn = false;
    private boolean showMiniBtn = false;
    private boolean changingLiveSignal = false;
    private OntvPlayerEventListener ontvPlayerEventListener;
    private MiniScreenListener miniScreenListener;
    ContentVideoViewProvider.OnShareListener onShareListener;
    private ThemeManager themeManager;
    private GestureDetectorCompat mDetector;
    private CastSession mCastSession;
    private PlaybackListener playbackListener;
    /**
     * Stays -1 until a cast duration is known.
     */
    private long castingVideoDuration = -1L;
    private boolean isForceSeekToZeroWhenResumeAndSkipBtnClick;
    private ViewGroup targetMiniScreenView;

    /**
     * Starts tracking, applies argument-driven visibility and theme, and attaches all control
     * listeners.
     */
    private void setViews() {
        if (timerTracking != null)
            timerTracking.start();
        if (playerContainer != null) {
            playerContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Touches go to the gesture detector first. Returning false when it does not
                    // consume the event lets the click listener still fire. mDetector must exist
                    // before any touch arrives.
                    if (mDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return false;
                }
            });
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While an ad is showing and the user had paused, a tap on the player resumes
                    // playback. Otherwise the tap toggles the controls.
                    if (videoView != null && videoView.isAdDisplayed() && videoIsPausedByUser) {
                        if (playbackListener != null) {
                            playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                        }
                        startByUser();
                    } else {
                        toggleController();
                    }
                }
            });
        }

        // Without arguments the section stays empty and the HK theme applies. With arguments but
        // no "section" key it is "hk". Only "odn", in any case, selects the ODN theme.
        String section = "";
        if (getArguments() != null) {
            section = getArguments().getString("section", "hk");
            showThumbnailDuration = getArguments().getBoolean("showThumbnailDuration", false);
        }

        if (section.equalsIgnoreCase("odn")) {
            themeManager = new ThemeManager(ThemeManager.Theme.ODN, false);
        } else {
            themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
        }

        if (playIcon != null) {
            playIcon.setImageResource(themeManager.getPlayIcon());
        }

        if (thumbnailDurationText != null) {
            thumbnailDurationText.setVisibility(showThumbnailDuration ? View.VISIBLE : View.GONE);
        }
        setThumbnailDurationContainerOn(showThumbnailDuration);

        if (backBtn != null) {
            if (getArguments() != null) {
                // The back button defaults to shown only when arguments exist. With no arguments
                // showBackButton stays false and the button is hidden.
                showBackButton = getArguments().getBoolean("showBackButton", true);
            }
            if (showBackButton) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // When launched in fullscreen from a hyperlink, back goes to the front
                        // page; otherwise fullscreen launches finish the activity. Embedded
                        // players defer to the activity's back handling.
                        if (launchWithFullscreen) {
                            if (openFromHyperLink) {
                                App.getInstance().toFrontPage(getActivity(), "onbkn_news",
                                        App.getInstance().getFrontPageAction(null));
                            } else {
                                getActivity().finish();
                            }
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                }
            });
        }

        if (getArguments() != null) {
            showCloseBtn = getArguments().getBoolean("showCloseButton", false);
        }
        View.OnClickListener closeBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ontvPlayerEventListener != null) {
                    ontvPlayerEventListener.onCloseBtnClicked();
                }
            }
        };
        if (closeBtn != null) {
            closeBtn.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            closeBtn.setOnClickListener(closeBtnListener);
        }

        if (upBtn != null) {
            upBtn.setImageResource(R.drawable.player_bt_up);
            upBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is swapped before the toggle is triggered. In fullscreen the toggle
                    // goes through fullScreenBtn; otherwise it goes through the activity's
                    // toggleBtn, and any failure there is ignored.
                    if (getActivity() != null && getActivity() instanceof FullScreenToggleListener) {
                        if (((FullScreenToggleListener) getActivity()).isFullScreen()) {
                            upBtn.setImageResource(R.drawable.player_bt_up);
                            if (fullScreenBtn != null)
                                fullScreenBtn.performClick();
                        } else {
                            upBtn.setImageResource(R.drawable.player_bt_back);
                            try {
                                ((ImageView) getActivity().findViewById(R.id.toggleBtn)).performClick();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            });
        }
        if (videoView != null) {
            videoView.setPlayerCallback(new PlayerCallback() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // While the ITVC is shown, all state changes go to itvcPlayerCallback and the
                    // handling below is skipped.
                    if (isShowItvc) {
                        itvcPlayerCallback(playWhenReady, playbackState);

                    } else {
                        CLog.d("OntvPlayerFragment2", "onPlayerStateChanged: " + playbackState);
                        switch (playbackState) {
                            case Player.STATE_BUFFERING:
                                if (nowLoading != null)
                                    nowLoading.setVisibility(View.VISIBLE);

                                // Seek to beginning only when Ad is error.
                                if (videoView.isADStartedAndError()) {
                                    videoView.seekTo(0);
                                    videoView.setADStartedAndError(false);
                                }
                                break;
                            case Player.STATE_READY:
                                // This flag is one-shot: on the first READY after it is set,
                                // playback jumps to the start and the method returns early. The
                                // flag is cleared here, so the loading view, duration and
                                // resolution steps run on a later READY instead.
                                if (isForceSeekToZeroWhenResumeAndSkipBtnClick) {
                                    if (videoView != null) {
                                        videoView.seekTo(0);
                                    }
                                    isForceSeekToZeroWhenResumeAndSkipBtnClick = false;
                                    return;
                                }
                                if (nowLoading != null)
                                    nowLoading.setVisibility(View.GONE);
                                if (videoView != null) {
                                    duration = videoView.getDuration();
                                }

                                // A live signal switch keeps the flip-card image up until the new
                                // stream is ready.
                                if (changingLiveSignal) {
                                    toggleFlipcardImage(false);
                                    changingLiveSignal = false;
                                }

                                // Resolution is chosen here only under the old resolution flow.
                                if (!AppUtils.isUseResolutionNewFlow()) {
                                    selectVideoResolution();
                                }
                                break;
                            case Player.STATE_ENDED:
                                CLog.d("chromecast", "STATE_ENDED");
                                if (videoView != null) {
                                    // Live streams are not paused when ENDED is reported.
                                    if (!isLive) {
                                        videoPause();
                                        CLog.d("important_live", "liveStreamSuccess() called videoPause 736");
                                    }
                                }
                                if (nowLoading != null)
                                    nowLoading.setVisibility(View.GONE);
                                // ENDED can be reported more than once. videoIsEnd makes
                                // next-video, loop and fullscreen-exit handling run only once per
                                // ending. The play button clears it again.
                                if (!videoIsEnd) {
                                    videoIsEnd = true;
                                    // With looping on, clicking play runs its listener while
                                    // videoIsEnd is still true, so the player is rebuilt from
                                    // crtPath and starts from zero.
                                    if (isLoopVideo) {
                                        playBtn.performClick();
                                    } else {
                                        // The mute state is passed on so the next video keeps it.
                                        OntvHelper.notifyRequestNextVideo(isMuted);
                                        CLog.d("chromecast", "notifyRequestNextVideo");
                                    }
                                    if (exitFullscreenOnEnd && isFullScreen()) {
                                        ((FullScreenToggleListener) getActivity()).toggleFullScreen(0, null, OntvPlayerFragment2.this);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public boolean onPlayerError(Exception e) {
                    // On error the player is released, so a later play has to set the video up
                    // again.
                    CLog.toast("Video cannot be played");
                    if (videoView != null) {
                        videoView.releasePlayer();
                    }
                    return true;
                }
            });
        }

        View.OnClickListener playBtnListener = null;
        if (playBtn != null) {
            playBtnListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This runs before the flags below are set, so it sees their previous values.
                    pressPlayBtnToResumeVideo();
                    autoPlay = true;
                    shouldPlayAd = true;
                    shouldPlayVideo = true;
                    if (playbackListener != null) {
                        playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                    }
                    if (videoView != null) {
                        // play live videos
                        if (isLive) {
                            VideoListItem videoListItem = getVideoListItem();
                            // For a live item without data the click returns early, and no
                            // controller or panel is shown.
                            if (videoListItem == null) return;

                            // A null media means no live stream has been chosen yet, so one is
                            // selected by quality; otherwise the current stream resumes.
                            if (media == null) {
                                selectVideoByQuality(videoListItem.getLiveFeedData(), true);
                            } else {
                                videoStart();
                            }
                            CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 787");
                            // play ondemand videos
                        } else {
                            // An ended on-demand video is not resumed in place. pauseAt is reset
                            // and the player is released and rebuilt from crtPath.
                            if (videoIsEnd) {
                                videoIsEnd = false;
                                pauseAt = 0;
                                videoView.seekTo(0);
                                videoView.releasePlayer();
                                setVideoPath(crtPath, shouldPlayVideo);
                                hideThumbnailWidgets();
                                CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 1661");
                            } else {
                                CLog.d("important_live", "liveStreamSuccess() called videoStart 677");
                                videoStart();
                            }
                        }
                    }
                    // With the ITVC showing, the controller stays hidden and head-count tracking
                    // starts instead.
                    if (isShowItvc) {
                        if (controllerContainer != null)
                            controllerContainer.setVisibility(View.GONE);
                        shouldHeadCount = true;
                        if (timerHeadCountTracking != null)
                            timerHeadCountTracking.start();
                    } else {
                        showController();
                        CLog.d("OntvPlayerFragment2", "showController() called 751");
                    }
                    showControlPanel();
                    CLog.d("OntvPlayerFragment2", "showControlPanel 796");
                }
            };
            playBtn.setOnClickListener(playBtnListener);
        }

        if (preloadImage != null) {
            if (playBtnListener != null) {
                // The thumbnail shares the play listener, so tapping it starts playback the same
                // way.
                preloadImage.setOnClickListener(playBtnListener);
            }

            preloadImage.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (mDetector.onTouchEvent(event)) {
                        return true;
                    }
                    return false;
                }
            });
        }

        if (pauseBtn != null) {
            pauseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is set before pausing. The container tap handler relies on it to
                    // resume a paused ad.
                    videoIsPausedByUser = true;
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 825");
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 770");
                }
            });
        }

        if (shareBtn != null) {
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShareListener != null) {
                        onShareListener.onShare();
                    }
                    if (getVideoListItem() != null && getActivity() != null) {
                        VideoListItem videoListItem = getVideoListItem();
                        if (videoListItem != null) {
                            if (isLive) {
                                try {
                                    String shareLink = videoListItem.getLiveFeedData().getShareLink();
                                    // The live share title is the first title of the first camera.
                                    // A missing camera or title throws, which skips sharing, and
                                    // the controller is still shown.
                                    String title = (String) ((Camera) videoListItem.getLiveFeedData().getCamera().get(0)).getTitle().get(0);
                                    DownLoadSuffixText downLoadSuffixText = new DownLoadSuffixText(getActivity(), title, shareLink, videoListItem.getSection());
                                    downLoadSuffixText.ShareSuffixInit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String shareLink = videoListItem.getShareLink();
                                DownLoadSuffixText downLoadSuffixText = new DownLoadSuffixText(getActivity(), videoListItem.getTitle(), shareLink, videoListItem.getSection());
                                downLoadSuffixText.ShareSuffixInit();
                            }
                        }
                    }
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 804");
                }
            });
        }

        // The left share button reuses shareBtn's listener so both share the same way. It does
        // nothing if shareBtn is absent.
        View.OnClickListener leftShareBtnListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareBtn != null) {
                    shareBtn.performClick();
                }
            }
        };

        if (leftShareBtn != null) {
            leftShareBtn.setOnClickListener(leftShareBtnListener);
        }

        if (fullScreenBtn != null) {
            fullScreenBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof FullScreenToggleListener) {
                        FullScreenToggleListener listener = (FullScreenToggleListener) getActivity();

                        // Whether playback is running is read before the fullscreen toggle moves
                        // the view, so it can be restarted afterwards.
                        boolean isPlaying = videoView != null && (videoView.isPlaying() || videoView.isPlayingAd());

                        if (getArguments() != null && getView() != null) {
                            // A missing "parentContainerId" argument is passed as 0.
                            listener.toggleFullScreen(getArguments().getInt("parentContainerId"), getView(), OntvPlayerFragment2.this);
                        }

                        if (upBtn != null)
                            upBtn.setImageResource(((FullScreenToggleListener) getActivity()).isFullScreen() ? R.drawable.player_bt_back : R.drawable.player_bt_up);

                        if (isPlaying) {
                            videoStart();
                        }
                    }

                    showController();
                    updateScreenState();
                    CLog.d("OntvPlayerFragment2", "showController() called 834");
                }
            });

            // A player launched in fullscreen offers no fullscreen toggle.
            if (launchWithFullscreen){
                fullScreenBtn.setVisibility(View.GONE);
            } else {
                fullScreenBtn.setVisibility(View.VISIBLE);
            }
        }

        if (zoomBtn != null) {
            zoomBtn.setVisibility(!showMiniBtn ? View.GONE : View.VISIBLE);
            zoomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In fullscreen the zoom button only leaves fullscreen; it does not switch
                    // mini mode in the same tap.
                    if (isFullScreen() && fullScreenBtn != null) {
                        fullScreenBtn.performClick();
                        return;
                    }
                    if (miniScreenListener != null) {
                        // The mini-screen container is fetched lazily and cleared when leaving
                        // mini mode, so each entry asks the listener again.
                        if (targetMiniScreenView == null) {
                            targetMiniScreenView = miniScreenListener.getMiniScreenView();
                        }
                        if (controlPanelParent == null || targetMiniScreenView == null) return;
                        if (isMiniScreen) {
                            targetMiniScreenView.removeAllViews();
                            controlPanelParent.addView(controlPanel);
                            targetMiniScreenView = null;
                            hideController();
                            hideGradientBar();
                        } else {
                            targetMiniScreenView.removeAllViews();
                            // A view can have only one parent, so controlPanel is detached before
                            // it is added to the mini-screen container. Both containers are
                            // emptied first, so each holds at most this panel.
                            controlPanelParent.removeView(controlPanel);
                            targetMiniScreenView.addView(controlPanel);
                        }
                        // The flag flips only after the panel has actually moved. The early return
                        // above leaves the mini-screen state unchanged.
                        isMiniScreen = !isMiniScreen;
                        miniScreenListener.onScreenSizeChanged(isMiniScreen);
                        updateScreenState();
                    }
                }
            });
        }

        if (seekBar != null) {
            updateSeekBar();
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        if (isCasting()) {
                            // Seek bar progress is a 0–100 percentage of the cast duration. For
                            // example, progress 25 of 600000 gives a target of 150000.
                            long castingDestinationTime = (long) (castingVideoDuration * (progress / 100.0F));
                            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                            if (remoteMediaClient != null && remoteMediaClient.getMediaStatus() != null) {
                                // seek only while playing or paused
                                if (!(remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING
                                        || remoteMediaClient.getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED)) {
                                    return;
                                }
                                mCastSession.getRemoteMediaClient().seek(castingDestinationTime);
                            }
                        } else {
                            if (videoView != null) {
                                // The same percentage is applied to the local duration taken on
                                // READY. For example, progress 50 of 240000 gives 120000.
                                long seekTarget = (long) (duration * (progress / 100.0F));
                                // Dragging after the video ended restarts playback, but only if
                                // neither the user nor the fragment lifecycle paused it.
                                if (!videoIsPausedByUser && videoIsEnd && !fragIsPaused) {
                                    CLog.d("important_live", "liveStreamSuccess() called videoStart 811");
                                    videoStart();
                                }
                                videoView.seekTo(seekTarget);
                            }
                            showController();
                            CLog.d("OntvPlayerFragment2", "showController() called 908");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // The loading view appears during a drag only once playback has been
                    // requested.
                    if (autoPlay) {
                        if (nowLoading != null)
                            nowLoading.setVisibility(View.VISIBLE);
                    }
                    // seekBarIsLocked stays true from the start of a drag until its release.
                    seekBarIsLocked = true;
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 919");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (nowLoading != null)
                        nowLoading.setVisibility(View.GONE);
                    seekBarIsLocked = false;
                    showController();
                    CLog.d("OntvPlayerFragment2", "showController() called 929");
                }
            });
        }
        if (liveIconText != null) {
            liveIconText.setText(App.getInstance().translate("直播"));
        }

        View.OnClickListener muteClickListener = new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (videoView != null) {
                    // isMuted starts true, so the first tap unmutes. Local mute state is updated
                    // even if setting mute on the cast session fails.
                    isMuted = !isMuted;
                    if (isCasting()) {
                        try {
                            mCastSession.setMute(isMuted);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    updateMuteState();
                }
            }
        };

        if (muteBtn != null) {
            muteBtn.setOnClickListener(muteClickListener);
        }
        if (itvcMuteBtn != null) {
            itvcMuteBtn.setOnClickListener(muteClickListener);
        }

        if (thumbnailDurationText != null) {
            if (getVideoListItem() != null) {
                // The item duration is multiplied by 1000 before formatting; for example, 95
                // becomes 95000.
                thumbnailDurationText.setText(OntvHelper.timeFormat(getVideoListItem().getDuration() * 1000));
            }
        }
    }
}
