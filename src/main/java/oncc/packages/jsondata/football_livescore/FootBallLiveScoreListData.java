/*
 * Builds a flat per-match row from either a live-score Matches record or an odds MatchesItem, and
 * later Matches records can refresh it in place through update. The Matches path copies status,
 * scores, red cards and extra-time scores; the MatchesItem path copies only identity, schedule,
 * names and tournament, leaving those null. Odds data and the no-score flag are attached
 * afterwards through setters and are never touched by update. Helper methods derive a weekday
 * name, a parsed start Date and yes/no checks on status, score, match id and frontend id from the
 * stored strings.
 */
package oncc.packages.jsondata.football_livescore;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DateTimeUtil;

public class FootBallLiveScoreListData {
    private String startDate;
    private String matchStatus;
    private String matchNo;
    private String matchID;
    private String startTime;
    private String homeTeamCName;
    private String awayTeamCName;
    private String homeRedCardNum;
    private String awayRedCardNum;
    private String homeFullScore;
    private String awayFullScore;
    private String homeHalfScore;
    private String awayHalfScore;
    private String homePKScore;
    private String awayPKScore;
    private String homeOTsecondHalfScore;
    private String awayOTsecondHalfScore;
    private String tournamentName;
    private String dayOfWeek;
    private String frontendID;
    /**
     * Set to 0 by both creation paths and by every update; only setType gives it any other value.
     */
    private int type;
    /**
     * Both odds fields are filled only through their setters; neither factory nor update reads or
     * clears them.
     */
    private List<FootBallOddListData> footBallOddListDatas;
    private FootBall_Odd_Data footBallOddData;
    /**
     * Defaults to false and, like the odds fields, survives calls to update.
     */
    private boolean isHadNotMatchScore;
    /**
     * Leaves every String and reference field null, type 0 and the flag false until a factory,
     * update or the setters fill them.
     */
    public FootBallLiveScoreListData(){};
    /**
     * Equivalent to a blank instance followed by one update, so all score, status and red card
     * fields come from the Matches record.
     */
    public static  FootBallLiveScoreListData createLiveScoreData(Matches match){
        FootBallLiveScoreListData data = new FootBallLiveScoreListData();
        data.update(match);
        return data;
    }
    /**
     * Copies only identity, schedule, team names, tournament, weekday and frontend id from the
     * odds item; status, scores and red cards stay null, so isMatchEnded and isValidScore return
     * false until an update from a Matches record arrives.
     */
    public static  FootBallLiveScoreListData createLiveScoreData(MatchesItem item){
        FootBallLiveScoreListData data = new FootBallLiveScoreListData();
        data.matchID = item.getMatchID();
        data.matchNo = item.getMatchNo();
        data.startTime = item.getStartTime();
        data.startDate = item.getStartDate();
        data.homeTeamCName = item.getHometeamCName();
        data.awayTeamCName = item.getAwayteamCName();
        data.tournamentName = item.getTournamentName();
        data.dayOfWeek = item.getDayOfWeek();
        data.frontendID = item.getFrontendID();
        data.type=0; //這裡不更新比分
        return data;
    }

    //這裡將api得到的資料做轉換
    public void update(Matches match){
        // Overwrites each copied field with the record's value, even when that value is null,
        // except tournamentName; it can be called repeatedly on the same row.
        this.matchID = match.getMatchId();
        this.matchNo = match.getMatchNum();
        this.startTime = match.getStartTime();
        this.startDate = match.getStartDate();
        this.matchStatus = match.getMatchStatus();
        this.homeTeamCName = match.getHomeTeamCName();
        this.awayTeamCName = match.getAwayTeamCName();
        // Keeps the first non-empty tournament name: if the row already holds one, for example
        // from the MatchesItem factory or an earlier update, later values are ignored, and only a
        // null or empty current value is replaced, possibly by null again.
        this.tournamentName =TextUtils.isEmpty( this.tournamentName) ? match.getTournamentName() : this.tournamentName;
        this.homeRedCardNum = match.getHomeRedCardNum();
        this.awayRedCardNum = match.getAwayRedCardNum();
        this.homeFullScore = match.getHomeFullScore();
        this.awayFullScore = match.getAwayFullScore();
        this.homeHalfScore = match.getHomeHalfScore();
        this.awayHalfScore = match.getAwayHalfScore();
        this.homePKScore = match.getHomePKScore();
        this.awayPKScore = match.getAwayPKScore();
        this.dayOfWeek = match.getDayOfWeek();
        this.homeOTsecondHalfScore = match.getHomeOTSecondHalfScore();
        this.awayOTsecondHalfScore = match.getAwayOTSecondHalfScore();
        this.frontendID = match.getFrontendID();
        // Resets type to 0 on each refresh, discarding any value set through setType before.
        this.type=0;
    }


    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getAwayPKScore() {
        return awayPKScore;
    }

