/*
 * Binds one HILInnerListItem, the row FHLProvider creates for each condition, into big, count and
 * small views. bind blanks all three when the item carries the stop-sell flag. Otherwise it finds
 * the entries whose hilo type is "H" and "L" and shows their odds in the big and small views.
 * Their shared condition, formatted and bracketed, goes in the middle view.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.HILInnerListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hil.Odd;

public class HILInnerListItemProvider extends ItemViewProvider<HILInnerListItem, HILInnerListItemProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_content_hil_inner, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HILInnerListItem hilInnerListItem) {
        viewHolder.bind(hilInnerListItem);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView bigValue, countValue, smallValue;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bigValue = itemView.findViewById(R.id.bigValue);
            countValue = itemView.findViewById(R.id.countValue);
            smallValue = itemView.findViewById(R.id.smallValue);
        }

        void bind(HILInnerListItem hilInnerListItem) {
            boolean isDisplayFinalStopSell = hilInnerListItem.isDisplayFinalStopSell();
            // Under stop-sell the odd list is not read at all, and the middle view shows "- - -"
            // without brackets.
            if (isDisplayFinalStopSell) {
                bigValue.setText("- - -");
                countValue.setText("- - -");
                smallValue.setText("- - -");
            } else {
                List<Odd> oddList = hilInnerListItem.getOddList();
                Odd highOdd = null, lowOdd = null;
                if (null != oddList) {
                    for (Odd odd : hilInnerListItem.getOddList()) {
                        // Hilo type is matched ignoring case, and null types are skipped. If
                        // several entries share a type, the last one wins.
                        if (null != odd.getHiloType() && odd.getHiloType().equalsIgnoreCase("H"))
                            highOdd = odd;
                        if (null != odd.getHiloType() && odd.getHiloType().equalsIgnoreCase("L"))
                            lowOdd = odd;
                    }
                }
                String highValue = (null == highOdd ? "- - -" : StringManager.optString(highOdd.getOdds(), "- - -")),
                        lowValue = (null == lowOdd ? "- - -" : StringManager.optString(lowOdd.getOdds(), "- - -")),
                        count = "- - -";
                // The count comes from the high entry when present, otherwise from the low entry.
                // With only a low entry of condition "2.5", count is "2.5" while the big view
                // shows "- - -".
                if (null != highOdd)
                    count = StringManager.optString(highOdd.getCondition());
                else if (null != lowOdd)
                    count = StringManager.optString(lowOdd.getCondition());


                bigValue.setText(highValue);
                // Both formatter flags are false here, unlike in HDCProvider. When neither entry
                // exists, the placeholder "- - -" itself is passed to the formatter before
                // bracketing.
                countValue.setText(String.format("[%s]", OddsHelper.formatConditionNumbers(count, false, false)));
                smallValue.setText(lowValue);
            }
        }
    }
}
