/*
 * Implements the ODN variant of the full-search result list on top of FullSearchResultFragment's
 * paging state (page, hasNext, dataList). loadData fetches one page from FullSearchRepo. On page 1
 * it publishes the total count, then after a short delay converts and merges the articles and adds
 * them to the list. Tapping a result opens ContentPageActivity with section extras and page id
 * "1001". clearAndUpdateDb replaces the stored rows under that same page id with the current
 * full-search items. Those stored positions match the selectedPosition extra sent to the content
 * page.
 */
package oncc.packages.drawerfragment_search.fragment;

import android.content.Intent;
import android.os.Handler;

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
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.odncontent.OdnArticleResponse;

public class FullSearchOdnResultFragment extends FullSearchResultFragment {

    @Override
    public String getTAG() {
        return "FullSearchOdnResultFragment";
    }

    @Override
    void loadData() {
        // A null response is ignored, leaving the list and hasNext unchanged.
        FullSearchRepo.getInstance().getOdnSearchResult(page, new FullSearchRepo.OnSearchResultListener<OdnArticleResponse>() {
            @Override
            public void onResult(OdnArticleResponse response) {
                if (response != null) {

                    if (page == 1) {
                        // The total is parsed only for the first page and must be numeric, or
                        // parseInt throws.
                        updateArticleCount(Integer.parseInt(response.getTotalFound()));
                    }

                    // hasNext and dataList change only after the 500 ms delay, on the looper of
                    // the thread that built the Handler.
                    new Handler().postDelayed(() -> {
                        hasNext = response.hasNextPage();
                        ArrayList<NewsListData> newList = FullSearchUtil.convertOdnArticleToAdapterData(response.getArticles());
                        FullSearchUtil.mergeData(dataList, newList);
                        addNewDataToList();
                    }, 500);
                }
            }

            @Override
            public void onError(ErrorResponse errorInstance) {
                // Only a first-page failure hides the search range container; errors on later
                // pages leave the list as it is.
                if (page == 1) {
                    isShowSearchRangeContainer(false);
                }
            }
        });
    }

    @Override
    void navigateContentPage(NewsListData data) {
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), ContentPageActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The section maps to a comma-separated pair whose second part is used as the section
            // code for both the extras and the top menu lookup.
            String ctId = FullSearchSectionCodeMap.getCtNamePair(data.getSection()).split(",")[1];
            String subSection = FullSearchSectionCodeMap.getSubSection(data.getSection());
            TopMenu topMenu = getTopMenu();
            // topMenuType is null when there is no top menu.
            String topMenuType = topMenu != null ? topMenu.getMenuTypeBySectionCode(ctId) : null;

            i.putExtra("selectedPosition", data.getPosition());
            i.putExtra("sectioncode", ctId);
            i.putExtra("subsection", subSection);
            i.putExtra("sectionID", FullSearchSectionCodeMap.getTitlebarSection(data.getSection()));
            // "1001" is the same page id clearAndUpdateDb uses for the stored rows, which ties the
            // content page to this stored list.
            i.putExtra("pageId", "1001");
            i.putExtra("menuKey", "Odn");
            i.putExtra("topMenuType", topMenuType);
            i.putExtra("contentPageViaType", getContentPageViaType());

            startActivityForResult(i, 1);
        }
    }

    @Override
    void clearAndUpdateDb() {
        // Every stored row with page id "1001" is deleted first, so the table ends up holding only
        // the current results.
        List<NewsListData> fullSearchList = DaoHelper.getDaoSession()
                .getNewsListDataDao()
                .queryBuilder()
                .where(NewsListDataDao.Properties.PageId.eq("1001"))
                .list();
        DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(fullSearchList);

        ArrayList<NewsListData> newList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (int i=0; i<dataList.size(); i++) {
                NewsListData data = dataList.get(i);
                if (data.isFullSearch()) {
                    // The position is the item's index in dataList, with non-full-search rows
                    // still counted, so it lines up with the selectedPosition passed in
                    // navigateContentPage.
                    data.setPosition(i);
                    newList.add(data);
                }
            }
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(newList);
        }
    }
}
