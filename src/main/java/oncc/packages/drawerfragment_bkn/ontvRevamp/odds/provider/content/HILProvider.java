/*
 * Binds a HIL item into a row that shows a fixed label and a nested RecyclerView of odds grouped
 * by their condition value. onBindViewHolder hands the item to ViewHolder.bind. That method groups
 * the odds, wraps each group with the item's stop-sell flag in a HILInnerListItem, and installs a
 * fresh MultiTypeAdapter that uses HILInnerListItemProvider for the inner list.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.HIL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;

public class HILProvider extends ItemViewProvider<HIL, HILProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_hil, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HIL hil) {
        viewHolder.bind(hil);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private CTextView label;
        private RecyclerView innerList;

        public ViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.label);
            innerList = itemView.findViewById(R.id.innerList);
        }

        void bind(HIL hil) {
            label.setText("入球大細");

            // The stop-sell flag is true only when the field's text equals "true" ignoring case.
            // It is handed to every inner row rather than applied here.
            boolean displayFinalStopSell = StringManager.optString(hil.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            // When there are no odds, the nested list is cleared.
            if(hil.getOdds()!=null) {
                // Group odds by condition, keeping the order in which conditions first appear
                Map<String, List<Odd>> oddsMap = new HashMap<>();

                // A HashMap accepts a null key, so odds whose condition is null form one group of
                // their own.
                for (Odd o : hil.getOdds()) {
                    String condition = o.getCondition();

                    if (!oddsMap.containsKey(condition)) {
                        oddsMap.put(condition,new ArrayList<Odd>());
                    }

                    oddsMap.get(condition).add(o);
                }

                List<List<Odd>> conditionList = new ArrayList<>();

                // A second pass over the same odds fixes the group order: conditions A, B, A give
                // the groups [A1, A3] then [B2].
                for (Odd o : hil.getOdds()) {
                    String condition = o.getCondition();

                    // contains compares lists with equals, so each group is added once, on the
                    // first odd of its condition.
                    if (!conditionList.contains(oddsMap.get(condition))) {
                        conditionList.add(oddsMap.get(condition));
                    }
                }

                List<HILInnerListItem> items = new ArrayList<>();

                for (int i=0;i<conditionList.size();i++) {
                    items.add(new HILInnerListItem(displayFinalStopSell,conditionList.get(i)));
                }

                // A new adapter is built on every bind, so a recycled row never keeps the previous
                // item's groups.
                final MultiTypeAdapter adapter = new MultiTypeAdapter();

                adapter.register(HILInnerListItem.class, new HILInnerListItemProvider());

                adapter.setItems(items);

                innerList.setAdapter(adapter);
            } else {
                innerList.setAdapter(null);
            }

        }
    }
}
