/*
 * Binds a MatchesItem into a title row that shows the home and away team names, read from the
 * item's hometeamCName and awayteamCName fields.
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
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;

public class OddsTitleProvider extends ItemViewProvider<MatchesItem, OddsTitleProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(R.layout.item_content_title, viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull MatchesItem matchItem) {
        viewHolder.bind(matchItem);
    }

    /**
     * Holds the two name views, looked up once when the row is inflated so bind only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private CTextView homeName;
        private CTextView awayName;

        public ViewHolder(View itemView) {
            super(itemView);

            homeName = itemView.findViewById(R.id.homeName);
            awayName = itemView.findViewById(R.id.awayName);
        }

        void bind(MatchesItem matchItem) {
            // Each name goes through optString, and both views are written on every bind, so a
            // recycled title row never keeps the previous match's names.
            homeName.setText(StringManager.optString(matchItem.getHometeamCName()));
            awayName.setText(StringManager.optString(matchItem.getAwayteamCName()));
        }
    }

}
