/*
 * Holds one football match's live-score record as plain data: identifiers, tournament and team
 * names, dates, scores, card counts and status text are all kept as strings, and goals, red cards,
 * dividends, refunds and qualification entries are arrays of the sibling record types. Most
 * members only store and return values, with no parsing, validation or link between related
 * fields. Callers read the record through getters and three checks: whether the frontend id or the
 * match id holds a real value, and whether the status text marks the match as finished. There is
 * no required order of calls, and any field may still be null if it was never set.
 */
package oncc.packages.jsondata.football_livescore;

import android.text.TextUtils;

import oncc.packages.util.AppUtils;

public class Matches {
	/**
	 * MatchNo, MatchNum and MatchId are three independent fields. Setting one never changes the
	 * others, and only MatchId is checked by hasValidMatchId.
	 */
	private String MatchNo;

	/**
	 * TournamentID and TournamentId differ only in case but are separate fields with separate
	 * accessors, so a value stored in one is not visible through the other.
	 */
	private String TournamentID;

	private String TournamentName;

	private String Tournament_SN;

	private String ModDateTime;

	private String CornerResult;

	private String AwayPKScore;

	private String AwayOTSecondHalfScore;

	/**
	 * Nested arrays are stored exactly as given. The getters return the same array reference, so a
	 * caller that edits an element changes this match too. A field that was never set stays null
	 * rather than becoming an empty array.
	 */
	private FirstTeamScore[] FirstTeamScore;

	private String HomeTeamEName;

	private String TvChannel;

	private String Tournament_Available_Name;

	private Dividend[] Dividend;

	private String DayOfWeek;

	private String AwayHalfScore;

	private String StartDateTime;

	private FirstGoalScore[] FirstGoalScore;

	private String AwayScoreUpdateStatus;

	/**
	 * The red-card counts are text and are not derived from the Red array. Nothing here keeps the
	 * count and the number of Red entries in agreement.
	 */
	private String HomeRedCardNum;

	private String Tournament_EName;

	private String StartDate;

	private NextTeamScore[] NextTeamScore;

	private TeamQualifiedL[] TeamQualifiedL;

	private String AwayOTFirstHalfScore;

	private String StartTime;

	private Goal[] Goal;

	private String HomePKScore;

	private String MatchId;

	private String HomeOTFirstHalfScore;

	private String Match_Concl;

	/**
	 * Match_Status, Status and MatchStatus are three separate strings. Only MatchStatus feeds
	 * isMatchEnd, so writing an end marker into either of the other two leaves isMatchEnd false.
	 */
	private String Match_Status;

	private Red[] Red;

	private String AwayTeamCName;

	private String AwayRedCardNum;

	private String HomeScoreUpdateStatus;

	private String AwayTeamEName;

	private String Status;

	private String AwayFullScore;

	private String HomeHalfScore;

	private String MatchNum;

	private String HomeOTSecondHalfScore;

	/**
	 * Scores are kept as text, with no numeric conversion here. Any arithmetic or ordering must
	 * parse them first, and as strings "10" sorts before "9".
	 */
	private String HomeFullScore;

	private String TournamentId;

	private String HomeTeamCName;

	private Refund[] Refund;

	private String MatchStatus;

	/**
	 * FrontendID is tested by both hasFrontendID and hasValidFrontEndId, which disagree on the
	 * placeholder "-": the first returns true for it and the second returns false.
	 */
	private String FrontendID;

	public String getMatchNo() {
		return MatchNo;
	}

	public void setMatchNo(String MatchNo) {
		this.MatchNo = MatchNo;
	}

	public String getTournamentID() {
		return TournamentID;
	}

	public void setTournamentID(String TournamentID) {
		this.TournamentID = TournamentID;
	}

	public String getTournamentName() {
		return TournamentName;
	}

	public void setTournamentName(String TournamentName) {
		this.TournamentName = TournamentName;
	}

	public String getTournament_SN() {
		return Tournament_SN;
	}

	public void setTournament_SN(String Tournament_SN) {
		this.Tournament_SN = Tournament_SN;
	}

	public String getModDateTime() {
		return ModDateTime;
	}

	public void setModDateTime(String ModDateTime) {
		this.ModDateTime = ModDateTime;
	}

