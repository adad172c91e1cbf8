/*
 * Binds an FHL item into a row that holds a fixed label and a nested RecyclerView, with one inner
 * row per distinct odd condition. bind first reads the stop-sell flag. It then buckets the odds by
 * condition in a map, walks the odds again to order the buckets by first appearance, and wraps
 * each bucket in a HILInnerListItem carrying the same flag. The list goes to a fresh
 * MultiTypeAdapter that renders its rows with HILInnerListItemProvider.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.HILInnerListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fhl.FHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;

public class FHLProvider extends ItemViewProvider<FHL, FHLProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_content_hil, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull FHL fhl) {
        viewHolder.bind(fhl);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView label;
        private RecyclerView innerList;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            innerList = itemView.findViewById(R.id.innerList);
        }

        void bind(FHL fhl) {
            label.setText("半場入球大細");
            // Only a string equal to "true", ignoring case, turns the flag on. Every inner row
            // receives this one value, so stop-sell applies to the whole item rather than to each
            // condition separately.
            boolean isDisplayFinalStopSell = StringManager.optString(fhl.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            // With null odds, the inner list is cleared of any adapter it already had.
            if (null != fhl.getOdds()) {
                // Group odds by condition, keeping the order in which conditions first appear
                Map<String, List<Odd>> mapCondition = new HashMap<>();
                for (Odd odd : fhl.getOdds()) {
                    String condition = odd.getCondition();
                    if (!mapCondition.containsKey(condition)) {
                        mapCondition.put(condition, new ArrayList<>());
                    }
                    mapCondition.get(condition).add(odd);
                }
                // The map gives no order, so this second pass sets it: a bucket is added the first
                // time one of its odds is met. For conditions 2.5, 3.5, 2.5, the result is [[odd1,
                // odd3], [odd2]].
                List<List<Odd>> datas = new ArrayList<>();
                for (Odd odd : fhl.getOdds()) {
                    String condition = odd.getCondition();
                    if (!datas.contains(mapCondition.get(condition))) {
                        datas.add(mapCondition.get(condition));
                    }
                }
                List<HILInnerListItem> list = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    list.add(new HILInnerListItem(isDisplayFinalStopSell, datas.get(i)));
                }
                // A new adapter is built on every bind, so a recycled holder never keeps rows from
                // the FHL item it showed before.
                MultiTypeAdapter adapter = new MultiTypeAdapter();
                adapter.register(HILInnerListItem.class, new HILInnerListItemProvider());
                adapter.setItems(list);
                innerList.setAdapter(adapter);
            } else {
                innerList.setAdapter(null);
            }
        }
    }
}
