/*
 * Robolectric tests of how the app starts: the first run through the user guide and edition
 * choice, a later start that skips them, a start with the content server down, configs cached by
 * an older version, the Simplified Chinese choice and a start from a link. Each test starts its
 * own Host, and the After method stops whichever one is current, including a second Host that a
 * test starts itself. Config results are checked through the IpConfigIns singleton, whose cached
 * instance outlives a host restart unless it is cleared.
 */
package oncc.packages.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import oncc.packages.R;
import oncc.packages.common.BitmapManager;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.tutorial_page.StartPageChangeLocationActivity;
import oncc.packages.tutorial_page.UserGuideActivity;
import stubs.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    /**
     * Null until a test starts a Host. Tests that restart reassign it, so stop() ends the latest
     * one.
     */
    private Host host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    @Test
    public void firstStartGoesThroughGuideAndEditionToTheNewsFrontPageAndASecondStartSkipsThemOnceTicked() {
        host = Host.start(true);
        host.settle(15000);
        assertTrue(host.top() instanceof UserGuideActivity);

        host.tapId("userguide_show"); // "don't show again"
        host.tapId("userguide_skip");
        host.settle(5000);
        assertTrue(host.top() instanceof StartPageChangeLocationActivity);

        host.tapId("bottom_container");
        host.settle(15000);
        assertTrue(host.top() instanceof FrontPageActivity);
        // the drawer, the top menu and the first list come from the server's configs and lists
        assertEquals(17, ((RecyclerView) host.byId("drawerlist")).getAdapter().getItemCount());
        assertTrue(host.describe(), host.visibleTexts().containsAll(Arrays.asList("港澳", "財經", "體育", "港鐵新線今日通車")));
        // With the server up, the domain comes from the server's config, which points at the local
        // stub.
        assertTrue(IpConfigIns.getConfig().getNewsServerTimeDomain().startsWith("http://127.0.0.1:"));

        // The restart does not call skipFirstRun, so reaching the front page shows that the tick
        // from the first run was stored.
        host.stop();
        host = Host.start(true);
        host.settle(15000);
        assertTrue(host.describe(), host.top() instanceof FrontPageActivity);
    }

    @Test
    public void theGuidesTickStillShowsAfterPagingAwayAndBack() {
        host = Host.start(true);
        host.settle(15000);
        // The tick is set on the first guide page, then nextBtn and preBtn page away and back
        // again.
        host.tapId("userguide_show");
        host.tapId("nextBtn");
        host.tapId("preBtn");
        host.settle(1000);
        ImageView show = (ImageView) host.byId("userguide_show");
        // Compared pixel by pixel with sameAs against the ticked drawable, decoded the same way
        // through BitmapManager.
        assertTrue(((BitmapDrawable) show.getDrawable()).getBitmap().sameAs(BitmapManager.getBitmap565(R.drawable.userguide_show_withtick)));
    }

    @Test
    public void startWithTheServerDownOpensTheFrontPageOnTheBundledConfigs() {
        Host.skipFirstRun();
        host = Host.start(false);
        host.settle(15000);
        assertTrue(host.top() instanceof FrontPageActivity);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("港澳", "財經", "體育")));
        // No config could be fetched, so this domain is the bundled config's.
        assertEquals("http://config.invalid/", IpConfigIns.getConfig().getNewsServerTimeDomain());
    }

    @Test
    public void choosingSimplifiedChineseShowsTheMenusInSimplifiedCharacters() {
        host = Host.start(true);
        host.settle(15000);
        host.tapId("userguide_skip");
        host.settle(5000);
        // scTickBox chooses Simplified Chinese on the edition screen before continuing.
        host.tapId("scTickBox");
        host.tapId("bottom_container");
        host.settle(15000);
        assertTrue(host.top() instanceof FrontPageActivity);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("财经", "体育")));
    }

    @Test
    public void configsCachedByAnOlderVersionAreDroppedAndThisVersionsAreKept() throws Exception {
        Host.skipFirstRun();
        // The cached ipConfig is stored under version code 371, and the test expects the app to
        // drop it as older.
        RuntimeEnvironment.getApplication().getSharedPreferences("oncc", 0).edit().putInt("verCode", 371)
                .putString("ipConfig", "{\"newsServerTimeDomain\":\"http://old.invalid/\"}").commit();
        host = Host.start(false);
        host.settle(15000);
        // With the server down and the old cache dropped, the bundled domain is used.
        assertEquals("http://config.invalid/", IpConfigIns.getConfig().getNewsServerTimeDomain());

        host.stop();
        // verCode is not written here, so it stays as the first start left it, and this ipConfig
        // is expected to be kept.
        RuntimeEnvironment.getApplication().getSharedPreferences("oncc", 0).edit()
                .putString("ipConfig", "{\"newsServerTimeDomain\":\"http://kept.invalid/\"}").commit();
        Field cached = IpConfigIns.class.getDeclaredField("_config"); // a new process starts without it
        cached.setAccessible(true);
        // A static field, so it is set on null.
        cached.set(null, null);
        host = Host.start(false);
        host.settle(15000);
        assertEquals("http://kept.invalid/", IpConfigIns.getConfig().getNewsServerTimeDomain());
    }

    @Test
    public void aStartFromALinkOpensTheFrontPageOnTheTopMenuItemThatItsSectionAndSubSectionName() {
        Host.skipFirstRun();
        // The link's section and subSection parameters choose which top menu item the front page
        // opens on.
        host = Host.start(true, "newsapp://open?section=news&subSection=finance");
        host.settle(15000);
        assertTrue(host.top() instanceof FrontPageActivity);
        assertEquals(1, ((ViewPager) host.byId("vpager")).getCurrentItem()); // 財經
    }
}
