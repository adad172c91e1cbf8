/*
 * Renders advert rows in a multitype list. Each row owns an empty container, and on bind the
 * advert view for the item's id is fetched from FullSearchResultMultiTypeAdapter and moved into
 * it. After a successful bind, the row position is passed to the lazy-load listener. The adapter
 * must be set through setAdapter before binding; without it, rows are left untouched.
 */
package oncc.packages.drawerfragment_search.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;
import oncc.packages.drawerfragment_search.adapter.FullSearchResultMultiTypeAdapter;

public class SearchArticleAdProvider extends ItemViewProvider<AdvertListItem, SearchArticleAdProvider.ViewHolder> {
    private Context context;
    private FullSearchResultMultiTypeAdapter adapter;
    private LazyLoadSearchAdListener lazyLoadSearchAdListener;

    @NonNull
    @Override
    protected SearchArticleAdProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SearchArticleAdProvider.ViewHolder(inflater.inflate(R.layout.item_search_ad, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchArticleAdProvider.ViewHolder holder, @NonNull AdvertListItem item) {
        holder.onBind(holder, item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout advertLayer;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            advertLayer = itemView.findViewById(R.id.advertLayer);
        }

        public void onBind(ViewHolder holder, AdvertListItem item) {
            if (adapter == null || holder.advertLayer == null) {
                return;
            }
            // Clearing the container first stops a recycled row from keeping a previous advert,
            // and it leaves the row empty when no view exists for this id.
            holder.advertLayer.removeAllViews();
            View adView = adapter.getAdvertView(item.getAdId());
            if (adView == null) {
                return;
            }
            // A View can have only one parent, and addView throws IllegalStateException otherwise.
            // This clears every child of the old parent, not just the advert.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            holder.advertLayer.addView(adView);
            // Any exception from the listener is swallowed, so a failing lazy-load check cannot
            // break row binding.
            try {
                if (lazyLoadSearchAdListener != null) {
                    int position = getAdapterPosition();
                    lazyLoadSearchAdListener.checkLazyLoadSearchAd(position);
                }
            } catch (Exception ignored) {
                //do nothing
            }
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLazyLoadSearchAdListener(LazyLoadSearchAdListener lazyLoadSearchAdListener) {
        this.lazyLoadSearchAdListener = lazyLoadSearchAdListener;
    }

    public void setAdapter(FullSearchResultMultiTypeAdapter adapter) {
        this.adapter = adapter;
    }

    public interface LazyLoadSearchAdListener {
        void checkLazyLoadSearchAd(int position);
    }

}
