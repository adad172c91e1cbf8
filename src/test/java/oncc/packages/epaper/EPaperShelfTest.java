/*
 * Covers the e-paper shelf, which open() reaches by switching the front screen to section "onepp".
 * Cases tap through the shelf into the page, section, page-list, large-page and issue-list
 * activities, checking the top activity class and the visible texts. One case downloads an issue
 * and checks the saved page files, and another starts two downloads and checks each row's label.
 * DatabaseManager's page counting and AutoResizeTextView's size cap are tested directly. Dates are
 * taken in the Asia/Hong_Kong zone so they match the shelf's current issue.
 */
package oncc.packages.epaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import oncc.packages.epaper.database.DatabaseManager;
import oncc.packages.epaper.model.Model;
import oncc.packages.epaper.model.Page;
import oncc.packages.epaper.view.AutoResizeTextView;
import oncc.packages.epaper.view.PagerImageView;
import oncc.packages.frontpage.BaseActivity;
import stubs.host.Host;

/** E-paper shelf (section onepp) → issue pages, section list, page list, large page, issue download; a paid issue asks to log in. */
@RunWith(RobolectricTestRunner.class)
public class EPaperShelfTest {
    private Host host;

    @Before
    public void open() {
        Host.skipFirstRun();
        host = Host.start(true);
        host.settle(3000);
        ((BaseActivity) host.top()).switchSection("onepp", "EPaperMainFragment::0");
        host.settle(3000);
    }

    @After
    public void close() {
        host.stop();
    }

