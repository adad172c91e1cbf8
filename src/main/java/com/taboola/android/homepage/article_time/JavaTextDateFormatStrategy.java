/*
 * Uses the same formatting flow as the ICU variant, built on java.text.SimpleDateFormat and
 * java.util.TimeZone. Each call creates its own formatter from the pattern, locale and zone ID,
 * then applies any stored AM/PM symbols before formatting the millisecond timestamp.
 */
package com.taboola.android.homepage.article_time;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JavaTextDateFormatStrategy implements DateFormatStrategy {

    DateFormatSymbols mDateFormatSymbols;

    @Override
    public void setDateFormatSymbols(String[] amPm) {
        if (amPm != null) {
            mDateFormatSymbols = new DateFormatSymbols();
            mDateFormatSymbols.setAmPmStrings(amPm);
        }
    }

    @Override
    public String format(Long publishedTimeMills, String dateFormatString, Locale locale, String timeZoneStr) {
        SimpleDateFormat dateFormat;
        if (locale != null) {
            dateFormat = new SimpleDateFormat(dateFormatString, locale);
        } else {
            dateFormat = new SimpleDateFormat(dateFormatString);
        }

        // A null or empty ID leaves the formatter on the default zone; java.util.TimeZone returns
        // GMT for an ID it does not recognize, so a bad ID does not throw.
        if (timeZoneStr != null && !timeZoneStr.isEmpty()) {
            java.util.TimeZone timeZone = java.util.TimeZone.getTimeZone(timeZoneStr);
            dateFormat.setTimeZone(timeZone);
        }

        if (mDateFormatSymbols != null) {
            dateFormat.setDateFormatSymbols(mDateFormatSymbols);
        }
        return dateFormat.format(publishedTimeMills);
    }

}
