/*
 * Like the single-line sibling, draws text with its own paint inside tight glyph bounds, but sizes
 * its height from the top of the glyphs down to the baseline rather than to the bottom of the box.
 * Both onMeasure and onDraw refresh mBounds through calculateTextParams before they use it.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoPaddingTextView extends TextView {

    private final Paint
            mPaint = new Paint();
    private final Rect
            mBounds = new Rect();


    public NoPaddingTextView(Context context)
    {
        super(context);
    }


    public NoPaddingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    protected @Override
    void onDraw(Canvas canvas)
    {
        final String
                text = calculateTextParams();
        final int
                left = mBounds.left,
                bottom = mBounds.bottom;

        // Shifting the rect changes shared state, which is why the bounds are recomputed at the
        // start of every draw and measure. After the shift, bottom equals old bottom minus old
        // top, so the baseline y below equals -top; with top -30 and bottom 8 it is 30.
        mBounds.offset(-mBounds.left, -mBounds.top);

        //Paint in the view's current text color:
        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());

        //Draw the text:
        canvas.drawText(text, -left, mBounds.bottom - bottom, mPaint);
    }


    protected @Override
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        calculateTextParams();

        //Extend the bounds in order to round the displayed X and Y:
        setMeasuredDimension(mBounds.width() + 1, -mBounds.top + 2);
    }


    private String calculateTextParams()
    {
        final String
                text = getText().toString();
        final int
                textLength = text.length();

        mPaint.setTextSize(getTextSize());
        mPaint.getTextBounds(text, 0, textLength, mBounds);

        if (textLength == 0)
            mBounds.right = mBounds.left;

        return text;
    }
}
