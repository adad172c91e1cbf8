/*
 * Loads a paged list of Mark Six news into one tab of a view pager, binds it to a NewsListAdapter
 * with inline ads, and caches the rows in the local database for the content page. A refresh runs
 * onRefresh → startLoadingFirstPage, which clears this page's cached rows and resets paging; then
 * loadServerTime gets the server date, which triggers loadMarkSixNewsList. Each list response is
 * cut off at a days limit, merged without duplicates, passed through fetchViewCount and finally
 * bound by onDataComplete. One shared _subscription holds the current request, and each new
 * request cancels the previous one. _subscriptionLock blocks further refresh or load-more calls
 * until onDataComplete, the long-wait timeout or onDestroyView clears it.
 */
package oncc.packages.drawerfragment_mark_six;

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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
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
import oncc.packages.jsondata.mark_six.Article;
import oncc.packages.jsondata.mark_six.MarkSixNews;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_MarkSix;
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
 * Acts as the refresh listener, the domain provider and the load-more listener passed to its own
 * adapter, so all three flows share the paging fields below.
 */
public class MarkSixNewsListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    public static final String SECTION = "MarkSix";
    /**
     * Server date as a yyyyMMdd string, set by loadServerTime; it is the base from which the days
     * limit is counted.
     */
    private String _serverTime;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private int _stillNeedNFocus;
    private boolean isNightMode;
    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    private TopMenu topMenu;
    private TopMenu.MenuItemData _menuItem;
    private Subscription _subscription;
    /**
     * yyyyMMdd date that the failed-request retry steps back one day at a time to recompute
     * _hasLoadMore; it is reset to _serverTime on each refresh.
     */
    private String _currentDateFolder;

    /**
     * One-based page number for the next list request; onNext advances it while more pages remain
     * and sets it back to 1 otherwise.
     */
    private int _currentPage;
    /**
     * Count of articles accepted by addNewsListData_nonDuplicate; it becomes the position of the
     * next created item and is reset to 0 on refresh.
     */
    private int _currentPosition;
    private boolean _hasLoadMore;
    private List<NewsListData> _newsListData;
    private NewsListAdapter _newsListAdapter;
    /**
     * Set by onRefresh and onLoadMore; cleared by onDataComplete, the long-wait timeout and
     * onDestroyView. While set, those two entry points return at once.
     */
    private boolean _subscriptionLock;
    private boolean _firstPageIsInit =false;
    private LongWaitManager _lManager=null;
    private RecyclerView.OnScrollListener _onScrollListener=null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener =null;
    /**
     * Date of the last processed article: first in yyyy-MM-dd HH:mm:ss form, then reduced to
     * yyyyMMdd for the days-limit check.
     */
    private String itemDate = "";
    /**
     * Item types added during this refresh; clearAndUpdateDb passes it to the adapter to choose
     * which rows are written back to the database.
     */
    private Set<Integer> crtNewsTypeSet = null;

    /**
     * Becoming visible logs analytics and loads page ads through refreshCallBack, then reloads
     * inline ads unless a refresh spinner is running. Becoming hidden starts a reload in the
     * background, which onRefresh skips while a load holds the lock. Any exception is only
     * printed.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser==true) {
                if (getActivity() != null && getView() != null) {
                    refreshCallBack();
                    if(_newsListAdapter!=null && _swLayout.isRefreshing()==false){
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            }else{
                if(getView()!=null){
                    onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Uses the shared news-list layout, which must contain swLayout, rList and progMsgImg, the
        // views looked up below.
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires the "pagerPosition" argument. The activity's topMenu maps it to the menu item
        // whose fields supply every request, ad and analytics parameter in this class.
        int position = getArguments().getInt("pagerPosition");
        this.topMenu = getActivity().findViewById(R.id.topMenu);
        _menuItem = topMenu.getMenuItemAddOn(position);

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);
        _newsListData = new ArrayList<>();
        // The adapter gets this fragment twice, as its domain listener and as its load-more
        // listener, plus the ad position key and a click handler that opens the content page.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey,new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {
                //防止開啟2次新聞內容
                if(_swLayout.isRefreshing()==true)
                    return;
                // Also ignores taps while the long-wait manager reports its click lock.
                if(_lManager != null && _lManager.clickIsLock())
                    return;

                // Rewrites this page's cached rows in the order now shown before opening the
                // content page, so the row count put in "totalPage" below and the positions it
                // pages through match the list.
                clearAndUpdateDb();
                Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("selectedPosition", data.getPosition());
                intent.putExtra("sectionID", _menuItem.titlebar_section);

                intent.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                intent.putExtra("subsection", _menuItem.frag_subsection);

                // Falls back to "BknHkT" when the fragment was created without a "menuKey"
                // argument.
                intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                intent.putExtra("pageId", _menuItem.page_id);
                intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);

                //add-on
                intent.putExtra("isAddOnMenu", true);
                intent.putExtra("section", SECTION);
                intent.putExtra("hasFlipAd", true);
                intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                // Request code 1 is used for the content page's result.
                startActivityForResult(intent, 1);
            }
        });
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);

        // A one-column grid; the scroll listeners cast the layout manager to GridLayoutManager, so
        // it must stay a GridLayoutManager.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(layoutManager);
        addOnScrollListener();

        if(topMenu !=null)
            topMenu.addAddOnScrollListener(_rList);

        // Timeout action: it cancels the pending request, frees the lock and hides the spinner so
        // the user can pull to retry. Whatever was already on screen stays bound.
        _lManager = new LongWaitManager((ImageView)view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if(_subscription !=null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock =false;
                _swLayout.setRefreshing(false);
            }
        });

        // The first load also runs refreshCallBack, so analytics and page ads fire when this is
        // the current pager page.
        onRefresh();
    }

    /**
     * Deletes this page's cached rows, shows the spinner, starts the long-wait timer and resets
     * paging to page 1 with an empty list. _currentDateFolder takes the previous server date here
     * (null on the first load) until loadServerTime replaces it.
     */
    public void startLoadingFirstPage() {
        CLog.d("sectionCode", _menuItem.frag_sectionCode);
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());

        _swLayout.setRefreshing(true);
        _lManager.startTimer();

        if(_newsListAdapter!=null){
            _newsListAdapter.removeADData();
        }
        _currentDateFolder = _serverTime;
        _currentPage = 1;
        _currentPosition = 0;
        _hasLoadMore = true;
        // A new list is created instead of clearing the old one, and setData receives it only in
        // onDataComplete, so the rows on screen stay until the new data is ready.
        _newsListData = new ArrayList<>();
        _firstPageIsInit = false;
        if (_newsListAdapter != null)
            _newsListAdapter.removeADData();

        crtNewsTypeSet = new HashSet<>();
        // Resets the view-count manager before fetchViewCount uses it for the new list.
        getHitCountManager().refresh();
        loadServerTime();
    }

    /**
     * Cancels any request in flight, then fetches the server time with a cache-busting seconds
     * timestamp. On error it retries every second for as long as the view exists, with no retry
     * cap.
     */
    public void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> retrofit = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain()).create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(retrofit, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null)
                            loadServerTime();
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String json) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    // The server time comes as yyyyMMddHHmmss and only its first eight digits, the
                    // date, are kept. Gson maps the JSON to ServerTime before parsing.
                    Date dt = sdf.parse(new Gson().fromJson(json, ServerTime.class).getServerTime());
                    _serverTime = newSdf.format(dt);
                    _currentDateFolder = _serverTime;
                } catch (ParseException e) {
                    // If parsing fails, _serverTime keeps its earlier value and the list still
                    // loads below.
                    e.printStackTrace();
                }
                loadMarkSixNewsList();
            }
        });
    }

    /**
     * Requests page _currentPage for this menu item's ctcode and channel from the list domain,
     * replacing any request in flight. Both refresh and load-more come through here.
     */
    public void loadMarkSixNewsList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> retrofit = RetrofitManager
                .getRetrofit(getListDomain()).create(API_MarkSix.class)
                .getMarkSixNewsList(_menuItem.frag_ctcode, _menuItem.frag_channel, _currentPage, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(retrofit,new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                //斷線後重試load上一天
                final Subscription failedSubscription = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failedSubscription) {
                            SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                            Date dt;
                            try {
                                // Moves the date folder back one day, recomputes whether that day
                                // is still within the days limit of the server date, and restarts
                                // at page 1. If parsing fails (for example a null folder), the
                                // retry still runs with the old values.
                                dt = newSdf.parse(_currentDateFolder);
                                Calendar c = Calendar.getInstance();
                                c.setTime(dt);
                                c.add(Calendar.DATE, -1);
                                String currentDate = newSdf.format(c.getTime());
                                _hasLoadMore = App.getInstance().isWithinLimitDate(_serverTime, currentDate, _menuItem.frag_daysLimit);
                                _currentDateFolder = newSdf.format(c.getTime());
                                _currentPage = 1;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            loadMarkSixNewsList();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String json) {

                // The first format has no locale and reads the article's pubDate; the second holds
                // date-only yyyyMMdd values.
                SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat onlyDateFmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                MarkSixNews[] markSixGsons;
                markSixGsons = new Gson().fromJson(json, MarkSixNews[].class);

                // Only the first element of the returned array is read; an empty array makes this
                // throw.
                for (Article item : markSixGsons[0].getArticle()) {
                    // Each article overwrites _hasLoadMore with its own next-page flag, so the
                    // last article processed decides the result before the days-limit check below
                    // narrows it further.
                    _hasLoadMore = item.getHasNextPage();

                    // calculate limit date
                    Date limitDate = getLimitDate(_serverTime);
                    try {
                        itemDate = myFmt.format(myFmt.parse(item.getPubDate()));//yyyy-MM-dd HH:mm:ss
                        // Formatting to yyyyMMdd and parsing back drops the time of day, so the
                        // check below compares whole days.
                        Date onlyDate = onlyDateFmt.parse(onlyDateFmt.format(myFmt.parse(itemDate)));

                        //數據已經超過limit date
                        if (limitDate != null && (onlyDate.equals(limitDate) || onlyDate.before(limitDate))) {
                            _hasLoadMore = false;
                            break;
                        }
                        // Every item is built as a five-button news row. It takes the current
                        // position, and addNewsListData_nonDuplicate advances that position only
                        // if the item is kept.
                        NewsListData newsListData = NewsListData.createMarkSixNewsListData(item, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        crtNewsTypeSet.add(NewsListAdapter.TYPE_FIVE_BUTTON_NEWS);
                        newsListData.setType(NewsListAdapter.TYPE_FIVE_BUTTON_NEWS);
                        // May swap the thumbnail for a high-resolution one, based on the item's
                        // section.
                        OnccImgResolution.replaceHdThumbnail(item.getHdenlarge(), item.getHdthumbnail(), newsListData, item.getSection());
                        addNewsListData_nonDuplicate(_newsListData, newsListData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The local itemDate shadows the field. If the block above threw before
                        // setting the field, this reuses the previous article's date.
                        String itemDate = myFmt.format(myFmt.parse(MarkSixNewsListFragment.this.itemDate));//yyyy-MM-dd HH:mm:ss
                        Date onlyDate = onlyDateFmt.parse(onlyDateFmt.format(myFmt.parse(itemDate)));
                        MarkSixNewsListFragment.this.itemDate = onlyDateFmt.format(onlyDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // More pages stay possible only if this article's yyyyMMdd date is still
                    // within the days limit of the server date.
                    _hasLoadMore &= App.getInstance().isWithinLimitDate(_serverTime, itemDate, _menuItem.frag_daysLimit);
                }

                // For example, after page 2 with more to come, the next load-more requests page 3;
                // once nothing remains, a later request starts again at page 1.
                if (_hasLoadMore) {
                    _currentPage++;
                } else {
                    _currentPage = 1;
                }

                // View counts are fetched before binding; onDataComplete runs after them, whether
                // they succeed or not.
                fetchViewCount();
            }
        });
    }

    /**
     * Numbers rows 0..n-1, marks read rows through DimSet and hands the list to the adapter,
     * adding or removing the load-more row. It loads inline ads only when this is the current
     * pager page, then stops the timer and spinner, releases the lock and caches the rows.
     */
    public void onDataComplete() {
        // A response that arrives after the fragment is detached is dropped, so the lock stays set
        // until onRefresh's next caller or onDestroyView clears it.
        if (getActivity() == null)
            return;

        for (int i = 0, _newsListDatasSize = _newsListData.size(); i < _newsListDatasSize; i++) {
            _newsListData.get(i).setPosition(i);
        }

        for (NewsListData item : _newsListData)
            item.setRead(DimSet.isDim(item.getArticleId()));

        _newsListAdapter.setData(_newsListData);

        if (_hasLoadMore)
            _newsListAdapter.addLoadMore();
        else
            _newsListAdapter.removeLoadMore();

        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == position)
            loadAdvert();
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        //缓存内容
        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
    }

    /**
     * Builds one ad placeholder per comma-separated zone, each with its zero-based index, and
     * reads the slot indexes from frag_advertindex. The adapter pairs the zones and slots in
     * order.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String[] adZones = _menuItem.frag_advertzone.split(",");
            List<NewsListData> dataList = new ArrayList<>();
            int index = 0;
            for (String adZone : adZones) {
                dataList.add(NewsListData.creatNewsListADDate(adZone, index));
                index++;
            }
            String[] adIndexesStr = _menuItem.frag_advertindex.split(",");
            int[] adAdIndexes = new int[adIndexesStr.length];
            for (int i = 0, length = adAdIndexes.length; i < length; i++) {
                // Non-digits are stripped before parsing, so "pos5" gives 5. An entry with no
                // digits at all makes parseInt throw.
                adAdIndexes[i] = Integer.parseInt(adIndexesStr[i].replaceAll("\\D", ""));
            }

            addVponObstructionView();

            _newsListAdapter.setADData(_rList, dataList, adZones, adAdIndexes, _menuItem.frag_miniSiteId);
        }
    }

    /**
     * Returns midnight of currentDate minus the menu's days limit. For example, with a limit of 3
     * it returns the start of the day three days before currentDate. It returns null when
     * currentDate cannot be parsed. A non-numeric limit throws from the first line, which is
     * outside the try.
     */
    public Date getLimitDate(String currentDate) {
        int daysLimit = Integer.parseInt(_menuItem.frag_daysLimit);//預設限制天數
        SimpleDateFormat onlyDateFmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        try {
            Date current = onlyDateFmt.parse(currentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(current);
            calendar.add(Calendar.DAY_OF_YEAR, -daysLimit);
            return onlyDateFmt.parse(onlyDateFmt.format(calendar.getTime()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Skips an item whose article id matches a stored one, ignoring case. This is a linear scan
     * per insert, and _currentPosition advances only when the item is added.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> newsListData, NewsListData item) {
        for (NewsListData data : newsListData) {
            if (data.getArticleId().equalsIgnoreCase(item.getArticleId())) {
                return;
            }
        }
        newsListData.add(item);
        _currentPosition++;
    }

    /**
     * Chooses the CN or TW theme by channel country and HK for any other country; the night-mode
     * flag is read once here, when the view is created.
     */
    public void setTheme(NewsListAdapter adapter) {
        if (adapter != null) {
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
            adapter.setThemeManager(new ThemeManager(theme, isNightMode));
        }
    }

    /**
     * The app-bar offset listener and the list scroll listener both update the adapter's ad-video
     * scroll state. The list listener also stops a scroll once the first item or the last item is
     * fully visible. Both listeners are kept in fields so removeOnScrollListener can detach them.
     */
    public void addOnScrollListener(){
        AppBarLayout appBar = getActivity().findViewById(R.id.appbar);
        if (appBar != null) {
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
            appBar.addOnOffsetChangedListener(_onOffsetChangedListener);
        }
        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Checked again while a fling settles, because onScrolled may not fire once the
                // edge is reached.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1
                                ) {
                            _rList.stopScroll();
                        }
                    } catch (Exception ignore) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if(((GridLayoutManager)_rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition()==0 ||
                            ((GridLayoutManager)_rList.getLayoutManager()).findLastCompletelyVisibleItemPosition()==_newsListAdapter.getItemCount()-1){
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
     * Detaches both listeners added by addOnScrollListener; the offset listener is kept if the app
     * bar is no longer found.
     */
    public void removeOnScrollListener(){
        if (_onOffsetChangedListener != null) {
            AppBarLayout appBar = getActivity().findViewById(R.id.appbar);
            if (appBar != null) {
                appBar.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener =null;
            }
        }

        if(_rList != null){
            if (_onScrollListener != null) {
                _rList.removeOnScrollListener(_onScrollListener);
                _onScrollListener =null;
            }
        }
    }

    /**
     * Creates the banner controller once, on the activity's bannerLayer, and afterwards clears its
     * web view without destroying it before each new load.
     */
    public void loadBottomBanner(){
        if (mBannerController == null) {
            LinearLayout flBannerAD = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), flBannerAD, _menuItem.frag_adPosKey);
        }else{
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * The controller is created once and reused. The zone passed is the one App returns for this
     * menu's transpage zone.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    //只在此頁為當前頁時載入廣告
    public void startPageLoadAds(){
        // The page ads load only when this fragment is the pager's current page.
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == position){
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }
    }

    /**
     * For the current page it logs the main-page screen, logs the extra load event when
     * ga_needRefresh is "true", reloads the bottom banner and selects this section in the toolbar.
     */
    protected void backCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            loadBottomBanner();
            CusToolbar customizeToolbar = getActivity().findViewById(R.id.custoolbar);
            customizeToolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Logs the same analytics as backCallBack but loads both the bottom banner and the transpage
     * ad; it does nothing on pages that are not current.
     */
    protected void refreshCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            startPageLoadAds();
        }
    }

    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }
    /**
     * Rebinds all rows so read marks set on the content page show up, then resumes the adapter
     * with the list's scroll listener.
     */
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList,_onScrollListener);
        }
    }

    /**
     * Cancels the request, frees the lock, detaches the listeners, releases the ad controllers and
     * stops the timer. _rList becomes null here, and later calls that check it skip their scroll.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if(_newsListAdapter!=null)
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

        if(_lManager!=null)
            _lManager.stopTimer();
    }

    @Override
    public String GetPushContentDomain() {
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
     * Uses the same lock as refresh and requests the page onNext left in _currentPage. The list is
     * not reset, so new articles are appended after the earlier ones.
     */
    public void onLoadMore() {
        if (_subscriptionLock)
            return;

        _subscriptionLock = true;
        loadMarkSixNewsList();
        loadMoreCallBack();
    }
    /**
     * Ignored while a load holds the lock. Otherwise it hides the keyboard, jumps to the top, runs
     * the analytics and ad callback, and starts a full reload from page 1.
     */
    public void onRefresh() {
        if (_subscriptionLock)
            return;

        _subscriptionLock = true;
        App.getInstance().hideKeyboard(getActivity());
        if(_rList != null)
            _rList.scrollToPosition(0);

        refreshCallBack();
        startLoadingFirstPage();
    }
    /*****************
     *
     * 清空db數據（此頁面數據）
     * 更新db新聞內容（最後縮影當前新聞排位）
     *
     * ***********************/
    private void clearAndUpdateDb(){
        // Only rows with this page id are removed, so other pages' cache is not touched.
        List<NewsListData> dataList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(dataList);

        if(_newsListAdapter!=null) {
            // Rows are renumbered in the adapter's current order before being stored, so a stored
            // position is the index the content page will open at.
            List<NewsListData> currentList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0, _newsListDatasSize = currentList.size(); i < _newsListDatasSize; i++) {
                currentList.get(i).setPosition(i);
            }
             DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(currentList);
        }
    }
    /**
     * Also shows the add-on menu again, which the list scrolling may have hidden.
     */
    public void scroll2Top(){
        super.scroll2Top();
        if(this.topMenu != null)
            this.topMenu.showAddOnMenu();

        if(_rList != null)
            _rList.scrollToPosition(0);
    }

    @Override
    protected NewsListAdapter getNewsListAdapter() {
        return _newsListAdapter;
    }


    private NewsListViewCountManager viewCountManager;
    /**
     * Created lazily and kept for the fragment's life; startLoadingFirstPage refreshes it on each
     * reload.
     */
    NewsListViewCountManager getHitCountManager() {
        if (viewCountManager == null)
            viewCountManager = new NewsListViewCountManager();
        return viewCountManager;
    }

    /**
     * Fetches view counts only for a non-empty list. An empty list, or any exception, goes
     * straight to onDataComplete, so the spinner and the lock are always released on this path.
     */
    void fetchViewCount() {
        try {
            if (AppUtils.isValidList(_newsListData)) {
                getHitCountManager().fetch(_newsListData, v -> onDataComplete());
            } else {
                onDataComplete();
            }
        } catch (Exception e) {
            onDataComplete();
        }
    }
}
