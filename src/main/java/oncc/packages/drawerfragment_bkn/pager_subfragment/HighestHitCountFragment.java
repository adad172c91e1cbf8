/*
 * Fragment for one pager page that shows a ranked list of articles from a hit-count service, mixed
 * with ad rows, and opens the reader when a row is tapped. A refresh clears the page's stored rows
 * and starts an RxJava chain. On an io thread the chain fetches and parses the list into
 * resultData, then sorts it by the section order from the option view and slots ad items back in.
 * On the main thread it finishes by marking read rows, filling the adapter and loading ads.
 * _subscriptionLock, shared by onRefresh, onDataComplete, the LongWaitManager timeout and
 * onDestroyView, keeps loads from overlapping. Pager visibility changes drive ad loading,
 * analytics logging and background reloads.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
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

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.ItemTypeManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.highest_hit_count.HighestHitCountOptionView;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_traffic.TrafficUserGuideFragment;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_HIT_COUNT_LIST;
import oncc.packages.storage.OnccChannel;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as its own swipe-refresh listener, domain provider, load-more listener (a no-op here) and
 * option-view listener, so the adapter, the swipe layout and the option view all call back into
 * this one object.
 */
public class HighestHitCountFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener, HighestHitCountOptionView.OptionViewListener {

    private SwipeRefreshLayout _swLayout;
    /**
     * Set in onViewCreated from the activity's TopMenu. Almost every method dereferences it, so
     * they need onViewCreated to have run first.
     */
    private oncc.packages.custom_view.TopMenu.MenuItemData _menuItem;
    private String m_subsection;
    private RecyclerView _rList;
    /**
     * Running count of rows accepted in the current load. It starts at 0 and is given to each new
     * item as its position.
     */
    private int _currentPosition;
    private NewsListAdapter _adapter;
    private Subscription _subscription;
    /**
     * True from the start of onRefresh until the load finishes or is cancelled. While true,
     * further refreshes and option re-sorts are ignored.
     */
    private boolean _subscriptionLock;
    /**
     * Filled on the io thread by processFormatDataByGson, replaced by a reordered copy in
     * sortingResultList, and then read on the main thread.
     */
    private ArrayList<NewsListData> resultData;
    private LongWaitManager _lManager = null;
    private boolean isVisibleToUser = false;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    private BannerController mBannerController;
    private TranspageController mTranspageController;
    /**
     * Layout types met in the current load. It is rebuilt by each onRefresh and passed to the
     * adapter in clearAndUpdateDb to choose which rows are written back.
     */
    private Set<Integer> crtNewsTypeSet = null;
    private String topMenuType;


    private HighestHitCountOptionView optionView;
    private FrameLayout userGuideContainer;

