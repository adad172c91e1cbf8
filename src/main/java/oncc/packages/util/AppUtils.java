/*
 * Static helpers used across the app, grouped around a few kinds of work: reading feature flags
 * and values from the BasicConfigIns config, tidying strings, URLs and JSON, rewriting ad HTML,
 * converting units and measuring text, and starting browser, dialog or purchase screens. Most
 * config getters walk BasicConfigIns.getConfig() down to a sub-section and return a fixed fallback
 * (false, -1, "" or null) when a link in that chain is null. Many helpers take their context from
 * App.getInstance(), so the application object must exist before they run. Signed e-paper
 * downloads combine two helpers: appendUrlWithSignatureParam adds the signature query parameters,
 * then downloadAndSaveBitmap fetches with the cookie client and checks a failed response for a
 * token error. The class keeps no state of its own; shared state lives in App,
 * RaceCardFragment.dialog, preferences and the member token helper.
 */
package oncc.packages.util;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import oncc.packages.R;
import oncc.packages.apk_expansion_related.ApkExpansionHelper;
import oncc.packages.common.InternalStorageManager;
import oncc.packages.common.MatcherString;
import oncc.packages.common.SectionCodeMap;
import oncc.packages.core.App;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.drawerfragment_bkn.memberShip.MemberShipAmendmentActivity;
import oncc.packages.drawerfragment_bkn.memberShip.bean.AccessTokenContent;
import oncc.packages.drawerfragment_bkn.memberShip.bean.StorageToken;
import oncc.packages.drawerfragment_bkn.memberShip.helper.MEM_Helper;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.RaceCardFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.RaceCardInfoDialog;
import oncc.packages.epaper.EPaperPaymentUtilKt;
import oncc.packages.epaper.ServerErrorType;
import oncc.packages.epaper.error.ErrorCode;
import oncc.packages.epaper.imageloader.Utils;
import oncc.packages.epaper.model.EPaperResult;
import oncc.packages.epaper.model.EPaperSignature;
import oncc.packages.epaper.remotedata.FlushedInputStream;
import oncc.packages.epaper.repo.EPaperPaymentRepo;
import oncc.packages.http_request.OkHttpClientManager;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.AdmobBottomConfig;
import oncc.packages.jsondata.config.basic_config.MatomoSite;
import oncc.packages.jsondata.config.basic_config.NewsStockIndexConfig;
import oncc.packages.jsondata.config.basic_config.VideoStyle;
import oncc.packages.jsondata.config.basic_config.WebViewOverridePattern;
import oncc.packages.jsondata.content.ContentData;
import oncc.packages.jsondata.newslist.ArticleVideo;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.VideoData;
import oncc.packages.jsondata.odnlist.OdnVideoRevamp;
import oncc.packages.jsondata.opxXML.OpenXAD;
import oncc.packages.log.CLog;
import oncc.packages.storage.OnccLanguage;
import oncc.packages.storage.PrefManager_apply;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    /**
     * Returns true only when the whole paragraph is one indicator repeated at least indicatorCount
     * times. For indicator "=" and count 3 the pattern becomes "^={3,}$", which matches "===" and
     * "=====" but not "==" or "=a=". Indicators are tried in array order and the first match wins.
     * Null or empty text, an empty array or a count of zero or less gives false without building
     * any pattern.
     */
    public static boolean isCmsTextAdStartParagraph(String paragraphText, String[] indicatorCharacters, int indicatorCount) {
        if (paragraphText == null || paragraphText.isEmpty() || indicatorCharacters == null || indicatorCharacters.length <= 0 || indicatorCount <= 0)
            return false;

        for (int i = 0; i < indicatorCharacters.length; i++) {
            // The template is rebuilt on each pass because the replace below writes the current
            // indicator into regex, so reusing it would keep the previous character.
            String regex = "^{indicator_character}{{indicator_count},}$".replace("{indicator_count}", String.valueOf(indicatorCount));

            String ch = indicatorCharacters[i];
            // Empty indicators are skipped; inserting one would leave a pattern that quantifies
            // the "^" anchor.
            if (ch.isEmpty()) continue;

            // The indicator goes in unescaped, so regex metacharacters act as pattern syntax, and
            // the quantifier binds only to its last character: "ab" with count 3 gives "^ab{3,}$",
            // which matches "abbb" rather than "ababab".
            regex = regex.replace("{indicator_character}", ch);
            try {
                if (paragraphText.matches(regex)) {
                    CLog.d("ad-order-debug", "isCmsTextAdStartParagraph(...) paragraphText >> " + paragraphText);
                    return true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                CLog.d("ad-order-debug", "isCmsTextAdStartParagraph(...) ex >> " + ex.getMessage());
            }
        }

        return false;
    }

    /**
     * Reads the user's system font size multiplier, where 1.0 is the default size; the third
     * argument makes 1.0 the result when the setting is absent.
     */
    public static float getSystemFontScale() {
        App app  = App.getInstance();
        Context context = app.getApplicationContext();
        return Settings.System.getFloat(context.getContentResolver(), Settings.System.FONT_SCALE, 1.0f);
    }

    /**
     * True only when Play services report ConnectionResult.SUCCESS for the application context;
     * any other status, such as missing, disabled or needing an update, gives false.
     */
    public static boolean isGoogleApiAvailable() {
        GoogleApiAvailability instance = GoogleApiAvailability.getInstance();
        return instance != null && instance.isGooglePlayServicesAvailable(App.getInstance()) == ConnectionResult.SUCCESS;
    }

    /**
     * The flag value 1 is PackageManager.GET_ACTIVITIES. Any exception from the lookup, including
     * the not-found case, is taken as the store being absent.
     */
    public static boolean isGooglePlayStoreAvailable() {
        try {
            PackageManager instance = App.getInstance().getPackageManager();
            instance.getPackageInfo("com.android.vending", 1);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Matching ignores case and trims surrounding spaces from the target only, so " samsung "
     * matches a brand of "Samsung". Null or empty targets never match.
     */
    public static boolean checkBrandOrManufacturer(String target) {
        if (target == null || target.isEmpty())
            return false;

        String brand = Build.BRAND;
        String manufacturer = Build.MANUFACTURER;
        return target.trim().equalsIgnoreCase(brand) || target.trim().equalsIgnoreCase(manufacturer);
    }

    /**
     * Presence is judged only by whether the package manager can resolve this package name; a
     * NameNotFoundException means it is not installed.
     */
    public static boolean isHuaweiAppStoreAvailable() {
        PackageManager packageManager = App.getInstance().getPackageManager();
        try {
            packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String removeDuplicatedSlashCharacter(String url, boolean replaceFirstOnly) {
        if (url == null)
            return url;

        if (url.startsWith("http://")) {
            // Cutting off the scheme first keeps its "//" out of the replace calls below;
            // otherwise replaceFirst would hit the scheme instead of the path.
            String tempUrl = url.substring("http://".length(), url.length());
            if (tempUrl.contains("//")) {
                if (replaceFirstOnly)
                    tempUrl = tempUrl.replaceFirst("//", "/");
                else
                    tempUrl = tempUrl.replaceAll("//", "/");
            }
            return "http://" + tempUrl;
        }
        else if (url.startsWith("https://")) {
            String tempUrl = url.substring("https://".length(), url.length());
            if (tempUrl.contains("//")) {
                if (replaceFirstOnly)
                    tempUrl = tempUrl.replaceFirst("//", "/");
                else
                    tempUrl = tempUrl.replaceAll("//", "/");
            }
            return "https://" + tempUrl;
        }
        else {
            if (url.contains("//")) {
                if (replaceFirstOnly)
                    url = url.replaceFirst("//", "/");
                else
                    url = url.replaceAll("//", "/");
            }
            return "https://" + url;
        }
    }

    /**
     * Null html is returned as null; any other string has every matching beacon block removed.
     */
    public static String removeBeaconLogUrlFromAdHtml(String html) {
        if (html != null) {
            // "." does not cross line breaks. The match runs from a "<div" tag with a beacon_ id to
            // the nearest "</div>" after it.
            html = html.replaceAll("<div[^>]*id='beacon_[^>]*>.*?</div>", "");
        }
        return html;
    }

    /**
     * The input is copied through a toString round trip before cleaning, so the caller's object is
     * left as it was. A JSONException, or a cleaned result that is not a JSONObject, gives a new
     * empty JSONObject. The source must not be null, because only JSONException is caught here.
     */
    public static JSONObject getNoEmptyStringJSONObject(JSONObject source) {
        try {
            Object object = getNoEmptyStringJSONObjectRecursive(new JSONObject(source.toString()));
            if (object instanceof JSONObject)
                return (JSONObject) object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Removes keys whose value is an empty string, at every nesting depth. A null object or an
     * empty string returns null. Nested objects and arrays are cleaned and put back with putOpt. A
     * non-empty string, number or boolean is returned as it is.
     */
    private static Object getNoEmptyStringJSONObjectRecursive(Object object) {
        if (object == null || (object instanceof String && ((String) object).isEmpty())) {
            return null;
        }

        try {
            if (object instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) object;
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (jsonObject.get(key) instanceof String) {
                        if (jsonObject.getString(key).isEmpty()) {
                            // The key is removed through the key iterator, so the loop keeps going
                            // over the remaining keys of the same object.
                            keys.remove();
                        }
                    } else if (jsonObject.get(key) instanceof JSONObject) {
                        JSONObject oldJSONObject = jsonObject.getJSONObject(key);
                        // putOpt writes the cleaned value back under the same key. The recursive
                        // call also changes the nested object itself, so its empty-string keys are
                        // gone whichever object the caller holds.
                        jsonObject.putOpt(key, getNoEmptyStringJSONObjectRecursive(oldJSONObject));
                    } else if (jsonObject.get(key) instanceof JSONArray) {
                        JSONArray oldJSONArray = jsonObject.getJSONArray(key);
                        jsonObject.putOpt(key, getNoEmptyStringJSONObjectRecursive(oldJSONArray));
                    }
                }
                return jsonObject;

            } else if (object instanceof JSONArray) {
                // The array comes back as the same instance. Each object element is cleaned in
                // place by the recursive call, and elements that are not objects stay unchanged
                // and in their original order.
                JSONArray oldArray = (JSONArray) object;
                JSONArray newArray = new JSONArray();
                int newIndex = 0;
                for (int i = 0; i < oldArray.length(); i++) {
                    if (oldArray.get(i) instanceof JSONObject) {
                        Object checkedObj = getNoEmptyStringJSONObjectRecursive(oldArray.getJSONObject(i));
                        if (checkedObj != null) {
                            newArray.put(newIndex, checkedObj);
                            newIndex++;
                        }
                    }
                }
                return oldArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Measures with the default Paint of a fresh TextView, so the width reflects the default text
     * size and typeface rather than any styled view. The result is the tight pixel width of the
     * glyph bounds. A null text throws.
     */
    public static int measureTextWidth(final String text) {
        Rect textRect = new Rect();
        TextView textView = new TextView(App.getInstance());
        Paint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), textRect);
        return textRect.width();
    }

    /**
     * Builds the image folder prefix for a section. "luxe" gives "", "news", "play" and "tips"
     * give "bknrac/bkn/", "odn" gives "odntsn/", and any other section takes the first
     * comma-separated part of its ct-name pair plus "/bkn/", so a pair "abc,xyz" yields
     * "abc/bkn/".
     */
    public static String getImagePath(String section) {
        String path = "";
        try {
            if (section.equalsIgnoreCase("luxe")) {
                // luxe has no image path
            }
            else {
                // The lookup and split run before the section checks below. If either throws, for
                // example on a null section, the catch leaves the result as "", even for the fixed
                // news and odn prefixes.
                String ctName = SectionCodeMap.getCtNamePair(section);
                String[] stringTemp = ctName.split(",");
                if (section.equalsIgnoreCase("news")
                        || section.equalsIgnoreCase("play")
                        || section.equalsIgnoreCase("tips")) {
                    path = "bknrac/bkn/";
                }
                else if (section.equalsIgnoreCase("odn")) {
                    path = "odntsn" + "/";
                }
                else {
                    path = stringTemp[0] + "/bkn/";
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Collects every non-overlapping match in order, each with its start offset, end offset and
     * matched text. Empty text or an empty regex gives an empty list. An invalid regex also gives
     * an empty list, because compile throws before any match is added.
     */
    public static ArrayList<MatcherString> getRegexMatchers(CharSequence text, String regex) {
        ArrayList<MatcherString> matcherList = new ArrayList<>();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(regex))
            return matcherList;

        try {
            Matcher matcher = Pattern.compile(regex).matcher(text);
            while (matcher.find()) {
                matcherList.add(new MatcherString(matcher.start(), matcher.end(), matcher.group()));
            }
        }
        catch (Exception ignored) {
        }
        return matcherList;
    }

    /**
     * Divides by densityDpi / 160, the inverse of convertDpToPixel. At 480 dpi the factor is 3, so
     * 30 px becomes 10 dp.
     */
    public static float convertPixelToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * At 480 dpi the factor is 480 / 160 = 3, so 10 dp becomes 30 px. The result is a float and is
     * not rounded.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * The drawable id comes from App.getDrawableId. If that lookup fails, or the view is null, the
     * error is swallowed and the view keeps its current image.
     */
    public static void setImageByResName(ImageView imageView, String name) {
        try {
            int id = App.getInstance().getDrawableId(name);
            imageView.setImageResource(id);
        }
        catch (Exception e) {
        }
    }

    /**
     * Formats the current instant in the device's default time zone as a 14-digit string of year,
     * month, day, hour, minute and second. The locale matters only for digit formatting here.
     */
    public static String getTimeStampSecond() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        return sdf.format(date);
    }

    public static boolean isValidList(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Hides the soft keyboard for the window that owns viewFocus; a null context or view is a
     * no-op.
     */
    public static void closeKeyboard(Context context, View viewFocus) {
        if (context == null || viewFocus == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
    }

    /**
     * Errs towards reporting online. A null context or any exception from the connectivity service
     * returns true, so callers are blocked only when the service actually reports no connected
     * active network.
     */
    public static boolean isNetworkAvailable(final Context context)
    {
        if (context == null)
            return true;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * Expects Calendar.DAY_OF_WEEK values, where SUNDAY is 1 and SATURDAY is 7, and returns the
     * single weekday character. Anything outside 1 to 7 gives "".
     */
    public static String getDayOfWeekInChinese(int dayNum)
    {
        switch (dayNum) {
            case Calendar.MONDAY:
                return "一";

            case Calendar.TUESDAY:
                return "二";

            case Calendar.WEDNESDAY:
                return "三";

            case Calendar.THURSDAY:
                return "四";

            case Calendar.FRIDAY:
                return "五";

            case Calendar.SATURDAY:
                return "六";

            case Calendar.SUNDAY:
                return "日";

            default:
                return "";
        }
    }

    /**
     * The isEmpty result is discarded; the method returns an empty string whatever the input
     * state.
     */
    public static String getBuildVariant() {
        TextUtils.isEmpty("googlePlay_obb");
        return "";
    }

    /**
     * Keeps one shared dialog in RaceCardFragment.dialog. It is rebuilt when missing, or when it
     * is bound to no activity or to a different one, so it never tries to show over a stale
     * activity. It is shown only if it is not already showing, so repeated calls do not stack. Any
     * failure, such as showing over a finishing activity, is swallowed.
     */
    public static void showRaceCardFragmentDialog(Activity activity) {
        try {
            if (RaceCardFragment.dialog == null) {
                RaceCardFragment.dialog = new RaceCardInfoDialog(activity, R.style.style_race_card_dialog);
            }
            boolean dialogActivityIsNull = RaceCardFragment.dialog.getActivity() == null;
            boolean isDialogActivitySameAsCurrentActivity = RaceCardFragment.dialog.getActivity() != null && RaceCardFragment.dialog.getActivity().equals(activity);
            if ((dialogActivityIsNull || !isDialogActivitySameAsCurrentActivity)) {
                RaceCardFragment.dialog = new RaceCardInfoDialog(activity, R.style.style_race_card_dialog);
            }
            if (!RaceCardFragment.dialog.isShowing()) {
                RaceCardFragment.dialog.show();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both come back as "" and any non-empty string
     * is returned unchanged.
     */
    public static String nullToEmpty(String pString) {
        if (!TextUtils.isEmpty(pString)) {
            return pString;
        }
        return "";
    }

    /**
     * The reverse of nullToEmpty: an empty string becomes null, so callers can test a single null
     * case.
     */
    public static String emptyToNull(String pString) {
        if (!TextUtils.isEmpty(pString)) {
            return pString;
        }
        return null;
    }

    /**
     * Gives "-" for null or "" so display fields show a placeholder instead of a blank.
     */
    public static String nullToHyphen(String pString) {
        if (!TextUtils.isEmpty(pString)) {
            return pString;
        }
        return "-";
    }

    /**
     * Sets App.isOpenExternalBrowser before launching so the app can tell it is leaving for a
     * browser, and resets it if the launch throws, for example when no app handles the URI.
     * FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from the application context, not
     * an activity.
     */
    public static void openExternalBrowser(String link) {
        try {
            App.getInstance().isOpenExternalBrowser = true;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(browserIntent);
        } catch (Exception e) {
            App.getInstance().isOpenExternalBrowser = false;
        }
    }

    /**
     * Same as the single-argument form, but starts from the given activity. NEW_TASK is still
     * added, so the browser opens in its own task. A null activity throws inside the try and
     * clears the flag.
     */
    public static void openExternalBrowser(Activity activity, String link) {
        try {
            App.getInstance().isOpenExternalBrowser = true;
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(browserIntent);
        } catch (Exception e) {
            App.getInstance().isOpenExternalBrowser = false;
        }
    }

    /**
     * First targets the com.android.chrome package. If that launch throws, such as when the
     * package is missing, it retries without a package so the system chooses a handler, and clears
     * the flag only if that also fails. NEW_TASK with CLEAR_TASK clears any existing task of the
     * handler before it starts. An empty link does nothing and leaves the flag untouched.
     */
    public static void openChromeBrowser(String link) {
        try {
            if (!TextUtils.isEmpty(link)) {
                App.getInstance().isOpenExternalBrowser = true;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                browserIntent.setPackage("com.android.chrome");
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.getInstance().startActivity(browserIntent);
            }
        } catch (Exception e) {
            try {
                App.getInstance().isOpenExternalBrowser = true;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                App.getInstance().startActivity(browserIntent);
            } catch (Exception e1) {
                App.getInstance().isOpenExternalBrowser = false;
            }
        }
    }

    /**
     * Fills device ad-id and limit-ad-tracking values into ad HTML. Each value is put right after
     * its marker in both the plain form ("dc_rdid=") and the URL-encoded form ("dc_rdid%3D", with
     * the value encoded too). With an id of "abc" the text "dc_rdid=&x=1" becomes
     * "dc_rdid=abc&x=1". Every occurrence is changed, and any text already after a marker stays
     * behind the inserted value. A preference that is empty leaves its markers alone.
     */
    public static String replaceHtmlAdvertisingId(String pHtml) {

        if (TextUtils.isEmpty(pHtml)) {
            return pHtml;
        }

        String outputHtml = pHtml;
        String advertisingId = PrefManager_apply.getString("ADVERTISING_ID", "");
        String limitAdTracking = PrefManager_apply.getString("LIMIT_AD_TRACKING", "");

        if (!TextUtils.isEmpty(advertisingId)) {
            if (outputHtml.contains("dc_rdid=")) {
                outputHtml = outputHtml.replace("dc_rdid=", "dc_rdid=" + advertisingId);
            }
            if (outputHtml.contains("dc_rdid%3D")) {
                outputHtml = outputHtml.replace("dc_rdid%3D", "dc_rdid%3D" + urlEncode(advertisingId));
            }
        }

        if (!TextUtils.isEmpty(limitAdTracking)) {
            if (outputHtml.contains("dc_lat=")) {
                outputHtml = outputHtml.replace("dc_lat=", "dc_lat=" + limitAdTracking);
            }
            if (outputHtml.contains("dc_lat%3D")) {
                outputHtml = outputHtml.replace("dc_lat%3D", "dc_lat%3D" + urlEncode(limitAdTracking));
            }
        }

        return outputHtml;
    }

    /**
     * Uses form encoding in UTF-8, so a space becomes "+" and "=" becomes "%3D". Null or empty
     * input, or an encoding failure, returns the input unchanged.
     */
    public static String urlEncode(String pString) {
        if (!TextUtils.isEmpty(pString)) {
            try {
                return URLEncoder.encode(pString, "UTF-8");
            }
            catch (Exception e) {
            }
        }
        return pString;
    }

    /**
     * Compares entry by entry by index. SparseArray keeps its keys in ascending order, so equal
     * arrays line up key for key. Two nulls, or one null, count as not equal. For example {1:true,
     * 5:false} against {1:true, 5:true} has equal sizes but differs at index 1, so the result is
     * false.
     */
    public static boolean checkBooleanSparseArrayEqual(SparseArray<Boolean> sparseArray1, SparseArray<Boolean> sparseArray2) {
        boolean isEqual = false;
        if (sparseArray1 == null || sparseArray2 == null)
            return isEqual;

        if (sparseArray1.size() != sparseArray2.size())
            return isEqual;

        isEqual = true;
        for (int i = 0; i < sparseArray1.size(); i++) {
            if (sparseArray1.keyAt(i) != sparseArray2.keyAt(i)
                    || !sparseArray1.valueAt(i).equals(sparseArray2.valueAt(i))) {
                isEqual = false;
                break;
            }
        }

        return isEqual;
    }

    /**
     * On API 31 and above it builds a toast from the custom layout, sets the text size to 16 dp
     * when densityDpi is at least 450 and 14 dp otherwise, and shows it 500 ms later through a
     * Handler. The returned toast may not be visible yet, but a caller can still cancel it. Below
     * API 31 it uses makeText and shows it at once. Any exception returns null.
     */
    public static Toast showToast(Context context, String text, int duration)
    {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                final Toast tempToast = new Toast(context);
                tempToast.setDuration(duration);

                LayoutInflater inflater = LayoutInflater.from(context);
                View customView = inflater.inflate(R.layout.view_custom_toast, null);

                TextView tvMsg = customView.findViewById(R.id.tvMsg);
                float fontSize = context.getResources().getDisplayMetrics().densityDpi >= 450 ? 16f : 14f;
                tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
                if (tvMsg != null)
                    tvMsg.setText(text);

                tempToast.setView(customView);

                // new Handler() binds to the calling thread's Looper, so this path needs a thread
                // with a Looper such as the main thread; without one the constructor throws and
                // the method returns null.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (tempToast != null)
                        tempToast.show();
                }, 500);

                return tempToast;
            }
            else {
                Toast tempToast = Toast.makeText(context, text, duration);
                tempToast.show();
                return tempToast;
            }
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * True only for the text "true" in any letter case; null, empty and other values give false.
     */
    public static boolean isTotalHitFilter(String totalHitFilter){
        if (!TextUtils.isEmpty(totalHitFilter) && totalHitFilter.equalsIgnoreCase("true"))
            return true;

        return false;
    }

    /**
     * Builds a label such as "<translated resource text> <formatted count>". The resource string
     * goes through App.translate, and the count is formatted by App.getFormattedHitCount. Returns
     * "" when the App instance is not there.
     */
    public static String getResIdViewCountText(int resId, int viewCount) {
        if (App.getInstance() == null)
            return "";

        String str = App.getInstance().translate(App.getInstance().getString(resId)) + " " + App.getInstance().getFormattedHitCount(viewCount);

        return str;
    }

    /**
     * The count must be strictly greater than the configured minimum. If the config path throws,
     * the minimum stays 0, so any positive count is shown and 0 is hidden.
     */
    public static boolean isShowVideoViewCount(int viewCount) {
        int min = 0;
        try {
            min = BasicConfigIns.getConfig().getNewsConfig().getMinVideoViewCount();
        }
        catch (Exception e) {
        }
        return viewCount > min;
    }

    /**
     * The three wrappers below differ only in the string resource used as the label.
     */
    public static String getViewCountText(int viewCount) {
        return getResIdViewCountText(R.string.view_count, viewCount);
    }

    public static String getContentViewCountText(int viewCount) {
        return getResIdViewCountText(R.string.content_view_count, viewCount);
    }

    public static String getVideoViewCountText(int viewCount) {
        return getResIdViewCountText(R.string.video_view_count, viewCount);
    }

    /**
     * Returns the dimension in pixels for the current display, as Resources.getDimension converts
     * dp and sp units.
     */
    public static float getDimension(int dimensionResourceId) {
        return App.getInstance().getResources().getDimension(dimensionResourceId);
    }

    /**
     * Config flags that follow this pattern give false when the config or its section is missing,
     * so the feature stays off until config has loaded.
     */
    public static boolean isEnable360()
    {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getNewsConfig() == null)
            return false;
        return BasicConfigIns.getConfig().getNewsConfig().isEnable360();
    }

    /**
     * A configured URL that contains "/" is taken as a full ad unit path and returned as it is;
     * otherwise the prefix is put in front, so prefix "p/" and URL "x" give "p/x". A missing ad,
     * or an empty URL, gives "".
     */
    public static String getAdUnit(String prefix, OpenXAD openXAD)
    {
        String empty = "";
        if (openXAD == null
                || openXAD.getAd() == null
                || TextUtils.isEmpty(openXAD.getAd().getUrl()))
            return empty;

        if (openXAD.getAd().getUrl().contains("/"))
            return openXAD.getAd().getUrl();
        else
            return prefix + openXAD.getAd().getUrl();
    }

    /**
     * Runs only when the config allows this kind of destroy. It lower-cases the mediation adapter
     * class name and the loaded source instance name, and if either contains one of the listed
     * adapter names, it registers the mediation activities with App. Both sides are lower-cased so
     * the match ignores case. A null response or missing config is swallowed by the catch.
     */
    public static void setAdmobMediateResponse(ResponseInfo pResponseInfo) {
        try {
            if (BasicConfigIns.getConfig().getAdConfig().isAllowSmaatoDestroy()) {
                String sourceName = "";
                String mediaName = nullToEmpty(pResponseInfo.getMediationAdapterClassName()).toLowerCase();
                if (pResponseInfo.getLoadedAdapterResponseInfo() != null)
                    sourceName = nullToEmpty(pResponseInfo.getLoadedAdapterResponseInfo().getAdSourceInstanceName()).toLowerCase();

                if (sourceName.contains("smaato")
                        || mediaName.contains("SMAAdMobSmaatoBannerAdapter".toLowerCase())
                        || mediaName.contains("SMAAdMobSmaatoInterstitialAdapter".toLowerCase())) {
                    App.getInstance().addMediationActivities();
                }
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Same missing-config default of false as the other ad flags.
     */
    public static boolean isControlContentLRECRefresh()
    {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getAdConfig() == null)
            return false;

        return BasicConfigIns.getConfig().getAdConfig().isControlContentLRECRefresh();
    }

    /**
     * Turns a permission-to-granted map into the two parallel arrays used by the array form,
     * keeping the map's iteration order, then hands off to it. A null map throws inside the try
     * and is ignored.
     */
    public static void showPermissionToastIfDeny(Activity activity, Map<String, Boolean> pResultMap) {
        try {
            String[] permissionArray = new String[pResultMap.size()];
            int[] grantResultsArray = new int[pResultMap.size()];
            int i = 0;
            for (Map.Entry<String, Boolean> entry : pResultMap.entrySet()) {
                permissionArray[i] = entry.getKey();
                grantResultsArray[i] = entry.getValue() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                i++;
            }
            showPermissionToastIfDeny(activity, permissionArray, grantResultsArray);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Collects one hint per denied permission for which the rationale check returns false, meaning
     * the system will not show a rationale for it, and joins the hints with blank lines. Image and
     * video media permissions share one hint, added at most once. For example, camera and both
     * media permissions denied produce two hints. The joined text is translated and shown as a
     * long toast; if nothing matched, no toast appears.
     */
    public static void showPermissionToastIfDeny(Activity activity, String[] permissions, int[] grantResults) {

        try {
            String toastText = "";
            boolean isMediaPermissionMessagesShowed = false;
            for (int j = 0; j < permissions.length; j++) {
                String denyPermission = "";
                denyPermission = permissions[j];

                if (grantResults[j] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(activity, denyPermission)) {
                    if (denyPermission.equals(Manifest.permission.CAMERA)) {
                        toastText = toastText + (TextUtils.isEmpty(toastText) ? activity.getString(R.string.no_camera_permission_hints) : "\n\n" + activity.getString(R.string.no_camera_permission_hints));
                    }
                    else if (denyPermission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        toastText = toastText + (TextUtils.isEmpty(toastText) ? activity.getString(R.string.no_storage_permission_hints) : "\n\n" + activity.getString(R.string.no_storage_permission_hints));
                    }
                    else if (!isMediaPermissionMessagesShowed
                            && (denyPermission.equals(Manifest.permission.READ_MEDIA_IMAGES) || denyPermission.equals(Manifest.permission.READ_MEDIA_VIDEO)
                    )) {
                        isMediaPermissionMessagesShowed = true;
                        toastText = toastText + (TextUtils.isEmpty(toastText) ? activity.getString(R.string.no_media_permission_hints) : "\n\n" + activity.getString(R.string.no_media_permission_hints));
                    }
                }
            }

            if (!TextUtils.isEmpty(toastText)) {
                toastText = App.getInstance().translate(toastText);
                showToast(activity, toastText, Toast.LENGTH_LONG);
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns the first configured style whose section equals the code exactly, with case counted;
     * null when none matches or the config is missing.
     */
    public static VideoStyle getConfigVideoStyle(String sectionCode) {
        if (TextUtils.isEmpty(sectionCode) || BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getVideoStyle() == null)
            return null;

        for (VideoStyle style : BasicConfigIns.getConfig().getVideoStyle()) {
            if (style != null && !TextUtils.isEmpty(style.getSection()) && sectionCode.equals(style.getSection()))
                return style;
        }

        return null;
    }

    /**
     * Starts from the resource colour and replaces it only after Color.parseColor succeeds on the
     * configured value, which accepts forms like "#RRGGBB" and "#AARRGGBB". An invalid string
     * throws in the parse, so the resource colour is kept.
     */
    public static int getOntvDefaultBgColor()
    {
        int color = ContextCompat.getColor(App.getInstance(), R.color.color_default_video_bg_color);
        try {
            if (BasicConfigIns.getConfig() == null
                    || BasicConfigIns.getConfig().getOntvVideoConfig() == null
                    || TextUtils.isEmpty(BasicConfigIns.getConfig().getOntvVideoConfig().getDefaultBgColor()))
                return color;

            color = Color.parseColor(BasicConfigIns.getConfig().getOntvVideoConfig().getDefaultBgColor());
        }
        catch (Exception ignored) {
        }
        return color;
    }

    /**
     * The isEmpty result is discarded and the method returns false, so getAppVersion below reads
     * the app_version resource.
     */
    public static boolean isHuaweiBuild() {
        TextUtils.isEmpty("googlePlay_obb");
        return false;
    }

    public static String getAppVersion() {
        if (App.getInstance() == null)
            return "";

        return App.getInstance().getString(isHuaweiBuild() ? R.string.huawei_app_version : R.string.app_version);
    }

    /**
     * Parses an 8-digit year-month-day string as midnight in Hong Kong time. Null or unparseable
     * input returns null.
     */
    public static Date getDate(String inputString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            return sdf.parse(inputString);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only when the channel id equals one of the non-empty ids in the configured allow list,
     * case counted; an empty id or missing list gives false.
     */
    public static boolean isOnTvNewsListAllowChannel(String channelId) {
        if (TextUtils.isEmpty(channelId) || BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getOntvVideoConfig() == null || !isValidList(BasicConfigIns.getConfig().getOntvVideoConfig().getOntvNewsListAllowChannel()))
            return false;

        for (String tempChannelId : BasicConfigIns.getConfig().getOntvVideoConfig().getOntvNewsListAllowChannel()) {
            if (!TextUtils.isEmpty(tempChannelId) && tempChannelId.equals(channelId))
                return true;
        }

        return false;
    }

    /**
     * Picks the traditional-script image for zh-HK and the simplified one for every other
     * language. The config value itself can still be null.
     */
    public static String getCommentaryOnTvNewsImage()
    {
        if (BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getOntvVideoConfig() == null)
            return  "";

        if (OnccLanguage.isZhHk())
            return BasicConfigIns.getConfig().getOntvVideoConfig().getCommentaryImageTc();
        else
            return BasicConfigIns.getConfig().getOntvVideoConfig().getCommentaryImageSc();
    }

    /**
     * True only for an exact match in the configured district section list; an empty code or
     * missing list gives false.
     */
    public static boolean isShowDistrict(String sectionCode)
    {
        if (TextUtils.isEmpty(sectionCode)
                || BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getNewsConfig() == null
                || !isValidList(BasicConfigIns.getConfig().getNewsConfig().getDistrictSection()))
            return false;

        for (String tempSectionCode : BasicConfigIns.getConfig().getNewsConfig().getDistrictSection()) {
            if (TextUtils.isEmpty(tempSectionCode) || !tempSectionCode.equals(sectionCode))
                continue;

            return true;
        }

        return false;
    }

    /**
     * Converts a 14-digit year-month-day-hour-minute-second string into "yyyy-MM-dd HH:mm:ss".
     * Both formats use Hong Kong time, so the clock fields carry over unchanged whatever the
     * device zone is. Unparseable input gives "".
     */
    public static String getNewListDateFormat(String value)
    {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
            sdf2.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            Date date = sdf.parse(value);

            return sdf2.format(date);
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Measures a throwaway TextView with the given font family, size in pixels and equal padding
     * on all sides. makeMeasureSpec(0, 0) is UNSPECIFIED mode, so the text is not wrapped to any
     * width. The height is that of the unwrapped lines, counting only explicit line breaks, plus
     * top and bottom padding.
     */
    public static int getHeight(Context context, CharSequence message, int textSize, String typeface, int padding) {
        TextView textView = new TextView(context);
        textView.setPadding(padding, padding, padding, padding);
        FontHelper.setFontFamily(textView, typeface);
        textView.setText(message, TextView.BufferType.SPANNABLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * Gives false when the ad config is missing, so the consent flow is skipped until config is
     * loaded.
     */
    public static boolean isAllowUMP()
    {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getAdConfig() == null)
            return false;

        return BasicConfigIns.getConfig().getAdConfig().isAllowUMP();
    }

    /**
     * The tutorial shows while "showUserGuide" in "myPrefs" is "0", which is also the value when
     * the key is absent. Any other stored value, or an exception, hides it.
     */
    public static boolean isShowTutorialPage() {
        boolean isShowTutorial = false;
        try {
            String showUserGuide = App.getInstance().getSharedPreferences("myPrefs", Context.MODE_PRIVATE)
                    .getString("showUserGuide", "0");
            isShowTutorial = showUserGuide.equalsIgnoreCase("0");
        }
        catch (Exception ignored) {
        }
        return isShowTutorial;
    }

    /**
     * Inverts a not-allow flag in the config, but a missing config still gives false instead of
     * the inverted default.
     */
    public static boolean isAllowNewsVideoViewCount()
    {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getNewsConfig() == null)
            return false;

        return !BasicConfigIns.getConfig().getNewsConfig().isNotAllowNewsVideoViewCount();
    }

    /**
     * Builds a one-element array holding only the video id and creation date. A null odnVideo
     * throws.
     */
    public static VideoData[] createNewsListVideoData(OdnVideoRevamp odnVideo)
    {
        VideoData video = new VideoData();
        video.setVid(odnVideo.getVid());
        video.setVcreateDate(odnVideo.getVcreateDate());
        return new VideoData[] {video};
    }

    /**
     * For every ArticleVideo in every map entry, finds the news item with the same article id,
     * attaches that video data to it and adds it to the result. The keys of articleVideoMap are
     * not used. If several videos share an article id, the same NewsListData is added more than
     * once and ends up with the last video's data. An exception stops the loop and returns what
     * was collected so far.
     */
    public static ArrayList<NewsListData> createNewsListDataThatHasVideo(Map<String, NewsListData> newsListDataMap, Map<String, ArticleVideo[]> articleVideoMap)
    {
        ArrayList<NewsListData> newsListArray = new ArrayList<>(); // 用來保存有視頻的新聞

        if (newsListDataMap == null
                || articleVideoMap == null)
            return newsListArray;

        try
        {
            for (Map.Entry<String, ArticleVideo[]> entry : articleVideoMap.entrySet()) {
                if (entry == null
                        || entry.getValue() == null)
                    continue;

                ArticleVideo[] articleVideoArray = entry.getValue();
                for(ArticleVideo articelVideo : articleVideoArray) {
                    if (articelVideo == null || TextUtils.isEmpty(articelVideo.getArticleId()))
                        continue;

                    String articleId = articelVideo.getArticleId();
                    NewsListData newsListData = null;
                    if (newsListDataMap.containsKey(articleId))
                        newsListData = newsListDataMap.get(articleId);
                    if (newsListData == null)
                        continue;

                    newsListData.setVideoData(articelVideo.getVideoData());
                    newsListArray.add(newsListData);
                }
            }
        }
        catch (Exception ignored) {
        }

        return newsListArray;
    }

    /**
     * Joins the title and ad keyword with "_", falling back to fixedTag when the content has no
     * keyword. Title "T" with no keyword and tag "tag" gives "T_tag"; if both keyword and tag are
     * empty, only "T" is returned with no trailing underscore. Null content gives "".
     */
    public static String getKeywordToAd(ContentData contentData, String fixedTag){
        if(contentData == null){
            return "";
        }
        String keywordToAd = contentData.getKeywordToAd();
        String keywordToAd1 = nullToEmpty(contentData.getTitle());
        if (TextUtils.isEmpty(keywordToAd)) {
            keywordToAd = nullToEmpty(fixedTag);
        }

        keywordToAd = keywordToAd1 + (!TextUtils.isEmpty(keywordToAd) ? "_" : "" ) + keywordToAd;

        return keywordToAd;
    }

    /**
     * Returns "_adult_" for filtered content and null otherwise, so a caller can skip the value
     * entirely.
     */
    public static String getContentFilterStr(ContentData contentData){
        if(contentData != null && contentData.isContentFilter()){
            return "_adult_";
        }
        return null;
    }

    public static boolean isAllowAdmobContentUrl(){
        //默认不给admob传递contentUrl
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getAdConfig() == null) {
            return false;
        }
        return !BasicConfigIns.getConfig().getAdConfig().isNotAllowAdmobContentUrl();
    }

    /**
     * Missing config gives false, which leaves push pop-ups allowed.
     */
    public static boolean isNotAllowPushPopUp()
    {
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getAwsConfig() == null) {
            return false;
        }
        return BasicConfigIns.getConfig().getAwsConfig().isNotAllowPushPopUp();
    }

    public static boolean isAllowEPaperImageHttp2(){
        return BasicConfigIns.getConfig() != null
                && BasicConfigIns.getConfig().getEpaperConfig() != null
                && BasicConfigIns.getConfig().getEpaperConfig().isAllowPhotoHttp2();
    }

    /**
     * Downloads a photo to a file and reports success plus an error code. Signed requests get the
     * signature query parameters and use the cookie client; unsigned ones use the plain e-paper
     * client. A non-2xx response is checked for a token error, then an IOException is thrown on
     * purpose to jump to cleanup. A null file fails at once. The error code is chosen even when
     * the download succeeds, where it is the general code.
     */
    public static EPaperResult downloadAndSaveBitmap(boolean isContainSignature, String photoUrl, File file) {
        if (file == null) {
            return new EPaperResult(false);
        }
        boolean isSuc = false;
        Response response = null;
        FlushedInputStream is = null;
        OutputStream os = null;
        boolean isTokenError = false;

        try {
            Request request = new Request.Builder().url(isContainSignature? appendUrlWithSignatureParam(photoUrl) : photoUrl).build();
            Call call =
                    isContainSignature
                            ? OkHttpClientManager.getEpaperCookieClientInstance().newCall(request)
                            : OkHttpClientManager.getEpaperClientInstance().newCall(request);
            response = call.execute();
            if (!response.isSuccessful()) {
                isTokenError = ServerErrorType.isTokenError(response);
                CLog.d("testJ", photoUrl + " error download isTokenError " + isTokenError);
                throw new IOException("Unexpected code " + response);
            }
            CLog.d("testJ", photoUrl + " success download");
            is = new FlushedInputStream(response.body().byteStream());
            // FileOutputStream truncates an existing file. If the copy fails midway, whatever was
            // already written stays in the file.
            os = new FileOutputStream(file);
            Utils.CopyStream(is, os);
            isSuc = true;

        } catch (Exception e) {
        } finally {
            // The response, input and output are closed in that order, and a failing close is
            // ignored, so the result below is always returned.
            try {
                if (response != null) {
                    response.close();
                }
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignore) {
            }
        }
        return new EPaperResult(isSuc, isTokenError ? ErrorCode.ERROR_SIGNATURE_TOKEN : ErrorCode.ERROR_GENERAL_ERROR);
    }

    /**
     * Missing config gives false, which leaves custom push colours allowed.
     */
    public static boolean isNotAllowPushCustomColor()
    {
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getAwsConfig() == null) {
            return false;
        }
        return BasicConfigIns.getConfig().getAwsConfig().isNotAllowPushCustomColor();
    }

    /**
     * True only for "true" in any case; null is handled through nullToEmpty.
     */
    public static boolean isAdLogo(String logo)
    {
        return nullToEmpty(logo).equalsIgnoreCase("true");
    }

    /**
     * Needs both API 33 or higher, where notification posting became a runtime permission, and the
     * config flag.
     */
    public static boolean isCheckPostNotificationPermission()
    {
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getAwsConfig() == null) {
            return false;
        }
        return isSdkVersion33() && BasicConfigIns.getConfig().getAwsConfig().isCheckPostNotificationPermission();
    }

    public static boolean isSdkVersion33(){
        return Build.VERSION.SDK_INT >= 33;
    }

    /**
     * Clears the app's OBB directory and the "fonts" folder under the expansion destination, each
     * only when it exists, is a directory and has entries. Any exception is swallowed.
     */
    public static void clearObbFiles() {
        try {
            File obbDir = App.getInstance().getObbDir();
            File fontObbDir = new File(ApkExpansionHelper.getDestDirectory(), "fonts");
            if (obbDir != null) {
                if (obbDir.exists() && obbDir.isDirectory() && obbDir.listFiles() != null && obbDir.listFiles().length > 0) {
                    clearDir(obbDir);
                }
            }

            if (fontObbDir.exists() && fontObbDir.isDirectory() && fontObbDir.listFiles() != null && fontObbDir.listFiles().length > 0)
                clearDir(fontObbDir);
        } catch (Exception ex) {}
    }

    /**
     * Deletes only the direct children and then the directory. File.delete fails on a non-empty
     * directory, so nested folders with contents, and the directory above them, stay on disk. Null
     * or missing directories are a no-op.
     */
    public static void clearDir(File dir) {
        if(dir != null) {
            if (dir.exists()) {
                if (dir.isDirectory() && dir.listFiles() != null) {
                    for (File f : dir.listFiles()) {
                        if (f != null) {
                            f.delete();
                        }
                    }
                }

                dir.delete();
            }
        }
    }

    /**
     * Adds exp, uid, pid and n from the stored e-paper signature, but only when a revamp member
     * token and a signature both exist. The parameters go after any existing query, so a URL with
     * no query gains "?exp=…&uid=…&pid=…&n=…". A failure returns the URL unchanged.
     */
    public static String appendUrlWithSignatureParam(String url){
        if (MEM_Helper.getStorageTokenRevamp() != null && EPaperPaymentRepo.Companion.getInstance().getEPaperSignature() != null) {
            try {
                EPaperSignature ePaperSignature = EPaperPaymentRepo.Companion.getInstance().getEPaperSignature();
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                uriBuilder.appendQueryParameter("exp", ePaperSignature.getExp());
                uriBuilder.appendQueryParameter("uid", ePaperSignature.getUid());
                uriBuilder.appendQueryParameter("pid", ePaperSignature.getPid());
                uriBuilder.appendQueryParameter("n", ePaperSignature.getNonce());
                return uriBuilder.build().toString();
            } catch (Exception ignore) {
            }
        }
        return url;
    }

    /**
     * Null when tracking config is missing; the video variant below behaves the same way.
     */
    public static MatomoSite getMatomoViewSite(){
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getMatomoConfig() != null) {
            return BasicConfigIns.getConfig().getMatomoConfig().getViewSite();
        }
        return null;
    }

    public static MatomoSite getMatomoVideoSite(){
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getMatomoConfig() != null) {
            return BasicConfigIns.getConfig().getMatomoConfig().getVideoSite();
        }
        return null;
    }

    /**
     * Compares with App.resumeActivity, the activity App records as resumed. A null argument or no
     * resumed activity gives false.
     */
    public static boolean isCurrentActivity(Activity activity) {
        boolean result = false;
        if (activity != null && App.getInstance().resumeActivity != null) {
            result = App.getInstance().resumeActivity.equals(activity);
        }
        return result;
    }

    public static boolean isEnableMatomo(){
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getMatomoConfig() != null) {
            return BasicConfigIns.getConfig().getMatomoConfig().isEnable();
        }
        return false;
    }

    /**
     * The getter and the cache-age one below return -1 when tracking config is missing, so callers
     * can tell it apart from a configured value.
     */
    public static int getMatomoDispatchInterval(){
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getMatomoConfig() != null) {
            return BasicConfigIns.getConfig().getMatomoConfig().getDispatchInterval();
        }
        return -1;
    }

    public static int getMatomoOfflineCacheAge(){
        if (BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getMatomoConfig() != null) {
            return BasicConfigIns.getConfig().getMatomoConfig().getOfflineCacheAge();
        }
        return -1;
    }

    /**
     * Exact comparison of the menu name with a fixed literal; a null item or empty name gives
     * false.
     */
    public static boolean isOlympic2024(TopMenu.MenuItemData menuItemData) {
        if (menuItemData!= null && !TextUtils.isEmpty(menuItemData.menu_name)) {
            return menuItemData.menu_name.equals("\u5967\u904b2024");
        }
        return false;
    }

    /**
     * True for section "822" news published before the configured cut-off. The publish date is
     * expected to be 8 digits and gets "000100" appended, which gives 00:01:00 Hong Kong time that
     * day, and the cut-off must be strictly after that instant. A cut-off at 00:00:00 on day D
     * gives false for news dated D and true for news dated D-1. Parse errors or missing config
     * give false.
     */
    public static boolean isHKCnNewsBeforeCutOffDate(TopMenu.MenuItemData menuItemData, String newsPublishDate) {
        try {
            boolean isHKCnNews = menuItemData != null
                    && AppUtils.nullToEmpty(menuItemData.frag_sectionCode).equals("822");

            SimpleDateFormat newsHKSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            newsHKSdf.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));

            Date newsDate = (newsHKSdf.parse(newsPublishDate + "000100"));
            Date cutOffDate = newsHKSdf.parse(BasicConfigIns.getConfig().getNewsConfig().getHkCnNewsCombineCutOff());

            if (cutOffDate != null && isHKCnNews && cutOffDate.after(newsDate)) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * This flag and the three below share the missing-config default of false.
     */
    public static boolean isAllowOnTvChangeAdvertLoadFlow(){
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }
        return BasicConfigIns.getConfig().getNewsConfig().isAllowOnTvChangeAdvertLoadFlow();
    }

    public static boolean isAllowUseAdvertListItemRevampProvider(){
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }
        return BasicConfigIns.getConfig().getNewsConfig().isAllowUseAdvertListItemRevampProvider();
    }

    public static boolean isAllowFixOnTvClearAdvertItems(){
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }
        return BasicConfigIns.getConfig().getNewsConfig().isAllowFixOnTvClearAdvertItems();
    }

    public static boolean isNewsContentPhotoUseGlideRevamp(){
        if(BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getNewsConfig() == null) {
            return false;
        }
        return BasicConfigIns.getConfig().getNewsConfig().isNewsContentPhotoUseGlideRevamp();
    }

    /**
     * Reads the user id from the access token's payload. The token is split on dots, the second
     * segment is turned from the URL-safe base64 alphabet into the standard one and decoded, and
     * the JSON is mapped to AccessTokenContent by Gson. No token, no access token, or any decode
     * or mapping failure gives "".
     */
    public static String getMemberUserId() {
        try {
            StorageToken token = MEM_Helper.getStorageToken();
            if (token != null && token.getAccessToken() != null) {
                String[] split_string = token.getAccessToken().split("\\.");
                String base64EncodedBody = "";
                if (split_string.length > 1) {
                    base64EncodedBody = split_string[1];
                } else {
                    base64EncodedBody = "{}";
                }
                byte[] decodedBytes = Base64.decode(base64EncodedBody.replace('-', '+').replace('_', '/'), 0);
                String userContextString = new String(decodedBytes);
                Gson gson = new Gson();
                AccessTokenContent userContext = gson.fromJson(userContextString, AccessTokenContent.class);
                return userContext.getUser().getUserId();
            } else {
                return "";
            }
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Builds an authorization header value from the revamp token; "" when no member is logged in.
     */
    public static String getAuthorization() {
        StorageToken token = MEM_Helper.getStorageTokenRevamp();
        if (token != null) {
            return "bearer " + token.getAccessToken();
        }
        return "";
    }

    /**
     * Falls back to 3 connection tries when e-paper config is missing.
     */
    public static int getBillingClientMaxConnectionTries() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null ? BasicConfigIns.getConfig().getEpaperConfig().getMaxBillingClientConnectionTries() : 3;
    }

    public static boolean isLogin() {
        return MEM_Helper.getStorageTokenRevamp() != null;
    }

    /**
     * The fallback flow takes priority, so this is false in fallback mode whatever the consume
     * flag says.
     */
    public static boolean isAllowConsumePurchaseWhenAppStarts() {
        if (isEPaperFallBackToOriginalFlow()) {
            //If needs to fall back to original flow, this param should be false.
            return false;
        } else {
            return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null
                    && BasicConfigIns.getConfig().getEpaperConfig().isAllowConsumePurchaseWhenAppStarts();
        }
    }

    public static boolean isEPaperFallBackToOriginalFlow() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null
                && BasicConfigIns.getConfig().getEpaperConfig().isFallBackToOriginalFlow();
    }

    /**
     * Screen capture is allowed by default. It is blocked only when config exists, the fallback
     * flow is off, and the config disallows it.
     */
    public static boolean isAllowEPaperScreenCap() {
        return isEPaperFallBackToOriginalFlow() || BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getEpaperConfig() == null ||
                BasicConfigIns.getConfig().getEpaperConfig().isAllowScreenCap();
    }

    /**
     * Converts the configured megabytes to bytes with long arithmetic; the 1024L keeps the product
     * from overflowing int, so 500 MB gives 524,288,000 bytes. Missing config or a failed storage
     * check keeps the answer true, so downloads are not blocked.
     */
    public static boolean hasMinStorageToDownload() {
        boolean hasMinStorage = true;
        try {
            long mBytes = BasicConfigIns.getConfig().getEpaperConfig().getMinDownloadStorageInMB() * 1024L * 1024L;
            hasMinStorage = InternalStorageManager.getAvailableInternalMemorySize() >= mBytes;
        } catch (Exception ignored) {
        }
        return hasMinStorage;
    }

    /**
     * This getter and the privacy one below give "" when enquiry config is missing; the configured
     * value itself may still be null.
     */
    public static String getDisclaimerLink() {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getEnquiryConfig() == null)
            return "";

        return BasicConfigIns.getConfig().getEnquiryConfig().getDisclaimerLink();
    }

    public static String getPrivacyLink() {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getEnquiryConfig() == null)
            return "";

        return BasicConfigIns.getConfig().getEnquiryConfig().getPrivacyLink();
    }

    /**
     * Only ever turns the creative debugger off, and only when config asks for it. Any SDK or
     * config error is swallowed.
     */
    public static void disableApplovinMaxCreativeDebugger() {
        try {
            if (BasicConfigIns.getConfig() != null
                    && BasicConfigIns.getConfig().getAdConfig() != null
                    && BasicConfigIns.getConfig().getAdConfig().isDisableApplovinMaxCreativeDebugger()) {
                AppLovinSdk.getInstance(App.getInstance()).getSettings().setCreativeDebuggerEnabled(false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies each complete rewrite rule in config order, and each rule sees the URL as left by
     * the rules before it. A rule whose pattern is "APPLY_TO_ALL" replaces without any condition.
     * Any rule also replaces when the URL contains its pattern. For URL "a-b" with pattern "a",
     * original "-" and replacement "+", the result is "a+b". Rules with an empty field are
     * skipped.
     */
    public static String formatOverrideWebViewUrl(String url) {
        if (TextUtils.isEmpty(url) || BasicConfigIns.getConfig() == null || BasicConfigIns.getConfig().getWebViewConfig() == null ||
                BasicConfigIns.getConfig().getWebViewConfig().getWebViewOverridePattern() == null)
            return url;

        for (WebViewOverridePattern replaceItem : BasicConfigIns.getConfig().getWebViewConfig().getWebViewOverridePattern()) {
            if (replaceItem != null && !TextUtils.isEmpty(replaceItem.containsPattern) &&
                    !TextUtils.isEmpty(replaceItem.originalValue) && !TextUtils.isEmpty(replaceItem.replacedValue)) {
                if (replaceItem.containsPattern.equals("APPLY_TO_ALL"))
                    url = url.replace(replaceItem.originalValue, replaceItem.replacedValue);

                if (url.contains(replaceItem.containsPattern))
                    url = url.replace(replaceItem.originalValue, replaceItem.replacedValue);
            }
        }

        return url;
    }

    /**
     * True only for section "842" whose fake add-on menu is "finance_news", with case ignored for
     * both.
     */
    public static boolean isFinanceShowStockIndex(TopMenu.MenuItemData menuItemData) {
        return (menuItemData != null
                && "842".equalsIgnoreCase(nullToEmpty(menuItemData.frag_sectionCode))
                && nullToEmpty(menuItemData.frag_fake_addOn_menu).equalsIgnoreCase("finance_news")
        );
    }

    /**
     * Enabled only when the flag is on and the request frequency is positive, so a zero or
     * negative interval can never start polling. Missing config gives false.
     */
    public static boolean isNewsStockIndexConfigEnable() {
        boolean enable = false;
        try {
            NewsStockIndexConfig config = BasicConfigIns.getConfig().getNewsStockIndexConfig();
            enable = config.isEnable() && config.getRequestFrequencyMilis() > 0;
        } catch (Exception ignore) {
        }
        return enable;
    }

    /**
     * -1 when config is missing; isNewsStockIndexConfigEnable guards against this value.
     */
    public static long getNewsStockRequestFrequencyMilis() {
        try {
            return BasicConfigIns.getConfig().getNewsStockIndexConfig().getRequestFrequencyMilis();
        } catch (Exception ignore) {
        }
        return -1;
    }

    /**
     * This getter and the two below give "" when config is missing.
     */
    public static String getM18IntentStockCode1() {
        try {
            return BasicConfigIns.getConfig().getNewsStockIndexConfig().getM18intentStockCode1();
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String getM18IntentStockCode2() {
        try {
            return BasicConfigIns.getConfig().getNewsStockIndexConfig().getM18intentStockCode2();
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String getM18IntentStockCode3() {
        try {
            return BasicConfigIns.getConfig().getNewsStockIndexConfig().getM18intentStockCode3();
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * Stores the token JSON only if the text contains both "access_token" and "refresh_token".
     * This is a substring check, not a parse, so the JSON is not validated here.
     */
    public static boolean handleValidMemberToken(String tokenJson) {
        try {
            CLog.d("testJ", "handleValidMemberToken");
            if (!TextUtils.isEmpty(tokenJson) && tokenJson.contains("access_token") && tokenJson.contains("refresh_token")) {
                MEM_Helper.setStorageToken(tokenJson);
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Upper-cases the server error body and treats any of the three listed codes as a token error,
     * so the match ignores case.
     */
    public static boolean isRefreshTokenServerError(Throwable e) {
        boolean isTokenError = false;
        String s = nullToEmpty(ServerErrorType.getErrorBodyString(e)).toUpperCase();
        CLog.d("testJ", "isRefreshTokenServerError " + s);
        if (s.contains("M0313")
                || s.contains("M0305")
                || s.contains("M0306")) {
            isTokenError = true;
        }
        return isTokenError;
    }

    /**
     * Falls back to 5000 ms when e-paper config is missing.
     */
    public static long getRefreshTokenRetryDelayMilis() {
        try {
            return BasicConfigIns.getConfig().getEpaperConfig().getRefreshTokenRetryDelayMillis();
        } catch (Exception ignore) {
        }
        return 5 * 1000;
    }

    /**
     * A menu item counts as a floating-ad menu when it names a non-empty floating ad zone.
     */
    public static boolean isFloatingAdMenu(TopMenu.MenuItemData menuItemData) {
        return menuItemData != null && !TextUtils.isEmpty(menuItemData.frag_floating_ad_zone);
    }

    /**
     * False when config is missing, so the expiry pop-up stays hidden.
     */
    public static boolean isConfigShowPurchaseExpirePopUp() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getEpaperConfig() != null
                && BasicConfigIns.getConfig().getEpaperConfig().isShowPurchaseExpireDialog();
    }

    /**
     * With Play services available it opens the membership screen on page index 2.
     * FLAG_ACTIVITY_CLEAR_TOP means an existing instance on the back stack is brought forward and
     * the activities above it are closed. Otherwise the browser payment flow is used. The
     * null-context check only guards the Play branch.
     */
    public static void goEPaperPurchasePage(Context context) {
        if (GooglePlayUtilKt.isPlayServiceAvailable()) {
            if (context == null)
                return;
            Intent intent = new Intent();
            intent.setClass(context, MemberShipAmendmentActivity.class);
            intent.putExtra("INTENT_KEY_FIRST_PAGE", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            EPaperPaymentUtilKt.openBrowserHuaweiPaymentFlow();
        }
    }

    /**
     * False when video config is missing, so the old resolution flow stays in use.
     */
    public static boolean isUseResolutionNewFlow() {
        return BasicConfigIns.getConfig() != null && BasicConfigIns.getConfig().getOntvVideoConfig() != null
                && BasicConfigIns.getConfig().getOntvVideoConfig().isUseResolutionNewFlow();
    }

    /**
     * This width limit and the three size limits below return -1 when video config is missing.
     */
    public static int getMinVideoWidth() {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getOntvVideoConfig() == null)
            return -1;

        return BasicConfigIns.getConfig().getOntvVideoConfig().getMinVideoWidth();
    }

    public static int getMaxVideoWidth() {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getOntvVideoConfig() == null)
            return -1;

        return BasicConfigIns.getConfig().getOntvVideoConfig().getMaxVideoWidth();
    }

    public static int getMinVideoHeight() {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getOntvVideoConfig() == null)
            return -1;

        return BasicConfigIns.getConfig().getOntvVideoConfig().getMinVideoHeight();
    }

    public static int getMaxVideoHeight() {
        if (BasicConfigIns.getConfig() == null
                || BasicConfigIns.getConfig().getOntvVideoConfig() == null)
            return -1;

        return BasicConfigIns.getConfig().getOntvVideoConfig().getMaxVideoHeight();
    }

    /**
     * Keeps at least a 320 dp wide area for the bottom banner. If the configured side padding
     * would leave less than that, the spare width is split evenly instead. For example, a 1080 px
     * screen at density 3 gives a 960 px minimum and 120 px spare; configured sides of 100 px each
     * would leave 880 px, so each side becomes 60 px. Top and bottom padding always come from
     * config. Missing config leaves the padding unchanged.
     */
    public static void setBottomBannerPadding(ViewGroup adContainerView) {
        try {
            AdmobBottomConfig admobBottomConfig = BasicConfigIns.getConfig().getAdConfig().getAdmobBottomConfig();
            int minBannerWidthPixel = App.getInstance().dpToPx(320.0);
            int screenWidthPixel = App.getInstance().getScreenWidth();
            // Clamped at zero so a screen narrower than 320 dp gives zero side padding instead of
            // a negative value.
            int adWidthOffset = Math.max(0, screenWidthPixel - minBannerWidthPixel);

            int paddingLeft = admobBottomConfig.getPaddingLeft();
            int paddingRight = admobBottomConfig.getPaddingRight();
            if (screenWidthPixel - paddingLeft - paddingRight < minBannerWidthPixel) {
                paddingLeft = adWidthOffset / 2;
                paddingRight = adWidthOffset / 2;
            }

            adContainerView.setPadding(
                    paddingLeft,
                    admobBottomConfig.getPaddingTop(),
                    paddingRight,
                    admobBottomConfig.getPaddingBottom()
            );
        } catch (Exception ignore) {
        }
    }

    /**
     * Always adds FLAG_IMMUTABLE, since API 31 and above require each PendingIntent to state its
     * mutability. A flag of 0 becomes FLAG_IMMUTABLE alone, and FLAG_UPDATE_CURRENT becomes
     * FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE.
     */
    public static int getPendingIntentFlag(int flag) {
        if (flag == 0) {
            return PendingIntent.FLAG_IMMUTABLE;
        }

        return flag | PendingIntent.FLAG_IMMUTABLE;
    }

}
