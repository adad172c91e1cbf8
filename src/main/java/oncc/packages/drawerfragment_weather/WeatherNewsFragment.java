/*
 * Shows a pull-to-refresh, paged list of weather news for one ViewPager page and mixes ad slots
 * into it. A refresh runs a fixed chain: startLoadingFirstPage, then loadServerTime, then
 * loadWeatherNewsList, then startLoadingVideoList, then the optional video and 360-video fetches,
 * and finally onDataComplete. onDataComplete merges the video data into the items, hands them to
 * the adapter and stores them in the local NewsListData table under the page id. Each network step
 * unsubscribes whatever is held in _subscription before storing its own, so a newer request
 * cancels an older one, and error retries check that field before firing. Load-more reruns the
 * chain from loadWeatherNewsList with the next page number, and the lock it sets is cleared only
 * by onDataComplete or by the long-wait timeout.
 */
package oncc.packages.drawerfragment_weather;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the refresh, domain-provider and load-more callbacks itself and passes itself twice
 * to the adapter constructor, so the adapter's domain lookups and load-more requests come back to
 * the methods below.
 */
public class WeatherNewsFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {
    private boolean isNightMode;
    private static final String TAG = "WeatherNewsFragment";
    /**
     * Holds the single request that is in flight; every loader cancels it first, and the delayed
     * retries compare against it to find out whether they have been superseded.
     */
    private Subscription _subscription;
    private RecyclerView _rList;
    private SwipeRefreshLayout _swLayout;
    private NewsListAdapter _newsListAdapter;
    /**
     * Server date as yyyyMMdd, set by loadServerTime; it is the base that getLimitDate counts the
     * day limit back from.
     */
    private String _serverTime;
    private String _currentDateFolder;
    /**
     * Page number sent with the next list request; it is incremented after a page that allows more
     * and reset to 1 otherwise.
     */
    private int _currentPage;
    /**
     * Count of accepted items, given to each new item as its position; only non-duplicate adds
     * advance it.
     */
    private int _currentPosition = 0;
    private int _stillNeedNFocus = 0;
    /**
     * Decides whether onDataComplete shows the load-more row; each list response recomputes it.
     */
    private boolean _hasLoadMore = false;
    private List<NewsListData> _newsListData;
    /**
     * Video lists keyed by a yyyyMMdd date folder; startLoadingVideoList fetches only folders that
     * are missing here, and a first-page load resets the map to null.
     */
    private Map<String, ArticleVideo[]> _mapVideoList = null;
    /**
     * 360-video lists, keyed by the same yyyyMMdd folders; no code here resets this map.
     */
    private Map<String, Video360List[]> _map360VideoList = null;
    /**
     * Publish date of the last accepted item, rewritten to yyyyMMdd, used for the days-limit check
     * after each response item.
     */
    private String itemDate = "";
    // OPX
    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    private TopMenu topMenu;
    private TopMenu.MenuItemData _menuItem;
    /**
     * Long-wait timer; its timeout runnable cancels the pending request and releases the refresh
     * state and the load-more lock.
     */
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Blocks overlapping load-more requests; onLoadMore sets it, and onDataComplete or the
     * long-wait timeout clears it.
     */
    private boolean _subscriptionLock = false;
    private boolean _loadMoreLock = false;
    /**
     * Item types added during the current load; clearAndUpdateDb passes it to the adapter to
     * select the rows it writes back. A new set is created on each first-page load.
     */
    private Set<Integer> crtNewsTypeSet = null;

