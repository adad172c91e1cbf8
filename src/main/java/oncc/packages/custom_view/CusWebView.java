/*
 * Wraps a WebView so vertical finger drags are shared with a nested scrolling parent through
 * NestedScrollingChildHelper. onTouchEvent reports each move to the parent before and after the
 * page scrolls, and tracks how far the view itself has moved in the window. A flag can freeze
 * scrolling by gating overScrollBy, scrollTo and computeScroll. URLs passed to loadUrl go through
 * App.modifyWebViewLink. The initial zoom is the view width as a percentage of a base content
 * width, which defaults to the screen width.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import java.util.Map;

import oncc.packages.core.App;

public class CusWebView extends WebView implements NestedScrollingChild{

    /**
     * When false, scrollTo, computeScroll and overScrollBy skip their super calls, so the page
     * stays where it is.
     */
    private boolean _scrollEnable = true;

    /**
     * Base content width used by calcZoom. It is set to the screen width in init and in destroy,
     * or to a caller's value by setInitialWebContentWidth.
     */
    private int initWidth;

    /**
     * Raw y of the previous touch event. It is shifted whenever the view moves in the window, so
     * the next delta stays relative to the finger.
     */
    private int mLastY;
    private final int[] mScrollOffset = new int[2];
    private final int[] mScrollConsumed = new int[2];
    /**
     * Total distance the view has moved in the window during the current gesture. It is added to
     * each event copy so the WebView sees coordinates as if the view had stayed put, and it is
     * reset on ACTION_DOWN.
     */
    private int mNestedOffsetY;
    private NestedScrollingChildHelper mChildHelper;

    private boolean canScrollHor = false;

    public CusWebView(Context context) {

        this(context, null);
    }

    public CusWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public CusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Layout previews skip all setup, so mChildHelper stays null there.
        if (isInEditMode())
            return;

        init();


        mChildHelper = new NestedScrollingChildHelper(this);

        setNestedScrollingEnabled(true);
    }

    public void init() {
        initWidth = App.getInstance().getScreenWidth();

        setHardwareAcceleration(true);
    }

    public void setHardwareAcceleration(boolean hardwareAcceleration) {
        if (hardwareAcceleration) {
            //Enable hardware acceleration for webview
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            //Disable hardware acceleration for webview
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    public void setScrollEnable(boolean scrollEnable) {
        _scrollEnable = scrollEnable;
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        // The super result is dropped, and false is returned whether or not scrolling is enabled.
        if(_scrollEnable){
            super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        return false;
    }

    @Override
    public void scrollTo(int x, int y) {


        if(_scrollEnable){
            super.scrollTo(x, y);
        }


    }

    @Override
    public void computeScroll() {
        if(_scrollEnable){
            super.computeScroll();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean flag = false;

        if(mChildHelper.isNestedScrollingEnabled()) {
            // Works on a copy so the offsets applied below do not change the caller's event.
            MotionEvent vtev = MotionEvent.obtain(event);

            final int action = MotionEventCompat.getActionMasked(vtev);
            if(action == MotionEvent.ACTION_DOWN) {
                this.mNestedOffsetY = 0;
            }

            // Read before the offset is applied, so mLastY and deltaY use the event's own
            // coordinates.
            int eventY = (int) vtev.getY();
            vtev.offsetLocation(0, this.mNestedOffsetY);
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    flag = super.onTouchEvent(vtev);
                    this.mLastY = eventY;
                    startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves up: mLastY 500 and eventY 480 give deltaY 20.
                    int deltaY = mLastY - eventY;
                    mLastY = eventY;
                    //NestedPreScroll, when sliding up, dy > 0. dispatch it to parent
                    if (dispatchNestedPreScroll(0, (deltaY), mScrollConsumed, mScrollOffset)) {
                        // Whatever the parent took in pre-scroll is removed from the delta, so
                        // with deltaY 20 and 20 consumed nothing is left for the page.
                        deltaY -= mScrollConsumed[1];
                        // mScrollOffset[1] is how far the view moved in the window. If the parent
                        // moved it up by 20 the offset is -20, so eventY 480 gives mLastY 500 and
                        // the next delta stays continuous.
                        mLastY = eventY - mScrollOffset[1];
                        vtev.offsetLocation(0, -mScrollOffset[1]);
                        mNestedOffsetY += mScrollOffset[1];
                    }

                    flag = super.onTouchEvent(vtev);
                    //NestedScroll, dispatch it to parent
                    if(dispatchNestedScroll(0, mScrollOffset[1], 0,
                            deltaY, mScrollOffset)) {
                        // The leftover deltaY was offered to the parent as unconsumed distance.
                        // Any further movement of the view is folded into the copy, the running
                        // offset and the baseline, the same way as after pre-scroll.
                        vtev.offsetLocation(0, mScrollOffset[1]);
                        mNestedOffsetY += mScrollOffset[1];
                        mLastY -= mScrollOffset[1];
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    flag = super.onTouchEvent(vtev);
                    // Ends the nested scroll begun on ACTION_DOWN, whether the gesture lifted or
                    // was cancelled.
                    stopNestedScroll();
                    break;
            }
        } else {
            flag = super.onTouchEvent(event);
        }
        return flag;
    }

    /**
     * The nested scrolling methods below only delegate to mChildHelper, which tracks the active
     * parent between startNestedScroll and stopNestedScroll.
     */
    public boolean isNestedScrollingEnabled() {
        return mChildHelper.isNestedScrollingEnabled();
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        mChildHelper.setNestedScrollingEnabled(enabled);
    }

    public boolean startNestedScroll(int axes) {
        return mChildHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {
        mChildHelper.stopNestedScroll();
    }

    public boolean hasNestedScrollingParent() {
        return mChildHelper.hasNestedScrollingParent();
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy,  @Nullable int[] consumed,  @Nullable int[] offsetInWindow) {
        return mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }


    @Override
    public void destroy() {
        //remove webview from parent before destroy
        ViewParent parent = getParent();
        // The web clients are cleared only when the view still had a parent.
        if (parent != null) {
            ((ViewGroup)parent).removeView(this);
            setWebViewClient(null);
            setWebChromeClient(null);
        }
        // Resets any width set by setInitialWebContentWidth back to the screen width.
        initWidth = App.getInstance().getScreenWidth();
        super.destroy();
    }

    @Override
    public void loadUrl(String url) {
        // Outside layout previews the URL is rewritten by App.modifyWebViewLink before loading,
        // and this includes the javascript: URL sent on attach.
        super.loadUrl( ! isInEditMode() ? App.getInstance().modifyWebViewLink(url) : url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl( ! isInEditMode() ? App.getInstance().modifyWebViewLink(url) : url, additionalHttpHeaders);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if( ! isInEditMode()){
            // Sets the page body's scrollTop to 1 and then back to 0 through a javascript: URL.
            loadUrl( "javascript:document.body.scrollTop = 1;" +
                    "document.body.scrollTop = 0;");

            //dispatch a synthetic down/cancel touch pair to the view
            try {
                // Haptic feedback is turned off here and is not turned back on by this class.
                setHapticFeedbackEnabled(false);
                MotionEvent mDownEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0);
                MotionEvent mUpEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
                // Both synthetic events sit at (0,0) and are recycled right after dispatch. When
                // they reach onTouchEvent, the down starts a nested scroll and the cancel stops
                // it.
                dispatchTouchEvent(mDownEvent);
                mDownEvent.recycle();
                dispatchTouchEvent(mUpEvent);
                mUpEvent.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // A width of 0 leaves the current scale unchanged.
        if(w != 0) {
            try {
                setInitialScale(calcZoom(w));
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes the base width only for later size changes, because the current scale is not
     * recomputed here. destroy resets it to the screen width.
     */
    public void setInitialWebContentWidth(int w){
        initWidth = w;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the width as a percentage of initWidth: w 540 with initWidth 1080 gives 50, and w
     * 1080 gives 100. If initWidth is 0 the quotient is infinite and intValue yields
     * Integer.MAX_VALUE.
     */
    private int calcZoom(int w){
        return Float.valueOf((w / Float.valueOf(initWidth)) * 100f).intValue();
    }


    public void setCanScrollHor(boolean canScrollHor) {
        this.canScrollHor = canScrollHor;
    }

    /**
     * Only oldX is checked. With the flag on, this returns true when oldX lies between 33% and 80%
     * of the screen width inclusive, so on a 1080-pixel screen from 356.4 to 864.
     */
    public boolean canScrollHor(int oldX, int x) {
        if(canScrollHor) {

            float minXRatio = 0.33f;
            float maxXRatio = 0.8f;

            float minX = App.getInstance().getScreenWidth() * minXRatio;
            float maxX = App.getInstance().getScreenWidth() * maxXRatio;

            if (oldX >= minX && oldX <= maxX)
                return true;
            else
                return false;

        }
        else {
            return false;
        }
    }


}
