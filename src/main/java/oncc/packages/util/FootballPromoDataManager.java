/*
 * Turns football focus-match data into promo beans for a multitype list and parses odds content
 * JSON. Match start strings are read as Hong Kong time with the yyyyMMddHHmmss pattern, then
 * reused to fill the day/month, Chinese weekday and HH:mm fields on both pre-live and live beans.
 * Team icon and player image URLs are built from the football promo domain in IpConfigIns, and
 * live beans compare the start against FootballPromoRepo's server date. Per-tournament match
 * length comes from the basic config, with a three-hour fallback. All members are static.
 */
package oncc.packages.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import me.drakeet.multitype.Items;

import oncc.packages.common.StringManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.OddsContentData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.chl.CHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fha.FHA;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fhl.FHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.HIL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.CurrentOddsItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.OddsItem;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.config.basic_config.MatchPromoConfig;
import oncc.packages.jsondata.football_livescore.FootballPromo;
import oncc.packages.jsondata.football_livescore.FootballPromoLive;
import oncc.packages.jsondata.football_livescore.FootballPromoLiveDouble;
import oncc.packages.jsondata.football_livescore.FootballPromoPreLive;
import oncc.packages.jsondata.football_livescore.FtbFocusMatch;
import oncc.packages.jsondata.football_livescore.Matches;

import org.json.JSONArray;
import org.json.JSONObject;

public class FootballPromoDataManager {
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    /**
     * 2 × 60 × 1000 × 90 = 10,800,000 ms, i.e. 180 minutes; used whenever the config gives no
     * usable value.
     */
    public static long DEFAULT_MATCH_END_MS = 2 * 60 * 1000 * 90L;

    /**
     * Walks the configs in order: an entry whose tourName equals the tournament, or whose
     * comma-separated list contains it, returns at once, and the last "default" entry seen is kept
     * as the fallback. With default reading 7200000 and "A,B" reading 6000000, "B" gives 6000000
     * and "C" gives 7200000. Split names are not trimmed, so "A, B" never matches "B". A missing
     * config or any exception gives DEFAULT_MATCH_END_MS.
     */
    public static Long getMatchEndFromConfig(String tourName) {
        try {
            final String TOURNAMENT = AppUtils.nullToEmpty(tourName);
            Long matchEnd = null;
            final MatchPromoConfig[] matchPromoConfig = BasicConfigIns.getConfig().getFootballPromoConfig().getMatchPromoConfig();
            for (MatchPromoConfig config : matchPromoConfig) {
                String tournamentName = config.getTourName();
                if (TextUtils.isEmpty(tournamentName)) continue;

                if (tournamentName.equals("default")) {
                    matchEnd = StringManager.optLong(config.getMatchEndMs(), DEFAULT_MATCH_END_MS);
                }

                if (!tournamentName.contains(",")) {
                    if (tournamentName.equals(TOURNAMENT)) {
                        return StringManager.optLong(config.getMatchEndMs(), DEFAULT_MATCH_END_MS);
                    }
                } else {
                    for (String configTournamentName : tournamentName.split(",")) {
                        if (configTournamentName.equals(TOURNAMENT)) {
                            return StringManager.optLong(config.getMatchEndMs(), DEFAULT_MATCH_END_MS);
                        }
                    }
                }
            }
            if (matchEnd != null) return matchEnd;
        } catch (Exception ignored) {
        }
        return DEFAULT_MATCH_END_MS;
    }

    /**
     * Returns null when the text is null or its start does not fit the pattern; as
     * SimpleDateFormat is lenient by default, out-of-range fields roll over rather than fail.
     */
    public static Date formatDate(String data) {
        Date date = null;
        try {
            date = getFormatter().parse(data);
        } catch (Exception ignored) {
        }
        return date;
    }

