// Stand-in for BlurDialogFragment 2.x (not served): BlurDialogFragment, a framework DialogFragment that runs a
// BlurDialogEngine behind itself; subclasses choose radius, down-scale factor and window dimming.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

/**
 * This stub only lays a flat dim layer behind the dialog through BlurDialogEngine, and
 * getBlurRadius and getDownScaleFactor change nothing on screen, unlike the library, which draws a
 * blurred snapshot of the activity there.
 */
public class BlurDialogFragment extends DialogFragment {
    private BlurDialogEngine engine;
    private Toolbar toolbar;
    private boolean dimming;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (engine != null) {
            engine.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new BlurDialogEngine(getActivity());
        engine.setToolbar(toolbar);
        engine.setBlurRadius(getBlurRadius());
        engine.setDownScaleFactor(getDownScaleFactor());
        dimming = isDimmingEnable();
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null && !dimming) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        engine.onResume(getRetainInstance());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        engine.onDismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        engine.onDetach();
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        if (engine != null) {
            engine.setToolbar(toolbar);
        }
    }

    protected int getBlurRadius() {
        return 8;
    }

    protected float getDownScaleFactor() {
        return 4f;
    }

    protected boolean isDimmingEnable() {
        return false;
    }
}
