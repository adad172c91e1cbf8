/*
 * Shows a weather forecast page inside a view pager. A refresh starts a three-step chain: it
 * fetches the server time, then the weather icon mapping for m_ctCode, then the forecast, and each
 * step is launched from the previous step's onNext. All three requests share the single
 * _subscription field, so starting a step cancels any request still stored there, and
 * onDestroyView cancels the last one. Results are appended to _item in a fixed order (current
 * weather, its description, up to five forecast days) and reach the MultiTypeAdapter only when the
 * forecast step succeeds. The visibility and back callbacks log analytics and load banner and
 * transpage ads only while this fragment is the pager's current page.
 */
package oncc.packages.drawerfragment_weather;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.weather.Current;
import oncc.packages.jsondata.weather.Forecast;
import oncc.packages.jsondata.weather.WeatherForecastData;
import oncc.packages.jsondata.weather.WeatherMapping;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.retrofit_api.API_Weather;
import oncc.packages.viewholder.WeatherViewHolder.CurrentWeatherDescriptionViewProvider;
import oncc.packages.viewholder.WeatherViewHolder.CurrentWeatherViewProvider;
import oncc.packages.viewholder.WeatherViewHolder.FiveDayForcastItem;
import oncc.packages.viewholder.bean.Weather.CurrentWeather;
import oncc.packages.viewholder.bean.Weather.CurrentWeatherDescription;
import oncc.packages.viewholder.bean.Weather.FiveDayForecast;

import retrofit2.Retrofit;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as its own swipe-refresh listener, and implements DomainListener by returning the Hk
 * domains from IpConfigIns.
 */
public class WeatherForecastFragment extends AddOnLifeCyclePagerSubFragment implements DomainListener, SwipeRefreshLayout.OnRefreshListener {
    private TopMenu.MenuItemData _menuItem;
    private TopMenu _topMenu;
    private TopMenu.MenuItemData _menuData ;
    private String _menuKey = "BknHkT";
    private SwipeRefreshLayout _swLayout;
    private RecyclerView _rList;

    private String m_sectioncode;
    /**
     * Country or city code passed to both weather API calls, for the icon mapping and for the
     * forecast.
     */
    private String m_ctCode;
    private int m_selectedPosition;
    private ImageView background;
    /**
     * Maps each WeatherMapping by its key image so a forecast's image code can be turned into day
     * or night icons. The map is never cleared, so a refresh overwrites entries that share a key
     * and keeps all the others.
     */
    private Map<String ,WeatherMapping> weatherIconMapping;

    private MultiTypeAdapter _adapter;
    /**
     * Rebuilt as a new Items at the start of each load, so the adapter keeps showing the previous
     * list until onDataComplete swaps this one in.
     */
    private Items _item;
    private TopMenu topMenu;
    private NestedScrollView nestedScrollView;


