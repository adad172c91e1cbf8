/*
 * Binds a CHL entry to a card with a fixed label and a nested list of odds grouped by condition.
 * Odds are grouped by condition, the groups are ordered by the first appearance of each condition,
 * and each group is wrapped with the display-final-stop-sell flag into an HILInnerListItem. A new
 * MultiTypeAdapter with HILInnerListItemProvider is built on each bind and set on the inner
 * RecyclerView.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.chl.CHL;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;

public class CHLProvider extends ItemViewProvider<CHL, CHLProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_hil, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CHL item) {
        holder.bind(item);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView label;
        private RecyclerView innerList;
        public ViewHolder(View view) {
            super(view);

            label = view.findViewById(R.id.label);
            innerList = view.findViewById(R.id.innerList);
        }

        void bind(CHL item) {

            label.setText("角球大細");
            // The flag is true only when the value equals "true" ignoring case; every group in
            // this card gets the same flag.
            boolean displayFinalStopSell = StringManager.optString(item.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            // With no odds, the inner list is left without an adapter.
            if (item.getOdds() != null) {
                List<Odd> odds = item.getOdds();
                // key= Condition, value= List<Odd>
                Map<String, List<Odd>> hashMap = new HashMap<>();

                // First pass builds one list per condition; a null condition is a valid HashMap
                // key, so such odds form their own group.
                for (Odd odd : odds) {
                    String condition = odd.getCondition();
                    if (!hashMap.containsKey(condition)) {
                        hashMap.put(condition, new ArrayList<Odd>());
                    }
                    hashMap.get(condition).add(odd);
                }

                // 按Condition首次出現的順序排列分組
                List<List<Odd>> disArray = new ArrayList<>();

                // Second pass walks the original order, because HashMap iteration order is not
                // insertion order; conditions A, B, A give groups [A, A] then [B].
                for (Odd odd : item.getOdds()) {
                    String condition = odd.getCondition();
                    if (!disArray.contains(hashMap.get(condition))) {
                        disArray.add(hashMap.get(condition));
                    }
                }

                List<HILInnerListItem> outputList = new ArrayList<>();
                for (int i=0; i < disArray.size(); i ++) {
                    outputList.add(new HILInnerListItem(displayFinalStopSell, disArray.get(i)));
                }

                // A fresh adapter is built on every bind, so the inner list always shows only this
                // item's groups.
                MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
                multiTypeAdapter.register(HILInnerListItem.class, new HILInnerListItemProvider());
                multiTypeAdapter.setItems(outputList);
                innerList.setAdapter(multiTypeAdapter);
            } else {
                innerList.setAdapter(null);
            }
        }
    }
}
