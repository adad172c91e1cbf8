/*
 * Hosts the Mark Six section as a ViewPager whose pages come from the top menu's add-on items.
 * setTopMenu loads the menu config keyed by getTopMenuKey, adds the "MarkSix" add-on config, and
 * registers this fragment for both kinds of menu click. setViewPager installs a state pager
 * adapter that builds pages through getPagerFragment. Both swipes and add-on taps end in
 * pageIsSelected, which keeps the top menu in step with the pager.
 */
package oncc.packages.drawerfragment_mark_six;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.AbstractFrontPagePagerFragment;
import oncc.packages.frontpage.SectionSwitchListener;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;

public class MarkSixPagerFragment extends AbstractFrontPagePagerFragment implements TopMenu.AddOnPageClickListener {

    /**
     * Always highlights the MarkSix tab, whichever menu item is passed.
     */
    @Override
    public void setBottomTabBarByMenuItem(TopMenu.MenuItemData item) {
        BottomTabBar bottomTabBar = getActivity().findViewById(R.id.bottomTabBar);
        bottomTabBar.select("MarkSix");
    }

    @Override
    public void setTopMenuByMenuItem(TopMenu.MenuItemData item) {
        CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
        cusToolbar.select("MarkSix", false);
    }

    /**
     * Country takes precedence over language. For example, "tw" gives "BknTw" and "cn" gives
     * "BknCn"; any other country gives "BknHkT" for zh-HK and "BknHkS" otherwise.
     */
    @Override
    public String getTopMenuKey() {
        String country = OnccChannel.getCountry();
        String lang = OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS";
        if (country.equalsIgnoreCase("cn"))
            lang = "BknCn";
        if (country.equalsIgnoreCase("tw"))
            lang = "BknTw";
        return lang;
    }

    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData item, int pos) {
        Fragment fragment;
        CLog.d("menuSection", item.frag_name + " " + pos + " " + item.frag_sectionCode);
        Bundle args = new Bundle();
        // The page index and menu key travel in the fragment's arguments, and each page reads
        // pagerPosition from them to find its menu item.
        args.putInt("pagerPosition", pos);
        args.putString("menuKey", getTopMenuKey());
        // Section codes match ignoring case. Any code other than the two listed gets the news list
        // fragment.
        if (item.frag_sectionCode.equalsIgnoreCase("mark_six_last_ten")) {
            fragment = new MarkSixLastTenResultFragment();
        } else if (item.frag_sectionCode.equalsIgnoreCase("mark_six_result")) {
            fragment = new MarkSixResultFragment();
        } else {
            fragment = new MarkSixNewsListFragment();
        }
        fragment.setArguments(args);
        // subFragment holds the last page created, which need not be the visible one, because the
        // pager also builds neighbouring pages.
        subFragment = fragment;
        return fragment;
    }

    @Override
    public void setViewPager() {
        if (_vPager != null) {
            _vPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(final int position) {
                    return getPagerFragment(_topMenu.getMenuItemAddOn(position), position);
                }

                @Override
                public int getCount() {
                    return _topMenu.getTotalAddOnPage();
                }
            });
            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private boolean _fromScroll = false;
                private int _preState = ViewPager.SCROLL_STATE_IDLE;

                @Override
                public void onPageScrolled(
                        final int position,
                        final float positionOffset,
                        final int positionOffsetPixels
                ) {
                }

                @Override
                public void onPageSelected(final int position) {
                    pageIsSelected(_topMenu.getMenuItemAddOn(position), position, _fromScroll);
                }

                @Override
                public void onPageScrollStateChanged(final int state) {
                    // A page selected right after the user starts dragging is reported as coming
                    // from a scroll.
                    _fromScroll = (_preState == ViewPager.SCROLL_STATE_DRAGGING) ? true : false;
                    _preState = state;
                }
            });
            // ViewPager does not report its first page through onPageSelected, so page 0 is
            // selected explicitly here.
            pageIsSelected(_topMenu.getMenuItemAddOn(0), 0, false);
        }
    }

    @Override
    public void pageIsSelected(final TopMenu.MenuItemData item, int position, boolean fromScroll) {
        super.pageIsSelected(item, position, fromScroll);
        // The top menu is updated after the base handling, so its add-on row tracks the pager's
        // position.
        _topMenu.setPage(-1, position);
    }

    @Override
    public void onPageSelectedCallBack(final TopMenu.MenuItemData item, int position, boolean fromScroll) {
        // The theme follows the channel: "cn" maps to CN, "tw" maps to TW, and anything else maps
        // to HK. It is used only to style the toolbar title.
        ThemeManager.Theme theme;
        String channel = oncc.packages.storage.OnccChannel.getCountry();
        if (channel.equalsIgnoreCase("cn"))
            theme = ThemeManager.Theme.CN;
        else if (channel.equalsIgnoreCase("tw"))
            theme = ThemeManager.Theme.TW;
        else
            theme = ThemeManager.Theme.HK;
        ThemeManager themeManager = new ThemeManager(theme, false);
        CusToolbar cusToolbar = getActivity().findViewById(R.id.custoolbar);
        cusToolbar.setTitle(item.frag_name, themeManager);
    }

    @Override
    public void setTopMenu(final TopMenu topMenu) {
        topMenu.setData(
                TopMenuConfigIns.getConfig().optJSONObject(getTopMenuKey()),
                true,
                true,
                false,
                AddOnMenuConfigIns.getConfig().optJSONObject("MarkSix")
        );
        topMenu.setOnPageClickListener(this);
        topMenu.setAddOnPageClickListener(this);
    }

    @Override
    public void onPageClick(
        final TopMenu.MenuItemData item,
        int pageIndex,
        TopMenu.MenuType menuType
    ) {
        // Does nothing unless the activity implements SectionSwitchListener. For example, a
        // second-menu tap at index 2 switches to "SecondBknPagerFragment::2" in group
        // "onbkn_news".
        if (getActivity() instanceof SectionSwitchListener) {
            String group = "onbkn_news";
            SectionSwitchListener listener = (SectionSwitchListener) getActivity();
            if (menuType == TopMenu.MenuType.SecondMenu)
                listener.switchSection(group, "SecondBknPagerFragment::" + pageIndex);
            else
                listener.switchSection(group, "BknPagerFragment::" + pageIndex);
        }
    }

    @Override
    public void onAddOnPageClick(TopMenu.MenuItemData item, int pageIndex) {
        try {
            // Tapping another add-on tab jumps to it without animation. Tapping the current one
            // asks the adapter for that page's fragment and refreshes it if it is a refresh
            // listener. Exceptions are printed and swallowed.
            if (pageIndex != _vPager.getCurrentItem()) {
                _vPager.setCurrentItem(pageIndex, false);
            } else {
                Object obj = _vPager.getAdapter().instantiateItem(_vPager, pageIndex);
                if (obj instanceof SwipeRefreshLayout.OnRefreshListener) {
                    ((SwipeRefreshLayout.OnRefreshListener) obj).onRefresh();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
