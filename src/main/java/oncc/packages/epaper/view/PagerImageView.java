/*
 * Image view that turns raw touches into three optional callbacks: single tap, double tap and
 * pinch zoom-out. Each event goes to both a ScaleGestureDetector and a GestureDetector built in
 * init, and it counts as handled if either detector took it. The listeners are plain fields that
 * can be replaced at any time, and every callback checks for null before calling.
 */
package oncc.packages.epaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PagerImageView extends AppCompatImageView {
	
	public interface OnDoubleTapListener {
        void onDoubleTap();
    }
	
	public interface OnPinchZoomOutListener{
		void onPinchZoomOut();
	}
	
	ScaleGestureDetector scaleGestures;
	GestureDetector gestures;
	
	OnDoubleTapListener listener;
	OnClickListener singleTapListener;
	OnPinchZoomOutListener zoomListener;
	
	public OnClickListener getSingleTapListener() {
		return singleTapListener;
	}
	public void setSingleTapListener(OnClickListener singleTapListener) {
		this.singleTapListener = singleTapListener;
	}
	public OnDoubleTapListener getDoubleTapListener() {
		return listener;
	}
	public void setDoubleTapListener(OnDoubleTapListener listener) {
		this.listener = listener;
	}

	public OnPinchZoomOutListener getOnPinchZoomOutListener() {
		return zoomListener;
	}

	public void setOnPinchZoomOutListener(OnPinchZoomOutListener listener){
		this.zoomListener = listener;
	}
	
	public PagerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public PagerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PagerImageView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		boolean scaleHandled, gestureHandled;
		// Both detectors are called before their results are combined, so the gesture detector
		// still sees the event when the scale detector handled it.
		scaleHandled = scaleGestures.onTouchEvent(event);
		gestureHandled = gestures.onTouchEvent(event);
        return gestureHandled || scaleHandled;
    }

	private void init(Context context){
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
	        
	        @Override
	        public boolean onDoubleTap(MotionEvent e) {
	        	if(listener != null){
	        		listener.onDoubleTap();
	        	}
	            return super.onDoubleTap(e);
	        }
	        
	        @Override
	        public boolean onSingleTapConfirmed(MotionEvent e) {
	        	// GestureDetector confirms a single tap only after ruling out a double tap, so a
	        	// double tap does not also report a single tap.
	        	if(singleTapListener != null)
	        		singleTapListener.onClick(PagerImageView.this);
	        	return super.onSingleTapConfirmed(e);
	        }
	        
	    });
		scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener(){
		
			// Set in onScaleBegin and cleared at the end, so the zoom check applies only to a
			// scale gesture that actually began.
			boolean begin = false;
			
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				begin = true;
				return super.onScaleBegin(detector);
			}
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				boolean zoomOut = begin;
				begin = false;
				float currentSpan = detector.getCurrentSpan();
				float previousSpan = detector.getPreviousSpan();
				// Zoom-out fires when the final span is more than 100 pixels wider than the
				// previous one, for example 400 against 280.
				if (zoomOut && currentSpan - 100 > previousSpan){
					if(zoomListener != null)
						zoomListener.onPinchZoomOut();
				}
				super.onScaleEnd(detector);
			}
		});
	}

}
