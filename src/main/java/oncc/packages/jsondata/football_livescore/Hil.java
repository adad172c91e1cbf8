/*
 * Plain holder for three strings, Hi, MiddleScore and Lo, with setters and getters that pass the
 * values through unchanged. toString writes them in that order on one bracketed line and shows
 * "null" for unset values.
 */
package oncc.packages.jsondata.football_livescore;

public class Hil
{
    private String Hi;

    private String MiddleScore;

    private String Lo;

    public String getHi ()
    {
        return Hi;
    }

    public void setHi (String Hi)
    {
        this.Hi = Hi;
    }

    public String getMiddleScore ()
    {
        return MiddleScore;
    }

    public void setMiddleScore (String MiddleScore)
    {
        this.MiddleScore = MiddleScore;
    }

    public String getLo ()
    {
        return Lo;
    }

    public void setLo (String Lo)
    {
        this.Lo = Lo;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [Hi = "+Hi+", MiddleScore = "+MiddleScore+", Lo = "+Lo+"]";
    }
}
