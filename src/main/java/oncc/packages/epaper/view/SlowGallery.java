/*
 * Gallery that moves by at most one item per fling instead of scrolling freely. onTouchEvent
 * records the selected position at ACTION_DOWN. onFling never calls the Gallery implementation and
 * steps the selection by one, only if the position has not changed since then.
 */
package oncc.packages.epaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import oncc.packages.epaper.ILLog;

public class SlowGallery extends Gallery {
	private int lastPosition;
	
	public SlowGallery(Context context) {
		super(context);
		init();
	}

	public SlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlowGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		ILLog.d("SlowGallery", "action: " + action);
		ILLog.d("SlowGallery", computeHorizontalScrollOffset() + ", "
				+ computeHorizontalScrollRange());
		if (action == MotionEvent.ACTION_DOWN) {
			lastPosition = computeHorizontalScrollOffset();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		ILLog.d("SlowGallery", "fling: " + velocityX + ", " + velocityY);
		ILLog.d("SlowGallery", computeHorizontalScrollOffset() + ", "
				+ computeHorizontalScrollRange());
		// Gallery reports its selected position as the horizontal scroll offset and its item count
		// as the range, so these values are item indices. Example: with item 3 selected and
		// velocityX 1500, item 2 is selected; the range check stops the first and last items from
		// moving past the ends.
		if (lastPosition == computeHorizontalScrollOffset()) {
			int selection = lastPosition + (velocityX > 0 ? -1 : +1);
			if (0 <= selection && selection < computeHorizontalScrollRange()) {
				setSelection(selection);
				ILLog.d("SlowGallery", "Flung to: " + selection);
			}
		}
		return false;
	}
	
	public void init() {
	}
	
	public class DoubleTapListener {
		public void OnDoubleTap() {
			
		}
	}
	
}
