/*
 * Binds a fixed section made of a background image, a title image and four tappable images. Each
 * image is sized from the screen width, and traditional or simplified drawables are picked by
 * OnccLanguage.isZhHk(). The bound item is never read, so every bind gives the same result for the
 * same language and screen. Each tap sends its BlessType to the listener given through
 * setBlessClicklistener. That listener is read when the tap happens, so it can be set before or
 * after binding, and with none set a tap does nothing.
 */
package oncc.packages.drawerfragment_mystery.viewholder;

import android.view.View;
import android.widget.ImageView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.BaseViewHolder;
import oncc.packages.drawerfragment_mystery.data.BlessType;
import oncc.packages.storage.OnccLanguage;

public class MySteryBlessVH extends BaseViewHolder {

    // click listener
    OnBlessClickListener clickListener;

    // view
    ImageView imgBlessTitle;
    /**
     * The four tappable images, in the order their taps send BlessType.WONG, CHE, SKY and LUI.
     */
    ImageView imgBlessWong, imgBlessChe, imgBlessSky, imgBlessLui;
    ImageView imgBlessBackground;


    public MySteryBlessVH(View itemView) {
        super(itemView);

        imgBlessTitle = itemView.findViewById(R.id.imgBlessTitle);
        imgBlessWong = itemView.findViewById(R.id.imgBlessWong);
        imgBlessChe = itemView.findViewById(R.id.imgBlessChe);
        imgBlessSky = itemView.findViewById(R.id.imgBlessSky);
        imgBlessLui = itemView.findViewById(R.id.imgBlessLui);
        imgBlessBackground = itemView.findViewById(R.id.imgBlessBackground);

    }

    @Override
    public void bindData(Object item) {

        boolean isZhHK = OnccLanguage.isZhHk();

        // background
        {
            // layout params
            imgBlessBackground.getLayoutParams().width = -1; // matchparent
            // Width -1 is MATCH_PARENT, and the height keeps the 1080:322 image ratio. For
            // example, a 1080 px screen gives 322, and a 720 px screen gives 720 * 322 / 1080 =
            // 214.67, cut to 214.
            imgBlessBackground.getLayoutParams().height = (int) (App.getInstance().getScreenWidth() * 322 / 1080f); // image_width: 1080 * image_height: 322  =>  screen_width * image_height / 1080
        }

        // title
        {
            // img
            imgBlessTitle.setImageResource(isZhHK ? R.drawable.section2_tc : R.drawable.section2_sc);

            // layout
            int imgTitleWidth = (int) (App.getInstance().getScreenWidth() / 2f);
            // The title takes half the screen width and keeps the 518:57 ratio. For example, a
            // 1080 px screen gives a width of 540 and a height of 540 * 57 / 518 = 59.4, cut to
            // 59.
            imgBlessTitle.getLayoutParams().width = imgTitleWidth;
            imgBlessTitle.getLayoutParams().height = (int) (imgTitleWidth * 57 / 518f); // 57 is dimen 殿堂给您賜福 height , 518 is dimen 殿堂给您賜福 width
        }

        // floaters
        {
            // layout params
            int imgNormalWidth = (int) ((App.getInstance().getScreenWidth() - App.getInstance().dpToPx(30.0)) / 4f);
            // The four images share the screen width less 30dp, split evenly, and keep a 270:404
            // ratio. For example, on a 1080 px screen where dpToPx(30.0) gives 90, the width is
            // (1080 - 90) / 4 = 247 and the height is 247 * 404 / 270 = 369.
            int imgNormalHeight = (int) (imgNormalWidth * 404 / 270f); // 404 is dimen pongi height, 270 is dimen pongi width

            {
                //bg
                imgBlessWong.getLayoutParams().width = imgNormalWidth;
                imgBlessWong.getLayoutParams().height = imgNormalHeight;
                imgBlessWong.setImageResource(isZhHK ? R.drawable.draw1_tc : R.drawable.draw1_sc);

                // jump link
                imgBlessWong.setOnClickListener(v -> {
                    // The listener field is read when the tap happens, not when the lambda is
                    // made, so a tap before any listener is set is ignored instead of throwing.
                    if (clickListener != null)
                        clickListener.blessClick(BlessType.WONG);
                });
            }

            {
                //bg
                imgBlessChe.getLayoutParams().width = imgNormalWidth;
                imgBlessChe.getLayoutParams().height = imgNormalHeight;
                imgBlessChe.setImageResource(isZhHK ? R.drawable.draw2_tc : R.drawable.draw2_sc);

                // jump link
                imgBlessChe.setOnClickListener(v -> {
                    if (clickListener != null)
                        clickListener.blessClick(BlessType.CHE);
                });
            }

            {
                //bg
                imgBlessSky.getLayoutParams().width = imgNormalWidth;
                imgBlessSky.getLayoutParams().height = imgNormalHeight;
                imgBlessSky.setImageResource(isZhHK ? R.drawable.draw3_tc : R.drawable.draw3_sc);

                // jump link
                imgBlessSky.setOnClickListener(v -> {
                    if (clickListener != null)
                        clickListener.blessClick(BlessType.SKY);
                });
            }

            {
                //bg
                imgBlessLui.getLayoutParams().width = imgNormalWidth;
                imgBlessLui.getLayoutParams().height = imgNormalHeight;
                imgBlessLui.setImageResource(isZhHK ? R.drawable.draw4_tc : R.drawable.draw4_sc);

                // jump link
                imgBlessLui.setOnClickListener(v -> {
                    if (clickListener != null)
                        clickListener.blessClick(BlessType.LUI);
                });
            }
        }
    }


    public interface OnBlessClickListener {
        void blessClick(BlessType type);
    }

    /**
     * Replaces any earlier listener. The lambdas from bindData pick up the new one on their next
     * tap without a rebind.
     */
    public void setBlessClicklistener(OnBlessClickListener l) {
        this.clickListener = l;
    }
}
