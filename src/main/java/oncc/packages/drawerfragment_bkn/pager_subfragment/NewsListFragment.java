/*
 * Shows one top-menu page of a news list and keeps it filled from the server through a chain of
 * requests. onRefresh resets the paging state and calls loadServerTime, which leads to
 * loadFocusList and loadFocusVideoList when the section has pinned items, then to loadDailyList,
 * startLoadingVideoList, the video, 360 and Nicam lookups, fetchViewCount and finally
 * onDataComplete, which merges and shows the result. Every step stores its request in the shared
 * _subscription and cancels the previous one first, and _subscriptionLock keeps a second load from
 * starting mid-chain. Around that chain, visibility and lifecycle callbacks start and stop
 * adverts, stock index polling, the football promo carousel, sport live items and the notice
 * banner.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
import oncc.packages.common.ScrollTextInterface;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.common.UserVisibleInterface;
import oncc.packages.common.ViewVisibilityMonitor;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.core.FullScreenToggleListener;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.StockIndexBar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AbstractFrontPagePagerFragment;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.BknPagerFragment;
import oncc.packages.drawerfragment_bkn.importLiveVideo.ImportantLiveInterface;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsContentFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.KeywordArticleListActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TextNewsConfigIns;
import oncc.packages.jsondata.content.Keyword;
import oncc.packages.jsondata.football_livescore.FootballPromo;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.DailyListData;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.FocusVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.TextNews;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.jsondata.videolist.VideoHitCount;
import oncc.packages.log.CLog;
import oncc.packages.request.FocusListManager;
import oncc.packages.request.FocusVideoManager;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccImgResolution;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.CnNewsDailyManager;
import oncc.packages.util.ConsentFormManager;
import oncc.packages.util.FootballPromoHelper;
import oncc.packages.util.FootballPromoRepo;
import oncc.packages.util.M18StockIndexHelper;
import oncc.packages.util.NewsListViewCountManager;
import oncc.packages.util.StockIndexController;
import oncc.packages.util.TimerHandlerRevamp;

import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The fragment acts as the swipe-refresh listener, the adapter's load-more, item-click and
 * keyword-tag listener, and the stock entrance observer, so those adapter and widget callbacks
 * come back into the methods below. DomainListener is answered by the domain getters further down.
 */
public class NewsListFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener, ImportantLiveInterface, TopMenu.M18StockEntranceObserver, NewsListAdapter.OnItemClickListener, NewsListAdapter.OnKeywordTagClickListener {
    static final String TAG = "NewsListFragment";
    /**
     * Daily-list items in fetch order, without the pinned items, which stay in _onTopMap until
     * getMergedList combines the two. startLoadingFirstPage replaces the list, and
     * addNewsListData_nonDuplicate appends to it only when the article id is new, so a load-more
     * keeps adding to the same list.
     */
    private List<NewsListData> _newsListData;
    private NewsListAdapter _newsListAdapter;
    /**
     * Timeout guard for the load chain. startLoadingFirstPage starts its timer and onDataComplete
     * stops it. If the timer runs out, its runnable cancels the current request and releases both
     * locks, so a stalled request does not block later refreshes.
     */
    private LongWaitManager _lManager = null;
    /**
     * Date folder, as yyyyMMdd, that the next daily-list request reads. It starts at the server
     * date and moves back one day when a day has no next page or its request fails.
     */
    private String _currentDateFolder;
    /**
     * One-based page inside _currentDateFolder. It goes up by one while the server reports more
     * pages, and returns to 1 whenever the folder steps back a day.
     */
    private int _currentPage;
    /**
     * Count of daily items accepted so far. It is passed into every NewsListData it creates and
     * into the focus-video merge, so both see how far the list has grown.
     */
    private int _currentPosition;
    /**
     * Whether another day within frag_daysLimit is still to be read. It decides whether
     * loadDailyList keeps paging and whether onDataComplete shows the load-more footer.
     */
    private boolean _hasLoadMore;
    /**
     * Server date as yyyyMMdd. It is the anchor for the day-limit check and the starting folder
     * for the next refresh. It keeps its old value when the server time fails to parse.
     */
    private String _serverTime;
    /**
     * Request of the step that is running now. Each step unsubscribes it before starting, and the
     * delayed retries compare it with the subscription they captured, so a retry is dropped once a
     * newer step has taken its place.
     */
    private Subscription _subscription;
    private boolean _subscriptionLock;
    /**
     * 360 video lists per folder name from getFolderName, filled by load360VideoList and read in
     * modifyVideoPathFromVideoListData. It is not cleared between refreshes.
     */
    private Map<String, Video360List[]> _map360VideoList;
    /**
     * Article video lists per folder name. Folders already present are not requested again by
     * startLoadingVideoList. A folder whose response could not be parsed maps to null, and
     * modifyVideoPathFromVideoListData checks for that.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;
    private NicamManager nicamManager;

    /**
     * Created only on the pinned-item path by loadFocusVideoList. While it is non-null,
     * onDataComplete merges its focus videos into the list and getInsertVideoViewCount returns its
     * hit-count map.
     */
    private FocusVideoManager focusVideoManager;

    private RecyclerView _rList = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    private SwipeRefreshLayout _swLayout = null;
    /**
     * Pinned items keyed by their target index in the merged list, written as a decimal string
     * such as "0" or "3". getMergedList inserts each one where the merged list reaches that size.
     */
    private Map<String, NewsListData> _onTopMap = new HashMap<>();
    /**
     * Keeps a second loadDailyList call from starting while one is in flight. It is cleared on
     * success, completion, error and timeout, so it stays set only for a single page request.
     */
    private boolean isLoadingMore = false;
    /**
     * Layout types created during this load. clearAndUpdateDb passes it to the adapter so that
     * only list items of these types are written back to the database.
     */
    private Set<Integer> crtNewsTypeSet = null;
    /**
     * Starts as an empty array so the Nicam lookup loop in modifyVideoPathFromVideoListData runs
     * over nothing before the first download.
     */
    private NicamData[] nicamList = new NicamData[0];
    private boolean isNightMode;
    /**
     * Sport live feeds kept from the last importantLiveListener callback. It is null until the
     * first callback, which assigns a list even when no feed matches.
     */
    private List<LiveFeedData> liveFeedDataList = null;
    /**
     * True while the sport live item is meant to be in the list. Hiding the fragment clears it so
     * the next feed download re-adds the item.
     */
    private boolean isCreatedSportLive = false;
    /**
     * Makes the sport live tracking log run once per refresh. onRefresh and a new live item clear
     * it, and loadSportLiveUrchinGaIfNeeded sets it.
     */
    private boolean isLoadedSportLiveUrchinGa = false;
    private AlertDialog alertDialog;

    /**
     * True means the refresh came from the swipe gesture. Callers in code set it to false just
     * before onRefresh to skip the user-only extras, and onRefresh sets it back to true at its
     * end.
     */
    private boolean isUserRefresh = true;

    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    /**
     * Copy of the last setUserVisibleHint value. It gates adverts, stock index polling and the
     * football promo timer, so none of them run for a page that is off screen.
     */
    private boolean isVisibleToUser = false;
    private ViewGroup importantLiveContainer;
    private TopMenu.MenuItemData _menuItem;
    private PopupFragmentContainer popupFragmentContainer;
    private Subscription noticeNewsSubscription;
    /**
     * Set at the end of onDataComplete and cleared by onRefresh. A promo that arrives while it is
     * false is only stored, and addFootballPromo puts it into the list once the data is loaded.
     */
    boolean isDataLoaded = false;
    boolean isStartFootballPromoPolling = false;
    public boolean isFirstTimeLoadFootballPromo = true;
    boolean isFootballPromoReadyToScroll = false;
    FootballPromo footballPromo;
    /**
     * Adapter index of the football promo item, or -1 before one is inserted. Auto scroll, the
     * in-range check and the floating ad rule all skip their promo logic while it is -1.
     */
    int footballPromoIndex = -1;
    /**
     * Whether the promo index lies between the first and last visible rows. It starts true and
     * changes only in the scroll listener.
     */
    boolean isFootballPromoInRange = true;
    /**
     * Last scroll state the adapter reported for the promo carousel. Only 0 lets the timer run or
     * scroll.
     */
    int footballScrollState = 0;
    TimerHandlerRevamp footballHandler;

    StockIndexBar stockIndexBar;

    private Handler stockIndexHandler;
    private Runnable stockIndexRunnable;

    StockIndexController stockIndexController;

    /**
     * While true, a finished stock index request does not schedule the next one, which ends the
     * polling chain. startFinanceStockIndex clears it and stopFinanceStockIndex sets it.
     */
    boolean isStopFinanceStockIndex = true;

    /**
     * Adapter index of the sport live item: 1 after updateSportAllRecyclerViewItems inserts it, -1
     * once the feeds are gone. updateFloatingAd reads it.
     */
    int liveSportIndex = -1;

    /**
     * First visible adapter position, updated on every scroll of the sport-all list and used by
     * updateFloatingAd.
     */
    int sportsAllFirstVisiblePosition = 0;

    private TopMenu topMenu;
    private String topMenuType;
    private NewsListViewCountManager viewCountManager;
    boolean isSportPopUpFragmentContainerOpen = false;

    int mPagerPosition = 0;

    private Subscription stockIndexSubscription;

