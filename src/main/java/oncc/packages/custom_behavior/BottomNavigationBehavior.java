/*
 * Slides a bottom bar in and out with vertical nested scrolling inside a CoordinatorLayout, and
 * keeps it clear of Snackbars. VerticalScrollingBehavior reports scroll and fling directions to
 * onDirectionNestedPreScroll and onNestedDirectionFling, and both pass them to handleDirection.
 * handleDirection flips the hidden flag, animates translationY and shows or hides a floating
 * back-to-top button in the same parent. While a Snackbar is present, scrolling is suspended and
 * the Snackbar is padded above the bar. One offset animator is created lazily and cancelled before
 * each new offset, so the newest target replaces any running move.
 */
package oncc.packages.custom_behavior;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.google.android.material.snackbar.Snackbar;

import oncc.packages.R;
import oncc.packages.common.ViewVisibilityMonitor;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;

/**
 * This class can be applied to a View to make it move along with the vertical nested scrolling.
 * This Behavior must be assigned to a direct child of CoordinatorLayout.
 */
public class BottomNavigationBehavior<V extends View> extends VerticalScrollingBehavior<V> {
    /**
     * A decelerating curve shared by every instance for the offset animation.
     */
    protected static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    /**
     * Both constructors install the Lollipop implementation, which pads the Snackbar rather than
     * changing its margin.
     */
    protected final BottomNavigationWithSnackbar mWithSnackBarImpl;
    protected ViewPropertyAnimatorCompat mOffsetValueAnimator;
    /**
     * Found on the first layout by the id read from XML, and its first child becomes mTabsHolder,
     * which fades with the bar.
     */
    protected ViewGroup mTabLayout;
    protected View mTabsHolder;
    /**
     * Records the target state as soon as an animation starts, not when it ends.
     */
    protected boolean hidden = false;
    /**
     * -1 means not yet measured. The height of the first Snackbar seen is cached and reused for
     * later ones.
     */
    protected int mSnackbarHeight = -1;
    /**
     * Cleared while a Snackbar is present, and then handleDirection returns without moving
     * anything.
     */
    protected boolean scrollingEnabled = true;
    int[] attrsArray;

    protected int mTabLayoutId;
    protected boolean isTablet;
    /**
     * Once true, it is never cleared in this class, so every later Snackbar event takes the
     * hide-along path.
     */
    protected boolean hideAlongSnackbar = false;

    public BottomNavigationBehavior() {
        attrsArray = new int[] {
                android.R.attr.id // 0
        };
        mWithSnackBarImpl = new LollipopBottomNavWithSnackBarImpl();
    }


    public BottomNavigationBehavior(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        attrsArray = new int[] {
                android.R.attr.id // 0
        };

        // Reads android:id from the behavior's XML declaration as the tab layout id. It gives
        // NO_ID when that attribute is absent, and the TypedArray must be recycled after use.
        final TypedArray a = context.obtainStyledAttributes(attrs, attrsArray);
        mTabLayoutId = a.getResourceId(0, View.NO_ID);
        a.recycle();

        mWithSnackBarImpl = new LollipopBottomNavWithSnackBarImpl();
    }

    /**
     * Throws IllegalArgumentException if the view is outside a CoordinatorLayout or carries
     * another behavior. The final cast is unchecked.
     */
    public static <V extends View> BottomNavigationBehavior<V> from(V view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        final CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params)
                .getBehavior();
        if (!(behavior instanceof BottomNavigationBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with BottomNavigationBehavior");
        }
        return (BottomNavigationBehavior<V>) behavior;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
        // CoordinatorLayout asks this about every sibling, so the Snackbar padding update runs on
        // each check. updateSnackbar itself ignores views that are not Snackbars.
        mWithSnackBarImpl.updateSnackbar(parent, dependency, child);
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency) {
        // Once the Snackbar is gone, scrolling is enabled again.
        updateScrollingForSnackbar(dependency, child, true);
        super.onDependentViewRemoved(parent, child, dependency);
    }

