/*
 * Opens the drawer from the front page, clicks the rewards club row and checks that the club's web
 * view activity and fragment take over. The page must show the served heading and load the club
 * URL for a logged-out user in Chinese.
 */
package oncc.packages.member;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.R;
import oncc.packages.drawerfragment_bkn.theClub.TheClubWebViewActivity;
import oncc.packages.drawerfragment_bkn.theClub.TheClubWebViewFragment;

/** Rewards club, opened from its drawer row (section action TheClubMainFragment). */
@RunWith(RobolectricTestRunner.class)
public class TheClubTest {
    Screen s;

    @After
    public void tearDown() {
        if (s != null) s.stop();
    }

    @Test
    public void drawerRowOpensTheClubPageFromTheServer() {
        s = new Screen(null, null);
        s.host.tapText("☰ 選單");
        s.settle(2500);
        // the club row, under the membership row
        RecyclerView rows = (RecyclerView) s.byId("drawerlist");
        // Position 1 of the drawer list is the row right under the membership row; clicking its
        // container view triggers the row's action.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        s.settle(3000);
        assertTrue(s.host.describe(), s.top() instanceof TheClubWebViewActivity);
        assertTrue(s.host.describe().contains(TheClubWebViewFragment.class.getName()));
        assertTrue(s.host.visibleTexts().contains("賞您睇"));
        String url = shadowOf((WebView) s.byId("webView")).getLastLoadedUrl();
        // The loaded URL must start with the config server's base followed by the club path with
        // the logout pre-action and zh language; anything after that prefix may vary.
        assertTrue(url, url.startsWith(com.news.on.BuildConfig.CONFIG_SERVER + "theclub/index.html?preaction=logout&lang=zh"));
    }
}
