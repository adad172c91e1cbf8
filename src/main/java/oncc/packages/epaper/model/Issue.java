/*
 * Holds one e-paper issue mapped by Gson, together with its pages, sections and download progress,
 * and turns its publication code and eight-character date (year, month, day) into display strings.
 * Title and date helpers branch on the publication code: a fixed group of codes gets a date with
 * weekday, "flashon" gets an issue number pulled from the title, and others get the plain title.
 * The page count is kept in step with the pages list by addPage, corrected lazily in
 * getNumberOfPages, and read from the database when still zero. Equality and hashing use only the
 * publication code and date.
 */
package oncc.packages.epaper.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oncc.packages.R;
import oncc.packages.core.App;
import oncc.packages.epaper.ILLog;
import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.instance.IssueExtraConfigIns;

/**
 * The class is parsed form issue json string 
 * from server
 */
public class Issue {
    
    private static final String logTag = "Issue Error";
    /**
     * Gson fills pubcode from the JSON key "code" and pagesURL from "cnt"; the other fields map by
     * their own names.
     */
    @SerializedName("code")
    private String pubcode;
    private String title;
    private String pubdate;
    private String issueid;
    @SerializedName("cnt")
    private String pagesURL;
    private String bigsrc;
    private String smallsrc;
    private String phoneBigSrc;
    private String phoneSmallSrc;
    /**
     * Stored page count; it may disagree with the pages list until getNumberOfPages reconciles the
     * two.
     */
    private int numOfPages;
    /**
     * Kept as an int flag: any nonzero value counts as reversed in isReverse.
     */
    private int reverse;
    private int downloadedPages;
    private float textSizeInPx = 0;
    /**
     * Codes read by getDownLoadStatusString: 0 not downloaded, 1 downloading, 2 downloaded, 4
     * paused.
     */
    private int downloadStatus;
    /**
     * Written as 1 or 0 by setIsNotified; any nonzero value reads as notified.
     */
    private int is_notified;
    private String display_date;
    private List<Page> pages = new ArrayList<Page>();
    private List<Section> sections = new ArrayList<Section>();

    public void setPublicationCode(String pubcode) {
        this.pubcode = pubcode;
    }
    
    public String getPublicationCode() {
        return this.pubcode;
    }
    
    public void setPublicationDate(String pubdate) {
        this.pubdate = pubdate;
    }
    
    public String getPublicationDate() {
        return this.pubdate;
    }

    public void setIssueId(String issueid) {
        this.issueid = issueid;
    }
    
