/*
 * Binds ordinary article rows in a top-ten list. Each bind copies the global night mode into the
 * shared ThemeManager and stores the item's nation for the click handler. It then sets the row
 * background from CommTextManager and picks the title colour from the dim state and the screen's
 * section. It fills the title, a formatted publish or update time and the thumbnail, and sets each
 * optional badge, play, 360, nicam or coloured district flag, to visible or gone, so a recycled
 * row never keeps an earlier item's badge. setNightMode forces every row to rebind, which is how a
 * night mode change reaches rows already on screen.
 */
package oncc.packages.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CommTextManager;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.common.StringManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.jsondata.TopTenNewsData.TopTenListData;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;

/**
 * NormalNews
 */
public class TopTenNewsNormalProvider extends ItemViewProvider<TopTenListData, TopTenNewsNormalProvider.ViewHolder> {

    private TopTenNewsItemClickInterface listener;
    /**
     * This ThemeManager is shared with the caller, and its night flag is rewritten at the start of
     * each bind.
     */
    private ThemeManager _themeManager;
    /**
     * The section of the hosting screen, which picks the title colour for the three comment
     * sections and is also passed to CommTextManager.
     */
    private String themeSection;

    public TopTenNewsNormalProvider(TopTenNewsItemClickInterface listener,
                                    ThemeManager themeManager,
                                    String section) {
        this.listener = listener;
        this._themeManager = themeManager;
        themeSection = section;
    }

