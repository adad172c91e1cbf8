/*
 * Binds an SPC item into a card with a title and a nested list holding one row per Ref.
 * ViewHolder.bind numbers the Refs by position and wraps each one with the card's stop-sell flag
 * in a RefInner. It then installs a new MultiTypeAdapter that uses RefInnerProvider to draw each
 * row as a numbered name plus a price.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider.content;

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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.spc.Ref;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.spc.SPC;

public class SPCProvider extends ItemViewProvider<SPC, SPCProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_spc, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull SPC spc) {
        viewHolder.bind(spc);
    }

    /**
     * Pairs one Ref with the card-level stop-sell flag, since the inner rows have no access to the
     * parent SPC.
     */
    class RefInner {
        Ref ref;
        boolean displayFinalStopSell;

        RefInner(boolean displayFinalStopSell , Ref ref) {
            this.displayFinalStopSell = displayFinalStopSell;
            this.ref = ref;
        }
    }

    class RefInnerProvider extends ItemViewProvider<RefInner, RefInnerProvider.ViewHolder> {

        @NonNull
        @Override
        protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
            return new ViewHolder(inflater.inflate(R.layout.item_content_spc_inner, viewGroup,false));
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull RefInner refInner) {
            viewHolder.bind(refInner);
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private CTextView refName;
            private CTextView value;

            public ViewHolder(View itemView) {
                super(itemView);

                refName = itemView.findViewById(R.id.refName);
                value = itemView.findViewById(R.id.value);
            }

            void bind(RefInner refInner) {
                // The name is prefixed with the one-based position: index 0 and name X give "1.X".
                refName.setText(String.format("%s.%s",refInner.ref.getIndex()+1,StringManager.optString(refInner.ref.getName())));

                final String NO_VALUE = "- - -";

                String oddValue = NO_VALUE;

                // The price shows only when the card is not stopped and the Ref's irrational flag
                // is not "true" in any case. Either condition alone keeps the placeholder, and a
                // missing price also falls back to it.
                if(!refInner.displayFinalStopSell && !StringManager.optString(refInner.ref.getIrrationalFlag()).equalsIgnoreCase("true")) {
                    oddValue = StringManager.optString(refInner.ref.getOdds(),NO_VALUE);
                }

                value.setText(oddValue);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private CTextView title;
        private RecyclerView spcItemList;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            spcItemList = itemView.findViewById(R.id.spcItemList);
        }

        void bind(SPC spc) {
            title.setText(StringManager.optString(spc.getItem()));

            boolean displayFinalStopSell = StringManager.optString(spc.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            if(spc.getRef()!=null) {
                // indexOf matches by equals, so Refs that compare equal all get the first one's
                // index. The loop also changes the Ref objects themselves.
                for (Ref ref : spc.getRef()) {
                    ref.setIndex(spc.getRef().indexOf(ref));
                }

                // Indexes are set before the inner rows are built, because RefInnerProvider reads
                // them when each row binds. A new adapter per bind keeps a recycled card from
                // showing the last item's Refs.
                final MultiTypeAdapter adapter = new MultiTypeAdapter();

                adapter.register(RefInner.class, new RefInnerProvider());

                List<RefInner> items = new ArrayList<>();

                for (Ref ref : spc.getRef()) {
                    items.add(new RefInner(displayFinalStopSell, ref));
                }

                adapter.setItems(items);
                spcItemList.setAdapter(adapter);
            } else {
                spcItemList.setAdapter(null);
            }


        }
    }
}
