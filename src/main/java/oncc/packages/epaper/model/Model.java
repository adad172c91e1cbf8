/*
 * Central static state and helpers shared by the e-paper screens. It defines the download-status
 * codes, column and field keys, intent extras and error codes. It also holds the publication,
 * issue, section, page list and login cookies currently in use. Config URLs and timings are kept
 * in the default SharedPreferences, and the URLs get the stored update time appended so each fetch
 * is cache-busted. Issue files live under "download/<pubCode>/<pubDate>" in app storage, and pages
 * and subsections are filtered by the subsection-extra config. Issues that are out of date or no
 * longer in the server feed are removed from disk and database on RxJava io threads.
 */
package oncc.packages.epaper.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import oncc.packages.core.App;
import oncc.packages.epaper.DataSourceBinder;
import oncc.packages.epaper.EPaperCoverLogoDownloadManager;
import oncc.packages.epaper.EPaperUtil;
import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.database.DBQueryHelper;
import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.SubSectionExtraConfigIns;
import oncc.packages.log.CLog;
import oncc.packages.util.AppUtils;
import oncc.packages.util.HttpPathUtils;

import org.apache.http.cookie.Cookie;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Only static members are shown, so the class is used without instances and every field below is
 * process-wide state that any screen can read or overwrite.
 */
public class Model {
	private static final String TAG = "Model";
	/**
	 * Download states for issues and pages; the values are not contiguous (PAUSE is 4, resume is
	 * 9, error is -1), so compare against the named constants rather than by range.
	 */
	public final static int NOT_DOWNLOAD = 0;
	public final static int DOWNLOADING = 1;
	public final static int DOWNLOADED = 2;
	public final static int PAGE_TO_DOWNLOAD = 3;
	public final static int SHOULD_RESUME_DOWNLOAD = 9;
	public final static int ISSUE_DOWNLOAD_PAUSE = 4;
	public final static int PAGE_DOWNLOAD_ERROR = -1;
	/**
	 * Key names shared by issue, page, section and publication records; several pairs reuse the
	 * same string (for example ISSUE_SMALLSRC and PAGE_SMALLSRC are both "smallsrc"), so one key
	 * can address either record type.
	 */
	public static final String ISSUE_ID = "issueid";
	public static final String ISSUE_PUBDATE = "pubdate";
	public static final String ISSUE_TITLE = "issuetitle";
	public final static String ISSUE_SMALLSRC = "smallsrc";
	public final static String ISSUE_BIGSRC = "bigsrc";
	public final static String ISSUE_PHONESMALLSRC = "phonesmallsrc";
	public final static String ISSUE_PHONEBIGSRC = "phonebigsrc";
	public final static String ISSUE_DOWNLOADSTATUS = "downloadstatus";
	public final static String ISSUE_DOWNLOADEDPAGES = "downloadedpages";
	public static final String ISSUE_NUMOFPAGES = "numofpages";
	public final static String ISSUE_REVERSE = "reverse";
	public final static String SPLIT_FOLDERPATH = "folderpath";
	public final static String SPLIT_SIZE = "size";
	public final static String SPLIT_KEY_ISDONE = "isdone";
	public static final String ISSUE_PAGESURL = "pagesurl";

	public static final String PAGE_ID = "pageid";
	public static final String PAGE_SEQNUM = "seqnum";
	public static final String PAGE_TITLE = "pagetitle";
	public static final String SUBSECTION_SEQNUM = "secseqnum";
	public static final String ISSUE_NOTIFIED = "notified";
	public static final String PAGE_ERRMSG = "errmsg";
	public static final String PAGE_PCODE = "pcode";
	public static final String PAGE_SCODE = "scode";

	public final static String PAGE_SMALLSRC = "smallsrc";
	public final static String PAGE_PHONESMALLSRC = "phonesmallsrc";
	public final static String PAGE_THUMBSRC = "phonebigsrc";
	public final static String PAGE_BIGSRC = "bigsrc";
	public final static String PAGE_LOCALBIGSRC = "localbigsrc";
	public static final String PAGE_DOWNLOADSTATUS = "downloadstatus";

	public static final String SECTION_ID = "sectionid";
	public static final String SECTION_TITLE = "sectiontitle";

	public static final String PUB_CODE = "pubcode";
	public static final String PUB_TITLE = "pubtitle";
	public static final String PUB_LOGOSRC = "logosrc";
	public static final String PUB_PHONELOGOSRC = "phonelogosrc";
	public static final String PUB_BIGLOGOSRC = "biglogosrc";
	public static final String PUB_PHONEBIGLOGOSRC = "phonebiglogosrc";
	public static final String PUB_SORTORDER = "sortorder";
	public static final String PUB_FREE = "free";
	public static final String PUB_TYPE = "type";

	public static final String NEWSPAPER = "newspapers";
	public static final String MAGAZINE = "magazine";

	/**
	 * Extras for download notifications; the last three hold user-facing Chinese messages for the
	 * no-space, need-login and not-subscribed cases rather than key names.
	 */
	public static final String NOTIF_INTENT_EXTRA_PUBCODE = "pubcode";
	public static final String NOTIF_INTENT_EXTRA_PUBDATE = "pubdate";
	public static final String NOTIF_INTENT_EXTRA_MESSAGE = "extra_msg";
	public static final String NOTIF_INTENT_EXTRA_ERRCODE = "extra_errcode";
	public static final String NOTIF_INTENT_EXTRA_NODISKSPACE = "SD卡空間不足";
	public final static String NOTIF_INTENT_EXTRA_NEEDLOGIN = "需要登入";
	public static final String NOTIF_INTENT_EXTRA_NEEDSUBSCRIBE = "未有訂閱本刊物";

