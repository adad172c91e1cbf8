/*
 * Binds a TTG item into a row with a fixed label and eight odds cells: zero through six, plus a
 * seven-or-more cell. bind reads the stop-sell flag and picks each cell's text from the odds
 * object or the placeholder. It then writes all eight cells, so a recycled row never keeps an
 * earlier item's prices.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.ttg.TTG;

public class TTGProvider extends ItemViewProvider<TTG, TTGProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_ttg, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull TTG ttg) {
        viewHolder.bind(ttg);
    }

    /**
     * Holds the label and the eight cell views, found once when the row is inflated so bind only
     * sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private CTextView label;
        private CTextView v_0;
        private CTextView v_1;
        private CTextView v_2;
        private CTextView v_3;
        private CTextView v_4;
        private CTextView v_5;
        private CTextView v_6;
        private CTextView v_7more;


        public ViewHolder(View itemView) {
            super(itemView);

            label = itemView.findViewById(R.id.label);
            v_0 = itemView.findViewById(R.id.v_0);
            v_1 = itemView.findViewById(R.id.v_1);
            v_2 = itemView.findViewById(R.id.v_2);
            v_3 = itemView.findViewById(R.id.v_3);
            v_4 = itemView.findViewById(R.id.v_4);
            v_5 = itemView.findViewById(R.id.v_5);
            v_6 = itemView.findViewById(R.id.v_6);
            v_7more = itemView.findViewById(R.id.v_7more);
        }

        void bind(TTG ttg) {
            // The label is set on each bind, though its text never varies.
            label.setText("總入球");
            // Stop-sell holds only when the flag's text is "true" in any case, such as "TRUE".
            // Every cell then shows the placeholder regardless of the odds.
            boolean displayFinalStopSell = StringManager.optString(ttg.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            // One shared placeholder, so every empty cell reads the same.
            final String NO_VALUE = "- - -";

            String v0Odd = NO_VALUE;
            String v1Odd = NO_VALUE;
            String v2Odd = NO_VALUE;
            String v3Odd = NO_VALUE;
            String v4Odd = NO_VALUE;
            String v5Odd = NO_VALUE;
            String v6Odd = NO_VALUE;
            String v7MoreOdd = NO_VALUE;

            // With no odds, every cell still gets set, and shows the placeholder. Each cell maps
            // to one getter, get0 through get7.
            if(ttg.getOdds()!=null) {
                // Each cell is decided on its own: with odds present and only get2 empty, cell 2
                // shows "- - -" while the others show their prices.
                v0Odd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get0(),NO_VALUE);
                v1Odd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get1(),NO_VALUE);
                v2Odd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get2(),NO_VALUE);
                v3Odd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get3(),NO_VALUE);
                v4Odd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get4(),NO_VALUE);
                v5Odd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get5(),NO_VALUE);
                v6Odd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get6(),NO_VALUE);
                v7MoreOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(ttg.getOdds().get7(),NO_VALUE);
            }

            // The cells are written only after all values are chosen, so the placeholder path and
            // the price path share one set of setText calls.
            v_0.setText(v0Odd);
            v_1.setText(v1Odd);
            v_2.setText(v2Odd);
            v_3.setText(v3Odd);
            v_4.setText(v4Odd);
            v_5.setText(v5Odd);
            v_6.setText(v6Odd);
            v_7more.setText(v7MoreOdd);
        }
    }
}
