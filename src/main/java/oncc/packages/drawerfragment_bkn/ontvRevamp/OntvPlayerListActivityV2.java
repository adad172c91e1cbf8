/*
 * Shows one channel's videos in a paged list under an embedded player, and keeps the player, the
 * list and the segment controls in step. onRefresh resets paging and starts a staged load: first
 * the year's channel index, then for each page the video details, hit counts, emoji groups and
 * counts, Nicam data and segments. Each stage adds to one MultimediaRecord list, and
 * onDataCompleted turns that list into adapter items. Single-chain stages hold their subscription
 * in sub and fan-out stages in subList, and each stage clears its holder before it starts.
 * _subscriptionLock keeps refresh and load-more apart, and vItem, the playing video, is left out
 * of the list.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.StringManager;
import oncc.packages.common.ViewVisibilityMonitor;
import oncc.packages.core.App;
import oncc.packages.core.AppTracker;
import oncc.packages.core.DimSet;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.cus_video.MiniPlayerUserGuideView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.NoVideoCell;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItemHeader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.LoadMoreProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.NoVideoCellProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemHeaderProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemNormalProviderV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemProviderListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoSegmentProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.epaper.Util;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.content.BknEmojis;
import oncc.packages.jsondata.content.EmojiCount;
import oncc.packages.jsondata.content.EmojiData;
import oncc.packages.jsondata.content.EmojiGroup;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.VideoEmoji;
import oncc.packages.jsondata.videolist.VideoGroup;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.jsondata.videolist.VideoSegment;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.util.AppUtils;
import oncc.packages.util.Events;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves as the OntvHelper video parent, the list's click and provider listener, and the player's
 * full-screen host. Its subclass OntvPlayerKeywordListActivity changes where the first video comes
 * from, adds keyword analytics and may reroute back navigation through movingTask.
 */
public class OntvPlayerListActivityV2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        OntvHelper.VideoParent, TvClickListener, FullScreenToggleListener, VideoListItemProviderListener {
    private static final String TAG = "OntvPlayerListActivityV2";
    /**
     * Number of channel-index entries requested per page by loadVideos. With 45 entries and
     * lastIndex 40, a page covers only indices 40 to 44.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Subscriptions of the fan-out stages (hit counts, emoji groups, emoji counts). Each of those
     * stages, and onDataCompleted, unsubscribes and empties it through clearSubList before going
     * on.
     */
    protected List<Subscription> subList = new ArrayList<>();
    protected String section;
    protected BannerController bottomBannerController = null;

    /**
     * Current adapter contents: a header at index 0, the displayed videos, an optional NoVideoCell
     * and a trailing LoadMore whose binding can trigger onLoadMore.
     */
    protected Items items;
    protected ViewGroup playerContainer;
    protected FrameLayout playerFrame;

    protected RecyclerView rList;
    protected AdvertMultiTypeAdapter adapter;

    /**
     * Video the player fragment is showing or about to show. getDisplayList swaps it for the
     * matching list instance and leaves it out of the list, and the header, the segments and the
     * analytics all read from it.
     */
    protected VideoListItem vItem;
    public String previousChannelId;

    /**
     * Set when a refresh or a page load starts, and cleared at the end of onDataCompleted or by
     * the LongWaitManager timeout. While it is set, onRefresh returns at once and the
     * reached-listener ignores the LoadMore row.
     */
    private boolean _subscriptionLock;
    protected boolean firstListIsLoaded;
    /**
     * hasNext allows the next page and is false while a page is loading. videoIsFound stops
     * loadMoreIfNoVideoFound once the playing video is listed. advertIsLoaded makes the first
     * onDataCompleted load adverts and later ones only update them.
     */
    protected boolean videoIsFound, advertIsLoaded, hasNext, onPaused, isLoadedPlayerFragment, isFullScreen;

    protected SwipeRefreshLayout swLayout;
    protected LongWaitManager _lManager;
    /**
     * Subscription of whichever single-chain stage is running (channel index, video details, Nicam
     * download or segments). clearSub cancels it before the next such stage starts.
     */
    protected Subscription sub;
    protected OntvPlayerFragment2 ontvPlayerFragment;

    /**
     * Every video loaded since the last refresh, in load order and de-duplicated by id ignoring
     * case. The adapter shows it without the current video.
     */
    protected List<VideoListItem> displayedVideoList;
    protected String itvcZoneId;
    protected String itvcZoneIdMini;
    /**
     * When non-empty, overrides the channel id used for the channel request, for the header and
     * for each new list item.
     */
    protected String forceChannelId;
    protected String tvChannel;
    protected Date serverTime;
    /**
     * Channel index for the current year. loadVideos pages through it from lastIndex, and it is
     * replaced with an empty list whenever the year changes.
     */
    protected List<VideoGroup.MultiMediaRecordList.Video> videoList = new ArrayList<>();
    /**
     * Four-digit year whose channel index is being paged. It is null after a refresh so that
     * loadChannelList takes it from the server time, and it is lowered by one when a year runs out
     * or its request fails.
     */
    protected String year;
    protected SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
    /**
     * Index in videoList of the first entry not yet requested. A page moves it to the page end
     * even when some detail requests failed.
     */
    protected int lastIndex;
    /**
     * Count of channel-index failures. It is reset on refresh and after a successful index load.
     * Once it reaches 2, paging stops and a NoVideoCell may be shown.
     */
    protected int requestErrorCount;

    protected RecyclerView.OnScrollListener _onScrollListener;
    /**
     * Layout params of playerFrame, saved on entering full screen and restored on leaving it; null
     * while not in full screen.
     */
    private ViewGroup.LayoutParams playerFrameOriginalLp;

    public static String INTENT_KEY_FORCE_CHANNEL_ID = "forceChannelId";
    public static String INTENT_MAIN_TV_CHANNEL_ID = "INTENT_MAIN_TV_CHANNEL_ID";

    private String mainTvChannelId;
    /**
     * Data returned by NicamManager for the latest page, passed to each VideoListItem built in
     * onDataCompleted.
     */
    protected NicamData[] nicamList = new NicamData[0];
    /**
     * Maps videoId to the yyyyMMdd date of each video whose emoji counts are still to be fetched.
     * loadEmojiGroup fills it, each finished count request removes its entry, and an empty map is
     * the signal to move on.
     */
    protected Map<String, String> emojiCountRequestMap = new HashMap<>();
    /**
     * Emoji group fetched once per refresh by processDefaultEmojiGroup. loadVideos sets it on each
     * new record as the fallback for when a day's emoji list has no usable group for that video.
     */
    private EmojiGroup defaultEmojiGroup;
    private boolean isLoadedDefaultEmojiGroup = false;
    /**
     * Set by onNewIntent when the activity is reordered to the front from somewhere other than the
     * keyword list, so that onStateNotSaved plays the push-up transition once.
     */
    private boolean isReorderToFront = false;

