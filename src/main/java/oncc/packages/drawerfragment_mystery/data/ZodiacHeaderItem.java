/*
 * A header item with best-sign text and a today flag. The text field is public and can be set to
 * null directly, but getBestSigns still returns "" for null or empty text.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

/**
 * Zodiac 12 生肖的item header
 * <p>
 */

public class ZodiacHeaderItem {


    /**
     * 吉星
     */
    public String bestSigns;

    private boolean isToday;


    public ZodiacHeaderItem(String bestSigns, boolean isToday) {
        this.bestSigns = bestSigns;

        this.isToday = isToday;
    }

    public String getBestSigns() {
        if (!TextUtils.isEmpty(bestSigns)) {
            return bestSigns;
        }
        return "";
    }

    public void setToday(boolean today) {
        isToday = today;
    }


    public boolean isToday() {
        return isToday;
    }
}
