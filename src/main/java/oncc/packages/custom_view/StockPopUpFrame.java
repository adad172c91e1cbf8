/*
 * Draws a white, shadowed speech bubble that holds one child view and points a triangle at a
 * StockTarget. init works out the frame size from dimension resources, plus an optional ad area
 * sized by an aspect ratio, and sets the padding that keeps the child clear of the triangle.
 * isShowBelow and the two align checks then compare the target with the display size. They decide
 * whether the bubble sits below or above the target, and whether the tail sits near its left edge,
 * right edge or centre. setPostiion moves the view, onMeasure and onLayout size the first child to
 * the inner box, and onDraw traces the bubble path. refresh resizes the bubble and notifies its
 * listener once the new size has been drawn.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import oncc.packages.R;
import oncc.packages.common.StockTarget;
import oncc.packages.util.AppUtils;

public class StockPopUpFrame extends FrameLayout {

    public interface OnStockFrameRefreshListener {
        void onRefresh();
    }

    boolean mHasAd = false;
    /**
     * Set by refresh and cleared by notifyOnRefreshListener. While it is true, the next onDraw
     * calls the listener.
     */
    boolean mIsRefresh = false;
    float mDisplayHeight;
    float mDisplayWidth;
    boolean mIsLastShowBelow = true;
    /**
     * Caches isShowBelow's first decision. No shown code resets it, so later refreshes keep the
     * side chosen first.
     */
    boolean isSetValue = false;

    StockTarget mTriangle;
    float mMarginX;
    Paint mPaint;
    float mShadow;
    float mFrameWidth;
    float mFrameHeight;
    /**
     * Ad height per unit of ad width. 9/16 gives a 16:9 landscape area.
     */
    float mAspectRaio = 9f/16f;

    /**
     * Child insets inside the frame. The side facing the triangle also includes the triangle
     * height.
     */
    int mPaddingLeft;
    int mPaddingTop;
    int mPaddingRight;
    int mPaddingBottom;
    OnStockFrameRefreshListener mOnRefreshListener;

    /**
     * Only this constructor runs init. The XML constructors leave mTriangle null, so drawing and
     * positioning return early.
     */
    public StockPopUpFrame(@NonNull Context context, float displayWidth, float displayHeight, StockTarget triangle, boolean hasAd) {
        super(context);
        init(displayWidth, displayHeight, triangle, hasAd);
        setPostiion();
    }

    /**
     * If the ad flag and the ratio are both unchanged, the listener is notified at once. Otherwise
     * updateLayout resizes the frame and the listener fires after the next draw. For example,
     * changing the ratio from 9/16 to 1 adds 0.4375 × ad width to the height.
     */
    public void refresh(boolean hasAd, float aspectRatio, OnStockFrameRefreshListener onRefreshListener) {
        mIsRefresh = true;
        setOnRefreshListener(onRefreshListener);
        // Exact float comparison, so any different value counts as a change.
        boolean isAspectRatioChanged = (mAspectRaio != aspectRatio);
        mAspectRaio = aspectRatio;
        if (mHasAd == hasAd) {
            if (isAspectRatioChanged) {
                updateLayout(hasAd);
            } else {
                notifyOnRefreshListener();
            }
            return;
        }
        updateLayout(hasAd);
    }

    /**
     * init must run before setPostiion, because the position uses the recomputed frame width and
     * height.
     */
    private void updateLayout(boolean hasAd) {
        init(mDisplayWidth, mDisplayHeight, mTriangle, hasAd);
        requestLayout();
        setPostiion();
    }

    private void notifyOnRefreshListener() {
        mIsRefresh = false;
        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mTriangle == null || getContext() == null) return;

        // Wipes the layer so everything outside the bubble path stays transparent.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (isShowBelow())
            drawBelowFrame(canvas);
        else drawAboveFrame(canvas);

        // Firing after drawing means the listener sees the frame at its new size.
        if (mIsRefresh) {
            notifyOnRefreshListener();
        }

    }

    /**
     * Below the target, the top edge sits at bottomY. Above it, the bottom edge sits at topY. Left
     * alignment puts the left edge at the triangle's left minus the margin and shadow, and right
     * alignment puts the right edge at the triangle's right plus the margin. Centred frames are
     * centred on centerX and moved left by a quarter of the shadow.
     */
    public void setPostiion() {

        if (mTriangle == null || getContext() == null) return;

        StockTarget triangle = mTriangle;

        if (isShowBelow()) {
            if (isAlignLeft()) {
                setX((triangle.centerX - triangle.triangleWidth / 2) - mMarginX - mShadow);
                setY(triangle.bottomY);
            } else if (isAlignRight()) {
                setX((triangle.centerX + triangle.triangleWidth / 2) + mMarginX - mFrameWidth);
                setY(triangle.bottomY);
            } else {
                setX((triangle.centerX - mFrameWidth / 2) - (mShadow / 4));
                setY(triangle.bottomY);
            }
        } else {
            if (isAlignLeft()) {
                setX((triangle.centerX - triangle.triangleWidth / 2) - mMarginX - mShadow);
                setY(triangle.topY - mFrameHeight);
            } else if (isAlignRight()) {
                setX((triangle.centerX + triangle.triangleWidth / 2) + mMarginX - mFrameWidth);
                setY(triangle.topY - mFrameHeight);
            } else {
                setX((triangle.centerX - mFrameWidth / 2) - (mShadow / 4));
                setY(triangle.topY - mFrameHeight);
            }
        }

        invalidate();
    }

    /**
     * Draws a rectangle from top down to triangleTop with the tail pointing down to bottom. Every
     * edge is inset by half the shadow so the shadow fits inside the view.
     */
    private void drawAboveFrame(Canvas canvas) {

        if (mTriangle == null || mPaint == null) return;

        float left = (mShadow / 2);
        float minLineX = left + mMarginX;
        float right = mFrameWidth - (mShadow / 2);
        float maxLineX = right - mMarginX;
        float top = (mShadow / 2);
        float bottom = mFrameHeight - (mShadow / 2);
        float triangleTop = bottom - mTriangle.triangleHeight;

        Path path = new Path();
        if (isAlignLeft()) {
            path.moveTo(left, top);
            path.lineTo(left, triangleTop);
            path.lineTo(minLineX, triangleTop);
            path.lineTo(minLineX + mTriangle.triangleWidth / 2, bottom);
            path.lineTo(minLineX + mTriangle.triangleWidth, triangleTop);
            path.lineTo(right, triangleTop);
            path.lineTo(right, top);
            path.lineTo(left, top);
        } else if (isAlignRight()) {
            path.moveTo(left, top);
            path.lineTo(right, top);
            path.lineTo(right, triangleTop);
            path.lineTo(maxLineX, triangleTop);
            path.lineTo(maxLineX - mTriangle.triangleWidth / 2, bottom);
            // The same point as maxLineX minus triangleWidth.
            path.lineTo(right - mMarginX - mTriangle.triangleWidth, triangleTop);
            path.lineTo(left, triangleTop);
            path.lineTo(left, top);
        } else {
            path.moveTo(left, top);
            path.lineTo(left, triangleTop);
            // The midpoint is taken as half of right, not halfway between left and right.
            float centerX = right / 2;
            path.lineTo(centerX - mTriangle.triangleWidth / 2, triangleTop);
            path.lineTo(centerX, bottom);
            path.lineTo(centerX + mTriangle.triangleWidth / 2, triangleTop);
            path.lineTo(right, triangleTop);
            path.lineTo(right, top);
            path.lineTo(left, top);
        }
        path.close();

        canvas.drawPath(path, mPaint);

    }

    /**
     * Mirrors the above frame: the tail at the top points up, and the rectangle runs from fixTop
     * to bottom.
     */
    private void drawBelowFrame(Canvas canvas) {

        if (mTriangle == null || mPaint == null) return;

        float left = (mShadow / 2);
        float minLineX = left + mMarginX;
        float right = mFrameWidth - (mShadow / 2);
        float maxLineX = right - mMarginX;
        float top = (mShadow / 2);
        float bottom = mFrameHeight - (mShadow / 2);
        float fixTop = top + mTriangle.triangleHeight;

        Path path = new Path();
        if (isAlignLeft()) {
            path.moveTo(left, fixTop);
            path.lineTo(minLineX, fixTop);
            path.lineTo(minLineX + mTriangle.triangleWidth / 2, top);
            path.lineTo(minLineX + mTriangle.triangleWidth, fixTop);
            path.lineTo(right, fixTop);
            path.lineTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, fixTop);
        } else if (isAlignRight()) {
            path.moveTo(right, fixTop);
            path.lineTo(maxLineX, fixTop);
            path.lineTo(maxLineX - mTriangle.triangleWidth / 2, top);
            path.lineTo(maxLineX - mTriangle.triangleWidth, fixTop);
            path.lineTo(left, fixTop);
            path.lineTo(left, bottom);
            path.lineTo(right, bottom);
            path.lineTo(right, fixTop);
        } else {
            path.moveTo(left, fixTop);
            float centerX = right / 2;
            path.lineTo(centerX - mTriangle.triangleWidth / 2, fixTop);
            path.lineTo(centerX, top);
            path.lineTo(centerX + mTriangle.triangleWidth / 2, fixTop);
            path.lineTo(right, fixTop);
            path.lineTo(right, bottom);
            path.lineTo(left, bottom);
            path.lineTo(left, fixTop);
        }
        path.close();

        canvas.drawPath(path, mPaint);

    }

    /**
     * With a null triangle this returns before changing anything, so earlier values stay. The
     * height is the resource parts plus the triangle and 10dp. With an ad, if the width is 300px
     * and 5dp is 15px, the ad width is 270 and the 9/16 ratio adds 151.875px.
     */
    private void init(float displayWidth, float diplayHeight, StockTarget triangle, boolean hasAd) {

        if (getResources() == null || triangle == null || getContext() == null) return;

        mHasAd = hasAd;
        mDisplayWidth = displayWidth;
        mDisplayHeight = diplayHeight;
        mTriangle = triangle;
        float spaceMarginWithTriangle = 0 + mTriangle.triangleHeight + AppUtils.convertDpToPixel(5, getContext()) + AppUtils.convertDpToPixel(5, getContext());
        mPaddingLeft = (int) AppUtils.convertDpToPixel(5, getContext());
        mPaddingRight = mPaddingLeft;
        mFrameWidth = getResources().getDimension(R.dimen.stock_pop_up_min_width);
        mFrameHeight = getResources().getDimension(R.dimen.stock_pop_up_top_container_height) +
                getResources().getDimension(R.dimen.stock_pop_up_line_separator_height) * 2 +
                getResources().getDimension(R.dimen.stock_pop_up_icon_open_app_height) +
                spaceMarginWithTriangle;
        if (mHasAd) {
            float adWidth = mFrameWidth - mPaddingLeft - mPaddingRight;
            float adHeight = mAspectRaio * adWidth;
            mFrameHeight += adHeight;
        }

        // isShowBelow needs mFrameHeight to be set first, because its first call here fixes the
        // side for the rest of this object's life.
        mPaddingTop = isShowBelow() ? (int) mTriangle.triangleHeight + (int) AppUtils.convertDpToPixel(5, getContext()) : (int) AppUtils.convertDpToPixel(5, getContext());
        mPaddingBottom = isShowBelow() ? (int) AppUtils.convertDpToPixel(5, getContext()) : (int) mTriangle.triangleHeight + (int) AppUtils.convertDpToPixel(5, getContext());
        mMarginX = AppUtils.convertDpToPixel(20, getContext());
        mShadow = AppUtils.convertDpToPixel(10, getContext());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.WHITE);
        // The shadow radius is half of mShadow. The software layer lets the paint's shadow layer
        // render around the path.
        mPaint.setShadowLayer(mShadow / 2, 0, 0, ContextCompat.getColor(getContext(), R.color.opacity_transparent_black));
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint);

        // FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false);

    }

    public StockPopUpFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StockPopUpFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StockPopUpFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Defaults to below. Below is dropped when the frame would pass the display's bottom edge, but
     * a lack of room above (topY < height) forces below again. With display 1000, height 400,
     * bottomY 700 and topY 650, the result is above.
     */
    private boolean isShowBelow() {
        if (isSetValue)
            return mIsLastShowBelow;
        if (mTriangle == null) return mIsLastShowBelow;

        if (mTriangle.bottomY + mFrameHeight > mDisplayHeight)
            mIsLastShowBelow = false;
        if (mTriangle.topY < mFrameHeight)
            mIsLastShowBelow = true;

        isSetValue = true;

        return mIsLastShowBelow;

    }

    /**
     * Left when the centre minus 20dp is within half a frame width of the left edge. With width
     * 600, centerX 300 and 20dp = 60, 240 ≤ 300 gives left. Callers test left first, so left wins
     * if both checks hold.
     */
    private boolean isAlignLeft() {
        if (mTriangle == null) return false;
        float position = AppUtils.convertDpToPixel(20, getContext());
        return (mTriangle.centerX - position) <= mFrameWidth / 2;
    }

    private boolean isAlignRight() {
        if (mTriangle == null) return false;
        float position = AppUtils.convertDpToPixel(20, getContext());
        // Right when the centre plus 20dp plus half the frame width reaches the display width.
        return (mTriangle.centerX + position) + mFrameWidth / 2 >= mDisplayWidth;
    }

    /**
     * The measured size is always the frame size, whatever the parent's specs. Only the first
     * child is measured, at exactly the inner box.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (getChildCount() > 0 && getChildAt(0) != null) {
            int childWidthSize = (int) (mFrameWidth - mPaddingLeft - mPaddingRight);
            int childHeightSize = (int) (mFrameHeight - mPaddingTop - mPaddingBottom);

            int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

            measureChild(getChildAt(0), childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension((int) mFrameWidth, (int) mFrameHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child is placed, inset by the paddings.
        if (getChildCount() > 0 && getChildAt(0) != null)
            getChildAt(0).layout(mPaddingLeft, mPaddingTop, (int) (mFrameWidth - mPaddingRight), (int) (mFrameHeight - mPaddingBottom));
    }

    public void setOnRefreshListener(OnStockFrameRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
    }

}
