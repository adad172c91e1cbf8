/*
 * Records the source, zone and index of an LREC slot, plus an isAdded flag that starts false and
 * changes through setAdded.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

/**
 * 紫微 LREC 項目
 *
 * <p>
 */

public class MySteryLREC {
    public boolean isAdded = false;
    public String from;
    public String zone;
    public int index;

    public MySteryLREC(String from, String zone, int index) {
        this.from = from;
        this.zone = zone;
        this.index = index;
    }


    public int getIndex() {
        return index;
    }

    public String getZone() {
        // A null or empty zone comes back as "", while from is returned unchanged and may be null.
        if (!TextUtils.isEmpty(zone)) { return zone; }

        return "";
    }


    public String getFrom() {
        return from;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }
}
