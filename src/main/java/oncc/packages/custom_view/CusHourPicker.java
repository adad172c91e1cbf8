/*
 * A 12-hour time picker built from two number pickers: one for the half of the day (1 for AM, 2
 * for PM) and one for the hour up to 12. It reports each change to an optional listener together
 * with an accessibility selection event. The picked half and hour live in mAMPM and mHour, which
 * the pickers' shared change listener or updateDate updates. After fetchDateTime is called with
 * isCurrent true, both pickers are capped so that no hour later than the given hour of day can be
 * chosen, and a choice already past that cap is moved to it.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import oncc.packages.R;

public class CusHourPicker extends BasePicker {


    private CusNumberPicker mAMPMNPicker;
    private CusNumberPicker mHourNPicker;
    /**
     * Both stay -1 until updateDate or a picker change sets them.
     */
    private int mAMPM = -1;
    private int mHour = -1;

    /**
     * Latest selectable hour of day; at the default 24, both halves allow all 12 hours.
     */
    private int maxHourOfDay = 24;

    private boolean isSelectCurrentDate = false;


    public CusHourPicker(Context context) {
        super(context);
        init();
    }

    public CusHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public CusHourPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.hour_picker, this);
        // 偵聽器
        CusNumberPicker.OnValueChangeListener timeChangeListener =
                (picker, oldVal, newVal) -> {

                    // With the cap active, switching half resets the hour picker's maximum for
                    // that half and pulls mHour down to it; e.g. with a cap of 15, moving to PM
                    // limits hours to 3, and a held 10 becomes 3.
                    if (picker == mAMPMNPicker) {
                        if (newVal == 1) {
                            if (isSelectCurrentDate) {
                                mHourNPicker.setMaxValue(getMaxAMHour());
                                mHour = Math.min(mHour, getMaxAMHour());
                            }
                        } else if (newVal == 2) {
                            if (isSelectCurrentDate) {
                                mHourNPicker.setMaxValue(getMaxPMHour());
                                mHour = Math.min(mHour, getMaxPMHour());
                            }
                        }
                        mAMPM = newVal;
                    } else if (picker == mHourNPicker) {
                        mHour = newVal;
                    }

                    notifyDateChanged();
                };


        mAMPMNPicker = view.findViewById(R.id.ampm);

        // 設定上午/下午的最大值
        mAMPMNPicker.setMaxValue(2);
        mAMPMNPicker.setOnChangedListener(timeChangeListener);
        //用來設定點下加減，數字改動效果
        mAMPMNPicker.setOnLongPressUpdateInterval(100);

        mHourNPicker = view.findViewById(R.id.hour);
        // 設定時數的最大值
        mHourNPicker.setMaxValue(12);
        mHourNPicker.setOnChangedListener(timeChangeListener);
        //用來設定點下加減，數字改動效果
        mHourNPicker.setOnLongPressUpdateInterval(100);

    }

    /**
     * 當選取的時分變更時呼叫的介面
     */
    private OnChangedListener mOnChangedListener;

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        mOnChangedListener = onChangedListener;
    }

    /**
     * 回調介面，當選取的時分變更時執行。
     */
    public interface OnChangedListener {

        void onChanged(CusHourPicker view, int ampm, int hour);
    }

    /**
     * 當使用者選擇新的時分時呼叫的回應函式。
     */
    private void notifyDateChanged() {
        // The accessibility event is sent before the listener runs, on every change, including
        // those from updateDate and fetchDateTime.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (mOnChangedListener != null) {
            mOnChangedListener.onChanged(this, mAMPM, mHour);
        }
    }

    public void updateDate(int ampm, int hour) {
        mAMPM = ampm;
        mHour = hour;
        mAMPMNPicker.setValue(ampm);
        mHourNPicker.setValue(hour);
        notifyDateChanged();
    }

    public void setFormatter(CusNumberPicker.Formatter formatterAMPM,
                             CusNumberPicker.Formatter formatterHour) {
        mAMPMNPicker.setFormatter(formatterAMPM);
        mHourNPicker.setFormatter(formatterHour);
    }

    /**
     * 設定中間 PICKER 的文字顏色
     *
     * @param color 顏色
     */
    public void setSelectedTextColor(int color) {
        setSelectedTextColor(color, mAMPMNPicker, mHourNPicker);
    }

    /**
     * 設定 PICKER 的文字顏色
     *
     * @param color 顏色
     */
    public void setTextColor(int color) {
        setTextColor(color, mAMPMNPicker, mHourNPicker);
    }

    /**
     * 設定每個項目的分隔線顏色
     *
     * @param color 顏色
     */
    public void setDividerColor(int color) {
        setDividerColor(color, mAMPMNPicker, mHourNPicker);
    }


    public void fetchDateTime(boolean isCurrent, int hourOfDay) {

        try {
            if (isCurrent) {
                this.maxHourOfDay = hourOfDay;
                this.isSelectCurrentDate = true;
                // E.g. hourOfDay 15 gives 3 and allows PM; hourOfDay 9 gives -3, so the AM/PM
                // picker is limited to AM and the hours to 9.
                int maxHourToPM = hourOfDay - 12;
                boolean isPM = maxHourToPM > 0;
                // Uses the half held before this call, limited by the newly capped AM/PM maximum.
                boolean isInPM = isPM && mAMPM == 2;
                mAMPMNPicker.setMaxValue(isPM ? 2 : 1);
                mHourNPicker.setMaxValue(isInPM ? getMaxPMHour() : getMaxAMHour());
                // Hour of day is the hour plus 12 for PM; e.g. PM 5 is 17, which is past a cap of
                // 15, so the selection becomes PM 3 and listeners are told.
                if (getPickedHourOfDay() > hourOfDay) {
                    // picked max
                    mAMPMNPicker.setValue(isPM ? 2 : 1);
                    mHourNPicker.setValue(isPM ? maxHourToPM : hourOfDay);
                    mAMPM = isPM ? 2 : 1;
                    mHour = isPM ? maxHourToPM : hourOfDay;
                    notifyDateChanged();
                }
            }
        } catch (Exception ex) {
            // Any failure is only printed; the pickers keep whatever state they reached.
            ex.printStackTrace();
        }
    }

    private int getPickedHourOfDay() {
        return mHour + (mAMPM - 1) * 12;
    }

    private int getMaxAMHour() {
        return Math.min(this.maxHourOfDay, 12);
    }

    private int getMaxPMHour() {
        return Math.min(this.maxHourOfDay - 12, 12);
    }

}
