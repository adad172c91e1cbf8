/*
 * Holds two string fields, contentpara1 and contentpara2, each with a plain getter and setter and
 * no checks; both stay null until set.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

public class LuxuryContentContent {

    private String contentpara1;
    private String contentpara2;

    public String getContentpara1 () {
        return contentpara1;
    }

    public void setContentpara1 (String contentpara1) {
        this.contentpara1 = contentpara1;
    }

    public String getContentpara2 () {
        return contentpara2;
    }

    public void setContentpara2 (String contentpara2) {
        this.contentpara2 = contentpara2;
    }
}
