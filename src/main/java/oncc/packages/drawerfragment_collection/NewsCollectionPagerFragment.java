/*
 * Shows the news collection as a one-page screen inside the shared front-page pager framework. It
 * loads the country's news top menu and sends taps on it to the news section. getTopMenuKey picks
 * the menu config by country and language, and setTopMenu loads it into the top menu. setViewPager
 * then fills a pager fixed at one NewsCollectionListFragment and fires the first selection by
 * hand. On each selection the toolbar gets the country theme and a fixed title, and the
 * "newscollection" entries in the toolbar and bottom tab bar are selected. setViewPager reads menu
 * item 0, so _topMenu must already be set.
 */
package oncc.packages.drawerfragment_collection;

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

public class NewsCollectionPagerFragment extends AbstractFrontPagePagerFragment {

    /**
     * Country "cn" gives BknCn and "tw" gives BknTw, compared ignoring case. Any other country
     * gives a Hong Kong key chosen by language: BknHkT when isZhHk() is true, else BknHkS. For
     * example, country "HK" with isZhHk() false gives "BknHkS".
     */
    @Override
    public String getTopMenuKey() {
        String topMenuKey = "BknTw";
        if (OnccChannel.getCountry().equalsIgnoreCase("cn")) {
            topMenuKey = "BknCn";
        } else if (OnccChannel.getCountry().equalsIgnoreCase("tw")) {
            topMenuKey = "BknTw";
        } else {
            if (OnccLanguage.isZhHk()) {
                topMenuKey = "BknHkT";
            } else {
                topMenuKey = "BknHkS";
            }
        }
        return topMenuKey;
    }

    /**
     * Ignores data and builds a fresh list fragment. Its arguments carry the pager position and
     * the fixed menuKey "Collection_hk_ForZone" for every country. The new page is kept in
     * subFragment.
     */
    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData data, int position) {
        Fragment fragment;
        Bundle bundle = new Bundle();

        bundle.putInt("pagerPosition",position);
        bundle.putString("menuKey","Collection_hk_ForZone");

        fragment= new NewsCollectionListFragment();
        fragment.setArguments(bundle);
        subFragment = fragment;

        return fragment;
    }

    /**
     * Picks the CN or TW theme by country (case-insensitive), falling back to HK. It then sets the
     * fixed collection title on the host activity's toolbar.
     */
    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData data, int position, boolean fromScroll) {


        String channelStr = OnccChannel.getCountry();
        ThemeManager.Theme theme= ThemeManager.Theme.HK;

        if (channelStr.equalsIgnoreCase("cn")) {
            theme= ThemeManager.Theme.CN;
        } else if (channelStr.equalsIgnoreCase("tw")) {
            theme= ThemeManager.Theme.TW;
        } else {
            theme= ThemeManager.Theme.HK;
        }

        ThemeManager themeManager=new ThemeManager(theme,false);

        CusToolbar custoolbar = getActivity().findViewById(R.id.custoolbar);
        custoolbar.setTitle("新聞收藏", themeManager);
    }

    /**
     * optJSONObject returns null when the config has no entry for the key, and that null is passed
     * straight to setData.
     */
    @Override
    public void setTopMenu(TopMenu topMenu) {

        JSONObject json = TopMenuConfigIns.getConfig();
        JSONObject subjson=null;
        String channelStr=OnccChannel.getCountry();

        subjson=json.optJSONObject(this.getTopMenuKey());
        topMenu.setData(subjson, true,true,false);
        topMenu.setOnPageClickListener(this);
    }

    /**
     * Does nothing if there is no pager. getCount is 1, so only position 0 exists and getItem
     * builds a new list fragment whenever the adapter asks for it.
     */
    @Override
    public void setViewPager() {

        if(_vPager==null)return;

        // setup view pager
        _vPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager())
        {
            @Override
            public Fragment getItem(int position) {

                return getPagerFragment( _topMenu.getMenuItemData(position) ,position);
            }

            @Override
            public int getCount() {

                return 1;
            }
        });

        _vPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previous scroll state. For example, a change to SETTLING right after
            // DRAGGING sets fromScroll true, and the following change to IDLE sets it false again.
            int preState=ViewPager.SCROLL_STATE_IDLE;
            boolean fromScroll=false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                pageIsSelected(_topMenu.getMenuItemData(position),position,fromScroll);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // A selection counts as coming from scrolling only when the state before this
                // change was a user drag.
                fromScroll=preState==ViewPager.SCROLL_STATE_DRAGGING;
                preState=state;
            }
        });

        // ViewPager does not report its first page as selected when the adapter is set, so page 0
        // is selected here by hand, as not coming from a scroll.
        pageIsSelected(_topMenu.getMenuItemData(0),0,false);
    }


    /**
     * Sends the tap to the news section in the host activity. A SecondMenu tap at position 3
     * becomes "SecondBknPagerFragment::3", and any other tap becomes "BknPagerFragment::3".
     * Nothing happens if the activity is not a SectionSwitchListener.
     */
    @Override
    public void onPageClick(TopMenu.MenuItemData pressedData,int menuPosition,TopMenu.MenuType menuType) {

        if( (getActivity() instanceof SectionSwitchListener)) {
            SectionSwitchListener listener = (SectionSwitchListener)getActivity();
            if(menuType== TopMenu.MenuType.SecondMenu)
                listener.switchSection("onbkn_news","SecondBknPagerFragment::" + menuPosition);
            else
                listener.switchSection("onbkn_news","BknPagerFragment::" + menuPosition);
        }
    }

    /**
     * After the parent's handling, the top menu is given page -1 instead of the pager position.
     */
    @Override
    public void pageIsSelected(TopMenu.MenuItemData data, int position, boolean fromScroll){

        super.pageIsSelected(data,position,fromScroll);

        _topMenu.setPage(-1);
    }

    /**
     * data is ignored; the toolbar always selects "newscollection".
     */
    @Override
    public void setTopMenuByMenuItem(TopMenu.MenuItemData data) {

        CusToolbar custoolbar = getActivity().findViewById(R.id.custoolbar);
        custoolbar.select("newscollection", false);
    }

    /**
     * data is ignored; the bottom tab bar always selects "newscollection".
     */
    @Override
    public void setBottomTabBarByMenuItem(TopMenu.MenuItemData data) {

        BottomTabBar bottomTabBar = getActivity().findViewById(R.id.bottomTabBar);
        bottomTabBar.select("newscollection");
    }
}
