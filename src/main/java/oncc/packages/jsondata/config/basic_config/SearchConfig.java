/*
 * Search settings: date bounds, error messages, page sizes, ad positions, filters, section code
 * maps, a result limit and a list of disallowed queries, each bound to a snake_case JSON key by
 * @SerializedName. Most getters return fields unchanged; the two page sizes and the invalid-input
 * message fall back to built-in values when unset, and isSearchFloatingBtnEnable combines the
 * language filter list with the current app language from OnccLanguage. The fields are public too,
 * so reading them directly skips those fallbacks. Being Serializable, it carries SearchFilter and
 * SearchSectionCodeMapping lists, which are Serializable as well.
 */
package oncc.packages.jsondata.config.basic_config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;

public class SearchConfig implements Serializable {

    @SerializedName("search_earliest_start_date")
    public String searchEarliestStartDate;
    @SerializedName("search_invalid_input_error_message")
    public String searchInvalidInputErrorMsg;
    @SerializedName("search_invalid_date_range_error_message")
    public String searchInvalidDateRangeErrorMsg;
    @SerializedName("search_display_keyword_size")
    public int searchDisplayKeywordSize;
    @SerializedName("search_first_ad_position")
    public int searchFirstAdPosition;
    @SerializedName("search_ad_separate_position")
    public int searchAdSeparatePosition;
    @SerializedName("search_oncc_page_size")
    public int searchOnccPageSize;
    @SerializedName("search_odn_page_size")
    public int searchOdnPageSize;
    @SerializedName("filters")
    public ArrayList<SearchFilter> filters;
    @SerializedName("search_oncc_section_code_map")
    public ArrayList<SearchSectionCodeMapping> searchOnccSectionCodeMap;
    @SerializedName("search_odn_section_code_map")
    public ArrayList<SearchSectionCodeMapping> searchOdnSectionCodeMap;
    @SerializedName("search_no_result_message")
    public String searchNoResultMsg;
    @SerializedName("search_period_day")
    public int searchPeriodDay;
    @SerializedName("search_period_error_message")
    public String searchPeriodErrorMsg;
    @SerializedName("search_result_limit")
    public int searchResultLimit;
    @SerializedName("search_odn_js_cutoff_date")
    public String searchOdnJsCutoffDate;
    @SerializedName("search_query_not_allowed_list")
    public String[] searchQueryNotAllowedList;
    @SerializedName("search_floating_btn_filter_language")
    public ArrayList<String> searchFloatingBtnFilterlangs;

    public String getSearchEarliestStartDate() {
        return searchEarliestStartDate;
    }

    public String[] getSearchQueryNotAllowedList() {
        return searchQueryNotAllowedList;
    }

    /**
     * A value of 0 counts as unset, which is what an int left out of the JSON holds: 0 gives 100,
     * while 20 gives 20, and negative values pass through unchanged.
     */
    public int getSearchOnccPageSize() {
        if (searchOnccPageSize == 0) {
            return 100;
        } else {
            return searchOnccPageSize;
        }
    }

    /**
     * Uses the same 0-to-100 fallback as getSearchOnccPageSize, but each source has its own field,
     * so each can be sized on its own.
     */
    public int getSearchOdnPageSize() {
        if (searchOdnPageSize == 0) {
            return 100;
        } else {
            return searchOdnPageSize;
        }
    }

    public int getSearchDisplayKeywordSize() {
        return searchDisplayKeywordSize;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as unset, and either one returns the built-in
     * Chinese message asking the user not to enter only punctuation and special symbols.
     */
    public String getSearchInvalidInputErrorMsg() {
        if (!TextUtils.isEmpty(searchInvalidInputErrorMsg)) {
            return searchInvalidInputErrorMsg;
        } else {
            return "不允許只輸入標點及特殊符號，請重新輸入。";
        }
    }

    /**
     * 決定floating btn是否可以顯示該語言的搜尋
     */
    public boolean isSearchFloatingBtnEnable() {
        // When AppUtils.isValidList rejects the list, no language is filtered out and the button
        // shows.
        if (!AppUtils.isValidList(searchFloatingBtnFilterlangs)){
            // "sc" hides the button when the app language is not zh-HK, and "tc" hides it when it
            // is. For example, ["sc"] gives true under zh-HK and false otherwise, and a list
            // holding both codes gives false in every language.
            return true;
        } else if (searchFloatingBtnFilterlangs.contains("sc") && !OnccLanguage.isZhHk()) {
            return false;
        } else if (searchFloatingBtnFilterlangs.contains("tc") && OnccLanguage.isZhHk()) {
            return false;
        } else {
            // Other list contents, such as ["en"] alone, leave the button shown.
            return true;
        }
    }
}
