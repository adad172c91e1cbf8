/*
 * Shows a pull-to-refresh, paged list of lifestyle articles for one pager page. It merges in
 * pinned focus items, per-day video data and adverts. A refresh runs a chain of requests, each
 * started from the previous one's callback: server time, then the optional focus list, then one
 * page of the normal list, then the video and 360 video lists for each publish day not yet
 * fetched, and finally onDataComplete, which merges, decorates, shows and stores the list. Each
 * step replaces the single request held in _subscription, so only one step is live at a time.
 * Load-more reruns the chain from the normal-list step with the next page number. The merged list
 * is also written to the local database by page id, and the content page is started with a count
 * taken from there.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.AllListData;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.log.CLog;
import oncc.packages.request.FocusListManager;
import oncc.packages.retrofit_api.API_EntList_DateFolder;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own refresh listener, domain source and load-more listener, and the adapter
 * receives the fragment as two of its constructor arguments.
 */
public class LifeStyleAllListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener{
    /**
     * Created on the first bottom-banner load, reused after that, and released in onDestroyView.
     */
    protected BannerController mBannerController;
    private boolean isNightMode;
    private NewsListAdapter _newsListAdapter;
    private RecyclerView _rList;
    /**
     * The one live request of the load chain. Every load step unsubscribes it before starting its
     * own, and the retry callbacks compare against it to tell whether they are still current.
     */
    private Subscription  _subscription;
    private SwipeRefreshLayout _swLayout;
    /**
     * Server day as yyyyMMdd. It is set from the server-time reply and, at the start of each
     * refresh, reset to the last known server day.
     */
    private String _currentDateFolder;
    /**
     * Page number sent to the list request. It starts at 1, goes up by one after each page that
     * allows more, and goes back to 1 once loading stops.
     */
    private int _currentPage;
    /**
     * Count of normal articles appended since the last refresh, given to each newly created item
     * as its position.
     */
    private int _currentPosition;
    /**
     * Video entries per publish day, keyed by yyyyMMdd. It is set to null on each refresh so every
     * day is fetched again, and its keys decide which days still need requests.
     */
    private Map<String,ArticleVideo[]> _mapVideoList;
    /**
     * 360 video entries per publish day, keyed like _mapVideoList. A refresh does not clear it, so
     * fetched days are overwritten rather than removed.
     */
    private Map<String,Video360List[]> _map360VideoList;
    private TranspageController mTranspageController;
    /**
     * Normal, non-pinned articles in arrival order with no duplicates; pinned items are merged in
     * only when the list is shown.
     */
    private List<NewsListData> _newsListData;
    private TopMenu.MenuItemData _menuItem;
    /**
     * Whether another page may be requested; it decides whether the adapter shows a load-more row.
     */
    private boolean _hasLoadMore;
    private String itemDate="";
    private String _serverTime;
    private boolean _subscriptionLock;
    /**
     * Long-wait timer, started on each refresh and stopped in onDataComplete or onDestroyView; its
     * timeout runnable cancels the live request.
     */
    private LongWaitManager _lManager = null;
    /**
     * Set by onLoadMore and cleared only in onDataComplete, so only one load-more runs at a time.
     */
    private boolean _loadMoreLock;
    private int focusCount;
    private String topMenuType;
    /**
     * Both listeners are kept so that removeOnScrollListener can detach the same instances later.
     */
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Pinned focus items keyed by their target index in the merged list, written as a decimal
     * string such as "0" or "3".
     */
    private Map<String, NewsListData> _onTopMap = new HashMap<>();
    private Set<Integer> crtNewsTypeSet = null; // 記錄列表中出現過的新聞版面類型

