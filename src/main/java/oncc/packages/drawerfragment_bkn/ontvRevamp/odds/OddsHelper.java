/*
 * Static helpers for the odds screens. They cover reload intervals read from the basic config with
 * fallbacks, URLs for the HAD list and the per-match odds file on the configured odds domain,
 * filtering of matches against server time and live-score status, one-line home/draw/away odds
 * summaries, and formatting of handicap-style numbers. No state is held; the config singletons and
 * App are read on every call.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.OddsItem;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.football_livescore.FootBallLiveScoreListData;

public class OddsHelper {
    /**
     * Returns the configured value whenever the config and its news config exist, even if that
     * value is zero; the 20000 ms fallback applies only when one of them is null.
     */
    public static int getFootBallLiveScrollReloadList() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null)
            return BasicConfigIns.getConfig().getNewsConfig().getFootballLiveScrollReLoadList();
        return 20000; //預設20秒
    }

    /**
     * Same lookup pattern as the other intervals, with a 30000 ms fallback.
     */
    public static int getMsOddsReloadList() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null)
            return BasicConfigIns.getConfig().getNewsConfig().getMsOddsReloadList();
        return 30000; //預設30秒
    }

    /**
     * Used by the content fragment both as the timer period and for the seconds shown in its
     * bottom label.
     */
    public static int getMsOddsReloadContent() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getNewsConfig() != null)
            return BasicConfigIns.getConfig().getNewsConfig().getMsOddsReloadContent();
        return 20000; //預設20秒
    }

    /**
     * Falls back to a fixed default domain when the config is null or its odds domain is empty.
     * The domain must end in "/" because "js/..." is appended directly.
     */
    public static String pathHAD() {
        String url = IpConfigIns.getConfig() == null || TextUtils.isEmpty(IpConfigIns.getConfig().getSportOddsDomain()) ?
                "https://odds.example/" :
                IpConfigIns.getConfig().getSportOddsDomain();
        return String.format("%sjs/realtimeodds/HAD2.js?t=%s", url, App.getInstance().getTimeStampSecond());
    }

    /**
     * For matchId "123" this yields "<domain>js/realtimeodds/match/123.js?t=<seconds>".
     */
    public static String pathMatchId(String matchId) {
        String url = IpConfigIns.getConfig() == null || TextUtils.isEmpty(IpConfigIns.getConfig().getSportOddsDomain()) ?
                "https://odds.example/" :
                IpConfigIns.getConfig().getSportOddsDomain();
        return String.format("%sjs/realtimeodds/match/%s.js?t=%s", url, matchId, App.getInstance().getTimeStampSecond());
    }

    /**
     * Matches that have not started are always kept and flagged forceShow true. Started matches
     * are kept only when their first allOdds entry is in-play and a live-score entry with the same
     * id has a status other than the finished labels. A null list gives an empty result, and any
     * item that throws is dropped.
     */
    public static List<MatchesItem> filterValidMatches(String serverTime, List<MatchesItem> matches, List<FootBallLiveScoreListData> liveScore) {
        SimpleDateFormat checkValidFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);

        List<MatchesItem> items = new ArrayList<>();
        if (matches != null) {
            for (MatchesItem item : matches) {
                try {
                    Date matchDate = checkValidFormat.parse(StringManager.optString(item.getStartDate()) + StringManager.optString(item.getStartTime()));
                    Date serverDate = checkValidFormat.parse(serverTime);

                    // after() is strict, so a match starting exactly at server time counts as
                    // already started.
                    boolean shouldShow = matchDate.after(serverDate); //是否未開賽
                    if (shouldShow) item.setForceShow(true); //如果未開賽時，則資料強制呈現，即當有沒有賠率亦需要呈現
                    else { //已開賽
                        item.setForceShow(false); //如果開賽時間已過時，則資料不強制呈現，即當有沒有賠率時不需呈現
                        boolean lModeOn = item.getAllOdds().get(0).getInplay().equalsIgnoreCase("true"); //是否將賠率呈現

                        if (lModeOn) {
                            String matchId = StringManager.optString(item.getMatchID());
                            FootBallLiveScoreListData model = null;
                            for (FootBallLiveScoreListData data : liveScore) {
                                // String.matches needs the whole live-score id to match matchId
                                // used as a pattern; for plain digit ids this acts as equality.
                                if (StringManager.optString(data.getMatchID()).matches(matchId)) {
                                    model = data;
                                    break;
                                }
                            }

                            if (model != null) {
                                // The pattern is an alternation of three finished-status labels;
                                // any other status, including an empty one, keeps the match.
                                shouldShow = !StringManager.optString(model.getMatchStatus()).matches("90完|全場完|完場");
                            } else shouldShow = false;
                        } else shouldShow = false;
                    }

                    if (shouldShow) items.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return items;
    }

    /**
     * Produces one display line per match, in input order.
     */
    public static String[] getStringArray(List<MatchesItem> matches) {
        List<String> list = new ArrayList<>();

        final String DATA_FORMAT = "{DayOfWeek}{MatchNum}  {homeName}  {homeValue}  和  {drawValue}  {awayName}  {awayValue}";
        for (MatchesItem item : matches) {
            String homeValue = "";
            String drawValue = "";
            String awayValue = "";

            try {
                // When final stop-sell is flagged, all three odds show as "- - -" instead of the
                // current prices.
                boolean isFinalStopSell = item.getAllOdds().get(0).getDisplayFinalStopSell().equalsIgnoreCase("true");
                if (isFinalStopSell) {
                    homeValue = "- - -";
                    drawValue = "- - -";
                    awayValue = "- - -";
                } else {
                    // Reads the first currentOdds entry and compares categories
                    // case-insensitively. A missing category leaves its value as "", and an
                    // exception keeps the values found so far.
                    for (OddsItem odds : item.getCurrentOdds().get(0).getOdds()) {
                        if (odds.getCategory().equalsIgnoreCase("Home"))
                            homeValue = StringManager.optString(odds.getOdds());
                        if (odds.getCategory().equalsIgnoreCase("Draw"))
                            drawValue = StringManager.optString(odds.getOdds());
                        if (odds.getCategory().equalsIgnoreCase("Away"))
                            awayValue = StringManager.optString(odds.getOdds());
                    }
                }
            } catch (Exception e) {
                //Silent
            }

            list.add(DATA_FORMAT.replace("{DayOfWeek}", StringManager.optString(item.getDayOfWeek()))
                    .replace("{MatchNum}", StringManager.optString(item.getMatchNo()))
                    .replace("{homeName}", StringManager.optString(item.getHometeamCName()))
                    .replace("{homeValue}", StringManager.optString(homeValue))
                    .replace("{drawValue}", StringManager.optString(drawValue))
                    .replace("{awayName}", StringManager.optString(item.getAwayteamCName()))
                    .replace("{awayValue}", StringManager.optString(awayValue))
            );
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * "#.#" keeps at most one decimal with half-even rounding: 0.25 gives "0.2", 1.0 gives "1",
     * and 1.5 with the plus flag gives "+1.5".
     */
    public static String formatNum(double number, boolean isPositiveShowPlus) {
        DecimalFormat numberFormat = new DecimalFormat("#.#");

        if (isPositiveShowPlus) {
            numberFormat.setPositivePrefix("+");
        }

        String value = numberFormat.format(number);
        // Zero, including -0.0 (which formats as "-0"), loses any sign and becomes "0".
        if (number == 0) value = value.replace("+", "").replace("-", "");
        return value;
    }

    /**
     * isNegative flips every part: "-0.5/-1" gives "0.5/1", or "+0.5/+1" with the plus flag.
     * Identical halves such as "0/0" collapse to one number ("0"), and any exception returns the
     * input unchanged.
     */
    public static String formatConditionNumbers(String condition, boolean isPositiveShowPlus, boolean isNegative) {
        double factor = 1;
        if (isNegative) factor = -1;

        try {
            String[] conditionArray = condition.split("/");
            if (conditionArray.length >= 2) {
                if (conditionArray[0].equalsIgnoreCase(conditionArray[1]))
                    return formatNum(factor * StringManager.optDouble(conditionArray[0]), isPositiveShowPlus);
                else
                    return String.format("%s/%s", formatNum(factor * StringManager.optDouble(conditionArray[0]), isPositiveShowPlus), formatNum(factor * StringManager.optDouble(conditionArray[1]), isPositiveShowPlus));
            } else
                return formatNum(factor * StringManager.optDouble(conditionArray[0]), isPositiveShowPlus);
        } catch (Exception e) {
            //Silent
        }

        return condition;
    }
}
