/*
 * Shows the racing float menu as a pager whose pages are built per float menu item, while the top
 * menu stays pinned on the racing section. initViewPager reads the starting float menu index from
 * the "action" argument, loads the float menu data into the shared _topMenu and wires a state
 * adapter whose getItem calls getPagerFragment. Each selection runs through pageIsSelected, which
 * resets the activity's behaviour and pins the racing section again. The selected float menu index
 * held by _topMenu decides which page type getPagerFragment builds, and clicks on first or second
 * menu tabs hand control to the activity through switchSection.
 */
package oncc.packages.drawerfragment_bkn;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import oncc.packages.core.MenuPositon;
import oncc.packages.custom_view.CusViewPager;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvVideoFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.RacingPlayFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.WebViewInPagerFragment;
import oncc.packages.frontpage.BehaviorResetListener;
import oncc.packages.frontpage.SectionSwitchListener;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;

import org.json.JSONObject;

public class FloatMenuPagerFragment extends AbstractFrontPagePagerFragment {

    /**
     * The most recently built page. Its pause and resume come from the child fragment manager.
     */
    private Fragment fragment = null;
    /**
     * Replaced on every initViewPager call, and the previous instance is removed first, so
     * repeated calls never stack listeners on the same pager.
     */
    private ViewPager.OnPageChangeListener floatPageChangeListener;

    public FloatMenuPagerFragment()
    {
        super();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Passed to every page under "topMenuType" so the page knows it sits in the float menu.
     */
    protected String getTopMenuType() {
        return TopMenu.MenuType.FloatMenu.name();
    }

    /**
     * Builds the page for one float menu item. A typed page is built only while _topMenu holds a
     * selected float menu index other than -1. Otherwise, or for an unknown frag_type, a
     * NewsListFragment is built and the selection is reset to -1, so later builds also fall back
     * until a new index is selected. Example: with selected index 2 and frag_type "horse_play", a
     * RacingPlayFragment is returned.
     */
    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData menuItem, int position) {

        CLog.d("new-horse-section", "FloatMenuPagerFragment.getPagerFragment(..) position > "+position);
        CLog.d("new-horse-section", "FloatMenuPagerFragment.getPagerFragment(..) menuItem.frag_type > "+menuItem.frag_type);

        // "pagerPosition" carries the index of the first racing page in the top menu, while the
        // float position travels separately as "float-menu-index".
        int index = _topMenu.findFirstPageByTitleBarSection("onbkn_racing");
        Bundle bundle = new Bundle();
        bundle.putInt("pagerPosition", index);
        bundle.putString("menuKey", getTopMenuKey());
        bundle.putString("topMenuType", getTopMenuType());
        bundle.putInt("float-menu-index", position);

        // Cleared first so a page from an earlier call is never returned again.
        fragment = null;
        if(_topMenu != null && _topMenu.getSelectedFloatMenuIndex() != -1 && menuItem != null)
        {
            // frag_type is matched case-insensitively. A type other than these three builds no
            // typed page.
            if(menuItem.frag_type.equalsIgnoreCase("horse_video")) fragment = new OntvVideoFragment();
            if(menuItem.frag_type.equalsIgnoreCase("horse_play")) fragment = new RacingPlayFragment();
            if(menuItem.frag_type.equalsIgnoreCase("webView")) fragment = WebViewInPagerFragment.newInstance(true);
        }

        if(fragment == null) {
            fragment = new NewsListFragment();
            if(_topMenu != null) _topMenu.setSelectedFloatMenuIndex(-1);
        }

        fragment.setArguments(bundle);
        // Also kept in the inherited subFragment field.
        subFragment = fragment;
        return subFragment;

    }

    /**
     * Country is checked before language, both case-insensitively: cn gives BknCn and tw gives
     * BknTw. Any other country gives BknHkT for Hong Kong Chinese and BknHkS otherwise.
     */
    @Override
    public String getTopMenuKey() {
        String country = OnccChannel.getCountry();
        if (country.equalsIgnoreCase("cn")) {
            return "BknCn";
        } else if (country.equalsIgnoreCase("tw")) {
            return "BknTw";
        } else {
            if (OnccLanguage.isZhHk()) {
                return "BknHkT";
            } else {
                return "BknHkS";
            }
        }
    }

    /**
     * Fills the top menu from the config section named by getTopMenuKey and registers this
     * fragment so that menu clicks come back to onPageClick.
     */
    @Override
    public void setTopMenu(TopMenu topMenu) {
        JSONObject allMenu = TopMenuConfigIns.getConfig();
        OnccChannel.getCountry();

        JSONObject menuObj = allMenu.optJSONObject(getTopMenuKey());
        topMenu.setData(menuObj, true, true, false);

        topMenu.setOnPageClickListener(this);

    }

