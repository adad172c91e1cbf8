package oncc.packages.epaper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import oncc.packages.epaper.ILLog;

/**
 * Custom TextView that automatically resizes text to fit perfectly within the
 * bounds of the TextView. Note that if the text is too long it will be clipped
 * off as soon as the text cant be resized any more.
 *
 */
public class AutoResizeTextView extends TextView {
    private static final String logTag = "AutoResizeTextView";
    private static final String mEllipsis = "...";

    /**
     * Compared against the paint size, so this is in px.
     */
    public static final float MIN_TEXT_SIZE = 10;

    /**
     * Interface for resize notifications
     */
    public interface OnTextResizeListener {
        void onTextResize(TextView textView, float oldSize, float newSize);
    }

    // Off screen canvas for text size rendering
    private static final Canvas sTextResizeCanvas = new Canvas();

    // Callback for resize notifications
    private OnTextResizeListener mTextResizeListener;

    // Flag for text and/or size changes to force a resize
    private boolean mNeedsResize = false;

    // Text size that is set from code. This acts as a starting point for resizing
    private float mTextSize;

    // custom max text size.
    private float mMaxTextSize = 0;

    // Lower bounds for text size
    private float mMinTextSize = MIN_TEXT_SIZE;

    // Text view line spacing multiplier
    private float mSpacingMult = 1.0f;

    // Text view additional line spacing
    private float mSpacingAdd = 0.0f;

