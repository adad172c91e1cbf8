/*
 * Drives the report form opened from the front page by filling its fields and pressing its
 * buttons. The checks cover three cases: a valid submission is recorded by the server and followed
 * by the thank-you overlay; empty content and a malformed email are refused with dialogs; and a
 * cancelled media permission request leaves the form in place. The tearDown stops the host after
 * each test.
 */
package oncc.packages.member;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ScrollView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import oncc.packages.R;
import oncc.packages.frontpage.BaseActivity;

@RunWith(RobolectricTestRunner.class)
public class ReportFormTest {
    Screen s;

    @After
    public void stop() {
        if (s != null) s.stop();
    }

    /** Opens the report form as the toolbar's report button does. */
    void open() {
        s = new Screen(null, null);
        ((BaseActivity) s.top()).switchSection("report", "ReportSettingFragment::0");
        s.settle(2000);
    }

    /** Swipes the form to its end, where the clear and submit buttons sit. */
    void toEnd() {
        ((ScrollView) s.byId("content_forinput").getParent()).fullScroll(View.FOCUS_DOWN);
        s.settle(1000);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void submitSendsTheFormAndThanks() throws Exception {
        open();
        s.type("setting_content", "路口有車禍");
        s.type("contactName", "陳大文");
        s.type("contactEmail", "tai@example.com");
        s.type("contactTel", "91234567");
        toEnd();
        s.tap("report_submit_btn");
        s.settle(2000);
        // The server side keeps each submission in a private static REPORTS list, read here by
        // reflection; the last entry is the one this test just sent.
        java.lang.reflect.Field f = Class.forName("stubs.server.MemberRoute").getDeclaredField("REPORTS");
        f.setAccessible(true);
        List<Map<String, String>> reports = (List<Map<String, String>>) f.get(null);
        Map<String, String> last = reports.get(reports.size() - 1);
        assertEquals("路口有車禍", last.get("content"));
        assertEquals("tai@example.com", last.get("email"));
        assertEquals("陳大文", last.get("name"));
        assertEquals("91234567", last.get("phone"));
        // After a successful send, the loading container stays visible holding the thank-you
        // image, and the content field has been cleared.
        assertEquals(View.VISIBLE, s.byId("report_loading_container").getVisibility());
        assertEquals(View.VISIBLE, s.byId("report_back").getVisibility());
        assertEquals(R.drawable.report_tn_thank_you_icon, Shadows.shadowOf(((android.widget.ImageView) s.byId("report_bg")).getDrawable()).getCreatedFromResId());
        assertEquals("", ((android.widget.EditText) s.byId("setting_content")).getText().toString());
        // the thank-you overlay covers the front page; its own button leaves it
        s.tap("report_back");
        s.settle(2000);
        // Tapping the overlay's own button hides the loading container again.
        assertEquals(View.GONE, s.byId("report_loading_container").getVisibility());
    }

    @Test
    public void emptyContentOrBadEmailIsRefused() {
        open();
        toEnd();
        s.tap("report_submit_btn");
        // takeDialog reads the message and dismisses the dialog, so the next submit's dialog is
        // the latest one shown.
        assertEquals(s.top().getString(R.string.report_setting_content_empty), Screen.takeDialog());
        s.type("setting_content", "x");
        s.type("contactEmail", "tai@example");
        s.tap("report_submit_btn");
        // dialogMessage only reads the dialog, leaving it open; the loading container never
        // appears for a refused form.
        assertEquals(s.top().getString(R.string.report_setting_email_format), Screen.dialogMessage());
        assertEquals(View.GONE, s.byId("report_loading_container").getVisibility());
    }

    @Test
    public void cancelledMediaPermissionRequestKeepsTheForm() {
        open();
        s.tap("uploadButton");
        // The request that the upload button made is captured so that its request code can be
        // answered below.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = Shadows.shadowOf(s.top()).getLastRequestedPermission();
        // a request that the user cancels comes back with no permissions and no results
        s.top().onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        s.settle(500);
        // The upload button still shows after the empty result, so the form was neither closed nor
        // replaced.
        assertEquals(View.VISIBLE, s.byId("uploadButton").getVisibility());
    }
}
