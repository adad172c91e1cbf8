/*
 * Draws clickable text in the paint's link colour with no underline, and clicking it does nothing.
 */
package oncc.packages.custom_view.spannable;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class KeywordClickSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) { }
}
