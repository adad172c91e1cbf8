/*
 * Lets an AppBarLayout's scroll-driven collapsing be switched off at runtime. While shouldScroll
 * is false, nested scrolls are refused when they start and drags on the bar itself are reported
 * unhandled, so the bar stays where it is. A nested scroll that was already accepted is not
 * checked again, so a change affects only scrolls that begin afterwards.
 */
package oncc.packages.custom_behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CustomAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private boolean shouldScroll = true;

    public CustomAppBarLayoutBehavior() {
        super();
        shouldScroll = true;
    }

    public CustomAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Short-circuits when disabled, so the parent behavior is not consulted at all.
        return shouldScroll && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // Returns false without calling the parent, so the bar's own drag handling does not run
        // while disabled.
        return shouldScroll && super.onTouchEvent(parent, child, ev);
    }

    public void setEnableScrollBehavior(boolean shouldScroll)
    {
        this.shouldScroll = shouldScroll;
    }

    public boolean isShouldScroll()
    {
       return shouldScroll;
    }

}
