/*
 * Holds four strings for the middle panel: the place, its message, the main stars and the other
 * stars. Each is fixed at construction, and each getter turns a null or empty value into "", so
 * callers can bind the results directly without null checks.
 */
package oncc.packages.drawerfragment_mystery.data;

import android.text.TextUtils;

/**
 * <p>
 * 紫微 的中筐 data class
 */

public class PurpleDetailsMiddle {
    private String place;
    private String placeMsg;
    private String mainStars;
    private String otherStars;

    public PurpleDetailsMiddle(String place, String placeMsg, String mainStars, String otherStars) {
        this.place = place;
        this.placeMsg = placeMsg;
        this.mainStars = mainStars;
        this.otherStars = otherStars;
    }

    public String getPlace() {
        if (!TextUtils.isEmpty(place)) { return place; }
        return "";
    }

    public String getPlaceMsg() {
        if (!TextUtils.isEmpty(placeMsg)) { return placeMsg; }
        return "";
    }

    public String getMainStars() {
        if (!TextUtils.isEmpty(mainStars)) { return mainStars; }
        return "";
    }

    public String getOtherStars() {
        if (!TextUtils.isEmpty(otherStars)) { return otherStars; }
        return "";
    }
}