    /**
     * When the page becomes visible with a view attached, it reruns the ad and analytics refresh
     * and reloads list ads. When the page is hidden, it starts a full onRefresh, so the list is
     * reloaded in the background each time the page leaves view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        try {
            if (isVisibleToUser) {
                boolean isReady = (getActivity() != null) & (getView() != null);
                if (isReady) {
                    refreshCallBack();
                    // Ads are reloaded here only when no refresh is running, because
                    // onDataComplete loads them itself when a running load finishes.
                    if (_adapter != null && !_swLayout.isRefreshing()) {
                        _adapter.removeADData();
                        loadAdvert();
                    }
                }
            } else {
                boolean isReady = (getActivity() != null) & (getView() != null);
                if (isReady) {
                    onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.highest_hitcount_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        // The arguments must carry "pagerPosition" and the activity must hold a TopMenu, or the
        // lookups below throw before any field is set.
        int pagePosition = getArguments().getInt("pagerPosition");
        userGuideContainer = view.findViewById(R.id.userGuideContainer);

        _rList = view.findViewById(R.id.rList);
        _swLayout = view.findViewById(R.id.swLayout);
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        // Page id, section code, ad zones, ad indexes and analytics labels all come from this menu
        // item.
        _menuItem = topMenu.getMenuItemData(pagePosition, topMenuType);
        m_subsection = _menuItem.frag_sectionCode;

        optionView = view.findViewById(R.id.optionView);
        optionView.setListener(this);

        _adapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {

                // Taps are ignored while a refresh is running or while LongWaitManager reports
                // clicks as locked.
                if (!_swLayout.isRefreshing() && !(_lManager != null && _lManager.clickIsLock())) {
                    // Runs before the intent is built, so data.getPosition() is read after the
                    // renumbering done there. totalPage also counts the rows that were just
                    // rewritten for this page.
                    clearAndUpdateDb();
                    CLog.d("TextViewHolder", "onClick--> position = " + data.getPosition());
                    Intent i = new Intent(getActivity(), ContentPageActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("sectioncode", _menuItem.frag_sectionCode);
                    i.putExtra("selectedPosition", data.getPosition());
                    i.putExtra("subsection", m_subsection);
                    i.putExtra("sectionID", _menuItem.frag_sectionCode);
                    i.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                    i.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                    i.putExtra("pageId", _menuItem.page_id);
                    i.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                    i.putExtra("hasFlipAd", true);
                    i.putExtra("topMenuType", topMenu.getMenuTypeStr());
                    startActivityForResult(i, 1);
                }
            }
        });
        _adapter.setIgnoreCustomSectionColor(true);
        // A single-column grid. The scroll listener casts the layout manager to GridLayoutManager,
        // so this type has to stay.
        _rList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        _rList.setAdapter(_adapter);
        _swLayout.setOnRefreshListener(this);
        // Timeout path: it cancels the running chain, releases the load lock and stops the spinner
        // without filling the adapter.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                clearSub();
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        // Listeners are attached before the first load, and onRefresh then starts that load.
        addOnScrollListener();
        onRefresh();
    }

    /**
     * Resets the counter and the result list, and deletes this page's stored rows synchronously on
     * the calling thread. It then shows the spinner, starts the timeout timer, drops old ads and
     * subscribes to the chain.
     */
    public void loadHighestHitCountData() {
        _currentPosition = 0;
        resultData = new ArrayList<>();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());
        _swLayout.setRefreshing(true);
        if (_lManager != null) {
            _lManager.startTimer();
        }
        if (_adapter != null) {
            _adapter.removeADData();
        }

