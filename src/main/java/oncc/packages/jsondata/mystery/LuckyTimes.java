package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Calendar;

import oncc.packages.R;
import oncc.packages.core.App;

/**
 * One of the twelve two-hour periods of the day, 子時 (23:00-00:59) first. name is the period,
 * value its fortune ("吉" or "凶"); index is the position in the day set by the caller.
 */
public class LuckyTimes implements Serializable {
    private String name;
    private String value;
    private String startTime;
    private String endTime;

    private transient int index;
    private transient boolean isCurrentHour;

    public String getName() {
        return !TextUtils.isEmpty(name) ? App.getInstance().translate(name) : "";
    }

    public String getValue() {
        return !TextUtils.isEmpty(value) ? App.getInstance().translate(value) : "";
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Colour resource of the value: lucky periods stand out, the rest use the normal text colour.
     */
    public int getTextColor() {
        return "吉".equals(value) ? R.color.mystery_lucky_time : R.color.general_black_txt;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isCurrentHour() {
        return isCurrentHour;
    }

    /**
     * Period k covers the hours 2k-1 and 2k (mod 24), so 23:xx and 00:xx are period 0.
     */
    public void setIsCurrentHour(Calendar calendar) {
        isCurrentHour = calendar != null && (calendar.get(Calendar.HOUR_OF_DAY) + 1) / 2 % 12 == index;
    }
}
