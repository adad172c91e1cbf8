/*
 * Shows the latest Mark Six draw as one ViewPager page. It fetches the result from one of two
 * endpoints, picked by a config flag, and reads the first element of the returned JSON array into
 * a result bean and a next-draw bean. A MultiTypeAdapter lists these two beans, then a retry row,
 * then six lucky-number rows. Every data load goes from onRefresh through startLoadingFirstPage,
 * where _subscriptionLock drops any request made while one is still running; success, error, the
 * long-wait timeout and onDestroyView each clear that lock and stop the refresh spinner. When this
 * page is the ViewPager's current item, refreshCallBack and backCallBack log analytics and load
 * ads, using names and zones from the page's top-menu entry.
 */
package oncc.packages.drawerfragment_mark_six;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.LongWaitManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.mark_six.MarkSixResultData;
import oncc.packages.jsondata.mark_six.MarkSixResultDataRevamp;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_MarkSix;
import oncc.packages.storage.OnccChannel;
import oncc.packages.viewholder.MarkSixLuckyNumberRowProvider;
import oncc.packages.viewholder.MarkSixNextDrawProvider;
import oncc.packages.viewholder.MarkSixResultProvider;
import oncc.packages.viewholder.MarkSixRetryProvider;
import oncc.packages.viewholder.bean.MarkSixLuckyNumberRow;
import oncc.packages.viewholder.bean.MarkSixNextDraw;
import oncc.packages.viewholder.bean.MarkSixResult;
import oncc.packages.viewholder.bean.MarkSixRetry;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MarkSixResultFragment extends AddOnLifeCyclePagerSubFragment implements
        SwipeRefreshLayout.OnRefreshListener, MarkSixRetryProvider.RetryClickListener, DomainListener{
    static final String TAG = "MarkSixResultFragment";

    private BannerController mBannerController;
    private TranspageController mTranspageController;

    /**
     * The request now in flight. It is unsubscribed before each new request, by the long-wait
     * cancel and in onDestroyView, so at most one response ever reaches mItems.
     */
    private Subscription _subscription;
    /**
     * Set true by startLoadingFirstPage and reset when a load finishes, fails, times out or the
     * view is destroyed; while true, further refreshes are ignored.
     */
    private boolean _subscriptionLock;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private MultiTypeAdapter mAdapter;
    /**
     * A fresh list is built for each load and handed to the adapter only in onDataComplete, so the
     * old rows stay on screen until the new ones are complete.
     */
    private Items mItems ;
    /**
     * This page's top-menu entry, looked up by pager position in onViewCreated; it supplies the
     * category code, the analytics names and the ad zones, and is null before then.
     */
    private TopMenu.MenuItemData _menuItem;

    private LongWaitManager _lManager = null;
    private TopMenu topMenu;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try{
            // When the page becomes visible, only analytics and ads run through refreshCallBack
            // and no data is fetched; the view check covers hints that arrive before onCreateView.
            if (isVisibleToUser) { //用戶當前見番self個fragment
                //callback when view be show
                if(getActivity()==null || getView() == null){
                    return; //view尚未建立
                }
                refreshCallBack();
            } else { //反之
                // When the page is hidden, onRefresh scrolls to the top and reloads the data; its
                // refreshCallBack does nothing unless this page is still the current item.
                if(getView() == null){
                    return; //view尚未建立
                }
                //callback when view be hide
                onRefresh();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout_ attributes are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_mark_six, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be created with arguments; a missing pagerPosition key reads as 0 and
        // picks the first menu entry.
        int _pagePosition = args.getInt("pagerPosition");

        topMenu = getActivity().findViewById(R.id.topMenu);
        _menuItem = topMenu.getMenuItemAddOn(_pagePosition);

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);
        _rList = view.findViewById(R.id.rList);

        // Each bean class is bound to its own row provider. The retry provider gets this fragment
        // as its listener, so a click on that row reaches OnRetryClick.
        mAdapter = new MultiTypeAdapter();
        MarkSixResultProvider provider = new MarkSixResultProvider();
        mAdapter.register(MarkSixResult.class, provider);
        MarkSixNextDrawProvider nextDrawProvider = new MarkSixNextDrawProvider();
        mAdapter.register(MarkSixNextDraw.class, nextDrawProvider);
        MarkSixRetryProvider retryProvider = new MarkSixRetryProvider(this);
        mAdapter.register(MarkSixRetry.class, retryProvider);
        MarkSixLuckyNumberRowProvider luckyProvider = new MarkSixLuckyNumberRowProvider();
        mAdapter.register(MarkSixLuckyNumberRow.class, luckyProvider);

        CusLinearLayoutManager llm = new CusLinearLayoutManager(getActivity());
        _rList.setLayoutManager(llm);
        _rList.clearFocus();
        _rList.setAdapter(mAdapter);

        // Runs if the long-wait timer fires before a response arrives: it cancels the request and
        // releases the lock and spinner, and leaves the current list as it is.
        _lManager = new LongWaitManager((ImageView)view.findViewById(R.id.progMsgImg), new Runnable() {
            @Override
            public void run() {
                //取消讀取
                if(_subscription!=null) {
                    _subscription.unsubscribe();
                    _subscription = null;
                }
                _subscriptionLock = false;
                _swLayout.setRefreshing(false);
            }
        });

        if (topMenu != null) {
            // Scrolling the list lets the top menu react through its add-on scroll listener.
            topMenu.addAddOnScrollListener(_rList);
        }
        // The first load happens as soon as the view exists.
        onRefresh();
    }

    private void startLoadingFirstPage(){
        // A load already in flight makes this a no-op, so repeated swipes or visibility changes do
        // not send duplicate requests.
        if(_subscriptionLock) return;//避免重覆搜尋

        _subscriptionLock = true;
        _swLayout.setRefreshing(true);
        // The timer is stopped again in onDataComplete or in tryOnError.
        _lManager.startTimer();
        mItems = new Items();
        loadMarkSixResult();
    }

    private void loadMarkSixResult() {
        // Drops any earlier subscription so a late response cannot add rows to the new mItems.
        if(_subscription!=null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // False means the MarkSix domain with no parameters and the MarkSixResultDataRevamp schema
        // (camelCase getters). True means the weather domain, queried with the page's category
        // code and a timestamp, and the MarkSixResultData schema (underscore getters).
        final boolean enableFallback = BasicConfigIns.getConfig().getNewsConfig().getEnableFallbackMarkSixResult();
        CLog.d(TAG, "enableFallback: "+enableFallback);
        // Declared as a raw Observable so either branch can be assigned; the subscriber expects
        // the response body as a String.
        Observable call;
        if(!enableFallback) {
            // Work runs on the io scheduler and results arrive on the main thread, so onNext may
            // touch the adapter and views directly.
            call = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMarkSixDomain()).create(oncc.packages.retrofit_api.API_MarkSix.class)
                    .getMarkSixResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }else{
            call = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMarkSixWeatherDomain()).create(oncc.packages.retrofit_api.API_MarkSix.class)
                    .getMarkSixResult(_menuItem.frag_ctcode, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        _subscription = new RxSubHandler().subscribe(call, new CusSubscriber<String>() {
            @Override
            public void onCompleted() {

            }
            @Override
            public void tryOnError(Throwable e) {
                // On failure the previous list stays shown; only the timer, spinner and lock are
                // reset, so a later refresh can try again.
                _lManager.stopTimer();
                _swLayout.setRefreshing(false);
                _subscriptionLock = false;
            }
            @Override
            public void onNext(String json) {
                if(!enableFallback){
                    // Only element 0 is used, so the response must hold at least one entry.
                    MarkSixResultDataRevamp[] myDatas = new Gson().fromJson(json, MarkSixResultDataRevamp[].class);
                    MarkSixResult msResult = new MarkSixResult(
                            myDatas[0].getDrawDate(),
                            myDatas[0].getDrawNumber(),
                            myDatas[0].getDrawResults(),
                            myDatas[0].getTotalTurnover(),
                            myDatas[0].getThirdPrize(),
                            myDatas[0].getSecondPrize(),
                            myDatas[0].getFirstPrize());
                    mItems.add(msResult);

                    MarkSixNextDraw msNextDraw = new MarkSixNextDraw(
                            myDatas[0].getStopSellingTime(),
                            myDatas[0].getNextDrawDate(),
                            myDatas[0].getPrizeFund(),
                            myDatas[0].getJackpot());
                    mItems.add(msNextDraw);
                }else{
                    MarkSixResultData[] myDatas = new Gson().fromJson(json, MarkSixResultData[].class);
                    MarkSixResult msResult = new MarkSixResult(
                            myDatas[0].getDraw_Date(),
                            myDatas[0].getDraw_Number(),
                            myDatas[0].getDraw_Results(),
                            myDatas[0].getTotal_Turnover(),
                            myDatas[0].getThird_Prize(),
                            myDatas[0].getSecond_Prize(),
                            myDatas[0].getFirst_Prize());
                    mItems.add(msResult);

                    MarkSixNextDraw msNextDraw = new MarkSixNextDraw(
                            myDatas[0].getStop_Selling_Time(),
                            myDatas[0].getNext_Draw_Date(),
                            myDatas[0].getPrize_Fund(),
                            myDatas[0].getJackpot());
                    mItems.add(msNextDraw);
                }

                // The rows end up in a fixed order: result, next draw, retry, then six lucky rows,
                // which is nine items at positions 0 to 8.
                MarkSixRetry rty = new MarkSixRetry();
                mItems.add(rty);

                // Each lucky row gets its own shuffleBall draw plus its index 0 to 5.
                for(int i=0; i<6; i++){
                    MarkSixLuckyNumberRow luck = new MarkSixLuckyNumberRow(App.getInstance().shuffleBall(), i);
                    mItems.add(luck);
                }
                onDataComplete();
            }
        });

    }

    private void onDataComplete(){
        // The whole list is replaced and fully redrawn, then scrolled to the top before the lock
        // is released.
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();

        // _rList is null after onDestroyView.
        if(_rList!=null) {
            _rList.scrollToPosition(0);
        }

        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
    }

    /**
     * Re-rolls only the lucky-number rows in place, with no network call. It does nothing until a
     * load has filled mItems, and also while a new load's list is still empty.
     */
    public void shuffleBallList(){
        if(mItems!=null && mItems.size()>0){
            for(int i=0; i<mItems.size(); i++){
                if(mItems.get(i) instanceof MarkSixLuckyNumberRow){
                    MarkSixLuckyNumberRow tmp = (MarkSixLuckyNumberRow)mItems.get(i);
                    tmp.setLuckyNumber(App.getInstance().shuffleBall());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void backCallBack() {
        ViewPager _vPager = getActivity().findViewById(R.id.vpager);
        Bundle args = getArguments();
        int _pagePosition = args.getInt("pagerPosition");
        if(_vPager.getCurrentItem()==_pagePosition ) {
            //本身page被選到
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content +"_主頁", "主頁", "Finish loading", null, null);
            // The flag is a string, so the extra load_more1 event is logged only when it equals
            // "true", ignoring case.
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag+"/main/load_more1", _menuItem.urchin_content +"_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            //讀取Ads
            loadBottomBanner();
            CusToolbar custoolbar = getActivity().findViewById(R.id.custoolbar);
            custoolbar.select(_menuItem.titlebar_section, false);
        }
    }

    public void startPageLoadAds(){
        // Ads load only when this page is the one currently shown in the ViewPager.
        ViewPager _vPager = getActivity().findViewById(R.id.vpager);
        Bundle args = getArguments();
        int _pagePosition = args.getInt("pagerPosition");
        if(_vPager.getCurrentItem()==_pagePosition ) {
            //讀取Ads
            loadBottomBanner();
            loadTranspage();
        }
    }
    public void loadBottomBanner(){
        // The banner controller is created once; later calls clear its web view and reuse it for
        // the new load.
        if(mBannerController==null) {
            LinearLayout bannerPlaceHolder = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerPlaceHolder, _menuItem.frag_adPosKey);//列表用
        }else{
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("chris", "bottom "+_menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }
    public void loadTranspage(){
        // The transpage controller is created once; its zone is passed through
        // App.getTranspageZoneIfIsOpened before loading.
        if(mTranspageController==null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("chris", "transpage "+_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    @Override
    protected void refreshCallBack() {
        ViewPager _vPager = getActivity().findViewById(R.id.vpager);
        Bundle args = getArguments();
        int _pagePosition = args.getInt("pagerPosition");
        if(_vPager.getCurrentItem()==_pagePosition ) {
            //本身page被選到
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content +"_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag+"/main/load_more1", _menuItem.urchin_content +"_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        // Only logs the load_more analytics event; this fragment loads nothing more here.
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag+"/main/load_more", _menuItem.urchin_content +"_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }


    @Override
    public void onDestroyView()
    {
        // Cancelling the request and resetting the lock lets a recreated view start a fresh load.
        super.onDestroyView();
        if(_subscription!=null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        _subscriptionLock = false;

        // Detaching the adapter and nulling _rList lets later onDataComplete, scroll2Top and
        // onRefresh calls skip the list through their null checks.
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;

        _swLayout.setRefreshing(false);

        if(mTranspageController!=null) mTranspageController.release();
        if(mBannerController!=null) mBannerController.release();
        if(_lManager!=null) _lManager.stopTimer();
    }

    @Override
    public void scroll2Top() {
        //topMenu移到最上側
        super.scroll2Top();
        // Reveals the add-on top menu as well as scrolling the list back to its first row.
        if(topMenu!=null) topMenu.showAddOnMenu();

        if(_rList!=null) {
            _rList.scrollToPosition(0);
        }
    }

    @Override
    public void onRefresh() {
        // The order is: hide the keyboard, scroll to the top, run the analytics and ads if
        // current, then load, which is ignored if a load is already running.
        App.getInstance().hideKeyboard(getActivity());
        if(_rList!=null) {
            _rList.scrollToPosition(0);
        }
        refreshCallBack();
        startLoadingFirstPage();
    }

    @Override
    public String getListDomain() {
        OnccChannel.getCountry();
        // Each DomainListener getter here returns the matching HK domain from IpConfigIns.
        return IpConfigIns.getConfig().getHkListDomain(); //HK
    }

    @Override
    public String getContentDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain(); //HK
    }

    @Override
    public String getImageDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkPhotoDomain(); //HK
    }

    @Override
    public String getVideoThumbnailDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain(); //HK
    }

    @Override
    public String getVideoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoDomain(); //HK
    }

    @Override
    public String getHitCountDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain(); //HK
    }
    @Override
    public String getEmojiCountDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiCountDomain(); //HK
    }

    @Override
    public String getEmojiPhotoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain(); //HK
    }

    @Override
    public String getArticleVideoDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticleVideoDomain(); //HK
    }

    @Override
    public String getArticle360Domain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360Domain(); //HK
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain(); //HK
    }

    @Override
    public void OnRetryClick() {
        shuffleBallList();
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

}
