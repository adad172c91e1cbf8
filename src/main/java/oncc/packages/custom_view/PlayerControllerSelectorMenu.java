/*
 * Builds a labelled menu control entirely in code: bold centred text with an arrow indicator
 * placed above or below it, whose colour, size and placement come from custom XML attributes.
 * Every constructor runs init, which must finish before displayMenuList, because that method
 * anchors a list view to the indicator's generated id. The indicator's side and tint are fixed at
 * construction, and the text colour follows the same white or dark choice as the arrow.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import oncc.packages.R;
import oncc.packages.core.App;

public class PlayerControllerSelectorMenu extends RelativeLayout {
    /**
     * Kept so displayMenuList can create views after construction.
     */
    protected Context mContext;

    private ImageView indicatorIcon;
    private TextView menuText;
    private ListView menuSelector;

    private String[] selectorTextList;

    /**
     * Both flags are read from XML in init. indicatorAtTop later decides on which side
     * displayMenuList places the list.
     */
    private boolean indicatorAtTop= true;
    private boolean indicatorWhite = true;

    public PlayerControllerSelectorMenu(Context context) {
        super(context);
        init(context, null, 0);
    }

    public PlayerControllerSelectorMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public PlayerControllerSelectorMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;

        // TypedArray indices follow this array's order, so index 0 is indicatorHeight, 1 is
        // indicatorTop and so on. Reordering the entries means updating every index read below.
        int[] attrsArray = {
                R.attr.indicatorHeight,
                R.attr.indicatorTop,
                R.attr.indicatorWhite,

                R.attr.menuText,
                R.attr.menuTextSize
        };

        TypedArray attributes = context.obtainStyledAttributes(attrs, attrsArray, defStyleAttr, 0);
        // Defaults apply when an attribute is absent: an 8dp indicator, arrow on top, white
        // styling and 13sp text, since TextView.setTextSize takes scaled pixels.
        float indicatorHeightInDp = attributes.getFloat(0, 8);
        indicatorAtTop = attributes.getBoolean(1, true);
        indicatorWhite = attributes.getBoolean(2, true);

        String mText = attributes.getString(3);
        float mTextSize = attributes.getFloat(4, 13);
        // The TypedArray must not be used after recycle, so every attribute value is read first.
        attributes.recycle();

        menuText = new TextView(context);
        menuText.setGravity(Gravity.CENTER);
        menuText.setText(mText);
        menuText.setTextSize(mTextSize);
        menuText.setTypeface(null, Typeface.BOLD);
        // A generated id is needed because the indicator's ABOVE or BELOW rule refers to the text
        // by id.
        menuText.setId(View.generateViewId());

        if (indicatorWhite) {
            menuText.setTextColor(Color.WHITE);
        } else {
            menuText.setTextColor(Color.DKGRAY);
        }

        LayoutParams lpMenuText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lpMenuText.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);
        this.addView(menuText, lpMenuText);

        indicatorIcon = new ImageView(context);
        indicatorIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        indicatorIcon.setAdjustViewBounds(true);
        indicatorIcon.setId(View.generateViewId());

        // The height is converted from dp through App.dpToPx while the width wraps the drawable.
        // With adjustViewBounds and FIT_CENTER, the width follows the image's aspect ratio at that
        // height.
        LayoutParams lpImageView = new LayoutParams(LayoutParams.WRAP_CONTENT, App.getInstance().dpToPx(indicatorHeightInDp));
        lpImageView.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        // Top placement uses up-arrow icons stacked above the text; bottom placement uses
        // down-arrow icons below it. The white flag picks the white or dark icon.
        if (indicatorAtTop) {
            if (indicatorWhite) {
                indicatorIcon.setImageResource(R.drawable.icon_menu_arrowup_white);
            } else {
                indicatorIcon.setImageResource(R.drawable.icon_menu_arrowup_dark);
            }
            lpImageView.addRule(RelativeLayout.ABOVE, menuText.getId());
        } else {
            if (indicatorWhite) {
                indicatorIcon.setImageResource(R.drawable.icon_menu_arrowdown_white);
            } else {
                indicatorIcon.setImageResource(R.drawable.icon_menu_arrowdown_dark);
            }
            lpImageView.addRule(RelativeLayout.BELOW, menuText.getId());
        }
        this.addView(indicatorIcon, lpImageView);
        // Children of this layout are not clipped to their own bounds.
        this.setClipChildren(false);
    }


    /**
     * Each call creates and adds a new 40dp by 30dp ListView, centred horizontally on the far side
     * of the indicator from the text. The stacking order is therefore list, arrow, text when the
     * indicator is on top, and the reverse when it is below.
     */
    public void displayMenuList() {
        menuSelector = new ListView(mContext);
        menuSelector.setBackgroundColor(Color.RED);

        LayoutParams lpSelector = new LayoutParams(App.getInstance().dpToPx(40.0), App.getInstance().dpToPx(30.0));
        lpSelector.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        if (indicatorAtTop) {
            lpSelector.addRule(RelativeLayout.ABOVE, indicatorIcon.getId());
        } else {
            lpSelector.addRule(RelativeLayout.BELOW, indicatorIcon.getId());
        }
        this.addView(menuSelector, lpSelector);
    }

    public void dismissMenuList() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Generate a value suitable for use in {@link #setId(int)}.
     *
     * @return a generated ID value
     */
    private int generateViewIdForLowApi() {
        AtomicInteger nextGeneratedId = new AtomicInteger(1);
        for (;;) {
            final int result = nextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (nextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

}
