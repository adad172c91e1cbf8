/*
 * Shows the most recent Mark Six draw results as a pull-to-refresh list on one page of the Mark
 * Six pager. onViewCreated wires the list, the refresh layout and a LongWaitManager, then calls
 * onRefresh. onRefresh runs analytics and ad loading through refreshCallBack, then
 * startLoadingFirstPage, which resets _data and calls loadingLastTenResult. That method picks one
 * of two endpoints from a config flag, parses the JSON into a title row followed by result rows,
 * and hands them to the adapter through onDataComplete. _subscription is shared by the load, the
 * timeout callback and onDestroyView, and each of them cancels the request in flight before
 * dropping it.
 */
package oncc.packages.drawerfragment_mark_six;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.util.ArrayList;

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
import oncc.packages.jsondata.mark_six.LastTenData;
import oncc.packages.jsondata.mark_six.MarkSixLastTenResultData;
import oncc.packages.jsondata.mark_six.MarkSixResultDataRevamp;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_MarkSix;
import oncc.packages.storage.OnccChannel;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MarkSixLastTenResultFragment extends
        AddOnLifeCyclePagerSubFragment implements DomainListener,
        SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = "MarkSixLastTenResultFragment";
    private TopMenu.MenuItemData _menuItem;
    private MarkSixLastTenResultAdapter _adapter;
    private TopMenu topMenu;
    private ArrayList<LastTenData> _data;
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;
    private ListView listView;
    private TextView title;
    /**
     * Holds the request in flight. It is cancelled and replaced at the start of every load, by the
     * long-wait callback, and in onDestroyView.
     */
    private Subscription _subscription;
    private boolean _subscriptionLock;
    /**
     * Created in onViewCreated. Its timer starts with each load and is stopped by onDataComplete
     * or onDestroyView.
     */
    private LongWaitManager _lManager = null;
    private TranspageController mTranspageController;
    protected BannerController mBannerController;

    /**
     * Becoming visible needs both the activity and the view; it refreshes the layout reference and
     * runs refreshCallBack. Becoming hidden reloads the data through onRefresh. Any exception is
     * printed and swallowed, so a failure here never propagates to the pager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                if (getActivity() == null || getView() == null)
                    return;

                updateLayoutReference();
                refreshCallBack();

            } else {
                if (getView() == null)
                    return;
                onRefresh();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_marksix_last_ten, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // pagerPosition is set by MarkSixPagerFragment.getPagerFragment. It indexes the top menu's
        // add-on items, and the chosen item supplies the section code, analytics tags and ad zones
        // used throughout this class.
        int fragIndex = getArguments().getInt("pagerPosition");

        // The top menu lives in the host activity, so getActivity must be non-null here.
        topMenu = getActivity().findViewById(R.id.topMenu);
        _menuItem = topMenu.getMenuItemAddOn(fragIndex);

        _swLayout = view.findViewById(R.id.swLayout);
        _swLayout.setOnRefreshListener(this);
        _swLayout.setRefreshing(false);

        _adapter = new MarkSixLastTenResultAdapter(getActivity());

        _rList = view.findViewById(R.id.rList);
        _rList.setAdapter(_adapter);

        CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(getActivity());
        _rList.setLayoutManager(layoutManager);

        // The Runnable given to the LongWaitManager cancels the pending request and hides the
        // spinner, so a stalled request does not leave the refresh indicator running.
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

        if (topMenu != null)
            topMenu.addAddOnScrollListener(_rList);
        // The first load starts as soon as the view exists; no user action is needed.
        onRefresh();
    }

    /**
     * _data is replaced with a new list before the request, so the parse in onNext appends to an
     * empty list rather than to rows from the previous load.
     */
    public void startLoadingFirstPage() {
        _data = new ArrayList<>();
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        loadingLastTenResult();
    }

    public void loadingLastTenResult() {

        // Cancelling the earlier request first means only the latest response appends to _data.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // When the flag is false, getMarkSixResult is called on the Mark Six domain and the
        // response is parsed as MarkSixResultDataRevamp[]. When it is true,
        // getMarkSixLastTenResult is called on the weather domain with the menu item's frag_ctcode
        // and the app timestamp, and the response is parsed as MarkSixLastTenResultData[].
        boolean enableFallback = BasicConfigIns.getConfig().getNewsConfig().getEnableFallbackMarkSixLastTenResult();
        CLog.d(TAG, "enableFallback: " + String.valueOf(enableFallback));

        Observable<String> observable;
        if (!enableFallback) {
            observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMarkSixDomain()).create(API_MarkSix.class)
                    .getMarkSixResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMarkSixWeatherDomain()).create(API_MarkSix.class)
                    .getMarkSixLastTenResult(_menuItem.frag_ctcode, App.getInstance().getTimeStamp())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // Captured for the subscriber so the parsing branch matches the endpoint chosen above.
        final boolean finalEnableFallback = enableFallback;
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void onNext(String o) {
                // type 0: title row, type 1: result row
                LastTenData item = LastTenData.createLastTenData(getString(R.string.last_ten_result_title));
                // The title row always comes first. For example, a response of 12 entries on the
                // non-fallback path yields 1 title plus 10 result rows, so 11 rows in all.
                item.setType(MarkSixLastTenResultAdapter.TYPE_TITLE);
                _data.add(item);

                if (!finalEnableFallback) {
                    MarkSixResultDataRevamp[] lastTenArray = new Gson().fromJson(o,
                            MarkSixResultDataRevamp[].class);
                    // Only this path caps the count: at most the first 10 array entries are shown,
                    // and fewer if the response is shorter.
                    int len = Math.min(lastTenArray.length, 10);
                    for (int i = 0; i < len; i++) {
                        LastTenData subItem = LastTenData.createLastTenData(lastTenArray[i]);
                        subItem.setType(MarkSixLastTenResultAdapter.TYPE_RESULT);
                        _data.add(subItem);
                    }
                } else {
                    MarkSixLastTenResultData[] lastTenArray = new Gson().fromJson(o,
                            MarkSixLastTenResultData[].class);
                    // The fallback path adds every entry returned, with no cap.
                    for (MarkSixLastTenResultData item2 : lastTenArray) {
                        LastTenData subItem = LastTenData.createLastTenData(item2);
                        subItem.setType(MarkSixLastTenResultAdapter.TYPE_RESULT);
                        _data.add(subItem);
                    }
                }
                onDataComplete();
            }

            @Override
            public void onCompleted() {

            }

            // Failures do nothing here; the spinner and the long-wait timer are not stopped on
            // this path.
            @Override
            public void tryOnError(Throwable ex) {
            }
        });
    }

    /**
     * Returns early once the fragment is detached, so no view is touched after the activity is
     * gone. Otherwise it publishes the rows and stops both the timer and the spinner.
     */
    public void onDataComplete() {
        if (getActivity() == null)
            return;

        _adapter.setData(_data);
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
    }

    /**
     * Every domain getter below returns the Hong Kong domain from IpConfigIns, whatever country
     * OnccChannel reports.
     */
    @Override
    public String getListDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkListDomain();
    }

    @Override
    public String GetPushContentDomain() {
        // No push-content domain is supplied for this page.
        return null;
    }

    @Override
    public String getContentDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkContentDomain();
    }

    @Override
    public String getImageDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkPhotoDomain();
    }

    @Override
    public String getVideoThumbnailDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoThumbnailDomain();
    }

    @Override
    public String getVideoDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkVideoDomain();
    }

    @Override
    public String getHitCountDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkHitcountFaceDomain();
    }

    @Override
    public String getEmojiCountDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiCountDomain();
    }

    @Override
    public String getEmojiPhotoDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkEmojiPhotoDomain();
    }

    @Override
    public String getArticleVideoDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticleVideoDomain();
    }

    @Override
    public String getArticle360Domain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360Domain();
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        String channel = OnccChannel.getCountry();
        return IpConfigIns.getConfig().getHkArticle360PhotoOrLandingDomain();
    }

    /**
     * The request is cancelled before the list is released so a late response cannot reach it.
     * _rList is set to null, which onRefresh and scroll2Top check for.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;

        _swLayout.setRefreshing(false);

        // Releasing and nulling the ad controllers makes loadBottomBanner and loadTranspage build
        // new ones if the view is created again.
        if (mTranspageController != null) {
            mTranspageController.release();
            mTranspageController = null;
        }
        if (mBannerController != null) {
            mBannerController.release();
            mBannerController = null;
        }
        if (_lManager != null)
            _lManager.stopTimer();
    }

    /**
     * Runs only when this page is the pager's current item. It logs the screen view, and also a
     * load_more1 event when ga_needRefresh equals "true" in any letter case. It then loads the
     * bottom banner and selects the toolbar section.
     */
    @Override
    protected void backCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int fragIndex = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == fragIndex) {
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName, _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁",
                    "Finish loading", null, null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName, _menuItem.urchin_tag
                                + "/main/load_more1", _menuItem.urchin_content
                                + "_主頁延伸1",
                        "主頁延伸1", "Finish loading", null, null);

            loadBottomBanner();
            ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select(
                    _menuItem.titlebar_section, false);
        }
    }

    /**
     * The controller is created once, in the activity's banner layer. Later calls reuse it after
     * clearing its web view without destroying it.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerzone = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerzone, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("dev", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("dev", "transpage " + _menuItem.frag_transpagezone);
        // The zone is passed through the app's transpage check before loading, rather than used
        // directly.
        String frag_transpagezone = App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", frag_transpagezone, "");
    }

    /**
     * Repeats the current-page check so that ads load only for the visible page.
     */
    public void startPageLoadAds() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int fragIndex = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == fragIndex) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * Uses the same analytics as backCallBack, but it loads both the banner and the transpage ads
     * instead of selecting the toolbar. onRefresh calls it before every reload.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vPager = getActivity().findViewById(R.id.vpager);
        int fragIndex = getArguments().getInt("pagerPosition");
        if (vPager.getCurrentItem() == fragIndex) {
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName, _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_主頁", "主頁",
                    "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true"))
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName, _menuItem.urchin_tag
                                + "/main/load_more1", _menuItem.urchin_content
                                + "_主頁延伸1",
                        "主頁延伸1", "Finish loading", null, null);
            startPageLoadAds();
        }
    }

    /**
     * Only logs the load_more analytics event; it does not fetch more rows.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸",
                "主頁延伸", "Finish loading", null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called on swipe, from visibility changes, and by MarkSixPagerFragment.onAddOnPageClick when
     * the current tab is tapped again. It scrolls to the top, runs analytics and ads, then starts
     * a fresh load.
     */
    @Override
    public void onRefresh() {
        App.getInstance().hideKeyboard(getActivity());

        if (_rList != null)
            _rList.scrollToPosition(0);
        refreshCallBack();
        startLoadingFirstPage();
    }

    /**
     * Shows the add-on menu and scrolls to the top without reloading.
     */
    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if (topMenu != null)
            topMenu.showAddOnMenu();
        if (_rList != null)
            _rList.scrollToPosition(0);
    }
}
