/*
 * Holds five string arrays: FirstHandicap, Home, SecondHandicap, Away and OddsUpdateTime. The
 * setters keep the array passed in and the getters return that same array, so a caller that
 * changes a returned array's elements changes this object. No check keeps the arrays the same
 * length. toString concatenates the arrays directly, so it prints Java's default array form for
 * each instead of its contents.
 */
package oncc.packages.jsondata.football_livescore;

public class Hdcch
{
    private String[] FirstHandicap;

    private String[] Home;

    private String[] SecondHandicap;

    private String[] Away;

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

    public String[] getSecondHandicap ()
    {
        return SecondHandicap;
    }

    public void setSecondHandicap (String[] SecondHandicap) {
        this.SecondHandicap = SecondHandicap; }

    public String[] getAway ()
    {
        return Away;
    }

    public void setAway (String[] Away)
    {
        this.Away = Away;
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
        return "ClassPojo [FirstHandicap = "+FirstHandicap+", Home = "+Home+", SecondHandicap = "+SecondHandicap+", Away = "+Away+", OddsUpdateTime = "+OddsUpdateTime+"]";
    }
}