    public void setAwayPKScore(String awayPKScore) {
        this.awayPKScore = awayPKScore;
    }

    public String getAwayFullScore() {
        return awayFullScore;
    }

    public void setAwayFullScore(String awayFullScore) {
        this.awayFullScore = awayFullScore;
    }

    public String getAwayRedCardNum() {
        return awayRedCardNum;
    }

    public void setAwayRedCardNum(String awayRedCardNum) {
        this.awayRedCardNum = awayRedCardNum;
    }

    public String getAwayHalfScore() {
        return awayHalfScore;
    }

    public void setAwayHalfScore(String awayHalfScore) {
        this.awayHalfScore = awayHalfScore;
    }

    /**
     * The getters for match number, team names, tournament and frontend id go through
     * AppUtils.nullToEmpty, while the score, status and time getters return the raw field.
     */
    public String getMatchNo() {
        return AppUtils.nullToEmpty(this.matchNo);
    }

    public void setMatchNo(String matchNo) {
        this.matchNo = matchNo;
    }

    public String getHomeTeamCName() {
        return AppUtils.nullToEmpty(this.homeTeamCName);
    }

    public void setHomeTeamCName(String homeTeamCName) {
        this.homeTeamCName = homeTeamCName;
    }

    public String getAwayTeamCName() {
        return AppUtils.nullToEmpty(this.awayTeamCName);
    }

