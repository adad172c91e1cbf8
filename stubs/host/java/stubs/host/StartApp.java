/*
 * The start command (see README): starts the app as a phone would, under Robolectric as its host, follows the steps
 * given in -Dsteps, and after each step prints the activity on top, its fragments and the visible texts with their
 * view ids, and writes a PNG screenshot into -Dshots (default target/shots); the first report ("launch") is the
 * launcher's splash as it opens. Not a test: surefire runs it only when asked by name (-Dtest=StartApp).
 *
 * Steps, separated by ';':  wait[:ms]  tap:<view id>  tapText:<visible text>  tapImage:<drawable name>  longTapText:<text>
 *   scroll:<text or drawable name>  type:<view id>=<text>  type:<parent id>/<field id>=<text>  back
 *   push:<json>  (a push message as Firebase hands it to the app's messaging service; its "default" data)
 *   tapNotification  (taps the newest notification that the app posted)
 *   restart  (closes the app and starts it again from the launcher, its data kept: a second start)
 * Each toast shown since the last report is printed as "toast: <text>".
 * -Dserver=off starts the app with the content server stand-in stopped; -Dlink=<uri> starts it (and each restart) from
 * a VIEW intent of that link instead of the launcher intent.
 */
package stubs.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import oncc.packages.amazon.receiver.OnccFirebaseMessagingService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi", shadows = {WebPages.class, PlayServices.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static int toastsReported;

    @Test
    public void run() throws Exception {
        File shots = new File(System.getProperty("shots", "target/shots"));
        boolean serverUp = !"off".equals(System.getProperty("server"));
        String link = System.getProperty("link", "").isEmpty() ? null : System.getProperty("link");
        Host host = Host.start(serverUp, link);
        try {
            report(host, new File(shots, "launch.png"), "launch");
            host.settle(15000);
            report(host, new File(shots, "00.png"), "step 0: start");
            String steps = System.getProperty("steps", "");
            int n = 0;
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                n++;
                String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
                String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
                switch (verb) {
                    case "wait":
                        break;
                    case "tap":
                        host.tapId(arg);
                        break;
                    case "longTapText":
                        host.longTapText(arg);
                        break;
                    case "tapImage":
                        host.tapImage(arg);
                        break;
                    case "tapText":
                        host.tapText(arg);
                        break;
                    case "scroll":
                        host.scrollTo(arg);
                        break;
                    case "type":
                        host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                        break;
                    case "back":
                        host.back();
                        break;
                    case "push":
                        Robolectric.setupService(OnccFirebaseMessagingService.class)
                                .onMessageReceived(new RemoteMessage.Builder("app").addData("default", arg).build());
                        break;
                    case "tapNotification":
                        Notification newest = null;
                        for (StatusBarNotification s : notifications().getActiveNotifications()) {
                            if (newest == null || s.getNotification().when >= newest.when) newest = s.getNotification();
                        }
                        newest.contentIntent.send();
                        break;
                    case "restart":
                        host.stop();
                        host = Host.start(serverUp, link);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step " + step);
                }
                host.settle(verb.equals("wait") && !arg.isEmpty() ? Long.parseLong(arg) : 15000);
                report(host, new File(shots, String.format("%02d.png", n)), "step " + n + ": " + step);
            }
        } finally {
            host.stop();
        }
    }

    private static void report(Host host, File png, String title) throws Exception {
        host.screenshot(png);
        System.out.println("=== " + title + "  (screenshot " + png.getPath() + ")");
        System.out.print(host.describe());
        if (Boolean.getBoolean("bounds")) System.out.print("bounds:\n" + host.bounds());
        for (StatusBarNotification s : notifications().getActiveNotifications()) {
            System.out.println("notification: " + s.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + s.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsReported < toasts.size(); toastsReported++) System.out.println("toast: " + text(toasts.get(toastsReported)));
    }

    /** A toast's text (the shadow keeps it), or the texts of its own view. */
    private static String text(Toast toast) throws ReflectiveOperationException {
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        Object shown = text.get(Shadow.extract(toast));
        if (shown != null || toast.getView() == null) return String.valueOf(shown);
        StringBuilder out = new StringBuilder();
        texts(toast.getView(), out);
        return out.toString().trim();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(' ');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
