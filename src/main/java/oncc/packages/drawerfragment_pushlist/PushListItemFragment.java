package oncc.packages.drawerfragment_pushlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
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

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.amazon.activity.PushOntvPlayerListActivityV2;
import oncc.packages.common.JsonForceListManager;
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
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.OntvVideoGson;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.push_list.Push;
import oncc.packages.jsondata.push_list.PushList;
import oncc.packages.jsondata.videolist.MultimediaRecord;
import oncc.packages.log.CLog;
import oncc.packages.request.NicamManager;
import oncc.packages.retrofit_api.API_Content;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_PushList;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.json.JSONObject;

import retrofit2.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PushListItemFragment extends AddOnLifeCyclePagerSubFragment
        implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {
    /**
     * Set true at the start of every refresh and false once the push queue is empty after a batch;
     * `onDataComplete` uses it to decide whether the adapter shows or removes its load-more
     * footer.
     */
    private boolean _hasLoadMore = false;
    /**
     * Position given to the next content or video item created from a response; reset to 0 on
     * refresh and increased once per item appended, so positions keep counting up across batches.
     */
    private int _currentPosition;
    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;
    private SwipeRefreshLayout _swLayout;
    private TopMenu.MenuItemData _menuItem;
    /**
     * True while a refresh or load-more chain is running. It is cleared by `onDataComplete`, by
     * the long-wait timeout runnable and by `onDestroyView`, and `onRefresh`/`onLoadMore` return
     * at once while it is set.
     */
    private boolean _subscriptionLock;
    /**
     * All items loaded so far in this refresh; each batch appends to it and the whole list is
     * passed to the adapter and to the database.
     */
    private List<NewsListData> _newsListData;
    private int currentPage = 1;
    /**
     * `loadmorelimit` is the batch size read from the news config on each refresh; it caps how
     * many queued push entries one batch fetches and how many are then removed from the queue.
     */
    private int loadmorelimit, loadingPosition;
    /**
     * Set to the menu's section code on refresh and passed to the content page as its subsection.
     */
    private String m_subsection = "";
    /**
     * Shows a waiting image and runs its timeout runnable if a refresh takes too long; the timer
     * starts in `startLoadingFirstPage` and stops in `onDataComplete` or `onDestroyView`.
     */
    private LongWaitManager _lManager = null;
    /**
     * The single request chain in flight; each loading step unsubscribes the previous value before
     * storing its own.
     */
    private Subscription _subscription;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    private CusToolbar toolbar;
    private TranspageController mTranspageController;
    /**
     * Records which view types were added in the current refresh; recreated empty on every
     * refresh.
     */
    private Set<Integer> crtNewsTypeSet = null;
    /**
     * Article video lists keyed by the video key built in `startLoadingVideoList`; set to null on
     * refresh, and a key already present is not requested again by later batches.
     */
    private Map<String, ArticleVideo[]> _mapVideoList;
    /**
     * 360 video lists under the same video keys as `_mapVideoList`; filled only when 360 support
     * is enabled.
     */
    private Map<String, Video360List[]> _map360VideoList;
    /**
     * Result of the last nicam download; starts empty so video items built before a download still
     * get a non-null array.
     */
    private NicamData[] nicamList = new NicamData[0];
    private NicamManager nicamManager;
    private SparseArray<List<NewsListData>> loadmoreArray;
    private HashMap<String, List<NewsListData>> loadMoreMap;
    private String pageKey;
    /**
     * Queue of push entries not yet shown. Its first `loadmorelimit` entries are fetched per batch
     * and removed in `onDataComplete`. News entries carry the positions numbered in
     * `loadPushList`.
     */
    private List<NewsListData> originalList;

    /**
     * Video records parsed from XML in the latest content batch, passed to `NicamManager`;
     * replaced by a new list at the start of each batch's result handling.
     */
    private List<MultimediaRecord> multimediaRecordList = new ArrayList<>();

    /**
     * Created on first use in `loadBottomBanner`, reused on later calls and released in
     * `onDestroyView`.
     */
    protected BannerController mBannerController;

    /**
     * Runs the page's analytics and banner only when the view pager's current item equals this
     * fragment's "pagerPosition" argument. The extra "load_more1" event is logged only when
     * `ga_needRefresh` equals "true" ignoring case. It also marks this page's section as selected
     * in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }

            loadBottomBanner();
            CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
            toolbar.select(_menuItem.titlebar_section, false);

        }
    }

    /**
     * Same page-visible check and analytics as `backCallBack`, but it reloads both the bottom
     * banner and the transpage ad through `startPageLoadAds`; `onRefresh` calls it before each
     * reload.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == position) {
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }

            startPageLoadAds();

        }
    }

    /**
     * Logs the load-more analytics event whether or not the page is the current pager item.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(),
                _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);

    }

    /**
     * Registers an app-bar offset listener and a list scroll listener, keeping both in fields so
     * `removeOnScrollListener` can detach exactly these instances later.
     */
    private void addOnScrollListener() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            // Moving the app bar shifts the list on screen without a list scroll event, so the
            // adapter's ad video scroll state is refreshed here as well.
            appBarLayout.addOnOffsetChangedListener(
                    _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                            try {
                                _newsListAdapter.setAdVideoScrollInfo(_rList);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        }

        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
            // Sign of the last scroll step (negative means moving toward the top).
            // `onScrollStateChanged` reads it to know which end a fling is heading for.
            private int _lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        // During a fling, stop as soon as the first or last item it moves toward is
                        // fully visible, so the fling ends at either end of the list.
                        if ((_lastDy < 0 && ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) ||
                                (_lastDy > 0 && ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                                        _newsListAdapter.getItemCount() - 1)) {
                            _rList.stopScroll();
                        }

                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                _lastDy = dy;

                try {
                    // Stops scrolling as soon as the end being scrolled toward is fully shown; for
                    // example, scrolling up (dy < 0) with item 0 fully visible stops at the top.
                    // The casts rely on the `GridLayoutManager` set in `onViewCreated`.
                    if ((dy < 0 && ((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) ||
                            (dy > 0 && ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() ==
                                    _newsListAdapter.getItemCount() - 1)) {
                        _rList.stopScroll();
                    }

                    // Tells the adapter where the list now is so it can update its ad video
                    // playback.
                    _newsListAdapter.setAdVideoScrollInfo(_rList);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Each field is cleared only after its listener is actually removed. It must run before
     * `_rList` is set to null in `onDestroyView`, since the list listener is removed through
     * `_rList`.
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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_push_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu key picks this page's entry in the top menu config, with "BknHkT" used when the
        // argument is missing. The first item of the resulting menu becomes `_menuItem`, which
        // supplies the page id, section code, ad zones and analytics names used throughout the
        // fragment.
        String menuKey = getArguments().getString("menuKey", "BknHkT");
        toolbar = getActivity().findViewById(R.id.custoolbar);

        JSONObject topMenu = TopMenuConfigIns.getConfig().optJSONObject(menuKey);
        TopMenu topMenuTmp = new TopMenu(getActivity());
        topMenuTmp.setMenuType(TopMenu.MenuType.FirstMenu);
        topMenuTmp.setData(topMenu, true, true, true);
        _menuItem = topMenuTmp.getMenuItemData(0);

        _swLayout = view.findViewById(R.id.swLayout);
        _rList = view.findViewById(R.id.rList);
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey,
                new NewsListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(NewsListData newsListData) {
                        // Clicks are ignored while a refresh spinner shows or while the long-wait
                        // manager locks clicks.
                        if (!_swLayout.isRefreshing() && (_lManager == null || !_lManager.clickIsLock())) {
                            // Rewrites the stored rows for this page before opening an item, so
                            // the content page sees the adapter's current news list with
                            // contiguous positions.
                            clearAndUpdateDb();
                            // A "news" item opens the content page at its stored position.
                            // `totalPage` is the number of rows stored under this page id, which
                            // the content page can use to page between articles.
                            if (newsListData.getPushListType().equals("news")) {
                                CLog.d("TextViewHolder", "onClick--> position = " + newsListData.getPosition());

                                Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                intent.putExtra("sectioncode", "push_list");
                                intent.putExtra("selectedPosition", newsListData.getPosition());
                                intent.putExtra("subsection", m_subsection);
                                intent.putExtra("sectionID", "push_list");
                                intent.putExtra("totalPage", DaoHelper.getDaoSession()
                                        .getNewsListDataDao().queryBuilder()
                                        .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                                        .list()
                                        .size());
                                intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                                intent.putExtra("pageId", "0");
                                intent.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                                intent.putExtra("hasFlipAd", true);
                                intent.putExtra("topMenuType", topMenuTmp.getMenuTypeStr());

                                startActivityForResult(intent, 1);
                            } else if (newsListData.getPushListType().equals("video")) {
                                TopMenu.MenuItemData ontvMenuData = null;
                                if (newsListData.getVideoListItem() != null) {
                                    ontvMenuData = getOntvMenuData(newsListData.getVideoListItem()
                                            .getMainTvChannelId());
                                }

                                Bundle bundle = new Bundle();
                                if (getArguments() != null && ontvMenuData != null) {
                                    bundle.putString("sectioncode", "push_list");
                                    bundle.putString("menuKey", getTopMenuKey());
                                    bundle.putString("itvcZoneId", ontvMenuData.frag_itvc_zone_id);
                                    bundle.putString("itvcZoneIdMini", ontvMenuData.frag_itvc_zone_id_mini);
                                    bundle.putString("urchinType", "video");
                                    bundle.putString("main_tv_channel", ontvMenuData.frag_tv);
                                    bundle.putString("topMenuType", topMenuTmp.getMenuTypeStr());
                                }
                                bundle.putString("INTENT_FORCE_MAIN_TV_CHANNEL_ID",
                                        newsListData.getVideoListItem() != null ?
                                                newsListData.getVideoListItem().getMainTvChannelId() :
                                                "");


                                Intent intent = new Intent(getActivity(), PushOntvPlayerListActivityV2.class);
                                intent.putExtra("tv_channel", newsListData.getVideoListItem() != null ?
                                        newsListData.getVideoListItem().getChannelId() :
                                        "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(bundle);

                                // The tapped video is registered with `OntvHelper` before the
                                // player activity starts.
                                OntvHelper.setVideoPlaying(newsListData.getVideoListItem());

                                startActivity(intent);

                            }
                        }
                    }
                });

        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        // Starts empty and is replaced by a new list on every refresh in `startLoadingFirstPage`.
        _newsListData = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gridLayoutManager);
        _rList.setAdapter(_newsListAdapter);
        setTheme(_newsListAdapter);
        // On timeout this runnable cancels the running chain, releases the lock and hides the
        // spinner, so a stalled request does not block later refreshes.
        _lManager = new LongWaitManager((ImageView) view.findViewById(R.id.progMsgImg), new Runnable() {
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
        // Listeners are attached before the first load so scroll and ad handling work as soon as
        // rows appear.
        addOnScrollListener();
        // Starts the first load through the normal refresh path, which also runs the refresh
        // analytics and page ads.
        onRefresh();
    }

    /**
     * Resets every piece of per-load state and deletes this page's stored rows, so the database
     * only holds rows from the new load. Example: with a batch size of 10 and 25 push entries,
     * batches of 10, 10 and 5 follow, and `_hasLoadMore` turns false after the third.
     */
    private void startLoadingFirstPage() {
        _swLayout.setRefreshing(true);
        crtNewsTypeSet = new HashSet<Integer>();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        _lManager.startTimer();
        m_subsection = _menuItem.frag_sectionCode;
        _currentPosition = 0;
        loadingPosition = 0;
        _mapVideoList = null;
        _hasLoadMore = true;
        _newsListData = new ArrayList<>();
        loadmorelimit = BasicConfigIns.getConfig().getNewsConfig().getPushListItemCountPerLoadMore();
        loadMoreMap = new HashMap<>();
        pageKey = "page_";
        loadPushList();
    }

    /**
     * Fetches the push list for the current country, passing the app's timestamp with the request.
     * On failure it retries as described below, and on success it rebuilds the whole queue.
     */
    private void loadPushList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable _observable = RetrofitManager.getRetrofit(getListDomain())
                .create(API_PushList.class)
                .getPushList(OnccChannel.getCountry(),
                        App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(_observable, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void tryOnError(Throwable e) {
                // Retries every second with no cap until a response arrives, while the view exists.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            loadPushList();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNext(String s) {

                // Each push entry becomes a `NewsListData`, and only entries typed "news"
                // (ignoring case) get consecutive positions. For example, the types news, video,
                // news get positions 0, unset and 1, so positions count news items only.
                PushList pushList = new Gson().fromJson(s, PushList.class);
                Push[] pushListArray = pushList.getPush();
                originalList = new ArrayList<>();
                int currentIndex = 0;
                for(int zz=0;zz<pushListArray.length;zz++){
                    NewsListData newsListData = NewsListData.createPushCheckData(pushListArray[zz]);
                    if(newsListData.getPushListType().equalsIgnoreCase("news")){
                        newsListData.setPosition(currentIndex);
                        currentIndex++;
                    }
                    originalList.add(newsListData);
                }

                // Starts the first batch from the new queue.
                loadContentJsOrXml();
            }
        });
    }

    /**
     * Builds one request per entry for the first min(`loadmorelimit`, queue size) queued entries.
     * A "news" entry fetches its content script from the content domain using its modification
     * time. A "video" entry fetches its XML from the TV list domain using the app timestamp.
     * Entries of any other type send no request.
     */
    private void loadContentJsOrXml() {

        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        List<Observable<String>> jsonObervableList = new ArrayList<>();
        int xcount = loadmorelimit;
        if (originalList.size() < loadmorelimit) {
            xcount = originalList.size();
        }
        for (int zz = 0; zz < xcount; zz++) {
            if (originalList.get(zz).getPushListType().equals("news")) {
                Observable<String> observable = RetrofitManager.getRetrofit(getContentDomain())
                        .create(API_Content.class)
                        .getPushContent(originalList.get(zz).getContentJs(),
                                originalList.get(zz).getModTime())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    // A 404 is turned into an empty body, so one missing item does not fail the
                    // whole batch; such an empty body later fails both parsers and is skipped.
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).code() == 404) {
                                return Observable.just("");
                            }
                        } else if (throwable.getMessage() != null) {
                            if (throwable.getMessage().equalsIgnoreCase("HTTP 404 Not Found")) {
                                return Observable.just("");
                            }
                        }
                        return null;
                    }
                });
                if (observable != null) {
                    jsonObervableList.add(observable);
                }
            } else if (originalList.get(zz).getPushListType().equals("video")) {
                Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvListDomain())
                        .create(API_Content.class)
                        .getPushContent(originalList.get(zz).getXml(),
                                App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(Throwable throwable) {
                        if (throwable instanceof HttpException) {
                            if (((HttpException) throwable).code() == 404) {
                                return Observable.just("");
                            }
                        } else if (throwable.getMessage() != null) {
                            if (throwable.getMessage().equalsIgnoreCase("HTTP 404 Not Found")) {
                                return Observable.just("");
                            }
                        }
                        return null;
                    }
                });
                if (observable != null) {
                    jsonObervableList.add(observable);
                }
            }

        }
        // The subscriber receives the batch's response bodies as an array. If the batch fails, it
        // retries after one second, but only while the view still exists.
        _subscription = new RxSubHandler().subscribe(jsonObervableList, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void tryOnError(Throwable e) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null) {
                            loadContentJsOrXml();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNext(String[] strings) {
                // Reset per batch so `loadNicamJs` only sees the video records parsed in this
                // batch.
                multimediaRecordList = new ArrayList<>();
                for (int zz = 0; zz < strings.length; zz++) {
                    // A body wrapped in square brackets is taken as a JSON array of content
                    // records.
                    if (strings[zz].startsWith("[") && strings[zz].endsWith("]")) {
                        try {
                            String contentJson = strings[zz];
                            // Suffixed keys are renamed to fixed names before Gson parsing. For
                            // example, "hdthumbnail_640" becomes "hdthumbnail" and "caption_x"
                            // becomes "caption", so the fields map onto `ContentData`.
                            contentJson = contentJson.replaceAll("thumbnail_\\w+", "thumbnail");
                            contentJson = contentJson.replaceAll("smallthumbnail_\\w+", "smallthumbnail");
                            contentJson = contentJson.replaceAll("original_\\w+", "original");
                            contentJson = contentJson.replaceAll("hdenlarge_\\w+", "hdenlarge");
                            contentJson = contentJson.replaceAll("hdthumbnail_\\w+", "hdthumbnail");
                            contentJson = contentJson.replaceAll("caption_\\w+", "caption");
                            contentJson = contentJson.replaceAll("eventid_\\w+", "eventid");
                            contentJson = contentJson.replaceAll("eventname_\\w+", "eventname");
                            contentJson = contentJson.replaceAll("eventstatus_\\w+", "eventstatus");

                            ContentData[] contentJsPicture = new Gson().fromJson(contentJson, ContentData[].class);
                            // The section's name pair is comma-separated, and only its first part
                            // is stored as the item's section name.
                            String sectionJsStr = SectionCodeMap.getCtNamePair(contentJsPicture[0].getSection());
                            String[] sectionJsStrArr = sectionJsStr.split(",");
                            // Only the first record of the array is used, and it takes the next
                            // running position.
                            NewsListData newsListData = NewsListData.createContentData(contentJsPicture[0], _currentPosition,
                                    _menuItem.page_id, sectionJsStrArr[0]);
                            crtNewsTypeSet.add(NewsListAdapter.TYPE_PUSH_LIST);
                            newsListData.setType(NewsListAdapter.TYPE_PUSH_LIST);
                            _newsListData.add(newsListData);
                            _currentPosition++;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {

                        // Other bodies are first tried as content JSON too; if that throws, the
                        // catch below treats the body as video XML.
                        try {
                            String contentJson = strings[zz];
                            contentJson = contentJson.replaceAll("thumbnail_\\w+", "thumbnail");
                            contentJson = contentJson.replaceAll("smallthumbnail_\\w+", "smallthumbnail");
                            contentJson = contentJson.replaceAll("original_\\w+", "original");
                            contentJson = contentJson.replaceAll("hdenlarge_\\w+", "hdenlarge");
                            contentJson = contentJson.replaceAll("hdthumbnail_\\w+", "hdthumbnail");
                            contentJson = contentJson.replaceAll("caption_\\w+", "caption");
                            contentJson = contentJson.replaceAll("eventid_\\w+", "eventid");
                            contentJson = contentJson.replaceAll("eventname_\\w+", "eventname");
                            contentJson = contentJson.replaceAll("eventstatus_\\w+", "eventstatus");

                            ContentData[] contentJsPicture = new Gson().fromJson(contentJson, ContentData[].class);
                            String sectionJsStr = SectionCodeMap.getCtNamePair(contentJsPicture[0].getSection());
                            String[] sectionJsStrArr = sectionJsStr.split(",");
                            NewsListData newsListData = NewsListData.createContentData(contentJsPicture[0], _currentPosition,
                                    _menuItem.page_id, sectionJsStrArr[0]);
                            crtNewsTypeSet.add(NewsListAdapter.TYPE_PUSH_LIST);
                            newsListData.setType(NewsListAdapter.TYPE_PUSH_LIST);
                            _newsListData.add(newsListData);
                            _currentPosition++;

                        } catch (Exception ex) {
                            // Not JSON content: parse it as a video list XML
                            try {
                                String strXml = strings[zz];
                                // The XML is converted to JSON. The listed paths are forced to
                                // arrays, so a video list with one element has the same shape as
                                // one with several before Gson reads `multimediaRecord`.
                                JSONObject jsonObject = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(strXml).build().toJson());
                                JsonForceListManager manager = new JsonForceListManager();
                                manager.forceList("/videolist/list/video");
                                manager.forceList("/videolist/list/video/url");
                                manager.forceList("/videolist/list/video/keywordList/keyword");
                                manager.formatObject(jsonObject);

                                if (jsonObject != null) {
                                    String xmlJs = jsonObject.getJSONObject("multimediaRecord").toString();

                                    MultimediaRecord multimediaRecord = OntvVideoGson.create().fromJson(xmlJs, MultimediaRecord.class);
                                    multimediaRecordList.add(multimediaRecord);
                                    String videoListSec = originalList.get(zz).getSection();
                                    // The video item is built with the current `nicamList`, which
                                    // may still be empty or left from an earlier download.
                                    // `onDataComplete` later applies the fresh nicam result
                                    // through `setupVideoNicam`.
                                    VideoListItem videoListItem = new VideoListItem(videoListSec,
                                            multimediaRecord,
                                            nicamList,
                                            IpConfigIns.getConfig().getOntvVideoDomain(),
                                            IpConfigIns.getConfig().getOntvVideoThumbnailDomain(),
                                            false);
                                    NewsListData newsListData = NewsListData.createPushListVideoData(videoListItem,
                                            _currentPosition,
                                            _menuItem.page_id);

                                    // Thumbnail and article id come from the push entry rather
                                    // than from the XML.
                                    newsListData.setThumbnail(originalList.get(zz).getThumbnail());
                                    newsListData.setArticleId(originalList.get(zz).getArticleId());
                                    crtNewsTypeSet.add(NewsListAdapter.TYPE_PUSH_LIST_VIDEO);
                                    newsListData.setType(NewsListAdapter.TYPE_PUSH_LIST_VIDEO);
                                    _newsListData.add(newsListData);
                                    _currentPosition++;
                                }

                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                            ex.printStackTrace();
                        }
                    }
                }
                // Runs after every body in the batch has been handled, including ones that failed
                // to parse.
                startLoadingVideoList();
            }
        });
    }

    /**
     * Gathers the video data of every article video list loaded so far, plus this batch's video
     * records, and downloads their nicam data. The result replaces `nicamList` before
     * `onDataComplete` runs.
     */
    private void loadNicamJs() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        nicamList = new NicamData[0];
        ArrayList videoData = new ArrayList<>();
        if (_mapVideoList != null) {
            Iterator<Map.Entry<String, ArticleVideo[]>> pairIterator = _mapVideoList.entrySet().iterator();
            while (pairIterator.hasNext()) {
                Map.Entry<String, ArticleVideo[]> pair = pairIterator.next();
                ArticleVideo[] list0 = pair.getValue();
                if (list0 != null) {
                    for (ArticleVideo item : list0) {
                        if (item.getVideoData() != null) {
                            Collections.addAll(videoData, item.getVideoData());
                        }
                    }
                }
            }
        }
        nicamManager = new NicamManager(videoData, multimediaRecordList);
        _subscription = nicamManager.downloadNicam(new NicamManager.NicamDownloadListener() {
            @Override
            public void onCompleted(NicamData[] result) {
                nicamList = result;
                onDataComplete();
            }
        });

    }

    /**
     * Gives each news item a video key and collects the keys whose article video list is not
     * loaded yet. The date folder is the item's publish time, parsed as "yyyy-MM-dd HH:mm:ss" and
     * reformatted as the eight digits "yyyyMMdd". It scans all items loaded so far, not just the
     * newest batch.
     */
    private void startLoadingVideoList() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> videoKeySet = new HashSet<>();
        for (int zz = 0; zz < _newsListData.size(); zz++) {
            try {
                if (_newsListData.get(zz).getPushListType().equals("news")) {
                    String dateFolder = simpleDateFormat2.format(simpleDateFormat.parse(_newsListData.get(zz).getPubDate()));
                    String folder2 = SectionCodeMap.getCtNamePair(_newsListData.get(zz).getSection());
                    if (_mapVideoList == null) {
                        _mapVideoList = new HashMap<String, ArticleVideo[]>();
                    }
                    // With a date folder D, a name pair "a,b" and section "s", the key is
                    // "D/a/b/s". `loadVideoData` splits it into D, a, b and `load360VideoList`
                    // uses its fourth segment.
                    String videoKey = dateFolder + "/" + folder2.replace(",", "/") + "/" + _newsListData.get(zz).getSection();
                    _newsListData.get(zz).setVideoKey(videoKey);
                    if (!_mapVideoList.containsKey(videoKey)) { // skip keys whose video list is already loaded
                        videoKeySet.add(videoKey);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // When every key is already loaded, the video list steps are skipped and the chain goes
        // straight to the nicam download.
        if (videoKeySet.size() > 0) {
            loadVideoData(videoKeySet);
        } else {
            loadNicamJs();
        }
    }

    /**
     * Sends one article video request per key, using key segments 1, 0 and 2 in that order.
     * Responses are matched back to keys by index in `_item`, so the array received must follow
     * the order of the request list.
     */
    private void loadVideoData(Set<String> item) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        List jsonObervableList = new ArrayList<>();
        String[] _item = item.toArray(new String[item.size()]);
        for (int zz = 0; zz < _item.length; zz++) {
            String[] itemArray = _item[zz].split("/");
            Observable observable = RetrofitManager.getRetrofit(getArticleVideoDomain())
                    .create(API_NewsList_DateFolder.class)
                    .getArticleAllVideo(itemArray[1], itemArray[0], itemArray[2], App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            jsonObervableList.add(observable);
        }

        _subscription = new RxSubHandler().subscribe(jsonObervableList, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void tryOnError(Throwable e) {
                // A failed video list request does not stop the load; the chain continues without
                // video paths for this batch.
                loadNicamJs();
            }

            @Override
            public void onNext(String[] strings) {
                for (int zz = 0; zz < strings.length; zz++) {
                    try {
                        ArticleVideo[] articleVideo = new Gson().fromJson(strings[zz], ArticleVideo[].class);
                        if (_mapVideoList == null) {
                            _mapVideoList = new HashMap<String, ArticleVideo[]>();
                        }
                        // A body that fails to parse leaves its key missing from the map, so the
                        // next batch's `startLoadingVideoList` requests that key again.
                        _mapVideoList.put(_item[zz], articleVideo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // The 360 lists are only fetched when the app enables 360 support; otherwise the
                // chain continues with the nicam download.
                if (AppUtils.isEnable360()) {
                    load360VideoList(item);
                } else {
                    loadNicamJs();
                }
            }
        });

    }

    /**
     * Uses the same keys as `loadVideoData` and sends segments 1, 0 and 3, with any commas removed
     * from segment 3. For the key "D/a/b/s" that is "a", "D" and "s".
     */
    private void load360VideoList(Set<String> item) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        final String[] _item = item.toArray(new String[item.size()]);
        final List jsonObervableList = new ArrayList<>();
        for (int zz = 0; zz < item.size(); zz++) {
            String[] itemArray = _item[zz].split("/");
            Observable observable = RetrofitManager.getRetrofit(getArticle360Domain())
                    .create(API_NewsList_DateFolder.class)
                    .get360VideoList(itemArray[1], itemArray[0], itemArray[3].replace(",", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            jsonObervableList.add(observable);
        }

        _subscription = new RxSubHandler().subscribe(jsonObervableList, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void tryOnError(Throwable e) {
                // Errors skip the 360 data but still finish the chain through the nicam download.
                loadNicamJs();
            }

            @Override
            public void onNext(String[] strings) {
                for (int zz = 0; zz < strings.length; zz++) {
                    try {
                        Video360List[] video360Array = new Gson().fromJson(strings[zz], Video360List[].class);
                        if (_map360VideoList == null) {
                            _map360VideoList = new HashMap<String, Video360List[]>();
                        }
                        _map360VideoList.put(_item[zz], video360Array);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                loadNicamJs();
            }
        });
    }

    /**
     * Runs last in every batch because video paths and video items both need the nicam result. It
     * marks items as read from `DimSet`, then pops the finished batch off the queue, updates the
     * adapter and footer, loads list ads when this page is visible, releases the lock and stores
     * the list.
     */
    private void onDataComplete() {
        try {
            modifyVideoPathFromVideoListData();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (NewsListData itemInfo : _newsListData) {
            itemInfo.setRead(DimSet.isDim(itemInfo.getArticleId()));
            if (itemInfo.getVideoListItem() != null) {
                itemInfo.getVideoListItem().setupVideoNicam(nicamList,
                        IpConfigIns.getConfig().getOntvVideoDomain(),
                        itemInfo);
            }
        }

        // Removes at most `loadmorelimit` entries from the front of the queue, which are exactly
        // the entries the batch fetched. For example, 25 entries with a limit of 10 leave 15 after
        // the first batch.
        for (int k = 0; k < loadmorelimit; k++) {
            if (originalList != null && originalList.size() > 0) {
                originalList.remove(0);
            } else {
                break;
            }
        }

        _newsListAdapter.setData(_newsListData);
        // An empty queue means nothing is left to fetch, so the load-more footer is removed below.
        if (originalList.size() == 0) {
            _hasLoadMore = false;
        }
        if (_hasLoadMore) {
            _newsListAdapter.addLoadMore();

        } else {
            _newsListAdapter.removeLoadMore();
        }
        try {
            ViewPager vpager = getActivity().findViewById(R.id.vpager);
            int position = getArguments().getInt("pagerPosition");
            if (vpager.getCurrentItem() == position) {
                loadAdvert();
            }
            _lManager.stopTimer();
            _swLayout.setRefreshing(false);
            _subscriptionLock = false;
        } catch (Exception ex) {
        }
        try {
            // The whole accumulated list is written with insert-or-replace, so rows from earlier
            // batches are overwritten rather than duplicated.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData);
        } catch (Exception ex) {

        }
    }

    /**
     * Does nothing when no advert zone is configured. Each comma-separated zone becomes an ad
     * placeholder with index 0, 1, 2 and so on, and each entry in `frag_advertindex` has its
     * non-digits stripped, so "[3], 8" gives 3 and 8. Both lists then go to the adapter.
     */
    private void loadAdvert() {
        if (_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()) {
            return;
        }
        String[] ses = _menuItem.frag_advertzone.split(",");
        List<NewsListData> nl = new ArrayList<>();
        int pos = 0;
        for (String se : ses) {
            nl.add(NewsListData.creatNewsListADDate(se, pos));
            ++pos;
        }

        String[] indexs = _menuItem.frag_advertindex.split(",");
        int[] indexInts = new int[indexs.length];
        for (int i = 0, len = indexs.length; i < len; ++i) {
            indexInts[i] = Integer.parseInt(indexs[i].replaceAll("\\D", ""));
        }

        _newsListAdapter.setADData(_rList, nl, ses, indexInts, _menuItem.frag_miniSiteId);

    }

    /**
     * For each item whose video key has a loaded article video list, finds the entry with the same
     * article id (ignoring case), clears all four video paths and rebuilds them from that entry's
     * video data. Items without a matching key or entry keep their paths.
     */
    private void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData itemInfo : _newsListData) {
            String videoKey = itemInfo.getVideoKey();

            //Modify Path for video from Video List
            if (_mapVideoList != null) {
                if (_mapVideoList.containsKey(videoKey)) {
                    // find the article's video entry by article id
                    for (ArticleVideo articleVideo : _mapVideoList.get(videoKey)) {
                        if (articleVideo.getArticleId().equalsIgnoreCase(itemInfo.getArticleId())) {
                            itemInfo.setVideoPath("");
                            itemInfo.setVideoThumbnailPath("");
                            itemInfo.setVideoPath_cn("");
                            itemInfo.setVideoThumbnailPath_cn("");
                            // take the first "HK" video, nicam videos override it
                            for (int zz = 0; articleVideo.getVideoData() != null && zz < articleVideo.getVideoData().length; zz++) {
                                if (itemInfo.getVideoPath().isEmpty()) { // DO NOT set path again
                                    if (articleVideo.getVideoData()[zz].getVideo_lang().equalsIgnoreCase("HK")) {
                                        itemInfo.setVideoPath(articleVideo.getVideoData()[zz].getModifyVideoPath(getVideoDomain()));
                                        itemInfo.setVideoThumbnailPath(articleVideo.getVideoData()[zz].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                    }
                                }
                                // A vid containing "nicam" is matched against the downloaded nicam
                                // list by its HK or CN vid. A match overwrites the HK path and
                                // also sets the CN path, so with video data [CN, HK, nicam] the HK
                                // entry sets the path first and the nicam entry then replaces it.
                                String vid_ = articleVideo.getVideoData()[zz].getVid();
                                try {
                                    if (vid_.toLowerCase().contains("nicam")) {
                                        for (NicamData item : nicamList) {
                                            if (item.getHK().getVid().equalsIgnoreCase(vid_) || item.getCN().getVid().equalsIgnoreCase(vid_)) {
                                                itemInfo.setVideoPath(item.getHK().getVideoPath(getVideoDomain(),
                                                        articleVideo.getVideoData()[zz].getVmodifyTime()));
                                                itemInfo.setVideoThumbnailPath(articleVideo.getVideoData()[zz].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                                itemInfo.setVideoPath_cn(item.getCN().getVideoPath(getVideoDomain(), App.getInstance().getTimeStamp()));
                                                itemInfo.setVideoThumbnailPath_cn(articleVideo.getVideoData()[zz].getModifyVideoThumbnailPath(getVideoThumbnailDomain()));
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Only the first article entry with a matching id is used.
                            break;
                        }
                    }

                }
            }


            //Modify path for 360 from 360 list
            if (_map360VideoList != null) {
                // Copies the 360 uuid and status from the first 360 entry whose article id
                // matches, ignoring case.
                if (_map360VideoList.containsKey(videoKey)) {
                    Video360List[] list = _map360VideoList.get(videoKey);
                    for (Video360List item : list) {
                        if (item.getArticleId().equalsIgnoreCase(itemInfo.getArticleId())) {
                            itemInfo.set_360uuid(item.getFile360uuid());
                            itemInfo.setEnable360(item.getFile360status());
                            break;
                        }
                    }

                }
            }
        }
    }

    private void addNewsListData_nonDuplicate(List<NewsListData> newsListData, NewsListData itemData) {
        for (NewsListData existItem : newsListData) {
            if (existItem.getArticleId().equalsIgnoreCase(itemData.getArticleId())) {
                return;
            }
        }

        newsListData.add(itemData);
        _currentPosition++;
    }

    /**
     * Releases ads, cancels the running chain and releases the lock so a recreated view can
     * refresh again. Listeners are detached before `_rList` is dropped, and the long-wait timer is
     * stopped so its runnable does not fire after the view is gone.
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
        _subscriptionLock = false;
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

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null) {
            _newsListAdapter.onPause();
        }
    }

    /**
     * Rebinds every row on resume, then lets the adapter resume its own playback with the list and
     * scroll listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    /**
     * Like the other domain getters below, returns the HK domain from the IP config for every
     * country; the country lookup result is not used.
     */
    @Override
    public String getListDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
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
     * Ignored while any load holds the lock. Otherwise it fetches the next batch from the front of
     * the queue, reusing the accumulated list, positions and video maps of the current refresh.
     */
    @Override
    public void onLoadMore() {
        CLog.d("news-keyword", "PushListItemFragment onLoadMore() called");
        if (_subscriptionLock) {
            return;
        }
        currentPage++;
        _subscriptionLock = true;
        loadContentJsOrXml();
    }

    /**
     * Ignored while a load is running; otherwise it scrolls to the top, runs the refresh analytics
     * and page ads, and reloads from scratch.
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

    /**
     * Loads the bottom banner and transpage ad only when this fragment is the current pager item.
     */
    public void startPageLoadAds() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == position) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * Reuses an existing banner controller after clearing its web view, instead of creating a new
     * one on each call.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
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

        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        // The transpage zone passes through `getTranspageZoneIfIsOpened` before loading, so the
        // app decides which zone is actually used.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * Picks the CN or TW theme by country, ignoring case, and the HK theme for any other country.
     */
    public void setTheme(NewsListAdapter _newsListAdapter) {
        if (_newsListAdapter != null) {
            String country = OnccChannel.getCountry();
            ThemeManager.Theme theme = ThemeManager.Theme.HK;
            if (country.equalsIgnoreCase("cn")) {
                theme = ThemeManager.Theme.CN;
            }else if (country.equalsIgnoreCase("tw")) {
                theme = ThemeManager.Theme.TW;
            }
            _newsListAdapter.setThemeManager(new ThemeManager(theme, false));
        }
    }

    /**
     * Replaces this page's stored rows with the adapter's current news items (type
     * `TYPE_PUSH_LIST` only), renumbered from 0 in adapter order. For example, an adapter list of
     * news, video, news is stored as two rows with positions 0 and 1.
     */
    private void clearAndUpdateDb() {
        Set<Integer> set = new HashSet<>();
        set.add(NewsListAdapter.TYPE_PUSH_LIST);

        List<NewsListData> newsListDatas = DaoHelper.getDaoSession().getNewsListDataDao()
                .queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(newsListDatas);

        if (_newsListAdapter != null) {
            List<NewsListData> _newsListData = _newsListAdapter.getCurrentList(set);
            int pos = 0;
            for (int i = 0; i < _newsListData.size(); ++i) {
                _newsListData.get(i).setPosition(pos);
                ++pos;
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData);
        }
    }

    /**
     * Returns "BknCn" for country cn and "BknTw" for tw. For any other country it returns "BknHkT"
     * when the app language is zh-HK and "BknHkS" otherwise.
     */
    public String getTopMenuKey() {
        String country = OnccChannel.getCountry();
        String app_language = "BknHkT";
        if (OnccLanguage.isZhHk()) {
            app_language = "BknHkT";
        } else {
            app_language = "BknHkS";
        }
        String country_language = app_language;
        if (country.equalsIgnoreCase("cn")) {
            country_language = "BknCn";
        }else if (country.equalsIgnoreCase("tw")) {
            country_language = "BknTw";
        }

        return country_language;
    }

    /**
     * Builds the top menu for the current country and language, then looks for the TV channel in
     * the first menu. When that search returns -1, it returns the matching entry from the second
     * menu instead.
     */
    private TopMenu.MenuItemData getOntvMenuData(String tv) {
        JSONObject topMenu = TopMenuConfigIns.getConfig().optJSONObject(getTopMenuKey());
        TopMenu topMenuTmp = new TopMenu(getActivity());
        topMenuTmp.setMenuType(TopMenu.MenuType.FirstMenu);
        topMenuTmp.setData(topMenu, true, true, true);

        if (topMenuTmp.findPageByFragTvNoDefaultValue(tv) == -1) {
            int secondMenuPos = topMenuTmp.findPageByFragTvForSecondMenu(tv);
            return topMenuTmp.getMenuItemData(secondMenuPos, TopMenu.MenuType.SecondMenu.name());
        } else {
            return topMenuTmp.getMenuItemData(topMenuTmp.findPageByFragTv(tv));
        }
    }

}
