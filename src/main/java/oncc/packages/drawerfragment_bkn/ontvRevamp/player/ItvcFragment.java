/*
 * Plays an interstitial video ad before the main player and reports its tracking URLs. init either
 * has ItvcManager download the ad data or, when neither the alwaysShowItvc argument nor
 * ItvcCounter.shouldLoad() asks for it, hands control straight back through
 * OntvHelper.notifyItvcCompleteToPlayer. Once data arrives, setItvcVideo loads the media, and a
 * PlayerCallback logs the impression/start URLs on the first ready state and the complete URLs on
 * end. Meanwhile a Handler runnable, re-posted every 100 ms, refreshes the skip label, the
 * click-through and the quartile logs. Ending paths such as download failure, skip, playback end
 * and a return from the landing page stop that loop and notify the player.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.media3.common.ParserException;
import androidx.media3.common.Player;

import java.util.ArrayList;
import java.util.Collections;

import oncc.packages.R;
import oncc.packages.appcount.ImpressionLog;
import oncc.packages.common.ItvcCounter;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.custom_view.cus_video.Media;
import oncc.packages.custom_view.cus_video.PlayerCallback;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.jsondata.itvc.combine.ItvcCombine;

public class ItvcFragment extends Fragment {

    private View itvcLayer;
    private CusPlayerView videoView;
    private TextView skipText;
    private ItvcManager iManager;
    private ItvcCombine iResult;
    private View nowLoading;
    /**
     * These five flags let each tracking event send its URLs once, even though state callbacks and
     * the 100 ms loop fire repeatedly.
     */
    private boolean _startImpressionIsLogged = false;
    private boolean _firstQuartileIsLogged = false;
    private boolean _midpointIsLogged = false;
    private boolean _thirdQuartileLogged = false;
    private boolean _completeIsLogged = false;
    /**
     * Set once the destination page has been opened, so the next onResume ends the ad instead of
     * resuming it.
     */
    private boolean landingIsClicked = false;
    private Handler handler;
    private Runnable rTracking;
    /**
     * isPaused is read on each tracking tick, and pauseAt holds the position saved in onPause for
     * onResume to seek back to.
     */
    private boolean isPaused = false;
    private long pauseAt;
    /**
     * These guard the STATE_READY and STATE_ENDED branches so their one-time work runs once, even
     * if the player reports those states again.
     */
    private boolean videoIsReady = false;
    private boolean videoIsEnd = false;
    private ImageView preloadImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_itvc, container, false);
    }

    /**
     * Releases the player and the manager, then removes the pending runnable so no tick touches
     * views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (videoView != null) {
            videoView.releasePlayer();
        }


        if (iManager != null) {
            iManager.release();
        }

        //Stop video tracking
        stopVideoTracking();
    }

    @Override
    public void onResume() {
        super.onResume();

        isPaused = false;

        // The user is back from the ad's destination page, so the ad is finished rather than
        // resumed.
        if (landingIsClicked) {
            stopVideoTracking();
            OntvHelper.notifyItvcCompleteToPlayer();
            return;
        }

        if (videoView != null) {
            // pauseAt starts at 0, so the first resume seeks to the start; later resumes continue
            // from where onPause stopped.
            videoView.seekTo(pauseAt);
            videoView.start();
        }

        // handler is created in init, which runs from onViewCreated before onResume, so it is set
        // by this point.
        startVideoTracking();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The loop keeps running while paused; with isPaused set, each tick calls
        // videoView.pause() again.
        startVideoTracking();
        isPaused = true;

        if (videoView != null) {

            // When the activity is finishing, the player is released at once and pauseAt is left
            // unchanged.
            if (getActivity() != null && getActivity().isFinishing()) {
                videoView.releasePlayer();
                return;
            }

            videoView.pause();
            pauseAt = videoView.getCurrentPosition();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Init
        init(view);

    }
    
    private void init(View parent) {
        videoView = parent.findViewById(R.id.videoView);
        itvcLayer = parent.findViewById(R.id.itvcLayer);
        skipText = parent.findViewById(R.id.itvcSkipText);
        nowLoading = parent.findViewById(R.id.nowLoading);
        preloadImage = parent.findViewById(R.id.preloadImage);

        VideoListItem currentVideo = OntvHelper.getVideoPlaying();
        if (currentVideo != null) {
            GlideLoader.loadThumbnail_dynamicSize(preloadImage, currentVideo.getVideoThumbnail(), R.drawable.empty, null);
        }

        // A Handler built without a looper binds to the current thread's looper, so the tracking
        // runnable runs on the UI thread here.
        handler = new Handler();
        // Each run does one tracking pass and then schedules itself again, giving a roughly 100 ms
        // poll until stopVideoTracking removes it.
        rTracking = new Runnable() {
            @Override
            public void run() {
                videoTracking();

                //Re-start
                startVideoTracking();
            }
        };


        startVideoTracking();

        // 檢查是否需要載入
        // alwaysShowItvc : 無論如何都要顯示插卡
        Bundle args = getArguments();
        // The ad is downloaded if either the caller's argument forces it or the counter allows it.
        if ((args != null && args.getBoolean("alwaysShowItvc", false)) || ItvcCounter.shouldLoad()) {
            iManager = new ItvcManager(new ItvcManager.ItvcListener() {
                @Override
                public void downloadSuccess(ItvcCombine result) {
                    iResult = result;

                    downloadComplete();
                }

                @Override
                public void downloadFail() {
                    downloadComplete();
                }

                // Once playback has moved past position 0, a timeout leaves the ad running.
                @Override
                public void timeOut() {
                    // 逾時, 仍沒開播才結束 ItvcFragment
                    if (videoView != null) {
                        if (videoView.getCurrentPosition() <= 0) {
                            downloadComplete();
                        }
                    }
                }
            });
            iManager.downloadItvc();
        } else {
            // 不顯示插卡
            OntvHelper.notifyItvcCompleteToPlayer();
        }

    }

    /**
     * Manager callbacks can arrive after the view is gone, and in that case nothing happens; with
     * data the ad is played, otherwise the ad ends.
     */
    private void downloadComplete() {
        if (getView() != null) {
            if (iResult != null) {
                setItvcVideo();
            } else {
                stopVideoTracking();
                OntvHelper.notifyItvcCompleteToPlayer();
            }
        }
    }


    private void setItvcVideo() {
        try {
            // Any previous player is released before the ad media is attached.
            videoView.releasePlayer();

            Media media = new Media(Uri.parse(App.getInstance().formatUrl(iResult.getVideoPath())));
            videoView.setMedia(media, true);

        } catch (ParserException e) {
            // 播放失敗, 結束插卡
            stopVideoTracking();
            OntvHelper.notifyItvcCompleteToPlayer();
        }

        // The callback is attached even when setMedia threw, because the catch does not return.
        videoView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                switch (playbackState) {

                    case Player.STATE_BUFFERING:
                        break;

                    // READY can repeat after buffering; the loading views are hidden each time,
                    // but the impression and start URLs are sent only on the first.
                    case Player.STATE_READY:

                        if (nowLoading != null) {
                            nowLoading.setVisibility(View.GONE);
                        }

                        if (preloadImage != null) {
                            preloadImage.setVisibility(View.GONE);
                        }

                        if (videoIsReady) {
                            return;
                        }

                        videoIsReady = true;

                        if (iResult != null) {
                            if (!_startImpressionIsLogged) {
                                _startImpressionIsLogged = true;

                                ArrayList<String> list = new ArrayList<>();
                                // Impression and start URLs are sent together as one batch.
                                Collections.addAll(list, iResult.getImpression());
                                Collections.addAll(list, iResult.getStart());

                                impressionLog(list);
                            }
                        }


                        break;

                    case Player.STATE_IDLE:
                        break;

                    // The player is paused on end; the complete URLs are logged once, and the ad
                    // is closed in the same step.
                    case Player.STATE_ENDED:

                        if (videoView != null) {
                            videoView.pause();
                        }

                        if (videoIsEnd) {
                            return;
                        }

                        videoIsEnd = true;

                        if (iResult != null) {
                            if (!_completeIsLogged) {
                                _completeIsLogged = true;

                                ArrayList<String> list = new ArrayList<>();
                                Collections.addAll(list, iResult.getComplete());

                                impressionLog(list);

                                // 影片播放結束動作
                                stopVideoTracking();
                                OntvHelper.notifyItvcCompleteToPlayer();

                            }
                        }

                        break;

                }
            }

            @Override
            public boolean onPlayerError(Exception error) {
                return false;
            }
        });

    }

    private void videoTracking() {

        try {

            if (iResult != null) {

                long duration = videoView.getDuration();
                long currentPosition = videoView.getCurrentPosition();

                // The ad's declared duration is read as hours:minutes:seconds. For example,
                // "00:00:15" gives 15 s, and at position 4200 ms the integer division gives 4, so
                // remainingTime is 11.
                String[] dd = iResult.getDuration().split(":");
                long durationInSecond = Integer.parseInt(dd[0]) * 3600 + Integer.parseInt(dd[1]) * 60 + Integer.parseInt(dd[2]);
                long remainingTime = durationInSecond - (currentPosition / 1000);


                //Onclick
                itvcLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String itvcUrl = iResult.getDestination();

                        try {
                            if (itvcUrl.matches("(.+)(://)(.*)")) {     //web
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                Uri uri = Uri.parse(itvcUrl);
                                intent.setData(uri);
                                startActivity(intent);

                                landingIsClicked = true;
                            }

                        } catch (Exception e) {
                            // 無法打開網址, 結束插卡
                            stopVideoTracking();
                            OntvHelper.notifyItvcCompleteToPlayer();
                        }

                    }
                });


                // The skip label stays hidden until the player reports a positive duration.
                skipText.setVisibility(duration > 0 ? View.VISIBLE : View.GONE);

                if (duration > 0) {
                    skipText.setVisibility(View.VISIBLE);

                    // The countdown uses the declared duration rather than the player's duration;
                    // once it reaches 0 or less, the label becomes a skip button that closes the
                    // ad.
                    if (remainingTime > 0) {
                        skipText.setText(App.getInstance().getHtmlTextWithTranslate("廣告可在" + remainingTime + "秒後跳過"));
                        skipText.setOnClickListener(null);
                    } else {
                        skipText.setText(App.getInstance().getHtmlTextWithTranslate("略過廣告"));
                        skipText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Stop video tracking
                                stopVideoTracking();
                                OntvHelper.notifyItvcCompleteToPlayer();
                            }
                        });
                    }



                    // Quartiles use the player's duration. With 20000 ms they fire at 5000, 10000
                    // and 15000 ms; the checks are independent, so one tick past several
                    // thresholds logs each of them.
                    if (!_firstQuartileIsLogged && currentPosition >= duration * 0.25) {
                        _firstQuartileIsLogged = true;

                        ArrayList<String> list = new ArrayList<>();
                        Collections.addAll(list, iResult.getFirstQuartile());

                        impressionLog(list);
                    }

                    if (!_midpointIsLogged && currentPosition >= duration * 0.5) {
                        _midpointIsLogged = true;

                        ArrayList<String> list = new ArrayList<>();
                        Collections.addAll(list, iResult.getMidpoint());

                        impressionLog(list);
                    }

                    if (!_thirdQuartileLogged && currentPosition >= duration * 0.75) {
                        _thirdQuartileLogged = true;

                        ArrayList<String> list = new ArrayList<>();
                        Collections.addAll(list, iResult.getThirdQuartile());

                        impressionLog(list);
                    }
                }


                // 暫停時不播放
                if (isPaused) {
                    videoView.pause();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Each URL is handed to ImpressionLog in list order.
     */
    private void impressionLog(ArrayList<String> list) {
        for (String eachUrl : list) {
            ImpressionLog.log(eachUrl);
        }
    }

    /**
     * Removing before posting keeps at most one pending tick, so repeated calls never stack
     * parallel loops.
     */
    private void startVideoTracking() {
        handler.removeCallbacks(rTracking);
        handler.postDelayed(rTracking, 100);
    }

    /**
     * Only removes a pending tick, and the isPaused flag is left unchanged.
     */
    private void stopVideoTracking() {
        handler.removeCallbacks(rTracking);
    }

}
