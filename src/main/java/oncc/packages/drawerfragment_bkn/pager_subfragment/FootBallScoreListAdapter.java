/*
 * Turns a list of live football match rows into RecyclerView cards showing teams, scores, red
 * cards, match status and a collapsible panel of odds. onBindViewHolder fills a row through
 * setContent, which ends in ViewHolder.bindData. bindData works out whether the row is expanded
 * from the adapter-wide isExpand flag and currentSelectId, builds the odds sub-list and attaches
 * the click listener. A click updates the selection fields and reports them to
 * OnRecyclerViewItemClickListener. updateUI takes the same pair of ids and rebinds only the rows
 * they match. maxWidth is shared by all holders and is measured from the first leftView to be laid
 * out.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.jsondata.football_livescore.FootBallLiveScoreListData;
import oncc.packages.jsondata.football_livescore.FootBallOddListData;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DateTimeUtil;

import rx.Subscription;

/**
 * Each item's getType() picks the layout. Both layouts use the same ViewHolder, so any view lookup
 * can be null when that layout lacks the id.
 */
public class FootBallScoreListAdapter extends RecyclerView.Adapter<FootBallScoreListAdapter.ViewHolder> {
    /**
     * These values must match FootBallLiveScoreListData.getType(). Any other type makes
     * onCreateViewHolder return null.
     */
    public static final int TYPE_FOOTBALL_LIVESCORE = 0;
    public static final int TYPE_FOOTBALL_LIVESCORE_HEADER = 1;
    private RecyclerView recyclerView;
    private List<FootBallLiveScoreListData> _data;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context _context;
    private LayoutInflater _inflater;
    private Subscription _subscription;
    private int selectedItem = -1;
    private boolean isExpanded = false;
    private static final int UNSELECTED = -1;
    private boolean hasFrontendID = true;
    /**
     * Shared by every ViewHolder. 0 means the team-name width has not been measured yet.
     */
    int maxWidth = 0;
    /**
     * Match ID of the most recently clicked row. lastSelectId holds the one clicked before it.
     */
    private String currentSelectId;
    private String lastSelectId;
    private boolean expandCallBack;
    /**
     * One flag for the whole adapter. Even when it is true, only the row whose matchID equals
     * currentSelectId is drawn expanded.
     */
    boolean isExpand;
    public FootBallScoreListAdapter(Context context,RecyclerView recyclerView) {
        super();
        _context = context;
        _inflater = LayoutInflater.from(_context);
        this.recyclerView=recyclerView;
    }
    /**
     * Keeps the given list reference and redraws every row. A null list is allowed, because
     * getItemCount then returns 0.
     */
    public void setData(List<FootBallLiveScoreListData> data) {
            _data = data;
            notifyDataSetChanged();
    }
    public List<FootBallLiveScoreListData> getData() {
        return _data;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;

        // Both layouts get the same tournament column width from App.calcPx(1080d, 350d).
        switch (viewType) {
            case TYPE_FOOTBALL_LIVESCORE:
                view = _inflater.inflate(R.layout.football_live_score_item_revamp, viewGroup, false);
                ViewHolder item = new ViewHolder(view);
                item.tournament_container.getLayoutParams().width = App.getInstance().calcPx(1080d, 350d);
                return item;
            case TYPE_FOOTBALL_LIVESCORE_HEADER:
                view = _inflater.inflate(R.layout.football_live_score__header_item, viewGroup, false);
                ViewHolder head = new ViewHolder(view);
                head.tournament_container.getLayoutParams().width = App.getInstance().calcPx(1080d, 350d);
                return head;

            default:
                break;
        }

        return null;

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Any exception while binding is swallowed, so a recycled holder can keep parts of its
        // previous row's content.
        try{
            FootBallLiveScoreListData item = _data.get(i);
            int type = item.getType();
            viewHolder.setMaxWidth();
            // Type 1 is the header type, and only its layout has tvEndTitle.
            if ( 1 == type && viewHolder.tvEndTitle != null){
                viewHolder.tvEndTitle.setText(App.getInstance().translate(App.getInstance().getString(R.string.live_score_end_title)));
            }
            setContent(viewHolder, item);
        }catch (Exception e){
        }
    }

