/*
 * Binds a TQL item into a row with home and away team names and their two odds cells. The names
 * come not from the TQL item but from the match held by the OddsContentAdapter passed in at
 * construction, so every TQL row shows that same match.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.OddsContentAdapter;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.content.tql.TQL;

public class TQLProvider extends ItemViewProvider<TQL, TQLProvider.ViewHolder> {
    /**
     * Shared adapter, set once by the constructor and read on every bind for the current match.
     */
    private OddsContentAdapter adapter;

    public TQLProvider(OddsContentAdapter adapter) {
        this.adapter = adapter;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_tql, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull TQL tql) {
        viewHolder.bind(tql);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private CTextView homeName;
        private CTextView awayName;
        private CTextView homeValue;
        private CTextView awayValue;

        public ViewHolder(View itemView) {
            super(itemView);

            homeName = itemView.findViewById(R.id.homeName);
            awayName = itemView.findViewById(R.id.awayName);
            homeValue = itemView.findViewById(R.id.homeValue);
            awayValue = itemView.findViewById(R.id.awayValue);
        }

        void bind(TQL tql) {
            // When the adapter has no match, the name views are left as they were, so a recycled
            // row keeps its earlier names.
            if(adapter.getMatchItems()!=null) {
                homeName.setText(StringManager.optString(adapter.getMatchItems().getHometeamCName()));
                awayName.setText(StringManager.optString(adapter.getMatchItems().getAwayteamCName()));
            }

            boolean displayFinalStopSell = StringManager.optString(tql.getDisplayFinalStopSell()).equalsIgnoreCase("true");

            final String NO_VALUE = "- - -";

            String homeOdd = NO_VALUE;
            String awayOdd = NO_VALUE;

            // A case-insensitive "true" stop-sell flag blanks both prices. Otherwise H and A each
            // fall back to the placeholder on their own, and a null odds object leaves both as "-
            // - -".
            if(tql.getOdds()!=null) {
                homeOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(tql.getOdds().getH(),NO_VALUE);
                awayOdd = displayFinalStopSell?NO_VALUE:StringManager.optString(tql.getOdds().getA(),NO_VALUE);
            }

            homeValue.setText(homeOdd);
            awayValue.setText(awayOdd);

        }
    }
}
