/*
 * Hosts the push list as a single-page ViewPager under the front-page pager base class, choosing
 * keys by the current country. The top menu is loaded from the shared config under a country or
 * language key, and the one page is a PushListItemFragment told which push list to show through
 * its arguments. Page selection clears the top menu's page and pins the toolbar and bottom tab bar
 * to "push_list". Top menu clicks leave this screen and ask a SectionSwitchListener activity to
 * open the matching news pager section.
 */
package oncc.packages.drawerfragment_pushlist;

import android.os.Bundle;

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
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;

import org.json.JSONObject;

public class PushListPagerFragment extends AbstractFrontPagePagerFragment{
    @Override
    public String getTopMenuKey() {
        // Country checks ignore case: "cn" and "tw" get their own keys, and any other country
        // falls back to the language setting to choose between the two HK keys.
        String country = OnccChannel.getCountry();
        if(country.equalsIgnoreCase("cn")){
            return "BknCn";
        }else if(country.equalsIgnoreCase("tw")){
            return "BknTw";
        }else if(OnccLanguage.isZhHk()){
            return "BknHkT";
        }else{
            return "BknHkS";
        }
    }

    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData menuItemData, int position){
        Bundle args = new Bundle();
        args.putInt("pagerPosition",position);
        Fragment fragment;

        // Every position gets the same fragment type; only the country-based menuKey and the
        // position argument differ, with any country other than cn or tw using the hk key.
        String key = "";
        String countryName = OnccChannel.getCountry();
        if(countryName.equalsIgnoreCase("cn")){
            key = "PushList_cn_ForZone";
        }else if(countryName.equalsIgnoreCase("tw")){
            key = "PushList_tw_ForZone";
        }else{
            key = "PushList_hk_ForZone";
        }
        args.putString("menuKey",key);
        fragment = new PushListItemFragment();
        fragment.setArguments(args);
        // Records the most recently created page in the base class field.
        subFragment = fragment;

        return fragment;
    }

    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData menuItemData, int position,
                                       boolean isScrollFromOtherPage) {
        String country = OnccChannel.getCountry();
        // HK is the default theme, so any country other than cn or tw uses it; the toolbar title
        // itself is set empty.
        ThemeManager.Theme theme = ThemeManager.Theme.HK;
        if (country.equalsIgnoreCase("cn")) {
            theme = ThemeManager.Theme.CN;
        } else if (country.equalsIgnoreCase("tw")) {
            theme = ThemeManager.Theme.TW;
        }
        CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
        toolbar.setTitle("", new ThemeManager(theme, false));
    }

    @Override
    public void setTopMenu(TopMenu topMenu) {
        JSONObject topMenuSet = TopMenuConfigIns.getConfig();
        OnccChannel.getCountry();

        // optJSONObject yields null when the config has no entry for the key, and that null is
        // passed to setData as is.
        topMenu.setData(topMenuSet.optJSONObject(getTopMenuKey()), true, true,
                false);
        // Top menu clicks come back to onPageClick below.
        topMenu.setOnPageClickListener(this);
    }

    @Override
    public void setViewPager() {
        if(_vPager != null) {
            _vPager.setAdapter(new FragmentStatePagerAdapter(this.getChildFragmentManager()) {

                @Override
                public Fragment getItem(int i) {
                    return getPagerFragment(_topMenu.getMenuItemData(i), i);
                }

                @Override
                public int getCount() {
                    // Only one page exists, so getItem is only asked for position 0.
                    return 1;
                }
            });

            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                private boolean _fromScroll = false;
                private int _preState = ViewPager.SCROLL_STATE_IDLE;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pageIsSelected(_topMenu.getMenuItemData(position), position, _fromScroll);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The flag records whether the state just left was dragging, which is how a
                    // selection is told apart as coming from a user swipe.
                    _fromScroll = _preState == ViewPager.SCROLL_STATE_DRAGGING;
                    _preState = state;
                }
            });

            // ViewPager does not report its initial page through onPageSelected, so page 0 is
            // reported here by hand.
            pageIsSelected(_topMenu.getMenuItemData(0), 0, false);
        }
    }

    @Override
    public void onPageClick(TopMenu.MenuItemData m, int position, TopMenu.MenuType menuType) {
        // Activities that don't implement SectionSwitchListener ignore top menu clicks.
        if(getActivity() instanceof SectionSwitchListener){
            SectionSwitchListener sectionSwitcher = (SectionSwitchListener)getActivity();
            if(menuType == TopMenu.MenuType.SecondMenu){
                // The target carries the clicked position, e.g. position 2 in the second menu
                // gives "SecondBknPagerFragment::2".
                sectionSwitcher.switchSection("onbkn_news", "SecondBknPagerFragment::" + position);
            }else {
                sectionSwitcher.switchSection("onbkn_news", "BknPagerFragment::" + position);
            }
        }
    }

    @Override
    public void pageIsSelected(TopMenu.MenuItemData menuItemData, int position, boolean isScrollFromOtherPage) {
        super.pageIsSelected(menuItemData, position, isScrollFromOtherPage);
        // Runs after the base handling, so the -1 page set here is what the top menu ends up with.
        _topMenu.setPage(-1);
    }

    @Override
    public void setTopMenuByMenuItem(TopMenu.MenuItemData menuItemData) {
        //Bind with top toolbar
        CusToolbar toolbar = getActivity().findViewById(R.id.custoolbar);
        // The toolbar is pinned to the push list entry whatever menu item is passed in.
        toolbar.select("push_list", false);
    }

    @Override
    public void setBottomTabBarByMenuItem(TopMenu.MenuItemData menuItemData) {
        //Bind with bottom tabbar
        BottomTabBar bottomTabBar = getActivity().findViewById(R.id.bottomTabBar);
        bottomTabBar.select("push_list");
    }
}
