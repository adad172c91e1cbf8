/*
 * A top-level pager fragment that builds its top menu from a config key chosen by language and
 * country. It turns each menu item's frag_type into a matching sub-fragment, with a news list as
 * the fallback. Each sub-fragment gets arguments carrying its position, menu key and menu type,
 * plus deep-link data and, for one page, important live feed data. Page selection updates the
 * toolbar title and theme and the fake add-on menu, and clears the list mini player. A click on
 * the current page refreshes it, other clicks move the pager, and second-menu or float-menu clicks
 * ask the activity to switch section.
 */
package oncc.packages.drawerfragment_bkn;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvArchiveMultiChannelFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvArchiveSingleChannelFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvLiveArchiveGroupFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvVideoFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvMiniPlayerHelper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.EntTvFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.FootballListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.FootballListFragmentCn;
import oncc.packages.drawerfragment_bkn.pager_subfragment.FootballLiveScoreFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.FootballScheduleFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.FootballTvFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.FunStarFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.HKCommListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.HighestHitCountFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.LifeStyleSectionListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.RacingNewsFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.RacingPlayFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.RacingPocketAndTipsFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.RacingTvFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.SportSubListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.TwoSidesListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.WebViewInPagerFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.RaceCardFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.racing_dividend.RacingDividendFragment;
import oncc.packages.drawerfragment_mystery.fragment.MySteryFragment;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.frontpage.SectionSwitchListener;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;

import org.json.JSONObject;

public class BknPagerFragment extends AbstractFrontPagePagerFragment {

    /**
     * Holds the fragment built by the latest getPagerFragment call. It is reset to null at the
     * start of each call so the fallback check sees only this call's result.
     */
    private Fragment fragment = null;

    @Override
    public String getTopMenuKey() {
        // The language picks the base key and the country overrides it. Example: country "tw"
        // gives "BknTw" whatever the language; any other country with zh-HK gives "BknHkT",
        // otherwise "BknHkS".
        String zone = OnccChannel.getCountry();
        String menuKey;
        if (OnccLanguage.isZhHk()) {
            menuKey = "BknHkT";
        } else {
            menuKey = "BknHkS";
        }
        if (zone.equalsIgnoreCase("cn")) {
            menuKey = "BknCn";
        } else if (zone.equalsIgnoreCase("tw")) {
            menuKey = "BknTw";
        }

        return menuKey;
    }