    /**
     * Returns the first shown view of the given type in pre-order, or null; the isShown check
     * skips instances that are hidden.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), type);
            if (r != null) return r;
        }
        return null;
    }

    @Test
    public void shelfShowsNewestIssueAndPaidIssueAsksToLogIn() {
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Hong_Kong"));
        // Builds the Chinese-style date label with unpadded month and day; the shelf must show a
        // text starting with it.
        String date = today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日";
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().stream().anyMatch(t -> t.startsWith(date)));
        // Opening this issue shows EPaperPageActivity with the login and register prompts rather
        // than pages.
        host.tapId("issue_thumbnail");
        host.settle(3000);
        assertEquals(EPaperPageActivity.class, host.top().getClass());
        assertTrue(host.visibleTexts().contains("立即登入"));
        assertTrue(host.visibleTexts().contains("註冊會員及選擇付費項目"));
    }

    @Test
    public void freeMagazineOpensPagesSectionsAndLargePage() {
        RecyclerView list = (RecyclerView) host.byId("epaper_recycler_view");
        // Scrolls to the last publication so its row is laid out; the loop then scans rows from
        // the bottom for the first one holding an issue thumbnail.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle(1000);
        View cover = null;
        for (int i = list.getChildCount() - 1; i >= 0 && cover == null; i--) {
            cover = list.getChildAt(i).findViewById(host.top().getResources().getIdentifier("issue_thumbnail", "id", "com.news.on"));
        }
        cover.performClick();
        host.settle(3000);
        assertEquals(EPaperPageActivity.class, host.top().getClass());
        // This issue opens its pages without the login prompt.
        assertFalse(host.visibleTexts().contains("立即登入"));
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("假日週刊"));

        host.tapId("sectionlistButton");
        host.settle(2000);
        assertEquals(EPaperSectionsActivity.class, host.top().getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().containsAll(List.of("封面", "專題")));
        host.back();
        host.settle(1000);

        host.tapId("pagelistButton");
        host.settle(2000);
        assertEquals(EPaperPageListActivity.class, host.top().getClass());
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("目錄"));
        host.back();
        host.settle(1000);

        // Two down/up pairs at (50, 50), at times t, t+30, t+100 and t+130, make a double tap on
        // the page image that opens the large page.
        View page = find(host.top().getWindow().getDecorView(), PagerImageView.class);
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < 2; k++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100 + 30, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        host.settle(2000);
        assertEquals(EPaperLargePageActivity.class, host.top().getClass());
        // The large page's WebView is loaded with HTML whose img source lies under the app's
        // storage directory.
        assertTrue(Shadows.shadowOf((WebView) host.byId("largepagewebview")).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + Model.getStorageFilesDir()));
    }

    @Test
    public void magazineDownloadSavesPagesLocally() {
        openIssueList();
        host.tapId("issueMainDldBtn");
        // Settles up to 20 times until the delete label appears, which marks the download as
        // finished.
        for (int i = 0; i < 20 && !host.visibleTexts().contains("刪除"); i++) host.settle(1500);
        assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains("刪除"));
        String date = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.BASIC_ISO_DATE);
        for (String page : new String[] {"P01", "P02", "P03"}) {
            // Each page's "big" file in its download directory must exist and be non-empty.
            assertTrue(page, new File(Model.getDownloadDir("goodnews", date, page), "big").length() > 0);
        }
    }

    /** Opens the issue list of the shelf's last publication from its header. */
    private void openIssueList() {
        // Collects every shelf header with id background_image and clicks the last one.
        List<View> headers = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), host.top().getResources().getIdentifier("background_image", "id", "com.news.on"), headers);
        headers.get(headers.size() - 1).performClick();
        host.settle(3000);
        assertEquals(EPaperIssueListActivity.class, host.top().getClass());
    }

    /**
     * Pre-order collection of every view with the given id.
     */
    static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    @Test
    public void pageReportedTwiceIsCountedOnce() {
        DatabaseManager db = DatabaseManager.DefaultDBManager(host.top());
        String date = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Clearing the issue and its pages first makes the downloaded-page count start from zero.
        db.deleteDownloadedIssue("goodnews", date);
        db.deleteAllPageAndSection("goodnews", date);
        for (String id : new String[] {"P01", "P02", "P03"}) {
            Page p = new Page();
            p.setPublicationCode("goodnews");
            p.setPubDate(date);
            p.setPageId(id);
            p.setDownloadStatus(Model.PAGE_TO_DOWNLOAD);
            // The three pages are only queued here and written together by commitInsert.
            db.prepareInsert(p);
        }
        db.commitInsert();
        db.updateDownloadedPage("goodnews", date, "P01", "p1");
        // Reporting P01 a second time must not raise the count, so after P02 it is 2 of 3 and the
        // issue is not yet DOWNLOADED.
        db.updateDownloadedPage("goodnews", date, "P01", "p1");
        db.updateDownloadedPage("goodnews", date, "P02", "p2");
        assertEquals(2, (int) db.selectIssue("goodnews", date).getAsInteger(Model.ISSUE_DOWNLOADEDPAGES));
        assertFalse(db.selectIssue("goodnews", date).getAsInteger(Model.ISSUE_DOWNLOADSTATUS) == Model.DOWNLOADED);
        // The third distinct page completes the issue and flips its status to DOWNLOADED.
        db.updateDownloadedPage("goodnews", date, "P03", "p3");
        assertEquals(Model.DOWNLOADED, (int) db.selectIssue("goodnews", date).getAsInteger(Model.ISSUE_DOWNLOADSTATUS));
        db.deleteAllPageAndSection("goodnews", date);
        db.deleteDownloadedIssue("goodnews", date);
    }

    @Test
    public void downloadStartedInTwoRowsRedrawsOnlyItsOwnRow() {
        openIssueList();
        List<View> buttons = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), host.top().getResources().getIdentifier("issueMainDldBtn", "id", "com.news.on"), buttons);
        // Starts downloads in the first two rows; after the first row turns to delete, the second
        // must still show its download label.
        buttons.get(0).performClick();
        buttons.get(1).performClick();
        for (int i = 0; i < 20 && !((TextView) buttons.get(0)).getText().toString().equals("刪除"); i++) host.settle(1500);
        assertEquals("刪除", ((TextView) buttons.get(0)).getText().toString());
        assertEquals("下載", ((TextView) buttons.get(1)).getText().toString());
        buttons.get(0).performClick(); // delete it again, as the shelf's other tests start from it
        host.settle(1000);
    }

    @Test
    public void autoResizeTextKeepsItsMaxTextSizeWhenTheTextChanges() {
        AutoResizeTextView view = new AutoResizeTextView(host.top(), Robolectric.buildAttributeSet().build());
        // A text size of 40 px above the 30 px maximum must be capped at 30 once the view is laid
        // out.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setMaxTextSize(30);
        view.setText("頭版");
        ((ViewGroup) host.top().findViewById(android.R.id.content)).addView(view, 600, 200);
        host.settle(500);
        assertEquals(30f, view.getTextSize(), 0f);
    }
}
