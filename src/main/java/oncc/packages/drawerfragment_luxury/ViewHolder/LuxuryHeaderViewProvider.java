/*
 * Supplies the header row for a multitype list. The view holder finds a background image and a
 * logo image, sets their heights through App.calcPx once at creation, and passes taps on the logo
 * to the hosting context. Binding only assigns two fixed drawables, so every LuxuryHeader item
 * looks the same.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryHeader;

public class LuxuryHeaderViewProvider extends ItemViewProvider<LuxuryHeader,LuxuryHeaderViewProvider.ViewHolder> {

    /**
     * Implemented by the view's context to receive logo taps; the click handler checks with
     * instanceof first, so a context without this interface gets no callback and no exception.
     */
    public interface HeaderClickInterface {
        void headerClick();
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.luxury_list_item_header, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder vh, @NonNull LuxuryHeader luxuryHeader) {
        vh.root_header_background.setImageResource(R.drawable.luxe_bar);
        vh.root_header_image.setImageResource(R.drawable.luxe_logo);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView root_header_background;
        private ImageView root_header_image;

        ViewHolder(View itemView) {
            super(itemView);

            root_header_background = itemView.findViewById(R.id.background);
            root_header_image = itemView.findViewById(R.id.image);

            // Heights are set here, once per holder, so rebinding a recycled holder never resizes
            // these views, and their widths are not touched in code.
            root_header_background.getLayoutParams().height = App.getInstance().calcPx(720, 101);
            root_header_image.getLayoutParams().height = App.getInstance().calcPx(720, 99);

            root_header_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    if (itemView.getContext() instanceof HeaderClickInterface) {
                        ((HeaderClickInterface)itemView.getContext()).headerClick();
                    }
                }
            });
        }

    }
}
