package oncc.packages.custom_view.adController.taboola;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.log.CLog;

/**
 * The article page's recommendation row. The recommendation widget SDK is not part of this build,
 * so the row stays an empty container and no recommendation (and no click) ever reaches the
 * listener.
 */
public class ContentTaboolaNewViewProvider extends ItemViewProvider<ContentTaboola, ContentTaboolaNewViewProvider.ViewHolder> {

    public interface TaboolaClickListener {
        /**
         * isNews tells an own article (opened in the app) from an advertiser's page.
         */
        boolean taboolaViewItemClickHandler(String articleUrl, boolean isNews);
    }

    private final TaboolaClickListener clickListener;
    private String pageUrl = "";

    public ContentTaboolaNewViewProvider(TaboolaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(container);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull ContentTaboola item) {
        CLog.d("taboola", "no recommendations for " + pageUrl);
        holder.container.removeAllViews();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        ViewHolder(View itemView) {
            super(itemView);
            container = (FrameLayout) itemView;
        }
    }
}