    private TranspageController mTranspageController;
    private BannerController mBannerController;
    private LongWaitManager _lManager = null;
    /**
     * Two-digit hour of the server time, such as "14", which chooses day or night icons; it is set
     * by the first step of the chain.
     */
    private String _serverTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_weather_forecasat, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (isVisibleToUser) {
                // The pager can report visibility before the view exists; this guard skips the
                // analytics and ad work until then.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                updateLayoutReference();
                refreshCallBack();

            } else {
                if (getView() == null) {
                    return;
                }
                // Leaving the page starts a full reload through onRefresh. That method
                // dereferences _rList, so it needs the view guard above.
                onRefresh();
            }
        } catch (Exception e) {
            // Any exception thrown by the visibility work is printed and swallowed, so a failure
            // here does not crash the pager.
            e.printStackTrace();
        }
    }

    private boolean _subscriptionLock;
    /**
     * Holds whichever request of the chain is in flight. Each step unsubscribes it before storing
     * its own.
     */
    private Subscription _subscription;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry pagerPosition, selectedPosition, sectioncode and ctCode.
        // sectioncode must be non-null, or the replace call throws.
        int pagerPosition = getArguments().getInt("pagerPosition");
        topMenu = getActivity().findViewById(R.id.topMenu);
        _menuItem = topMenu.getMenuItemAddOn(pagerPosition);

        m_selectedPosition = getArguments().getInt("selectedPosition");
        // Commas are stripped from the section code, so "a,b" becomes "ab".
        m_sectioncode = getArguments().getString("sectioncode").replace(",", "");
        m_ctCode =getArguments().getString("ctCode");
        weatherIconMapping =new HashMap<>();
        background =view.findViewById(R.id.background);

        // The background bitmap is loaded without a disk cache, and the custom target resizes the
        // view before showing it.
        Glide
                .with(this.getContext())
                .asBitmap()
                .load(R.drawable.weather_bg).diskCacheStrategy(DiskCacheStrategy.NONE)

                .into(
                        new BitmapImageViewTarget(background) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                if(resource==null)
                                    return;
                                // scale the background to screen width, keeping the aspect ratio
                                int screenW = App.getInstance().getScreenWidth();
                                // Keeps the aspect ratio at full screen width. For example, a
                                // 720x480 bitmap on a 1080-pixel screen gives 1080/720 = 1.5, and
                                // 1.5 × 480 = 720 as the height.
                                int h=(int)(screenW/(double)resource.getWidth()* resource.getHeight());
                                view.getLayoutParams().width=screenW;
                                view.getLayoutParams().height=h;
                                super.setResource(resource);
                            }
                        }
                );


        _swLayout = view.findViewById(R.id._swLayout);
        _swLayout.setOnRefreshListener(this);
        // The spinner stays off here; startLoadingFirstPage switches it on when a load begins.
        _swLayout.setRefreshing(false);

        //RecyclerView
        _rList = view.findViewById(R.id.rList);
        // The outer NestedScrollView does the scrolling, so the list does not scroll on its own.
        _rList.setNestedScrollingEnabled(false);
        CusLinearLayoutManager gridLayoutManager = new CusLinearLayoutManager(getActivity());
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        _rList.setLayoutManager(gridLayoutManager);

        /* init nestedScrollView */
        nestedScrollView = view.findViewById(R.id.nested_scroll_view);
        if ( null != topMenu) {
            // Lets the top menu react to the scrolling of the page's NestedScrollView.
            topMenu.addAddOnScrollListener(nestedScrollView);
        }

        //LongWaitManager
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

        _adapter = new MultiTypeAdapter();


        // Each bean class is bound to the provider that draws it. CurrentWeatherViewProvider is
        // given the fragment itself.
        _adapter.register(CurrentWeather.class, new CurrentWeatherViewProvider(this));
        _adapter.register(FiveDayForecast.class,new FiveDayForcastItem());
        _adapter.register(CurrentWeatherDescription.class,new CurrentWeatherDescriptionViewProvider());


        _rList.setAdapter(_adapter);
        // Starts the first load as soon as the view is ready, without waiting for a swipe.
        onRefresh();




    }

    /**
     * Shows the spinner, starts the long-wait timer and clears _item before the chain begins.
     * onDataComplete stops the timer again.
     */
    public void startLoadingFirstPage() {
        //show loading
        _swLayout.setRefreshing(true);
        _lManager.startTimer();
        _item =new Items();
        loadServerTime();

    }



    /**
     * First step of the chain. It reads the server clock so that the icons match the server's hour
     * rather than the device's.
     */
    public void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        //setup retrofit
        Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain());

        //load api from retrofit
        API_NewsList_DateFolder apiServerTime = retrofit.create(API_NewsList_DateFolder.class);

        // Uses the second-based timestamp, while the two weather calls use App's getTimeStamp.
        Observable<String> Observable = apiServerTime.getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io()) // wanted executed in io thread
                .observeOn(AndroidSchedulers.mainThread()); // received in main thread

        //subscribe retrofit
        _subscription = new RxSubHandler().subscribe(Observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Captures the failed request so that the delayed retry can tell whether a newer
                // request has replaced it.
                final Subscription failed = _subscription;
                Handler postDelayHandler = new Handler();
                postDelayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Retries after one second only if the view still exists and no other step
                        // or refresh has stored a new subscription meanwhile.
                        if (getView() != null && _subscription == failed) {
                            loadServerTime();
                        }
                    }
                }, 1000);
            }


            @Override
            public void onNext(String jsonStr) {
                try {
                    SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    SimpleDateFormat df =new SimpleDateFormat("HH", Locale.CHINESE);

                    // Parses the ServerTime value as yyyyMMddHHmmss and keeps only its hour. A
                    // value whose HH digits are 14 yields "14".
                    _serverTime=df.format(sdf.parse(new Gson().fromJson(jsonStr,ServerTime.class).getServerTime()));
                } catch (ParseException e) {
                    // If parsing fails, _serverTime keeps its earlier value, and the chain still
                    // moves on to the mapping step below.
                    e.printStackTrace();
                }
                loadingWeatherMapping();
            }

            @Override
            public void onCompleted() {
            }
        });


    }
    /**
     * Second step. It fills weatherIconMapping and then starts the forecast request.
     */
    public void loadingWeatherMapping() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        //setup retrofit
        Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMarkSixWeatherDomain());

        //load api from retrofit
        API_Weather apiPagerNewsList = retrofit.create(API_Weather.class);

        Observable<String> Observable = apiPagerNewsList.getWeatherMapping( m_ctCode,App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io()) // wanted executed in io thread
                .observeOn(AndroidSchedulers.mainThread()); // received in main thread

        //subscribe retrofit
        _subscription = new RxSubHandler().subscribe(Observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // A failure retries this step at once, with no delay and no retry count.
                loadingWeatherMapping();
            }

            @Override
            public void onNext(String jsonStr) {
                WeatherMapping[] weather;
                // The response is a JSON array of WeatherMapping objects.
                weather =new Gson().fromJson(jsonStr,WeatherMapping[].class);

                for (WeatherMapping item:weather
                ) {

                // If two entries share a key image, the later one replaces the earlier.
                weatherIconMapping.put(item.getKeyImage(), item);

                }

                startloadingWeatherData();
            }

            @Override
            public void onCompleted() {
            }
        });


    }


    /**
     * Last step. It builds the list items from the forecast and publishes them.
     */
    public void startloadingWeatherData() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        //setup retrofit
        Retrofit retrofit = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getMarkSixWeatherDomain());

        //load api from retrofit
        API_Weather apiWeatherList = retrofit.create(API_Weather.class);

        Observable<String> Observable = apiWeatherList.getWeatherForecast(m_ctCode,App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io()) // wanted executed in io thread
                .observeOn(AndroidSchedulers.mainThread()); // received in main thread


        //subscribe retrofit
        _subscription = new RxSubHandler().subscribe(Observable, new CusSubscriber<String>() {


            @Override
            public void tryOnError(Throwable e) {
                // A failure restarts this request at once, like the mapping step.
                startloadingWeatherData();
            }

            @Override
            public void onNext(String jsonStr) {
                WeatherForecastData weatherForecastData;
                weatherForecastData =new Gson().fromJson(jsonStr,WeatherForecastData.class);

                // Only the first element of the current array is used as the present weather.
                Current currentWeather =weatherForecastData.getCurrent()[0];
                Forecast[] forecasts=weatherForecastData.getForecast();

                // The order of these calls sets the row order in the list: current weather first,
                // then the description, then the forecast days.
                formCurrentWeatherFormat(currentWeather);
                formatCurrentDescriptionFormat(currentWeather.getDate(),currentWeather.getTime(),currentWeather.getDescription());
                formFiveDayWeather(forecasts,currentWeather.getDate());
                //refresh UI
                onDataComplete();
            }

            @Override
            public void onCompleted() {
            }
        });


    }

    /**
     * Looks up the current image code in the mapping and picks that entry's day or night image.
     */
    public void formCurrentWeatherFormat(Current currentWeather){
        WeatherMapping weatherMapping= weatherIconMapping.get(currentWeather.getImage());
        // Hours 06 through 17 count as day. For example, "14" selects getDayImage, while "05" or
        // "18" selects getNightImage.
        CurrentWeather currentWeatherObj=CurrentWeather.createCurrentWeather(currentWeather,_serverTime.matches("06|07|08|09|10|11|12|13|14|15|16|17") ? weatherMapping.getDayImage():weatherMapping.getNightImage());

        _item.add(currentWeatherObj);

    }
    /**
     * Adds at most five forecast rows and skips any entry dated the same as the current weather.
     */
    public void formFiveDayWeather(Forecast[] forecasts,String currentDate){
        int count =0;
        for (Forecast item: forecasts
                ) {
            // The date check ignores case. Once count reaches 5, the loop still runs through the
            // remaining entries but adds nothing more.
            if(!item.getDate().equalsIgnoreCase(currentDate) && (count <5)){
                // count is the row index, from 0 to 4. If the forecast has dates D0 to D6 and D0
                // is today, then D1 to D5 become indices 0 to 4.
                FiveDayForecast f=FiveDayForecast.createData(item,count);
                _item.add(f);
                count++;

            }
        }

    }
    public void formatCurrentDescriptionFormat(String date, String time,String description){

        CurrentWeatherDescription current =new CurrentWeatherDescription(date,time,description);
        _item.add(current);
    }






    /**
     * Publishes the finished list, stops the timer, hides the spinner and clears the lock.
     */
    public void onDataComplete() {

        // If the fragment is detached, it returns before touching the adapter, and the timer and
        // spinner are left as they are.
        if (getActivity() == null) {
            return;
        }
        // Swaps in the new list in one step, and notifyDataSetChanged redraws every row.
        _adapter.setItems(_item);
        _adapter.notifyDataSetChanged();
        _lManager.stopTimer();
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels whichever chain step is still running, so no callback reaches the views after
        // they are gone.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // Detaches the adapter and drops the list reference, together with its child views, when
        // the view is destroyed.
        _rList.setAdapter(null);
        _rList.removeAllViews();
        _rList = null;
        _swLayout.setRefreshing(false);

        // Each ad controller exists only if its load method ran, hence the null checks.
        if (mTranspageController != null) mTranspageController.release();
        if (mBannerController != null) mBannerController.release();

        if (_lManager != null) {
            _lManager.stopTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void backCallBack() {
        // Logs analytics, reloads the bottom banner and selects this section in the toolbar, but
        // only when the pager is showing this fragment's position.
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pPos = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pPos) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            // The extra load_more1 event is sent only when the menu item's ga_needRefresh reads
            // "true", in any case.
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            loadBottomBanner();

            CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
            cusToolbar.select(_menuItem.titlebar_section, false);
        }
    }


    /**
     * Loads both the bottom banner and the transpage, but only for the page the pager is currently
     * showing.
     */
    public void startPageLoadAds() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pPos = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pPos) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    @Override
    protected void refreshCallBack() {
        // Same position check and analytics as backCallBack, but it loads both ad types and leaves
        // the toolbar alone.
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pPos = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pPos) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    @Override
    public String getListDomain() {
        // Like the other domain getters below, this reads the Hk entry of the current IpConfigIns
        // config.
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

    public void loadBottomBanner() {
        // The banner controller is created once, on first use. Later calls clean its web view
        // without destroying it and reuse it.
        if (null == this.mBannerController) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            this.mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else {
            this.mBannerController.cleanWebViewWithoutDestroy();
        }

        CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
        // Loads the banner for the menu item's banner zone, in the "list" context.
        this.mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        // Created lazily, like the banner controller, and kept until onDestroyView releases it.
        if (null == this.mTranspageController) {
            this.mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }


        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        // The zone passes through App's getTranspageZoneIfIsOpened before loading.
        this.mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    @Override
    public void onRefresh() {
        App.getInstance().hideKeyboard(getActivity());
        // Returns the list to its top before the reload replaces its rows.
        _rList.scrollToPosition(0);
        refreshCallBack();
        // Analytics and ads run first, then the three-step data chain begins.
        startLoadingFirstPage();
    }

    @Override
    public void scroll2Top() {
        super.scroll2Top();
        if (nestedScrollView != null) {
            nestedScrollView.scrollTo(0, 0);
        }
        if (_rList != null) {
            _rList.scrollToPosition(0);
        }
        if (topMenu != null) {
            topMenu.showAddOnMenu();
        }
    }



}
