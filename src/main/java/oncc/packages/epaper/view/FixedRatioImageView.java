/*
 * Image view whose height is derived from its measured width, using one ratio shared by every
 * instance.
 */
package oncc.packages.epaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import oncc.packages.epaper.ILLog;

/**
 * Longer width, longer height
 */

public class FixedRatioImageView extends AppCompatImageView {
    /**
     * Static, so a call to setRatio changes the ratio that all instances use at their next
     * measure.
     */
    private static float fixedRatio = 1f;

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setRatio(float callerFixedRatio) {
        fixedRatio = callerFixedRatio;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        if (getDrawable() != null) {
            ILLog.d("AspectRatioImageView", "width :" + getDrawable().getIntrinsicWidth() + " height : " + getDrawable().getIntrinsicHeight());
        }
        // Height is width times the ratio, truncated; width 400 with ratio 1.5 gives 600. The
        // height spec and the drawable's size are ignored apart from logging.
        setMeasuredDimension(width, (int) (width * fixedRatio));
    }
}
