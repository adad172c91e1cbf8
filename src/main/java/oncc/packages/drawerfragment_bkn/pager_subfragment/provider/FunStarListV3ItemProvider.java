/*
 * Binds each VideoRecommendChannel to a fun_star_list_v3_item row for a multitype RecyclerView
 * adapter. Each bind sets a translated title, a banner image chosen by language that sends clicks
 * to the listener, a channel logo that is hidden when it has no icon URL, and a background image
 * picked from the row's position relative to a middle position. The adapter size comes from the
 * constructor and the middle position from setMiddlePosition, so the middle position should be set
 * before rows bind, because onBindViewHolder reads it every time.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.jsondata.videolist.VideoRecommendChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.FontHelper;
import oncc.packages.util.FunStarChannelBgManager;

public class FunStarListV3ItemProvider extends ItemViewProvider<VideoRecommendChannel, FunStarListV3ItemProvider.ViewHolder> {
    private OnItemClickListener listener;
    /**
     * Number of items the background index wraps around; at 1 or less every row uses background
     * index 0.
     */
    private int adapterSize;
    /**
     * Adapter position that splits rows into the "before middle" and "from middle" groups; it
     * stays 0 until set, which puts every row in the second group.
     */
    private int middlePosition;

    public FunStarListV3ItemProvider(OnItemClickListener _listener, int _adapterSize) {
        listener = _listener;
        adapterSize = _adapterSize;
    }

    public void setMiddlePosition(int _middlePosition) {
        middlePosition = _middlePosition;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup container) {
        return new ViewHolder(layoutInflater.inflate(R.layout.fun_star_list_v3_item, container, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoRecommendChannel item) {
        if (null != holder.tvTitle && !TextUtils.isEmpty(item.getChannelName())) {
            // The channel name gets " 影片" appended before translation, and an empty name leaves
            // the view's existing text unchanged.
            holder.tvTitle.setText(App.getInstance().getHtmlTextWithTranslate(item.getChannelName() + " 影片"));
            FontHelper.setBoldFontFamily(holder.tvTitle, "font_entertainment");
        }

        if (null != holder.imgBanner) {
            String bannerUrl;
            // zh-HK readers get the HK image path and every other language gets the CN path; both
            // are relative to the configured channel domain.
            if (OnccLanguage.isZhHk()) {
                bannerUrl = item.getImageNewHk();
            } else {
                bannerUrl = item.getImageNewCn();
            }
            GlideLoader.loadThumbnail(holder.imgBanner, IpConfigIns.getConfig().getFunStarRecommendChannelDomain() + bannerUrl, R.drawable.empty);

            // The listener is set again on each bind so a recycled row reports the item it now
            // shows, not an older one.
            holder.imgBanner.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
        }

        if (null != holder.imgLogo) {
            String imgUrl = OntvHelper.getChannelIcon(item.getChannelId());

            boolean logoHidden = TextUtils.isEmpty(imgUrl);

            if (!logoHidden) {
                GlideLoader.loadThumbnail(holder.imgLogo, imgUrl, R.drawable.empty);
            }

            // Visibility is set on every bind, so a recycled row that hid its logo shows it again
            // once an icon URL exists.
            holder.imgLogo.setVisibility(logoHidden ? View.GONE : View.VISIBLE);
        }

        // Example with middlePosition 3 and adapterSize 5: position 1 gives |3-1|-1 = 1, position
        // 2 gives 0, position 3 gives 3, and position 7 gives 7 % 5 = 2.
        boolean isBeforeMiddle = holder.getAdapterPosition() < middlePosition;
        int bgIdx = 0;
        if (null != holder.imgBackground) {
            if (adapterSize > 1) {
                // Items before the middle count back from it, the rest count from their own position
                if (isBeforeMiddle) {
                    bgIdx = Math.abs(middlePosition - holder.getAdapterPosition()) - 1;
                } else {
                    bgIdx = holder.getAdapterPosition();
                }

                // The modulo keeps the index in 0..adapterSize-1 for positions past the end of one
                // cycle.
                bgIdx = bgIdx % adapterSize;
            }

            // Any exception while looking up or setting the resource is printed, and the
            // background keeps whatever it showed before.
            try {
                holder.imgBackground.setImageResource(FunStarChannelBgManager.getInstance().getResource(bgIdx, isBeforeMiddle));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        ImageView imgBanner;
        ImageView imgBackground;
        TextView tvTitle;
        View cusPlayIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgLogo = itemView.findViewById(R.id.imgLogo);
            imgBanner = itemView.findViewById(R.id.imgBanner);
            imgBackground = itemView.findViewById(R.id.imgBackground);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            cusPlayIcon = itemView.findViewById(R.id.cusPlayIcon);
        }

    }

    /**
     * Receives the channel whose banner was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(VideoRecommendChannel item);
    }

}
