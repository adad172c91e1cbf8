/*
 * Shows a football live-score list that refreshes itself on a timer and fetches odds for a match
 * when a row is tapped. Each refresh is a chain of requests that report on the main thread. The
 * steps are: the odds-market (HAD) match list, the server time on the first run only, the
 * live-score date folder, results for that folder and the three days before it, and then live
 * scores. Each step starts the next one from its callback, and the shared _subscription is
 * cancelled before each step replaces it. combineListData then splits matches into started,
 * not-started and ended groups, sorts them and gives them to the adapter. After that, loadingTimer
 * schedules the next refresh, but only while the page is visible, resumed and not in the middle of
 * a load.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oncc.packages.R;
import oncc.packages.common.MatcherString;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.FootballDataHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.HADdata;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallLiveScore;
import oncc.packages.jsondata.football_livescore.FootBallLiveScoreListData;
import oncc.packages.jsondata.football_livescore.FootBallOddListData;
import oncc.packages.jsondata.football_livescore.FootBallResult;
import oncc.packages.jsondata.football_livescore.FootBall_Odd_Data;
import oncc.packages.jsondata.football_livescore.Matches;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A pager page built on AddOnLifeCyclePagerSubFragment. It overrides the page's back, refresh and
 * load-more hooks for analytics and ads, and it implements DomainListener only with null getters.
 */
public class FootballLiveScoreFragment extends AddOnLifeCyclePagerSubFragment implements DomainListener {

    /**
     * One handler carries the delayed refresh runnable, so loadingTimer can cancel any pending run
     * before it posts a new one.
     */
    private Handler handler = new Handler();
    /**
     * Last match id the user tapped. onDataComplete reattaches the cached odds for this id after
     * every refresh, so the expanded odds survive a list rebuild.
     */
    private String clickedId = "";
    private SwipeRefreshLayout _swLayout;
    private FootBallScoreListAdapter _liveScoreListAdapter;
    /**
     * Shared by the sequential refresh steps. Each step unsubscribes the previous request before
     * it stores its own, and the retry handlers compare against it to detect that a newer step has
     * taken over.
     */
    private Subscription _subscription;
    private boolean _subscriptionLock;
    private ArrayList<FootBallLiveScoreListData> _liveScoreListData;
    /**
     * Matches from the live-score step, merged with the HAD list. It is rebuilt on every refresh.
     */
    private ArrayList<FootBallLiveScoreListData> _liveCurrentScore;
    /**
     * Results collected from every date folder fetched in this refresh. It is appended to across
     * days and reset only by startLoadingFirstPage.
     */
    private ArrayList<FootBallLiveScoreListData> _liveScoreResult;
    private ArrayList<FootBallLiveScoreListData> _oddResult;
    private ArrayList<FootBallLiveScoreListData> hadFootBallLiveScore; //所有賽事賠率
    /**
     * Date folder for the next results request. It starts as the digits of the live-score time and
     * steps back one day per fetch in load3days.
     */
    private String _currentDateFolder;
    /**
     * Fixed anchor for the refresh: the digits of the live-score time. isWithinLimitDate measures
     * the look-back window from it.
     */
    private String _serverTime;
    private RecyclerView _rList;
    private boolean _hasLoadMore;
    private TranspageController mTranspageController;
    protected BannerController mBannerController;
    private TopMenu.MenuItemData _menuItem;
    private Subscription _oddSubscription;
    /**
     * Cache of filtered odds lists keyed by match id. loadOddData fills it only after a successful
     * parse, and both the click handler and onDataComplete read it.
     */
    private Map<String, List<FootBallOddListData>> oddSet;
    private int count = 0;
    /**
     * Together with mIsVisibleToUser and isResume, this gates the auto-refresh. It is true while a
     * load is running and after the view is destroyed.
     */
    private boolean isStop = false;
    private boolean hasFrontendID = true;
    /**
     * Server time parsed once per fragment instance. It is passed to
     * FootballDataHelper.combineHadAndScore and stays null if that parse fails.
     */
    private Date serverDate;
    private String topMenuType;
    /**
     * Once true, later refreshes skip the server-time request and go straight from the HAD step to
     * the live-score time.
     */
    private boolean isInitedServerDateTime = false;
    private boolean mIsVisibleToUser = false;
    private boolean isResume = false;

    /**
     * Every DomainListener getter in this class returns null. Requests here build their URLs from
     * IpConfigIns domains instead.
     */
    @Override
    public String getContentDomain() {
        return null;
    }

    @Override
    public String getListDomain() {
        return null;
    }

    @Override
    public String getImageDomain() {
        return null;
    }

    @Override
    public String getArticle360Domain() {
        return null;
    }

    @Override
    public String getArticleVideoDomain() {
        return null;
    }

