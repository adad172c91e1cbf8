/*
 * Shows one pager page of traffic news as a scrolling list, loaded in a fixed chain of requests.
 * The chain runs onRefresh, then startLoadingFirstPage, then loadServerTime, then
 * loadTrafficNewList, then startLoadingVideoList, then loadVideoList and load360VideoList, and
 * ends in onDataComplete. onDataComplete merges the video data into the items, hands them to the
 * adapter, stores them in the DAO and loads ads. Each stage cancels the previous request and
 * replaces it in _subscription, so only one request is active at a time. Paging state
 * (_currentPage, _hasLoadMore, _currentPosition) and the per-day video caches are shared across
 * stages and across load-more calls. Load-more runs the same chain from loadTrafficNewList,
 * guarded by _subscriptionLock.
 */
package oncc.packages.drawerfragment_traffic;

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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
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
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.AllListData;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_EntList_DateFolder;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own pull-to-refresh listener, as the adapter's load-more listener and as the
 * DomainListener that hands out the server domains used for lists, videos, images and counters.
 */
public class TrafficNewsListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;
    private SwipeRefreshLayout _swLayout;

    /**
     * The one request in flight; every loader unsubscribes it before starting, and the retry
     * handlers compare against it to tell whether a newer request has replaced theirs.
     */
    private Subscription _subscription;

    private TopMenu.MenuItemData _menuItem;
    private TopMenu topMenu;
    private String itemDate = "";
    /**
     * Server day in yyyyMMdd form, set from the server-time response and used as the base for the
     * days limit.
     */
    private String _serverTime;
    private String _currentDateFolder;
    /**
     * Page number sent to the list API: 1 for a fresh load, raised by one after each page that
     * allows more, and reset to 1 when paging stops.
     */
    private int _currentPage;
    /**
     * Running index given to each new list item; it only advances when an item is actually added,
     * so indexes stay consecutive despite duplicates.
     */
    private int _currentPosition;
    private boolean _loadMoreLock;
    /**
     * Whether another page may be requested; decides between adding and removing the adapter's
     * load-more row.
     */
    private boolean _hasLoadMore;
    private int _stillNeedNFocus;
    private List<NewsListData> _newsListData;
    /**
     * Video lists keyed by yyyyMMdd day folder; a folder already present is not requested again
     * until a fresh load clears the map.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;

    /**
     * 360 video lists keyed by the same day folders; entries are overwritten per folder and are
     * not cleared by a fresh load.
     */
    private Map<String, Video360List[]> _map360VideoList;
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    private boolean isNightMode;
    /**
     * Item types added during the current load, passed to the adapter when the list is written
     * back to the DAO.
     */
    private Set<Integer> crtNewsTypeSet = null;
    /**
     * Set by onLoadMore and cleared by onDataComplete or the long-wait runnable, so only one
     * load-more chain runs at a time.
     */
    private boolean _subscriptionLock;
    protected BannerController mBannerController;
    private TranspageController mTranspageController;


    /**
     * When the page becomes visible and has a view, it fires the GA and ad callbacks and reloads
     * the inline ads unless a refresh is showing. When it is hidden it calls onRefresh, so the
     * list restarts from the first page. Exceptions are printed and swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if(getActivity() == null
                        || getView() == null){
                    return;
                }
                updateLayoutReference();
                refreshCallBack();
                if(_newsListAdapter != null
                        && !_swLayout.isRefreshing()){
                    _newsListAdapter.removeADData();
                    loadAdvert();
                }
            } else {
                if(getView() == null){
                    return;
                }
                onRefresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflating with a null root means the container's layout params are not applied to the root
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_weather_news, null);
    }

    /**
     * Needs a "pagerPosition" argument and an activity that holds the top menu, the menu item for
     * this page supplying every section code, zone and limit used below.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        int pageId = args.getInt("pagerPosition");
        topMenu = getActivity().findViewById(R.id.topMenu);
        _menuItem = topMenu.getMenuItemAddOn(pageId);

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);

        addOnScrollListener();

        if(topMenu  != null){
            topMenu.addAddOnScrollListener(_rList);
        }

        _newsListData = new ArrayList<>();
        //setting adapter
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {
                // Clicks are ignored while a refresh is running or while the long-wait manager
                // holds its click lock.
                if (_swLayout.isRefreshing()) {
                    return;
                }
                if (_lManager != null && _lManager.clickIsLock()) {
                    return;
                }
                // 將所有 新聞 data狀態清除後再儲存到DB
                clearAndUpdateDb();
                CLog.d("TextViewHolder", "onClick--> position = " + data.getPosition());
                Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The detail page gets enough context to page through the same stored list:
                // section codes, the clicked index and the number of rows stored for this page id.
                intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("selectedPosition", data.getPosition());
                intent.putExtra("sectionID", _menuItem.titlebar_section);
                intent.putExtra("subsection", _menuItem.frag_subsection);
                // Counted after clearAndUpdateDb has rewritten the rows for this page id, so the
                // total matches the renumbered list.
                int totalPage = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size();
                intent.putExtra("totalPage", totalPage);
                intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                intent.putExtra("pageId", _menuItem.page_id);
                intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("isAddOnMenu", true);
                intent.putExtra("section", "transport");
                intent.putExtra("hasFlipAd", true);
                intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                startActivityForResult(intent, 1);
            }
        });
        setTheme(_newsListAdapter);

        _rList.setAdapter(_newsListAdapter);

        // A one-span GridLayoutManager lays rows out as a single column; the scroll listeners cast
        // the layout manager to GridLayoutManager and rely on this type.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(mGridLayoutManager);

        ImageView progMsgImg = view.findViewById(R.id.progMsgImg);
        // The runnable cancels the pending request and clears the refresh spinner and the
        // load-more lock when the long-wait manager runs it.
        _lManager = new LongWaitManager(progMsgImg, new Runnable() {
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
        // The first load starts as soon as the view exists.
        onRefresh();
    }

    /**
     * Resets all paging state for a fresh load, starts the long-wait timer and deletes the rows
     * stored for this page id before asking for the server time. Clearing _mapVideoList makes
     * every day folder be fetched again.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        _currentDateFolder = _serverTime;
        _currentPage = 1;
        _currentPosition = 0;
        _mapVideoList = null;
        _hasLoadMore = true;
        _newsListData = new ArrayList<>();
        // Old rows for this page id are removed so the DAO holds only what the new load stores in
        // onDataComplete.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        crtNewsTypeSet = new HashSet<>();
        loadServerTime();
    }

    /**
     * First stage of the chain: the server day drives both the days limit and the list request
     * that follows.
     */
    public void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> call = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()).
                create(API_NewsList_DateFolder.class).
                getServerTime(App.getInstance().getTimeStampSecond()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        // On failure it retries after one second, but only if the view still exists and
        // _subscription still holds this failed request, so a newer load or a destroyed view stops
        // the retry loop.
        _subscription = new RxSubHandler().subscribe(call , new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getView() == null || _subscription != failed){
                            return;
                        }
                        loadServerTime();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String response) {
                try {
                    // The server time in yyyyMMddHHmmss form is cut down to its yyyyMMdd day. On a
                    // ParseException the previous _serverTime stays and the list still loads.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    ServerTime serverTime = new Gson().fromJson(response, ServerTime.class);
                    _serverTime = _currentDateFolder = dateFormat.format(simpleDateFormat.parse(serverTime.getServerTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                loadTrafficNewList();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Fetches page _currentPage of the list for this menu item's codes, keeps the entries that are
     * newer than the days limit and adds them without duplicates, then moves on to the video
     * lists.
     */
    public void loadTrafficNewList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> call = RetrofitManager.getRetrofit(getListDomain()).
                create(API_EntList_DateFolder.class).
                getAllList(_menuItem.frag_ctcode, _menuItem.frag_section, _menuItem.frag_subsection, _currentPage, App.getInstance().getTimeStamp()).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(call , new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                // Same one-second retry rule as the server-time request: skipped when the view is
                // gone or a newer request has replaced this one.
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getView() == null || _subscription != failed){
                            return;
                        }
                        loadTrafficNewList();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String response) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat pubDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                // With an empty array the loop does nothing, so _hasLoadMore keeps its earlier
                // value and the page number still moves on.
                AllListData[] allListData = new Gson().fromJson(response, AllListData[].class);
                for (AllListData data : allListData){
                    // Each entry overwrites the flag with its own hasNextPage, so the last entry
                    // processed decides, unless a later check clears it.
                    _hasLoadMore = data.getHasNextPage();
                    // Limit day is server day minus frag_daysLimit days; with a limit of 3, an
                    // entry dated exactly three days before the server day ends the page and stops
                    // paging.
                    Date providerLimitDate = getLimitDate(_serverTime);
                    try {
                        String currentPubDateStr = pubDateFormat.format(sdf.parse(data.getPubDate()));
                        Date currentPubDate = pubDateFormat.parse(currentPubDateStr);
                        // Dates are compared at day granularity after both sides are cut to
                        // yyyyMMdd. A null limit date makes before() throw, and the catch then
                        // skips that entry.
                        if((providerLimitDate != null && currentPubDate.equals(providerLimitDate)) || currentPubDate.before(providerLimitDate)){
                            _hasLoadMore = false;
                            break;
                        }

                        // Each kept entry becomes a five-button news row tagged with this page's
                        // id, the current running position and the menu subsection.
                        NewsListData newsListData = NewsListData.createNewsListData(data, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        crtNewsTypeSet.add(NewsListAdapter.TYPE_FIVE_BUTTON_NEWS);
                        newsListData.setType(NewsListAdapter.TYPE_FIVE_BUTTON_NEWS);
                        newsListData.setMenuSubSection(_menuItem.frag_subsection);
                        addNewsListData_nonDuplicate(_newsListData, newsListData);
                        // itemDate ends each pass as the pub date of the last entry that got this
                        // far, in the server's "yyyy-MM-dd HH:mm:ss" form.
                        itemDate = newsListData.getPubDate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /**檢查日期是否在限制日期範圍內*/
                    try {
                        // Reformats itemDate to yyyyMMdd; if it is already in that form from an
                        // earlier pass the parse fails and it stays unchanged.
                        String pubDateStr = pubDateFormat.format(sdf.parse(itemDate));
                        Date onccEntListPubDate = pubDateFormat.parse(pubDateStr);
                        itemDate = pubDateFormat.format(onccEntListPubDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The non-short-circuit & always calls isWithinLimitDate, and a false result
                    // ends paging even when the server reports a next page.
                    _hasLoadMore = _hasLoadMore & App.getInstance().isWithinLimitDate(_serverTime, itemDate, _menuItem.frag_daysLimit);
                }

                // The page number advances only while paging continues; otherwise it returns to 1
                // for the next fresh load.
                if (_hasLoadMore) {
                    _currentPage = _currentPage + 1;
                } else {
                    _currentPage = 1;
                }
                // to load video lists
                startLoadingVideoList();

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Builds the set of yyyyMMdd day folders from every item's pub date, skipping folders already
     * in _mapVideoList. For example, items from two days with one day cached yield one folder to
     * fetch. With nothing new it goes straight to onDataComplete.
     */
    public void startLoadingVideoList() {
        SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat pubDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        Set<String> dfs = new HashSet<>();

        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                String dir = pubDateFormat.format(sdfinput.parse(_newsListData.get(i).getPubDate()));
                // The map is created lazily here so the containsKey check below never runs on
                // null.
                if(_mapVideoList == null){
                    _mapVideoList = new HashMap<>();
                }
                if (_mapVideoList.containsKey(dir)) {
                    continue;
                } else {
                    dfs.add(dir);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (dfs.size() > 0) {
            loadVideoList(dfs);
        } else {
            onDataComplete();
        }
    }

    /**
     * Sends one video-list request per folder and subscribes to them together, receiving one
     * string per request. Whether it succeeds or fails, the chain continues to the 360 lists when
     * 360 is enabled, or to completion otherwise, so a video failure never blocks the list.
     */
    public void loadVideoList(final Set<String> folderSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The array fixes the folder order; response i is stored under folderNameArr[i], so
        // responses are expected in the order of the observables.
        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
        List<Observable<String>> observables = new ArrayList<>();
        for (int i = 0; i < folderSet.size(); i++) {
            observables.add(RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class).
                    getArticleAllVideo(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_section, App.getInstance().getTimeStamp()).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()));
        }
        _subscription = new RxSubHandler().subscribe(observables, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                //update view
                if (AppUtils.isEnable360()) {
                    //update 360cam
                    load360VideoList(folderSet);
                } else {
                    //update view
                    onDataComplete();
                }
            }

            @Override
            public void onNext(String[] response) {
                for (int i = 0; i < response.length; i++) {
                    try {
                        Gson gson = new Gson();
                        // A folder whose JSON fails to parse is skipped and leaves no entry, so it
                        // will be requested again on the next pass.
                        ArticleVideo[] arr = gson.fromJson(response[i], ArticleVideo[].class);
                        if (_mapVideoList == null) {
                            _mapVideoList = new HashMap<>();
                        }
                        _mapVideoList.put(folderNameArr[i], arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (AppUtils.isEnable360()) {
                    //update 360cam
                    load360VideoList(folderSet);
                } else {
                    //update view
                    onDataComplete();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * For each item it looks up its day folder in both caches and copies the matching article's
     * video and 360 data onto it. A pub date that fails to parse throws out of the whole loop, and
     * the items after it keep their old values.
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData data : _newsListData) {
            SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat pubDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            String dir = pubDateFormat.format(sdfinput.parse(data.getPubDate()));
            // Items whose folder has no cached list keep whatever video fields they already had.
            if (_mapVideoList != null && _mapVideoList.containsKey(dir)) {
                ArticleVideo[] arr = _mapVideoList.get(dir);
                for (ArticleVideo item : arr) {
                    // Article ids are matched case-insensitively; the break stops at the first
                    // match.
                    if (item.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        // All four paths are cleared first so the isEmpty checks below can pick
                        // the first HK entry and the first CN entry; later entries of the same
                        // language are ignored.
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                        data.setVideoPath_cn("");
                        data.setVideoThumbnailPath_cn("");
                        for (int i = 0; item.getVideoData() != null && i < item.getVideoData().length; i++) {
                            if (data.getVideoPath().isEmpty() && item.getVideoData()[i].getVideo_lang().equalsIgnoreCase("HK")) {
                                data.setVideoPath(item.getVideoData()[i].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath(item.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                            if (data.getVideoPath_cn().isEmpty() && item.getVideoData()[i].getVideo_lang().equalsIgnoreCase("CN")) {
                                data.setVideoPath_cn(item.getVideoData()[i].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath_cn(item.getVideoData()[i].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                        }
                        break;
                    } else {
                        // Each non-matching entry before the match blanks only the HK path and
                        // thumbnail, so an item with no match ends with empty HK video fields
                        // while its CN fields keep their values.
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                    }
                }
            }

            // Same pattern for 360 data: the matching entry supplies the uuid and status, and
            // non-matching entries blank both.
            if (_map360VideoList != null && _map360VideoList.containsKey(dir)) {
                Video360List[] arr = _map360VideoList.get(dir);
                for (Video360List item : arr) {
                    if (item.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.set_360uuid(item.getFile360uuid());
                        data.setEnable360(item.getFile360status());
                        break;
                    } else {
                        data.set_360uuid("");
                        data.setEnable360("");
                    }
                }
            }
        }
    }

    // 360cam
    public void load360VideoList(final Set<String> folderSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
        List<Observable<String>> observables = new ArrayList<>();
        for (int i = 0; i < folderSet.size(); i++) {
            observables.add(RetrofitManager.getRetrofit(getListDomain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_sectionCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }
        _subscription = new RxSubHandler().subscribe(observables, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                //update view
                onDataComplete();
            }

            @Override
            public void onNext(String[] response) {
                // Responses are stored by index under the matching folder name, and a folder that
                // fails to parse is left out.
                for (int i = 0; i < response.length; i++) {
                    try {
                        Gson gson = new Gson();
                        Video360List[] arr = gson.fromJson(response[i], Video360List[].class);
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<>();
                        }
                        _map360VideoList.put(folderNameArr[i], arr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //update view
                onDataComplete();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Final stage of every load: it returns early if the fragment is detached, otherwise it merges
     * video data, marks read items, refreshes the adapter and stores the list, then releases the
     * spinner, timer and both locks.
     */
    public void onDataComplete() {
        if(getActivity() == null){
            return;
        }
        try {
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (NewsListData data : _newsListData) {
            // The read flag comes from DimSet by article id, so it is recomputed on every
            // completion.
            data.setRead(DimSet.isDim(data.getArticleId()));
        }
        _newsListAdapter.setData(_newsListData);
        // Adds the load-more row only while paging is allowed; the adapter calls onLoadMore when
        // that row is reached.
        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }
        // Inline ads are loaded only when this page is the pager's current item, and only now that
        // list data exists to place them between.
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        Bundle args = getArguments();
        int pageId = args.getInt("pagerPosition");
        //廣告需等到有取到資料後再load
        if (vpager.getCurrentItem() == pageId) {
            loadAdvert();
        }
        // The whole accumulated list is written for this page id, which the detail page later
        // counts and reads.
        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        _loadMoreLock = false;
    }

    /**
     * Rebinds every row and hands the list and scroll listener to the adapter's onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    /**
     * Builds one ad placeholder per comma-separated zone, numbered from 0, and parses the insert
     * indexes from frag_advertindex. Nothing runs when no zone is configured.
     */
    public void loadAdvert() {
        if(_menuItem.frag_advertzone == null
                || _menuItem.frag_advertzone.isEmpty()){
            return;
        }
        String[] width = _menuItem.frag_advertzone.split(",");
        List<NewsListData> ads = new ArrayList<NewsListData>();
        int pos = 0;
        for (String item : width) {
            ads.add(NewsListData.creatNewsListADDate(item, pos++));
        }
        String[] ind = _menuItem.frag_advertindex.split(",");
        int[] i = new int[ind.length];
        for (int k = 0; k < i.length; k++) {
            // Non-digits are stripped before parsing, so " 5" becomes 5; a token with no digits
            // makes parseInt throw. The zone and index lists are not checked to be the same
            // length.
            i[k] = Integer.parseInt(ind[k].replaceAll("\\D", ""));
        }
        _newsListAdapter.setADData(_rList, ads, width, i, _menuItem.frag_miniSiteId);
    }

    /**
     * Returns the day frag_daysLimit days before the given yyyyMMdd day, at midnight. A limit of 7
     * gives the day a week earlier.
     */
    public Date getLimitDate(String now){
        // parseInt sits outside the try, so a non-numeric limit throws to the caller, while an
        // unparsable date returns null.
        int daysLimit = Integer.parseInt(_menuItem.frag_daysLimit);
        Date novaDate = null;
        SimpleDateFormat pubDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try{
            novaDate = pubDateFormat.parse(now);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(novaDate);
            calendar.add(Calendar.DAY_OF_YEAR, -daysLimit);

            // Formatting and parsing again drops the time of day, so comparisons against pub dates
            // work per day.
            String dateStr = pubDateFormat.format(calendar.getTime());
            Date limitDate = pubDateFormat.parse(dateStr);
            return limitDate;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * 所有新聞列表取得資料後再做加入列表動作之前先去檢查，不可重複加入nonDuplicate
     * @param lstNewsListData 新聞資料
     * @param newsListData 新物件
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> lstNewsListData, NewsListData newsListData) {
        boolean hasDuplicate = false;
        // Linear scan per insert, comparing article ids case-insensitively.
        for (NewsListData i: lstNewsListData) {
            if(i.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                hasDuplicate = true;
                break;
            }
        }
        if(!hasDuplicate){
            lstNewsListData.add(newsListData);
            // The position counter moves only on a real insert, keeping positions consecutive.
            _currentPosition++;
        }
    }

    /**
     * Cancels the pending request and releases listeners, ad controllers and the timer.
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
        // Must run before _rList is nulled, since removeOnScrollListener only detaches the scroll
        // listener while _rList is still set.
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);
        if(mTranspageController != null){
            mTranspageController.release();
        }
        if(mBannerController != null){
            mBannerController.release();
        }
        if (_lManager != null) {
            _lManager.stopTimer();
        }
    }

    /**
     * Picks the theme from the channel country, with "cn" and "tw" matched case-insensitively and
     * anything else falling back to HK, and combines it with the night-mode setting read at this
     * moment.
     */
    public void setTheme(NewsListAdapter adt) {
        if (adt != null) {
            String country = OnccChannel.getCountry();
            ThemeManager.Theme theme;
            if (country.equalsIgnoreCase("cn")) {
                theme = ThemeManager.Theme.CN;
            } else if (country.equalsIgnoreCase("tw")) {
                theme = ThemeManager.Theme.TW;
            } else {
                theme = ThemeManager.Theme.HK;
            }

            isNightMode = NightMode.get_ins().getNightMode();
            adt.setThemeManager(new ThemeManager(theme, isNightMode));
        }
    }

    /**
     * Detaches both listeners installed by addOnScrollListener and nulls them; it calls
     * getActivity, so it needs the fragment to be attached.
     */
    public void removeOnScrollListener(){
        if(_onOffsetChangedListener != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if(appBarLayout != null){
                appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        if(_rList != null) {
            if(_onScrollListener != null) {
                _rList.removeOnScrollListener(_onScrollListener);
                _onScrollListener = null;
            }
        }
    }

    /**
     * Keeps the adapter's ad video informed of scroll position from both the app bar offset and
     * the list's own scrolling.
     */
    public void addOnScrollListener(){
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if(appBarLayout != null){
            _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    try{
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };
            appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener);
        }
        _onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a fling starts settling with the first row or the last row fully visible,
                // scrolling is stopped at that edge.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        int firstItemPos = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        if (firstItemPos == 0 || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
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
                    // The same edge check runs on every scroll step, so motion stops whenever the
                    // first row is fully visible or the last row is fully visible.
                    int firstItemPos = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (firstItemPos == 0 || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
                        _rList.stopScroll();
                    }
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        _rList.addOnScrollListener(_onScrollListener);
    }

    /**
     * Runs only for the current pager page: it logs the "main" GA screen and, when frag
     * ga_needRefresh is "true", the "load_more1" event, then loads the bottom banner and reselects
     * this section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        final ViewPager vpager = getActivity().findViewById(R.id.vpager);
        Bundle args = getArguments();
        int pageId = args.getInt("pagerPosition");
        if (vpager.getCurrentItem() == pageId) {
            //send ga "main"
            GaHandler.gaLogWithScreenName(
                    getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁",
                    "主頁",
                    "Finish loading",
                    null,
                    null);
            //send ga "load more1"
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(
                        getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1",
                        "主頁延伸1",
                        "Finish loading",
                        null,
                        null);
            }

            // add bottom banner ad
            loadBottomBanner();

            // reselect the main page by active
            CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
            cusToolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Creates the banner controller once and, on later calls, clears its web view without
     * destroying it before loading the list zone again.
     */
    public void loadBottomBanner() {
        if(mBannerController == null){
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        }else{
            mBannerController.cleanWebViewWithoutDestroy();
        }
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * The transpage zone passed on is whatever App.getTranspageZoneIfIsOpened returns for this
     * menu item's zone.
     */
    public void loadTranspage(){
        if(mTranspageController == null){
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        String loadingTranspageZone = App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", loadingTranspageZone, "");
    }

    /**
     * Bottom banner and transpage ads load only when this page is the pager's current item.
     */
    public void startPageLoadAds(){
        final ViewPager vpager = getActivity().findViewById(R.id.vpager);
        Bundle args = getArguments();
        int pageId = args.getInt("pagerPosition");
        if (vpager.getCurrentItem() == pageId) {
            // add bottom banner ad
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * Same GA logging as backCallBack for the current page, followed by the page-level ads instead
     * of the toolbar reselection.
     */
    @Override
    protected void refreshCallBack() {
        final ViewPager vpager = getActivity().findViewById(R.id.vpager);
        Bundle args = getArguments();
        int pageId = args.getInt("pagerPosition");
        if (vpager.getCurrentItem() == pageId) {
            // send ga "main"
            GaHandler.gaLogWithScreenName(
                    getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁",
                    "主頁",
                    "Finish loading",
                    null,
                    null);

            // send ga "load more1"
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(
                        getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1",
                        "主頁延伸1",
                        "Finish loading",
                        null,
                        null);
            }

            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        // Logs the "load_more" GA event each time another page is requested.
        GaHandler.gaLogEventOnly(
                getActivity(),
                _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_主頁延伸",
                "主頁延伸",
                "Finish loading",
                null,
                null);
    }

    @Override
    public String GetPushContentDomain() {
        // Returns null, so this page provides no push-content domain.
        return null;
    }

    /**
     * This getter and every domain getter below call OnccChannel.getCountry() without using the
     * result and always return the HK domain from the IP config.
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
    public String getArticleVideoDomain(){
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
    public String getListDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getContentDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String getImageDomain(){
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
     * The lock stops a second load-more while one is running; loadTrafficNewList then requests the
     * page number already advanced by the previous load.
     */
    @Override
    public void onLoadMore() {
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;
        loadTrafficNewList();
        loadMoreCallBack();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }
    }

    /**
     * Hides the keyboard, jumps to the top, fires the GA and ad callbacks, and then restarts
     * loading from the first page.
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

    /**
     * Replaces the stored rows for this page id with the adapter's current items of the recorded
     * types, renumbered 0, 1, 2 in adapter order, so the index and total sent to the detail page
     * match what it reads.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> deleteList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(deleteList);
        if (_newsListAdapter != null) {
            List<NewsListData> currentList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < currentList.size(); i++) {
                // It runs before the click handler reads getPosition, so if the clicked object is
                // one of these, its new index is the one sent.
                currentList.get(i).setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(currentList);
        }
    }

    /**
     * Besides the base behaviour, it shows the top menu's add-on menu and jumps the list to its
     * first row.
     */
    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if(topMenu != null){
            topMenu.showAddOnMenu();
        }

        if(_rList != null ) {
            _rList.scrollToPosition(0);
        }
    }
}
