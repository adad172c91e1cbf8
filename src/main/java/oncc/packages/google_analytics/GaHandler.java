/*
 * Sends analytics hits for screens and events to up to three sinks: a counter URL built from a
 * template and passed to WebLog.takeLog, the Matomo trackers held by App, and Firebase Analytics
 * as a "select_content" event. Most public gaLog* and gaUrchin_* entry points first build the
 * counter tag with getUrchinTag and the content with getUrchinContent, both reading the current
 * country (OnccChannel) and script (OnccLanguage). They then fill a Bundle with four string keys
 * and log it through one lazily cached FirebaseAnalytics instance. The getter methods map a
 * BlessType or a web-view key to matching constant strings. The counter URL templates are built
 * when the class loads, so IpConfigIns must already hold a config by then.
 */
package oncc.packages.google_analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_mystery.data.BlessType;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.util.AppUtils;
import oncc.packages.util.ContextUtil;

import org.matomo.sdk.Tracker;
import org.matomo.sdk.extra.TrackHelper;

/**
 * Every member is static, so the only state shared between callers is the cached FirebaseAnalytics
 * instance and the two URL templates built at class load.
 */
public class GaHandler {
    /**
     * equal and space are used only by logFA(String, Bundle) to format its debug line; comma also
     * separates fields in the other CLog.d lines.
     */
    private static final String equal = "=";
    private static final String comma = ", ";
    private static final String space = " ";
    /**
     * Log tag passed to every CLog.d call in this class.
     */
    public static final String TAG = "appcount";
    /**
     * Holds the instance set on first use by getDefaultFirebaseAnalytics; it is reused for the
     * rest of the process.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Only the context of the first call is used to obtain the instance. Later calls return the
     * cached object and ignore their context argument.
     */
    private static FirebaseAnalytics getDefaultFirebaseAnalytics(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return mFirebaseAnalytics;
    }

    /**
     * Firebase screen names for the member-setting pages; each has a same-named
     * URCHIN_SCREEN_NAME_MEMBER_* path below.
     */
    public static final String GA_SCREEN_NAME_MEMBER_INFO = "Member Info";
    public static final String GA_SCREEN_NAME_MEMBER_PASSWORD_SETTING = "Password Setting";
    public static final String GA_SCREEN_NAME_MEMBER_EMAIL_NOTIFICATION = "Email Promotion And Notification";
    public static final String GA_SCREEN_NAME_MEMBER_PREMIUM = "Premium Member Program";
    public static final String GA_SCREEN_NAME_MEMBER_PREMIUM_PLAN = "Premium Member Program Content";
    public static final String GA_SCREEN_NAME_MEMBER_DELETE_ACCOUNT = "Delete Account";
    public static final String GA_SCREEN_NAME_MEMBER_PAYMENT_RECORD = "Payment Record";
    public static final String GA_SCREEN_NAME_MEMBER_SETTING_MAIN = "Member Setting";

