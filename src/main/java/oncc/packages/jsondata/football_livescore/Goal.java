/*
 * Plain data object for one goal event: a minute, a player name and a team type, each held as a
 * string and passed through the getters and setters unchanged. toString lists the three values in
 * a fixed bracketed format and prints "null" for any value that was never set.
 */
package oncc.packages.jsondata.football_livescore;

public class Goal
{
    private String Minute;

    private String PlayerName;

    private String TeamType;

    public String getMinute ()
    {
        return Minute;
    }

    public void setMinute (String Minute)
    {
        this.Minute = Minute;
    }

    public String getPlayerName ()
    {
        return PlayerName;
    }

    public void setPlayerName (String PlayerName)
    {
        this.PlayerName = PlayerName;
    }

    public String getTeamType ()
    {
        return TeamType;
    }

    public void setTeamType (String TeamType)
    {
        this.TeamType = TeamType;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Minute = "+Minute+", PlayerName = "+PlayerName+", TeamType = "+TeamType+"]";
    }
}
