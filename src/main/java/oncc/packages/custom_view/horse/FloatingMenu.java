/*
 * Drives a floating menu view with three looks: a small animated icon, an expanded scrollable row
 * of item icons, and a single selected icon with a "more" badge. init builds the item list from
 * the shared menu config through a temporary TopMenu, resolves one drawable per item, and inflates
 * and sizes the child views. display switches which child is visible and records the state in
 * mMenuState. In the mini and selected looks it arms a 5-second timer that hides the whole view.
 * Tapping mini or selected expands, tapping an item selects it and notifies the listener and
 * observer, and dismissExtendMenu collapses back or re-shows a hidden view.
 */
package oncc.packages.custom_view.horse;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.AnimationImageView;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.instance.TopMenuConfigIns;

import org.json.JSONObject;

public class FloatingMenu extends FrameLayout {

    /**
     * State codes passed to display and kept in mMenuState; display treats any value other than
     * MENU_EXPANDED or MENU_SELECTED as mini.
     */
    public static final int MENU_MINI = 0;
    public static final int MENU_EXPANDED = 1;
    public static final int MENU_SELECTED = 2;


    private Context mContext;
    private ArrayList<TopMenu.MenuItemData> mMenuDataList;
    private int mMenuState = MENU_MINI;
    /**
     * Index of the last chosen item into both mMenuDataList and mExpandMenuIcons; -1 means nothing
     * chosen yet, which makes dismissExtendMenu fall back to the mini look.
     */
    private int mSelectedMenuIdx = -1;
    private FrameLayout mSelf;
    private FrameLayout mContentRoot;
    /**
     * The two frames the mini icon cycles through in its animation.
     */
    private int[] mMiniMenuIcons = new int[]{
            R.drawable.ic_horse_float_menu_mini0,
            R.drawable.ic_horse_float_menu_mini1
    };
    /**
     * Drawable ids in the same order as mMenuDataList, filled by getExtendMenuIcons; null when the
     * item list is empty.
     */
    private int[] mExpandMenuIcons;
    private AnimationImageView miniMenu;
    private LinearLayout selectedMenu;
    private NestedScrollView expandMenu;
    private LinearLayout expandMenuContainer;
    private ImageView selectedMenuIcon;
    private ExpandMenuOnClickListener mExpMenuOnClickListener;
    private TopMenu.FloatMenuObserver mFloatMenuObserver;
    /**
     * Set when the mini or selected look is shown and cleared only by the auto-hide runnable;
     * dismissExtendMenu reads it to choose between restarting the timer and showing the view
     * again.
     */
    private boolean isFloatMenuVisible = false;
    private Handler autoHideHandler;
    private Runnable autoHideRunnable;

    public interface ExpandMenuOnClickListener {

        void menuItemOnClick(int idx);

    }

    public FloatingMenu(Context context) {
        super(context);
        init(context, null, 0);
    }

    public FloatingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FloatingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    public void setExpandMenuOnClickListener(ExpandMenuOnClickListener listener) {
        mExpMenuOnClickListener = listener;
    }

    public void setFloatMenuObserver(TopMenu.FloatMenuObserver obs) {
        mFloatMenuObserver = obs;
    }

