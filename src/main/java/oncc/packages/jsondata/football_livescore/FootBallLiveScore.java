/*
 * Holds one named set of matches for a match date, with the Matches array kept by reference
 * through plain accessors.
 */
package oncc.packages.jsondata.football_livescore;

public class FootBallLiveScore {
    private String Name;
    private String MatchDate;
    /**
     * May be null if never set, so callers need to check before iterating.
     */
    private Matches[] Matches;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getMatchDate() {
        return MatchDate;
    }

    public void setMatchDate(String MatchDate) {
        this.MatchDate = MatchDate;
    }

    public Matches[] getMatches() {
        return Matches;
    }

    public void setMatches(Matches[] Matches) {
        this.Matches = Matches;
    }

    @Override
    public String toString() {
        return "ClassPojo [Name = " + Name + ", MatchDate = " + MatchDate + ", Matches = " + Matches + "]";
    }
}