    @Override
    public String getVideoDomain() {
        return null;
    }

    @Override
    public String getArticle360PhotoOrLandingDomain() {
        return null;
    }

    @Override
    public String getVideoThumbnailDomain() {
        return null;
    }

    @Override
    public String getHitCountDomain() {
        return null;
    }

    @Override
    public String getEmojiCountDomain() {
        return null;
    }

    @Override
    public String getEmojiPhotoDomain() {
        return null;
    }

    @Override
    public String GetPushContentDomain() {
        return null;
    }

    /**
     * Records page visibility and re-arms or cancels the refresh timer. When the page becomes
     * visible with a live view, it updates layout references and runs refreshCallBack for
     * analytics and ads. Any exception is printed and swallowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;

        // Called before the view checks, so the timer is still cancelled when the page is hidden,
        // even before a view exists.
        loadingTimer();

        try {
            if (isVisibleToUser) {
                if (getActivity() != null && getView() != null) {
                    updateLayoutReference();
                    refreshCallBack();
                }
            } else {
                getView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always removes the pending refresh first, so repeated calls never stack runnables. It posts
     * a new run after OddsHelper.getFootBallLiveScrollReloadList() only when no load is running
     * and the page is both visible and resumed. In every other case the call only cancels.
     */
    private void loadingTimer(){
        if (handler != null && runnable != null) {
            try {
                handler.removeCallbacks(runnable);
                if (!isStop && mIsVisibleToUser && isResume) {
                    handler.postDelayed(runnable, OddsHelper.getFootBallLiveScrollReloadList());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Clearing isResume before loadingTimer means the pending refresh is cancelled and not
     * re-posted while paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        loadingTimer();
    }

    /**
     * Setting isResume before loadingTimer lets a resumed, visible page restart its countdown.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        loadingTimer();
    }

    /**
     * Timer body. It re-checks the same gates as loadingTimer, because state may have changed
     * during the delay. It then starts a full refresh, which re-arms the timer from onDataComplete
     * when the refresh finishes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (getActivity() != null && getView() != null) {
                    if (!isStop) {
                        if (mIsVisibleToUser && isResume) {
                            startLoadingFirstPage();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Cancels the in-flight refresh step, detaches the adapter and drops the RecyclerView
     * reference. Setting isStop makes the final loadingTimer call cancel the runnable, and later
     * lifecycle calls will not re-post it.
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
        isStop = true;
        loadingTimer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_football_livescore, container, false);
    }

    /**
     * Requires an arguments bundle and a TopMenu in the host activity. A missing pagerPosition
     * reads as 0 and a missing topMenuType as an empty string. The first refresh starts right
     * away, with the spinner shown.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int _pagerPosition = getArguments().getInt("pagerPosition");
        topMenuType = getArguments().getString("topMenuType", "");
        _menuItem = ((TopMenu) getActivity().findViewById(R.id.topMenu)).getMenuItemData(_pagerPosition, topMenuType);
        _swLayout = view.findViewById(R.id.swLayout);
        oddSet = new HashMap<>();
        // Swipe-to-refresh is disabled, so the layout serves only as a loading spinner driven by
        // code.
        _swLayout.setEnabled(false);
        _swLayout.setRefreshing(true);
        _rList = view.findViewById(R.id.rList);
        _liveScoreListData = new ArrayList<>();
        _liveScoreListAdapter = new FootBallScoreListAdapter(getActivity(), _rList);
        _rList.setAdapter(_liveScoreListAdapter);
        // Without an item animator, rows are redrawn without the default change animation on each
        // timed refresh or odds update.
        _rList.setItemAnimator(null);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        _rList.setLayoutManager(manager);


        _liveScoreListAdapter.setOnItemClickListener(itemClickListener);
        startLoadingFirstPage();
        refreshCallBack();
    }

    /**
     * Handles a row tap. When isPlay is false, it only toggles the row through updateUI. Otherwise
     * it attaches cached odds to the matching row, or fetches them when none are cached. clickedId
     * is recorded first, so the next refresh reapplies these odds.
     */
    FootBallScoreListAdapter.OnRecyclerViewItemClickListener itemClickListener = new FootBallScoreListAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(String newsId, String tag, boolean isPlay) {
            try {
                if (_liveScoreListAdapter != null) {
                    clickedId = newsId;
                    if (!isPlay) {
                        _liveScoreListAdapter.updateUI(newsId, tag);
                        return;
                    }
                    // Cache hit. The first adapter row whose id matches case-insensitively gets
                    // the cached list and is redrawn. If no row matches, nothing is redrawn.
                    if (oddSet != null && oddSet.containsKey(newsId)) {
                        if (_liveScoreListAdapter.getData() != null) {
                            for (FootBallLiveScoreListData data : _liveScoreListAdapter.getData()) {
                                if (data != null && data.getMatchID().equalsIgnoreCase(newsId)) {
                                    data.setFootBallOddListDatas(oddSet.get(newsId));
                                    _liveScoreListAdapter.updateUI(newsId, tag);
                                    return;
                                }
                            }
                        }
                    } else {
                        loadOddData(newsId, tag);
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Fetches odds for one match. It shows the spinner and cancels any earlier odds request first,
     * so only the latest tap writes into the rows. The per-match result is cached in oddSet on
     * completion.
     */
    private void loadOddData(String matchId, String tag) {
        _swLayout.setRefreshing(true);
        if (_oddSubscription != null) {
            _oddSubscription.unsubscribe();
            _oddSubscription = null;
        }

        Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballRealTimeMatchDomain())
                .create(API_Football.class).getOdd(matchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _oddSubscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            // Filtered odds kept for onCompleted. onNext fills it through this._result because its
            // own local list shadows this field.
            List<FootBallOddListData> _result;
            private boolean isValid = false;

            @Override
            public void onCompleted() {
                // Caches only after onNext finished without an exception, so an error leaves that
                // match uncached and the next tap fetches again.
                if (isValid) {
                    oddSet.put(matchId, _result);
                }
            }

            @Override
            public void tryOnError(Throwable e) {
                isValid = false;
                // Feeds a placeholder odds object with empty fields through onNext. The row still
                // gets redrawn and the spinner still stops when the request or parse fails.
                onNext("{\"away\":\"\",\"draw\":\"\",\"firstHandicap\":\"\",\"home\":\"\",\"odd_type\":0,\"secondHandicap\":\"\",\"title\":\"\",\"type\":0}");

            }

            @Override
            public void onNext(String s) {
                try {
                    //為了解決沒有賠率問題，把賠率空字串換成空物件
                    String result = s.replace("\"\"", "{}");
                    // Six odds markets are read from the parsed object. Each one is converted with
                    // createFootBallOddListData on a fresh instance, and that method's return
                    // value is kept.
                    FootBall_Odd_Data footBallOddListDatas = new Gson().fromJson(result, FootBall_Odd_Data.class);

                    FootBallOddListData had = new FootBallOddListData();
                    had = had.createFootBallOddListData(footBallOddListDatas.getHad());

                    FootBallOddListData fha = new FootBallOddListData();
                    fha = fha.createFootBallOddListData(footBallOddListDatas.getFha());

                    FootBallOddListData hil = new FootBallOddListData();
                    hil = hil.createFootBallOddListData(footBallOddListDatas.getHil());

                    FootBallOddListData fhl = new FootBallOddListData();
                    fhl = fhl.createFootBallOddListData(footBallOddListDatas.getFhl());

                    FootBallOddListData hha = new FootBallOddListData();
                    hha = hha.createFootBallOddListData(footBallOddListDatas.getHha());

                    FootBallOddListData hdc = new FootBallOddListData();
                    hdc = hdc.createFootBallOddListData(footBallOddListDatas.getHdc());

                    // The display order is had, fha, hha, hdc, hil, fhl, which differs from the
                    // order the markets were read above.
                    List<FootBallOddListData> matchOddResult = new ArrayList();
                    List<FootBallOddListData> _result = new ArrayList<>();

                    matchOddResult.add(had);
                    matchOddResult.add(fha);
                    matchOddResult.add(hha);
                    matchOddResult.add(hdc);
                    matchOddResult.add(hil);
                    matchOddResult.add(fhl);

                    // Keeps a market when it has a home value. If it has no home value, it is kept
                    // only when it has a hi value instead. A market with neither is dropped.
                    for (FootBallOddListData data : matchOddResult) {
                        if(data.getHome() == null){
                            if(data.getHi() != null){
                                _result.add(data);
                            }
                        }else{
                            _result.add(data);
                        }
                    }

                    // Attaches the list to every adapter row with this match id,
                    // case-insensitively, not just the first. Rows with an empty id are skipped.
                    if (_liveScoreListAdapter != null && _liveScoreListAdapter.getData() != null) {
                        if (!TextUtils.isEmpty(matchId)) {
                            for (FootBallLiveScoreListData data : _liveScoreListAdapter.getData()) {
                                if (data != null && !TextUtils.isEmpty(data.getMatchID()) && data.getMatchID().equalsIgnoreCase(matchId)) {
                                    data.setFootBallOddListDatas(_result);
                                }
                            }
                        }
                    }

                    if (_liveScoreListAdapter != null) {
                        _liveScoreListAdapter.updateUI(matchId, tag);
                    }
                    _swLayout.setRefreshing(false);
                    // Publishing to the field and setting isValid come last, so a failure anywhere
                    // above leaves isValid false.
                    this._result = _result;
                    isValid = true;
                } catch (Exception e) {
                    // Any parse or mapping failure is routed to tryOnError, which replays the
                    // placeholder through onNext.
                    this.tryOnError(new Throwable("odd data fail >> " + e.toString()));
                }
            }

        });
    }

    /**
     * Sets isStop before clearing state, so the timer cannot fire again while this refresh chain
     * runs; onDataComplete clears it. All per-refresh lists and the date folder are reset here,
     * and the chain then begins with loadHAD.
     */
    private void startLoadingFirstPage() {
        isStop = true;
        loadingTimer();
        _currentDateFolder = "";
        _liveScoreListData = new ArrayList<>();
        _liveCurrentScore = new ArrayList<>();
        _liveScoreResult = new ArrayList<>();
        _oddResult = new ArrayList<>();
        _hasLoadMore = false;
        loadHAD();

    }

    /**
     * The HAD request is not held in _subscription, so later steps never cancel it. Its parsed
     * matches feed the merge in loadLiveScore.
     */
    private void loadHAD() {
        Observable<String> o = RetrofitManager.getString(OddsHelper.pathHAD());
        o.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Continues the chain. On the first refresh it fetches the server time, and
                    // after that it goes straight to the live-score time.
                    @Override
                    public void onCompleted() {
                        if (!isInitedServerDateTime) {
                            loadServerDateTime();
                        } else {
                            loadLiveScoreTime();
                        }
                    }

                    // An error still continues the chain, so the list loads without HAD matches.
                    @Override
                    public void onError(Throwable e) {
                        onCompleted();
                    }

                    @Override
                    public void onNext(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                HADdata[] hadData = new Gson().fromJson(s, HADdata[].class);
                                hadFootBallLiveScore = new ArrayList<>();
                                // Only the first array element is read. Matches without a valid
                                // front-end id are left out.
                                for (MatchesItem matches : hadData[0].getMatches()) {
                                    if (matches != null && matches.hasValidFrontEndId()) {
                                        hadFootBallLiveScore.add(FootBallLiveScoreListData.createLiveScoreData(matches));
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                    }
                });

    }

    /**
     * Fetches the server time once. On failure it retries every second, but only while the view
     * exists and no newer step has replaced _subscription.
     */
    private void loadServerDateTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class).getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                // Captures the subscription that failed. The delayed retry runs only if it is
                // still the current one, which stops a stale retry from restarting an abandoned
                // step.
                final Subscription failed = _subscription;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getView() != null && _subscription == failed) {
                            loadServerDateTime();
                        }
                    }
                }, 1000);
            }

            // Marks the time as loaded and moves on, even when onNext could not parse it. In that
            // case serverDate keeps its previous value.
            @Override
            public void onCompleted() {
                isInitedServerDateTime = true;
                loadLiveScoreTime();
            }

            @Override
            public void onNext(String s) {
                try {
                    ServerTime time = new Gson().fromJson(s, ServerTime.class);
                    // The server time string is expected in yyyyMMddHHmmss form. A parse failure
                    // is swallowed.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                    serverDate = formatter.parse(time.getServerTime());
                    hasFrontendID = true;
                    _liveScoreListAdapter.setHasFrontendID(true);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Fetches the live-score time that anchors the results window. It retries every second under
     * the same stale-subscription check as loadServerDateTime. The chain continues from onNext,
     * not from onCompleted.
     */
    private void loadLiveScoreTime() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballServerTimeDomain())
                .create(API_Football.class).getLiveScoreTime()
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
                            loadLiveScoreTime();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(String s) {
                // Both fields get the same digits. _serverTime stays fixed for this refresh, while
                // _currentDateFolder is stepped back by load3days.
                _currentDateFolder = _serverTime = s.replaceAll("\\D*", ""); //Remove all non-numeric characters
                loadLiveScoreResult();
            }
        });

    }

    /**
     * Fetches results for _currentDateFolder and appends them to _liveScoreResult. Success and
     * failure both continue to load3days, so one missing day does not stop the refresh.
     */
    private void loadLiveScoreResult() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballWinDomain())
                .create(API_Football.class).getLiveScoreResult(_currentDateFolder, App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                // A failed day is skipped, and the walk back through date folders continues.
                load3days();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                // Strips the Unicode byte order mark so Gson can parse the response as JSON.
                s = s.replace("\uFEFF", "");
                FootBallResult[] footBallLiveScores = new Gson().fromJson(s, FootBallResult[].class);

                // Takes matches from the first result element only, keeping those with a valid
                // front-end id. Each is tagged with type 0 before it is added.
                for (Matches matches : footBallLiveScores[0].getMatches()) {
                    if (matches != null && matches.hasValidFrontEndId()) {
                        FootBallLiveScoreListData data = new FootBallLiveScoreListData();
                        data = data.createLiveScoreData(matches);
                        data.setType(0);
                        _liveScoreResult.add(data);
                    }
                }

                load3days();
            }
        });

    }

    /**
     * Steps _currentDateFolder back one day, and loads that day's results if it falls inside the
     * window; otherwise it moves on to live scores. With a server day D, results are fetched for
     * D, D-1, D-2 and D-3. The next step, D-4, is not after the D-4 limit, so loadLiveScore runs
     * instead.
     */
    private void load3days() {
        //load after get liveResult
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date date = format.parse(_currentDateFolder);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);      //Set the date
            calendar.add(Calendar.DATE, -1);   //Set date starts the day before
            String nextDate = format.format(calendar.getTime());

            _hasLoadMore = isWithinLimitDate(_serverTime, nextDate);
            _currentDateFolder = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (_hasLoadMore) {
            loadLiveScoreResult();
        } else {
            loadLiveScore();
        }
    }

    /**
     * Fetches current live scores. Success and failure both end in combineListData, so the list is
     * always rebuilt from whatever was gathered.
     */
    private void loadLiveScore() {
        if (_subscription != null) {
            _subscription.unsubscribe();
            _subscription = null;
        }

        Observable<String> observable = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballWinDomain())
                .create(API_Football.class).getLiveScore(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        _subscription = new RxSubHandler().subscribe(observable, new CusSubscriber<String>() {

            @Override
            public void tryOnError(Throwable e) {
                CLog.d("livescore_test", "FootballLiveScoreFragment loadLiveScore() tryOnError(.) e > " + e.getMessage());
                combineListData();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String s) {
                // Live scores are merged only when HAD matches exist. Otherwise _liveCurrentScore
                // stays empty, and only the collected results reach the list, all in the ended
                // group.
                if (AppUtils.isValidList(hadFootBallLiveScore)) {
                    try {
                        FootBallLiveScore[] footBallLiveScore = new Gson().fromJson(s, FootBallLiveScore[].class);
                        _liveCurrentScore.addAll(FootballDataHelper.combineHadAndScore(hadFootBallLiveScore, footBallLiveScore[0].getMatches(), serverDate));
                    } catch (Exception e) {

                    }
                }
                combineListData();
            }
        });
    }

    /**
     * Builds the displayed list. Live matches are split by status, and results not already present
     * by match id are added as ended. Groups are sorted by start date, start time, then front-end
     * number, with ended matches newest first. The order shown is started, then not started, then
     * ended. Any exception ends the method before formatData, so the adapter keeps its previous
     * data.
     */
    private void combineListData() {
        try {
            ArrayList<FootBallLiveScoreListData> combineList = new ArrayList<>();
            ArrayList<FootBallLiveScoreListData> notMatchList = new ArrayList<>();
            ArrayList<FootBallLiveScoreListData> startMatchList = new ArrayList<>();
            ArrayList<FootBallLiveScoreListData> endMatchList = new ArrayList<>();
            HashMap<String, FootBallLiveScoreListData> resultMap = createResultMap();
            for (FootBallLiveScoreListData tempData : _liveCurrentScore) {
                addList(tempData, notMatchList, startMatchList, endMatchList, resultMap);
            }

            // A result is appended only when its match id is absent from all three groups. The
            // live entry, or the result already picked in addList, wins over a duplicate.
            for (FootBallLiveScoreListData data : _liveScoreResult) {
                boolean flag = true;
                if (flag) {
                    if (!checkNotDuplicate(notMatchList, data)) {
                        flag = false;
                    }
                }
                if (flag) {
                    if (!checkNotDuplicate(startMatchList, data)) {
                        flag = false;
                    }
                }
                if (flag) {
                    if (!checkNotDuplicate(endMatchList, data)) {
                        flag = false;
                    }
                }
                if (flag) {
                    endMatchList.add(data);
                }
            }
            // Not-started and started matches are sorted ascending, so the earliest kickoff comes
            // first. Ended matches are sorted and then reversed, so the latest comes first.
            notMatchList = sortListForFrontendID(notMatchList, false);
            startMatchList = sortListForFrontendID(startMatchList, false);
            endMatchList = sortListForFrontendID(endMatchList, true);

            // Only the first ended entry is set to type 1. This runs after sorting, so it is the
            // newest ended match.
            if (endMatchList.size() > 0) {
                endMatchList.get(0).setType(1);
            }

            combineList.addAll(startMatchList);
            combineList.addAll(notMatchList);
            combineList.addAll(endMatchList);
            formatData(combineList);
        } catch (Exception e) {
        }
    }

    /**
     * Maps match id to result entry for addList's lookups. It returns null only when
     * _liveScoreResult is null. Entries without a valid match id are skipped, and on duplicate ids
     * the last one wins.
     */
    private HashMap<String, FootBallLiveScoreListData> createResultMap() {
        if (_liveScoreResult == null) {
            return null;
        }
        HashMap<String, FootBallLiveScoreListData> resultMap = new HashMap<>();
        for (FootBallLiveScoreListData data : _liveScoreResult) {
            if (data != null && data.isValidMatchId()) {
                resultMap.put(data.getMatchID(),data);
            }
        }
        return resultMap;
    }

    /**
     * Places one live match into a group. A null match or one with an empty status is dropped. A
     * status equal to the not-started literal goes to notMatchList. Statuses containing any of the
     * three finished literals go to endMatchList. Every other status goes to startMatchList.
     */
    private void addList(FootBallLiveScoreListData tempData, ArrayList<FootBallLiveScoreListData> notMatchList, ArrayList<FootBallLiveScoreListData> startMatchList, ArrayList<FootBallLiveScoreListData> endMatchList, HashMap<String, FootBallLiveScoreListData> hadResultMap) {
        if (tempData != null && !TextUtils.isEmpty(tempData.getMatchStatus())) {
            // When the entry reports isHadNotMatchScoreMatch and a stored result for the same id
            // has a valid score and has ended, that result replaces the live entry in the ended
            // group.
            if (tempData.isHadNotMatchScoreMatch() && !TextUtils.isEmpty(tempData.getMatchID())
                    && hadResultMap != null && hadResultMap.get(tempData.getMatchID()) != null) {
                FootBallLiveScoreListData hitResult = hadResultMap.get(tempData.getMatchID());
                if (hitResult != null && hitResult.isValidScore() && hitResult.isMatchEnded()) {
                    endMatchList.add(hitResult);
                    return;
                }
            }
            // An exact, case-insensitive match on the not-started literal. Other statuses are
            // tested with contains.
            if (tempData.getMatchStatus().equalsIgnoreCase("未開賽")) {
                notMatchList.add(tempData);
            } else if (tempData.getMatchStatus().contains("90完") || tempData.getMatchStatus().contains("全場完") || tempData.getMatchStatus().contains("完場")) {
                boolean hasFind = false;
                if (_liveScoreResult != null) {
                    for (FootBallLiveScoreListData data : _liveScoreResult) {
                        if (data != null && tempData.getMatchID() != null && data.getMatchID() != null) {
                            if (tempData.getMatchID().equalsIgnoreCase(data.getMatchID())) {
                                hasFind = true;
                                // A stored result with an invalid score is replaced by the live
                                // entry, so a finished match keeps a usable score.
                                if (!data.isValidScore()) {
                                    data = tempData;
                                }
                                endMatchList.add(data);
                                break;
                            }

                        }
                    }
                }

                if (!hasFind) {
                    endMatchList.add(tempData);
                }
            } else {
                // Any remaining status counts as in progress.
                startMatchList.add(tempData);
            }
        }
    }

    /**
     * Runs FootballDataHelper.formatData on the combined list before it is shown.
     */
    private void formatData(ArrayList<FootBallLiveScoreListData> data) {
        FootballDataHelper.formatData(data);
        onDataComplete(data);
    }

    /**
     * Publishes a refreshed list. A shallow copy replaces _liveScoreListData. The cached odds for
     * the last tapped match are reattached, which may be null if none were cached. The adapter is
     * updated and the spinner stops. Clearing isStop before loadingTimer is what schedules the
     * next automatic refresh. It does nothing once the fragment has no activity.
     */
    private void onDataComplete(ArrayList<FootBallLiveScoreListData> data) {
        if (getActivity() == null) return;
        _liveScoreListData = (ArrayList<FootBallLiveScoreListData>) data.clone();
        // Reattaching runs only when a match has been tapped, meaning clickedId is not empty.
        boolean isFirst = clickedId != null;
        boolean dataUpdate = !clickedId.isEmpty() & isFirst;
        if (dataUpdate) {
            List<FootBallOddListData> tempData = oddSet.get(clickedId);
            for (int i =0;i<_liveScoreListData.size();i++) {
                if (_liveScoreListData.get(i).getMatchID().equalsIgnoreCase(clickedId)){
                _liveScoreListData.get(i).setFootBallOddListDatas(tempData);
                }
            }
        }
        _liveScoreListAdapter.setData(_liveScoreListData);
        _swLayout.setRefreshing(false);
        _subscriptionLock = false;
        count++;


        isStop = false;
        loadingTimer();
    }

    private ArrayList<FootBallLiveScoreListData> sortList(ArrayList<FootBallLiveScoreListData> list, final boolean reverse) {
        Collections.sort(list, new Comparator<FootBallLiveScoreListData>() {
            @Override
            public int compare(FootBallLiveScoreListData data1, FootBallLiveScoreListData data2) {
                if (!mapDayOfWeek(data1.getDayOfWeek()).equalsIgnoreCase(mapDayOfWeek(data2.getDayOfWeek()))) {
                    return mapDayOfWeek(data1.getDayOfWeek()).compareToIgnoreCase(mapDayOfWeek(data2.getDayOfWeek()));
                } else if (!data1.getMatchNo().equalsIgnoreCase(data2.getMatchNo())) {
                    return Integer.valueOf(data2.getMatchNo()).compareTo(Integer.valueOf(data1.getMatchNo()));
                } else {
                    return 0;
                }
            }
        });
        if (!reverse) {
            Collections.reverse(list);
        }
        return list;
    }

    /**
     * Sorts in place by integer start date, then integer start time, then the first run of digits
     * in the front-end id. It reverses the result when reverse is true. For ids A3 and A12, the
     * extracted numbers are 3 and 12, so A3 sorts first; a plain string compare would put A12
     * first.
     */
    private ArrayList<FootBallLiveScoreListData> sortListForFrontendID(ArrayList<FootBallLiveScoreListData> list, final boolean reverse) {
        Collections.sort(list, new Comparator<FootBallLiveScoreListData>() {
            @Override
            public int compare(FootBallLiveScoreListData data1, FootBallLiveScoreListData data2) {
                try {
                    Integer data1StartDate = Integer.parseInt(data1.getStartDate());
                    Integer data1StartTime = Integer.parseInt(data1.getStartTime());
                    Integer data2StartDate = Integer.parseInt(data2.getStartDate());
                    Integer data2StartTime = Integer.parseInt(data2.getStartTime());
                    Integer data1FrontendID = null;
                    String frontendID = data1.getFrontendID();
                    if (!TextUtils.isEmpty(frontendID)) {
                        // Only the first digit run is used, even when the id holds several.
                        ArrayList<MatcherString> frontendIDArray = AppUtils.getRegexMatchers(frontendID, "\\d+");
                        for (int i = 0; i < frontendIDArray.size(); i++) {
                            if (i == 0) {
                                data1FrontendID = Integer.parseInt(frontendIDArray.get(i).text);
                            }
                        }
                    }
                    Integer data2FrontendID = null;
                    String frontendID2 = data2.getFrontendID();
                    if (!TextUtils.isEmpty(frontendID2)) {
                        ArrayList<MatcherString> frontendIDArray2 = AppUtils.getRegexMatchers(frontendID2, "\\d+");
                        for (int i = 0; i < frontendIDArray2.size(); i++) {
                            if (i == 0) {
                                data2FrontendID = Integer.parseInt(frontendIDArray2.get(i).text);
                            }
                        }
                    }
                    //startDate
                    if (!data1StartDate.equals(data2StartDate)) {
                        return data1StartDate.compareTo(data2StartDate);
                    }
                    //startTime
                    if (!data1StartTime.equals(data2StartTime)) {
                        return data1StartTime.compareTo(data2StartTime);
                    }
                    //frontendID
                    if (data1FrontendID != null && data2FrontendID != null) {
                        if (!data1FrontendID.equals(data2FrontendID)) {
                            return data1FrontendID.compareTo(data2FrontendID);
                        }
                    }
                } catch (Exception e) {
                }
                // Returns 0 when all keys are equal, when either front-end number is missing, or
                // when a start value fails to parse. Collections.sort is stable, so such pairs
                // keep their input order.
                return 0;
            }
        });
        // Used for ended matches. With start times parsed as 1500 and 2000 on the same date, the
        // ascending sort gives 1500, 2000, and the reverse shows 2000 first.
        if (reverse) {
            Collections.reverse(list);
        }
        return list;
    }

    private String mapDayOfWeek(String reference) {
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("E", Locale.ENGLISH);
        String target;
        List<String> weekOfDays = new ArrayList<>();
        List<String> targetDay = new ArrayList<>();

        Date date = null;
        for (int i = 1; i <= 7; i++) {
            try {
                Calendar c = Calendar.getInstance();
                date = sdf1.parse(_serverTime);
                c.setTime(date);
                c.add(Calendar.DAY_OF_WEEK, -i);
                Date current = c.getTime();
                targetDay.add(String.valueOf(c.get(Calendar.DAY_OF_WEEK)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        switch (reference) {
            case "星期二":
                target = String.valueOf(targetDay.indexOf("3"));
                break;
            case "星期三":
                target = String.valueOf(targetDay.indexOf("4"));
                break;
            case "星期四":
                target = String.valueOf(targetDay.indexOf("5"));
                break;
            case "星期五":
                target = String.valueOf(targetDay.indexOf("6"));
                break;
            case "星期六":
                target = String.valueOf(targetDay.indexOf("7"));
                break;
            case "星期日":
                target = String.valueOf(targetDay.indexOf("1"));
                break;
            case "星期一":
                target = String.valueOf(targetDay.indexOf("2"));
                break;
            default:
                target = "";
                break;
        }
        return target;
    }

    /**
     * Returns true when no entry in the list has the new item's match id, compared
     * case-insensitively.
     */
    private boolean checkNotDuplicate(List<FootBallLiveScoreListData> list, FootBallLiveScoreListData newItem) {
        boolean hasFind = false;
        for (FootBallLiveScoreListData d : list) {
            if (newItem.getMatchID().equalsIgnoreCase(d.getMatchID())) {
                hasFind = true;
                break;
            }
        }
        return !hasFind;
    }

    /**
     * Loads the banner and transpage ads only when this page is the ViewPager's current item, so
     * off-screen pages do not request ads.
     */
    public void startPageLoadAds() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int _pagerPosition_temp = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == _pagerPosition_temp) {
            loadBottomBanner();
            loadTranspage();
        }
    }

    /**
     * Creates the banner controller once, using the menu item's ad position key. Later calls clear
     * its web view without destroying it before loading the banner zone again.
     */
    public void loadBottomBanner() {
        if (mBannerController == null) {
            LinearLayout bannerlayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerlayer, _menuItem.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        CLog.d("ads", "bottom " + _menuItem.frag_bannerzone);
        mBannerController.startLoadOpx("list", _menuItem.frag_bannerzone, "");
    }

    /**
     * Creates the transpage controller once. The zone passes through
     * App.getTranspageZoneIfIsOpened before loading.
     */
    public void loadTranspage() {
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), _menuItem.frag_adPosKey);
        }
        CLog.d("ads", "transpage " + _menuItem.frag_transpagezone);
        mTranspageController.startLoadOpx("list", App.getInstance().getTranspageZoneIfIsOpened(_menuItem.frag_transpagezone), "");
    }

    /**
     * Returns the menu entry resolved in onViewCreated, so it is null before the view is created.
     */
    @Override
    protected TopMenu.MenuItemData getMenuItem() {
        return _menuItem;
    }

    /**
     * When this page is current, logs the main screen view, plus a load-more event when
     * ga_needRefresh equals true ignoring case. It then reloads the banner and selects this
     * section in the toolbar.
     */
    @Override
    protected void backCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int _pagerPosition_temp = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == _pagerPosition_temp) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }

            loadBottomBanner();
            CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
            cusToolbar.select(_menuItem.titlebar_section, false);
        }
    }

    /**
     * Logs the same analytics as backCallBack when this page is current. It then loads both the
     * banner and the transpage through startPageLoadAds, without checking the pager position a
     * second time.
     */
    @Override
    protected void refreshCallBack() {
        ViewPager vpager = getActivity().findViewById(R.id.vpager);
        int _pagerPosition_temp = getArguments().getInt("pagerPosition");
        if (vpager.getCurrentItem() == _pagerPosition_temp) {
            GaHandler.gaLogWithScreenName(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main", _menuItem.urchin_content + "_主頁", "主頁", "Finish loading", null, null);
            if (_menuItem.ga_needRefresh.equalsIgnoreCase("true")) {
                GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more1", _menuItem.urchin_content + "_主頁延伸1", "主頁延伸1", "Finish loading", null, null);
            }

            startPageLoadAds();
        }
    }

    /**
     * Logs a load-more analytics event for every call, without the current-page check used by the
     * other hooks.
     */
    @Override
    protected void loadMoreCallBack() {
        GaHandler.gaLogEventOnly(getActivity(), _menuItem.ga_screenName, _menuItem.urchin_tag + "/main/load_more", _menuItem.urchin_content + "_主頁延伸", "主頁延伸", "Finish loading", null, null);

    }

    /**
     * Returns true when listDateFolder is strictly after four days before serverDateFolder, both
     * parsed as yyyyMMdd. For server day D, D-3 passes and D-4 fails. If either string fails to
     * parse, it prints the error and returns false.
     */
    public boolean isWithinLimitDate(String serverDateFolder, String listDateFolder) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        try {
            Date serverDate = format.parse(serverDateFolder);
            Date dateFolder = format.parse(listDateFolder);

            Calendar cal = Calendar.getInstance();
            cal.setTime(serverDate);
            cal.add(Calendar.DAY_OF_YEAR, -4);

            Date minDate = cal.getTime();
            return dateFolder.after(minDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
