/*
 * Runs the full-text search screen: a search field, a row of date-range filter chips, and a child
 * container that holds a keyword list (ONCC only) until the first result arrives and the result
 * fragment replaces it. Typed text, a picked keyword or a filter tap all end in goSearch. goSearch
 * trims and validates the query, works out the date range, stores it in the shared FullSearchRepo
 * singleton and asks for the first page of the section's results. A successful reply is cached in
 * the repo, the child is swapped to the result view, and the result view is told to refresh
 * through EventBus. Banner and transpage ads are loaded on resume from a top-menu config. Server
 * ErrorResponse events are shown as alerts while the fragment is started.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

import oncc.packages.R;
import oncc.packages.common.ThemeManager;
import oncc.packages.core.App;
import oncc.packages.custom_view.BottomTabBar;
import oncc.packages.custom_view.CusEditText;
import oncc.packages.custom_view.CusToolbar;
import oncc.packages.custom_view.EnableScrollLayoutManager;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.banner.BannerController;
import oncc.packages.custom_view.adController.transpage.TranspageController;
import oncc.packages.drawerfragment_bkn.theClub.ClubHelper;
import oncc.packages.drawerfragment_search.adapter.FullSearchFilterAdapter;
import oncc.packages.drawerfragment_search.data.FullSearchRepoData;
import oncc.packages.drawerfragment_search.data.OnSearchLoadAdvert;
import oncc.packages.drawerfragment_search.data.OnSearchRefresh;
import oncc.packages.drawerfragment_search.data.OnSearchReset;
import oncc.packages.drawerfragment_search.data.SearchFilterItem;
import oncc.packages.drawerfragment_search.repo.FullSearchRepo;
import oncc.packages.drawerfragment_search.util.FullSearchFilterHelper;
import oncc.packages.drawerfragment_search.util.FullSearchUtil;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.google_analytics.SearchLogHelper;
import oncc.packages.instance.AddOnMenuConfigIns;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.config.MSCodeItem;
import oncc.packages.jsondata.config.basic_config.SearchConfig;
import oncc.packages.jsondata.config.basic_config.SearchFilter;
import oncc.packages.jsondata.error.ErrorResponse;
import oncc.packages.jsondata.full_search.OnccSearchResponse;
import oncc.packages.jsondata.odncontent.OdnArticleResponse;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FullSearchMainFragment extends Fragment {

    /**
     * Picks which backend is searched and which theme, icons, log target and ad menu slot are
     * used; getMenuItem maps ONCC to slot 0 and any other value to slot 1.
     */
    public enum Section {
        ONCC, ODN;
    }

    /**
     * The section is only stored in mSection here and is applied later, when onActivityCreated
     * calls changeSection.
     */
    public static FullSearchMainFragment newInstance(final Section section) {
        FullSearchMainFragment frag = new FullSearchMainFragment();
        frag.setSection(section);
        return frag;
    }

    CusEditText mEditSearch;
    ImageView mImgSearch;
    TextView mTvSearch;
    RecyclerView mRvSearchFilter;
    View mloDelete;
    ImageView mImgDelete;
    View mLoSearch;

    FullSearchRepo mRepo;
    FullSearchFilterAdapter mFilterAdapter;
    FullSearchFilterHelper mFilterHelper;
    SearchLogHelper searchLogHelper;

    /**
     * One item per configured filter, with the first one selected at the start; helper and adapter
     * keep this same list object, so it must be filled before setSearchFilter creates them.
     */
    ArrayList<SearchFilterItem> mSearchFilters = new ArrayList<>();
    SearchConfig mSearchConfig;
    Section mSection;
    /**
     * Becomes true once replaceSearchFragment has put the result fragment in the child container;
     * it gates reset/refresh events, auto-search after filter taps and re-enabling the bottom bar.
     */
    boolean isInSearchFragment = false;
    boolean isAddKeywordFragment = false;
    /**
     * One-shot flag read by loadAdvert; it is cleared there and set again only when the date
     * picker is dismissed.
     */
    boolean isLoadAdvert = true;
    /**
     * Once set it is never cleared, so the transpage loads at most once for each fragment
     * instance.
     */
    boolean isLoadTransPage = false;
    /**
     * Height of this fragment's view from its first layout, or 0 before that; goDatePicker passes
     * it minus bottomBarHeight to the date picker.
     */
    int contentHeight;
    int bottomBarHeight;
    /**
     * Keeps EventBus errors from stacking alerts; set when an alert opens and cleared by that
     * alert's dismiss listener.
     */
    private boolean isShowingAlert = false;

    // Search
    String mSearchText;
    /**
     * Range written into the repo data; mEndDate is null for the "all" filter, and both keep their
     * last values when setDate finds nothing to change.
     */
    String mStartDate, mEndDate;
    /**
     * The date you click on Custom tab.
     */
    String mCustomStartDate, mCustomEndDate;
    /**
     * Filled asynchronously by getServerTime and null until that reply comes; the past-range
     * filters and the date picker read it.
     */
    Date mServerDate;
    String mServerToday;
    /**
     * Keyword last picked from the keyword list; goSearch drops it when the submitted text no
     * longer matches it.
     */
    String searchKeyword;

    // OPX Ads
    TopMenu mTopMenu;
    TopMenu.MenuItemData mMenuItemData;
    BannerController mBannerController;
    TranspageController mTranspageController;
    View mProgress;

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_full_search_main, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // Views are looked up here, so every helper that touches them must run after this point.
        // initSearchConfig must come before setSearchFilter, because it may replace mSearchFilters
        // with the list the adapter is built on.
        super.onActivityCreated(savedInstanceState);
        mloDelete = getView().findViewById(R.id.loDelete);
        mImgDelete = getView().findViewById(R.id.imgDelete);
        // The lambda reads mEditSearch, which is assigned a few lines below; that works because
        // the lambda only runs on a click, after this method has finished.
        mloDelete.setOnClickListener(v -> {
            mEditSearch.setText("");
            setDeleteBtnOn(false);
        });
        mEditSearch = getView().findViewById(R.id.etSearch);
        mEditSearch.setHint(App.getInstance().translate(getString(R.string.full_search_hint_text)));
        mEditSearch.setOnCloseButtonVisibleListener(this::setDeleteBtnOn);
        // The keyboard's search action copies the current text into mSearchText before searching,
        // since goSearch reads only that field.
        mEditSearch.setOnActionSearchListener(() -> {
            mSearchText = mEditSearch.getText().toString();
            goSearch();
        });
        mImgSearch = getView().findViewById(R.id.imgSearch);
        mTvSearch = getView().findViewById(R.id.tvSearch);
        mTvSearch.setText(App.getInstance().translate(getString(R.string.full_search_text)));
        mRvSearchFilter = getView().findViewById(R.id.rvSearchFilter);
        mLoSearch = getView().findViewById(R.id.loSearch);
        // Tapping the search area fires the same IME search action on the field that the
        // keyboard's search key sends.
        mLoSearch.setOnClickListener(v -> mEditSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH));

        measureContentHeight();
        getServerTime();
        initSearchConfig();
        setSearchFilter();
        setToolBarTitle();
        setBottomTabBar();
        changeSection(mSection);
        // The bottom bar behaviour stays off until results are shown; the date picker's close
        // callback and onDestroy turn it back on.
        if (!isInSearchFragment) {
            setEnableBottomBarBehavior(false);
        }
        setKeywordFragment();
        // The repo reports loading start and end, which shows and hides the progress view;
        // onDestroyView detaches this listener again.
        getSearchRepo().setOnRefreshListener(new FullSearchRepo.OnRefreshListener() {
            @Override
            public void onProgress() {
                setProgressOn(true);
            }

            @Override
            public void onRefresh() {
                setProgressOn(false);
            }
        });
    }

    private void goSearch() {
        if (getActivity() == null) {
            return;
        }
        // Surrounding spaces are removed before validation, so "  abc " is sent as "abc"; a null
        // value stays null.
        mSearchText = mSearchText != null ? mSearchText.trim() : mSearchText;
        setEditTextToNormalState();
        // Input the util rejects gets an alert with an empty title and the configured or default
        // message, and nothing is fetched.
        if(! FullSearchUtil.checkInputIsFeasible(mSearchText)){
            String title = "";
            String invalidateMsg = getInvalidateInputMsg();
            DialogInterface.OnDismissListener listener = null;
            ClubHelper.alert(getActivity(), title, invalidateMsg, listener);
            return;
        }
        setDate();
        // A search runs only with non-empty text and a known start date. A custom filter whose
        // dates were never picked keeps the previous mStartDate, which is null on the first
        // search, and then nothing happens.
        if (!TextUtils.isEmpty(mSearchText) &&
                !TextUtils.isEmpty(mStartDate)) {
            // The check ignores case, so keyword "Abc" resubmitted as "abc" still counts as
            // keyword-based; any other text clears the keyword and tells the repo the search was
            // typed.
            if (!TextUtils.isEmpty(searchKeyword) &&
                    !mSearchText.equalsIgnoreCase(searchKeyword)) {
                searchKeyword = null;
                getSearchRepo().setIsFromKeyword(false);
            }
            mEditSearch.setText(mSearchText);
            // The query has to be stored in the repo before fetchData, because the repo request
            // reads that stored data.
            setRepoData();
            fetchData();
            loadBottomBanner();
        }
    }

    private void goFullSearchResultFragment() {
        // Only the first successful search swaps the child fragment; later searches reuse the
        // result fragment through the reset and refresh events.
        if (!isInSearchFragment) {
            replaceSearchFragment();
        }
    }

    private void notifyRefresh() {
        if (isInSearchFragment) {
            EventBus.getDefault().post(new OnSearchRefresh());
        }
    }

    private void setKeywordFragment() {
        // ODN has no keyword list, and isAddKeywordFragment keeps the list from being added twice
        // when the view is created again.
        if (isODN()) {
            return;
        }
        if (isAddKeywordFragment) {
            return;
        }
        isAddKeywordFragment = true;
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragmentContainer,
                        FullSearchKeywordsFragment.newInstance(mSection, (keyword) -> {
                            // A picked keyword fills the field, is remembered and marked in the
                            // repo, and is searched at once. Because the text then equals
                            // searchKeyword, goSearch keeps the keyword flag.
                            mSearchText = keyword;
                            mEditSearch.setText(mSearchText);
                            searchKeyword = keyword;
                            getSearchRepo().setIsFromKeyword(true);
                            // AutoSearch
                            goSearch();
                        }))
                .commit();
    }

    private void setDate() {
        // With no selected filter, or one that is neither custom, all nor past, the previous range
        // stays as it was.
        SearchFilter selectedFilter = FullSearchUtil.getSelectedSearchFilter(mSearchFilters);
        if (selectedFilter == null) {
            return;
        }
        if (selectedFilter.isCustom()) {
            // A custom range is applied only when both picked dates exist; otherwise the last
            // range is kept.
            if (!TextUtils.isEmpty(mCustomStartDate) &&
                    !TextUtils.isEmpty(mCustomEndDate)) {
                mStartDate = mCustomStartDate;
                mEndDate = mCustomEndDate;
            }
            return;
        }
        if (selectedFilter.isAll()) {
            // "All" runs from the util's earliest searchable date with no end date.
            mStartDate = FullSearchUtil.getSearchEarliestDate();
            mEndDate = null;
            return;
        }
        if (selectedFilter.isPast()) {
            // A past filter counts back from the server date and ends at the server's today
            // string, so both depend on getServerTime having replied.
            mStartDate = selectedFilter.getPastStartDate(FullSearchUtil.getCalendarByDate(mServerDate));
            mEndDate = mServerToday;
        }
    }

    private void initSearchConfig() {
        mSearchConfig = BasicConfigIns.getConfig() != null ?
                BasicConfigIns.getConfig().getSearchConfig() : null;
        // Missing config leaves mSearchFilters empty, and the filter row then has no items.
        if (mSearchConfig == null ||
                mSearchConfig.filters == null) {
            return;
        }
        // A list that is already filled is kept, so a view recreated on the same instance keeps
        // the user's chip selection.
        if (mSearchFilters != null &&
                !mSearchFilters.isEmpty()) {
            return;
        }
        mSearchFilters = new ArrayList<>();
        for (int i = 0; i < mSearchConfig.filters.size(); i++) {
            // For example, three configured filters give the items [selected, unselected,
            // unselected].
            mSearchFilters.add(new SearchFilterItem(i == 0 ? true : false, mSearchConfig.filters.get(i)));
        }
    }

    private void setSearchFilter() {
        // Helper and adapter are built once per fragment instance and reused when the view is
        // created again; both capture mSearchFilters at that moment.
        if (mFilterHelper == null) {
            mFilterHelper = new FullSearchFilterHelper(getActivity(), mSearchFilters);
        }
        if (mFilterAdapter == null) {
            mFilterAdapter = new FullSearchFilterAdapter(
                    mSearchFilters, mFilterHelper.getRemainingFilterSpace(),
                    mFilterHelper.isFilterSpaceAvailable());
        }
        mFilterAdapter.setTheme(mSection);
        mFilterAdapter.setOnSearchFilterClickListener(this::onSearchFilterClick);
        mRvSearchFilter.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view,
                                       @NonNull final RecyclerView parent,
                                       @NonNull final RecyclerView.State state) {
                if (mSearchFilters == null ||
                        mSearchFilters.isEmpty()) {
                    return;
                }
                // Spacing example with three chips: position 0 gets (endMargin, 0, 0, 0), position
                // 1 gets (filterMargin in px, 0, 0, 0) and position 2 gets (filterMargin in px, 0,
                // endMargin, 0).
                final int position = parent.getChildAdapterPosition(view);
                final boolean isFirst = position == 0;
                final boolean isLast = position == mSearchFilters.size() - 1;
                final int margin = (int) getResources().getDimension(R.dimen.full_search_criteria_endMargin);
                final int startMargin = (int) AppUtils.convertDpToPixel(mFilterHelper.getFilterMargin(), getActivity());
                outRect.set(isFirst ? margin : startMargin,
                        0,
                        isLast ? margin : 0, 0);
            }
        });
        mRvSearchFilter.setLayoutManager(new EnableScrollLayoutManager(false, getActivity(), RecyclerView.HORIZONTAL, false));
        mRvSearchFilter.setAdapter(mFilterAdapter);
    }

    private void onSearchFilterClick(final SearchFilter item) {
        setEditTextToNormalState();
        // The custom chip opens the date picker. Confirming stores the dates, marks the custom
        // chip active and re-runs the search; dismissing re-arms and reloads the ads.
        if (item.isCustom()) {
            if (getSearchLogHelper() != null) {
                getSearchLogHelper().writeSearchLogCustomDate();
            }
            setEditTextToNormalState();
            goDatePicker(new FullSearchDatePickerFragment.OnDateConfirmListener() {
                @Override
                public void onConfirm(final String start, final String end) {
                    mCustomStartDate = start;
                    mCustomEndDate = end;
                    if (mFilterAdapter != null) {
                        mFilterAdapter.setCustomItemActivated();
                    }
                    performAutoSearchAfterClickDate();
                }

                @Override
                public void onDismiss() {
                    setIsLoadAdvertWhenResumed(true);
                    loadAdvert();
                }
            });

        } else {
            // Other chips re-run the search only if the repo already holds a submitted query;
            // before the first search a tap only changes the selection.
            if (getSearchRepo().getSearchData() != null &&
                    !TextUtils.isEmpty(getSearchRepo().getSearchData().queryString)) {
                performAutoSearchAfterClickDate();
            }
        }
    }

    private void performAutoSearchAfterClickDate() {
        // Auto-search happens only on the results screen, and it reuses the repo's last submitted
        // query rather than any unsubmitted text in the field.
        if (!isInSearchFragment) {
            return;
        }
        mSearchText = getSearchRepo().getSearchData() != null ?
                getSearchRepo().getSearchData().queryString : mSearchText;
        goSearch();
    }

    /**
     * Reset page to 1 and search different content by different section.
     */
    private void fetchData() {
        CLog.i("RepoFullSearchApi", "fetchData");
        // Cached pages are dropped and the result view is reset before page 1 is requested, so old
        // results are not mixed with the new query.
        getSearchRepo().clearCacheData();
        if (isInSearchFragment) {
            EventBus.getDefault().post(new OnSearchReset());
        }
        if (isODN()) {
            getSearchRepo().getOdnSearchResult(1, new FullSearchRepo.OnSearchResultListener<OdnArticleResponse>() {
                @Override
                public void onResult(final OdnArticleResponse data) {
                    // A null reply is not cached, but the child is still swapped and a refresh is
                    // posted. An onError callback does neither, so the screen stays as it was.
                    if (data != null) {
                        getSearchRepo().cacheOdnData(1, data);
                    }
                    goFullSearchResultFragment();
                    notifyRefresh();
                }

                @Override
                public void onError(final ErrorResponse error) {

                }
            });
            return;
        }
        getSearchRepo().getOnccSearchResult(1, new FullSearchRepo.OnSearchResultListener<OnccSearchResponse>() {
            @Override
            public void onResult(final OnccSearchResponse data) {
                if (data != null) {
                    getSearchRepo().cacheOnData(1, data);
                }
                goFullSearchResultFragment();
                notifyRefresh();
            }

            @Override
            public void onError(final ErrorResponse error) {

            }
        });
    }


    private void goDatePicker(final FullSearchDatePickerFragment.OnDateConfirmListener listener) {
        if (getActivity() == null) {
            return;
        }
        // The picker is added to the activity's container and put on the back stack, so the back
        // key removes it. If neither height has been measured yet, the height passed is 0.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.datePickerFragmentContainer,
                        FullSearchDatePickerFragment.newInstance(isODN(), mCustomStartDate,
                                mCustomEndDate, mServerDate, contentHeight - bottomBarHeight,
                                listener, () -> {
                            // Close callback: the bottom bar behaviour is enabled again only when
                            // results are showing, matching the state onActivityCreated set.
                            if (isInSearchFragment) {
                                setEnableBottomBarBehavior(true);
                            }
                        }))
                .addToBackStack(FullSearchDatePickerFragment.class.getName())
                .commit();
        loadBottomBanner();
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setShowingDatePickerFragment(true);
        }
    }

    private void setToolBarTitle() {
        if (getActivity() == null ||
                mSection == null) {
            return;
        }
        View v = getActivity().findViewById(R.id.custoolbar);
        if (v != null) {
            // The toolbar always uses the HK theme and the "search" tab, whatever the section.
            ThemeManager themeManager = new ThemeManager(ThemeManager.Theme.HK, false);
            CusToolbar toolbar = (CusToolbar) v;
            toolbar.select("search", false);
            toolbar.setTitle(App.getInstance().translate(getString(R.string.full_search_text)), themeManager);
            toolbar.setTitleVisible(true);
        }
    }

    public void setBottomTabBar() {
        // This needs an attached activity whose layout has bottomTabBar; neither is checked here.
        BottomTabBar bottomTabBar = getActivity().findViewById(R.id.bottomTabBar);
        bottomTabBar.select("search");
    }

    private void loadAdvert() {
        // Runs once per arming. onResume arms nothing by itself, so after the first load only a
        // date-picker dismiss brings the ads back.
        if (!isLoadAdvert) {
            return;
        }
        isLoadAdvert = false;
        if (mMenuItemData == null) {
            mMenuItemData = getMenuItem();
        }
        loadBottomBanner();
        loadTranspage();
    }

    public void loadBottomBanner() {
        // Before loadAdvert has resolved mMenuItemData, this returns early, including when called
        // from goSearch and goDatePicker.
        if (getActivity() == null ||
                mMenuItemData == null) {
            return;
        }
        // The controller is created once; later calls clear its web view and load a new banner
        // into the same layer.
        if (mBannerController == null) {
            LinearLayout bannerLayer = getActivity().findViewById(R.id.bannerLayer);
            mBannerController = new BannerController(getActivity(), bannerLayer, mMenuItemData.frag_adPosKey);
        } else {
            mBannerController.cleanWebViewWithoutDestroy();
        }
        mBannerController.startLoadOpx("list", mMenuItemData.frag_bannerzone, "");
        // Each load adds a one-shot layout listener on the bottom bars, so the new banner's height
        // is measured and posted.
        meausureBottomBar();
    }

    private void loadTranspage() {
        if (getActivity() == null ||
                mMenuItemData == null ||
                isLoadTransPage) {
            return;
        }
        isLoadTransPage = true;
        if (mTranspageController == null) {
            mTranspageController = new TranspageController(getActivity(), mMenuItemData.frag_adPosKey);
        }
        mTranspageController.startLoadOpx("list",
                App.getInstance().getTranspageZoneIfIsOpened(mMenuItemData.frag_transpagezone),"");
    }

    public void setSection(final Section section) {
        mSection = section;
    }

    private void changeSection(final Section section) {
        if(getActivity() == null){
            return;
        }
        // Runs at view creation and from the result fragment's section listener. It re-themes the
        // text, chips and icons, retargets logging and writes the repo's query back into the
        // field.
        mSection = section;
        setEditTextToNormalState();
        if (mTvSearch != null) {
            mTvSearch.setTextColor(getThemeColor());
        }
        if (mFilterAdapter != null) {
            mFilterAdapter.setTheme(mSection);
        }
        if (mImgSearch != null) {
            mImgSearch.setImageResource(isODN() ? R.drawable.magnifier_btn_odn : R.drawable.magnifier_btn_oncc);
        }
        if (mImgDelete != null) {
            mImgDelete.setImageResource(isODN() ? R.drawable.delete_odn : R.drawable.delete_oncc);
        }
        if (getSearchLogHelper() != null) {
            getSearchLogHelper().setTarget(
                    isODN() ? SearchLogHelper.TARGET_ODN : SearchLogHelper.TARGET_ONCC);
        }
        if (getSearchRepo().getSearchData() != null &&
                !TextUtils.isEmpty(getSearchRepo().getSearchData().queryString)) {
            mEditSearch.setText(getSearchRepo().getSearchData().queryString);
        }
        // ODN searches are never keyword-based. For ONCC the flag is restored only on an exact,
        // case-sensitive match, which is stricter than the ignore-case check in goSearch.
        if (isODN()) {
            getSearchRepo().setIsFromKeyword(false);
        } else if (!TextUtils.isEmpty(searchKeyword) &&
                !TextUtils.isEmpty(mSearchText) &&
                searchKeyword.equals(mSearchText)) {
            getSearchRepo().setIsFromKeyword(true);
        }
        logGaUrchin();
    }

    private int getThemeColor() {
        return ContextCompat.getColor(getActivity(), isODN() ? R.color.odnTheme : R.color.hkTheme);
    }

    public boolean isODN() {
        return FullSearchUtil.isODN(mSection);
    }

    public void getServerTime() {
        // The reply arrives later; past-range searches made before it get null server values.
        getSearchRepo().getServerTime((serverDate, serverToday) -> {
            mServerDate = serverDate;
            mServerToday = serverToday;
        });
    }

    public void setEnableBottomBarBehavior(final boolean enable) {
        if (getActivity() == null ||
                !(getActivity() instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) getActivity()).setEnableBottomBarBehavior(enable);
    }

    void setDeleteBtnOn(final boolean isOn) {
        // Called by the edit text's visibility callback, and it reapplies the icon so it matches
        // the current section.
        if (mloDelete == null ||
                mImgDelete == null) {
            return;
        }
        mloDelete.setVisibility(isOn ? View.VISIBLE : View.GONE);
        mImgDelete.setImageResource(isODN() ? R.drawable.delete_odn : R.drawable.delete_oncc);
    }

    public FullSearchRepo getSearchRepo() {
        // Every call returns the shared singleton and re-attaches the current log helper, which is
        // null while the fragment is detached.
        if (mRepo == null) {
            mRepo = FullSearchRepo.getInstance();
        }
        mRepo.setSearchLogHelper(getSearchLogHelper());
        return mRepo;
    }

    void setRepoData() {
        getSearchRepo().clearCacheData();
        getSearchRepo().setSearchData(
                new FullSearchRepoData(mSearchText, mStartDate, mEndDate, 1, 1));
        getSearchRepo().setSearchFilter(FullSearchUtil.getSelectedSearchFilter(mSearchFilters));
    }

    void setProgressOn(final boolean isOn) {
        if (getActivity() == null ||
                getView() == null) {
            return;
        }
        mProgress = getView().findViewById(R.id.progressView);
        mProgress.setVisibility(isOn ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The singleton is cleared so a new search screen does not start from a previous screen's
        // query or cache.
        FullSearchRepo.getInstance().clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAdvert();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        setEditTextToNormalState();
        // The repo is a singleton that outlives this view, so its callback is detached and the ad
        // controllers are released with the view.
        getSearchRepo().setOnRefreshListener(null);
        if (mTranspageController != null) {
            mTranspageController.release();
        }
        if (mBannerController != null) {
            mBannerController.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bottom bar change made in onActivityCreated.
        setEnableBottomBarBehavior(true);
    }

    private String getInvalidateInputMsg(){
        // A built-in fallback used only when no search config exists; otherwise the configured
        // text is returned as it is.
        final String defaultMsg = "不允許只輸入標點及特殊符號，請重新輸入。";
        if(BasicConfigIns.getConfig() == null ||
                BasicConfigIns.getConfig().getSearchConfig() == null){
            return defaultMsg;
        }
        String msg = BasicConfigIns.getConfig().getSearchConfig().getSearchInvalidInputErrorMsg();
        return msg;
    }

    //region Replace the child fragment with the search result fragment
    private void replaceSearchFragment() {
        // The result fragment reports section switches back through changeSection.
        // commitAllowingStateLoss is used because this runs from a network callback, which can
        // arrive after state is saved, when a plain commit would throw.
        FullSearchResultMainFragment frag = new FullSearchResultMainFragment();
        frag.setOdn(isODN());
        frag.setOnChangeSectionListener(section -> changeSection(section));
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, frag)
                .commitAllowingStateLoss();
        isInSearchFragment = true;
    }
    //endregion

    //region OPX Ads
    public TopMenu getTopMenu() {
        if (mTopMenu == null) {
            // The config keys depend on the app language. Any exception leaves mTopMenu null, so
            // each later call tries to build it again, and getMenuItem then returns null.
            try {
                JSONObject canvasConfig = AddOnMenuConfigIns.getConfig().optJSONObject("search");
                String topMenuString = OnccLanguage.isZhHk() ?
                        "BknHkT" : "BknHkS";
                JSONObject topMenuConfig = TopMenuConfigIns.getConfig().optJSONObject(topMenuString);
                mTopMenu = new TopMenu(getActivity());
                mTopMenu.setData(topMenuConfig, true, true, false, canvasConfig);
            } catch (Exception e) {
                //ignore
            }
        }
        return mTopMenu;
    }

    public TopMenu.MenuItemData getMenuItem() {
        return getTopMenu() != null ? getTopMenu().getMenuItemAddOn((mSection == Section.ONCC) ? 0 : 1) : null;
    }
    //endregion

    //region EventBus Subscriber
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ErrorResponse response) {
        // Only one alert shows at a time. A server message code that asks for an alert comes
        // first; an empty-list flag shows the configured no-result text or the string resource;
        // any other response is ignored.
        if (response == null) {
            return;
        }
        if (getActivity() == null ||
                isShowingAlert) {
            return;
        }
        MSCodeItem item = response.msCodeItem;
        if (item != null &&
                item.isShowAlert()) {
            isShowingAlert = true;
            String title = item.getTitle();
            String message = item.getMessage();
            DialogInterface.OnDismissListener listener = dialog -> isShowingAlert = false;
            ClubHelper.alert(getActivity(), title, message, listener);
            return;
        }
        if (response.isEmptyList) {
            isShowingAlert = true;
            String title = "";
            String message = BasicConfigIns.getConfig() != null &&
                    BasicConfigIns.getConfig().getSearchConfig() != null &&
                    !TextUtils.isEmpty(BasicConfigIns.getConfig().getSearchConfig().searchNoResultMsg) ?
                    BasicConfigIns.getConfig().getSearchConfig().searchNoResultMsg :
                    getString(R.string.search_no_result);
            DialogInterface.OnDismissListener listener = dialog -> isShowingAlert = false;
            ClubHelper.alert(getActivity(), title, message, listener);
        }
    }
    //endregion

    private void setEditTextToNormalState() {
        // mEditSearch must already be set; this clears focus and hides the keyboard.
        mEditSearch.clearFocus();
        AppUtils.closeKeyboard(getActivity(), mEditSearch);
    }

    public SearchLogHelper getSearchLogHelper() {
        // Returns null while detached. The target comes from the section at creation, and
        // changeSection updates it afterwards.
        if (getActivity() == null) {
            return null;
        }
        if (searchLogHelper == null) {
            searchLogHelper = new SearchLogHelper(isODN() ?
                    SearchLogHelper.TARGET_ODN : SearchLogHelper.TARGET_ONCC, getActivity());
        }
        return searchLogHelper;
    }

    void logGaUrchin() {
        if (getSearchLogHelper() == null) {
            return;
        }
        getSearchLogHelper().writeSearchLogMain();
    }

    public void setIsLoadAdvertWhenResumed(final boolean isLoadAdvert) {
        this.isLoadAdvert = isLoadAdvert;
    }

    private void measureContentHeight() {
        // Measured only once; the listener removes itself on the first layout, as long as the
        // fragment is still attached.
        if (contentHeight != 0) {
            return;
        }
        getView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int l, final int t, final int r,
                                       final int b, final int oldL, final int oldT, final int oldR,
                                       final int oldB) {
                if (getActivity() == null ||
                        getView() == null) {
                    return;
                }
                getView().removeOnLayoutChangeListener(this);
                contentHeight = getView().getHeight();
            }
        });
    }

    private void meausureBottomBar() {
        if (getActivity() == null ||
                !(getActivity() instanceof BaseActivity)) {
            return;
        }
        final View bottomBar = getActivity().findViewById(R.id.bottomBars);
        if (bottomBar == null) {
            return;
        }
        // Records the bar height for the date picker and posts it together with contentHeight,
        // which is 0 if not yet measured.
        bottomBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(final View v, final int l, final int t, final int r,
                                       final int b, final int oldL, final int oldT, final int oldR,
                                       final int oldB) {
                if (getActivity() == null) {
                    return;
                }
                bottomBar.removeOnLayoutChangeListener(this);
                bottomBarHeight = bottomBar.getHeight();
                EventBus.getDefault().post(new OnSearchLoadAdvert(bottomBar.getHeight(), contentHeight));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so error alerts appear only while the
        // fragment is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        setEditTextToNormalState();
        EventBus.getDefault().unregister(this);
    }
}
