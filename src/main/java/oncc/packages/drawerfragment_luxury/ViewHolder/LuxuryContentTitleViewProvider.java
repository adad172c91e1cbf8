/*
 * Binds one LuxuryContentTitle as translated HTML text, one point below the app font size.
 */
package oncc.packages.drawerfragment_luxury.ViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.FontSizeManager;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_luxury.ViewHolder.bean.LuxuryContentTitle;

public class LuxuryContentTitleViewProvider extends ItemViewProvider<LuxuryContentTitle, LuxuryContentTitleViewProvider.ViewHolder> {
    /**
     * Every bind recomputes it from FontSizeManager, so a value given through setTextSize lasts
     * only until the next bind.
     */
    public int txtSize = FontSizeManager.getInstance().getFontSize() - 1;

    @NonNull
    @Override
    protected LuxuryContentTitleViewProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.luxury_cate_list_item_title, parent, false);
        return new LuxuryContentTitleViewProvider.ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull LuxuryContentTitleViewProvider.ViewHolder holder, @NonNull LuxuryContentTitle item) {
        txtSize = FontSizeManager.getInstance().getFontSize() - 1;

        String title = item.getTitle();
        // StringManager.optString runs before the HTML conversion so the converter gets the
        // normalised title.
        title = StringManager.optString(title);

        holder.content_title.setText(App.getInstance().getHtmlTextWithTranslate(title));
        holder.content_title.setTextSize(txtSize);
    }

    /**
     * Applies the same offset of minus 1 as the default, so callers pass the plain app font size.
     */
    public void setTextSize(int txtSize) {
        this.txtSize = txtSize - 1;
    }

    public int getTxtSize() {
        return txtSize;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView content_title;

        ViewHolder(View itemView) {
            super(itemView);

            content_title = itemView.findViewById(R.id.content_title);
        }
    }
}
