/*
 * Holds four string arrays, Home, Away, Draw and OddsUpdateTime, which are stored and returned by
 * reference with no copying and no length check. Nothing here ties an index in one array to the
 * same index in another; any such pairing is left to callers. toString concatenates the arrays
 * directly, so the text shows Java's default array form rather than their elements.
 */
package oncc.packages.jsondata.football_livescore;

public class Hadch
{
    private String[] Home;

    private String[] Away;

    private String[] Draw;

    private String[] OddsUpdateTime;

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
    public String toString() {return "ClassPojo [Home = "+Home+", Away = "+Away+", Draw = "+Draw+", OddsUpdateTime = "+OddsUpdateTime+"]";}
}
