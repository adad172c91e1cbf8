/*
 * Draws a two-tab header. Its left image (imgZodiacChi) and right image (imgZodiac) switch between
 * on and off drawables by the item's tabIndex, with 0 meaning left and 1 meaning right, and the
 * language picks tc or sc variants. When the item is not for today, a hint block is shown, tinted
 * purple for the left tab and blue otherwise. Taps on the left and right images go to the
 * listeners set through setlClickListener and setrClickListener, which are read at tap time.
 */
package oncc.packages.drawerfragment_mystery.viewholder;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.MySteryTabItem;
import oncc.packages.storage.OnccLanguage;

public class MySteryTabVH extends BaseViewHolder<MySteryTabItem> {

    // view
    ImageView imgZodiac;
    ImageView imgZodiacChi;
    ImageView imgHint;

    View roundBg;

    View loHint , loHintTop;
    ViewGroup loHintContent;

    public MySteryTabVH(View itemView) {
        super(itemView);

        imgZodiac = itemView.findViewById(R.id.imgZodiac);
        imgZodiacChi = itemView.findViewById(R.id.imgZodiacChi);
        roundBg = itemView.findViewById(R.id.roundBg);

        loHint = itemView.findViewById(R.id.loHint);
        loHintTop = itemView.findViewById(R.id.loHintTop);
        loHintContent= itemView.findViewById(R.id.loHintContent);
        imgHint = itemView.findViewById(R.id.imgHint);
    }

    @Override
    public void bindData(MySteryTabItem item) {

        if (item == null)
            return;

        setTab(item);


        // layout params
        int imgTitleWidth = (int) ((App.getInstance().getScreenWidth() - App.getInstance().getResources().getDimension(R.dimen.mystery_tab_margin) * 2) / 2f);  // - margin * 2 / 2  => ((width - left margin - right margin) / weight)
        imgZodiacChi.getLayoutParams().width  = imgTitleWidth;
        // The height keeps the 522:122 ratio and is reused for both images so the two tabs line
        // up. For example, a width of 516 gives 516 * 122 / 522 = 120.6, cut to 120.
        int imgTitleHeight = imgZodiacChi.getLayoutParams().height = (int) (imgTitleWidth * 122 / 522f);  // 122 是 imgLeft height  522 是 imgLeft width
        imgZodiac.getLayoutParams().width = imgTitleWidth;
        imgZodiac.getLayoutParams().height = imgTitleHeight;

        imgZodiacChi.setOnClickListener(v -> {
            if (lClickListener!=null)
                lClickListener.onClick(v);

        });

        imgZodiac.setOnClickListener(v -> {
            if (rClickListener!=null)
                rClickListener.onClick(v);
        });


    }

    void setTab(MySteryTabItem item) {
        int tabIndex = item.tabIndex;
        // A tabIndex other than 0 or 1 turns both labels off, and the round background then falls
        // to the non-left drawable.
        boolean left_on = tabIndex == 0;
        boolean right_on = tabIndex == 1;

        // label
        imgZodiacChi.setImageResource( getZodiacChiDrawable(left_on));
        imgZodiac.setImageResource(getZodiacDrawable(right_on));

        // bg round
        roundBg.setBackgroundResource(left_on? R.drawable.round_zodiac_chi_top : R.drawable.round_zodiac_top);

        // hint
        loHint.setVisibility(item.isToday()? View.GONE : View.VISIBLE);
        // Colors and the remark image are set only while the hint is visible. When the item is for
        // today the block is GONE and keeps whatever an earlier bind gave it.
        if ( !item.isToday() ) {
            //loHint  bg_color
            loHintTop.setBackground( new ColorDrawable( ContextCompat.getColor(App.getInstance(),  left_on? R.color.color_mystery_light_purple :  R.color.color_mystery_light_blue ) ) );

            //loHintContent bg_drawable_content
            loHintContent.setBackgroundResource( left_on? R.drawable.round_light_purple : R.drawable.round_light_blue ) ;

            //imgHint drawable
            imgHint.setBackgroundResource( OnccLanguage.isZhHk()? R.drawable.remark_tc :  R.drawable.remark_sc) ;
        }
    }


    /**
     * Returns the on or off drawable for the left tab in the current language. getZodiacDrawable
     * does the same for the right tab.
     */
    int getZodiacChiDrawable(boolean isOn ){
        if ( OnccLanguage.isZhHk() )
            return isOn? R.drawable.section3_tc_on : R.drawable.section3_tc_off;

        else
            return isOn? R.drawable.section3_sc_on : R.drawable.section3_sc_off;
    }

    int getZodiacDrawable(boolean isOn ){
        if ( OnccLanguage.isZhHk() )
            return isOn? R.drawable.section4_tc_on : R.drawable.section4_tc_off;

        else
            return isOn? R.drawable.section4_sc_on : R.drawable.section4_sc_off;
    }

    /**
     * Both tab listeners are read when tapped, and a null listener makes the tap do nothing.
     */
    View.OnClickListener lClickListener;
    public void setlClickListener(View.OnClickListener lClickListener) {
        this.lClickListener = lClickListener;
    }

    View.OnClickListener rClickListener;
    public void setrClickListener(View.OnClickListener rClickListener) {
        this.rClickListener = rClickListener;
    }
}
