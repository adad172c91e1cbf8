/*
 * Keeps, per string id, one inflated ad view and one controller of type T. Subclasses build ids
 * with getId and fill both maps from a parameter of type P in loadAdvert, and callers then fetch
 * the views with getView.
 */
package oncc.packages.custom_view.adController.advert.multiType;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseMultiTypeAdvertController<T, P> {
    protected Context context;
    protected Map<String, T> mapController;
    protected Map<String, View> mapView;


    public BaseMultiTypeAdvertController(Context _context) {
        context = _context;
        mapView = new HashMap<>();
        mapController = new HashMap<>();

    }

    public View getView(String id) {
        if (mapView != null && mapView.containsKey(id)) {
            return mapView.get(id);
        }
        return null;
    }

    public abstract String getId(String adPosition, int adOrder);

    public abstract void loadAdvert(P param);

    /**
     * Replaces both maps with new empty ones. Subclasses release their controllers before calling
     * this.
     */
    public void release() {
        mapView = new HashMap<>();
        mapController = new HashMap<>();
    }
    public void onPause () {}

    public void onResume () {}
}
