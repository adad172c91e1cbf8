/*
 * A LinkMovementMethod that opens a tapped URLSpan in WebViewActivity in place of the default link
 * handling. Every other touch goes to the parent class.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import oncc.packages.drawerfragment_setting.WebViewActivity;

import rx.Subscription;

public class InAppLinkMovement extends LinkMovementMethod {
    private Context movementContext;

    private Subscription _subscription;

    public InAppLinkMovement(Context context) {
        movementContext = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,MotionEvent event) {
        int action = event.getAction();

        // Only finger-up is handled here; down and move events go to the parent class.
        if (action == MotionEvent.ACTION_UP ) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turns the touch point into text layout coordinates: padding is taken off and the
            // scroll offset added, so a point inside the text matches the right character.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            // Gives the character offset nearest to x on the line found for y.
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns the spans that cover that offset; if several URLSpans
            // match, the first is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            if (link.length != 0) {
                // open the tapped link in the in-app web view
                String url = link[0].getURL();
                Intent intent = new Intent(movementContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", url);
                bundle.putBoolean("enableDbRestore", true);
                intent.putExtras(bundle);
                // No FLAG_ACTIVITY_NEW_TASK is set, so starting from a context that is not an
                // Activity throws; the context passed in should be an Activity.
                movementContext.startActivity(intent);
                // Returning true consumes the event, so the parent's default click for the same
                // link does not run as well.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
