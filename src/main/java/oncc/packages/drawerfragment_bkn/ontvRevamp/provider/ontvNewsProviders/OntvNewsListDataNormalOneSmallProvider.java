/*
 * Renders OntvNewsListDataNormalOneSmall items with the news_normal_one_small layout: a title row
 * with an optional left thumbnail and a bottom ad logo. bindData first decides the ad logo from
 * the title's measured width and then runs the base binding. It then shows or hides the left
 * container according to whether a thumbnail path exists. resetViewHolder hides that container and
 * blanks the image, and bindData shows it again only for items that have a thumbnail.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneSmall;

public class OntvNewsListDataNormalOneSmallProvider extends ItemViewProvider<OntvNewsListDataNormalOneSmall, OntvNewsListDataNormalOneSmallProvider.ViewHolder> {

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneSmall> holderOnClickLister;

    public OntvNewsListDataNormalOneSmallProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneSmall> holderOnClickLister){
        this.holderOnClickLister = holderOnClickLister;
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalOneSmall> {

        /**
         * Wraps the thumbnail; it is hidden when the item has no thumbnail path.
         */
        ViewGroup leftContainer;
        /**
         * Logo that setArticleAdLogoBottom shows or hides; null if the layout lacks it.
         */
        TextView tvAdLogoBottom;

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalOneSmall> holderOnClickLister) {
            super(itemView, holderOnClickLister);
            leftContainer = itemView.findViewById(R.id.left_container);
            tvAdLogoBottom = itemView.findViewById(R.id.tvAdLogoBottom);
        }

        @Override
        public boolean isViewCountShowOnSingleLine() {
            return true;
        }

        @Override
        public void bindData(OntvNewsListDataNormalOneSmall NewsListDataNormalOneSmall) {
            // Runs before super.bindData, so the item's bottom-ad-logo flag is already stored when
            // the base binding receives the item.
            setArticleAdLogoBottom(NewsListDataNormalOneSmall);
            super.bindData(NewsListDataNormalOneSmall);

            if (null != NewsListDataNormalOneSmall) {
                setVideoIcons();
                // An empty path hides the whole left container instead of showing a placeholder.
                if (NewsListDataNormalOneSmall.getThumbnail().isEmpty()) {

                    if (leftContainer != null) {
                        leftContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (leftContainer != null) {
                        leftContainer.setVisibility(View.VISIBLE);
                    }
                    if (thumbnail != null) {
                        // The image URL is the image domain joined directly to the item's
                        // thumbnail path.
                        GlideLoader.loadThumbnail(thumbnail, getImageDomain() + NewsListDataNormalOneSmall.getThumbnail(), R.drawable.preload_7x5);
                    }
                }

            }

        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();
            // The container starts hidden on reuse; bindData makes it visible again only when the
            // next item has a thumbnail.
            if (leftContainer != null) {
                leftContainer.setVisibility(View.GONE);
            }
            if (null != thumbnail) {
                thumbnail.setImageResource(R.drawable.empty);
            }
        }

        // Shows the bottom ad logo only when there is no view count and the title fits on one line.
        void setArticleAdLogoBottom(NewsListData newsListData) {
            // Any exception here is swallowed, including those from a null item, title or
            // tvAdLogoBottom. In that case the logo is hidden and the item flag is cleared.
            try {
                // The logo can show only when the view count text is null or empty.
                boolean isAdTvStyle = TextUtils.isEmpty(newsListData.getViewCountStr()) ? true : false;
                // Width budget in pixels. For a 1080px screen where dpToPx(17d) returns 51, the
                // budget is 1080 × 0.6361 − 51 ≈ 636.
                double maxContentWidth = App.getInstance().getScreenWidth() * 0.6361 - App.getInstance().dpToPx(17d);
                Rect bounds = new Rect();
                // Measures the title text with the title view's paint, so the width follows that
                // view's current font and size. It does not need the title text to be bound yet.
                title.getPaint().getTextBounds(newsListData.getTitle(), 0, newsListData.getTitle().length(), bounds);
                // Both conditions must hold. With no view count, a 500px title against a 636px
                // budget shows the logo, while a 700px title hides it.
                isAdTvStyle = bounds.width() < maxContentWidth && isAdTvStyle ? true : false;
                tvAdLogoBottom.setVisibility(isAdTvStyle ? View.VISIBLE : View.GONE);
                // The result is stored on the item as well as applied to the view.
                newsListData.setBottomAdLogo(isAdTvStyle);
            } catch (Exception e) {
                if (tvAdLogoBottom != null) {
                    tvAdLogoBottom.setVisibility(View.GONE);
                }
                if (newsListData != null) {
                    newsListData.setBottomAdLogo(false);
                }
            }
        }


    }


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row; the parent only supplies
        // layout params.
        View pDrawerView = layoutInflater.inflate(R.layout.news_normal_one_small, viewGroup, false);
        return new ViewHolder(pDrawerView, holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataNormalOneSmall NewsListDataNormalOneSmall) {
        viewHolder.bindData(NewsListDataNormalOneSmall);
    }
}
