/*
 * Shows a centered horizontal row of dot images, one of them marked as selected. setDotCount
 * builds one ImageView per dot inside an inner LinearLayout, and setDotSelectedPosition swaps the
 * on and off images. Subclasses can override the protected getters to change dot size, margins and
 * images. In layout previews the row is never created, so both setters leave the view empty.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.R;
import oncc.packages.core.App;

public class DotView extends FrameLayout {

    /**
     * Index of the dot shown with the on image. It is used when the dots are rebuilt, so it may be
     * set before setDotCount.
     */
    private int selectedPosition;
    /**
     * Starts at 0, so setDotCount(0) on a new view builds nothing.
     */
    private int count;

    private LinearLayout rootView;

    public DotView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public DotView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DotView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        final Context context = getContext();

        if (isInEditMode())
            return;

        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(rootView, lp);
    }


    public void setDotCount(int count) {
        // Rebuilds only when the count changes. Calling again with the same count keeps the
        // existing dots and their images.
        if (this.count != count) {
            this.count = count;

            if (rootView != null) {
                rootView.removeAllViews();

                // Each dot's image follows selectedPosition, so a position outside 0..count-1
                // leaves every dot off.
                for (int i = 0; i < count; i++) {
                    LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(getDotSize(), getDotSize());
                    dotLp.setMargins(getDotMarginLeft(), getDotMarginTop(), getDotMarginRight(), getDotMarginBottom());

                    ImageView iv = new ImageView(getContext());
                    iv.setLayoutParams(dotLp);
                    iv.setImageResource(i == selectedPosition ? getDotOnDrawable() : getDotOffDrawable());
                    rootView.addView(iv);
                }
            }
        }
    }


    public void setDotSelectedPosition(int pos) {
        selectedPosition = pos;

        if (rootView != null) {
            // Updates only dots that already exist. Every child is an ImageView added by
            // setDotCount, so the cast holds.
            for (int i = 0; i < rootView.getChildCount(); i++) {
                ImageView iv = (ImageView) rootView.getChildAt(i);
                iv.setImageResource(i == pos ? getDotOnDrawable() : getDotOffDrawable());
            }
        }
    }

    /**
     * Dot width and height both come from App.calcPx. The margin getters below pass 0 through the
     * same call.
     */
    protected int getDotSize() {
        return App.getInstance().calcPx(1080D, 64D);
    }

    protected int getDotMarginLeft() {
        return App.getInstance().calcPx(1080D, 0D);
    }

    protected int getDotMarginTop() {
        return App.getInstance().calcPx(1080D, 0D);
    }

    protected int getDotMarginRight() {
        return App.getInstance().calcPx(1080D, 0D);
    }

    protected int getDotMarginBottom() {
        return App.getInstance().calcPx(1080D, 0D);
    }

    protected int getDotOffDrawable() {
        return R.drawable.star_dot_off;
    }

    protected int getDotOnDrawable() {
        return R.drawable.star_dot_on;
    }
}
