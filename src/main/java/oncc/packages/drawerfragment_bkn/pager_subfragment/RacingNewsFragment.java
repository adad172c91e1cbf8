/*
 * Builds the racing news list shown on one pager page, along with a scrolling strip of short
 * racing items above it. A refresh or load-more runs one chain of network steps, each started from
 * the previous step's callback: server time, then optional pinned focus items and focus videos,
 * then daily list pages walked back day by day, then per-day article videos, optional 360 videos,
 * nicam data and view counts, ending in onDataComplete. Only one step is in flight at a time; it
 * is held in _subscription, and _subscriptionLock keeps a refresh and a load-more from overlapping
 * until onDataComplete or the long-wait timeout clears it. The merged list is handed to
 * NewsListAdapter and written to the NewsListData table under this page's id, which the article
 * page later reads. Tapping an item opens the video player for video items and the article page
 * for news items.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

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
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.MarqueeTextView;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.horse.FloatingMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.horse.HorseMarqueeNews;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.FocusVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.request.FocusListManager;
import oncc.packages.request.FocusVideoManager;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.NewsListViewCountManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the swipe-refresh target, the adapter's load-more callback, the source of list, content,
 * video and hit-count domains, and the handler for taps on the top menu's add-on entries.
 */
public class RacingNewsFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener
        , DomainListener, NewsListAdapter.OnLoadMoreListener, TopMenu.AddOnPageClickListener {

    static final String TAG = "NewsListFragment";
    private boolean _firstPageIsInit = false; // 是否是第一次進入此頁面
    private SwipeRefreshLayout _swLayout; // 刷新的layout
    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;
    private List<NewsListData> _newsListData;
    private TopMenu.MenuItemData _menuItem; // 此頁面的選單資料
    /**
     * The yyyyMMdd day folder the next daily-list request reads; it starts at the server date and
     * steps back one day whenever a day has no further pages.
     */
    private String _currentDateFolder;
    /**
     * Reset to 1 whenever _currentDateFolder moves to an earlier day.
     */
    private int _currentPage; // 目前的頁數(從哪一頁開始撈)
    /**
     * Counts the unique daily items added so far; it is passed as the position for new items and
     * to the focus video merge.
     */
    private int _currentPosition; // 目前的item排列位置
    /**
     * Set by the daily-list paging logic; it decides whether onDataComplete shows or removes the
     * load-more footer.
     */
    private boolean _hasLoadMore; // 是否還有更多頁可以讀取
    /**
     * The one in-flight request of the load chain; each step cancels it before starting its own,
     * and the delayed retries compare against it to see whether they are still current.
     */
    private Subscription _subscription;
    /**
     * The server's current day, already cut down to yyyyMMdd; the day limit for paging back is
     * measured from it.
     */
    private String _serverTime; // 伺服器時間
    /**
     * Set to null on each refresh; a folder key counts as fetched once it is present, even when
     * its value is null, so load-more does not fetch it again.
     */
    private Map<String, ArticleVideo[]> _mapVideoList; // 以日期做key，value是該日的文章影片。
    /**
     * Unlike _mapVideoList this map is not cleared on refresh; entries from later loads overwrite
     * earlier ones under the same day key.
     */
    private Map<String, Video360List[]> _map360VideoList;
    private LongWaitManager _lManager = null; // 管理超出等待時間的進度圈顯示
    /**
     * Set by onRefresh and onLoadMore, and cleared by onDataComplete, by the long-wait timeout and
     * by onDestroyView.
     */
    private boolean _subscriptionLock;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    private int _stillNeedNFocus; // 還需要幾則頭條新聞
    /**
     * Keys are zero-based list slots written as strings, as produced by loadFocusList and read by
     * getMergedList.
     */
    private Map<String, NewsListData> _onTopMap = new HashMap<>(); // 合併頭條列表和置頂列表後的列表
    /**
     * Collects the layout type ints met during the current load; clearAndUpdateDb passes it to the
     * adapter to choose which rows to persist.
     */
    private Set<Integer> crtNewsTypeSet = null;
    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    private FocusVideoManager focusVideoManager;
    private NicamManager nicamManager;
    /**
     * Starts empty, so the nicam lookup in modifyVideoPathFromVideoListData finds nothing until
     * the first nicam download finishes.
     */
    private NicamData[] nicamList = new NicamData[]{};
    private String topMenuType;
    private TopMenu topMenu;
    private MarqueeTextView horseNewsMarqueeView;
    private FloatingMenu horseFloatMenu;
    /**
     * True means onRefresh came from the user's swipe, which also clears the list's video cache;
     * internal callers set it false first, and onRefresh sets it back to true.
     */
    private boolean isUserRefresh = true;
    private boolean isNightMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_horse_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page's index in the ViewPager; comparing it with the pager's current item gates
        // analytics and ads so that only the visible page reports them.
        int pagerPosition = getArguments().getInt("pagerPosition");
        topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        topMenu.setAddOnPageClickListener(this);
        _menuItem = topMenu.getMenuItemData(pagerPosition);

        //走馬版消息
        FrameLayout horseNewsMarqueeContainer = view.findViewById(R.id.horseNewsMarqueeContainer);
        //以1080為基準寬度，求出horseNewsMarqueeContainer的width和height
        horseNewsMarqueeContainer.getLayoutParams().width = App.getInstance().calcPx(1080.0, 1021.0);
        horseNewsMarqueeContainer.getLayoutParams().height = App.getInstance().calcPx(1080.0, 125.0);

        horseNewsMarqueeView = view.findViewById(R.id.horseNewsMarqueeView);
        // Per-text clicks let getOnClickTextIndex report which entry was tapped; -1 means no entry
        // was hit.
        horseNewsMarqueeView.setEnableClickOnEachText(true);
        horseNewsMarqueeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CLog.d("horse-marquee-news", "horseNewsMarqueeView onClick(.)");
                int clickIndex = horseNewsMarqueeView.getOnClickTextIndex();
                // The index is looked up in horseMarqueeNewsList, which loadMarqueeList builds in
                // the same sorted order as the displayed text array.
                if (clickIndex != -1 && clickIndex < horseMarqueeNewsList.size()) {
                    writeHorseNewsMarqueeOnClickLog(horseMarqueeNewsList.get(clickIndex).getDescription());
                    openHorseMarqueeNews(horseMarqueeNewsList.get(clickIndex).getUrl());
                }
            }
        });

        horseFloatMenu = view.findViewById(R.id.floatingMenu);
        horseFloatMenu.display(0, -1);
        // Shares the top menu's observer, so the floating menu's state is reported to the top
        // menu.
        horseFloatMenu.setFloatMenuObserver(topMenu.getFloatMenuObserver());

        // 初始化swLayout(swipe Layout)
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        // The spinner stays off here; startLoadingFirstPage switches it on when the first load
        // begins.
        _swLayout.setRefreshing(false);

        // 初始化rList(RecyclerView)
        _rList = view.findViewById(R.id.rList);
        _newsListData = new ArrayList<>();
        // The ad position key falls back to an empty string when the pager has no menu data for
        // this position.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem != null ? _menuItem.frag_adPosKey : "", new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData item) {
                // Taps are also ignored while the long-wait manager reports its click lock.
                if (_swLayout.isRefreshing() || (_lManager != null && _lManager.clickIsLock())) // 正刷新的話鎖點擊動作
                    return;
                try {
                    // Items that carry a live video entry open the player; all other items open
                    // the article page.
                    if (item.getVideoListItem() != null) {
                        VideoListItem videoListItem = item.getVideoListItem();
                        Bundle bundle = new Bundle();
                        // Uses the menu entry that belongs to the video's main TV channel when one
                        // exists, otherwise this page's own menu entry.
                        TopMenu.MenuItemData menuItemData = App.getInstance().findMenuItemDataByFragTv(videoListItem.getMainTvChannelId());
                        if (menuItemData == null) {
                            menuItemData = _menuItem;
                        }
                        // These extras are added only when the fragment has arguments; the menu
                        // key defaults to "BknHkT".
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
                        String channelId = videoListItem.getChannelId();
                        intent.putExtra("tv_channel", channelId);
                        intent.putExtra(OntvPlayerListActivityV2.INTENT_KEY_FORCE_CHANNEL_ID, channelId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);

                        // Records the chosen live video before the player starts.
                        OntvHelper.setVideoPlaying(videoListItem);// 記錄正在播放的直播

                        startActivity(intent);
                    } else {
                        // The article page reads this page's rows from the database, so they are
                        // rewritten from the adapter first; totalPage below then counts exactly
                        // the rows just written.
                        clearAndUpdateDb(); // 以目前列表更新資料庫中此頁的資料
                        CLog.d(TAG, "onClick--> position = " + item.getPosition());
                        Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("selectedPosition", item.getPosition());
                        intent.putExtra("sectionID", _menuItem.titlebar_section);
                        // totalPage is the number of stored rows for this page id, which
                        // clearAndUpdateDb has just replaced.
                        intent.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                        intent.putExtra("subsection", _menuItem.frag_subsection);
                        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                        intent.putExtra("pageId", _menuItem.page_id);
                        intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("hasFlipAd", true);

                        intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                        RacingNewsFragment.this.startActivityForResult(intent, 1);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gridLayoutManager);
        // The listeners must exist before the top menu attaches its own to the same RecyclerView.
        addOnScrollListener();
        topMenu.addAddOnScrollListener(_rList);

        // The runnable gives up the current load: cancelling and nulling _subscription also stops
        // any pending delayed retry, because those retries proceed only while _subscription still
        // matches the failed one; it then unlocks and stops the spinner.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        // The first load is internal, so onRefresh leaves the video cache alone this time.
        isUserRefresh = false;
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        // The request is cancelled and the lock cleared so a recreated view can start a fresh
        // load; listeners are removed before _rList is set to null, because removeOnScrollListener
        // needs _rList.
        super.onDestroyView();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;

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
        // Stops the long-wait timer so its timeout does not fire after the view is gone.
        if (_lManager != null) {
            _lManager.stopTimer();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (getActivity() != null && getView() != null) {
                    refreshCallBack();
                    // Ads are skipped while a load is running, since onDataComplete loads them
                    // itself for the current page.
                    if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            } else {
                if (getView() != null) {
                    isUserRefresh = false;
                    // isUserRefresh is set false so this background reload keeps the video cache.
                    onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // A second refresh during a running load is dropped; the running chain completes and then
        // releases the lock.
        if (_subscriptionLock)
            return;

        _subscriptionLock = true;// 上鎖
        App.getInstance().hideKeyboard(getActivity());// 隱藏鍵盤
        if (horseFloatMenu != null) {
            horseFloatMenu.dismissExtendMenu();
        }

        if (_rList != null) {
            // Jumps to the top so the new first page is shown from its start.
            _rList.scrollToPosition(0);
        }

        refreshCallBack();
        // The list chain and the marquee request run separately; the marquee request does not use
        // _subscription or the lock.
        startLoadingFirstPage();
        loadMarqueeList();
        if (isUserRefresh){
            clearNewListVideoCache();
        }
        // Restores the default so the next swipe counts as a user refresh.
        isUserRefresh = true;
    }

    /**
     * Opens a marquee link in the article page by URL path rather than by list position; an empty
     * or null link does nothing, and the menu key follows the current language.
     */
    private void openHorseMarqueeNews(String newsFeedLink) {
        CLog.d("horse-marquee-news", "openHorseMarqueeNews(.) newsFeedLink > " + newsFeedLink);
        Intent intent;
        if (newsFeedLink != null && !newsFeedLink.isEmpty()) {
            intent = new Intent(getContext(), ContentPageActivity.class);
            intent.putExtra("selectedPosition", 0);
            intent.putExtra("url-article-path", newsFeedLink);
            intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
            intent.putExtra("sectionID", _menuItem.titlebar_section);
            intent.putExtra("pageId", "0");
            intent.putExtra("topMenuType", "SecondMenu");
            intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Null until the first marquee response with entries arrives; it is replaced on the UI thread
     * together with the displayed text.
     */
    private ArrayList<HorseMarqueeNews> horseMarqueeNewsList;

    private void loadMarqueeList() {
        CLog.d("horse-marquee-news", "loadMarqueeList() called");
        Observable<String> observable = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getHorseMarqueeListDomain()).create(API_NewsList_DateFolder.class)
                .getHorseMarqueeList(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io());
        // The display is logged when the request starts, and only while this page is the pager's
        // current item.
        writeHorseNewsMarqueeDisplayLog();
        new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onNext(String jsonData) {
                // An empty response or an empty array leaves the current marquee unchanged.
                if (jsonData != null && !jsonData.isEmpty()) {
                    Gson gson = new Gson();
                    HorseMarqueeNews[] datas = gson.fromJson(jsonData, HorseMarqueeNews[].class);
                    if (datas != null && datas.length > 0) {
                        final ArrayList<HorseMarqueeNews> sortedNewsList = new ArrayList<>(Arrays.asList(datas));
                        // Sorts by ascending numeric priority, so "3" and "1" come out as "1",
                        // "3"; a priority that does not parse makes the comparison return 0.
                        Collections.sort(sortedNewsList, new Comparator<HorseMarqueeNews>() {
                            @Override
                            public int compare(HorseMarqueeNews o1, HorseMarqueeNews o2) {
                                try {
                                    int p1 = Integer.parseInt(o1.getPriority());
                                    int p2 = Integer.parseInt(o2.getPriority());
                                    if (p1 > p2) {
                                        return 1;
                                    } else if (p1 < p2) {
                                        return -1;
                                    }
                                } catch (Exception e) {
                                    CLog.d("horse-marquee-news", "exception > " + e.getMessage());
                                }
                                return 0;
                            }
                        });
                        // The text array keeps the sorted order, so a clicked text index maps back
                        // to the same entry in horseMarqueeNewsList.
                        final String[] horseMarqueeTextArr = new String[sortedNewsList.size()];
                        for (int i = 0; i < sortedNewsList.size(); i++) {
                            HorseMarqueeNews item = sortedNewsList.get(i);
                            horseMarqueeTextArr[i] = item.getDescription();
                        }
                        if (horseNewsMarqueeView != null) {
                            // This observable is only subscribed on the io scheduler, so the view
                            // update is posted to the UI thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    horseMarqueeNewsList = sortedNewsList;
                                    ((View)horseNewsMarqueeView.getParent()).setVisibility(View.VISIBLE);
                                    horseNewsMarqueeView.setTextArray(horseMarqueeTextArr);
                                    horseNewsMarqueeView.startScroll();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void tryOnError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Logs the marquee load as an analytics screen event, but only when this page is the one the
     * pager is showing.
     */
    private void writeHorseNewsMarqueeDisplayLog() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    "/racing_push_notification",
                    "馬經_馬上有料",
                    "馬經_走馬燈",
                    "Start loading", null, null);
        }
    }

    /**
     * Logs a tap on a marquee entry with its description as the label, again only for the visible
     * page.
     */
    private void writeHorseNewsMarqueeOnClickLog(String description) {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    "/racing_push_notification_click",
                    "馬經_馬上有料",
                    "馬經_走馬燈_" + description,
                    "News OnClick", null, description);
        }
    }

    private void startLoadingFirstPage() {
        if (_menuItem != null) {
            CLog.d("sectionCode", _menuItem.frag_sectionCode);
        } else {
            CLog.d("sectionCode", "_menuItem is null");
        }

        try {
            // A failure while deleting the page's stored rows is ignored, and loading continues.
            DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list()); //清空此頁的資料庫資料
        } catch (Exception e) {
        }
        _swLayout.setRefreshing(true); // 轉動圈圈動畫
        // The timer is stopped in onDataComplete; if the chain runs longer, the long-wait runnable
        // cancels it.
        _lManager.startTimer();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        // Uses the last known server day until loadServerTime replaces it; on the first load this
        // is still null.
        _currentDateFolder = _serverTime;// 目前的日期資料夾
        _currentPage = 1; // 先將_currentPage設為1
        _currentPosition = 0; // 將目前的item的position設為0
        // Per-load state is reset here, so results from the previous load are not mixed into the
        // new list.
        _mapVideoList = null; // 影片位置一開始設為null，當讀到影片的頁面就會重新new
        _hasLoadMore = true; // 是否還有更多頁可以讀取
        _onTopMap = new HashMap<>();
        _newsListData = new ArrayList<>();
        _firstPageIsInit = false;
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        crtNewsTypeSet = new HashSet<>();
        // Resets the hit-count manager so view counts are fetched again for the new list.
        getHitCountManager().refresh();
        clearArticleIdMap();
        // Starts the request chain; every later step is triggered from this one's callbacks.
        loadServerTime();

    }

    /**
     * First step of the chain: it fetches the server time and picks the next step. On error it
     * retries after one second, but only while the view exists and no newer step or cancellation
     * has replaced _subscription.
     */
    private void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<String> oServerTime = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()).create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(oServerTime, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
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
            public void onNext(String jsonData) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    Gson gson = new Gson();
                    // The yyyyMMddHHmmss server time is cut down to its yyyyMMdd day, and that day
                    // becomes both the paging start folder and the anchor for the day limit.
                    _currentDateFolder = _serverTime = sdf1.format(sdf.parse(gson.fromJson(jsonData, ServerTime.class)
                            .getServerTime()));
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                // Pages flagged with the string "true" load pinned focus items first; the others
                // go straight to the daily list.
                if (_menuItem.frag_hasFocus.equalsIgnoreCase("true")) {
                    loadFocusList();
                } else {
                    _stillNeedNFocus = 0;
                    loadDailyList();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    // 讀取焦點新聞(大橫幅)
    private void loadFocusList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        FocusListManager focusListManager = new FocusListManager(getListDomain(),
                _menuItem.frag_section, _menuItem.frag_sectionCode);

        rx.Observable<List<FocusNews>> focusListObservable = focusListManager.requestToTopAndOnTopList(false);

        _subscription = new RxSubHandler().subscribe(focusListObservable, new CusSubscriber<List<FocusNews>>() {
            @Override
            public void onCompleted() {
                loadFocusVideoList();
            }

            @Override
            public void tryOnError(Throwable e) {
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
            public void onNext(List<FocusNews> json) {
                // Keeps only items whose priority is above 0 and sorts them ascending, before
                // slots are assigned.
                _onTopMap = new HashMap<>();
                List<FocusNews> focusListWithPriority = new ArrayList<>();
                for (FocusNews focusNews : json) {
                    if (StringManager.optInt(focusNews.getHighlightPriority(), -1) > 0) {
                        focusListWithPriority.add(focusNews);
                    }
                }
                Collections.sort(focusListWithPriority, new Comparator<FocusNews>() {
                    @Override
                    public int compare(FocusNews o1, FocusNews o2) {
                        return StringManager.optInt(o1.getHighlightPriority(), -1) - StringManager.optInt(o2.getHighlightPriority(), -1);
                    }
                });

                // The slot is the priority minus 1, plus the number of repeated priorities seen so
                // far. For priorities 1, 1, 3 the keys come out as 0, then 1 (the repeat moves
                // back one), then 3 (the 2 shifted by the earlier repeat).
                Set<Integer> calculatedTopPriorityIndexes = new HashSet<>();
                int caliberate = 0;
                for (FocusNews focusNews : focusListWithPriority) {
                    // _currentPosition is still 0 here, since startLoadingFirstPage has just reset
                    // it.
                    NewsListData newsListData = NewsListData.createNewsListData(focusNews, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                    int typeIndex = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.NEWS, focusNews.getList_layout(), newsListData.getThumbnailCountForLayoutType(focusNews), false);
                    crtNewsTypeSet.add(typeIndex);
                    newsListData.setType(typeIndex);
                    OnccImgResolution.replaceHdThumbnail(focusNews.getHdenlarge(), focusNews.getHdthumbnail(), newsListData, focusNews.getSection());
                    int hightLightPriority = StringManager.optInt(focusNews.getHighlightPriority()) - 1;
                    // 同一優先序重複時，往後順延一格
                    if (calculatedTopPriorityIndexes.contains(hightLightPriority)) caliberate++;
                    calculatedTopPriorityIndexes.add(hightLightPriority);
                    _onTopMap.put("" + (hightLightPriority + caliberate), newsListData);
                }
            }
        });
    }

    private void loadFocusVideoList() {
        // The manager gets the current subscription. The listener ignores the downloaded lists;
        // the focus videos are merged later in onDataComplete through
        // focusVideoManager.getMergedList.
        focusVideoManager = new FocusVideoManager(_subscription, _menuItem);
        focusVideoManager.loadFocusVideo(new FocusVideoManager.FocusVideoDownloadListener() {
            @Override
            public void onCompleted(ArrayList<FocusVideo> focusVideoList, HashMap<String, MultimediaRecord> multimediaRecordMap, NicamData[] NicamDataList) {
                loadDailyList();
            }
        });
    }

    /**
     * Fetches one page of the daily list for _currentDateFolder and _currentPage, then decides
     * whether to fetch again or move on to the video step.
     */
    private void loadDailyList() { // 讀取新聞列表
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        String url = "bknrac/bkn/js/20170820/news_dailyList";
        CLog.d("daily", url);

        Observable<String> ReviewList = RetrofitManager
                .getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class)
                .getDailyList(_menuItem.frag_ctcode, _currentDateFolder, _menuItem.frag_section, _currentPage, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(ReviewList, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {

                            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                            try {
                                Date date = sdf1.parse(_currentDateFolder);
                                Calendar c = Calendar.getInstance();
                                c.setTime(date);
                                c.add(Calendar.DATE, -1);
                                String nextDate = sdf1.format(c.getTime());
                                _hasLoadMore = App.getInstance().isWithinLimitDate(_serverTime, nextDate,
                                        _menuItem.frag_daysLimit);
                                _currentDateFolder = sdf1.format(c.getTime());
                                _currentPage = 1;
                            } catch (ParseException e1) {
                                e1.printStackTrace();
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
            public void onNext(String json) {

                Gson gson = new Gson();
                DailyListData[] dailyListDatas = gson.fromJson(json, DailyListData[].class);

                // Each entry is converted, given its layout type and HD thumbnail, and appended
                // unless its article id is already pinned or already listed.
                for (int i = 0; i < dailyListDatas.length; i++) {
                    NewsListData newsListData = NewsListData.createNewsListData(dailyListDatas[i],
                            _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                    int typeIndex = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.NEWS, dailyListDatas[i].getList_layout(), newsListData.getThumbnailCountForLayoutType(dailyListDatas[i]), false);
                    crtNewsTypeSet.add(typeIndex);
                    newsListData.setType(typeIndex);

                    OnccImgResolution.replaceHdThumbnail(dailyListDatas[i].getHdenlarge(), dailyListDatas[i].getHdthumbnail(), newsListData, dailyListDatas[i].getSection());

                    addNewsListData_nonDuplicate(_newsListData, newsListData);
                } // end of for loop
                // The last entry's flag decides paging. When it is true, the same day is kept and
                // the page advanced, so page 2 follows page 1. When it is false, the folder moves
                // to the previous day at page 1, and _hasLoadMore becomes whether that day is
                // still within frag_daysLimit of the server day.
                if (dailyListDatas[dailyListDatas.length - 1].getHasNextPage() /*是否有下一頁的資料 */) {
                    _hasLoadMore = true;
                    _currentPage++;
                } else {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    try {
                        Date date = sdf1.parse(_currentDateFolder);
                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        c.add(Calendar.DATE, -1);
                        String nextDate = sdf1.format(c.getTime());
                        _hasLoadMore = App.getInstance().isWithinLimitDate(_serverTime, nextDate,
                                _menuItem.frag_daysLimit);
                        _currentDateFolder = sdf1.format(c.getTime());
                        _currentPage = 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } // end of if

                // Keeps fetching until at least 15 unique items are listed or paging ends: for
                // example 8 items from one day and 9 from the next stop at 17. On load-more the
                // list already holds 15 or more, so one successful page is fetched per call.
                if (_hasLoadMore && _newsListData.size() < 15) {
                    loadDailyList();
                } else {
                    startLoadingVideoList();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Gathers the day folders of the listed and pinned items whose videos are not yet in
     * _mapVideoList. After a refresh that is every day present; on load-more it is only the newly
     * reached days. When no folder is missing, it goes straight to view counts.
     */
    private void startLoadingVideoList() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);// 新聞的發佈時間格式
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);// 影片的日期資料夾格式
        Set<String> folderNameSet = new HashSet<>();
        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                // A publish time of the form yyyy-MM-dd HH:mm:ss becomes its yyyyMMdd day folder;
                // items whose time does not parse are left out.
                String folderName = sdf1.format(sdf.parse(_newsListData.get(i).getPubDate()));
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
                NewsListData item = _onTopMap.get(key);
                String folderName = sdf1.format(sdf.parse(item.getPubDate()));
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                if (!_mapVideoList.containsKey(folderName)) {
                    folderNameSet.add(folderName);
                }
                addToArticleIdMap(item);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (folderNameSet.size() > 0) {
            loadVideoList(folderNameSet);
        } else {
            fetchViewCount();
        }
    }

    /**
     * Requests the 360 video list for each folder in one combined subscription, and stores each
     * response under the folder at the same array index. Success and error both go on to the nicam
     * step.
     */
    private void load360VideoList(Set<String> folderNameSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] folderNameArr = folderNameSet.toArray(new String[folderNameSet.size()]);// 日期key的陣列

        final List<Observable<String>> oVideoList = new ArrayList<>();// 讀取檔日期資料夾清單
        for (int i = 0; i < folderNameSet.size(); i++) {
            Observable<String> oVideos = RetrofitManager.getRetrofit(getArticle360Domain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_sectionCode)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            oVideoList.add(oVideos);
        }

        _subscription = new RxSubHandler().subscribe(oVideoList, new CusSubscriber<String[]>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                loadNicamJs();
            }

            @Override
            public void onNext(String[] jsonData) {
                for (int i = 0; i < jsonData.length; i++) {
                    try {
                        Gson gson = new Gson();
                        Video360List[] list = gson.fromJson(jsonData[i], Video360List[].class);
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<>();
                        }
                        _map360VideoList.put(folderNameArr[i], list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadNicamJs();
            }
        });
    }

    /**
     * Requests article videos for each missing day folder in one combined subscription and stores
     * each parsed array under the folder at the same index, then runs the 360 step if enabled, or
     * else the nicam step.
     */
    private void loadVideoList(Set<String> folderSet) { // 讀取video的日期資料夾清單
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);// 日期key的陣列
        String section = _menuItem.frag_section;

        final List<Observable<String>> oVideoList = new ArrayList<>(); // 讀取檔日期資料夾清單
        for (int i = 0; i < folderSet.size(); i++) {

            Observable<String> oVideos = RetrofitManager.getRetrofit(getArticleVideoDomain()).create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(_menuItem.frag_ctcode, folderNameArr[i], section, App.getInstance().getTimeStamp())
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            oVideoList.add(oVideos);
        }

        _subscription = new RxSubHandler().subscribe(oVideoList, new CusSubscriber<String[]>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                // If the whole batch fails, videos are skipped and the chain goes on to view
                // counts.
                fetchViewCount();
            }

            @Override
            public void onNext(String[] jsonData) {
                for (int i = 0; i < jsonData.length; i++) {
                    try {
                        Gson gson = new Gson();
                        ArticleVideo[] list = gson.fromJson(jsonData[i], ArticleVideo[].class);
                        if (_mapVideoList == null) {
                            _mapVideoList = new HashMap<>();
                        }
                        _mapVideoList.put(folderNameArr[i], list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The 360 lookup runs only when it is enabled; otherwise the chain goes straight
                // to nicam data.
                if (AppUtils.isEnable360()) {
                    load360VideoList(folderSet);
                } else {
                    loadNicamJs();
                }
            }
        });
    }

    private void loadNicamJs() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // Collects the video data of every stored article video across all day folders, skipping
        // null arrays, as input for the nicam download.
        ArrayList nicamVideoDataList = new ArrayList<>();
        if (_mapVideoList != null) {
            for (Map.Entry<String, ArticleVideo[]> entry : _mapVideoList.entrySet()) {
                ArticleVideo[] articleVideos = entry.getValue();
                if (articleVideos != null) {
                    for (ArticleVideo articleVideo : articleVideos) {
                        if (articleVideo.getVideoData() != null) {
                            Collections.addAll(nicamVideoDataList, articleVideo.getVideoData());
                        }
                    }
                }
            }
        }

        nicamManager = new NicamManager(nicamVideoDataList);
        // The returned subscription becomes the current step, so a refresh or the timeout can
        // cancel it.
        _subscription = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] dataList) {
                // Stores the downloaded nicam entries for modifyVideoPathFromVideoListData, then
                // moves on to view counts.
                nicamList = dataList;
                fetchViewCount();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            // Re-binding refreshes the rows when the page returns, and the adapter gets the list
            // and scroll listener back for its own resume handling.
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }

        if (horseFloatMenu != null) {
            horseFloatMenu.dismissExtendMenu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }

        if (horseFloatMenu != null) {
            horseFloatMenu.dismissExtendMenu();
        }
    }

    /**
     * Inserts pinned items at their slots while copying the list. For news [A, B, C] and pins
     * {"0": X, "2": Y}, the result is X, A, Y, B, C: when the next slot is pinned, the pin is
     * added and i is stepped back so the same news item is retried. Pins whose slot is past the
     * end of the news, and all pins when the news list is empty, are left out.
     */
    public List<NewsListData> getMergedList(List<NewsListData> newsListData, Map<String, NewsListData> onTopMap) {
        List<NewsListData> totalWithPlaceHolderList = new ArrayList<>();
        for (int i = 0; i < newsListData.size(); i++) {
            if (onTopMap.containsKey("" + (totalWithPlaceHolderList.size()))) {// 此位置有置頂新聞的話,就要額外插入
                NewsListData text = onTopMap.get("" + (totalWithPlaceHolderList.size()));
                totalWithPlaceHolderList.add(text);
                i--;
                continue;
            }
            totalWithPlaceHolderList.add(newsListData.get(i));
        } // end of for loop
        return totalWithPlaceHolderList;
    }

    /**
     * End of every load chain: it builds the final list, gives it to the adapter, unlocks, and
     * persists it. It stops early when the fragment is detached. Because _newsListData grows
     * across load-more calls, the whole list is rebuilt and set again each time.
     */
    public void onDataComplete() {
        if (getActivity() == null)
            return;

        List<NewsListData> totalWithPlaceHolderList = getMergedList(_newsListData, _onTopMap);
        if (focusVideoManager != null) {
            // Focus videos are merged after the pinned items, using the count of unique daily
            // items.
            totalWithPlaceHolderList = focusVideoManager.getMergedList(totalWithPlaceHolderList, _currentPosition);
        }

        try {
            modifyVideoPathFromVideoListData(totalWithPlaceHolderList);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Positions are renumbered from 0 after merging, so a stored position matches the index
        // the article page is opened with.
        for (int i = 0; i < totalWithPlaceHolderList.size(); i++) {
            totalWithPlaceHolderList.get(i).setPosition(i);
        }
        for (NewsListData data : totalWithPlaceHolderList) {
            // An item is marked as read when DimSet reports its article id as dimmed.
            data.setRead(DimSet.isDim(data.getArticleId()));
        }
        _newsListAdapter.setData(totalWithPlaceHolderList);

        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            // List ads are loaded only for the page the pager is currently showing.
            loadAdvert(); // 廣告
        }

        // Stopping the timer and clearing the lock here allow the next refresh or load-more to
        // start.
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        isLoadMoreFetch = false;
        try {
            // Stores the whole merged list for this page; a database failure is ignored.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(totalWithPlaceHolderList, true);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one ad entry per comma-separated zone and pairs the zones with list slots taken from
     * frag_advertindex. Non-digits are removed from each index, so "a5" becomes 5; an entry with
     * no digits makes parseInt throw. Nothing is done when the page has no ad zones.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String[] splitAdvertzone = _menuItem.frag_advertzone.split(",");
            List<NewsListData> adDataList = new ArrayList<>(); // 廣告項目列表
            int index = 0;
            for (String adZoneZh : splitAdvertzone) {
                adDataList.add(NewsListData.creatNewsListADDate(adZoneZh, index++));
            }
            String[] splitAdvertindex = _menuItem.frag_advertindex.split(",");

            int[] radIndex = new int[splitAdvertindex.length];

            for (int i = 0; i < splitAdvertindex.length; i++) {
                String adIndex = splitAdvertindex[i];
                adIndex = adIndex.replaceAll("\\D", "");
                radIndex[i] = Integer.parseInt(adIndex);
            }
            _newsListAdapter.setADData(_rList, adDataList, splitAdvertzone, radIndex, _menuItem.frag_miniSiteId);
        }
    }

    // 將影片載入NewsListData裡面
    public void modifyVideoPathFromVideoListData(List<NewsListData> totalWithPlaceHolderList) throws ParseException {
        // For each item it finds its day folder's article videos by matching article id and fills
        // in the HK and CN video and thumbnail paths, then the 360 id and status from the 360 list
        // of the same day.
        for (NewsListData data : totalWithPlaceHolderList) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);// 新聞的發佈時間格式
            String folderName;
            try {
                folderName = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(sdf.parse(data.getPubDate()));
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }
            if (_mapVideoList != null && _mapVideoList.containsKey(folderName)) {
                ArticleVideo[] videoList = _mapVideoList.get(folderName);
                if (videoList != null) {
                    for (ArticleVideo video : videoList) {
                        // Paths are cleared before filling, so an item whose matching entry has no
                        // usable video ends up with empty paths.
                        if (video.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                            data.setVideoPath("");
                            data.setVideoThumbnailPath("");
                            data.setVideoPath_cn("");
                            data.setVideoThumbnailPath_cn("");

                            for (int i = 0; video.getVideoData() != null && i < video.getVideoData().length; i++) {
                                // -- 兼容支援舊版
                                if (data.getVideoPath().isEmpty() && video.getVideoData()[i].getVideo_lang().equalsIgnoreCase("HK")) {
                                    data.setVideoPath(video.getVideoData()[i].getModifyVideoPath(getVideoDomain()));
                                    data.setVideoThumbnailPath(
                                            video.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                }
                                // ---

                                String vId = video.getVideoData()[i].getVid();
                                try {
                                    // Video ids containing "nicam", in any case, take their HK and
                                    // CN paths from the matching nicam entry, which overrides the
                                    // HK path set above; the HK path uses the entry's modify time
                                    // and the CN path the current timestamp.
                                    if (vId.toLowerCase().contains("nicam")) {
                                        for (NicamData nicamData : nicamList) {
                                            if (nicamData.getHK().getVid().equalsIgnoreCase(vId)
                                                    || nicamData.getCN().getVid().equalsIgnoreCase(vId)) {
                                                data.setVideoPath(
                                                        nicamData.getHK().getVideoPath(getVideoDomain(), video.getVideoData()[i].getVmodifyTime()));
                                                data.setVideoThumbnailPath(
                                                        video.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                                data.setVideoPath_cn(
                                                        nicamData.getCN().getVideoPath(getVideoDomain(), App.getInstance().getTimeStamp()));
                                                data.setVideoThumbnailPath_cn(
                                                        video.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Stops after the first article video that matches this item.
                            break;
                        }
                    }
                }
            }

            if (_map360VideoList != null && _map360VideoList.containsKey(folderName)) {
                Video360List[] videoList = _map360VideoList.get(folderName);
                for (Video360List video : videoList) {
                    if (video.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.set_360uuid(video.getFile360uuid());
                        data.setEnable360(video.getFile360status());
                        break;
                    }
                }
            }
        } // end of for loop
    }

    /**
     * Appends an item unless its article id is already a pinned item's id or, ignoring case,
     * already in the list; _currentPosition grows only when an item is added.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> _newsListData, NewsListData newsListData) {
        List<String> topList = new ArrayList<>();
        for (String key : _onTopMap.keySet()) {
            NewsListData cArticleId = _onTopMap.get(key);
            topList.add(cArticleId.getArticleId());
        }
        if (topList.contains(newsListData.getArticleId())) {
            return;
        }
        for (NewsListData aNewsListData : _newsListData) {
            if (aNewsListData.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                return;
            }
        }
        _newsListData.add(newsListData);
        _currentPosition = ++_currentPosition; // 目前的item排列位置+1
    }

    @Override
    public void onLoadMore() {
        // Ignored while any load holds the lock. Otherwise it continues from the day folder and
        // page where the last load stopped, and keeps the existing list and pins.
        if (_subscriptionLock) {
            return;
        }

        _subscriptionLock = true;
        // Cleared again in onDataComplete; the base class reads it through isLoadMoreFetch().
        isLoadMoreFetch = true;

        loadDailyList();
        loadMoreCallBack();
    }

    /**
     * Each domain getter calls getCountry, ignores its result, and returns the HK domain from the
     * config.
     */
    @Override
    public String getListDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getContentDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String getImageDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    /**
     * Chooses the CN or TW theme for those country codes and HK for anything else, and records the
     * current night mode setting with it.
     */
    public void setTheme(NewsListAdapter _newsListAdapter) {
        if (_newsListAdapter != null) {
            ThemeManager.Theme crThem;
            String code = OnccChannel.getCountry();
            if (code.equalsIgnoreCase("cn"))
                crThem = ThemeManager.Theme.CN;
            else if (code.equalsIgnoreCase("tw"))
                crThem = ThemeManager.Theme.TW;
            else
                crThem = ThemeManager.Theme.HK;

            isNightMode = NightMode.get_ins().getNightMode();
            _newsListAdapter.setThemeManager(new ThemeManager(crThem, isNightMode));
        }
    }

    @Override
    public String getEmojiCountDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    // 以下廣告類型

    public void startPageLoadAds() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The banner controller is created on first use and then reused; later calls clear its web
     * view without destroying it before loading again.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * The transpage controller is created once; the zone passed in comes from
     * getTranspageZoneIfIsOpened for this page's zone.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * For the visible page, it logs the main-page view (and the extended view when ga_needRefresh
     * is "true"), reloads the banner and selects this section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            loadBottomBanner();
            CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
            cusToolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Logs like backCallBack for the visible page, but loads both the banner and the transpage
     * instead of selecting the toolbar section.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            startPageLoadAds();
        }
    }

    /**
     * Logs the load-more event without checking which page is visible.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * 添加滚动监听:
     * AppBarLayout addOnOffsetChangedListener（位移变化
     * RecyclerView addOnScrollListener（列表滚动
     */
    public void addOnScrollListener() {
        AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
        if (appbar != null) {
            // The listener is kept in a field so removeOnScrollListener can detach it later; it
            // updates the adapter's ad video scroll state as the app bar moves.
            appbar.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    try {
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // During a fling, scrolling stops as soon as the first item or the last adapter
                // item is fully visible.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager())
                                .findFirstCompletelyVisibleItemPosition() == 0
                                || ((GridLayoutManager) _rList.getLayoutManager())
                                .findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
                            _rList.stopScroll();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    if (horseFloatMenu != null) {
                        horseFloatMenu.dismissExtendMenu();
                    }
                    // The same edge check runs on every scroll step. It also closes the floating
                    // menu and updates the ad video scroll state; any failure is caught and
                    // printed.
                    if (((GridLayoutManager) _rList.getLayoutManager())
                            .findFirstCompletelyVisibleItemPosition() == 0
                            || ((GridLayoutManager) _rList.getLayoutManager())
                            .findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
                        _rList.stopScroll();
                    }
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Detaches both listeners saved by addOnScrollListener; if the app bar cannot be found, the
     * offset listener reference is kept.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
            if (appbar != null) {
                appbar.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        if (_rList != null && _onScrollListener != null) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    /**
     * Replaces this page's stored rows with the adapter's current items of the layout types
     * collected in crtNewsTypeSet, numbered 0 upward in adapter order, so the article page opens
     * at matching positions.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> preList = DaoHelper.getDaoSession().getNewsListDataDao()
                .queryBuilder().where(NewsListDataDao.Properties.PageId.eq(
                        _menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(preList);//先刪舊，再裝新
        if (_newsListAdapter != null) {
            List<NewsListData> currentItems = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < currentItems.size(); i++) {
                NewsListData newsListData = currentItems.get(i);
                newsListData.setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(currentItems);
        }
    }

    @Override
    public void onAddOnPageClick(TopMenu.MenuItemData menuItemData, int index) {
        // Only the add-on entry with this exact name launches an external app by its package id;
        // other add-on taps do nothing here.
        if (menuItemData.frag_name.equals("馬場Boss")) {
            App.getInstance().openApp("com.racing.on");
        }
    }

    @Override
    public void scroll2Top() {
        // Besides the base scroll-to-top, it brings the top menu's add-on entries back into view.
        super.scroll2Top();
        if (topMenu != null){
            topMenu.showAddOnMenu();
        }
    }

    /**
     * Created lazily; startLoadingFirstPage resets it through refresh on each new load.
     */
    NewsListViewCountManager getHitCountManager() {
        if (viewCountManager == null) {
            viewCountManager = new NewsListViewCountManager();
        }
        return viewCountManager;
    }

    private NewsListViewCountManager viewCountManager;

    /**
     * Last network step: it fetches view counts for the merged news and pinned list, then video
     * view counts, and then calls onDataComplete. An empty list or any exception goes straight to
     * onDataComplete, so the lock is still released.
     */
    void fetchViewCount() {
        try {
            List<NewsListData> totalWithPlaceHolderList = getMergedList(_newsListData, _onTopMap);
            if (!AppUtils.isValidList(totalWithPlaceHolderList)) {
                onDataComplete();
                return;
            }
            getHitCountManager().fetch(totalWithPlaceHolderList, (data) -> {
                this.fetchNewListVideoViewCount(() -> {
                    onDataComplete();
                });
            });
        } catch (Exception e) {
            onDataComplete();
        }
    }

    @Override
    protected HashMap<String, VideoHitCount[]> getInsertVideoViewCount() {
        // Gives the base class the focus videos' hit counts by day, or null before the first focus
        // video load.
        return focusVideoManager != null ? focusVideoManager.getYyyyMMddVideoHitCountMap() : null;
    }

    @Override
    protected Map<String, ArticleVideo[]> getYyyyToArticleVideoMap() {
        // Gives the base class the day-to-article-video map; it is null right after a refresh
        // until the video step stores a folder.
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
