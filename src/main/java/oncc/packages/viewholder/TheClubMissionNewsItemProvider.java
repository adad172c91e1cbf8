/*
 * Binds news rows for a mission list. Each row shows a translated title, a formatted publish or
 * update time, a thumbnail loaded through GlideLoader from the configured photo domain, optional
 * video and 360 icons, and a completed or to-do mission badge. Completion is found by looking for
 * a key, built from a campaign id and the article id, inside a string stored in
 * PrefManager_commit. The thumbnail size is fixed when a holder is created, while the border,
 * icons and badge are set again on every bind so a recycled row never keeps a previous item's
 * state. Row taps go to the OnItemClickListener given to the constructor.
 */
package oncc.packages.viewholder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.EncUtil;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.Cus360Icon;
import oncc.packages.custom_view.CusPlayIcon;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.storage.PrefManager_commit;

/**
 * 參與任務
 */
public class TheClubMissionNewsItemProvider extends ItemViewProvider<NewsListData, TheClubMissionNewsItemProvider.ViewHolder> {
    /**
     * Built with the HK theme and the second flag false and never changed here, so the play and
     * 360 icon resources it returns are the same for every row.
     */
    private ThemeManager _themeManager = new ThemeManager(ThemeManager.Theme.HK, false);

    /**
     * Used for the badge tint colours and for the key string that decrypts the campaign id.
     */
    private Context mContext;
    private OnItemClickListener clickListener;

