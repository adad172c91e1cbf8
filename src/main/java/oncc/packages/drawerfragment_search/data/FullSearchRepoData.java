/*
 * Carries one full-search query: its text, its date range and the page number of each result list.
 * isCN is fixed at construction from the current language.
 */
package oncc.packages.drawerfragment_search.data;

import android.text.TextUtils;

import oncc.packages.storage.OnccLanguage;

public class FullSearchRepoData {
    public FullSearchRepoData(String queryString, String startDate, String endDate, int onccSearchPageNo, int odnSearchPageNo) {
        this.queryString = queryString;
        this.startDate = startDate;
        this.endDate = endDate;
        this.onccSearchPageNo = onccSearchPageNo;
        this.odnSearchPageNo = odnSearchPageNo;
        isCN = !OnccLanguage.isZhHk();
    }

    public String queryString;
    public String startDate;
    public String endDate;
    public int onccSearchPageNo;
    public int odnSearchPageNo;
    public boolean isCN;

    public boolean isValid() {
        // Only the query and the start date are required, and the end date may be empty.
        return !TextUtils.isEmpty(queryString) && !TextUtils.isEmpty(startDate);
    }

    /**
     * Replaces the query and the dates but keeps the page numbers and isCN as they were.
     */
    public void setData(String queryString, String startDate, String endDate) {
        this.queryString = queryString;
        this.startDate = startDate;
        this.endDate = endDate;
    }

}
