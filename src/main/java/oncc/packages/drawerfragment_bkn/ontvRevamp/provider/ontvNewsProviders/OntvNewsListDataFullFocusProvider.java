/*
 * Supplies the multitype adapter with rows for full-focus news items. onCreateViewHolder inflates
 * news_full_focus and passes on the click listener given to the provider, and onBindViewHolder
 * hands each item to the holder's bindData. The nested holder adds video icons and a thumbnail
 * that spans the screen width, with a height that follows the photo's aspect ratio, and resets
 * that height before each bind.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataFullFocus;

public class OntvNewsListDataFullFocusProvider extends ItemViewProvider<OntvNewsListDataFullFocus, OntvNewsListDataFullFocusProvider.ViewHolder> {
    /**
     * Passed to every holder this provider creates, so all rows report clicks to the same
     * callback.
     */
    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataFullFocus> holderOnClickLister;

    public OntvNewsListDataFullFocusProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataFullFocus> holderOnClickLister) {
        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View v = layoutInflater.inflate(R.layout.news_full_focus,viewGroup, false);
        ViewHolder vh = new ViewHolder(v, holderOnClickLister);
        return vh;
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataFullFocus ontvNewsListDataFullFocus) {
        viewHolder.bindData(ontvNewsListDataFullFocus);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataFullFocus> {

        public ViewHolder(View v, HolderOnClickLister<OntvNewsListDataFullFocus> holderOnClickLister) {
            super(v, holderOnClickLister);
        }

        /**
         * Defined logics for OntvNewsListDataFullFocus
         * @param item
         */
        @Override
        public void bindData(OntvNewsListDataFullFocus item){
            // The base bind runs resetViewHolder first, so the thumbnail already has wrap-content
            // params before the sizing below.
            super.bindData(item);
            if(item==null){
                return;
            }
            setVideoIcons();
            if(thumbnail==null){
                return;
            }

            float width = StringManager.optFloat(item.getFullFocusPhotoWidth());
            float height = StringManager.optFloat(item.getFullFocusPhotoHeight());
            // When the two sizes are not both positive, resizing is skipped and the wrap-content
            // params stay. Example: a 1600x900 photo on a 1080 px screen gives 1080*900/1600 =
            // 607.5, cast to 607 px high.
            if (width > 0 && height > 0) {
                float screenWidth = App.getInstance().getScreenWidth();
                int drawnWidth = (int) (screenWidth * height / width);
                // Set imageView for the image
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, drawnWidth);
                thumbnail.setLayoutParams(param);
            }

            // Load Thumbnail
            GlideLoader.loadImageOriginalSize(thumbnail,  getImageDomain() + item.getFullFocusPhoto(), R.drawable.preload_7x5);
        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();
            // Undoes the fixed height set for the previous item, so the next item that lacks photo
            // sizes is not drawn at the old height.
            if(thumbnail!=null) {
                // extend width convering whole screen, height auto fit
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                thumbnail.setLayoutParams(param);
            }
        }

        @Override
        public void setViewsLayoutParams(){
            if(listPadding!=null) {
                listPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
                listPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 50);
            }
            if(newsPadding!=null) {
                newsPadding.getLayoutParams().width = App.getInstance().getScreenWidth();
                newsPadding.getLayoutParams().height = App.getInstance().calcPx(1080, 10);
            }
        }
    }
}
