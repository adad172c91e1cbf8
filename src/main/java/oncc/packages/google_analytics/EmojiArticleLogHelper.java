/*
 * Builds and sends one analytics hit for an emoji article view, with one public entry method for
 * each way the article was reached: push feature, most-viewed list, normal section, push
 * notification or bookmark. Each entry method picks a GA screen name and an Urchin screen
 * template. It fills the [GaScreenName], [UrchinTag], [ArticleId], [UrchinContent] and [Title]
 * placeholders through replaceTemplateString, mostly with per-section values from
 * FullSearchSectionCodeMap. It then passes the results, with the fixed event name and label, to
 * GaHandler.gaLogWithScreenName. The most-viewed path has its own helpers that build the tag and
 * names from a short section name rather than the map's tag. Two public lookups turn a funstar or
 * sports tab key into a fixed string.
 */
package oncc.packages.google_analytics;

import android.app.Activity;
import android.text.TextUtils;

import oncc.packages.common.FullSearchSectionCodeMap;

public class EmojiArticleLogHelper {

    public static final String SPORTS_PREVIOUS_SECTION = "sportsPreviousSection";

    /**
     * getGaScreenName fills the [GaScreenName] placeholder per section. The push, bookmark and
     * all-section most-viewed names contain no placeholder and are sent exactly as written.
     */
    public static final String GA_SCREEN_NAME_EMOJI_ARTICLE_NORMAL = "[GaScreenName] Emoji";
    public static final String GA_SCREEN_NAME_EMOJI_ARTICLE_PUSH = "Push Feature Emoji";
    public static final String GA_SCREEN_NAME_EMOJI_ARTICLE_TOP_VIEW = "Most View Emoji";
    public static final String GA_SCREEN_NAME_EMOJI_ARTICLE_PUSH_NOTIFICATION =
            "Push Notification [GaScreenName] Emoji";
    public static final String GA_SCREEN_NAME_EMOJI_ARTICLE_BOOK_MARK = "Bookmark Emoji";

    /**
     * getUrchinScreen fills [UrchinTag] and [ArticleId]. getTopViewUrchinScreen also fills this
     * same template, using a tag that starts with /most_view.
     */
    public static final String URCHIN_SCREEN_NAME_EMOJI_ARTICLE_NORMAL =
            "[UrchinTag]/emoji/[ArticleId]";
    public static final String URCHIN_SCREEN_NAME_EMOJI_ARTICLE_PUSH =
            "/push_feature/emoji/[ArticleId]";
    public static final String URCHIN_SCREEN_NAME_EMOJI_ARTICLE_TOP_VIEW =
            "/most_view/emoji/[ArticleId]";
    public static final String URCHIN_SCREEN_NAME_EMOJI_ARTICLE_PUSH_NOTIFICATION =
            "/push_notification/[UrchinTag]/emoji/[ArticleId]";
    public static final String URCHIN_SCREEN_NAME_EMOJI_ARTICLE_BOOK_MARK =
            "/bookmark/emoji/[ArticleId]";

    /**
     * Event text template: [UrchinContent] takes the section's content name and [Title] takes the
     * article title.
     */
    public static final String URCHIN_EVENT_EMOJI_ARTICLE = "[UrchinContent]_內文_[Title]";
    public static final String GA_EVENT_EMOJI_ARTICLE = "Emoji推薦文章";

    /**
     * Shared event label, sent by every write method.
     */
    private static final String GA_EVENT_LABEL = "Finish loading";


    /**
     * The GA screen name is the fixed push name. The push Urchin template has no [UrchinTag], so
     * only the article id changes it: id 123 gives /push_feature/emoji/123.
     */
    public static void writeEmojiLogFromPush(String sectionCode,
                                             String articleTitle, String articleId,
                                             Activity act) {

        String customLogGAScreenName = GA_SCREEN_NAME_EMOJI_ARTICLE_PUSH;

        // filledLog
        String filledLogUrchinScreen = getUrchinScreen(
                URCHIN_SCREEN_NAME_EMOJI_ARTICLE_PUSH, sectionCode, articleId);
        String filledLogUrchinEvent =
                getUrchinEvent(sectionCode, articleTitle);
        String filledLogGaEvent = GA_EVENT_EMOJI_ARTICLE;
        String filledLogGaEventLabel = GA_EVENT_LABEL;

        // log
        GaHandler.gaLogWithScreenName(act, customLogGAScreenName, filledLogUrchinScreen,
                filledLogUrchinEvent, filledLogGaEvent, filledLogGaEventLabel,
                null, null);

    }

