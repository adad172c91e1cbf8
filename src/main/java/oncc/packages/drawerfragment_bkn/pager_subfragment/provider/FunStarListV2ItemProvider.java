/*
 * Binds one VideoRecommendChannel into a half-width image card in a multi-type list. It picks the
 * channel image for the current language, prefixing the recommend-channel domain from the IP
 * config. Only taps on the thumbnail are forwarded to the click listener.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.videolist.VideoRecommendChannel;
import oncc.packages.storage.OnccLanguage;

public class FunStarListV2ItemProvider extends ItemViewProvider<VideoRecommendChannel, FunStarListV2ItemProvider.ViewHolder> {

    private OnItemClickListener listener;

    public FunStarListV2ItemProvider(OnItemClickListener clickListener) {
        this.listener = clickListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.fun_star_list_v2_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FunStarListV2ItemProvider.ViewHolder viewHolder, @NonNull VideoRecommendChannel videoRecommendChannel) {
        // Each card gets the width calcPx returns for half of the 1080 reference, which is 540.
        viewHolder.itemView.getLayoutParams().width = App.getInstance().calcPx(1080, 1080/2.0);
        if (viewHolder.thumbnail != null) {
            // The new image field for the current language is preferred. When it is null or empty,
            // the older image field for the same language is used instead.
            String img = OnccLanguage.isZhHk() ? videoRecommendChannel.getImageNewHk() : videoRecommendChannel.getImageNewCn();
            if (img == null || img.isEmpty()) {
                img = OnccLanguage.isZhHk() ? videoRecommendChannel.getImageHk() : videoRecommendChannel.getImageCn();
            }
            // The URL is the configured domain followed by the chosen image path.
            GlideLoader.loadThumbnail(viewHolder.thumbnail, IpConfigIns.getConfig().getFunStarRecommendChannelDomain() + img, R.drawable.preload_16x9);
            // The listener is attached to the thumbnail, not the item view, so only taps on the
            // image are forwarded.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(videoRecommendChannel);
                    }
                }
            });
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    public interface OnItemClickListener {

        /**
         * 点击条目
         */
        public void onItemClick(VideoRecommendChannel recommendChannel);
    }

}
