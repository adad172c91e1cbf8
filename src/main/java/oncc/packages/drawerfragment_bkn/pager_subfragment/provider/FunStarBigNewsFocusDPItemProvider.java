/*
 * Binds a NewsListDataLongLive item into a focus card whose background takes the item's theme
 * colour, showing a thumbnail, a combined publish and edit date, and the title; taps reach the
 * NewsListAdapter listener through an OnOneClickListener. The image URL is the DomainListener's
 * image domain joined to the item's thumbnail path, so domainListener must be non-null when an
 * item has thumbnails.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment.provider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.OnOneClickListener;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.jsondata.newslist.NewsListDataLongLive;
import oncc.packages.util.FontHelper;

public class FunStarBigNewsFocusDPItemProvider extends ItemViewProvider<NewsListDataLongLive, FunStarBigNewsFocusDPItemProvider.ViewHolder> {
    private DomainListener domainListener;
    /**
     * May be null; taps are then ignored.
     */
    private NewsListAdapter.OnItemClickListener listener;

    public FunStarBigNewsFocusDPItemProvider(DomainListener listener, NewsListAdapter.OnItemClickListener itemListener) {
        this.domainListener = listener;
        this.listener = itemListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.fun_star_big_news_focus_dp_item, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, NewsListDataLongLive newsListData) {
        if (holder.thumbnail != null) {
            // The placeholder load resets a recycled holder, and it remains the image when
            // getThumbnailCount() is 0 or less.
            GlideLoader.loadThumbnail(holder.thumbnail, R.drawable.preload_7x5, R.drawable.preload_7x5);
            if (newsListData.getThumbnailCount() > 0)
                GlideLoader.loadThumbnail(holder.thumbnail, domainListener.getImageDomain() + newsListData.getThumbnail(), R.drawable.preload_7x5);
        }

        if (holder.date != null) {
            // Both times are parsed with the same pattern and passed to CusDate.pubEdit, which
            // returns the text shown.
            String dateText = CusDate.pubEdit(new CusDate(newsListData.getPubDate(), "yyyy-MM-dd HH:mm:ss"),
                    new CusDate(newsListData.getEditTime(), "yyyy-MM-dd HH:mm:ss"));

            holder.date.setText(App.getInstance().getHtmlTextWithTranslate(dateText));
        }

        if (holder.title != null) {
            holder.title.setText(App.getInstance().getHtmlTextWithTranslate(newsListData.getTitle()));
            FontHelper.setFontFamily(holder.title, "font_entertainment");
        }

        if (holder.dpLayoutContainer != null) {
            // Black is set first as the fallback: a theme colour of "FF8800" becomes "#FF8800",
            // while a null or malformed value throws inside parseColor, is caught, and leaves the
            // card black.
            holder.dpLayoutContainer.setBackgroundColor(Color.BLACK);
            try {
                String backgroundColor = newsListData.getThemeColor();
                holder.dpLayoutContainer.setBackgroundColor(Color.parseColor("#" + backgroundColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new listener on each bind captures the current item, so a recycled card reports the
        // item it now shows.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (listener != null) {
                    listener.onItemClick(newsListData);
                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView date;
        private TextView title;
        private ViewGroup dpLayoutContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            dpLayoutContainer = itemView.findViewById(R.id.dpLayoutContainer);
        }
    }
}
