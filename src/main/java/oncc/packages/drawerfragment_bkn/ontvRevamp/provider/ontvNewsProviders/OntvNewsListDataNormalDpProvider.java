/*
 * Shows OntvNewsListDataNormalDp items with the news_list_item_dp layout and tints a container
 * with the item's theme colour. The provider inflates each row, builds a ViewHolder with the
 * shared click listener and forwards items to bindData. Unlike the sibling holders, bindData does
 * not call super.bindData. Instead it stores the item and calls the base setters it wants one by
 * one.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormalDp;

public class OntvNewsListDataNormalDpProvider extends ItemViewProvider<OntvNewsListDataNormalDp, OntvNewsListDataNormalDpProvider.ViewHolder>{

    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalDp> holderOnClickLister;

    public OntvNewsListDataNormalDpProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormalDp> holderOnClickLister){
        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View pDrawerView = layoutInflater.inflate(R.layout.news_list_item_dp, viewGroup, false);
        return new ViewHolder(pDrawerView, holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataNormalDp newsListDataNormalDp) {
        viewHolder.bindData(newsListDataNormalDp);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormalDp> {
        /**
         * Container that carries the theme colour; it is null when the layout has no
         * dpLayoutContainer, and the colour step is then skipped.
         */
        ViewGroup dpLayoutContainer;

        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormalDp> holderOnClickLister) {
            super(itemView, holderOnClickLister);
            dpLayoutContainer = itemView.findViewById(R.id.dpLayoutContainer);
        }

        /**
         * Empty override, so no base-class version of this method runs for this holder.
         */
        @Override
        public void setViewsLayoutParams(){

        }

        @Override
        public void bindData(OntvNewsListDataNormalDp newsListData) {
            // The setters below take no arguments, so item is assigned first for them to work
            // from.
            item = newsListData;
            setViewHolderOnClick();
            setTitle();
            setModifiedDate();
            setViewCount();
            setFontFamily();

            if (dpLayoutContainer != null) {
                // Black is applied first as the fallback. If parseColor rejects "#" plus the theme
                // colour, for example "#null" or a non-hex value, the exception is caught and
                // black stays.
                dpLayoutContainer.setBackgroundColor(Color.BLACK);
                try {
                    dpLayoutContainer.setBackgroundColor(Color.parseColor("#" + newsListData.getThemeColor()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

        @Override
        public boolean isViewCountShowOnSingleLine() {
            // Returns true, choosing the base class's single-line layout for the view count.
            return true;
        }
    }
}
