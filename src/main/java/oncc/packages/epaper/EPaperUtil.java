/*
 * Derives dates, image URLs and local cache files for e-paper issues, with dates read in Hong Kong
 * time. getImageLoaderUrl prefers a non-empty cached file from getDownloadFile and otherwise falls
 * back to getDownloadUrl. That method picks the cover, magazine logo or issue logo URL by type and
 * builds it on the configured e-paper domain. Most methods return null or an empty string instead
 * of failing when the issue or a key field is missing.
 */
package oncc.packages.epaper;

import android.text.TextUtils;


import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oncc.packages.epaper.model.Issue;
import oncc.packages.epaper.model.Model;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.util.HttpPathUtils;

public class EPaperUtil {

    /**
     * These type names double as file names inside an issue's cache folder and select the URL
     * builder in getDownloadUrl.
     */
    public final static String PATH_NAME_COVER = "COVER";
    public final static String PATH_NAME_MAGAZINE_LOGO = "MAGAZINE_LOGO";
    public final static String PATH_NAME_ISSUE_LOGO = "ISSUE_LOGO";

    public static Date getIssueDate(Issue issue) {
        try {
            Date issueDate = null;
            SimpleDateFormat SDF_INPUT = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINESE);
            SDF_INPUT.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            // The appended digits fill the time fields that the pattern needs after the date, so a
            // date-only publication string parses; any parse error or a null issue yields null.
            issueDate = SDF_INPUT.parse(issue.getPublicationDate() + "000100000");
            return issueDate;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses a yyyyMMddHHmmss time in Hong Kong time, truncates it to that day's midnight and
     * steps back the configured expiry days: 12:30 on day D with 7 expire days gives midnight of D
     * minus 7. Returns null if parsing or the config lookup throws.
     */
    public static Date getValidDownloadDate(String time) {
        try {
            Date someDateGmt = null;
            SimpleDateFormat oldSDF_GMT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
            oldSDF_GMT.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            someDateGmt = oldSDF_GMT.parse(time);

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
            cal.setTimeInMillis(someDateGmt.getTime());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, -BasicConfigIns.getConfig().getEpaperConfig().getePaperExpireDays());

            return cal.getTime();

        } catch (Exception e) {
            return null;
        }
    }

    public static String getImageLoaderUrl(Issue issue, String type) {
        File file = getDownloadFile(issue, type);
        // A missing or zero-length cached file counts as absent, so the remote URL is returned
        // instead.
        if (file != null && file.exists() && file.length() > 0) {
            return "file://" + file.getAbsolutePath();
        } else {
            return getDownloadUrl(issue, type);
        }
    }

    public static String getDownloadUrl(Issue issue, String type) {
        String downloadUrl = "";
        if (type.equals(PATH_NAME_COVER)) {
            downloadUrl = getCoverUrl(issue);
        } else if (type.equals(PATH_NAME_MAGAZINE_LOGO)) {
            downloadUrl = getMagazineLogoUrl(issue);
        } else {
            downloadUrl = getIssueLogoUrl(issue);
        }
        return downloadUrl;
    }

    public static String getCoverUrl(Issue issue) {
        String url = "";
        if (issue == null || issue.getBigSource() == null) {
            return url;
        }
        url = HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), issue.getBigSource());
        return url;
    }

    public static String getMagazineLogoUrl(Issue issue) {
        String url = "";
        if (issue == null || issue.getPublicationCode() == null) {
            return url;
        }

        // The ts query value is the issue's publication date when it is non-empty, else Model's
        // update time, so the URL differs whenever that value differs.
        String logoDate = Model.getUpdateTime();
        if (!TextUtils.isEmpty(issue.getPublicationDate())) {
            logoDate = issue.getPublicationDate();
        }

        url = HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), "/img/logo/" + issue.getPublicationCode() + "_top.png" + "?ts=" + logoDate);
        return url;
    }

    public static String getIssueLogoUrl(Issue issue) {
        String url = "";
        if (issue == null || issue.getPublicationCode() == null) {
            return url;
        }
        url = HttpPathUtils.concat(IpConfigIns.getConfig().getEpaperDomain(), "/img/logo/" + issue.getPublicationCode() + ".png" + "?=" + Model.getUpdateTime());
        return url;
    }

    public static File getDownloadFile(Issue issue, String type) {
        if (issue == null || issue.getPublicationDate() == null || issue.getPublicationCode() == null) {
            return null;
        }

        String folder = "";
        // Issues that are not odn are cached under an extra spe/ level, keyed by publication code
        // and then date; the directory is created if absent.
        if (!issue.isOdn()) {
            folder = "spe/";
        }

        File dir = Model.getDownloadDir(folder + issue.getPublicationCode(), issue.getPublicationDate());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, type);
    }
}
