/*
 * Builds and binds the article header row for a multitype RecyclerView adapter. onCreateViewHolder
 * inflates the layout and fixes the sizes of several icons and buttons. onBindViewHolder then
 * fills the date, title, author, emoji count, share button and view count from a ContentHeader,
 * choosing colors and extra controls by whether the section code is one that isComm accepts and by
 * the global NightMode flag. For comm headers in the middle fragment it builds a TTSHandler from
 * the article's audio links and measures, after layout, whether the view count fits beside the TTS
 * controls. That result is stored on the ContentHeader, so later binds reuse it.
 */
package oncc.packages.viewholder;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CommTextManager;
import oncc.packages.common.ContextHelper;
import oncc.packages.common.StringManager;
import oncc.packages.common.tts.TTSHandler;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.content.Audio;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.util.AppUtils;
import oncc.packages.viewholder.bean.ContentHeader;

public class ContentHeaderViewProvider2 extends ItemViewProvider<ContentHeader, ContentHeaderViewProvider2.ViewHolder> {

    /**
     * The click handler checks this for null, so with a null listener taps on the night button do
     * nothing.
     */
    private OnNightClickListener nightItf;
    /**
     * Asked on each bind. TTS controls and view-count measuring are set up only when it reports
     * the middle fragment.
     */
    private IsMidFragmentListener isMidFragListener;
    /**
     * Overwritten from the "TextSize" preference on every bind, so a value from setTextSize lasts
     * only until the next bind.
     */
    private int txtSize = PrefManager_commit.getInt("TextSize", 22);

    public interface IsMidFragmentListener {
        boolean isMidFragment();
    }

    /**
     * Callback received when a night button is clicked.
     */
    public interface OnNightClickListener {

        /**
         * Night button click
         */
        void OnNightButtonClick();
    }

