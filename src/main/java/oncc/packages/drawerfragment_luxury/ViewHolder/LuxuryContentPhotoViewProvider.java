/*
 * Binds one LuxuryContentPhoto: the image loads scaled to the screen width, and a translated HTML
 * caption goes below it. A tap on the image passes the item's photo array, its index and an image
 * domain to the hosting context, if it implements ContentImageClickInterface. The DomainListener
 * passed to the constructor supplies that domain only when the tap happens.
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
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentPhoto;
import oncc.packages.jsondata.content.Photo;

public class LuxuryContentPhotoViewProvider extends ItemViewProvider<LuxuryContentPhoto, LuxuryContentPhotoViewProvider.ViewHolder> {
    public interface ContentImageClickInterface {
        public void imageClick(Photo[] photoArr, int clickedImageIndex, String imageDomain);
    }

    /**
     * Asked for the domain at tap time, not at bind time, so the value current at the tap is used.
     */
    public DomainListener _domainListener;

    public LuxuryContentPhotoViewProvider(DomainListener domainListener) {
        _domainListener = domainListener;
    }

    @NonNull
    @Override
    protected LuxuryContentPhotoViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.luxury_cate_list_item_image, parent, false);
        return new LuxuryContentPhotoViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LuxuryContentPhotoViewProvider.ViewHolder holder, @NonNull LuxuryContentPhoto luxuryContentPhoto) {
        String imageUrl = luxuryContentPhoto.getImageurl();
        imageUrl = StringManager.optString(imageUrl);

        // Passing the screen width lets GlideLoader size the image to the full screen width, with
        // preload_7x5 as the placeholder.
        GlideLoader.loadImageDynamicByWidth(holder.itemView.getContext(), imageUrl, holder.content_image_image, R.drawable.preload_7x5, App.getInstance().getScreenWidth());

        String caption = luxuryContentPhoto.getCaption();
        caption = StringManager.optString(caption);
        // The caption goes through getHtmlTextWithTranslate twice: the first result is turned back
        // into a String with toString and then converted again.
        holder.content_image_caption.setText(App.getInstance().getHtmlTextWithTranslate(App.getInstance().getHtmlTextWithTranslate(caption).toString()));

        // A new listener is set on each bind, so a recycled holder always reports the photo array
        // and index of the item it now shows.
        holder.content_image_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts that don't implement ContentImageClickInterface get no callback, and the
                // tap is ignored.
                if (holder.itemView.getContext() instanceof ContentImageClickInterface) {
                    ((ContentImageClickInterface) holder.itemView.getContext()).imageClick(luxuryContentPhoto.getPhotoArr(), luxuryContentPhoto.getImageIndex(), _domainListener.getImageDomain());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView content_image_image;
        private TextView content_image_caption;

        ViewHolder(View itemView) {
            super(itemView);

            content_image_image = itemView.findViewById(R.id.content_image);
            content_image_caption = itemView.findViewById(R.id.content_caption);
        }
    }
}
