/*
 * Binds OntvNewsListDataNormalEven items to the news_normal_even layout and loads up to two
 * thumbnails per row. The base bindData fills the common fields first. The holder then builds each
 * thumbnail URL from the item's single thumbnail path by rewriting its "_01" index.
 * resetViewHolder returns both image views to the empty drawable when a row is recycled.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalEven;

public class OntvNewsListDataNormalEvenProvider extends ItemViewProvider<OntvNewsListDataNormalEven, OntvNewsListDataNormalEvenProvider.ViewHolder>{

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalEven> holderOnClickLister;

    public OntvNewsListDataNormalEvenProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalEven> holderOnClickLister){
        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View pDrawerView = layoutInflater.inflate(R.layout.news_normal_even, viewGroup, false);
        return new ViewHolder(pDrawerView, holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataNormalEven NewsListDataNormalEven) {
        viewHolder.bindData(NewsListDataNormalEven);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalEven>{

        /**
         * Cached pair of the base fields thumbnail1 and thumbnail2; an entry is null when the
         * layout lacks that view.
         */
        ImageView[] imageViewArr;

        /**
         * Built on first use, after the base constructor has set the thumbnail fields, then reused
         * by every bind and reset.
         */
        private ImageView[] getImageViewArr(){
            if(imageViewArr == null){
                imageViewArr = new ImageView[]{thumbnail1, thumbnail2};
            }
            return imageViewArr;
        }

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalEven> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormalEven newsListDataNormalEven) {
            super.bindData(newsListDataNormalEven);
            if(null != newsListDataNormalEven) {
                setVideoIcons();
                int thumbnailCount = newsListDataNormalEven.getThumbnailCount();

                // At most two images load. A count of 1 fills only thumbnail1, a count of 0 or
                // less fills none, and a count of 5 still fills two; views not filled keep what
                // reset left.
                for(int i=0;i<Math.min(2, thumbnailCount); i++){
                    if(getImageViewArr()[i]!=null) {
                        String thumbnailOrignial = getImageDomain() + newsListDataNormalEven.getThumbnail();
                        // The regex matches "_01", any one character, then a literal dot, and
                        // replaces all of it with "_0" + (i+1) plus getThumbnailType's result. For
                        // "a_01s.jpg", i=1 gives "a_02" + that result + "jpg".
                        String thumbnailReplaced = thumbnailOrignial.replaceAll("_01.\\.", "_0" + (i+1) + getThumbnailType(newsListDataNormalEven, thumbnailOrignial));

                        GlideLoader.loadThumbnail(getImageViewArr()[i], thumbnailReplaced, R.drawable.preload_7x5);

                    }
                }
            }
        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();
            // Clears each cached view so a recycled row does not keep showing the previous item's
            // images while the new ones load.
            for(ImageView iv : getImageViewArr()){
                if(iv!=null) {
                    iv.setImageResource(R.drawable.empty);
                }
            }
        }
    }
}
