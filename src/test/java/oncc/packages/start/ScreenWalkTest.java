package oncc.packages.start;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import stubs.host.Host;

/**
 * The way in by touch from the first screen on the test phone (360 x 740 dp): each step's control is reached by a
 * touch (the host's taps fail on one that is 0 px or off the screen), and on each screen no control or text is 0 px,
 * cut off with nothing to scroll it in, or covered by another control.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    private Host host;

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    @Test
    public void eachScreenFromTheStartShowsItsControlsWhereAFingerReachesThem() {
        host = Host.start(true);
        shows("the user guide");
        host.tapId("userguide_skip");
        shows("the edition choice");
        host.tapId("bottom_container");
        shows("the front page");
        host.tapText("港鐵新線今日通車");
        shows("an article");
        host.back();
        host.settle(15000);
        host.tapText("影片");
        shows("the video list");
        host.tapText("比數");
        shows("the football scores");
        host.tapText("☰ 選單");
        shows("the drawer");
        host.tapImage("mem_login");
        shows("the login");
        host.back();
        host.settle(15000);
        host.tapText("☰ 選單");
        host.settle(15000);
        host.tapImage("weather_bg");
        shows("the weather");
        host.tapImage("epaper_hk_timebar");
        shows("the e-paper shelf");
    }

    private void shows(String screen) {
        host.settle(15000);
        assertEquals(screen + "\n" + host.bounds(), Collections.emptyList(), host.layoutFaults());
    }
}
