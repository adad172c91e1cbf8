/*
 * Binds each TimeTableItem to a timetable row with a date header, start time, match text, odds
 * button, live marker and group label. The style string chooses between the embedded layout, which
 * puts date and time on one line with no header or odds button, and the normal layout. In normal
 * layout a date header appears only when the date differs from the previous row's, read from the
 * adapter's visible list by position. Live state and the odds popup's future flag both compare
 * against the adapter's server time, so rows pick up a new time when they are re-bound.
 */
package oncc.packages.drawerfragment_bkn.footballTimeTable;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.PopupFragmentContainer;
import oncc.packages.storage.OnccLanguage;

public class TimeTableItemProvider extends ItemViewProvider<TimeTableItem, TimeTableItemProvider.ViewHolder> {

    /**
     * Shared with the fragment; supplies the visible list for neighbour lookups and the current
     * server time.
     */
    private FootballTimeTableAdapter adapter;
    private String style;

    public TimeTableItemProvider(FootballTimeTableAdapter adapter, String style) {
        this.adapter = adapter;
        this.style = style;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_time_table, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TimeTableItem item) {
        // Start time parsed with the same pattern the adapter uses for sorting.
        CusDate cusDate = new CusDate(item.getDatetime(), "yyyyMMddHHmmss");
        holder.date.setText(App.getInstance().getHtmlTextWithTranslate(cusDate.getFormattedString("M月d日 (E)")));
        holder.time.setText(App.getInstance().getHtmlTextWithTranslate(cusDate.getFormattedString("HH:mm")));
        holder.matchDetails.setText(App.getInstance().getHtmlTextWithTranslate(item.getMatchItem() + " " + item.getMatchName()));

        holder.oddsBtn.setImageResource(OnccLanguage.isZhHk() ? R.drawable.icon_odds_btn_tc : R.drawable.icon_odds_btn_sc);
        // updateStyle overwrites the time text set above, depending on style.
        updateStyle(holder, item);
    }

