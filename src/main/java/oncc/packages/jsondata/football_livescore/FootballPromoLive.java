/*
 * Holds one promoted match for display: names, icons, date and time text, scores, three win/draw
 * prices, start and end flags, an odds type with special odds, and live channels. Most string
 * getters pass through AppUtils.nullToEmpty, but matchId, invalidMatchStatus, oddsType and
 * specialOddsTitle are returned unchanged and may be null. isDisplaySpecialOdds decides whether
 * special odds are shown from the list size, oddsType, match status and startDate, using
 * FootballPromoHelper. getChannelDetails joins the channel names into one line of text.
 */
package oncc.packages.jsondata.football_livescore;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.LiveChannel;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FootballPromoHelper;

public class FootballPromoLive {
    String matchId;
    String homeTeamName;
    String awayTeamName;
    String homeTeamIcon;
    String awayTeamIcon;
    String fbId;
    String matchName;
    String matchStatus;
    String invalidMatchStatus;
    String day;
    String date;
    String time;
    String score;
    String halfScore;
    String homeWinOdds;
    String drawOdds;
    String awayWinOdds;
    /**
     * These flags default to false until their setters run.
     */
    boolean isMatchStart;
    boolean isMatchEnd;
    boolean hasScoreItem;
    /**
     * Used only by the FHA/FHL branch of isDisplaySpecialOdds, where it goes to
     * FootballPromoHelper.isBefore45Min; stays null until set.
     */
    Date startDate;
    /**
     * Matched in isDisplaySpecialOdds in any letter case as a substring, and null counts as empty.
     */
    String oddsType;
    String specialOddsTitle;
    boolean isHadInPlay;
    boolean isSpecialOddsInPlay;
    /**
     * Its accessors are named getChannelClickParam and setChannelClickParam, not after the field.
     */
    ChannelClickViewParam channelClickViewParam;
    ArrayList<LiveChannel> liveChannels;

    public String getSpecialOddsTitle() {
        return specialOddsTitle;
    }

    public void setSpecialOddsTitle(String specialOddsTitle) {
        this.specialOddsTitle = specialOddsTitle;
    }

    public ArrayList<SpecialOdds> getSpecialOdds() {
        return specialOdds;
    }

    public void setSpecialOdds(ArrayList<SpecialOdds> specialOdds) {
        this.specialOdds = specialOdds;
    }

    /**
     * Null until set; isDisplaySpecialOdds shows it only when it holds exactly three entries.
     */
    ArrayList<SpecialOdds> specialOdds;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getHomeTeamName() {
        return AppUtils.nullToEmpty(homeTeamName);
    }

    public void setHomeTeamName(String homeTeamName) {
        this.homeTeamName = homeTeamName;
    }

    public String getAwayTeamName() {
        return AppUtils.nullToEmpty(awayTeamName);
    }

    public void setAwayTeamName(String awayTeamName) {
        this.awayTeamName = awayTeamName;
    }

    public String getHomeTeamIcon() {
        return AppUtils.nullToEmpty(homeTeamIcon);
    }

    public void setHomeTeamIcon(String homeTeamIcon) {
        this.homeTeamIcon = homeTeamIcon;
    }

    public String getAwayTeamIcon() {
        return AppUtils.nullToEmpty(awayTeamIcon);
    }

    public void setAwayTeamIcon(String awayTeamIcon) {
        this.awayTeamIcon = awayTeamIcon;
    }