    /**
     * The GA screen name, Urchin screen and event all come from the top-view helpers, which depend
     * on isAllSection and a short section name. The event is empty when either the section code or
     * the title is empty.
     */
    public static void writeEmojiLogFromTop(
            boolean isAllSection,
            String sectionCode, String articleTitle, String articleId, Activity act) {

        String customLogGAScreenName = getTopViewGaScreenName(isAllSection, sectionCode);

        // filledLog
        String filledLogUrchinScreen =
                getTopViewUrchinScreen(isAllSection, sectionCode, articleId);
        String filledLogUrchinEvent = getTopViewUrchinEvent(sectionCode, articleTitle);
        String filledLogGaEvent = GA_EVENT_EMOJI_ARTICLE;
        String filledLogGaEventLabel = GA_EVENT_LABEL;

        // log
        GaHandler.gaLogWithScreenName(act, customLogGAScreenName, filledLogUrchinScreen,
                filledLogUrchinEvent, filledLogGaEvent, filledLogGaEventLabel,
                null, null);

    }

    /**
     * Both names carry the section. The map's GA screen name replaces [GaScreenName], and the
     * map's Urchin tag is put in front of /emoji/<id>, so tag /x and id 5 give /x/emoji/5.
     */
    public static void writeEmojiLogFromNormal(String sectionCode, String articleTitle,
                                               String articleId, Activity act) {

        String customLogGAScreenName = getGaScreenName(
                GA_SCREEN_NAME_EMOJI_ARTICLE_NORMAL, sectionCode);

        // filledLog
        String filledLogUrchinScreen = getUrchinScreen(
                URCHIN_SCREEN_NAME_EMOJI_ARTICLE_NORMAL, sectionCode, articleId);
        String filledLogUrchinEvent = getUrchinEvent(sectionCode, articleTitle);
        String filledLogGaEvent = GA_EVENT_EMOJI_ARTICLE;
        String filledLogGaEventLabel = GA_EVENT_LABEL;

        // log
        GaHandler.gaLogWithScreenName(act, customLogGAScreenName, filledLogUrchinScreen,
                filledLogUrchinEvent, filledLogGaEvent, filledLogGaEventLabel,
                null, null);

    }

    /**
     * Same steps as the normal path but with the push notification templates. The Urchin screen
     * comes out as /push_notification/<tag>/emoji/<id>.
     */
    public static void writeEmojiLogFromPushNotification(String sectionCode, String articleTitle,
                                                         String articleId, Activity act) {

        String customLogGAScreenName = getGaScreenName(
                GA_SCREEN_NAME_EMOJI_ARTICLE_PUSH_NOTIFICATION, sectionCode);

        // filledLog
        String filledLogUrchinScreen = getUrchinScreen(
                URCHIN_SCREEN_NAME_EMOJI_ARTICLE_PUSH_NOTIFICATION, sectionCode, articleId);
        String filledLogUrchinEvent = getUrchinEvent(sectionCode, articleTitle);
        String filledLogGaEvent = GA_EVENT_EMOJI_ARTICLE;
        String filledLogGaEventLabel = GA_EVENT_LABEL;

        // log
        GaHandler.gaLogWithScreenName(act, customLogGAScreenName, filledLogUrchinScreen,
                filledLogUrchinEvent, filledLogGaEvent, filledLogGaEventLabel,
                null, null);

    }

