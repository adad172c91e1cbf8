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

public class TopMenu extends CoordinatorLayout {
    private static final String TAG = "TopMenu";
    /**
     * These are public and not final, so any code can reassign them.
     */
    public static String
            MENU_TYPE_IMAGE_DEFAULT_SIZE = "imageview_default_size", // 圖標維持既有大小
            MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE = "imageview_full_anim_default_size"; // 全屏轉場動畫-圖標維持既有大小


    private App _app;
    private Context _context;
    private LayoutInflater _inflater;
    private LinearLayout _rootView;
    private JSONObject _data; // 傳進來的數據
    private HorizontalScrollView[] hsv_lvs;
    private ArrayList<ArrayList<MenuItemData>> dataList;
    private ArrayList<ArrayList<MenuItemData>> secondDataList;
    private ArrayList<MenuItemData> sectionFullList;
    private ArrayList<MenuItemData> secondSectionFullList;
    private ArrayList<MenuItemData> secondFullList;
    private ArrayList<MenuItemData> _fulllist;
    private ArrayList<MenuItemData> _addOnList;
    private LinearLayout[] ll_lvs;
    private LinearLayout[] first_level_lls = new LinearLayout[2];
    private LinearLayout[] second_level_lls = new LinearLayout[2];
    /**
     * One entry per level, matching hsv_lvs and ll_lvs.
     */
    private int[] pos_list; // 記錄各lv的元件位置
    private int[] second_pos_list;
    private int pos_addOn; // lv外的頁面選單位置
    private int _addOnHSVState = 0;
    private int _addOnHSVHeight = -1; // 選單列的高度
    private boolean isFakeAddOn; // 是否使用假的頁面選單
    /**
     * All true until setData sets them.
     */
    private boolean[] allowShowLvs; // 是否要顯示某個lv
    private OnPageClickListener _onPageClickListener;
    private AddOnPageClickListener _addOnPageClickListener;
    private HorizontalScrollView _addOnHSV;
    private LinearLayout _addOnLL;

    public enum MenuType {FirstMenu, SecondMenu, ThirdMenu, AddOnMenu, FloatMenu}

    private MenuType
            currentMenuType = MenuType.FirstMenu; // 紀錄目前的選單類型
    private boolean pageIsSet; // 是否設置過分頁

    private JSONObject _addOnData; // 傳進來給整個TopMenu定義的數據
    private ViewTreeObserver.OnScrollChangedListener _onScrollChangedListenerLv1, _onScrollChangedListenerLv2, _onScrollChangedListenerLv3;



    public interface OnPageClickListener {
        void onPageClick(MenuItemData menuItemData, int pos, MenuType menuType);
    }

    public interface AddOnPageClickListener {
        void onAddOnPageClick(MenuItemData menuItemData, int pos);
    }

    public String getMenuTypeStr() {
        return currentMenuType == null ? null : currentMenuType.name();
    }

    /**
     * -1 until setSelectedFloatMenuIndex is called.
     */
    private int crtSelectedFloatMenuIdx = -1;
    private FloatMenuObserver floatMenuObserver;
    private ArrayList<MenuItemData> floatMenuList;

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

