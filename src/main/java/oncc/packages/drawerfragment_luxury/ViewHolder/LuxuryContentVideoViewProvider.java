/*
 * Binds one LuxuryContentVideo block: two fixed labels, a thumbnail sized to fixed proportions and
 * a play icon. There are two tap targets. The right label calls moreVideoClick and the container
 * calls videoClick with the bound item. Both go to the hosting context, and only if it implements
 * ContentVideoClickInterface. Every bind sets all labels, sizes, listeners and the icon again, so
 * a recycled holder keeps nothing from its last item.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentVideo;

public class LuxuryContentVideoViewProvider extends ItemViewProvider<LuxuryContentVideo, LuxuryContentVideoViewProvider.ViewHolder> {
    /**
     * Put into effect by the context of the list's item view; a host without it gets no callbacks
     * from this block.
     */
    public interface ContentVideoClickInterface {
        public void videoClick(LuxuryContentVideo luxuryContentVideo);

        public void moreVideoClick();
    }

    @NonNull
    @Override
    protected LuxuryContentVideoViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.luxury_cate_list_item_video, parent, false);
        return new LuxuryContentVideoViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LuxuryContentVideoViewProvider.ViewHolder holder, @NonNull LuxuryContentVideo item) {
        // The label texts are fixed in code and still go through the translating HTML converter
        // like the other content text.
        holder.content_video_label_left.setText(App.getInstance().getHtmlTextWithTranslate("東網電視"));
        holder.content_video_label_right.setText(App.getInstance().getHtmlTextWithTranslate("更多新聞短片"));

        holder.content_video_label_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.itemView.getContext() instanceof ContentVideoClickInterface) {
                    ((ContentVideoClickInterface) holder.itemView.getContext()).moreVideoClick();
                }
            }
        });

        // Width and height come from App.calcPx with fixed design values, which keeps the
        // thumbnail at the same aspect ratio on every screen.
        holder.content_video_image.getLayoutParams().width = App.getInstance().calcPx(1080, 976);
        holder.content_video_image.getLayoutParams().height = App.getInstance().calcPx(1080, 549);


        String videoThumbnailPath = item.getVideoThumbnailPath();
        videoThumbnailPath = StringManager.optString(videoThumbnailPath);
        // Loads with the preload_16x9 placeholder until the thumbnail arrives.
        GlideLoader.loadThumbnail(holder.content_video_image, videoThumbnailPath, R.drawable.preload_16x9);
        // The listener captures this bind's item, so a recycled holder reports the video it is
        // showing now.
        holder.content_video_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.itemView.getContext() instanceof ContentVideoClickInterface) {
                    ((ContentVideoClickInterface) holder.itemView.getContext()).videoClick(item);
                }
            }
        });

        holder.content_video_playicon.setImageResource(R.drawable.btn_play_default);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup content_video_container;
        private TextView content_video_label_left;
        private TextView content_video_label_right;
        private ImageView content_video_image;
        private ImageView content_video_playicon;

        ViewHolder(View itemView) {
            super(itemView);

            content_video_container = itemView.findViewById(R.id.content_video_container);
            content_video_label_left = itemView.findViewById(R.id.content_video_label_left);
            content_video_label_right = itemView.findViewById(R.id.content_video_label_right);
            content_video_image = itemView.findViewById(R.id.content_video_image);
            content_video_playicon = itemView.findViewById(R.id.content_video_playicon);
        }
    }
}
