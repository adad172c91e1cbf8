// Stand-in for material-calendarview 2.x (not served): WeekDayFormatter gives the label of a weekday column.
package com.prolificinteractive.materialcalendarview.format;

import org.threeten.bp.DayOfWeek;

public interface WeekDayFormatter {
    CharSequence format(DayOfWeek dayOfWeek);
}
