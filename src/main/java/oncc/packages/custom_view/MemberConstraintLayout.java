/*
 * A ConstraintLayout that remembers the size carried by an unspecified height spec and, after the
 * normal measure, raises its own measured height to that size.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class MemberConstraintLayout extends ConstraintLayout {

    /**
     * Kept across measure passes: once recorded, it also applies to later passes whose height spec
     * is exact or at-most.
     */
    int parentHeight = 0;

    public MemberConstraintLayout(Context context) {
        super(context);
    }

    public MemberConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MemberConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Stretches the layout to fill the height offered by an unspecified measure spec
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
            parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childHeight = this.getMeasuredHeight();
        // E.g. an offered 800 px with 500 px of content gives 800. Content at or above 800, or a
        // measured height of zero, keeps the measured value.
        int newHeight = parentHeight - childHeight;
        if(childHeight > 0 && newHeight > 0){
            this.setMeasuredDimension(this.getMeasuredWidth(), childHeight + newHeight);
        }
    }
}
