/*
 * Polls an odds feed, a live-score feed and a server-time feed on a repeating Handler loop,
 * caching both the raw strings and the parsed match lists. After each combined fetch it notifies a
 * scroll-text listener with the raw strings and, on its own period, requests the promo feed. The
 * promo feed is parsed against a corrected server date, trimmed to a configured maximum, and then
 * enriched per match with either focus text (before any match has started) or special odds (once
 * one has). The enriched data goes through setResult to the promo listener. The server date is
 * pushed forward by elapsed local time through updateServerDate, so date checks stay usable
 * between fetches. Polling runs only between restart and stop, and setFirstTime(true) makes the
 * next fetch notify both consumers at once.
 */
package oncc.packages.util;

import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.ScrollTextFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.ScrollTextFragmentRevamp;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.OddsContentData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fha.FHA;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.HADdata;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.http_request.CusSubscriber;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.http_request.RxSubHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallLiveScore;
import oncc.packages.jsondata.football_livescore.FootballPromo;
import oncc.packages.jsondata.football_livescore.FtbFocus;
import oncc.packages.jsondata.football_livescore.FtbFocusAds;
import oncc.packages.jsondata.football_livescore.FtbFocusMatch;
import oncc.packages.jsondata.football_livescore.FtbFocusResult;
import oncc.packages.jsondata.football_livescore.Matches;
import oncc.packages.jsondata.football_livescore.SpecialOdds;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.retrofit_api.API_Football;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FootballPromoRepo {

    /**
     * The single shared instance, created on the first getInstance call and kept for the life of
     * the process.
     */
    static FootballPromoRepo instance;

    /**
     * Created lazily by getHandler. A no-argument Handler binds to the Looper of the thread that
     * creates it, so the polling runnable and posted error notifications run on that thread.
     */
    Handler handler;

    /**
     * Latest parsed promo payload; setBanner and setResult read it later, after asynchronous
     * steps.
     */
    FtbFocus ftbFocus;
    /**
     * Banner chosen by setBanner, or null when no advert is in its date range.
     */
    FtbFocusAds ftbFocusAds;
    /**
     * The raw strings are kept so setScrollTextListener can replay the last fetch to a newly
     * attached listener.
     */
    String hadString;
    ArrayList<MatchesItem> hadList;
    String liveScoreString;
    ArrayList<Matches> liveScoreList;
    String serverTimeString;
    /**
     * Server clock parsed from the time feed, then advanced by updateServerDate using local
     * elapsed time.
     */
    Date serverDate;
    /**
     * Local clock reading taken when serverDate was parsed; updateServerDate adds the time elapsed
     * since this reading.
     */
    long callServerDateTime;
    /**
     * Written on the io thread before the pipeline emits, then read in onNext on the main thread
     * to choose the text path or the odds path.
     */
    boolean hasMatchesStart;
    /**
     * Once set by stop, the runnable removes itself instead of rescheduling; restart clears it.
     */
    boolean isStop;
    /**
     * While true, the runnable keeps rescheduling but skips fetch, so polling resumes at once when
     * the flag is cleared.
     */
    boolean isInScrollTextSubFragment = false;
    /**
     * Forces the next onFetchComplete to fetch the promo and notify the scroll text immediately,
     * instead of waiting for the remaining period.
     */
    boolean isFirstTime = false;
    /**
     * Set by a failed server-time parse; it blocks onFetchComplete for that cycle.
     */
    boolean isServerTimeError = false;
    /**
     * Last result handed to the promo listener. setResult compares against it to decide
     * hasDataChange, and notifyFootballPromoError clears it.
     */
    FootballPromo result;
    /**
     * Focus text cached by match id, so a match's text is requested at most once until reset
     * clears the map.
     */
    HashMap<String, String> footballPromoTextMap;

    OnScrollTextListener scrollTextListener;
    OnFootballPromoListener footballPromoListener;

    public static FootballPromoRepo getInstance() {
        if (instance == null) {
            instance = new FootballPromoRepo();
        }
        return instance;
    }

    /**
     * Removing the runnable before posting keeps at most one copy pending, so repeated restart
     * calls do not start parallel polling loops.
     */
    private void start() {
        try {
            if (!isStop) {
                getHandler().removeCallbacks(runnable);
                getHandler().post(runnable);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each run fetches and then re-posts itself after getPollingDuration. A delay of zero ends the
     * loop without setting isStop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isStop) {
                    if (!isInScrollTextSubFragment) {
                        fetch();
                    }
                    // The loop uses the shorter of the two configured periods; onFetchComplete
                    // then delays whichever consumer has the longer period.
                    int delay = getPollingDuration();
                    if (delay > 0) {
                        getHandler().postDelayed(this, delay);
                    }
                } else {
                    getHandler().removeCallbacks(this);
                }
            } catch (Exception ignored) {

            }
        }
    };

    /**
     * zip waits until all three requests have emitted. Each source maps errors to an empty string,
     * so a single failed request still lets the combiner run. Each parse is guarded separately, so
     * one bad feed does not block the other two.
     */
    private void fetch() {
        Observable.zip(fetchHad(), fetchLiveScore(), fetchServerTime(), (hadString, liveScoreString, serverTimeString) -> {
            try {
                this.hadString = hadString;
                // Gson returns null for an empty string, so a failed HAD request leaves hadList as
                // a new empty list; a malformed body throws first and keeps the previous list.
                HADdata[] hadData = new Gson().fromJson(this.hadString, HADdata[].class);
                hadList = new ArrayList<>();
                hadList.addAll(hadData[0].getMatches());
            } catch (Exception ignored) {
            }

            try {
                // Strips the Unicode byte order mark, which Gson would otherwise reject at the
                // start of the JSON.
                this.liveScoreString = liveScoreString.replace("\uFEFF", "");
                FootBallLiveScore[] liveScore = new Gson().fromJson(this.liveScoreString, FootBallLiveScore[].class);
                this.liveScoreList = new ArrayList<>();
                liveScoreList.addAll(Arrays.asList(liveScore[0].getMatches()));
            } catch (Exception ignored) {
            }

            try {
                this.serverTimeString = serverTimeString;
                ServerTime serverData = new Gson().fromJson(this.serverTimeString, ServerTime.class);
                this.serverDate = FootballPromoDataManager.formatDate(serverData.getServerTime());
                // Pairs the parsed server time with the local clock so later calls to
                // updateServerDate can extrapolate from it.
                this.callServerDateTime = System.currentTimeMillis();
                isServerTimeError = false;
            } catch (Exception ignored) {
                // Marks the cycle as failed, so onCompleted skips both the promo refresh and the
                // scroll-text update.
                isServerTimeError = true;
            }
            // The combined value is never used; only completion drives the next step, which is why
            // onNext is empty.
            return "";
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
                // 如果 Server time 出错则不更新 scroll text
                if (isServerTimeError) return;
                onFetchComplete();
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Object s) {
            }
        });
    }

    /**
     * A period of zero disables that consumer, so the other period is used alone. For example,
     * promo 30000 and scroll 60000 give 30000. If both are zero the result is 0 and the runnable
     * stops rescheduling.
     */
    protected int getPollingDuration() {
        if (getFootballPromoDurationMs() == 0) {
            return getMsScrollTextPollingDuration();
        } else if (getMsScrollTextPollingDuration() == 0) {
            return getFootballPromoDurationMs();
        } else {
            return Math.min(getMsScrollTextPollingDuration(), getFootballPromoDurationMs());
        }
    }

    /**
     * Each consumer is delayed by the gap between its own period and the loop period. For example,
     * with promo 30000 and scroll 60000 the loop runs every 30000 ms: the promo gap is 0, so it
     * fetches now, and the scroll gap is |60000-30000| = 30000, so the notification is posted
     * 30000 ms later.
     */
    private void onFetchComplete() {
        try {
            // With no promo period configured, the promo is fetched only on the first cycle after
            // setFirstTime(true).
            if (getFootballPromoDurationMs() == 0) {
                if (isFirstTime) {
                    fetchFootballPromo();
                }
            } else {
                final int footballPromoPollingDuration = Math.abs(getFootballPromoDurationMs() - getPollingDuration());
                if (isFirstTime || footballPromoPollingDuration == 0) {
                    fetchFootballPromo();
                } else {
                    // This new Handler binds to the main thread, because onCompleted is observed
                    // there; stop does not remove callbacks posted through it.
                    new Handler().postDelayed(() -> fetchFootballPromo(), footballPromoPollingDuration);
                }
            }
            // When sport scroll text is hidden or has no period, the listener is still notified
            // once on the first cycle.
            if (!BasicConfigIns.getConfig().getNewsConfig().isHideScrollSport() && getMsScrollTextPollingDuration() != 0) {
                final int scrollTextPollingDuration = Math.abs(getMsScrollTextPollingDuration() - getPollingDuration());
                if (isFirstTime || scrollTextPollingDuration == 0) {
                    notifyScrollTextListener();
                } else {
                    new Handler().postDelayed(() -> notifyScrollTextListener(), scrollTextPollingDuration);
                }
            } else if (isFirstTime) {
                notifyScrollTextListener();
            }
            // Cleared only after both consumers are scheduled, so both branches above see the same
            // first-time value.
            isFirstTime = false;
        } catch (Exception ignored) {

        }
    }

    /**
     * Errors become an empty string so the zip in fetch never fails because of this source.
     */
    public Observable<String> fetchHad() {
        return RetrofitManager.getString(OddsHelper.pathHAD())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> "");
    }

    /**
     * The timestamp argument comes from App; errors again map to an empty string for the zip.
     */
    public Observable<String> fetchLiveScore() {
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballWinDomain())
                .create(API_Football.class)
                .getLiveScore(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> "");
    }

    /**
     * Supplies the server clock; an empty body on error makes the Gson parse in fetch fail and
     * sets isServerTimeError.
     */
    public Observable<String> fetchServerTime() {
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .onErrorReturn(throwable -> "");
    }

    /**
     * Unlike the three polled feeds, this request has no error fallback. A failure is posted to
     * the polling handler and clears the result, while the body goes to onProcessFootballPromo on
     * the io thread.
     */
    public void fetchFootballPromo() {
        RetrofitManager.getRetrofit(IpConfigIns.getConfig().getFootballPromoDomain())
                .create(API_Football.class)
                .getFootballPromo(App.getInstance().getTimeStampSecond())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        getHandler().post(() -> notifyFootballPromoError());
                    }

                    @Override
                    public void onNext(String responseString) {
                        try {
                            onProcessFootballPromo(responseString);
                        } catch (Exception ignored) {
                        }
                    }
                });
    }

    /**
     * Runs the parse and filter on io and emits null to signal "show nothing". That happens when
     * the promo is out of its date range, disabled, capped at zero, left with no valid matches, or
     * throws any exception. onNext on the main thread then picks the error, text or odds path.
     */
    private void onProcessFootballPromo(String responseString) {
        Observable.just(responseString)
                .flatMap(s -> {
                    try {
                        // Advances serverDate by the time elapsed since callServerDateTime before
                        // the date-range and start checks use it.
                        updateServerDate(callServerDateTime);
                        FtbFocusResult promo = new Gson().fromJson(s, FtbFocusResult.class);
                        ftbFocus = promo.getFtbFocus();
                        boolean isFootballPromoInDateRange = FootballPromoHelper.isWithinRange(ftbFocus, serverDate);
                        int maxFootballPromoMatches = FootballPromoHelper.getMaxFootballPromoMatches();
                        if (!isFootballPromoInDateRange
                                || ftbFocus.isEnable() == false
                                || maxFootballPromoMatches <= 0) {
                            return Observable.just(null);
                        } else {
                            // Duplicates are removed first, then the list is joined with the
                            // cached hadList, so a failed HAD fetch can empty the list here.
                            ArrayList<FtbFocusMatch> nonDuplicateList = FootballPromoHelper.createNonDuplicateList(ftbFocus.getFtbFocusMatchs());
                            ArrayList<FtbFocusMatch> combineHadMatches = FootballPromoHelper.createValidHadFootballPromoList(nonDuplicateList, hadList, serverDate);
                            // Keeps the first entries in list order; for example, a maximum of 3
                            // with 5 combined matches keeps indices 0 to 2.
                            if (combineHadMatches.size() > maxFootballPromoMatches) {
                                combineHadMatches = new ArrayList<>(combineHadMatches.subList(0, maxFootballPromoMatches));
                            }
                            if (!AppUtils.isValidList(combineHadMatches)) {
                                return Observable.just(null);
                            } else {
                                // isOnlyPhase2 forces the started path regardless of kick-off
                                // times.
                                hasMatchesStart = FootballPromoHelper.isOnlyPhase2() ? true : FootballPromoHelper.hasMatchesStart(combineHadMatches, serverDate);
                                if (hasMatchesStart) {
                                    return Observable.just(FootballPromoHelper.createValidScoreFootballPromoList(combineHadMatches, liveScoreList));
                                } else {
                                    return Observable.just(combineHadMatches);
                                }
                            }
                        }
                    } catch (Exception e) {
                        return Observable.just(null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object object) {
                        try {
                            // Null from the pipeline clears the result and notifies the listener
                            // with null.
                            if (object == null) {
                                notifyFootballPromoError();
                            } else if (!hasMatchesStart) {
                                fetchFootballPromoText((ArrayList) object);
                            } else {
                                fetchOddsType((ArrayList) object);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
    }


    /**
     * Matches whose odds type is HAD are resolved locally with an empty in-play value. Every other
     * match gets one odds request keyed by its match id. matchIdList records the ids in request
     * order, so index i of the response array is matched to the i-th id. If two matches share an
     * id, the map keeps the later match and both responses are applied to it.
     */
    private void fetchOddsType(ArrayList<FtbFocusMatch> combineScoreHadMatches) {
        try {
            final ArrayList<String> matchIdList = new ArrayList();
            final HashMap<String, FtbFocusMatch> ftbFocusMatchHashMap = new HashMap<>();
            final List<Observable<String>> observables = new ArrayList<>();
            for (FtbFocusMatch match : combineScoreHadMatches) {
                if (AppUtils.nullToEmpty(match.getOddsType()).equalsIgnoreCase("HAD")) {
                    FootballPromoHelper.setFtbMatchInValidIfMatchStart(match, "");
                    FootballPromoHelper.setInPlay(match, "");
                } else {
                    final String matchId = match.getHad().getMatchID();
                    ftbFocusMatchHashMap.put(matchId, match);
                    matchIdList.add(matchId);
                    observables.add(RetrofitManager
                            .getString(OddsHelper.pathMatchId(matchId))
                            .onErrorReturn(throwable -> "")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()));
                }
            }
            // No special-odds requests are needed, so the result is built and delivered at once.
            if (!AppUtils.isValidList(observables)) {
                setResult(FootballPromoDataManager.createLiveAdapterData(combineScoreHadMatches));
                notifyFootballPromoListener();
            } else {
                // Taken before the requests start; updateServerDate(callSpecialOddsTime) then adds
                // the duration of the requests to serverDate.
                final long callSpecialOddsTime = System.currentTimeMillis();
                RxSubHandler subHandler = new RxSubHandler();
                subHandler.subscribe(observables, new CusSubscriber<String[]>() {
                    @Override
                    public void onNext(String[] specialOddsString) {
                        updateServerDate(callSpecialOddsTime);
                        if (specialOddsString != null && specialOddsString.length > 0) {
                            for (int i = 0; i < specialOddsString.length; i++) {
                                try {
                                    String matchId = matchIdList.get(i);
                                    FtbFocusMatch ftbFocusMatch = ftbFocusMatchHashMap.get(matchId);
                                    setSpecialOdds(ftbFocusMatch, FootballPromoDataManager.createOddsContentData(specialOddsString[i]));
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Completion, error and exception all end by building the live result, so
                        // the listener is always notified even when odds are missing.
                        setResult(FootballPromoDataManager.createLiveAdapterData(combineScoreHadMatches));
                        notifyFootballPromoListener();
                    }

                    @Override
                    public void tryOnError(Throwable e) {
                        updateServerDate(callSpecialOddsTime);
                        setResult(FootballPromoDataManager.createLiveAdapterData(combineScoreHadMatches));
                        notifyFootballPromoListener();
                    }
                });
            }
        } catch (Exception e) {
            setResult(FootballPromoDataManager.createLiveAdapterData(combineScoreHadMatches));
            notifyFootballPromoListener();
        }
    }

    /**
     * Fills a match's special odds from one odds response and then sets its in-play state. FHA
     * yields three fixed entries from H, D and A. HIL, FHL or CHL yields a high/line/low triple,
     * and any other type is marked with "false".
     */
    private void setSpecialOdds(FtbFocusMatch ftbFocusMatch, OddsContentData oddsContentData) {
        if (ftbFocusMatch == null) return;
        if (oddsContentData == null) return;
        if (TextUtils.isEmpty(ftbFocusMatch.getOddsType()))
            return;

        // Upper-casing lets the contains checks below match any input case. The type also carries
        // the line after a comma, which is parsed out below.
        String oddsType = ftbFocusMatch.getOddsType().toUpperCase();
        if (oddsType.equalsIgnoreCase("FHA")) {
            FHA fha = oddsContentData.getFHA();
            ArrayList<SpecialOdds> specialOdds = new ArrayList<>();
            if (fha != null && fha.getOdds() != null) {
                specialOdds.add(new SpecialOdds("主勝", fha.getOdds().getH()));
                specialOdds.add(new SpecialOdds("和", fha.getOdds().getD()));
                specialOdds.add(new SpecialOdds("客勝", fha.getOdds().getA()));
                ftbFocusMatch.setSpecialOddsTitle("半場主客和");
                ftbFocusMatch.setSpecialOdds(specialOdds);
            }
            // The in-play value is derived even when the FHA section is missing, in which case it
            // starts from an empty string and an empty list.
            String inPlay = FootballPromoHelper.getInPlay(specialOdds, fha != null ? fha.getInplay() : "");
            FootballPromoHelper.setFtbMatchInValidIfMatchStart(ftbFocusMatch, inPlay);
            FootballPromoHelper.setInPlay(ftbFocusMatch, inPlay);
        } else if (oddsType.contains("HIL") || oddsType.contains("FHL") || oddsType.contains("CHL")) {
            ArrayList<SpecialOdds> specialOdds = new ArrayList<>();
            try {
                // ex: CHL,2.5
                String condition = oddsType.split(",")[1];
                // The condition is compared as an exact string, so "CHL,2.5" selects only CHL
                // entries whose condition text is "2.5".
                List<Odd> oddsList = oddsType.contains("HIL") ? oddsContentData.getHIL().getOdds() : oddsType.contains("FHL") ? oddsContentData.getFHL().getOdds() : oddsContentData.getCHL().getOdds();
                for (Odd odds : oddsList) {
                    if (AppUtils.nullToEmpty(odds.getCondition()).equals(condition)) {
                        if (AppUtils.nullToEmpty(odds.getHiloType()).equalsIgnoreCase("H")) {
                            specialOdds.add(new SpecialOdds("大", odds.getOdds(), 0));
                        }
                        if (AppUtils.nullToEmpty(odds.getHiloType()).equalsIgnoreCase("L")) {
                            specialOdds.add(new SpecialOdds("細", odds.getOdds(), 2));
                        }
                    }
                }
                specialOdds.add(new SpecialOdds("球數", "【" + condition + "】", 1));
                // The indices 0, 1 and 2 sort the list as high, line, low, whatever order the feed
                // returned.
                Collections.sort(specialOdds, (a, b) -> a.getIndex() - b.getIndex());
                ftbFocusMatch.setSpecialOddsTitle(oddsType.contains("HIL") ? "入球大細" : (oddsType.contains("FHL") ? "半場入球大細" : "角球大細"));
                ftbFocusMatch.setSpecialOdds(specialOdds);
            } catch (Exception e) {
            }

            String inPlay = "";
            if (oddsType.contains("HIL")) {
                if (oddsContentData.getHIL() != null) {
                    inPlay = oddsContentData.getHIL().getInplay();
                }
            } else if (oddsType.contains("FHL")) {
                if (oddsContentData.getFHL() != null) {
                    inPlay = oddsContentData.getFHL().getInplay();
                }
            } else {
                if (oddsContentData.getCHL() != null) {
                    inPlay = oddsContentData.getCHL().getInplay();
                }
            }
            inPlay = FootballPromoHelper.getInPlay(specialOdds, inPlay);
            FootballPromoHelper.setFtbMatchInValidIfMatchStart(ftbFocusMatch, inPlay);
            FootballPromoHelper.setInPlay(ftbFocusMatch, inPlay);
        } else {
            // Unknown odds types get "false" as their in-play value.
            FootballPromoHelper.setFtbMatchInValidIfMatchStart(ftbFocusMatch, "false");
            FootballPromoHelper.setInPlay(ftbFocusMatch, "false");
        }
    }

    /**
     * Builds the pre-kick-off result. When focus text is disabled it returns at once. Otherwise,
     * matches without a match id stay in the result without text, cached ids reuse their stored
     * text, and only the remaining ids are requested. remoteTempList runs parallel to observables,
     * so response i belongs to remoteTempList entry i.
     */
    public void fetchFootballPromoText(ArrayList<FtbFocusMatch> combineHadMatches) {
        if (!isEnableFocusa()) {
            setResult(FootballPromoDataManager.createPreLiveAdapterData(combineHadMatches));
            notifyFootballPromoListener();
            return;
        }
        // fetch 前检查一次是否有 MatchID
        ArrayList<FtbFocusMatch> fetchTextList = new ArrayList<>();
        for (FtbFocusMatch match : combineHadMatches) {
            if (match.getHad() != null && !TextUtils.isEmpty(match.getHad().getMatchID()))
                fetchTextList.add(match);
        }
        final List<Observable<String>> observables = new ArrayList<>();
        final ArrayList<FtbFocusMatch> remoteTempList = new ArrayList<>();
        for (FtbFocusMatch match : fetchTextList) {
            HashMap<String, String> map = getFootballPromoTextMap();
            final String matchId = match.getHad().getMatchID();
            // The cache is read before any response arrives, so two matches with the same uncached
            // id are both requested.
            if (map.containsKey(matchId)) {
                match.setFocusaText(map.get(matchId));
            } else {
                remoteTempList.add(match);
                observables.add(RetrofitManager
                        .getRetrofit(IpConfigIns.getConfig().getFootballPromoDomain())
                        .create(API_Football.class)
                        .getFootballPromoText(matchId)
                        .onErrorReturn(throwable -> "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()));
            }
        }

        if (!AppUtils.isValidList(observables)) {
            setResult(FootballPromoDataManager.createPreLiveAdapterData(combineHadMatches));
            notifyFootballPromoListener();
        } else {
            RxSubHandler subHandler = new RxSubHandler();
            subHandler.subscribe(observables, new CusSubscriber<String[]>() {
                @Override
                public void onNext(String[] responseString) {
                    try {
                        for (int i = 0; i < responseString.length; i++) {
                            final String matchId = remoteTempList.get(i).getHad().getMatchID();
                            // A failed request arrives as an empty string and is cached like real
                            // text, so that id is not requested again until reset.
                            getFootballPromoTextMap().put(matchId, responseString[i]);
                            remoteTempList.get(i).setFocusaText(responseString[i]);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onCompleted() {
                    // Completion and error both deliver a result, so the listener always fires
                    // once per call.
                    setResult(FootballPromoDataManager.createPreLiveAdapterData(combineHadMatches));
                    notifyFootballPromoListener();
                }

                @Override
                public void tryOnError(Throwable e) {
                    setResult(FootballPromoDataManager.createPreLiveAdapterData(combineHadMatches));
                    notifyFootballPromoListener();
                }
            });
        }
    }

    /**
     * Picks the in-range advert with the smallest AdOrder. The comparison is strict, so on a tie
     * the earlier advert in the list wins; for example, orders "3", "1", "1" select the second.
     * The second arguments passed to optInt differ: 2 for the candidate and 1 for the current
     * pick. If ftbFocus or its list is null, the exception leaves ftbFocusAds as null.
     */
    void setBanner() {
        //展示在活动时间内 且 AdOrder 最小 的那个广告
        FtbFocusAds validNewestFootballBanner = null;
        try {
            ArrayList<FtbFocusAds> bannerList = ftbFocus.getFtbFocusAds();
            for (FtbFocusAds advert : bannerList) {
                if (advert != null) {
                    if (FootballPromoDataManager.isWithDateRange(
                            serverDate,
                            FootballPromoDataManager.formatDate(advert.getStartDate()),
                            FootballPromoDataManager.formatDate(advert.getEndDate()))) {
                        if (validNewestFootballBanner == null) {
                            validNewestFootballBanner = advert;
                        } else {
                            if (StringManager.optInt(advert.getAdOrder(), 2) < StringManager.optInt(validNewestFootballBanner.getAdOrder(), 1)) {
                                validNewestFootballBanner = advert;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        this.ftbFocusAds = validNewestFootballBanner;
    }

    /**
     * A null result is ignored and the previous result is kept. The banner is chosen first so that
     * the URLs prefer the selected advert's photo and name over the promo's own language-specific
     * paths.
     */
    public void setResult(FootballPromo result) {
        if (result == null) return;
        try {
            setBanner();
            if (ftbFocus != null) {
                result.setAdvOn(AppUtils.nullToEmpty(ftbFocus.getAdvStatus()).equals("on"));
                result.setBannerUrlTra(IpConfigIns.getConfig().getFootballPromoDomain() + (ftbFocusAds != null ? ftbFocusAds.getPhotoPath() : ftbFocus.getTraPhotoPath()));
                result.setBannerUrlSim(IpConfigIns.getConfig().getFootballPromoDomain() + (ftbFocusAds != null ? ftbFocusAds.getPhotoPath() : ftbFocus.getSimPhotoPath()));
                result.setAdvUrl(ftbFocusAds != null ? ftbFocusAds.getAdName() : ftbFocus.getAdvName());
            }
            // 通知是否 Data change
            result.setHasDataChange(this.result == null || this.result.getItems() != null && result != null && result.getItems() != null && (this.result.getItems().size() != result.getItems().size() || this.result.getItems().get(0).getClass().equals(result.getItems().get(0).getClass()) == false));
            this.result = result;
        } catch (Exception ignored) {
        }
    }

    /**
     * The Handler is bound to whichever thread calls this first.
     */
    Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Returns 0 when the config or its promo section is absent, which turns off promo-period
     * scheduling.
     */
    int getFootballPromoDurationMs() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig() != null ? BasicConfigIns.getConfig().getFootballPromoConfig().getFootballPromoDurationMs() : 0;
    }

    /**
     * Falls back to 60000 ms when the live TV config is absent, so the loop still runs without
     * config.
     */
    int getMsScrollTextPollingDuration() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getLiveTvConfig() != null ? BasicConfigIns.getConfig().getLiveTvConfig().getMsScrollingText() : 60000;
    }

    public Date getServerDate() {
        return serverDate;
    }

    /**
     * Extrapolates the server clock by local elapsed time. For example, serverDate at T and a
     * reading taken 10000 ms ago give T+10000. A null serverDate throws inside the try and stays
     * null.
     */
    public void updateServerDate(long lastServerDateTime) {
        try {
            serverDate = new Date(serverDate.getTime() + System.currentTimeMillis() - lastServerDateTime);
        } catch (Exception ignored) {
        }
    }

    /**
     * Only the polling runnable is removed; requests in flight and callbacks posted by
     * onFetchComplete still complete.
     */
    public void stop() {
        isStop = true;
        try {
            getHandler().removeCallbacks(runnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the stop flag before start, because start does nothing while isStop is true.
     */
    public void restart() {
        isStop = false;
        start();
    }

    /**
     * Clearing result makes the next setResult report hasDataChange as true.
     */
    public void setFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
        if (isFirstTime) result = null;
    }

    /**
     * Drops the cached focus text, so every match id is requested again on the next text fetch.
     */
    public void reset() {
        clearFootballPromoTextMap();
    }

    public void setIsInScrollTextSubFragment(boolean isInScrollTextSubFragment) {
        this.isInScrollTextSubFragment = isInScrollTextSubFragment;
    }

    /**
     * Receives the raw cached strings, not parsed lists, on each scroll-text notification.
     */
    public interface OnScrollTextListener {
        void onScrollTextComplete(String hadString, String liveScoreString, String serverTimeString);
    }

    /**
     * Receives null after notifyFootballPromoError or when setFirstTime(true) cleared the result.
     */
    public interface OnFootballPromoListener {
        void onFootballPromoComplete(FootballPromo result);
    }

    /**
     * False whenever the config or its promo section is missing.
     */
    public static boolean isEnableFocusa() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig().isEnableFocusa();
    }

    /**
     * Also decides which scroll-text fragment getScrollTextFragment creates.
     */
    public static boolean isEnableFootballPromo() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig().isEnableFootballPromo();
    }

    /**
     * Returns a new fragment on each call.
     */
    public static Fragment getScrollTextFragment() {
        if (FootballPromoRepo.isEnableFootballPromo()) {
            return new ScrollTextFragmentRevamp();
        } else {
            return new ScrollTextFragment();
        }
    }

    /**
     * Created on demand, because clearFootballPromoTextMap sets the field to null.
     */
    public HashMap<String, String> getFootballPromoTextMap() {
        if (footballPromoTextMap == null) {
            footballPromoTextMap = new HashMap<>();
        }
        return footballPromoTextMap;
    }

    /**
     * Clears the map and then drops the reference; the next getter call starts a fresh map.
     */
    public void clearFootballPromoTextMap() {
        if (footballPromoTextMap != null) {
            footballPromoTextMap.clear();
        }
        footballPromoTextMap = null;
    }

    /**
     * The cached strings are replayed only when requested and all three are non-empty; a cycle
     * with a failed request leaves an empty string, which skips the replay.
     */
    public void setScrollTextListener(OnScrollTextListener scrollTextListener, boolean directCallBackIfCached) {
        this.scrollTextListener = scrollTextListener;
        // 有缓存时直接回调给 ScrollText 展示
        if (directCallBackIfCached
                && !TextUtils.isEmpty(hadString) && !TextUtils.isEmpty(liveScoreString) && !TextUtils.isEmpty(serverTimeString)
                && scrollTextListener != null) {
            scrollTextListener.onScrollTextComplete(hadString, liveScoreString, serverTimeString);
        }
    }

    public void setOnFootballPromoListener(OnFootballPromoListener listener) {
        this.footballPromoListener = listener;
    }

    /**
     * Sends the raw strings from the latest fetch, even if one of them failed to parse.
     */
    void notifyScrollTextListener() {
        if (scrollTextListener != null) {
            scrollTextListener.onScrollTextComplete(hadString, liveScoreString, serverTimeString);
        }
    }

    /**
     * Delivers the current result field, which may be null.
     */
    void notifyFootballPromoListener() {
        if (footballPromoListener != null) {
            footballPromoListener.onFootballPromoComplete(result);
        }
    }

    /**
     * Clearing result before notifying means the listener receives null, and the next setResult
     * sees no previous result and reports a change.
     */
    void notifyFootballPromoError() {
        result = null;
        notifyFootballPromoListener();
    }
}
