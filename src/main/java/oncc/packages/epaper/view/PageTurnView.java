/*
 * Hosts a CurlView page-curl widget inside a horizontal layout of two weighted containers. It
 * feeds pages to CurlView through an inner BitmapProvider and turns orientation changes, swipes
 * and taps into CurlView calls. setBitmaps stores the page list, hands it to the adapter and asks
 * CurlView to reload. CurlView then pulls each page through getBitmap, which asks the shared
 * ImageLoader for the image, shows the left spinner while it loads, and draws the image on white
 * into a power-of-two bitmap. The first page drawn fixes imageW and imageH, which setMargins uses
 * to size CurlView margins. onSizeChanged switches between one- and two-page mode, and the
 * listener setters pass CurlView events back to the hosting EPaperPageActivity.
 */
package oncc.packages.epaper.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

import oncc.packages.R;
import oncc.packages.epaper.EPaperPageActivity;
import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.view.curlview.CurlView;

/**
 * Wrapper to CurlView. This wrapper is for providing images.
 */
public class PageTurnView extends LinearLayout implements View.OnTouchListener {

	private RelativeLayout containerL;
	private RelativeLayout containerR;
    private CurlView curlView;
    private ProgressBar loadingR;
    private ProgressBar loadingL;
    /**
     * NO_REVERSE and REVERSE are the two values held in reverse; SwipeListener swaps the direction
     * of a turn when reverse is REVERSE.
     */
    public static int NO_REVERSE = 0;
	public static int REVERSE = 1;
	/**
	 * ONE_PAGE and TWO_PAGES are the values of mode and are also passed to CurlView.setViewMode;
	 * the listener setters, onResume, onPause, notifyError and turnPrev do nothing when mode holds
	 * any other value.
	 */
	public static final int ONE_PAGE = 0x01;
	public static final int TWO_PAGES = 0x02;
	private int reverse;
	public int mode;
	private BitmapAdapter bitmapAdapter;
    private PageTurnView self;
    private List<Page> urls;
	/**
	 * Size of the first page image as drawn by getBitmap, or -1 until then; setMargins returns
	 * early while either value is not positive.
	 */
	private int imageW = -1, imageH = -1;
    private OnPageChangeListener mOnPageChangeListener;
    private OnPageOpenListener mOnPageOpenListener;
	private final static String logTag = "PageTurnView";
	
	Context mContext;

	/**
	 * Ignores defStyle and delegates to the two-argument constructor.
	 */
	public PageTurnView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	/**
	 * The adapter keeps this same list reference, and null entries in it come back from getBitmap
	 * as blank pages.
	 */
	public void setBitmaps(List<Page> pages){
		urls = pages;
		distributeBitmaps();
		//批量重置所有bitmap
		curlView.updateBitmaps();
	}
	
	/**
	 * Reads CurlView's own reverse flag; setReverse passes false to it and setNoReverse passes
	 * true, so this does not report the same thing as getReverse.
	 */
	public boolean isReverse(){
        return curlView.getReverse();
    }
	
