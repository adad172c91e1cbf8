/*
 * Shows OntvNewsListDataNormalOneBigTwoSmall items with the news_normal_one_big_two_small layout,
 * which has three image slots. The provider inflates rows and forwards each item to bindData.
 * bindData runs the base binding and the video icons, then loads each slot from the item's single
 * thumbnail path with its "_01" index rewritten to _01, _02 and _03. resetViewHolder blanks all
 * three slots for reuse.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBigTwoSmall;

public class OntvNewsListDataNormalOneBigTwoSmallProvider extends ItemViewProvider<OntvNewsListDataNormalOneBigTwoSmall, OntvNewsListDataNormalOneBigTwoSmallProvider.ViewHolder>{

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneBigTwoSmall> holderOnClickLister;

    public OntvNewsListDataNormalOneBigTwoSmallProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneBigTwoSmall> holderOnClickLister){
        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View pDrawerView = layoutInflater.inflate(R.layout.news_normal_one_big_two_small, viewGroup, false);
        return new ViewHolder(pDrawerView, holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataNormalOneBigTwoSmall newsListDataNormalOneBigTwoSmall) {
        viewHolder.bindData(newsListDataNormalOneBigTwoSmall);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalOneBigTwoSmall>{

        /**
         * Cached references to the base fields thumbnail1, thumbnail2 and thumbnail3; any of them
         * may be null if the layout omits that view.
         */
        ImageView[] imageViewArr;

        /**
         * Filled on the first call rather than in the constructor, then kept for the holder's
         * lifetime and used by both bind and reset.
         */
        private ImageView[] getImageViewArr(){
            if(imageViewArr == null){
                imageViewArr = new ImageView[]{thumbnail1, thumbnail2, thumbnail3};
            }
            return imageViewArr;
        }

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalOneBigTwoSmall> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormalOneBigTwoSmall newsListDataNormalOneBigTwoSmall) {
            super.bindData(newsListDataNormalOneBigTwoSmall);
            if(null != newsListDataNormalOneBigTwoSmall) {
                setVideoIcons();
                // The loop bound 3 must equal the array length above; there is no check against
                // how many thumbnails the item has.
                for(int i=0;i<3; i++){
                    if(getImageViewArr()[i]!=null) {
                        String thumbnailOrignial = getImageDomain() + newsListDataNormalOneBigTwoSmall.getThumbnail();
                        // With i=0 the index stays _01, but the matched character is still
                        // replaced, so "a_01s.jpg" becomes "a_01" + getThumbnailType's result +
                        // "jpg". With i=1 and i=2 the same path yields "_02" and "_03".
                        String thumbnailReplaced = thumbnailOrignial.replaceAll("_01.\\.", "_0" + (i+1) + getThumbnailType(newsListDataNormalOneBigTwoSmall, thumbnailOrignial));

                        GlideLoader.loadThumbnail(getImageViewArr()[i], thumbnailReplaced, R.drawable.preload_7x5);

                    }
                }
            }
        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();
            // Each non-null slot goes back to the empty drawable so old images don't flash on a
            // recycled row.
            for(ImageView imgView : getImageViewArr()){
                if(null != imgView) {
                    imgView.setImageResource(R.drawable.empty);
                }
            }
        }
    }
}
