/*
 * Renders a BlessResultText as two texts, msg1 and msg2. Both can take a single dp size that is
 * fixed when the provider is built.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.BlessResultText;

public class BlessResultTextProvider extends ItemViewProvider<BlessResultText, BlessResultTextProvider.ViewHolder> {
    /**
     * Zero keeps the sizes set in the layout; any other value is applied in dp to both texts.
     */
    float textSizeInDp;

    public BlessResultTextProvider(float textSizeInDp) {
        this.textSizeInDp = textSizeInDp;
    }


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.cell_bless_result_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, BlessResultText blessResultText) {
        // Delegates to the holder; all binding rules live in bindData.
        holder.bindData(blessResultText);
    }


    class ViewHolder extends BaseViewHolder<BlessResultText> {
        TextView tvMsg1;
        TextView tvMsg2;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMsg1 = itemView.findViewById(R.id.tvMsg1);
            tvMsg2 = itemView.findViewById(R.id.tvMsg2);
        }

        void setTextSize() {
            // Only an exact 0 counts as unset; for example, 16 sets both texts to 16 dp.
            if (textSizeInDp == 0) {
                return;
            }
            tvMsg1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
            tvMsg2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDp);
        }

        @Override
        public void bindData(BlessResultText blessResultText) {
            // A null item skips everything, so a recycled holder keeps its previous texts and
            // sizes.
            if (blessResultText == null) {
                return;
            }

            setTextSize();
            tvMsg1.setText(blessResultText.getMsg1());
            tvMsg2.setText(blessResultText.getMsg2());
        }


    }


}
