// Stand-in for material-calendarview 2.x (not served): MaterialCalendarView, a month grid (6 weeks of 7 days) with a
// top bar, weekday labels, one selected day, an optional min/max range, decorators and month paging.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.prolificinteractive.materialcalendarview.format.WeekDayFormatter;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Unlike the library, which pages months in a swipeable ViewPager, this stub rebuilds one month of
 * views on every change and pages only through the top bar arrows, goToPrevious and goToNext.
 */
public class MaterialCalendarView extends LinearLayout {
    /** Show days outside the minimum/maximum range, disabled. */
    public static final int SHOW_OUT_OF_RANGE = 2;

    public interface OnMonthChangedListener {
        void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
    }

    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selected;
    private CalendarDay minDate;
    private CalendarDay maxDate;
    /**
     * Fixed to Sunday here; the library takes its default first day from the locale's week fields.
     */
    private DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
    private WeekDayFormatter weekDayFormatter;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnMonthChangedListener monthListener;
    private boolean topbarVisible = true;
    private int showOtherDates;
    private int weekDayTextAppearance;
    private int dateTextAppearance;
    private int tileWidth = -1;
    private int tileHeight = -1;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        render();
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
        render();
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(month);
    }

    /** Shows the month of day. */
    public void setCurrentDate(CalendarDay day) {
        if (day != null) {
            setMonth(day.getDate().withDayOfMonth(1));
        }
    }

    public void setTopbarVisible(boolean visible) {
        topbarVisible = visible;
        render();
    }

    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        render();
    }

    public void setWeekDayFormatter(WeekDayFormatter formatter) {
        weekDayFormatter = formatter;
        render();
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setWeekDayTextAppearance(int resId) {
        weekDayTextAppearance = resId;
        render();
    }

    public void setDateTextAppearance(int resId) {
        dateTextAppearance = resId;
        render();
    }

    /** In pixels. */
    public void setTileWidth(int width) {
        tileWidth = width;
        render();
    }

    /** In pixels. */
    public void setTileHeight(int height) {
        tileHeight = height;
        render();
    }

    public boolean canGoBack() {
        return minDate == null || minDate.getDate().withDayOfMonth(1).isBefore(month);
    }

    public boolean canGoForward() {
        return maxDate == null || maxDate.getDate().withDayOfMonth(1).isAfter(month);
    }

    public void goToPrevious() {
        if (canGoBack()) {
            setMonth(month.minusMonths(1));
        }
    }

    public void goToNext() {
        if (canGoForward()) {
            setMonth(month.plusMonths(1));
        }
    }

    public State state() {
        return new State();
    }

    private void setMonth(LocalDate firstOfMonth) {
        boolean changed = !firstOfMonth.equals(month);
        month = firstOfMonth;
        render();
        if (changed) {
            dispatchMonthChanged();
        }
    }

    private void dispatchMonthChanged() {
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(month));
        }
    }

    private boolean inRange(LocalDate date) {
        return (minDate == null || !date.isBefore(minDate.getDate())) && (maxDate == null || !date.isAfter(maxDate.getDate()));
    }

    private LinearLayout.LayoutParams tileParams() {
        int height = tileHeight > 0 ? tileHeight : Math.round(44 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tileWidth > 0 ? tileWidth : 0, height);
        if (tileWidth <= 0) {
            params.weight = 1;
        }
        return params;
    }

    /** Rebuilds the whole month. */
    private void render() {
        removeAllViews();
        Context context = getContext();
        if (topbarVisible) {
            LinearLayout bar = new LinearLayout(context);
            bar.setGravity(Gravity.CENTER_VERTICAL);
            TextView previous = new TextView(context);
            previous.setText("<");
            previous.setOnClickListener(v -> goToPrevious());
            previous.setVisibility(canGoBack() ? VISIBLE : INVISIBLE);
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
            TextView next = new TextView(context);
            next.setText(">");
            next.setOnClickListener(v -> goToNext());
            next.setVisibility(canGoForward() ? VISIBLE : INVISIBLE);
            bar.addView(previous, tileParams());
            bar.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
            bar.addView(next, tileParams());
            addView(bar);
        }
        LinearLayout week = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            DayOfWeek dayOfWeek = firstDayOfWeek.plus(i);
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(weekDayFormatter != null ? weekDayFormatter.format(dayOfWeek)
                    : dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            if (weekDayTextAppearance != 0) {
                TextViewCompat.setTextAppearance(label, weekDayTextAppearance);
            }
            week.addView(label, tileParams());
        }
        addView(week);
        int offset = (month.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        LocalDate day = month.minusDays(offset);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int column = 0; column < 7; column++, day = day.plusDays(1)) {
                line.addView(dayView(context, day), tileParams());
            }
            addView(line);
        }
    }

    private View dayView(Context context, LocalDate date) {
        CheckedTextView view = new CheckedTextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(String.valueOf(date.getDayOfMonth()));
        if (dateTextAppearance != 0) {
            TextViewCompat.setTextAppearance(view, dateTextAppearance);
        }
        CalendarDay day = CalendarDay.from(date);
        boolean enabled = inRange(date);
        // Days of the adjacent months are always hidden here, whatever showOtherDates holds; the
        // library shows them when its SHOW_OTHER_MONTHS flag is set.
        if (date.getMonthValue() != month.getMonthValue() || (!enabled && (showOtherDates & SHOW_OUT_OF_RANGE) == 0)) {
            view.setVisibility(INVISIBLE);
            return view;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.4f);
        view.setChecked(day.equals(selected));
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                Drawable drawable = facade.selectionDrawable;
                if (drawable != null) {
                    view.setBackground(drawable.getConstantState() != null ? drawable.getConstantState().newDrawable().mutate() : drawable);
                }
            }
        }
        if (enabled) {
            // A tap selects the day but informs no one, since this stub has none of the library's
            // date-selected listeners.
            view.setOnClickListener(v -> setSelectedDate(day));
        }
        return view;
    }

    public class State {
        public StateBuilder edit() {
            return new StateBuilder();
        }
    }

    public class StateBuilder {
        private CalendarDay min = minDate;
        private CalendarDay max = maxDate;
        private DayOfWeek first = firstDayOfWeek;

        public StateBuilder setMinimumDate(CalendarDay date) {
            min = date;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay date) {
            max = date;
            return this;
        }

        public StateBuilder setFirstDayOfWeek(DayOfWeek dayOfWeek) {
            first = dayOfWeek;
            return this;
        }

        /** Applies the state, keeps the shown month inside the range and reports the shown month. */
        public void commit() {
            minDate = min;
            maxDate = max;
            firstDayOfWeek = first;
            if (min != null && month.isBefore(min.getDate().withDayOfMonth(1))) {
                month = min.getDate().withDayOfMonth(1);
            }
            if (max != null && month.isAfter(max.getDate().withDayOfMonth(1))) {
                month = max.getDate().withDayOfMonth(1);
            }
            render();
            dispatchMonthChanged();
        }
    }
}
