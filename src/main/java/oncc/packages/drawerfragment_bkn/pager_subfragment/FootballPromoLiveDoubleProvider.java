/*
 * Shows a FootballPromoLiveDouble item as two promo cards, loCard1 and loCard2, with a two-dot
 * indicator and a translated reference note. The provider keeps the Activity and click listener
 * and passes them to one FootballPromoLiveVhDelegate per card. The ViewHolder creates the
 * delegates lazily, sizes their layouts and the note in its constructor, and then binds list
 * entries 0 and 1 in bindData.
 */
package oncc.packages.drawerfragment_bkn.pager_subfragment;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.custom_view.DotView;
import oncc.packages.jsondata.football_livescore.FootballPromoLiveDouble;
import oncc.packages.util.FontHelper;
import oncc.packages.util.OnTvClickListener;

public class FootballPromoLiveDoubleProvider extends ItemViewProvider<FootballPromoLiveDouble, FootballPromoLiveDoubleProvider.ViewHolder> {
    Activity activity;
    OnTvClickListener onTvClickListener;
    public FootballPromoLiveDoubleProvider(Activity activity,OnTvClickListener onTvClickListener) {
        this.activity = activity;
        this.onTvClickListener=onTvClickListener;
    }
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {

        View inflateView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_football_promo2_item_double, parent, false);
        return new ViewHolder(inflateView);
    }


    @Override
    protected void onBindViewHolder(FootballPromoLiveDoubleProvider.ViewHolder viewHolder, FootballPromoLiveDouble item) {
        viewHolder.bindData(item);
    }

    class ViewHolder extends BaseViewHolder<FootballPromoLiveDouble> {

        /**
         * getVh and getVh2 create these delegates lazily and reuse them, so the constructor's
         * setLayout call and every later bindData work on the same instances.
         */
        FootballPromoLiveVhDelegate vh,vh2;
        View loCard1,loCard2;
        DotView dotView;
        TextView tvReference;
        public ViewHolder(View itemView) {
            super(itemView);
            dotView=itemView.findViewById(R.id.dotView);
            loCard1=itemView.findViewById(R.id.loCard1);
            loCard2=itemView.findViewById(R.id.loCard2);
            tvReference=itemView.findViewById(R.id.tvReference);
            // Any failure while setting up the layout is swallowed, leaving the default sizing in
            // place.
            try {
                getVh().setLayout();
                getVh2().setLayout();
                setReferenceLayout();
            }catch (Exception e){
            }

        }

        @Override
        public void bindData(FootballPromoLiveDouble item) {
            if(null==item)return;
            try{
                dotView.setDotCount(2);

                // The list needs at least two entries. A shorter list throws, and the catch then
                // skips the listeners and the reference note.
                getVh().bindData(item.getList().get(0));
                getVh2().bindData(item.getList().get(1));

                getVh().setOnTvClickListener(onTvClickListener);
                getVh2().setOnTvClickListener(onTvClickListener);
                setReference();
            }catch (Exception e){
            }

        }

        FootballPromoLiveVhDelegate getVh(){
            if(null==vh){
                // Both cards use the same ratio and the true flag. The single-card provider passes
                // false instead.
                vh=new FootballPromoLiveVhDelegate(activity,loCard1,0.45841784989858014,true);
            }
            return vh;
        }

        FootballPromoLiveVhDelegate getVh2(){
            if(null==vh2){
                vh2=new FootballPromoLiveVhDelegate(activity,loCard2,0.45841784989858014,true);
            }
            return vh2;
        }
        public void setReference(){
            FontHelper.setFontFamily(tvReference, "font_noto_medium");
            tvReference.setText(App.getInstance().translate("資料只供參考"));
        }
        public void setReferenceLayout(){
            // Text size is screen width divided by 30, in pixels, so a 1080px-wide screen gives
            // 36px. The value is truncated to an int.
            double textSize = App.getInstance().getScreenWidth()/30.0 ;
            tvReference.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)textSize);
        }
    }
}