    public static final String GA_SCREEN_NAME_PUSH = "Push Notification";
    public static final String GA_SCREEN_NAME_PUSH_RELATED = "Push Notification Related";
    public static final String GA_SCREEN_NAME_PUSH_TEMPLATE = "Push template";
    /**
     * Counter content strings for mystery pages. URCHIN_CONTENT_ASKSIGN is the prefix that
     * getMySteryUrchinContent extends with one of the URCHIN_CONTENT_* shrine suffixes below.
     */
    public static final String URCHIN_CONTENT_PURPLE_MAIN = "玄機_紫微斗數_主頁";
    public static final String URCHIN_CONTENT_PURPLE_EXPLAIN = "玄機_紫微斗數_宮位解說";
    public static final String URCHIN_CONTENT_PURPLE_ANALYSIS = "玄機_紫微斗數_命盤分析";
    public static final String URCHIN_CONTENT_PURPLE_HOW_SEE_LIFE_PLATE = "玄機_紫微斗數_如何看命盤及命局";
    public static final String URCHIN_CONTENT_TONGSHENG = "玄機_通勝";
    public static final String URCHIN_CONTENT_CONSTELLATION = "玄機_星座";
    public static final String URCHIN_CONTENT_ZODIAC = "玄機_生肖";
    public static final String URCHIN_CONTENT_ASKSIGN = "玄機_求籤";
    /**
     * Sub-tag path segments for the ask-sign steps; each already starts with a slash.
     */
    public static final String URCHIN_SUBTAG_UNSIGNED_1 = "/unsigned1";
    public static final String URCHIN_SUBTAG_UNSIGNED_2 = "/unsigned2";
    public static final String URCHIN_SUBTAG_ASK_SIGNING = "/asksigning";
    public static final String URCHIN_SUBTAG_POP_UP_CONTENT = "/popupcontent";
    /**
     * Suffixes that start with "_", appended with no separator to URCHIN_CONTENT_ASKSIGN by
     * getMySteryUrchinContent; for BlessType.WONG the result is "玄機_求籤_大仙靈籤".
     */
    public static final String URCHIN_CONTENT_TAI_SIN = "_大仙靈籤";
    public static final String URCHIN_CONTENT_CHE_KUNG = "_車公靈籤";
    public static final String URCHIN_CONTENT_LUI_CHO = "_呂祖靈籤";
    public static final String URCHIN_CONTENT_TIN_HAU = "_天后靈籤";
    /**
     * These screen-name parts start with a space, so concatenating one after a section name yields
     * a name such as "<section> Keyword" with the space already in place.
     */
    public static final String GA_SCREEN_NAME_KEYWORD = " Keyword";
    public static final String GA_SCREEN_NAME_KEYWORD_LIST = " Keyword List";
    public static final String GA_SCREEN_NAME_KEYWORD_TAG = " Keyword Tag";
    public static final String GA_SCREEN_NAME_TOP_10 = " Top 10";
    public static final String URCHIN_SCREEN_NAME_PUSH = "/push_notification";
    public static final String GA_SCREEN_NAME_VIEW_PHOTO_ICON = " View Photo Icon";
    public static final String GA_SCREEN_NAME_CONTENT = " Content";
    public static final String GA_SCREEN_NAME_CONTENT_HITCOUNT = " Most View";
    public static final String GA_SCREEN_NAME_RELATED = " Related";
    public static final String GA_SCREEN_NAME_SHARE = " Share";
    public static final String GA_SCREEN_NAME_VIDEO = " Video";
    public static final String GA_SCREEN_NAME_CANTONESE_AUDIO = " cantonese audio";
    public static final String GA_SCREEN_NAME_PUTONGHUA_AUDIO = " putonghua audio";
    public static final String GA_SCREEN_NAME_MUST_READ = " Odn must read";
    public static final String GA_SCREEN_NAME_PAST_FEATURE = " past feature";
    public static final String GA_SCREEN_NAME_OPENAPP = "xml_version_tracking";
    /**
     * Screen names for the ask-sign steps, next to the matching GA_EVENT_LABEL_* and
     * URCHIN_EVENT_* values that share their names.
     */
    public static final String GA_SCREEN_NAME_UNSIGNED_1 = "Unsigned 1";
    public static final String GA_SCREEN_NAME_UNSIGNED_2 = "Unsigned 2";
    public static final String GA_SCREEN_NAME_ASK_SIGNING = "AskSigning";
    public static final String GA_SCREEN_NAME_POP_UP_CONTENT = "PopUpContent";
    /* Main */
    public static final String URCHIN_SCREEN_NAME_MAIN = "/main";
    /**
     * Tag paths in the form getUrchinTag expects. Each starts with "/", so it joins directly after
     * the language segment: with an empty appcase resource, country "hk" and traditional script,
     * "/main/load_more" becomes "/android/hk/zh-hk/main/load_more".
     */
    public static final String URCHIN_SCREEN_NAME_MAIN_LOAD_MORE = "/main/load_more";
    public static final String URCHIN_SCREEN_NAME_MAIN_REFRESH = "/main/load_more1";
    /* content */
    public static final String URCHIN_SCREEN_NAME_CONTENT = "/content";
    /**
     * Content-page tag paths, same leading-slash form as the main-list paths.
     */
    public static final String URCHIN_SCREEN_NAME_RELATED = "/relatednews";
    public static final String URCHIN_SCREEN_NAME_SHARE = "/share";
    public static final String URCHIN_SCREEN_NAME_VIEW_PHOTO_ICON = "/view_photo_icon";
    public static final String URCHIN_SCREEN_NAME_CONTENT_HITCOUNT = "/most_view";
    public static final String URCHIN_SCREEN_NAME_CANTONESE_AUDIO = "/cantoneseaudio";
    public static final String URCHIN_SCREEN_NAME_PUTONGHUA_AUDIO = "/putonghuaaudio";
    public static final String URCHIN_SCREEN_NAME_MUST_READ = "/odnmustread";
    public static final String URCHIN_SCREEN_NAME_TOP_10 = "/top10";
    public static final String URCHIN_SCREEN_NAME_PAST_FEATURE = "/pastfeature";
    public static final String URCHIN_SCREEN_NAME_PUSH_FEATURE = "/push_feature";
    /* Keyword */
    public static final String URCHIN_SCREEN_NAME_KEYWORD = "/keyword";
    /**
     * Keyword tag paths; the tag path nests under the list path.
     */
    public static final String URCHIN_SCREEN_NAME_KEYWORD_LIST = "/keywordlist";
    public static final String URCHIN_SCREEN_NAME_KEYWORD_TAG = "/keywordlist/tag";
    /* Push */
    public static final String URCHIN_SCREEN_NAME_PUSH_CONTENT = "/push_notification/content";
    /**
     * Push-notification tag paths, all nested under URCHIN_SCREEN_NAME_PUSH.
     */
    public static final String URCHIN_SCREEN_NAME_PUSH_RELATED = "/push_notification/relatednews";
    public static final String URCHIN_SCREEN_NAME_PUSH_FOCUSNEW = "/push_notification/focusnews";
    public static final String URCHIN_SCREEN_NAME_PUSH_FUNSTAR = "/push_notification/funstar";
    public static final String URCHIN_SCREEN_NAME_PUSH_TEMPLATE = "/push_notification/template";
    /* Member setting */
    public static final String URCHIN_SCREEN_NAME_MEMBER_SETTING_MAIN = "/member_setting/main";
    /**
     * Member-setting tag paths; each names the same page as its GA_SCREEN_NAME_MEMBER_*
     * counterpart and its URCHIN_EVENT_MEMBER_SETTING_* content.
     */
    public static final String URCHIN_SCREEN_NAME_MEMBER_INFO = "/member_setting/memberinfo/main";
    public static final String URCHIN_SCREEN_NAME_MEMBER_PAYMENT_RECORD = "/member_setting/memberinfo/paymentrecord";
    public static final String URCHIN_SCREEN_NAME_MEMBER_PASSWORD_SETTING = "/member_setting/passwordsetting/main";
    public static final String URCHIN_SCREEN_NAME_MEMBER_EMAIL_NOTIFICATION = "/member_setting/emailpromotionandnotification/main";
    public static final String URCHIN_SCREEN_NAME_MEMBER_PREMIUM = "/member_setting/premiummemberprogram/main";
    public static final String URCHIN_SCREEN_NAME_MEMBER_PREMIUM_PLAN = "/member_setting/premiummemberprogram";
    public static final String URCHIN_SCREEN_NAME_MEMBER_DELETE_ACCOUNT = "/member_setting/deleteaccount/main";
    public static final String URCHIN_SCREEN_NAME_SUBMIT_SUCCESS = "/submit_success";
    /* Reward */
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_MAIN = "/reward_theclub/main";
    /**
     * Reward tag paths; the first two use the "/reward_theclub" prefix and the rest "/reward".
     */
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_DAILY_EARN = "/reward_theclub/dailyearn";
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_MAIN_LOGIN = "/reward/login";
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_MAIN_LOGGED_IN = "/reward/main/loggedin";
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_MAIN_NO_LOGGED_IN = "/reward/main/notloggedin";
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_CAMPAIGN_MAIN = "/reward/campaign/main";
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_CAMPAIGN_DAILY_CHECK_IN = "/reward/campaign/dailycheckin";
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_CAMPAIGN_NEWS = "/reward/campaign/news";
    public static final String URCHIN_SCREEN_NAME_THE_CLUB_CAMPAIGN_SPECIFIC_NEWS = "/reward/campaign/specificnews";
    // Urchin
    public static final String URCHIN_TAG_PURPLE_MAIN = "/mystery/astrology/main";
    /**
     * Mystery tag paths. getMySteryUrchinTag appends a shrine segment to URCHIN_TAG_ASKSIGN,
     * giving for example "/mystery/asksign/taisin".
     */
    public static final String URCHIN_TAG_PURPLE_EXPLAIN = "/mystery/astrology/palaceexplain";
    public static final String URCHIN_TAG_PURPLE_ANALYSIS = "/mystery/astrology/natalchartanalysis";
    public static final String URCHIN_TAG_PURPLE_HOW_SEE_LIFE_PLATEC = "/mystery/astrology/howtoreadnatalchartandfate";
    public static final String URCHIN_TAG_TONGSHENG = "/mystery/tongsheng";
    public static final String URCHIN_TAG_CONSTELLATION = "/mystery/constellation";
    public static final String URCHIN_TAG_ZODIAC = "/mystery/zodiac";
    public static final String URCHIN_TAG_ASKSIGN = "/mystery/asksign";
    /**
     * Shrine segments; each already starts with "/", so getMySteryUrchinTag appends them with no
     * separator.
     */
    public static final String URCHIN_TAG_TAI_SIN = "/taisin";
    public static final String URCHIN_TAG_CHE_KUNG = "/chekung";
    public static final String URCHIN_TAG_TIN_HAU = "/tinhau";
    public static final String URCHIN_TAG_LUI_CHO = "/luicho";

