package oncc.packages.jsondata.mystery;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import oncc.packages.core.App;

/**
 * Almanac of one day. date is yyyyMMdd; the gan-zhi and lunar texts come from the server, while
 * the western year, month, day and weekday are shown from the calendar set by the caller.
 */
public class ChineseCalendar implements Serializable {
    private String date;
    private String dateGanZhiYear;
    private String dateGanZhiMonth;
    private String dateGanZhiDay;
    private String dateChi;
    private String doGood;
    private String doNotGood;
    private ArrayList<LuckyTimes> luckyTimes;

    private transient Calendar calendar;
    private transient boolean isToday;

    public String getDate() {
        return date;
    }

    /**
     * The day of date at midnight, or the present moment when date does not parse.
     */
    public Calendar getApiCalendar() {
        Calendar apiCalendar = Calendar.getInstance();
        try {
            apiCalendar.setTime(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(date));
        } catch (Exception e) {
        }
        return apiCalendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }

    public ArrayList<LuckyTimes> getLuckyTimes() {
        return luckyTimes;
    }

    public String getDateGanZhiYear() {
        return translate(dateGanZhiYear);
    }

    public String getDateGanZhiMonth() {
        return translate(dateGanZhiMonth);
    }

    public String getDateGanZhiDay() {
        return translate(dateGanZhiDay);
    }

    public String getDateChi() {
        return translate(dateChi);
    }

    public String getDoGood() {
        return translate(doGood);
    }

    public String getDoNotGood() {
        return translate(doNotGood);
    }

    /**
     * For example "2024年3月".
     */
    public String getYearAndMonth() {
        return calendar == null ? "" : translate(calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月");
    }

    public String getDayOfMonth() {
        return calendar == null ? "" : String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getDayOfWeek() {
        return calendar == null ? "" : translate(App.getInstance().weather_mappingDateOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
    }

    private static String translate(String s) {
        return !TextUtils.isEmpty(s) ? App.getInstance().translate(s) : "";
    }
}
