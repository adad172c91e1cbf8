/*
 * Keeps the HD-image and settings-guide preferences and decides whether news items get HD
 * thumbnails. The HD flag is stored as the string "1" or "0". Both replaceHdThumbnail variants
 * change a NewsListData only when HD is on, the item was published on or after the configured
 * cut-off day, and its type is not in the excluded list. The two variants differ in the folder
 * prefix and in how dates are parsed. Any parse or config failure makes the date check false, so
 * the item keeps its original thumbnails.
 */
package oncc.packages.storage;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.newslist.NewsListData;

public class OnccImgResolution {

    private static final String IMG_RESOLUTION_KEY = "imgResolution";
    private static final String SETTING_USER_GUIDE_KEY = "showSettingUserGuide";
    /**
     * Built once at class load from NewsListAdapter type constants, and an item whose type matches
     * any entry never gets HD thumbnails.
     */
    private static final int[] NOT_ALLOW_HD_IMG_HOLDER_LIST = createNotAllowList();

    public static boolean isImgHdResolution() {
        // Any stored value other than "1" means standard resolution, and "0" is the default when
        // the key was never set.
        return PrefManager_commit.getString(IMG_RESOLUTION_KEY, "0").equalsIgnoreCase("1");
    }

    public static void setImgHdResolution(boolean isHd) {
        PrefManager_commit.putString(IMG_RESOLUTION_KEY, isHd ? "1" : "0");
    }

    public static boolean isAllowToShowUserGuide() {
        return PrefManager_commit.getBoolean(SETTING_USER_GUIDE_KEY, true);
    }

    public static void setNotToShowUserGuideAgain() {
        PrefManager_commit.putBoolean(SETTING_USER_GUIDE_KEY, false);
    }

    /**
     * Returns bkn only when it is non-empty and HD is on, and otherwise returns s unchanged, even
     * if s is null.
     */
    public static String getThumbnail(String bkn, String s) {
        if (isNotEmptyOrNull(bkn) && isImgHdResolution()) {
            return bkn;
        }
        return s;
    }

    public static boolean isNotEmptyOrNull(String s) {
        return s != null && !s.isEmpty();
    }

    public static void replaceHdThumbnail(String thumbnail, String smallthumbnail, NewsListData newsListData, String section) {
        if (isImgHdResolution() && newsListData != null) {
            if (isAfterCutOffDate(newsListData.getPubDate())) {
                for (int type : NOT_ALLOW_HD_IMG_HOLDER_LIST) {
                    if (newsListData.getType() == type) {
                        return;
                    }
                }
                // The thumbnail is joined after the section folder and "/bkn/", so folder "x" with
                // "a.jpg" gives "x/bkn/a.jpg", while the small thumbnail is stored as given.
                String folder = App.getInstance().getSectionFolder(section) + "/bkn/";
                if (isNotEmptyOrNull(thumbnail)) {
                    newsListData.setThumbnail(folder + thumbnail);
                }
                if (isNotEmptyOrNull(smallthumbnail)) {
                    newsListData.setSmallthumbnail(smallthumbnail);
                }
            }
        }
    }

    public static void replaceHdThumbnailRevamp(String thumbnail, String smallthumbnail, NewsListData newsListData, String section) {
        if (isImgHdResolution() && newsListData != null) {
            String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

            if (isAfterCutOffDate(dateTimeFormat, newsListData.getPubDate())) {
                for (int type : NOT_ALLOW_HD_IMG_HOLDER_LIST) {
                    if (newsListData.getType() == type) {
                        return;
                    }
                }
                // The prefix has no trailing slash, so the thumbnail is joined directly: prefix
                // "c/bkn" with "/a.jpg" gives "c/bkn/a.jpg".
                String folder = SectionCodeMap.getCountry(section) + "/bkn";
                if (isNotEmptyOrNull(thumbnail)) {
                    newsListData.setThumbnail(folder + thumbnail);
                }
                if (isNotEmptyOrNull(smallthumbnail)) {
                    newsListData.setSmallthumbnail(smallthumbnail);
                }
            }
        }
    }

    /**
     * Parses pubDate in the device's default time zone, while the "yyyyMMdd" cut-off parses to
     * midnight of that day, so a pubDate on the cut-off day at 00:00:00 already counts. A null or
     * unparseable pubDate, or a missing config, hits the empty catch and returns false.
     */
    public static boolean isAfterCutOffDate(String pubDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = format.parse(pubDate);
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String hdCutOffDate = BasicConfigIns.getConfig().getNewsConfig().getHdCutOff();
            if (date.compareTo(formatDate.parse(hdCutOffDate)) >= 0)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean isAfterCutOffDate(String dateTimeFormat, String pubDate) {
        try {
            // Unlike the one-argument overload, the caller picks the pattern and both dates are
            // parsed in the Asia/Hong_Kong zone, so the result does not depend on the device zone.
            SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat, Locale.CHINESE);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            Date date = sdf.parse(pubDate);
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            formatDate.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            String hdCutOffDate = BasicConfigIns.getConfig().getNewsConfig().getHdCutOff();
            if (date.compareTo(formatDate.parse(hdCutOffDate)) >= 0)
                return true;
        } catch (Exception e) {
        }
        return false;
    }

    private static int[] createNotAllowList() {
        return new int[]{NewsListAdapter.TYPE_SPORT_NORMAL_ONE_SMALL, NewsListAdapter.TYPE_ENT_NORMAL_ONE_SMALL,
                NewsListAdapter.TYPE_NEWS_NORMAL_ONE_SMALL, NewsListAdapter.TYPE_NEWS_NORMAL_0A, NewsListAdapter.TYPE_HITCOUNT,
                NewsListAdapter.TYPE_LIFESTYLE_NORMAL_ONE_SMALL, NewsListAdapter.TYPE_KEYWORD_NEWS_LIST, NewsListAdapter.TYPE_PUSH_LIST,
                NewsListAdapter.TYPE_SPORT_NORMAL_0A};
    }
}
