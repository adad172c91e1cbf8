/*
 * Deprecated wrapper around one NewsUrlList object with a getter, a setter and a toString that
 * uses that object's own text.
 */
package oncc.packages.jsondata.odnlist;

@Deprecated
public class OdnVideoDate {
    private NewsUrlList newsUrlList;


    public NewsUrlList getNewsUrlList() {
        return newsUrlList;
    }

    public void setNewsUrlList(NewsUrlList newsUrlList) {
        this.newsUrlList = newsUrlList;
    }


    @Override
    public String toString()
    {
        return "ClassPojo [newsUrlList = "+newsUrlList+"]";
    }
}
