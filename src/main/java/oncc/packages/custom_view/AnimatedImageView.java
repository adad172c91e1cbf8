/*
 * Image view that turns on a hardware layer as soon as it is built. It loads drawable resources
 * through GlideLoader's thumbnail path, with R.drawable.empty passed alongside the resource id.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;

public class AnimatedImageView extends AppCompatImageView {
    public AnimatedImageView(Context context) {
        super(context);
        init();
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Either choice passes a null paint, so the layer is used without any extra paint effects.
     */
    public void setHardwareAcceleration(boolean isEnabled) {
        if (isEnabled) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

    }
    public void init() {
        setHardwareAcceleration(true);
    }

    private int[] _resArr = null;
    private int _duration = 100;
    private int _nLoop = -1;
    private boolean _allowAnim = true;

    // Glide
    public void loadImage(int resId) {
        // Nothing is set directly here; whatever GlideLoader delivers becomes the image.
        GlideLoader.loadThumbnail(this, resId, R.drawable.empty);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * Sentinel value meaning no loop limit.
     */
    public static final int LOOP_INFINITELY = -1;

}
