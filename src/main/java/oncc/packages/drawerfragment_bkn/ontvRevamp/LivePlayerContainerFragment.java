/*
 * Runs a live TV page for a list of live feed entries that the subclass supplies. It shows up to
 * three channel buttons, plays the chosen event's stream in a child player fragment, and styles
 * the page with a per-event skin and a viewer count. A timer started at the end of setView keeps
 * re-rendering the buttons from the latest list and refreshing the count. The first render clicks
 * a default channel, and later renders show the ended-channel dialog when the playing event leaves
 * the list. A button click sets crtPlayData and then starts the analytics, skin and playlist
 * steps; the player is built once the playlist request ends. State is shared through OntvHelper
 * statics, and each network Subscription is held in a field so that a newer request or
 * onDestroyView can cancel it.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.AppConstant;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.footballTimeTable.FootballTimeTableFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.CurrentViewData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.TotalViewData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig.Android;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.skinConfig.SkinConfig;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.LiveChannelHandler;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.ItvcFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.google_analytics.WebLog;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.FootballPromoRepo;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The fragment also serves as OntvHelper's video parent while resumed, as the channel handler's
 * listener for signal switches, and as the player's event listener.
 */
public abstract class LivePlayerContainerFragment extends Fragment implements OntvHelper.VideoParent, LiveChannelHandler.OnChannelSelectListener, OntvPlayerFragment2.OntvPlayerEventListener {
    /**
     * Read from the arguments in init and copied unchanged into every player bundle that
     * toPlayerFragment builds.
     */
    protected boolean launchWithFullscreen = false;
    protected boolean openFromHyperLink = false;
    /**
     * Looked up on the activity, not in this view. Opening it removes the player, and closing it
     * clicks the default channel again so playback restarts.
     */
    private PopupFragmentContainer popupContainer;
    private ImageView btnChannelSelect;

    /**
     * Read afresh on every refresh, click and getCrtPlayData call, so the subclass may replace or
     * update the list at any time. A null or empty list makes the refresh and the default click do
     * nothing.
     */
    protected abstract List<LiveFeedData> getLiveFeedDataList();

    /**
     * Set in onPause and cleared in onResume. While true, timer refreshes return at once, and a
     * newly built player has onPause called before it is attached.
     */
    private boolean isPaused = false;

    private NestedScrollView rootBackground;
    private ToggleImageView btn1;
    private ToggleImageView btn2;
    private ToggleImageView btn3;
    private ImageView topBanner;
    private ImageView bottomBanner;
    private ImageView flipcardImage;
    private ImageView hintImage;
    private ImageView playIcon;
    private BannerController mBannerController;
    /**
     * Created in setView with this fragment as its select listener. It receives the clicked
     * event's signal-key count and reports back a position that onChannelSelect plays.
     */
    private LiveChannelHandler liveChannelHandler;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaves fullscreen before the view goes, so the activity is not left fullscreen for a
        // player that no longer exists.
        if (getActivity() != null && getActivity() instanceof FullScreenToggleListener && ((FullScreenToggleListener)getActivity()).isFullScreen()) {
            ((FullScreenToggleListener)getActivity()).toggleFullScreen(0, null, null);
        }
        // Stops the refresh timer; its runnable also returns when getView is null, so a late tick
        // does nothing.
        if (playerContentTimer != null) {
            playerContentTimer.stop();
        }
        // Cancels any in-flight head count, score, playlist and skin request so their callbacks do
        // not touch this destroyed view. Each field is nulled so later calls find no old
        // subscription.
        if (subHeadCount != null) {
            subHeadCount.unsubscribe();
            subHeadCount = null;
        }

        if (subScoreResult != null) {
            subScoreResult.unsubscribe();
            subScoreResult = null;
        }

        if (subDownloadLiveVideo != null) {
            subDownloadLiveVideo.unsubscribe();
            subDownloadLiveVideo = null;
        }

        if (subSkinConfig != null) {
            subSkinConfig.unsubscribe();
            subSkinConfig = null;
        }


        if (mBannerController != null) {
            mBannerController.release();
        }

        // The ended-channel dialog is built per view in init, so a showing one is dismissed
        // together with the view.
        if (alertToFirstBtn != null && alertToFirstBtn.isShowing()) {
            alertToFirstBtn.dismiss();
        }

        // Clears the shared playing item that setCrtPlayData published, then removes the child
        // player.
        OntvHelper.setVideoPlaying(null);
        clearCrtPlayerFragment();
    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs whether the fragment becomes visible or hidden: any hint change while the activity
        // is fullscreen turns fullscreen off.
        if (getActivity() != null && getActivity() instanceof FullScreenToggleListener && ((FullScreenToggleListener)getActivity()).isFullScreen()) {
            ((FullScreenToggleListener)getActivity()).toggleFullScreen(0, null, null);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before init so OntvHelper can reach this fragment as soon as the views exist;
        // onPause unregisters it and onResume registers it again.
        OntvHelper.registerParent(this);

        init(view);
    }

