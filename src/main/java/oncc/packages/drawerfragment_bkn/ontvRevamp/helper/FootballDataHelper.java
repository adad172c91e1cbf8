/*
 * Turns football live-score and result feeds into display rows and filters and renders them.
 * getAllScores and getAllResults collect the matches that have a valid front-end id, and
 * formatData then rewrites "-9" placeholder scores. The filters pick playing or same-day rows,
 * getStringArray renders rows into text, and combineHadAndScore merges fresh Matches into an
 * existing row list by match id, dropping rows past a configured cutoff and marking unmatched
 * ones. All methods are static and keep no state; formatData changes rows in place, and
 * getAllScores, getAllResults and combineHadAndScore run it as their last step.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallLiveScore;
import oncc.packages.jsondata.football_livescore.FootBallLiveScoreListData;
import oncc.packages.jsondata.football_livescore.FootBallResult;
import oncc.packages.jsondata.football_livescore.Matches;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DateTimeUtil;

public class FootballDataHelper {

    /**
     * Only element 0 of the array is read; a null or empty array, or a null matches array, gives
     * an empty list, and null matches or matches without a valid front-end id are dropped.
     */
    public static List<FootBallLiveScoreListData> getAllScores(FootBallLiveScore[] arrFootBallLiveScore) {
        List<FootBallLiveScoreListData> allDatas = new ArrayList<>();

        if (arrFootBallLiveScore != null && arrFootBallLiveScore.length > 0) {
            Matches[] matches = arrFootBallLiveScore[0].getMatches();
            if (matches != null) {
                for (Matches m : matches) {
                    if (m != null) {
                        //add if matches got front end id
                        if (m.hasValidFrontEndId()) {
                            allDatas.add(FootBallLiveScoreListData.createLiveScoreData(m));
                        }
                    }
                }
            }
        }

        formatData(allDatas);

        return allDatas;
    }

    /**
     * Follows the same path as getAllScores, but reads the matches of a FootBallResult feed.
     */
    public static List<FootBallLiveScoreListData> getAllResults(FootBallResult[] arrFootBallLiveScore) {
        List<FootBallLiveScoreListData> allResults = new ArrayList<>();

        if (arrFootBallLiveScore != null && arrFootBallLiveScore.length > 0) {
            Matches[] matches = arrFootBallLiveScore[0].getMatches();
            if (matches != null) {
                for (Matches m : matches) {
                    if (m != null) {
                        //add if matches got front end id
                        if (m.hasValidFrontEndId()) {
                            allResults.add(FootBallLiveScoreListData.createLiveScoreData(m));
                        }
                    }
                }
            }
        }

        formatData(allResults);

        return allResults;
    }

    /**
     * Null rows are skipped. Only the home-side values are tested, and when a home score is "-9"
     * both sides are set to "-". Example: status 完場 with home full "-9" and home half "-9" becomes
     * 賽事無效, and the full and half scores all become "-".
     */
    public static void formatData(List<FootBallLiveScoreListData> datas) {
        for (FootBallLiveScoreListData data : datas) {
            if (data == null)
                continue;
            //input -9, display [賽事無效]
            if (!TextUtils.isEmpty(data.getMatchStatus()) &&
                    data.getMatchStatus().matches("90完|全場完|完場") && data.getHomeFullScore() != null && data.getHomeFullScore().equalsIgnoreCase("-9") &&
                    data.getHomeHalfScore() != null && data.getHomeHalfScore().equalsIgnoreCase("-9"))
                data.setMatchStatus("賽事無效");

            //input -9, display [-]
            //full score
            if (data.getHomeFullScore() != null && data.getHomeFullScore().equalsIgnoreCase("-9")) {
                // This must stay after the invalid-match test above, which reads the same "-9"
                // values; replacing them first would stop that test from ever matching.
                data.setAwayFullScore("-");
                data.setHomeFullScore("-");
            }

            //half score
            if (data.getHomeHalfScore() != null && data.getHomeHalfScore().equalsIgnoreCase("-9")) {
                data.setHomeHalfScore("-");
                data.setAwayHalfScore("-");
            }

            //pk score
            if (data.getHomePKScore() != null && data.getHomePKScore().equalsIgnoreCase("-9")) {
                data.setHomePKScore("-");
                data.setAwayPKScore("-");
            }

            //ot score
            if (data.getHomeOTsecondHalfScore() != null && data.getHomeOTsecondHalfScore().equalsIgnoreCase("-9")) {
                data.setHomeOTsecondHalfScore("-");
                data.setAwayOTsecondHalfScore("-");
            }
        }
    }

    /**
     * Keeps rows whose whole status is digits followed by 分鐘, such as "45分鐘", or equals 90+, 加時,
     * 十二碼 or 半場 ignoring case. A null list gives an empty list.
     */
    public static List<FootBallLiveScoreListData> getMatchesIsPlaying(List<FootBallLiveScoreListData> list) {
        List<FootBallLiveScoreListData> matches = new ArrayList<>();
        if (list != null) {
            for (FootBallLiveScoreListData l : list) {
                if (l.getMatchStatus().matches("\\d+分鐘")
                        || l.getMatchStatus().equalsIgnoreCase("90+")
                        || l.getMatchStatus().equalsIgnoreCase("加時")
                        || l.getMatchStatus().equalsIgnoreCase("十二碼")
                        || l.getMatchStatus().equalsIgnoreCase("半場")) {
                    matches.add(l);
                }
            }
        }
        return matches;
    }

    /**
     * Works the other way round from getMatchesIsPlaying: any row with a non-empty status outside
     * the four listed ones is kept, so the "-" that combineHadAndScore sets also passes.
     * List.contains compares exactly, case included.
     */
    public static List<FootBallLiveScoreListData> getMatchesIsPlayingRevamp(List<FootBallLiveScoreListData> list) {
        List<FootBallLiveScoreListData> matches = new ArrayList<>();
        List finishedStatusList = Arrays.asList("90完", "全場完", "完場", "未開賽");

        if (list != null) {
            for (FootBallLiveScoreListData l : list) {
                if (l != null && !TextUtils.isEmpty(l.getMatchStatus())) {
                    if (!finishedStatusList.contains(l.getMatchStatus())) {
                        matches.add(l);
                    }
                }

            }
        }
        return matches;
    }

    /**
     * Keeps rows whose start date equals startDate ignoring case; a null list or null startDate
     * gives an empty list.
     */
    public static List<FootBallLiveScoreListData> getTodayMatches(List<FootBallLiveScoreListData> list, String startDate) {
        List<FootBallLiveScoreListData> matches = new ArrayList<>();
        if (list != null && startDate != null) {
            for (FootBallLiveScoreListData l : list) {
                if (l.getStartDate().equalsIgnoreCase(startDate)) {
                    matches.add(l);
                }
            }
        }
        return matches;
    }

    /**
     * Returns true as soon as two distinct start dates have been seen; for dates A, A, B it
     * returns at the third row. A null or empty list, or one where every row shares a date,
     * returns false.
     */
    public static boolean resultsContains2daysRecord(List<FootBallLiveScoreListData> results) {
        if (results != null) {
            Set<String> dateList = new HashSet<String>();
            for (FootBallLiveScoreListData d : results) {
                dateList.add(d.getStartDate());
                if (dateList.size() >= 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds one string per row from a template passed through App's translate. With notStarted
     * true the template also carries the match status. Status and score values go through
     * AppUtils.nullToHyphen; the other fields are inserted as returned. A null list gives one
     * string from the sport_marquee_no_competition resource, while an empty list gives an empty
     * array.
     */
    public static String[] getStringArray(List<FootBallLiveScoreListData> list, boolean notStarted) {
        List<String> newList = new ArrayList<>();
        String template;
        if (list != null) {
            for (FootBallLiveScoreListData l : list) {
                if (notStarted) {
                    template =
                            "{FrontendID}  {DayOfWeekWithStartDate}  {TournamentName}  {matchStatus}  {HomeTeamCName}  {HomeFullScore}:{AwayFullScore} ({HomeHalfScore}:{AwayHalfScore})  {AwayTeamCName}";
                } else {
                    template =
                            "{FrontendID}  {DayOfWeekWithStartDate}  {TournamentName}  {HomeTeamCName}  {HomeFullScore}:{AwayFullScore} ({HomeHalfScore}:{AwayHalfScore})  {AwayTeamCName}";
                }
                newList.add(App.getInstance().translate(template
                        .replace("{MatchNum}", l.getMatchNo())
                        .replace("{FrontendID}", l.getFrontendID())
                        .replace("{TournamentName}", l.getTournamentName())
                        .replace("{matchStatus}", AppUtils.nullToHyphen(l.getMatchStatus()))
                        .replace("{HomeTeamCName}", l.getHomeTeamCName())
                        .replace("{HomeFullScore}", AppUtils.nullToHyphen(l.getHomeFullScore()))
                        .replace("{AwayFullScore}", AppUtils.nullToHyphen(l.getAwayFullScore()))
                        .replace("{HomeHalfScore}", AppUtils.nullToHyphen(l.getHomeHalfScore()))
                        .replace("{AwayHalfScore}", AppUtils.nullToHyphen(l.getAwayHalfScore()))
                        .replace("{AwayTeamCName}", l.getAwayTeamCName())
                        .replace("{DayOfWeekWithStartDate}", l.getDayOfWeekWithStartDate())
                ));
            }
        } else {
            newList.add(App.getInstance().translate(App.getInstance().getString(R.string.sport_marquee_no_competition)));
        }
        return newList.toArray(new String[newList.size()]);
    }

    /**
     * double checking for results matchid and match data.
     * if matchid is same, push match data into result
     */
    public static ArrayList<FootBallLiveScoreListData> combineHadAndScore(ArrayList<FootBallLiveScoreListData> arlResultPattern, Matches[] newMatches, Date today) {
        ArrayList<FootBallLiveScoreListData> newJson = new ArrayList<>();
        if (AppUtils.isValidList(arlResultPattern) && newMatches != null) {
            try {
                // Only matches with both a valid front-end id and a valid match id are indexed;
                // when a match id repeats, the later match replaces the earlier one.
                HashMap<String, Matches> newMatchesMap = new HashMap<>();
                for (Matches matches : newMatches) {
                    if (matches != null && matches.hasValidFrontEndId() && matches.hasValidMatchId()) {
                        newMatchesMap.put(matches.getMatchId(), matches);//mapping with matchid
                    }
                }

                // Read once, so every row is judged against the same cutoff.
                int removedMinutes = getHADItemRemovedMinutes();

                for (FootBallLiveScoreListData b : arlResultPattern) {

                    //checking for data is out of date
                    if (DateTimeUtil.isD2LongerThanD1WithMinutes(b.getStartTimeInDate(), today, removedMinutes)) {
                        continue;//skip this data if it started more than a specific time
                    }

                    Matches m = null;
                    if (!TextUtils.isEmpty(b.getMatchID())) {
                        m = newMatchesMap.get(b.getMatchID());
                    }
                    if (m != null) {
                        // update changes the row object taken from arlResultPattern, so the
                        // caller's list sees the merged values too.
                        b.update(m);
                    } else {
                        // Rows with no fresh match take a status from the same check with zero
                        // minutes: "-" when it is true, 未開賽 otherwise. Either way they are flagged
                        // as having no match score.
                        if (DateTimeUtil.isD2LongerThanD1WithMinutes(b.getStartTimeInDate(), today, 0)) {
                            b.setMatchStatus("-");
                        } else {
                            b.setMatchStatus("未開賽");
                        }
                        b.setHadNotMatchScore(true);
                    }
                    newJson.add(b);
                }
                formatData(newJson);
            } catch (Exception e) {
                // On any exception, the rows added so far are still formatted and returned, and
                // the remaining rows are dropped.
                e.printStackTrace();
                formatData(newJson);
            }
        }
        return newJson;
    }

    /**
     * Returns 180 when the config or its news config is missing; otherwise the configured value is
     * used as it is.
     */
    public static int getHADItemRemovedMinutes() {
        int minutes = 180;
        if (BasicConfigIns.getConfig() != null
                && BasicConfigIns.getConfig().getNewsConfig() != null) {
            minutes = BasicConfigIns.getConfig().getNewsConfig().getHadItemRemoveMinutes();
        }
        return minutes;
    }

    /**
     * Parses d as yyyyMMdd, adds days through Calendar, which carries the change into month and
     * year, and formats the result back. For example, adding 1 to the last day of a month gives
     * the first day of the next month. Negative days move backwards. If parsing fails, d is
     * returned unchanged.
     */
    public static String addDate(String d, int days) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Date date = df.parse(d);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.DAY_OF_MONTH, days);
            date = c.getTime();
            d = df.format(date);
        } catch (ParseException e) {
        }
        return d;
    }
}
