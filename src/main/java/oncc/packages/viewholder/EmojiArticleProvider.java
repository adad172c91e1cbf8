/*
 * Maps EmojiArticle items to cell_emoji_article rows bound by EmojiArticleVH. Each new holder gets
 * the listener given to the constructor, so a tap reports the tapped article to it.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;

public class EmojiArticleProvider extends ItemViewProvider<EmojiArticle, EmojiArticleVH> {
    EmojiArticleVH.OnArticleListener onArticleListener;

    public EmojiArticleProvider(EmojiArticleVH.OnArticleListener onArticleListener) {
        this.onArticleListener = onArticleListener;
    }

    @Override
    protected EmojiArticleVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_emoji_article, parent, false);
        EmojiArticleVH vh = new EmojiArticleVH(view);
        // The listener is attached once at creation, because holders are reused across binds.
        vh.setOnArticleClickListener(onArticleListener);
        return vh;
    }

    @Override
    protected void onBindViewHolder(@NonNull EmojiArticleVH holder, @NonNull EmojiArticle item) {
        holder.bindData(item);
    }
}
