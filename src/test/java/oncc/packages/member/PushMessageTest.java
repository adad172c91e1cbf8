/*
 * Checks incoming push messages end to end under Robolectric: the push helper feeds a message to
 * the app's Firebase messaging service, then finds the notification it posted by its content text.
 * Tests check four things: the popup setting, the PushPopUpEvent the service posts on the
 * EventBus, where the tap intent routes on the front page, and which channel is used by hour. The
 * tests share the application's notification and storage state. Every test therefore uses its own
 * content text and push id, so each lookup hits only its own notification.
 */
package oncc.packages.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.TimeZone;

import oncc.packages.amazon.AWSLocalStorage;
import oncc.packages.amazon.activity.PushContentActivity;
import oncc.packages.amazon.popup.PushPopupActivity;
import oncc.packages.amazon.receiver.OnccFirebaseMessagingService;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.jsondata.push.PushPopUpEvent;
import oncc.packages.survey.SurveyActivity;
import stubs.host.PlayServices;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * Set by the EventBus subscriber below while this test instance is registered; tests clear it
     * to null between pushes so each assertion sees only the latest event.
     */
    PushPopUpEvent popup;

    @Subscribe
    public void onEvent(PushPopUpEvent e) {
        popup = e;
    }

    @Before
    public void grant() {
        // Notifications can only be posted, and so found by the push helper, once this permission
        // is granted before each test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Returns the notification the service posted for this JSON payload, or null if none carries
     * its content text. The payload goes in under the data key "default", and the main looper is
     * idled so that work the service posted there runs before the lookup.
     */
    static Notification push(String json) {
        OnccFirebaseMessagingService service = Robolectric.setupService(OnccFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("default", json).build());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Pulls the value of "content" out of the JSON with a regular expression. For
        // {"content":"a","p":"hk1"} this gives "a", which is then matched against each active
        // notification's EXTRA_TEXT.
        String text = json.replaceFirst(".*\"content\":\"([^\"]*)\".*", "$1");
        for (android.service.notification.StatusBarNotification s : nm.getActiveNotifications()) {
            if (text.equals(s.getNotification().extras.getString(Notification.EXTRA_TEXT))) return s.getNotification();
        }
        return null;
    }

    /** A time zone in which the hour is now the given one. */
    static void hourNow(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Worked example: hour 2 at UTC hour 20 gives (-18 % 24 + 36) % 24 - 12 = 6, so GMT+06:00
        // and 20 + 6 = 26, which wraps to 2; hour 12 at UTC 20 gives -8, so GMT-08:00.
        int off = ((hour - utc) % 24 + 24 + 12) % 24 - 12;
        // %+03d always writes a sign and two digits, so 6 becomes "GMT+06:00" and -8 becomes
        // "GMT-08:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", off)));
    }

    @Test
    @Config(shadows = PlayServices.class)
    public void popupSettingShowsPushPopupWhoseOpenShowsTheArticle() {
        Screen s = new Screen(null, null);
        try {
            ((BaseActivity) s.top()).switchSection("setting", "SettingFragment::0");
            s.settle(2000);
            // The tick box lies below the fold, so the list is scrolled to its label before the
            // tap.
            s.host.scrollTo("彈出通知");
            s.tap("popup_tick_box");
            s.settle(3000);
            // The push id is today's Hong Kong date as yyyyMMdd followed by "-n3", so it lines up
            // with the article the server keys by date.
            String day = LocalDate.now(ZoneId.of("Asia/Hong_Kong")).format(DateTimeFormatter.BASIC_ISO_DATE);
            assertNotNull(push("{\"content\":\"中環街市周末設市集\",\"p\":\"" + day + "-n3\",\"sound\":\"default\"}"));
            s.settle(2000);
            assertEquals(PushPopupActivity.class, s.top().getClass());
            assertEquals("中環街市周末設市集", ((TextView) s.byId("contenttxt")).getText().toString());
            s.tap("enterbtn");
            s.settle(5000);
            assertEquals(PushContentActivity.class, s.top().getClass());
            assertTrue(s.host.visibleTexts().contains("中環街市本周末舉行手作市集，共有六十個攤位。"));
        } finally {
            // Stops the host even when an assertion fails, so a half-run popup flow does not leak
            // into the next test.
            s.host.stop();
        }
    }

    @Test
    public void popupEventOnlyWithTheSettingOnAndAnActivityStarted() {
        AWSLocalStorage storage = new AWSLocalStorage(RuntimeEnvironment.getApplication());
        // A PushPopupActivity is created, started and resumed first, so one activity of the app is
        // in the started state when the pushes arrive.
        ActivityController<PushPopupActivity> open = Robolectric.buildActivity(PushPopupActivity.class,
                new Intent().putExtra("content", "x")).setup();
        // Registration comes after setup, so only events from the three pushes below are seen.
        EventBus.getDefault().register(this);
        push("{\"content\":\"Typhoon signal 8\",\"p\":\"hk123\",\"sound\":\"default\"}");
        // With the popup preference still unset, the service posts no popup event.
        assertNull(popup);
        storage.putBoolean("popup", true);
        Notification n = push("{\"content\":\"Typhoon signal 9\",\"p\":\"hk124\",\"sound\":\"default\"}");
        // The event's bundle carries the payload's "p" value as "pid".
        assertEquals("hk124", popup.bundle.getString("pid"));
        popup = null;
        // Stopping the only started activity means the third push, though popup is on, must post
        // no event.
        open.pause().stop();
        push("{\"content\":\"Typhoon signal 10\",\"p\":\"hk125\",\"sound\":\"default\"}");
        EventBus.getDefault().unregister(this);
        assertNull(popup);
        // The notification's content intent is unpacked and given to a new FrontPageActivity,
        // which must then start the article screen.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        FrontPageActivity front = Robolectric.buildActivity(FrontPageActivity.class, tap).create().get();
        assertEquals(PushContentActivity.class.getName(), shadowOf(front).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void surveyPushRoutesToSurvey() {
        // A payload with an "s" key and no "p" is routed as a survey, and its value becomes the
        // "pushkey" extra.
        Notification n = push("{\"content\":\"Your view?\",\"s\":\"s1\"}");
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("survey", tap.getStringExtra("pushType"));
        FrontPageActivity front = Robolectric.buildActivity(FrontPageActivity.class, tap).create().get();
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("pushkey"));
    }

    @Test
    public void nightMuteUsesSilentChannelAtNightOnly() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // Local hour 2 falls in the night window, so the muted channel is expected; hour 12
            // falls outside it.
            hourNow(2);
            assertEquals("channelONCC_mute", push("{\"content\":\"a\",\"p\":\"hk1\",\"sound\":\"default\"}").getChannelId());
            hourNow(12);
            assertEquals("channelONCC", push("{\"content\":\"b\",\"p\":\"hk2\",\"sound\":\"default\"}").getChannelId());
        } finally {
            // Restores the JVM-wide default zone so later tests in the same process see the real
            // hour.
            TimeZone.setDefault(saved);
        }
    }
}
