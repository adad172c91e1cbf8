package oncc.packages.core;

import com.news.on.BuildConfig;

import oncc.packages.storage.OnccLanguage;

/**
 * Fixed values of the app. Every domain is the content server set at build time
 * (BuildConfig.CONFIG_SERVER, ending in "/").
 */
public class AppConstant {

    public static class ConfigValues {
        /** Where the config files (IpConfigV4.js, BasicConfigV1.js, SplashScreenConfig.js...) are. */
        public static final String BASE_URL = BuildConfig.CONFIG_SERVER;
    }

    public static class CommonDomain {
        /** Base for requests that pass a full URL. */
        public static final String DOMAIN_DUMMY = BuildConfig.CONFIG_SERVER;
        public static final String DOMAIN_LUXE = BuildConfig.CONFIG_SERVER;
        public static final String DOMAIN_235 = BuildConfig.CONFIG_SERVER;
        public static final String LINK_ONTV_HK = BuildConfig.CONFIG_SERVER + "ontv/hk/";
    }

    public static class AdValues {
        /** Ad server (ax.php). */
        public static final String DOMAIN = BuildConfig.CONFIG_SERVER;
        public static final String ADVER = "2";
        /** In-video ad (VAST) request; ItvcManager fills the placeholders. */
        public static final String ITVC_SAMPLE_PATH = "{domain}mobile/www/delivery/vast.php?zoneid={zoneId}&adVer={adver}&t={timestamp}&appVer={appVer}";

        public static final String ITVC_ZONE_ID = "1001";
        public static final String ITVC_ZONE_ID_2 = "1002";
        public static final String ITVC_ZONE_ID_3 = "1003";
        public static final String ITVC_ZONE_ID_LIVE_NORMAL = "1004";
        public static final String ITVC_ZONE_ID_LIVE_OTHER = "1005";
        public static final String ITVC_ZONE_ID_LIVE_SPORT = "1006";
        public static final String ITVC_ZONE_ID_TV_ENTERTAINMENT = "1007";
        public static final String ITVC_ZONE_ID_TV_NEWS = "1008";
        public static final String M18_STOCK_POPUP_ZONE_ID = "1009";

        /** View tag asking the Google banner for a white background. */
        public static final String FORCE_GOOGLE_WHITE_BG_TAG = "FORCE_GOOGLE_WHITE_BG";

        /** A transpage (full-screen ad) is showing. */
        public static boolean tpIsOpened = false;
        /** A full-screen ad has been shown; the page under it checks this when it resumes. */
        public static boolean tpBack = false;
        public static boolean isOpenPushFromBackground = false;

        public static String language() {
            return OnccLanguage.isZhHk() ? "zh" : "cn";
        }
    }

    public static class LiveTv {
        /** Live page links that open the live player; compared without a trailing "/". */
        public static final String URL_LIVE = BuildConfig.CONFIG_SERVER + "live";
        public static final String URL_MLIVE = BuildConfig.CONFIG_SERVER + "mlive";

        /** Folder of the live status files under the toolbar subscription domain. */
        public static String PART() {
            return "live/";
        }
    }

    public static class FacebookValues {
        /** No app token is shipped. */
        public static final String FACEBOOK_TOKEN = "access_token=";
    }
}
