/*
 * Binds one ETS item into a row of three values (H, N and A odds), using the item_content_nts
 * layout with its label_ot view shown. onCreateViewHolder inflates the row and caches its five
 * views, and onBindViewHolder passes each item to ViewHolder.bind. bind starts all three values at
 * "- - -". It replaces them with the H, N and A odds only when an odds object is present and the
 * item is not stop-sell.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ets.ETS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ets.Odds;

public class ETSProvider extends ItemViewProvider<ETS, ETSProvider.ViewHolder> {

    @Override
    protected ETSProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ETSProvider.ViewHolder(
                inflater.inflate(R.layout.item_content_nts, parent, false));
    }

    @Override
    protected void onBindViewHolder(ETSProvider.ViewHolder holder, ETS item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView label;
        private CTextView label_ot;
        private CTextView homeValue;
        private CTextView drawValue;
        private CTextView awayValue;

        public ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            label_ot = itemView.findViewById(R.id.label_ot);
            homeValue = itemView.findViewById(R.id.homeValue);
            drawValue = itemView.findViewById(R.id.drawValue);
            awayValue = itemView.findViewById(R.id.awayValue);
        }

        void bind(ETS item) {
            label.setText("下一隊入球");
            // Visibility is set on every bind rather than once, so every view this holder receives
            // shows label_ot.
            label_ot.setVisibility(View.VISIBLE);
            boolean equalsStop = StringManager.optString(item.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            // These placeholders remain when odds is null; stop-sell forces them even when odds
            // exist.
            String homeValue_string = "- - -";
            String drawValue_string = "- - -";
            String awayValue_string = "- - -";

            Odds odds = item.getOdds();
            if (odds != null) {
                // With stop-sell off, each side is read separately with "- - -" as its fallback,
                // so one missing value does not blank the others.
                homeValue_string = equalsStop ? "- - -" : StringManager.optString(item.getOdds().getH(), "- - -");
                drawValue_string = !equalsStop ? StringManager.optString(item.getOdds().getN(), "- - -") : "- - -";
                awayValue_string = !equalsStop ? StringManager.optString(item.getOdds().getA(), "- - -") : "- - -";
            }
            homeValue.setText(homeValue_string);
            drawValue.setText(drawValue_string);
            awayValue.setText(awayValue_string);
        }
    }
}
