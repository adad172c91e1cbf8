/*
 * Replaces LinearSnapHelper's centering with a snap that lines up a child's end edge with the
 * middle of the RecyclerView's padded area. findSnapView picks the child whose end edge is nearest
 * that middle, and calculateDistanceToFinalSnap returns how far to scroll to make them meet. The
 * OrientationHelpers are cached and rebuilt whenever a different layout manager is passed in.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CusLinearSnapHelper extends LinearSnapHelper {
    private static final String TAG = "CusLinearSnapHelper";
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    public CusLinearSnapHelper() {
        super();
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // An axis the manager cannot scroll gets 0, so only the scrollable axis moves.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(layoutManager, targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(layoutManager, targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Vertical is checked first, so a manager that scrolls both ways snaps vertically; one
        // that scrolls neither way returns null, which means no snap.
        if (layoutManager.canScrollVertically()) {
            return findStartView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            return findStartView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return null;
    }

    private int distanceToStart(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        // Child end minus midpoint: start 100 and size 200 give an end of 300; with padding 0 and
        // total space 400 the midpoint is 200, so the result is 100 and the list scrolls 100 px
        // forward.
        return helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView)
                - (helper.getStartAfterPadding() + helper.getTotalSpace() / 2);
    }


    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // Rebuilt when the stored helper belongs to another layout manager, because its
        // measurements come from that manager.
        if (mVerticalHelper == null || mVerticalHelper.getLayoutManager() != layoutManager) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    private OrientationHelper getHorizontalHelper(
            RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }

    private View findStartView(RecyclerView.LayoutManager layoutManager,
                               OrientationHelper helper) {

        int childCount = layoutManager.getChildCount();
        // With no children attached there is nothing to snap to, so null is returned.
        if (childCount == 0) {
            return null;
        }

        View closestView = null;
        // startest is the midpoint of the padded area, and childStart below is really the child's
        // end edge, so the loop finds the end nearest the middle; the strict comparison keeps the
        // earlier child on a tie.
        int startest = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child)
                    + helper.getDecoratedMeasurement(child);

            int absDistance = Math.abs(childStart - startest);

            // if child is more to start than previous closest, set it as closest
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestView = child;
            }
        }
        return closestView;
    }
}
