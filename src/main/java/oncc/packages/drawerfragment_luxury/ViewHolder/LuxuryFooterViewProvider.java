package oncc.packages.drawerfragment_luxury.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryFooter;

public class LuxuryFooterViewProvider extends ItemViewProvider<LuxuryFooter,LuxuryFooterViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        View root = inflater.inflate(R.layout.luxury_list_item_footer, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder vh, @NonNull LuxuryFooter luxuryFooter) {
        // The text is fixed, so the bound LuxuryFooter is ignored, and App.translate runs again on
        // every bind rather than once at creation.
        vh.root_footer_text.setText(App.getInstance().translate("版權所有 \u00A9 2017 Example Media Co. All rights reserved."));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView root_footer_text;

        ViewHolder(View itemView) {
            super(itemView);

            root_footer_text = itemView.findViewById(R.id.text);

        }

    }
}
