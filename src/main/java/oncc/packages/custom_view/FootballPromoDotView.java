/*
 * A DotView for the football promo that supplies its own dot size, margins and drawables, each
 * size worked out by App.calcPx.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import oncc.packages.R;
import oncc.packages.core.App;

public class FootballPromoDotView extends DotView {
    public FootballPromoDotView(Context context) {
        super(context);
    }

    public FootballPromoDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FootballPromoDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getDotSize() {
        // Each dimension passes the same base of 1080 and its own design value to calcPx. Left and
        // right both use 16, so the spacing on each side of a dot is the same.
        return App.getInstance().calcPx(1080,28);
    }

    @Override
    protected int getDotMarginTop() {
        return App.getInstance().calcPx(1080,20);
    }

    @Override
    protected int getDotMarginBottom() {
        return App.getInstance().calcPx(1080,30);
    }

    @Override
    protected int getDotMarginLeft() {
        return App.getInstance().calcPx(1080,16);
    }

    @Override
    protected int getDotMarginRight() {
        return App.getInstance().calcPx(1080,16);
    }

    @Override
    protected int getDotOnDrawable() {
        // White for the selected dot and grey for the others.
        return R.drawable.circle_white;
    }

    @Override
    protected int getDotOffDrawable() {
        return R.drawable.circle_grey;
    }
}
