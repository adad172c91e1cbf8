/*
 * Shows a pull-to-refresh list of commentary items for one pager page, built from the "cn" and
 * "tw" daily feeds, and keeps a copy in the local database. A refresh runs a fixed chain of steps.
 * It resets state and this page's stored rows, reads the author and ordering config and fetches
 * the server date. It then fetches both feeds one day at a time, going back until the page's day
 * limit, and orders and tags each batch. Finally it attaches author icons and 360-video fields and
 * hands the list to the adapter. One shared _subscription holds whichever request is in flight,
 * each step cancels it before starting its own, and _subscriptionLock keeps a second refresh from
 * overlapping. Ads, banner and analytics run only when this page is the pager's current item.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.core.DimSet;
import oncc.packages.core.NewsListAdapterController;
import oncc.packages.core.NightMode;
import oncc.packages.core.comm_location_key;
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
import oncc.packages.instance.CommOrderingConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.commlist.AuthorData;
import oncc.packages.jsondata.commlist.Comm_List_Data;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.newslist.Video360List;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_CommList;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;

import org.greenrobot.greendao.query.QueryBuilder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Passes itself to the adapter as two of its listeners, and answers refresh and load-more events
 * itself; the domain getters below supply the hosts its requests are built on.
 */
public class TwoSidesListFragment extends AddOnLifeCyclePagerSubFragment
        implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {

    private SwipeRefreshLayout _swLayout;

    private RecyclerView _rList;

    private NewsListAdapter _newsListAdapter;

    private TopMenu.MenuItemData _menuItem;

    private List<NewsListData> _newsListData;
    /**
     * Set by onRefresh and cleared only by loadDataComplete, the LongWaitManager runnable or
     * onDestroyView, so a refresh can't start while another chain is running.
     */
    private boolean _subscriptionLock;

    private String topMenuType;

    private boolean isNightMode;

    private String _serverTime;

    /**
     * Single handle for the active request of the refresh chain; every step that starts a request
     * first unsubscribes it, and delayed retries compare against it to tell whether they are
     * stale.
     */
    private Subscription _subscription;

    /**
     * Recomputed after each day's batch: true while the previous day is still within
     * frag_daysLimit of the server date, which makes SortCommList fetch that day too.
     */
    private boolean _hasLoadMore;
    /**
     * yyyyMMdd folder the next feed request asks for; it starts at the server date and moves back
     * one day per batch.
     */
    private String _currentDateFolder;
    /**
     * 360-video entries keyed by yyyyMMdd day; startLoadingFirstPage does not clear it, so a day
     * this instance already fetched is not requested again on later refreshes.
     */
    private Map<String, Video360List[]> _map360VideoList;
    /**
     * Its ids select which lines loadSortList reads from the ordering config; its location is set
     * to "cn" at each refresh.
     */
    private comm_location_key clk = new comm_location_key();
    protected BannerController mBannerController;
    /**
     * Names in display order; an item whose title text before the full-width colon equals a name
     * is placed in that name's slot. It stays empty until loadSortList fills it.
     */
    private String[] SortList = new String[0] ;
    private ArrayList<NewsListData> CNorderList ;
    private ArrayList<NewsListData> TWorderList ;
    private ArrayList<AuthorData> authorDatasList;
    /**
     * Every item SortCommList has scanned during the current load, across all days; items not
     * placed by name are appended from it in scan order.
     */
    private List<NewsListData> _checkList;
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * Item types produced by the current load; clearAndUpdateDb asks the adapter for rows of only
     * these types.
     */
    private Set<Integer> crtNewsTypeSet = null;
    private TranspageController mTranspageController;

    /**
     * On becoming visible it logs analytics and loads page ads through refreshCallBack, then
     * re-inserts list ads unless a load is running. In that case loadDataComplete adds them at the
     * end if this page is current. On becoming hidden it starts a full refresh, which the lock
     * skips if one is already running. Exceptions are printed and swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try
        {
            if(isVisibleToUser) {

                // The hint can arrive before the activity or view exist; without them there is
                // nothing to update yet.
                if (getActivity() == null || getView() == null)
                    return;

                this.refreshCallBack();

                if (_newsListAdapter == null || _swLayout.isRefreshing())
                    return;

                _newsListAdapter.removeADData();
                loadAdvert();
            }
            else{
                if (getView() == null)
                    return;
                onRefresh();
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container, false);
    }

    /**
     * Reads this page's menu entry from the activity's TopMenu by the pagerPosition and
     * topMenuType arguments, wires the list, adapter and long-wait handling, then starts the first
     * refresh. getNightModeValue runs before setTheme because setTheme reads the shared NightMode
     * flag that it sets.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //get menu data
        int pos = getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        getNightModeValue();
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(pos, topMenuType);

        //set layout
        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        //set list content
        _rList = view.findViewById(R.id.rList);
        addOnScrollListener();

        //set list data
        _newsListData = new ArrayList<>();
        //NewsListAdapter        
        _newsListAdapter = new NewsListAdapter(getActivity(), this, this,
                _menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {
                // Clicks are ignored during a refresh or while LongWaitManager reports a click
                // lock, since the page's stored rows are being replaced then.
                if (_swLayout.isRefreshing())
                    return;
                if(_lManager!=null && _lManager.clickIsLock())
                    return;

                // Rewrites the stored rows first so the totalPage count below matches the list the
                // user sees.
                clearAndUpdateDb();

                Intent i = new Intent(getActivity(), ContentPageActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("sectioncode", data.getSection());
                i.putExtra("selectedPosition", data.getPosition());
                i.putExtra("sectionID",_menuItem.titlebar_section);
                // totalPage is the number of stored rows for this page id, not a count of screens.
                int totalPage = DaoHelper.getDaoSession().
                        getNewsListDataDao().queryBuilder().
                        where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list().size();
                i.putExtra("totalPage", totalPage);
                i.putExtra("subsection", _menuItem.frag_subsection);
                i.putExtra("menuKey", TwoSidesListFragment.this.getArguments().getString("menuKey", "BknHkT"));
                i.putExtra("pageId", _menuItem.page_id);
                i.putExtra("isNight", _newsListAdapter.getIsNight());
                i.putExtra("rootSectioncode", _menuItem.frag_sectionCode);
                i.putExtra("hasFlipAd", true);
                i.putExtra("topMenuType", topMenu.getMenuTypeStr());

                TwoSidesListFragment.this.startActivityForResult(i, 1);
            }
        });
        _rList.setAdapter(_newsListAdapter);
        setTheme(_newsListAdapter);
        //set list layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gridLayoutManager);

        // Paired with UnRegisterAdapter in onDestroyView.
        NewsListAdapterController.RegisterAdapter(_newsListAdapter);

        //set long wait manager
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

        // First load starts as soon as the view exists; the lock it sets makes a
        // visibility-triggered refresh during this load return at once.
        onRefresh();
    }

    /**
     * Night mode may have changed while paused, so the stored value is reread and the adapter
     * redrawn before the adapter's own onResume receives the list and scroll listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        getNightModeValue();
        if (_newsListAdapter == null)
            return;
        _newsListAdapter.setIsNight(NightMode.get_ins().getNightMode());
        _newsListAdapter.notifyDataSetChanged();
        _newsListAdapter.onResume(_rList, _onScrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_newsListAdapter == null)
            return;
        _newsListAdapter.onPause();
    }

    /**
     * First step of a refresh. It shows the spinner, arms the long-wait timer and resets the date
     * folder to the last known server date. It deletes this page's stored rows, empties every
     * per-load list and creates a fresh type set, then continues through loadAuthorData. The 360
     * cache is kept.
     */
    public void startLoadingFirstPage() {
        //reset data
        _swLayout.setRefreshing(true);


        crtNewsTypeSet = new HashSet<>();
        _lManager.startTimer();
        if(_newsListAdapter != null)
            _newsListAdapter.removeADData();
        // _serverTime stays null until a server-time reply has parsed; loadServerTime sets the
        // folder again when its reply parses.
        _currentDateFolder = _serverTime;
        clk.setLocation("cn");
        _hasLoadMore = true;
        // Stored rows for this page id are removed now, so until loadDataComplete stores the new
        // list the database holds none for it.
        QueryBuilder<NewsListData> queryBuilder = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder();
        List<NewsListData> deleteData = queryBuilder.where(NewsListDataDao.
                Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(deleteData);
        _newsListData = new ArrayList<>();
        _checkList = new ArrayList<>();
        authorDatasList = new ArrayList<AuthorData>();
        CNorderList = new ArrayList<>();
        TWorderList = new ArrayList<>();
        if(_newsListAdapter != null)
            _newsListAdapter.removeADData();

        loadAuthorData();
    }
    /**
     * Fetches the server time and reduces it to a yyyyMMdd folder. That folder serves as the first
     * day to load and as the reference for the day limit, and loadCommList follows. A failure
     * retries after one second, repeatedly, for as long as the view exists and no newer request
     * has replaced this one.
     */
    public void loadServerTime()
    {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        //rx
        Observable<String> oServerTime = RetrofitManager
                .getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class).getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(oServerTime, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                // Captures the handle that failed; if a newer request has replaced it, or the view
                // is gone, the delayed retry does nothing.
                final Subscription failed = _subscription;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null || _subscription != failed)
                            return;

                        //loop
                        loadServerTime();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String serverTimestr) {
                try {
                    // The reply's fourteen-digit yyyyMMddHHmmss time is parsed and reformatted as
                    // the eight-digit yyyyMMdd folder, dropping the time of day.
                    SimpleDateFormat sdfServerTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat sdfFolderTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                    Date date = sdfServerTime.parse(new Gson().fromJson(serverTimestr, ServerTime.class).getServerTime());
                    _currentDateFolder = _serverTime = sdfFolderTime.format(date);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

                loadCommList();
            }
        });
    }

    /**
     * Loads the author list from app config for MatchingAuthor, then continues to loadSortList.
     */
    public void loadAuthorData(){
        authorDatasList = App.getInstance().getAuthorDatafromConfig();
        loadSortList();
    }

    /**
     * For each id in clk, takes the matching ordering line from the config and splits it on commas
     * into SortList. Each pass replaces the array, so with several ids the last id's list is the
     * one used. It continues to loadServerTime whether or not clk is set.
     */
    public void loadSortList(){
        String commOrderingConfig = CommOrderingConfigIns.getConfig();
        if(clk != null){
            for (int i = 0; i < clk.getid().length; i++){
                String ConfigStrafter = getTagetStringFromString( commOrderingConfig , clk.getid()[i]);
                SortList = ConfigStrafter.split(",");
            }
        }
        loadServerTime();
    }
    /**
     * Requests one day's list from both the "cn" and "tw" feeds for the same folder and section,
     * handled as one combined result, so a failure retries the pair after a second. SortCommList
     * calls it again for each earlier day until the limit.
     */
    public void loadCommList() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;

        }
        Observable<String> oCommList_Cn = RetrofitManager
                .getRetrofit(getListDomain())
                .create(API_CommList.class).getDailyList("cn", _currentDateFolder, _menuItem.frag_section, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Observable<String> oCommList_Tw = RetrofitManager
                .getRetrofit(getListDomain())
                .create(API_CommList.class).getDailyList("tw", _currentDateFolder, _menuItem.frag_section, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Order matters: onNext reads index 0 as the cn reply and index 1 as the tw reply.
        List<Observable<String>> aCommList = new ArrayList<>();
        aCommList.add(oCommList_Cn);
        aCommList.add(oCommList_Tw);

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(aCommList, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() == null || _subscription != failed)
                            return;

                        //loop
                        loadCommList();
                    }
                }, 1000);
            }

            @Override
            public void onNext(String[] commListStr) {
                Gson gson = new Gson();
                Comm_List_Data[] commListDataCN = gson.fromJson(commListStr[0], Comm_List_Data[].class);
                Comm_List_Data[] commListDataTW = gson.fromJson(commListStr[1], Comm_List_Data[].class);
                ArrayList<NewsListData> aNewsListDataAll = new ArrayList<>();
                for (Comm_List_Data data : commListDataCN) {
                    NewsListData data0 = NewsListData.createNewsListData(data, "cn", _menuItem.page_id);
                    crtNewsTypeSet.add(NewsListAdapter.TYPE_COMM_CNTW);
                    data0.setType(NewsListAdapter.TYPE_COMM_CNTW);
                    aNewsListDataAll.add(data0);
                }
                for (Comm_List_Data data : commListDataTW) {
                    NewsListData data0 = NewsListData.createNewsListData(data, "tw", _menuItem.page_id);
                    crtNewsTypeSet.add(NewsListAdapter.TYPE_COMM_CNTW);
                    data0.setType(NewsListAdapter.TYPE_COMM_CNTW);
                    aNewsListDataAll.add(data0);
                }

                SortCommList(aNewsListDataAll);


            }
        });
    }
    /**
     * Merges one day's batch into _newsListData, which accumulates across days. For each name in
     * SortList in turn, the first item whose title part before the full-width colon equals that
     * name is appended. Within this call, the first item to match gets the comm header flag.
     * Scanned items not placed by name follow in scan order. The folder then steps back a day, and
     * either that day is fetched or, past the limit, MatchingAuthor runs.
     */
    public void SortCommList(ArrayList<NewsListData> newsListDataCommAllArray){
        String pageBarTitle = _menuItem.frag_name;
        String section = _menuItem.frag_sectionCode;
        String ct = _menuItem.frag_section;

        NewsListData CrossData = null;
        int count = 0 ;
        // Example: SortList A,B and batch [B:x, C:y, A:z]. For A the scan passes B:x and C:y and
        // appends A:z with the header; for B it appends B:x at once. C:y is then added as a
        // leftover, giving A:z, B:x, C:y.
        for (int j = 0; j < SortList.length; j++){
            int k = 0;
            while (k < newsListDataCommAllArray.size()){
                // Records every item the scan touches, repeating items that several names pass
                // over; the contains check below appends each leftover only once.
                _checkList.add(newsListDataCommAllArray.get(k));
                if ((newsListDataCommAllArray.get(k).getTitle().split("：")[0]).equals(SortList[j])){
                    if(CrossData == null)
                    {
                        CrossData = newsListDataCommAllArray.get(k);
                        newsListDataCommAllArray.get(k).setShowCommHeader(true);
                    }

                    _newsListData.add(newsListDataCommAllArray.get(k));
                    break;
                }else{
                    k++;
                }
            }
        }//end for
        // Adds the whole batch, so items the scan never reached, such as those after the last
        // match, are considered as leftovers too.
        _checkList.addAll(newsListDataCommAllArray);
        // Leftovers are appended only when the list and the scanned set differ in size, each at
        // most once and in the order they were scanned.
        if(_newsListData.size() != _checkList.size()){
            for (int i =0; i < _checkList.size() ; i++)
            {
                if(!_newsListData.contains(_checkList.get(i))){
                    _newsListData.add(_checkList.get(i));
                }
            }
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date date = fmt.parse(_currentDateFolder);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar handles month and year boundaries when stepping back one day.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String finalFolderTime = fmt.format(calendar.getTime());

            // The limit is checked for the day about to be requested, measured from the server
            // date fetched at the start of the refresh.
            _hasLoadMore = App.getInstance().isWithinLimitDate(_serverTime, finalFolderTime, _menuItem.frag_daysLimit);

            _currentDateFolder = fmt.format(calendar.getTime());

            // Each day's reply returns here, so the feeds are walked backwards one day per round
            // trip until the limit stops it.
            if (_hasLoadMore)loadCommList();
            else MatchingAuthor();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives each item whose author name equals a configured author's name that author's icon path,
     * prefixed with the first comma-separated part of the section's code-name pair. The result is
     * set as both thumbnail and author thumbnail. Items without a match keep their thumbnail. The
     * positions set here are reassigned in loadDataComplete.
     */
    public void MatchingAuthor(){
        for(int i = 0; i < _newsListData.size();i++){
            for(int j =0 ; j < authorDatasList.size();j++){
                String[] SectionList = SectionCodeMap.getCtNamePair(_newsListData.get(i).getSection()).split(",");
                if(_newsListData.get(i).getAuthorname().equals(authorDatasList.get(j).getName()))
                {
                    _newsListData.get(i).setThumbnail(SectionList[0]+","+authorDatasList.get(j).getIconPath());
                    _newsListData.get(i).setAuthorThumbnail(SectionList[0]+","+authorDatasList.get(j).getIconPath());
                    _newsListData.get(i).setPosition(i);
                }
            }
        }
        startLoading360VideoList();
    }
    /**
     * Collects the distinct yyyyMMdd publish days of the listed items that are not cached yet. An
     * item whose publish time fails to parse adds no day. With nothing to fetch it finishes
     * directly.
     */
    public void startLoading360VideoList() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        SimpleDateFormat sdfFolderTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        Set<String> dayList = new HashSet<>();
        for (int i = 0; i < _newsListData.size(); i++) {
            try {
                Date date = fmt.parse(_newsListData.get(i).getPubDate());
                String folderName = sdfFolderTime.format(date);
                if (_map360VideoList == null)
                    _map360VideoList = new HashMap<>();

                if (!_map360VideoList.containsKey(folderName))
                    dayList.add(folderName);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (dayList.size() > 0)
            load360VideoList(dayList);
        else
            loadDataComplete();
    }

    /**
     * Fetches 360-video lists for the given days in one combined request and caches each reply
     * under its day, then finishes the load. On failure it still finishes, without the missing
     * days.
     */
    public void load360VideoList(final Set<String> dayList) {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // The category id depends on the page's region code: "cn" and "tw" each have their own,
        // and any other code sends an empty id.
        String catId = _menuItem.frag_ctcode.equalsIgnoreCase("cn") ? "5411" : _menuItem.frag_ctcode.equalsIgnoreCase("tw") ? "4411" : "";
        // The array fixes one order, so request i, reply i and day strArray[i] line up when
        // replies are stored.
        final String[] strArray = dayList.toArray(new String[dayList.size()]);
        List<Observable<String>> listStrArr = new ArrayList<>();
        for (int i = 0; i < dayList.size(); i++) {

            Observable<String> o360VideoList = RetrofitManager
                    .getRetrofit(getListDomain())
                    .create(API_NewsList_DateFolder.class).get360VideoList(_menuItem.frag_ctcode, strArray[i], catId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            listStrArr.add(o360VideoList);

        }

        RxSubHandler rxSubHandler = new RxSubHandler();
        _subscription = rxSubHandler.subscribe(listStrArr, new CusSubscriber<String[]>() {
            @Override
            public void onCompleted() {

            }

            // On an error the list is still shown, without the missing 360 fields.
            @Override
            public void tryOnError(Throwable e) {
                loadDataComplete();
            }

            @Override
            public void onNext(String[] jList) {
                // A reply that fails to parse is left out of the cache, so that day is requested
                // again on a later refresh.
                for (int i = 0; i < jList.length; i++) {
                    try {
                        Video360List[] temp = new Gson().fromJson(jList[i], Video360List[].class);
                        if (_map360VideoList == null)
                            _map360VideoList = new HashMap<>();

                        _map360VideoList.put(strArray[i], temp);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                loadDataComplete();
            }
        });
    }

    /**
     * Last step of the chain. It fills 360 fields, numbers items from 0 and marks each read when
     * DimSet lists its article id. It hands the list to the adapter, adds list ads if this page is
     * current, stops the timer, hides the spinner, releases the lock and stores the rows.
     */
    public void loadDataComplete() {
        try {
            // A failure while filling 360 fields is printed and skipped, so the list still
            // appears, partly without those fields.
            modifyVideoPathFromVideoListData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Positions follow list order so the adapter, the stored rows and the click handler's
        // selectedPosition agree.
        for (int i = 0; i < _newsListData.size(); i++)
            _newsListData.get(i).setPosition(i);

        for (NewsListData data : _newsListData)
        {
            data.setRead(DimSet.isDim(data.getArticleId()));
        }

        _newsListAdapter.setData(_newsListData);
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pos = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == pos) {
            loadAdvert();
        }

        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;

        // Storing failures are ignored; the list is already shown and the lock released.
        try {
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception ex) {
        }
    }

    /**
     * Builds one placeholder ad item per comma-separated zone, numbered from 0, and passes them
     * with their list positions to the adapter. Positions come from frag_advertindex with every
     * non-digit removed, so "3,p8" gives 3 and 8. An entry with no digits makes parseInt throw
     * NumberFormatException. No zones means no ads.
     */
    public void loadAdvert() {
        if (_menuItem.frag_advertzone == null || _menuItem.frag_advertzone.isEmpty()) {
            return;
        }

        String[] advertZones = _menuItem.frag_advertzone.split(",");
        List<NewsListData> adData = new ArrayList<>();
        int count = 0;
        for (String adZone : advertZones) {
            adData.add(NewsListData.creatNewsListADDate(adZone, count));
            count++;
        }
        String[] advertIndex = _menuItem.frag_advertindex.split(",");
        int[] allAdPosition = new int[advertIndex.length];
        for (int j = 0; j < allAdPosition.length; j++)
            allAdPosition[j] = Integer.parseInt(advertIndex[j].replaceAll("\\D", ""));

        _newsListAdapter.setADData(_rList, adData, advertZones, allAdPosition, _menuItem.frag_miniSiteId);
    }

    /**
     * For each item, looks up its publish day in the 360 cache and copies the uuid and status from
     * the entry whose article id matches, ignoring case. The first unparseable publish time throws
     * and ends the loop, so later items get no 360 fields that time.
     */
    public void modifyVideoPathFromVideoListData() throws ParseException {
        for (NewsListData data : _newsListData) {

            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat sdfFolderTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            Date date = fmt.parse(data.getPubDate());
            String mapKey = sdfFolderTime.format(date);

            if (_map360VideoList != null && _map360VideoList.containsKey(mapKey)) {
                for (Video360List vdData : _map360VideoList.get(mapKey)) {
                    if (vdData.getArticleId().equalsIgnoreCase(data.getArticleId())) {
                        data.set_360uuid(vdData.getFile360uuid());
                        data.setEnable360(vdData.getFile360status());
                        break;
                    }
                }
            }
        }
    }




    /**
     * Finds the first line whose text between "var" and "=" contains LanName, and returns what
     * lies between "=[" and the first "]", with single quotes removed and trimmed. For example,
     * var x_cn=['A','B'] searched with "cn" gives A,B. Lines checked before a match need an "=",
     * or substring throws. With no match it returns an empty string, which split turns into a
     * one-element array.
     */
    public String getTagetStringFromString(String ConfigStr , String LanName){
        String[] newSplit = ConfigStr.split("\n");
        for(int i=0 ; i < newSplit.length ; i++){
            String word = newSplit[i].substring(newSplit[i].indexOf("var") + 3, newSplit[i].indexOf("="));
            if(word.contains(LanName)){
                return newSplit[i].substring(newSplit[i].indexOf("=[") + 2, newSplit[i].indexOf("]")).replaceAll("\'", "").trim();
            }
        }
        return "";
    }


    /**
     * Chooses the theme from the channel country, HK for anything other than cn or tw, and
     * combines it with the current night mode.
     */
    public void setTheme(NewsListAdapter adapter) {
        if (adapter == null)
            return;

        String country = OnccChannel.getCountry();
        ThemeManager.Theme tmpTheme;
        if (country.equalsIgnoreCase("cn"))
            tmpTheme = ThemeManager.Theme.CN;
        else if (country.equalsIgnoreCase("tw"))
            tmpTheme = ThemeManager.Theme.TW;
        else
            tmpTheme = ThemeManager.Theme.HK;

        isNightMode = NightMode.get_ins().getNightMode();
        ThemeManager themeManager = new ThemeManager(tmpTheme, isNightMode);
        adapter.setThemeManager(themeManager);
    }

    /**
     * Entry to the load chain from pull-to-refresh, visibility changes and view creation; the lock
     * is checked and set first so only one chain runs at a time.
     */
    @Override
    public void onRefresh() {

        // A refresh requested while a chain is running is dropped, not queued.
        if (_subscriptionLock) {
            return;
        }
        _subscriptionLock = true;

        App.getInstance().hideKeyboard(getActivity());

        if (_rList != null)
            _rList.scrollToPosition(0);

        this.refreshCallBack();

        startLoadingFirstPage();
    }

    /**
     * Returns the HK list host from the IP config; loadCommList and load360VideoList build their
     * Retrofit clients on it.
     */
    @Override
    public String getListDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String getContentDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String getImageDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    @Override
    public String getVideoDomain()
    {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain()
    {
        String country = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public void onLoadMore() {
        loadMoreCallBack();
    }

    /**
     * Maps the stored preference to the shared NightMode flag: "notNight", also the default when
     * unset, means day and "isNight" means night. Any other value leaves isNightMode as it was.
     */
    public void getNightModeValue() {

        //get share preference value
        SharedPreferences storedPreference = App.getInstance()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String storedMode;
        storedMode = storedPreference.getString("nightMode", "notNight");

        if (storedMode.equalsIgnoreCase("notNight"))
            isNightMode = false;
        else if (storedMode.equalsIgnoreCase("isNight"))
            isNightMode = true;

        NightMode.get_ins().setNightMode(isNightMode);
    }

    /**
     * Cancels the request chain and frees the lock so a recreated view can refresh again.
     * Listeners are detached before _rList is nulled, because removeOnScrollListener needs it. The
     * ad controllers and the long-wait timer are then released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (_newsListAdapter != null)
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

        NewsListAdapterController.UnRegisterAdapter(_newsListAdapter);

        if (mTranspageController != null)
            mTranspageController.release();

        if (mBannerController != null)
            mBannerController.release();

        if(_lManager != null)
            _lManager.stopTimer();
    }

    /**
     * Loads the bottom banner and transpage only when the pager's current item is this page's
     * pagerPosition, so pages held off screen don't load them.
     */
    public void startPageLoadAds() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pos = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == pos) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The first call creates the controller; later calls reuse it, clearing its web view instead
     * of creating a new one.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout layer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), layer, _menuItem.frag_adPosKey);
        } else
            mBannerController.cleanWebViewWithoutDestroy();

        CLog.d("devlog", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * The controller is created once; each call loads the zone the app returns for
     * frag_transpagezone.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }

        CLog.d("devlog", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().
                getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * When this page is current, logs the main screen view and, if ga_needRefresh is "true", the
     * extended-load event. It then reloads only the banner and selects this section in the
     * toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pos = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == pos) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            loadBottomBanner();

            // Set CusToolbar
            CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
            cusToolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Same logging as backCallBack, then loads both the banner and the transpage through
     * startPageLoadAds.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vp = getActivity().findViewById(R.id.vpager);
        int pos = getArguments().getInt("pagerPosition");
        if (vp.getCurrentItem() == pos) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);

            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    /**
     * Keeps the adapter's ad video scroll info updated on app bar offset changes and list scrolls.
     * Scrolling is stopped once the first or last item is fully visible, so flings halt at either
     * end. Exceptions inside the listeners are swallowed.
     */
    public void addOnScrollListener() {

        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if (appBarLayout != null) {
            _onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    try {
                        _newsListAdapter.setAdVideoScrollInfo(_rList);
                    }
                    catch(Exception ex) {
                        ex.printStackTrace();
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
                        if (((GridLayoutManager) _rList.getLayoutManager())
                                .findFirstCompletelyVisibleItemPosition() == 0
                                || ((GridLayoutManager) _rList.getLayoutManager())
                                .findLastCompletelyVisibleItemPosition() == (_newsListAdapter.getItemCount() - 1))
                            _rList.stopScroll();
                    } catch (Exception ex) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    if (((GridLayoutManager) _rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition()
                            == 0
                            || ((GridLayoutManager) _rList.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                            == (_newsListAdapter.getItemCount() - 1))
                        _rList.stopScroll();

                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        _rList.addOnScrollListener(_onScrollListener);
    }

    /**
     * Each listener is detached only if still present, and its field nulled, so a second call does
     * nothing.
     */
    public void removeOnScrollListener() {
        if (_onOffsetChangedListener != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if (appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener = null;
            }
        }
        if (_rList != null &&
                _onScrollListener != null) {
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

    // Replaces this page's stored rows with the adapter's current list, renumbered by position
    private void clearAndUpdateDb() {

        QueryBuilder<NewsListData> queryBuilder = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder();

        // The page's rows are deleted even when the adapter is gone; only then are rows written
        // back.
        List<NewsListData> deleteData = queryBuilder.where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(deleteData);

        if (_newsListAdapter == null)
            return;

        // Only items whose types the current load produced are taken from the adapter, renumbered
        // from 0 and stored.
        List<NewsListData> data = _newsListAdapter.getCurrentList(crtNewsTypeSet);

        for (int i = 0; i < data.size(); i++)
            data.get(i).setPosition(i);

        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(data);
    }
}
