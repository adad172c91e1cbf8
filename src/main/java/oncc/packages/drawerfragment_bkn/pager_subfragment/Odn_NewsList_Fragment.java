/*
 * Shows one pager page of ODN news in a swipe-to-refresh list, loaded through a chain of requests.
 * A refresh fetches the article list, merges HK-language videos into those articles, loads Nicam
 * video data, then fetches view counts, and onDataComplete fills the adapter, saves the rows to
 * the DAO table under this page's page_id and loads in-list ads. Each stage replaces the single
 * _subscription, and _subscriptionLock stops a second refresh from starting until the chain
 * finishes, the LongWaitManager callback runs or the view is destroyed. Fragments share view
 * counts through OdnListViewCountManager and an EventBus broadcast, so a page that is off screen
 * can wait for another page's counts. GA logging and banner or transpage ads run only when this
 * fragment is the pager's current item.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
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
import oncc.packages.http_request.ObservableRetryDelay;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.odn.OdnListViewCountBroadCast;
import oncc.packages.jsondata.odncontent.OdnArticle;
import oncc.packages.jsondata.odnlist.OdnNewsList;
import oncc.packages.jsondata.odnlist.OdnSectionMain;
import oncc.packages.jsondata.odnlist.OdnSubsection;
import oncc.packages.jsondata.odnlist.OdnVideoRevamp;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_Odn_News_List;
import oncc.packages.util.AppUtils;
import oncc.packages.util.OdnListViewCountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Odn_NewsList_Fragment extends AddOnLifeCyclePagerSubFragment implements DomainListener, SwipeRefreshLayout.OnRefreshListener, NewsListAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout _swLayout;
    private TopMenu.MenuItemData _menuItem;
    private NewsListAdapter _newsListAdapter;
    private RecyclerView _rList;
    private List<NewsListData> _newsListData;
    /**
     * Holds whichever stage is running: the list request, the video request, or the Nicam
     * download. Each stage unsubscribes the previous one before storing its own.
     */
    private Subscription _subscription; // list or nicam
    /**
     * Set by onRefresh and cleared by onDataComplete, the LongWaitManager callback or
     * onDestroyView; while it is true, onRefresh returns at once.
     */
    private boolean _subscriptionLock; // 載入中時鎖住,避免重覆刷新
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    /**
     * Collects the row types added during the current load (big focus and/or normal);
     * clearAndUpdateDb passes it to the adapter to choose which rows are saved for the content
     * page.
     */
    private Set<Integer> crtNewsTypeSet = null; //is bkn now display newsTypeSet
    /**
     * Starts empty rather than null, so onDataComplete can loop over it before any Nicam download
     * has finished.
     */
    private NicamData[] nicamList = new NicamData[]{};
    /**
     * Publish date of the first article in the latest list response, sent as a parameter to the
     * video request; reset to null at the start of each list load.
     */
    private String newsDate = null;

    private boolean mIsUserVisibleHint = false;
    /**
     * False from the start of a refresh until onDataComplete runs; setRefreshViewCountResult uses
     * it to decide between finishing the load and only redrawing.
     */
    private boolean mIsDataCompleted = false;
    /**
     * True when the page was hidden and no shared view counts existed yet; the counts are then
     * applied on the next visible hint or on another fragment's broadcast.
     */
    private boolean mIsWaitingViewCount = false;
    /**
     * Set after the first fetchViewCount call, so only that first call can skip the network fetch
     * while the page is hidden.
     */
    private boolean isGoThoughFetchViewCount = false;
    private boolean isFirstTimeFetchViewCount = true;
    /**
     * False for refreshes the code starts itself (first load, page hidden); the video cache is
     * cleared only on refreshes that leave this flag true.
     */
    private boolean isUserRefresh = true;

    private String topMenuType;
    private NicamManager nicamManager;

    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    
    /**
     * Showing the page logs GA, loads page ads, reloads in-list ads unless a refresh is running,
     * and applies view counts that were deferred. Hiding the page starts a silent reload so the
     * list is fresh when the user returns.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        mIsUserVisibleHint = isVisibleToUser;
        try {
            if (isVisibleToUser) { //切去呢頁
                if (getActivity() != null && getView() != null) {
                    refreshCallBack();

                    // Ads are skipped while refreshing because onDataComplete loads them itself at
                    // the end of the load.
                    if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }

                    if (mIsWaitingViewCount) {
                        mIsWaitingViewCount = false;
                        refreshViewCount();
                    }
                }
            } else { //切走呢頁
                if (getView() != null) {
                    // Marks the reload as automatic so onRefresh does not clear the video cache.
                    isUserRefresh = false;
                    onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other domain getters that read IpConfigIns, returns the ODN variant of the host;
     * getListDomain serves the list request and getArticleVideoDomain the video request.
     */
    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getOdnContentJsDomain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        try {
            // Falls back to pager position 0 and an empty menu type when there are no arguments;
            // the position picks this page's MenuItemData from the activity's TopMenu.
            int position = getArguments() != null ? getArguments().getInt("pagerPosition") : 0;

            final TopMenu menu = getActivity().findViewById(R.id.topMenu);

            topMenuType = getArguments() != null ? getArguments().getString("topMenuType", "") : "";
            _menuItem = menu.getMenuItemData(position, topMenuType);

            _swLayout = view.findViewById(R.id.swLayout);
            _swLayout.setOnRefreshListener(this);
            // Shows the spinner at once, before the first load begins below.
            _swLayout.setRefreshing(true); // 自動按一下sl

            _rList = view.findViewById(R.id.rList);
            addOnScrollListener();

            _newsListData = new ArrayList<>();
            // Row clicks are ignored while a refresh runs or while LongWaitManager holds its click
            // lock. Otherwise the current rows are renumbered and saved before the content page
            // opens, because that page reads its count and positions from the database.
            _newsListAdapter = new NewsListAdapter(getActivity(), this, this,
                    _menuItem.frag_adPosKey, data -> {
                // bkn禁止點 : 刷新fragment, 長按(另起timer屏蔽點擊)
                if (_swLayout.isRefreshing()) return;
                if (_lManager != null && _lManager.clickIsLock()) return;
                clearAndUpdateDb();
                startContentActivity(data, menu);
            });
            setTheme(_newsListAdapter);
            _rList.setAdapter(_newsListAdapter);

            // A span count of 1 makes the grid a single column; the scroll listener casts the
            // layout manager to GridLayoutManager, so that cast depends on this line.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            _rList.setLayoutManager(layoutManager);

            // Removes rows that an earlier load saved for this page_id, so only rows from this
            // view's own load end up in the table.
            List<NewsListData> indexData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                    .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                    .list();
            DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(indexData);

            ImageView loadingIncon = view.findViewById(R.id.progMsgImg);
            initProgressTimer(loadingIncon);

            // The first automatic load keeps the video cache; onRefresh sets isUserRefresh back to
            // true afterwards.
            isUserRefresh = false;
            onRefresh();
        } catch (Exception e) {
        }
    }

    /**
     * Callback for LongWaitManager, whose timer startLoadingFirstPage starts and onDataComplete
     * stops. It cancels whichever request stage _subscription holds, releases the refresh lock and
     * hides the spinner so a new refresh can begin.
     */
    private void initProgressTimer(ImageView loadingIncon) {
        _lManager = new LongWaitManager(loadingIncon, () -> {
            if (_subscription != null) {
                _subscription.unsubscribe();
                _subscription = null;
            }
            _subscriptionLock = false;
            _swLayout.setRefreshing(false);
        });
    }

    /**
     * selectedPosition comes from the position that clearAndUpdateDb just assigned, and totalPage
     * is the number of rows now saved for this page_id, so both match the saved list. menuKey
     * defaults to "BknHkT" when no argument is given.
     */
    private void startContentActivity(NewsListData data, TopMenu menu) {
        String menuKey = getArguments() != null ? getArguments().getString("menuKey", "BknHkT") : "BknHkT";
        Intent intent = new Intent(getActivity(), ContentPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
        intent.putExtra("selectedPosition", data.getPosition());
        intent.putExtra("sectionID", _menuItem.titlebar_section);
        intent.putExtra("subsection", _menuItem.frag_subsection);
        intent.putExtra("sectionName", _menuItem.frag_name);
        List<NewsListData> indexData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();

        intent.putExtra("totalPage", indexData.size());
        intent.putExtra("menuKey", menuKey);
        intent.putExtra("pageId", _menuItem.page_id);
        intent.putExtra("hasFlipAd", false);
        intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
        intent.putExtra("topMenuType", menu.getMenuTypeStr());

        startActivity(intent);
    }

    ///////////////////Load Data/////////////////////////

    private void loadOdnList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // Cleared first so that, if the list request fails or returns no articles, the video
        // request is sent with a null date.
        newsDate = null;

        API_Odn_News_List apiInterface = RetrofitManager.getRetrofit(getListDomain()).create(API_Odn_News_List.class);
        // The request is retried up to the configured limit with a 1000 ms delay. Success, parse
        // failure and final error all continue to loadOdnVideoList, so the chain moves on even
        // without articles.
        _subscription = apiInterface.getOdnNewsList(_menuItem.frag_ctcode, _menuItem.psCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new ObservableRetryDelay(BasicConfigIns.getConfig().getNewsConfig().getLoadOdnApiRetryLimit(), 1000))
                .subscribe(new CusSubscriber<Response<String>>() {
                    @Override
                    public void onNext(Response<String> response) {
                        try {
                            String rawData = response.body();

                            OdnNewsList odnNewsList = new Gson().fromJson(rawData, OdnNewsList.class);
                            List<OdnArticle> otherList = new ArrayList<>();
                            // Every article is collected before any is added, so if the nested
                            // walk throws, nothing from this response reaches the list and the
                            // catch still moves on to the video request.
                            getAllArticleToList(odnNewsList, otherList);

                            int otherLocation = 0;
                            for (OdnArticle item : otherList) {
                                // The first article sets newsDate and gets index 0, which
                                // addArticleToAdapter turns into the big focus row; all others
                                // become normal rows.
                                if (otherLocation == 0) {
                                    newsDate = item.getPubDate();
                                }
                                addArticleToAdapter(item, otherLocation);
                                otherLocation++;
                            }

                            loadOdnVideoList();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            loadOdnVideoList();
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        loadOdnVideoList();
                    }
                });// end of _subscription
    }

    /**
     * Second stage: fetches video records for the section around newsDate and attaches HK videos
     * to articles already in _newsListData. Both completion and error continue to loadNicamJs.
     */
    public void loadOdnVideoList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        API_Odn_News_List apiInterface = RetrofitManager.getRetrofit(getArticleVideoDomain()).create(API_Odn_News_List.class);
        _subscription = apiInterface.getOdnVideoRevampList(_menuItem.frag_ctcode, newsDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new ObservableRetryDelay(BasicConfigIns.getConfig().getNewsConfig().getLoadOdnApiRetryLimit(), 1000))
                .subscribe(new CusSubscriber<Response<String>>() {

                    @Override
                    public void onCompleted() {
                        // Continuing from onCompleted rather than onNext means Nicam loading
                        // starts only after the video response has been merged, or after an empty
                        // stream.
                        loadNicamJs();
                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        loadNicamJs();
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        try {
                            String rawData = response.body();

                            // A parse failure is only logged; the articles keep no video and the
                            // chain still reaches onCompleted or tryOnError.
                            OdnVideoRevamp[] odnVideoRevamps = new Gson().fromJson(rawData, OdnVideoRevamp[].class);
                            setVideoIntoExistNews(odnVideoRevamps);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
    }

    //Nicam
    private void loadNicamJs() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // Passes the current list, wrapped in an array, to NicamManager; the callback stores the
        // downloaded Nicam data for onDataComplete and moves on to view counts.
        List[] prepareList = new List[]{_newsListData};
        nicamManager = new NicamManager(prepareList);
        _subscription = nicamManager.downloadNicam(nicamList -> {
            Odn_NewsList_Fragment.this.nicamList = nicamList;
            fetchViewCount();
        }); // Nicam
    }
    ///////////////////////////////////

    ///////////////////Life Cycle/////////////////////////

    @Override
    public void onResume() {
        super.onResume();

        // The adapter receives the scroll listener on resume, so it has to be created in
        // onViewCreated before this runs.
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

    ///////////////////Data Setting/////////////////////////

    public void onDataComplete() { //done Data Update view in UIThread
        if (getActivity() == null) {
            return;
        }

        try {
            for (NewsListData item : _newsListData) {
                item.setRead(DimSet.isDim(item.getArticleId()));
                String vid = item.getVid();
                if (vid != null) {
                    if (vid.toLowerCase().contains("nicam")) {
                        if (nicamList != null) {
                            for (NicamData data : nicamList) {
                                // A row matches when its vid equals either the HK or the CN vid of
                                // a Nicam entry, ignoring case; the first matching entry wins
                                // because of the break.
                                if (data.getHK().getVid().equalsIgnoreCase(vid)
                                        || (data.getCN().getVid().equalsIgnoreCase(vid))) {
                                    item.setVideoPath(data.getHK().getVideoPath(
                                            getVideoDomain(), ""));
                                    item.setVideoThumbnailPath(item.getVideoThumbnailPath());
                                    item.setVideoPath_cn(data.getCN().getVideoPath(
                                            getVideoDomain(), ""));
                                    item.setVideoThumbnailPath_cn(item.getVideoThumbnailPath());
                                    item.setVidCN(data.getCN().getVid());
                                    item.setCreateTimeCN(data.getCN().getVcreateTime());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            //UI Set
            _newsListAdapter.setData(_newsListData);

            //save db
            try {
                // A failed database save is ignored; the adapter already holds the data, but a row
                // click will save the rows again through clearAndUpdateDb.
                DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
            } catch (Exception e) {
            }

            ViewPager viewPager = getActivity().findViewById(R.id.vpager);
            int fragmentPostion = getArguments().getInt("pagerPosition");
            final boolean isShowFragment = viewPager.getCurrentItem() == fragmentPostion;
            if (isShowFragment) {
                try {
                    loadAdvert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Stopping the timer before releasing the lock keeps the LongWaitManager callback from
            // firing after the load has finished.
            _lManager.stopTimer();
            _swLayout.setRefreshing(false);
            _subscriptionLock = false;
        } catch (Exception e) {
        }
        // Set even when the block above threw, so later view-count results only redraw the list
        // instead of running this method again.
        mIsDataCompleted = true;
    }

    /**
     * Creates one ad row per comma-separated zone in frag_advertzone, numbered from 0, plus the
     * matching list positions from frag_advertindex. Nothing is added when the zone string is null
     * or empty.
     */
    public void loadAdvert() {
        List<NewsListData> recyclerViewADDatas = null;
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {

            String[] adzones = _menuItem.frag_advertzone.split(",");
            recyclerViewADDatas = new ArrayList<>();

            int position = 0;
            for (String adZone : adzones) {
                recyclerViewADDatas.add(NewsListData.creatNewsListADDate(adZone, position));
                position++;
            }

            String[] adPositionStrArray = _menuItem.frag_advertindex.split(",");
            int[] adPosition = new int[adPositionStrArray.length];

            for (int i = 0; i < adPosition.length; ++i) {
                // Strips every non-digit before parsing, so "3, 8" gives 3 and 8. An entry with no
                // digits leaves an empty string, and parseInt then throws NumberFormatException to
                // the caller.
                adPosition[i] = Integer.parseInt(adPositionStrArray[i].replaceAll("\\D", ""));
            }

            addVponObstructionView();

            _newsListAdapter.setADData(_rList, recyclerViewADDatas, adzones, adPosition, _menuItem.frag_miniSiteId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels any running stage and releases the lock, so the view created next can start its
        // own refresh.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        // Has to run before _rList is set to null, because removeOnScrollListener only detaches
        // the list listener while _rList is non-null.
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

    ///////////////////get Json Domain/////////////////////////

    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getOdnListJsDomain();
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getOdnPhotoJsDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getOdnVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getOdnVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getOdnHitcountFaceDomain();
    }

    ////////////////refresh////////////////////////

    @Override
    public void onRefresh() {
        // Ignores pull-to-refresh and automatic reloads while a load is running.
        if (_subscriptionLock) return;
        _subscriptionLock = true;

        if (getActivity() != null) {
            App.getInstance().hideKeyboard(getActivity());
        }

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        if (_rList != null) {
            // Jumps to the top so the new first rows are visible when the data arrives.
            _rList.scrollToPosition(0);
        }

        mIsDataCompleted = false;
        // Logs GA and loads page ads now if this page is the current pager item.
        refreshCallBack();
        startLoadingFirstPage();
        // The flag is reset after use, so only a refresh that nothing marked as automatic clears
        // the video cache.
        if (isUserRefresh) {
            clearNewListVideoCache();
        }
        isUserRefresh = true;
    }

    /**
     * Starts the spinner and the long-wait timer, then loads into fresh containers. A new list
     * object is created rather than clearing the old one, so the list handed to the adapter by the
     * previous onDataComplete is not changed while the new load runs.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        _newsListData = new ArrayList<>();
        crtNewsTypeSet = new HashSet<>();
        loadOdnList();
    }


    @Override
    public void onLoadMore() {
        loadMoreCallBack();
    }

    /////////////////////其他設定///////////////////////////////

    public void setTheme(NewsListAdapter adapter){
        if (adapter == null) return;
        adapter.setThemeManager(new ThemeManager(ThemeManager.Theme.ODN, false));
    }

    @Override
    public String getEmojiCountDomain() {
        return IpConfigIns.getConfig().getOdnEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getOdnEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getOdnArticleVideoJsDomain();
    }

    @Override
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getOdnArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getOdnArticle360PhotoOrLandingDomain();
    }

    /**
     * Page ads load only when the pager's current item equals this fragment's pagerPosition, so
     * pages kept alive off screen do not load banners or transpages.
     */
    public void startPageLoadAds() {
        //BKN adview fragment need to related to viewpager

        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int fragmentPostion = getArguments().getInt("pagerPosition");
        final boolean isShowFragment = viewPager.getCurrentItem() == fragmentPostion;
        if (isShowFragment) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // The banner controller is created once per fragment; later calls reuse it and only clean
        // its web view before loading the banner zone again.
        if (mBannerController == null) { //只load 1次，其餘清data
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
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

        // The zone passed on is whatever getTranspageZoneIfIsOpened returns for
        // frag_transpagezone, and the log line shows that same value.
        CLog.d("chris", "transpage " + App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone));
        mTranspageController.startLoadOpx("list",
                App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    ////////////////////GA////////////////////////////

    @Override
    protected void backCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int fragmentPostion = getArguments().getInt("pagerPosition");
        final boolean isShowFragment = viewPager.getCurrentItem() == fragmentPostion;
        if (isShowFragment) {

            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁",
                    "Finish loading", null, null);

            // ga_needRefresh is a string flag; only "true" in any case adds the extra load_more1
            // event.
            if (_menuItem.ga_needRefresh.equalsIgnoreCase(
                    "true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1",
                        "主頁延伸1", "Finish loading", null, null);
            }

            loadBottomBanner();

            CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
            toolbar.select(_menuItem.titlebar_section, false);
        }
    }

    @Override
    protected void refreshCallBack() {

        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int fragmentPostion = getArguments().getInt("pagerPosition");
        final boolean isShowFragment = viewPager.getCurrentItem() == fragmentPostion;
        if (isShowFragment) {

            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁",
                    "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase(
                    "true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1",
                        "主頁延伸1", "Finish loading", null, null);
            }

            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸",
                "Finish loading", null, null);
    }

    /////////////////////////scoll////////////////////////////////

    public void addOnScrollListener() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            // Collapsing or expanding the app bar moves the list on screen without scrolling it,
            // so the adapter's ad video position info is updated here as well.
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
                // During a fling, the list is stopped as soon as the first row or the last adapter
                // item is fully visible.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        // A position of -1 (no fully visible row) matches neither check, so
                        // scrolling continues.
                        int firstVisable = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        int lastVisable = ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        if (firstVisable == 0 || lastVisable == _newsListAdapter.getItemCount() - 1)
                            _rList.stopScroll();
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //use this stop scroll over first or last visible position
                try {
                    int firstVisable = ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    int lastVisable = ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    if (firstVisable == 0 || lastVisable == _newsListAdapter.getItemCount() - 1)
                        _rList.stopScroll();

                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
        _rList.addOnScrollListener(_onScrollListener);
    }

    /**
     * Each listener is nulled once removed, so a second call does nothing. The app bar listener
     * stays attached if the activity no longer finds the app bar.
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

    /////////////////////////////////////////////////

    private void getAllArticleToList(OdnNewsList odnNewsList, List<OdnArticle> otherList) {
        // Walks three levels (main sections, their subsections, then the sub-subsections) and
        // appends articles in order; sub-subsections with a null article list are skipped.
        for (OdnSectionMain sectionItem : odnNewsList.getSectionMain()) {
            List<OdnSubsection> subsectionList = sectionItem.getSubsections();
            for (OdnSubsection subItem : subsectionList) {
                List<OdnSubsection> subsectionsList = subItem.getSubsections();
                for (OdnSubsection subsubItem : subsectionsList) {
                    List<OdnArticle> odnArticleList = subsubItem.getArticles();
                    if (odnArticleList != null) {
                        otherList.addAll(odnArticleList);
                    }
                }
            }
        }
    }

    /**
     * articleType is the article's index in the response, not a type code: index 0 becomes the big
     * focus row and any other index a normal row. The type is also recorded in crtNewsTypeSet.
     */
    private void addArticleToAdapter(OdnArticle article, int articleType) {
        NewsListData newsListData = NewsListData.createOdnNewsListData(article, _menuItem.frag_color, articleType, _menuItem.page_id);

        if (articleType == 0) {
            crtNewsTypeSet.add(NewsListAdapter.TYPE_ODN_BIG_FOCUS);
            newsListData.setType(NewsListAdapter.TYPE_ODN_BIG_FOCUS);
        } else {
            crtNewsTypeSet.add(NewsListAdapter.TYPE_ODN_NORMAL);
            newsListData.setType(NewsListAdapter.TYPE_ODN_NORMAL);
        }
        newsListData.setSection(_menuItem.frag_sectionCode);
        newsListData.setMenuSubSection(_menuItem.frag_subsection);
        _newsListData.add(newsListData);
    }

    /**
     * For each row, the first video record with the same articleId (ignoring case) and language
     * "HK" supplies the video path, thumbnail, create time and vid. A failure to build the video
     * data object is ignored, leaving the other fields set.
     */
    private void setVideoIntoExistNews(OdnVideoRevamp[] odnVideoRevamps) throws Exception {
        // Match by articleId, taking only the HK language video
        for (NewsListData listData : _newsListData) {
            for (OdnVideoRevamp odnVideoRevamp : odnVideoRevamps) {
                if (listData.getArticleId().equalsIgnoreCase(odnVideoRevamp.getArticleId()) &&
                        odnVideoRevamp.getVideo_lang().equalsIgnoreCase("HK")) {
                    listData.setVideoPath(odnVideoRevamp.getModifyVideoPath(getVideoDomain()));
                    listData.setVideoThumbnailPath(odnVideoRevamp.getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                    listData.setCreateTime(odnVideoRevamp.getVcreateTime());
                    listData.setVid(odnVideoRevamp.getVid());

                    try {
                        listData.setVideoData(AppUtils.createNewsListVideoData(odnVideoRevamp));
                    } catch (Exception e) {

                    }
                    break;
                }
            }
        }
    }

    /**
     * Replaces this page's saved rows with the adapter's current rows for the recorded types,
     * numbered from 0. For example, three rows get positions 0, 1 and 2, and startContentActivity
     * then reports totalPage 3.
     */
    private void clearAndUpdateDb() {

        List<NewsListData> indexData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(indexData);

        int position = 0;
        if (_newsListAdapter != null) {
            List<NewsListData> newList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (NewsListData listData : newList) {
                listData.setPosition(position);
                position++;
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newList);
        }
    }

    @Override
    protected NewsListAdapter getNewsListAdapter() {
        return _newsListAdapter;
    }

    /**
     * Finishes the load if the data was still waiting on view counts; otherwise the counts only
     * need a redraw.
     */
    void setRefreshViewCountResult() {
        if (!mIsDataCompleted) {
            onDataComplete();
        } else {
            try {
                _newsListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deferred path used when the page becomes visible: it fetches article counts, then video
     * counts, then calls setRefreshViewCountResult. If the fetch call throws, the result handler
     * runs right away so the load can still finish.
     */
    void refreshViewCount() {
        try {
            OdnListViewCountManager.getInstance().fetch(_newsListData,
                    () -> fetchNewListVideoViewCount(Odn_NewsList_Fragment.this::setRefreshViewCountResult));

        } catch (Exception e) {
            setRefreshViewCountResult();
        }
    }

    void fetchViewCount() {
        // The network fetch runs when the page is visible or on any call after the first. On a
        // first call while hidden, the code either waits for counts (none shared yet) or uses the
        // counts already in the shared manager.
        if (mIsUserVisibleHint || isGoThoughFetchViewCount) {
            try {
                OdnListViewCountManager.getInstance().fetch(_newsListData, () -> {
                    fetchNewListVideoViewCount(Odn_NewsList_Fragment.this::onDataComplete);
                    // Tells other fragments that shared counts now exist; broadCastOdnViewCount
                    // posts only once per fragment instance.
                    broadCastOdnViewCount();
                });
            } catch (Exception e) {
                onDataComplete();
            }
        } else if (!OdnListViewCountManager.getInstance().hasViewCount()) {
            // onDataComplete is not called here; the spinner stays until refreshViewCount or
            // onMessageEvent completes the load, or until the LongWaitManager callback ends the
            // refresh.
            mIsWaitingViewCount = true;
        } else {
            OdnListViewCountManager.getInstance().setNewsListData(_newsListData);
            fetchNewListVideoViewCount(Odn_NewsList_Fragment.this::onDataComplete);
        }

        isGoThoughFetchViewCount = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OdnListViewCountBroadCast message) {
        // A fragment ignores its own broadcast and acts only when it is waiting, so each waiting
        // page applies the shared counts once.
        if (message != null && message.fragment != null && !message.fragment.equals(this) && mIsWaitingViewCount) {
            mIsWaitingViewCount = false;
            OdnListViewCountManager.getInstance().setNewsListData(_newsListData);
            fetchNewListVideoViewCount(Odn_NewsList_Fragment.this::onDataComplete);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check prevents registering the same instance twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected TopMenu.MenuItemData getMenuItem() {
        return _menuItem;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected ArrayList createNewsListDataThatHasVideo() {
        ArrayList results = new ArrayList();
        if (AppUtils.isValidList(_newsListData)) {
            for (Object listData : _newsListData) {
                //bkn current rule => article that somehow have video
                if (listData != null && ((NewsListData)listData).getVideoData() != null) {
                    results.add(listData);
                }
            }
        }

        return results;
    }

    private void broadCastOdnViewCount() {
        try {
            // The flag makes the broadcast happen only on the first successful count fetch of this
            // instance; later refreshes do not notify other fragments.
            if (isFirstTimeFetchViewCount) {
                isFirstTimeFetchViewCount = false;
                EventBus.getDefault().post(new OdnListViewCountBroadCast(this));
            }
        } catch (Exception e) {
        }
    }


    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    protected HashMap<String, VideoHitCount[]> getInsertVideoViewCount() {
        return null;
    }

    @Override
    protected Map<String, ArticleVideo[]> getYyyyToArticleVideoMap() {
        return null;
    }

    @Override
    protected boolean isLoadMoreFetch() {
        return false;
    }
}
