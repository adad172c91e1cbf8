/*
 * Shows a popup of three tip texts under a title image chosen by OnccLanguage. Arrows show whether
 * the text can scroll further in each direction. All view setup waits for the first layout change
 * of the root view, so setView runs once, after the views have been laid out. A tap on the
 * container calls close from PurplePopUpFragment. The listener given to newInstance is handed to
 * setOnCloseListener there.
 */
package oncc.packages.drawerfragment_mystery.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.PurpleUtil;

public class PurpleHowSeeLifeFragment extends PurplePopUpFragment {
    ImageView imgArrowUp;
    ImageView imgArrowDown;

    /**
     * PurplePopUpFragment keeps the listener through setOnCloseListener. PurpleDetailsFragment
     * passes one that makes its hidden view visible again.
     */
    public static PurpleHowSeeLifeFragment newInstance(OnCloseListener onCloseListener) {
        PurpleHowSeeLifeFragment fragment = new PurpleHowSeeLifeFragment();
        fragment.setOnCloseListener(onCloseListener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_purple_how_see_life, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on its first call, so later layout passes do not run
                // setView again.
                getView().removeOnLayoutChangeListener(this);
                setView();
            }
        });

        logGAUrchin();
    }

    void setView() {
        ImageView imgTitle = getView().findViewById(R.id.imgTitle);
        int bgResId = OnccLanguage.isZhHk() ? R.drawable.p_c_remark2_tc : R.drawable.p_c_remark2_sc;
        imgTitle.setImageResource(bgResId);

        imgArrowUp = getView().findViewById(R.id.imgArrowUp);
        imgArrowDown = getView().findViewById(R.id.imgArrowDown);
        imgArrowUp.setImageResource(R.drawable.p_12_arrow_up);
        imgArrowDown.setImageResource(R.drawable.p_12_arrow_down);

        // One size, derived from the screen height, is shared by all three tips and applied in dip
        // units. The line spacing adds no extra gap and only scales lines by the multiplier.
        float textSize = PurpleUtil.getTipsTextSizeByScreenHeight();

        TextView tv = getView().findViewById(R.id.tvTips);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv.setText(App.getInstance().translate(getString(R.string.purple_tips_pc_1)));
        tv.setLineSpacing(0F, PurpleUtil.getLineSpacingMultiValue());

        tv = getView().findViewById(R.id.tvTips2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv.setText(App.getInstance().translate(getString(R.string.purple_tips_pc_2)));
        tv.setLineSpacing(0F, PurpleUtil.getLineSpacingMultiValue());

        tv = getView().findViewById(R.id.tvTips3);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        tv.setText(App.getInstance().translate(getString(R.string.purple_tips_pc_3)));
        tv.setLineSpacing(0F, PurpleUtil.getLineSpacingMultiValue());

        ConstraintLayout container = getView().findViewById(R.id.container);
        // A tap on the container closes the popup.
        container.setOnClickListener(view -> close());

        // Stretches loBg to the container's full width and to the scroll view's top and bottom
        // edges, so it matches the scroll view's height.
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        set.connect(R.id.loBg, ConstraintSet.RIGHT, R.id.container, ConstraintSet.RIGHT, 0);
        set.connect(R.id.loBg, ConstraintSet.LEFT, R.id.container, ConstraintSet.LEFT, 0);
        set.connect(R.id.loBg, ConstraintSet.BOTTOM, R.id.scrollView, ConstraintSet.BOTTOM, 0);
        set.connect(R.id.loBg, ConstraintSet.TOP, R.id.scrollView, ConstraintSet.TOP, 0);
        set.applyTo(container);

        NestedScrollView scrollView = getView().findViewById(R.id.scrollView);
        // This listener fires only when the view scrolls, so it keeps the arrows current as the
        // user moves through the text.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (v == null) {
                return;
            }
            boolean canScrollDown = v.canScrollVertically(1);
            boolean canScrollUp = v.canScrollVertically(-1);
            showArrow(canScrollDown, canScrollUp);
        });
        // Sets the arrows once after the first layout, before any scroll has happened. The
        // listener removes itself, so it runs only once.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollView == null) {
                    return;
                }
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                boolean canScrollDown = scrollView.canScrollVertically(1);
                boolean canScrollUp = scrollView.canScrollVertically(-1);
                showArrow(canScrollDown, canScrollUp);
            }
        });
    }

    /**
     * Shows each arrow only while the content can still scroll that way.
     */
    void showArrow(boolean canScrollDown, boolean canScrollUp) {
        if (imgArrowUp == null || imgArrowDown == null) {
            return;
        }
        int downVisibility = canScrollDown ? View.VISIBLE : View.GONE;
        imgArrowDown.setVisibility(downVisibility);
        int upVisibility = canScrollUp ? View.VISIBLE : View.GONE;
        imgArrowUp.setVisibility(upVisibility);
    }

    /**
     * GA Log
     */
    private void logGAUrchin() {
        // Logs this screen through GaHandler when the activity is created, before the deferred
        // view setup runs.
        GaHandler.gaLogWithScreenName(getActivity(),
                "Mystery Astrology How To Read Natal Chart and Fate", "/mystery/astrology/howtoreadnatalchartandfate",
                "\u7384\u6a5f_\u7d2b\u5fae\u6597\u6578_\u5982\u4f55\u770b\u547d\u76e4\u53ca\u547d\u5c40",
                "\u5982\u4f55\u770b\u547d\u76e4\u53ca\u547d\u5c40",
                "Finish loading", null, null);
    }
}
