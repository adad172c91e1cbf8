/*
 * Binds related-news rows, each with an optional thumbnail, badges and a district flag, for a
 * multitype RecyclerView list. onCreateViewHolder inflates the row and fixes the icon sizes.
 * onBindViewHolder takes colors from the ThemeManager, which is refreshed from NightMode on every
 * bind, builds the date line through modifyDate and the title from the article, then shows or
 * hides each badge. The section codes 832, 4411 and 5411 switch titles to the text after a
 * separator and dates to the day only. Row clicks report the adapter position to the constructor's
 * listener, and setNightMode rebinds every row so a mode change shows.
 */
package oncc.packages.viewholder;

import android.graphics.Color;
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
import oncc.packages.custom_view.CusPlayIcon;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;
import oncc.packages.viewholder.bean.RelatedNewsNormalText;

public class RelatedNewsNormalViewProvider extends ItemViewProvider<RelatedNewsNormalText, RelatedNewsNormalViewProvider.ViewHolder> {
    /**
     * Package-private so the inner ViewHolder's click handlers can read it; when it is null,
     * clicks do nothing.
     */
    RelatedNewsItemClickInterface listener;

    /**
     * The caller's instance is stored as passed; setIsNight overwrites its night flag before each
     * bind.
     */
    private ThemeManager _themeManager;
    private String rootSection;
    private String themeSection;

    /**
     * sourceSectionCode becomes themeSection and currentSectionCode becomes rootSection;
     * onBindViewHolder reads only themeSection, while formTitle and setTitleAndNightMode compare
     * both.
     */
    public RelatedNewsNormalViewProvider(RelatedNewsItemClickInterface listener, ThemeManager themeManager, @NonNull String sourceSectionCode, @NonNull String currentSectionCode) {
        this.listener = listener;
        this._themeManager = themeManager;
        this.themeSection = sourceSectionCode;
        this.rootSection = currentSectionCode;
    }

    /**
     * Copies the global NightMode value into the ThemeManager, so colors read from it afterwards
     * match the current mode.
     */
    public void setIsNight() {
        this._themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.content_list_item_related_news, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // These sizes do not depend on the item, so they are set once per holder rather than on
        // every bind.
        viewHolder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
        viewHolder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);

