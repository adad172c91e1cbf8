/*
 * Builds and loads a set of list advert slots from the parallel zone and index arrays in a
 * MultiAdParam. Each loadAdvert call first releases all earlier slots. It then inflates one view
 * and one AdvertController_single per zone/index pair, keyed "zone:index", and starts its load.
 * Visibility flags and pause and resume calls are then passed on to every stored controller.
 */
package oncc.packages.custom_view.adController.advert.multiType;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.AppConstant;
import oncc.packages.custom_view.adController.MultiAdParam;
import oncc.packages.custom_view.adController.advert.AdvertController_single;
import oncc.packages.jsondata.newslist.NewsListData;

public class MultiTypeAdvertController extends BaseMultiTypeAdvertController<AdvertController_single, MultiAdParam> {

    public MultiTypeAdvertController(Context context) {
        super(context);
    }

    @Override
    public void loadAdvert(MultiAdParam arguments) {
        release();
        if (context != null && mapView != null && mapController != null) {
            NewsListData listData;
            String id;
            int zoneVideoOrder = 0;
            // Entries beyond the shorter array are ignored. For example, 4 zones and 3 indices
            // give 3 slots.
            int maxLength = Math.min(arguments.zoneArray.length, arguments.indexArray.length);
            int tempArray[] = new int[maxLength];

            // 純數字的 zone 依序編號，其他 zone 給 -1
            for (int temp=0; temp< maxLength; temp++) {
                // Zones "12", "abc", "7" get orders 0, -1, 1, because the counter moves only on
                // all-digit zones. Each order is handed to that slot's controller.
                if (arguments.zoneArray[temp].matches("(\\d+)")) {
                    tempArray[temp] = zoneVideoOrder;
                    zoneVideoOrder++;
                } else {
                    tempArray[temp] = -1;
                }
            }

            for (int i = 0; i < maxLength; i++) {

                id = getId(arguments.zoneArray[i], arguments.indexArray[i]);

                listData = new NewsListData();
                listData.setSection("822");
                listData.setType(-1);

                // A repeated zone:index pair overwrites the earlier view and controller in both
                // maps.
                mapView.put(id, LayoutInflater.from(context).inflate(R.layout.advert_item_small_focus, null));

                if(arguments.isForceAdxWhiteBg) {
                    // Marks this slot's adContainer with the tag constant that requests a forced
                    // white background.
                    mapView.get(id).findViewById(R.id.adContainer).setTag(AppConstant.AdValues.FORCE_GOOGLE_WHITE_BG_TAG);
                }

                AdvertController_single _controller = new AdvertController_single(mapView.get(id), listData, arguments.from, tempArray[i], arguments.mini);

                mapController.put(id, _controller);
                mapController.get(id).startLoadOpx("list", arguments.zoneArray[i], "");
            }

        }
    }

    public void setVisible30Percent(SparseArray<Boolean> visible30) {
        if (mapController != null) {
            for (String id : mapController.keySet()) {
                try {
                    // Uses the index half of the id, so "12:5" looks up key 5. A missing entry
                    // counts as not visible.
                    Boolean visible = visible30.get(StringManager.optInt(id.split(":")[1]), null);
                    mapController.get(id).setVisible30Percent(visible != null ? visible : false);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getId(String adPosition, int adOrder) {
        return adPosition + ":" + adOrder;
    }

    @Override
    public void release() {
        if (mapController != null) {
            for (String id : mapController.keySet()) {
                mapController.get(id).release();
            }
        }
        super.release();
    }

    @Override
    public void onPause() {
        if (mapController != null) {
            for (String id : mapController.keySet()) {
                mapController.get(id).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (mapController != null) {
            for (String id : mapController.keySet()) {
                mapController.get(id).onResume();
            }
        }
    }
}
