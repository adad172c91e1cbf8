/*
 * Shows the Odn news sections as a pager of Odn_NewsList_Fragment pages, one per top menu item,
 * and titles the toolbar after the selected section. setTopMenu copies the Odn menu from the
 * shared config, drops the sections whose psCode is in the "hiddenSectionList" argument and gives
 * every remaining item the same menu_div. menuHasData, set there, gates setViewPager, so a menu
 * with every section hidden leaves the pager empty. The view count map of OdnListViewCountManager
 * is cleared when the fragment is destroyed.
 */
package oncc.packages.drawerfragment_bkn;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.pager_subfragment.Odn_NewsList_Fragment;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.util.OdnListViewCountManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class OdnPagerFragment extends AbstractFrontPagePagerFragment {

    /**
     * Set when the top menu receives data, and false when every section is hidden. While it is
     * false, setViewPager does nothing.
     */
    private boolean menuHasData = false;

    @Override
    public String getTopMenuKey() {
        return "Odn";
    }

    /**
     * Each page gets its own pager position under "pagerPosition", and every page is an
     * Odn_NewsList_Fragment.
     */
    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData menuItem, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("pagerPosition", position);
        bundle.putString("menuKey", getTopMenuKey());

        subFragment = new Odn_NewsList_Fragment();
        subFragment.setArguments(bundle);
        return  subFragment;

    }

    /**
     * Retitles the shared toolbar with the selected section's frag_name in the ODN theme.
     */
    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData menuItem, int index, boolean fromScroll)
    {
        ThemeManager newToolbarTheme = new ThemeManager(ThemeManager.Theme.ODN, false);
        CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
        toolbar.setTitle(menuItem.frag_name, newToolbarTheme);
    }

    @Override
    public void setTopMenu(TopMenu topMenu) {

        JSONObject allMenu = TopMenuConfigIns.getConfig();
        JSONObject menuObj = allMenu.optJSONObject(getTopMenuKey());

        JSONObject cloneMenuObj = null;
        try{

            // Clone a new json obj
            // Avoid to affect other pagerFragment when modify the item
            cloneMenuObj = new JSONObject(menuObj.toString());

            if(getArguments() != null) {

                //Filter the unused section by backend setting
                ArrayList<String> hiddenSectionList = getArguments().getStringArrayList("hiddenSectionList");
                if(hiddenSectionList != null) {

                    JSONArray menuArr = cloneMenuObj.getJSONArray("MenuArr");
                    JSONArray filterMenuArr = new JSONArray();

                    for (int i = 0; i < menuArr.length(); i++) {

                        JSONObject itemObj = menuArr.getJSONObject(i);
                        JSONObject dataObj = itemObj.getJSONObject("Data");

                        // Items are kept in their original order. Only those whose psCode is
                        // listed are left out.
                        if(!hiddenSectionList.contains(dataObj.getString("psCode"))) {

                            filterMenuArr.put(itemObj);

                        }

                    }

                    menuHasData = filterMenuArr.length() > 0;

                    // If all section is hide, make the pager to be blank
                    if(!menuHasData) return;

                    // menu_div is the count of visible items, capped at 6 and at least 1. Example:
                    // 4 visible sections give "4" and 9 give "6".
                    int numInit = Math.min(6, filterMenuArr.length());
                    numInit = Math.max(1, numInit);

                    //add menu_div by the length of menuArr
                    for (int i = 0; i < filterMenuArr.length(); i++) {
                         filterMenuArr.getJSONObject(i).getJSONObject("Data").put("menu_div", numInit+"");
                    }

                    cloneMenuObj.put("MenuArr", filterMenuArr);


                }
            }

            // Also reached when no hidden list was passed, so an unfiltered menu counts as having
            // data.
            menuHasData = true;
            topMenu.setData(cloneMenuObj, true, false, false);

            topMenu.setOnPageClickListener(this);

        }catch ( Exception e){}

    }

    @Override
    public void setViewPager() {

        //If all response section is hidden by backend,
        //make the pagerFragment blank
        if(!menuHasData) return;

        super.setViewPager();
    }

    /**
     * A click on another tab moves without animation. A click on the current tab asks the page it
     * shows to refresh, if that page can.
     */
    @Override
    public void onPageClick(TopMenu.MenuItemData menuItem, int index, TopMenu.MenuType sectionTabType) {

        try{

            if(index != _vPager.getCurrentItem()) {
                _vPager.setCurrentItem(index, false);

            } else {
                //手動取得item紀錄的instance, repopulating with our new data
                Object page =  _vPager.getAdapter().instantiateItem(_vPager , index);
                if (page instanceof SwipeRefreshLayout.OnRefreshListener) {
                    SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) page;
                    refresh.onRefresh();
                }
            }

        }catch (Exception e){ e.printStackTrace();}
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs after the base setup, so the pager it adjusts already exists.
        setCustomSwipeViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        OdnListViewCountManager.getInstance().clearViewCountMap();

    }

}