    @Override
    protected void initViewPager() {
        // Requires arguments to be set. A missing "action" becomes an empty string.
        String action = getArguments().getString("action", "");
        CLog.d("new-horse-section", "initViewPager() action > "+action);

        // The float menu index follows "::" in the action string
        int initFloatMenuIndex = -1;
        if(action != null)
        {
            String[] arr = action.split("::");
            // Example: "x::3" gives 3, while an action without "::" keeps -1, so no float item
            // starts selected. A non-numeric part after "::" throws NumberFormatException.
            if(arr.length > 1) initFloatMenuIndex = Integer.parseInt(arr[1]);
        }

        if(_topMenu != null) {

            JSONObject allMenu = TopMenuConfigIns.getConfig();
            // Float menu items always come from the HorseFloat_hk_ForZone section, whatever
            // getTopMenuKey returns.
            JSONObject menuObj = allMenu.optJSONObject("HorseFloat_hk_ForZone");
            _topMenu.setFloatMenuData(menuObj);

            _topMenu.setMenuType(TopMenu.MenuType.FloatMenu);
            // Stored before the adapter is set, so the first pages built by getPagerFragment see
            // the requested index.
            _topMenu.setSelectedFloatMenuIndex(initFloatMenuIndex);

        }

        // The adapter is created once and reused on later calls. Its page count follows the float
        // menu list and is 0 when the list is missing.
        if (adapter == null) {

            // A state adapter keeps only saved state for pages that leave the window, so getItem
            // can run again for a position and rebuild its page from the current float menu
            // selection.
            adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

                @Override
                public Fragment getItem(int position) {
                    TopMenu.MenuItemData menuItem = _topMenu.getMenuItemData(position, TopMenu.MenuType.FloatMenu.name());
                    return getPagerFragment(menuItem, position);
                }

                @Override
                public int getCount() {
                    ArrayList<TopMenu.MenuItemData> list = _topMenu.getFloatMenuList();
                    if (list != null) return list.size();
                    return 0;
                }

            };
        }
        _vPager.setAdapter(adapter);

        if (floatPageChangeListener != null) _vPager.removeOnPageChangeListener(floatPageChangeListener);
        floatPageChangeListener = new ViewPager.OnPageChangeListener() {
            private boolean _fromScroll = false;
            private int _preState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int index) {
                // The index passed on is that of the first racing page in the top menu, or 0 when
                // none is found, not the pager position.
                int refIdx = _topMenu.findFirstPageByTitleBarSection("onbkn_racing");
                if(refIdx != -1)
                {
                    pageIsSelected(_topMenu.getMenuItemData(index, TopMenu.MenuType.FloatMenu.name()), refIdx, _fromScroll);
                }
                else
                {
                    pageIsSelected(_topMenu.getMenuItemData(index, TopMenu.MenuType.FloatMenu.name()), 0, _fromScroll);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A selection counts as coming from a scroll when the state before this change was
                // dragging. The flag set here is read by the next onPageSelected.
                _fromScroll = (_preState == ViewPager.SCROLL_STATE_DRAGGING);
                _preState = state;
            }

        };
        _vPager.addOnPageChangeListener(floatPageChangeListener);

        // Swiping is turned off, so the pager moves only through setCurrentItem. The cast sits in
        // a try because _vPager may not be a CusViewPager.
        try {
            ((CusViewPager)_vPager).setPagingEnable(false);
        }catch (Exception e){}

    }

    /**
     * Only logs here. The toolbar is not retitled for float pages.
     */
    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData menuItem, int index, boolean fromScroll)
    {
        CLog.d("new-horse-section", "FloatMenuPagerFragment.onPageSelectedCallBack(...) position > "+index);
    }

    @Override
    public void pageIsSelected(TopMenu.MenuItemData menuItem, int index, boolean fromScroll) {

        CLog.d("new-horse-section", "FloatMenuPagerFragment.pageIsSelected(...) position > "+index);

        if (getActivity() instanceof BehaviorResetListener) {
            ((BehaviorResetListener) getActivity()).reset();
        }

        // Keep the top menu on the racing section
        try{

            if(_topMenu != null)
            {

                // A null position leaves the menu as it is.
                MenuPositon pos = _topMenu.findMenuPosition("onbkn_racing");

                if(pos != null)
                {
                    _topMenu.setMenuPage(pos);
                    _topMenu.hideMenuSubView(pos);
                }

            }
        }catch (Exception e){}

        onPageSelectedCallBack(menuItem, index, fromScroll);


    }

    /**
     * notifyDataSetChanged runs first so that pages are rebuilt. A second menu tab switches the
     * activity to onbkn_news with action "SecondBknPagerFragment::index", and a first menu tab
     * does the same with "BknPagerFragment::index". Any other tab type only triggers the rebuild.
     */
    @Override
    public void onPageClick(TopMenu.MenuItemData menuItem, int index, TopMenu.MenuType sectionTabType) {

        try{

            if(adapter != null) adapter.notifyDataSetChanged();

            if (getActivity() instanceof SectionSwitchListener) {

                SectionSwitchListener activity = (SectionSwitchListener) getActivity();

                if(sectionTabType ==  TopMenu.MenuType.SecondMenu) activity.switchSection("onbkn_news", "SecondBknPagerFragment::" + index);
                else if(sectionTabType ==  TopMenu.MenuType.FirstMenu) activity.switchSection("onbkn_news", "BknPagerFragment::" + index);
            }

        }catch (Exception e){ e.printStackTrace();}

    }

    @Override
    public void floatMenuOnClick(int index) {
        CLog.d("new-horse-section", "FloatMenuPagerFragment.floatMenuOnClick(.) menuIndex > "+index);

        // Stored before notifyDataSetChanged, so rebuilt pages take the clicked item's type in
        // getPagerFragment.
        if(_topMenu != null) _topMenu.setSelectedFloatMenuIndex(index);

        try {

            if(adapter != null) adapter.notifyDataSetChanged();

            // A different index moves without animation. The same index instead refreshes the page
            // it shows, if that page implements OnRefreshListener.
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
        }catch (Exception e){ e.printStackTrace();}
    }

}
