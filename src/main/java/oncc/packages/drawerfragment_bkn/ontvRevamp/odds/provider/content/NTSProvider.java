/*
 * Binds an NTS item into a row with a fixed label and three odds cells for home, draw and away,
 * filled from the item's H, N and A values. Each bind sets every cell, so a recycled row never
 * shows the previous item's odds.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.nts.NTS;

public class NTSProvider extends ItemViewProvider<NTS, NTSProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_nts, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull NTS nts) {
        viewHolder.bind(nts);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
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

        void bind(NTS nts) {
            label.setText("下一隊入球");
            // The label_ot view is hidden on each bind, and this row never shows it.
            label_ot.setVisibility(View.GONE);
            // Only a case-insensitive "true" counts as stop-sell. When it is set, all three cells
            // show the placeholder even if odds are present.
            boolean displayFinalStopSell = StringManager.optString(nts.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            final String NO_VALUE = "- - -";

            String homeOdd = NO_VALUE;
            String awayOdd = NO_VALUE;
            String drawOdd = NO_VALUE;

            // With no odds object every cell keeps the placeholder. With one, a missing single
            // value falls back to it through the two-argument optString: H present and N absent
            // gives the home price and "- - -" for draw.
            if(nts.getOdds()!=null) {
                homeOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(nts.getOdds().getH(),NO_VALUE);
                drawOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(nts.getOdds().getN(),NO_VALUE);
                awayOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(nts.getOdds().getA(),NO_VALUE);
            }

            homeValue.setText(homeOdd);
            drawValue.setText(drawOdd);
            awayValue.setText(awayOdd);
        }
    }
}
