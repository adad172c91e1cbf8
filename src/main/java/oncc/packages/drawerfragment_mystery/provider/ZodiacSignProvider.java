/*
 * Binds one row of the zodiac list from a ZodiacSign: name, date, value and an optional icon. The
 * first row gets a smaller top padding, and the last row gets a bottom-rounded background and no
 * divider. The provider inflates cell_zodiac_item and forwards each item to the holder's bindData.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.jsondata.mystery.ZodiacSign;

public class ZodiacSignProvider extends ItemViewProvider<ZodiacSign, ZodiacSignProvider.ViewHolder> {


    @Override
    protected ZodiacSignProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ZodiacSignProvider.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_zodiac_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(ZodiacSignProvider.ViewHolder holder, ZodiacSign zodiacSign) {
        holder.bindData(zodiacSign);
    }

    class ViewHolder extends BaseViewHolder<ZodiacSign> {

        TextView tvLabel, tvDate, tvValue;
        ImageView imgLabel;
        View line;
        View background;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvValue = itemView.findViewById(R.id.tvValue);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            imgLabel = itemView.findViewById(R.id.imgLabel);
            line = itemView.findViewById(R.id.line);
            background = itemView.findViewById(R.id.background);

        }

        @Override
        public void bindData(ZodiacSign data) {
            if (data == null) return;
            // Side padding comes from the mystery_padding dimension. The first row uses 3dp on
            // top, and every other row uses the side padding there.
            int sidePadding = (int) App.getInstance().getResources().getDimension(R.dimen.mystery_padding);
            int topPadding = (int) App.getInstance().dpToPx(3);

            background.setBackgroundResource(data.isLast() ? R.drawable.round_zodiac_bottom : R.drawable.round_zodiac_normal);
            // Padding is set after setBackgroundResource because setting a background can replace
            // the view's padding with the drawable's own, which would override these values if the
            // order were reversed. The bottom padding is always 0.
            background.setPadding(sidePadding, data.isFirst() ? topPadding : sidePadding, sidePadding, 0);
            // INVISIBLE keeps the divider's space on the last row, so row heights stay equal.
            line.setVisibility(data.isLast() ? View.INVISIBLE : View.VISIBLE);
            tvDate.setText(data.getDate());
            tvValue.setText(data.getValue());
            tvLabel.setText(data.getName());


            // -1 means no icon, and the image is then left empty. Lookup errors are swallowed
            // so the row still shows its texts.
            imgLabel.setImageDrawable(null);
            // Clearing the image first means a recycled row shows no leftover icon when this item
            // has none or the lookup throws.
            try {
                int resId = data.getResId();
                if (resId != -1) imgLabel.setImageResource(resId);
            } catch (Exception e) {
            }

        }
    }
}
