/*
 * Shows a guide overlay whose images and remembered setting depend on the "type" argument. Sizes
 * are set in code through calcPx, and the overlay shows only while the SharedPreferences flag
 * returned by getKey is true. setContent loads the images for the type and language and wires two
 * buttons. One toggles a "don't show again" choice held in isSelected, and the other hides the
 * overlay and stores the opposite of that choice, so the next visit reads it through shouldShow.
 */
package oncc.packages.drawerfragment_traffic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.storage.OnccLanguage;

public class TrafficUserGuideFragment extends Fragment
{
    private FrameLayout container;
    private LinearLayout btnContainer;
    private ImageView bgImage;
    private ImageView btn_notShowAgain;
    private ImageView btn_startUse;
    private View innerContainer;
    /**
     * Default type, also used when the arguments carry no "type" entry.
     */
    private String type = "traffic_condition";
    /**
     * State of the "don't show again" toggle. It starts false, so pressing start without toggling
     * stores true and the guide shows again next time.
     */
    private boolean isSelected= false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.traffic_user_guide, container, false);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    public void init()
    {
        // Relies on getView being non-null, which holds because init is called from onViewCreated.
        View parent = getView();
        if(getArguments()!= null){
            type = getArguments().getString("type", "traffic_condition");
        }
        container = (FrameLayout) parent.findViewById(R.id.container);
        btnContainer = parent.findViewById(R.id.btn_container);
        innerContainer = parent.findViewById(R.id.innerContainer);
        bgImage = parent.findViewById(R.id.bgImage);
        btn_notShowAgain = parent.findViewById(R.id.btn_notShowAgain);
        btn_startUse = parent.findViewById(R.id.btn_startUse);
        // The chained assignment gives the background and its container the same width and height.
        bgImage.getLayoutParams().width = container.getLayoutParams().width = App.getInstance().calcPx(1080.0, 1080.0);
        bgImage.getLayoutParams().height = container.getLayoutParams().height = App.getInstance().calcPx(1080.0, 1330.0);
        btn_startUse.getLayoutParams().width = App.getInstance().calcPx(1080.0, 388.0);
        btn_startUse.getLayoutParams().height = App.getInstance().calcPx(1080.0, 84.0);
        btn_notShowAgain.getLayoutParams().width = App.getInstance().calcPx(1080.0, 361.0);
        btn_notShowAgain.getLayoutParams().height = App.getInstance().calcPx(1080.0, 84.0);

        FrameLayout.LayoutParams params=(FrameLayout.LayoutParams) btnContainer.getLayoutParams();
        // For "hitcount_list" this 150.0-based margin is later replaced by a 400.0-based one in
        // setContent, which runs after it.
        params.bottomMargin = App.getInstance().calcPx(1080.0, 150.0);

        // When the guide is hidden, setContent is skipped, so no images are loaded and neither
        // button gets a listener.
        if(shouldShow()){
            innerContainer.setVisibility(View.VISIBLE);
            setContent();
        }else{
            innerContainer.setVisibility(View.GONE);
        }
    }

    public void setContent()
    {
        // Only the background and the hitcount layout differ by type. Every type uses the same
        // button images, and an unrecognised type gets the same images as "traffic_condition".
        if (type.equalsIgnoreCase("highest_hit_count")) {
            GlideLoader.load565Bitmap(bgImage, OnccLanguage.isZhHk() ? R.drawable.highest_hitcount_guide_tc : R.drawable.highest_hitcount_guide_sc);
            GlideLoader.load565Bitmap(btn_startUse, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt2 : R.drawable.traffic_guide_sc_bt2);
            GlideLoader.load565Bitmap(btn_notShowAgain, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1a : R.drawable.traffic_guide_sc_bt1a);
        }else {
            if (type.equalsIgnoreCase("traffic_condition")) {
                GlideLoader.load565Bitmap(bgImage, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc : R.drawable.traffic_guide_sc);
                GlideLoader.load565Bitmap(btn_startUse, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt2 : R.drawable.traffic_guide_sc_bt2);
                GlideLoader.load565Bitmap(btn_notShowAgain, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1a : R.drawable.traffic_guide_sc_bt1a);
            } else if (type.equalsIgnoreCase("hitcount_list")) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btnContainer.getLayoutParams();
                params.bottomMargin = App.getInstance().calcPx(1080.0, 400.0);
                // The background is set to FIT_START for the hitcount list only.
                bgImage.setScaleType(ImageView.ScaleType.FIT_START);
                GlideLoader.load565Bitmap(bgImage, OnccLanguage.isZhHk() ? R.drawable.hitcount_guide_tc : R.drawable.hitcount_guide_sc);
                GlideLoader.load565Bitmap(btn_startUse, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt2 : R.drawable.traffic_guide_sc_bt2);
                GlideLoader.load565Bitmap(btn_notShowAgain, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1a : R.drawable.traffic_guide_sc_bt1a);
            } else {
                GlideLoader.load565Bitmap(bgImage, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc : R.drawable.traffic_guide_sc);
                GlideLoader.load565Bitmap(btn_startUse, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt2 : R.drawable.traffic_guide_sc_bt2);
                GlideLoader.load565Bitmap(btn_notShowAgain, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1a : R.drawable.traffic_guide_sc_bt1a);
            }
        }

        btn_notShowAgain.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tap flips isSelected and swaps the button image between its bt1a and bt1b
                // forms.
                if(isSelected){
                    GlideLoader.load565Bitmap(btn_notShowAgain, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1a : R.drawable.traffic_guide_sc_bt1a);
                    isSelected= false;
                }else{
                    GlideLoader.load565Bitmap(btn_notShowAgain, OnccLanguage.isZhHk() ? R.drawable.traffic_guide_tc_bt1b : R.drawable.traffic_guide_sc_bt1b);
                    isSelected = true;
                }
            }
        });

        btn_startUse.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                innerContainer.setVisibility(View.GONE);
                // "don't show again" checked means the guide stays hidden next time
                SharedPreferences pref = getContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
                // commit writes the flag synchronously before returning. For example, isSelected
                // true stores false, and shouldShow then returns false.
                pref.edit().putBoolean(getKey(), !isSelected ).commit();
            }
        });
    }

    public boolean shouldShow(){
        SharedPreferences pref = getContext().getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // The default of true means the guide shows whenever no choice has been stored yet for
        // this key.
        return pref.getBoolean(getKey(), true);
    }

    /**
     * Each known type has its own flag, so dismissing one guide leaves the others showing. Any
     * other type shares the "traffic_condition" key.
     */
    public String getKey(){
        if(type.equalsIgnoreCase("traffic_condition")){
            return  "showtrafficGuide";
        }else if(type.equalsIgnoreCase("highest_hit_count")){
            return  "showHighestHitCount";
        }else if(type.equalsIgnoreCase("hitcount_list")){
            return  "showHitCountList";
        }
        return  "showtrafficGuide";
    }
}