    /**
     * When the page becomes visible and its view exists, this logs analytics, starts the page ads
     * and reloads the inline ad slots, unless a refresh is running (onDataComplete will load those
     * slots itself). When the page is hidden it reloads from page one, so the list starts fresh on
     * return. Exceptions are only printed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser){
                if (getActivity() != null && getView() != null){
                    updateLayoutReference();
                    refreshCallBack();
                    if (_newsListAdapter != null && !_swLayout.isRefreshing()){
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            } else {
                if (getView() != null){
                    onRefresh();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view's layout_ attributes are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_weather_news, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pagerPosition argument selects this page's menu item from the activity's TopMenu;
        // that item supplies the section codes, the ad zones and the page id used throughout.
        int pagerPosition = getArguments().getInt("pagerPosition");

        topMenu = getActivity().findViewById(R.id.topMenu);
        _menuItem = topMenu.getMenuItemAddOn(pagerPosition);

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);
        if (topMenu != null) topMenu.addAddOnScrollListener(_rList);
        addOnScrollListener();

        _newsListData = new ArrayList<>();
        // Clicks are ignored while a refresh runs or while the long-wait manager locks clicks.
        // Before the content page opens, clearAndUpdateDb rewrites this page's stored rows in the
        // adapter's current order, so the totalPage count taken from the database matches those
        // renumbered rows.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {
                if (!_swLayout.isRefreshing() && (_lManager == null || !_lManager.clickIsLock())) {
                    clearAndUpdateDb();
                    CLog.d("TextViewHolder", "onClick--> position = " + data.getPosition());
                    Intent i = new Intent(getActivity(), ContentPageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("sectioncode", _menuItem.frag_sectionCode);
                    i.putExtra("selectedPosition", data.getPosition());
                    i.putExtra("sectionID", _menuItem.titlebar_section);
                    i.putExtra("subsection", _menuItem.frag_subsection);
                    int size = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                            .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                            .list().size();
                    i.putExtra("totalPage", size);
                    // Falls back to "BknHkT" when the fragment has no menuKey argument.
                    i.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                    i.putExtra("pageId", _menuItem.page_id);
                    i.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                    i.putExtra("isAddOnMenu", true);
                    i.putExtra("section", "weather");
                    i.putExtra("hasFlipAd", true);
                    i.putExtra("topMenuType", topMenu.getMenuTypeStr());
                    startActivityForResult(i, 1);
                }
            }
        });
        setTheme(_newsListAdapter);

        _rList.setAdapter(_newsListAdapter);
        // A one-column grid; both scroll listeners cast the layout manager to GridLayoutManager,
        // so replacing it with another type would make their checks throw into their catch blocks.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(mGridLayoutManager);

        // On timeout the runnable drops the current request and releases the refresh state and the
        // lock, so a stalled chain never reaches onDataComplete and the list keeps its previous
        // contents.
        _lManager = new LongWaitManager((ImageView) view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if (_subscription != null){
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });
        // Must come after _lManager is created, because startLoadingFirstPage starts its timer.
        onRefresh();
    }

    /**
     * Resets the paging state, clears the video cache and the ad slots, and deletes this page's
     * stored rows before fetching the server time. Clearing _mapVideoList forces every date folder
     * to be fetched again on this load.
     */
    public void startLoadingFirstPage(){
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if (_newsListAdapter != null) _newsListAdapter.removeADData();
        _currentDateFolder = _serverTime;
        _currentPage = 1;
        _currentPosition = 0;
        _mapVideoList = null;
        _hasLoadMore = true;
        _newsListData = new ArrayList<NewsListData>();

        // Deleting the stored rows for this page_id leaves the table holding only what
        // onDataComplete inserts from the fresh load.
        List<NewsListData> oldList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(oldList);
        if (_newsListAdapter != null) _newsListAdapter.removeADData();

        this.crtNewsTypeSet = new HashSet<>();
        loadServerTime();
    }

    /**
     * Fetches the server clock first, because the days-limit cutoff for list items is measured
     * back from the server's date, not the device's.
     */
    public void loadServerTime(){
        if (_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain());
        API_NewsList_DateFolder apiService = retrofit.create(API_NewsList_DateFolder.class);

        Observable observable = apiService.getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                // Captures the failing subscription; after 1000 ms it retries only if the view
                // still exists and no newer request has replaced _subscription, so retries stop
                // once the user refreshes or the view is destroyed.
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(getView() != null && _subscription == failed){
                            loadServerTime();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNext(String results) {
                try {
                    SimpleDateFormat fDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat nDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    ServerTime serverTime = new Gson().fromJson(results, ServerTime.class);
                    Date date = null;
                    // The server time arrives as yyyyMMddHHmmss; reformatting it as yyyyMMdd keeps
                    // only the calendar day.
                    date = fDate.parse(serverTime.getServerTime());
                    _serverTime = nDate.format(date);
                    _currentDateFolder = _serverTime;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                loadWeatherNewsList();
            }
        });
    }

