/*
 * Renders the last cell of the emoji article list. It uses the title, click and spacer binding of
 * EmojiArticleVH and adds a fixed bottom image. The provider gives its OnArticleListener to each
 * holder once, when the holder is created.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;
import oncc.packages.jsondata.emojiArticle.EmojiArticleBottom;

public class EmojiArticleBottomProvider extends ItemViewProvider<EmojiArticleBottom, EmojiArticleBottomProvider.EmojiArticleBottomVH> {
    EmojiArticleVH.OnArticleListener onArticleListener;

    public EmojiArticleBottomProvider(EmojiArticleVH.OnArticleListener onArticleListener) {
        this.onArticleListener = onArticleListener;
    }

    @Override
    protected EmojiArticleBottomVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_emoji_article_bottom, parent, false);
        EmojiArticleBottomVH vh = new EmojiArticleBottomVH(view);
        // The listener is set once per holder, because holders are reused across many binds.
        vh.setOnArticleClickListener(onArticleListener);
        return vh;
    }

    @Override
    protected void onBindViewHolder(@NonNull EmojiArticleBottomVH holder, @NonNull EmojiArticleBottom item) {
        holder.bindData(item);
    }

    class EmojiArticleBottomVH extends EmojiArticleVH {
        ImageView imgBottom;

        public EmojiArticleBottomVH(@NonNull View view) {
            super(view);
            imgBottom = view.findViewById(R.id.imgBottom);
        }

        @Override
        public void bindData(@Nullable EmojiArticle item) {
            super.bindData(item);
            // The height keeps a 50:1032 ratio to the screen width, e.g. a 1080 px screen gives
            // 1080*50/1032 = 52.3, which is cut to 52 px; float division avoids integer truncation
            // before the cast.
            imgBottom.getLayoutParams().height = (int) (App.getInstance().getScreenWidth() * 50 / 1032.0f);
            imgBottom.setImageResource(R.drawable.emoji_bottom);
        }
    }
}