    /**
     * Returns early without touching any view when no items were loaded. Only the mini and
     * selected branches set the visible flag and start the hide timer. In the expanded branch a
     * pending timer may still fire, but the runnable checks mMenuState then and does nothing for
     * the expanded state.
     */
    public void display(int menuState, int selectedMenuIdx) {
        if (mMenuDataList == null || mMenuDataList.size() == 0) {
            return;
        }

        switch (menuState) {
            case MENU_EXPANDED: {
                mSelf.setVisibility(View.VISIBLE);
                miniMenu.stopAnimation();
                miniMenu.setVisibility(GONE);
                selectedMenu.setVisibility(GONE);
                expandMenu.setVisibility(VISIBLE);
                break;
            }
            case MENU_SELECTED: {
                // selectedMenuIdx must be a valid index into mExpandMenuIcons here, since it picks
                // the icon on the next line.
                mSelectedMenuIdx = selectedMenuIdx;
                mSelf.setVisibility(View.VISIBLE);
                miniMenu.stopAnimation();
                miniMenu.setVisibility(GONE);
                expandMenu.setVisibility(GONE);
                selectedMenuIcon.setImageResource(mExpandMenuIcons[selectedMenuIdx]);
                selectedMenu.setVisibility(VISIBLE);
                isFloatMenuVisible = true;
                autoHideFloatMenuWithDelay();
                break;
            }
            default: {
                mSelf.setVisibility(View.VISIBLE);
                expandMenu.setVisibility(GONE);
                selectedMenu.setVisibility(GONE);
                miniMenu.setVisibility(VISIBLE);
                miniMenu.startAnimation();
                isFloatMenuVisible = true;
                autoHideFloatMenuWithDelay();
                break;
            }
        }
        // The state is stored after the switch, and the delayed runnable reads it only when it
        // fires, so it sees whichever state was set last.
        mMenuState = menuState;
    }

