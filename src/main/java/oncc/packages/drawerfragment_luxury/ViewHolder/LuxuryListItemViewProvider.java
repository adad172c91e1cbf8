/*
 * Supplies one category card for each LuxuryListData in a multitype list. The holder finds a
 * title, an image and the image's parent frame. Each bind sizes the frame and the image through
 * App.calcPx, shows the title translated and parsed as HTML, and loads a thumbnail with a
 * placeholder. It also sets a click on the frame that reads the item's catid and starts
 * LuxuryCateActivity with it under the extra key "catid".
 */
package oncc.packages.drawerfragment_luxury.ViewHolder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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
import oncc.packages.drawerfragment_luxury.LuxuryCateActivity;
import oncc.packages.jsondata.luxury.LuxuryListData;

public class LuxuryListItemViewProvider extends ItemViewProvider<LuxuryListData,LuxuryListItemViewProvider.ViewHolder> {

    static final String TAG = LuxuryListItemViewProvider.class.getSimpleName();

    public interface ListItemClickInterface {
        void itemClick(int position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.luxury_list_item_cate, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder vh, @NonNull LuxuryListData luxuryListItem) {
        // The frame and the image are sized again on every bind from the same base of 640: the
        // frame with 608 by 405 and the image with 604 by 401, four units more in each dimension.
        vh.root_cat_image_parent.getLayoutParams().width = App.getInstance().calcPx(640, 608);
        vh.root_cat_image_parent.getLayoutParams().height = App.getInstance().calcPx(640, 405);

        vh.root_cat_text.setText(chiConvert(luxuryListItem.getTitle().toString()));

        vh.root_cat_image.getLayoutParams().width = App.getInstance().calcPx(640, 604);
        vh.root_cat_image.getLayoutParams().height = App.getInstance().calcPx(640, 401);

        // The image URL is passed through StringManager.optString before loading, and preload_7x5
        // is given as the placeholder resource.
        GlideLoader.loadThumbnail(vh.root_cat_image, StringManager.optString(luxuryListItem.getImageurl()), R.drawable.preload_7x5);

        // This listener is set on each bind and captures the bound item, so a recycled holder
        // opens the category of the item it currently shows.
        vh.root_cat_image_parent.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                final String id = StringManager.optString(luxuryListItem.getCatid());

                Bundle bundle_appDownload = new Bundle();
                bundle_appDownload.putString("catid", id);

                Intent intent = new Intent();
                // The activity is started from the item view's own context, so the provider keeps
                // no context of its own.
                intent.setClass(vh.itemView.getContext(), LuxuryCateActivity.class);

                intent.putExtras(bundle_appDownload);
                vh.itemView.getContext().startActivity(intent);

            }
        });

    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView root_cat_text;
        private ImageView root_cat_image;
        private ViewGroup root_cat_image_parent;

        ViewHolder(final View itemView) {
            super(itemView);
            root_cat_text = itemView.findViewById(R.id.text);
            root_cat_image = itemView.findViewById(R.id.image);
            root_cat_image_parent = itemView.findViewById(R.id.image_parent);

            root_cat_image_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    ((ListItemClickInterface)itemView.getContext()).itemClick(getAdapterPosition());
                }
            });

        }

    }

    // Translates the text, then renders it as HTML; falls back to the untranslated text on failure
    private Spanned chiConvert(String text) {
        // Any exception from translate or from the first parse falls back to parsing the raw text;
        // an exception from that second parse is not caught and reaches the caller.
        try {
            return Html.fromHtml(App.getInstance().translate(text));
        }catch (Exception e) {
            return Html.fromHtml(text);
        }
    }

}
