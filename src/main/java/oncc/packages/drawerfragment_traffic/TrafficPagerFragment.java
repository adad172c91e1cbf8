/*
 * Pages through the "transport" add-on items of the top menu, building one child fragment per page
 * from each item's section code. setTopMenu fills the menu from the top-menu config entry for
 * getTopMenuKey plus the add-on config, and registers this fragment for both kinds of menu tap.
 * setViewPager then attaches an adapter whose page count and items are read from _topMenu, and a
 * listener that sends each selection through pageIsSelected so the menu highlight follows the
 * pager. Tapping an add-on item moves to that page, or refreshes it if it is already showing,
 * while tapping a regular item asks the host activity to switch to the "onbkn_news" section.
 */
package oncc.packages.drawerfragment_traffic;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.AbstractFrontPagePagerFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.WebViewInPagerFragment_enableBack;
import oncc.packages.frontpage.SectionSwitchListener;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;

public class TrafficPagerFragment extends AbstractFrontPagePagerFragment implements
        TopMenu.AddOnPageClickListener
{
    @Override
    public String getTopMenuKey()
    {
        // Country takes priority over language: "cn" or "tw" (any case) picks its own key whatever
        // the language, and every other country gets "BknHkT" when isZhHk is true, otherwise
        // "BknHkS".
        String country = OnccChannel.getCountry();
        String lang_code_for_menu = OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS";
        if (country.equalsIgnoreCase("cn"))
        {
            lang_code_for_menu = "BknCn";
        } else if (country.equalsIgnoreCase("tw"))
        {
            lang_code_for_menu = "BknTw";
        }
        return lang_code_for_menu;
    }

    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData menuData, final int position)
    {
        CLog.d("menuSection", menuData.frag_name + " " + position + " " + menuData.frag_sectionCode);
        Fragment frag = null;
        // Every page receives the same set of arguments, with isAddon always true, so the child
        // fragment can find its position, menu key and codes.
        Bundle args = new Bundle();
        args.putInt("pagerPosition", position);
        CLog.d("chris", position + "");
        args.putString("menuKey", getTopMenuKey());
        args.putString("sectioncode", menuData.frag_sectionCode);
        args.putString("ctCode", menuData.frag_ctcode);
        args.putBoolean("isAddon", true);
        if (menuData.frag_sectionCode.equalsIgnoreCase("traffic_conditions"))
        {
            TrafficConditionsListFragment tmp = new TrafficConditionsListFragment();
            frag = tmp;
        } else if (menuData.frag_sectionCode.equalsIgnoreCase("transport_news"))
        {
            TrafficNewsListFragment tmp = new TrafficNewsListFragment();
            frag = tmp;
        } else if (menuData.frag_sectionCode.equalsIgnoreCase("webview"))
        {
            WebViewInPagerFragment_enableBack tmp = WebViewInPagerFragment_enableBack.newInstance(true);
            frag = tmp;
        }
        // A section code matching none of the three branches, for example "foo", falls back to the
        // traffic conditions list, so this method never returns null.
        if (frag == null)
        {
            frag = new TrafficConditionsListFragment();
        }
        frag.setArguments(args);
        // The adapter also builds neighbouring pages ahead of time, so subFragment holds the
        // fragment built last, which is not necessarily the one on screen.
        subFragment = frag;
        return frag;
    }

    @Override
    public void setViewPager()
    {
        if (_vPager != null)
        {
            // Pages are created lazily: the adapter asks _topMenu for the add-on item at index i
            // only when the pager needs that page.
            _vPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int i)
                {
                    TopMenu.MenuItemData pageData = _topMenu.getMenuItemAddOn(i);
                    return getPagerFragment(pageData, i);
                }

                @Override
                public int getCount()
                {
                    return _topMenu.getTotalAddOnPage();
                }
            });
            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private boolean _fromScroll = false;
                private int _preState = ViewPager.SCROLL_STATE_IDLE;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {

                }

                @Override
                public void onPageSelected(int position)
                {
                    TopMenu.MenuItemData pageData = _topMenu.getMenuItemAddOn(position);
                    // For a drag, the state goes DRAGGING and then SETTLING before the selection
                    // fires, so _fromScroll is true here; for a jump made in code there is no
                    // preceding drag and it stays false.
                    pageIsSelected(pageData, position, _fromScroll);
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                    // a selection counts as scrolled when the previous state was dragging
                    _fromScroll = _preState == ViewPager.SCROLL_STATE_DRAGGING;
                    _preState = state;
                }
            });
            // ViewPager does not report a selection for the initial page, so page 0 is selected by
            // hand. This needs the menu to hold at least one add-on item.
            final TopMenu.MenuItemData firstpageData = _topMenu.getMenuItemAddOn(0);
            pageIsSelected(firstpageData, 0, false);
        }
    }

    @Override
    public void pageIsSelected(TopMenu.MenuItemData pageData, int position, boolean fromScroll)
    {
        super.pageIsSelected(pageData, position, fromScroll);
        // Runs after the base handling so the top menu highlight moves to the same position as the
        // pager.
        _topMenu.setPage(-1, position);
    }

    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData pageData, int position, boolean fromScroll)
    {
        // Uses the same country rule as getTopMenuKey, with HK as the default. The toolbar is
        // looked up in the host activity, so the fragment must be attached when this runs.
        ThemeManager.Theme cttheme = ThemeManager.Theme.HK;
        String country = OnccChannel.getCountry();
        if (country.equalsIgnoreCase("cn"))
        {
            cttheme = ThemeManager.Theme.CN;
        } else if (country.equalsIgnoreCase("tw"))
        {
            cttheme = ThemeManager.Theme.TW;
        }
        ThemeManager themeManager = new ThemeManager(cttheme, false);
        CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
        cusToolbar.setTitle(pageData.frag_name, themeManager);
    }

    @Override
    public void setTopMenu(TopMenu topMenu)
    {
        JSONObject tmp = TopMenuConfigIns.getConfig();
        // A missing key gives a null config from optJSONObject; the add-on items always come from
        // the "transport" entry.
        JSONObject config = tmp.optJSONObject(getTopMenuKey());
        JSONObject trafficMenuItemJSONObj = AddOnMenuConfigIns.getConfig().optJSONObject("transport");
        topMenu.setData(config, true, true, false , trafficMenuItemJSONObj);
        topMenu.setOnPageClickListener(this);
        topMenu.setAddOnPageClickListener(this);
    }

    @Override
    public void onPageClick(TopMenu.MenuItemData pageData, int position, TopMenu.MenuType type)
    {
        Activity act = getActivity();
        if (act instanceof SectionSwitchListener)
        {
            SectionSwitchListener listener = (SectionSwitchListener) act;
            // Handled only when the host activity implements SectionSwitchListener. Position 2 on
            // the second menu, for example, sends "SecondBknPagerFragment::2".
            if (type == TopMenu.MenuType.SecondMenu)
                listener.switchSection("onbkn_news", "SecondBknPagerFragment::" + position);
            else
                listener.switchSection("onbkn_news", "BknPagerFragment::" + position);
        }
    }

    @Override
    public void onAddOnPageClick(TopMenu.MenuItemData pageData, int position)
    {
        try
        {
            // Tapping the item already showing does not move the pager. Instead it fetches that
            // page's existing fragment through the adapter and triggers its refresh, if the
            // fragment supports one. Any failure here is printed and the tap is otherwise ignored.
            int selectedIndex = _vPager.getCurrentItem();
            if (position != selectedIndex)
            {
                _vPager.setCurrentItem(position, false);
            }else{
                Object item = _vPager.getAdapter().instantiateItem(_vPager, position);
                if(item instanceof SwipeRefreshLayout.OnRefreshListener){
                    ((SwipeRefreshLayout.OnRefreshListener)item).onRefresh();
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setTopMenuByMenuItem(TopMenu.MenuItemData menuItem){
        // Both of these marker methods ignore menuItem and always select "transport" in the host
        // activity's bars.
        CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
        cusToolbar.select("transport", false);
    }

    @Override
    public void setBottomTabBarByMenuItem(TopMenu.MenuItemData menuItem)
    {
        BottomTabBar headerButtonBar = getActivity().findViewById(R.id.bottomTabBar);
        headerButtonBar.select("transport");
    }
}
