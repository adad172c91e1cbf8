/*
 * Holds a football schedule payload: a last-update time string and an array of matches, both
 * exposed through getters only.
 */
package oncc.packages.jsondata.footballschedule;

public class Schedule {
    private String LastUpdateTime;
    private ScheduleMatches[] Matches;

    public String getLastUpdateTime() {
        return LastUpdateTime;
    }

    public ScheduleMatches[] getScheduleMatches() {
        return Matches;
    }
}
