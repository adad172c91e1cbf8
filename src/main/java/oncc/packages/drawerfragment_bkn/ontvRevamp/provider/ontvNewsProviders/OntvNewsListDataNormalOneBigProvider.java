/*
 * Displays OntvNewsListDataNormalOneBig items with the news_normal_one_big layout and a single
 * large thumbnail. The provider inflates rows and forwards each item to bindData. bindData runs
 * the base binding and the video icons, then chooses the image URL. resetViewHolder blanks the
 * thumbnail before a row is reused.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBig;
import oncc.packages.util.AppUtils;

public class OntvNewsListDataNormalOneBigProvider extends ItemViewProvider<OntvNewsListDataNormalOneBig, OntvNewsListDataNormalOneBigProvider.ViewHolder>{

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneBig> holderOnClickLister;

    public OntvNewsListDataNormalOneBigProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneBig> holderOnClickLister){
        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View pDrawerView = layoutInflater.inflate(R.layout.news_normal_one_big, viewGroup, false);
        return new ViewHolder(pDrawerView, holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataNormalOneBig NewsListDataNormalOneBig) {
        viewHolder.bindData(NewsListDataNormalOneBig);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalOneBig>{
        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalOneBig> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormalOneBig newsListDataNormalOneBig) {
            // The base binding runs first, so the shared fields are filled before the thumbnail
            // step.
            super.bindData(newsListDataNormalOneBig);
            setVideoIcons();
            if(null != thumbnail && newsListDataNormalOneBig!=null) {
                // Section "832" uses the fixed image from AppUtils.getCommentaryOnTvNewsImage
                // instead of the item's own thumbnail. nullToEmpty lets a null section fall
                // through to the normal path of image domain plus thumbnail path.
                String thumbnailImg = AppUtils.nullToEmpty(newsListDataNormalOneBig.getSection()).equals("832") ? AppUtils.getCommentaryOnTvNewsImage() : getImageDomain() + newsListDataNormalOneBig.getThumbnail() ;
                GlideLoader.loadThumbnail(thumbnail, thumbnailImg, R.drawable.preload_7x5);
            }
        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();
            // Reset to the empty drawable so a recycled row does not show the previous item's
            // image before the next load.
            if(null != thumbnail) {
                thumbnail.setImageResource(R.drawable.empty);
            }
        }
    }
}
