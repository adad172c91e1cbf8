package oncc.packages.epaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that lets an optional gesture detector see every touch event after the WebView handles
 * it.
 */
public class TouchEnabledWebView extends WebView {
    private android.view.GestureDetector gd;
    private android.view.View.OnTouchListener gestureListener;

    public TouchEnabledWebView (Context context) {
        super(context);
    }

    public TouchEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGestureDetector(GestureDetector gd) {
        this.gd = gd;
    }

    public void setGestureListener(OnTouchListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    @Override
//    get super touch event then get gesture event
    public boolean onTouchEvent(MotionEvent event) {
        // Super always runs first so the page still scrolls and zooms; once a detector is set, its
        // result is combined with the WebView's return value.
        boolean result = super.onTouchEvent(event);
        if(gd!=null){
            return gd.onTouchEvent(event) || result;
        }
        return result;

    }
}
