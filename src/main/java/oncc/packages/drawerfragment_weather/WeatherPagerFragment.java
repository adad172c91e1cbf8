/*
 * Hosts the weather section as a swipeable pager of add-on pages taken from the top menu.
 * setTopMenu loads the menu data, setViewPager builds an adapter whose pages come from
 * getPagerFragment, and each page change goes through pageIsSelected so the top menu follows the
 * pager. Taps on regular menu entries hand off to the news section through the activity. Taps on
 * add-on entries move the pager, or refresh the page already shown.
 */
package oncc.packages.drawerfragment_weather;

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
import oncc.packages.frontpage.SectionSwitchListener;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;

public class WeatherPagerFragment extends AbstractFrontPagePagerFragment implements TopMenu.AddOnPageClickListener {

    @Override
    public String getTopMenuKey(){
        // Country comes before language: "cn" gives BknCn and "tw" gives BknTw in any letter case.
        // Only other countries fall back to BknHkT for Hong Kong Chinese or to BknHkS. For
        // example, country "TW" with zh-HK language still yields BknTw.
        String lang = OnccChannel.getCountry();
        String key = OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS";

        if(lang.equalsIgnoreCase("cn")){
            key = "BknCn";
        }else if(lang.equalsIgnoreCase("tw")){
            key = "BknTw";
        }

        return key;
    }

    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData item, int position) {
        CLog.d("menuSection", item.frag_name+" "+position+" "+item.frag_sectionCode);
        Bundle bundle = new Bundle();
        bundle.putInt("pagerPosition", position);
        bundle.putString("menuKey", getTopMenuKey());
        bundle.putString("sectioncode", item.frag_sectionCode);
        bundle.putString("ctCode", item.frag_ctcode);
        // Only the section code "weather_forecast" (any case) gets the forecast page, and every
        // other add-on item becomes a news page. subFragment is overwritten on each call, so it
        // holds the page created most recently.
        subFragment = item.frag_sectionCode.equalsIgnoreCase("weather_forecast") ? new WeatherForecastFragment() :  new WeatherNewsFragment();
        subFragment.setArguments(bundle);
        return subFragment;
    }

    @Override
    public void setViewPager() {
        // With no pager this does nothing, not even the initial page selection.
        if (_vPager != null) {
            // Page count and page data both come from the top menu's add-on entries, so pager
            // positions and add-on entry positions match.
            _vPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return getPagerFragment(_topMenu.getMenuItemAddOn(position), position);
                }

                @Override
                public int getCount() {
                    return _topMenu.getTotalAddOnPage();
                }
            });
            _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                private int _preState = ViewPager.SCROLL_STATE_IDLE;
                private boolean _fromScroll = false;

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    pageIsSelected(_topMenu.getMenuItemAddOn(position), position, _fromScroll);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // _fromScroll records whether the state being left was DRAGGING. DRAGGING to
                    // SETTLING sets it true, and SETTLING to IDLE sets it back to false.
                    _fromScroll = _preState == ViewPager.SCROLL_STATE_DRAGGING;
                    _preState = state;
                }
            });
            // A newly added listener is not told about the page already shown, so page 0 is
            // reported here by hand as not coming from a scroll.
            pageIsSelected(_topMenu.getMenuItemAddOn(0), 0, false);
        }
    }

    @Override
    public void pageIsSelected(TopMenu.MenuItemData item, int position, boolean fromScroll) {
        super.pageIsSelected(item , position, fromScroll);
        _topMenu.setPage(-1, position);
    }

    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData item, int position, boolean fromScroll) {
        String country = OnccChannel.getCountry();
        // The theme uses the same country test as getTopMenuKey: cn, tw, or HK for anything else.
        ThemeManager.Theme theme = country.equalsIgnoreCase("cn") ? ThemeManager.Theme.CN
                : country.equalsIgnoreCase("tw") ? ThemeManager.Theme.TW : ThemeManager.Theme.HK;
        ThemeManager themeManager = new ThemeManager(theme, false);
        ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).setTitle(item.frag_name, themeManager);
    }

    @Override
    public void setTopMenu(TopMenu topMenu) {
        JSONObject jSONObject = TopMenuConfigIns.getConfig().optJSONObject(getTopMenuKey());
        // Regular entries come from the top-menu config under the country and language key, and
        // add-on pages come from the add-on config under "weather".
        JSONObject jSONObjectAddon = AddOnMenuConfigIns.getConfig().optJSONObject("weather");
        topMenu.setData(jSONObject, true, true, false, jSONObjectAddon);
        topMenu.setOnPageClickListener(this);
        topMenu.setAddOnPageClickListener(this);
    }

    @Override
    public void onPageClick(TopMenu.MenuItemData item, int position, TopMenu.MenuType menuType) {
        // Regular entries switch the activity to the news section, naming the target pager and
        // position. For example, position 3 in the main menu becomes "BknPagerFragment::3". If the
        // activity does not implement SectionSwitchListener, the tap does nothing.
        if (getActivity() instanceof SectionSwitchListener) {
            SectionSwitchListener sectionSwitchListener = (SectionSwitchListener) getActivity();
            if (menuType == TopMenu.MenuType.SecondMenu)
                sectionSwitchListener.switchSection("onbkn_news", "SecondBknPagerFragment::" + position);
            else
                sectionSwitchListener.switchSection("onbkn_news", "BknPagerFragment::" + position);
        }
    }

    @Override
    public void onAddOnPageClick(TopMenu.MenuItemData item, int position) {
        try {
            // A tap on another page jumps there without animation. A tap on the page already shown
            // gets the existing fragment back from instantiateItem and refreshes it if it
            // implements OnRefreshListener.
            if (position != _vPager.getCurrentItem()) {
                _vPager.setCurrentItem(position, false);
            } else {
                Object adapter = _vPager.getAdapter().instantiateItem(_vPager, position);
                if (adapter instanceof SwipeRefreshLayout.OnRefreshListener) {
                    SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) adapter;
                    refresh.onRefresh();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The item is ignored, and the weather entry is selected in both the toolbar and the bottom
     * bar.
     */
    @Override
    public void setTopMenuByMenuItem(TopMenu.MenuItemData item) {
        ((CusToolbar) getActivity().findViewById(R.id.custoolbar)).select("weather", false);
    }

    @Override
    public void setBottomTabBarByMenuItem(TopMenu.MenuItemData item) {
        ((BottomTabBar) getActivity().findViewById(R.id.bottomTabBar)).select("weather");
    }



}
