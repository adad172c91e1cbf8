/*
 * ViewPager whose rule for releasing a swipe can be replaced by a configurable distance threshold.
 * With custom swipe off, every touch goes to ViewPager. With it on, only the finger lift is
 * intercepted: it reads ViewPager's private drag state by reflection, picks a page with
 * determineTargetPage, and settles through ViewPager's private setCurrentItemInternal and
 * resetTouch. Any reflection failure makes the event fall back to normal ViewPager handling.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import oncc.packages.instance.BasicConfigIns;

public class OnccViewPager extends ViewPager {

    /**
     * Off by default; setCustomSwipe changes the behaviour for all later touches.
     */
    boolean isCustomSwipe = false;

    public OnccViewPager(Context context) {
        super(context);
    }

    public OnccViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomSwipe(boolean flag) {
        isCustomSwipe = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCustomSwipe) {
            //default ViewPager function
            return super.onTouchEvent(ev);
        }

        try {
            if (isFakeDragging()) { //fake drag in progress: consume the event
                return true;
            }

            // A down event touching a screen edge is ignored.
            if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0) {
                return false;
            }

            if (getAdapter() == null || getAdapter().getCount() == 0) { //判断有无Adapter
                return false;
            }

            //only ACTION_UP is handled here, everything else goes to the default ViewPager
            if ((ev.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
                return super.onTouchEvent(ev);
            }

            // A lift with no drag in progress is consumed without any page change.
            if ((Boolean) getField("mIsBeingDragged")) {
                setField("mPopulatePending", true);

                final float x = ev.getX(ev.findPointerIndex(((Integer) getField("mActivePointerId"))));

                // Distance from where the drag began to the lift; a negative value means the
                // finger moved left.
                final int totalDelta = (int) (x - (Float) getField("mInitialMotionX"));

                int nextPage = determineTargetPage(totalDelta);

                // Smooth-scrolls to the chosen page, forcing the change, with zero velocity.
                callMethod("setCurrentItemInternal", int.class, boolean.class, boolean.class, int.class).invoke(this, nextPage, true, true, 0);

                // resetTouch ends the drag; when it reports a change, the view is redrawn on the
                // next animation frame.
                if ((Boolean) callMethod("resetTouch").invoke(this)) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }

            return true;

        } catch (Exception e) {//if error then return super methode
            return super.onTouchEvent(ev);
        }
    }

    //--------------------------------------------------------------------//
    /*
    START: reflective access to ViewPager internals
     */


    private Method callMethod(String methodName, Class<?>... argsTypes) throws Exception {
        // Looks up members on ViewPager itself, where the private ones are declared; a missing
        // member throws, and onTouchEvent then falls back to super.
        Method method = ViewPager.class.getDeclaredMethod(methodName, argsTypes);
        method.setAccessible(true);
        return method;
    }

    private void setField(String fieldName, Object value) throws Exception {
        Field field = ViewPager.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(this, value);
    }

    private Object getField(String fieldName) throws Exception {
        Field field = ViewPager.class.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(this);
    }

    // return target page for the horizontal drag distance
    private int determineTargetPage(int deltaX) {
        int targetPage;

        final int widthWithMargin = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();
        // The threshold is a fraction of the inner width: width 1080 with no padding and a config
        // value of 0.3 gives 324 px, so a drag of -400 moves to the next page and a drag of +200
        // stays.
        final int startToSwipePosition = (int)(widthWithMargin * BasicConfigIns.getConfig().getViewPagerConfig().getStartToSwipe());

        if (Math.abs(deltaX) > startToSwipePosition) {
            if (deltaX < 0) {
                targetPage = getCurrentItem() + 1;
            } else {
                targetPage = getCurrentItem() - 1;
            }
        } else {
            targetPage = getCurrentItem();
        }

        // Clamps to the adapter's range, so swiping past the first or last page stays on it.
        targetPage = Math.max(0, Math.min(targetPage, getAdapter().getCount() - 1));
        return targetPage;
    }

    /*
    END: reflective access to ViewPager internals
     */
}
