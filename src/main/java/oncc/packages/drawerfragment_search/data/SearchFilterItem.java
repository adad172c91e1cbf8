/*
 * Pairs a SearchFilter with an isActivated flag, and both fields are public and set directly.
 */
package oncc.packages.drawerfragment_search.data;

import oncc.packages.jsondata.config.basic_config.SearchFilter;

public class SearchFilterItem {

    public SearchFilterItem(boolean isActivated, SearchFilter searchFilter) {
        this.isActivated = isActivated;
        this.searchFilter = searchFilter;
    }
    public boolean isActivated;
    public SearchFilter searchFilter;
}
