/*
 * Renders PaddingCell items as blank full-width views. Creating a holder makes a bare View, and
 * binding sizes it, so one holder can take any height as it is recycled.
 */
package oncc.packages.epaper.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.core.App;
import oncc.packages.epaper.model.PaddingCell;

/**
 * Shows a PaddingCell as empty space of its height in dp across the list.
 */
public class PaddingCellProvider extends ItemViewProvider<PaddingCell, PaddingCellProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // No height is set here; it comes from the bound item in onBindViewHolder.
        return new ViewHolder(new View(parent.getContext()));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull PaddingCell paddingCell) {
        // The layout params are replaced on every bind, because a recycled view may last have held
        // a cell of another height. The dp value goes through App.dpToPx to become pixels.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                App.getInstance().dpToPx(paddingCell.getHeightDp())));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
