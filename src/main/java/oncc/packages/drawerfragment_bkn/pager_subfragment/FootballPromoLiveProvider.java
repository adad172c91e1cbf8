/*
 * Shows a FootballPromoLive item as one promo card with a dot indicator and a translated reference
 * note. The provider keeps the Activity and click listener. Its ViewHolder creates one
 * FootballPromoLiveVhDelegate for loCard1 and sizes it in the constructor. bindData passes the
 * whole item to that delegate, attaches the listener and sets the note.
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
import oncc.packages.jsondata.football_livescore.FootballPromoLive;
import oncc.packages.util.FontHelper;
import oncc.packages.util.OnTvClickListener;

public class FootballPromoLiveProvider extends ItemViewProvider<FootballPromoLive,FootballPromoLiveProvider.ViewHolder> {
    Activity activity;
    OnTvClickListener onTvClickListener;
    public FootballPromoLiveProvider(Activity activity,OnTvClickListener onTvClickListener) {
        this.activity = activity;
        this.onTvClickListener=onTvClickListener;
    }
    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {

        View inflateView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_football_promo2_item_single, parent, false);
        return new ViewHolder(inflateView);
    }

    @Override
    protected void onBindViewHolder( ViewHolder viewHolder, FootballPromoLive item) {
        viewHolder.bindData(item);
    }

    class ViewHolder extends BaseViewHolder<FootballPromoLive>{

        /**
         * Created lazily by getVh and reused, so layout setup and each bind share one instance.
         */
        FootballPromoLiveVhDelegate vh;
        View loCard1;
        DotView dotView;
        TextView tvReference;
        public ViewHolder(View itemView) {
            super(itemView);
            dotView=itemView.findViewById(R.id.dotView);
            loCard1=itemView.findViewById(R.id.loCard1);
            tvReference=itemView.findViewById(R.id.tvReference);
            // Any failure while setting up the layout is swallowed.
            try {
                getVh().setLayout();
                setReferenceLayout();
            }catch (Exception e){
            }

        }

        @Override
        public void bindData(FootballPromoLive item) {
            if(null==item)return;
            try{
                // The dot count is fixed at 2 here, the same as in the two-card provider.
                dotView.setDotCount(2);

                getVh().bindData(item);
                getVh().setOnTvClickListener(onTvClickListener);
                // Runs only if the delegate binds without throwing, because any exception skips
                // it.
                setReference();

            }catch (Exception e){
            }
        }

        FootballPromoLiveVhDelegate getVh(){
            if(null==vh){
                // The false flag here differs from the true passed by the two-card provider.
                vh=new FootballPromoLiveVhDelegate(activity,loCard1,0.45841784989858014,false);
            }
            return vh;
        }


        public void setReference(){
            FontHelper.setFontFamily(tvReference, "font_noto_medium");
            tvReference.setText(App.getInstance().translate("資料只供參考"));
        }
        public void setReferenceLayout(){
            // For example, a 720px-wide screen gives 720 / 30 = 24px text.
            double textSize = App.getInstance().getScreenWidth()/30.0 ;
            tvReference.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)textSize);
        }
    }
}
