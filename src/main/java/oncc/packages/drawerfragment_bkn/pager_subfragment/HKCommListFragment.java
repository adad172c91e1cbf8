/*
 * Shows one pager tab of commentary articles. On each refresh it fetches the server's current day,
 * then downloads the daily commentary list day by day going backwards until the tab's day limit.
 * It keeps only items whose title prefix matches one of two keyword lists from the ordering config
 * and appends them after a leading video placeholder row. It then optionally pulls 360-video data
 * per publishing day, fetches view counts, hands the list to the adapter, adds ad and mini-site
 * rows, and stores the rows in the local database under the tab's page id. The steps run as a
 * callback chain that shares _subscription, _newsListData, _currentDateFolder and _serverTime,
 * while _subscriptionLock and a long-wait timer keep refreshes from overlapping.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.core.NewsListAdapterController;
import oncc.packages.core.NightMode;
import oncc.packages.core.comm_location_key;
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
import oncc.packages.instance.CommOrderingConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.commlist.Comm_List_Data;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_CommList;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.util.AppUtils;
import oncc.packages.util.NewsListViewCountManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the refresh, load-more and DomainListener callbacks; every domain getter answers with
 * an HK entry of IpConfigIns.
 */
public class HKCommListFragment extends AddOnLifeCyclePagerSubFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        DomainListener,
        NewsListAdapter.OnLoadMoreListener {
    /**
     * getid() on clk supplies the two ordering-config keys read in loadSortList;
     * startLoadingFirstPage sets its location to "hk" only when the tab's ctcode is "hk".
     */
    private comm_location_key clk = new comm_location_key();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    /**
     * When the tab becomes visible and has a view, refreshCallBack logs analytics and starts page
     * ads, and list ads are rebuilt unless a refresh is running (loadDataComplete loads them in
     * that case). When the tab is hidden it starts a fresh reload, so the list is current when the
     * user comes back; onRefresh ignores the call if a load is already under way. Any exception is
     * printed and swallowed.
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

    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;
    /**
     * Working list for the current refresh; after startLoadingFirstPage, index 0 holds the
     * TYPE_VIDEO_COMM placeholder, followed by the grouped commentary rows of each loaded day.
     */
    private List<NewsListData> _newsListData;
    private SwipeRefreshLayout _swLayout;
    /**
     * The tab's configuration from TopMenu (section codes, page id, ad zones, day limit, analytics
     * names); most requests and ad calls read it.
     */
    private TopMenu.MenuItemData _menuItem;

    private String topMenuType;

    /**
     * Requires arguments holding pagerPosition (topMenuType and menuKey are optional) and an
     * activity layout with topMenu, vpager and appbar. Order matters: _rList must be set before
     * addOnScrollListener, and _lManager must exist before the final onRefresh because
     * startLoadingFirstPage starts its timer.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu item is looked up by pager position and menu type from the activity's TopMenu.
        int pagerPosition = getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);

        getNightModeValue();

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);

        addOnScrollListener();

        _newsListData = new ArrayList<>();
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey,
                new NewsListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewsListData news) {
                        // Clicks are ignored while a refresh runs or while the long-wait manager
                        // reports a click lock; during a refresh startLoadingFirstPage has already
                        // deleted this page's stored rows and the list is still incomplete.
                        if (_swLayout.isRefreshing() || (_lManager != null && _lManager.clickIsLock())) {
                            return;
                        }
                        // Stored rows are rewritten from the adapter before totalPage is counted
                        // below, so the count matches the rows just stored for this page id.
                        clearAndUpdateDb();
                        CLog.d("TextViewHolder", "onClick--> position = " + news.getPosition());
                        Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("selectedPosition", news.getPosition());
                        intent.putExtra("sectionID", _menuItem.titlebar_section);
                        intent.putExtra("totalPage",
                                DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                        intent.putExtra("subsection", _menuItem.frag_subsection);
                        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                        intent.putExtra("pageId", _menuItem.page_id);
                        intent.putExtra("isNight", NightMode.get_ins().getNightMode());
                        intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("hasFlipAd", true);
                        intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                        startActivityForResult(intent, 1);
                    }
                });
        setTheme(_newsListAdapter);

        _rList.setAdapter(_newsListAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        _rList.setLayoutManager(gridLayoutManager);

        _rList.setAdapter(_newsListAdapter);

        // Registered with NewsListAdapterController here and unregistered in onDestroyView.
        NewsListAdapterController.RegisterAdapter(_newsListAdapter);
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), () -> {
            // waited too long: cancel the request and unlock refreshing
            if (_subscription != null) {
                // On timeout the pending request is cancelled and both the lock and the spinner
                // are released, so a stalled chain does not block later refreshes.
                _subscription.unsubscribe();
                _subscription = null;
            }
            _subscriptionLock = false;
            _swLayout.setRefreshing(false);
        });
        enableBack2TopView = _rList;
        // Loads the first page right away; the lock turns this into a no-op if a refresh is
        // already running.
        onRefresh();
    }

    private boolean isNightMode;

    /**
     * Reads the day/night preference and pushes it into the NightMode singleton; a stored value
     * other than notNight or isNight leaves isNightMode as it was.
     */
    public void getNightModeValue() {
        SharedPreferences preferences = App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String isNight = preferences.getString("nightMode", "notNight");
        if (isNight.equalsIgnoreCase("notNight")) {
            // use daytime color
            isNightMode = false;
        } else if (isNight.equalsIgnoreCase("isNight")) {
            // use nighttime color
            isNightMode = true;
        }
        NightMode.get_ins().setNightMode(isNightMode);
    }

    /* refresh from fisrt page
     *  clean all previous datas
     */
    private List<Integer> _miniIndex = null;
    /**
     * View types used by the current list, filled in loadSortList; clearAndUpdateDb passes them to
     * the adapter to pick which rows to store.
     */
    private Set<Integer> crtNewsTypeSet = null;
    /**
     * The yyyyMMdd folder the next loadCommList call requests; it starts at the server day and
     * moves back one day after each loaded list.
     */
    private String _currentDateFolder;
    /**
     * Whether the day before the folder just loaded is still inside the tab's day limit.
     */
    private boolean _hasLoadMore;
    /**
     * The single request in flight; each loading step cancels the previous one before starting its
     * own, and onDestroyView and the long-wait timeout also cancel it.
     */
    private Subscription _subscription;
    /**
     * Server's current day as yyyyMMdd, set in loadServerTime; it is the reference for the day
     * limit and for hasArticleToday.
     */
    private String _serverTime;

    /**
     * Resets all per-refresh state and starts the chain loadServerTime, loadCommList once per day,
     * startLoading360VideoList, fetchViewCount, loadDataComplete. Called from onRefresh, which
     * holds the lock.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);

        _lManager.startTimer();

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        // Reset to the last known server day; loadServerTime overwrites it unless the new server
        // time fails to parse.
        _currentDateFolder = _serverTime;
        if (_menuItem.frag_ctcode.equals("hk")) {
            clk.setLocation("hk");
        }

        // This page's stored rows are deleted next, so the database holds nothing for the page
        // until loadDataComplete writes the new list.
        _hasLoadMore = true;

        // 清空此頁舊資料，從第一頁開始讀
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(
                DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        // Fresh list with one TYPE_VIDEO_COMM row at index 0; commentary rows follow, so their
        // positions start at 1.
        _newsListData = new ArrayList<>();
        NewsListData freshData = new NewsListData();
        freshData.setType(NewsListAdapter.TYPE_VIDEO_COMM);
        _newsListData.add(freshData);

        // Records, for each non-empty keyword group, the list size right after the group is
        // appended, at most ten entries; loadAdvert turns them into mini-site ad rows.
        _miniIndex = new ArrayList<>();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        crtNewsTypeSet = new HashSet<>();
        // Resets the view-count manager before fetchViewCount uses it at the end of the chain.
        getHitCountManager().refresh();

        loadServerTime();
    }

    /**
     * Fetches the server time, converts it from yyyyMMddHHmmss to yyyyMMdd and starts the daily
     * list load; a failed request is retried every second while the view exists.
     */
    public void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        String domain = IpConfigIns.getConfig().getNewsServerTimeDomain();
        Observable observable = RetrofitManager.getRetrofit(domain)
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {

                // Retries after one second; the getView() check ends the retry loop once the view
                // is destroyed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            loadServerTime();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String response) {
                try {
                    SimpleDateFormat unPrettyData = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat prettyDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    Gson gson = new Gson();
                    ServerTime serverTimeResponseInstance = gson.fromJson(response, ServerTime.class);
                    Date date = unPrettyData.parse(serverTimeResponseInstance.getServerTime());
                    String prettyDateStr = prettyDate.format(date);
                    _serverTime = prettyDateStr;
                    _currentDateFolder = prettyDateStr;  // loadCommList 會用到
                } catch (ParseException e) {
                    // If parsing fails the list still loads, using whatever _currentDateFolder
                    // already held.
                    e.printStackTrace();
                }
                loadCommList();
            }

        });
    }

    /**
     * Downloads the commentary list for one day folder from the HK list domain and hands it to
     * loadSortList, which appends the matching rows and then either calls this method again for
     * the previous day or moves on to the 360-video step.
     */
    public void loadCommList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        String domain = getListDomain();
        Observable observable = RetrofitManager.getRetrofit(domain)
                .create(API_CommList.class)
                .getDailyList(_menuItem.frag_ctcode, _currentDateFolder, _menuItem.frag_section, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {

                // The retry happens only if _subscription is still the request that failed; if a
                // new refresh, the timeout or onDestroyView has replaced or cleared it, the retry
                // is dropped.
                final Subscription failedSubscription = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failedSubscription) {
                            loadCommList();
                        }
                    }
                }, 1000);
            }


            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String response) {
                ArrayList<NewsListData> myList = new ArrayList<>();

                Gson gson = new Gson();
                // The response must be a JSON array; each entry becomes a NewsListData tagged with
                // the tab's ctcode and page id, and its HD image fields go to
                // OnccImgResolution.replaceHdThumbnail.
                Comm_List_Data[] newsListDataArr = gson.fromJson(response, Comm_List_Data[].class);
                for (Comm_List_Data c_l_d : newsListDataArr) {
                    NewsListData newsData = NewsListData.createNewsListData(c_l_d, _menuItem.frag_ctcode, _menuItem.page_id);
                    OnccImgResolution.replaceHdThumbnail(c_l_d.getHdenlarge(), c_l_d.getHdthumbnail(), newsData, c_l_d.getSection());
                    myList.add(newsData);
                }
                loadSortList(myList);
            }

            /* 依設定檔的兩組標題關鍵字排序，第一組的第一筆顯示Header，
             * 第二組的第一筆設為第二組的Header
             */
            public void loadSortList(ArrayList<NewsListData> myList) {
                String path = CommOrderingConfigIns.getConfig();

                String[] tempslow1idArr = new String[0];
                String[] tempslow2idArr = new String[0];

                ArrayList<NewsListData> orderingData = new ArrayList<>();
                ArrayList<NewsListData> orderingData2 = new ArrayList<>();

                if (clk != null) {
                    // Each key pulls one comma-separated keyword list out of the ordering config
                    // text through getTagetStringFromString.
                    String tempslow1 = getTagetStringFromString(path, clk.getid()[0]);
                    tempslow1idArr = tempslow1.split(",");
                    String tempslow2 = getTagetStringFromString(path, clk.getid()[1]);
                    tempslow2idArr = tempslow2.split(",");
                }

                NewsListData OrderingHeader = null;

                // Example: keywords A,B and titles "B：x", "A：y", "C：z" give group 1 = ["A：y",
                // "B：x"]; "C：z" is dropped.
                for (int i = 0; i < tempslow1idArr.length; i++) {
                    for (NewsListData d : myList) {
                        String header = d.getTitle();
                        String[] orderKeyWorderArr = header.split("：");

                        if (orderKeyWorderArr.length > 0 && orderKeyWorderArr[0].equals(tempslow1idArr[i])) {
                            // Set once per call, so each day's first group-1 row is the one that
                            // shows the header.
                            if (OrderingHeader == null) {
                                OrderingHeader = d;
                                OrderingHeader.setShowCommHeader(true);
                            }
                            orderingData.add(d);
                            crtNewsTypeSet.add(NewsListAdapter.TYPE_COMM_HK);
                            d.setType(NewsListAdapter.TYPE_COMM_HK);
                        }
                    }
                }

                for (int i = 0; i < tempslow2idArr.length; i++) {
                    for (NewsListData d : myList) {
                        String header = d.getTitle();
                        String[] orderKeyWorderArr = header.split("：");

                        if (orderKeyWorderArr.length > 0 && orderKeyWorderArr[0].equals(tempslow2idArr[i].toString())) {
                            orderingData2.add(d);
                            crtNewsTypeSet.add(NewsListAdapter.TYPE_COMM_HK2);
                            d.setType(NewsListAdapter.TYPE_COMM_HK2);
                        }
                    }
                }

                // Only the first group-2 row of this day becomes the subcategory type.
                if (orderingData2.size() > 0) {
                    crtNewsTypeSet.add(NewsListAdapter.TYPE_COMM_HK2_SUBCAT);
                    orderingData2.get(0).setType(NewsListAdapter.TYPE_COMM_HK2_SUBCAT);
                }

                // Example: with only the placeholder (size 1), a group 1 of three rows makes the
                // size 4 and records 4; a group 2 of two rows then records 6. An empty group
                // records nothing.
                int preSize1 = _newsListData.size();
                _newsListData.addAll(orderingData);
                if (preSize1 != _newsListData.size() && _miniIndex.size() < 10) {
                    _miniIndex.add(_newsListData.size());
                }
                int preSize2 = _newsListData.size();
                _newsListData.addAll(orderingData2);
                if (preSize2 != _newsListData.size() && _miniIndex.size() < 10) {
                    _miniIndex.add(_newsListData.size());
                }

                // Positions are renumbered over the whole list after every day, so they equal list
                // indexes, including the placeholder at 0.
                for (int i = 0; i < _newsListData.size(); i++) {
                    _newsListData.get(i).setPosition(i);
                }

                // 日期回推一天
                SimpleDateFormat prettyDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                // Moves the folder back one calendar day; Calendar handles month and year
                // rollover. The limit check compares the server day with that older day against
                // frag_daysLimit. The folder moves back in either case, then the chain either
                // recurses into loadCommList or ends the list phase.
                try {
                    Date date = prettyDate.parse(_currentDateFolder);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.DATE, -1);
                    String oldDateString = prettyDate.format(cal.getTime());
                    _hasLoadMore = App.getInstance().isWithinLimitDate(_serverTime, oldDateString, _menuItem.frag_daysLimit);
                    _currentDateFolder = prettyDate.format(cal.getTime());
                    if (_hasLoadMore) {
                        loadCommList();
                    } else {
                        startLoading360VideoList();
                    }
                } catch (ParseException e) {
                    // If the folder cannot be parsed, nothing further is started from here.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Collects the yyyyMMdd day of each row's pub date that is not yet in the 360-video cache,
     * skipping rows whose pub date cannot be parsed. The 360 lookup runs only when some day is
     * missing and AppUtils.isEnable360() allows it; every other case goes straight to
     * fetchViewCount.
     */
    public void startLoading360VideoList() {
        /*載入360影片連結*/
        SimpleDateFormat pubDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat folderNameFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> folderSet = new HashSet<>();

        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                Date pubDate = pubDateFormat.parse(_newsListData.get(i).getPubDate());
                String folder = folderNameFormat.format(pubDate);
                if (_map360VideoList == null) {
                    _map360VideoList = new HashMap<>();
                }
                if (!_map360VideoList.containsKey(folder)) {
                    folderSet.add(folder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (folderSet.size() > 0) {

            if (AppUtils.isEnable360()) {
                load360VideoList(folderSet);
            } else {
                fetchViewCount();
            }
        } else {
            fetchViewCount();
        }
    }

    /**
     * Cache of 360-video lists per yyyyMMdd day; refreshes do not clear it, so a day fetched once
     * is not requested again while this instance lives.
     */
    private Map<String, Video360List[]> _map360VideoList;

    /**
     * Fires one request per missing day and receives all responses together as a String array.
     * response[i] is stored under folderNameArr[i], so the pairing relies on the responses
     * arriving in the order the requests were listed.
     */
    public void load360VideoList(final Set<String> folderSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] folderNameArr = folderSet.toArray(new String[folderSet.size()]);
        List observableList = new ArrayList<>();

        for (int i = 0; i < folderSet.size(); i++) {
            Observable observable = RetrofitManager.getRetrofit(getListDomain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(_menuItem.frag_ctcode, folderNameArr[i], "832")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            observableList.add(observable);
        }

        _subscription = new RxSubHandler().subscribe(observableList, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable t) {

                // A failure skips the 360 data and continues the chain, so the list still
                // completes.
                fetchViewCount();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String[] response) {
                for (int i = 0; i < response.length; i++) {
                    try {
                        Gson gson = new Gson();
                        Video360List[] video360Lists = gson.fromJson(response[i], Video360List[].class);
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<>();
                        }
                        _map360VideoList.put(folderNameArr[i], video360Lists);
                    } catch (Exception e) {
                        // A day whose response cannot be parsed stays out of the cache and is
                        // requested again on the next refresh.
                        e.printStackTrace();
                    }
                }
                fetchViewCount();
            }
        });
    }

    /**
     * End of the chain; any exception from loadDataComplete is swallowed.
     */
    void onDataComplete() {

        try {
            loadDataComplete();
        } catch (Exception e) {

        }
    }

    /**
     * Finishes a refresh: attaches 360 data, marks rows already read via DimSet, gives the list to
     * the adapter, loads list ads only on the visible tab, stops the timer and spinner, releases
     * the lock and writes the list to the database. Returns at once when the fragment is detached.
     */
    public void loadDataComplete() {
        if (getActivity() == null) {
            return;
        }

        try {
            // A ParseException stops this pass at the first unparsable pub date, leaving later
            // rows without 360 data.
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (NewsListData newsListDataInstance : _newsListData) {
            newsListDataInstance.setRead(DimSet.isDim(newsListDataInstance.getArticleId()));
        }

        _newsListAdapter.setData(_newsListData);
        // Ads load only when this fragment's pager position equals the ViewPager's current item.
        int currentPosition = ((ViewPager) getActivity().findViewById(R.id.vpager)).getCurrentItem();
        int pageTab = getArguments().getInt("pagerPosition");
        // 只在目前顯示的頁面載入廣告
        if (currentPosition == pageTab) {
            loadAdvert();
        }
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        // Releasing the lock here lets the next onRefresh start.
        _subscriptionLock = false;
        try {
            // Stored after the adapter is updated; a database failure is ignored and the shown
            // list stays as it is.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception e) {
        }
    }

    /**
     * True when any row was published on the server's current day: each yyyy-MM-dd HH:mm:ss pub
     * date is reduced to yyyyMMdd and compared with _serverTime. Null rows and rows without a pub
     * date are skipped; false while the server time or list is unknown.
     */
    private boolean hasArticleToday() {
        if (_serverTime == null) {
            return false;
        }
        if (_newsListData == null) {
            return false;
        }
        for (NewsListData newsListDataInstance : _newsListData) {
            if (newsListDataInstance == null || newsListDataInstance.getPubDate() == null) {
                continue;
            } else {
                try {
                    SimpleDateFormat prettyDate = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    SimpleDateFormat dateFormatSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    String prettyDateString = prettyDate.format(dateFormatSource.parse(newsListDataInstance.getPubDate()));
                    if (prettyDateString.equalsIgnoreCase(_serverTime)) {
                        return true;
                    }
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Loads today's video commentary into videoFragmentRoot when there is an article from today.
     * Then, if the tab has ad zones, builds ad rows from the configured zone and index pairs plus
     * the mini-site positions and hands them to the adapter; mini-site rows are added only when ad
     * zones are configured.
     */
    public void loadAdvert() {
        // 1. add AD
        if (getView() != null && hasArticleToday()) {
            ViewGroup viewGroup = getView().findViewById(R.id.videoFragmentRoot);
            _newsListAdapter.loadVideoComm(_serverTime, getChildFragmentManager(), viewGroup);
        }

        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {

            String[] OpenXzoneArr = _menuItem.frag_advertzone.split(",");
            String[] OpenXIndexArr = _menuItem.frag_advertindex.split(",");
            List<ZoneIndexPair> indexList = new ArrayList<>();
            // Zones and indexes are paired by position up to the shorter list; non-digits are
            // stripped from each index and an index with no digits falls back to 0 through optInt.
            // Example: zones z1,z2,z3 with indexes 3,x8 give (3,z1) and (8,z2); z3 is dropped.
            for (int i = 0; i < Math.min(OpenXzoneArr.length, OpenXIndexArr.length); i++) {
                String indexStr = OpenXIndexArr[i].replaceAll("\\D", "");
                int pairIndex = StringManager.optInt(indexStr, 0);
                indexList.add(new ZoneIndexPair(pairIndex, OpenXzoneArr[i]));
            }
            String[] miniSiteKey = new String[]{"msA", "msB", "msC", "msD", "msE", "msF", "msG", "msH", "msI", "msJ"};
            // The i-th recorded group end gets key msA, msB and so on in order; _miniIndex holds
            // at most ten entries, matching the ten keys.
            for (int i = 0; i < Math.min(_miniIndex.size(), 10); i++) {
                indexList.add(new ZoneIndexPair(_miniIndex.get(i), miniSiteKey[i]));
            }
            // Sorted ascending by list position; the ad rows and the parallel zone and index
            // arrays below follow this order.
            Collections.sort(indexList, new Comparator<ZoneIndexPair>() {
                @Override
                public int compare(ZoneIndexPair n1, ZoneIndexPair n2) {
                    return n1.index - n2.index;
                }
            });
            List<NewsListData> ListADZoneArrayList = new ArrayList<NewsListData>();
            for (int i = 0; i < indexList.size(); i++) {
                ListADZoneArrayList.add(NewsListData.creatNewsListADDate(indexList.get(i).zone, indexList.get(i).index));
            }

            String[] ADZoneArray = new String[indexList.size()];
            int[] ADIndexArray = new int[indexList.size()];
            for (int i = 0; i < indexList.size(); ++i) {
                ADZoneArray[i] = indexList.get(i).zone;
                ADIndexArray[i] = indexList.get(i).index;
            }

            addVponObstructionView();
            _newsListAdapter.setADData(_rList, ListADZoneArrayList, ADZoneArray, ADIndexArray, _menuItem.frag_miniSiteId);
        }
    }

    /**
     * Copies the 360 uuid and status onto each row from the cached list of its publishing day,
     * using the first entry whose article id matches case-insensitively. Rows whose day is not
     * cached keep their current values.
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData newsListDataInstance : _newsListData) {
            SimpleDateFormat dateFormatSource = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat prettyDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            Date date = dateFormatSource.parse(newsListDataInstance.getPubDate());
            String prettyDateStr = prettyDate.format(date);

            if (_map360VideoList != null && _map360VideoList.containsKey(prettyDateStr)) {
                for (Video360List video360ListInstance : _map360VideoList.get(prettyDateStr)) {
                    if (video360ListInstance.getArticleId().equalsIgnoreCase(newsListDataInstance.getArticleId())) {
                        String file360uuid = video360ListInstance.getFile360uuid();
                        newsListDataInstance.set_360uuid(file360uuid);
                        newsListDataInstance.setEnable360(video360ListInstance.getFile360status());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Picks the CN or TW theme from the channel country, HK for any other value, combined with the
     * current night flag.
     */
    public void setTheme(NewsListAdapter newsListAdapter) {
        if (newsListAdapter != null) {
            String country = OnccChannel.getCountry();
            ThemeManager.Theme crtTheme = country.equalsIgnoreCase("cn") ? ThemeManager.Theme.CN : (country.equalsIgnoreCase("tw") ? ThemeManager.Theme.TW : ThemeManager.Theme.HK);
            isNightMode = NightMode.get_ins().getNightMode();
            newsListAdapter.setThemeManager(new ThemeManager(crtTheme, isNightMode));
        }
    }

    /**
     * Finds the config line whose name between "var" and "=" contains target and returns its
     * bracketed list with quotes removed and trimmed. Example: the line var k1=['A','B']; with
     * target k1 gives A,B. Because the test is contains, an earlier line whose name includes
     * target as a substring wins. Every line examined must contain "=", otherwise substring
     * throws; returns an empty string when no line matches.
     */
    public String getTagetStringFromString(String totalString, String target) {
        String[] valueStringArr = totalString.split("\n");
        for (int i = 0; i < valueStringArr.length; i++) {
            String currentVarNameWithParenthesis = valueStringArr[i].substring(valueStringArr[i].indexOf("var") + 3, valueStringArr[i].indexOf("="));
            if (currentVarNameWithParenthesis.contains(target)) {
                String substring = valueStringArr[i];
                String jsArrayString = substring.substring(substring.indexOf("=[") + 2, valueStringArr[i].indexOf("]"));
                return jsArrayString.replaceAll("'", "").trim();
            }
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads night mode from preferences on every resume and redraws all rows with it.
        getNightModeValue();
        if (_newsListAdapter != null) {
            _newsListAdapter.setIsNight(NightMode.get_ins().getNightMode());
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
     * On return to this tab, when it is the current pager item, logs the main-page screen view,
     * plus the load-more event when ga_needRefresh is "true" in any case, reloads the bottom
     * banner and selects the tab's section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        int currentPosition = ((ViewPager) getActivity().findViewById(R.id.vpager)).getCurrentItem();
        int pageTab = getArguments().getInt("pagerPosition");
        if (currentPosition == pageTab) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();
            CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
            toolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Same analytics as backCallBack, followed by bottom banner and transpage ads; a no-op when
     * this tab is not the current pager item.
     */
    @Override
    protected void refreshCallBack() {
        int currentPosition = ((ViewPager) getActivity().findViewById(R.id.vpager)).getCurrentItem();
        int pageTab = getArguments().getInt("pagerPosition");
        if (currentPosition == pageTab) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        // Logs the load-more analytics event; it has no pager-position check.
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * The lock prevents a second chain while one runs; it is released in loadDataComplete, in the
     * long-wait timeout and in onDestroyView. The list scrolls to the top before reloading.
     */
    @Override
    public void onRefresh() {
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;
        App.getInstance().hideKeyboard(getActivity());

        if (_rList != null) {
            _rList.scrollToPosition(0);
        }
        refreshCallBack();
        startLoadingFirstPage();
    }

    private boolean _subscriptionLock = false;

    /**
     * Every domain getter below returns an HK entry of IpConfigIns; getListDomain also serves the
     * daily list and 360 list requests.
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

    /**
     * This tab has no push content domain; callers receive null.
     */
    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getHitCountDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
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

    /**
     * Both ad controllers are created on first use and released in onDestroyView.
     */
    protected BannerController mBannerController;
    private TranspageController mTranspageController;


    /**
     * Cancels the pending request and releases the lock, so the chain stops with the view.
     * removeOnScrollListener runs while _rList is still set, because it needs the list to detach
     * its listener.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 釋放資源
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;
        removeOnScrollListener();
        // The adapter is detached from the list and _rList cleared; the adapter field is kept and
        // unregistered below.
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
        NewsListAdapterController.UnRegisterAdapter(_newsListAdapter);
        if (_lManager != null) {
            _lManager.stopTimer();
        }
    }

    /**
     * Loads the bottom banner and transpage only for the visible tab.
     */
    public void startPageLoadAds() {
        int currentPosition = ((ViewPager) getActivity().findViewById(R.id.vpager)).getCurrentItem();
        int pageTab = getArguments().getInt("pagerPosition");
        if (currentPosition == pageTab) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * Reuses an existing banner controller by clearing its web view instead of building a new one.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout layerBanner = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), layerBanner, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        // The transpage zone goes through App.getTranspageZoneIfIsOpened before loading.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }


    @Override
    protected NewsListAdapter getNewsListAdapter() {
        return _newsListAdapter;
    }

    private LongWaitManager _lManager = null;

    private NewsListViewCountManager viewCountManager;

    /**
     * Created on first use; the same manager is refreshed at each first-page load and used by
     * fetchViewCount.
     */
    NewsListViewCountManager getHitCountManager() {
        if (viewCountManager == null) {
            viewCountManager = new NewsListViewCountManager();
        }
        return viewCountManager;
    }


    /**
     * Last network step of the chain: an invalid list, an exception or the fetch callback each
     * lead to onDataComplete.
     */
    void fetchViewCount() {
        try {
            if (!AppUtils.isValidList(_newsListData)) {
                onDataComplete();
                return;
            }
            getHitCountManager().fetch(_newsListData, map -> onDataComplete());
        } catch (Exception ex) {
            onDataComplete();
        }
    }

    /**
     * Does nothing; older days are already appended during the refresh chain up to frag_daysLimit.
     */
    @Override
    public void onLoadMore() {
    }

    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    /**
     * Adds two listeners: app-bar offset changes and list scrolls both update the adapter's
     * ad-video scroll info, and list scrolling also stops a fling at either end.
     */
    private void addOnScrollListener() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);

        if (appBarLayout != null) {
            _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                    try {
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener);
        }

        _onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 慣性滑動到頂端或底端時停止滑動
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // A fling stops once the first item, or the last adapter item, is completely
                    // visible.
                    try {
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) _rList.getLayoutManager();
                        int currentPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                        int lastCompletedPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                        if (currentPos == 0 || lastCompletedPosition == _newsListAdapter.getItemCount() - 1) {
                            _rList.stopScroll();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) _rList.getLayoutManager();
                    int currentPos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastCompletedPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    // The same end check runs on every scroll step, before ad-video scroll info is
                    // updated.
                    if (currentPos == 0 || lastCompletedPosition == _newsListAdapter.getItemCount() - 1) {
                        _rList.stopScroll();
                    }
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        _rList.addOnScrollListener(_onScrollListener);
    }

    /**
     * Detaches both listeners added by addOnScrollListener; the app-bar listener stays set if the
     * activity no longer finds the app bar.
     */
    private void removeOnScrollListener() {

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
     * Replaces this page's stored rows with the adapter's current rows of the types in
     * crtNewsTypeSet, renumbered from 0 in the order the adapter returns them.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> oldData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(oldData);
        if (_newsListAdapter != null) {
            List<NewsListData> newsListDatas = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < newsListDatas.size(); i++) {
                newsListDatas.get(i).setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newsListDatas);
        }
    }

    /**
     * Pairs an ad zone key with the list position of its row; loadAdvert sorts these by index.
     */
    private class ZoneIndexPair {
        private int index;
        private String zone;

        public ZoneIndexPair(int index, String zone) {
            this.index = index;
            this.zone = zone;
        }
    }
}
