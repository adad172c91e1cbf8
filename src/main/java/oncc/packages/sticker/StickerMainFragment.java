/*
 * Hosts the sticker section inside a parent activity. Once the view is created, it fills a top
 * menu from language-specific config, marks the activity's toolbar and bottom tab as sticker, and
 * places a StickerSubFragment keyed "all" in a child container. Top-menu taps are forwarded to the
 * activity as switches to the news pager section, and scroll2Top delegates to the child when the
 * child supports it. Toolbar and tab bar are looked up in the activity, so they stay null if the
 * activity has no views with those IDs.
 */
package oncc.packages.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.AddOnLifeCyclePagerSubFragment;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.SectionSwitchListener;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.storage.OnccLanguage;

import org.json.JSONObject;

public class StickerMainFragment extends Fragment implements TopMenu.OnPageClickListener{


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_main, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity, not to this fragment, so its sticker selection is
        // set again each time the fragment resumes.
        setToolBar();
    }

    /**
     * Each view is found before its setter runs, and each setter does nothing when its view is
     * null.
     */
    private void init(View view) {
        topMenu = view.findViewById(R.id.topMenu);
        setTopMenu();

        if (getActivity() != null) {
            toolBar = getActivity().findViewById(R.id.custoolbar);
            setToolBar();

            bottomTabBar = getActivity().findViewById(R.id.bottomTabBar);
            setBottomTabBar();
        }

        subFragmentContainer = view.findViewById(R.id.subFragmentContainer);
        setSubFragment();

        // Hands the fragment's root view to the activity's back-to-top button setup, but only when
        // the host is a BaseActivity.
        if (getActivity() != null && getActivity() instanceof BaseActivity && getView() != null) {
            ((BaseActivity) getActivity()).setBack2TopButton(getView());
        }
    }

    private void setTopMenu() {
        if (topMenu != null) {
            // The Traditional Chinese locale picks BknHkT and any other picks BknHkS;
            // optJSONObject returns null when the config has no such key.
            String key = OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS";
            JSONObject topMenuConfig = TopMenuConfigIns.getConfig().optJSONObject(key);
            topMenu.setData(topMenuConfig, true, true, false);
            topMenu.setOnPageClickListener(this);
        }
    }

    private void setToolBar() {
        if (toolBar != null) {
            toolBar.select("sticker", false);
        }
    }

    private void setBottomTabBar() {
        if (bottomTabBar != null) {
            bottomTabBar.select("sticker");
        }
    }

    private void setSubFragment() {
        if (subFragmentContainer != null) {
            openSubFragment(subFragmentContainer, "all");
        }
    }

    /**
     * Replaces whatever child sits in the container, keeps a reference for scroll2Top, and passes
     * key to the child as subFragKey; any exception here is caught and ignored.
     */
    private void openSubFragment(ViewGroup viewGroup, String key) {
        try {
            Bundle args = new Bundle();
            args.putString("subFragKey", key);
            Fragment subFragment = new StickerSubFragment();
            subFragment.setArguments(args);
            this.subFragment = subFragment;
            getChildFragmentManager().beginTransaction()
                    .replace(viewGroup.getId(), subFragment).commit();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageClick(TopMenu.MenuItemData menuItemData, int pageIndex, TopMenu.MenuType menuType) {
        if (getActivity() instanceof SectionSwitchListener) {
            SectionSwitchListener listener = (SectionSwitchListener) getActivity();
            if (menuType == TopMenu.MenuType.SecondMenu) {
                listener.switchSection("onbkn_news", "SecondBknPagerFragment::" + pageIndex);
            } else {
                listener.switchSection("onbkn_news", "BknPagerFragment::" + pageIndex);
            }
        }
    }

    /*****************************************/
    private CusToolbar toolBar;
    private BottomTabBar bottomTabBar;
    private TopMenu topMenu;

    private RelativeLayout subFragmentContainer;
    /**
     * The latest child created by openSubFragment; only scroll2Top reads it.
     */
    private Fragment subFragment;

    /*****************************************/

    public void scroll2Top() {
        // Does nothing unless the child is an AddOnLifeCyclePagerSubFragment; the instanceof check
        // also rules out null.
        if (subFragment != null && subFragment instanceof AddOnLifeCyclePagerSubFragment) {
            ((AddOnLifeCyclePagerSubFragment) subFragment).scroll2Top();
        }
    }
}
