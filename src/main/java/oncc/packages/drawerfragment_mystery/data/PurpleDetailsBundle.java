/*
 * Pairs the current Place12 with the full Place12 list for the details top view; both are set once
 * in the constructor and have no setters.
 */
package oncc.packages.drawerfragment_mystery.data;

import java.util.List;

import oncc.packages.jsondata.mystery.Place12;

/**
 * 紫微資料傳遞到紫微細節top view,
 * 包含目前的宮位及全部宮位列表
 */

public class PurpleDetailsBundle {
    private Place12 current;
    private List<Place12> place12List;

    public PurpleDetailsBundle(Place12 current, List<Place12> place12List) {
        this.current = current;
        this.place12List = place12List;
    }

    public List<Place12> getPlace12List() {
        return place12List;
    }

    public Place12 getCurrent() {
        return current;
    }
}
