/*
 * Badge whose container and icon sizes are scaled from a 1080-wide design through App.calcPx. The
 * margin setter assumes the icon sits in a RelativeLayout.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import oncc.packages.R;
import oncc.packages.core.App;

public class Cus360Icon extends FrameLayout {

    private Context _context;
    private ImageView icon360;
    private RelativeLayout iconContainer;

    public Cus360Icon(Context context) {
        super(context);
        init();
    }

    public Cus360Icon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Cus360Icon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Changes the icon's margins in its existing params without requesting a layout; the params
     * must be RelativeLayout.LayoutParams or the cast fails.
     */
    public void setPaddingToContainer(int padding_left, int padding_bottom){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon360.getLayoutParams();
        params.leftMargin = padding_left;
        params.bottomMargin = padding_bottom;
    }

    public void init() {
        _context = getContext();

        // Inflates before the edit-mode check so the preview still shows the layout; the scaled
        // sizes apply only at runtime.
        inflate(_context, R.layout.cus_360_icon, this);

        if (isInEditMode()) {
            return;
        }

        icon360 = findViewById(R.id.icon360);

        iconContainer = findViewById(R.id.iconContainer);
        double drawW = 1080;
        double containerWidth = 236;
        double containerHeight = 93;
        double iconWidth = 216;
        double iconHeight = 73;
        // At design scale the 236×93 container leaves 20 px around the 216×73 icon in each
        // dimension.
        iconContainer.getLayoutParams().width = App.getInstance().calcPx(drawW, containerWidth);
        iconContainer.getLayoutParams().height = App.getInstance().calcPx(drawW, containerHeight);
        icon360.getLayoutParams().width = App.getInstance().calcPx(drawW, iconWidth);
        icon360.getLayoutParams().height = App.getInstance().calcPx(drawW, iconHeight);
    }
}
