/*
 * Builds a horizontally scrolling top menu of up to three nested levels from a JSON configuration
 * read under the keys "MenuArr" and "SecondMenuArr". It also builds a separate one-row add-on
 * menu, and keeps a float-menu list that is held as data only. setData flattens the JSON into leaf
 * lists and into filtered "section" lists that drop items flagged menu_no_fragment, then resetView
 * empties the rows and rebuilds them through setView, setListData and the recursive createItems.
 * setPage or setMenuPage records the selected path in pos_list or second_pos_list, sets pageIsSet
 * and rebuilds, so no item shows as selected until one of them has run. A tap turns the tapped row
 * position back into a page index with posToPage and pageToPos and reports it through
 * OnPageClickListener or AddOnPageClickListener. Scroll listeners attached to lists, nested scroll
 * views and web views collapse or expand the add-on row with a height animation whose progress is
 * tracked in _addOnHSVState.
 */
package oncc.packages.custom_view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.util.AppUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import android.view.WindowManager;
import android.widget.ImageView;
import oncc.packages.log.CLog;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import oncc.packages.common.StringManager;
import oncc.packages.core.GlideLoader;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.M18StockIndexHelper;
import android.animation.Animator;
import android.animation.ValueAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.widget.NestedScrollView;
import java.io.Serializable;
import oncc.packages.core.MenuPositon;

/**
 * A CoordinatorLayout whose single child is the LinearLayout inflated from R.layout.topmenu in
 * init; every row, arrow and scroll view used below is looked up inside that child.
 */
public class TopMenu extends CoordinatorLayout {
    private static final String TAG = "TopMenu";
    /**
     * These two menu_type values are matched in calculateFitWidth and createItems. Items of either
     * type take their width from MenuItemData.getContainerWidthInMenu, based on the image aspect
     * ratio, and their menu_div is not used for width.
     */
    public static String
            MENU_TYPE_IMAGE_DEFAULT_SIZE = "imageview_default_size", // 圖標維持既有大小
            MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE = "imageview_full_anim_default_size"; // 全屏轉場動畫-圖標維持既有大小


    private App _app;

    //私人变量
    private Context _context;
    private LayoutInflater _inflater;
    private LinearLayout _rootView;

    private JSONObject _data;

    /**
     * One scroll view per level slot. Index 0 hosts the first menu (MenuArr) and index 1 the
     * second menu (SecondMenuArr). Index 2 only gets its background and padding set in resetView
     * and setView; no items are rendered into it here.
     */
    private HorizontalScrollView[] hsv_lvs = new HorizontalScrollView[3];

    /**
     * One item list per nesting level, recreated empty in resetView and filled by setListData.
     * Level n holds only the children of the item selected at level n-1, so findMenuPosition sees
     * just the items along the selected path.
     */
    private ArrayList<ArrayList<MenuItemData>> dataList;
    /**
     * Same three-level structure as dataList, built from the SecondMenuArr tree by
     * setSecondListData.
     */
    private ArrayList<ArrayList<MenuItemData>> secondDataList;
    /**
     * _fulllist with every menu_no_fragment item removed, order kept. Its indices are the page
     * indices that callers pass to setPage and receive from OnPageClickListener.
     */
    private ArrayList<MenuItemData> sectionFullList;
    private ArrayList<MenuItemData> secondSectionFullList;

    /**
     * Every leaf of the SecondMenuArr tree in depth-first order, including no-fragment items;
     * rebuilt on each setData.
     */
    private ArrayList<MenuItemData> secondFullList;
    /**
     * Every leaf of the MenuArr tree in depth-first order, including no-fragment items. The index
     * in this list becomes page_id and is what posToPage and pageToPos count in.
     */
    private ArrayList<MenuItemData> _fulllist;
    /**
     * Leaf items of the add-on menu. Filled by setData when addOnData is given or by
     * showFakeAddOnMenu, and set to null by clearFakeAddOnMenu.
     */
    private ArrayList<MenuItemData> _addOnList;
    /**
     * The rows inside hsv_lvs into which createItems adds item views; index i belongs to
     * hsv_lvs[i].
     */
    private LinearLayout[] ll_lvs = new LinearLayout[3];
    /**
     * Row targets that createItems uses for the first menu. Slot 0 is set to ll_lvs[0] in setView.
     * Slot 1 receives the sub_menu_ll of the container inserted after the selected item, and the
     * next recursion fills it. With only two slots, rendering stops after two levels.
     */
    private LinearLayout[] first_level_lls = new LinearLayout[2];
    /**
     * Row targets for the second menu. setView calls createItems with size 3 for this array, but
     * the length check on list_sub_layout ends the recursion once arrayIndex reaches 2.
     */
    private LinearLayout[] second_level_lls = new LinearLayout[2];
    /**
     * Selected index at each level of the MenuArr tree. -1 means nothing is selected at that
     * level. setPage and setMenuPage write it; setListData and createItems read it to choose which
     * branch to expand and which item to highlight.
     */
    private int[] pos_list = new int[3];
    /**
     * Selected path for the SecondMenuArr tree, with the same -1 convention as pos_list.
     */
    private int[] second_pos_list = new int[3];

    /**
     * Selected index inside the add-on row, passed to createItems as that row's only position.
     * setPage(int) stores -1 here, so no add-on item is highlighted.
     */
    private int pos_addOn;
    // -2:hidden -1:animateToHide 0:show 1:animationToShow 2:shown after animation
    private int _addOnHSVState = 0;
    /**
     * Measured height of the add-on row, captured by the first hide call that sees a positive
     * height. While it is -1, show and resetAddOnLayout do nothing.
     */
    private int _addOnHSVHeight = -1;
    /**
     * Set by showFakeAddOnMenu and cleared by clearFakeAddOnMenu; clearFakeAddOnMenu returns early
     * unless it is true.
     */
    private boolean isFakeAddOn; // 是否使用假的頁面選單
    /**
     * Per-level switches from setData. Entry 0 shows or hides the first-menu scroll view and entry
     * 1 the second-menu one; when an entry is false the item lists are still built but no views
     * are created for that menu.
     */
    private boolean allowShowLvs[] = new boolean[3];
    private OnPageClickListener _onPageClickListener;
    private AddOnPageClickListener _addOnPageClickListener;
    private HorizontalScrollView _addOnHSV;
    private LinearLayout _addOnLL;

    public enum MenuType {FirstMenu, SecondMenu, ThirdMenu, AddOnMenu, FloatMenu}
    /**
     * Decides which lists getFullList, getSecondFullList, getMenuArrKey, setPage and the page
     * lookups use. Tapping a first or second menu item switches it to FirstMenu or SecondMenu
     * before the click is reported.
     */
    private MenuType currentMenuType = MenuType.FirstMenu;

    /**
     * Stays false until setPage or setMenuPage runs. While it is false, createItems draws every
     * item unselected, inserts no sub-menu container and does not scroll to a selection.
     */
    private boolean pageIsSet;

    private JSONObject _addOnData; // 傳進來給整個TopMenu定義的數據
    /**
     * Kept in fields so that initScrollChangeListener and release can remove exactly the instances
     * that were registered.
     */
    private ViewTreeObserver.OnScrollChangedListener _onScrollChangedListenerLv1, _onScrollChangedListenerLv2, _onScrollChangedListenerLv3;



    /**
     * menuItemData is the tapped item. pos is its index in the section list of menuType, after
     * items flagged menu_no_fragment have been removed.
     */
    public interface OnPageClickListener {
        void onPageClick(MenuItemData menuItemData, int pos, MenuType menuType);
    }

    /**
     * pos is the number of items before the tapped one in the add-on row that carry the same level
     * tag, which for this one-level row is the item's index in the row.
     */
    public interface AddOnPageClickListener {
        void onAddOnPageClick(MenuItemData menuItemData, int pos);
    }

    /**
     * Returns the enum name of the active menu type, for example "SecondMenu", or null when the
     * type has been set to null.
     */
    public String getMenuTypeStr() {
        return currentMenuType == null ? null : currentMenuType.name();
    }

    /**
     * Index of the highlighted float-menu entry, -1 for none. While it is not -1, createItems does
     * not highlight a selected plain-text item flagged isSubMenu and does not point the next level
     * at that item's sub row.
     */
    private int crtSelectedFloatMenuIdx = -1;
    private FloatMenuObserver floatMenuObserver;
    /**
     * Items built by setFloatMenuData from the top-level entries of its JSON; this list is not
     * flattened recursively.
     */
    private ArrayList<MenuItemData> floatMenuList;

    /**
     * The observer is stored and handed out through setFloatMenuObserver and getFloatMenuObserver.
     */
    public interface FloatMenuObserver {
        void floatMenuOnClick(int position);
    }

    public TopMenu(Context c) {
        super(c);
        init();
    }

    public TopMenu(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    public TopMenu(Context c, AttributeSet attrs, int defStyleAttr) {
        super(c, attrs, defStyleAttr);
        init();
    }

    /**
     * Recreates the per-level arrays that the field initialisers already allocated and resets the
     * selection state. It must finish before any public method runs, because resetView,
     * setScrollPosition and the listeners index into these arrays without null checks.
     */
    private void init() {
        _app = App.getInstance();
        // _context is assigned inside the argument, so the inflater and _context both come from
        // this view's context.
        _inflater = LayoutInflater.from(_context = getContext());

        hsv_lvs = new HorizontalScrollView[3];
        ll_lvs = new LinearLayout[3];
        pos_list = new int[3];
        second_pos_list = new int[3];
        allowShowLvs = new boolean[3];

        // Inflated with this view as parent so the root receives layout params, and with
        // attachToRoot false so the returned view is the LinearLayout root itself and can be cast.
        _rootView = (LinearLayout) _inflater.inflate(R.layout.topmenu, this, false);
        addView(_rootView);

        hsv_lvs[0] = _rootView.findViewById(R.id.hsv_lv1);
        hsv_lvs[1] = _rootView.findViewById(R.id.hsv_lv2);
        hsv_lvs[2] = _rootView.findViewById(R.id.hsv_lv3);

        // These lookups run on this view rather than _rootView; they find the rows only because
        // _rootView was added as a child on the line before.
        ll_lvs[0] = findViewById(R.id.ll_lv1);
        ll_lvs[1] = findViewById(R.id.ll_lv2);
        ll_lvs[2] = findViewById(R.id.ll_lv3);

        allowShowLvs[0] = true;
        allowShowLvs[1] = true;
        allowShowLvs[2] = true;

        pageIsSet = false;

        _data = null;
        _onPageClickListener = null;
        _addOnPageClickListener = null;

        // 頁面選單列
        _addOnHSV = _rootView.findViewById(R.id.addOnHSV);
        _addOnLL = _rootView.findViewById(R.id.addOnLL);

        // Runs last because the listeners it registers read hsv_lvs, ll_lvs and _rootView, which
        // are assigned above.
        initScrollChangeListener();
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        _onPageClickListener = listener;
    }

    // 設置頁面選單回調
    public void setAddOnPageClickListener(AddOnPageClickListener listener) {
        _addOnPageClickListener = listener;
    }

    // 直接在原生內開股 App
    private M18StockEntranceObserver m18StockEntranceObserver;

    public interface M18StockEntranceObserver {
        void willOpenM18App(String title);
    }

    // 設置股票操盤捷徑的 observer
    public void setM18StockEntranceObserver(M18StockEntranceObserver observer) {
        m18StockEntranceObserver = observer;
    }

    /**
     * Passes null add-on data, so any add-on list already built by an earlier call is kept and
     * redrawn.
     */
    public void setData(JSONObject data, boolean enableLv1, boolean enableLv2, boolean enableLv3) {
        setData(data, enableLv1, enableLv2, enableLv3, null);
    }

    /**
     * Order matters: the full and section lists must exist before resetView, because setView and
     * calculateFitWidth read them. page_id is assigned afterwards. pos_list and pageIsSet are not
     * reset here, so a selection made for earlier data is applied again to the new data. A null
     * data argument reaches createSecondFullList, which dereferences it, so callers must pass a
     * non-null object.
     */
    public void setData(JSONObject data, boolean enableLv1, boolean enableLv2, boolean enableLv3, JSONObject addOnData) {
        _data = data;

        // 先複製所有菜單元素到 _fullList中
        if (_fulllist == null) _fulllist = new ArrayList<>();
        // Cleared so that a second setData replaces the leaves instead of appending to the old
        // ones.
        _fulllist.clear();
        createFullList(_data);
        createSectionFullList();

        // 先複製所有 SECOND_MENU 的元素到 secondFullList中
        if (secondFullList == null) secondFullList = new ArrayList<>();
        secondFullList.clear();
        createSecondFullList(_data);
        createSecondSectionFullList();

        // 設置lv是否顯示
        allowShowLvs[0] = enableLv1;
        allowShowLvs[1] = enableLv2;
        allowShowLvs[2] = enableLv3;

        // 建立頁面選單元素到_addOnList中
        if (addOnData != null) {
            // The add-on list is only replaced when new add-on data is supplied; with null, the
            // earlier list stays and resetView draws it again.
            _addOnData = addOnData;
            if (_addOnList == null) _addOnList = new ArrayList<>();
            _addOnList.clear();
            createAddOnList(_addOnData);
        }

        // resetView rebuilds only when getFullList() is non-null, which holds here because both
        // full lists were created above.
        resetView();

        // 設置頁面分頁
        if (_fulllist != null) {
            for (int i = 0; i < _fulllist.size(); i++) {
                // page_id is the leaf's position in the full list as a string. For leaves A, B (no
                // fragment), C the ids are "0", "1", "2", while C's section index is 1, so page_id
                // and section index differ once a no-fragment item precedes an item.
                _fulllist.get(i).page_id = i + "";
            }
        }

        // 設置第二層選單頁面分頁
        if (secondFullList != null) {
            for (int i = 0; i < secondFullList.size(); i++) {
                secondFullList.get(i).page_id = i + "";
            }
        }

        // 設置頁面選單分頁
        if (_addOnList != null) {
            // Add-on ids are positions in _addOnList; after showFakeAddOnMenu appends items
            // without calling setData, the appended items keep their default empty page_id.
            for (int i = 0; i < _addOnList.size(); i++) {
                _addOnList.get(i).page_id = i + "";
            }
        }
    }

    // 建立不是子WS的MenuItemData數據List
    private void createSectionFullList() {
        // Keeps the order of _fulllist and drops each menu_no_fragment item. For [A, B(no
        // fragment), C] it yields [A, C], so C is section page 1 but full index 2; setPage and the
        // click handler convert between the two.
        if (sectionFullList == null) sectionFullList = new ArrayList<>();
        sectionFullList.clear();

        if (_fulllist != null) {
            for (int i = 0; i < _fulllist.size(); i++) {
                if (!_fulllist.get(i).menu_no_fragment) { // 不是子WS才能置入
                    sectionFullList.add(_fulllist.get(i));
                }
            }
        }
    }

    /**
     * Same filtering as createSectionFullList, applied to secondFullList.
     */
    private void createSecondSectionFullList() {
        if (secondSectionFullList == null) secondSectionFullList = new ArrayList<>();
        secondSectionFullList.clear();

        if (secondFullList != null) {
            for (int i = 0; i < secondFullList.size(); i++) {
                if (!secondFullList.get(i).menu_no_fragment) secondSectionFullList.add(secondFullList.get(i));
            }
        }
    }

    // 設置浮動選單數據
    public void setFloatMenuData(JSONObject data) {
        // The stored list is replaced only when "MenuArr" holds at least one entry; a null object
        // or an empty array leaves the previous float list untouched. page_id is the JSON index,
        // so entries skipped for lacking "Data" leave gaps: with Data only at 0 and 2 the ids are
        // "0" and "2".
        if (data != null) {
            JSONArray jsonArray = data.optJSONArray("MenuArr");
            if (jsonArray != null && jsonArray.length() > 0) {
                // An existing list is cleared in place rather than replaced.
                if (floatMenuList == null) floatMenuList = new ArrayList<>();
                else floatMenuList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject _object = jsonArray.optJSONObject(i);
                    JSONObject _data = _object.optJSONObject("Data");
                    if (_data != null) {
                        MenuItemData menuItem = createMenuItemData(_data);
                        floatMenuList.add(menuItem);
                        menuItem.page_id = i + "";
                    }
                }
            }
        }
    }

