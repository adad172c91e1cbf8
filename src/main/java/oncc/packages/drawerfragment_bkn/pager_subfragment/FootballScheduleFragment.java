/*
 * Shows upcoming football matches grouped by start date in a RecyclerView on one ViewPager page.
 * Loading is a three-step chain, with each step starting the next from its onNext.
 * loadLiveScoreTime fetches the football server time, and loadServerTime fetches the news server
 * time. loadContentData then fetches the schedule, filters it against the news server time and
 * builds the adapter. All three steps share the single _subscription field, so starting any step
 * cancels the request in flight, and a failed step retries itself after one second only if no
 * newer request has replaced it; analytics and ads run only while this page is the current
 * ViewPager item.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallSchedule;
import oncc.packages.jsondata.football_livescore.Matches;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Overrides the three callback hooks of AddOnLifeCyclePagerSubFragment; refreshCallBack is also
 * called directly from onViewCreated and setUserVisibleHint.
 */
public class FootballScheduleFragment extends AddOnLifeCyclePagerSubFragment {
    /**
     * oncc_serverTime is the yyyyMMddHHmmss cutoff compared with each match start;
     * football_serverTime is the digits-only value sent as the first parameter of the schedule
     * request. Both start empty and are filled in by the chain.
     */
    private String oncc_serverTime = "", football_serverTime = "";
    private FootBallSchedule[] schedule;
    /**
     * One inner list per start date, holding only matches that passed the filter; rebuilt from
     * scratch on every schedule response and handed to a new adapter in onCompleted.
     */
    private ArrayList<ArrayList<Matches>> dataSet;
    /**
     * The one request of the load chain; each load method replaces it, and the retry runnables
     * compare against it to tell whether a newer request has started.
     */
    private Subscription _subscription;
    /**
     * Menu entry for this page, looked up in onViewCreated; it supplies ad keys and zones,
     * analytics names and the toolbar section, so the ad and callback methods need onViewCreated
     * to have run first.
     */
    private TopMenu.MenuItemData _menuItem;
    private String topMenuType;
    private TranspageController mTranspageController;
    protected BannerController mBannerController;