    /**
     * The first Snackbar event that finds the bar translated snaps it back to 0, marks it shown
     * and turns on hideAlongSnackbar. Every event after that marks it hidden and animates it to
     * minus its height, for example -56 for a 56 px bar. An event that finds the bar at 0 before
     * that point only changes scrollingEnabled.
     */
    protected void updateScrollingForSnackbar(View dependency, V child, boolean enabled) {
        if (!isTablet && dependency instanceof Snackbar.SnackbarLayout) {
            scrollingEnabled = enabled;

            //The first time, reset the translation of the view; afterwards hide it along with the snackbar.
            if (!hideAlongSnackbar && ViewCompat.getTranslationY(child) != 0) {
                ViewCompat.setTranslationY(child, 0);
                hidden = false;
                hideAlongSnackbar = true;
            } else if (hideAlongSnackbar) {
                hidden = true;
                animateOffset(child, -child.getHeight());
            }
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
        // A Snackbar that is still present keeps scrolling disabled.
        updateScrollingForSnackbar(dependency, child, false);
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        boolean layoutChild = super.onLayoutChild(parent, child, layoutDirection);
        // Searches until a tab layout is found, so an id that finds nothing makes this run again
        // on every layout.
        if (mTabLayout == null && mTabLayoutId != View.NO_ID) {
            mTabLayout = findTabLayout(child);

            getTabsHolder();
        }
        return layoutChild;
    }

    protected ViewGroup findTabLayout(View parent) {
        // With the no-argument constructor the id stays 0, so the lookup returns null.
        if (mTabLayoutId == 0) return null;
        return  parent.findViewById(mTabLayoutId);
    }

    @Override
    public void onNestedVerticalOverScroll(CoordinatorLayout coordinatorLayout, V child, int direction, int currentOverScroll, int totalOverScroll) {

    }

    @Override
    public void onDirectionNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, int scrollDirection) {
        handleDirection(child, scrollDirection);
    }

    /**
     * Direction 1 hides the bar by moving it down by its height, and -1 brings it back to 0. For a
     * 56 px bar, repeated 1s give one move to 56, because the hidden check skips the rest. The
     * back-to-top button is handled on every call, even when the bar does not move.
     */
    public void handleDirection(V child, int scrollDirection) {
        if (!scrollingEnabled) return;

        if (scrollDirection == -1 && hidden) {
            hidden = false;
            animateOffset(child, 0);
        } else if (scrollDirection == 1 && !hidden) {
            hidden = true;
            animateOffset(child, child.getHeight());
        }

        // The button is found among the bar's siblings by R.id.btnFloating. It is shown on
        // direction 1 and set to GONE on -1, with its margin refreshed first.
        if (scrollDirection == 1 && child != null && child.getParent() != null && ((ViewGroup) child.getParent()).findViewById(R.id.btnFloating) != null){
            View v = ((ViewGroup) child.getParent()).findViewById(R.id.btnFloating);
            setBack2TopButtonMargin(v);
            ViewVisibilityMonitor.getInstance(v).setVisibility(View.VISIBLE);
        }
        if (scrollDirection == -1 && child != null && child.getParent() != null && ((ViewGroup) child.getParent()).findViewById(R.id.btnFloating) != null) {
            View v = ((ViewGroup) child.getParent()).findViewById(R.id.btnFloating);
            setBack2TopButtonMargin(v);
            ViewVisibilityMonitor.getInstance(v).setVisibility(View.GONE);
        }
    }

    /**
     * Only RelativeLayout parameters are adjusted. The bottom margin is 90 dp while the list
     * mini-player is playing, so the button sits above the player, and 20 dp otherwise.
     */
    private void setBack2TopButtonMargin(View v){
        if(v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            //Update the ontv back 2 top button margin
            if (OntvMiniPlayerHelper.isPlayingVideoOnListMiniPlayer())
                params.bottomMargin = App.getInstance().dpToPx(90.0);
            else
                params.bottomMargin = App.getInstance().dpToPx(20.0);
            // Setting the parameters again makes the new margin take effect in the next layout.
            v.setLayoutParams(params);
        }
    }