        viewHolder.ivNicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 140);
        viewHolder.ivNicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 80);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RelatedNewsNormalText relatedNews) {
        // Any exception in the steps below ends the bind early with nothing reported, so views set
        // before it keep their new values and later ones keep whatever the recycled row last
        // showed.
        try {
            // Runs before any color lookup, so after a mode switch every rebound row uses the new
            // mode.
            setIsNight();
            // Only the background color of this manager is used here; the dim flag comes from
            // DimSet for this article.
            CommTextManager commTextManager = new CommTextManager(false, _themeManager.get_isNightMode(), oncc.packages.core.DimSet.isDim(relatedNews.getRelatedArticle().getArticleId()), relatedNews.getPreloadSectionCode());
            holder.itemView.setBackgroundColor(commTextManager.getBackgroundColor());
            // Title color: dimmed articles get the dim color; otherwise only sections 832, 4411
            // and 5411 turn white at night, and every other case is black.
            if (DimSet.isDim(relatedNews.getRelatedArticle().getArticleId())) {
                holder.relatedNewsTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dim_text_color));
            } else {
                // matches needs the whole code to equal one of the three, so 8320 or 4411A do not
                // match.
                if (relatedNews.getPreloadSectionCode().matches("832|4411|5411")) {
                    if (_themeManager.get_isNightMode()) {
                        holder.relatedNewsTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_white_txt));
                    } else {
                        holder.relatedNewsTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_black_txt));
                    }
                } else {
                    holder.relatedNewsTitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_black_txt));
                }
            }
            final RelatedArticle relatedArticle = relatedNews.getRelatedArticle();
            String pubDate = "";
            String title = "";


            String imagePreloadUrl = relatedNews.getRelatedArticle().getThumbnail();

            GlideLoader.loadThumbnail(holder.img_thum, imagePreloadUrl, R.drawable.preload_7x5);


            // Because && binds tighter than ||, this reads: not a top-ten list, and either the
            // theme is hitcount with the article in one of the three sections, or the theme itself
            // is one of them. Example: theme 4411 outside a top-ten list gives a day-only date and
            // a cut title; theme hitcount with article section 100 takes the else branch.
            if (!relatedNews.is_hasTopTen() && (themeSection.equalsIgnoreCase("hitcount") && relatedArticle.getSection().matches("(832|4411|5411)") ||
                    themeSection.matches("(832|4411|5411)"))) {
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                // The one-argument modifyDate gives the day with no time of day and no update
                // mark.
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate()));
                holder.relatedNewsTime.setText(pubDate);

                // split(...)[1] keeps the text between the first and second separator. If nothing
                // follows the first separator, the -1 limit keeps the trailing empty piece, so the
                // title becomes empty.
                if (relatedArticle.getTitle().contains("\uFF1A") || relatedArticle.getTitle().contains("-")) {
                    // Example: the title A：B-C splits into A, B and C, so only B is shown and the
                    // text after the second separator is dropped. A title whose only separator is
                    // U+FE30 fails the check above and keeps its full text.
                    title = relatedArticle.getTitle().split("\uFE30|：|\\-", -1)[1];
                } else {
                    title = relatedArticle.getTitle();
                }
            } else {
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                // Shows the edit time with an update mark when it differs from the publish time,
                // otherwise the publish time with its hour and minute.
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate(), relatedArticle.getEditTime()));
                holder.relatedNewsTime.setText(pubDate);
                title = relatedArticle.getTitle();
            }


            if (relatedNews.getHotEventName() != null) {
                // The event name goes into the pattern quoted, so it is matched as plain text.
                // Every "name + colon" occurrence is removed, not just a leading
                // one.
                title = title.replaceAll(java.util.regex.Pattern.quote(relatedNews.getHotEventName()) + "(\uFE30|：)", "");
            }

            // A fixed 21 sp, replacing any size from the layout.
            holder.relatedNewsTitle.setTextSize(21);
            holder.relatedNewsTitle.setText(App.getInstance().getHtmlTextWithTranslate(StringManager.optString(title)));

            // The thumbnail shows only when the count is positive and the URL, passed through
            // StringManager.optString, is non-empty.
            if (relatedArticle.getThumbnailCount() > 0) {
                if (StringManager.optString(relatedArticle.getThumbnail()).isEmpty()) {
                    holder.thumbnailContainer.setVisibility(View.GONE);
                } else {
                    holder.thumbnailContainer.setVisibility(View.VISIBLE);
                }
            } else {
                holder.thumbnailContainer.setVisibility(View.GONE);
            }

            // Both play icon views follow the video field together.
            if (!StringManager.optString(relatedArticle.getVideo()).isEmpty()) {
                setViewsVisibility(View.VISIBLE, holder.playIcon, holder.cusPlayIcon);
            } else {
                setViewsVisibility(View.GONE, holder.playIcon, holder.cusPlayIcon);
            }

            // The nicam match ignores case; the icon variant follows OnccLanguage.isZhHk.
            if (null != holder.ivNicamIcon) {
                if (!TextUtils.isEmpty(relatedArticle.getVideo()) && relatedArticle.getVideo().toLowerCase().contains("nicam")) {
                    holder.ivNicamIcon.setImageResource(OnccLanguage.isZhHk() ? R.drawable.nicam_icon_tc : R.drawable.nicam_icon_sc);
                    holder.ivNicamIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ivNicamIcon.setVisibility(View.GONE);
                }
            }

            // Needs both the app-wide 360 switch and a non-empty 360 file.
            if (AppUtils.isEnable360() && !StringManager.optString(relatedArticle.getFile360()).isEmpty()) {
                holder.thumbnail360icon.setVisibility(View.VISIBLE);
                holder.thumbnail360icon.setImageResource(App.getInstance().get360IconByDefaultCountry());
            } else {
                holder.thumbnail360icon.setVisibility(View.GONE);
            }

            //Show district flag
            RelatedArticle relatedArticleForDistrict = relatedNews.getRelatedArticle();
            // The flag is hidden for top-ten lists and for districts DistrictMappingIns does not
            // know; its label is translated and its background is built from the mapped color.
            if (!relatedNews.is_hasTopTen() && relatedArticleForDistrict.getDistrict() != null && DistrictMappingIns.itemExist(relatedArticleForDistrict.getDistrict())) {

                String districtNameTranslated = App.getInstance().translate(relatedArticleForDistrict.getDistrict());
                String districtColor = DistrictMappingIns.itemColorString(relatedArticleForDistrict.getDistrict());

                Drawable flagBackground = DistrictFlagUtil.getDistrictFlagBackground(holder.districtText.getContext(), null, districtColor);

                holder.districtText.setVisibility(View.VISIBLE);
                holder.districtText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.districtText.getContext().getResources().getDimension(R.dimen.pushListFlagTextSize));
                holder.districtText.setBackground(flagBackground);
                holder.districtText.setText(districtNameTranslated);
            } else {
                holder.districtText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses updateTime when it is non-null, otherwise date. If that equals date, ignoring case, it
     * formats the publish time as M月d日 (E) HH:mm; otherwise it formats the update time the same
     * way and appends 更新. In both cases a year with 年 is put in front when it is not the current
     * year. A ParseException is logged and the empty string is returned.
     */
    public String modifyDate(String date, String updateTime) {
        String time = "";
        String unUpdate = "";
        if (updateTime == null) {
            unUpdate = date;
        } else {
            unUpdate = updateTime;
        }

        try {
            // Input is expected as yyyy-MM-dd HH:mm:ss; parse(String) needs only a matching
            // prefix, so trailing text is ignored.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat outputFormat = new SimpleDateFormat("M月d日 (E) HH:mm", Locale.CHINESE);
            SimpleDateFormat MonthnOutputFormat = new SimpleDateFormat("yyyy年", Locale.CHINESE);
            if (date.equalsIgnoreCase(unUpdate)) {
                Date publishDate = sdf.parse(date);
                time = outputFormat.format(publishDate);
                // Compares the yyyy年 strings of now and of the parsed time, so only a different
                // calendar year adds the prefix.
                if (!MonthnOutputFormat.format(new Date()).equalsIgnoreCase(MonthnOutputFormat.format(publishDate))) {
                    time = MonthnOutputFormat.format(publishDate) + time;
                }
            } else {
                Date lastUpdate = sdf.parse(unUpdate);

                time = outputFormat.format(lastUpdate);

                if (!MonthnOutputFormat.format(new Date()).equalsIgnoreCase(MonthnOutputFormat.format(lastUpdate))) {
                    time = MonthnOutputFormat.format(lastUpdate) + time;
                }
                time += "更新";


            }
            // Weekday names for Locale.CHINESE can come as 星期X, 周X or 週X; removing the prefix
            // leaves one character, so (星期三) becomes (三).
            time = time.replaceAll("星期|周|週", "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Same formatting as the two-argument form, but with no time of day and no update mark; on
     * ParseException it logs and returns the empty string.
     */
    public String modifyDate(String date) {
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            SimpleDateFormat outputFormat = new SimpleDateFormat("M月d日 (E)", Locale.CHINESE);
			SimpleDateFormat MonthnOutputFormat = new SimpleDateFormat("yyyy年", Locale.CHINESE);
			Date check = sdf.parse(date);
            time = outputFormat.format(check);
			if (!MonthnOutputFormat.format(new Date()).equalsIgnoreCase(MonthnOutputFormat.format(check))) {
				time = MonthnOutputFormat.format(check) + time;
			}
			time = time.replaceAll("星期|周|週", "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns the second separator-split piece of the title when the root section is 832, 4411 or
     * 5411, or, when root and theme differ, when the theme or the article's own section is one of
     * them; otherwise it returns the full title. When the two codes are equal, the article's
     * section is not checked.
     */
    public String formTitle(RelatedArticle relatedArticle) {
        if (rootSection.equalsIgnoreCase(themeSection)) {
            if (rootSection.matches("(832|4411|5411)")) {
                return (relatedArticle.getTitle().split("\uFE30|：|\\-")[1]);
            } else {
                return relatedArticle.getTitle();
            }
        } else {
            if (rootSection.matches("(832|4411|5411)")) {
                return (relatedArticle.getTitle().split("\uFE30|：|\\-")[1]);
            } else if (themeSection.matches("(832|4411|5411)")) {
                return (relatedArticle.getTitle().split("\uFE30|：|\\-")[1]);
            } else if (relatedArticle.getSection().matches("(832|4411|5411)")) {
                return (relatedArticle.getTitle().split("\uFE30|：|\\-")[1]);
            } else {
                return relatedArticle.getTitle();
            }
        }
    }

    /**
     * A null array or null entries are skipped, so views that findViewById did not find raise no
     * error.
     */
    private void setViewsVisibility(int visibility, View... views) {
        if (views != null) {
            for (int i = 0; i < views.length; i++) {
                View v = views[i];
                if (v != null) {
                    v.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * Follows the same section rules as formTitle but with fixed colors. Matching sections get a
     * black background, a white title (-1 is opaque white) and a day-only date; the others get a
     * white background, a black title and the edit-aware date. Unlike onBindViewHolder, it ignores
     * night mode and dim state and also passes the date through getHtmlTextWithTranslate.
     */
    public void setTitleAndNightMode(RelatedArticle relatedArticle, final RelatedNewsNormalViewProvider.ViewHolder holder) {
        String title = "";
        String pubDate = "";
        if (rootSection.equalsIgnoreCase(themeSection)) {
            if (rootSection.matches("(832|4411|5411)")) {
                title = relatedArticle.getTitle().split("\uFE30|：|\\-")[1];
                holder.itemView.setBackgroundColor(Color.BLACK);
                holder.relatedNewsTitle.setTextColor(-1);
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate()));
            } else {
                title = relatedArticle.getTitle();
                holder.itemView.setBackgroundColor(-1);
                holder.relatedNewsTitle.setTextColor(Color.BLACK);
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate(), relatedArticle.getEditTime()));
            }
        } else {
            if (rootSection.matches("(832|4411|5411)")) {
                title = relatedArticle.getTitle().split("\uFE30|：|\\-")[1];
                holder.itemView.setBackgroundColor(Color.BLACK);
                holder.relatedNewsTitle.setTextColor(-1);
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate()));
            } else if (themeSection.matches("(832|4411|5411)")) {
                title = relatedArticle.getTitle().split("\uFE30|：|\\-")[1];
                holder.itemView.setBackgroundColor(Color.BLACK);
                holder.relatedNewsTitle.setTextColor(-1);
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate()));
            } else if (relatedArticle.getSection().matches("(832|4411|5411)")) {
                title = relatedArticle.getTitle().split("\uFE30|：|\\-")[1];
                holder.itemView.setBackgroundColor(Color.BLACK);
                holder.relatedNewsTitle.setTextColor(-1);
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate()));
            } else {
                title = relatedArticle.getTitle();
                holder.itemView.setBackgroundColor(-1);
                holder.relatedNewsTitle.setTextColor(Color.BLACK);
                holder.relatedNewsTime.setVisibility(View.VISIBLE);
                pubDate = StringManager.optString(modifyDate(relatedArticle.getPubDate(), relatedArticle.getEditTime()));
            }
        }
        holder.relatedNewsTitle.setText(App.getInstance().getHtmlTextWithTranslate(StringManager.optString(title)));
        holder.relatedNewsTime.setText(App.getInstance().getHtmlTextWithTranslate(StringManager.optString(pubDate)));
    }

    /**
     * notifyDataSetChanged rebinds every row, and each bind reloads NightMode through setIsNight,
     * which is how a mode change reaches the visible rows.
     */
    public void setNightMode() {
        getAdapter().notifyDataSetChanged();
    }

    /**
     * An inner class rather than a static one, so its click handlers can read the provider's
     * listener field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup thumbnailContainer;
        private ImageView img_thum;
        private ImageView playIcon;
        private CusPlayIcon cusPlayIcon;
        private TextView relatedNewsTitle;
        private TextView relatedNewsTime;
        private ImageView thumbnail360icon;
        private ImageView ivNicamIcon;
        private TextView districtText;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnailContainer = itemView.findViewById(R.id.thumbnailContainer);
            img_thum = itemView.findViewById(R.id.img_ContentThum);
            playIcon = itemView.findViewById(R.id.playIcon);
            cusPlayIcon = itemView.findViewById(R.id.cusPlayIcon);
            relatedNewsTitle = itemView.findViewById(R.id.txt_RelatedNewsTitle);
            relatedNewsTime = itemView.findViewById(R.id.txt_RelatedNewsTime);
            thumbnail360icon = itemView.findViewById(R.id.icon360);
            ivNicamIcon = itemView.findViewById(R.id.ivNicamIcon);
            districtText = itemView.findViewById(R.id.districtText);

            // Both branches report getAdapterPosition, which is RecyclerView.NO_POSITION (-1)
            // while the row is being removed or has not been laid out; the listener gets that
            // value unchanged.
            if (OnOneClickDelegate.isEnableOneClick()) {
                OnOneClickDelegate OnOneClickDelegateDelegate = new OnOneClickDelegate(itemView);
                OnOneClickDelegateDelegate.setOnClickListener(new OnOneClickDelegate.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.relatedNewsItemClicked(getAdapterPosition());
                        }
                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.relatedNewsItemClicked(getAdapterPosition());
                        }
                    }
                });
            }

        }
    }

    /**
     * Receives the adapter position of the tapped row, which may be -1 as noted above.
     */
    public interface RelatedNewsItemClickInterface {
        void relatedNewsItemClicked(int pos);
    }
}
