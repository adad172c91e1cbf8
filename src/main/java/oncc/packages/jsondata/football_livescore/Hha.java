/*
 * Plain holder for four strings, FirstHandicap, Home, Away and Draw, stored and returned as given
 * without parsing or validation. toString lists all four in declaration order on one bracketed
 * line and shows "null" for any value never set.
 */
package oncc.packages.jsondata.football_livescore;

public class Hha
{
    private String FirstHandicap;

    private String Home;

    private String Away;

    private String Draw;

    public String getFirstHandicap ()
    {
        return FirstHandicap;
    }

    public void setFirstHandicap (String FirstHandicap)
    {
        this.FirstHandicap = FirstHandicap;
    }

    public String getHome ()
    {
        return Home;
    }

    public void setHome (String Home) {this.Home = Home; }

    public String getAway ()
    {
        return Away;
    }

    public void setAway (String Away)
    {
        this.Away = Away;
    }

    public String getDraw ()
    {
        return Draw;
    }

    public void setDraw (String Draw)
    {
        this.Draw = Draw;
    }

    @Override
    public String toString() { return "ClassPojo [FirstHandicap = "+ FirstHandicap +", Home = "+Home+", Away = "+Away+", Draw = "+Draw+"]";}
}
