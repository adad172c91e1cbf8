/*
 * Shows one pager page of entertainment and lifestyle news, with a live row, focus carousels,
 * recommended channels, a sticky tab header and inline ads. The rows come from a chain of requests
 * in which each callback starts the next: server time, the on-top and special focus list, focus
 * videos, recommended channels, to-top videos, video details and hit counts, then daily list
 * pages, per-day article video and 360 lists, Nicam data, view counts and, on the video tab, the
 * OnTv news list, ending in onDataComplete. Most steps cancel the request held in the one shared
 * _subscription field before starting their own. _subscriptionLock stops a refresh and a load-more
 * from overlapping until onDataComplete or the LongWaitManager timeout releases it.
 * updateRecyclerView merges, filters and decorates the loaded items, hands them to the adapter,
 * places ads and copies the rows into the local database for the content page.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.ItemTypeManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.CusViewPager;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.advert.FunStarNativeAdController;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AbstractFrontPagePagerFragment;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.TvApi;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvRequestHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.bean.FunStarHeaderItem;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.KeywordArticleListActivity;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarHeaderItemProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.provider.FunStarListNativeAdProvider;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.FocusVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.NewsListDataSticky;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.ToTopResult;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.jsondata.videolist.VideoRecommendChannel;
import oncc.packages.log.CLog;
import oncc.packages.request.FocusListManager;
import oncc.packages.request.FocusVideoManager;
import oncc.packages.request.NicamManager;
import oncc.packages.request.VideoListRepo;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.BigFocusAdManager;
import oncc.packages.util.FunStarBigFocusArrowIconManager;
import oncc.packages.util.FunStarOntvNewListVideoViewCountManager;
import oncc.packages.util.FunStarRecommendArrowIconManager;
import oncc.packages.util.FunStarSeparateLineHelper;
import oncc.packages.util.NewsListViewCountManager;
import oncc.packages.util.OntvNewsListRepo;
import oncc.packages.util.OntvNewsListUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own refresh listener, load-more listener and domain provider for the adapter. Every
 * domain getter reads the HK entries of the IP config, whatever the current channel. Two flags
 * coordinate the loading chain: _subscriptionLock covers the whole chain from onRefresh or
 * onLoadMore to onDataComplete, and isLoadingMore covers only the single daily list request in
 * flight.
 */