        // Order: one null on the io thread, then fetch plus parse (which fills resultData), then
        // sorting (which emits nothing), then onCompleted on the main thread. onNext therefore
        // never receives data.
        _subscription = Observable.just(null)
                .subscribeOn(Schedulers.io())
                .flatMap(processHighestHitCountDataObs())
                .flatMap(processDataSorting())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        onDataComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error it retries after one second for as long as the view exists.
                        // _subscriptionLock stays set, so onRefresh calls do nothing in between.
                        clearSub();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    loadHighestHitCountData();
                                }
                            }
                        }, 1000);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }


    /**
     * Runs on the main thread after sorting. resultData is already in its final order with ads
     * slotted in.
     */
    public void onDataComplete() {
        for (NewsListData data : resultData) {
            data.setRead(DimSet.isDim(data.getArticleId()));
        }
        for (NewsListData data : resultData) {
            // Items whose vid contains "nicam", compared case-insensitively, get their video path
            // and thumbnail copied into the _cn fields.
            if (data.getVid() != null && data.getVid().toLowerCase().contains("nicam")) {
                data.setVideoPath_cn(data.getVideoPath());
                data.setVideoThumbnailPath_cn(data.getVideoThumbnailPath());
            }

        }
        _adapter.setData(resultData);

        if (_lManager != null) {
            _lManager.stopTimer();
        }
        _subscriptionLock = false;
        _swLayout.setRefreshing(false);
        // List ads are loaded only while the page is visible. Otherwise setUserVisibleHint loads
        // them when it becomes visible.
        if (isVisibleToUser) {
            loadAdvert();
        }
    }

    /**
     * Requests the list from the base URL given by getListDomain, passing App's timestamp. The raw
     * response string goes to processFormatDataByGson.
     */
    public Func1<Object, Observable<?>> processHighestHitCountDataObs() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                return RetrofitManager.getRetrofit(getListDomain()).create(API_HIT_COUNT_LIST.class).getHighestHitCount(App.getInstance().getTimeStamp())
                        .flatMap(processFormatDataByGson());
            }
        };
    }

    /**
     * Still runs on the io thread and reads the option view's ordering there. It returns an empty
     * observable, so the chain goes straight to onCompleted.
     */
    public Func1<Object, Observable<?>> processDataSorting() {
        return new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                //Start to ordering resultList
                List<String> ordering = optionView.getOrdering();
                sortingResultList(ordering);
                return Observable.empty();
            }
        };
    }

    /**
     * Ranks each section by its index in ordering, and unknown or null sections rank last. For
     * example, ordering [news, sport] gives news 0, sport 1 and anything else 2. Ad items are
     * taken out, the rest are sorted, and the ads are inserted again.
     */
    public void sortingResultList(List<String> ordering) {
        final Map<String, Integer> orderingMap = new HashMap<>();
        for (int i = 0; i < ordering.size(); i++) {
            orderingMap.put(ordering.get(i), i);
        }

        List<NewsListData> normalList = new ArrayList<>();
        List<NewsListData> specialList = new ArrayList<>(); //for adding ad in resultData
        for (NewsListData data : resultData) {
            if (data.getType() != NewsListAdapter.TYPE_ADVERT)
                normalList.add(data);
            else
                specialList.add(data);
        }
        // Collections.sort is stable, so items of the same rank keep their fetched order. For
        // example, a "952" item ranks as "news", and with the ordering above it comes before every
        // "sport" item.
        Collections.sort(normalList, new Comparator<NewsListData>() {
            @Override
            public int compare(NewsListData o1, NewsListData o2) {
                //sections 822, 952, 912 and 972 are ordered as "news"
                String section1 = o1.getSection() != null && o1.getSection().matches("822|952|912|972") ? "news" : o1.getSection();
                String section2 = o2.getSection() != null && o2.getSection().matches("822|952|912|972") ? "news" : o2.getSection();
                int position1 = section1 != null && orderingMap.containsKey(section1) ? orderingMap.get(section1) : orderingMap.size();
                int position2 = section2 != null && orderingMap.containsKey(section2) ? orderingMap.get(section2) : orderingMap.size();
                return position1 - position2;
            }
        });
        resultData = new ArrayList<>();
        resultData.addAll(normalList);


        String[] ads = _menuItem.frag_advertindex.split(",");
        List<Integer> adPosition = new ArrayList<>(); //for adding ad in resultData
        for (int i = 0; i < ads.length; i++) {
            // Each offset is shifted by the number of ad slots already listed, because every
            // earlier insertion pushes later rows down. For example, frag_advertindex "3,6" gives
            // positions 3 and 7. Non-digit characters are stripped first; entries that
            // StringManager.optInt still cannot read use its fallback value.
            adPosition.add(StringManager.optInt(ads[i].replaceAll("\\D", "")) + adPosition.size());
        }
        // The i-th ad item goes to the i-th offset, and surplus offsets or ads are dropped. For
        // example, with 10 rows, offsets [3,7] and 2 ads, the ads end up as rows 3 and 7.
        SparseArray<NewsListData> adDatas = new SparseArray<>();
        for (int i = 0; i < Math.min(adPosition.size(), specialList.size()); i++) {
            adDatas.put(adPosition.get(i), specialList.get(i));
        }
        try {
            // SparseArray keys come out in ascending order, which the shifted offsets need. Once
            // an offset is past the end, every later one is skipped too, because the list stops
            // growing.
            for (int i = 0; i < adDatas.size(); i++) {
                int position = adDatas.keyAt(i);
                if (position < resultData.size()) {
                    resultData.add(position, adDatas.get(position));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response into FocusNews items and turns each into a row. The row's name is the
     * first comma-separated field of the SectionCodeMap pair for the section with commas removed.
     * Any exception is swallowed: rows added before it stay, and the chain still goes on to
     * sorting.
     */
    public Func1<String, Observable<?>> processFormatDataByGson() {
        return new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String result) {
                try {
                    final FocusNews[] focusNews = App.getInstance().getFormattedHitCountList(result);
                    if (focusNews != null && focusNews.length > 0) {
                        for (FocusNews data : focusNews) {
                            NewsListData newsListData = NewsListData.createHighestHitcountData(data, SectionCodeMap.getCtNamePair(data.getSection().replace(",", "")).split(",")[0], _currentPosition, _menuItem.page_id);
                            String listLayout = data.getList_layout();
                            // A "DP" layout, compared case-insensitively, is treated as an empty
                            // layout string.
                            listLayout = listLayout.equalsIgnoreCase("DP") ? "" : listLayout;
                            // The type is HIGHEST for sections the option view supports and NEWS
                            // otherwise. An unreadable thumbnail count falls back to 999.
                            int type = ItemTypeManager.getLayoutTypeInt(optionView.getSupportSection().contains(data.getSection()) ? ItemTypeManager.Type.HIGHEST : ItemTypeManager.Type.NEWS, listLayout, StringManager.optInt(data.getThumbnailCount(), 999), false);
                            crtNewsTypeSet.add(type);
                            newsListData.setType(type);
                            newsListData.setMenuSubSection(m_subsection);
                            addNewsListData_nonDuplicate(resultData, newsListData);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return Observable.just(null);
            }
        };
    }

    /**
     * Drops an item whose article id matches one already listed, ignoring case. Only accepted
     * items advance _currentPosition, so positions stay contiguous. For example, A gets 0, a
     * duplicate of A is dropped, and C then gets 1.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> data, NewsListData toAdd) {
        for (NewsListData o : data) {
            if (o.getArticleId().equalsIgnoreCase(toAdd.getArticleId()))
                return;
        }
        data.add(toAdd);
        _currentPosition++;
    }

    /**
     * Unsubscribes and clears the field, so repeat calls are harmless.
     */
    public void clearSub() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (_adapter != null) {
            // Rebinds every row so the list is drawn again when the fragment resumes.
            _adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Cancels any load and releases the lock, so a new view starts unlocked. It also stops the
     * timer, drops ads, detaches both scroll listeners and releases both ad controllers. A pending
     * error retry checks getView and does not run.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearSub();
        _subscriptionLock = false;
        if (_lManager != null) {
            _lManager.stopTimer();
        }
        if (_adapter != null) {
            _adapter.removeADData();
        }
        removeOnScrollListener();
        if (mTranspageController != null) {
            mTranspageController.release();
        }
        if (mBannerController != null) {
            mBannerController.release();
        }

    }


    /**
     * Like refreshCallBack but without the transpage ad, and it also selects this page's section
     * in the toolbar. It does nothing unless the page is visible.
     */
    @Override
    protected void backCallBack() {
        if (isVisibleToUser) {
            loadBottomBanner();
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            // The extra analytics event is sent only when ga_needRefresh equals "true", ignoring
            // case.
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Loads the transpage and bottom banner ads and logs the screen. It does nothing while the
     * page is hidden.
     */
    @Override
    protected void refreshCallBack() {
        if (isVisibleToUser) {
            loadTranspage();
            loadBottomBanner();
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
        }
    }

    /**
     * Only logs an analytics event. onLoadMore in this class does nothing.
     */
    @Override
    protected void loadMoreCallBack() {
        if (isVisibleToUser) {
            GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
        }

    }



    /**
     * getListDomain supplies the Retrofit base URL for the hit-count request. Each getter returns
     * the matching getHk value from IpConfigIns.
     */
    @Override
    public String getListDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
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

    @Override
    public String getContentDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public void onRefresh() {
        // Only one load at a time. The lock is released in onDataComplete, by the
        // LongWaitManager timeout or in onDestroyView, never on error.
        if (_subscriptionLock) return;
        // Rebuilt before the load so that clearAndUpdateDb only sees the types from this load.
        crtNewsTypeSet = new HashSet<>();
        _subscriptionLock = true;
        App.getInstance().hideKeyboard(getActivity());
        // Reset comes before the load because processDataSorting reads the option view's ordering
        // when the fetch finishes.
        if (optionView != null)
            optionView.reset();
        if (_rList != null)
            _rList.scrollToPosition(0);
        refreshCallBack();
        loadHighestHitCountData();
        // replace keeps at most one user guide in the container, however many refreshes run.
        setUserGuideContainer();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void updateOptionData(List<String> ordering) {
        if (_rList != null)
            _rList.scrollToPosition(0);
        // Re-sorts the loaded list in place on the main thread. With no data, or while a load is
        // running, only the scroll reset happens.
        if (!_subscriptionLock && ordering != null && resultData != null && resultData.size() > 0) {
            sortingResultList(ordering);
            // A re-sort also pulls the ad rows out and reinserts them at the configured offsets.
            _adapter.setData(resultData);
        }
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    /**
     * These three return an empty string until onViewCreated has set _menuItem.
     */
    @Override
    public String gaScreenName() {
        if (_menuItem != null)
            return _menuItem.ga_screenName;
        return "";
    }

    @Override
    public String urchinTag() {
        if (_menuItem != null)
            return _menuItem.urchin_tag;
        return "";
    }

    @Override
    public String urchinContent() {
        if (_menuItem != null)
            return _menuItem.urchin_content;
        return "";
    }

    @Override
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }


    //Ad related
    public void loadAdvert() {
        // Builds one ad item per comma-separated zone, numbered by its index. It pairs them with
        // frag_advertindex offsets, which are passed as listed and not shifted as in
        // sortingResultList. For example, zones "a,b" with index "3,6" give two ad items and
        // positions [3,6]. With no zone it returns at once.
        if (_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()) {
            return;
        }
        String[] advertZone = _menuItem.frag_advertzone.split(",");
        List<NewsListData> advertData = new ArrayList<>();
        int adCount = 0;
        for (String ignored : advertZone) {
            advertData.add(NewsListData.creatNewsListADDate(advertZone[adCount], adCount));
            adCount++;
        }

        final String advertindex = _menuItem.frag_advertindex;
        String[] s = advertindex.split(",");
        int[] adPosition = new int[s.length];
        for (int i = 0; i < adPosition.length; i++) {
            // Non-digit characters are stripped first; Integer.parseInt throws on an entry with no
            // digits. The call from onDataComplete is not wrapped in a try.
            adPosition[i] = Integer.parseInt(s[i].replaceAll("\\D", ""));
        }
        // The adapter gets the list view together with the zones, positions and mini-site id, and
        // places the ads itself.
        _adapter.setADData(_rList, advertData, advertZone, adPosition, _menuItem.frag_miniSiteId);
    }

    /**
     * Detaches both listeners added by addOnScrollListener and nulls each field once removed, so a
     * second call finds nothing to remove.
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
     * Both listeners are kept in fields so removeOnScrollListener can detach exactly these
     * instances. App bar movement also updates the adapter's ad video scroll info.
     */
    public void addOnScrollListener() {
        final AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    try {
                        _adapter.setAdVideoScrollInfo(_rList);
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

                //stop settling once either end of the list is fully visible
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        // Any exception here, such as a failed cast, is ignored and the fling
                        // continues.
                        boolean isFinish = (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _adapter.getItemCount() - 1);
                        if (isFinish) {
                            _rList.stopScroll();
                        }
                    } catch (Exception ignored) {

                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    //stop scrolling once either end of the list is fully visible
                    boolean isFinish = (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _adapter.getItemCount() - 1);
                    if (isFinish) {
                        _rList.stopScroll();
                    }
                    // Shows the option view only near the top of the list, then refreshes ad video
                    // scroll info after each scroll.
                    updateOffsetVisible(_rList, optionView);
                    _adapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Uses the list's vertical scroll offset. For example, an offset of 30 shows the view and an
     * offset of 120 hides it.
     */
    public void updateOffsetVisible(RecyclerView mListView, View listLayout) {
        if (mListView == null || listLayout == null) return;
        int distance = mListView.computeVerticalScrollOffset();
        listLayout.setVisibility(distance < 50 ? View.VISIBLE : View.GONE);
    }


    /**
     * Creates the controller on the first call and reuses it afterwards. The zone passed is the
     * one App returns for frag_transpagezone.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {

            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("robin", "transpage " + App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone));
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * The first call builds the controller on the activity's bannerLayer. Later calls clean its
     * web view without destroying it before loading again.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerLayout = getActivity().findViewById(R.id.bannerLayer);


            mBannerController = new BannerController(getActivity(), bannerLayout, _menuItem.frag_adPosKey);
        } else
            mBannerController.cleanWebViewWithoutDestroy();
        CLog.d("robin", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * Shows the user guide fragment with type "highest_hit_count" in its container.
     */
    private void setUserGuideContainer() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "highest_hit_count");
        Fragment fragment = new TrafficUserGuideFragment();
        fragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().replace(R.id.userGuideContainer, fragment).commit();
    }

    /**
     * Deletes every stored row for this page, then stores the adapter's current rows for the types
     * in crtNewsTypeSet. Each row is renumbered 0..n-1 in list order, so the reader's
     * selectedPosition and totalPage match what is stored.
     */
    private void clearAndUpdateDb() {
        List<NewsListData> originData = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        //remove all newsdata listed
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(originData);
        if (_adapter != null) {
            List<NewsListData> currentData = _adapter.getCurrentList(crtNewsTypeSet);
            for (int i = 0; i < currentData.size(); i++) {
                currentData.get(i).setPosition(i);
            }
            //insert those are still showing
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(currentData);
        }
    }
}