    /**
     * A fresh formatter per call, since SimpleDateFormat instances are not thread-safe; the zone
     * is fixed to Asia/Hong_Kong so results do not depend on the device zone.
     */
    public static SimpleDateFormat getFormatter() {
        final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.CHINESE);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        return formatter;
    }

    public static SimpleDateFormat getDayHourMinuteFormatter() {
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        formatter.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        return formatter;
    }

    /**
     * A null date makes getTime throw, which is caught and gives null; the bean builders check for
     * null before reading fields.
     */
    public static Calendar formatCalendar(Date date) {
        Calendar c = null;
        try {
            c = Calendar.getInstance(Locale.CHINESE);
            c.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            c.setTimeInMillis(date.getTime());
        } catch (Exception ignored) {
            return null;
        }
        return c;
    }

    /**
     * Keys are lowercased match IDs, so lookups must lowercase too. Null matches and empty IDs are
     * skipped, a later match with the same ID replaces the earlier one, and a null list throws.
     */
    public static HashMap<String, FtbFocusMatch> createMap(ArrayList<FtbFocusMatch> focusMatches) {

        final HashMap<String, FtbFocusMatch> map = new HashMap<>();

        for (FtbFocusMatch focusMatch : focusMatches) {
            if (focusMatch == null) continue;
            if (TextUtils.isEmpty(focusMatch.getMatchId())) continue;
            map.put(focusMatch.getMatchId().toLowerCase(), focusMatch);
        }

        return map;
    }


    /**
     * Bounds are exclusive: a target equal to the start or the end counts as outside, and any null
     * gives false.
     */
    public static boolean isWithDateRange(Date targetDateTime, Date startDateTime, Date endDateTime) {
        return targetDateTime != null
                && startDateTime != null
                && endDateTime != null
                && targetDateTime.after(startDateTime)
                && targetDateTime.before(endDateTime);
    }

    /**
     * True only when the first date is strictly later; createFootballPromoLive passes the server
     * date first, so it asks whether server time is past the start.
     */
    public static boolean isAfterServerTime(Date targetDateTime, Date serverDateTime) {
        return targetDateTime != null
                && serverDateTime != null
                && targetDateTime.after(serverDateTime);
    }

    /**
     * Null matches are skipped without using a position, so six matches get 1,2,3,4,1,2. Any
     * exception, such as a null list or a match whose getHad() is null, discards everything and
     * returns null.
     */
    public static FootballPromo createPreLiveAdapterData(ArrayList<FtbFocusMatch> liveFocusMatches) {
        try {
            final Items items = new Items();

            int row = 1;
            for (FtbFocusMatch focusMatch : liveFocusMatches) {
                if (focusMatch == null) {
                    continue;
                }
                final FootballPromoPreLive item = createFootballPromoPreLive(focusMatch);
                item.setPosition(row);
                items.add(item);
                row++;

                // positions cycle through 1..4
                if (row % 5 == 0) row = 1;
            }
            return new FootballPromo(items);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Returns null when AppUtils.isValidList rejects the input or the list left after dropping
     * null and isInvalid() matches. Five matches become rows [0+1], [2+3], [4], and four become
     * [0+1], [2+3]. Unlike createPreLiveAdapterData, exceptions from building a bean are not
     * caught here.
     */
    public static FootballPromo createLiveAdapterData(ArrayList<FtbFocusMatch> list) {
        if (!AppUtils.isValidList(list)) return null;
        final ArrayList<FtbFocusMatch> liveMatches = new ArrayList<>();
        for (FtbFocusMatch match : list) {
            if (match == null || match.isInvalid()) continue;
            liveMatches.add(match);
        }

        if (!AppUtils.isValidList(liveMatches)) return null;

        final Items items = new Items();
        int list_size = liveMatches.size();
        // A single match gets its own FootballPromoLive row instead of a pair.
        if (list_size == 1) {
            final FootballPromoLive item = createFootballPromoLive(liveMatches.get(0));
            if (item != null) items.add(item);
            return new FootballPromo(items);
        }

        boolean isOdd = list_size % 2 == 1;
        FootballPromoLiveDouble doubleItem = null;

        // pair matches two per row; an odd last match gets a row of its own
        for (int i = 0; i < list_size; i++) {
            final FootballPromoLive item = createFootballPromoLive(liveMatches.get(i));
            if (i % 2 == 0) {
                if (isOdd && i == list_size - 1) {
                    items.add(item);
                    continue;
                }
                doubleItem = new FootballPromoLiveDouble();
                doubleItem.add(item);
            } else {
                if (doubleItem != null) {
                    doubleItem.add(item);
                    items.add(doubleItem);
                }
            }
        }
        return new FootballPromo(items);
    }

    /**
     * Needs a non-null getHad() and IpConfigIns config, or it throws. Whitespace is stripped from
     * English team names, so "New Town" gives team/NewTown.png under the promo domain, and an
     * empty name gives team/.png.
     */
    public static FootballPromoPreLive createFootballPromoPreLive(FtbFocusMatch item) {
        final MatchesItem related = item.getHad();
        final FootballPromoPreLive promoPreLive = new FootballPromoPreLive();
        promoPreLive.setFbId(related.getFrontendID());
        promoPreLive.setMatchId(related.getMatchID());
        promoPreLive.setMatchName(related.getTournamentName());
        final String basePath = IpConfigIns.getConfig().getFootballPromoDomain() + "ftpdata/football/team/";
        String homeEName = "";
        if (!TextUtils.isEmpty(related.getHometeamEName())) {
            homeEName = related.getHometeamEName();
        }
        String awayEName = "";
        if (!TextUtils.isEmpty(related.getAwayteamEName())) {
            awayEName = related.getAwayteamEName();
        }

        promoPreLive.setHomeTeamIcon(basePath + homeEName.replaceAll("\\s+", "") + ".png");
        promoPreLive.setAwayTeamIcon(basePath + awayEName.replaceAll("\\s+", "") + ".png");
        promoPreLive.setHomeTeamName(related.getHometeamCName());
        promoPreLive.setAwayTeamName(related.getAwayteamCName());

        // Start date and time are joined and must read as yyyyMMddHHmmss; if they do not, date,
        // day and time stay unset.
        final String dateTimeString = related.getStartDate() + related.getStartTime();
        final Date startDate = formatDate(dateTimeString);
        final Calendar startTimeCal = formatCalendar(startDate);

        if (startTimeCal != null) {
            // Calendar months start at 0, hence the +1: day 5 with month index 2 gives "5/3".
            final String day_month = startTimeCal.get(Calendar.DAY_OF_MONTH) + "/" + (startTimeCal.get(Calendar.MONTH) + 1);
            final String dayOfWeek = "星期" + AppUtils.getDayOfWeekInChinese(startTimeCal.get(Calendar.DAY_OF_WEEK));
            promoPreLive.setDate(day_month);
            promoPreLive.setDay(dayOfWeek);
            try {
                final SimpleDateFormat formatter = getDayHourMinuteFormatter();
                final String time = formatter.format(startDate);
                promoPreLive.setTime(time);
            } catch (Exception ignored) {
            }
        }


        try {
            // Only the first current-odds entry is read, and categories match case-insensitively;
            // any failure, such as an empty list or a null category, stops the loop and keeps the
            // odds already set.
            final CurrentOddsItem currentOddsItem = (CurrentOddsItem) related.getCurrentOdds().get(0);
            final List<OddsItem> odds = currentOddsItem.getOdds();
            for (OddsItem oddsItem : odds) {
                if (oddsItem.getCategory().equalsIgnoreCase("Home")) {
                    promoPreLive.setHomeWinOdds(oddsItem.getOdds());
                }
                if (oddsItem.getCategory().equalsIgnoreCase("Draw")) {
                    promoPreLive.setDrawOdds(oddsItem.getOdds());
                }
                if (oddsItem.getCategory().equalsIgnoreCase("Away")) {
                    promoPreLive.setAwayWinOdds(oddsItem.getOdds());
                }
            }
        } catch (Exception ignored) {
        }
        promoPreLive.setMessage1(item.getMessage1());
        promoPreLive.setMessage2(item.getMessage2());
        promoPreLive.setPercentage(item.getPercentage());

        // Player images are <domain>ftpdata/football/<frontendID>_left.png and _right.png.
        final String playerImageBaseUrl = IpConfigIns.getConfig().getFootballPromoDomain() + "ftpdata/football/"
                + AppUtils.nullToEmpty(item.getHad().getFrontendID());
        promoPreLive.setHomePlayerImage(playerImageBaseUrl + "_left.png");
        promoPreLive.setAwayPlayerImage(playerImageBaseUrl + "_right.png");
        return promoPreLive;
    }

    public static FootballPromoLive createFootballPromoLive(FtbFocusMatch item) {
        final MatchesItem related = item.getHad();
        final FootballPromoLive promoLive = new FootballPromoLive();

        promoLive.setFbId(related.getFrontendID());
        promoLive.setMatchId(related.getMatchID());
        promoLive.setMatchName(related.getTournamentName());
        promoLive.setLiveChannels(related.getLiveChannel());
        // In-play flags come straight from the focus match, while names, IDs and channels come
        // from its had data.
        promoLive.setHadInPlay(item.isHadInPlay());
        promoLive.setSpecialOddsInPlay(item.isSpecialOddsInPlay());

        final String basePath = IpConfigIns.getConfig().getFootballPromoDomain() + "ftpdata/football/team/";
        String homeEName = "";
        if (!TextUtils.isEmpty(related.getHometeamEName())) {
            homeEName = related.getHometeamEName();
        }
        String awayEName = "";
        if (!TextUtils.isEmpty(related.getAwayteamEName())) {
            awayEName = related.getAwayteamEName();
        }

        promoLive.setHomeTeamIcon(basePath + homeEName.replaceAll("\\s+", "") + ".png");
        promoLive.setAwayTeamIcon(basePath + awayEName.replaceAll("\\s+", "") + ".png");
        promoLive.setHomeTeamName(related.getHometeamCName());
        promoLive.setAwayTeamName(related.getAwayteamCName());

        final String dateTimeString = related.getStartDate() + related.getStartTime();
        final Date startDate = formatDate(dateTimeString);
        final Calendar startTimeCal = formatCalendar(startDate);
        // The live bean also keeps the parsed Date, which is null when parsing failed.
        promoLive.setStartDate(startDate);
        if (startTimeCal != null) {
            final String day_month = startTimeCal.get(Calendar.DAY_OF_MONTH) + "/" + (startTimeCal.get(Calendar.MONTH) + 1);
            final String dayOfWeek = "星期" + AppUtils.getDayOfWeekInChinese(startTimeCal.get(Calendar.DAY_OF_WEEK));
            promoLive.setDate(day_month);
            promoLive.setDay(dayOfWeek);

            try {
                final SimpleDateFormat formatter = getDayHourMinuteFormatter();
                final String time = formatter.format(startDate);
                promoLive.setTime(time);
            } catch (Exception ignored) {
            }
        }
        // Started means the server date is strictly after the start date, and a null on either
        // side gives false; ended comes only from the score's isMatchEnd().
        final boolean matchStart = isAfterServerTime(FootballPromoRepo.getInstance().getServerDate(), startDate);
        final boolean matchEnd = item.getScore() != null && item.getScore().isMatchEnd();
        promoLive.setMatchStart(matchStart);
        promoLive.setMatchEnd(matchEnd);
        promoLive.setHasScoreItem(item.getScore() != null);

        if (item.getScore() != null) {
            final Matches score = item.getScore();
            String errorMatch = "";

            // Flags a match whose status is exactly one of the three listed texts while either
            // full score is "-9"; matches() needs the whole status to match, so extra text around
            // it does not count.
            boolean isInvalidMatchStatus = AppUtils.nullToEmpty(score.getMatchStatus()).matches("90完|全場完|完場") && (AppUtils.nullToEmpty(score.getHomeFullScore()).equalsIgnoreCase("-9") || AppUtils.nullToEmpty(score.getAwayFullScore()).equalsIgnoreCase("-9"));

            if (isInvalidMatchStatus) {
                errorMatch = "賽事無效";
            }
            promoLive.setInvalidMatchStatus(errorMatch);
            promoLive.setMatchStatus(score.getMatchStatus());
            // Scores join home and away with a colon: full 2 and 1 with half 1 and 0 give "2:1"
            // and "(1:0)".
            promoLive.setScore(AppUtils.nullToEmpty(score.getHomeFullScore()) + ":" + AppUtils.nullToEmpty(score.getAwayFullScore()));
            final String halfScore = "(" + AppUtils.nullToEmpty(score.getHomeHalfScore()) + ":" + AppUtils.nullToEmpty(score.getAwayHalfScore()) + ")";
            promoLive.setHalfScore(halfScore);
        }
        try {
            final CurrentOddsItem currentOddsItem = (CurrentOddsItem) related.getCurrentOdds().get(0);
            final List<OddsItem> odds = currentOddsItem.getOdds();
            for (OddsItem oddsItem : odds) {
                if (oddsItem.getCategory().equalsIgnoreCase("Home")) {
                    promoLive.setHomeWinOdds(oddsItem.getOdds());
                }
                if (oddsItem.getCategory().equalsIgnoreCase("Draw")) {
                    promoLive.setDrawOdds(oddsItem.getOdds());
                }
                if (oddsItem.getCategory().equalsIgnoreCase("Away")) {
                    promoLive.setAwayWinOdds(oddsItem.getOdds());
                }
            }
        } catch (Exception ignored) {
        }

        promoLive.setSpecialOdds(item.getSpecialOdds());
        promoLive.setSpecialOddsTitle(item.getSpecialOddsTitle());
        promoLive.setOddsType(item.getOddsType());
        return promoLive;
    }

    /**
     * Each array element may carry any of the FHA, HIL, FHL and CHL keys, whose values are read as
     * text and parsed by Gson into the matching bean. A later element with the same key replaces
     * the earlier bean. Any failure, including a null or non-array input, returns null rather than
     * partial data.
     */
    public static OddsContentData createOddsContentData(String data) {
        OddsContentData oddsContentData = null;
        try {
            oddsContentData = new OddsContentData();
            final JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                final JSONObject jsonObject = jsonArray.getJSONObject(i);
                final Gson gson = new Gson();
                if (jsonObject.has("FHA")) {
                    final FHA fha = gson.fromJson(jsonObject.getString("FHA"),FHA.class);
                    oddsContentData.setFHA(fha);
                }
                if (jsonObject.has("HIL")) {
                    final HIL hil = gson.fromJson(jsonObject.getString("HIL"),HIL.class);
                    oddsContentData.setHIL(hil);
                }
                if (jsonObject.has("FHL")) {
                    final FHL fhl = gson.fromJson(jsonObject.getString("FHL"),FHL.class);
                    oddsContentData.setFHL(fhl);
                }
                if (jsonObject.has("CHL")) {
                    final CHL chl = gson.fromJson(jsonObject.getString("CHL"),CHL.class);
                    oddsContentData.setCHL(chl);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return oddsContentData;
    }
}