    /**
     * Notice text size in pixels found by the first measurement. 0 means nothing has been measured
     * yet.
     */
    float tvNoticeTextSize = 0.0F;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    /**
     * Builds the page's views and listeners, then starts the first load. The menu item is looked
     * up from the activity's top menu using the pager position and menu type in the arguments. It
     * must be set before the adapter and the load, because both read its section codes and advert
     * keys.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            int pagerPosition = 0;
            if (getArguments() != null) {
                // The pager position is also compared with the ViewPager's current item in several
                // callbacks to tell whether this page is the one being shown. It stays 0 when
                // there are no arguments.
                pagerPosition = getArguments().getInt("pagerPosition");
                mPagerPosition = pagerPosition;
            }
            topMenu = getActivity().findViewById(R.id.topMenu);
            topMenuType = getArguments().getString("topMenuType", "");
            _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);

            importantLiveContainer = view.findViewById(R.id.importantLiveVideoContainer);
            // The important live container is kept only on the "港澳" menu item. On every other page
            // it is taken out of its parent and set to null, so getImportantLiveContainer returns
            // null there.
            if (!_menuItem.frag_name.equalsIgnoreCase("港澳") && getView() != null) {
                ViewGroup importantLiveContainerParent = getView().findViewById(R.id.importantLiveVideoContainerParent);
                if (importantLiveContainer != null && importantLiveContainerParent != null) {
                    importantLiveContainerParent.removeView(importantLiveContainer);
                    importantLiveContainer = null;
                }
            }

            // The sport-all page gets a popup container for sub-fragments. It starts hidden and
            // covers the list area. Opening it turns off the back-to-top button and the floating
            // advert, and closing it turns both back on through updateFloatingAd.
            if (isSportAllSection() && getView() != null) {
                popupFragmentContainer = new PopupFragmentContainer(getContext());
                popupFragmentContainer.setId(R.id.popupFragsContainer);
                popupFragmentContainer.setVisibility(View.GONE);
                popupFragmentContainer.addContainerToogleListener(new PopupFragmentContainer.ContainerToggleListener() {
                    @Override
                    public void onOpened() {
                        setEnableBack2TopButton(false);
                        isSportPopUpFragmentContainerOpen = true;
                        updateFloatingAd();
                    }

                    @Override
                    public void onClosed() {
                        setEnableBack2TopButton(true);
                        isSportPopUpFragmentContainerOpen = false;
                        updateFloatingAd();
                    }
                });
                ViewGroup importantLiveContainerParent = getView().findViewById(R.id.importantLiveVideoContainerParent);
                if (importantLiveContainerParent != null) {
                    ViewGroup.LayoutParams lpContainer = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    importantLiveContainerParent.addView(popupFragmentContainer, lpContainer);
                }
            }

            _swLayout = view.findViewById(R.id.swLayout);
            _swLayout.setOnRefreshListener(this);
            _swLayout.setRefreshing(false);

            _rList = view.findViewById(R.id.rList);
            _newsListData = new ArrayList<>();

            _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, this, this);
            // Only a change of state recomputes auto scroll, so repeated reports of the same state
            // do not restart or stop the timer again.
            _newsListAdapter.setOnFootballScrollStateListener(state -> {
                if (state != footballScrollState) {
                    footballScrollState = state;
                    setFootballAutoScroll();
                }
            });
            _newsListAdapter.setOnFootballPromoListener(ready -> {
                isFootballPromoReadyToScroll = ready;
                setFootballAutoScroll();
            });
            _newsListAdapter.setActivity(getActivity());
            _newsListAdapter.setVisibleToUser(isVisibleToUser);

            setTheme(_newsListAdapter);
            _rList.setAdapter(_newsListAdapter);

            // A single-span grid behaves as a vertical list. The scroll code casts the manager
            // both to GridLayoutManager and to LinearLayoutManager, which works because the grid
            // manager extends the linear one.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
            _rList.setLayoutManager(gridLayoutManager);

            addOnScrollListener();

            // Runs when the load times out. It does the same clean-up as a finished load without
            // showing any data: it cancels the current request, releases both locks and stops the
            // spinner.
            _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
                @Override
                public void run() {
                    if (_subscription != null) {
                        _subscription.unsubscribe();
                        _subscription = null;
                    }
                    _subscriptionLock = false;
                    isLoadingMore = false;
                    _swLayout.setRefreshing(false);
                }
            });

            // Shown when the sport live the user was watching has ended. Confirming leaves full
            // screen if the activity is in it, refreshes the live item, and on sport-all rebuilds
            // the header items and the floating advert state.
            alertDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(App.getInstance().translate(getString(R.string.alert_live_tv_is_end)))
                    .setCancelable(false)
                    .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.cancel();
                            if (getActivity() instanceof FullScreenToggleListener) {
                                FullScreenToggleListener fullScreenToggleListener = (FullScreenToggleListener) getActivity();
                                if (fullScreenToggleListener.isFullScreen()) {
                                    getActivity().onBackPressed();
                                }
                            }
                            _newsListAdapter.notifyLiveChannelUpdated();

                            if (isSportAllSection()) {
                                updateSportAllRecyclerViewItems();
                                CLog.d("testJ", "alertDialog -> updateFloatingAd");
                                updateFloatingAd();
                            }
                        }
                    }).create();

            // Only the menu item with section code "842" registers with the top menu for stock
            // entrance clicks, which arrive at willOpenM18App.
            if (_menuItem != null && "842".equalsIgnoreCase(_menuItem.frag_sectionCode)) {
                topMenu.setM18StockEntranceObserver(this);
            }
            // The first load runs as a non-user refresh, so the notice news refresh, the football
            // promo reset, the scroll text flag and the video cache clear are skipped.
            isUserRefresh = false;
            onRefresh();

            // The promo listener stores each promo and recomputes the floating advert. It patches
            // the promo item in place only when data is loaded, because before that the item may
            // not exist yet. Any exception while registering is ignored.
            try {
                if (isSportAllSection() && FootballPromoRepo.isEnableFootballPromo()) {
                    FootballPromoRepo.getInstance().setOnFootballPromoListener(footballPromo -> {
                        this.footballPromo = footballPromo;
                        CLog.d("testJ", "set footballPromo -> updateFloatingAd");
                        updateFloatingAd();
                        if (isDataLoaded) {
                            updateFootballPromo();
                        }
                    });
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Releases what onViewCreated and the loads set up. The scroll listeners are removed before
     * _rList is set to null, because removeOnScrollListener needs the list. The locks are cleared
     * so a recreated view can start a new load.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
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
        _subscriptionLock = false;
        isLoadingMore = false;
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        if (stockIndexSubscription != null) {
            stockIndexSubscription.unsubscribe();
            stockIndexSubscription = null;
        }
    }

    /**
     * Turning visible logs the page, loads its adverts and important live, and starts the pollers.
     * Adverts are reloaded here only when no refresh is running, since onDataComplete adds them at
     * the end of a refresh. Turning hidden stops the pollers and starts a non-user reload, so the
     * page is rebuilt by the time the user returns.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        try {
            if (isVisibleToUser) {
                if (getActivity() != null && getView() != null) {
                    refreshCallBack();
                    startFootballPromo();
                    startHKNewsStockIndex();
                    startFinanceStockIndex();
                    if (_newsListAdapter != null && !_swLayout.isRefreshing()) {
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            } else {
                if (getView() != null) {
                    stopFootballPromo();
                    stopHKNewsStockIndex();
                    hideHKNewsStockIndex();
                    stopFinanceStockIndex();
                    // Cleared so the next feed download counts as a new sport live and inserts the
                    // item again.
                    isCreatedSportLive = false;
                    isUserRefresh = false;
                    onRefresh();
                }
            }

            setUserVisibleHintToSubFragment(isVisibleToUser);
            setFootballAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the visibility on to the adapter, the scroll text fragment and the fragment open in
     * the popup container. The container is found through the activity by id. Any exception is
     * ignored so a missing child does not stop the caller.
     */
    void setUserVisibleHintToSubFragment(boolean isVisibleToUser) {
        try {
            if (_newsListAdapter != null) {
                _newsListAdapter.setVisibleToUser(isVisibleToUser);
                if (_newsListAdapter.scrollTextFragment != null) {
                    if (_newsListAdapter.scrollTextFragment instanceof UserVisibleInterface) {
                        ((UserVisibleInterface) _newsListAdapter.scrollTextFragment).onUserVisibleHint(isVisibleToUser);
                    }
                }
            }

            if (getActivity() != null) {
                PopupFragmentContainer popupFragmentContainer = getActivity().findViewById(R.id.popupFragsContainer);
                if (popupFragmentContainer != null && popupFragmentContainer.crtFragment != null) {
                    if (popupFragmentContainer.crtFragment instanceof UserVisibleInterface) {
                        ((UserVisibleInterface) popupFragmentContainer.crtFragment).onUserVisibleHint(isVisibleToUser);
                    }

                    if (popupFragmentContainer.crtFragment instanceof OddsContentFragment) {
                        ((OddsContentFragment) popupFragmentContainer.crtFragment).setUserVisible(isVisibleToUser);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRefresh() {
        // A single lock covers the whole load chain from server time to onDataComplete. A refresh
        // or load-more that arrives mid-chain is ignored. Only onDataComplete, onDestroyView and
        // the LongWaitManager runnable release the lock.
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;
        isDataLoaded = false;

        // The user's choice to close the important live is read and then reset on the parent.
        // Passing its inverse to refreshCallBack stops autoplay for this refresh only.
        boolean isCloseLiveByUser = false;
        if (getParentFragment() != null && getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            isCloseLiveByUser = ((AbstractFrontPagePagerFragment) getParentFragment()).isCloseImportantLiveByUser();
            ((AbstractFrontPagePagerFragment) getParentFragment()).setCloseImportantLiveByUser(false);
        }

        App.getInstance().hideKeyboard(getActivity());
        isLoadedSportLiveUrchinGa = false;
        refreshCallBack(!isCloseLiveByUser);

        if (isHKNews()) {
            CnNewsDailyManager.getInstance().refresh();
        }

        // The list is scrolled to the top and its scroll listener reattached before the first page
        // is loaded, so the scroll state starts fresh. Without a list view no load is started.
        if (_rList != null) {
            _rList.scrollToPosition(0);
            removeOnScrollListener();
            addOnScrollListener();

            startLoadingFirstPage();
        }

        if (_newsListAdapter != null) {
            _newsListAdapter.clearVideoPlayerIfNeeded();
            if (_newsListAdapter.scrollTextFragment != null && _newsListAdapter.scrollTextFragment instanceof ScrollTextInterface) {
                ((ScrollTextInterface) _newsListAdapter.scrollTextFragment).setLoadTimeSchedule(false);
            }
        }

        // User-only extras: a swipe refresh also reloads the notice banner and football promo,
        // marks the scroll text for a user refresh and clears the cached list video view counts.
        if (isUserRefresh) {
            onUserRefresh();
            refreshNoticeNews();
            refreshFootballPromo();
            if (_newsListAdapter != null) {
                _newsListAdapter.setUserRefreshScrollText(true);
                _newsListAdapter.isFirstTimeLoadFootballPromo = true;
                _newsListAdapter.clearFootballPromoTvDetails();
            }
            clearNewListVideoCache();
        }
        isUserRefresh = true;

    }

    /**
     * Clears this page's rows from the local database, with errors ignored, then shows the
     * spinner, starts the timeout and resets every piece of paging state before the chain begins
     * with loadServerTime. The video map is dropped so every folder is requested again, and the
     * hit-count manager and article id map are cleared to match.
     */
    private void startLoadingFirstPage() {
        CLog.d("sectionCode", _menuItem.frag_sectionCode);
        try {
            List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                    .where(
                            NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)
                    )
                    .list();
            DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(list);
        } catch (Exception e) {
        }
        _swLayout.setRefreshing(true);

        _lManager.startTimer();

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        // Starts from the last known server date. loadServerTime overwrites it once the new server
        // time parses.
        _currentDateFolder = _serverTime;
        _currentPage = 1;
        _currentPosition = 0;

        _mapVideoList = null;
        _hasLoadMore = true;
        _onTopMap = new HashMap<>();
        _newsListData = new ArrayList<>();
        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        crtNewsTypeSet = new HashSet<>();
        getHitCountManager().refresh();

        clearArticleIdMap();
        loadServerTime();
    }


    /**
     * Fetches the stock index once. Polling works as a chain: on completion or error the runnable
     * is posted again after the configured frequency, unless isStopFinanceStockIndex is set. The
     * earlier subscription is cancelled first so only one request is open at a time.
     */
    private void loadM18StockIndex() {
        if (stockIndexSubscription != null) {
            stockIndexSubscription.unsubscribe();
            stockIndexSubscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getM18StockIndexDomain())
                .create(API_NewsList_DateFolder.class)
                .getM18StockIndex()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        RxSubHandler rxSubHandler = new RxSubHandler();
        stockIndexSubscription = rxSubHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
                try {
                    if (!isStopFinanceStockIndex) {
                        int delayMs = BasicConfigIns.getConfig().getNewsConfig().getStockIndexRequestFrequency();
                        getStockIndexHandler().postDelayed(getStockIndexRunnable(), delayMs);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void tryOnError(Throwable e) {
                try {
                    if (!isStopFinanceStockIndex) {
                        int delayMs = BasicConfigIns.getConfig().getNewsConfig().getStockIndexRequestFrequency();
                        getStockIndexHandler().postDelayed(getStockIndexRunnable(), delayMs);
                    }
                } catch (Exception ignored) {
                }
            }


            @Override
            public void onNext(String json) {
                if (json != null && !json.isEmpty()) {
                    Gson gson = new Gson();
                    // The whole body is lower-cased before parsing, so the helper receives
                    // lower-case keys and values.
                    json = json.toLowerCase();
                    JsonObject indexJsonObject = gson.fromJson(json, JsonObject.class);
                    if (indexJsonObject != null && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    M18StockIndexHelper.getInstance().updateM18StockIndex(indexJsonObject);
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                }
            }
        });

    }


    /**
     * First step of the load chain. On an error it retries after one second, but only while the
     * view exists and no newer step has replaced the failed subscription. On success it turns the
     * yyyyMMddHHmmss server time into a yyyyMMdd folder and then goes to the pinned list or
     * straight to the daily list.
     */
    private void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(
                        App.getInstance().getTimeStampSecond()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("request-test", "loadServerTime() tryOnError(.) e >" + e.getMessage());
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
            public void onNext(String json) {
                Gson gson = new Gson();
                try {
                    SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    // If the time fails to parse, the folder and server date keep their previous
                    // values and the chain still continues.
                    _currentDateFolder = sdf.format(originFormat.parse(gson.fromJson(json, ServerTime.class).getServerTime()));
                    _serverTime = _currentDateFolder;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Sections flagged with frag_hasFocus load pinned items and focus videos before
                // the daily list. The others go straight to the daily list.
                if (_menuItem.frag_hasFocus.equalsIgnoreCase("true")) {
                    loadFocusList();
                } else {
                    _stillNeedNFocus = 0;
                    loadDailyListForNewsAndCn();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private int _stillNeedNFocus;

    /**
     * Loads the pinned list, either the synchronous or the asynchronous way as the config says,
     * and turns it into _onTopMap. onCompleted moves on to the focus videos, and for section "822"
     * also passes the map to CnNewsDailyManager. Errors retry after one second under the same
     * rules as loadServerTime.
     */
    private void loadFocusList() {
        CLog.d("finance-keyword", "loadFocusList()");
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        FocusListManager focusListManager = new FocusListManager(getListDomain(), _menuItem.frag_section, _menuItem.frag_sectionCode);

        Observable observable;
        if (isToTopOnTopAsync()) {
            observable = focusListManager.requestToTopAndOnTopListAsync(false);
        } else {
            observable = focusListManager.requestToTopAndOnTopList(false);
        }

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(observable, new CusSubscriber<List<FocusNews>>() {
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("request-test", "loadFocusList() tryOnError(.) e >" + e.getMessage());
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
                loadFocusVideoList();
                if (isHKNews()) {
                    CnNewsDailyManager.getInstance().setOnTopMap(_onTopMap);
                }
            }

            @Override
            public void onNext(List<FocusNews> focusNews) {
                // The map is rebuilt on every emission, so a later emission replaces the pinned
                // items instead of adding to them.
                _onTopMap = new HashMap<>();

                List<FocusNews> onTopList = new ArrayList<>();
                if (focusNews != null) {
                    for (FocusNews item : focusNews) {
                        // Only items whose highlight priority parses to a value above zero are
                        // pinned. A value that does not parse counts as -1 and is left out.
                        if (StringManager.optInt(item.getHighlightPriority(), -1) > 0){
                            onTopList.add(item);
                        }
                    }
                }

                Collections.sort(onTopList, new Comparator<FocusNews>() {
                    @Override
                    public int compare(FocusNews first, FocusNews second) {
                        return StringManager.optInt(first.getHighlightPriority(), -1) -
                                StringManager.optInt(second.getHighlightPriority(), -1);
                    }
                });

                // Priority p targets index p - 1. Each repeated index raises duplicatedCount,
                // which shifts that item and all later ones. For example, priorities 1, 1, 2 give
                // indices 0, 0, 1 and the keys "0", "1" and "2".
                Set<Integer> setPosition = new HashSet<>();
                int duplicatedCount = 0;
                for (FocusNews item : onTopList) {
                    NewsListData data = NewsListData.createNewsListData(item, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                    // Commas are removed before matching, so a single code such as "822" matches,
                    // while a list such as "822,952" becomes "822952" and does not.
                    data.setShowDistrict(_menuItem.frag_sectionCode.replace(",", "").matches("822|952|912|972|992"));

                    int newType = ItemTypeManager.getLayoutTypeInt(
                            ItemTypeManager.sectionCodeToType(_menuItem.frag_sectionCode),
                            item.getList_layout(),
                            data.getThumbnailCountForLayoutType(item),
                            false
                    );

                    crtNewsTypeSet.add(newType);
                    data.setType(newType);
                    OnccImgResolution.replaceHdThumbnail(item.getHdenlarge(), item.getHdthumbnail(), data, item.getSection());
                    data.setSubSection(subSectionConvert(data));

                    int position = StringManager.optInt(item.getHighlightPriority()) - 1;
                    if (setPosition.contains(position)) {
                        duplicatedCount++;
                    }
                    setPosition.add(position);
                    _onTopMap.put("" + (position + duplicatedCount), data);
                }
            }
        });
    }

    /**
     * The focus-video manager receives the current subscription and keeps the results itself.
     * onDataComplete and getInsertVideoViewCount read them later. When the download completes, the
     * chain moves on to the daily list.
     */
    private void loadFocusVideoList() {
        focusVideoManager = new FocusVideoManager(_subscription, _menuItem);
        focusVideoManager.loadFocusVideo(new FocusVideoManager.FocusVideoDownloadListener() {
            @Override
            public void onCompleted(ArrayList<FocusVideo> data, HashMap<String, MultimediaRecord> mrMap, NicamData[] nicamList) {
                loadDailyListForNewsAndCn();
            }
        });
    }


    /**
     * Fetches one page of the daily list for _currentDateFolder and _currentPage. The parsed items
     * are converted, deduplicated and appended to _newsListData. The method then chooses between
     * reading the next page or day and moving on to the video step.
     */
    private void loadDailyList() {
        CLog.d("finance-keyword", "loadFocusList()");
        if (isLoadingMore) {
            return;
        } else {
            isLoadingMore = true;
        }
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(getListDomain())
                .create(API_NewsList_DateFolder.class)
                .getDailyList(
                        _menuItem.frag_ctcode,
                        _currentDateFolder,
                        _menuItem.frag_section,
                        _currentPage,
                        App.getInstance().getTimeStamp()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void onCompleted() {
                isLoadingMore = false;
            }

            // A failed page skips its whole day. After a delay of 0 in dev or webuat builds and
            // one second otherwise, the folder moves back a day and the page returns to 1.
            // _hasLoadMore is recomputed, then the next day is read or the chain moves on to
            // videos. Nothing runs if the view is gone or a newer step has taken over.
            @Override
            public void tryOnError(Throwable e) {
                CLog.d("request-test", "loadDailyList() tryOnError(.) e >" + e.getMessage());
                isLoadingMore = false;
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                            try {
                                Date date = sdf.parse(_currentDateFolder);
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                cal.add(Calendar.DATE, -1);
                                String prevDateFolder = sdf.format(cal.getTime());
                                _hasLoadMore = App.getInstance().isWithinLimitDate(_serverTime, prevDateFolder, _menuItem.frag_daysLimit);

                                _currentDateFolder = sdf.format(cal.getTime());
                                _currentPage = 1;
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            if (_hasLoadMore) {
                                loadDailyListForNewsAndCn();
                            } else {
                                startLoadingVideoList();
                            }
                        }
                    }
                }, getString(R.string.appcase).matches("dev|webuat") ? 0 : 1000);
            }

            @Override
            public void onNext(String json) {
                isLoadingMore = false;
                Gson gson = new Gson();
                DailyListData[] data = gson.fromJson(json, DailyListData[].class);
                DailyListData[] mergedData = data;
                // For section "822" before the cutoff date, the page is merged with the CN daily
                // items loaded for the same folder before conversion.
                if (isHKDailyListCurrentDateBeforeCutOffDate()) {
                    mergedData = CnNewsDailyManager.getInstance().mergeDailyList(_currentDateFolder, data);
                }
                for (DailyListData item : mergedData) {
                    NewsListData newsListData = NewsListData.createNewsListData(item, _menuItem.frag_ctcode, _currentPosition, _menuItem.page_id);
                    newsListData.setShowDistrict(_menuItem.frag_sectionCode.replace(",", "").matches("822|952|912|972|992"));

                    int newType = ItemTypeManager.getLayoutTypeInt(
                            ItemTypeManager.sectionCodeToType(_menuItem.frag_sectionCode),
                            item.getList_layout(),
                            newsListData.getThumbnailCountForLayoutType(item),
                            false
                    );

                    crtNewsTypeSet.add(newType);
                    newsListData.setType(newType);
                    newsListData.setSubSection(subSectionConvert(newsListData));
                    OnccImgResolution.replaceHdThumbnail(item.getHdenlarge(), item.getHdthumbnail(), newsListData, item.getSection());
                    addNewsListData_nonDuplicate(_newsListData, newsListData);
                }

                // The last element's flag decides paging. If it is true, the same folder is read
                // again at the next page. If it is false, the folder steps back a day and
                // _hasLoadMore records whether that day is still within frag_daysLimit of the
                // server date.
                if (data[data.length - 1].getHasNextPage()) {
                    _hasLoadMore = true;
                    _currentPage += 1;
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    try {
                        Date date = sdf.parse(_currentDateFolder);
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        cal.add(Calendar.DATE, -1);
                        String prevDateFolder = sdf.format(cal.getTime());
                        _hasLoadMore = App.getInstance().isWithinLimitDate(_serverTime, prevDateFolder, _menuItem.frag_daysLimit);

                        _currentDateFolder = sdf.format(cal.getTime());
                        _currentPage = 1;
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Paging continues until at least 15 items are held or no day is left. For
                // example, 8 items on the first day and 10 on the next stops at 18. On a load-more
                // the list already holds 15 or more, so a single page is read before the chain
                // finishes.
                if (_hasLoadMore && _newsListData.size() < 15) {
                    loadDailyListForNewsAndCn();
                } else {
                    startLoadingVideoList();
                }
            }
        });
    }

    /**
     * Builds advert placeholders from the comma-separated zones in frag_advertzone and hands them
     * to the adapter together with positions from frag_advertindex. On sport-all, the leading
     * marquee, live and promo items push every position down. For example, index "3,8" after three
     * leading items gives positions 6 and 11.
     */
    private void loadAdvert() {
        if (_menuItem.frag_advertzone != null && !_menuItem.frag_advertzone.isEmpty()) {
            String[] advertArr = _menuItem.frag_advertzone.split(",");
            List<NewsListData> advertList = new ArrayList<>();
            int adIndex = 0;
            for (String path : advertArr) {
                advertList.add(NewsListData.creatNewsListADDate(path, adIndex));
                adIndex++;
            }

            int offset = 0;

            if (_newsListAdapter != null && isSportAllSection()) {
                List<NewsListData> _list = _newsListAdapter.getAdapterData();

                if (_list != null) {
                    // leading sport header, live and football promo items shift the advert positions
                    for (NewsListData newsListData : _list) {
                        if (newsListData.getType() == NewsListAdapter.TYPE_SPORT_LIVE || newsListData.getType() == NewsListAdapter.TYPE_SPORT_MARQUEE || newsListData.getType() == NewsListAdapter.TYPE_FOOTBALL_PROMOTION) {
                            offset++;
                        } else {
                            break;
                        }
                    }
                    CLog.d("NewsListFragment", "loadAdvert offset: " + offset);
                }
            }

            String[] originPositions = _menuItem.frag_advertindex.split(",");
            CLog.d("lrec-debug", "loadAdvert origin positions: " + Arrays.toString(originPositions));
            int[] position = new int[originPositions.length];
            for (int i = 0; i < position.length; i++) {
                // Non-digit characters are stripped before parsing, so an entry such as "p5" gives
                // 5.
                position[i] = (Integer.parseInt((originPositions[i]).replaceAll("\\D", "")) + offset);
            }

            addVponObstructionView();
            CLog.d("NewsListFragment", "loadAdvert positions: " + Arrays.toString(position));
            _newsListAdapter.setADData(_rList, advertList, advertArr, position, _menuItem.frag_miniSiteId);
            CLog.d("lrec-debug", "loadAdvert() frag_sectionCode >> " + _menuItem.frag_sectionCode);
            CLog.d("lrec-debug", "loadAdvert() actual positions >> " + Arrays.toString(position));
            CLog.d("lrec-debug", "loadAdvert() advertArr >> " + Arrays.toString(advertArr));
        }
    }


    /**
     * Works out which video folders still need to be fetched for every daily and pinned item, and
     * registers each item in the article id map. An item whose pubDate does not parse in
     * yyyy-MM-dd HH:mm:ss is skipped for both. With no folders left to fetch, the chain goes
     * straight to view counts.
     */
    private void startLoadingVideoList() {
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> yyyyMMddSet = new HashSet<>();
        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                String yyyyMMdd = sdf.format(originFormat.parse(_newsListData.get(i).getPubDate()));
                String folder = getFolderName(_newsListData.get(i).getSection(), yyyyMMdd);
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                if (!_mapVideoList.containsKey(folder)) {
                    yyyyMMddSet.add(folder);
                }

                addToArticleIdMap(_newsListData.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        for (String keyA : _onTopMap.keySet()) {
            try {
                NewsListData item = _onTopMap.get(keyA);
                String yyyyMMdd = sdf.format(originFormat.parse(item.getPubDate()));
                String folder = getFolderName(item.getSection(), yyyyMMdd);
                if (_mapVideoList == null) {
                    _mapVideoList = new HashMap<>();
                }
                if (!_mapVideoList.containsKey(folder)) {
                    yyyyMMddSet.add(folder);
                }

                addToArticleIdMap(item);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (yyyyMMddSet.size() > 0) {
            loadVideoList(yyyyMMddSet);
        } else {
            fetchViewCount();
        }
    }

    /**
     * Requests the 360 video list for every folder as one combined subscription. The responses are
     * stored against folderNameArr by index, so they have to come back in request order. A failed
     * request or parse does not stop the chain, which goes on to loadNicamJs.
     */
    private void load360VideoList(final Set<String> yyyyMMddSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] folderNameArr = yyyyMMddSet.toArray(new String[yyyyMMddSet.size()]);

        List<Observable> osbListVideo = new ArrayList<>();

        for (int i = 0; i < yyyyMMddSet.size(); i++) {
            String requestDate = folderNameArr[i];
            String section = _menuItem.frag_sectionCode;
            try {
                if (isHKNews()) {
                    // For "822" the folder name is region_section_date, so part 2 gives the date
                    // and part 1 the section.
                    requestDate = folderNameArr[i].split("_")[2];
                    section = folderNameArr[i].split("_")[1];
                }
            } catch (Exception ignored) {
            }
            Observable observable = RetrofitManager.getRetrofit(getArticle360Domain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(
                            _menuItem.frag_ctcode,
                            requestDate,
                            section
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            osbListVideo.add(observable);
        }

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(osbListVideo, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                loadNicamJs();
            }

            @Override
            public void onNext(String[] jsonArr) {
                for (int i = 0; i < jsonArr.length; i++) {
                    try {
                        Gson gson = new Gson();
                        Video360List[] itemArr = gson.fromJson(jsonArr[i], Video360List[].class);
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<>();
                        }
                        _map360VideoList.put(folderNameArr[i], itemArr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                loadNicamJs();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Requests the article video list for every folder as one combined subscription. A failing
     * folder becomes an empty string instead of failing the batch, and Gson reads that as null,
     * which is then stored for the folder. The 360 step follows only when it is enabled.
     */
    private void loadVideoList(final Set<String> yyyyMMddSet) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        final String[] folderNameArr = yyyyMMddSet.toArray(new String[yyyyMMddSet.size()]);
        String section = _menuItem.frag_section;
        List<Observable> osbListVideo = new ArrayList<>();
        for (int i = 0; i < yyyyMMddSet.size(); i++) {
            String requestDate = folderNameArr[i];
            try {
                if (isHKNews()) {
                    requestDate = folderNameArr[i].split("_")[2];
                    // Unlike the 360 request, the "822" case here sends part 0 of the folder name,
                    // the region, as the section. When not "822", frag_section is used.
                    section = folderNameArr[i].split("_")[0];
                }
            } catch (Exception ignored) {
            }
            Observable observable = RetrofitManager.getRetrofit(getArticleVideoDomain())
                    .create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(
                            _menuItem.frag_ctcode,
                            requestDate,
                            section,
                            App.getInstance().getTimeStamp()
                    )
                    .onErrorReturn(new Func1<Throwable, String>() {
                        @Override
                        public String call(Throwable throwable) {
                            return "";
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            osbListVideo.add(observable);
        }

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(osbListVideo, new CusSubscriber<String[]>() {
            @Override
            public void tryOnError(Throwable e) {
                fetchViewCount();
            }

            @Override
            public void onNext(String[] jsonArr) {
                for (int i = 0; i < jsonArr.length; i++) {
                    try {
                        Gson gson = new Gson();
                        ArticleVideo[] itemArr = gson.fromJson(jsonArr[i], ArticleVideo[].class);
                        if (_mapVideoList == null) {
                            _mapVideoList = new HashMap<>();
                        }
                        _mapVideoList.put(folderNameArr[i], itemArr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (AppUtils.isEnable360()) {
                    load360VideoList(yyyyMMddSet);
                } else {
                    loadNicamJs();
                }
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * Collects the video data of every folder into one list and hands it to NicamManager. Its
     * result replaces nicamList before view counts are fetched, so
     * modifyVideoPathFromVideoListData sees the new entries.
     */
    private void loadNicamJs() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        ArrayList videoDataList = new ArrayList<>();

        if (_mapVideoList != null) {
            for (Map.Entry<String, ArticleVideo[]> item : _mapVideoList.entrySet()) {
                ArticleVideo[] value = item.getValue();
                if (value != null) {
                    for (ArticleVideo videoItem : value) {
                        if (videoItem.getVideoData() != null) {
                            Collections.addAll(videoDataList, videoItem.getVideoData());
                        }
                    }
                }
            }
        }

        nicamManager = new NicamManager(videoDataList);
        _subscription = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] data) {
                nicamList = data;
                fetchViewCount();
            }
        });
    }

    /**
     * With no menu item the screen name, tag and content prefixes are empty strings, so the log
     * still runs with only the fixed suffixes.
     */
    private void writeKeywordTagUrchinGaLog(Keyword keyword) {
        String screenName = _menuItem != null ? _menuItem.ga_screenName : "";
        String urchin_tag = _menuItem != null ? _menuItem.urchin_tag : "";
        String urchin_content = _menuItem != null ? _menuItem.urchin_content : "";

        GaHandler.gaLogWithScreenName(getContext(),
                screenName + " Keyword Tag",
                urchin_tag + "/keyword/tag",
                urchin_content + "_關鍵字_tag",
                "關鍵字tag",
                "Finish loading",
                keyword.getKeywordid(),
                keyword.getKeywordname()
        );
    }

    /**
     * Coming back redraws the adapter and restarts the pollers. The sport live list is restored
     * into OntvHelper when this is the middle fragment. The back-to-top button is enabled only
     * while the sport popup is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
        if (OntvHelper.getSportLiveFeedDataList() != null && isMidFrag && isSportAllSection()) {
            OntvHelper.setCurrentLiveFeedDataList(OntvHelper.getSportLiveFeedDataList());
        }
        if (popupFragmentContainer != null && isMidFrag) {
            setEnableBack2TopButton(popupFragmentContainer.getVisibility() == View.GONE);
        }
        startFootballPromo();
        setFootballAutoScroll();
        startHKNewsStockIndex();
        startFinanceStockIndex();
    }

    /**
     * Stops all pollers and re-enables back-to-top, because another page may be the one that is
     * shown now.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }
        setEnableBack2TopButton(true);
        stopFootballPromo();
        setFootballAutoScroll();
        stopHKNewsStockIndex();
        stopFinanceStockIndex();
    }

    /**
     * The domain getters below return the HK entries of IpConfigIns whatever the channel country
     * is, and the push content domain is null.
     */
    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    /**
     * The country "cn" or "tw" picks that theme and anything else falls back to HK. Night mode is
     * read when this is called, so a later change needs another call.
     */
    public void setTheme(NewsListAdapter _newsListAdapter) {
        if (_newsListAdapter != null) {
            String country = OnccChannel.getCountry();
            ThemeManager.Theme theme;
            if (country.equalsIgnoreCase("cn")) {
                theme = ThemeManager.Theme.CN;
            } else if (country.equalsIgnoreCase("tw")) {
                theme = ThemeManager.Theme.TW;
            } else {
                theme = ThemeManager.Theme.HK;
            }
            isNightMode = NightMode.get_ins().getNightMode();
            ThemeManager themeManager = new ThemeManager(theme, isNightMode);
            _newsListAdapter.setThemeManager(themeManager);
        }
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
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    /**
     * Banner and transpage adverts load only when this fragment's pager position is the
     * ViewPager's current item, so pages that are not shown do not request adverts.
     */
    private void startPageLoadAds() {
        if (getActivity() != null) {
            ViewPager pager = getActivity().findViewById(R.id.vpager);
            int i = getArguments() != null ? getArguments().getInt("pagerPosition") : 0;
            if (pager.getCurrentItem() == i) {
                loadBottomBanner();
                loadTranspage();
            }
        }
    }

    /**
     * One banner controller is kept per fragment. Later calls clean its web view without
     * destroying it and load the list zone again.
     */
    private void loadBottomBanner() {
        if (getActivity() != null) {
            if (mBannerController == null) {
                LinearLayout layer = getActivity().findViewById(R.id.bannerLayer);
                mBannerController = new BannerController(getActivity(), layer, _menuItem.frag_adPosKey);
            } else {
                mBannerController.cleanWebViewWithoutDestroy();
            }
            CLog.d("chris", "Front " + _menuItem.frag_bannerzone);

            mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
        }
    }

    /**
     * On the "港澳" page, when UMP is allowed and consent is required, the consent form is shown
     * instead of the transpage. In every other case the consent flag is set where that page needs
     * it and the transpage loads with the zone App returns.
     */
    private void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        String zoneId = App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone);

        if (isHKMacau()) {
            // 港澳版 與 審核 state 的符合則顯示 gdpr
            if (AppUtils.isAllowUMP() && ConsentFormManager.getInstance().isRequireToShow()) {
                ConsentFormManager.getInstance().setIsShowConsentForm(true);
                ConsentFormManager.getInstance().loadAndShowConsentForm(getActivity());
            } else {
                // 港澳版 不需 gdpr 則允許開廣告
                ConsentFormManager.getInstance().setIsShowConsentForm(true);
                mTranspageController.startLoadOpx("list", zoneId, "");
            }
        } else {
            // 非港
            mTranspageController.startLoadOpx("list", zoneId, "");
        }
    }

    /**
     * Runs when the user returns to this page while it is current. It logs the page views, reloads
     * the bottom banner, selects the toolbar section and reloads important live without autoplay.
     */
    @Override
    protected void backCallBack() {
        if (getActivity() != null) {
            ViewPager pager = getActivity().findViewById(R.id.vpager);
            int i = getArguments() != null ? getArguments().getInt("pagerPosition") : 0;
            if (pager.getCurrentItem() == i) {
                GaHandler.gaLogWithScreenName(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main",
                        _menuItem.urchin_content + "_主頁",
                        "主頁",
                        "Finish loading",
                        null,
                        null
                );
                if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                    GaHandler.gaLogEventOnly(getActivity(),
                            _menuItem.ga_screenName,
                            _menuItem.urchin_tag + "/main/load_more1",
                            _menuItem.urchin_content + "_主頁延伸1",
                            "主頁延伸1",
                            "Finish loading",
                            null,
                            null
                    );
                }
                loadBottomBanner();
                CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
                cusToolbar.select(_menuItem.titlebar_section, false);

                loadImportantLive(false);
            }
        }

    }

    @Override
    protected void refreshCallBack() {
        refreshCallBack(true);
    }

    /**
     * When this page is current it logs the page views and queues the advert load on the view. The
     * post delays the adverts until pending layout work is done, and the check inside skips them
     * if the view went away in between. isAutoPlay is passed on to the important live load.
     */
    protected void refreshCallBack(boolean isAutoPlay) {
        CLog.d("finance-debug", "refreshCallBack() called");

        if (getActivity() != null) {
            ViewPager pager = getActivity().findViewById(R.id.vpager);
            int i = getArguments() != null ? getArguments().getInt("pagerPosition") : 0;
            if (pager.getCurrentItem() == i) {
                GaHandler.gaLogWithScreenName(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main",
                        _menuItem.urchin_content + "_主頁",
                        "主頁",
                        "Finish loading",
                        null,
                        null
                );
                if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                    GaHandler.gaLogEventOnly(getActivity(),
                            _menuItem.ga_screenName,
                            _menuItem.urchin_tag + "/main/load_more1",
                            _menuItem.urchin_content + "_主頁延伸1",
                            "主頁延伸1",
                            "Finish loading",
                            null,
                            null
                    );
                }

                if (getView() != null) {
                    getView().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                startPageLoadAds();
                            }
                        }
                    });
                }

                loadImportantLive(isAutoPlay);
                loadSportLiveUrchinGaIfNeeded();
            }
        }
    }

    /**
     * Logs the load-more event with the menu item's screen name and tags. onLoadMore calls it
     * after the next page has been requested.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(),
                _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_主頁延伸",
                "主頁延伸",
                "Finish loading",
                null,
                null
        );
    }

    /**
     * Attaches the app bar and list listeners. Both update the advert video scroll info. The list
     * listener also stops flings at either end. On sport-all it tracks the first visible row for
     * the floating advert and live visibility, and it watches whether the football promo is on
     * screen.
     */
    private void addOnScrollListener() {
        if (getActivity() != null) {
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
            _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A fling stops once the first item or the last item is fully visible, so
                    // settling does not carry past either end.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        try {
                            if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                    ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == (_newsListAdapter.getItemCount() - 1)
                            ) {
                                _rList.stopScroll();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == (_newsListAdapter.getItemCount() - 1)
                        ) {
                            _rList.stopScroll();
                        }
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (isSportAllSection()) {
                            sportsAllFirstVisiblePosition = ((LinearLayoutManager) _rList.getLayoutManager()).findFirstVisibleItemPosition();
                            CLog.d("testJ", "onScrolled");
                            updateFloatingAd();

                            // If no live item exists the index stays 0, so the live item counts as
                            // scrolled away once the first visible row is above 0.
                            int liveSportIndexFind = 0;
                            for (int i = 0; i < _newsListAdapter.getAdapterData().size(); i++) {
                                if (_newsListAdapter.getAdapterData().get(i).getType() == NewsListAdapter.TYPE_SPORT_LIVE) {
                                    liveSportIndexFind = i;
                                    break;
                                }
                            }

                            int firstVisiblePosition = ((LinearLayoutManager) _rList.getLayoutManager()).findFirstVisibleItemPosition();
                            if (firstVisiblePosition > liveSportIndexFind) {
                                _newsListAdapter.setIsVisibleOnList(false);
                            } else {
                                _newsListAdapter.setIsVisibleOnList(_rList);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // For example, with the promo at index 2, rows 0 to 5 visible count as in
                        // range, and rows 3 to 8 visible do not. Only a change of that state
                        // recomputes auto scroll.
                        if (footballPromoIndex != -1) {
                            GridLayoutManager lm = (GridLayoutManager) _rList.getLayoutManager();
                            int firstVisible = lm.findFirstVisibleItemPosition();
                            int lastVisible = lm.findLastVisibleItemPosition();
                            if (firstVisible != -1 && lastVisible != -1) {
                                boolean isInRange =
                                        firstVisible <= footballPromoIndex &&
                                                footballPromoIndex <= lastVisible;
                                if (isFootballPromoInRange != isInRange) {
                                    isFootballPromoInRange = isInRange;
                                    setFootballAutoScroll();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Each listener is removed only when both it and its target exist. Its field is then set to
     * null, so a second call does nothing.
     */
    private void removeOnScrollListener() {
        if (_onOffsetChangedListener != null && getActivity() != null) {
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
     * Walks the daily list and, before each item, inserts the pinned item whose key equals the
     * merged list's current size, then retries the same daily item. Keys "0" and "2" with daily A,
     * B, C give P0, A, P2, B, C. Keys past the last insertion point are not placed, and an empty
     * daily list gives an empty result.
     */
    private List<NewsListData> getMergedList(List<NewsListData> mixedList, Map<String, NewsListData> mixedMap) {
        List<NewsListData> newList = new ArrayList<>();

        for (int i = 0; i < mixedList.size(); i++) {
            String crtOrder = "" + newList.size();
            if (mixedMap.containsKey(crtOrder)) {
                newList.add(mixedMap.get("" + newList.size()));
                i--;
            } else {
                newList.add(mixedList.get(i));
            }
        }

        return newList;
    }


    /**
     * Last step of the chain: it builds the shown list, hands it to the adapter, stores it in the
     * database and releases the lock. Focus videos are merged after the pinned items, using the
     * accepted count as the focus manager's position hint. Adverts are added only when this page
     * is current.
     */
    private void onDataComplete() {
        if (getActivity() == null) {
            return;
        }
        List<NewsListData> newList;

        newList = getMergedList(_newsListData, _onTopMap);
        if (focusVideoManager != null) {
            newList = focusVideoManager.getMergedList(newList, _currentPosition);
        }

        try {
            // The method throws on the first pubDate that does not parse, which ends video path
            // assignment for that item and the ones after it. The rest of onDataComplete still
            // runs.
            modifyVideoPathFromVideoListData(newList);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Positions are renumbered after the merges so they match adapter order. onItemClick
        // passes a position as selectedPosition to the content page.
        for (int i = 0; i < newList.size(); i++) {
            newList.get(i).setPosition(i);
        }

        // The read flag comes from DimSet by article id, so articles opened before appear marked
        // read after each refresh.
        for (int i = 0; i < newList.size(); i++) {
            newList.get(i).setRead(DimSet.isDim(newList.get(i).getArticleId()));
        }

        _newsListAdapter.setData(newList);

        // for sport page
        if (isSportAllSection()) {
            updateSportAllRecyclerViewItems();
            addFootballPromo();
            CLog.d("testJ", "onDataComplete -> updateFloatingAd");
            updateFloatingAd();
        }

        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();
        } else {
            _newsListAdapter.removeLoadMore();
        }

        ViewPager pager = getActivity().findViewById(R.id.vpager);
        int i = getArguments() != null ? getArguments().getInt("pagerPosition") : 0;
        if (pager.getCurrentItem() == i) {
            loadAdvert();
        }

        try {
            // The rows saved here are the ones onItemClick counts for totalPage, and the next
            // refresh deletes them by page id. Database errors are ignored.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newList, true);
        } catch (Exception e) {
        }

        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        startPreLoadAppOpen();
        isDataLoaded = true;
        setFootballAutoScroll();
        isLoadMoreFetch = false;
    }


    /**
     * Keeps the sport-all header items consistent with the live feeds. A marquee item is inserted
     * at 0 if missing. A live item is inserted at 1 when feeds exist, this is the middle fragment
     * and no live item exists yet. When feeds are gone, the player is cleared and liveSportIndex
     * reset, while the live item itself stays in the list.
     */
    private void updateSportAllRecyclerViewItems() {
        if (!isSportAllSection()) {
            return;
        }

        List<NewsListData> list = _newsListAdapter.getAdapterData();

        boolean existSportLiveHeaderItem = false;
        boolean existSportLiveItem = false;
        boolean displaySportLive = false;
        if (list != null) {
            for (NewsListData newsListData : list) {
                if (newsListData.getType() == NewsListAdapter.TYPE_SPORT_MARQUEE) {
                    existSportLiveHeaderItem = true;
                }
                if (newsListData.getType() == NewsListAdapter.TYPE_SPORT_LIVE) {
                    existSportLiveItem = true;
                }
            }

            if (!existSportLiveHeaderItem) {
                NewsListData newsListData = new NewsListData();
                newsListData.setType(NewsListAdapter.TYPE_SPORT_MARQUEE);
                list.add(0, newsListData);
                try {
                    _newsListAdapter.setFragmentManager(getChildFragmentManager());
                } catch (Exception ignored) {
                }
            }

            if (liveFeedDataList != null && !liveFeedDataList.isEmpty() && isMidFrag) {
                displaySportLive = true;
            }

            if (displaySportLive && !existSportLiveItem) {
                NewsListData newsListData = new NewsListData();
                newsListData.setPageId(_menuItem.page_id);
                newsListData.setType(NewsListAdapter.TYPE_SPORT_LIVE);
                newsListData.setSportliveFeedDataList(liveFeedDataList);
                newsListData.setPushListType("live");
                list.add(1, newsListData);
                liveSportIndex = 1;
            } else if (!displaySportLive && existSportLiveItem) {
                _newsListAdapter.clearVideoPlayerIfNeeded();
                liveSportIndex = -1;
            }
        }

        CLog.d("testJ", "set liveSportIndex");
        _newsListAdapter.notifyDataSetChanged();
    }

    /**
     * Adds video and 360 information to each item from the folder maps. For the first video entry
     * whose article id matches, the paths are reset and the first HK-language entry sets the HK
     * path. A vid containing "nicam" that matches an entry in nicamList sets both the HK and CN
     * paths and thumbnails from that entry.
     */
    private void modifyVideoPathFromVideoListData(List<NewsListData> newList) throws ParseException {
        for (NewsListData newsListData : newList) {
            SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

            String yyyyMMdd = sdf.format(originFormat.parse(newsListData.getPubDate()));
            String folder = getFolderName(newsListData.getSection(), yyyyMMdd);

            if (_mapVideoList != null && _mapVideoList.containsKey(folder) && _mapVideoList.get(folder) != null) {
                for (int k = 0; k < _mapVideoList.get(folder).length; k++) {  // each videoData
                    if (_mapVideoList.get(folder)[k].getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {


                        newsListData.setVideoPath("");
                        newsListData.setVideoThumbnailPath("");

                        newsListData.setVideoPath_cn("");
                        newsListData.setVideoThumbnailPath_cn("");

                        for (int l = 0; _mapVideoList.get(folder)[k].getVideoData() != null && l < _mapVideoList.get(folder)[k].getVideoData().length; l++) {  // each videoPath (NICAM videos contain 2 paths in a nicam videoData)
                            if (newsListData.getVideoPath().isEmpty() && _mapVideoList.get(folder)[k].getVideoData()[l].getVideo_lang().equalsIgnoreCase("HK")) {
                                newsListData.setVideoPath(_mapVideoList.get(folder)[k].getVideoData()[l].getModifyVideoPath(getVideoDomain()));
                                newsListData.setVideoThumbnailPath(_mapVideoList.get(folder)[k].getVideoData()[l].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                            }

                            String vid = _mapVideoList.get(folder)[k].getVideoData()[l].getVid();
                            try {
                                if (vid.toLowerCase().contains("nicam")) {
                                    for (NicamData nicamData : nicamList) {
                                        if (nicamData.getHK().getVid().equalsIgnoreCase(vid) || nicamData.getCN().getVid().equalsIgnoreCase(vid)) {
                                            newsListData.setVideoPath(nicamData.getHK().getVideoPath(getVideoDomain(), _mapVideoList.get(folder)[k].getVideoData()[l].getVmodifyTime()));
                                            newsListData.setVideoThumbnailPath(_mapVideoList.get(folder)[k].getVideoData()[l].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));

                                            newsListData.setVideoPath_cn(nicamData.getCN().getVideoPath(getVideoDomain(), App.getInstance().getTimeStamp()));
                                            newsListData.setVideoThumbnailPath_cn(_mapVideoList.get(folder)[k].getVideoData()[l].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }

                        }
                        break;
                    }
                }
            }

            // A 360 list that maps to null for its folder would throw here and end the loop for
            // the remaining items.
            if (_map360VideoList != null && _map360VideoList.containsKey(folder)) {
                for (Video360List item : _map360VideoList.get(folder)) {  // each items
                    if (item.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                        newsListData.set_360uuid(item.getFile360uuid());
                        newsListData.setEnable360(item.getFile360status());
                        break;
                    }
                }
            }

        }
    }

    /**
     * Leaves out articles that are already pinned, using an exact id match, and articles already
     * in the list, using a case-insensitive match. _currentPosition goes up only for items
     * actually added, so it stays equal to the number of items accepted in this load.
     */
    private void addNewsListData_nonDuplicate(List<NewsListData> _newsListData, NewsListData newsListData) {
        List<String> onTopIdList = new ArrayList<>();
        for (String key : _onTopMap.keySet()) {
            onTopIdList.add(_onTopMap.get(key).getArticleId());
        }

        if (onTopIdList.contains(newsListData.getArticleId())) {
            return;
        }
        for (NewsListData d : _newsListData) {
            if (d.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                return;
            }
        }
        _newsListData.add(newsListData);
        _currentPosition += 1;
    }

    /**
     * Continues from the current folder and page without resetting the list, under the same lock
     * as onRefresh. isLoadMoreFetch marks this as a load-more until onDataComplete clears it.
     */
    @Override
    public void onLoadMore() {
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;
        isLoadMoreFetch = true;
        loadDailyListForNewsAndCn();
        loadMoreCallBack();
    }


    /**
     * Builds a subsection string from the item's section code. "862" with subsection "x" gives
     * "all,x". "982" maps a known subsection such as "cars" to its labelled triple, while an empty
     * or unknown one gives the "生活,all,life" default. "882" gives frag_subsection, an icon path
     * and the icon colour joined by commas. Any other section gives an empty string.
     */
    private String subSectionConvert(NewsListData d) {
        String section = (d.getSection() == null) ? "" : d.getSection();
        String subSection = (d.getSubSection() == null) ? "" : d.getSubSection();

        int i;
        if (section.equalsIgnoreCase("862")) { //其他
            return "all," + subSection;
        } else if (section.equalsIgnoreCase("982")) { //生活
            switch (subSection) {
                case "tech":
                    i = 0;
                    break;
                case "cars":
                    i = 1;
                    break;
                case "fami":
                    i = 2;
                    break;
                case "food":
                    i = 3;
                    break;
                case "trav":
                    i = 4;
                    break;
                case "":
                    i = 5;
                    break;
                default:
                    i = -1;
            }
            switch (i) {
                case 0:
                    return "科技,all,tech";
                case 1:
                    return "汽車,all,cars";
                case 2:
                    return "家庭,all,fami";
                case 3:
                    return "飲食,all,food";
                case 4:
                    return "旅遊,all,trav";
            }
            return "生活,all,life";
        } else if (section.equalsIgnoreCase("882")) {
            String iconPath = "";
            if (d.getIconId() != null && !d.getIconId().isEmpty()) {

                // For example, ctcode "c", icon id "7" and a language other than zh-HK give
                // "c/bkn/cnt/icon/7_cn.png". zh-HK drops the "_cn" suffix.
                iconPath = "{ctcode}/bkn/cnt/icon/{iconId}{language}.png"
                        .replace("{ctcode}", _menuItem.frag_ctcode)
                        .replace("{iconId}", d.getIconId())
                        .replace("{language}", OnccLanguage.isZhHk() ? "" : "_cn");
            }
            return "{frag_id},{icon_path},{icon_color}"
                    .replace("{frag_id}", _menuItem.frag_subsection)
                    .replace("{icon_path}", iconPath)
                    .replace("{icon_color}", d.getIconColor() != null ? d.getIconColor() : "");
        } else {
            return "";
        }
    }

    /**
     * Replaces this page's database rows with the adapter's current list, limited to the layout
     * types from this load and renumbered from 0. This makes the stored rows and positions match
     * what is on screen before the content page reads them.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> list = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(list);

        if (_newsListAdapter != null) {
            List<NewsListData> updateList = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < updateList.size(); i++) {
                updateList.get(i).setPosition(i);
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(updateList);
        }
    }

    /**
     * "cn" and "tw" map to their own keys. Every other country gives the HK key, in its
     * traditional or simplified form as the language decides.
     */
    public String getTopMenuKey() {
        String country = OnccChannel.getCountry();
        String hkKey = OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS";
        return country.equalsIgnoreCase("cn") ? "BknCn" :
                country.equalsIgnoreCase("tw") ? "BknTw" : hkKey;
    }

    @Override
    public ViewGroup getImportantLiveContainer() {
        return importantLiveContainer;
    }

    /**
     * Besides scrolling, the scroll listeners are reattached so their state starts again at the
     * top.
     */
    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if (getActivity() != null && _rList != null) {
            _rList.scrollToPosition(0);
            removeOnScrollListener();
            addOnScrollListener();
        }

    }

    /**
     * A non-blank stock code is logged as a quote search and a blank or null one as a plain open.
     * The stock page opens in both cases.
     */
    @Override
    public void willOpenM18App(String stockCode) {
        CLog.d("finance-debug", "willOpenM18App(.) stockCode > " + stockCode);
        App.getInstance().openM18Stock(stockCode);

        if (stockCode != null && !stockCode.trim().isEmpty()) {
            GaHandler.gaLogEventOnly(getContext(),
                    "Money18 App Quote",
                    "/openM18/quote",
                    "打開Money18_搜尋股票",
                    "進入Money18_搜尋股票",
                    "Finish loading",
                    "主頁",
                    ""
            );
        } else {
            GaHandler.gaLogEventOnly(getContext(),
                    "Money18 App",
                    "/openM18/click",
                    "打開Money18",
                    "進入Money18",
                    "Finish loading",
                    "主頁",
                    ""
            );
        }

    }

    /**
     * Clicks are ignored while a refresh is running or the wait manager holds its click lock,
     * because the list and its stored positions may be changing. A video list item opens the TV
     * player list, using the menu item of its main TV channel and falling back to this page's own.
     * Any other item opens the content page at its position.
     */
    @Override
    public void onItemClick(NewsListData data) {
        //avoid data been refresh
        if (_swLayout.isRefreshing() || (_lManager != null && _lManager.clickIsLock())) {
            return;
        }


        //new video list, call custom player list page
        if (data.getVideoListItem() != null) {
            VideoListItem item = data.getVideoListItem();

            Bundle bundle = new Bundle();
            TopMenu.MenuItemData _menuItemFromTvFrag = App.getInstance().findMenuItemDataByFragTv(item.getMainTvChannelId());
            if(_menuItemFromTvFrag == null) {
                _menuItemFromTvFrag = _menuItem;
            }
            if (getArguments() != null) {
                bundle.putString("menuKey", getArguments().getString("menuKey", "BknHkT"));
                bundle.putString("pageId", _menuItemFromTvFrag.page_id);
                bundle.putString("itvcZoneId", _menuItemFromTvFrag.frag_itvc_zone_id);
                bundle.putString("itvcZoneIdMini", _menuItemFromTvFrag.frag_itvc_zone_id_mini);
                bundle.putString("urchinType", "video");
                bundle.putString("menuData", new Gson().toJson(_menuItemFromTvFrag));
                bundle.putString(OntvPlayerListActivityV2.INTENT_MAIN_TV_CHANNEL_ID, item.getMainTvChannelId());
            }
            Intent intent = new Intent(getActivity(), OntvPlayerListActivityV2.class);
            String channelId = item.getChannelId();
            intent.putExtra("tv_channel", channelId);
            intent.putExtra(OntvPlayerListActivityV2.INTENT_KEY_FORCE_CHANNEL_ID, channelId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);

            OntvHelper.setVideoPlaying(item);

            startActivity(intent);

            return;
        }


        // The database is rewritten first so the totalPage count and the positions the content
        // page reads match the list as shown.
        clearAndUpdateDb();

        CLog.d("NewsListFragment", "onClick--> position = " + data.getPosition());
        Intent intent = new Intent(getActivity(), ContentPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
        intent.putExtra("selectedPosition", data.getPosition());
        intent.putExtra("sectionID", _menuItem.titlebar_section);
        intent.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder()
                .where(
                        NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list().size());
        intent.putExtra("subsection", _menuItem.frag_subsection);
        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
        intent.putExtra("pageId", _menuItem.page_id);
        intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
        intent.putExtra("hasFlipAd", true);//needed for ad
        intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
        // Only the "882" section passes its subsection on as the previous sports section.
        if (_menuItem != null && AppUtils.nullToEmpty(_menuItem.frag_sectionCode).equals("882")) {
            intent.putExtra("sportsPreviousSection", _menuItem.frag_subsection);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Opens the keyword article list with page id "0" and without flip adverts, and passes this
     * page's pager position so adverts there use its zone. The tag click is logged first.
     */
    @Override
    public void onKeywordTagClick(Keyword keyword) {
        CLog.d("finance-debug", "NewsListFragment onKeywordTagClick(.)");

        writeKeywordTagUrchinGaLog(keyword);

        String sectionCode = _menuItem != null ? _menuItem.frag_sectionCode : "";

        Intent intent = new Intent(getContext(), KeywordArticleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sectioncode", sectionCode);
        intent.putExtra("selectedPosition", 0);
        intent.putExtra("sectionID", "keyword_list");
        intent.putExtra("subsection", sectionCode);
        intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
        intent.putExtra("pageId", "0");
        intent.putExtra("rootSectioncode", sectionCode);
        intent.putExtra("hasFlipAd", false);
        intent.putExtra("keywordObj", keyword);
        intent.putExtra("topMenuType", topMenuType);
        intent.putExtra("pageIdForZone", "" + mPagerPosition);
        startActivity(intent);
    }

    /**
     * Logs the sport live once per refresh, and only after a live item exists. It picks the feed
     * whose event id equals OntvHelper.selectedEventId and falls back to the first feed when none
     * matches.
     */
    private void loadSportLiveUrchinGaIfNeeded() {
        if (!isLoadedSportLiveUrchinGa && isCreatedSportLive) {
            isLoadedSportLiveUrchinGa = true;

            if (getContext() != null && liveFeedDataList != null && !liveFeedDataList.isEmpty()) {
                int selected = 0;
                for (int i = 0; i < liveFeedDataList.size(); i++) {
                    if (liveFeedDataList.get(i).getEventId() != null && liveFeedDataList.get(i).getEventId().equals(OntvHelper.selectedEventId)) {
                        selected = i;
                        break;
                    }
                }
                OntvHelper.loadSportLiveUrchinGa(getContext(), liveFeedDataList.get(selected));
            }
        }
    }

    private boolean isSportAllSection() {
        return _menuItem != null && "sport-all".equalsIgnoreCase(AppUtils.nullToEmpty(_menuItem.ub_section));
    }

    @Override
    protected NewsListAdapter getNewsListAdapter() {
        return _newsListAdapter;
    }

    @Override
    protected HashMap<String, VideoHitCount[]> getInsertVideoViewCount() {
        if (focusVideoManager != null) {
            return focusVideoManager.getYyyyMMddVideoHitCountMap();
        }
        return null;
    }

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

    /**
     * Created on first use and kept. startLoadingFirstPage refreshes it on each load.
     */
    NewsListViewCountManager getHitCountManager() {
        if (viewCountManager == null) {
            viewCountManager = new NewsListViewCountManager();
        }
        return viewCountManager;
    }

    /**
     * Fetches article view counts, then list video view counts, then calls onDataComplete. If
     * AppUtils.isValidList rejects the merged list, or anything throws, it goes straight to
     * onDataComplete, so the chain still ends and the lock is released.
     */
    void fetchViewCount() {
        try {
            List<NewsListData> newList = getMergedList(_newsListData, _onTopMap);
            if (!AppUtils.isValidList(newList)) {
                onDataComplete();
                return;
            }
            getHitCountManager().fetch(newList, data -> fetchNewListVideoViewCount(this::onDataComplete));
        } catch (Exception e) {
            onDataComplete();
        }
    }

    private void setEnableBack2TopButton(boolean enable) {
        if (getActivity() != null) {
            View view = getActivity().findViewById(R.id.btnFloating);
            if (view != null) {
                ViewVisibilityMonitor.getInstance(view).setEnable(enable);
            }
        }
    }

    /**
     * Preloads the app-open advert after the first list load when the advert config asks for it
     * and no preload has been done yet. Missing config and exceptions skip it.
     */
    void startPreLoadAppOpen() {
        try {
            if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getAdConfig() != null && BasicConfigIns.getConfig().getAdConfig().isAppOpenPreload()) {
                if (App.getInstance() != null && !App.getInstance().getAppOpenAdManager().isAlreadyPreLoad()) {
                    App.getInstance().getAppOpenAdManager().loadAd();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Without a loaded news config this is false, and loadFocusList uses the synchronous request.
     */
    boolean isToTopOnTopAsync(){
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isToTopOnTopAsync();
        } else {
            return false;
        }

    }



    /**
     * Inserts one football promo item after the header items. It goes at index 1, or at 2 when
     * index 1 is the live item, and a one-item list gets it appended at index 1. For example,
     * [marquee, live, news] gives the promo at 2. Item animations are switched off first.
     */
    private void addFootballPromo() {
        if (isSportAllSection() && _newsListAdapter != null && AppUtils.isValidList(_newsListAdapter.getAdapterData()) && FootballPromoRepo.isEnableFootballPromo()) {
            try {
                if (_rList != null) {
                    _rList.setItemAnimator(null);
                }

                List<NewsListData> existingData = _newsListAdapter.getAdapterData();
                boolean isExistingData = false;
                for (NewsListData data : existingData) {
                    if (data.getType() == NewsListAdapter.TYPE_FOOTBALL_PROMOTION) {
                        isExistingData = true;
                        break;
                    }
                }

                if (!isExistingData) {
                    NewsListData newsListData = new NewsListData();
                    newsListData.setType(NewsListAdapter.TYPE_FOOTBALL_PROMOTION);
                    newsListData.setFootballPromo(footballPromo);
                    if (existingData.size() > 1) {
                        footballPromoIndex = 1;
                        if (existingData.get(1).getType() == NewsListAdapter.TYPE_SPORT_LIVE) {
                            //live sports item comes first
                            footballPromoIndex = 2;
                        }
                        existingData.add(footballPromoIndex, newsListData);
                    } else {
                        footballPromoIndex = 1;
                        existingData.add(newsListData);
                    }
                }


            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Finds the first promo item, gives it the latest promo and redraws only that row. If there is
     * no promo item, nothing changes.
     */
    private void updateFootballPromo() {
        if (isSportAllSection() && _newsListAdapter != null && AppUtils.isValidList(_newsListAdapter.getAdapterData()) && FootballPromoRepo.isEnableFootballPromo()) {
            try {
                List<NewsListData> existingData = _newsListAdapter.getAdapterData();
                int position = 0;
                boolean isExistingData = false;
                for (NewsListData data : existingData) {
                    if (data.getType() == NewsListAdapter.TYPE_FOOTBALL_PROMOTION) {
                        isExistingData = true;
                        break;
                    }

                    position++;
                }
                if (isExistingData) {
                    existingData.get(position).setFootballPromo(footballPromo);
                    _newsListAdapter.notifyItemChanged(position);
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void stopFootballPromo() {
        if (isSportAllSection() && FootballPromoRepo.isEnableFootballPromo()) {
            FootballPromoRepo.getInstance().stop();
            isStartFootballPromoPolling = false;
        }
    }

    /**
     * Polling starts once until stopPromo clears the flag, and only while visible. The first-time
     * flag goes to the repository and the tracking event is logged only on the first start.
     */
    private void startFootballPromo() {
        if (isSportAllSection() && FootballPromoRepo.isEnableFootballPromo() &&
                !isStartFootballPromoPolling
        ) {
            if (isVisibleToUser) {
                isStartFootballPromoPolling = true;
                FootballPromoRepo.getInstance().setFirstTime(isFirstTimeLoadFootballPromo);
                FootballPromoRepo.getInstance().restart();
                if (isFirstTimeLoadFootballPromo) {
                    logFootballPromoFA();
                }
                isFirstTimeLoadFootballPromo = false;
            }

        }
    }

    /**
     * A user refresh resets the repository and restarts it as a first load, logging the tracking
     * event again.
     */
    private void refreshFootballPromo() {
        if (isSportAllSection() && FootballPromoRepo.isEnableFootballPromo() && isVisibleToUser) {
            FootballPromoRepo.getInstance().reset();
            FootballPromoRepo.getInstance().setFirstTime(true);
            FootballPromoRepo.getInstance().restart();
            logFootballPromoFA();
        }
    }

    private void logFootballPromoFA() {
        try {
            GaHandler.logFA(getActivity(), "Sports Overview", "足球焦點", "足球焦點", "Finish loading");
        } catch (Exception ignored) {
        }
    }

    /**
     * The timer runs only while the page is resumed and visible, no TV channel is showing, the
     * promo is on screen and idle, and the adapter reports it ready. Nothing happens before the
     * promo is inserted or when the configured interval is 0.
     */
    void setFootballAutoScroll() {
        try {
            if (footballPromoIndex != -1 && _newsListAdapter != null && FootballPromoHelper.getFootballPromoAutoScrollMs() != 0) {
                boolean canStart = isResumed() &&
                        isVisibleToUser &&
                        !_newsListAdapter.isShowingTVChannel() &&
                        isFootballPromoInRange &&
                        footballScrollState == 0 &&
                        isFootballPromoReadyToScroll;


                if (canStart) {
                    getFootballHandler().start();
                } else {
                    getFootballHandler().stop();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The same conditions are checked again at every tick, so a tick that fires just after the
     * state changes does not scroll.
     */
    void scrollFootballPromo() {
        try {
            if (isResumed() && isVisibleToUser && isFootballPromoInRange && _newsListAdapter != null) {
                boolean canScroll =
                        !_newsListAdapter.isShowingTVChannel() &&
                                footballScrollState == 0 &&
                                isFootballPromoReadyToScroll;


                if (canScroll) {
                    _newsListAdapter.scrollFootballPromo();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The interval is read once, when the timer is created, so a later config change does not
     * affect an existing timer.
     */
    TimerHandlerRevamp getFootballHandler() {
        if (footballHandler == null) {
            footballHandler = new TimerHandlerRevamp(
                    () -> {
                        scrollFootballPromo();
                    },
                    FootballPromoHelper.getFootballPromoAutoScrollMs()
            );
        }

        return footballHandler;
    }

    /**
     * Pins the refresh layout's top to the parent with the given margin and its bottom to the
     * parent's bottom, so the list fills the space below the important live area. Errors are
     * ignored.
     */
    public void setImportantLiveLayout(int marginTop) {
        try {
            ConstraintLayout rootLayout = null;
            if (getView() != null) {
                rootLayout = getView().findViewById(R.id.importantLiveVideoContainerParent);
            }
            if (rootLayout != null) {
                //important live layout
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(rootLayout);
                //set important live layout top margin
                constraintSet.connect(R.id.swLayout, ConstraintSet.TOP, R.id.importantLiveVideoContainerParent, ConstraintSet.TOP, marginTop);
                constraintSet.connect(R.id.swLayout, ConstraintSet.BOTTOM, R.id.importantLiveVideoContainerParent, ConstraintSet.BOTTOM, 0);
                constraintSet.applyTo(rootLayout);
            }
        } catch (Exception ignored) {
        }
    }

    private boolean isHKMacau() {
        return _menuItem != null && !TextUtils.isEmpty(_menuItem.frag_name) && (_menuItem.frag_name.equalsIgnoreCase("港澳"));
    }

    private boolean isHKNews() {
        return _menuItem != null && !TextUtils.isEmpty(_menuItem.frag_sectionCode) && (_menuItem.frag_sectionCode.equalsIgnoreCase("822"));
    }

    /**
     * The notice banner is fetched only for the "港澳" page. Every other page hides it here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isHKMacau()) {
            fetchNoticeNews();
        } else {
            setNoticeNewsOn(false);
        }
    }

    /**
     * Reloads the notice on a user refresh, only for "港澳" and when the parent is a
     * BknPagerFragment.
     */
    private void refreshNoticeNews() {
        if (isHKMacau() && getParentFragment() != null && getParentFragment() instanceof BknPagerFragment) {
            fetchNoticeNews();
        }
    }

    /**
     * Needs a configured text news domain and cancels any earlier request. The response's display
     * flag shows or hides the banner. Failed responses and errors leave the banner as it was.
     */
    private void fetchNoticeNews() {
        if (TextNewsConfigIns.getConfig() != null && !TextUtils.isEmpty(TextNewsConfigIns.getConfig().getTextNewsDomain())) {
            String domain = TextNewsConfigIns.getConfig().getTextNewsDomain();
            if (noticeNewsSubscription != null) {
                noticeNewsSubscription.unsubscribe();
                noticeNewsSubscription = null;
            }

            noticeNewsSubscription = RetrofitManager.getRetrofit(domain)
                    .create(API_NewsList_DateFolder.class)
                    .getNoticeNews()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CusSubscriber<Response<String>>() {
                        @Override
                        public void onNext(Response<String> response) {
                            if (response != null && response.isSuccessful() && response.body() != null) {
                                try {
                                    TextNews textNews = new Gson().fromJson(response.body(), TextNews.class);
                                    boolean isDisplay = textNews.isDisplay();
                                    setNoticeNewsOn(isDisplay);
                                    if (isDisplay) {
                                        setNoticeNewsContent(textNews);
                                    }
                                } catch (Exception e) {
                                    System.out.println("e " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void tryOnError(Throwable e) {

                        }
                    });
        }
    }

    private void setNoticeNewsOn(boolean isOn) {
        if (getActivity() != null && getView() != null) {
            getView().findViewById(R.id.loNotice).setVisibility(isOn ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The text is translated before it is shown and sized. The icon loads only when a path is
     * configured. A tap opens the article only for article-type notices.
     */
    private void setNoticeNewsContent(TextNews textNews) {
        if (getActivity() != null && getView() != null) {
            TextView tvNotice = getView().findViewById(R.id.tvNotice);
            String text = App.getInstance().translate(textNews.getText());
            tvNotice.setText(text);
            try {
                setNoticeTextSize(tvNotice, text);
            } catch (Exception ignored) {
            }

            ImageView imgNotice = getView().findViewById(R.id.imgNotice);
            String iconPath = TextNewsConfigIns.getConfig() != null ? TextNewsConfigIns.getConfig().getTextNewsIconPath() : "";
            if (!TextUtils.isEmpty(iconPath)) {
                GlideLoader.loadThumbnail(imgNotice, iconPath, R.drawable.empty);
            }

            getView().findViewById(R.id.loNotice).setOnClickListener(v -> {
                if (textNews.isArticleType()) {
                    goContentPageActivity(textNews.getArticleUrl());
                }
            });
        }
    }

    /**
     * Measures after layout, because the view's width is 0 before then. The loop tries maxTry + 1
     * sizes, from the base size down to base minus maxTry dp, and if none fits the smallest one is
     * kept. Nothing is resized when the config is missing or allows no decreases.
     */
    void setNoticeTextSize(TextView tvNotice, String text) {
        if (tvNotice != null && BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null
                && BasicConfigIns.getConfig().getNewsConfig().getMaxTextNoticeDecreaseTimes() > 0) {
            int maxTry = BasicConfigIns.getConfig().getNewsConfig().getMaxTextNoticeDecreaseTimes();
            // reuse the size measured before
            if (tvNoticeTextSize > 0.0F) {
                // The first size found is reused for every later notice text without measuring
                // again. The unit is pixels, which matches the value stored.
                tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNoticeTextSize);
                return;
            }

            tvNotice.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        if (tvNotice != null && tvNotice.getViewTreeObserver() != null && getResources() != null) {
                            tvNotice.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            float width = tvNotice.getWidth();
                            // shrink the text 1dp at a time until it fits in one line
                            for (int i = 0; i <= maxTry; i++) {
                                Paint paint = new Paint();
                                paint.setTypeface(tvNotice.getTypeface());
                                tvNoticeTextSize = getResources().getDimension(R.dimen.text_news_size) - App.getInstance().dpToPx(i);
                                paint.setTextSize(tvNoticeTextSize);
                                if (paint.measureText(text) <= width) {
                                    break;
                                }
                            }
                            if (tvNoticeTextSize > 0.0F) {
                                tvNotice.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNoticeTextSize);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * Opens a single article from the notice by its path, with page id "0" and the menu key chosen
     * by language. A missing context, path, menu item or top menu skips it.
     */
    private void goContentPageActivity(String articlePath) {
        if (getContext() != null && !TextUtils.isEmpty(articlePath) && _menuItem != null && topMenu != null) {
            Intent intent = new Intent(getContext(), ContentPageActivity.class);
            intent.putExtra("selectedPosition", 0);
            intent.putExtra("url-article-path", articlePath);
            intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
            intent.putExtra("sectionID", _menuItem.titlebar_section);
            intent.putExtra("pageId", "0");
            intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
            intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * For "822" before the cutoff date, the CN daily news for the current folder is loaded first
     * so loadDailyList can merge it. If that call throws, the daily list loads without it.
     */
    private void loadDailyListForNewsAndCn() {
        if (isHKDailyListCurrentDateBeforeCutOffDate()) {
            try {
                CnNewsDailyManager.getInstance().loadCnDailyNews(_currentDateFolder, () -> {
                    loadDailyList();
                });

            } catch (Exception e) {
                loadDailyList();
            }
        } else {
            loadDailyList();
        }
    }

    /**
     * For "822" the folder is region_section_date, where region is the second comma-separated
     * field of the section's name pair. If the pair does not give one, region is empty. Other
     * sections use the date alone, so their videos share one folder per day.
     */
    private String getFolderName(String section, String date) {
        String region = "";
        try {
            region = SectionCodeMap.getCtNamePair(section).split(",")[1];
        } catch (Exception e) {
        }
        String f = isHKNews() ? (region + "_" + section + "_" + date) : date;

        return f;
    }

    /**
     * Registered here and removed in onDetach, so live feed callbacks reach this fragment only
     * while it is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            ((AbstractFrontPagePagerFragment) getParentFragment()).addImportantLiveListener(importantLiveListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (getParentFragment() instanceof AbstractFrontPagePagerFragment) {
            ((AbstractFrontPagePagerFragment) getParentFragment()).removeImportantLiveListener(importantLiveListener);
        }
    }

    /**
     * Keeps only non-important sport feeds and reacts only when the filtered list differs from the
     * stored one. If the live being watched has ended, the dialog is shown. The live item is added
     * when feeds first appear and the header is rebuilt when they run out.
     */
    AbstractFrontPagePagerFragment.ImportantLiveListener importantLiveListener = new AbstractFrontPagePagerFragment.ImportantLiveListener() {
        @Override
        public void onLiveFeedDownloadCompleted(LiveFeedData[] data) {
            CLog.d(TAG, "onLiveFeedDownloadCompleted: ");
            if (isMidFrag && isSportAllSection()) {
                List<LiveFeedData> list = new ArrayList<>();
                if (data != null) {
                    for (LiveFeedData item : data) {
                        if (!"true".equalsIgnoreCase(item.getImportant()) && item.getChannelType() != null && item.getChannelType().equalsIgnoreCase("sport")) {
                            list.add(item);
                        }
                    }
                }

                Gson gson = new Gson();
                // Gson writes null as "null", so the first callback always counts as a change.
                // That makes liveFeedDataList non-null by the time the checks below read it.
                if (!gson.toJson(list).equals(gson.toJson(liveFeedDataList))) {
                    liveFeedDataList = list;
                    OntvHelper.setSportLiveFeedDataList(liveFeedDataList);
                    if (_newsListAdapter.isCurrentLiveEnded(liveFeedDataList)) {
                        if (alertDialog != null && !alertDialog.isShowing()) {
                            alertDialog.show();
                        }
                    } else {
                        _newsListAdapter.notifyLiveChannelUpdated();
                    }
                }

                if (liveFeedDataList.isEmpty() && isCreatedSportLive) {
                    isCreatedSportLive = false;
                    updateSportAllRecyclerViewItems();
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                } else if (!liveFeedDataList.isEmpty() && !isCreatedSportLive) {
                    isCreatedSportLive = true;
                    updateSportAllRecyclerViewItems();
                    isLoadedSportLiveUrchinGa = false;
                    loadSportLiveUrchinGaIfNeeded();
                }

                CLog.d("testJ", "onLiveFeedDownloadCompleted -> updateFloatingAd");
                updateFloatingAd();
            }
        }
    };

    private boolean isHKDailyListCurrentDateBeforeCutOffDate() {
        return AppUtils.isHKCnNewsBeforeCutOffDate(_menuItem, _currentDateFolder);
    }



    /**
     * Looked up again on every call. If the view is gone, the last bar found is returned, or null
     * if none was.
     */
    StockIndexBar getStockIndexBar() {
        if (getView() != null && getView().findViewById(R.id.stockIndexBar) != null) {
            stockIndexBar = getView().findViewById(R.id.stockIndexBar);
            stockIndexBar.setM18StockEntranceObserver(this);
        }
        return stockIndexBar;
    }

    /**
     * The bar is set again on every call, so the controller follows the current view.
     */
    StockIndexController getStockIndexController(){
        if (stockIndexController == null) {
            stockIndexController = new StockIndexController();
        }
        stockIndexController.setStockIndexBar(getStockIndexBar());
        return stockIndexController;
    }

    private void startHKNewsStockIndex(){
        if(AppUtils.isNewsStockIndexConfigEnable() && isHKNews() && isVisibleToUser){
            getStockIndexController().start();
        }
    }

    private void stopHKNewsStockIndex(){
        if(AppUtils.isNewsStockIndexConfigEnable() && isHKNews()){
            getStockIndexController().stop();
        }
    }

    /**
     * Hides the HK news stock bar when the page is hidden. startHKNewsStockIndex does not show it
     * again here.
     */
    private void hideHKNewsStockIndex(){
        if(AppUtils.isNewsStockIndexConfigEnable() && isHKNews()){
            if(stockIndexBar != null){
                stockIndexBar.setVisibility(View.GONE);
            }
        }
    }

    private void stopFinanceStockIndex(){
        try {
            if (AppUtils.isFinanceShowStockIndex(_menuItem)) {
                isStopFinanceStockIndex = true;
                getStockIndexHandler().removeCallbacks(getStockIndexRunnable());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes any pending run before posting so a repeated start does not queue two runs from the
     * handler.
     */
    private void startFinanceStockIndex(){
        try {
            if (AppUtils.isFinanceShowStockIndex(_menuItem) && isVisibleToUser) {
                isStopFinanceStockIndex = false;
                getStockIndexHandler().removeCallbacks(getStockIndexRunnable());
                getStockIndexHandler().post(getStockIndexRunnable());
            }
        } catch (Exception ignored) {
        }
    }

    Handler getStockIndexHandler() {
        if (stockIndexHandler == null) {
            stockIndexHandler = new Handler();
        }
        return stockIndexHandler;
    }

    /**
     * The same Runnable instance is reused so removeCallbacks in the stop and start methods
     * matches what was posted.
     */
    Runnable getStockIndexRunnable() {
        if (stockIndexRunnable == null) {
            stockIndexRunnable = () -> loadM18StockIndex();
        }
        return stockIndexRunnable;
    }

    /**
     * The floating advert is off while the first visible row is at or above the live item, or at
     * or above a promo that has items, and while the popup is open. With live at 1 and the first
     * visible row 0 it is off. With the promo at 2 and the first visible row 4 it is on.
     */
    private void updateFloatingAd() {
        CLog.d("testJ", "updateFloatingAd " + sportsAllFirstVisiblePosition + " " + liveSportIndex + " " + footballPromoIndex);
        boolean enable = true;
        if (liveSportIndex != -1 && sportsAllFirstVisiblePosition >= 0 && sportsAllFirstVisiblePosition <= liveSportIndex) {
            enable = false;
        }

        if (footballPromoIndex != -1) {
            if (footballPromo != null && AppUtils.isValidList(footballPromo.getItems())) {
                if (sportsAllFirstVisiblePosition >= 0 && sportsAllFirstVisiblePosition <= footballPromoIndex) {
                    enable = false;
                }
            }
        }

        setFloatingAd(!isSportPopUpFragmentContainerOpen && enable);
    }
}
