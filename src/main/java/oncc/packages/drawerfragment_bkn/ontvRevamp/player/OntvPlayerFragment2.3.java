package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.interactivemedia.v3.api.AdEvent;
import java.util.ArrayList;
import java.util.List;
import oncc.packages.R;
import oncc.packages.core.ControllerVisibilityManager;
import oncc.packages.core.NicamStatus;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.NicamSettingController;
import oncc.packages.custom_view.QualitySettingManager;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.drawerfragment_bkn.importLiveVideo.PlayerControlSpinner;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;

/**
 * Player fragment that wires the controller overlay, the channel, stream and language pickers, IMA
 * ad events and tracking timers around a CusPlayerView; it also receives media-source events and
 * gestures.
 */
public class OntvPlayerFragment2 extends Fragment implements MediaSourceEventListener, GestureDetector.OnGestureListener {
    private long duration = 0L;
    private boolean urchinGaIsLoaded = false;
    private final List<String> channelList = new ArrayList<>();
    private final List<String> streamList = new ArrayList<>();
    private boolean isMiniScreen = false;
    /**
     * Seeded from NicamStatus when the fragment is constructed; afterwards only the language
     * toggles change it.
     */
    public boolean isCantonese = NicamStatus.isCantonese();
    private boolean autoPlay;
    private boolean isShowGoogleItvc;
    private boolean videoIsPausedByUser;
    private PlaybackListener playbackListener;
    private ViewGroup controllerContainer;
    private ImageView playBtn;
    private ImageView pauseBtn;
    private TextView currentPositionText;
    private TextView durationText;
    private TextView thumbnailDurationText;
    private TextView liveIconText;
    private View gradientBarBottom;
    private View gradientBarTop;
    private ImageView muteBtn;
    private ImageView itvcMuteBtn;
    private RecyclerView qlList;
    private ImageView zoomBtn;
    private View closeBtn;
    private ImageView shareBtn;
    private ImageView settingBtn;
    private ImageView fullScreenBtn;
    private View resolutionBtn;
    private View resolutionBtnImage;
    private TextView resolutionText;
    private View leftControlRoot;
    private View leftShareBtn;
    private View leftNicamContainer;
    private View leftShareBtnSeparator;
    private ImageView nicamIcon;
    private SeekBar seekBar;
    private PlayerControlSpinner channelSpinner;
    private PlayerControlSpinner channelSpinnerRightTop;
    private PlayerControlSpinner streamSpinner;
    private ImageView preloadImage;
    private View backBtn;
    private ImageView upBtn;
    private ImageView playIcon;
    private TextView caption;
    private CusPlayerView videoView;
    private ViewGroup controlPanel;
    private View nowLoading;
    private ViewGroup controlPanelParent;
    private QualitySettingManager qlManager;
    private RelativeLayout videoViewContainer;
    private View playerContainer;
    private ViewGroup overlayInteractiveContainer;
    private ImageView overlayInteractiveImage;
    private TextView overlayInteractiveTitle;
    private ImageView overlayInteractiveButtonImage;
    private List<OverlayInteractive> overlayInteractiveList;
    private OverlayInteractiveManager overlayInteractiveManager;

    private TimerHandler timerTracking;
    private TimerHandler timerHeadCountTracking;
    private ControllerVisibilityManager cvManager;
    NicamSettingController.OnClickListener nicamSettingOnClickListener;
    private NicamSettingController ncLeft;

    private OntvBannerEventListener ontvBannerEventListener;