	public String getCornerResult() {
		return CornerResult;
	}

	public void setCornerResult(String CornerResult) {
		this.CornerResult = CornerResult;
	}

	public String getAwayPKScore() {
		return AwayPKScore;
	}

	public void setAwayPKScore(String AwayPKScore) {
		this.AwayPKScore = AwayPKScore;
	}

	public String getAwayOTSecondHalfScore() {
		return AwayOTSecondHalfScore;
	}

	public void setAwayOTSecondHalfScore(String AwayOTSecondHalfScore) {
		this.AwayOTSecondHalfScore = AwayOTSecondHalfScore;
	}

	/**
	 * Returns the stored array itself, not a copy, or null if none was set.
	 */
	public FirstTeamScore[] getFirstTeamScore() {
		return FirstTeamScore;
	}

	public void setFirstTeamScore(FirstTeamScore[] FirstTeamScore) {
		this.FirstTeamScore = FirstTeamScore;
	}

	public String getHomeTeamEName() {
		return HomeTeamEName;
	}

	public void setHomeTeamEName(String HomeTeamEName) {
		this.HomeTeamEName = HomeTeamEName;
	}

	public String getTvChannel() {
		return TvChannel;
	}

	public void setTvChannel(String TvChannel) {
		this.TvChannel = TvChannel;
	}

	public String getTournament_Available_Name() {
		return Tournament_Available_Name;
	}

	/**
	 * Stores the value as given. Unlike Tournament_EName and TournamentName, this field has no
	 * companion check or fallback in this class.
	 */
	public void setTournament_Available_Name(
			String Tournament_Available_Name) {
		this.Tournament_Available_Name = Tournament_Available_Name;
	}

	public Dividend[] getDividend() {
		return Dividend;
	}

	public void setDividend(Dividend[] Dividend) {
		this.Dividend = Dividend;
	}

	public String getDayOfWeek() {
		return DayOfWeek;
	}

	public void setDayOfWeek(String DayOfWeek) {
		this.DayOfWeek = DayOfWeek;
	}

	public String getAwayHalfScore() {
		return AwayHalfScore;
	}

	public void setAwayHalfScore(String AwayHalfScore) {
		this.AwayHalfScore = AwayHalfScore;
	}

	public String getStartDateTime() {
		return StartDateTime;
	}

	public void setStartDateTime(String StartDateTime) {
		this.StartDateTime = StartDateTime;
	}

	public FirstGoalScore[] getFirstGoalScore() {
		return FirstGoalScore;
	}

	public void setFirstGoalScore(FirstGoalScore[] FirstGoalScore) {
		this.FirstGoalScore = FirstGoalScore;
	}

	public String getAwayScoreUpdateStatus() {
		return AwayScoreUpdateStatus;
	}

	public void setAwayScoreUpdateStatus(String AwayScoreUpdateStatus) {
		this.AwayScoreUpdateStatus = AwayScoreUpdateStatus;
	}

	public String getHomeRedCardNum() {
		return HomeRedCardNum;
	}

	public void setHomeRedCardNum(String HomeRedCardNum) {
		this.HomeRedCardNum = HomeRedCardNum;
	}

	public String getTournament_EName() {
		return Tournament_EName;
	}

	public void setTournament_EName(String Tournament_EName) {
		this.Tournament_EName = Tournament_EName;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String StartDate) {
		this.StartDate = StartDate;
	}

	public NextTeamScore[] getNextTeamScore() {
		return NextTeamScore;
	}

	public void setNextTeamScore(NextTeamScore[] NextTeamScore) {
		this.NextTeamScore = NextTeamScore;
	}

	public TeamQualifiedL[] getTeamQualifiedL() {
		return TeamQualifiedL;
	}

	public void setTeamQualifiedL(TeamQualifiedL[] TeamQualifiedL) {
		this.TeamQualifiedL = TeamQualifiedL;
	}

	public String getAwayOTFirstHalfScore() {
		return AwayOTFirstHalfScore;
	}

	public void setAwayOTFirstHalfScore(String AwayOTFirstHalfScore) {
		this.AwayOTFirstHalfScore = AwayOTFirstHalfScore;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}