    private void updateStyle(@NonNull ViewHolder holder, @NonNull TimeTableItem item) {

        CusDate cusDate = new CusDate(item.getDatetime(), "yyyyMMddHHmmss");
        CusDate cusDateEnd = new CusDate(item.getEnddatetime(), "yyyyMMddHHmmss");
        // Same contains check as the adapter's filter, so any style containing "embedded" gets the
        // compact row.
        if (style.contains("embedded")) {
            SimpleDateFormat dateFormatDDMM = new SimpleDateFormat("dd/MM", Locale.US);
            String dateDD_MM = dateFormatDDMM.format(cusDate.getDate());
            holder.time.setText(App.getInstance().getHtmlTextWithTranslate(dateDD_MM + " " + cusDate.getFormattedString("HH:mm")));
            holder.dateContainer.setVisibility(View.GONE);
            holder.oddsBtn.setVisibility(View.GONE);
        } else {

            holder.time.setText(App.getInstance().getHtmlTextWithTranslate(cusDate.getFormattedString("HH:mm")));

            // hide date bar if prev item within in the same date
            int position = getPosition(holder);
            // Reset first because recycled holders keep their last visibility.
            holder.dateContainer.setVisibility(View.GONE);
            if (position == 0) {
                holder.dateContainer.setVisibility(View.VISIBLE);
            } else {
                // Reads the filtered visible list so positions match what is on screen; dates are
                // compared as formatted strings, so rows at 20:00 and 22:00 on the same day share
                // one header on the first row.
                TimeTableItem itemPrev = (TimeTableItem) adapter.getItems().get(position - 1);
                CusDate cusDatePrev = new CusDate(itemPrev.getDatetime(), "yyyyMMddHHmmss");
                String datePrev = cusDatePrev.getFormattedString("M月d日 (E)");
                String dateCurr = cusDate.getFormattedString("M月d日 (E)");
                boolean isDatePrevSameWithCurrent = datePrev.equalsIgnoreCase(dateCurr);
                if (!isDatePrevSameWithCurrent)
                    holder.dateContainer.setVisibility(View.VISIBLE);
            }

            //// end of hide section


            // handle odds btn
            String currentMatchCode = "";
            try {
                currentMatchCode = OntvHelper.getVideoPlaying().getLiveFeedData().getMatchId();
            } catch (Exception e) {
            }
            boolean currentMatchCodeHasValue = !TextUtils.isEmpty(currentMatchCode);
            // The odds button needs both an id on this item and a match feed currently playing.
            boolean matchCodeExistForCurrentMatch = !TextUtils.isEmpty(item.getMatchId()) && currentMatchCodeHasValue;
            holder.oddsBtn.setVisibility(matchCodeExistForCurrentMatch ? View.VISIBLE : View.GONE);

            // Listener is recreated on each bind so it captures the item now shown in this holder.
            holder.oddsBtn.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {

                    Activity act = ContextHelper.getActivityFromView(holder.oddsBtn);
                    if (act != null) {
                        PopupFragmentContainer popUpContainer = act.findViewById(R.id.popupFragsContainer);
                        if (popUpContainer != null) {

                            // Stays false if either time fails to parse.
                            boolean isFutureGame = false;
                            try {
                                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                                Date serverTime = dateFormatter.parse(adapter.getServerTime());
                                Date gameTime = dateFormatter.parse(item.getDatetime());
                                // Strictly after, so a game starting exactly at the server time is
                                // not treated as future.
                                isFutureGame = gameTime.after(serverTime);
                            } catch (Exception ex) {
                            }

                            popUpContainer.openOddsContentFragment("TimeTableFragment", item.getMatchId(), isFutureGame);
                        }
                    }


                }
            });
        }

        // handle isLive
        String serverTimeString = adapter.getServerTime();
        CusDate serverTime = new CusDate(serverTimeString, "yyyyMMddHHmmss");
        // Inclusive on both ends: with start 20:00, end 22:00 and server time 22:00, the row is
        // still live.
        boolean isLive = (serverTime.getDate().getTime() >= cusDate.getDate().getTime() && serverTime.getDate().getTime() <= cusDateEnd.getDate().getTime());
        if (isLive) {
            holder.time.setTextColor(Color.parseColor("#ffffff"));
            holder.matchDetails.setTextColor(Color.parseColor("#ffffff"));
            holder.contentContainer.setBackgroundColor(Color.parseColor("#666699"));
            holder.iconIsLive.setVisibility(View.VISIBLE);
        } else {
            holder.time.setTextColor(Color.parseColor("#ccccff"));
            holder.matchDetails.setTextColor(Color.parseColor("#ccccff"));
            holder.contentContainer.setBackgroundColor(Color.parseColor("#1c1b46"));
            holder.iconIsLive.setVisibility(View.GONE);
        }

        // Label shows only in normal style; the text is set in both branches so a recycled row
        // never carries an old label.
        if (style.equalsIgnoreCase("normal") && !TextUtils.isEmpty(item.getMatchTypeName())) {
            holder.betLabel.setVisibility(View.VISIBLE);
            holder.betLabel.setText(item.getMatchTypeName());
        } else {
            holder.betLabel.setVisibility(View.GONE);
            holder.betLabel.setText(item.getMatchTypeName());
        }

    }

    /**
     * Caches the row's child views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private View dateContainer, contentContainer;
        private TextView date, time, matchDetails;
        private ImageView oddsBtn;
        private View iconIsLive;
        private CTextView betLabel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            dateContainer = itemView.findViewById(R.id.dateContainer);
            contentContainer = itemView.findViewById(R.id.contentContainer);
            date = itemView.findViewById(R.id.date);
            time = (TextView) itemView.findViewById(R.id.time);
            matchDetails = (TextView) itemView.findViewById(R.id.matchDetails);
            iconIsLive = itemView.findViewById(R.id.iconIsLive);
            oddsBtn = itemView.findViewById(R.id.oddsBtn);
            betLabel = itemView.findViewById(R.id.betLabel);

        }
    }
}