    private void init() {
        _app = App.getInstance();
        _inflater = LayoutInflater.from(_context = getContext());

        hsv_lvs = new HorizontalScrollView[3];
        ll_lvs = new LinearLayout[3];
        pos_list = new int[3];
        second_pos_list = new int[3];
        allowShowLvs = new boolean[3];

        // Inflated without attaching, and then added as the only child.
        _rootView = (LinearLayout) _inflater.inflate(R.layout.topmenu, this, false);
        addView(_rootView);

        hsv_lvs[0] = _rootView.findViewById(R.id.hsv_lv1);
        hsv_lvs[1] = _rootView.findViewById(R.id.hsv_lv2);
        hsv_lvs[2] = _rootView.findViewById(R.id.hsv_lv3);

        // These lookups go through this view, so they only work after _rootView has been added
        // above.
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

    public void setData(JSONObject data, boolean enableLv1, boolean enableLv2, boolean enableLv3) {
        setData(data, enableLv1, enableLv2, enableLv3, null);
    }

    public void setData(JSONObject data, boolean enableLv1, boolean enableLv2, boolean enableLv3, JSONObject addOnData) {
        _data = data;

        // 先複製所有菜單元素到 _fullList中
        if (_fulllist == null) _fulllist = new ArrayList<>();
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
            _addOnData = addOnData;
            if (_addOnList == null) _addOnList = new ArrayList<>();
            createAddOnList(_addOnData);
        }

        // The full and section lists must be built before this, because resetView rebuilds every
        // row from them.
        resetView();

        // 設置頁面分頁
        if (_fulllist != null) {
            for (int i = 0; i < _fulllist.size(); i++) {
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
            for (int i = 0; i < _addOnList.size(); i++) {
                _addOnList.get(i).page_id = i + "";
            }
        }
    }

    // 建立不是子WS的MenuItemData數據List
    private void createSectionFullList() {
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
        if (data != null) {
            JSONArray jsonArray = data.optJSONArray("MenuArr");
            // A null or empty MenuArr leaves any earlier float menu untouched.
            if (jsonArray != null && jsonArray.length() > 0) {
                if (floatMenuList == null) floatMenuList = new ArrayList<>();
                else floatMenuList.clear();

                // page_id is the index in MenuArr, so entries without Data leave gaps. If only
                // entries 0 and 2 have Data, the list has two items with page_ids "0" and "2". The
                // local _data shadows the field.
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
        crtSelectedFloatMenuIdx = i;
    }

    public int getSelectedFloatMenuIndex() {
        return crtSelectedFloatMenuIdx;
    }

    // 建立setFloatMenuData時，存的對象
    public ArrayList<MenuItemData> getFloatMenuList() {
        // Returns a copy, or null when the list is empty or was never set.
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

    public MenuItemData getMenuItemData(int i, String menuType) {
        // Returns null whenever setData has not given data, even for the float or add-on menus. An
        // out-of-range index or a null list also gives null through the catch.
        if (_data != null) {
            try {
                // The string is matched against enum names. ThirdMenu, unknown names and null fall
                // back to currentMenuType, where anything but SecondMenu and FloatMenu reads the
                // first-level section list.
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
        // An empty fragName returns null early, so a null frag_name, read as empty, never matches.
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
        // Unlike getMenuItemData, an index out of range throws here.
        return _addOnList != null ? _addOnList.get(i) : null;
    }

    // 返回頁面選單總項目
    public int getTotalAddOnPage() {
        return _addOnList != null ? _addOnList.size() : 0;
    }

    private void resetView() {
        // Nothing is reset when getFullList() returns null.
        if (getFullList() != null) {
            int bc = ContextCompat.getColor(_context, R.color.topmenu_border_color);
            hsv_lvs[0].setBackgroundColor(bc);
            hsv_lvs[1].setBackgroundColor(bc);
            hsv_lvs[2].setBackgroundColor(Color.WHITE);
            _addOnHSV.setBackgroundColor(Color.WHITE);
            hsv_lvs[0].setPadding(0, 0, 0, 0);
            hsv_lvs[1].setPadding(0, 0, 0, 0);
            hsv_lvs[2].setPadding(30, 0, 30, 0);
            _addOnHSV.setPadding(0, 0, 0, 0);

            ll_lvs[0].setMinimumWidth(_app.getScreenWidth());
            ll_lvs[1].setMinimumWidth(_app.getScreenWidth());
            ll_lvs[2].setMinimumWidth(_app.getScreenWidth());
            _addOnLL.setMinimumWidth(_app.getScreenWidth());

            ll_lvs[0].removeAllViews();
            ll_lvs[1].removeAllViews();
            ll_lvs[2].removeAllViews();
            _addOnLL.removeAllViews();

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

            // These casts need the rows to sit in FrameLayout parents. The first two rows keep a
            // 1dp bottom margin and the third keeps none.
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

            // Three empty rows per level are recreated before setView. The scroll listeners read
            // row 0.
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

            setScrollPosition();
            resetAddOnLayout();

            invalidate();
        }
    }

    // 為每個 lv 添加 ScrollChangeListener
    private void initScrollChangeListener() {
        // On the first call these listener fields are still null. Each removal has its own catch,
        // so a failure there does not stop the new listeners being registered.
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
        _onScrollChangedListenerLv1 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    View l = _rootView.findViewById(R.id.leftarrowlv1);
                    View r = _rootView.findViewById(R.id.rightarrowlv1);
                    // Until setData has built dataList this throws, and the catch leaves the
                    // arrows as they are. An empty first row hides both arrows.
                    if (dataList.get(0).size() == 0) {
                        l.setVisibility(View.GONE);
                        r.setVisibility(View.GONE);
                        return;
                    }

                    int sX = hsv_lvs[0].getScrollX();
                    int leftlimited = 40;
                    // The right arrow hides within 40px of the end. For content 1500 and screen
                    // 1080 the threshold is 1500 - 1080 - 40 = 380. The rows have the screen width
                    // as their minimum, so narrower content gives a negative threshold and the
                    // arrow stays hidden.
                    int rightlimited = 40;
                    int totalContentWidth = ll_lvs[0].getMeasuredWidth();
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


        _onScrollChangedListenerLv2 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                try {
                    View l = _rootView.findViewById(R.id.leftarrowlv2);
                    View r = _rootView.findViewById(R.id.rightarrowlv2);
                    // This checks row 0 of secondDataList and measures ll_lvs[1]. Arrows hide when
                    // that row is empty.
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

        // Does nothing. It is registered and removed like the other two.
        _onScrollChangedListenerLv3 = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            }
        };

        hsv_lvs[0].getViewTreeObserver().addOnScrollChangedListener(_onScrollChangedListenerLv1);
        hsv_lvs[1].getViewTreeObserver().addOnScrollChangedListener(_onScrollChangedListenerLv2);
        hsv_lvs[2].getViewTreeObserver().addOnScrollChangedListener(_onScrollChangedListenerLv3);

        // The first arrow update is posted to a later main-thread turn rather than run during
        // construction. dataList may still be null then.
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
     * Removes the three scroll listeners but keeps the references. A later
     * initScrollChangeListener call would remove them again before adding new ones.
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
}