    /**
     * Requests page _currentPage of the weather section. Items are accepted in order until one is
     * published on or before the cutoff day; that item stops the loop and ends paging.
     */
    public void loadWeatherNewsList(){
        if (_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        Retrofit retrofit = RetrofitManager.getRetrofit(getListDomain());
        API_EntList_DateFolder apiService = retrofit.create(API_EntList_DateFolder.class);
        Observable observable = apiService.getAllList(
                _menuItem.frag_ctcode, _menuItem.frag_section, _menuItem.frag_subsection,
                _currentPage, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed)
                            loadWeatherNewsList();
                    }
                }, 1000L);
            }

            @Override
            public void onNext(String newsList) {
                SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat nDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                // _hasLoadMore takes each item's hasNextPage in turn, so the last processed item
                // decides, after it has been ANDed with that item's within-limit check.
                for (AllListData allListData : new Gson().fromJson(newsList, AllListData[].class)) {
                    _hasLoadMore = allListData.getHasNextPage();
                    // Cutoff is the server date minus frag_daysLimit days. With a limit of 3, an
                    // item published three or more days before the server date stops the loop. A
                    // null cutoff (for example, server date never parsed) disables this check.
                    Date limitDate = getLimitDate(_serverTime);
                    try {
                        // Parsing the full timestamp and then round-tripping it through yyyyMMdd
                        // drops the time of day, so the comparison is by calendar day only.
                        Date pubDate = nDate.parse(nDate.format(fDate.parse(allListData.getPubDate())));
                        if (limitDate != null && (pubDate.equals(limitDate) || pubDate.before(limitDate))) {
                            _hasLoadMore = false;
                            break;
                        }
                        NewsListData newsListData = NewsListData.createNewsListData(allListData, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        // Every item from this feed gets the five-button type; recording it in
                        // crtNewsTypeSet lets clearAndUpdateDb select these rows later.
                        crtNewsTypeSet.add(NewsListAdapter.TYPE_FIVE_BUTTON_NEWS);
                        newsListData.setType(NewsListAdapter.TYPE_FIVE_BUTTON_NEWS);
                        newsListData.setMenuSubSection(_menuItem.frag_subsection);
                        // Items whose article id matches one already in the list, ignoring case,
                        // are skipped and do not advance _currentPosition.
                        addNewsListData_nonDuplicate(_newsListData, newsListData);
                        itemDate = newsListData.getPubDate();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Rewrites itemDate from yyyy-MM-dd HH:mm:ss to yyyyMMdd. If the item above
                    // was not accepted, itemDate is already yyyyMMdd (or still empty), this parse
                    // fails, and the earlier value stays.
                    try {
                        Date nd = nDate.parse(nDate.format(fDate.parse(itemDate)));
                        itemDate = nDate.format(nd);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    _hasLoadMore &= App.getInstance().isWithinLimitDate(_serverTime, itemDate, _menuItem.frag_daysLimit);
                }
                // A full page that is still inside the limit moves on to the next page; otherwise
                // the next load-more would start again at page 1.
                if (_hasLoadMore) {
                    _currentPage++;
                } else {
                    _currentPage = 1;
                }
                startLoadingVideoList();
            }
        });
    }

    /**
     * Collects the yyyyMMdd date folders of all loaded items that have no cached video list. For
     * example, items from two days with one day already cached give a single folder to fetch. With
     * nothing to fetch it goes straight to onDataComplete. The 360 map is not checked here; 360
     * data is fetched only together with missing video folders.
     */
    public void startLoadingVideoList(){
        SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat nDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> _currentDateFolderSet = new HashSet<>();
        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                String dateFolder = nDate.format(fDate.parse(_newsListData.get(i).getPubDate()));
                // Creating the map here lets modifyVideoPathFromVideoListData look up folders even
                // when every video fetch fails.
                if (_mapVideoList == null)
                    _mapVideoList = new HashMap<>();
                if (!_mapVideoList.containsKey(dateFolder)) {
                    _currentDateFolderSet.add(dateFolder);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (_currentDateFolderSet.size() > 0) {
            loadVideoList(_currentDateFolderSet);
        } else {
            onDataComplete();
        }
    }

    /**
     * Builds one video-list request per date folder and subscribes to them as one group. On error
     * it still continues to the 360 step or to completion, so items simply keep no video data.
     */
    public void loadVideoList(@NonNull Set<String> folder) {
        if (_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The array fixes an order for the set, so folder i here and result j in onNext refer to
        // the same date, provided the results come back in the order the requests were listed.
        final String[] _folder = folder.toArray(new String[folder.size()]);
        List listObservable = new ArrayList<>();
        for (int i = 0; i < folder.size(); i++) {
            Retrofit retrofit = RetrofitManager.getRetrofit(getListDomain());
            API_NewsList_DateFolder apiService = retrofit.create(API_NewsList_DateFolder.class);
            Observable observable = apiService.getArticleAllVideo(_menuItem.frag_ctcode,
                    _folder[i], _menuItem.frag_section, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            listObservable.add(observable);
        }
        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(listObservable, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                if (AppUtils.isEnable360()) {
                    load360VideoList(folder);
                } else {
                    onDataComplete();
                }
            }

            @Override
            public void onNext(String[] results) {
                for (int j = 0; j < results.length; j++) {
                    try {
                        ArticleVideo[] list = new Gson().fromJson(results[j], ArticleVideo[].class);
                        if (_mapVideoList == null)
                            _mapVideoList = new HashMap<>();
                        // A folder whose JSON fails to parse is skipped and left uncached, so the
                        // next load-more asks for it again.
                        _mapVideoList.put(_folder[j], list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (AppUtils.isEnable360()) {
                    load360VideoList(folder);
                } else {
                    onDataComplete();
                }
            }
        });
    }

    /**
     * For each item, finds its date folder's video list and the entry with the same article id
     * (ignoring case). It blanks all four video fields and then fills the HK and CN paths from the
     * first entry of each language. 360 fields come from the matching entry in the 360 map in the
     * same way. A publish date that fails to parse throws and ends the pass for the remaining
     * items.
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData data : _newsListData) {
            SimpleDateFormat fDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat nDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            String dataFolder = nDate.format(fDate.parse(data.getPubDate()));
            if (_mapVideoList != null && _mapVideoList.containsKey(dataFolder)) {
                for (ArticleVideo video : _mapVideoList.get(dataFolder)) {
                    if(video.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                        data.setVideoPath_cn("");
                        data.setVideoThumbnailPath_cn("");
                        // The isEmpty checks keep the first match per language. For video data
                        // ordered CN, HK, HK, the CN path comes from index 0 and the HK path from
                        // index 1.
                        for(int nIdx = 0; nIdx < video.getVideoData().length; nIdx++) {
                            if (data.getVideoPath().isEmpty() && video.getVideoData()[nIdx].getVideo_lang().equalsIgnoreCase("HK")) {
                                data.setVideoPath(video.getVideoData()[nIdx].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath(video.getVideoData()[nIdx].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                            if (data.getVideoPath_cn().isEmpty() && video.getVideoData()[nIdx].getVideo_lang().equalsIgnoreCase("CN")) {
                                data.setVideoPath_cn(video.getVideoData()[nIdx].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath_cn(video.getVideoData()[nIdx].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                        }
                        // Stops at the match so that later entries cannot clear the paths that
                        // were just set.
                        break;
                    } else {
                        // Entries before the match clear only the HK path and thumbnail; an item
                        // with no matching entry ends with both empty and keeps its CN fields
                        // unchanged.
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                    }
                }
            }

            if (_map360VideoList != null && _map360VideoList.containsKey(dataFolder)) {
                for (Video360List video : _map360VideoList.get(dataFolder)) {
                    if (video.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.set_360uuid(video.getFile360uuid());
                        data.setEnable360(video.getFile360status());
                        break;
                    } else {
                        // As with videos, a 360 list without this article leaves the uuid and
                        // status empty.
                        data.set_360uuid("");
                        data.setEnable360("");
                    }
                }
            }
        }
    }

    /**
     * Same per-folder batch as loadVideoList, for 360-video lists. It is keyed by frag_sectionCode
     * and sends no timestamp, and every outcome ends in onDataComplete.
     */
    public void load360VideoList(@NonNull Set<String> folder) {
        if (_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] _folder = folder.toArray(new String[folder.size()]);
        List listObservable = new ArrayList<>();
        for (int i = 0; i < folder.size(); i++) {
            Retrofit retrofit = RetrofitManager.getRetrofit(getListDomain());
            API_NewsList_DateFolder apiService = retrofit.create(API_NewsList_DateFolder.class);
            Observable observable = apiService.get360VideoList(_menuItem.frag_ctcode,
                    _folder[i], _menuItem.frag_sectionCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            listObservable.add(observable);
        }
        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(listObservable, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            @Override
            public void onNext(String[] results) {
                for (int j = 0; j < results.length; j++) {
                    try {
                        Video360List[] list = new Gson().fromJson(results[j], Video360List[].class);
                        if (_map360VideoList == null)
                            _map360VideoList = new HashMap<>();
                        _map360VideoList.put(_folder[j], list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                onDataComplete();
            }
        });
    }

    /**
     * Final step of every load path, whether or not the video fetches succeeded. It merges the
     * video data, marks items read through DimSet and pushes the list to the adapter. It then sets
     * the load-more row, loads inline ads only when this page is the current ViewPager page,
     * stores the rows, and releases the timer, the spinner and both locks.
     */
    public void onDataComplete(){
        // A chain that finishes after the fragment has detached is dropped without touching the
        // views.
        if (getActivity() == null) return;
        try {
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (NewsListData data : _newsListData){
            // Read state is taken from DimSet on each load, so items that were opened earlier show
            // as read again after a reload.
            data.setRead(DimSet.isDim(data.getArticleId()));
        }
        _newsListAdapter.setData(_newsListData);
        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == pagerPosition){
            loadAdvert();
        }
        // Rows are inserted for this page_id, which is the set that the item-click handler later
        // counts and rewrites.
        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        // Releasing the lock here is what allows the next onLoadMore through; a failing request
        // that keeps retrying holds the lock until the long-wait timeout fires.
        _subscriptionLock = false;
        _loadMoreLock = false;
    }

    /**
     * frag_advertzone is a comma list of ad keys, and each key becomes an ad item typed 0, 1, 2
     * and so on by its order. frag_advertindex is a comma list of numbers with any non-digit
     * characters stripped. For example, zones "a,b" with indexes "3, 8" give two ad items of types
     * 0 and 1 and the array [3, 8]. A token with no digits makes parseInt throw.
     */
    public void loadAdvert(){
        if (_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()) return;
        List<NewsListData> listAd = new ArrayList<>();
        String adKey[] = _menuItem.frag_advertzone.split(",");
        int[] intArr = new int[0];
        int adType = 0;
        for (String key : adKey) {
            listAd.add(NewsListData.creatNewsListADDate(key, adType));
            adType++;
        }

        String[] strArr = _menuItem.frag_advertindex.split(",");
        intArr = new int[strArr.length];
        for (int i = 0; i < intArr.length; i++) {
            intArr[i] = Integer.parseInt(strArr[i].replaceAll("\\D", ""));
        }
        _newsListAdapter.setADData(_rList, listAd, adKey, intArr, _menuItem.frag_miniSiteId);
    }

    /**
     * Parses frag_daysLimit and subtracts that many days from a yyyyMMdd date; the
     * format-and-parse round trip resets the time to midnight. An unparseable date, including
     * null, returns null. A non-numeric limit throws before the try block.
     */
    public Date getLimitDate(String date) {
        int daysLimit = Integer.parseInt(_menuItem.frag_daysLimit);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date limitDate = dateFormat.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(limitDate);
            c.add(Calendar.DAY_OF_YEAR, -daysLimit);
            return dateFormat.parse(dateFormat.format(c.getTime()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Linear scan, so each add costs one pass over the list; a match returns without adding or
     * counting.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> list, NewsListData item) {
        for (NewsListData i: list)
            if (i.getArticleId().equalsIgnoreCase(item.getArticleId())) return;
        list.add(item);
        _currentPosition++;
    }

    /**
     * Cancels the pending request so that none of its callbacks touch the released views.
     * removeOnScrollListener has to run before _rList is nulled, because it removes the list
     * listener only while _rList is set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        if (_subscription != null){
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
     * The country "cn" picks the CN theme, "tw" picks TW, and anything else stays HK; night mode
     * is read once, when the adapter is themed.
     */
    public void setTheme(NewsListAdapter listAdapter) {
        if (listAdapter != null) {
            String country = OnccChannel.getCountry();
            ThemeManager.Theme currentTheme = ThemeManager.Theme.HK;
            if (country.equalsIgnoreCase("cn")) {
                currentTheme = ThemeManager.Theme.CN;
            } else if (country.equalsIgnoreCase("tw")) {
                currentTheme = ThemeManager.Theme.TW;
            }
            isNightMode = NightMode.get_ins().getNightMode();
            ThemeManager themeManager = new ThemeManager(currentTheme, isNightMode);
            listAdapter.setThemeManager(themeManager);
        }
    }

    /**
     * The app-bar listener is removed only when the activity still has the app bar; otherwise the
     * field keeps it.
     */
    public void removeOnScrollListener(){
        if (_onOffsetChangedListener != null){
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null){
                appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        if (_rList != null){
            if (_onScrollListener != null){
                _rList.removeOnScrollListener(_onScrollListener);
                _onScrollListener = null;
            }
        }
    }

    /**
     * App-bar offset changes and list scrolls both refresh the adapter's ad-video scroll info. The
     * list listener also stops a fling once the first item is fully visible or the last one is, so
     * flings end at either edge. Both listeners are kept in fields so that removeOnScrollListener
     * can detach them.
     */
    public void addOnScrollListener(){
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null){
            _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener(){
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    try {
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener);
        }

        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // SETTLING is the fling phase after the finger lifts; any exception from the edge
                // check is dropped here.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (
                            (
                                (GridLayoutManager)(_rList.getLayoutManager())
                            ).findFirstCompletelyVisibleItemPosition() == 0
                            || (
                                (GridLayoutManager)(_rList.getLayoutManager())
                            ).findLastCompletelyVisibleItemPosition() == (_newsListAdapter.getItemCount() - 1)
                        ) {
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
                    if (
                            (
                                    (GridLayoutManager)(_rList.getLayoutManager())
                            ).findFirstCompletelyVisibleItemPosition() == 0
                                    || (
                                    (GridLayoutManager)(_rList.getLayoutManager())
                            ).findLastCompletelyVisibleItemPosition() == (_newsListAdapter.getItemCount() - 1)
                    ) {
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
     * Runs its work only when this page is the current ViewPager page. It logs the screen, plus a
     * second event when ga_needRefresh is "true", reloads the bottom banner and selects this
     * section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == pagerPosition){
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag+"/main", _menuItem.urchin_content+"_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")){
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag+"/main/load_more1", _menuItem.urchin_content+"_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();
            CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
            cusToolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * The banner controller is created once, the first time, and reused afterwards after its web
     * view is cleaned.
     */
    public void loadBottomBanner(){
        if (mBannerController == null){
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("dev", "bottom "+_menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * The transpage controller is created lazily; the zone is passed through App, which decides
     * the zone value passed on.
     */
    public void loadTranspage(){
        if (mTranspageController == null){
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("dev", "transpage "+_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * Both the banner and the transpage load only for the page the ViewPager is currently showing.
     */
    public void startPageLoadAds(){
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == pagerPosition){
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * Same current-page analytics as backCallBack, but it loads both the banner and the transpage
     * instead of touching the toolbar.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == pagerPosition){
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag+"/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")){
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag+"/main/load_more", _menuItem.urchin_content+"_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Each domain getter returns the HK entry from the IpConfigIns config; the country lookup does
     * not change the result.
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
    public String GetPushContentDomain() {
        // No push-content domain is provided for this page.
        return null;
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
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }
    }

    /**
     * Rebinds all rows on return, then gives the adapter the list and the scroll listener for its
     * own resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null){
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    /**
     * The lock drops repeat load-more triggers while a request is pending; the page requested is
     * whatever _currentPage was left at by the previous response.
     */
    @Override
    public void onLoadMore() {
        if (_subscriptionLock) return;
        _subscriptionLock = true;
        loadWeatherNewsList();
        loadMoreCallBack();
    }

    /**
     * Also reached when the page is hidden and when the view is first created. The null check
     * covers calls made after onDestroyView has cleared _rList.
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
     * Replaces this page's stored rows with the list the adapter returns for crtNewsTypeSet,
     * renumbered by index. Three rows are stored with positions 0, 1 and 2, whatever positions the
     * loader gave them.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> _readedDbData = (List<NewsListData>) DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(_readedDbData);
        if (_newsListAdapter != null) {
            List<NewsListData> newList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < newList.size(); ++i) {
                newList.get(i).setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newList);
        }
    }

    /**
     * Besides the base scroll, this shows the add-on menu again, since the list's scroll listener
     * may have hidden it.
     */
    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if (topMenu != null) {
            topMenu.showAddOnMenu();
        }
    }
}
