/*
 * Robolectric tests that open drawer sections of the app through BaseActivity.switchSection and
 * check what each one shows, with the stubs Host and its content server supplying the data. Each
 * test gets a fresh Host from start(), and stop() ends it afterwards. The helpers work together:
 * open and search move the app to a screen and wait, and has checks the visible texts. The
 * fragment, field, shown and find helpers walk fragment and view trees, or read private fields by
 * reflection, to reach state the screen does not display.
 */
package oncc.packages.sections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import oncc.packages.custom_view.CusDatePicker;
import oncc.packages.drawerfragment_luxury.LuxuryCateActivity;
import oncc.packages.drawerfragment_luxury.LuxuryCateContentActivity;
import oncc.packages.drawerfragment_search.fragment.FullSearchOnccResultFragment;
import oncc.packages.drawerfragment_traffic.TrafficPreViewImageActivity;
import oncc.packages.drawerfragment_weather.WeatherForecastFragment;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.jsondata.config.basic_config.SearchConfig;
import oncc.packages.viewholder.bean.Weather.CurrentWeather;
import stubs.host.Host;
import stubs.server.ContentServer;

/** The drawer sections (jobs 12, 18-22, 27), each opened as its drawer row in CombineConfig does. */
@RunWith(RobolectricTestRunner.class)
public class SectionsJobsTest {
    /**
     * Replaced by a new Host in each start() and stopped in each stop().
     */
    Host host;

