/*
 * Base fragment for a search-result tab. Subclasses supply loadData, navigateContentPage and
 * clearAndUpdateDb, while this class owns the RecyclerView, the paging state and the range/count
 * header. page starts at 1 and is advanced only by addNewDataToList, after a subclass has merged a
 * response into dataList. hasNext gates onLoadMore, which fires when the adapter binds the
 * LoadMore footer. Advert rows live in items and are loaded lazily on downward scrolls. Reset,
 * refresh and ad-removal events arrive through EventBus only between onStart and onStop.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import me.drakeet.multitype.Items;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.adController.advert.multiType.FullSearchMultiTypeAdvertController;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.AdvertListItem;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.LoadMore;
import oncc.packages.drawerfragment_bkn.ontvRevamp.provider.LoadMoreProvider;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.CusLinearLayoutManager;
import oncc.packages.drawerfragment_search.adapter.FullSearchResultMultiTypeAdapter;
import oncc.packages.drawerfragment_search.data.OnRemoveSearchAd;
import oncc.packages.drawerfragment_search.data.OnSearchRefresh;
import oncc.packages.drawerfragment_search.data.OnSearchReset;
import oncc.packages.drawerfragment_search.provider.SearchArticleAdProvider;
import oncc.packages.drawerfragment_search.provider.SearchArticleProvider;
import oncc.packages.drawerfragment_search.repo.FullSearchRepo;
import oncc.packages.drawerfragment_search.util.FullSearchFilterHelper;
import oncc.packages.drawerfragment_search.util.FullSearchUtil;
import oncc.packages.google_analytics.SearchLogHelper;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.content.ContentPageViaType;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FullSearchResultFragment extends Fragment {
    /**
     * Results accumulated across pages; subclasses merge each new page into this list.
     */
    protected ArrayList<NewsListData> dataList = new ArrayList<>();
    /**
     * Rows the adapter displays: dataList plus an optional LoadMore footer and advert rows. The
     * adapter's result callback can replace the whole list.
     */
    protected Items items;

    protected SwipeRefreshLayout swipeLayout;
    protected ConstraintLayout clSearchRange;
    protected TextView txtSearchRange;
    protected TextView txtSearchResultCount;
    protected TextView txtSearchResultCountForNonCustom;
    protected RecyclerView rList;
    protected FullSearchResultMultiTypeAdapter adapter;
    private LinearLayoutManager listLayoutManager;

    /**
     * Guards onLoadMore. It is cleared before each load-more request and set again from the
     * response, so only one load-more request runs at a time.
     */
    protected boolean hasNext = true;

    /**
     * Next page to request. The value 1 means nothing has been loaded yet, which is what onResume
     * checks.
     */
    protected int page = 1;
    protected RecyclerView.OnScrollListener _onScrollListener;
    /**
     * Row count at which the LoadMore footer stops being appended; read once in initParams.
     */
    private int searchResultLimit;
    protected boolean isOdn;
    
    /**
     * Implementations request page `page` and, on success, set hasNext, merge into dataList and
     * call addNewDataToList.
     */
    abstract void loadData();

    abstract void navigateContentPage(NewsListData data);

    /**
     * Runs before navigateContentPage on every article click.
     */
    abstract void clearAndUpdateDb();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_article_result, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        getSearchLogHelper();
    }

    private void init(View view) {
        initView(view);
        initViewEvent();
        initParams();
    }

    private void initView(View view) {
        swipeLayout = view.findViewById(R.id.swipeLayout);
        clSearchRange = view.findViewById(R.id.clSearchRange);
        txtSearchRange = view.findViewById(R.id.txtSearchRange);
        // Header label sizes come from the filter helper and are applied as dp.
        txtSearchRange.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FullSearchFilterHelper.getFilterTextWidthInDP());
        txtSearchResultCount = view.findViewById(R.id.txtSearchResultCount);
        txtSearchResultCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FullSearchFilterHelper.getFilterTextWidthInDP());
        txtSearchResultCountForNonCustom = view.findViewById(R.id.txtSearchResultCountForNonCustom);
        txtSearchResultCountForNonCustom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FullSearchFilterHelper.getFilterTextWidthInDP());
        rList = view.findViewById(R.id.recyclerView);
        initRecyclerView();
    }

    public void updateSearchRelated(String startDate, String endDate, String articleCount) {
        String txtSearchRangeStr = getResources().getString(R.string.search_article_result_search_range);
        // Custom filters show "start-end"; every other filter shows its displayText.
        String searchRangeDateStr = FullSearchRepo.getInstance().getSearchFilter().type.equalsIgnoreCase("custom") ? startDate + "-" + endDate : FullSearchRepo.getInstance().getSearchFilter().displayText;
        txtSearchRange.setText(App.getInstance().translate(txtSearchRangeStr + searchRangeDateStr));
        // Only one of the two count labels is visible at a time; both receive the same text.
        if (FullSearchRepo.getInstance().getSearchFilter().isCustom()) {
            txtSearchResultCount.setVisibility(View.VISIBLE);
            txtSearchResultCountForNonCustom.setVisibility(View.GONE);
        }else{
            txtSearchResultCount.setVisibility(View.GONE);
            txtSearchResultCountForNonCustom.setVisibility(View.VISIBLE);
        }
        String result = App.getInstance().translate(getResources().getString(R.string.search_article_result_found_result_count, articleCount));
        txtSearchResultCount.setText(result);
        txtSearchResultCountForNonCustom.setText(result);
    }

    private void initRecyclerView() {
        // Called by the adapter for a bound position. When that row is the LoadMore footer, the
        // next page is requested. The size check keeps a stale position from going out of bounds.
        adapter = new FullSearchResultMultiTypeAdapter(position -> {
            if (items != null && position < items.size() && items.get(position) instanceof LoadMore) {
                onLoadMore();
            }
        });
        // The adapter hands back a new list, which replaces items so that the LoadMore and ad
        // lookups by index match what is displayed.
        adapter.setResultListCallback(newItems -> {
            items = newItems;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        });
        // advertisement
        adapter.setAdvertManager(new FullSearchMultiTypeAdvertController(requireContext()));
        adapter.setContext(requireContext());
        SearchArticleProvider provider = new SearchArticleProvider();
        provider.setOnClickListener(data -> {
            if (getActivity() != null) {
                // The parent is told to reload its advert on return. The database is written
                // before the activity starts so that the content page reads the current rows.
                setIsLoadParentAdvertWhenResumed(true);
                clearAndUpdateDb();
                navigateContentPage(data);
            }
        });
        adapter.register(NewsListData.class, provider);
        SearchArticleAdProvider searchArticleAdProvider = new SearchArticleAdProvider();
        searchArticleAdProvider.setContext(requireActivity());
        searchArticleAdProvider.setAdapter(adapter);
        searchArticleAdProvider.setLazyLoadSearchAdListener(this::loadSearchAd);
        adapter.register(AdvertListItem.class, searchArticleAdProvider);
        adapter.register(LoadMore.class, new LoadMoreProvider());
        items = new Items();
        adapter.setItems(items);
        listLayoutManager = new CusLinearLayoutManager(requireActivity());
        rList.setLayoutManager(listLayoutManager);
        rList.setAdapter(adapter);
        RecyclerView.ItemAnimator itemAnimator = rList.getItemAnimator();
        // With change animations off, rows updated in place, such as an ad finishing loading, are
        // redrawn without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) rList.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        rList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listLayoutManager == null)
                    return;

                // Only downward scrolls trigger ad loading.
                if (dy > 0) {
                    lazyLoadAd();
                }
            }
        });
    }

    private void lazyLoadAd() {
        try {
            // Preloads the row just below the last visible one; for example, if rows 0–7 are
            // visible, position 8 is checked. Any exception is swallowed.
            int lastIndex = listLayoutManager.findLastVisibleItemPosition();
            loadSearchAd(lastIndex + 1);
        } catch (Exception e) {

        }
    }

    private void loadSearchAd(int position) {
        try {
            // Only an AdvertListItem still needing a load is requested, and it is marked LOADING
            // first. adId has the form "section:item", so "12:3" gives sectionId 12 and itemId 3.
            // A malformed id falls into the empty catch.
            if (items != null && position < items.size() && items.get(position) instanceof AdvertListItem) {
                AdvertListItem data = (AdvertListItem) items.get(position);
                if (data.isNeedLoad()) {
                    CLog.d("chris", "ad preload: " + position);
                    data.setAdState(AdvertListItem.AdState.LOADING);
                    int sectionId = Integer.parseInt(data.getAdId().split(":")[0]);
                    int itemId = Integer.parseInt(data.getAdId().split(":")[1]);
                    adapter.loadSearchAdFromAdvertManager(sectionId, itemId, data);
                }
            }
        } catch (Exception e) {

        }
    }

    private void initParams() {
        searchResultLimit = getSearchResultLimit();
    }

    private void initViewEvent() {
        // Pull-to-refresh is turned off for this list.
        swipeLayout.setEnabled(false);
    }

    public void onLoadMore() {
        // Clearing hasNext before loadData turns repeated footer binds into no-ops until the
        // response sets hasNext again.
        if (hasNext) {
            hasNext = false;
            loadData();
        }
    }

    /* Reset data from size to 0. */
    public void resetData() {
        if (dataList == null || items == null || adapter == null) {
            return;
        }
        // Back to page 1 with empty lists, so the next refresh or resume starts from the first
        // page. hasNext is false so the footer cannot fire before fresh data arrives.
        page = 1;
        hasNext = false;
        dataList.clear();
        items.clear();
        adapter.notifyDataSetChanged();
        txtSearchRange.setText("");
        txtSearchResultCount.setText("");
        txtSearchResultCountForNonCustom.setText("");
        isShowSearchRangeContainer(false);
    }

    public void reloadDataWithNewSearchText(boolean isDateRefresh) {
        // A fragment that is not resumed ignores the refresh; if a reset has set page back to 1,
        // its next onResume loads instead.
        if (!isResumed()) {
            return;
        }
        if (isDateRefresh) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when nothing is loaded yet, so returning from the content page keeps the
        // current results and just redraws them.
        if (page == 1) {
            loadData();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so the subscriber methods run only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The adapter's ad state is reset before the fragment is torn down.
        if (adapter != null) {
            adapter.resetAd();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSearchReset event) {
        resetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSearchRefresh event) {
        reloadDataWithNewSearchText(true);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnRemoveSearchAd event) {
        // Drops advert rows whose isShow is false. The notify call sits inside the loop, so it
        // runs once for each advert row found.
        Iterator<Object> iterator = items.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof AdvertListItem) {
                AdvertListItem adItem = (AdvertListItem) object;
                if (!adItem.isShow()) {
                    iterator.remove();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setOdn(boolean odn) {
        isOdn = odn;
    }

    protected void addNewDataToList() {
        // The old footer is removed, then items is rebuilt from the whole dataList.
        adapter.removeLoadMore();
        // The only place page advances, so it always equals the number of pages added plus one.
        page++;
        items.clear();
        items.addAll(dataList);
        // The footer is added only when the server reports more pages and the limit is not
        // reached. For example, with limit 5000, 5000 rows get no footer.
        if (hasNext && dataList.size() < searchResultLimit) {
            items.add(new LoadMore());
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        adapter.setSearchString(FullSearchRepo.getInstance().getSearchData().queryString);
        // After the increment, page - 1 == 1 holds only when the page just added was the first.
        adapter.prepareSearchAdToController(page - 1 == 1);
    }

    public String getServerTimeDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(App.getInstance().getServerTimeDate());
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. Month and day are zero-padded, so month
        // index 2 becomes "03", giving a yyyyMMdd string.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + String.format(Locale.CHINESE, "%02d", month) + String.format(Locale.CHINESE, "%02d", day);
    }

    public void updateArticleCount(int articleCount) {
        String endDate = FullSearchRepo.getInstance().getSearchData().endDate;
        // An empty end date falls back to today's date on the server clock.
        if (TextUtils.isEmpty(endDate)) {
            endDate = getServerTimeDate();
        }
        // A count of zero or less hides the range bar instead of showing it.
        if (articleCount > 0) {
            String articleCountStr = FullSearchUtil.calculateArticleCount(articleCount);
            updateSearchRelated(
                    FullSearchUtil.getSearchRangeDay(FullSearchRepo.getInstance().getSearchData().startDate),
                    FullSearchUtil.getSearchRangeDay(endDate),
                    articleCountStr);
            isShowSearchRangeContainer(true);
        } else {
            isShowSearchRangeContainer(false);
        }
    }

    protected void isShowSearchRangeContainer(boolean isShow) {
        if (isShow) {
            clSearchRange.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.full_search_article_range_bar_bg, null));
            clSearchRange.setVisibility(View.VISIBLE);
        } else {
            clSearchRange.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            clSearchRange.setVisibility(View.GONE);
        }
    }

    public SearchLogHelper getSearchLogHelper() {
        // Returns null unless the fragment is attached and hosted by a
        // FullSearchResultMainFragment.
        if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof FullSearchResultMainFragment) {
            return ((FullSearchResultMainFragment) getParentFragment()).getSearchLogHelper();
        }
        return null;
    }

    protected ContentPageViaType getContentPageViaType() {
        ContentPageViaType contentPageViaType = new ContentPageViaType();
        // The hot-keyword type is used only when the search came from a keyword and isOdn is
        // false.
        contentPageViaType.setCurrentType((FullSearchRepo.getInstance().isFromKeyword() && !isOdn ? ContentPageViaType.ViaType.FULL_SEARCH_HOT_KEYWORD : ContentPageViaType.ViaType.FULL_SEARCH).name());
        return contentPageViaType;
    }

    void setIsLoadParentAdvertWhenResumed(boolean isLoadParentAdvertWhenResumed) {
        if (getActivity() != null && getParentFragment() != null && getParentFragment() instanceof FullSearchResultMainFragment) {
            ((FullSearchResultMainFragment) getParentFragment()).setIsLoadParentAdvertWhenResumed(isLoadParentAdvertWhenResumed);
        }
    }

    @Nullable
    protected TopMenu getTopMenu() {
        if (getActivity() == null) {
            return null;
        }
        // A new TopMenu is built on each call from the config for the current language; subclasses
        // use it to map a section code to a menu type.
        TopMenu topMenu = new TopMenu(getActivity());
        String menuKey = OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS";
        topMenu.setData(TopMenuConfigIns.getConfig().optJSONObject(menuKey), true, true, true);
        return topMenu;
    }

    public int getSearchResultLimit() {
        // Defaults to 5000 when the basic config or its search config is absent.
        int limit = 5000;
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getSearchConfig() != null) {
            limit = BasicConfigIns.getConfig().getSearchConfig().searchResultLimit;
        }
        return limit;
    }

    public abstract String getTAG();
}
