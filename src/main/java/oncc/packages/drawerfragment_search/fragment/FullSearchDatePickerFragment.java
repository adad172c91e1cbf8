/*
 * Shows a custom date-range picker for the full search: two date fields open child date-picker
 * dialogs, and a confirm button checks the range and reports it to a listener. newInstance seeds
 * the theme flag, listeners, content height and an optional preset range before the view exists.
 * On view creation initView runs its steps in a fixed order: it binds views, applies the ODN or HK
 * theme, sizes the container, computes the allowed bounds and default dates, then wires the
 * clicks. The selected days live in six int fields with 1-based months. Those fields are read when
 * building picker bundles and when confirming. While started, the fragment listens on EventBus so
 * it can resize itself when the advert layout reports new heights.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_search.data.DatePickerBundle;
import oncc.packages.drawerfragment_search.data.OnSearchLoadAdvert;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.util.DateTimeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FullSearchDatePickerFragment extends Fragment {

    private static String DIALOG_FRAGMENT_TAG = "search_article_dialog_fragment";

    private TextView labelDate;

    private ImageView imgDate;
    private TextView txtStartDate;
    private ImageView bgStartDate;
    private TextView txtEndDate;
    private ImageView bgEndDate;

    private TextView btnBack;
    private ImageView bgBack;
    private TextView btnConfirm;
    private ImageView bgConfirm;
    private ConstraintLayout datePickerContainer;
    private FrameLayout content;

    private OnDateConfirmListener onDateConfirmListener;
    private OnDestroyListener onDestroyListener;

    /**
     * Each of these is -1 until either setupAlreadySetDay fills it from a preset or
     * setupMaxDateAndToday fills it from the server date, so every value the UI reads has been
     * replaced first.
     */
    private int startYear = -1;
    private int startMonth = -1;
    private int startDayOfMonth = -1;

    private int endYear = -1;
    private int endMonth = -1;
    private int endDayOfMonth = -1;

    /**
     * Set only when both preset strings were given; it stops setupMaxDateAndToday from overwriting
     * the preset with today's date.
     */
    private boolean isAlreadySet = false;

    /**
     * Picker bounds in epoch millis: maxDate is the server's current time and minDate is the
     * configured earliest search date.
     */
    private long maxDate;
    private long minDate;

    private boolean isOdn = false;
    /**
     * Becomes true only when the range is handed to onConfirm, so onDestroyView can tell a
     * confirmed close from a plain dismissal.
     */
    private boolean isConfirm = false;
    private int contentHeight;

    private Date serverTimeDate;
    public FullSearchDatePickerFragment() {
    }

    /**
     * The fields are assigned directly instead of through arguments, so they are only present on
     * the instance built here and not on one the system recreates.
     */
    public static FullSearchDatePickerFragment newInstance(boolean isOdn,
                                                           String startDate,
                                                           String endDate,
                                                           Date serverTimeDate,
                                                           int contentHeight,
                                                           OnDateConfirmListener listener,
                                                           OnDestroyListener onDestroyListener) {
        FullSearchDatePickerFragment fullSearchDatePickerFragment = new FullSearchDatePickerFragment();
        fullSearchDatePickerFragment.isOdn = isOdn;
        fullSearchDatePickerFragment.serverTimeDate = serverTimeDate;
        fullSearchDatePickerFragment.setOnDateConfirmListener(listener);
        fullSearchDatePickerFragment.onDestroyListener = onDestroyListener;
        fullSearchDatePickerFragment.contentHeight = contentHeight;
        fullSearchDatePickerFragment.setupAlreadySetDay(startDate, endDate);
        return fullSearchDatePickerFragment;
    }

    /**
     * Each part is pulled out by reformatting the yyyyMMdd string with a single-field pattern and
     * parsing the result, so an MM of 03 becomes the int 3. Months stay 1-based here. A null start
     * or end leaves every field at -1 and the range defaults to today.
     */
    private void setupAlreadySetDay(String startDate, String endDate) {

        if (startDate != null && endDate != null) {

            startYear = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                    "yyyyMMdd",
                    "yyyy",
                    startDate));

            startMonth = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                    "yyyyMMdd",
                    "MM",
                    startDate));

            startDayOfMonth = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                    "yyyyMMdd",
                    "dd",
                    startDate));

            endYear = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                    "yyyyMMdd",
                    "yyyy",
                    endDate));

            endMonth = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                    "yyyyMMdd",
                    "MM",
                    endDate));

            endDayOfMonth = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                    "yyyyMMdd",
                    "dd",
                    endDate));

            isAlreadySet = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_article_datepicker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * onDestroyListener is always told first. onDismiss then fires only when the user left without
     * a successful confirm, so the caller never gets both onConfirm and onDismiss for one visit.
     */
    @Override
    public void onDestroyView() {

        if (onDestroyListener != null) {
            onDestroyListener.onDestroy();
        }

        if (onDateConfirmListener != null && !isConfirm) {
            onDateConfirmListener.onDismiss();
        }
        super.onDestroyView();
    }

    /**
     * Order matters: views must be found before theming and sizing touch them, and the bounds and
     * dates must exist before the click handlers build picker bundles from them.
     */
    private void initView(View view) {
        findView(view);
        setupViewColor();
        setupContainerHeight();
        updateDefaultDate();
        initViewEvent();
    }

    /**
     * isOdn picks the accent colour, button border and calendar icon. The start/end date border
     * drawable is the same for both themes.
     */
    private void setupViewColor() {

        if (isOdn) {
            updateViewColor(
                    ResourcesCompat.getColor(getResources(), R.color.odnTheme, null),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.search_article_border_tab_odn, null),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.search_article_start_end_date_border_tab, null),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.calendar_odn, null)
            );
        } else {
            updateViewColor(
                    ResourcesCompat.getColor(getResources(), R.color.hkTheme, null),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.search_article_border_tab_hk, null),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.search_article_start_end_date_border_tab, null),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.calendar_title_oncc, null)
            );
        }
    }

    private void updateViewColor(int colorInt,
                                 Drawable borderDrawable,
                                 Drawable dateBorderDrawable,
                                 Drawable calendarTitleDrawable) {
        labelDate.setTextColor(colorInt);
        btnBack.setTextColor(colorInt);
        bgBack.setImageDrawable(borderDrawable);
        btnConfirm.setTextColor(colorInt);
        bgConfirm.setImageDrawable(borderDrawable);

        bgStartDate.setImageDrawable(dateBorderDrawable);
        bgEndDate.setImageDrawable(dateBorderDrawable);

        imgDate.setImageDrawable(calendarTitleDrawable);
    }

    private void findView(View view) {
        this.labelDate = view.findViewById(R.id.labelDate);
        // Each visible label is passed through App.translate, so it follows the app's language
        // setting rather than only the string resource.
        this.labelDate.setText(App.getInstance().translate(getResources().getString(R.string.search_article_custom_date)));
        this.imgDate = view.findViewById(R.id.imgDate);
        this.txtStartDate = view.findViewById(R.id.txtStartDate);
        this.bgStartDate = view.findViewById(R.id.bgStartDate);
        this.txtEndDate = view.findViewById(R.id.txtEndDate);
        this.bgEndDate = view.findViewById(R.id.bgEndDate);
        this.btnBack = view.findViewById(R.id.btnBack);
        this.btnBack.setText(App.getInstance().translate(getResources().getString(R.string.search_article_back)));
        this.bgBack = view.findViewById(R.id.bgBack);
        this.btnConfirm = view.findViewById(R.id.btnConfirm);
        this.btnConfirm.setText(App.getInstance().translate(getResources().getString(R.string.search_article_confirm)));

        this.bgConfirm = view.findViewById(R.id.bgConfirm);
        this.datePickerContainer = view.findViewById(R.id.datePickerContainer);
        this.content = view.findViewById(R.id.content);
    }

    /**
     * content is sized only if the layout has it, using the height given to newInstance or the one
     * from the latest EventBus event. datePickerContainer must exist, and it is always re-centred
     * at full width and wrapped height.
     */
    private void setupContainerHeight() {

        if (content != null) {
            FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, contentHeight);
            content.setLayoutParams(contentLayoutParams);
        }

        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        datePickerContainer.setLayoutParams(frameLayoutParams);
        datePickerContainer.requestLayout();
    }

    private void updateDefaultDate() {
        setupMaxDateAndToday();
        setupMinDate();
        updateStartDateUI();
        updateEndDateUI();
    }

    /**
     * maxDate comes from the server's time, not the device clock, so the picker cannot go past the
     * server's today. Calendar months are 0-based, so 1 is added to match the fields' 1-based
     * months.
     */
    private void setupMaxDateAndToday() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(getServerTimeDate());
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);

        maxDate = mCalendar.getTimeInMillis();

        if (!isAlreadySet) {
            startYear = year;
            startMonth = month;
            startDayOfMonth = dayOfMonth;
            endYear = year;
            endMonth = month;
            endDayOfMonth = dayOfMonth;
        }
    }

    /**
     * The earliest date comes from the search config as a yyyyMMdd string. Its month has 1
     * subtracted because Calendar.MONTH is 0-based, so an MM of 01 is set as 0. Only year, month
     * and day are set, so minDate keeps the current time of day.
     */
    private void setupMinDate() {
        String firstDay = BasicConfigIns.getConfig().getSearchConfig().getSearchEarliestStartDate();

        int firstDayOfYear = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                "yyyyMMdd",
                "yyyy",
                firstDay));

        int firstDayOfMonth = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                "yyyyMMdd",
                "MM",
                firstDay)) - 1;

        int firstDayOfDay = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(
                "yyyyMMdd",
                "dd",
                firstDay));

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.YEAR, firstDayOfYear);
        mCalendar.set(Calendar.MONTH, firstDayOfMonth);
        mCalendar.set(Calendar.DAY_OF_MONTH, firstDayOfDay);
        minDate = mCalendar.getTimeInMillis();
    }

    private void initViewEvent() {

        // Disables the activity's bottom-bar behaviour while this picker is shown.
        setEnableBottomBarBehavior(false);

        this.txtStartDate.setOnClickListener(v -> {

            // Guards against stacking dialogs: a second tap while either picker is open does
            // nothing.
            if (isDatePickerDialogFragmentNotExist()) {
                DatePickerDialogFragment
                        .newInstance(getStartPickerBundle(), (year, month, day) -> {
                            startYear = year;
                            startMonth = month;
                            startDayOfMonth = day;
                            updateStartDateUI();
                        })
                        .show(getChildFragmentManager(), "startPicker");
            }
        });

        this.txtEndDate.setOnClickListener(v -> {

            if (isDatePickerDialogFragmentNotExist()) {
                DatePickerDialogFragment
                        .newInstance(getEndPickerBundle(), (year, month, day) -> {
                            endYear = year;
                            endMonth = month;
                            endDayOfMonth = day;
                            updateEndDateUI();
                        })
                        .show(getChildFragmentManager(), "endPicker");
            }
        });

        this.btnBack.setOnClickListener(v -> {
            requireActivity().onBackPressed();
        });
        // Checks run in order: a span longer than the configured searchPeriodDay is rejected
        // first, then a negative span (end before start) gets the invalid-range message. Either
        // way the fragment stays open.
        this.btnConfirm.setOnClickListener(v -> {

            long startDate = getStartDateTime();
            long endDate = getEndDateTime();

            int differentDays = new DateTimeUtil().calculateDifferentDay(startDate, endDate);
            if (differentDays > BasicConfigIns.getConfig().getSearchConfig().searchPeriodDay) {
                popupDialog(BasicConfigIns.getConfig().getSearchConfig().searchPeriodErrorMsg);
                return;
            }

            if (differentDays < 0) {
                popupDialog(BasicConfigIns.getConfig().getSearchConfig().searchInvalidDateRangeErrorMsg);
                return;
            }

            updateDateAndFinish();
        });

    }

    /**
     * The tags must match the ones passed to show() for the two pickers, or this check would
     * always report no dialog.
     */
    private boolean isDatePickerDialogFragmentNotExist() {
        Fragment datePickerDialogFragment = getChildFragmentManager().findFragmentByTag("startPicker");
        Fragment datePickerEndPickerDialogFragment = getChildFragmentManager().findFragmentByTag("endPicker");
        return datePickerDialogFragment == null &&
                datePickerEndPickerDialogFragment == null;
    }


    /**
     * Builds yyyyMMdd strings by zero-padding month and day, so year 2020, month 3, day 7 becomes
     * "20200307". isConfirm is set before onBackPressed so the resulting onDestroyView skips
     * onDismiss.
     */
    private void updateDateAndFinish() {

        if (onDateConfirmListener != null) {
            isConfirm = true;

            String sd = startYear + String.format(Locale.CHINESE, "%02d", startMonth) + String.format(Locale.CHINESE, "%02d", startDayOfMonth);
            String ed = endYear + String.format(Locale.CHINESE, "%02d", endMonth) + String.format(Locale.CHINESE, "%02d", endDayOfMonth);
            onDateConfirmListener.onConfirm(sd, ed);
        }
        requireActivity().onBackPressed();
    }

    private void popupDialog(String searchError) {
        // Shows the config error text, translated, in a one-button dialog that only closes itself.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(App.getInstance().translate(searchError));
        builder.setPositiveButton(App.getInstance().translate(getString(R.string.alert_dialog_label_enter)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    // Months are stored 1-based, Calendar expects 0-based
    private long getEndDateTime() {
        // Calendar.set leaves the time-of-day fields at the moment of the call, so start and end
        // carry nearly the same clock time and their difference is close to whole days.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(endYear, endMonth - 1, endDayOfMonth);
        return mCalendar.getTimeInMillis();
    }

    private long getStartDateTime() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(startYear, startMonth - 1, startDayOfMonth);
        return mCalendar.getTimeInMillis();
    }

    /**
     * Formats the start day with DateTimeUtil, translates it and reapplies the theme colours after
     * the text changes.
     */
    private void updateStartDateUI() {
        String date = new DateTimeUtil().getNormalFormatDay(startYear, startMonth, startDayOfMonth);
        txtStartDate.setText(App.getInstance().translate(date));
        txtStartDate.invalidate();
        setupViewColor();
    }

    private void updateEndDateUI() {
        String date = new DateTimeUtil().getNormalFormatDay(endYear, endMonth, endDayOfMonth);
        txtEndDate.setText(App.getInstance().translate(date));
        txtEndDate.invalidate();
        setupViewColor();
    }


    /**
     * Uses the date passed to newInstance when there is one, otherwise the app-wide server time.
     */
    public Date getServerTimeDate() {

        if (serverTimeDate == null) {
            return App.getInstance().getServerTimeDate();
        }
        return serverTimeDate;
    }

    public interface OnDestroyListener {
        void onDestroy();
    }

    public interface OnDateConfirmListener {
        void onConfirm(String startDate, String endDate);

        void onDismiss();
    }

    public void setOnDateConfirmListener(OnDateConfirmListener l) {
        onDateConfirmListener = l;
    }

    /**
     * Does nothing when detached or hosted by another activity type. The activity is reset before
     * the flag is applied.
     */
    public void setEnableBottomBarBehavior(boolean enable) {

        if (getActivity() == null) {
            return;
        }

        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.reset();
            activity.setEnableBottomBarBehavior(enable);
        }
    }

    /**
     * Both bundles share the theme flag and the minDate/maxDate bounds. They differ only in which
     * stored day the picker opens on.
     */
    private DatePickerBundle getStartPickerBundle() {
        return new DatePickerBundle(isOdn, minDate, maxDate, startYear, startMonth, startDayOfMonth);
    }

    private DatePickerBundle getEndPickerBundle() {
        return new DatePickerBundle(isOdn, minDate, maxDate, endYear, endMonth, endDayOfMonth);
    }

    /**
     * The new content height is the parent height minus the bottom bar, so a parent of 1000 px
     * with a 120 px bar gives 880 px.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnSearchLoadAdvert event) {
        contentHeight = event.parentHeight - event.bottomBarHeight;
        setupContainerHeight();
    }

    /**
     * Registration spans onStart to onStop, so height events that arrive while the fragment is
     * stopped are not received.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
