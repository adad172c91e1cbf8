package oncc.packages.drawerfragment_bkn.importLiveVideo;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner whose constructors all pass their arguments on to one shared init hook after the
 * superclass is built.
 */
public class CustomSpinner extends AppCompatSpinner {
    public CustomSpinner(Context context) {
        super(context);
        // -1 leaves the popup mode to the theme, as the platform's MODE_THEME does.
        init(context, null, 0, -1, null);
    }

    public CustomSpinner(Context context, int i) {
        super(context, i);
        init(context, null, 0, i, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet, 0, -1, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Here i is the default style attribute; the mode again defaults to -1.
        init(context, attributeSet, i, -1, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet, int i, int i1) {
        super(context, attributeSet, i, i1);
        init(context, attributeSet, i, i1, null);
    }

    public CustomSpinner(Context context, AttributeSet attributeSet, int i, int i1, Resources.Theme theme) {
        super(context, attributeSet, i, i1, theme);
        init(context, attributeSet, i, i1, theme);
    }

    private void init(Context context, AttributeSet attributeSet, int i, int i1, Resources.Theme theme) {}

}
