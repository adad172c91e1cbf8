/*
 * Drives a one-line football marquee and its odds and timetable buttons, refreshing them on each
 * polling round. Each round runs a fixed chain: downloadOdds fetches the HAD odds feed,
 * downloadTimeTable may fetch the schedule, downloadScore fetches server time and then live
 * scores, and onComplete renders the ticker, shows or hides both buttons and calls
 * onPollingRepeat. The stages pass data through fields rather than return values, so each stage
 * reads what an earlier one stored (oddsList, hadFootBallLiveScore, serverDateTime,
 * timeTableItemList). subScoreResult is reused by every score-related request, so starting one
 * cancels whichever was still running.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.common.ScrollTextInterface;
import oncc.packages.core.App;
import oncc.packages.custom_view.MarqueeTextView;
import oncc.packages.drawerfragment_bkn.PollingSubFragment;
import oncc.packages.drawerfragment_bkn.footballTimeTable.TimeTableItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.FootballDataHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.HADdata;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallLiveScore;
import oncc.packages.jsondata.football_livescore.FootBallLiveScoreListData;
import oncc.packages.jsondata.football_livescore.FootBallResult;
import oncc.packages.jsondata.football_livescore.Matches;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *滾動文字
 **/


public class ScrollTextFragment extends PollingSubFragment implements ScrollTextInterface {

    /**
     * Compared with the new state in onComplete, so the marquee replaces its text at once only
     * when the ticker switches between score text and fallback text.
     */
    private boolean previousHasScoreText = false;                                  //  previously fetch has displayed score text
    /**
     * True once the marquee has been started; onResume only resumes scrolling after this, and
     * onComplete starts it only while it is false, so startScroll runs once per view unless
     * restartMarqueeText is called.
     */
    private boolean startScrolling;
    private MarqueeTextView textResults;
    private ImageView oddsBtn, timeTableBtn;

    //  fetch data: live score
    private List<FootBallLiveScoreListData> allResults, allScores;

    //  fetch data: had score
    private ArrayList<FootBallLiveScoreListData> hadFootBallLiveScore;
    /**
     * Full match list from the latest HAD download, replaced every round; it is empty, not null,
     * when the download or parsing fails, which hides the odds button.
     */
    private List<MatchesItem> oddsList;

    /**
     * subScoreResult is shared by downloadOdds, downloadScore and downloadResult; each
     * unsubscribes the previous one before assigning, so at most one of them is active.
     */
    private Subscription subTimeTable, subScoreResult;
    /**
     * Server time as yyyyMMddHHmmss text; serverDateyyyyMMdd holds its first eight characters and
     * serverDate the parsed value. All keep their last good values when a server time response
     * fails to parse.
     */
    private String serverDateTime;
    private Date serverDate;
    private String serverDateyyyyMMdd;

    //  fetch data: time schedule
    private List<TimeTableItem> timeTableItemList;
    private boolean isInitedServerDateTime = false;
    /**
     * When true only HAD matches with a valid front end id reach the ticker list, when false only
     * those without one do, so no match is added in both modes.
     */
    private boolean hasFrontendID = true; // 開關決定是否要加上具有FrontendID的資料
    /**
     * Set after a completed timetable download or through setLoadTimeSchedule, so later rounds
     * skip the schedule request and reuse timeTableItemList.
     */
    boolean isLoadTimeSchedule = false;

    /**
     * Inflates the marquee bar; its views are looked up in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sport_marquee_bar, container, false);
    }

    /**
     * Pauses the marquee and cancels both pending requests so no callback runs against the
     * destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (textResults != null) textResults.onPause();
        if (subScoreResult != null) {
            subScoreResult.unsubscribe();
            subScoreResult = null;
        }
        if (subTimeTable != null) {
            subTimeTable.unsubscribe();
            subTimeTable = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (textResults != null) textResults.onPause();
    }

    /**
     * Resumes only if scrolling was started, so a marquee still waiting for its first data stays
     * idle.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (textResults != null && startScrolling) textResults.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
    }

    /**
     * Binds the three views and starts the first round; a null view leaves them all unset.
     */
    private void init(View view) {
        if (view != null) {
            textResults = view.findViewById(R.id.textResults);
            oddsBtn = view.findViewById(R.id.oddsBtn);
            timeTableBtn = view.findViewById(R.id.timetableBtn);

            setView();
        }
    }

