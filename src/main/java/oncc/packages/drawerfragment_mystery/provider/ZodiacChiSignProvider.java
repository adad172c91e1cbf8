/*
 * Binds one row of the Chinese zodiac list from a ZodiacChiSign: name, value and an optional icon.
 * The last row gets a bottom-rounded background and no divider. The provider inflates
 * cell_zodiac_chi_item and forwards each item to the holder's bindData.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.jsondata.mystery.ZodiacChiSign;

public class ZodiacChiSignProvider extends ItemViewProvider<ZodiacChiSign, ZodiacChiSignProvider.ViewHolder> {


    @Override
    protected ZodiacChiSignProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ZodiacChiSignProvider.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_zodiac_chi_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(ZodiacChiSignProvider.ViewHolder holder, ZodiacChiSign zodiacChiSign) {
        holder.bindData(zodiacChiSign);
    }

    class ViewHolder extends BaseViewHolder<ZodiacChiSign> {

        TextView tvLabel, tvValue;
        ImageView imgLabel;
        /**
         * Divider under the row, hidden on the last row.
         */
        View line;
        View background;

        public ViewHolder(View itemView) {
            super(itemView);

            tvValue = itemView.findViewById(R.id.tvValue);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            imgLabel = itemView.findViewById(R.id.imgLabel);
            line = itemView.findViewById(R.id.line);
            background = itemView.findViewById(R.id.background);

        }

        @Override
        public void bindData(ZodiacChiSign data) {
            if (data == null) return;

            // Both last-row checks run on every bind, so a recycled holder returns to the normal
            // background and visible line once it is off the last position.
            background.setBackgroundResource(data.isLast() ? R.drawable.round_zodiac_chi_bottom : R.drawable.round_zodiac_chi_normal);
            // INVISIBLE rather than GONE keeps the divider's space, so the last row matches the
            // others in height.
            line.setVisibility(data.isLast() ? View.INVISIBLE : View.VISIBLE);
            tvLabel.setText(data.getName());
            tvValue.setText(data.getValue());

            // -1 means no icon, and the row then shows no image. Any exception from
            // the lookup or setImageResource is swallowed, and the texts stay bound.
            imgLabel.setImageDrawable(null);
            // The icon was cleared just above, so a recycled row never keeps the previous item's
            // icon when this item has none or the lookup throws.
            try {
                int resId = data.getResId();
                if (resId != -1) imgLabel.setImageResource(resId);
            } catch (Exception e) {
            }

        }
    }
}
