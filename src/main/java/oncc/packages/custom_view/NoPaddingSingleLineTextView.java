/*
 * Draws one line of text sized to its tight glyph bounds instead of TextView's line height and
 * padding. calculateTextParams measures the current text into the shared mBounds rectangle using
 * the view's text size. onMeasure sizes the view from that box, and onDraw shifts the text so the
 * box starts at the view's top-left corner. An optional styleable attribute, read in init,
 * switches the paint to the bold default typeface.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import oncc.packages.R;

/**
 * Sets just to single line text
 */
public class NoPaddingSingleLineTextView extends TextView {

    /**
     * Separate paint for measuring and drawing; only its typeface, size, colour and anti-aliasing
     * are set here.
     */
    private final Paint
            mPaint = new Paint();
    private final Rect
            mBounds = new Rect();

    public NoPaddingSingleLineTextView(Context context)
    {
        super(context);
    }


    public NoPaddingSingleLineTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context, attrs, 0);
    }


    public NoPaddingSingleLineTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }


    private void init(Context context, AttributeSet attrs, int defStyle)
    {
        try {
            TypedArray a = context.obtainStyledAttributes(
                    attrs,
                    R.styleable.NoPaddingRevampTextView,
                    defStyle,
                    0);

            // Reads the styleable's first attribute; if it is absent the string is null, the call
            // below throws, and the catch keeps the normal typeface.
            String boldStatus = a.getString(0);
            a.recycle();
            if (boldStatus.equalsIgnoreCase("bold")) {
                mPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        } catch (Exception e)
        {
            //Do nothing.
        }
    }


    protected @Override
    void onDraw(Canvas canvas)
    {
        // Recomputes the bounds before drawing; drawing at (-left, -top) puts the glyph box's
        // corner at (0,0), e.g. bounds left 2 and top -30 give x -2 and baseline y 30.
        final String
                text = calculateTextParams();

        //Paint in the view's current text color:
        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());

        //Draw the text:
        canvas.drawText(text, -mBounds.left, -mBounds.top, mPaint);
    }


    protected @Override
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        calculateTextParams();

        // Replaces the size that super just measured, so the parent's specs and the padding do not
        // affect the result; the extra 1 and 2 pixels leave room for rounding.
        setMeasuredDimension(mBounds.width()+1, mBounds.height() + 2);
    }


    private String calculateTextParams()
    {
        final String
                text = getText().toString();

        final int
                textLength = text.length();

        mPaint.setTextSize(getTextSize());
        mPaint.getTextBounds(text, 0, textLength, mBounds);

        // Forces a zero-width box for empty text, so the view measures 1 pixel wide.
        if (textLength == 0)
            mBounds.right = mBounds.left;

        return text;
    }
}
