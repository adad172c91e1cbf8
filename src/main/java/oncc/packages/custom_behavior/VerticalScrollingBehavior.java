/*
 * The behavior accepts only nested scrolls on the vertical axis and turns each scroll callback
 * into a signed direction before calling the matching abstract hook. Pre-scroll distances and
 * unconsumed (over-scroll) distances are summed in separate running totals, and each total
 * restarts from zero when the sign of the incoming delta flips. Flings take their direction from
 * the sign of the Y velocity alone.
 */
package oncc.packages.custom_behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Reports the direction of vertical nested scrolling to its subclasses: 1 while the content scrolls up (finger moves
 * up), -1 while it scrolls down.
 */
public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * Sum of unconsumed dy since the last change of direction; it is passed to
     * onNestedVerticalOverScroll as totalOverScroll.
     */
    private int mTotalDyUnconsumed = 0;
    /**
     * Running total of pre-scroll dy, reset on a change of direction in the same way as
     * mTotalDyUnconsumed.
     */
    private int mTotalDy = 0;
    private int mOverScrollDirection = 0;
    private int mScrollDirection = 0;

    public VerticalScrollingBehavior() {
        super();
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onNestedVerticalOverScroll(CoordinatorLayout coordinatorLayout, V child, int direction, int currentOverScroll, int totalOverScroll);

    public abstract void onDirectionNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection);

    protected abstract boolean onNestedDirectionFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int scrollDirection);

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Returning false for any scroll without the vertical axis means this behavior gets no
        // further callbacks for it.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
        // Example: unconsumed values of 10 and then 15 give a total of 25; a following -5 resets
        // the total to 0 and then makes it -5, with direction -1. The type argument is not
        // checked, so touch and fling scrolls add to the same total.
        if (dyUnconsumed > 0 && mTotalDyUnconsumed < 0 || dyUnconsumed < 0 && mTotalDyUnconsumed > 0) {
            mTotalDyUnconsumed = 0;
        }
        if (dyUnconsumed != 0) {
            mOverScrollDirection = dyUnconsumed > 0 ? 1 : -1;
            mTotalDyUnconsumed += dyUnconsumed;
            onNestedVerticalOverScroll(coordinatorLayout, child, mOverScrollDirection, dyUnconsumed, mTotalDyUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0 && mTotalDy < 0 || dy < 0 && mTotalDy > 0) {
            mTotalDy = 0;
        }
        if (dy != 0) {
            mScrollDirection = dy > 0 ? 1 : -1;
            mTotalDy += dy;
            onDirectionNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, mScrollDirection);
        }
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // A velocityY of exactly 0 counts as -1. The subclass's return value is passed back as
        // whether the fling was handled.
        mScrollDirection = velocityY > 0 ? 1 : -1;
        return onNestedDirectionFling(coordinatorLayout, child, target, velocityX, velocityY, mScrollDirection);
    }
}
