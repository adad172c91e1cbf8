/*
 * Extends MultiTypeAdapter so that binding the last position calls an optional listener before the
 * row is bound normally.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;

public class ReachableMultiTypeAdapter extends MultiTypeAdapter {

    protected OnReachedListener onBottomReachedListener;

    public ReachableMultiTypeAdapter(OnReachedListener onBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires on every bind of the last row, not once. For example, with 10 items, position 9
        // triggers it each time it is rebound. A null listener skips the call.
        if (onBottomReachedListener != null && position == getItemCount() - 1) {
            onBottomReachedListener.onLastItemReached(position);
        }
        super.onBindViewHolder(holder, position);
    }

    public interface OnReachedListener {
        void onLastItemReached(int position);
    }
}
