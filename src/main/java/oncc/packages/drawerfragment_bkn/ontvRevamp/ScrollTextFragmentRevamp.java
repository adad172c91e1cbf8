/*
 * Shows a scrolling marquee of football match text plus two optional buttons, odds and time table,
 * that open popups in the activity's shared popup container. After the view is created, setView
 * registers a callback with FootballPromoRepo. Each callback passes three JSON strings to
 * onDataReady, which parses them into the odds list, the combined HAD-and-score rows, the server
 * time and all scores. onDataReady then calls downloadTimeTable, which fetches the time table once
 * unless config hides that button. Every path except a missing view ends in onComplete, which
 * rebuilds the marquee text and button states from those shared fields. The marquee starts
 * scrolling only from onComplete or restartMarqueeText, and onResume resumes it only after that.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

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
import oncc.packages.common.UserVisibleInterface;
import oncc.packages.core.App;
import oncc.packages.custom_view.MarqueeTextView;
import oncc.packages.drawerfragment_bkn.footballTimeTable.TimeTableItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.FootballDataHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.TvConfigHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.AllOddsItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.HADdata;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallLiveScore;
import oncc.packages.jsondata.football_livescore.FootBallLiveScoreListData;
import oncc.packages.jsondata.football_livescore.Matches;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FootballPromoRepo;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScrollTextFragmentRevamp extends Fragment implements UserVisibleInterface, ScrollTextInterface {
    private Subscription subScoreResult;
    /**
     * Set true only after a time table download completes with a parsed body; while true, later
     * data callbacks skip the download and reuse timeTableItemList. setLoadTimeSchedule(false)
     * forces the next callback to fetch again.
     */
    boolean isLoadTimeSchedule = false;
    /**
     * Passed to FootballPromoRepo only on the first setView of this fragment instance; it stays
     * false when the same instance gets a new view.
     */
    boolean isFirstCreate = true;
    private Subscription subTimeTable;

    private MarqueeTextView textResults;
    private ImageView oddsBtn;
    private ImageView timeTableBtn;

    /**
     * Becomes true on the first onComplete or restartMarqueeText. onResume resumes the marquee
     * only when it is set, and setView resets it so a recreated view waits for data again.
     */
    private boolean startScrolling;
    /**
     * Remembers whether the last marquee text came from match data, so onComplete restarts the
     * marquee only when that kind changes.
     */
    private boolean previousHasScoreText = false;

    private List<MatchesItem> oddsList;

    private List<FootBallLiveScoreListData> allScores;
    /**
     * Live-score rows built from HAD matches that have a valid front-end id and then merged with
     * the score feed; onComplete builds the marquee strings from it.
     */
    private ArrayList<FootBallLiveScoreListData> hadFootBallLiveScore;
    private List<TimeTableItem> timeTableItemList;
    /**
     * Raw server time in yyyyMMddHHmmss form, used for odds filtering, the odds button's kick-off
     * check and checkHasValidMatch.
     */
    private String serverDateTime;
    private String serverDateyyyyMMdd;

    /**
     * Parsed server time passed to combineHadAndScore; it stays null or stale when the server-time
     * JSON fails to parse.
     */
    private Date serverDate;

    /**
     * Records in FootballPromoRepo whether a popup opened from this fragment's buttons is showing;
     * it is installed on the container just before each open.
     */
    PopupFragmentContainer.ContainerToggleListener containerToggleListener = new PopupFragmentContainer.ContainerToggleListener() {
        @Override
        public void onOpened() {
            FootballPromoRepo.getInstance().setIsInScrollTextSubFragment(true);
        }

        @Override
        public void onClosed() {
            FootballPromoRepo.getInstance().setIsInScrollTextSubFragment(false);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sport_marquee_bar, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (textResults != null)
            textResults.onPause();
        // Unsubscribing both requests keeps their callbacks from reaching onComplete after the
        // views are gone.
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
        if (textResults != null) {
            textResults.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (textResults != null) {
            if (startScrolling) {
                textResults.onResume();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        if (view == null)
            return;

        textResults = view.findViewById(R.id.textResults);
        oddsBtn = view.findViewById(R.id.oddsBtn);
        timeTableBtn = view.findViewById(R.id.timetableBtn);

        setView();
    }

    private void setView() {
        // Resets scrolling and clears old text, so a recreated view waits for onComplete before
        // the marquee starts again.
        startScrolling = false;
        textResults.setText("");
        // The repo delivers the HAD, score and server-time JSON strings to this listener, and each
        // delivery runs the full parse-and-refresh cycle.
        FootballPromoRepo.getInstance().setScrollTextListener((hadScoreData, scoreData, getServerTimeData) -> {
            onDataReady(hadScoreData, scoreData, getServerTimeData);
        },isFirstCreate);
        isFirstCreate = false;
    }

    /**
     * The three try blocks are independent: if one JSON string fails to parse, its fields keep the
     * values from the previous call and the other blocks still run. Server time is parsed before
     * scores because combineHadAndScore needs serverDate.
     */
    void onDataReady(String hadScoreData, String scoreData, String getServerTimeData) {
            //HAD & Odds List
            try {
                ArrayList<MatchesItem> _oddsList = new ArrayList<>();
                HADdata[] hadData = new Gson().fromJson(hadScoreData, HADdata[].class);
                // Only the first HADdata element is used; an empty array throws here, before
                // either hadFootBallLiveScore or oddsList is replaced.
                _oddsList.addAll(hadData[0].getMatches());

                hadFootBallLiveScore = new ArrayList<>();
                for (MatchesItem match : hadData[0].getMatches()) {
                    if (match != null) {
                        if (match.hasValidFrontEndId()) {
                            FootBallLiveScoreListData liveScoreData = FootBallLiveScoreListData.createLiveScoreData(match);
                            hadFootBallLiveScore.add(liveScoreData);
                        }
                    }
                }
                // oddsList is replaced only after the loop finishes, whereas hadFootBallLiveScore
                // was already replaced before the loop began.
                oddsList = _oddsList;
            } catch (Exception e) {
            }

            try { //Server Time
                ServerTime serverTime = new Gson().fromJson(getServerTimeData, ServerTime.class);
                serverDateTime = serverTime.getServerTime();
                // Keeps the first eight characters, the yyyyMMdd part of the yyyyMMddHHmmss
                // string.
                serverDateyyyyMMdd = serverDateTime.substring(0, 8);
                serverDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).parse(serverDateTime);
            } catch (Exception ignored) {
            }

            try { //Score
                // Removes character 65279 wherever it appears in the string, not only at the
                // start, before Gson parses it.
                String rmBom = scoreData.replace("" + (char) 65279, "");
                FootBallLiveScore[] allScoreData = new Gson().fromJson(rmBom, FootBallLiveScore[].class);
                Matches[] todayData = allScoreData[0].getMatches();
                // Merges today's score feed into the HAD rows using serverDate; if this block
                // throws, hadFootBallLiveScore keeps the rows built above.
                hadFootBallLiveScore = FootballDataHelper.combineHadAndScore(hadFootBallLiveScore, todayData, serverDate);
                allScores = new ArrayList<>();
                allScores.addAll(FootballDataHelper.getAllScores(allScoreData));
            } catch (Exception ie) {
            }
            // Always called, even when every parse failed, so onComplete redraws from whatever
            // data is held.
            downloadTimeTable();
    }


    //Time Table
    private void downloadTimeTable() {
        // When config hides the time table button or the table is already loaded, the download is
        // skipped and onComplete runs at once.
        if (!isHideSportTimeTableBtn()) {
            if (!isLoadTimeSchedule) {
                // Drops any request still in flight so two downloads never both set
                // timeTableItemList.
                if (subTimeTable != null) {
                    subTimeTable.unsubscribe();
                    subTimeTable = null;
                }

                // With no view there is nothing to update, and onComplete is not called on this
                // path.
                if (getView() == null) {
                    return;
                }

                subTimeTable = RetrofitManager.getRetrofit(TvConfigHelper.DOMAIN_ONTV_LIVE)
                        .create(API_Football.class)
                        .getTimeTable(App.getInstance().getTimeStamp())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            private boolean parseFailed = false;

                            @Override
                            public void onCompleted() {
                                if (parseFailed) {
                                    return;
                                }
                                // Only a successful parse marks the schedule as loaded; an error
                                // leaves the flag false so the next data callback tries again.
                                isLoadTimeSchedule = true;
                                onComplete();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The marquee and odds button still refresh when the time table
                                // fails; the time table button then uses whatever list was loaded
                                // earlier, or stays hidden.
                                onComplete();
                            }

                            @Override
                            public void onNext(String json) {
                                try {
                                    TimeTableItem[] timeTableItems = new Gson().fromJson(json, TimeTableItem[].class);
                                    timeTableItemList = Arrays.asList(timeTableItems);
                                } catch (Exception e) {
                                    // This calls the override directly, so timeTableItemList keeps
                                    // its old value and the later completion of the stream is
                                    // ignored.
                                    parseFailed = true;
                                    onError(new Throwable("error >> " + e));
                                }
                            }
                        });
            } else {
                onComplete();
            }
        } else {
            onComplete();
        }
    }

    // The marquee text is replaced and restarted only when switching between score and no-score text; otherwise it is swapped at the end of the current scroll
    private void onComplete() {
        String[] strResults;
        // Example: with three HAD rows and one match playing, the marquee shows that single match;
        // with none playing, all three rows are shown; with no rows, the strings from
        // getStringArray(null, false) are used.
        if (AppUtils.isValidList(hadFootBallLiveScore)) {
            List<FootBallLiveScoreListData> matchesIsPlaying = FootballDataHelper.getMatchesIsPlayingRevamp(hadFootBallLiveScore);
            final boolean hasScoreText;
            if (AppUtils.isValidList(matchesIsPlaying)) {
                strResults = FootballDataHelper.getStringArray(matchesIsPlaying, true);
                hasScoreText = true;
            } else {
                strResults = FootballDataHelper.getStringArray(hadFootBallLiveScore, true);
                hasScoreText = true;
            }
            if (previousHasScoreText != hasScoreText) {
                textResults.setTextArray(strResults);
                restartMarqueeText();
            } else {
                textResults.setTextArrayWhenEndScroll(strResults);
            }
            previousHasScoreText = hasScoreText;
        } else {
            strResults = FootballDataHelper.getStringArray(null, false);
            if (previousHasScoreText != false) {
                textResults.setTextArray(strResults);
                restartMarqueeText();
            } else {
                textResults.setTextArrayWhenEndScroll(strResults);
            }
            previousHasScoreText = false;
        }

        String[] oddsStrResults = null;

        // Odds text needs both the HAD odds list and the full score list, because
        // filterValidMatches filters the odds matches using the scores and serverDateTime.
        if (oddsList != null && allScores != null) {
            List<MatchesItem> validOddsMatches = OddsHelper.filterValidMatches(serverDateTime, oddsList, allScores);

            if (validOddsMatches.size() > 0) {
                oddsStrResults = OddsHelper.getStringArray(validOddsMatches);
            }
        }

        // The odds button shows only when at least one odds string exists and config does not hide
        // it; otherwise it is set to GONE.
        if (oddsStrResults != null && oddsStrResults.length > 0 && !isHideSportOddsBtn()) {
            oddsBtn.setVisibility(View.VISIBLE);
            oddsBtn.setImageResource(OnccLanguage.isZhHk() ? R.drawable.icon_odds_btn_tc : R.drawable.icon_odds_btn_sc);
            oddsBtn.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    Activity activity = getActivity();
                    String playIngMatchId = "";
                    // Any null along the playing-video chain is caught and leaves the id empty,
                    // which opens the main odds view.
                    try {
                        playIngMatchId = OntvHelper.getVideoPlaying().getLiveFeedData().getMatchId();
                    } catch (Exception ignored) {
                    }

                    if (activity != null) {
                        if (TextUtils.isEmpty(playIngMatchId)) {
                            PopupFragmentContainer container = activity.findViewById(R.id.popupFragsContainer);
                            if (container != null) {
                                container.setContainerToggleListener(containerToggleListener);
                                container.openOddsMainFragment(isVisibleToUser);
                            }
                        } else {
                            boolean isMatchOver = false;
                            boolean isInPlay = false;
                            // If the playing match is not in oddsList, or its odds or times are
                            // missing, the caught exception leaves both flags false, so the
                            // content view opens with true as its last argument.
                            try {
                                MatchesItem playingMatchItem = null;
                                for (MatchesItem matchesItem : oddsList) {
                                    if (matchesItem.getMatchID().equalsIgnoreCase(playIngMatchId)) {
                                        playingMatchItem = matchesItem;
                                        break;
                                    }
                                }
                                isInPlay = ((AllOddsItem) playingMatchItem.getAllOdds().get(0)).getInplay().equalsIgnoreCase("true");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                // Start date and time are joined to fit yyyyMMddHHmmss;
                                // isMatchOver only means that the server time is past kick-off.
                                Date mDate = sdf.parse(playingMatchItem.getStartDate() + playingMatchItem.getStartTime());
                                isMatchOver = sdf.parse(serverDateTime).after(mDate);
                            } catch (Exception ex) {
                            }
                            PopupFragmentContainer container = activity.findViewById(R.id.popupFragsContainer);
                            if (container != null) {
                                container.setContainerToggleListener(containerToggleListener);
                                // Example: kick-off passed with in-play false opens the main odds
                                // view; kick-off passed with in-play true opens the content view
                                // with false; kick-off not yet reached opens it with true.
                                if (isMatchOver && !isInPlay) {
                                    container.openOddsMainFragment(isVisibleToUser);
                                } else {
                                    container.openOddsContentFragment("ScrollTextFragment", playIngMatchId, !isMatchOver);

                                }
                            }
                        }
                    }
                }
            });
        } else {
            oddsBtn.setVisibility(View.GONE);
        }

        // The time table button needs at least one item that has not yet ended at server time, as
        // checked by checkHasValidMatch.
        if (timeTableItemList != null && !timeTableItemList.isEmpty() && timeTableItemList.size() > 0 && checkHasValidMatch(timeTableItemList)) {
            if (!isHideSportTimeTableBtn()) {
                timeTableBtn.setVisibility(View.VISIBLE);
                timeTableBtn.setImageResource(OnccLanguage.isZhHk() ? R.drawable.icon_timetable_btn_tc : R.drawable.icon_timetable_btn_sc);
                timeTableBtn.setOnClickListener(new OnOneClickListener() {
                    @Override
                    public void onOneClick(View v) {
                        Activity activity = getActivity();

                        if (activity != null) {
                            PopupFragmentContainer container = activity.findViewById(R.id.popupFragsContainer);
                            if (container != null) {
                                container.setContainerToggleListener(containerToggleListener);
                                container.openTimeTableFragment(isVisibleToUser);
                            }
                        }
                    }
                });
            } else {
                timeTableBtn.setVisibility(View.GONE);
            }
        } else {
            timeTableBtn.setVisibility(View.GONE);
        }

        // Scrolling is started once per view; later refreshes only swap the text through the
        // branches above.
        if (!startScrolling) {
            startScrolling = true;
            textResults.startScroll(1f);
        }

    }

    @Override
    public void restartMarqueeText() {
        startScrolling = true;
        if (textResults != null)
            textResults.startScroll(1f);
    }

    /**
     * Returns true as soon as one item's end time is at or after the server time, using the device
     * clock when the server time is empty. Example: a server time ending 170000 and an item ending
     * 180000 on the same day gives true. A parse failure on any item reached before a match
     * returns false.
     */
    private boolean checkHasValidMatch(List<TimeTableItem> timeTableItemList) {
        if (timeTableItemList == null || timeTableItemList.isEmpty()) {
            return false;
        }
        try {
            String mServerTime = serverDateTime;
            if (TextUtils.isEmpty(mServerTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                mServerTime = sdf.format(new Date());
            }

            for (TimeTableItem item : timeTableItemList) {
                Date endDate = new CusDate(item.getEnddatetime(), "yyyyMMddHHmmss").getDate();
                Date serverTimeDate = new CusDate(mServerTime, "yyyyMMddHHmmss").getDate();

                if (endDate.getTime() >= serverTimeDate.getTime()) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * A missing config or news config means the button is not hidden.
     */
    boolean isHideSportOddsBtn() {
        if (BasicConfigIns.getConfig() != null) {
            if (BasicConfigIns.getConfig().getNewsConfig() != null)
                return BasicConfigIns.getConfig().getNewsConfig().isHideSportOddsBtn();
        }
        return false;
    }

    /**
     * Handles a missing config the same way as isHideSportOddsBtn, for the time table button.
     */
    boolean isHideSportTimeTableBtn() {
        if (BasicConfigIns.getConfig() != null) {
            if (BasicConfigIns.getConfig().getNewsConfig() != null)
                return BasicConfigIns.getConfig().getNewsConfig().isHideSportTimeTableBtn();
        }
        return false;
    }

    @Override
    public void setLoadTimeSchedule(boolean isLoadTimeSchedule) {
        this.isLoadTimeSchedule = isLoadTimeSchedule;
    }

    /**
     * Passed to openOddsMainFragment and openTimeTableFragment; setVisibleToUser and
     * onUserVisibleHint both write it, so the last call wins.
     */
    boolean isVisibleToUser = false;

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        this.isVisibleToUser = visibleToUser;
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
    }
}
