/*
 * Renders one FGS item as two side-by-side columns of player odds plus a single no-player row.
 * ViewHolder.bind sorts the item's odds by selStr: entries starting with "1" go to the first
 * column, entries starting with "2" to the second, and "000" to the no-player row. Each column
 * entry is wrapped in an FGSInner that carries the item's stop-sell flag, and the shorter column
 * is padded with null-odd entries so both columns line up. Each column then gets a fresh
 * MultiTypeAdapter, whose FGSInnerProvider draws every row.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewProvider;
import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fgs.FGS;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.fgs.Odd;

public class FGSProvider extends ItemViewProvider<FGS, FGSProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_fgs, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull FGS item) {
        viewHolder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * bind replaces both adapters on each call, so no rows carry over from the previous item.
         */
        private RecyclerView innerList1, innerList2;
        private CTextView nameNoPlayer, valueNoPlayer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.innerList1 = itemView.findViewById(R.id.innerList1);
            this.innerList2 = itemView.findViewById(R.id.innerList2);
            this.nameNoPlayer = itemView.findViewById(R.id.nameNoPlayer);
            this.valueNoPlayer = itemView.findViewById(R.id.valueNoPlayer);
        }

        void bind(FGS item) {
            // When this is "true", every row and the no-player value show "- - -" in place of a
            // price.
            boolean displayFinalStopSell = StringManager.optString(item.getDisplayFinalStopSell()).equalsIgnoreCase("true");
            List<FGSInner> inner1 = new ArrayList<>(), inner2 = new ArrayList<>();
            Odd noPlayerOdd = null;
            if (null != item.getOdds()) {
                for (Odd odd : item.getOdds()) {
                    String selStr = StringManager.optString(odd.getSelStr());
                    // "000" starts with neither "1" nor "2", so it appears only in the no-player
                    // row; with several such entries, the last one wins.
                    if (selStr.equalsIgnoreCase("000"))
                        noPlayerOdd = odd;
                    if (selStr.startsWith("1")) inner1.add(new FGSInner(displayFinalStopSell, odd));
                    if (selStr.startsWith("2")) inner2.add(new FGSInner(displayFinalStopSell, odd));
                }
            }

            // pad the shorter list with empty entries so both columns have the same length
            int maxSize = Math.max(inner1.size(), inner2.size());
            // Example: 5 entries in the first column and 3 in the second give maxSize 5, fill1 0
            // and fill2 2, so two null-odd rows are appended to inner2.
            int fill1 = maxSize - inner1.size();
            int fill2 = maxSize - inner2.size();
            if (inner1.size() < maxSize) {
                for (int i = 0; i < fill1; i++) {
                    inner1.add(new FGSInner(displayFinalStopSell, null));
                }
            }
            if (inner2.size() < maxSize) {
                for (int i = 0; i < fill2; i++) {
                    inner2.add(new FGSInner(displayFinalStopSell, null));
                }
            }

            // Each column gets its own adapter and provider instance, so when a padding row checks
            // for the last position, getAdapter refers to that column's list alone.
            MultiTypeAdapter adapter1 = new MultiTypeAdapter();
            adapter1.register(FGSInner.class, new FGSInnerProvider());
            adapter1.setItems(inner1);

            MultiTypeAdapter adapter2 = new MultiTypeAdapter();
            adapter2.register(FGSInner.class, new FGSInnerProvider());
            adapter2.setItems(inner2);

            innerList1.setAdapter(adapter1);
            innerList2.setAdapter(adapter2);

            // The no-player row is filled only when a "000" entry exists, and cleared otherwise.
            if (null != noPlayerOdd) {
                // The name shows selStr and name joined by a dot, e.g. "000.<name>"; the price
                // gives way to "- - -" when the item is stop-sold.
                nameNoPlayer.setText(String.format("%s.%s", StringManager.optString(noPlayerOdd.getSelStr()), StringManager.optString(noPlayerOdd.getName())));
                valueNoPlayer.setText(!displayFinalStopSell ? StringManager.optString(noPlayerOdd.getOdds(), "- - -") : "- - -");
            } else {
                nameNoPlayer.setText("");
                valueNoPlayer.setText("");
            }
        }
    }

    /**
     * Draws one FGSInner row from item_content_fgs_inner: a real odd shows its label and price,
     * while a padding entry shows the cover instead.
     */
    class FGSInnerProvider extends ItemViewProvider<FGSInner, FGSInnerProvider.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            return new ViewHolder(inflater.inflate(R.layout.item_content_fgs_inner, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull FGSInner item) {
            viewHolder.bind(item);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private CTextView playerName, value;
            private View container, cover, content;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                this.playerName = itemView.findViewById(R.id.playerName);
                this.value = itemView.findViewById(R.id.value);
                this.container = itemView.findViewById(R.id.container);
                this.cover = itemView.findViewById(R.id.cover);
                this.content = itemView.findViewById(R.id.content);
            }

            void bind(FGSInner inner) {
                boolean displayFinalStopSell = inner.displayFinalStopSell;
                Odd odd = inner.odd;
                if (null != odd) {
                    cover.setVisibility(View.GONE);
                    playerName.setText(String.format("%s.%s", StringManager.optString(odd.getSelStr()), StringManager.optString(odd.getName())));
                    // Example: with the stop-sell flag false and odds "7.5", the value shows
                    // "7.5"; with the flag true, it shows "- - -" whatever the odds are.
                    value.setText(!displayFinalStopSell ? StringManager.optString(odd.getOdds(), "- - -") : "- - -");
                    container.setBackgroundColor(Color.parseColor("#666699"));
                }
                else {
                    // Padding rows get a black background, except on the column's last row, which
                    // takes the same colour as the real rows.
                    cover.setVisibility(View.VISIBLE);
                    try {
                        // The item count is the padded column length, so for a 5-row column only
                        // position 4 counts as last; an exception here leaves the background as it
                        // was.
                        if (getAdapterPosition() != (FGSInnerProvider.this.getAdapter().getItemCount() - 1))
                            container.setBackgroundColor(Color.parseColor("#000000"));
                        else
                            container.setBackgroundColor(Color.parseColor("#666699"));
                    } catch (Exception e) { }
                }
            }
        }
    }

    /**
     * Row model for one column cell: odd is null for padding rows, and the stop-sell flag is
     * copied from the parent item so each row can decide whether to show its price.
     */
    class FGSInner {
        boolean displayFinalStopSell;
        Odd odd;

        FGSInner(boolean displayFinalStopSell, Odd odd) {
            this.displayFinalStopSell = displayFinalStopSell;
            this.odd = odd;
        }
    }
}
