/*
 * Hosts a horizontal RecyclerView inflated from a layout and keeps it scrolling with no visible
 * end. setAdapter installs the layout manager and adapter, and for more than one item it starts
 * part way along the positions and attaches a scroll listener. The listener watches the first
 * visible position and jumps the list by one block of list-size positions whenever a block
 * boundary is reached, so the user never reaches either end. The constructors call init, which
 * setAdapter depends on for the RecyclerView and the layout manager.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.ontvRevamp.CircularMultiTypeAdapter;

public class InfiniteRotationView extends FrameLayout {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private OnScrollListener onScrollListener;

    public InfiniteRotationView(Context context) {
        super(context);
        init(null);
    }

    public InfiniteRotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public InfiniteRotationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public InfiniteRotationView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        Context context = getContext();
        inflate(context, R.layout.view_infinite_rotation, this);
        recyclerView = getRootView().findViewById(R.id.recycler_view);
        // Created here but only attached in setAdapter; the same instance is handed to the scroll
        // listener, so both read one set of positions.
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    public void setAdapter(CircularMultiTypeAdapter adapter) {
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // With zero or one item there is nothing to rotate, so no listener is added and the list
        // stays where it is. With n items the start is n + 1, e.g. 6 for n = 5, which leaves room
        // to scroll back before the first jump.
        if (adapter.getListSize() > 1) {
            onScrollListener = new OnScrollListener(adapter.getListSize(), linearLayoutManager);
            recyclerView.addOnScrollListener(onScrollListener);
            recyclerView.scrollToPosition(adapter.getListSize() + 1);
        }
    }

    // Jumps back into the middle copy of the list so scrolling appears endless
    class OnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * List size n, the block length every jump is measured in.
         */
        private int itemCount;
        private LinearLayoutManager layoutManager;

        public OnScrollListener(int itemCount, LinearLayoutManager layoutManager) {
            this.itemCount = itemCount;
            this.layoutManager = layoutManager;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Trace for n = 5: scrolling forward, a first visible position of 10 (or 15, 20 and so
            // on) jumps back to 5; scrolling backward to 4 jumps ahead to 10. The test is strict
            // (> n), so reaching 5 itself does not jump.
            if (firstItemPosition > itemCount && firstItemPosition % itemCount == 0) {
                recyclerView.scrollToPosition(itemCount);
            } else if (firstItemPosition == itemCount -1 ) {
                recyclerView.scrollToPosition(2*itemCount);
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