	public static final String PREFERENCE_KEY_UPDATE_TIME = "updateTime";
	public static final String PREFERENCE_KEY_UPDATE_TIME_URL = "updateTimeUrl";
	public static final String PREFERENCE_KEY_MENU_DURATION = "menuduration";
	public static final String PREFERENCE_KEY_BAR_TIMEOUT = "barTimeout";

	public final static String DEVICE_TABLET = "tab";
	public final static String DEVICE_PHONE = "phone";

	public static final String ACTION_EXTERNAL = "oncc.packages.epaper.external";
	public static final String EXTRA_DESTINATION = "destination";
	public static final String EXTRA_IS_FROM_EXTERNAL = "from external";

	/**
	 * Negative failure codes kept below -99 so they cannot collide with the download status values
	 * above.
	 */
	public final static int EXCEPTION_GENERIC = -100;
	public final static int NOT_ENOUGH_SPACE = -101;
	public final static int NOT_LOGIN = -102;
	public final static int NOT_SUBSCIRTE = -103;

	public static final int DEFAULT_MODE = 0;
	public static final int PROMOTE_MODE = 1;

	public static final int SOURCE_MAIN = 1;
	public static final int SOURCE_PUB = 2;
	public static final int SOURCE_PREVIEW = 3;
	public static final int SOURCE_ENLARGE = 4;

	public static final int ORIENT_REQUEST = 0;
	public static final int SUN_REQUEST = 1;
	public static final int MAGAZINE_REQUEST = 2;
	
	/**
	 * Mutable global state set by one screen and read by others; nothing here synchronizes access,
	 * so the values are only as consistent as the callers' thread usage.
	 */
	private static boolean isLoggedIn = false;
	/**
	 * Page-view counters with package visibility, so classes in this package can touch them
	 * directly; setCurrentIssue clears both when the publication changes.
	 */
	static int largePageViewCount = 0;
	static int pageViewCount = 0;
	private static double screenInches;
	private static Publication currentPub;
	private static Issue currentIssue;
	private static Section currentSection;
	private static int currentMode;
	
	public static boolean isNote3or4() {
		return isInModels(NOTE_3_4_MODELS);
	}

	public static boolean isNote8() {
		return isInModels(NOTE_8_MODELS);
	}

	/**
	 * Device model prefixes; isInModels matches by startsWith, so a model such as "SM-N900F"
	 * counts as a match for "SM-N900".
	 */
	private static String[] NOTE_3_4_MODELS = {
		"SM-N900",
		"SM-N910"
	};
	private static String[] NOTE_8_MODELS = {
		"SM-N9500"
	};

	/**
	 * Returns true on the first prefix that Build.MODEL starts with, and false for an empty array.
	 */
	private static boolean isInModels(String[] models) {
		String model = Build.MODEL;
		for (String modelPrefix : models) {
			if (model.startsWith(modelPrefix)) {
				return true;
			}
		}
		return false;
	}
	
	private static List<Cookie> loginCookies;

	/**
	 * check login cookie is expired or not
	 */
	private static void checkCookiesStatus() {
		// If any one cookie has expired the whole list is dropped, so getLoginCookies then returns
		// null until setLoginCookies stores a fresh list.
		if (loginCookies != null) {
			for (Cookie c : loginCookies) {
				if (c.isExpired(new Date())) {
					loginCookies = null;
					break;
				}
			}
		}
	}

	public static void setLoginCookies(List<Cookie> cookies) {
		loginCookies = cookies;
	}

	/**
	 * Expiry is checked against the current time on every read, so a non-null result means every
	 * stored cookie was unexpired at this call.
	 */
	public static List<Cookie> getLoginCookies() {
		checkCookiesStatus();
		return loginCookies;
	}

	public static void setLoginStatus(boolean status) {
		isLoggedIn = status;
	}

	public static boolean isLogin() {
		return isLoggedIn;
	}
	
	/**
	 * Stores the caller's list reference as is; later changes to that list by the caller are seen
	 * by getPageList.
	 */
	public static void setPageList(List<Page> list) {
		pageList = list;
	}
	
	private static List<Page> pageList;
	
	public static List<Page> getPageList() {
		return pageList;
	}
	
	public static void setCurrentPub(Publication pub) {
		currentPub = pub;
	}
	
	public static Publication getCurrentPub() {
		return currentPub;
	}
	
	/**
	 * 包刊物名、版面、頁等
	 * @param _currentIssue
	 */
	public static void setCurrentIssue(Issue _currentIssue) {
		// Counters reset when either issue is null or the publication codes differ; moving between
		// two dates of the same publication keeps the running counts.
		if (_currentIssue == null || currentIssue == null || !currentIssue.getPublicationCode().equals(_currentIssue.getPublicationCode())) {
			largePageViewCount = 0;
			pageViewCount = 0;
		}
		currentIssue = _currentIssue;
	}
	
	/**
	 * 包刊物名、版面、頁等
	 * @return
	 */
	public static Issue getCurrentIssue() {
		return currentIssue;
	}
	
	public static void setCurrentSection(Section section) {
		currentSection = section;
	}
	
	public static Section getCurrentSection() {
		return currentSection;
	}
	
	public static Issue getIssue(Publication pub, String issueDate) {
		// Linear scan of the publication's issues comparing dates case-insensitively; returns the
		// first match or null, and pub must not be null.
		List<Issue> issues = pub.allIssues();
		for (int i = 0; i < issues.size(); i++) {
			Issue issue = issues.get(i);
			if (issue.getPublicationDate().equalsIgnoreCase(issueDate)) {
				return issue;
			}
		}
		
		return null;
	}
	
	private static DataSourceBinder binder;
	public static void setBinder(DataSourceBinder _binder) {
		binder = _binder;
	}
	
