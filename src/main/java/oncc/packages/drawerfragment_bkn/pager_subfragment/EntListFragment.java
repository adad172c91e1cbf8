/*
 * Shows one pager tab's article list and reloads it as a chain of network steps that each start
 * the next. A refresh clears state and this page's stored rows. It then fetches the server date,
 * optionally fetches pinned "focus" items, and fetches a page of articles cut off at a day limit.
 * Next it fetches the per-day video and 360-video lists and finally merges, annotates, displays
 * and stores the result. All steps share the single _subscription field: each step cancels the
 * request held there before starting its own, and a failed step retries after one second only if
 * no newer step has replaced it. Load-more reruns the article step with the next page number and
 * rebuilds the whole list.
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

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EntListFragment extends AddOnLifeCyclePagerSubFragment
        implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {
    /**
     * Read from the fragment arguments and used with the pager position to look up this tab's menu
     * item.
     */
    private String topMenuType;
    private RecyclerView _rList;
    private SwipeRefreshLayout _swLayout;
    /**
     * Cleared when a load finishes or when the long-wait timeout fires.
     */
    private boolean _subscriptionLock;
    /**
     * The one request currently in flight. Each load step overwrites it, and the delayed retries
     * compare against it to tell whether a newer step has started since the failure.
     */
    private Subscription _subscription;

    /**
     * Configuration for this tab, looked up once in onViewCreated. It supplies the section codes,
     * page id, day limit, ad zones and analytics names used throughout.
     */
    private TopMenu.MenuItemData _menuItem;
    /**
     * Publish date of the last accepted article, reduced to yyyyMMdd, so the day-limit check can
     * be applied after each item.
     */
    private String itemDate = "";
    /**
     * Server date as yyyyMMdd, taken from the server-time response. It is the base from which
     * getLimitDate counts back.
     */
    private String _serverTime;

    /**
     * Regular (non-pinned) articles gathered across all pages since the last refresh; pinned items
     * are merged in only when the list is displayed.
     */
    private List<NewsListData> _newsListData;
    private NewsListAdapter _newsListAdapter;

    /**
     * Set to the server date at refresh and whenever a server time arrives.
     */
    private String _currentDateFolder;
    /**
     * Page number sent to the list API, starting at 1. It advances after a page that may have more
     * results and returns to 1 once the day limit is hit.
     */
    private int _currentPage;
    /**
     * Count of regular articles accepted since refresh; it is passed into each new list item and
     * incremented only when an item survives de-duplication.
     */
    private int _currentPosition;
    /**
     * Set by onLoadMore and cleared by onDataComplete, so only one load-more chain runs at a time.
     */
    private boolean _loadMoreLock;
    /**
     * Whether the list should offer a load-more footer; decided per page in loadLifeStyleAllList.
     */
    private boolean _hasLoadMore;

    /**
     * Runs a timer during loading whose timeout cancels the request and hides the spinner; its
     * click lock also blocks item taps.
     */
    private LongWaitManager _lManager = null;
    /**
     * Video entries keyed by yyyyMMdd date folder. It is reset to null on refresh so every folder
     * is fetched again, and it is built lazily on the first folder.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;
    private int focusCount;
    /**
     * 360-video entries keyed by date folder; filled by load360VideoList and only read in
     * modifyVideoPathFromVideoListData.
     */
    private Map<String, Video360List[]> _map360VideoList;
    /**
     * Both listener references are kept so removeOnScrollListener can detach exactly the instances
     * that were added.
     */
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Pinned items keyed by their target slot in the displayed list, written as a decimal string
     * ("0" is the first row).
     */
    private Map<String, NewsListData> _onTopMap = new HashMap<>();
    /**
     * Layout types produced in the current load. The adapter uses it to pick which rows to save
     * back to the database when an item is tapped.
     */
    private Set<Integer> crtNewsTypeSet = null;
    private TranspageController mTranspageController;
    protected BannerController mBannerController;

    /**
     * On becoming visible with a view in place, runs the tab's analytics and page ads and, unless
     * a refresh is showing, rebuilds the in-list ads. On becoming hidden, the list is reloaded
     * from page one, so returning to the tab shows fresh content. Exceptions from either path are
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


    /**
     * Teardown order matters. The request is cancelled first so no callback reaches the views
     * being released. Listeners are removed while _rList is still set, because
     * removeOnScrollListener checks it. The long-wait timer is stopped so its timeout no longer
     * acts on this view.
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
        if (null != _lManager) _lManager.stopTimer();
    }

    /**
     * This getter and the ten after it each return the HK entry of the shared IP config. The
     * country lookup's result does not change which domain is returned.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    /**
     * The fragment arguments must hold "pagerPosition" and may hold "topMenuType" and "menuKey";
     * the activity must contain the top menu, which supplies this tab's menu item.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int i = getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);

        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(i, topMenuType);

        // swipe layout
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        // RecyclerView
        _rList = view.findViewById(R.id.rList);
        addOnScrollListener();

        // new a adpter for list
        _newsListData = new ArrayList<>();
        _newsListAdapter = new NewsListAdapter(
                getActivity(),
                this, this,
                _menuItem.frag_adPosKey,
                new NewsListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewsListData newsListData) {

                        // Taps are ignored while a reload is in progress or while the long-wait
                        // manager holds its click lock.
                        if (_swLayout.isRefreshing()) {
                            return;
                        }

                        if (_lManager != null && _lManager.clickIsLock()) return;

                        // Rewrites this page's stored rows from the adapter's current list before
                        // opening the content page, which is passed this page id and the stored
                        // row count.
                        clearAndUpdateDb();

                        CLog.d("TextViewHolder", "onClick--> position = " + newsListData.getPosition());

                        Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("selectedPosition", newsListData.getPosition());
                        intent.putExtra("sectionID", _menuItem.titlebar_section);
                        intent.putExtra("subsection", _menuItem.frag_subsection);

                        // totalPage is the number of rows stored under this page id after
                        // clearAndUpdateDb, not a count of server pages.
                        List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
                        int totalPage = list.size();
                        intent.putExtra("totalPage", totalPage);
                        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                        intent.putExtra("pageId", _menuItem.page_id);
                        intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                        intent.putExtra("hasFlipAd", true);
                        intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                        startActivityForResult(intent, 1);
                    }
                });
        setTheme(_newsListAdapter);
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 1);
        _rList.setAdapter(_newsListAdapter);
        _rList.setLayoutManager(mgr);

        // The timeout action mirrors what onDataComplete does at the end of a load: it drops the
        // pending request and clears the lock and spinner so the user can refresh again.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if (null != _subscription) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        // 正式開始
        onRefresh();
    }

    /**
     * Picks the theme by channel country: "cn" and "tw" (ignoring case) get their own themes and
     * every other value falls back to HK.
     */
    public void setTheme(NewsListAdapter _newsListAdapter) {
        if (_newsListAdapter == null) return;
        ThemeManager.Theme theme = null;
        String country = OnccChannel.getCountry();
        if (country.equalsIgnoreCase("cn")) {
            theme = ThemeManager.Theme.CN;
        } else if (country.equalsIgnoreCase("tw")) {
            theme = ThemeManager.Theme.TW;
        } else {
            theme = ThemeManager.Theme.HK;
        }
        _newsListAdapter.setThemeManager(new ThemeManager(theme, false));
    }

    /**
     * Resets all list state for a fresh load and starts the chain at loadServerTime. The date
     * folder is set from the previous server date here and overwritten once the new server time
     * arrives.
     */
    public void startLoadingFirstPage() {
        // swipe refresh
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        if (_newsListAdapter != null) _newsListAdapter.removeADData();
        // news date folder
        _currentDateFolder = _serverTime;
        // for API parameter : "?page={page}"
        _currentPage = 0 + 1;
        // Positions restart from zero, so pinned and regular items built in this load are numbered
        // from the top.
        _currentPosition = 0;
        // clear old data
        _mapVideoList = null;
        _hasLoadMore = true;
        _onTopMap = new HashMap<>();
        _newsListData = new ArrayList<>();
        // Removes every stored row for this page id, so the database never mixes rows from an
        // older load with this one.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        if (_newsListAdapter != null) _newsListAdapter.removeADData();
        crtNewsTypeSet = new HashSet<>();
        // check server time
        loadServerTime();
    }

    /**
     * First step of the chain. It requests the server time, reduces it to a yyyyMMdd day, and then
     * branches to the focus list or straight to the article list.
     */
    public void loadServerTime() {

        if (null != _subscription) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Remember which request failed. The retry one second later runs only if the view
                // still exists and no other step has replaced _subscription in the meantime, so an
                // outdated retry cannot restart the chain.
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            loadServerTime();
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    ServerTime serverTime = new Gson().fromJson(s, ServerTime.class);
                    // The server sends yyyyMMddHHmmss; only the yyyyMMdd part is kept. If parsing
                    // fails, _serverTime keeps its previous value and the chain still continues.
                    _serverTime = simpleDateFormat1.format(simpleDateFormat.parse(serverTime.getServerTime()));
                    _currentDateFolder = _serverTime;
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // This branch carries on to the focus list and then the article list. With any
                // other value, the article list is requested directly.
                if (_menuItem.frag_hasFocus.equalsIgnoreCase("true")) {
                    loadFocusList();
                } else {
                    loadLifeStyleAllList();
                }

            }
        });
    }

    /**
     * Fetches pinned items and turns them into _onTopMap entries. The article list is requested
     * only in onCompleted, so all pinned ids are known before regular articles are de-duplicated
     * against them.
     */
    public void loadFocusList() {

        if (null != _subscription) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<List<FocusNews>> observable = new FocusListManager(getListDomain(), _menuItem.frag_section, _menuItem.frag_sectionCode).requestToTopAndOnTopList(false);

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<List<FocusNews>>() {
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
                }, 1000L);
            }

            @Override
            public void onCompleted() {
                loadLifeStyleAllList();
            }

            @Override
            public void onNext(List<FocusNews> focusNewsList) {
                // A new map each time, so a retried or repeated focus response replaces the pinned
                // set rather than adding to it.
                _onTopMap = new HashMap<>();

                List<FocusNews> newsLiveFocusListTmp = new ArrayList<>();
                for (FocusNews nd : focusNewsList) {
                    // Only items with a positive priority are pinned; a missing or non-numeric
                    // priority reads as -1 and is dropped.
                    if (StringManager.optInt(nd.getHighlightPriority(), -1) > 0) {
                        newsLiveFocusListTmp.add(nd);
                    }
                }

                // Ascending priority, so lower numbers claim earlier slots and the duplicate
                // handling below shifts the later ones.
                Collections.sort(newsLiveFocusListTmp, new Comparator<FocusNews>() {
                    @Override
                    public int compare(FocusNews o1, FocusNews o2) {
                        int ret = -1;
                        ret = StringManager.optInt(o1.getHighlightPriority(), -1) - StringManager.optInt(o2.getHighlightPriority(), -1);
                        return ret;
                    }
                });
                Set<Integer> sIntegers = new HashSet<>();
                int highIdOffset = 0;
                for (FocusNews nd : newsLiveFocusListTmp) {
                    int thumbnailCount =
                            StringManager.optInt(nd.getThumbnailCount(), 999);
                    // Pinned items are all created with the current position, which is 0 during a
                    // refresh, because _currentPosition only advances for regular articles.
                    NewsListData newsFocusData = NewsListData.createNewsListData(nd, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                    int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.ENT, nd.getList_layout(), thumbnailCount, false);
                    crtNewsTypeSet.add(type);
                    newsFocusData.setType(type);
                    OnccImgResolution.replaceHdThumbnail(nd.getHdthumbnail(), nd.getHdthumbnail(), newsFocusData, nd.getSection());
                    newsFocusData.setSubSection(SubsectionConverter(newsFocusData));
                    newsFocusData.setMenuSubSection(_menuItem.frag_subsection);


                    // The slot is the priority minus one. Each repeated priority raises the offset
                    // by one for that item and for every later one. For priorities 1, 1, 3, the
                    // keys are "0", "1" and "3". A duplicate whose shifted key matches an existing
                    // one replaces that entry in the map.
                    int highLightId = StringManager.optInt(nd.getHighlightPriority()) - 1;
                    if (sIntegers.contains(highLightId)) {
                        highIdOffset++;
                    }
                    sIntegers.add(highLightId);
                    _onTopMap.put(String.valueOf(highLightId + highIdOffset), newsFocusData);
                }
            }
        });

    }


    /**
     * Fetches one page of articles using _currentPage. It is used both for the first page after a
     * refresh and for load-more, and it always continues to the video-list steps.
     */
    public void loadLifeStyleAllList() {

        if (null != _subscription) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<String> observable = RetrofitManager.getRetrofit(getListDomain())
                .create(API_EntList_DateFolder.class)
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
                        if (getView() != null && _subscription == failed) {
                            loadLifeStyleAllList();
                        }
                    }
                }, 1000L);
            }

            @Override
            public void onNext(String s) {
                SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

                // An empty array skips the loop entirely, leaving _hasLoadMore at its prior value,
                // so the page number still advances.
                AllListData listData[] = new Gson().fromJson(s, AllListData[].class);
                for (AllListData itemList : listData) {

                    _hasLoadMore = true;

                    // The cutoff day is the server date minus the tab's day limit. With a limit of
                    // 3, an article dated three days before the server date, or earlier, ends this
                    // page and turns off load-more.
                    Date daysLimitDate = getLimitDate(_serverTime);
                    try {
                        Date date = dateFormat2.parse(dateFormat2.format(dateFormat1.parse(itemList.getPubDate())));
                        // Any exception while parsing or building an item, including an unreadable
                        // publish date, skips that item silently; the rest of the page is still
                        // processed.
                        if (daysLimitDate != null && date.equals(daysLimitDate) || date.before(daysLimitDate)) {
                            _hasLoadMore = false;
                            break;
                        }

                        int thumbnailCount = StringManager.optInt(itemList.getThumbnailCount(), 999);
                        NewsListData newsLiveData = NewsListData.createNewsListData(itemList, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                        int type = ItemTypeManager.getLayoutTypeInt(ItemTypeManager.Type.ENT, itemList.getList_layout(), thumbnailCount, false);
                        crtNewsTypeSet.add(type);
                        newsLiveData.setType(type);
                        newsLiveData.setSubSection(SubsectionConverter(newsLiveData));
                        newsLiveData.setMenuSubSection(_menuItem.frag_subsection);
                        // Items whose id is already pinned or already listed are dropped here;
                        // only new items advance _currentPosition.
                        addNewsListData_nonDuplicate(_newsListData, newsLiveData);
                        itemDate = newsLiveData.getPubDate();
                    } catch (Exception e) {
                    }

                    // Converts the last accepted date to yyyyMMdd for the limit check below. If
                    // the item above was skipped, itemDate may still hold an earlier value.
                    try {
                        Date date = dateFormat2.parse(dateFormat2.format(dateFormat1.parse(itemDate)));
                        itemDate = dateFormat2.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Load-more stays on only while both the cutoff test and the app-wide
                    // day-limit check agree the last accepted article is recent enough.
                    _hasLoadMore &= App.getInstance().isWithinLimitDate(_serverTime, itemDate, _menuItem.frag_daysLimit);

                }

                // After the cutoff is reached the page number goes back to 1; otherwise the next
                // load-more asks for the following page.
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
     * 開始嘗試取回所需的 video list...
     */
    public void startLoadingVideoList() {
        // Collects the yyyyMMdd folders of every regular and pinned item whose videos are not
        // cached yet. Items with unparseable dates are skipped.
        Set<String> dateFolderListSet = new HashSet<>();
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        for (int i = 0; i < _newsListData.size(); i++) {
            NewsListData newsListData = _newsListData.get(i);
            try {
                String dateFolder = dateFormat2.format(dateFormat1.parse(newsListData.getPubDate()));
                if (_mapVideoList == null) _mapVideoList = new HashMap<>();
                if (!_mapVideoList.containsKey(dateFolder)) {
                    dateFolderListSet.add(dateFolder);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        for (String key : _onTopMap.keySet()) {
            NewsListData listData = _onTopMap.get(key);
            try {
                String dateFolder = dateFormat2.format(dateFormat1.parse(listData.getPubDate()));
                if (null == _mapVideoList) _mapVideoList = new HashMap<>();
                if (!_mapVideoList.containsKey(dateFolder)) {
                    dateFolderListSet.add(dateFolder);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // When every folder is already cached, both video requests are skipped and the list is
        // shown directly.
        if (dateFolderListSet.size() > 0) {
            loadVideoList(dateFolderListSet);
        } else {
            onDataComplete();
        }
    }

    /**
     * 取回影片清單
     *
     * @param dateStringSet 要取回的日期資料夾
     */
    public void loadVideoList(Set<String> dateStringSet) {

        if (null != _subscription) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // The set is copied to an array once so each request and its response share the same index
        // into folderNameArr.
        final String[] folderNameArr = dateStringSet.toArray(new String[dateStringSet.size()]);
        List<Observable<String>> arrObservable = new ArrayList<>();

        for (int i = 0; i < dateStringSet.size(); i++) {
            Observable<String> observable = RetrofitManager.getRetrofit(getListDomain())
                    .create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_section, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            arrObservable.add(observable);
        }

        // Responses arrive as one array; entry i is stored under folderNameArr[i], so the code
        // relies on results coming back in request order. A folder whose JSON fails to parse is
        // left out and will be requested again on the next load.
        _subscription = new RxSubHandler().subscribe(arrObservable, new CusSubscriber<String[]>() {
            @Override
            public void onNext(String[] s) {
                for (int i = 0; i < s.length; i++) {
                    try {
                        ArticleVideo[] arrArticleV = new Gson().fromJson(s[i], ArticleVideo[].class);
                        if (_mapVideoList == null) _mapVideoList = new HashMap<>();
                        _mapVideoList.put(folderNameArr[i], arrArticleV);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                load360VideoList(dateStringSet);

            }

            @Override
            public void onCompleted() {

            }

            // A video-list failure does not stop the chain; the 360 list is still requested and
            // the articles are shown without the new video data.
            @Override
            public void tryOnError(Throwable e) {
                load360VideoList(dateStringSet);
            }
        });

    }

    /**
     * Copies video and 360 data onto each item from the cached lists for the item's publish day. A
     * publish date that cannot be parsed throws out of the loop, leaving that item and all later
     * items unchanged.
     */
    public void modifyVideoPathFromVideoListData(List<NewsListData> newsListDataList) throws ParseException {
        for (NewsListData currentNewsListData : newsListDataList) {
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            String timeFolder = dateFormat2.format(dateFormat1.parse(currentNewsListData.getPubDate()));
            if (_mapVideoList != null && _mapVideoList.containsKey(timeFolder)) {
                ArticleVideo[] arrAV = _mapVideoList.get(timeFolder);
                // Entries scanned before the match clear the HK video fields. So if no entry
                // matches, the HK fields end up empty while the CN fields keep their prior values.
                for (ArticleVideo av : arrAV) {
                    if (av.getArticleId().equalsIgnoreCase(currentNewsListData.getArticleId())) {
                        // On a match, all four fields are cleared first, so the emptiness checks
                        // below take only the first HK video and the first CN video found for the
                        // article.
                        currentNewsListData.setVideoPath("");
                        currentNewsListData.setVideoThumbnailPath("");
                        currentNewsListData.setVideoPath_cn("");
                        currentNewsListData.setVideoThumbnailPath_cn("");
                        // 同一個 article ID 有可能有不同 type 的 video, 所以需要每一個都拿出來試。
                        for (int j = 0; av.getVideoData() != null && j < av.getVideoData().length; j++) {
                            if (currentNewsListData.getVideoPath().isEmpty() && av.getVideoData()[j].getVideo_lang().equalsIgnoreCase("HK")) {
                                currentNewsListData.setVideoPath(av.getVideoData()[j].getModifyVideoPath(getVideoDomain()));
                                currentNewsListData.setVideoThumbnailPath(av.getVideoData()[j].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                            if (currentNewsListData.getVideoPath_cn().isEmpty() && av.getVideoData()[j].getVideo_lang().equalsIgnoreCase("CN")) {
                                currentNewsListData.setVideoPath_cn(av.getVideoData()[j].getModifyVideoPath(getVideoDomain()));
                                currentNewsListData.setVideoThumbnailPath_cn(av.getVideoData()[j].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }
                        }
                        break;
                    } else {
                        currentNewsListData.setVideoPath("");
                        currentNewsListData.setVideoThumbnailPath("");
                    }
                }
            }

            if (_map360VideoList != null && _map360VideoList.containsKey(timeFolder)) {
                Video360List[] list360 = _map360VideoList.get(timeFolder);
                // As with videos, entries before the match clear the 360 fields, and the first
                // entry with the same article id (ignoring case) sets them.
                for (Video360List item : list360) {
                    if (item.getArticleId().equalsIgnoreCase(currentNewsListData.getArticleId())) {
                        currentNewsListData.set_360uuid(item.getFile360uuid());
                        currentNewsListData.setEnable360(item.getFile360status());
                        break;
                    } else {
                        currentNewsListData.set_360uuid("");
                        currentNewsListData.setEnable360("");
                    }
                }
            }
        }
    }

    /**
     * 取回 360 影片清單
     */
    public void load360VideoList(Set<String> dateStringSet) {

        if (null != _subscription) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] folderNameArr = dateStringSet.toArray(new String[dateStringSet.size()]);
        List<Observable<String>> arrObservable = new ArrayList<>();

        for (int i = 0; i < dateStringSet.size(); i++) {
            Observable<String> observable = RetrofitManager.getRetrofit(getListDomain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(_menuItem.frag_ctcode, folderNameArr[i], _menuItem.frag_sectionCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            arrObservable.add(observable);
        }

        _subscription = new RxSubHandler().subscribe(arrObservable, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                onDataComplete();
            }

            @Override
            public void onNext(String[] s) {
                for (int i = 0; i < s.length; i++) {
                    try {
                        Video360List[] arr360V = new Gson().fromJson(s[i], Video360List[].class);
                        if (_map360VideoList == null) _map360VideoList = new HashMap<>();
                        _map360VideoList.put(folderNameArr[i], arr360V);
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
     * Redraws all rows and gives the adapter the list and scroll listener it needs when the page
     * comes back.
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
     * Builds the displayed order by placing a pinned item wherever its key equals the current
     * output size, and otherwise taking the next regular item. The i-- repeats the same regular
     * item after a pinned one is inserted. Regular A, B, C with pinned "0"→P and "2"→Q gives P, A,
     * Q, B, C.
     */
    public List<NewsListData> getMergedList(List<NewsListData> _newsLiveData, Map<String, NewsListData> _onTopMap) {
        List<NewsListData> _newsLiveDataTmp = new ArrayList<>();

        // The loop ends when the regular items run out. A pinned key past the last filled slot is
        // never placed, and with no regular items no pinned item appears.
        for (int i = 0; i < _newsLiveData.size(); i++) {
            if (_onTopMap.containsKey("" + _newsLiveDataTmp.size())) {
                NewsListData nd = _onTopMap.get(_newsLiveDataTmp.size() + "");
                _newsLiveDataTmp.add(nd);
                i--;
            } else {
                NewsListData nd = _newsLiveData.get(i);
                _newsLiveDataTmp.add(nd);
            }
        }
        return _newsLiveDataTmp;
    }

    /**
     * Last step of every load, also reached from the 360-list error path. It returns early if the
     * fragment is no longer attached, since it needs the activity to find the pager.
     */
    public void onDataComplete() {
        if (getActivity() == null) {
            return;
        }

        List<NewsListData> __newsLiveDataTmp = getMergedList(_newsListData, _onTopMap);

        try {
            modifyVideoPathFromVideoListData(__newsLiveDataTmp);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Positions are assigned in merged order. They are what a tap passes as selectedPosition
        // and what the stored rows carry.
        for (int i = 0; i < __newsLiveDataTmp.size(); i++) {
            NewsListData newsLiveData = __newsLiveDataTmp.get(i);
            newsLiveData.setPosition(i);
        }

        for (NewsListData newsListData : __newsLiveDataTmp) {
            newsListData.setRead(DimSet.isDim(newsListData.getArticleId()));
        }

        _newsListAdapter.setData(__newsLiveDataTmp);
        // The footer follows the last page's decision; after the cutoff it is removed so no
        // further load-more can be triggered.
        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int i = getArguments().getInt("pagerPosition");
        // In-list ads are loaded only when this tab is the pager's current page.
        if (vPager.getCurrentItem() == i) {
            loadAdvert();
        }

        try {
            // Storage failures are ignored so the list still finishes loading and the locks below
            // are released.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(__newsLiveDataTmp, true);
        } catch (Exception e) {
        }
        // Ends the load: stops the timeout and spinner and releases both locks, including the
        // load-more lock taken in onLoadMore.
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        _loadMoreLock = false;
    }

    /**
     * Ad zones and their list indices come as two comma-separated strings. Non-digits are stripped
     * from each index, so " 3" becomes 3, and an index entry with no digits makes parseInt throw.
     * Nothing is done when the zone string is null or empty.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String[] adZone = _menuItem.frag_advertzone.split(",");
            List<NewsListData> listADData = new ArrayList<>();
            int count = 0;
            for (String s : adZone) {
                NewsListData adData = NewsListData.creatNewsListADDate(s, count);
                listADData.add(adData);
                count++;
            }
            String[] adIndex = _menuItem.frag_advertindex.split(",");
            int[] posArray = new int[adIndex.length];
            for (int m = 0; m < adIndex.length; m++) {
                posArray[m] = Integer.parseInt(adIndex[m].replaceAll("\\D", ""));
            }

            _newsListAdapter.setADData(_rList, listADData, adZone, posArray, _menuItem.frag_miniSiteId);
        }
    }

    /**
     * Combines the tab's subsection with the item's own as "tab,item". A null item subsection
     * leaves the part after the comma empty.
     */
    public String SubsectionConverter(NewsListData listData) {
        String modifySub = "{frag_id},{subsection_key}";
        modifySub = modifySub.replace("{frag_id}", _menuItem.frag_subsection);
        modifySub = modifySub.replace("{subsection_key}", listData.getSubSection() != null ? listData.getSubSection() : "");
        return modifySub;
    }

    /**
     * Returns midnight of the day that lies the day limit before the given yyyyMMdd date.
     * Calendar.add rolls correctly across month and year ends. An unparseable or null date returns
     * null, while a non-numeric day limit throws before the try.
     */
    public Date getLimitDate(String currentTargetDate) {
        int daysLimit = Integer.parseInt(_menuItem.frag_daysLimit);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date startDate = dateFormat2.parse(currentTargetDate);
            Calendar c = Calendar.getInstance();
            c.setTime(startDate);
            c.add(Calendar.DAY_OF_YEAR, -daysLimit);
            return dateFormat2.parse(dateFormat2.format(c.getTime()));
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Pinned ids are compared exactly and listed ids ignoring case. Each call rebuilds the pinned
     * id list and scans the whole list, so the cost grows with the list size.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> _newsLiveData, NewsListData newsLiveData) {

        List<String> idsOnTop = new ArrayList<>();
        for (String key : _onTopMap.keySet()) {
            idsOnTop.add(_onTopMap.get(key).getArticleId());
        }

        if (idsOnTop.contains(newsLiveData.getArticleId())) {
            return;
        }
        for (NewsListData itemData : _newsLiveData) {
            if (itemData.getArticleId().equalsIgnoreCase(newsLiveData.getArticleId())) {
                return;
            }
        }
        _newsLiveData.add(newsLiveData);
        _currentPosition++;
    }

    /**
     * Pull-to-refresh and tab hiding both come here. The list is scrolled to the top before the
     * state reset so the view matches the reloaded first page.
     */
    @Override
    public void onRefresh() {
        if (_rList != null) {
            _rList.scrollToPosition(0);
        }

        App.getInstance().hideKeyboard(getActivity());
        refreshCallBack();
        startLoadingFirstPage();
    }

    /**
     * Requests the next page through the same chain as a refresh but keeps the existing articles.
     * If that request keeps failing, its retries continue and the lock stays set until a load
     * completes.
     */
    @Override
    public void onLoadMore() {

        // do not send request twice
        if (_loadMoreLock) return;
        _loadMoreLock = true;

        loadLifeStyleAllList();
        loadMoreCallBack();
    }

    /**
     * Banner and full-page ads load only for the tab the pager is currently showing.
     */
    public void startPageLoadAds() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int i = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == i) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The banner controller is created once and afterwards cleared and reused for each new load.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerLayout = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayout, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        // The full-page ad zone is passed through the app's open check before loading.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * Logs the same page views as refreshCallBack. It reloads only the bottom banner and reselects
     * this tab's section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int i = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == i) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();
            CusToolbar mToolbar = getActivity().findViewById(R.id.custoolbar);
            mToolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Logs the page view, plus a second event when the tab's refresh flag is "true", and then
     * loads the banner and full-page ads for the current tab.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int i = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == i) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Registers two listeners and keeps references to both. When the app bar moves, the visible
     * part of the list changes, so the adapter re-checks ad video visibility.
     */
    public void addOnScrollListener() {
        AppBarLayout _appBarLayout = getActivity().findViewById(R.id.appbar);
        if (_appBarLayout != null) {
            _appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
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

        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        GridLayoutManager currentLayout = (GridLayoutManager) _rList.getLayoutManager();
                        int firstItemPosition = currentLayout.findFirstCompletelyVisibleItemPosition();
                        int lastItemPosition = currentLayout.findLastCompletelyVisibleItemPosition();
                        // stop a fling once the list reaches its top or bottom
                        if (firstItemPosition == 0 || lastItemPosition == _newsListAdapter.getItemCount() - 1) {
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
                    GridLayoutManager currentLayout = (GridLayoutManager) _rList.getLayoutManager();
                    int firstItemPosition = currentLayout.findFirstCompletelyVisibleItemPosition();
                    int lastItemPosition = currentLayout.findLastCompletelyVisibleItemPosition();
                    // The same top and bottom check also runs on every scroll step, and the
                    // adapter's ad video visibility is updated each time.
                    if (firstItemPosition == 0 || lastItemPosition == _newsListAdapter.getItemCount() - 1) {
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
     * The app bar listener is released only if the app bar is still found; otherwise its reference
     * is kept.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            AppBarLayout _appBarLayout = getActivity().findViewById(R.id.appbar);
            if (_appBarLayout != null) {
                _appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }

        if (_rList != null && _onScrollListener != null) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    /**
     * Replaces this page's stored rows with the adapter's current items of the layout types seen
     * in this load, renumbered from 0, so the content page reads the same order the user sees.
     */
    private void clearAndUpdateDb() {

        List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(list);

        if (_newsListAdapter != null) {
            List<NewsListData> _newsLiveData = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < _newsLiveData.size(); i++) {
                NewsListData newsLiveData = _newsLiveData.get(i);
                newsLiveData.setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsLiveData);
        }
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }
}