public class FunStarFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener,
        NewsListAdapter.OnLoadMoreListener, FunStarListNativeAdProvider.FunStarListNativeAdInterface {
    /**
     * Created again on every non-video-tab pass through loadFocusVideoList. updateRecyclerView
     * uses it only while the first tab is selected, to merge focus videos into the list. Its
     * per-day hit count map is cleared on a user refresh and is merged into
     * getInsertVideoViewCount.
     */
    private FocusVideoManager focusVideoManager;

    /**
     * Hands the shared map of native ad controllers to FunStarListNativeAdProvider through its
     * interface. The map is returned as it is, not copied, so callers see and change the same
     * instance this fragment holds.
     */
    @Override
    public Map<String, FunStarNativeAdController> getFunStarChannelAdControllerMap() {
        return recommendChannelAdControllerMap;
    }

    /**
     * Chooses which entry of the FunStar top menu config getMenuData returns. VideoFocus,
     * RecommendVideo and RecommendChannel map to entries 0, 1 and 2. List maps to the selected
     * tab's index plus FUN_STAR_LIST_TYPE_MENU_CONFIG_OFFSET.
     */
    enum Type {
        VideoFocus,
        RecommendVideo,
        RecommendChannel,
        List
    }

    /**
     * Converts a header tab index into a menu config index and a zone page id. With four tabs, tab
     * 0 maps to entry 3 and tab 3 maps to entry 6. getMenuData and getPageIdForZone both add this
     * offset, so the two stay aligned.
     */
    public static final int FUN_STAR_LIST_TYPE_MENU_CONFIG_OFFSET = 3;

    private static final String TAG = "FunStarFragment";
    private static final String STAR_GUIDE_KEY = "showStarGuide";

    private static final int SUGGEST_VIDEO_LIMIT = 30;

    /**
     * Read from the basic config once, when the class is initialized, because the field is static
     * final. A config loaded or changed later does not affect it.
     */
    private static final int LATEST_VIDEO_LIMIT = BasicConfigIns.getConfig().getNewsConfig().getEntFocusNum();

    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;

    /**
     * Daily list items gathered across pages and date folders, with no duplicates and without
     * on-top or big focus items, in arrival order. A refresh that is not a tab refresh replaces it
     * with a new empty list. updateRecyclerView and fetchViewCount merge the on-top map into it.
     */
    private List<NewsListData> _newsListData;

    /**
     * _serverTime is the server's day as yyyyMMdd and is the base for the days limit check.
     * _currentDateFolder is the day folder that loadDailyList asks for next, and it moves back one
     * day whenever a folder runs out of pages. _currentPage is the page number within that folder
     * and restarts at 1 on each new folder.
     */
    private String _serverTime;
    private String _currentDateFolder;
    private int _currentPage;
    /**
     * Count of daily list items accepted by addNewsListData_nonDuplicate. It is used as the
     * position of the next created item and is passed to the focus video merge in
     * updateRecyclerView.
     */
    private int _currentPosition;
    private int _currentVideoTabPostion;

    private TopMenu.MenuItemData _menuItem;
    /**
     * True while older daily pages or folders may still exist. It controls the load-more footer,
     * the automatic top-up in onDataComplete and the retry path of loadDailyList.
     */
    private boolean _hasLoadMore;

    /**
     * Runs a timeout while a load is in progress. When the timeout fires, its runnable cancels the
     * pending request and clears both loading flags so the next refresh is not blocked.
     */
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * The one in-flight request of the loading chain. Each step replaces it, and the retry
     * handlers compare against it to tell whether a newer request has taken over since the
     * failure.
     */
    private Subscription _subscription;
    /**
     * Set by onRefresh and onLoadMore and cleared by onDataComplete, the timeout runnable and
     * onDestroyView. While it is set, both entry points return at once.
     */
    private boolean _subscriptionLock;
    /**
     * On-top items keyed by the decimal string of the index they must occupy in the merged list.
     * loadFocusList fills it, and getMergedList and the dedup check read it.
     */
    private Map<String, NewsListData> _onTopMap = new HashMap<>();
    /**
     * Guards loadDailyList so only one daily request runs at a time. It is cleared when that
     * request's data, completion or error arrives.
     */
    private boolean isLoadingMore = false;
    /**
     * Layout types of every item created since the last full refresh. clearAndUpdateDb passes them
     * to the adapter to pick which rows go to the database.
     */
    private Set<Integer> crtNewsTypeSet = null;

    /**
     * Replaced by a new empty list before each recommended channel request and set in onNext. A
     * failed request therefore leaves it empty rather than stale.
     */
    private List<VideoRecommendChannel> videoRecommendChannelList = new ArrayList<>();
    //置頂影片, 此List 和 _onTopMap 無關。
    private List<ToTopResult.ToTopVideo> videoToTopList = new ArrayList<>();

    private int _stillNeedNFocus;
    /**
     * Article video arrays keyed by yyyyMMdd day folder. startLoadingVideoList only requests
     * folders that are not yet keys here, and a full refresh sets the map back to null.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;
    /**
     * 360 video arrays keyed by the same yyyyMMdd folder names. They are read by
     * modifyVideoPathFromVideoListData.
     */
    private Map<String, Video360List[]> _map360VideoList;
    /**
     * Video detail records from loadVideoDetails. The map is keyed by video id, and the list keeps
     * arrival order for the hit count and Nicam steps.
     */
    private Map<String, MultimediaRecord> multimediaRecordMap = new HashMap<>();
    private List<MultimediaRecord> multimediaRecordList = new ArrayList<>();
    /**
     * Starts as an empty array so the Nicam lookups in modifyVideoPathFromVideoListData and
     * getNewRecommendChannelData can loop over it before any download finishes.
     */
    private NicamData[] nicamList = new NicamData[0];
    private NicamManager nicamManager;


    private ViewGroup userGuideContainer;
    private List<FunStarHeaderItem> funStarHeaderList;
    private ArrayList<OntvNewsListJsonData> ontvNewsListJsonDataList;
    /**
     * Non-important live feeds of the entertainment channel type, as last pushed by the parent. It
     * is null until the first push reaches the mid fragment.
     */
    private List<LiveFeedData> liveFeedDataList;

    //永久dismiss user guide
    private boolean isShowUserGuideNextTime;

    /**
     * True while a live row sits at the top of the list. The live listener flips it when the feed
     * list goes from empty to non-empty or back, and each flip rebuilds the list.
     */
    private boolean isCreatedImportantLive = false;

    /**
     * Makes loadVideoUrchinGaIfNeeded log at most once per refresh or live row change. It is reset
     * by onRefresh and by the live listener.
     */
    private boolean isLoadedVideoUrchinGa = false;
    /**
     * Special-priority focus items shown in the big news focus row. They are excluded from the
     * daily list by the dedup check.
     */
    private List<NewsListData> bigNewsFocusDataList = new ArrayList<>();
    /**
     * isVideoTab is true while the video tab is selected, which switches loading to the paged
     * video repo. funStarVideoTabPage is that repo's next page number.
     */
    private boolean isVideoTab = false;
    private int funStarVideoTabPage = 1;
    /**
     * Set when a tab click forces a refresh. startLoadingFirstPage then keeps the already loaded
     * state, and the finished render scrolls the sticky header to the top before the flag is
     * cleared.
     */
    private boolean isFromTabRefresh = false;
    /**
     * When true, onRefresh also clears the view count caches. Callers that want a silent refresh
     * set it to false just before calling onRefresh, and onRefresh sets it back to true at its
     * end.
     */
    private boolean isUserRefresh = true;
    private boolean isNightMode;
    private VideoListRepo funStarVideoTabRepo;
    private NewsListViewCountManager viewCountManager;
    private FunStarOntvNewListVideoViewCountManager funStarOntvNewListVideoViewCountManager;
    private OntvNewsListRepo ontvNewsListRepo;
    private StickyLayoutManager stickyLayoutManager;
    private AlertDialog alertDialog;
    /**
     * Row types that can lead the adapter list ahead of the news rows. loadAdvert counts the
     * leading run of them to shift the configured ad positions, and looks inside that run for the
     * big focus and channel rows.
     */
    private List<Integer> nonNewsListDataTypes = Arrays.asList(new Integer[]{NewsListAdapter.TYPE_FUN_STAR_LIVE, NewsListAdapter.TYPE_FUN_STAR_BIG_NEWS_FOCUS, NewsListAdapter.TYPE_FUN_STAR_BIG, NewsListAdapter.TYPE_FUN_STAR_LIST, NewsListAdapter.TYPE_FUN_STAR_LIST_V4, NewsListAdapter.TYPE_FUN_STAR_HEADER});
    private String topMenuType;
    private String videoTabChannelId;
    private FunStarSeparateLineHelper funStarSeparateLineHelper;
    /**
     * Last visibility hint from the pager. createBigFocusAdMananger only builds a manager while it
     * is true.
     */
    private boolean mIsUserVisibleHint;

    private Map<String,FunStarNativeAdController>recommendChannelAdControllerMap;
    private TranspageController mTranspageController;
    protected BannerController mBannerController;
    BigFocusAdManager bigFocusAdManager;

    /**
     * Created once and reused, then handed to the parent pager fragment. It decides whether a
     * touch may swipe the pager away from this page.
     */
    private CusViewPager.OnInterceptTouchListener onInterceptTouchListener;

    /**
     * Receives live feed downloads from the parent pager fragment and reacts only when this is the
     * mid fragment. It first filters the feeds to non-important entertainment ones. When the
     * filtered set differs from the held one, it stores it and either shows the live-ended dialog
     * or refreshes the live row. It then adds or removes the live row when the list crosses
     * between empty and non-empty.
     */
    AbstractFrontPagePagerFragment.ImportantLiveListener importantLiveListener = new AbstractFrontPagePagerFragment.ImportantLiveListener() {
        @Override
        public void onLiveFeedDownloadCompleted(LiveFeedData[] liveFeedDatas) {
            CLog.d(TAG, "onLiveFeedDownloadCompleted");
            if (!isMidFrag)
                return;
            // keep only the non-important entertainment live feeds
            List<LiveFeedData> entLiveFeedDataList = new ArrayList<>();
            // A null download is treated like an empty one, so it can still remove an existing
            // live row.
            if (liveFeedDatas != null) {
                for (LiveFeedData liveFeedData : liveFeedDatas) {
                    if (!"true".equalsIgnoreCase(liveFeedData.getImportant()) && liveFeedData.getChannelType() != null
                            && liveFeedData.getChannelType().equalsIgnoreCase("entertainment")) {
                        entLiveFeedDataList.add(liveFeedData);
                    }
                }
            }
            // The lists are compared by their Gson JSON text, not by reference. On the first push
            // liveFeedDataList is null, which Gson writes as "null", so even an empty result
            // counts as a change and the field becomes a non-null list before the isEmpty check
            // below.
            Gson gson = new Gson();
            if (!gson.toJson(entLiveFeedDataList).equals(gson.toJson(liveFeedDataList))) {
                liveFeedDataList = entLiveFeedDataList;
                OntvHelper.setFunStarLiveFeedDataList(liveFeedDataList);
                // The adapter decides whether the live item it is playing is missing from the new
                // list. The dialog is only shown when it exists and is not already on screen.
                if (_newsListAdapter.isCurrentLiveEnded(liveFeedDataList)) {
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                } else {
                    _newsListAdapter.notifyLiveChannelUpdated();
                }
            }
            // Empty feeds with a live row present rebuild the list without the row. Feeds with no
            // row present rebuild it with one. In both cases the one-shot video GA flag is reset,
            // so the channel and live views are logged again.
            if (liveFeedDataList.isEmpty() && isCreatedImportantLive) {
                isCreatedImportantLive = false;
                updateRecyclerView(false);
                isLoadedVideoUrchinGa = false;
                loadVideoUrchinGaIfNeeded();
                if (alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
            } else if (!liveFeedDataList.isEmpty() && !isCreatedImportantLive) {
                isCreatedImportantLive = true;
                updateRecyclerView(false);
                isLoadedVideoUrchinGa = false;
                loadVideoUrchinGaIfNeeded();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_funstar, container, false);
    }

    /**
     * Sets up the list, the adapter and its click routes, the live-ended dialog, the scroll
     * listeners, the timeout manager and the user guide, then starts the first load. isUserRefresh
     * is set to false just before that load so the first refresh does not clear any caches.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null)
            return;

        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        int pagerPosition = 0;
        if (getArguments() != null)
            pagerPosition = getArguments().getInt("pagerPosition");
        topMenuType = getArguments().getString("topMenuType", "");
        // Menu data for this pager position and top menu type. It supplies the page id, section
        // codes, ad zones and other settings used throughout the fragment.
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);


        // for SwipeRefreshLayout
        _swLayout = view.findViewById(R.id.swLayout); // SwipeRefreshLayout
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);

        _newsListData = new ArrayList<>();
        // Item clicks are ignored while the list is refreshing or while LongWaitManager reports
        // clicks locked. OnTv news rows go to their own handler. Rows carrying a video item open
        // the player list. All other rows open the article content page.
        _newsListAdapter = new NewsListAdapter(getActivity(), this,
                this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData newsListData) {
                if (_swLayout.isRefreshing())
                    return;
                if ((_lManager != null) && (_lManager.clickIsLock()))
                    return;

                if (newsListData != null && newsListData.isOnTvNewsData()) {
                    onTvNewsListItemClick(newsListData);
                    return;
                }

                VideoListItem videoListItem = newsListData.getVideoListItem();
                if (videoListItem != null ) {
                    Bundle bundle = new Bundle();
                    TopMenu.MenuItemData menuItemData;
                    // Video tab rows use the selected tab's menu data. Other video rows use the
                    // menu entry whose TV channel matches the video's main channel, and fall back
                    // to this page's menu item when none matches.
                    if (newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_VIDEO_TAB) {
                        menuItemData = getMenuData(Type.List);
                    } else {
                        menuItemData = App.getInstance().findMenuItemDataByFragTv(videoListItem.getMainTvChannelId());
                        if (menuItemData == null)
                            menuItemData = _menuItem;
                    }
                    bundle.putString(OntvPlayerListActivityV2.INTENT_KEY_FORCE_CHANNEL_ID, videoListItem.getChannelId());
                    if (getArguments() != null) {
                        bundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                        bundle.putString("pageId", menuItemData.page_id);
                        bundle.putString("itvcZoneId", menuItemData.frag_itvc_zone_id);
                        bundle.putString("itvcZoneIdMini", menuItemData.frag_itvc_zone_id_mini);
                        bundle.putString("urchinType", "video");
                        bundle.putString("menuData", new Gson().toJson(menuItemData));
                        bundle.putString(OntvPlayerListActivityV2.INTENT_MAIN_TV_CHANNEL_ID, videoListItem.getMainTvChannelId());
                    }
                    Intent intent = new Intent(getActivity(), OntvPlayerListActivityV2.class);
                    intent.putExtra("tv_channel", videoListItem.getChannelId());
                    intent.putExtra("supportListMiniPlayer", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    // The tapped video is recorded as playing and the list mini player is cleared
                    // before the player activity starts.
                    OntvHelper.setVideoPlaying(videoListItem);
                    OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
                    startActivity(intent);
                    return;
                }

                // Rewrites this page's database rows from the adapter just before opening the
                // content page. The content page can then page through the same items, and
                // totalPage is the number of rows the query reads back.
                clearAndUpdateDb();
                CLog.d(TAG, "onClick--> position = " + newsListData.getPosition());
                Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("selectedPosition", newsListData.getPosition());
                intent.putExtra("sectionID", _menuItem.titlebar_section);
                List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().
                        where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
                intent.putExtra("totalPage", list.size());
                intent.putExtra("subsection", _menuItem.frag_subsection);
                intent.putExtra("menuKey", "FunStar_hk_ForZone");
                // The zone page id is the selected tab index plus 3, for example "5" for the third
                // tab, so content page ads follow the tab.
                intent.putExtra("pageIdForZone", getPageIdForZone());
                intent.putExtra("pageId", _menuItem.page_id);
                intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("hasFlipAd", true);
                FunStarHeaderItem funStarHeaderItem = getSelectedFunStarHeaderItem();
                if (funStarHeaderItem != null) {
                    intent.putExtra("funStarPreviousSection", funStarHeaderItem.getTitle());
                }
                OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
                startActivityForResult(intent, 1);
            }
        }, getChildFragmentManager());

        // Handles taps on video carousels and recommended channels, using menu data of the given
        // type. A channel without a prepared video item gets a bare item holding only its channel
        // id. That channel id is also used as the forced channel, while plain video items use the
        // menu's frag_tv.
        _newsListAdapter.setOnListItemClickListener(new NewsListAdapter.OnListItemClickListener() {
            @Override
            public void onItemClick(Object object, Type videoListItemType) {
                Bundle bundle = new Bundle();
                VideoListItem videoListItem = null;
                String mainTvChannelId = null;
                TopMenu.MenuItemData menuData = getMenuData(videoListItemType);
                if (object instanceof VideoListItem) {
                    videoListItem = (VideoListItem) object;
                    mainTvChannelId = menuData.frag_tv;
                } else if (object instanceof VideoRecommendChannel) {
                    VideoRecommendChannel recommendChannel = (VideoRecommendChannel) object;
                    videoListItem = recommendChannel.getVideoListItem();
                    if (videoListItem == null) {
                        videoListItem = new VideoListItem();
                        videoListItem.setChannelId(recommendChannel.getChannelId());
                    }
                    mainTvChannelId = recommendChannel.getChannelId();
                }
                if (videoListItem != null) {
                    if (getArguments() != null) {
                        bundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                        bundle.putString("pageId", menuData.page_id);
                        bundle.putString("itvcZoneId", menuData.frag_itvc_zone_id);
                        bundle.putString("itvcZoneIdMini", menuData.frag_itvc_zone_id_mini);
                        bundle.putString("urchinType", "video");
                        bundle.putString("menuData", new Gson().toJson(menuData));
                        bundle.putString(OntvPlayerListActivityV2.INTENT_MAIN_TV_CHANNEL_ID, videoListItem.getMainTvChannelId());
                    }
                    Intent intent = new Intent(getActivity(), OntvPlayerListActivityV2.class);
                    intent.putExtra("tv_channel", videoListItem.getChannelId());
                    intent.putExtra("forceChannelId", mainTvChannelId);
                    intent.putExtra("supportListMiniPlayer", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                    OntvHelper.setVideoPlaying(videoListItem);
                    OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
                    startActivity(intent);
                }
            }
        });

        // Logs a keyword tag event with the selected tab's menu data, then opens the keyword
        // article list for this page's section with the tapped keyword object.
        _newsListAdapter.setKeywordTagClickListener(keyword -> {
            TopMenu.MenuItemData menuData = getMenuData(Type.List);
            GaHandler.gaLogWithScreenName(getActivity(), menuData.ga_screenName + " Keyword Tag",
                    menuData.urchin_tag + "/keywordlist/tag", menuData.urchin_content + "_關鍵字列表_tag",
                    "關鍵字tag", "Finish loading", keyword.getKeywordid(), keyword.getKeywordname());

            Intent intent  = new Intent(getContext(), KeywordArticleListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
            intent.putExtra("selectedPosition", 0);
            intent.putExtra("subsection", _menuItem.frag_subsection);
            intent.putExtra("menuKey", "FunStar_hk_ForZone");
            intent.putExtra("pageId", _menuItem.page_id);
            intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
            intent.putExtra("hasFlipAd", false);
            intent.putExtra("keywordObj", keyword);
            intent.putExtra("pageIdForZone", getPageIdForZone());
            startActivity(intent);
        });

        // Logs the photo icon tap, then asks the front page activity to show the gallery for that
        // item, but only when the host is a FrontPageActivity.
        _newsListAdapter.setGalleryClickListener(newsListData -> {
            TopMenu.MenuItemData menuData = getMenuData(Type.List);
            GaHandler.gaLogWithScreenName(getActivity(), menuData.ga_screenName + " View Photo Icon",
                    menuData.urchin_tag + "/view_photo_icon", menuData.urchin_content + "_相片瀏覽icon",
                    "相片瀏覽icon", "Finish loading", newsListData.getArticleId(),
                    newsListData.getTitle());
            if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
                ((FrontPageActivity) getActivity()).showGallery(newsListData);
            }
        });
        _newsListAdapter.setFunStarListNativeAdInterface(this);

        // Builds the four tabs with the first one selected. This must happen before the first
        // render, because mergeFunStarVideosTo puts this list into the sticky header row and
        // getMenuData reads the selection from it.
        initFunStarHeaderList();

        // Marks only the tab whose title matches as selected. The video tab renders from the repo
        // cache when it has items and refreshes otherwise. Other tabs refresh only when no daily
        // items are loaded, and otherwise re-render locally with the new filter. Both refresh
        // paths are tab refreshes, so the loaded state is kept and the header is scrolled to the
        // top.
        _newsListAdapter.setFunStarHeaderItemClickListener(new FunStarHeaderItemProvider.OnItemClickListener() {
            @Override
            public void onItemClick(FunStarHeaderItem item) {
                if (funStarHeaderList != null) {
                    for (FunStarHeaderItem headerItem : funStarHeaderList) {
                        headerItem.setSelected(headerItem.getTitle().equalsIgnoreCase(item.getTitle()));
                    }
                    String videoTitle = "影片";
                    isVideoTab = item.getTitle().equals(videoTitle);
                    if (isVideoTab) {
                        if (getFunStarVideoTabRepo().hasCacheItems()) {
                            onFunStarHeaderClickAction();
                            return;
                        }
                        isFromTabRefresh = true;
                        isUserRefresh = true;
                        onRefresh();
                        return;
                    }
                    if (_newsListData == null || _newsListData.isEmpty()) {
                        isFromTabRefresh = true;
                        isUserRefresh = true;
                        onRefresh();
                    } else {
                        onFunStarHeaderClickAction();
                    }
                    OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
                }
            }
        });
        // Turning off change animations lets the notifyItemChanged calls from onResume rebind rows
        // in place, without the default cross-fade.
        if (_rList.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) _rList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);
        // The sticky layout manager is given the adapter so it can find and pin the header rows.
        stickyLayoutManager = new StickyLayoutManager(getActivity(), _newsListAdapter);
        _rList.setLayoutManager(stickyLayoutManager);
        if (getActivity() != null) {
            // The live-ended dialog cannot be dismissed without its button. Confirming leaves full
            // screen through a back press when the host reports full screen, then refreshes the
            // live channel and rebuilds the list.
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(App.getInstance().translate(getString(R.string.alert_live_tv_is_end)))
                    .setCancelable(false)
                    .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                            if(getActivity() instanceof FullScreenToggleListener) {
                                if(((FullScreenToggleListener)getActivity()).isFullScreen()){
                                    getActivity().onBackPressed();
                                }
                            }
                            _newsListAdapter.notifyLiveChannelUpdated();
                            updateRecyclerView(false);


                        }
                    })
                    .create();
        }

        addOnScrollListener();

        // On timeout, cancels the pending request and clears the lock, the daily guard and the
        // spinner. Without this, a stalled chain would leave onRefresh and onLoadMore returning
        // early for good.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                isLoadingMore = false;
                _swLayout.setRefreshing(false);
            }
        });


        initUserGuide(view);
        isUserRefresh = false;
        onRefresh();
    }

    /**
     * Re-renders the list for a newly selected tab from data that is already loaded. Old ad rows
     * are removed first because loadAdvert places new ones against the new row layout. The header
     * is scrolled to the top, and page GA, the banner and the transpage are reloaded for the tab's
     * menu data.
     */
    private void onFunStarHeaderClickAction() {
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        updateRecyclerView(true);
        CLog.d(TAG, "updateRecyclerView: 271");
        loadUrchinGa(false);
        loadBottomBanner();
        loadTranspage();
    }

    /**
     * Returns "0" when no tab is selected. Otherwise it returns the tab index plus the menu
     * offset, for example "3" for the first tab.
     */
    private String getPageIdForZone() {
        FunStarHeaderItem funStarHeaderItem = getSelectedFunStarHeaderItem();
        String pageIdForZone= "0";
        if (funStarHeaderItem != null) {
            pageIdForZone = String.valueOf(funStarHeaderList.indexOf(funStarHeaderItem) + FUN_STAR_LIST_TYPE_MENU_CONFIG_OFFSET);
        }
        return pageIdForZone;
    }

    /**
     * Tears down everything tied to the view: ad rows, the pending request and both loading flags,
     * the dialog, the listeners, the adapter, the ad controllers, the timer and the gallery.
     * _rList is set to null, which onRefresh checks before loading.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;
        isLoadingMore = false;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);
        if (mTranspageController != null) {
            mTranspageController.release();
        }
        if (mBannerController != null) {
            mBannerController.release();
        }
        if (_lManager != null) {
            _lManager.stopTimer();
        }
        if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
            ((FrontPageActivity)getActivity()).hideGallery();
        }
    }

    /**
     * Rebinds every row except live rows, so the live view is not rebound, and resumes the adapter
     * with the current scroll listener. On the mid page, the stored FunStar live list is published
     * as the current live list. A mini player fragment is resumed and marked as not being moved.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
        if (OntvHelper.getFunStarLiveFeedDataList() != null) {
            if(isMidFrag)//If current page is mid page
                OntvHelper.setCurrentLiveFeedDataList(OntvHelper.getFunStarLiveFeedDataList());
        }

        if (OntvMiniPlayerHelper.ontvPlayerFragment != null) {
            OntvMiniPlayerHelper.ontvPlayerFragment.onResume();
            OntvMiniPlayerHelper.ontvPlayerFragment.setMovingPlayerView(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null)
            _newsListAdapter.onPause();
        if (OntvMiniPlayerHelper.ontvPlayerFragment != null) {
            OntvMiniPlayerHelper.ontvPlayerFragment.onPause();
        }
    }

    /**
     * Becoming visible rebuilds the big focus ad manager, reruns the page callbacks and reloads
     * ads unless a refresh is running. Becoming hidden drops the live row flag and starts a silent
     * refresh without cache clearing, so the page is reloaded when it is next shown. Any exception
     * here is printed and ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsUserVisibleHint = isVisibleToUser;
        try {
            if (isVisibleToUser) {
                if (getActivity() != null && getView() != null) {
                    createBigFocusAdMananger();
                    refreshCallBack();
                    if ((_newsListAdapter != null) && (!_swLayout.isRefreshing())) {
                        _newsListAdapter.removeADData();
                        loadAdvert();
                        CLog.d(TAG, "loadAdvert: 338");
                    }
                }
            } else {
                if (getView() != null) {
                    isCreatedImportantLive = false;
                    isUserRefresh = false;
                    onRefresh();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Starts a full reload unless one is already running. It takes the lock, shows the blocking
     * view, clears the parent's user-closed live flag, resets adapter decorations and the
     * separator helper, and reruns the page callbacks. It then scrolls to the top, re-adds the
     * scroll listeners and starts the first page. A user refresh also clears view count caches.
     */
    @Override
    public void onRefresh() {
        if (_subscriptionLock)
            return;
        _subscriptionLock = true;
        setBlockViewOn(true);
        if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            ((AbstractFrontPagePagerFragment) getParentFragment()).setCloseImportantLiveByUser(false);
        }
        if (_newsListAdapter != null) {
            _newsListAdapter.clearVideoPlayerIfNeeded();
            _newsListAdapter.setFunStarSeparateLineHelper(null);
            _newsListAdapter.clearArrowBundle();
            _newsListAdapter.refreshBigNewsFocusDotParams();
        }
        // A new separator helper with a refreshed image list is created on each refresh and handed
        // to the adapter. The adapter's previous helper was set to null first.
        funStarSeparateLineHelper = new FunStarSeparateLineHelper();
        funStarSeparateLineHelper.updateImageList();
        _newsListAdapter.setFunStarSeparateLineHelper(funStarSeparateLineHelper);
        App.getInstance().hideKeyboard(getActivity());
        isLoadedVideoUrchinGa = false;
        // Lets showUserGuide run once more at the end of this load.
        isShowUserGuide = false;
        refreshCallBack();

        // Loading only starts while the list view exists. After onDestroyView the lock stays taken
        // until a new view is created.
        if (_rList != null) {
            _rList.scrollToPosition(0);
            removeOnScrollListener();
            addOnScrollListener();
            startLoadingFirstPage();
        }

        FunStarRecommendArrowIconManager.getInstance().refresh();
        FunStarBigFocusArrowIconManager.getInstance().refresh();
        if (isUserRefresh) {
            clearNewListVideoCache();
            if (getFunStarVideoTabRepo() != null) {
                getFunStarVideoTabRepo().clearYyyyMMddVideoHitCountMap();
            }
            if (focusVideoManager != null) {
                focusVideoManager.clearYyyyMMddVideoHitCountMap();
            }
            clearArticleIdMap();
        }
        isUserRefresh = true;
    }

    /**
     * Clears this page's database rows, starts the spinner and the timeout, and removes ad rows. A
     * normal refresh then resets every paging counter, map and repo. A tab refresh keeps them. The
     * video tab skips the server time request, because its loading does not use date folders.
     */
    private void startLoadingFirstPage() {
        CLog.d("sectionCode", _menuItem.frag_sectionCode);
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        _swLayout.setRefreshing(true);
        _lManager.startTimer();

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        if (!isFromTabRefresh) {
            _mapVideoList = null;
            _onTopMap = new HashMap<>();
            // Starts from the last known server day. loadServerTime replaces this with the fresh
            // day when it succeeds.
            _currentDateFolder = _serverTime;
            _currentPage = 1;
            crtNewsTypeSet = new HashSet<>();
            _newsListData = new ArrayList<>();
            _hasLoadMore = true;
            funStarVideoTabPage = 1;
            _currentPosition = 0;
            _currentVideoTabPostion = 0;
            getFunStarVideoTabRepo().refresh();
            createBigFocusAdMananger();
            getHitCountManager().refresh();
            ontvNewsListJsonDataList = null;
            funStarOntvNewListVideoViewCountManager = null;
            ontvNewsListRepo = null;

        }
        if (isVideoTab) {
            onServerTimeAction();
            return;
        }
        loadServerTime();
    }

    /**
     * Requests the server time and keeps only its day part. A failure retries after one second, as
     * long as the view still exists and no newer request has replaced the failed one. A parse
     * failure keeps the previous day values but still continues the chain.
     */
    private void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        API_NewsList_DateFolder api_newsList_dateFolder = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()).create(API_NewsList_DateFolder.class);
        Observable<String> observable = api_newsList_dateFolder.getServerTime(App.getInstance().getTimeStampSecond());
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("request-test", "loadServerTime() tryOnError(.) e >" + e.getMessage());
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            loadServerTime();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                try {
                    Gson gson = new Gson();
                    ServerTime serverTime = gson.fromJson(s, ServerTime.class);
                    // The server sends a fourteen-digit yyyyMMddHHmmss stamp. Reformatting with
                    // the second pattern keeps only the first eight digits, so both the server day
                    // and the first folder become yyyyMMdd.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    Date date = sdf.parse(serverTime.getServerTime());
                    _currentDateFolder = _serverTime = sdf2.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                onServerTimeAction();
            }
        });
    }

    /**
     * Chooses the next step. When the menu item is null or focus is enabled, it loads the focus
     * list. Otherwise the video tab fetches repo page 1, and other tabs go straight to the daily
     * list.
     */
    private void onServerTimeAction() {
        if ((_menuItem == null) || (_menuItem.frag_hasFocus.equalsIgnoreCase("true"))) {
            loadFocusList(); // only 1st page
        } else {
            _stillNeedNFocus = 0;
            if (isVideoTab) {
                getFunStarVideoTabRepo().fetchData(1, list -> startLoadingVideoList());
                return;
            }
            loadDailyList();
        }
    }

    /**
     * Requests the to-top and on-top focus list. onNext splits it into special items for the big
     * focus row and on-top items placed by priority. onCompleted continues to the focus videos.
     * Errors retry after one second under the same check as loadServerTime.
     */
    private void loadFocusList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        FocusListManager focusListManager = new FocusListManager(getListDomain(), _menuItem.frag_section, _menuItem.frag_sectionCode);
        Observable<List<FocusNews>> observable = focusListManager.requestToTopAndOnTopList(true);
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<List<FocusNews>>() {
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("request-test", "loadFocusList() tryOnError(.) e >" + e.getMessage());
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            loadFocusList();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {
                loadFocusVideoList();
            }

            @Override
            public void onNext(List<FocusNews> list) {
                _onTopMap = new HashMap<>();
                bigNewsFocusDataList = new ArrayList<>();
                List<FocusNews> onTopList = new ArrayList<>();
                List<FocusNews> onSpecialList = new ArrayList<>();
                for (FocusNews focusNews :list) {
                    // A positive special priority wins over the on-top priority. Items where
                    // neither priority parses to a positive number are dropped.
                    Integer priority = StringManager.optInt(focusNews.getSpecialHighlightPriority(), -1);
                    Integer ontopPriority = StringManager.optInt(focusNews.getHighlightPriority(), -1);
                    if (priority > 0) {
                        onSpecialList.add(focusNews);
                    } else if (ontopPriority > 0){
                        onTopList.add(focusNews);
                    }
                }

                // Both lists are sorted in ascending priority, so priority 1 comes first.
                Collections.sort(onTopList, new Comparator<FocusNews>() {
                    @Override
                    public int compare(FocusNews o1, FocusNews o2) {
                        int comparePriority = StringManager.optInt(o1.getHighlightPriority(), -1);
                        int priority = StringManager.optInt(o2.getHighlightPriority(), -1);
                        return comparePriority - priority;
                    }
                });
                Collections.sort(onSpecialList, new Comparator<FocusNews>() {
                    @Override
                    public int compare(FocusNews e1, FocusNews e2) {
                        int comparePriority = StringManager.optInt(e1.getSpecialHighlightPriority(), -1);
                        int priority = StringManager.optInt(e2.getSpecialHighlightPriority(), -1);
                        return comparePriority - priority;
                    }
                });
                // An on-top item's target index is its priority minus one. Each repeated index
                // raises the offset, which then shifts that item and every later one. For example,
                // priorities 1, 1 and 3 give indexes 0, 0 and 2, which are stored under keys "0",
                // "1" and "3".
                Set<Integer> occupiedPositions = new HashSet<>();
                int offset = 0;

                for (FocusNews focusNews : onTopList) {
                    NewsListData newsListData = getNewsListData(focusNews);
                    int position = StringManager.optInt(focusNews.getHighlightPriority()) - 1;
                    if(occupiedPositions.contains(position)){
                        offset++;
                    }
                    occupiedPositions.add(position);
                    _onTopMap.put("" + (position + offset), newsListData);
                }
                for (FocusNews focusNews : onSpecialList) {
                    NewsListData newsListData = getNewsListData(focusNews);
                    bigNewsFocusDataList.add(newsListData);
                }

            }

            // Builds one list item from a focus entry. Its position is the current counter of the
            // active tab, its layout type comes from the section and layout, and that type is
            // recorded for the database copy. HD thumbnails are applied and the subsection gets
            // the "all," prefix so tab filtering keeps the item.
            private NewsListData getNewsListData(FocusNews focusNews) {
                int pos = (isVideoTab ? _currentVideoTabPostion : _currentPosition);
                NewsListData newsListData = NewsListData.createNewsListData(focusNews, _menuItem.frag_ctcode, pos, _menuItem.page_id);
                int layoutTypeInt = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.sectionCodeToType(_menuItem.frag_sectionCode),
                        focusNews.getList_layout(), newsListData.getThumbnailCountForLayoutType(focusNews), false);
                newsListData.setShowDistrict(
                        _menuItem.frag_sectionCode.replace(",", "").matches("822|952|912|972|992"));
                crtNewsTypeSet.add(layoutTypeInt);
                newsListData.setType(layoutTypeInt);
                OnccImgResolution.replaceHdThumbnail(focusNews.getHdenlarge(), focusNews.getHdthumbnail(), newsListData, focusNews.getSection());

                newsListData.setSubSection(subSectionConvert(newsListData));
                return newsListData;
            }
        });


    }

    /**
     * The video tab skips the focus videos and goes straight to the recommended channels. Other
     * tabs create a new FocusVideoManager and continue when it reports completion.
     */
    private void loadFocusVideoList() {
        if(isVideoTab){
            loadVideoRecommendChannel();
            return;
        }
        focusVideoManager = new FocusVideoManager(_subscription, _menuItem);
        focusVideoManager.loadFocusVideo(new FocusVideoManager.FocusVideoDownloadListener() {
            @Override
            public void onCompleted(ArrayList<FocusVideo> list, HashMap<String, MultimediaRecord> multimediaRecordMap, NicamData[] nicamData) {
                loadVideoRecommendChannel();
            }
        });
    }

    /**
     * After the channels, the video tab fetches page 1 of its repo and jumps to the video list
     * step. Other tabs load the to-top videos.
     */
    private void onVideoRecommendChannelAction() {
        if (isVideoTab) {
            getFunStarVideoTabRepo().fetchData(1, list -> startLoadingVideoList());
            return;
        }
        loadVideoToTopList();
    }

    /**
     * Skipped entirely when the config hides channels. Otherwise the channel list is fetched and
     * parsed on the IO thread. Both success and error continue to onVideoRecommendChannelAction,
     * so a failed request only leaves the channel row out.
     */
    private void loadVideoRecommendChannel() {

        if (!BasicConfigIns.getConfig().getNewsConfig().isEntShowChannel()) {
            onVideoRecommendChannelAction();
            return;
        }
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        videoRecommendChannelList = new ArrayList<>();
        TvApi tvApi = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFunStarRecommendChannelDomain()).create(TvApi.class);

        _subscription = tvApi.getRecommendChannel(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<VideoRecommendChannel>>>() {
                    @Override
                    public Observable<List<VideoRecommendChannel>> call(String s) {
                        // Gson fills a new list that is handed to the main thread in onNext. It is
                        // shuffled only when the config asks for random channel order.
                        VideoRecommendChannel[] videoRecommendChannels = new Gson().fromJson(s, VideoRecommendChannel[].class);
                        List<VideoRecommendChannel> channels = new ArrayList<>();
                        Collections.addAll(channels, videoRecommendChannels);
                        if(BasicConfigIns.getConfig().getNewsConfig().isEntChannelRandom()){
                            Collections.shuffle(channels);
                        }
                        // Appends "?t=" and the current seconds to every non-empty channel image
                        // URL so image caches fetch a fresh copy. The loop walks the array, but
                        // its elements are the same objects as in the possibly shuffled list, so
                        // the list sees the change.
                        for (VideoRecommendChannel channel : videoRecommendChannels) {
                            if (channel.getImageHk() != null && !channel.getImageHk().isEmpty()) {
                                channel.setImageHk(channel.getImageHk() + "?t=" + AppUtils.getTimeStampSecond());
                            }
                            if (channel.getImageCn() != null && !channel.getImageCn().isEmpty()) {
                                channel.setImageCn(channel.getImageCn() + "?t=" + AppUtils.getTimeStampSecond());
                            }
                            if (channel.getImageNewHk() != null && !channel.getImageNewHk().isEmpty()) {
                                channel.setImageNewHk(channel.getImageNewHk() + "?t=" + AppUtils.getTimeStampSecond());
                            }
                            if (channel.getImageNewCn() != null && !channel.getImageNewCn().isEmpty()) {
                                channel.setImageNewCn(channel.getImageNewCn() + "?t=" + AppUtils.getTimeStampSecond());
                            }
                        }
                        return Observable.just(channels);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<VideoRecommendChannel>>() {
                    @Override
                    public void onCompleted() {
                        onVideoRecommendChannelAction();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onVideoRecommendChannelAction();
                    }

                    @Override
                    public void onNext(List<VideoRecommendChannel> videoRecommendChannelList) {
                        FunStarFragment.this.videoRecommendChannelList = videoRecommendChannelList;
                    }
                });

    }

    /**
     * Fetches the to-top videos for this page's TV channel into a new list. Unparseable responses
     * are ignored. Completion and error both continue to loadVideoDetails.
     */
    private void loadVideoToTopList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        videoToTopList = new ArrayList<>();
        TvApi tvApi = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvToTopListDomain()).create(TvApi.class);

        _subscription = tvApi.getChannelToTopList(_menuItem.frag_tv, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        loadVideoDetails();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadVideoDetails();
                    }

                    @Override
                    public void onNext(String s) {
                        Gson gson = new Gson();
                        try {
                            ToTopResult result = gson.fromJson(s, ToTopResult.class);

                            List<ToTopResult.ToTopVideo> videoList = result.getVideos();
                            for (ToTopResult.ToTopVideo v : videoList) {
                                CLog.d(TAG, "ToTopList: order: " + v.getOrder() + ", vId: " + v.getvId());
                                videoToTopList.add(v);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Would fetch one XML detail record per video id and archive pair, convert each to a
     * MultimediaRecord and collect it, then load hit counts when all finish or any fails. With no
     * pairs, or once the view is gone, it moves on or stops. A missing view ends the chain until
     * the timeout runs.
     */
    private void loadVideoDetails() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        if (getView() != null) {

            //<VideoID, FileName>
            Map<String, String> videoAndFileIdMap = new HashMap<>();

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.US);
            if (videoAndFileIdMap.isEmpty()) {
                loadDailyList();
                return;
            }
            //<Observable>
            List<Observable<String>> videoDetailsObservable = new ArrayList<>();
            TvApi tvApi;
            multimediaRecordList = new ArrayList<>();
            for (Map.Entry<String, String> entry : videoAndFileIdMap.entrySet()) {
                String videoId = entry.getKey();
                String archiveID = entry.getValue();
                tvApi = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain()).create(TvApi.class);
                Observable<String> result = tvApi.getVideoDetail(archiveID, videoId, App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Func1<Throwable, String>() {


                            @Override
                            public String call(Throwable throwable) {
                                return null;
                            }
                        })
                        .flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String s) {
                                JSONObject videoJsonObject;
                                XmlToJson xmlToJson;
                                try {
                                    xmlToJson = new XmlToJson.Builder(s).build();
                                    videoJsonObject = AppUtils.getNoEmptyStringJSONObject(xmlToJson.toJson());
                                    if (videoJsonObject != null) {
                                        String jsonString = videoJsonObject.getJSONObject("multimediaRecord").toString();
                                        MultimediaRecord multimediaRecord = OntvVideoGson.create().fromJson(jsonString, MultimediaRecord.class);
                                        multimediaRecordMap.put(multimediaRecord.getVideoId(), multimediaRecord);
                                        multimediaRecordList.add(multimediaRecord);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                videoDetailsObservable.add(result);
            }
            _subscription = Observable.from(videoDetailsObservable)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Observable<String>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<String> stringObservable) {
                            return stringObservable;
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Object>>() {

                        @Override
                        public void onCompleted() {
                            loadHitCount(multimediaRecordList);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadHitCount(multimediaRecordList);
                        }

                        @Override
                        public void onNext(List<Object> objectList) {
                        }
                    });
        }
    }

    /**
     * Collects the yyyyMMdd days of records whose create time allows a hit count. The create time
     * is in seconds, so it is multiplied by 1000 before conversion. It requests each day's hit
     * count list and copies matching counts onto the records by video id, then continues to the
     * daily list whether the requests succeed or fail.
     */
    private void loadHitCount(List<MultimediaRecord> multimediaRecordList) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        if (getView() != null) {
            Set<String> yyyyMMddSet = new HashSet<>();
            for (MultimediaRecord item : multimediaRecordList) {
                //檢查點擊率
                if (!App.getInstance().isShowOntvVideoHitCount(item.getCreateTime()))
                    continue;
                yyyyMMddSet.add(App.getInstance().getYYYYMMDDFromMillis(Long.parseLong(item.getCreateTime()) * 1000));
            }

            if (yyyyMMddSet.isEmpty()) {
                loadDailyList();
                return;
            }

            //<Observable>
            List<Observable<String>> hitCountObservable = new ArrayList<>();
            for (String ddyyyyMMdd : yyyyMMddSet) {
                Observable<String> result = OntvRequestHelper.requestVideoHitCountList(ddyyyyMMdd)
                        .flatMap(new Func1<String, Observable<String>>() {
                            @Override
                            public Observable<String> call(String s) {
                                VideoHitCount[] hitCountList;
                                Map<String, Integer> hitCountMap = new HashMap<>();
                                try {
                                    hitCountList = new Gson().fromJson(s, VideoHitCount[].class);
                                    for (VideoHitCount item : hitCountList) {
                                        if (item.getId() != null)
                                            hitCountMap.put(item.getId(), item.getHitCount());
                                    }
                                } catch (Exception e) {

                                }
                                for (MultimediaRecord item : multimediaRecordList) {
                                    if (hitCountMap.get(item.getVideoId()) != null) {
                                        item.setHitCount(hitCountMap.get(item.getVideoId()));
                                    }
                                }
                                return null;
                            }
                        });
                hitCountObservable.add(result);
            }
            _subscription = Observable.from(hitCountObservable)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Func1<Observable<String>, Observable<?>>() {
                        @Override
                        public Observable<?> call(Observable<String> stringObservable) {
                            return stringObservable;
                        }
                    })
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<Object>>() {
                        @Override
                        public void onCompleted() {
                            loadDailyList();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadDailyList();
                        }

                        @Override
                        public void onNext(List<Object> objects) {

                        }
                    });
        }
    }

    /**
     * Loads one page of the current day folder and appends its new items. It then advances paging:
     * to the next page when the last item says more exist, or otherwise back one day with
     * _hasLoadMore set by the days limit. It keeps loading until at least 15 items are held or
     * nothing more is allowed, then starts the video list step.
     */
    private void loadDailyList() {
        if (isLoadingMore)
            return;
        isLoadingMore = true;

        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        API_NewsList_DateFolder api_newsList_dateFolder = RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class);
        Observable<String> observable = api_newsList_dateFolder.getDailyList(_menuItem.frag_ctcode, _currentDateFolder, _menuItem.frag_section, _currentPage, App.getInstance().getTimeStamp());
        observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                isLoadingMore = false;
            }

            // A failed page is not retried. After a one second delay, or none in dev and webuat
            // builds, the folder moves back one day under the same days limit. Loading continues
            // there or goes on to the video list step, provided the view exists and no newer
            // request has taken over.
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("request-test", "loadDailyList() tryOnError(.) e >" + e.getMessage());
                isLoadingMore = false;
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                            try {
                                Date date = sdf.parse(_currentDateFolder);
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendar.add(Calendar.DATE, -1);
                                String limitDate = sdf.format(calendar.getTime());
                                boolean moreDate = App.getInstance().isWithinLimitDate(_serverTime, limitDate, _menuItem.frag_daysLimit);
                                _hasLoadMore = moreDate;
                                _currentDateFolder = sdf.format(calendar.getTime());
                                _currentPage = 1;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (_hasLoadMore) {
                                loadDailyList();
                            } else {
                                startLoadingVideoList();
                            }
                        }
                    }
                }, getString(R.string.appcase).matches("dev|webuat") ? 0 : 1000);
            }

            @Override
            public void onNext(String s) {
                isLoadingMore = false;
                DailyListData[] dailyListDataArr = new Gson().fromJson(s, DailyListData[].class);
                for (int i = 0; i < dailyListDataArr.length; i++) {
                    NewsListData newsListData = NewsListData.createNewsListData(dailyListDataArr[i], _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                    newsListData.setShowDistrict(
                            _menuItem.frag_sectionCode.replace(",", "").matches("822|952|912|972|992"));
                    int layoutTypeInt = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.sectionCodeToType(_menuItem.frag_sectionCode),
                            dailyListDataArr[i].getList_layout(), newsListData.getThumbnailCountForLayoutType(dailyListDataArr[i]), false);

                    crtNewsTypeSet.add(layoutTypeInt);
                    newsListData.setType(layoutTypeInt);
                    newsListData.setSubSection(subSectionConvert(newsListData));
                    OnccImgResolution.replaceHdThumbnail(dailyListDataArr[i].getHdenlarge(), dailyListDataArr[i].getHdthumbnail(), newsListData,dailyListDataArr[i].getSection());
                    addNewsListData_nonDuplicate(_newsListData, newsListData);
                }

                // Only the last item of the page carries the next page flag that decides between
                // the next page and the previous day.
                if (dailyListDataArr[dailyListDataArr.length - 1].getHasNextPage()) {
                    _hasLoadMore = true;
                    _currentPage++;
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    try {
                        Date date = sdf.parse(_currentDateFolder);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        calendar.add(Calendar.DATE, -1);
                        String limitDate = sdf.format(calendar.getTime());
                        boolean moreDate = App.getInstance().isWithinLimitDate(_serverTime, limitDate, _menuItem.frag_daysLimit);
                        _hasLoadMore = moreDate;
                        _currentDateFolder = sdf.format(calendar.getTime());
                        _currentPage = 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Fills up to a minimum of 15 daily items before rendering. For example, 9 items
                // with more available trigger another request, while 15 or more, or no more
                // allowed, move on.
                if (_hasLoadMore && _newsListData.size() < 15) {
                    loadDailyList();
                } else
                    startLoadingVideoList();
            }
        });
    }

    /**
     * Turns each pubDate of the daily, on-top and big focus items from "yyyy-MM-dd HH:mm:ss" into
     * a yyyyMMdd folder name, and gathers the folders whose videos are not loaded yet. Each item
     * is also registered in the article id map. Items whose date fails to parse are skipped. With
     * no new folders it goes straight to the Nicam step.
     */
    private void startLoadingVideoList() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> folderNameSet = new HashSet<>();

        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                Date date = sdf.parse(_newsListData.get(i).getPubDate());
                String folderName = sdf2.format(date);
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                if (!_mapVideoList.containsKey(folderName)) {
                    folderNameSet.add(folderName);
                }
                addToArticleIdMap(_newsListData.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        for (String key : _onTopMap.keySet()) {
            try {
                NewsListData newsListData = _onTopMap.get(key);
                Date date = sdf.parse(newsListData.getPubDate());
                String folderName = sdf2.format(date);
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                if (!_mapVideoList.containsKey(folderName)) {
                    folderNameSet.add(folderName);
                }
                addToArticleIdMap(newsListData);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        for (NewsListData newsListData : bigNewsFocusDataList) {
            try {
                Date date = sdf.parse(newsListData.getPubDate());
                String folderName = sdf2.format(date);
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                if (!_mapVideoList.containsKey(folderName)) {
                    folderNameSet.add(folderName);
                }
                addToArticleIdMap(newsListData);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        if (folderNameSet.size() > 0) {
            loadVideoList(folderNameSet);
        } else {
            loadNicamJs();
        }
    }

    private void loadVideoList(Set<String> folderNameSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // The folder set is turned into an array once. The i-th request and the i-th response are
        // then paired through this array, so the mapping depends on responses coming back in
        // request order.
        final String[] folderNameArr = folderNameSet.toArray(new String[folderNameSet.size()]);

        String section = _menuItem.frag_section;

        List<Observable<String>> observableList = new ArrayList<>();
        for (int i = 0; i < folderNameSet.size(); i++) {
            API_NewsList_DateFolder api_newsList_dateFolder = RetrofitManager.getRetrofit(getArticleVideoDomain()).create(API_NewsList_DateFolder.class);
            Observable<String> observable = api_newsList_dateFolder.getArticleAllVideo(_menuItem.frag_ctcode, folderNameArr[i], section, App.getInstance().getTimeStamp());
            observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            observableList.add(observable);
        }

        // All per-folder requests are combined into one subscription. Responses that fail to parse
        // are skipped, so their folder stays absent and would be requested again on the next pass.
        // A combined error goes straight to the Nicam step without 360 data.
        _subscription = new RxSubHandler().subscribe(observableList, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                loadNicamJs();
            }

            @Override
            public void onNext(String[] strings) {
                for (int i = 0; i < strings.length; i++) {
                    try {
                        ArticleVideo[] articleVideoArr = new Gson().fromJson(strings[i], ArticleVideo[].class);
                        if (_mapVideoList == null) {
                            _mapVideoList = new HashMap<>();
                        }
                        _mapVideoList.put(folderNameArr[i], articleVideoArr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // 360 lists are only fetched when the feature is enabled. Otherwise the chain
                // continues to the Nicam step.
                if (AppUtils.isEnable360()) {
                    load360VideoList(folderNameSet);
                } else {
                    loadNicamJs();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Fetches the 360 video list for each new folder, using the section code rather than the
     * section. Each parsed result is stored under its folder name, and both success and error
     * continue to the Nicam step.
     */
    private void load360VideoList(Set<String> folderNameSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] folderNameArr = folderNameSet.toArray(new String[folderNameSet.size()]);

        List<Observable<String>> observableList = new ArrayList<>();
        for (int i = 0; i < folderNameSet.size(); i++) {
            API_NewsList_DateFolder api_newsList_dateFolder = RetrofitManager.getRetrofit(getArticle360Domain()).create(API_NewsList_DateFolder.class);
            Observable<String> observable = api_newsList_dateFolder.get360VideoList(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_sectionCode);
            observable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            observableList.add(observable);
        }

        _subscription = new RxSubHandler().subscribe(observableList, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                loadNicamJs();
            }

            @Override
            public void onNext(String[] strings) {
                for (int i = 0; i < strings.length; i++) {
                    try {
                        Video360List[] video360ListArr = new Gson().fromJson(strings[i], Video360List[].class);
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<>();
                        }
                        _map360VideoList.put(folderNameArr[i], video360ListArr);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                loadNicamJs();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Gathers the video data of every loaded article video, the detail records and each
     * recommended channel's record, then lets NicamManager download the matching Nicam entries.
     * The result replaces nicamList, which the path rewrite and the channel row read, and the
     * chain continues to the view counts.
     */
    private void loadNicamJs() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        ArrayList articleVideoDataList = new ArrayList<>();
        List<MultimediaRecord> channelMultimediaList = new ArrayList<>();
        if(_mapVideoList!=null) {
            for (Map.Entry<String, ArticleVideo[]> entry : _mapVideoList.entrySet()) {
                ArticleVideo[] articleVideoArray = entry.getValue();
                if (articleVideoArray != null) {
                    for (ArticleVideo articleVideo : articleVideoArray) {
                        if (articleVideo.getVideoData() != null) {
                            Collections.addAll(articleVideoDataList, articleVideo.getVideoData());
                        }
                    }
                }
            }
        }
        if (videoRecommendChannelList != null){
            for (VideoRecommendChannel recommendChannel : videoRecommendChannelList) {
                channelMultimediaList.add(recommendChannel.getMultimediaRecord());
            }

        }
        nicamManager = new NicamManager(articleVideoDataList, multimediaRecordList, channelMultimediaList);
        _subscription = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] nicamData) {
                nicamList = nicamData;
                fetchViewCount();
            }
        });
    }

    /**
     * End of the loading chain. It hides the blocking view and releases the lock. When a news tab
     * still lacks enough entertainment or life items and more pages exist, it starts a load-more,
     * which takes the lock again and keeps the spinner running. Otherwise it renders, clears the
     * tab refresh and load-more flags, and stops the timer and spinner.
     */
    private void onDataComplete() {
        if (getActivity() == null) {
            return;
        }
        setBlockViewOn(false);

        _subscriptionLock = false;

        if (!isVideoTab && !isEnoughEntLifeArticle() && _hasLoadMore) {
            onLoadMore();
        } else {
            updateRecyclerView(isFromTabRefresh);
            isFromTabRefresh = false;
            isLoadMoreFetch = false;
            CLog.d(TAG, "updateRecyclerView: 1072");
            _lManager.stopTimer();

            _swLayout.setRefreshing(false);
        }

    }

    /**
     * Walks the daily list and inserts an on-top item whenever the merged size equals one of its
     * keys, then retries the same daily item. For example, daily A, B, C with on-top X at key "1"
     * give A, X, B, C. Keys at or beyond the final size are never reached, so those items are left
     * out, and an empty daily list gives an empty result.
     */
    private List<NewsListData> getMergedList(List<NewsListData> newsListDataList, Map<String, NewsListData> onTopMap) {
        List<NewsListData> mergedList = new ArrayList<>();
        for (int i = 0; i < newsListDataList.size(); i++) {
            if (onTopMap.containsKey("" + mergedList.size())) {
                mergedList.add(onTopMap.get("" + mergedList.size()));
                i--;
            } else {
                mergedList.add(newsListDataList.get(i));
            }
        }
        return mergedList;
    }

    /**
     * Returns true as soon as the merged list holds at least the configured preload number of
     * "life" items and of other items. For example, a preload of 5 needs 5 of each. An empty list,
     * or any exception while reading the config, gives false.
     */
    private boolean isEnoughEntLifeArticle() {
        try {
            int preloadPriority = BasicConfigIns.getConfig().getNewsConfig().getEntLifePreload();
            List<NewsListData> mergedList = getMergedList(_newsListData, _onTopMap);
            int countForLife = 0, countForEnt = 0;
            for (NewsListData newsListData : mergedList) {
                if ("life".equalsIgnoreCase(newsListData.getDivType())) {
                    countForLife++;
                } else {
                    countForEnt++;
                }
                if (countForLife >= preloadPriority && countForEnt >= preloadPriority) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Inserts the fixed rows at the head of the list in this order: a live row when present on the
     * mid page, the big news focus row, optional latest and recommended video rows, the channel
     * row when there are channels, and the sticky tab header. With live and channels present the
     * head reads live, big focus, channel, header. loadAdvert relies on this order.
     */
    private void mergeFunStarVideosTo(List<NewsListData> list) {
        List<VideoListItem> recommendVideoList = new ArrayList<>();
        List<VideoListItem> latestVideoList = new ArrayList<>();
        NewsListData bigFocusVideo = new NewsListData();
        bigFocusVideo.setPageId(_menuItem.page_id);
        bigFocusVideo.setBigNewsFocusData(AppUtils.isValidList(bigNewsFocusDataList) ? bigNewsFocusDataList : new ArrayList<>());
        bigFocusVideo.setType(NewsListAdapter.TYPE_FUN_STAR_BIG_NEWS_FOCUS);

        NewsListData latestVideos = null;
        if (!latestVideoList.isEmpty()) {
            latestVideos = NewsListData.createNewsListData(latestVideoList, _menuItem.page_id);
            latestVideos.setTitle("最新影片");
        }

        NewsListData recommendVideos = null;
        if (!recommendVideoList.isEmpty()) {
            recommendVideos = NewsListData.createNewsListData(recommendVideoList, _menuItem.page_id);
            recommendVideos.setTitle("推薦影片");
        }

        NewsListDataSticky filterHeader = new NewsListDataSticky();
        filterHeader.setType(NewsListAdapter.TYPE_FUN_STAR_HEADER);
        filterHeader.setFunStarHeaderItems(funStarHeaderList);

        NewsListData liveData = new NewsListData();
        liveData.setPageId(_menuItem.page_id);
        liveData.setType(NewsListAdapter.TYPE_FUN_STAR_LIVE);
        liveData.setLiveFeedDataList(liveFeedDataList);
        liveData.setPushListType("live");

        int offset = 0;

        // The live row is only added on the mid fragment while live feeds exist. Otherwise any
        // inline video player is cleared so it does not keep playing a row that is gone.
        if (isCreatedImportantLive && isMidFrag) {
            list.add(0, liveData);
            offset = 1;
        } else {
            if (_newsListAdapter != null) {
                _newsListAdapter.clearVideoPlayerIfNeeded();
            }
        }

        list.add(offset, bigFocusVideo);
        offset++;
        if (latestVideos != null) {
            latestVideos.setType(NewsListAdapter.TYPE_FUN_STAR_BIG);
            list.add(offset, latestVideos);
            offset++;
        }
        if (recommendVideos != null) {
            recommendVideos.setType(NewsListAdapter.TYPE_FUN_STAR_LIST);
            list.add(offset, recommendVideos);
            offset++;
        }

        NewsListData channelData = getNewRecommendChannelData();
        if (channelData != null) {
            list.add(offset, channelData);
            offset++;
        }
        list.add(offset, filterHeader);
    }

    /**
     * Gives each channel that has a multimedia record a video item built with the Nicam list and
     * the OnTv video domains, tagged with the channel id. A failure on one channel only skips that
     * channel. Returns null when there are no channels, so no channel row is inserted.
     */
    private NewsListData getNewRecommendChannelData() {
        List<Object> list = new ArrayList<>();
        if (videoRecommendChannelList != null) {
            for (VideoRecommendChannel videoRecommendChannel : videoRecommendChannelList) {
                try {
                    MultimediaRecord multimediaRecord = videoRecommendChannel.getMultimediaRecord();
                    if (multimediaRecord != null) {
                        VideoListItem videoListItem = new VideoListItem(multimediaRecord, nicamList, IpConfigIns.getConfig().getOntvVideoDomain(),
                                IpConfigIns.getConfig().getOntvVideoThumbnailDomain());
                        videoListItem.setChannelId(videoRecommendChannel.getChannelId());
                        videoRecommendChannel.setVideoListItem(videoListItem);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            list.addAll(videoRecommendChannelList);
        }

        if (!list.isEmpty()) {
            NewsListData channelData = new NewsListData();
            channelData.setPageId(_menuItem.page_id);
            channelData.setType(NewsListAdapter.TYPE_FUN_STAR_LIST_V4);
            channelData.setRecommendChannelList(list);
            return channelData;
        }
        return null;
    }

    /**
     * Returns the list unchanged when no tab or a tab without a filter is selected, as with the
     * first tab. Otherwise it keeps items whose division type equals the filter, ignoring case.
     * The "ent" filter also keeps items with no division type. Items with a null subsection are
     * dropped.
     */
    private List<NewsListData> getFilteredFunStarNews(List<NewsListData> mergedList) {
        if (funStarHeaderList != null) {
            FunStarHeaderItem funStarHeaderItem = getSelectedFunStarHeaderItem();
            if (funStarHeaderItem != null &&
                    funStarHeaderItem.getFilterStr() != null &&
                    !funStarHeaderItem.getFilterStr().isEmpty()) {
                List<NewsListData> filterList = new ArrayList<>();
                String filter = funStarHeaderItem.getFilterStr();
                for (NewsListData newsListData : mergedList) {
                    if (newsListData.getSubSection() != null) {
                        if (filter.equalsIgnoreCase(newsListData.getDivType()) ||
                                (filter.equalsIgnoreCase("ent") && (newsListData.getDivType() == null || newsListData.getDivType().isEmpty()))) {
                            filterList.add(newsListData);
                        }
                    }
                }
                return filterList;
            }

        }
        return mergedList;
    }

    /**
     * Builds one ad row per comma-separated zone. Configured indexes are shifted past the leading
     * header rows. The first slots are taken by positions right after the big focus row and the
     * channel row when those exist, and the shifted indexes fill the remaining slots in order.
     * Nothing happens when no ad zone is configured.
     */
    private void loadAdvert() {
        TopMenu.MenuItemData menuItemData = getMenuData(Type.List);
        if (menuItemData.frag_advertzone != null && !menuItemData.frag_advertzone.isEmpty()) {
            String[] zones = menuItemData.frag_advertzone.split(",");
            List<NewsListData> adVerts = new ArrayList<>();
            int i = 0;
            for (String fileName : zones) {
                NewsListData adVert = NewsListData.createFunStarNewsListADDate(fileName, i);
                adVerts.add(adVert);
                i++;
            }

            int offset = 0;
            int index1 = -1, index2 = -1;
            if (_newsListAdapter != null) {
                List<NewsListData> newsListDataList = _newsListAdapter.getAdapterData();
                if (newsListDataList != null) {
                    for (NewsListData newsListData : newsListDataList) {
                        if(nonNewsListDataTypes.contains(newsListData.getType())) {
                            offset++;
                        } else {
                            break;
                        }
                    }
                    CLog.d(TAG, "loadAdvert offset: " + offset);
                    for (int j = 0; j < newsListDataList.size(); j++) {
                        if(nonNewsListDataTypes.contains(newsListDataList.get(j).getType())) {
                            if (newsListDataList.get(j).getType() == NewsListAdapter.TYPE_FUN_STAR_BIG_NEWS_FOCUS) {
                                index1 = j;
                            }
                            if (newsListDataList.get(j).getType() == NewsListAdapter.TYPE_FUN_STAR_LIST_V4) {
                                index2 = j;
                            }
                        } else {
                            break;
                        }
                    }
                }
            }

            String[] adPosition = menuItemData.frag_advertindex.split(",");
            int[] adVertsPositions = new int[adPosition.length];
            for (i = 0; i < adVertsPositions.length; i++) {
                // Non-digits are stripped before parsing, so " 8" reads as 8. For example, indexes
                // "3,8,12" behind a head of big focus, channel and header give an offset of 3 and
                // shifted positions 6, 11 and 15. The final positions are then 1, 2 and 6, because
                // the two reserved slots leave room for only the first shifted index.
                adVertsPositions[i] = Integer.parseInt(adPosition[i].replaceAll("\\D", "")) + offset;
            }
            int[] adVertsPositionsList = new int[adPosition.length];
            int xyz = 0;

            if (index1 != -1) {
                adVertsPositionsList[0] = index1 + 1;
                xyz = 1;
            }

            if (index2 != -1) {
                adVertsPositionsList[xyz] = index2 + 1;
                xyz = xyz + 1;
            }

            System.arraycopy(adVertsPositions, 0, adVertsPositionsList, xyz, adVertsPositionsList.length - xyz);
            CLog.d(TAG, "loadAdvert positions: " + Arrays.toString(adVertsPositionsList));
            _newsListAdapter.setADData(_rList, adVerts, zones, adVertsPositionsList, menuItemData.frag_miniSiteId);
        }
    }

    /**
     * For every item with a publish date that was not created by the video tab, it finds the
     * article's videos in that day's folder. It resets all four paths and takes the first HK
     * video's path and thumbnail. Nicam videos override these with the matching Nicam HK and CN
     * paths. 360 data is then applied from that folder. Nested item lists are handled recursively.
     */
    private void modifyVideoPathFromVideoListData(List<NewsListData> newsListDataList) throws ParseException {
        for (NewsListData newsListData : newsListDataList) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            if ((newsListData.getPubDate() != null) && (!newsListData.getPubDate().isEmpty()) && !newsListData.isFunStarVideoTabCreate) {
                Date date = sdf.parse(newsListData.getPubDate());
                String folderName = sdf2.format(date);
                if ((_mapVideoList != null) && (_mapVideoList.containsKey(folderName))) {
                    ArticleVideo[] articleVideoArr = _mapVideoList.get(folderName);
                    for (ArticleVideo articleVideo : articleVideoArr) {
                        if (articleVideo.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                            newsListData.setVideoPath("");
                            newsListData.setVideoThumbnailPath("");
                            newsListData.setVideoPath_cn("");
                            newsListData.setVideoThumbnailPath_cn("");
                            for (int i = 0; articleVideo.getVideoData() != null && i < articleVideo.getVideoData().length; i++) {
                                // Only the first HK-language video of the article sets the path.
                                // Later HK videos are skipped unless they are Nicam videos.
                                if (newsListData.getVideoPath().isEmpty()) {
                                    if (articleVideo.getVideoData()[i].getVideo_lang().equalsIgnoreCase("HK")) {
                                        newsListData.setVideoPath(articleVideo.getVideoData()[i].getModifyVideoPath(getVideoDomain()));
                                        newsListData.setVideoThumbnailPath(articleVideo.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                    }
                                }
                                String vid = articleVideo.getVideoData()[i].getVid();
                                try {
                                    if (vid.toLowerCase().contains("nicam")) {
                                        for (NicamData nicamData : nicamList) {
                                            if (nicamData.getHK().getVid().equalsIgnoreCase(vid)
                                                    || nicamData.getCN().getVid().equalsIgnoreCase(vid)) {
                                                newsListData.setVideoPath(nicamData.getHK().getVideoPath(getVideoDomain(), articleVideo.getVideoData()[i].getVmodifyTime()));
                                                newsListData.setVideoThumbnailPath(articleVideo.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                                newsListData.setVideoPath_cn(nicamData.getCN().getVideoPath(getVideoDomain(), App.getInstance().getTimeStamp()));
                                                newsListData.setVideoThumbnailPath_cn(articleVideo.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                            break;
                        }
                    }
                }

                if ((_map360VideoList != null) && (_map360VideoList.containsKey(folderName))) {
                    Video360List[] video360ListArr = _map360VideoList.get(folderName);
                    for (Video360List video360List : video360ListArr) {
                        if (video360List.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                            newsListData.set_360uuid(video360List.getFile360uuid());
                            newsListData.setEnable360(video360List.getFile360status());
                            break;
                        }
                    }
                }
            }
            if (newsListData.getNewsListDataList() != null) {
                modifyVideoPathFromVideoListData(newsListData.getNewsListDataList());
            }
        }
    }

    /**
     * Matches by article id, ignoring case. Entries without an id never match.
     */
    private boolean inBigNewsFocusList(NewsListData newsListData) {
        if (bigNewsFocusDataList != null && !bigNewsFocusDataList.isEmpty()) {
            for (NewsListData bigNewsNewsListData : bigNewsFocusDataList) {
                if (bigNewsNewsListData.getArticleId() != null && bigNewsNewsListData.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds the item only when its article id is not used by a big focus item, an on-top item or an
     * item already in the list. The on-top check is an exact match, while the other two ignore
     * case. _currentPosition grows only when an item is really added, so positions stay
     * consecutive.
     */
    private void addNewsListData_nonDuplicate(List<NewsListData> dataList, NewsListData newsListData) {

        List<String> onTopIdList = new ArrayList<>();
        for (String key : _onTopMap.keySet()) {
            onTopIdList.add(_onTopMap.get(key).getArticleId());
        }
        boolean noDup = !inBigNewsFocusList(newsListData);
        if (onTopIdList.contains(newsListData.getArticleId())) {
            noDup = false;
        } else {
            for (NewsListData _newsListData : dataList) {
                if (_newsListData.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                    noDup = false;
                    break;
                }
            }
        }

        if (noDup) {
            dataList.add(newsListData);
            _currentPosition++;
        }
    }

    /**
     * Starts loading the next page unless a load is already running. It flags the fetch as
     * load-more, fetches the next repo page on the video tab or the next daily page otherwise, and
     * logs a load-more GA event for the selected tab. onDataComplete also calls it to top up too
     * short lists.
     */
    @Override
    public void onLoadMore() {
        if (_subscriptionLock)
            return;
        _subscriptionLock = true;
        isLoadMoreFetch = true;

        if (isVideoTab) {
            funStarVideoTabPage++;
            getFunStarVideoTabRepo().fetchData(funStarVideoTabPage, list -> startLoadingVideoList());
        } else {
            loadDailyList();
        }

        loadMoreCallBack();
    }

    /**
     * Every domain getter returns the HK variant from the IP config, whatever the current country
     * or language.
     */
    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    /**
     * Chooses the CN or TW theme for those countries and HK for all others. The night mode value
     * read here is kept in isNightMode.
     */
    public void setTheme(NewsListAdapter newsListAdapter) {
        if (newsListAdapter != null) {
            ThemeManager.Theme theme;
            String country = OnccChannel.getCountry();
            if (country.equalsIgnoreCase("cn")) {
                theme = ThemeManager.Theme.CN;
            } else if (country.equalsIgnoreCase("tw")) {
                theme = ThemeManager.Theme.TW;
            } else {
                theme = ThemeManager.Theme.HK;
            }
            isNightMode = NightMode.get_ins().getNightMode();
            newsListAdapter.setThemeManager(new ThemeManager(theme, isNightMode));
        }
    }

    @Override
    public String getEmojiCountDomain() {
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    /**
     * Loads the banner and the transpage only when the activity pager is showing this fragment's
     * position, so pages kept alive off screen do not load ads.
     */
    private void startPageLoadAds() {
        if (getActivity() != null) {
            ViewPager viewPager = getActivity().findViewById(R.id.vpager);
            int pagerPosition = 0;
            if (getArguments() != null)
                pagerPosition = getArguments().getInt("pagerPosition");
            if (viewPager.getCurrentItem() == pagerPosition) {
                loadBottomBanner();
                loadTranspage();
            }
        }
    }

    /**
     * Skipped while a mini player is being moved. The banner controller is created once for the
     * banner layer and later only cleared and reloaded with the selected tab's banner zone.
     */
    private void loadBottomBanner() {
        if (OntvMiniPlayerHelper.ontvPlayerFragment == null
                || !OntvMiniPlayerHelper.ontvPlayerFragment.isMovingPlayerView()) {
            if (getActivity() != null) {
                TopMenu.MenuItemData menuItemData = getMenuData(Type.List);
                if (mBannerController == null) {
                    LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
                    mBannerController = new BannerController(getActivity(), bannerLayer,menuItemData.frag_adPosKey);
                }
                else
                    mBannerController.cleanWebViewWithoutDestroy();
                CLog.d("morgan", "Front " + menuItemData.frag_bannerzone);
                mBannerController.startLoadOpx("list", menuItemData.frag_bannerzone, "");
            }
        }
    }

    /**
     * Creates the transpage controller once and loads the selected tab's transpage zone, or
     * whatever the App returns for that zone when it decides the transpage is opened.
     */
    private void loadTranspage() {
        TopMenu.MenuItemData menuItemData = getMenuData(Type.List);
            if (mTranspageController == null)
                mTranspageController = new TranspageController(getActivity(),menuItemData.frag_adPosKey);
        CLog.d("morgan", "transpage " + menuItemData.frag_transpagezone);
        mTranspageController.startLoadOpx("list",App.getInstance().getTranspageZoneIfIsOpened(menuItemData.frag_transpagezone) ,"");
    }

    /**
     * On return to this page, when it is the current pager item: logs page GA, refreshing it if
     * the config asks, logs the one-shot video GA, reloads the banner, selects this section in the
     * toolbar and asks the base class to load the important live.
     */
    @Override
    protected void backCallBack() {
        CLog.d(TAG, "backCallBack");
        if (getActivity() != null) {
            ViewPager viewPager = getActivity().findViewById(R.id.vpager);
            int pagerPosition = 0;
            if (getArguments() != null)
                pagerPosition = getArguments().getInt("pagerPosition");
            if (viewPager.getCurrentItem() == pagerPosition) {
                TopMenu.MenuItemData menuItemData = getMenuData(Type.List);
                loadUrchinGa(menuItemData.ga_needRefresh.equalsIgnoreCase("true"));
                loadVideoUrchinGaIfNeeded();
                loadBottomBanner();
                CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
                cusToolbar.select(menuItemData.titlebar_section, false);
                loadImportantLive(true);

            }
        }
    }

    /**
     * Runs when the page is shown or refreshed as the current pager item. It logs page GA, posts
     * the ad loading to the view's message queue so it runs after the current layout pass, and
     * rebinds the scroll listeners. It also clears the list mini player and loads the important
     * live and the one-shot video GA.
     */
    @Override
    protected void refreshCallBack() {
        CLog.d(TAG, "refreshCallBack");
        if (getActivity() != null) {
            ViewPager viewPager = getActivity().findViewById(R.id.vpager);
            int pagerPosition = 0;
            if (getArguments() != null)
                pagerPosition = getArguments().getInt("pagerPosition");
            if (viewPager.getCurrentItem() == pagerPosition) {
                TopMenu.MenuItemData menuItemData = getMenuData(Type.List);
                loadUrchinGa(menuItemData.ga_needRefresh.equalsIgnoreCase("true"));
                if (getView() != null) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                startPageLoadAds();
                            }
                        }
                    });
                }
                removeOnScrollListener();
                addOnScrollListener();
                OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
                loadImportantLive(true);
                loadVideoUrchinGaIfNeeded();
            }
        }
    }

    /**
     * The topic suffix is "_" plus the selected tab's title, or empty when no tab is selected, so
     * load-more events can be split by tab.
     */
    @Override
    protected void loadMoreCallBack() {
        TopMenu.MenuItemData menuItemData = getMenuData(Type.List);
        String topic = "";
        FunStarHeaderItem selectedFunStarHeaderItem = getSelectedFunStarHeaderItem();
        if (selectedFunStarHeaderItem != null) {
            topic = "_" + selectedFunStarHeaderItem.getTitle();
        }
        GaHandler.gaLogEventOnly(getActivity(), menuItemData.ga_screenName,
                menuItemData.urchin_tag + "/main/load_more", menuItemData.urchin_content + topic + "_主頁延伸",
                "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Creates new listeners on each call. The app bar offset listener and the list scroll listener
     * keep the adapter's ad video scroll state current. The scroll listener also stops flings once
     * the first or last row is fully visible, and reports visibility based on whether row 0 is
     * showing. On the mid page, a pager touch filter is installed as well.
     */
    private void addOnScrollListener() {
        if (getActivity() != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                        try {
                            _newsListAdapter.setAdVideoScrollInfo(_rList);

                        } catch (Exception ex) {

                        }
                    }
                };

                appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener);
            }

            _onScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A fling that settles with the first or last row fully visible is stopped at
                    // once instead of coasting.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        try {
                            int firstVisibleItemPosition = ((LinearLayoutManager) (_rList.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
                            int lastVisibleItemPosition = ((LinearLayoutManager) (_rList.getLayoutManager())).findLastCompletelyVisibleItemPosition();
                            if (firstVisibleItemPosition == 0 || lastVisibleItemPosition == (_newsListAdapter.getItemCount()-1)) {
                                _rList.stopScroll();
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        int firstVisibleItemPosition = ((LinearLayoutManager) (_rList.getLayoutManager())).findFirstCompletelyVisibleItemPosition();
                        int lastVisibleItemPosition = ((LinearLayoutManager) (_rList.getLayoutManager())).findLastCompletelyVisibleItemPosition();
                        if (firstVisibleItemPosition == 0 || lastVisibleItemPosition == (_newsListAdapter.getItemCount()-1)) {
                            _rList.stopScroll();
                        }
                        _newsListAdapter.setAdVideoScrollInfo(_rList);

                    } catch (Exception ex) {

                    }
                    // When row 0 has scrolled out of view, the adapter is told the list is not
                    // visible. Otherwise it checks visibility against the list itself.
                    try {
                        int firstVisibleItemPosition = ((LinearLayoutManager) (_rList.getLayoutManager())).findFirstVisibleItemPosition();
                        if (firstVisibleItemPosition > 0) {
                            _newsListAdapter.setIsVisibleOnList(false);
                        } else {
                            _newsListAdapter.setIsVisibleOnList(_rList);
                        }
                    } catch (Exception ex) {

                    }
                }
            };
            _rList.addOnScrollListener(_onScrollListener);
            if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
                if (onInterceptTouchListener == null) {
                    // Returns false, which blocks pager swipes, when the touched row is one that
                    // scrolls sideways. On other rows, and when no row can be found, the pager may
                    // swipe.
                    onInterceptTouchListener = new CusViewPager.OnInterceptTouchListener() {
                        @Override
                        public boolean isEnableScrolling(float x, float y) {
                            if (isMidFrag) {
                                View child;
                                try {
                                    child = _rList.findChildViewUnder(x, y);
                                    int position = _rList.getLayoutManager().getPosition(child);
                                    return !isCannotScroll((NewsListData) _newsListAdapter.getAdapterData().get(position));

                                } catch (Exception e) {
                                    return true;
                                }
                            }
                            return true;

                        }

                        // A null row counts as blocking. Channel and big video rows block only
                        // when they hold more than one entry, and the big news focus row only when
                        // its combined list has more than one entry.
                        private boolean isCannotScroll(@Nullable NewsListData newsListData) {
                            return newsListData == null
                                    || newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_LIST
                                    || (newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_LIST_V4 && newsListData.getRecommendChannelList().size() > 1)
                                    || (newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_BIG && newsListData.getVideoList().size() > 1)
                                    || (newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_BIG_NEWS_FOCUS && (newsListData.getCombineList() != null && newsListData.getCombineList().size() > 1));
                        }
                    };
                }
                if (isMidFrag) {
                    ((AbstractFrontPagePagerFragment) getParentFragment()).setViewPagerOnInterceptTouchListener(onInterceptTouchListener);
                }
            }

        }
    }


    /**
     * Undoes addOnScrollListener. Because add builds new listener instances every time, callers
     * remove first and then add, so listeners do not pile up across refreshes.
     */
    private void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            if (getActivity() != null) {
                AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
                if (appBarLayout != null) {
                    appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                    _onOffsetChangedListener = null;
                }
            }
        }
        if (_rList != null) {
            if (_onScrollListener != null) {
                _rList.removeOnScrollListener(_onScrollListener);
                _onScrollListener = null;
            }
        }
        if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            ((AbstractFrontPagePagerFragment) getParentFragment()).removeViewPagerOnInterceptTouchListener(onInterceptTouchListener);
            onInterceptTouchListener = null;
        }
    }

    /**
     * Prefixes the subsection with "all,", for example "abc" becomes "all,abc" and null becomes
     * "all,".
     */
    private String subSectionConvert(NewsListData newsListData) {
        return "all," + (newsListData.getSubSection() == null ? "" : newsListData.getSubSection());
    }

    /**
     * Replaces this page's database rows with the adapter's current rows of the recorded layout
     * types, or of the big focus type on the video tab. Positions are renumbered from 0 and ids
     * are cleared so the insert creates new rows. Insert failures are ignored.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> newsListDataList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(newsListDataList);
        if (_newsListAdapter != null) {
            List<NewsListData> newsListDataList_insertForContentPage = _newsListAdapter.
                    getCurrentList(isVideoTab ? getBigFocusType() : crtNewsTypeSet);
            for (int i = 0; i < newsListDataList_insertForContentPage.size(); i++) {
                newsListDataList_insertForContentPage.get(i).setPosition(i);
                newsListDataList_insertForContentPage.get(i).setId(null);
            }
            try {
                DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newsListDataList_insertForContentPage, true);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Holds the type of the first big focus item, or nothing when there are no big focus items.
     */
    private HashSet<Integer> getBigFocusType() {
        HashSet<Integer> integerHashSet = new HashSet<>();
        if (bigNewsFocusDataList != null && bigNewsFocusDataList.size() > 0) {
            integerHashSet.add(bigNewsFocusDataList.get(0).getType());
        }
        return integerHashSet;

    }

    /**
     * Maps the country to a top menu key: "BknCn" for cn, "BknTw" for tw, and "BknHkT" or "BknHkS"
     * for all others depending on the HK language setting.
     */
    public String getTopMenuKey() {
        String key = "";
        String country = OnccChannel.getCountry();
        boolean isHkRegion = OnccLanguage.isZhHk();
        if (country.equalsIgnoreCase("cn")) {
            key = "BknCn";
        } else if (country.equalsIgnoreCase("tw")) {
            key = "BknTw";
        } else {
            key = isHkRegion ? "BknHkT" : "BknHkS";
        }
        return key;
    }

    /**
     * When the stored flag is false, the guide container is hidden and nothing else is set up.
     * Otherwise the guide images and the two buttons are prepared, and the container keeps its
     * layout visibility until showUserGuide runs. The show button toggles a do-not-show-again
     * choice. Start hides the guide and saves false only when that choice is ticked.
     */
    private void initUserGuide(View rootView) {
        if (getContext() != null) {
            userGuideContainer = rootView.findViewById(R.id.userGuideContainer);
            final SharedPreferences prefs = getContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            boolean showUserGuide = prefs.getBoolean(STAR_GUIDE_KEY, true);
            if (!showUserGuide) {
                if (userGuideContainer != null) {
                    userGuideContainer.setVisibility(View.GONE);
                }
                return;
            }
            ImageView imageView1a = rootView.findViewById(R.id.userguide_image_1a);
            ImageView imageView1b = rootView.findViewById(R.id.userguide_image_1b);
            ImageView imageView2a = rootView.findViewById(R.id.userguide_image_2a);
            ImageView imageView2b = rootView.findViewById(R.id.userguide_image_2b);
            ImageView show = rootView.findViewById(R.id.userguide_show);
            ImageView start = rootView.findViewById(R.id.userguide_start);
            setImageDrawable(imageView1a, OnccLanguage.isZhHk() ? R.drawable.star_guide_a_tc : R.drawable.star_guide_a_sc);
            setImageDrawable(imageView1b, R.drawable.star_guide_a_arrow);
            setImageDrawable(imageView2a, OnccLanguage.isZhHk() ? R.drawable.star_guide_b_tc : R.drawable.star_guide_b_sc);
            setImageDrawable(imageView2b, R.drawable.star_guide_b_arrow);
            isShowUserGuideNextTime = true;
            show.setSelected(false);
            GlideLoader.loadThumbnail(show, OnccLanguage.isZhHk() ? R.drawable.star_guide_show_off_tc : R.drawable.star_guide_show_off_sc, R.drawable.empty);
            GlideLoader.loadThumbnail(start, OnccLanguage.isZhHk() ? R.drawable.star_guide_start_tc : R.drawable.star_guide_start_sc, R.drawable.empty);
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(!v.isSelected());
                    isShowUserGuideNextTime = !v.isSelected();
                    if (v instanceof ImageView) {
                        if (v.isSelected()) {
                            GlideLoader.loadThumbnail((ImageView) v, OnccLanguage.isZhHk() ? R.drawable.star_guide_show_on_tc : R.drawable.star_guide_show_on_sc, R.drawable.empty);
                        } else {
                            GlideLoader.loadThumbnail((ImageView) v, OnccLanguage.isZhHk() ? R.drawable.star_guide_show_off_tc : R.drawable.star_guide_show_off_sc, R.drawable.empty);
                        }
                    }
                }
            });

            start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userGuideContainer.setVisibility(View.GONE);
                    if (!isShowUserGuideNextTime && getContext() != null) {
                        SharedPreferences.Editor editor = getContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE).edit();
                        editor.putBoolean(STAR_GUIDE_KEY, isShowUserGuideNextTime).apply();
                    }
                }
            });
        }
    }

    /**
     * Makes showUserGuide act once per refresh. onRefresh sets it back to false.
     */
    private boolean isShowUserGuide = false;

    /**
     * Called at the end of every render. It shows the guide only while the saved flag is still
     * true, then marks the guide as handled until the next refresh.
     */
    private void showUserGuide() {
        if(isShowUserGuide)
            return;
        SharedPreferences prefs = getContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        boolean showUserGuide = prefs.getBoolean(STAR_GUIDE_KEY, true);
        if (userGuideContainer != null && showUserGuide) {
            userGuideContainer.setVisibility(View.VISIBLE);
        }
        isShowUserGuide= true;
    }

    /**
     * Builds the four tabs with the first one selected and filters null, "ent", "life" and
     * "video". Their order fixes the menu config entries 3 to 6 and the zone page ids through the
     * offset.
     */
    private void initFunStarHeaderList() {
        funStarHeaderList = new ArrayList<>();
        funStarHeaderList.add(new FunStarHeaderItem("總覽", "#ffffff", true,
                OnccLanguage.isZhHk() ? R.drawable.overall_on : R.drawable.overall_on_sc,
                OnccLanguage.isZhHk() ? R.drawable.overall_off : R.drawable.overall_off_sc,
                null));
        funStarHeaderList.add(new FunStarHeaderItem("娛樂", "#ffffff", false,
                OnccLanguage.isZhHk() ? R.drawable.ent_on : R.drawable.ent_on_sc,
                OnccLanguage.isZhHk() ? R.drawable.ent_off : R.drawable.ent_off_sc,
                "ent"));
        funStarHeaderList.add(new FunStarHeaderItem("生活", "#ffffff", false,
                OnccLanguage.isZhHk() ? R.drawable.living_on : R.drawable.living_on_sc,
                OnccLanguage.isZhHk() ? R.drawable.living_off : R.drawable.living_off_sc,
                "life"));
        funStarHeaderList.add(new FunStarHeaderItem("影片", "#ffffff", false,
                OnccLanguage.isZhHk() ? R.drawable.video_tab_on : R.drawable.video_tab_on_sc,
                OnccLanguage.isZhHk() ? R.drawable.video_tab_off : R.drawable.video_tab_off_sc,
                "video"));
    }

    /**
     * Builds the rows from the video repo on the video tab, or from the filtered merge of daily
     * and on-top items otherwise. It adds OnTv news or focus videos, prepends the fixed rows,
     * rewrites video paths, numbers and marks read rows, and hands them to the adapter with the
     * right footer. It then places ads when visible, syncs the database and, when asked, scrolls
     * the sticky header to the top.
     */
    private void updateRecyclerView(boolean isStickToTop) {
        List<NewsListData> mergedList = isVideoTab ? createNewListByFunStarVideoTab() : getFilteredFunStarNews(getMergedList(_newsListData, _onTopMap));
        if (isVideoTab) {
            addOnTvNewListData(mergedList);
        } else {
            int position = -1;
            if (funStarHeaderList != null) {
                FunStarHeaderItem headerItem = getSelectedFunStarHeaderItem();
                if (headerItem != null) {
                    position = funStarHeaderList.indexOf(headerItem);
                }
            }
            // Focus videos are merged only while the first tab is selected.
            if (focusVideoManager != null && position == 0) {
                mergedList = focusVideoManager.getFunStarMergedList(mergedList, _currentPosition);
            }
        }
        mergeFunStarVideosTo(mergedList);
        try {
            modifyVideoPathFromVideoListData(mergedList);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        if (mergedList.isEmpty()) {
            return;
        }

        // Positions are set after all rows are merged so they match adapter indexes.
        for (int i = 0; i < mergedList.size(); i++) {
            mergedList.get(i).setPosition(i);
        }

        // mark already read articles
        for (NewsListData data : mergedList) {
            // Read state comes from the dim set by article id and is recomputed on every render.
            data.setRead(DimSet.isDim(data.getArticleId()));
        }

        _newsListAdapter.setData(mergedList);
        if (isVideoTab) {
            // The load-more footer follows the repo's next page flag on the video tab and
            // _hasLoadMore on news tabs. It is tagged with the section code, or "862" when there
            // is no menu item.
            if (getFunStarVideoTabRepo().hasNext()) {
                _newsListAdapter.addLoadMore(_menuItem != null ? _menuItem.frag_sectionCode : "862");
            } else {
                _newsListAdapter.removeLoadMore();
            }
        } else {
            if (_hasLoadMore) {
                _newsListAdapter.addLoadMore(_menuItem != null ? _menuItem.frag_sectionCode : "862");
            } else {
                _newsListAdapter.removeLoadMore();
            }
        }

        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = 0;
        if (getArguments() != null)
            pagerPosition = getArguments().getInt("pagerPosition");
        boolean isReadyToLoadAD = false;
        // Ads are placed only when at least one row is not one of the video, channel or header row
        // types, and only while this fragment is the current pager item.
        for (NewsListData newsListData : mergedList) {
            if (!(newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_BIG ||
                    newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_LIST ||
                    newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_LIST_V4 ||
                    newsListData.getType() == NewsListAdapter.TYPE_FUN_STAR_HEADER)) {
                isReadyToLoadAD = true;
                break;
            }
        }
        if ((viewPager.getCurrentItem() == pagerPosition) && (isReadyToLoadAD)) {
            loadAdvert();
        }
        // The database is synced after setData so it matches the rows just shown.
        clearAndUpdateDb();

        // On a tab switch, the list is scrolled so the first sticky header row sits at the top.
        if (_rList != null && isStickToTop && _newsListAdapter != null) {
            int layoutManagerPosition = -1;
            for (int i = 0; i < _newsListAdapter.getAdapterData().size(); i++) {
                if (_newsListAdapter.getAdapterData().get(i).getType() == NewsListAdapter.TYPE_FUN_STAR_HEADER) {
                    layoutManagerPosition = i;
                    break;
                }
            }
            if (layoutManagerPosition != -1) {
                if (stickyLayoutManager != null) {
                    stickyLayoutManager.scrollToPositionWithOffset(layoutManagerPosition, 0);
                }
            }
        }
        showUserGuide();
    }

    /**
     * Loads the drawable resource into the view through Glide and starts it when the view's
     * current drawable is an AnimationDrawable. Null views are ignored.
     */
    private void setImageDrawable(@Nullable ImageView imageView, int resId) {
        if (imageView != null) {
            Glide.with(getContext())
                    .load(resId)
                    .into(imageView);
            if (imageView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) imageView.getDrawable()).start();
            }
        }
    }

    /**
     * Returns the first tab marked selected, or null when there are no tabs or none is selected.
     */
    private FunStarHeaderItem getSelectedFunStarHeaderItem() {
        if (funStarHeaderList == null) {
            return null;
        }
        for (FunStarHeaderItem item : funStarHeaderList) {
            if (item.isSelected()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Builds a new TopMenu from the "FunStar_hk_ForZone" config on every call and picks an entry
     * by type. For example, List with the third tab selected returns entry 5. On any exception it
     * falls back to this page's menu item.
     */
    private TopMenu.MenuItemData getMenuData(Type type) {
        JSONObject json;
        try {
            json = TopMenuConfigIns.getConfig().optJSONObject("FunStar_hk_ForZone");
            TopMenu topMenu = new TopMenu(getContext());
            topMenu.setData(json, true, true, true);
            switch (type) {
                case VideoFocus:
                    return topMenu.getMenuItemData(0);
                case RecommendVideo:
                    return topMenu.getMenuItemData(1);
                case RecommendChannel:
                    return topMenu.getMenuItemData(2);
                case List:
                    FunStarHeaderItem funStarHeaderItem = getSelectedFunStarHeaderItem();
                    int position = 0;
                    if (funStarHeaderList != null && funStarHeaderItem != null) {
                        position = funStarHeaderList.indexOf(funStarHeaderItem);
                    }
                    return topMenu.getMenuItemData(position + FUN_STAR_LIST_TYPE_MENU_CONFIG_OFFSET);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _menuItem;
    }

    /**
     * Logs the main page view with the selected tab's menu data. The extra load-more event is
     * logged only when the flag is true.
     */
    private void loadUrchinGa(boolean isLoadingMore) {
        TopMenu.MenuItemData menuItemData = getMenuData(Type.List);
        GaHandler.gaLogWithScreenName(getActivity(), menuItemData.ga_screenName,
                menuItemData.urchin_tag + "/main", menuItemData.urchin_content + "_主頁", "主頁",
                "Finish loading", null, null);
        if (isLoadingMore) {
            GaHandler.gaLogEventOnly(getActivity(), menuItemData.ga_screenName,
                    menuItemData.urchin_tag + "/main/load_more1", menuItemData.urchin_content + "_主頁延伸1", "主頁延伸1",
                    "Finish loading", null, null);
        }
    }

    /**
     * Logs at most once until the flag is reset. It logs the channel page view when channels are
     * enabled, and while a live row is present it logs the live feed whose event id matches the
     * selected one, or the first feed when none matches.
     */
    private void loadVideoUrchinGaIfNeeded() {
        if (!isLoadedVideoUrchinGa) {
            isLoadedVideoUrchinGa = true;
            if (BasicConfigIns.getConfig().getNewsConfig().isEntShowChannel()) {
                TopMenu.MenuItemData menuItemData = getMenuData(Type.RecommendChannel);
                GaHandler.gaLogWithScreenName(getActivity(), menuItemData.ga_screenName,
                        menuItemData.urchin_tag + "/main", menuItemData.urchin_content + "_主頁", "主頁",
                        "Finish loading", null, null);
            }
            if (isCreatedImportantLive) {
                if (getContext() != null && liveFeedDataList != null && !liveFeedDataList.isEmpty()) {
                    int index = 0;
                    for (int i = 0; i < liveFeedDataList.size(); i++) {
                        if (liveFeedDataList.get(i).getEventId() != null && liveFeedDataList.get(i).getEventId().equals(OntvHelper.selectedEventId)) {
                            index = i;
                            break;
                        }
                    }
                    OntvHelper.loadFunStarLiveUrchinGa(getContext(), liveFeedDataList.get(index));
                }
            }

        }
    }
    /**
     * Rebinds every adapter row except live rows, one notifyItemChanged call per row.
     */
    private void notifyDataSetChanged(){
        if ((_newsListAdapter != null) && (_newsListAdapter.getAdapterData() != null)) {
            for (int i = 0; i < _newsListAdapter.getAdapterData().size(); i++) {
                if (_newsListAdapter.getAdapterData().get(i).getType() != NewsListAdapter.TYPE_FUN_STAR_LIVE) {
                    _newsListAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Turns each cached repo video into a video tab row tagged with the menu entry of its main TV
     * channel. The result is empty when the repo has no items.
     */
    private List<NewsListData> createNewListByFunStarVideoTab() {
        List<NewsListData> newsListDataList = new ArrayList<>();
        List<VideoListItem> listItems = getFunStarVideoTabRepo().getItems();
        if (listItems != null) {
            for (VideoListItem listItem : listItems) {
                NewsListData newsListData = NewsListData.createFunStarVideoTabData(listItem, _menuItem.page_id);
                newsListData.setType(NewsListAdapter.TYPE_FUN_STAR_VIDEO_TAB);
                TopMenu.MenuItemData menuItemData = App.getInstance().findMenuItemDataByFragTv(listItem.getMainTvChannelId());
                newsListData.setMenuItemData(menuItemData);
                newsListDataList.add(newsListData);
            }
        }
        return newsListDataList;
    }

    /**
     * The repo is created lazily with the selected tab's TV channel at first use and a page size
     * of 20. It keeps that channel until it is replaced. videoTabChannelId is also what the OnTv
     * news list uses.
     */
    private VideoListRepo getFunStarVideoTabRepo() {
        if (funStarVideoTabRepo == null) {
            videoTabChannelId = getMenuData(Type.List) != null ? getMenuData(Type.List).frag_tv : "";
            funStarVideoTabRepo = new VideoListRepo(videoTabChannelId, 20);
        }
        return funStarVideoTabRepo;
    }

    /**
     * The live listener is registered with the parent pager fragment while attached and removed in
     * onDetach. Only fragments hosted by an AbstractFrontPagePagerFragment receive live updates.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            ((AbstractFrontPagePagerFragment) getParentFragment()).addImportantLiveListener(importantLiveListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            ((AbstractFrontPagePagerFragment) getParentFragment()).removeImportantLiveListener(importantLiveListener);
        }
    }

    /**
     * The gallery is hidden whenever the fragment stops, as well as in onDestroyView.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null && getActivity() instanceof FrontPageActivity) {
            ((FrontPageActivity)getActivity()).hideGallery();
        }
    }

    /**
     * Shows the overlay that blocks touches while loading and hides it when done. The fragment
     * must have a view when this is called.
     */
    void setBlockViewOn(boolean isOn) {
        View loBlockView = getView().findViewById(R.id.loBlockView);
        if (loBlockView != null)
            loBlockView.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Only while the page is visible, the old big focus ad manager is released and a new one is
     * built for this menu item and adapter.
     */
    void createBigFocusAdMananger() {
        if (_newsListAdapter != null && _menuItem != null && mIsUserVisibleHint) {
            if (bigFocusAdManager != null) {
                bigFocusAdManager.release();
            }
            bigFocusAdManager = new BigFocusAdManager(getActivity(), _menuItem, _newsListAdapter);
        }
    }

    /**
     * Created lazily. startLoadingFirstPage refreshes it on each full reload.
     */
    NewsListViewCountManager getHitCountManager() {
        if (viewCountManager == null) {
            viewCountManager = new NewsListViewCountManager();
        }
        return viewCountManager;
    }

    /**
     * Fetches view counts for the merged daily and on-top items plus the big focus items. An empty
     * list or any exception skips straight ahead, so the chain always continues to the OnTv news
     * step.
     */
    void fetchViewCount() {
        try {
            List<NewsListData> mergedList = _newsListData != null ? getMergedList(_newsListData, _onTopMap) : new ArrayList<>();
            if (AppUtils.isValidList(bigNewsFocusDataList)) {
                mergedList.addAll(bigNewsFocusDataList);
            }
            if (!AppUtils.isValidList(mergedList)) {
                fetchOnTvNewsList();
                return;
            }
            getHitCountManager().fetch(mergedList, map -> fetchOnTvNewsList());
        } catch (Exception ex) {
            fetchOnTvNewsList();
        }
    }

    /**
     * Fetches the OnTv news list only on the video tab for an allowed channel, and only once per
     * full reload, because startLoadingFirstPage sets the repo to null. It then optionally fetches
     * its video view counts. Every path ends with the news list video view counts and
     * onDataComplete.
     */
    void fetchOnTvNewsList() {
        if (isVideoTab && AppUtils.isOnTvNewsListAllowChannel(videoTabChannelId)) {

            if (ontvNewsListRepo == null) {
                ontvNewsListRepo = new OntvNewsListRepo(videoTabChannelId);
                try {
                    ontvNewsListRepo.fetch(dataList -> {
                        ontvNewsListJsonDataList = dataList;
                        if (AppUtils.isAllowNewsVideoViewCount()) {
                            fetchFunStarOntvNewsListVideoViewCount();
                        } else {
                            onDataComplete();
                        }
                    });
                } catch (Exception ex) {
                    fetchNewListVideoViewCount(() -> onDataComplete());
                }
            } else {
                fetchNewListVideoViewCount(() -> onDataComplete());
            }
        } else {
            fetchNewListVideoViewCount(() -> onDataComplete());
        }
    }

    /**
     * Adds the fetched OnTv news items into the video tab rows for the current channel.
     */
    void addOnTvNewListData(List<NewsListData> newsListDataList) {
        OntvNewsListUtil.addOnTvNewListData(videoTabChannelId, ontvNewsListJsonDataList, newsListDataList, false);
    }

    /**
     * Opens the tapped OnTv news item with the selected tab's menu data.
     */
    void onTvNewsListItemClick(NewsListData newsListData) {
        OntvNewsListUtil.onTvNewsListItemClick(getActivity(), getMenuData(FunStarFragment.Type.List), newsListData);
    }

    /**
     * Creates the counter once per full reload, fetches counts for the OnTv items, then continues
     * to the news list video counts and onDataComplete. A thrown exception takes the same
     * continuation.
     */
    void fetchFunStarOntvNewsListVideoViewCount() {
        try {
            if (funStarOntvNewListVideoViewCountManager == null) {
                funStarOntvNewListVideoViewCountManager = new FunStarOntvNewListVideoViewCountManager();
            }
            funStarOntvNewListVideoViewCountManager.fetch(ontvNewsListJsonDataList,
                    () -> fetchNewListVideoViewCount(() -> onDataComplete()));
        } catch (Exception ex) {
            fetchNewListVideoViewCount(() -> onDataComplete());
        }
    }

    /**
     * Merges the per-day hit count maps of the focus videos and the video tab repo. When both have
     * the same day, the repo's entry wins because it is added last. Returns null if anything
     * throws.
     */
    @Override
    protected HashMap<String, VideoHitCount[]> getInsertVideoViewCount() {
        try {
            HashMap<String, VideoHitCount[]> map = new HashMap<>();
            if (focusVideoManager != null && focusVideoManager.getYyyyMMddVideoHitCountMap() != null) {
                map.putAll(focusVideoManager.getYyyyMMddVideoHitCountMap());
            }

            if (getFunStarVideoTabRepo() != null && getFunStarVideoTabRepo().getYyyyMMddVideoHitCountMap() != null) {
                map.putAll(getFunStarVideoTabRepo().getYyyyMMddVideoHitCountMap());
            }
            return map;
        }catch (Exception ex) {

        }
        return null;
    }

    /**
     * Holds the loaded article videos by day folder. It is null until a folder has loaded, and
     * again after a full refresh.
     */
    @Override
    protected Map<String, ArticleVideo[]> getYyyyToArticleVideoMap() {
        return _mapVideoList;
    }

    @Override
    protected boolean isLoadMoreFetch() {
        return isLoadMoreFetch;
    }

    @Override
    protected TopMenu.MenuItemData getMenuItem() {
        return _menuItem;
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }
}
