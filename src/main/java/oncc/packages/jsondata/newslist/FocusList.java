/*
 * Holds a single array of FocusNews entries behind a plain getter and setter that store the
 * reference given, with no checks.
 */
package oncc.packages.jsondata.newslist;

public class FocusList {


    private FocusNews[] focusNews;

    public FocusNews[] getFocusNews() {
        return focusNews;
    }

    public void setFocusNews(FocusNews[] focusNews) {
        this.focusNews = focusNews;
    }

    @Override
    public String toString() {
        return "ClassPojo [focusNews = " + focusNews + "]";
    }
}
