/*
 * Plays a TV video at the top of the screen and lists the other videos of the same channel below
 * it, in pages the user can refresh. It starts either from the video already marked as playing in
 * OntvHelper or, when opened from a push notification, from a pushed video id that is first
 * resolved into a record. Each refresh runs a chain of asynchronous stages: channel list, video
 * details, hit counts, emoji groups, emoji counts, nicam data and segments. These stages pass one
 * list of MultimediaRecord forward until onDataCompleted rebuilds the adapter rows. The shared
 * fields `sub` and `refreshGeneration` let each stage cancel the one before it and let late
 * per-day callbacks give up once a newer refresh has started, while a 500 ms timer keeps the
 * chapter overlay in step with the player's position.
 */
package oncc.packages.amazon.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import oncc.packages.amazon.receiver.NotificationId;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.PushNamePair;
import oncc.packages.common.ViewVisibilityMonitor;
import oncc.packages.core.App;
import oncc.packages.core.AppTracker;
import oncc.packages.core.DimSet;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.TimerHandler;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.drawerfragment_bkn.ontvRevamp.AdvertMultiTypeAdapter;
import oncc.packages.drawerfragment_bkn.ontvRevamp.ReachableMultiTypeAdapter;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.NoVideoCell;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.TvClickListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItemHeader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.player.OntvPlayerFragment2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.LoadMoreProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.NoVideoCellProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemHeaderProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemNormalProviderV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoListItemProviderListener;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.VideoSegmentProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.frontpage.BaseActivity;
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
import oncc.packages.jsondata.push.ShortJS;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.VideoEmoji;
import oncc.packages.jsondata.videolist.VideoGroup;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.jsondata.videolist.VideoSegment;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 載入流程：
 * loadChannelList (processChannel + processDefaultEmojiGroup) -> loadVideos -> loadHitCount
 * -> loadEmojiGroup -> loadEmojiCount -> loadNicamJs -> loadVideoSegments -> onDataCompleted
 * */
