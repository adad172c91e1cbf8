/*
 * Serializable record of how a content page was reached, kept as a string and compared
 * case-insensitively against the ViaType names. isViaFullSearch accepts both FULL_SEARCH and
 * FULL_SEARCH_HOT_KEYWORD. setCurrentType must run before any check, since a null currentType
 * makes every check throw NullPointerException.
 */
package oncc.packages.jsondata.content;

import java.io.Serializable;

public class ContentPageViaType implements Serializable {

    private String currentType;

    public enum ViaType {
        FULL_SEARCH,
        FULL_SEARCH_HOT_KEYWORD,
        FULL_SEARCH_CONTENT;
    }

    public boolean isViaFullSearch() {
        return currentType.equalsIgnoreCase(ViaType.FULL_SEARCH.name()) || currentType.equalsIgnoreCase(ViaType.FULL_SEARCH_HOT_KEYWORD.name());
    }

    public boolean isViaFullSearchHotKeyword() {
        return currentType.equalsIgnoreCase(ViaType.FULL_SEARCH_HOT_KEYWORD.name());
    }

    public boolean isViaFullSearchContent() {
        return currentType.equalsIgnoreCase(ViaType.FULL_SEARCH_CONTENT.name());
    }

    public void setCurrentType(String currentType) {
        this.currentType = currentType;
    }
}
