/*
 * Wraps a single focus-list Ncnews with a getter and setter; toString embeds its string form.
 */
package oncc.packages.jsondata.houseracingfocuslist;

public class HouseRacingFocus {
    private Ncnews ncnews;

    public Ncnews getNcnews ()
    {
        return ncnews;
    }

    public void setNcnews (Ncnews ncnews)
    {
        this.ncnews = ncnews;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [ncnews = "+ncnews+"]";
    }
}