public class PushOntvPlayerListActivityV2 extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, OntvHelper.VideoParent,
        TvClickListener, FullScreenToggleListener, VideoListItemProviderListener {

    private static final String TAG = "PushOntvPlayerListActivityV2";

    /**
     * Intent extra key. When its value is non-empty, it overrides mainTvChannel for the header and
     * item providers that init registers on the non-push path.
     */
    public static final String INTENT_FORCE_MAIN_TV_CHANNEL = "INTENT_FORCE_MAIN_TV_CHANNEL_ID";

    /**
     * Current adapter rows in this order: header, the videos shown, an optional NoVideoCell, then
     * a trailing LoadMore marker. Every rebuild replaces the whole object rather than appending to
     * it.
     */
    private Items items;
    private AdvertMultiTypeAdapter adapter;
    /**
     * Set in onPause and never cleared in this class, so after the first pause every onResume
     * reloads the bottom banner through backCallBack.
     */
    private boolean onPaused;
    /**
     * Cleared on each refresh. The first onDataCompleted after a refresh calls loadAdvert; later
     * pages only reposition the advert items already loaded.
     */
    private boolean advertIsLoaded;
    private RecyclerView rList;
    private FrameLayout nowLoading;
    private SwipeRefreshLayout swLayout;
    /**
     * Replaced by a new instance on every call to loadPlayerFragment. updateSegmentLayouts reads
     * its ad state and playback position.
     */
    private OntvPlayerFragment2 ontvPlayerFragment;
    private BannerController bottomBannerController = null;//底部banner廣告

    /**
     * Indicator for long waits. Its runnable cancels the current `sub` and stops the refresh
     * spinner, so a stalled chain does not spin forever.
     */
    private LongWaitManager _lManager;
    /**
     * Year, as a four-digit string, whose channel list is being paged. It is null until
     * loadChannelList first fills it from server time, and it goes back one year whenever that
     * year's list runs out.
     */
    private String year;
    private String section;
    /**
     * Cached copy of OntvHelper's playing item. init, onRefresh, videoItemReady and
     * updateSegmentLayouts read it again, so it reflects the last of those calls.
     */
    private VideoListItem vItem;

    /**
     * default channel shown in event video list
     */
    private String tvChannel;
    /**
     * menu.json 中 的 fragtv
     */
    private String mainTvChannel;
    /**
     * 接上游
     */
    public String forceMainTvChannel;

    /**
     * Passed to the player fragment as "itvcZoneId". init takes it from the intent and
     * videoItemReady from the menu.
     */
    private String itvcZoneId;
    private String itvcZoneIdMini;
    /**
     * Index of the current year's channel videos, each holding an id and a create time in seconds.
     * loadVideos walks it one page at a time starting from lastIndex.
     */
    private List<VideoGroup.MultiMediaRecordList.Video> videoList = new ArrayList<>();
    /**
     * The one subscription of the chain in flight. Each stage calls clearSub before storing its
     * own. The per-day requests for hit counts, emoji groups and emoji counts are not stored here
     * and depend on refreshGeneration instead.
     */
    private Subscription sub;
    /**
     * Incremented by onRefresh. The fan-out callbacks copy it when they start and return early if
     * it has changed, so results from an abandoned refresh never move the chain on.
     */
    private int refreshGeneration;
    private Date serverTime;
    /**
     * Number of detail requests per page. With 45 videos in a year, the pages cover indices 0–19,
     * 20–39 and 40–44; the next load then steps back to the previous year.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Gives the four-digit year in the device's default time zone. It picks the starting year from
     * server time and replaces a missing year after an error.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.US);
    /**
     * Start of the next page in videoList. It moves to targetIndex once a page's detail requests
     * have completed or failed.
     */
    private int lastIndex;
    /**
     * Guards onLoadMore. It is cleared when a page starts, so a second LoadMore row appearing
     * cannot start a parallel load. onDataCompleted sets it again unless channel loading has
     * failed twice.
     */
    private boolean hasNext;
    private boolean firstListIsLoaded;
    /**
     * nicam
     */
    private NicamData[] nicamList = new NicamData[0];
    /**
     * Created again for each nicam request. The push path reads its data in onNext; the list path
     * gets the data through a download listener.
     */
    private NicamManager nicamManager;
    /**
     * Whether the playing video has shown up in displayedVideoList since the last refresh. While
     * it is false, loadMoreIfNoVideoFound keeps paging.
     */
    protected boolean videoIsFound;
    /**
     * All videos collected across pages, without duplicates and including the playing one.
     * getDisplayList leaves the playing video out of the rows, and requestNextVideo uses this
     * order to choose what plays next.
     */
    private List<VideoListItem> displayedVideoList;
    /**
     * Kept so adapter.onResume can receive it and removeOnScrollListener can detach it when the
     * activity finishes.
     */
    private RecyclerView.OnScrollListener _onScrollListener;

    /**
     * Maps video id to the yyyymmdd day of each video that needs emoji counts. loadEmojiGroup
     * fills it. loadEmojiCount then uses it as its set of pending requests and removes each entry
     * when that request ends.
     */
    protected Map<String, String/*yyyymmdd*/> emojiCountRequestMap = new HashMap<>();
    /**
     * Fetched once per refresh by processDefaultEmojiGroup. Each parsed record receives it as a
     * fallback for when the server has no emoji group for that video.
     */
    private EmojiGroup defaultEmojiGroup;
    private boolean isLoadedDefaultEmojiGroup = false;
    private boolean isFullScreen;
    /**
     * Layout params of the player frame saved on entering full screen and restored on leaving it;
     * null while not in full screen.
     */
    private ViewGroup.LayoutParams playerFrameOriginalLp;

    /**
     * Record for the pushed video, filled by loadVideoByShortJs. It keeps its earlier value if a
     * later parse fails.
     */
    private MultimediaRecord multimediaRecord;
    /**
     * Number of retries already made for the push lookup; at most three are made, one second
     * apart.
     */
    private int currentRetryTime = 0;

    // Video Segment
    private boolean hasSegmentBtn;
    private ViewGroup segmentBtn;
    private TextView segmentBtnText;
    private ViewGroup segmentListContainer;
    private TextView segmentListText;
    private ImageView segmentListCloseBtn;
    private RecyclerView segmentListRecyclerView;
    private AdvertMultiTypeAdapter segmentListAdapter;
    /**
     * Runs updateSegmentLayouts every 500 ms from initVideoSegment until onDestroy stops it.
     */
    private TimerHandler segmentHandler;
    /**
     * Uuid of the segment last marked as playing. A change in this value is what causes the
     * chapter list to be rebuilt.
     */
    private String playingSegmentUUID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes this activity OntvHelper's parent. onPause clears it when the activity is
        // finishing, and each onResume registers it again.
        OntvHelper.registerParent(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ontv_player_push_list);

        // Removes the push with this "nid" from NotificationId, so the notification that opened
        // the screen is dropped from its store.
        if (getIntent().getExtras().containsKey("nid")) {
            NotificationId.getInstance().removePushByNid(getIntent().getExtras().getInt("nid"));
        }

        // Reads the push flag, the pushed video id and the section code. sectionCode goes to the
        // player and picks the analytics branch in loadUrchinGa.
        if (getIntent() != null) {
            isFromPush = getIntent().getExtras().getBoolean("isFromPush", false);
            vid = getIntent().getExtras().getString("vid", "");
            sectionCode = getIntent().getExtras().getString("sectioncode", "");
        }

        // Without a push, OntvHelper already holds the video to play, so the player and the list
        // start at once. With a push, the record must be fetched first, and videoItemReady then
        // starts the player and the refresh.
        if(!isFromPush){
            init();
            loadPlayerFragment(false);
            onRefresh();
        }
        else{
            // Lets loadUrchinGa log the push screen view once, after the first pushed video has
            // loaded.
            isPushLogLoaded = false;
            init();
            // The loading overlay and the long-wait timer stay active until the push lookup
            // completes.
            nowLoading.setVisibility(View.VISIBLE);
            _lManager.startTimer();
            loadVideoByShortJs();
        }

    }

    /**
     * Fetches the short JS for vid and uses only its first entry: a non-empty group id becomes
     * mainTvChannel, and its xml URL is fetched and parsed into multimediaRecord. Nicam data is
     * then requested for that one record, and onCompleted continues in videoItemReady. An empty
     * vid returns at once without starting a request.
     */
    private void loadVideoByShortJs() {
        if (vid.isEmpty()) {
            return;
        }
        sub = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getHkPushContentDomain())
                .create(API_Content.class)
                .getJsContent(vid).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        ShortJS[] shortJsArray = new Gson().fromJson(s, ShortJS[].class);
                        if (shortJsArray != null && shortJsArray.length > 0) {
                            // A missing group id keeps whatever mainTvChannel init read from the
                            // intent.
                            if (!shortJsArray[0].getGroupId().isEmpty()) {
                                mainTvChannel = shortJsArray[0].getGroupId();
                            }
                            if (!shortJsArray[0].getXml().isEmpty()) {
                                return RetrofitManager.getString(shortJsArray[0].getXml());
                            }
                        }
                        // An empty array or an empty xml URL sends a null string down the chain.
                        return Observable.just(null);
                    }
                })
                .flatMap(new Func1<String, Observable<MultimediaRecord>>() {
                    @Override
                    public Observable<MultimediaRecord> call(String s) {
                        try {
                            // Converts the XML body to JSON. Before the "multimediaRecord" object
                            // is parsed with Gson, the listed video, url and keyword paths are
                            // registered with JsonForceListManager and the object is formatted
                            // with it.
                            JSONObject itemOriginal = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(s).build().toJson());
                            JsonForceListManager mgr = new JsonForceListManager();
                            mgr.forceList("/videolist/list/video");
                            mgr.forceList("/videolist/list/video/url");
                            mgr.forceList("/videolist/list/video/keywordList/keyword");
                            mgr.formatObject(itemOriginal);

                            final String itemJsonString;

                            if (itemOriginal != null) {
                                itemJsonString = itemOriginal.getJSONObject("multimediaRecord").toString();
                                multimediaRecord = OntvVideoGson.create().fromJson(itemJsonString, MultimediaRecord.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On a JSONException the field keeps its previous value, which is null on
                        // the first attempt, and that value is emitted.
                        return Observable.just(multimediaRecord);
                    }
                })
                .flatMap(new Func1<MultimediaRecord, Observable<?>>() {
                    @Override
                    public Observable<?> call(MultimediaRecord vItem) {
                        // The start and end times both come from the record's create time; a null
                        // record leaves both at 0.
                        long startTime = 0, endTime = 0;
                        if (vItem != null) {
                            startTime = App.getInstance().tsToLong(vItem.getCreateTime());
                            endTime = App.getInstance().tsToLong(vItem.getCreateTime());
                        }
                        // Cleared so a later attempt does not reuse nicam data from an earlier one
                        // if nothing is emitted this time.
                        nicamList = new NicamData[0];

                        final SimpleDateFormat nicamMogoFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                        final String nFrom = nicamMogoFormat.format(new Date(startTime));
                        final String nTo = nicamMogoFormat.format(new Date(endTime));

                        final List<MultimediaRecord> vItemList = new ArrayList<>();
                        vItemList.add(vItem);

                        // The NicamManager is given a list holding only this record; onNext reads
                        // its result.
                        nicamManager = new NicamManager(vItemList);
                        return nicamManager.requestNicam();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                nowLoading.setVisibility(View.GONE);
                videoItemReady();
            }

            @Override
            public void onError(Throwable throwable) {
                // A 404 ends the screen at once. Because isFromPush is true, finish also sends the
                // user to the launcher.
                if (throwable instanceof HttpException) {
                    int code = ((HttpException) throwable).code();
                    if (code == 404) {
                        finish();
                        return;
                    }
                }
                // Other errors retry after one second, and the counter rises inside the delayed
                // runnable. Failures with the counter at 0, 1 and 2 retry; the fourth failure sees
                // 3 and finishes, so there are at most four attempts.
                if (currentRetryTime < 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            currentRetryTime++;
                            loadVideoByShortJs();
                        }
                    }, 1000);
                } else {
                    finish();
                }

            }

            @Override
            public void onNext(Object o) {
                if (nicamManager != null) {
                    nicamList = nicamManager.getNicamData();
                }
            }
        });
    }
    /**
     * Consecutive channel-list failures. Success resets it to 0. At 2, the chain ends with an
     * empty page, hasNext stays false and a NoVideoCell appears if nothing else is shown.
     */
    protected int requestErrorCount;

    /**
     * Finishes the push path. Menu-based fields are derived again now that mainTvChannel comes
     * from the short JS, and the pushed record becomes the playing item. Its channel id wins over
     * the menu's frag_tv; if it has none, it takes tvChannel.
     */
    private void videoItemReady() {
        section = (getMenuData() != null) ? getMenuData().frag_section : "";
        itvcZoneId = (getMenuData() != null) ? getMenuData().frag_itvc_zone_id : "";
        itvcZoneIdMini = (getMenuData() != null) ? getMenuData().frag_itvc_zone_id_mini : "";
        tvChannel = (getMenuData() != null) ? getMenuData().frag_tv : "";

        VideoListItem vItem = new VideoListItem(this.mainTvChannel, multimediaRecord, nicamList, IpConfigIns.getConfig().getOntvVideoDomain(), IpConfigIns.getConfig().getOntvVideoThumbnailDomain(), true);
        if (vItem.getChannelId() != null && !vItem.getChannelId().isEmpty()) {
            tvChannel = vItem.getChannelId();
        } else {
            vItem.setChannelId(tvChannel);
        }

        // Reads back OntvHelper's instance so the field and the helper point to the same object.
        OntvHelper.setVideoPlaying(vItem);
        this.vItem = OntvHelper.getVideoPlaying();
        // From here on, an onResume without a playing item finishes the screen, as on the non-push
        // path.
        isFromPushLoadedFirstVideo = true;
        // On the push path the header and item providers are registered here rather than in init,
        // because mainTvChannel is only known after the short JS lookup.
        adapter.register(VideoListItemHeader.class, new VideoListItemHeaderProvider(this, section, this.mainTvChannel, getMenuData(), false, this));
        adapter.register(VideoListItem.class, new VideoListItemNormalProviderV2(this, section, this.mainTvChannel, this, getMenuData(), this));

        loadPlayerFragment(false);
        onRefresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen has been left, so onResume reloads the banner and skips the
        // tracker reset.
        onPaused = true;
        hasPaused = true;

        if (swLayout != null) swLayout.clearAnimation();
        if (rList != null && adapter != null) adapter.onPause();

        // Adverts, the banner, the helper registration and the scroll listener are released only
        // when the activity is finishing; an ordinary pause keeps them for the resume.
        if (isFinishing()) {
            swLayout.setRefreshing(false);
            if (_lManager != null) _lManager.stopTimer();

            if (adapter != null) adapter.releaseAdvert();
            if (bottomBannerController != null) {//底部banner廣告
                bottomBannerController.release();
            }
            OntvHelper.registerParent(null);
            removeOnScrollListener();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the 500 ms segment poll, which would otherwise keep calling updateSegmentLayouts
        // on this activity.
        if (segmentHandler != null) {
            segmentHandler.stop();
        }
    }


    private boolean isPushLogLoaded = false;
    @Override
    protected void onResume() {
        // AppTracker is reset only on the first resume, before any pause has happened.
        if (!hasPaused) {
            AppTracker.getInstance().reset();
        }

        super.onResume();
        OntvHelper.registerParent(this);

        // With no playing item, the non-push path closes. The push path closes only after its
        // first video has loaded, because vItem is null by design while the short JS is still
        // loading.
        if (vItem == null) {
            if (isFromPush && isFromPushLoadedFirstVideo) {
                this.finish();
            }
            else if(!isFromPush){
                this.finish();
            }

        }

        if (rList != null && adapter != null)
            adapter.onResume(rList, _onScrollListener);
        // Coming back from a pause reloads the bottom banner.
        if (onPaused) backCallBack();

    }

    private String vid;
    private boolean isFromPush = false;
    private boolean hasPaused = false;
    private boolean isFromPushLoadedFirstVideo = false;
    /**
     * Reads channel settings from the intent, falling back to menu data, and sets up the list, its
     * adapter and the chapter UI. The caller then starts the player and the refresh. Each call
     * resets hasNext and firstListIsLoaded.
     */
    public void init() {

        if(getIntent()!=null){
            Bundle intentBundle = getIntent().getExtras();
            if(intentBundle != null){
                itvcZoneId = intentBundle.getString("itvcZoneId", (getMenuData() != null) ? getMenuData().frag_itvc_zone_id : "");
                mainTvChannel = intentBundle.getString("main_tv_channel", (getMenuData() != null) ? getMenuData().frag_tv : "");
                tvChannel = intentBundle.getString("tv_channel", (getMenuData() != null) ? getMenuData().frag_tv : "");
                forceMainTvChannel = intentBundle.getString(INTENT_FORCE_MAIN_TV_CHANNEL, "");
            }
        }

        hasNext = false;
        firstListIsLoaded = false;
        nowLoading = findViewById(R.id.nowLoading);

        swLayout = findViewById(R.id.swLayout);
        swLayout.setOnRefreshListener(this);

        // On timeout the long-wait manager cancels the chain and stops the spinner.
        _lManager = new LongWaitManager((ImageView) findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                swLayout.setRefreshing(false);
            }
        });
        // Portrait is the normal orientation; only toggleFullScreen switches to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        section = (getMenuData() != null) ? getMenuData().frag_section : "";

        rList = findViewById(R.id.rList);

        rList.getLayoutParams().width = App.getInstance().getScreenWidth();
        rList.setLayoutManager(new CusLinearLayoutManager(this));
        // The reached callback starts a load only when the reported position lies inside items and
        // that row is the LoadMore marker.
        rList.setAdapter(adapter = new AdvertMultiTypeAdapter(this, section, new ReachableMultiTypeAdapter.OnReachedListener() {
            @Override
            public void onLastItemReached(int posFromBottom) {
                if (items != null && posFromBottom < items.size() && items.get(posFromBottom) instanceof LoadMore)
                    onLoadMore();
            }
        }));

        // 關閉 item change 動畫
        if (rList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        addOnScrollListener();

        // Takes the video already set as playing. On the push path this may still be null until
        // videoItemReady runs.
        vItem = OntvHelper.getVideoPlaying();
        if (!isFromPush) {
            // A non-empty forced channel wins over mainTvChannel. For example, a forced value of
            // "x" is passed to both providers even if the menu says otherwise.
            String finalMainTvChannel = !TextUtils.isEmpty(forceMainTvChannel) ?
                    forceMainTvChannel : mainTvChannel;
            adapter.register(VideoListItemHeader.class, new VideoListItemHeaderProvider(this, section, finalMainTvChannel, getMenuData(), false, this));
            adapter.register(VideoListItem.class, new VideoListItemNormalProviderV2(this, section, finalMainTvChannel, this, getMenuData(), this));
        }

        // LoadMore and NoVideoCell providers are needed on both paths, so they are registered here
        // without conditions.
        adapter.register(LoadMore.class, new LoadMoreProvider());
        adapter.register(NoVideoCell.class, new NoVideoCellProvider(this));

        // Sets up the floating back-to-top button, whose visibility the scroll listener changes.
        setBack2TopButton();
        crtEnabledScollView = rList;

        initVideoSegment();
    }

    /**
     * Wires the chapter UI: the button shows the segment list, the close button hides it, and
     * tapping a segment seeks the player. It then starts the 500 ms timer that keeps the button,
     * the list and the header in step with playback.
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
                public void onClick(View v) {
                    if (segmentListContainer != null) {
                        segmentListContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (segmentListCloseBtn != null) {
            segmentListCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (segmentListContainer != null) {
                        segmentListContainer.setVisibility(View.GONE);
                    }
                }
            });
        }

        segmentListAdapter = new AdvertMultiTypeAdapter(this, section);
        segmentListAdapter.register(VideoSegment.class, new VideoSegmentProvider(section, new VideoSegmentProvider.OnVideoSegmentItemClickListener() {
            @Override
            public void onItemClick(VideoSegment segment) {
                if (ontvPlayerFragment != null) {
                    // Segment times are in seconds, so "90" seeks to 90000 ms. The layout is
                    // refreshed at once so the highlight moves without waiting for the next tick.
                    ontvPlayerFragment.seekTo(Long.parseLong(segment.getSegmentTime()) * 1000);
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
     * Creates a new player fragment for the current playing item and replaces the old one, which
     * happens on every change of video. isMuted becomes forceIsMuted 1 or 0. If the commit throws,
     * the list update and the analytics log are skipped.
     */
    private void loadPlayerFragment(boolean isMuted) {
        CLog.d("tv-log", "PushOntvPlayerListActivityV2 loadPlayerFragment(.)");

        Bundle b = new Bundle();
        b.putInt("controllerId", R.layout.player_controller_archive);
        b.putInt("parentContainerId", R.id.playerFrame);
        b.putString("urchinType", "ontv");
        b.putString("urchinContent", (getMenuData() != null) ? getMenuData().urchin_content : "");
        b.putString("urchinTag", (getMenuData() != null) ? getMenuData().urchin_tag : "");
        b.putString("gaScreenName", (getMenuData() != null) ? getMenuData().ga_screenName : "");
        b.putBoolean("showCaption", false);
        b.putBoolean("hideControlPanelOnCreate", true);
        b.putBoolean("showThumbnailDuration", true);
        b.putBoolean("autoPlay", true);
        b.putString("section", section);
        b.putString("itvcZoneId", itvcZoneId);
        b.putString("itvcZoneIdMini", itvcZoneIdMini);
        b.putString("section-code", sectionCode);
        b.putInt("forceIsMuted", isMuted ? 1 : 0);

        ontvPlayerFragment = new OntvPlayerFragment2();
        ontvPlayerFragment.setArguments(b);

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.playerContainer, ontvPlayerFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Rebuilds the rows so the newly playing video leaves the list and the one played before
        // it returns.
        updateRecyclerViewList();
        loadUrchinGa();
    }

    /**
     * Does nothing while no video is available to show, for example before the first page.
     * Otherwise it builds the same row layout as onDataCompleted but without NoVideoCell, then
     * scrolls to the top.
     */
    protected void updateRecyclerViewList() {
        if (adapter != null && !getDisplayList().isEmpty()) {
            items = new Items();
            items.add(createVideoListItemHeader());
            items.addAll(getDisplayList());
            items.add(new LoadMore());
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            if (rList != null) rList.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRefresh() {
        if (rList != null) rList.scrollToPosition(0);
        if (adapter != null) adapter.releaseAdvert();

        clearSub();
        refreshGeneration++;

        videoIsFound = false;
        advertIsLoaded = false;
        hasNext = false;
        firstListIsLoaded = false;
        year = null;
        lastIndex = 0;
        videoList = new ArrayList<>();
        isLoadedDefaultEmojiGroup = false;
        displayedVideoList = new ArrayList<>();
        items = new Items();
        swLayout.setRefreshing(true);
        // Hides the chapter UI until the playing video's segments have been loaded again.
        clearVideoSegment();
        // Reloads the bottom banner on each refresh.
        refreshCallBack();
        _lManager.startTimer();

        vItem = OntvHelper.getVideoPlaying();
        if (vItem != null && vItem.getChannelId() != null && !vItem.getChannelId().isEmpty()) loadChannelList();
    }

    /**
     * Clears hasNext before loading so a second trigger cannot start a parallel page;
     * onDataCompleted sets it again.
     */
    private void onLoadMore() {
        if (hasNext) {
            hasNext = false;
            loadVideos();
            loadMoreCallBack();
        }
    }

    /**
     * Gets server time, or device time if the result is null, picks the year if none is set, loads
     * that year's channel index into videoList, makes sure the default emoji group is loaded, and
     * then moves on to loadVideos. On error it waits 500 ms before deciding whether to retry or
     * give up.
     */
    private void loadChannelList() {
        clearSub();

        sub = Observable.just(null).subscribeOn(Schedulers.io()).flatMap(new Func1<Object, Observable<Date>>() {
            @Override
            public Observable<Date> call(Object o) {
                return App.getInstance().getServerTime();
            }
        }).flatMap(new Func1<Date, Observable<List<VideoGroup.MultiMediaRecordList.Video>>>() {
            @Override
            public Observable<List<VideoGroup.MultiMediaRecordList.Video>> call(Date date) {
                if (date != null) serverTime = date;
                else serverTime = new Date();
                if (year == null) year = yearFormat.format(serverTime);
                return processChannel(year);
            }
        }).flatMap(new Func1<List<VideoGroup.MultiMediaRecordList.Video>, Observable<String>>() {
            @Override
            public Observable<String> call(List<VideoGroup.MultiMediaRecordList.Video> videos) {
                videoList = videos;
                return processDefaultEmojiGroup();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                requestErrorCount = 0;
                loadVideos();
            }

            @Override
            public void onError(Throwable throwable) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestErrorCount++;
                        if (year == null || year.isEmpty())
                            year = yearFormat.format(new Date());
                        // The first consecutive failure makes the count 1 and retries. A second
                        // makes it 2 and ends with an empty page, which leaves hasNext false. The
                        // check on year 1970 stops the stepping back through years.
                        if (requestErrorCount < 2 && Integer.parseInt(year) > 1970) {
                            //<- a very early date
                            if (lastIndex >= videoList.size()) {
                                year = "" + (Integer.parseInt(year) - 1);
                                lastIndex = 0;
                                videoList = new ArrayList<>();
                            }
                            loadChannelList();
                        } else {
                            onDataCompleted(new ArrayList<MultimediaRecord>());
                        }
                    }
                }, 500);
            }

            @Override
            public void onNext(String s) {

            }
        });
    }

    /**
     * Requests details for the next page of videoList at once and hands the parsed records to
     * loadHitCount. When the index is used up, it steps back one year and reloads the channel list
     * instead.
     */
    private void loadVideos() {
        clearSub();

        // For example, with lastIndex 40 and a list of 45, targetIndex is 45 and this page makes
        // five requests.
        final int targetIndex = Math.min(lastIndex + PAGE_SIZE, videoList.size());
        if (lastIndex >= videoList.size()) {
            // If year cannot be parsed, the exception is caught and this step ends without a
            // further load.
            try {
                year = "" + (Integer.parseInt(year) - 1);
                lastIndex = 0;
                videoList = new ArrayList<>();
                loadChannelList();
            } catch (Exception e) {
            }
            return;
        }

        List<Observable<String>> requestList = new ArrayList<>();
        final Calendar c = Calendar.getInstance();
        // The month path for the detail request is built from the video's create time (seconds
        // times 1000) and formatted in Hong Kong time.
        final SimpleDateFormat yearMonthDateFormat = new SimpleDateFormat("yyyyMM", Locale.US);
        yearMonthDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        for (int i = lastIndex; i < targetIndex; i++) {
            long timeMil = Long.parseLong(videoList.get(i).getCreateTime()) * 1000;
            c.setTimeInMillis(timeMil);
            // Setting the Calendar's zone does not change the instant returned by getTime; only
            // the formatter's zone decides the yyyyMM text.
            c.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            Date date = c.getTime();
            requestList.add(
                    RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                            .create(TvApi.class)
                            .getVideoDetail(yearMonthDateFormat.format(date), videoList.get(i).getVideoId(), App.getInstance().getTimeStamp())
                            .onErrorReturn(new Func1<Throwable, String>() {
                                @Override
                                public String call(Throwable throwable) {
                                    return "";
                                }
                            })
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            );

        }
        // Both completion and error move lastIndex to targetIndex and pass on whatever records
        // were parsed, so a failing page is skipped rather than retried.
        sub = new RxSubHandler().subscribe(requestList, new CusSubscriber<String[]>() {

            List<MultimediaRecord> multimediaRecordList = new ArrayList<>();

            @Override
            public void tryOnError(Throwable e) {
                CLog.d(TAG, "loadVideos: tryOnError: "+e.getMessage());
                lastIndex = targetIndex;
                loadHitCount(multimediaRecordList);
            }

            @Override
            public void onCompleted() {
                lastIndex = targetIndex;
                loadHitCount(multimediaRecordList);
            }

            @Override
            public void onNext(String[] s) {

                // Reset on each emitted array, so only the latest array's records are passed on.
                multimediaRecordList = new ArrayList<>();
                for(String singleString : s){

                    try {
                        JSONObject itemOriginal = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(singleString).build().toJson());
                        JsonForceListManager mgr = new JsonForceListManager();
                        mgr.forceList("/videolist/list/video");
                        mgr.forceList("/videolist/list/video/url");
                        mgr.forceList("/videolist/list/video/keywordList/keyword");
                        mgr.formatObject(itemOriginal);

                        final String itemJsonString;
                        if (itemOriginal != null) {
                            itemJsonString = itemOriginal.getJSONObject("multimediaRecord").toString();
                            MultimediaRecord multimediaRecord = OntvVideoGson.create()
                                    .fromJson(itemJsonString, MultimediaRecord.class);
                            // Attaches the default group so loadEmojiGroup has a fallback for
                            // videos the server has no group for.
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
     * Collects the distinct days of videos whose hit count is shown and sends one request per day.
     * A copy of that set tracks pending days; when the last one completes or fails, the chain
     * moves to loadEmojiGroup. For example, videos on two days give two requests, and the second
     * to end moves the chain on.
     */
    private void loadHitCount(List<MultimediaRecord> multimediaRecordList) {
        clearSub();

        final Set<String> requestList = new HashSet<>();
        final Set<String> requestYYYYMMDDList = new HashSet<>();
        for (MultimediaRecord videoItem : multimediaRecordList) {

            if(App.getInstance().isShowOntvVideoHitCount(videoItem.getCreateTime())) {
                // 只有顯示的情況下才取得數據
                String yyyymmdd = App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(videoItem.getCreateTime()) * 1000);
                requestYYYYMMDDList.add(yyyymmdd);
                requestList.add(yyyymmdd);
            }
        }
        // If no video shows a hit count, nothing is requested and the chain goes straight on.
        if (requestYYYYMMDDList.isEmpty()) {
            loadEmojiGroup(multimediaRecordList);
            return;
        }
        final int generation = refreshGeneration;

        for (final String yyyymmddString : requestYYYYMMDDList) {
            OntvRequestHelper.requestVideoHitCountList(yyyymmddString).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {
                    // A callback from an earlier refresh returns before touching the pending set
                    // or the chain.
                    if (generation != refreshGeneration) return;
                    requestList.remove(yyyymmddString);
                    if (requestList.isEmpty()) loadEmojiGroup(multimediaRecordList);
                }

                @Override
                public void onError(Throwable throwable) {
                    if (generation != refreshGeneration) return;
                    requestList.remove(yyyymmddString);
                    if (requestList.isEmpty()) loadEmojiGroup(multimediaRecordList);
                }

                @Override
                public void onNext(String s) {
                    // Maps video id to count. A response that fails to parse leaves the map empty,
                    // so the records keep their counts unchanged.
                    Map<String, Integer> hitCountMap = new HashMap<>();
                    try {
                        VideoHitCount[] videoHitCountArray = new Gson().fromJson(s, VideoHitCount[].class);
                        for (VideoHitCount videoHitCountItem : videoHitCountArray) {
                            if (videoHitCountItem.getId() != null)
                                hitCountMap.put(videoHitCountItem.getId(), videoHitCountItem.getHitCount());
                        }
                    } catch (Exception ignored) {

                    }

                    for (MultimediaRecord videoItem : multimediaRecordList) {
                        if (hitCountMap.get(videoItem.getVideoId()) != null)
                            videoItem.setHitCount(hitCountMap.get(videoItem.getVideoId()));
                    }
                }
            });
        }
    }

    /**
     * Works like loadHitCount but per day of videos that show emoji. For each such video it picks
     * an emoji group, builds the video's EmojiData list and records which videos need counts in
     * emojiCountRequestMap, then goes on to loadEmojiCount.
     */
    private void loadEmojiGroup(List<MultimediaRecord> multimediaRecordList) {
        clearSub();

        emojiCountRequestMap = new HashMap<>();
        final Set<String> requestList = new HashSet<>();
        final Set<String> requestYYYYMMDDList = new HashSet<>();
        for (MultimediaRecord videoItem : multimediaRecordList) {

            if (App.getInstance().isShowOntvVideoEmoji(videoItem.getCreateTime())) {
                // 只有顯示的情況下才取得數據
                String yyyymmdd = App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(videoItem.getCreateTime()) * 1000);
                requestYYYYMMDDList.add(yyyymmdd);
                requestList.add(yyyymmdd);
            }
        }
        if (requestYYYYMMDDList.isEmpty()) {
            loadEmojiCount(multimediaRecordList);
            return;
        }
        final int generation = refreshGeneration;
        for (final String yyyymmddString : requestYYYYMMDDList) {
            RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                    .create(TvApi.class)
                    .getVideoEmojiList(yyyymmddString, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(Throwable throwable) {
                            return Observable.just("");
                        }
                    })
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            if (generation != refreshGeneration) return;
                            requestList.remove(yyyymmddString);
                            if (requestList.isEmpty()) loadEmojiCount(multimediaRecordList);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            if (generation != refreshGeneration) return;
                            requestList.remove(yyyymmddString);
                            if (requestList.isEmpty()) loadEmojiCount(multimediaRecordList);
                        }

                        @Override
                        public void onNext(String s) {
                            Map<String, EmojiGroup> emojiMap = new HashMap<>();
                            try {
                                VideoEmoji[] videoEmojiArray = new Gson().fromJson(s, VideoEmoji[].class);
                                for (VideoEmoji videoEmojiItem : videoEmojiArray) {
                                    if (videoEmojiItem.getVid() != null)
                                        emojiMap.put(videoEmojiItem.getVid(), videoEmojiItem.getEmojiGroup());
                                }
                            } catch (Exception ignored) {

                            }

                            for (MultimediaRecord videoItem : multimediaRecordList) {

                                // Skipped even when its day was requested, because another video
                                // on the same day caused that request.
                                if(!App.getInstance().isShowOntvVideoEmoji(videoItem.getCreateTime())){
                                    continue;
                                }

                                // 沒有該影片的 emoji 時使用預設值
                                EmojiGroup emojiGroup = emojiMap.get(videoItem.getVideoId());
                                // The server group is used only if it has at least one emoji;
                                // otherwise the record's current group, usually the default, is
                                // used.
                                if (emojiGroup == null
                                        || emojiGroup.getBknEmojis() == null
                                        || emojiGroup.getBknEmojis().length == 0){
                                    emojiGroup = videoItem.getEmojiGroup();
                                }

                                if(emojiGroup != null){
                                    BknEmojis[] emojis = emojiGroup.getBknEmojis();
                                    if (emojis != null) {
                                        List<EmojiData> dataList = new ArrayList<>();
                                        for (BknEmojis emojiItem : emojis) {
                                            EmojiData emojiData = EmojiData.setData(videoItem.getVideoId(), emojiItem.getEmojiId(), emojiItem.getIconPath(), emojiItem.getDescription());
                                            dataList.add(emojiData);
                                        }
                                        videoItem.setEmojiDataList(dataList);
                                        videoItem.setEmojiGroup(emojiGroup);

                                        // Only videos with at least one emoji get a count request.
                                        if (!dataList.isEmpty())
                                            emojiCountRequestMap.put(videoItem.getVideoId(), App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(videoItem.getCreateTime()) * 1000));
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends one count request per video in emojiCountRequestMap. The map also serves as the
     * pending set: each request removes its own entry, and the last removal moves on to
     * loadNicamJs. An empty map goes straight on.
     */
    private void loadEmojiCount(final List<MultimediaRecord> multimediaRecordList) {
        if (emojiCountRequestMap.isEmpty()) {
            loadNicamJs(multimediaRecordList);
            return;
        }
        final int generation = refreshGeneration;
        for (Map.Entry<String, String> entry : emojiCountRequestMap.entrySet()) {
            final String createTime = entry.getValue();
            final String videoId = entry.getKey();
            RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                    .create(TvApi.class)
                    .getVideoEmojiCount(createTime, videoId, App.getInstance().getTimeStamp())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                        @Override
                        public Observable<? extends String> call(Throwable throwable) {
                            // A failed request is replaced by a fallback of zero counts for emoji
                            // ids 1 to 5, carrying this video's id.
                            String errorRtnString = "[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]"
                                    .replace("<<articleId>>", videoId);
                            return Observable.just(errorRtnString);
                        }
                    }).flatMap(new Func1<String, Observable<bkn_EmojiCount>>() {
                @Override
                public Observable<bkn_EmojiCount> call(String s) {
                    bkn_EmojiCount emojiCount = null;
                    try {
                        bkn_EmojiCount[] emojiCountArray = new Gson().fromJson(s, bkn_EmojiCount[].class);
                        // Only the first element of the array is used. A body that fails to parse
                        // falls back to the same zero-count value.
                        emojiCount = emojiCountArray[0];
                    } catch (Exception e) {
                        try {
                            String errorRtnString = "[{\"articleId\":\"<<articleId>>\",\"emojiCount\":[{\"emojiId\":\"1\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"2\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"3\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"4\",\"display\":\"0\",\"count\":\"0\"},{\"emojiId\":\"5\",\"display\":\"0\",\"count\":\"0\"}]}]"
                                    .replace("<<articleId>>", videoId);
                            emojiCount = new Gson().fromJson(errorRtnString, bkn_EmojiCount[].class)[0];
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                    return Observable.just(emojiCount);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<bkn_EmojiCount>() {
                @Override
                public void onCompleted() {
                    if (generation != refreshGeneration) return;
                    emojiCountRequestMap.remove(videoId);
                    if (emojiCountRequestMap.isEmpty()) loadNicamJs(multimediaRecordList);
                }

                @Override
                public void onError(Throwable throwable) {
                    if (generation != refreshGeneration) return;
                    emojiCountRequestMap.remove(videoId);
                    if (emojiCountRequestMap.isEmpty()) loadNicamJs(multimediaRecordList);
                }

                @Override
                public void onNext(bkn_EmojiCount countItem) {
                    // Counts are copied by position: entry i of the data list takes count i. With
                    // five emojis and three counts, entries 0–2 are updated and the rest keep
                    // their values.
                    if (countItem == null || countItem.getEmojiCount() == null) return;

                    EmojiCount[] countArray = countItem.getEmojiCount();
                    List<EmojiData> dataList = null;
                    for (MultimediaRecord item : multimediaRecordList) {
                        // Finds the record by a case-insensitive id match and uses only the first
                        // one found.
                        if (videoId.equalsIgnoreCase(item.getVideoId())) {
                            dataList = item.getEmojiDataList();
                            break;
                        }
                    }
                    if (dataList == null) return;

                    for (int i = 0; i < dataList.size(); i++) {
                        try {
                            dataList.get(i).setCount(countArray[i].getCount());
                        } catch (Exception ignored) {

                        }
                    }
                }
            });
        }
    }

    /**
     * Downloads nicam data for this page's records, stores it for onDataCompleted and then loads
     * segments. The subscription is kept in `sub` so a refresh can cancel it.
     */
    private void loadNicamJs(List<MultimediaRecord> multimediaRecordList) {
        clearSub();

        nicamManager = new NicamManager(multimediaRecordList);
        sub = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] nicamData) {
                nicamList = nicamData;
                loadVideoSegments(multimediaRecordList);
            }
        });
    }

    /**
     * Requests the segment list of every record in parallel and stores each result on its record.
     * An error in any request ends the stream, but onError still calls onDataCompleted, so the
     * page appears with whatever segments arrived.
     */
    private void loadVideoSegments(final List<MultimediaRecord> multimediaRecordList) {
        clearSub();

        sub = Observable.from(multimediaRecordList).flatMap(new Func1<MultimediaRecord, Observable<String>>() {
            @Override
            public Observable<String> call(final MultimediaRecord videoItem) {
                return OntvRequestHelper.requestVideoSegmentList(videoItem.getVideoId(), videoItem.getCreateTime()).flatMap(new Func1<List<VideoSegment>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<VideoSegment> videoSegments) {
                        try {
                            videoItem.setVideoSegmentList(videoSegments);
                        } catch (Exception e) {
                        }
                        // A null value is emitted only to signal that this record is done.
                        return Observable.just(null); // for Subscriber and flat map use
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
            public void onNext(String s) {

            }
        });
    }

    /**
     * Needs a playing item with a channel id; onRefresh checks this before the chain starts.
     */
    protected Observable<List<VideoGroup.MultiMediaRecordList.Video>> processChannel(String year) {
        return OntvRequestHelper.requestChannelList(vItem.getChannelId(), year);
    }

    /**
     * Loads the default emoji group once per refresh, because onRefresh clears the flag. On error,
     * null is emitted, and Gson returns null for null input, so defaultEmojiGroup then becomes
     * null.
     */
    private Observable<String> processDefaultEmojiGroup() {
        if (isLoadedDefaultEmojiGroup) {
            return Observable.just(null);//for Subscriber and flat map use
        }

        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvEmojiDomain())
                .create(TvApi.class)
                .getVideoDefaultEmojiGroup(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        CLog.d("PushOntvPlayerListActivityV2", "processDefaultEmojiGroup error: " + throwable.getMessage());
                        isLoadedDefaultEmojiGroup = true;
                        return Observable.just(null);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            defaultEmojiGroup = new Gson().fromJson(s, EmojiGroup.class);
                        } catch (Exception e) {

                        }
                        isLoadedDefaultEmojiGroup = true;
                        return Observable.just(null);// for Subscriber and flat map use
                    }
                });
    }

    /**
     * Turns the page's records into list items, falling back to tvChannel for the channel. It
     * appends only ids not already shown, publishes the list to OntvHelper and rebuilds all rows.
     * Adverts, chapter UI and loading indicators are then updated, and paging goes on if the
     * playing video is still missing. For example, a page returning a, b and c while b is already
     * shown appends only a and c.
     */
    private void onDataCompleted(final List<MultimediaRecord> videoItemList) {
        CLog.d(TAG, "onDataCompleted start");
        List<VideoListItem> videoListItemList = new ArrayList<>();
        for (int i = 0; i < videoItemList.size(); i++) {
            VideoListItem vItem = new VideoListItem(this.mainTvChannel, videoItemList.get(i), nicamList, IpConfigIns.getConfig().getOntvVideoDomain(), IpConfigIns.getConfig().getOntvVideoThumbnailDomain(), false);
            if (vItem.getChannelId() == null || vItem.getChannelId().isEmpty()) vItem.setChannelId(tvChannel);
            videoListItemList.add(vItem);
        }

        firstListIsLoaded = true;

        for (VideoListItem vItem : videoListItemList) {
            if (!isDuplicated(displayedVideoList, vItem)) {
                displayedVideoList.add(vItem);
            }
        }
        OntvHelper.setOntvVideoList(displayedVideoList);

        items = new Items();

        items.add(createVideoListItemHeader());
        List<VideoListItem> videoListItems = getDisplayList();
        items.addAll(videoListItems);

        // The "no more videos" cell appears only when nothing else is shown and channel loading
        // has failed twice.
        if(videoListItems.isEmpty() && requestErrorCount >= 2){
            // 提示無更多影片。
            items.add(new NoVideoCell());
        }

        items.add(new LoadMore());

        adapter.setItems(items);

        // Two channel-list failures end paging; otherwise the LoadMore row can trigger the next
        // page.
        hasNext = requestErrorCount < 2;
        if (items != null && adapter != null) {
            // The first completion after a refresh loads adverts; later pages only place the
            // adverts already loaded into the rebuilt rows.
            if (advertIsLoaded && getMenuData() != null) {
                adapter.updateLoadedAdvertItems((getMenuData().frag_advertzone), getMenuData().frag_advertindex);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
                advertIsLoaded = true;
                loadAdvert();
            }
        }


        updateSegmentLayouts();
        _lManager.stopTimer();
        if (swLayout != null) swLayout.setRefreshing(false);
        clearSub();

        // Called after every page, so pages keep loading, stepping back through years, until the
        // playing video is found or paging stops.
        loadMoreIfNoVideoFound();
        CLog.d(TAG, "onDataCompleted end");
    }

    /**
     * Returns the displayed videos except the playing one. It also replaces OntvHelper's playing
     * item with the matching list instance, so the playing video gets the hit count, emoji and
     * segments loaded for that record.
     */
    private List<VideoListItem> getDisplayList() {
        List<VideoListItem> displayList = new ArrayList<>();
        if(displayedVideoList != null){
            for (VideoListItem displayedVideoItem : displayedVideoList) {
                if (isCurrentVideo(displayedVideoItem)) {
                    OntvHelper.setVideoPlaying(displayedVideoItem);
                } else {
                    displayList.add(displayedVideoItem);
                }
            }
        }
        return displayList;
    }

    /**
     * Compares ids with case-sensitive equals, while isDuplicated and requestNextVideo ignore
     * case.
     */
    private boolean isCurrentVideo(VideoListItem videoItem) {
        return OntvHelper.getVideoPlaying() != null
                && videoItem != null
                && OntvHelper.getVideoPlaying().getId().equals(videoItem.getId());
    }

    private void clearSub() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    /**
     * Linear scan comparing ids without regard to case; a null list or item counts as not
     * duplicated.
     */
    private boolean isDuplicated(List<VideoListItem> checkingList, VideoListItem n) {
        if (checkingList != null && n != null) {
            for (VideoListItem o : checkingList) {
                if (o.getId().equalsIgnoreCase(n.getId())) return true;
            }
        }
        return false;
    }

    /**
     * Stops when the screen is finishing, when nothing is playing, when there is no next page or
     * once the video has been found. Otherwise it searches the shown list and loads one more page
     * if the playing id is not yet there.
     */
    private void loadMoreIfNoVideoFound() {
        if(isFinishing()){
            return;
        }

        if (OntvHelper.getVideoPlaying() == null
                || displayedVideoList == null
                || !hasNext
                || videoIsFound) return;

        VideoListItem vItem = OntvHelper.getVideoPlaying();

        for (VideoListItem video : displayedVideoList) {
            if (video.getId().equalsIgnoreCase(vItem.getId())) {
                videoIsFound = true;
                break;
            }
        }
        if (!videoIsFound) {
            onLoadMore();
        }
    }

    /**
     * The channel argument is ignored; the refresh uses the playing item's channel from
     * OntvHelper.
     */
    @Override
    public void notifyChannelUpdate(String forceChannelId) {
        onRefresh();
    }

    /**
     * Plays the entry that follows the current video in displayedVideoList. With a, b, c and b
     * playing, c plays next. If c is playing or the current video is not found, nothing new plays
     * and full screen is left.
     */
    @Override
    public void requestNextVideo(boolean isMuted) {
        if (displayedVideoList != null) {
            for (int i = 0; i < displayedVideoList.size(); i++) {
                final VideoListItem video = displayedVideoList.get(i);
                if (OntvHelper.getVideoPlaying() != null
                        && video.getId().equalsIgnoreCase(OntvHelper.getVideoPlaying().getId())) {
                    i++;
                    if (i < displayedVideoList.size()) {
                        OntvHelper.setVideoPlaying(displayedVideoList.get(i));
                        clearVideoSegment();
                        loadPlayerFragment(isMuted);
                        return;
                    }
                    break;
                }
            }

            if (isFullScreen()) {
                toggleFullScreen(0, null, null);
            }
        }
    }

    @Override
    public void notifyItvcCompleteToPlayer() {
        // Reloads the player for the same playing item, unmuted.
        loadPlayerFragment(false);
    }

    @Override
    public void notifyVideoPlaying() {
        // Redraws the rows so the providers can show the new playing state.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * The parameters are not used. Entering full screen saves the frame's params, switches to
     * landscape and stretches the frame; leaving restores portrait and the saved params. The check
     * of isFullScreen and the change to it happen together inside a lock on the App instance.
     */
    @Override
    public void toggleFullScreen(int position, View view, Fragment fragment) {
        synchronized (App.getInstance()) {
            FrameLayout videoFrame = findViewById(R.id.playerFrame);
            if (videoFrame != null) {
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    isFullScreen = false;
                    videoFrame.setLayoutParams(playerFrameOriginalLp);
                    playerFrameOriginalLp = null;

                } else {
                    playerFrameOriginalLp = videoFrame.getLayoutParams();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    isFullScreen = true;
                    videoFrame.setLayoutParams(new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, Back only leaves full screen.
        if (isFullScreen) {
            toggleFullScreen(0, null, null);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onItemClick(ItemViewProvider provider, VideoListItem item) {
        OntvHelper.setVideoPlaying(item);
        // The new player keeps the current mute state, or starts unmuted if there is no fragment.
        loadPlayerFragment(ontvPlayerFragment != null ? ontvPlayerFragment.isMuted() : false);
    }

    /**
     * Attaches a listener that stops a fling once the first or the last row is fully visible, and
     * that shows the floating button when scrolling toward the end and hides it when scrolling
     * back. Exceptions while checking positions are ignored.
     */
    public void addOnScrollListener() {
        if (rList != null) {

            rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {

                        // stops the scrolling when the list reaches the top or the bottom
                        try {
                            if (((CusLinearLayoutManager) rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 || ((CusLinearLayoutManager) rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == adapter.getItemCount() -1) {
                                rList.stopScroll();
                            }
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    CLog.d("back2Top", getClass().getName() +" RecyclerView.OnScrollListener onScrolled(..) "+ "dx > "+ dx+ ", dy > "+ dy);

                    if (dy > 0) {
                        ViewVisibilityMonitor.getInstance(findViewById(R.id.btnFloating)).setVisibility(View.VISIBLE);
                    }

                    if (dy < 0) {
                        ViewVisibilityMonitor.getInstance(findViewById(R.id.btnFloating)).setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    /**
     * Detaches the listener and clears the field; a second call does nothing.
     */
    public void removeOnScrollListener() {
        if (rList != null && _onScrollListener != null) {
            rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    /**
     * Creates the banner controller on the first call and clears its web view on later ones, then
     * loads the "list" banner. Without menu data nothing happens.
     */
    private void loadBottomBanner() {
        if(getMenuData() != null) {
            if (null == bottomBannerController) {
                LinearLayout bannerLayer = findViewById(R.id.bannerLayer);
                bottomBannerController = new BannerController(this, bannerLayer, getMenuData().frag_adPosKey);
            } else {
                bottomBannerController.cleanWebViewWithoutDestroy();
            }
            bottomBannerController.startLoadOpx("list", getMenuData().frag_contentbannerzone, "");
        }
    }

    /**
     * Loads the in-list adverts for the menu's zones; it needs both the menu data and the adapter.
     */
    private void loadAdvert() {
        if(getMenuData() != null && adapter != null) {
            adapter.loadAdvert(getMenuData().frag_contentAdvertzone, getMenuData().frag_contentAdvertindex, getMenuData().frag_miniSiteId, getMenuData().frag_adPosKey);
        }
    }

    /**
     * Builds a TopMenu from the config for the intent's menuKey, "BknHkT" by default, on every
     * call and looks up the page whose frag_tv matches mainTvChannel. When that lookup returns -1,
     * it falls back to the second-menu lookup; without extras it returns null.
     */
    private TopMenu.MenuItemData getMenuData() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            final String menuKey = getIntent().getExtras().getString("menuKey", "BknHkT");
            JSONObject obj = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
            TopMenu m = new TopMenu(this);
            m.setData(obj, true, true, true);
            int menuIndex = m.findPageByFragTvNoDefaultValue(mainTvChannel);

            if (menuIndex == -1)
                return m.getMenuItemData(m.findPageByFragTvForSecondMenu(mainTvChannel), TopMenu.MenuType.SecondMenu.name());


            return m.getMenuItemData(m.findPageByFragTv(mainTvChannel));
        }
        return null;
    }
    /**
     * Same menu setup, but it returns the page whose section is "pushlist".
     */
    private TopMenu.MenuItemData getPushListMenuData() {

        if (getIntent() != null && getIntent().getExtras() != null) {
            final String menuKey = getIntent().getExtras().getString("menuKey", "BknHkT");
            JSONObject obj = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
            TopMenu m = new TopMenu(this);
            m.setData(obj, true, true, true);
            int menuIndex = m.findPageBySection("pushlist");
            return m.getMenuItemData(menuIndex);
        }
        return null;
    }
    private void refreshCallBack() {
        loadBottomBanner();
    }

    private void backCallBack() {
        loadBottomBanner();
    }

    /**
     * Taken from the "sectioncode" extra; empty by default.
     */
    private String sectionCode = "";

    /**
     * Sends one analytics screen view. A push that has loaded its first video is logged once,
     * under a push_notification path. Otherwise, a "push_list" section code logs a push_feature
     * path for the playing item. Nothing is sent without menu data or a playing item.
     */
    private void loadUrchinGa(){
        if(getMenuData() == null || vItem == null){
            return;
        }
        if(isFromPush && isFromPushLoadedFirstVideo && multimediaRecord != null && !isPushLogLoaded) {

            if (multimediaRecord != null)
                CLog.d("tv-log", "push video sub section" + OntvHelper.getChannelName(multimediaRecord.getGroupList().getGroups().get(0).getSectionId()));
            String enDetailSectionId = "";
            // Keeps the last group whose section is a sub channel of mainTvChannel; if there is
            // none, the section id stays empty.
            for (int i = 0; i < multimediaRecord.getGroupList().getGroups().size(); i++) {
                if (OntvHelper.isSubChannel(multimediaRecord.getGroupList().getGroups().get(i).getSectionId(), mainTvChannel)) {
                    enDetailSectionId = multimediaRecord.getGroupList().getGroups().get(i).getSectionId();
                }
            }

            String channelCode = OntvHelper.getChannelName(enDetailSectionId);
            // PushNamePair gives name index 0 for the path and index 1 for the title of the main
            // channel.
            String sectionName = PushNamePair.getName(OntvHelper.getMainTvChannel(enDetailSectionId), 0,"");
            String zhName = PushNamePair.getName(OntvHelper.getMainTvChannel(enDetailSectionId), 1, "");

            String itemId = multimediaRecord.getVideoId();
            String title = multimediaRecord.getTitle();
            GaHandler.gaUrchin_screenName(this, "/push_notification/" + sectionName + "/" + enDetailSectionId+"/"+itemId, zhName + "_影片_"+title, "" +
                            "Push Notification " + channelCode,
                    GaHandler.getGaCatLocal("推播通知"), "Finish loading", itemId);
            isPushLogLoaded = true;
        }
        else if("push_list".equalsIgnoreCase(sectionCode)) {
            // The screen-name prefix comes from the first page of the "PushList_hk_ForZone" menu
            // config.
            final JSONObject obj = TopMenuConfigIns.getConfig().optJSONObject("PushList_hk_ForZone");
            TopMenu menu = new TopMenu(this);
            menu.setData(obj, true, true, true);
            VideoListItem videoListItem = OntvHelper.getVideoPlaying();
            if (videoListItem != null) {
                final String channelId = videoListItem.getChannelId();
                final String videoId = videoListItem.getId();
                final String videoTitle = videoListItem.getTitle();

                final String enChannelName = OntvHelper.getChannelName(channelId);
                final String channelCode = OntvHelper.getMainTvChannel(channelId);
                final String enMainName = PushNamePair.getName(channelCode, 0,"");
                final String zhMainName = PushNamePair.getName(channelCode, 1,"");
                GaHandler.gaUrchin_screenName(this,
                        "/push_feature/" + enMainName + "/" + channelId + "/" + videoId,
                        zhMainName + "_影片_"+ videoTitle,
                        menu.getMenuItemData(0).ga_screenName + " " + "Focus News",
                        GaHandler.getGaCatLocal("影片"),
                        "Finish loading",
                        videoId);

            }

        }
    }


    /**
     * Sends a load_more event tagged with the playing channel id, built from the menu's urchin
     * fields.
     */
    private void loadUrchinGaLoadMore() {
            if(getMenuData() != null && vItem != null) {

                String tvSection = this.vItem.getChannelId();

                final String itemId = tvSection;
                final String enChannelName = OntvHelper.getChannelName(itemId);

                String urchinTag = getMenuData().urchin_tag+"/"+ itemId + "/" + "load_more";
             String urchinContent = getMenuData().urchin_content+"_"+ enChannelName + "_子分類延伸";
                GaHandler.gaUrchin_eventOnly(this, urchinTag, urchinContent,
                        getMenuData().ga_screenName + " " +  itemId,
                        GaHandler.getGaCatLocal("子分類延伸"),
                        "Finish loading",
                        "子分類延伸" );


            }
    }


    /**
     * Runs every 500 ms and after refreshes and seeks. The chapter button is hidden when there are
     * no segments or no player; during an ad it is disabled and the list is hidden; otherwise it
     * shows the segment count. The playing segment is the last one in list order whose start is at
     * or before the position: with starts 0, 60 and 120 s and a position of 75000 ms, the 60 s
     * segment is marked.
     */
    private void updateSegmentLayouts() {
        vItem = OntvHelper.getVideoPlaying();
        final boolean hasSegments = vItem != null && vItem.getVideoSegmentList() != null && !vItem.getVideoSegmentList().isEmpty();
        final boolean pervPlayerVisible = ontvPlayerFragment != null;

        if (!hasSegments || !pervPlayerVisible) {
            hasSegmentBtn = false;
            if (videoListItemHeader != null) {
                videoListItemHeader.setHasSegmentBtn(false);
            }
            if (segmentBtn != null) {
                segmentBtn.setVisibility(View.GONE);
            }
        } else {
            hasSegmentBtn = true;
            if (videoListItemHeader != null) {
                videoListItemHeader.setHasSegmentBtn(true);
            }
            final boolean isPlayingAD = ontvPlayerFragment.isPlayingAd();
            final long currentPosition = ontvPlayerFragment.getCurrentPosition();
            if (isPlayingAD) {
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
                    VideoSegment lastHitSegment = null;
                    final Items dataList = new Items();
                    for (VideoSegment currentSegment : vItem.getVideoSegmentList()) {
                        final int time = Integer.parseInt(currentSegment.getSegmentTime());
                        // Segments with negative times are left out of the list and of the search
                        // for the playing segment.
                        if(time >= 0){
                            currentSegment.setPlaying(false);
                            dataList.add(currentSegment);
                            if (currentPosition >= time * 1000) {
                                lastHitSegment = currentSegment;
                            }
                        }
                    }

                    if (lastHitSegment != null) {
                        lastHitSegment.setPlaying(true);
                        // The list is rebuilt and the header redrawn only when the playing segment
                        // changes, which avoids redrawing on every tick.
                        if (playingSegmentUUID == null || !playingSegmentUUID.equals(lastHitSegment.getUuid())) {
                            playingSegmentUUID = lastHitSegment.getUuid();
                            DimSet.setDim(playingSegmentUUID);
                            segmentListAdapter.setItems(dataList);
                            segmentListAdapter.notifyDataSetChanged();
                            updateHeader();
                            return;
                        }
                    } else {
                        if (playingSegmentUUID != null) {
                            playingSegmentUUID = null;
                            segmentListAdapter.setItems(dataList);
                            segmentListAdapter.notifyDataSetChanged();
                            updateHeader();
                            return;
                        }
                    }

                    // With no change in the playing segment, the list is rebuilt only when its
                    // size differs, for example on the first tick after segments arrive.
                    if (segmentListAdapter.getItemCount() != dataList.size()) {
                        segmentListAdapter.setItems(dataList);
                        segmentListAdapter.notifyDataSetChanged();
                    }

                }
            }
        }
        updateHeader();
    }

    /**
     * The header is always row 0; redrawing it shows the current chapter-button flag.
     */
    private void updateHeader() {
        if (videoListItemHeader != null && adapter.getItemCount() > 0) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Hides the chapter UI and empties its list, so segments of the previous video do not stay
     * visible.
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

    @Override
    public void finish() {
        // A screen opened from a push asks App to open the launcher before closing, whether it
        // closes by Back, by a 404 or after retries fail.
        if(isFromPush){
            App.getInstance().toLauncher(this);
        }

        super.finish();
    }

    @Override
    public VideoListItem getVideoPlaying() {
        return OntvHelper.getVideoPlaying();
    }

    private VideoListItemHeader videoListItemHeader = null;
    /**
     * Builds a new header for each rebuild and keeps it in a field, so updateSegmentLayouts can
     * switch its chapter-button flag later.
     */
    private VideoListItemHeader createVideoListItemHeader() {
        videoListItemHeader = new VideoListItemHeader(tvChannel, hasSegmentBtn);
        return videoListItemHeader;
    }

    private void loadMoreCallBack() {
    }
}
