package oncc.packages.custom_view;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopMenu extends CoordinatorLayout {
    private App _app;
    private LinearLayout _rootView;
    private JSONObject _data;
    private HorizontalScrollView _addOnHSV;
    private LinearLayout _addOnLL;
    private ArrayList<MenuItemData> _addOnList;

    private ArrayList<ArrayList<MenuItemData>> dataList;
    private ArrayList<ArrayList<MenuItemData>> secondDataList;

    private HorizontalScrollView[] hsv_lvs = new HorizontalScrollView[3];
    private LinearLayout[] ll_lvs = new LinearLayout[3];
    private LinearLayout[] first_level_lls = new LinearLayout[2];
    private LinearLayout[] second_level_lls = new LinearLayout[2];


    private int[] pos_list = new int[3];
    private int[] second_pos_list = new int[3];
    private boolean allowShowLvs[] = new boolean[3];
    private int pos_addOn;

    private ViewTreeObserver.OnScrollChangedListener _onScrollChangedListenerLv1;
    private ViewTreeObserver.OnScrollChangedListener _onScrollChangedListenerLv2;

    private void setScrollPosition() {
        // Posted so that it runs after layout, when the children's getLeft() and getWidth() hold
        // real values.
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
                        // A selected position of -1 skips that level. An index past the child
                        // count gives a null child, and the catch below ends this level's scroll
                        // quietly.
                        if (first_level_lls[i] != null && first_level_lls[i].getChildCount() > 0 && pos_list.length > i && pos_list[i] >= 0){
                            // Sums the selected child's offset at each nested level, giving its
                            // position within the whole row.
                            left += first_level_lls[i].getChildAt(pos_list[i]).getLeft();
                            width += first_level_lls[i].getChildAt(pos_list[i]).getWidth();
                            if (i > 0){
                                // From the second level on, the parent's selected item width is
                                // added, but only to the left-edge target below.
                                headerWidth += first_level_lls[i-1].getChildAt(pos_list[i-1]).getWidth();
                            }
                        }
                    }

                    // 當選項左邊不見時
                    if (left < hsv_lvs[0].getScrollX()) {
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

                // Both listeners run once even when no scroll was needed, so whatever they update
                // matches the current position.
                if (_onScrollChangedListenerLv1 != null)
                    _onScrollChangedListenerLv1.onScrollChanged();
                if (_onScrollChangedListenerLv2 != null)
                    _onScrollChangedListenerLv2.onScrollChanged();
            }
        });
    }

    private void setView() {
        if (_data != null) {
            JSONObject arrow = _data.optJSONObject("arrow");
            JSONArray menuArr = _data.optJSONArray("MenuArr");
            JSONArray secondMenuArr = _data.optJSONArray("SecondMenuArr");


            if (arrow != null) {
                try {
                    // optString gives "" for a missing key, so each value is non-null here.
                    String lv1 = arrow.optString("lv1");
                    String lv2 = arrow.optString("lv2");
                    String lv3 = arrow.optString("lv3");

                    if (lv1 != null && !lv1.isEmpty()) {
                        // The format is "leftDrawable,rightDrawable"; with fewer than two names
                        // the arrows keep their images.
                        String[] values = lv1.split(",");
                        if (values.length >= 2) {
                            int leftId = _app.getDrawableId(values[0]);
                            int rightId = _app.getDrawableId(values[1]);
                            ImageView leftArrow = (ImageView)_rootView.findViewById(R.id.leftarrowlv1);
                            ImageView rightArrow = (ImageView)_rootView.findViewById(R.id.rightarrowlv1);

                            leftArrow.setImageResource(leftId);
                            rightArrow.setImageResource(rightId);
                        }
                    }

                    if (lv2 != null && !lv2.isEmpty()) {
                        String[] values = lv2.split(",");
                        if (values.length >= 2) {
                            int leftId = _app.getDrawableId(values[0]);
                            int rightId = _app.getDrawableId(values[1]);
                            ImageView leftArrow = (ImageView)_rootView.findViewById(R.id.leftarrowlv2);
                            ImageView rightArrow = (ImageView)_rootView.findViewById(R.id.rightarrowlv2);

                            leftArrow.setImageResource(leftId);
                            rightArrow.setImageResource(rightId);
                        }
                    }


                    // With no lv3 arrows, the third row drops its padding.
                    if (lv3.isEmpty()) {
                        hsv_lvs[2].setPadding(0, 0, 0, 0);
                    }
                    else {
                        if (lv3 != null && !lv3.isEmpty()) {
                            String[] values = lv3.split(",");
                            if (values.length >= 2) {
                                int leftId = _app.getDrawableId(values[0]);
                                int rightId = _app.getDrawableId(values[1]);

                                ImageView leftArrow = (ImageView)_rootView.findViewById(R.id.leftarrowlv3);
                                ImageView rightArrow = (ImageView)_rootView.findViewById(R.id.rightarrowlv3);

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
                    setListData(menuArr, 0);
                    if (allowShowLvs[0]){
                        // Level 0 of the first menu is always the first static row; createItems
                        // fills the deeper levels.
                        first_level_lls[0] = ll_lvs[0];
                        hsv_lvs[0].setVisibility(View.VISIBLE);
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
        // Runs even when _data is null, so the add-on row is always either filled or hidden.
        if (_addOnList != null && _addOnList.size() != 0) {
            try {
                _addOnHSV.setVisibility(View.VISIBLE);
                ArrayList<ArrayList<TopMenu.MenuItemData>> data = new ArrayList<>();
                data.add(_addOnList);
                // The add-on list is wrapped as a one-level menu. createItems gets a new array, so
                // pos_addOn itself is not written back.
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

    public static String MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE = "imageview_full_anim_default_size";
    public static String MENU_TYPE_IMAGE_DEFAULT_SIZE = "imageview_default_size";

    /**
     * menu item width
     * Subtracts every fixed item width from the screen width and shares the rest
     * among the items whose menu div is "-1".
     *
     * @param itemDataList the menu items of one level
     * @return a fit width for menu which menu div is equal to "-1"
     */
    private int calculateFitWidth(ArrayList<MenuItemData> itemDataList) {
        // Example with a 1080 px screen and divs "3", "4", "-1", "-1": 1080 - 360 - 270 = 450 is
        // left, and each fit item gets 450 / 2 = 225.
        int fitWidth;
        int count = 0;
        double leftWidth = _app.getScreenWidth();
        for (int i = 0; i < itemDataList.size(); i++) {
            try {
                MenuItemData menuItemData = itemDataList.get(i);

                double divNum = 0;
                int width;
                // A "dp" div is a fixed width. divNum stays 0, so its width is subtracted.
                if (menuItemData.menu_div.toLowerCase().contains("dp")) {
                    width = _app.dpToPx(Double.parseDouble(menuItemData.menu_div.toLowerCase().replace("dp", "")));
                } else if (AppUtils.nullToEmpty(menuItemData.menu_type).equals(MENU_TYPE_IMAGE_FULL_ANIM_DEFAULT_SIZE) ||
                        AppUtils.nullToEmpty(menuItemData.menu_type).equals(MENU_TYPE_IMAGE_DEFAULT_SIZE)) {
                    // Image items with no height neither take width nor count as fit items.
                    if (menuItemData.image_height <= 0) { // fit size
                        continue;
                    }
                    width = menuItemData.getContainerWidthInMenu();

                } else {
                    // Any other div divides the screen width. A "-1" div is counted instead of
                    // subtracted, and a div that fails to parse drops the item through the empty
                    // catch.
                    divNum = Double.parseDouble(menuItemData.menu_div);
                    width = (int) ((double) _app.getScreenWidth() / divNum);
                }

                if (divNum == -1) {
                    count++;
                } else {
                    leftWidth -= width;
                }
            } catch (Exception e) {

            }
        }

        // When fixed items already fill the screen, fit items get 0.
        if (leftWidth <= 0) {
            return 0;
        }

        fitWidth = (int) (leftWidth / count);
        return fitWidth;
    }

}
