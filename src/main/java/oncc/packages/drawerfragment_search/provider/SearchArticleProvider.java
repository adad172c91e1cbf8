/*
 * Renders an article search-result row with a title and a publish/edit date line; tapping the row
 * passes its NewsListData to the click listener. On bind, the title colour comes from the item's
 * read flag and the date format from its type.
 */
package oncc.packages.drawerfragment_search.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.core.App;
import oncc.packages.custom_view.ColorHelper;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;

public class SearchArticleProvider extends ItemViewProvider<NewsListData, SearchArticleProvider.ViewHolder> {
    /**
     * The listener is read at bind time and captured by each row's click lambda, so a change only
     * reaches rows once they are bound again.
     */
    public OnClickListener onClickListener;

    @NonNull
    @Override
    protected SearchArticleProvider.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_article, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SearchArticleProvider.ViewHolder holder, @NonNull NewsListData newsListData) {
        holder.onBind(newsListData, onClickListener);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDate, txtTitle;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTitle = itemView.findViewById(R.id.txtTitle);
        }

        public void onBind(NewsListData newsListData, OnClickListener onClickListener) {
            if (newsListData.getRead()) {
                txtTitle.setTextColor(ColorHelper.getColor(R.color.dim_text_color));
            } else {
                txtTitle.setTextColor(ColorHelper.getColor(R.color.general_black_txt));
            }
            txtTitle.setText(App.getInstance().translate(newsListData.getTitle()));

            // For any type other than the two full-search types, the date text stays empty.
            String dateTime = "";
            if (newsListData.getType() == NewsListAdapter.TYPE_FULL_SEARCH_ONCC) {
                // Items of the first type carry full timestamps, which are parsed with seconds and
                // passed with false.
                dateTime = CusDate.pubEditFullSearch(
                        new CusDate(newsListData.getPubDate(), "yyyy-MM-dd HH:mm:ss"),
                        new CusDate(newsListData.getEditTime(), "yyyy-MM-dd HH:mm:ss"),
                        false);
            } else if (newsListData.getType() == NewsListAdapter.TYPE_FULL_SEARCH_ODN) {
                // Items of the second type keep only the first 8 characters, the date part, of
                // pubDate and modTime. A shorter string throws StringIndexOutOfBoundsException,
                // and a null string throws NullPointerException.
                dateTime = CusDate.pubEditFullSearch(
                        new CusDate(newsListData.getPubDate().substring(0, 8), "yyyyMMdd"),
                        new CusDate(newsListData.getModTime().substring(0, 8), "yyyyMMdd"),
                        true);
            }
            txtDate.setText(App.getInstance().translate(dateTime));

            // The click handler is set again on every bind, so a recycled row reports its current
            // item.
            itemView.setOnClickListener(v -> {
                if (onClickListener != null) {
                    onClickListener.onClick(newsListData);
                }
            });

        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onClick(NewsListData newsListData);
    }
}