    /**
     * Dismiss expanded menu if shown
     */
    public void dismissExtendMenu() {
        // From expanded it returns to the selected look if an item was chosen before, else to
        // mini. From mini or selected it only restarts the 5-second countdown while still visible;
        // once hidden it shows the view again, which also restarts the timer.
        switch (mMenuState) {
            case MENU_EXPANDED: {
                if (mSelectedMenuIdx == -1) {
                    display(MENU_MINI, -1);
                } else {
                    display(MENU_SELECTED, mSelectedMenuIdx);
                }
                break;
            }
            case MENU_SELECTED: {
                if (isFloatMenuVisible) {
                    autoHideFloatMenuWithDelay();
                } else {
                    display(MENU_SELECTED, mSelectedMenuIdx);
                }
                break;
            }
            case MENU_MINI: {
                if (isFloatMenuVisible) {
                    autoHideFloatMenuWithDelay();
                } else {
                    display(MENU_MINI, -1);
                }
                break;
            }
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.mContext = context;
        mSelf = this;

        // The float section of the shared config goes to a throwaway TopMenu only to get the item
        // list. The icons are derived right after because the expand loop below needs them before
        // any view is built.
        JSONObject config = TopMenuConfigIns.getConfig();
        JSONObject floatConfig = config.optJSONObject("HorseFloat_hk_ForZone");

        TopMenu menu = new TopMenu(mContext);
        menu.setFloatMenuData(floatConfig);
        mMenuDataList = menu.getFloatMenuList();
        mExpandMenuIcons = getExtendMenuIcons();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false and then added explicitly as this view's single child.
        mContentRoot = (FrameLayout) inflater.inflate(R.layout.menu_float_horse, this, false);
        mSelf.addView(mContentRoot);

        miniMenu = mContentRoot.findViewById(R.id.floatMenuMini);
        // Sizes in init are all computed by App.calcPx with 1080.0 as the first argument and a
        // per-element value as the second.
        miniMenu.getLayoutParams().height = App.getInstance().calcPx(1080.0, 326.0);
        miniMenu.setAnimationImages(mMiniMenuIcons);
        miniMenu.setFullLoopInterval(200);
        miniMenu.setImageSwitchInterval(200);
        miniMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                display(MENU_EXPANDED, -1);
            }
        });

        expandMenu = mContentRoot.findViewById(R.id.floatingMenuExtend);
        expandMenuContainer = mContentRoot.findViewById(R.id.floatingMenuExtendContainer);
        // Adds one ImageView per item, each with a fixed width. Its height follows the drawable's
        // aspect through adjustViewBounds and WRAP_CONTENT. menuIdx is copied into a final local
        // so each listener keeps its own index.
        if (mExpandMenuIcons != null && mExpandMenuIcons.length > 0) {
            for (int i = 0; i < mExpandMenuIcons.length; i++) {
                final int menuIdx = i;
                ImageView icon = new ImageView(mContext);
                icon.setAdjustViewBounds(true);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int itemWidth = App.getInstance().calcPx(1080.0, 168.0);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                        itemWidth, LayoutParams.WRAP_CONTENT);
                expandMenuContainer.addView(icon, iconParams);
                icon.setImageResource(mExpandMenuIcons[i]);
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickMenuItem(menuIdx);
                    }
                });
            }
        }

        selectedMenu = mContentRoot.findViewById(R.id.floatingMenuSelected);
        selectedMenu.getLayoutParams().width = App.getInstance().calcPx(1080.0, 176.0);
        selectedMenuIcon = mContentRoot.findViewById(R.id.selectedMenuIcon);
        selectedMenuIcon.getLayoutParams().width = App.getInstance().calcPx(1080.0, 168.0);
        /* Initialize to VIDEO first */
        selectedMenuIcon.setImageResource(R.drawable.ic_horse_menu_video);

        ImageView menuMoreIcon = mContentRoot.findViewById(R.id.menuMoreIcon);
        menuMoreIcon.getLayoutParams().width = App.getInstance().calcPx(1080.0, 58.0);
        menuMoreIcon.getLayoutParams().height = App.getInstance().calcPx(1080.0, 58.0);
        menuMoreIcon.setImageResource(R.drawable.ic_horse_menu_more);
        // Tapping the selected pill opens the expanded list again without clearing
        // mSelectedMenuIdx.
        selectedMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                display(MENU_EXPANDED, -1);
            }
        });
    }

    /**
     * The Handler and Runnable are created once and reused. new Handler() binds to the looper of
     * the thread that first calls this. Removing the runnable before posting it means each call
     * restarts one 5000 ms countdown instead of queuing another hide.
     */
    private void autoHideFloatMenuWithDelay() {
        if (autoHideHandler == null) {
            autoHideHandler = new Handler();
        }
        if (autoHideRunnable == null) {
            autoHideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Checks the state at firing time. Mini stops its animation and hides the
                    // view, selected just hides it, and expanded stays visible.
                    if (mMenuState == MENU_MINI) {
                        miniMenu.stopAnimation();
                        mSelf.setVisibility(View.GONE);
                        isFloatMenuVisible = false;
                    }
                    if (mMenuState == MENU_SELECTED) {
                        mSelf.setVisibility(View.GONE);
                        isFloatMenuVisible = false;
                    }
                }
            };
        }
        autoHideHandler.removeCallbacks(autoHideRunnable);
        autoHideHandler.postDelayed(autoHideRunnable, 5000);
    }

    @Override
    public boolean getTouchscreenBlocksFocus() {
        return super.getTouchscreenBlocksFocus();
    }

    /**
     * Builds each name from the item's menu_res and looks it up as a drawable in this app's
     * package. For example, a menu_res of "video" resolves ic_horse_menu_video.
     */
    private int[] getExtendMenuIcons() {
        if (mMenuDataList == null || mMenuDataList.size() <= 0) {
            return null;
        }
        int[] icons = new int[mMenuDataList.size()];
        for (int i = 0; i < mMenuDataList.size(); i++) {
            icons[i] = mContext.getResources().getIdentifier(
                    String.format("ic_horse_menu_%s", mMenuDataList.get(i).menu_res),
                    "drawable", mContext.getPackageName());
        }
        return icons;
    }

    /**
     * The view switches to the selected look first, then the listener and then the observer are
     * told the index; either callback may be unset.
     */
    private void onClickMenuItem(int idx) {
        display(MENU_SELECTED, idx);
        if (null != mExpMenuOnClickListener) {
            mExpMenuOnClickListener.menuItemOnClick(idx);
        }

        if (null != mFloatMenuObserver) {
            mFloatMenuObserver.floatMenuOnClick(idx);
        }
    }
}
