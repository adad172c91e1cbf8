/*
 * Places channel video news items into an ordinary news list and opens one of those items in the
 * content page. addOnTvNewListData inserts the items at configured slots. onTvNewsListItemClick
 * replaces the stored list for the item's page with that item alone, then starts the content
 * screen. Both methods swallow any exception.
 */
package oncc.packages.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import oncc.packages.NewsListDataDao;
import oncc.packages.R;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.storage.OnccLanguage;

public class OntvNewsListUtil {


    public static void addOnTvNewListData(String pageId, ArrayList<OntvNewsListJsonData> onTvNewsList, List newList, boolean isInitPageData){
        // Nothing is inserted unless the page is an allowed channel and both lists pass
        // AppUtils.isValidList.
        if(!AppUtils.isOnTvNewsListAllowChannel(pageId)
                ||!AppUtils.isValidList(onTvNewsList)
                ||!AppUtils.isValidList(newList)){
            return;
        }
        try{
            final int startIndex = BasicConfigIns.getConfig().getOntvVideoConfig().getOntvNewsListStartIndex();
            final int interval = BasicConfigIns.getConfig().getOntvVideoConfig().getOntvNewsListInterval();
            int insertCount = 0;
            for(final OntvNewsListJsonData tmpOOO : onTvNewsList){
                // Items whose id was blanked as a duplicate by createNonDuplicateOnTvNewsList are
                // dropped here, together with items lacking a title or publish time.
                if(tmpOOO==null
                        ||TextUtils.isEmpty(tmpOOO.getArticleId())
                        ||TextUtils.isEmpty(tmpOOO.getArticleTitle())
                        ||TextUtils.isEmpty(tmpOOO.getArticlePubDatetime())){
                    continue;
                }
                // insertCount shifts each slot past the items already inserted. With start 3 and
                // interval 5, the item with index 1 goes to 3, and the item with index 2 goes to 3
                // + 5 + 1 = 9.
                final int insertIndex = startIndex + (interval * (tmpOOO.getIndex()-1)) + insertCount;
                // An index equal to size appends to the end. The first slot out of range ends the
                // loop, so no later item is tried even if its own slot would fit.
                if(insertIndex < 0 || insertIndex > newList.size()){
                    break;
                }
                // insertCount is passed as the item's running count, and "2000" matches the pageId
                // extra sent when the item is clicked.
                newList.add(insertIndex, NewsListData.createOnTvNewListData(tmpOOO, insertCount, "2000", isInitPageData));
                insertCount++;
            }
        }catch(final Exception e){
        }
    }

    public static void onTvNewsListItemClick(Activity activity, TopMenu.MenuItemData menuItemData, NewsListData newsListData) {
        if (activity == null
                || newsListData == null) {
            return;
        }
        try {
            // Every stored row for this page id is removed, so the content page sees a list
            // holding only the clicked item.
            List<NewsListData> oldList = DaoHelper.getDaoSession().getNewsListDataDao().queryBuilder().where(NewsListDataDao.Properties.PageId.eq(newsListData.getPageId())).list();
            DaoHelper.getDaoSession().getNewsListDataDao().deleteInTx(oldList);

            ArrayList<NewsListData> list = new ArrayList<>();
            // Position 0 together with totalPage 1 makes the opened content page a single page
            // showing this item.
            newsListData.setPosition(0);
            list.add(newsListData);

            // update db
            DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplaceInTx(list);
            // go to content page
            Intent i = new Intent(activity, ContentPageActivity.class);
            // CLEAR_TOP reuses a content page already on the back stack and drops the activities
            // above it.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("sectioncode", AppUtils.nullToEmpty(newsListData.getSection()));
            i.putExtra("selectedPosition", newsListData.getPosition());
            i.putExtra("totalPage", 1);
            i.putExtra("menuKey", (OnccLanguage.isZhHk()) ? "BknHkT" : "BknHkS");

            TopMenu topMenu = activity.findViewById(R.id.topMenu);
            // Section extras come from the top-menu entry that matches the item's section code,
            // with fixed defaults when the view or the entry is absent.
            TopMenu.MenItemWrapper mMenItemWrapper = (topMenu != null) ? topMenu.findMenuWrapperBySectionCode(newsListData.getSection()) : null;
            i.putExtra("pageId", "2000");
            i.putExtra("sectionID", (mMenItemWrapper != null && mMenItemWrapper.getMenuItemData() != null) ? mMenItemWrapper.getMenuItemData().titlebar_section : "onbkn_news");
            i.putExtra("subsection", (mMenItemWrapper != null && mMenItemWrapper.getMenuItemData() != null) ? mMenItemWrapper.getMenuItemData().frag_subsection : "");
            i.putExtra("topMenuType", (mMenItemWrapper != null && mMenItemWrapper.getMenuType() != null) ? mMenItemWrapper.getMenuType().name() : TopMenu.MenuType.FirstMenu.name());
            // Filled only when the matched entry's section code is "882"; otherwise it is empty.
            i.putExtra("sportsPreviousSection", (mMenItemWrapper != null && mMenItemWrapper.getMenuItemData() != null && AppUtils.nullToEmpty(mMenItemWrapper.getMenuItemData().frag_sectionCode).equals("882")) ? mMenItemWrapper.getMenuItemData().frag_subsection : "");

            if (menuItemData != null) {
                i.putExtra("INTENT_OVERRIDE_GA_SCREEN_NAME", menuItemData.ga_screenName);
                i.putExtra("INTENT_OVERRIDE_URCHIN_TAG", menuItemData.urchin_tag);
                // The content-specific urchin value is sent when it is set, and the general one is
                // used when it is empty.
                i.putExtra("INTENT_OVERRIDE_URCHIN_CONTENT", (!TextUtils.isEmpty(menuItemData.urchin_content_for_content)) ? menuItemData.urchin_content_for_content : menuItemData.urchin_content);
            }

            activity.startActivityForResult(i, 1);
        } catch (Exception e) {
        }
    }
}
