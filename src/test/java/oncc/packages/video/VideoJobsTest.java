package oncc.packages.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Player;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.LiveChannelSelectorActivity;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2;
import stubs.host.Host;

/** Jobs 6, 7, 16, 17: video section and player, live TV, football, horse racing, from the front page's menus. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    private Host host;

    @Before
    public void start() {
        Host.skipFirstRun();
        host = Host.start(true);
        host.settle(15000);
    }

    @After
    public void stop() {
        host.stop();
    }

    private void open(String text) {
        host.tapText(text);
        host.settle(15000);
    }

    /** Swipes the front page's pager to the top-menu page of that name. */
    private void page(String menu) {
        ViewPager pager = find(host.top().getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(Arrays.asList("港澳", "財經", "體育", "影片", "足球", "比數", "賽程", "馬經").indexOf(menu));
        host.settle(15000);
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T p = find(((ViewGroup) v).getChildAt(i), type);
                if (p != null) return p;
            }
        }
        return null;
    }

    private Player player() {
        CusPlayerView view = find(host.top().getWindow().getDecorView(), CusPlayerView.class);
        assertNotNull(host.describe(), view);
        return view.getPlayer();
    }

    @Test
    public void videoSectionPlaysTheChosenVideo() {
        page("影片");
        assertTrue(host.describe(), host.visibleTexts().contains("港聞直播室：今日新聞重點"));
        open("港聞直播室：今日新聞重點");
        assertTrue(host.describe(), host.top() instanceof OntvPlayerListActivityV2);
        Player p = player();
        String uri = String.valueOf(p.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(uri, uri.matches("http://127\\.0\\.0\\.1:8765/Video/\\d{6}/ON\\d{6}-\\d{6}-0\\.m3u8.*"));
        assertTrue(p.getPlayWhenReady());
        host.tapId("pauseBtn");
        host.settle(1000);
        assertFalse(p.getPlayWhenReady());
        host.tapId("playBtn");
        host.settle(1000);
        assertTrue(p.getPlayWhenReady());
    }

    @Test
    public void liveMarqueeOpensTheChannelSelector() {
        View marquee = (View) host.byId("aImg").getParent();
        marquee.performClick();
        host.settle(15000);
        assertTrue(host.describe(), host.top() instanceof LiveChannelSelectorActivity);
        assertTrue(host.describe(), host.visibleTexts().contains("體育直播"));
        host.tapId("closeBtn");
        host.settle(5000);
        assertTrue(host.describe(), host.top() instanceof FrontPageActivity);
    }

    @Test
    public void liveServerDownShowsNoLiveTitles() {
        host.stop();
        host = Host.start(false);
        host.settle(15000);
        assertFalse(host.describe(), host.describe().contains("新聞直播 : 新聞台"));
    }

    @Test
    public void footballScoresAndSchedule() {
        page("比數");
        assertTrue(host.describe(), host.visibleTexts().contains("曼聯"));
        page("賽程");
        assertTrue(host.describe(), host.visibleTexts().contains("皇家馬德里"));
    }

    @Test
    public void racingNews() {
        page("馬經");
        assertTrue(host.describe(), host.visibleTexts().contains("新春盃金鎗六十志在必得"));
    }
}
