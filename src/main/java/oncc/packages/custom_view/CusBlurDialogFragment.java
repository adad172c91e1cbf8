/*
 * Blur dialog fragment that keeps its own BlurDialogEngine and passes each lifecycle step on to
 * it. It uses blur radius 5 and down-scale factor 1.1, with dimming off.
 */
package oncc.packages.custom_view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;
import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

public class CusBlurDialogFragment extends BlurDialogFragment {
    private BlurDialogEngine mBlurEngine;
    private Toolbar mToolbar;
    private boolean mDimmingEffect;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach can run before onCreate has built the engine, so the call is skipped while it
        // is null.
        if (mBlurEngine != null) {
            mBlurEngine.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBlurEngine = new BlurDialogEngine(getActivity());
        // A toolbar set before onCreate is kept and applied here to the new engine.
        if (mToolbar != null) {
            mBlurEngine.setToolbar(mToolbar);
        }

        int radius = getBlurRadius();
        // Overriding subclasses must return a radius above 0 and a factor above 1.0; the values
        // here, 5 and 1.1, pass both checks.
        if (radius <= 0) {
            throw new IllegalArgumentException("Blur radius must be strictly positive. Found : " + radius);
        }
        mBlurEngine.setBlurRadius(radius);

        float factor = getDownScaleFactor();
        if (factor <= 1.0) {
            throw new IllegalArgumentException("Down scale must be strictly greater than 1.0. Found : " + factor);
        }
        mBlurEngine.setDownScaleFactor(factor);

        mDimmingEffect = isDimmingEnable();
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        // With dimming off, FLAG_DIM_BEHIND is cleared before super.onStart shows the dialog.
        if (dialog != null && !mDimmingEffect) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume, onDismiss and onDetach call the engine without a null check, so they rely on
        // onCreate having run.
        mBlurEngine.onResume(getRetainInstance());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mBlurEngine.onDismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBlurEngine.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * The toolbar is stored for an engine created later and applied at once to an existing one.
     */
    @Override
    public void setToolbar(Toolbar toolbar) {
        mToolbar = toolbar;
        if (mBlurEngine != null) {
            mBlurEngine.setToolbar(toolbar);
        }
    }

    @Override
    protected int getBlurRadius() {
        return 5;
    }

    @Override
    protected float getDownScaleFactor() {
        return 1.1f;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }
}