    @Override
    protected boolean onNestedDirectionFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, int scrollDirection) {
        handleDirection(child, scrollDirection);
        return true;
    }

    protected void animateOffset(V child, final int offset) {
        ensureOrCancelAnimator(child);
        mOffsetValueAnimator.translationY(offset).start();
        // The tabs holder fades on its own animator, which is not cancelled the way the offset
        // animator is.
        animateTabsHolder(offset);
    }

    protected void animateTabsHolder(final int offset) {
        if (mTabsHolder != null) {
            // Transparent only for a positive offset. Zero and the negative Snackbar-hiding offset
            // leave it opaque.
            final int alpha = offset > 0 ? 0 : 1;
            ViewCompat.animate(mTabsHolder)
                    .alpha(alpha)
                    .setDuration(this.getDuration())
                    .start();
        }
    }

    protected void ensureOrCancelAnimator(V child) {
        // The animator stays bound to the view passed on the first call.
        if (mOffsetValueAnimator == null) {
            mOffsetValueAnimator = ViewCompat.animate(child);
            mOffsetValueAnimator.setDuration(this.getDuration());
            mOffsetValueAnimator.setInterpolator(INTERPOLATOR);
        } else {
            // Cancelling lets the new translation start from where the bar is now, rather than
            // racing the earlier animation.
            mOffsetValueAnimator.cancel();
        }
    }

    protected void getTabsHolder() {
        if (mTabLayout != null) {
            mTabsHolder = mTabLayout.getChildAt(0);
        }
    }

    public boolean isScrollingEnabled() {
        return this.scrollingEnabled;
    }

    /**
     * Snackbar events can overwrite this value later.
     */
    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    /**
     * Hiding here moves the bar to minus its height, the same offset the Snackbar path uses. The
     * flag is stored even when no animation is needed.
     */
    public void setHidden(V child, boolean hidden) {
        if (!hidden && this.hidden) {
            animateOffset(child, 0);
        } else if (hidden && !this.hidden) {
            animateOffset(child, -child.getHeight());
        }
        this.hidden = hidden;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Used by both the bar offset and the tabs-holder fade.
     */
    protected int getDuration() {
        return 400;
    }

    /**
     * The way the Snackbar is positioned relative to the bar, chosen once per behavior.
     */
    protected interface BottomNavigationWithSnackbar {
        public void updateSnackbar(CoordinatorLayout parent, View dependency, View child);
    }

    protected class PreLollipopBottomNavWithSnackBarImpl implements BottomNavigationWithSnackbar {

        @Override
        public void updateSnackbar(CoordinatorLayout parent, View dependency, View child) {
            if (!isTablet && dependency instanceof Snackbar.SnackbarLayout) {
                if (mSnackbarHeight == -1) {
                    mSnackbarHeight = dependency.getHeight();
                }

                // The margin is the bar's measured height minus its elevation shadow. A 56 px bar
                // with 4 px elevation gives a 52 px bottom margin, and bringToFront draws the bar
                // above the Snackbar.
                int targetPaddingBottom = child.getMeasuredHeight();
                int shadowHeight = (int) ViewCompat.getElevation(child);
                targetPaddingBottom -= shadowHeight;

                final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
                params.bottomMargin = targetPaddingBottom;
                child.bringToFront();
            }
        }
    }

    protected class LollipopBottomNavWithSnackBarImpl implements BottomNavigationWithSnackbar {

        @Override
        public void updateSnackbar(CoordinatorLayout parent, View dependency, View child) {
            if (!isTablet && dependency instanceof Snackbar.SnackbarLayout) {
                if (mSnackbarHeight == -1) {
                    mSnackbarHeight = dependency.getHeight();
                }

                // The Snackbar's bottom padding becomes the cached Snackbar height plus the bar
                // height. For example, 48 + 56 gives 104 px, so the Snackbar's content sits above
                // the bar.
                final int targetPaddingBottom = mSnackbarHeight + child.getMeasuredHeight();
                dependency.setPadding(dependency.getPaddingLeft(), dependency.getPaddingTop(), dependency.getPaddingRight(), targetPaddingBottom);
            }
        }
    }

}
