/*
 * Binds one row of a four-column grid of place selector images. The row number picks a block of
 * four mapping indices. Each image shows that mapping's selector drawable for the current
 * language, and tapping it passes the PurpleMapping to the listener given at construction. The row
 * container's padding comes from the item's paddingSet.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.PurpleMapping;
import oncc.packages.drawerfragment_mystery.data.PurplePlace12Grid;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.PurpleMappingManager;

public class PurplePlace12GridProvider extends ItemViewProvider<PurplePlace12Grid, PurplePlace12GridProvider.ViewHolder> {
    /**
     * May be null; in that case taps on images do nothing.
     */
    place12OnClickListener place12OnClicklistener;

    public PurplePlace12GridProvider(place12OnClickListener place12OnClicklistener) {
        this.place12OnClicklistener = place12OnClicklistener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_place12_cell, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull PurplePlace12Grid purplePlace12Grid) {
        viewHolder.bindData(purplePlace12Grid);
    }


    class ViewHolder extends BaseViewHolder<PurplePlace12Grid> {
        ImageView img1, img2, img3, img4;
        ViewGroup container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img1 = itemView.findViewById(R.id.img_cell_01);
            img2 = itemView.findViewById(R.id.img_cell_02);
            img3 = itemView.findViewById(R.id.img_cell_03);
            img4 = itemView.findViewById(R.id.img_cell_04);
            container = itemView.findViewById(R.id.imgRowContainer);
        }

        @Override
        public void bindData(PurplePlace12Grid purplePlace12Grid) {
            if (purplePlace12Grid == null) {
                return;
            }

            // Row 1 maps to indices 0–3, row 2 to 4–7, and any other row value to 8–11.
            int startIndex = purplePlace12Grid.row == 1 ? 0 : purplePlace12Grid.row == 2 ? 4 : 8;

            setImage(img1, startIndex);
            setImage(img2, startIndex + 1);
            setImage(img3, startIndex + 2);
            setImage(img4, startIndex + 3);
            setPadding(purplePlace12Grid.paddingSet);
        }

        /**
         * The array must be non-null. With fewer than four entries, the container keeps its
         * current padding; entries are applied in left, top, right, bottom order.
         */
        private void setPadding(int[] paddingSet) {
            if (container != null && paddingSet.length >= 4) {
                container.setPadding(paddingSet[0], paddingSet[1], paddingSet[2], paddingSet[3]);
            }
        }

        void setImage(ImageView placeImg, int index) {
            if (placeImg == null) {
                return;
            }

            // Example: row 2 and img3 give index 6.
            PurpleMapping purpleMapping = PurpleMappingManager.getInstance().getMapping(index);

            String image = OnccLanguage.isZhHk() ? purpleMapping.getSelectorImage() : purpleMapping.getSelectorImageCn();

            // A resource id of -1 leaves the image as it was.
            int resId = App.getInstance().getDrawableId(image);

            if (resId != -1) {
                placeImg.setImageResource(resId);
            }

            // Each bind replaces the click listener, so a tap always reports the mapping from the
            // latest bind.
            placeImg.setOnClickListener(v -> {
                if (place12OnClicklistener != null) {
                    place12OnClicklistener.onClick(purpleMapping);
                }
            });
        }
    }

    public interface place12OnClickListener {
        void onClick(PurpleMapping purpleMapping);
    }
}
