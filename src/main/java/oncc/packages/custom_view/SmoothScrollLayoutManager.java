/*
 * Slows smooth scrolling to a fixed time per pixel that scales with screen density, and lets
 * callers switch off horizontal scrolling at runtime. smoothScrollToPosition builds a new scroller
 * on each call, and its speed comes from calculateSpeedPerPixel. canScrollHorizontally checks the
 * flag first and then falls back to the orientation-based answer of LinearLayoutManager.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollLayoutManager extends LinearLayoutManager {

    /**
     * Starts as true, so the base class's orientation still decides. Setting it to false blocks
     * horizontal scrolling even when the orientation is horizontal.
     */
    boolean canScrollHorizontally = true;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SmoothScrollLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A fresh scroller is created per request and handed to startSmoothScroll together with
        // the target position.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Nullable
                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                   // Delegates to the enclosing layout manager, so orientation and reverseLayout
                   // still decide the scroll direction.
                   return super.computeScrollVectorForPosition(targetPosition);
                }

                // Returns milliseconds per pixel. At 420 dpi, 70/420 ≈ 0.167 ms, so a 1000 px
                // scroll is timed at about 167 ms.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Este valor modifica la velocidad del scroll
                    // Mientras mayor sea, el scroll se volverá más lento
                    return 70f/displayMetrics.densityDpi;
                }

        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public boolean canScrollHorizontally()
    {
        // The flag can only narrow the base answer. A vertical manager still reports false when
        // the flag is true.
        if (!canScrollHorizontally) {
            return false;
        } else {
            return super.canScrollHorizontally();
        }
    }

    /**
     * Read on every canScrollHorizontally call, so the change applies to later scroll checks.
     */
    public void setCanScrollHorizontally(boolean canScrollHorizontally) {
        this.canScrollHorizontally = canScrollHorizontally;
    }
}
