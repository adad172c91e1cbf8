/*
 * Subclasses pass their own columns to these varargs helpers, which set one colour on each picker
 * in turn; a call with no pickers changes nothing.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the wheel pickers built from CusNumberPicker columns; applies colours to all columns.
 */
public class BasePicker extends FrameLayout {

    public BasePicker(Context context) {
        super(context);
    }

    /**
     * The constructor that takes attributes; CusDatePicker calls it with a defStyle of 0.
     */
    public BasePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void setSelectedTextColor(int color, CusNumberPicker... pickers) {
        for (CusNumberPicker picker : pickers) picker.setSelectedTextColor(color);
    }

    protected void setTextColor(int color, CusNumberPicker... pickers) {
        for (CusNumberPicker picker : pickers) picker.setTextColor(color);
    }

    protected void setDividerColor(int color, CusNumberPicker... pickers) {
        for (CusNumberPicker picker : pickers) picker.setDividerColor(color);
    }
}
