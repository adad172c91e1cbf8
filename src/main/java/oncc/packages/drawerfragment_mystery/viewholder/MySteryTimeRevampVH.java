/*
 * Fills six fixed rows, each with a background, a title, a start time and an end time, from a
 * MySteryTimeTonSing whose luckyTimes list must hold exactly six entries. The constructor looks up
 * the four view lists by id. bindData rebuilds any list that AppUtils.isValidList rejects, then
 * binds only if the title, start and end lists match the data size. Each title joins the entry's
 * name with its value, and the value is colored by the entry's text color resource. The row whose
 * isCurrentHour is true gets the highlight background.
 */
package oncc.packages.drawerfragment_mystery.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.MySteryTimeTonSing;
import oncc.packages.jsondata.mystery.LuckyTimes;
import oncc.packages.util.AppUtils;

public class MySteryTimeRevampVH extends BaseViewHolder<MySteryTimeTonSing> {

    /**
     * The four lists run in parallel: index i in each holds the view for row i+1 and is filled
     * from luckyTimes.get(i).
     */
    ArrayList<View> loBgList;

    ArrayList<TextView> tvTitleList;
    ArrayList<TextView> tvStartTimeList;
    ArrayList<TextView> tvEndTimeList;

    public MySteryTimeRevampVH(View itemView) {
        super(itemView);

        createTvTitles();
        createTvStartTime();
        createTvEndTime();
        createBgs();

    }

    /**
     * The order of these ids decides which row each index maps to, so reordering them moves
     * entries between rows.
     */
    void createBgs() {
        int[] loBgIds = new int[]{
                R.id.loBg1,
                R.id.loBg2,
                R.id.loBg3,
                R.id.loBg4,
                R.id.loBg5,
                R.id.loBg6,
        };

        loBgList = new ArrayList<>();
        for (int i = 0; i < loBgIds.length; i++) {
            int id = loBgIds[i];
            loBgList.add( itemView.findViewById(id) );
        }
    }
    void createTvTitles() {
        int[] tvTitleIds = new int[]{
                R.id.tvTitle1,
                R.id.tvTitle2,
                R.id.tvTitle3,
                R.id.tvTitle4,
                R.id.tvTitle5,
                R.id.tvTitle6,
        };

        tvTitleList = new ArrayList<>();
        for (int i = 0; i < tvTitleIds.length; i++) {
            int id = tvTitleIds[i];
            tvTitleList.add( (TextView) itemView.findViewById(id) );
        }
    }
    void createTvStartTime() {
        int[] tvStartTimeIds = new int[]{
                R.id.tvStartTime1,
                R.id.tvStartTime2,
                R.id.tvStartTime3,
                R.id.tvStartTime4,
                R.id.tvStartTime5,
                R.id.tvStartTime6,
        };

        tvStartTimeList = new ArrayList<>();
        for (int i = 0; i < tvStartTimeIds.length; i++) {
            int id = tvStartTimeIds[i];
            tvStartTimeList.add( (TextView) itemView.findViewById(id) );
        }
    }
    void createTvEndTime() {
        int[] tvEndTimeIds = new int[]{
                R.id.tvEndTime1,
                R.id.tvEndTime2,
                R.id.tvEndTime3,
                R.id.tvEndTime4,
                R.id.tvEndTime5,
                R.id.tvEndTime6,
        };

        tvEndTimeList = new ArrayList<>();
        for (int i = 0; i < tvEndTimeIds.length; i++) {
            int id = tvEndTimeIds[i];
            tvEndTimeList.add( (TextView) itemView.findViewById(id) );
        }
    }

    @Override
    public void bindData(MySteryTimeTonSing data) {
        // Null data, a null list or any count other than six returns early and leaves the rows
        // showing what they last held.
        if (data == null || data.luckyTimes == null || data.luckyTimes.size() !=6)
            return;

        if (!AppUtils.isValidList(loBgList))    createBgs();
        if (!AppUtils.isValidList(tvTitleList))   createTvTitles();
        if (!AppUtils.isValidList(tvStartTimeList))   createTvStartTime();
        if (!AppUtils.isValidList(tvEndTimeList))   createTvEndTime();

        // Keeps the get(i) calls below within range of the lists built from the six ids.
        if (data.luckyTimes.size() != tvTitleList.size() || data.luckyTimes.size() != tvStartTimeList.size() || data.luckyTimes.size() != tvEndTimeList.size() )
            return;

        for (int i = 0; i < data.luckyTimes.size(); i++) {
            LuckyTimes luckyTimes = data.luckyTimes.get(i);

            SpannableString titleSpannableString = new SpannableString(luckyTimes.getName());
            String value = luckyTimes.getValue();
            SpannableString valueSpannableString = new SpannableString(value);
            // The span is added only when the value is not empty, so an empty value adds nothing
            // after the name. getTextColor must return a color resource id, since it goes through
            // ContextCompat.getColor.
            if (!TextUtils.isEmpty(value))
                valueSpannableString.setSpan(new ForegroundColorSpan( ContextCompat.getColor(App.getInstance(), luckyTimes.getTextColor()) ), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // TextUtils.concat keeps the spans of each part, so only the value part of the title
            // is colored.
            CharSequence combined = TextUtils.concat(titleSpannableString, valueSpannableString);

            tvTitleList.get(i).setText(combined);
            tvStartTimeList.get(i).setText(luckyTimes.getStartTime());
            tvEndTimeList.get(i).setText(luckyTimes.getEndTime());

            View loBg = loBgList.get(i);
            // Every row's background is set on each bind, so a row highlighted before goes back to
            // light brown once another hour is current.
            int drawable = luckyTimes.isCurrentHour()? R.drawable.round_tonsing_hightlight : R.drawable.round_tonsing_light_brown;
            loBg.setBackgroundResource( drawable );

        }
    }


}
