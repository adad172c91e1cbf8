/*
 * Gives every grid item a bottom gap and gives some of the first focusCount items a left gap.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid模式下的項目間距
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    /**
     * Positions below this count may get a left gap. The one-argument constructor leaves it at 0,
     * which means no left gaps.
     */
    private int focusCount;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    public SpacesItemDecoration(int space, int focusCount){
        this.space = space;
        this.focusCount = focusCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        // Only even, nonzero positions below focusCount get a left gap. For example, a focusCount
        // of 5 gives positions 2 and 4 a left gap.
        if(parent.getChildLayoutPosition(view) < this.focusCount) {
            if(parent.getChildLayoutPosition(view) % 2 == 0) {
                if(parent.getChildLayoutPosition(view) != 0) {
                    outRect.left = space;
                }
            }
        }
    }
}