    /**
     * @param type 靈籤種類
     */
    public static String getMySteryGAScreenName(BlessType type) {
        // A null type returns "" before any lookup, so callers get an empty name rather than an
        // exception.
        if (type == null) {
            return "";
        }
        String result = "";
        // Starts from "Mystery AskSign" and adds a space and the shrine name: WONG gives "Mystery
        // AskSign TaiSin", CHE "Mystery AskSign CheKung", SKY "Mystery AskSign TinHau".
        result = GA_SCREEN_NAME_MYSTERY_ASK_SIGN;

        if (type == BlessType.WONG) {
            result += " " + GA_SCREEN_NAME_TAI_SIN;
        } else if (type == BlessType.CHE) {
            result += " " + GA_SCREEN_NAME_CHE_KUNG;
        } else if (type == BlessType.SKY) {
            result += " " + GA_SCREEN_NAME_TIN_HAU;
        } else {
            // Every BlessType other than WONG, CHE and SKY falls into this branch and gets
            // "LuiCho".
            result += " " + GA_SCREEN_NAME_LUI_CHO;
        }

        return result;
    }

    /**
     * @param type 靈籤種類
     */
    public static String getMySteryUrchinTag(BlessType type) {
        // Same branch layout as getMySteryGAScreenName, but path segments are joined without a
        // separator. WONG gives "/mystery/asksign/taisin"; any unmatched type gives
        // "/mystery/asksign/luicho". The result carries no platform or country prefix; that is
        // added only when the value is passed as the tag to getUrchinTag.
        if (type == null) {
            return "";
        }
        String result = "";
        result = URCHIN_TAG_ASKSIGN;

        if (type == BlessType.WONG) {
            result += URCHIN_TAG_TAI_SIN;
        } else if (type == BlessType.CHE) {
            result += URCHIN_TAG_CHE_KUNG;
        } else if (type == BlessType.SKY) {
            result += URCHIN_TAG_TIN_HAU;
        } else {
            result += URCHIN_TAG_LUI_CHO;
        }

        return result;
    }

    /**
     * @param type 靈籤種類
     */
    public static String getMySteryUrchinContent(BlessType type) {
        // Same branches producing counter content text: CHE gives "玄機_求籤_車公靈籤" and any unmatched
        // type "玄機_求籤_呂祖靈籤".
        if (type == null) {
            return "";
        }
        String result = "";
        result = URCHIN_CONTENT_ASKSIGN;

        if (type == BlessType.WONG) {
            result += URCHIN_CONTENT_TAI_SIN;
        } else if (type == BlessType.CHE) {
            result += URCHIN_CONTENT_CHE_KUNG;
        } else if (type == BlessType.SKY) {
            result += URCHIN_CONTENT_TIN_HAU;
        } else {
            result += URCHIN_CONTENT_LUI_CHO;
        }

        return result;
    }

    /**
     * Firebase event categories. The gaLog* methods pass the category through getGaCatLocal, which
     * adds region and script, so "內文" becomes "港澳繁體_內文" for country "hk" with traditional script.
     */
    public static final String GA_EVENT_LOAD_MORE = "主頁延伸";
    public static final String GA_EVENT_REFRESH = "主頁延伸1";
    public static final String GA_EVENT_MUST_READ = "東方必睇新聞";
    public static final String GA_EVENT_TOP_10 = "10大新聞";
    public static final String GA_EVENT_PAST_FEATURE = "昔日精選";
    public static final String GA_EVENT_PUSH = "推播通知";
    public static final String GA_EVENT_PUSH_TEMPLATE = "推播模板";
    public static final String GA_EVENT_CONTENT = "內文";
    public static final String GA_EVENT_KEYWORD = "關鍵字";
    public static final String GA_EVENT_KEYWORD_TAG = "關鍵字tag";
    public static final String GA_EVENT_KEYWORD_LIST = "關鍵字列表";
    public static final String GA_EVENT_KEYWORD_LIST_LOAD_MORE = "關鍵字列表延伸";
    public static final String GA_EVENT_RELATED = "相關新聞";
    public static final String GA_EVENT_CONTENT_HITCOUNT = "最高瀏覽";
    public static final String GA_EVENT_CANTONESE_AUDIO = "廣東話發聲";
    public static final String GA_EVENT_PUTONGHUA_AUDIO = "普通話發聲";
    public static final String GA_EVENT_OPENAPP = "版本追蹤";
    public static final String GA_EVENT_SHARE = "分享";
    public static final String GA_EVENT_VIEW_PHOTO_ICON = "相片瀏覽icon";
    public static final String GA_EVENT_VIDEO = "即時新聞_影片";
    public static final String GA_EVENT_SPORT_LIVE_SCHEDULE = "直播時間表";
    /**
     * Event labels for the ask-sign and astrology steps.
     */
    public static final String GA_EVENT_LABEL_UNSIGNED_1 = "解籤1";
    public static final String GA_EVENT_LABEL_UNSIGNED_2 = "解籤2";
    public static final String GA_EVENT_LABEL_PURPLE_EXPLAIN = "宮位解說";
    public static final String GA_EVENT_LABEL_PURPLE_ANAYSIS = "命盤分析";
    public static final String GA_EVENT_LABEL_PURPLE_HOW_SEE_LIFE_PLATE = "如何看命盤及命局";
    public static final String GA_EVENT_LABEL_ASK_SIGNING = "求籤中";
    public static final String GA_EVENT_LABEL_POP_UP_CONTENT = "彈出內容";

    /**
     * Screen names for mystery pages; "Mystery AskSign" is the base that getMySteryGAScreenName
     * extends.
     */
    public static final String GA_SCREEN_NAME_MYSTERY_ZODIAC = "Mystery Zodiac";
    public static final String GA_SCREEN_NAME_MYSTERY_CONSTELLATION = "Mystery Constellation";
    public static final String GA_SCREEN_NAME_MYSTERY_ASK_SIGN = "Mystery AskSign";
    public static final String GA_SCREEN_NAME_MYSTERY_TONG_SHENG = "Mystery TongSheng";
    public static final String GA_SCREEN_NAME_PURPLE_MAIN = "Mystery Astrology";
    public static final String GA_SCREEN_NAME_PURPLE_EXPLAIN = "Mystery Astrology Palace Explain";
    public static final String GA_SCREEN_NAME_PURPLE_ANALYSIS = "Mystery Astrology Natal Chart Analysis";
    public static final String GA_SCREEN_NAME_HOW_SEE_LIFE_PLATE = "Mystery Astrology How To Read Natal Chart and Fate";
    /**
     * Shrine names joined after "Mystery AskSign " by getMySteryGAScreenName.
     */
    public static final String GA_SCREEN_NAME_LUI_CHO = "LuiCho";
    public static final String GA_SCREEN_NAME_TAI_SIN = "TaiSin";
    public static final String GA_SCREEN_NAME_TIN_HAU = "TinHau";
    public static final String GA_SCREEN_NAME_CHE_KUNG = "CheKung";
    /**
     * Several categories and labels here share the value "主頁", so logged data cannot tell them
     * apart by value alone.
     */
    public static final String GA_EVENT_START = "主頁";
    public static final String GA_LABEL_REWARD_MAIN = "主頁";
    public static final String GA_EVENT_REWARD_NOT_LOGGED_IN = "主頁_未登入";
    public static final String GA_EVENT_REWARD_LOGGED_IN = "主頁_已登入";
    public static final String GA_EVENT_REWARD_CAMPAIGN_DAILY_CHECK_IN = "每日簽到";
    public static final String GA_EVENT_REWARD_CAMPAIGN_MAIN = "主頁";
    public static final String GA_EVENT_REWARD_CAMPAIGN_NEWS = "睇即時新聞";
    public static final String GA_EVENT_REWARD_CAMPAIGN_SPECIFICNEWS = "閱讀指定新聞";
    //member setting
    public static final String GA_EVENT_MEMBER_SETTING_MAIN = "主頁";
    public static final String GA_EVENT_MEMBER_SETTING_SUBMIT_SUCCESS = "成功遞交";
    public static final String GA_EVENT_MEMBER_PAYMENT_RECORD = "付款紀錄";
    public static final String GA_EVENT_THE_CLUB_DAILY_EARN = "內文賺分";
    public static final String GA_EVENT_THE_CLUB_MAIN = "主頁";


