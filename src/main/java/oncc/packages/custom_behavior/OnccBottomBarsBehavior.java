/*
 * A bottom-bar behavior that changes only how the bar is moved. When the bar contains a
 * navBarLayer view, every non-zero offset is replaced by that layer's height, so hiding slides the
 * bar just far enough to hide that layer. The tabs-holder fade of the parent class is skipped.
 */
package oncc.packages.custom_behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import oncc.packages.R;

public class OnccBottomBarsBehavior<V extends View> extends BottomNavigationBehavior<V> {

    private int previousOffset = 0;

    public OnccBottomBarsBehavior() {
        super();
    }

    public OnccBottomBarsBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void animateOffset(V child, int offset) {
        ensureOrCancelAnimator(child);

        int finalOffset = offset;
        View navBarLayer = child.findViewById(R.id.navBarLayer);
        if(navBarLayer != null) {
            // For a 100 px bar with a 48 px navBarLayer, both 100 and -100 become 48, so Snackbar
            // hiding also moves the bar down. Without that layer, the offset is used as given.
            if (offset == 0) finalOffset = 0;
            else finalOffset = navBarLayer.getHeight();
        }

        mOffsetValueAnimator.translationY(finalOffset).start();
    }

    @Override
    protected int getDuration() {
        return 400;
    }
}
