/*
 * Holds the process-wide state and shared helpers that the app's screens reach through the static
 * instance. onCreate sets that instance and registers the class for its own activity lifecycle
 * callbacks, so the callbacks keep the activity list, the current and resumed activity, and the
 * foreground flag up to date for the helpers below. Most helpers read remote config singletons and
 * shared preferences and then either compute a value (screen scaling, Chinese conversion, dates,
 * video rules, links, transpage zones) or start an activity. Stateful pieces include the server
 * clock offset, the transpage-opened flag, the lazily built trackers and the e-paper binder, all
 * of them held only in memory for the life of the process.
 */
package oncc.packages.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.news.on.BuildConfig;

import org.json.JSONObject;
import org.matomo.sdk.Tracker;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import kotlin.Unit;
import oncc.packages.R;
import oncc.packages.common.CusDate;
import oncc.packages.common.DeviceUuidFactory;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.common.ThemeManager;
import oncc.packages.common.TopMenuHelper;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.VideoActivity;
import oncc.packages.drawerfragment_mark_six.LuckyNumber;
import oncc.packages.drawerfragment_setting.WebViewActivity;
import oncc.packages.epaper.DataSourceBinder;
import oncc.packages.epaper.repo.EPaperPaymentRepo;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.google_analytics.GaHandler;
import oncc.packages.http_request.RetrofitManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.CommCNAuthorConfigIns;
import oncc.packages.instance.CommTWAuthorConfigIns;
import oncc.packages.instance.DistrictMappingIns;
import oncc.packages.instance.HkEditorPickTypeConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.instance.MappingTSConfigIns;
import oncc.packages.instance.ShareSuffixConfigIns;
import oncc.packages.instance.TopMenuConfigIns;
import oncc.packages.jsondata.TopTenNewsData.EditorPickType;
import oncc.packages.jsondata.commlist.AuthorData;
import oncc.packages.jsondata.config.DistrictMapItem;
import oncc.packages.jsondata.config.ShareSuffixConfig;
import oncc.packages.jsondata.config.basic_config.MatomoSite;
import oncc.packages.jsondata.config.basic_config.NewsConfig;
import oncc.packages.jsondata.config.basic_config.OntvVideoConfig;
import oncc.packages.jsondata.newslist.FocusList;
import oncc.packages.jsondata.newslist.FocusNews;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.ServerTime;
import oncc.packages.jsondata.nicam.NicamData;
import oncc.packages.log.CLog;
import oncc.packages.retrofit_api.API_NewsList_DateFolder;
import oncc.packages.storage.OnccChannel;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_commit;
import oncc.packages.tutorial_page.StartPageChangeLocationActivity;
import oncc.packages.tutorial_page.UserGuideActivity;
import oncc.packages.util.AppOpenAdManager;
import oncc.packages.util.AppUtils;
import oncc.packages.util.CustomMatomoSender;
import oncc.packages.util.CustomPacketFactory;
import oncc.packages.util.FontHelper;
import rx.Observable;

