/*
 * Adapts the platform NumberPicker to a wheel column with its own listener and formatter
 * interfaces, mapped onto the platform ones. The selected value's colour is kept in a field and
 * applied again after every setTextColor, so the middle value keeps its own colour. The divider
 * colour is written into the superclass's private divider drawable by reflection.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * One wheel column. Values start at 1 unless setMinValue is called; the selected value, the other
 * values and the two divider lines can be coloured separately.
 */
public class CusNumberPicker extends NumberPicker {

    /**
     * Null until setSelectedTextColor is first called; while null, setTextColor leaves the input
     * field to the superclass alone.
     */
    private Integer selectedTextColor;

    public CusNumberPicker(Context context) {
        super(context);
        // Set in both constructors, so a picker inflated from XML also starts at 1.
        setMinValue(1);
    }

    public CusNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(1);
    }

    public interface OnValueChangeListener {
        void onValueChange(CusNumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    public void setOnChangedListener(OnValueChangeListener listener) {
        // Inside the lambda, `this` is the enclosing CusNumberPicker, so callers get this type
        // instead of the platform picker argument, which is dropped.
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onValueChange(this, oldVal, newVal));
    }

    public void setFormatter(Formatter formatter) {
        // The cast selects the platform overload; the method reference would otherwise fit this
        // method's own Formatter type as well.
        setFormatter((NumberPicker.Formatter) formatter::format);
    }

    /** Colour of the value in the middle, which the picker shows in its input field. */
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        // Null when no EditText child exists yet; the colour is still stored, so the next
        // setTextColor applies it.
        EditText input = findInput();
        if (input != null) input.setTextColor(color);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (selectedTextColor != null) setSelectedTextColor(selectedTextColor);
    }

    public void setDividerColor(int color) {
        try {
            // If the lookup or the write throws, the catch below prints the trace and the divider
            // keeps its old drawable.
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(this, new ColorDrawable(color));
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EditText findInput() {
        // Only direct children are searched, and the first EditText found is returned.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) return (EditText) getChildAt(i);
        }
        return null;
    }
}
