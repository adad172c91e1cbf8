/*
 * Fills one list row of a twelve-place result screen from a PurpleUserData item: age, two birth
 * dates, five elements and yin-yang text, plus title and label images chosen by the current
 * Chinese script. The provider inflates item_purple_place12_user_info into a ViewHolder and passes
 * each bound item to its bindData. Text size is state shared through the data item. The first bind
 * measures it after layout and stores it in textSize, and later binds reuse it through
 * setTextSize. Taps on the remark image go to the TipsOnClickListener given to the constructor.
 */
package oncc.packages.drawerfragment_mystery.provider;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import me.drakeet.multitype.ItemViewProvider;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.PurpleUserData;
import oncc.packages.jsondata.mystery.PurpleResultData;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.PurpleUtil;

public class PurplePlace12TopProvider extends ItemViewProvider<PurpleUserData, PurplePlace12TopProvider.ViewHolder> {

    /**
     * Callback supplied by the host; it may be null, and remark taps then do nothing.
     */
    TipsOnClickListener TipsOnClickListener;
    public PurplePlace12TopProvider(TipsOnClickListener listener) {
        this.TipsOnClickListener = listener;
    }

    /**
     * Implemented by the host to react to a tap on the remark image; the tapped ImageView is
     * passed so it can serve as an anchor.
     */
    public interface TipsOnClickListener {

        void onClick(ImageView anchorView);
    }

