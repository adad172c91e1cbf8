/*
 * A circular view pager whose height is fitted to its tallest child rather than taken from the
 * layout.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tompee.circularviewpager.CircularViewPager;

public class WrapContentHeightCircularViewPager extends CircularViewPager {
    /**
     * This value is kept across measure passes and never lowered, so the pager can grow but cannot
     * shrink when its children change.
     */
    int height = 0;

    public WrapContentHeightCircularViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightCircularViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the tallest child's height as the exact pager height
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height spec lets each child report its full natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(child.getMeasuredHeight(), height);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
