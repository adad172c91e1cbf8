/*
 * Front-page pager for the mystery section: every page is a new MySteryFragment. The page count is
 * the top menu's add-on page count, or 1 with no menu. The top menu is configured from the menu
 * config keyed by country and language plus the "mystery" add-on config. Menu clicks switch the
 * activity to the "onbkn_news" section with a target pager and position. Page selection retitles
 * the toolbar with a country-based theme and syncs the top menu's page. The toolbar and bottom tab
 * bar are both set to highlight "mystery".
 */
package oncc.packages.drawerfragment_mystery.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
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
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class MySteryPagerFragment extends AbstractFrontPagePagerFragment {

    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData item, int position) {
        // The item and position are ignored, so all pages look the same.
        return new MySteryFragment();
    }

    @Override
    public void setViewPager() {
        if(_vPager == null) return;
        _vPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int page) {
                TopMenu.MenuItemData item = (_topMenu != null) ? _topMenu.getMenuItemAddOn(page) : null;
                return getPagerFragment(item, page);
            }
            @Override
            public int getCount() {
                return (_topMenu != null) ? _topMenu.getTotalAddOnPage() : 1;
            }
        });
        _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // _fromScroll records whether the state before the latest change was DRAGGING.
            // onPageSelected passes it on as fromUserSelection.
            private boolean _fromScroll = false;
            private int _preState = ViewPager.SCROLL_STATE_IDLE;

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int stateIdx) {
                int state = stateIdx;
                _fromScroll = (_preState == ViewPager.SCROLL_STATE_DRAGGING);
                _preState = state;
            }

            public void onPageSelected(int position) {
                TopMenu.MenuItemData item = (_topMenu != null) ? _topMenu.getMenuItemAddOn(position) : null;
                pageIsSelected(item, position, _fromScroll);
            }
        });
        // The first page is reported here with fromUserSelection false, so it gets the same
        // toolbar and menu setup as later selections.
        TopMenu.MenuItemData item = (_topMenu != null) ? _topMenu.getMenuItemAddOn(0) : null;
        pageIsSelected(item, 0, false);
    }

    @Override
    public void setTopMenu(TopMenu menu) {
        try {
            boolean isFrontPage = true;
            boolean enableBottomSectionSwitchMenu = true;
            boolean enableNontifyBottomSelection = false;
            // Takes the three flags positionally. If setData throws, the click listener below is
            // never attached and the exception is dropped.
            menu.setData(
                    TopMenuConfigIns.getConfig().optJSONObject(getTopMenuKey()),
                    isFrontPage, enableBottomSectionSwitchMenu, enableNontifyBottomSelection, AddOnMenuConfigIns.getConfig().optJSONObject("mystery")
            );
            menu.setOnPageClickListener(this);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onPageClick(TopMenu.MenuItemData item, int position, TopMenu.MenuType menuType ) {
        // Both guards return silently, so clicks do nothing unless the activity implements
        // SectionSwitchListener.
        if(getActivity() == null) return;
        if (!(getActivity() instanceof SectionSwitchListener)) return;

        SectionSwitchListener listener = (SectionSwitchListener) getActivity();
        // Second-menu clicks target SecondBknPagerFragment and all others BknPagerFragment, with
        // the position after "::". Example: position 2 gives "BknPagerFragment::2".
        if (menuType == TopMenu.MenuType.SecondMenu) {
            listener.switchSection("onbkn_news", "SecondBknPagerFragment::" + position);
        } else {
            listener.switchSection("onbkn_news", "BknPagerFragment::" + position);
        }
    }


    @Override
    public void onPageSelectedCallBack(final TopMenu.MenuItemData item, final int position, boolean fromUserSelection) {
        try {
            // Country "cn" maps to CN and "tw" to TW, compared case-insensitively. Anything else,
            // including null through nullToEmpty, maps to HK.
            String country = AppUtils.nullToEmpty(OnccChannel.getCountry());
            ThemeManager.Theme theme = (country.equalsIgnoreCase("cn")) ? ThemeManager.Theme.CN
                    : (country.equalsIgnoreCase("tw")) ? ThemeManager.Theme.TW : ThemeManager.Theme.HK;
            ThemeManager themeManager = new ThemeManager(theme, false);

            final CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
            // A null item gives an empty title. Any failure, such as a missing toolbar, is
            // swallowed.
            toolbar.setTitle((item != null) ? item.frag_name : "", themeManager);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void pageIsSelected(TopMenu.MenuItemData item, int position, boolean fromUserSelection) {
        try {
            // The superclass runs first. If _topMenu is null, setPage then throws and is
            // swallowed, so only the superclass work happens.
            super.pageIsSelected(item, position, fromUserSelection);
            _topMenu.setPage(-1, position);
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public String getTopMenuKey() {
        // The country code takes precedence over the language. Example: "TW" gives "BknTw"; an
        // empty country gives "BknHkT" under zh-HK and "BknHkS" otherwise.
        String zone = AppUtils.nullToEmpty(OnccChannel.getCountry());
        String menu_key = (OnccLanguage.isZhHk()) ? "BknHkT" : "BknHkS";
        if (zone.equalsIgnoreCase("cn")) {
            menu_key = "BknCn";
        } else if (zone.equalsIgnoreCase("tw")) {
            menu_key = "BknTw";
        }
        return menu_key;
    }

    @Override
    public void setTopMenuByMenuItem(TopMenu.MenuItemData item) {
        // Highlights "mystery" whatever the item is, and only when the toolbar is found.
        final CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
        if(toolbar != null) toolbar.select("mystery", false);
    }

    @Override
    public void setBottomTabBarByMenuItem(TopMenu.MenuItemData item) {
        final BottomTabBar bottomlayout = getActivity().findViewById(R.id.bottomTabBar);
        if(bottomlayout != null) bottomlayout.select("mystery");
    }
}
