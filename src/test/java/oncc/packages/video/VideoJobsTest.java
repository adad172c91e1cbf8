/*
 * Drives the app through Host under Robolectric, from the front page's menus into its video lists,
 * players, live TV, football and racing pages, and checks what each page shows or plays. Before
 * each test, start() sets the first-run preferences and starts a fresh Host. After each test,
 * stop() tears down the activities and the content server. The helpers walk the view tree of the
 * activity on top: find returns the first view of a type, videoItems counts list entries, lists
 * collects RecyclerViews, and fragment searches nested fragment managers. Player checks read the
 * media3 player's current item or the state of Robolectric's ShadowMediaPlayer. The channel-page
 * tests put a local HTTP server in front of the TV lists' domain.
 */
package oncc.packages.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToIntFunction;

import com.sun.net.httpserver.HttpServer;

import me.drakeet.multitype.MultiTypeAdapter;
import oncc.packages.R;
import oncc.packages.amazon.activity.PushOntvPlayerListActivityV2;
import oncc.packages.core.App;
import oncc.packages.custom_view.cus_video.CusVideoPlayer;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.VideoActivity;
import oncc.packages.custom_view.TopMenu;
import oncc.packages.custom_view.cus_video.CusPlayerView;
import oncc.packages.drawerfragment_bkn.ontvRevamp.LiveChannelSelectorActivity;
import oncc.packages.drawerfragment_bkn.ontvRevamp.NormalLivePlayerActivity;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.instance.IpConfigIns;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivityV2;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvPlayerListActivity;
import oncc.packages.drawerfragment_bkn.SecondBknPagerFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.LivePlayerSportContainerFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.OntvArchiveMultiChannelFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.SlidingBoardFragment;
import oncc.packages.drawerfragment_bkn.ontvRevamp.bean.VideoListItem;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.jsondata.newslist.OntvNewsListJsonData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.gson.liveFeed.LiveFeedData;
import oncc.packages.drawerfragment_bkn.ontvRevamp.helper.OntvHelper;
import stubs.host.Host;

