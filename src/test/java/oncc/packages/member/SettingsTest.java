package oncc.packages.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.custom_view.CusTickBoxImageView;
import oncc.packages.drawerfragment_setting.SettingFragment;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.util.AppUtils;

/** Settings, opened as the drawer's SettingFragment row does: version shown, push toggles redraw. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Screen s;

    @After
    public void tearDown() {
        if (s != null) s.stop();
    }

    @Test
    public void settingsShowVersionAndToggleNightMute() {
        s = new Screen(null, null);
        ((BaseActivity) s.top()).switchSection("setting", "SettingFragment::0");
        s.settle(2000);
        assertTrue(s.host.describe().contains(SettingFragment.class.getName()));
        assertEquals(AppUtils.getAppVersion(), ((TextView) s.byId("version_id")).getText().toString());
        CusTickBoxImageView night = (CusTickBoxImageView) s.byId("nmute_tick_box");
        boolean before = night.getTickStatus();
        s.tap("nmute_tick_box");
        assertEquals(!before, night.getTickStatus());
    }
}