    /**
     * Firebase screen names for the reward pages, one per URCHIN_SCREEN_NAME_THE_CLUB_* path.
     */
    public static final String GA_SCREEN_NAME_REWARD_NOT_LOGGED_IN = "Reward Not Logged In";
    public static final String GA_SCREEN_NAME_REWARD_LOGGED_IN = "Reward Logged In";
    public static final String GA_SCREEN_NAME_REWARD_CAMPAIGN_MAIN = "Reward Campaign";
    public static final String GA_SCREEN_NAME_REWARD_CAMPAIGN_DAILY_CHECK_IN = "Reward Campaign Daily Check In";
    public static final String GA_SCREEN_NAME_REWARD_CAMPAIGN_NEWS = "Reward Campaign News";
    public static final String GA_SCREEN_NAME_REWARD_CAMPAIGN_SPECIFICNEWS = "Reward Campaign Specificnews";
    public static final String GA_SCREEN_NAME_THE_CLUB_DAILY_EARN = "Reward Theclub Daily Earn";
    public static final String GA_SCREEN_NAME_THE_CLUB_MAIN = "Reward Theclub";



    /**
     * Action values for video playback events.
     */
    public static final String ACTION_PLAY_VIDEO = "Play video";
    public static final String ACTION_PLAY_LIVE_VIDEO = "Play Live video";
    public static final String ACTION_FINISH_LOADING = "Finish loading";

    /**
     * Bundle keys written by every Firebase call in this class and read back, with an empty-string
     * default, by logFA(String, Bundle).
     */
    private static final String FA_EVENT_CATEGORY = "event_category";
    private static final String FA_SCREEN_NAME = "screen_name";
    private static final String FA_LABEL = "label";
    private static final String FA_ACTION = "action";

    /**
     * Event name for the mini player.
     */
    public static final String GA_EVENT_MINI_PLAYER = "mini_player";

    /****************
     * Oncc Urchin URL
     **************/
    private static final String URCHIN_URL = IpConfigIns.getConfig().getUrchinDomain() +
            "utm/hk_oncc_apps_counter.html?para2=HKONCCAP&para1=<tag>&title=<content>&t=<timestamp>";
    /**
     * Like URCHIN_URL above, this template is built in a static initializer, so
     * IpConfigIns.getConfig() runs when the class first loads and must return a config then. The
     * placeholders <tag>, <content> and <timestamp> are filled by String.replace. The callers
     * URL-encode only the content, so tag text enters the query unencoded. This template serves
     * gaLogWithVideo and the gaUrchin_video* methods.
     */
    private static final String URCHIN_VIDEO_URL = IpConfigIns.getConfig().getVideoUrchinDomain() +
            "utm/video_view_counter.html?para2=HKVV&para1=<tag>&title=<content>&t=<timestamp>";

    /**
     * Event category for video chapters.
     */
    public static final String GA_EVENT_VIDEO_CHAPTER = "影片章節";

    /**
     * Content parts that start with "_", so they join after a region or section word; the
     * member-setting and reward entries below carry no leading underscore and stand as full
     * strings.
     */
    public static final String URCHIN_EVENT_START = "_主頁";
    public static final String URCHIN_EVENT_LOAD_MORE = "_主頁延伸";
    public static final String URCHIN_EVENT_CAT_LOAD_MORE = "_子分類延伸";
    public static final String URCHIN_EVENT_REFRESH = "_主頁延伸1";
    public static final String URCHIN_EVENT_TEMPLATE = "_模板";
    public static final String URCHIN_EVENT_CONTENT = "_內文";
    public static final String URCHIN_EVENT_KEYWORD = "_關鍵字";
    public static final String URCHIN_EVENT_KEYWORD_TAG = "_關鍵字列表_tag";
    public static final String URCHIN_EVENT_KEYWORD_LIST = "_關鍵字列表";
    public static final String URCHIN_EVENT_CANTONESE_AUDIO = "_廣東話發聲_內文";
    public static final String URCHIN_EVENT_PUTONGHUA_AUDIO = "_普通話發聲_內文";
    public static final String URCHIN_EVENT_VIEW_PHOTO_ICON = "_相片瀏覽icon";
    public static final String URCHIN_EVENT_UNSIGNED_1 = "_解籤1";
    public static final String URCHIN_EVENT_UNSIGNED_2 = "_解籤2";
    public static final String URCHIN_EVENT_ASK_SIGNING = "_求籤中";
    public static final String URCHIN_EVENT_POP_UP_CONTENT = "_彈出內容";
    public static final String URCHIN_EVENT_MEMBER_SETTING_MAIN = "會員設定_主頁";
    public static final String URCHIN_EVENT_MEMBER_SETTING_INFO = "會員設定_會員資訊_主頁";
    public static final String URCHIN_EVENT_MEMBER_SETTING_PAYMENT_RECORD = "會員設定_會員資訊_付款紀錄";
    public static final String URCHIN_EVENT_MEMBER_SETTING_PASSWORD_SETTING = "會員設定_密碼設置_主頁";
    public static final String URCHIN_EVENT_MEMBER_SETTING_EMAIL_NOTIFICATION = "會員設定_電郵推廣及通知_主頁";
    public static final String URCHIN_EVENT_MEMBER_SETTING_PREMIUM = "會員設定_電子報尊貴會員計劃_主頁";
    public static final String URCHIN_EVENT_MEMBER_SETTING_PREMIUM_PLAN = "會員設定_電子報尊貴會員計劃_付費計劃";
    public static final String URCHIN_EVENT_MEMBER_SETTING_DELETE_ACCOUNT = "會員設定_刪除帳戶_主頁";
    public static final String URCHIN_EVENT_MEMBER_SETTING_SUBMIT_SUCCESS = "_成功遞交";
    public static final String URCHIN_EVENT_THE_CLUB_MAIN = "賞你睇_主頁";
    public static final String URCHIN_EVENT_THE_CLUB_DAILY_EARN = "賞你睇_內文賺分";
    public static final String URCHIN_EVENT_THE_CLUB_MAIN_LOGIN = "賞您睇_登入";
    public static final String URCHIN_EVENT_THE_CLUB_MAIN_LOGGED_IN = "賞您睇_主頁_已登入";
    public static final String URCHIN_EVENT_THE_CLUB_MAIN_NO_LOGGED_IN = "賞您睇_主頁_未登入";
    public static final String URCHIN_EVENT_THE_CLUB_CAMPAIGN_MAIN = "賞您睇_賺分任務_主頁";
    public static final String URCHIN_EVENT_THE_CLUB_CAMPAIGN_DAILY_CHECK_IN = "賞您睇_賺分任務_每日簽到";
    public static final String URCHIN_EVENT_THE_CLUB_CAMPAIGN_NEWS = "賞您睇_賺分任務_睇即時新聞_內文";
    public static final String URCHIN_EVENT_THE_CLUB_CAMPAIGN_SPECIFIC_NEWS = "賞您睇_賺分任務_閱讀指定新聞_內文";