    /**
     * Clears the marquee and marks it unstarted before the first download, so onComplete calls
     * startScroll once data arrives.
     */
    private void setView() {
        startScrolling = false;
        textResults.setText("");

        downloadOdds();
    }

    /**
     * Forces scrolling on from the start of the current text; onComplete calls it when the kind of
     * text changes.
     */
    @Override
    public void restartMarqueeText() {
        startScrolling = true;
        if (textResults != null) textResults.startScroll(1.0);
    }

    /**
     * First step of each round. The HAD request runs on an io thread and any request error becomes
     * an empty string, so the chain reaches onCompleted and moves on to downloadTimeTable.
     */
    private void downloadOdds() {
        if (subScoreResult != null) {
            subScoreResult.unsubscribe();
            subScoreResult = null;
        }

        subScoreResult = Observable.just("")
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return RetrofitManager.getString(OddsHelper.pathHAD())
                                .onErrorReturn(new Func1<Throwable, String>() {
                                    @Override
                                    public String call(Throwable throwable) {
                                        return "";
                                    }
                                })
                                .doOnNext(new Action1<String>() {
                                    @Override
                                    public void call(String s) {

                                        // Parsing happens in doOnNext on the background thread and
                                        // only the first element of the HAD array is used; an
                                        // empty array or malformed JSON throws, is caught and
                                        // leaves tempList empty.
                                        List<MatchesItem> tempList = new ArrayList<>();

                                        if (!TextUtils.isEmpty(s)) {
                                            try {
                                                HADdata[] hadData = new Gson().fromJson(s, HADdata[].class);
                                                tempList.addAll(hadData[0].getMatches());

                                                // hadFootBallLiveScore is replaced only when parsing
                                                // gets this far; after an empty response it keeps
                                                // the previous round's list.
                                                hadFootBallLiveScore = new ArrayList<>();
                                                for (MatchesItem matchesItem : hadData[0].getMatches()) {
                                                    if(matchesItem != null) {
                                                        if (hasFrontendID) {
                                                            // 開關開啟下，只需要加入有front_end_id的資料
                                                            if (matchesItem.hasValidFrontEndId()) hadFootBallLiveScore.add(FootBallLiveScoreListData.createLiveScoreData(matchesItem));
                                                        } else {
                                                            // 沒開關只會加入沒front_end_id的資料
                                                            if (!matchesItem.hasValidFrontEndId())  hadFootBallLiveScore.add(FootBallLiveScoreListData.createLiveScoreData(matchesItem));
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Assigned in every case, so a failed download gives an
                                        // empty oddsList for this round.
                                        oddsList = tempList;
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        downloadTimeTable();
                    }

                    // Request errors are already mapped to an empty string above, so network
                    // failures still go through onCompleted; reaching this method ends the round
                    // without downloadTimeTable.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {

                    }
                });
    }

    /**
     * Second step. The schedule is fetched only when the timetable button is allowed and the
     * schedule is not yet loaded; either way the chain continues to downloadScore.
     */
    private void downloadTimeTable() {
        if (isHideSportTimeTableBtn() || isLoadTimeSchedule) {
            downloadScore();
            return;
        }

        if (subTimeTable != null) {
            subTimeTable.unsubscribe();
            subTimeTable = null;
        }

        // Without a view the round ends here, and neither downloadScore nor onComplete runs.
        View root = getView();
        if (root == null) return;

        subTimeTable = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                .create(API_Football.class)
                .getTimeTable(App.getInstance().getTimeStamp())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // Only a completed request marks the schedule as loaded; onError continues
                        // without setting it, so the next round tries again.
                        isLoadTimeSchedule = true;
                        downloadScore();
                    }

                    @Override
                    public void onError(Throwable e) {
                        downloadScore();
                    }

                    @Override
                    public void onNext(String s) {
                        // An exception thrown here is passed by the RxJava subscriber to onError,
                        // so a malformed schedule still continues to downloadScore but keeps
                        // isLoadTimeSchedule false and the previous timeTableItemList.
                        try {
                            TimeTableItem[] timeTable = new Gson().fromJson(s, TimeTableItem[].class);
                            timeTableItemList = Arrays.asList(timeTable);
                        } catch (Exception e) {
                            throw new RuntimeException("error >> " + e);
                        }
                    }
                });
    }

    /**
     * Third step: fetches the server time, then the live scores, and ends in onComplete whether or
     * not either request succeeds.
     */
    private void downloadScore() {
        if (subScoreResult != null) {
            subScoreResult.unsubscribe();
            subScoreResult = null;
        }

        subScoreResult = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // Both score lists start empty each round before any parsing, so a failed
                        // live-score response leaves allScores empty.
                        allScores = new ArrayList<>();
                        allResults = new ArrayList<>();
                        try {
                            serverDateTime = new Gson().fromJson(s, ServerTime.class).getServerTime();
                            // The first eight characters give the yyyyMMdd day; the whole string
                            // must match yyyyMMddHHmmss for serverDate to parse.
                            serverDateyyyyMMdd = serverDateTime.substring(0, 8);
                            serverDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).parse(serverDateTime);
                            isInitedServerDateTime = true;
                        } catch (Exception e) {
                        }
                        // The emitted value is ignored; this step only orders the live-score
                        // request after the server time has been stored.
                        return Observable.just(null);
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballWinDomain())
                                .create(API_Football.class)
                                .getLiveScore(App.getInstance().getTimeStampSecond());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Removes every U+FEFF byte order mark from the body so only the JSON
                            // text reaches Gson.
                            s = s.replace("\uFEFF", "");

