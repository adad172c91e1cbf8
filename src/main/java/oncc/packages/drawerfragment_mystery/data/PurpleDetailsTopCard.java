/*
 * One page of the top view pager, pairing a Place12 with its DescriptionList; both are fixed at
 * construction and returned as stored, so either may be null.
 */
package oncc.packages.drawerfragment_mystery.data;

import oncc.packages.jsondata.mystery.Place12;
import oncc.packages.jsondata.mystery.PurpleDescription;

/**
 * <p>
 * 紫微top viewpager 項目
 */

public class PurpleDetailsTopCard {
    Place12 place12;
    PurpleDescription.DescriptionList description;

    public PurpleDetailsTopCard(Place12 place12, PurpleDescription.DescriptionList description) {
        this.place12 = place12;
        this.description = description;
    }

    public Place12 getPlace12() {
        return place12;
    }

    public PurpleDescription.DescriptionList getDescription() {
        return description;
    }
}
