/*
 * Opens the settings section on a started front page and drives its tick boxes. The checks cover
 * the version label, a night-mute toggle that flips its own tick state, a push section toggle
 * whose subscription change shows up on the server, and the simplified-Chinese switch that
 * rewrites the labels. Each test builds its own Screen, and the tearDown stops it.
 */
package oncc.packages.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import oncc.packages.common.DeviceUuidFactory;

import oncc.packages.custom_view.CusTickBoxImageView;
import oncc.packages.drawerfragment_setting.SettingFragment;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.util.AppUtils;
import stubs.host.PlayServices;
import stubs.server.MemberRoute;

/** Settings, opened as the drawer's SettingFragment row does: version shown, push toggles redraw and subscribe, 简体 converts the labels. */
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
        // The host's description of the screen names its fragments, so this confirms the settings
        // fragment is the one on show.
        assertTrue(s.host.describe().contains(SettingFragment.class.getName()));
        assertEquals(AppUtils.getAppVersion(), ((TextView) s.byId("version_id")).getText().toString());
        CusTickBoxImageView night = (CusTickBoxImageView) s.byId("nmute_tick_box");
        boolean before = night.getTickStatus();
        // The night-mute row lies below the fold, so the list is scrolled to its label before the
        // tap.
        s.host.scrollTo("晚間靜音 (23:00 - 09:00)");
        s.tap("nmute_tick_box");
        assertEquals(!before, night.getTickStatus());
    }

    @Test
    @Config(shadows = PlayServices.class)
    public void pushSectionToggleChangesTheServersSubscription() {
        s = new Screen(null, null);
        ((BaseActivity) s.top()).switchSection("setting", "SettingFragment::0");
        s.settle(2000);
        // The server keys push subscriptions by this device id, so the same id is used to query
        // what is subscribed.
        String uuid = new DeviceUuidFactory(s.top()).getDeviceUuid().toString();
        s.host.scrollTo("娛樂");
        s.tap("funstar_tick_box");
        s.settle(3000);
        // Turning the entertainment toggle off leaves the local-news sound topic subscribed and
        // removes the entertainment sound topic.
        assertTrue(MemberRoute.subscribedTopics(uuid).containsKey("hk_tc_loc_sound"));
        assertFalse(MemberRoute.subscribedTopics(uuid).containsKey("hk_tc_ent_sound"));
        s.tap("funstar_tick_box");
        s.settle(3000);
        // A second tap turns the section back on and restores its topic.
        assertTrue(MemberRoute.subscribedTopics(uuid).containsKey("hk_tc_ent_sound"));
    }

    @Test
    public void simplifiedConvertsTheLabels() {
        s = new Screen(null, null);
        ((BaseActivity) s.top()).switchSection("setting", "SettingFragment::0");
        s.settle(2000);
        s.host.scrollTo("简体");
        s.tap("sim_tick_box");
        // 靜 lies outside the 55-character sample the bundled table once was
        assertEquals("静音设定", ((TextView) s.byId("setting_push_mute_option_text")).getText().toString());
    }
}
