package oncc.packages.drawerfragment_bkn.pager_subfragment.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatSpinner;

import java.lang.reflect.Field;

/**
 * Spinner meant to report a selection even when the same position is chosen again.
 */
public class SpinnerReselect extends AppCompatSpinner {

    public SpinnerReselect(Context context) {
        super(context);
    }

    public SpinnerReselect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinnerReselect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The stored old selection must be cleared before super.setSelection runs.
        ignoreOldSelectionByReflection();
        super.setSelection(position, animate);
    }

    // Resets the remembered selection so that picking the same item fires the listener again
    private void ignoreOldSelectionByReflection() {
        try {
            // The field is looked up four superclasses above the runtime class, so a subclass of
            // this spinner changes which class is searched. If lookup or write fails, it is logged
            // and the selection still proceeds.
            Field field = getClass().getSuperclass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mOldSelectedPosition");
            field.setAccessible(true);
            field.setInt(this, -1);
        } catch (Exception e) {
            Log.d("Exception Private", "ex", e);
        }
    }

    @Override
    public void setSelection(int position) {
        ignoreOldSelectionByReflection();
        super.setSelection(position);
    }
}
