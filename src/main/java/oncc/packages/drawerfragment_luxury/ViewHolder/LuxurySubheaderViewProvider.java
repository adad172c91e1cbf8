/*
 * Supplies the subheader row of a category list. Each bind maps the item's catid to a drawable
 * through App.catId_to_resourceId and shows it in a single image view. The holder registers a
 * click on that image only when its context implements subHeadClickInterface, and then reports the
 * holder's adapter position to it.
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
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxurySubheader;

public class LuxurySubheaderViewProvider extends ItemViewProvider<LuxurySubheader,LuxurySubheaderViewProvider.ViewHolder> {

    public interface subHeadClickInterface {
        void subheaderClick(int position);
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.luxury_cate_list_item_subheader, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder vh, @NonNull LuxurySubheader luxurySubheader) {
        vh.inner_subheader.setImageResource(App.getInstance().catId_to_resourceId(luxurySubheader.getCatid()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView inner_subheader;

        ViewHolder(final View itemView) {
            super(itemView);

            inner_subheader = itemView.findViewById(R.id.subheader);

            // The instanceof test runs once at creation, so a holder built in a context that lacks
            // the interface never gets a click listener, even after later binds.
            if (itemView.getContext() instanceof subHeadClickInterface) {
                inner_subheader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick (View v) {
                        ((subHeadClickInterface)itemView.getContext()).subheaderClick(getAdapterPosition());
                    }
                });
            }

        }

    }
}
