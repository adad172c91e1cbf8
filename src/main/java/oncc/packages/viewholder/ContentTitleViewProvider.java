/*
 * Renders an article headline. The HTML text goes through the app's translation, the colour comes
 * from the section's category, and the text is bold. Its size in sp comes from the "TextSize"
 * preference (default 22) or from setTextSize. Each bind reads the preference again and keeps a
 * manual size until the stored preference changes.
 */
package oncc.packages.viewholder;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.viewholder.bean.ContentTitle;

public class ContentTitleViewProvider extends ItemViewProvider<ContentTitle, ContentTitleViewProvider.ViewHolder> {

    /**
     * Read once when the provider is built, and after that changed only by setTextSize or by a
     * preference change detected in onBindViewHolder.
     */
    private int txtSize = PrefManager_commit.getInt("TextSize", 22);

    /**
     * Last value seen in the "TextSize" preference.
     */
    private int prefTxtSize = txtSize;

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentTitle item) {
        // Re-read on every bind; the preference replaces a value from setTextSize only when the
        // preference itself has changed.
        int storedSize = PrefManager_commit.getInt("TextSize", 22);
        // Example: the stored value is 22 and setTextSize(26) is called, so binds keep 26 while
        // the preference stays 22. If the preference becomes 24, the next bind sets both fields to
        // 24.
        if (storedSize != prefTxtSize) txtSize = prefTxtSize = storedSize;
        String nameSectionCode = SectionCodeMap.getCtNamePair(item.getSectionCode());
        String[] s = nameSectionCode.split("[,]");
        int theme_color;
        // Only the second part of the name pair matters here, compared without case, and any
        // category other than the two named ones gets the HK colour.
        if (s[1].equalsIgnoreCase("entertainment")) {
            // Holds a colour resource id, not a colour, and is resolved through ContextCompat when
            // the text colour is set below.
            theme_color = R.color.entTheme;
        } else if (s[1].equalsIgnoreCase("odn")){
            theme_color = R.color.odnTheme;
        } else {
            theme_color = R.color.hkTheme;
        }
        holder.title.setText(App.getInstance().getHtmlTextWithTranslate(item.getContent()));
        holder.title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), theme_color));
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, txtSize);
        holder.title.setTypeface(Typeface.DEFAULT_BOLD);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;  // news headlines

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.txt_ContentTitle);
        }
    }

    // 更新字體大小
    public void setTextSize(int newTxtSize) {
        // Takes effect only on later binds, so rows already on screen keep their size until they
        // are bound again.
        this.txtSize = newTxtSize;
    }
}
