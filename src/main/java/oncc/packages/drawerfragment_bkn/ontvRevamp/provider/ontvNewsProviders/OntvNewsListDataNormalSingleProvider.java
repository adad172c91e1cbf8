/*
 * Supplies the multitype list row for single news items: the view is inflated from
 * news_normal_single with the provider's click listener, and each bound item goes to the holder's
 * bindData. The holder fills up to three thumbnails, one per index, from a single rewritten path
 * and sets them back to the empty drawable on reset.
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
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalSingle;

public class OntvNewsListDataNormalSingleProvider extends ItemViewProvider<OntvNewsListDataNormalSingle, OntvNewsListDataNormalSingleProvider.ViewHolder> {

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalSingle> holderOnClickLister;

    public OntvNewsListDataNormalSingleProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalSingle> holderOnClickLister) {

        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.news_normal_single, parent, false), holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull OntvNewsListDataNormalSingle item) {

        holder.bindData(item);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalSingle> {

        ImageView[] imageViewArr;

        /**
         * Created once from the inherited thumbnail fields; a field that is still null at that
         * point stays null in the array.
         */
        private ImageView[] getImageViewArr(){
            if (imageViewArr == null)
                imageViewArr = new ImageView[]{thumbnail1, thumbnail2, thumbnail3};
            return imageViewArr;
        }

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalSingle> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormalSingle item) {
            super.bindData(item);

            if (item != null) {

                setVideoIcons();

                int thumbnailCount = item.getThumbnailCount();
                // Capped at three because the array has three slots; with a count of 2, only the
                // first two views get an image.
                for (int i = 0; i < Math.min(3, thumbnailCount); i++) {
                    if (getImageViewArr()[i] != null) {
                        String thumbnailPath = getImageDomain() + item.getThumbnail();
                        // Each index swaps "_01", one character and the dot for "_0" plus i + 1
                        // plus the thumbnail type, so i = 2 turns "a_01s.png" into "a_03" followed
                        // by the type and "png".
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
                // Null entries are skipped, so a layout with fewer thumbnail views still resets
                // without failing.
                if (tempImageView != null)
                    tempImageView.setImageResource(R.drawable.empty);
            }
        }
    }

}
