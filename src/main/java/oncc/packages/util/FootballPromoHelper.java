/*
 * Filters football promotion matches by server time, config, HAD odds data and live scores, and
 * decides how their text size and in-play state are shown. The list builders form a pipeline.
 * createNonDuplicateList drops repeated match IDs. createValidHadFootballPromoList keeps entries
 * inside their promo window and attaches a HAD odds item. createValidScoreFootballPromoList
 * attaches live scores to those same objects. isMatchStart and setFtbMatchInValidIfMatchStart then
 * read the attached HAD and score objects and the server date held by FootballPromoRepo, and
 * return or change nothing useful until a HAD item is attached.
 */
package oncc.packages.util;

import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.AllOddsItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.football_livescore.FtbFocus;
import oncc.packages.jsondata.football_livescore.FtbFocusMatch;
import oncc.packages.jsondata.football_livescore.Matches;

public class FootballPromoHelper {
    /**
     * Lowers the size by 1dp each time the text measured at that size is wider than max, and stops
     * once it fits or the lowered size is at or below 9dp. That last value is returned without
     * being measured again. Example: starting at 16dp with text that fits only at 13dp returns
     * 13dp, while text that never fits returns 9dp. A start of 9.5dp that is too wide returns
     * 8.5dp.
     */
    public static float getTextSize(String text, TextView TextView, float max, float originalSize) {
        while (true) {
            if (App.getInstance().getTextWidth(TextView, text, originalSize) > max) {
                originalSize = originalSize - (float) App.getInstance().dpToPx(1.0);
                if (originalSize <= App.getInstance().dpToPx(9.0))
                    break;//文字太長減到9還是太長就不管它了
            } else {
                break;
            }
        }

        return originalSize;
    }

    /**
     * True when the server date falls in either window, start/end or start2/end2. All four strings
     * must be non-empty, so a promo with only one window set, or a null argument, always gives
     * false.
     */
    public static boolean isWithinRange(FtbFocus ftbFocus, Date serverDate) {
        if (ftbFocus != null && serverDate != null && !TextUtils.isEmpty(ftbFocus.getStartDate())
                && !TextUtils.isEmpty(ftbFocus.getEndDate()) && !TextUtils.isEmpty(ftbFocus.getStartDate2())
                && !TextUtils.isEmpty(ftbFocus.getEndDate2())) {
            boolean oriTime = FootballPromoDataManager.isWithDateRange(serverDate, FootballPromoDataManager.formatDate(ftbFocus.getStartDate()), FootballPromoDataManager.formatDate(ftbFocus.getEndDate()));
            boolean newTime = FootballPromoDataManager.isWithDateRange(serverDate, FootballPromoDataManager.formatDate(ftbFocus.getStartDate2()), FootballPromoDataManager.formatDate(ftbFocus.getEndDate2()));
            return oriTime || newTime;
        }
        return false;
    }

    /**
     * Returns true at the first entry whose HAD kick-off passes isAfterServerTime against
     * serverDate. The kick-off is built by joining the start date and start time strings. Entries
     * without a HAD object are skipped, and an invalid list gives false.
     */
    public static boolean hasMatchesStart(ArrayList<FtbFocusMatch> ftbFocusMatchesList, Date serverDate) {
        if (!AppUtils.isValidList(ftbFocusMatchesList)) {
            return false;
        }

        for (FtbFocusMatch match : ftbFocusMatchesList) {
            if (match == null || match.getHad() == null) {
                continue;
            }

            boolean isMatchStart = FootballPromoDataManager.isAfterServerTime(serverDate, FootballPromoDataManager.formatDate(match.getHad().getStartDate() + match.getHad().getStartTime()));

            if (isMatchStart) {
                return true;
            }
        }

        return false;
    }