    @Override
    protected PurplePlace12TopProvider.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        return new PurplePlace12TopProvider.ViewHolder(inflater.inflate(R.layout.item_purple_place12_user_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(PurplePlace12TopProvider.ViewHolder holder, PurpleUserData purpleUserData) {
        holder.bindData(purpleUserData);
    }

    class ViewHolder extends BaseViewHolder<PurpleUserData> {

        /**
         * Label images with _tc and _sc drawable variants, set again on every bind according to
         * the script.
         */
        ImageView imgTittle, imgAge, imgYinYangGender, imgDobAD, imgDobLunar, imgFiveElements, imgTittle3,imgRemark;
        TextView tvAge, tvDobAD, tvDobLunar, tvFiveElements, tvYinYangGender;


        public ViewHolder(View itemView) {
            super(itemView);

            imgTittle = itemView.findViewById(R.id.imgTittle);
            imgAge = itemView.findViewById(R.id.imgAge);
            imgYinYangGender = itemView.findViewById(R.id.imgYinYangGender);
            imgDobAD = itemView.findViewById(R.id.imgDobAD);
            imgDobLunar = itemView.findViewById(R.id.imgDobLunar);
            imgFiveElements = itemView.findViewById(R.id.imgFiveElements);
            imgTittle3 = itemView.findViewById(R.id.imgTittle3);
            imgRemark = itemView.findViewById(R.id.imgRemark);


            tvAge = itemView.findViewById(R.id.tvAge);
            tvDobAD = itemView.findViewById(R.id.tvDobAD);
            tvDobLunar = itemView.findViewById(R.id.tvDobLunar);
            tvFiveElements = itemView.findViewById(R.id.tvFiveElements);
            tvYinYangGender = itemView.findViewById(R.id.tvYinYangGender);
        }

        @Override
        public void bindData(PurpleUserData purpleUserData) {
            // A null item leaves the row showing whatever the previous bind set.
            if (purpleUserData == null) return;


            // Age gets the suffix 歲, so 5 becomes "5歲", and an age of 0 shows "不足一歲" instead of
            // "0歲"; every text here passes through App.translate before display.
            String Age = purpleUserData.getAge() + "歲";
            if (purpleUserData.getAge() == 0) Age = "不足一歲";
            tvAge.setText(App.getInstance().translate(Age));

            String tempFullDataOfBirthChi = purpleUserData.getFullDataOfBirthChi();
            tvDobAD.setText(App.getInstance().translate(tempFullDataOfBirthChi));

            PurpleResultData purpleResultData = purpleUserData.getPurpleResultData();
            // Without result data the lunar, five-elements and yin-yang fields are cleared,
            // so a recycled holder does not keep the previous item's text there.
            if (purpleResultData != null) {
                String tempChiLunar = purpleResultData.getChiLunar();
                tvDobLunar.setText(App.getInstance().translate(tempChiLunar));

                String tempFiveElements = purpleResultData.getFiveElements();
                tvFiveElements.setText(App.getInstance().translate(tempFiveElements));

                String tempYinYangGender = purpleResultData.getYinYangGender();
                tvYinYangGender.setText(App.getInstance().translate(tempYinYangGender));
            } else {
                tvDobLunar.setText("");
                tvFiveElements.setText("");
                tvYinYangGender.setText("");
            }


            // One flag picks every image below, so all labels switch script together: the _tc
            // drawables when OnccLanguage.isZhHk() is true, the _sc ones otherwise.
            boolean isInTraditionalChinese = OnccLanguage.isZhHk();
            imgTittle.setImageResource(isInTraditionalChinese ? R.drawable.p_12_title2_tc : R.drawable.p_12_title2_sc);

            imgAge.setImageResource(isInTraditionalChinese ? R.drawable.p_12_age_tc : R.drawable.p_12_age_sc);
            imgYinYangGender.setImageResource(isInTraditionalChinese ? R.drawable.p_12_type_tc : R.drawable.p_12_type_sc);

            imgRemark.setImageResource(isInTraditionalChinese ? R.drawable.p_12_remark1_tc : R.drawable.p_12_remark1_sc);

            imgDobAD.setImageResource(isInTraditionalChinese ? R.drawable.p_12_date_tc : R.drawable.p_12_date_sc);
            imgDobLunar.setImageResource(isInTraditionalChinese ? R.drawable.p_12_lunar_tc : R.drawable.p_12_lunar_sc);

            imgFiveElements.setImageResource(isInTraditionalChinese ? R.drawable.p_12_form_tc : R.drawable.p_12_form_sc);

            imgTittle3.setImageResource(isInTraditionalChinese ? R.drawable.p_12_title3_tc : R.drawable.p_12_title3_sc);

            // Setting the listener on each bind replaces the previous one, so a recycled row never
            // keeps an old handler.
            imgRemark.setOnClickListener(v -> {
                if (TipsOnClickListener != null) TipsOnClickListener.onClick(imgRemark);
            });

            // textSize stays 0 until measured, so only the first bind of a data item measures; the
            // result is stored on the item rather than the holder, so rebinding that item goes
            // straight to setTextSize.
            if (purpleUserData.textSize == 0) {
                // Text size not computed yet; measure once the views are laid out
                tvDobAD.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (purpleUserData == null || tvDobAD == null || tvDobLunar == null)
                                    return;

                                // The listener removes itself before measuring, so the measurement
                                // runs on one layout pass rather than on every later one.
                                tvDobAD.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                float textSizeOfAD = PurpleUtil.findTextSizeByViewWidth(itemView.getContext(), tvDobAD, 1.0, 10);
                                float textSizeOfLunar = PurpleUtil.findTextSizeByViewWidth(itemView.getContext(), tvDobLunar, 1.0, 10);
                                // The smaller fitted size is kept so both date lines fit their
                                // width; for example, sizes of 18 and 15 give 15 for all five
                                // fields.
                                float textSize = Math.min(textSizeOfAD, textSizeOfLunar);
                                purpleUserData.textSize = textSize;

                                setTextSize(purpleUserData);
                            }
                        }
                );

            } else {
                setTextSize(purpleUserData);
            }

        }

        /**
         * Applies the stored size, in dip, to all five value texts, not only the two date views it
         * was measured from, so the row uses one size; it returns early while textSize is still 0,
         * leaving the layout's own sizes.
         */
        void setTextSize(PurpleUserData purpleUserData) {
            if (purpleUserData == null || purpleUserData.textSize == 0) return;

            tvDobAD.setTextSize(TypedValue.COMPLEX_UNIT_DIP, purpleUserData.textSize);

            tvAge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, purpleUserData.textSize);
            tvFiveElements.setTextSize(TypedValue.COMPLEX_UNIT_DIP, purpleUserData.textSize);
            tvYinYangGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, purpleUserData.textSize);
            tvDobLunar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, purpleUserData.textSize);

        }
    }
}
