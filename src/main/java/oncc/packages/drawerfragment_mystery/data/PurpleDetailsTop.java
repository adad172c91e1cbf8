/*
 * Holds the selected Place12, the full Place12 list and a description map keyed by string for the
 * top section. The current place can be replaced directly or by its position in the list.
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.HashMap;
import java.util.List;

import oncc.packages.jsondata.mystery.Place12;
import oncc.packages.jsondata.mystery.PurpleDescription;
import oncc.packages.util.AppUtils;

/**
 * 本命園
 * <p>
 */

public class PurpleDetailsTop {
    Place12 currentPlace;
    List<Place12> place12List;
    HashMap<String, PurpleDescription.DescriptionList> place12DescpMap;

    public PurpleDetailsTop(Place12 current, List<Place12> place12List,
                            HashMap<String, PurpleDescription.DescriptionList> place12DescpMap) {
        this.currentPlace = current;
        this.place12List = place12List;
        this.place12DescpMap = place12DescpMap;
    }

    public Place12 getCurrentPlace() {
        return currentPlace;
    }

    public void setCurrentPlace(Place12 currentPlace) {
        this.currentPlace = currentPlace;
    }

    public void setCurrentPlaceByIndex(int index) {
        // Invalid lists and out-of-range indexes are ignored and leave the current place
        // unchanged: with 12 entries, index 11 picks the last one, while 12 or -1 changes nothing.
        if (AppUtils.isValidList(place12List) && index >= 0 && index < place12List.size()) {
            this.currentPlace = place12List.get(index);
        }
    }

    public List<Place12> getPlace12List() {
        return place12List;
    }

    public HashMap<String, PurpleDescription.DescriptionList> getPlace12DescpMap() {
        return place12DescpMap;
    }
}
