/*
 * Binds the header row of the Chinese zodiac list: a good sign and a bad sign, each shown as a
 * name and value over banner images, with the bad sign shown only when complete. bindData compares
 * the width available to the row with a reference width derived from a label dimension. On
 * narrower screens it calls setLayout, which resizes the five banner images and sets the four
 * texts to one clamped size. Images follow the current script, and the top padding depends on
 * whether the item is for today.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.ZodiacChiHeaderItem;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class ZodiacChiHeaderProvider extends ItemViewProvider<ZodiacChiHeaderItem, ZodiacChiHeaderProvider.ViewHolder> {


    @Override
    protected ZodiacChiHeaderProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with the parent's context and attachToRoot false, so the RecyclerView adds the
        // row itself.
        return new ZodiacChiHeaderProvider.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_zodiac_chi_header2, parent, false));
    }

    @Override
    protected void onBindViewHolder(ZodiacChiHeaderProvider.ViewHolder holder, ZodiacChiHeaderItem zodiacChiHeaderItem) {
        holder.bindData(zodiacChiHeaderItem);
    }

    class ViewHolder extends BaseViewHolder<ZodiacChiHeaderItem> {

        /**
         * Only imgWang has script variants; imgWang3 swaps its drawable with the bad sign, and
         * imgWang4 and imgWang5 hide with it.
         */
        ImageView imgWang, imgWang2, imgWang3, imgWang4, imgWang5;
        TextView tvGoodValue, tvBadValue, tvGoodLabel, tvBadLabel;

        ViewGroup loContent;

        public ViewHolder(View itemView) {
            super(itemView);

            tvGoodLabel = itemView.findViewById(R.id.tvGoodLabel);
            tvBadLabel = itemView.findViewById(R.id.tvBadLabel);
            tvGoodValue = itemView.findViewById(R.id.tvGoodValue);
            tvBadValue = itemView.findViewById(R.id.tvBadValue);

            imgWang = itemView.findViewById(R.id.imgWang);
            imgWang2 = itemView.findViewById(R.id.imgWang2);
            imgWang3 = itemView.findViewById(R.id.imgWang3);
            imgWang4 = itemView.findViewById(R.id.imgWang4);
            imgWang5 = itemView.findViewById(R.id.imgWang5);

            loContent = itemView.findViewById(R.id.loContent);
        }

        @Override
        public void bindData(ZodiacChiHeaderItem zodiacChiHeaderItem) {
            if (zodiacChiHeaderItem == null) return;

            float screenWidth = App.getInstance().getScreenWidth();

            // The reference width is the label dimension times a fixed factor. The width actually
            // available is the screen width minus 20dp of side padding and minus twice the cell
            // margin.
            float maxItemWidth = App.getInstance().getResources().getDimension(R.dimen.mystery_zodiac_chi_label_size) * 6.066265f;
            float marginWidth = App.getInstance().getResources().getDimension(R.dimen.mystery_zodiac_cell_margin) * 2;
            float sidePadding = App.getInstance().dpToPx(20);
            float itemWidth = screenWidth - sidePadding - marginWidth;

            // Only screens narrower than the reference are resized; otherwise the layout's own
            // sizes stay. Layout params changed by setLayout stay on the holder for later binds.
            if (itemWidth < maxItemWidth) {
                setLayout();
            }

            // With no good sign, the good label and value are cleared so a recycled holder shows
            // nothing stale.
            if (zodiacChiHeaderItem.goodSign != null) {
                tvGoodLabel.setText(zodiacChiHeaderItem.goodSign.getName());
                tvGoodValue.setText(zodiacChiHeaderItem.goodSign.getValue());
            } else {
                tvGoodLabel.setText("");
                tvGoodValue.setText("");
            }

            boolean isInTraditionalChinese = OnccLanguage.isZhHk();
            imgWang.setImageResource(isInTraditionalChinese ? R.drawable.wang1_tc : R.drawable.wang1_sc);

            // The bad sign shows only when it exists and both its name and value are non-empty, so
            // an entry with a name but an empty value is hidden entirely.
            boolean isShowBadSign = zodiacChiHeaderItem.badSign != null && !TextUtils.isEmpty(zodiacChiHeaderItem.badSign.getName()) && !TextUtils.isEmpty(zodiacChiHeaderItem.badSign.getValue());
            // Hidden views are set to GONE, not INVISIBLE, so they take no space; imgWang3 shows
            // the wang5 drawable in their place.
            imgWang3.setImageResource(isShowBadSign ? R.drawable.wang3 : R.drawable.wang5);
            imgWang4.setVisibility(isShowBadSign ? View.VISIBLE : View.GONE);
            tvBadLabel.setVisibility(isShowBadSign ? View.VISIBLE : View.GONE);

            imgWang5.setVisibility(isShowBadSign ? View.VISIBLE : View.GONE);
            tvBadValue.setVisibility(isShowBadSign ? View.VISIBLE : View.GONE);

            // When the bad sign is hidden, the bad-sign texts keep their old content, but they are
            // GONE, so none of it is visible.
            if (isShowBadSign) {
                tvBadLabel.setText(zodiacChiHeaderItem.badSign.getName());
                tvBadValue.setText(zodiacChiHeaderItem.badSign.getValue());
            }

            // Today's header gets 3dp of top padding and other days none; the bottom always gets
            // 5dp.
            int paddingTop = zodiacChiHeaderItem.isToday() ? (int) App.getInstance().dpToPx(3) : 0;
            int paddingBottom = (int) App.getInstance().dpToPx(5);
            loContent.setPadding(0, paddingTop, 0, paddingBottom);

        }

        void setLayout() {
            // Banner height is the screen width minus 20dp, scaled by 166/1007. For example, a
            // 1080px screen where 20dp is 60px gives 1020 × 166 / 1007 ≈ 168.1, truncated to
            // 168px.
            int targetHeight = (int) ((App.getInstance().getScreenWidth() - App.getInstance().dpToPx(20)) * 166 / 1007f);

            // Width is set to WRAP_CONTENT so only the height of each banner is fixed.
            imgWang.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgWang.getLayoutParams().height = targetHeight;

            imgWang2.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgWang2.getLayoutParams().height = targetHeight;

            imgWang3.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgWang3.getLayoutParams().height = targetHeight;

            imgWang4.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgWang4.getLayoutParams().height = targetHeight;

            imgWang5.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgWang5.getLayoutParams().height = targetHeight;

            // Text is sized to a third of the banner height, converted from pixels to dp,
            // truncated to int and clamped to 20..25, so a converted 18 becomes 20 and 30 becomes
            // 25.
            float calculatedTextSize = targetHeight / 3f;
            int textSize = (int) AppUtils.convertPixelToDp(calculatedTextSize, itemView.getContext());
            if (textSize < 20) textSize = 20;
            if (textSize > 25) textSize = 25;

            tvGoodLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tvGoodValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tvBadLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            tvBadValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        }
    }
}