	public int getReverse(){
        return reverse;
    }
	public PageTurnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init();
        
	}
    
	public PageTurnView(Context context) {
		super(context);
		mContext = context;

		init();
	}

	/**
	 * curlView fills the left container, and each container holds a centred spinner. Both
	 * containers have weight 1, and the right one starts hidden, so the left one takes the full
	 * width.
	 */
	private void init() {
		self = this;
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE);
		mode = ONE_PAGE;
		curlView = new CurlView(mContext);
		curlView.setOnSwipeListener(new SwipeListener());
		curlView.setAllowLastPageCurl(true);
		reverse = NO_REVERSE;
		curlView.setBackgroundColor(Color.WHITE);
		containerL = new RelativeLayout(mContext);
		containerR = new RelativeLayout(mContext);
		loadingR = new ProgressBar(mContext);
		loadingR.setIndeterminate(true);
		loadingR.setVisibility(View.GONE);
		loadingL = new ProgressBar(mContext);
		loadingL.setIndeterminate(true);
		loadingL.setVisibility(View.GONE);
		// Must run after curlView exists, because it registers the adapter as the CurlView bitmap
		// provider; urls is still null here, so the adapter reports zero pages until setBitmaps is
		// called.
		distributeBitmaps();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(containerL, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		addView(containerR, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		loadingL.setIndeterminateDrawable(mContext.getResources()
				.getDrawable(R.drawable.progress_indeterminate_horizontalc));
		loadingR.setIndeterminateDrawable(mContext.getResources()
				.getDrawable(R.drawable.progress_indeterminate_horizontalc));
		containerR.setVisibility(View.GONE);
		containerL.addView(curlView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		containerL.addView(loadingL, params);
		containerR.addView(loadingR, params);
	}
    
    /**
     * Turns off left-page rendering and recomputes margins for the full width before CurlView
     * switches to single-page mode.
     */
    public void setPortrait(){
    	mode = ONE_PAGE;
    	curlView.setRenderLeftPage(false);
    	self.setMargins();
    	curlView.setViewMode(ONE_PAGE);
    }
    
    public void setLandscape(){
    	int indexBak,index;
    	mode = TWO_PAGES;
    	indexBak = index = curlView.getCurrentIndex();
    	// An odd index moves up to the next even one, for example 3 becomes 4, and CurlView is
    	// only updated when the index changed.
    	if (mode == TWO_PAGES && index % 2 == 1)	//CurlView.getCurrentIndex返回的是右面的页码。如果页面是显示在左边，应该做+1转换。
    		index++;
    	if (indexBak != index)
    		curlView.setCurrentIndex(index);
    	curlView.setRenderLeftPage(true);
    	self.setMargins();
    	curlView.setViewMode(TWO_PAGES);
    }
    
    /**
     * Margins are fractions of the view size, applied equally to both sides, so the page keeps its
     * aspect ratio. Example in ONE_PAGE with a 600x800 image and a 1000x800 view: ratio is 0.75,
     * and 1000/800 = 1.25 is wider, so marginLR = (1 - 800*0.75/1000)/2 = 0.2 and marginTB stays
     * 0.
     */
    public void setMargins(){
    	if (imageW <= 0 || imageH <= 0)
    		return;
    	//1. 按ImageView的宽高，根据页面比例，计算页边距。
    	//2. 每次旋转都需要更新
    	float ratio;
    	int viewW = this.getWidth();
    	int viewH = this.getHeight();
    	float marginLR, marginTB;
    	
    	ratio = (float)imageW / imageH;
		marginLR = 0f;
		marginTB = 0f;
		// In two-page mode each page gets half the width, so half the view is compared against the
		// page ratio.
		if (mode == TWO_PAGES)
			viewW = viewW / 2;	
    	if ((float)viewW / viewH > ratio){
			//留白在左右
			marginLR = (1f - (float)viewH * (float)ratio / viewW) / 2f;
    	}else{
    		//留白在上下
    		marginTB = (1f - (float)viewW / ratio / viewH) / 2f;
    	}
    	
    	curlView.setMargins(marginLR, marginTB, marginLR, marginTB);
    }
  
    public void setOnPinchZoomOutListener(CurlView.OnPinchZoomOutListener listener){
    	if (mode != ONE_PAGE && mode != TWO_PAGES)
			return;
    	curlView.setOnPinchZoomOutListener(listener);
    }
    
    public void setDoubleTapListener(CurlView.DoubleTapListener listener){
    	if (mode != ONE_PAGE && mode != TWO_PAGES)
			return;
    	curlView.setDoubleTapListener(listener);
    }
    
    /**
     * The listener is called without a null check, so setOnPageChangeListener must have been given
     * a non-null listener first.
     */
    public void pageChange(int index,boolean swip){
    	mOnPageChangeListener.OnPageChange(index, swip);
    }
    
    /**
     * The listener is stored before the mode check, but the CurlView callbacks are installed only
     * in ONE_PAGE or TWO_PAGES mode. Both callbacks cast the context to Activity, and the
     * will-change one casts it to EPaperPageActivity.
     */
    public void setOnPageChangeListener(OnPageChangeListener listener){
    	mOnPageChangeListener = listener;
    	if (mode != ONE_PAGE && mode != TWO_PAGES)
			return;
    	curlView.setIndexChangedListener(curlView.new IndexChangedListener(){
    		@Override
    		public void onIndexChanged(final int index,final boolean swip) {
    			((Activity) mContext).runOnUiThread(new Runnable() {  
		            public void run() {	
		            	pageChange(index,swip);
		        	}  
		        });
    		}
    	});
    	curlView.setIndexWillChangeListener(curlView.new IndexWillChangeListener(){
    		@Override
			public void onIndexWillChange(final int index) {
				// The page-number display is posted to the UI thread, while
				// pageTurnViewPageChanged is called directly on the thread that delivered the
				// callback.
				final Activity activity = (Activity) mContext;
				activity.runOnUiThread(new ShowPageNum(index));
				((EPaperPageActivity)activity).pageTurnViewPageChanged(index);
			}
    	});
    }
    
    /**
     * Runnable that captures a page index for the activity's page-number display so the update can
     * be posted to the UI thread.
     */
    class ShowPageNum implements Runnable {  
        
    	private int pageIndex;
        
        public ShowPageNum(int pageIndex){
        	this.pageIndex = pageIndex;
        }
        
        public void run() {
        	((EPaperPageActivity)mContext).showPageNumberWith(pageIndex, true, false);	
         }  
     }
		
	public interface OnPageOpenListener{
        void onPageOpen(int index);
    }
	
	public interface OnPageChangeListener{
		void OnPageChange(int index, boolean swip);
	}
	
	/**
	 * A non-null listener installs double-tap and pinch-zoom-out handlers that both end in
	 * pageOpen; null removes both handlers.
	 */
	public void setOnPageOpenListener(OnPageOpenListener listener){
        mOnPageOpenListener = listener;
        
        
        if (mOnPageOpenListener != null){
        	setDoubleTapListener(new DoubleTapListener());
            setOnPinchZoomOutListener(new PageActPinchZoomOut());
        }else{
        	setDoubleTapListener(null);
            setOnPinchZoomOutListener(null);
        }
    }
	
	/**
	 * Detaches the gesture handlers this class installs on CurlView, including swipe and single
	 * tap; the page-change callbacks stay in place.
	 */
	public void removeListeners(){
		setDoubleTapListener(null);
        setOnPinchZoomOutListener(null);
        mOnPageOpenListener = null;
        curlView.setOnSwipeListener(null);
        this.setSingleTapListener(null);
	}
	
	public void onResume(){
		if (mode != ONE_PAGE && mode != TWO_PAGES)
			return;
		curlView.onResume();
		curlView.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Width greater than height switches to two pages, and height greater than width switches to
	 * one page. A square size, or an orientation that matches the current mode, leaves the mode
	 * unchanged.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		//w>h 表示手机转向左或右横向
		ILLog.d(logTag, "onSizeChanged: " + w + "," + h);
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > h && self.mode != TWO_PAGES){
			self.setLandscape();
		}
		if (h > w && self.mode != ONE_PAGE){
			self.setPortrait();
		}
	}

	public void onPause() {
		if (mode != ONE_PAGE && mode != TWO_PAGES)
			return;
		curlView.onPause();
	}
	
	/**
	 * Number of pages in the current list, or zero when no list has been set.
	 */
	public int getCount(){
		return bitmapAdapter.getBitmapCount();
	}
	
	private class PageActPinchZoomOut implements CurlView.OnPinchZoomOutListener{
		@Override
        public void OnPinchZoomOut(int currentIndex,CurlView view) {
            pageOpen(currentIndex,view);
        }
	}
	
	private class DoubleTapListener implements CurlView.DoubleTapListener{
		@Override
        public void onDoubleTap(int currentIndex,CurlView view) {
            pageOpen(currentIndex,view);
        }
	}
	
	/**
	 * Creates the adapter once and afterwards only swaps its page list, then registers it with
	 * CurlView again on every call; setReverse and setNoReverse rely on this to refresh the
	 * provider.
	 */
	private void distributeBitmaps() {
		if(this.bitmapAdapter == null){	    
		    this.bitmapAdapter = new BitmapAdapter(urls,loadingL);
		}
		
		this.bitmapAdapter.setPages(urls);
		
		curlView.setBitmapProvider(this.bitmapAdapter);
	}
	
	/**
	 * Shows or hides a progress bar; getBitmap and the load callback post it so that visibility
	 * changes happen on the UI thread.
	 */
	class UIProgressbarUpdate implements Runnable{
        
        private ProgressBar pb;
        private boolean show;
        
        public UIProgressbarUpdate(ProgressBar pb,boolean show){
            this.pb = pb;
            this.show = show;
        }
        @Override
        public void run() {
            if(!show){
                pb.setVisibility(View.GONE);
                return;
            }
            pb.setVisibility(View.VISIBLE);
        }
    }
	
	
	/**
	 * TWO_PAGES falls through into ONE_PAGE, so it hides both spinners, while ONE_PAGE hides only
	 * the left one.
	 */
	public void notifyError(){
		if (mode != ONE_PAGE && mode != TWO_PAGES)
			return;
		
		switch (mode) {
		case TWO_PAGES:
			loadingR.setVisibility(View.GONE);
		case ONE_PAGE:
			loadingL.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * setOwner records the CurlView and registers the load callback; getBitmap reads view.serial
	 * and view.getTag, so an owner must be set before it runs.
	 */
	private class BitmapAdapter implements CurlView.BitmapProvider{
		
		private List<Page> mPages;
		private CurlView view;
		private ImageLoader imageLoader;
		ProgressBar mProgress;

        public BitmapAdapter(List<Page> pages,ProgressBar pg){
        	mPages = pages;
        	imageLoader = ImageLoader.getSharedImageLoader();
            mProgress = pg;
        }
        
        public void setPages(List<Page> pages){
            this.mPages = pages;
        }
        
		@Override
		public Bitmap getBitmap(int width, int height, int index) {
			try{
				if (width <= 0 || height <= 0 || index < 0)
					return null;
				int reverse = getReverse();
				
				Page pageUrl = mPages.get(index);
				
				if (pageUrl == null) {
					quickLog(view.getTag() + " blank page");
					return null;
				}
			
				// The owner's serial is read before the loader call and checked again after it; if
				// it changed in between, the image is dropped as belonging to an earlier state of
				// the view.
				int serial = view.serial;
				Bitmap bitmap;
				
				// A null result means the image is not ready yet; BCallBack later calls
				// notifyBitmapReady for this index so that CurlView can request it again.
				bitmap = imageLoader.obtainBitmap(pageUrl.getSmallSource() , true, index , view);

				if (bitmap == null){
                    ((Activity) mContext ).runOnUiThread(new UIProgressbarUpdate(mProgress,true));
					quickLog(view.getTag() + " loading current page " + index + " waiting callback");
					return null;	//is loading
				}
				
				//check if bitmap is if the same view
				if (view.serial != serial)
					return null;
				
				// Example: width 500 and height 1000 give a 512x1024 bitmap; only the 500x1000
				// area is drawn into, and the rest stays white.
				Bitmap result = Bitmap.createBitmap(PageTurnView.getNextHighestPO2((int) width), PageTurnView.getNextHighestPO2((int) height), Bitmap.Config.ARGB_8888);
				result.eraseColor(Color.WHITE);
				
				Canvas c = new Canvas(result);	
				Drawable d ;
				
				d = new BitmapDrawable(bitmap);
				Rect r = new Rect(0, 0, width, height);
				// Fits the image inside width by height while keeping its aspect ratio: first at
				// full width, then at full height if that is too tall. Example: a 600x800 image in
				// 500x1000 gives w 500 and h 666, which fits.
				int w = r.width(), h = w * d.getIntrinsicHeight() / d.getIntrinsicWidth();
				if (h > r.height()) {
					h = r.height();
					w = h * d.getIntrinsicWidth() / d.getIntrinsicHeight();
				}
				//水平方向
				if (mode == ONE_PAGE) {
					//竖屏居中
					r.left += (r.width() - w) / 2;
				} else {
					//横屏显示右端
					r.left += r.width() - w;
				}
				
				// Only the first page drawn sets imageW and imageH. The margin update is posted to
				// the UI thread and then delayed 500 ms through a Handler created on that thread.
				if (imageW == -1){
					imageW = w;
					imageH = h;
					((Activity)self.mContext).runOnUiThread(new Runnable() {  
						@Override
			            public void run() {
							new Handler().postDelayed(new Runnable(){  
					            @Override  
					            public void run() { 
					            	self.setMargins();
					            }  
					        }, 500); 
			            }
			        });
				}
				// The vertical centring uses r.height(), which is still the full height because
				// top and bottom have not changed yet; with h 666 in a height of 1000, top becomes
				// 167.
				r.right = r.left + w;
				ILLog.d(logTag, "rect height : " + r.height());
				r.top += (r.height() - h) / 2;
				r.bottom = r.top + h;
				r.left = r.left;
				r.right = r.right;
				r.top = r.top;
				r.bottom = r.bottom;
				ILLog.d(logTag, "getBitmap w/h: " + imageW + "," + imageH);
				ILLog.d(logTag, "Rect l/r/t/b: " + r.left + "," + r.right + "," + r.top + "," + r.bottom);
				d.setBounds(r);
				d.draw(c);
				return result;			
			}catch(OutOfMemoryError e){
				ILLog.d(logTag, "getBitmap: out of memory error");
				e.printStackTrace();
				return null;
			}
		}
		
		/**
		 * Called by the ImageLoader when a requested image is ready; the spinner is hidden only
		 * once CurlView reports that every page has loaded.
		 */
		private class BCallBack implements ImageLoader.BitmapLoadedCallback{

			@Override
			public void bitmapLoaded(int index, View v) {
				CurlView view = (CurlView) v;
				quickLog(view.getTag() + " receive call back,reload");
				view.notifyBitmapReady(index);
				if(view.checkAllLoaded()){
	                ((Activity) mContext ).runOnUiThread(new UIProgressbarUpdate(mProgress,false));
                }
			}

			@Override
			public Context getContext() {
				return self.getContext();
			}
			
		}

		@Override
		public int getBitmapCount() {
			if (mPages == null)
				return 0;
			return mPages.size();
		}

		@Override
		public CurlView getOwner() {
			return this.view;
		}
		@Override
        public void setOwner(CurlView curlView) {
			this.view = curlView;
			// Each call registers a new callback on the shared ImageLoader.
			imageLoader.setBitmapLoadedCallback(new BCallBack());
		}
		
	}
	
	public void setSingleTapListener(OnClickListener l){
		curlView.setSingleTapListener(l);
	}
	
	/**
	 * Records REVERSE here but passes false to CurlView, while setNoReverse passes true; the
	 * provider is then registered again.
	 */
	public void setReverse() {
		reverse = PageTurnView.REVERSE;
		curlView.setReverse(false);
		distributeBitmaps();
	}
	
	public void setNoReverse() {
		reverse = PageTurnView.NO_REVERSE;
		curlView.setReverse(true);
		distributeBitmaps();
	}
	
	private static void quickLog(String content) {
		ILLog.d(logTag, content);
	}
	
	/**
	 * In two-page mode an odd index is raised to the next even one, for example 5 becomes 6, the
	 * same rule setLandscape applies.
	 */
	public void setCurrentIndex(int index) {
        if (mode == TWO_PAGES && index % 2 == 1)
            index++;
        
        curlView.setCurrentIndex(index);
    }

    public int getCurrentIndex() {
        return curlView.getCurrentIndex();
    }
	
    public void turnPrev(boolean swip) {
		if (mode != ONE_PAGE && mode != TWO_PAGES)
			return;
		curlView.delayTurn(-1, swip);
	}
	
	public void turnNext(boolean swip) {
		// Asks CurlView for a delayed step of one page forward, with no mode check.
		curlView.delayTurn(+1, swip);
	}
	
	/**
	 * Maps CurlView swipe directions to turnPrev or turnNext, swapping the two when reverse is
	 * REVERSE.
	 */
	private class SwipeListener implements CurlView.OnSwipeListener {
		@Override
		public void onSwipe(int direction) {
			// direction 2 turns back in normal reading order, any other direction turns forward
			if (direction == 2) {
				if (reverse == NO_REVERSE)
					turnPrev(true);
				else
					turnNext(true);
			} else {
				if (reverse == NO_REVERSE)
					turnNext(true);
				else
					turnPrev(true);
			}
		}
	}

	/**
	 * X coordinate of the last ACTION_DOWN, read by onTouch on ACTION_UP.
	 */
	private int downPos;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downPos = (int) event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			int upPos = (int) event.getX();
			int gap = 30;
			int tmp = 0;
			if (downPos + gap < upPos) 
				tmp = +1;
			else if (downPos - gap > upPos)
				tmp = -1;
			if (tmp == 0)
				return false;
			if (tmp == +1)
				turnPrev(true);
			else if (tmp == -1)
				turnNext(true);
		}
		return false;
	}
	
	/**
	 * Only the index reaches the page-open listener, and nothing happens when no listener is set.
	 */
	private void pageOpen(int index,CurlView view) {
    	if (mOnPageOpenListener != null)
    		mOnPageOpenListener.onPageOpen(index);
    }

	/**
	 * Copies the highest set bit of n-1 into every lower bit, then adds one, giving the smallest
	 * power of two not below n. Example: 500 becomes 499, then 511, then 512, and 512 stays 512.
	 */
	private static int getNextHighestPO2( int n ) {
		n -= 1;
		n = n | (n >> 1);
		n = n | (n >> 2);
		n = n | (n >> 4);
		n = n | (n >> 8);
		n = n | (n >> 16);
		n = n | (n >> 32);
		return n + 1;
	}
	
}
