// Stand-in for BlurDialogFragment 2.x (not served): BlurDialogEngine. No real blur: while the dialog shows, a dim
// layer covers the activity below the toolbar; radius and down-scale factor are kept only.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

public class BlurDialogEngine {
    private static final String TAG = "BlurDialogEngine";
    private Activity activity;
    private Toolbar toolbar;
    private int blurRadius = 8;
    private float downScaleFactor = 4f;

    public BlurDialogEngine(Activity activity) {
        this.activity = activity;
    }

    public void onAttach(Activity activity) {
        this.activity = activity;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void setDownScaleFactor(float factor) {
        downScaleFactor = factor;
    }

    /** Adds the dim layer once; a retained instance keeps the layer it already added. */
    public void onResume(boolean retainedInstance) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewWithTag(TAG) != null) {
            return;
        }
        View layer = new View(activity);
        layer.setTag(TAG);
        layer.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (toolbar != null) {
            params.topMargin = toolbar.getBottom();
        }
        decor.addView(layer, params);
    }

    public void onDismiss() {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View layer = decor.findViewWithTag(TAG);
        if (layer != null) {
            decor.removeView(layer);
        }
    }

    public void onDetach() {
        activity = null;
    }
}
