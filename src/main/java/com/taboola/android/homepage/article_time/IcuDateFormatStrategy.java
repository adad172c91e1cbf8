/*
 * Formats a publish timestamp into text with ICU's SimpleDateFormat. Each call builds a fresh
 * formatter from the given pattern, an optional locale and an optional time-zone ID, and any AM/PM
 * labels stored earlier by setDateFormatSymbols are applied to every later call.
 */
package com.taboola.android.homepage.article_time;

import android.icu.text.DateFormatSymbols;
import android.icu.text.SimpleDateFormat;

import java.util.Locale;

public class IcuDateFormatStrategy implements DateFormatStrategy {

    /**
     * Null until setDateFormatSymbols receives a non-null array; a later call with null keeps the
     * symbols set before.
     */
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

        if (timeZoneStr != null && !timeZoneStr.isEmpty()) {
            android.icu.util.TimeZone timeZone = android.icu.util.TimeZone.getTimeZone(timeZoneStr);
            dateFormat.setTimeZone(timeZone);
        }

        if (mDateFormatSymbols != null) {
            dateFormat.setDateFormatSymbols(mDateFormatSymbols);
        }
        return dateFormat.format(publishedTimeMills);
    }

}
