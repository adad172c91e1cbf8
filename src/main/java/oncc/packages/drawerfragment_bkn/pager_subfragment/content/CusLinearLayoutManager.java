/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at runtime, and whose layout
 * pass logs an IndexOutOfBoundsException instead of throwing it.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CusLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true, so scrolling behaves as in the base manager until setScrollEnabled(false) is
     * called.
     */
    private boolean isScrollEnabled = true;

    public CusLinearLayoutManager(Context context) {
        super(context);
    }

    public CusLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CusLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isScrollEnabled() {
        return isScrollEnabled;
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    /**
     * Both conditions must hold, so a horizontal manager stays non-scrollable vertically even when
     * the flag is true.
     */
    @Override
    public boolean canScrollVertically() {
        //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
        return super.canScrollVertically() && isScrollEnabled;
    }

    /**
     * When the adapter data and recycler state disagree, the base layout can throw
     * IndexOutOfBoundsException. The exception is logged and this layout pass ends early instead
     * of crashing.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try{
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
        }
    }
}
