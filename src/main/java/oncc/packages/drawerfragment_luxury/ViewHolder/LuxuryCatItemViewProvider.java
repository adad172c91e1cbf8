/*
 * Binds one LuxuryListData to a category card: a thumbnail, a translated title and a play button
 * that shows only when the item has a non-empty video. The ViewHolder fixes the card sizes once
 * when it is created, and each bind sets the image frame size again. A tap on the card passes the
 * holder's adapter position to the hosting context through CatItemClickInterface.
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
import oncc.packages.jsondata.luxury.LuxuryListData;

public class LuxuryCatItemViewProvider extends ItemViewProvider<LuxuryListData, LuxuryCatItemViewProvider.ViewHolder> {
    /**
     * The host is found by casting the item view's context, so the activity that holds the list
     * must implement this interface.
     */
    public interface CatItemClickInterface {
        public void itemClick(int position);
    }

    @NonNull
    @Override
    protected LuxuryCatItemViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.luxury_cate_list_item_cate, parent, false);
        return new LuxuryCatItemViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LuxuryCatItemViewProvider.ViewHolder holder, @NonNull LuxuryListData item) {

        ((View) holder.image.getParent()).getLayoutParams().width = App.getInstance().calcPx(640, 296);
        ((View) holder.image.getParent()).getLayoutParams().height = App.getInstance().calcPx(640, 196);

        String thumbnailPath = item.getImageurl();
        thumbnailPath = StringManager.optString(thumbnailPath);
        GlideLoader.loadThumbnail(holder.image, thumbnailPath, R.drawable.preload_7x5);

        holder.text.setText(App.getInstance().translate(StringManager.optString(item.getTitle())));

        // A null video and an empty string both hide the button. For example, video "" gives GONE
        // and any non-empty value gives VISIBLE.
        boolean hasVideo = item.getVideo() != null;
        if (hasVideo && !item.getVideo().isEmpty()) {
            holder.playBtn.setVisibility(View.VISIBLE);
        } else {
            holder.playBtn.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ViewGroup layout;
        private TextView text;
        private View playBtn;

        ViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            text = itemView.findViewById(R.id.text);
            layout = itemView.findViewById(R.id.layout);
            playBtn = itemView.findViewById(R.id.playBtn);
            // The play button, the row height and the text width all come from App.calcPx with
            // fixed design values, and are set once for each holder.
            playBtn.getLayoutParams().width = App.getInstance().calcPx(640, 35);
            playBtn.getLayoutParams().height = App.getInstance().calcPx(640, 35);
            layout.getLayoutParams().height = App.getInstance().calcPx(720, 304);
            ((View) image.getParent()).getLayoutParams().width = App.getInstance().calcPx(640, 296);
            ((View) image.getParent()).getLayoutParams().height = App.getInstance().calcPx(640, 196);
            text.getLayoutParams().width = App.getInstance().calcPx(640, 296);

            // The listener reads getAdapterPosition at tap time, so a recycled holder reports its
            // current row. The cast throws ClassCastException if the context doesn't implement
            // CatItemClickInterface.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CatItemClickInterface) itemView.getContext()).itemClick(getAdapterPosition());
                }
            });
        }
    }
}