    public String getFbId() {
        return AppUtils.nullToEmpty(fbId);
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getMatchName() {
        return AppUtils.nullToEmpty(matchName);
    }

    public void setMatchName(String matchName) {
        this.matchName = matchName;
    }

    public String getMatchStatus() {
        return AppUtils.nullToEmpty(matchStatus);
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getInvalidMatchStatus() {
        return invalidMatchStatus;
    }

    public void setInvalidMatchStatus(String invalidMatchStatus) {
        this.invalidMatchStatus = invalidMatchStatus;
    }

    public String getDate() {
        return AppUtils.nullToEmpty(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return AppUtils.nullToEmpty(day);
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return AppUtils.nullToEmpty(time);
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore() {
        return AppUtils.nullToEmpty(score);
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getHalfScore() {
        return AppUtils.nullToEmpty(halfScore);
    }

    public void setHalfScore(String halfScore) {
        this.halfScore = halfScore;
    }

    public String getHomeWinOdds() {
        return AppUtils.nullToEmpty(homeWinOdds);
    }

    public void setHomeWinOdds(String homeWinOdds) {
        this.homeWinOdds = homeWinOdds;
    }

    public String getDrawOdds() {
        return AppUtils.nullToEmpty(drawOdds);
    }

    public void setDrawOdds(String drawOdds) {
        this.drawOdds = drawOdds;
    }

    public String getAwayWinOdds() {
        return AppUtils.nullToEmpty(awayWinOdds);
    }

    public void setAwayWinOdds(String awayWinOdds) {
        this.awayWinOdds = awayWinOdds;
    }

    public boolean isMatchStart() {
        return isMatchStart;
    }

    public void setMatchStart(boolean matchStart) {
        isMatchStart = matchStart;
    }

    public boolean isMatchEnd() {
        return isMatchEnd;
    }

    public void setMatchEnd(boolean matchEnd) {
        isMatchEnd = matchEnd;
    }

    public boolean hasScoreItem() {
        return hasScoreItem;
    }

    public void setHasScoreItem(boolean hasScoreItem) {
        this.hasScoreItem = hasScoreItem;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public String getOddsType() {
        return oddsType;
    }

    public void setOddsType(String oddsType) {
        this.oddsType = oddsType;
    }

    public boolean isHadInPlay() {
        return isHadInPlay;
    }

    public void setHadInPlay(boolean hadInPlay) {
        isHadInPlay = hadInPlay;
    }

    public boolean isSpecialOddsInPlay() {
        return isSpecialOddsInPlay;
    }

    public void setSpecialOddsInPlay(boolean specialOddsInPlay) {
        isSpecialOddsInPlay = specialOddsInPlay;
    }

    public ArrayList<LiveChannel> getLiveChannels() {
        return liveChannels;
    }

    public void setLiveChannels(ArrayList<LiveChannel> liveChannels) {
        this.liveChannels = liveChannels;
    }

    public ChannelClickViewParam getChannelClickParam() {
        return channelClickViewParam;
    }

    public void setChannelClickParam(ChannelClickViewParam channelClickViewParam) {
        this.channelClickViewParam = channelClickViewParam;
    }

    /**
     * Returns false unless the special odds pass AppUtils.isValidList and number exactly three.
     * With three entries, an oddsType containing FHA or FHL is shown only while
     * isBefore45Min(startDate) holds, if the status passes isMatchStatusStartValid, and is always
     * shown otherwise. Any other oddsType is always shown. Examples: "fhl" with a valid started
     * status gives isBefore45Min's result; "HAD" with three entries gives true; any type with two
     * entries gives false.
     */
    public boolean isDisplaySpecialOdds() {
        if (AppUtils.isValidList(getSpecialOdds()) && getSpecialOdds().size() == 3) {
            // Upper-casing first lets lower- or mixed-case types such as "fhl" match.
            if (AppUtils.nullToEmpty(oddsType).toUpperCase().contains("FHA") || AppUtils.nullToEmpty(oddsType).toUpperCase().contains("FHL")) {
                if (FootballPromoHelper.isMatchStatusStartValid(getMatchStatus())) {
                    return FootballPromoHelper.isBefore45Min(startDate);
                } else {
                    return true;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Joins each channel's getChannelCName value with "/" in list order, skipping null channels
     * and empty names. Names "A", null, "" and "B" give "A/B". A list that fails isValidList gives
     * "".
     */
    public String getChannelDetails() {
        if (!AppUtils.isValidList(getLiveChannels())) {
            return "";
        }
        String channelDetails = "";
        for (LiveChannel channel : getLiveChannels()) {
            if (channel != null && !TextUtils.isEmpty(channel.getChannelCName())) {
                // The slash is added only once text is already present, so the result never starts
                // with "/".
                channelDetails += (TextUtils.isEmpty(channelDetails) ? "" : "/") + channel.getChannelCName();
            }
        }
        return channelDetails;
    }
}
