/*
 * Renders the header cell of the emoji article list. bindData moves the arrow image to the item's
 * x position and shows the translated article-title string resource. A null item leaves the cell
 * unchanged.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.jsondata.emojiArticle.EmojiTop;

public class EmojiTopProvider extends ItemViewProvider<EmojiTop, EmojiTopProvider.ViewHolder> {
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_emoji_top, parent, false);

        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull EmojiTop item) {
        holder.bindData(item);
    }

    class ViewHolder extends BaseViewHolder<EmojiTop> {
        ImageView imgArrow;
        TextView tvTitle;

        public ViewHolder(@NonNull View view) {
            super(view);
            imgArrow = view.findViewById(R.id.imgArrow);
            tvTitle = view.findViewById(R.id.tvTitle);
        }

        @Override
        public void bindData(@Nullable EmojiTop item) {
            if (item == null) {
                return;
            }
            // setX places the arrow at this horizontal position, in pixels, within its parent.
            imgArrow.setX(item.getX());
            // The title comes from a string resource read through App and then passed through
            // App's translate.
            tvTitle.setText(App.getInstance().translate(App.getInstance().getString(R.string.emoji_article_title)));
        }
    }
}
