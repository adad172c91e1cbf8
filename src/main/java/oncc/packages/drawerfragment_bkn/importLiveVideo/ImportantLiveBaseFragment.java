/*
 * Hosts a live video player and moves one shared player child fragment between three layouts:
 * normal, mini and fullscreen. init reads the feed list and options from the arguments, builds one
 * title per channel, picks the channel whose push id matches, and then switchPlayerSize(NORMAL)
 * creates the LivePlayerFragment. Later size changes arrive through onScreenSizeChanged and
 * switchSize. These rebind the view fields and reparent the player's existing view rather than
 * recreating it. The title marquee is updated on channel changes and by a timer that runs while
 * the fragment is resumed, and a layout listener reports root height changes to an optional
 * ImportantLiveLayoutListener.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.AnimationImageView;
import oncc.packages.custom_view.MarqueeTextView;
import oncc.packages.drawerfragment_bkn.AbstractFrontPagePagerFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.LiveChannelHandler;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.log.CLog;

/**
 * Implements several player-side listener interfaces, but most of their methods are empty here.
 * The ones with bodies handle size switching, the mini controller view, closing, server pause,
 * channel change and the flipcard image.
 */
public class ImportantLiveBaseFragment extends Fragment implements OntvHelper.VideoParent, LiveChannelHandler.OnChannelSelectListener, PlayerManager.PlayerListener, OntvPlayerFragment2.MiniScreenListener, OntvPlayerFragment2.OntvPlayerEventListener {

    /**
     * The single player child fragment. It is created on the first switchPlayerSize call and is
     * afterwards only moved between containers by reparenting its view.
     */
    private LivePlayerFragment videoFragment;

    private View mView;
    /**
     * playerContainer points at the player host of the current size. Each init*Layout method
     * reassigns it before switchPlayerSize adds the player view to it.
     */
    private FrameLayout normalContainer, miniContainer, fullscreenContainer, playerContainer;
    private int[] animationLiveIcons = {R.drawable.icon_impt_live_01, R.drawable.icon_impt_live_02, R.drawable.icon_impt_live_03};
    private AnimationImageView liveIcon;
    private MarqueeTextView liveTitleView;
    private ViewGroup liveTitleBarContainer;
    private View bottomGrayLine;
    /**
     * The size currently shown. switchSize reads it to know whether it is leaving fullscreen
     * before switching.
     */
    private PlayerSize crtPlayerSize = PlayerSize.UNKOWN;
    private TimerHandler refreshTitleTimer;
    private String pushLiveVideoId = "";
    private ArrayList<LiveFeedData> liveFeedDataList = null;
    private List<String> liveTitleList = null;
    /**
     * Channel and stream line indices. init sets the channel from the push id, and
     * switchPlayerSize exchanges both with OntvHelper's playing video, resetting them to 0 if that
     * exchange throws.
     */
    private int crtChannelIdx = 0;
    private int crtStreamLIneIdx = 0;

    public boolean isPaused;

    private boolean fragmentIsVisibleOnList = false;
    private PlayerManager playerManager;