    @Before
    public void start() {
        // Called before Host.start so the app opens past the user guide and edition choice, on the
        // activity that open() casts to BaseActivity.
        Host.skipFirstRun();
        // true starts with the content server up; the failed-search test takes that server from
        // the host's private server field to stop it.
        host = Host.start(true);
        host.settle(5000);
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Opens a section as its drawer row does: the action has the form Fragment::argument, where
     * the argument is a page index or, for the web section, a URL. The settle afterwards gives the
     * section's loads time to finish before anything is read.
     */
    void open(String sectionId, String action) {
        ((BaseActivity) host.top()).switchSection(sectionId, action);
        host.settle(8000);
    }

    /**
     * Fails on the first text that is not among the visible texts, and puts the host's description
     * of the screen in the message. Each string must match one visible text exactly.
     */
    void has(String... texts) {
        List<String> shown = host.visibleTexts();
        for (String text : texts) assertTrue(text + " in " + host.describe(), shown.contains(text));
    }

    /**
     * Opens search on its first page, types into etSearch and taps loSearch; callers read the
     * results as soon as this returns.
     */
    void search(String query) {
        open("search", "FullSearchMainFragment::0");
        host.type("etSearch", query);
        host.tapId("loSearch");
        host.settle(8000);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, Class<?> declaring, String name) throws Exception {
        Field f = declaring.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    <T extends Fragment> T fragment(Class<T> cls) {
        // Starts from the top activity's support fragment manager, so the top activity must be a
        // FragmentActivity.
        return fragment(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments(), cls);
    }

    /**
     * Depth-first: each fragment is tested before its child fragments, and the first match in list
     * order wins; null when nothing matches.
     */
    static <T extends Fragment> T fragment(List<Fragment> list, Class<T> cls) {
        for (Fragment f : list) {
            if (cls.isInstance(f)) return cls.cast(f);
            T inner = fragment(f.getChildFragmentManager().getFragments(), cls);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Returns the first TextView in depth-first order that is shown and whose text equals text
     * exactly; null if there is none.
     */
    static View shown(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Depth-first search for the first view of cls, testing v itself before its children; null
     * when there is none.
     */
    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void searchShowsTheServersArticles() {
        search("龍舟");
        has("找到 30 個結果", "城門河龍舟練習增加");
    }

    /** 30 hits at 20 a page: scrolling to the end loads page 2, then there is no next page; a week's filter narrows the dates. */
    @Test
    public void searchPagesToTheEndAndTheWeekFilterNarrowsTheRange() throws Exception {
        search("龍舟");
        FullSearchOnccResultFragment result = fragment(FullSearchOnccResultFragment.class);
        // The list, the loaded items and the paging flag are declared on the result fragment's
        // superclass, so field() is given that class.
        RecyclerView list = field(result, result.getClass().getSuperclass(), "rList");
        // Scrolling to the last loaded row, row 20 when the first page holds 20, makes the
        // fragment ask for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle(8000);
        // 20 from page 1 plus 10 from page 2 gives all 30 hits, and hasNext false means no third
        // page is requested.
        assertEquals(30, ((List<?>) field(result, result.getClass().getSuperclass(), "dataList")).size());
        assertEquals(false, field(result, result.getClass().getSuperclass(), "hasNext"));

        // The week filter reruns the query over a narrower date range, which the stub server
        // answers with 8 hits.
        host.tapText("一星期");
        host.settle(8000);
        has("搜尋範圍：一星期", "找到 8 個結果");
    }

    @Test
    public void searchWithNoResultShowsTheConfiguredMessage() {
        search("zzzz");
        // The no-result message appears as a dialog, and its standard message view holds the
        // configured text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("找不到相關新聞。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** A search that fails (the server unreachable) does not silence the no-result message of the next search. */
    @Test
    public void aFailedSearchLeavesTheNextNoResultMessage() throws Exception {
        // Stopping the host's own server makes the next search fail.
        ContentServer server = field(host, Host.class, "server");
        server.stop();
        search("龍舟");
        // The new server listens on the port of the configured server URL, so the app reaches it
        // again at the same address.
        ContentServer again = ContentServer.start(URI.create(com.news.on.BuildConfig.CONFIG_SERVER).getPort());
        try {
            // The search screen is still open, so the second query is typed there instead of
            // calling search() again.
            host.type("etSearch", "zzzz");
            host.tapId("loSearch");
            host.settle(8000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog could return an earlier dialog, so the check also requires it to be
            // showing now.
            assertTrue("no dialog in " + host.describe(), dialog != null && dialog.isShowing());
            assertEquals("找不到相關新聞。", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        } finally {
            // In finally so the restarted server stops even when an assertion fails.
            again.stop();
        }
    }

    @Test
    public void weatherShowsTodayAndTheForecast() {
        open("weather", "WeatherReportFragment::0");
        has("溫度\t31℃", "大致天晴，天氣炎熱。", "部分時間有陽光，日間炎熱。");
    }

    /** The current weather's picture is the mapping's day image from 06:00 to 17:59 (server time), else its night image. */
    @Test
    public void weatherMapsTheImageByTheServerHour() throws Exception {
        open("weather", "WeatherReportFragment::0");
        // The hour is read in the Asia/Hong_Kong zone: 05:59 expects the night image, 06:00 the
        // day image, and 18:00 the night image again.
        int hour = ZonedDateTime.now(ZoneId.of("Asia/Hong_Kong")).getHour();
        WeatherForecastFragment forecast = fragment(WeatherForecastFragment.class);
        // The fragment's _item list holds the current weather as its first entry.
        CurrentWeather current = (CurrentWeather) ((List<?>) field(forecast, WeatherForecastFragment.class, "_item")).get(0);
        assertEquals(hour >= 6 && hour < 18 ? "img/weather/bg/sunny_day.jpg" : "img/weather/bg/sunny_night.jpg", current.getImage());
    }

    /** The filter lists the cameras under their region; a long press on one opens its image. */
    @Test
    public void trafficShowsCamerasAndNewsAndOpensACameraImage() {
        open("transport", "TrafficNewsFragment::0");
        has("紅磡海底隧道九龍出口", "港鐵新線今日通車");

        // button opens the region filter; picking a region lists its cameras under the region's
        // heading.
        host.tapId("button");
        host.settle(3000);
        host.tapText("九龍");
        host.settle(3000);
        has("香港", "九龍", "彌敦道近旺角");
        // The text view itself does not take the long press, so the loop climbs its parents until
        // it reaches one that is long-clickable.
        View title = shown(host.top().getWindow().getDecorView(), "彌敦道近旺角");
        while (!title.isLongClickable()) title = (View) title.getParent();
        title.performLongClick();
        host.settle(3000);
        assertTrue(host.top() instanceof TrafficPreViewImageActivity);
        has("彌敦道近旺角");
    }

    @Test
    public void markSixShowsTheLastDrawAndTheLastTen() {
        open("MarkSix", "MarkSixFragment::0");
        has("期數：24/035", "$92,805,582", "最近十期結果", "第035期03月28日");
    }

    /** With enableFallbackMarkSixResult the result comes from the weather domain's marksix.js instead. */
    @Test
    public void markSixFallbackFlagReadsTheOtherSource() throws Exception {
        // The flag is private, so it is set by reflection on the live news config that
        // BasicConfigIns returns, before the section opens and reads it.
        Field flag = BasicConfigIns.getConfig().getNewsConfig().getClass().getDeclaredField("enableFallbackMarkSixResult");
        flag.setAccessible(true);
        flag.set(BasicConfigIns.getConfig().getNewsConfig(), true);
        open("MarkSix", "MarkSixFragment::0");
        // The draw number is the same as from the normal source, but the amount differs, which
        // shows the other source was read.
        has("期數：24/035", "$98,765,432");
    }

    @Test
    public void mysteryShowsTheAlmanac() {
        open("mystery", "MySteryPagerFragment::0");
        has("農曆二月十九", "祭祀 祈福 出行 會友 納財", "動土 安葬 開倉");
        ((RecyclerView) host.byId("rList")).scrollToPosition(2);
        host.settle(3000);
        has("23:00", "00:59", "21:00", "22:59");
    }

    /** The ziwei chart of the birth date picked in the date dialog, in the overlay over the almanac. */
    @Test
    public void mysteryShowsTheAstrologyOfAChosenBirthDate() {
        open("mystery", "MySteryPagerFragment::0");
        ((RecyclerView) host.byId("rList")).scrollToPosition(5);
        host.settle(3000);
        host.tapText("1970年1月1日");
        host.settle(3000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CusDatePicker) dialog.findViewById(oncc.packages.R.id.datePicker)).updateDate(1990, 4, 20);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle(3000);
        has("1990年5月20日");

        // ivStartBtn opens the chart for the picked date in the overlay.
        host.tapId("ivStartBtn");
        host.settle(8000);
        has("1990年5月20日上午12時", "陽男", "水二局");
    }

    @Test
    public void luxuryOpensACategoryAndAnArticle() {
        open("luxury", "LuxuryFragment::0");
        host.tapText("Aircraft");
        host.settle(8000);
        assertTrue(host.top() instanceof LuxuryCateActivity);
        has("私人飛機新機艙設計亮相");

        host.tapText("私人飛機新機艙設計亮相");
        host.settle(8000);
        assertTrue(host.top() instanceof LuxuryCateContentActivity);
        has("1/2");
    }

    @Test
    public void webSectionLoadsItsPage() {
        // The web section takes its URL as the argument after ::.
        String url = com.news.on.BuildConfig.CONFIG_SERVER + "web/index.html";
        open("webview", "WebViewFragment::" + url);
        // The WebView is found anywhere in the top window, and its shadow records the last URL
        // loaded into it.
        assertEquals(url, shadowOf(find(host.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /** The search config, section code maps and all, serializes, as handing it to another screen does. */
    @Test
    public void searchConfigWithItsSectionCodeMapsSerializes() throws Exception {
        // The maps must be non-empty for the write to cover any entries. writeObject throws
        // NotSerializableException if any object it reaches cannot be serialized, and that is the
        // failure this test looks for.
        SearchConfig config = BasicConfigIns.getConfig().getSearchConfig();
        assertTrue(!config.searchOnccSectionCodeMap.isEmpty());
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(config);
    }
}