    private NicamManager nicamManager;
    /**
     * Read from the launching intent. It enables the mini-player handoff in onBackPressed and in
     * the mini-player event, and it is passed to the header provider.
     */
    private boolean supportListMiniPlayer = false;
    private MiniPlayerUserGuideView miniPlayerUserGuideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is registered as the OntvHelper parent before super.onCreate. onPause
        // unregisters it when finishing, and onResume registers it again.
        OntvHelper.registerParent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ontv_player);
        init();
        // Starts the player for vItem straight away, unmuted. If vItem is null or has no video
        // path, nothing loads here and onDataCompleted later plays the first listed video.
        loadPlayerFragment(false);
        // Starts the first list load. onRefresh also shows the refresh spinner and starts the
        // long-wait timer.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing both holders stops any running stage from delivering further results after
        // destruction.
        clearSub();
        clearSubList();
        // Stops the timer that refreshes the segment button at a fixed interval.
        if (segmentHandler != null) {
            segmentHandler.stop();
        }
        if (Util.getEventBus().isRegistered(this)) {
            Util.getEventBus().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering here means the mini-player event is received only while the activity is
        // resumed.
        if (Util.getEventBus().isRegistered(this)) {
            Util.getEventBus().unregister(this);
        }
        super.onPause();
        onPaused = true;

        if (swLayout != null)
            swLayout.clearAnimation();

        if (rList != null && adapter != null)
            adapter.onPause();

        // Adverts, the banner, the OntvHelper parent link and the scroll listener are released
        // only when the activity is really closing, so a plain pause keeps them for onResume.
        if (isFinishing()) {
            swLayout.setRefreshing(false);
            if (_lManager != null) {
                _lManager.stopTimer();
            }
            if (adapter != null) {
                adapter.releaseAdvert();
            }
            if (bottomBannerController != null) {
                bottomBannerController.release();
            }
            OntvHelper.registerParent(null);
            removeOnScrollListener();
        }

        // The segment timer stops on every pause and restarts in onResume.
        if (segmentHandler != null) {
            segmentHandler.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!Util.getEventBus().isRegistered(this))
            Util.getEventBus().register(this);

        OntvHelper.registerParent(this);

        // Without a current video there is nothing to play, so the activity closes. vItem comes
        // from init, or later from onDataCompleted.
        if (vItem == null)
            finish();

        if (rList != null && adapter != null)
            adapter.onResume(rList, _onScrollListener);

        // On return from a pause, reports the screen view and reloads the bottom banner, unless
        // the video is playing in the list mini player.
        if (onPaused && !OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
            backCallBack();

        }
        if (segmentHandler != null) {
            segmentHandler.start();
        }
    }

    /**
     * Finds the views, reads the launch extras, builds the list adapter and its providers, picks
     * the starting vItem and sets up the segment controls. onCreate calls it once, before loading
     * the player and the list.
     */
    public void init() {
        hasNext = false;
        firstListIsLoaded = false;

        swLayout = findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);
        // LongWaitManager runs this when its timer expires. It cancels all stages, hides the
        // spinner and releases the lock, so that a later refresh or load-more can start.
        _lManager = new LongWaitManager((ImageView) findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                clearSubList();
                swLayout.setRefreshing(false);
                _subscriptionLock = false;
            }
        });

        setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        // getMenuData parses the menu data again on each call, so section is read once here and
        // reused.
        section = getMenuData() != null ? getMenuData().frag_section : "";

        if (this.getIntent() != null) {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                // Missing extras default to empty strings and false, and tv_channel falls back to
                // the menu's frag_tv.
                itvcZoneId = extras.getString("itvcZoneId", "");
                itvcZoneIdMini = extras.getString("itvcZoneIdMini", "");
                tvChannel = extras.getString("tv_channel", getMenuData() != null ? getMenuData().frag_tv : "");
                forceChannelId = extras.getString(INTENT_KEY_FORCE_CHANNEL_ID, "");
                supportListMiniPlayer = extras.getBoolean("supportListMiniPlayer", false);
            }
        }

        rList = findViewById(R.id.rList);

        // Fixes the list width to the screen width reported by App.
        rList.getLayoutParams().width = App.getInstance().getScreenWidth();

        rList.setLayoutManager(new CusLinearLayoutManager(this));

        adapter = new AdvertMultiTypeAdapter(this, section, new ReachableMultiTypeAdapter.OnReachedListener() {
            @Override
            public void onLastItemReached(int position) {
                // Only a bound LoadMore row at a valid position triggers paging, and only while no
                // load holds the lock. The lock is taken only when another page exists, because
                // onLoadMore does nothing otherwise.
                if (!_subscriptionLock && items != null && position < items.size() && items.get(position) instanceof LoadMore) {
                    if (hasNext) {
                        _subscriptionLock = true;
                    }
                    onLoadMore();
                }
            }
        });
        rList.setAdapter(adapter);

        // Change animations are switched off, so rows refreshed by notifyDataSetChanged on each
        // page or segment update are redrawn in place without the default cross-fade.
        if (rList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rList.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        //Scroll back to the top.
        addOnScrollListener();

        // The keyword-list subclass starts from the video it was opened with and remembers that
        // video's channel id for mini-player analytics. This class starts from the video
        // OntvHelper reports as playing.
        boolean isPreviousInstOf = this instanceof OntvPlayerKeywordListActivity; //true is leading from Keyword List
        vItem = isPreviousInstOf ? ((OntvPlayerKeywordListActivity) this).getPreviousVideo() : OntvHelper.getVideoPlaying();
        previousChannelId = isPreviousInstOf && vItem != null ? AppUtils.nullToEmpty(vItem.getChannelId()) : "";
        // Main channel id from the intent, passed to the header and row providers.
        mainTvChannelId = this.getIntent() != null && this.getIntent().getExtras() != null ? this.getIntent().getExtras().getString(INTENT_MAIN_TV_CHANNEL_ID, "") : "";

        // Each model class placed in Items maps to one provider: the header, a video row, the
        // trailing LoadMore row and the empty-result cell.
        adapter.register(VideoListItemHeader.class, new VideoListItemHeaderProvider(this, section, mainTvChannelId, getMenuData(), supportListMiniPlayer, this));
        adapter.register(VideoListItem.class, new VideoListItemNormalProviderV2(this, section, mainTvChannelId, this, getMenuData(), this));
        adapter.register(LoadMore.class, new LoadMoreProvider());
        adapter.register(NoVideoCell.class, new NoVideoCellProvider(this));

        //加個 Floating action button
        this.setBack2TopButton();
        crtEnabledScollView = rList;

        //mini player
        playerContainer = findViewById(R.id.playerContainer);
        playerFrame = findViewById(R.id.playerFrame);

        // The user-guide view is optional in the layout, and it decides for itself whether to
        // show.
        miniPlayerUserGuideView = findViewById(R.id.miniPlayerUserGuideView);
        if (miniPlayerUserGuideView != null) {
            miniPlayerUserGuideView.showUserGuideIfNeeded();
        }

        // segment video
        initVideoSegment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Replaces the fragment in playerContainer with a new OntvPlayerFragment2 for vItem. It passes
     * the menu analytics values, the ad zones and the playback flags as arguments, and the item
     * itself as Gson JSON; isMuted becomes forceIsMuted 1 or 0. Nothing happens when vItem is null
     * or has no video path. Afterwards it logs keyword analytics and rebuilds the list, so the new
     * current video drops out of it.
     */
    private void loadPlayerFragment(boolean isMuted) {
        if (vItem != null && !vItem.isNoVideoPath()) {
            isLoadedPlayerFragment = true;
            Bundle args = new Bundle();
            args.putInt("controllerId", R.layout.player_controller_archive);
            args.putInt("parentContainerId", R.id.playerFrame);
            args.putString("urchinType", "ontv");
            // Uses urchin_content_for_content when it is non-empty, otherwise urchin_content, and
            // an empty string when there is no menu data.
            args.putString("urchinContent", (getMenuData() != null ? (!getMenuData().urchin_content_for_content.isEmpty() ? getMenuData().urchin_content_for_content : getMenuData().urchin_content) : ""));
            args.putString("urchinTag", (getMenuData() != null ? getMenuData().urchin_tag : ""));
            args.putString("gaScreenName", (getMenuData() != null ? getMenuData().ga_screenName : ""));
            args.putBoolean("showCaption", false);
            args.putBoolean("hideControlPanelOnCreate", true);
            args.putBoolean("showThumbnailDuration", true);
            args.putBoolean("autoPlay", true);
            args.putString("section", section);
            args.putString("itvcZoneId", itvcZoneId);
            args.putString("itvcZoneIdMini", itvcZoneIdMini);
            args.putInt("forceIsMuted", isMuted ? 1 : 0);
            args.putBoolean("is_ontv_video_list", true);


            Gson gson = new Gson();
            String vItemJsonString = gson.toJson(vItem);

            args.putString("vItem", vItemJsonString);
            ontvPlayerFragment = new OntvPlayerFragment2();
            ontvPlayerFragment.setArguments(args);
            try {
                // When the list mini player is active, this tells the mini-player helper that its
                // fragment is being swapped, before the transaction commits.
                if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer()) {
                    OntvMiniPlayerHelper.isMiniPlayerFragmentChange = true;
                }
                // commit can throw, for example after the activity state has been saved. The
                // exception is printed and the rest of the method still runs.
                getSupportFragmentManager().beginTransaction().replace(R.id.playerContainer, ontvPlayerFragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadUrchinGaItemSelected();
            updateRecyclerViewList();
        }
    }

    /**
     * Rebuilds the header, the display list and LoadMore, then scrolls to the top. It is skipped
     * when no other video is displayed, leaving items as they are. It runs after vItem changes, so
     * the old current video returns to the list and the new one leaves it.
     */
    protected void updateRecyclerViewList() {
        if (adapter == null || getDisplayList().isEmpty())
            return;
        items = new Items();
        items.add(createVideoListItemHeader());
        items.addAll(getDisplayList());
        items.add(new LoadMore());
        adapter.setItems(items);
        adapter.notifyDataSetChanged();

        if (rList != null) {
            rList.smoothScrollToPosition(0);
        }
    }

    /**
     * Resets all paging and per-refresh state and starts a new load from the channel index of the
     * current year. A second call while the lock is held is ignored, so pull-to-refresh during a
     * load has no effect.
     */
    @Override
    public void onRefresh() {
        CLog.d(TAG, "onRefresh start");
        if (_subscriptionLock)
            return;

        _subscriptionLock = true;

        if (rList != null)
            rList.scrollToPosition(0);

        if (adapter != null)
            adapter.releaseAdvert();
        clearSub();
        clearSubList();
        // Clearing these restarts the flow. hasNext false blocks load-more, year null makes
        // loadChannelList take the year from the server time, and isLoadedDefaultEmojiGroup false
        // fetches the default group again.
        videoIsFound = advertIsLoaded = hasNext = firstListIsLoaded = false;
        year = null;
        lastIndex = 0;
        requestErrorCount = 0;
        videoList = new ArrayList<>();
        isLoadedDefaultEmojiGroup = false;
        displayedVideoList = new ArrayList<>();
        items = new Items();
        swLayout.setRefreshing(true);
        // Hides and empties the segment list. refreshCallBack then logs the screen view and
        // reloads the bottom banner.
        clearVideoSegment();
        refreshCallBack();
        // onDataCompleted stops this timer. If the timer expires first, the timeout runnable from
        // init cancels the load.
        _lManager.startTimer();
        CLog.d(TAG, "_lManager.startTimer");

        // Without a current video no request is made, so the lock and the spinner stay until the
        // timer expires.
        if (vItem != null) {
            loadChannelList();
        }
        CLog.d(TAG, "onRefresh end");
    }

    /**
     * Each hasNext grant allows one page only. hasNext is cleared before the request and set again
     * in onDataCompleted, so repeated binds of LoadMore during a load do nothing.
     */
    private void onLoadMore() {
        CLog.d(TAG, "onLoadMore start");
        if (hasNext) {
            hasNext = false;
            loadVideos();
            loadMoreCallBack();
        }
    }

    /**
     * Works on the io scheduler. It gets the server time, sets year from it when year is unset,
     * requests that year's channel index into videoList, then makes sure the default emoji group
     * is loaded. Only completion matters here, because onNext is empty.
     */
    private void loadChannelList() {
        clearSub();
        sub = Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Object, Observable<Date>>() {
                    @Override
                    public Observable<Date> call(Object o) {
                        return App.getInstance().getServerTime();
                    }
                })
                .flatMap(new Func1<Date, Observable<List<VideoGroup.MultiMediaRecordList.Video>>>() {
                    @Override
                    public Observable<List<VideoGroup.MultiMediaRecordList.Video>> call(Date response) {
                        if (response != null) {
                            // A null server time falls back to the device clock.
                            serverTime = response;
                        } else {
                            serverTime = new Date();
                        }
                        if (year == null) {
                            // For example, a server time in 2024 gives year "2024". A year already
                            // set by an earlier step back is kept.
                            year = yearFormat.format(serverTime);
                        }
                        return processChannel(year);
                    }
                })
                .flatMap(new Func1<List<VideoGroup.MultiMediaRecordList.Video>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<VideoGroup.MultiMediaRecordList.Video> videos) {
                        videoList = videos;
                        return processDefaultEmojiGroup();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // A successful index load resets the error count before paging continues
                        // from lastIndex.
                        requestErrorCount = 0;
                        loadVideos();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Retries after 500 ms through a new Handler. The check below skips the
                        // retry if the activity has finished in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                requestErrorCount++;
                                // An empty year is reset to the device's current year, so that
                                // parseInt below has a number.
                                if (year == null || year.isEmpty()) {
                                    year = yearFormat.format(new Date());
                                }
                                //Get previous year.
                                if (requestErrorCount < 2 && Integer.parseInt(year) > 1970) {
                                    // Suppose year is "2024" and videoList is empty. The first
                                    // failure makes requestErrorCount 1; lastIndex 0 is not below
                                    // size 0, so year becomes "2023" and the index is requested
                                    // again. A second failure reaches 2 and goes to
                                    // onProcessChannelErrorResponse. When lastIndex is still
                                    // inside videoList, the same year is retried.
                                    if (lastIndex >= videoList.size()) {
                                        year = (Integer.parseInt(year) - 1) + "";
                                        lastIndex = 0;
                                        videoList = new ArrayList<>();
                                    }
                                    loadChannelList();
                                } else {
                                    onProcessChannelErrorResponse();
                                }
                            }
                        }, 500);
                    }

                    @Override
                    public void onNext(String strings) {
                    }
                });

    }

    /**
     * Requests the detail XML for the next page of videoList, one call per entry, and hands the
     * parsed MultimediaRecords to loadHitCount. When the current year's index is used up, it steps
     * to the previous year and reloads the index instead.
     */
    private void loadVideos() {
        clearSub();
        final int start = lastIndex;
        final int end = Math.min(lastIndex + PAGE_SIZE, videoList.size());

        // With 45 entries and lastIndex 45 there is no page, so year "2024" becomes "2023",
        // lastIndex becomes 0 and loadChannelList fetches the earlier year. A year that does not
        // parse throws, the exception is swallowed, and nothing is requested.
        if (lastIndex >= videoList.size()) {
            try {
                year = (Integer.parseInt(year) - 1) + "";
                lastIndex = 0;
                videoList = new ArrayList<>();
                loadChannelList();
            } catch (Exception e) {
                //ignore
            }
            return;
        }

        List<Observable<String>> orgList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Detail requests are keyed by the year and month of creation in the Asia/Hong_Kong zone.
        // createTime is in seconds, so 1700000000 becomes 1700000000000 ms, which is 15 Nov 2023
        // in that zone, giving the key "202311".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        for (int i = start; i < end; i++) {
            calendar.setTimeInMillis(Long.parseLong(videoList.get(i).getCreateTime()) * 1000L);
            calendar.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            Date date = calendar.getTime();

            Observable<String> org = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                    .create(TvApi.class)
                    .getVideoDetail(simpleDateFormat.format(date),
                            videoList.get(i).getVideoId(),
                            App.getInstance().getTimeStamp())
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            // A failed detail request completes with an empty string instead of an
                            // error. Such a response yields no record in the parsing loop below.
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            orgList.add(org);
        }

        // Both error and completion move lastIndex to the page end and continue with whatever
        // records were parsed, so a failing page is not requested again.
        sub = new RxSubHandler().subscribe(orgList, new CusSubscriber<String[]>() {
            List<MultimediaRecord> multimediaRecordList = new ArrayList<>();

            @Override
            public void tryOnError(Throwable error) {
                CLog.d(TAG, "loadVideos: " + "tryOnError: " + error.getMessage());
                lastIndex = end;
                loadHitCount(multimediaRecordList);
            }

            @Override
            public void onCompleted() {
                lastIndex = end;
                loadHitCount(multimediaRecordList);
            }

            @Override
            public void onNext(String[] videoList) {
                // The list is rebuilt for each emitted array, so the records passed on come from
                // the latest array.
                multimediaRecordList = new ArrayList<>();

                for (String str : videoList) {
                    // Each response is parsed on its own. A JSONException, for example when there
                    // is no multimediaRecord object, skips only that response.
                    try {
                        JSONObject json = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(str).build().toJson());
                        JsonForceListManager jsonForceListManager = new JsonForceListManager();
                        jsonForceListManager.forceList("/videolist/list/video");
                        jsonForceListManager.forceList("/videolist/list/video/url");
                        jsonForceListManager.forceList("/videolist/list/video/keywordList/keyword");
                        jsonForceListManager.formatObject(json);
                        if (json != null) {
                            json = json.getJSONObject("multimediaRecord");
                            Gson gson = OntvVideoGson.create();
                            MultimediaRecord multimediaRecord = gson.fromJson(json.toString(), MultimediaRecord.class);
                            // default emoji group
                            multimediaRecord.setEmojiGroup(defaultEmojiGroup);
                            multimediaRecordList.add(multimediaRecord);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Groups the page's records by creation day, only for records App says should show hit counts.
     * It sends one hit-count request per distinct day and copies the counts into matching records
     * by video id. requestList counts down the outstanding days, and whichever request finishes
     * last, by success or error, calls loadEmojiGroup. With no qualifying records it goes straight
     * on.
     */
    private void loadHitCount(final List<MultimediaRecord> multimediaRecordList) {
        clearSubList();
        final Set<String> requestList = new HashSet<>();
        Set<String> requestYYYYMMDDList = new HashSet<>();
        // Example: 20 records created on three days give three requests, and loadEmojiGroup runs
        // once, after the third day's callback removes the last entry from requestList.
        for (MultimediaRecord multimediaRecord : multimediaRecordList) {
            if (App.getInstance().isShowOntvVideoHitCount(multimediaRecord.getCreateTime())) {
                String strYYYYMMDD = App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(multimediaRecord.getCreateTime()) * 1000L);
                requestYYYYMMDDList.add(strYYYYMMDD);
                requestList.add(strYYYYMMDD);
            }
        }
        if (requestYYYYMMDDList.isEmpty()) {
            loadEmojiGroup(multimediaRecordList);
            return;
        }
        for (final String yyyyMMdd : requestYYYYMMDDList) {
            subList.add(OntvRequestHelper.requestVideoHitCountList(yyyyMMdd).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    requestList.remove(yyyyMMdd);
                    if (requestList.isEmpty()) {
                        loadEmojiGroup(multimediaRecordList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    requestList.remove(yyyyMMdd);
                    if (requestList.isEmpty()) {
                        loadEmojiGroup(multimediaRecordList);
                    }
                }

                @Override
                public void onNext(String s) {
                    // A response that does not parse leaves hitMap empty, so records keep their
                    // previous counts. Entries with a null id are skipped.
                    Map<String, Integer> hitMap = new HashMap<>();
                    try {
                        Gson gson = new Gson();
                        VideoHitCount[] videoHitCounts = gson.fromJson(s, VideoHitCount[].class);
                        for (VideoHitCount videoHitCount : videoHitCounts) {
                            if (videoHitCount.getId() != null) {
                                hitMap.put(videoHitCount.getId(), videoHitCount.getHitCount());
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    for (MultimediaRecord multimediaRecord : multimediaRecordList) {
                        if (hitMap.get(multimediaRecord.getVideoId()) != null) {
                            multimediaRecord.setHitCount(hitMap.get(multimediaRecord.getVideoId()));
                        }
                    }
                }
            }));
        }
    }

    /**
     * Fetches the emoji list of each distinct creation day, for records App says should show
     * emoji. Each such record gets an emoji group (the day's group when it has icons, otherwise
     * its own) and an EmojiData list built from it. Records with at least one emoji are queued for
     * counts in emojiCountRequestMap. Like loadHitCount, it counts down a set of days and calls
     * loadEmojiCount once all of them have finished.
     */
    private void loadEmojiGroup(final List<MultimediaRecord> multimediaRecordList) {
        clearSubList();
        // A fresh map for each page, so count requests cover only this page's records.
        emojiCountRequestMap = new HashMap<>();
        final Set<String> requestList = new HashSet<>();
        Set<String> requestYYYYMMDDList = new HashSet<>();
        for (MultimediaRecord multimediaRecord : multimediaRecordList) {
            if (App.getInstance().isShowOntvVideoEmoji(multimediaRecord.getCreateTime())) {
                String strYYYYMMDD = App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(multimediaRecord.getCreateTime()) * 1000L);
                requestYYYYMMDDList.add(strYYYYMMDD);
                requestList.add(strYYYYMMDD);
            }
        }
        if (requestYYYYMMDDList.isEmpty()) {
            loadEmojiCount(multimediaRecordList);
            return;
        }
        for (final String yyyyMMdd : requestYYYYMMDDList) {
            subList.add(RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                    .create(TvApi.class)
                    .getVideoEmojiList(yyyyMMdd,
                            App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(Throwable throwable) {
                            // A failed emoji-list request becomes an empty response. Gson then
                            // yields no array, the loop throws inside the try, and every record
                            // falls back to its own group.
                            return Observable.just("");
                        }
                    }).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    requestList.remove(yyyyMMdd);
                    if (requestList.isEmpty()) {
                        loadEmojiCount(multimediaRecordList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    requestList.remove(yyyyMMdd);
                    if (requestList.isEmpty()) {
                        loadEmojiCount(multimediaRecordList);
                    }
                }

                @Override
                public void onNext(String s) {
                    Map<String, EmojiGroup> emojiGroupMap = new HashMap<>();
                    try {
                        Gson gson = new Gson();
                        VideoEmoji[] videoEmojis = gson.fromJson(s, VideoEmoji[].class);
                        for (VideoEmoji videoEmoji : videoEmojis) {
                            if (videoEmoji.getVid() != null) {
                                emojiGroupMap.put(videoEmoji.getVid(), videoEmoji.getEmojiGroup());
                            }
                        }
                    } catch (Exception ignored) {

                    }

                    // Each day's response is applied to every qualifying record on the page, not
                    // only to the records created on that day.
                    for (MultimediaRecord multimediaRecord : multimediaRecordList) {
                        if (!App.getInstance().isShowOntvVideoEmoji(multimediaRecord.getCreateTime())) {
                            continue;
                        }
                        EmojiGroup emojiGroup = emojiGroupMap.get(multimediaRecord.getVideoId());
                        // A server group with no icons counts as missing, so the record keeps the
                        // group it already has, normally the default set in loadVideos.
                        if (emojiGroup == null || emojiGroup.getBknEmojis() == null || emojiGroup.getBknEmojis().length == 0) {
                            emojiGroup = multimediaRecord.getEmojiGroup();
                        }
                        if (emojiGroup != null) {
                            BknEmojis[] bknEmojis = emojiGroup.getBknEmojis();
                            if (bknEmojis != null) {
                                List<EmojiData> emojiDataList = new ArrayList<>();
                                for (BknEmojis bknEmoji : bknEmojis) {
                                    emojiDataList.add(EmojiData.setData(multimediaRecord.getVideoId(), bknEmoji.getEmojiId(), bknEmoji.getIconPath(), bknEmoji.getDescription()));
                                }
                                multimediaRecord.setEmojiDataList(emojiDataList);
                                multimediaRecord.setEmojiGroup(emojiGroup);
                                if (!emojiDataList.isEmpty()) {
                                    // The count request is keyed by the record's creation day as
                                    // yyyyMMdd.
                                    emojiCountRequestMap.put(multimediaRecord.getVideoId(), App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(multimediaRecord.getCreateTime()) * 1000L));
                                }
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Fetches emoji counts for each queued video and writes them, by position, into the EmojiData
     * list built by loadEmojiGroup. The map also serves as the outstanding set: each finished
     * request removes its video, and the one that empties it calls loadNicamJs. An empty map skips
     * straight there.
     */
    private void loadEmojiCount(final List<MultimediaRecord> multimediaRecordList) {
        clearSubList();
        if (emojiCountRequestMap.isEmpty()) {
            loadNicamJs(multimediaRecordList);
            return;
        }
        for (Map.Entry<String, String> entry : emojiCountRequestMap.entrySet()) {
            final String timeInMillisDate = entry.getValue();
            final String videoId = entry.getKey();
            subList.add(RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                    .create(TvApi.class)
                    .getVideoEmojiCount(timeInMillisDate,
                            videoId,
                            App.getInstance().getTimeStamp())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(Throwable throwable) {
                            // A failed count request is replaced by a one-element array for this
                            // video, with count "0" for emoji ids 1 to 5, so the emoji still show
                            // with zero counts.
                            String result = "[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]";
                            return Observable.just(result.replace("<<articleId>>", videoId));
                        }
                    }).flatMap(new Func1<String, Observable<bkn_EmojiCount>>() {
                        @Override
                        public Observable<bkn_EmojiCount> call(String jsonString) {
                            bkn_EmojiCount emojiCount;

                            try {
                                Gson gson = new Gson();
                                // Only the first element of the response array is used. An
                                // unparseable response falls back to the same zero-count template.
                                // If even that fails, the emitted value is null and onNext ignores
                                // it.
                                emojiCount = gson.fromJson(jsonString, bkn_EmojiCount[].class)[0];
                            } catch (Exception e) {
                                try {
                                    String result = "[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]";
                                    Gson gson = new Gson();
                                    emojiCount = gson.fromJson(result.replace("<<articleId>>", videoId), bkn_EmojiCount[].class)[0];
                                } catch (Exception e1) {
                                    emojiCount = null;
                                    e1.printStackTrace();
                                }
                                e.printStackTrace();
                            }

                            return Observable.just(emojiCount);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<bkn_EmojiCount>() {
                @Override
                public void onCompleted() {
                    emojiCountRequestMap.remove(videoId);
                    if (emojiCountRequestMap.isEmpty()) {
                        loadNicamJs(multimediaRecordList);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    emojiCountRequestMap.remove(videoId);
                    if (emojiCountRequestMap.isEmpty()) {
                        loadNicamJs(multimediaRecordList);
                    }
                }

                @Override
                public void onNext(bkn_EmojiCount emojiCount) {
                    if (emojiCount != null && emojiCount.getEmojiCount() != null) {
                        EmojiCount[] emojiCountArray = emojiCount.getEmojiCount();
                        List<EmojiData> dataList = null;
                        // Finds the record by video id, ignoring case. Counts are then copied by
                        // index: the first count goes to the first EmojiData, and any EmojiData
                        // past the end of the count array keeps its value because the index error
                        // is swallowed.
                        for (MultimediaRecord multimediaRecord : multimediaRecordList) {
                            if (videoId.equalsIgnoreCase(multimediaRecord.getVideoId())) {
                                dataList = multimediaRecord.getEmojiDataList();
                                break;
                            }
                        }
                        if (dataList != null) {
                            for (int j = 0; j < dataList.size(); j++) {
                                try {
                                    EmojiData emojiData = dataList.get(j);
                                    emojiData.setCount(emojiCountArray[j].getCount());
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Chooses the channel to request: forceChannelId when set, otherwise the current video's
     * channel, otherwise empty. The index for that channel and year comes from OntvRequestHelper.
     */
    protected Observable<List<VideoGroup.MultiMediaRecordList.Video>> processChannel(String year) {
        final String channelId;
        if (forceChannelId != null && !forceChannelId.isEmpty())
            channelId = forceChannelId;
        else if (vItem != null)
            channelId = vItem.getChannelId();
        else
            channelId = "";
        return OntvRequestHelper.requestChannelList(channelId, year);
    }

    /**
     * Passes the page's records to a new NicamManager and waits for its listener. The downloaded
     * array replaces nicamList before segments load, and the download's subscription is held in
     * sub.
     */
    private void loadNicamJs(final List<MultimediaRecord> multimediaRecordList) {
        clearSub();
        nicamManager = new NicamManager(multimediaRecordList);
        NicamManager.NicamDownloadListener listener = new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] nicamDataArray) {
                nicamList = nicamDataArray;
                loadVideoSegments(multimediaRecordList);
            }
        };
        sub = nicamManager.downloadNicam(listener);
    }

    /**
     * Requests the segment list of every record concurrently through flatMap and stores each list
     * on its record. Completion or any error moves on to onDataCompleted, so an error ends the
     * stage early, and records whose request had not finished keep no segments.
     */
    private void loadVideoSegments(final List<MultimediaRecord> multimediaRecordList) {
        clearSub();

        sub = Observable.from(multimediaRecordList).flatMap(new Func1<MultimediaRecord, Observable<String>>() {
            @Override
            public Observable<String> call(final MultimediaRecord multimediaRecord) {
                return OntvRequestHelper.requestVideoSegmentList(multimediaRecord.getVideoId(), multimediaRecord.getCreateTime())
                        .flatMap(new Func1<List<VideoSegment>, Observable<String>>() {
                            @Override
                            public Observable<String> call(List<VideoSegment> videoSegmentList) {
                                try {
                                    multimediaRecord.setVideoSegmentList(videoSegmentList);
                                } catch (Exception ignored) {
                                }
                                return Observable.just(null);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                onDataCompleted(multimediaRecordList);
            }

            @Override
            public void onError(Throwable e) {
                onDataCompleted(multimediaRecordList);
            }

            @Override
            public void onNext(String emojiGroup) {
            }
        });
    }

    /**
     * Fetches the default emoji group once per refresh; later calls emit null at once. On a
     * request error the flag is still set and null is passed on, and Gson's fromJson of a null
     * string gives null, so defaultEmojiGroup is null for that refresh. Only completion is used
     * downstream, not the emitted value.
     */
    private Observable<String> processDefaultEmojiGroup() {
        if (isLoadedDefaultEmojiGroup) {
            return Observable.just(null);
        } else {
            return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                    .create(TvApi.class).getVideoDefaultEmojiGroup(App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(Throwable throwable) {
                            CLog.d(TAG, "processDefaultEmojiGroup error: " + throwable.getMessage());
                            isLoadedDefaultEmojiGroup = true;
                            return Observable.just(null);
                        }
                    }).flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String response) {
                            try {
                                Gson gson = new Gson();
                                defaultEmojiGroup = gson.fromJson(response, EmojiGroup.class);
                            } catch (Exception ignored) {
                            }
                            isLoadedDefaultEmojiGroup = true;
                            return Observable.just(null);
                        }
                    });
        }
    }

    /**
     * Turns the page's records into VideoListItems, appends those not already shown, publishes the
     * whole list to OntvHelper and rebuilds the adapter items. It then updates adverts, segments
     * and the spinner, tries more pages until the playing video is listed, and starts the player
     * on the first video if none was loaded. It releases _subscriptionLock last.
     */
    private void onDataCompleted(List<MultimediaRecord> multimediaRecordList) {
        CLog.d(TAG, "onDataCompleted start");
        List<VideoListItem> videoListItems = new ArrayList<>();
        for (int i = 0; i < multimediaRecordList.size(); i++) {
            VideoListItem item = new VideoListItem(tvChannel, multimediaRecordList.get(i), nicamList, IpConfigIns.getConfig().getOntvVideoDomain(), IpConfigIns.getConfig().getOntvVideoThumbnailDomain(), false);
            if (forceChannelId != null && !forceChannelId.isEmpty())
                item.setChannelId(forceChannelId);
            videoListItems.add(item);
        }

        firstListIsLoaded = true;
        for (VideoListItem videoListItem : videoListItems) {
            // Videos repeated across pages or years are dropped, comparing ids ignoring case.
            if (!isDuplicated(displayedVideoList, videoListItem))
                displayedVideoList.add(videoListItem);
        }
        OntvHelper.setOntvVideoList(displayedVideoList);

        items = new Items();
        items.add(createVideoListItemHeader());

        List<VideoListItem> displayList = getDisplayList();
        items.addAll(displayList);
        // The empty cell appears only after the channel index failed twice, which is also when
        // hasNext turns false and paging stops. LoadMore stays at the end in every case.
        if (displayList.isEmpty() && requestErrorCount >= 2)
            items.add(new NoVideoCell());
        items.add(new LoadMore());

        adapter.setItems(items);
        // Example: after a successful page requestErrorCount is 0, so hasNext is true, and the
        // next bind of LoadMore fetches indices lastIndex to lastIndex+19.
        hasNext = requestErrorCount < 2;

        if (items != null && adapter != null) {
            // The first completed page after a refresh loads adverts. Later pages only re-place
            // the adverts already loaded, at the menu's zone and index.
            if (advertIsLoaded && getMenuData() != null) {
                adapter.updateLoadedAdvertItems(getMenuData().frag_advertzone, getMenuData().frag_advertindex);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                advertIsLoaded = true;
                loadAdvert();
            }
        }

        updateSegmentLayouts();

        _lManager.stopTimer();
        CLog.d(TAG, "_lManager.stopTimer");

        if (swLayout != null)
            swLayout.setRefreshing(false);
        // Cancels whatever stage subscriptions remain once the page is complete.
        clearSub();
        clearSubList();

        // May start the next page at once when the playing video is not yet in the list. The lock
        // is released only at the end of this method.
        loadMoreIfNoVideoFound();
        // When no player was loaded at start, for example because the launching video had no path,
        // the first listed video becomes vItem and starts playing.
        if (!isLoadedPlayerFragment && !(displayedVideoList == null || displayedVideoList.isEmpty())) {
            vItem = displayedVideoList.get(0);
            if (vItem != null) {
                DimSet.setDim(vItem.getId());
            }

            loadPlayerFragment(false);
        }
        CLog.d(TAG, "onDataCompleted end");
        // 使用 Lock 來做
        _subscriptionLock = false;
    }

    /**
     * Returns displayedVideoList without the current video. As a side effect, when an entry has
     * vItem's id, vItem is replaced by that entry and passed to DimSet. Later reads of vItem, such
     * as its segment list, therefore use the list's instance.
     */
    private List<VideoListItem> getDisplayList() {
        List<VideoListItem> items = new ArrayList<>();
        if (displayedVideoList != null) {
            for (VideoListItem item : displayedVideoList) {
                if (isCurrentVideo(item)) {
                    vItem = item;
                    if (vItem != null) {
                        DimSet.setDim(vItem.getId());
                    }
                    continue;
                }
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Ids are compared exactly here, while isDuplicated ignores case. A null vItem means no item
     * is current.
     */
    private boolean isCurrentVideo(VideoListItem item) {
        return vItem != null && item != null && vItem.getId().equals(item.getId());
    }

    /**
     * Unsubscribes and forgets the single-stage subscription, and does nothing when none is
     * running.
     */
    private void clearSub() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    /**
     * Unsubscribes every fan-out subscription and empties the list.
     */
    public void clearSubList() {
        if (subList != null) {
            for (Subscription subscription : subList) {
                subscription.unsubscribe();
            }
            subList.clear();
        }
    }

    private boolean isDuplicated(List<VideoListItem> firstScrollVideoList, VideoListItem videoListItem) {
        if (firstScrollVideoList != null && videoListItem != null) {
            for (VideoListItem item : firstScrollVideoList) {
                if (item.getId().equalsIgnoreCase(videoListItem.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pages forward until the video shown by the player appears in displayedVideoList. It returns
     * early when finishing, when the player or its item is missing, when no next page is allowed,
     * or once the video was found. Otherwise each onDataCompleted calls it again, so the search
     * moves one page at a time, across years, until the video is found or paging stops.
     */
    private void loadMoreIfNoVideoFound() {
        if (isFinishing() || ontvPlayerFragment == null || ontvPlayerFragment.getVideoListItem() == null || displayedVideoList == null || !hasNext || videoIsFound) {
            return;
        }
        VideoListItem currentVItem = ontvPlayerFragment.getVideoListItem();
        for (VideoListItem item : displayedVideoList) {
            if (item.getId().equalsIgnoreCase(currentVItem.getId())) {
                videoIsFound = true;
                break;
            }
        }
        if (!videoIsFound) {
            onLoadMore();
        }
    }

    /**
     * A channel change triggers a full refresh; the channelId argument is not read.
     */
    @Override
    public void notifyChannelUpdate(String channelId) {
        onRefresh();
    }

    /**
     * Finds the player's video in displayedVideoList and loads the next entry in the player,
     * keeping isMuted. The loop stops at once if the player has no item, and stops after the
     * match. When no next entry was played, for example because the video is last, full screen is
     * left.
     */
    @Override
    public void requestNextVideo(boolean isMuted) {
        if (displayedVideoList != null) {
            boolean found = false;
            for (int i = 0; i < displayedVideoList.size(); i++) {
                VideoListItem item = displayedVideoList.get(i);
                if (ontvPlayerFragment != null && ontvPlayerFragment.getVideoListItem() != null) {
                    if (item.getId().equalsIgnoreCase(ontvPlayerFragment.getVideoListItem().getId())) {
                        if (i + 1 < displayedVideoList.size()) {
                            vItem = displayedVideoList.get(i + 1);
                            if (item != null) {
                                // Passes the id of the item that just finished, not the next
                                // one's, to DimSet.
                                DimSet.setDim(item.getId());
                            }
                            if (!isFinishing() && !isDestroyed()) {
                                found = true;
                                // If the activity was paused, onResume is called directly,
                                // re-registering and restarting timers, before the tracker is
                                // reset and the next video is loaded.
                                if (onPaused) {
                                    onResume();
                                    AppTracker.getInstance().reset();
                                    AppTracker.getInstance().clear();
                                }
                                clearVideoSegment();
                                loadPlayerFragment(isMuted);
                            }

                            break;
                        }
                    }
                } else {
                    break;
                }
            }

            if (!found && isFullScreen()) {
                toggleFullScreen(0, null, null);
            }
        }
    }

    /**
     * Loads the player again for vItem, unmuted, when the player reports that the ITVC step has
     * completed.
     */
    @Override
    public void notifyItvcCompleteToPlayer() {
        loadPlayerFragment(false);
    }

    @Override
    public void notifyVideoPlaying() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Switches between portrait, with playerFrame's saved layout params, and user-landscape, with
     * playerFrame filling its parent. The state argument, the controller view and the fragment are
     * not read. The params are saved before they are replaced, because leaving full screen
     * restores exactly that object.
     */
    @Override
    public void toggleFullScreen(int state, View alternateControllerView, Fragment currentFragment) {
        // Locks on the App instance so that two toggles cannot interleave.
        synchronized (App.getInstance()) {
            // 播放器
            FrameLayout playerFrame = findViewById(R.id.playerFrame);

            if (playerFrame == null)
                return;

            if (isFullScreen) {
                // 轉ton縮小播放器
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullScreen = false;
                playerFrame.setLayoutParams(playerFrameOriginalLp);
                playerFrameOriginalLp = null;
            } else {
                playerFrameOriginalLp = playerFrame.getLayoutParams();
                // 轉ton橫向方向
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                isFullScreen = true;

                RelativeLayout.LayoutParams player_lp = new PercentRelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                playerFrame.setLayoutParams(player_lp);
            }
        }
    }

    /**
     * Hides the banner layer in landscape and shows it again in portrait. Other orientations leave
     * it unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (_bannerLayer != null)
                _bannerLayer.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (_bannerLayer != null)
                _bannerLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first leaves full screen. When the list mini player is enabled and requested, it hands
     * this activity, the player fragment and its view to OntvMiniPlayerHelper, brings
     * FrontPageActivity forward without finishing this activity, and plays either a
     * screenshot-based transition or a push-out animation. Otherwise the keyword subclass may
     * reroute through movingTask before the normal back.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            toggleFullScreen(0, null, null);
            return;
        }

        if (supportListMiniPlayer && OntvMiniPlayerHelper.shouldStartListMiniPlayer) {
            OntvMiniPlayerHelper.ontvPlayerDetailActivity = this;
            OntvMiniPlayerHelper.ontvPlayerFragment = ontvPlayerFragment;
            OntvMiniPlayerHelper.ontvPlayerView = ontvPlayerFragment.getView();
            OntvMiniPlayerHelper.ontvPlayerFragment.setMovingPlayerView(true);
            loadUrchinGaMiniPlayer();
            Intent intent = new Intent(this, FrontPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // With the custom animation, the current screen is captured first and the system
            // animation is suppressed.
            if (OntvMiniPlayerHelper.isVersionUseCustomAnimation()) {
                takeScreenShot();
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(0, R.anim.push_bottom_out);
            }
            return;
        }

        if (!movingTask()) {
            super.onBackPressed();
        }
    }

    /**
     * Copies the rootView drawing cache into a new bitmap and stores it in OntvMiniPlayerHelper.
     * Any failure leaves the previous bitmap in place.
     */
    public void takeScreenShot() {
        Bitmap bitmap = null;
        try {
            View view = this.findViewById(R.id.rootView);
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            OntvMiniPlayerHelper.screenCapBitmap = bitmap;
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // OR-ing in the flag leaves the flags unchanged only when the reorder-to-front bit is
        // already set, so this tests that bit. An intent marked as coming from the keyword list
        // clears isReorderToFront.
        if ((intent.getFlags() | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) == intent.getFlags()) {
            isReorderToFront = !intent.getBooleanExtra("from_keyword_list", false);
        }
    }

    /**
     * When onStateNotSaved follows a reorder, plays the push-up transition (or none when the
     * helper uses the custom animation) once, then clears the flag.
     */
    @Override
    public void onStateNotSaved() {
        super.onStateNotSaved();
        if (isReorderToFront) {
            boolean isVersionUseCustomAnimation = OntvMiniPlayerHelper.isVersionUseCustomAnimation();
            int pushUpInAnimation = isVersionUseCustomAnimation ? 0 : R.anim.push_bottom_in;
            int pushUpOutAnimation = isVersionUseCustomAnimation ? 0 : R.anim.push_top_out;
            overridePendingTransition(pushUpInAnimation, pushUpOutAnimation);
            isReorderToFront = false;
        }
    }

    /**
     * A tapped row becomes vItem and replaces the player, keeping the current mute state.
     * loadPlayerFragment then rebuilds the list without that row.
     */
    @Override
    public void onItemClick(ItemViewProvider provider, VideoListItem vItem) {
        this.vItem = vItem;
        if (vItem != null) {
            DimSet.setDim(vItem.getId());
        }
        boolean currentIsMuted = (ontvPlayerFragment != null) ? ontvPlayerFragment.isMuted() : false;
        loadPlayerFragment(currentIsMuted);
    }

    /**
     * Stops a fling once the first or the last row is fully visible. It shows the floating
     * back-to-top button while content scrolls down (dy > 0) and hides it while scrolling up. The
     * listener is kept in a field so onResume and removeOnScrollListener can use it.
     */
    public void addOnScrollListener() {
        if (rList != null) {
            _onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        try {
                            // Any error, such as a different layout manager type, is swallowed.
                            if (((CusLinearLayoutManager) rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                                rList.stopScroll();
                            } else if (((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                                rList.stopScroll();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    CLog.d("back2Top", getClass().getName() + " RecyclerView.OnScrollListener onScrolled(..) dx > " + dx + ", dy > " + dy);

                    if (dy > 0) {
                        ViewVisibilityMonitor.getInstance(findViewById(R.id.btnFloating)).setVisibility(View.VISIBLE);
                    }

                    if (dy < 0) {
                        ViewVisibilityMonitor.getInstance(findViewById(R.id.btnFloating)).setVisibility(View.GONE);
                    }
                }
            };

            rList.addOnScrollListener(_onScrollListener);
        }
    }

    /**
     * Detaches the listener added by addOnScrollListener and forgets it; does nothing if none is
     * attached.
     */
    public void removeOnScrollListener() {
        if (rList != null && _onScrollListener != null) {

            rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    /*
     * Ads
     * */

    private void loadBottomBanner() {
        // Creates the bottom banner controller once, and on later calls only clears its web view
        // before loading the list banner zone again. Nothing happens without menu data.
        if (getMenuData() != null) {
            if (bottomBannerController == null) {
                LinearLayout bannerContainer = findViewById(R.id.bannerLayer);
                bottomBannerController = new BannerController(this, bannerContainer, getMenuData().frag_adPosKey);
            } else {
                bottomBannerController.cleanWebViewWithoutDestroy();
            }

            bottomBannerController.startLoadOpx("list",
                    getMenuData().frag_contentbannerzone,
                    "");
        }
    }

    /**
     * Asks the adapter to load in-list adverts for the menu's content zone, index, mini-site id
     * and position key.
     */
    private void loadAdvert() {
        if (getMenuData() != null && adapter != null) {
            adapter.loadAdvert(getMenuData().frag_contentAdvertzone,
                    getMenuData().frag_contentAdvertindex,
                    getMenuData().frag_miniSiteId,
                    getMenuData().frag_adPosKey);
        }
    }

    /**
     * Builds the header with the same channel choice as processChannel and the current
     * segment-button flag. It keeps the header in videoListItemHeader so updateSegmentLayouts can
     * change the flag later.
     */
    protected VideoListItemHeader createVideoListItemHeader() {
        String channelId;
        if (forceChannelId != null && !forceChannelId.isEmpty()) {
            channelId = forceChannelId;
        } else if (vItem != null) {
            channelId = vItem.getChannelId();
        } else {
            channelId = "";
        }

        return videoListItemHeader = new VideoListItemHeader(channelId, hasSegmentBtn);
    }

    /**
     * Returns the menu item from the menuData JSON extra, or builds it from the TopMenu config
     * using menuKey, pageId and topMenuType with the defaults shown. It returns null without
     * intent extras. Each call parses again and returns a new object, so callers check for null on
     * every use.
     */
    protected TopMenu.MenuItemData getMenuData() {
        if (this.getIntent() == null || this.getIntent().getExtras() == null)
            return null;

        Bundle extras = this.getIntent().getExtras();
        String menuDataJson = extras.getString("menuData", "");

        if (!menuDataJson.isEmpty()) {
            return new Gson().fromJson(menuDataJson, TopMenu.MenuItemData.class);
        } else {
            String menuKey = extras.getString("menuKey", "BknHkT");
            String pageId = extras.getString("pageId", "0");
            String topMenuType = extras.getString("topMenuType");

            JSONObject configData = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
            TopMenu topMenu = new TopMenu(this);
            topMenu.setData(configData, true, true, true);
            return topMenu.getMenuItemData(StringManager.optInt(pageId), topMenuType);
        }
    }

    /**
     * Refresh reports the screen view and reloads the bottom banner.
     */
    private void refreshCallBack() {
        loadUrchinGa();
        loadBottomBanner();
    }

    private void loadMoreCallBack() {
        loadUrchinGaLoadMore();
    }


    /**
     * Same steps as refreshCallBack, run from onResume after a pause.
     */
    private void backCallBack() {
        loadUrchinGa();
        loadBottomBanner();
    }

    /**
     * Reports the channel screen view, with the current channel id appended to the tag and the
     * screen name. The channel name is added to the content only when that name is non-empty.
     */
    protected void loadUrchinGa() {
        if (getMenuData() != null && vItem != null) {
            String id = vItem.getChannelId();
            GaHandler.gaUrchin_screenName(this,
                    getMenuData().urchin_tag + "/" + id,
                    getMenuData().urchin_content + (!OntvHelper.getChannelName(id).isEmpty() ? "_" + OntvHelper.getChannelName(id) : ""),
                    getMenuData().ga_screenName + " " + id,
                    GaHandler.getGaCatLocal(OntvHelper.getChannelName(id)),
                    "Finish loading",
                    "\u5b50\u5206\u985e");
        }
    }

    /**
     * Reports a load-more event for the current channel. It does nothing without menu data or a
     * current video.
     */
    protected void loadUrchinGaLoadMore() {
        if (getMenuData() != null && vItem != null) {
            String id = vItem.getChannelId();

            GaHandler.gaUrchin_eventOnly(this,
                    getMenuData().urchin_tag + "/" + id + "/load_more",
                    getMenuData().urchin_content + "_" + OntvHelper.getChannelName(id) + "_" + "\u5b50\u5206\u985e\u5ef6\u4f38",
                    getMenuData().ga_screenName + " " + id,
                    GaHandler.getGaCatLocal("\u5b50\u5206\u985e\u5ef6\u4f38"),
                    "Finish loading",
                    "\u5b50\u5206\u985e\u5ef6\u4f38");
        }
    }

    /**
     * Only the keyword-list subclass reports this event. A missing menu or video throws inside the
     * try and skips the report.
     */
    private void loadUrchinGaItemSelected() {
        // 只在由 keywordList 進入時記錄
        if (this instanceof OntvPlayerKeywordListActivity) {
            try {
                GaHandler.gaUrchin_eventOnly(this,
                        getMenuData().urchin_tag + "/keyword/" + vItem.getId(),
                        (getMenuData().urchin_content_for_content.isEmpty() ? getMenuData().urchin_content : getMenuData().urchin_content_for_content) + "_\u5f71\u7247" + "_" + vItem.getTitle(),
                        getMenuData().ga_screenName + " " + "Keyword",
                        GaHandler.getGaCatLocal("\u95dc\u9375\u5b57"),
                        "Finish loading",
                        vItem.getId());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Reports the mini-player handoff for vItem, falling back from an empty channel id to the
     * channel remembered from the keyword list. Two urchin_content values select other screen-name
     * layouts. Any exception, such as missing menu data, skips the report.
     */
    private void loadUrchinGaMiniPlayer() {
        try {
            String id = vItem.getChannelId();
            if (TextUtils.isEmpty(id)) {
                id = AppUtils.nullToEmpty(previousChannelId);
            }
            String urchin_content = getMenuData().urchin_content_for_content.isEmpty() ? getMenuData().urchin_content : getMenuData().urchin_content_for_content;
            String urchinScreenName = urchin_content + "_" + "mini_player" + "_" + OntvHelper.getChannelName(id) + "_" + vItem.getTitle();
            if ("NET世代".equalsIgnoreCase(getMenuData().urchin_content)) {
                urchinScreenName = urchin_content + "_" + "mini_player" + "_" + vItem.getTitle();
            } else if ("繽FUN星網_睇片".equalsIgnoreCase(getMenuData().urchin_content)) {
                urchinScreenName = getMenuData().urchin_content + "_" + "mini_player" + "_" + OntvHelper.getChannelName(id) + "_" + vItem.getTitle();
            }
            GaHandler.gaUrchin_eventOnly(this,
                    getMenuData().urchin_tag + "/mini_player/" + id + "/" + vItem.getId(),
                    urchinScreenName,
                    getMenuData().ga_screenName + " " + id,
                    GaHandler.getGaCatLocal("mini_player"),
                    "Finish loading",
                    vItem.getId());
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports the opening of the segment list for vItem. One urchin_content value uses a tag
     * without the channel id and omits the channel name, while the others include both. Two menu
     * contents keep urchin_content instead of the content-for-content value.
     */
    private void loadUrchinGaVideoSegment() {
        try {
            String id = vItem.getChannelId();
            String urchin_content = getMenuData().urchin_content_for_content.isEmpty() ? getMenuData().urchin_content : getMenuData().urchin_content_for_content;
            String urchinTag;
            String urchinScreenName;
            if ("NET世代".equalsIgnoreCase(urchin_content)) {
                urchinTag = getMenuData().urchin_tag + "/video_chapter/" + vItem.getId();
                urchinScreenName = urchin_content + "_影片章節_" + vItem.getTitle();
            } else {
                urchinTag = getMenuData().urchin_tag + "/video_chapter/" + id + "/" + vItem.getId();
                String screenNameContent = (getMenuData() != null && getMenuData().urchin_content != null
                        && (getMenuData().urchin_content.equalsIgnoreCase("繽FUN星網_睇片")
                        || getMenuData().urchin_content.equalsIgnoreCase("繽FUN星網_推薦頻道")))
                        ? getMenuData().urchin_content : urchin_content;
                urchinScreenName = screenNameContent + "_" + OntvHelper.getChannelName(id) + "_影片章節_" + vItem.getTitle();
            }
            GaHandler.gaUrchin_eventOnly(this,
                    urchinTag,
                    urchinScreenName,
                    getMenuData().ga_screenName + " " + id,
                    GaHandler.getGaCatLocal("影片章節"),
                    "Finish loading",
                    vItem.getId());
        } catch (Exception ignored) {
        }
    }

    /*
     * Video Segment
     * */

    private TimerHandler segmentHandler;
    /**
     * Segment views and state. playingSegmentUUID remembers the highlighted segment so the list is
     * redrawn only when it changes, and hasSegmentBtn is copied into each new header.
     */
    private ViewGroup segmentBtn;
    private TextView segmentBtnText;
    private ViewGroup segmentListContainer;
    private TextView segmentListText;
    private ImageView segmentListCloseBtn;
    private RecyclerView segmentListRecyclerView;
    private AdvertMultiTypeAdapter segmentListAdapter;
    private String playingSegmentUUID;
    private boolean hasSegmentBtn;
    VideoListItemHeader videoListItemHeader = null;

    /**
     * Wires the segment button to open the list and the close button to hide it. It sets up the
     * segment adapter, whose rows seek the player, and starts a TimerHandler that runs
     * updateSegmentLayouts with an interval argument of 500. The recycler view is used without a
     * null check, so the layout must contain it.
     */
    private void initVideoSegment() {
        segmentBtn = findViewById(R.id.segment_btn);
        segmentBtnText = findViewById(R.id.segment_btn_text);
        segmentListContainer = findViewById(R.id.segment_list_container);
        segmentListText = findViewById(R.id.segment_list_text);
        segmentListCloseBtn = findViewById(R.id.segment_list_close_button);
        segmentListRecyclerView = findViewById(R.id.segment_list_recycler_view);

        if (segmentBtn != null) {
            segmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (segmentListContainer != null) {
                        segmentListContainer.setVisibility(View.VISIBLE);
                        loadUrchinGaVideoSegment();
                    }
                }
            });
        }

        if (segmentListCloseBtn != null) {
            segmentListCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (segmentListContainer != null) {
                        segmentListContainer.setVisibility(View.GONE);
                    }
                }
            });
        }

        segmentListAdapter = new AdvertMultiTypeAdapter(this, section);
        segmentListAdapter.register(VideoSegment.class, new VideoSegmentProvider(section, new VideoSegmentProvider.OnVideoSegmentItemClickListener() {
            @Override
            public void onItemClick(VideoSegment item) {
                if (ontvPlayerFragment != null) {
                    // Segment times are in seconds, so a time of 90 seeks to 90000 ms. The layout
                    // refresh then highlights the new segment.
                    ontvPlayerFragment.seekTo(Long.parseLong(item.getSegmentTime()) * 1000);
                    updateSegmentLayouts();
                }
            }
        }));
        segmentListRecyclerView.setLayoutManager(new CusLinearLayoutManager(this));
        segmentListRecyclerView.setAdapter(segmentListAdapter);

        if (segmentListRecyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) segmentListRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        segmentHandler = new TimerHandler(new Runnable() {
            @Override
            public void run() {
                updateSegmentLayouts();
            }
        }, 500);
        segmentHandler.start();
    }

    /**
     * Keeps the segment button, the segment list and the header flag in step with vItem and the
     * player position. With segments and a player, it shows the button, disabled with fixed text
     * during ads and otherwise labelled with the count. It also highlights the last segment whose
     * start is at or before the position. Without segments it hides the button. The adapter is
     * reset only when the highlight changes or the row count differs.
     */
    private void updateSegmentLayouts() {
        if (vItem != null && vItem.getVideoSegmentList() != null
                && !vItem.getVideoSegmentList().isEmpty() && ontvPlayerFragment != null) {
            hasSegmentBtn = true;
            if (videoListItemHeader != null) {
                videoListItemHeader.setHasSegmentBtn(true);
            }
            boolean isPlayingAd = ontvPlayerFragment.isPlayingAd();
            long position = ontvPlayerFragment.getCurrentPosition();
            if (isPlayingAd) {
                if (segmentListContainer != null) {
                    segmentListContainer.setVisibility(View.GONE);
                }
                if (segmentBtn != null) {
                    segmentBtn.setVisibility(View.VISIBLE);
                    segmentBtn.setEnabled(false);
                }
                if (segmentBtnText != null) {
                    segmentBtnText.setText("廣告播放中");
                    segmentBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) App.getInstance().dpToPx(14));
                }
            } else {
                if (segmentBtn != null) {
                    segmentBtn.setVisibility(View.VISIBLE);
                    segmentBtn.setEnabled(true);
                }
                if (segmentBtnText != null) {
                    segmentBtnText.setText(String.format("章節:%d", vItem.getVideoSegmentList().size()));
                    segmentBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) App.getInstance().dpToPx(18));
                }
                if (segmentListText != null) {
                    segmentListText.setText(String.format("共有%d個章節", vItem.getVideoSegmentList().size()));
                }
                if (segmentListAdapter != null) {
                    Items items = new Items();
                    VideoSegment segmentPlaying = null;
                    for (VideoSegment item : vItem.getVideoSegmentList()) {
                        int segmentTime = Integer.parseInt(item.getSegmentTime());
                        if (segmentTime >= 0) {
                            item.setPlaying(false);
                            items.add(item);
                            // Example: with segments at 0, 60 and 120 seconds and a position of
                            // 75000 ms, the 60-second one is marked, since 75000 >= 60000 but not
                            // >= 120000. Negative times are left out of the list.
                            if (position >= segmentTime * 1000) {
                                segmentPlaying = item;
                            }
                        }
                    }
                    if (segmentPlaying != null) {
                        segmentPlaying.setPlaying(true);
                        // A new highlighted segment is passed to DimSet, and the list and header
                        // are redrawn once. The early return skips the extra updateHeader below.
                        if (playingSegmentUUID == null || !playingSegmentUUID.equals(segmentPlaying.getUuid())) {
                            playingSegmentUUID = segmentPlaying.getUuid();
                            DimSet.setDim(playingSegmentUUID);
                            segmentListAdapter.setItems(items);
                            segmentListAdapter.notifyDataSetChanged();
                            updateHeader();
                            return;
                        }
                    } else {
                        if (playingSegmentUUID != null) {
                            playingSegmentUUID = null;
                            segmentListAdapter.setItems(items);
                            segmentListAdapter.notifyDataSetChanged();
                            updateHeader();
                            return;
                        }
                    }
                    // Covers the first fill, or a changed list while the highlight stays the same.
                    if (segmentListAdapter.getItemCount() != items.size()) {
                        segmentListAdapter.setItems(items);
                        segmentListAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            hasSegmentBtn = false;
            if (videoListItemHeader != null) {
                videoListItemHeader.setHasSegmentBtn(false);
            }
            if (segmentBtn != null) {
                segmentBtn.setVisibility(View.GONE);
            }
        }
        updateHeader();
    }

    /**
     * Redraws the header row at adapter position 0 so it picks up hasSegmentBtn. It is skipped
     * before a header exists or while the list is empty.
     */
    private void updateHeader() {
        if (videoListItemHeader != null && adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Hides the segment button and list and empties the adapter, before a refresh or a switch to
     * the next video.
     */
    private void clearVideoSegment() {
        hideVideoSegmentLayout();
        if (segmentListAdapter != null) {
            segmentListAdapter.setItems(new Items());
            segmentListAdapter.notifyDataSetChanged();
        }
    }

    private void hideVideoSegmentLayout() {
        if (segmentBtn != null) {
            segmentBtn.setVisibility(View.GONE);
        }
        if (segmentListContainer != null) {
            segmentListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus event delivered on the main thread, received only while the activity is resumed. It
     * marks the mini player to start after the event's delay and runs onBackPressed, which then
     * takes the mini-player branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerMoveToListMiniPlayer(Events.VideoMoveToListMiniPlayerEvent event) {
        if (supportListMiniPlayer) {
            AppTracker.getInstance().reset();
            OntvMiniPlayerHelper.shouldStartListMiniPlayer = true;
            OntvMiniPlayerHelper.startListMiniPlayerDelayMs = event.delayMs;
            onBackPressed();
        }
    }

    @Override
    public VideoListItem getVideoPlaying() {
        return vItem;
    }

    /**
     * Applies only to the keyword-list subclass. When the base activity of the first running task
     * has this class's name, it brings that instance to the front with from_keyword_list set and
     * finishes itself, returning true so onBackPressed skips the normal back. It returns false in
     * every other case.
     */
    private boolean movingTask() {
        if (this instanceof OntvPlayerKeywordListActivity) {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(Integer.MAX_VALUE);
            ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);

            if (taskInfo.baseActivity.getShortClassName().equals("oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2")) {
                Log.d("Executed app", "Application executed : should reset baseActivity");
                Intent intent = new Intent(this, OntvPlayerListActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("from_keyword_list", true);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Final fallback once loadChannelList stops retrying. It fetches the current video's emoji
     * data through OnTvDefaultApiManager, stores it on that item and then completes with an empty
     * page. With no current video, or if anything throws, it completes with an empty page
     * directly. onDataCompleted then turns hasNext off and may add the NoVideoCell.
     */
    private void onProcessChannelErrorResponse() {
        try {
            VideoListItem videoListItem = getVideoPlaying();
            if (videoListItem != null) {
                OnTvDefaultApiManager onTvDefaultApiManager = new OnTvDefaultApiManager(videoListItem);
                onTvDefaultApiManager.setOnDataCompleteListener(emojiDataList -> {
                    if (videoListItem != null && emojiDataList != null) {
                        videoListItem.setEmojiDataList(emojiDataList);
                    }
                    onDataCompleted(new ArrayList<MultimediaRecord>());
                });
                onTvDefaultApiManager.fetch();
            } else {
                onDataCompleted(new ArrayList<MultimediaRecord>());
            }
        } catch (Exception e) {
            onDataCompleted(new ArrayList<MultimediaRecord>());
        }
    }
}
