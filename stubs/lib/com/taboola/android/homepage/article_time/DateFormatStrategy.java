// Stand-in for the recommendation widget SDK (com.taboola, not served): the article time formatter
// that its ICU and java.text strategies in the tree implement.
package com.taboola.android.homepage.article_time;

import java.util.Locale;

public interface DateFormatStrategy {
    void setDateFormatSymbols(String[] amPm);

    String format(Long publishedTimeMills, String dateFormatString, Locale locale, String timeZoneStr);
}
