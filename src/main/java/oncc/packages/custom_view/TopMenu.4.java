package oncc.packages.custom_view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import oncc.packages.log.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopMenu extends CoordinatorLayout { //TopMenu

    private MenuType currentMenuType = MenuType.FirstMenu;

    private JSONObject _data;
    private JSONObject _addOnData;
    private ArrayList<ArrayList<MenuItemData>> dataList;
    private ArrayList<ArrayList<MenuItemData>> secondDataList;
    /**
     * Holds the selected index at levels 0 to 2; -1 means no selection.
     */
    private int[] pos_list = new int[3];
    private int[] second_pos_list = new int[3];
    private ArrayList<MenuItemData> _fulllist;
    private ArrayList<MenuItemData> sectionFullList;
    private ArrayList<MenuItemData> secondSectionFullList;
    private ArrayList<MenuItemData> _addOnList;
    private ArrayList<MenuItemData> secondFullList;
    private ArrayList<MenuItemData> floatMenuList;
    private boolean isFakeAddOn;
    private boolean pageIsSet;

    /**
     * The flag is set even when nothing ends up shown, so clearFakeAddOnMenu still resets the
     * view. A null jsonObject reuses whatever _addOnList already holds.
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
     * Does nothing unless showFakeAddOnMenu ran. The add-on list is dropped before resetView runs.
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
     * Same walk as setListData, but over "SecondMenuArr", using second_pos_list and
     * secondDataList.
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
     * Searches the list chosen by currentMenuType. Returns -1 when the list is empty or nothing
     * matches.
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
     * Falls back to 0 (the first page) on no match; findPageByFragTvNoDefaultValue returns -1
     * instead.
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
     * Both sectionCode and subSection must match. The search checks the first menu before the
     * second and falls back to 0.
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
     * Flattens the leaves depth-first into _fulllist. Nodes with children are never added
     * themselves, and leaves without "Data" are skipped. Any exception stops the walk and leaves
     * the entries added so far.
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
     * Same flattening as createFullList, over "SecondMenuArr" into secondFullList.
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
     * Appends to the current _addOnList; nothing here clears it first. A node must carry a
     * "MenuArr" array, which may be empty.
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
     * Menu names match MenuType constant names without regard to case. Any other name, or null,
     * falls back to the count for the current menu type.
     */
    public int getTotalPage(String menuType){
        if(menuType!=null){
            if(menuType.equalsIgnoreCase(MenuType.FirstMenu.name()))             return  sectionFullList.size() ;

            if(menuType.equalsIgnoreCase(MenuType.SecondMenu.name())) return  secondSectionFullList.size();

       }
        return getTotalSectionPage();
    }

    /**
     * Reports 0 until _data is set, even if the lists are filled.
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

    private int getTotalPage() {
        if (_data == null) {
            return 0;
        }
        return getFullList().size();
    }

    /**
     * Returns the index of the item in the full list of the current menu, or -1 when it is not
     * present there.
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
     * Here menuType must match a constant name exactly, case included. ThirdMenu and unknown names
     * fall through to the current menu type. A bad position yields null through the catch.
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
     * Inverse of pageToPos, found by linear search over every page. It returns the page count from
     * getTotalPage when no page matches. The count follows currentMenuType, not menuArrKey, so
     * both should refer to the same menu.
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
     * Walks the tree under menuArrKey in depth-first order, counting each leaf as one page until p
     * leaves have been passed, and returns the path {level0, level1, level2}. After a leaf is
     * counted, the index at that level moves to the next sibling, wrapping to 0 and carrying into
     * the parent. For example, with top items A (leaf) and B (leaves B0, B1), p=0 gives {0,0,0},
     * p=1 gives {1,0,0} and p=2 gives {1,1,0}. Every node visited is expected to carry the
     * menuArrKey array, where an empty array marks a leaf.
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
     * Clears both selections to -1 first, so only the active menu type ends up with a selected
     * path. The other menu then expands nothing in setListData or setSecondListData.
     */
    public void setPage(int pos, int pos_addOn, String menuArrKey) {
        for(int i = 0; i< pos_list.length; i++) {
            pos_list[i]=-1;
            second_pos_list[i]=-1;
        }

        int[] targetPos = null;

        if (currentMenuType == MenuType.SecondMenu) {
            targetPos = second_pos_list;

            // Adds one to pos for every menu_no_fragment entry at or before the item's index in
            // the full list. This turns a section index into a page index in tree order. With
            // entries 0 and 2 flagged and the item at index 3, pos grows by 2. An index of -1
            // leaves pos unchanged.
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
        // A negative pos leaves the selection at -1 on every level, so nothing is selected or
        // expanded.
        if (pos >= 0) {
            int[] _targetPos = pageToPos(pos, menuArrKey);
            targetPos[0] = _targetPos[0];
            targetPos[1] = _targetPos[1];
            targetPos[2] = _targetPos[2];
        }
        pageIsSet=true;
        resetView();
    }

    private int pos_addOn;
    private HorizontalScrollView _addOnHSV;
    private LinearLayout _addOnLL;
    /**
     * Stays -1 until hide() measures the view, and show() needs a positive value.
     */
    private int _addOnHSVHeight = -1;
    // -2:hidden -1:animateToHide 0:show 1:animationToShow 2:shown after animation
    private int _addOnHSVState = 0;
    public void hideAddOnMenu() {
        if (_addOnHSV!=null) {
            hide(_addOnHSV);
        }
    }
    public void showAddOnMenu() {
        if (_addOnHSV!=null) {
            show(_addOnHSV);
        }
    }
    /**
     * Ignored when already hidden or hiding, or while any animation runs. The measured height is
     * stored so show() can restore it. A view not yet measured (height 0) is left untouched.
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
                // A cancel returns the state to 0, which allows either hide or show next.
                _addOnHSVState = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }
    /**
     * Ignored while showing or shown, or while animating. It also does nothing until hide() has
     * recorded a height, because _addOnHSVHeight starts at -1.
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
    private boolean isAnimatingAddOnLayout() {
        return (_addOnHSVState==-1 || _addOnHSVState==1);
    }
    /**
     * Restores the full height and the plain shown state, but only once a height has been captured
     * by hide().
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
    public void addAddOnScrollListener(RecyclerView recyclerView) {
        if(recyclerView==null) {
            return;
        }
        // Each call registers a new listener with its own lastDy, so calling this twice on one
        // RecyclerView triggers the hide and show checks twice.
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
                    // Hides after two successive downward deltas, and shows after two successive
                    // upward ones, when they differ by more than 1 px. For example, lastDy=5 and
                    // dy=8 hides the menu, while 5 then 6 does nothing. Returning early during an
                    // animation skips updating lastDy, so the value from before the animation is
                    // compared next.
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
     * Constant names are compared as strings in getTotalPage and getNoFilterMenuItemData, so
     * renaming a constant changes the accepted names.
     */
    public enum MenuType {
        FirstMenu,
        SecondMenu,
        ThirdMenu,
        AddOnMenu, FloatMenu
    }
}//TopMenu
