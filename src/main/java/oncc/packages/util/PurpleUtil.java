/*
 * Static helpers that turn a stored birth record into user data and that size views and text for
 * the current screen. createUserData is the main path: it rebuilds a 24-hour Date from year,
 * month, day, a 12-hour hour and an AM/PM value through getFullDate and to24HourFormat. It then
 * reads those fields back through a Calendar and adds the twelve-branch hour name, an age measured
 * against server time when available, and a formatted day. The other methods derive pixel sizes,
 * text sizes and line spacing from screen width, display density or screen height in dp, all read
 * through App.
 */
package oncc.packages.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_mystery.data.ChiTwelveHourMap;
import oncc.packages.drawerfragment_mystery.data.MySteryPurple;
import oncc.packages.drawerfragment_mystery.data.PurpleUserData;

public class PurpleUtil {

    /**
     * Returns null when there is no record to read.
     */
    public static PurpleUserData createUserData(MySteryPurple mySteryPurple) {
        if (mySteryPurple == null) {
            return null;
        }

        int year = mySteryPurple.getStartYear();
        int month = mySteryPurple.getStartMonth();
        int day = mySteryPurple.getStartDayOfMonth();
        int hour = mySteryPurple.getStartHour();
        int am = mySteryPurple.getStartAmPm();
        boolean male =  mySteryPurple.getMale();

        Date fullDate = getFullDate(year, month, day, hour, am);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fullDate);

        String sex = male ? "M" : "F";
        int yearInt = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added: a March date reads 2 and is stored as 3.
        int monthInt = calendar.get(Calendar.MONTH) + 1;
        int dayInt =  calendar.get(Calendar.DAY_OF_MONTH);
        int hourInt = calendar.get(Calendar.HOUR_OF_DAY);
        String zNameHour = ChiTwelveHourMap.getChiHour(hourInt);
        int age = getAge(calendar);
        String fullFormatDay = DateTimeUtil.getFullFormatDay(calendar);

