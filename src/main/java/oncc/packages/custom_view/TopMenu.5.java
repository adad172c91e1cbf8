package oncc.packages.custom_view;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import java.io.Serializable;
import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.common.StringManager;
import oncc.packages.core.App;
import oncc.packages.core.MenuPositon;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopMenu extends CoordinatorLayout {

    private int pos_addOn;
    /**
     * Two layouts per menu level; entries may be null and are checked before use.
     */
    private LinearLayout[] first_level_lls = new LinearLayout[2];
    private LinearLayout[] second_level_lls = new LinearLayout[2];
    private ArrayList<MenuItemData> _fulllist;
    private ArrayList<MenuItemData> secondFullList;

    /**
     * Three selection slots per level, each an index or -1 for none.
     */
    private int[] pos_list = new int[3];
    private int[] second_pos_list = new int[3];

    public enum MenuType {
        FirstMenu, SecondMenu, ThirdMenu, AddOnMenu, FloatMenu
    }

    /**
     * Set true once setMenuPage has applied an external selection.
     */
    private boolean pageIsSet;


    //add-on見的高度
    private int _addOnHSVHeight = -1;

    /**
     * Holds one menu entry parsed from JSON. Serializable so it can be passed between components;
     * all field types are String, boolean, int or float.
     */
    public static class MenuItemData implements Serializable {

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

        public float image_width;
        public float image_height;

        /**
         * 獲取放寬高的容器在MenuBar所跟的寬度
         */
        public int getContainerWidthInMenu() {
            // Scales the image to a 40 dp tall slot and adds the horizontal padding. For example,
            // a 120x40 image gives ratio 3; at a density where 40 dp is 80 px that is 240 px plus
            // padding. It returns 0 when image_height is not positive (the default when the key is
            // absent) or when anything throws.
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
         * Converts the dp padding read from JSON to pixels, truncated to int. Any failure yields 0
         * px.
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

        public MenuItemData(JSONObject obj) {
            // optString yields "" for a missing key, so these final string fields are non-null for
            // every missing key. Later lookups call equalsIgnoreCase on them without null checks.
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

            if (obj.has("image_padding")) {
                try {
                    JSONArray jsonArray = obj.optJSONArray("image_padding");

                    // Each entry must be a JSON integer in left, top, right, bottom order. A
                    // non-integer entry or fewer than four entries throws here. Values already
                    // assigned before the failure stay; the rest stay 0.
                    image_padding_left = (Integer) jsonArray.get(0);
                    image_padding_top = (Integer) jsonArray.get(1);
                    image_padding_right = (Integer) jsonArray.get(2);
                    image_padding_bottom = (Integer) jsonArray.get(3);
                } catch (Exception e) {

                }
            }

            // Fields read only under has() stay null when the key is absent, unlike the optString
            // fields above.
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

            if (obj.has("image_width")) {
                try {
                    // A missing key leaves the size at 0, which makes getContainerWidthInMenu
                    // return 0.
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

        @Override
        public boolean equals(Object istanza) {
            if (istanza != null) {
                MenuItemData selectedData = (MenuItemData) istanza;
                // Equality compares only these eleven fields, ignoring case. page_id, psCode,
                // colors and the ad zones play no part.
                return selectedData != null && menu_name.equalsIgnoreCase(selectedData.menu_name) && menu_type.equalsIgnoreCase(selectedData.menu_type) && frag_name.equalsIgnoreCase(selectedData.frag_name) && frag_type.equalsIgnoreCase(selectedData.frag_type) && frag_adPosKey.equalsIgnoreCase(selectedData.frag_adPosKey) && frag_ctcode.equalsIgnoreCase(selectedData.frag_ctcode) && frag_section.equalsIgnoreCase(selectedData.frag_section) && frag_sectionCode.equalsIgnoreCase(selectedData.frag_sectionCode) && frag_subsection.equalsIgnoreCase(selectedData.frag_subsection) && titlebar_section.equalsIgnoreCase(selectedData.titlebar_section) && tabbar_section.equalsIgnoreCase(selectedData.tabbar_section);
            }
            return false;
        }


        @Override
        public String toString() {
            return "MenuData>> " + this.page_id + this.menu_name + " | " + this.menu_div + " | " + this.menu_type + " | " + this.menu_res + " | " + this.menu_textstyle + " | " + this.menu_textoffset + " | " + this.menu_textcolor + " | " + this.menu_bgcolor + " | " + this.titlebar_section + " | " + this.tabbar_section + " | " + this.frag_name + " | " + this.frag_type + "|" + this.frag_color + " | " + this.frag_adPosKey + " | " + this.frag_transpagezone + " | " + this.frag_transpagezone2 + " | " + this.frag_topBannerZone + " | " + this.frag_bannerzone + " | " + this.frag_contentbannerzone + " | " + this.frag_emojizone + " | " + this.frag_advertindex + " | " + this.frag_advertzone + " | " + this.frag_contentAdvertindex + " | " + this.frag_contentAdvertzone + " | " + this.frag_LRECZone + " | " + this.frag_articleTextAd + " | " + this.frag_miniSiteId + "|" + this.frag_hasFocus + " | " + this.frag_channel + " | " + this.frag_tv + " | " + this.frag_itvc_zone_id + " | " + this.frag_itvc_zone_id_mini + " | " + this.frag_ctcode + " | " + this.frag_section + " | " + this.frag_sectionCode + " | " + this.frag_subsection + " | " + this.ga_screenName + " | " + this.ga_needRefresh + " | " + this.urchin_tag + " | " + this.urchin_content + " | " + this.urchin_content_for_content + " | " + this.frag_daysLimit + "|" + this.frag_webview_link + "|" + this.ub_section + "|" + this.append + " | " + this.list_item_color + " | " + this.list_item_date_color + " | " + this.list_item_title_color + " | " + this.list_item_title_dim_color + " | " + this.list_item_title_playing_color + " | " + this.list_item_separator_color + " | " + this.list_item_ad_separator_color + " | " + this.frag_fake_addOn_menu + " | " + this.psCode + "|" + this.menu_no_fragment + "|" + this.menu_action + "|";
        }
    }

    /**
     * Pairs an entry with the menu level it was found in, so callers know which level to select.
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

    public interface FloatMenuObserver {
        void floatMenuOnClick(int position);
    }

    public interface OnPageClickListener {
        void onPageClick(MenuItemData itemData, int position, MenuType menuType);
    }

    public interface AddOnPageClickListener {
        void onAddOnPageClick(MenuItemData itemData, int position);
    }


    public interface M18StockEntranceObserver {
        void willOpenM18App(String appLink);
    }

    private ArrayList<ArrayList<MenuItemData>> dataList;
    private ArrayList<ArrayList<MenuItemData>> secondDataList;
    private ArrayList<MenuItemData> sectionFullList;
    private ArrayList<MenuItemData> secondSectionFullList;
    private ArrayList<MenuItemData> _addOnList;
    private ArrayList<MenuItemData> floatMenuList;




    public void addAddOnScrollListener(NestedScrollView scrollView) {
        if (scrollView == null) {
            return;
        }

        // The hide/show decision needs two scroll events in a row moving the same way whose deltas
        // differ by more than 1 px. For example, dy 5 then 8 hides the add-on menu, while a steady
        // 5 then 5 does nothing. Setting this listener replaces any scroll listener already on the
        // view.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int lastDy = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollv, int oldScrollY) {
                // Positions past getBottom() are clamped to it, so overscroll past the bottom does
                // not produce a large delta.
                if (scrollY > v.getBottom()) {
                    scrollY = v.getBottom();
                }
                if (oldScrollY > v.getBottom()) {
                    oldScrollY = v.getBottom();
                }

                // Only scrolls within the view height minus the add-on height act. While
                // _addOnHSVHeight is still -1 the limit is measuredHeight + 1. Events skipped here
                // or during the animation leave lastDy unchanged.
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

    public void addAddOnScrollListener(CusWebView webView) {
        if (webView == null) {
            return;
        }

        // Same gesture rule as the NestedScrollView listener, but with no clamping and no height
        // limit. Every scroll event outside an animation counts.
        webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            int lastDy = 0;

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollv, int oldScrollY) {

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
     * Searches first, second, add-on, then float menus and returns the enum name of the first hit,
     * or null. Only the first and second levels also match on psCode. A null sectionCode never
     * matches.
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
     * The returned position is the index inside whichever inner list matched, not a flat index
     * across lists. The first-level data is searched before the second.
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

        // A null menuPosition throws here and is swallowed, leaving the selection unchanged.
        try {

            boolean isFirstMenu = menuPosition.getMenuType() == MenuType.FirstMenu;
            boolean isSecondMenu = menuPosition.getMenuType() == MenuType.SecondMenu;

            for (int i = 0; i < pos_list.length; i++) {
                // Only slot 0 of the chosen level gets the position. Every other slot, and the
                // whole other level, is set to -1, so at most one item stays marked.
                pos_list[i] = (isFirstMenu && i == 0) ? menuPosition.getPosition() : -1;
                second_pos_list[i] = (isSecondMenu && i == 0) ? menuPosition.getPosition() : -1;
            }

            // -1 clears any add-on selection so it does not stay marked alongside the new page.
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
        // Only FirstMenu and SecondMenu have sub-menus to hide; other types do nothing.
        if(menuPosition == null || menuPosition.getMenuType() == null){
            return;
        }

        if (menuPosition.getMenuType() == MenuType.FirstMenu) {

            if (first_level_lls == null) {
                return;
            }

            // Hides the sub_menu_ll in every layout of that level, not just the one holding the
            // item. Null layouts are skipped.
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
     * Returns null for an empty code. First-level matches win over second-level ones.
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

                // Only the last "822" entry seen before a match is kept. The second-level list
                // never sets the fallback, so it is returned only when neither list matches.
                if(itemSectionCode.equals("822")){// fallback entry, returned when nothing matches
                    temp = new MenItemWrapper(itemData, MenuType.FirstMenu);
                }

                // This lookup matches exactly and case-sensitively, unlike the case-insensitive
                // lookups elsewhere in this class.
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
