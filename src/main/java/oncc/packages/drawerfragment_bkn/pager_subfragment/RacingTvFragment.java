/*
 * Shows a pull-to-refresh, paged video list for one top-menu tab. Each load downloads an XML feed,
 * turns it into JSON with forced arrays and parses it with Gson, then requests a mapping feed that
 * covers the date range of those videos and merges it into each row before the rows reach the
 * adapter. _subscription holds the one request in flight, and _subscriptionLock blocks overlapping
 * refresh and load-more calls until onDataComplete or the long-wait timeout clears it. Rows are
 * also stored in the local DAO under the page id, and the old rows are deleted on each first-page
 * load. Visibility changes drive analytics logging and ad loading for the tab the pager is
 * showing.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.common.JsonForceListManager;
import oncc.packages.common.LongWaitManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.VideoExoActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.jsondata.videolist.TvVideo;
import oncc.packages.jsondata.videolist.VideoXmlResult;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_OntvList;
import oncc.packages.storage.OnccChannel;
import oncc.packages.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class RacingTvFragment extends AddOnLifeCyclePagerSubFragment implements SwipeRefreshLayout.OnRefreshListener, DomainListener, NewsListAdapter.OnLoadMoreListener {
    /**
     * Created on first banner load and reused after that; released in onDestroyView.
     */
    protected BannerController mBannerController;
    private TranspageController mTranspageController;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private String topMenuType;
    private TopMenu.MenuItemData _menuItem;
    private List<NewsListData> _newsListData;
    /**
     * The single request in flight, either the list request or the mapping request; each new
     * request cancels the previous one through this field.
     */
    private Subscription _subscription;
    private NewsListAdapter _newsListAdapter;
    /**
     * Path of the next page, taken from the feed's next element. When it is empty, onDataComplete
     * removes the load-more row.
     */
    private String mLoadMorePath = "";
    /**
     * Count of rows added since the last first-page load. It is passed into each new row and reset
     * to 0 by startLoadingFirstPage.
     */
    private int _currentPosition = 0;
    private LongWaitManager _lManager = null;
    private RecyclerView.OnScrollListener _onScrollListener = null;
    private AppBarLayout.OnOffsetChangedListener _onOffsetChangedListener = null;
    /**
     * True while a list load is running. onRefresh and onLoadMore set it; onDataComplete or the
     * long-wait runnable clears it. It stays set while tryOnError keeps retrying.
     */
    private boolean _subscriptionLock;
    private GridLayoutManager gm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_newslist, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager position selects this tab's menu item and is compared with the pager's current
        // item in the analytics and ad methods.
        int position = getArguments().getInt("pagerPosition");
        getArguments().getInt("float-menu-index");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType","");
        // _menuItem supplies the page id, channel, ad keys and analytics tags used everywhere
        // below, so it must be set before the adapter is built.
        _menuItem = topMenu.getMenuItemData(position,topMenuType);


        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false); //關閉刷新動畫

        _rList = view.findViewById(R.id.rList);
        // Must run after _rList is assigned, because the scroll listener is attached to it.
        addOnScrollListener();

        _newsListData = new ArrayList<>();
        _newsListAdapter = new NewsListAdapter(getActivity(),this,this,_menuItem.frag_adPosKey, new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NewsListData data) {

                // Taps are ignored while refreshing, because the list is about to be replaced.
                if (_swLayout.isRefreshing() == true) {
                    return;
                }

                //等待的期間不允許點擊進入內文
                if (_lManager != null && _lManager.clickIsLock() == true) {
                    return;
                }

                Intent intent = new Intent(getActivity(),VideoExoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("dataType","ontvList");
                intent.putExtra("pageId",_menuItem.page_id);
                intent.putExtra("videoThumbnailDomain",getVideoThumbnailDomain());
                intent.putExtra("videoDomain",getVideoDomain());
                intent.putExtra("position",data.getPosition());
                // The channel number is the part after the first underscore of frag_channel; for
                // example, "x_5" gives "5". The channel name must therefore contain an underscore.
                intent.putExtra("channelNum",_menuItem.frag_channel.split("_")[1]);
                intent.putExtra("allowItvc",true);

                intent.putExtra("gaScreenName", _menuItem.ga_screenName);
                intent.putExtra("urchinTag",_menuItem.urchin_tag);
                intent.putExtra("urchinContent",_menuItem.urchin_content);

                intent.putExtra("sectionCode","1002");

                startActivity(intent);
            }
        });
        _rList.setAdapter(_newsListAdapter);
        setTheme(_newsListAdapter); //設定color
        // A single-column grid; the scroll listener casts the layout manager to GridLayoutManager.
        gm = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(gm);

        //開啟偵測網路不好的機制
        _lManager = new LongWaitManager(view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                //關閉任何網路呼叫行為
                if (_subscription != null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }

                _subscriptionLock = false;
                _swLayout.setRefreshing(false); //關閉刷新動畫
            }
        });
        // Starts the first load as soon as the view exists.
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancelling here keeps request callbacks from running against a view that no longer
        // exists.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }
        // Must run before _rList is set to null, because removeOnScrollListener reads _rList.
        removeOnScrollListener();
        //release memory for sure
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        //cancel refresh animation for sure
        _swLayout.setRefreshing(false);
        if(mTranspageController != null) mTranspageController.release();
        if(mBannerController != null) mBannerController.release();
        if (_lManager != null) _lManager.stopTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible, refreshCallBack logs analytics and loads ads. When it is
        // hidden and its view still exists, a first-page reload starts.
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            if(getActivity() != null && getView() != null)
                refreshCallBack();
        }else{
            if(getView() != null)
                onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        //正在讀取中, 直接阻擋
        if (_subscriptionLock == true) {
            return;
        }
        _subscriptionLock = true;

        App.getInstance().hideKeyboard(getActivity());

        //讓列表捲動到頂部, 若在中途進入則要做這件事
        if (_rList != null) {
            _rList.scrollToPosition(0);
        }

        //紀錄或回報分析
        refreshCallBack();

        startLoadingFirstPage();
    }

    /**
     * Needs _swLayout, _lManager and _menuItem, so it may only run after onViewCreated.
     */
    public void startLoadingFirstPage() {
        //只要是第一頁, currentPosition必歸ZERO
        _currentPosition = 0;

        //show refreshing animation
        _swLayout.setRefreshing(true);

        //開啟網路等待機制
        _lManager.startTimer();

        //移除與此分頁有關的舊資料
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(DaoHelper.getDaoSession().getNewsListDataDao()
                .queryBuilder().where(NewsListDataDao.Properties.PageId.eq(_menuItem.page_id)).list());

        //新增此次分頁要使用的陣列資料
        _newsListData = new ArrayList<>();

        if (_newsListAdapter != null) {
            _newsListAdapter.removeADData();
        }

        // For example, a frag_channel of "x_5" requests "x_5.xml".
        String pagePath = _menuItem.frag_channel + ".xml";

        loadOntvList(pagePath);
    }

    /**
     * Serves both the first page and load-more paths. Any earlier request is cancelled first so
     * that only one callback chain updates _newsListData.
     */
    private void loadOntvList(final String pagePath) {
        //if is loading ,reset
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        //設定並下載
        API_OntvList api = RetrofitManager.getRetrofit(getListDomain()).create(API_OntvList.class);
        // Network work runs on the io scheduler and results come back on the main thread, where
        // the views are touched.
        Observable obs = api.getOntvList(pagePath, App.getInstance().getTimeStamp()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        RxSubHandler subHander = new RxSubHandler();
        _subscription = subHander.subscribe(obs, new CusSubscriber<String>() {
            // Retries the same path after one second. The retry happens only if the view still
            // exists and no newer request has replaced _subscription in the meantime, which is
            // checked by comparing against the captured subscription.
            @Override
            public void tryOnError(Throwable e) {
                //重新再抓一次
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            loadOntvList(pagePath);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onNext(String s) {
                //將抓回來的文字做整理
                // 在xml裡，如果只有一個影片，編譯結果不會出現陣列的型態
                // 把並沒有陣列但有機會變成陣列的path用forceListManager做處理
                JSONObject rootJSON = AppUtils.getNoEmptyStringJSONObject(new XmlToJson.Builder(s).build().toJson());
                JsonForceListManager jManager = new JsonForceListManager();
                jManager.forceList("/videolist/list/video");
                jManager.forceList("/videolist/list/video/url");
                jManager.forceList("/videolist/list/video/keywordList/keyword");

                try {
                    // If formatting throws a JSONException, parsing continues with the JSON as far
                    // as it was formatted.
                    jManager.formatObject(rootJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //開始編譯訊息成為物件
                String tempJson = rootJSON.toString();
                Gson gson = new Gson();
                VideoXmlResult result = gson.fromJson(tempJson, VideoXmlResult.class);
                // The lock stays set here; it is cleared only after the mapping step reaches
                // onDataComplete.
                loadVideoMap(result);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * This is the second step of a load. It finds the date range of the videos, fetches the
     * mapping for that range and builds rows from it. A null result skips straight to
     * onDataComplete with the current rows.
     */
    public void loadVideoMap(VideoXmlResult xmlResult) {
        if(xmlResult != null){
            List<TvVideo> tvVideoList = TvVideo.getOntvVideoList(xmlResult);

            //算出最舊與最新的影片時間
            long min = 0;
            long max = 0;
            if(tvVideoList.size() > 0){
                TvVideo tvVideo = tvVideoList.get(0);
                min = App.getInstance().tsToLong(tvVideo.getCreatetime());
                max = App.getInstance().tsToLong(tvVideo.getCreatetime());
            }

            // Times of 0 or less are skipped. For example, with a first time of 2000 and others of
            // 1000 and 3000, min becomes 1000 and max becomes 3000.
            for (TvVideo tvVideo : tvVideoList) {
                long createTime = App.getInstance().tsToLong(tvVideo.getCreatetime());
                if (createTime > 0) {
                    if (createTime < min) min = createTime;
                    if (createTime > max) max = createTime;
                }
            }

            // Formatted as yyyyMMdd in the default time zone, which is the form the mapping
            // request takes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String minDate = dateFormat.format(new Date(min));
            String maxDate = dateFormat.format(new Date(max));

            // The list request has finished by now; cancelling it frees _subscription to hold the
            // mapping request.
            if (_subscription != null) {
                _subscription.unsubscribe();
                _subscription = null;
            }

            //開始抓他們的mapping
            API_OntvList api = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getOntvNicamMapDomain()).create(API_OntvList.class);
            Observable obs = api.getNicamMap(minDate, maxDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            RxSubHandler subHander = new RxSubHandler();
            // This subscription is stored in _subscription, so onDestroyView, the long-wait
            // runnable and the next loadOntvList cancel it. The getActivity() check in
            // onDataComplete also stops it touching a detached fragment.
            _subscription = subHander.subscribe(obs, new CusSubscriber<String>() {
                @Override
                public void tryOnError(Throwable e) {
                    onDataComplete();
                }

                @Override
                public void onNext(String s) {
                    NicamData[] nicamDataList = new Gson().fromJson(s, NicamData[].class);

                    // Each video becomes a row that carries the running position and the page id,
                    // and the mapping data is then merged into that row.
                    for (TvVideo video : tvVideoList) {
                        NewsListData newsListData = NewsListData.createOntvVideoListData(video, _menuItem.frag_sectionCode, _currentPosition, _menuItem.page_id);

                        App.getInstance().mergeNicamData(newsListData, nicamDataList);

                        if (newsListData != null) {
                            //沒有more內容的用23，否則用3
                            if (video.getMore().isEmpty()) {
                                newsListData.setType(NewsListAdapter.TYPE_ONTV_PROGRAM);
                            } else {
                                newsListData.setType(NewsListAdapter.TYPE_LOAD_MORE);
                            }

                            // Rows whose article id is already present are dropped, so overlapping
                            // pages do not repeat videos.
                            addNewsListData_nonDuplicate(_newsListData, newsListData);
                        }
                    }

                    //取出下一頁的網址
                    mLoadMorePath = "";
                    if (xmlResult.getVideolist().getNext() != null) {
                        mLoadMorePath = xmlResult.getVideolist().getNext().trim();
                    }

                    onDataComplete();
                }

                @Override
                public void onCompleted() {

                }
            });

        }else{
            onDataComplete();
        }
    }

    /**
     * Does nothing if the fragment is detached. Otherwise it numbers the rows, hands them to the
     * adapter, stops the spinner and timer, releases the lock and stores the rows.
     */
    public void onDataComplete() {
        if (getActivity() == null) {
            return;
        }

        // TYPE_LOAD_MORE rows are skipped when numbering. For example, the types [program, more,
        // program] get positions 0, unchanged and 1. These positions are what a click passes to
        // the player.
        int tempPosition = 0;
        for (int ii = 0; ii < _newsListData.size(); ii++) {
            if (_newsListData.get(ii).getType() == NewsListAdapter.TYPE_LOAD_MORE) {
                //3不計入位置
            } else {
                _newsListData.get(ii).setPosition(tempPosition);
                tempPosition++;
            }
        }

        _newsListAdapter.setData(_newsListData);
        // The load-more row is shown only while there is a next-page path.
        if(mLoadMorePath.length() > 0){
            _newsListAdapter.addLoadMore();
        }else{
            _newsListAdapter.removeLoadMore();
        }
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;

        try {
            // Any exception from storing is ignored, so a storage failure leaves the displayed
            // list unchanged.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(_newsListData, true);
        } catch (Exception e) {

        }
    }

    /**
     * 依照地區設定列表的主題顏色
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
    public void onLoadMore() {
        if (_subscriptionLock) {
            return;
        }

        //防止一次讀取許多次
        _subscriptionLock = true;
        loadOntvList(mLoadMorePath);
        loadMoreCallBack();
    }

    /**
     * Each domain getter returns the matching ontv entry from the IpConfigIns config.
     */
    @Override
    public String getListDomain() {
        return IpConfigIns.getConfig().getOntvListDomain();
    }

    @Override
    public String getContentDomain() {
        return IpConfigIns.getConfig().getOntvContentDomain();
    }

    @Override
    public String getImageDomain() {
        return IpConfigIns.getConfig().getOntvPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        return IpConfigIns.getConfig().getOntvVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        return IpConfigIns.getConfig().getOntvVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        return IpConfigIns.getConfig().getOntvHitcountFaceDomain();
    }


    @Override
    public String getEmojiCountDomain() {
        return IpConfigIns.getConfig().getOntvEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        return IpConfigIns.getConfig().getOntvEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        return IpConfigIns.getConfig().getOntvArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        return IpConfigIns.getConfig().getOntvArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return IpConfigIns.getConfig().getOntvArticle360PhotoOrLandingDomain();
    }

    @Override
    public String GetPushContentDomain() {
        // This list has no push content domain, so it returns null.
        return null;
    }

    /**
     * Linear scan with a case-insensitive article id match. _currentPosition grows only when a row
     * is actually added.
     */
    public void addNewsListData_nonDuplicate(List<NewsListData> group, NewsListData newsListData){
        for (NewsListData existData : group){
            if (existData.getArticleId().equalsIgnoreCase(newsListData.getArticleId())) {
                return;
            }
        }
        group.add(newsListData);
        _currentPosition++;
    }

    /**
     * Loads ads only when the pager is showing this tab, so hidden tabs do not load ads.
     */
    public void startPageLoadAds(){
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int position = getArguments().getInt("pagerPosition"); //此分頁的位置固定
        if(vpager.getCurrentItem() == position){ //若在停留的分頁
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * The controller is created once; later calls clear its web view without destroying it and
     * then reload.
     */
    public void loadBottomBanner() {
        if(mBannerController == null){
            LinearLayout bannerLayout = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayout, _menuItem.frag_adPosKey);
        }else{
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("devtag","bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list",_menuItem.frag_bannerzone,"");
    }

    public void loadTranspage(){
        if(mTranspageController == null){
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        // The zone goes through getTranspageZoneIfIsOpened before loading.
        CLog.d("devtag","transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list",App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone),"");
    }

    @Override
    public void onResume() {
        super.onResume();
        if(_newsListAdapter != null) {
            _newsListAdapter.notifyDataSetChanged();
            _newsListAdapter.onResume(_rList, _onScrollListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(_newsListAdapter != null) _newsListAdapter.onPause();
    }

    @Override
    protected void backCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if(vpager.getCurrentItem() == pagerPosition) {
            //Urchin
            GaHandler.gaLogWithScreenName(
                    getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁",
                    "主頁",
                    "Finish loading",
                    null,
                    null
            );
            // The extra load_more1 event is logged only when ga_needRefresh is "true", ignoring
            // case.
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(
                        getActivity(),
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
            cusToolbar.select(_menuItem.titlebar_section,false);
        }
    }

    @Override
    protected void refreshCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if(vpager.getCurrentItem() == pagerPosition) {
            //Urchin
            GaHandler.gaLogWithScreenName(
                    getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁",
                    "主頁",
                    "Finish loading",
                    null,
                    null
            );
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(
                        getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_主頁延伸1",
                        "主頁延伸1",
                        "Finish loading",
                        null,
                        null
                );
            }

            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        //Urchin
        GaHandler.gaLogEventOnly(
                getActivity(),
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
     * Both the app bar offset and list scrolling update the adapter's ad video scroll info. The
     * listeners are stored in fields so removeOnScrollListener can detach them.
     */
    public void addOnScrollListener() {
        AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
        if(appBarLayout != null) {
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
                // While a fling is settling and the first or last item is fully visible, the
                // scroll is stopped at that edge. Any exception is ignored.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    try {
                        if(((GridLayoutManager)_rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                                ((GridLayoutManager)_rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() -1){
                            _rList.stopScroll();
                        }
                    } catch (Exception e) {
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Applies the same edge stop on every scroll step, then updates the ad video
                // visibility.
                try {
                    if(((GridLayoutManager)_rList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0 ||
                            ((GridLayoutManager)_rList.getLayoutManager()).findLastCompletelyVisibleItemPosition() == _newsListAdapter.getItemCount() -1){
                        _rList.stopScroll();
                    }
                    _newsListAdapter.setAdVideoScrollInfo(_rList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //移除監聽，避免view不在了卻還在監聽
    public void removeOnScrollListener() {
        if(_onOffsetChangedListener != null) {
            AppBarLayout appBarLayout = getActivity().findViewById(R.id.appbar);
            if(appBarLayout != null) {
                appBarLayout.removeOnOffsetChangedListener(_onOffsetChangedListener);
                _onOffsetChangedListener =null;
            }
        }
        if(_rList != null && _onScrollListener != null){
            _rList.removeOnScrollListener(_onScrollListener);
            _onScrollListener = null;
        }
    }

}
