/*
 * Holds a last-update time string and an array of Matches, with plain accessors and no checks.
 */
package oncc.packages.jsondata.football_livescore;

public class FootBallSchedule
{
    private String LastUpdateTime;

    private Matches[] Matches;

    public String getLastUpdateTime ()
    {
        return LastUpdateTime;
    }

    public void setLastUpdateTime (String LastUpdateTime)
    {
        this.LastUpdateTime = LastUpdateTime;
    }

    public Matches[] getMatches ()
    {
        return Matches;
    }

    public void setMatches (Matches[] Matches)
    {
        this.Matches = Matches;
    }

    @Override
    public String toString()
    {
        // As in FootBallResult, the Matches array prints as a type and hash code, not its
        // contents.
        return "ClassPojo [LastUpdateTime = "+LastUpdateTime+", Matches = "+Matches+"]";
    }
}
