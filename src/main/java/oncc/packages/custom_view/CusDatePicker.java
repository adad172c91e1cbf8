/*
 * Three equal-width CusNumberPicker columns sit in one horizontal row, and mCurrentDate is the
 * single source of the selected date. Every change, whether it comes from a column, updateDate,
 * setMinDate or setMaxDate, goes through setDate to clamp the date and then through updatePickers
 * to rebuild each column's range and value from it. Column changes and updateDate also call
 * notifyDateChanged; the min and max setters do not, so a date they move is not reported to the
 * listener.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import java.util.Calendar;

/**
 * Year, month and day columns kept within a min and max date. Months are 0-based (0 = January),
 * as in Calendar; a day past the end of the month is pulled back to its last day.
 */
public class CusDatePicker extends BasePicker {

    private final CusNumberPicker mYearNPicker;
    private final CusNumberPicker mMonthNPicker;
    private final CusNumberPicker mDayNPicker;
    /**
     * The default bounds are 1900-01-01 and 2100-12-31; set changes only the year, month and day,
     * so each bound keeps the time of day it had when it was created.
     */
    private final Calendar mMinDate = Calendar.getInstance();
    private final Calendar mMaxDate = Calendar.getInstance();
    /**
     * The selected date; the columns only mirror it and are reset from it after every change.
     */
    private final Calendar mCurrentDate = Calendar.getInstance();
    private OnChangedListener mOnChangedListener;

    public CusDatePicker(Context context) {
        this(context, null);
    }

    public CusDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LinearLayout row = new LinearLayout(context);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mYearNPicker = addColumn(row);
        mMonthNPicker = addColumn(row);
        mDayNPicker = addColumn(row);
        mMinDate.set(1900, Calendar.JANUARY, 1);
        mMaxDate.set(2100, Calendar.DECEMBER, 31);

        // Only the field of the column that moved is replaced. Example: on 31 January 2023, moving
        // the month column to 1 gives setDate(2023, 1, 31), which is capped to 28 February, and
        // updatePickers then limits the day column to 28.
        CusNumberPicker.OnValueChangeListener dateChangeListener = (picker, oldVal, newVal) -> {
            int year = mCurrentDate.get(Calendar.YEAR);
            int month = mCurrentDate.get(Calendar.MONTH);
            int day = mCurrentDate.get(Calendar.DAY_OF_MONTH);
            if (picker == mYearNPicker) {
                year = newVal;
            } else if (picker == mMonthNPicker) {
                month = newVal;
            } else {
                day = newVal;
            }
            setDate(year, month, day);
            updatePickers();
            notifyDateChanged();
        };
        mYearNPicker.setOnChangedListener(dateChangeListener);
        mMonthNPicker.setOnChangedListener(dateChangeListener);
        mDayNPicker.setOnChangedListener(dateChangeListener);
        setDate(mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
        updatePickers();
    }

