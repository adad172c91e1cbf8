package oncc.packages.member;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.drawerfragment_bkn.theClub.TheClubWebViewActivity;
import oncc.packages.drawerfragment_bkn.theClub.TheClubWebViewFragment;
import oncc.packages.frontpage.BaseActivity;

/** Rewards club, opened by the section action TheClubMainFragment. */
@RunWith(RobolectricTestRunner.class)
public class TheClubTest {
    Screen s;

    @After
    public void tearDown() {
        if (s != null) s.stop();
    }

    @Test
    public void clubOpensWithTitleAndWebPage() {
        s = new Screen(null, null);
        ((BaseActivity) s.top()).switchSection("theclub", "TheClubMainFragment::0");
        s.settle(3000);
        assertTrue(s.top() instanceof TheClubWebViewActivity);
        assertTrue(s.host.describe().contains(TheClubWebViewFragment.class.getName()));
        assertTrue(s.host.visibleTexts().contains("賞您睇"));
    }
}
