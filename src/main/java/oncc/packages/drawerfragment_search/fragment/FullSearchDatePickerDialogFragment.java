/*
 * Wraps the platform DatePickerDialog in a DialogFragment. The start date and the min and max
 * limits arrive through setters before the dialog is shown. onCreateDialog builds the dialog from
 * those fields and registers this fragment as its date-set callback. setDay turns a 1-based month
 * into the platform's 0-based month, and onDateSet adds one back, so callers use months 1 to 12 on
 * both sides. applyStyling and setNumberPickerDividerColour recolour NumberPicker dividers inside
 * the dialog's DatePicker through reflection.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import java.lang.reflect.Field;

import oncc.packages.R;

public class FullSearchDatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private int year, month, dayOfMonth;
    /**
     * Kept so that applyStyling can reach the dialog's DatePicker, and it stays null until
     * onCreateDialog runs.
     */
    private DatePickerDialog datePickerDialog;
    private long minDate, maxDate;
    private FullSearchDatePickerDialogFragment.OnDatePickedListener onDatePickedListener = null;
    private boolean isChooseBefore = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the year, month and dayOfMonth fields, so setDay has to be called before the
        // dialog is created, or all three stay 0.
        datePickerDialog = new DatePickerDialog(requireActivity(), 3, this, year, month ,dayOfMonth);
        datePickerDialog.getDatePicker().setMinDate(minDate);
        datePickerDialog.getDatePicker().setMaxDate(maxDate);

        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The platform gives months 0 to 11, so adding one gives 1 to 12; for example, 4 is
        // reported as 5.
        if(onDatePickedListener != null)
            onDatePickedListener.onDatePicked(year, month + 1, dayOfMonth);

    }

    public interface OnDatePickedListener{
        void onDatePicked(int year, int month, int dayOfMonth);
    }

    public FullSearchDatePickerDialogFragment.OnDatePickedListener getOnDatePickedListener() {
        return onDatePickedListener;
    }

    public void setOnDatePickedListener(FullSearchDatePickerDialogFragment.OnDatePickedListener onDateSetListener) {
        this.onDatePickedListener = onDateSetListener;
    }

    public boolean isChooseBefore() {
        return isChooseBefore;
    }

    public void setChooseBefore(boolean chooseBefore) {
        isChooseBefore = chooseBefore;
    }

    public void setDay(int year, int month ,int dayOfMonth){
        this.year = year;
        // Converts a 1-based month to the platform's 0-based month, so 5 is stored as 4.
        this.month = month - 1;
        this.dayOfMonth = dayOfMonth;
    }

    public long getMinDate() {
        return minDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }

    public long getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }


    /**
     * Looks up the platform's hour, minute and amPm view ids by name inside the DatePicker and
     * passes each matching NumberPicker to the divider recolouring below.
     */
    private void applyStyling() {
        Resources systemResources = Resources.getSystem();
        int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
        int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
        int amPmNumberPickerId = systemResources.getIdentifier("amPm", "id", "android");

        NumberPicker hourNumberPicker = datePickerDialog.getDatePicker().findViewById(hourNumberPickerId);
        NumberPicker minuteNumberPicker = datePickerDialog.getDatePicker().findViewById(minuteNumberPickerId);
        NumberPicker amPmNumberPicker = datePickerDialog.getDatePicker().findViewById(amPmNumberPickerId);

        setNumberPickerDividerColour(hourNumberPicker);
        setNumberPickerDividerColour(minuteNumberPicker);
        setNumberPickerDividerColour(amPmNumberPicker);
    }



    /**
     * Sets the divider to the hkTheme colour and redraws the picker. The body runs once per child
     * view and sets the same field each time. Any reflection exception is swallowed, so a missing
     * field leaves the divider as it was.
     */
    private void setNumberPickerDividerColour(NumberPicker number_picker) {

        final int count = number_picker.getChildCount();

        for (int i = 0; i < count; i++) {

            // replace the private selection divider drawable via reflection
            try {

                Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colourDrawable = new ColorDrawable(getResources().getColor(R.color.hkTheme));
                dividerField.set(number_picker, colourDrawable);
                number_picker.invalidate();

            }

            catch(Exception e) {
            }

        }

    }
}