    void setContent(final ViewHolder viewHolder,FootBallLiveScoreListData item){
        viewHolder.date.setText(item.getFrontendID());

            viewHolder.centerShim.setVisibility(View.INVISIBLE);
            viewHolder.startDate.setVisibility(View.VISIBLE);

        // Reformats a yyyyMMdd start date as dd/MM. A null result is shown as an empty string.
        String modifyDate = new DateTimeUtil().changeDateTimeFormat("yyyyMMdd","dd/MM",item.getStartDate());
        viewHolder.startDate.setText(AppUtils.nullToEmpty(modifyDate));

        viewHolder.tournamentName.setText(AppUtils.nullToEmpty(item.getTournamentName()));
        viewHolder.startTime.setText(modifyTime(item.getStartTime()));
        String hRC = "";
        String aRC = "";
        // A missing red-card count is treated as "0", which hides the badge.
        if (!TextUtils.isEmpty(item.getHomeRedCardNum())) {
            hRC = item.getHomeRedCardNum();
        } else {
            hRC = "0";
        }

        if (!TextUtils.isEmpty(item.getAwayRedCardNum())) {
            aRC = item.getAwayRedCardNum();
        } else {
            aRC = "0";
        }
        // This is a plain string comparison, so a value such as "00" would still show the badge.
        if (hRC.equalsIgnoreCase("0")) {
            viewHolder.homeRed.setVisibility(View.GONE);
        } else {
            viewHolder.homeRed.setVisibility(View.VISIBLE);
            viewHolder.homeRed.setText(hRC);
        }

        if (aRC.equalsIgnoreCase("0")) {
            viewHolder.awayRed.setVisibility(View.GONE);
        } else {
            viewHolder.awayRed.setVisibility(View.VISIBLE);
            viewHolder.awayRed.setText(aRC);
        }

        viewHolder.homeName.setText(AppUtils.nullToEmpty(item.getHomeTeamCName()));
        viewHolder.awayName.setText(AppUtils.nullToEmpty(item.getAwayTeamCName()));

        String gStatus = "";
        if (!TextUtils.isEmpty(item.getMatchStatus())) {
            // The extra-time status is shown as "90+" instead of being translated. Every other
            // non-empty status goes through App.translate, and an empty status blanks the view.
            if (item.getMatchStatus().equalsIgnoreCase("加時")) {
                gStatus = "90+";
            } else {
                gStatus = App.getInstance().translate(item.getMatchStatus());
            }
        }
        viewHolder.gameStatus.setText(gStatus);
        viewHolder.homeScore.setText(AppUtils.nullToHyphen(item.getHomeFullScore()));
        viewHolder.awayScore.setText(AppUtils.nullToHyphen(item.getAwayFullScore()));

        // && binds tighter than ||, so the panel shows when either the home penalty score or the
        // home second-half extra-time score holds something other than empty or "-". The away
        // values are never checked and are printed as they are.
        if (!TextUtils.isEmpty(item.getHomePKScore()) && !item.getHomePKScore().equalsIgnoreCase("-") || !TextUtils.isEmpty(item.getHomeOTsecondHalfScore()) && !item.getHomeOTsecondHalfScore().equalsIgnoreCase("-")) {
            viewHolder.otherScore_container.setVisibility(View.VISIBLE);
            // The penalty score takes precedence: extra time is shown only when the home penalty
            // score is "-" or missing.
            if (TextUtils.isEmpty(item.getHomePKScore()) || item.getHomePKScore().equalsIgnoreCase("-")) {
                viewHolder.otherScoreTitle.setText("加時");
                viewHolder.otherScore.setText(item.getHomeOTsecondHalfScore() + " : " + item.getAwayOTsecondHalfScore());
            } else {
                viewHolder.otherScoreTitle.setText("十二碼");
                viewHolder.otherScore.setText(item.getHomePKScore() + " : " + item.getAwayPKScore());
            }
        } else {
            viewHolder.otherScore_container.setVisibility(View.GONE);
        }

        // For example, a home half score of "1" and a missing away score give "1 : -".
        String half_home = AppUtils.nullToHyphen(item.getHomeHalfScore());
        String half_away = AppUtils.nullToHyphen(item.getAwayHalfScore());
        viewHolder.halfScore.setText(half_home + " : " + half_away);

        // Runs last so the expansion state and click listener always match the item that was just
        // bound.
        viewHolder.bindData(item);

    }
    /**
     * Parses HHmmss and formats it as HH:mm, so "193000" becomes "19:30". Null or unparsable input
     * prints the stack trace and returns "".
     */
    public String modifyTime(String time) {

        try {
            SimpleDateFormat date = new SimpleDateFormat("HHmmss", Locale.CHINESE);

            SimpleDateFormat act = new SimpleDateFormat("HH:mm", Locale.CHINESE);

            return act.format(date.parse(time));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type. With null data it falls back to the superclass default,
        // although getItemCount is 0 in that case.
        if (_data != null) {
            FootBallLiveScoreListData element = _data.get(position);
            return element.getType();
        } else {
            return super.getItemViewType(position);
        }

    }

    @Override
    public int getItemCount() {
        if (_data != null) {
            return _data.size();
        } else {
            return 0;
        }
    }

    public boolean hasFrontendID() {
        return hasFrontendID;
    }

    public void setHasFrontendID(boolean hasFrontendID) {
        this.hasFrontendID = hasFrontendID;
    }

    /**
     * The parameters shadow the fields of the same names, so this method does not change the
     * selection state. It only rebinds rows, and those rebinds read the fields that the click
     * already set.
     */
    public void updateUI(String currentSelectId, String lastSelectId) {
        try {
            int selectPosition = -1;
            int lastPosition = -1;

            // A single pass finds both positions. Rows with a null item or an empty matchID are
            // skipped, and an id that matches no row leaves its position at -1.
            for (int i = 0; i < _data.size(); i++) {
                FootBallLiveScoreListData item = _data.get(i);
                if (item == null || TextUtils.isEmpty(item.getMatchID())) {
                    continue;
                } else {
                    if (!TextUtils.isEmpty(lastSelectId) && lastSelectId.equals(item.getMatchID())) {
                        lastPosition = i;
                    }
                    if (!TextUtils.isEmpty(currentSelectId) && currentSelectId.equals(item.getMatchID())) {
                        selectPosition = i;
                    }
                }
            }

            if (selectPosition != -1) {
                notifyItemChanged(selectPosition);
            }
            // When both ids resolve to the same row, that row is notified only once. Any
            // exception, such as a null list, is swallowed.
            if (lastPosition != -1 && lastPosition != selectPosition) {
                notifyItemChanged(lastPosition);
            }
        } catch (Exception e) {
        }
    }


    /**
     * An inner class, so every bind reads the adapter's isExpand, currentSelectId, maxWidth and
     * _context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView homeName;
        private TextView awayName;
        private TextView tournamentName;
        private TextView startTime;
        private TextView startDate;
        private TextView homeRed;
        private TextView awayRed;
        private TextView gameStatus;
        private TextView homeScore;
        private TextView awayScore;
        private TextView halfScore;
        private TextView date;
        private TextView otherScore;
        private TextView otherScoreTitle;
        private TextView expand_title;

        private ViewGroup otherScore_container;
        private ViewGroup tournament_container;

        private ViewGroup loExpand;
        private ImageView expandableBtn;

        private RecyclerView _rList;
        private View centerShim;
        private View leftView;

        private TextView tvEndTitle;
        private View loBlockView;

        /**
         * A lookup returns null when the inflated layout lacks that id. setContent uses many of
         * these views unchecked and relies on the catch in onBindViewHolder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            homeName = itemView.findViewById(R.id.homeName);
            awayName = itemView.findViewById(R.id.awayName);
            tournamentName = itemView.findViewById(R.id.TournamentName);
            startTime = itemView.findViewById(R.id.StartTime);
            homeRed = itemView.findViewById(R.id.home_red);
            awayRed = itemView.findViewById(R.id.away_red);
            gameStatus = itemView.findViewById(R.id.game_status);
            homeScore = itemView.findViewById(R.id.home_score);
            awayScore = itemView.findViewById(R.id.away_score);
            halfScore = itemView.findViewById(R.id.half_score);
            otherScore = itemView.findViewById(R.id.other_score);
            otherScoreTitle = itemView.findViewById(R.id.other_score_title);
            expand_title = itemView.findViewById(R.id.expand_title);
            otherScore_container = itemView.findViewById(R.id.otherscore_container);
            tournament_container = itemView.findViewById(R.id.tournament_container);
            loExpand = itemView.findViewById(R.id.loExpand);
            leftView = itemView.findViewById(R.id.leftView);
            expandableBtn = itemView.findViewById(R.id.expandable_button);
            _rList = itemView.findViewById(R.id._rList);
            centerShim = itemView.findViewById(R.id.centerShim);
            startDate = itemView.findViewById(R.id.StartDate);
            loBlockView = itemView.findViewById(R.id.loBlockView);
            tvEndTitle = itemView.findViewById(R.id.tvEndTitle);
        }

        public void bindData(FootBallLiveScoreListData item) {

            if (null == item) return;
            try {
                setExpandableView(item);

                if (expand_title != null) {
                    expand_title.setText(App.getInstance().translate("開售賠率"));
                }
                // For example, with isExpand true and currentSelectId "A", row "A" is expanded and
                // row "B" is collapsed. While currentSelectId is empty, every row is collapsed.
                boolean isExpanded = (isExpand && !TextUtils.isEmpty(currentSelectId) && !TextUtils.isEmpty(item.getMatchID()) && item.getMatchID().equals(currentSelectId));

                if (expandableBtn != null) {
                    expandableBtn.setSelected(isExpanded);
                    expandableBtn.setImageResource(isExpanded ? R.drawable.football_livescore_up : R.drawable.football_livescore_down);
                }

                if (loExpand != null) {
                    loExpand.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
                    // Asks for a new layout pass so the row's height follows the visibility
                    // change.
                    loExpand.requestLayout();
                }


                // A new listener is made on each bind and captures the current item, so a recycled
                // holder reports the match it is now showing.
                final View.OnClickListener onClickListener = createOnClickListener(item);
                if(loBlockView!=null){
                    loBlockView.setOnClickListener(onClickListener);
                }
                if(itemView!=null){
                    itemView.setOnClickListener(onClickListener);
                }

            } catch (Exception ex) {
            }

        }

        View.OnClickListener createOnClickListener(FootBallLiveScoreListData item) {
            return new OnOneClickListener() {
                @Override
                public void onOneClick(View v) {
                    if (item != null ) {
                        lastSelectId = currentSelectId;
                        currentSelectId = item.getMatchID();
                        // Selecting another match always expands; the same match toggles
                        boolean isValidSelectId = !TextUtils.isEmpty(lastSelectId) && !TextUtils.isEmpty(currentSelectId) && !lastSelectId.equals(currentSelectId);
                        // Trace: a first click on A has lastSelectId null, so isExpand becomes
                        // !false, which is true. Clicking A again gives last A and current A, so
                        // isExpand becomes false. Then clicking B gives last A and current B,
                        // which is valid, so isExpand becomes true.
                        isExpand = isValidSelectId || !isExpand;
                        // Nothing in the click handler notifies the adapter. Rows only change on
                        // screen once updateUI or setData is called.
                        if (null != mOnItemClickListener) {
                            mOnItemClickListener.onItemClick(currentSelectId, lastSelectId, isExpand);
                        }
                    }

                }
            };
        }

        /**
         * A new odds adapter is built on every bind. When no odds row qualifies, _rList's adapter
         * is cleared.
         */
        void setExpandableView(FootBallLiveScoreListData item) {
            // Only odds entries with a non-empty home or hi value are kept.
            List<FootBallOddListData> data = new ArrayList<>();
            if (AppUtils.isValidList(item.getFootBallOddListDatas())) {
                for (FootBallOddListData itemData : item.getFootBallOddListDatas()) {
                    if ((itemData.getHome() != null && !itemData.getHome().isEmpty()) || (itemData.getHi() != null && !itemData.getHi().isEmpty())) {
                        data.add(itemData);
                    }
                }
            }

            if(data.size() > 0){
                FootballScoreExpandableViewAdapter adapter = new FootballScoreExpandableViewAdapter(_context);
                GridLayoutManager lm = new GridLayoutManager(_context, 1);
                // With a one-column grid, every position takes a span of 1.
                lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        adapter.getItemViewType(position);
                        return 1;
                    }
                });
                if (_rList != null) {
                    _rList.setLayoutManager(lm);
                    _rList.setAdapter(adapter);
                }
                // The data is handed over after the adapter is attached to _rList.
                adapter.setData(data);
            } else if (_rList != null) {
                _rList.setAdapter(null);
            }

        }

        /**
         * On the first bind, while maxWidth is 0, this registers a global-layout listener on
         * leftView. Holders bound before that first layout each register their own listener. After
         * a value has been measured, later holders apply it directly.
         */
        public void setMaxWidth(){
            if (leftView == null ||  homeName == null || awayName == null) return;
            if(maxWidth>0 ){
                homeName.setMaxWidth(maxWidth);
                awayName.setMaxWidth(maxWidth);
            }else{
                leftView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (leftView != null && leftView.getViewTreeObserver() != null && App.getInstance() != null) {
                                    // The listener removes itself so that it runs only once per
                                    // registration.
                                    leftView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    int leftWidth = leftView.getWidth();
                                    int marginWidth = App.getInstance().dpToPx(20);
                                    int awaySpanWidth = App.getInstance().dpToPx(2);
                                    // For example, a leftView 400px wide at density 3 gives 400 −
                                    // 60 − 6 = 334px, with 20dp and 2dp converted by dpToPx.
                                    maxWidth = leftWidth - marginWidth - awaySpanWidth;
                                    if(homeName!=null){
                                        homeName.setMaxWidth(maxWidth);
                                    }
                                    if(awayName!=null){
                                        awayName.setMaxWidth(maxWidth);
                                    }
                                }
                            }
                        });
            }
        }
    }



    /**
     * Receives the updated selection ids and expand state after each click.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String currentSelectId, String lastSelectId,boolean isExpand);
    }
}