    // Constructors
    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mMinTextSize = 10;
        mTextSize = getTextSize();
        mSpacingMult = getLineSpacingMultiplier();
        mSpacingAdd = getLineSpacingExtra();
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        mNeedsResize = true;
        if (mTextSize == 0) {
            mTextSize = getTextSize();
        }
        // Since this view may be reused, it is good to reset the text size
        resetTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            mNeedsResize = true;
        }
    }

    /**
     * Set the listener for the resize events
     *
     * @param listener Listener for the resize events
     */
    public void setOnResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        mTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Cached so the test StaticLayouts measure with the same spacing as the view.
        mSpacingMult = mult;
        mSpacingAdd = add;
    }

    /**
     * Set the upper text size limit and invalidate the view
     *
     * @param maxTextSize max text size.
     */
    public void setMaxTextSize(float maxTextSize) {
        mMaxTextSize = maxTextSize;

        requestLayout();
        invalidate();
    }

    /**
     * Return upper text size limit.
     *
     * @return custom max text size limit or 0 if no max exists
     */
    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param minTextSize min text size.
     */
    public void setMinTextSize(float minTextSize) {
        mMinTextSize = minTextSize;

        requestLayout();
        invalidate();
    }

    /**
     * Return lower text size limit.
     *
     * @return min text size limit.
     */
    public float getMinTextSize() {
        return mMinTextSize;
    }

    /**
     * Set flag to add ellipsis to text that overflows at the smallest text
     * size. Default is true.
     *
     * @param addEllipsis add ellipsis.
     */
    public void setAddEllipsis(boolean addEllipsis) {
        mAddEllipsis = addEllipsis;
    }

    /**
     * Return flag to add ellipsis to text that overflows at the smallest text
     * size.
     *
     * @return flag to add ellipsis to text.
     */
    public boolean getAddEllipsis() {
        return mAddEllipsis;
    }

    /**
     * Reset the text to the original size.
     */
    public void resetTextSize() {
        // Sizes are in px because mTextSize comes from getTextSize(). This restores the paint to
        // that size before any new shrinking.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }

    // Flag for adding ellipsis to text
    private boolean mAddEllipsis = true;
    // Flag for indicating a single line view and all text in one line
    private boolean mSingleLine = false;

    /**
     * Set whether the text view is single line. If TRUE and the text does ont
     * fit on one Line, the text size is reduced until it fits. Default is
     * FALSE.
     *
     * @param singleLine is single line.
     **/
    @Override
    public void setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        super.setSingleLine(singleLine);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ILLog.d(logTag, "onLayout: " + this.getText());
        // Recomputes only when the bounds changed or a text or size change set mNeedsResize.
        // Compound padding also excludes any compound drawables.
        if (changed || mNeedsResize) {
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 重置文字大小及加入刪節號
     */
    public void resizeText() {
        // Uses plain padding, not the compound padding that onLayout subtracts.
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    /**
     * 調整文字大小
     *
     * @param width  Width of the view.
     * @param height Height of the view.
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text or if mTextSize has not been initialized
        if (text == null || text.length() == 0 || (height <= 0)
                || width <= 0 || mTextSize == 0) {
            // mTextSize of 0 leaves no starting size to shrink from.
            return;
        }
        ILLog.d(logTag, "resizeText: " + text);

        // Remove a trailing '\n' followed by an ideographic space
        if (text.length() >= 2) {
            // Strips a trailing newline plus ideographic space (U+3000) from the copy being
            // measured, so that blank tail line does not count toward the height. If the ellipsis
            // is applied below, the view's text is replaced without it.
            if (text.subSequence(text.length() - 2, text.length()).toString().equalsIgnoreCase("\n\u3000")) {
                text = text.subSequence(0, text.length() - 2);
            }
        }

        // Get the text view's paint object
        TextPaint textPaint = getPaint();

        // Store the current text size
        float oldTextSize = textPaint.getTextSize();
        // If there is a max text size set, use the lesser of that and the
        // default text size
        float targetTextSize = mTextSize;
        if (mMaxTextSize > 0) {
            // A mMaxTextSize of 0 or less means no cap. The cap set by setMaxTextSize holds
            // across text changes.
            targetTextSize = Math.min(mTextSize, mMaxTextSize);
        }

        // Get the required text height
        boolean textFitsInView = true;

        if (mSingleLine) {
            StaticLayout layout = getTestLayout(text, textPaint, width, targetTextSize);

            // In single-line mode the text fits only when the layout wraps to exactly one line at
            // this width. Height is not checked here.
            int lineNum = layout.getLineCount();
            // Until we either fit within our text view or we had reached our
            // min text size, incrementally try smaller sizes
            while (lineNum > 1
                    && targetTextSize > mMinTextSize) {
                // Shrinks 2 px per step, clamped to mMinTextSize. For example, starting at 17 with
                // a minimum of 10, the sizes tried are 15, 13, 11 and 10.
                targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);

                StaticLayout layout2 = getTestLayout(text, textPaint, width, targetTextSize);
                lineNum = layout2.getLineCount();
            }

            if (lineNum > 1) {
                textFitsInView = false;
            }
        } else {
            // In multi-line mode the width is the fixed wrap width, and only the layout height is
            // compared against the limit.
            Rect bounds = getTextRect(text, textPaint, width, targetTextSize);
            // Until we either fit within our text view or we had reached our
            // min text size, incrementally try smaller sizes
            while (bounds.height() > height
                    && targetTextSize > mMinTextSize) {
                targetTextSize = Math.max(targetTextSize - 2, mMinTextSize);
                bounds = getTextRect(text, textPaint, width, targetTextSize);
            }
            if (bounds.height() > height) {
                textFitsInView = false;
            }
        }

        // 加入刪節號 in the end of a line
        if (mAddEllipsis && targetTextSize == mMinTextSize && !textFitsInView) {
            // Get the layout with the minimum text size
            StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
                    mSpacingMult, mSpacingAdd, false);
            layout.draw(sTextResizeCanvas);
            // getLineForVertical(height) is the line crossing the bottom edge, so minus one gives
            // the last fully visible line. It is clamped to 0 when even the first line overflows.
            int lastLine = layout.getLineForVertical(height) - 1;
            if (lastLine < 0) {
                lastLine = 0;
            }
            int start = layout.getLineStart(lastLine);
            int end = layout.getLineEnd(lastLine);
            float lineWidth = layout.getLineWidth(lastLine);
            float ellipseWidth = textPaint.measureText(mEllipsis);
            // Trim characters off until we have enough room to draw the
            // ellipsis
            if (layout.getLineCount() > 1) {
                // Drops one character at a time from the end of that line and remeasures until the
                // line plus "..." fits in the width.
                while (width < lineWidth + ellipseWidth) {
                    lineWidth = textPaint.measureText(text.subSequence(start, --end + 1)
                            .toString());
                }
                // setText ends in onTextChanged, which flags a resize and resets the paint to
                // mTextSize, so the shortened text gets its own pass.
                setText(text.subSequence(0, end) + mEllipsis);

            }
        }

        // Apply the final text size and reapply the line spacing
        textPaint.setTextSize(targetTextSize);
        ILLog.d(logTag, "setTextSize: " + targetTextSize);
        // Reapplies the cached spacing values, which are the same ones every test StaticLayout
        // used.
        setLineSpacing(mSpacingAdd, mSpacingMult);

        // Notify the listener if registered
        if (mTextResizeListener != null) {
            // Called on every completed pass with px sizes, even when old and new are equal.
            mTextResizeListener.onTextResize(this, oldTextSize, targetTextSize);
        }

        // Reset force resize flag
        mNeedsResize = false;

        // When the size changed, a relayout is posted 100 ms later so the new paint size is
        // measured. mNeedsResize is already false, so that pass only resizes if the bounds also
        // changed.
        if (oldTextSize != targetTextSize) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Delay and call requestLayout() again
                    requestLayout();
                }
            }, 100);
        } else {
            ILLog.d(logTag, "oldTextSize:" + oldTextSize);
        }
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private Rect getTextRect(CharSequence source, TextPaint paint, int width, float textSize) {
        // Update the text paint object
        paint.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout layout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL,
                mSpacingMult, mSpacingAdd, true);
        // Drawing goes to the shared off-screen canvas. The result comes from the layout's own
        // height, and the width is just the wrap width.
        layout.draw(sTextResizeCanvas);
        return new Rect(0, 0, layout.getWidth(), layout.getHeight());
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private StaticLayout getTestLayout(CharSequence source, TextPaint paint, int width, float textSize) {
        // Update the text paint object
        paint.setTextSize(textSize);
        // Draw using a static layout
        StaticLayout layout = new StaticLayout(source, paint, width, Layout.Alignment.ALIGN_NORMAL,
                mSpacingMult, mSpacingAdd, true);
        layout.draw(sTextResizeCanvas);
        return layout;
    }
}
