/*
 * Binds the header row of the zodiac list: a script-dependent title image, a fixed second image
 * and the best-signs text. Its top padding depends on whether the item is for today. setLayout
 * holds a sizing rule that derives the two image sizes and the text size from the screen width.
 */
package oncc.packages.drawerfragment_mystery.provider;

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
import oncc.packages.drawerfragment_mystery.data.ZodiacHeaderItem;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class ZodiacHeaderProvider extends ItemViewProvider<ZodiacHeaderItem, ZodiacHeaderProvider.ViewHolder> {


    @Override
    protected ZodiacHeaderProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new ZodiacHeaderProvider.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_zodiac_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(ZodiacHeaderProvider.ViewHolder holder, ZodiacHeaderItem zodiacHeaderItem) {
        holder.bindData(zodiacHeaderItem);
    }

    class ViewHolder extends BaseViewHolder<ZodiacHeaderItem> {

        TextView tvLucky;
        ImageView imgLucky, imgLucky2;
        ViewGroup loContent;

        public ViewHolder(View itemView) {
            super(itemView);

            tvLucky = itemView.findViewById(R.id.tvLucky);
            imgLucky = itemView.findViewById(R.id.imgLucky);
            imgLucky2 = itemView.findViewById(R.id.imgLucky2);
            loContent = itemView.findViewById(R.id.loContent);

        }

        @Override
        public void bindData(ZodiacHeaderItem zodiacHeaderItem) {
            if (zodiacHeaderItem == null) return;

            boolean isInTraditionalChinese = OnccLanguage.isZhHk();
            imgLucky.setImageResource(isInTraditionalChinese ? R.drawable.lucky1_tc : R.drawable.lucky1_sc);
            imgLucky2.setImageResource(R.drawable.lucky2);

            // The best-signs text is set as given, without passing through App.translate.
            tvLucky.setText(zodiacHeaderItem.getBestSigns());

            // This is the reverse of the Chinese header: today's header gets no top padding and
            // other days 5dp; the bottom is always 0.
            int paddingTop = zodiacHeaderItem.isToday() ? 0 : (int) App.getInstance().dpToPx(5);
            loContent.setPadding(0, paddingTop, 0, 0);
        }

        void setLayout() {
            // Traced on a 1080px-wide screen: the width is 1080 / 2.7 = 400 and the height is
            // (int)(400 × 178 / 383) = 185.
            int targetWidth = (int) (App.getInstance().getScreenWidth() / 2.7f);
            int targetHeight = (int) (targetWidth * 178 / 383f);

            imgLucky.getLayoutParams().width = targetWidth;
            imgLucky.getLayoutParams().height = targetHeight;

            // The second image takes the same height with its width scaled by a fixed factor: 185
            // × 1.4382023 ≈ 266.07, truncated to 266.
            imgLucky2.getLayoutParams().width = (int)(targetHeight * 1.4382023f);
            imgLucky2.getLayoutParams().height = targetHeight;

            // Text is the image height divided by 3.5, converted to dp and floored at 20, with no
            // upper limit, unlike the 25 cap in the Chinese header.
            float calculatedTextSize = targetHeight / 3.5f;
            int textSize = (int) AppUtils.convertPixelToDp(calculatedTextSize, itemView.getContext());
            if (textSize < 20) textSize = 20;

            tvLucky.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

        }
    }
}
