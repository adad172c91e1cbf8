/*
 * On a tap, works out a screen box around the middle of a matched piece of text and pulls a
 * five-digit code out of the match. It reports both, with the adapter position, to a listener. The
 * matcher's start and end offsets pick the character used to query the TextView's Layout for its
 * line and x positions. The TextView's left, top and left padding then shift those values into the
 * coordinates of the TextView's parent. Drawing keeps the text without underline.
 */
package oncc.packages.custom_view;

import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oncc.packages.common.MatcherString;
import oncc.packages.util.AppUtils;

public class StockCodeClickableSpan extends ClickableSpan {

    /**
     * Supplies the start and end offsets into the TextView's text, and the matched text that is
     * scanned for the code.
     */
    MatcherString mMatcher;
    public StockCodeClickableSpan(MatcherString matcher, int adapterPos, StockCodeOnClickListener listener) {
        this.mMatcher = matcher;
        this.mListener = listener;
        this.mAdapterPos = adapterPos;
    }

    StockCodeOnClickListener mListener;
    int mAdapterPos;

    @Override
    public void onClick(@NonNull View widget) {

        // Any exception in this block ends the click without calling the listener, for example
        // when the widget is not a TextView or has no layout yet.
        try {

            TextView tv = (TextView) widget;
            Layout layout = tv.getLayout();

            // Midpoint offset: start 10 and end 15 give 12.5, truncated to 12. A match that wraps
            // is anchored on the line holding that middle character.
            int midIndex = (int) ((mMatcher.start + mMatcher.end) / 2f);
            Rect lastLineBounds = new Rect();
            int line = layout.getLineForOffset(midIndex);
            // The primary and secondary positions can differ only where text directions meet. maxX
            // is sent as startX and minX as endX.
            float maxX = layout.getPrimaryHorizontal(midIndex);
            float minX = layout.getSecondaryHorizontal(midIndex);

            layout.getLineBounds(line, lastLineBounds);

            float lineBottom;
            // Adding the view's left position and left padding converts layout x values into
            // parent coordinates. tv.getTop() does the same for y at the listener call.
            int paddingLeft = tv.getLeft()+tv.getPaddingLeft();
            // Only the last line gets 5dp added below its bounds.
            if (line == tv.getLineCount()-1) {
                lineBottom = lastLineBounds.bottom + AppUtils.convertDpToPixel(5, tv.getContext());
            } else
                lineBottom = lastLineBounds.bottom;

            // The top sits one text size minus 2.5dp above the bottom. With bottom 100px, text
            // size 42px and 2.5dp as 7.5px, lineTop is 65.5px.
            float lineTop = lineBottom-(tv.getTextSize()- AppUtils.convertDpToPixel(2.5f, tv.getContext()));

            String text = mMatcher.text;
            String code = "";
            try
            {
                // The loop keeps the last match, so "00700 09988" yields "09988". "123456" yields
                // "12345", and text with no five-digit run leaves code empty.
                Pattern p = Pattern.compile("\\d{5}");
                Matcher m = p.matcher(text);

                while(m.find()){
                    code = text.substring(m.start(),m.end());
                }

            }catch (Exception e) {}

            // With no listener, the click computes the values and then drops them.
            if (mListener != null)
                mListener.onStockCodeClick(maxX+paddingLeft,lineTop+tv.getTop(),minX+paddingLeft,lineBottom+tv.getTop(),mAdapterPos, code);

        } catch (Exception e) {}

    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Skipping the base implementation also skips its link colouring, so the span keeps the
        // text paint's colour and shows no underline.
        ds.setUnderlineText(false);
    }

    public interface StockCodeOnClickListener {
        /**
         * startX and startY describe the top edge of the tapped spot, and endX and endY its bottom
         * edge.
         */
        void onStockCodeClick(float startX, float startY, float endX, float endY, int adapterPos, String code);
    }

}
