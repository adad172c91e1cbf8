/*
 * Shows one of two horse-racing article lists inside a ViewPager page and keeps a local database
 * copy of it for the article reader. A refresh runs onRefresh, then startLoadingFirstPage, then
 * loadServerTime, then loadPocketList or loadTipsList depending on section, and ends in
 * onDataComplete, which fills the adapter, stores the rows under the menu's page_id and releases
 * the lock. Only one network request is live at a time: _subscription holds it, each loader
 * cancels the previous one, and _subscriptionLock blocks overlapping refreshes and load-mores. Ads
 * and analytics fire only while this fragment is the pager's current item.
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

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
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
import oncc.packages.jsondata.houseracingdailylist.DailyNews;
import oncc.packages.jsondata.houseracingdailylist.HouseRacingDaily;
import oncc.packages.jsondata.houseracingtipslist.Content;
import oncc.packages.jsondata.houseracingtipslist.HouseRacingTips;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_Racing_Newslist;
import oncc.packages.util.AppUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 * 投注錦囊 / 馬上醒醒你
 */
public class RacingPocketAndTipsFragment extends AddOnLifeCyclePagerSubFragment implements
        SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout _swLayout;

    /**
     * Rows shown by the adapter and written to the database. A new list is made on every
     * first-page load, and load-more appends to it.
     */
    private List<NewsListData> _newsListData;

    private RecyclerView _rList;
    private NewsListAdapter _newsListAdapter;

    private TopMenu.MenuItemData _menuItem;

    private String topMenuType;

    /**
     * Set by onRefresh and onLoadMore. It is cleared only in onDataComplete, the LongWaitManager
     * timeout and onDestroyView, so while it is set, swipes and load-more triggers are ignored.
     */
    private boolean _subscriptionLock;
    /**
     * The one request in flight. Each loader unsubscribes it before starting, and the error
     * retries compare against it to tell whether they are stale.
     */
    private Subscription _subscription;

    private LongWaitManager _lManager = null;

    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;

    /**
     * Counts the rows accepted by addNewsListData_nonDuplicate since the last first-page load.
     * createNewsListData receives it as the initial position, and onDataComplete renumbers
     * positions afterwards.
     */
    private int _currentPosition;
    private boolean _hasLoadMore;
    private String _currentDateFolder;
    private int _stillNeedNFocus;

    /**
     * Server day as yyyyMMdd, taken from the server-time call. The 投注錦囊 items are checked against
     * it with frag_daysLimit.
     */
    private String _serverTime;
    /**
     * Staging list for the 馬上醒醒你 feed. Items collect here unsorted, and sortList copies them into
     * _newsListData by date and group.
     */
    private List<NewsListData> _currentListData;
    private int _currentPage;

    private Map<String, ArticleVideo[]> _mapVideoList;
    /**
     * Page token for the 投注錦囊 list. It is reset to "lst001" on refresh and replaced from the
     * feed's "next" value.
     */
    private String page;
    /**
     * Either "tips" or "tips.js", picked from frag_name in startLoadingFirstPage. It decides which
     * loader runs after the server time arrives and on load-more.
     */
    private String section;

    protected BannerController mBannerController;
    private TranspageController mTranspageController;

    /**
     * Item types added during this load. clearAndUpdateDb passes it to the adapter to pick which
     * rows to store.
     */
    private Set<Integer> crtNewsTypeSet = null;

    /**
     * Releases the ad controllers, stops the wait timer and cancels any request. It also clears
     * the lock, so a recreated view can start loading again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mTranspageController != null) {
            mTranspageController.release();
        }
        if (mBannerController != null) {
            mBannerController.release();
        }
        if (_lManager != null) _lManager.stopTimer();
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;
        removeOnScrollListener();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs analytics and loads ads once a view exists. Visibility hints can arrive before
        // onViewCreated, when the menu item and views are not set yet.
        if (isVisibleToUser && getActivity() != null && getView() != null) {
            refreshCallBack();
        }
    }

    @Override
    public String getEmojiCountDomain() {
        // Every domain getter here reads the racing-specific host from the shared IpConfigIns
        // config. GetPushContentDomain is the exception and returns null.
        return IpConfigIns.getConfig().getRacingEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getRacingEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getRacingArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain(){
        return IpConfigIns.getConfig().getRacingArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getRacingArticle360PhotoOrLandingDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu item is looked up by pager position and menu type on the activity's TopMenu.
        // All request parameters, ad keys and analytics names below come from it.
        final int index = getArguments().getInt("pagerPosition");
        final TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        this._menuItem = topMenu.getMenuItemData(index, topMenuType = getArguments().getString("topMenuType", ""));

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _rList = view.findViewById(R.id.rList);

        addOnScrollListener();

        _newsListData = new ArrayList<>();

        // The adapter receives this fragment as its domain listener and as its load-more listener.
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(NewsListData item) {
                // Clicks are ignored while a refresh is showing or while LongWaitManager reports
                // clicks locked, so the reader never opens on a half-loaded list.
                if (_swLayout.isRefreshing()) return;
                if (_lManager != null && _lManager.clickIsLock()) return;

                // Must run before the totalPage query below. It rewrites this page's stored rows
                // from the adapter, so the count and each selectedPosition refer to the same
                // numbering.
                clearAndUpdateDb();

                CLog.d("TextViewHolder", "onClick--> position = " + item.getPosition());

                Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                intent.putExtra("selectedPosition", item.getPosition());
                intent.putExtra("sectionID", _menuItem.titlebar_section);
                intent.putExtra("subsection", _menuItem.frag_subsection);
                intent.putExtra("totalPage", DaoHelper.getDaoSession().getNewsListDataDao()
                        .queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size());
                intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                intent.putExtra("pageId", _menuItem.page_id);
                intent.putExtra("hasFlipAd", false);
                intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                startActivity(intent);
            }
        });

        _rList.setAdapter(_newsListAdapter);
        // A two-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 1 take one column, so two of them sit side by side. Every
                // other type, such as a load-more footer or an ad, spans both columns.
                return _newsListAdapter.getItemViewType(position) != 1 ? 2 : 1;
            }
        });
        _rList.setLayoutManager(gridLayoutManager);

        // This timeout path and onDestroyView are the only other places besides onDataComplete
        // that clear _subscriptionLock. It cancels the pending request so a later refresh or
        // load-more is accepted.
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

        // The first load starts right away. onRefresh takes the lock that onDataComplete later
        // releases.
        onRefresh();
    }

    public void startLoadingFirstPage() {
        // The spinner and the wait timer start together. If the timer fires first, its runnable
        // cancels the request and stops the spinner.
        _swLayout.setRefreshing(true);
        _lManager.startTimer();

        // The date folder temporarily takes the previously known server day until loadServerTime
        // replaces both.
        _currentDateFolder = _serverTime;
        page = "lst001";

        _currentPosition = 0;

        String frag_name = _menuItem.frag_name;
        // Stored rows for this page_id are deleted up front, so the database holds nothing stale
        // until onDataComplete inserts the new list.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao()
                .queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());

        // frag_name decides the feed. "投注錦囊" uses the paged 投注錦囊 list, and "馬上醒醒你" uses the single
        // tips list.
        if(frag_name.equalsIgnoreCase("投注錦囊")) section = "tips";
        if(frag_name.equalsIgnoreCase("馬上醒醒你")) section = "tips.js";
        _mapVideoList = null;

        _hasLoadMore = false;
        _newsListData = new ArrayList<>();
        _currentListData = new ArrayList<>();
        if (_newsListAdapter != null)
            _newsListAdapter.removeADData();

        // Starts a fresh set, so only the types loaded in this cycle are stored on the next click.
        crtNewsTypeSet = new HashSet<>();

        loadServerTime();
    }


    public void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // The server-time call is sent with the current timestamp in seconds. Results are
        // delivered on the main thread, so the callbacks can touch views and fields directly.
        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                // Remembers which request failed. After 1 second it retries from the server-time
                // step, but only if the view still exists and no newer request has replaced this
                // one.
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
            public void onCompleted() {

            }

            @Override
            public void onNext(String result) {

                try {
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    // The 14-digit yyyyMMddHHmmss server time is cut to its 8-digit yyyyMMdd day.
                    // If parsing fails, both fields keep their earlier values and loading
                    // continues.
                    _serverTime = _currentDateFolder = sdf2.format(sdf1.parse(new Gson().fromJson(result, ServerTime.class).getServerTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The server time has to arrive first, because the 投注錦囊 branch filters items by
                // their distance from _serverTime.
                if(section.equalsIgnoreCase("tips")){
                    loadPocketList();
                }else if(section.equalsIgnoreCase("tips.js")){
                    loadTipsList();
                }
            }
        });
    }

    /*Load 投注錦囊 List */
    public void loadPocketList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(getListDomain())
                .create(API_Racing_Newslist.class)
                .getDailyList(section, page, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                // Any failure of the list request restarts the whole chain from loadServerTime,
                // not just this call.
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
            public void onCompleted() {

            }

            @Override
            public void onNext(String result) {

                // The 投注錦囊 feed is XML. It is turned into JSON, passed through
                // getNoEmptyStringJSONObject and only then mapped with Gson into HouseRacingDaily.
                XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                JSONObject newsJson = xmlToJson.toJson();
                newsJson = AppUtils.getNoEmptyStringJSONObject(newsJson);

                String newsList = newsJson.toString();

                Gson gson = new Gson();
                HouseRacingDaily houseRacingDaily = gson.fromJson(newsList, HouseRacingDaily.class);

                for (DailyNews data : houseRacingDaily.getNcnews().getNews()) {

                    NewsListData d = NewsListData.createNewsListData(data, section, _currentPosition, _menuItem.page_id);

                    crtNewsTypeSet.add(NewsListAdapter.TYPE_RACING_TIPS_POCKET);
                    d.setType(NewsListAdapter.TYPE_RACING_TIPS_POCKET);
                    d.setMenuSubSection(_menuItem.frag_subsection);

                    // Items outside frag_daysLimit days of the server day are dropped. Items that
                    // pass are added only if their article id is not already in the list.
                    if (App.getInstance().isWithinLimitDate(_serverTime, String.valueOf(data.getDate()), _menuItem.frag_daysLimit)) {
                        addNewsListData_nonDuplicate(_newsListData, d);
                    }
                }

                // A "next" key under ncnews turns on load-more. The next page token is the second
                // piece of the "next" value when split on slashes and dots, so "tips/lst002.xml"
                // yields "lst002".
                if (newsJson.optJSONObject("ncnews").has("next")) {
                    _hasLoadMore = true;
                    String repl = houseRacingDaily.getNcnews().getNext().split("/|\\.")[1];
                    page = repl;
                } else {
                    _hasLoadMore = false;
                }

                onDataComplete();
            }
        });
    }

    /*Load 馬上醒醒你 List */
    public void loadTipsList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(getListDomain())
                .create(API_Racing_Newslist.class)
                .getTipsList(App.getInstance().getTimeStamp())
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
                            loadServerTime();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String result) {

                Gson gson = new Gson();
                // The tips feed is a JSON array of groups, each with a name and a content array.
                // The group names are kept in response order, and that order sets the within-day
                // order in sortList.
                HouseRacingTips[] houseRacingTips= gson.fromJson(result,HouseRacingTips[].class);

                ArrayList<Content[]> contentList = new ArrayList<>();
                ArrayList<String> subSectionList = new ArrayList<>();

                for(int i = 0; i < houseRacingTips.length; i++){
                    contentList.add(houseRacingTips[i].getContent());
                    subSectionList.add(houseRacingTips[i].getName());
                }

                for(int i = 0; i < contentList.size(); i++){
                    Content[] newsData = contentList.get(i);
                    for (Content data : newsData) {
                        // Each row is built from its content item together with its parent group,
                        // which carries the group name the sort matches on.
                        NewsListData d = NewsListData.createNewsListData(data, houseRacingTips[i], _currentPosition, _menuItem.page_id);

                        crtNewsTypeSet.add(NewsListAdapter.TYPE_RACING_TIPS);
                        d.setType(NewsListAdapter.TYPE_RACING_TIPS);
                        d.setSection(_menuItem.frag_sectionCode);
                        d.setMenuSubSection(_menuItem.frag_subsection);

                        // Rows are deduplicated by article id into the staging list, so an article
                        // that appears in two groups is kept only under the first group.
                        addNewsListData_nonDuplicate(_currentListData, d);
                    }
                }

                // The distinct days are collected, and then the staged rows are appended to
                // _newsListData newest day first.
                String[] dateKey = setDateKey();
                sortList(dateKey, subSectionList);

                onDataComplete();

            }
        });
    }

    /* Set date key for sorting list*/
    public String[] setDateKey(){
        // pubDate is read in the "yyyy年MM月d日 HH:mm" form and reduced to yyyyMMdd. Sorting those
        // strings alphabetically also puts them in date order.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月d日 HH:mm", Locale.CHINESE);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        Set<String> uniqueSet = new HashSet<>();

        // The try wraps the whole loop. One unparseable pubDate ends the collection, keeping only
        // the days gathered before it.
        try {
            for (int i = 0; i < _currentListData.size(); i++) {
                String date= sdf2.format(sdf1.parse(_currentListData.get(i).getPubDate()));
                uniqueSet.add(date);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String[] data = uniqueSet.toArray(new String[uniqueSet.size()]);
        Arrays.sort(data);

        return data;
    }

    /* Sort list by date, newest first, then by subsection order */
    public void sortList(String[] dateKeyList, ArrayList<String> dateSubSection){
        try {
            // Days are walked from the last, newest key down. Within each day, groups follow the
            // response order, and within a group the staging order holds. For days A<B and groups
            // [x,y], the output is B-x, B-y, A-x, A-y.
            for (int i = dateKeyList.length - 1; i >= 0; i--) {
                for (int j = 0; j < dateSubSection.size(); j++) {
                    for (int k = 0; k < _currentListData.size(); k++) {
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月d日 HH:mm", Locale.CHINESE);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                        String newsDate = sdf2.format(sdf1.parse(_currentListData.get(k).getPubDate()));

                        // A row is copied only when both its subsection and its day match. Rows
                        // whose subsection is not among the group names are never added.
                        if (_currentListData.get(k).getSubSection().equalsIgnoreCase(dateSubSection.get(j)) && newsDate.equalsIgnoreCase(dateKeyList[i].toString())) {
                            _newsListData.add(_currentListData.get(k));
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Linear scan comparing article ids without regard to case. A duplicate leaves the list and
     * _currentPosition unchanged, so the counter equals the number of rows accepted.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> source, NewsListData d) {
        for (NewsListData s : source) {
            if (s.getArticleId().equalsIgnoreCase(d.getArticleId()))
                return;
        }

        source.add(d);
        _currentPosition++;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            // Rebinds so read states changed while away show up. It also hands the list and scroll
            // listener back to the adapter.
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter != null)
            _newsListAdapter.onPause();
    }

    public void onDataComplete() {
        // A late response after detach is dropped, since the adapter calls and getActivity-based
        // work below need an attached fragment.
        if (getActivity() == null) return;

        // Positions are renumbered 0 to n-1 to match list order. The click handler passes them as
        // selectedPosition, and the database rows carry them.
        for (int i = 0; i < _newsListData.size(); i++) {
            _newsListData.get(i).setPosition(i);
        }

        for (NewsListData data : _newsListData) {
            // Read state comes from DimSet by article id, so already-opened articles show as read.
            data.setRead(DimSet.isDim(data.getArticleId()));
        }
        _newsListAdapter.setData(_newsListData);

        // A load-more footer is shown only while the feed reported more pages.
        if (_hasLoadMore)
            _newsListAdapter.addLoadMore();
        else
            _newsListAdapter.removeLoadMore();

        try {
            // Stores the full list under its page_id so ContentPageActivity can page through it.
            // Errors here are swallowed, so the UI still finishes loading.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception e) {

        }

        // Stopping the timer and releasing the lock here ends the cycle, and the next refresh or
        // load-more is accepted.
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
    }

    @Override
    public void onRefresh() {
        // A refresh in progress makes new swipes do nothing.
        if (_subscriptionLock) return;

        _subscriptionLock = true;

        App.getInstance().hideKeyboard(getActivity());
        // Analytics and ads fire before the data reset, and only when this page is the pager's
        // current item.
        refreshCallBack();
        startLoadingFirstPage();
    }

    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getRacingListDomain();
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getRacingContentDomain();
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getRacingNormalPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getRacingVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getRacingVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getRacingHitcountFaceDomain();
    }

    @Override
    public void onLoadMore() {
        // The lock is taken before checking _hasLoadMore. The matching loader appends onto
        // _newsListData, and onDataComplete releases the lock again.
        if (_subscriptionLock) return;

        _subscriptionLock = true;
        if (_hasLoadMore) {
        if(section.equalsIgnoreCase("tips")){
            loadPocketList();
        }else if(section.equalsIgnoreCase("tips.js")){
            loadTipsList();
        }
        }
        loadMoreCallBack();
    }

    public void startPageLoadAds() {
        final ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        final int index = getArguments().getInt("pagerPosition");
        // Ads load only for the page the ViewPager is showing, so off-screen pages in the pager do
        // not request them.
        if (viewPager.getCurrentItem() == index) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // The banner controller is created once. Later calls clear its web view without destroying
        // it and then load again for the frag_bannerzone zone.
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
        // The zone goes through getTranspageZoneIfIsOpened before loading, so App decides whether
        // this transpage zone is used.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    @Override
    protected void backCallBack() {
        final ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        final int index = getArguments().getInt("pagerPosition");
        // Only the visible page logs the return to the main list, reloads the banner and selects
        // its section on the toolbar.
        if (viewPager.getCurrentItem() == index) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            // The extra load_more1 event is logged only when the menu item's ga_needRefresh flag
            // is the string "true".
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            loadBottomBanner();

            CusToolbar ctb = getActivity().findViewById(R.id.custoolbar);
            ctb.select(_menuItem.titlebar_section, false);
        }
    }

    @Override
    protected void refreshCallBack() {
        final ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        final int index = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == index) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    public void addOnScrollListener() {
        final AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            // The listener is kept in a field so removeOnScrollListener can detach it from the
            // activity's shared app bar. App bar offset changes update the adapter's ad video
            // scroll state.
            appBarLayout.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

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

                // A fling that reaches the first or last item while still settling is stopped.
                // Reaching either end ends the motion.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        // Exceptions are ignored because the layout manager or adapter may not be
                        // ready during scroll callbacks.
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
                    if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0
                            || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1) {
                        _rList.stopScroll();
                    }

                    // After each scroll, the adapter is told which ad videos are on screen.
                    _newsListAdapter.setAdVideoScrollInfo(_rList);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each listener is removed only if it was added. The fields are cleared so a second call does
     * nothing.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            final AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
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

    // Replaces this page's stored rows with the adapter's current list, renumbered
    private void clearAndUpdateDb() {
        List<NewsListData> newsListDataList = DaoHelper.getDaoSession().getNewsListDataDao()
                .queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        // Deletes this page's rows before checking the adapter, so the table is empty for this
        // page_id when there is no adapter.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(newsListDataList);

        if (_newsListAdapter == null) {
            return;
        }
        List<NewsListData> insertNewsList;
        // The adapter returns its current rows of the types in crtNewsTypeSet. They are renumbered
        // from 0 to match the selectedPosition the click sends.
        insertNewsList = _newsListAdapter.getCurrentList(crtNewsTypeSet);

        for (int i = 0; i < insertNewsList.size(); i++) {
            insertNewsList.get(i).setPosition(i);
        }

        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(insertNewsList);
    }
}
