/*
 * Shows a popup list of football matches with odds and refreshes it on a timer. Each refresh in
 * updateList runs three network calls one after another on an IO thread: server time, then live
 * scores, then the match-odds data. It then filters the matches against the server time and scores
 * and hands the rows to the adapter on the main thread. The two toggle buttons open mutually
 * exclusive filter panels, one for match day and one for tournament. Each panel keeps its
 * selection in a SparseBooleanArray and applies it through the adapter. The pollingFuction and
 * getPollingDuration overrides give the base polling fragment the refresh action and its interval.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.custom_behavior.OnccBottomBarsBehavior;
import oncc.packages.custom_view.CTextView;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.ToggleImageView;
import oncc.packages.drawerfragment_bkn.PollingSubFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.FootballDataHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.OddsListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.HADdata;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.FilterItemProvider;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.OddsListItemProvider;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallLiveScore;
import oncc.packages.jsondata.football_livescore.FootBallLiveScoreListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DateTimeUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OddsMainFragment extends PollingSubFragment {

    private ImageView oddsTitleLabel = null;
    private CTextView bottomLabel = null;
    private View closeBtn = null;

    private ToggleImageView btn_matchDay = null;
    private ToggleImageView btn_matchName = null;

    /**
     * The one refresh chain in flight; updateList and onPause cancel it before replacing or
     * dropping it.
     */
    private Subscription sub = null;

    private View emptyListLabel = null;
    private RecyclerView listView = null;
    private OddsListAdapter mainListAdapter = null;
    /**
     * Rows from the latest successful refresh, rebuilt on each poll. The filter buttons do nothing
     * while it is still null, so they stay inactive until the first result arrives.
     */
    private List<OddsListItem> data = null;

    private View filterPanel_weekDay;
    private RecyclerView list_filter_weekDay;
    private boolean isOpen_filterDay = false;
    /**
     * Selected positions in the day panel, with index 0 (the catch-all entry) selected at start.
     * The same instance is reused every time the panel opens, so the choice carries over between
     * openings.
     */
    private SparseBooleanArray filter_data_day;

    private View filterPanel_matchName;
    private RecyclerView list_filter_match;
    private boolean isOpen_filterMatch = false;
    private SparseBooleanArray filter_data_match;

    /**
     * Set after the row provider and filter buttons are wired on the first successful refresh, so
     * that wiring happens only once.
     */
    private Boolean viewInited = false;

    private CusToolbar cusToolbar;
    private OnccBottomBarsBehavior onccBottomBarsBehavior = null;

    private OddsListItemProvider oddsListItemProvider;

    private String serverDateTime;
    /**
     * One instance for the whole fragment, updated in place on each poll and handed to the row
     * provider by reference.
     */
    private ServerTime currentServerTime;

    private boolean isScrollEnabled = true;
    private boolean hasFrontendID = true;

    /**
     * The visibility flag goes straight into the inherited field before the fragment is attached.
     */
    public static OddsMainFragment newInstance(boolean isVisibleToUser) {
        OddsMainFragment instance = new OddsMainFragment();
        instance.isVisibleToUser = isVisibleToUser;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_odds_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting a click listener, even a null one, makes the root view clickable. Taps on empty
        // areas of the popup are then consumed rather than passed to views underneath.
        view.setOnClickListener(null);
        init(view);
    }

    /**
     * Cancelling the chain here also stops its onNext and onError from calling onPollingRepeat, so
     * no new refresh is scheduled from this chain while paused.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }
    }

    /**
     * Order matters: the adapter and label are created before updateList runs, because the first
     * result needs the adapter and its filter callback.
     */
    private void init(View _view) {
        currentServerTime = new ServerTime();
        emptyListLabel = _view.findViewById(R.id.emptyListLabel);

        listView = _view.findViewById(R.id.oddsList);
        // The adapter reports how many rows remain after filtering, and the empty label is shown
        // only when that count is zero.
        mainListAdapter = new OddsListAdapter(new OddsListAdapter.FilterCallback() {
            @Override
            public void callback(int countResult) {
                emptyListLabel.setVisibility((countResult == 0) ? View.VISIBLE : View.GONE);
            }
        });

        listView.setAdapter(mainListAdapter);

        cusToolbar = getActivity().findViewById(R.id.custoolbar);

        oddsTitleLabel = _view.findViewById(R.id.oddsTitleLabel);
        oddsTitleLabel.setImageResource(OnccLanguage.isZhHk() ? R.drawable.title_odds_tc : R.drawable.title_odds_sc);
        bottomLabel = _view.findViewById(R.id.bottomLabel);
        // The interval in milliseconds is divided by 1000 for display, so a period of 30000 ms
        // shows as 30 seconds.
        bottomLabel.setText(String.format("* 賠率由香港賽馬會提供，每%s秒自動更新，如閣下使用本頁面賠率資料，即受東網免責聲明所約束。", "" + (OddsHelper.getMsOddsReloadList() / 1000)));

        closeBtn = _view.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Closing works only when the fragment's root is hosted directly in a
                // PopupFragmentContainer; in any other parent the tap is ignored.
                if (getView() != null && getView().getParent() != null && getView().getParent() instanceof PopupFragmentContainer) {
                    PopupFragmentContainer popupFragmentContainer = (PopupFragmentContainer) getView().getParent();
                    popupFragmentContainer.closeFragment();
                }
            }
        });

        // Without a view the rest of setup is skipped, including the first updateList, so no
        // polling starts.
        if (getView() == null) {
            return;
        }

        filter_data_day = new SparseBooleanArray();
        filter_data_day.put(0, true);

        filter_data_match = new SparseBooleanArray();
        filter_data_match.put(0, true);

        filterPanel_weekDay = getView().findViewById(R.id.filterPanel_weekDay);
        list_filter_weekDay = getView().findViewById(R.id.list_filter_weekDay);

        filterPanel_matchName = getView().findViewById(R.id.filterPanel_matchName);
        list_filter_match = getView().findViewById(R.id.list_filter_match);

        btn_matchDay = _view.findViewById(R.id.btn_matchDay);
        btn_matchDay.setImageResource(R.drawable.bt_odds_date_on, R.drawable.bt_odds_date_off);
        btn_matchDay.setPositive(false);

        btn_matchName = _view.findViewById(R.id.btn_matchGroup);
        btn_matchName.setImageResource(R.drawable.bt_odds_match_on, R.drawable.bt_odds_match_off);
        btn_matchName.setPositive(false);

        // The bottom bar's layout params are cast to CoordinatorLayout params to read its
        // behavior, which assumes that bar sits in a CoordinatorLayout.
        LinearLayout bottomBar = getActivity().findViewById(R.id.bottomBars);
        if (bottomBar != null) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomBar.getLayoutParams();
            onccBottomBarsBehavior = (OnccBottomBarsBehavior) params.getBehavior();
        }

        updateList();
    }

    /**
     * The two lists are new on each call, so a poll whose data fails to load starts from empty
     * rather than from the previous poll's matches.
     */
    private void updateList() {
        if (sub != null) {
            sub.unsubscribe();
            sub = null;
        }

        List<MatchesItem> matchesItemList = new ArrayList<>();
        List<FootBallLiveScoreListData> allScores = new ArrayList<>();

        final String path = OddsHelper.pathHAD();

        // Observable.just only starts the chain. Each flatMap ignores the incoming string and
        // issues its own request, so the three calls run strictly in sequence.
        sub = Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // This call has no onErrorReturn. A failure here skips the later calls and
                        // lands in onError, which only reschedules the poll.
                        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                                .create(API_NewsList_DateFolder.class)
                                .getServerTime(App.getInstance().getTimeStampSecond())
                                .doOnNext(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        try {
                                            // If parsing fails, serverDateTime keeps the value
                                            // from the previous poll and the exception is
                                            // swallowed.
                                            serverDateTime = new Gson().fromJson(s, ServerTime.class).getServerTime();
                                            currentServerTime.setServerTime(new Gson().fromJson(s, ServerTime.class).getServerTime());
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballWinDomain())
                                .create(API_Football.class)
                                .getLiveScore(App.getInstance().getTimeStampSecond())
                                .onErrorReturn((throwable) -> {
                                    return "";
                                })
                                .doOnNext(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        try {
                                            allScores.clear();
                                            // strip the byte order mark before parsing
                                            String cleanJson = s.replace("\ufeff", "");
                                            FootBallLiveScore[] FootBallLiveScore_array = new Gson().fromJson(cleanJson, FootBallLiveScore[].class);
                                            allScores.addAll(FootballDataHelper.getAllScores(FootBallLiveScore_array));
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return RetrofitManager.getString(path)
                                .onErrorReturn(new Func1<Throwable, String>() {
                                    @Override
                                    public String call(Throwable throwable) {
                                        return "";
                                    }
                                })
                                .doOnNext(new Action1<String>() {
                                    @Override
                                    public void call(String s) {
                                        // An empty body, including one produced by onErrorReturn,
                                        // leaves matchesItemList as it is.
                                        if (TextUtils.isEmpty(s)) {
                                            return;
                                        }

                                        try {
                                            matchesItemList.clear();
                                            HADdata[] list = new Gson().fromJson(s, HADdata[].class);
                                            // Only the first element of the top-level array
                                            // supplies matches. An empty array throws inside the
                                            // try and is logged.
                                            matchesItemList.addAll(list[0].getMatches());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are not shown to the user; the next poll is simply scheduled.
                        onPollingRepeat();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Matches are kept or dropped by OddsHelper using the server time and
                            // live scores gathered earlier in this chain.
                            List<MatchesItem> list = OddsHelper.filterValidMatches(serverDateTime, matchesItemList, allScores);

                            // The result is discarded if the view has gone, but polling still
                            // continues below.
                            if (getView() != null) {
                                if (!viewInited) {
                                    setProviderAndRelated();
                                    viewInited = true;
                                }

                                data = new ArrayList<>();
                                List<OddsListItem> list_temp = new ArrayList<>();
                                for (MatchesItem item : list) {
                                    OddsListItem oddsListItem = new OddsListItem(item);
                                    list_temp.add(oddsListItem);
                                }

                                data.addAll(list_temp);
                                // The adapter gets a new list each poll rather than the old one
                                // mutated, so earlier references to data are not changed.
                                mainListAdapter.setData(data);
                                mainListAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                        }

                        //polling
                        onPollingRepeat();
                    }
                });
    }

    /**
     * Called once, on the first refresh that reaches a live view. It registers the row provider
     * and attaches both filter buttons.
     */
    private void setProviderAndRelated() {
        oddsListItemProvider = new OddsListItemProvider(new OddsListItemProvider.OnMoreClickListener() {
            @Override
            public void onClick(String matchID, boolean isExceedMatchTime) {
                if (getView() != null && getView().getParent() != null && getView().getParent() instanceof PopupFragmentContainer) {
                    PopupFragmentContainer popupFragmentContainer = (PopupFragmentContainer) getView().getParent();
                    // The "More" action opens the detail view for one match in the same popup
                    // container, passing the match ID and the flag from the row.
                    popupFragmentContainer.openOddsContentFragment("OddsMainFragment", matchID, isExceedMatchTime);
                }
            }
        }, currentServerTime);
        mainListAdapter.register(OddsListItem.class, oddsListItemProvider);

        btn_matchDay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (data == null) {
                    return;
                }

                // Only one panel may be open: opening the day panel first closes the tournament
                // panel and resets its button.
                if (isOpen_filterMatch) {
                    isOpen_filterMatch = false;

                    if (getView() != null) {
                        btn_matchName.setPositive(false);
                        filterPanel_matchName.setVisibility(View.GONE);
                    }
                }

                if (!isOpen_filterDay) {
                    isOpen_filterDay = true;
                    isScrollEnabled = false;

                    final List<String> list = new ArrayList<>();
                    List<String> hadDayList;
                    // Index 0 is always the catch-all entry, which matches the position selected
                    // by default in filter_data_day.
                    list.add("全部");

                    // With hasFrontendID set, the day options are the sorted start dates from
                    // getSortedMatchDay. Otherwise they are distinct day-of-week strings in the
                    // order the rows list them.
                    if (hasFrontendID){
                        hadDayList = getSortedMatchDay();

                        if (AppUtils.isValidList(hadDayList)) {
                            list.addAll(hadDayList);
                        }
                    } else {
                        for (Object o : data) {
                            try {
                                if (o instanceof OddsListItem) {
                                    OddsListItem item = (OddsListItem) o;
                                    String day = StringManager.optString(item.getMatchesItem().getDayOfWeek());
                                    if (!list.contains(day)) {
                                        list.add(day);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    if (getView() != null) {
                        filterPanel_weekDay.setVisibility(View.VISIBLE);

                        // A fresh adapter is built on each opening, so the options always reflect
                        // the current rows.
                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        adapter.register(String.class, new FilterItemProvider("dayOfWeek", filter_data_day, new FilterItemProvider.OnClickCallback() {
                            @Override
                            public void onClick() {
                                filterPanel_weekDay.setVisibility(View.GONE);
                                btn_matchDay.setPositive(isOpen_filterDay = false);
                                // Choosing an option closes the panel and passes both the
                                // selection array and this option list to the adapter. The adapter
                                // can then map selected positions back to their labels.
                                mainListAdapter.filterByDay(filter_data_day, list);
                            }
                        }));
                        adapter.setItems(list);

                        list_filter_weekDay.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    isOpen_filterDay = false;
                    isScrollEnabled = true;

                    if (getView() != null) {
                        filterPanel_weekDay.setVisibility(View.GONE);
                    }
                }

                btn_matchDay.setPositive(isOpen_filterDay);
            }
        });

        btn_matchName.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if (data == null) {
                    return;
                }

                // This mirrors the day button: it closes the day panel before toggling the
                // tournament panel.
                if (isOpen_filterDay) {
                    isOpen_filterDay = false;

                    if (getView() != null) {
                        btn_matchDay.setPositive(false);
                        filterPanel_weekDay.setVisibility(View.GONE);
                    }
                }

                if (!isOpen_filterMatch) {
                    isOpen_filterMatch = true;
                    isScrollEnabled = false;

                    final List<String> list = new ArrayList<>();
                    list.add("全部");
                    // The tournament names are distinct and listed in the order they first appear
                    // among the current rows.
                    for (Object o : data) {
                        try {
                            if (o instanceof OddsListItem) {
                                OddsListItem item = (OddsListItem) o;
                                String matchName = StringManager.optString(item.getMatchesItem().getTournamentName());
                                if (!list.contains(matchName)) {
                                    list.add(matchName);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    if (getView() != null) {
                        filterPanel_matchName.setVisibility(View.VISIBLE);

                        MultiTypeAdapter adapter = new MultiTypeAdapter();
                        adapter.register(String.class, new FilterItemProvider("matchName", filter_data_match, new FilterItemProvider.OnClickCallback() {
                            @Override
                            public void onClick() {
                                filterPanel_matchName.setVisibility(View.GONE);
                                btn_matchName.setPositive(isOpen_filterMatch = false);
                                // The selection is applied together with the option list built
                                // when this panel opened.
                                mainListAdapter.filterByMatch(filter_data_match, list);
                            }
                        }));
                        adapter.setItems(list);

                        list_filter_match.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    isOpen_filterMatch = false;
                    isScrollEnabled = true;

                    if (getView() != null) {
                        filterPanel_matchName.setVisibility(View.GONE);
                    }
                }

                btn_matchName.setPositive(isOpen_filterMatch);
            }
        });
    }

    /**
     * Gathers the distinct, non-empty start dates from the rows, which are expected as yyyyMMdd.
     * It sorts them in ascending order and returns them in d/M form, so a value with month 03 and
     * day 07 prints as 7/3. Any date that fails to reformat is left out. If there are no rows, the
     * result is an empty list.
     */
    ArrayList<String> getSortedMatchDay() {
        ArrayList<String> list = new ArrayList<>();
        if (AppUtils.isValidList(data)) {
            ArrayList<String> hadDayList = new ArrayList<>();
            for (Object a : data) {
                try {
                    if (a != null) {
                        if (a instanceof OddsListItem) {
                            String date = StringManager.optString(((OddsListItem) a).getMatchesItem().getStartDate());
                            if (!TextUtils.isEmpty(date) && !hadDayList.contains(date)) {
                                hadDayList.add(date);
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
            if (AppUtils.isValidList(hadDayList)) {
                // Sorting yyyyMMdd strings as integers gives the same order as sorting by date.
                // Values that cannot be parsed compare as equal, so they keep their relative
                // positions.
                Collections.sort(hadDayList, (o1, o2) -> {
                    try {
                        Integer beg = Integer.parseInt(o1);
                        Integer end = Integer.parseInt(o2);

                        if (!beg.equals(end)) {
                            return beg.compareTo(end);
                        }
                    } catch (Exception e) {
                    }
                    return 0;
                });
                for (String dateTime : hadDayList) {
                    String monthFormat = new DateTimeUtil().changeDateTimeFormat("yyyyMMdd", "d/M", dateTime);
                    if (!TextUtils.isEmpty(monthFormat)) {
                        list.add(monthFormat);
                    }
                }
            }

        }

        return list;
    }

    @Override
    protected void pollingFuction() {
        updateList();
    }

    @Override
    protected int getPollingDuration() {
        // The same interval is shown in seconds in the bottom disclaimer label.
        return OddsHelper.getMsOddsReloadList();
    }
}
