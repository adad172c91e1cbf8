/*
 * A frame that inflates a single icon image and, outside the layout editor, loads a Traditional or
 * Simplified Chinese variant of the icon through Glide depending on OnccLanguage.isZhHk, then sets
 * the image's width and height through App.calcPx. Callers can swap the image afterwards with
 * setNicamIconResourcse.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.storage.OnccLanguage;

public class CusNicamIcon extends FrameLayout {

    private Context context;
    private ImageView nicamIcon;
    private ViewGroup nicamContainer;
    

    public CusNicamIcon(Context context) {
        super(context);
        init(null);
    }

    public CusNicamIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CusNicamIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setNicamIconResourcse(int resultId) {
        nicamIcon.setImageResource(resultId);
    }

    public void init(AttributeSet attrs) {
        context = getContext();
        inflate(context, R.layout.cus_nicam_icon, this);
        nicamIcon = findViewById(R.id.nicamIcon);
        // Skipped in the layout editor preview, which then shows only the inflated layout.
        if (!isInEditMode()) {
        
            if (OnccLanguage.isZhHk()) {
                Glide.with(context).load(R.drawable.nicam_icon_tc).into(nicamIcon);
            } else {
                Glide.with(context).load(R.drawable.nicam_icon_sc).into(nicamIcon);
            }

            // Both sizes are written straight into the existing layout params during construction,
            // before the view is laid out.
            nicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, (140));
            nicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, (80));
        }

    }

}
