/*
 * An image view acting as a tick box: isTick holds the state, starting ticked, and setImage loads
 * the ticked or unticked drawable through GlideLoader to match.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;

public class CusTickBoxImageView extends ImageView {

    private boolean isTick = true;
    private String type = "";


    public CusTickBoxImageView(Context context) {
        super(context);
    }

    public CusTickBoxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusTickBoxImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLayoutData(boolean isTick) {
        this.isTick = isTick;
        setImage();
    }

    /**
     * Toggles the state, redraws and returns the new state; setPushData does the same without
     * returning it.
     */
    public boolean trafficCheckBoxUpdateTickStatus() {
        isTick = !isTick;
        setImage();
        return isTick;
    }

    /**
     * Shows the dim drawable without changing isTick, so getTickStatus still reports the last
     * state.
     */
    public void setDimImage() {
        GlideLoader.load565Bitmap(CusTickBoxImageView.this, R.drawable.setting_box_dim);
    }

    public void setPushData() {
        isTick = !isTick;
        setImage();
    }

    public boolean getTickStatus() {
        return isTick;
    }

    /**
     * The constructors do not call this, so the image comes from the layout until a setter runs.
     */
    public void setImage() {
        if (isTick) GlideLoader.load565Bitmap(CusTickBoxImageView.this, R.drawable.setting_enable_box_tick);
        else GlideLoader.load565Bitmap(CusTickBoxImageView.this, R.drawable.setting_untick_box);
    }
}