/** Jobs 6, 7, 16, 17: video section and player, live TV, football, horse racing, from the front page's menus. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * Replaced in the tests that restart the app with no server, so stop() always ends whichever
     * host is current.
     */
    private Host host;

    @Before
    public void start() {
        // Must run before Host.start: the launcher reads these preferences as the app starts, and
        // without them it would not open the front page.
        Host.skipFirstRun();
        host = Host.start(true);
        // 15 s is only a ceiling: settle returns once 1.5 s pass with no looper work, no activity
        // change and no running OkHttp call.
        host.settle(15000);
    }

    @After
    public void stop() {
        // Destroys each activity left on the stack, stops the server and evicts pooled
        // connections, so the next test's app opens its connections anew.
        host.stop();
    }

    private void open(String text) {
        // tapText throws when no shown view or Compose node has exactly this text; the settle lets
        // any activity it starts be launched and its lists load.
        host.tapText(text);
        host.settle(15000);
    }

    /** Swipes the front page's pager to the top-menu page of that name. */
    private void page(String menu) {
        // find takes the first ViewPager met depth-first under the decor view.
        ViewPager pager = find(host.top().getWindow().getDecorView(), ViewPager.class);
        // The index comes from TopMenu.findPage for that label; the settle after turning lets the
        // new page's fragment load its list.
        pager.setCurrentItem(((TopMenu) host.byId("topMenu")).findPage(menu));
        host.settle(15000);
    }

    /**
     * Depth-first, parent before children, children in index order; returns null when nothing
     * matches, so a caller that goes on without a check throws NullPointerException.
     */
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
        // Looked up anew on each call, so after another activity opens this is that page's player.
        CusPlayerView view = find(host.top().getWindow().getDecorView(), CusPlayerView.class);
        // On failure the message is the host's dump of activity, fragments and texts.
        assertNotNull(host.describe(), view);
        return view.getPlayer();
    }

    @Test
    public void videoSectionPlaysTheChosenVideo() {
        page("影片");
        assertTrue(host.describe(), host.visibleTexts().contains("港聞直播室：今日新聞重點"));
        open("港聞直播室：今日新聞重點");
        assertTrue(host.describe(), host.top() instanceof OntvPlayerListActivityV2
                && host.visibleTexts().contains("港聞直播室：今日新聞重點"));
        Player p = player();
        // String.valueOf turns a null URI into "null", so the pattern check below reports it
        // instead of throwing.
        String uri = String.valueOf(p.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(uri, uri.matches("http://127\\.0\\.0\\.1:\\d+/Video/\\d{6}/ON\\d{6}-\\d{6}-0\\.m3u8.*"));
        // The page starts playback by itself: playWhenReady is already true before any tap.
        assertTrue(p.getPlayWhenReady());
        host.tapId("pauseBtn");
        // The short settle lets the button's click handler run on the main looper before the
        // check.
        host.settle(1000);
        assertFalse(p.getPlayWhenReady());
        host.tapId("playBtn");
        host.settle(1000);
        assertTrue(p.getPlayWhenReady());
        ((RecyclerView) host.byId("rList")).scrollToPosition(2);
        // Position 2 brings the wanted row into view; tapText rejects a view with no visible area.
        host.settle(1000);
        open("港聞：交通消息及天氣");
        uri = String.valueOf(player().getCurrentMediaItem().localConfiguration.uri);
        // The newly chosen row's stream ends in -3.m3u8 where the first ended in -0, so the player
        // has switched items.
        assertTrue(uri, uri.contains("-3.m3u8"));
    }

    /** Channel 1 lists four videos; the fourth one's metadata file answers 404, so the list holds the other three. */
    @Test
    public void videoWithoutMetadataIsLeftOut() {
        page("影片");
        // The count sums over every MultiTypeAdapter-backed list in the window, not only the one
        // that shows.
        assertEquals(host.describe(), 3, videoItems(host.top().getWindow().getDecorView()));
    }

    private static int videoItems(View v) {
        int n = 0;
        // Counts adapter items, not laid-out rows, so entries scrolled off screen still count.
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof MultiTypeAdapter) {
            for (Object o : ((MultiTypeAdapter) ((RecyclerView) v).getAdapter()).getItems()) n += o instanceof VideoListItem ? 1 : 0;
        }
        // Recurses below a RecyclerView too, so a nested list adds its own items.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) n += videoItems(((ViewGroup) v).getChildAt(i));
        return n;
    }

    @Test
    public void liveMarqueeOpensTheChannelSelector() {
        // The marquee has no id of its own: its tap target is the parent of the aImg view, and
        // performClick reaches it without the on-screen check that tap would make.
        View marquee = (View) host.byId("aImg").getParent();
        marquee.performClick();
        host.settle(15000);
        assertTrue(host.describe(), host.top() instanceof LiveChannelSelectorActivity);
        assertTrue(host.describe(), host.visibleTexts().contains("體育直播"));
        host.tapId("closeBtn");
        // Closing finishes the selector; settle's pump pops the finishing activity and resumes the
        // front page.
        host.settle(5000);
        assertTrue(host.describe(), host.top() instanceof FrontPageActivity);
    }

    @Test
    public void liveFromToolbarPlaysTheFeed() {
        ((View) host.byId("aImg").getParent()).performClick();
        host.settle(15000);
        open("新聞直播");
        assertTrue(host.describe(), host.top() instanceof NormalLivePlayerActivity && host.visibleTexts().contains("新聞台"));
        String uri = String.valueOf(player().getCurrentMediaItem().localConfiguration.uri);
        // The live feed plays from a /live/ path on the loopback server, e.g. .../live/news1 for
        // the news channel.
        assertTrue(uri, uri.matches("http://127\\.0\\.0\\.1:\\d+/live/news1.*"));
    }

    @Test
    public void liveServerDownShowsNoLiveTitles() {
        // The old host is stopped first; start(false) then runs the app with no server listening,
        // so the live feeds cannot load.
        host.stop();
        host = Host.start(false);
        host.settle(15000);
        // Checks the full dump, dialog and Compose texts included, not only the visible texts.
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
    public void racingNewsAndTips() {
        page("馬經");
        assertTrue(host.describe(), host.visibleTexts().contains("新春盃金鎗六十志在必得"));
        page("投注錦囊");
        assertTrue(host.describe(), host.visibleTexts().contains("第一場貼士"));
        page("排位表");
        assertTrue(host.describe(), host.visibleTexts().contains("2025/01/05 本地賽事"));
        ((RecyclerView) host.byId("recycler_view_race_card_race_num")).getChildAt(0).performClick();
        host.settle(5000);
        assertTrue(host.describe(), host.visibleTexts().contains("金鎗六十"));
        page("派彩");
        // The dividend page fills in late, so this polls up to 20 times every 500 ms (10 s at
        // most) and stops as soon as 35.50 shows.
        for (int i = 0; i < 20 && !host.visibleTexts().contains("35.50"); i++) host.settle(500);
        assertTrue(host.describe(), host.visibleTexts().contains("35.50"));
    }

    /** The toolbar's TV list: a video opens the video page, whose player is handed that video's path and plays it. */
    @Test
    public void tvListVideoPlaysOnTheVideoPage() {
        List<MediaPlayer> players = new ArrayList<>();
        // Records each MediaPlayer Robolectric creates from here on, so the last one is taken to
        // be the video page's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        open("電視");
        open("英超精華：曼城三比一勝熱刺");
        assertTrue(host.describe(), host.top() instanceof VideoActivity);
        String path = ((CusVideoPlayer) host.byId("videoPlayer")).getRealVideoPath();
        assertTrue(path, path.contains("Video/202501/FB250104-200000-01"));
        ShadowMediaPlayer player = org.robolectric.Shadows.shadowOf(players.get(players.size() - 1));
        // The player's source is compared with the path as App.formatUrl gives it, wrapped in the
        // same DataSource type the shadow records.
        assertEquals(DataSource.toDataSource(App.getInstance().formatUrl(path)), player.getDataSource());
        // STARTED can be reached because Host.start makes every stream ready after 500 ms, which
        // the settles after the tap run past.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /**
     * The playlist gives the player the video's length (sample 0: 60 s); the played video counts one view, shown when it
     * is opened again (the page reads the counts as it opens, racing its own new view, so 1 or 2).
     */
    @Test
    public void playedVideoGetsItsPlaylistAndCountsAView() {
        page("影片");
        open("港聞直播室：今日新聞重點");
        // The duration stays non-positive until the playlist is read, so this polls up to 20 times
        // every 500 ms; 60_000 ms is the 60 s of sample 0.
        for (int i = 0; i < 20 && player().getDuration() <= 0; i++) host.settle(500);
        assertEquals(60_000, player().getDuration());
        host.back();
        // Going back and opening the same row again makes the page read the view counts afresh.
        host.settle(5000);
        open("港聞直播室：今日新聞重點");
        // The count shown may or may not include the view this second opening adds, hence 1 or 2.
        assertTrue(host.describe(), host.visibleTexts().stream().anyMatch(t -> t.matches("瀏覽 [12]")));
    }

    @Test
    public void scoresTabShowsTheResultsOfTheLastDays() {
        page("比數");
        Set<String> seen = new HashSet<>();
        // Each RecyclerView is walked one position at a time, because a list lays out only rows
        // near its scroll position, and visibleTexts reads only laid-out views.
        for (RecyclerView list : lists(host.top().getWindow().getDecorView(), new ArrayList<>())) {
            // getItemCount is read on each step, so a list that grows while scrolling is walked to
            // its new end; a list with no adapter is skipped.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                host.settle(300);
                seen.addAll(host.visibleTexts());
            }
        }
        // The set gathers texts from every scroll position, so rows that never show together can
        // all be checked.
        assertTrue(seen.toString(), seen.containsAll(List.of("國際米蘭", "拜仁慕尼黑", "巴黎聖日耳門")));
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        // Parents are added before their children; the list passed in is filled and returned, so
        // callers pass a new empty one.
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The top menu's second row opens a channel's archive in the second pager, and its video plays. */
    @Test
    public void secondMenuArchivePlaysAVideo() {
        open("新聞重溫");
        // describe prints each added fragment's class name, which is what this check reads.
        assertTrue(host.describe(), host.describe().contains(SecondBknPagerFragment.class.getName())
                && host.visibleTexts().contains("財經速遞：港股收市分析"));
        open("港聞直播室：今日新聞重點");
        assertTrue(host.describe(), host.top() instanceof OntvPlayerListActivity);
        String uri = String.valueOf(player().getCurrentMediaItem().localConfiguration.uri);
        // Same stream form as the first test: the list's player starts on the chosen video's first
        // file.
        assertTrue(uri, uri.matches("http://127\\.0\\.0\\.1:\\d+/Video/\\d{6}/ON\\d{6}-\\d{6}-0\\.m3u8.*"));
    }

    /** The live sport tab with its archive, and the football TV list, from the second row. */
    @Test
    public void secondMenuLiveSportAndFootballTv() {
        open("直播及重溫");
        assertTrue(host.describe(), host.describe().contains(LivePlayerSportContainerFragment.class.getName()));
        host.tapId("archiveBtn");
        host.settle(15000);
        assertTrue(host.describe(), host.visibleTexts().contains("足球快訊：本地聯賽精華"));
        open("足球台");
        assertTrue(host.describe(), host.visibleTexts().contains("英超精華：曼城三比一勝熱刺"));
    }

    /** With the live feed down, the live sport tab shows the promo board, with the score marquee in its place. */
    @Test
    public void liveSportWithoutFeedShowsTheBoardWithItsMarquee() {
        host.stop();
        host = Host.start(false);
        host.settle(15000);
        open("直播及重溫");
        // The board may sit in a child fragment, so fragment() searches the nested managers and
        // not only the activity's own.
        Fragment board = fragment(((FragmentActivity) host.top()).getSupportFragmentManager(), SlidingBoardFragment.class);
        assertNotNull(host.describe(), board);
        ViewGroup frame = board.getView().findViewById(R.id.scrollingTextFrame);
        // The frame must have a first child that holds the results text; the && stops early, so an
        // empty frame fails instead of throwing.
        assertTrue(host.describe(), frame.getChildCount() > 0 && frame.getChildAt(0).findViewById(R.id.textResults) != null);
        // Checks only that a click listener is set on the time table area, not what it does.
        assertTrue(board.getView().findViewById(R.id.timeTableClickArea).hasOnClickListeners());
    }

    private static Fragment fragment(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            // The fragment itself is checked first; its child manager is searched only while it is
            // added. The first match in list order is returned, or null.
            Fragment found = type.isInstance(f) ? f : f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** The top menu's entertainment TV: its list with the first video in the player, which plays, and the related videos of that video. */
    @Test
    public void entTvPlaysItsFirstVideoAndListsTheRelatedOnes() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        page("娛樂台");
        assertTrue(host.describe(), host.visibleTexts().containsAll(List.of("娛樂新聞：新劇開鏡記者會", "星級專訪：歌手談新專輯")));
        String path = ((CusVideoPlayer) host.byId("videoPlayer")).getRealVideoPath();
        // The path is read before any tap: the page hands the first video to the player as it
        // opens.
        assertTrue(path, path.contains("Video/202501/EN250105-210000-01"));
        // The centre play button starts the MediaPlayer, so the shadow is read only after the tap
        // and its settle.
        host.tapId("centerPlayBtn");
        host.settle(5000);
        ShadowMediaPlayer player = org.robolectric.Shadows.shadowOf(players.get(players.size() - 1));
        assertEquals(DataSource.toDataSource(App.getInstance().formatUrl(path)), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        host.tapId("relatedVideoBtn");
        host.settle(15000);
        assertTrue(host.describe(), host.visibleTexts().contains("娛樂快訊：頒獎禮紅地氈"));
    }

    /** Video-page news rows whose theme colour the server gives as a name or in three digits still show, uncoloured. */
    @Test
    public void newsRowsWithAnUnreadableThemeColourStillShow() {
        page("影片");
        RecyclerView list = (RecyclerView) host.byId("rList");
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // A copy, so the new rows are put in front without changing the list the adapter holds
        // until setItems.
        List<Object> items = new ArrayList<>(adapter.getItems());
        for (String colour : List.of("red", "abc"))
            items.add(0, NewsListData.createOnTvNewListData(new Gson().fromJson("{\"articleId\":\"t" + colour + "\",\"articleTitle\":\"主題色" + colour
                    + "\",\"articlePubDatetime\":\"20261218100000\",\"section_code\":\"822\",\"themeColor\":\"" + colour + "\"}", OntvNewsListJsonData.class), 0, "2000", true));
        // setItems replaces the list and notifyDataSetChanged makes the RecyclerView rebind, so
        // the JSON-built rows go through the same binder as rows from the server.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        // Each row is inserted at 0 in turn, so abc ends up first and red second; scrolling to 0
        // brings both into view.
        list.scrollToPosition(0);
        host.settle(2000);
        assertTrue(host.describe(), host.visibleTexts().containsAll(List.of("主題色red", "主題色abc")));
    }

    /** A refreshed live list without the playing event (one just started) leaves the playing feed as it was. */
    @Test
    public void liveListWithoutThePlayingEventKeepsItsFeed() {
        LiveFeedData playing = new LiveFeedData();
        playing.setEventId("sport-new");
        playing.setName("新賽事");
        LiveFeedData other = new LiveFeedData();
        other.setEventId("news1");
        other.setName("新聞台");
        // Called directly, with no server: the list holds only news1, so nothing matches
        // sport-new, and the fields of playing must come out unchanged.
        OntvHelper.updateLiveFeedData(playing, new ArrayList<>(List.of(other)));
        assertEquals("sport-new", playing.getEventId());
        assertEquals("新賽事", playing.getName());
    }

    /** The push list's video page, closed with back, stops its chapter timer: the closed page's chapter button (shown or hidden by each tick) is left alone. */
    @Test
    public void closedPushVideoPageStopsItsChapterTimer() {
        page("影片");
        open("港聞直播室：今日新聞重點");
        host.back();
        host.settle(5000);
        // Started from the top activity with sectioncode push_list; Robolectric only records the
        // start, and settle's pump then launches the activity.
        host.top().startActivity(new Intent(host.top(), PushOntvPlayerListActivityV2.class).putExtra("sectioncode", "push_list"));
        host.settle(15000);
        // Kept after back so its views can still be reached once the activity is destroyed.
        Activity pushPage = host.top();
        assertTrue(host.describe(), pushPage instanceof PushOntvPlayerListActivityV2);
        host.back();
        host.settle(5000);
        assertTrue(host.describe(), pushPage.isDestroyed());
        View chapters = pushPage.findViewById(R.id.segment_btn);
        // Hidden by hand after destruction: a timer still running would set the visibility again
        // on its next tick, so INVISIBLE surviving the settle shows no tick ran.
        chapters.setVisibility(View.INVISIBLE);
        host.settle(1000);
        assertEquals(View.INVISIBLE, chapters.getVisibility());
    }

    /**
     * Points the TV lists' domain at a server that answers a channel page with the status that code gives for its
     * path, or (0) sends it on to the content server's page.
     */
    private static HttpServer channelPages(ToIntFunction<String> code) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below for the domain.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            int c = code.applyAsInt(ex.getRequestURI().getPath());
            // substring(1) drops the request's leading slash before the path and query are
            // appended to CONFIG_SERVER.
            if (c == 0) ex.getResponseHeaders().set("Location", com.news.on.BuildConfig.CONFIG_SERVER + ex.getRequestURI().toString().substring(1));
            // 307 keeps the request's method on the redirect; length -1 sends no body, both for
            // the redirect and for codes such as 204 or 500.
            ex.sendResponseHeaders(c == 0 ? 307 : c, -1);
            ex.close();
        });
        s.start();
        // Set once the server is listening, so the app's first list request can already reach it.
        IpConfigIns.getConfig().setOntvListDomain("http://127.0.0.1:" + s.getAddress().getPort() + "/");
        return s;
    }

    /** The main channel's page comes back empty (204): 節目重溫 lists the sub channels' groups without it. */
    @Test
    public void archiveWithoutItsMainChannelPageListsTheSubChannels() throws IOException {
        // 204 goes only to the main channel's page; every other path is redirected to the content
        // server.
        HttpServer lists = channelPages(path -> path.endsWith("/channel_news_1.xml") ? 204 : 0);
        try {
            open("節目重溫");
            assertTrue(host.describe(), host.visibleTexts().containsAll(List.of("港聞直播室：今日新聞重點", "財經速遞：港股收市分析")));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running for
            // later tests.
            lists.stop(0);
        }
    }

    /** While the sub channels' pages load on an io thread, the list that 節目重溫 shows keeps its main-channel rows unchanged. */
    @Test
    public void archiveListShownDoesNotChangeWhileTheSubChannelsLoad() throws Exception {
        CountDownLatch subChannels = new CountDownLatch(1);
        HttpServer lists = channelPages(path -> {
            try {
                // The latch holds each sub-channel request on the server's handler thread until
                // countDown, or for 10 s at most; the main channel's page passes at once.
                if (!path.endsWith("/channel_news_1.xml")) subChannels.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still answers 0, so the request is redirected as
                // usual.
                Thread.currentThread().interrupt();
            }
            return 0;
        });
        try {
            host.tapText("節目重溫");
            // tapText and 3 s instead of open's 15 s: the held sub-channel calls keep OkHttp busy,
            // and settle would wait for them.
            host.settle(3000);
            // The archive fragment's first RecyclerView, found depth-first under its view.
            RecyclerView list = find(fragment(((FragmentActivity) host.top()).getSupportFragmentManager(), OntvArchiveMultiChannelFragment.class).getView(), RecyclerView.class);
            int shown = list.getAdapter().getItemCount();
            subChannels.countDown();
            // Thread.sleep runs no main-looper work, so during these 2 s only changes made from
            // other threads can alter the count.
            Thread.sleep(2000);
            assertEquals(shown, list.getAdapter().getItemCount());
        } finally {
            lists.stop(0);
        }
    }

    /** A channel page that keeps failing is retried each second until the long wait (20 s) gives up, and not after. */
    @Test
    public void archivePageThatKeepsFailingIsNotAskedAfterTheLongWait() throws IOException {
        AtomicInteger asked = new AtomicInteger();
        // Each request for the main channel's page is counted and answered 500; incrementAndGet
        // returns at least 1, so the > 0 test is always true and only the path decides.
        HttpServer lists = channelPages(path -> path.endsWith("/channel_news_1.xml") && asked.incrementAndGet() > 0 ? 500 : 0);
        try {
            open("新聞重溫");
            // open settles up to 15 s and this another 10 s, so at most 25 s of app time pass
            // before the count is read; the next 5 s must add no request.
            host.settle(10000);
            int before = asked.get();
            host.settle(5000);
            assertEquals(before, asked.get());
        } finally {
            lists.stop(0);
        }
    }
}
