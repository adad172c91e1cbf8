/*
 * Binds an HFT item into a grid of nine text views. Each view vXY is filled from the odds getter
 * with the same two letters, where X and Y are each H, D or A, so rows follow the first letter and
 * columns the second. bind shows "- - -" in every cell when the odds object is null or the
 * stop-sell flag is on. Otherwise it passes "- - -" as each cell's fallback.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.hft.HFT;

public class HFTProvider extends ItemViewProvider<HFT, HFTProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_content_hft, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HFT hft) {
        viewHolder.bind(hft);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each field must match an id in item_content_hft, since bind calls setText on all nine
         * without null checks.
         */
        private CTextView vHH, vHD, vHA, vDH, vDD, vDA, vAH, vAD, vAA;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vHH = itemView.findViewById(R.id.vHH);
            vHD = itemView.findViewById(R.id.vHD);
            vHA = itemView.findViewById(R.id.vHA);

            vDH = itemView.findViewById(R.id.vDH);
            vDD = itemView.findViewById(R.id.vDD);
            vDA = itemView.findViewById(R.id.vDA);

            vAH = itemView.findViewById(R.id.vAH);
            vAD = itemView.findViewById(R.id.vAD);
            vAA = itemView.findViewById(R.id.vAA);
        }

        void bind(HFT hft) {
            // Only a string equal to "true", ignoring case, sets the flag. It overrides all nine
            // cells at once, so stop-sell on a single result cannot be shown.
            boolean isDisplayFinalStopSell = StringManager.optString(hft.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            // With null odds, all nine cells show "- - -".
            if (null != hft.getOdds()) {
                // For example, if getHD returns a value and the flag is off, vHD shows that value.
                // If the flag is on, vHD shows "- - -" whatever getHD returns.
                vHH.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getHH(), "- - -"));
                vHD.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getHD(), "- - -"));
                vHA.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getHA(), "- - -"));

                vDH.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getDH(), "- - -"));
                vDD.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getDD(), "- - -"));
                vDA.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getDA(), "- - -"));

                vAH.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getAH(), "- - -"));
                vAD.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getAD(), "- - -"));
                vAA.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(hft.getOdds().getAA(), "- - -"));
            } else {
                // Every cell is reset explicitly because the holder is recycled and would
                // otherwise keep the previous item's odds.
                vHH.setText("- - -");
                vHD.setText("- - -");
                vHA.setText("- - -");
                vDH.setText("- - -");
                vDD.setText("- - -");
                vDA.setText("- - -");
                vAH.setText("- - -");
                vAD.setText("- - -");
                vAA.setText("- - -");
            }
        }
    }
}
