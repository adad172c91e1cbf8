/*
 * Holds the good and bad Sign for one header and whether it is today; the two Sign fields are
 * public, while the today flag changes only through setToday.
 */
package oncc.packages.drawerfragment_mystery.data;

import oncc.packages.jsondata.mystery.Sign;

/**
 * 子午鑑
 *
 */

public class ZodiacChiHeaderItem {

    /**
     * 良辰
     */
    public Sign goodSign;
    /**
     * 凶险
     */
    public Sign badSign;

    private boolean isToday;


    public ZodiacChiHeaderItem(Sign goodSign, Sign badSign, boolean isToday) {
        this.goodSign = goodSign;
        this.badSign = badSign;
        this.isToday = isToday;
    }


    public void setToday(boolean today) {
        isToday = today;
    }


    public boolean isToday() {
        return isToday;
    }
}
