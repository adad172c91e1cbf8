/*
 * Shows a reader with a page-curl effect on a GLSurfaceView. Four CurlMesh objects (left, right,
 * curl, back) get bitmaps from a BitmapProvider and are handed to a CurlRenderer, and their roles
 * are swapped each time a page turns. Touch input can report a quick horizontal swipe, report a
 * pinch or a tap, or, after a short hold, start a curl that follows the finger and is finished by
 * a timed animation. A turn first runs startCurl to assign the meshes; onDrawFrame then moves the
 * curl point each frame until it commits the new mCurrentIndex, and animationFinished starts
 * another turn while targetIndex still differs. Meshes are always added to or removed from the
 * renderer while holding the renderer's lock.
 */
package oncc.packages.epaper.view.curlview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.model.Model;

/**
 * Acts as its own touch listener and as the renderer's observer; the no-argument onDrawFrame,
 * onPageSizeChanged and onSurfaceCreated overrides are the callbacks the renderer drives.
 */
public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.Observer {
    private static final String logTag = "CurlView";
    private static final boolean DRAW_DEBUG_LINES = false;
    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;
    /**
     * Holds SHOW_ONE_PAGE or SHOW_TWO_PAGES. It decides whether delayTurn doubles page offsets and
     * which mesh fills the freed slot when an animation ends.
     */
    private int mViewMode = SHOW_ONE_PAGE;
    public int serial = 1;
    /**
     * Created in init on the constructing thread. delayTurn posts TurnRunnable tasks to it, so a
     * requested turn starts on a later pass of that thread's message loop.
     */
    Handler turnHandler;
    private Runnable turnRunnable;

    /**
     * The SET_CURL_TO_ values are stored in mAnimationTargetEvent and tell onDrawFrame which way
     * to swap meshes once the animation time is up.
     */
    private static final int SET_CURL_TO_LEFT = 1;
    private static final int SET_CURL_TO_RIGHT = 2;
    /**
     * The CURL_ values are kept in mCurlState and say which side is being curled, or none;
     * CURL_NONE is also written into mode on release.
     */
    private static final int CURL_LEFT = 1;
    private static final int CURL_RIGHT = 2;
    private static final int CURL_NONE = 0;

    private Context mContext;
    private CurlRenderer mRenderer;
    private boolean mRenderLeftPage = false;
    private boolean mAllowLastPageCurl = true;
    private GestureDetector mGesture;
    private int mCurlState = CURL_NONE;
    /**
     * Index of the page on the right mesh. updateBitmaps puts mCurrentIndex - 1 on the left mesh,
     * so in two-page mode the visible spread is (index - 1, index).
     */
    private int mCurrentIndex = 0;
    /**
     * Stays -1 until the renderer reports a page size. updateBitmaps returns early until both
     * values are positive, so no bitmap is requested before then.
     */
    private int mPageBitmapWidth = -1;
    private int mPageBitmapHeight = -1;
    /**
     * Anchor of the curl in renderer coordinates. It is snapped to a page edge when a curl starts,
     * and updateCurlPos measures the curl direction from it.
     */
    private PointF mDragStartPos = new PointF();
    private PointerPosition mPointerPos = new PointerPosition();
    private PointF mCurlPos = new PointF();
    private PointF mCurlDir = new PointF();
    private long mAnimationStartTime;
    /**
     * Animation length in ms. At 400 ms into an animation, onDrawFrame places the pointer halfway
     * between mAnimationSource and mAnimationTarget.
     */
    private long mAnimationDurationTime = 800;
    private PointF mAnimationSource = new PointF();
    private PointF mAnimationTarget = new PointF();
    /**
     * When false, pressure is forced to 0, so updateCurlPos always uses the full radius of a third
     * of the page width.
     */
    private boolean mEnableTouchPressure = false;
    private CurlMesh mPageLeft;
    private CurlMesh mPageRight;
    private CurlMesh mPageCurl;
    private CurlMesh mPageBack;
    private FloatBuffer mCrossLines;
    private int mCrossLinesCount;
    private View.OnClickListener mOnClickListener;
    private DoubleTapListener mDoubleTapListener;
    private IndexChangedListener mIndexChangedListener;
    private IndexWillChangeListener mIndexWillChangeListener;

    private OnPinchZoomOutListener mOnPinchZoomOutListener;
    private OnSwipeListener mOnSwipeListener;

    /**
     * Number of pages the running curl will move. onDrawFrame adds it to or subtracts it from
     * mCurrentIndex on completion; a cancelled drag sets it to 0 so the index stays put.
     */
    private int pendingPage = 0;
    private ArrayList<CurlMesh> meshes = new ArrayList<CurlMesh>();

    /**
     * Set by forceCurl for a one-page left curl, so the next setCurlPos takes the curl branch even
     * when the direction length is 0. setCurlPos clears it after use.
     */
    private boolean mForceCurl = false;

    /**
     * Minimum horizontal travel for a swipe. init sets it to a tenth of the screen width, e.g. 108
     * px on a screen 1080 px wide.
     */
    private int mFlingDistance;

    /**
     * Requested page offset from mCurrentIndex, already doubled in two-page mode; its sign picks
     * turnNext or turnPrev.
     */
    private int target = 0;
    /**
     * Copied in by each turn and passed to IndexChangedListener when the animation ends, then
     * cleared.
     */
    private boolean manualTurn = false;

    /**
     * Gesture phase: 1 after a single finger goes down, TOUCH (2) while two fingers are down, 0
     * after release. Only TOUCH is tested, to gate the pinch check.
     */
    private int mode = 0;
    private static int TOUCH = 2;
    private static int FLING = 1;
    float oldDist = 0;
    /**
     * Serves both as the window for a swipe and as the hold time before a drag turns into a curl.
     */
    private static long flingDuration = 300;
    private long touchStartTime = -1;
    /**
     * Set to FLING on ACTION_DOWN and to TOUCH when ACTION_MOVE starts a curl; ACTION_UP uses it
     * to choose between swipe handling and finishing the curl.
     */
    private int flipMode = 0;
    private int downX;
    float newDist;

    /**
     * Values other than the two constants, and the current mode, are ignored. The renderer learns
     * the new mode before the meshes are told whether to draw back textures; that flag is true
     * only for one-page mode.
     */
    public void setViewMode(int viewMode) {
        if (viewMode == mViewMode)
            return;
        if (viewMode == SHOW_ONE_PAGE) {
            mViewMode = viewMode;
            mRenderer.setViewMode(SHOW_ONE_PAGE);
            rearrangeMesh(true);
        } else if (viewMode == SHOW_TWO_PAGES) {
            mViewMode = viewMode;
            mRenderer.setViewMode(SHOW_TWO_PAGES);
            rearrangeMesh(false);
        }
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    /**
     * Applies the same back-texture flag to all four meshes, so whichever mesh later takes the
     * curl or back role draws the same way.
     */
    private void rearrangeMesh(boolean repaintMode) {
        mPageLeft.setDrawingBackTexture(repaintMode);
        mPageRight.setDrawingBackTexture(repaintMode);
        mPageCurl.setDrawingBackTexture(repaintMode);
        mPageBack.setDrawingBackTexture(repaintMode);
    }

    public int getViewMode() {
        return mViewMode;
    }

    private boolean isReverse = false;

    /**
     * Captures the offset when it is posted, so later changes to target do not affect a queued
     * turn. A positive offset runs turnNext, a negative one runs turnPrev with its magnitude, and
     * 0 does nothing; both turns are animated.
     */
    private class TurnRunnable implements Runnable {
        private boolean manualTurn = false;
        private int targetPage = 0;

        public TurnRunnable(boolean manualTurn, int targetPage) {
            super();
            this.manualTurn = manualTurn;
            this.targetPage = targetPage;
        }

        @Override
        public void run() {
            if (targetPage > 0) {
                turnNext(targetPage, true, manualTurn);
            } else if (targetPage < 0) {
                turnPrev(targetPage * -1, true, manualTurn);
            }
        }
    }

    ;

    /**
     * Sets the renderer and the isReverse flag together. isReverse mirrors the edge choices in
     * onTouch, turnNext, turnPrev, setCurlPos and updateCurlPos.
     */
    public void setReverse(boolean reverse) {
        mRenderer.setReverse(reverse);
        this.isReverse = reverse;
    }

    public boolean getReverse() {
        return this.isReverse;
    }

    /**
     * Pointer in renderer coordinates plus its pressure; updateCurlPos shrinks the curl radius as
     * pressure grows.
     */
    private class PointerPosition {
        PointF mPos = new PointF();
        float mPressure;
    }

    /**
     * getBitmap is called with the page size the renderer reported and a page index. A null result
     * is still passed to the mesh, and setBitmap records it as a negative extras value.
     */
    public interface BitmapProvider {
        Bitmap getBitmap(int width, int height, int index);

        void setOwner(CurlView owner);

        CurlView getOwner();

        int getBitmapCount();
    }

    public interface DoubleTapListener {
        void onDoubleTap(int index, CurlView self);
    }

    /**
     * Called on a quick horizontal release: TO_RIGHT when the finger moved right by more than
     * mFlingDistance, TO_LEFT when it moved left by that much.
     */
    public interface OnSwipeListener {
        static final int TO_LEFT = 2;
        static final int TO_RIGHT = 1;

        void onSwipe(int direction);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int w, int h);
    }

    private BitmapProvider mBitmapProvider;
    private SizeChangedObserver mSizeChangedObserver;

    public CurlView(Context context) {
        super(context);
        init(context);
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Ignores defStyle and delegates to the two-argument constructor, so init runs exactly once.
     */
    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Does nothing unless an animation is running. Before the duration ends it moves the pointer
     * linearly from source to target and recurls. setCurlPos calls requestRender, which keeps
     * frames coming in RENDERMODE_WHEN_DIRTY. Once the time is up it swaps mesh roles, commits the
     * index and notifies listeners.
     */
    @Override
    public void onDrawFrame() {
        if (!mAnimate)
            return;
        long currentTime = System.currentTimeMillis();
        if (currentTime >= mAnimationStartTime + mAnimationDurationTime) {
            // Animation ended
            debugMeshes("End anim 1");
            // SET_CURL_TO_RIGHT ends a backward turn. The mesh that was curling (curl in one-page
            // mode, back in two-page mode) is placed on page rect 2 and becomes the right page.
            // The old right mesh is removed from the renderer and reused as the free curl or back
            // mesh.
            if (mAnimationTargetEvent == SET_CURL_TO_RIGHT) {
                // Switch curled page to right
                CurlMesh right = mViewMode == SHOW_ONE_PAGE ? mPageCurl : mPageBack;
                CurlMesh curl = mPageRight;

                right.setRect(mRenderer.getPageRect(2));
                right.setFlipTexture(false);
                mPageLeft.setFlipTexture(false);
                synchronized (mRenderer) {
                    mRenderer.removeCurlMesh(curl);
                }

                if (mViewMode == SHOW_ONE_PAGE)
                    mPageCurl = curl;
                else
                    mPageBack = curl;

                mPageRight = right;
                // Only a left curl moves the index backward, e.g. index 6 with pendingPage 2
                // becomes 4; a cancelled drag leaves pendingPage at 0.
                if (mCurlState == CURL_LEFT)
                    mCurrentIndex -= pendingPage;
            } else if (mAnimationTargetEvent == SET_CURL_TO_LEFT) {
                // Switch curled page to left
                CurlMesh left = mViewMode == SHOW_TWO_PAGES ? mPageBack : mPageCurl;
                CurlMesh curl = mPageLeft;

                // SET_CURL_TO_LEFT ends a forward turn. The back mesh (two-page) or curl mesh
                // (one-page) is laid on page rect 1 as the new left page. The previous left mesh
                // and the current curl mesh are removed, and the new left mesh is removed too
                // unless mRenderLeftPage is set.
                left.setRect(mRenderer.getPageRect(1));
                left.setFlipTexture(false);

                synchronized (mRenderer) {
                    mRenderer.removeCurlMesh(curl);
                    mRenderer.removeCurlMesh(mPageCurl);
                    if (!mRenderLeftPage) {
                        mRenderer.removeCurlMesh(left);
                    }
                }

                if (mViewMode == SHOW_TWO_PAGES)
                    mPageBack = curl;
                else
                    mPageCurl = curl;

                mPageLeft = left;
                // A forward turn adds pendingPage, e.g. index 3 with a two-page turn of 2 becomes
                // 5.
                if (mCurlState == CURL_RIGHT)
                    mCurrentIndex += pendingPage;

            }
            ILLog.d(logTag, "curl ");
            // Both must be cleared before animationFinished. Its updateBitmaps picks indices from
            // mCurlState and only adds curl and back meshes while mAnimate is true, so with both
            // cleared only the left and right pages are laid out.
            mCurlState = CURL_NONE;
            mAnimate = false;

            animationFinished();

            // The listener gets the committed index and whether the turn came from a drag or a
            // manual request.
            if (mIndexChangedListener != null) {
                mIndexChangedListener.onIndexChanged(mCurrentIndex, manualTurn);
            }
            manualTurn = false;
            debugMeshes("End anim 2");
        } else {
            mPointerPos.mPos.set(mAnimationSource);
            // f runs from 0 toward 1. For example, 200 ms into the 800 ms animation gives 0.25, so
            // a move from x = 1 to x = -1 puts the pointer at 0.5.
            float f = (float) (currentTime - mAnimationStartTime) / (float) mAnimationDurationTime;

            mPointerPos.mPos.x += (mAnimationTarget.x - mAnimationSource.x) * f;
            mPointerPos.mPos.y += (mAnimationTarget.y - mAnimationSource.y) * f;

            ILLog.d(logTag, "x : " + mPointerPos.mPos.x + ", y: " + mPointerPos.mPos.y);

            // In one-page mode the x position is capped at the right edge of page rect 2, so the
            // curl point never passes that edge.
            if (mViewMode == SHOW_ONE_PAGE) {
                if (mPointerPos.mPos.x > this.mRenderer.getPageRect(2).right) {
                    mPointerPos.mPos.x = this.mRenderer.getPageRect(2).right;
                }
            }

            updateCurlPos(mPointerPos);
            debugMeshes("Anim");
        }
    }

    /**
     * Holds the renderer lock while scanning, the same lock taken around every mesh add and remove
     * here. Returns false at the first mesh in the renderer that has not loaded; an empty mesh
     * list gives true.
     */
    public boolean checkAllLoaded() {
        synchronized (mRenderer) {
            for (CurlMesh mesh : mRenderer.getMeshes()) {
                if (mesh.getLoaded() == false) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void draw(GL10 gl) {
        ILLog.d(logTag, "draw");
    }

    /**
     * Loads the left mesh with mCurrentIndex - |targetPage|, minus one more in two-page mode.
     * animationFinished passes 0 in two-page mode, which gives index - 1. In one-page mode it
     * passes the negative difference, e.g. index 5 and -2 give 3.
     */
    private void prepareLeftMesh(int targetPage) {
        ILLog.d(logTag,
                "update leftMesh to page " + (mCurrentIndex - Math.abs(targetPage) - (mViewMode == CurlView.SHOW_TWO_PAGES ? 1 : 0)));
        setBitmap(mPageLeft, mCurrentIndex - Math.abs(targetPage) - (mViewMode == CurlView.SHOW_TWO_PAGES ? 1 : 0));
    }

    /**
     * Writes four 2D points into the shared debug buffer and draws them as lines. vertical true
     * gives a plus made of two 2-unit lines; false gives a diagonal X. The buffer holds
     * mCrossLinesCount * 2 vertices, so mCrossLinesCount must be at least 2 and mCrossLines must
     * be assigned first.
     */
    private void drawCross(PointF position, boolean vertical, GL10 gl, int color) {
        final float size = (vertical ? 0.0f : 1.0f);
        mCrossLines.position(0);
        mCrossLines.put(position.x - size);
        mCrossLines.put(position.y - 1.0f);

        mCrossLines.put(position.x + size);
        mCrossLines.put(position.y + 1.0f);

        mCrossLines.put(position.x - 1.0f);
        mCrossLines.put(position.y + size);

        mCrossLines.put(position.x + 1.0f);
        mCrossLines.put(position.y - size);
        // Rewinding after the writes lets glVertexPointer read from the first vertex.
        mCrossLines.position(0);

        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glLineWidth(1.0f);
        gl.glColor4f(toGLColorComponent(Color.red(color)),
                toGLColorComponent(Color.green(color)),
                toGLColorComponent(Color.blue(color)),
                toGLColorComponent(Color.alpha(color)));
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mCrossLines);
        gl.glDrawArrays(GL10.GL_LINES, 0, mCrossLinesCount * 2);
        gl.glDisable(GL10.GL_BLEND);
    }

    /**
     * Maps an 8-bit channel to GL's 0..1 range, e.g. 255 to 1.0 and 51 to 0.2.
     */
    private float toGLColorComponent(int c) {
        return ((float) c) / 255.0f;
    }

    private void renderBlankPage(int index) {
    }

    /**
     * Logs the extras of the left, curl and right meshes. extras holds the loaded page index,
     * negated when the provider returned no bitmap.
     */
    private void debugMeshes(String tag) {
        ILLog.d(logTag,
                tag + ": "
                        + (mPageLeft != null && mPageLeft.extras != null ? mPageLeft.extras.toString() : "null")
                        + ", "
                        + (mPageCurl != null && mPageCurl.extras != null ? mPageCurl.extras.toString() : "null")
                        + ", "
                        + (mPageRight != null && mPageRight.extras != null ? mPageRight.extras.toString() : "null")
        );
    }

    /**
     * A new page size invalidates every mesh texture. Marking all four meshes unloaded makes
     * setBitmap fetch again instead of skipping pages whose index has not changed.
     */
    @Override
    public void onPageSizeChanged(int width, int height) {

        mPageBitmapWidth = width;
        mPageBitmapHeight = height;

        resetMeshesLoadedState();

        updateBitmaps();
        requestRender();
    }

    /**
     * Covers all four meshes whatever role they hold, including meshes not currently added to the
     * renderer.
     */
    private void resetMeshesLoadedState() {
        ArrayList<CurlMesh> meshs = new ArrayList<CurlMesh>();
        meshs.add(mPageLeft);
        meshs.add(mPageRight);
        meshs.add(mPageCurl);
        meshs.add(mPageBack);
        for (CurlMesh mesh : meshs) {
            mesh.setLoaded(false);
        }
    }

    /**
     * The observer hears the new view size after the superclass has handled it and a render has
     * been queued.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        ILLog.d(logTag, "onSizeChanged: " + w + "," + h);
        super.onSizeChanged(w, h, oldw, oldh);
        requestRender();
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    /**
     * A new GL surface makes the old textures unusable, so each mesh's texture state is reset.
     */
    @Override
    public void onSurfaceCreated() {
        mPageLeft.resetTexture();
        mPageRight.resetTexture();
        mPageCurl.resetTexture();
        mPageBack.resetTexture();
    }

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; moves outside that span are ignored.
     */
    private boolean tracking = false;

    /**
     * Returning false while animating or without a provider leaves the event unconsumed, so no
     * drag state is built mid-animation. The pointer is translated into the renderer's coordinate
     * space first, so it can be compared with the page rects.
     */
    @Override
    public boolean onTouch(View view, MotionEvent me) {

        if (mAnimate || mBitmapProvider == null)
            return false;

        // Read once per event; every edge and threshold test below compares against these two
        // rects.
        RectF maxPageRect = mRenderer.getPageRect(2);
        RectF minPageRect = mRenderer.getPageRect(1);

        mPointerPos.mPos.set(me.getX(), me.getY());
        mRenderer.translate(mPointerPos.mPos);

        if (mEnableTouchPressure) {
            // Modify position Z by touch pressure
            mPointerPos.mPressure = me.getPressure();
        } else {
            mPointerPos.mPressure = 0;
        }

        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance between the first two pointers when the second one goes down; it is
                // compared with the distance when a pointer lifts.
                float newX = me.getX(0) - me.getX(1);
                float newY = me.getY(0) - me.getY(1);

                oldDist = (float) Math.sqrt(newX * newX + newY * newY);
                mode = TOUCH;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == TOUCH) { // 兩點觸控變成一點觸控的時候
                    float opoint_x = me.getX(0) - me.getX(1);
                    float opoint_y = me.getY(0) - me.getY(1);
                    newDist = (float) Math.sqrt(opoint_x * opoint_x + opoint_y * opoint_y);

                    // True when the fingers end farther apart than they started.
                    if (newDist > oldDist) { // 新距離大於舊距離

                        if (mOnPinchZoomOutListener != null) {
                            PointerPosition currentTouchPoint = new PointerPosition();
                            currentTouchPoint.mPos.set(me.getX(), me.getY());
                            mRenderer.translate(currentTouchPoint.mPos);
                            // In two-page mode the touched page is resolved as in onDoubleTap.
                            // Without reverse, a point at or left of rect 1's right edge means the
                            // left page, index - 1; with reverse, a point right of rect 2's right
                            // edge does.
                            int index = mCurrentIndex;
                            if (mViewMode == SHOW_TWO_PAGES) {
                                if (isReverse) {
                                    int x = (int) mRenderer.getPageRect(2).right;
                                    if (currentTouchPoint.mPos.x > x) {
                                        index--;
                                    }
                                } else {
                                    int x = (int) mRenderer.getPageRect(1).right;
                                    if (currentTouchPoint.mPos.x > x) {
                                    } else {
                                        index--;
                                    }
                                }
                            }
                            mOnPinchZoomOutListener.OnPinchZoomOut(index, self);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Release ends tracking whatever the outcome.
                mode = CURL_NONE;
                tracking = false;
                long cTime = System.currentTimeMillis();
                int upX = (int) me.getX();

                // A release within 300 ms of the down, before any curl began, counts as a swipe.
                // It only reports the direction to the listener and resets the turn target; no
                // curl is started here.
                if (flipMode == FLING && cTime <= touchStartTime + flingDuration) {

                    targetIndex = mCurrentIndex;
                    this.target = 0;

                    // Uses raw view x, not translated coordinates. With downX 500 and
                    // mFlingDistance 108, an up at 620 reports TO_RIGHT, an up at 380 reports
                    // TO_LEFT, and anything in between reports nothing.
                    if (upX > downX + mFlingDistance) {
                        if (null != mOnSwipeListener) {
                            mOnSwipeListener.onSwipe(OnSwipeListener.TO_RIGHT);
                            mAnimationSource.set(mPointerPos.mPos);
                            mAnimationStartTime = System.currentTimeMillis();
                        }
                    } else if (upX < downX - mFlingDistance) {
                        if (null != mOnSwipeListener) {
                            mOnSwipeListener.onSwipe(OnSwipeListener.TO_LEFT);
                            mAnimationSource.set(mPointerPos.mPos);
                            mAnimationStartTime = System.currentTimeMillis();
                        }
                    }
                    break;
                }

                // Finishes a dragged curl. judgePartX splits the page, and the side the pointer is
                // released on decides whether the animation completes the turn or heads back to
                // the start edge.
                if (flipMode == TOUCH && this.isPendingCurl) {
                    this.isPendingCurl = false;

                    float judgePartX;
                    // Two-page example without reverse: with rect 1 starting at -2 and rect 2 of
                    // width 2, a left curl splits at -0.4 and a right curl at 0.4. Either drag
                    // keeps its turn once it comes within 0.4 of the spread's centre.
                    if (mViewMode == SHOW_TWO_PAGES) {
                        if (isReverse) {
                            if (mCurlState == CURL_LEFT) {
                                judgePartX = maxPageRect.left + maxPageRect.width() * 3f / 5f * 2f;
                            } else {
                                judgePartX = maxPageRect.left + maxPageRect.width() * 2f / 5f * 2f;
                            }
                        } else {
                            if (mCurlState == CURL_LEFT) {
                                judgePartX = minPageRect.left + maxPageRect.width() * 2f / 5f * 2f;
                            } else {
                                judgePartX = minPageRect.left + maxPageRect.width() * 3f / 5f * 2f;
                            }
                        }
                    } else {
                        // One-page example with rect 2 from -1 to 1 and no reverse: the split is
                        // at -1/3. A forward curl must be released at or left of it to complete; a
                        // backward curl completes when released right of it.
                        if (isReverse) {
                            judgePartX = maxPageRect.left + maxPageRect.width() * 2f / 3f;
                        } else {
                            judgePartX = maxPageRect.left + maxPageRect.width() / 3f;
                        }
                    }
                    // compareTargetX returns true only when the chosen edge differs from the
                    // current target, i.e. the release is on the starting side. The animation then
                    // heads to that edge, and target, targetIndex and pendingPage are reset so
                    // onDrawFrame changes nothing in mCurrentIndex.
                    if (!isReverse) {
                        if (mPointerPos.mPos.x > judgePartX) {
                            if (compareTargetX(maxPageRect.right)) {
                                this.target = 0;
                                this.targetIndex = mCurrentIndex;
                                this.pendingPage = 0;
                            }
                        } else {
                            if (compareTargetX(minPageRect.left)) {
                                this.target = 0;
                                this.targetIndex = mCurrentIndex;
                                this.pendingPage = 0;
                            }

                        }
                    } else {
                        if (mPointerPos.mPos.x > judgePartX) {
                            if (compareTargetX(minPageRect.right)) {
                                this.target = 0;
                                this.targetIndex = mCurrentIndex;
                                this.pendingPage = 0;
                            }
                        } else {
                            if (compareTargetX(maxPageRect.left)) {
                                this.target = 0;
                                this.targetIndex = mCurrentIndex;
                                this.pendingPage = 0;
                            }
                        }
                    }
                    // Listeners hear the index that will result, which is mCurrentIndex again for
                    // a cancelled drag.
                    if (mIndexWillChangeListener != null) {
                        mIndexWillChangeListener.onIndexWillChange(targetIndex);
                    }
                    // The y target is the anchored start y, so the curl settles along the edge it
                    // started from.
                    mAnimationTarget.y = mDragStartPos.y;
                    mAnimationSource.set(mPointerPos.mPos);
                    mAnimationStartTime = System.currentTimeMillis();
                    this.animationStart();
                }
                break;
            // Every touch starts as a possible swipe; the down time and x feed both the swipe test
            // and the curl hold delay.
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                downX = (int) me.getX();
                this.flipMode = FLING;
                touchStartTime = System.currentTimeMillis();
                if (mAnimate) {
                    return false;
                }
                mode = 1;
                mDragStartPos.set(mPointerPos.mPos);

                // Clamps the drag start y into rect 2's vertical span. The comparisons treat top
                // as the larger y, as in a y-up space.
                if (mDragStartPos.y > maxPageRect.top) {
                    mDragStartPos.y = maxPageRect.top;

                } else if (mDragStartPos.y < maxPageRect.bottom) {
                    mDragStartPos.y = maxPageRect.bottom;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                long time = System.currentTimeMillis();
                // A curl starts only after the 300 ms swipe window has passed with the finger
                // still down, and only when the drag began near an outer edge.
                if (isPendingCurl == false && time > touchStartTime + flingDuration
                        && !mAnimate) {
                    // Two-page mode ignores starts more than 40% of rect 2's width (0.2 * 2)
                    // inside either end of the spread.
                    if (mViewMode == SHOW_TWO_PAGES) {
                        if (isReverse) {
                            if (mDragStartPos.x > maxPageRect.left + (maxPageRect.width() * 0.2 * 2)
                                    && mDragStartPos.x < minPageRect.right - (maxPageRect.width() * 0.2 * 2)) {
                                break;
                            }

                        } else {
                            if (mDragStartPos.x > minPageRect.left + (maxPageRect.width() * 0.2 * 2)
                                    && mDragStartPos.x < maxPageRect.right - (maxPageRect.width() * 0.2 * 2)) {
                                break;
                            }
                        }

                        // A start past rect 1 on the far side turns forward by 2; otherwise it
                        // turns backward by 2. The start is snapped to the outer edge so
                        // updateCurlPos measures from it, and withAnim false leaves the curl
                        // pending on the finger.
                        this.flipMode = TOUCH;
                        if (mDragStartPos.x < minPageRect.left && isReverse) {
                            mDragStartPos.x = maxPageRect.left;
                            this.turnNext(2, false, true);
                        } else if (!isReverse && mDragStartPos.x > minPageRect.right) {
                            mDragStartPos.x = maxPageRect.right;
                            this.turnNext(2, false, true);
                        } else if (mDragStartPos.x >= minPageRect.left && isReverse) {
                            mDragStartPos.x = minPageRect.right;
                            this.turnPrev(2, false, true);
                        } else if (!isReverse && mDragStartPos.x <= minPageRect.right) {
                            mDragStartPos.x = minPageRect.left;
                            this.turnPrev(2, false, true);
                        }
                    } else if (mViewMode == SHOW_ONE_PAGE) {
                        // One-page mode ignores starts in the middle 60% of rect 2; with rect 2
                        // from -1 to 1, only x below -0.6 or above 0.6 begins a curl.
                        if (mDragStartPos.x > maxPageRect.left + (maxPageRect.width() * 0.2)
                                && mDragStartPos.x < maxPageRect.right - (maxPageRect.width() * 0.2)) {
                            break;
                        }

                        this.flipMode = TOUCH;

                        // Without reverse, the left half turns back, except at index 0 where it
                        // turns forward if a next page exists. The right half turns forward,
                        // except at the last page where it turns back if the index is above 0.
                        // isReverse swaps which halves take these defaults.
                        float centerX = (maxPageRect.right + maxPageRect.left) / 2;
                        if (mDragStartPos.x < centerX) {
                            mDragStartPos.x = maxPageRect.left;
                            if (isReverse || mCurrentIndex <= 0) {
                                if (mCurrentIndex < mBitmapProvider.getBitmapCount() - 1) {
                                    this.turnNext(SHOW_ONE_PAGE, false, true);
                                }
                            } else {
                                this.turnPrev(SHOW_ONE_PAGE, false, true);
                            }
                        } else if (mDragStartPos.x >= centerX && mCurrentIndex < mBitmapProvider.getBitmapCount()) {
                            mDragStartPos.x = maxPageRect.right;
                            if (isReverse || mCurrentIndex >= mBitmapProvider.getBitmapCount() - 1) {
                                if (mCurrentIndex > 0) {
                                    this.turnPrev(1, false, true);
                                }
                            } else {
                                this.turnNext(SHOW_ONE_PAGE, false, true);
                            }
                        }
                    }
                }
                // While a drag-driven curl is pending and no animation runs, each move redraws the
                // curl at the finger.
                if (isPendingCurl && !mAnimate) {
                    ILLog.d("temp", "updateCurlPos");
                    updateCurlPos(mPointerPos);
                }
                break;

            default:
        }
        // All events that reach this point are consumed.
        return true;
    }

    /**
     * Stores targetX as the animation target and reports whether it changed. With the target at 1,
     * a call with 1 returns false; a call with -1 stores -1 and returns true.
     */
    private boolean compareTargetX(float targetX) {
        if (mAnimationTarget.x == targetX) {
            return false;
        } else {
            mAnimationTarget.x = targetX;
            return true;
        }
    }

    /**
     * Raises mForceCurl so the next setCurlPos curls even with a zero-length direction.
     */
    private void forceCurl(CurlMesh page) {

        mForceCurl = true;
    }

    /**
     * Adds page to the running target (doubled in two-page mode), so repeated calls add up.
     * Example: two-page mode, index 4, count 6, page 1 gives 6, accepted because last-page curl
     * lets 5 < 6 pass; a second call would reach 8 and be rolled back. While an animation runs
     * nothing is posted, and animationFinished later continues toward targetIndex.
     */
    public void delayTurn(int page, boolean manualTurn) {
        target += mViewMode == SHOW_TWO_PAGES ? page * 2 : page;
        ILLog.d("delayTurn", "target : " + target);
        int newIndex = mCurrentIndex + target;

        if (newIndex >= 0 &&
                (newIndex < mBitmapProvider.getBitmapCount()
                        || ((mViewMode == SHOW_TWO_PAGES) && mAllowLastPageCurl && ((newIndex - 1) < mBitmapProvider.getBitmapCount()))
                        )) {
            targetIndex = newIndex;


            if (mIndexWillChangeListener != null) {
                mIndexWillChangeListener.onIndexWillChange(newIndex);
                ILLog.d("newIndex", newIndex + "");
            }
            if (!mAnimate) {
                this.turnHandler.post(new TurnRunnable(manualTurn, target));
            }
        } else {
            target -= mViewMode == SHOW_TWO_PAGES ? page * 2 : page;
        }
    }

    /**
     * Does nothing when the move would go below index 0. withAnim true starts the timed animation
     * from the outer edge. withAnim false leaves a curl pending on the finger and records target
     * and targetIndex for the release logic. The turn ends with SET_CURL_TO_RIGHT so onDrawFrame
     * rolls the meshes back.
     */
    public void turnPrev(int targetPage, boolean withAnim, boolean manualTurn) {
        if (mCurrentIndex - targetPage >= 0) {
            this.manualTurn = manualTurn;
            ILLog.d(logTag, "turnPrev: current: " + mCurrentIndex + ", target: " + targetPage);
            pendingPage = targetPage;
            if (!withAnim) {
                isPendingCurl = true;
                this.target = -targetPage;
                targetIndex -= targetPage;
            }
            PointF pointSource = new PointF();
            // With reverse the path runs from rect 1's right edge to rect 2's left edge; otherwise
            // from rect 1's left edge to rect 2's right edge, both along rect 2's bottom.
            if (isReverse) {
                if (withAnim) {
                    mDragStartPos.x = mRenderer.getPageRect(1).right;
                    mDragStartPos.y = mRenderer.getPageRect(2).bottom;
                }

                this.startCurl(CURL_LEFT, targetPage);
                mAnimationTarget.x = mRenderer.getPageRect(2).left;
                mAnimationTarget.y = mRenderer.getPageRect(2).bottom;
                pointSource.x = mRenderer.getPageRect(1).right;
                pointSource.y = mRenderer.getPageRect(2).bottom;
            } else {
                if (withAnim) {
                    mDragStartPos.x = mRenderer.getPageRect(1).left;
                    mDragStartPos.y = mRenderer.getPageRect(2).bottom;
                }

                this.startCurl(CURL_LEFT, targetPage);
                mAnimationTarget.x = mRenderer.getPageRect(2).right;
                mAnimationTarget.y = mRenderer.getPageRect(2).bottom;
                pointSource.x = mRenderer.getPageRect(1).left;
                pointSource.y = mRenderer.getPageRect(2).bottom;
            }
            mAnimationTargetEvent = SET_CURL_TO_RIGHT;
            mAnimationSource.set(pointSource);
            if (withAnim) {
                animationStart();
            }
        }
    }

    /**
     * One-page mode needs index + targetPage <= count - 1. Two-page mode needs index + targetPage
     * - 1 < count when the last page may curl, and index + targetPage < count otherwise. With
     * count 10, index 8 and targetPage 2, two-page mode allows the turn with last-page curl (9 <
     * 10) and refuses it without. The turn ends with SET_CURL_TO_LEFT.
     */
    public void turnNext(int targetPage, boolean withAnim, boolean manualTurn) {
        if (this.mBitmapProvider != null) {
            this.manualTurn = manualTurn;
            if (!(mViewMode == SHOW_ONE_PAGE && (mCurrentIndex + targetPage > mBitmapProvider.getBitmapCount() - 1))
                    && !((mViewMode == SHOW_TWO_PAGES) && ((mCurrentIndex + targetPage - (mAllowLastPageCurl ? 1 : 0)) >= this.mBitmapProvider.getBitmapCount()))
                    ) {
                ILLog.d(logTag, "turnNext: current: " + mCurrentIndex + ", target: " + targetPage);
                if (mCurrentIndex + targetPage >= this.mBitmapProvider.getBitmapCount()) {
                    ILLog.d(logTag, "Potential problem");
                }
                this.pendingPage = targetPage;
                if (!withAnim) {
                    isPendingCurl = true;
                    this.target = targetPage;
                    targetIndex += targetPage;
                }
                RectF targetRect = mRenderer.getPageRect(2);
                PointF pointSource = new PointF();
                // The forward path runs from rect 2's outer edge to the opposite edge of rect 1
                // along rect 2's bottom: right to left normally, left to right with reverse.
                if (isReverse) {
                    if (withAnim) {
                        mDragStartPos.x = mRenderer.getPageRect(2).left;
                        mDragStartPos.y = mRenderer.getPageRect(2).bottom;
                    }
                    this.startCurl(CURL_RIGHT, targetPage);
                    mAnimationTarget.x = mRenderer.getPageRect(1).right;
                    mAnimationTarget.y = targetRect.bottom;
                    pointSource.x = mRenderer.getPageRect(2).left;
                    pointSource.y = mRenderer.getPageRect(2).bottom;
                } else {
                    if (withAnim) {
                        mDragStartPos.x = mRenderer.getPageRect(2).right;
                        mDragStartPos.y = mRenderer.getPageRect(2).bottom;
                    }
                    this.startCurl(CURL_RIGHT, targetPage);
                    mAnimationTarget.x = mRenderer.getPageRect(1).left;
                    mAnimationTarget.y = targetRect.bottom;
                    pointSource.x = mRenderer.getPageRect(2).right;
                    pointSource.y = mRenderer.getPageRect(2).bottom;
                }
                mAnimationTargetEvent = SET_CURL_TO_LEFT;
                mAnimationSource.set(pointSource);
                if (withAnim) {
                    this.animationStart();
                }
            }
        }
    }

    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        this.mAllowLastPageCurl = allowLastPageCurl;
    }

    @Override
    public void setBackgroundColor(int color) {
        mRenderer.setBackgroundColor(color);
        requestRender();
    }

    public void setOnPinchZoomOutListener(OnPinchZoomOutListener listener) {
        this.mOnPinchZoomOutListener = listener;
    }

    public interface OnPinchZoomOutListener {
        void OnPinchZoomOut(int index, CurlView view);
    }

    /**
     * A new provider becomes owned by this view and resets the index to 0 without loading bitmaps;
     * they load on the next updateBitmaps. Clearing the provider detaches the old one from this
     * view.
     */
    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        if (bitmapProvider == null) {
            if (mBitmapProvider != null)
                mBitmapProvider.setOwner(null);
            mBitmapProvider = null;
        } else {
            bitmapProvider.setOwner(this);
            mBitmapProvider = bitmapProvider;
            mCurrentIndex = 0;
        }
    }

    /**
     * Finds meshes currently holding this index and calls setBitmap on them under the renderer
     * lock. setBitmap skips meshes already marked loaded, so only meshes still waiting fetch
     * again. A render is requested only if a mesh matched.
     */
    public void notifyBitmapReady(int index) {
        ILLog.d(logTag, "notifyBitmapReady: " + index);
        boolean anyFound = false;
        synchronized (mRenderer) {
            ArrayList<CurlMesh> meshs = new ArrayList<CurlMesh>();
            meshs.add(mPageLeft);
            meshs.add(mPageRight);
            meshs.add(mPageCurl);
            meshs.add(mPageBack);
            for (CurlMesh mesh : meshs) {
                if (mesh.getCurrentIndex() == index) {
                    setBitmap(mesh, index);
                    anyFound = true;
                }
            }
        }
        if (anyFound)
            requestRender();
    }

    /**
     * With count 10, one-page mode clamps 15 to 9 and two-page mode to 10, which puts page 9 on
     * the left. Without a provider or with a negative index the view falls back to 0. The
     * will-change listener gets the requested index and the changed listener the clamped one;
     * targetIndex is synced so animationFinished sees no pending difference.
     */
    public void setCurrentIndex(int index) {
        if (index == mCurrentIndex)
            return;
        if (mBitmapProvider == null || index < 0) {
            if (mCurrentIndex != 0) {
                mCurrentIndex = 0;
                updateBitmaps();
                requestRender();
            }
            return;
        }

        mCurrentIndex = Math.min(index, mBitmapProvider.getBitmapCount() - (mViewMode == SHOW_ONE_PAGE ? 1 : 0));
        targetIndex = mCurrentIndex;
        if (mIndexWillChangeListener != null) {
            mIndexWillChangeListener.onIndexWillChange(index);
        }
        if (mIndexChangedListener != null) {
            mIndexChangedListener.onIndexChanged(mCurrentIndex, false);
        }
        updateBitmaps();
        requestRender();
    }

    public void setDoubleTapListener(DoubleTapListener doubleTapListener) {
        this.mDoubleTapListener = doubleTapListener;
    }

    public void setIndexChangedListener(IndexChangedListener indexChangedListener) {
        this.mIndexChangedListener = indexChangedListener;
    }

    public void setIndexWillChangeListener(IndexWillChangeListener indexWillChangeListener) {
        this.mIndexWillChangeListener = indexWillChangeListener;
    }

    public void setEnableTouchPressure(boolean enable) {
        mEnableTouchPressure = enable;
    }

    public void setMargins(float left, float top, float right, float bottom) {
        mRenderer.setMargins(left, top, right, bottom);
    }

    public void setRenderLeftPage(boolean renderLeft) {
        mRenderLeftPage = renderLeft;
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    private int mAnimationTargetEvent;
    private boolean mAnimate = false;

    /**
     * RENDERMODE_WHEN_DIRTY means frames come only from requestRender, which the curl code calls
     * on each update. The context is cast to Activity here and in animationFinished, so the view
     * must be created from an Activity.
     */
    private void init(Context context) {
        self = this;
        mContext = context;
        mRenderer = new CurlRenderer(this);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        setOnTouchListener(this);
        mPageLeft = new CurlMesh(10);
        mPageRight = new CurlMesh(10);
        mPageCurl = new CurlMesh(10);
        mPageBack = new CurlMesh(10);

        meshes.add(mPageLeft);
        meshes.add(mPageRight);
        meshes.add(mPageCurl);
        meshes.add(mPageBack);

        mPageBack.setFlipTexture(false);
        mPageLeft.setFlipTexture(true);
        mPageRight.setFlipTexture(false);

        mGesture = new GestureDetector(getContext(), mOnGesture);
        turnHandler = new Handler();
        // Unlike TurnRunnable, this reads target when it runs rather than when it is posted.
        turnRunnable = new Runnable() {
            @Override
            public void run() {
                if (target > 0) {
                    turnNext(target, true, true);
                } else if (target < 0) {
                    turnPrev(-target, true, true);
                }
            }
        };

        mFlingDistance = Model.getScreenWidth((Activity) mContext) / 10;
    }

    /**
     * Returns a direct, native-order buffer, as GL vertex pointers need. Its size is
     * mCrossLinesCount lines × 2 vertices × 2 floats × 4 bytes, e.g. 32 bytes for 2 lines.
     */
    private FloatBuffer initDebugLinesFloatBuffer() {
        final ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mCrossLinesCount * 2 * 2 * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        final FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.position(0);
        return floatBuffer;
    }

    /**
     * Chains turns. If targetIndex still differs from mCurrentIndex (e.g. delayTurn was called
     * during the animation), another animated turn of that size starts 100 ms later from the UI
     * thread; backward turns load the left page first through prepareLeftMesh. Otherwise the
     * target is reset and updateBitmaps lays out the settled pages.
     */
    private void animationFinished() {
        int pageDiff = targetIndex - mCurrentIndex;
        target = pageDiff;
        if (pageDiff != 0) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (pageDiff > 0) {
                                turnNext(pageDiff, true, true);
                            } else {
                                prepareLeftMesh(mViewMode == SHOW_TWO_PAGES ? 0 : pageDiff);
                                turnPrev(-pageDiff, true, true);
                            }
                        }
                    }, 100);


                }
            });
        } else {
            target = 0;
            targetIndex = mCurrentIndex;
            updateBitmaps();
        }

    }

    /**
     * Clamps the curl point to the page being curled and pins the direction so the fold cannot
     * pass a page corner. It then normalises the direction and curls both the curl and back
     * meshes. When the point leaves the page on the far side, the curl mesh is reset and nothing
     * else changes.
     */
    private void setCurlPos(PointF curlPos, PointF curlDir, double radius) {
        ILLog.d(logTag, "setCurlPos: radius: " + radius);
        // Clamp the curl position and direction to the page being curled
        if (isReverse) {
            // The first branch handles a two-page left curl (CURL_NONE does nothing there); the
            // else branch handles right curls and one-page left curls, both bounded by rect 2.
            if (!(mViewMode == SHOW_ONE_PAGE && mCurlState == CURL_LEFT) && mCurlState != CURL_RIGHT) {
                if (mCurlState == CURL_LEFT) {
                    RectF minRect = mRenderer.getPageRect(1);
                    if (curlPos.x > minRect.right) {
                        mPageCurl.reset();
                        requestRender();
                        return;
                    }

                    if (mViewMode == SHOW_ONE_PAGE) {
                        if (curlPos.x < minRect.left - minRect.width()) {
                            curlPos.x = minRect.left - minRect.width();
                        }
                    } else {
                        if (curlPos.x < minRect.left) {
                            curlPos.x = minRect.left;
                        }
                    }

                    // topy is where the line through curlPos perpendicular to curlDir meets the
                    // page edge. If it lies past the top or bottom, the direction is replaced by
                    // one perpendicular to the segment from that corner to curlPos.
                    if (curlDir.y != 0) {
                        float leftx = curlPos.x - minRect.left;
                        float topy = curlPos.y + leftx * curlDir.x / curlDir.y;
                        if (curlDir.y < 0 && topy < minRect.top) {
                            curlDir.x = curlPos.y - minRect.top;
                            curlDir.y = minRect.left - curlPos.x;
                        } else if (curlDir.y > 0 && topy > minRect.bottom) {
                            curlDir.x = minRect.bottom - curlPos.y;
                            curlDir.y = curlPos.x - minRect.left;
                        }
                    }
                }
            } else {
                // Crossing rect 2's left edge ends the visible curl. Otherwise x is held inside
                // rect 2, and the corner test below uses its right edge.
                RectF maxRect = mRenderer.getPageRect(2);
                if (curlPos.x <= maxRect.left) {
                    mPageCurl.reset();
                    requestRender();
                    return;
                } else if (mCurlState == CURL_RIGHT && curlPos.x > maxRect.right) {
                    curlPos.x = maxRect.right;
                } else if (mCurlState == CURL_LEFT && curlPos.x < maxRect.left) {
                    curlPos.x = maxRect.left;
                }

                if (curlDir.y != 0) {
                    float leftx = curlPos.x - maxRect.right;
                    float topy = curlPos.y + leftx * curlDir.x / curlDir.y;
                    if (curlDir.y < 0 && topy < maxRect.top) {
                        curlDir.x = maxRect.top - curlPos.y;
                        curlDir.y = curlPos.x - maxRect.right;
                    } else if (curlDir.y > 0 && topy > maxRect.bottom) {
                        curlDir.x = curlPos.y - maxRect.bottom;
                        curlDir.y = maxRect.right - curlPos.x;
                    }
                }
            }
        } else {
            // Mirror of the reverse case: a two-page left curl is bounded by rect 1 and pinned
            // against its right edge.
            if (!(mViewMode == SHOW_ONE_PAGE && mCurlState == CURL_LEFT) && mCurlState != CURL_RIGHT) {
                if (mCurlState == CURL_LEFT) {
                    RectF minRect = mRenderer.getPageRect(1);
                    if (curlPos.x <= minRect.left) {
                        mPageCurl.reset();
                        requestRender();
                        return;
                    }

                    if (curlPos.x > minRect.right) {
                        curlPos.x = minRect.right;
                    }
                    if (curlDir.y != 0) {
                        float leftx = curlPos.x - minRect.right;
                        float topy = curlPos.y + leftx * curlDir.x / curlDir.y;
                        if (curlDir.y < 0 && topy < minRect.top) {
                            curlDir.x = minRect.top - curlPos.y;
                            curlDir.y = curlPos.x - minRect.right;
                        } else if (curlDir.y > 0 && topy > minRect.bottom) {
                            curlDir.x = curlPos.y - minRect.bottom;
                            curlDir.y = minRect.right - curlPos.x;
                        }
                    }
                }
            } else {
                // Reaching rect 2's right edge ends the visible curl. A right curl stops at rect
                // 2's left edge, while a one-page left curl may travel one page width further
                // left.
                RectF maxRect = mRenderer.getPageRect(2);
                if (curlPos.x >= maxRect.right) {
                    mPageCurl.reset();
                    requestRender();
                    return;
                }
                if (mCurlState == CURL_RIGHT) {
                    if (curlPos.x < maxRect.left) {
                        curlPos.x = maxRect.left;
                    }
                } else if (curlPos.x < maxRect.left - maxRect.width()) {
                    curlPos.x = maxRect.left - maxRect.width();
                }
                if (curlDir.y != 0) {
                    float leftx = curlPos.x - maxRect.left;
                    float topy = curlPos.y + leftx * curlDir.x / curlDir.y;
                    if (curlDir.y < 0 && topy < maxRect.top) {
                        curlDir.x = curlPos.y - maxRect.top;
                        curlDir.y = maxRect.left - curlPos.x;
                    } else if (curlDir.y > 0 && topy > maxRect.bottom) {
                        curlDir.x = maxRect.bottom - curlPos.y;
                        curlDir.y = curlPos.x - maxRect.left;
                        ILLog.d("maga", "curlDir x: " + curlDir.x + " y : " + curlDir.y);
                    }
                }
            }
        }

        // Normalises the direction, e.g. (3, 4) becomes (0.6, 0.8). A zero vector resets both
        // moving meshes unless mForceCurl is set.
        double dist = Math.sqrt(curlDir.x * curlDir.x + curlDir.y * curlDir.y);

        if (dist == 0 && !mForceCurl) {
            mPageBack.reset();
            mPageCurl.reset();
        } else {
            mForceCurl = false;
            curlDir.x /= dist;
            curlDir.y /= dist;
            mPageCurl.curl(curlPos, curlDir, radius);
            mPageBack.curl(curlPos, curlDir, radius);

        }
        // This requestRender keeps onDrawFrame's animation loop running.
        requestRender();
    }

    /**
     * Assigns mesh roles under the renderer lock. Every mesh is removed, the mesh on the curled
     * side swaps into the curl role, and the pages around the turn are reloaded for targetPage.
     * Example, left curl at index 6 with targetPage 2 in two-page mode: left shows 3, the old left
     * mesh curls, back shows 4 on rect 1, and right stays. Ends by setting mCurlState.
     */
    private void startCurl(int page, int targetPage) {
        debugMeshes("startCurl 1");
        synchronized (mRenderer) {
            switch (page) {
                case CURL_LEFT:
                    // Remove meshes from renderer
                    if (mCurrentIndex > -1) {
                        mRenderer.removeCurlMesh(mPageLeft);
                        mRenderer.removeCurlMesh(mPageRight);
                        mRenderer.removeCurlMesh(mPageCurl);
                        mRenderer.removeCurlMesh(mPageBack);

                        // We are curling left page
                        CurlMesh tmp = mPageLeft;
                        mPageLeft = mPageCurl;
                        mPageCurl = tmp;
                    }

                    if (mCurrentIndex - targetPage - 1 >= 0) {
                        // Show left page
                        mPageLeft.setRect(mRenderer.getPageRect(1));
                        mPageLeft.setFlipTexture(false);
                        setBitmap(mPageLeft, mCurrentIndex - targetPage - 1);
                        if (mRenderLeftPage)
                            mRenderer.addCurlMesh(mPageLeft);
                    }

                    // The right mesh is re-added without a reload, so it keeps the page it already
                    // shows.
                    if (mCurrentIndex < mBitmapProvider.getBitmapCount()) {
                        // Show right page
                        mPageRight.setRect(mRenderer.getPageRect(2));
                        mPageRight.setFlipTexture(false);
                        mRenderer.addCurlMesh(mPageRight);
                    }

                    // Curl to left
                    if (mViewMode == SHOW_ONE_PAGE) {
                        // One-page mode curls across the whole of rect 2 and forces the first
                        // curl, so it draws before the finger moves.
                        RectF closedRect = mRenderer.getPageRect(2);
                        RectF halfRect = new RectF(closedRect.left, closedRect.top, closedRect.right, closedRect.bottom);
                        float diffX = halfRect.width() / 10;
                        halfRect.offset(diffX, 0);
                        mPageCurl.setRect(closedRect);
                        mPageCurl.setFlipTexture(false);
                        forceCurl(mPageCurl);
                    } else {
                        mPageCurl.setRect(mRenderer.getPageRect(1));
                        mPageCurl.setFlipTexture(false);
                    }

                    mRenderer.addCurlMesh(mPageCurl);

                    if (mViewMode == SHOW_TWO_PAGES && (mCurrentIndex - targetPage) >= 0) {
                        mPageBack.setRect(mRenderer.getPageRect(1));
                        mPageBack.setFlipTexture(true);
                        setBitmap(mPageBack, mCurrentIndex - targetPage);

                        mRenderer.addCurlMesh(mPageBack);
                    }

                    mCurlState = CURL_LEFT;
                    break;

                // Example at index 4 with targetPage 2 in two-page mode: the old right mesh curls,
                // right shows 6, back shows 5 on rect 2, and left keeps its page.
                case CURL_RIGHT:
                    // Remove meshes from renderer
                    mRenderer.removeCurlMesh(mPageLeft);
                    mRenderer.removeCurlMesh(mPageRight);
                    mRenderer.removeCurlMesh(mPageCurl);
                    mRenderer.removeCurlMesh(mPageBack);

                    // We are curling right page
                    CurlMesh tmp = mPageRight;
                    mPageRight = mPageCurl;
                    mPageCurl = tmp;

                    // The left mesh is added to the renderer only when mRenderLeftPage is set.
                    if (mCurrentIndex > 0) {
                        // Show left page
                        mPageLeft.setRect(mRenderer.getPageRect(1));
                        mPageLeft.setFlipTexture(false);
                        if (mRenderLeftPage)
                            mRenderer.addCurlMesh(mPageLeft);
                    }

                    if ((mCurrentIndex + targetPage) < mBitmapProvider.getBitmapCount()) {
                        // Show right page
                        mPageRight.setRect(mRenderer.getPageRect(2));
                        mPageRight.setFlipTexture(false);
                        setBitmap(mPageRight, mCurrentIndex + targetPage);
                        mRenderer.addCurlMesh(mPageRight);
                    }

                    // Curl to right
                    mPageCurl.setRect(mRenderer.getPageRect(2));

                    mPageCurl.setFlipTexture(false);

                    mRenderer.addCurlMesh(mPageCurl);

                    if (mViewMode == SHOW_TWO_PAGES && (mCurrentIndex + targetPage - 1) < mBitmapProvider.getBitmapCount()) {
                        mPageBack.setRect(mRenderer.getPageRect(2));
                        mPageBack.setFlipTexture(true);
                        setBitmap(mPageBack, mCurrentIndex - 1 + targetPage);
                        mRenderer.addCurlMesh(mPageBack);
                    }

                    mCurlState = CURL_RIGHT;
                    break;
            }
        }
        debugMeshes("startCurl 2");
    }

    /**
     * Synchronised on the view. It skips the fetch when the mesh already holds this index and is
     * loaded, so repeated layouts do not refetch. extras becomes the index, or -index when the
     * provider returned null; for index 0 both are 0.
     */
    private synchronized void setBitmap(CurlMesh page, int index) {
        if (mBitmapProvider == null)
            return;
        if (page.getCurrentIndex() == index && page.getLoaded()) {
            return;
        }
        Bitmap bitmap = mBitmapProvider.getBitmap(mPageBitmapWidth,
                mPageBitmapHeight, index);
        page.setBitmap(bitmap, mPageBitmapWidth, mPageBitmapHeight, index);

        String pageStr = "Unknown";
        if (page == mPageLeft) {
            pageStr = "left";
        }
        if (page == mPageCurl) {
            pageStr = "curl";
        }
        if (page == mPageRight) {
            pageStr = "right";
        }
        if (page == mPageBack) {
            pageStr = "back";
        }
        if (bitmap != null) {
            ILLog.d(logTag, "setBitmap " + pageStr + " (" + page.hashCode() + ") " + index + " with " + bitmap.hashCode());
            page.extras = index;
        } else {
            ILLog.d(logTag, "setBitmap " + pageStr + " (" + page.hashCode() + ") " + index + " with dummy bitmap");
            page.extras = -index;
        }
    }

    /**
     * Lays out meshes from mCurrentIndex and the curl state. CURL_RIGHT at index 4 gives left 3,
     * curl 4, back 5, right 6; CURL_LEFT at 4 gives left 1, back 2, curl 3, right 4. An index
     * outside 0..count-1 leaves that mesh out, and curl and back are added only while animating.
     */
    public void updateBitmaps() {
        if (mBitmapProvider == null || mPageBitmapWidth <= 0 || mPageBitmapHeight <= 0)
            return;
        ILLog.d(logTag, "update bitmap: currentIndex: " + mCurrentIndex);
        debugMeshes("updateBitmaps 1");
        synchronized (mRenderer) {
            mRenderer.removeCurlMesh(mPageLeft);
            mRenderer.removeCurlMesh(mPageRight);
            mRenderer.removeCurlMesh(mPageCurl);
            mRenderer.removeCurlMesh(mPageBack);

            int leftIdx = (mCurrentIndex - 1);
            int rightIdx = mCurrentIndex;
            int backIdx = -1;
            int curlIdx = -1;
            if (mCurlState == CURL_LEFT) {
                leftIdx = (mCurrentIndex - 3);
                curlIdx = (mCurrentIndex - 1);
                backIdx = (mCurrentIndex - 2);
            } else if (mCurlState == CURL_RIGHT) {
                leftIdx = (mCurrentIndex - 1);
                curlIdx = (mCurrentIndex);
                backIdx = (mCurrentIndex + 1);
                rightIdx = (mCurrentIndex + 2);
            }

            if (rightIdx >= 0
                    && rightIdx < mBitmapProvider.getBitmapCount()) {
                mPageRight.setRect(mRenderer.getPageRect(2));
                mPageRight.setFlipTexture(false);
                setBitmap(mPageRight, rightIdx);
                mRenderer.addCurlMesh(mPageRight);
            }

            if (leftIdx >= 0
                    && leftIdx < mBitmapProvider.getBitmapCount()) {
                mPageLeft.setRect(mRenderer.getPageRect(1));
                mPageLeft.setFlipTexture(false);
                setBitmap(mPageLeft, leftIdx);
                if (mRenderLeftPage)
                    mRenderer.addCurlMesh(mPageLeft);
            }
            if (mAnimate) {
                if (curlIdx >= 0
                        && curlIdx < mBitmapProvider
                        .getBitmapCount()) {
                    // Right curls and two-page left curls are placed on rect 2; a one-page left
                    // curl here goes on rect 1.
                    if (mCurlState == CURL_RIGHT || (mCurlState == CURL_LEFT && mViewMode == SHOW_TWO_PAGES)) {
                        mPageCurl.setRect(mRenderer
                                .getPageRect(2));
                    } else {
                        mPageCurl.setRect(mRenderer.getPageRect(1));
                    }
                    setBitmap(mPageCurl, curlIdx);
                    mRenderer.addCurlMesh(mPageCurl);
                }
                if (backIdx >= 0
                        && backIdx < mBitmapProvider.getBitmapCount()) {
                    if (mCurlState == CURL_RIGHT || (mCurlState == CURL_LEFT && mViewMode == SHOW_TWO_PAGES)) {
                        mPageBack.setRect(mRenderer
                                .getPageRect(2));
                    } else {
                        mPageBack.setRect(mRenderer.getPageRect(1));
                    }
                    setBitmap(mPageBack, backIdx);
                    mRenderer.addCurlMesh(mPageBack);
                }
            }

        }
        debugMeshes("updateBitmaps 2");
        requestRender();
    }

    /**
     * The radius is a third of rect 2's width scaled by (1 - pressure), floored at 0; width 2 with
     * pressure 0.25 gives 0.5. The curl distance passed on is the pointer's offset from the page
     * edge, capped at that radius.
     */
    private void updateCurlPos(PointerPosition pointerPos) {
        RectF maxRect = mRenderer.getPageRect(2);
        double radius = (double) (maxRect.width() / 3f) * Math.max(1f - pointerPos.mPressure, 0f);

        mCurlPos.set(pointerPos.mPos);

        // One-page left curl: the x direction points from the finger back toward the drag start.
        // The distance is the gap to rect 2's left edge (right edge with reverse), capped by the
        // radius.
        if (mCurlState != CURL_RIGHT && !(mCurlState == CURL_LEFT && mViewMode == SHOW_TWO_PAGES)) {
            if (mCurlState == CURL_LEFT) {
                // Single page curled back from its left side
                final float milageX = isReverse ? maxRect.right : maxRect.left;
                double dist = Math.max(Math.min(Math.abs(mCurlPos.x - milageX), radius), 0);
                mCurlDir.x = -mCurlPos.x + mDragStartPos.x;
                mCurlDir.y = mCurlPos.y - mDragStartPos.y;

                setCurlPos(mCurlPos, mCurlDir, dist);
            }
        } else {
            // Right curls and two-page left curls take the direction from drag start to finger.
            // The offset from rect 2's left edge (right with reverse) is negated for left curls.
            // With the left edge at -1, the finger at -0.5 and radius 0.667, the distance is 0.5.
            mCurlDir.x = mCurlPos.x - mDragStartPos.x;
            mCurlDir.y = mCurlPos.y - mDragStartPos.y;
            double dist2 = Math.sqrt(mCurlDir.x * mCurlDir.x + mCurlDir.y * mCurlDir.y);

            // Actual curl position calculation
            final float offsetX = isReverse ? maxRect.right - mCurlPos.x : mCurlPos.x - maxRect.left;

            double dist = Math.max(Math.min((mCurlState == CURL_LEFT) ? -offsetX : offsetX, radius), 0);

            setCurlPos(mCurlPos, mCurlDir, dist);

        }
    }

    /**
     * The superclass dispatch runs onTouch through the listener. The gesture detector then sees
     * the same event and its result is returned, so onDown returning true keeps later events
     * arriving.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        return mGesture.onTouchEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marks the meshes unloaded so the next setBitmap refetches instead of skipping them.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetMeshesLoadedState();
        this.requestRender();
    }

    /**
     * Gesture callbacks pass self, the view set in init, to the outside listeners.
     */
    private GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(self);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PointerPosition currentTouchPoint = new PointerPosition();
            currentTouchPoint.mPos.set(e.getX(), e.getY());
            mRenderer.translate(currentTouchPoint.mPos);
            int index = mCurrentIndex;
            if (mViewMode == SHOW_TWO_PAGES) {
                if (isReverse) {
                    int x = (int) mRenderer.getPageRect(2).right;
                    if (currentTouchPoint.mPos.x > x) {
                        index--;
                    }
                } else {
                    int x = (int) mRenderer.getPageRect(1).right;
                    if (currentTouchPoint.mPos.x > x) {
                    } else {
                        index--;
                    }
                }
            }

            if (mDoubleTapListener != null) {
                mDoubleTapListener.onDoubleTap(index, self);
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            super.onScroll(e1, e2, distanceX, distanceY);
            return true;
        }
    };
    ;

    /**
     * Set in init; inner listeners pass it as the view.
     */
    private CurlView self;

    public DoubleTapListener getDoubleTapListener() {
        return this.mDoubleTapListener;
    }

    public OnPinchZoomOutListener getOnPinchZoomOutListener() {
        return this.mOnPinchZoomOutListener;
    }

    /**
     * Stamps the start time and sets mAnimate so the next onDrawFrame interpolates; requestRender
     * triggers that first frame.
     */
    public void animationStart() {
        mAnimationStartTime = System.currentTimeMillis();
        mAnimate = true;
        requestRender();
    }

    public void setSingleTapListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;

    }

    public IndexChangedListener getIndexChangedListener() {
        return mIndexChangedListener;
    }

    public IndexWillChangeListener getIndexWillChangeListener() {
        return mIndexWillChangeListener;
    }

    /**
     * Concrete class with an empty default that callers override. Being non-static, an instance
     * needs an enclosing CurlView.
     */
    public class IndexChangedListener {
        public void onIndexChanged(int targetIndex, boolean manual) {

        }
    }

    /**
     * Same pattern as IndexChangedListener: an empty default, overridden to learn the index a turn
     * is heading to.
     */
    public class IndexWillChangeListener {
        public void onIndexWillChange(int targetIndex) {

        }
    }

    /**
     * Page index the current chain of turns aims for; animationFinished compares it with
     * mCurrentIndex to decide whether to turn again.
     */
    private int targetIndex = 0;
    /**
     * Set when a turn starts without animation, i.e. a finger-driven curl; ACTION_UP clears it
     * when it finishes that curl.
     */
    private boolean isPendingCurl;

    /**
     * When run, reports mCurrentIndex to the changed listener as a non-manual change.
     */
    class IndexChangeIndicator implements Runnable {

        public IndexChangeIndicator() {
        }

        public IndexChangeIndicator(int pageDiff) {
            super();
        }

        @Override
        public void run() {
            if (mIndexChangedListener != null) {
                mIndexChangedListener.onIndexChanged(mCurrentIndex, false);
            }
        }

    }
}
