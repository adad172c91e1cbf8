/*
 * TabHost that reports a tap on the tab already selected instead of ignoring it. setCurrentTab
 * with the current index calls the re-click listener, if one is set, and leaves the tab as it is,
 * while any other index switches tabs as usual.
 */
package oncc.packages.epaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class ReclickableTabHost extends TabHost {

	public interface OnReClickListener {
		void onReClick(ReclickableTabHost tabHost, int selectedIndex);
	}
	
	private OnReClickListener onReClickListener;
	
	public void setOnReClickListener(OnReClickListener listener) {
		this.onReClickListener = listener;
	}
	
	public ReclickableTabHost(Context context) {
		super(context);
	}

	public ReclickableTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void setCurrentTab(int index) {
		if (index == getCurrentTab()) {
			if (onReClickListener != null)
				onReClickListener.onReClick(this, index);
		}
		else
			super.setCurrentTab(index);
	}

}
