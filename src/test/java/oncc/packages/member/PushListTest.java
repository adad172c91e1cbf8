/*
 * Opens the push history section on a started front page, the way the toolbar's push marquee does,
 * and checks that two titles served by the server show within four seconds; the teardown stops the
 * screen so the next test starts with a fresh host.
 */
package oncc.packages.member;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.frontpage.BaseActivity;

/** Push history, opened as the toolbar push marquee does (push_list, PushListPagerFragment::0). */
@RunWith(RobolectricTestRunner.class)
public class PushListTest {
    Screen s;

    @After
    public void tearDown() {
        if (s != null) s.stop();
    }

    @Test
    public void pushListShowsServerItems() {
        s = new Screen(null, null);
        ((BaseActivity) s.top()).switchSection("push_list", "PushListPagerFragment::0");
        s.settle(4000);
        assertTrue(s.host.visibleTexts().contains("港鐵新線今日通車"));
        assertTrue(s.host.visibleTexts().contains("城門河龍舟練習增加"));
    }
}
