package oncc.packages.jsondata.houseracingdailylist;

/**
 * The ncnews element of a racing daily list page: its news items and, when there is a further
 * page, the next page path (e.g. "bknrac/lst002.xml").
 */
public class Ncnews
{
    private DailyNews[] news;
    private String next;

    public DailyNews[] getNews ()
    {
        return news;
    }

    public String getNext ()
    {
        return next;
    }
}