    /**
     * Binds every control from the controller layout. Only controllerContainer is bound and laid
     * out before the activity check, so with no activity every other view field stays null; that
     * is why later code null-checks each view.
     */
    private void init(View controller) {
        controllerContainer = controller.findViewById(R.id.controllerContainer);
        setControllerLayout();
        if (getActivity() == null) {
            return;
        }
        controlPanel = controller.findViewById(R.id.controlPanel);
        preloadImage = controller.findViewById(R.id.preloadImage);
        playIcon = controller.findViewById(R.id.playIcon);
        nicamIcon = controller.findViewById(R.id.nicamIcon);

        playerContainer = controller.findViewById(R.id.playerInnerContainer);
        videoViewContainer = controller.findViewById(R.id.videoViewContainer);
        videoView = controller.findViewById(R.id.videoView);
        nowLoading = controller.findViewById(R.id.nowLoading);
        backBtn = controller.findViewById(R.id.backBtn);
        upBtn = controller.findViewById(R.id.upBtn);
        caption = controller.findViewById(R.id.caption);
        playBtn = controller.findViewById(R.id.playBtn);
        pauseBtn = controller.findViewById(R.id.pauseBtn);
        currentPositionText = controller.findViewById(R.id.currentPositionText);
        durationText = controller.findViewById(R.id.durationText);
        thumbnailDurationText = controller.findViewById(R.id.thumbnailDuration);

        gradientBarBottom = controller.findViewById(R.id.gradient_bar_bottom);
        gradientBarTop = controller.findViewById(R.id.gradient_bar_top);

        muteBtn = controller.findViewById(R.id.muteBtn);
        itvcMuteBtn = controller.findViewById(R.id.itvcMuteBtn);

        streamSpinner = controller.findViewById(R.id.streamSpinner);

        channelSpinner = controller.findViewById(R.id.channelSpinner);

        channelSpinnerRightTop = controller.findViewById(R.id.channelSpinner_right_top);

        controlPanelParent = controller.findViewById(R.id.controlPanelParent);
        qlList = controller.findViewById(R.id.qlList);
        zoomBtn = controller.findViewById(R.id.zoomBtn);
        closeBtn = controller.findViewById(R.id.closeBtn);

        // The controller starts hidden; cvManager's show callback is what makes it visible.
        if (null != controllerContainer) {
            controllerContainer.setVisibility(View.GONE);
        }
        if (null != caption) {
            caption.setVisibility(View.GONE);
        }


        // Local handler for the language toggles; it forwards to the external nicamSettingOnClickListener
        NicamSettingController.OnClickListener nicamClickListener = new NicamSettingController.OnClickListener() {

            // Order matters. isCantonese is updated before the video is reselected, and the
            // external listener is told last, after the UI is refreshed.
            @Override
            public void onClick(boolean cantonese) {
                isCantonese = cantonese;
                if (playbackListener != null) {
                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                }
                urchinGaIsLoaded = false;
                if (getVideoListItem() != null) {
                    VideoListItem item = getVideoListItem();
                    selectVideoByLang(item, true);
                }
                // Without autoplay, a simulated play-button click starts the newly selected
                // language track.
                if (!autoPlay && playBtn != null) {
                    playBtn.performClick();
                }
                if (ncLeft != null) {
                    ncLeft.updateUi();
                }
                showController();
                CLog.d("OntvPlayerFragment2", "showController() called 385");
                if (nicamSettingOnClickListener != null) {
                    nicamSettingOnClickListener.onClick(isCantonese);
                }

            }
        };

        shareBtn = controller.findViewById(R.id.shareBtn);
        leftControlRoot = controller.findViewById(R.id.leftControlRoot);
        leftShareBtn = controller.findViewById(R.id.leftShareBtn);
        leftNicamContainer = controller.findViewById(R.id.leftNicamContainer);

        leftShareBtnSeparator = controller.findViewById(R.id.s1);
        settingBtn = controller.findViewById(R.id.settingBtn);
        resolutionBtn = controller.findViewById(R.id.resolutionBtn);

        resolutionBtnImage = controller.findViewById(R.id.resolutionBtn_image);
        resolutionText = controller.findViewById(R.id.resolutionText);

        if (null != leftNicamContainer) {
            ToggleImageView zhToggle = leftNicamContainer.findViewById(R.id.zhBtn);
            ToggleImageView cnToggle = leftNicamContainer.findViewById(R.id.cnBtn);
            // Traditional or simplified artwork is chosen from OnccLanguage.isZhHk(); each toggle
            // gets an on and an off image.
            zhToggle.setImageResource(OnccLanguage.isZhHk() ? R.drawable.bt_left_cantonese_on : R.drawable.bt_left_cantonese_on_sc,
                    OnccLanguage.isZhHk() ? R.drawable.bt_left_cantonese_off : R.drawable.bt_left_cantonese_off_sc);
            cnToggle.setImageResource(OnccLanguage.isZhHk() ? R.drawable.bt_left_mardarin_on : R.drawable.bt_left_mardarin_on_sc,
                    OnccLanguage.isZhHk() ? R.drawable.bt_left_mardarin_off : R.drawable.bt_left_mardarin_off_sc);
            ncLeft = new NicamSettingController(zhToggle, cnToggle, nicamClickListener);
        }
        if (null != nicamIcon) {
            nicamIcon.setImageResource(OnccLanguage.isZhHk() ? R.drawable.nicam_icon_tc : R.drawable.nicam_icon_sc);
            nicamIcon.setVisibility(hasNicam() ? View.VISIBLE : View.GONE);
        }
        fullScreenBtn = controller.findViewById(R.id.fullScreenBtn);
        seekBar = controller.findViewById(R.id.seekBar);


        // For a live feed with a video map, the quality manager can be built now; without one, the
        // map has to be refreshed first. The resolution button is shown for any live feed.
        if (getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null) {
            LiveFeedData liveFeedData = getVideoListItem().getLiveFeedData();
            if (liveFeedData.getVideoMap() != null) {
                createQualitySettingManager();
            } else {
                updateLiveFeedVideoMap();
            }
            // The skin config is fetched only when a banner listener has been set.
            if (null != ontvBannerEventListener) {
                downloadSkinConfig(getVideoListItem().getLiveFeedData());
            }
            if (resolutionBtn != null) {
                resolutionBtn.setVisibility(View.VISIBLE);
            }
        }


        // Non-live items also get the resolution button, but only if quality switching is
        // supported.
        if (isSupportQualityChange()) {
            updateResolutionText();
            if (resolutionBtn != null) {
                resolutionBtn.setVisibility(View.VISIBLE);
            }
        }
        liveIconText = controller.findViewById(R.id.liveIconText);

        // Video tracking ticks with a period of 100 in TimerHandler's unit. Head-count tracking
        // uses its own period from TvConfigHelper.
        timerTracking = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                videoTracking();
            }
        }, 100);

        timerHeadCountTracking = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                headCountTracking();
            }
        }, TvConfigHelper.TIMER_HEADCOUNT_LOG);


        // The first callback shows the controller, the second hides it. Both bail out once the
        // fragment has no view, since they can fire after the view is gone. Showing is suppressed
        // in mini-screen mode and while the list mini player is playing.
        cvManager = new ControllerVisibilityManager(() -> {
            if (getView() == null || controllerContainer == null) {
                return;
            }

            if (!isMiniScreen && !OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                controllerContainer.setVisibility(View.VISIBLE);
            }
        }, () -> {
            if (getView() == null || controllerContainer == null) {
                return;
            }
            controllerContainer.setVisibility(View.GONE);
            // Hiding the controller also closes the quality panel, so the panel cannot stay open
            // on its own.
            if (qlManager != null) {
                qlManager.closeSetting();
            }
        });
        videoIsPausedByUser = false;
        if (channelSpinner != null) {
            channelSpinner.setDropdownLayout(R.layout.item_player_spinner_dropdown_streamline);
            channelSpinner.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            channelSpinner.setSelectedColor(Color.parseColor("#ff9933"));
            channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // A Spinner calls onItemSelected for its initial and programmatic selections
                    // too. The event-id comparison skips the feed already playing, and the size
                    // check keeps position inside the feed list.
                    if (getEventId() != null &&
                            getLiveFeedDataList() != null && getLiveFeedDataList().size() > position &&
                            getLiveFeedDataList().get(position) != null &&
                            !getEventId().equalsIgnoreCase(getLiveFeedDataList().get(position).getEventId())) {
                        LiveFeedData liveFeedData2 = getLiveFeedDataList().get(position);
                        // A new channel always starts from its first stream.
                        liveFeedData2.setCrtStream(0);
                        getVideoListItem().setLiveFeedData(liveFeedData2);
                        selectVideoByQuality(getVideoListItem().getLiveFeedData(), true, true);
                        CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 502");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            setSpinnerEventsListener(channelSpinner, channelList);
        }

        if (channelSpinnerRightTop != null) {
            channelSpinnerRightTop.setDropdownLayout(R.layout.item_player_spinner_dropdown_streamline);
            channelSpinnerRightTop.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            channelSpinnerRightTop.setSelectedColor(Color.parseColor("#ff9933"));
            channelSpinnerRightTop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                    CLog.d("pop_menu_test", "onItemSelected() view.height > " + view.getMeasuredHeight());

                    CLog.d("pop_menu_test", "channelSpinnerRightTop position: " + position);


                    // Same guard as the other channel spinner, so reselecting the current event
                    // does nothing.
                    if (getEventId() != null &&
                            getLiveFeedDataList() != null && getLiveFeedDataList().size() > position &&
                            getLiveFeedDataList().get(position) != null &&
                            !getEventId().equalsIgnoreCase(getLiveFeedDataList().get(position).getEventId())) {
                        LiveFeedData liveFeedData1 = getLiveFeedDataList().get(position);
                        // This spinner also records the picked position as the feed's current
                        // channel index.
                        liveFeedData1.setCrtChannel(position);
                        liveFeedData1.setCrtStream(0);
                        getVideoListItem().setLiveFeedData(liveFeedData1);
                        selectVideoByQuality(getVideoListItem().getLiveFeedData(), true, true);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // The arrow drawable is swapped to point up while the dropdown is open and back down
            // when it closes.
            channelSpinnerRightTop.setBackgroundResource(R.drawable.bg_spinner_right_arrowdown_white);
            channelSpinnerRightTop.setSpinnerEventsListener(new PlayerControlSpinner.OnSpinnerEventsListener() {
                @Override
                public void onSpinnerOpened(AppCompatSpinner spinner) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_right_arrowup_white);
                }

                @Override
                public void onSpinnerClosed(AppCompatSpinner spinner) {
                    spinner.setBackgroundResource(R.drawable.bg_spinner_right_arrowdown_white);
                }
            });

        }

        if (streamSpinner != null) {
            streamSpinner.setDropdownLayout(R.layout.item_player_spinner_dropdown_channel);
            streamSpinner.setPopupBackgroundResource(R.drawable.bg_player_spinner_dropdown_list);
            streamSpinner.setSelectedColor(Color.parseColor("#ff9933"));
            streamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    CLog.d("pop_menu_test", "onItemSelected() view.height > " + view.getMeasuredHeight());
                    CLog.d("pop_menu_test", "streamSpinner position: " + position);
                    if (getVideoListItem() == null) {
                        return;
                    }
                    LiveFeedData liveFeedData = getVideoListItem().getLiveFeedData();
                    // Only a real change of stream is acted on. The video map is cleared so it is
                    // rebuilt for the new stream rather than reusing the previous stream's map.
                    if (liveFeedData != null && liveFeedData.getCrtStream() != position) {
                        liveFeedData.setCrtStream(position);
                        liveFeedData.setVideoMap(null);
                        selectVideoByQuality(liveFeedData, true, true);
                        CLog.d("OntvPlayerFragment2", "selectVideoByQuality: 532");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            setSpinnerEventsListener(streamSpinner, streamList);
        }
        if (videoView != null) {
            boolean isZOrderMediaOverlay = false;
            // The flag defaults to true when the arguments lack the key, but stays false when
            // there are no arguments at all.
            if (getArguments() != null) {
                isZOrderMediaOverlay = getArguments().getBoolean("isZOrderMediaOverlay", true);
            }
            videoView.setSurfaceZOrderMediaOverlay(isZOrderMediaOverlay);
            videoView.addAdEventListenerList(new AdEvent.AdEventListener() {
                @Override
                public void onAdEvent(AdEvent adEvent) {
                    switch (adEvent.getType()) {
                        // This listener handles the ad break once. After all ads complete it
                        // removes itself, and duration is restored from the item. The factor of
                        // 1000 turns seconds into milliseconds, so 90 becomes 90000.
                        case ALL_ADS_COMPLETED: {
                            isShowGoogleItvc = false;
                            if (videoView != null) {
                                videoView.removeAdEventListenerList(this);
                            }

                            if (getVideoListItem() != null) {
                                duration = getVideoListItem().getDuration() * 1000;
                            }

                            break;
                        }
                        // Tapping the ad resumes playback only when the user had paused; otherwise
                        // a tap is ignored here.
                        case TAPPED: {
                            if (videoIsPausedByUser) {
                                if (playbackListener != null) {
                                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                                }
                                startByUser();
                            }
                            break;
                        }
                    }
                }
            });
        }

        // Runs last, once every view field and listener above has been assigned.
        setViews();
    }
    /**
     * Binds the overlay-interactive views and creates the manager that supplies the overlay list.
     */
    private void initOverlayInteractive(View controller) {
        overlayInteractiveContainer = controller.findViewById(R.id.overlay_interactive_container);
        overlayInteractiveImage = controller.findViewById(R.id.overlay_interactive_image);
        overlayInteractiveTitle = controller.findViewById(R.id.overlay_interactive_title);
        overlayInteractiveButtonImage = controller.findViewById(R.id.overlay_interactive_button_image);

        overlayInteractiveManager = new OverlayInteractiveManager(new OverlayInteractiveManager.OverlayInteractiveListener() {
            @Override
            public void downloadSuccess(List<OverlayInteractive> overlayInteractiveList) {
                OntvPlayerFragment2.this.overlayInteractiveList = overlayInteractiveList;
            }

            // Both a failed download and a timeout leave the list null, so a list from an earlier
            // download is not kept; null means there is no overlay content.
            @Override
            public void downloadFail() {
                OntvPlayerFragment2.this.overlayInteractiveList = null;
            }

            @Override
            public void timeOut() {
                OntvPlayerFragment2.this.overlayInteractiveList = null;
            }
        });
    }

}
