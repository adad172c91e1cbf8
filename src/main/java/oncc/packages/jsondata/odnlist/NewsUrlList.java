package oncc.packages.jsondata.odnlist;

/**
 * The &lt;newsUrlList&gt; element of a day's print-edition video list (videolist.xml).
 */
@Deprecated
public class NewsUrlList {
    private News[] news;

    public News[] getNews() {
        return news;
    }
}
