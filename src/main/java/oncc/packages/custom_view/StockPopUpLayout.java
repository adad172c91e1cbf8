/*
 * A container that inflates a layout with a background view and shows at most one StockPopUpFrame
 * over it, holding caller-supplied content. showPopUp replaces any current frame and makes the
 * container visible. addContentView must follow it, because it does nothing without a frame. clear
 * hides the container, detaches the content and the frame, then notifies a listener. A tap on the
 * background calls clear.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.R;
import oncc.packages.common.StockTarget;

public class StockPopUpLayout extends FrameLayout {

    public interface OnClearListener {
        void onClear();
    }

    StockPopUpFrame mStockPopUpView;
    View mContentView;
    OnClearListener mOnClearListener;

    public StockPopUpLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public StockPopUpLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StockPopUpLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StockPopUpLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Without a current frame nothing happens and the listener is never called.
     */
    public void refresh(boolean hasAd, float aspectRatio, StockPopUpFrame.OnStockFrameRefreshListener listener) {
        if (mStockPopUpView != null) {
            mStockPopUpView.refresh(hasAd, aspectRatio, listener);
        }
    }

    public void showPopUp(float displayWidth, float displayHeight, StockTarget target, boolean hasAd) {
        removePopUpView();
        addPopUpView(displayWidth, displayHeight, target, hasAd);
    }

    /**
     * The reference is cleared only while the frame is still attached. A frame detached elsewhere
     * stays referenced until addPopUpView replaces it.
     */
    private void removePopUpView() {
        if (mStockPopUpView != null && mStockPopUpView.getParent() != null) {
            ((ViewGroup)mStockPopUpView.getParent()).removeView(mStockPopUpView);
            mStockPopUpView = null;
        }
    }

    private void addPopUpView(float displayWidth, float displayHeight, StockTarget target, boolean hasAd) {
        mStockPopUpView = new StockPopUpFrame(getContext(), displayWidth, displayHeight, target, hasAd);
        addView(mStockPopUpView);
        setVisibility(VISIBLE);
    }

    /**
     * Earlier content is removed first so the frame holds a single child, which its onMeasure
     * sizes to the inner box.
     */
    public void addContentView(View view) {
        if (mStockPopUpView == null) return;
        removeContentView();
        mContentView = view;
        mStockPopUpView.addView(mContentView);
    }

    private void removeContentView() {
        if (mContentView != null && mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            mContentView = null;
        }
    }

    /**
     * The container is hidden before the content and frame are removed. The listener runs only
     * after both are gone.
     */
    public void clear() {
        setVisibility(GONE);
        removeContentView();
        removePopUpView();

        if (mOnClearListener != null) {
            mOnClearListener.onClear();
        }
    }

    private void init() {
        // The inflated layout must contain a view with id background, or the next line throws.
        View view = inflate(getContext(), R.layout.layout_stock_pop_up, this);
        View background = view.findViewById(R.id.background);
        background.setOnClickListener(v -> clear());
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.mOnClearListener = onClearListener;
    }

}