    private CusNumberPicker addColumn(LinearLayout row) {
        CusNumberPicker picker = new CusNumberPicker(getContext());
        picker.setOnLongPressUpdateInterval(100);
        // A width of 0 with a weight of 1 splits the row equally among the three columns.
        row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public interface OnChangedListener {
        void onChanged(CusDatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * Only one listener is held, so a new call replaces the old one; null stops notifications
     * because notifyDateChanged checks for it.
     */
    public void setOnChangedListener(OnChangedListener onChangedListener) {
        mOnChangedListener = onChangedListener;
    }

    private void notifyDateChanged() {
        // The accessibility event is sent even when no listener is set.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mOnChangedListener != null) {
            // The listener gets the clamped date, which can differ from the value the user picked.
            mOnChangedListener.onChanged(this, mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    public void setMinDate(long minDate) {
        // Takes epoch milliseconds, read in the default time zone that Calendar.getInstance() gave
        // this Calendar.
        mMinDate.setTimeInMillis(minDate);
        setDate(mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
        updatePickers();
    }

    public void setMaxDate(long maxDate) {
        mMaxDate.setTimeInMillis(maxDate);
        setDate(mCurrentDate.get(Calendar.YEAR), mCurrentDate.get(Calendar.MONTH), mCurrentDate.get(Calendar.DAY_OF_MONTH));
        updatePickers();
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        // An out-of-range date is clamped before the listener hears of it; for example,
        // updateDate(2200, 0, 1) with the default bounds becomes 31 December 2100.
        setDate(year, monthOfYear, dayOfMonth);
        updatePickers();
        notifyDateChanged();
    }

    /**
     * Each column gets its own formatter for the values it shows.
     */
    public void setFormatter(CusNumberPicker.Formatter formatterYear,
                             CusNumberPicker.Formatter formatterMonth,
                             CusNumberPicker.Formatter formatterDay) {
        mYearNPicker.setFormatter(formatterYear);
        mMonthNPicker.setFormatter(formatterMonth);
        mDayNPicker.setFormatter(formatterDay);
    }

    /**
     * These overloads apply the BasePicker helpers to all three columns at once.
     */
    public void setSelectedTextColor(int color) {
        setSelectedTextColor(color, mYearNPicker, mMonthNPicker, mDayNPicker);
    }

    public void setTextColor(int color) {
        setTextColor(color, mYearNPicker, mMonthNPicker, mDayNPicker);
    }

    public void setDividerColor(int color) {
        setDividerColor(color, mYearNPicker, mMonthNPicker, mDayNPicker);
    }

    /** Sets the date at midnight, the day capped at the month's length, then within min and max. */
    private void setDate(int year, int month, int day) {
        // clear() drops the time fields. Day 1 is set first so that getActualMaximum measures the
        // target month, because setting 31 straight into February would roll over into March.
        // Example: (2024, 1, 31) becomes 29 February 2024.
        mCurrentDate.clear();
        mCurrentDate.set(year, month, 1);
        mCurrentDate.set(Calendar.DAY_OF_MONTH, Math.min(day, mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // A date outside the bounds is replaced by the bound itself, including the bound's time of
        // day.
        if (mCurrentDate.before(mMinDate)) {
            mCurrentDate.setTimeInMillis(mMinDate.getTimeInMillis());
        } else if (mCurrentDate.after(mMaxDate)) {
            mCurrentDate.setTimeInMillis(mMaxDate.getTimeInMillis());
        }
    }

    /** Each column offers only what is allowed for the columns before it. */
    private void updatePickers() {
        // Example: with a minimum of 15 March 2020 and a current year of 2020, the month column
        // offers 2 to 11, and if the month is also 2, the day column offers 15 to 31. In any other
        // year the months run from 0 to 11 and the days from 1 to the month's length.
        int year = mCurrentDate.get(Calendar.YEAR);
        int month = mCurrentDate.get(Calendar.MONTH);
        boolean isMinYear = year == mMinDate.get(Calendar.YEAR);
        boolean isMaxYear = year == mMaxDate.get(Calendar.YEAR);
        boolean isMinMonth = isMinYear && month == mMinDate.get(Calendar.MONTH);
        boolean isMaxMonth = isMaxYear && month == mMaxDate.get(Calendar.MONTH);
        setRange(mYearNPicker, mMinDate.get(Calendar.YEAR), mMaxDate.get(Calendar.YEAR), year);
        setRange(mMonthNPicker, isMinYear ? mMinDate.get(Calendar.MONTH) : 0, isMaxYear ? mMaxDate.get(Calendar.MONTH) : 11, month);
        setRange(mDayNPicker, isMinMonth ? mMinDate.get(Calendar.DAY_OF_MONTH) : 1,
                isMaxMonth ? mMaxDate.get(Calendar.DAY_OF_MONTH) : mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH),
                mCurrentDate.get(Calendar.DAY_OF_MONTH));
    }

    private static void setRange(CusNumberPicker picker, int min, int max, int value) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }
}
