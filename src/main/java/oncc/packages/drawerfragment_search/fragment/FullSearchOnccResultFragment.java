/*
 * Fetches one page of search results, merges it into the shared dataList half a second later, and
 * hands off to the base class to rebuild the visible list. On page 1 it also shows the
 * total-record count, and a page-1 error hides the range bar. Tapping an article runs
 * clearAndUpdateDb and then navigateContentPage, from the base click listener. The stored rows are
 * saved under pageId "1000", and the extras passed to ContentPageActivity point into that stored
 * list.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.NewsListDataDao;
import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_search.repo.FullSearchRepo;
import oncc.packages.drawerfragment_search.util.FullSearchUtil;
import oncc.packages.jsondata.error.ErrorResponse;
import oncc.packages.jsondata.full_search.OnccSearchResponse;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.storage.OnccLanguage;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class FullSearchOnccResultFragment extends FullSearchResultFragment {
    @Override
    public String getTAG() {
        return "FullSearchOnccResultFragment";
    }

    @Override
    void loadData() {
        FullSearchRepo.getInstance().getOnccSearchResult(page, new FullSearchRepo.OnSearchResultListener<OnccSearchResponse>() {
            @Override
            public void onResult(OnccSearchResponse result) {
                if (result != null) {
                    // Only the first page reports the total, so the count bar is filled once per
                    // search. Integer.parseInt throws NumberFormatException if getTotalRecords is
                    // not numeric.
                    if (page == 1) {
                        updateArticleCount(Integer.parseInt(result.getTotalRecords()));
                    }
                    // The merge runs 500 ms later through a Handler tied to the calling thread's
                    // looper. When reached through onLoadMore, hasNext stays false until then, so
                    // the footer cannot start a second request meanwhile.
                    new Handler().postDelayed(() -> {
                        hasNext = result.hasNextPage();
                        ArrayList<NewsListData> onccDataList = FullSearchUtil.convertOnccArticleToAdapterData(result.getArticles());
                        FullSearchUtil.mergeData(dataList, onccDataList);
                        // addNewDataToList increments page, so the next loadData requests the
                        // following page.
                        addNewDataToList();
                    }, 500);
                }
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // Only a failed first page hides the range bar. A failed later page leaves the
                // list as it is, with hasNext still false.
                if (page == 1) {
                    isShowSearchRangeContainer(false);
                }
            }
        });
    }

    @Override
    void navigateContentPage(NewsListData data) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), ContentPageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            String tmpSectionCode = data.getSection();
            // For section "1022", the second comma-separated field of its CtName pair replaces the
            // code used for the subsection, the menu type and the sectioncode extra. sectionID is
            // still derived from the raw section.
            if (tmpSectionCode.equalsIgnoreCase("1022")) {
                tmpSectionCode = FullSearchSectionCodeMap.getCtNamePair(tmpSectionCode).split(",")[1];
            }
            String subSection = FullSearchSectionCodeMap.getSubSection(tmpSectionCode);

            if (!TextUtils.isEmpty(subSection)) {
                intent.putExtra("subsection", subSection);
            }
            String topMenuType = "";
            TopMenu topMenu = getTopMenu();
            if (topMenu != null) {
                topMenuType = topMenu.getMenuTypeBySectionCode(tmpSectionCode);
            }
            // selectedPosition is the index clearAndUpdateDb assigned, and pageId "1000" matches
            // the rows it stored, so the content page can find the tapped article in that list.
            intent.putExtra("selectedPosition", data.getPosition());
            intent.putExtra("sectioncode", tmpSectionCode);
            intent.putExtra("sectionID", FullSearchSectionCodeMap.getTitlebarSection(data.getSection()));
            intent.putExtra("pageId", "1000");
            intent.putExtra("menuKey", OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS");
            if (!TextUtils.isEmpty(topMenuType)) {
                intent.putExtra("topMenuType", topMenuType);
            }
            intent.putExtra("contentPageViaType", getContentPageViaType());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    void clearAndUpdateDb() {
        // Deletes every stored NewsListData row with pageId "1000" so that only the current
        // results remain, then inserts the current full-search rows.
        QueryBuilder<NewsListData> builder = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder();
        WhereCondition condition = NewsListDataDao.Properties.PageId.eq("1000");
        List<NewsListData> notSearchListData = builder.where(condition).list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(notSearchListData);
        ArrayList<NewsListData> insertSearchListData = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                NewsListData data = dataList.get(i);
                if (data.isFullSearch()) {
                    // Position is the row's index in dataList, counting skipped rows. For example,
                    // if only rows 0 and 2 are full-search, they are stored with positions 0 and
                    // 2.
                    data.setPosition(i);
                    insertSearchListData.add(data);
                }
            }
            // The insert runs only for a non-empty dataList. With an empty list the old rows are
            // still deleted.
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(insertSearchListData);
        }
    }
}
