/*
 * Blurred full-screen dialog for choosing a region: hk, cn or tw. On view creation it sizes the
 * three option boxes and the version image through App.calcPx against a 1080 reference, sets
 * language-specific artwork, and ticks the option matching OnccChannel.getCountry(). Tapping an
 * option stores that region in OnccChannel, asks a BaseActivity host to switch to the news
 * section, then dismisses; the settings button only dismisses. Dimming, blur radius and
 * down-scaling are supplied to BlurDialogFragment by the overrides at the end.
 */
package oncc.packages.custom_view;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;

public class SettingLocationFragment extends BlurDialogFragment {

    private LinearLayout hk_container;
    private LinearLayout cn_container;
    private LinearLayout tw_container;

    private ImageView settingBtn;
    private ImageView setting_version;


    private ImageView hkTickBox;
    private ImageView cnTickBox;
    private ImageView twTickBox;

    private ImageView hk_box_text;
    private ImageView cn_box_text;
    private ImageView tw_box_text;

    private ImageView hkTick;
    private ImageView cnTick;
    private ImageView twTick;

    /**
     * Starts as "hk" and is replaced by the stored country in onViewCreated. Clicks do not update
     * it, so getLocation reports the region that was stored when the view opened.
     */
    private String location ="hk";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_location_fragment,container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hk_container = view.findViewById(R.id.hk_container);
        cn_container = view.findViewById(R.id.cn_container);
        tw_container = view.findViewById(R.id.tw_container);

        // Each option box gets the same 680 by 255 design size through App.calcPx with a 1080
        // reference, so all three options match.
        hk_container.getLayoutParams().width = App.getInstance().calcPx(1080, 680);
        hk_container.getLayoutParams().height = App.getInstance().calcPx(1080, 255);

        cn_container.getLayoutParams().width = App.getInstance().calcPx(1080, 680);
        cn_container.getLayoutParams().height = App.getInstance().calcPx(1080, 255);

        tw_container.getLayoutParams().width = App.getInstance().calcPx(1080, 680);
        tw_container.getLayoutParams().height = App.getInstance().calcPx(1080, 255);

        settingBtn = view.findViewById(R.id.settingBtn);
        setting_version =  view.findViewById(R.id.setting_version);
        setting_version.getLayoutParams().width = App.getInstance().calcPx(1080, 272);
        setting_version.getLayoutParams().height = App.getInstance().calcPx(1080, 64);


        hkTickBox =view.findViewById(R.id.hk_tick_box);
        cnTickBox =view.findViewById(R.id.cn_tick_box);
        twTickBox =view.findViewById(R.id.tw_tick_box);

        hk_box_text = view.findViewById(R.id.hk_box_text);
        cn_box_text = view.findViewById(R.id.cn_box_text);
        tw_box_text = view.findViewById(R.id.tw_box_text);

        hkTick =view.findViewById(R.id.hktick);
        cnTick =view.findViewById(R.id.cntick);
        twTick =view.findViewById(R.id.twtick);


        // Must run after the image views are looked up, since it sets their drawables.
        SetViewByLanguage();

        // This value decides which tick is visible.
        location = OnccChannel.getCountry();
        LocationSetView(location);


        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // clickLocation runs before dismiss so it can reach the host through getActivity() while
        // the dialog is still showing. The cn and tw handlers below follow the same order.
        hk_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickLocation("hk");
                dismiss();
            }
        });

        cn_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickLocation("cn");
                dismiss();
            }
        });

        tw_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickLocation("tw");
                dismiss();
            }
        });

    }

    /**
     * Uses the traditional artwork when OnccLanguage.isZhHk() is true and the "_cn" variants
     * otherwise, for the three labels and the version image.
     */
    public void SetViewByLanguage(){
        if (OnccLanguage.isZhHk()) {

            hk_box_text.setImageResource(R.drawable.startinterface_hk);
            cn_box_text.setImageResource(R.drawable.startinterface_cn);
            tw_box_text.setImageResource(R.drawable.startinterface_tw);
            setting_version.setImageResource(R.drawable.setting_version);

        }else{
            hk_box_text.setImageResource(R.drawable.startinterface_hk_cn);
            cn_box_text.setImageResource(R.drawable.startinterface_cn_cn);
            tw_box_text.setImageResource(R.drawable.startinterface_tw_cn);
            setting_version.setImageResource(R.drawable.setting_version_cn);

        }
    }

    /**
     * Stores the region first. Only a BaseActivity host is then told to load the "onbkn_news"
     * section with App's front-page action; other hosts just get the stored value.
     */
    public void clickLocation(String loc){

        OnccChannel.setCountry(loc);
        if (getActivity() instanceof BaseActivity)
            ((BaseActivity) getActivity()).switchSection("onbkn_news", App.getInstance().getFrontPageAction(null));
    }

    /**
     * Shows exactly one tick for each of the three known codes; any other code changes no tick.
     */
    public void LocationSetView(String loc){

        switch (loc){

            case "hk":
                hkTick.setVisibility(View.VISIBLE);
                cnTick.setVisibility(View.GONE);
                twTick.setVisibility(View.GONE);
                break;
            case "cn":
                hkTick.setVisibility(View.GONE);
                cnTick.setVisibility(View.VISIBLE);
                twTick.setVisibility(View.GONE);
                break;

            case "tw":
                hkTick.setVisibility(View.GONE);
                cnTick.setVisibility(View.GONE);
                twTick.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Creates a window with no title, a transparent background and full-screen size, holding an
     * empty LinearLayout. DialogFragment later sets the view returned by onCreateView as the
     * dialog's content.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LinearLayout view = new LinearLayout(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog.setContentView(view);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        return mDialog;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean isDimmingEnable() {
        return true;
    }

    /**
     * The radius is passed to the blur library, and getDownScaleFactor sets how far the backdrop
     * is shrunk before blurring.
     */
    @Override
    protected int getBlurRadius() {
        return 10;
    }

    @Override
    protected float getDownScaleFactor() {
        return 5;
    }
}
