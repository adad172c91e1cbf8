/*
 * Opens the sales enquiry as the drawer's adEnquiry row does, by switching the front screen to
 * that section. It checks that AdvSettingFragment is present and the contact mail line is visible,
 * then taps the membership row and expects MemberShipActivity on top.
 */
package oncc.packages.member;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.drawerfragment_bkn.memberShip.MemberShipActivity;
import oncc.packages.drawerfragment_setting.AdvSettingFragment;
import oncc.packages.frontpage.BaseActivity;

/** Sales enquiry, opened as the drawer's adEnquiry row does. */
@RunWith(RobolectricTestRunner.class)
public class AdvSettingTest {
    Screen s;

    @After
    public void tearDown() {
        // Stops the screen only if the case got as far as creating it.
        if (s != null) s.stop();
    }

    @Test
    public void salesEnquiryShowsContactsAndOpensMembership() {
        s = new Screen(null, null);
        ((BaseActivity) s.top()).switchSection("adEnquiry", "AdvSettingFragment::0");
        s.settle(2000);
        assertTrue(s.host.describe().contains(AdvSettingFragment.class.getName()));
        assertTrue(s.host.visibleTexts().contains("電郵：enquiry@example.com"));
        s.tap("Membertxt");
        assertTrue(s.top() instanceof MemberShipActivity);
    }
}
