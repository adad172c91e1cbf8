/*
 * The start command (see README): starts the app as a phone would, under Robolectric as its host, follows the steps
 * given in -Dsteps, and after each step prints the activity on top, its fragments and the visible texts with their
 * view ids, and writes a PNG screenshot into -Dshots (default target/shots). Not a test: surefire runs it only when
 * asked by name (-Dtest=StartApp).
 *
 * Steps, separated by ';':  wait[:ms]  tap:<view id>  tapText:<visible text>  type:<view id>=<text>  back
 * -Dserver=off starts the app with the content server stand-in stopped.
 */
package stubs.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        File shots = new File(System.getProperty("shots", "target/shots"));
        Host host = Host.start(!"off".equals(System.getProperty("server")));
        try {
            host.settle(15000);
            report(host, shots, 0, "start");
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
                    case "tapText":
                        host.tapText(arg);
                        break;
                    case "type":
                        host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                        break;
                    case "back":
                        host.back();
                        break;
                    default:
                        throw new IllegalArgumentException("unknown step " + step);
                }
                host.settle(verb.equals("wait") && !arg.isEmpty() ? Long.parseLong(arg) : 15000);
                report(host, shots, n, step);
            }
        } finally {
            host.stop();
        }
    }

    private static void report(Host host, File shots, int n, String step) throws Exception {
        File png = new File(shots, String.format("%02d.png", n));
        host.screenshot(png);
        System.out.println("=== step " + n + ": " + step + "  (screenshot " + png.getPath() + ")");
        System.out.print(host.describe());
    }
}
