/*
 * Shows a row of image tabs for one section, with left and right arrow images that switch between
 * on and off drawables as the row scrolls. select looks up the section's order config, fills its
 * tab list from the global tab info config, and then resetView rebuilds one ImageView per tab.
 * Each tab reports its id and action through OnTabItemClickListener. Item and arrow widths are
 * worked out once in init. The scroll listener made in init is registered on attach and removed on
 * detach.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.core.GlideLoader;
import oncc.packages.instance.BottomTabInfoConfigIns;
import oncc.packages.instance.BottomTabOrderConfigIns;
import oncc.packages.jsondata.config.bottom_tab_config.BottomTabOrderConfig;
import oncc.packages.jsondata.config.bottom_tab_config.Order;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class BottomTabBar extends FrameLayout {
    private Context _context;

    private LayoutInflater _inflater;
    private FrameLayout _rootView;
    private ImageView _arrowLeft, _arrowRight;
    private HorizontalScrollView _hsv;
    private LinearLayout _tabItemContainer;

    private int _arrowWidth;//箭頭寬度
    /**
     * Width of every tab, set once in init to a fifth of the space between the arrows; tabs past
     * the fifth only widen the scrolled content.
     */
    private int _itemWidth;
    /**
     * Section config last chosen by select and read by resetView; null when the last id matched no
     * section, in which case the old tabs stay on screen.
     */
    private BottomTabOrderConfig _data;

    private OnTabItemClickListener _onTabItemClickListener;

    public interface OnTabItemClickListener {
        void tabItemClick(String f_id, String f_action);
    }

    public BottomTabBar(Context context) {
        super(context);
        init();
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * In the layout editor this returns before inflating, so every view field stays null there.
     */
    public void init() {
        if (isInEditMode()) {
            return;
        }

        _arrowWidth = App.getInstance().calcPx(1080, 52.25);
        // For example, with a 1080 px screen and a 52 px arrow, the tabs share 976 px and each
        // gets (int) 195.2 = 195 px.
        double itemTotalWidth = App.getInstance().getScreenWidth() - (_arrowWidth * 2);
        final int ITEM_NUM = 5;
        _itemWidth = (int) (itemTotalWidth / (double) ITEM_NUM);

        _context = getContext();
        _inflater = LayoutInflater.from(_context);
        // Inflating with attachToRoot false returns the layout's own root, which the FrameLayout
        // cast relies on; it is then added by hand.
        _rootView = (FrameLayout) _inflater.inflate(R.layout.bottom_tab_bar, this, false);
        addView(_rootView);

        _arrowLeft = _rootView.findViewById(R.id.arrowLeft);
        _arrowRight = _rootView.findViewById(R.id.arrowRight);
        _hsv = _rootView.findViewById(R.id.hsv);
        _tabItemContainer = _rootView.findViewById(R.id.tabItemContainer);

        _arrowLeft.getLayoutParams().width = _arrowWidth;
        _arrowRight.getLayoutParams().width = _arrowWidth;

        _onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (getContext() == null) {
                    return;
                }

                // Any failure while updating the arrow images is only printed, so scrolling goes
                // on.
                try {
                    int s = _hsv.getScrollX();
                    int contentWidth = _tabItemContainer.getMeasuredWidth();
                    // Arrows switch to "off" within 40 px of either end. contentWidth minus the
                    // scroll view width is taken as the maximum scroll. For example, with 1950 px
                    // content in a 975 px scroll view the maximum is 975, so the right arrow turns
                    // off once the scroll passes 935.
                    final int SPACE = 40;
                    if (s < SPACE) {
                        GlideLoader.loadThumbnail(_arrowLeft, R.drawable.tab_bar_l_off, R.drawable.empty);
                    } else {
                        GlideLoader.loadThumbnail(_arrowLeft, R.drawable.tab_bar_l_on, R.drawable.empty);
                    }
                    // When the content is narrower than the scroll view the bound is negative, so
                    // the right arrow is off even at scroll 0.
                    if (s > (contentWidth - _hsv.getWidth() - SPACE)) {
                        GlideLoader.loadThumbnail(_arrowRight, R.drawable.tab_bar_r_off, R.drawable.empty);
                    } else {
                        GlideLoader.loadThumbnail(_arrowRight, R.drawable.tab_bar_r_on, R.drawable.empty);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        // The scroll listener is registered in onAttachedToWindow() and removed on detach.

        _rootView.post(new Runnable() {
            @Override
            public void run() {
                // Run once through post so the arrows get their first on or off image without
                // waiting for a scroll event.
                _onScrollChangedListener.onScrollChanged();
            }
        });

    }

    /**
     * Stays null when init returned early in edit mode, which is why attach and detach check it.
     */
    private ViewTreeObserver.OnScrollChangedListener _onScrollChangedListener;

    @Override
    protected void onAttachedToWindow() {
        CLog.d("yyr_debug", "onAttachedToWindow()");
        super.onAttachedToWindow();
        if (_onScrollChangedListener != null) {
            // This observer belongs to the view tree, so the listener also fires for scrolls
            // elsewhere in the same tree; it reads only the strip's own scroll.
            getViewTreeObserver().addOnScrollChangedListener(_onScrollChangedListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        CLog.d("yyr_debug", "onDetachedFromWindow()");
        if (_onScrollChangedListener != null) {
            getViewTreeObserver().removeOnScrollChangedListener(_onScrollChangedListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Hides only the scroll view; the arrows keep their current visibility.
     */
    public void setGONE() {
        _hsv.setVisibility(View.GONE);
    }

    /**
     * The old tabs are cleared before the data check, so missing data leaves an empty strip.
     */
    public void resetView() {
        _tabItemContainer.removeAllViews();

        if (_data == null || _data.getOrder() == null) {
            return;
        }

        // With five or fewer tabs the arrows are INVISIBLE rather than GONE, so they keep their
        // space and the tabs do not shift.
        if (_data.getOrder().size() > 5) {
            _arrowLeft.setVisibility(View.VISIBLE);
            _arrowRight.setVisibility(View.VISIBLE);
        } else {
            _arrowLeft.setVisibility(View.INVISIBLE);
            _arrowRight.setVisibility(View.INVISIBLE);
        }

        for (final Order f_item : _data.getOrder()) {
            // Traditional or simplified drawable names are chosen from the current language
            // setting.
            String drawableStr = OnccLanguage.isZhHk() ? f_item.getDrawableT() : f_item.getDrawableS();
            //多張圖
            String[] drawableArr = drawableStr.split(",");

            ImageView child = new ImageView(_context);
            child.setLayoutParams(new LinearLayout.LayoutParams(_itemWidth, LinearLayout.LayoutParams.MATCH_PARENT));
            child.setScaleType(ImageView.ScaleType.FIT_CENTER);
            child.setContentDescription(null);
            // Only the first name in a comma list is shown, so "tab_a,tab_b" loads tab_a.
            GlideLoader.loadThumbnail(child, App.getInstance().getDrawableId(drawableArr[0]), R.drawable.empty);

            _tabItemContainer.addView(child);

            // The listener captures this tab's Order, and any exception it raises is printed
            // instead of thrown.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String id = f_item.getId();
                        String action = f_item.getAction();
                        if (_onTabItemClickListener != null) {
                            _onTabItemClickListener.tabItemClick(id, action);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        }
        // After a rebuild the row returns to the start; the scroll change then refreshes the
        // arrows through the scroll listener.
        _hsv.smoothScrollTo(0, 0);
    }

    /**
     * An empty or unknown id sets _data to null and skips the rebuild, while invalidate runs
     * either way.
     */
    public void select(String f_myId) {
        _data = getSectionData(f_myId);
        if (_data != null) {
            resetView();
        }
        invalidate();
    }

    /**
     * Returns the first config whose section id matches while ignoring case, after filling its
     * order list in place on the shared config object.
     */
    private BottomTabOrderConfig getSectionData(String f_myId) {
        BottomTabOrderConfig[] f_configList = BottomTabOrderConfigIns.getConfig();
        if (TextUtils.isEmpty(f_myId) || f_configList == null) {
            return null;
        }
        for (BottomTabOrderConfig f_item : f_configList) {
            if (f_item.getSectionId() != null && f_item.getSectionId().equalsIgnoreCase(f_myId)) {
                setTabInfoIntoTabOrderConfig(f_item);
                return f_item;
            }
        }
        return null;
    }

    /**
     * Builds the tab list in tab-order sequence. Each id takes the first tab info with the same
     * id, compared by case, that is enabled for the language. For example, tab order [a, b, c]
     * with b disabled gives [a, c]. The list is stored only if AppUtils.isValidList accepts it;
     * otherwise the earlier order stays.
     */
    private void setTabInfoIntoTabOrderConfig(BottomTabOrderConfig f_config) {
        if (f_config == null || f_config.getTabOrder() == null || BottomTabInfoConfigIns.getConfig() == null) {
            return;
        }

        Order[] f_allTabInfoData = BottomTabInfoConfigIns.getConfig();

        ArrayList<Order> tmpOrder = new ArrayList<>();

        for (String id : f_config.getTabOrder()) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            for (Order f_tabInfo : f_allTabInfoData) {
                if (TextUtils.isEmpty(f_tabInfo.getId())) {
                    continue;
                }
                // Both conditions must hold, so a disabled entry does not end the search and a
                // later enabled entry with the same id can still match.
                if (id.equals(f_tabInfo.getId()) && f_tabInfo.isLanguageEnable()) {
                    tmpOrder.add(f_tabInfo);
                    break;
                }
            }
        }
        if (AppUtils.isValidList(tmpOrder)) {
            f_config.setOrder(tmpOrder);
        }
    }

    /**
     * Holds one listener and replaces any earlier one; with null, taps do nothing.
     */
    public void setOnTabItemClickListener(OnTabItemClickListener f_tabItemClickInterface) {
        _onTabItemClickListener = f_tabItemClickInterface;
    }
}
