/*
 * Shows one pager tab's sports news list, loading it through a chain of requests and merging
 * pinned items into it. A refresh deletes this page's stored rows, fetches the server day, may
 * fetch pinned focus items, and then fetches list pages; each step starts only after the previous
 * one succeeds, and the server-time, focus and list steps retry after one second on error. Video
 * and 360-video lists are then fetched for each publish-day folder not yet cached, and
 * onDataComplete merges, numbers, shows and stores the items and releases the loading locks. One
 * shared _subscription holds the request in flight, and each step cancels it before starting its
 * own. Ads and analytics run only while this tab is the pager's current item.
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
import java.util.Iterator;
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
import oncc.packages.log.CLog;
import oncc.packages.request.FocusListManager;
import oncc.packages.retrofit_api.API_EntList_DateFolder;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.storage.OnccLanguage;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passes itself twice to the NewsListAdapter constructor, since it implements both DomainListener
 * and the adapter's load-more listener; it is also the swipe layout's refresh listener.
 */
public class SportAllListFragment extends AddOnLifeCyclePagerSubFragment
        implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    /**
     * Both ad controllers are created on first use by loadTranspage and loadBottomBanner, reused
     * after that, and released in onDestroyView.
     */
    private TranspageController mTranspageController;
    protected BannerController mBannerController;

    /**
     * Menu entry for this tab, looked up in onViewCreated from the pager position and menu type.
     * Nearly every request, ad and analytics call reads its frag_, ga_ and urchin_ fields, so it
     * must be set before any load starts.
     */
    private TopMenu.MenuItemData _menuItem;
    /**
     * When the tab becomes visible, it logs analytics and starts page ads through refreshCallBack,
     * then refreshes the in-list ads. When it becomes hidden, it reloads the whole list through
     * onRefresh, so the tab has fresh data the next time it shows. Calls made before the view
     * exists are ignored, and any exception is only printed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super .setUserVisibleHint(isVisibleToUser);
        try {
            if(isVisibleToUser)
            {
                if(getActivity() == null || getView() == null)
                {
                    return;
                }
                refreshCallBack();
                // While a refresh runs, the old in-list ads stay and onDataComplete loads new ones
                // when the data lands; otherwise they are dropped and reloaded at once.
                if(_newsListAdapter == null || _swLayout.isRefreshing())
                {
                    return;
                }
                //如果畫面被更新過則不呼叫廣告
                _newsListAdapter.removeADData();
                loadAdvert();
            }
            else{
                if(getView() != null)
                {
                    onRefresh();
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Menu type from the arguments, empty if missing. With the pager position it selects
     * _menuItem.
     */
    private String topMenuType;
    //-----------request------------
    private String _serverTime;
    /**
     * Normal (non-pinned) items from every page loaded since the last refresh, in arrival order.
     * Items whose article id is already present are dropped as they come in.
     */
    private List<NewsListData> _newsListData;
    private String _currentDateFolder;
    /**
     * _currentPage is the next list page to request and is 1 after a refresh. _currentPosition
     * counts the items accepted into _newsListData and is handed to createNewsListData for each
     * new item.
     */
    private int _currentPage, _currentPosition;
    /**
     * _hasLoadMore decides whether the load-more row is shown. _loadMoreLock blocks further
     * onLoadMore calls until onDataComplete clears it.
     */
    private boolean _hasLoadMore, _loadMoreLock;
    /**
     * Video and 360-video lists keyed by their yyyyMMdd date folder. A folder that is already a
     * key of _mapVideoList is not requested again.
     */
    private Map<String,Video360List[]> _map360VideoList;
    private Map<String,ArticleVideo[]> _mapVideoList;
    private int focusCount;
    /**
     * The single request in flight for the whole chain. Every step unsubscribes it before storing
     * its own, so the retry checks can tell whether a newer request has taken over.
     */
    private Subscription _subscription;
    private boolean _subscriptionLock;
    private int _stillNeedNFocus;

    /**
     * Each domain getter below calls OnccChannel.getCountry(), discards the result, and returns
     * the Hk entry of the current IpConfigIns config, so the channel's country does not change the
     * domain used.
     */
    @Override
    public String getEmojiCountDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }
    @Override
    public String getArticleVideoDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }
    @Override
    public String getArticle360Domain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    /**
     * No push content domain is given; callers get null.
     */
    @Override
    public String GetPushContentDomain() {
        return null;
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
    public String getVideoThumbnailDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain(){
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    //-----------view------------
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Pinned items keyed by their zero-based target index as a string, such as "0" or "3".
     * getMergedList inserts them at those positions. The map is replaced on each refresh and on
     * each focus response.
     */
    private Map<String, NewsListData> _onTopMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    /**
     * Reads pagerPosition and topMenuType from the arguments, and menuKey later on click, so the
     * fragment must be created with them and attached to an activity that has the topMenu, vpager
     * and appbar views. The scroll listeners are attached before _newsListAdapter is assigned. The
     * method ends by starting the first load through onRefresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final int position = getArguments().getInt("pagerPosition");
        final TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(position, topMenuType);
        //initial
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);
        _rList = view.findViewById(R.id.rList);
        addOnScrollListener();
        _newsListData = new ArrayList<>();
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData newsListData) {
                // Clicks are ignored while a refresh runs or while the wait manager reports a
                // click lock.
                if (_swLayout.isRefreshing() || (_lManager != null && _lManager.clickIsLock()))
                    return;
                // Rewrites this page's stored rows from the list the adapter now shows. The
                // totalPage count queried below therefore counts exactly those rows, and the
                // stored positions match the selectedPosition sent.
                clearAndUpdateDb();
                CLog.d("TextViewHolder", "onClick--> position = " + newsListData.getPosition());
                Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("selectedPosition", newsListData.getPosition());
                intent.putExtra("sectionID", _menuItem.titlebar_section);
                intent.putExtra("subsection", _menuItem.frag_subsection);
                intent.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                intent.putExtra("menuKey", getArguments().getString("menuKey","BknHkT"));
                intent.putExtra("pageId", _menuItem.page_id);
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
        // The runnable handed to LongWaitManager with the progress image cancels the request in
        // flight and stops the spinner. startLoadingFirstPage starts the manager's timer, and
        // onDataComplete and onDestroyView stop it.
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
        onRefresh();
    }

    /**
     * Picks the adapter theme from OnccChannel.getCountry(), ignoring case: "cn" gives CN, "tw"
     * gives TW, and anything else gives HK. A null adapter is ignored.
     */
    public void setTheme(NewsListAdapter adapter){
        if(adapter != null){
            String country = OnccChannel.getCountry();
            ThemeManager.Theme theme = ThemeManager.Theme.HK;
            if(country.equalsIgnoreCase("cn")){
                theme = ThemeManager.Theme.CN;
            }else if(country.equalsIgnoreCase("tw")){
                theme = ThemeManager.Theme.TW;
            }else{
                theme = ThemeManager.Theme.HK;
            }
            adapter.setThemeManager(new ThemeManager(theme, false));
        }

    }

    /**
     * Resets the paging, pinned and video state for a fresh load from page 1, then begins the
     * chain with loadServerTime. _currentDateFolder briefly takes the previous server day until
     * the new time arrives. Clearing _mapVideoList makes every date folder be fetched again.
     */
    public void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if(_newsListAdapter != null){
            _newsListAdapter.removeADData();
        }
        _currentDateFolder = _serverTime;
        _currentPage = 1;
        _currentPosition = 0;
        _mapVideoList = null;
        _hasLoadMore = true;
        _onTopMap = new HashMap<>();
        _newsListData = new ArrayList<>();
        // This page_id's stored rows are deleted before any new data arrives. onDataComplete
        // inserts the new rows.
        DaoHelper.getDaoSession().getNewsListDataDao()
                .deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());

        if(_newsListAdapter != null){
            _newsListAdapter.removeADData();
        }

        // Layout types seen since this refresh. Focus and list items add to it, and
        // clearAndUpdateDb passes it to the adapter.
        crtNewsTypeSet = new HashSet<>();
        loadServerTime();
    }

    /*第1次loadTimeServer*/
    public void loadServerTime() {
        // Cancels whatever step is still in flight, so a late response from an earlier chain
        // cannot carry that chain on.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> request = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()).create(API_NewsList_DateFolder.class).getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(request, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Retry pattern shared by the server-time, focus and list steps. It remembers the
                // subscription that failed and retries one second later only if the view still
                // exists and no newer request has replaced _subscription. A refresh or teardown in
                // between therefore stops the retry.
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
            public void onCompleted() {/*nothing*/}

            @Override
            public void onNext(String newsListJson) {
                try {
                    // The server time arrives as yyyyMMddHHmmss and is cut to a yyyyMMdd day,
                    // which becomes both the date-limit base and _currentDateFolder. On a parse
                    // error both keep their old values and the chain still goes on. On a first
                    // load that leaves _serverTime null, so getLimitDate returns null.
                    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    Date d = inputDateFormat.parse(new Gson().fromJson(newsListJson, ServerTime.class).getServerTime());
                    _currentDateFolder = _serverTime = outputDateFormat.format(d);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // A page whose frag_hasFocus is "true", in any case, goes on from here to the
                // focus and list requests; any other page goes straight to the list request.
                if(_menuItem.frag_hasFocus.equalsIgnoreCase("true")){
                    loadFocusList();
                }
                else{
                    _stillNeedNFocus = 0;
                    loadLifeStyleAllList();
                }
            }
        });
    }

    /**
     * Fetches the pinned items through FocusListManager and turns them into _onTopMap. The list
     * request starts from onCompleted, so it runs only after the focus stream ends without error;
     * an error retries this step instead.
     */
    public void loadFocusList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        FocusListManager fManager = new FocusListManager(getListDomain(), _menuItem.frag_section, _menuItem.frag_sectionCode);
        Observable<List<FocusNews>> request = fManager.requestToTopAndOnTopList(false);
        _subscription = new RxSubHandler().subscribe(request, new CusSubscriber<List<FocusNews>>() {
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
            public void onCompleted() {
                loadLifeStyleAllList();
            }

            @Override
            public void onNext(List<FocusNews> newsListStr) {
                // 整合置頂與固頂到一個Map裡面進行排序
                _onTopMap = new HashMap<String, NewsListData>();
                List<FocusNews> focusNewsList = new ArrayList<>();
                for(FocusNews news : newsListStr){
                    // Only items whose priority reads as a number above 0 are pinned; the fallback
                    // value here is -1.
                    int index = StringManager.optInt(news.getHighlightPriority(), -1);
                    if (index > 0){
                        //不用修正priority，因onNext到Map時會再-1即從0開始準備index
                        focusNewsList.add(news);
                    }

                }
                // Sorts by ascending priority. Collections.sort is stable, so items with equal
                // priority keep their response order, and the slide step below pushes the later
                // ones down.
                Collections.sort(focusNewsList, new Comparator<FocusNews>() {
                    @Override
                    public int compare(FocusNews o1, FocusNews o2) {
                        return StringManager.optInt(o1.getHighlightPriority(),-1) - StringManager.optInt(o2.getHighlightPriority(),-1);
                    }
                });
                Set<Integer> set = new HashSet<>();
                int slideCount = 0;
                for(FocusNews news : focusNewsList){
                    int totalImageNumber = StringManager.optInt(news.getThumbnailCount(), 999);
                    // Pinned items do not advance _currentPosition; onDataComplete renumbers every
                    // item after merging anyway.
                    NewsListData newsData = NewsListData.createNewsListData(news, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);

                    int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.SPORT, news.getList_layout(),totalImageNumber, false);
                    crtNewsTypeSet.add(type);
                    newsData.setType(type);
                    // Only pinned items go through the HD thumbnail replacement; list items do
                    // not.
                    OnccImgResolution.replaceHdThumbnail(news.getHdenlarge(), news.getHdthumbnail(), newsData,news.getSection());
                    newsData.setSubSection(SportAllListFragment.this.SubsectionConverter(newsData));
                    newsData.setMenuSubSection(_menuItem.frag_subsection);
                    // Priority p targets index p-1. When that index was already taken, slideCount
                    // grows, and every later item moves down by it. Priorities 1, 1, 3 give index
                    // 0; then 0 is taken, so slideCount becomes 1 and the index is 1; then 2+1 =
                    // 3. The keys are "0", "1" and "3".
                    int fixed = StringManager.optInt(news.getHighlightPriority()) - 1;
                    // 當遇到下一項順序編號，而該編號已有置頂，則順序+1
                    if(set.contains(fixed)){
                        slideCount++;
                    }
                    set.add(fixed);
                    fixed += slideCount;
                    _onTopMap.put("" + (fixed), newsData);
                }
            }
        });
    }

    /*第3次loadAllList*/
    public void loadLifeStyleAllList() {
        // Requests list page _currentPage, appends its new items to _newsListData, then moves on
        // to the video step. Both a refresh and onLoadMore use it. Load more skips the server-time
        // and focus steps and reuses _serverTime and _onTopMap from the last refresh.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> request = RetrofitManager.getRetrofit(getListDomain()).create(API_EntList_DateFolder.class).getAllList(_menuItem.frag_ctcode, _menuItem.frag_section,  _menuItem.frag_subsection, _currentPage, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(request, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            loadLifeStyleAllList();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNext(String newsListStr) {
                Gson gson = new Gson();
                AllListData[] newsListStrs = gson.fromJson(newsListStr, AllListData[].class);
                for (AllListData news : newsListStrs) {

                    // Each item overwrites _hasLoadMore, so the flag reflects only the last item
                    // processed on this page. An empty page leaves the previous value in place.
                    _hasLoadMore = news.getHasNextPage();

                    // The cut-off is the server day minus frag_daysLimit days. With a limit of 3
                    // on server day D, items from D, D-1 and D-2 are kept. The first item from D-3
                    // or earlier stops paging and ends the loop, and later items on this page are
                    // ignored. If limitDate is null, no item is cut off.
                    Date limitDate = getLimitDate(_serverTime);
                    SimpleDateFormat articleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    try {
                        // The publish time is formatted to yyyyMMdd and parsed back, which drops
                        // the time of day so the comparison with limitDate is by whole day. Any
                        // exception in this block silently skips the item.
                        Date d = articleDateFormat.parse(news.getPubDate());
                        String dateStr = sdf.format(d);
                        Date pubDate = sdf.parse(dateStr);
                        if (limitDate != null && (pubDate.equals(limitDate) || pubDate.before(limitDate))) {
                            _hasLoadMore = false;
                            break;
                        }
                        int totalImageNumber = StringManager.optInt(news.getThumbnailCount(), 999);
                        NewsListData newsData = NewsListData.createNewsListData(news, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.SPORT, news.getList_layout(),totalImageNumber, false);
                        crtNewsTypeSet.add(type);
                        newsData.setType(type);
                        newsData.setSubSection(SportAllListFragment.this.SubsectionConverter(newsData));
                        newsData.setMenuSubSection(_menuItem.frag_subsection);
                        addNewsListData_nonDuplicate(_newsListData, newsData);
                        // itemDate keeps the raw publish time of this item, whether or not it was
                        // a duplicate. If the block failed before this line, itemDate keeps the
                        // previous item's value.
                        itemDate = newsData.getPubDate();
                    } catch (Exception e) {
                        //ignore exception
                    }
                    // Converts itemDate to yyyyMMdd for isWithinLimitDate. If the previous item's
                    // already-converted value is still there, this parse fails, the error is
                    // printed, and that value is reused.
                    try {
                        Date d = articleDateFormat.parse(itemDate);
                        String dateStr = sdf.format(d);
                        itemDate = sdf.format(sdf.parse(dateStr));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The non-short-circuit & keeps the server's next-page flag only while
                    // App.isWithinLimitDate accepts this item's day against the server day and
                    // frag_daysLimit.
                    _hasLoadMore = _hasLoadMore & App.getInstance().isWithinLimitDate(_serverTime, itemDate, _menuItem.frag_daysLimit);
                }
                // With more pages, the next load asks for the following page; otherwise the
                // counter goes back to 1.
                if (_hasLoadMore) {
                    _currentPage++;
                } else {
                    _currentPage = 1;
                }

                startLoadingVideoList();
            }

            @Override
            public void onCompleted() {/*nothing*/}
        });
    }

    /**
     * Shared across iterations of the list loop. It holds the date of the last item processed.
     */
    private String itemDate = "";

    /**
     * Collects the yyyyMMdd day of every normal and pinned item whose day is not yet a key of
     * _mapVideoList. It fetches video lists for those days, or completes at once when there are
     * none. Items from two days, one of them already cached, lead to a single folder request.
     * Items with an unparsable publish time are left out.
     */
    public void startLoadingVideoList(){
        SimpleDateFormat articleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        Set<String> loadingDateFolderSet = new HashSet<>();
        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                Date d = articleDateFormat.parse(_newsListData.get(i).getPubDate());
                String crtTime = sdf.format(d);
                if (_mapVideoList == null){
                    _mapVideoList = new HashMap<String, ArticleVideo[]>();
                }
                //不用去抓以前曾經抓過的影片內容
                if(!_mapVideoList.containsKey(crtTime)){
                    loadingDateFolderSet.add(crtTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        /**被置頂隱藏掉的影片*/
        Iterator it = _onTopMap.keySet().iterator();
        String key = "";
        while(it.hasNext()){
            key = (String) it.next();
            try {
                Date d = articleDateFormat.parse(_onTopMap.get(key).getPubDate());
                String crtTime = sdf.format(d);
                if (_mapVideoList == null){
                    _mapVideoList = new HashMap<String, ArticleVideo[]>();
                }
                //不用去抓以前曾經抓過的影片內容
                if(!_mapVideoList.containsKey(crtTime)){
                    loadingDateFolderSet.add(crtTime);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        if(loadingDateFolderSet.size() > 0){
            loadVideoList(loadingDateFolderSet);
        }
        else{
            onDataComplete();
        }
    }

    /**
     * Builds one article-video request per date folder and subscribes to them as a group through
     * RxSubHandler. Response i is stored under timeFolder[i], so the responses must come back in
     * the order the observables were listed. Success moves on to the 360 lists for the same
     * folders. An error skips both video steps and completes with whatever video data is already
     * cached.
     */
    public void loadVideoList(final Set<String> loadingDateFolderSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] timeFolder = loadingDateFolderSet.toArray(new String[loadingDateFolderSet.size()]);

        List<Observable<String>> Observables = new ArrayList<Observable<String>>();

        for(int i = 0; i < loadingDateFolderSet.size(); i++){
            Observable<String> ob = RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class).getArticleAllVideo(_menuItem.frag_ctcode, timeFolder[i], _menuItem.frag_section, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Observables.add(ob);
        }

        _subscription = new RxSubHandler().subscribe(Observables, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            @Override
            public void onNext(String[] videoListStr) {
                Gson gson = new Gson();
                for (int i = 0; i < videoListStr.length; i++) {
                    try {
                        // A folder whose JSON fails to parse is not put into the map, so it is
                        // requested again on the next load.
                        ArticleVideo[] videoListData = gson.fromJson(videoListStr[i], ArticleVideo[].class);
                        if(_mapVideoList == null){
                            _mapVideoList = new HashMap<String, ArticleVideo[]>();
                        }
                        _mapVideoList.put(timeFolder[i], videoListData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                load360VideoList(loadingDateFolderSet);
            }
            @Override
            public void onCompleted() {
            }
        });
    }

    //依據取得的List影片資料調整NewsListData新聞list的資料內容
    public void modifyVideoPathFromVideoListData(List<NewsListData> newsListData) throws ParseException {
        for(NewsListData data : newsListData){
            SimpleDateFormat articleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            Date d = articleDateFormat.parse(data.getPubDate());
            String crtTime = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE).format(d);


            if(_mapVideoList != null && _mapVideoList.containsKey(crtTime)){
                //新聞和影片的articleId有對應才動作
                for(ArticleVideo video : _mapVideoList.get(crtTime)){
                    if(video.getArticleId().equalsIgnoreCase(data.getArticleId())){
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                        data.setVideoPath_cn("");
                        data.setVideoThumbnailPath_cn("");
                        // A null video data array leaves all four fields empty after the clearing
                        // above.
                        for (int j = 0; video.getVideoData() != null && j < video.getVideoData().length; j++) {
                            if(data.getVideoPath().isEmpty() && video.getVideoData()[j].getVideo_lang().equalsIgnoreCase("HK")){
                                data.setVideoPath(video.getVideoData()[j].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath(video.getVideoData()[j].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                            if(data.getVideoPath_cn().isEmpty() && video.getVideoData()[j].getVideo_lang().equalsIgnoreCase("CN")){
                                data.setVideoPath_cn(video.getVideoData()[j].getModifyVideoPath(getVideoDomain()));
                                data.setVideoThumbnailPath_cn(video.getVideoData()[j].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                        }
                        break;
                    }
                    else{
                        data.setVideoPath("");
                        data.setVideoThumbnailPath("");
                    }
                }
            }

            if(_map360VideoList != null && _map360VideoList.containsKey(crtTime)){
                //新聞和影片的articleId有對應才動作
                Video360List[] list360 = _map360VideoList.get(crtTime);
                for(Video360List video : list360){
                    if(video.getArticleId().equalsIgnoreCase(data.getArticleId())){
                        data.set_360uuid(video.getFile360uuid());
                        data.setEnable360(video.getFile360status());
                        break;
                    }
                    else{
                        data.set_360uuid("");
                        data.setEnable360("");
                    }
                }
            }
        }
    }
    /* content 360 影片資料api*/

    public void load360VideoList(Set<String> loadingDateFolderSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] timeFolder = loadingDateFolderSet.toArray(new String[loadingDateFolderSet.size()]);

        List<Observable<String>> Observables = new ArrayList<Observable<String>>();

        for(int i = 0; i < loadingDateFolderSet.size(); i++){
            Observable<String> ob = RetrofitManager.getRetrofit(getListDomain()).create(API_NewsList_DateFolder.class).get360VideoList(_menuItem.frag_ctcode, timeFolder[i], _menuItem.frag_sectionCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            Observables.add(ob);
        }

        _subscription = new RxSubHandler().subscribe(Observables, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            @Override
            public void onNext(String[] _360NewsListStr) {
                Gson gson = new Gson();
                for (int i = 0; i < _360NewsListStr.length; i++) {
                    try{
                        Video360List[] videoListData = gson.fromJson(_360NewsListStr[i], Video360List[].class);
                        if(_map360VideoList == null){
                            _map360VideoList = new HashMap<String, Video360List[]>();
                        }
                        _map360VideoList.put(timeFolder[i], videoListData);
                    }catch(Exception e){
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
     * Redraws the rows and lets the adapter resume with the current scroll listener. onPause below
     * pauses it again.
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
     * Walks newsListData while building the result. Before each normal item it checks whether a
     * pinned item is keyed by the result's current length; if so, the pinned item goes in and i--
     * holds the same normal item for the next turn. Keys "0" and "2" with items A, B, C give T0,
     * A, T2, B, C. Pinned keys at or beyond the final length are never reached, so an empty normal
     * list gives an empty result.
     */
    public List<NewsListData> getMergedList(List<NewsListData> newsListData, Map<String, NewsListData> onTopMap){
        List<NewsListData> newsList = new ArrayList<NewsListData>();
        for(int i = 0; i < newsListData.size(); i++){
            if(onTopMap.containsKey("" + newsList.size())){
                newsList.add(onTopMap.get("" + newsList.size()));
                i--;
            }
            else{
                newsList.add(newsListData.get(i));
            }
        }

        return newsList;
    }


    /**
     * Final step of every load; it returns early once the fragment is detached. The merged list is
     * numbered 0, 1, 2 after the video data is applied, so positions match adapter order and the
     * stored rows. Each item is also marked read if DimSet lists its article id. Database errors
     * are ignored, so the timer, the spinner and both locks are still released at the end.
     */
    public void onDataComplete() {
        if(getActivity() == null){
            return;
        }

        List<NewsListData> newsListData = getMergedList(_newsListData, _onTopMap);

        try {
            modifyVideoPathFromVideoListData(newsListData);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < newsListData.size(); i++) {
            NewsListData newsListDatum = newsListData.get(i);
            newsListDatum.setPosition(i);
        }

        /**紀錄文章是否讀過*/
        for (NewsListData value : newsListData) {
            value.setRead(DimSet.isDim(value.getArticleId()));
        }
        _newsListAdapter.setData(newsListData);
        // The load-more row is shown only while the last page reported more pages within the date
        // limit.
        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        final ViewPager vpager = getActivity().findViewById(R.id.vpager);
        final int position = getArguments().getInt("pagerPosition");

        // In-list ads reload only when this tab is the pager's current item.
        if(vpager.getCurrentItem() == position) {
            loadAdvert();
        }
        try {
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newsListData,true);
        } catch (Exception e) {
            //ignore exception
        }
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        _loadMoreLock = false;
    }

    /**
     * Builds one ad placeholder per comma-separated zone, numbered from 0, and hands them to the
     * adapter with the positions from frag_advertindex. Non-digits are stripped from each index,
     * so " 3" and "8 " become 3 and 8. An entry with no digits makes parseInt throw
     * NumberFormatException. Nothing happens when the zone list is null or empty.
     */
    public void loadAdvert(){
        if (_menuItem.frag_advertzone != null
                && !_menuItem.frag_advertzone.isEmpty()) {
            String[] adZone = _menuItem.frag_advertzone.split(",");
            List<NewsListData> ds = new ArrayList<NewsListData>();
            int p = 0;
            for(String zone : adZone){
                NewsListData d = NewsListData.creatNewsListADDate(zone, p);
                p++;
                ds.add(d);
            }

            String[] indexArr = _menuItem.frag_advertindex.split(",");
            int[] adPositions = new int[indexArr.length];
            for (int i = 0; i < adPositions.length; i++) {
                adPositions[i] = Integer.parseInt(indexArr[i].replaceAll("\\D", ""));
            }
            _newsListAdapter.setADData(_rList, ds, adZone, adPositions, _menuItem.frag_miniSiteId );
        }
    }
    /**
     * Fills the template "{frag_id},{icon_path},{icon_color}" from the menu subsection and the
     * item's icon. With subsection s, ctcode c, icon id 7 and colour red, the result is
     * "s,c/bkn/cnt/icon/7.png,red" under zh-HK and uses "7_cn.png" otherwise. A missing icon id or
     * colour leaves its slot empty, as in "s,,".
     */
    public String SubsectionConverter(NewsListData newsListData){
        String base = "{frag_id},{icon_path},{icon_color}";
        String subSectionResult = "";
        subSectionResult = base.replace("{frag_id}", _menuItem.frag_subsection);
        if(newsListData.getIconId() != null && !newsListData.getIconId().isEmpty()){
            String resourcePath = "{ctcode}/bkn/cnt/icon/{iconId}{language}.png";
            String fillPath = resourcePath.replace("{ctcode}",_menuItem.frag_ctcode)
                    .replace("{iconId}",newsListData.getIconId())
                    .replace("{language}",OnccLanguage.isZhHk()?"":"_cn");
            subSectionResult =subSectionResult.replace("{icon_path}", fillPath);
        }
        else{
            subSectionResult =subSectionResult.replace("{icon_path}", "");
        }
        String color = newsListData.getIconColor();
        if(color != null){
            subSectionResult = subSectionResult.replace("{icon_color}", newsListData.getIconColor());
        }
        else{
            subSectionResult = subSectionResult.replace("{icon_color}", "");
        }

        return subSectionResult;
    }

    /**
     * 檢查_OnTopMap與newsListData中有無該articleId，沒重複才add
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> newsListData, NewsListData inspectData){
        //1.先比對_OnTopMap是否有相同的articleId
        boolean duplicate = false;
        List<String> getArray = new ArrayList<>();
        Iterator it = _onTopMap.keySet().iterator();
        String key = "";
        while(it.hasNext()){
            key = (String) it.next();
            getArray.add(_onTopMap.get(key).getArticleId());
        }
        if(getArray.contains(inspectData.getArticleId())){
            duplicate = true;
            return;
        }
        //再比對newsListData是否有相同articleId
        for(NewsListData data : newsListData){
            if(data.getArticleId().equalsIgnoreCase(inspectData.getArticleId())){
                duplicate = true;
                break;
            }
        }
        if(!duplicate){
            newsListData.add(inspectData);
            _currentPosition++;
        }
    }

    /**
     * Cancels the request in flight, so the retry checks see no current subscription. It detaches
     * the listeners and the adapter, releases both ad controllers and stops the wait timer. _rList
     * is set to null after the scroll listener is removed; onRefresh checks for that null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        if(_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);
        if(mTranspageController != null) {
            mTranspageController.release();
        }
        if(mBannerController != null) {
            mBannerController.release();
        }
        if(_lManager!= null) {
            _lManager.stopTimer();
        }
    }

    /**
     * Entry for pull-to-refresh, for onViewCreated and for the tab being hidden. It scrolls to the
     * top, logs analytics and starts page ads if this tab is current, then reloads from page 1.
     */
    @Override
    public void onRefresh() {
        // 重撈更新list
        App.getInstance().hideKeyboard(getActivity());
        if(_rList != null) {
            _rList.scrollToPosition(0);
        }
        refreshCallBack();
        startLoadingFirstPage();//會call onDataComplete
    }

    /**
     * Loads the next page into the existing list. The lock stays set until onDataComplete, so
     * repeated triggers while scrolling start only one chain.
     */
    @Override
    public void onLoadMore() {
        if (_loadMoreLock) {
            return;
        }
        _loadMoreLock = true;
        loadLifeStyleAllList();
        loadMoreCallBack();
    }

    //-----------ads------------
    public void startPageLoadAds() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        final int position = getArguments().getInt("pagerPosition");


        if(vpager.getCurrentItem() == position) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The banner controller is built on first use with the activity's bannerLayer, then cleared
     * and reused on later calls.
     */
    public void loadBottomBanner(){

        if(mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        }
        else{
            mBannerController.cleanWebViewWithoutDestroy();
        }
        mBannerController.startLoadOpx("list",_menuItem.frag_bannerzone, "");
    }
    public void loadTranspage() {
        if(mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        // The zone passed in comes from App.getTranspageZoneIfIsOpened for this menu's transpage
        // zone.
        mTranspageController.startLoadOpx("list",App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * When this tab is current, it logs the main screen view, plus the load_more1 event when
     * ga_needRefresh is "true" in any case. It then reloads the banner and selects this tab's
     * section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        final int position = getArguments().getInt("pagerPosition");

        if(vpager.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                    //gaLog紀錄
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                            _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section, false);
        }
    }


    /**
     * Same logging as backCallBack, but it then starts both the banner and the transpage ads
     * through startPageLoadAds.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        final int position = getArguments().getInt("pagerPosition");

        if(vpager.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                    //gaLog紀錄
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                            _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }

            startPageLoadAds();
        }
    }

    /**
     * Logs the load_more event on every call, whether or not this tab is current.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * App bar offset changes and list scrolls both refresh the adapter's ad-video scroll info.
     * While the list settles, and on every scroll, it is stopped once its first item or its last
     * item is fully visible. The callbacks read _newsListAdapter, which onViewCreated assigns only
     * after these listeners are attached.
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
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                                || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1)
                            _rList.stopScroll();//终止滚动，使刷新生效
                    } catch (Exception e) {/*ignore exception*/}
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                            || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1)
                        _rList.stopScroll();//终止滚动，使刷新生效
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        _rList.addOnScrollListener(_onScrollListener);
    }

    /**
     * Each listener reference is cleared only after it has actually been removed. If the app bar
     * cannot be found, the offset listener reference is kept.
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
     * Moves a yyyyMMdd day back by frag_daysLimit days and returns that day at midnight in the
     * default time zone; with a limit of 2 it returns the day two days earlier. A null or
     * unparsable day gives null. frag_daysLimit is parsed before the try, so a non-integer value
     * throws instead of giving null.
     */
    public Date getLimitDate(String date) {

        int limit = Integer.parseInt(_menuItem.frag_daysLimit);
        String dateStr = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date d = sdf.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            c.add(Calendar.DAY_OF_YEAR, (-limit));
            return sdf.parse(sdf.format(c.getTime()));
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Null until the first startLoadingFirstPage. It then holds the layout types of the items
     * loaded since the last refresh.
     */
    private Set<Integer> crtNewsTypeSet = null;
    /**
     * Replaces this page_id's stored rows with the adapter's current list for the types in
     * crtNewsTypeSet, numbered from 0. Without an adapter the rows are only deleted.
     */
    private void clearAndUpdateDb(){
        List<NewsListData> deleteList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)) .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(deleteList);
        List<NewsListData> crtNewsList = null;

        if(_newsListAdapter != null){
            crtNewsList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < crtNewsList.size(); i++) {
                NewsListData newsListDatum = crtNewsList.get(i);
                newsListDatum.setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(crtNewsList);
        }
    }
}
