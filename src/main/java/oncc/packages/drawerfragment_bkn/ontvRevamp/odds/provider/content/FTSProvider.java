/*
 * Binds an FTS item into three text views for home, draw and away. bind reads the stop-sell flag,
 * then fills each view from the odds object, passing "- - -" as the fallback wherever the flag is
 * off.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fts.FTS;

public class FTSProvider extends ItemViewProvider<FTS, FTSProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_content_fts, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull FTS fts) {
        viewHolder.bind(fts);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView homeValue, drawValue, awayValue;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            homeValue = itemView.findViewById(R.id.homeValue);
            drawValue = itemView.findViewById(R.id.drawValue);
            awayValue = itemView.findViewById(R.id.awayValue);
        }

        void bind(FTS fts) {
            // Only a string equal to "true", ignoring case, sets the flag. When it is set, every
            // view shows "- - -" even if odds are present.
            boolean isDisplayFinalStopSell = StringManager.optString(fts.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            // With null odds, all three views show "- - -".
            if (null != fts.getOdds()) {
                // The middle view reads getN while the outer two read getH and getA. Each call
                // passes "- - -" as the fallback argument to StringManager.optString.
                homeValue.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(fts.getOdds().getH(), "- - -"));
                drawValue.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(fts.getOdds().getN(), "- - -"));
                awayValue.setText(isDisplayFinalStopSell ? "- - -" : StringManager.optString(fts.getOdds().getA(), "- - -"));
            } else {
                homeValue.setText("- - -");
                drawValue.setText("- - -");
                awayValue.setText("- - -");
            }
        }
    }
}
