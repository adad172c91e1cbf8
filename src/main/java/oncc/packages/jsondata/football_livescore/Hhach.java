/*
 * Holds five string arrays: FirstHandicap, Home, Away, Draw and OddsUpdateTime. The setters keep
 * the passed array and the getters hand back that same array, so element edits made through either
 * side are shared. The class does not check that the arrays match in length. In toString the
 * arrays are joined directly into the text, which gives Java's default array form rather than
 * their elements.
 */
package oncc.packages.jsondata.football_livescore;

public class Hhach
{
    private String[] FirstHandicap;

    private String[] Home;

    private String[] Away;

    private String[] Draw;

    private String[] OddsUpdateTime;

    public String[] getFirstHandicap ()
    {
        return FirstHandicap;
    }

    public void setFirstHandicap (String[] FirstHandicap)
    {
        this.FirstHandicap = FirstHandicap;
    }

    public String[] getHome ()
    {
        return Home;
    }

    public void setHome (String[] Home)
    {
        this.Home = Home;
    }

    public String[] getAway ()
    {
        return Away;
    }

    public void setAway (String[] Away)
    {
        this.Away = Away;
    }

    public String[] getDraw ()
    {
        return Draw;
    }

    public void setDraw (String[] Draw)
    {
        this.Draw = Draw;
    }

    public String[] getOddsUpdateTime ()
    {
        return OddsUpdateTime;
    }

    public void setOddsUpdateTime (String[] OddsUpdateTime)
    {
        this.OddsUpdateTime = OddsUpdateTime;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [FirstHandicap = "+FirstHandicap+", Home = "+Home+", Away = "+Away+", Draw = "+Draw+", OddsUpdateTime = "+OddsUpdateTime+"]";
    }
}
