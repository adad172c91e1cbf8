/*
 * Smooth scroller for a RecyclerView that scrolls the target view straight onto the position given
 * by a PagerSnapHelper once the target is laid out. Without a helper or layout manager it falls
 * back to the default alignment. Speed is set at 170 ms per inch, and each scroll step is capped
 * at 170 ms.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class PurpleSmoothScroller extends LinearSmoothScroller {
    PagerSnapHelper pagerSnapHelper;

    public PurpleSmoothScroller(Context context, PagerSnapHelper pagerSnapHelper) {
        super(context);
        this.pagerSnapHelper = pagerSnapHelper;
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        if (pagerSnapHelper != null && getLayoutManager() != null) {
            // The helper returns the remaining x and y offsets to the snap position. The larger
            // magnitude sets the deceleration time; for example, dx = -300 and dy = 0 give a
            // distance of 300.
            int[] snapDistances = pagerSnapHelper.calculateDistanceToFinalSnap(getLayoutManager(), targetView);
            final int dx = snapDistances[0];
            final int dy = snapDistances[1];
            final int distance = Math.max(Math.abs(dx), Math.abs(dy));
            final int time = calculateTimeForDeceleration(distance);
            // A time of zero means no movement is needed, so the action is left unchanged.
            if (time > 0) {
                // Scroll by the snap distance so the target lands on the snap position
                action.update(dx, dy, time, mDecelerateInterpolator);
            }
        } else {
            super.onTargetFound(targetView, state, action);
        }
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel, giving 170 ms per inch at any density; at 480 dpi this is about
        // 0.354 ms per pixel.
        return 170f / displayMetrics.densityDpi;
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // Caps each scroll step at 170 ms so long jumps still finish quickly.
        return Math.min(170, super.calculateTimeForScrolling(dx));
    }
}
