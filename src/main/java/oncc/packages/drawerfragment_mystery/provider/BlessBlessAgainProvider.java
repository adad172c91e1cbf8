/*
 * Binds a BlessAgain item to one image whose picture follows the current language. Taps on that
 * image go to the listener given at construction.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.BlessAgain;
import oncc.packages.storage.OnccLanguage;

public class BlessBlessAgainProvider extends ItemViewProvider<BlessAgain, BlessBlessAgainProvider.ViewHolder> {
    /**
     * May be null; taps are then ignored.
     */
    View.OnClickListener onClickListener;

    public BlessBlessAgainProvider(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cell_bless_again, parent, false));
    }

    @Override
    protected void onBindViewHolder(BlessBlessAgainProvider.ViewHolder holder, BlessAgain blessAgain) {
        holder.bindData(blessAgain);
    }


    class ViewHolder extends BaseViewHolder<BlessAgain> {
        ImageView imgBlessAgain;

        public ViewHolder(View itemView) {
            super(itemView);
            imgBlessAgain = itemView.findViewById(R.id.imgBlessAgain);
        }

        @Override
        public void bindData(BlessAgain blessAgain) {
            // A null item leaves the recycled holder showing whatever it last displayed.
            if (blessAgain == null) {
                return;
            }

            // again_tc when OnccLanguage.isZhHk() is true, otherwise again_sc.
            imgBlessAgain.setImageResource(OnccLanguage.isZhHk() ? R.drawable.again_tc : R.drawable.again_sc);
            // The listener is checked at click time rather than at bind time, and each bind
            // replaces the previous click lambda.
            imgBlessAgain.setOnClickListener(view -> {
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            });

        }
    }

}
