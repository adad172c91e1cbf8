/*
 * A frame that inflates a play icon inside a container and, outside the layout editor, sizes both
 * from an optional scale attribute. The container starts from 140 and the icon from 120; each is
 * multiplied by the scale and by 0.6 before going to App.calcPx. The image can be replaced later
 * with setPlayIconResourcse.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import oncc.packages.R;
import oncc.packages.core.App;

public class CusPlayIcon extends FrameLayout {

    private Context context;
    private ImageView playIcon;
    private RelativeLayout playIconContainer;

    public CusPlayIcon(Context context) {
        super(context);
        init(null);
    }

    public CusPlayIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CusPlayIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setPlayIconResourcse(int resultId) {
        playIcon.setImageResource(resultId);
    }

    public void init(AttributeSet attrs) {
        context = getContext();
        inflate(context, R.layout.cus_play_icon, this);
        playIcon = findViewById(R.id.playIcon);
        if (!isInEditMode()) {

            float scale = 1f;

            if (attrs != null) {
                TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CusPlayIcon, 0, 0);
                try {
                    // Reads index 0 of the CusPlayIcon styleable; a missing attribute or null
                    // attrs leaves 1, and recycle in finally frees the array even if reading
                    // fails.
                    scale = ta.getFloat(0, 1f);
                } finally {
                    ta.recycle();
                }
            }

            playIconContainer = findViewById(R.id.playIconContainer);
            // E.g. scale 1 passes 84 for the container and 72 for the icon; scale 2 passes 168 and
            // 144.
            playIconContainer.getLayoutParams().width = App.getInstance().calcPx(1080, (140f * scale * 0.6));
            playIconContainer.getLayoutParams().height = App.getInstance().calcPx(1080, (140f * scale * 0.6));

            playIcon.getLayoutParams().width = App.getInstance().calcPx(1080, (120f * scale * 0.6));
            playIcon.getLayoutParams().height = App.getInstance().calcPx(1080, (120f * scale * 0.6));

        }

    }

}
