/*
 * A spinner subclass whose six constructors mirror AppCompatSpinner's, each passing its arguments
 * to super first and then handing the same values to init. Arguments a constructor lacks are
 * filled in as null for the attribute set and theme, 0 for the default style attribute and -1 for
 * the mode, so init always receives all five values after the superclass has built the view.
 */
package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class CustomSpinner extends AppCompatSpinner {
    public CustomSpinner(Context context) {
        super(context);
        // The caller gives no mode here, so -1 is passed on.
        init(context, null, 0, -1, null);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
        init(context, null, 0, mode, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0, -1, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The mode again defaults to -1.
        init(context, attributeSet, defStyleAttr, -1, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttr, int mode) {
        super(context, attributeSet, defStyleAttr, mode);
        init(context, attributeSet, defStyleAttr, mode, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttr, int mode, Resources.Theme theme) {
        super(context, attributeSet, defStyleAttr, mode, theme);
        init(context, attributeSet, defStyleAttr, mode, theme);
    }

    /**
     * Called last in every constructor, after super returns, so it can rely on the spinner being
     * fully constructed.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyleAttr, int mode, Resources.Theme theme) {}

}