    @Override
    public Fragment getPagerFragment(TopMenu.MenuItemData menuItem, int indexOfMenu) {
        Bundle bundle = new Bundle();
        fragment = null;
        // Every sub-fragment receives its pager position, the menu key and the menu type,
        // whichever class is chosen.
        bundle.putInt("pagerPosition", indexOfMenu);
        bundle.putString("menuKey", getTopMenuKey());
        bundle.putString("topMenuType", getTopMenuType());

        if (menuItem != null) {

            CLog.d("yyr_test", "menuSection | " + menuItem.frag_name + ", position> " + indexOfMenu + ", frag_sectionCode > " + menuItem.frag_sectionCode);

            // The checks are independent ifs on case-insensitive equality. Since the frag_type
            // strings all differ, at most one matches.
            if (menuItem.frag_type.equalsIgnoreCase("dailyList")) {
                fragment = new NewsListFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("entTv")) {
                fragment = new EntTvFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("commHk")) {
                fragment = new HKCommListFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("commTwoSide")) {
                fragment = new TwoSidesListFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("ontv_video")) {
                fragment = new OntvVideoFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("ontvList_singleChannel")) {
                fragment = new OntvArchiveSingleChannelFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("ontvList_multipleChannel")) {
                fragment = new OntvArchiveMultiChannelFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("ontvList_live&archieve")) {
                fragment = new OntvLiveArchiveGroupFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("lifeStyleSub")) {
                fragment = new LifeStyleSectionListFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("footballList")) {
                fragment = new FootballListFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("footballListCn")) {
                fragment = new FootballListFragmentCn();
            }
            if (menuItem.frag_type.equalsIgnoreCase("footballTv")) {
                fragment = new FootballTvFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("footballLiveScore")) {
                fragment = new FootballLiveScoreFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("footballSchedule")) {
                fragment = new FootballScheduleFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("webView")) {
                fragment = new WebViewInPagerFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("racingNews")) {
                fragment = new RacingNewsFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("racingTv")) {
                fragment = new RacingTvFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("racingPlay")) {
                fragment = new RacingPlayFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("racingImmediately")) {
                fragment = new RacingPocketAndTipsFragment();
            }

            if(menuItem.frag_type.equalsIgnoreCase("racingSimpleTable")){
                fragment = new RaceCardFragment();
            }

            if(menuItem.frag_type.equalsIgnoreCase("racingDividend")){
                fragment = new RacingDividendFragment();
            }

            if (menuItem.frag_type.equalsIgnoreCase("sportSub")) {
                fragment = new SportSubListFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("hotspot")) {
                fragment = new HighestHitCountFragment();
            }
            if (menuItem.frag_type.equalsIgnoreCase("funStar")) {
                fragment = new FunStarFragment();
            }
            if(menuItem.frag_type.equalsIgnoreCase("mystery")){
                fragment = new MySteryFragment();
            }
        }
        // Building any page clears the float menu selection, so a page reached through the pager
        // shows no float item as selected.
        if (_topMenu != null) {
            _topMenu.setSelectedFloatMenuIndex(-1);
        }
        // Fall back to a news list when no type matched.
        if (fragment == null) {
            CLog.d("instance_count", "BknPagerFragment | fragment == null");
            fragment = new NewsListFragment();
            if (_topMenu != null) {
                _topMenu.setSelectedFloatMenuIndex(-1);
            }
        }
        // Live data is attached only to the page whose index matches the one the top menu finds
        // for that label. Entries are kept only when their important value equals "true", ignoring
        // case.
        if (liveDataArray != null && liveDataArray.length > 0) {
            TopMenu topmenu = (TopMenu) getActivity().findViewById(R.id.topMenu);
            int mIndex = topmenu.findPage("港澳");
            if (mIndex == indexOfMenu) {
                List list = new ArrayList<>();
                for (int i = 0; i < liveDataArray.length; i++) {
                    if ("true".equalsIgnoreCase(liveDataArray[i].getImportant())) {
                        list.add(liveDataArray[i]);
                    }
                }
                // The push video id is added whenever it is non-empty, even if no entry was
                // important.
                if (!pushLiveVideoId.isEmpty()) {
                    bundle.putString("push_live_video_id", pushLiveVideoId);
                }
                if (list.size() > 0) {
                    // The important entries are serialized as a JSON array with Gson for the
                    // sub-fragment to parse.
                    bundle.putString("important_live_feed_list", new Gson().toJson(list.toArray()));
                }
            }
        }
        // Deep-link action data from this fragment's own arguments is carried into the child's
        // bundle before the bundle is attached.
        App.setBundleFragmentActionFromDeepLink(getArguments(), bundle);
        fragment.setArguments(bundle);
        // subFragment records the most recently created page, which may not be the page currently
        // shown.
        subFragment = fragment;

        return fragment;
    }

    @Override
    public void onPageSelectedCallBack(TopMenu.MenuItemData menuItem, int indexOfMenu, boolean isF) {
        // Any exception ends the remaining steps silently. For example, a missing toolbar stops
        // the title, the add-on menu and the mini player clearing.
        try {
            if (getActivity() != null) {
                if (getActivity() instanceof FrontPageActivity) {
                    FrontPageActivity activity = (FrontPageActivity) getActivity();
                    activity.removeAllAddedChildFragment();
                }
            }

            // Same country mapping as getTopMenuKey: "cn" gives CN, "tw" gives TW, anything else
            // HK.
            String zone = OnccChannel.getCountry();
            ThemeManager.Theme theme = ThemeManager.Theme.HK;
            if (zone.equalsIgnoreCase("cn")) {
                theme = ThemeManager.Theme.CN;
            } else if (zone.equalsIgnoreCase("tw")) {
                theme = ThemeManager.Theme.TW;
            }
            ThemeManager tm = new ThemeManager(theme, false);
            CusToolbar mToolbar = getActivity().findViewById(R.id.custoolbar);
            // isFromLiveMarquee consumes its flag, so only the first selection after arriving from
            // the live marquee keeps the existing title.
            if (!isFromLiveMarquee()) {
                mToolbar.setTitle(menuItem.frag_name, tm);
            }
            TopMenu topmenu = getView().findViewById(R.id.topMenu);
            // The fake add-on menu is cleared first, so a page without frag_fake_addOn_menu never
            // shows the previous page's menu.
            topmenu.clearFakeAddOnMenu();
            if (!menuItem.frag_fake_addOn_menu.isEmpty()) {
                topmenu.showFakeAddOnMenu(AddOnMenuConfigIns.getConfig().optJSONObject(menuItem.frag_fake_addOn_menu));
            }
            OntvMiniPlayerHelper.clearListMiniPlayer(getActivity());
        } catch (Exception ex) {
        }
    }

