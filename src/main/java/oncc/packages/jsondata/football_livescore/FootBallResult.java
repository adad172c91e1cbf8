/*
 * Holds one named result set: a name, a match date string and an array of Matches, with plain
 * accessors and no checks.
 */
package oncc.packages.jsondata.football_livescore;

public class FootBallResult
{
    private String Name;

    private String MatchDate;

    private Matches[] Matches;

    public String getName ()
    {
        return Name;
    }

    public void setName (String Name)
    {
        this.Name = Name;
    }

    public String getMatchDate() {
        return MatchDate;
    }

    public void setMatchDate(String matchDate) {
        MatchDate = matchDate;
    }

    public Matches[] getMatches() {
        return Matches;
    }

    public void setMatches(Matches[] matches) {
        Matches = matches;
    }

    @Override
    public String toString()
    {
        // The array is printed with its default toString, so the output shows a type and hash
        // code, not the matches.
        return "ClassPojo [Name = "+Name+", MatchDate = "+MatchDate+", Matches = "+Matches+"]";
    }
}
