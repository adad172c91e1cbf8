/*
 * Holds one racing tips list entry as six strings (a_date, a_title, a_id, a_except, a_thumb and
 * themeColor), each with a plain getter and setter that do no checks and set no defaults.
 */
package oncc.packages.jsondata.houseracingtipslist;

public class Content {

    /**
     * Every field stays null until its setter is called.
     */
    private String a_date;
    private String a_title;
    private String a_id;
    private String a_except;
    private String a_thumb;
    private String themeColor;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getA_date() {
        return a_date;
    }

    public void setA_date(String a_date) {
        this.a_date = a_date;
    }

    public String getA_title() {
        return a_title;
    }

    public void setA_title(String a_title) {
        this.a_title = a_title;
    }

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getA_except() {
        return a_except;
    }

    public void setA_except(String a_except) {
        this.a_except = a_except;
    }
    public String getA_thumb() {
        return a_thumb;
    }
    public void setA_thumb(String a_thumb) {
        this.a_thumb = a_thumb;
    }

    @Override
    public String toString() {
        return "ClassPojo [a_date = " + a_date + ", a_title = " + a_title + ", a_id = " + a_id + ", a_except = " + a_except + ", a_thumb = " + a_thumb + ", themeColor = " + themeColor + "]";
    }
}
