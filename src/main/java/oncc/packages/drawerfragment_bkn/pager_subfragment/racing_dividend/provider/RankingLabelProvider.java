/*
 * Shows the header row above the ranking rows by inflating item_race_ranking_label. No data is
 * bound, because RankingLabel is only a marker for where the header goes.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.RankingLabel;

public class RankingLabelProvider extends ItemViewProvider<RankingLabel, RankingLabelProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_race_ranking_label, parent, false));
    }

    /**
     * Left empty because the header layout is static and RankingLabel carries no data.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RankingLabel rankingLabel) {

    }

    /**
     * Holds no view references, since nothing in the ranking header changes on bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