/**
 * Most helpers need a live Context, so code that calls them statically through instance or
 * getInstance() must run after onCreate has assigned it.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "App";

    /** Bundled combined config, a JSON object keyed by config name. */
    private static final String COMBINE_CONFIG_ASSET = "CombineConfig.js";
    /** Extra carrying a deep-link fragment action on to the pager fragments. */
    private static final String INTENT_FRAGMENT_ACTION = "INTENT_FRAGMENT_ACTION";
    /** Scheme the local player script sends a clicked html5 video to. */
    private static final String CALL_PLAYER = "callplayer://";

    /**
     * Assigned in onCreate and never cleared, so it is null only before the Application has been
     * created.
     */
    public static App instance;

    /** Push ids already opened in this process. */
    public static Set<Integer> idSet_isRead = new HashSet<>();

    public boolean debug = BuildConfig.DEBUG;
    public boolean isOpenExternalBrowser = false;
    /**
     * Written only by outside code; onActivityDestroyed clears it when the activity it points to
     * is destroyed.
     */
    public Activity crtActivity;
    /**
     * Set on resume and cleared on pause or destroy, so it is non-null only while an activity of
     * this app is in the resumed state.
     */
    public Activity resumeActivity;

    /**
     * Follows the last activity that was started or resumed, and may still be a stopped activity
     * until that activity is destroyed.
     */
    private Activity currentActivity;
    /**
     * Every activity from creation to destruction, in creation order; toLauncher and
     * addMediationActivities scan it.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Activities picked out by addMediationActivities, which onActivityStopped finishes when the
     * app goes to the background.
     */
    private final List<Activity> mediationActivities = new ArrayList<>();
    /**
     * Number of started, not yet stopped activities; a value of 0 means the app is in the
     * background.
     */
    private int startedActivityCount = 0;

    /**
     * Milliseconds to add to the device clock to get server time; for example, a server 5000 ms
     * ahead of the device gives 5000.
     */
    private long serverTimeOffset = 0;
    private String glideSignature = "";
    private boolean needAppOpenedGa = true;
    /**
     * Records whether the open-app transpage zone has been handed out; see
     * getTranspageZoneIfIsOpened.
     */
    private boolean initTPOpened = false;
    private String lastTPZone = "";
    private boolean isFirstTime = true;
    private boolean appStartFromMSiteEpaperHuaweiFlow = false;
    private boolean purchaseConsumeChecked = false;
    private int networkStatus;

    /**
     * Parsed lazily on first use by getConfigFromCombineConfigAssets and then reused.
     */
    private JSONObject combineConfigAssets;
    /**
     * Filled by setEditorPickTypeLabelMapping; a second call adds to the map or overwrites
     * existing keys and never clears it.
     */
    private Map<String, String[]> editorPickTypeLabelMapping = new HashMap<>();
    private DataSourceBinder dsBinder;
    private AppOpenAdManager appOpenAdManager;
    private Tracker tracker;
    private Tracker videoTracker;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
        // Firebase options come from resources (google_app_id, google_api_key, project_id).
        try {
            // Skipping init when an app already exists avoids a second default FirebaseApp, which
            // initializeApp would refuse.
            if (FirebaseApp.getApps(this).isEmpty()) {
                FirebaseApp.initializeApp(this);
            }
        } catch (Exception e) {
            CLog.d(TAG, "Firebase not initialised: " + e.getMessage());
        }
        // Facebook login and share read the app id and client token from the manifest.
        FacebookSdk.sdkInitialize(this);
    }

    /*---------------------Activity tracking---------------------*/

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Keeps the list in creation order, so a launcher created first stays ahead of the screens
        // it opens.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the first activity to start after the
        // background state writes the foreground flag.
        if (startedActivityCount++ == 0) PrefManager_commit.putBoolean(PrefManager_commit.KEY_FOREGROUND, true);
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumeActivity = activity;
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (resumeActivity == activity) {
            resumeActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0 so that an unmatched stop cannot drive the count negative and leave
        // isInBackground false.
        startedActivityCount = Math.max(0, startedActivityCount - 1);
        // Once the app is in the background its foreground flag is cleared and activities left behind by ad mediation are closed.
        if (startedActivityCount == 0) {
            PrefManager_commit.putBoolean(PrefManager_commit.KEY_FOREGROUND, false);
            // Finishing these while nothing is visible removes leftover mediation screens before
            // the user comes back.
            for (Activity a : mediationActivities) {
                a.finish();
            }
            mediationActivities.clear();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing the destroyed activity from every list and reference keeps it from being reused
        // or leaked after destruction.
        activities.remove(activity);
        mediationActivities.remove(activity);
        if (currentActivity == activity) currentActivity = null;
        if (resumeActivity == activity) resumeActivity = null;
        if (crtActivity == activity) crtActivity = null;
    }

    public boolean isInBackground() {
        return startedActivityCount == 0;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Fragment getCurrentFragment() {
        Activity activity = getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            // Looks for the fragment in the container with id R.id.content; the result is null
            // when the activity is not a FragmentActivity or has nothing there.
            return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content);
        }
        return null;
    }

    public List<Activity> getActivitiesByApplication() {
        // Returns a copy, so callers can iterate over it while activities are created or
        // destroyed.
        return new ArrayList<>(activities);
    }

    public void addMediationActivities() {
        for (Activity activity : activities) {
            // Matching is a case-insensitive substring test on the fully qualified class name, and
            // the contains check keeps the list free of duplicates when this runs more than once.
            if (activity.getClass().getName().toLowerCase().contains("smaato") && !mediationActivities.contains(activity)) {
                mediationActivities.add(activity);
            }
        }
    }

    public void setNetworkStatus(int status) {
        networkStatus = status;
    }

    /*---------------------Screen and text sizes---------------------*/

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Scales a size from a design of base pixels wide to this screen, e.g. calcPx(1080, 90) on a
     * 720 px screen gives 60.
     */
    public int calcPx(double base, double px) {
        return calcPx(getScreenWidth(), base, px);
    }

    /** The same scaling for a screen side of screenSize pixels. */
    public int calcPx(double screenSize, double base, double px) {
        return (int) (screenSize * px / base);
    }

    public int dpToPx(double dp) {
        // Rounds to the nearest pixel; for example, 10 dp at density 2.625 gives 26.25, which
        // rounds to 26.
        return Math.round((float) (dp * getResources().getDisplayMetrics().density));
    }

    public int dpToPx(float dp) {
        return dpToPx((double) dp);
    }

    public static float getTextWidth(TextView view, CharSequence text, float textSize) {
        // Copies the view's paint so that the typeface and flags match the view, while the new
        // size leaves the view itself unchanged.
        Paint paint = new Paint(view.getPaint());
        paint.setTextSize(textSize);
        return paint.measureText(text == null ? "" : text.toString());
    }

    public float getTextWidthByNewPaint(String text, float textSize, String fontName) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        if (fontName != null) {
            paint.setTypeface(FontHelper.getTypefaceByFont(this, fontName));
        }
        return paint.measureText(AppUtils.nullToEmpty(text));
    }

    public float calculateTextWidth(String text, float textSize) {
        return getTextWidthByNewPaint(text, textSize, null);
    }

    /**
     * Largest size up to maxTextSize at which the text fits in viewWidth.
     */
    public float calculateTextSizeByViewWidth(String text, float viewWidth, float maxTextSize) {
        float width = calculateTextWidth(text, maxTextSize);
        // The width <= 0 case covers empty text and keeps the division below from using zero.
        if (width <= viewWidth || width <= 0) {
            return maxTextSize;
        }
        // Scales down linearly from the measured width; for example, text 200 px wide at size 40
        // in a 150 px view gives 40 × 150 / 200 = 30.
        return maxTextSize * viewWidth / width;
    }

    public void hideKeyboard(Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token, which is why a missing focus makes the method
        // return early above.
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    public void showKeyboard(View view) {
        if (view == null) return;
        // Focus is requested first because the input method shows the keyboard only for a focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public int getDrawableId(String name) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists, so
        // callers get 0 for an unknown name.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    public int getColorId(String name) {
        return getResources().getIdentifier(name, "color", getPackageName());
    }

    /*---------------------Traditional / Simplified Chinese---------------------*/

    /**
     * Converts to Simplified Chinese when the app is not in the Hong Kong (Traditional) setting.
     */
    public String translate(String str) {
        // When the setting is the Hong Kong one the string is returned unchanged; any other
        // setting converts it through the mapping.
        return OnccLanguage.isZhHk() ? str : forceTranslate(str);
    }

    public static String translate(int resId) {
        // Static shortcut that depends on instance, so it can be used only after onCreate has run.
        return instance.translate(instance.getString(resId));
    }

    /** Converts with the Traditional-to-Simplified mapping whatever the setting. */
    public String forceTranslate(String str) {
        return translate(str, MappingTSConfigIns.getConfig());
    }

    /** Converts character by character with the given mapping. */
    public String translate(String str, Map map) {
        // Empty or null strings and a null map come back as given.
        if (TextUtils.isEmpty(str) || map == null) return str;
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            // Boxing to Character matches map keys stored as Character, and characters that are
            // absent or map to a non-Character value stay as they are; for example, with the map
            // {'A'→'B'} the string "AC" becomes "BC".
            Character c = str.charAt(i);
            Object mapped = map.get(c);
            sb.append(mapped instanceof Character ? (Character) mapped : c);
        }
        return sb.toString();
    }

    public Spanned getHtmlTextWithTranslate(String str) {
        // Converts before HTML parsing, so tags and entities pass through the character map as
        // well; a null input becomes an empty Spanned.
        return HtmlCompat.fromHtml(translate(AppUtils.nullToEmpty(str)), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /*---------------------Time---------------------*/

    /** Cache buster for the t= query. */
    public String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getTimeStampSecond() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public String getTimeStampMinute() {
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date());
    }

    /** Epoch seconds as text to milliseconds; -1 when it does not parse. */
    public long tsToLong(String ts) {
        try {
            // For example, "12" becomes 12000; a null input throws inside the try and yields -1.
            return Long.parseLong(ts.trim()) * 1000L;
        } catch (Exception e) {
            return -1;
        }
    }

    public String getYYYYMMDDFromMillis(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" to the yyyyMMdd date folder. */
    public String ConvertDateformatToTimeStamp(String date) {
        return CusDate.reformat(date, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");
    }

    public void setServerTimeDate(Date serverTime) {
        if (serverTime != null) {
            // Only the offset is stored, so getServerTimeDate keeps advancing with the device
            // clock between fetches.
            serverTimeOffset = serverTime.getTime() - System.currentTimeMillis();
        }
    }

    /** The device clock moved by the offset of the last server time seen. */
    public Date getServerTimeDate() {
        return new Date(System.currentTimeMillis() + serverTimeOffset);
    }

    /** Emits the server time, or null when it cannot be fetched or parsed. */
    public Observable<Date> getServerTime() {
        // The current second is sent as the request parameter, so each call differs from the one
        // before it.
        return RetrofitManager.getRetrofit(IpConfigIns.getConfig().getNewsServerTimeDomain())
                .create(API_NewsList_DateFolder.class)
                .getServerTime(getTimeStampSecond())
                .map(s -> {
                    try {
                        Date date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                                .parse(new Gson().fromJson(s, ServerTime.class).getServerTime());
                        setServerTimeDate(date);
                        return date;
                    } catch (Exception e) {
                        return null;
                    }
                })
                .onErrorReturn(e -> null);
    }

    /**
     * True when date (yyyyMMdd) is later than daysLimit days before serverTime (yyyyMMdd...).
     */
    public boolean isWithinLimitDate(String serverTime, String date, String daysLimit) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar limit = Calendar.getInstance();
            // Only the first eight characters (the day) of the server time are used, so a full
            // yyyyMMddHHmmss stamp also works.
            limit.setTime(format.parse(serverTime.substring(0, Math.min(8, serverTime.length()))));
            limit.add(Calendar.DATE, -Integer.parseInt(daysLimit.trim()));
            // The comparison is strict: with daysLimit "7", a date exactly seven days before the
            // server day is not after the limit and gives false, while six days before gives true.
            // Any parse failure also gives false.
            return format.parse(date).after(limit.getTime());
        } catch (Exception e) {
            return false;
        }
    }

    public String modifyDate(String pubDate, String editTime) {
        // Builds CusDate objects for both times in the "yyyy-MM-dd HH:mm:ss" format and leaves the
        // text to CusDate.pubEdit.
        return CusDate.pubEdit(new CusDate(pubDate, "yyyy-MM-dd HH:mm:ss"), new CusDate(editTime, "yyyy-MM-dd HH:mm:ss"));
    }

    public String comm_modifyDate(String pubDate, String editTime) {
        // Only pubDate is used in the result; editTime is accepted but not read.
        return new CusDate(pubDate, "yyyy-MM-dd HH:mm:ss").getHKCommFormattedString();
    }

    public String modifyDate_entTvList(String format, String date) {
        return new CusDate(date, format).getFormattedString(null);
    }

    public String modifyDate_weather(String inFormat, String outFormat, String date) {
        return new CusDate(date, inFormat).getFormattedString(outFormat);
    }

    public String weather_mappingDateOfWeek(int dayOfWeek) {
        String[] days = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Indices 1 to 7 follow Calendar.DAY_OF_WEEK, where 1 is Sunday; 0 and any out-of-range
        // value give "".
        return dayOfWeek > 0 && dayOfWeek < days.length ? days[dayOfWeek] : "";
    }

    /*---------------------Videos---------------------*/

    /** m3u8 for videos on or after the configured cut-off day, mp4 before it. */
    public String getVideoExtension(Date date) {
        try {
            String cutOff = BasicConfigIns.getConfig().getNewsConfig().getM3u8CutOff();
            // Fixed-width yyyyMMdd strings compare in the same order as the dates they hold, so
            // the string comparison works as a date comparison; a null date or cut-off throws and
            // falls back to mp4.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date).compareTo(cutOff) >= 0 ? "m3u8" : "mp4";
        } catch (Exception e) {
            return "mp4";
        }
    }

    private boolean isNotBefore(String createTime, String limitTimestamp) {
        try {
            // Both values are compared as numbers; any parse failure, including a null limit,
            // counts as not before, so the feature stays shown.
            return Long.parseLong(createTime) >= Long.parseLong(limitTimestamp);
        } catch (Exception e) {
            return true;
        }
    }

    private OntvVideoConfig getOntvVideoConfig() {
        return BasicConfigIns.getConfig() == null ? null : BasicConfigIns.getConfig().getOntvVideoConfig();
    }

    public boolean isShowOntvVideoHitCount(String createTime) {
        OntvVideoConfig config = getOntvVideoConfig();
        if (config == null) return true;
        long millis = tsToLong(createTime);
        // The hit count is shown when the creation time does not parse, when no cut-off day is
        // set, or when the creation day is on or after the cut-off. The second check below must
        // also pass.
        boolean afterCutOff = millis == -1 || TextUtils.isEmpty(config.getVideoHitCountCutoff_yyyyMMdd())
                || getYYYYMMDDFromMillis(millis).compareTo(config.getVideoHitCountCutoff_yyyyMMdd()) >= 0;
        return afterCutOff && isNotBefore(createTime, config.getLimitTimestampHitCount());
    }

    public boolean isShowOntvVideoEmoji(String createTime) {
        OntvVideoConfig config = getOntvVideoConfig();
        // Missing config shows the emoji, and so does any time that isNotBefore cannot parse.
        return config == null || isNotBefore(createTime, config.getLimitTimestampEmoji());
    }

    public boolean isShowOntvVideoKeyword(String createTime) {
        OntvVideoConfig config = getOntvVideoConfig();
        return config == null || isNotBefore(createTime, config.getLimitTimestampKeyword());
    }

    public String getOntvShareLink(String vid, String createTime, String channel) {
        // The values are appended without URL encoding, so callers pass values that are already
        // safe in a query.
        return IpConfigIns.getConfig().getOntvShareDomain() + "?vid=" + vid + "&ctime=" + createTime + "&ch=" + channel;
    }

    /** Adds the Simplified Chinese video of the matching nicam entry to the item. */
    public void mergeNicamData(NewsListData newsListData, NicamData[] nicamData) {
        if (newsListData == null || nicamData == null) return;
        for (NicamData data : nicamData) {
            // Entries are matched on their HK video id, ignoring case, and entries without that id
            // are skipped.
            if (data == null || data.getHK() == null || data.getHK().getVid() == null || !data.getHK().getVid().equalsIgnoreCase(newsListData.getVid())) {
                continue;
            }
            if (data.getCN() != null) {
                // The CN video path is built on the HK video domain with a fresh timestamp. The CN
                // item has no thumbnail of its own, so the HK thumbnail is reused.
                newsListData.setVideoPath_cn(data.getCN().getVideoPath(IpConfigIns.getConfig().getHkVideoDomain(), getTimeStamp()));
                newsListData.setVideoThumbnailPath_cn(newsListData.getVideoThumbnailPath());
            }
            // Stops at the first match even when that entry has no CN part, so later entries with
            // the same id are never read.
            return;
        }
    }

    /*---------------------Config and assets---------------------*/

    public String getStringFromAssets(String fileName) {
        try (InputStream in = getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1, which handles assets larger than one
            // buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            CLog.d(TAG, "asset not read: " + fileName);
            // An unreadable asset gives "" rather than throwing, and callers should treat "" as
            // meaning no data.
            return "";
        }
    }

    /** The named part of the bundled combined config as JSON text, "" when absent. */
    public String getConfigFromCombineConfigAssets(String name) {
        try {
            if (combineConfigAssets == null) {
                // When the asset is missing, new JSONObject("") throws, the cache stays null, and
                // the next call tries the asset again.
                combineConfigAssets = new JSONObject(getStringFromAssets(COMBINE_CONFIG_ASSET));
            }
            Object part = combineConfigAssets.opt(name);
            // opt returns null for an absent key; a nested object or array comes back as its JSON
            // text.
            return part == null ? "" : part.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getSectionFolder(String section) {
        return SectionCodeMap.getCountry(section);
    }

    public String getSubsectionTitle(String section) {
        return SectionCodeMap.getBknTitle(section);
    }

    public int getSubsectionColorV2(String section) {
        // Maps the section's country to a theme and reads that theme's colour; any country other
        // than cn or tw uses the HK theme.
        return new ThemeManager(getTheme(SectionCodeMap.getCountry(section)), false).getThemeColor();
    }

    public int get360IconByDefaultCountry() {
        return new ThemeManager(getTheme(OnccChannel.getCountry()), false).get360Icon();
    }

    private ThemeManager.Theme getTheme(String country) {
        if ("cn".equalsIgnoreCase(country)) return ThemeManager.Theme.CN;
        if ("tw".equalsIgnoreCase(country)) return ThemeManager.Theme.TW;
        return ThemeManager.Theme.HK;
    }

    public boolean checkNightMode() {
        // Only the exact value "isNight" counts, and the default "notNight" applies when the key
        // is missing.
        return getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("nightMode", "notNight").equals("isNight");
    }

    public int catId_to_resourceId(String catId) {
        return getDrawableId("luxe_cat_" + catId);
    }

    public HashMap<String, String> getShareSuffixMap(ShareSuffixConfig[] configs) {
        // A null argument falls back to the configured list; later entries with the same section
        // code overwrite earlier ones.
        if (configs == null) configs = ShareSuffixConfigIns.getConfig();
        HashMap<String, String> map = new HashMap<>();
        if (configs != null) {
            for (ShareSuffixConfig config : configs) {
                if (config != null) map.put(config.getSectionCode(), config.getSuffix());
            }
        }
        return map;
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime() {
        isFirstTime = false;
    }

    public EditorPickType getEditorPickType(String uuid) {
        try {
            // Parse errors, a null config or an entry with a null uuid end the search and return
            // null.
            for (EditorPickType type : new Gson().fromJson(HkEditorPickTypeConfigIns.getConfig(), EditorPickType[].class)) {
                if (type.getUuid().equalsIgnoreCase(uuid)) return type;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /** Labels per editor-pick uuid: [0] the pick list title, [1] the commentary group title. */
    public void setEditorPickTypeLabelMapping(EditorPickType[] types) {
        if (types == null) return;
        for (EditorPickType type : types) {
            // The second label is the same for every uuid, because it always comes from section
            // "832".
            editorPickTypeLabelMapping.put(type.getUuid(), new String[]{type.getChiName(), SectionCodeMap.getBknTitle("832")});
        }
    }

    public String[] getEditorPickTypeLabelMapping(String uuid) {
        String[] labels = editorPickTypeLabelMapping.get(uuid);
        // Unknown uuids get a fixed default title together with the same section "832" label.
        return labels != null ? labels : new String[]{"10大新聞", SectionCodeMap.getBknTitle("832")};
    }

    public ArrayList<AuthorData> getAuthorDatafromConfig() {
        ArrayList<AuthorData> list = new ArrayList<>();
        // TW authors come before CN authors, and a config that fails to parse is skipped without
        // affecting the other one.
        for (String json : new String[]{CommTWAuthorConfigIns.getConfig(), CommCNAuthorConfigIns.getConfig()}) {
            try {
                AuthorData[] data = new Gson().fromJson(json, AuthorData[].class);
                if (data != null) list.addAll(Arrays.asList(data));
            } catch (Exception e) {
            }
        }
        return list;
    }

    /** The first configured district name found in the description, "" when none. */
    public String retrieveDistrictFromDescription(String description) {
        DistrictMapItem[] items = DistrictMappingIns.getConfig();
        if (items != null && description != null) {
            for (DistrictMapItem item : items) {
                // Config order decides the result, not the position in the text: the first
                // configured name found anywhere in the description wins.
                if (item != null && !TextUtils.isEmpty(item.getName()) && description.contains(item.getName())) {
                    return item.getName();
                }
            }
        }
        return "";
    }

    public FocusList[] getFormattedFocusList(String json) {
        // Gson returns null for null or empty input and throws on malformed JSON; this method does
        // not catch either case.
        return new Gson().fromJson(json, FocusList[].class);
    }

    public FocusNews[] getFormattedHitCountList(String json) {
        return new Gson().fromJson(json, FocusNews[].class);
    }

    /** The response when it is a JSON array or object, "" otherwise. */
    public String validateResponse(String response) {
        if (response == null) return "";
        String trimmed = response.trim();
        // Only the first non-blank character is checked, so a truncated body that starts with a
        // bracket still passes.
        return trimmed.startsWith("[") || trimmed.startsWith("{") ? trimmed : "";
    }

    public String getNewsContent_customFormat(String content) {
        // CRLF is replaced first so that a Windows line break becomes a single <br> and leaves no
        // stray carriage return behind.
        return AppUtils.nullToEmpty(content).replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public String getModifyLikeCount(long count) {
        if (count < 10000) return String.valueOf(count);
        // Values of ten thousand or more are shown in units of ten thousand with at most one
        // decimal; for example, 12345 becomes "1.2萬", 15000 becomes "1.5萬" and 10000 becomes "1萬".
        return new DecimalFormat("#.#").format(count / 10000.0) + "萬";
    }

    public String getFormattedHitCount(int count) {
        // Groups thousands with US separators; for example, 1234567 becomes "1,234,567".
        return NumberFormat.getIntegerInstance(Locale.US).format(count);
    }

    /** Mark six ball images by two-digit number, "01" to "49". */
    public HashMap<String, Integer> setMarkSixNumThumbnail() {
        HashMap<String, Integer> map = new HashMap<>();
        for (int i = 1; i <= 49; i++) {
            String num = String.format(Locale.US, "%02d", i);
            // Balls with no matching drawable get id 0.
            map.put(num, getDrawableId("ms_ball_" + num));
        }
        return map;
    }

    /** Six different numbers from 1 to 49 in ascending order. */
    public LuckyNumber shuffleBall() {
        List<Integer> balls = new ArrayList<>();
        for (int i = 1; i <= 49; i++) balls.add(i);
        // Shuffling all 49 numbers and taking the first six gives six distinct numbers without any
        // retry loop.
        Collections.shuffle(balls, new Random());
        List<Integer> picked = new ArrayList<>(balls.subList(0, 6));
        Collections.sort(picked);
        String[] n = new String[6];
        // Zero-padded to two digits, so the numbers match the keys from setMarkSixNumThumbnail.
        for (int i = 0; i < 6; i++) n[i] = String.format(Locale.US, "%02d", picked.get(i));
        return new LuckyNumber(n[0], n[1], n[2], n[3], n[4], n[5]);
    }

    /*---------------------Links---------------------*/

    /** Applies the configured link replacements, e.g. for share links. */
    public String modifyLink(String link) {
        if (link == null) return null;
        try {
            // Replacements run in the map's iteration order, and each one works on the output of
            // the previous one. A missing config leaves the link unchanged.
            for (Map.Entry<String, String> entry : BasicConfigIns.getConfig().getNewsConfig().getLinkReplace().entrySet()) {
                link = link.replace(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
        }
        return link;
    }

    public String modifyWebViewLink(String url) {
        return AppUtils.formatOverrideWebViewUrl(url);
    }

    /** Collapses doubled slashes in the path of a web address, as left by domain + "/path". */
    public String formatUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return url;
        // Other schemes and null are returned as given, so only http and https addresses are
        // rewritten.
        return AppUtils.removeDuplicatedSlashCharacter(url, false);
    }

    private NewsConfig getNewsConfig() {
        return BasicConfigIns.getConfig() == null ? null : BasicConfigIns.getConfig().getNewsConfig();
    }

    public boolean isContentLinkToLocalBrowser() {
        // A missing config counts as false.
        return getNewsConfig() != null && getNewsConfig().isContent_link_2localbrowser();
    }

    public boolean isDomain360(String url) {
        try {
            for (String domain : getNewsConfig().getContent_360_browser_status().getDomain_360_arr()) {
                // Matches a configured domain anywhere in the URL as a substring; a missing config
                // or a null url ends in the catch and gives false.
                if (!TextUtils.isEmpty(domain) && url.contains(domain)) return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isDomain360ToLocalBrowser() {
        try {
            return getNewsConfig().getContent_360_browser_status().isContent_360_2localbrowser();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes a clicked html5 video in a web page navigate to callplayer://, so the app player takes
     * it.
     */
    public void loadLocalPlayerJs(WebView view) {
        if (view == null) return;
        // The listener uses capture (the final true) because media play events do not bubble, so a
        // window listener sees them only in the capture phase. When the video has no currentSrc or
        // src, the first <source> child that has a src is used.
        String s = "javascript:window.addEventListener('play', function(e){var v = e.target;"
                + "if(v && v.tagName && v.tagName.toLowerCase() == 'video'){"
                + "var src = v.currentSrc || v.src;"
                + "for(var i=0;!src && i<v.getElementsByTagName('source').length;i++){src = v.getElementsByTagName('source')[i].src;}"
                + "if(src){v.pause();window.location = '" + CALL_PLAYER + "' + src;}}}, true);";
        // Loading a javascript: URL runs the script in the current page, so this has to be called
        // after each page load.
        view.loadUrl(s);
    }

    private void startActivityFrom(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as the Application requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void playVideo(Context context, String url) {
        Intent intent = new Intent(context, VideoActivity.class);
        // Only the video path is known here, so the other extras are sent empty to the player.
        intent.putExtra("videoPath", url);
        intent.putExtra("videoThumbnailPath", "");
        intent.putExtra("videoThumbnailPath_cn", "");
        intent.putExtra("videoPath_cn", "");
        intent.putExtra("shareLink", "");
        intent.putExtra("title", "");
        startActivityFrom(context, intent);
    }

    private void openView(Context context, String url) {
        try {
            startActivityFrom(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Link clicked in an ad: html5 video plays in the app player, anything else opens outside the
     * app. True when handled.
     */
    public boolean handleAdUrlRedirect(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        if (url.startsWith(CALL_PLAYER)) {
            playVideo(context, url.substring(CALL_PLAYER.length()));
        } else {
            // The flag is set before the browser opens, so code that runs on return can see that
            // the app was left for an external link.
            isOpenExternalBrowser = true;
            openView(context, url);
        }
        return true;
    }

    /**
     * Link clicked in a web page: html5 video plays in the app player, web links stay in the web
     * view when keepInWebView is set and open in the in-app browser otherwise, other schemes
     * (tel:, mailto:, market:...) go to the system. True when the web view must not load it.
     */
    public boolean handleNormalUrlRedirect(Context context, String url, boolean keepInWebView) {
        if (context == null || TextUtils.isEmpty(url)) return false;
        if (url.startsWith(CALL_PLAYER)) {
            playVideo(context, url.substring(CALL_PLAYER.length()));
            return true;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // Returning false lets the web view load the page itself.
            if (keepInWebView) return false;
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("Url", url);
            startActivityFrom(context, intent);
            return true;
        }
        openView(context, url);
        return true;
    }

    /** The olympic page reloads itself with action=refreshbanner; those loads stay in place. */
    public boolean handleOlympicUrl(Context context, String url, boolean keepInWebView) {
        // Returning false lets the web view load the refresh itself instead of handing it to the
        // normal redirect rules.
        if (url != null && url.contains("action=refreshbanner")) return false;
        return handleNormalUrlRedirect(context, url, keepInWebView);
    }

    public void openPlayStore(String packageName) {
        openView(this, "market://details?id=" + packageName);
    }

    public void openApp(String packageName) {
        // A null launch intent means the package is not installed or has no launcher activity, so
        // the store page opens instead.
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openPlayStore(packageName);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Opens the Money18 app, on the given stock when there is one. */
    public void openM18Stock(String stockCode) {
        // Looks up the package name in the m18_landing_package string and sends the trimmed stock
        // code as the "stockCode" extra only when one is given.
        String packageName = getString(R.string.m18_landing_package);
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openPlayStore(packageName);
            return;
        }
        if (!TextUtils.isEmpty(stockCode)) intent.putExtra("stockCode", stockCode.trim());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*---------------------Navigation---------------------*/

    private TopMenuHelper getBknTopMenuHelper() {
        // Language picks between the HK keys first, and a cn or tw country then overrides it, so
        // those editions ignore the language setting.
        String menuKey = OnccLanguage.isZhHk() ? "BknHkT" : "BknHkS";
        if (OnccChannel.getCountry().equalsIgnoreCase("cn")) {
            menuKey = "BknCn";
        } else if (OnccChannel.getCountry().equalsIgnoreCase("tw")) {
            menuKey = "BknTw";
        }
        JSONObject config = TopMenuConfigIns.getConfig();
        JSONObject root = config == null ? null : config.optJSONObject(menuKey);
        TopMenuHelper helper = new TopMenuHelper();
        // A missing section gives the helper an empty object, so lookups find nothing and do not
        // fail on null.
        helper.setData(root == null ? new JSONObject() : root);
        return helper;
    }

    public TopMenu.MenuItemData findMenuItemDataByFragTv(String fragTv) {
        return getBknTopMenuHelper().findByFragTv(fragTv);
    }

    /** Front page action for the news pager page of a section code; the first page for null. */
    public String getFrontPageAction(String sectionCode) {
        return getFrontPageAction("frag_sectionCode", sectionCode);
    }

    public String getFrontPageAction(String field, String value) {
        // A null value skips the lookup and selects page 0; otherwise the page comes from the
        // helper's search on the given field.
        int page = value == null ? 0 : getBknTopMenuHelper().findPageByField(field, value);
        return "BknPagerFragment::" + page;
    }

    public void toFrontPage(Activity activity, String sectionId, String action) {
        toFrontPage(activity, sectionId, action, "");
    }

    public void toFrontPage(Activity activity, String sectionId, String action, String fragmentAction) {
        // Falls back to the Application context when no activity is given, and startActivityFrom
        // then adds the new-task flag.
        startActivityFrom(activity != null ? activity : this, getFrontPageIntent(activity, sectionId, action, fragmentAction));
    }

    public void toFrontPageFromLiveMarquee(Activity activity, String sectionId, String action) {
        Intent intent = getFrontPageIntent(activity, sectionId, action, "");
        intent.putExtra(BaseActivity.INTENT_FROM_LIVE_MARQUEE, true);
        startActivityFrom(activity != null ? activity : this, intent);
    }

    private Intent getFrontPageIntent(Activity activity, String sectionId, String action, String fragmentAction) {
        Intent intent = new Intent(activity != null ? activity : this, FrontPageActivity.class);
        // CLEAR_TOP reuses an existing front page in the task and closes the screens above it, so
        // the front page is not stacked twice.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra("action", action);
        if (!TextUtils.isEmpty(fragmentAction)) intent.putExtra(INTENT_FRAGMENT_ACTION, fragmentAction);
        return intent;
    }

    public static void setBundleFragmentActionFromDeepLink(Bundle from, Bundle to) {
        // Copies the extra only when it is present, so the target bundle keeps any value it
        // already had.
        if (from != null && to != null && from.containsKey(INTENT_FRAGMENT_ACTION)) {
            to.putString(INTENT_FRAGMENT_ACTION, from.getString(INTENT_FRAGMENT_ACTION));
        }
    }

    /**
     * Restarts from the launcher when the given screen is the last one of the app, as when a push
     * screen closes.
     */
    public void toLauncher(Activity activity) {
        for (Activity a : activities) {
            // Returns as soon as any other tracked activity is still alive and not finishing, so
            // the launcher starts only when the given screen is the last one.
            if (a != activity && !a.isFinishing()) return;
        }
        Intent intent = new Intent(activity != null ? activity : this, Launcher.class);
        // Setting appOpenedGa to false tells the launcher not to log another app-open hit for this
        // restart.
        intent.putExtra("appOpenedGa", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * End of the start screen: the user guide on first run, the edition choice until it is done,
     * then the front page, on the page a deep link (?section=..&subSection=..&action=..) names.
     */
    public void handleDeepLink(Activity launcher, Intent intent) {
        if (AppUtils.isShowTutorialPage()) {
            launcher.startActivity(new Intent(launcher, UserGuideActivity.class));
        } else if (!getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getString("saveCountryComplete", "0").equalsIgnoreCase("1")) {
            launcher.startActivity(new Intent(launcher, StartPageChangeLocationActivity.class));
        } else {
            String action = getFrontPageAction(null);
            String fragmentAction = "";
            Uri data = intent == null ? null : intent.getData();
            if (data != null && data.isHierarchical()) {
                // Only hierarchical URIs carry query parameters. The fragment action is taken only
                // when the section resolves, and the first page is kept otherwise.
                String deepLinkAction = getBknTopMenuHelper().getDeepLinkResult(data.getQueryParameter("section"), data.getQueryParameter("subSection"));
                if (!TextUtils.isEmpty(deepLinkAction)) {
                    action = deepLinkAction;
                    fragmentAction = AppUtils.nullToEmpty(data.getQueryParameter("action"));
                }
            }
            toFrontPage(launcher, "onbkn_news", action, fragmentAction);
        }
        // Runs on every path, so the start screen always closes after handing off to the next
        // screen.
        launcher.finish();
    }

    public void setAppStartFromMSiteEpaperHuaweiFlow(boolean value) {
        appStartFromMSiteEpaperHuaweiFlow = value;
    }

    public boolean isAppStartFromMSiteEpaperHuaweiFlow() {
        return appStartFromMSiteEpaperHuaweiFlow;
    }

    public void showQuitAppAlertDialog(final Activity activity) {
        // A finishing activity cannot show a dialog, so the method returns without showing one.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(translate("確定要離開嗎？"))
                .setPositiveButton(translate(getString(R.string.alert_confirm)), (dialog, which) -> activity.finish())
                .setNegativeButton(translate(getString(R.string.alert_cancel)), null)
                .show();
    }

    /*---------------------Transpage ads---------------------*/

    public void setInitTPOpened(boolean opened) {
        initTPOpened = opened;
    }

    /** The open-app transpage zone of the current edition: hk, cn, tw. */
    private String getOpenAppZone() {
        String country = OnccChannel.getCountry();
        // The cn edition gives "146", tw gives "551", and every other value gives "359".
        return "cn".equalsIgnoreCase(country) ? "146" : "tw".equalsIgnoreCase(country) ? "551" : "359";
    }

    /**
     * The page's transpage zone once the open-app transpage has been shown; the first page after
     * start (or after leaving a push) gets the open-app zone instead.
     */
    public String getTranspageZoneIfIsOpened(String zone) {
        // For example, in the tw edition with the flag cleared, a call with "100" returns "551"
        // and sets the flag, and the next call with "100" returns "100".
        if (initTPOpened) return zone;
        initTPOpened = true;
        return getOpenAppZone();
    }

    public String getOpenAppZoneOnLeavePush() {
        // Unlike the page variant, this returns "" once the zone has been shown, so the caller
        // loads no transpage.
        if (initTPOpened) return "";
        initTPOpened = true;
        return getOpenAppZone();
    }

    public void setLastTPZone(String zone) {
        lastTPZone = zone;
    }

    public boolean contentPageShouldLoadMissingZone() {
        // True for both null and "", which means no zone has been recorded yet.
        return TextUtils.isEmpty(lastTPZone);
    }

    /** Video cache proxy. No cache library is bundled, so a video streams from its own URL. */
    public static class VideoProxy {
        public String getProxyUrl(String url) {
            return url;
        }
    }

    private static final VideoProxy proxy = new VideoProxy();

    public static VideoProxy getProxy() {
        return proxy;
    }

    public AppOpenAdManager getAppOpenAdManager() {
        // Created on first use and kept for the rest of the process.
        if (appOpenAdManager == null) appOpenAdManager = new AppOpenAdManager();
        return appOpenAdManager;
    }

    /*---------------------Analytics---------------------*/

    public void set_needAppOpenedGa(boolean need) {
        needAppOpenedGa = need;
    }

    /** Logs the app-open hit once per start. */
    public void gaAppIsOpening(Activity activity) {
        if (!needAppOpenedGa) return;
        // Cleared before logging, so a second call in the same start does nothing until
        // set_needAppOpenedGa(true) is called again.
        needAppOpenedGa = false;
        GaHandler.gaLogWithScreenName_openApp(activity, "Open App", "Open App", "Finish loading", null);
    }

    public synchronized Tracker getTracker() {
        // Synchronized so that concurrent first calls build only one tracker per site.
        if (tracker == null) tracker = buildTracker(AppUtils.getMatomoViewSite());
        // The dispatch interval is applied again on every call, so a change in the shared setting
        // takes effect on the next use.
        return applyMatomoConfig(tracker);
    }

    public synchronized Tracker getVideoTracker() {
        // Kept separate from the page tracker because it reports to the video site.
        if (videoTracker == null) videoTracker = buildTracker(AppUtils.getMatomoVideoSite());
        return applyMatomoConfig(videoTracker);
    }

    /** Tracker of one Matomo site: one GET per event, sent through the app's OkHttp client. */
    private Tracker buildTracker(MatomoSite site) {
        return new Tracker(site.getSiteId(), new CustomPacketFactory(site.getUrl()), new CustomMatomoSender());
    }

    /** The interval follows the shared config, which the open-app hit sets to -1. */
    private Tracker applyMatomoConfig(Tracker t) {
        t.setDispatchInterval(AppUtils.getMatomoDispatchInterval());
        return t;
    }

    public void updateGlideSignature() {
        // Changes the value each time it is called, so anything keyed on the signature sees a new
        // key after the call.
        glideSignature = getTimeStamp();
    }

    public String getGlideSignature() {
        return glideSignature;
    }

    /*---------------------Device and token---------------------*/

    public String getUPDD() {
        UUID uuid = new DeviceUuidFactory(this).getDeviceUuid();
        // An unavailable device id gives "".
        return uuid != null ? uuid.toString() : "";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceInfo() {
        String appVer = "";
        try {
            // A failed package lookup leaves the version empty but still returns the rest of the
            // line.
            appVer = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // The SDK level is wrapped in braces after the release name.
        return "AppsVer : " + appVer + ", Device : " + Build.MANUFACTURER + " " + Build.MODEL
                + ", OSVer : " + getOsVersion() + "{" + Build.VERSION.SDK_INT + "}";
    }

    public String getTokenCreateTime() {
        return PrefManager_commit.getString("KEY_TOKEN_CREATE_TIME", "");
    }

    /** Appends the time and the new push token to a log file in the app's files folder. */
    public void logFileTokenChange(String token) {
        // The second FileWriter argument opens the file in append mode, so earlier token changes
        // are kept; write errors are only printed.
        try (FileWriter writer = new FileWriter(new File(getFilesDir(), "token_change.log"), true)) {
            writer.write(getTimeStampSecond() + " " + token + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*---------------------E-paper---------------------*/

    public DataSourceBinder getDsBinder() {
        return dsBinder;
    }

    public void setDsBinder(DataSourceBinder binder) {
        dsBinder = binder;
    }

    /** Sends a bought but unconsumed e-paper purchase of the logged-in member to the server. */
    public void consumePurchaseWhenAppStarts() {
        // Runs once per process and only when a member token is stored.
        if (purchaseConsumeChecked || MEM_Helper.getStorageTokenRevamp() == null) return;
        // The flag is set before the call, so a failed retry is not attempted again until the next
        // process start.
        purchaseConsumeChecked = true;
        try {
            // Both callbacks ignore their result.
            EPaperPaymentRepo.Companion.getInstance().retryConsumeOnServer(s -> Unit.INSTANCE, e -> Unit.INSTANCE);
        } catch (Exception e) {
            CLog.d(TAG, "consumePurchaseWhenAppStarts: " + e.getMessage());
        }
    }
}