        return new PurpleUserData(sex, yearInt, monthInt, dayInt, hourInt, fullDate, zNameHour, age, fullFormatDay);
    }

    /**
     * Screen width in pixels minus twice each of the two left-padding dimensions.
     */
    public static float getPurpleFrameWidth() {
        return App.getInstance().getScreenWidth() - (App.getInstance().getResources().getDimension(R.dimen.bless_bg_padding_left) * 2) - (App.getInstance().getResources().getDimension(R.dimen.bless_bg_inner_padding_left) * 2);
    }

    /**
     * Builds a yyyyMMddHH string and parses it with the English locale; e.g. 1990, 3, 7, hour 9
     * with ampm 2 gives "1990030721". Any exception is printed and null is returned.
     */
    public static Date getFullDate(int year, int month, int day, int hour, int ampm) {
        Date date = null;

        try {
            String time = year + formatDateTime(month, "%02d")
                    + formatDateTime(day, "%02d")
                    + formatDateTime(to24HourFormat(hour, ampm), "%02d");

            String format = "yyyyMMddHH";
            date = DateTimeUtil.getDateWithFormat(time, format, Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * E.g. value 7 with "%02d" gives "07", which keeps every date field in the fixed-width
     * pattern.
     */
    public static String formatDateTime(int value, String format) {
        return String.format(Locale.CHINESE, format, value);
    }

    /**
     * ap 1 acts as AM and 2 as PM: 12 with ap 1 becomes 0, 12 with ap 2 stays 12, 3 with ap 2
     * becomes 15, and 3 with ap 1 stays 3.
     */
    public static int to24HourFormat(int hour, int ap) {
        int time = hour;

        if (hour == 12) {// 0 ~ 23
            if (ap == 1) {
                time = 0;
            }
        } else {
            time += (ap - 1) * 12;
        }

        return time;
    }

    /**
     * Counts whole years up to now, taking now from server time when App has it and from the
     * device clock otherwise.
     */
    private static int getAge(Calendar birthCalendar) {
        if (birthCalendar == null) {
            return 0;
        }

        Calendar calendar = Calendar.getInstance();

        Date date = App.getInstance().getServerTimeDate();
        if (date != null) {// sync serverTime
            calendar.setTime(date);
        }

        int age = calendar.get(Calendar.YEAR) - birthCalendar.get(Calendar.YEAR);

        // Day-of-year comparison: if today falls earlier in the year than the birthday, one year
        // is taken off; e.g. born on day 200 of 1990, today day 150 of 2024, gives 34 - 1 = 33.
        boolean isNotBirthday = calendar.get(Calendar.DAY_OF_YEAR) < birthCalendar.get(Calendar.DAY_OF_YEAR);
        if (isNotBirthday) {
            age -= 1;
        }

        // A birth date in the future yields 0, not a negative age.
        return Math.max(age, 0);
    }

    /**
     * True only when both are non-null and share year and day of year; time of day is ignored.
     */
    public static boolean compareIsSameDay(Calendar calendar1, Calendar calendar2) {
        return calendar1 != null && calendar2 != null
                && calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Lowers a trial size by 1 dp per step, for at most maxLoop steps, until the measured text
     * width falls below percent of the view width; e.g. a width of 400 px with percent 0.8 stops
     * once the text is under 320 px. If the view is not laid out yet, its width is 0 and all
     * maxLoop steps run. The result is in dp, and on an exception the starting size is returned in
     * dp.
     */
    public static float findTextSizeByViewWidth(Context mContext, TextView textView, double percent, int maxLoop) {
        if (mContext == null || textView == null) {
            return 0f;
        }

        float defTextSize = textView.getTextSize();

        try {
            float initTextSize = textView.getTextSize();
            int maxAccountWidth = textView.getWidth();
            float textWidth = getTextWidth(textView, initTextSize);
            for (int i = 0; i < maxLoop; i++) {
                if (textWidth < maxAccountWidth * percent) {
                    break;
                }

                initTextSize -= App.getInstance().dpToPx(1.0);
                textWidth = getTextWidth(textView, initTextSize);
            }

            return AppUtils.convertPixelToDp(initTextSize, App.getInstance());
        } catch (Exception ignored) {
            return AppUtils.convertPixelToDp(defTextSize, App.getInstance());
        }
    }

    /**
     * The view must already have layout params; its height becomes screen width scaled by
     * heightRatio / widthRatio.
     */
    public static void setHeightByWidth(View v, double widthRatio, double heightRatio) {
        if (v == null) {
            return;
        }

        int px = calPxByWidth(widthRatio, heightRatio);
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = px;
        v.setLayoutParams(params);
    }

    /**
     * E.g. a 1080 px screen with ratios 16 and 9 gives 1080 / 16 * 9 = 607.5, which truncates to
     * 607 px.
     */
    public static int calPxByWidth(double widthRatio, double heightRatio) {
        return (int) (App.getInstance().getScreenWidth() / widthRatio * heightRatio);
    }

    public static float getPurpleDetailsMsgTextSize() {
        float textsize = 21;

        try {
            // Displays with density 3.5 or more get 24 instead of 21, and the span size is 5 above
            // whichever applies.
            if (App.getInstance().getResources().getDisplayMetrics().density >= 3.5) {
                textsize = 24;
            }
        } catch (Exception ignored) {
        }

        return textsize;
    }

    public static float getPurpleDetailsSpanTextSize() {
        return getPurpleDetailsMsgTextSize() + 5;
    }

    /**
     * Three bands of screen height in dp: 790 and up, below 600, and the range between. A failed
     * conversion returns 0 and falls into the below-600 band.
     */
    public static float getLineSpacingMultiValue() {
        float height = getScreenHeightDp();

        if (height >= 790) {
            return 1.07f;
        } else if (height < 600) {
            return 1.175f;
        } else {
            return 1.08f;
        }
    }

    public static float getTipsTextSizeByScreenHeight() {
        float height = getScreenHeightDp();

        if (height >= 790) {
            return 23;
        } else if (height < 600) {
            return 19;
        } else {
            return 22;
        }
    }

    public static float getTextWidth(TextView v, float resizeTextSize) {
        App.getInstance();
        return App.getTextWidth(v, v.getText(), resizeTextSize);
    }

    public static float getScreenHeightDp() {
        try {
            return AppUtils.convertPixelToDp(App.getInstance().getScreenHeight(), App.getInstance());
        } catch (Exception ignored) {
        }

        return 0f;
    }
}