    /**************************
     *
     *  Urchin Log Method
     *
     *************************/

    /**
     * Get channel String, e.g: 港澳繁體_內文
     */
    public static String getGaCatLocal(String cat) {
        // The country code is compared case-insensitively and must be non-null, since
        // equalsIgnoreCase is called on it. Any value other than hk, tw or cn falls back to the hk
        // label, so the result always names a region.
        String chanelCat = OnccChannel.getCountry();
        String chanel;

        if (chanelCat.equalsIgnoreCase("hk")) {
            chanel = "港澳";
        } else if (chanelCat.equalsIgnoreCase("tw")) {
            chanel = "台灣";
        } else if (chanelCat.equalsIgnoreCase("cn")) {
            chanel = "大陸";
        } else {
            chanel = "港澳";
        }

        // OnccLanguage.isZhHk() true adds 繁體; anything else adds 簡體. Example: country "TW",
        // simplified script and cat "內文" give "台灣簡體_內文".
        if (OnccLanguage.isZhHk()) {
            chanel += "繁體";
        } else {
            chanel += "簡體";
        }

        chanel = chanel + "_" + cat;
        return chanel;
    }

    /**
     * Builds "/android[/APPCASE_5.77]/<country>/<zh-hk or zh-cn><tag>[/<subTag>]". Example: empty
     * appcase, country "hk", traditional script, tag "/main", subTag "top" gives
     * "/android/hk/zh-hk/main/top".
     */
    private static String getUrchinTag(String tag, String subTag) {
        String storeNo = App.getInstance().getString(R.string.appcase);
        // The appcase string resource is upper-cased and inserted with the literal "_5.77" only
        // when it is non-empty; otherwise no segment is added.
        String storeChange = storeNo.isEmpty() ? "" : "/" + storeNo.toUpperCase() + "_5.77";
        String result = "/android" + storeChange;
        result = result + "/";
        // The country is inserted with the case OnccChannel returns, while the other helpers match
        // it case-insensitively.
        result = result + OnccChannel.getCountry();

        if (OnccLanguage.isZhHk()) {
            result = result + "/zh-hk";
        } else {
            result = result + "/zh-cn";
        }

        // The tag is appended with no separator, so it must start with "/" to form its own
        // segment.
        result = result + tag;
        // A null or empty subTag adds nothing, which is why callers can pass either.
        if (subTag != null && !subTag.isEmpty()) {
            result += ("/" + subTag);
        }
        return result;
    }

    /**
     * Builds "android_<region>_<script>_<tag>[_<subTag>]" for the counter's title field. Example:
     * country "hk", traditional script, tag "內文" gives "android_港澳_繁體_內文".
     */
    private static String getUrchinContent(String tag, String subTag) {
        StringBuilder b = new StringBuilder();
        b.append("android_");

        String channel = OnccChannel.getCountry();
        // Unlike getGaCatLocal there is no fallback: a country other than hk, tw or cn adds no
        // region part, so "xx" gives "android_繁體_內文".
        if (channel.equalsIgnoreCase("hk")) {
            b.append("港澳_");
        } else if (channel.equalsIgnoreCase("tw")) {
            b.append("台灣_");
        } else if (channel.equalsIgnoreCase("cn")) {
            b.append("大陸_");
        }

        if (OnccLanguage.isZhHk()) {
            b.append("繁體_");
        } else {
            b.append("簡體_");
        }
        // StringBuilder.append writes a null tag as the text "null".
        b.append(tag);
        // A null or empty subTag adds nothing; the gaUrchin_* methods pass "" to get the plain
        // form.
        if (subTag != null && !subTag.isEmpty()) {
            b.append("_").append(subTag);
        }

        return b.toString();
    }

    /**
     * The pattern gives 14 digits: day, month, four-digit year, hour on the 01–12 clock, minutes
     * and seconds. A new formatter is made per call, so no SimpleDateFormat instance is shared
     * between threads.
     */
    private static String getTimeStamp() {
        Date d = new Date();
        SimpleDateFormat UrchinFormat = new SimpleDateFormat("ddMMyyyyhhmmss", Locale.CHINESE);
        return UrchinFormat.format(d);
    }

