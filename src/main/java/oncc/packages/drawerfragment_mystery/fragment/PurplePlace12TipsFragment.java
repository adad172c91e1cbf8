/*
 * Pop-up showing a title image and translated tips text, closed by a tap anywhere on its
 * container. newInstance takes the image width and the close callback. initView sizes the title
 * image to that width and picks its picture by the current language; text spacing and size come
 * from PurpleUtil.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.PurpleUtil;

public class PurplePlace12TipsFragment extends PurplePopUpFragment {
    /**
     * Pixel width given by the caller; PurplePlace12FragmentRevamp passes the width of the tapped
     * view, so the title image matches it.
     */
    int imgWidth;


    public static PurplePlace12TipsFragment newInstance(int imgWidth, OnCloseListener onCloseListener) {
        PurplePlace12TipsFragment fragment = new PurplePlace12TipsFragment();
        fragment.setImgWidth(imgWidth);
        fragment.setOnCloseListener(onCloseListener);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purple_p12_tips, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        logGAUrchin();
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    private void initView() {
        // Without a close listener nothing is set up, including the tap-to-close handler.
        if (getView() == null || onCloseListener == null) {
            return;
        }

        ViewGroup container = getView().findViewById(R.id.container);
        ImageView imgTitle = getView().findViewById(R.id.imgTitle);
        TextView tvTips = getView().findViewById(R.id.tvTips);

        String tips = App.getInstance().translate(getResources().getString(R.string.purple_tips_p12));
        imgTitle.setImageResource(OnccLanguage.isZhHk() ? R.drawable.p_12_remark1_tc : R.drawable.p_12_remark1_sc);
        // Changes the existing layout params in place rather than assigning new ones.
        imgTitle.getLayoutParams().width = imgWidth;
        tvTips.setText(tips);
        tvTips.setLineSpacing(0, PurpleUtil.getLineSpacingMultiValue());
        // Size is given in dp, so it scales with screen density.
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, PurpleUtil.getTipsTextSizeByScreenHeight());

        // close() is inherited from PurplePopUpFragment.
        container.setOnClickListener(view -> close());
    }

    private void logGAUrchin() {
        GaHandler.gaLogWithScreenName(
                getActivity(),
                "Mystery Astrology How To Read Natal Chart and Fate",
                "/mystery/astrology/howtoreadnatalchartandfate",
                "玄機_紫微斗數_如何看命盤及命局",
                "如何看命盤及命局",
                "Finish loading", null, null);
    }
}
