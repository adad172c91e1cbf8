/*
 * Supplies the advert row for MySteryLREC items. Each holder is inflated from
 * ad_list_item_mystery, and the item is passed through to its bindData.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.custom_view.adController.advert.AdvertController_multiple;
import oncc.packages.drawerfragment_mystery.data.MySteryLREC;
import oncc.packages.drawerfragment_mystery.viewholder.MySteryLrecVH;

public class MySteryLrecProvider extends ItemViewProvider<MySteryLREC, MySteryLrecVH> {
    /**
     * One controller shared by every holder this provider creates.
     */
    AdvertController_multiple advertManager;

    public MySteryLrecProvider(AdvertController_multiple advertManager) {
        this.advertManager = advertManager;
    }

    @Override
    protected MySteryLrecVH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        MySteryLrecVH vh = new MySteryLrecVH(inflater.inflate(R.layout.ad_list_item_mystery, parent, false));
        // Given before the holder is returned, so it is in place before the first bindData call.
        vh.setAdvertManager(advertManager);
        return vh;
    }

    @Override
    protected void onBindViewHolder(MySteryLrecVH holder, MySteryLREC mySteryLREC) {
        holder.bindData(mySteryLREC);
    }

}