    // 設置前往 MenuType.FloatMenu 頁面會高亮顯示的元素Index
    public void setSelectedFloatMenuIndex(int i) {
        // Only stored here; createItems reads it, and any value other than -1 changes how
        // isSubMenu items are drawn.
        crtSelectedFloatMenuIdx = i;
    }

    public int getSelectedFloatMenuIndex() {
        return crtSelectedFloatMenuIdx;
    }

    // 建立setFloatMenuData時，存的對象
    public ArrayList<MenuItemData> getFloatMenuList() {
        // Returns a new list holding the same item objects, so adding or removing entries does not
        // touch the internal list, while edits to an item do. Returns null rather than an empty
        // list when nothing is stored.
        if (floatMenuList != null && floatMenuList.size() > 0) return new ArrayList<>(floatMenuList);
        return null;
    }

    public void setFloatMenuObserver(FloatMenuObserver observer) {
        floatMenuObserver = observer;
    }

    public FloatMenuObserver getFloatMenuObserver() {
        return floatMenuObserver;
    }

    public void setMenuType(MenuType menutype) {
        currentMenuType = menutype;
    }

    public MenuType getMenuType() {
        return currentMenuType;
    }

    // 獲取對應的MenuItemData
    public MenuItemData getMenuItemData(int i) {
        return getMenuItemData(i, null);
    }

