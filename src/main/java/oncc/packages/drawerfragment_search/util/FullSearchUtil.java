/*
 * Stateless helpers for the full-search screens. They pick the active filter, format hit counts,
 * convert ONCC and ODN search results into NewsListData rows for the shared news list adapter,
 * merge result pages by article id, validate query text, and supply search date bounds from the
 * basic config or the server time. Nothing is cached: config values are read from BasicConfigIns
 * on each call.
 */
package oncc.packages.drawerfragment_search.util;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import oncc.packages.common.FullSearchSectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_search.data.SearchFilterItem;
import oncc.packages.drawerfragment_search.fragment.FullSearchMainFragment;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.SearchFilter;
import oncc.packages.jsondata.full_search.FullSearchOnccArticle;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.odncontent.OdnArticle;
import oncc.packages.log.CLog;
import oncc.packages.util.DateTimeUtil;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;

public class FullSearchUtil {

    public static final String SEARCH_DATE_FORMAT = "yyyyMMdd";
    /**
     * Largest count shown as an exact number; anything above it is rendered as one capped label.
     */
    private static int INT_BIGGEST_NO_CHANGE = 99999;

    /* Common Function */
    public static boolean isODN(FullSearchMainFragment.Section section) {
        return section != null && section == FullSearchMainFragment.Section.ODN;
    }

    /**
     * Returns the filter of the first activated item, or null when no item is activated or the
     * list is null or empty.
     */
    public static SearchFilter getSelectedSearchFilter(ArrayList<SearchFilterItem> searchFilters) {
        if (searchFilters != null && !searchFilters.isEmpty()) {
            for (SearchFilterItem item : searchFilters) {
                if (item.isActivated) {
                    return item.searchFilter;
                }
            }
        }
        return null;
    }

