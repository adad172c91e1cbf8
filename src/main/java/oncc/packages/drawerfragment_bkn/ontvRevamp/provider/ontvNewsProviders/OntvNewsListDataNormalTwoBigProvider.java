/*
 * Supplies the multitype list row for news items shown with two large images: news_normal_two_big
 * is inflated with the provider's click listener, and binding fills both thumbnails from one path
 * rewritten per index, while reset returns them to the empty drawable.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalTwoBig;

public class OntvNewsListDataNormalTwoBigProvider extends ItemViewProvider<OntvNewsListDataNormalTwoBig, OntvNewsListDataNormalTwoBigProvider.ViewHolder> {

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalTwoBig> holderOnClickLister;

    public OntvNewsListDataNormalTwoBigProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalTwoBig> holderOnClickLister) {

        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.news_normal_two_big, parent, false), holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OntvNewsListDataNormalTwoBig item) {

        holder.bindData(item);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalTwoBig>{

        ImageView[] imageViewArr;

        /**
         * Holds only two views, unlike the three-view holders, and is filled lazily from the
         * inherited fields.
         */
        private ImageView[] getImageViewArr(){
            if (imageViewArr == null)
                imageViewArr = new ImageView[]{thumbnail1, thumbnail2};
            return imageViewArr;
        }

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalTwoBig> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormalTwoBig item) {
            super.bindData(item);

            if (item != null) {

                setVideoIcons();

                // The item's thumbnail count is not read here; both slots are always tried, and
                // the fixed bound of 2 matches the array length.
                for (int i = 0; i < 2; i++) {
                    if (getImageViewArr()[i] != null) {
                        String thumbnailPath = getImageDomain() + item.getThumbnail();
                        // For i = 0 the matched "_01", one character and the dot become "_01" plus
                        // the thumbnail type, and for i = 1 they become "_02" plus the type, so
                        // the two views get consecutive image numbers.
                        GlideLoader.loadThumbnail(
                                getImageViewArr()[i],
                                thumbnailPath.replaceAll("_01.\\.", "_0"+(i+1)+getThumbnailType(item, thumbnailPath)),
                                R.drawable.preload_7x5
                        );
                    }
                }
            }
        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();

            for (ImageView tempImageView: getImageViewArr()){
                if (tempImageView != null)
                    tempImageView.setImageResource(R.drawable.empty);
            }
        }

    }

}