    public String getIssueId() {
        return this.issueid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    // For the "odn" publication, prefix the issue title with the paper name.
    public String getCombinedTitle() {
        // Requires a non-null pubcode and matches "odn" case-sensitively, unlike isOdn.
        if (this.pubcode.equals("odn")) {
            return "範例刊物 " + this.title;
        } else {
            return this.title;
        }
    }
    
    // The display title formats differ per publication.
    public String getDisplayTitle1() {
        // The five codes odn, tsn, goodnews, idn and uct, compared ignoring case, get the dotted
        // date with weekday; every other code gets the dotted date alone.
        if (getPublicationCode().equalsIgnoreCase("odn") || getPublicationCode().equalsIgnoreCase("tsn")
                || getPublicationCode().equalsIgnoreCase("goodnews") || getPublicationCode().equalsIgnoreCase("idn")
                || getPublicationCode().equalsIgnoreCase("uct")) {
            return getFormattedPubDateAndDayOfWeek(this.pubdate);
        } else {
            String pubDate = getFormattedPubDate(this.pubdate);
            if (getPublicationCode().equalsIgnoreCase("flashon")) {
                // For a flashon title such as "Issue 12 A" this appends " (12期A)" to the dotted
                // date.
                String name = getFlashOnIssueString();
                if (name != null) {
                    pubDate += " (" + name + ")";
                }
            }
            return pubDate;
        }
    }
    
    /**
     * The same code group as getDisplayTitle1 gets the date with weekday; flashon gets only its
     * issue string and other codes the raw title.
     */
    public String getDisplayTitle2() {
        if (getPublicationCode().equalsIgnoreCase("odn") || getPublicationCode().equalsIgnoreCase("tsn")
                || getPublicationCode().equalsIgnoreCase("goodnews") || getPublicationCode().equalsIgnoreCase("idn")
                || getPublicationCode().equalsIgnoreCase("uct")) {
            return getFormattedPubDateAndDayOfWeek(this.pubdate);
        } else {
            if (getPublicationCode().equalsIgnoreCase("flashon")) {
                return this.getFlashOnIssueString();
            } else {
                return this.title;
            }
        }
    }
    
    public String getDisplayTitle3() {
        if (getPublicationCode().equalsIgnoreCase("odn") || getPublicationCode().equalsIgnoreCase("tsn")
                || getPublicationCode().equalsIgnoreCase("goodnews") || getPublicationCode().equalsIgnoreCase("idn")
                || getPublicationCode().equalsIgnoreCase("uct")) {
            // This group has no third line, so callers must handle null here.
            return null;
        } else {
            if (getPublicationCode().equalsIgnoreCase("flashon")) {
                return this.getFlashOnIssueString();
            } else {
                return this.title;
            }
        }
    }
    
    public String getDisplayTitle4() {
        // Unlike titles 1 to 3, flashon joins the weekday group here; the remaining codes get the
        // dotted date only.
        if (getPublicationCode().equalsIgnoreCase("odn") || getPublicationCode().equalsIgnoreCase("tsn")
                || getPublicationCode().equalsIgnoreCase("goodnews") || getPublicationCode().equalsIgnoreCase("flashon")
                || getPublicationCode().equalsIgnoreCase("idn") || getPublicationCode().equalsIgnoreCase("uct")) {
            return getFormattedPubDateAndDayOfWeek(this.pubdate);
        } else {
            return getFormattedPubDate(this.pubdate);
        }
    }

    public String getDisplayTitle5() {
        // odn gets the Chinese-formatted date, which prefers any configured display date; other
        // codes get the raw title.
        return isOdn() ? getFormattedPubDate() : title;
    }

    @Deprecated
    public String getFormattedPubDate(String pDate) {
        // Reads the first eight characters as year, month and day, so "12345678" becomes
        // "78.56.1234"; null or shorter input yields null.
        if (pDate == null || pDate.length() < 8) {
            return null;
        }
        String year = pDate.substring(0, 4);
        String month = pDate.substring(4, 6);
        String day = pDate.substring(6, 8);
        return day + "." + month + "." + year;
    }
    
    @Deprecated
    public String getFormattedPubDateAndDayOfWeek(String pDate) {
        String formattedPubDate = getFormattedPubDate(pDate);
        // If Model gives no weekday, the dotted date is returned alone.
        String dayOfWeek = Model.getDayOfWeek(pDate);
        if (dayOfWeek != null) {
            return formattedPubDate + " (" + dayOfWeek + ")";
        } else {
            return formattedPubDate;
        }
    }

    public String getFormattedPubDate() {
        // if display_date is not empty, return it
        String formattedDisplayDate = getFormattedDisplayDate();
        if (!TextUtils.isEmpty(formattedDisplayDate)) {
            return formattedDisplayDate;
        }
        // Else check the issue pub date.
        if (pubdate == null || pubdate.length() < 8) {
            // Null or too-short dates are returned unchanged rather than formatted.
            return pubdate;
        }
        // parseInt drops leading zeros, so "12340506" becomes "1234年5月6日(w)", where w is Model's
        // weekday for the same string.
        int year = Integer.parseInt(pubdate.substring(0, 4)),
                month = Integer.parseInt(pubdate.substring(4, 6)), day = Integer.parseInt(pubdate.substring(6, 8));
        String weekDay = Model.getDayOfWeek(pubdate);
        return String.format(Locale.CHINESE, "%d年%d月%d日(%s)", year, month, day, weekDay);
    }

    public String getFormattedDisplayDate() {
        // Looks the config up by code and date; returns null when there is no config or its
        // formatted date is empty, which lets getFormattedPubDate fall back to pubdate.
        IssueExtra config = IssueExtraConfigIns.getConfig(pubcode, pubdate);
        if (config != null && !TextUtils.isEmpty(config.getFormattedDisplayDate())) {
            return config.getFormattedDisplayDate();
        } else {
            return null;
        }
    }

    public String getSharingTitle(Context context) {
        // Picks the odn string resource for odn issues and the other resource for all others, then
        // fills its format placeholder with getDisplayTitle5.
        int id = R.string.epaper_sharing_title_spe;
        if (isOdn()) id = R.string.epaper_sharing_title_odn;
        return String.format(Locale.CHINESE, context.getString(id), getDisplayTitle5());
    }
    
    public String getFlashOnIssueString() {
        String title = this.title;
        String result = "";
        try {
            // The whole title must match: non-digits, one digit run, then at most one non-space
            // token. "Vol 7 B" gives "7期B" and "Vol 7" gives "7期". "Vol 7 B C" does not match and
            // gives "", as does any exception.
            Pattern pattern = Pattern.compile("[^0-9]*([0-9]+)\\s*(\\S*)\\s*");
            Matcher matcher = pattern.matcher(title);
            if (matcher.matches()) {
                result = matcher.group(1) + "期" + matcher.group(2);
            }
        } catch (Exception e) {
        }
        return result;
    }
    
    public void setBigSource(String bigsrc) {
        this.bigsrc = bigsrc;
    }
    
    public String getBigSource() {
        return this.bigsrc;
    }
    
    public void setSmallSource(String smallsrc) {
        this.smallsrc = smallsrc;
    }
    
    public String getSmallSource() {
        return this.smallsrc;
    }

    public void setPhoneBigSource(String phoneBigSrc) { this.phoneBigSrc = phoneBigSrc; }

    public String getPhoneBigSrc() { return this.phoneBigSrc; }

    public void setPhoneSmallSrc(String phoneSmallSrc) {
        this.phoneSmallSrc = phoneSmallSrc;
    }
    
    public String getPhoneSmallSrc() { return this.phoneSmallSrc; }
    
    public boolean isReverse() {
        return this.reverse != 0;
    }
    
    public int getReverse() {
        return this.reverse;
    }
    
    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    public void setPagesURL(String pagesURL) { this.pagesURL = pagesURL; }

    public String getPagesURL() { return this.pagesURL; }
    
    public void setNumberOfPages(int numOfPages) {
        this.numOfPages = numOfPages;
    }
    
    public int getNumberOfPages() {
        // When pages are loaded and their count differs, the list wins: a stored 20 with 18 pages
        // logs an error, overwrites numOfPages with 18 and returns it. An empty list leaves the
        // stored value untouched.
        if (pages.size() > 0 && pages.size() != numOfPages) {
            ILLog.e("Issue Error", this.pubcode + " " + this.pubdate + "pages size: " + pages.size() + " numOfPages: "
                    + numOfPages);
            numOfPages = pages.size();
        }
        return numOfPages;
    }
    
    public int getNumberOfPagesWithUpdate() {
        int num = getNumberOfPages();
        // Zero means neither the list nor the stored count is known, so the count is read from the
        // database by code and date and cached through setNumberOfPages; that value may itself be
        // zero.
        if (num == 0) {
            num = DatabaseManager.DefaultDBManager(App.getInstance()).getNumberOfPages(
                    this.getPublicationCode(), this.getPublicationDate());
            this.setNumberOfPages(num);
        }
        return num;
    }
    
    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownLoadStatus() {
        return this.downloadStatus;
    }
    
    public String getDownLoadStatusString() {
        // Any value other than 0, 1, 2 or 4 maps to null, including 3.
        if (downloadStatus == 0) {
            return "Not Download";
        } else if (downloadStatus == 1) {
            return "Downloading";
        } else if (downloadStatus == 4) {
            return "Paused";
        } else if (downloadStatus == 2) {
            return "Downloaded";
        } else {
            return null;
        }
    }
    
    public String getDownloadPercentage() {
        int totalPages = getNumberOfPagesWithUpdate();
        // Integer division truncates: 7 of 20 pages gives 700 / 20 = 35, shown as "(35%)". A zero
        // total, even after the database lookup, gives "(0%)".
        int percentage = totalPages > 0 ? (getDownloadedPages() * 100 / totalPages) : 0;
        return "(" + percentage + "%)";
    }

    public void addPage(Page page) {
        this.pages.add(page);
        // Keeps numOfPages equal to the list size, so getNumberOfPages finds no mismatch.
        this.numOfPages = pages.size();
    }
    
    public Page getPage(int number) {
        // The index is zero-based; an index at or beyond the list size returns null.
        if (this.pages != null && number < this.pages.size()) {
            return this.pages.get(number);
        }
        return null;
    }

    public List<Page> allPages() {
        // Returns the live list, so callers' changes alter this issue and bypass the count update
        // in addPage.
        return this.pages;
    }

    public void addSection(Section section) {
        this.sections.add(section);
    }
    
    public Section getSection(int number) {
        if (this.sections != null && this.sections.size()>number) {
            return this.sections.get(number);
        }
        return null;
    }
    
    public int numberOfSections() {
        return this.sections.size();
    }

    public List<Section> allSections() {
        return this.sections;
    }

    public int getDownloadedPages() { return this.downloadedPages; }

    public void setDownloadedPages(int pages) { this.downloadedPages = pages; }
    
    public void incrementDownloadedPages() {
        ++this.downloadedPages;
    }

    public void setIsNotified(boolean notified) { this.is_notified = notified ? 1 : 0; }

    public boolean isNotified() { return this.is_notified != 0 ; }

    // True if any stored source already holds a full http URL.
    public boolean containsServerName(){
        // Evaluated left to right and stops at the first match; each field reached must be
        // non-null.
        return this.bigsrc.startsWith("http") || this.smallsrc.startsWith("http") ||
                this.phoneBigSrc.startsWith("http") || this.phoneSmallSrc.startsWith("http") ||
                this.pagesURL.startsWith("http");
    }

    @Override
    public boolean equals(Object obj) {
        // Issues are equal when code and date match exactly, case included, regardless of pages,
        // title or status. This issue's code and date must be non-null.
        if (obj instanceof Issue &&
                this.pubcode.equals(((Issue)obj).getPublicationCode()) &&
                this.pubdate.equals(((Issue)obj).getPublicationDate())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the usual 31 multiplier, treating null as 0,
        // so equal issues hash alike.
        int result = pubcode != null ? pubcode.hashCode() : 0;
        return 31 * result + (pubdate != null ? pubdate.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Delegates to getCombinedTitle, so it shares that method's non-null pubcode requirement.
        return this.getCombinedTitle();
    }
    
    public float getTextSizeInPx() {
        return textSizeInPx;
    }

    public void setTextSizeInPx(float textSizeInPx) {
        this.textSizeInPx = textSizeInPx;
    }

    /**
     * Raw value as mapped by Gson; the formatted display date comes from IssueExtra instead.
     */
    public String getDisplayDate() { return this.display_date; }

    public boolean isOdn () {
        return "odn".equalsIgnoreCase(pubcode);
    }

    /**
     * A key string, composed as follow:
     * <pubcode><pubdate> in lower case
     */
    public String getKey() {
        if (getPublicationCode() == null || getPublicationDate() == null) {
            return null;
        }
        // A code of "ODN" with a date of "ABC1" gives "odnabc1"; toLowerCase uses the default
        // locale. The key is null when either part is missing.
        return getPublicationCode().toLowerCase() + getPublicationDate().toLowerCase();
    }
}
