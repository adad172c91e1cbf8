/*
 * Holds a top-tab index and whether that tab is today; setToday can change the flag after
 * creation.
 */
package oncc.packages.drawerfragment_mystery.data;

/**
 * 紫微 顶部tab item
 *
 */

public class MySteryTabItem {

    public int tabIndex;
    private boolean isToday;


    public MySteryTabItem(int tabIndex, boolean isToday) {
        this.tabIndex = tabIndex;
        this.isToday = isToday;
    }

    public void setToday(boolean today) {
        isToday = today;
    }


    public boolean isToday() {
        return isToday;
    }
}
