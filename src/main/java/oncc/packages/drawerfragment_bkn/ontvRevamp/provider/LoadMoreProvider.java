/*
 * Shows the load-more footer row for LoadMore items in the multitype list.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;

public class LoadMoreProvider extends ItemViewProvider<LoadMore, LoadMoreProvider.ViewHolder> {

    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.news_list_load_more, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Nothing is bound here: the footer layout takes no per-item data, so the LoadMore item's
     * contents go unused.
     */
    @Override
    protected void onBindViewHolder(ViewHolder holder, LoadMore loadMore) {

    }
}
