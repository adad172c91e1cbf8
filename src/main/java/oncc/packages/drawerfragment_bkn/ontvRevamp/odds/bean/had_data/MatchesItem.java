/*
 * Holds one match as parsed by Gson: team names and IDs, start date and time, status, tournament
 * and three odds lists, plus a frontend ID, a live channel list and a local force-show flag. Most
 * fields take their JSON key from @SerializedName. FrontendID, LiveChannel and forceShow have
 * none, so Gson binds them to keys spelled exactly as the field names. getValidLiveChannel filters
 * the channel list on each call without altering the stored list, and hasValidFrontEndId tests
 * whether the frontend ID is usable. The accessors do no copying, so the lists they return are the
 * stored ones.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.util.AppUtils;

public class MatchesItem {

	@SerializedName("DayOfWeek")
	private String dayOfWeek;

	@SerializedName("TvChannel")
	private String tvChannel;

	@SerializedName("AwayteamCName")
	private String awayteamCName;

	@SerializedName("Current_Odds")
	private List<CurrentOddsItem> currentOdds;

	@SerializedName("StartTime")
	private String startTime;

	@SerializedName("History_Odds")
	private List<HistoryOddsItem> historyOdds;

	@SerializedName("MatchUUID")
	private String matchUUID;

	@SerializedName("AwayID")
	private String awayID;

	@SerializedName("StartDate")
	private String startDate;

	@SerializedName("MatchNo")
	private String matchNo;

	@SerializedName("TeamType")
	private String teamType;

	@SerializedName("HometeamEName")
	private String hometeamEName;

	@SerializedName("HomeID")
	private String homeID;

	@SerializedName("MatchID")
	private String matchID;

	@SerializedName("HometeamCName")
	private String hometeamCName;

	@SerializedName("MatchStatus")
	private String matchStatus;

	@SerializedName("TournamentName")
	private String tournamentName;

	@SerializedName("Tournament_Available_Name")
	private String tournamentAvailableName;

	@SerializedName("AwayteamEName")
	private String awayteamEName;

	@SerializedName("All_Odds")
	private List<AllOddsItem> allOdds;

	private String FrontendID;
	private ArrayList<LiveChannel> LiveChannel;

	/**
	 * No annotation ties this to a JSON key. It stays false unless a "forceShow" key is present or
	 * setForceShow is called.
	 */
	private boolean forceShow;

	public String getDayOfWeek(){
		return dayOfWeek;
	}

	public void setDayOfWeek(String dayOfWeek){
		this.dayOfWeek = dayOfWeek;
	}

	public String getTvChannel(){
		return tvChannel;
	}

	public void setTvChannel(String tvChannel){
		this.tvChannel = tvChannel;
	}

	public String getAwayteamCName(){
		return awayteamCName;
	}

	public void setAwayteamCName(String awayteamCName){
		this.awayteamCName = awayteamCName;
	}

	public List<CurrentOddsItem> getCurrentOdds(){
		return currentOdds;
	}

	public void setCurrentOdds(List<CurrentOddsItem> currentOdds){
		this.currentOdds = currentOdds;
	}

	public String getStartTime(){
		return startTime;
	}

	public void setStartTime(String startTime){
		this.startTime = startTime;
	}

	public List<HistoryOddsItem> getHistoryOdds(){
		return historyOdds;
	}

	public void setHistoryOdds(List<HistoryOddsItem> historyOdds){
		this.historyOdds = historyOdds;
	}

	public String getMatchUUID(){
		return matchUUID;
	}

	public void setMatchUUID(String matchUUID){
		this.matchUUID = matchUUID;
	}

	public String getAwayID(){
		return awayID;
	}

	public void setAwayID(String awayID){
		this.awayID = awayID;
	}

	public String getStartDate(){
		return startDate;
	}

	public void setStartDate(String startDate){
		this.startDate = startDate;
	}

	public String getMatchNo(){
		return matchNo;
	}

	public void setMatchNo(String matchNo){
		this.matchNo = matchNo;
	}

	public String getTeamType(){
		return teamType;
	}

	public void setTeamType(String teamType){
		this.teamType = teamType;
	}

	public String getHometeamEName(){
		return hometeamEName;
	}

	public void setHometeamEName(String hometeamEName){
		this.hometeamEName = hometeamEName;
	}

	public String getHomeID(){
		return homeID;
	}

	public void setHomeID(String homeID){
		this.homeID = homeID;
	}

	public String getMatchID(){
		return matchID;
	}

	public void setMatchID(String matchID){
		this.matchID = matchID;
	}

	public String getHometeamCName(){
		return hometeamCName;
	}

	public void setHometeamCName(String hometeamCName){
		this.hometeamCName = hometeamCName;
	}

	public String getMatchStatus(){
		return matchStatus;
	}

	public void setMatchStatus(String matchStatus){
		this.matchStatus = matchStatus;
	}

	public String getTournamentName(){
		return tournamentName;
	}

	public void setTournamentName(String tournamentName){
		this.tournamentName = tournamentName;
	}

	public String getTournamentAvailableName(){
		return tournamentAvailableName;
	}

	public void setTournamentAvailableName(String tournamentAvailableName){
		this.tournamentAvailableName = tournamentAvailableName;
	}

	public String getAwayteamEName(){
		return awayteamEName;
	}

	public void setAwayteamEName(String awayteamEName){
		this.awayteamEName = awayteamEName;
	}

	public List<AllOddsItem> getAllOdds(){
		return allOdds;
	}

	public void setAllOdds(List<AllOddsItem> allOdds){
		this.allOdds = allOdds;
	}

	public String getFrontendID() {
		return FrontendID;
	}

	public void setFrontendID(String frontendID) {
		FrontendID = frontendID;
	}

	public ArrayList<LiveChannel> getLiveChannel() {
		return LiveChannel;
	}

	/**
	 * Builds a new list of channels that are non-null and whose code is non-empty and at most four
	 * characters long. For example, codes "81", "" and "12345" plus a null entry leave only the
	 * "81" channel.
	 */
	public ArrayList<LiveChannel> getValidLiveChannel() {
		ArrayList<LiveChannel> holder = new ArrayList<>();
		// When the stored list fails AppUtils.isValidList, the field itself is returned rather
		// than the empty holder, so the caller gets back whatever was parsed instead of a fresh
		// list.
		if (!AppUtils.isValidList(LiveChannel)) {
			return LiveChannel;
		}
		// Any exception inside the loop is swallowed, and the channels gathered before it are
		// still returned.
		try {
			// Here the field named LiveChannel is the list being walked, while the loop variable's
			// type is the LiveChannel class; Java tells the two apart by context.
			for (LiveChannel i : LiveChannel) {
				if (i != null && !TextUtils.isEmpty(i.getChannelCode()) && i.getChannelCode().length() <= 4) {
					holder.add(i);
				}
			}
		} catch (Exception ignored) {

		}
		return holder;
	}

	/**
	 * Returns false when the ID is null, empty or the single dash "-". For example, "-" gives
	 * false and "1234" gives true. TextUtils.isEmpty runs first and treats null as empty, so
	 * equals is never called on a null ID.
	 */
	public boolean hasValidFrontEndId() {
		return !TextUtils.isEmpty(FrontendID) && !FrontendID.equals("-");
	}

	/**
	 * Leaves out FrontendID, LiveChannel and forceShow, so logged output does not reveal them.
	 */
	@Override
	public String toString() {
		return "MatchesItem{" +
				"dayOfWeek = '" + dayOfWeek + '\'' +
				",tvChannel = '" + tvChannel + '\'' +
				",awayteamCName = '" + awayteamCName + '\'' +
				",current_Odds = '" + currentOdds + '\'' +
				",startTime = '" + startTime + '\'' +
				",history_Odds = '" + historyOdds + '\'' +
				",matchUUID = '" + matchUUID + '\'' +
				",awayID = '" + awayID + '\'' +
				",startDate = '" + startDate + '\'' +
				",matchNo = '" + matchNo + '\'' +
				",teamType = '" + teamType + '\'' +
				",hometeamEName = '" + hometeamEName + '\'' +
				",homeID = '" + homeID + '\'' +
				",matchID = '" + matchID + '\'' +
				",hometeamCName = '" + hometeamCName + '\'' +
				",matchStatus = '" + matchStatus + '\'' +
				",tournamentName = '" + tournamentName + '\'' +
				",tournament_Available_Name = '" + tournamentAvailableName + '\'' +
				",awayteamEName = '" + awayteamEName + '\'' +
				",all_Odds = '" + allOdds + '\'' +
				"}";
	}

	public boolean isForceShow() {
		return forceShow;
	}

	/**
	 * Only stores the flag; within this class, isForceShow is its sole reader.
	 */
	public void setForceShow(boolean forceShow) {
		this.forceShow = forceShow;
	}
}
