/*
 * Binds one VideoListItem into a fixed-width video card in a horizontal multi-type list. It fills
 * the thumbnail, the formatted publish date, the title, the duration, the nicam badge and an
 * optional hit count, and forwards taps on the whole card to the click listener. The title colour
 * follows DimSet for the video id, the same as the article cards. Every view is null-checked, so
 * layouts that omit some of them still bind.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.core.App;
import oncc.packages.core.DimSet;
import oncc.packages.core.GlideLoader;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.util.AppUtils;
import oncc.packages.util.FontHelper;

public class FunStarListItemProvider extends ItemViewProvider<VideoListItem, FunStarListItemProvider.ViewHolder> {

    private OnItemClickListener listener;

    public FunStarListItemProvider(OnItemClickListener clickListener) {
        this.listener = clickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.fun_star_list_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FunStarListItemProvider.ViewHolder viewHolder, @NonNull VideoListItem vItem) {
        // Each card gets the width calcPx returns for 480 on a 1080 reference.
        viewHolder.itemView.getLayoutParams().width = App.getInstance().calcPx(1080, 480.0);

        if (viewHolder.thumbnail != null) {
            GlideLoader.loadThumbnail(viewHolder.thumbnail, vItem.getVideoThumbnail(), R.drawable.preload_16x9);
        }
        if (viewHolder.date != null) {
            viewHolder.date.setVisibility(View.VISIBLE);
            // The publish date is parsed with the yyyy-MM-dd HH:mm:ss pattern, formatted by
            // CusDate with a null argument, and then translated and rendered as HTML.
            String formattedString = new CusDate(vItem.getPubDate(), "yyyy-MM-dd HH:mm:ss").getFormattedString(null);
            viewHolder.date.setText(App.getInstance().getHtmlTextWithTranslate(formattedString));
            FontHelper.setFontFamily(viewHolder.date, "font_entertainment");
        }
        if (viewHolder.title != null) {
            String title = vItem.getTitle();
            viewHolder.title.setText(App.getInstance().getHtmlTextWithTranslate(title));
            FontHelper.setFontFamily(viewHolder.title, "font_entertainment");

            // The title uses the dim colour when DimSet reports this video id, and black
            // otherwise.
            boolean isDim = DimSet.isDim(vItem.getId());
            viewHolder.title.setTextColor(isDim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
        }

        if (viewHolder.duration != null) {
            // The duration is multiplied by 1000 before it is formatted. For example, 90 becomes
            // 90000 for OntvHelper.timeFormat.
            viewHolder.duration.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.timeFormat(vItem.getDuration() * 1000)));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(vItem);
                }
            }
        });

        if (viewHolder.nicamIcon != null) {
            if (vItem.getVideoPathCn() != null && !vItem.getVideoPathCn().isEmpty()) {
                // The nicam badge shows only when the item has a non-empty Chinese video path.
                viewHolder.nicamIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nicamIcon.setVisibility(View.GONE);
            }
        }

        if (viewHolder.hitCountText != null) {
            // The hit count shows only when both checks pass: the app allows counts for this
            // creation time, and the count itself qualifies. Otherwise the view collapses.
            if (App.getInstance().isShowOntvVideoHitCount(vItem.getCreateTime()) && AppUtils.isShowVideoViewCount(vItem.getHitCount())) {
                viewHolder.hitCountText.setVisibility(View.VISIBLE);
                FontHelper.setFontFamily(viewHolder.hitCountText, "font_entertainment");
                viewHolder.hitCountText.setText(AppUtils.getViewCountText(vItem.getHitCount()));
            }
            else {
                viewHolder.hitCountText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up each subview once at creation, so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView date, title, duration, hitCountText;
        private ImageView nicamIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.date = itemView.findViewById(R.id.date);
            this.title = itemView.findViewById(R.id.title);
            this.duration = itemView.findViewById(R.id.duration);
            this.hitCountText = itemView.findViewById(R.id.view_count);
            this.nicamIcon = itemView.findViewById(R.id.nicamIcon);
        }
    }

    public interface OnItemClickListener {

        /**
         * 点击条目
         * @param vItem VideoListItem
         */
        public void onItemClick(VideoListItem vItem);
    }

}
