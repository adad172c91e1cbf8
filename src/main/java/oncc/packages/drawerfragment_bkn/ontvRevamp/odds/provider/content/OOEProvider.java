/*
 * Binds an OOE item into a row of two odds cells, one from the O value and one from the E value,
 * with no label set. Both cells are written on every bind, so a recycled row carries nothing over.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ooe.OOE;

public class OOEProvider extends ItemViewProvider<OOE, OOEProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_ooe, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull OOE ooe) {
        viewHolder.bind(ooe);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private CTextView oddValue;
        private CTextView evenValue;

        public ViewHolder(View itemView) {
            super(itemView);

            oddValue = itemView.findViewById(R.id.oddValue);
            evenValue = itemView.findViewById(R.id.evenValue);
        }

        void bind(OOE ooe) {
            // Stop-sell applies only when the flag reads "true" in any case. It then overrides any
            // price that is present.
            boolean displayFinalStopSell = StringManager.optString(ooe.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            final String NO_VALUE = "- - -";

            String oddOdd = NO_VALUE;
            String evenOdd = NO_VALUE;

            // A null odds object leaves both placeholders. Otherwise each cell falls back to the
            // placeholder on its own, so one side can show a price while the other shows "- - -".
            if(ooe.getOdds()!=null) {
                oddOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(ooe.getOdds().getO(),NO_VALUE);
                evenOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(ooe.getOdds().getE(),NO_VALUE);
            }

            oddValue.setText(oddOdd);
            evenValue.setText(evenOdd);
        }
    }
}