    @Override
    public void setTopMenu(TopMenu topmenu) {
        // The menu data comes from the top menu config under the same key used for the
        // sub-fragment arguments. This fragment is registered as the click listener.
        JSONObject topMenuObj = TopMenuConfigIns.getConfig().optJSONObject(getTopMenuKey());
        topmenu.setMenuType(TopMenu.MenuType.FirstMenu);
        topmenu.setData(topMenuObj, true, true, true);
        topmenu.setOnPageClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageClick(TopMenu.MenuItemData menuItem, int indexOfMenu, TopMenu.MenuType menuType) {
        try {
            // The adapter is notified before any navigation so the pager sees the current page
            // set.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (getActivity() instanceof SectionSwitchListener) {
                SectionSwitchListener l = (SectionSwitchListener) getActivity();
                // Second-menu clicks leave this pager and ask the activity to switch to the news
                // section, with the index in the target string.
                if (menuType == TopMenu.MenuType.SecondMenu) {
                    l.switchSection("onbkn_news", "SecondBknPagerFragment::" + indexOfMenu);
                } else {
                    // Clicking the page already shown refreshes it: instantiateItem is used to get
                    // the page object, and onRefresh is called if that page implements
                    // OnRefreshListener. Other clicks jump to the page without animation.
                    if (indexOfMenu == _vPager.getCurrentItem()) {
                        Object obj = _vPager.getAdapter().instantiateItem(_vPager, indexOfMenu);
                        if (obj instanceof SwipeRefreshLayout.OnRefreshListener) {
                            ((SwipeRefreshLayout.OnRefreshListener) obj).onRefresh();
                        }
                    } else {
                        _vPager.setCurrentItem(indexOfMenu, false);
                    }
                }
            } else {
                // The same refresh-or-jump handling applies when the activity cannot switch
                // sections.
                if (indexOfMenu == _vPager.getCurrentItem()) {
                    Object obj = _vPager.getAdapter().instantiateItem(_vPager, indexOfMenu);
                    if (obj instanceof SwipeRefreshLayout.OnRefreshListener) {
                        ((SwipeRefreshLayout.OnRefreshListener) obj).onRefresh();
                    }
                } else {
                    _vPager.setCurrentItem(indexOfMenu, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every click, including one whose handling threw, and clears the important
        // live fragment.
        clearImportantLiveFragment(false);
    }

    @Override
    public void floatMenuOnClick(int menuIndex) {
        CLog.d("new-horse-section", "BknPagerFragment.floatMenuOnClick(.) menuIndex > " + menuIndex);
        // The selected float index is stored before the switch, so the highlight is set even if
        // the switch fails.
        if (_topMenu != null) {
            _topMenu.setSelectedFloatMenuIndex(menuIndex);
        }

        try {
            if (getActivity() instanceof SectionSwitchListener) {
                SectionSwitchListener l = (SectionSwitchListener) getActivity();
                // Float menu clicks always target the racing section, passing the index after
                // "FloatMenuPagerFragment::".
                l.switchSection("onbkn_racing", "FloatMenuPagerFragment::" + menuIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent as the topMenuType argument to every sub-fragment. A subclass can override it to report
     * a different menu type.
     */
    protected String getTopMenuType() {
        return TopMenu.MenuType.FirstMenu.name();
    }

    public boolean isFromLiveMarquee() {
        try {
            boolean fromLiveMarquee = false;
            // The flag is read and then removed from the arguments, so this returns true at most
            // once per arguments bundle. Any exception yields false.
            if(getArguments() != null) {
                if(getArguments().getBoolean("INTENT_FROM_LIVE_MARQUEE", false)) {
                    fromLiveMarquee = true;
                }
                getArguments().remove("INTENT_FROM_LIVE_MARQUEE");
            }
            return fromLiveMarquee;
        }
        catch (Exception ex) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, after the superclass's own setup in onActivityCreated.
        setCustomSwipeViewPager();
    }
}
