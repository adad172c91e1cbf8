/*
 * Draws a TextView's text line by line itself, stretching each wrapped line to the full view width
 * by spreading the spare space evenly between characters. onDraw walks the lines of the TextView's
 * own Layout. For a stretched line, drawScaledText places each character and keeps two leading
 * spaces of a paragraph's first line, or two leading full-width spaces, at their natural width.
 * Lines ending in a newline keep their natural spacing. mLineY carries the current line's baseline
 * from onDraw into drawScaledText.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {

    private int mLineY;
    private int mViewWidth;

    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so this method alone puts the text on the canvas; the color
        // and drawable state are copied onto the paint by hand.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        mViewWidth = getMeasuredWidth();
        String text = getText().toString();
        mLineY = 0;
        // The first baseline sits one text size below the top of the view; padding is not added.
        mLineY += getTextSize();
        Layout layout = getLayout();
        if (layout != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
            // Line step is ceil(descent - ascent) scaled by the spacing multiplier plus the
            // spacing add, e.g. 20 * 1.2 + 4 = 28 px.
            textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

            for (int i = 0; i < layout.getLineCount(); i++) {
                int lineStart = layout.getLineStart(i);
                int lineEnd = layout.getLineEnd(i);
                float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
                String line = text.substring(lineStart, lineEnd);
                // An empty line stops drawing for every later line as well.
                if (line.equals("")){
                    break;
                }
                if (i < layout.getLineCount()) {
                    if (needScale(line)) {
                        // spread the characters over the full view width
                        drawScaledText(canvas, lineStart, line, width);
                    } else {
                        canvas.drawText(line, 0, mLineY, paint);
                    }
                } else {
                    // this line is not justified, no need to scale
                    canvas.drawText(line, 0, mLineY, paint);
                }
                mLineY += textHeight;
            }
        }
    }

    /**
     * lineWidth is the natural width of the whole line, leading blanks included; x is the pen
     * position carried across each drawText call.
     */
    private void drawScaledText(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0;
        if (isFirstLineOfParagraph(lineStart, line)) {
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, getPaint());
            x += StaticLayout.getDesiredWidth(blanks, getPaint());
            line = line.substring(2);
        }

        int d = 0;
        if (line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000'){
            String blanks = line.substring(0,2);
            float width = StaticLayout.getDesiredWidth(blanks, getPaint());
            canvas.drawText(blanks, x, mLineY, getPaint());
            x += width;
            d = 2;
        }

        // Gap added after each remaining character: the spare width divided by the gaps in the
        // line, e.g. (300 - 280) / (11 - 1) = 2 px for 11 characters. The length used here is
        // taken after any leading ASCII spaces were cut off.
        float d1 = (mViewWidth - lineWidth) / (line.length() - 1);
        for (; d < line.length(); d++) {
            String c = String.valueOf(line.charAt(d));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, mLineY, getPaint());
            x += cw + d1;
        }
    }

    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * Only a line whose last character is a newline is left unstretched; wrapped lines, and a
     * final line with no newline, are stretched.
     */
    private boolean needScale(String line) {
        if (line.length() == 0) {
            return false;
        } else {
            return line.charAt(line.length() - 1) != '\n';
        }
    }
}
