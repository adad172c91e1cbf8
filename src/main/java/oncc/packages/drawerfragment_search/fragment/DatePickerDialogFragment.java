/*
 * Shows a themed custom date picker inside an AlertDialog and reports the date to a listener on
 * confirm. newInstance copies a DatePickerBundle into fields before the dialog exists.
 * onCreateDialog then inflates the picker, and setDatePicker applies those fields to it. The
 * picker counts months from 0, while the bundle and the listener count from 1, so setBundle
 * subtracts one and the confirm handler adds it back. Each picker change updates the fields, but
 * only the positive button passes them on, and cancel reports nothing.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusDatePicker;
import oncc.packages.drawerfragment_search.data.DatePickerBundle;

public class DatePickerDialogFragment extends DialogFragment {
    private boolean isOdn;
    private long minDate, maxDate;
    /**
     * Holds the current date in picker form with months 0 to 11, and the picker's change listener
     * keeps it in sync.
     */
    private int mYear, mMonthOfYear, mDayOfMonth;
    private OnDatePickedListener onDatePickedListener;

    public static DatePickerDialogFragment newInstance(DatePickerBundle bundle, OnDatePickedListener listener) {
        DatePickerDialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.setBundle(bundle);
        datePickerDialogFragment.setOnDatePickedListener(listener);
        return datePickerDialogFragment;
    }

    public DatePickerDialogFragment() {

    }

    CusDatePicker mDatePicker;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.view_cus_datepicker, null);
        mDatePicker = view.findViewById(R.id.datePicker);
        // Must run after mDatePicker is looked up, because setDatePicker returns early while the
        // picker is null.
        setDatePicker();
        return new AlertDialog.Builder(getActivity(), isOdn ? R.style.AlertDialogOdnTheme : R.style.AlertDialogHKTheme)
                .setView(view)
                .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), onConfirmListener)
                .setNegativeButton(App.getInstance().translate(getString(R.string.alert_cancel)), null)
                .create();
    }

    private void setDatePicker() {
        if(mDatePicker == null) return;

        mDatePicker.setDividerColor(ContextCompat.getColor(App.getInstance(), isOdn ? R.color.odnTheme : R.color.hkTheme));
        mDatePicker.setMinDate(minDate);
        mDatePicker.setMaxDate(maxDate);
        // Formats the year, month and day columns with Chinese suffixes. The month formatter adds
        // one, so picker value 0 shows as " 1月".
        mDatePicker.setFormatter(value -> String.format(Locale.CHINESE, "%4d年", value),
                                value -> String.format(Locale.CHINESE, "%2d月", value + 1),
                                value -> String.format(Locale.CHINESE, "%2d日", value));
        mDatePicker.updateDate(mYear, mMonthOfYear, mDayOfMonth);
        mDatePicker.setSelectedTextColor(ContextCompat.getColor(App.getInstance(), R.color.general_black_txt));
        mDatePicker.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.full_search_edit_hint_text));
        mDatePicker.setOnChangedListener((datePicker, year, monthOfYear, dayOfMonth) -> {
            mYear = year;
            mMonthOfYear = monthOfYear;
            mDayOfMonth = dayOfMonth;
        });
    }

    /**
     * Converts the month back to 1-based. For example, a picker month of 0 is reported as 1.
     */
    DialogInterface.OnClickListener onConfirmListener = (dialogInterface, i) -> {
        if(onDatePickedListener != null){
            onDatePickedListener.onDatePicked(mYear, mMonthOfYear + 1, mDayOfMonth);
        }
    };

    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener){
        this.onDatePickedListener = onDatePickedListener;
    }

    public void setBundle(DatePickerBundle bundle) {
        // With a null bundle every field keeps its default: zero limits, a zero date and the
        // non-Odn theme.
        if(bundle == null) return;
        isOdn = bundle.isOdn;
        minDate = bundle.minDate;
        maxDate = bundle.maxDate;
        mYear = bundle.year;
        // Bundle months count from 1 and picker months from 0, so a bundle month of 12 becomes 11.
        mMonthOfYear = bundle.monthOfYear - 1;
        mDayOfMonth = bundle.dayOfMonth;
    }

    public interface OnDatePickedListener{
        void onDatePicked(int year, int monthOfYear, int dayOfMonth);
    }
}
