/*
 * Shows a traffic-conditions list as one page of a ViewPager, with pull-to-refresh, ads and
 * analytics. A refresh runs a fixed chain: startLoadingFirstPage clears this page's stored rows,
 * loadServerTime fetches the server time and keeps its yyyyMMdd date, and
 * loadTrafficConditionsList then fetches the list for the menu item's city code. That list is
 * sorted by "seq" and handed to MainRoadFilterButton, which calls back dataRetrieved with rows for
 * the adapter. Both requests share the single _subscription field, so starting one cancels the
 * other, and a failed request retries after one second only while it is still the latest. Page
 * visibility, reported through setUserVisibleHint and the pager's current item, decides when
 * analytics are logged, ads load and the page reloads.
 */
package oncc.packages.drawerfragment_traffic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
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
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_Traffic;
import oncc.packages.storage.OnccChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the swipe listener, the filter button's data and visibility callbacks, the adapter's
 * domain source and its load-more listener, which does nothing here.
 */
public class TrafficConditionsListFragment extends AddOnLifeCyclePagerSubFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        MainRoadFilterButton.DataRetrievedListener,
        DomainListener, MainRoadFilterButton.IsVisibleToUerListener, NewsListAdapter.OnLoadMoreListener {

    /**
     * Menu entry for this pager position, taken from TopMenu in onViewCreated; it supplies
     * page_id, city code, ad zones, GA tags and the toolbar section, so most methods need it to be
     * set.
     */
    private TopMenu.MenuItemData _menuItem;
    private RecyclerView _rList;
    private SwipeRefreshLayout _swLayout;
    /**
     * Rows currently given to the adapter; reset to an empty list by startLoadingFirstPage and
     * replaced by dataRetrieved.
     */
    private List<NewsListData> _newsListData;
    private NewsListAdapter _newsListAdapter;
    /**
     * Holds the server date as yyyyMMdd, the same value as _serverTime, once a server time has
     * been parsed.
     */
    private String _currentDateFolder;
    private TopMenu topMenu;

    /**
     * Reset to 0 on each first-page load and raised by one for each row
     * addNewsListData_nonDuplicate actually adds.
     */
    private int _currentPosition;
    /**
     * Timer started with each first-page load; if it fires, its runnable cancels the pending
     * request and ends the spinner.
     */
    private LongWaitManager _lManager = null;

    private TranspageController mTranspageController;
    /**
     * Both listeners are kept in fields so removeOnScrollListener can detach the same instances
     * that addOnScrollListener attached.
     */
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    private MainRoadFilterButton filterButton;
    private MainRoadFilterContainer filterContainer;
    private String _serverTime;
    /**
     * Latest visibility hint from the pager, reported to the filter button through
     * isVisibleToUser().
     */
    private boolean isVisibleToUser = false;
    /**
     * The one request in flight, either server time or traffic list; it also serves as the
     * identity token that the delayed retries compare against.
     */
    private Subscription _subscription;
    /**
     * Cleared by the timeout runnable and by onDataComplete.
     */
    private boolean _subscriptionLock;
    private String _fts;
    private boolean isNightMode;
    private boolean _loadMoreLock;

    protected BannerController mBannerController;

    /**
     * The pager calls this as pages change. Becoming visible with a view logs analytics, reloads
     * ads and refreshes ad rows; becoming hidden with a view runs a full onRefresh, so the page
     * reloads each time the user leaves it. Any exception is printed and swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //所以這邊做個判斷，只有onCreateView完成後才有獲取的必要，否則會報錯
        this.isVisibleToUser = isVisibleToUser;
        try {
            if (isVisibleToUser) {
                //如果成為使用者可見就去檢查是否已經初始化root view，否則跳過
                if (getActivity() != null && getView() != null) {
                    updateLayoutReference();
                    refreshCallBack();
                    //先去檢查是否有更新廣告資料
                    if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
                        //刪掉之後再加才能刷新廣告資料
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

    public TrafficConditionsListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params do not come from the container.
        return inflater.inflate(R.layout.fragment_transport_snapshot, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager position chosen when the fragment was created; it selects the menu item and is
        // compared with the ViewPager's current item throughout, defaulting to 0.
        final int fragPos = getArguments().getInt("pagerPosition", 0);
        // TopMenu is in the activity layout, so this needs the fragment attached to its activity.
        topMenu = getActivity().findViewById(R.id.topMenu);
        _menuItem = topMenu.getMenuItemAddOn(fragPos);
        filterButton = view.findViewById(R.id.filterButton);
        filterContainer = view.findViewById(R.id.filterContainer);
        // The button shows and hides the filter container itself and asks this fragment whether
        // the page is visible.
        filterButton.setFilterContainer(filterContainer);
        filterButton.setIsVisibleToUerListener(this);

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);
        addOnScrollListener();
        if (topMenu != null)
            topMenu.addAddOnScrollListener(_rList);

        //set adapter
        _newsListData = new ArrayList<>();
        // The fragment is passed twice, as the DomainListener that gives the content domains and
        // as the load-more listener.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, null);
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);

        // Layout Manager Setup
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(layoutManager);
        // Runs on timeout: dropping the subscription stops its callbacks, and clearing the lock
        // and spinner lets the user pull to refresh again.
        _lManager = new LongWaitManager((ImageView) view.findViewById(R.id.progMsgImg),new Runnable() {
            @Override
            public void run() {
                /*err*/
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        // Each creation of the view starts a fresh load.
        onRefresh();
    }

    /**
     * Starts a reload: spinner and timer on, counters and rows reset, ad rows removed, then the
     * server-time request, which goes on to the traffic list.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        _currentPosition = 0;
        _newsListData = new ArrayList<>();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        // Deletes, in one transaction, every stored row whose PageId equals this page's page_id,
        // so rows from an earlier load are not kept for this page.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession()
                .getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list());
        //清除廣告資料，要先清除才能回到最上
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        loadServerTime();
    }

    /**
     * First step of the load chain; its success starts loadTrafficConditionsList.
     */
    public void loadServerTime() {
        /*cancel before*/
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        /*Retrofit api*/
        API_NewsList_DateFolder api = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class);
        // Runs on the IO scheduler and delivers on the main thread, so the callbacks below may
        // touch views and fields directly.
        Observable<String> observable = api.getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler()
                .subscribe(observable, new CusSubscriber<String>() {
                    @Override
                    public void tryOnError(Throwable err) {
                        // The failed subscription is captured. The retry fires after 1000 ms only
                        // if the view still exists and no newer request has replaced
                        // _subscription, so a refresh or onDestroyView in the meantime cancels it.
                        final Subscription failed = _subscription;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null && _subscription == failed) loadServerTime();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNext(String respond) {
                        try {
                            // The 14-digit yyyyMMddHHmmss text is parsed into a Date and formatted
                            // again as 8-digit yyyyMMdd, which drops the time of day.
                            SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                            _serverTime = format.format(parser.parse(new Gson().fromJson(respond, ServerTime.class).getServerTime()));
                            _currentDateFolder = _serverTime;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Starting the list request from onNext keeps the order: server time
                        // first, then traffic list.
                        loadTrafficConditionsList();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Second step of the chain: cancels any request still running, then fetches the traffic list
     * for the menu item's city code.
     */
    public void loadTrafficConditionsList() {
        /*cancel before*/
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        /*Retrofit api*/
        String forecastCityCode = _menuItem.frag_ctcode;
        API_Traffic api = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMarkSixWeatherDomain())
                .create(API_Traffic.class);
        Observable<String> observable = api.getTrafficConditionsList(forecastCityCode, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        /*notify GA what should you tag*/
        filterButton.setUrchinGaData(_menuItem.ga_screenName, _menuItem.urchin_tag, _menuItem.urchin_content);
        // The button is given no list and no listener before the request starts; the real list
        // follows in onNext.
        filterButton.setData(null, null, App.getInstance().getTimeStamp());

        _subscription = new RxSubHandler()
                .subscribe(observable, new CusSubscriber<String>() {
                    @Override
                    public void tryOnError(Throwable err) {
                        // Same retry rule as loadServerTime: after one second, only while this
                        // failed request is still the latest and the view exists.
                        final Subscription failed = _subscription;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null && _subscription == failed) loadTrafficConditionsList();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNext(String respond) {
                        // Runs before Gson so that each "seq" is a JSON number when the list is
                        // mapped to TrafficConditionsData.
                        respond = reformat(respond);
                        List<TrafficConditionsData> list = new Gson()
                                .fromJson(respond, new TypeToken<List<TrafficConditionsData>>(){}.getType());

                        //sort by #SEQ
                        Collections.sort(list, new Comparator<TrafficConditionsData>() {
                            @Override
                            public int compare(TrafficConditionsData o1, TrafficConditionsData o2) {
                                return o1.getSeq() - o2.getSeq();
                            }
                        });

                        // Ends the spinner and clears the locks before the list goes to the filter
                        // button, which passes the rows it builds back through dataRetrieved.
                        onDataComplete();
                        filterButton.setData(list, TrafficConditionsListFragment.this,
                                App.getInstance().getTimeStamp());
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // turns every "seq" value into an int
                    public String reformat(String respond) {
                        try {
                            JSONArray array = new JSONArray(respond);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                int seq = StringManager.optInt(item.getString("seq"), 0);
                                item.remove("seq");
                                item.put("seq", seq);
                            }
                            respond = array.toString();
                        } catch (Exception e) {

                        }
                        return respond;
                    }
                });
    }

    /**
     * Called by the filter button with the rows to show. It jumps to the top, takes the given list
     * as its own, appends a footer row and redraws the whole adapter. Any exception is swallowed.
     */
    @Override
    public void dataRetrieved(List<NewsListData> newsListDatas) {
        try {
            /*RecyclerView -> scroll to top*/
            _rList.scrollToPosition(0);

            /*get all list view data*/
            _newsListData = newsListDatas;

            NewsListData footerData = NewsListData.createTrafficConditionsFooterData(getString(R.string.transport_footer));
            footerData.setType(NewsListAdapter.TYPE_TRAFFIC_FOOTER);
            // The footer is appended to the caller's list, so it is always the last row.
            _newsListData.add(_newsListData.size(), footerData);
            _newsListAdapter.setData(_newsListData);
            _newsListAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }

    /**
     * Finishes a load: it returns at once if the fragment is detached. Otherwise it marks each row
     * read from DimSet by article id, pushes the rows to the adapter, loads ads only when this is
     * the pager's current page, stores the rows in the database, then stops the timer and spinner
     * and clears both locks.
     */
    public void onDataComplete() {
        if (getActivity() == null) return;
        for (NewsListData news : _newsListData) {
            news.setRead(DimSet.isDim(news.getArticleId()));
        }

        _newsListAdapter.setData(_newsListData);

        ViewPager pager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition", 0);
        if (pager.getCurrentItem() == pagerPosition) {
            loadAdvert();
        }

        // Stores the rows in one transaction, replacing rows that are already there.
        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);

        _lManager.stopTimer();

        /*app unlock*/
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        _loadMoreLock = false;
    }

    /**
     * Builds one ad row per comma-separated key in frag_advertzone and passes keys and insert
     * positions to the adapter. A null or empty zone means no ads, and then frag_advertindex is
     * not read.
     */
    public void loadAdvert() {
        //init advert
        if (_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()) return;
        // A zone of "a,b" gives two keys; frag_advertindex is split the same way and is expected
        // to hold one position for each key.
        String[] adkeys = _menuItem.frag_advertzone.split(",");
        List<NewsListData> adData = new ArrayList<>();
        int count = 0;
        for (String key : adkeys) {
            adData.add(NewsListData.creatNewsListADDate(key, count++));
        }
        // Non-digit characters are stripped, then each entry must parse as an integer or parseInt
        // throws; "3, 8" gives {3, 8}. The keys get positions 0, 1, 2 ... in the order they appear
        // in frag_advertzone.
        String[] adIndexs_str = _menuItem.frag_advertindex.split(",");
        int[] adIndexs = new int[adIndexs_str.length];
        for (int i = 0; i < adIndexs.length; ++i) {
            adIndexs[i] = Integer.parseInt(adIndexs_str[i].replaceAll("\\D", ""));
        }
        _newsListAdapter.setADData(_rList, adData, adkeys, adIndexs,_menuItem.frag_miniSiteId);
    }

    /**
     * Adds the item only if no row in the list has the same article id, compared
     * case-insensitively, by scanning the whole list; only an added item raises _currentPosition.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> list, NewsListData item) {
        for (NewsListData innerItem : list) {
            if (innerItem.getArticleId().equalsIgnoreCase(item.getArticleId())) {
                //found exist news => return without adding
                return;
            }
        }
        list.add(item);
        //have new news => count it
        _currentPosition++;
    }

    /**
     * Order matters: the request is cancelled first, so no callback reaches released views, and
     * the listeners are removed before _rList is nulled, because removeOnScrollListener needs
     * _rList. Ad controllers are released and the timer stopped, so the timeout runnable cannot
     * run after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_newsListAdapter != null) _newsListAdapter.removeADData();
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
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
    }

    /**
     * Picks the theme from the channel country, case-insensitive: "cn" gives CN, "tw" gives TW,
     * and any other value, such as "TW " with a space, gives HK. It also stores the current
     * night-mode flag in isNightMode.
     */
    public void setTheme(NewsListAdapter adapter) {
        if (adapter != null) {
            String country = OnccChannel.getCountry();
            ThemeManager.Theme theme = country.equalsIgnoreCase("cn")
                    ? ThemeManager.Theme.CN
                    : (country.equalsIgnoreCase("tw")
                    ? ThemeManager.Theme.TW
                    : ThemeManager.Theme.HK);

            isNightMode = NightMode.get_ins().getNightMode();
            ThemeManager themeManager = new ThemeManager(theme, isNightMode);
            adapter.setThemeManager(themeManager);
        }
    }

    /**
     * Left empty: the whole list arrives in one request, so there is nothing more to page in.
     */
    @Override
    public void onLoadMore() {

    }

    /*Control*/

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
     * Called once from onViewCreated, after _rList is set; the app bar listener refreshes ad-video
     * scroll info as the bar collapses or expands.
     */
    public void addOnScrollListener() {
        //set appbar listener
        AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
        if (appbar != null) {
            _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    try {
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            appbar.addOnOffsetChangedListener(_onOffsetChangedListener);
        }
        // Keeps ad-video scroll state current and halts scrolling once the first or last row is
        // fully shown.
        _onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                /*stop scrolling once either end of the list is fully visible*/
                try {
                    GridLayoutManager layoutMgr = (GridLayoutManager) _rList.getLayoutManager();
                    int firstCompletelyVisiblevieItem = layoutMgr.findFirstCompletelyVisibleItemPosition();
                    int lastCompletelyVisiblevieItem = layoutMgr.findLastCompletelyVisibleItemPosition();
                    // With 10 items, a fully visible last position of 9 or a fully visible first
                    // position of 0 stops the scroll.
                    if (firstCompletelyVisiblevieItem == 0 || lastCompletelyVisiblevieItem == (_newsListAdapter.getItemCount() - 1)) {
                        _rList.stopScroll();
                    }
                    //set ad video scrollStateInfo
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // While the list is settling, stop it once either end is fully visible
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        // Get the first and last item position
                        GridLayoutManager layoutMgr = (GridLayoutManager) _rList.getLayoutManager();
                        int firstCompletelyVisiblevieItem = layoutMgr.findFirstCompletelyVisibleItemPosition();
                        int lastCompletelyVisiblevieItem = layoutMgr.findLastCompletelyVisibleItemPosition();
                        if (firstCompletelyVisiblevieItem == 0 || lastCompletelyVisiblevieItem == (_newsListAdapter.getItemCount() - 1)) {
                            _rList.stopScroll();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        _rList.addOnScrollListener(_onScrollListener);
    }

    @Override
    protected void backCallBack() {
        ViewPager pager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition", 0);

        if (pager.getCurrentItem() != pagerPosition) return;
        if (filterButton != null && filterButton.containerIsShown()) return;
        GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName
                , _menuItem.urchin_tag + "/main"
                , _menuItem.urchin_content + "_主頁"
                , "主頁"
                , "Finish loading"
                , null, null);
        // ga_needRefresh is a string compared case-insensitively with "true"; it must not be null
        // here.
        if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
            GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName
                    , _menuItem.urchin_tag + "/main/load_more1"
                    , _menuItem.urchin_content + "_主頁延伸1"
                    , "主頁延伸1"
                    , "Finish loading"
                    , null, null);
        }
        /*load banner*/
        loadBottomBanner();

        /*select top tab idx*/
        CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
        cusToolbar.select(_menuItem.titlebar_section, false);
    }

    /**
     * The controller is created once, bound to the activity's bannerLayer. Later calls clear its
     * web view without destroying it, and every call reloads the list banner zone.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout mLinearLayout = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), mLinearLayout, _menuItem.frag_adPosKey);
        } else {
            //if page resume cleanWebView whitout  destroyWebview()
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("devtag", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * The controller is created once and reused. The zone is passed through
     * App.getTranspageZoneIfIsOpened before loading.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("devtag", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list",
                (App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone)), "");
    }

    /**
     * Banner and transpage load only when this fragment is the pager's current page.
     */
    public void startPageLoadAds() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition", 0);
        if (viewPager.getCurrentItem() == pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    @Override
    protected void refreshCallBack() {
        ViewPager pager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition", 0);

        if (pager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity()
                    , _menuItem.ga_screenName
                    , _menuItem.urchin_tag + "/main"
                    , _menuItem.urchin_content + "_主頁"
                    , "主頁"
                    , "Finish loading"
                    , null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity()
                        , _menuItem.ga_screenName
                        , _menuItem.urchin_tag + "/main/load_more1"
                        , _menuItem.urchin_content + "_主頁延伸1"
                        , "主頁延伸1"
                        , "Finish loading"
                        , null, null);
            }

            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName
                , _menuItem.urchin_tag + "/main/load_more"
                , _menuItem.urchin_content + "_主頁延伸"
                , "主頁延伸"
                , "Finish loading"
                , null, null);
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    /**
     * The country read is discarded. This getter and each domain getter below return the HK domain
     * from the shared config, whatever the country.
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

    @Override
    public void onRefresh() {
        App.getInstance().hideKeyboard(getActivity());

        /*scroll to top*/
        if (_rList != null) _rList.scrollToPosition(0);

        refreshCallBack();

        /*reload first page*/
        startLoadingFirstPage();

        /*add user guide*/
        setUserGuideContainer();
    }

    /**
     * replace keeps only one guide fragment in the container, however often the page refreshes;
     * "type" tells the guide that this page is traffic conditions.
     */
    public void setUserGuideContainer() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "traffic_condition");
        Fragment userGuide = new TrafficUserGuideFragment();
        userGuide.setArguments(bundle);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.userGuideContainer, userGuide).commit();
    }

    @Override
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    @Override
    public void scroll2Top() {
        super.scroll2Top();

        if (topMenu != null) {
            topMenu.showAddOnMenu();
        }
        if (_rList != null) {
            _rList.scrollToPosition(0);
        }
    }
}