    /**
     * Sends a counter hit only, with no Matomo or Firebase step. The tag is
     * getUrchinTag(urchinCat, urchinSubTag) and the content getUrchinContent(urchinSource,
     * urchinSubUrl). A null cat or source returns silently; null sub-parts are allowed and add
     * nothing.
     */
    public static void writeUrchinLog(String urchinCat, String urchinSource, String urchinSubTag, String urchinSubUrl) {
        if (urchinCat == null || urchinSource == null) return;
        String timeStamp;
        String urchinUrl;
        String content;
        try {
            content = getUrchinContent(urchinSource, urchinSubUrl);
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(urchinCat, null) + comma + "<content>= " + urchinSource);
            timeStamp = getTimeStamp();
            urchinUrl = URCHIN_URL;
            urchinUrl = urchinUrl.replace("<tag>", getUrchinTag(urchinCat, urchinSubTag));
            // The content holds non-ASCII text, so it is URL-encoded as UTF-8 before going into
            // the query; the tag is inserted as built.
            urchinUrl = urchinUrl.replace("<content>", URLEncoder.encode(content, "UTF-8"));
            urchinUrl = urchinUrl.replace("<timestamp>", timeStamp);
            WebLog.getInstance().takeLog(urchinUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     *  Google Analytics Method
     * @param activity Activity
     * @param screenName Screen Name
     * @param cat Category
     * @param label Label
     * @param action Action
     */
    public static void gaLogWithScreenName_openApp(Activity activity,
                                                   String screenName,
                                                   String cat,
                                                   String action,
                                                   String label) {
        // label is left out of the null check because a null label is replaced by cat before the
        // Firebase step.
        if (activity == null ||
                screenName == null ||
                cat == null ||
                action == null) return;
        // The open hit uses a fixed path rather than getUrchinTag, so the current country and
        // language do not change it.
        String urchinUrl = IpConfigIns.getConfig().getUrchinDomain() + "utm/hk_oncc_apps_counter.html?para2=HKONCCAP&para1=/oncc_app/android/hk/open&{ts}";
        // The {ts} placeholder is filled with "t=" plus App's own timestamp rather than
        // getTimeStamp.
        String timeStamp = "t=" + App.getInstance().getTimeStamp();

        WebLog.getInstance().takeLog(urchinUrl.replace("{ts}", timeStamp));
        // The Matomo config's dispatch interval is set to -1 before logMatomo runs; logMatomo
        // flushes at once only when the tracker itself reports an interval of -1.
        setOpenAppMatomoDispatchInterval();
        logMatomo("/oncc_app/android/hk/open", "HKONCCAP");
        // This debug line prints the template with {ts} still in it, not the URL that was sent.
        CLog.d(TAG, "urchin) openApp:" + urchinUrl);

        // For the Firebase step the category goes through getGaCatLocal(cat) while the action is
        // stored as passed; setCurrentScreen receives the activity directly, with no UI-context
        // check.
        if (label == null) label = cat;
        CLog.d(TAG, "ga) gaLogWithScreenName " + "ScreenName= " + screenName
                + comma + "Event= " + getGaCatLocal(cat)
                + comma + "label= " + label);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, getGaCatLocal(cat));
        bundle.putString(FA_LABEL, label);
        bundle.putString(FA_ACTION, action);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(activity);
        firebaseAnalytics.setCurrentScreen(activity, screenName, null/*class override*/);
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaLogWithScreenName ", bundle);
    }

    /**
     *  Google Analytics Method
     * @param context Context
     * @param screenName Screen Name
     * @param cat Urchin Tag
     * @param label Urchin Content
     * @param action Category
     * @param action_value Action
     * @param urchinIn1 Label, also the Urchin sub tag
     * @param urchinIn2 Urchin Content sub
     */
    public static void gaLogWithScreenName(Context context,
                                           String screenName,
                                           String cat,
                                           String label,
                                           String action,
                                           String action_value,
                                           String urchinIn1,
                                           String urchinIn2) {
        // Argument roles: cat and urchinIn1 build the counter tag, label and urchinIn2 the
        // content, action becomes the localized Firebase category, action_value the Firebase
        // action, and urchinIn1 the Firebase label. Example: cat "/content", label "內文", action
        // "內文", action_value "click", urchinIn1 "abc", urchinIn2 null give tag
        // "/android/hk/zh-hk/content/abc", content "android_港澳_繁體_內文", category "港澳繁體_內文", label
        // "abc".
        if (context == null ||
                screenName == null ||
                cat == null ||
                label == null ||
                action == null ||
                action_value == null) return;

        // Tag and content are rebuilt for the log line, the URL and the Matomo call, each reading
        // the current country and language. Catching Exception lets the Firebase step run even
        // when this block throws.
        try {
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, urchinIn1) + comma + "<content>= " + getUrchinContent(label, urchinIn2));
            String urchinUrl = URCHIN_URL.replace("<tag>", getUrchinTag(cat, urchinIn1))
                    .replace("<content>", URLEncoder.encode(getUrchinContent(label, urchinIn2), "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());
            WebLog.getInstance().takeLog(urchinUrl);
            logMatomo(getUrchinTag(cat, urchinIn1), getUrchinContent(label, urchinIn2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The substitution comes after the counter step, so a null urchinIn1 adds no tag segment
        // there but still yields a Firebase label equal to action.
        if (urchinIn1 == null) urchinIn1 = action;

        CLog.d(TAG, "ga) gaLogWithScreenName " + "ScreenName= " + screenName
                + comma + "Event= " + getGaCatLocal(action)
                + comma + "label= " + urchinIn1);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, getGaCatLocal(action));
        bundle.putString(FA_LABEL, urchinIn1);
        bundle.putString(FA_ACTION, action_value);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        // setCurrentScreen runs only for a UI context; any other context still logs the event but
        // sets no current screen.
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null/*class override*/);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaLogWithScreenName ", bundle);
    }

    /**
     * Same argument roles as gaLogWithScreenName, except that the counter tag and content get no
     * sub-parts, no Matomo hit is sent, and only the encoding exception is caught, so a runtime
     * exception in that block ends the call before the Firebase step.
     */
    public static void gaLogWithScreenNameLive(Context context,
                                               String screenName,
                                               String cat,
                                               String label,
                                               String action,
                                               String action_value,
                                               String urchinIn1,
                                               String urchinIn2) {
        if (context == null ||
                screenName == null ||
                cat == null ||
                label == null ||
                action == null ||
                action_value == null) return;
        try {
            //            <tag>：與Urchin的事件類別一致
            //            <content>：為標題名稱，有變數參數的，請在填值域置入。
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, null) + comma + "<content>= " + label);
            String urchinUrl = URCHIN_URL.replace("<tag>", getUrchinTag(cat, null))
                    .replace("<content>", URLEncoder.encode(getUrchinContent(label, null), "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());
            WebLog.getInstance().takeLog(urchinUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        if (urchinIn1 == null) urchinIn1 = action;
        CLog.d(TAG, "ga) gaLogWithScreenName " + "ScreenName= " + screenName
                + comma + "Event= " + getGaCatLocal(action)
                + comma + "label= " + urchinIn1);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, getGaCatLocal(action));
        bundle.putString(FA_LABEL, urchinIn1);
        bundle.putString(FA_ACTION, action_value);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null/*class override*/);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaLogWithScreenName ", bundle);
    }

    /**
     * The counter tag is built without urchinIn1, while the content keeps urchinIn2 as its
     * sub-part; a Matomo hit is sent too. The Firebase part matches gaLogWithScreenName, including
     * setCurrentScreen for UI contexts.
     */
    public static void gaLogEventOnly(Context context,
                                      String screenName,
                                      String cat,
                                      String label,
                                      String action,
                                      String action_value,
                                      String urchinIn1,
                                      String urchinIn2) {
        if (context == null ||
                screenName == null ||
                cat == null ||
                label == null ||
                action == null ||
                action_value == null) return;

        try {
            //            <tag>：與Urchin的事件類別一致
            //            <content>：為標題名稱，有變數參數的，請在填值域置入。
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, null) + comma + "<content>= " + getUrchinContent(label, urchinIn2));
            String urchinUrl = URCHIN_URL.replace("<tag>", getUrchinTag(cat, null))
                    .replace("<content>", URLEncoder.encode(getUrchinContent(label, urchinIn2), "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());
            WebLog.getInstance().takeLog(urchinUrl);
            logMatomo(getUrchinTag(cat, null), getUrchinContent(label, urchinIn2));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (urchinIn1 == null) urchinIn1 = action;

        CLog.d(TAG, "ga) gaLogEventOnly "
                + " Event= " + getGaCatLocal(action)
                + comma + "label= " + urchinIn1);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, getGaCatLocal(action));
        bundle.putString(FA_LABEL, urchinIn1);
        bundle.putString(FA_ACTION, action_value);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null/*class override*/);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaLogEventOnly ", bundle);
    }

    /**
     *  Google Analytics Method, logging Urchin to the video counter
     * @param context Context
     * @param screenName Screen Name
     * @param cat Urchin Tag
     * @param label Unused, replaced by the translated Urchin Content
     * @param action Category
     * @param action_value Action
     * @param urchinIn1 Label, also the Urchin sub tag
     * @param urchinIn2 Urchin Content, translated before use
     */
    public static void gaLogWithVideo(Context context,
                                      String screenName,
                                      String cat,
                                      String label,
                                      String action,
                                      String action_value,
                                      String urchinIn1,
                                      String urchinIn2) {
        // label must be non-null to pass this check, but its value is replaced inside the try
        // block, so the counter content comes from urchinIn2.
        if (context == null ||
                screenName == null ||
                cat == null ||
                label == null ||
                action == null ||
                action_value == null) return;

        try {
            // The translated text is used as-is, without the getUrchinContent prefix, and goes to
            // the video template and the video Matomo tracker. If translate or anything after it
            // throws, the exception is caught and the Firebase step still runs.
            label = App.getInstance().translate(urchinIn2);
            //            <tag>：與Urchin的事件類別一致
            //            <content>：為標題名稱，有變數參數的，請在填值域置入。
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, urchinIn1) + comma + "<content>= " + label);
            String urchinUrl = URCHIN_VIDEO_URL.replace("<tag>", getUrchinTag(cat, urchinIn1))
                    .replace("<content>", URLEncoder.encode(label, "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());
            WebLog.getInstance().takeLog(urchinUrl);
            logMatomoVideo(getUrchinTag(cat, urchinIn1), label);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // As in gaLogWithScreenName, a null urchinIn1 adds no counter sub-tag but becomes action
        // for the Firebase label.
        if (urchinIn1 == null) urchinIn1 = action;

        CLog.d(TAG, "ga) gaLogWithVideo " + "ScreenName= " + screenName
                + comma + "Event= " + getGaCatLocal(action)
                + comma + "label= " + urchinIn1);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, getGaCatLocal(action));
        bundle.putString(FA_LABEL, urchinIn1);
        bundle.putString(FA_ACTION, action_value);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaLogWithVideo ", bundle);
    }

    /**
     * Six keys are matched case-insensitively by separate ifs, and at most one can match. An
     * unknown key returns null, and a null tag throws NullPointerException from equalsIgnoreCase.
     * The three getWebView* methods share these keys and need to stay aligned.
     */
    public static String getWebViewGaScreenName(String tag) {
        String result = null;
        if (tag.equalsIgnoreCase("financing")) {
            result = "Financial Assets";
        }
        if (tag.equalsIgnoreCase("building18")) {
            result = "Property18";
        }
        if (tag.equalsIgnoreCase("onbaby")) {
            result = "Baby";
        }
        if (tag.equalsIgnoreCase("starhall")) {
            result = "Star Hall";
        }
        if (tag.equalsIgnoreCase("wacky")) {
            result = "Wacky";
        }
        if (tag.equalsIgnoreCase("facebook")) {
            result = "Facebook";
        }
        return result;
    }

    /**
     * Returns a tag path with a leading "/", in the form getUrchinTag takes; null for an unknown
     * key.
     */
    public static String getWebViewUrchinTag(String tag) {
        String result = null;
        if (tag.equalsIgnoreCase("financing")) {
            result = "/financial_assets";
        }
        if (tag.equalsIgnoreCase("building18")) {
            result = "/porperty18";
        }
        if (tag.equalsIgnoreCase("onbaby")) {
            result = "/baby";
        }
        if (tag.equalsIgnoreCase("starhall")) {
            result = "/starhall";
        }
        if (tag.equalsIgnoreCase("wacky")) {
            result = "/wacky";
        }
        if (tag.equalsIgnoreCase("facebook")) {
            result = "/facebook";
        }
        return result;
    }

    /**
     * Returns the counter content text for the same keys; "wacky" gives "奇怪趣", and an unknown key
     * null.
     */
    public static String getWebViewUrchinContent(String tag) {
        String result = null;
        if (tag.equalsIgnoreCase("financing")) {
            result = "東方融資";
        }
        if (tag.equalsIgnoreCase("building18")) {
            result = "搵樓18";
        }
        if (tag.equalsIgnoreCase("onbaby")) {
            result = "東網Baby";
        }
        if (tag.equalsIgnoreCase("starhall")) {
            result = "星星廊";
        }
        if (tag.equalsIgnoreCase("wacky")) {
            result = "奇怪趣";
        }
        if (tag.equalsIgnoreCase("facebook")) {
            result = "東網Facebook專頁";
        }
        return result;
    }

    /**
     * Every argument must be non-null. cat becomes the counter tag with no sub-part and content
     * passes through getUrchinContent with "" as the sub-part; screenName, category, action and
     * label go into the Firebase bundle exactly as passed, with no getGaCatLocal localization.
     */
    public static void gaUrchin_screenName(Context context, String cat, String content, String screenName, String category, String action, String label) {
        if (context == null ||
                cat == null ||
                content == null ||
                screenName == null ||
                category == null ||
                action == null ||
                label == null) {
            return;
        }

        try {
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, null) + comma + "<content>= " + content);
            String urchinUrl = URCHIN_URL.replace("<tag>", getUrchinTag(cat, null))
                    .replace("<content>", URLEncoder.encode(getUrchinContent(content, ""), "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());

            WebLog.getInstance().takeLog(urchinUrl);
            logMatomo(getUrchinTag(cat, null), getUrchinContent(content, ""));
        } catch (Exception e) {
        }

        // Reached even when the counter or Matomo step threw, because that block drops every
        // exception without logging.
        CLog.d(TAG, "ga) gaUrchin_screenName " + "ScreenName= " + screenName + comma + "Cate= " + category + comma + "Action= " + action + comma + "Label= " + label);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, category);
        bundle.putString(FA_LABEL, label);
        bundle.putString(FA_ACTION, action);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaUrchin_screenName ", bundle);
    }

