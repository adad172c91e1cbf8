/*
 * Binds an HAD item into a row with a fixed label and home, draw and away values. bind starts all
 * three texts at "- - -" and replaces them from the odds object only when that object exists and
 * the stop-sell flag is off. It then writes all three views in one place.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.had.HAD;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.had.Odds;

public class HADProvider extends ItemViewProvider<HAD, HADProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_content_had, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HAD had) {
        viewHolder.bind(had);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView label, homeValue, drawValue, awayValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.label);
            homeValue = itemView.findViewById(R.id.homeValue);
            drawValue = itemView.findViewById(R.id.drawValue);
            awayValue = itemView.findViewById(R.id.awayValue);
        }

        void bind(HAD had) {
            label.setText("主客和");
            // The flag is on only for a string equal to "true", ignoring case. When it is on, the
            // placeholders stay even though odds are present.
            boolean isDisplayFinalStopSell = StringManager.optString(had.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            Odds odd = had.getOdds();
            // Starting from placeholders means the null-odds case needs no branch of its own, and
            // a recycled holder never keeps a previous item's values.
            String homeValueText = "- - -", drawValueText = "- - -", awayValueText = "- - -";
            if (null != odd) {
                homeValueText = (isDisplayFinalStopSell ? "- - -" : StringManager.optString(had.getOdds().getH(), "- - -"));
                // The draw value comes from getD here, and each value has "- - -" as the second
                // argument to optString.
                drawValueText = (isDisplayFinalStopSell ? "- - -" : StringManager.optString(had.getOdds().getD(), "- - -"));
                awayValueText = (isDisplayFinalStopSell ? "- - -" : StringManager.optString(had.getOdds().getA(), "- - -"));
            }
            homeValue.setText(homeValueText);
            drawValue.setText(drawValueText);
            awayValue.setText(awayValueText);
        }
    }
}
