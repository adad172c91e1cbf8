/*
 * Binds one ranked article row: title, rank number, optional thumbnail, play, 360 and nicam
 * badges, a district flag and publish/edit time. onCreateViewHolder fixes the sizes of the
 * thumbnail box, rank flag and nicam badge once per holder. onBindViewHolder then sets each view's
 * content and visibility from the ContentHitCount, setting both the shown and the hidden state so
 * a recycled holder carries nothing over from a previous article. Taps on the row hand the article
 * to the ItemClickListener given at construction.
 */
package oncc.packages.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickDelegate;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.core.NightMode;
import oncc.packages.custom_view.Cus360Icon;
import oncc.packages.custom_view.CusPlayIcon;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.jsondata.news_content_hitcount.ContentHitCount;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.DistrictFlagUtil;

public class ContentHitCountProvider extends ItemViewProvider<ContentHitCount, ContentHitCountProvider.ViewHolder> {

    private ItemClickListener clickListener;
    private String _sectionCode;

    /**
     * sectionCode is matched in onBindViewHolder to decide whether the title color follows night
     * mode.
     */
    public ContentHitCountProvider(@NonNull ItemClickListener itemClickListener, @NonNull String sectionCode) {
        this.clickListener = itemClickListener;
        _sectionCode = sectionCode;
    }

    public interface ItemClickListener {
        void hitCountClick(RelatedArticle article);
    }

    @NonNull
    @Override
    protected ContentHitCountProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        View root = layoutInflater.inflate(R.layout.content_hitcount_item, parent, false);
        ViewHolder holder = new ViewHolder(root);

