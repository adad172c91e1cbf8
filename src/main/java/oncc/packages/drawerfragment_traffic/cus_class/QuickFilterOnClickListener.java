/*
 * Toggles one quick-filter group each time its button is clicked. The listener flips its own
 * selected flag and reloads the button image from QuickFilterImageManager. It then writes the new
 * flag into every TrafficConditionsData in the shared snapshot map whose group contains this id.
 * Last, it reports the change through QuickFilterOnClickListenerInterface. The map is held by
 * reference, so the caller sees the updated items.
 */
package oncc.packages.drawerfragment_traffic.cus_class;

import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.Traffic.FilterGroupData;
import oncc.packages.jsondata.Traffic.TrafficConditionsData;

public class QuickFilterOnClickListener implements View.OnClickListener {
    private String                                      _groupId;
    private ImageView                                    _button;
    private Map<String, TrafficConditionsData> allSnapshotMap;
    /**
     * Starts from the constructor's isSelect and flips on every click. It changes only here, so
     * other code learns the state through the callback.
     */
    private boolean                                     _isSelect;
    private Map<String, FilterGroupData> allFilterGroup;
    private Map<String, List<TrafficConditionsData>>    _groupIdMap;
    private Map<String, List<String>>                   _filterGroupMap;
    private QuickFilterOnClickListenerInterface         _interfaceListener;

    private QuickFilterImageManager manager;

    public QuickFilterOnClickListener(String                                      _groupId,
                                      ImageView                                    _button,
                                      Map<String, TrafficConditionsData> allSnapshotMap,
                                      Map<String, FilterGroupData> allFilterGroup,
                                      Map<String, List<TrafficConditionsData>>    _groupIdMap,
                                      Map<String, List<String>>                   _filterGroupMap,
                                      boolean isSelect, QuickFilterOnClickListenerInterface listener) {
        this._groupId = _groupId;
        this._button  = _button;
        this._isSelect = isSelect;
        this._groupIdMap = _groupIdMap;
        this._filterGroupMap = _filterGroupMap;
        this._interfaceListener = listener;
        this.allSnapshotMap = allSnapshotMap;
        this.allFilterGroup = allFilterGroup;
        manager = new QuickFilterImageManager();
    }

    @Override
    public void onClick(View v) {
        // The flag flips before the image is loaded and the items are updated, so both use the new
        // state. Built with false, the first click shows the "on" image and the second returns to
        // "off".
        _isSelect = !_isSelect;
        GlideLoader.load565Bitmap(_button, manager.getFilterImage(_groupId, _isSelect));

        for (Map.Entry<String, TrafficConditionsData> entry : allSnapshotMap.entrySet()) {
            TrafficConditionsData tmpItem = entry.getValue();
            // Only items whose group contains this id are changed. An item in several groups keeps
            // the state from whichever of its groups was clicked last.
            if (tmpItem.getGroup().contains(_groupId)) {
                tmpItem.setIsSelect(_isSelect);
            }
        }

        // The callback runs after the items are updated, so the receiver already sees the new
        // flags.
        _interfaceListener.groupSelectedCallBack(_groupId, _isSelect);

    }

    /**
     * Implemented by the owner of the filter buttons. It receives the clicked group id and its new
     * selected state.
     */
    public interface QuickFilterOnClickListenerInterface {
        void groupSelectedCallBack(String groupId, boolean isSelect);
    }

}