    //Override & Default Method///////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onDestroyView() {
        // Cancelling here stops a pending response from touching a view that is gone; a retry
        // already posted then finds getView() null and a changed _subscription, and does nothing.
        super.onDestroyView();
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }
        // Releases the ad controllers that loadBottomBanner and loadTranspage create on first use.
        if (mTranspageController != null) mTranspageController.release();
        if (mBannerController != null) mBannerController.release();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only logs analytics and loads ads, while being hidden restarts the
        // whole data chain so the list is fresh on the next return; both are skipped before the
        // view exists, since onViewCreated covers that case.
        if (isVisibleToUser) {
            if (getActivity() != null && getView() != null) refreshCallBack();
        } else {
            if (getActivity() != null && getView() != null) loadLiveScoreTime();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_football_schedule, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must hold pagerPosition, and the activity must host a TopMenu with id topMenu;
        // topMenuType defaults to empty.
        int pagerPosition = getArguments().getInt("pagerPosition");
        TopMenu topMenu = getActivity().findViewById(R.id.topMenu);
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = topMenu.getMenuItemData(pagerPosition, topMenuType);
        // Starts the data chain and, if this page is already current, logs analytics and loads
        // ads; the two run independently of each other.
        loadLiveScoreTime();
        refreshCallBack();
    }

    public void loadLiveScoreTime() {
        // Cancelling first makes any earlier step of the chain drop its response, so only one
        // request runs at a time.
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballServerTimeDomain())
                .create(API_Football.class)
                .getLiveScoreTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                // Captured at error time so the delayed retry can tell whether another load began
                // in the meantime; if _subscription has changed or the view is gone, the retry is
                // dropped instead of starting a second chain.
                final Subscription failed = _subscription;
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) loadLiveScoreTime();
                    }
                };
                // Retries repeat every second for as long as the request keeps failing and the
                // checks in run() still hold.
                handler.postDelayed(runnable, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                // The pattern removes every run of non-digit characters, so a reply such as
                // "t=12:34" becomes "1234"; only these digits go into the schedule request.
                final String scheduleServerTimeString = s.replaceAll("\\D*", "");
                football_serverTime = scheduleServerTimeString;
                // The schedule itself is not requested until both server times are known.
                loadServerTime();
            }
        });
    }

    public void loadServerTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) loadServerTime();
                    }
                };
                handler.postDelayed(runnable, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                // The news server time becomes the cutoff for the filter in loadContentData and
                // must parse with the yyyyMMddHHmmss pattern used there.
                oncc_serverTime = new Gson().fromJson(s, ServerTime.class).getServerTime();
                loadContentData();
            }
        });
    }

    //Application Method//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void loadContentData() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        // football_serverTime, already reduced to digits, selects the schedule, and App's
        // timestamp is sent with it.
        Observable observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballScheduleDomain())
                .create(API_Football.class)
                .getFootballSchedule(football_serverTime, App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {
            @Override
            public void tryOnError(Throwable e) {
                final Subscription failed = _subscription;
                final Handler handler = new Handler();
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) loadContentData();
                    }
                };
                handler.postDelayed(runnable, 1000);
            }

            @Override
            public void onCompleted() {
                // Built after onNext has filled dataSet, so each completed load gets a new adapter
                // and layout manager over the latest groups; nothing is attached if the view or
                // the RecyclerView is missing.
                final CusLinearLayoutManager layoutManager = new CusLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                final FootballScheduleListAdapter recyclerViewAdapter =
                        new FootballScheduleListAdapter(getActivity(), dataSet);
                if (getView() != null) {
                    RecyclerView recyclerView = getView().findViewById(R.id.recycler_view_schedule);
                    if (recyclerView != null) {
                        recyclerView.setAdapter(recyclerViewAdapter);
                        recyclerView.setLayoutManager(layoutManager);
                    }
                }
            }

            @Override
            public void onNext(String s) {
                Gson gson = new Gson();
                // Each array element carries its own array of matches; grouping below works per
                // element, so matches from different elements are never merged, even when they
                // share a start date.
                schedule = gson.fromJson(s, FootBallSchedule[].class);
                dataSet = new ArrayList<>();
                ArrayList<Matches> temp = new ArrayList<>();
                String date = "";
                // Start date and start time are concatenated before parsing, so a yyyyMMdd date
                // and an HHmmss time together form the full value compared with oncc_serverTime.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                // Group matches by start date, keeping only upcoming, unconcluded ones within a date
                for (FootBallSchedule element : schedule) {
                    Matches[] daySchedule = element.getMatches();
                    // An element with no matches adds no group at all.
                    if (daySchedule.length > 0) {
                        temp = new ArrayList<>();
                        // The group date is seeded from the first match, so that match always
                        // takes the first branch below.
                        date = daySchedule[0].getStartDate();
                        for (Matches match : daySchedule) {
                            try {
                                Date matchDateTemp = format.parse(match.getStartDate() + match.getStartTime());
                                // The cutoff is parsed again for every match; if oncc_serverTime
                                // does not parse, every match throws and is skipped.
                                Date serverTime = format.parse(oncc_serverTime);
                                // Matches with the current group's date are filtered. A match with
                                // a different date closes the current group and starts a new one.
                                // That first match of the new group gets the same time and
                                // status checks.
                                if (date.equalsIgnoreCase(match.getStartDate())) {
                                    // A match is kept only if it starts strictly after the server
                                    // time, its Match_Concl is "0" and its Match_Status is "0",
                                    // "1" or "2"; the else branch applies the same test with the
                                    // conditions regrouped.
                                    if (matchDateTemp.after(serverTime))
                                        if ((match.getMatch_Status().equalsIgnoreCase("0") && match.getMatch_Concl().equalsIgnoreCase("0"))
                                                || (match.getMatch_Status().equalsIgnoreCase("1") && match.getMatch_Concl().equalsIgnoreCase("0"))
                                                || (match.getMatch_Status().equalsIgnoreCase("2") && match.getMatch_Concl().equalsIgnoreCase("0"))) {
                                            temp.add(match);
                                        }
                                } else {
                                    // The closing group is added even when empty; empty groups are
                                    // pruned after the loop.
                                    dataSet.add(temp);
                                    temp = new ArrayList<>();
                                    if (matchDateTemp.after(serverTime) && match.getMatch_Concl().equalsIgnoreCase("0")
                                            && (match.getMatch_Status().equalsIgnoreCase("0")
                                            || match.getMatch_Status().equalsIgnoreCase("1")
                                            || match.getMatch_Status().equalsIgnoreCase("2")))
                                        temp.add(match);
                                    date = match.getStartDate();
                                }
                            } catch (Exception e) {
                                // A match whose date or time fails to parse is skipped, and date
                                // is not advanced for it, so grouping continues with the next
                                // match.
                                e.printStackTrace();
                            }
                        }//每筆 Matches 資料
                        // Adds the element's last open group. For example, with matches dated D1,
                        // D1, D2 where the second D1 match has already started, the first D1 match
                        // lands in group one and the second is dropped. D2 then adds group one and
                        // opens group two, which is added here.
                        dataSet.add(temp);
                    }
                }
                // Removes empty groups in place; ii-- keeps the index on the element that shifted
                // into the removed slot, so two empty groups in a row are both removed.
                for (int ii = 0; ii < dataSet.size(); ii++) {
                    if (dataSet.get(ii).size() == 0) {
                        dataSet.remove(ii);
                        ii--;
                    }
                }
            }
        });
    }

    /**
     * Formats the device's current date as yyyyMMdd in the default time zone.
     */
    private String getToday() {
        Date todayDate = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        return format.format(todayDate);
    }

    //Ads
    public void startPageLoadAds() {
        // Needs a ViewPager with id vpager in the activity; ads load only when this page is the
        // current item, so pages the pager builds off-screen load none.
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        if (viewPager.getCurrentItem() == pagerPosition) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    public void loadBottomBanner() {
        // Builds the controller once against the activity's bannerLayer; later calls clear its web
        // view and reuse it before loading again.
        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }

        CLog.d("chris", "bottom " + _menuItem.frag_bannerzone);
        // The "list" page type and the menu entry's banner zone decide what is loaded.
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    public void loadTranspage() {
        // Created once and reused on later calls.
        if (mTranspageController == null)
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);

        CLog.d("chris", "transpage " + _menuItem.frag_transpagezone);
        // The entry's transpage zone is passed through App.getTranspageZoneIfIsOpened before
        // loading.
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    //Interface CallBack//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void backCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        // Returning to the current page logs the main screen view. It also logs a load_more1 event
        // when ga_needRefresh is "true" in any letter case. Only the bottom banner is reloaded,
        // not the transpage, and this entry's toolbar section is then selected.
        if (viewPager.getCurrentItem() == pagerPosition) {
            final String urchin_index = "主頁";
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_" + urchin_index,
                    urchin_index,
                    "Finish loading",
                    null,
                    null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                final String more_index = "主頁延伸1";
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_" + more_index,
                        more_index,
                        "Finish loading",
                        null,
                        null);
            }

            loadBottomBanner();

            CusToolbar custoolbar = getActivity().findViewById(R.id.custoolbar);
            custoolbar.select(_menuItem.titlebar_section, false);
        }
    }

    @Override
    protected void refreshCallBack() {
        ViewPager viewPager = getActivity().findViewById(R.id.vpager);
        int pagerPosition = getArguments().getInt("pagerPosition");
        // Same logging as backCallBack, followed by both ads through startPageLoadAds, which
        // repeats the page check.
        if (viewPager.getCurrentItem() == pagerPosition) {
            final String urchin_index = "主頁";
            GaHandler.gaLogWithScreenName(getActivity(),
                    _menuItem.ga_screenName,
                    _menuItem.urchin_tag + "/main",
                    _menuItem.urchin_content + "_" + urchin_index,
                    urchin_index,
                    "Finish loading",
                    null,
                    null);

            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                final String more_index = "主頁延伸1";
                GaHandler.gaLogEventOnly(getActivity(),
                        _menuItem.ga_screenName,
                        _menuItem.urchin_tag + "/main/load_more1",
                        _menuItem.urchin_content + "_" + more_index,
                        more_index,
                        "Finish loading",
                        null,
                        null);
            }
            startPageLoadAds();
        }
    }

    @Override
    protected void loadMoreCallBack() {
        // Logs a load_more event without the current-page check the other two callbacks make.
        final String urchin_index1 = "主頁延伸";
        GaHandler.gaLogEventOnly(getActivity(),
                _menuItem.ga_screenName,
                _menuItem.urchin_tag + "/main/load_more",
                _menuItem.urchin_content + "_" + urchin_index1,
                urchin_index1,
                "Finish loading",
                null,
                null);
    }
}