    public static int getMaxFootballPromoMatches() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig() != null) {
            return BasicConfigIns.getConfig().getFootballPromoConfig().getFootballPromoMaxMatchesNew();
        }

        return 0;
    }

    /**
     * Keeps only the last occurrence of each match ID. Example: for IDs A, B, A, the first A is
     * marked duplicate when the second A replaces it in the map, so the result is [B, second A].
     * The flag is set on the caller's objects. Entries with an empty ID, or already flagged on
     * input, are dropped. An invalid list is returned as passed.
     */
    public static ArrayList<FtbFocusMatch> createNonDuplicateList(ArrayList<FtbFocusMatch> ftbFocusMatchesList) {
        //如果有重複的 take all 的就會只發一個
        if (!AppUtils.isValidList(ftbFocusMatchesList)) {
            return ftbFocusMatchesList;
        }

        HashMap<String, FtbFocusMatch> tmpHashMap = new HashMap<>();

        for (FtbFocusMatch match : ftbFocusMatchesList) {
            String matchId = match.getMatchId();
            if (TextUtils.isEmpty(matchId)) {
                continue;
            }

            if (tmpHashMap.get(matchId) != null) {
                tmpHashMap.get(matchId).setDuplicate(true);
            }

            tmpHashMap.put(matchId, match);
        }

        ArrayList<FtbFocusMatch> nonDuplicateArrayList = new ArrayList<>();

        // Walking the input list rather than the map keeps the survivors in their input order.
        for (FtbFocusMatch focusMatch : ftbFocusMatchesList) {
            if (!TextUtils.isEmpty(focusMatch.getMatchId()) && !focusMatch.isDuplicate()) {
                nonDuplicateArrayList.add(focusMatch);
            }
        }

        return nonDuplicateArrayList;
    }

    /**
     * Keeps entries whose own promo window strictly contains serverDate and that have a HAD item
     * not yet past its end time, attaching that item with setHad. Entries whose dates fail to
     * parse are skipped. An exception outside the inner guards, such as a null hadMatches, returns
     * the list as built so far.
     */
    public static ArrayList<FtbFocusMatch> createValidHadFootballPromoList(ArrayList<FtbFocusMatch> ftbFocusMatchesNonDuplicateList,
                                    ArrayList<MatchesItem> hadMatches, Date serverDate) {
        ArrayList<FtbFocusMatch> hadFootballPromoList = new ArrayList<>();

        try {
            ArrayList<FtbFocusMatch> inTimeDurationList = new ArrayList<>();
            for (FtbFocusMatch match : ftbFocusMatchesNonDuplicateList) {
                if ((match == null) || TextUtils.isEmpty(match.getStartDate()) || TextUtils.isEmpty(match.getEndDate())) {
                    continue;
                }

                try {
                    Date startDate = FootballPromoDataManager.formatDate(match.getStartDate());
                    Date endDate = FootballPromoDataManager.formatDate(match.getEndDate());

                    if (serverDate.after(startDate) && serverDate.before(endDate)) {
                        inTimeDurationList.add(match);
                    }
                } catch (Exception e) {
                    continue;
                }
            }

            // Lookups use the lower-cased frontend ID, so a promo is found only when its createMap
            // key equals that form.
            HashMap<String, FtbFocusMatch> inTimeDurationHashMap = FootballPromoDataManager.createMap(inTimeDurationList);
            int matchesCount = 0;
            for (MatchesItem matchItem : hadMatches) {

                if ((matchItem == null) || TextUtils.isEmpty(matchItem.getFrontendID())) {
                    continue;
                }

                String frontendId = matchItem.getFrontendID().toLowerCase();

                if (inTimeDurationHashMap.containsKey(frontendId)) {
                    // The count rises as soon as an ID matches, even if the time check below then
                    // skips the item, so the break fires once every in-window promo has been seen.
                    // With no in-window promos the count already equals zero, and the loop stops
                    // at the first item that has a frontend ID.
                    ++matchesCount;
                    Date tillTime;
                    try {
                        Date firstBallTime = FootballPromoDataManager.formatDate(matchItem.getStartDate() + matchItem.getStartTime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(firstBallTime);
                        // The end time is kick-off plus the tournament's offset from config, in
                        // milliseconds since it is added to getTimeInMillis. Example: kick-off
                        // 20:00 with an offset of 7,200,000 gives 22:00, after which the HAD item
                        // is not attached.
                        tillTime = new Date(calendar.getTimeInMillis() + FootballPromoDataManager.getMatchEndFromConfig(matchItem.getTournamentName()));
                    } catch (Exception e) {
                        continue;
                    }

                    if (serverDate.after(tillTime)) { //超過賽事時間不顯示
                        continue;
                    }

                    inTimeDurationHashMap.get(frontendId).setHad(matchItem); //把時間 - 期間內所有的 match 做一個賦值內 hadObj, 並過濾掉不在時間內的hadMatch
                }

                if (matchesCount == inTimeDurationList.size()) {
                    break; //都找到了跳出 loop
                }
            }

            for (FtbFocusMatch ftbFocusMatch : inTimeDurationList) {
                if (ftbFocusMatch.getHad() != null && !TextUtils.isEmpty(ftbFocusMatch.getHad().getMatchID())) {
                    hadFootballPromoList.add(ftbFocusMatch);
                }
            }
        } catch (Exception e) {
        }

        return hadFootballPromoList;
    }


    /**
     * Attaches each live score to the promo entry with the same lower-cased frontend ID, changing
     * the caller's objects in place. The input list is returned on every path, including
     * exceptions. The local list only counts matches so the loop can stop once every promo has a
     * score.
     */
    public static ArrayList<FtbFocusMatch> createValidScoreFootballPromoList(ArrayList<FtbFocusMatch> footballPromoList, ArrayList<Matches> scoreMatches) {
        ArrayList<FtbFocusMatch> scoreFootballPromoList = new ArrayList<>();

        try {
            HashMap<String, FtbFocusMatch>  footballPromoHashMap = FootballPromoDataManager.createMap(footballPromoList);

            for (Matches scoreMatch : scoreMatches) {
                if (scoreMatch == null || TextUtils.isEmpty(scoreMatch.getFrontendID())) {
                    continue;
                }

                String frontEndId = scoreMatch.getFrontendID().toLowerCase();

                if (footballPromoHashMap.containsKey(frontEndId)) {
                    FtbFocusMatch footballPromo = footballPromoHashMap.get(frontEndId);
                    footballPromo.setScore(scoreMatch);
                    scoreFootballPromoList.add(footballPromo);
                }

                if (scoreFootballPromoList.size() == footballPromoList.size()) {
                    return footballPromoList; //都拿完了 return 前端原來的 list
                }
            }
        } catch (Exception e) {
            return footballPromoList;
        }

        return footballPromoList;
    }

    public static boolean isOnlyPhase2() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig() != null) {
            return BasicConfigIns.getConfig().getFootballPromoConfig().isOnlyPhase2();
        }

        return false;
    }

    public static int getFootballPromoAutoScrollMs() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig() != null) {
            return BasicConfigIns.getConfig().getFootballPromoConfig().getFootballPromoAutoScrollMs();
        }

        return 0;
    }

    /**
     * True only when the first AllOdds entry of the HAD item has an in-play value of "true",
     * ignoring case. A null item, an empty odds list or a different entry type throws inside the
     * try and gives false.
     */
    public static boolean isHadInPlay(MatchesItem had) {
        try {
            String hadInPlay = AppUtils.nullToEmpty(((AllOddsItem) had.getAllOdds().get(0)).getInplay());
            if (hadInPlay.equalsIgnoreCase("true")) {
                return true;
            }
        }catch(Exception e) {
        }

        return false;
    }

    /**
     * Needs both a start-valid status and a passing isAfterServerTime check of the repo's server
     * date against the HAD kick-off. With no score attached the status is empty, which counts as
     * valid. A missing HAD object throws and gives false.
     */
    public static boolean isMatchStart(FtbFocusMatch match) {
        try {
            Date focusMatchStartDate = FootballPromoDataManager.formatDate(match.getHad().getStartDate() + match.getHad().getStartTime());
            String matchStatus = match.getScore() != null ? match.getScore().getMatchStatus() : "";

            if (isMatchStatusStartValid(matchStatus) && FootballPromoDataManager.isAfterServerTime(FootballPromoRepo.getInstance().getServerDate(),
                    focusMatchStartDate)) {
                return true;
            }

        }catch(Exception e) {
        }

        return false;
    }

    /**
     * Checks that the server date is still before kick-off plus the configured special-odds
     * minutes, or 45 minutes when no config is loaded. Example: kick-off 20:00 with 45 minutes
     * gives true until 20:45. Exceptions such as a null date give false.
     */
    public static boolean isBefore45Min(Date firstBallDate) {
        try {
            Date serverDate = FootballPromoRepo.getInstance().getServerDate();

            int speicalOddsMin = 45;
            if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getFootballPromoConfig() != null) {
                speicalOddsMin = BasicConfigIns.getConfig().getFootballPromoConfig().getFootballPromoSpecialOddsMin();
            }
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            cal.setTime(firstBallDate);
            cal.add(Calendar.MINUTE, speicalOddsMin);

            return serverDate.before(cal.getTime());

        }catch(Exception e) {
        }

        return false;
    }

    /**
     * Passes isInPlay through only when the list holds exactly three entries. A null list or a
     * list of two entries gives "false".
     */
    public static String getInPlay(ArrayList specialOddsList, String isInPlay) {
        if (AppUtils.isValidList(specialOddsList) && specialOddsList.size() == 3) {
            return isInPlay;
        }

        return "false";
    }

    /**
     * Continuing past this check means isMatchStart read getHad() without error, so the HAD object
     * is non-null below.
     */
    public static void setFtbMatchInValidIfMatchStart(FtbFocusMatch match, String isInPlayStr) {
        if (!isMatchStart(match)) {
            return;
        }

        String useOddsType = AppUtils.nullToEmpty(match.getOddsType()).toUpperCase();
        boolean isInPlay = AppUtils.nullToEmpty(isInPlayStr).equalsIgnoreCase("true");
        boolean isHadInPlay = isHadInPlay(match.getHad());
        // For types containing FHA or FHL, before the special-odds cut-off the entry is invalid
        // only when neither the special odds nor HAD are in play. After the cut-off it is invalid
        // whenever HAD is not in play.
        if (useOddsType.contains("FHA") || useOddsType.contains("FHL")) {
            Date hadStartTime = FootballPromoDataManager.formatDate(match.getHad().getStartDate() + match.getHad().getStartTime());
            boolean isEnableHadPlan = false;
            if (isBefore45Min(hadStartTime)) {
                if (!isInPlay && !isHadInPlay) {
                    isEnableHadPlan = true;
                }
            } else if (!isHadInPlay) {
                isEnableHadPlan = true;
            }
            match.setInvalid(isEnableHadPlan);
        } else if (useOddsType.equalsIgnoreCase("HAD")) {
            match.setInvalid(!isHadInPlay);
        } else {
            // Every other type is invalid only when neither flag is in play.
            if (!isInPlay && !isHadInPlay) {
                match.setInvalid(true);
            } else {
                match.setInvalid(false);
            }
        }

        // Runs after the validity decision for every type. When HAD is in play but the special
        // odds are not, the special odds are cleared.
        if (!isInPlay && isHadInPlay) {
            match.setSpecialOdds(null);
        }
    }

    /**
     * Anything other than "true" (ignoring case), including null, counts as not in play.
     */
    public static void setInPlay(FtbFocusMatch match, String isInPlayStr) {
        if (match == null) {
            return;
        }

        match.setHadInPlay(isHadInPlay(match.getHad()));
        boolean isInPlay = AppUtils.nullToEmpty(isInPlayStr).equalsIgnoreCase("true");
        match.setSpecialOddsInPlay(isInPlay);
    }

    /**
     * False when the status contains the pending, delayed (either character form) or not-started
     * text. A null or empty status counts as started.
     */
    public static boolean isMatchStatusStartValid(String matchStatus) {
        matchStatus = AppUtils.nullToEmpty(matchStatus);
        return !(matchStatus.contains("待定") || matchStatus.contains("延遲") || matchStatus.contains("延遅") || matchStatus.contains("未開賽"));
    }

    /**
     * Matches by substring against three full-time texts, so longer statuses that contain one also
     * count. A null status gives false.
     */
    public static boolean isMatchStatusEnd(String status) {
        status = AppUtils.nullToEmpty(status);

        if (status.contains("90完")) {
            return true;
        } else if (status.contains("全場完")) {
            return true;
        } else if (status.contains("完場")) {
            return true;
        }

        return false;
    }
}
