/*
 * Second level variant of BknPagerFragment: it fills the top menu as the second menu and reports
 * that as its top menu type. A click on a first menu tab makes the activity switch to the
 * onbkn_news section with action "BknPagerFragment::index". Other clicks move the pager or refresh
 * the current page.
 */
package oncc.packages.drawerfragment_bkn;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import oncc.packages.custom_view.TopMenu;
import oncc.packages.frontpage.SectionSwitchListener;
import oncc.packages.instance.TopMenuConfigIns;

import org.json.JSONObject;

public class SecondBknPagerFragment extends BknPagerFragment {

    public SecondBknPagerFragment(){
        super();
    }

    @Override
    public void setTopMenu(TopMenu topMenu) {

        JSONObject allMenu = TopMenuConfigIns.getConfig();
        JSONObject menuObj = allMenu.optJSONObject(getTopMenuKey());

        topMenu.setMenuType(TopMenu.MenuType.SecondMenu);
        topMenu.setData(menuObj, true, true, true);
        topMenu.setOnPageClickListener(this);
    }

    /**
     * The return skips pager handling once the activity has taken over. If the activity is not a
     * SectionSwitchListener, a first menu click is handled like any other and moves this pager to
     * that index.
     */
    @Override
    public void onPageClick(TopMenu.MenuItemData menuItem, int index, TopMenu.MenuType sectionTabType) {

        try{

            if (getActivity() instanceof SectionSwitchListener) {
                SectionSwitchListener activity = (SectionSwitchListener) getActivity();
                if(sectionTabType == TopMenu.MenuType.FirstMenu) {
                    activity.switchSection("onbkn_news", "BknPagerFragment::" + index);
                    return;
                }
            }

            if (index != _vPager.getCurrentItem()) {
                _vPager.setCurrentItem(index, false);

            } else {
                //手動取得item紀錄的instance, repopulating with our new data
                Object page =  _vPager.getAdapter().instantiateItem(_vPager , index);
                if (page instanceof SwipeRefreshLayout.OnRefreshListener) {
                    SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) page;
                    refresh.onRefresh();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public String getTopMenuType() {
        return TopMenu.MenuType.SecondMenu.name();
    }
}
