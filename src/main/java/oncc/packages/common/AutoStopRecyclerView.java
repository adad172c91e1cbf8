/*
 * A RecyclerView that halts any scroll or fling once it reaches the first or last item in the
 * direction of travel. It accepts only a LinearLayoutManager or a subclass such as
 * GridLayoutManager. Its scroll listener is attached while the view is in a window and detached on
 * removal.
 */
package oncc.packages.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoStopRecyclerView extends RecyclerView {

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        // The latest step's deltas give the scroll direction; they are zeroed on idle so a new
        // settling phase sees no stale direction before its first step.
        private int lastDx, lastDy;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == SCROLL_STATE_IDLE) { lastDx = 0; lastDy = 0; }
            if (newState == SCROLL_STATE_SETTLING) stopScrollAtEnd();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastDx = dx;
            lastDy = dy;
            stopScrollAtEnd();
        }

        // Stops when the first or last item is fully visible and the scroll moves toward that end.
        // The check runs when settling starts and on every scroll step, so a fling ends at the
        // edge.
        private void stopScrollAtEnd(){
            if (getLayoutManager() != null && getLayoutManager() instanceof LinearLayoutManager) {
                int fcvip = ((LinearLayoutManager)getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                int lcvip = ((LinearLayoutManager)getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Uses the axis matching the orientation, e.g. dy for a vertical list.
                int delta = ((LinearLayoutManager)getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL ? lastDy : lastDx;
                // Example: with 10 items, if index 9 is fully visible and delta is positive, the
                // scroll is stopped; a delta of 0 never stops it.
                if ((fcvip == 0 && delta < 0) || (lcvip == getLayoutManager().getItemCount() - 1 && delta > 0)) stopScroll();
            }
        }
    };

    public AutoStopRecyclerView(Context context) {
        super(context);
    }

    public AutoStopRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoStopRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        // A null manager also fails this check, since instanceof is false for null.
        if (!(layout instanceof LinearLayoutManager)) {
            throw new IllegalStateException("this recyclerView required grid/linear layout only");
        }
        super.setLayoutManager(layout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal on detach, so each attach adds the listener once and a detached
        // view keeps no registration.
        addOnScrollListener(onScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnScrollListener(onScrollListener);
    }

}
