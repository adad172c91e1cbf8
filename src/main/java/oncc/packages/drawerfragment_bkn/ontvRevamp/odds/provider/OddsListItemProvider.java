/*
 * Binds each OddsListItem to one row of the odds list: match label, tournament, team names, start
 * date and time, and home, draw and away odds taken from the first current-odds entry, with "- -
 * -" as the fallback text. Trend arrows are sized and given an up or down icon from the item's
 * trend values but set to GONE. For matches whose first all-odds entry is flagged in play, a clock
 * icon is chosen by comparing the start time with the shared ServerTime; other rows get a
 * transparent icon. The more button passes the match ID and force-show flag to the listener given
 * at construction.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.odds.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CPSize;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.common.StringManager;
import oncc.packages.custom_view.CTextView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.OddsListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.CurrentOddsItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.MatchesItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.odds.bean.had_data.OddsItem;
import oncc.packages.jsondata.newslist.ServerTime;

// 賠率列表item
public class OddsListItemProvider extends ItemViewProvider<OddsListItem, OddsListItemProvider.ViewHolder> {

    private OnMoreClickListener moreClickListener;
    private ServerTime mServerTime;
    /**
     * Chooses whether the row label shows the frontend ID or the day of week joined with the match
     * number; it starts true.
     */
    private boolean hasFrontendID = true;

    /**
     * The server time may be null; then every row gets the transparent clock icon.
     */
    public OddsListItemProvider(OnMoreClickListener moreClickListener, ServerTime mServerTime) {
        this.moreClickListener = moreClickListener;
        this.mServerTime = mServerTime;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.odds_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OddsListItem item) {
        holder.bind(item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CTextView weekDayMNo;
        private CTextView matchName;
        private CTextView homeName;
        private CTextView awayName;
        private CTextView dateTime;
        private CTextView homeValue;
        private CTextView drawValue;
        private CTextView awayValue;
        private ImageView homeArrow;
        private ImageView drawArrow;
        private ImageView awayArrow;

        private ImageView inplay_icon;
        private View moreBtn;

        public ViewHolder(View view) {
            super(view);

            weekDayMNo = view.findViewById(R.id.weekDayMNo);
            matchName = view.findViewById(R.id.matchName);
            homeName = view.findViewById(R.id.homeName);
            awayName = view.findViewById(R.id.awayName);
            dateTime = view.findViewById(R.id.dateTime);
            homeValue = view.findViewById(R.id.homeValue);
            drawValue = view.findViewById(R.id.drawValue);
            awayValue = view.findViewById(R.id.awayValue);
            homeArrow = view.findViewById(R.id.homeArrow);
            drawArrow = view.findViewById(R.id.drawArrow);
            awayArrow = view.findViewById(R.id.awayArrow);
            moreBtn = view.findViewById(R.id.moreBtn);
            inplay_icon = view.findViewById(R.id.inplay_icon);
        }

        void bind(OddsListItem item) {

            final MatchesItem mItem = item.getMatchesItem();

            // With no match, the text views are not touched in this bind and keep what the row's
            // previous bind set.
            if (mItem != null) {
                if (hasFrontendID) {
                    weekDayMNo.setText(mItem.getFrontendID());
                } else {
                    // Joins the two parts with no separator, e.g. "MON" and "1" give "MON1"; a
                    // missing part falls back to the placeholder.
                    weekDayMNo.setText(String.format("%s%s", safeString(mItem.getDayOfWeek()), safeString(mItem.getMatchNo())));
                }
                matchName.setText(safeString(mItem.getTournamentName()));
                homeName.setText(String.format("%s(主)", safeString(mItem.getHometeamCName())));
                awayName.setText(String.format("%s(客)", safeString(mItem.getAwayteamCName())));
                // Start date goes on the first line as dd/MM and start time on the second as
                // HH:mm, e.g. time "193000" shows as "19:30".
                dateTime.setText(String.format("%s\n%s", safeDate(mItem.getStartDate()), safeTime(mItem.getStartTime())));

                List<CurrentOddsItem> OddsList = mItem.getCurrentOdds();
                // Placeholders are set first so a recycled row never keeps old odds when the list
                // is missing or lacks a category.
                homeValue.setText("- - -");
                drawValue.setText("- - -");
                awayValue.setText("- - -");

                // Any failure, such as a null or empty list or a null category, ends the loop;
                // odds already written stay and the rest keep the placeholder. Categories match
                // ignoring case, and if several entries share one category the last wins.
                try {
                    CurrentOddsItem odds = OddsList.get(0);
                    List<OddsItem> oddList = odds.getOdds();
                    for (OddsItem i : oddList) {
                        if (i.getCategory().equalsIgnoreCase("Home")) homeValue.setText(safeString(i.getOdds()));
                        if (i.getCategory().equalsIgnoreCase("Draw")) drawValue.setText(safeString(i.getOdds()));
                        if (i.getCategory().equalsIgnoreCase("Away")) awayValue.setText(safeString(i.getOdds()));
                    }
                } catch (Exception e) {}
            }

            homeArrow.getLayoutParams().width = CPSize.get().calcP(1080, 30);
            drawArrow.getLayoutParams().width = CPSize.get().calcP(1080, 30);
            awayArrow.getLayoutParams().width = CPSize.get().calcP(1080, 30);
            homeArrow.getLayoutParams().height = CPSize.get().calcP(1080, 36);
            drawArrow.getLayoutParams().height = CPSize.get().calcP(1080, 36);
            awayArrow.getLayoutParams().height = CPSize.get().calcP(1080, 36);
            // The arrows are hidden on every bind; the icon below is still chosen for them.
            homeArrow.setVisibility(View.GONE);
            drawArrow.setVisibility(View.GONE);
            awayArrow.setVisibility(View.GONE);
            // A trend above zero gives the up icon; zero or below gives the down icon.
            homeArrow.setImageResource(item.getHomeOddsTrend() > 0 ? R.drawable.v_up : R.drawable.v_down);
            drawArrow.setImageResource(item.getDrawOddsTrend() > 0 ? R.drawable.v_up : R.drawable.v_down);
            awayArrow.setImageResource(item.getAwayOddsTrend() > 0 ? R.drawable.v_up : R.drawable.v_down);

            moreBtn.setOnClickListener(new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    // The listener is called only when the row has a match; the force-show flag
                    // arrives in the listener's isFocus parameter.
                    if (mItem != null)
                        moreClickListener.onClick(StringManager.optString(mItem.getMatchID()), mItem.isForceShow());
                }
            });

            // A missing or empty getAllOdds, or a missing in-play flag, counts as not in play.
            if (mItem != null && mItem.getAllOdds() != null && !mItem.getAllOdds().isEmpty()
                    && "true".equals(mItem.getAllOdds().get(0).getInplay()) && mServerTime != null) {

                // Start date "yyyyMMdd" plus start time "HHmmss" form one 14-digit string; the
                // server time must use the same pattern to parse.
                String mCurrentTime = mItem.getStartDate() + mItem.getStartTime();

                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
                try {
                    Date date1 = format.parse(mCurrentTime);
                    Date date2 = format.parse(mServerTime.getServerTime());

                    // Server time after the start gives the green clock and start after server
                    // time the red one; when they are equal or either fails to parse, the icon is
                    // left as the previous bind set it.
                    if (date2.after(date1)) {
                        inplay_icon.setImageResource(R.drawable.clock_green);
                    } else if (date1.after(date2)) {
                        inplay_icon.setImageResource(R.drawable.clock_red);
                    }

                } catch (Exception e) {

                }
            } else {
                // The transparent image clears any clock a recycled row was showing.
                inplay_icon.setImageResource(android.R.color.transparent);
            }
        }

        /**
         * Missing text is shown through StringManager.optString with "- - -" as the default.
         */
        String safeString(String str) {
            return StringManager.optString(str, "- - -");
        }

        /**
         * Turns "yyyyMMdd" into "dd/MM"; when parsing throws, it falls back to the raw string or
         * the placeholder.
         */
        String safeDate(String date) {
            //需要转换的原始字符串格式
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.US);
            //转换目标格式
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM", Locale.US);
            try {
                //先将字符串转换为Data类型
                Date mData = sdf1.parse(date);
                //再将Data转为为新的格式
                return sdf2.format(mData);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                return StringManager.optString(date,"- - -");
            }
        }

        /**
         * Turns "HHmmss" into "HH:mm", e.g. "081500" becomes "08:15"; on a parse failure or null
         * it falls back like safeDate.
         */
        String safeTime(String date) {
            //需要转换的原始字符串格式
            SimpleDateFormat sdf1 = new SimpleDateFormat("HHmmss", Locale.US);
            //转换目标格式
            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", Locale.US);
            try {
                //先将字符串转换为Data类型
                Date mData = sdf1.parse(date);
                //再将Data转为为新的格式
                return sdf2.format(mData);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
                return StringManager.optString(date,"- - -");
            }
        }
    }

    /**
     * matchID comes from the match and isFocus receives the match's isForceShow value.
     */
    public interface OnMoreClickListener {
        public void onClick(String matchID, boolean isFocus);
    }
}
