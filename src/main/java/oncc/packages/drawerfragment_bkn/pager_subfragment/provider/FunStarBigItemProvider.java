/*
 * Binds a VideoListItem into a video card with a thumbnail, date, title, duration, an optional hit
 * count and an icon, and forwards taps to the listener given at construction. Every view is
 * null-checked, so the layout may leave any of them out. The hit count, icon and title colour are
 * set in both of their states, so a recycled holder does not keep the look of its previous item.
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

public class FunStarBigItemProvider extends ItemViewProvider<VideoListItem, FunStarBigItemProvider.ViewHolder> {
    /**
     * May be null; taps are then ignored.
     */
    private OnItemClickListener listener;

    public FunStarBigItemProvider(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.video_revamp_fun_star, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoListItem vItem) {
        if (holder.thumbnail != null) {
            // Setting the placeholder first clears a recycled holder's old image before the video
            // thumbnail request starts.
            GlideLoader.loadThumbnail(holder.thumbnail, R.drawable.preload_16x9, R.drawable.preload_16x9);
            GlideLoader.loadThumbnail(holder.thumbnail, vItem.getVideoThumbnail(), R.drawable.preload_16x9);
        }

        if (holder.date != null) {
            holder.date.setVisibility(View.VISIBLE);
            // The publication time is parsed with the pattern shown, so it must be in "yyyy-MM-dd
            // HH:mm:ss" form.
            CusDate cusDate = new CusDate(vItem.getPubDate(), "yyyy-MM-dd HH:mm:ss");
            holder.date.setText(App.getInstance().getHtmlTextWithTranslate(cusDate.getFormattedString(null)));
            FontHelper.setFontFamily(holder.date, "font_entertainment");
        }

        if (holder.title != null) {
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(vItem.getTitle()));
            FontHelper.setFontFamily(holder.title , "font_entertainment");
            // Items marked in DimSet by id get the dim colour and all others black.
            boolean isDim = DimSet.isDim(vItem.getId());
            holder.title.setTextColor(isDim ? ColorHelper.getColor(R.color.dim_text_color) : Color.BLACK);
        }

        if (holder.duration != null)
            holder.duration.setText(App.getInstance().getHtmlTextWithTranslate(OntvHelper.timeFormat(vItem.getDuration() * 1000)));

        // update hit count
        if (holder.hitCountText != null) {
            // The count shows only when both the app-level rule for the item's creation time and
            // the per-count rule allow it; otherwise the view is hidden.
            boolean shouldShowHitCount = App.getInstance().isShowOntvVideoHitCount(vItem.getCreateTime()) && AppUtils.isShowVideoViewCount(vItem.getHitCount());
            if (shouldShowHitCount){
                FontHelper.setFontFamily(holder.hitCountText, "font_entertainment");
                holder.hitCountText.setVisibility(View.VISIBLE);
                holder.hitCountText.setText(AppUtils.getViewCountText(vItem.getHitCount() ));
            }else {
                holder.hitCountText.setVisibility(View.GONE);
            }
        }

        // show nicam icon
        if (holder.nicamIcon != null) {
            // The icon shows when getVideoPathCn returns a non-null, non-empty string.
            boolean isNicam = vItem.getVideoPathCn() != null && !vItem.getVideoPathCn().isEmpty();
            if (isNicam) {
                holder.nicamIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nicamIcon.setVisibility(View.GONE);
            }
        }

        // A new listener on each bind captures the current item, so a recycled holder reports the
        // item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(vItem);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView date;
        private TextView title;
        private TextView duration;
        private TextView hitCountText;
        private ImageView nicamIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            hitCountText = itemView.findViewById(R.id.view_count);
            nicamIcon = itemView.findViewById(R.id.nicamIcon);
        }
    }

    /**
     * Implemented by the host to receive the tapped item.
     */
    public interface OnItemClickListener {
        void onItemClick(VideoListItem videoListItem);
    }
}
