/*
 * Binds the top section from a ChineseCalendar: the ganzhi month, day and year on the left, the
 * year-month, day and weekday in the middle, the Chinese date on the right, and the daily do and
 * do-not lists. Fixed labels come from string resources passed through App.translate, and images
 * pick tc or sc drawables by OnccLanguage.isZhHk(). data.isToday() chooses between two label
 * groups. For today, only loCalendarLabel with its calendar button is shown. Otherwise
 * loCalendarLabelWith shows a calendar button and a today button. Both calendar buttons call the
 * calendar listener, the today button calls the today listener, and both listeners are read when
 * tapped.
 */
package oncc.packages.drawerfragment_mystery.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.jsondata.mystery.ChineseCalendar;
import oncc.packages.storage.OnccLanguage;

public class MySteryTopVH extends BaseViewHolder<ChineseCalendar> {

    // top left
    TextView tvLHSMonth;
    TextView tvLHSDay;
    TextView tvLHSYear;

    // top middle
    TextView tvMiddleYearAndMonth;
    TextView tvMiddleDayOfMonth;
    TextView tvMiddleWeekDay;

    // top right
    TextView tvRHSDate;

    // 每日宜 label
    TextView tvShouldtitle;
    TextView tvShouldNotTitle;

    // 每日宜
    TextView tvShould;
    TextView tvShouldNot;

    // title image
    ImageView imgTitle;

    // bg image
    ImageView imgBackground;

    // title 時辰吉凶
    TextView tvLuckyTimeTitle;

    // calender
    ImageView imgSelectCalendar;

    // select day with
    ImageView imgSelectDayWith;

    // today
    ImageView imgToday;
    /**
     * Two alternative label groups, of which exactly one is visible after each bind with data,
     * chosen by isToday.
     */
    View loCalendarLabel,loCalendarLabelWith;

    public MySteryTopVH(View itemView) {
        super(itemView);

        // top left
        tvLHSMonth = itemView.findViewById(R.id.tvLHSMonth);
        tvLHSDay = itemView.findViewById(R.id.tvLHSDay);
        tvLHSYear = itemView.findViewById(R.id.tvLHSYear);

        // top middle
        tvMiddleYearAndMonth = itemView.findViewById(R.id.tvMiddleYearAndMonth);
        tvMiddleDayOfMonth = itemView.findViewById(R.id.tvMiddleDayOfMonth);
        tvMiddleWeekDay = itemView.findViewById(R.id.tvMiddleWeekDay);

        // top right
        tvRHSDate = itemView.findViewById(R.id.tvRHSDate);

        // 每日宜 label
        tvShouldtitle = itemView.findViewById(R.id.tvShouldtitle);
        tvShouldNotTitle = itemView.findViewById(R.id.tvShouldNotTitle);
        tvShould = itemView.findViewById(R.id.tvShould);
        tvShouldNot = itemView.findViewById(R.id.tvShouldNot);

        imgTitle = itemView.findViewById(R.id.imgTitle);
        imgBackground = itemView.findViewById(R.id.imgBackground);
        tvLuckyTimeTitle = itemView.findViewById(R.id.tvLuckyTimeTitle);

        imgSelectCalendar = itemView.findViewById(R.id.imgSelectCalendar);
        imgSelectDayWith = itemView.findViewById(R.id.imgSelectDayWith);

        imgToday = itemView.findViewById(R.id.imgToday);

        loCalendarLabel = itemView.findViewById(R.id.loCalendarLabel);
        loCalendarLabelWith = itemView.findViewById(R.id.loCalendarLabelWith);
    }

    @Override
    public void bindData(ChineseCalendar data) {

        // Null data leaves every view as the last bind left it, including which label group is
        // visible.
        if (data == null)
            return;

        {
            // layout params
            imgBackground.getLayoutParams().width = -1; // matchparent
            // Width -1 is MATCH_PARENT, and the height keeps the 1080:322 ratio also used by the
            // bless background. For example, a 1440 px screen gives 1440 * 322 / 1080 = 429.3, cut
            // to 429.
            imgBackground.getLayoutParams().height = (int) (App.getInstance().getScreenWidth() * 322 / 1080f); // image_width: 1080 * image_height: 322  =>  screen_width * image_height / 1080
        }

        {
            // top left
            tvLHSMonth.setText( data.getDateGanZhiMonth() );
            tvLHSDay.setText( data.getDateGanZhiDay() );
            tvLHSYear.setText( data.getDateGanZhiYear() );

            // top middle
            tvMiddleYearAndMonth.setText( data.getYearAndMonth() );
            tvMiddleDayOfMonth.setText( data.getDayOfMonth() );
            tvMiddleWeekDay.setText( data.getDayOfWeek() );

            // top right
            tvRHSDate.setText( data.getDateChi() );

            // 每日宜 label
            tvShouldtitle.setText( App.getInstance().translate(App.getInstance().getString(R.string.tong_sing_should_title)));
            tvShouldNotTitle.setText( App.getInstance().translate(App.getInstance().getString(R.string.tong_sing_should_not_title)));

            // 每日宜
            tvShould.setText( data.getDoGood() );
            tvShouldNot.setText( data.getDoNotGood() );

            // chang label text
            tvLuckyTimeTitle.setText( App.getInstance().translate(App.getInstance().getString(R.string.tong_sing_time_title)));

            // chang title  image
            boolean isZhHk = OnccLanguage.isZhHk();
            imgTitle.setImageResource( isZhHk? R.drawable.section1_tc : R.drawable.section1_sc );

            boolean isToday = data.isToday();
            // Only the group that will be visible gets its images and listeners. The hidden group
            // keeps what an earlier bind set while it stays GONE.
            if ( isToday) {
                // select day
                imgSelectCalendar.setImageResource( isZhHk? R.drawable.date_tc : R.drawable.date_sc );
                imgSelectCalendar.setOnClickListener(v -> {
                    if (onCalendarClickListener!=null)
                        onCalendarClickListener.onClick(v);
                });
            }
            else {
                // select day with
                imgSelectDayWith.setImageResource( isZhHk? R.drawable.date_tc_with : R.drawable.date_sc_with );
                imgSelectDayWith.setOnClickListener(v -> {
                    if (onCalendarClickListener!=null)
                        onCalendarClickListener.onClick(v);
                });

                imgToday.setImageResource( isZhHk? R.drawable.date_today_tc : R.drawable.date_today_sc );
                imgToday.setOnClickListener(v -> {
                    if (onTodayClickListener!=null)
                        onTodayClickListener.onClick(v);
                });

            }

            // These two lines always set opposite states, so switching between today and another
            // day swaps the groups instead of stacking them.
            loCalendarLabel.setVisibility(isToday? View.VISIBLE : View.GONE );
            loCalendarLabelWith.setVisibility( isToday? View.GONE : View.VISIBLE );


        }

    }

    /**
     * The calendar listener is shared by imgSelectCalendar and imgSelectDayWith. It may be set
     * before or after bindData, and null makes taps do nothing.
     */
    View.OnClickListener onCalendarClickListener;
    public void setOnCalendarClickListener(View.OnClickListener onCalendarClickListener) {
        this.onCalendarClickListener = onCalendarClickListener;
    }

    /**
     * The today listener is reached only through imgToday, which is wired only when the bound day
     * is not today.
     */
    View.OnClickListener onTodayClickListener;
    public void setOnTodayClickListener(View.OnClickListener onTodayClickListener) {
        this.onTodayClickListener = onTodayClickListener;
    }
}
