/*
 * Shows an hour picker dialog with an AM/PM column and a 12-hour column. newInstance copies a
 * HourPickerBundle into fields through setBundle before the dialog is built. onCreateDialog then
 * inflates the picker, configures it from those fields and wraps it in an AlertDialog themed by
 * isOdn. Each picker change updates mAMPM and mHour, the confirm button reports them to the
 * listener, and cancel reports nothing.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusHourPicker;

public class HourPickerDialogFragment extends DialogFragment {
    CusHourPicker mHourPicker;

    private OnHourPickedListener onHourPickedListener;
    private boolean isOdn;
    private int mAMPM;
    /**
     * Stored hour, where picker value 1 is stored as 12 and any other value n is stored as n - 1.
     */
    private int mHour;
    /**
     * Passed to the picker shifted by one, to match the picker's one-based hour values.
     */
    int maxHourOfDay;
    boolean isSelectCurrentDate;

    public static HourPickerDialogFragment newInstance(HourPickerBundle hourPickerBundle, OnHourPickedListener onHourPickedListener) {
        HourPickerDialogFragment fragment = new HourPickerDialogFragment();
        fragment.setBundle(hourPickerBundle);
        fragment.setOnHourPickedListener(onHourPickedListener);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.view_cus_hour_picker, null);
        mHourPicker = view.findViewById(R.id.datePicker);
        setDatePicker();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), isOdn ? R.style.AlertDialogOdnTheme : R.style.AlertDialogHKTheme)
                .setView(view)
                .setPositiveButton(App.getInstance().translate(getString(R.string.alert_confirm)), onConfirmListener)
                .setNegativeButton(App.getInstance().translate(getString(R.string.alert_cancel)), null);

        return builder.create();
    }

    /**
     * Reports mAMPM and mHour exactly as stored; if the user never scrolled, these are still the
     * bundle's values.
     */
    DialogInterface.OnClickListener onConfirmListener = (dialog, which) -> {
        if (onHourPickedListener != null) {
            onHourPickedListener.onHourPicked(mAMPM, mHour);
        }
    };

    private void setDatePicker() {
        if (mHourPicker == null) {
            return;
        }
        // The hour suffix is translated once here and captured by the hour formatter below.
        String hour = App.getInstance().translate("時");

        mHourPicker.setFormatter(value -> {
            // Value 1 is labelled 上午 and any other value 下午. The label has no format placeholder,
            // so String.format returns it unchanged.
            String textString = value == 1 ? "上午" : "下午";
            return String.format(Locale.CHINESE, textString, value);
        }, value -> {
            // Value 1 shows as "12" plus the suffix. Value 4 shows as " 3" plus the suffix,
            // because %2d pads single digits to width 2.
            if (value == 1) {
                return "12" + hour;
            } else {
                return String.format(Locale.CHINESE, "%2d" + hour, value - 1);
            }
        });
        // This is the inverse of the change listener's mapping: hour 12 goes to picker value 1,
        // and hour 3 goes to value 4.
        mHourPicker.updateDate(mAMPM, mHour == 12 ? 1 : mHour + 1);
        // Example: maxHourOfDay 5 is passed as 6, which the hour formatter displays as 5.
        mHourPicker.fetchDateTime(isSelectCurrentDate, maxHourOfDay + 1);
        mHourPicker.setDividerColor(ContextCompat.getColor(App.getInstance(), isOdn ? R.color.odnTheme : R.color.hkTheme));
        mHourPicker.setSelectedTextColor(ContextCompat.getColor(App.getInstance(), R.color.general_black_txt));
        mHourPicker.setTextColor(ContextCompat.getColor(App.getInstance(), R.color.full_search_edit_hint_text));
        mHourPicker.setOnChangedListener((picker, ampm, hour1) -> {
            mAMPM = ampm;
            //convert 0點 = 12點, 12點 = 0點
            mHour = hour1 == 1 ? 12 : hour1 - 1;
        });
    }

    public void setOnHourPickedListener(OnHourPickedListener onHourPickedListener) {
        this.onHourPickedListener = onHourPickedListener;
    }

    /**
     * A null bundle leaves every field at its Java default of false or 0.
     */
    public void setBundle(HourPickerBundle hourPickerBundle) {
        if (hourPickerBundle == null) {
            return;
        }
        isOdn = hourPickerBundle.isOdn;
        mAMPM = hourPickerBundle.ampm;
        mHour = hourPickerBundle.hour;
        maxHourOfDay = hourPickerBundle.maxHour;
        isSelectCurrentDate = hourPickerBundle.isSelectCurrentDate;
    }

    public interface OnHourPickedListener {
        void onHourPicked(int ampm, int hour24);
    }

    public static class HourPickerBundle {
        public boolean isOdn;
        public int ampm;
        public int hour;
        int maxHour; //設一個 max
        boolean isSelectCurrentDate;

        public HourPickerBundle(boolean isOdn, int ampm, int hour, int maxHourOfDay, boolean isSelectCurrentDate) {
            this.isOdn = isOdn;
            this.ampm = ampm;
            this.hour = hour;
            this.maxHour = maxHourOfDay;
            this.isSelectCurrentDate = isSelectCurrentDate;
        }

    }
}
