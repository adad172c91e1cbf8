/*
 * Measures each page at its natural height and then forces the pager to exactly the tallest one,
 * so the pager wraps its content rather than taking a height from its parent.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度自適應的ViewPager
 */
public class WrapContentHeightViewPager extends ViewPager {

	/**
	 * Largest child height measured so far, in pixels; it is only ever raised, so its value
	 * carries over from one measure pass to the next.
	 */
	int height = 0;

	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = this.getChildAt(i);
			// A zero-size UNSPECIFIED spec lets each child report its full natural height;
			// children of 300 and 450 px leave height at 450.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height) height = h;
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
