/*
 * Month-calendar overlay for picking one date within optional minimum and maximum bounds.
 * newInstance stores the starting date, bounds and callbacks. onActivityCreated builds the content
 * once the inherited containerHeight is known, waiting for the first layout when it is still zero.
 * Tile height is capped by the available height so six week rows fit. When the cap applies, a
 * compact set of text styles, button size and spacer is used. The header arrows page through
 * months. Confirm reports the selected date to the listener and then removes the overlay through
 * BaseActivity; close removes it without reporting.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.format.ArrayWeekDayFormatter;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.DaySelectorDecorator;
import oncc.packages.drawerfragment_mystery.interfaces.OnFragmentDestroyListener;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.BaseOverlayFragment;
import oncc.packages.storage.OnccLanguage;

import org.threeten.bp.DayOfWeek;

public class MySteryCalendarFragment extends BaseOverlayFragment {
    CalendarDay lastCalendarDay;
    CalendarDay minDay;
    CalendarDay maxDay;
    MaterialCalendarView calendarView;
    TextView tvCalendarTitle;
    View loLeft;
    View loRight;
    boolean isMinTileHeight;
    OnDateSelectListener onDateSelectListener;

    public static MySteryCalendarFragment newInstance(
            CalendarDay lastCalendarDay,
            CalendarDay minDay,
            CalendarDay maxDay,
            OnDateSelectListener onDateSelectListener,
            OnFragmentDestroyListener onFragmentDestroyListener) {
        MySteryCalendarFragment mySteryCalendarFragment = new MySteryCalendarFragment();
        mySteryCalendarFragment.setLastCalendarDay(lastCalendarDay);
        mySteryCalendarFragment.setMinDay(minDay);
        mySteryCalendarFragment.setMaxDay(maxDay);
        mySteryCalendarFragment.setOnDateSelectListener(onDateSelectListener);
        mySteryCalendarFragment.setOnFragmentDestroyListener(onFragmentDestroyListener);
        return mySteryCalendarFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mystery_calendar, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(containerHeight != 0)  {
            setContent();
        } else {
            setContentOnLayoutChange();
        }
    }

    /**
     * Order matters here. setHeader finds the title and arrow views that setCalendar and
     * onMonthChange use. setCalendar computes isMinTileHeight, which setConfirm reads for the
     * button size.
     */
    void setContent() {
        setHeader();
        setCalendar();
        setCloseBtn();
        setConfirm();
    }

    /**
     * A one-shot listener: it removes itself on the first layout, records the measured height and
     * builds the content once. It does nothing if the fragment has lost its activity or view.
     */
    void setContentOnLayoutChange() {
        if (getView() == null) return;
        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (getActivity() == null) return;
                if (getView() == null) return;
                getView().removeOnLayoutChangeListener(this);
                containerHeight = getView().getHeight();
                setContent();
            }
        });
    }

    void setConfirm() {
        ImageView imgConfirm = getView().findViewById(R.id.imgConfirm);
        // The compact button size applies when the tile height was capped. The image switches
        // between traditional and simplified variants by OnccLanguage.isZhHk.
        imgConfirm.getLayoutParams().height = (int) getAppResources().getDimension(
                isMinTileHeight ? R.dimen.calendar_confirm_smaller_btn_size : R.dimen.calendar_confirm_btn_size
        );
        imgConfirm.setImageResource(OnccLanguage.isZhHk() ? R.drawable.confirm_bt_tc : R.drawable.confirm_bt_sc);
        imgConfirm.setOnClickListener(view -> {
            // The listener is called before removal. The overlay is removed even when no listener
            // is set.
            if (onDateSelectListener != null && calendarView != null) {
                onDateSelectListener.onDateSelected(calendarView.getSelectedDate());
            }
            removeSelf();
        });
    }

    void setCalendar() {
        calendarView = getView().findViewById(R.id.calendarView);
        calendarView.setTopbarVisible(false);
        calendarView.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        calendarView.setWeekDayFormatter(new ArrayWeekDayFormatter(getResources().getTextArray(R.array.custom_weekdays)));
        calendarView.setOnMonthChangedListener((widget, day) -> onMonthChange(widget, day));

        // Cap the tile height so that all six rows fit into the container
        int minTileHeight = getMinTileHeight();
        int tileHeight = (int) getAppResources().getDimension(R.dimen.calendar_tile_height);

        // Keeps the smaller of the designed height and the cap. Example: designed 48px and cap
        // 40px give 40px with compact mode; designed 36px and cap 40px keep 36px and normal mode.
        tileHeight = tileHeight >= minTileHeight ? minTileHeight : tileHeight;

        isMinTileHeight = tileHeight == minTileHeight;
        // getRadius reads isMinTileHeight, so this must follow the line above. In compact mode the
        // selector radius is 0.
        calendarView.addDecorator(new DaySelectorDecorator(getRadius(), ContextCompat.getColor(App.getInstance(), R.color.color_calendar_theme)));
        calendarView.setWeekDayTextAppearance(isMinTileHeight ? R.style.CustomWeekSmallerTextAppearance : R.style.CustomWeekTextAppearance);
        calendarView.setDateTextAppearance(isMinTileHeight ? R.style.CustomDaySmallerTextAppearance : R.style.CustomDayTextAppearance);

        calendarView.setTileWidth(getTileWidth());
        calendarView.setTileHeight(tileHeight);

        tvCalendarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getAppResources().getDimension(
                isMinTileHeight ? R.dimen.calendar_smaller_title_text_size : R.dimen.calendar_normal_title_text_size
        ));
        getView().findViewById(R.id.space).setVisibility(isMinTileHeight ? View.VISIBLE : View.GONE);

        if(lastCalendarDay != null) {
            // The starting date sets both the month shown and the selected day.
            calendarView.setCurrentDate(lastCalendarDay);
            calendarView.setSelectedDate(lastCalendarDay);
        }

        MaterialCalendarView.StateBuilder stateBuilder = calendarView.state().edit();
        if(minDay != null){
            stateBuilder.setMinimumDate(minDay);
        }
        if(maxDay != null) {
            stateBuilder.setMaximumDate(maxDay);
        }
        stateBuilder.setFirstDayOfWeek(DayOfWeek.SUNDAY);
        // The minimum and maximum dates and the Sunday week start take effect only on commit.
        stateBuilder.commit();
        // Called directly so the title and arrows match the starting month and the newly committed
        // bounds.
        onMonthChange(calendarView, calendarView.getCurrentDate());
    }

    /**
     * Updates the title and shows each arrow only while the calendar can move that way.
     */
    void onMonthChange(MaterialCalendarView view, CalendarDay date) {
        if(calendarView == null) return;
        if(loLeft == null) return;
        if(loRight == null) return;
        if(tvCalendarTitle == null) return;
        tvCalendarTitle.setText(date.getYear() + "年" + date.getMonth() + "月");
        boolean canGoBack = calendarView.canGoBack();
        boolean canGoForward = calendarView.canGoForward();
        // INVISIBLE rather than GONE keeps the arrows' space, so the title does not shift when an
        // arrow hides at a bound.
        loLeft.setVisibility(canGoBack ? View.VISIBLE : View.INVISIBLE);
        loRight.setVisibility(canGoForward ? View.VISIBLE : View.INVISIBLE);
    }

    void setHeader() {
        tvCalendarTitle = getView().findViewById(R.id.tvCalendarTitle);
        loLeft = getView().findViewById(R.id.loLeft);
        loRight = getView().findViewById(R.id.loRight);

        // Arrow taps only page the calendar. The title and arrow refresh comes back through the
        // month-changed listener that setCalendar registers.
        loLeft.setOnClickListener(view -> {
            if(calendarView == null) {
                return;
            }
            calendarView.goToPrevious();
        });

        loRight.setOnClickListener(view -> {
            if(calendarView == null) {
                return;
            }
            calendarView.goToNext();
        });
    }

    void setCloseBtn() {
        ImageView imgClose = getView().findViewById(R.id.imgClose);
        imgClose.setOnClickListener(view -> removeSelf());
    }

    /**
     * Removal goes through the hosting BaseActivity's mystery container. In any other activity
     * nothing is removed.
     */
    void removeSelf() {
        if (getActivity() == null) return;
        if (!(getActivity() instanceof BaseActivity)) return;
        ((BaseActivity) getActivity()).removeMySteryContainer();
    }

    int getTileWidth() {
        // Splits the screen width minus 20dp across seven columns. Example: 1080px wide with 20dp
        // = 60px gives 1020 / 7, truncated to 145.
        return (int) (((float) App.getInstance().getScreenWidth() - App.getInstance().dpToPx(20)) / 7);
    }

    /**
     * Subtracts the header, both paddings, close button and confirm space from containerHeight,
     * then divides by six rows and takes 5dp off each. Example: containerHeight 1500 with padding
     * 60, close 90, arrow 60, margins 15, paddingTop 60 and space 150 leaves 1050, so 1050 / 6 -
     * 15 = 160.
     */
    int getMinTileHeight() {
        float padding = App.getInstance().dpToPx(20);
        float closeBtnSize = getAppResources().getDimension(R.dimen.calendar_close_btn_size);
        float arrowSize = getAppResources().getDimension(R.dimen.calendar_arrow_size);
        float arrowMargin = getAppResources().getDimension(R.dimen.calendar_arrow_margin);
        float paddingTop = App.getInstance().dpToPx(20);
        float spaceHeight = getAppResources().getDimension(R.dimen.calendar_confirm_btn_size) + App.getInstance().dpToPx(10);
        float totalHeightExceptCalendar = arrowSize + (arrowMargin * 2) + paddingTop + spaceHeight;
        float remainHeightForAllTile = containerHeight - totalHeightExceptCalendar - padding - closeBtnSize;
        int minTileHeight = (int) (remainHeightForAllTile / 6 - App.getInstance().dpToPx(5));
        return minTileHeight;
    }


    Resources getAppResources() {
        return App.getInstance().getResources();
    }

    /**
     * In normal mode the radius is the calendar_normal_text_size dimension; in compact mode it is
     * 0.
     */
    int getRadius() {
        int radius = (int) getAppResources().getDimension(R.dimen.calendar_normal_text_size);
        return isMinTileHeight ? 0 : radius;
    }

    public void setLastCalendarDay(CalendarDay lastCalendarDay) {
        this.lastCalendarDay = lastCalendarDay;
    }

    public void setMinDay(CalendarDay minDay) {
        this.minDay = minDay;
    }

    public void setMaxDay(CalendarDay maxDay) {
        this.maxDay = maxDay;
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    /**
     * Receives the calendar's selected date when confirm is tapped.
     */
    public interface OnDateSelectListener {
        void onDateSelected(CalendarDay date);
    }
}
