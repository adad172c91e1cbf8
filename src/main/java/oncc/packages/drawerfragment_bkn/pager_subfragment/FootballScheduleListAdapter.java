/*
 * Renders a football schedule as a vertical list in which each position is one day: a date header
 * above a table that is rebuilt in code on every bind. The adapter receives a list of per-day
 * match lists, and onBindViewHolder clears the day's table, adds an optional column header row,
 * then adds one TableRow per match. Each match row is made from three cell builders: tournament
 * name with kick-off time, home and away names side by side, and a two-column grid of TV channels
 * backed by FootballScheduleTvChannelAdapter. Compact date and time strings (yyyyMMdd, HHmmss) are
 * reformatted with SimpleDateFormat, and the raw string is kept when parsing fails. Row
 * backgrounds alternate by match index.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.jsondata.football_livescore.Matches;

/**
 * Position p in the outer list is one day, and getItemCount is the number of days. Inside a day,
 * match i becomes table row i, so the table order follows the inner list order.
 */
public class FootballScheduleListAdapter extends RecyclerView.Adapter<FootballScheduleListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ArrayList<Matches>> dataSet;
    /**
     * One instance is shared by every match row built in a bind. onBindViewHolder replaces it with
     * a MATCH_PARENT width before any row uses it, so rows never receive the WRAP_CONTENT width
     * set here.
     */
    private TableRow.LayoutParams wrapWrapTableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

    public FootballScheduleListAdapter(Context context, ArrayList<ArrayList<Matches>> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The parent is passed so the item's XML layout params resolve against the list, and
        // attachToRoot is false because RecyclerView adds the view itself.
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item_football_schedule, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Each position is one day's matches. The date header comes from the first match only, and
        // a day with no matches clears the recycled header and table.
        if (dataSet.get(position).size() > 0) {
            String date = getDayOfWeek(dataSet.get(position).get(0).getStartDate());
            holder.textView.setText(getAppDateFormat(dataSet.get(position).get(0).getStartDate(), date));
            // A recycled holder still has the rows of the day it showed last, so without this the
            // new day's rows would be appended under the old ones.
            holder.table.removeAllViews();

            TableRow tr;
            wrapWrapTableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tr = new TableRow(context);
            tr.setLayoutParams(wrapWrapTableRowParams);
            tr.setGravity(Gravity.CENTER);
            String[] headerRowContent = context.getResources().getStringArray(R.array.foot_schedule_table);

            // The header row is added only when the resource array has at least four entries.
            // Entries 1 and 2 share the middle two-cell column so the header lines up with the
            // three cells of a match row. The text colour -1 is the ARGB int for opaque white.
            if (headerRowContent.length >= 4) {
                tr.addView(makeTableRowWithText(headerRowContent[0], -1, ContextCompat.getColor(context, R.color.comTheme), 15));
                tr.addView(makeTableRowWithText(headerRowContent[1], headerRowContent[2], -1, ContextCompat.getColor(context, R.color.comTheme), 15));
                tr.addView(makeTableRowWithText(headerRowContent[3], -1, ContextCompat.getColor(context, R.color.comTheme), 15));
                holder.table.addView(tr);
            }

            for (int i = 0; i < dataSet.get(position).size(); i++) {
                // i starts at 0, so the first match gets the tinted row colour and the second gets
                // white.
                int color = getItemBgColor(i);
                tr = new TableRow(context);
                tr.setLayoutParams(wrapWrapTableRowParams);
                tr.addView(makeTableRowWithText(getTournamentNameFormat((dataSet.get(position).get(i).getTournamentName())), getAppTimeFormat(dataSet.get(position).get(i).getStartTime()), color));
                tr.addView(makeTableRowWithText(dataSet.get(position).get(i).getHomeTeamCName(), dataSet.get(position).get(i).getAwayTeamCName(), Color.BLACK, color, 16));
                // For example, "A, B," splits into "A" and " B", because String.split drops
                // trailing empty strings, and trimming gives "A" and "B". An inner empty entry
                // such as the one in "A,,B" stays in the array and is filtered out by
                // makeTableRowWithRecyclerView.
                String[] channel = dataSet.get(position).get(i).getTvChannel().split(",");
                for (int x = 0; x < channel.length; x++) {
                    channel[x] = channel[x].trim();
                }
                tr.addView(makeTableRowWithRecyclerView(channel, color));
                holder.table.addView(tr);
            }
        } else {
            holder.textView.setText("");
            holder.table.removeAllViews();
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TableLayout table;


        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.recycler_view_item_txt_schedule_date);
            table = itemView.findViewById(R.id.recycler_view_item_table_schedule);
        }
    }

    /**
     * Parses yyyyMMdd and prints it as yyyy/MM/dd plus a trailing space, then appends weekDay. For
     * example, "20181231" becomes "2018/12/31 " followed by the weekday text. A ParseException is
     * thrown before the append, so on bad input the raw date is returned without any weekday.
     */
    private String getAppDateFormat(String date, String weekDay) { //20160701 to 2016/07/01星期五
        String formatedTime = date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        try {
            sdf = new SimpleDateFormat("yyyy/MM/dd ", Locale.CHINESE);
            formatedTime = sdf.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).parse(date));
            formatedTime += weekDay;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatedTime;
    }

    /**
     * Drops the seconds, so "083015" becomes "08:30". If parsing fails, the input string is
     * returned unchanged.
     */
    private String getAppTimeFormat(String date) { //103000 to 10:30
        String formatedTime = date;
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.CHINESE);

        try {
            sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
            formatedTime = sdf.format(new SimpleDateFormat("HHmmss", Locale.CHINESE).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatedTime;
    }

    /**
     * Returns the name as given, so the first cell shows the stored tournament name, after it is
     * passed to App's translate in the cell builder.
     */
    private String getTournamentNameFormat(String name) {
        return name;
    }

    /**
     * Inserts a line break after the first maxSize characters, so "ABCDE" with maxSize 3 becomes
     * "ABC\nDE". A name of maxSize characters or fewer is returned unchanged.
     */
    private String getTeamNameFormat(String name, int maxSize) { //換行
        String formatName = name;

        if (name.length() > maxSize) {
            formatName = name.substring(0, maxSize) + "\n" + name.substring(maxSize);
        }
        return formatName;
    }

    /**
     * Builds one centred TextView cell that fills its table cell. Margins and padding come from
     * dimension resources, and textSize goes through dpToSp so it is treated as dp. The header row
     * uses this builder for its outer two columns.
     */
    private TextView makeTableRowWithText(String text, int textColor, int backgroundColor, int textSize) {
        TextView tv;
        int paddingTop = (int) context.getResources().getDimension(R.dimen.football_schedule_table_padding_top);
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.football_schedule_table_padding_left);
        int margins = (int) context.getResources().getDimension(R.dimen.football_schedule_table_margins);
        recyclableParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclableParams.setMargins(margins, margins, margins, margins);
        recyclableTextView = new TextView(context);
        recyclableTextView.setText(text);
        recyclableTextView.setTextSize(dpToSp(textSize));
        recyclableTextView.setTextColor(textColor);
        recyclableTextView.setBackgroundColor(backgroundColor);
        recyclableTextView.setGravity(Gravity.CENTER);
        recyclableTextView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        recyclableTextView.setLayoutParams(recyclableParams);
        tv = recyclableTextView;
        return tv;
    }

    /**
     * Builds two equal-width TextViews in a horizontal LinearLayout. The layout takes width 0 and
     * weight 40 in the TableRow, and its weightSum of 2 with a child weight of 1 each gives every
     * name half of the cell.
     */
    private LinearLayout makeTableRowWithText(String leftString, String rightString, int textColor, int backgroundColor, int textSize) {
        LinearLayout ll;
        int paddingTop = (int) context.getResources().getDimension(R.dimen.football_schedule_table_padding_top);
        int paddingLeft = (int) context.getResources().getDimension(R.dimen.football_schedule_table_padding_left);
        int margins = (int) context.getResources().getDimension(R.dimen.football_schedule_table_margins);
        recyclableParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT);
        recyclableParams.weight = 40;
        ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(recyclableParams);
        ll.setWeightSum(2);

        // A new params object is created for each child because a View keeps the LayoutParams
        // instance it is given, and the two children must not share one.
        recyclableParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
        recyclableParams.setMargins(margins, margins, margins, margins);
        recyclableTextView = new TextView(context);
        recyclableTextView.setText(leftString);
        recyclableTextView.setTextSize(dpToSp(textSize));
        recyclableTextView.setTextColor(textColor);
        recyclableTextView.setBackgroundColor(backgroundColor);
        recyclableTextView.setGravity(Gravity.CENTER);
        recyclableTextView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        recyclableTextView.setLayoutParams(recyclableParams);
        ll.addView(recyclableTextView);

        recyclableParams = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
        recyclableParams.setMargins(margins, margins, margins, margins);
        recyclableTextView = new TextView(context);
        recyclableTextView.setText(rightString);
        recyclableTextView.setTextSize(dpToSp(textSize));
        recyclableTextView.setTextColor(textColor);
        recyclableTextView.setBackgroundColor(backgroundColor);
        recyclableTextView.setGravity(Gravity.CENTER);
        recyclableTextView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        recyclableTextView.setLayoutParams(recyclableParams);
        ll.addView(recyclableTextView);
        return ll;
    }

    /**
     * Inflates the name/time layout and sets its weight to 13 inside a wrapper LinearLayout. The
     * wrapper carries the row background colour and the vertical padding, and the tournament name
     * is passed through App's translate before display.
     */
    private LinearLayout makeTableRowWithText(String teamANname, String startTime, int backgroundColor) {
        int paddingTop = (int) context.getResources().getDimension(R.dimen.football_schedule_table_padding_top);
        int margins = (int) context.getResources().getDimension(R.dimen.football_schedule_table_margins);
        recyclableLinearLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclableLinearLayoutParams.weight = 13;
        recyclableView = LayoutInflater.from(context).inflate(R.layout.recycler_view_item_schedule_time, null, false);
        recyclableView.setLayoutParams(recyclableLinearLayoutParams);
        TextView txtName = recyclableView.findViewById(R.id.recycler_view_item_txt_name);
        txtName.setText(App.getInstance().translate(teamANname));
        TextView txtTime = recyclableView.findViewById(R.id.recycler_view_item_txt_time);
        txtTime.setText(startTime);

        //worldcup
        ImageView wcicon = recyclableView.findViewById(R.id.worldcupicon);
        wcicon.getLayoutParams().width = App.getInstance().calcPx(1080,139);
        wcicon.getLayoutParams().height = App.getInstance().calcPx(1080,71);
        // String.matches must match the whole string, so the icon replaces the name text only when
        // the tournament name equals one of the two literals exactly. Both branches set both
        // visibilities, so each inflated view ends in a defined state.
        if (teamANname.matches("世盃|世界盃")) {
            //worldcup show
            wcicon.setVisibility(View.VISIBLE);
            txtName.setVisibility(View.GONE);
        } else {
            //worldcup hide
            wcicon.setVisibility(View.GONE);
            txtName.setVisibility(View.VISIBLE);
        }

        recyclableParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        recyclableParams.setMargins(margins, margins, margins, margins);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(backgroundColor);
        linearLayout.setPadding(0, paddingTop, 0, paddingTop);
        linearLayout.addView(recyclableView);
        linearLayout.setLayoutParams(recyclableParams);

        return linearLayout;
    }

    /**
     * Skips null and empty channel names, then shows the rest in a nested RecyclerView with a
     * two-column grid. The background colour and margins are applied to the inner container, not
     * the inflated root.
     */
    private LinearLayout makeTableRowWithRecyclerView(String[] content, int backgroundColor) {
        List<String> channelList = new ArrayList<>();

        // skip empty channel names
        for (String x : content) {
            if (x != null && !x.isEmpty()) {
                channelList.add(x);
            }
        }
        LinearLayout gridContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.football_schedule_tv_grid, null, false);
        View imgBackground = gridContainer.findViewById(R.id.innerContainer);
        imgBackground.setBackgroundColor(backgroundColor);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgBackground.getLayoutParams();
        int margins = (int) context.getResources().getDimension(R.dimen.football_schedule_table_margins);
        lp.setMargins(margins, margins, margins, margins);
        RecyclerView rv = gridContainer.findViewById(R.id.tvChannelList);
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        FootballScheduleTvChannelAdapter mAdapter = new FootballScheduleTvChannelAdapter(channelList);
        rv.setAdapter(mAdapter);
        return gridContainer;
    }

    /**
     * Odd indices give white and even indices give the themed row colour, so i=0 is tinted and i=3
     * is white.
     */
    private int getItemBgColor(int i){
        int bgColor = 0;
        if(i % 2 > 0){
            bgColor = Color.WHITE;
        }else{
            bgColor = ContextCompat.getColor(context, R.color.football_schedule_table_row);
        }
        return bgColor;
    }

    /**
     * Converts dp to px with density, then divides by scaledDensity, so setTextSize, which reads
     * sp, renders the dp size whatever the user's font scale is. For example, at density 2 and
     * scaledDensity 2.6, 16dp is 32px, which is about 12.3sp, and that renders back at 32px.
     */
    private float dpToSp(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        float sp = px / context.getResources().getDisplayMetrics().scaledDensity;
        return sp;
    }

    private int dpToPx(int dp) {
        // Rounds up, so 5dp at density 1.5 (7.5px) becomes 8px.
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Formats the parsed date with the full weekday pattern EEEE in Locale.CHINESE. On a parse
     * failure it returns an empty string.
     */
    private String getDayOfWeek(String date) { //20160701 to 星期五
        String formatedDay = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);

        try {
            sdf = new SimpleDateFormat("EEEE", Locale.CHINESE);
            formatedDay = sdf.format(new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).parse(date));


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatedDay;
    }

    /**
     * Scratch references that the builder methods overwrite. Each builder assigns new objects
     * before using them, so nothing carries over from one cell to the next.
     */
    private TableRow.LayoutParams recyclableParams;
    private LinearLayout.LayoutParams recyclableLinearLayoutParams;
    private TextView recyclableTextView;
    private View recyclableView;  //To provide reusable layout.
}
