/*
 * Loads search-result banner ads keyed by position and order. addAdvertToMap must run first to
 * inflate a view under an id. loadAdvert then finds that view by the same id, attaches a
 * SearchAdBannerController to its adContainer, stores it and starts the load. release tears down
 * every stored controller before emptying both maps.
 */
package oncc.packages.custom_view.adController.advert.multiType;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import oncc.packages.R;
import oncc.packages.custom_view.adController.FullSearchMultiAdParam;
import oncc.packages.custom_view.adController.search_ad.SearchAdBannerController;

public class FullSearchMultiTypeAdvertController extends BaseMultiTypeAdvertController<SearchAdBannerController, FullSearchMultiAdParam> {

    public FullSearchMultiTypeAdvertController(Context _context) {
        super(_context);
    }

    public void addAdvertToMap(int adPosition, int adOrder) {
        if (context != null && mapView != null && mapController != null) {
            String id = getId(String.valueOf(adPosition), adOrder);
            mapView.put(id, LayoutInflater.from(context)
                    .inflate(R.layout.advert_item_small_focus, null));
        }
    }

    @Override
    public void loadAdvert(FullSearchMultiAdParam param) {
        String id = getId(String.valueOf(param.adPosition), param.adOrder);
        View output = mapView.get(id);
        // No view exists for this id when addAdvertToMap was not called with the same position and
        // order, so nothing loads.
        if (output == null) {
            return;
        }

        LinearLayout adRootContainer = output.findViewById(R.id.adContainer);
        SearchAdBannerController _controller = new SearchAdBannerController(output.getContext(), param.advertListItem);
        // Storing the controller before loading lets release reach it even if loading never
        // finishes.
        mapController.put(id, _controller);
        _controller.loadAd(adRootContainer, param.searchText);
    }

    public void release() {
        try {
            if (mapController != null) {
                for (String id : mapController.keySet()) {
                    SearchAdBannerController banner = mapController.get(id);
                    if (banner != null) {
                        banner.release();
                    }
                }
            }
            super.release();
        } catch (Exception ignore) {

        }
    }

    @Override
    public String getId(String adPosition, int adOrder) {
        // Position 3 and order 1 give "3:1". addAdvertToMap and loadAdvert both build ids this
        // way, so they must agree on this format.
        return adPosition + ":" +adOrder;
    }
}
