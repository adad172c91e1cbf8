/*
 * Renders a form cell in which the user picks a gender and a birth date and hour, then fetches and
 * matches a result from the server. Binding a ViewHolder sets the provider-wide fields mData and
 * context, then sets up the pickers, then images, sizes and text size, then click handlers. All
 * holders share these fields, so they always refer to the item bound most recently. Picker dialogs
 * write back into mData and refresh the labels. The start button shows progress, builds user data
 * from mData and requests the date's results. It then passes the first entry matching gender and
 * Chinese hour to OnStartResultClickListener, showing an error dialog and hiding progress on any
 * failure.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.MySteryPurple;
import oncc.packages.drawerfragment_mystery.data.PurpleUserData;
import oncc.packages.drawerfragment_search.data.DatePickerBundle;
import oncc.packages.drawerfragment_search.fragment.DatePickerDialogFragment;
import oncc.packages.drawerfragment_search.fragment.HourPickerDialogFragment;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.mystery.PurpleResultData;
import oncc.packages.retrofit_api.API_Mystery;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.DateTimeUtil;
import oncc.packages.util.PurpleUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MySteryPurpleMainProvider extends ItemViewProvider<MySteryPurple, MySteryPurpleMainProvider.ViewHolder> {
    /**
     * Taken from the item view in the ViewHolder constructor; it stays null until the first holder
     * is created, and the error dialog and gender styling skip their work while it is null.
     */
    private Context context;
    /**
     * Replaced on every bind, so picker callbacks and the start button act on whichever item was
     * bound last.
     */
    private MySteryPurple mData;
    private FragmentManager childFragmentManager;
    private OnProgressChangeListener onProgressChangeListener;
    private OnStartResultClickListener onStartResultClickListener;
    private static final String FRAGMENT_TAG_DAY_PICKER = "dayPicker";
    private static final String FRAGMENT_TAG_HOUR_PICKER = "hourPicker";
    /**
     * Parsed with the pattern yyyyMMddHH in setupStartDate; for example, it gives year 1970, month
     * 1, day 1, AM_PM 0 (stored as 1) and HOUR 0 (stored as 12).
     */
    private static final String DEFAULT_START_DATE = "1970010100";
    /**
     * Parsed with the pattern yyyyMMdd in setupMinDate when the config gives no minimum date.
     */
    private static final String DEFAULT_MIN_DATE = "19200101";
    /**
     * Stops a second error dialog from opening while one is already showing; the dialog's dismiss
     * listener clears it.
     */
    private boolean hasShowErrorMsgDialog = false;
    //判斷當前選中的日期是否為伺服器日期
    private boolean isSelectCurrentDate = false;

    /**
     * Any listener may be null; changeProgress and startResultFragment check for null before
     * calling. The picker clicks also need childFragmentManager to be non-null before they open a
     * dialog.
     */
    public MySteryPurpleMainProvider(FragmentManager childFragmentManager, OnProgressChangeListener onProgressChangeListener, OnStartResultClickListener onStartResultClickListener) {
        super();
        this.childFragmentManager = childFragmentManager;
        this.onProgressChangeListener = onProgressChangeListener;
        this.onStartResultClickListener = onStartResultClickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates from the parent's context rather than the supplied inflater, with attachToRoot
        // false so the RecyclerView can attach the view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_purple_main, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, MySteryPurple item) {
        holder.bindData(item);
    }

    class ViewHolder extends BaseViewHolder<MySteryPurple> {
        ViewGroup yyyyMMddContainer, ahhContainer;
        ImageView ivTittle, ivTips, ivGender, ivDob, ivStartBtn;
        TextView yyyyMMdd, ahh, tvMale, tvFemale;
        ViewGroup genderContainer, dobContainer;

        public ViewHolder(View itemView) {
            super(itemView);
            // Writes the outer provider's context field, which every holder shares.
            context = itemView.getContext();
            yyyyMMddContainer = itemView.findViewById(R.id.yyyyMMddContainer);
            ahhContainer = itemView.findViewById(R.id.ahhContainer);
            ivTittle = itemView.findViewById(R.id.ivTitle);
            ivTips = itemView.findViewById(R.id.ivTips);
            ivGender = itemView.findViewById(R.id.ivGender);
            ivDob = itemView.findViewById(R.id.ivDob);
            ivStartBtn = itemView.findViewById(R.id.ivStartBtn);
            yyyyMMdd = itemView.findViewById(R.id.yyyyMMdd);
            ahh = itemView.findViewById(R.id.ahh);
            tvMale = itemView.findViewById(R.id.tvMale);
            tvFemale = itemView.findViewById(R.id.tvFemale);
            genderContainer = itemView.findViewById(R.id.genderContainer);
            dobContainer = itemView.findViewById(R.id.dobContainer);
        }

        @Override
        public void bindData(MySteryPurple data) {
            mData = data;
            initPicker();
            initView();
            addOnClickListener();
        }

        private void initPicker() {
            initGenderPicker();
            initDatePicker();
        }

        private void initView() {
            setViewHeight();
            setImageResource();
            //要最後一個執行
            setTextSize();
        }

        private void setViewHeight() {
            PurpleUtil.setHeightByWidth(dobContainer,1080,85);
            PurpleUtil.setHeightByWidth(genderContainer,1080,82.15);
        }

        private void setTextSize() {
            // A size of -1 means no size has been computed for this item yet; the value found is
            // cached in mData, so later binds reuse it without measuring.
            if (mData.getTextSize() == -1){
                // Measuring waits for a global layout pass, because the label widths are still
                // zero before layout.
                yyyyMMdd.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (context != null && mData != null && yyyyMMdd != null && ahh != null){
                            // The listener removes itself before doing any work, so the fitting
                            // runs only once per bind even though layout passes repeat.
                            yyyyMMdd.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            float ddMMyyyyTextSize = PurpleUtil.findTextSizeByViewWidth(context, yyyyMMdd, 0.9, 10);
                            float hMmssTextSize = PurpleUtil.findTextSizeByViewWidth(context, ahh, 0.9, 10);
                            // The smaller of the two fitted sizes is applied to all four labels,
                            // so the date, hour and gender texts share one size and both pickers'
                            // text fits.
                            float minTextSize = Math.min(ddMMyyyyTextSize, hMmssTextSize);
                            mData.setTextSize(minTextSize);
                            setTextSizeByFloat(minTextSize);
                        }
                    }
                });
            }else{
                setTextSizeByFloat(mData.getTextSize());
            }
        }

        private void setTextSizeByFloat(float textSize) {
            if (yyyyMMdd != null)
                yyyyMMdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (ahh != null)
                ahh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (tvMale != null)
                tvMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            if (tvFemale != null)
                tvFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }

        private void setImageResource() {
            if (ivTittle != null)
                ivTittle.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_m_section_tc : R.drawable.p_m_section_sc);
            if (ivTips != null)
                ivTips.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_m_tips_tc : R.drawable.p_m_tips_sc);
            if (ivDob != null)
                ivDob.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_m_datetime_tc : R.drawable.p_m_datetime_sc);
            if (ivStartBtn != null)
                ivStartBtn.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_m_button_tc : R.drawable.p_m_button_sc);
        }

        private void addOnClickListener() {
            yyyyMMddContainer.setOnClickListener(view -> {
                // The tag lookup stops a fast double tap from stacking a second date dialog on top
                // of the first.
                if (isDialogFragmentNotExist(FRAGMENT_TAG_DAY_PICKER) && childFragmentManager != null) {
                    DatePickerDialogFragment fragment = DatePickerDialogFragment.newInstance(
                            getStartPickerBundle(),
                            (year, month, dayOfMonth) -> {
                                mData.setStartYear(year);
                                mData.setStartMonth(month);
                                mData.setStartDayOfMonth(dayOfMonth);
                                // After the date label is refreshed, the hour limit is checked
                                // again, because the new day may now be the server's current day.
                                updateDataPickerUI();
                                checkHourPickerNeedToLimitedToCurrent();
                            }
                    );
                    try {
                        fragment.show(childFragmentManager, FRAGMENT_TAG_DAY_PICKER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ahhContainer.setOnClickListener(view -> {
                if (isDialogFragmentNotExist(FRAGMENT_TAG_HOUR_PICKER) && childFragmentManager != null) {
                    HourPickerDialogFragment fragment = HourPickerDialogFragment.newInstance(
                            getHourPickerBundle(),
                            (am_pm, hour) -> {
                                mData.setStartAmPm(am_pm);
                                mData.setStartHour(hour);
                                updateHourPickerUI();
                            }
                    );
                    try {
                        fragment.show(childFragmentManager, FRAGMENT_TAG_HOUR_PICKER);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            ivStartBtn.setOnClickListener(view -> {
                // Every failure path in loadPurpleResult and findMatchResult calls
                // changeProgress(false), so the progress shown here is always hidden again.
                changeProgress(true);
                loadPurpleResult(PurpleUtil.createUserData(mData));
            });
        }

        private boolean isDialogFragmentNotExist(String tag) {
            // Returns false for an empty tag, a missing manager or a fragment already added under
            // that tag.
            return !TextUtils.isEmpty(tag) && childFragmentManager != null && childFragmentManager.findFragmentByTag(tag) == null;
        }

        private void initGenderPicker() {
            // Without these views, no listeners are attached and the stored gender is not
            // reflected in the UI.
            if (context == null || tvFemale == null || tvMale == null) return;
            tvFemale.setOnClickListener(view -> {
                mData.setMale(false);
                tvFemale.setTextColor(ContextCompat.getColor(context, R.color.general_white_txt));
                tvMale.setTextColor(ContextCompat.getColor(context, R.color.general_black_txt));
                tvFemale.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.purple_main_gender_select_bg), PorterDuff.Mode.SRC_ATOP);
                tvMale.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.general_white_txt), PorterDuff.Mode.SRC_ATOP);
            });

            tvMale.setOnClickListener(view -> {
                mData.setMale(true);
                tvMale.setTextColor(ContextCompat.getColor(context, R.color.general_white_txt));
                tvFemale.setTextColor(ContextCompat.getColor(context, R.color.general_black_txt));
                tvMale.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.purple_main_gender_select_bg), PorterDuff.Mode.SRC_ATOP);
                tvFemale.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.general_white_txt), PorterDuff.Mode.SRC_ATOP);
            });
            tvFemale.setText(App.getInstance().translate(context.getResources().getString(R.string.purple_main_gender_female)));
            tvMale.setText(App.getInstance().translate(context.getResources().getString(R.string.purple_main_gender_male)));
            // Both listeners are attached above, so the programmatic click here applies the
            // selected and unselected colours for the stored gender. It also rewrites the same
            // value back into mData.
            if (mData.getMale()) {
                tvMale.callOnClick();
            } else {
                tvFemale.callOnClick();
            }
        }

        private void initDatePicker() {
            // The start date is set up first, then the limits, and only then are the labels drawn
            // from the filled-in fields.
            setupStartDate();
            setupMaxDate();
            setupMinDate();
            updateDataPickerUI();
            updateHourPickerUI();
        }

        public Date getServerTimeDate(){
            // The server time is fetched once and cached in the item, so the maximum date and the
            // same-day checks use a single moment for that item.
            if (mData.getServerTimeDate() == null){
                mData.setServerTimeDate(App.getInstance().getServerTimeDate());
            }
            return mData.getServerTimeDate();
        }

        private void setupStartDate() {
            if (mData.getStartYear() == -1){//沒有選過，必須初始化日期
                //定義開始日期
                String startFormat = "yyyyMMddHH";
                // The configured start date is used when present and non-empty; otherwise the
                // default is used. If parsing returns null, the start fields stay at -1.
                Date startDate = DateTimeUtil.getDateWithFormat(
                        (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getMySteryConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getMySteryConfig().getPurpleStartDate())) ?
                                BasicConfigIns.getConfig().getMySteryConfig().getPurpleStartDate() : DEFAULT_START_DATE
                        , startFormat, Locale.ENGLISH);
                if (startDate == null) return;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                mData.setStartYear(calendar.get(Calendar.YEAR));
                // Calendar months are zero-based, while mData keeps months as 1 to 12.
                mData.setStartMonth((calendar.get(Calendar.MONTH) + 1));
                mData.setStartDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
                //1: 上午, 2: 下午
                mData.setStartAmPm(calendar.get(Calendar.AM_PM) == 0 ? 1 : 2);
                // Calendar.HOUR returns 0 for both midnight and noon, so it is stored as 12 on a
                // 12-hour clock; the AM_PM flag tells the two apart.
                mData.setStartHour((calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)));
            }
        }

        private void setupMaxDate() {
            // Runs only once per item; later binds keep the first maximum.
            if (mData.getMaxDate() != -1) return;
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTime(getServerTimeDate());
            mData.setMaxDate(maxDate.getTimeInMillis());
            // 24 is the hour limit used when the chosen day is not the server's current day;
            // checkHourPickerNeedToLimitedToCurrent swaps it between 24 and the server hour.
            mData.setMaxHour(24);
        }

        private void setupMinDate() {
            try {
                if (mData.getMinDate() == -1) {
                    //可選擇最小日期
                    String minDate = (
                            BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getMySteryConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getMySteryConfig().getPurpleMinDate())) ?
                            BasicConfigIns.getConfig().getMySteryConfig().getPurpleMinDate() : DEFAULT_MIN_DATE;

                    // The yyyyMMdd string is split into parts. For example, the default gives year
                    // 1920, month 1 (minus 1, so 0 for Calendar) and day 1.
                    int year = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat("yyyyMMdd", "yyyy", minDate));
                    int month = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat("yyyyMMdd", "MM", minDate)) - 1;
                    int day = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat("yyyyMMdd", "dd", minDate));
                    // Only year, month and day are set, so the minimum keeps the current time of
                    // day.
                    Calendar minDateCalender = Calendar.getInstance();
                    minDateCalender.set(Calendar.YEAR, year);
                    minDateCalender.set(Calendar.MONTH, month);
                    minDateCalender.set(Calendar.DAY_OF_MONTH, day);
                    // Any parse failure falls through to the empty catch and leaves minDate at -1.
                    mData.setMinDate(minDateCalender.getTimeInMillis());
                }
            } catch (Exception e) {

            }
        }

        private void updateDataPickerUI() {
            // The label is built from the Chinese date pattern and passed through the app's
            // translate; month and day carry no padding, as in 2000年3月5日.
            String dateString = mData.getStartYear() + "年" + mData.getStartMonth() + "月" + mData.getStartDayOfMonth() + "日";
            yyyyMMdd.setText(
                    App.getInstance().translate(dateString)
            );
        }

        private void updateHourPickerUI() {
            // AmPm 1 shows 上午 and any other value shows 下午, matching the 1 and 2 encoding in
            // setupStartDate.
            String timeString = (mData.getStartAmPm() == 1 ? "上午" : "下午") +
                    mData.getStartHour() +
                    "時";

            ahh.setText(
                    App.getInstance().translate(timeString)
            );
        }

        private DatePickerBundle getStartPickerBundle() {
            // The first argument is passed as false; the limits are epoch millis from setupMinDate
            // and setupMaxDate, and month is 1-based as stored.
            return new DatePickerBundle(
                    false,
                    mData.getMinDate(),
                    mData.getMaxDate(),
                    mData.getStartYear(),
                    mData.getStartMonth(),
                    mData.getStartDayOfMonth()
            );
        }

        private HourPickerDialogFragment.HourPickerBundle getHourPickerBundle() {
            // isSelectCurrentDate and maxHour come from the last date check; the hour dialog
            // receives them so it can limit the hours on the server's current day.
            return new HourPickerDialogFragment.HourPickerBundle(
                    false,
                    mData.getStartAmPm(),
                    mData.getStartHour(),
                    mData.getMaxHour(),
                    isSelectCurrentDate
            );
        }

        private void checkHourPickerNeedToLimitedToCurrent() {
            Date startDate = PurpleUtil.getFullDate(
                    mData.getStartYear(),
                    mData.getStartMonth(),
                    mData.getStartDayOfMonth(),
                    mData.getStartHour(),
                    mData.getStartAmPm()
            );
            Date maxDate = getServerTimeDate();
            if (startDate == null || maxDate == null) return;
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startDate);
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.setTime(maxDate);
            //設定的日期和最大日期是同一天，判斷時間選項是否有超過最大日期的時間
            if (PurpleUtil.compareIsSameDay(startCalendar, maxCalendar)) {
                // This field belongs to the provider, so one flag serves all holders.
                isSelectCurrentDate = true;
                int maxAmPm = maxCalendar.get(Calendar.AM_PM) == 0 ? 1 : 2;
                int maxHour = maxCalendar.get(Calendar.HOUR);
                int _24MaxHour = maxCalendar.get(Calendar.HOUR_OF_DAY);
                int _24StartHour = startCalendar.get(Calendar.HOUR_OF_DAY);
                mData.setMaxHour(_24MaxHour);
                //選擇的日期比最大日期的時間還要晚，把開始時間改為最大日期的時間
                if (_24StartHour > _24MaxHour) {
                    mData.setStartAmPm(maxAmPm);
                    // A server hour of 0 (midnight) or noon is stored as 12, as in setupStartDate.
                    mData.setStartHour(maxHour == 0 ? 12 : maxHour);
                    updateHourPickerUI();
                }
            } else {
                isSelectCurrentDate = false;
                mData.setMaxHour(24);
            }
        }

        private void loadPurpleResult(PurpleUserData userData) {
            // A missing IP config gives an empty domain, which ends in the error path below.
            String purpleResultDomain = IpConfigIns.getConfig() != null ? IpConfigIns.getConfig().getPurpleResultDomain() : "";
            if (userData == null || TextUtils.isEmpty(purpleResultDomain)) {
                changeProgress(false);
                showErrorDialog();
                return;
            }
            String year;
            String month;
            String day;
            int hour = userData.getHourOfBirth();
            // With hour 23, the request uses the following calendar day. For example, a birth on
            // 31 Dec 2000 at hour 23 requests 2001 / 01 / 01. The year comes straight from the
            // date and rolls over through Calendar.add.
            boolean needAddDay = (hour == 23);

            Calendar nextDayOfMouth = needAddDay ? getNextDayOfMouth(userData.getFullDataOfBirth()) : null;
            year = "" + (needAddDay ? nextDayOfMouth.get(Calendar.YEAR) : userData.getYearOfBirth());
            // Month and day go through the %02d pattern, and only the next-day branch adds 1 to
            // Calendar's zero-based month.
            month = PurpleUtil.formatDateTime(needAddDay ? (nextDayOfMouth.get(Calendar.MONTH) + 1) : userData.getMouthOfBirth(), "%02d");
            day = PurpleUtil.formatDateTime(needAddDay ? (nextDayOfMouth.get(Calendar.DAY_OF_MONTH)) : userData.getDayOfBirth(), "%02d");
            RetrofitManager.getRetrofit(purpleResultDomain)
                    .create(API_Mystery.class)
                    .getPurpleResult(year, month, day)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network or parse error from the call hides progress and shows the
                            // single shared error dialog.
                            changeProgress(false);
                            showErrorDialog();
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(String json) {
                            findMatchResult(json, userData);
                        }
                    });
        }

        private Calendar getNextDayOfMouth(Date date) {
            // With a null date, the current device time is used, so the request would be for
            // tomorrow.
            Calendar calendar = Calendar.getInstance();
            if (date != null) {
                calendar.setTime(date);
            }
            // Adding to DAY_OF_MONTH rolls over into the next month and year, for example 31 Jan
            // becomes 1 Feb.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            return calendar;
        }

        private void findMatchResult(String json, PurpleUserData userData) {
            if (TextUtils.isEmpty(json) || userData == null) {
                changeProgress(false);
                showErrorDialog();
                return;
            }
            try {
                // When the JSON is the literal null, Gson returns null, and the loop then throws
                // into the catch below, which shows the error dialog.
                PurpleResultData[] resultArray = new Gson().fromJson(json, PurpleResultData[].class);
                boolean hasMatch = false;
                for (PurpleResultData resn : resultArray) {
                    // The matching uses String.contains on the user's gender and Chinese hour
                    // strings, so the first entry whose values appear as substrings wins and later
                    // matches are ignored.
                    boolean isTheSameGender = userData.getGender().contains(resn.getGender());
                    boolean isTheSameHour = userData.getChiHourOfBitrh().contains(resn.getChiHour());
                    if (isTheSameGender && isTheSameHour) {
                        userData.setPurpleResultData(resn);
                        startResultFragment(userData);
                        hasMatch = true;
                        break;
                    }
                }
                // An empty array or no matching entry ends in the same error dialog as a failed
                // request.
                if (!hasMatch) {
                    showErrorDialog();
                }
            } catch (Exception e) {
                showErrorDialog();
                e.printStackTrace();
            }
            // This runs after both the match and the failure paths, so progress is always hidden
            // once a response arrives.
            changeProgress(false);
        }

        private void startResultFragment(PurpleUserData userData) {
            // The listener fires only when a result was attached, so it never receives user data
            // without a match.
            if (userData == null || userData.getPurpleResultData() == null || onStartResultClickListener == null) return;
            onStartResultClickListener.onClick(userData);
        }


        private void changeProgress(boolean isShow) {
            if (onProgressChangeListener != null) {
                onProgressChangeListener.changeProgress(isShow);
            }
        }

        private void showErrorDialog() {
            // A second failure while the dialog is still open does nothing.
            if (context == null || hasShowErrorMsgDialog) return;
            new AlertDialog.Builder(context)
                    .setMessage(
                            App.getInstance().translate(context.getResources().getString(R.string.purple_main_error_msg))
                    )
                    .setPositiveButton(
                            App.getInstance().translate(context.getResources().getString(R.string.btn_confirm)), null
                    )
                    .setOnDismissListener(dialogInterface -> {
                        hasShowErrorMsgDialog = false;
                    })
                    .create()
                    .show();
            // The flag is set after show(), and the dismiss listener clears it, so a later failure
            // can open a new dialog.
            hasShowErrorMsgDialog = true;
        }
    }

    public interface OnProgressChangeListener {
        /**
         * isShow is true when the request starts and false once it finishes or fails.
         */
        void changeProgress(Boolean isShow);
    }

    public interface OnStartResultClickListener{
        /**
         * Receives the user data with its matched result already attached by findMatchResult.
         */
        void onClick(PurpleUserData data);
    }
}
