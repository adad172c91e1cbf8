/*
 * Moves the ad view that the AdvertController_multiple holds for the item's index into the
 * advertLayer container and marks the item as added. setAdvertManager must be called before
 * bindData, otherwise binding does nothing.
 */
package oncc.packages.drawerfragment_mystery.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import oncc.packages.R;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.custom_view.adController.advert.AdvertController_multiple;
import oncc.packages.drawerfragment_mystery.data.MySteryLREC;

public class MySteryLrecVH extends BaseViewHolder<MySteryLREC> {


    LinearLayout adRootView;

    public MySteryLrecVH(View itemView) {
        super(itemView);
        adRootView = itemView.findViewById(R.id.advertLayer);
    }

    AdvertController_multiple advertManager;

    @Override
    public void bindData(MySteryLREC data) {
        if (advertManager == null || data == null)
            return;

        try {
            adRootView.removeAllViews();
            View view = advertManager.getView(data.getIndex());
            if (view != null) {

                // A view can have only one parent, and addView throws if it already has one. The
                // ad view may still sit in another recycled holder, so it is detached first.
                if (view.getParent() != null)
                    ((ViewGroup) view.getParent()).removeView(view);

                adRootView.addView(view);
                data.setAdded(true);
            }
        } catch (Exception e) {
        }

    }

    public void setAdvertManager(AdvertController_multiple advertManager) {
        this.advertManager = advertManager;
    }
}
