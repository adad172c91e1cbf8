/*
 * Shows search results split into two sections, one per page of a view pager, with two tag images
 * acting as the section switch. onViewCreated calls initView, which binds the views, builds the
 * pager adapter, draws the section chosen by isOdn, adds bottom spacing for a taller bottom bar,
 * turns on the bottom bar behavior and then wires the tag clicks. A tag click notifies the
 * listener, sets isOdn, asks the parent FullSearchMainFragment to reload its bottom banner and
 * redraws the section. Several methods reach the parent through getParentFragment and do nothing
 * when it is not a FullSearchMainFragment.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import oncc.packages.R;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusViewPager;
import oncc.packages.drawerfragment_search.adapter.FullSearchResultViewpagerAdapter;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.SearchLogHelper;
import oncc.packages.storage.OnccLanguage;

public class FullSearchResultMainFragment extends Fragment {
    private ImageView imgOncc;
    private ImageView imgOdn;
    private View separator;
    private CusViewPager viewpager;
    /**
     * Selects the section: false means page 0 and the first tag, true means page 1 and the second
     * tag. setOdn only changes the flag and does not redraw, so it takes visible effect at the
     * next initView or tag click.
     */
    private boolean isOdn = false;
    private FullSearchResultViewpagerAdapter fullSearchResultAdapter;
    private OnChangeSectionListener onChangeSectionListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_article_result_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        imgOncc = view.findViewById(R.id.imgOncc);
        imgOdn = view.findViewById(R.id.imgOdn);
        separator = view.findViewById(R.id.separator);
        viewpager = view.findViewById(R.id.viewpager);
        viewpager.setPagingEnable(false);

        // The adapter must be set before updateSectionUI, because that method moves the pager to a
        // page and reads the adapter's section fragments.
        initViewpager();
        updateSectionUI();
        setupContainerHeight();
        setEnableBottomBarBehavior(true);
        initViewEvent();
    }

    private void initViewpager() {
        fullSearchResultAdapter = new FullSearchResultViewpagerAdapter(getChildFragmentManager(), 1);
        viewpager.setAdapter(fullSearchResultAdapter);
    }

    /**
     * Draws the current section: it moves the pager without animation, picks on/off tag drawables
     * in the isZhHk set or the _sc set, and tints the separator with that section's theme colour.
     * It also calls resetData on the other section's fragment, if the adapter already holds one.
     */
    private void updateSectionUI() {
        if (isOdn) {
            viewpager.setCurrentItem(1, false);
            imgOncc.setImageDrawable(ResourcesCompat.getDrawable(getResources(), OnccLanguage.isZhHk() ? R.drawable.tag_oncc_off : R.drawable.tag_oncc_off_sc, null));
            imgOdn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), OnccLanguage.isZhHk() ? R.drawable.tag_odn_on : R.drawable.tag_odn_on_sc, null));
            separator.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.odnTheme, null));

            if (fullSearchResultAdapter != null && fullSearchResultAdapter.getOnccFragment() != null) {
                fullSearchResultAdapter.getOnccFragment().resetData();
            }
        } else {
            viewpager.setCurrentItem(0, false);
            imgOncc.setImageDrawable(ResourcesCompat.getDrawable(getResources(), OnccLanguage.isZhHk() ? R.drawable.tag_oncc_on : R.drawable.tag_oncc_on_sc, null));
            imgOdn.setImageDrawable(ResourcesCompat.getDrawable(getResources(), OnccLanguage.isZhHk() ? R.drawable.tag_odn_off : R.drawable.tag_odn_off_sc, null));
            separator.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.hkTheme, null));

            if (fullSearchResultAdapter!= null && fullSearchResultAdapter.getOdnFragment() != null) {
                fullSearchResultAdapter.getOdnFragment().resetData();
            }
        }
    }

    private void initViewEvent() {
        // Both handlers also run when the tapped tag is already selected, so the listener, the
        // banner reload and the reset of the other section still happen.
        imgOncc.setOnClickListener(v -> {
            if (onChangeSectionListener != null) {
                onChangeSectionListener.onChangeSection(FullSearchMainFragment.Section.ONCC);
            }
            // The listener is called before isOdn changes, so a callback that reads isOdn() still
            // sees the section being left.
            isOdn = false;
            loadBottomBanner();
            updateSectionUI();
        });

        imgOdn.setOnClickListener(v -> {
            if (onChangeSectionListener != null) {
                onChangeSectionListener.onChangeSection(FullSearchMainFragment.Section.ODN);
            }
            isOdn = true;
            loadBottomBanner();
            updateSectionUI();
        });
    }

    private void loadBottomBanner() {
        if (getParentFragment() != null && getParentFragment() instanceof FullSearchMainFragment) {
            ((FullSearchMainFragment) getParentFragment()).loadBottomBanner();
        }
    }

    public boolean isOdn() {
        return isOdn;
    }

    public void setOdn(boolean odn) {
        isOdn = odn;
    }

    /**
     * Pushes the pager above whatever part of the bottom bar exceeds the standard tab bar height.
     * Example: a 60px bar and a 48.5px dimension give 11.5, truncated to an 11px bottom margin. If
     * the bar has not been laid out yet, getHeight returns 0, the difference is negative and the
     * layout is left unchanged.
     */
    private void setupContainerHeight() {
        BottomTabBar bottomTabBar = requireActivity().findViewById(R.id.bottomTabBar);
        if (bottomTabBar != null) {
            int bottomTabBarExtraHeight = (int) (bottomTabBar.getHeight() - getResources().getDimension(R.dimen.tab_bar_height));
            if (bottomTabBarExtraHeight > 0) {
                // LinearLayout.LayoutParams extends MarginLayoutParams, which makes the cast below
                // valid. Replacing the params discards any layout values that came from XML.
                ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, bottomTabBarExtraHeight);
                viewpager.setLayoutParams(lp);
            }
        }
    }

    /**
     * Only has an effect when the hosting activity is a BaseActivity.
     */
    public void setEnableBottomBarBehavior(boolean enable) {
        if (this.getActivity() != null && this.getActivity() instanceof BaseActivity) {
            ((BaseActivity) this.getActivity()).setEnableBottomBarBehavior(enable);
        }
    }

    public OnChangeSectionListener getOnChangeSectionListener() {
        return onChangeSectionListener;
    }

    public void setOnChangeSectionListener(OnChangeSectionListener onChangeSectionListener) {
        this.onChangeSectionListener = onChangeSectionListener;
    }

    /**
     * Returns null when the fragment is detached or has a different kind of parent, so callers
     * must handle null.
     */
    public SearchLogHelper getSearchLogHelper() {
        if (this.getActivity() != null && this.getParentFragment() != null && this.getParentFragment() instanceof FullSearchMainFragment) {
            return ((FullSearchMainFragment) this.getParentFragment()).getSearchLogHelper();
        }
        return null;
    }

    public void setIsLoadParentAdvertWhenResumed(boolean value) {
        if (this.getActivity() != null && this.getParentFragment() != null && this.getParentFragment() instanceof FullSearchMainFragment) {
            ((FullSearchMainFragment) this.getParentFragment()).setIsLoadAdvertWhenResumed(value);
        }
    }

    public interface OnChangeSectionListener {
        void onChangeSection(FullSearchMainFragment.Section section);
    }
}
