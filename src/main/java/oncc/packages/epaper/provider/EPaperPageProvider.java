/*
 * Builds and binds the page-grid cells for a MultiType list, turning each Page into a vertical
 * cell with a thumbnail above a centred title. The view tree is made in code once per holder. Each
 * bind sets the title, asks the shared ImageLoader to draw the page's thumbnail with a white
 * spinner, and routes taps to the listener. The stop request given at construction goes into every
 * load's bundle, so its owner can halt loads started by any cell.
 */
package oncc.packages.epaper.provider;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.core.App;
import oncc.packages.epaper.imageloader.ImageLoader;
import oncc.packages.epaper.model.ImageLoaderBundle;
import oncc.packages.epaper.model.ImageLoaderStopRequest;
import oncc.packages.epaper.model.Page;

/**
 * One cell of the page grid: the page thumbnail with its title under it; a tap on the cell goes to
 * the listener. Thumbnails load through the shared loader and stop when the stop request is set.
 */
public class EPaperPageProvider extends ItemViewProvider<Page, EPaperPageProvider.ViewHolder> {

    public interface EPaperPageListener {
        void onThumbnailClicked(Page page);
    }

    private final EPaperPageListener listener;
    private final ImageLoaderStopRequest imageLoaderStopRequest;

    public EPaperPageProvider(EPaperPageListener listener, ImageLoaderStopRequest imageLoaderStopRequest) {
        this.listener = listener;
        this.imageLoaderStopRequest = imageLoaderStopRequest;
    }

    /**
     * The 4 dp padding is turned into pixels through App. adjustViewBounds with FIT_CENTER keeps
     * the thumbnail's aspect ratio, so its height follows the loaded image while its width fills
     * the cell.
     */
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        int padding = App.getInstance().dpToPx(4);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView thumbnail = new ImageView(parent.getContext());
        thumbnail.setAdjustViewBounds(true);
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cell.addView(thumbnail, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER);
        cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell, thumbnail, title);
    }

    /**
     * This runs again each time a holder is recycled, so the click listener is replaced on every
     * bind and always refers to the page now shown. The bundle also carries page.isOdn() for the
     * loader.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Page page) {
        holder.title.setText(page.getTitle());
        ImageLoader.getSharedImageLoader().DisplayImage(new ImageLoaderBundle(page.isOdn(), imageLoaderStopRequest),
                page.getThumbSourceFullPath(), holder.thumbnail, ImageLoader.SPINNER_WHITE);
        holder.itemView.setOnClickListener(v -> listener.onThumbnailClicked(page));
    }

    /**
     * Keeps direct references to the two child views built in onCreateViewHolder, so binding needs
     * no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView title;

        ViewHolder(LinearLayout itemView, ImageView thumbnail, TextView title) {
            super(itemView);
            this.thumbnail = thumbnail;
            this.title = title;
        }
    }
}
