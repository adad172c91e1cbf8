/*
 * Multi-type adapter that marks a ContentLREC item as detached whenever its holder is recycled or
 * detached from the window.
 */
package oncc.packages.custom_view;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.viewholder.ContentLRECViewProvider;
import oncc.packages.viewholder.bean.ContentLREC;

public class ContentMultiTypeAdapter extends MultiTypeAdapter {
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        setContentLRECDetachFromWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        setContentLRECDetachFromWindow(holder);
    }

    void setContentLRECDetachFromWindow(RecyclerView.ViewHolder holder) {
        try {
            if (holder == null) {
                return;
            }
            if (holder instanceof ContentLRECViewProvider.ViewHolder) {
                // The position can be -1 once the item has left the adapter; the get then throws,
                // and the empty catch ignores that and any cast failure.
                int position = holder.getBindingAdapterPosition();
                ContentLREC contentLREC = (ContentLREC) ContentMultiTypeAdapter.this.items.get(position);
                contentLREC.setDetachFromWindow(true);
            }
        } catch (Exception e) {
        }
    }
}
