/*
 * Binds Content360 items for a multitype RecyclerView adapter. Binding builds two URLs from the
 * domain listener: a thumbnail under content/<id>/thumbnail.jpg, loaded by Glide at screen width
 * minus two margins, and a content.html page whose id is the theme colour value followed directly
 * by the content id. The holder keeps the page URL, and a tap passes it to the hosting context
 * only if that context implements Content360ClickInterface.
 */
package oncc.packages.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.drawerfragment_bkn.pager_subfragment.DomainListener;
import oncc.packages.viewholder.bean.Content360;

public class Content360ViewProvider extends ItemViewProvider<Content360, Content360ViewProvider.ViewHolder> {
    private DomainListener _domainListener;
    private ThemeManager _themeManager;

    public Content360ViewProvider(DomainListener domainListener, ThemeManager mTM) {
        _themeManager = mTM;
        _domainListener = domainListener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.content_list_item_360, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Content360 item) {
        String contryColor = _themeManager.get360ContryColor();
        // Margin comes from calcPx on the screen width and 40, and the Glide load width is screen
        // width minus two of these margins.
        int margin = App.getInstance().calcPx(App.getInstance().getScreenWidth(), 40);
        String thumbUrl = _domainListener.getArticle360PhotoOrLandingDomain()+"content/"+item.getContent()+"/thumbnail.jpg";
        String itemUrl = _domainListener.getArticle360PhotoOrLandingDomain()+"content.html?id="+contryColor+item.getContent();

        GlideLoader.loadImageDynamicByWidth(holder.itemView.getContext(),thumbUrl,holder.video360Thumbnail,R.drawable.preload_7x5,App.getInstance().getScreenWidth()-margin*2);
        // Stored on the holder, so the click listener set once in the constructor reads the URL of
        // whichever item is bound now.
        holder.videoPath = itemUrl;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView background360;
        private ImageView video360Thumbnail;
        private String videoPath;

        ViewHolder(View itemView) {
            super(itemView);
            background360 = itemView.findViewById(R.id.background360);
            video360Thumbnail = itemView.findViewById(R.id.video360Thumbnail);
            // Sizes are fixed when the holder is created, so every item bound to it shares them.
            background360.getLayoutParams().width = App.getInstance().getScreenWidth() - App.getInstance().calcPx(1440,12)*2;
            int margin = App.getInstance().calcPx(App.getInstance().getScreenWidth(), 55);
            video360Thumbnail.getLayoutParams().width = App.getInstance().getScreenWidth();
            // Height is 9/16 of screen width minus two margins; e.g. if the margin came to 50 px
            // on a 1080 px screen, this gives 980 / 16 * 9 = 551 px, while the width stays the
            // full screen.
            video360Thumbnail.getLayoutParams().height = (int) (((App.getInstance().getScreenWidth()-margin*2)/16.0)*9.0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the host context does not implement the interface, taps do nothing.
                    if (itemView.getContext() instanceof Content360ClickInterface) {
                        ((Content360ClickInterface)itemView.getContext()).Content360Click(videoPath);
                    }
                }
            });
        }
    }

    public interface Content360ClickInterface{
        public void Content360Click(String url);
    }
}