    /**
     * A menuType name picks the list directly, compared case-sensitively against the enum names;
     * any other name, or null, falls through to the choice by currentMenuType. Out-of-range
     * indices and null lists are caught and give null. Nothing is returned before setData has
     * stored data, even for the add-on and float lists.
     */
    public MenuItemData getMenuItemData(int i, String menuType) {
        if (_data != null) {
            try {
                if (menuType != null) {
                    if (menuType.equals(MenuType.FirstMenu.name())) {
                        return sectionFullList.get(i);
                    } else if (menuType.equals(MenuType.SecondMenu.name())) {
                        return secondSectionFullList.get(i);
                    } else if (menuType.equals(MenuType.AddOnMenu.name())) {
                        return _addOnList.get(i);
                    } else if (menuType.equals(MenuType.FloatMenu.name())) {
                        return floatMenuList.get(i);
                    }
                }
                // SecondMenu reads secondSectionFullList, FloatMenu reads floatMenuList, and every
                // other type, including AddOnMenu and ThirdMenu, reads sectionFullList.
                return currentMenuType == MenuType.SecondMenu ?
                        secondSectionFullList.get(i) : currentMenuType == MenuType.FloatMenu ?
                        floatMenuList.get(i) : sectionFullList.get(i);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * 根據fragment name, 獲取對應MenuItemData (頁面選單適用)
     * 若有多個相同fragment_name的會取得第一個
     *
     * @param fragName
     * @return
     */
    public MenuItemData getMenuItemAddOnByFragName(String fragName) {
        // Returns null for an empty name or a missing list. The comparison is exact and
        // case-sensitive, and nullToEmpty lets items without a fragment name be compared without
        // failing.
        if (!AppUtils.isValidList(_addOnList) || TextUtils.isEmpty(fragName))
            return null;

        for (MenuItemData item : _addOnList) {
            if (item != null && AppUtils.nullToEmpty(item.frag_name).equals(fragName))
                return item;
        }

        return null;
    }

    // 獲取對應的頁面選單項目
    public MenuItemData getMenuItemAddOn(int i) {
        // The index goes straight to ArrayList.get, so it must lie in 0 to getTotalAddOnPage() -
        // 1; only a null list is answered with null.
        return _addOnList != null ? _addOnList.get(i) : null;
    }

    // 返回頁面選單總項目
    public int getTotalAddOnPage() {
        return _addOnList != null ? _addOnList.size() : 0;
    }

    /**
     * Rebuilds every row from the current data. It does nothing until getFullList() for the active
     * type is non-null, which is not the case before setData. The steps are: restyle, empty all
     * rows including sub rows left from the previous build, reset margins, create empty per-level
     * lists, then setView, scroll positioning and the add-on height restore.
     */
    private void resetView() {
        if (getFullList() != null) {
            int bc = ContextCompat.getColor(_context, R.color.topmenu_border_color);
            hsv_lvs[0].setBackgroundColor(bc);
            hsv_lvs[1].setBackgroundColor(bc);
            // Levels 1 and 2 use the border colour as background while level 3 and the add-on row
            // are white.
            hsv_lvs[2].setBackgroundColor(Color.WHITE);
            _addOnHSV.setBackgroundColor(Color.WHITE);
            hsv_lvs[0].setPadding(0, 0, 0, 0);
            hsv_lvs[1].setPadding(0, 0, 0, 0);
            // 30 px side padding on the level-3 scroll view; setView removes it again when the
            // "arrow" object has an empty "lv3".
            hsv_lvs[2].setPadding(30, 0, 30, 0);
            _addOnHSV.setPadding(0, 0, 0, 0);

            // Minimum width equal to the screen width so that a row with few items still spans the
            // whole bar.
            ll_lvs[0].setMinimumWidth(_app.getScreenWidth());
            ll_lvs[1].setMinimumWidth(_app.getScreenWidth());
            ll_lvs[2].setMinimumWidth(_app.getScreenWidth());
            _addOnLL.setMinimumWidth(_app.getScreenWidth());

            ll_lvs[0].removeAllViews();
            ll_lvs[1].removeAllViews();
            ll_lvs[2].removeAllViews();
            _addOnLL.removeAllViews();

            // These slots may still point at sub rows from the previous build. They are emptied
            // and restyled here, and setView and createItems assign them again.
            for (LinearLayout ll : first_level_lls) {
                if (ll == null) continue;
                ll.removeAllViews();
                ll.setMinimumWidth(_app.getScreenWidth());
                ll.setBackgroundColor(bc);
            }

            for (LinearLayout ll : second_level_lls) {
                if (ll == null) continue;
                ll.removeAllViews();
                ll.setMinimumWidth(_app.getScreenWidth());
                ll.setBackgroundColor(bc);
            }

            FrameLayout.LayoutParams lp;

            // The casts rely on each ll_lvs row being a child of a FrameLayout in the layout file.
            // A 1 dp bottom margin on levels 1 and 2 leaves a 1 dp strip beneath the row in which
            // the scroll view's border-coloured background can show; level 3 gets none.
            lp = (FrameLayout.LayoutParams) ll_lvs[0].getLayoutParams();
            lp.bottomMargin = _app.dpToPx(1.0);
            lp = (FrameLayout.LayoutParams) ll_lvs[1].getLayoutParams();
            lp.bottomMargin = _app.dpToPx(1.0);
            lp = (FrameLayout.LayoutParams) ll_lvs[2].getLayoutParams();
            lp.bottomMargin = _app.dpToPx(0.0);

            ll_lvs[0].setPadding(0, 0, 0, 0);
            ll_lvs[1].setPadding(0, 0, 0, 0);
            ll_lvs[2].setPadding(0, 0, 0, 0);
            _addOnLL.setPadding(0, 0, 0, 0);

            // Fresh lists on every rebuild, because setListData only appends; reusing the old
            // lists would duplicate items.
            dataList = new ArrayList<ArrayList<MenuItemData>>();
            dataList.add(new ArrayList<MenuItemData>()); // row
            dataList.add(new ArrayList<MenuItemData>()); // row
            dataList.add(new ArrayList<MenuItemData>()); // row

            secondDataList = new ArrayList<ArrayList<MenuItemData>>();
            secondDataList.add(new ArrayList<MenuItemData>()); // row
            secondDataList.add(new ArrayList<MenuItemData>()); // row
            secondDataList.add(new ArrayList<MenuItemData>()); // row

            // clear all data and view, and recreate everything
            setView();

            // Posted to the view's queue, so the scrolling happens after the new rows have been
            // laid out.
            setScrollPosition();
            resetAddOnLayout();

            invalidate();
        }
    }

    // 為每個 lv 添加 ScrollChangeListener
    private void initScrollChangeListener() {
        // Removes any previously registered listeners first, so calling this again does not stack
        // duplicates. On the first call the fields are still null; exceptions from the removal are
        // caught and printed.
        try {
            hsv_lvs[0].getViewTreeObserver().removeOnScrollChangedListener(_onScrollChangedListenerLv1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hsv_lvs[1].getViewTreeObserver().removeOnScrollChangedListener(_onScrollChangedListenerLv2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hsv_lvs[2].getViewTreeObserver().removeOnScrollChangedListener(_onScrollChangedListenerLv3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the left arrow once the first row has scrolled at least 40 px and hides the right
        // arrow within 40 px of the row's end. With content 1500 px wide on a 1080 px screen, the
        // right arrow hides as soon as scrollX exceeds 1500 - 1080 - 40 = 380.
        _onScrollChangedListenerLv1 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    View l = _rootView.findViewById(R.id.leftarrowlv1);
                    View r = _rootView.findViewById(R.id.rightarrowlv1);
                    // An empty first level hides both arrows. Before the first resetView dataList
                    // is still null, and the resulting exception is caught at the end of the
                    // listener.
                    if (dataList.get(0).size() == 0) {
                        l.setVisibility(View.GONE);
                        r.setVisibility(View.GONE);
                        return;
                    }

                    int sX = hsv_lvs[0].getScrollX();
                    int leftlimited = 40;
                    int rightlimited = 40;
                    int totalContentWidth = ll_lvs[0].getMeasuredWidth();
                    int screenwidth = _app.getScreenWidth();
                    // The visibility checks avoid setting a value the arrow already has, so
                    // repeated scroll events do not request layout needlessly.
                    if (sX < leftlimited) {
                        if (l.getVisibility() == View.VISIBLE) {
                            l.setVisibility(View.GONE);
                        }
                    } else {
                        if (l.getVisibility() == View.GONE) {
                            l.setVisibility(View.VISIBLE);
                        }
                    }
                    if (sX > totalContentWidth - screenwidth - rightlimited) {
                        if (r.getVisibility() == View.VISIBLE) r.setVisibility(View.GONE);
                    } else {
                        if (r.getVisibility() == View.GONE) r.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        // Same arrow rules as the level-1 listener, applied to the second menu through
        // secondDataList, hsv_lvs[1] and ll_lvs[1].
        _onScrollChangedListenerLv2 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    View l = _rootView.findViewById(R.id.leftarrowlv2);
                    View r = _rootView.findViewById(R.id.rightarrowlv2);
                    if (secondDataList.get(0).size() == 0) {
                        l.setVisibility(View.GONE);
                        r.setVisibility(View.GONE);
                        return;
                    }

                    int sX = hsv_lvs[1].getScrollX();
                    int leftlimited = 40;
                    int rightlimited = 40;
                    int totalContentWidth = ll_lvs[1].getMeasuredWidth();
                    int screenwidth = _app.getScreenWidth();
                    if (sX < leftlimited) {
                        if (l.getVisibility() == View.VISIBLE) {
                            l.setVisibility(View.GONE);
                        }
                    } else {
                        if (l.getVisibility() == View.GONE) {
                            l.setVisibility(View.VISIBLE);
                        }
                    }
                    if (sX > totalContentWidth - screenwidth - rightlimited) {
                        if (r.getVisibility() == View.VISIBLE) r.setVisibility(View.GONE);
                    } else {
                        if (r.getVisibility() == View.GONE) r.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Empty, but registered like the others so that init and release add and remove a matching
        // set of three listeners.
        _onScrollChangedListenerLv3 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        };

        hsv_lvs[0].getViewTreeObserver().addOnScrollChangedListener(_onScrollChangedListenerLv1);
        hsv_lvs[1].getViewTreeObserver().addOnScrollChangedListener(_onScrollChangedListenerLv2);
        hsv_lvs[2].getViewTreeObserver().addOnScrollChangedListener(_onScrollChangedListenerLv3);

        // Posted so that the first arrow state is computed after layout, when getMeasuredWidth and
        // getScrollX hold real values.
        _rootView.post(new Runnable() {
            @Override
            public void run() {
                _onScrollChangedListenerLv1.onScrollChanged();
                _onScrollChangedListenerLv2.onScrollChanged();
                _onScrollChangedListenerLv3.onScrollChanged();
            }
        });
    }

    /**
     * Removes the three listeners registered by initScrollChangeListener; nothing re-adds them
     * afterwards, so the arrows stop updating after this call.
     */
    public void release() {
        try {
            hsv_lvs[0].getViewTreeObserver().removeOnScrollChangedListener(_onScrollChangedListenerLv1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hsv_lvs[1].getViewTreeObserver().removeOnScrollChangedListener(_onScrollChangedListenerLv2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hsv_lvs[2].getViewTreeObserver().removeOnScrollChangedListener(_onScrollChangedListenerLv3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the selected first- and second-menu items into view once layout has run. For each
     * level it sums the selected item's left edge and width over the rows in first_level_lls or
     * second_level_lls, then scrolls with a 100 px margin on the side where the item is cut off.
     * Example: left 900, width 200, scrollX 0, screen 1080 gives 1100 > 1080, so it scrolls to 900
     * + 200 + 100 - 1080 = 120.
     */
    private void setScrollPosition() {
        _rootView.post(new Runnable() {
            @Override
            public void run() {
                // Lv1
                try {
                    hsv_lvs[0].measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    int left = 0;
                    int headerWidth = 0;
                    int width = 0;
                    for (int i = 0; i < first_level_lls.length; i++) {
                        // Rows without children and levels whose position is -1 are skipped, so
                        // with nothing selected left and width stay 0 and neither scroll branch
                        // fires.
                        if (first_level_lls[i] != null && first_level_lls[i].getChildCount() > 0 && pos_list.length > i && pos_list[i] >= 0){
                            // The sub row sits inside the container inserted after the selected
                            // item, so its children's getLeft is measured from that container;
                            // adding it to the parent's left gives an offset within the whole
                            // scroll content.
                            left += first_level_lls[i].getChildAt(pos_list[i]).getLeft();
                            width += first_level_lls[i].getChildAt(pos_list[i]).getWidth();
                            if (i > 0){
                                // headerWidth collects the width of the selected item in the
                                // previous level and is only used for the left-hand scroll target.
                                headerWidth += first_level_lls[i-1].getChildAt(pos_list[i-1]).getWidth();
                            }
                        }
                    }

                    // 當選項左邊不見時
                    if (left < hsv_lvs[0].getScrollX()) {
                        // Example: left 50 with scrollX 300 and no sub level gives a target of 50
                        // + 0 - 100 = -50.
                        hsv_lvs[0].smoothScrollTo(left + headerWidth - 100, 0);
                        CLog.d("TopMenu", "scrollTo Left: "+ (left + headerWidth- 100));
                    }
                    // 當選項右邊不見時
                    if (left + width > hsv_lvs[0].getScrollX() + App.getInstance().getScreenWidth()) {
                        hsv_lvs[0].smoothScrollTo((left + width + 100) - App.getInstance().getScreenWidth(), 0);
                        CLog.d("TopMenu", "scrollTo Right: "+ ((left + width + 100) - App.getInstance().getScreenWidth()));
                    }
                    CLog.d("TopMenu", "left:" + left + ", width:" + width + ", headerWidth:" + headerWidth+ ", scrollX:" + hsv_lvs[0].getScrollX() + ",screenWidth:"+ App.getInstance().getScreenWidth());
                }
                catch (Exception ex){}

                // Lv2
                try {
                    hsv_lvs[1].measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

                    int left = 0;
                    int width = 0;
                    int headerWidth = 0;

                    // The same positioning as level 1, applied to the second-menu rows and
                    // second_pos_list.
                    for (int i = 0; i < second_level_lls.length; i++) {
                        if (second_level_lls[i] != null && second_level_lls[i].getChildCount() > 0 && second_pos_list.length > i && second_pos_list[i] >= 0){
                            left += second_level_lls[i].getChildAt(second_pos_list[i]).getLeft();
                            width += second_level_lls[i].getChildAt(second_pos_list[i]).getWidth();
                            if (i > 0){
                                headerWidth += second_level_lls[i-1].getChildAt(second_pos_list[i-1]).getWidth();
                            }
                        }
                    }

                    if (left < hsv_lvs[1].getScrollX()) {
                        hsv_lvs[1].smoothScrollTo(left + headerWidth- 100, 0);
                        CLog.d("TopMenu", "scrollTo Left: "+ (left + headerWidth- 100));
                    }
                    if (left + width > hsv_lvs[1].getScrollX() + App.getInstance().getScreenWidth()) {
                        hsv_lvs[1].smoothScrollTo((left + width + 100) - App.getInstance().getScreenWidth(), 0);
                        CLog.d("TopMenu", "scrollTo Right: "+ ((left + width + 100) - App.getInstance().getScreenWidth()));
                    }
                    CLog.d("TopMenu", "left:" + left + ", width:" + width + ", headerWidth:" + headerWidth+ ", scrollX:" + hsv_lvs[1].getScrollX() + ",screenWidth:"+ App.getInstance().getScreenWidth());
                }
                catch (Exception ex){}

                // The arrows are refreshed directly because a programmatic scroll may already have
                // changed which ends are reachable.
                if (_onScrollChangedListenerLv1 != null)
                    _onScrollChangedListenerLv1.onScrollChanged();
                if (_onScrollChangedListenerLv2 != null)
                    _onScrollChangedListenerLv2.onScrollChanged();
            }
        });
    }

    /**
     * Applies the arrow images, builds the first and second menus when their JSON arrays exist,
     * and shows the add-on row only when it has items. Only the first two scroll views receive
     * items; the first menu is built up to two levels deep and the second up to the two row slots
     * it has.
     */
    private void setView() {
        if (_data != null) {
            JSONObject arrow = _data.optJSONObject("arrow");
            JSONArray menuArr = _data.optJSONArray("MenuArr");
            JSONArray secondMenuArr = _data.optJSONArray("SecondMenuArr");


            if (arrow != null) {
                try {
                    // optString gives an empty string for a missing key, so a missing "lv3" takes
                    // the branch that removes the level-3 padding.
                    String lv1 = arrow.optString("lv1");
                    String lv2 = arrow.optString("lv2");
                    String lv3 = arrow.optString("lv3");

                    if (lv1 != null && !lv1.isEmpty()) {
                        // The value is "left,right": the first name is the left arrow drawable and
                        // the second the right; entries past the second are ignored, and fewer
                        // than two leave the layout's default images.
                        String[] values = lv1.split(",");
                        if (values.length >= 2) {
                            int leftId = _app.getDrawableId(values[0]);
                            int rightId = _app.getDrawableId(values[1]);
                            ImageView leftArrow = _rootView.findViewById(R.id.leftarrowlv1);
                            ImageView rightArrow = _rootView.findViewById(R.id.rightarrowlv1);

                            leftArrow.setImageResource(leftId);
                            rightArrow.setImageResource(rightId);
                        }
                    }

                    if (lv2 != null && !lv2.isEmpty()) {
                        String[] values = lv2.split(",");
                        if (values.length >= 2) {
                            int leftId = _app.getDrawableId(values[0]);
                            int rightId = _app.getDrawableId(values[1]);
                            ImageView leftArrow = _rootView.findViewById(R.id.leftarrowlv2);
                            ImageView rightArrow = _rootView.findViewById(R.id.rightarrowlv2);

                            leftArrow.setImageResource(leftId);
                            rightArrow.setImageResource(rightId);
                        }
                    }


                    // An empty "lv3" removes the 30 px side padding that resetView put on the
                    // level-3 scroll view.
                    if (lv3.isEmpty()) {
                        hsv_lvs[2].setPadding(0, 0, 0, 0);
                    }
                    else {
                        if (lv3 != null && !lv3.isEmpty()) {
                            String[] values = lv3.split(",");
                            if (values.length >= 2) {
                                int leftId = _app.getDrawableId(values[0]);
                                int rightId = _app.getDrawableId(values[1]);

                                ImageView leftArrow = _rootView.findViewById(R.id.leftarrowlv3);
                                ImageView rightArrow = _rootView.findViewById(R.id.rightarrowlv3);

                                leftArrow.setImageResource(leftId);
                                rightArrow.setImageResource(rightId);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 管 主題
            if (menuArr != null) {
                try {
                    // The item lists along the selected path are filled even when level 1 is
                    // disabled, so findMenuPosition can still search them.
                    setListData(menuArr, 0);
                    if (allowShowLvs[0]){
                        // Slot 0 is the main row; createItems may assign slot 1 while rendering
                        // the selected item.
                        first_level_lls[0] = ll_lvs[0];
                        hsv_lvs[0].setVisibility(View.VISIBLE);
                        // size 2 limits the first menu to two levels, matching the two slots of
                        // first_level_lls.
                        createItems(pos_list, dataList, first_level_lls, 0, 2, "MenuArr");
                    }
                    else {
                        hsv_lvs[0].setVisibility(View.GONE);
                    }

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // 管 集數
            if (secondMenuArr != null) {
                try {
                    setSecondListData(secondMenuArr, 0);
                    if (allowShowLvs[1]){
                        // The second menu uses ll_lvs[1] as its main row, the same way the first
                        // menu uses ll_lvs[0].
                        second_level_lls[0] = ll_lvs[1];
                        hsv_lvs[1].setVisibility(View.VISIBLE);
                        createItems(second_pos_list, secondDataList, second_level_lls, 0, 3, "SecondMenuArr");
                    }
                    else {
                        hsv_lvs[1].setVisibility(View.GONE);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The add-on row is built whenever its list has items, independent of _data and of the
        // allowShowLvs flags.
        if (_addOnList != null && _addOnList.size() != 0) {
            try {
                _addOnHSV.setVisibility(View.VISIBLE);
                // The add-on list is wrapped as a single level. Passing a null fullListKey stops
                // createItems from recursing and keeps add-on taps from changing currentMenuType.
                ArrayList<ArrayList<TopMenu.MenuItemData>> data = new ArrayList<>();
                data.add(_addOnList);
                // pos_addOn is -1 after setPage(int), so no add-on item is highlighted in that
                // case.
                createItems(new int[]{pos_addOn}, data, new LinearLayout[]{_addOnLL}, 0, 1, null);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            _addOnHSV.setVisibility(View.GONE);
        }
    }

    /**
     * menu item width
     * Subtracts every fixed item width from the screen width and shares the rest
     * among the items whose menu div is "-1".
     *
     * @param itemDataList the menu items of one level
     * @return a fit width for menu which menu div is equal to "-1"
     */
    private int calculateFitWidth(ArrayList<MenuItemData> itemDataList) {
        // Screen width minus the widths of fixed items, shared among the items whose div is -1.
        // Example: screen 1080 with divs "4", "-1", "-1": 1080 - 1080/4 = 810, over 2 items gives
        // 405 px each. Items that fail to parse are skipped. The result is 0 when the fixed items
        // leave no room.
        int fitWidth;
        int count = 0;
        double leftWidth = _app.getScreenWidth();
        for (int i = 0; i < itemDataList.size(); i++) {
            try {
                MenuItemData menuItemData = itemDataList.get(i);

                double divNum = 0;
                int width;
                // The "dp" test must come before the numeric parse, because a value like "40dp" is
                // not a number; it subtracts dpToPx(40) and leaves divNum at 0.
                if (menuItemData.menu_div.toLowerCase().contains("dp")) {
                    width = _app.dpToPx(Double.parseDouble(menuItemData.menu_div.toLowerCase().replace("dp", "")));
                } else if (AppUtils.nullToEmpty(menuItemData.menu_type).equals(MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE) ||
                        AppUtils.nullToEmpty(menuItemData.menu_type).equals(MENU_TYPE_IMAGE_DEFAULT_SIZE)) {
                    // Such items are neither counted nor subtracted, so they take no share of the
                    // width.
                    if (menuItemData.image_height <= 0) { // fit size
                        continue;
                    }
                    // Default-size image items subtract their aspect-ratio width, for example 360
                    // px for a 3:1 image in a 120 px tall container with no padding.
                    width = menuItemData.getContainerWidthInMenu();

                } else {
                    divNum = Double.parseDouble(menuItemData.menu_div);
                    width = (int) ((double) _app.getScreenWidth() / divNum);
                }

                // Only a div of exactly -1 joins the share; every other parsed item, including dp
                // and image items, is subtracted.
                if (divNum == -1) {
                    count++;
                } else {
                    leftWidth -= width;
                }
            } catch (Exception e) {

            }
        }

        if (leftWidth <= 0) {
            return 0;
        }

        // Integer truncation: 1000 px over 3 items gives 333 px each.
        fitWidth = (int) (leftWidth / count);
        return fitWidth;
    }

    /**
     * Renders list fullList[arrayIndex] into row list_sub_layout[arrayIndex] and, for keyed menus,
     * calls itself for the next level. menu_div sets the width: "Ndp" is a fixed pixel width, a
     * positive number N gives screen width / N, -1 requests the fit width and 0 hides the item.
     * menu_type chooses the view; unknown types and branches that fail fall back to a plain
     * TextView. An exception inside one item is caught, and that item is left out while the rest
     * are still rendered.
     */
    private void createItems(int[] posList, final ArrayList<ArrayList<MenuItemData>> fullList, LinearLayout[] list_sub_layout, int arrayIndex, int size, String fullListKey) {
        if(arrayIndex >= size || list_sub_layout == null
                || list_sub_layout.length == 0
                || fullList == null
                || fullList.size() <= arrayIndex
                || fullList.get(arrayIndex) == null){
            return;
        }else if(arrayIndex >= 3){
            return;
        } else if(list_sub_layout.length <= arrayIndex){
            return;
        }

        final ArrayList<MenuItemData> list = fullList.get(arrayIndex);
        // pos can be -1, in which case no index matches and nothing in this row is drawn as
        // selected.
        int pos = posList[arrayIndex];
        final LinearLayout ll = list_sub_layout[arrayIndex];

        for (int i = 0; i < list.size(); i++) {
            try {
                MenuItemData item = list.get(i);
                double div;
                int dpToPx;
                // "40dp" becomes dpToPx(40), and div is set to 1 so that every branch below treats
                // it as a fixed width.
                if(item.menu_div.toLowerCase().contains("dp")){
                    double dpFromDiv = Double.parseDouble(item.menu_div.toLowerCase().replace("dp", ""));
                    dpToPx = _app.dpToPx(dpFromDiv);
                    //为了不影响下面后续代码
                    div = 1;
                }else{
                    // "3" on a 1080 px screen gives 360 px. For -1 and 0 the computed width is not
                    // used by most branches, since those values select the fit width or hide the
                    // item.
                    div = Double.parseDouble(item.menu_div);
                    dpToPx = (int)(_app.getScreenWidth() / div);
                }

                View view = null;
                // textview_line: the underline indicator is visible only under the selected item;
                // the text colour is menu_textcolor in both cases.
                if (item.menu_type.equalsIgnoreCase("textview_line")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_line, ll, false);
                    View indicator = view.findViewById(R.id.indicator);
                    // calculateFitWidth is recomputed for each use; the result is the same for
                    // every -1 item of this list.
                    if(div == -1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        indicator.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div == 0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                        indicator.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx );
                        indicator.setMinimumWidth(dpToPx );
                        // A positive or dp width also makes the whole row visible.
                        ll.setVisibility(View.VISIBLE);
                    }

                    TextView name = view.findViewById(R.id.name);

                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }
                    if (this.pageIsSet && i == pos) {
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        indicator.setVisibility(View.VISIBLE);
                    } else {
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        indicator.setVisibility(View.INVISIBLE);
                    }
                } else if (item.menu_type.equalsIgnoreCase("textview_bgImg")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_img, ll, false);
                    if (div == -1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    } else if (div == 0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx);
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView bgImg = view.findViewById(R.id.bgImg);
                    TextView name = view.findViewById(R.id.name);

                    int textOffsetPx=0;
                    // Offsets without "dp" leave the padding at 0.
                    if(item.menu_textoffset.toLowerCase().contains("dp")){
                        double dpFromDiv = Double.parseDouble(item.menu_textoffset.toLowerCase().replace("dp", ""));
                        textOffsetPx = _app.dpToPx(dpFromDiv);
                    }

                    int idNormal = 0;
                    int idPressed = 0;
                    // With fewer than two names both ids stay 0.
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                    }

                    name.setText(_app.translate(item.menu_name));
                    name.setPadding(textOffsetPx,0,0,0);
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }
                    if (this.pageIsSet && i == pos) {
                        view.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                        name.setTextColor(Color.WHITE);
                        bgImg.setImageResource(idPressed);
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        bgImg.setImageResource(idNormal);
                    }
                } else if (item.menu_type.equalsIgnoreCase("imageview")) {
                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));

                    if(div==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                        loImageView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(
                            _app.dpToPx(37.5),
                            _app.dpToPx(25)));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    GlideLoader.load565Bitmap(imageView, R.drawable.worldcup_off);

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idPressed);
                            }
                        } else {
                            loImageView.setBackgroundColor(Color.WHITE);
                            if (idNormal != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal);
                            }
                        }
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                } else if (item.menu_type.equalsIgnoreCase("imageview_full")) {
                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    loImageView.setPadding(0, 0, 0, 0);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                        loImageView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(div == -1 ? calculateFitWidth(list) : dpToPx, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idPressed);
                            }
                        } else {
                            loImageView.setBackgroundColor(Color.WHITE);
                            if (idNormal != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal);
                            }
                        }
                    }else if (menuResArr.length==1){
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        GlideLoader.load565Bitmap(imageView, idNormal);
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                } else if (item.menu_type.equalsIgnoreCase("imageview_vertical_full")) {
                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    loImageView.setPadding(0, 0, 0, 0);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                        loImageView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idPressed);
                            }
                        } else {
                            loImageView.setBackgroundColor(Color.WHITE);
                            if (idNormal != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal);
                            }
                        }
                    }else if (menuResArr.length==1){
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        GlideLoader.load565Bitmap(imageView, idNormal);
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                } else if (item.menu_type.equalsIgnoreCase("imageview_full_anim")) {

                    FrameLayout loImageView = new FrameLayout(_context);
                    loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    loImageView.setPadding(0, 0, 0, 0);

                    // The minimum width is reset first, so a div of 0 leaves a hidden frame with
                    // no minimum width.
                    loImageView.setMinimumWidth(0);
                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        loImageView.setMinimumWidth(calculateFitWidth(list));
                        loImageView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        loImageView.setVisibility(View.GONE);
                    }else{
                        // 均分螢幕寬度
                        loImageView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    String[] menuResArr = item.menu_res.split(",");
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.setOneShot(false);

                    int duration = 500;
                    try {
                        duration = StringManager.optInt(item.anim_duration_ms, 500);
                    } catch (Exception e) {
                    }

                    if (menuResArr.length>=2) {
                        for (int j = 0; j < menuResArr.length; j++) {
                            int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                            // A name that does not resolve is retried with the language suffix,
                            // "_tc" when OnccLanguage.isZhHk() is true and "_sc" otherwise, so a
                            // name like "icon" can resolve to "icon_tc".
                            if (id == 0) {
                                // 找不到時改用帶語言後綴的檔名
                                String suffix = OnccLanguage.isZhHk() ? "_tc" : "_sc";
                                id = _context.getResources().getIdentifier(menuResArr[j].trim()+suffix, "drawable", _context.getPackageName());
                            }
                            animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                        }

                        imageView.setImageDrawable(animationDrawable);

                        if (this.pageIsSet && i == pos) {
                            animationDrawable.start();
                        } else {
                            animationDrawable.stop();
                        }
                    }

                    loImageView.addView(imageView);

                    view = loImageView;
                }else if (item.menu_type.equalsIgnoreCase("imageview_full_anim2")) {
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                _app.dpToPx(40)));
                        loImageView.setPadding(0, 0, 0, 0);

                        loImageView.setMinimumWidth(0);
                        if(div ==-1 ) {
                            // 寬度以最長為準填滿
                            loImageView.setMinimumWidth(calculateFitWidth(list));
                            loImageView.setVisibility(View.VISIBLE);
                        }else if(div ==0){
                            loImageView.setVisibility(View.GONE);
                        }else{
                            // 均分螢幕寬度
                            loImageView.setMinimumWidth(dpToPx );
                            ll.setVisibility(View.VISIBLE);
                        }

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        String[] menuResArr = item.menu_res.split(",");
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(false);
                        loImageView.setBackgroundColor(Color.WHITE);
                        int duration = 500;
                        try {
                            duration = StringManager.optInt(item.anim_duration_ms, 500);
                        } catch (Exception e) {
                        }
                        if (menuResArr.length>=2) {
                            for (int j = 0; j < menuResArr.length; j++) {
                                int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                                animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                            }

                            imageView.setImageDrawable(animationDrawable);

                            if (this.pageIsSet && i == pos) {
                                try {
                                    loImageView.setBackgroundColor(!TextUtils.isEmpty(item.menu_bgcolor) ? Color.parseColor(item.menu_bgcolor) : Color.WHITE);
                                } catch (Exception e) {
                                    loImageView.setBackgroundColor(Color.WHITE);
                                }
                                // The start is posted through a Handler on the current thread's
                                // looper, so it runs in a later message after the item has been
                                // added to the row.
                                new Handler().post(() -> {
                                    if (animationDrawable != null) {
                                        animationDrawable.start();
                                    }
                                });
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                animationDrawable.stop();
                            }
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase("imageview_full_anim_padding")) {
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        // Width goes straight into the layout params, either fit width, 0 or the
                        // computed pixel width. Visibility is not changed for a zero div.
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                div == -1 ? (int) calculateFitWidth(list) : div == 0 ? 0 : dpToPx,
                                _app.dpToPx(40)));
                        loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        String[] menuResArr = item.menu_res.split(",");
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(false);
                        loImageView.setBackgroundColor(Color.WHITE);
                        int duration = 500;
                        try {
                            duration = StringManager.optInt(item.anim_duration_ms, 500);
                        } catch (Exception e) {
                        }
                        if (menuResArr.length>=2) {
                            for (int j = 0; j < menuResArr.length; j++) {
                                int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                                animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                            }

                            imageView.setImageDrawable(animationDrawable);

                            if (this.pageIsSet && i == pos) {
                                try {
                                    loImageView.setBackgroundColor(!TextUtils.isEmpty(item.menu_bgcolor) ? Color.parseColor(item.menu_bgcolor) : Color.WHITE);
                                } catch (Exception e) {
                                    loImageView.setBackgroundColor(Color.WHITE);
                                }
                                new Handler().post(() -> {
                                    if (animationDrawable != null) {
                                        animationDrawable.start();
                                    }
                                });
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                animationDrawable.stop();
                            }
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase(MENU_TYPE_IMAGE_DEFAULT_SIZE)) {
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                item.getContainerWidthInMenu(),
                                _app.dpToPx(40)));
                        loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


                        int idNormal = 0;
                        int idPressed = 0;
                        String[] menuResArr = item.menu_res.split(",");
                        if(menuResArr.length>=2) {
                            idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                            idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                            if (this.pageIsSet && i == pos) {
                                loImageView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                                if (idPressed != 0) {
                                    GlideLoader.load565Bitmap(imageView, idPressed);
                                }
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                if (idNormal != 0) {
                                    GlideLoader.load565Bitmap(imageView, idNormal);
                                }
                            }
                        }else if (menuResArr.length==1){
                            idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                            GlideLoader.load565Bitmap(imageView, idNormal);
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase(MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE)) {
                    try {
                        FrameLayout loImageView = new FrameLayout(_context);
                        loImageView.setLayoutParams(new LinearLayout.LayoutParams(
                                item.getContainerWidthInMenu(),
                                _app.dpToPx(40)));
                        loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                        ImageView imageView = new ImageView(_context);
                        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ((FrameLayout.LayoutParams)imageView.getLayoutParams()).gravity = Gravity.CENTER;
                        imageView.setAdjustViewBounds(true);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                        String[] menuResArr = item.menu_res.split(",");
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        animationDrawable.setOneShot(false);
                        loImageView.setBackgroundColor(Color.WHITE);
                        int duration = 500;
                        try {
                            duration = StringManager.optInt(item.anim_duration_ms, 500);
                        } catch (Exception e) {
                        }
                        if (menuResArr.length>=2) {
                            for (int j = 0; j < menuResArr.length; j++) {
                                int id = _context.getResources().getIdentifier(menuResArr[j].trim(), "drawable", _context.getPackageName());
                                animationDrawable.addFrame(ContextCompat.getDrawable(_context, id), duration);
                            }

                            imageView.setImageDrawable(animationDrawable);

                            if (this.pageIsSet && i == pos) {
                                try {
                                    loImageView.setBackgroundColor(!TextUtils.isEmpty(item.menu_bgcolor) ? Color.parseColor(item.menu_bgcolor) : Color.WHITE);
                                } catch (Exception e) {
                                    loImageView.setBackgroundColor(Color.WHITE);
                                }
                                new Handler().post(() -> {
                                    if (animationDrawable != null) {
                                        animationDrawable.start();
                                    }
                                });
                            } else {
                                loImageView.setBackgroundColor(Color.WHITE);
                                animationDrawable.stop();
                            }
                        }

                        loImageView.addView(imageView);

                        view = loImageView;
                    } catch (Exception e) {
                        // 出錯時略過，view 維持原值
                    }
                } else if (item.menu_type.equalsIgnoreCase("imageview_with_indicator")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_image_indicator, ll, false);
                    View indicator = view.findViewById(R.id.indicator);
                    indicator.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                    ImageView imageView = view.findViewById(R.id.imageView);
                    FrameLayout loImageView = view.findViewById(R.id.loImageView);
                    FrameLayout.LayoutParams loImageViewLp = new FrameLayout.LayoutParams(
                            div > 0 ? dpToPx : ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    loImageViewLp.gravity = Gravity.CENTER;
                    loImageView.setLayoutParams(loImageViewLp);
                    loImageView.setPadding(item.getImagePaddingLeft(), item.getImagePaddingTop(), item.getImagePaddingRight(), item.getImagePaddingBottom());

                    // Held in a local so that the image-load callbacks below can read it.
                    boolean fillParent = (div == -1);
                    if (div == -1) {
                        // 寬度以最長為準填滿
                        view.setVisibility(View.VISIBLE);
                    } else if (div > 0) {
                        // 均分螢幕寬度
                        view.getLayoutParams().width = dpToPx;
                        indicator.getLayoutParams().width = dpToPx;
                        ll.setVisibility(View.VISIBLE);
                    }

                    int idNormal = 0;
                    int idPressed = 0;
                    String[] menuResArr = item.menu_res.split(",");
                    if(menuResArr.length>=2) {
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        idPressed = _context.getResources().getIdentifier(menuResArr[1].trim(), "drawable", _context.getPackageName());
                        if (this.pageIsSet && i == pos) {
                            indicator.setVisibility(View.VISIBLE);
                            if (idPressed != 0) {
                                // Example: a 90 px wide bitmap with 6 px padding on each side
                                // gives a 102 px indicator.
                                GlideLoader.load565Bitmap(imageView, idPressed, (bitmap) -> {
                                    if (bitmap != null && fillParent) {
                                        indicator.getLayoutParams().width = bitmap.getWidth() + item.getImagePaddingLeft() + item.getImagePaddingRight();
                                    }
                                });
                            }
                        } else {
                            indicator.setVisibility(View.INVISIBLE);
                            if (idPressed != 0) {
                                GlideLoader.load565Bitmap(imageView, idNormal, (bitmap) -> {
                                    if (bitmap != null && fillParent) {
                                        indicator.getLayoutParams().width = bitmap.getWidth() + item.getImagePaddingLeft() + item.getImagePaddingRight();
                                    }
                                });
                            }
                        }
                    }else if (menuResArr.length==1){
                        idNormal = _context.getResources().getIdentifier(menuResArr[0].trim(), "drawable", _context.getPackageName());
                        GlideLoader.load565Bitmap(imageView, idNormal);
                    }

                } else if (item.menu_type.equalsIgnoreCase("textview_headicon")) {
                    LinearLayout v = new LinearLayout(_context);
                    v.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));

                    v.setOrientation(LinearLayout.HORIZONTAL);
                    v.setGravity(Gravity.CENTER);

                    ImageView imageView = new ImageView(_context);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            App.getInstance().calcPx(1080,120),
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    int[] resId = new int[2];
                    String[] menuResArr = item.menu_res.split(",");
                    resId[0] = ((Activity)_context).getResources().getIdentifier(menuResArr[0].trim(), "drawable", ((Activity)_context).getPackageName());
                    resId[1] = ((Activity)_context).getResources().getIdentifier(menuResArr[1].trim(), "drawable", ((Activity)_context).getPackageName());

                    TextView name = new TextView(_context);
                    name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    name.setIncludeFontPadding(false);
                    name.setGravity(Gravity.CENTER);

                    // bold
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    }

                    // lines / textsize / textcolor / text
                    name.setLines(1);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    name.setTextColor(Color.parseColor(item.menu_textcolor));
                    name.setText(App.getInstance().translate(item.menu_name));

                    // Padding here is in raw pixels, not dp.
                    v.setPadding(15, 0, 15, 0);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        v.setMinimumWidth(calculateFitWidth(list));
                        v.setVisibility(View.VISIBLE);
                    }else if(div==0){
                        v.setVisibility(View.GONE);
                    }else{
                        // 均分螢幕寬度
                        v.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    // White by default; only the selected item switches to menu_bgcolor, white
                    // text and the second icon.
                    v.setBackgroundColor(Color.WHITE);

                    if (this.pageIsSet && i == pos) {
                        v.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                        name.setTextColor(Color.WHITE);
                        imageView.setImageResource(resId[1]);
                    } else {
                        imageView.setImageResource(resId[0]);
                    }

                    v.addView(imageView);
                    v.addView(name);

                    view = v;
                } else if (item.menu_type.equalsIgnoreCase("textview_icon")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_icon, ll, false);
                    View upLayer = view.findViewById(R.id.upLayer);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        upLayer.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div==0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                        upLayer.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx );
                        upLayer.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    TextView name = view.findViewById(R.id.name);
                    ImageView image = view.findViewById(R.id.icon);
                    int[] resId = new int[2];
                    String[] menuResArr = item.menu_res.split(",");
                    resId[0] = ((Activity)_context).getResources().getIdentifier(menuResArr[0].trim(), "drawable", ((Activity)_context).getPackageName());
                    resId[1] = ((Activity)_context).getResources().getIdentifier(menuResArr[1].trim(), "drawable", ((Activity)_context).getPackageName());
                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }

                    if (this.pageIsSet && i == pos) {
                        view.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                        name.setTextColor(Color.WHITE);
                        image.setImageResource(resId[1]);
                    } else {
                        view.setBackgroundColor(Color.WHITE);
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                        image.setImageResource(resId[0]);
                    }
                } else if (item.menu_type.equalsIgnoreCase("textview_round")) {
                    view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_text_icon_round, ll, false);
                    View upLayer = view.findViewById(R.id.upLayer);
                    View middleLayer = view.findViewById(R.id.middle_layer);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        upLayer.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                        upLayer.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx );
                        upLayer.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }


                    TextView name = view.findViewById(R.id.name);
                    ImageView image = view.findViewById(R.id.icon);
                    int[] resId = new int[2];
                    String[] menuResArr = item.menu_res.split(",");
                    resId[0] = ((Activity)_context).getResources().getIdentifier(menuResArr[0].trim(), "drawable", ((Activity)_context).getPackageName());
                    resId[1] = ((Activity)_context).getResources().getIdentifier(menuResArr[1].trim(), "drawable", ((Activity)_context).getPackageName());
                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }
                    view.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                    if (list.size() > 2) {
                        middleLayer.setBackgroundColor(Color.WHITE);
                        if (this.pageIsSet && i == pos) {
                            // A selected first item has nothing to its left, so it gets a plain
                            // colour instead of the rounded drawable.
                            if (i == 0) {
                                upLayer.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            } else {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_left_orange);
                            }

                            name.setTextColor(Color.WHITE);
                            image.setImageResource(resId[1]);
                        } else {
                            if (i == pos - 1) {
                                upLayer.setBackgroundColor(Color.WHITE);
                            } else if (i == pos + 1) {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_left);
                                middleLayer.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            } else {
                                upLayer.setBackgroundColor(Color.WHITE);
                            }

                            name.setTextColor(Color.parseColor(item.menu_textcolor));
                            image.setImageResource(resId[0]);
                        }

                    } else {
                        if (this.pageIsSet && i == pos) {
                            upLayer.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            name.setTextColor(Color.WHITE);
                            image.setImageResource(resId[1]);
                        } else {
                            if (i == pos - 1) {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_right);
                            } else if (i == pos + 1) {
                                upLayer.setBackgroundResource(R.drawable.bg_top_menu_item_round_bottom_left);
                            } else {
                                upLayer.setBackgroundColor(Color.WHITE);
                            }

                            name.setTextColor(Color.parseColor(item.menu_textcolor));
                            image.setImageResource(resId[0]);
                        }
                    }
                } else if (item.menu_type.equalsIgnoreCase("textview_bganim") || item.menu_type.equalsIgnoreCase("textview_bganim_lang")) {
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.setOneShot(false);

                    String[] menuResArr = item.menu_res.split(",");
                    for (int j=0; j < menuResArr.length; j++) {
                        Activity activity = (Activity)_context;
                        String suffix = "";
                        if (item.menu_type.equalsIgnoreCase("textview_bganim_lang")) {
                            suffix = OnccLanguage.isZhHk() ? "_tc" : "_sc";
                        }
                        int id = activity.getResources().getIdentifier(menuResArr[j].trim() + suffix, "drawable", activity.getPackageName());
                        animationDrawable.addFrame(ContextCompat.getDrawable(activity, id), 500);
                    }

                    TextView textView = new TextView(_context);
                    CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40));
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);

                    // bold
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        textView.setTypeface(null, Typeface.BOLD);
                    }

                    // lines / textsize / padding / textcolor / text / background
                    textView.setLines(1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    textView.setPadding(15, 0, 15, 0);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        textView.setMinimumWidth(calculateFitWidth(list));
                        textView.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        textView.setVisibility(View.GONE);
                        textView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        textView.setMinimumWidth(dpToPx );
                        // A fixed width is written into the layout params as well as the minimum
                        // width.
                        lp.width = dpToPx;
                    }
                    textView.setLayoutParams(lp);
                    textView.setBackground(animationDrawable);

                    textView.setTextColor(Color.parseColor(item.menu_textcolor));
                    textView.setText(App.getInstance().translate(item.menu_name));

                    // 選中的項目才播放背景動畫
                    if (this.pageIsSet && i == pos) {
                        animationDrawable.start();
                    } else {
                        animationDrawable.stop();
                    }

                    view = textView;
                }  else if (item.menu_type.equalsIgnoreCase("textview_selected")) {
                    TextView textView = new TextView(_context);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    textView.setIncludeFontPadding(false);
                    textView.setGravity(Gravity.CENTER);

                    // lines / textsize / padding / textcolor / text / background
                    textView.setLines(1);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.setPadding(15, 0, 15, 0);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        textView.setMinimumWidth(calculateFitWidth(list));
                        textView.setVisibility(View.VISIBLE);
                    }else if(div==0){
                        textView.setVisibility(View.GONE);
                        textView.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        textView.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }
                    textView.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                    textView.setTextColor(Color.parseColor(item.menu_textcolor));
                    textView.setText(_app.translate(item.menu_name));
                    textView.setTypeface(null, Typeface.NORMAL); // 預設都是 normal

                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        textView.setTypeface(null, Typeface.BOLD);
                    }

                    view = textView;
                } else if (item.menu_type.equalsIgnoreCase(("custom_layout"))) {
                    customLayout:
                    {
                        // 0. get res text
                        String[] menuResArr = item.menu_res.split(",");
                        // 1. layout
                        if(menuResArr[0] == null || menuResArr[0].trim().length() <= 0 ) {
                            // layout id not found.
                            break customLayout;
                        }

                        int resId = _context.getResources().getIdentifier(menuResArr[0].trim(), "layout", _context.getPackageName());
                        if(resId == 0) {
                            // layout id not found.
                            break customLayout;
                        }

                        FrameLayout topmenu_m18_boatrade_layout = (FrameLayout)LayoutInflater.from(_context).inflate(resId, ll, false);
                        if(topmenu_m18_boatrade_layout == null || div == 0 ) {
                            break customLayout;
                        }

                        // Width is the fit width for -1 and the computed pixel width otherwise;
                        // the height comes from _app.calcPx.
                        topmenu_m18_boatrade_layout.setLayoutParams(new LinearLayout.LayoutParams(div == -1 ? calculateFitWidth(list) : dpToPx, _app.calcPx(1080, 108)));
                        topmenu_m18_boatrade_layout.setPadding(0,0,0,0);
                        topmenu_m18_boatrade_layout.setVisibility(View.VISIBLE);
                        ll.setVisibility(View.VISIBLE);

                        TextView hsiValue = topmenu_m18_boatrade_layout.findViewById(R.id.hsiValue);
                        TextView hsceiValue = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiValue);
                        TextView hsTechValue = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechValue);

                        M18StockIndexHelper.getInstance().setHsiTextView(hsiValue);
                        M18StockIndexHelper.getInstance().setHsceiTextView(hsceiValue);
                        M18StockIndexHelper.getInstance().setHsTechTextView(hsTechValue);

                        ImageView hsiIndicator = topmenu_m18_boatrade_layout.findViewById(R.id.hsiIndicator);
                        ImageView hsceiIndicator = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiIndicator);
                        ImageView hsTechIndicator = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechIndicator);

                        M18StockIndexHelper.getInstance().setHsiIndicator(hsiIndicator);
                        M18StockIndexHelper.getInstance().setHsceiIndicator(hsceiIndicator);
                        M18StockIndexHelper.getInstance().setHsTechIndicator(hsTechIndicator);
                        // set indicator size
                        int targetWidthPx = _app.calcPx(1080, 30);
                        if (hsiIndicator != null) {
                            hsiIndicator.getLayoutParams().width = targetWidthPx;
                        }
                        if (hsceiIndicator != null) {
                            hsceiIndicator.getLayoutParams().width = targetWidthPx;
                        }
                        if(hsTechIndicator != null) {
                            hsTechIndicator.getLayoutParams().width = targetWidthPx;
                        }

                        // translate labels
                        TextView hsiLabel = topmenu_m18_boatrade_layout.findViewById(R.id.hsiLabel);
                        TextView hsceiLabel = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiLabel);
                        TextView hsTechLabel = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechLabel);
                        if (hsiLabel != null) {
                            hsiLabel.setText(App.getInstance().translate("恒"));
                            CLog.d("finance-debug", "hsiLabel.getTag()" + hsiLabel.getTag());
                        }
                        if (hsceiLabel != null) {
                            hsceiLabel.setText(App.getInstance().translate("國"));
                        }
                        if (hsTechLabel != null) {
                            hsTechLabel.setText(App.getInstance().translate("科"));
                        }

                        LinearLayout hsiContainer = topmenu_m18_boatrade_layout.findViewById(R.id.hsiViewContainer);
                        LinearLayout hsceiContainer = topmenu_m18_boatrade_layout.findViewById(R.id.hsceiViewContainer);
                        LinearLayout hsTechContainer = topmenu_m18_boatrade_layout.findViewById(R.id.hsTechViewContainer);
                        if (hsiContainer != null) {
                            // Each index container passes its own code from AppUtils to the
                            // observer.
                            hsiContainer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 恆指
                                    if (m18StockEntranceObserver != null) {
                                        m18StockEntranceObserver.willOpenM18App(AppUtils.getM18IntentStockCode1());
                                    }
                                }
                            });
                        }
                        if (hsceiContainer != null) {
                            hsceiContainer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 國指
                                    if (m18StockEntranceObserver != null) {
                                        m18StockEntranceObserver.willOpenM18App(AppUtils.getM18IntentStockCode2());
                                    }
                                }
                            });
                        }
                        if (hsTechContainer != null) {
                            hsTechContainer.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 科指
                                    if (m18StockEntranceObserver != null) {
                                        m18StockEntranceObserver.willOpenM18App(AppUtils.getM18IntentStockCode3());
                                    }
                                }
                            });
                        }

                        // 立即報價
                        RelativeLayout searchViewContainer = topmenu_m18_boatrade_layout.findViewById(R.id.m18StockSearchView);
                        ImageView searchViewIcon = topmenu_m18_boatrade_layout.findViewById(R.id.searchViewM18Icon);
                        EditText searchViewInput = topmenu_m18_boatrade_layout.findViewById(R.id.searchViewStockNoInput);
                        ImageView searchViewSubmitBtn = topmenu_m18_boatrade_layout.findViewById(R.id.searchViewSubmitBtn);
                        if(searchViewContainer != null) {
                            searchViewContainer.getLayoutParams().width = _app.calcPx(1080, 297);
                            searchViewContainer.getLayoutParams().height = _app.calcPx(1080, 74);
                        }

                        if (searchViewIcon != null) {
                            searchViewIcon.getLayoutParams().width = _app.calcPx(1080, 71);
                            searchViewIcon.getLayoutParams().height = _app.calcPx(1080, 59);
                        }

                        if (searchViewInput != null) {
                            searchViewInput.setHint(App.getInstance().translate("即秒報價"));
                            searchViewInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                                    CLog.d("finance-debug", "OnEditorActionListener(...) actionId > " + i);
                                    // Reacts to an Enter key event or the IME "done" action; blank
                                    // input is ignored. Returning false leaves the event to the
                                    // default handling as well.
                                    if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || i == EditorInfo.IME_ACTION_DONE) {
                                        // 切去行情報價
                                        if (searchViewInput != null) {
                                            if (searchViewInput.getText().toString().trim().length() > 0) {
                                                if (m18StockEntranceObserver != null) {
                                                    m18StockEntranceObserver.willOpenM18App(searchViewInput.getText().toString().trim());
                                                }
                                            }
                                        }
                                    }
                                    return false;
                                }
                            });
                        }

                        if (searchViewSubmitBtn != null) {
                            if (OnccLanguage.isZhHk()) {
                                searchViewSubmitBtn.setImageResource(R.drawable.ic_finance_search_submit_tc);
                            } else {
                                searchViewSubmitBtn.setImageResource(R.drawable.ic_finance_search_submit_sc);
                            }
                            searchViewSubmitBtn.getLayoutParams().width = _app.calcPx(1080, 83);
                            searchViewSubmitBtn.getLayoutParams().height = _app.calcPx(1080, 74);

                            // The click on the whole layout is wired only when the submit button
                            // exists. It passes the trimmed input, or null when the input is
                            // empty.
                            topmenu_m18_boatrade_layout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (searchViewInput != null && searchViewInput.getText().toString().trim().length() > 0) {
                                        if (m18StockEntranceObserver != null) {
                                            m18StockEntranceObserver.willOpenM18App(searchViewInput.getText().toString().trim());
                                        }
                                    } else {
                                        if (m18StockEntranceObserver != null) {
                                            m18StockEntranceObserver.willOpenM18App(null);
                                        }
                                    }
                                }
                            });
                        }

                        view = topmenu_m18_boatrade_layout;
                    }
                }

                // Reached for plain "textview", for unknown types and for any branch that left
                // view null, including textview_imgoverlap and textview_img, whose TextView built
                // here is replaced just below.
                if (view == null || item.menu_type.equalsIgnoreCase("textview")) {
                    TextView name = new TextView(_context);
                    name.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            _app.dpToPx(40)));
                    name.setIncludeFontPadding(false);
                    name.setGravity(Gravity.CENTER);

                    // lines / textsize / padding / background / textcolor / text
                    name.setLines(1);
                    name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    name.setPadding(15, 0, 15, 0);

                    if(div ==-1 ){
                        // 寬度以最長為準填滿
                        name.setMinimumWidth(calculateFitWidth(list));
                        name.setVisibility(View.VISIBLE);
                    }else if (div == 0){
                        name.setVisibility(View.GONE);
                        name.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        name.setMinimumWidth(dpToPx );
                        ll.setVisibility(View.VISIBLE);
                    }

                    name.setBackgroundColor(Color.WHITE);
                    name.setTextColor(Color.parseColor(item.menu_textcolor));
                    name.setText(_app.translate(item.menu_name));
                    name.setTypeface(null, Typeface.NORMAL); // 預設都是 normal

                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    }

                    // 可能會進入 click item mode，需要 show selected state
                    if (this.pageIsSet && i == pos) {
                        // While a float-menu entry is highlighted, a selected item flagged
                        // isSubMenu keeps the white, unselected look.
                        if(!(crtSelectedFloatMenuIdx != -1 && item.isSubMenu)) {
                            name.setBackgroundColor(Color.parseColor(item.menu_bgcolor));
                            name.setTextColor(Color.WHITE);
                        }
                    }

                    view = name;
                }
                // textview_imgoverlap and textview_img: the whole menu_res string, trimmed, is one
                // drawable name, and the selected item uses menu_bgcolor as its text colour
                // instead of as a background.
                if (item.menu_type.equalsIgnoreCase("textview_imgoverlap")||item.menu_type.equalsIgnoreCase("textview_img")){

                    if (item.menu_type.equalsIgnoreCase("textview_imgoverlap")) {
                        view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_img_overlap, ll, false);
                    }else {
                        view = LayoutInflater.from(_context).inflate(R.layout.top_menu_item_img, ll, false);
                    }

                    ImageView bgImg = view.findViewById(R.id.bgImg);
                    TextView name = view.findViewById(R.id.name);

                    if(div ==-1 ) {
                        // 寬度以最長為準填滿
                        view.setMinimumWidth(calculateFitWidth(list));
                        view.setVisibility(View.VISIBLE);
                    }else if(div ==0){
                        view.setVisibility(View.GONE);
                        view.setMinimumWidth(0);
                    }else{
                        // 均分螢幕寬度
                        view.setMinimumWidth(dpToPx);
                        view.setVisibility(View.VISIBLE);
                    }

                    bgImg.setImageResource(_context.getResources().getIdentifier(item.menu_res.trim(), "drawable", _context.getPackageName()));
                    name.setText(_app.translate(item.menu_name));
                    if (item.menu_textstyle.equalsIgnoreCase("bold")) {
                        name.setTypeface(null, Typeface.BOLD);
                    } else {
                        // normal
                        name.setTypeface(null, Typeface.NORMAL);
                    }

                    if (this.pageIsSet && i == pos) {
                        name.setTextColor(Color.parseColor(item.menu_bgcolor));
                    } else {
                        name.setTextColor(Color.parseColor(item.menu_textcolor));
                    }
                }

                // The level tag lets the click handler count earlier siblings of the same level
                // while skipping the untagged sub-menu containers.
                view.setTag(arrayIndex);
                ll.addView(view);

                // Right after the selected item of a level that has a next level to build, a
                // sub-menu container is inserted. Its sub_menu_ll becomes the row that the recursive
                // call fills for the next level. While a float menu item is selected, a selected
                // submenu item still gets the container, but the next level is not pointed at it.
                if(this.pageIsSet && i == pos && arrayIndex + 1 < size){
                    View frameLayout = LayoutInflater.from(_context).inflate(R.layout.topmenu_sub, ll, false);
                    ll.addView(frameLayout);
                    // 記下下一層子選單的容器
                    if(crtSelectedFloatMenuIdx == -1 || !item.isSubMenu) {
                        list_sub_layout[arrayIndex + 1] = frameLayout.findViewById(R.id.sub_menu_ll);
                    }
                }

                // Captured for the click listener, which reports this item to the page listeners.
                final MenuItemData temp_item = item;
                boolean hasSubView;
                // Only the selected item gets a sub view, and only when the next level has items;
                // tapping it toggles its sub row instead of changing page.
                if(fullList.size() > arrayIndex + 1
                        && !fullList.get(arrayIndex + 1).isEmpty()
                        && i == pos){
                    hasSubView = true;
                }else{
                    hasSubView = false;
                }

                // custom_layout 不設定點擊事件
                if (item.menu_type.equalsIgnoreCase("custom_layout")) {
                    continue;
                }

                final boolean finalHasSubView = hasSubView;
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // fullListKey is null for the add-on row, so add-on taps leave
                        // currentMenuType unchanged.
                        if (fullListKey != null) {
                            if (fullListKey.equalsIgnoreCase("SecondMenuArr")) {
                                currentMenuType = MenuType.SecondMenu;
                            } else {
                                currentMenuType = MenuType.FirstMenu;
                            }
                            CLog.d("TopMenu", "currentMenuType: " + currentMenuType);
                        }

                        int[] index_pos_list = new int[3];
                        index_pos_list[0] = 0;
                        index_pos_list[1] = 0;
                        index_pos_list[2] = 0;
                        ViewGroup parentView = (ViewGroup) v.getParent();
                        // Toggles the sub row, scrolls the selection into view and returns without
                        // any page callback.
                        if(finalHasSubView){
                            // findViewById returns the first sub_menu_ll inside this row, which is
                            // the container created for the selected item.
                            View llSub = parentView.findViewById(R.id.sub_menu_ll);
                            if (llSub != null) {
                                if (llSub.getVisibility() == View.VISIBLE) {
                                    llSub.setVisibility(View.GONE);
                                } else {
                                    llSub.setVisibility(View.VISIBLE);
                                }
                            }

                            // scroll to center
                            setScrollPosition();

                            return;
                        }

                        // Counts earlier siblings tagged with this level, skipping the untagged
                        // sub container. In a row [A, B, container, C], tapping C gives count 2.
                        int count = 0;
                        for (int i = 0; i < parentView.getChildCount(); i++) {
                            if(parentView.getChildAt(i).getTag() == null){

                            }else if(parentView.getChildAt(i).getTag().equals(arrayIndex)){
                                if(parentView.getChildAt(i) == v){
                                    break;
                                }
                                count++;
                            }
                        }

                        // The parent path is taken from the menu that was just made current; the
                        // add-on branch does not use it.
                        int[] list_pos = null;

                        if (currentMenuType == MenuType.FirstMenu) {
                            list_pos = pos_list;
                        } else {
                            list_pos = second_pos_list;
                        }

                        // A level-0 tap resets the deeper levels to 0; a level-1 tap keeps the
                        // selected level-0 index from list_pos.
                        if (arrayIndex == 0) {
                            index_pos_list[0] = count;
                            index_pos_list[1] = 0;
                            index_pos_list[2] = 0;
                        }

                        if (arrayIndex == 1) {
                            index_pos_list[0] = list_pos[0];
                            index_pos_list[1] = count;
                            index_pos_list[2] = 0;
                        }

                        if (arrayIndex == 2) {
                            index_pos_list[0] = list_pos[0];
                            index_pos_list[1] = list_pos[1];
                            index_pos_list[2] = count;
                        }

                        // The add-on row is recognised by identity of the parent view, and its
                        // listener receives the raw count.
                        if (parentView.equals(_addOnLL)) {
                            if (_addOnPageClickListener != null) {
                                _addOnPageClickListener.onAddOnPageClick(temp_item, count);
                            }
                        } else {
                            if (_onPageClickListener != null) {
                                // posToPage turns the path into the leaf's index in the full list,
                                // including no-fragment items.
                                int index = posToPage(index_pos_list, fullListKey);
                                if (currentMenuType == MenuType.FirstMenu) {
                                    MenuItemData item = _fulllist.get(index);
                                    // A no-fragment item never changes page. When its menu_action
                                    // is one of the two open actions, it calls App.openM18Stock
                                    // and logs an analytics event first.
                                    if (item != null && item.menu_no_fragment) {
                                        if ("open-money18".equalsIgnoreCase(item.menu_action) || "open-m18".equalsIgnoreCase(item.menu_action)) {
                                            App.getInstance().openM18Stock(null);
                                            GaHandler.gaLogEventOnly(getContext(), "Money18 App", "/openM18/click", "打開Money18", "進入Money18", "Finish loading", "主頁", "");
                                        }
                                        // 無 fragment 的項目不切換頁面
                                        return;
                                    }
                                    //index 要減去noFragment 的位置
                                    int pageIndex = index;
                                    for (int i = 0; i < index; i++) {
                                        if (_fulllist.get(i).menu_no_fragment) {
                                            pageIndex--;
                                        }
                                    }
                                    index = pageIndex;
                                } else if (currentMenuType == MenuType.SecondMenu) {
                                    MenuItemData item = secondFullList.get(index);
                                    if (item != null && item.menu_no_fragment) {
                                        if ("open-money18".equalsIgnoreCase(item.menu_action) || "open-m18".equalsIgnoreCase(item.menu_action)) {
                                            App.getInstance().openM18Stock(null);
                                            GaHandler.gaLogEventOnly(getContext(), "Money18 App", "/openM18/click", "打開Money18", "進入Money18", "Finish loading", "主頁", "");
                                        }
                                        // 無 fragment 的項目不切換頁面
                                        return;
                                    }

                                    //index 要減去noFragment 的位置
                                    int pageIndex = index;
                                    for (int i = 0; i < index; i++) {
                                        if (secondFullList.get(i).menu_no_fragment) {
                                            pageIndex--;
                                        }
                                    }
                                    index = pageIndex;
                                }
                                // The listener receives the section index and the menu that was
                                // tapped.
                                _onPageClickListener.onPageClick(temp_item, index, currentMenuType);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs once per level of the recursion, each time posting another scroll-position pass.
        if(this.pageIsSet) {
            setScrollPosition();
        }

        // Only keyed menus recurse; the guard at the top stops at size, at three levels or at the
        // end of list_sub_layout.
        if (fullListKey != null) {
            createItems(posList, fullList, list_sub_layout, arrayIndex + 1, size, fullListKey);
        }
    }

    /**
     * Marks the add-on menu as fake and appends the items found in jsonObject to _addOnList
     * without clearing it. The row is then built straight into _addOnLL without resetView, or
     * hidden when the list is empty.
     */
    public void showFakeAddOnMenu(JSONObject jsonObject) {
        isFakeAddOn = true;
        if (jsonObject != null) {
            _addOnData = jsonObject;
            if (_addOnList == null) {
                _addOnList = new ArrayList<>();
            }
            createAddOnList(_addOnData);
        }
        if (_addOnList == null || _addOnList.size() == 0) {
            _addOnHSV.setVisibility(View.GONE);
            return;
        }
        try {
            _addOnHSV.setVisibility(View.VISIBLE);
            ArrayList<ArrayList<MenuItemData>> addOnDataList = new ArrayList<>();
            addOnDataList.add(_addOnList);
            createItems(new int[]{pos_addOn}, addOnDataList, new LinearLayout[]{_addOnLL}, 0, 1, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only acts after showFakeAddOnMenu. It drops the whole add-on list, including items given by
     * setData, so the rebuild hides the add-on row.
     */
    public void clearFakeAddOnMenu() {
        if (!isFakeAddOn) {
            return;
        }
        if (_addOnList != null) {
            _addOnList.clear();
            _addOnList = null;
        }
        resetView();
        isFakeAddOn = false;
    }

    // only the selected item of each level is expanded into the next level
    private void setListData(JSONArray jsonArray, int level) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            JSONObject dataObj = jsonObject.optJSONObject("Data");
            JSONArray subArray = jsonObject.optJSONArray("MenuArr");
            if (dataObj != null) {
                dataList.get(level).add(createMenuItemData(dataObj));
            }
            if ((level == 0 && i == pos_list[0] || level == 1 && i == pos_list[1] || level == 2 && i == pos_list[2])
                    && subArray != null && subArray.length() != 0) {
                setListData(subArray, level + 1);
            }
        }
    }

    /**
     * Same as setListData, following second_pos_list and reading children under the key
     * "SecondMenuArr" at every depth.
     */
    private void setSecondListData(JSONArray jsonArray, int level) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            JSONObject dataObj = jsonObject.optJSONObject("Data");
            JSONArray subArray = jsonObject.optJSONArray("SecondMenuArr");
            if (dataObj != null) {
                secondDataList.get(level).add(createMenuItemData(dataObj));
            }
            if ((level == 0 && i == second_pos_list[0] || level == 1 && i == second_pos_list[1]
                    || level == 2 && i == second_pos_list[2]) && subArray != null && subArray.length() != 0) {
                setSecondListData(subArray, level + 1);
            }
        }
    }

    /**
     * Searches the section list of the active menu type by titlebar_section, ignoring case, and
     * returns the section index or -1.
     */
    public int findFirstPageByTitleBarSection(String  barSection) {
        if (getSecondFullList()== null || getSecondFullList().size() == 0) {
            return -1;
        }
        for (int i=0;i< getSecondFullList().size();i++) {
            MenuItemData itemData = getSecondFullList().get(i);
            if ( itemData.titlebar_section.equalsIgnoreCase(barSection)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Section index of the first item of the active menu type whose frag_name matches, ignoring
     * case, or -1.
     */
    public int findPage(String frag_name) {
        if (getSecondFullList()== null || getSecondFullList().size() == 0) {
            return -1;
        }
        for (int i=0;i< getSecondFullList().size();i++) {
            MenuItemData itemData = getSecondFullList().get(i);
            if ( itemData.frag_name.equalsIgnoreCase(frag_name)) {
                return i;
            }
        }
        return -1;
    }
    //同section的地存，使用ap sectioncode
    public int findPageBySection(String sectionCode){
        if(sectionFullList!=null && sectionFullList.size()>0){
            for(int i=0;i<sectionFullList.size();i++){
                MenuItemData itemData = sectionFullList.get(i);
                if(itemData.frag_sectionCode.equalsIgnoreCase(sectionCode)  ||
                        itemData.psCode.equalsIgnoreCase(sectionCode) ){
                    return i ;
                }
            }
        }
        if(secondSectionFullList!=null && secondSectionFullList.size()>0){
            for(int i=0;i<secondSectionFullList.size();i++){
                MenuItemData itemData = secondSectionFullList.get(i);
                if(itemData.frag_sectionCode.equalsIgnoreCase(sectionCode) ||
                        itemData.psCode.equalsIgnoreCase(sectionCode)){
                    return i ;
                }
            }
        }



        return 0 ;
    }
    /**
     * Returns 0 both for a match on the first item and for no match.
     */
    public int findPageByFragTv(String fragTv) {
        if (sectionFullList == null || sectionFullList.size() == 0) {
            return 0;
        }
        for (int i=0;i< sectionFullList.size();i++) {
            MenuItemData itemData = sectionFullList.get(i);
            if ( itemData.frag_tv.equalsIgnoreCase(fragTv)) {
                return i;
            }
        }
        return 0;
    }
    /**
     * Like findPageByFragTv, but returns -1 when nothing matches or the list is empty.
     */
    public int findPageByFragTvNoDefaultValue(String fragTv) {
        if (sectionFullList == null || sectionFullList.size() == 0) {
            return -1;
        }
        for (int i=0;i< sectionFullList.size();i++) {
            MenuItemData itemData = sectionFullList.get(i);
            if ( itemData.frag_tv.equalsIgnoreCase(fragTv)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The second-menu version of findPageByFragTv, again with 0 as the no-match result.
     */
    public int findPageByFragTvForSecondMenu(String fragTv) {
        if (secondSectionFullList == null || secondSectionFullList.size() == 0) {
            return 0;
        }
        for (int i=0;i< secondSectionFullList.size();i++) {
            MenuItemData itemData = secondSectionFullList.get(i);
            if ( itemData.frag_tv.equalsIgnoreCase(fragTv)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Needs both the section code and the subsection to match, ignoring case; the first menu is
     * searched before the second, and the no-match result is 0.
     */
    public int findPageBySectionCodeAndSubSection(String sectionCode, String subSection) {
        if (sectionFullList != null && sectionFullList.size() != 0) {
            for (int i = 0; i < sectionFullList.size(); i++) {
                MenuItemData itemData = sectionFullList.get(i);
                if (itemData.frag_sectionCode.equalsIgnoreCase(sectionCode)
                        && itemData.frag_subsection.equalsIgnoreCase(subSection)) {
                    return i;
                }
            }
        }

        if (secondSectionFullList != null && secondSectionFullList.size() != 0) {
            for (int i = 0; i < secondSectionFullList.size(); i++) {
                MenuItemData itemData = secondSectionFullList.get(i);
                if (itemData.frag_sectionCode.equalsIgnoreCase(sectionCode)
                        && itemData.frag_subsection.equalsIgnoreCase(subSection)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Collects leaves depth-first. A node with a non-empty "MenuArr" contributes only its
     * children, not its own "Data". For {MenuArr:[{Data:A},{Data:B,MenuArr:[{Data:C},{Data:D}]}]}
     * the list becomes [A, C, D]. An exception ends the walk and keeps what was added so far.
     */
    private void createFullList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            JSONArray jsonArray = jsonObject.optJSONArray("MenuArr");
            if (jsonArray == null || jsonArray.length() == 0) {
                JSONObject dataObj = jsonObject.optJSONObject("Data");
                if (dataObj!=null){
                    _fulllist.add(createMenuItemData(dataObj));
                }
            } else {
                for (int i = 0; i < jsonArray.length(); i++) {
                    createFullList(jsonArray.optJSONObject(i));
                }
            }
        }catch (Exception ex){}
    }

    /**
     * Same walk over "SecondMenuArr". The node is dereferenced without a null check, so the root
     * and every child entry must be non-null JSON objects.
     */
    private void createSecondFullList(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("SecondMenuArr");
        if (jsonArray==null || jsonArray.length()==0) {
            JSONObject dataObj = jsonObject.optJSONObject("Data");
            if (dataObj==null) {
                return;
            }
            secondFullList.add(createMenuItemData(dataObj));
        } else {
            for(int i=0; i<jsonArray.length(); i++) {
                createSecondFullList(jsonArray.optJSONObject(i));
            }
        }
    }

    /**
     * Every node must carry a "MenuArr" array, empty for leaves, and every leaf must carry "Data";
     * a missing array or Data object makes this walk fail with an exception.
     */
    private void createAddOnList(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("MenuArr");

        if (jsonArray.length()==0) {
            _addOnList.add(createMenuItemData(jsonObject.optJSONObject("Data")));
        } else {
            for(int i=0; i<jsonArray.length(); i++) {
                createAddOnList(jsonArray.optJSONObject(i));
            }
        }
    }

    private MenuItemData createMenuItemData(JSONObject dataObj) {
        return new MenuItemData(dataObj);
    }

    /**
     * SecondMenu uses secondFullList; every other type uses _fulllist.
     */
    private ArrayList<MenuItemData> getFullList() {
        if (currentMenuType == MenuType.SecondMenu) {
            return secondFullList;
        }
        return _fulllist;
    }

    //use for section btn
    private ArrayList<MenuItemData> getSecondFullList() {
        if (currentMenuType == MenuType.SecondMenu) {
            return secondSectionFullList;
        }
        return sectionFullList;
    }

    /**
     * Names are compared ignoring case; null and any other name fall back to the count for the
     * active menu type.
     */
    public int getTotalPage(String menuType){
        if(menuType!=null){
            if(menuType.equalsIgnoreCase(MenuType.FirstMenu.name()))             return  sectionFullList.size() ;

            if(menuType.equalsIgnoreCase(MenuType.SecondMenu.name())) return  secondSectionFullList.size();

       }
        return getTotalSectionPage();
    }

    /**
     * Gives 0 before setData has stored data.
     */
    private int getTotalSectionPage() {
        if (_data == null) {
            return 0;
        }
        if (currentMenuType == MenuType.SecondMenu && secondSectionFullList != null) {
            return secondSectionFullList.size();
        }
        if(sectionFullList!=null){
            return sectionFullList.size();
        }
        return 0 ;
    }

    /**
     * Counts leaves including no-fragment items, which is the range posToPage searches.
     */
    private int getTotalPage() {
        if (_data == null) {
            return 0;
        }
        return getFullList().size();
    }

    /**
     * fullIdx is treated as a section index: the item is read from the section list and its
     * position found in the full list by equals. For section [A, C] from full [A, B(no fragment),
     * C], fullIdx 1 finds C and returns 2. Equal duplicates resolve to the first.
     */
    private int getSectionItemIdxInFullList(int fullIdx) {
        if (fullIdx<0) {
            return -1;
        }
        MenuItemData itemData = getMenuItemData(fullIdx);
        if (currentMenuType == MenuType.SecondMenu) {
            if (secondFullList != null) {
                for(int i=0; i<secondFullList.size(); i++) {
                    if (itemData != null && itemData.equals(secondFullList.get(i))) {
                        return i;
                    }
                }
            }
        } else {
            if (_fulllist != null) {
                for(int i=0; i<_fulllist.size(); i++) {
                    if (itemData != null && itemData.equals(_fulllist.get(i))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Reads from the full lists, no-fragment items included, so position is a full-list index;
     * failures give null.
     */
    private MenuItemData getNoFilterMenuItemData(int position,String menuType) {
        if (_data == null) {
            return null;
        }
        try {
            if (menuType!=null){
                if (menuType.equals(MenuType.FirstMenu.name())) {
                    return _fulllist.get(position);
                }
                if (menuType.equals(MenuType.SecondMenu.name())) {
                    return secondFullList.get(position);
                }
                if (menuType.equals(MenuType.AddOnMenu.name())) {
                    return _addOnList.get(position);
                }
                if (menuType.equals(MenuType.FloatMenu.name())) {
                    return floatMenuList.get(position);
                }
            }
            if (currentMenuType == MenuType.SecondMenu) {
                return secondFullList.get(position);
            }
            if(currentMenuType == MenuType.FloatMenu){
                return floatMenuList.get(position);
            }
            return _fulllist.get(position);
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Linear search: converts each page number to a path and stops at the first that equals p.
     * When no page matches, the result equals the total page count.
     */
    private int posToPage(int[] p,String menuArrKey) {
        int page = 0;
        int total_page = getTotalPage();
        for(int i=0; i<total_page; i++) {
            int[] pos = pageToPos(i,menuArrKey);
            if (pos[0]==p[0] && pos[1]==p[1] && pos[2]==p[2]) {
                break;
            }
            page++;
        }
        return page;
    }

    /**
     * Walks the JSON tree counting leaves until p have been passed and returns the path {level0,
     * level1, level2} of leaf p. Each counted leaf first advances pos to the next sibling,
     * carrying into the parent, so pos already points at leaf p when counting stops. Example: top
     * [X, Y(y0, y1)], p = 2 counts X and y0 and returns {1, 1, 0}, which is y1. Every visited node
     * must carry the menuArrKey array.
     */
    private int[] pageToPos(int p, String menuArrKey) {
        int[] pos = new int[]{0,0,0};
        int pages = 0;

        JSONArray listA = _data.optJSONArray(menuArrKey);
        for(int i=0; pages<p && i<listA.length(); i++) {
            //sub item in list
            pos[0] = i;

            JSONArray listB = listA.optJSONObject(i).optJSONArray(menuArrKey);
            if (listB.length()==0) {
                // Advanced here so that, if this leaf was the last one to count, pos already names
                // the next leaf.
                pos[0]++;
                if (pos[0]>=listA.length()) {
                    pos[0] = 0;
                }
                pages++;
                continue;
            }

            for (int j=0; pages<p && j<listB.length(); j++) {
                //sub item in list
                pos[1] = j;

                JSONArray listC = listB.optJSONObject(j).optJSONArray(menuArrKey);
                if (listC.length()==0) {
                    pos[1]++;
                    if (pos[1]>=listB.length()) {
                        pos[1]=0;
                        pos[0]++;
                    }
                    pages++;
                    continue;
                }
                for (int k=0; pages<p && k<listC.length(); k++) {
                    //sub item in list
                    pos[2] = k;

                    JSONArray listD = listC.optJSONObject(k).optJSONArray(menuArrKey);
                    if (listD.length()==0) {
                        pos[2]++;
                        if (pos[2]>=listC.length()) {
                            pos[2]=0;
                            pos[1]++;
                            if (pos[1]>=listB.length()) {
                                pos[1]=0;
                                pos[0]++;
                            }
                        }
                        pages++;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * The JSON key of the active menu's tree, as used by pageToPos.
     */
    private String getMenuArrKey() {
        if (currentMenuType == MenuType.SecondMenu) {
            return "SecondMenuArr";
        }
        return "MenuArr";
    }


    //the selected btn position at sectionbtn
    public int getSectionItemIdx(int fullIdx,String menuType) {
        if (fullIdx<0) {
            return -1;
        }
        MenuItemData itemData = getNoFilterMenuItemData(fullIdx,menuType);
        if (currentMenuType == MenuType.SecondMenu) {
            if (secondSectionFullList != null) {
                for(int i=0; i<secondSectionFullList.size(); i++) {
                    if (itemData != null && itemData.equals(secondSectionFullList.get(i))) {
                        return i;
                    }
                }
            }
        } else {

                if (sectionFullList != null) {
                    for (int i = 0; i < sectionFullList.size(); i++) {
                        if ((itemData != null && (sectionFullList.get(i) != null))) {
                            if (itemData.equals(sectionFullList.get(i))) {
                                return i;
                            }
                        }
                    }
                }


        }
        return -1;
    }

    public void setPage(int pos) {
        setPage(pos, -1, getMenuArrKey());
    }

    public void setPage(int pos, int pos_addOn) {
        setPage(pos, pos_addOn, getMenuArrKey());
    }

    /**
     * pos is a section index. Both paths are cleared to -1, pos is moved to the full index by
     * adding one for every no-fragment item up to the item's full position, the path is computed
     * with pageToPos, and the menu is rebuilt with pageIsSet true. Example: full [A, B(no
     * fragment), C], setPage(1): C sits at full index 2, one no-fragment item precedes it, so pos
     * becomes 2.
     */
    public void setPage(int pos, int pos_addOn, String menuArrKey) {
        for(int i = 0; i< pos_list.length; i++) {
            pos_list[i]=-1;
            second_pos_list[i]=-1;
        }

        int[] targetPos = null;

        if (currentMenuType == MenuType.SecondMenu) {
            targetPos = second_pos_list;

            int itemIdx = getSectionItemIdxInFullList(pos);
            for (int i=0; i<=itemIdx;i++) {
                if (secondFullList.get(i).menu_no_fragment) {
                    pos++;
                }
            }
        } else {
            targetPos = pos_list;

            int itemIdx = getSectionItemIdxInFullList(pos);
            for (int i=0; i<=itemIdx;i++) {
                if (_fulllist.get(i).menu_no_fragment) {
                    pos++;
                }
            }
        }

        this.pos_addOn = pos_addOn;
        // A negative pos leaves both paths at -1, so the rebuild shows no selection even though
        // pageIsSet is now true.
        if (pos >= 0) {
            int[] _targetPos = pageToPos(pos, menuArrKey);
            targetPos[0] = _targetPos[0];
            targetPos[1] = _targetPos[1];
            targetPos[2] = _targetPos[2];
        }
        pageIsSet=true;
        resetView();
    }
    /**
     * Collapses the add-on row with the height animation in hide.
     */
    public void hideAddOnMenu() {
        if (_addOnHSV!=null) {
            hide(_addOnHSV);
        }
    }
    /**
     * Expands the add-on row back to the height saved by an earlier hide.
     */
    public void showAddOnMenu() {
        if (_addOnHSV!=null) {
            show(_addOnHSV);
        }
    }
    /**
     * Collapses the row's height to 0 over 200 ms. It skips when already hidden, hiding or
     * animating, and when the view has not been measured. The first successful call records the
     * measured height for show.
     */
    private void hide(final View view) {
        if (_addOnHSVState<0 || isAnimatingAddOnLayout()) {
            return;
        }
        final int height = view.getMeasuredHeight();
        if (height<=0) {
            return;
        }
        _addOnHSVHeight = height;
        ValueAnimator animator = ValueAnimator.ofInt(height,0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer)valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                _addOnHSVState = -1;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                _addOnHSVState = -2;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                _addOnHSVState = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }
    /**
     * Grows the row from 0 back to the height recorded by hide over 200 ms. It skips while shown,
     * showing or animating, and when hide has never recorded a height. A cancel resets the state
     * to 0.
     */
    private void show(final View view) {
        if (_addOnHSVState>0 || isAnimatingAddOnLayout()) {
            return;
        }
        final int height = _addOnHSVHeight;
        if (height<=0) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0,height);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer)valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = value;
                view.setLayoutParams(params);
            }
        });
        animator.setDuration(200);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                _addOnHSVState = 1;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                _addOnHSVState = 2;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                _addOnHSVState = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }
    /**
     * True while either height animation is running, states -1 and 1.
     */
    private boolean isAnimatingAddOnLayout() {
        return (_addOnHSVState==-1 || _addOnHSVState==1);
    }
    /**
     * After a rebuild, restores the full height recorded by hide and marks the row as shown, so a
     * row collapsed before the rebuild reappears.
     */
    private void resetAddOnLayout() {
        try {
            if (_addOnHSVHeight > 0) {
                _addOnHSVState = 0;
                ViewGroup.LayoutParams params = _addOnHSV.getLayoutParams();
                params.height = _addOnHSVHeight;
                _addOnHSV.setLayoutParams(params);
            }
        }catch (Exception ex){}
    }
    /**
     * Collapses the add-on row after two successive downward scroll steps whose sizes differ by
     * more than 1 px, and expands it on two such upward steps. Example: lastDy 12 then dy 20 hides
     * the row; lastDy 10 then dy 10 does nothing.
     */
    public void addAddOnScrollListener(RecyclerView recyclerView) {
        if(recyclerView==null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastDy = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (isAnimatingAddOnLayout()) {
                    return;
                }
                CLog.d("TopMenu","dx:"+dx+",dy:"+dy);
                try {
                    if (lastDy > 0 && dy > 0 && Math.abs(lastDy - dy) > 1) {
                        hideAddOnMenu();
                    } else if (lastDy < 0 && dy < 0 && Math.abs(lastDy - dy) > 1) {
                        showAddOnMenu();
                    }
                }catch (Exception ex){}
                lastDy = dy;
            }
        });
    }

    /**
     * One menu entry parsed from a "Data" object. String fields read with optString are empty
     * rather than null when the key is missing, so the equalsIgnoreCase calls made on them
     * elsewhere do not fail on absent keys.
     */
    public static class MenuItemData implements Serializable {

        /**
         * page_id is assigned by TopMenu after construction: the index in the full, add-on or
         * float list as a string.
         */
        public String page_id = "", psCode = "";
        public boolean menu_no_fragment = false;
        public String menu_action = "";

        public final String menu_name;
        public final String menu_div;
        public final String menu_type;
        public final String menu_res;
        public final String menu_textstyle;
        public final String menu_textoffset;
        public final String menu_textcolor;
        public final String menu_bgcolor;
        public final String titlebar_section;
        public final String tabbar_section;
        public final String frag_name;
        public final String frag_type;
        public final String frag_color;
        public final String frag_adPosKey;
        public final String frag_transpagezone;
        public final String frag_topBannerZone;
        public final String frag_bannerzone;
        public final String frag_contentbannerzone;
        public final String frag_emojizone;
        public final String frag_advertindex;
        public final String frag_advertzone;
        public final String frag_advertinterval;
        public final String frag_contentAdvertindex;
        public final String frag_contentAdvertzone;
        public final String frag_LRECZone;
        public final String frag_articleTextAd;
        public final String frag_miniSiteId;
        public final String frag_hasFocus;
        public final String frag_channel;
        public final String frag_tv;
        public final String frag_itvc_zone_id;
        public final String frag_itvc_zone_id_mini;
        public final String frag_ctcode;
        public final String frag_section;
        public final String frag_sectionCode;
        public final String frag_subsection;
        public String ga_screenName;
        public final String ga_needRefresh;
        public String urchin_tag;
        public String urchin_content;
        public final String urchin_content_for_content;
        public final String frag_daysLimit;
        public final String frag_webview_link;
        public final String ub_section;
        public final String append;
        public final String list_item_color;
        public final String list_item_date_color;
        public final String list_item_title_color;
        public final String list_item_title_dim_color;
        public final String list_item_title_playing_color;
        public final String list_item_separator_color;
        public final String list_item_ad_separator_color;
        public final String frag_fake_addOn_menu;

        public boolean isSubMenu;

        public String frag_floating_ad_zone;

        public int image_padding_left;
        public int image_padding_top;
        public int image_padding_right;
        public int image_padding_bottom;

        public String frag_transpagezone2;
        public String bigFocusAdZone;
        public String bigFocusAdIndex;

        public String deep_link_section;
        public String deep_link_subSection;

        public String anim_duration_ms;

        /**
         * Parsed with StringManager.optFloat when present; otherwise 0, which makes
         * getContainerWidthInMenu return 0.
         */
        public float image_width;
        public float image_height;

        /**
         * 獲取放寬高的容器在MenuBar所跟的寬度
         */
        public int getContainerWidthInMenu() {
            try {
                if (image_height > 0) {
                    float ratio = image_width / image_height;

                    int containerWidth = (int) (App.getInstance().dpToPx(40.0) * ratio);
                    return containerWidth + getImagePaddingLeft() + getImagePaddingRight();
                }
            } catch (Exception e) {
                //do nothing
            }
            return 0;
        }

        /**
         * image_padding values are in dp and are converted to whole pixels here; the conversion
         * result is truncated, and any exception gives 0.
         */
        public int getImagePaddingTop() {
            try {
                return (int) AppUtils.convertDpToPixel(image_padding_top, App.getInstance());
            } catch (Exception e) {
                return 0;
            }
        }

        public int getImagePaddingBottom() {
            try {
                return (int) AppUtils.convertDpToPixel(image_padding_bottom, App.getInstance());
            } catch (Exception e) {
                return 0;
            }
        }

        public int getImagePaddingLeft() {
            try {
                return (int) AppUtils.convertDpToPixel(image_padding_left, App.getInstance());
            } catch (Exception e) {
                return 0;
            }
        }

        public int getImagePaddingRight() {
            try {
                return (int) AppUtils.convertDpToPixel(image_padding_right, App.getInstance());
            } catch (Exception e) {
                return 0;
            }
        }

        /**
         * obj must not be null. Fields present in every config are read unconditionally; the
         * optional ones below are only assigned when their key exists, otherwise they stay null or
         * 0.
         */
        public MenuItemData(JSONObject obj) {
            menu_name = obj.optString("menu_name");
            menu_div = obj.optString("menu_div");
            menu_type = obj.optString("menu_type");
            menu_res = obj.optString("menu_res");
            menu_textstyle = obj.optString("menu_textstyle");
            menu_textoffset = obj.optString("menu_textoffset");
            menu_textcolor = obj.optString("menu_textcolor");
            menu_bgcolor = obj.optString("menu_bgcolor");
            titlebar_section = obj.optString("titlebar_section");
            tabbar_section = obj.optString("tabbar_section");
            frag_name = obj.optString("frag_name");
            frag_type = obj.optString("frag_type");
            frag_color = obj.optString("frag_color");
            frag_adPosKey = obj.optString("frag_adPosKey");
            frag_transpagezone = obj.optString("frag_transpagezone");
            frag_topBannerZone = obj.optString("frag_topBannerZone");
            frag_bannerzone = obj.optString("frag_bannerzone");
            frag_contentbannerzone = obj.optString("frag_contentbannerzone");
            frag_emojizone = obj.optString("frag_emojizone");
            frag_advertindex = obj.optString("frag_advertindex");
            frag_advertzone = obj.optString("frag_advertzone");
            frag_advertinterval = obj.optString("frag_advertinterval");
            frag_contentAdvertindex = obj.optString("frag_contentAdvertindex");
            frag_contentAdvertzone = obj.optString("frag_contentAdvertzone");
            frag_LRECZone = obj.optString("frag_LRECZone");
            frag_articleTextAd = obj.optString("frag_articleTextAd");
            frag_miniSiteId = obj.optString("frag_miniSiteId");
            frag_hasFocus = obj.optString("frag_hasFocus");
            frag_channel = obj.optString("frag_channel");
            frag_tv = obj.optString("frag_tv");
            frag_itvc_zone_id = obj.optString("frag_itvc_zone_id");
            frag_itvc_zone_id_mini = obj.optString("frag_itvc_zone_id_mini");
            frag_ctcode = obj.optString("frag_ctcode");
            frag_section = obj.optString("frag_section");
            frag_sectionCode = obj.optString("frag_sectionCode");
            frag_subsection = obj.optString("frag_subsection");
            ga_screenName = obj.optString("ga_screenName");
            ga_needRefresh = obj.optString("ga_needRefresh");
            urchin_tag = obj.optString("urchin_tag");
            urchin_content = obj.optString("urchin_content");
            urchin_content_for_content = obj.optString("urchin_content_for_content");
            frag_daysLimit = obj.optString("frag_daysLimit");
            frag_webview_link = obj.optString("frag_webview_link");
            ub_section = obj.optString("ub_section");
            append = obj.optString("append");
            list_item_color = obj.optString("list_item_color");
            list_item_date_color = obj.optString("list_item_date_color");
            list_item_title_color = obj.optString("list_item_title_color");
            list_item_title_dim_color = obj.optString("list_item_title_dim_color");
            list_item_title_playing_color = obj.optString("list_item_title_playing_color");
            list_item_separator_color = obj.optString("list_item_separator_color");
            list_item_ad_separator_color = obj.optString("list_item_ad_separator_color");
            frag_fake_addOn_menu = obj.optString("frag_fake_addOn_menu");
            isSubMenu = obj.optBoolean("is_sub_menu", false);
            psCode = obj.optString("psCode");
            menu_no_fragment = obj.optBoolean("menu_no_fragment", false);
            menu_action = obj.optString("menu_action");
            frag_floating_ad_zone = obj.optString("frag_floating_ad_zone");

            // Expects [left, top, right, bottom] as integers. A non-integer element fails its
            // cast, and the remaining values stay 0: [4, 2.5, 4, 2] sets only left to 4.
            if (obj.has("image_padding")) {
                try {
                    JSONArray jsonArray = obj.optJSONArray("image_padding");

                    image_padding_left = (Integer) jsonArray.get(0);
                    image_padding_top = (Integer) jsonArray.get(1);
                    image_padding_right = (Integer) jsonArray.get(2);
                    image_padding_bottom = (Integer) jsonArray.get(3);
                } catch (Exception e) {

                }
            }

            if (obj.has("frag_transpagezone2")) {
                try {
                    frag_transpagezone2 = obj.optString("frag_transpagezone2");
                } catch (Exception e) {

                }
            }

            if (obj.has("bigFocusAdZone")) {
                try {
                    bigFocusAdZone = obj.optString("bigFocusAdZone");
                } catch (Exception e) {

                }
            }

            if (obj.has("bigFocusAdIndex")) {
                try {
                    bigFocusAdIndex = obj.optString("bigFocusAdIndex");
                } catch (Exception e) {

                }
            }

            if (obj.has("deep_link_section")) {
                try {
                    deep_link_section = obj.optString("deep_link_section");
                } catch (Exception e) {

                }
            }

            if (obj.has("deep_link_subSection")) {
                try {
                    deep_link_subSection = obj.optString("deep_link_subSection");
                } catch (Exception e) {

                }
            }

            if (obj.has("anim_duration_ms")) {
                try {
                    anim_duration_ms = obj.optString("anim_duration_ms");
                } catch (Exception e) {

                }
            }

            // Only set when the key exists; a value that cannot be parsed leaves the field at 0.
            if (obj.has("image_width")) {
                try {
                    image_width = StringManager.optFloat(obj.optString("image_width"));
                } catch (Exception e) {

                }
            }

            if (obj.has("image_height")) {
                try {
                    image_height = StringManager.optFloat(obj.optString("image_height"));
                } catch (Exception e) {

                }
            }

        }


        public void setGAScreenName(String ga_screenName) {
            this.ga_screenName = ga_screenName;
        }

        public void setUrchinTag(String urchin_tag) {
            this.urchin_tag = urchin_tag;
        }

        public void setUrchinContent(String urchin_content) {
            this.urchin_content = urchin_content;
        }

        /**
         * Two items are equal when eleven identifying fields match ignoring case; page_id, colours
         * and ad fields are not compared, so the same configuration in two lists compares equal.
         */
        @Override
        public boolean equals(Object istanza) {
            if (istanza != null) {
                MenuItemData selectedData = (MenuItemData) istanza;
                return selectedData != null && menu_name.equalsIgnoreCase(selectedData.menu_name) && menu_type.equalsIgnoreCase(selectedData.menu_type) && frag_name.equalsIgnoreCase(selectedData.frag_name) && frag_type.equalsIgnoreCase(selectedData.frag_type) && frag_adPosKey.equalsIgnoreCase(selectedData.frag_adPosKey) && frag_ctcode.equalsIgnoreCase(selectedData.frag_ctcode) && frag_section.equalsIgnoreCase(selectedData.frag_section) && frag_sectionCode.equalsIgnoreCase(selectedData.frag_sectionCode) && frag_subsection.equalsIgnoreCase(selectedData.frag_subsection) && titlebar_section.equalsIgnoreCase(selectedData.titlebar_section) && tabbar_section.equalsIgnoreCase(selectedData.tabbar_section);
            }
            return false;
        }


        @Override
        public String toString() {
            // Builds a one-line dump of the fields for logging.
            return "MenuData>> " + this.page_id + this.menu_name + " | " + this.menu_div + " | " + this.menu_type + " | " + this.menu_res + " | " + this.menu_textstyle + " | " + this.menu_textoffset + " | " + this.menu_textcolor + " | " + this.menu_bgcolor + " | " + this.titlebar_section + " | " + this.tabbar_section + " | " + this.frag_name + " | " + this.frag_type + "|" + this.frag_color + " | " + this.frag_adPosKey + " | " + this.frag_transpagezone + " | " + this.frag_transpagezone2 + " | " + this.frag_topBannerZone + " | " + this.frag_bannerzone + " | " + this.frag_contentbannerzone + " | " + this.frag_emojizone + " | " + this.frag_advertindex + " | " + this.frag_advertzone + " | " + this.frag_contentAdvertindex + " | " + this.frag_contentAdvertzone + " | " + this.frag_LRECZone + " | " + this.frag_articleTextAd + " | " + this.frag_miniSiteId + "|" + this.frag_hasFocus + " | " + this.frag_channel + " | " + this.frag_tv + " | " + this.frag_itvc_zone_id + " | " + this.frag_itvc_zone_id_mini + " | " + this.frag_ctcode + " | " + this.frag_section + " | " + this.frag_sectionCode + " | " + this.frag_subsection + " | " + this.ga_screenName + " | " + this.ga_needRefresh + " | " + this.urchin_tag + " | " + this.urchin_content + " | " + this.urchin_content_for_content + " | " + this.frag_daysLimit + "|" + this.frag_webview_link + "|" + this.ub_section + "|" + this.append + " | " + this.list_item_color + " | " + this.list_item_date_color + " | " + this.list_item_title_color + " | " + this.list_item_title_dim_color + " | " + this.list_item_title_playing_color + " | " + this.list_item_separator_color + " | " + this.list_item_ad_separator_color + " | " + this.frag_fake_addOn_menu + " | " + this.psCode + "|" + this.menu_no_fragment + "|" + this.menu_action + "|";
        }
    }

    /**
     * Pairs an item with the menu it was found in; returned by findMenuWrapperBySectionCode.
     */
    public static class MenItemWrapper {
        MenuItemData menuItemData;
        MenuType menuType;

        public MenItemWrapper(MenuItemData data, MenuType type) {
            this.menuItemData = data;
            this.menuType = type;
        }

        public MenuItemData getMenuItemData() {
            return menuItemData;
        }

        public MenuType getMenuType() {
            return menuType;
        }
    }




    /**
     * Sets the scroll view's single scroll-change listener. Scroll values are clamped to the
     * view's bottom, and hide or show is decided only while scrollY is no more than the measured
     * height minus the saved add-on height, using the same two-step rule as the RecyclerView
     * listener.
     */
    public void addAddOnScrollListener(NestedScrollView scrollView) {
        if (scrollView == null) {
            return;
        }

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int lastDy = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > v.getBottom()) {
                    scrollY = v.getBottom();
                }
                if (oldScrollY > v.getBottom()) {
                    oldScrollY = v.getBottom();
                }

                if (scrollY <= v.getMeasuredHeight() - _addOnHSVHeight) {
                    if (isAnimatingAddOnLayout()) {
                        return;
                    }

                    int dy = scrollY - oldScrollY;
                    CLog.d("TopMenu", "scrollY:" + scrollY + ",oldScrollY:" + oldScrollY + ",dy:" + dy);

                    try {
                        if (lastDy > 0 && dy > 0 && Math.abs(lastDy - dy) > 1) {
                            //向下
                            hideAddOnMenu();
                        } else if (lastDy < 0 && dy < 0 && Math.abs(lastDy - dy) > 1) {
                            //向上
                            showAddOnMenu();
                        }

                    } catch (Exception e) {

                    }

                    lastDy = dy;
                }

            }
        });
    }

    /**
     * Same two-step hide and show rule for a CusWebView, with no clamping or range limit.
     */
    public void addAddOnScrollListener(CusWebView webView) {
        if (webView == null) {
            return;
        }

        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            int lastDy = 0;

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                if (isAnimatingAddOnLayout()) {
                    return;
                }


                int dy = scrollY - oldScrollY;

                CLog.d("TopMenu", "scrollY:" + scrollY + ",oldScrollY:" + oldScrollY + ",dy:" + dy);

                try {
                    if (lastDy > 0 && dy > 0 && Math.abs(lastDy - dy) > 1) {
                        //向下
                        hideAddOnMenu();
                    } else if (lastDy < 0 && dy < 0 && Math.abs(lastDy - dy) > 1) {
                        //向上
                        showAddOnMenu();
                    }

                } catch (Exception e) {

                }
                lastDy = dy;
            }
        });
    }

    /**
     * Returns the name of the first menu containing the code, searching first, second, add-on and
     * float lists in that order. The first two match frag_sectionCode or psCode, the last two only
     * frag_sectionCode, all ignoring case; null when none match.
     */
    public String getMenuTypeBySectionCode(String sectionCode) {
        //First
        if (sectionFullList != null && sectionFullList.size() > 0) {
            for (MenuItemData item : sectionFullList) {
                if (item.frag_sectionCode.equalsIgnoreCase(sectionCode)) {
                    return TopMenu.MenuType.FirstMenu.name();
                }else if(item.psCode.equalsIgnoreCase(sectionCode)){
                    return TopMenu.MenuType.FirstMenu.name();
                }
            }
        }

        //Second
        if (secondSectionFullList != null && secondSectionFullList.size() > 0) {
            for (MenuItemData item : secondSectionFullList) {
                if (item.frag_sectionCode.equalsIgnoreCase(sectionCode)) {
                    return TopMenu.MenuType.SecondMenu.name();
                }else if(item.psCode.equalsIgnoreCase(sectionCode)){
                    return TopMenu.MenuType.SecondMenu.name();
                }
            }
        }

        //Add On
        if (_addOnList != null && _addOnList.size() > 0) {
            for (MenuItemData item : _addOnList) {
                if (item.frag_sectionCode.equalsIgnoreCase(sectionCode)) {
                    return TopMenu.MenuType.AddOnMenu.name();
                }
            }
        }

        //Float Menu
        if (floatMenuList != null && floatMenuList.size() > 0) {
            for (MenuItemData item : floatMenuList) {
                if (item.frag_sectionCode.equalsIgnoreCase(sectionCode)) {
                    return TopMenu.MenuType.FloatMenu.name();
                }
            }
        }

        return null;
    }


    /**
     * Searches the per-level lists of the first menu, then of the second, by titlebar_section
     * ignoring case. The index returned is the position inside the level list that matched, and
     * only items along the current selected path are searched.
     */
    public MenuPositon findMenuPosition(String titlebar_section) {
        if (TextUtils.isEmpty(titlebar_section)) {
            return null;
        }

        if (AppUtils.isValidList(dataList)) {

            for (ArrayList<MenuItemData> itemDataArrayList : dataList) {
                if (!AppUtils.isValidList(itemDataArrayList)) {
                    continue;
                }

                for (int i = 0; i < itemDataArrayList.size(); i++) {
                    MenuItemData itemData = itemDataArrayList.get(i);

                    if (itemData != null) {

                        if (itemData.titlebar_section.equalsIgnoreCase(titlebar_section)) {
                            return new MenuPositon(MenuType.FirstMenu, i);
                        }

                    }

                }


            }

        }


        if (AppUtils.isValidList(secondDataList)) {

            for (ArrayList<MenuItemData> itemDataArrayList : secondDataList) {
                if (!AppUtils.isValidList(itemDataArrayList)) {
                    continue;
                }

                for (int i = 0; i < itemDataArrayList.size(); i++) {
                    MenuItemData itemData = itemDataArrayList.get(i);

                    if (itemData != null) {

                        if (itemData.titlebar_section.equalsIgnoreCase(titlebar_section)) {
                            return new MenuPositon(MenuType.SecondMenu, i);
                        }
                    }

                }


            }

        }

        return null;
    }


    /**
     * 根據外部傳入的MenuType和position置顧選單，並標記此item被點燈
     */
    public void setMenuPage(MenuPositon menuPosition) {

        try {

            boolean isFirstMenu = menuPosition.getMenuType() == MenuType.FirstMenu;
            boolean isSecondMenu = menuPosition.getMenuType() == MenuType.SecondMenu;

            for (int i = 0; i < pos_list.length; i++) {
                pos_list[i] = (isFirstMenu && i == 0) ? menuPosition.getPosition() : -1;
                second_pos_list[i] = (isSecondMenu && i == 0) ? menuPosition.getPosition() : -1;
            }

            this.pos_addOn = -1;
            this.pageIsSet = true;

            resetView();

        } catch (Exception e) {

        }
    }

    /**
     * 關閉item下方的自動跳出的子選單
     */
    public void hideMenuSubView(MenuPositon menuPosition) {
        if(menuPosition == null || menuPosition.getMenuType() == null){
            return;
        }

        if (menuPosition.getMenuType() == MenuType.FirstMenu) {

            if (first_level_lls == null) {
                return;
            }

            for (LinearLayout ll : first_level_lls) {
                if (ll != null) {

                    View view = ll.findViewById(R.id.sub_menu_ll);

                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }

        }


        if (menuPosition.getMenuType() == MenuType.SecondMenu) {

            if (second_level_lls != null) {

                for (LinearLayout ll : second_level_lls) {
                    if (ll != null) {

                        View view = ll.findViewById(R.id.sub_menu_ll);

                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }

                }
            }
        }
    }

    /**
     * Looks for an exact, case-sensitive frag_sectionCode match in the first menu, then the
     * second. While scanning the first menu it remembers the last item whose code is "822" and
     * returns that when nothing matches, or null when no such item exists.
     */
    public MenItemWrapper findMenuWrapperBySectionCode(String targetSectionCode){

        if (TextUtils.isEmpty(targetSectionCode)) {
            return null;
        }

        MenItemWrapper temp = null;

        if(_fulllist != null) {
            for (MenuItemData itemData : _fulllist) {

                if(itemData == null){
                    continue;
                }

                String itemSectionCode = AppUtils.nullToEmpty(itemData.frag_sectionCode);

                if(itemSectionCode.equals("822")){// fallback entry, returned when nothing matches
                    temp = new MenItemWrapper(itemData, MenuType.FirstMenu);
                }

                if (itemSectionCode.equals(targetSectionCode)) {
                    return new MenItemWrapper(itemData, MenuType.FirstMenu);
                }
            }
        }

        if(secondFullList != null) {
            for (MenuItemData itemData : secondFullList) {

                if(itemData == null){
                    continue;
                }

                String itemSectionCode = AppUtils.nullToEmpty(itemData.frag_sectionCode);

                if (itemSectionCode.equals(targetSectionCode)) {
                    return new MenItemWrapper(itemData, MenuType.SecondMenu);
                }
            }
        }

        return temp;
    }
}
