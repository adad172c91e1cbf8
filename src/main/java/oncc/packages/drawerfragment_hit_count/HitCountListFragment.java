/*
 * Shows a ranked list of most-hit articles inside one page of a ViewPager. The list is fetched
 * with Retrofit and RxJava, either page by page for the "all" section or as one batch for a chosen
 * section. onViewCreated builds the menu config, adapter and timeout manager, then calls
 * onRefresh. The load runs onRefresh, refreshCallBack, startLoadingFirstPage, loadHitCountList,
 * onNext, then loadDataComplete, which hands the accumulated list to the adapter and caches it
 * under the menu's page id. A shared _subscriptionLock keeps refresh and load-more from
 * overlapping; it is released by loadDataComplete or by the LongWaitManager timeout. Tapping a row
 * rewrites the cached rows and opens ContentPageActivity.
 */
package oncc.packages.drawerfragment_hit_count;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.hit_count_list.HitCountListOptionView;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_traffic.TrafficUserGuideFragment;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.google_analytics.HitcountListGaPair;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_HIT_COUNT_LIST;
import oncc.packages.storage.OnccChannel;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the pull-to-refresh listener, the domain provider for the shared NewsListAdapter, the
 * adapter's load-more listener and the section option view's listener, so every list action
 * funnels through this fragment.
 */
public class HitCountListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener,HitCountListOptionView.OptionViewListener {
    private RecyclerView _rList;
    private SwipeRefreshLayout _swLayout;
    private List<NewsListData> _newsListData;
    private NewsListAdapter _newsListAdapter;
    /**
     * One-based page number sent only to the "all" endpoint; startLoadingFirstPage resets it to 1,
     * onLoadMore increments it, and loadDataComplete stops paging once it reaches 4.
     */
    private int _currentPage;
    /**
     * Running position given to each new row; it only grows when a non-duplicate row is appended,
     * so positions in _newsListData stay 0..n-1 without gaps.
     */
    private int _currentPosition;

    /**
     * True from the start of a refresh or load-more until loadDataComplete or the timeout runnable
     * clears it; while set, further refresh and load-more calls return at once.
     */
    private boolean _subscriptionLock;
    private Subscription _subscription;
    /**
     * Whether the adapter shows a load-more footer; only the "all" section pages, so any other
     * section always starts false.
     */
    private boolean _hasLoadMore = false;
    /**
     * Posts delayed retries on the main thread; pending retries are removed before each new
     * request, on timeout and in onDestroyView.
     */
    private final Handler _retryHandler = new Handler(Looper.getMainLooper());

    /**
     * First menu item parsed from the config for this fragment's menu key; it supplies the page id
     * used as the cache key, the ad zones and positions and the analytics names.
     */
    private TopMenu.MenuItemData _menuItem;
    private LongWaitManager _lManager = null;

    /**
     * Set to "hitcount" on every first-page load and stamped on each row and on the content-page
     * intent.
     */
    private String m_subsection;

    protected BannerController mBannerController;
    private TranspageController mTranspageController;

    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    private HitCountListOptionView optionView;
    /**
     * Row types seen in the loaded data, reset on every first-page load; clearAndUpdateDb passes
     * it to the adapter to select which rows to store.
     */
    private Set<Integer> crtNewsTypeSet = null;

    private FrameLayout userGuideContainer;