    /**
     * Counts up to 99999 are grouped with US separators, so 12345 becomes "12,345"; 100000 and
     * above all become the same capped label.
     */
    public static String calculateArticleCount(int matchedCount) {
        String matchedCountStr;
        if (matchedCount <= INT_BIGGEST_NO_CHANGE) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
            matchedCountStr = numberFormat.format(matchedCount);
        } else {
            matchedCountStr = "100k+";
        }
        return matchedCountStr;
    }

    /**
     * Drops articles whose section code is not in FullSearchSectionCodeMap. Position records the
     * index in the source list, not in the result, so if item 1 is dropped the kept rows carry
     * positions 0 and 2. Rows are tagged with page id "1000" and the ONCC full-search adapter
     * type.
     */
    public static ArrayList<NewsListData> convertOnccArticleToAdapterData(ArrayList<FullSearchOnccArticle> items) {
        ArrayList<NewsListData> newsListDataArrayList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            FullSearchOnccArticle tmpArticle = items.get(i);

            if (!FullSearchSectionCodeMap.containSectionCode(tmpArticle.getPsCode())) {
                continue;
            }

            // Converting
            NewsListData tmpAdapterData = new NewsListData();
            tmpAdapterData.setArticleId(tmpArticle.getArticleId());
            tmpAdapterData.setSection(tmpArticle.getPsCode());
            tmpAdapterData.setTitle(tmpArticle.getTitle());
            tmpAdapterData.setEditTime(tmpArticle.getEditTime());
            tmpAdapterData.setPubDate(tmpArticle.getPubDate());
            tmpAdapterData.setPageId("1000");
            tmpAdapterData.setPosition(i);
            tmpAdapterData.setType(NewsListAdapter.TYPE_FULL_SEARCH_ONCC);
            newsListDataArrayList.add(tmpAdapterData);
        }
        return newsListDataArrayList;
    }

    /**
     * Uses the same filtering and index-based positions as the ONCC converter, keyed on the top
     * section code. createOdnNewsListData builds each row with page id "1001", and the row is then
     * retyped for the ODN full-search layout.
     */
    public static ArrayList<NewsListData> convertOdnArticleToAdapterData(List<OdnArticle> items) {
        ArrayList<NewsListData> newsListDataArrayList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            OdnArticle tmpArticle = items.get(i);

            if (!FullSearchSectionCodeMap.containSectionCode(tmpArticle.getPsCodeTop())) {
                continue;
            }

            // Converting
            NewsListData tmpAdapterData = NewsListData.createOdnNewsListData(tmpArticle, null, i, "1001");
            tmpAdapterData.setType(NewsListAdapter.TYPE_FULL_SEARCH_ODN);
            newsListDataArrayList.add(tmpAdapterData);
        }
        return newsListDataArrayList;
    }

    /**
     * Appends to mainList, in place, each row whose article id mainList did not already hold. The
     * id list is built before appending, so two rows sharing an id within appendList are both
     * added.
     */
    public static void mergeData(ArrayList<NewsListData> mainList, ArrayList<NewsListData> appendList) {
        ArrayList<String> mainListArticleIds = new ArrayList<>();
        for (NewsListData data : mainList) {
            mainListArticleIds.add(data.getArticleId());
        }
        for (NewsListData data : appendList) {
            if (!mainListArticleIds.contains(data.getArticleId())) {
                mainList.add(data);
            }
        }
    }

    /**
     * Splits a yyyyMMdd string into numeric year, month and day by reformatting it three times,
     * then passes those numbers to getNormalFormatDay.
     */
    public static String getSearchRangeDay(String day) {
        int year = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(SEARCH_DATE_FORMAT, "yyyy", day));
        int month = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(SEARCH_DATE_FORMAT, "MM", day));
        int dayOfMonth = Integer.parseInt(new DateTimeUtil().changeDateTimeFormat(SEARCH_DATE_FORMAT, "dd", day));
        return new DateTimeUtil().getNormalFormatDay(year, month, dayOfMonth);
    }

    /**
     * Returns true when the input still has characters after every entry of the not-allowed list
     * is removed. The list comes from the search config; the built-in punctuation-and-space list
     * is used when reading the config throws. Entries are removed with literal String.replace, not
     * as patterns, so "a-b" becomes "ab" and passes, while "--" becomes empty and fails. Empty
     * input is feasible only if the list has no empty-string entry.
     */
    public static boolean checkInputIsFeasible(String userInput) {
        String[] notAllowedList = new String[]{"!", "\"", "#", "$", "%", "&", "\'", "(", ")", "*", "+", ",", "-", ".", "/", ":", ";", "<", "=", ">", "?",
                "@", "[", "\\", "]", "^", "_", "`", "{", "|", "}", "~", " "};

        try {
            notAllowedList = BasicConfigIns.getConfig().getSearchConfig().getSearchQueryNotAllowedList();
            CLog.d("getNotAllowedList", "return search notAllowedList from config | \n" + Arrays.toString(notAllowedList));
        } catch (Exception e) {
            CLog.d("getNotAllowedList", "return search notAllowedList from local | \n" + Arrays.toString(notAllowedList));
            e.printStackTrace();
        }

        if (userInput.isEmpty()) {
            ArrayList arrayList = new ArrayList(Arrays.asList(notAllowedList));
            return !arrayList.contains("");
        } else {
            for (String regex : notAllowedList) {
                userInput = userInput.replace(regex, "");
            }
        }
        return !userInput.isEmpty();
    }

    /* Full Search */
    public static String getSearchEarliestDate() {
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getSearchConfig() != null && !TextUtils.isEmpty(BasicConfigIns.getConfig().getSearchConfig().getSearchEarliestStartDate())) {
            CLog.i("SearchDate", "return ealiestStartDate");
            return BasicConfigIns.getConfig().getSearchConfig().getSearchEarliestStartDate();
        } else {
            CLog.i("SearchDate", "return default");
            return "20120101";
        }
    }

    public static Date getOpenAppServerDate() {
        return App.getInstance().getServerTimeDate();
    }

    /**
     * Formats the app's server time as yyyyMMdd; any exception while formatting yields an empty
     * string.
     */
    public static String getOpenAppServerTime() {
        String date = "";
        try {
            date = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(App.getInstance().getServerTimeDate());
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * Returns null for a null date; otherwise returns a Calendar in the China locale set to that
     * instant.
     */
    public static Calendar getCalendarByDate(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        return calendar;
    }


}
