package oncc.packages.drawerfragment_bkn.ontvRevamp.player;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.core.App;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.custom_view.cus_video.MiniPlayerView;
import oncc.packages.drawerfragment_bkn.importLiveVideo.PlayerControlSpinner;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.Camera;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OntvPlayerFragment2 extends Fragment implements MediaSourceEventListener, GestureDetector.OnGestureListener {
    private CusPlayerView videoView;
    private View nowLoading;
    private ItvcCombine iResult;
    private String castingVideoPath;
    private long pauseAt = 0;
    private long duration = 0;
    private CastSession mCastSession;
    private boolean fragIsPaused = false;
    private boolean isVisibleOnList = true;
    private boolean _firstQuartileIsLogged = false;
    private boolean _midpointIsLogged = false;
    private boolean _thirdQuartileLogged = false;
    private ViewGroup controllerContainer;
    private TimerHandler timerTracking;
    private TimerHandler itvcTimerTracking;
    private TimerHandler timerHeadCountTracking;
    private CastContext mCastContext;
    private View itvcLayer;
    private TextView skipText;
    private Media itvcMedia;
    private GestureDetectorCompat mDetector;
    private boolean landingIsClicked = false;
    private boolean isMuted = true;
    private boolean changingLiveSignal = false;
    private Subscription subQualityMap;
    private long castingVideoPosition = -1;
    private long castingVideoDuration = -1;
    private long initializeCastingPosition = -1;
    private boolean isNoNetworkWhenItvcFinish;
    private boolean shouldPlayAd;

    public interface OntvPlayerEventListener {
        void onChannelChanged(LiveFeedData liveFeedData);

        void onCloseBtnClicked();

        void onServerPauseLiveChanged(boolean isPause);

        ImageView getFlipcardImageView();
    }

    private void setUpSpinnerRightTop(PlayerControlSpinner spinner, List<String> contents, List<String> contentsZh) {
        if (spinner != null) {
            int maxTextWidth = 0;
            if (contentsZh != null) {
                // The widest entry is measured from contentsZh, while the current label below is
                // measured from contents. Both lists are expected to be indexed the same way.
                for (String eachText : contentsZh) {
                    maxTextWidth = Math.max(maxTextWidth, AppUtils.measureTextWidth(eachText));
                }
            }
            int currentSpinnerTextWidth = 0;
            try {
                int selectedPos = -1;
                for (int i = 0; i < OntvHelper.getCurrentLiveFeedDataList().size(); i++) {
                    if (OntvHelper.getCurrentLiveFeedDataList().get(i).getEventId().equals(OntvHelper.selectedEventId)) {
                        selectedPos = i;
                        break;
                    }
                }
                // When the selected event id is not in the current feed list, this falls back to
                // the channel index stored on the live feed data. Any failure here, such as an
                // index out of range, leaves the current width at 0.
                selectedPos = selectedPos == -1 ? getVideoListItem().getLiveFeedData().getCrtChannel() : selectedPos;
                currentSpinnerTextWidth = AppUtils.measureTextWidth(contents.get(selectedPos));
            } catch (Exception ignore) {
            }
            spinner.setDropDownVerticalOffset(App.getInstance().dpToPx(40));
            // The drop-down is centred under the current label. For example, if the current label
            // measures 100 px, the widest entry 160 px and dpToPx(15) gives 45, the offset is (100
            // - 160 + 45) / 2 = -7 px (integer division).
            spinner.setDropDownHorizontalOffset((currentSpinnerTextWidth - maxTextWidth + App.getInstance().dpToPx(15)) / 2);
            spinner.setMenuTextColor(Color.WHITE);
            spinner.setMenuTextTypeface(Typeface.BOLD);
            spinner.setDropMenuTextColor(Color.WHITE);
            // With one entry or none there is nothing to switch to, so the arrow is hidden and the
            // spinner cannot be opened.
            if (contents.size() > 1) {
                spinner.setBackgroundResource(R.drawable.bg_spinner_right_arrowdown_white);
                spinner.setEnabled(true);
                spinner.setClickable(true);
            } else {
                spinner.setBackgroundResource(R.drawable.empty);
                spinner.setEnabled(false);
                spinner.setClickable(false);
            }
            spinner.invalidate();
            spinner.requestLayout();
        }
    }

    private void updateLiveFeedVideoMap() {
        if (getVideoListItem() != null && getVideoListItem().hasLiveSignal()) {
            // The signal key comes from the first camera and is picked by the current stream
            // index.
            String fmp4Signal = getVideoListItem().getLiveFeedData().getCamera().get(0).getSignalKey().get(getVideoListItem().getLiveFeedData().getCrtStream());
            // Only one quality-map request is kept alive, so an older response cannot overwrite
            // the map or select a video after a newer request has started.
            if (subQualityMap != null) {
                subQualityMap.unsubscribe();
            }
            subQualityMap = OntvRequestHelper.requestVideoQualityMap(fmp4Signal)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Map<String, String>>() {
                        @Override
                        public void onCompleted() {
                            // A video is selected only after the request completes. On error
                            // nothing is selected and the existing map stays in place.
                            selectVideoByQuality(getVideoListItem().getLiveFeedData(), shouldPlayVideo);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Map<String, String> qualityMap) {
                            LiveFeedData liveFeedData = getVideoListItem().getLiveFeedData();
                            if (liveFeedData != null) {
                                liveFeedData.setVideoMap(qualityMap);
                                createQualitySettingManager();
                            }
                        }
                    });
        }
    }

    private boolean isServerPausedLive() {
        return getVideoListItem() != null && getVideoListItem().getLiveFeedData() != null && getVideoListItem().getLiveFeedData().isPause();
    }

    /**
     * All ad state is cleared and the player is released before the main item is rebuilt, so the
     * new item starts from position 0 instead of reusing the ad player.
     */
    private void startVideoItem() {
        autoPlay = true;
        shouldPlayVideo = true;
        isShowItvc = false;
        pauseAt = 0;
        initializeCastingPosition = 0;
        if (videoView != null) {
            videoView.releasePlayer();
        }

        setViews();
        setVideoItem();

        if (itvcLayer != null) {
            itvcLayer.setVisibility(View.GONE);
        }
        if (nowLoading != null) {
            nowLoading.setVisibility(View.GONE);
        }
    }

    private void startItvcVideoTracking() {
        if (itvcTimerTracking != null) {
            itvcTimerTracking.start();
        }
    }

    private void stopItvcVideoTracking() {
        if (itvcTimerTracking != null) {
            itvcTimerTracking.stop();
        }
    }


    private void startVideoTracking() {
        if (timerTracking != null) {
            timerTracking.start();
        }
        if (timerHeadCountTracking != null) {
            timerHeadCountTracking.start();
        }
    }

    private void stopVideoTracking() {
        if (timerTracking != null) {
            timerTracking.stop();
        }

        if (timerHeadCountTracking != null) {
            timerHeadCountTracking.stop();
        }
    }

    private void impressionLog(ArrayList<String> urls) {
        for (String url : urls) {
            ImpressionLog.log(url);
        }
    }

    /**
     * True only when the receiver's content id matches both the selected media and
     * castingVideoPath (case-insensitively) and the receiver is not playing an ad.
     */
    private boolean isSameCastVideo() {
        MediaInfo selected = getMediaInfo();
        return isCasting()
                && mCastSession.getRemoteMediaClient() != null
                && mCastSession.getRemoteMediaClient().getMediaInfo() != null
                && selected != null
                && mCastSession.getRemoteMediaClient().getMediaInfo().getContentId().equalsIgnoreCase(selected.getContentId())
                && castingVideoPath != null
                && castingVideoPath.equalsIgnoreCase(mCastSession.getRemoteMediaClient().getMediaInfo().getContentId())
                && !mCastSession.getRemoteMediaClient().isPlayingAd();
    }


    private boolean isCasting() {
        return mCastContext != null
                && mCastSession != null && mCastSession.isConnected();
    }

    private boolean isFullScreen() {
        return getActivity() != null && getActivity() instanceof FullScreenToggleListener && ((FullScreenToggleListener) getActivity()).isFullScreen();
    }

    private boolean hasNicam() {
        return getVideoListItem() != null &&
                getVideoListItem().getVideoPathCn() != null
                && !getVideoListItem().getVideoPathCn().isEmpty();
    }

    private void itvcVideoTrack() {
        CLog.d("OntvPlayerFragment2", "itvcVideoTrack: " + hashCode());
        try {
            if (iResult != null) {
                if (fragIsPaused) {
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 2067");
                }
                // The ad plays only when every one of these conditions holds. Any single false
                // value keeps it from starting on this pass.
                boolean shouldPlay = shouldPlayAd
                        && isVisibleOnList
                        && !fragIsPaused
                        && !isServerPausedLive()
                        && !videoIsPausedByUser
                        && isAttachedToWindow();

                // A duration of -1 is taken to mean no media is loaded yet, so the ad media is
                // set, but only while the fragment is visible and attached.
                final long countdown = videoView.getDuration();
                if (countdown == -1) {
                    if (isVisibleOnList && isAttachedToWindow()) {
                        setVideoMedia(itvcMedia, shouldPlay);
                        CLog.d("important_live", "liveStreamSuccess() called setVideoMedia 1715");
                    }

                }

                // While casting, the local seek bar and position follow the receiver. For example,
                // 30000 ms of 120000 ms sets progress to 25.
                if (seekBar != null && !seekBarIsLocked && isCasting()) {
                    pauseAt = castingVideoPosition;
                    if (pauseAt >= 0 && castingVideoDuration >= 0) {
                        seekBar.setProgress((int) (pauseAt * 100f / castingVideoDuration));
                        videoView.seekTo(pauseAt);
                    }
                }

                long currentPosition = videoView.getCurrentPosition();
                if (itvcLayer != null) {
                    if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                        itvcLayer.setVisibility(View.GONE);
                    } else {
                        // The ad layer is shown only once a non-negative position is reported, and
                        // never while the list mini player is playing.
                        itvcLayer.setVisibility(currentPosition >= 0 ? View.VISIBLE : View.GONE);
                    }
                }
                if (currentPosition >= 0 || OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                    hideThumbnailWidgets();
                    CLog.d("OntvPlayerFragment2", "hideThumbnailWidgets() called 3654");
                    controllerContainer.setVisibility(View.GONE);
                }
                if (miniPlayerView != null && OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                    miniPlayerView.updateAdLayoutVisibility(true);
                    miniPlayerView.updateVideoTitle(App.getInstance().getString(R.string.mini_player_playing_ads_title));
                    miniPlayerView.updateMuteBtnStatus(isMuted);
                }
                if (isCasting()) {
                    // While casting, the mute state follows the cast session rather than the local
                    // flag.
                    isMuted = mCastSession.isMute();
                    updateMuteState();
                }
                updateChromecastLayoutState();

                if (shouldPlay) {
                    if (!videoView.isPlaying()) {
                        videoStart();
                        CLog.d("important_live", "liveStreamSuccess() called videoStart 2158");
                    }
                }
                // getDuration() must be "h:m:s" with three numeric parts. Anything else throws,
                // and the rest of this pass is skipped. For example, "00:00:30" at 12000 ms leaves
                // 30 - 12 = 18 seconds.
                String[] hms = iResult.getDuration().split(":");

                // Seconds left before the ad may be skipped
                final long second = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]) - currentPosition / 1000L;
                itvcLayer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Touches go to the gesture detector first. Returning false lets the click
                        // listener below still receive the tap.
                        if (mDetector.onTouchEvent(event)) {
                            return true;
                        }
                        return false;
                    }
                });
                itvcLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = iResult.getDestination();

                        try {
                            // A tap while the user has paused only resumes playback and does not
                            // open the ad link.
                            if (videoIsPausedByUser) {
                                if (playbackListener != null) {
                                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                                }
                                startByUser();
                                return;
                            }
                            if (link.matches("(.+)(://)(.*)")) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(browserIntent);
                                landingIsClicked = true;
                            }
                        } catch (Exception e) {
                            stopItvcVideoTracking();
                            startVideoItem();
                        }

                    }
                });
                skipText.setVisibility(countdown >= 0 ? View.VISIBLE : View.GONE);
                if (countdown >= 0) {
                    skipText.setVisibility(View.VISIBLE);
                    // While seconds remain, the text shows a countdown and tapping it does
                    // nothing. At 0 or below, tapping skips the ad.
                    if (second > 0) {
                        skipText.setText(App.getInstance().getHtmlTextWithTranslate("廣告可在" + second + "秒後跳過"));
                        skipText.setOnClickListener(null);
                    } else {
                        skipText.setText(App.getInstance().getHtmlTextWithTranslate("略過廣告"));
                        skipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (playbackListener != null) {
                                    playbackListener.onPlayBtnClicked(OntvPlayerFragment2.this);
                                }
                                if (isAutoResumeVideo() || isManualResumeVideo()) {
                                    // The network state is recorded at the moment of skipping, and
                                    // only when a resume mode is on.
                                    isNoNetworkWhenItvcFinish = !isNetworkAvailable();
                                }
                                stopItvcVideoTracking();
                                startVideoItem();
                            }
                        });
                    }
                    // Each beacon fires once because its flag is set before logging. For example,
                    // with a 20000 ms ad the marks fall at 5000, 10000 and 15000 ms.
                    if (!_firstQuartileIsLogged && currentPosition >= countdown * 0.25) {
                        _firstQuartileIsLogged = true;
                        ArrayList<String> tracks = new ArrayList<>();
                        Collections.addAll(tracks, iResult.getFirstQuartile());
                        impressionLog(tracks);
                    }

                    if (!_midpointIsLogged && currentPosition >= countdown * 0.5) {
                        _midpointIsLogged = true;
                        ArrayList<String> tracks = new ArrayList<>();
                        Collections.addAll(tracks, iResult.getMidpoint());
                        impressionLog(tracks);
                    }

                    if (!_thirdQuartileLogged && currentPosition >= countdown * 0.75) {
                        _thirdQuartileLogged = true;
                        ArrayList<String> tracks = new ArrayList<>();
                        Collections.addAll(tracks, iResult.getThirdQuartile());
                        impressionLog(tracks);
                    }
                }
                if (fragIsPaused) {
                    videoPause();
                    CLog.d("important_live", "liveStreamSuccess() called videoPause 2158");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OntvPlayerEventListener ontvPlayerEventListener;
    private boolean autoPlay;
    private boolean shouldPlayVideo;
    private MiniPlayerView miniPlayerView;
    private SeekBar seekBar;
    private boolean seekBarIsLocked;
    private List<String> previousChannelList;
    private boolean isShowItvc;
    private boolean videoIsPausedByUser;
    private PlaybackListener playbackListener;

    public void updateLiveFeedData() {
        if (getLiveFeedDataList() != null) {
            try {
                // The event id and signal keys are snapshotted as JSON before the update, so a
                // change can be detected by comparing contents afterwards.
                String videoIDBeforeChange = getVideoListItem().getLiveFeedData().getEventId();
                String signalMap = new Gson().toJson(getVideoListItem().getLiveFeedData().getCamera().get(0).getSignalKey());
                OntvHelper.updateLiveFeedData(getVideoListItem().getLiveFeedData(), getLiveFeedDataList());
                Log.d("OntvPlayerFragment2", "updateLiveFeedData: asdf");
                LiveFeedData newLiveFeedData = getVideoListItem().getLiveFeedData();
                // A server pause and a missing live signal are handled the same way: the listener
                // is told the stream is paused, and playback stops.
                if (newLiveFeedData.isPause() || !newLiveFeedData.hasLiveSignal()) {
                    ontvPlayerEventListener.onServerPauseLiveChanged(true);
                    videoPause();
                    CLog.d("important_live", "updateLiveFeedData() called videoPause 2239");
                } else {
                    String signalMapAfterChange = new Gson().toJson(newLiveFeedData.getCamera().get(0).getSignalKey());
                    // When the signal keys or the event change, the stream is reselected and the
                    // method returns early. In that case onServerPauseLiveChanged(false) is not
                    // sent from here.
                    if (!signalMap.equals(signalMapAfterChange) || !videoIDBeforeChange.equals(newLiveFeedData.getEventId())) {
                        toggleFlipcardImage(true);
                        selectVideoByQuality(newLiveFeedData, shouldPlayVideo, true);
                        changingLiveSignal = true;
                        return;
                    }
                    // Playback resumes only with autoPlay on and when neither the fragment nor the
                    // user has paused it.
                    if (autoPlay && (!fragIsPaused && !videoIsPausedByUser)) {
                        videoStart();
                        CLog.d("important_live", "updateLiveFeedData() called videoStart 2245");
                    }
                    ontvPlayerEventListener.onServerPauseLiveChanged(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void toggleFlipcardImage(boolean shouldShow) {
        if (ontvPlayerEventListener != null) {
            ImageView flipcardImageView = ontvPlayerEventListener.getFlipcardImageView();
            if (flipcardImageView != null) {
                if (shouldShow) {
                    OntvHelper.showFlipcardImage(flipcardImageView, getVideoListItem().getLiveFeedData());
                } else {
                    flipcardImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void notifyChannelUpdated() {
        updateLiveFeedData();
        // The lists are compared through their Gson JSON form, ignoring case. The channel list is
        // rebuilt only when the content differs.
        if (!new Gson().toJson(previousChannelList).equalsIgnoreCase(new Gson().toJson(getLiveFeedDataList()))) {
            initChannelList();
        }
    }
}
