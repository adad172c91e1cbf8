/*
 * Holder that groups an ad's position, order, search text and advert list item so they travel
 * together; the constructor stores each argument in a public field.
 */
package oncc.packages.custom_view.adController;

import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;

public class FullSearchMultiAdParam {

    public int adPosition;
    public int adOrder;
    public String searchText;
    public AdvertListItem advertListItem;

    public FullSearchMultiAdParam(int adPosition, int adOrder, String searchText, AdvertListItem advertListItem){
        this.adPosition = adPosition;
        this.adOrder = adOrder;
        this.searchText = searchText;
        this.advertListItem = advertListItem;
    }
}
