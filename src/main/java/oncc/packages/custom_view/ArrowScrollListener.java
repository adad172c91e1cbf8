/*
 * Lights the left or right arrow of a NewsListAdapter row as its RecyclerView starts moving, then
 * turns both arrows off when scrolling settles. Only the first direction seen is lit, because
 * isArrowOn blocks onScrolled until onScrollStateChanged resets it.
 */
package oncc.packages.custom_view;

import androidx.recyclerview.widget.RecyclerView;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;

public class ArrowScrollListener extends RecyclerView.OnScrollListener {
    NewsListAdapter.ViewHolder holder = null;
    boolean isArrowOn = false;

    public ArrowScrollListener(NewsListAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (holder == null || holder.arrowLeft == null || holder.arrowRight == null) {
            return;
        }

        // Only a change from SCROLL_STATE_SETTLING (2) to SCROLL_STATE_IDLE (0) resets the arrows.
        // A drag that stops without a fling goes from 1 to 0 and leaves the arrow lit.
        if (this.lastState == 2 && newState == 0) {
            holder.arrowLeft.setImageResource(R.drawable.left_off);
            holder.arrowRight.setImageResource(R.drawable.right_off);
            isArrowOn = false;
        }
        this.lastState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (holder == null) {
            return;
        }

        if (holder.arrowLeft == null || holder.arrowRight == null) {
            return;
        }

        if (isArrowOn) {
            return;
        }

        // A positive dx means content moves toward the end, so the right arrow lights.
        if (dx > 0) {
            holder.arrowRight.setImageResource(R.drawable.right_on);
            isArrowOn = true;
        }

        if (dx < 0) {
            holder.arrowLeft.setImageResource(R.drawable.left_on);
            isArrowOn = true;
        }
    }

    /**
     * Starts at 0 (idle), so the first reset needs a settle phase first.
     */
    int lastState = 0;
}