    /**
     * The GA screen name is fixed, and the bookmark template has no [UrchinTag]. The section code
     * therefore affects only the event text.
     */
    public static void writeEmojiLogFromBookMark(String sectionCode, String articleTitle,
                                                 String articleId, Activity act) {

        String customLogGAScreenName = GA_SCREEN_NAME_EMOJI_ARTICLE_BOOK_MARK;

        // filledLog
        String filledLogUrchinScreen = getUrchinScreen(
                URCHIN_SCREEN_NAME_EMOJI_ARTICLE_BOOK_MARK, sectionCode, articleId);
        String filledLogUrchinEvent = getUrchinEvent(sectionCode, articleTitle);
        String filledLogGaEvent = GA_EVENT_EMOJI_ARTICLE;
        String filledLogGaEventLabel = GA_EVENT_LABEL;

        // log
        GaHandler.gaLogWithScreenName(act, customLogGAScreenName, filledLogUrchinScreen,
                filledLogUrchinEvent, filledLogGaEvent, filledLogGaEventLabel,
                null, null);

    }

    // GA and Urchin

    private static String replaceTemplateString(String input, String original,
                                                String replacement) {
        // Replaces every occurrence of the placeholder and returns input without it unchanged. A
        // null input, or a null replacement when the placeholder is present, throws inside the try
        // and yields an empty string. Later replacements in a chain leave that empty string empty,
        // so one missing value blanks the whole log string.
        String result;
        try {
            if (input.contains(original)) {
                result = input.replace(original, replacement);
            } else {
                result = input;
            }
        } catch(Exception e) {
            result = "";
        }

        return result;
    }

    /**
     * Fills the content from the section map first, then the title. If the map gives X for the
     * code and the title is T, the result is X_內文_T.
     */
    private static String getUrchinEvent(String sectionCode, String articleTitle) {

        String result;

        String stringEvent = URCHIN_EVENT_EMOJI_ARTICLE;

        String urchinContent = FullSearchSectionCodeMap.getUrchinContent(sectionCode);
        stringEvent = replaceTemplateString(stringEvent, "[UrchinContent]", urchinContent);

        stringEvent = replaceTemplateString(stringEvent, "[Title]", articleTitle);

        result = stringEvent;

        return result;
    }

    /**
     * Despite its name, the stringEvent parameter is the screen template. The tag is looked up
     * even for templates without [UrchinTag]; for those, that replacement leaves the text as it
     * was.
     */
    private static String getUrchinScreen(String stringEvent, String sectionCode, String articleId) {

        String result;

        // urchinTag
        String urchinTag = FullSearchSectionCodeMap.getUrchinTag(sectionCode);
        stringEvent = replaceTemplateString(stringEvent, "[UrchinTag]", urchinTag);

        // articleId
        stringEvent = replaceTemplateString(stringEvent, "[ArticleId]", articleId);

        result = stringEvent;

        return result;
    }

    /**
     * Reuses the normal template with a built tag. An all-section list gives
     * /most_view/emoji/<id>. Otherwise the short section name is added, so code 882 with id 123
     * gives /most_view/sports/emoji/123.
     */
    private static String getTopViewUrchinScreen(boolean isAllSection,
                                                 String sectionCode, String articleId) {

        String result;

        // urchinTag
        String urchinTag = isAllSection ? "/most_view" :
                "/most_view/" + getSectionName(sectionCode);

        String stringEvent = URCHIN_SCREEN_NAME_EMOJI_ARTICLE_NORMAL;
        stringEvent = replaceTemplateString(stringEvent, "[UrchinTag]", urchinTag);

        // articleId
        stringEvent = replaceTemplateString(stringEvent, "[ArticleId]", articleId);

        result = stringEvent;

        return result;
    }

