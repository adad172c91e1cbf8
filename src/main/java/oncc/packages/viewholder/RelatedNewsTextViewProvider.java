/*
 * Binds plain-text related-news rows. Each bind refreshes the ThemeManager from NightMode and
 * takes the background from CommTextManager. It then styles the title bold, sizes it from the
 * content_size preference and colors it with the item's own theme color, and shows or hides a
 * bottom border.
 */
package oncc.packages.viewholder;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CommTextManager;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.NightMode;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.viewholder.bean.RelatedNewsText;

public class RelatedNewsTextViewProvider extends ItemViewProvider<RelatedNewsText, RelatedNewsTextViewProvider.ViewHolder> {

    private ThemeManager _themeManager;
    private String themeSection;

    public RelatedNewsTextViewProvider(ThemeManager themeManager, @NonNull String sectionCode) {
        this._themeManager = themeManager;
        this.themeSection = sectionCode;
    }

    public void setIsNight() {
        this._themeManager.set_isNightMode(NightMode.get_ins().getNightMode());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_related_news_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RelatedNewsText relatedNewsText) {
        // Must run before the CommTextManager is built so that its night flag reflects the current
        // mode.
        setIsNight();
        CommTextManager commTextManager = new CommTextManager(false, _themeManager.get_isNightMode(), false, relatedNewsText.getSectionCode());
        holder.itemView.setBackgroundColor(commTextManager.getBackgroundColor());
        // Replaced a few lines down by the item's theme color unless that call throws.
        holder.relatedNewsTitle.setTextColor(commTextManager.getTitleTextColor());
        int themeColor = relatedNewsText.getThemeManager().getThemeColor();
        if (relatedNewsText.isShowBottomBorder()) {
            holder.bottomBorderLayout.setVisibility(View.VISIBLE);
        } else {
            holder.bottomBorderLayout.setVisibility(View.GONE);
        }

        try {
            // content_size defaults to 23, giving an 18 sp title; if reading it throws, the
            // layout's size stays.
            holder.relatedNewsTitle.setTextSize(PrefManager_commit.getInt("content_size", 23) - 5);
        } catch (Exception e) {
        }
        holder.relatedNewsTitle.setTypeface(null, Typeface.BOLD);

        try {
            holder.relatedNewsTitle.setTextColor(themeColor);
        } catch (Exception e) {

        }
        // The content passes through getHtmlTextWithTranslate before it is shown.
        holder.relatedNewsTitle.setText(App.getInstance().getHtmlTextWithTranslate(relatedNewsText.getContent()));
    }

    /**
     * Static because it needs no provider state; it only caches the two views.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView relatedNewsTitle;
        private LinearLayout bottomBorderLayout;

        ViewHolder(View itemView) {
            super(itemView);
            relatedNewsTitle = itemView.findViewById(R.id.txt_RelatedNewsTitle);
            bottomBorderLayout = itemView.findViewById(R.id.bottom_border_layout);
        }
    }
}
