/*
 * Title row of a luxury article: one mutable title string, null until it is set.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder.bean;

public class LuxuryContentTitle {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