    private static String getTopViewUrchinEvent(String sectionCode, String articleTitle) {

        String result;

        String stringEvent = URCHIN_EVENT_EMOJI_ARTICLE;

        // If either value is empty, the result is an empty event rather than a template with
        // placeholders left unfilled.
        if (TextUtils.isEmpty(sectionCode) || TextUtils.isEmpty(articleTitle)) {
            result = "";
        } else {
            // Code 882 gets the literal 體波 instead of the map's content value, in line with
            // getSectionName turning 882 into sports.
            if (sectionCode.equals("882")) {
                stringEvent =
                        replaceTemplateString(stringEvent, "[UrchinContent]", "體波");
            } else {
                String urchinContent = FullSearchSectionCodeMap.getUrchinContent(sectionCode);
                stringEvent = replaceTemplateString(stringEvent, "[UrchinContent]", urchinContent);
            }

            stringEvent = replaceTemplateString(stringEvent, "[Title]", articleTitle);

            result = stringEvent;
        }

        return result;
    }

    /**
     * Replaces only [GaScreenName]. Most-viewed names are built separately by
     * getTopViewGaScreenName.
     */
    private static String getGaScreenName(String stringEvent, String sectionCode) {

        String result;

        // gaScreenName
        String gaScreenName = FullSearchSectionCodeMap.getGaScreenName(sectionCode);
        stringEvent = replaceTemplateString(stringEvent, "[GaScreenName]", gaScreenName);

        result = stringEvent;

        return result;
    }

    private static String getTopViewGaScreenName(boolean isAllSection, String sectionCode) {

        String result;

        // An all-section list uses the fixed name. Otherwise the short section name is capitalised
        // and given a suffix, so code 882 gives sports and then Sports_Most View Emoji.
        if (isAllSection) {
            result = GA_SCREEN_NAME_EMOJI_ARTICLE_TOP_VIEW;
        } else {
            String sectionName = getSectionName(sectionCode);

            // convert 1st letter to UpperCase
            if (!TextUtils.isEmpty(sectionName) && sectionName.length() > 1) {
                sectionName = sectionName.substring(0, 1).toUpperCase() + sectionName.substring(1);
            }

            result = sectionName + "_Most View Emoji";
        }


        return result;
    }

    private static String getSectionName(String sectionCode) {

        String sectionName = "";

        // An empty or null code gives an empty name. Codes 862 and 882 are hard-coded to funstar
        // and sports before the map is consulted.
        if (TextUtils.isEmpty(sectionCode)) {
            sectionName = "";
        }
        else {
            if (sectionCode.equals("862")) { // 繽FUN星網
                sectionName = "funstar";
            }
            else if (sectionCode.equals("882")) {  // 體波
                sectionName = "sports";
            }
            else {
                sectionName = FullSearchSectionCodeMap.getSectionName(sectionCode);
            }
        }

        return sectionName;
    }

    public static String getFunStarTag(String tag) {

        String result = "";

        // The isEmpty check keeps null out of the switch, where a null string would throw. The
        // switch has no default, so an unrecognised funstar tab label returns an empty string.
        if (TextUtils.isEmpty(tag)) {
            result = "";
        }
        else {
            switch (tag) {
                case "娛樂":
                    result = "/funstar/entertainment/emoji/::Funstar Entertainment Emoji::繽FUN星網";
                    break;
                case "生活":
                    result = "/funstar/lifestyle/emoji/::Funstar Lifestyle Emoji::繽FUN星網";
                    break;
                case "總覽":
                    result = "/funstar/overview/emoji/::Funstar Overview Emoji::繽FUN星網";
                    break;
            }

        }

        return result;
    }

    /**
     * Same pattern for sports tab keys, each giving a fixed string of three parts separated by
     * "::". For example, all gives the overview entry, and anything unlisted gives an empty
     * string.
     */
    public static String getSportsTag(String tag) {

        String result = "";

        if (TextUtils.isEmpty(tag)) {
            result = "";
        }
        else {
            switch (tag) {
                case "localball":
                    result = "/sports/local_football/emoji/::Sports Local Football Emoji::體波";
                    break;
                case "foreignball":
                    result = "/sports/foreign_football/emoji/::Sports Foreign Football Emoji::體波";
                    break;
                case "basketball":
                    result = "/sports/local_basketball/emoji/::Sports Local Basketball Emoji::體波";
                    break;
                case "all":
                    result = "/sports/overview/emoji/::Sports Overview Emoji::體波";
                    break;
            }

        }

        return result;
    }
}