    private VideoListItem vItem;
    /**
     * The last feed delivered by onChannelChanged. Once it is set, setLiveVideoTitle(int) shows
     * this feed's title instead of the entry from liveTitleList.
     */
    private LiveFeedData liveFeedData;
    private boolean shouldLoad = false;
    private boolean showCloseButton = false;
    private boolean showMiniButton = false;
    private boolean showPlayerOnly;
    /**
     * The last title text shown. New text is compared case-insensitively, so the marquee restarts
     * only when the text really changes and not on every timer tick.
     */
    private String liveTitleText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_important_live, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The runnable checks getView() so that a tick arriving after the view is gone does
        // nothing. onPause stops the timer and onResume starts it again.
        refreshTitleTimer = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                if(getView() != null) {
                    refreshLiveTitle();
                }
            }
        }, 60000);
        refreshTitleTimer.start();
        // The order matters here. The layout listener needs getView(), which is non-null only from
        // onViewCreated on, and init needs mView from onCreateView.
        addLayoutChangeListener();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CLog.d("instance_count", "ImportantLiveBaseFragment.onDestroy() called");

        // Detaches this fragment from the PlayerManager that init obtained, so the manager no
        // longer calls back into a destroyed fragment.
        if(playerManager != null){
            playerManager.removePlayListener(this);
        }
        removeLayoutChangeListener();
        mView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A public flag that outside code can read; it is true between onPause and onResume.
        isPaused = false;
        if(refreshTitleTimer != null){
            refreshTitleTimer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
        if (refreshTitleTimer != null) {
            refreshTitleTimer.stop();
        }
    }

    public void setIsVisibleOnList(boolean visible){
        if(videoFragment != null){
            videoFragment.setIsVisibleOnList(visible);
        }
    }

    /**
     * Parses the JSON arguments, derives the title list and starting channel, looks up the three
     * size containers, and finally shows the normal layout. It must run after onCreateView,
     * because it reads views from mView.
     */
    private void init(){
        CLog.d("instance_count", "ImportantLiveBaseFragment.init() called");
        if(getArguments() != null) {
            pushLiveVideoId = getArguments().getString("push_live_video_id", "");

            CLog.d("important_live", "ImportantLiveBaseFragment | important_live_feed > " + getArguments().getString("important_live_feed"));
            CLog.d("push_live_video", "ImportantLiveBaseFragment | pushLiveVideoId > " + pushLiveVideoId);

            LiveFeedData[] liveFeedDataArr = new Gson().fromJson(getArguments().getString("important_live_feed"), LiveFeedData[].class);
            if(liveFeedDataArr != null){
                CLog.d("important_live", "ImportantLiveBaseFragment | liveFeedDataArr != null");
                liveFeedDataList = new ArrayList<>(Arrays.asList(liveFeedDataArr));
            }else{
                CLog.d("important_live", "ImportantLiveBaseFragment | liveFeedDataArr == null");
            }

            vItem = new Gson().fromJson(getArguments().getString("vItem", ""), VideoListItem.class);
            showCloseButton = getArguments().getBoolean("showCloseButton", false);
            showMiniButton = getArguments().getBoolean("showMiniButton", false);
            // Without the argument this defaults to true, which hides the title bar. If the
            // fragment has no arguments at all, the field keeps Java's false and the bar is shown.
            showPlayerOnly = getArguments().getBoolean("showPlayerOnly", true);
        }

        // liveTitleList stays null when there are no feeds. setLiveVideoTitle(int) then shows
        // nothing unless onChannelChanged has supplied a feed.
        if(liveFeedDataList != null && liveFeedDataList.size() > 0){
            CLog.d("important_live", "ImportantLiveBaseFragment | liveFeedDataList != null");
            liveTitleList = new ArrayList<>();
            for(int i=0; i<liveFeedDataList.size(); i++){
                // Feeds whose first camera has no title add an empty entry, so indices match channels.
                if(liveFeedDataList.get(i).getCamera() != null && liveFeedDataList.get(i).getCamera().size() > 0 && liveFeedDataList.get(i).getCamera().get(0).getTitle() != null && !liveFeedDataList.get(i).getCamera().get(0).getTitle().isEmpty()) {
                    String title = liveFeedDataList.get(i).getName() + " : " + liveFeedDataList.get(i).getCamera().get(0).getTitle().get(0);
                    // The lazy regex deletes every stretch up to and including "var…=". For
                    // example, "News : var x=Live" becomes "Live", and the name prefix is removed
                    // along with it.
                    liveTitleList.add(App.getInstance().translate(title.replaceAll("(.*?)var(.*?)=", "")));
                } else {
                    liveTitleList.add("");
                }

                // The loop does not break, so if several feeds share the push id, the last one
                // wins. With no match, crtChannelIdx stays 0.
                if(pushLiveVideoId.equalsIgnoreCase(liveFeedDataList.get(i).getPushId())){
                    crtChannelIdx = i;
                }
            }
        }

        // Passes this fragment as the player listener. onDestroy removes the same instance again.
        playerManager = PlayerManager.getInstance(null, this);

        normalContainer = mView.findViewById(R.id.normalContainer);
        miniContainer = mView.findViewById(R.id.miniContainer);
        fullscreenContainer = mView.findViewById(R.id.fullscreenContainer);
        // videoFragment is still null at this point, so this first switch also creates and commits
        // the player fragment.
        switchPlayerSize(PlayerSize.NORMAL);
    }

    /**
     * Points the control panel, player host, live icon and title fields at the normal layout's
     * views, then restarts the icon animation and title there. initMiniLayout does the same with
     * the mini ids, but that layout has no title bar or gray line, so those fields become null.
     */
    private void initNormalLayout(){
        playerManager.setControlPanel(mView.findViewById(R.id.controllerContainerNormal), PlayerSize.NORMAL);
        playerContainer = mView.findViewById(R.id.playerContainerNormal);
        liveIcon = mView.findViewById(R.id.liveIconNormal);
        liveTitleView = mView.findViewById(R.id.liveTitleNormal);
        liveTitleBarContainer = mView.findViewById(R.id.topContainer);
        bottomGrayLine = mView.findViewById(R.id.bottomGrayLine);
        liveIcon.setAnimationImages(animationLiveIcons);
        liveIcon.setImageSwitchInterval(200);
        liveIcon.startAnimation();
        setLiveVideoTitle(crtChannelIdx);
    }

    private void initMiniLayout(){
        playerManager.setControlPanel(mView.findViewById(R.id.controllerContainerMini), PlayerSize.MINI);
        playerContainer = mView.findViewById(R.id.playerContainerMini);
        liveIcon = mView.findViewById(R.id.liveIconMini);
        liveTitleView = mView.findViewById(R.id.liveTitleMini);
        liveTitleBarContainer = null;
        bottomGrayLine = null;
        liveIcon.setAnimationImages(animationLiveIcons);
        liveIcon.setImageSwitchInterval(200);
        liveIcon.startAnimation();
        setLiveVideoTitle(crtChannelIdx);
    }

    /**
     * The fullscreen layout only has a control panel and a player host. liveIcon and liveTitleView
     * keep referring to the previous layout's views.
     */
    private void initFullscreenLayout(){
        playerManager.setControlPanel(mView.findViewById(R.id.controllerContainerFullscreen), PlayerSize.FULLSCREEN);
        playerContainer = mView.findViewById(R.id.playerContainerFullscreen);
    }

    /**
     * Shows the container for the target size, hides the other two, rebinds the fields, and then
     * either creates the player or moves its existing view into the new host. NORMAL and
     * FULLSCREEN push the channel and stream indices into OntvHelper's playing video, while MINI
     * reads them back from it.
     */
    public void switchPlayerSize(PlayerSize playerSize) {
        crtPlayerSize = playerSize;
        switch (crtPlayerSize) {
            case NORMAL:
                fullscreenContainer.setVisibility(View.GONE);
                miniContainer.setVisibility(View.GONE);
                normalContainer.setVisibility(View.VISIBLE);
                // The icon is stopped before initNormalLayout reassigns liveIcon. Otherwise the
                // old layout's icon would keep animating while hidden.
                if(liveIcon != null){
                    liveIcon.stopAnimation();
                }
                initNormalLayout();
                // These visibility changes must come after initNormalLayout, which assigns the
                // fields. In mini mode both fields are null, so the checks skip them.
                if(liveTitleBarContainer != null){
                    liveTitleBarContainer.setVisibility(showPlayerOnly ? View.GONE : View.VISIBLE);
                }
                if(bottomGrayLine != null){
                    bottomGrayLine.setVisibility(showPlayerOnly ? View.GONE : View.VISIBLE);
                }
                CLog.d("important_live", "switchPlayer livePlayerType > NORMAL");
                // The first call hosts the player through a fragment transaction.
                // commitAllowingStateLoss lets it run even when the state may already be saved.
                if(videoFragment == null){
                    Bundle args = new Bundle();
                    args.putBoolean("showCloseButton", showCloseButton);
                    args.putBoolean("showMiniButton", showMiniButton);
                    args.putString("vItem", new Gson().toJson(vItem));

                    videoFragment = new LivePlayerFragment();
                    videoFragment.setArguments(args);
                    getChildFragmentManager().beginTransaction().replace(R.id.playerContainerNormal, videoFragment).commitAllowingStateLoss();
                }else{
                    // A view can have only one parent, so the target host is cleared and the
                    // player view is detached from its old parent before it is added.
                    // removeAllViews on that parent also clears any other children of the previous
                    // host.
                    playerContainer.removeAllViews();
                    if(videoFragment.getView() != null && videoFragment.getView().getParent() != null){
                        ((ViewGroup)videoFragment.getView().getParent()).removeAllViews();
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    playerContainer.addView(videoFragment.getView(), lp);
                }

                // A null playing video or feed throws here. The catch then resets both indices to
                // 0 instead of crashing.
                try {
                    OntvHelper.getVideoPlaying().getLiveFeedData().setCrtChannel(crtChannelIdx);
                    OntvHelper.getVideoPlaying().getLiveFeedData().setCrtStream(crtStreamLIneIdx);
                } catch (Exception e) {
                    e.printStackTrace();
                    crtChannelIdx = 0;
                    crtStreamLIneIdx = 0;
                }
                break;
            case MINI:
                fullscreenContainer.setVisibility(View.GONE);
                normalContainer.setVisibility(View.GONE);
                miniContainer.setVisibility(View.VISIBLE);
                if(liveIcon != null){
                    liveIcon.stopAnimation();
                }
                initMiniLayout();
                CLog.d("important_live", "switchPlayer livePlayerType > MINI");
                if(videoFragment == null){
                    Bundle args = new Bundle();
                    args.putBoolean("showCloseButton", showCloseButton);
                    args.putBoolean("showMiniButton", showMiniButton);
                    args.putString("vItem", new Gson().toJson(vItem));

                    videoFragment = new LivePlayerFragment();
                    videoFragment.setArguments(args);
                    getChildFragmentManager().beginTransaction().replace(R.id.playerContainerMini, videoFragment).commitAllowingStateLoss();
                }else{
                    playerContainer.removeAllViews();
                    if(videoFragment.getView() != null && videoFragment.getView().getParent() != null){
                        ((ViewGroup)videoFragment.getView().getParent()).removeAllViews();
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    playerContainer.addView(videoFragment.getView(), lp);
                }
                // Reads back the indices that the playing video holds, so the mini title uses the
                // channel the player is actually on. It falls back to 0 on failure.
                try {
                    crtChannelIdx = OntvHelper.getVideoPlaying().getLiveFeedData().getCrtChannel();
                    crtStreamLIneIdx = OntvHelper.getVideoPlaying().getLiveFeedData().getCrtStream();
                } catch (Exception e) {
                    crtChannelIdx = 0;
                    crtStreamLIneIdx = 0;
                }
                break;

            case FULLSCREEN:
                normalContainer.setVisibility(View.GONE);
                miniContainer.setVisibility(View.GONE);
                fullscreenContainer.setVisibility(View.VISIBLE);
                if(liveIcon != null){
                    liveIcon.stopAnimation();
                }
                initFullscreenLayout();
                if (videoFragment == null) {
                    Bundle args = new Bundle();
                    args.putBoolean("showCloseButton", showCloseButton);
                    args.putBoolean("showMiniButton", showMiniButton);
                    args.putString("vItem", new Gson().toJson(vItem));

                    videoFragment = new LivePlayerFragment();
                    videoFragment.setArguments(args);
                    getChildFragmentManager().beginTransaction().replace(R.id.playerContainerFullscreen, videoFragment).commitAllowingStateLoss();
                } else {
                    playerContainer.removeAllViews();
                    if (videoFragment.getView() != null && videoFragment.getView().getParent() != null) {
                        ((ViewGroup) videoFragment.getView().getParent()).removeAllViews();
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    playerContainer.addView(videoFragment.getView(), lp);
                }
                // Each entry to fullscreen asks the activity to toggle once. switchSize toggles
                // again when it leaves fullscreen.
                if(getActivity() instanceof FullScreenToggleListener){
                    ((FullScreenToggleListener) getActivity()).toggleFullScreen(R.id.importantLiveVideoContainer, mView, this);
                }

                try {
                    OntvHelper.getVideoPlaying().getLiveFeedData().setCrtChannel(crtChannelIdx);
                    OntvHelper.getVideoPlaying().getLiveFeedData().setCrtStream(crtStreamLIneIdx);
                } catch (Exception e) {
                    e.printStackTrace();
                    crtChannelIdx = 0;
                    crtStreamLIneIdx = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Prefers the feed from onChannelChanged when there is one. Otherwise it uses the precomputed
     * title for the index, and an index at or beyond the list size shows nothing. The parameter
     * hides the field of the same name.
     */
    private void setLiveVideoTitle(int crtChannelIdx){
        if(liveFeedData != null) {
            setLiveVideoTitle(liveFeedData);
            return;
        }

        if(liveTitleList != null && crtChannelIdx < liveTitleList.size()) {
            String[] newsBoardTextArr = new String[]{liveTitleList.get(crtChannelIdx)};
            liveTitleView.setTextArray(newsBoardTextArr);
            liveTitleView.startScroll();
        }
    }

    /**
     * Builds "name : first camera title", strips the var prefix and translates the result. A feed
     * without a camera or title throws, and the catch below only logs it.
     */
    public void setLiveVideoTitle(LiveFeedData liveFeedData) {
        if(liveFeedData == null) return;
        try {
            String title = liveFeedData.getName() + " : " + liveFeedData.getCamera().get(0).getTitle().get(0);
            String tempLiveTitle = App.getInstance().translate(title.replaceAll("(.*?)var(.*?)=", ""));
            if(!tempLiveTitle.equalsIgnoreCase(liveTitleText)) {
                liveTitleText = tempLiveTitle;
                String[] newsBoardTextArr = new String[]{liveTitleText};
                liveTitleView.setTextArray(newsBoardTextArr);
                liveTitleView.startScroll();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the player fragment exists.
     */
    public String getLiveEventId(){
        if(videoFragment != null) {
            return videoFragment.getLiveEventId();
        }
        return null;
    }

    /**
     * Called by the title timer. It asks the player which feed it is playing and redraws the title
     * only if the text changed.
     */
    private void refreshLiveTitle(){
        if(videoFragment != null){
            setLiveVideoTitle(videoFragment.getPlayingLiveFeedData());
        }
    }

    @Override
    public void switchSize(PlayerSize targetPlayerSize) {
        // When leaving fullscreen, the activity is toggled back before switchPlayerSize shows the
        // target layout.
        if (crtPlayerSize == PlayerSize.FULLSCREEN) {
            if(getActivity() instanceof FullScreenToggleListener){
                ((FullScreenToggleListener) getActivity()).toggleFullScreen(R.id.importantLiveVideoContainer, mView, this);
            }
        }
        switchPlayerSize(targetPlayerSize);
    }

    @Override
    public ViewGroup getMiniScreenView() {
        return miniContainer.findViewById(R.id.controllerContainerMini);
    }

    @Override
    public void onScreenSizeChanged(boolean mini) {
        // true maps to MINI and false to NORMAL. Both go through switchSize, so fullscreen is
        // exited correctly first.
        if (mini) {
            switchSize(PlayerSize.MINI);
        } else {
            switchSize(PlayerSize.NORMAL);
        }
    }

    /**
     * Channel, stream and quality callbacks are accepted without action. The indices in this class
     * are exchanged with OntvHelper in switchPlayerSize.
     */
    @Override
    public void channelChanged(int channelId) {

    }

    @Override
    public void streamLineChanged(int streamLineId) {

    }

    @Override
    public void qualityChanged(int qualityId) {

    }

    @Override
    public void requestNextVideo(boolean autoPlay) {

    }

    @Override
    public void notifyChannelUpdate(String pushID) {

    }

    @Override
    public void notifyVideoPlaying() {

    }

    @Override
    public void notifyItvcCompleteToPlayer() {

    }

    @Override
    public void shareVideo() {

    }

    @Override
    public void toggleMute(boolean mute) {

    }

    @Override
    public void enterFullscreen() {

    }

    @Override
    public void exitFullscreen() {

    }

    @Override
    public void onCloseBtnClicked() {
        // Only a parent of type AbstractFrontPagePagerFragment is told that the user closed the
        // live video. With any other parent, nothing happens.
        Fragment parentFragment = getParentFragment();
        if(parentFragment instanceof AbstractFrontPagePagerFragment){
            ((AbstractFrontPagePagerFragment) parentFragment).setCloseImportantLiveByUser(true);
        }
    }

    @Override
    public void onServerPauseLiveChanged(boolean serverPause) {
        // Forwards the server pause state to the player so it can show or hide its flipcard image.
        // Before the player exists, the call does nothing.
        if(videoFragment != null){
            videoFragment.toggleFlipcardImage(serverPause);
        }
    }

    @Override
    public void onChannelChanged(LiveFeedData liveFeedData) {
        // A null feed is ignored, so the stored feed and title stay as they were. A non-null feed
        // becomes the title source for later redraws and is passed on to
        // OntvHelper.loadImportantLiveUrchinGa.
        if(liveFeedData == null) return;
        this.liveFeedData = liveFeedData;
        setLiveVideoTitle(liveFeedData);
        OntvHelper.loadImportantLiveUrchinGa(getContext(), liveFeedData);
    }

    @Override
    public void togglePause(boolean isPause) {

    }

    @Override
    public ImageView getFlipcardImageView() {
        // Requires switchPlayerSize to have created videoFragment already, because it dereferences
        // the player directly.
        return videoFragment.getFlipcardImageView();
    }

    @Override
    public void onChannelSelect(int channel) {

    }


    /**
     * Passes a new channel list on to the player. It is a no-op before the player exists.
     */
    public void notifyLiveChannelUpdated(List<LiveFeedData> liveFeedList){
        if(videoFragment != null){
            videoFragment.notifyChannelUpdated(liveFeedList);
        }
    }

    private int lastHeight = 0;
    /**
     * Reports the root container's height only when it differs from the last reported value.
     * lastHeight starts at 0, so the first non-zero height is reported, and any exception is
     * swallowed.
     */
    View.OnLayoutChangeListener onLayoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        try {
            if (getView() != null && getView().findViewById(R.id.rootContainer) != null) {
                int height = getView().findViewById(R.id.rootContainer).getHeight();
                if (lastHeight != height) {
                    lastHeight = height;
                    notifyListener(height);
                }
            }

        } catch (Exception e) {
        }

    };

    /**
     * Registers the shared listener instance, so removeLayoutChangeListener can unregister exactly
     * that same object later.
     */
    public void addLayoutChangeListener() {
        try {
            if (getView() != null && getView().findViewById(R.id.rootContainer) != null) {
                getView().findViewById(R.id.rootContainer).addOnLayoutChangeListener(onLayoutChangeListener);

            }
        } catch (Exception e) {
        }
    }

    public void removeLayoutChangeListener() {
        try {
            if (getView() != null && getView().findViewById(R.id.rootContainer) != null) {
                getView().findViewById(R.id.rootContainer).removeOnLayoutChangeListener(onLayoutChangeListener);

            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing until setLayoutListener has supplied a listener.
     */
    void notifyListener(int height) {
        if (importantLiveLayoutListener != null) {
            importantLiveLayoutListener.onChange(height);
        }
    }

    public interface ImportantLiveLayoutListener {
        void onChange(int height);
    }

    /**
     * Sets the receiver of height changes. Passing null stops the notifications.
     */
    public void setLayoutListener(ImportantLiveLayoutListener importantLiveLayoutListener) {
        this.importantLiveLayoutListener = importantLiveLayoutListener;
    }

    ImportantLiveLayoutListener importantLiveLayoutListener;
}
