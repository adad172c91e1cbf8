package oncc.packages.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DateTimeUtil {

    public static final String serverTimeFormat = "yyyyMMddHHmmss";
    public static final String dateFormat = "yyyyMMdd";
    public static final String dayOfWeekFormat = "EEEE";

    public static final String yearFormat = "yyyy";
    public static final String monthFormat = "MM";

    public static final String dayOfMonthFormat = "dd";
    public static final String dayOfMonthAndMonthFormat = "dd/MM";
    public static final String dayOfMonthAndMonthShortFormat = "d/M";
    public static final String odnNewsListDateTimeFormat = "yyyyMMdd";

    /**
     * Change old date format to new date format
     *
     * @param oldDateTimeFormat Old Pattern
     * @param newDateTimeFormat New Pattern
     * @param oldDateTime       The String to change
     * @return the String is after change.
     */
    public String changeDateTimeFormat(String oldDateTimeFormat, String newDateTimeFormat, String oldDateTime) {
        // Returns null if the input does not parse.
        try {
            final SimpleDateFormat inputFormat = new SimpleDateFormat(oldDateTimeFormat, Locale.CHINESE);
            final SimpleDateFormat outFormat = new SimpleDateFormat(newDateTimeFormat, Locale.CHINESE);

            final Date date = inputFormat.parse(oldDateTime);
            return outFormat.format(Objects.requireNonNull(date));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compare two date is after or before
     *
     * @param date1
     * @param date2
     * @return 1,-1 or 0 (1 is date1 is after date2, -1 is date1 is before date2, 0 is date1 is same as date2)
     */
    public int isDateOneBiggerThanDateTwo(Date date1, Date date2) {
        // Throws NullPointerException if either date is null.
        return date1.compareTo(date2);
    }

    //************************************Date Format ************************************/

    /**
     * @param year
     * @param month
     * @param day
     * @return Format is "yyyy年MM月dd日"
     */
    public String getNormalFormatDay(int year, int month, int day) {
        // Month and day are zero-padded, so 3 and 5 become 03 and 05.
        return year + "年" + String.format(Locale.CHINESE, "%02d", month) + "月" + String.format(Locale.CHINESE, "%02d", day) + "日";
    }

    /**
     * Returns null for empty input or a parse failure. The default lenient parsing rolls over
     * out-of-range fields.
     */
    public static Date getDateWithFormat(String date, String format, Locale locale) {
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(format) || locale == null) {
            return null;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, locale);
            return dateFormat.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param calendar
     * @return Format should be "yyyy年M月d日上午h時".
     */
    public static String getFullFormatDay(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        /**
         * calendar.AM_PM : display AM or PM.
         * calendar.HOUR : display 12-hours
         */
        return calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + (calendar.get(Calendar.AM_PM) == 0 ? "上午" : "下午") + (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)) + "時";
    }

    //************************************Date Operation************************************/

    /**
     * Check d2 is longer than d1 with x minutes.
     *
     * @param d1
     * @param d2
     * @param minutes
     * @return
     */
    public static boolean isD2LongerThanD1WithMinutes(Date d1, Date d2, int minutes) {
        if (d1 == null || d2 == null) {
            return false;
        }

        try {
            // Strictly after. With d1 at 10:00 and 30 minutes, only times later than 10:30 return
            // true.
            Date d1Plusminutes = new Date(d1.getTime() + minutes * 60 * 1000);
            return d2.compareTo(d1Plusminutes) > 0;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Calculate the different of day between two date.
     *
     * @param d1 start time
     * @param d2 end time
     * @return the different of day.
     */
    public int calculateDifferentDay(long d1, long d2) {
        float oneDay = 1000 * 60 * 60 * 24;
        // Truncates toward zero: 36 hours gives 1, and minus 36 hours gives -1.
        return (int) ((d2 - d1) / oneDay);
    }
}
