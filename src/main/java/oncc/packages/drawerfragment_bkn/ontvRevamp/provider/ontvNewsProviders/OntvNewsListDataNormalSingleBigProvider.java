/*
 * Supplies the multitype list row for big single news items: onCreateViewHolder inflates
 * news_normal_single_big and gives every holder the click listener passed in at construction, and
 * onBindViewHolder hands each item to the holder's bindData. The holder loads up to three
 * thumbnails from one path rewritten per index, clears them on reset, and pushes the third
 * thumbnail down with a top margin.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalSingleBig;

public class OntvNewsListDataNormalSingleBigProvider extends ItemViewProvider<OntvNewsListDataNormalSingleBig, OntvNewsListDataNormalSingleBigProvider.ViewHolder> {

    /**
     * Shared by every holder this provider creates; it is only passed on here, never called.
     */
    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalSingleBig> holderOnClickLister;

    public OntvNewsListDataNormalSingleBigProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalSingleBig> holderOnClickLister) {

        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.news_normal_single_big, parent, false), holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OntvNewsListDataNormalSingleBig item) {

        holder.bindData(item);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalSingleBig> {

        ImageView[] imageViewArr;

        /**
         * Built on first use from the inherited thumbnail fields, so it keeps the views those
         * fields held at that moment; entries may be null and callers skip them.
         */
        private ImageView[] getImageViewArr(){
            if (imageViewArr == null)
                imageViewArr = new ImageView[]{thumbnail1, thumbnail2, thumbnail3};
            return imageViewArr;
        }

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalSingleBig> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormalSingleBig item) {
            super.bindData(item);

            if (item != null) {

                setVideoIcons();

                int thumbnailCount = item.getThumbnailCount();
                // Only three views exist, so a count of 5 loads three and a count of 0 or less
                // loads none; views past the count are not touched here.
                for (int i = 0; i < Math.min(3, thumbnailCount); i++) {
                    if (getImageViewArr()[i] != null) {
                        String thumbnailPath = getImageDomain() + item.getThumbnail();
                        // The pattern matches "_01", any one character, then a dot, and the dot is
                        // consumed as well; for i = 1, "x_01s.jpg" becomes "x_02" plus the
                        // thumbnail type plus "jpg". A path with no match gives each view the same
                        // URL.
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

        @Override
        public void setViewsLayoutParams() {
            super.setViewsLayoutParams();

            if (thumbnail3 != null) {
                // The cast requires the thumbnail's parent to be a RelativeLayout; the margin is
                // changed on the view's existing params object.
                RelativeLayout.LayoutParams thumbnail3_LayoutParam = (RelativeLayout.LayoutParams) thumbnail3.getLayoutParams();
                thumbnail3_LayoutParam.setMargins(0, App.getInstance().calcPx(1080, 16), 0, 0);
            }
        }
    }

}
