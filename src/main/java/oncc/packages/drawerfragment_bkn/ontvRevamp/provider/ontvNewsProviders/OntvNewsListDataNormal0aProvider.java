/*
 * Renders OntvNewsListDataNormal0a items in a MultiType list with the news_normal_0a layout.
 * onCreateViewHolder inflates a row and gives it, with the click listener passed to the
 * constructor, to a new ViewHolder. onBindViewHolder hands each item to bindData, which defers
 * entirely to BaseOntvNewsViewHolder. The holder's only behaviour of its own is
 * setViewsLayoutParams, which sizes and places the iconByKey view.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.provider.ontvNewsProviders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.jsondata.newslist.ontvNewsList.OntvNewsListDataNormal0a;

public class OntvNewsListDataNormal0aProvider extends ItemViewProvider<OntvNewsListDataNormal0a, OntvNewsListDataNormal0aProvider.ViewHolder>{

    /**
     * Click listener handed to each ViewHolder this provider creates, so all rows of this type
     * share one handler.
     */
    BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormal0a> holderOnClickLister;

    public OntvNewsListDataNormal0aProvider(BaseOntvNewsViewHolder.HolderOnClickLister<OntvNewsListDataNormal0a> holderOnClickLister){
        this.holderOnClickLister = holderOnClickLister;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the root's layout params are resolved.
        View pDrawerView = layoutInflater.inflate(R.layout.news_normal_0a, viewGroup, false);
        return new ViewHolder(pDrawerView, holderOnClickLister);
    }

    @Override
    protected void onBindViewHolder(ViewHolder viewHolder, OntvNewsListDataNormal0a NewsListDataNormal0a) {
        viewHolder.bindData(NewsListDataNormal0a);
    }

    static class ViewHolder extends BaseOntvNewsViewHolder<OntvNewsListDataNormal0a>{
        public ViewHolder(View itemView, HolderOnClickLister<OntvNewsListDataNormal0a> holderOnClickLister) {
            super(itemView, holderOnClickLister);
        }

        @Override
        public void bindData(OntvNewsListDataNormal0a newsListDataNormal0a) {
            super.bindData(newsListDataNormal0a);
        }

        @Override
        public void resetViewHolder() {
            super.resetViewHolder();
        }

        @Override
        public void setViewsLayoutParams(){
            if(null != iconByKey) {
                // Width and height both come from calcPx(1080d, 160d), so the icon stays square
                // whatever value that call returns.
                iconByKey.getLayoutParams().width = App.getInstance().calcPx(1080d, 160d);
                iconByKey.getLayoutParams().height = App.getInstance().calcPx(1080d, 160d);

                ((RelativeLayout.LayoutParams) iconByKey.getLayoutParams()).leftMargin = App.getInstance().calcPx(1080d, 50d);
                ((RelativeLayout.LayoutParams) iconByKey.getLayoutParams()).rightMargin = App.getInstance().calcPx(1080d, 10d);
                ((RelativeLayout.LayoutParams) iconByKey.getLayoutParams()).topMargin = App.getInstance().calcPx(1080d, 20d);
                ((RelativeLayout.LayoutParams) iconByKey.getLayoutParams()).bottomMargin = App.getInstance().calcPx(1080d, 20d);
            }
        }
    }
}
