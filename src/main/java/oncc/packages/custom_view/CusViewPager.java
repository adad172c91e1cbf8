/*
 * A pager whose page swiping can be switched off, which lets an optional listener decide by touch
 * position whether the pager may intercept, and which tells the pager base which child views take
 * horizontal drags themselves. Switching paging off relies on a gesture detector that
 * setPagingEnable creates on its first call; until then, both touch paths go straight to the base
 * behavior.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.chauthai.swipereveallayout.SwipeRevealLayout;

import oncc.packages.custom_view.cus_video.CusVideoPlayer;

public class CusViewPager extends OnccViewPager {

    private OnInterceptTouchListener listener;
    private boolean pagingEnable = true;
    private GestureDetector mGestureDetector;

    public CusViewPager(Context context) {
        super(context);
    }

    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnInterceptTouchListener getListener() {
        return listener;
    }

    public void setListener(OnInterceptTouchListener listener) {
        this.listener = listener;
    }

    public void setPagingEnable(boolean pagingEnable) {
        this.pagingEnable = pagingEnable;
        if (mGestureDetector == null)
            mGestureDetector = new GestureDetector(getContext(), new CusGestureDetectorListener());
    }

    public interface OnInterceptTouchListener {
        boolean isEnableScrolling(float x, float y);
    }

    public class CusGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return (Math.abs(distanceY) > Math.abs(distanceX)); //only vertical scrolls count when pagingEnable = false
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pagingEnable) {
            // While paging is off, events the detector does not see as a vertical scroll, such as
            // the first down, are consumed here without paging; vertical scrolls reach the base
            // handling.
            if (mGestureDetector != null && !mGestureDetector.onTouchEvent(ev)) {
                return !pagingEnable;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // True marks the child as taking the horizontal drag itself, so the pager does not page:
        // always for a SeekBar or SwipeRevealLayout, by its own position check for a CusWebView,
        // and only in full screen for a CusVideoPlayer; a plain WebView never keeps the drag.
        if (v instanceof CusWebView) return ((CusWebView) v).canScrollHor(x, y);
        if (v instanceof SeekBar) return true;
        if (v instanceof WebView) return false;
        if (v instanceof CusVideoPlayer) return ((CusVideoPlayer) v).isFullScreen(); // 滿屏時 可以橫向掃描
        if (v instanceof SwipeRevealLayout) return true;
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any exception thrown while deciding leads to no interception.
        try {
            if (!pagingEnable) {
                // With paging off, a gesture that is not vertical returns false here, so the
                // children keep the event.
                if (mGestureDetector != null && !mGestureDetector.onTouchEvent(ev)) {
                    return pagingEnable;
                }
            }
            if (listener != null) {
                if (listener.isEnableScrolling(ev.getX(), ev.getY())) {
                    return super.onInterceptTouchEvent(ev);
                } else {
                    return false;
                }
            } else {
                return super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
        }
        return false;
    }

}
