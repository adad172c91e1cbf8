/*
 * Binds live feed entries to rows that show a channel image, a name and a title, and forwards a
 * row click to the OnClickListener given at construction. The image follows the app language: the
 * TC image when OnccLanguage.isZhHk() is true, the SC image otherwise. The name and title pass
 * through App.getHtmlTextWithTranslate before display.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.storage.OnccLanguage;

public class LiveFeedDataProvider extends ItemViewProvider<LiveFeedData, LiveFeedDataProvider.ViewHolder> {

    private OnClickListener listener;

    public LiveFeedDataProvider(OnClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.title = itemView.findViewById(R.id.title);
            this.name = itemView.findViewById(R.id.name);
        }
    }

    public interface OnClickListener {
        void onClick(LiveFeedData feedData);
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_selector_live_feed_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, LiveFeedData liveFeedData) {
        // Image-loading errors are swallowed so that the name and title still get set.
        if (holder.icon != null) {
            try {
                GlideLoader.loadThumbnail(holder.icon, OnccLanguage.isZhHk() ? liveFeedData.getChImgOnTc() : liveFeedData.getChImgOnSc(), R.drawable.empty, false);
            } catch (Exception ignore) {
            }
        }

        if (holder.name != null) {
            holder.name.setText(App.getInstance().getHtmlTextWithTranslate(liveFeedData.getName()));
        }

        if (holder.title != null) {
            try {
                // A missing camera or title list throws, and the title is then cleared so a
                // recycled row does not keep text that belongs to another item.
                String title = liveFeedData.getCamera().get(0).getTitle().get(0);
                holder.title.setText(App.getInstance().getHtmlTextWithTranslate(title));
            } catch (Exception ignore) {
                holder.title.setText("");
            }
        }

        if (holder.itemView != null) {
            // A new listener is set on every bind so a click reports the item bound now, not one
            // from an earlier use of this recycled row. When no listener was given, clicks do
            // nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(liveFeedData);
                    }
                }
            });
        }
    }
}
