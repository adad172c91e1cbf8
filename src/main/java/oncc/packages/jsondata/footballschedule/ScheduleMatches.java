/*
 * Holds one scheduled football match as plain strings for day, date, start time, tournament, the
 * two team names and TV channel. No setters exist, and each getter returns its stored string
 * unchanged, so a field that was never filled reads as null.
 */
package oncc.packages.jsondata.footballschedule;

public class ScheduleMatches {
    private String AwayTeamCName;
    private String DayOfWeek;
    private String HomeTeamCName;
    /**
     * Date and time stay as separate unparsed strings; callers that need a moment in time must
     * combine and parse them.
     */
    private String StartDate;
    private String StartTime;
    private String TournamentName;
    private String TvChannel;

    public String getDayOfWeek() {
        return DayOfWeek;
    }

    public String getStartTime() {
        return StartTime;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getTournamentName() {
        return TournamentName;
    }

    public String getHomeTeamCName() {
        return HomeTeamCName;
    }

    public String getAwayTeamCName() {
        return AwayTeamCName;
    }

    public String getTvChannel() {
        return TvChannel;
    }

}