    /**
     * Reads the global night mode into the theme manager so the colours chosen during bind match
     * it.
     */
    public void setIsNight() {
        _themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    /**
     * Holds the row's views and the bound item's nation; the click listener is attached once here
     * and reads nation and getAdapterPosition at tap time, so it stays correct after recycling.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup thumbnailContainer;
        private ImageView img_thum;
        private ImageView playIcon; //影片ICON
        private TextView relatedNewsTitle;
        private TextView relatedNewsTime;
        private ImageView thumbnail360icon;
        private TextView districtText;
        private ImageView ivNicamIcon;
        private String nation;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnailContainer = itemView.findViewById(R.id.thumbnailContainer);
            img_thum = itemView.findViewById(R.id.img_ContentThum);
            playIcon = itemView.findViewById(R.id.playIcon);
            relatedNewsTitle = itemView.findViewById(R.id.txt_RelatedNewsTitle);
            relatedNewsTime = itemView.findViewById(R.id.txt_RelatedNewsTime);
            thumbnail360icon = itemView.findViewById(R.id.icon360);
            districtText = itemView.findViewById(R.id.districtText);
            ivNicamIcon = itemView.findViewById(R.id.ivNicamIcon);

            // The OnOneClickDelegate wrapper is used when isEnableOneClick reports true and a
            // plain listener otherwise; both paths report the same nation and position.
            if (OnOneClickDelegate.isEnableOneClick()) {
                new OnOneClickDelegate(itemView).setOnClickListener(view -> {
                    if (listener != null) {
                        listener.topTenNewsItemClicked(AppUtils.nullToEmpty(nation), getAdapterPosition());
                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.topTenNewsItemClicked(AppUtils.nullToEmpty(nation), getAdapterPosition());
                        }
                    }
                });
            }

        }
    }

    @NonNull
    @Override
    protected TopTenNewsNormalProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View contentView = inflater.inflate(R.layout.content_list_item_related_news, parent, false);
        TopTenNewsNormalProvider.ViewHolder viewHolder = new TopTenNewsNormalProvider.ViewHolder(contentView);


        // These sizes are set once per holder because every row shares them: the 524 by 376
        // thumbnail box is converted to pixels with App.calcPx using 1440.
        int listThumWidth = 524;
        int listThumHeight = 376;
        double ratio = 1440d;
        int widthPxs = App.getInstance().calcPx(ratio, listThumWidth);
        int heightPxs = App.getInstance().calcPx(ratio, listThumHeight);

        viewHolder.thumbnailContainer.getLayoutParams().width = widthPxs;
        viewHolder.thumbnailContainer.getLayoutParams().height = heightPxs;

        // The 140 by 80 nicam icon is converted the same way but with 1080, so it scales against a
        // different reference than the thumbnail.
        int nicamIconWidth = 140;
        int nicamIconHeight = 80;
        double ratio1080 = 1080d;
        int nicamW = App.getInstance().calcPx(ratio1080, nicamIconWidth);
        int nicamH = App.getInstance().calcPx(ratio1080, nicamIconHeight);

        viewHolder.ivNicamIcon.getLayoutParams().width = nicamW;
        viewHolder.ivNicamIcon.getLayoutParams().height = nicamH;

        return viewHolder;
    }


    @Override
    protected void onBindViewHolder(@NonNull TopTenNewsNormalProvider.ViewHolder holder, @NonNull TopTenListData relatedNews) {
        setIsNight();
        holder.nation = relatedNews.getNation();
        // Built per bind from the night mode, the related article's dim state, the screen section
        // and the item's section; here it supplies only the row background.
        CommTextManager manager = new CommTextManager(false,
                                                    _themeManager.get_isNightMode(),
                                                    DimSet.isDim(relatedNews.getRelatedArticle().getArticleId()),
                                                    themeSection, relatedNews.getSection());
        holder.itemView.setBackgroundColor(manager.getBackgroundColor());
        // The title colour is chosen in priority order: the dim colour for dim articles, then
        // white or black by night mode for the three comment sections, then black for any other
        // section regardless of night mode.
        if (DimSet.isDim(relatedNews.getRelatedArticle().getArticleId())) {
            holder.relatedNewsTitle.setTextColor(ContextCompat.
                    getColor(holder.itemView.getContext(),
                            R.color.dim_text_color));
        } else if (themeSection.matches("832|4411|5411")) {
            if (_themeManager.get_isNightMode()) {
                holder.relatedNewsTitle.setTextColor(ContextCompat.
                    getColor(holder.itemView.getContext(),
                            R.color.general_white_txt));
            } else {
                holder.relatedNewsTitle.setTextColor(ContextCompat.
                    getColor(holder.itemView.getContext(),
                            R.color.general_black_txt));
            }
        } else {
            holder.relatedNewsTitle.setTextColor(ContextCompat.
                    getColor(holder.itemView.getContext(),
                            R.color.general_black_txt));
        }
        // The thumbnail value is used as the URL exactly as given, with preload_7x5 as the
        // placeholder.
        String thumbnailUrl = relatedNews.getThumbnail();
        GlideLoader.loadThumbnail(holder.img_thum, thumbnailUrl, R.drawable.preload_7x5);
        holder.relatedNewsTitle.setText(App.getInstance().getHtmlTextWithTranslate(StringManager.optString(relatedNews.getTitle())));
        holder.relatedNewsTime.setText(StringManager.optString(modifyDate(relatedNews.getPubDate(), relatedNews.getEditTime())));

        // The thumbnail box is shown only when the item reports at least one thumbnail and has a
        // non-empty thumbnail string.
        if(relatedNews.getThumbnailCount() > 0) {
            if (StringManager.optString(relatedNews.getThumbnail()).isEmpty()) {
                holder.thumbnailContainer.setVisibility(View.GONE);
            } else {
                holder.thumbnailContainer.setVisibility(View.VISIBLE);
            }
        } else {
            holder.thumbnailContainer.setVisibility(View.GONE);
        }

        // The play icon follows whether the video value is non-empty.
        if(!StringManager.optString(relatedNews.getVideo()).isEmpty()) {
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }

        //VR360的ICON
        if (AppUtils.isEnable360() && !StringManager.optString(relatedNews.getFile360()).isEmpty()) {
            // The 360 badge needs both the app-wide 360 switch from AppUtils and a non-empty 360
            // file, and its image comes from App.get360IconByDefaultCountry.
            holder.thumbnail360icon.setVisibility(View.VISIBLE);
            holder.thumbnail360icon.setImageResource(App.getInstance().get360IconByDefaultCountry());
        } else {
            holder.thumbnail360icon.setVisibility(View.GONE);
        }

        // ivNicamIcon
        if (holder.ivNicamIcon != null) {
            // The nicam badge appears when the video value contains nicam in any letter case,
            // using the TC drawable when OnccLanguage.isZhHk is true and the SC drawable
            // otherwise.
            if (!TextUtils.isEmpty(relatedNews.getVideo())
                    && relatedNews.getVideo().toLowerCase().contains("nicam")) {
                holder.ivNicamIcon.setImageResource(OnccLanguage.isZhHk() ? R.drawable.nicam_icon_tc : R.drawable.nicam_icon_sc);
                holder.ivNicamIcon.setVisibility(View.VISIBLE);
            } else {
                holder.ivNicamIcon.setVisibility(View.GONE);
            }
        }

        // The district flag appears only for a district that DistrictMappingIns knows; its name is
        // translated and its background is built by DistrictFlagUtil from the mapped colour
        // string.
        RelatedArticle relatedArticle = relatedNews.getRelatedArticle();
        // district
        if (relatedArticle.getDistrict() != null
                && DistrictMappingIns.itemExist(relatedArticle.getDistrict())) {
            String districtName = App.getInstance().translate(relatedArticle.getDistrict());
            String colorString  = DistrictMappingIns.itemColorString(relatedArticle.getDistrict());

            // construct District Flag and bind it
            Drawable districtFlagBackground = DistrictFlagUtil
                                                    .getDistrictFlagBackground(holder.districtText.getContext(), null, colorString);
            holder.districtText.setBackground(districtFlagBackground);
            // getDimension already returns pixels, so the text size is set with COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            holder.districtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.districtText
                                                                                .getContext()
                                                                                .getResources()
                                                                                .getDimension(R.dimen.pushListFlagTextSize));
            holder.districtText.setText(districtName);
            holder.districtText.setVisibility(View.VISIBLE);
        } else {
            holder.districtText.setVisibility(View.GONE);
        }

    }


    /**
     * @return formatted date
     */
    public String modifyDate(String pubDate, String editTime) {
        // An unedited article, where pubDate equals editTime ignoring case, shows its publish
        // time; an edited one shows the edit time with 更新 appended; the result stays empty if
        // parsing fails.
        String publishDate = "";

        try {
            SimpleDateFormat publishDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat calendarFormat = new SimpleDateFormat("M月d日 (E) HH:mm", Locale.CHINESE);
            SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.CHINESE);

            if (pubDate.equalsIgnoreCase(editTime)) {
                Date date = publishDateFormat.parse(pubDate);
                publishDate = calendarFormat.format(date);
                String nowYear = yearFormat.format(new Date());
                String modifyDateYear = yearFormat.format(date);
                // The yyyy年 prefix is added only when the shown time's year differs from the
                // current year.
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
            // The trace is printed and the empty label returned, because publishDate is only
            // assigned after a successful parse.
            e.printStackTrace();
        }
        return publishDate;
    }


    /**
     * Implemented by the owner to receive the tapped row's nation and adapter position.
     */
    public interface TopTenNewsItemClickInterface {
        void topTenNewsItemClicked(String nation, int position);
    }

    /**
     * Rebinds every row through notifyDataSetChanged, and each bind then rereads the night mode
     * through setIsNight.
     */
    public void setNightMode() {
        getAdapter().notifyDataSetChanged();
    }
}
