/*
 * Shows a two-column grid of horse-racing articles for one top-menu page, with pull-to-refresh,
 * paged loading, inline ads, a bottom banner and a transpage ad. A refresh runs as a chain of
 * requests. onRefresh calls startLoadingFirstPage, which clears the page's stored rows and resets
 * state, then calls loadServerTime. The server date then routes to loadPlayList for the "play"
 * section, or to loadFocusList followed by loadDailyList (or loadDailyList alone) for "news". Each
 * step replaces the one shared _subscription, and every step ends in onDataComplete. That method
 * hands the list to the adapter, stores it in the database, stops the LongWaitManager timer and
 * clears _subscriptionLock. A failed request is retried one second later while the view still
 * exists.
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
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.custom_view.horse.FloatingMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.houseracingdailylist.DailyNews;
import oncc.packages.jsondata.houseracingdailylist.HouseRacingDaily;
import oncc.packages.jsondata.houseracingfocuslist.RacingFocusNews;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_Racing_Newslist;
import oncc.packages.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own refresh listener and load-more listener, and supplies the domain getters
 * below; the adapter receives the fragment twice in its constructor for these roles.
 */
public class RacingPlayFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener , NewsListAdapter.OnLoadMoreListener {
    /**
     * Rebuilt from empty on every refresh and filled by the load steps. In the play section it may
     * be replaced by a capped subList. It only reaches the adapter in onDataComplete.
     */
    private List<NewsListData> _newsListData;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    /**
     * Server date as "yyyyMMdd", set by loadServerTime and used as the reference day for the
     * frag_daysLimit check on every list item.
     */
    private String _serverTime;
    /**
     * Set from the presence of "next" in a daily response. loadPlayList never sets it, so after a
     * play refresh it keeps the false given by startLoadingFirstPage.
     */
    private boolean _hasLoadMore;
    /**
     * Page token for getDailyList: "lst001" on refresh, then the token taken from the last daily
     * response's "next" value.
     */
    private String page;
    /**
     * Either "news" or "play", picked from the menu item's name in startLoadingFirstPage; it
     * decides which list chain runs.
     */
    private String section;
    private int _currentPage;
    /**
     * Count of items actually added since the last refresh; it is passed as the position of each
     * newly created item.
     */
    private int _currentPosition;
    private String _currentDateFolder;
    private NewsListAdapter _newsListAdapter;
    /**
     * Per-page configuration (section code, ad zones, page id, GA names and so on) taken from
     * TopMenu in onViewCreated.
     */
    private TopMenu.MenuItemData _menuItem;
    private FloatingMenu horseFloatMenu;
    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    /**
     * Set by onRefresh and onLoadMore, and cleared only in onDataComplete, in the
     * LongWaitManager timeout and in onDestroyView, so one list load runs at a time.
     */
    private boolean _subscriptionLock;
    /**
     * The one request in flight. Every load step unsubscribes it before starting its own, so a new
     * step cancels whatever was pending.
     */
    private Subscription _subscription;
    /**
     * News array of the most recent focus response, kept so createNewJsonString can rebuild
     * entries from it.
     */
    JSONArray news_arr = new JSONArray();
    /**
     * Its timeout Runnable, set in onViewCreated, cancels the request and frees the lock if a load
     * takes too long.
     */
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Item types produced by the current load, passed to the adapter's getCurrentList when
     * clearAndUpdateDb stores the visible list.
     */
    private Set<Integer> crtNewsTypeSet = null;
    /**
     * Cap on play-section items; 0 (also the value when the config read fails) means no cap.
     */
    private int articleLimit = 0;
    private String topMenuType;
    /**
     * How many of the coming daily items must be turned into type 45 so the focus block fills its
     * grid rows.
     */
    private int _stillNeedNFocus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_horse_play, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Two indexes come from the arguments; which one identifies this page depends on
        // topMenuType.
        int _pagerPosition = getArguments().getInt("pagerPosition");
        int float_index = getArguments().getInt("float-menu-index");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        // Float-menu pages look up their menu data by float-menu index, other pages by pager
        // position.
        if (topMenuType.equalsIgnoreCase (TopMenu.MenuType.FloatMenu.name())) {
            _menuItem = topMenu.getMenuItemData(float_index, topMenuType);
        } else {
            _menuItem = topMenu.getMenuItemData(_pagerPosition, topMenuType);
        }
        horseFloatMenu = view.findViewById(R.id.floatingMenu);
        horseFloatMenu.display (2 , float_index);
        horseFloatMenu.setFloatMenuObserver(topMenu.getFloatMenuObserver());
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        // The spinner is turned on only by startLoadingFirstPage; this clears any stale state from
        // view recreation.
        _swLayout.setRefreshing(false);
        _rList = view.findViewById(R.id.rList);
        // 讀取文章數量上限
        try{
            // Any failure here, such as a missing config object, leaves articleLimit at 0, so play
            // lists are not capped.
            articleLimit = BasicConfigIns.getConfig().getNewsConfig().getloadRacingPlayArticleLimit();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Must come after _rList is found, since it attaches to _rList directly; it also creates
        // the _onScrollListener that onResume later passes to the adapter.
        addOnScrollListener();
        _newsListData = new ArrayList<>();
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this, _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData item) {
                // Clicks are ignored while a refresh is showing or the LongWaitManager reports its
                // click lock, and filler empty-icon cells never open anything.
                if (_swLayout.isRefreshing() || (_lManager != null && _lManager.clickIsLock())) {
                    // do nothing
                }else if(item.getType() == NewsListAdapter.TYPE_RACING_EMPTY_ICON){
                    // do nothing
                }else{
                    // Rewrites this page's stored rows in the adapter's current order, so the
                    // position sent below matches a stored row.
                    clearAndUpdateDb();
                    CLog.d("TextViewHolder", "onClick--> position = " + item.getPosition());
                    Intent intent = new Intent(getActivity(), ContentPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("sectioncode", _menuItem.frag_sectionCode);
                    intent.putExtra("selectedPosition", item.getPosition());
                    intent.putExtra("sectionID", _menuItem.titlebar_section);
                    intent.putExtra("subsection", _menuItem.frag_subsection);
                    intent.putExtra("menuKey", getArguments().getString("menuKey", "BknHkT"));
                    // Counts stored rows whose PageId equals the top menu's selected float-menu
                    // index, and sends that count as totalPage.
                    int totalCount = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(topMenu.getSelectedFloatMenuIndex())).list().size();
                    intent.putExtra("totalPage", totalCount);
                    intent.putExtra("pageId", _menuItem.page_id);
                    intent.putExtra("hasFlipAd", false);
                    intent.putExtra("topMenuType", topMenu.getMenuTypeStr());
                    startActivity(intent);
                }
            }
        });
        _rList.setAdapter(_newsListAdapter);

        // Two spans per row: full-width items take both, half-width items take one, so two
        // half-width items share a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(
                new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Type 1, small racing focus, type 45 and the empty-icon filler take one
                        // column; every other type, such as big racing focus and the load-more
                        // footer, takes the whole row.
                        int type =_newsListAdapter.getItemViewType(position);
                        if(type == 1 ||
                                type == NewsListAdapter.TYPE_SMALL_FOCUS_RACING ||
                                type == 45 ||
                                type == NewsListAdapter.TYPE_RACING_EMPTY_ICON){
                            return 1;
                        }else{
                            return 2;
                        }
                    }
                }
        );
        _rList.setLayoutManager(gridLayoutManager);
        // Fires if the timer started in startLoadingFirstPage is not stopped in time. It drops the
        // pending request and clears the lock and spinner, so the next pull can start a new load.
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                if(_subscription != null){
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });
        // First load for the page; the lock is still false here, so it always proceeds.
        onRefresh();

    }

    public void startLoadingFirstPage(){
        // Removes the previous refresh's rows for this page_id so the database holds only what
        // this load stores in onDataComplete.
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(
                DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list()
        );
        _swLayout.setRefreshing(true);
        // Stopped in onDataComplete; if that is not reached in time, the timeout Runnable from
        // onViewCreated runs instead.
        _lManager.startTimer();
        // clear
        if(_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        _currentDateFolder = _serverTime;
        // Paging restarts from the first list page on each refresh.
        page = "lst001";
        _currentPosition = 0;
        // The menu name decides the section: one fixed name maps to "news", another to "play"; any
        // other name leaves section unchanged.
        String name = _menuItem.frag_name;
        if(name.equalsIgnoreCase("馬圈新聞")){
            section = "news";
        }
        if(name.equalsIgnoreCase("靈活玩")){
            section = "play";
        }
        // Clearing the flag, the list and the type set here means nothing from the previous
        // refresh is merged into the new one.
        _hasLoadMore = false;
        _newsListData = new ArrayList<>();
        if(_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        crtNewsTypeSet = new HashSet<>();
        // Starts the request chain; each step calls the next from its onNext.
        loadServerTime();
    }

    public void loadServerTime(){
        // Cancels any request still pending from an earlier step or refresh.
        if(_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        // Fetches the server clock from its own domain, not from the racing list domain.
        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Keeps the subscription that failed. The retry runs only if the view still exists
                // and no newer request has replaced it in the meantime.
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
            public void onNext(String response) {
                try {
                    // Reduces the server's "yyyyMMddHHmmss" value to its first eight digits,
                    // "yyyyMMdd", the day format compared with article dates.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    ServerTime serverTime = new Gson().fromJson(response, ServerTime.class);
                    _currentDateFolder = _serverTime = outputFormat.format(inputFormat.parse(serverTime.getServerTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // News pages with frag_hasFocus "true" fetch the focus list first, and that step
                // then calls loadDailyList; without focus no daily item is converted, so the
                // counter is zeroed.
                if (section.equalsIgnoreCase("news")){
                    if(_menuItem.frag_hasFocus.equalsIgnoreCase("true")) {
                        loadFocusList();
                    }else{
                        _stillNeedNFocus = 0;
                        loadDailyList();
                    }
                }else if (section.equalsIgnoreCase("play")) {
                    loadPlayList();
                }

            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void loadPlayList(){
        if(_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        // The play list uses the same daily endpoint as news, with section "play" and the current
        // page token.
        Observable observable = RetrofitManager.getRetrofit(getListDomain())
                .create(API_Racing_Newslist.class)
                .getDailyList(section, page, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // A failed play request restarts from loadServerTime, so the server date is
                // fetched again before the retry.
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
            public void onNext(String response) {
                // The list arrives as XML and is turned into JSON, passed through
                // AppUtils.getNoEmptyStringJSONObject, and then read by Gson.
                org.json.JSONObject rc_obj = new XmlToJson.Builder(response).build().toJson();
                org.json.JSONObject dc_obj = AppUtils.getNoEmptyStringJSONObject(rc_obj);
                String json_str = dc_obj.toString();
                HouseRacingDaily daily = new Gson().fromJson(json_str, HouseRacingDaily.class);
                for(DailyNews news : daily.getNcnews().getNews()){
                    NewsListData item = NewsListData.createNewsListData(news, section, _currentPosition, _menuItem.page_id);
                    // Every play item is forced to type 45, so every play item takes one grid
                    // column.
                    crtNewsTypeSet.add(45);
                    item.setType(45);
                    item.setMenuSubSection(_menuItem.frag_subsection);
                    item.setPubDate(news.getDate() + " " + news.getTime());
                    // Only items that isWithinLimitDate accepts for the server date and
                    // frag_daysLimit are kept, and duplicates by article id are dropped.
                    if(App.getInstance().isWithinLimitDate(_serverTime, String.valueOf(news.getDate()), _menuItem.frag_daysLimit)) {
                        addNewsListData_nonDuplicate(_newsListData, item);
                    }
                }
                if(_newsListData != null){
                    // With a positive cap, a list at or over the cap is cut to its first
                    // articleLimit items, for example 13 items with a cap of 10 become 10.
                    if(_newsListData.size()>0 && _newsListData.size()>= articleLimit && articleLimit>0){
                        _newsListData = _newsListData.subList(0,articleLimit);
                    }
                    // Pads an odd count so the last grid row is full, for example 7 half-width
                    // items gain one filler cell to make 8.
                    addEmptyIconIsOdd(_newsListData.size());
                }
                onDataComplete();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void loadFocusList(){
        if(_subscription != null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        Observable observable = RetrofitManager.getRetrofit(getListDomain())
                .create(API_Racing_Newslist.class)
                .getFocusList(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Unlike the other steps, a failed focus request retries the focus list itself
                // without fetching the server time again.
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
            public void onNext(String response) {
                org.json.JSONObject rc_obj = new XmlToJson.Builder(response).build().toJson();
                org.json.JSONObject dc_obj = AppUtils.getNoEmptyStringJSONObject(rc_obj);
                String json_Str = dc_obj.toString();

                JSONArray ipad_photo_arr = new JSONArray();
                JSONArray photo_arr = new JSONArray();
                JSONArray share_thumbnail_arr = new JSONArray();
                JSONArray photo_thumbnail_arr = new JSONArray();
                JSONArray caption_arr = new JSONArray();
                org.json.JSONObject json_obj = null;
                // Reads the "ncnews" object, whose "news" array holds the focus entries.
                json_obj = dc_obj.optJSONObject("ncnews");


                // Kept in the news_arr field as well as used here.
                news_arr = json_obj.optJSONArray("news");

                // Registers the five photo and caption paths and runs formatObject over the news
                // array before Gson reads it; a JSONException is only printed, and parsing goes on
                // with the array as it stands.
                JsonForceListManager keyForceList = new JsonForceListManager();
                keyForceList.forceList("/ipad_photo");
                keyForceList.forceList("/photo");
                keyForceList.forceList("/share_thumbnail");
                keyForceList.forceList("/photo_thumbnail");
                keyForceList.forceList("/caption");
                try {
                    keyForceList.formatObject(news_arr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                json_Str = news_arr.toString();

                RacingFocusNews[] focusNewsArr = new Gson().fromJson(json_Str, RacingFocusNews[].class);

                int notSpecialHighlight = 0;

                // specialHighlight entries become full-width big focus items; the rest become
                // half-width small focus items and are counted for the padding rule.
                for (RacingFocusNews news : focusNewsArr) {
                    NewsListData item = NewsListData.createNewsListData(news, section, _currentPosition, _menuItem.page_id);
                    if (news.getSpecialHighlight()) {
                        crtNewsTypeSet.add(NewsListAdapter.TYPE_BIG_FOCUS_RACING);
                        item.setType(NewsListAdapter.TYPE_BIG_FOCUS_RACING);
                    } else {
                        crtNewsTypeSet.add(NewsListAdapter.TYPE_SMALL_FOCUS_RACING);
                        item.setType(NewsListAdapter.TYPE_SMALL_FOCUS_RACING);
                        notSpecialHighlight++;
                    }
                    item.setMenuSubSection(_menuItem.frag_subsection);
                    item.setPubDate(news.getDate() + " " + news.getTime());
                    addNewsListData_nonDuplicate(_newsListData, item);
                }

                // 普通焦點不足8個時以每日新聞補足; 超過8個且為單數時補一個
                _stillNeedNFocus = (notSpecialHighlight>8)? (notSpecialHighlight%2==1)? 1:0 : 8 - notSpecialHighlight;
                // Worked values for the padding count: 5 small items need 3 more, 8 need 0, 9 need
                // 1 and 10 need 0. The daily items then go into the same list after the focus
                // items.
                loadDailyList();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void loadDailyList(){
        if(_subscription != null){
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
                // A failed daily request, whether on refresh or on load-more, restarts from
                // loadServerTime. Items that are already listed are skipped by their article id.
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
            public void onNext(String response) {
                org.json.JSONObject rc_obj = new XmlToJson.Builder(response).build().toJson();
                org.json.JSONObject dc_obj = AppUtils.getNoEmptyStringJSONObject(rc_obj);
                String json_str = dc_obj.toString();
                HouseRacingDaily daily = new Gson().fromJson(json_str, HouseRacingDaily.class);
                for(DailyNews news : daily.getNcnews().getNews()){
                    NewsListData item = NewsListData.createNewsListData(news, section, _currentPosition, _menuItem.page_id);
                    // The first _stillNeedNFocus daily items become half-width type 45 cells
                    // beside the small focus items; later ones keep the type createNewsListData
                    // gave them. The counter drops even for an item that the date check or the
                    // duplicate check then rejects.
                    if(_stillNeedNFocus > 0){
                        crtNewsTypeSet.add(45);
                        item.setType(45);
                        _stillNeedNFocus--;
                    }
                    item.setMenuSubSection(_menuItem.frag_subsection);
                    item.setPubDate(news.getDate() + " " + news.getTime());
                    // Same date-limit rule as the play list, measured from the server day.
                    if(App.getInstance().isWithinLimitDate(_serverTime, String.valueOf(news.getDate()), _menuItem.frag_daysLimit 
                    )) {
                        addNewsListData_nonDuplicate(_newsListData, item);
                    }
                }
                // check has more
                if (dc_obj.optJSONObject("ncnews").has("next")) {
                    _hasLoadMore = true;
                    String[] pageStrings = daily.getNcnews().getNext().split("/|\\.");
                    page = pageStrings[1];
                } else {
                    _hasLoadMore = false;
                }
                onDataComplete();
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * @param ipad_photo_arr  ->> "ipad_photo":[],
     * @param photo_arr       ->> "photo":[{},{},{}],
     * @param share_thumbnail_arr   ->> "share_thumbnail":[{},{},{}],
     * @param photo_thumbnail_arr  ->> "photo_thumbnail":[{},{},{}],
     * @param caption_arr ->> "caption":[]
     */

    public JSONArray createNewJsonString(JSONArray ipad_photo_arr, JSONArray photo_arr,
                                                JSONArray share_thumbnail_arr, JSONArray photo_thumbnail_arr,
                                                JSONArray caption_arr) {

        // Builds one object per news_arr entry: it copies the scalar fields and takes the i-th
        // element of each passed array. opt returns null past an array's end, and org.json's put
        // with a null value leaves that key out.
        JSONArray tempArr = new JSONArray();
        try {

            String content, time, date, title, video, id, specialHighlight;

            for (int i = 0; i < news_arr.length(); i++) {
                JSONObject temp_json = new JSONObject();
                content = news_arr.optJSONObject(i).optString("content");
                time = news_arr.optJSONObject(i).optString("time");
                date = news_arr.optJSONObject(i).optString("date");
                title = news_arr.optJSONObject(i).optString("title");
                video = news_arr.optJSONObject(i).optString("video");
                // optLong gives 0 for a missing or non-numeric id, so such entries get "0";
                // specialHighlight likewise becomes the string "true" or "false".
                id = String.valueOf(news_arr.optJSONObject(i).optLong("id"));
                specialHighlight = String.valueOf(news_arr.optJSONObject(i).optBoolean("specialHighlight"));

                temp_json.put("content", content)
                        .put("time", time)
                        .put("date", date)
                        .put("title", title)
                        .put("video", video)
                        .put("id", id)
                        .put("specialHighlight", specialHighlight)
                        .put("ipad_photo", ipad_photo_arr.opt(i))
                        .put("photo", photo_arr.opt(i))
                        .put("share_thumbnail", share_thumbnail_arr.opt(i))
                        .put("photo_thumbnail", photo_thumbnail_arr.opt(i))
                        .put("caption", caption_arr.opt(i));

                tempArr.put(temp_json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempArr;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(_newsListAdapter != null){
            // Rebinds rows so read state and other changes made while another screen was open show
            // up.
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }


        if(horseFloatMenu!= null){
            // Collapses the float menu's extended panel whenever the page is shown again or
            // hidden.
            horseFloatMenu.dismissExtendMenu();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if(_newsListAdapter != null) {
            // Lets the adapter pause whatever its rows are running while the fragment is not
            // visible.
            _newsListAdapter.onPause();
        }

        if(horseFloatMenu!= null){
            horseFloatMenu.dismissExtendMenu();
        }
    }

    public void onDataComplete(){
        // A response that arrives after the fragment has left its activity is not applied.
        if(getActivity() == null)
            return;
        for(NewsListData item : _newsListData){
            // Marks each item read or unread from DimSet by its article id before the adapter
            // draws it.
            item.setRead(DimSet.isDim(item.getArticleId()));
        }
        _newsListAdapter.setData(_newsListData);
        // The load-more footer follows the flag from the last daily response, so on a play page it
        // is always removed.
        if(_hasLoadMore){
            _newsListAdapter.addLoadMore();
        }else{
            _newsListAdapter.removeLoadMore();
        }
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        // Inline ads load only for the page that the ViewPager is currently showing;
        // setUserVisibleHint loads them when the page is shown later.
        if(vp.getCurrentItem() == pagerPosition){
            loadAdvert();
        }
        try {
            // Stores the list so ContentPageActivity and clearAndUpdateDb can read it. Database
            // errors are ignored so that the timer, spinner and lock below are always reset.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        }catch (Exception e){
        }
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        // Clearing the lock last lets the next refresh or load-more begin only after the list is
        // fully applied.
        _subscriptionLock = false;

    }

    public void loadAdvert() {
        // A page with no configured zones gets no inline ads.
        if(_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()){
            // do nothing
        } else {
            int index = 0;
            // Makes one ad item per comma-separated zone, numbered 0, 1, 2 in order.
            String[] adZoneArr = _menuItem.frag_advertzone.split(",");
            List<NewsListData> adListData = new ArrayList<>();
            for (String adZone : adZoneArr) {
                adListData.add(NewsListData.creatNewsListADDate(adZone, index));
                ++index;
            }
            String[] adIndexArr = _menuItem.frag_advertindex.split(",");
            int[] adIntegerIndexArr = new int[adIndexArr.length];
            for (int i = 0; i < adIntegerIndexArr.length; i++) {
                // Strips every non-digit before parsing, so " 4" becomes 4 and "p12" becomes 12.
                // The resulting indexes pair with the zones by array position.
                String adString = adIndexArr[i].replaceAll("\\D", "");
                adIntegerIndexArr[i] = Integer.parseInt(adString);
            }
            _newsListAdapter.setADData(_rList, adListData, adZoneArr, adIntegerIndexArr, _menuItem.frag_miniSiteId);
        }
    }

    /**
     * Linear scan comparing article ids without regard to case, so each add costs one pass over
     * the current list.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> newsListData, NewsListData incomingNews){
        for(NewsListData news : newsListData){
            if(news.getArticleId().equalsIgnoreCase(incomingNews.getArticleId())){
                return;
            }
        }
        newsListData.add(incomingNews);
        // The position counter moves only when an item is really added, so kept items are numbered
        // 0, 1, 2 without gaps.
        _currentPosition++;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // When the page is shown, it logs GA and loads page ads, and reloads inline ads unless
            // a refresh is running (onDataComplete loads them then). When the page is hidden, it
            // starts a refresh.
            if(isVisibleToUser) {
                if(getActivity() != null && getView() != null) {
                    refreshCallBack();

                    if(_newsListAdapter!= null && !_swLayout.isRefreshing()){
                        _newsListAdapter.removeADData();
                        loadAdvert();
                    }
                }
            }else{
                if(getView()!= null){
                    onRefresh();
                }
            }
        } catch (Exception e) {
            // Exceptions, for example from calls made before the fragment is ready, are printed
            // and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the request and clears the lock so a recreated view can load again.
        if(_newsListAdapter != null)
            _newsListAdapter.removeADData();
        if(_subscription!=null){
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;
        // Must run while _rList is still set, because removeOnScrollListener only detaches the
        // scroll listener when _rList is non-null.
        removeOnScrollListener();
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);
        if(mTranspageController!= null)
            mTranspageController.release();
        if(mBannerController != null)
            mBannerController.release();
        if(_lManager!= null)
            _lManager.stopTimer();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and other triggers are ignored while a load is running.
        if (_subscriptionLock)
            return;
        _subscriptionLock = true;

        App.getInstance().hideKeyboard(getActivity());
        if(horseFloatMenu!= null){
            horseFloatMenu.dismissExtendMenu();
        }
        // Logs GA and loads the banner and transpage when this is the current page, then starts
        // the request chain.
        refreshCallBack();
        startLoadingFirstPage();
    }

    @Override
    public String getListDomain() {
        // Used for the focus, daily and play list requests.
        return IpConfigIns.getConfig().getRacingListDomain();
    }

    @Override
    public String GetPushContentDomain() {
        // This page supplies no push-content domain.
        return null;
    }

    @Override
    public String getContentDomain() {
        // The content, image, video, hit-count, emoji and article domains below are all read from
        // IpConfigIns; the emoji photo domain uses the Hk getter and the rest use the racing
        // getters.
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
        // Uses the same lock as onRefresh, so paging cannot overlap a refresh or another page
        // load.
        if (_subscriptionLock)
            return;
        _subscriptionLock = true;
        // News pages fetch the daily list with the page token saved from the last response.
        // Because _newsListData is not reset, the new items are appended after the earlier ones.
        if(_hasLoadMore){
            if (section.equalsIgnoreCase("news")){
                loadDailyList();
            }else if (section.equalsIgnoreCase("play")) {
                loadPlayList();
            }
        }
        // Sends the load-more GA event.
        loadMoreCallBack();
    }

    @Override
    public String getEmojiCountDomain() {
        return IpConfigIns.getConfig().getRacingEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getRacingVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getRacingArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getRacingArticle360PhotoOrLandingDomain();
    }
    public void startPageLoadAds() {
        // The banner and transpage load only when this fragment is the pager's current item.
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if(vp.getCurrentItem() == pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // The banner controller is created once and reused; on later calls its web view is cleaned
        // and it loads again.
        if(mBannerController == null) {
            LinearLayout bottomView = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bottomView, _menuItem.frag_adPosKey);
        }else{
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("dana","bottom "+ _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }


    public void loadTranspage() {
        // Created once; the zone passed to it comes from App.getTranspageZoneIfIsOpened.
        if(mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("dana","transpage "+ App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone));
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    @Override
    protected void backCallBack() {
        // GA
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        // Float-menu pages compare the pager against the top menu's selected float index, and
        // other pages against their own pager position.
        int currentItem = 0;
        if (topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())) {
            TopMenu toppedMenu = getActivity().findViewById(R.id.topMenu);
            currentItem = toppedMenu.getSelectedFloatMenuIndex();
        } else {
            currentItem = pagerPosition;
        }
        if (vp.getCurrentItem() == currentItem) {
            // Finish Loading
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main"
                    , _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more" + "1"
                        , _menuItem.urchin_content + "_主頁延伸" + "1", "主頁延伸" + "1", "Finish loading", null, null);
            }

            // After GA logging, it reloads the bottom banner and selects this page's section in
            // the toolbar.
            loadBottomBanner();
            CusToolbar barr = getActivity().findViewById(R.id.custoolbar);
            barr.select(_menuItem.titlebar_section,false);
        }
    }
    @Override
    protected void refreshCallBack() {
        // GA
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        CLog.d("log-debug", "WebViewInPagerFragment.refreshCallBack() pagerPosition > " + pagerPosition);
        // Float-menu pages are matched by their float-menu index, not by their pager position.
        if (topMenuType.equalsIgnoreCase(TopMenu.MenuType.FloatMenu.name())) {
            pagerPosition = getArguments().getInt("float-menu-index");
        }
        CLog.d("log-debug","WebViewInPagerFragment.refreshCallBack() vp.getCurrentItem() > " + vp.getCurrentItem());
        CLog.d("log-debug","WebViewInPagerFragment.refreshCallBack() pagerPosition > " + pagerPosition);

        if (vp.getCurrentItem() == pagerPosition) {
            // Finish Loading
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main"
                    , _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more" + "1"
                        , _menuItem.urchin_content + "_主頁延伸" + "1", "主頁延伸" + "1", "Finish loading", null, null);
            }
            // Only the current page logs GA and loads the banner and transpage.
            startPageLoadAds();
        }
    }



    @Override
    protected void loadMoreCallBack() {
        // GA
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more"
                , _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    public void addOnScrollListener() {
        // The app bar may be absent from the activity layout. In that case only the RecyclerView
        // listener is added, and removeOnScrollListener skips the app bar.
        AppBarLayout app_bar = getActivity().findViewById(R.id.appbar);
        if(app_bar != null) {
            app_bar.addOnOffsetChangedListener(_onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    try {
                        // Collapsing or expanding the app bar moves the list on screen, so the
                        // adapter recomputes its ad video scroll info.
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        _rList.addOnScrollListener(_onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A fling stops once the first or the last item is fully visible.
                if(newState==RecyclerView.SCROLL_STATE_SETTLING){
                    try {
                        if ((((GridLayoutManager) (_rList.getLayoutManager()))
                                .findFirstCompletelyVisibleItemPosition() == 0) ||

                                (((GridLayoutManager) (_rList.getLayoutManager()))
                                        .findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1))
                            _rList.stopScroll();
                    }catch (Exception e) {
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if(horseFloatMenu!= null){
                        horseFloatMenu.dismissExtendMenu();
                    }
                    // On every scroll step it collapses the float menu and stops scrolling once
                    // the first or last item is fully visible, then updates the ad video scroll
                    // info.
                    if ((((GridLayoutManager) (_rList.getLayoutManager()))
                            .findFirstCompletelyVisibleItemPosition() == 0) ||
                            (((GridLayoutManager) (_rList.getLayoutManager()))
                                    .findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() - 1))
                        _rList.stopScroll();
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    public void removeOnScrollListener() {
        // The field is cleared after removal, so calling this again does nothing.
        if(_onOffsetChangedListener != null) {
            AppBarLayout app_bar = getActivity().findViewById(R.id.appbar);
            if(app_bar != null) {
                app_bar.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        if(_rList != null) {
            if(_onScrollListener != null) {
                _rList.removeOnScrollListener(_onScrollListener);
                _onScrollListener = null;
            }
        }
    }

    private void clearAndUpdateDb() {
        // Replaces this page's stored rows with the adapter's current list for the types in
        // crtNewsTypeSet, renumbered 0, 1, 2 in display order. For example, three shown items are
        // stored at positions 0, 1 and 2, matching the position sent to ContentPageActivity.
        List<NewsListData> newsList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(newsList);
        int i = 0;
        if (_newsListAdapter != null) {
            List<NewsListData> list = _newsListAdapter.getCurrentList(crtNewsTypeSet);
            for (NewsListData news : list) {
                news.setPosition(i);
                i++;
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(list);
        }

    }

    private void addEmptyIconIsOdd(int size) {
        // Called with the list size: 7 appends one empty-icon cell and 6 appends nothing, so
        // half-width play cells fill whole rows.
        if(size%2 == 1){
            _newsListData.add(NewsListData.createRacingEmptyIcon());
        }
    }
}
