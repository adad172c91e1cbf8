/*
 * Renders a hotspot badge whose background and label come from HotspotResMap, looked up by the
 * current FlagInfo's section code. The whole view is hidden when the code is unknown. init
 * inflates the layout and renders the default info, and setFlagInfo swaps the info and renders
 * again. The label is split over two lines by its length, and the text size and vertical margin
 * follow the length and the flag type.
 */
package oncc.packages.custom_view.hotspot;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.percentlayout.widget.PercentRelativeLayout;

import oncc.packages.R;
import oncc.packages.core.App;

public class HotspotFlagView extends FrameLayout {

    private View backgroundImage;
    private View textContainer;
    private TextView stringTop;
    private TextView stringBottom;

    /**
     * The default shown until setFlagInfo is called. Section "822" is in the map, so the view
     * starts visible.
     */
    private FlagInfo info = new FlagInfo("822","","1A");

    public HotspotFlagView(Context context) {
        super(context);
        init();
    }

    public HotspotFlagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HotspotFlagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.hotspot_flag, this);
        backgroundImage = findViewById(R.id.backgroundImage);
        textContainer = findViewById(R.id.textContainer);
        stringTop = findViewById(R.id.stringTop);
        stringBottom = findViewById(R.id.stringBottom);
        updateView();
    }


    public void setFlagInfo(FlagInfo _info) {
        this.info = _info;
        updateView();
    }

    private void updateView() {
        Integer resId = HotspotResMap.getResId(info);
        String district = HotspotResMap.getDistrict(info);

        // Both lookups use the same map key, so they are either both present or both null.
        if (resId != null && district != null) {
            setVisibility(View.VISIBLE);
            backgroundImage.setBackgroundResource(resId);
            // Labels of up to 3 characters go on one line, 4 characters split 2+2, and 6
            // characters split 4+2. Other lengths split after the third character. For example,
            // "繽FUN星網" has 6 characters, so it shows "繽FUN" over "星網".
            if (district.length() <= 3) {
                // hide stringBottom
                stringTop.setVisibility(View.VISIBLE);
                stringBottom.setVisibility(View.GONE);
                stringTop.setText(translate(district));
            } else if (district.length() == 4) {
                stringTop.setVisibility(View.VISIBLE);
                stringBottom.setVisibility(View.VISIBLE);
                stringTop.setText(translate(district.substring(0, 2)));
                stringBottom.setText(translate(district.substring(2)));
            } else if (district.length() == 6) {
                stringTop.setVisibility(View.VISIBLE);
                stringBottom.setVisibility(View.VISIBLE);
                stringTop.setText(translate(district.substring(0, 4)));
                stringBottom.setText(translate(district.substring(4)));
            } else {
                stringTop.setVisibility(View.VISIBLE);
                stringBottom.setVisibility(View.VISIBLE);
                stringTop.setText(translate(district.substring(0, 3)));
                stringBottom.setText(translate(district.substring(3)));

            }

            float scale = 1;
            // Types 0A or 1B, in any letter case, shrink the text to 70%.
            if (info.type.matches("(?i)(0A|1B)")) {
                scale = 0.7f;
            }

            PercentRelativeLayout.LayoutParams params = (PercentRelativeLayout.LayoutParams)textContainer.getLayoutParams();
            // This local info is the container's percent layout data, not the FlagInfo field, and
            // its top margin percent is set below.
            PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();

            // On a 1080 px wide screen, the 2-character "新聞" gets 45 px text and a 0.427 top
            // margin. With type 0A it drops to 31.5 px.
            if (district.length() <= 2) {
                stringTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcPx(45) * scale);
                stringBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcPx(45) * scale);
                info.topMarginPercent = 0.427f;
            } else if (district.length() == 3) {
                stringTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcPx(33) * scale);
                stringBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcPx(33) * scale);
                info.topMarginPercent = 0.443f;
            } else {
                stringTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcPx(33) * scale);
                stringBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, calcPx(33) * scale);
                info.topMarginPercent = 0.374f;
            }

        } else {
            setVisibility(View.GONE);
        }


    }

    private String translate(String source) {
        return App.getInstance().translate(source);
    }

    /**
     * Scales a value designed for a 1080-wide screen to the current width; on a 720 px screen, 45
     * becomes 30.
     */
    private float calcPx(float displayPx) {
        return App.getInstance().getScreenWidth() / 1080f * displayPx;
    }
}