                            FootBallLiveScore[] data = new Gson().fromJson(s, FootBallLiveScore[].class);

                            Matches[] footBallLiveScore = data[0].getMatches();
                            // Merges live scores into the HAD-based ticker list using serverDate;
                            // a parse failure leaves hadFootBallLiveScore as downloadOdds set it
                            // and allScores empty.
                            hadFootBallLiveScore = FootballDataHelper.combineHadAndScore(hadFootBallLiveScore, footBallLiveScore, serverDate);
                            allScores.addAll(FootballDataHelper.getAllScores(data));
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Walks backwards one day per request from date: each response, success or error, calls this
     * again with the previous day. The walk ends in onComplete when date falls before the cutoff,
     * when the server day is missing or unparsable, or when
     * FootballDataHelper.resultsContains2daysRecord accepts allResults.
     */
    private void downloadResult(final String date) {
        if (subScoreResult != null) {
            subScoreResult.unsubscribe();
            subScoreResult = null;
        }
        try {
            // The cutoff is seven days before the server day: with server day D a request for D-7
            // still runs, while one for D-8 ends the walk.
            String date2DaysLater = FootballDataHelper.addDate(serverDateyyyyMMdd, -7);
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Date date2DaysLaterDate = format.parse(date2DaysLater);
            Date dateReq = format.parse(date);
            if (dateReq.getTime() < date2DaysLaterDate.getTime()) {
                throw new Exception();
            }
            if (FootballDataHelper.resultsContains2daysRecord(allResults)) {
                onComplete();
                return;
            }
        } catch (Exception e) {
            onComplete();
            return;
        }

        subScoreResult = RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballWinDomain())
                .create(API_Football.class)
                .getLiveScoreResult(date, App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    // Left empty because the walk continues from onNext and onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        downloadResult(FootballDataHelper.addDate(date, -1));
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            s = s.replace("\uFEFF", "");
                            FootBallResult[] data = new Gson().fromJson(s, FootBallResult[].class);
                            allResults.addAll(FootballDataHelper.getAllResults(data));
                        } catch (Exception e) {
                        }
                        downloadResult(FootballDataHelper.addDate(date, -1));
                    }
                });
    }

    /**
     * Final step of each round, run on the main thread: builds the ticker text, updates both
     * buttons from the lists gathered earlier, then schedules the next round.
     */
    private void onComplete() {
        boolean hasText = AppUtils.isValidList(hadFootBallLiveScore);
        String[] text;
        // Playing matches take priority, otherwise all HAD-based matches are shown; with no
        // matches getStringArray(null, false) supplies the fallback text.
        if (hasText) {
            List<FootBallLiveScoreListData> matchesIsPlaying = FootballDataHelper.getMatchesIsPlayingRevamp(hadFootBallLiveScore);
            if (AppUtils.isValidList(matchesIsPlaying)) {
                text = FootballDataHelper.getStringArray(matchesIsPlaying, true);
            } else {
                text = FootballDataHelper.getStringArray(hadFootBallLiveScore, true);
            }
        } else {
            text = FootballDataHelper.getStringArray(null, false);
        }

        // When the ticker switches between score and fallback text, the new text replaces the old
        // at once and scrolling restarts; otherwise it is queued until the current pass ends so
        // the running scroll is not cut off.
        if (previousHasScoreText != hasText) {
            textResults.setTextArray(text);
            restartMarqueeText();
        } else {
            textResults.setTextArrayWhenEndScroll(text);
        }

        previousHasScoreText = hasText;

        String[] oddsText = null;
        // The odds button needs both lists; OddsHelper.filterValidMatches narrows oddsList by
        // server time and this round's scores, and an empty result hides the button.
        if (oddsList != null && allScores != null) {
            List<MatchesItem> validList = OddsHelper.filterValidMatches(serverDateTime, oddsList, allScores);
            if (validList.size() > 0) {
                oddsText = OddsHelper.getStringArray(validList);
            }
        }

        if (oddsText != null && oddsText.length > 0 && !isHideSportOddsBtn()) {
            oddsBtn.setVisibility(View.VISIBLE);
            oddsBtn.setImageResource(OnccLanguage.isZhHk() ? R.drawable.icon_odds_btn_tc : R.drawable.icon_odds_btn_sc);

            oddsBtn.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Activity activity = getActivity();
                    String matchId = "";
                    try {
                        // Any failure while reading the playing video's match id leaves it empty,
                        // which opens the odds overview.
                        matchId = OntvHelper.getVideoPlaying().getLiveFeedData().getMatchId();
                    } catch (Exception e) {

                    }

                    if (activity != null) {
                        boolean isEnd = false;
                        boolean isLive = false;

                        if (TextUtils.isEmpty(matchId)) {
                            PopupFragmentContainer PopupFragsContainer = activity.findViewById(R.id.popupFragsContainer);
                            if (PopupFragsContainer != null) {
                                PopupFragsContainer.setContainerToggleListener(containerToggleListener);
                                PopupFragsContainer.openOddsMainFragment(isVisibleToUser);
                            }
                        } else {
                            try {
                                // If the playing match is not in oddsList, matchesItem stays null
                                // and the exception is caught with isEnd and isLive still false,
                                // so the odds page for matchId opens with true as its last
                                // argument.
                                MatchesItem matchesItem = null;
                                for (MatchesItem tempMatchItem : oddsList) {
                                    if (tempMatchItem.getMatchID().equalsIgnoreCase(matchId)) {
                                        matchesItem = tempMatchItem;
                                        break;
                                    }
                                }
                                // Only the first odds entry's inplay flag is read, compared with
                                // "true" ignoring case.
                                isLive = matchesItem.getAllOdds().get(0).getInplay().equalsIgnoreCase("true");

                                SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                Date matchStartDate = SDF.parse((matchesItem.getStartDate() + matchesItem.getStartTime()));
                                Date nowDate = SDF.parse(serverDateTime);

                                // Start date and time are joined into yyyyMMddHHmmss; isEnd
                                // becomes true once server time is past the start.
                                isEnd = nowDate.after(matchStartDate);
                            } catch (Exception e) {
                            }

                            PopupFragmentContainer PopupFragsContainer = activity.findViewById(R.id.popupFragsContainer);
                            if (PopupFragsContainer != null) {
                                PopupFragsContainer.setContainerToggleListener(containerToggleListener);
                                // A match that has started and is not in play goes to the
                                // overview; any other opens its own odds page, told whether it has
                                // not yet started.
                                if (isEnd && !isLive) {
                                    PopupFragsContainer.openOddsMainFragment(isVisibleToUser);
                                } else {
                                    PopupFragsContainer.openOddsContentFragment("ScrollTextFragment", matchId, !isEnd);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            oddsBtn.setVisibility(View.GONE);
        }

        // The timetable button needs at least one item whose end is not before server time, and
        // config must not hide it.
        if (timeTableItemList != null && timeTableItemList.size() > 0 && checkHasValidMatch(timeTableItemList) && !isHideSportTimeTableBtn()) {
            timeTableBtn.setVisibility(View.VISIBLE);
            timeTableBtn.setImageResource(OnccLanguage.isZhHk() ? R.drawable.icon_timetable_btn_tc : R.drawable.icon_timetable_btn_sc);

            timeTableBtn.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Activity activity = getActivity();

                    if (activity != null) {
                        PopupFragmentContainer PopupFragsContainer = activity.findViewById(R.id.popupFragsContainer);
                        if (PopupFragsContainer != null) {
                            PopupFragsContainer.setContainerToggleListener(containerToggleListener);

                            PopupFragsContainer.openTimeTableFragment(isVisibleToUser);
                        }
                    }
                }
            });
        } else {
            timeTableBtn.setVisibility(View.GONE);
        }

        // Scrolling is started here only after the first round; later rounds change text through
        // the calls above.
        if (!startScrolling) {
            startScrolling = true;
            textResults.startScroll(1.0);
        }

        // Hands control back to PollingSubFragment to schedule the next round.
        onPollingRepeat();
    }

    /**
     * While a popup is open isStopPolling is set; closing it clears the flag and calls startTimer
     * to resume polling.
     */
    PopupFragmentContainer.ContainerToggleListener containerToggleListener = new PopupFragmentContainer.ContainerToggleListener() {
        @Override
        public void onOpened() {
            isStopPolling = true;
        }

        @Override
        public void onClosed() {
            isStopPolling = false;
            startTimer();
        }
    };

    /**
     * Scans allResults from the server day back seven days, eight days in all, and returns the
     * first day that has matches, or an empty list.
     */
    private List<FootBallLiveScoreListData> getLatestResult() {
        for (int i = 0; i <= 7; i++) {
            String date = FootballDataHelper.addDate(serverDateyyyyMMdd, -i);
            List<FootBallLiveScoreListData> list = FootballDataHelper.getTodayMatches(allResults, date);
            if (!list.isEmpty()) return list;
        }

        return new ArrayList<>();
    }

    /**
     * Returns the second non-empty day of the same eight-day scan. Example: server day empty, D-1
     * and D-3 with results gives D-3's list; fewer than two such days gives an empty list.
     */
    private List<FootBallLiveScoreListData> getLatestResultBefore() {
        List<FootBallLiveScoreListData> beforeList = new ArrayList<>();

        for (int i = 0; i <= 7; i++) {
            String date = FootballDataHelper.addDate(serverDateyyyyMMdd, -i);
            List<FootBallLiveScoreListData> nowList = FootballDataHelper.getTodayMatches(allResults, date);
            if (!nowList.isEmpty()) {
                if (!beforeList.isEmpty()) return nowList;
                else beforeList = nowList;
            }
        }
        return new ArrayList<>();
    }

    /**
     * True when any item ends at or after the current time, taken from server time or, before one
     * is received, from the device clock in the same format. A parse failure stops the scan and
     * returns false unless an earlier item already matched.
     */
    private boolean checkHasValidMatch(List<TimeTableItem> timeTableItems) {
        if (timeTableItems == null || timeTableItems.isEmpty())
            return false;
        try {
            String serverDateStr = serverDateTime;
            if (TextUtils.isEmpty(serverDateStr)) {
                serverDateStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            }
            for (TimeTableItem item : timeTableItems) {
                Date endDateTime = new CusDate(item.getEnddatetime(), "yyyyMMddHHmmss").getDate();
                Date serverDateTime = new CusDate(serverDateStr, "yyyyMMddHHmmss").getDate();
                if (endDateTime.getTime() >= serverDateTime.getTime())
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The news config can hide the odds button; without config it is shown.
     */
    boolean isHideSportOddsBtn() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isHideSportOddsBtn();
        }
        return false;
    }

    /**
     * Same rule for the timetable button, which also decides whether downloadTimeTable fetches at
     * all.
     */
    boolean isHideSportTimeTableBtn() {
        if(BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null) {
            return BasicConfigIns.getConfig().getNewsConfig().isHideSportTimeTableBtn();
        }
        return false;
    }

    /**
     * Each poll restarts the full chain from the odds download.
     */
    @Override
    protected void pollingFuction() {
        downloadOdds();
    }

    /**
     * Interval in milliseconds from the live TV config, 60000 (one minute) when that config is
     * absent.
     */
    @Override
    protected int getPollingDuration() {
        if(BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getLiveTvConfig() != null) {
            return BasicConfigIns.getConfig().getLiveTvConfig().getMsScrollingText();
        }
        return 60000;
    }

    /**
     * Passing true skips the schedule request in later rounds; false makes the next round fetch it
     * again.
     */
    @Override
    public void setLoadTimeSchedule(boolean loadTimeSchedule) {
        isLoadTimeSchedule = loadTimeSchedule;
    }

    /**
     * Stored in the inherited flag and passed on when either button opens a popup.
     */
    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }

}
