/*
 * Holder shared by the plain and bottom emoji article cells. bindData shows the translated title
 * and forwards taps to the listener set through setOnArticleClickListener. It shows the top spacer
 * only for the first item.
 */
package oncc.packages.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.jsondata.emojiArticle.EmojiArticle;

public class EmojiArticleVH extends BaseViewHolder<EmojiArticle> {
    TextView tvTitle;
    View topSpace;
    View bottomSpace;
    OnArticleListener onArticleListener;

    public EmojiArticleVH(@NonNull View view) {
        super(view);
        tvTitle = view.findViewById(R.id.tvTitle);
        topSpace = view.findViewById(R.id.topSpace);
        bottomSpace = view.findViewById(R.id.bottomSpace);
    }

    @Override
    public void bindData(@Nullable EmojiArticle item) {
        tvTitle.setText(App.getInstance().translate(item.getTitle()));

        // The click handler is replaced on every bind, so a recycled holder reports its current
        // item; with no listener set, a tap does nothing.
        itemView.setOnClickListener(v -> {
            if (onArticleListener != null) {
                onArticleListener.onClickArticle(item);
            }
        });

        // Null checks let layouts without these spacers use this holder. The top spacer is set
        // both ways so a recycled holder drops it for items that are not first.
        if (topSpace != null) {
            topSpace.setVisibility(item.isFirstItem() ? View.VISIBLE : View.GONE);
        }

        if (bottomSpace != null) {
            bottomSpace.setVisibility(View.VISIBLE);
        }
    }

    public void setOnArticleClickListener(OnArticleListener onArticleListener) {
        this.onArticleListener = onArticleListener;
    }

    public interface OnArticleListener {
        void onClickArticle(EmojiArticle item);
    }
}
