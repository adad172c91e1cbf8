/*
 * Renders a FHA item as one row of home, draw and away odds, reusing the item_content_had layout
 * with its own label text. bind starts all three values at "- - -" and replaces them only when the
 * odds object is present and the item is not stop-sold, passing "- - -" as the optString fallback
 * for each value.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fha.FHA;

public class FHAProvider extends ItemViewProvider<FHA, FHAProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_had, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull FHA item) {
        viewHolder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CTextView label, homeValue, drawValue, awayValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.label = itemView.findViewById(R.id.label);
            this.homeValue = itemView.findViewById(R.id.homeValue);
            this.drawValue = itemView.findViewById(R.id.drawValue);
            this.awayValue = itemView.findViewById(R.id.awayValue);
        }

        /**
         * All three text views are set on every bind, so a reused holder never keeps the previous
         * item's values.
         */
        void bind(FHA item) {
            label.setText("半場主客和");

            boolean displayFinalStopSell = StringManager.optString(item.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            String hValue = "- - -", dValue = "- - -", aValue = "- - -";
            if (null != item.getOdds()) {
                // The stop-sell check is repeated for each value; when it is "true", all three
                // stay "- - -" even when odds are present.
                hValue = displayFinalStopSell ? "- - -" : StringManager.optString(item.getOdds().getH(), "- - -");

                dValue = displayFinalStopSell ? "- - -" : StringManager.optString(item.getOdds().getD(), "- - -");

                aValue = displayFinalStopSell ? "- - -" : StringManager.optString(item.getOdds().getA(), "- - -");
            }

            homeValue.setText(hValue);
            drawValue.setText(dValue);
            awayValue.setText(aValue);
        }
    }
}
