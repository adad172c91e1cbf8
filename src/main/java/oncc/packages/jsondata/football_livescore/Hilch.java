/*
 * Holds five string arrays: Hi, SecondMiddleScore, FirstMiddleScore, Lo and OddsUpdateTime. It
 * stores and returns the array references themselves rather than copies. Where Hil has a single
 * MiddleScore, this class keeps two separate arrays, FirstMiddleScore and SecondMiddleScore. No
 * length check links the arrays. toString concatenates each array directly, so the output shows
 * Java's default array form, not the elements.
 */
package oncc.packages.jsondata.football_livescore;

public class Hilch
{
    private String[] Hi;

    private String[] SecondMiddleScore;

    private String[] FirstMiddleScore;

    private String[] Lo;

    private String[] OddsUpdateTime;

    public String[] getHi ()
    {
        return Hi;
    }

    public void setHi (String[] Hi)
    {
        this.Hi = Hi;
    }

    public String[] getSecondMiddleScore ()
    {
        return SecondMiddleScore;
    }

    public void setSecondMiddleScore (String[] SecondMiddleScore)
    {
        this.SecondMiddleScore = SecondMiddleScore;
    }

    public String[] getFirstMiddleScore ()
    {
        return FirstMiddleScore;
    }

    public void setFirstMiddleScore (String[] FirstMiddleScore)
    {
        this.FirstMiddleScore = FirstMiddleScore;
    }

    public String[] getLo ()
    {
        return Lo;
    }

    public void setLo (String[] Lo)
    {
        this.Lo = Lo;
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
        return "ClassPojo [Hi = "+Hi+", SecondMiddleScore = "+SecondMiddleScore+", FirstMiddleScore = "+FirstMiddleScore+", Lo = "+Lo+", OddsUpdateTime = "+OddsUpdateTime+"]";
    }
}
