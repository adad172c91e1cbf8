/*
 * Shows the OntvHk menu as a pager of OntvListFragment pages, one per top menu item, and retitles
 * the toolbar in the ONTV theme on each selection. A click on a different tab moves the pager
 * without animation. A click on the current tab asks its page to refresh when that page implements
 * OnRefreshListener.
 */
package oncc.packages.drawerfragment_bkn;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.pager_subfragment.OntvListFragment;
import oncc.packages.instance.TopMenuConfigIns;

import org.json.JSONObject;

@Deprecated
public class OntvPagerFragment extends AbstractFrontPagePagerFragment {

    @Override
    public String getTopMenuKey() {
        return "OntvHk";
    }

    /**
     * Each page gets its own pager position and the OntvHk menu key, which the page can use to
     * find its menu item.
     */
    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData menuItem, int position) {

        Bundle bundle = new Bundle();
        bundle.putInt("pagerPosition", position);
        bundle.putString("menuKey", getTopMenuKey());

        subFragment = new OntvListFragment();
        subFragment.setArguments(bundle);
        return  subFragment;
    }

    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData menuItem, int index, boolean fromScroll)
    {
        ThemeManager newToolbarTheme = new ThemeManager(ThemeManager.Theme.ONTV, false);
        CusToolbar toolbar = (CusToolbar) getActivity().findViewById(R.id.custoolbar);
        toolbar.setTitle(menuItem.frag_name, newToolbarTheme);
    }

    @Override
    public void setTopMenu(TopMenu topMenu) {

        JSONObject allMenu = TopMenuConfigIns.getConfig();
        JSONObject menuObj = allMenu.optJSONObject(getTopMenuKey());
        // Unlike the Odn menu, this config object is passed as is, with no copy and no filtering
        // of sections.
        topMenu.setData(menuObj, true, true, true);
        topMenu.setOnPageClickListener(this);

    }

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



}