    public void setAwayTeamCName(String awayTeamCName) {
        this.awayTeamCName = awayTeamCName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getMatchID() {
        return matchID;
    }

    public void setMatchID(String matchID) {
        this.matchID = matchID;
    }

    public String getHomeFullScore() {
        return homeFullScore;
    }

    public void setHomeFullScore(String homeFullScore) {
        this.homeFullScore = homeFullScore;
    }

    public String getHomeRedCardNum() {
        return homeRedCardNum;
    }

    public void setHomeRedCardNum(String homeRedCardNum) {
        this.homeRedCardNum = homeRedCardNum;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    public String getHomeHalfScore() {
        return homeHalfScore;
    }

    public void setHomeHalfScore(String homeHalfScore) {
        this.homeHalfScore = homeHalfScore;
    }

    public String getTournamentName() {
        return AppUtils.nullToEmpty(tournamentName);
    }

    public void setTournamentName(String tournamentName) {
        this.tournamentName = tournamentName;
    }

    public String getHomePKScore() {
        return homePKScore;
    }

    public void setHomePKScore(String homePKScore) {
        this.homePKScore = homePKScore;
    }

    /**
     * Returns the stored value unchanged unless TextUtils.isEmpty reports it null or zero-length,
     * in which case an empty string is returned.
     */
    public String getDayOfWeek() {
        if (TextUtils.isEmpty(dayOfWeek)) {
            return "";
        } else {
            return dayOfWeek;
        }
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHomeOTsecondHalfScore() {
        return homeOTsecondHalfScore;
    }

    public void setHomeOTsecondHalfScore(String homeOTsecondHalfScore) {
        this.homeOTsecondHalfScore = homeOTsecondHalfScore;
    }

    public String getAwayOTsecondHalfScore() {
        return awayOTsecondHalfScore;
    }

    public void setAwayOTsecondHalfScore(String awayOTsecondHalfScore) {
        this.awayOTsecondHalfScore = awayOTsecondHalfScore;
    }

    public List<FootBallOddListData> getFootBallOddListDatas() {
        return footBallOddListDatas;
    }

    public void setFootBallOddListDatas(List<FootBallOddListData> footBallOddListDatas) {
        this.footBallOddListDatas = footBallOddListDatas;
    }

    public String getFrontendID() {
        return AppUtils.nullToEmpty(frontendID);
    }

    public void setFrontendID(String frontendID) {
        this.frontendID = frontendID;
    }

    /**
     * Derives the weekday from startDate rather than the stored dayOfWeek, passing yyyyMMdd as the
     * source pattern and EEEE as the target pattern.
     */
    public String getDayOfWeekWithStartDate() {
        if (TextUtils.isEmpty(startDate)) {
            return "";
        }
        try {
            DateTimeUtil dt = new DateTimeUtil();
            String week = dt.changeDateTimeFormat("yyyyMMdd", "EEEE", startDate);
            // Returns an empty string when startDate is empty, when the conversion yields an empty
            // or null result, or when it throws; the exception is only printed, never passed on.
            return TextUtils.isEmpty(week) ? "" : week;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins startDate and startTime and parses them as yyyyMMddHHmmss, so startDate is expected as
     * yyyyMMdd and startTime as HHmmss; a null field becomes the text null, parsing throws and
     * null is returned, which callers must handle.
     */
    public Date getStartTimeInDate() {
        // A new formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared between callers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        try {
            // An 8-character date plus a 6-character time gives the 14 characters the pattern
            // consumes.
            return sdf.parse(startDate + startTime);
        } catch (Exception e) {
            return null;
        }
    }

    public FootBall_Odd_Data getFootBallOddData() {
        return footBallOddData;
    }

    public void setFootBallOddData(FootBall_Odd_Data footBallOddData) {
        this.footBallOddData = footBallOddData;
    }
    /**
     * Checks the raw field, so it is false for both null and empty values.
     */
    public boolean hasFrontendID(){
        return !TextUtils.isEmpty(frontendID);
    }
    public boolean isHadNotMatchScoreMatch() {
        return isHadNotMatchScore;
    }

    public void setHadNotMatchScore(boolean hadNotMatchScore) {
        isHadNotMatchScore = hadNotMatchScore;
    }
    /**
     * Empty or null status means not ended; otherwise the result is true only when the status
     * equals one of three exact strings, with no trimming or partial match.
     */
    public boolean isMatchEnded(){
        if(TextUtils.isEmpty(this.matchStatus)){return  false;}
        return  this.matchStatus.equals("90完")||this.matchStatus.equals("全場完")||this.matchStatus.equals("完場");
    }
    /**
     * Looks only at homeFullScore: null, empty, ? and -9 are invalid, and any other text,
     * including non-numeric text, counts as valid.
     */
    public boolean isValidScore(){
        if(TextUtils.isEmpty(homeFullScore)){return  false;}
        return !homeFullScore.equals("?")&&!homeFullScore.equals("-9");
    }
    /**
     * Valid only when the id is not null, not empty and not a single hyphen.
     */
    public  boolean isValidMatchId(){
        return !TextUtils.isEmpty(matchID)&&!matchID.equals("-");
    }

    @Override
    public String toString() {
        // Lists the score and schedule fields only; type, frontend id, extra-time scores, odds
        // data and the flag are left out.
        return "ClassPojo [startDate = " + startDate + ", awayPKScore = " + awayPKScore + ", awayFullScore = " + awayFullScore + ", awayRedCardNum = " + awayRedCardNum + ", awayHalfScore = " + awayHalfScore + ", matchNo = " + matchNo + ", homeTeamCName = " + homeTeamCName + ", awayTeamCName = " + awayTeamCName + ", startTime = " + startTime + ", matchID = " + matchID + ", homeFullScore = " + homeFullScore + ", homeRedCardNum = " + homeRedCardNum + ", matchStatus = " + matchStatus + ", homeHalfScore = " + homeHalfScore + ", tournamentName = " + tournamentName + ", homePKScore = " + homePKScore + ", dayOfWeek = " + dayOfWeek + "]";
    }

}