    /**
     * Controls whether refreshCallBack loads the banner and transpage ads; view creation and
     * pull-to-refresh set it true, while a section change through refreshList sets it false.
     */
    private boolean isNeedLoadAd = true;


    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        // Reset here so the first refresh of a recreated view loads the page ads again.
        isNeedLoadAd = true;
        return _inflater.inflate(R.layout.hitcount_list_fragment, _container, false);

    }

    @Override
    public void onViewCreated(View _view, Bundle _savedInstanceState) {
        super.onViewCreated(_view, _savedInstanceState);


        // Falls back to "BknHkT" when no menu key argument is present; the arguments bundle itself
        // must exist or this call throws.
        String menuKey = getArguments().getString("menuKey", "BknHkT");
        JSONObject configObj = null;
        configObj = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
        // The TopMenu is built only to parse the config object; just item 0 of it is kept, and the
        // instance is also read later for its menu type string in the click handler.
        TopMenu topMenuTmp = new TopMenu(getActivity());
        topMenuTmp.setData(configObj, true, true, true);
        _menuItem = topMenuTmp.getMenuItemData(0);

        _swLayout = _view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        optionView = _view.findViewById(R.id.optionView);
        optionView.setVisibility(View.VISIBLE);
        optionView.setListener(this);

        userGuideContainer = _view.findViewById(R.id.userGuideContainer);

        _rList = _view.findViewById(R.id.rList);
        // Needs _rList assigned first, because it attaches the scroll listener directly; the
        // listeners read _newsListAdapter only when they fire, after it has been created below.
        addOnScrollListener();
        _newsListData = new ArrayList<NewsListData>();

        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {

                // Ignore clicks while the list is refreshing or still loading
                if (_swLayout.isRefreshing()
                        || (_lManager != null && _lManager.clickIsLock()
                        ))
                    return;
                // Rewrites the cached rows for this page id from the adapter's current list before
                // counting them, so the count below matches what the content page will read.
                clearAndUpdateDb();
                CLog.d("TextViewHolder", "onClick--> position = " + data.getPosition());
                Intent contentIntent = new Intent(getActivity(), ContentPageActivity.class);
                contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contentIntent.putExtra("sectioncode", "hitcount");
                contentIntent.putExtra("selectedPosition", data.getPosition());
                contentIntent.putExtra("subsection", m_subsection);
                contentIntent.putExtra("sectionID", "hitcount");
                // Number of rows stored under this page id after the rewrite above, passed on as
                // the total page count for the content page.
                int totalPage = (int) DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size();


                contentIntent.putExtra("totalPage", totalPage);
                String menuKey = getArguments().getString("menuKey", "BknHkT");
                contentIntent.putExtra("menuKey", menuKey);
                contentIntent.putExtra("pageId", "0");//pageId is 0 for hitcountlistfragment
                contentIntent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                contentIntent.putExtra("hasFlipAd", true);
                contentIntent.putExtra("topMenuType", topMenuTmp.getMenuTypeStr());
                // Sends an empty string instead of null when the option view has no current
                // section.
                contentIntent.putExtra("hitcountListSection", optionView.getAdapter().getCurrentSection() != null ? optionView.getAdapter().getCurrentSection() : "");
                startActivityForResult(contentIntent, 1);
            }
        });
        setTheme(_newsListAdapter);
        _rList.setAdapter(_newsListAdapter);

        GridLayoutManager glm = new GridLayoutManager(getActivity(), 1);

        _rList.setLayoutManager(glm);

        // Timeout handler: it only cancels the request and pending retries and releases the lock;
        // the list already on screen is left as it was, so the user can pull to refresh again.
        _lManager = new LongWaitManager((ImageView) _view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                //Cancel the subscription and any pending retry on timeout.
                _retryHandler.removeCallbacksAndMessages(null);
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }

                _subscriptionLock = false;
                //Dismiss swipe layout
                _swLayout.setRefreshing(false);
            }
        });


        // The first load goes through onRefresh so it takes the same lock, analytics and ad path
        // as a user pull.
        onRefresh();
    }

    public void startLoadingFirstPage() {
        // Starts a fresh first-page load: it resets paging and positions, clears cached rows and
        // ad rows, starts the timeout timer and issues the request.
        _swLayout.setRefreshing(true);
        crtNewsTypeSet = new HashSet<>();
        _lManager.startTimer();
        _currentPage = 1;
        _currentPosition = 0;
        // Only the "all" section pages, so a first load of any other section starts with no
        // load-more footer; this throws if the option view has no current section.
        _hasLoadMore = optionView.getAdapter().getCurrentSection().equalsIgnoreCase("all")?true:false;
        // A new list instance; the adapter keeps showing the old rows until loadDataComplete hands
        // it this list.
        _newsListData = new ArrayList<NewsListData>();
        m_subsection = "hitcount";
        // Deletes every cached row under this menu's page id so stale entries from an earlier load
        // cannot survive.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        loadHitCountList(getCurrentSection());
    }

    /**
     * Cancels any in-flight request and pending retry first, so only one subscription can deliver
     * rows into _newsListData at a time.
     */
    public void loadHitCountList(String currentSection){
        _retryHandler.removeCallbacksAndMessages(null);
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable<String> observable = null;
        // The "all" section is requested by page number; any other section is requested by country
        // and section code, with no page number, as a single batch.
        if(currentSection.equalsIgnoreCase("all")) {
            observable = RetrofitManager.getRetrofit(getListDomain()).create(API_HIT_COUNT_LIST.class) //
                    .getHitCountList(_currentPage, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io()) //
                    .observeOn(AndroidSchedulers.mainThread()) //
            ;
        }else{
             observable = RetrofitManager.getRetrofit(getListDomain()).create(API_HIT_COUNT_LIST.class) //
                    .getContentHitCount(OnccChannel.getCountry(), currentSection, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io()) //
                    .observeOn(AndroidSchedulers.mainThread()) //
            ;
        }

        RxSubHandler rxSubHandler = new RxSubHandler();
        // The returned Subscription is kept so a later load, the timeout or onDestroyView can
        // cancel it.
        _subscription = rxSubHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Retry after a second while the view still exists
                _retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A retry that fires after the view is destroyed would touch released
                        // views, so it stops here.
                        if (HitCountListFragment.this.getView() == null) {
                            return;
                        }
                        loadHitCountList(currentSection);
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                // Turns the raw response string into an array of FocusNews entries, wrapped as a
                // fixed-size list.
                List<FocusNews> hitCountList = Arrays.asList(App.getInstance().getFormattedHitCountList(s));
                for (FocusNews news : hitCountList) {
                    // The category label is the first comma-separated part of the name pair for
                    // the article's section, and the row gets _currentPosition as it stands before
                    // the add.
                    NewsListData data = NewsListData.createHighestHitcountData(news,SectionCodeMap.getCtNamePair(news.getSection()).split(",")[0],_currentPosition,_menuItem.page_id);
                    crtNewsTypeSet.add(NewsListAdapter.TYPE_HITCOUNT);
                    data.setType(NewsListAdapter.TYPE_HITCOUNT);
                    data.setMenuSubSection(m_subsection);
                    // Rows are appended to the existing list, so on load-more the earlier pages
                    // stay in place and repeated articles are skipped.
                    addNewsListData_nonDuplicate(_newsListData,data);
                }
                loadDataComplete();
            }

        });
    }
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Finishes a load: it marks read state, copies video paths, hands the data to the adapter,
     * sets the footer, loads ads if this page is visible, releases the lock and caches the list.
     */
    public void loadDataComplete() {
        if (getActivity() == null) {
            return;
        }
        //Read status display (used for listing page)
        if (_newsListData != null) {
            for (NewsListData newsData : _newsListData) {
                // The read flag comes from DimSet by article id, so rows already opened show as
                // read.
                newsData.setRead(DimSet.isDim(newsData.getArticleId()));
            }

        }

        //Videos with "nicam" in the path are treated as cn videos.
        //Below column takes -> getVideoPath_cn()   getVideoThumbnailPath_cn()
        if (_newsListData != null) {
            for (NewsListData newsData : _newsListData) {
                // The check ignores case: a path containing "/NICAM/" also has its path and
                // thumbnail copied into the _cn fields.
                if (!TextUtils.isEmpty(newsData.getVideoPath()) && newsData.getVideoPath().toLowerCase().contains("nicam")) {
                    newsData.setVideoPath_cn(newsData.getVideoPath());
                    newsData.setVideoThumbnailPath_cn(newsData.getVideoThumbnailPath());
                }
            }
        }
        // The adapter always receives the whole accumulated list, not just the latest page.
        _newsListAdapter.setData(_newsListData);

        //Four pages only
        if (_currentPage == 4) {
            _hasLoadMore = false;
        }

        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int framePos = getArguments().getInt("pagerPosition");


        // In-list ads are set only when this fragment's page is the pager's current item, so
        // neighbouring pages that load off-screen do not place them.
        if (viewPager.getCurrentItem() == framePos) {
            loadAdvert();
        }


        //Mark the loading progress as gone
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;

        try {
            // Caches the list under its page id; any failure here is swallowed, so the list on
            // screen is unaffected.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception ex) {
            //Caching the list is optional; ignore failures.
        }
    }

    /**
     * Example: zone "a,b" with index "3,8" gives ad rows for "a" (index 0) and "b" (index 1)
     * placed at positions 3 and 8; non-digits are stripped, so "p5" parses as 5.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String AdZoneKey[] = _menuItem.frag_advertzone.split(",");
            List<NewsListData> adDataList = new ArrayList<NewsListData>();
            int index = 0;
            for (String data : AdZoneKey) {
                adDataList.add(NewsListData.creatNewsListADDate(data, index));
                index++;
            }

            String AdPos[] = _menuItem.frag_advertindex.split(",");
            int pos[] = new int[AdPos.length];
            int i = 0;
            for (String data : AdPos) {
                pos[i++] = Integer.parseInt(data.replaceAll("\\D", ""));
            }
            _newsListAdapter.setADData(_rList, adDataList, AdZoneKey, pos, _menuItem.frag_miniSiteId);
        }

    }

    /**
     * Skips a row whose article id matches an existing row, ignoring case; each add scans the
     * whole list, and _currentPosition only advances when a row is really added.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> _newsListData, NewsListData newData){
        boolean duplicate = false;
        for (NewsListData data : _newsListData) {
            if (data.getArticleId().equalsIgnoreCase(newData.getArticleId())) {
                duplicate = true;
                break;
            }
        }
        if (!duplicate) {
            _newsListData.add(newData);
            _currentPosition++;
        }
    }
    @Override
    public void onDestroyView() {
        // Teardown order: ad rows, pending retries and the subscription go first, then the
        // listeners, which must be removed while _rList is still set, then the list view, ad
        // controllers and timer.
        super.onDestroyView();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        _retryHandler.removeCallbacksAndMessages(null);
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        removeOnScrollListener();
        // Detaching the adapter and nulling _rList lets the views be freed; onRefresh and
        // onLoadMore guard their own _rList use with a null check.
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
     * Pull-to-refresh entry point, also used for the first load.
     */
    @Override
    public void onRefresh() {
        //Only one swap to refresh is allowed for this fragment.
        //Lock the function until the data is returned, or the timer timeout.
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;
        // A user refresh always reloads page ads, which undoes a false value left by refreshList.
        isNeedLoadAd = true;
        App.getInstance().hideKeyboard(getActivity());

        if (_rList != null) {
            _rList.scrollToPosition(0);
        }

        // Analytics and ads run before the reload starts, using the section currently selected in
        // the option view.
        refreshCallBack();
        startLoadingFirstPage();
        // Replaces the user guide child fragment on every full refresh; section changes do not.
        setUserGuideContainer();
    }

    /**
     * Same path as onRefresh but leaves isNeedLoadAd as set by the caller and does not recreate
     * the user guide.
     */
    public void onRefreshWithChangeSection() {
        //Only one swap to refresh is allowed for this fragment.
        //Lock the function until the data is returned, or the timer timeout.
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


    /**
     * The domain getters below return the HK-variant endpoints from IpConfigIns whatever the
     * channel country is; the push domain, screen name and urchin getters return null.
     */
    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }

    @Override
    public String gaScreenName() {
        return null;
    }

    @Override
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String urchinTag() {
        return null;
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    /**
     * The page number is incremented before the request, and the load-more analytics event is
     * logged right after the request is issued.
     */
    @Override
    public void onLoadMore() {
        //Only one swap to refresh is allowed for this fragment.
        //Lock the function until the data is returned, or the timer timeout.
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;

        _currentPage += 1;

        loadHitCountList(getCurrentSection());
        loadMoreCallBack();
    }

    @Override
    public String urchinContent() {
        return null;
    }

    /**
     * Maps the channel country to a theme, ignoring case; any country other than cn or tw gets the
     * HK theme.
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

            adapter.setThemeManager(new ThemeManager(theme, false));
        }
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    /**
     * Loads the bottom banner and transpage ads only when this fragment's page is the pager's
     * current item.
     */
    public void startPageLoadAds() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int framePos = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == framePos) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The banner controller is created once and reused; on later calls its web view is cleared,
     * not destroyed, before the next zone loads.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerContainer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerContainer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("robin", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }


    /**
     * Puts a fresh user-guide fragment of type "hitcount_list" into the container each time it is
     * called.
     */
    private void setUserGuideContainer() {
        Bundle bundle = new Bundle();
        bundle.putString("type","hitcount_list");
        Fragment fragment = new TrafficUserGuideFragment();
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.userGuideContainer, fragment).commit();
    }

    /**
     * The transpage controller is created once and reused for each later load.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("robin", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", _menuItem.frag_transpagezone, "");

    }


    /**
     * On return to this page, if it is the current pager item, logs the screen for the selected
     * section, reloads the banner and selects this menu's toolbar section.
     */
    @Override
    protected void backCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int framePos = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == framePos) {
            String section = optionView.getAdapter().getCurrentSection();

            // "all" or an empty section logs under the menu's own names; any other section gets
            // its screen name, tag and content from HitcountListGaPair at indexes 2, 0 and 1.
            if (section.equalsIgnoreCase("all") || section.equalsIgnoreCase("") ) {
                GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/" + "main", _menuItem.urchin_content + "_" + "\u4E3B\u9801", "\u4E3B\u9801", "Finish loading", null, null);

                // The extra event is logged only when ga_needRefresh is "true", ignoring case.
                if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                    GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_\u4E3B\u9801\u5EF6\u4F381", "\u4E3B\u9801\u5EF6\u4F381", "Finish loading", null, null);
                }
            } else {

                String section_screenName = HitcountListGaPair.getName(section, 2);
                String section_ga_tag = HitcountListGaPair.getName(section, 0);
                String section_urchin_content = HitcountListGaPair.getName(section, 1);

                GaHandler.gaLogWithScreenName(getActivity(), section_screenName + "_" + _menuItem.ga_screenName, _menuItem.urchin_tag + "/" + section_ga_tag + "/" + "main", section_urchin_content + "_\u4E3B\u9801", "\u4E3B\u9801", "Finish loading", null, null);

            }
            loadBottomBanner();
            CusToolbar tb = getActivity().findViewById(R.id.custoolbar);
            tb.select(_menuItem.titlebar_section,false);
        }

    }

    /**
     * Logs the same screen analytics as backCallBack when this page is current, then loads page
     * ads unless a section change has turned isNeedLoadAd off.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int framePos = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == framePos) {

            String section = optionView.getAdapter().getCurrentSection();
            if (section.equalsIgnoreCase("all") || section.equalsIgnoreCase("")) {
                GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/" + "main", _menuItem.urchin_content + "_" + "\u4E3B\u9801", "\u4E3B\u9801", "Finish loading", null, null);

                if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                    GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_\u4E3B\u9801\u5EF6\u4F381", "\u4E3B\u9801\u5EF6\u4F381", "Finish loading", null, null);
                }
            } else {

                String section_screenName = HitcountListGaPair.getName(section, 2);
                String section_ga_tag = HitcountListGaPair.getName(section, 0);
                String section_urchin_content = HitcountListGaPair.getName(section, 1);

                GaHandler.gaLogWithScreenName(getActivity(), section_screenName + "_" + _menuItem.ga_screenName, _menuItem.urchin_tag + "/" + section_ga_tag + "/" + "main", section_urchin_content + "_\u4E3B\u9801", "\u4E3B\u9801", "Finish loading", null, null);

            }
            if(isNeedLoadAd) {
                startPageLoadAds();
            }
        }
    }

    /**
     * Logs the load-more event under the menu's names, whichever section is selected.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_\u4E3B\u9801\u5EF6\u4F38", "\u4E3B\u9801\u5EF6\u4F38", "Finish loading", null, null);

    }

    /**
     * Registers two listeners: app bar offset changes and list scrolls both refresh the adapter's
     * ad video scroll info, and any exception they throw is printed, not thrown.
     */
    public void addOnScrollListener() {
        AppBarLayout _appBarLayout = getActivity().findViewById(R.id.appbar);
        if (_appBarLayout != null) {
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
            _appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener);
        }
        _onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A fling is stopped once the first item or the last item becomes fully visible.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        GridLayoutManager llm = (GridLayoutManager) _rList.getLayoutManager();
                        if (llm.findFirstCompletelyVisibleItemPosition() == 0 || llm.findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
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
                    GridLayoutManager llm = (GridLayoutManager) _rList.getLayoutManager();
                    if (llm.findFirstCompletelyVisibleItemPosition() == 0 || llm.findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
                        _rList.stopScroll();
                    }
                    // Hides the section option view once the list has scrolled past the top.
                    updateOffsetVisible(_rList, optionView);
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        _rList.addOnScrollListener(_onScrollListener);
    }

    /**
     * Example: a vertical scroll offset of 30 shows the option view and an offset of 120 hides it;
     * nothing happens if either view is null.
     */
    public void updateOffsetVisible(RecyclerView recyclerView, View costumOption) {
        if (recyclerView == null || costumOption == null) {
            return;
        }
        if (recyclerView.computeVerticalScrollOffset() < 50) {
            costumOption.setVisibility(View.VISIBLE);
        } else {
            costumOption.setVisibility(View.GONE);
        }
    }

    /**
     * Each listener is removed only if it was registered, then nulled so a second call does
     * nothing.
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
     * Replaces the cached rows for this page id with the adapter's current list, filtered by the
     * row types in crtNewsTypeSet and renumbered 0..n-1 in list order.
     */
    private void clearAndUpdateDb() {
        //Clear the old list to free up space.
        List<NewsListData> toBeDeleted = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(toBeDeleted);



        //Store the new list to DB
        if (_newsListAdapter == null) {
            return;
        }
        List<NewsListData> news = _newsListAdapter.getCurrentList(crtNewsTypeSet);
        for (int i = 0; i < news.size(); i++) {
            news.get(i).setPosition(i);
        }
        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(news);
    }

    /**
     * Called by the option view when a section is picked; it reloads the list without the page
     * ads, and isNeedLoadAd stays false until the next pull-to-refresh or view creation.
     */
    @Override
    public void refreshList(String sectionId) {
        isNeedLoadAd = false;
        onRefreshWithChangeSection();
    }
    /**
     * The option view's selected section decides which endpoint loadHitCountList calls.
     */
    public String getCurrentSection(){
        return optionView.getAdapter().getCurrentSection();
    }

}
