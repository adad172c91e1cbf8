/*
 * Shows a refreshable, paged football news list on one ViewPager page and opens an article or a
 * video when a row is tapped. A refresh runs a chain of requests that share one _subscription:
 * server time, then optional focus items and focus videos, then daily pages, then per-day article
 * videos and 360 videos. The chain ends in onDataComplete, which fills the adapter and saves the
 * list to the local database. _subscriptionLock lets only one chain or load-more run at a time.
 * Bottom banner, transpage ad and screen-view analytics calls run only when the pager's current
 * item equals this page's "pagerPosition" argument.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.FocusVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.log.CLog;
import oncc.packages.request.FocusVideoManager;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the list's refresh listener, its domain provider and its load-more listener, so the
 * adapter calls back into this fragment both for domains and for paging.
 */
public class FootballListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;

    /**
     * Holds the single in-flight request. Each load step unsubscribes the previous request before
     * it starts, so at most one request from this fragment is live at a time.
     */
    private Subscription _subscription;
    /**
     * Set by onRefresh or onLoadMore and cleared by onDataComplete, by the wait-timeout runnable
     * or by onDestroyView. While it is true, new refreshes and load-mores are dropped.
     */
    private boolean _subscriptionLock;

    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    private NewsListAdapter _newsListAdapter;
    private List<NewsListData> _newsListData;
    /**
     * Next daily-list page to request. It is reset to 1 on refresh and advanced in loadDailyList
     * only while paging is still allowed.
     */
    private int _currentPage;
    /**
     * Decides whether onDataComplete shows or removes the adapter's load-more footer.
     */
    private boolean _hasLoadMore;
    /**
     * Running count of the items added through addNewsListData_nonDuplicate. It is passed to each
     * new item and to the focus-video merge as a position. startLoadingFirstPage does not reset
     * it.
     */
    private int _currentPosition;
    /**
     * Article videos keyed by publish day in yyyyMMdd form. This is the same key that
     * startLoadingVideoList and modifyVideoPathFromVideoListData derive from each item's pubDate.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;
    /**
     * 360-video entries keyed by the same yyyyMMdd day string. startLoadingFirstPage does not
     * clear this map, so a day's entry stays until a later response for that day overwrites it.
     */
    private Map<String, Video360List[]> _map360VideoList;
    private int _stillNeedNFocus;

    private TopMenu.MenuItemData _menuItem;
    /**
     * Server date in yyyyMMdd form, used as the reference day for the frag_daysLimit check in
     * loadDailyList.
     */
    private String _serverTime;
    private Map<String, NewsListData> _onTopMap = new HashMap<>();

    /**
     * Layout type ints recorded during the current load. clearAndUpdateDb passes this set to the
     * adapter when it collects the rows to store.
     */
    private Set<Integer> crtNewsTypeSet = null;
    private TranspageController mTranspageController;
    private String topMenuType;
    private FocusVideoManager focusVideoManager;
    protected BannerController mBannerController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two arguments pick this page's menu entry. onDataComplete, startPageLoadAds and
        // the analytics callbacks read "pagerPosition" again to test whether this page is the
        // visible one.
        int pagerPosition = getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);
        // Needs the activity's app bar and _rList, so it runs after _rList is found and before any
        // data arrives.
        addOnScrollListener();

        _newsListData = new ArrayList<>();
        // The adapter gets this fragment as both its domain listener and its load-more listener,
        // plus the menu's ad position key.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData newsListData) {
                // Taps are ignored while a refresh is showing or while LongWaitManager reports its
                // click lock.
                if (!_swLayout.isRefreshing() && (_lManager == null || !_lManager.clickIsLock())) {

                    if (newsListData.getVideoListItem() != null) {
                        VideoListItem videoListItem = newsListData.getVideoListItem();
                        Bundle bundle = new Bundle();
                        // Prefers the menu entry of the video's main TV channel and falls back to
                        // this page's entry when none is found.
                        TopMenu.MenuItemData mData = App.getInstance().findMenuItemDataByFragTv(videoListItem.getMainTvChannelId());
                        if (mData == null) mData = _menuItem;
                        // Without arguments the bundle stays empty, but the channel extras below
                        // are still sent.
                        if (getArguments() != null) {
                            bundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                            bundle.putString("pageId", mData.page_id);
                            bundle.putString("itvcZoneId", mData.frag_itvc_zone_id);
                            bundle.putString("itvcZoneIdMini", mData.frag_itvc_zone_id_mini);
                            bundle.putString("urchinType", "video");
                            bundle.putString("menuData", new Gson().toJson(mData));
                        }
                        Intent intent = new Intent(getActivity(), OntvPlayerListActivityV2.class);
                        final String forceChannelId = videoListItem.getChannelId();
                        intent.putExtra("tv_channel", forceChannelId);
                        intent.putExtra(OntvPlayerListActivityV2.INTENT_KEY_FORCE_CHANNEL_ID, forceChannelId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtras(bundle);
                        // Records the chosen video before the player activity starts.
                        OntvHelper.setVideoPlaying(videoListItem);
                        startActivity(intent);
                    } else {
                        // Must run before the totalPage query below. It rewrites this page's
                        // stored rows from the adapter's current list, so the count and
                        // selectedPosition refer to the same renumbered rows.
                        clearAndUpdateDb();
                        Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("selectedPosition", newsListData.getPosition());
                        intent.putExtra("sectionID", _menuItem.titlebar_section);
                        intent.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                        intent.putExtra("pageId", _menuItem.page_id);
                        intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("subsection", _menuItem.frag_subsection);
                        intent.putExtra("hasFlipAd", true);
                        intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);
        // Single-column grid. The scroll listeners cast the layout manager to GridLayoutManager,
        // so this type must stay.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gridLayoutManager);

        // The runnable is the long-wait escape: it cancels the in-flight request, releases the
        // lock and stops the spinner, so a stalled chain cannot block later refreshes.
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

        // Starts the first load as soon as the views, adapter and wait manager exist, because
        // startLoadingFirstPage uses all three.
        onRefresh();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the chain so that no network callback touches views after this point.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        // Runs before _rList is set to null, because removeOnScrollListener detaches the scroll
        // listener only while _rList is non-null.
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);
        if (mTranspageController != null) mTranspageController.release();
        if (mBannerController != null) mBannerController.release();
        if (_lManager != null) _lManager.stopTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, refreshCallBack logs analytics and starts page ads. List
        // ads are reloaded here only when no refresh is running; otherwise onDataComplete places
        // them at the end of the load.
        if (isVisibleToUser) {
            if (getActivity() != null && getView() != null) {
                //ga
                refreshCallBack();
                if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
                    _newsListAdapter.removeADData();
                    loadAdvert();
                }
            }
        } else {
            // Leaving the page starts a full reload. onRefresh returns at once if a load already
            // holds the lock.
            if (getView() != null) {
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Drops the call while a chain or load-more holds the lock. The lock is released only at
        // the end of the chain, on timeout or in onDestroyView.
        if (_subscriptionLock) return;
        _subscriptionLock = true;

        App.getInstance().hideKeyboard(getActivity());

        if (_rList != null) {
            _rList.scrollToPosition(0);
        }

        //ga
        refreshCallBack();

        startLoadingFirstPage();

    }

    /**
     * Resets all paging and per-load state, then starts the chain with loadServerTime.
     */
    public void startLoadingFirstPage() {
        CLog.d("sectionCode", _menuItem.frag_sectionCode);
        // Deletes every stored row for this page id. onDataComplete writes the new list back when
        // the chain ends.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());

        _swLayout.setRefreshing(true);
        // Starts the long-wait timer. onDataComplete stops it, and if the timer fires first its
        // runnable cancels the chain.
        _lManager.startTimer();

        if (_newsListAdapter != null) _newsListAdapter.removeADData();

        _currentPage = 1;
        // Clearing the video map makes startLoadingVideoList request every day folder again.
        _mapVideoList = null;
        _hasLoadMore = true;
        _onTopMap = new HashMap<>();

        _newsListData = new ArrayList<>();
        if (_newsListAdapter != null) _newsListAdapter.removeADData();
        crtNewsTypeSet = new HashSet<>();

        loadServerTime();
    }


    /**
     * First request of a refresh. On success it moves on to loadFocusList or loadDailyList,
     * depending on the menu entry.
     */
    public void loadServerTime() {
        // Unsubscribing first keeps only one request of this fragment in flight. The other load
        // steps below begin the same way.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable observable = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(
                        App.getInstance().getTimeStampSecond()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(
                observable,
                new CusSubscriber<String>() {
                    @Override
                    public void onNext(String jsonData) {
                        try {
                            String ptn = "yyyyMMddHHmmss";
                            SimpleDateFormat sdf1 = new SimpleDateFormat(ptn, Locale.CHINESE);
                            String ptn2 = "yyyyMMdd";
                            SimpleDateFormat sdf2 = new SimpleDateFormat(ptn2, Locale.CHINESE);
                            // Reads the server time as yyyyMMddHHmmss and keeps only its yyyyMMdd
                            // day part. If parsing fails, _serverTime keeps its earlier value and
                            // the chain still continues.
                            _serverTime = sdf2.format(sdf1.parse((new Gson()).fromJson(jsonData, ServerTime.class).getServerTime()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Only menus whose frag_hasFocus is "true", in any case, load focus items
                        // first.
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

                    @Override
                    public void tryOnError(Throwable e) {
                        // Snapshots the failed subscription. One second later the retry runs only
                        // if the view still exists and no newer request, cancel or timeout has
                        // replaced _subscription.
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
                }
        );
    }


    /**
     * Fills _newsListData with highlight items before any daily page. Focus items therefore come
     * first, and later daily items with the same article id are skipped as duplicates.
     */
    public void loadFocusList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable observable = RetrofitManager
                .getRetrofit(getListDomain())
                .create(API_NewsList_DateFolder.class)
                .getFootballHighLight(
                        App.getInstance().getTimeStamp()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(
                observable,
                new CusSubscriber<String>() {
                    @Override
                    public void onNext(String jsonData) {
                        // Uses only the first group of the formatted response.
                        FocusNews[] focusNews = App.getInstance().getFormattedFocusList(jsonData)[0].getFocusNews();
                        for (FocusNews n : focusNews) {
                            // When the thumbnail count does not parse as an int, 999 is passed to
                            // the layout-type lookup.
                            int thumbNailCount = StringManager.optInt(n.getThumbnailCount(), 999);
                            NewsListData data = NewsListData.createNewsListData(
                                    n,
                                    _menuItem.frag_ctcode,
                                    _currentPosition,
                                    _menuItem.page_id
                            );
                            data.setShowIconKey(n.getEventname());
                            int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.NEWS, n.getList_layout(), thumbNailCount, false);
                            crtNewsTypeSet.add(type);
                            data.setType(type);
                            OnccImgResolution.replaceHdThumbnail(n.getHdenlarge(), n.getHdthumbnail(), data, n.getSection());
                            addNewsListData_nonDuplicate(_newsListData, data);
                        }
                        _stillNeedNFocus = 0;
                    }

                    @Override
                    public void onCompleted() {
                        // Moves on in onCompleted, after every focus item has been handled in
                        // onNext.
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
                }
        );
    }

    /**
     * The focus-video manager is created fresh on each load and kept in a field, because
     * onDataComplete merges its videos into the displayed list.
     */
    private void loadFocusVideoList() {
        focusVideoManager = new FocusVideoManager(_subscription, _menuItem);
        focusVideoManager.loadFocusVideo(new FocusVideoManager.FocusVideoDownloadListener() {
            @Override
            public void onCompleted(ArrayList<FocusVideo> focusVideoList, HashMap<String, MultimediaRecord> nodeidMappingList, NicamData[] nicamData) {
                // Continues with the daily list once focus videos finish; the lists passed to this
                // callback are not read here.
                loadDailyList();
            }
        });
    }

    /**
     * Fetches one daily page at _currentPage. It serves the first load and, through onLoadMore,
     * each later page appended to _newsListData.
     */
    public void loadDailyList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable observable = RetrofitManager
                .getRetrofit(getListDomain())
                .create(API_NewsList_DateFolder.class)
                .getFootballDailyList(
                        _currentPage,
                        App.getInstance().getTimeStamp()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(
                observable,
                new CusSubscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        final Subscription failed = _subscription;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null && _subscription == failed) {
                                    loadDailyList();
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNext(String jsonData) {
                        DailyListData[] dailyData = (new Gson()).fromJson(jsonData, DailyListData[].class);
                        _hasLoadMore = dailyData.length > 0;
                        for (DailyListData n : dailyData) {
                            _hasLoadMore = n.getHasNextPage();

                            int thumbNailCount = StringManager.optInt(n.getThumbnailCount(), 999);
                            NewsListData data = NewsListData.createNewsListData(
                                    n,
                                    _menuItem.frag_ctcode,
                                    _currentPosition,
                                    _menuItem.page_id
                            );
                            data.setShowIconKey(n.getEventname());
                            int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.NEWS, n.getList_layout(), thumbNailCount, false);
                            crtNewsTypeSet.add(type);
                            data.setType(type);
                            OnccImgResolution.replaceHdThumbnail(n.getHdenlarge(), n.getHdthumbnail(), data, n.getSection());
                            try {
                                String ptn1 = "yyyy-MM-dd HH:mm:ss";
                                SimpleDateFormat sdf1 = new SimpleDateFormat(ptn1, Locale.CHINESE);

                                String ptn2 = "yyyyMMdd";
                                SimpleDateFormat sdf2 = new SimpleDateFormat(ptn2, Locale.CHINESE);

                                // The paging flag ends up as the last item's hasNextPage ANDed
                                // with whether its publish day is within frag_daysLimit days of
                                // _serverTime. An item outside the limit is not added, and it also
                                // stops paging. An empty response stops paging.
                                boolean withinLimit = App.getInstance().isWithinLimitDate(_serverTime, sdf2.format(sdf1.parse(data.getPubDate())), _menuItem.frag_daysLimit);
                                _hasLoadMore &= withinLimit;
                                if (withinLimit) {
                                    addNewsListData_nonDuplicate(_newsListData, data);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                                // An unparseable publish date stops paging, and that item is not
                                // added, because the parse happens before the add.
                                _hasLoadMore = false;
                            }

                        }

                        if (_hasLoadMore) {
                            _currentPage++;
                        }

                        // Keeps fetching until at least 15 items are held, counting focus items,
                        // or until paging stops. For example, pages adding 6 items each give 6, 12
                        // and 18, so three requests run before moving on. During load-more the
                        // list already holds 15 or more items, so one page is fetched each time.
                        if (_hasLoadMore && _newsListData.size() < 15) {
                            loadDailyList();
                        } else {
                            startLoadingVideoList();

                        }
                    }
                }
        );
    }

    /**
     * Reduces each held item's publish time from yyyy-MM-dd HH:mm:ss to a yyyyMMdd folder and
     * collects the folders that have no article-video entry yet. It then loads them, or finishes
     * at once when there are none.
     */
    public void startLoadingVideoList() {
        String ptn1 = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf1 = new SimpleDateFormat(ptn1, Locale.CHINESE);

        String ptn2 = "yyyyMMdd";
        SimpleDateFormat sdf2 = new SimpleDateFormat(ptn2, Locale.CHINESE);

        Set<String> nvf = new HashSet<>();

        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                String fileName = sdf2.format(sdf1.parse(_newsListData.get(i).getPubDate()));

                // The map is created here so that later load-mores can tell which days were
                // already fetched.
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }

                if (!_mapVideoList.containsKey(fileName)) {
                    nvf.add(fileName);
                }
            } catch (ParseException e) {
                // An item whose date does not parse adds no folder and is left out of the video
                // lookup.
                e.printStackTrace();
            }
        }

        if (nvf.size() > 0) {
            loadVideoList(nvf);
        } else {
            onDataComplete();
        }
    }

    /**
     * Requests one 360-video list per day folder through one combined subscription. On success or
     * on error it ends the chain in onDataComplete.
     */
    public void load360VideoList(Set<String> nvf) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // The array fixes the folder order. Response i is stored under fileNameArr[i], so this
        // relies on the combined result keeping request order.
        final String[] fileNameArr = nvf.toArray(new String[nvf.size()]);

        List<Observable<String>> observables = new ArrayList<>();
        for (int i = 0; i < nvf.size(); i++) {
            Observable observable = RetrofitManager
                    .getRetrofit(getArticle360Domain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(
                            _menuItem.frag_ctcode,
                            fileNameArr[i],
                            _menuItem.frag_sectionCode
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            observables.add(observable);
        }

        _subscription = new RxSubHandler().subscribe(
                observables,
                new CusSubscriber<String[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String[] jsonArray) {
                        for (int i = 0; i < jsonArray.length; i++) {
                            try {
                                Video360List[] v = (new Gson()).fromJson(jsonArray[i], Video360List[].class);
                                if (_map360VideoList == null) {
                                    _map360VideoList = new HashMap<>();
                                }
                                _map360VideoList.put(fileNameArr[i], v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        onDataComplete();
                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        // Errors are not retried here; the list is shown without 360 data.
                        onDataComplete();
                    }
                }
        );
    }

    /**
     * Follows the same pattern for article videos, then continues to load360VideoList with the
     * same folder set.
     */
    public void loadVideoList(Set<String> nvf) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] fileNameArr = nvf.toArray(new String[nvf.size()]);
        List<Observable<String>> observables = new ArrayList<>();
        for (int i = 0; i < nvf.size(); i++) {
            Observable observable = RetrofitManager
                    .getRetrofit(getArticleVideoDomain())
                    .create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(
                            _menuItem.frag_ctcode,
                            fileNameArr[i],
                            _menuItem.frag_section,
                            App.getInstance().getTimeStamp()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            observables.add(observable);
        }

        _subscription = new RxSubHandler().subscribe(
                observables,
                new CusSubscriber<String[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(String[] jsonArray) {
                        for (int i = 0; i < jsonArray.length; i++) {

                            try {
                                ArticleVideo[] v = (new Gson()).fromJson(jsonArray[i], ArticleVideo[].class);
                                if (_mapVideoList == null) {
                                    _mapVideoList = new HashMap<>();
                                }
                                _mapVideoList.put(fileNameArr[i], v);
                            } catch (Exception e) {
                                // A day whose response fails to parse gets no map entry, so a
                                // later startLoadingVideoList asks for that day again.
                                e.printStackTrace();
                            }
                        }
                        load360VideoList(nvf);
                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        // On error the 360 step is skipped, and the list is shown with whatever
                        // video data is already mapped.
                        onDataComplete();
                    }
                }
        );
    }

    /**
     * Final step of every load: it merges, enriches, numbers and shows the list, then releases the
     * lock and saves the list.
     */
    public void onDataComplete() {

        // Returns when the fragment is detached, since the steps below need the activity.
        if (getActivity() == null) return;

        // The copy holds the same item objects, so video paths set on _newsListData below also
        // appear in the merged list.
        List<NewsListData> list = new ArrayList<>(_newsListData);
        if (focusVideoManager != null) {
            // Focus videos are merged into the copy and not into _newsListData, so each load-more
            // merges again from the plain article list.
            list = focusVideoManager.getMergedList(list, _currentPosition);
        }
        try {
            // A date parse failure stops enrichment at that item, and the items after it keep
            // their video fields unchanged.
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Renumbers positions from 0 over the merged list, replacing the running positions given
        // when the items were created.
        for (int i = 0; i < list.size(); i++)
            list.get(i).setPosition(i);
        //modify for read
        for (NewsListData n : list) {
            n.setRead(DimSet.isDim(n.getArticleId()));
        }
        _newsListAdapter.setData(list);

        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        // List ads are placed only when this page is the pager's current item.
        if (viewPager.getCurrentItem() == pagerPosition) loadAdvert();

        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        // Releasing the lock here ends the chain, so refresh and load-more accept calls again.
        _subscriptionLock = false;
        try {
            // Saves the merged list for the content page. Any failure is swallowed, and the shown
            // list is not affected.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(list, true);
        } catch (Exception e) {
        }
    }


    /**
     * Turns the menu's comma-separated ad zones and positions into ad rows for the adapter. It
     * returns early when no zone is configured.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()) return;

        String[] adPaths = _menuItem.frag_advertzone.split(",");

        List<NewsListData> adData = new ArrayList<>();
        // k runs alongside i, so each ad item gets its zero-based index in frag_advertzone.
        for (int i = 0, len = adPaths.length, k = 0; i < len; i++, k++)
            adData.add(NewsListData.creatNewsListADDate(adPaths[i], k));

        String[] adIndex = _menuItem.frag_advertindex.split(",");
        int[] adPosition = new int[adIndex.length];
        for (int i = 0; i < adPosition.length; i++)
            adPosition[i] = Integer.parseInt(adIndex[i].replaceAll("\\D", ""));

        _newsListAdapter.setADData(_rList, adData, adPaths, adPosition, _menuItem.frag_miniSiteId);
    }

    /**
     * For each held article, finds its day's entries in the two maps by article id, ignoring case,
     * and copies the video and 360 data onto the item.
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {

        for (NewsListData data : _newsListData) {

            String ptn1 = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf1 = new SimpleDateFormat(ptn1, Locale.CHINESE);

            String ptn2 = "yyyyMMdd";
            SimpleDateFormat sdf2 = new SimpleDateFormat(ptn2, Locale.CHINESE);

            // Throws ParseException on the first unparseable pubDate, which ends the loop at that
            // item.
            String fileName = sdf2.format(sdf1.parse(data.getPubDate()));

            if (_mapVideoList != null && _mapVideoList.containsKey(fileName)) {
                ArticleVideo[] av = _mapVideoList.get(fileName);

                for (ArticleVideo v : av) {
                    if (v.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        // All four paths are cleared first, so the item keeps only the video links
                        // found in the current map entry.
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                        data.setVideoPath_cn("");
                        data.setVideoThumbnailPath_cn("");

                        //find and replace
                        for (int k = 0; v.getVideoData() != null && k < v.getVideoData().length; k++) {
                            // The first HK video and the first CN video win. Later videos in the
                            // same language are skipped because the path is no longer empty.
                            if (data.getVideoPath().isEmpty() && v.getVideoData()[k].getVideo_lang().equalsIgnoreCase("HK")) {
                                data.setVideoPath(v.getVideoData()[k].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath(v.getVideoData()[k].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }

                            if (data.getVideoPath_cn().isEmpty() && v.getVideoData()[k].getVideo_lang().equalsIgnoreCase("CN")) {
                                data.setVideoPath_cn(v.getVideoData()[k].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath_cn(v.getVideoData()[k].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                        }
                        // Only the first entry with a matching article id is used.
                        break;
                    }
                }
            }

            if (_map360VideoList != null && _map360VideoList.containsKey(fileName)) {
                Video360List[] vList = _map360VideoList.get(fileName);

                for (Video360List v : vList) {
                    if (v.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.set_360uuid(v.getFile360uuid());
                        data.setEnable360(v.getFile360status());
                        break;
                    }
                }

            }

        }
    }

    /**
     * Adds the item unless one with the same article id, ignoring case, is already present. Each
     * add scans the whole list once. Only an added item advances _currentPosition, so skipped
     * duplicates leave no gap in the positions.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> dList, NewsListData index_News) {
        boolean notDuplicated = true;
        for (NewsListData oriData : dList) {
            if (oriData.getArticleId().equalsIgnoreCase(index_News.getArticleId())) {
                notDuplicated = false;
                break;
            }
        }
        if (notDuplicated) {
            dList.add(index_News);
            _currentPosition++;
        }
    }


    @Override
    public void onLoadMore() {
        // Ignored while any load holds the lock.
        if (_subscriptionLock) return;
        _subscriptionLock = true;
        // Continues paging from _currentPage into the same _newsListData. The chain then runs
        // through startLoadingVideoList to onDataComplete, which redraws the whole list.
        loadDailyList();

        //ga
        loadMoreCallBack();

    }

    /**
     * Every country gets the HK list domain. The domain getters below likewise return the HK entry
     * of the config.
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
     * Picks the theme from the channel country, comparing case-insensitively: "cn" gives CN, "tw"
     * gives TW, and any other value gives HK.
     */
    public void setTheme(NewsListAdapter adapter) {
        if (adapter == null) return;
        String country = OnccChannel.getCountry();
        ThemeManager.Theme nowTheme = country.equalsIgnoreCase("cn") ? ThemeManager.Theme.CN :
                country.equalsIgnoreCase("tw") ? ThemeManager.Theme.TW : ThemeManager.Theme.HK;
        adapter.setThemeManager(new ThemeManager(nowTheme, false));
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
     * Returns null, so this page offers no push-content domain.
     */
    @Override
    public String GetPushContentDomain() {
        return null;
    }

    /**
     * Loads the bottom banner and the transpage ad only when this page is the pager's current
     * item.
     */
    public void startPageLoadAds() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The banner controller is built once and reused. Later calls clear its web view before
     * loading the banner zone again.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else
            mBannerController.cleanWebViewWithoutDestroy();
        CLog.d("robin", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * Builds the transpage controller once and loads the zone returned by App's
     * getTranspageZoneIfIsOpened for this menu's transpage zone.
     */
    public void loadTranspage() {
        if (mTranspageController == null)
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        CLog.d("robin", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all rows on resume and hands the list and its scroll listener back to the
        // adapter.
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null)
            _newsListAdapter.onPause();
    }

    /**
     * Runs only when this page is the current pager item. It logs the main screen view, adds the
     * extra event when ga_needRefresh is "true", reloads the bottom banner and selects this
     * section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_\u4e3b\u9801",
                    "\u4e3b\u9801",
                    "Finish loading",
                    null,
                    null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_\u4e3b\u9801\u5ef6\u4f381",
                        "\u4e3b\u9801\u5ef6\u4f381",
                        "Finish loading",
                        null,
                        null);
            }
            loadBottomBanner();
            //updateTitle
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Logs the same screen view and optional event as backCallBack, then starts the page ads. It
     * does nothing unless this page is the current pager item.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_\u4e3b\u9801", "\u4e3b\u9801", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_\u4e3b\u9801\u5ef6\u4f381", "\u4e3b\u9801\u5ef6\u4f381", "Finish loading", null, null);
            }
            startPageLoadAds();
        }

    }

    /**
     * Logs a load-more event on every call, with no current-page check.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_\u4e3b\u9801\u5ef6\u4f38", "\u4e3b\u9801\u5ef6\u4f38", "Finish loading", null, null);
    }

    /**
     * Attaches two listeners. App bar offset changes and list scrolls both update the adapter's
     * ad-video scroll info.
     */
    public void addOnScrollListener() {
        //deal with app bar video moving
        AppBarLayout appbar = getActivity().findViewById(R.id.appbar);
        // The app bar is optional; without it, only the list listener is attached.
        if (appbar != null) {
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
            appbar.addOnOffsetChangedListener(_onOffsetChangedListener);
        }

        _onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While a fling settles, scrolling stops once the first row or the last row is
                // fully visible. With 20 items, for example, the last row is index 19.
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
                    // Runs the same edge check on every scroll step. Errors, such as a missing
                    // adapter or layout manager, are caught.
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
     * Detaches both listeners. Each is cleared only when its target is found, so a missing app bar
     * leaves _onOffsetChangedListener set.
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
     * 1. get the stored list data
     * 2. remove the stored data
     * 3. get the current list data from the recyclerview
     * 4. update position to actual
     * 5. insert into the database
     */
    private void clearAndUpdateDb() {
        List<NewsListData> dataList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(dataList);

        if(_newsListAdapter != null){
            // crtNewsTypeSet limits the rows the adapter returns to the layout types recorded
            // while loading.
            List<NewsListData> recyclerViewList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < recyclerViewList.size(); i++) {
                recyclerViewList.get(i).setPosition(i);
            }
            // The stored positions now match the adapter order, which selectedPosition and
            // totalPage in the click handler rely on.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(recyclerViewList);
        }
    }
}