    public ContentHeaderViewProvider2(OnNightClickListener nightItf, IsMidFragmentListener isMidFragListener) {
        this.nightItf = nightItf;
        this.isMidFragListener = isMidFragListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_header2, parent, false);
        ViewHolder holder = new ViewHolder(view);
        /* Adjust views - start*/
        /* Set X/Y for hkTimeZone */
        holder.hkTimeZone.getLayoutParams().width = App.getInstance().calcPx(1080.0, 254);
        // Sizes are set once per holder from App.calcPx with base 1080.0 and a per-view value,
        // including fractional ones such as 59.4. onBindViewHolder does not touch them again.
        holder.hkTimeZone.getLayoutParams().height = App.getInstance().calcPx(1080.0, 47);
        /* Set X/Y for shareBtn */
        holder.shareButton.getLayoutParams().width = App.getInstance().calcPx(1080.0, 126);
        holder.shareButton.getLayoutParams().height = App.getInstance().calcPx(1080.0, 88);
        /* Set X/Y for emojiTotalCount */
        holder.emojiTotalCount.getLayoutParams().width = App.getInstance().calcPx(1080.0, 239);
        holder.emojiTotalCount.getLayoutParams().height = App.getInstance().calcPx(1080.0, 88);
        /* Set X/Y for night_mode_btn */
        holder.nightBtn.getLayoutParams().width = App.getInstance().calcPx(1080.0, 59.4);
        holder.nightBtn.getLayoutParams().height = App.getInstance().calcPx(1080.0, 79.2);
        /* Adjust views - end*/

        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final ContentHeader contentHeader) {
        String newsType = contentHeader.getSectionCode();
        // Commas are removed before matching, so a code stored as "5,411" is tested as "5411". A
        // non-null section code is expected here.
        newsType = newsType.replace(",", "");

        // Both branches set a color, so a recycled holder never keeps the previous item's
        // background.
        if(isNight() && isComm(newsType)){
            holder.itemView.setBackgroundColor(Color.BLACK);
        }else{
            holder.itemView.setBackgroundColor(Color.WHITE);
        }

        if(isComm(newsType)){
            holder.nightBtn.setVisibility(View.VISIBLE);
            /* Convert .png to 16bit bitmap */
            int id = isNight() ? R.drawable.button_w : R.drawable.button_b;
            // The white variant is used at night and the dark one otherwise.
            GlideLoader.load565Bitmap(holder.nightBtn, id);
            // A new listener replaces the old one on every bind, and it checks nightItf at tap
            // time.
            holder.nightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(nightItf != null)
                    {
                        nightItf.OnNightButtonClick();
                    }
                }
            });
        }
        else{
            holder.nightBtn.setVisibility(View.GONE);
        }

        /* Show local timezone/HK timezone */
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and excludes daylight saving, so dividing by 1000 gives
        // seconds. 28800 is 8 × 3600, which is UTC+8. A device at UTC+9 gives 32400 and shows the
        // icon.
        final int tz_hr = (tz.getRawOffset() / 1000);
        if(tz_hr != 28800){
            //UTC != +8
            holder.hkTimeZone.setVisibility(View.VISIBLE);
            int id;
            // There are four icon variants: white ones for comm sections at night and dark ones
            // otherwise. Each comes in two versions, picked by OnccLanguage.isZhHk.
            if(isNight() && isComm(newsType)) {
                if(OnccLanguage.isZhHk())
                    id = R.drawable.hk_timezone_ts_w;
                else
                    id = R.drawable.hk_timezone_sc_w;
            } else{
                if(OnccLanguage.isZhHk())
                    id = R.drawable.hk_timezone_ts;
                else
                    id = R.drawable.hk_timezone_sc;
            }
            GlideLoader.load565Bitmap(holder.hkTimeZone, id);
        }
        else{
            //UTC = +8
            holder.hkTimeZone.setVisibility(View.GONE);
        }

        /* Date */
        String dateStr = contentHeader.getDate();
        // Cleared first, so a recycled holder shows no stale date when the item has no date or
        // fewer than two comma-separated parts.
        holder.date.setText("");
        if(null != dateStr){
            // Only the first two parts reach the formatters, so "a,b,c" passes "a" and "b".
            String[] date_list = contentHeader.getDate().split(",");
            if(date_list.length >= 2)
            {
                if(isComm(newsType)) {
                    holder.date.setText(App.getInstance().comm_modifyDate(date_list[0], date_list[1]));

                    // Reads the same flag that isNight returns.
                    if(NightMode.get_ins().getNightMode())
                        holder.date.setTextColor(Color.WHITE);
                    else
                        holder.date.setTextColor(Color.BLACK);
                }
                else{
                    holder.date.setText(App.getInstance().modifyDate(date_list[0], date_list[1]));
                    // Non-comm dates use dateColor whether or not night mode is on.
                    holder.date.setTextColor(App.getInstance().getResources().getColor(R.color.dateColor));
                }
            }
        }

        /* Total emoji count */
        int totalEmojiCount = contentHeader.getEmojiTotalCount();
        if(contentHeader.isHasEmoji()) {
            String countStr;
            // The total is formatted by getModifyLikeCount and then passed through App.translate
            // before it is shown.
            countStr = App.getInstance().getModifyLikeCount(totalEmojiCount);
            countStr = App.getInstance().translate(countStr);
            holder.emojiTotalCount.setText(countStr);
            holder.emojiTotalCount.setVisibility(View.VISIBLE);
        }
        else{
            holder.emojiTotalCount.setVisibility(View.GONE);
        }

        /* Set font size */
        txtSize = PrefManager_commit.getInt("TextSize", 22);
        // Sizes are in sp, so the system font scale applies on top of the stored size.
        holder.author.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);

        if(isComm(newsType)){
            holder.author.setVisibility(View.VISIBLE);

            String txt = contentHeader.getTitle();
            // Brackets form a character class of the same three separators, with the hyphen
            // escaped. For example, "X：Y" gives ["X","Y"].
            String[] title_list = txt.split("[︰：\\-]");

            // A title made only of separators splits to no parts and skips this block.
            if (title_list.length > 0) {
                ArrayList<String> strList = new ArrayList<>();
                strList.add(title_list[0]);
                // The four pieces go to formatCommAuthor in this order. With title "X：Y", author
                // "Z" and author title "T", the list is ["X", " - ", "Z", " T"]. An empty author
                // title empties both the dash and the last piece.
                strList.add((null != contentHeader.getAuthorTitle() && !contentHeader.getAuthorTitle().isEmpty()) ? " - " : "");
                strList.add((null != contentHeader.getAuthor() && !contentHeader.getAuthor().isEmpty()) ? contentHeader.getAuthor() : "");
                strList.add((null != contentHeader.getAuthorTitle() && !contentHeader.getAuthorTitle().isEmpty()) ? " " + contentHeader.getAuthorTitle() : "");

                // A new CommTextManager is created on each bind with the current night flag, so
                // its formatting follows the current theme.
                CommTextManager helper = new CommTextManager(true, isNight(), false);
                holder.author.setText(helper.formatCommAuthor(strList).getFormattedSs());
            }

            // Text after a second separator is not shown: "X：Y-W" displays only "Y".
            if(title_list.length > 1) {
                holder.title.setText(App.getInstance().getHtmlTextWithTranslate(title_list[1]));
            } else {
                holder.title.setText("");
            }

            holder.title.setTextColor(isNight() ? Color.WHITE : Color.BLACK);
        } else{
            holder.author.setVisibility(View.GONE);

            // Update title font color
            String txt = contentHeader.getTitle();
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(txt));
            // Non-comm titles always use the hkTheme color, regardless of night mode.
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.hkTheme));
        }

        // The button shows only for a non-empty Facebook link, and the click handler checks the
        // link again before sharing.
        if(contentHeader.getFbLink() != null && !contentHeader.getFbLink().isEmpty()){
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(contentHeader.getFbLink() != null && !contentHeader.getFbLink().isEmpty())
                        fbShareAction(holder, contentHeader.getFbLink());
                }
            });
        }
        else{
            holder.shareButton.setVisibility(View.GONE);
        }

        // The null check on ttsContainer covers a layout without that view, since findViewById
        // then returns null.
        if(isMidFragListener != null && isMidFragListener.isMidFragment() && holder.ttsContainer != null && isComm(newsType)) {

            String audioLinkHk = "";
            String audioLinkCh = "";
            List<Audio> mAudio = contentHeader.getAudio();
            if(mAudio != null) {
                // Only the first zh-HK entry and the first zh-CN entry with a non-empty location
                // are kept, matched case-insensitively. Later matches in the list are skipped.
                for (Audio audio : mAudio) {
                    String audioLoc = StringManager.optString(audio.getAudioLocation());
                    String lang = StringManager.optString(audio.getLanguage());
                    String urlStr;

                    if(!audioLoc.isEmpty()) {
                        if(audioLinkHk.isEmpty() && lang.equalsIgnoreCase("zh-HK")) {
                            // The location is appended to the configured audio domain, and the
                            // joined string is passed through
                            // AppUtils.removeDuplicatedSlashCharacter.
                            urlStr = IpConfigIns.getConfig().getNewsAudioDomain() + audio.getAudioLocation();
                            audioLinkHk = AppUtils.removeDuplicatedSlashCharacter(urlStr, true);
                        }
                        if(audioLinkCh.isEmpty() && lang.equalsIgnoreCase("zh-CN")) {
                            urlStr = IpConfigIns.getConfig().getNewsAudioDomain() + audio.getAudioLocation();
                            audioLinkCh = AppUtils.removeDuplicatedSlashCharacter(urlStr, true);
                        }
                    }
                }
            }
            // A language without an audio entry is passed as an empty string.
            new TTSHandler(holder.itemView.getContext(), holder.ttsContainer, audioLinkHk, audioLinkCh, contentHeader.getMenuData(),
                    contentHeader.getArticleId(), contentHeader.getTitle());

            // The width check runs once per ContentHeader. The flag lives on the item, so later
            // binds of the same item go straight to setViewCount with the stored result.
            if(!contentHeader.isCalculateViewCountTextWidth) {
                calculateViewCountTextWidth(holder, contentHeader);
            } else {
                setViewCount(holder, contentHeader);
            }
        }
        else {
            // Outside this case the TTS controls are hidden and the count is shown as already
            // decided, which is the regular view unless an earlier measurement set the single-line
            // flag.
            if(holder.ttsContainer != null) {
                holder.ttsContainer.setVisibility(View.GONE);
            }
            setViewCount(holder, contentHeader);
        }
    }

    /**
     * Waits for layout before deciding whether the view count fits to the right of the TTS
     * controls, because widths are only known after a layout pass.
     */
    void calculateViewCountTextWidth(ViewHolder holder, ContentHeader contentHeader) {
        if(null == holder || null == holder.ttsContainer) {
            return;
        }

        // With no count to show there is nothing to measure, and setViewCount hides both count
        // views.
        if(null == contentHeader || TextUtils.isEmpty(contentHeader.getViewCountStr())) {
            setViewCount(holder, contentHeader);
            return;
        }

        holder.ttsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Returning here leaves the listener registered, so it runs again on the next
                // layout pass.
                if (null == holder || null == holder.ttsContainer
                        || null == App.getInstance() || null == App.getInstance().getResources()) {
                    return;
                }

                // Removed before the widths are used, so the check runs once and not on every
                // later layout.
                holder.ttsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if(null == holder.ttsContainer.getParent() || !(holder.ttsContainer.getParent() instanceof ViewGroup) ||
                        null == contentHeader) {
                    return;
                }

                // The free space is the parent's width minus the TTS container's right edge, in
                // pixels.
                float remainedSpace = ((ViewGroup) holder.ttsContainer.getParent()).getWidth() - holder.ttsContainer.getRight();
                float textWidth = App.getInstance().getTextWidth(holder.tvViewCount,
                        contentHeader.getViewCountStr(), App.getInstance().getResources().getDimension(R.dimen.listDateTextSize));
                float viewCountRightMargin = AppUtils.getDimension(R.dimen.content_view_count_margin_right);
                float headerButtonContainerPadding = AppUtils.getDimension(R.dimen.content_list_item_header_button_container_padding);
                float extraSpace = App.getInstance().dpToPx(2);

                // Example: a parent 1000 px wide with the container's right edge at 800 leaves
                // 200. Text 150 + margin 20 + padding 30 + 2 dp extra (4 px at density 2) needs
                // 204, so the count moves to the single-line view.
                float spaceNeeded = textWidth + (viewCountRightMargin + headerButtonContainerPadding + extraSpace);
                if (remainedSpace < spaceNeeded) {
                    // The single-line flag is set to true only here, and nothing in this class
                    // sets it back to false.
                    contentHeader.isViewCountSigleLineVisible = true;
                }
                setViewCount(holder, contentHeader);

                // Set only after the count is shown, so an early return above leaves measuring to
                // be retried on a later bind.
                contentHeader.isCalculateViewCountTextWidth = true;
            }
        });
    }

    void setViewCount(ViewHolder holder, ContentHeader contentHeader) {
        // At most one of the two count views is shown, chosen by the single-line flag. Both stay
        // hidden when the count string is empty.
        setViewCount(holder.tvViewCount, contentHeader, !contentHeader.isViewCountSigleLineVisible);
        setViewCount(holder.tvViewCountSingleLine, contentHeader, contentHeader.isViewCountSigleLineVisible);
    }

    void setViewCount(TextView tvViewCount, ContentHeader contentHeader, boolean visible) {
        // A null view is ignored, which covers layouts that lack either count view.
        if(null == tvViewCount || null == contentHeader) {
            return;
        }

        if(visible && !TextUtils.isEmpty(contentHeader.getViewCountStr())) {
            tvViewCount.setVisibility(View.VISIBLE);
            // White only for comm sections at night; otherwise the shared dateColor, matching
            // non-comm dates.
            tvViewCount.setTextColor((isComm(contentHeader.getSectionCode().replace(",", "")) && isNight()) ? Color.WHITE :
                    App.getInstance().getResources().getColor(R.color.dateColor));
            tvViewCount.setText(contentHeader.getViewCountStr());
        } else {
            tvViewCount.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView nightBtn;
        public ImageView hkTimeZone;
        public TextView date;
        public TextView author;
        public TextView title;
        public ImageView shareButton;
        public TextView emojiTotalCount;
        public View ttsContainer;
        public TextView tvViewCount;
        public TextView tvViewCountSingleLine;

        ViewHolder(View itemView) {
            super(itemView);

            nightBtn = itemView.findViewById(R.id.nightBtn);
            hkTimeZone = itemView.findViewById(R.id.hkTimeZone);
            date = itemView.findViewById(R.id.date);
            author = itemView.findViewById(R.id.author);
            title = itemView.findViewById(R.id.title);
            shareButton = itemView.findViewById(R.id.shareButton);
            emojiTotalCount = itemView.findViewById(R.id.emojiTotalCount);
            // Null when the layout has no TTS container. onBindViewHolder and
            // calculateViewCountTextWidth check for that.
            ttsContainer = itemView.findViewById(R.id.ttsContainer);
            tvViewCount = itemView.findViewById(R.id.tvViewCount);
            tvViewCountSingleLine = itemView.findViewById(R.id.tvViewCountSingleLine);
        }
    }

    private void fbShareAction(ViewHolder holder, String path){
        Activity activity = ContextHelper.getActivityFromView(holder.itemView);
        if(activity != null) {
            String shareUrl = App.getInstance().modifyLink(path);
            ShareDialog shareDialog = new ShareDialog(activity);
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(shareUrl)).build();
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    public void setTextSize(int txtSize){
        this.txtSize = txtSize;
    }

    private boolean isNight(){
        return NightMode.get_ins().getNightMode();
    }

    private boolean isComm(String newsType){
        // String.matches needs the whole string to match, so "832" passes but "8320" and "832," do
        // not.
        return newsType.matches("832|5411|4411");
    }
}
