/*
 * Plain holder for four strings, FirstHandicap, SecondHandicap, Home and Away, each set and
 * returned as given with no parsing. toString lists them as FirstHandicap, SecondHandicap, Home,
 * Away, which differs from the order the fields are declared in. Any unset value prints as "null".
 */
package oncc.packages.jsondata.football_livescore;

public class Hdc
{
    private String SecondHandicap;

    private String Away;

    private String FirstHandicap;

    private String Home;

    public String getSecondHandicap ()
    {
        return SecondHandicap;
    }

    public void setSecondHandicap (String SecondHandicap)
    {
        this.SecondHandicap = SecondHandicap;
    }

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

    @Override
    public String toString() { return "ClassPojo [FirstHandicap = "+ FirstHandicap +", SecondHandicap = "+ SecondHandicap +", Home = "+Home+", Away = "+Away+"]";}
}