    /**
     * When the page becomes visible and its view exists, it logs the screen, loads the page
     * adverts and replaces the in-list adverts with fresh ones, unless a refresh is already
     * running. When the page is hidden after its view exists, a full reload starts. Exceptions are
     * printed and dropped.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try
        {
            if (isVisibleToUser) {
                if(getActivity()!=null && getView()!=null) {
                    refreshCallBack();//GA 統計
                    // 當頁面顯示在用戶面前，手動刷新廣告
                    if (_newsListAdapter != null && !_swLayout.isRefreshing() )
                    {
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            }
            else
            {
                // 當頁面被用戶隱藏
                if(getView()!=null)
                {
                    onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the config's Hk emoji-count domain; each of the other domain getters likewise
     * returns one Hk entry from IpConfigIns.
     */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    /**
     * Needs the arguments pagerPosition and topMenuType and a TopMenu in the host activity. The
     * menu item found there drives every request, advert and analytics call in this fragment. The
     * method ends with onRefresh, so the first load is a full refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt returns 0 when the argument is absent, which selects the first menu item.
        int pagerPosition = getArguments().getInt("pagerPosition");
        // 獲取topMenu中符合菜單內容的數據
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);
        // 裝備下拉更新
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);
        // 裝備列表
        _rList = view.findViewById(R.id.rList);
        // Must run after _rList is assigned, because it attaches a scroll listener to the list.
        addOnScrollListener();

        //============= 取得短新聞資料 ============= //
        _newsListData = new ArrayList<>();
        // The click handler ignores clicks while a refresh runs or while the long-wait manager
        // holds its click lock.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData item) {
                if(_swLayout.isRefreshing()) { return; }
                if(_lManager != null && _lManager.clickIsLock()) { return; }
                // This runs before the count query below, so totalPage counts the rows just
                // written.
                clearAndUpdateDb(); // 打開內容頁之前，先將目前列表的數據重新寫入資料庫
                CLog.d("TextViewHolder", "onClick--> position = " + item.getPosition());
                // 啟動內容頁的fragment
                Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("selectedPosition", item.getPosition());
                intent.putExtra("sectionID", _menuItem.titlebar_section);
                intent.putExtra("subsection", _menuItem.frag_subsection);
                // 計算同個detail的數量
                int currentSize = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                        .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size();
                intent.putExtra("totalPage", currentSize);

                // 回傳topMenu全部內容用於查找符合的菜單數據
                String menuKey = LifeStyleAllListFragment.this.getArguments().getString("menuKey", "BknHkT");
                intent.putExtra("menuKey", menuKey);

                intent.putExtra("pageId", _menuItem.page_id);
                intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("hasFlipAd", true);
                intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                startActivityForResult(intent, 1);
            }
        });
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);

        // A one-column grid. The scroll listener casts the layout manager to GridLayoutManager, so
        // it has to stay that type.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(mLayoutManager);

        /*長時間loading計時器*/
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                // Runs when loading takes too long: it drops the live request so that no late
                // callback continues the chain, and it stops the spinner.
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        //============= 第一次取資料 ============= //
        onRefresh();
    }

    /**
     * Starts the spinner and the long-wait timer and resets paging, video and pinned-item state.
     * It deletes this page's stored rows by page id, empties crtNewsTypeSet, then begins the chain
     * with loadServerTime.
     */
    public void startLoadingFirstPage()
    {
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if(_newsListAdapter!=null)
        {
            _newsListAdapter.removeADData();
        }
        // The last known server day is used until the new server time arrives; on the first
        // refresh _serverTime is still null.
        _currentDateFolder = _serverTime;
        _currentPage = 1;
        // Positions restart at 0. Pinned items created in this refresh also get 0, because they
        // are built before any normal item is appended.
        _currentPosition = 0;
        _mapVideoList = null;
        // Starts as true so the first page is always requested; loadLifeStyleAllList then
        // overwrites it from each article.
        _hasLoadMore = true;
        //將置頂資料傳到下面方法，整理出顯示列表
        _onTopMap = new HashMap<>();
        //開始取資料
        _newsListData = new ArrayList<>();
        //初始化資料庫紀錄清單
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(
                DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                        .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        //清除廣告資料
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        //初始化篩查新聞類型
        crtNewsTypeSet = new HashSet<>();

        // crtNewsTypeSet has just been emptied; the focus and normal-list steps refill it with
        // each layout type they assign.
        loadServerTime();
    }

    /**
     * First step of a refresh. It turns the server's yyyyMMddHHmmss time into a yyyyMMdd day and
     * stores that in both _currentDateFolder and _serverTime. The chain moves on even if parsing
     * fails, keeping the old values.
     */
    public void loadServerTime() {
        if (_subscription != null)
            { _subscription.unsubscribe(); _subscription = null; }
        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()).create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
            }
            @Override
            public void onNext(String result) {
                try {
                    // Parsing the 14-digit time and formatting it again keeps only its day part.
                    SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat sdfNew = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

                    Gson gson = new Gson();
                    ServerTime serverTime = gson.fromJson(result, ServerTime.class);
                    Date date = sdfOld.parse(serverTime.getServerTime());
                    _currentDateFolder = sdfNew.format(date);
                    _serverTime = sdfNew.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The chain goes through the focus list before the normal list when
                // frag_hasFocus equals "true", ignoring case, and straight to the normal list otherwise.
                if (_menuItem.frag_hasFocus.equalsIgnoreCase("true")) {
                    loadFocusList();
                } else {
                    loadLifeStyleAllList();
                }
            }

            // Retries the same step after one second, but only if the view still exists and no
            // newer request has replaced the failed one in _subscription. A refresh or a timeout
            // in the meantime changes _subscription and so cancels the retry.
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getView()!=null && _subscription == failed)
                        {
                            loadServerTime();
                        }
                    }
                }, 1000);
            }
        });
    }



    /**
     * Fetches the pinned items into _onTopMap. The normal list is requested from onCompleted, so
     * it starts only after every focus item has been handled. An error retries this step instead.
     */
    public void loadFocusList() {
        if (_subscription != null)
            { _subscription.unsubscribe(); _subscription = null; }

        Observable observable = new FocusListManager(getListDomain(), _menuItem.frag_section, _menuItem.frag_sectionCode).requestToTopAndOnTopList(false);
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<List<FocusNews>>() {
            @Override
            public void onCompleted() {
                loadLifeStyleAllList();
            }

            @Override
            public void onNext(List<FocusNews> result) {

                    // Rebuilt on every reply, so pinned items from an earlier reply do not remain.
                    _onTopMap = new HashMap<>();
                    List<FocusNews> newGroupList = new ArrayList<>();

                    for (FocusNews item : result) {
                        // Only items whose priority reads above 0 are pinned; anything that yields
                        // optInt's default of -1 is dropped.
                        if (StringManager.optInt(item.getHighlightPriority(), -1) > 0) {
                            newGroupList.add(item);
                        }
                    }

                    // Sorted by ascending priority, so the collision shifting below is applied in
                    // priority order.
                    Collections.sort(newGroupList, new Comparator<FocusNews>() {
                        @Override
                        public int compare(FocusNews item1, FocusNews item2) {
                            int priority1 = StringManager.optInt(item1.getHighlightPriority(), -1);
                            int priority2 = StringManager.optInt(item2.getHighlightPriority(), -1);
                            return priority1 - priority2;
                        }
                    });
                    Set<Integer> _priorityPosition = new HashSet<>();
                    int _newspace=0;
                    for (FocusNews item : newGroupList) {
                            // 取得焦點新聞陣列，並且轉成newList
                            int thumbnailCount = StringManager.optInt(item.getThumbnailCount(), 999);
                            NewsListData newsListData = NewsListData.createNewsListData(item, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                            int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.LIFESTYLE, item.getList_layout(), thumbnailCount, false);
                            crtNewsTypeSet.add(type);
                            newsListData.setType(type);
                            OnccImgResolution.replaceHdThumbnail(item.getHdenlarge(), item.getHdthumbnail(), newsListData, item.getSection());
                            newsListData.setSubSection(SubsectionConverter(newsListData));
                            newsListData.setMenuSubSection(_menuItem.frag_subsection);

                            // 相同優先度的置頂新聞依序往後排
                            int _startPosition=StringManager.optInt(item.getHighlightPriority()) -1;
                            if (_priorityPosition.contains(_startPosition)) _newspace++;
                            _priorityPosition.add(_startPosition);

                            _onTopMap.put("" + (_startPosition +_newspace), newsListData);

                    }
            }

            // Same delayed-retry rule as the server-time step.
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getView()!=null && _subscription == failed)
                        {
                            loadFocusList();
                        }
                    }
                }, 1000);
            }
        });
    }


    /**
     * Requests page _currentPage of the normal list and appends articles that are new, not
     * duplicated and within the day limit to _newsListData, then continues with the video step. It
     * serves both refresh and load-more.
     */
    public void loadLifeStyleAllList() {

        if (_subscription != null)
            { _subscription.unsubscribe(); _subscription = null; }
        Observable observable = RetrofitManager.getRetrofit(getListDomain()).create(API_EntList_DateFolder.class)
                .getAllList(_menuItem.frag_ctcode, _menuItem.frag_section, _menuItem.frag_subsection, _currentPage, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String result) {

                SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdfFolder = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

                Gson gson = new Gson();
                // An empty array skips the loop and leaves _hasLoadMore as it was before this
                // reply.
                AllListData[] allListData = gson.fromJson(result, AllListData[].class);

                for (AllListData article : allListData) {
                    // 判斷頁數
                    _hasLoadMore = article.getHasNextPage();
                    // Computed from _serverTime, the day taken from the latest server-time reply.
                    Date limitDate = getLimitDate(_serverTime);
                    // 文章日期超出限制日期則停止載入
                    try {
                        // Formatting to yyyyMMdd and parsing back drops the time of day, so the
                        // comparison below is by calendar day.
                        Date pubDate = sdfFolder.parse(sdfFolder.format(sdfTemp.parse(article.getPubDate())));
                        // An article on or before the limit day ends this page and turns load-more
                        // off. With daysLimit 3, an article published exactly three days before
                        // the server day already stops loading. A null limit, from an unreadable
                        // server day, turns this check off.
                        if (limitDate != null && (pubDate.equals(limitDate) || pubDate.before(limitDate))) {
                            _hasLoadMore = false;
                            break;
                        }

                        int thumbnailCount = StringManager.optInt(article.getThumbnailCount(), 999);
                        NewsListData newsListData = NewsListData.createNewsListData(article, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.LIFESTYLE, article.getList_layout(), thumbnailCount, false);
                        crtNewsTypeSet.add(type);
                        newsListData.setType(type);
                        newsListData.setSubSection(SubsectionConverter(newsListData));
                        newsListData.setMenuSubSection(_menuItem.frag_subsection);
                        // Skips articles that are already pinned or already listed; only an
                        // appended article advances _currentPosition.
                        addNewsListData_nonDuplicate(_newsListData, newsListData);
                        // Holds the full pubDate string here; the next block reduces it to a
                        // yyyyMMdd day.
                        itemDate = newsListData.getPubDate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // If the block above failed before itemDate was updated, itemDate still
                        // holds the previous day string. This parse rejects that string, so the
                        // previous day is used for the window check.
                        Date date = sdfFolder.parse(sdfFolder.format(sdfTemp.parse(itemDate)));
                        itemDate = sdfFolder.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Load-more stays on only if both the hasNextPage flag and this per-item
                    // window check pass.
                    _hasLoadMore &= App.getInstance().isWithinLimitDate(_serverTime, itemDate, _menuItem.frag_daysLimit);
                }

                // The page counter moves on only while more pages remain; otherwise it returns to
                // 1.
                if (_hasLoadMore) {
                    _currentPage++;
                } else {
                    _currentPage = 1;
                }


                startLoadingVideoList();
            }

            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getView()!=null && _subscription == failed)
                        {
                            loadLifeStyleAllList();
                        }
                    }
                }, 1000);
            }
        });
    }


    /**
     * Collects the publish days of normal and pinned items that have no video entry yet. It
     * fetches those days, or goes straight to onDataComplete when every day is already known. Keys
     * are yyyyMMdd days, so items from the same day share one request.
     */
    public void startLoadingVideoList() {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> loadPool = new HashSet<>();

        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                Date date = sdf1.parse(_newsListData.get(i).getPubDate());
                String key = sdf2.format(date);
                // Created lazily because a refresh sets the map to null before this runs.
                if (_mapVideoList == null) _mapVideoList = new HashMap<>();
                if (!_mapVideoList.containsKey(key)) {
                    loadPool.add(key);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        for (String key : _onTopMap.keySet()) {
            try {
                NewsListData data = _onTopMap.get(key);
                Date date = sdf1.parse(data.getPubDate());
                String dateKey = sdf2.format(date);
                if (_mapVideoList == null) _mapVideoList = new HashMap<>();
                if (!_mapVideoList.containsKey(dateKey)) {
                    loadPool.add(dateKey);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (loadPool.size() > 0) {
            loadVideoList(loadPool);
        } else {
            onDataComplete();
        }
    }

    /**
     * Sends one video-list request per day and handles all replies together. results[i] is stored
     * under requests[i], so this depends on the replies arriving in request order. A reply that
     * fails to parse is skipped and its day stays unfetched. The 360 step then runs for the same
     * days.
     */
    public void loadVideoList(final Set<String> dateString) {
        if (_subscription != null)
            { _subscription.unsubscribe(); _subscription = null; }
        final String[] requests = dateString.toArray(new String[dateString.size()]);
        List<Observable<String>> _videoListPool = new ArrayList<>();
        for (int i = 0; i < dateString.size(); i++) {
            _videoListPool.add(RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(_menuItem.frag_ctcode, requests[i], _menuItem.frag_section, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        _subscription = new RxSubHandler().subscribe(_videoListPool, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[] results) {
                for (int i = 0; i < results.length; i++) {
                    try {
                        Gson gson = new Gson();
                        ArticleVideo[] data = gson.fromJson(results[i], ArticleVideo[].class);
                        if (_mapVideoList == null) _mapVideoList = new HashMap<>();
                        _mapVideoList.put(requests[i], data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                load360VideoList(dateString);
            }

            @Override
            public void tryOnError(Throwable e) {
                // On failure the 360 step is skipped and the list is shown with whatever video
                // data is already held.
                onDataComplete();
            }
        });

    }

    /**
     * For each item, looks up the video entries for its publish day and fills the HK and CN video
     * and thumbnail paths from the first matching video of each language. It then sets the 360
     * uuid and flag from that day's 360 entries. A pubDate that fails to parse throws out of the
     * loop and leaves that item and every later one unchanged.
     */
    public void modifyVideoPathFromVideoListData(List<NewsListData> newsListDataList) throws ParseException {
        for (NewsListData data : newsListDataList) {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            Date date = sdf1.parse(data.getPubDate());
            String key = sdf2.format(date);
            if (_mapVideoList != null && _mapVideoList.containsKey(key)) {
                for (ArticleVideo articleVideo : _mapVideoList.get(key)) {
                    // Article ids are compared ignoring case. On a match all four paths are
                    // cleared first, so a language with no video ends up empty instead of keeping
                    // an old path.
                    if (articleVideo.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                        data.setVideoPath_cn("");
                        data.setVideoThumbnailPath_cn("");
                        for (int i = 0; articleVideo.getVideoData() != null && i < articleVideo.getVideoData().length; i++) {
                            // The isEmpty checks keep the first video of each language and ignore
                            // any later ones.
                            if (data.getVideoPath().isEmpty() && articleVideo.getVideoData()[i].getVideo_lang().equalsIgnoreCase("HK")) {
                                String modifiedVideoPath = articleVideo.getVideoData()[i].getModifyVideoPath(getVideoDomain());
                                String modifiedVideoThumbnailPath = articleVideo.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain());
                                data.setVideoPath(modifiedVideoPath);
                                data.setVideoThumbnailPath(modifiedVideoThumbnailPath);
                            }
                            if (data.getVideoPath_cn().isEmpty() && articleVideo.getVideoData()[i].getVideo_lang().equalsIgnoreCase("CN")) {
                                String modifiedVideoPath_cn = articleVideo.getVideoData()[i].getModifyVideoPath(getVideoDomain());
                                String modifiedVideoThumbnailPath_cn = articleVideo.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain());
                                data.setVideoPath_cn(modifiedVideoPath_cn);
                                data.setVideoThumbnailPath_cn(modifiedVideoThumbnailPath_cn);
                            }
                        }
                        break;
                    } else {
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                    }
                }
            }

            // 360 entries are matched by the same id rule. If none match, both fields end up
            // empty; a day missing from the map, or one with no entries, leaves them untouched.
            if (_map360VideoList != null && _map360VideoList.containsKey(key)) {
                for (Video360List videoInfo : _map360VideoList.get(key)) {
                    if (videoInfo.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.set_360uuid(videoInfo.getFile360uuid());
                        data.setEnable360(videoInfo.getFile360status());
                        break;
                    } else {
                        data.set_360uuid("");
                        data.setEnable360("");
                    }
                }
            }
        }
    }

    /**
     * Batches one request per day like loadVideoList, but against the 360 list and with the
     * section code instead of the section. It ends in onDataComplete on both success and failure.
     */
    public void load360VideoList(final Set<String> dateString) {
        if (_subscription != null)
            { _subscription.unsubscribe(); _subscription = null; }
        final String[] requests = dateString.toArray(new String[dateString.size()]);
        List<Observable<String>> _videoListPool = new ArrayList<>();
        for (int i = 0; i < dateString.size(); i++) {
            _videoListPool.add(RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class)
                    .get360VideoList(_menuItem.frag_ctcode, requests[i], _menuItem.frag_sectionCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        _subscription = new RxSubHandler().subscribe(_videoListPool, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[] results) {
                for (int i = 0; i < results.length; i++) {
                    try {
                        Gson gson = new Gson();
                        Video360List[] data = gson.fromJson(results[i], Video360List[].class);
                        if (_map360VideoList == null) _map360VideoList = new HashMap<>();
                        _map360VideoList.put(requests[i], data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onDataComplete();
            }
        });

    }

    /**
     * Rebinds every row and gives the adapter the list and the scroll listener for its own resume
     * handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }
    }

    /**
     * Builds the shown order. Before each normal item, a pinned item whose key equals the current
     * merged size is inserted, and the loop index steps back so that normal item is tried again.
     * For example, A, B, C with pinned keys "0" and "2" give pinned0, A, pinned2, B, C. Pinned
     * items are placed only while normal items remain: with A alone, a key of "3" is not placed,
     * and an empty normal list gives an empty result.
     */
    public List<NewsListData> getMergedList(List<NewsListData> normalList, Map<String, NewsListData> topList) {
        List<NewsListData> allArray = new ArrayList<>();
        for (int i = 0; i < normalList.size(); i++) {
            if (topList.containsKey("" + (allArray.size()))) {
                allArray.add(topList.get("" + (allArray.size())));
                i = i - 1; // 不減就跳號
            } else {
                allArray.add(normalList.get(i));
            }
        }
        return allArray;
    }

    /**
     * Final step of every load. It merges pinned items into the normal list, attaches video data,
     * numbers positions and marks read items. It then gives the list to the adapter with or
     * without a load-more row, and loads in-list adverts if this page is the pager's current one.
     * Finally it stores the list, stops the timer and spinner, and releases both locks.
     */
    public void onDataComplete() {
        // Returns at once when detached, because the pager lookup below needs the activity.
        if (getActivity() == null) { return; }
        // modify all list content with map data
        List<NewsListData> newList = getMergedList(_newsListData, _onTopMap);
        try {
            modifyVideoPathFromVideoListData(newList);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Positions are renumbered after the merge to follow the shown order; item clicks pass
        // this position as selectedPosition.
        for (int i = 0; i < newList.size(); i++) {
            newList.get(i).setPosition(i);
        }
        for (NewsListData newsListData : newList) {
            // Each item's read flag comes from DimSet, looked up by article id.
            newsListData.setRead(DimSet.isDim(newsListData.getArticleId()));
        }
        // adjust and append data to the dataset
        _newsListAdapter.setData(newList);
        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }


        ViewPager viewPager = getActivity().findViewById(R.id.vpager);//目前頁面
        int pageNumber = getArguments().getInt("pagerPosition");//本頁面

        if ((viewPager.getCurrentItem() == pageNumber) ) {
            loadAdvert();
        }

        try {
            // Database errors are caught and dropped, so the timer, spinner and lock reset below
            // still runs.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newList, true);
        } catch (Exception e) { }
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        _loadMoreLock = false;
    }

    /**
     * Builds one advert placeholder per comma-separated zone, numbered 0, 1, 2 in order, and pairs
     * them with the comma-separated insertion indices. Non-digit characters are stripped before
     * parsing, so " 5" reads as 5, but an entry with no digits makes parseInt throw. Nothing
     * happens when the zone list is null or empty.
     */
    public void loadAdvert() {
        // Setting Advertisement
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String[] advertzone = _menuItem.frag_advertzone.split(",");
            List<NewsListData> newsListADData = new ArrayList<>();
            int pos = 0;
            for (String zone : advertzone) {
                newsListADData.add(NewsListData.creatNewsListADDate(zone, pos));
                pos++;
            }
            String[] index = _menuItem.frag_advertindex.split(",");
            int[] indexInt = new int[index.length];
            for (int i = 0; i < indexInt.length; i++) {
                indexInt[i] = Integer.parseInt(index[i].replaceAll("\\D", ""));
            }
            _newsListAdapter.setADData(_rList, newsListADData, advertzone, indexInt, _menuItem.frag_miniSiteId);
        }
    }


    /**
     * Maps the item's subsection code to a three-part comma-separated string whose last two parts
     * are all and a code. Any code other than the five listed, life included, gets the default
     * string ending in life. A null subsection throws NullPointerException, as switching on a null
     * String does.
     */
    public String SubsectionConverter(NewsListData newsListData) {
        String subsectionStr;
        switch (newsListData.getSubSection()) {
            case "tech":
                subsectionStr = "\u79D1\u6280,all,tech";
                break;
            case "cars":
                subsectionStr = "\u6C7D\u8ECA,all,cars";
                break;
            case "fami":
                subsectionStr = "\u5BB6\u5EAD,all,fami";
                break;
            case "food":
                subsectionStr = "\u98F2\u98DF,all,food";
                break;
            case "trav":
                subsectionStr = "\u65C5\u904A,all,trav";
                break;
            default:
                subsectionStr = "\u751F\u6D3B,all,life";
                break;

        }
        return subsectionStr;
    }

    /**
     * Returns the day that lies daysLimit days before the given yyyyMMdd day, at the start of that
     * day; with daysLimit 7 the result is one week earlier. Calendar.add carries across month and
     * year boundaries. An unparsable day returns null, but a non-numeric frag_daysLimit throws
     * before the try is reached.
     */
    public Date getLimitDate(String today) {
        int daysLimit = Integer.parseInt(_menuItem.frag_daysLimit);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Date todayDate = null;
        Date limitDate = null;

        // Set limitDate
        try {
            todayDate = sdf.parse(today);
            Calendar c = Calendar.getInstance();
            c.setTime(todayDate);
            c.add(Calendar.DAY_OF_YEAR, -(daysLimit));
            limitDate = sdf.parse(sdf.format(c.getTime()));
        } catch (Exception e) {
            return null;
        }
        return limitDate;
    }


    /**
     * Appends the item unless its article id matches a pinned item exactly or an already listed
     * item ignoring case; only an append advances _currentPosition. The pinned id list is rebuilt
     * on every call.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> list, NewsListData newsListData) {
        List<String> Top3Id = new ArrayList<>();
        for (String onTopOne : _onTopMap.keySet()) {
            Top3Id.add(_onTopMap.get(onTopOne).getArticleId());
        }
        if (!Top3Id.contains(newsListData.getArticleId())) {
            for (NewsListData data : list) {
                if (data.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                    return;
                }
            }
            list.add(newsListData);
            _currentPosition++;
        }
    }

    /**
     * Cancels the live request so no callback reaches the destroyed view. It detaches the
     * listeners before _rList is set to null, because removeOnScrollListener needs the list, then
     * releases the advert controllers and the long-wait timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(_newsListAdapter!=null)
        {
            _newsListAdapter.removeADData();
        }
        if (_subscription != null)
            { _subscription.unsubscribe(); _subscription = null; }
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);
        if (mTranspageController != null) {
            mTranspageController.release();
        }
        if(mBannerController!=null)
        {
            mBannerController.release();
        }
        if(_lManager!=null)
        {
            _lManager.stopTimer();
        }
    }

    /**
     * Also called when the page is hidden. It scrolls to the top, logs and loads page adverts if
     * this page is current, then starts a full reload.
     */
    @Override
    public void onRefresh() {
        App.getInstance().hideKeyboard(getActivity());
        if (_rList != null) {
            _rList.scrollToPosition(0);
        }
        refreshCallBack();
        startLoadingFirstPage();
    }

    @Override
    public String getListDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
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
     * Guarded by _loadMoreLock until onDataComplete clears it. It requests page _currentPage
     * directly, with no new server time or focus items, and the adapter again receives the whole
     * merged list, pinned items included. Starting it cancels any other live step, since
     * loadLifeStyleAllList unsubscribes _subscription.
     */
    @Override
    public void onLoadMore() {
        if(_loadMoreLock){ return; }
        _loadMoreLock = true;
        loadLifeStyleAllList();
        loadMoreCallBack();
    }

    /**
     * cn and tw, ignoring case, get their own themes, and any other country gets the HK theme. The
     * night-mode flag is read once here and kept in isNightMode.
     */
    public void setTheme( NewsListAdapter newsListAdapter){
        if(newsListAdapter!=null)
        {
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
            newsListAdapter.setThemeManager(new ThemeManager(theme, isNightMode ));
        }
    }

    /**
     * Loads the bottom banner and the transpage advert only when the pager's current item equals
     * this fragment's pagerPosition argument.
     */
    public void startPageLoadAds()
    {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pageNumber = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pageNumber) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The first call builds the controller on the activity's banner layer. Later calls clear its
     * web content without destroying it and reuse it.
     */
    public void loadBottomBanner() {

        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        String zone = _menuItem.frag_bannerzone;
        mBannerController.startLoadOpx("list", zone, "");
    }

    /**
     * The controller is built once; the zone passed on is whatever App returns for the configured
     * transpage zone.
     */
    public void loadTranspage() {
        // Transpage Ads
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        String zone = App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", zone, "");
    }

    /**
     * When this page is current, it logs the main screen, plus a load_more1 event when
     * ga_needRefresh is "true" ignoring case. It then reloads the bottom banner and selects this
     * page's section in the toolbar.
     */
    @Override
    protected void backCallBack()
    {
        final ViewPager viewPager = getActivity().findViewById(R.id.vpager);//目前頁面
        int pageNumber = getArguments().getInt("pagerPosition");//本頁面
        if (viewPager.getCurrentItem() == pageNumber) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            loadBottomBanner();
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section,false);
        }
    }

    /**
     * Sends the same analytics as backCallBack for the current page, but loads both the banner and
     * the transpage advert and leaves the toolbar alone.
     */
    @Override
    protected void refreshCallBack()
    {
        final ViewPager viewPager = getActivity().findViewById(R.id.vpager);//目前頁面
        int pageNumber = getArguments().getInt("pagerPosition");//本頁面
        if (viewPager.getCurrentItem() == pageNumber) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            startPageLoadAds();
        }
    }

    /**
     * Logs a load_more event on every load-more, with no current-page check.
     */
    @Override
    protected void loadMoreCallBack()
    {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Both listeners keep the adapter's advert-video scroll info current, one on app bar offset
     * changes and one on list scrolls. Each is stored in a field so removeOnScrollListener can
     * remove it. The app bar listener is added only if the activity has one.
     */
    public void addOnScrollListener() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    // Stops scrolling once the first row or the last row is fully visible, so a
                    // fling ends at either edge.
                    if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                            (((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                                    _newsListAdapter.getItemCount() - 1)) {
                        _rList.stopScroll();
                    }
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The same edge stop is applied when a fling starts settling; exceptions here are
                // ignored.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                (((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                                        _newsListAdapter.getItemCount() - 1)) {
                            _rList.stopScroll();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Each field is set to null once its listener has been removed, so a repeat call after a
     * successful removal does nothing.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }

        if (_rList != null && _onScrollListener != null) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    /**
     * Replaces this page's stored rows with the list the adapter returns for crtNewsTypeSet,
     * renumbered from 0. The stored positions then match the selectedPosition values that item
     * clicks pass to the content page.
     */
    private void clearAndUpdateDb(){
        List<NewsListData> allList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(allList);

        //將目前文章按照順序排列好在存入資料庫
        if(_newsListAdapter!=null) {
            List<NewsListData> list = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(list);
        }

    }
}
