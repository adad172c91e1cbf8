/*
 * Fills one pre-inflated item view with a single football promo match: team icons and names, match
 * name and status, a score box, a three-box odds card, channel details, and a click that opens a
 * play-now page. The constructor looks up every child view once. setLayout then sizes views from
 * the screen width only, with no item data. bindData fills text, images and visibility from a
 * FootballPromoLive. Both entry points swallow any exception, so one failing step silently skips
 * the steps after it in that call. Most data branches depend on isMatchStartValid, and
 * isMatchPlaying narrows it further by excluding ended matches.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.football_livescore.FootballPromoLive;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FontHelper;
import oncc.packages.util.FootballPromoHelper;
import oncc.packages.util.OnTvClickListener;

public class FootballPromoLiveVhDelegate {
    View itemView;
    Activity activity;
    boolean isDouble;
    /**
     * Multiplies the card's available width in getYellowBoxHeight, turning that width into the
     * card height that the three odds boxes share.
     */
    double ratio;
    OnTvClickListener onTvClickListener;

    ImageView imgHomeTeamIcon;
    ImageView imgAwayTeamIcon;
    TextView tvHomeTeamName;
    TextView tvAwayTeamName;

    ConstraintLayout loLHS;
    View loFbId;
    TextView tvMatchName;
    TextView tvMatchStatus;
    ImageView imgClock;

    View loScore;
    TextView tvScore;
    TextView tvHalfScore;
    ImageView imgLive;

    TextView tvYellowCardTitle;

    View loHWinOdds;
    TextView tvHomeWinTitle;
    TextView tvHomeWinOdds;

    View loDrawOdds;
    TextView tvDrawTitle;
    TextView tvDrawOdds;
    TextView tvBallNumber;

    View loAWinOdds;
    TextView tvAwayWinTitle;
    TextView tvAwayWinOdds;

    ImageView imgPlayNow;

    View loChannelDetails;
    ImageView imgChannelIcon;
    TextView tvChannelDetails;

    /**
     * An id that is absent from the inflated layout gives a null field here; the resulting
     * exception is later swallowed by setLayout or bindData, which then skip their remaining
     * steps.
     */
    public FootballPromoLiveVhDelegate(Activity activity, View view, double ratio, boolean isDouble) {
        this.activity = activity;
        itemView = view;
        this.ratio = ratio;
        this.isDouble = isDouble;

        imgHomeTeamIcon = view.findViewById(R.id.imgHomeTeamIcon);
        imgAwayTeamIcon = view.findViewById(R.id.imgAwayTeamIcon);
        tvHomeTeamName = view.findViewById(R.id.tvHomeTeamName);
        tvAwayTeamName = view.findViewById(R.id.tvAwayTeamName);

        loLHS = view.findViewById(R.id.loLHS);
        loFbId = view.findViewById(R.id.loFbId);
        tvMatchName = view.findViewById(R.id.tvMatchName);
        imgClock = view.findViewById(R.id.imgClock);
        tvMatchStatus = view.findViewById(R.id.tvMatchStatus);

        loScore = view.findViewById(R.id.loScore);
        tvScore = view.findViewById(R.id.tvScore);
        tvHalfScore = view.findViewById(R.id.tvHalfScore);
        imgLive = view.findViewById(R.id.imgLive);

        tvYellowCardTitle = view.findViewById(R.id.tvYellowCardTitle);

        loHWinOdds = view.findViewById(R.id.loHWinOdds);
        tvHomeWinTitle = view.findViewById(R.id.tvHomeWinTitle);
        tvHomeWinOdds = view.findViewById(R.id.tvHomeWinOdds);

        loDrawOdds = view.findViewById(R.id.loDrawOdds);
        tvDrawTitle = view.findViewById(R.id.tvDrawTitle);
        tvDrawOdds = view.findViewById(R.id.tvDrawOdds);
        tvBallNumber =view.findViewById(R.id.tvBallNumber);

        loAWinOdds = view.findViewById(R.id.loAWinOdds);
        tvAwayWinTitle = view.findViewById(R.id.tvAwayWinTitle);
        tvAwayWinOdds = view.findViewById(R.id.tvAwayWinOdds);

        imgPlayNow = view.findViewById(R.id.imgPlayNow);

        loChannelDetails = view.findViewById(R.id.loChannelDetails);
        imgChannelIcon = view.findViewById(R.id.imgChannelIcon);
        tvChannelDetails = view.findViewById(R.id.tvChannelDetails);
    }

    /**
     * Sizes depend only on screen width and dimension resources, so this can run before any data
     * is bound. A failure in an earlier step leaves the later layouts unsized.
     */
    public void setLayout() {
        try {


            setTeamLayout();
            setMiddleLayout();
            setYellowCardLayout();
            setPlayNowLayout();
        } catch (Exception e) { }
    }

    /**
     * A null item returns before any view is touched, so the views keep whatever content they
     * showed before. Fonts are reapplied on every bind.
     */
    public void bindData(FootballPromoLive footballPromoLive) {
        try {
            if (footballPromoLive == null) return;
            setFbId(footballPromoLive);
            setScore(footballPromoLive);
            setTeam(footballPromoLive);
            setYellowCardContent(footballPromoLive);
            setFonts();
            setPlayNow(footballPromoLive);

        } catch (Exception e) { }
    }

    /**
     * Status text has a fixed precedence: a non-empty invalid status wins; otherwise the live
     * status is shown when the start is valid; otherwise the date and day are shown, e.g. a date
     * followed by a space and the weekday.
     */
    public void setFbId(FootballPromoLive footballPromoLive) {
        tvMatchName.setText(App.getInstance().translate(footballPromoLive.getMatchName()));
        String matchStatus = "";
        if(!TextUtils.isEmpty(footballPromoLive.getInvalidMatchStatus())) {
            matchStatus = footballPromoLive.getInvalidMatchStatus();
        } else if(isMatchStartValid(footballPromoLive)) {
            matchStatus = footballPromoLive.getMatchStatus();
        } else {
            matchStatus = footballPromoLive.getDate() + " " + footballPromoLive.getDay();
        }
        tvMatchStatus.setText(App.getInstance().translate(matchStatus));

        // The clock's visibility follows the special-odds in-play flag when special odds are
        // displayed, and the regular in-play flag otherwise. Its colour is green only while the
        // match is playing, so an ended match shows red.
        boolean showClock = true;
        if (footballPromoLive.isDisplaySpecialOdds()) {
            showClock = footballPromoLive.isSpecialOddsInPlay();
        } else {
            showClock = footballPromoLive.isHadInPlay();
        }
        imgClock.setVisibility(showClock ? View.VISIBLE : View.GONE);
        imgClock.setImageResource(isMatchPlaying(footballPromoLive) ? R.drawable.clock_green : R.drawable.clock_red);

        // The channel text is cleared when the list is not valid, so text from an earlier bind
        // cannot stay in a hidden view.
        boolean hasChannel = AppUtils.isValidList(footballPromoLive.getLiveChannels());
        loChannelDetails.setVisibility(hasChannel ? View.VISIBLE : View.GONE);
        String channelDetails = hasChannel ? footballPromoLive.getChannelDetails() : "";
        tvChannelDetails.setText(channelDetails);
    }

    /**
     * The local named isMatchPlaying actually holds the start-valid result, while imgLive uses the
     * stricter isMatchPlaying method. For an ended match with a valid start, the box is red and
     * the score and half score show, but the live badge is gone.
     */
    public void setScore(FootballPromoLive footballPromoLive) {
        boolean isMatchPlaying = isMatchStartValid(footballPromoLive);
        loScore.setBackground(ContextCompat.getDrawable(App.getInstance(), isMatchPlaying ? R.drawable.round_football_promo_red : R.drawable.round_football_promo_blue));
        // A score containing "-9" shows as "-:-". Before a valid start the kick-off time shows
        // instead. getHalfScore is read even before the start, and a null half score shows as
        // empty.
        tvScore.setText(isMatchPlaying ? footballPromoLive.getScore().contains("-9") ? "-:-" : footballPromoLive.getScore() : footballPromoLive.getTime());
        tvHalfScore.setText(AppUtils.nullToEmpty(footballPromoLive.getHalfScore()).contains("-9") ? "(-:-)" : footballPromoLive.getHalfScore());
        // INVISIBLE rather than GONE keeps the half-score row's space, so the score box does not
        // shift before kick-off.
        tvHalfScore.setVisibility(isMatchPlaying ? View.VISIBLE : View.INVISIBLE);
        imgLive.setVisibility(isMatchPlaying(footballPromoLive) ?  View.VISIBLE : View.GONE);
    }

    /**
     * The old bitmap and any pending Glide request are cleared before each load, so an icon from a
     * previous bind cannot appear while the new one loads. The default team icon is passed as the
     * fallback. Names are split into two lines before translation.
     */
    public void setTeam(FootballPromoLive footballPromoLive) {
        imgHomeTeamIcon.setImageBitmap(null);
        Glide.with(imgHomeTeamIcon.getContext()).clear(imgHomeTeamIcon);
        GlideLoader.loadImageOriginalSize(imgHomeTeamIcon, footballPromoLive.getHomeTeamIcon(), R.drawable.fp_default_team_icon);
        imgAwayTeamIcon.setImageBitmap(null);
        Glide.with(imgAwayTeamIcon.getContext()).clear(imgAwayTeamIcon);
        GlideLoader.loadImageOriginalSize(imgAwayTeamIcon, footballPromoLive.getAwayTeamIcon(), R.drawable.fp_default_team_icon);
        tvHomeTeamName.setText(App.getInstance().translate(formatName(footballPromoLive.getHomeTeamName())));
        tvAwayTeamName.setText(App.getInstance().translate(formatName(footballPromoLive.getAwayTeamName())));
    }

    /**
     * Special odds are read by position: index 0 is home, index 1 is draw, index 2 is away. A null
     * list, fewer than three entries or any other exception falls back to setOriginalOdds, which
     * overwrites every title and value written before the failure.
     */
    public void setYellowCardContent(FootballPromoLive footballPromoLive) {
        try {
            if (footballPromoLive.isDisplaySpecialOdds()) {
                tvYellowCardTitle.setText(App.getInstance().translate(footballPromoLive.getSpecialOddsTitle()));
                tvHomeWinTitle.setText(App.getInstance().translate(footballPromoLive.getSpecialOdds().get(0).getTitle()));
                tvDrawTitle.setText(App.getInstance().translate(footballPromoLive.getSpecialOdds().get(1).getTitle()));
                tvAwayWinTitle.setText(App.getInstance().translate(footballPromoLive.getSpecialOdds().get(2).getTitle()));

                String homeWinOdds = footballPromoLive.getSpecialOdds().get(0).getValue();
                String awayWinOdds = footballPromoLive.getSpecialOdds().get(2).getValue();
                setYellowBoxTextSize(tvHomeWinOdds, homeWinOdds);
                setYellowBoxTextSize(tvAwayWinOdds, awayWinOdds);
                tvHomeWinOdds.setText(homeWinOdds);
                tvAwayWinOdds.setText(awayWinOdds);
                String drawOdds = footballPromoLive.getSpecialOdds().get(1).getValue();

                // A draw value containing the full-width bracket is shown in tvBallNumber, sized
                // by getBallNumberTextSize. tvDrawOdds is made INVISIBLE so the box keeps its
                // layout.
                if (AppUtils.nullToEmpty(drawOdds).contains("【")) {
                    tvBallNumber.setVisibility(View.VISIBLE);
                    tvDrawOdds.setVisibility(View.INVISIBLE);
                    tvBallNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getBallNumberTextSize(drawOdds));
                    tvBallNumber.setText(drawOdds);
                } else {
                    tvBallNumber.setVisibility(View.INVISIBLE);
                    tvDrawOdds.setVisibility(View.VISIBLE);
                    setYellowBoxTextSize(tvDrawOdds, drawOdds);
                    tvDrawOdds.setText(drawOdds);
                }
            } else {
                setOriginalOdds(footballPromoLive);
            }
        } catch (Exception ignored) {
            setOriginalOdds(footballPromoLive);
        }
    }

    /**
     * The size cap is the right-side width divided by 4.2 and the floor is that width divided by
     * 6.2. For a width of 126 px this gives a max of 30 and a min of 20. "12.50" counts as 4
     * characters once the dots are removed, so it gets 30. "125.50" counts as 5, so
     * FootballPromoHelper fits it to width minus min minus 18dp, capped at 30. An empty value gets
     * the max.
     */
    void setYellowBoxTextSize(TextView textView, String value) {
        int maxTextSize = (int)(getRHSAvailableWidth() / 4.2f);
        int minTextSize = (int)(getRHSAvailableWidth() / 6.2f);
        if(TextUtils.isEmpty(value)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        } else if(value.replace(".","").length() > 4) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FootballPromoHelper.getTextSize(value, textView,
                    (int)(getRHSAvailableWidth() - minTextSize - App.getInstance().dpToPx(18)), maxTextSize));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
        }
    }

    /**
     * The listener captures this item, so rebinding replaces it with one bound to the new item.
     */
    public void setPlayNow(FootballPromoLive footballPromoLive) {
        itemView.setOnClickListener(view -> onPlayClick(footballPromoLive));
    }

    /**
     * The live URL is used once the start is valid, and the pre-live URL before that. A {PARAM}
     * placeholder is replaced with the match id. If the activity is not a BaseActivity or the
     * config is missing, the exception is swallowed and the analytics event is skipped as well.
     */
    void onPlayClick(FootballPromoLive footballPromoLive) {
        try {
            String playNowUrl = isMatchStartValid(footballPromoLive)
                    ? BasicConfigIns.getConfig().getFootballPromoConfig().getPlayNowUrlLive()
                    : BasicConfigIns.getConfig().getFootballPromoConfig().getPlayNowUrlPreLive();

            if(!TextUtils.isEmpty(playNowUrl)) {
                if(playNowUrl.contains("{PARAM}"))
                    playNowUrl = playNowUrl.replace("{PARAM}", footballPromoLive.getMatchId());
                ((BaseActivity)activity).openExternalBrowser(playNowUrl);
            }

            // The event is logged even when the URL is empty and no browser opened. The label
            // embeds the item's fb id.
            String label = "體波_總覽_足球焦點_立即玩_" + footballPromoLive.getFbId() + "_階段2";
            GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/click", label);
        } catch (Exception ignored) {}
    }

    /**
     * All fifteen text views get the same font family on every bind.
     */
    public void setFonts() {
        FontHelper.setFontFamily(tvHomeTeamName, "font_noto_medium");
        FontHelper.setFontFamily(tvAwayTeamName, "font_noto_medium");
        FontHelper.setFontFamily(tvMatchName, "font_noto_medium");
        FontHelper.setFontFamily(tvMatchStatus, "font_noto_medium");
        FontHelper.setFontFamily(tvChannelDetails, "font_noto_medium");
        FontHelper.setFontFamily(tvScore, "font_noto_medium");
        FontHelper.setFontFamily(tvHalfScore, "font_noto_medium");
        FontHelper.setFontFamily(tvYellowCardTitle, "font_noto_medium");
        FontHelper.setFontFamily(tvHomeWinTitle, "font_noto_medium");
        FontHelper.setFontFamily(tvDrawTitle, "font_noto_medium");
        FontHelper.setFontFamily(tvAwayWinTitle, "font_noto_medium");
        FontHelper.setFontFamily(tvHomeWinOdds, "font_noto_medium");
        FontHelper.setFontFamily(tvDrawOdds, "font_noto_medium");
        FontHelper.setFontFamily(tvBallNumber, "font_noto_medium");
        FontHelper.setFontFamily(tvAwayWinOdds, "font_noto_medium");
    }

    /**
     * Icons are square, at the left-side width divided by 4.3. Name boxes are 10dp wider than the
     * icons, with text at one fifth of that width. For example, a left-side width of 774 gives 180
     * px icons, and at 3x density the names are 210 px wide with 42 px text.
     */
    public void setTeamLayout() {
        int size = (int)(getLHSAvailableWidth() / 4.3f);
        imgHomeTeamIcon.getLayoutParams().width = size;
        imgHomeTeamIcon.getLayoutParams().height = size;
        imgHomeTeamIcon.requestLayout();
        imgAwayTeamIcon.getLayoutParams().width = size;
        imgAwayTeamIcon.getLayoutParams().height = size;
        imgAwayTeamIcon.requestLayout();

        int teamNameWidth = size + App.getInstance().dpToPx(10);
        tvHomeTeamName.getLayoutParams().width = teamNameWidth;
        tvHomeTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(teamNameWidth / 5d));
        tvAwayTeamName.getLayoutParams().width = teamNameWidth;
        tvAwayTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(teamNameWidth / 5d));
    }

    /**
     * With a left-side width of 770, infoWidth is 220, the score box is 125 px high (4×220/7
     * truncated), and the clock icon and match name text are 42 px (220/5.2). Status text is 3dp
     * smaller than that.
     */
    public void setMiddleLayout() {
        int infoWidth = (int)(getLHSAvailableWidth() / 3.5d);
        int clockHeight = (int)((4d * infoWidth) / 7d);
        int clockIconSize = (int)((double) infoWidth / 5.2f);
        int matchNameFontSize = clockIconSize;
        matchNameFontSize -= App.getInstance().dpToPx(3);

        tvMatchName.setTextSize(TypedValue.COMPLEX_UNIT_PX, clockIconSize);
        tvMatchStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX,matchNameFontSize);

        // infoHeight scales the card width by 452/986, then halves it, then takes 30%. Channel
        // text is infoHeight/2.5 and the icon is infoHeight/1.6 wide, with its height a fixed
        // fraction of that width.
        float infoHeight =  (App.getInstance().getScreenWidth() - App.getInstance().getResources().getDimension(R.dimen.football_promo2_grey_card_margin) * 2)
                * 452f / 986f / 2f * 0.3f;
        tvChannelDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoHeight/2.5f);
        int channelIconWidth = (int)(infoHeight/ 1.6f);
        imgChannelIcon.getLayoutParams().width = channelIconWidth;
        imgChannelIcon.getLayoutParams().height = (int) (channelIconWidth *  0.78571428f);
        imgChannelIcon.requestLayout();

        imgClock.getLayoutParams().width = clockIconSize;
        imgClock.getLayoutParams().height = clockIconSize;
        imgClock.requestLayout();

        loScore.getLayoutParams().width = infoWidth;
        loScore.getLayoutParams().height = clockHeight;
        loScore.requestLayout();
        // Score text is one third of the box width and the half score text is about one fifth, so
        // for infoWidth 220 they are 73 and 40 px.
        tvScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(infoWidth / 3d));
        tvHalfScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(infoWidth / 5.5d));

        // The live badge is infoWidth/2.4 wide, and its height keeps a 37:77 proportion to that
        // width.
        int imgLiveWidth = (int)((double) infoWidth/2.4f);
        imgLive.getLayoutParams().width = imgLiveWidth;
        imgLive.getLayoutParams().height = (int)(imgLiveWidth * 37d/77d);
        imgLive.requestLayout();
    }

    /**
     * The card title size (right-side width / 6.8) is also passed to getYellowBoxHeight, so the
     * measured title height and the box height stay consistent.
     */
    public void setYellowCardLayout() {
        int rhsSize = (int)getRHSAvailableWidth();

        tvYellowCardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(rhsSize/ 6.8f));
        double yellowBoxHeight = getYellowBoxHeight((int)(rhsSize/ 6.8f));
        loHWinOdds.getLayoutParams().height =  (int)(yellowBoxHeight);
        loHWinOdds.requestLayout();
        loDrawOdds.getLayoutParams().height =  (int)(yellowBoxHeight);
        loDrawOdds.requestLayout();
        loAWinOdds.getLayoutParams().height =  (int)(yellowBoxHeight);
        loAWinOdds.requestLayout();

        // Titles are right-side width / 6.2. With a line-spacing multiplier of 0, each line is
        // spaced exactly the title size plus 2dp.
        int yellowBoxTitleSize = (int)(rhsSize/6.2f);
        tvHomeWinTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, yellowBoxTitleSize);
        tvDrawTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, yellowBoxTitleSize);
        tvAwayWinTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, yellowBoxTitleSize);

        int yellowBoxTitleLineSpacing = yellowBoxTitleSize + App.getInstance().dpToPx(2);
        tvHomeWinTitle.setLineSpacing(yellowBoxTitleLineSpacing, 0);
        tvDrawTitle.setLineSpacing(yellowBoxTitleLineSpacing, 0);
        tvAwayWinTitle.setLineSpacing(yellowBoxTitleLineSpacing, 0);

        // A width of one em narrows each title to about one character, so multi-character titles
        // wrap and stack vertically.
        tvHomeWinTitle.setEms(1);
        tvDrawTitle.setEms(1);
        tvAwayWinTitle.setEms(1);
    }

    public void setPlayNowLayout() {
        double playNowWidth = getLHSAvailableWidth() / 3.5d;
        imgPlayNow.getLayoutParams().width = (int)playNowWidth;
        imgPlayNow.requestLayout();
    }

    /**
     * Text sizes are computed from the raw odds, so an empty value gets the max size even though
     * "-" is displayed. This also restores draw visibility that the ball-number branch may have
     * changed.
     */
    void setOriginalOdds(FootballPromoLive footballPromoLive) {
        setYellowBoxTextSize(tvHomeWinOdds, footballPromoLive.getHomeWinOdds());
        setYellowBoxTextSize(tvDrawOdds, footballPromoLive.getDrawOdds());
        setYellowBoxTextSize(tvAwayWinOdds, footballPromoLive.getAwayWinOdds());
        tvYellowCardTitle.setText(App.getInstance().translate("主客和"));
        tvHomeWinTitle.setText(App.getInstance().translate("主勝"));
        tvDrawTitle.setText(App.getInstance().translate("和"));
        tvAwayWinTitle.setText(App.getInstance().translate("客勝"));
        tvHomeWinOdds.setText(!TextUtils.isEmpty(footballPromoLive.getHomeWinOdds()) ? footballPromoLive.getHomeWinOdds() : "-");
        tvDrawOdds.setText(!TextUtils.isEmpty(footballPromoLive.getDrawOdds()) ? footballPromoLive.getDrawOdds() : "-");
        tvAwayWinOdds.setText(!TextUtils.isEmpty(footballPromoLive.getAwayWinOdds()) ? footballPromoLive.getAwayWinOdds() : "-");
        tvDrawOdds.setVisibility(View.VISIBLE);
        tvBallNumber.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Names of five characters or fewer, and null, are returned unchanged. Longer names split in
     * half, with the extra character of an odd length on the first line: "ABCDEFG" becomes
     * "ABCD\nEFG" and "ABCDEF" becomes "ABC\nDEF".
     */
    String formatName(String name) {
        if (name == null || name.length() <= 5) return name;
        int delimiter = name.length() / 2;
        delimiter = (name.length() % 2) ==1 ? delimiter + 1: delimiter;
        return name.substring(0, delimiter) + "\n" + name.substring(delimiter);
    }

    /**
     * The card width is the screen width minus the grey margin on both sides, and the left side
     * takes 75% of it. With a 1080 px screen and 24 px margins, the card is 1032 px and the left
     * side is 774 px.
     */
    static double getLHSAvailableWidth() {
        return (App.getInstance().getScreenWidth() - App.getInstance().getResources().getDimension(R.dimen.football_promo2_grey_card_margin) * 2)
                * 0.75d;
    }

    /**
     * The right side takes the remaining 25% of the card width, less the yellow card margin on
     * both sides. For a 1032 px card that is 258 px minus twice that margin.
     */
    static double getRHSAvailableWidth() {
        return ((App.getInstance().getScreenWidth() - App.getInstance().getResources().getDimension(R.dimen.football_promo2_grey_card_margin) * 2)
                * 0.25d) - App.getInstance().getResources().getDimension(R.dimen.football_promo2_yellow_card_margin) * 2;
    }

    /**
     * The text height is measured on a fixed sample title rendered in the title font, with the
     * title size plus 15 used if measuring throws. The card height (width × ratio), less that text
     * and five top margins, is divided among the three boxes.
     */
    double getYellowBoxHeight(int yellowBoxTitleSize) {
        int textHeight = 0;
        try {
            textHeight = AppUtils.getHeight(activity, "半場主客和", yellowBoxTitleSize, "font_noto_medium", 0);
        } catch (Exception ignored) {
            textHeight = yellowBoxTitleSize + 15;
        }

        double availableWidth = App.getInstance().getScreenWidth() - App.getInstance().getResources().getDimension(R.dimen.football_promo2_grey_card_margin) * 2;
        availableWidth = availableWidth * ratio;
        double availableHeight = availableWidth - textHeight - App.getInstance().getResources().getDimension(R.dimen.football_promo2_yellow_card_margin_top) * 5;
        return availableHeight / 3d;
    }

    /**
     * Brackets and dots are stripped and a length below 2 is treated as 2. Each character beyond 2
     * adds 0.6 to the divider when the length is under 5, and 0.75 from 5 on. So "【2.5】" divides
     * by 4.2, a 4-character value by 5.4, and a 5-character value by 6.45.
     */
    int getBallNumberTextSize(String ballNumber) {
        String temp = ballNumber.replace("【","").replace("】","").replace(".","");
        int len = temp.length() >= 2 ? temp.length(): 2;
        double divider = 4.2f + (len <= 2 ? 0 : len - 2) * (len < 5 ? 0.6 : 0.75);
        return (int)(getRHSAvailableWidth() / divider);
    }

    /**
     * All four conditions must hold, starting with a non-null item. This result alone picks the
     * score or kick-off time, the box colour, and the live or pre-live URL.
     */
    boolean isMatchStartValid(FootballPromoLive footballPromoLive) {
        return footballPromoLive != null
                && footballPromoLive.isMatchStart()
                && footballPromoLive.hasScoreItem()
                && FootballPromoHelper.isMatchStatusStartValid(footballPromoLive.getMatchStatus());
    }

    /**
     * This adds the rule that the status must not be an ended status. It drives the clock colour
     * and the live badge only.
     */
    boolean isMatchPlaying(FootballPromoLive footballPromoLive) {
        return isMatchStartValid(footballPromoLive)
                && !FootballPromoHelper.isMatchStatusEnd(footballPromoLive.getMatchStatus());
    }

    public void setOnTvClickListener(OnTvClickListener onTvClickListener) {
        this.onTvClickListener = onTvClickListener;
    }

}
