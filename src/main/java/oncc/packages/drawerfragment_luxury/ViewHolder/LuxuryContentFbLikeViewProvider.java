/*
 * Shows a fixed block made of a container, a text box and a border image. Binding changes nothing,
 * so every LuxuryContentFbLike item looks the same as when it was inflated. The only setup happens
 * in the ViewHolder constructor, which sets a minimum width on the container. The constructor
 * keeps the Fragment it receives in _fragmentRef.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentFbLike;

public class LuxuryContentFbLikeViewProvider extends ItemViewProvider<LuxuryContentFbLike, LuxuryContentFbLikeViewProvider.ViewHolder> {
    private Fragment _fragmentRef;

    public LuxuryContentFbLikeViewProvider(Fragment ref) {
        super();
        _fragmentRef = ref;
    }

    @NonNull
    @Override
    protected LuxuryContentFbLikeViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.luxury_cate_list_item_fb_like, parent, false);
        return new LuxuryContentFbLikeViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LuxuryContentFbLikeViewProvider.ViewHolder holder, @NonNull LuxuryContentFbLike item) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout fblikeContainer;
        private TextView fbbox;
        private ImageView fbborder;

        ViewHolder(View itemView) {
            super(itemView);

            fblikeContainer = itemView.findViewById(R.id.fblikeContainer);
            fbbox = itemView.findViewById(R.id.fbbox);
            fbborder = itemView.findViewById(R.id.fbborder);
            // The minimum width comes from App.calcPx(720, 250) and is set once for each holder,
            // not on each bind.
            fblikeContainer.setMinimumWidth(App.getInstance().calcPx(720, 250));
        }
    }
}
