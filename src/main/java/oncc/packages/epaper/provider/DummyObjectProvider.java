/*
 * Supplies a row view for any item of type Object in a multitype RecyclerView list: it inflates
 * the item_empty_cell layout and binds nothing, so every such item shows the same fixed cell.
 */
package oncc.packages.epaper.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;

public class DummyObjectProvider extends ItemViewProvider<Object, DummyObjectProvider.ViewHolder> {

    @Override
    protected @NonNull ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_empty_cell, parent, false));
    }

    /**
     * Left empty because the inflated cell carries no per-item data.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Object item) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(final View itemView) {
            super(itemView);
        }
    }
}
