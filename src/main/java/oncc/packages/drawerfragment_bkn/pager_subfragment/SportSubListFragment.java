/*
 * Loads and shows a paged sports news list inside a view pager, backed by local database rows
 * keyed by the menu item's page id. A refresh runs one step at a time through the shared
 * _subscription slot: server time, then the highlighted focus list, then a page of the full list,
 * then per-day video lists and optionally 360 video lists, then view counts, ending in
 * onDataComplete, which fills the adapter and stores the rows. Load-more reruns the chain from the
 * full-list step with the next page number. The server day and the menu's day limit decide when
 * paging stops. Several ad and analytics calls first check that this page is the pager's current
 * item.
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
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.request.FocusListManager;
import oncc.packages.retrofit_api.API_EntList_DateFolder;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.NewsListViewCountManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own swipe-refresh listener, domain provider for the adapter and load-more listener,
 * so the adapter calls back into onLoadMore and the get*Domain methods.
 */
public class SportSubListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    /**
     * Server day as yyyyMMdd, set from the server-time response; it is the anchor for getLimitDate
     * and isWithinLimitDate.
     */
    private String _serverTime;
    private String _currentDateFolder;
    /**
     * Next page number to request; reset to 1 on refresh or when paging ends.
     */
    private int _currentPage;           // current paging number
    /**
     * Running count of items added to _newsListData; handed to createNewsListData so each new
     * item's position equals its list index.
     */
    private int _currentPosition;
    private List<NewsListData> _newsListData;
    private TopMenu.MenuItemData _menuItem;
    private NewsListAdapter _newsListAdapter;
    private Subscription _subscription;

    /**
     * itemDate carries the last parsed item's publish day across iterations of loadAllList.
     */
    private String topMenuType, itemDate = "";
    private LongWaitManager _lManager = null;

    private boolean _subscriptionLock;
    /**
     * Blocks overlapping load-more requests; set in onLoadMore and cleared in onDataComplete.
     */
    private boolean _loadMoreLock;
    /**
     * Whether another page may be fetched; decides the load-more row and whether _currentPage
     * advances.
     */
    private boolean _hasLoadMore;
    /**
     * Video lists keyed by yyyyMMdd publish day; nulled on each first-page load so every day is
     * fetched again.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;
    private Map<String, Video360List[]> _map360VideoList;

    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Layout types assigned during loading, used to pick the adapter rows written back by
     * clearAndUpdateDb.
     */
    private Set<Integer> crtNewsTypeSet = null;
    private int focusCount;
    private int _stillNeedNFocus;
    /**
     * Article id to layout type for highlighted focus items; overrides the type of matching rows
     * in the full list.
     */
    private Map<String, Integer> focusKey;
    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    /**
     * False while a refresh is started by code rather than by a swipe, so onRefresh skips the
     * user-refresh extras; onRefresh sets it back to true.
     */
    private boolean isUserRefresh = true;

    /**
     * When the page becomes visible it logs analytics and loads ads, and puts the inline ads back
     * unless a refresh is running; when hidden it reloads the list as a non-user refresh. The
     * getView null checks matter because the hint can arrive before onViewCreated or after
     * onDestroyView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        try {
            if (isVisibleToUser) {
                if (getActivity() == null || getView() == null) {
                    return;
                }

                refreshCallBack();

                // Skipped while refreshing because onDataComplete calls loadAdvert itself at the
                // end of the chain when this page is showing.
                if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
                    _newsListAdapter.removeADData();
                    // AD
                    loadAdvert();
                }
            } else {
                if (getView() == null) {
                    return;
                }
                // Marks the reload as programmatic so onRefresh does not clear the video cache or
                // run onUserRefresh.
                isUserRefresh = false;
                onRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every domain getter here reads the HK entry of IpConfigIns whatever OnccChannel.getCountry
     * returns.
     */
    @Override
    public String getEmojiCountDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    /**
     * Resolves the menu item for this pager slot, wires the swipe layout, list, adapter and
     * long-wait manager, then starts the first load. _menuItem must be set first because the
     * adapter, SubsectionConverter and the loading chain read from it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // here to initialize the variables

        int pagerPosition = getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);

        // topMenuType is stored as a side effect of this call; it defaults to an empty string when
        // the argument is missing.
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType = getArguments().getString("topMenuType", ""));

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);
        addOnScrollListener();

        _newsListData = new ArrayList<>();
        // The click handler ignores taps while refreshing or while the long-wait manager holds its
        // click lock.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {
                if (_swLayout.isRefreshing()) {
                    // do nothing
                } else if (_lManager == null || !_lManager.clickIsLock()) {
                    // Click to open up the new news content

                    clearAndUpdateDb();

                    // click to open and jump
                    CLog.d("TextViewHolder", "onClick--> position = " + data.getPosition());
                    // clearAndUpdateDb runs before this so the database rows for this page id
                    // match the adapter and the totalPage extra counts the rewritten rows;
                    // selectedPosition then indexes into those renumbered rows.
                    Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                    intent.putExtra("selectedPosition", data.getPosition());
                    intent.putExtra("sectionID", _menuItem.titlebar_section);
                    intent.putExtra("subsection", _menuItem.frag_subsection);
                    intent.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                    intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                    intent.putExtra("pageId", _menuItem.page_id);
                    intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                    intent.putExtra("hasFlipAd", true);
                    intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                    // Only for section code "882" is the current subsection also sent as
                    // sportsPreviousSection.
                    if (_menuItem != null && AppUtils.nullToEmpty(_menuItem.frag_sectionCode).equals("882")) {
                        intent.putExtra("sportsPreviousSection", _menuItem.frag_subsection);
                    }
                    startActivityForResult(intent, 1);
                }
            }
        });
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);

        // A one-column grid behaves as a vertical list; the scroll listener casts to
        // GridLayoutManager, so another manager type would make those casts throw inside their try
        // blocks and disable the stop-at-edge logic.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(manager);

        // The Runnable handed to LongWaitManager cancels the request in flight and ends the
        // spinner; its timer is started by startLoadingFirstPage and stopped by onDataComplete.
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

        // Now let's to start loading data
        isUserRefresh = false;
        // Marked as a non-user refresh so the first load skips clearNewListVideoCache and
        // onUserRefresh.
        onRefresh();
    }

    /**
     * Picks the theme from the channel country, compared ignoring case: "cn" and "tw" get their
     * own themes and any other value falls back to HK.
     */
    public void setTheme(NewsListAdapter adapter) {
        if (adapter != null) {
            ThemeManager.Theme theme = null;
            String country = OnccChannel.getCountry();
            if (country.equalsIgnoreCase("cn")) {
                theme = ThemeManager.Theme.CN;
            } else if (country.equalsIgnoreCase("tw")) {
                theme = ThemeManager.Theme.TW;
            } else {
                theme = ThemeManager.Theme.HK;
            }
            adapter.setThemeManager(new ThemeManager(theme, false));
        }
    }

    /**
     * Resets paging and per-refresh state, deletes this page id's stored rows, then starts the
     * chain with loadServerTime. _currentDateFolder takes the old server time here and is replaced
     * when the new one arrives.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        _lManager.startTimer();

        if (_newsListAdapter != null)
            _newsListAdapter.removeADData();

        _currentDateFolder = _serverTime;
        _currentPage = 1;
        _currentPosition = 0;
        // Clearing the video map makes startLoadingVideoList request every day folder again.
        _mapVideoList = null;
        _hasLoadMore = true;

        _newsListData = new ArrayList<>();
        focusKey = new HashMap<>();
        // Stored rows are deleted now and onDataComplete writes the fresh list back, so until then
        // the table holds nothing for this page id.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        if (_newsListAdapter != null)
            _newsListAdapter.removeADData();
        crtNewsTypeSet = new HashSet<>();

        // 1. load server time
        getHitCountManager().refresh();
        clearArticleIdMap();
        loadServerTime();
    }

    /**
     * Fetches the server clock, reduces it to the yyyyMMdd day kept in _serverTime, then moves on
     * to loadFocusList. Like the next two steps, it first cancels whatever _subscription holds,
     * since the whole chain shares that one slot.
     */
    public void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        String hostURL = IpConfigIns.getConfig().getNewsServerTimeDomain();
        Observable observable = RetrofitManager.getRetrofit(hostURL).create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                // Captures the failing subscription; the retry one second later runs only if the
                // view still exists and no newer request has replaced it, so a refresh started
                // meanwhile is not doubled.
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // avoid if destroyed
                        if (getView() == null || _subscription != failed)
                            return;

                        // Load again
                        loadServerTime();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String jsonString) {
                try {
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    String serverTimeDetail = new Gson().fromJson(jsonString, ServerTime.class).getServerTime();
                    // The "yyyyMMddHHmmss" text for day D at 15:30:00 becomes the yyyyMMdd text of
                    // day D. On a parse error the previous _serverTime is kept and the chain still
                    // continues.
                    _serverTime = df1.format(df.parse(serverTimeDetail));
                    _currentDateFolder = _serverTime;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                loadFocusList();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Requests the highlighted stories for this section and records, for each one with a positive
     * highlight priority, the layout type its article should use. The focus items are not added to
     * the list themselves; they only fill focusKey, which loadAllList consults.
     */
    public void loadFocusList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<List<FocusNews>> oFLM = new FocusListManager(getListDomain(), _menuItem.frag_section, _menuItem.frag_sectionCode).requestToTopAndOnTopList(false);
        _subscription = new RxSubHandler().subscribe(oFLM, new CusSubscriber<List<FocusNews>>() {

            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // avoid if destroyed
                        if (getView() == null || _subscription != failed)
                            return;
                        // Load again
                        loadFocusList();
                    }
                }, 1000);
            }

            @Override
            public void onNext(List<FocusNews> list) {
                if (list != null) {
                    List<FocusNews> reOrderedList = new ArrayList<>();
                    for (FocusNews fData : list) {
                        // Keeps only priorities above zero; the -1 default passed to optInt also
                        // fails that test.
                        if (StringManager.optInt(fData.getHighlightPriority(), -1) > 0)
                            reOrderedList.add(fData);
                    }
                    list = reOrderedList;

                    for (FocusNews fData : list) {
                        NewsListData listData = NewsListData.createNewsListData(fData, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);

                        int thumbnailCount = listData.getThumbnailCountForLayoutType(fData);
                        int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.SPORT, fData.getList_layout(), thumbnailCount, false);
                        crtNewsTypeSet.add(type);
                        listData.setType(type);

                        OnccImgResolution.replaceHdThumbnail(fData.getHdenlarge(), fData.getHdthumbnail()
                                , listData
                                , fData.getSection());

                        listData.setSubSection(SubsectionConverter(listData));

                        listData.setMenuSubSection(_menuItem.frag_subsection);

                        // A later focus item with the same article id overwrites the earlier type.
                        focusKey.put(listData.getArticleId(), listData.getType());
                    }
                }

                _stillNeedNFocus = 0;
                loadAllList();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Fetches page _currentPage of the full list, turns each entry into a NewsListData appended
     * without duplicates, decides whether another page may follow, then continues with
     * startLoadingVideoList. Both refresh and load-more enter here, so new items are added onto
     * whatever _newsListData already holds.
     */
    public void loadAllList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(getListDomain()).create(API_EntList_DateFolder.class)
                .getAllList(_menuItem.frag_ctcode, _menuItem.frag_section, _menuItem.frag_subsection, _currentPage, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // avoid if destroyed
                        if (getView() == null || _subscription != failed)
                            return;
                        // Load again
                        loadAllList();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String jsonString) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                AllListData[] fetchNLD = new Gson().fromJson(jsonString, AllListData[].class);
                for (AllListData fData : fetchNLD) {
                    // Each entry overwrites the flag with the server's hasNextPage, so the last
                    // entry processed decides it before the date checks; an empty response leaves
                    // the flag as it was.
                    _hasLoadMore = fData.getHasNextPage();
                    Date oLimitDate = getLimitDate(_serverTime);

                    try {
                        Date d1 = df1.parse(df1.format(df.parse(fData.getPubDate())));
                        // An entry published on the limit day or earlier ends the page and stops
                        // paging. With frag_daysLimit "2" the limit is two days before the server
                        // day: an entry from that day breaks out here, one from the day after is
                        // kept. A null limit skips both checks.
                        if (oLimitDate != null && d1.equals(oLimitDate)) {
                            _hasLoadMore = false;
                            break;
                        } else if (oLimitDate != null && d1.before(oLimitDate)) {
                            _hasLoadMore = false;
                            break;
                        }
                        NewsListData listData = NewsListData.createNewsListData(fData, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);

                        int thumbnailCount = listData.getThumbnailCountForLayoutType(fData);
                        int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.SPORT, fData.getList_layout(), thumbnailCount, false);
                        crtNewsTypeSet.add(type);
                        listData.setType(type);

                        // A matching focus item's layout type replaces the normal one; both types
                        // are kept in crtNewsTypeSet.
                        if (focusKey.containsKey(listData.getArticleId())) {
                            type = focusKey.get(listData.getArticleId());
                            crtNewsTypeSet.add(type);
                            listData.setType(type);
                        }

                        listData.setSubSection(SubsectionConverter(listData));

                        listData.setMenuSubSection(_menuItem.frag_subsection);

                        OnccImgResolution.replaceHdThumbnail(fData.getHdenlarge(), fData.getHdthumbnail()
                                , listData
                                , fData.getSection());

                        addNewsListData_nonDuplicate(_newsListData, listData);

                        itemDate = listData.getPubDate();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Reduces itemDate to yyyyMMdd for isWithinLimitDate; if the entry failed
                        // above, itemDate still holds the previous value and this parse may fail
                        // and leave it unchanged.
                        Date oItemDate = df1.parse(df1.format(df.parse(itemDate)));
                        itemDate = df1.format(oItemDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The last entry's hasNextPage is combined with its own date check, so paging
                    // continues only if that entry is within frag_daysLimit days of the server
                    // day.
                    _hasLoadMore &= App.getInstance().isWithinLimitDate(_serverTime, itemDate, _menuItem.frag_daysLimit);
                }

                // Page 1 ending with more allowed makes the next load-more ask for page 2; once
                // paging stops the counter returns to 1.
                if (_hasLoadMore) {
                    _currentPage++;
                } else {
                    _currentPage = 1;
                }

                startLoadingVideoList();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Collects the yyyyMMdd publish days of loaded items whose video list is not cached yet,
     * registers each item with addToArticleIdMap, and either fetches those days or goes straight
     * to view counts. On load-more only days new to _mapVideoList are requested.
     */
    public void startLoadingVideoList() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        Set<String> videoFolderSet = new HashSet<>();

        // try to load video list
        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                String yyyyMMdd = df1.format(df.parse(_newsListData.get(i).getPubDate()));
                // The map is created here so the containsKey test works after
                // startLoadingFirstPage nulled it; an item whose pubDate does not parse is skipped
                // and not registered.
                if (_mapVideoList == null)
                    _mapVideoList = new HashMap<>();
                if (!_mapVideoList.containsKey(yyyyMMdd))
                    videoFolderSet.add(yyyyMMdd);

                // add to set
                addToArticleIdMap(_newsListData.get(i));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (videoFolderSet.size() > 0)
            loadVideoList(videoFolderSet);
        else
            // request view count
            fetchViewCount();
    }

    /**
     * Issues one article-video request per day folder and stores each parsed response in
     * _mapVideoList under its folder name. Response i is paired with folderNameArr[i], so the
     * combined result has to keep the order of listRequest. A response that fails to parse leaves
     * that day uncached, so it is requested again on the next pass.
     */
    public void loadVideoList(final Set<String> folderSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // The array fixes one order for the folders so the request loop and the response pairing
        // agree.
        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
        List<Observable<String>> listRequest = new ArrayList<>();
        for (int i = 0; i < folderSet.size(); i++) {
            listRequest.add(RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_section, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        _subscription = new RxSubHandler().subscribe(listRequest, new CusSubscriber<String[]>() {

            @Override
            public void onNext(String[] jsonArr) {
                for (int i = 0; i < jsonArr.length; i++) {
                    try {
                        ArticleVideo[] videoInfoArr = new Gson().fromJson(jsonArr[i], ArticleVideo[].class);

                        if (_mapVideoList == null)
                            _mapVideoList = new HashMap<>();

                        _mapVideoList.put(folderNameArr[i], videoInfoArr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // load 360 video
                if (AppUtils.isEnable360()) {
                    load360VideoList(folderSet);
                } else {
                    fetchViewCount();
                }
            }

            @Override
            public void tryOnError(Throwable e) {
                // A failed video request still finishes the chain, leaving the video map as it was.
                if (AppUtils.isEnable360()) {
                    load360VideoList(folderSet);
                } else {
                    fetchViewCount();
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Same per-day fan-out as loadVideoList, for 360 videos stored in _map360VideoList. Whether
     * the requests succeed or fail, it ends in fetchViewCount, so the chain reaches
     * onDataComplete.
     */
    public void load360VideoList(final Set<String> folderSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
        List<Observable<String>> listRequest = new ArrayList<>();
        for (int i = 0; i < folderSet.size(); i++) {
            listRequest.add(RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class)
                    .get360VideoList(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_sectionCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()));
        }

        _subscription = new RxSubHandler().subscribe(listRequest, new CusSubscriber<String[]>() {

            @Override
            public void tryOnError(Throwable e) {
                fetchViewCount();
            }

            @Override
            public void onNext(String[] jsonArr) {
                for (int i = 0; i < jsonArr.length; i++) {
                    try {
                        Video360List[] video360InfoArr = new Gson().fromJson(jsonArr[i], Video360List[].class);

                        if (_map360VideoList == null)
                            _map360VideoList = new HashMap<>();

                        _map360VideoList.put(folderNameArr[i], video360InfoArr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                fetchViewCount();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Packs the menu subsection, an icon path and the icon colour into one comma-separated string.
     * With frag_subsection "s1", ctcode "c", iconId "7", colour "#f00" and HK Chinese it gives
     * "s1,c/bkn/cnt/icon/7.png,#f00"; other languages add "_cn" before ".png". No iconId gives
     * "s1,,#f00", and a null colour leaves the last field empty.
     */
    public String SubsectionConverter(NewsListData data) {
        String iconPath = "";
        if (data.getIconId() != null && !data.getIconId().isEmpty()) {
            iconPath = "{ctcode}/bkn/cnt/icon/{iconId}{language}.png"
                    .replace("{ctcode}", _menuItem.frag_ctcode)

                    .replace("{iconId}", data.getIconId())
                    .replace("{language}", OnccLanguage.isZhHk() ? "" : "_cn");
        }
        String iconSubSection = "{frag_id},{icon_path},{icon_color}"
                .replace("{frag_id}", _menuItem.frag_subsection)
                .replace("{icon_path}", iconPath)
                .replace("{icon_color}", data.getIconColor() != null ? data.getIconColor() : "");

        return iconSubSection;
    }

    /**
     * Redraws all rows and hands the list and scroll listener to the adapter's onResume, paired
     * with the adapter's onPause below.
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
     * Final step of the loading chain: merges video data into the items, marks read items via
     * DimSet, hands the list to the adapter, sets the load-more row, places inline ads when this
     * page is showing, saves the rows, then releases the spinner and locks. With no activity it
     * returns early and the spinner and locks stay as they were.
     */
    public void onDataComplete() {
        if (getActivity() == null) {
            return;
        }

        // A pubDate that fails to parse stops the video merge for that and all later items; the
        // list is still shown.
        try {
            // modify video path for list data
            modifyVideoPathFromVideoListData();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (NewsListData data : _newsListData) {
            data.setRead(DimSet.isDim(data.getArticleId()));
        }

        // News list
        _newsListAdapter.setData(_newsListData);

        if (_hasLoadMore)
            _newsListAdapter.addLoadMore();
        else
            _newsListAdapter.removeLoadMore();

        // AD
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            loadAdvert();
        }

        // store into db
        try {
            // insertOrReplaceInTx replaces rows with matching keys, so repeated load-more passes
            // over the same items do not duplicate them; a failure here is ignored so the cleanup
            // below still runs.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception e) {
        }
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        _loadMoreLock = false;
        isLoadMoreFetch = false;
    }

    /**
     * Builds one placeholder ad item per zone in frag_advertzone, numbered from 0, parses
     * frag_advertindex into row positions, then lets the adapter insert them. Non-digits are
     * stripped from each index, so "3, 8x" gives 3 and 8; an entry with no digits makes parseInt
     * throw.
     */
    public void loadAdvert() {
        // AD
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String[] zoneArr = _menuItem.frag_advertzone.split(",");
            String[] indexArr = _menuItem.frag_advertindex.split(",");

            List<NewsListData> adList = new ArrayList<>();
            int adCount = 0;
            for (String zone : zoneArr) {
                adList.add(NewsListData.creatNewsListADDate(zone, adCount));
                adCount++;
            }

            int[] indexInt = new int[indexArr.length];
            for (int i = 0; i < indexInt.length; i++) {
                indexInt[i] = Integer.parseInt(indexArr[i].replaceAll("\\D", ""));
            }

            //---for use VPON
            addVponObstructionView();

            _newsListAdapter.setADData(_rList, adList, zoneArr, indexInt, _menuItem.frag_miniSiteId);
        }
    }

    /**
     * For each item whose publish day has a cached video list, finds the entry with the same
     * article id, ignoring case, and takes the first HK and the first CN video path and thumbnail
     * from it. Non-matching entries met before the match clear only the HK fields, so an item with
     * no match ends with empty HK paths and unchanged CN paths. For 360 data a match copies uuid
     * and status, no match or an empty day clears both, and an uncached day leaves them alone.
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData newsListData : _newsListData) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            String yyyyMMdd = df1.format(df.parse(newsListData.getPubDate()));
            if (_mapVideoList != null && _mapVideoList.containsKey(yyyyMMdd)) {
                ArticleVideo[] videoTempArr = _mapVideoList.get(yyyyMMdd);
                for (ArticleVideo video : videoTempArr) {
                    // get articleId equals
                    if (video.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {

                        // Cleared before the scan so the isEmpty tests below pick the first video
                        // per language.
                        newsListData.setVideoPath("");
                        newsListData.setVideoThumbnailPath("");
                        newsListData.setVideoPath_cn("");
                        newsListData.setVideoThumbnailPath_cn("");
                        for (int videoCount = 0; video.getVideoData() != null && videoCount < video.getVideoData().length; videoCount++) {
                            if (newsListData.getVideoPath().isEmpty() && video.getVideoData()[videoCount].getVideo_lang().equalsIgnoreCase("HK")) {
                                newsListData.setVideoPath(video.getVideoData()[videoCount].getModifyVideoPath(getVideoDomain()));
                                newsListData.setVideoThumbnailPath(video.getVideoData()[videoCount].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                            if (newsListData.getVideoPath_cn().isEmpty() && video.getVideoData()[videoCount].getVideo_lang().equalsIgnoreCase("CN")) {
                                newsListData.setVideoPath_cn(video.getVideoData()[videoCount].getModifyVideoPath(getVideoDomain()));
                                newsListData.setVideoThumbnailPath_cn(video.getVideoData()[videoCount].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                        }
                        break;
                    } else {
                        newsListData.setVideoPath("");
                        newsListData.setVideoThumbnailPath("");
                    }
                }
            }

            if (_map360VideoList != null && _map360VideoList.containsKey(yyyyMMdd)) {
                Video360List[] videoTempArr = _map360VideoList.get(yyyyMMdd);
                if (videoTempArr.length > 0) {
                    for (Video360List video : videoTempArr) {
                        // get articleId equals
                        if (video.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                            newsListData.set_360uuid(video.getFile360uuid());
                            newsListData.setEnable360(video.getFile360status());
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

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    // the day frag_daysLimit days before the given yyyyMMdd date
    public Date getLimitDate(String mostRecentDate) {
        // Returns that day at midnight, or null when the date does not parse; frag_daysLimit is
        // parsed before the try, so a non-numeric limit throws instead. A limit of "3" counts back
        // three calendar days, with Calendar handling month and year ends.
        int intervalDate = Integer.parseInt(_menuItem.frag_daysLimit);
        Calendar calendar = Calendar.getInstance();
        Date oReturnDate;
        SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date oDate = df1.parse(mostRecentDate);
            calendar.setTime(oDate);
            calendar.add(Calendar.DAY_OF_YEAR, -intervalDate);
            String dateAfter = df1.format(calendar.getTime());
            oReturnDate = df1.parse(dateAfter);
        } catch (Exception e) {
            return null;
        }
        return oReturnDate;
    }

    /**
     * Appends the candidate unless an item with the same article id, compared ignoring case, is
     * already present, scanning the list each call. _currentPosition rises only on add: three
     * entries where the second repeats the first get positions 0, 1 (dropped), 1, matching list
     * indexes 0 and 1.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> toSet, NewsListData candidate) {
        boolean isAdd = true;

        // avoid duplicate article id
        for (NewsListData newsListData : toSet) {
            if (newsListData.getArticleId().equalsIgnoreCase(candidate.getArticleId())) {
                isAdd = false;
                break;
            }
        }

        if (isAdd) {
            toSet.add(candidate);
            _currentPosition++;
        }
    }

    /**
     * Cancels the running request and detaches listeners before dropping _rList, because
     * removeOnScrollListener needs _rList to still be set. Pending retries end on their own
     * getView null check.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_newsListAdapter != null)
            _newsListAdapter.removeADData();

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

        if (mTranspageController != null)
            mTranspageController.release();
        if (mBannerController != null)
            mBannerController.release();

        if (_lManager != null)
            _lManager.stopTimer();
    }

    /**
     * Entry for both swipes and programmatic reloads: scrolls to the top, runs refreshCallBack,
     * restarts the chain, and runs the user-refresh extras only when isUserRefresh is still true.
     * The flag is set back to true afterwards so the next swipe counts as a user refresh.
     */
    @Override
    public void onRefresh() {
        App.getInstance().hideKeyboard(getActivity());

        // _rList is null after onDestroyView, hence the check.
        if (_rList != null)
            _rList.scrollToPosition(0);

        refreshCallBack();
        startLoadingFirstPage();
        if (isUserRefresh) {
            clearNewListVideoCache();
            onUserRefresh();
        }
        isUserRefresh = true;
    }

    @Override
    public String getListDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getContentDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String getImageDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    /**
     * Called from the adapter's load-more row; the lock drops repeat calls until onDataComplete
     * releases it, and isLoadMoreFetch reports this pass through isLoadMoreFetch().
     */
    @Override
    public void onLoadMore() {
        if (_loadMoreLock)
            return;
        _loadMoreLock = true;
        isLoadMoreFetch = true;
        loadAllList();

        loadMoreCallBack();
    }

    /**
     * Loads the bottom banner and transpage only when the pager currently shows this page.
     */
    public void startPageLoadAds() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {
            //ad
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The banner controller is created once and reused, with its web view cleared rather than
     * destroyed before each new load.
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
     * Created once; the zone comes from getTranspageZoneIfIsOpened.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("chris", "transpage " + App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone));
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * When this page is current, logs the main screen view, plus the load_more1 event when
     * ga_needRefresh is "true" in any letter case, reloads the bottom banner and selects this
     * section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {

            // gaLogWithScreen
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            // if "refresh", log it
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Same analytics as backCallBack on the current page, followed by banner and transpage loading
     * instead of the toolbar update.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == pagerPosition) {

            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null
                );
            }
            startPageLoadAds();
        }
    }

    /**
     * Logs the load_more event without checking which page is current.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Registers two listeners that keep the adapter's ad video info in step with scrolling, one on
     * the app bar offset and one on the list. The list listener also stops scrolling once the
     * first or last row is fully visible, so the list halts at either edge. Both are kept in
     * fields so removeOnScrollListener can detach the same instances.
     */
    public void addOnScrollListener() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    try {
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    } catch (Exception e) {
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
                // Checked when a fling starts settling, and again on every scroll step in
                // onScrolled.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                                || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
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
                    if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                            || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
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
     * Null checks and the field resets make a second call do nothing.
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
     * Replaces the stored rows for this page id with the adapter's current list for the layout
     * types in crtNewsTypeSet, renumbering positions 0 to n-1 in list order. The delete runs first
     * so rows no longer in the adapter do not remain.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> oldList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(oldList);
        if (_newsListAdapter != null) {
            List<NewsListData> crtList = _newsListAdapter.getCurrentList(crtNewsTypeSet);

            for (int i = 0; i < crtList.size(); i++) {
                crtList.get(i).setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(crtList);
        }
    }

    @Override
    protected NewsListAdapter getNewsListAdapter() {
        return _newsListAdapter;
    }

    /**
     * Created lazily by getHitCountManager and refreshed at the start of each first-page load.
     */
    private NewsListViewCountManager viewCountManager;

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
    protected HashMap<String,VideoHitCount[]>getInsertVideoViewCount(){
        return null;
    }

    NewsListViewCountManager getHitCountManager() {
        if (viewCountManager == null) {
            viewCountManager = new NewsListViewCountManager();
        }
        return viewCountManager;
    }

    /**
     * Last network step: fetches hit counts for the loaded items, then video view counts, then
     * calls onDataComplete. A list that AppUtils.isValidList rejects, or any exception thrown
     * while starting the requests, goes straight to onDataComplete so the spinner and locks are
     * still released.
     */
    void fetchViewCount() {
        try {
            if (!AppUtils.isValidList(_newsListData)) {
                onDataComplete();
                return;
            }
            getHitCountManager().fetch(_newsListData, videoMap -> {
                fetchNewListVideoViewCount(()->onDataComplete());
            });

        } catch (Exception e) {
            onDataComplete();
        }
    }
}
