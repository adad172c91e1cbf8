/*
 * Loads one lifestyle news list page inside a ViewPager, then shows it in a RecyclerView and saves
 * it to the local database. A refresh runs a fixed chain: loadServerTime, then loadFocusList, then
 * loadAllList, then startLoadingVideoList, loadVideoList and load360VideoList, and finally
 * onDataComplete, which merges video data into the rows, fills the adapter, saves the rows and
 * stops the spinner. Each stage cancels the previous request stored in the one shared
 * _subscription field and stores its own. onLoadMore re-enters the chain at loadAllList for the
 * next page. Paging stops when the server reports no next page or items fall outside the menu's
 * day limit. Ads, analytics and scroll listeners only act when this page is the ViewPager's
 * current item.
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
 * Serves as its own swipe-refresh listener, URL-domain provider and load-more listener for the
 * NewsListAdapter it creates.
 */
public class LifeStyleSectionListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    ///params
    private NewsListAdapter _newsListAdapter;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    /**
     * Publish day of the most recently accepted list item, reformatted to yyyyMMdd, checked
     * against the menu's day limit.
     */
    private String itemDate = "";
    private String topMenuType;

    ///data
    private TopMenu.MenuItemData _menuItem;
    /**
     * Holds every row loaded since the last refresh; later pages append to it, and onDataComplete
     * hands the whole list to the adapter again.
     */
    private List<NewsListData> _newsListData;
    /**
     * Both hold the server day as yyyyMMdd; _serverTime is the anchor from which the day-limit
     * cutoff is computed.
     */
    private String _serverTime, _currentDateFolder;
    /**
     * _currentPage is the next page number loadAllList will request. _currentPosition counts the
     * rows added so far, so each new row is created with the index it will take in _newsListData.
     */
    private int _currentPage, _currentPosition;
    /**
     * Decides whether onDataComplete shows the load-more footer and whether _currentPage advances.
     */
    private boolean _hasLoadMore;

    ///subscription
    private Subscription _subscription;
    /**
     * _loadMoreLock is set by onLoadMore and cleared only in onDataComplete, so a second load-more
     * cannot start while one page is still in flight.
     */
    private boolean _subscriptionLock, _loadMoreLock;

    ///Video Path
    private Map<String, ArticleVideo[]> _mapVideoList;

    ///360 video
    private Map<String, Video360List[]> _map360VideoList;

    ///night mode
    private boolean isNightMode;

    ///other
    private LongWaitManager _lManager = null;
    /**
     * Both listener references are kept so removeOnScrollListener can detach exactly these
     * instances.
     */
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;


    ///Ad
    protected BannerController mBannerController;
    private TranspageController mTranspageController;

    private int focusCount;
    /**
     * Maps a focus article id to the layout type computed for it; list items with the same id take
     * this type instead of their own.
     */
    private Map<String,Integer> focusKey;
    /**
     * Layout types seen during the current load; it is passed to the adapter in clearAndUpdateDb.
     */
    private Set<Integer> crtNewsTypeSet = null;

    /**
     * When the page becomes visible, it logs analytics and loads ads through refreshCallBack. If
     * no refresh is running, it also reloads the in-list ads. When the page is hidden, it reloads
     * the first page. Any exception is printed and swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            if (isVisibleToUser) {
                if (getActivity() != null && getView() != null) {
                    refreshCallBack();
                    if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            } else {
                if (getView() != null) {
                    onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each domain getter calls OnccChannel.getCountry() but ignores its result, so it always
     * returns the HK entry from the IpConfigIns config.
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

    /**
     * This page supplies no push-content domain.
     */
    @Override
    public String GetPushContentDomain() {
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);


    }

    /**
     * Needs the arguments "pagerPosition" and optionally "topMenuType", plus a TopMenu in the host
     * activity, to resolve the menu item that drives every request.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ///get arguments
        int pagerPosition = this.getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType","");
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);

        ///swipeRefresh
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        ///RecyclerView
        _rList = view.findViewById(R.id.rList);
        // Must run after _rList is assigned, because the scroll listener is attached to it.
        addOnScrollListener();

        ///NewsList
        _newsListData = new ArrayList<>();
        // The adapter gets this fragment as both domain provider and load-more listener, plus the
        // ad position key of the menu item.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey
                , new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData newsListData) {

                // Clicks are ignored while a refresh runs, because the rows are being rebuilt.
                if (_swLayout.isRefreshing())
                    return;
                if (_lManager == null || !_lManager.clickIsLock()) {
                    // The database is rewritten from the adapter first, so the content page, which
                    // reads rows by pageId, sees the same order and positions as the list.
                    clearAndUpdateDb();
                    CLog.d("TextViewHolder", "onClick--> position = " + newsListData.getPosition());
                    Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                    intent.putExtra("selectedPosition", newsListData.getPosition());
                    intent.putExtra("sectionID", _menuItem.titlebar_section);
                    intent.putExtra("subsection", _menuItem.frag_subsection);

                    List<NewsListData> dbData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                            .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                            .list();
                    // totalPage is the number of rows just written for this page.
                    intent.putExtra("totalPage", dbData.size());
                    // Falls back to "BknHkT" when no menuKey argument was given.
                    intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                    intent.putExtra("pageId", _menuItem.page_id);
                    intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);

                    intent.putExtra("hasFlipAd", true);
                    intent.putExtra("topMenuType",topMenu.getMenuTypeStr());
                    startActivityForResult(intent, 1);
                }
            }
        });
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);
        // A GridLayoutManager with span 1 lays rows out as a single column; the scroll listener
        // casts the layout manager to this type.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(manager);

        ///LongWaitManager
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg)
                , () -> {
            // When LongWaitManager calls this callback, it cancels the running request and stops
            // the spinner, so the chain does not continue. The load-more lock is left set.
            if (_subscription != null) {
                _subscription.unsubscribe();
                _subscription = null;
            }
            _subscriptionLock = false;
            _swLayout.setRefreshing(false);
        });

        ///loadFirstPage
        onRefresh();

    }

    /**
     * Resets paging and row state, deletes this page's saved rows and starts the request chain.
     * Each refresh goes through here.
     */
    public void startLoadingFirstPage() {
        ///StartLoading
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        ///preparation
        _currentDateFolder = _serverTime;
        // A refresh always starts from page 1 and position 0.
        _currentPage = 1;
        _currentPosition = 0;
        // Clearing the video map makes startLoadingVideoList fetch every day again; the 360 map is
        // kept and its entries are overwritten per day.
        _mapVideoList = null;
        _hasLoadMore = true;
        _newsListData = new ArrayList<>();
        focusKey = new HashMap<>();

        // Rows saved for this pageId by the previous load are removed before the new load begins.
        List<NewsListData> dbData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(dbData);
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        // A new type set and a new focusKey map mean focus types from an earlier refresh cannot
        // leak into this one.
        crtNewsTypeSet = new HashSet<>();

        ///subscription - serverTime
        loadServerTime();

    }

    /**
     * First stage: fetches the server time and converts it to the day folder.
     */
    public void loadServerTime() {

        // Only one request is in flight at a time, so any earlier request is cancelled first.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable =
                RetrofitManager
                        .getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()) ///新聞server時間
                        .create(API_NewsList_DateFolder.class)
                        .getServerTime(App.getInstance().getTimeStampSecond())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        // On failure it retries after one second, but only if the view still exists and
        // _subscription is still the failed request. A refresh or teardown in between replaces or
        // clears the field, so the stale retry is skipped.
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed)
                            loadServerTime();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String content) {
                try {
                    // yyyyMMddHHmmss -> yyyyMMdd
                    SimpleDateFormat source = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat out = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    // Reduces the yyyyMMddHHmmss server string to its yyyyMMdd day. If parsing
                    // fails, both fields keep their earlier values and the chain still continues.
                    _currentDateFolder = _serverTime = out.format(source.parse(new Gson().fromJson(content, ServerTime.class).getServerTime()));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

               // The next stage starts inside onNext, so the stages run strictly in sequence.
               loadFocusList();
            }

            @Override
            public void onCompleted() {
            }
        });
    }


    /**
     * Second stage: fetches the focus items that will override layout types in the main list.
     */
    public void loadFocusList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        //FocusNews
        Observable observable = new FocusListManager(getListDomain(), _menuItem.frag_section,_menuItem.frag_sectionCode).
                requestToTopAndOnTopList(false);

        /// Keep only items with a positive highlight priority
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<List<FocusNews>>() {
            // Uses the same one-second guarded retry as loadServerTime.
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed)
                            loadFocusList();
                    }
                }, 1000);
            }

            @Override
            public void onNext(List<FocusNews> focusNews) {
                // Only the article id and layout type of each focus item reach focusKey; the focus
                // items themselves are not added to _newsListData.
                if(focusNews != null){
                    List<FocusNews> moveList =  new ArrayList<>();
                    for(FocusNews news : focusNews){
                        // A priority that is missing or not a number counts as -1, so it is
                        // excluded along with zero and negative priorities.
                        if(StringManager.optInt(news.getHighlightPriority(), -1) > 0){
                            moveList.add(news);
                        }
                    }
                    for(FocusNews news : moveList){
                        // A thumbnail count that cannot be read as a number defaults to 999 for
                        // the layout choice.
                        int photoAmount = StringManager.optInt(news.getThumbnailCount(), 999);
                        NewsListData data = NewsListData.createNewsListData(news
                                , _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        int layoutType = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.LIFESTYLE,news.getList_layout(), photoAmount,false);
                        crtNewsTypeSet.add(layoutType);
                        data.setType(layoutType);
                        //replace hdThumbnail
                        OnccImgResolution.replaceHdThumbnail(news.getHdenlarge(), news.getHdthumbnail(), data, news.getSection());
                        //set Subsection
                        data.setSubSection(SubsectionConverter(data));
                        data.setMenuSubSection(_menuItem.frag_subsection);
                        focusKey.put(data.getArticleId(),data.getType());
                    }
                }
                // The main list always loads next, even when the focus response is null.
                loadAllList();
            }
            @Override
            public void onCompleted() {
            }
        });

    }

    /**
     * Requests page _currentPage of the list. loadFocusList calls it for page 1 after a refresh,
     * and onLoadMore calls it for later pages.
     */
    public void loadAllList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // The request carries the menu's ctcode, section, subsection, page number and a timestamp.
        Observable observable =
                RetrofitManager.getRetrofit(getListDomain())
                        .create(API_EntList_DateFolder.class)
                        .getAllList(_menuItem.frag_ctcode, _menuItem.frag_section, _menuItem.frag_subsection,
                                _currentPage, App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        // Uses the same one-second guarded retry as the other stages.
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed)
                            loadAllList();
                    }
                }, 1000);
            }

            // Items are processed in server order. One item that throws is printed and skipped,
            // without aborting the rest.
            @Override
            public void onNext(String allListData) {

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                // Both formats normalise a pubDate in the form "yyyy-MM-dd HH:mm:ss" to midnight
                // of its day, so only whole days are compared.
                AllListData[] data = new Gson().fromJson(allListData, AllListData[].class);
                for (AllListData item : data) {
                    // Each item overwrites _hasLoadMore, so the last processed item's hasNextPage
                    // is what counts. With an empty array the previous value stays.
                    _hasLoadMore = item.getHasNextPage();
                    // For example, with frag_daysLimit "3" the cutoff is midnight three days
                    // before the server day.
                    Date limitDate = getLimitDate(_serverTime);
                    try {
                        Date pubDate = sdf.parse(sdf.format(simpleDateFormat.parse(item.getPubDate())));
                        // The first item published on or before the cutoff day ends paging and
                        // drops itself and every later item in the response.
                        if (limitDate != null && (pubDate.equals(limitDate) || pubDate.before(limitDate))) {
                            _hasLoadMore = false;
                            break;
                        }
                        int photoAmount = StringManager.optInt(item.getThumbnailCount(), 999);
                        NewsListData data1 = NewsListData.createNewsListData(item
                                , _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        int layoutType = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.LIFESTYLE,item.getList_layout(), photoAmount,false);
                        crtNewsTypeSet.add(layoutType);
                        data1.setType(layoutType);
                        // A focus item's layout type replaces the one computed from the list item.
                        if(focusKey.containsKey(data1.getArticleId())){
                            int type = focusKey.get(data1.getArticleId());
                            crtNewsTypeSet.add(type);
                            data1.setType(type);
                        }
                        data1.setSubSection(SubsectionConverter(data1));
                        data1.setMenuSubSection(_menuItem.frag_subsection);
                        // Rows whose article id is already loaded, compared ignoring case, are
                        // dropped, so overlapping pages add no duplicates.
                        addNewsListData_nonDuplicate(_newsListData, data1);
                        itemDate = data1.getPubDate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Turns itemDate into yyyyMMdd for the day-limit check. If the item above
                    // failed, itemDate still holds the previous value.
                    try {
                        Date pubDate = sdf.parse(sdf.format(simpleDateFormat.parse(itemDate)));
                        itemDate = sdf.format(pubDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Paging continues only while the server has more pages and the latest
                    // accepted day is within the menu's day limit.
                    _hasLoadMore &= App.getInstance().isWithinLimitDate(_serverTime, itemDate ,_menuItem.frag_daysLimit);
                }
                // A finished list resets the page counter, so the next load starts again at page
                // 1.
                if (_hasLoadMore) {
                    _currentPage++; //prepare for next loadAllList()
                } else {
                    _currentPage = 1; //reset page
                }

                // Always continues to the video stage, even when no rows were added.
                startLoadingVideoList();
            }

            @Override
            public void onCompleted() {
            }
        });

    }

    /**
     * Collects each publish day, as yyyyMMdd, for which videos have not been fetched yet. After a
     * refresh that is every loaded day; on load-more it is only the new days.
     */
    public void startLoadingVideoList() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        // A set, so several items from the same day trigger only one request.
        Set<String> set = new HashSet<>();
        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                String pubDate = sdf.format(simpleDateFormat.parse(_newsListData.get(i).getPubDate()));
                // The map is created on first use, so after any parsed row it is non-null even
                // before any video response.
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                if (!_mapVideoList.containsKey(pubDate)) {
                    set.add(pubDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // With no new days, both video stages are skipped and the rows are finished at once.
        if (set.size() > 0) {
            loadVideoList(set);
        } else {
            onDataComplete();
        }
    }

    /**
     * Sends one video-list request per day and handles all the responses in a single onNext.
     */
    public void loadVideoList(Set<String> set) {

        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The day array fixes the order of the requests; response jsonArr[i] is stored under
        // folderNameArr[i], so the results must come back in request order.
        final String[] folderNameArr = set.toArray(new String[set.size()]);

        // Raw list, because it holds one Observable per day for RxSubHandler to combine.
        final List listResult = new ArrayList<>();
        for (int i = 0; i < set.size(); i++) {
            listResult.add(
                    RetrofitManager.getRetrofit(getListDomain())
                            .create(API_NewsList_DateFolder.class)
                            .getArticleAllVideo(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_section, App.getInstance().getTimeStamp())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
            );
        }

        _subscription = new RxSubHandler().subscribe(listResult, new CusSubscriber<String[]>() {

            @Override
            public void onNext(String[] jsonArr) {
                // A response that cannot be parsed is printed and skipped, so that day gets no
                // entry in the map.
                for (int i = 0; i < jsonArr.length; i++) {
                    try {
                        String json = jsonArr[i];
                        ArticleVideo[] articleVideo = new Gson().fromJson(json, ArticleVideo[].class);
                        if (_mapVideoList == null) {
                            _mapVideoList = new HashMap<>();
                        }
                        _mapVideoList.put(folderNameArr[i], articleVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The same set is passed on, so the 360 stage asks for the same days.
                load360VideoList(set);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void tryOnError(Throwable e) {
                // A failed video request still finishes the load with the data gathered so far.
                onDataComplete();
            }
        });
    }

    //load 360 video
    public void load360VideoList(Set<String> set) {
        // Same per-day fan-out as loadVideoList, but for 360 videos. It passes frag_sectionCode
        // rather than frag_section and sends no timestamp.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] folderNameArr = set.toArray(new String[set.size()]);

        final List listResult = new ArrayList<>();
        for (int i = 0; i < set.size(); i++) {
            listResult.add(
                    RetrofitManager.getRetrofit(getListDomain())
                            .create(API_NewsList_DateFolder.class)
                            .get360VideoList(_menuItem.frag_ctcode,
                                    folderNameArr[i], _menuItem.frag_sectionCode)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
            );
        }

        // Any failure here still completes the load, so the rows appear without 360 data.
        _subscription = new RxSubHandler().subscribe(listResult, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            // Stores each day's parsed 360 list under its day; days that fail to parse are skipped
            // before onDataComplete runs.
            @Override
            public void onNext(String[] jsonArr) {
                for (int i = 0; i < jsonArr.length; i++) {
                    try {
                        String json = jsonArr[i];
                        Video360List[] video360List = new Gson().fromJson(json, Video360List[].class);
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<>();
                        }
                        _map360VideoList.put(folderNameArr[i], video360List);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onDataComplete();

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Maps a subsection code to a "label,sub,code" string. For example, "food" gives
     * "飲食,sub,food". An empty string or any unlisted code gives the default "生活,sub,life".
     */
    public String SubsectionConverter(NewsListData list) {
        String str = "生活,sub,life";
        // Switching on a String throws NullPointerException when getSubSection() returns null.
        switch (list.getSubSection()) {
            case "tech":
                str = "科技,sub,tech";
                break;
            case "cars":
                str = "汽車,sub,cars";
                break;
            case "fami":
                str = "家庭,sub,fami";
                break;
            case "food":
                str = "飲食,sub,food";
                break;
            case "trav":
                str = "旅遊,sub,trav";
                break;
            case "":
                str = "生活,sub,life";
                break;
        }
        return str;
    }

    ///callback

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row and gives the adapter the list and the scroll listener again when the
        // fragment resumes.
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }

    }


    /**
     * Passes the pause on to the adapter along with the fragment's own onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }

    }

    /**
     * Final stage of every load: it merges the video data, marks read rows, fills the adapter and
     * releases the loading state. It does nothing once the fragment is detached from its activity.
     */
    public void onDataComplete() {
        if (getActivity() == null) {
            return;
        }

        // A row whose pubDate cannot be parsed throws here and stops the merge for every row after
        // it.
        try {
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A row counts as read when DimSet already holds its article id.
        for (NewsListData item : _newsListData) {
            item.setRead(DimSet.isDim(item.getArticleId()));
        }
        // The adapter always receives the full accumulated list, not just the new page.
        _newsListAdapter.setData(_newsListData);

        // The load-more footer is shown only while more pages remain.
        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        // In-list ads are placed only when this page is the ViewPager's current item.
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            loadAdvert();
        }

        try {
            // Saves all rows for this page, inserting new ones and replacing existing ones.
            // Database errors are ignored so the UI still finishes loading.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception e) {

        }
        // The timer, the spinner and both locks are released only here, so a new refresh or
        // load-more is allowed after it.
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        _loadMoreLock = false;

    }

    ///Ad

    public void loadAdvert() {
        // Builds one ad placeholder row per comma-separated zone in frag_advertzone. It returns
        // early when no zones are set.
        if (_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()) {
            return;
        }

        String[] rawArry = _menuItem.frag_advertzone.split(",");
        List<NewsListData> listNews = new ArrayList<>();
        for (int i = 0, iPlc = 0; i < rawArry.length; i++, iPlc++) {
            listNews.add(NewsListData.creatNewsListADDate(rawArry[i], iPlc));
        }

        // frag_advertindex must hold comma-separated values.
        String[] splitArry = _menuItem.frag_advertindex.split(",");
        int[] intArry = new int[splitArry.length];
        for (int i = 0; i < intArry.length; i++) {
            // Non-digits are stripped before parsing, so " 3" and "p5" become 3 and 5. A piece
            // with no digits makes parseInt throw NumberFormatException.
            intArry[i] = Integer.parseInt(splitArry[i].replaceAll("\\D", ""));
        }
        // The zone names and index counts are passed as they are; their lengths are not checked
        // against each other.
        _newsListAdapter.setADData(_rList, listNews, rawArry, intArry, _menuItem.frag_miniSiteId);
    }

    /**
     * NewsList 与 VideoList 对应
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {
        // Each row's day, as yyyyMMdd, selects its video and 360 lists. Rows whose day has no map
        // entry keep the paths they were created with.
        for (NewsListData newsListData : _newsListData) {
            ///取得articleId對應的pubdate
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            String pubDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(simpleDateFormat.parse(newsListData.getPubDate()));

            ///modify video path
            if (_mapVideoList != null && _mapVideoList.containsKey(pubDate)) {
                // Entries that come before the matching article clear the HK path and thumbnail.
                // If no entry matches, the HK path ends up empty and the CN path is left
                // unchanged.
                for (ArticleVideo av : _mapVideoList.get(pubDate)) {
                    if (av.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {

                        // All four paths are cleared before matching, so a row without an HK or a
                        // CN video ends up empty for that language.
                        newsListData.setVideoPath("");
                        newsListData.setVideoThumbnailPath("");
                        newsListData.setVideoPath_cn("");
                        newsListData.setVideoThumbnailPath_cn("");
                        // The first HK video and the first CN video found are used, because each
                        // setter runs only while its path is still empty.
                        for (int iVideo = 0; av.getVideoData() != null && iVideo < av.getVideoData().length; iVideo++) {
                            if (newsListData.getVideoPath().isEmpty() && av.getVideoData()[iVideo].getVideo_lang().equalsIgnoreCase("HK")) {
                                newsListData.setVideoPath(av.getVideoData()[iVideo].getModifyVideoPath(getVideoDomain()));
                                newsListData.setVideoThumbnailPath(av.getVideoData()[iVideo].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                            if (newsListData.getVideoPath_cn().isEmpty() && av.getVideoData()[iVideo].getVideo_lang().equalsIgnoreCase("CN")) {
                                newsListData.setVideoPath_cn(av.getVideoData()[iVideo].getModifyVideoPath(getVideoDomain()));
                                newsListData.setVideoThumbnailPath_cn(av.getVideoData()[iVideo].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                        }
                        break;
                    } else {
                        // Clears the HK video path and thumbnail when this entry belongs to a
                        // different article.
                        newsListData.setVideoPath("");
                        newsListData.setVideoThumbnailPath("");
                    }
                }
            }

            ///modify 360 video path
            if (_map360VideoList != null && _map360VideoList.containsKey(pubDate)) {
                // A match sets the row's 360 uuid and status; a mismatch or an empty day list
                // clears both fields.
                Video360List[] allVideoList360 = _map360VideoList.get(pubDate);
                if (allVideoList360.length > 0) {
                    for (Video360List vListItem : allVideoList360) {
                        if (vListItem.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                            newsListData.set_360uuid(vListItem.getFile360uuid());
                            newsListData.setEnable360(vListItem.getFile360status());
                            break;
                        } else {
                            newsListData.set_360uuid("");
                            newsListData.setEnable360("");
                        }
                    }
                } else {
                    newsListData.set_360uuid("");
                    newsListData.setEnable360("");
                }
            }
        }
    }

    /**
     * Returns midnight of the day that lies frag_daysLimit days before the given yyyyMMdd day. For
     * example, a limit of "7" gives the server day minus seven days. It returns null when the day
     * cannot be parsed, and a null cutoff disables the cutoff check in loadAllList.
     */
    public Date getLimitDate(String currentDateFolder) {
        // frag_daysLimit must be an integer string; this parse sits outside the try block, so a
        // bad value throws out of the method.
        int limitDays = Integer.parseInt(_menuItem.frag_daysLimit);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date date = sdf.parse(currentDateFolder);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, -limitDays);
            // Formatting and parsing again drops the time of day, so the comparison works on whole
            // days.
            return sdf.parse(sdf.format(calendar.getTime()));
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Appends the item only if no row with the same article id, ignoring case, exists yet. The
     * check is a linear scan of the list.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> listData, NewsListData item) {
        for (NewsListData n : listData) {
            if (n.getArticleId().equalsIgnoreCase(item.getArticleId())) {
                return;
            }
        }
        listData.add(item);
        // Position advances only on an actual add, which keeps it equal to the next list index.
        _currentPosition++;
    }

    /**
     * Clearing _subscription here also stops any pending one-second retry, because the retry
     * checks that the field is unchanged.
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
        // Must run before _rList is nulled, because removing the scroll listener needs the
        // RecyclerView.
        removeOnScrollListener();

        // Detaching the adapter and clearing the views stops the list from holding on to rows
        // after the view is gone.
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);

        // Both ad controllers are released here; they are created again on demand by
        // loadBottomBanner and loadTranspage.
        if (mTranspageController != null)
            mTranspageController.release();
        if (mBannerController != null)
            mBannerController.release();
        if (_lManager != null) {
            _lManager.stopTimer();
        }

    }

    ///setting theme
    public void setTheme(NewsListAdapter adapter) {
        // Picks the theme from the channel country. "hk", "cn" and "tw" each map to their own
        // theme; any other value keeps HK.
        if (adapter == null) {
            return;
        }
        ThemeManager.Theme theme = ThemeManager.Theme.HK;
        String country = OnccChannel.getCountry();
        if (country.equalsIgnoreCase("hk")) {
            theme = ThemeManager.Theme.HK;
        } else if (country.equalsIgnoreCase("cn")) {
            theme = ThemeManager.Theme.CN;
        } else if (country.equalsIgnoreCase("tw")) {
            theme =ThemeManager.Theme.TW;
        }
        // Night mode is read once here and stored for the adapter's ThemeManager.
        isNightMode = NightMode.get_ins().getNightMode();
        adapter.setThemeManager(new ThemeManager(theme, isNightMode));
    }

    /**
     * Runs on swipe-to-refresh, when the view is first created and when the page is hidden. It
     * jumps to the top, logs analytics, loads ads and restarts the first page.
     */
    @Override
    public void onRefresh() {
        App.getInstance().hideKeyboard(getActivity());
        if(_rList != null)
            _rList.scrollToPosition(0);
        refreshCallBack();
        startLoadingFirstPage();
    }

    /**
     * Base domain used for the list, focus and video requests.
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
     * Loads the next page by going straight to loadAllList. It skips the server-time and focus
     * stages, so the day cutoff and focusKey from the last refresh still apply.
     */
    @Override
    public void onLoadMore() {
        // A second load-more is ignored while one is in flight; the lock is cleared in
        // onDataComplete.
        if (_loadMoreLock) {
            return;
        }
        _loadMoreLock = true;
        loadAllList();
        loadMoreCallBack();
    }

    ///Ad
    public void startPageLoadAds() {
        // The bottom banner and the transpage ad load only when this page is the ViewPager's
        // current item.
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // The banner controller is created once and reused afterwards, with its WebView cleaned
        // before each new load.
        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("ads", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        // The transpage controller is created once. Its zone comes from
        // getTranspageZoneIfIsOpened.
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("ads", "transpage " + _menuItem.frag_transpagezone);
        // Starts loading the transpage ad for the "list" slot with that zone.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }


    ///GA
    @Override
    protected void backCallBack() {
        // When this page is current, it logs the same analytics as refreshCallBack, reloads only
        // the bottom banner and selects this section in the toolbar.
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main"
                    , _menuItem.urchin_content + "_主頁", "主頁"
                    , "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1"
                        , _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1"
                        , "Finish loading", null, null);
            }
            loadBottomBanner();
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section, false);
        }
    }

    @Override
    protected void refreshCallBack() {
        // When this page is current, it logs the screen view and, if ga_needRefresh is "true", an
        // extra extended-page event, then loads the page ads.
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main"
                    , _menuItem.urchin_content + "_主頁", "主頁"
                    , "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1"
                        , _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1"
                        , "Finish loading", null, null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        // Logs the load-more event with no check on whether this page is current.
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more"
                , _menuItem.urchin_content + "_主頁延伸", "主頁延伸"
                , "Finish loading", null, null);
    }

    ///ScrollListener
    public void addOnScrollListener() {
        // Changes to the app bar offset pass the list to the adapter's ad-video scroll handler;
        // nothing is attached if the activity has no app bar.
        AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
        if (appbar != null) {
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
        // Stops a fling once the first row or the last adapter item is fully visible, and after
        // each scroll passes the list to the adapter's ad-video scroll handler.
        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // SCROLL_STATE_SETTLING is the fling phase, the only state in which the stop check
                // runs here.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        final int posFirst = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        final int posLast = ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        // Position 0 fully visible means the top is reached; the last index fully
                        // visible means the bottom is reached.
                        if (posFirst == 0 || posLast == _newsListAdapter.getItemCount() - 1) {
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
                    final int posFirst = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    final int posLast = ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    // Same end-of-list check as above, run on every scroll step, including drags.
                    if (posFirst == 0 || posLast == _newsListAdapter.getItemCount() - 1) {
                        _rList.stopScroll();
                    }
                    // Runs after the end check, so the ad handler sees the list's current scroll
                    // position.
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The app bar listener is removed only if the app bar can still be found. Each reference is
     * nulled after removal, so repeat calls do nothing.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
            if (appbar != null) {
                appbar.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        // Skipped once _rList is null.
        if (_rList != null && _onScrollListener != null) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }


    //Rewrite this page's rows in the DB with the adapter's current list and positions
    private void clearAndUpdateDb() {
        // All of this page's rows are deleted first. If the adapter is null, nothing is inserted
        // in their place.
        List<NewsListData> dbData
                = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(dbData);
        List<NewsListData> data = null;
        if (_newsListAdapter != null){
            // The layout types collected during loading are passed to the adapter along with the
            // request for its current rows.
            data = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < data.size(); i++) {
                // Positions are renumbered 0 to n-1 in adapter order, so the selectedPosition sent
                // to the content page matches the saved rows.
                data.get(i).setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(data);
        }
    }

}
