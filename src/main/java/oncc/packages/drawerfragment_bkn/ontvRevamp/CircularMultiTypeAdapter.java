/*
 * Makes a non-empty list look endless: the item count becomes Integer.MAX_VALUE, and binding and
 * view type wrap the position modulo the real size, so with 3 items position 7 binds item 1.
 * getListSize gives the real size.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class CircularMultiTypeAdapter extends MultiTypeAdapter {

    private List<?> items;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        super.onBindViewHolder(viewHolder, position % (items == null || items.isEmpty() ? 1 : items.size()));
    }

    @Override
    public int getItemViewType(final int position) {
        return super.getItemViewType(position % (items == null || items.isEmpty() ? 1 : items.size()));
    }

    @Override
    public void setItems(List<?> items) {
        super.setItems(items);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // An empty or missing list reports zero rows.
        return items != null && !items.isEmpty() ? Integer.MAX_VALUE : 0;
    }

    public int getListSize() {
        return items != null && !items.isEmpty() ? items.size() : 0;
    }
}
