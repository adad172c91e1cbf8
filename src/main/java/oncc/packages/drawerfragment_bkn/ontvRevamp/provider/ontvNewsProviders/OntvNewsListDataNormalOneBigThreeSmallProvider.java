/*
 * Binds OntvNewsListDataNormalOneBigThreeSmall items to the news_normal_one_big_three_small
 * layout, which has four image slots. Every slot is loaded from the same thumbnail path, with its
 * "_01" index rewritten to _01 through _04 in turn. resetViewHolder sets all four slots back to
 * the empty drawable before a row is reused.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalOneBigThreeSmall;

public class OntvNewsListDataNormalOneBigThreeSmallProvider extends ItemViewProvider<OntvNewsListDataNormalOneBigThreeSmall, OntvNewsListDataNormalOneBigThreeSmallProvider.ViewHolder>{

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneBigThreeSmall> holderOnClickLister;

    public OntvNewsListDataNormalOneBigThreeSmallProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalOneBigThreeSmall> holderOnClickLister){
        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View pDrawerView = layoutInflater.inflate(R.layout.news_normal_one_big_three_small, viewGroup, false);
        return new ViewHolder(pDrawerView, holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataNormalOneBigThreeSmall NewsListDataNormalOneBigThreeSmall) {
        viewHolder.bindData(NewsListDataNormalOneBigThreeSmall);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalOneBigThreeSmall>{

        /**
         * Cached references to the base fields thumbnail1 to thumbnail4, in the order the bind
         * loop indexes them.
         */
        ImageView[] imageViewArr;

        /**
         * Created once on the first call, after construction has filled the base fields, and
         * shared by bindData and resetViewHolder.
         */
        private ImageView[] getImageViewArr(){
            if(imageViewArr == null){
                imageViewArr = new ImageView[]{thumbnail1, thumbnail2, thumbnail3, thumbnail4};
            }
            return imageViewArr;
        }

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalOneBigThreeSmall> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormalOneBigThreeSmall newsListDataNormalOneBigThreeSmall) {
            super.bindData(newsListDataNormalOneBigThreeSmall);
            if(null != newsListDataNormalOneBigThreeSmall) {
                setVideoIcons();
                // The fixed bound 4 must match the array length above, or a shorter array throws
                // ArrayIndexOutOfBoundsException. No thumbnail count is consulted here, unlike the
                // Even holder.
                for(int i=0;i<4; i++){
                    if(getImageViewArr()[i]!=null) {
                        String thumbnailOrignial = getImageDomain() + newsListDataNormalOneBigThreeSmall.getThumbnail();
                        // Example: "a_01s.jpg" with i=2 becomes "a_03" + getThumbnailType's result
                        // + "jpg". A path without "_01", one character and a dot is left
                        // unchanged, so all four slots then load the same image.
                        String thumbnailReplaced = thumbnailOrignial.replaceAll("_01.\\.", "_0" + (i+1) + getThumbnailType(newsListDataNormalOneBigThreeSmall, thumbnailOrignial));

                        GlideLoader.loadThumbnail(getImageViewArr()[i], thumbnailReplaced, R.drawable.preload_7x5);

                    }
                }
            }
        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();
            // Null entries are skipped because the layout may not supply every slot.
            for(ImageView imgView : getImageViewArr()){
                if(null != imgView) {
                    imgView.setImageResource(R.drawable.empty);
                }
            }
        }
    }
}