	public static DataSourceBinder getBinder() {
		return binder;
	}


	public static String getDeviceType(android.app.Activity act) {
		return "phone";
	}

	private static String deviceType = "";

	public static boolean useViewPager() {
		return true;
	}
	
	public static int getCurrentMode() {
		return DEFAULT_MODE;
	}
	
	public static String getExtraParamsForPageViewCount(int source) {
		boolean isTablet = deviceType.equalsIgnoreCase(DEVICE_TABLET);
		// Builds a query-string fragment starting with "&"; for SOURCE_ENLARGE the result is
		// "&device=androidphone&appsId=loginVersion&type=bigsrc", and SOURCE_MAIN and SOURCE_PUB
		// get no type parameter.
		String params = "&device=" + (isTablet ? "androidtablet" : "androidphone") + "&appsId=loginVersion";
		
		if (source == Model.SOURCE_PREVIEW) {
			params += "&type=" + (isTablet ? Model.ISSUE_SMALLSRC : Model.ISSUE_PHONESMALLSRC);
			
		}
		
		if (source == Model.SOURCE_ENLARGE) {
			params += "&type=" + Model.ISSUE_BIGSRC;
		}
		
		return params;
	}
	
	/**
	 * Reads the default display metrics of the activity's window; the same lookup is repeated in
	 * getScreenHeight.
	 */
	public static int getScreenWidth(android.app.Activity activity) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    return metrics.widthPixels;
	}

	public static int getScreenHeight(android.app.Activity activity) {
	    DisplayMetrics metrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    return metrics.heightPixels;
	}
	
	public static void pageViewCount(String params) {
	}
	
	public static void incrementLargePageViewCount() {
		largePageViewCount++;
	}
	
	public static void incrementPageViewCount() {
		pageViewCount++;
	}
	
	public static void resetLargePageViewCount() {
		largePageViewCount = 0;
	}
	
	public static void resetPageViewCount() {
		pageViewCount = 0;
	}
	
	public static int getLargePageViewCount() {
		return largePageViewCount;
	}
	
	public static int getPageViewCount() {
		return pageViewCount;
	}
	
	public static double getScreenInches() {
		return screenInches;
	}
	
	private static final String PREFERNECE_KEY_PUB_CONFIG_URL = "onccPubConfigUrl";
	/**
	 * Stored synchronously through setSharedPrefString; the getter returns the value with the
	 * update-time timestamp appended, or null if never set.
	 */
	public static void setPubConfigUrl(String urlString) {
		setSharedPrefString(PREFERNECE_KEY_PUB_CONFIG_URL, urlString);
	}
	
	public static String getPubConfigUrl() {
		return addTimestamp(getSharedPrefString(PREFERNECE_KEY_PUB_CONFIG_URL));
	}
	
	public static void setUpdateTimeUrl(String url) {
		setSharedPrefString(PREFERENCE_KEY_UPDATE_TIME_URL, url);
	}
	
	public static String getUpdateTimeUrl() {
		return addTimestamp(getSharedPrefString(PREFERENCE_KEY_UPDATE_TIME_URL));
	}
	
	public static void setUpdateTime(String time) {
		setSharedPrefString(PREFERENCE_KEY_UPDATE_TIME, time);
	}
	
	public static String getUpdateTime() {
		return getSharedPrefString(PREFERENCE_KEY_UPDATE_TIME);
	}
	
	public static void setBarTimeout(long time) {
		setSharedPrefLong(PREFERENCE_KEY_BAR_TIMEOUT, time);
	}
	
	public static long getBarTimeout() {
		// Falls back to 5 when no value has been stored; getMenuDuration uses the same default.
		return getSharedPrefLong(PREFERENCE_KEY_BAR_TIMEOUT, 5);
	}
	
	public static int PAGE_NUMBER_DISMISS_MILLIS = 3000;
	
	private static final String PREFERNECE_KEY_AD_CONFIG_URL = "onccAppConfigUrl";
	public static void setAdConfigUrl(String urlString) {
		setSharedPrefString(PREFERNECE_KEY_AD_CONFIG_URL, urlString);
	}
	
	private static final String PREFERNECE_KEY_APPS_COUNT_URL_FORMAT = "onccAppsCountUrlFormat";
	public static String getAppsCountUrlFormat() {
		return getSharedPrefString(PREFERNECE_KEY_APPS_COUNT_URL_FORMAT);
	}
	
	public static void setAppsCountUrlFormat(String urlFormat) {
		setSharedPrefString(PREFERNECE_KEY_APPS_COUNT_URL_FORMAT, urlFormat);
	}
	
	public static long getMenuDuration() {
		return getSharedPrefLong(PREFERENCE_KEY_MENU_DURATION, 5);
	}
	
	public static void setMenuDuration(long duration) {
		setSharedPrefLong(PREFERENCE_KEY_MENU_DURATION, duration);
	}
	
	public static String getAdConfigUrl() {
		return addTimestamp(getSharedPrefString(PREFERNECE_KEY_AD_CONFIG_URL));
	}
	
	/**
	 * Uses the stored update time as the cache-busting suffix, so every config URL changes
	 * whenever setUpdateTime records a new time.
	 */
	public static String addTimestamp(String url) {
		return addTimestamp(url, getUpdateTime());
	}
	
	public static String addTimestamp(String url, String timestamp) {
		if (url == null) {
			return null;
		}
		
		StringBuilder str = new StringBuilder(url);
		// The timestamp is appended bare, not as key=value: "a/b.json" with "123" becomes
		// "a/b.json?123", while "a/b.json?x=1" becomes "a/b.json?x=1&123".
		str.append(url.contains("?") ? "&" : "?").append(timestamp);
		
		return str.toString();
	}
	
	/**
	 * commit() writes synchronously and returns whether the write succeeded; the result is boxed
	 * to Boolean but callers here ignore it.
	 */
	private static Boolean setSharedPrefLong(String key, long value) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		SharedPreferences.Editor edit = preference.edit();
		edit.putLong(key, value);
		return edit.commit();
	}
	
	private static long getSharedPrefLong(String key, long defaultLong) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		return preference.getLong(key, defaultLong);
	}
	
	private static Boolean setSharedPrefString(String key, String value) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		SharedPreferences.Editor edit = preference.edit();
		edit.putString(key, value);
		return edit.commit();
	}
	
	private static String getSharedPrefString(String key) {
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
		// A null default means unset keys yield null, which addTimestamp passes straight through
		// as null.
		return preference.getString(key, null);
	}
	
	private static int targetPage;
	public static void setTargetPage(int pageNumber) {
		// Negative page numbers are ignored and the previous target is kept, so callers cannot
		// clear the target with -1.
		if (pageNumber < 0) {
			return;
		}
		
		ILLog.d(TAG, "target page set : " + pageNumber);
		targetPage = pageNumber;
	}
	
	public static int getTargetPage() {
		return targetPage;
	}
	
	public static boolean shouldShowIssueAd;
	
	public static boolean shouldOpenIssueList;
	public static boolean fromIssueListAtyToPageAty;
	public static boolean isClearAllPubsWithoutNetwork;
	
	public static boolean userChangedTargetPage;
	
	public static boolean issueListActivityOpenedFromFrontActivity;

	//使用傳入日期的日數
	public static String getDayOfWeek(String dayOfWeekDate) {
		// Expects a "yyyyMMdd" string; anything shorter than 8 characters returns null, while
		// non-numeric year or day digits throw NumberFormatException.
		if (dayOfWeekDate == null || dayOfWeekDate.length() < 8) return null;
		int year = Integer.parseInt(dayOfWeekDate.substring(0,4));
		String month = dayOfWeekDate.substring(4,6);
		int day = Integer.parseInt(dayOfWeekDate.substring(6,8));
		// Converts the two-digit month to Calendar's zero-based month, so "07" becomes 6; any
		// string not matching "01" to "11" falls through to 11 (December).
		int realMonth = 0;
		if (month.equalsIgnoreCase("01"))		realMonth = 0;
		else if (month.equalsIgnoreCase("02"))	realMonth = 1;
		else if (month.equalsIgnoreCase("03"))	realMonth = 2;
		else if (month.equalsIgnoreCase("04"))	realMonth = 3;
		else if (month.equalsIgnoreCase("05"))	realMonth = 4;
		else if (month.equalsIgnoreCase("06"))	realMonth = 5;
		else if (month.equalsIgnoreCase("07"))	realMonth = 6;
		else if (month.equalsIgnoreCase("08"))	realMonth = 7;
		else if (month.equalsIgnoreCase("09"))	realMonth = 8;
		else if (month.equalsIgnoreCase("10"))	realMonth = 9;
		else if (month.equalsIgnoreCase("11"))	realMonth = 10;
		else 						realMonth = 11;
		
		Calendar cal = Calendar.getInstance();
		// Calendar.set keeps the current time of day and is lenient, so an out-of-range day rolls
		// into the next month before the weekday is read.
		cal.set(year, realMonth, day);
		
		// Maps Calendar's weekday to the single Chinese character used in date labels, with Sunday
		// first.
		switch(cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:		return "日";
		case Calendar.MONDAY:		return "一";
		case Calendar.TUESDAY:		return "二";
		case Calendar.WEDNESDAY:	return "三";
		case Calendar.THURSDAY:		return "四";
		case Calendar.FRIDAY:		return "五";
		case Calendar.SATURDAY:		return "六";
		default: return null;
		}
	}
	
	private static File storageFilesDir = null;
	private static boolean externalStroageAvailable = false;
	
	public static File getStorageFilesDir() {
		// Re-queried on every call; external app storage is preferred, and internal files storage
		// is used when getExternalFilesDir returns null, such as when external storage is
		// unmounted. The availability flag is refreshed each time.
		storageFilesDir = App.getInstance().getExternalFilesDir(null);
		if (storageFilesDir == null) {
			storageFilesDir = App.getInstance().getFilesDir();
			ILLog.d("storage dir", "internal");
			externalStroageAvailable = false;
		} else {
			ILLog.d("storage dir", "external");
			externalStroageAvailable = true;
		}

		return storageFilesDir;
	}

	public static File getDownloadDir(String pubCode) {
		// Layout is <storage>/download/<pubCode>, with the date and file-name overloads nesting
		// one level each below it.
		File storageDir = new File(getStorageFilesDir(), "download");
		return new File(storageDir, pubCode);
	}

	public static File getDownloadDir(String pubCode, String pubDate) {
		return new File(getDownloadDir(pubCode), pubDate);
	}

	public static File getDownloadDir(String pubCode, String pubDate, String fileName) {
		return new File(getDownloadDir(pubCode, pubDate), fileName);
	}

	/**
	 * Same "download/pubCode/issueDate/resourceId" layout as getDownloadDir, but relative to the
	 * storage root, with forward slashes regardless of platform separator.
	 */
	public static String getRelativeDownloadPath(String pubCode, String issueDate, String resourceId) {
		StringBuilder builder = new StringBuilder();
		builder.append("download/");
		builder.append(pubCode).append("/");
		builder.append(issueDate).append("/");
		builder.append(resourceId);
		return builder.toString();
	}

	public static boolean externalStorageAvailable() {
		// Only probes storage the first time; later calls return the flag left by the most recent
		// getStorageFilesDir call.
		if (storageFilesDir == null) {
			getStorageFilesDir();
		}
		return externalStroageAvailable;
	}
	
	public static boolean networkConnected() {
		ConnectivityManager connectivity_manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity_manager != null) {
			NetworkInfo wifi_networkinfo = connectivity_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile_networkinfo = connectivity_manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// True only when the Wi-Fi or mobile network reports connected; other network types
			// such as Ethernet are not checked.
			if ((wifi_networkinfo != null && wifi_networkinfo.isConnected())
					|| (mobile_networkinfo != null && mobile_networkinfo.isConnected())) {
				return true;
			}
		}
		return false;
	}

	
	public static int dpToPixel(int dp) {
		// Scales by vertical dpi over 160 and rounds half up: 48 dp at ydpi 320 gives 48 * 2 + 0.5
		// = 96.5, truncated to 96 px.
		float px = dp * (App.getInstance().getResources().getDisplayMetrics().ydpi / 160f) + 0.5f;
		return (int) px;
	}
	
	public static boolean isPhone(android.app.Activity act) {
		return Model.getDeviceType(act).equalsIgnoreCase(DEVICE_PHONE);
	}
	
	public static int titleHeight(android.app.Activity act) {
		int min = dpToPixel(48);
		int max = dpToPixel(80);
		
		// On phones the bar is 9% of screen height, clamped to [48 dp, 80 dp]; a 1920 px tall
		// screen at ydpi 480 gives 172 px, inside the 144 to 240 px range.
		int toolbarHeight = (int) ((isPhone(act) ? getScreenHeight(act) * 0.09f : getScreenHeight(act) * 0.04f));
		toolbarHeight = toolbarHeight < min ? min : toolbarHeight;
		return toolbarHeight > max ? max : toolbarHeight;
	}
	
	public static void shareIssue(Context context) {
		// Does nothing when no issue is current, so callers need not check first.
		if (currentIssue != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			String title = currentIssue.getSharingTitle(context);
			
			// The share link names "odn" for the main daily and "spe" for every other issue, with
			// the issue's publication date as the date parameter.
			String pub = currentIssue.isOdn() ? "odn" : "spe";
			shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), "/html5/mobile.html?pub=" + pub + "&date=" + currentIssue.getPublicationDate()));
			// The chooser title replaces each ideographic full-width space with two ASCII spaces
			// before passing it through App.translate.
			context.startActivity(Intent.createChooser(shareIntent, App.getInstance().translate(title.replace("　", "  "))));
			// Analytics is logged after the chooser is launched, whether or not the user completes
			// the share.
			loadUrchinGa_Sharing(context, currentIssue);
		}
	}
	
	public static void loadUrchinGa_Sharing(Context context, Issue issue) {
		// All analytics failures are caught and only logged, so a bad issue field cannot break
		// sharing.
		try {
			String pubDate = issue.getPublicationDate();
			String err = issue.getPublicationCode() + "_" + issue.getPublicationDate();
			if (issue.isOdn()) {
				GaHandler.gaLogWithScreenName(context, "Epaper Odn Share", String.format("/epaper/odn/%s/sharebtn", pubDate), String.format("電子報_東方日報_%s_分享", pubDate), "分享", "Finish loading", err, null);
			} else {
				GaHandler.gaLogWithScreenName(context, "Epaper Spe Share", String.format("/epaper/spe/%s/%s/sharebtn", issue.getPublicationCode(), pubDate), String.format("電子報_其他特刊_%s_%s_分享", issue.getTitle(), pubDate), "分享", "Finish loading", err, null);
			}
		} catch (Exception ex) {
			CLog.d("Model", "loadUrchinGa error");
		}
	}
	
	/**
	 * 排除重覆Section
	 * @param sections
	 * @return
	 */
	public static List<Section> getNonDuplicateSection(List<Section> sections) {
		// Keeps the first section for each title-plus-pageId key in original order; sections that
		// are null or have an empty title or pageId are dropped from the result. An invalid input
		// list is returned unchanged.
		if (AppUtils.isValidList(sections)) {
			try {
				HashMap<String, Integer> map = new HashMap<>();
				List<Section> list = new ArrayList<>();
				for (Section sec : sections) {
					if (sec != null && !TextUtils.isEmpty(sec.getTitle()) && !TextUtils.isEmpty(sec.getPageId())) {
						String key = sec.getTitle() + sec.getPageId();
						if (map.get(key) == null) {
							map.put(key, 1);
							list.add(sec);
						}
					}
				}	
				return list;
			} catch (Exception e) {
				// On any failure the original unfiltered list is returned rather than a partial
				// one.
				return sections;
			}
		} else {
			return sections;
		}
	}

	/**
	 * 排除重覆SubSection
	 * @param sections
	 * @return
	 */
	public static List<Subsection> getNonDuplicateSubSection(List<Subsection> sections) {
		// Same first-wins de-duplication as getNonDuplicateSection, applied to subsections.
		if (AppUtils.isValidList(sections)) {
			try {
				HashMap<String, Integer> map = new HashMap<>();
				List<Subsection> list = new ArrayList<>();
				for (Subsection sec : sections) {
					if (sec != null && !TextUtils.isEmpty(sec.getTitle()) && !TextUtils.isEmpty(sec.getPageId())) {
						String key = sec.getTitle() + sec.getPageId();
						if (map.get(key) == null) {
							map.put(key, 1);
							list.add(sec);
						}
					}
				}
				return list;
			} catch (Exception e) {
				return sections;
			}
		} else {
			return sections;
		}
	}
	
	/**
	 * 設定底下灰色文字label
	 * 優先使用 subsection_extra.pageNumber = pageno 的數值顯示。
	 * 如果沒有就顯示pageid。
	 * @param page
	 * @param text
	 */
	public static void setGreyLabelPageNumber(Page page, TextView text) {
		String noteStr = "";
		// Does nothing without a TextView, a page or a page id; otherwise the first subsection
		// extra whose pageId equals the page's decides the label.
		if (text != null && page != null && !TextUtils.isEmpty(page.getPageId())) {
			SubsectionExtra[] extras = SubSectionExtraConfigIns.getConfig(page.getPublicationCode(), page.getPubDate());
			if (extras != null) {
				for (SubsectionExtra e : extras) {
					if (e != null && !TextUtils.isEmpty(e.getPageId()) && page.getPageId().equals(e.getPageId())) {
						noteStr = AppUtils.nullToEmpty(e.getPageno());
						break; 
					}
				}
			}
			
			// Empty pageno values fall back to the raw page id, so a page with no matching extra
			// shows its pageId.
			text.setText(TextUtils.isEmpty(noteStr) ? page.getPageId() : noteStr);
		}
	}
	
	/**
	 * 判斷是否有可以使用的subsection webservice有給section對應的subsection，而pageNumberNode的顯示與否由subsecextra負責。
	 * 並且有些版面整個有寫但是都不顯示。
	 * @param sec
	 * @return
	 */
	public static boolean hasValidSubSection(Section sec) {
		// True when the section has subsections and either no extras config exists or at least one
		// non-null extra is shown.
		if (sec != null && AppUtils.isValidList(sec.getSubsections())) {
			SubsectionExtra[] extras = SubSectionExtraConfigIns.getConfig(sec.getPubCode(), sec.getPubDate());
			if (extras != null && extras.length > 0) {
				int notShowCount = 0;
				for (SubsectionExtra e : extras ) {
					if (e != null) {
						if (!e.isNotShow()) {
							return true;
						} else {
							notShowCount++;
						}
					}
				}
				
				// False only if every array slot was a hidden extra; a null slot is not counted,
				// so for example two hidden extras plus one null still return true.
				if (notShowCount == extras.length) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 截取?之前的连结直接使用
	 * @param urlWithParams
	 * @return
	 */
	public static String getPathWithoutTimeStamp(String urlWithParams) {
		String rawUrl = urlWithParams;
		// Keeps the part before the first "?", undoing addTimestamp: "x/y.json?123" becomes
		// "x/y.json". Null, empty or query-free input is returned unchanged.
		if (!TextUtils.isEmpty(rawUrl) && rawUrl.contains("?")) {
			try {
				rawUrl = rawUrl.split("\\?")[0];
			} catch (Exception e) {
			}
		}
		return rawUrl;
	}

	/**
	 * 利用subsection_extra.isNotShow可以重新指定有些版面不顯示 
	 * @param page
	 * @return
	 */
	public static boolean isValidPage(Page page) {
		// A null page or one without a page id is never valid.
		if (page != null && !TextUtils.isEmpty(page.getPageId())) {
			SubsectionExtra[] extras = SubSectionExtraConfigIns.getConfig(page.getPublicationCode(), page.getPubDate());
			// With no extras config for the page's publication and date, every page is shown.
			if (extras == null) {
				return true;
			} else {
				// The first extra with the same pageId decides visibility; pages with no matching
				// extra stay visible.
				for (SubsectionExtra e : extras) {
					if (e != null && e.getPageId() != null && e.getPageId().equals(page.getPageId())) {
						return !e.isNotShow();
					}
				}
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 抓出有效頁面
	 * @return
	 */
	public static List<Page> getValidPages() {
		// Returns an empty list, never null, when there is no current issue or it has no pages.
		List<Page> list = new ArrayList<Page>();
		if (Model.getCurrentIssue() != null && AppUtils.isValidList(Model.getCurrentIssue().allPages())) {
			for (Page page : Model.getCurrentIssue().allPages()) {
				if (isValidPage(page)) {
					list.add(page);
				}
			}
		}
		return list;
	}
	
	/**
	 * 排除重覆後抓出有效subsection
	 * @param sec
	 * @return
	 */
	public static List<Subsection> getValidSubsection(Section sec) {
		if (sec != null && AppUtils.isValidList(sec.getSubsections())) {
			// De-duplicates first and then applies the extras filter, so a hidden page is removed
			// even if it appeared more than once.
			return getValidSubSection(getNonDuplicateSubSection(sec.getSubsections()));
		} else {
			return null;
		}
	}

	/**
	 * 只有做是否有對應到subsection_extra.pageid決定有些版面在section sheet不顯示。
	 * Duplicate已經在前端處理好這裡抓底層數值的就不排除了。
	 * @param subsections
	 * @return
	 */
	public static List<Subsection> getValidSubSection(List<Subsection> subsections) {
		if (!AppUtils.isValidList(subsections)) {
			return null;
		} else {
			// The first element's publication code and date are used to look up extras for the
			// whole list; if the first element is null, or either value is empty, the list is
			// returned unfiltered.
			String pubCode = subsections.get(0) != null ? subsections.get(0).getPubCode() : "";
			String pubDate = subsections.get(0) != null ? subsections.get(0).getPubDate() : "";
			if (!TextUtils.isEmpty(pubCode) && !TextUtils.isEmpty(pubDate)) {
				SubsectionExtra[] extras = SubSectionExtraConfigIns.getConfig(pubCode, pubDate);
				if (extras != null && extras.length > 0) {
					List<Subsection> list = new ArrayList<>();
					
					// Extras are indexed by pageId; if two extras share a pageId, the later one
					// overwrites the earlier.
					HashMap<String, SubsectionExtra> extraMap = new HashMap<>();
					for (SubsectionExtra e : extras ) {
						if (e != null && !TextUtils.isEmpty(e.getPageId())) {
							extraMap.put(e.getPageId(), e);
						}
					}
					
					for (Subsection sub : subsections) {
						if (sub != null && !TextUtils.isEmpty(sub.getPageId())) {
							SubsectionExtra extra = extraMap.get(sub.getPageId());
							// Subsections without a matching extra are kept, and subsections with
							// a null or empty pageId are dropped on this path only.
							if (extra == null || (extra != null && !extra.isNotShow())) {
								list.add(sub);
							}
						}
					}
					return list;
				}
			}
			// Reached when no extras config applies; the caller's list is returned as is, not a
			// copy.
			return subsections;
		}
	}
	
	/**
	 * 在網絡恢復的時候自動 refresh main page
	 */
	public static boolean isAllowAutoRefreshMainPageWhenNetworkResume() {
		// Defaults to false when the basic config or its e-paper section has not been loaded.
		if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null) {
			return BasicConfigIns.getConfig().getEpaperConfig().isAllowAutoRefreshMainPageWhenNetworkResume();
		}

		return false;
	}
	
	/**
	 * 透過下載資料的字串建立Issue的物件，這樣踢除資料就可用指令踢除了
	 * @param fileDir
	 * @return
	 */
	private static Issue createIssueByDownloadFile(File fileDir) {
		// Builds a bare Issue holding only a code and date so the directory can go through the
		// same delete helpers as database issues.
		if (fileDir != null && fileDir.exists() && !TextUtils.isEmpty(fileDir.getAbsolutePath())) {
			try {
				// The last two path segments are taken as publication code and date, lowercased:
				// ".../download/abc/xyz" gives code "abc" and date "xyz".
				String[] dummy = fileDir.getAbsolutePath().split("/");
				Issue issue = new Issue();
				issue.setPublicationCode(dummy[dummy.length - 2].toLowerCase());
				issue.setPublicationDate(dummy[dummy.length - 1].toLowerCase());
				return issue;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
	
	/**
	 * 用檔案結構找出資料庫沒有的已經下載的非Odn的報紙當期刊物
	 * @param map
	 * @return
	 */
	private static ArrayList<Issue> getNonOdnNonDBExpiredDownloadedIssues(HashSet<String> map) {
		ArrayList<Issue> issues = new ArrayList<>();
		try {
			File rootDir = new File(getStorageFilesDir(), "download");
			// Returns null, not an empty list, when the download root is missing or unreadable;
			// callers must check with isValidList.
			if (!rootDir.exists() || !rootDir.isDirectory() || rootDir.listFiles() == null) {
				return null;
			}
			for (File pubDir : rootDir.listFiles()) {
				if (pubDir != null && pubDir.exists() && pubDir.isDirectory() && pubDir.listFiles() != null) {
					// Skips publication folders whose full lowercase path contains "odn" or "spe"
					// anywhere, not only in the folder name.
					if (!TextUtils.isEmpty(pubDir.getAbsolutePath()) && !pubDir.getAbsolutePath().toLowerCase().contains("odn")
							&& !pubDir.getAbsolutePath().toLowerCase().contains("spe")) {
						File[] dates = pubDir.listFiles();
						for (File finalDir : dates) {
							Issue temp = createIssueByDownloadFile(finalDir);
							// An issue is kept only if its lowercase code plus date is absent from
							// the set, which matches the lowercase keys built in
							// deleteNotInServerIssues.
							if (temp != null && !TextUtils.isEmpty(temp.getPublicationCode())
									&& !TextUtils.isEmpty(temp.getPublicationDate())
									&& !map.contains(temp.getPublicationCode() + temp.getPublicationDate())) {
								issues.add(temp);
							}
						}
					}
				}
			}
		} catch (Exception ex) {}
		return issues;
	}

	/**
	 * 踢除不在feed的非odn刊物,在網絡恢復的時候踢除資料庫及Download目錄之下的資料
	 */
	public static void deleteNotInServerIssues(Issue[] wsalliss) {
		try {
			// Runs only when the config flag allows removal and a server list was given; a missing
			// config throws, which is caught at the end so nothing is deleted.
			if (BasicConfigIns.getConfig().getEpaperConfig().isAllowRemoveNotInFeed() && wsalliss != null) {
				DBQueryHelper client = new DBQueryHelper(App.getInstance());
				List<Object> allpubs = client.getAllPubs();
				HashSet<String> issuemap = new HashSet<>();
				ArrayList<Issue> iss = new ArrayList<>();
				
				//用OD刊物名單加上刊物名及日期建立一次拋棄的HashSet，後續比對資料就可以快一些
				for (Issue tempIssue : wsalliss) {
					// Keys are lowercase code concatenated with lowercase date, so lookups ignore
					// case.
					if (!TextUtils.isEmpty(tempIssue.getPublicationCode()) && !TextUtils.isEmpty(tempIssue.getPublicationDate())) {
						issuemap.add(tempIssue.getPublicationCode().toLowerCase() + tempIssue.getPublicationDate().toLowerCase());
					}
				}
				
				//對照現有資料庫的刊物把沒有在OD刊物名單內的刊物加入踢除陣列
				if (allpubs != null) {
					for (Object obp : allpubs) {
						if (obp != null && obp instanceof Publication && ((Publication) obp).getIssues() != null) {
							Publication pub = (Publication) obp;
							for (int i = 0; i < pub.numberOfIssues(); i ++) {
								Issue iss2 = pub.getIssue(i);
								if (iss2 != null && !TextUtils.isEmpty(iss2.getPublicationCode()) && !TextUtils.isEmpty(iss2.getPublicationDate())) {
									try {
										// The main daily ("odn") is never removed here; its issues
										// are aged out by delete30DaysEPaper instead.
										if (!iss2.getPublicationCode().equalsIgnoreCase("odn") && !issuemap.contains(iss2.getPublicationCode().toLowerCase() + iss2.getPublicationDate().toLowerCase())) {
											// Database rows are deleted immediately on the calling
											// thread, and the issue is queued for file deletion.
											deleteIssueDB(iss2);
											iss.add(iss2);
										}
									} catch (Exception ex) {}
								}
							}
						}
					}
				}

				//用Download目錄結構找出資料庫沒有的非Odn的報紙當期刊物
				ArrayList<Issue> allDownloadIssues = getNonOdnNonDBExpiredDownloadedIssues(issuemap);
				// Adds download folders with no database row and no entry in the feed.
				if (AppUtils.isValidList(allDownloadIssues)) iss.addAll(allDownloadIssues);
				
				//彙整兩面的資料釋放除不在feed的非odn刊物
				if (AppUtils.isValidList(iss)) {
					// File deletion runs on the io scheduler after this method returns, and
					// per-issue errors are swallowed so one failure does not stop the rest.
					Observable.from(iss).flatMap(new Func1<Issue, Observable<Object>>() {
						@Override
						public Observable<Object> call(Issue iss) {
							try {
								deleteIssueFile(iss);
							} catch (Exception e) {
							}
							return Observable.just(null);
						}
						
					}).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable arg0) {
						}

						@Override
						public void onNext(Object arg0) {
						}
						
					});
				}
			}
		} catch (Exception ex) { }
	}

	public static void delete30DaysEPaper(String pathWithAction) {
		// The whole sweep runs asynchronously on the io scheduler; the empty string only starts
		// the chain.
		Observable.just("").flatMap(new Func1<String, Observable<Object>>() {
			@Override
			public Observable<Object> call(String arg0) {
				try {
					DBQueryHelper client = new DBQueryHelper(App.getInstance());
					List<Object> allpubs = client.getAllPubs();
					// Nothing is done when the database holds no publications.
					if (!AppUtils.isValidList(allpubs)) {
						return Observable.just(null);
					}
					
					// The cutoff date comes from EPaperUtil.getValidDownloadDate for the given
					// path; if it is null, no issue is deleted.
					Date nowDate = EPaperUtil.getValidDownloadDate(pathWithAction);
					for (Object obp : allpubs) {
						if (obp != null && obp instanceof Publication && ((Publication) obp).getIssues() != null) {
							Publication pub = (Publication) obp;
							// Only issues of the "odn" publication are aged out here.
							if (AppUtils.nullToEmpty(pub.getPublicationCode()).equalsIgnoreCase("odn")) {
								for (Issue iss : pub.getIssues()) {
									Date compareDate = EPaperUtil.getIssueDate(iss);
									// Issues dated strictly before the cutoff lose their files
									// first, then their database row. Any exception ends the whole
									// sweep silently.
									if (compareDate != null && nowDate != null && compareDate.before(nowDate)) {
										deleteIssueFile(iss);
										deleteIssueDB(iss);
									}
								}
							}
						}
					}
				} catch (Exception e) { }
				return Observable.just(null);
			}
		}).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
			
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable arg0) {
			}

			@Override
			public void onNext(Object arg0) {
			}
			
		});
	}

	/**
	 * 刪除Issue本身有關連的檔案
	 * @param iss
	 */
	public static void deleteIssueFile(Issue iss) {
		// Needs both a publication code and a date, since they name the folder to remove;
		// otherwise it returns without touching anything.
		if (iss == null || TextUtils.isEmpty(iss.getPublicationCode()) || TextUtils.isEmpty(iss.getPublicationDate())) return;
		String pubcode = iss.getPublicationCode();
		String pubdate = iss.getPublicationDate();
		try {
			// The cover is removed for every publication, and its download status is cleared only
			// when the file existed, so the cover can be downloaded again.
			File covereFile = EPaperUtil.getDownloadFile(iss, "COVER");
			if (covereFile != null && covereFile.exists()) {
				covereFile.delete();
				EPaperCoverLogoDownloadManager.getInstance().removeDownloadStatus(iss, "COVER");
			}
			// Magazine and issue logos exist only for non-"odn" publications and are removed with
			// their download status.
			if (!pubcode.equalsIgnoreCase("odn")) {
				File magazineFile = EPaperUtil.getDownloadFile(iss, "MAGAZINE_LOGO");
				File logoFile = EPaperUtil.getDownloadFile(iss, "ISSUE_LOGO");
				if (magazineFile != null && magazineFile.exists()) {
					magazineFile.delete();
					EPaperCoverLogoDownloadManager.getInstance().removeDownloadStatus(iss, "MAGAZINE_LOGO");
				}
				if (logoFile != null && logoFile.exists()) {
					logoFile.delete();
					EPaperCoverLogoDownloadManager.getInstance().removeDownloadStatus(iss, "ISSUE_LOGO");
				}
			}
		} catch (Exception ex) {}
		// A separate try block, so a failure removing cover or logos still lets the issue folder
		// be removed.
		try {
			File issueDir = new File(Model.getDownloadDir(pubcode, pubdate), "/");
			// Deletes the folder contents via DataSourceBinder.deleteFile, then the folder itself
			// if it still exists.
			DataSourceBinder.deleteFile(issueDir);
			if (issueDir.exists()) {
				issueDir.delete();
			}
		} catch (Exception ex) {}
	}
	
	public static void deleteIssueDB(Issue iss) {
		try {
			// Removes the issue's database row by code and date; any failure, including a null
			// issue, is swallowed.
			DatabaseManager.DefaultDBManager(App.getInstance()).deleteIssue(iss.getPublicationCode(), iss.getPublicationDate());
		} catch (Exception e) {
		}
	}
	
	
}