        // Sizes come from App.calcPx applied to the pairs shown. They are set once here rather
        // than per bind because they do not depend on the item.
        holder.thumbnailContainer.getLayoutParams().width = App.getInstance().calcPx(1440, 524);
        holder.thumbnailContainer.getLayoutParams().height = App.getInstance().calcPx(1440, 376);
        holder.hitcount_ranking_flag.getLayoutParams().width = App.getInstance().calcPx(1440, 182);
        holder.hitcount_ranking_flag.getLayoutParams().height = App.getInstance().calcPx(1440, 91);
        holder.ivNicamIcon.getLayoutParams().width = App.getInstance().calcPx(1080, 140);
        holder.ivNicamIcon.getLayoutParams().height = App.getInstance().calcPx(1080, 80);
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ContentHitCountProvider.ViewHolder holder, @NonNull final ContentHitCount contentHitCount) {
        holder.title.setText(App.getInstance().translate(contentHitCount.getTitle()));

        // Order matters: a dimmed article keeps the dim color even in a night-mode section; only
        // undimmed rows reach the section check.
        if (DimSet.isDim(contentHitCount.getArticle().getArticleId()) ) {
            holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.dim_text_color));
        } else {
            // String.matches needs the whole code to match, so only exactly 832, 4411 or 5411
            // follow night mode; "8320", for example, does not. Every other section always gets
            // black text.
            if (_sectionCode.matches("832|4411|5411")) {
                if (NightMode.get_ins().getNightMode()) {
                    holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_white_txt));
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_black_txt));
                }
            } else {
                holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.general_black_txt));
            }
        }

        // The play icon image is set on every bind; whether it shows is decided from isHasVideo
        // below.
        holder.cusPlayIcon.setPlayIconResourcse(R.drawable.btn_play_hk);

        // The 360 badge needs both the app-wide switch and the item's VR flag.
        if (AppUtils.isEnable360() && contentHitCount.isHasVr()) {
            holder.cus360Icon.setVisibility(View.VISIBLE);
        } else {
            holder.cus360Icon.setVisibility(View.GONE);
        }

        // A null or empty path hides the whole container, so no image load is started.
        if (contentHitCount.getThumbnailPath() == null || contentHitCount.getThumbnailPath().isEmpty()) {
            holder.thumbnailContainer.setVisibility(View.GONE);
        } else {
            holder.thumbnailContainer.setVisibility(View.VISIBLE);
            GlideLoader.loadThumbnail(holder.thumbnail, contentHitCount.getThumbnailPath(), R.drawable.preload_7x5);
        }

        // Position is zero-based, so position 0 shows rank 1.
        holder.hitCount_ranking.setText(String.valueOf(contentHitCount.getPosition() + 1));

        if (contentHitCount.isHasVideo() == true) {
            holder.cusPlayIcon.setVisibility(View.VISIBLE);
        } else {
            holder.cusPlayIcon.setVisibility(View.GONE);
        }

        // The badge shows only when the article's video string contains "nicam" in any letter
        // case; TextUtils.isEmpty covers both null and empty, hiding it. The image is the
        // traditional or simplified one per OnccLanguage.
        if (holder.ivNicamIcon != null) {
            if (!TextUtils.isEmpty(contentHitCount.getArticle().getVideo())) {
                if (contentHitCount.getArticle().getVideo().toLowerCase().contains("nicam")) {
                    holder.ivNicamIcon.setImageResource((OnccLanguage.isZhHk()
                            ? R.drawable.nicam_icon_tc
                            : R.drawable.nicam_icon_sc));
                    holder.ivNicamIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.ivNicamIcon.setVisibility(View.GONE);
                }
            } else {
                holder.ivNicamIcon.setVisibility(View.GONE);
            }
        }

        // Both times are parsed with the same pattern and merged by CusDate.pubEdit into one HTML
        // string, which is shown through getHtmlTextWithTranslate.
        CusDate _pub = new CusDate(contentHitCount.getPubDate(), "yyyy-MM-dd HH:mm:ss");
        CusDate _edit = new CusDate(contentHitCount.getEditTime(), "yyyy-MM-dd HH:mm:ss");
        String pub_edit_text = CusDate.pubEdit(_pub, _edit);
        RelatedArticle article = contentHitCount.getArticle();
        // With a known district the flag is shown and the date moves to dateDown; otherwise the
        // flag is hidden and the date stays in date. Exactly one of the two date views is visible
        // either way.
        if (article.getDistrict() != null && DistrictMappingIns.itemExist(article.getDistrict())) {
            String district = App.getInstance().translate(article.getDistrict());
            String colorString = DistrictMappingIns.itemColorString(article.getDistrict());
            // The flag background is built from the district's mapped color string.
            Drawable districtDrawable = DistrictFlagUtil.getDistrictFlagBackground(holder.districtText.getContext(), null, colorString);
            holder.districtText.setVisibility(View.VISIBLE);
            holder.districtText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    holder.districtText.getContext().getResources().getDimension(R.dimen.pushListFlagTextSize));
            holder.districtText.setBackground(districtDrawable);
            holder.districtText.setText(district);
            holder.date.setVisibility(View.GONE);
            holder.dateDown.setVisibility(View.VISIBLE);
            holder.dateDown.setText(App.getInstance().getHtmlTextWithTranslate(pub_edit_text));
        } else {
            holder.districtText.setVisibility(View.GONE);
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(App.getInstance().getHtmlTextWithTranslate(pub_edit_text));
            holder.dateDown.setVisibility(View.GONE);
        }

        // The click path depends on OnOneClickDelegate.isEnableOneClick(); both paths pass the
        // bound article to hitCountClick.
        if (OnOneClickDelegate.isEnableOneClick()) {
            OnOneClickDelegate onOneClickDelegate = new OnOneClickDelegate(holder.itemView);
            onOneClickDelegate.setOnClickListener(v -> {
                if (clickListener != null) clickListener.hitCountClick(contentHitCount != null ? contentHitCount.getArticle() : null);
            });
        } else {
            // setOnClickListener replaces any listener from an earlier bind, so a recycled row
            // reports its current article.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.hitCountClick(contentHitCount != null ? contentHitCount.getArticle() : null);
                }
            });
        }
    }

    /**
     * Holds the views found once per inflated row so binds avoid repeated lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView date;
        private TextView dateDown;
        private TextView districtText;
        private TextView hitCount_ranking;
        private ImageView thumbnail;
        private RelativeLayout thumbnailContainer;
        private CusPlayIcon cusPlayIcon;
        private Cus360Icon cus360Icon;
        private ImageView hitcount_ranking_flag;
        private ImageView ivNicamIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            cusPlayIcon = itemView.findViewById(R.id.cusPlayIcon);
            cus360Icon = itemView.findViewById(R.id.cus360Icon);
            hitCount_ranking = itemView.findViewById(R.id.hitCount_ranking);
            thumbnailContainer = itemView.findViewById(R.id.thumbnailContainer);
            hitcount_ranking_flag = itemView.findViewById(R.id.hitCount_ranking_flag);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            dateDown = itemView.findViewById(R.id.dateDown);
            districtText = itemView.findViewById(R.id.districtText);
            ivNicamIcon = itemView.findViewById(R.id.ivNicamIcon);
        }
    }

}