    /**
     * Same steps and argument roles as gaUrchin_screenName, including setCurrentScreen for UI
     * contexts; only the debug text differs.
     */
    public static void gaUrchin_eventOnly(Context context, String cat, String content, String screenName, String category, String action, String label) {
        if (context == null ||
                cat == null ||
                content == null ||
                screenName == null ||
                category == null ||
                action == null ||
                label == null) {
            return;
        }

        try {
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, null) + comma + "<content>= " + content);
            String urchinUrl = URCHIN_URL.replace("<tag>", getUrchinTag(cat, null))
                    .replace("<content>", URLEncoder.encode(getUrchinContent(content, ""), "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());

            WebLog.getInstance().takeLog(urchinUrl);
            logMatomo(getUrchinTag(cat, null), getUrchinContent(content, ""));
        } catch (Exception e) {
        }

        CLog.d(TAG, "ga) gaUrchin_eventOnly " + "ScreenName= " + screenName + comma + "Cate= " + category + comma + "Action= " + action + comma + "Label= " + label);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, category);
        bundle.putString(FA_LABEL, label);
        bundle.putString(FA_ACTION, action);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null/*class override*/);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaUrchin_eventOnly ", bundle);
    }

    /**
     * Unlike gaUrchin_screenName, the raw content is encoded into the video template with no
     * android, region or script prefix, and no Matomo hit is sent. Only the encoding exception is
     * caught, so a runtime exception in that block ends the call before the Firebase step.
     */
    public static void gaUrchin_video(Context context, String cat, String content, String screenName, String category, String action, String label) {
        if (context == null ||
                cat == null ||
                content == null ||
                screenName == null ||
                category == null ||
                action == null ||
                label == null) {
            return;
        }

        try {
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, null) + comma + "<content>= " + content);
            String urchinUrl = URCHIN_VIDEO_URL.replace("<tag>", getUrchinTag(cat, null))
                    .replace("<content>", URLEncoder.encode(content, "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());

            WebLog.getInstance().takeLog(urchinUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        CLog.d(TAG, "ga) gaUrchin_video " + "ScreenName= " + screenName + comma + "Cate= " + category + comma + "Action= " + action + comma + "Label= " + label);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, category);
        bundle.putString(FA_LABEL, label);
        bundle.putString(FA_ACTION, action);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null/*class override*/);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaUrchin_video ", bundle);
    }

    /**
     * Like gaUrchin_video, but the content also goes to the video Matomo tracker and every
     * exception in the counter block is caught, so the Firebase step always runs.
     */
    public static void gaUrchin_videoEventOnly(Context context, String cat, String content, String screenName, String category, String action, String label) {
        if (context == null ||
                cat == null ||
                content == null ||
                screenName == null ||
                category == null ||
                action == null ||
                label == null) {
            return;
        }
        try {
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, null) + comma + "<content>= " + content);
            String urchinUrl = URCHIN_VIDEO_URL.replace("<tag>", getUrchinTag(cat, null))
                    .replace("<content>", URLEncoder.encode(content, "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());

            WebLog.getInstance().takeLog(urchinUrl);
            logMatomoVideo(getUrchinTag(cat, null), content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        CLog.d(TAG, "ga) gaUrchin_videoEventOnly " + "ScreenName= " + screenName + comma + "Cate= " + category + comma + "Action= " + action + comma + "Label= " + label);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, category);
        bundle.putString(FA_LABEL, label);
        bundle.putString(FA_ACTION, action);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null/*class override*/);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaUrchin_videoEventOnly ", bundle);
    }

    /**
     * Debug output only: the four keys are read back with "" for any that is missing. Example:
     * from "fa) x " with screen "Home" gives "fa) x  screen_name= Home, event_category= ...,
     * label= ..., action= ..., ", every field followed by a comma, including the last.
     */
    private static void logFA(String from, Bundle bundle) {
        String screenName = bundle.getString(FA_SCREEN_NAME, "");
        String eventCategory = bundle.getString(FA_EVENT_CATEGORY, "");
        String label = bundle.getString(FA_LABEL, "");
        String action = bundle.getString(FA_ACTION, "");
        StringBuilder b = new StringBuilder(from);
        b.append(" ").append(FA_SCREEN_NAME).append(equal).append(space).append(screenName).append(comma)
                .append(FA_EVENT_CATEGORY).append(equal).append(space).append(eventCategory).append(comma)
                .append(FA_LABEL).append(equal).append(space).append(label).append(comma)
                .append(FA_ACTION).append(equal).append(space).append(action).append(comma);
        CLog.d(TAG, b.toString());
    }


    /**
     * Sends the counter hit and the Matomo hit only, with no Firebase step. The "" sub-parts add
     * nothing to tag or content; context is only null-checked and not otherwise used.
     */
    public static void logUrchin(Context context,
                                 String cat,
                                 String label) {
        if (context == null ||
                cat == null ||
                label == null)
            return;

        try {
            // Urchin
            CLog.d(TAG, "urchin) <tag>= " + getUrchinTag(cat, "") + comma + "<content>= " + getUrchinContent(label, ""));
            String urchinUrl = URCHIN_URL.replace("<tag>", getUrchinTag(cat, ""))
                    .replace("<content>", URLEncoder.encode(getUrchinContent(label, ""), "UTF-8"))
                    .replace("<timestamp>", getTimeStamp());

            WebLog.getInstance().takeLog(urchinUrl);
            logMatomo(getUrchinTag(cat, ""), getUrchinContent(label, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Firebase only, with no null checks, so the caller must pass a usable context and values. The
     * category is localized through getGaCatLocal, and the debug line reuses the
     * gaLogWithScreenName prefix.
     */
    public static void logFA(Context context,
                             String screenName,
                             String cat,
                             String label,
                             String action) {
        CLog.d(TAG, "ga) gaLogWithScreenName " + "ScreenName= " + screenName
                + comma + "Event= " + getGaCatLocal(cat)
                + comma + "label= " + label);
        Bundle bundle = new Bundle();
        bundle.putString(FA_SCREEN_NAME, screenName);
        bundle.putString(FA_EVENT_CATEGORY, getGaCatLocal(cat));
        bundle.putString(FA_LABEL, label);
        bundle.putString(FA_ACTION, action);
        FirebaseAnalytics firebaseAnalytics = getDefaultFirebaseAnalytics(context);
        if (ContextUtil.isUIContext(context)) {
            firebaseAnalytics.setCurrentScreen(ContextUtil.getUIContextOrNull(context), screenName, null);
        }
        firebaseAnalytics.logEvent("select_content", bundle);
        logFA("fa) gaLogWithScreenName ", bundle);
    }

    /**
     * Returns at once when AppUtils reports Matomo disabled. With the Matomo SDK, an interval of
     * -1 turns off automatic dispatch, so this call flushes the queued hit itself. Every exception
     * is ignored, so a tracker failure never reaches the caller.
     */
    public static void logMatomo(String url, String title) {
        try {
            if (!AppUtils.isEnableMatomo()) return;
            Tracker tracker = App.getInstance().getTracker();
            TrackHelper.track().screen(url).title(title).with(tracker);

            if (tracker.getDispatchInterval() == -1) {
                tracker.dispatch();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Same as logMatomo, but uses App's video tracker; the gaLogWithVideo and
     * gaUrchin_videoEventOnly paths call it.
     */
    public static void logMatomoVideo(String url, String title) {
        try {
            if (!AppUtils.isEnableMatomo()) return;
            Tracker tracker = App.getInstance().getVideoTracker();
            TrackHelper.track().screen(url).title(title).with(tracker);

            if (tracker.getDispatchInterval() == -1) {
                tracker.dispatch();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing when the basic config or its Matomo config is null. Otherwise both the dispatch
     * interval and the offline cache age are set to -1, the same interval value that logMatomo
     * checks before flushing itself.
     */
    public static void setOpenAppMatomoDispatchInterval() {
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getMatomoConfig() == null)
            return;

        BasicConfigIns.getConfig().getMatomoConfig().setDispatchInterval(-1);
        BasicConfigIns.getConfig().getMatomoConfig().setOfflineCacheAgeMillis(-1);
    }
}