	public Goal[] getGoal() {
		return Goal;
	}

	public void setGoal(Goal[] Goal) {
		this.Goal = Goal;
	}

	public String getHomePKScore() {
		return HomePKScore;
	}

	public void setHomePKScore(String HomePKScore) {
		this.HomePKScore = HomePKScore;
	}

	public String getMatchId() {
		return MatchId;
	}

	public void setMatchId(String MatchId) {
		this.MatchId = MatchId;
	}

	public String getHomeOTFirstHalfScore() {
		return HomeOTFirstHalfScore;
	}

	public void setHomeOTFirstHalfScore(String HomeOTFirstHalfScore) {
		this.HomeOTFirstHalfScore = HomeOTFirstHalfScore;
	}

	public String getMatch_Concl() {
		return Match_Concl;
	}

	public void setMatch_Concl(String Match_Concl) {
		this.Match_Concl = Match_Concl;
	}

	public String getMatch_Status() {
		return Match_Status;
	}

	public void setMatch_Status(String Match_Status) {
		this.Match_Status = Match_Status;
	}

	public Red[] getRed() {
		return Red;
	}

	public void setRed(Red[] Red) {
		this.Red = Red;
	}

	public String getAwayTeamCName() {
		return AwayTeamCName;
	}

	public void setAwayTeamCName(String AwayTeamCName) {
		this.AwayTeamCName = AwayTeamCName;
	}

	public String getAwayRedCardNum() {
		return AwayRedCardNum;
	}

	public void setAwayRedCardNum(String AwayRedCardNum) {
		this.AwayRedCardNum = AwayRedCardNum;
	}

	public String getHomeScoreUpdateStatus() {
		return HomeScoreUpdateStatus;
	}

	public void setHomeScoreUpdateStatus(String HomeScoreUpdateStatus) {
		this.HomeScoreUpdateStatus = HomeScoreUpdateStatus;
	}

	public String getAwayTeamEName() {
		return AwayTeamEName;
	}