    private void init(View view) {
        if (getArguments() != null) {
            // Both flags stay false when the key is absent or there are no arguments.
            launchWithFullscreen = getArguments().getBoolean("launch_with_fullscreen", false);
            openFromHyperLink = getArguments().getBoolean("open_from_hyper_link", false);
        }
        if (getActivity() != null) {
            popupContainer = getActivity().findViewById(R.id.popupFragsContainer);
        }
        // Without a view nothing below runs, so no dialog or timer is created and setView never
        // starts a refresh.
        if (view == null) {
            return;
        }

        // This dialog cannot be cancelled and is shown by updatePlayerContent when the playing
        // event disappears from the list. Confirming clicks the first channel button, and any
        // exception from that click is swallowed.
        alertToFirstBtn = new AlertDialog.Builder(getActivity())
                .setTitle(App.getInstance().translate(getString(R.string.alert_live_tv_is_end)))
                .setCancelable(false)
                .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            btn1.performClick();
                        } catch (Exception e) {
                        }
                    }
                })
                .create();


        // Each tick re-renders the channel buttons and re-fetches the viewer count. It is started
        // at the end of setView and in onResume, and stopped in onPause and onDestroyView.
        playerContentTimer = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                updatePlayerContent();
                downloadHeadCount();
            }
        }, TvConfigHelper.TIMER_DURATION_LIVE_FEED);

        headCountContainer = view.findViewById(R.id.headCountContainer);
        headCount = view.findViewById(R.id.headCount);
        headCountLabel = view.findViewById(R.id.headCountLabel);

        // A width of zero hides the viewer count until a head count callback widens it to
        // WRAP_CONTENT.
        if (headCountContainer != null) {
            headCountContainer.getLayoutParams().width = 0;
        }

        btnChannelSelect = view.findViewById(R.id.btnChannelSelect);

        rootBackground = view.findViewById(R.id.rootBackground);

        btn1 = view.findViewById(R.id.btn1);
        btn2 = view.findViewById(R.id.btn2);
        btn3 = view.findViewById(R.id.btn3);

        topBanner = view.findViewById(R.id.skinBannerTop);
        bottomBanner = view.findViewById(R.id.skinBannerBottom);

        flipcardImage = view.findViewById(R.id.flipcard_image);
        hintImage = view.findViewById(R.id.hintImage);
        playIcon = view.findViewById(R.id.playIcon);
        setView();
    }

    private void setView() {
        // All three buttons start hidden. updatePlayerContent binds the buttons that have a feed
        // entry and keeps the rest GONE.
        if (btn1 != null) {
            btn1.setVisibility(View.GONE);
        }
        if (btn2 != null) {
            btn2.setVisibility(View.GONE);
        }
        if (btn3 != null) {
            btn3.setVisibility(View.GONE);
        }

        // Must come after init has found btnChannelSelect, because the handler is given that view.
        liveChannelHandler = new LiveChannelHandler(btnChannelSelect, getChannelBtnStyle(), this);
        if (popupContainer != null) {
            popupContainer.setContainerToggleListener(new PopupFragmentContainer.ContainerToggleListener() {
                @Override
                public void onOpened() {
                    // While the popup is open the player is removed, and the activity's back press
                    // closes the popup.
                    clearCrtPlayerFragment();
                    if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
                        ((FrontPageActivity)getActivity()).setBackClickAction(new Runnable() {
                            @Override
                            public void run() {
                                if (popupContainer != null) {
                                    popupContainer.closeFragment();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onClosed() {
                    // Closing replays the default channel; clickDefChannel keeps the current event
                    // if it is still listed.
                    clickDefChannel();
                    if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
                        ((FrontPageActivity)getActivity()).setBackClickAction(null);
                    }
                }
            });
        }


        // Started last so the first tick finds the buttons and the channel handler already in
        // place.
        if (playerContentTimer != null) {
            playerContentTimer.start();
        }
    }


    private TimerHandler playerContentTimer;
    /**
     * False until the first render passes the guards. That render clicks a default channel; later
     * renders only check that the playing event is still listed.
     */
    private boolean videoPlayingIsInit;
    /**
     * Rebinds the three channel buttons to the first entries of the display list. It uses the Tc
     * image pair when OnccLanguage.isZhHk is true and the Sc pair otherwise, and marks the button
     * of the current event as positive. Any exception is swallowed, so a malformed entry ends the
     * refresh silently.
     */
    private void updatePlayerContent() {
        try {
            if (getLiveFeedDataList() == null || getLiveFeedDataList().size() <= 0 || isPaused) {
                return;
            }

            // only show channels of the current channel type
            List<LiveFeedData> display;

            // Before any channel is chosen, every entry is eligible. Example: with channel types
            // [news, sport, news] and a current news event, display holds entries 0 and 2, which
            // go to btn1 and btn2, and btn3 is hidden.
            if (getCrtPlayData() == null) {
                display = getLiveFeedDataList();
            } else {
                List<LiveFeedData> liveFeedDataList = getLiveFeedDataList();
                display = new ArrayList<>();
                for (int i = 0; i < liveFeedDataList.size(); i ++) {
                    if (getCrtPlayData().getChannelType().equalsIgnoreCase(liveFeedDataList.get(i).getChannelType())) {
                        display.add(liveFeedDataList.get(i));
                    }
                }
            }

            final ToggleImageView[] btnArr = new ToggleImageView[]{btn1, btn2, btn3};
            // Only the first LIVE_FEED_DIS_SIZE entries get a button; further entries of the same
            // type are never shown.
            for (int i = 0; i < LIVE_FEED_DIS_SIZE; i++) {
                if (i < display.size()) {
                    ToggleImageView videoButton = btnArr[i];
                    final LiveFeedData ovd = display.get(i);
                    if (OnccLanguage.isZhHk()) {
                        btnArr[i].setImagePath(ovd.getChImgOnTc(), ovd.getChImgOffTc());
                    } else {
                        btnArr[i].setImagePath(ovd.getChImgOnSc(), ovd.getChImgOffSc());
                    }
                    // Event ids are compared ignoring case, here and in every other id lookup in
                    // this class.
                    if (getCrtPlayData() != null && getCrtPlayData().getEventId().equalsIgnoreCase(ovd.getEventId())) {
                        btnArr[i].setPositive(true);
                    } else {
                        btnArr[i].setPositive(false);
                    }
                    // The listener is rebound on every refresh. It captures this refresh's display
                    // list, so a button index maps into the list as it was when bound.
                    btnArr[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears every button before marking the clicked one, so exactly one
                            // ends up positive.
                            for (ToggleImageView t : btnArr) {
                                t.setPositive(false);
                            }
                            ((ToggleImageView) v).setPositive(true);

                            if (rootBackground != null) {
                                rootBackground.scrollTo(0, 0);
                            }

                            // btnArr and display line up by index, so a click on btn2 selects
                            // display.get(1).
                            int idx = Arrays.asList(btnArr).indexOf(v);
                            // setCrtPlayData must run first, because the analytics, skin, playlist
                            // and head count steps all read the event through getCrtPlayData.
                            setCrtPlayData(display.get(idx));
                            loadEventUrchinGa(getCrtPlayData());
                            downloadSkinConfig(getCrtPlayData());
                            selectVideo(getCrtPlayData(), 0);
                            // Re-rendering at once moves the highlight and narrows the buttons to
                            // the new event's channel type.
                            updatePlayerContent();
                            downloadHeadCount();
                            if (liveChannelHandler != null) {
                                try {
                                    // Passes the number of signal keys on the event's first
                                    // camera, which bounds the positions the handler can report.
                                    // An event without a camera skips this step.
                                    List<String> signalKeys = getCrtPlayData().getCamera().get(0).getSignalKey();
                                    liveChannelHandler.playerUpdated(signalKeys.size());
                                } catch (Exception e) {

                                }
                            }

                        }
                    });
                } else {
                    btnArr[i].setVisibility(View.GONE);
                    btnArr[i].setOnClickListener(null);
                }
            }

            // The flag is set before the click, so the nested updatePlayerContent call made by
            // that click takes the else branch.
            if (!videoPlayingIsInit) {
                videoPlayingIsInit = true;
                clickDefChannel();
            } else {
                String crtEventId = null;
                try {
                    crtEventId = getCrtPlayData().getEventId();
                } catch (Exception e) {

                }
                // With no current event there is nothing to check.
                if (crtEventId != null) {
                    List<String> eventIds = new ArrayList<>();
                    for (LiveFeedData dis : display) {
                        eventIds.add(dis.getEventId());
                    }
                    //当前频道下架
                    if (!eventIds.contains(crtEventId)) {
                        // While the dialog stays open, further ticks neither clear the player
                        // again nor reshow the dialog.
                        if (!alertToFirstBtn.isShowing()) {
                            clearCrtPlayerFragment();
                            alertToFirstBtn.show();
                        }
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Number of channel buttons. It must match the length of the button arrays built in
     * updatePlayerContent and clickDefChannel.
     */
    final static int LIVE_FEED_DIS_SIZE = 3;
    private AlertDialog alertToFirstBtn;

    /**
     * Clicks the button to resume, which reruns the whole click path. The target is the current
     * event if there is one. Otherwise, only when OntvHelper.selectorClicked is set, the target is
     * OntvHelper.selectedEventId, and the flag is reset so it applies to one default click.
     */
    private void clickDefChannel() {
        if (getView() == null) {
            return;
        }
        if (getLiveFeedDataList() == null || getLiveFeedDataList().size() <= 0) {
            return;
        }

        // only show channels of the current channel type
        List<LiveFeedData> display;

        if (getCrtPlayData() == null) {
            display = getLiveFeedDataList();
        } else {
            List<LiveFeedData> liveFeedDataList = getLiveFeedDataList();
            display = new ArrayList<>();
            for (int i = 0; i < liveFeedDataList.size(); i ++) {
                if (getCrtPlayData().getChannelType().equalsIgnoreCase(liveFeedDataList.get(i).getChannelType())) {
                    display.add(liveFeedDataList.get(i));
                }
            }
        }

        ImageView[] btnArr = new ImageView[]{btn1, btn2, btn3};
        int idx = 0;

        try {
            if (getCrtPlayData() != null) {
                // Publishes the current event id to OntvHelper before looking it up in the
                // filtered list.
                OntvHelper.selectedEventId = getCrtPlayData().getEventId();
                if (OntvHelper.selectedEventId != null && !OntvHelper.selectedEventId.isEmpty()) {

                    String eventId = OntvHelper.selectedEventId;
                    if (eventId != null) {
                        List<String> eventIds = new ArrayList<>();
                        for (LiveFeedData dis : display) {
                            eventIds.add(dis.getEventId());
                        }
                        idx = eventIds.indexOf(eventId);
                    }
                }

            } else {
                if (OntvHelper.selectorClicked) {
                    OntvHelper.selectorClicked = false;
                    if (OntvHelper.selectedEventId != null && !OntvHelper.selectedEventId.isEmpty()) {

                        String eventId = OntvHelper.selectedEventId;
                        if (eventId != null) {
                            List<String> eventIds = new ArrayList<>();
                            for (LiveFeedData dis : display) {
                                eventIds.add(dis.getEventId());
                            }
                            idx = eventIds.indexOf(eventId);
                        }
                    }
                }
            }
        } catch (Exception e){

        }

        // fall back to the first channel when the selected event is gone
        if (idx < 0 || idx >= btnArr.length) {
            // Example: with display ids [A, B, C, D] and D selected, indexOf gives 3, which has no
            // button, so btn1 is clicked. An id that is not listed gives -1 with the same result.
            idx = 0;
        }

        ((ToggleImageView)btnArr[idx]).performClick();
    }

    private Subscription subSkinConfig;
    /**
     * Fetches the event's skin JSON and applies its background color and banner images. The
     * previous request is cancelled first, and a null item only cancels.
     */
    private void downloadSkinConfig(final LiveFeedData item) {
        if (subSkinConfig != null) {
            subSkinConfig.unsubscribe();
            subSkinConfig = null;
        }

        if (item == null) {
            return;
        }
        // Each placeholder is filled by String.replace. For example, skin abc yields the live
        // domain, then skins/abc/config.js?t= and the app timestamp.
        String skinConfigLink = "{domain}skins/{skinName}/config.js?t={timeStamp}";
        skinConfigLink = skinConfigLink
                .replace("{domain}", TvConfigHelper.DOMAIN_ONTV_LIVE)
                .replace("{skinName}", item.getSkin())
                .replace("{timeStamp}", App.getInstance().getTimeStamp());

        subSkinConfig = RetrofitManager.getFullLinkObs(skinConfigLink)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        // retry after a second while the view is alive
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Retries only while the view exists and item is still the object
                                // in crtPlayData. getCrtPlayData updates that object in place, so
                                // the check holds across refreshes and fails once another button
                                // is clicked.
                                if (getView() == null || item != crtPlayData) {
                                    return;
                                }
                                downloadSkinConfig(item);
                            }
                        }, 1000);

                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Expects a JSON array and uses only the first SkinConfig and its
                            // first Android entry. An empty array or a parse failure throws before
                            // any view is touched, so the skin stays as it was.
                            SkinConfig[] skinConfig = new Gson().fromJson(s, SkinConfig[].class);
                            Android android = skinConfig[0].getAndroid().get(0);
                            final String topBannerUrl = android.getImage1();
                            final String bottomBannerUrl = android.getImage2();
                            final String bgColorString = android.getAndroidBackgroundColor();

                            int androidBackgroundColor = StringManager.optColor(bgColorString);
                            rootBackground.setBackgroundColor(androidBackgroundColor);

                            // One listener serves both banners. It logs the impression URL through
                            // WebLog and then opens the click URL with ACTION_VIEW; any failure is
                            // swallowed.
                            View.OnClickListener topBannerClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        String impressionUrl = android.getImpression();
                                        String clickUrl = android.getClick();

                                        WebLog.getInstance().takeLog(impressionUrl);
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    } catch (Exception e) {

                                    }
                                }
                            };

                            if (topBanner != null) {
                                GlideLoader.loadThumbnail(topBanner, topBannerUrl, R.drawable.empty);
                                topBanner.setOnClickListener(topBannerClickListener);
                            }
                            if (bottomBanner != null) {
                                GlideLoader.loadThumbnail(bottomBanner, bottomBannerUrl, R.drawable.empty);
                                bottomBanner.setOnClickListener(topBannerClickListener);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
    }

    private void setScrollTextFrame() {
        if (getView() == null) {
            return;
        }
        View scrollingTextFrame = getView().findViewById(R.id.scrollingTextFrame);
        View timeTableClickArea = null;
        try {
            timeTableClickArea = getView().findViewById(R.id.timeTableClickArea);
            timeTableClickArea.setOnClickListener(null);
        } catch (Exception e) {

        }
        if (scrollingTextFrame == null || getCrtPlayData() == null) {
            return;
        }
        if (getCrtPlayData().getScrollingInfo().equalsIgnoreCase("true")) {
            try {
                getChildFragmentManager().beginTransaction().replace(scrollingTextFrame.getId(), FootballPromoRepo.getScrollTextFragment()).commit();
            } catch (Exception e) {

            }
        } else {
            if (timeTableClickArea != null) {
                timeTableClickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (popupContainer != null) {
                            popupContainer.openTimeTableFragment(true);
                            clearCrtPlayerFragment();
                        }
                    }
                });
            }
            Bundle timeTableBundle = new Bundle();
            timeTableBundle.putBoolean("hasTitle", false);
            timeTableBundle.putString("style", "embedded:2");
            Fragment timeTableFragment = new FootballTimeTableFragment();
            timeTableFragment.setArguments(timeTableBundle);
            try {
                getChildFragmentManager().beginTransaction().replace(scrollingTextFrame.getId(), timeTableFragment).commitAllowingStateLoss();
            } catch (Exception e) {

            }
        }
    }

    private TextView headCount;
    private TextView headCountLabel;
    private View headCountContainer;

    private Subscription subHeadCount;
    /**
     * Shows the viewer count for the current event, keyed by its first camera's emojiId. It shows
     * total views when showTotalView is true, otherwise current viewers when showCurrentView is
     * true, otherwise it collapses the counter. A null flag or a missing camera ends the method
     * through the catch.
     */
    private void downloadHeadCount() {
        if (subHeadCount != null) {
            subHeadCount.unsubscribe();
            subHeadCount = null;
        }
        if (getCrtPlayData() == null) {
            return;
        }
        try {
            LiveFeedData crtPlayData = getCrtPlayData();

            String showTotalView = crtPlayData.getShowTotalView();
            String showCurrentView = crtPlayData.getShowCurrentView();
            String emojiId = crtPlayData.getCamera().get(0).getEmojiId();
            if (showTotalView.equalsIgnoreCase("true")) {

                // Subscribes on the io scheduler and observes on the main thread, so the callbacks
                // can set the text views directly.
                subHeadCount = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE_HEADCOUNT).create(TvApi.class).getTotalView(emojiId, App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {
                                try {
                                    // On failure the counter is still shown, reading zero with the
                                    // total-view label.
                                    headCount.setText(App.getInstance().getHtmlTextWithTranslate("0" + "人"));
                                    headCountLabel.setText(App.getInstance().getHtmlTextWithTranslate("收看"));
                                    headCountContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    headCountContainer.requestFocus();
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onNext(String response) {
                                try {
                                    // The parsed count gets the unit suffix and passes through
                                    // translation before display.
                                    TotalViewData data = new Gson().fromJson(response, TotalViewData.class);
                                    headCount.setText(App.getInstance().getHtmlTextWithTranslate(data.getTotalCount() + "人"));
                                    headCountLabel.setText(App.getInstance().getHtmlTextWithTranslate("收看"));
                                    headCountContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    headCountContainer.requestFocus();
                                } catch (Exception e) {


                                }
                            }
                        });
            } else if (showCurrentView.equalsIgnoreCase("true")) {
                subHeadCount = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE_HEADCOUNT).create(TvApi.class).getCurrentView(emojiId, App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable throwable) {

                                try {
                                    // Same failure handling as the total path, but with the
                                    // current-view label.
                                    headCount.setText(App.getInstance().getHtmlTextWithTranslate("0" + "人"));
                                    headCountLabel.setText(App.getInstance().getHtmlTextWithTranslate("正在收看"));
                                    headCountContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    headCountContainer.requestFocus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onNext(String response) {
                                try {
                                    CurrentViewData data = new Gson().fromJson(response, CurrentViewData.class);
                                    headCount.setText(App.getInstance().getHtmlTextWithTranslate(data.getCurrentCount() + "人"));
                                    headCountLabel.setText(App.getInstance().getHtmlTextWithTranslate("正在收看"));
                                    headCountContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    headCountContainer.requestFocus();
                                } catch (Exception e) {


                                }
                            }
                        });
            } else {
                // Events that show neither count get a zero-width, hidden counter.
                headCountContainer.getLayoutParams().width = 0;
                headCountContainer.requestFocus();
            }
        } catch (Exception e){

        }
    }

    private Subscription subScoreResult;

    @Override
    public void onPause() {
        super.onPause();
        CLog.d(TAG, "onPause news: " + (this instanceof LivePlayerNewsContainerFragment) + ", sport: " + (this instanceof LivePlayerSportContainerFragment));
        if (crtPlayData != null) {
            CLog.d(TAG, "onPause  crtPlayData type : " + crtPlayData.getChannelType());
        }
        // Timer refreshes stop while paused, and OntvHelper's parent is cleared until onResume
        // registers it again.
        isPaused = true;

        OntvHelper.registerParent(null);
        if (playerContentTimer != null) {
            playerContentTimer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CLog.d(TAG, "onResume news: " + (this instanceof LivePlayerNewsContainerFragment) + ", sport: " + (this instanceof LivePlayerSportContainerFragment));
        if (crtPlayData != null) {
            CLog.d(TAG, "onResume crtPlayData type : " + crtPlayData.getChannelType());
        }
        isPaused = false;

        OntvHelper.registerParent(this);
        // The activity-level bottom banner is reloaded on every resume.
        loadBottomBanner();

        if (playerContentTimer != null) {
            playerContentTimer.start();
        }
    }

    protected abstract String getLiveItvcZoneId();

    /**
     * secondayIndex chooses which signal key of the first camera to play: button clicks pass 0,
     * and onChannelSelect passes the handler's position.
     */
    private void selectVideo(LiveFeedData item, int secondayIndex) {
        loadM3U8Txt(item, secondayIndex);
    }
    private Subscription subDownloadLiveVideo;
    /**
     * Maps a quality label to a stream URL. The auto entry holds the signal-key link itself, and
     * 240, 360, 480, 720 or 1080 is added only when the playlist lists that resolution.
     */
    private Map<String, String> crtVideoMap;
    /**
     * Package-private so that VideoClickListener can call it. The previous request is cancelled
     * and the player removed before anything else, so only the latest call goes on to build a
     * player.
     */
    final void loadM3U8Txt(final LiveFeedData item, final int secondayIndex) {
        if (subDownloadLiveVideo != null) {
            subDownloadLiveVideo.unsubscribe();
            subDownloadLiveVideo = null;
        }
        clearCrtPlayerFragment();
        // When the event lacks that camera or index, the link stays empty, and both the auto entry
        // and the request use the empty link.
        String m3u8Link = "";
        try {
            m3u8Link = item.getCamera().get(0).getSignalKey().get(secondayIndex);
        } catch (Exception e) {

        }

        crtVideoMap = new HashMap<>();
        crtVideoMap.put("auto", m3u8Link);
        final String playListPath = m3u8Link;
        subDownloadLiveVideo = RetrofitManager.getFullLinkObs(m3u8Link)
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Callbacks that arrive after the view is gone do nothing.
                        if (getView() == null) {
                            return;
                        }
                        // HTTP 403 replaces the player with the language-specific notice image.
                        // Any other failure still builds a player with only the auto entry.
                        if (e != null && e instanceof HttpException && ((HttpException) e).code() == 403) {
                            showRestricted();
                        } else {
                            m3u8Complete();
                        }
                    }

                    @Override
                    public void onNext(String m3u8Txt) {
                        if (getView() == null) {
                            return;
                        }
                        handleM3U8Txt(m3u8Txt);
                    }

                    private void handleM3U8Txt(String m3u8Txt) {
                        if (m3u8Txt != null) {
                            String[] qualities = new String[]{"240", "360", "480", "720", "1080"};
                            for (String q : qualities) {
                                try {
                                    // Example: for q 720, the line RESOLUTION=1280x720 followed by
                                    // a newline matches. Element [1] is the text after that match,
                                    // which is cut at the next # and trimmed to the stream line. A
                                    // resolution not in the text leaves no element [1], and the
                                    // catch skips it.
                                    String link = m3u8Txt.split("RESOLUTION=(\\w*?)" + q + "(.*?)(\\n)")[1].split("#")[0].trim();

                                    if (link.startsWith("http")) {
                                        crtVideoMap.put(q, link);
                                    } else {
                                        // relative link: resolve against the playlist path
                                        String fullLinkToTxt = playListPath;
                                        String originLink = fullLinkToTxt.split("/")[fullLinkToTxt.split("/").length - 1];
                                        crtVideoMap.put(q, fullLinkToTxt.replace(originLink, link));
                                    }

                                } catch (Exception e) {

                                }
                            }
                        }
                        m3u8Complete();

                    }

                    private void m3u8Complete() {
                        // The map is stored on whatever getCrtPlayData returns at completion, not
                        // on item. Quality resets to auto and the stream to 0 before the player is
                        // built.
                        getCrtPlayData().setVideoMap(crtVideoMap);
                        getCrtPlayData().setCrtQuality("auto");
                        getCrtPlayData().setCrtStream(0);

                        toPlayerFragment();
                    }
                });
    }

    private void showPlayBtn(View.OnClickListener clickListener) {
        clearCrtPlayerFragment();
        if (hintImage != null) {
            hintImage.setVisibility(View.VISIBLE);
            hintImage.setImageResource(R.drawable.android_play_bg);
            hintImage.setOnClickListener(clickListener);
        }
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The notice image has no click listener and the play icon is hidden, so nothing on screen
     * starts playback.
     */
    private void showRestricted() {
        clearCrtPlayerFragment();
        if (hintImage != null) {
            hintImage.setVisibility(View.VISIBLE);
            int res = OnccLanguage.isZhHk() ? R.drawable.live_video_not_support_tc : R.drawable.live_video_not_support_sc;
            hintImage.setImageResource(res);
            hintImage.setOnClickListener(null);
        }

        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Called before every new player is built and whenever the popup or the ended-channel dialog
     * takes over. If the remove transaction throws, the catch swallows it and crtFragment keeps
     * its reference.
     */
    public void clearCrtPlayerFragment() {
        if (hintImage != null) {
            hintImage.setVisibility(View.GONE);
            hintImage.setOnClickListener(null);
        }

        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }

        try {
            if (crtFragment != null) {
                getChildFragmentManager().beginTransaction().remove(crtFragment).commit();
                crtFragment = null;
            }
        } catch (Exception e) {
        }
    }

    private Fragment crtFragment;
    private void toItvcFragment() {
        clearCrtPlayerFragment();

        try {
            if (getView() != null) {
                ViewGroup pf = getView().findViewById(R.id.playerFrame);
                if (pf != null) {
                    if (pf.getChildCount() <= 0) return;
                    // the first child of the player frame hosts the fragment
                    View fragmentFrame = pf.getChildAt(0);
                    crtFragment = new ItvcFragment();
                    getChildFragmentManager().beginTransaction().replace(fragmentFrame.getId(), crtFragment).commit();
                }
            }
        } catch (Exception e) {

        }
    }
    /**
     * Builds and attaches a fresh OntvPlayerFragment2 for the current event. If the event is
     * paused, it shows the flipcard and leaves the existing player in place.
     */
    private void toPlayerFragment() {
        if (getCrtPlayData() != null && getCrtPlayData().isPause()) {
            toggleFlipcardImage(true);
            return;
        }
        toggleFlipcardImage(false);
        clearCrtPlayerFragment();
        if (getView() == null || getCrtPlayData() == null) { return; }

        Bundle playerBundle = new Bundle();
        playerBundle.putBoolean("launch_with_fullscreen", launchWithFullscreen);
        playerBundle.putBoolean("open_from_hyper_link", openFromHyperLink);

        playerBundle.putInt("controllerId", R.layout.player_controller_live_important);
        playerBundle.putInt("parentContainerId", R.id.playerFrame);
        playerBundle.putString("urchinType", "live");
        playerBundle.putString("urchinTag", getUrchinTag());
        playerBundle.putString("gaScreenName", getGaScreenName());

        playerBundle.putBoolean("showBackButton", false);
        playerBundle.putBoolean("autoPlay", true);
        playerBundle.putBoolean("showCaption", false);

        playerBundle.putString("section", "");

        playerBundle.putBoolean("hideControlPanelOnCreate", true);
        playerBundle.putBoolean("cancelFullscreenByZoomButton", true);
        playerBundle.putBoolean("autoPlayOnCreate", true);
        playerBundle.putBoolean("alwaysShowItvc", true);
        playerBundle.putString("itvcZoneId", getLiveItvcZoneId());
        playerBundle.putInt("forceIsMuted", 0);
        playerBundle.putBoolean("isZOrderMediaOverlay", false);

        OntvPlayerFragment2 fragment = new OntvPlayerFragment2();
        fragment.setArguments(playerBundle);
        fragment.setOntvPlayerEventListener(this);

        // When a tp ad is open or this fragment is paused, the new player is paused before it is
        // attached.
        if (AppConstant.AdValues.tpIsOpened || isPaused) {
            fragment.onPause();
        }

        try {
            ViewGroup pf = getView().findViewById(R.id.playerFrame);
            if (pf != null) {
                // With no child frame the method returns and crtFragment stays null, so a later
                // notifyLiveFeedDataListUpdated tries the build again.
                if (pf.getChildCount() <= 0) return;
                // the first child of the player frame hosts the fragment
                View fragmentFrame = pf.getChildAt(0);
                crtFragment = fragment;
                getChildFragmentManager().beginTransaction().replace(fragmentFrame.getId(), fragment, "frontPageFullScreenFragment").commit();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Updates the held event in place from the first list entry with the same id and returns the
     * same object, so callers see fresh fields such as isPause. If the event is no longer listed,
     * or the lookup throws, the old data is returned.
     */
    private LiveFeedData getCrtPlayData() {
        try {
            if (crtPlayData != null) {
                List<LiveFeedData> liveFeedDataList =  getLiveFeedDataList();
                for (LiveFeedData ld : liveFeedDataList) {
                    if (ld.getEventId().equalsIgnoreCase(crtPlayData.getEventId())) {
                        crtPlayData.updateSerializedData(ld);
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }

        return crtPlayData;
    }
    private void setCrtPlayData(LiveFeedData crtLiveFeedData) {
        // Callers pass a non-null entry, since the log line reads its channel type before the
        // VideoListItem wrapper is published to OntvHelper.
        this.crtPlayData = crtLiveFeedData;
        CLog.d(TAG, "setCrtPlayData type : " + crtPlayData.getChannelType());

        VideoListItem vli = new VideoListItem();
        vli.setLiveFeedData(crtPlayData);
        OntvHelper.setVideoPlaying(vli);
    }

    private LiveFeedData crtPlayData;
    protected abstract String getUrchinTag();
    protected abstract String getGaScreenName();
    protected abstract int getLayoutId();
    protected abstract String getChannelBtnStyle();



    @Override
    public void requestNextVideo(boolean isNext) {

    }

    @Override
    public void notifyChannelUpdate(String eventId) {

    }

    @Override
    public void notifyVideoPlaying() {

    }

    @Override
    public void onCloseBtnClicked() {

    }

    @Override
    public void onChannelChanged(LiveFeedData item) {

    }

    /**
     * The first call creates the controller on the activity's bannerLayer. Later calls clear its
     * web view without destroying it, and each call then starts loading. With no activity and no
     * controller yet, the else branch meets a null controller and the catch ends the call.
     */
    public void loadBottomBanner() {
        try {
            if (mBannerController == null && getActivity() != null) {
                LinearLayout llBanner = getActivity().findViewById(R.id.bannerLayer);
                mBannerController = new BannerController(getActivity(), llBanner, "");
            }else {
                mBannerController.cleanWebViewWithoutDestroy();
            }
            mBannerController.startLoadOpx("list", "", "");
        }
        catch (Exception e){

        }
    }


    /**
     * Showing the flipcard first leaves fullscreen through the activity's back press, then lets
     * OntvHelper draw the current event's card. Hiding only sets the card to GONE.
     */
    public void toggleFlipcardImage(boolean isShow) {
        if (isShow) {
            Activity context = getActivity();
            if (context instanceof FullScreenToggleListener && ((FullScreenToggleListener) context).isFullScreen()) {
                context.onBackPressed();
            }
            if (getCrtPlayData() != null) {
                OntvHelper.showFlipcardImage(flipcardImage, getCrtPlayData());
            }
        } else {
            if (flipcardImage != null) {
                flipcardImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onChannelSelect(int position) {
        // Plays another signal of the same event; position indexes the first camera's signal keys.
        if (getCrtPlayData() != null) {
            selectVideo(getCrtPlayData(), position);
        }
    }

    @Override
    public void onServerPauseLiveChanged(boolean isPause) {
        // When the server resumes, the flipcard is only hidden; no new player is built here.
        toggleFlipcardImage(isPause);
    }

    @Override
    public ImageView getFlipcardImageView() {
        return flipcardImage;
    }

    /**
     * With no player, a build is tried, which shows the flipcard instead if the event is paused.
     * Because the type check runs afterwards, a player just built is notified as well.
     */
    public void notifyLiveFeedDataListUpdated() {
        if (crtFragment == null) {
            toPlayerFragment();
        }
        if (crtFragment instanceof OntvPlayerFragment2) {
            ((OntvPlayerFragment2)crtFragment).notifyChannelUpdated();
        }
    }


    @Override
    public void notifyItvcCompleteToPlayer() {
    }

    protected abstract String getUrchinContent();

    private static final String TAG = "LivePlayerContainerFragment";
    /**
     * Called with each clicked event before the skin and playlist requests start.
     */
    protected abstract void loadEventUrchinGa(LiveFeedData liveFeedData);
}
