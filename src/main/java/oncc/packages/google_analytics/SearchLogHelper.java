/*
 * Builds labels for the search screens from fixed templates and hands them to GaHandler. Each
 * public write method takes a GA screen-name template, an urchin path template and an urchin event
 * template. It fills their placeholders through the private replace helpers and passes the results
 * on with a fixed event label and the text "Finish loading". The target string is the only mutable
 * state, set in the constructor or by setTarget. Every replace call reads it afresh through
 * isOncc, so changing the target affects the next log call.
 */
package oncc.packages.google_analytics;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchLogHelper {
    /**
     * Not final, so isOncc matches against whatever value TARGET_ONCC holds at the moment it is
     * called.
     */
    public static String TARGET_ODN = "odn";
    public static String TARGET_ONCC = "oncc";

    public static final String GA_EVENT_SEARCH = "主頁";
    public static final String GA_EVENT_SEARCH_CUSTOM_DATE = "自訂日期";
    public static final String GA_EVENT_SEARCH_KEYWORD = "搜尋字眼";
    public static final String GA_EVENT_SEARCH_KEYWORD_CONTENT = "內文";
    public static final String GA_EVENT_SEARCH_KEYWORD_LOAD_MORE = "搜尋字眼延伸";
    public static final String GA_EVENT_SEARCH_HOT_KEYWORD = "熱門搜尋字眼";
    public static final String GA_EVENT_SEARCH_HOT_KEYWORD_CONTENT = "內文";
    public static final String GA_EVENT_SEARCH_HOT_KEYWORD_LOAD_MORE = "熱門搜尋字眼延伸";

    /**
     * GA screen-name templates; only the <target> placeholder is filled, with the capitalised
     * "Oncc" or "Odn".
     */
    public static final String GA_SCREEN_NAME_SEARCH = "Search <target>";
    public static final String GA_SCREEN_NAME_SEARCH_CUSTOM_DATE = "Search <target> Custom Date";
    public static final String GA_SCREEN_NAME_SEARCH_KEYWORD = "Search <target> Search Keyword";
    public static final String GA_SCREEN_NAME_SEARCH_KEYWORD_FORMAT = "Search %s Search Keyword";
    public static final String GA_SCREEN_NAME_SEARCH_KEYWORD_LOAD_MORE ="Search <target> Search Keyword Load More";
    public static final String GA_SCREEN_NAME_SEARCH_KEYWORD_CONTENT ="Search <target> Search Keyword Content";
    public static final String GA_SCREEN_NAME_SEARCH_HOT_KEYWORD = "Search <target> Hot Keyword";
    public static final String GA_SCREEN_NAME_HOT_KEYWORD_FORMAT = "Search %s Hot Keyword";
    public static final String GA_SCREEN_NAME_SEARCH_HOT_KEYWORD_LOAD_MORE = "Search <target> Hot Keyword Load More";
    public static final String GA_SCREEN_NAME_SEARCH_HOT_KEYWORD_CONTENT = "Search <target> Hot Keyword Content";

    /**
     * Urchin path templates: <target> becomes lowercase oncc or odn, and <keyword> or <articleId>
     * is URL-encoded. For example, keyword "a b" under target oncc turns the by-keyword template
     * into /search/oncc/search_keyword/a+b.
     */
    public static final String URCHIN_SCREEN_NAME_MAIN = "/search/<target>/main";
    public static final String URCHIN_SCREEN_NAME_CUSTOM_DATE = "/search/<target>/custom_date";
    public static final String URCHIN_SCREEN_NAME_SEARCH_KEYWORD_FORMAT = "/search/%s/search_keyword";
    public static final String URCHIN_SCREEN_NAME_BY_KEYWORD = "/search/<target>/search_keyword/<keyword>";
    public static final String URCHIN_SCREEN_NAME_KEYWORD_AND_LOAD_MORE = "/search/<target>/search_keyword/<keyword>/load_more";
    public static final String URCHIN_SCREEN_NAME_KEYWORD_BY_ARTICLEID = "/search/<target>/search_keyword/<articleId>";
    public static final String URCHIN_SCREEN_NAME_HOT_KEYWORD_FORMAT = "/search/%s/hot_keyword";
    public static final String URCHIN_SCREEN_NAME_HOT_KEYWORD = "/search/<target>/hot_keyword/<keyword>";
    public static final String URCHIN_SCREEN_NAME_HOT_KEYWORD_AND_LOAD_MORE = "/search/<target>/hot_keyword/<keyword>/load_more";
    public static final String URCHIN_SCREEN_NAME_HOT_KEYWORD_BY_ARTICLEID = "/search/<target>/hot_keyword/<articleId>";

    /**
     * Urchin event templates: <c_name> becomes a Chinese site name and <keyword> is inserted
     * without encoding. The two article templates have no site placeholder and get a prefix
     * instead in replaceSectionNameAndTittle.
     */
    public static final String URCHIN_EVENT_MAIN = "搜尋_<c_name>_主頁";
    public static final String URCHIN_EVENT_CUSTOM_DATE = "搜尋_<c_name>_自訂日期";
    public static final String URCHIN_EVENT_BY_KEYWORD = "搜尋_<c_name>_搜尋字眼_<keyword>";
    public static final String URCHIN_EVENT_KEYWORD_AND_LOAD_MORE = "搜尋_<c_name>_搜尋字眼_<keyword>_延伸";
    public static final String URCHIN_EVENT_KEYWORD_BY_ARTICLEID = "<section_name>_內文_<title>";
    public static final String URCHIN_EVENT_HOT_KEYWORD = "搜尋_<c_name>_熱門搜尋字眼_<keyword>";
    public static final String URCHIN_EVENT_HOT_KEYWORD_AND_LOAD_MORE = "搜尋_<c_name>_熱門搜尋字眼_<keyword>_延伸";
    public static final String URCHIN_EVENT_HOT_KEYWORD_BY_ARTICLEID = "<section_name>_內文_<title>";


    /**
     * Read by every replace helper; a null target makes isOncc throw at the first log call.
     */
    private String target;
    /**
     * Passed through unchanged as the first argument of every GaHandler call.
     */
    private Activity mActivity;

    public SearchLogHelper(String target, Activity activity) {
        this.target = target;
        this.mActivity = activity;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * Substring match, so "oncc" and "news_oncc" both count as oncc. Any other value, not only
     * "odn", falls into the odn branch of each helper.
     */
    private Boolean isOncc(){
        return target.contains(TARGET_ONCC);
    }

    /**
     * URLEncoder turns spaces into "+" and non-ASCII characters into %XX UTF-8 bytes. The catch
     * path returns the keyword unencoded, but every Java platform must support UTF-8, so it is not
     * expected to run.
     */
    private String convertUTF8(String keyword) {
        try {
            return URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyword;
    }

    // replace and set target and keyword
    private String replaceTemplateString(String template, String replaceString, String targetString) {
        // String.replace swaps every occurrence; a template without the placeholder is returned as
        // it is.
        if (template.contains(replaceString)) {
            return template.replace(replaceString, targetString);
        }
        return template;
    }

    private String replaceChineseName(String template) {
        return replaceTemplateString(template, "<c_name>", isOncc() ? "東網" : "東方");
    }

    private String replaceUrchinTargetName(String template){
        return replaceTemplateString(template, "<target>", isOncc() ? "oncc" : "odn");
    }

    private String replaceGATargetName(String template){
        return replaceTemplateString(template, "<target>", isOncc() ? "Oncc" : "Odn");
    }

    /**
     * Urchin paths get the encoded keyword and the lowercase target, while event names get the raw
     * keyword and the Chinese site name. For example, keyword "a b" with target odn gives
     * /search/odn/search_keyword/a+b as the path, but keeps "a b" with its space in the event.
     */
    private String replaceKeyword(String template, String keyword, boolean isUrchinName) {
        if (isUrchinName) {
            template = replaceTemplateString(template, "<keyword>", convertUTF8(keyword));
            return replaceUrchinTargetName(template);
        } else {
            template = replaceTemplateString(template, "<keyword>", keyword);
            return replaceChineseName(template);
        }
    }

    /**
     * Mirrors the urchin branch of replaceKeyword, with the article id encoded in place of a
     * keyword.
     */
    private String replaceArticleId(String template, String articleId) {
        template = replaceTemplateString(template, "<articleId>", convertUTF8(articleId));
        return replaceUrchinTargetName(template);
    }

    /**
     * Section name and title are inserted unencoded. For odn the whole result gets a fixed Chinese
     * prefix and an underscore. For example, section "S" and title "T" give S_內文_T for oncc and
     * that same text behind the prefix for odn.
     */
    private String replaceSectionNameAndTittle(String template, String sectionName, String title) {
        template = replaceTemplateString(template, "<section_name>", sectionName);
        template = replaceTemplateString(template, "<title>", title);
        return isOncc() ? template : "東方日報_" + template;
    }

    /**
     * The main and custom-date screens carry no keyword, so only the target and Chinese name are
     * filled, and the last two arguments are null.
     */
    public void writeSearchLogMain() {
        GaHandler.gaLogWithScreenName(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH), replaceUrchinTargetName(URCHIN_SCREEN_NAME_MAIN), replaceChineseName(URCHIN_EVENT_MAIN),
                GA_EVENT_SEARCH, "Finish loading", null, null);
    }

    public void writeSearchLogCustomDate() {
        GaHandler.gaLogWithScreenName(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH_CUSTOM_DATE), replaceUrchinTargetName(URCHIN_SCREEN_NAME_CUSTOM_DATE), replaceChineseName(URCHIN_EVENT_CUSTOM_DATE),
                GA_EVENT_SEARCH_CUSTOM_DATE, "Finish loading", null, null);
    }

    /**
     * The keyword appears URL-encoded in the urchin path but raw in the event name; the GA screen
     * name does not include it.
     */
    public void writeSearchLogKeyword(String keyword) {
        GaHandler.gaLogWithScreenName(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH_KEYWORD),
                replaceKeyword(URCHIN_SCREEN_NAME_BY_KEYWORD, keyword, true), replaceKeyword(URCHIN_EVENT_BY_KEYWORD, keyword, false),
                GA_EVENT_SEARCH_KEYWORD, "Finish loading", null, null);
    }

    public void writeSearchLogLoadMore(String keyword) {
        GaHandler.gaLogWithScreenName(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH_KEYWORD_LOAD_MORE),
                replaceKeyword(URCHIN_SCREEN_NAME_KEYWORD_AND_LOAD_MORE, keyword, true), replaceKeyword(URCHIN_EVENT_KEYWORD_AND_LOAD_MORE, keyword, false),
                GA_EVENT_SEARCH_KEYWORD_LOAD_MORE, "Finish loading", null, null);
    }

    /**
     * Hot-keyword variants call gaLogEventOnly instead. They pass GA_EVENT_SEARCH_KEYWORD as the
     * seventh argument, where the keyword methods pass null.
     */
    public void writeSearchLogHotKeyword(String keyword) {
        GaHandler.gaLogEventOnly(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH_HOT_KEYWORD),
                replaceKeyword(URCHIN_SCREEN_NAME_HOT_KEYWORD, keyword, true), replaceKeyword(URCHIN_EVENT_HOT_KEYWORD, keyword, false),
                GA_EVENT_SEARCH_HOT_KEYWORD, "Finish loading", GA_EVENT_SEARCH_KEYWORD, null);
    }

    /**
     * Pairs the hot load-more label with GA_EVENT_SEARCH_KEYWORD_LOAD_MORE, in the same way
     * writeSearchLogHotKeyword pairs with the plain keyword label.
     */
    public void writeSearchLogHotKeywordLoadMore(String keyword) {
        GaHandler.gaLogEventOnly(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH_HOT_KEYWORD_LOAD_MORE),
                replaceKeyword(URCHIN_SCREEN_NAME_HOT_KEYWORD_AND_LOAD_MORE, keyword, true), replaceKeyword(URCHIN_EVENT_HOT_KEYWORD_AND_LOAD_MORE, keyword, false),
                GA_EVENT_SEARCH_HOT_KEYWORD_LOAD_MORE, "Finish loading", GA_EVENT_SEARCH_KEYWORD_LOAD_MORE, null);
    }

    /**
     * The article id is URL-encoded in the urchin path but passed raw as the seventh argument. The
     * GA screen name and event label stay the same for every article.
     */
    public void writeSearchLogContent(String sectionName, String articleID, String title) {
        GaHandler.gaLogEventOnly(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH_KEYWORD_CONTENT),
                replaceArticleId(URCHIN_SCREEN_NAME_KEYWORD_BY_ARTICLEID, articleID), replaceSectionNameAndTittle(URCHIN_EVENT_KEYWORD_BY_ARTICLEID, sectionName, title),
                GA_EVENT_SEARCH_KEYWORD_CONTENT, "Finish loading", articleID, null);
    }

    /**
     * Identical to writeSearchLogContent apart from the templates. The event templates and labels
     * match between the two, so only the GA screen name and the urchin path differ.
     */
    public void writeSearchLogHotContent(String sectionName, String articleID, String title) {
        GaHandler.gaLogEventOnly(mActivity, replaceGATargetName(GA_SCREEN_NAME_SEARCH_HOT_KEYWORD_CONTENT),
                replaceArticleId(URCHIN_SCREEN_NAME_HOT_KEYWORD_BY_ARTICLEID, articleID), replaceSectionNameAndTittle(URCHIN_EVENT_HOT_KEYWORD_BY_ARTICLEID, sectionName, title),
                GA_EVENT_SEARCH_HOT_KEYWORD_CONTENT, "Finish loading", articleID, null);
    }

}