    public TheClubMissionNewsItemProvider(Context context, OnItemClickListener clickListener) {
        super();
        this.mContext = context;
        this.clickListener = clickListener;
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ViewGroup thumbnailContainer;
        private ImageView img_thum;
        private ImageView playIcon; //影片ICON
        private CusPlayIcon cusPlayIcon;
        private TextView newsTitle;
        private TextView newsTime;
        private LinearLayout botborder;
        private Cus360Icon thumbnail360icon;
        private ImageView icon360;
        private ImageView bg_bkn_news_complete;
        private TextView tv_bkn_news_complete;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            thumbnailContainer = itemView.findViewById(R.id.thumbnailContainer);
            img_thum = itemView.findViewById(R.id.img_ContentThum);
            playIcon = itemView.findViewById(R.id.playIcon);
            cusPlayIcon = itemView.findViewById(R.id.cusPlayIcon);
            newsTitle = itemView.findViewById(R.id.txt_NewsTitle);
            newsTime = itemView.findViewById(R.id.txt_NewsTime);
            botborder = itemView.findViewById(R.id.botborder);
            thumbnail360icon = itemView.findViewById(R.id.cus360Icon);
            // The 360 image is looked up inside the cus360Icon view rather than the whole row, so
            // the layout must place icon360 within that view.
            icon360 = thumbnail360icon.findViewById(R.id.icon360);
            bg_bkn_news_complete = itemView.findViewById(R.id.bg_bkn_news_complete);
            tv_bkn_news_complete = itemView.findViewById(R.id.tv_bkn_news_complete);
        }
    }

    @NonNull
    @Override
    protected TheClubMissionNewsItemProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View root = inflater.inflate(R.layout.the_club_mission_list_item, parent, false);
        TheClubMissionNewsItemProvider.ViewHolder viewHolder = new TheClubMissionNewsItemProvider.ViewHolder(root);
        int listThumWidth = 524;
        int listThumHeight = 376;
        double ratio = 1440d;
        // The 524 by 376 thumbnail size is passed to App.calcPx with 1440 to get pixel sizes; this
        // is done once per holder rather than per bind because every row shares the same size.
        int widthPxs = App.getInstance().calcPx(ratio, listThumWidth);
        int heightPxs = App.getInstance().calcPx(ratio, listThumHeight);

        viewHolder.thumbnailContainer.getLayoutParams().width = widthPxs;
        viewHolder.thumbnailContainer.getLayoutParams().height = heightPxs;
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(TheClubMissionNewsItemProvider.ViewHolder holder, @NonNull NewsListData clickedItem) {

        // The last row hides its bottom border and every other row shows it again, which is needed
        // because a recycled holder may have been the last row before.
        int max = getAdapter().getItemCount() - 1;

        if (getPosition(holder) == max) {
            holder.botborder.setVisibility(View.GONE);
        } else {
            holder.botborder.setVisibility(View.VISIBLE);
        }

        holder.newsTitle.setText(App.getInstance().translate(clickedItem.getTitle()));
        holder.newsTime.setText(App.getInstance().translate(modifyDate(clickedItem.getPubDate(), clickedItem.getEditTime())));

        // The item's thumbnail path is appended directly to the photo domain from IpConfigIns, and
        // preload_7x5 is shown until the image arrives.
        String preloadThumUrl = IpConfigIns.getConfig().getHkPhotoDomain() + clickedItem.getThumbnail();
        GlideLoader.loadThumbnail(holder.img_thum, preloadThumUrl, R.drawable.preload_7x5);

        // The play icon appears only when the video thumbnail path is non-null and non-empty.
        if (clickedItem.getVideoThumbnailPath() != null && !clickedItem.getVideoThumbnailPath().isEmpty()) {
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.playIcon.setImageResource(_themeManager.getPlayIcon());
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        // The 360 icon needs enable360 to be exactly ENABLED, because matches tests the whole
        // string, and also a non-empty 360 uuid.
        if (clickedItem.getEnable360() != null && clickedItem.getEnable360().matches("ENABLED")
                && clickedItem.get_360uuid() != null && !clickedItem.get_360uuid().isEmpty()) {
            holder.icon360.setVisibility(View.VISIBLE);
            holder.icon360.setImageResource(_themeManager.get360Icon());
        } else {
            holder.icon360.setVisibility(View.GONE);
        }

        //=== 任務是否完成
        String keyValue = PrefManager_commit.getString("the-club-campaign-article-key", "");
        // The default campaign id is the news config value decrypted with the lkenc string
        // resource, and a key is the campaign id, a pipe, then the article id.
        String campaignId = EncUtil.decryptDesUrl(BasicConfigIns.getConfig().getNewsConfig().getTheClubArticleCampaignId_v2(), mContext.getString(R.string.lkenc));
        String campaignKey = campaignId + "|" + clickedItem.getArticleId();

        // An item's own non-empty campaign id replaces the configured default, so an item with
        // campaign c1 and article 42 is checked as c1|42.
        if (clickedItem.getCampaignId() != null && !clickedItem.getCampaignId().isEmpty()) {
            campaignKey = clickedItem.getCampaignId() + "|" + clickedItem.getArticleId();
        }
        // Completion is a substring test on the stored string, and an empty stored string always
        // means incomplete.
        if (!keyValue.isEmpty() && keyValue.contains(campaignKey)) {
            setMissionCompleteOrNot(holder.bg_bkn_news_complete, holder.tv_bkn_news_complete, "已完成", true);
        } else {
            setMissionCompleteOrNot(holder.bg_bkn_news_complete, holder.tv_bkn_news_complete, "去完成", false);
        }

        // The listener is replaced on every bind so a tap always reports the item currently bound
        // to this holder.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(clickedItem);
            }
        });

    }

    /**
     * Builds the time label shown under the title from the article's publish and edit timestamps,
     * both in yyyy-MM-dd HH:mm:ss form.
     */
    public String modifyDate(String pubDate, String editTime) {
        String publishDate = "";
        try {
            // A missing edit time is treated as unedited, so the publish time is shown.
            if (editTime == null) editTime = pubDate;

            SimpleDateFormat publishDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat calendarFormat = new SimpleDateFormat("M月d日 (E) HH:mm", Locale.CHINESE);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.CHINESE);

            // Equal timestamps, ignoring case, mean the article was never edited, so the publish
            // time is shown; otherwise the edit time is shown with 更新 appended.
            if (pubDate.equalsIgnoreCase(editTime)) {
                Date date = publishDateFormat.parse(pubDate);
                publishDate = calendarFormat.format(date);
                // The yyyy年 prefix is added only when the shown time's year differs from the
                // current year.
                String nowYear = yearFormat.format(new Date());
                String modifyDateYear = yearFormat.format(date);
                if (!nowYear.equalsIgnoreCase(modifyDateYear)) {
                    publishDate = modifyDateYear + publishDate;
                }
            } else {
                Date date = publishDateFormat.parse(editTime);
                publishDate = calendarFormat.format(date);
                String nowYear = yearFormat.format(new Date());
                String modifyDateYear = yearFormat.format(date);
                if (!nowYear.equalsIgnoreCase(modifyDateYear)) {
                    publishDate = modifyDateYear + publishDate;
                }
                publishDate += "更新";
            }

            // With a Chinese locale the E pattern gives a weekday word; removing 星期, 周 or 週 leaves
            // only the day character inside the brackets.
            publishDate = publishDate.replaceAll("星期|周|週", "");
        } catch (ParseException e) {
            // On a parse failure the trace is printed and the empty string is returned, because
            // publishDate is only assigned after a successful parse.
            e.printStackTrace();
        }
        return publishDate;
    }

    /**
     * Implemented by the owner to handle the data of a tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(NewsListData newsListData);
    }

    //任務是否完成
    private void setMissionCompleteOrNot(ImageView iconId, TextView textViewId, String missionText, Boolean isMissionComplete) {

        // Only the badge icon's tint and the label differ between the two states, and the tints
        // come from the completed and incomplete mission colour resources.
        if (isMissionComplete) {
            ImageViewCompat.setImageTintList(iconId, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.theClubMissionCompletedTextColor)));
        } else {
            ImageViewCompat.setImageTintList(iconId, ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.theClubMissionIncompleteTextColor)));
        }

        // The label goes through App.translate like the other texts in the row.
        textViewId.setText(App.getInstance().translate(missionText));

    }

}
