/*
 * Renders one pre-match football promotion card in a multitype list: the provider inflates the
 * card layout and hands each item to a ViewHolder that fills it. Each holder sizes most of its
 * views once, in its constructor, from the app's screen width rather than the parent's size, so
 * the card scales with the device. Binding then runs in a fixed order: background, team and match
 * text with per-string font fitting, three odds boxes, player images loaded asynchronously and
 * shifted by a matrix, messages, a clamped percentage bar, and click handlers. The click handlers
 * open a configured URL in the external browser and log an analytics event. Exceptions during
 * binding are swallowed, so a bad item leaves the card partly filled instead of failing the list.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.custom_view.DotView;
import oncc.packages.custom_view.GlideLoaderRecycler;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.football_livescore.FootballPromoPreLive;
import oncc.packages.util.FontHelper;
import oncc.packages.util.FootballPromoHelper;

public class FootballPromoPreLiveProvider extends ItemViewProvider<FootballPromoPreLive, FootballPromoPreLiveProvider.ViewHolder> {
    /**
     * Used only by onPlayClick, which casts it to BaseActivity to open the browser; if the cast
     * fails, the exception is caught there and neither the URL nor the analytics event goes out.
     */
    Activity activity;

    public FootballPromoPreLiveProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflater passed in is not used; a new one comes from the parent's context.
        // attachToRoot is false because the list attaches the returned view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.cell_football_promo1_item, parent, false);
        return new FootballPromoPreLiveProvider.ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FootballPromoPreLive item) {
        holder.bindData(item);
    }

    /**
     * Inner (non-static) class so click handlers can reach the provider's activity. The
     * constructor looks views up and sizes them once per holder; bindData refills content on every
     * reuse.
     */
    class ViewHolder extends BaseViewHolder<FootballPromoPreLive> {
        ImageView imgBackground;
        DotView dotView;
        ImageView imgHomeTeamIcon, imgAwayTeamIcon;
        ImageView imgHomePlayer, imgAwayPlayer;
        TextView tvHomeTeam, tvAwayTeam, tvFbId, tvMatchName,
                tvDate;
        View dummyDateView, loDate;
        TextView tvDay, tvTime;

        ImageView imgWhite;

        View loHomeYellowBox;
        TextView tvHomeWinTitle, tvHomeWinOdds;
        View loDrawYellowBox;
        TextView tvDrawTitle, tvDrawOdds;
        View loAwayYellowBox;
        TextView tvAwayWinTitle, tvAwayWinOdds;

        ImageView imgPlayNow;
        TextView tvMessage, tvMessage2, tvReference;
        View lobar;
        TextView tvPercentage;
        View percentageBar, percentageProgress;
        ImageView imgPercentageBar;

        public ViewHolder(View itemView) {
            super(itemView);
            imgBackground = itemView.findViewById(R.id.imgBackground);
            dotView = itemView.findViewById(R.id.dotView);

            imgHomeTeamIcon = itemView.findViewById(R.id.imgHomeTeamIcon);
            imgAwayTeamIcon = itemView.findViewById(R.id.imgAwayTeamIcon);
            imgHomePlayer = itemView.findViewById(R.id.imgHomePlayer);
            imgAwayPlayer = itemView.findViewById(R.id.imgAwayPlayer);
            tvHomeTeam = itemView.findViewById(R.id.tvHomeTeamName);
            tvAwayTeam = itemView.findViewById(R.id.tvAwayTeamName);
            tvFbId = itemView.findViewById(R.id.tvFb);
            tvMatchName = itemView.findViewById(R.id.tvMatchName);
            tvDate = itemView.findViewById(R.id.tvDate);
            dummyDateView = itemView.findViewById(R.id.dummyDateView);
            loDate = itemView.findViewById(R.id.loDate);
            tvDay = itemView.findViewById(R.id.tvDay);
            tvTime = itemView.findViewById(R.id.tvTime);

            imgWhite = itemView.findViewById(R.id.imgWhite);

            loHomeYellowBox = itemView.findViewById(R.id.loHomeYellowBox);
            // All three odds boxes contain the same inner ids, so each title and odds view is
            // looked up inside its own box; looking them up on itemView would return the first
            // box's views three times.
            tvHomeWinTitle = loHomeYellowBox.findViewById(R.id.tvYellowBoxTitle);
            tvHomeWinOdds = loHomeYellowBox.findViewById(R.id.tvYellowBoxOdds);
            loDrawYellowBox = itemView.findViewById(R.id.loDrawYellowBox);
            tvDrawTitle = loDrawYellowBox.findViewById(R.id.tvYellowBoxTitle);
            tvDrawOdds = loDrawYellowBox.findViewById(R.id.tvYellowBoxOdds);
            loAwayYellowBox = itemView.findViewById(R.id.loAwayYellowBox);
            tvAwayWinTitle = loAwayYellowBox.findViewById(R.id.tvYellowBoxTitle);
            tvAwayWinOdds = loAwayYellowBox.findViewById(R.id.tvYellowBoxOdds);

            imgPlayNow = itemView.findViewById(R.id.imgPlayNow);
            tvMessage = itemView.findViewById(R.id.tvMessage);
            tvMessage2 = itemView.findViewById(R.id.tvMessage2);
            lobar = itemView.findViewById(R.id.lobar);
            tvPercentage = itemView.findViewById(R.id.tvPercentage);
            percentageBar = itemView.findViewById(R.id.percentageBar);
            percentageProgress = itemView.findViewById(R.id.percentageProgress);
            imgPercentageBar = itemView.findViewById(R.id.imgPercentageBar);
            tvReference = itemView.findViewById(R.id.tvReference);

            // These four calls depend only on screen width, not on item data, so they run once per
            // holder; text sizes that depend on the item's strings are set again on each bind.
            setTopLayout();
            setYellowBoxLayout();
            setPlayerLayout();
            setBottomLayout();
        }

        @Override
        public void bindData(FootballPromoPreLive data) {
            if(data != null) {
                // A throw in any step skips every step after it, so for example a failure in
                // setTopData leaves odds, player images, percentage and click handlers as a
                // recycled holder last had them.
                try {
                    // The background drawable, bar colour and bar image are all resolved by name
                    // from the item's position. A position with no matching resource gets none.
                    imgBackground.setBackgroundResource(App.getInstance().getDrawableId("fp_bg_" + data.getPosition()));
                    dotView.setDotCount(2);
                    setTopData(data);
                    setYellowBoxData(data);
                    setPlayerData(data);
                    setMessage(data);
                    setPercentage(data);
                    setPlayNow(data);
                    setFonts();
                } catch (Exception ignore) {
                }
            }
        }

        void setTopData(FootballPromoPreLive data) {
            // Clearing Glide's pending request before nulling the bitmap stops a load started for
            // an earlier item on this recycled view from landing after rebinding. An empty URL
            // leaves the icon blank; the default drawable is only passed to the loader when a URL
            // exists.
            Glide.with(imgHomeTeamIcon.getContext()).clear(imgHomeTeamIcon);
            imgHomeTeamIcon.setImageBitmap(null);
            if(!TextUtils.isEmpty(data.getHomeTeamIcon())) {
                GlideLoader.loadImageOriginalSize(imgHomeTeamIcon, data.getHomeTeamIcon(), R.drawable.fp_default_team_icon);
            }
            Glide.with(imgAwayTeamIcon.getContext()).clear(imgAwayTeamIcon);
            imgAwayTeamIcon.setImageBitmap(null);
            if(!TextUtils.isEmpty(data.getAwayTeamIcon())) {
                GlideLoader.loadImageOriginalSize(imgAwayTeamIcon, data.getAwayTeamIcon(), R.drawable.fp_default_team_icon);
            }

            // Sizes are chosen from the raw names before the translated text is set; a null match
            // name throws inside setFbIdMatchTextSize and, through bindData's catch, skips all
            // text below.
            setTeamTextSize(tvHomeTeam, data.getHomeTeamName());
            setTeamTextSize(tvAwayTeam, data.getAwayTeamName());
            setFbIdMatchTextSize(data);

            tvHomeTeam.setText(App.getInstance().translate(data.getHomeTeamName()));
            tvAwayTeam.setText(App.getInstance().translate(data.getAwayTeamName()));
            tvFbId.setText(data.getFbId());
            tvMatchName.setText(App.getInstance().translate(data.getMatchName()));
            tvDate.setText(data.getDate());
            tvDay.setText(App.getInstance().translate(data.getDay()));
            tvTime.setText(data.getTime());
        }

        void setFbIdMatchTextSize(FootballPromoPreLive data) {
            // Example with a 1080 px screen: width 540, textSize 41 px, fitting budget 246 px. A
            // match name longer than 6 chars is passed to FootballPromoHelper with that budget and
            // base size; the id is then set 1 dp larger than the match name's resulting size.
            // Shorter names use 41 px, with the id at 540/12 = 45 px.
            double width = App.getInstance().getScreenWidth() / 2.0;
            int textSize = (int)(width / 13.0);
            int textSizeCompare = textSize * 6;
            if(data.getMatchName().length() > 6) {
                tvMatchName.setTextSize(TypedValue.COMPLEX_UNIT_PX, FootballPromoHelper.getTextSize(data.getMatchName(), tvMatchName, textSizeCompare, textSize));
                tvFbId.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvMatchName.getTextSize() + App.getInstance().dpToPx(1));
            } else {
                tvMatchName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tvFbId.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width / 12.0));
            }
        }

        void setTeamTextSize(TextView selectedTextView, String teamName) {
            // With a 1080 px screen: 1080 / 6.2 / 3.8 = 45.8, truncated to 45 px. Names of up to 7
            // chars, and empty ones, use that size; longer names are fitted into 7 × 45 px minus
            // 15 dp.
            int textSize = (int)(App.getInstance().getScreenWidth() / 6.2f / 3.8f);
            if(TextUtils.isEmpty(teamName)) {
                selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                if (teamName.length() > 7) {
                    selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FootballPromoHelper.getTextSize(teamName, selectedTextView, textSize * 7 - App.getInstance().dpToPx(15), textSize));
                } else {
                    selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }

        void setYellowBoxData(FootballPromoPreLive data) {
            // The three titles are fixed labels routed through translate, like the other
            // user-facing strings.
            tvHomeWinTitle.setText(App.getInstance().translate("主勝"));
            tvDrawTitle.setText(App.getInstance().translate("和"));
            tvAwayWinTitle.setText(App.getInstance().translate("客勝"));
            setYellowBoxTextSize(tvHomeWinOdds, data.getHomeWinOdds());
            setYellowBoxTextSize(tvDrawOdds, data.getDrawOdds());
            setYellowBoxTextSize(tvAwayWinOdds, data.getAwayWinOdds());
            // Empty odds show "-"; setYellowBoxTextSize gives empty odds the base size, so the
            // dash never goes through fitting.
            tvHomeWinOdds.setText(TextUtils.isEmpty(data.getHomeWinOdds()) ? "-" : data.getHomeWinOdds());
            tvDrawOdds.setText(TextUtils.isEmpty(data.getDrawOdds()) ? "-" : data.getDrawOdds());
            tvAwayWinOdds.setText(TextUtils.isEmpty(data.getAwayWinOdds()) ? "-" : data.getAwayWinOdds());

            // Each box and the play button call onPlayClick with the item captured at this bind;
            // rebinding replaces the listeners, so a recycled holder opens the current match.
            loHomeYellowBox.setOnClickListener(v -> onPlayClick(data));
            loDrawYellowBox.setOnClickListener(v -> onPlayClick(data));
            loAwayYellowBox.setOnClickListener(v -> onPlayClick(data));
        }

        void setYellowBoxTextSize(TextView selectedTextView, String odds) {
            // With a 1080 px screen the box is 190 px wide and the base size 63 px. The dot is
            // removed before counting, so "12.50" counts 4 digits and keeps 63 px, while "125.50"
            // counts 5 and is fitted into the box width minus 10 dp.
            int textSize = (int)(getYellowBoxWidth() / 3.0);
            if(TextUtils.isEmpty(odds)) {
                selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                String odds_final = odds.replace(".", "");
                if (odds_final.length() > 4) {
                    selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FootballPromoHelper.getTextSize(odds, selectedTextView, getYellowBoxWidth() - App.getInstance().dpToPx(10), textSize));
                } else {
                    selectedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }

        void setPlayerData(FootballPromoPreLive data) {
            // Sizes are read before the loads start so each callback uses the same dimensions that
            // setPlayerLayout gave the views.
            double playerWidth = getPlayerWidth();
            double playerHeight = getPlayerHeight();

            // Nulled first so a recycled holder does not show the previous item's player while the
            // new image loads; an empty URL leaves the view empty.
            imgHomePlayer.setImageBitmap(null);

            if (!TextUtils.isEmpty(data.getHomePlayerImage())) {
                GlideLoaderRecycler loader = new GlideLoaderRecycler(this, this.getBindingAdapterPosition());
                loader.loadThumbnail_dynamicSizeBitmap(imgHomePlayer, data.getHomePlayerImage(), (bitmap) -> {
                    if (imgHomePlayer != null) {
                        // The matrix is set before the bitmap so the image shows scaled and
                        // shifted from its first frame; true shifts the home player left.
                        setImageMatrix(imgHomePlayer, playerWidth, playerHeight, bitmap, true);
                        imgHomePlayer.setImageBitmap(bitmap);
                    }

                });
            }

            imgAwayPlayer.setImageBitmap(null);

            if(!TextUtils.isEmpty(data.getAwayPlayerImage())) {
                GlideLoaderRecycler loader = new GlideLoaderRecycler(this, this.getBindingAdapterPosition());
                loader.loadThumbnail_dynamicSizeBitmap(imgAwayPlayer, data.getAwayPlayerImage(), (bitmap) -> {
                    if (imgAwayPlayer != null) {
                        setImageMatrix(imgAwayPlayer, playerWidth, playerHeight, bitmap, false);
                        imgAwayPlayer.setImageBitmap(bitmap);
                    }
                });
            }
        }

        void setMessage(FootballPromoPreLive data) {
            tvMessage.setText(App.getInstance().translate(data.getMessage1()));
            tvMessage2.setText(App.getInstance().translate(data.getMessage2()));
            // Fixed reference line, translated like the rest.
            tvReference.setText(App.getInstance().translate("資料只供參考"));
        }

        void setPercentage(FootballPromoPreLive data) {
            setoutlineProvider();
            // A null percentage reads as empty (getPercentage gives ""), so the bar is hidden.
            float value = StringManager.optFloat(data.getPercentage().replace("%", ""), -999);
            // -999 is the parse fallback and marks "no value". Parsed values above 100 become 100
            // and other negatives become 0, so "120%" becomes 100 and "-5" becomes 0, while an
            // unparsable string stays -999 and hides the bar.
            if (value > 100) value = 100;
            if (value < 0 && value != -999) value = 0;

            // The progress view covers the unfilled share, anchored right. Example: 1080 px
            // screen, bar 410.4 px, value 75 gives 410.4 × 25 / 100 = 102.6 px.
            double resultWidth = (getPercentageBarWidth() * (100 - value) /100.0);
            if(value == -999) {
                lobar.setVisibility(View.INVISIBLE);
            } else {
                lobar.setVisibility(View.VISIBLE);
                // A nonzero remainder is widened to at least 5 dp so a nearly full bar still shows
                // a visible sliver; a value of 100 gives width 0.
                int dynamicWidth = resultWidth > 0 ? (int)Math.max(resultWidth, App.getInstance().dpToPx(5)) : 0;
                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dynamicWidth, FrameLayout.LayoutParams.MATCH_PARENT);
                flp.gravity = Gravity.RIGHT;
                // The colour id and the bar image below follow the same per-position naming as the
                // background, so each position can style its bar differently.
                int color = App.getInstance().getColorId("color_progress_football_bar_" + data.getPosition());
                percentageProgress.setBackgroundResource(color);
                percentageProgress.setLayoutParams(flp);
                percentageProgress.requestLayout();

                int drawable = App.getInstance().getDrawableId("fp_bar_" + data.getPosition());
                imgPercentageBar.setImageResource(drawable);
            }

            // Shows the clamped value truncated toward zero: "66.7%" reads "66%" and "150%" reads
            // "100%". With an empty string the text is not set at all.
            if(!TextUtils.isEmpty(data.getPercentage()))
                tvPercentage.setText((int)value + "%");
        }

        void setPlayNow(FootballPromoPreLive data) {
            imgPlayNow.setOnClickListener(v -> onPlayClick(data));
        }

        void onPlayClick(FootballPromoPreLive data) {
            try {
                // The URL comes from global config. A "{PARAM}" placeholder is replaced with the
                // match id; a URL without it opens unchanged. An empty URL opens nothing, but the
                // analytics event below is still logged.
                String playNowUrl = BasicConfigIns.getConfig().getFootballPromoConfig().getPlayNowUrl();
                if(!TextUtils.isEmpty(playNowUrl)) {
                    String openUrl = playNowUrl;
                    if(playNowUrl.contains("{PARAM}")) openUrl = playNowUrl.replace("{PARAM}", data.getMatchId());
                    ((BaseActivity)activity).openExternalBrowser(openUrl);
                }

                // The label carries the match's fb id and a fixed stage marker, so clicks from the
                // odds boxes and the play button log the same label.
                String gaLabel = "體波_總覽_足球焦點_立即玩_" + data.getFbId() + "_階段1";
                GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/click", gaLabel);
            } catch (Exception ignore) {}
        }

        void setFonts() {
            FontHelper.setFontFamily(tvFbId, "font_noto_medium");
            FontHelper.setFontFamily(tvMatchName, "font_noto_medium");
            FontHelper.setFontFamily(tvHomeTeam, "font_noto_medium");
            FontHelper.setFontFamily(tvAwayTeam, "font_noto_medium");
            FontHelper.setFontFamily(tvDate, "font_noto_medium");
            FontHelper.setFontFamily(tvDay, "font_noto_medium");
            FontHelper.setFontFamily(tvTime, "font_noto_medium");
            FontHelper.setFontFamily(tvHomeWinTitle, "font_noto_medium");
            FontHelper.setFontFamily(tvHomeWinOdds, "font_noto_medium");
            FontHelper.setFontFamily(tvDrawTitle, "font_noto_medium");
            FontHelper.setFontFamily(tvDrawOdds, "font_noto_medium");
            FontHelper.setFontFamily(tvAwayWinTitle, "font_noto_medium");
            FontHelper.setFontFamily(tvAwayWinOdds, "font_noto_medium");

            FontHelper.setFontFamily(tvPercentage, "font_noto_medium");
            FontHelper.setFontFamily(tvMessage, "font_noto_medium");
            FontHelper.setFontFamily(tvMessage2, "font_noto_medium");
            FontHelper.setFontFamily(tvReference, "font_noto_medium");
        }

        void setTopLayout() {
            // Team icons are square at screen width / 6.5, e.g. 166 px on a 1080 px screen.
            double sizeTeam = App.getInstance().getScreenWidth() / 6.5;
            imgHomeTeamIcon.getLayoutParams().width = (int)sizeTeam;
            imgHomeTeamIcon.getLayoutParams().height = (int)sizeTeam;
            imgHomeTeamIcon.requestLayout();
            imgAwayTeamIcon.getLayoutParams().width = (int)sizeTeam;
            imgAwayTeamIcon.getLayoutParams().height = (int)sizeTeam;
            imgAwayTeamIcon.requestLayout();

            double width = App.getInstance().getScreenWidth();
            double targetWidth = width / 2.0;

            // From half the screen width (540 on a 1080 px screen): spacer height 540 / 12 + 1 dp
            // = 45 px + 1 dp, date text 540 / 6.2 = 87 px.
            dummyDateView.getLayoutParams().height = (int)(targetWidth / 12) + App.getInstance().dpToPx(1);
            dummyDateView.requestLayout();

            tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(targetWidth / 6.2f));

            // On a 1080 px screen this is 46.9 px. It sets the time text size, and the fixed
            // margins below apply only when it reaches 20 dp as converted by dpToPx; the catch
            // covers a layout whose params are not MarginLayoutParams.
            double loDateTextMargin = targetWidth / 11.5;
            try {
                if (loDateTextMargin >= App.getInstance().dpToPx(20)) {
                    ViewGroup.MarginLayoutParams marLayoutParams = (ViewGroup.MarginLayoutParams) loDate.getLayoutParams();
                    marLayoutParams.topMargin = App.getInstance().dpToPx(2);
                    marLayoutParams.bottomMargin = App.getInstance().dpToPx(10);
                    marLayoutParams.leftMargin = App.getInstance().dpToPx(12);
                    marLayoutParams.rightMargin = App.getInstance().dpToPx(12);
                }
            } catch(Exception ignore) { }

            tvDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(targetWidth / 14));
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)loDateTextMargin);
        }

        void setYellowBoxLayout() {
            // On a 1080 px screen each box is 190 px wide and 190 / 1.2 = 158 px tall, with titles
            // at 190 / 5 = 38 px.
            int width = getYellowBoxWidth();
            loHomeYellowBox.getLayoutParams().width = width;
            loDrawYellowBox.getLayoutParams().width = width;
            loAwayYellowBox.getLayoutParams().width = width;
            int imgWidth = (int)((double) width / 1.2f);
            loHomeYellowBox.getLayoutParams().height = imgWidth;
            loDrawYellowBox.getLayoutParams().height = imgWidth;
            loAwayYellowBox.getLayoutParams().height = imgWidth;
            loHomeYellowBox.requestLayout();
            loDrawYellowBox.requestLayout();
            loAwayYellowBox.requestLayout();
            tvHomeWinTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width / 5.0));
            tvDrawTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width / 5.0));
            tvAwayWinTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width / 5.0));
        }

        /**
         * Both player views share one size: 1080 / 2.5 = 432 px wide and 432 × 1.1875 = 513 px
         * tall on a 1080 px screen.
         */
        void setPlayerLayout() {
            double playerWidth = getPlayerWidth();
            double playerHeight = getPlayerHeight();
            imgHomePlayer.getLayoutParams().width = (int) playerWidth;
            imgHomePlayer.getLayoutParams().height = (int) playerHeight;
            imgAwayPlayer.getLayoutParams().width = (int) playerWidth;
            imgAwayPlayer.getLayoutParams().height = (int) playerHeight;
            imgHomePlayer.requestLayout();
            imgAwayPlayer.requestLayout();
        }

        void setBottomLayout() {
            // Every size here derives from the 410.4 px bar width of a 1080 px screen: message 43
            // px, second message 39 px, percentage 51 px, play button 410.4 / 2 × 1.3 = 266 px
            // wide.
            double resultWidth = getPercentageBarWidth();
            int textSize = (int)(resultWidth / 9.5);
            tvMessage.getLayoutParams().width = (int)resultWidth;
            // With a multiplier of 0 each line is exactly textSize + 5 dp tall, independent of the
            // font's own line height.
            tvMessage.setLineSpacing(textSize + App.getInstance().dpToPx(5), 0);
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvMessage.requestLayout();
            tvMessage2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(resultWidth / 10.5));
            tvPercentage.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(resultWidth / 8.0));

            imgPlayNow.getLayoutParams().width = (int)((resultWidth / 2.0) * 1.3);
            imgPlayNow.requestLayout();
            // Unlike the rest of this block, this size scales directly from screen width: 1080 /
            // 30 = 36 px.
            int textsize = (int)(App.getInstance().getScreenWidth() / 30.0);
            tvReference.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        }

        /**
         * Scales the bitmap to fill the view exactly, with x and y scaled separately so its aspect
         * ratio is not kept, then shifts it by a quarter of the view width: left for home, right
         * for away. A 432 px view moves 108 px. Android applies an image matrix only under
         * ScaleType.MATRIX.
         */
        void setImageMatrix(ImageView imageView, double viewWidth, double viewHeight, Bitmap bitmap, boolean isHome) {
            Matrix matrix = new Matrix();
            int intrinsicWidth = bitmap.getWidth();
            int intrinsicHeight = bitmap.getHeight();
            float bitmapScaleX = (float)(1.0 * (viewWidth / intrinsicWidth));
            float bitmapScaleY = (float)(1.0 * (viewHeight / intrinsicHeight));
            matrix.setScale(bitmapScaleX, bitmapScaleY, 0, 0);
            matrix.postTranslate((float)((isHome) ? (viewWidth/4.0) * -1 : viewWidth/4.0), 0);
            imageView.setImageMatrix(matrix);
        }

        /**
         * Rounds the bar's corners to 15 dp and clips its children to them, so the right-anchored
         * progress view and bar image follow the curve. Runs on every bind, although the sizes it
         * sets depend only on screen width.
         */
        void setoutlineProvider() {
            try {
                percentageBar.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        try {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), App.getInstance().dpToPx(15));
                        } catch (Exception ignore) {
                        }
                    }
                });
                percentageBar.setClipToOutline(true);
                double resultWidth = getPercentageBarWidth();
                percentageBar.getLayoutParams().width = (int) resultWidth;
                // Height keeps the ratio of the two dimension resources, so the bar scales to the
                // new width without changing shape.
                double resultHeight = resultWidth *
                        App.getInstance().getResources().getDimension(R.dimen.football_promo1_percentage_height) /
                        App.getInstance().getResources().getDimension(R.dimen.football_promo1_percentage_width);
                percentageBar.getLayoutParams().height = (int) (resultHeight * 1.0);
                percentageBar.requestLayout();
            } catch (Exception ignore){}
        }

        double getPercentageBarWidth() {
            // Shared by the bar, its progress overlay, and every text and button size in
            // setBottomLayout.
            return App.getInstance().getScreenWidth() * 0.38f;
        }

        int getYellowBoxWidth() {
            // 0.76 of the screen divided by 4.3, truncated: 1080 px gives 190 px. Used for box
            // sizes, title sizes and the odds fitting budget.
            return (int)(App.getInstance().getScreenWidth() * (double) 0.76f / 4.3f);
        }

        double getPlayerWidth() {
            // 1080 / 2.5 = 432 px. Used by both setPlayerLayout and the matrix in setPlayerData,
            // so view and image scale agree.
            return App.getInstance().getScreenWidth() / 2.5;
        }
        /**
         * Fixed 1.1875 height-to-width ratio of the player views.
         */
        double getPlayerHeight() {
            return getPlayerWidth() * 1.1875;
        }
    }
}
