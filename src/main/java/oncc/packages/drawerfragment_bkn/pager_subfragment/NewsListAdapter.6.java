package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.custom_view.SmoothScrollLayoutManager;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.pager_subfragment.bean.FunStarHeaderItem;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.jsondata.config.basic_config.VideoStyle;
import oncc.packages.jsondata.football_livescore.FootballPromoLive;
import oncc.packages.jsondata.football_livescore.FootballPromoLiveDouble;
import oncc.packages.jsondata.football_livescore.FootballPromoPreLive;
import oncc.packages.jsondata.football_livescore.FootballPromoTV;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FontHelper;

/**
 * Binds news list rows and keeps the state for the football promo carousel and its TV channel
 * overlay. It also acts as the sticky header handler for the list.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> implements StickyHeaderHandler{
    private Activity parentActivity;
    private ThemeManager _themeManager = null;

    private boolean isVisibleToUser = false;
    /**
     * Index into the promo items, used for logging. Every reader checks it against the current
     * list size first.
     */
    private int lastCircularScrollPos = 0;
    private boolean isUserRefreshScrollText = false;

    /**
     * ViewCount 顯示種類
     */
    @IntDef({ViewCountDisplayType.GONE, ViewCountDisplayType.NORMAL, ViewCountDisplayType.SINGLE_LINE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ViewCountDisplayType {
        int GONE = -1;
        int NORMAL = 0;
        int SINGLE_LINE = 1;
    }

    public interface OnBigFocusUpdateListener {
        void onUpdated();
    }

    private String insertTextToPosition(String sourceText, String insertText,
                                    int index) {
        // The source comes back unchanged when the index is negative, either string is empty or
        // the index is at or past the end, so appending at the end is not possible. For example,
        // ("abcd", "X", 2) gives "abXd", while ("abcd", "X", 4) gives "abcd".
        return (index < 0 || TextUtils.isEmpty(insertText) || TextUtils.isEmpty(sourceText)
                || sourceText.length() <= index) ? sourceText
                : new StringBuilder(sourceText).insert(index, insertText)
                .toString();
    }

    /**
     * 顯示多一排 view count
     * @param viewCountDisplayType
     *    -1：不顯示
     *     0：顯示普通 (多加一排兩行)
     *     1：顯示單行
     */
    private void showViewCount(@ViewCountDisplayType int viewCountDisplayType, final ViewHolder holder, final String viewCountText) {
        if (holder == null)
            return;

        TextView tvViewCountSingleLine = holder.tvViewCountSingleLine;
        TextView tvViewCount = holder.tvViewCount;

        // At most one of the two view count views is visible. A value outside the three types
        // changes nothing.
        switch (viewCountDisplayType) {
           case ViewCountDisplayType.NORMAL:
               if (tvViewCountSingleLine != null)
                   tvViewCountSingleLine.setVisibility(View.GONE);

               if(tvViewCount != null) {
                   tvViewCount.setVisibility(View.VISIBLE);
                   tvViewCount.setText(viewCountText);
               }
           break;

           case ViewCountDisplayType.SINGLE_LINE:
               if(tvViewCount != null)
                   tvViewCount.setVisibility(View.GONE);

               if(tvViewCountSingleLine != null) {
                   tvViewCountSingleLine.setVisibility(View.VISIBLE);
                   tvViewCountSingleLine.setText(viewCountText);
               }
           break;

           case ViewCountDisplayType.GONE:
               if(tvViewCountSingleLine != null)
                   tvViewCountSingleLine.setVisibility(View.GONE);

               if (tvViewCount != null)
                   tvViewCount.setVisibility(View.GONE);
        }
    }

    /**
     * 依據列表項種類，以及相關的 view 是否顯示，
     * 回傳 viewcount 顯示種類
     */
    @ViewCountDisplayType
    private int getViewCountDisplayType(int alphabetCount, final ViewHolder holder) {
        // This never returns GONE. Listed types switch to SINGLE_LINE only while their gallery or
        // keyword tag is visible, a fixed group is always SINGLE_LINE, and every other type is
        // NORMAL.
        boolean hasViewCount;

        switch (alphabetCount) {
            case 38:
            case 40:
            case 41:
            case 42:
                hasViewCount = holder.loGallery != null && holder.loGallery.getVisibility() == View.VISIBLE;
                return hasViewCount ? ViewCountDisplayType.SINGLE_LINE : ViewCountDisplayType.NORMAL;

            case 123:
            case 125:
            case 127:
            case 152:
            case 60:
            case 62:
            case 63:
            case 64:
            case 65:
                hasViewCount = holder.listKeywordTag != null && holder.listKeywordTag.getVisibility() == View.VISIBLE;
                return hasViewCount ? ViewCountDisplayType.SINGLE_LINE : ViewCountDisplayType.NORMAL;

            case 129:
            case 131:
            case 133:
            case 153:
            case 73:
            case 75:
                hasViewCount = holder.loGallery != null && holder.loGallery.getVisibility() == View.VISIBLE;
                return hasViewCount ? ViewCountDisplayType.SINGLE_LINE : ViewCountDisplayType.NORMAL;

            case 61:
            case 70:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 74:
                return ViewCountDisplayType.SINGLE_LINE;

            default:
                return ViewCountDisplayType.NORMAL;
        }
    }

    public void setVisibleToUser(boolean visibleToUser) {
        isVisibleToUser = visibleToUser;
    }

    void setOdnViewCount(final ViewHolder holder, final NewsListData data){
        if(holder==null || data==null)
            return;
        try {
            // The centred title and the ODN view count are mutually exclusive: the title shows
            // only when the count string is empty.
            boolean hasOdnViewCount = !TextUtils.isEmpty(data.getOdnViewCountStr());
            if(holder.tvOdnViewCount != null) {
                holder.tvOdnViewCount.setText(hasOdnViewCount ? data.getOdnViewCountStr() : "");
                holder.tvOdnViewCount.setVisibility(hasOdnViewCount ? View.VISIBLE : View.GONE);
            }

            if(holder.loOdnViewCount != null) {
                holder.loOdnViewCount.setVisibility(hasOdnViewCount ? View.VISIBLE : View.GONE);
            }

            if(holder.tvOdnTitleCenter != null) {
                holder.tvOdnTitleCenter.setVisibility(hasOdnViewCount ? View.GONE : View.VISIBLE);
                holder.tvOdnTitleCenter.setText(hasOdnViewCount?"": App.getInstance().getHtmlTextWithTranslate(data.getTitle()));
                holder.tvOdnTitleCenter.setTextColor(ColorHelper.getColor(data.getRead() ? R.color.dim_text_color : R.color.general_black_txt));
            }

        }catch (Exception ignore) {
        }
    }

    void setOnTvNewListSeperator(final ViewHolder holder, final NewsListData data, final int alphabetCount) {
        if (holder == null || data == null || !data.isOnTvNewsData())
            return;

        // Only these item types drop the padding views and reset the separator. Every other type
        // is left untouched.
        boolean isKeepOnTvSeperator = alphabetCount == 65 || alphabetCount == 60 || alphabetCount == 61 || alphabetCount == 62 || alphabetCount == 64 || alphabetCount == 63 || alphabetCount == 102 || alphabetCount == 123 || alphabetCount == 125 || alphabetCount == 127 || alphabetCount == 152;
        if (!isKeepOnTvSeperator)
            return;

        try {
            if(holder.newspadding != null)
                holder.newspadding.setVisibility(View.GONE);

            if(holder.listPadding != null)
                holder.listPadding.setVisibility(View.GONE);

            this.setEntLineSeparator(holder,data,false);
        } catch (Exception e) {
        }
    }


    public void setUserRefreshScrollText(boolean userRefreshScrollText) {
        isUserRefreshScrollText = userRefreshScrollText;
    }


    NewsListFragment newsListFragment;

    void logFootBallPromo(Items data) {
        if (data == null
                || lastCircularScrollPos < 0
                || lastCircularScrollPos >= data.size()) {
            return;
        }
        try {
            // On the first load, item 0 is always logged whatever the stored position is. The
            // bounds check still uses lastCircularScrollPos.
            Object tv = isFirstTimeLoadFootballPromo ? data.get(0) : data.get(lastCircularScrollPos);
            String level = "";
            String event1 = "";
            String event2 = "";
            if (tv instanceof FootballPromoPreLive) {
                FootballPromoPreLive football = (FootballPromoPreLive) tv;
                level = "階段1";
                event1 = football.getFbId();
            } else if (tv instanceof FootballPromoLiveDouble) {
                FootballPromoLiveDouble live = (FootballPromoLiveDouble) tv;
                ArrayList<FootballPromoLive> list = live.getList();
                level = "階段2";
                // A double live item needs at least two entries. With fewer, the exception is
                // swallowed and nothing is logged for that item.
                event1 = list.get(0).getFbId();
                event2 = list.get(1).getFbId();
            } else if (tv instanceof FootballPromoLive) {
               FootballPromoLive football = (FootballPromoLive) tv;
                level = "階段2";
                event1 = football.getFbId();
            }
            if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(event1)) {
                String tagName = "體波_總覽_足球焦點_焦點_" + level + "_" + event1;
                GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/focus", tagName);
            }

            // event2 is set only for a double live item, so it adds a second log entry for the
            // other match.
            if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(event2)) {
                String tagName = "體波_總覽_足球焦點_焦點_" + level + "_" + event2;
                GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/focus", tagName);
            }

        } catch (Exception e) {
        }
    }

    void logFootballPromoArrow(Items data, boolean isArrowLeft) {
        if (data == null
                || lastCircularScrollPos < 0
                || lastCircularScrollPos >= data.size()) {
            return;
        }
        Object tv = data.get(lastCircularScrollPos);
        String level;
        // Any item that is not pre-live, including a non-promo item, is logged as 階段2.
        if (tv instanceof FootballPromoPreLive) {
            level = "階段1";
        } else
            level = "階段2";

        // The focus number is 1-based, so position 0 is logged as 焦點1.
        String focusLevel = "焦點" + (lastCircularScrollPos + 1);
        String arrow = isArrowLeft ? "左箭嘴" : "右箭嘴";
        String tagName = "體波_總覽_足球焦點_箭嘴_" + level + "_" + focusLevel + "_" + arrow;
        GaHandler.logUrchin(App.getInstance(), "/sports/footballfocus/arrow", tagName);
    }

    public void setActivity(Activity parentActivity) {
        this.parentActivity=parentActivity;
    }

    void setConfigVideoStyle(final ViewHolder holder,final NewsListData data, boolean titleDim) {
        // Styling is skipped when the item has no main channel id or no configured style.
        if(data==null || data.getVideoListItem()==null || TextUtils.isEmpty(data.getVideoListItem().getMainTvChannelId()))
            return;
        VideoStyle vs=AppUtils.getConfigVideoStyle(data.getVideoListItem().getMainTvChannelId());
        if(vs==null)
            return;

        // Each property is parsed in its own try, so one bad colour string or missing view skips
        // only that property.
        try{
            holder.itemView.setBackgroundColor(Color.parseColor(vs.getBgColor()));
        }catch (Exception ignore){
        }

        try{
            holder.date.setTextColor(Color.parseColor(vs.getDateColor()));
        }catch (Exception ignore){
        }

        try{
            holder.title.setTextColor(Color.parseColor(titleDim?vs.getTitleDimColor():vs.getTitleColor()));
        }catch (Exception ignore){
        }

        try{
            holder.bar.setBackgroundColor(Color.parseColor(vs.getSeperatorColor()));
        }catch (Exception ignore){
        }

        try{
            FontHelper.setFontFamily(holder.title, vs.getTitleFont());
        }catch (Exception ignore){
        }
    }

    /**
     * While true, logFootBallPromo logs item 0 instead of the stored scroll position.
     */
    public boolean isFirstTimeLoadFootballPromo = true;

    void scrollFootballPromo() {
        // Scrolling works by reusing the right arrow's click handler. Nothing happens until that
        // arrow has been stored.
        if (imgPromoArrowRightInAdapter != null)
            imgPromoArrowRightInAdapter.performClick();
    }

    OnFootballScrollStateListener onFootballScrollStateListener;

    public void setOnFootballScrollStateListener(OnFootballScrollStateListener onFootballScrollStateListener) {
        this.onFootballScrollStateListener = onFootballScrollStateListener;
    }

    interface OnFootballScrollStateListener {
        void onScrollStateChange(int newState);
    }

    OnFootballPromoListener onFootballPromoListener;

    public void setOnFootballPromoListener(OnFootballPromoListener onFootballScrollListener) {
        this.onFootballPromoListener = onFootballScrollListener;
    }

    interface OnFootballPromoListener {
        void onReadyToScroll(boolean readyToScroll);
    }

    public boolean isShowingTVChannel() {
        return footballPromoTV != null;
    }

    /**
     * Non-null while the TV channel overlay should be shown, as isShowingTVChannel reports.
     */
    FootballPromoTV footballPromoTV;

    public void clearFootballPromoTvDetails() {
        footballPromoTV = null;
    }

    View imgPromoArrowRightInAdapter;

    void onClickDimLayoutAction(final ViewHolder holder) {
        try {
            // Clearing the TV details makes isShowingTVChannel false, and later binds of
            // setTVChannel take the hide branch.
            clearFootballPromoTvDetails();
            holder.loFootBallPromoDim.setVisibility(View.GONE);
            holder.loChannel.setVisibility(View.GONE);
            holder.loChannelDetails.setVisibility(View.GONE);
            newsListFragment.setFootballAutoScroll();
            ((SmoothScrollLayoutManager) holder.rvFootBallPromo.getLayoutManager()).setCanScrollHorizontally(true);
        } catch (Exception e) {
        }
    }

    void setTVChannel(final ViewHolder holder) {
        if (holder.tvChannelDetails == null || holder.loFootBallPromoDim == null)
            return;
        try {
            if (footballPromoTV != null) {

                FontHelper.setFontFamily(holder.tvChannelDetails, "font_noto_medium");
                // The text size follows the top view height. For example, a 100 px top view gives
                // 40 px text.
                holder.tvChannelDetails.setTextSize(TypedValue.COMPLEX_UNIT_PX, footballPromoTV.getTopViewHeight() / 2.5f);
                holder.tvChannelDetails.setText(App.getInstance().translate(footballPromoTV.getChannelDetails()));
                // Positioning needs the measured width and height of tvChannelDetails, so it waits
                // for the next layout pass.
                addTVChannelGlobalLayout(holder);

                holder.imgTriangle.getLayoutParams().width = footballPromoTV.getTriangleWidth();
                holder.imgTriangle.getLayoutParams().height = footballPromoTV.getTriangleWidth();
                holder.imgTriangle.requestLayout();

                FontHelper.setFontFamily(holder.tvChannel, "font_noto_medium");
                holder.tvChannel.setTextSize(TypedValue.COMPLEX_UNIT_PX, footballPromoTV.getChannelTextSize());
                holder.tvChannel.setText(App.getInstance().translate(footballPromoTV.getFirstChannel()));

                FontHelper.setFontFamily(holder.tvChannelMinLength, "font_noto_medium");
                holder.tvChannelMinLength.setTextSize(TypedValue.COMPLEX_UNIT_PX, footballPromoTV.getChannelTextSize());


                holder.loChannel.setTranslationX(footballPromoTV.getX());
                holder.loChannel.setTranslationY(footballPromoTV.getTop());

                holder.loFootBallPromoDim.setVisibility(View.VISIBLE);
                holder.loChannel.setVisibility(View.VISIBLE);
                holder.loChannelDetails.setVisibility(View.VISIBLE);

                // Tapping the dim layer, the channel label or the details text all dismiss the
                // overlay the same way.
                holder.loFootBallPromoDim.setOnClickListener(v -> onClickDimLayoutAction(holder));

                holder.loChannel.setOnClickListener(v -> onClickDimLayoutAction(holder));

                holder.tvChannelDetails.setOnClickListener(v -> onClickDimLayoutAction(holder));

                ((SmoothScrollLayoutManager) holder.rvFootBallPromo.getLayoutManager()).setCanScrollHorizontally(false);
                newsListFragment.setFootballAutoScroll();
            } else {
                holder.loFootBallPromoDim.setVisibility(View.GONE);
                holder.loChannel.setVisibility(View.GONE);
                holder.loChannelDetails.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }

    }

    void addTVChannelGlobalLayout(final ViewHolder holder) {
        if (holder.loChannelDetails == null) {
            return;
        }
        holder.loChannelDetails.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener removes itself before doing any work, so it runs once per call
                    // to addTVChannelGlobalLayout and not on every later layout pass.
                    holder.loChannelDetails.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    String text = footballPromoTV.getChannelDetails();
                    TextPaint textPaint = holder.tvChannelDetails.getPaint();
                    Rect bounds = new Rect();
                    textPaint.getTextBounds(text, 0, text.length(), bounds);

                    float margin = App.getInstance().getResources().getDimension(R.dimen.football_promo2_grey_card_margin);
                    float maxWidth = footballPromoTV.getTopViewWidth() - App.getInstance().dpToPx(12);
                    // Only half the text width is compared, because the details text is centred on
                    // the channel's midpoint and only its right half can run past maxWidth. For
                    // example, with maxWidth 600, notCenteredWidth 450 and a 400 px wide text, 200
                    // > 150, so the text is centred in the card instead.
                    float textLength = bounds.width()/2f;
                    float notCenteredWidth = footballPromoTV.getX()-margin;
                    notCenteredWidth += footballPromoTV.getLoChannelWidth()/2f;

                    // center the details text when it would overflow the available width
                    boolean flagCenterPosition = textLength > (maxWidth - notCenteredWidth);
                    float centerPos = maxWidth/2f-holder.tvChannelDetails.getWidth()/2f;
                    float normalPos = footballPromoTV.getX()-margin+footballPromoTV.getLoChannelWidth()/2f-holder.tvChannelDetails.getWidth()/2f;
                    // The centred position is clamped at 0 so a text wider than maxWidth starts at
                    // the left edge rather than off screen.
                    holder.tvChannelDetails.setTranslationX(flagCenterPosition?Math.max(centerPos,0f):normalPos);

                    float dp2 = App.getInstance().dpToPx(3);
                    holder.loChannelDetails.setTranslationY(footballPromoTV.getTop()-holder.tvChannelDetails.getHeight()-dp2);

                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * This returns true at the first item with a view count string, and false for an invalid list
     * or on any exception.
     */
    boolean hasViewCountInList(Items data) {
        try {
            if (AppUtils.isValidList(data)) {
                for (Object obj : data) {
                    if (obj instanceof NewsListData && obj != null && !TextUtils.isEmpty(((NewsListData) obj).getViewCountStr())) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {}

        return false;
    }

    /**
     * This returns true at the first item flagged with an ad logo, and false for an invalid list
     * or on any exception.
     */
    boolean hasArticleAdLogoInList(Items data) {
        try {
            if (AppUtils.isValidList(data)) {
                for (Object obj : data) {
                    if (obj instanceof NewsListData && obj != null && ((NewsListData) obj).isAdLogo()) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    void setArticleAdLogo(final ViewHolder holder, NewsListData data, int alphabetCount) {
        // DP item types (101–108) never touch the ad logo views.
        if (isDPItemType(alphabetCount)) {
            return;
        }
        if (holder.tvAdLogo != null)
            holder.tvAdLogo.setVisibility(data.isAdLogo() && !data.isSetBottomAdLogo() ? View.VISIBLE : View.GONE);

        // Only types 15, 16 and 17 recolour the logo and toggle the comment spacer. The spacer
        // shows only when there is no ad logo.
        boolean hasViewCount = (alphabetCount == 15 || alphabetCount == 16 || alphabetCount == 17);
        if (hasViewCount) {
            boolean isNightMode = _themeManager != null && _themeManager.get_isNightMode();
            if (holder.tvAdLogo != null)
                holder.tvAdLogo.setTextColor(ContextCompat.getColor(App.getInstance(), data.isRead() ? R.color.dim_text_color : isNightMode ? R.color.general_white_txt : R.color.dateColor));
            if (holder.commSpace != null)
                holder.commSpace.setVisibility(!data.isAdLogo() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 標題寬度小於可用寬度且沒有 view count 時，於底部顯示廣告標記
     * 可用寬度為螢幕寬度的 63.61% 減 17dp
     */
    void setArticleAdLogoBottom(final ViewHolder holder, NewsListData data) {
        try {
            boolean hasViewCount = !TextUtils.isEmpty(data.getViewCountStr());

            // Usable title width is 63.61% of the screen width minus 17 dp. On a 1080 px screen
            // where dpToPx(17) returns 51, that is 686.99 - 51, about 636 px.
            double maxTitleWidth = (App.getInstance().getScreenWidth() * 0.6361 - App.getInstance().dpToPx(17));

            Rect rect = new Rect();
            // This measures the title as a single unwrapped line. A null title throws here, the
            // exception is swallowed and the bottom logo's visibility is left as it was.
            holder.title.getPaint().getTextBounds(data.getTitle(), 0, data.getTitle().length(), rect);
            boolean showLogo = rect.width() < maxTitleWidth && !hasViewCount;
            holder.tvAdLogoBottom.setVisibility(showLogo ? View.VISIBLE : View.GONE);

            // The result is stored on the data item. setArticleAdLogo reads it to hide the top ad
            // logo, so the two logos are never both shown for the same item.
            data.setBottomAdLogo(showLogo);
        } catch (Exception e) {
        }
    }

    private boolean isADType(int alphabetCount) {return alphabetCount == 50 || alphabetCount == 500;}

    public String getCountry() {
        return "hk";
    }

    /**
     * DP types are the contiguous range 101 to 108.
     */
    public boolean isDPItemType(int alphabetCount) {
        boolean isDpType;
        switch (alphabetCount){
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
                isDpType=true;
                break;
            default:
                isDpType=false;
                break;
        }
        return isDpType;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * for fun star adapter
         */
        private MultiTypeAdapter funStarListAdapter;
        private List<LiveFeedData> funStarLiveFeedDataList;
        private List<FunStarHeaderItem> funStarHeaderItemList;
        public int dotCount;

        private List<Object> recyclerViewRecommendChannelList;
        private List<VideoListItem> recyclerViewItemList;
        private List<NewsListData> recyclerViewNewsItemList;
        private Items combineList;
        private RecyclerView.OnScrollListener onScrollListener;
        private RecyclerView.OnScrollListener circularScrollListener;
        private TextView focusTag;
        private PagerSnapHelper pagerSnapHelper;
        private Handler handler;
        private Runnable handlerCallBack;
    }
}