	public void setAwayTeamEName(String AwayTeamEName) {
		this.AwayTeamEName = AwayTeamEName;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getAwayFullScore() {
		return AwayFullScore;
	}

	public void setAwayFullScore(String AwayFullScore) {
		this.AwayFullScore = AwayFullScore;
	}

	public String getHomeHalfScore() {
		return HomeHalfScore;
	}

	public void setHomeHalfScore(String HomeHalfScore) {
		this.HomeHalfScore = HomeHalfScore;
	}

	public String getMatchNum() {
		return MatchNum;
	}

	public void setMatchNum(String MatchNum) {
		this.MatchNum = MatchNum;
	}

	public String getHomeOTSecondHalfScore() {
		return HomeOTSecondHalfScore;
	}

	public void setHomeOTSecondHalfScore(String HomeOTSecondHalfScore) {
		this.HomeOTSecondHalfScore = HomeOTSecondHalfScore;
	}

	public String getHomeFullScore() {
		return HomeFullScore;
	}

	public void setHomeFullScore(String HomeFullScore) {
		this.HomeFullScore = HomeFullScore;
	}

	public String getTournamentId() {
		return TournamentId;
	}

	public void setTournamentId(String TournamentId) {
		this.TournamentId = TournamentId;
	}

	public String getHomeTeamCName() {
		return HomeTeamCName;
	}

	public void setHomeTeamCName(String HomeTeamCName) {
		this.HomeTeamCName = HomeTeamCName;
	}

	public Refund[] getRefund() {
		return Refund;
	}

	public void setRefund(Refund[] Refund) {
		this.Refund = Refund;
	}

	public String getMatchStatus() {
		return MatchStatus;
	}

	public void setMatchStatus(String MatchStatus) {
		this.MatchStatus = MatchStatus;
	}

	public String getFrontendID() {
		return FrontendID;
	}

	/**
	 * True only when FrontendID is non-null, non-empty and not exactly "-". TextUtils.isEmpty
	 * covers both null and length zero before equals runs, so no null dereference occurs.
	 * Examples: null, "" and "-" give false; "A12" gives true; " " gives true, because whitespace
	 * is not trimmed.
	 */
	public boolean hasValidFrontEndId() {
		return !TextUtils.isEmpty(FrontendID) && !FrontendID.equals("-");
	}

	/**
	 * Applies the same rule as hasValidFrontEndId to MatchId: null, "" and "-" are rejected, and
	 * any other text, including "0" or "--", is accepted.
	 */
	public boolean hasValidMatchId() {
		return !TextUtils.isEmpty(MatchId) && !MatchId.equals("-");
	}

	/**
	 * Stores the argument unchanged, so passing "-" makes hasFrontendID true but
	 * hasValidFrontEndId false.
	 */
	public void setFrontendID(String frontendID) {
		FrontendID = frontendID;
	}

	@Override
	public String toString() {
		// Builds a single debug line from the fields. Array fields are concatenated directly, so
		// they print as Java's default array identity text (type and hash), not as their elements.
		// FrontendID is not part of the output.
		return "ClassPojo [MatchNo = " + MatchNo + ", TournamentID = "
				+ TournamentID + ", TournamentName = " + TournamentName
				+ ", Tournament_SN = " + Tournament_SN + ", ModDateTime = "
				+ ModDateTime + ", CornerResult = " + CornerResult
				+ ", AwayPKScore = " + AwayPKScore
				+ ", AwayOTSecondHalfScore = " + AwayOTSecondHalfScore
				+ ", FirstTeamScore = " + FirstTeamScore
				+ ", HomeTeamEName = " + HomeTeamEName + ", TvChannel = "
				+ TvChannel + ", Tournament_Available_Name = "
				+ Tournament_Available_Name + ", Dividend = " + Dividend
				+ ", DayOfWeek = " + DayOfWeek + ", AwayHalfScore = "
				+ AwayHalfScore + ", StartDateTime = " + StartDateTime
				+ ", FirstGoalScore = " + FirstGoalScore
				+ ", AwayScoreUpdateStatus = " + AwayScoreUpdateStatus
				+ ", HomeRedCardNum = " + HomeRedCardNum
				+ ", Tournament_EName = " + Tournament_EName + ", StartDate = "
				+ StartDate + ", NextTeamScore = " + NextTeamScore
				+ ", TeamQualifiedL = " + TeamQualifiedL
				+ ", AwayOTFirstHalfScore = " + AwayOTFirstHalfScore
				+ ", StartTime = " + StartTime + ", Goal = " + Goal
				+ ", HomePKScore = " + HomePKScore + ", MatchId = " + MatchId
				+ ", HomeOTFirstHalfScore = " + HomeOTFirstHalfScore
				+ ", Match_Concl = " + Match_Concl + ", Match_Status = "
				+ Match_Status + ", Red = " + Red + ", AwayTeamCName = "
				+ AwayTeamCName + ", AwayRedCardNum = " + AwayRedCardNum
				+ ", HomeScoreUpdateStatus = " + HomeScoreUpdateStatus
				+ ", AwayTeamEName = " + AwayTeamEName + ", Status = " + Status
				+ ", AwayFullScore = " + AwayFullScore + ", HomeHalfScore = "
				+ HomeHalfScore + ", MatchNum = " + MatchNum
				+ ", HomeOTSecondHalfScore = " + HomeOTSecondHalfScore
				+ ", HomeFullScore = " + HomeFullScore + ", TournamentId = "
				+ TournamentId + ", HomeTeamCName = " + HomeTeamCName
				+ ", Refund = " + Refund + ", MatchStatus = " + MatchStatus
				+ "]";
	}

	/**
	 * Looser than hasValidFrontEndId: only null and the empty string give false, so "-" returns
	 * true.
	 */
	public boolean hasFrontendID() {
		return !TextUtils.isEmpty(FrontendID) ;
	}

	public boolean isMatchEnd() {
		// Reads the value through getMatchStatus, so a subclass that overrides the getter changes
		// what is tested here.
		String mStatus = AppUtils.nullToEmpty(getMatchStatus());

		// Substring matches, not equality, so extra text around a marker still counts. For
		// example, a status of "完場 (加時)" contains "完場" and returns true. A status with none of the
		// three markers, including an empty one, returns false.
		return mStatus.contains("90完") ||
				mStatus.contains("全場完") ||
				mStatus.contains("完場");
	}
}
