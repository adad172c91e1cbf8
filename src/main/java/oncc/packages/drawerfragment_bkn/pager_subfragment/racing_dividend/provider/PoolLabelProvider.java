/*
 * Shows the header row above the pool rows by inflating item_race_pool_label. No data is bound,
 * because PoolLabel is only a marker that tells the adapter where the header goes.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.bean.PoolLabel;

public class PoolLabelProvider extends ItemViewProvider<PoolLabel, PoolLabelProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_race_pool_label, parent, false));
    }

    /**
     * Left empty because the header layout is static and needs no data.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PoolLabel poolLabel) {

    }

    /**
     * Holds no view references, since nothing in the header changes on bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
