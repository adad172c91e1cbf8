/*
 * Binds each VideoRecommendChannel to a fun_star_list_v4_item row. It builds the banner URL from
 * the configured channel domain plus the zh-HK or CN image path, loads it through GlideLoader with
 * an empty placeholder, and passes banner taps to the listener given at construction.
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
import oncc.packages.core.GlideLoader;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.videolist.VideoRecommendChannel;
import oncc.packages.storage.OnccLanguage;

/**
 * Banner-only variant of the channel row. It binds fun_star_list_v4_item and sets only the banner
 * image and a click handler, with no title, logo or background.
 */
public class FunStarListV4ItemProvider extends ItemViewProvider<VideoRecommendChannel, FunStarListV4ItemProvider.ViewHolder> {
    /**
     * May be null, in which case banner taps do nothing.
     */
    private OnItemClickListener listener;

    public FunStarListV4ItemProvider(OnItemClickListener _listener) {
        listener = _listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        return new ViewHolder(layoutInflater.inflate(R.layout.fun_star_list_v4_item, container, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoRecommendChannel item) {
        if (null != holder.imgBanner) {
            String bannerUrl;
            // The choice is made on every bind, so a language change affects rows as they are
            // rebound.
            if (OnccLanguage.isZhHk()) {
                bannerUrl = item.getImageNewHk();
            } else {
                bannerUrl = item.getImageNewCn();
            }
            GlideLoader.loadThumbnail(holder.imgBanner, IpConfigIns.getConfig().getFunStarRecommendChannelDomain() + bannerUrl, R.drawable.empty);

            // The listener is replaced on each bind so a recycled row reports the item it
            // currently shows.
            holder.imgBanner.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    /**
     * Looks up the banner and play-icon views once per inflated row; a view missing from the
     * layout comes back null, and the bind step then skips the banner.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgBanner;
        View cusPlayIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgBanner = itemView.findViewById(R.id.imgBanner);
            cusPlayIcon = itemView.findViewById(R.id.cusPlayIcon);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(VideoRecommendChannel item);
    }

}
