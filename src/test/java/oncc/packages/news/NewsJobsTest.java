/*
 * Runs the app's news screens under Robolectric against the server, or with it down, and asserts
 * on what reaches the screen. The UI tests open the host first, then move by switching sections,
 * tapping texts or ids, or scrolling lists, and check the visible texts, adapter data or the top
 * activity. The helpers all share the one host field, which the tearDown stops. Several tests
 * alter data the screen already holds before re-rendering it: adapter rows, DAO rows, config
 * flags, or private fields reached by reflection. Others call single classes directly without any
 * host.
 */
package oncc.packages.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import me.drakeet.multitype.MultiTypeAdapter;

import oncc.packages.R;
import oncc.packages.common.FontSizeManager;
import oncc.packages.common.WebViewHelper;
import oncc.packages.core.App;
import oncc.packages.core.DaoHelper;
import oncc.packages.custom_view.m18.M18StockPopupDialog;
import oncc.packages.drawerfragment_bkn.pager_subfragment.HKCommListFragment;
import oncc.packages.drawerfragment_bkn.pager_subfragment.NewsListAdapter;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.ContentPageActivity;
import oncc.packages.drawerfragment_bkn.pager_subfragment.content.KeywordArticleListActivity;
import oncc.packages.frontpage.BaseActivity;
import oncc.packages.jsondata.content.bkn_EmojiCount;
import oncc.packages.jsondata.m18.GenStockDetail;
import oncc.packages.jsondata.newsrelated.RelatedArticle;
import oncc.packages.jsondata.newslist.NewsListData;
import oncc.packages.frontpage.FrontPageActivity;
import oncc.packages.google_analytics.ItvcLog;
import oncc.packages.instance.BasicConfigIns;
import oncc.packages.storage.OnccChannel;
import oncc.packages.common.ThemeManager;
import oncc.packages.viewholder.ContentCommTitleViewProvider;
import oncc.packages.viewholder.ContentHeaderViewProvider;
import oncc.packages.viewholder.bean.ContentEmoji;
import oncc.packages.viewholder.bean.TopTenNewsComm;
import stubs.host.Host;
import stubs.host.WebPages;

/** The article page reports its hits through a web view, so the phone's web view loads (WebPages). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPages.class)
public class NewsJobsTest {

    /**
     * Set by open and used by every helper below; it stays null in the tests that never call open,
     * so stop checks it first.
     */
    private Host host;

    @Before
    public void start() {
        // Runs before each test, so each host starts past the first-run screens.
        Host.skipFirstRun();
    }

    @After
    public void stop() {
        if (host != null) host.stop();
    }

    private void open(boolean serverUp) {
        host = Host.start(serverUp);
        // Fifteen seconds of settled time gives the front page room for its first loads before any
        // assertion.
        host.settle(15000);
    }

    /** Lets the app run (its retries are timed) until the texts show, for up to 20 s. */
    private boolean shows(String... texts) {
        // Polls at most 20 times, settling 1 s each, and stops early once every text is visible.
        // The result is re-read afterwards, so a text that shows on the last settle still counts.
        for (int i = 0; i < 20 && !host.visibleTexts().containsAll(List.of(texts)); i++) host.settle(1000);
        return host.visibleTexts().containsAll(List.of(texts));
    }

    /**
     * Switches the front page's section directly by id and action, then allows 8 s for it to load.
     */
    private void section(String sectionId, String action) {
        ((BaseActivity) host.top()).switchSection(sectionId, action);
        host.settle(8000);
    }

    /**
     * Fails fast if the title never shows, then requires the tap to have opened the article
     * activity.
     */
    private void openArticle(String title) {
        assertTrue(shows(title));
        host.tapText(title);
        host.settle(8000);
        assertTrue(host.top() instanceof ContentPageActivity);
    }

    /** Every view of the screen with the given id name. */
    private List<View> all(String idName) {
        List<View> out = new ArrayList<>();
        // The id name is resolved against the app's resources, and the whole window is searched,
        // not just one fragment.
        collect(host.top().getWindow().getDecorView(), host.top().getResources().getIdentifier(idName, "id", host.top().getPackageName()), out);
        return out;
    }

    /**
     * Depth-first and parent before children, so matches come out in tree order and nested views
     * with the same id are all kept.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    /** Scrolls the article's lists row by row until the text shows. */
    private boolean scrollUntilShows(String text) {
        for (View v : all("rList")) {
            RecyclerView list = (RecyclerView) v;
            // The adapter null check skips lists that have not been filled. The text check stops
            // scrolling once it shows, and each step settles 300 ms so the rows scrolled into view
            // get bound.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount() && !host.visibleTexts().contains(text); i++) {
                list.scrollToPosition(i);
                host.settle(300);
            }
        }
        return host.visibleTexts().contains(text);
    }

    private void scrollToEnd(RecyclerView list) {
        // Scrolling to the last row is what makes the list ask for its next page, if any.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle(3000);
    }

    @Test
    public void homeListShowsTodaysSectionNewsAndPagesBackToTheDayLimit() {
        open(true);
        assertTrue(shows("港澳", "港鐵新線今日通車", "灣仔"));
        RecyclerView list = (RecyclerView) host.byId("rList");
        // The count is taken before any scroll, so equal counts after two scrolls mean no further
        // page was appended.
        int count = list.getAdapter().getItemCount();
        scrollToEnd(list);
        scrollToEnd(list);
        // the pages of today and the earlier days within the section's day limit, then no more
        assertEquals(count, list.getAdapter().getItemCount());
        assertTrue(shows("觀塘海濱新增單車徑"));
        // After scrolling to the end, the top story has left the visible rows while an older one
        // has come into view.
        assertFalse(host.visibleTexts().contains("港鐵新線今日通車"));
    }

    /** A row whose theme colour the server gives as a name still shows, uncoloured, and the list goes on. */
    @Test
    public void homeListRowWithAnUnreadableThemeColourStillShows() throws Exception {
        open(true);
        assertTrue(shows("港鐵新線今日通車"));
        RecyclerView list = (RecyclerView) host.byId("rList");
        // The field is private, so it is set by reflection on every row the adapter holds before a
        // full rebind.
        java.lang.reflect.Field themeColor = oncc.packages.jsondata.newslist.NewsListData.class.getDeclaredField("themeColor");
        themeColor.setAccessible(true);
        for (oncc.packages.jsondata.newslist.NewsListData row : ((NewsListAdapter) list.getAdapter()).getAdapterData())
            themeColor.set(row, "red");
        list.getAdapter().notifyDataSetChanged();
        host.settle(2000);
        assertTrue(shows("港鐵新線今日通車", "灣仔"));
    }

    @Test
    public void homeListStaysEmptyWhenTheServerIsDown() {
        // With the server down, the front page still opens but its list gets no rows.
        open(false);
        assertTrue(host.top() instanceof FrontPageActivity);
        assertEquals(0, ((RecyclerView) host.byId("rList")).getAdapter().getItemCount());
        assertFalse(host.visibleTexts().contains("港鐵新線今日通車"));
    }

    @Test
    public void articleShowsTextAndPhotoAndZoomsItsText() {
        open(true);
        openArticle("港鐵新線今日通車");
        assertTrue(shows("港鐵新線今日通車"));
        assertTrue(scrollUntilShows("港鐵新線今早六時通車，首班車載客約八百人次。"));
        int size = FontSizeManager.getInstance().getFontSize();
        ((ViewGroup) host.byId("textSize_container")).getChildAt(1).performClick();
        host.settle(2000);
        assertTrue(FontSizeManager.getInstance().getFontSize() > size);
    }

    /** The article's stock quote popup, as its feed fills it: a price given as a dash shows "-", the rest still shows. */
    @Test
    public void stockQuoteWithADashForThePriceShowsTheRestOfTheQuote() {
        open(true);
        openArticle("港鐵新線今日通車");
        // The popup is built directly on the article activity and filled with a parsed quote whose
        // real-time price "np" is a dash.
        M18StockPopupDialog popup = new M18StockPopupDialog(host.top());
        popup.setStockViewData("00005", new Gson().fromJson(
                "{\"daily\":{\"nameChi\":\"匯豐控股\"},\"real\":{\"np\":\"-\"},\"calculation\":{\"change\":0.5,\"pctChange\":0.7}}",
                GenStockDetail.class));
        assertEquals("-", ((TextView) popup.findViewById(R.id.txtIndex)).getText().toString());
        assertEquals("匯豐控股", ((TextView) popup.findViewById(R.id.txtCompanyName)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.topContainer).getVisibility());
    }

    @Test
    public void deletedArticleSaysSoOrCloses() {
        open(true);
        assertTrue(scrollUntilShows("觀塘海濱新增單車徑"));
        host.tapText("觀塘海濱新增單車徑");
        host.settle(8000);
        // Passes either way the app handles a deleted article: it leaves the article page, or it
        // stays there and shows the deletion notice.
        assertTrue(!(host.top() instanceof ContentPageActivity) || host.visibleTexts().contains("此新聞已被刪除"));
    }

    @Test
    public void keywordOfAnArticleListsItsArticles() {
        open(true);
        openArticle("港鐵新線今日通車");
        assertTrue(scrollUntilShows("港鐵"));
        TextView keyword = (TextView) all("tv_keyword").get(0);
        Spanned text = (Spanned) keyword.getText();
        // The first clickable span of the first keyword view is invoked directly, as a tap on the
        // keyword would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(keyword);
        host.settle(8000);
        assertTrue(host.top() instanceof KeywordArticleListActivity);
        assertTrue(shows("港鐵新線今日通車", "城門河龍舟練習增加"));
    }

    /** A column article under the article whose title has no colon or dash shows that title. */
    @Test
    public void columnArticleWithoutASeparatorShowsItsTitle() {
        open(true);
        openArticle("港鐵新線今日通車");
        for (View v : all("rList")) {
            // Only the article's multi-type lists take the column row; other lists are left alone.
            if (!(((RecyclerView) v).getAdapter() instanceof MultiTypeAdapter)) continue;
            MultiTypeAdapter adapter = (MultiTypeAdapter) ((RecyclerView) v).getAdapter();
            // A copy is edited and set back, so the adapter's own list is replaced rather than
            // changed in place.
            List<Object> items = new ArrayList<>(adapter.getItems());
            items.add(0, new TopTenNewsComm(new Gson().fromJson(
                    "{\"articleId\":\"c9\",\"section\":\",832,\",\"title\":\"交通津貼宜放寬門檻\"}", RelatedArticle.class)));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            ((RecyclerView) v).scrollToPosition(0);
        }
        host.settle(2000);
        assertTrue(host.visibleTexts().contains("交通津貼宜放寬門檻"));
    }

    /** An emoji count feed that lists fewer emojis than the article's group: every emoji still shows. */
    @Test
    public void emojiBarShowsEveryEmojiWhenTheCountFeedListsFewer() {
        open(true);
        openArticle("港鐵新線今日通車");
        assertTrue(scrollUntilShows("嬲"));
        for (View v : all("rList")) {
            RecyclerView list = (RecyclerView) v;
            // Lists without a MultiTypeAdapter give an empty list, so the inner loop skips them.
            List<?> items = list.getAdapter() instanceof MultiTypeAdapter ? ((MultiTypeAdapter) list.getAdapter()).getItems() : List.of();
            for (int i = 0; i < items.size(); i++) {
                if (!(items.get(i) instanceof ContentEmoji)) continue;
                bkn_EmojiCount counts = ((ContentEmoji) items.get(i)).getEmojiCount();
                // The count array is cut to its first entry only, so the feed lists fewer counts
                // than the bar has emojis, and just that row is rebound.
                counts.setEmojiCount(Arrays.copyOf(counts.getEmojiCount(), 1));
                list.getAdapter().notifyItemChanged(i);
            }
        }
        host.settle(2000);
        assertTrue(host.visibleTexts().containsAll(List.of("讚", "開心", "嬲")));
    }

    @Test
    public void searchFromAnArticleOpensOnANewFrontPageInPlaceOfTheOldOne() {
        open(true);
        // The front page that was on top before the article is kept so that its destruction can be
        // checked after the search.
        Activity front = host.top();
        openArticle("港鐵新線今日通車");
        host.byId("btnSearch").performClick(); // the floating buttons show once the article is swiped
        host.settle(8000);
        assertTrue(host.top() instanceof FrontPageActivity);
        assertTrue(front.isDestroyed());
    }

    @Test
    public void printEditionListsSectionArticlesAndOpensOne() {
        open(true);
        section("odn", "OdnPagerFragment::0");
        assertTrue(shows("要聞", "娛樂", "政府研新措施助中小企", "新學年教師人手充足"));
        // its rows carry the issue day only
        LocalDate day = LocalDate.now(java.time.ZoneId.of("Asia/Hong_Kong"));
        // The weekday character is taken by getValue() % 7 from a string that starts at Sunday:
        // Sunday's value 7 gives index 0, and Wednesday's value 3 gives index 3. For a Wednesday
        // the 4th of June, the label is "6月4日 (三)".
        assertTrue(shows(day.getMonthValue() + "月" + day.getDayOfMonth() + "日 (" + "日一二三四五六".charAt(day.getDayOfWeek().getValue() % 7) + ")"));
        openArticle("政府研新措施助中小企");
        assertTrue(shows("政府研新措施助中小企"));
    }

    @Test
    public void hitCountRankingListsTheMostReadArticles() {
        open(true);
        section("hitcount", "HitCountPagerFragment::0");
        assertTrue(shows("天文台：今明兩日天氣炎熱"));
    }

    @Test
    public void hotspotTabRanksTheMostReadArticles() {
        open(true);
        host.scrollTo("人氣");
        host.tapText("人氣");
        host.settle(8000);
        assertTrue(shows("恒指早段升百點"));
    }

    @Test
    public void bookmarkedArticleAppearsInTheBookmarkListUntilRemovedThere() {
        open(true);
        openArticle("港鐵新線今日通車");
        // Bookmarks the article, then goes back to the front page before the collection section is
        // opened.
        host.tapId("collection_container");
        host.back();
        host.settle(3000);
        section("newscollection", "NewsCollectionFragment::0");
        assertTrue(shows("港鐵新線今日通車"));
        host.tapId("deleteBtn_container");
        // Switching away and back again reloads the collection list, so the removed article's
        // absence is seen after a fresh load.
        section("onbkn_news", "BknPagerFragment::0");
        section("newscollection", "NewsCollectionFragment::0");
        assertFalse(host.visibleTexts().contains("港鐵新線今日通車"));
    }

    @Test
    public void commentaryTabListsTheDaysCommentariesAndOpensOne() {
        open(true);
        host.scrollTo("評論");
        host.tapText("評論");
        host.settle(8000);
        assertTrue(shows("社論 - 交通津貼宜放寬門檻", "快筆 - 長者乘車優惠"));
        openArticle("社論 - 交通津貼宜放寬門檻");
        assertTrue(scrollUntilShows("公共交通開支佔基層家庭收入不少。"));
    }

    @Test
    public void articleOpenedTwiceTopsTheMostReadLists() {
        open(true);
        // Each round opens the article and returns to the front page, so the article gets two
        // reads.
        for (int i = 0; i < 2; i++) {
            openArticle("港鐵新線今日通車");
            host.back();
            host.settle(3000);
        }
        host.scrollTo("人氣");
        host.tapText("人氣");
        host.settle(8000);
        assertTrue(shows("港鐵新線今日通車", "恒指早段升百點"));
        // Positions in the visible text list follow the screen, so a smaller index means the
        // article ranks above the other one.
        assertTrue(host.describe(), host.visibleTexts().indexOf("港鐵新線今日通車") < host.visibleTexts().indexOf("恒指早段升百點"));
        section("hitcount", "HitCountPagerFragment::0");
        assertTrue(shows("港鐵新線今日通車", "天文台：今明兩日天氣炎熱"));
        assertTrue(host.describe(), host.visibleTexts().indexOf("港鐵新線今日通車") < host.visibleTexts().indexOf("天文台：今明兩日天氣炎熱"));
    }

    /**
     * The edition dialog's choice as made from the print edition's toolbar: the country stored, then the news section.
     */
    private void edition(String country) {
        section("odn", "OdnPagerFragment::0");
        OnccChannel.setCountry(country);
        section("onbkn_news", App.getInstance().getFrontPageAction(null));
    }

    /** Opens the top menu's tab and gives the titles that its page's lists hold. */
    private List<String> tab(String name) {
        host.tapText(name);
        // Five 2 s settles give the tab's page time to load its lists.
        for (int i = 0; i < 5; i++) host.settle(2000);
        List<String> titles = new ArrayList<>();
        for (View v : all("rList")) {
            RecyclerView list = (RecyclerView) v;
            // Only NewsListAdapter lists give titles; other adapters count as having no rows.
            List<NewsListData> rows = list.getAdapter() instanceof NewsListAdapter ? ((NewsListAdapter) list.getAdapter()).getAdapterData() : null;
            for (int i = 0; rows != null && i < rows.size(); i++) titles.add(rows.get(i).getTitle());
        }
        return titles;
    }

    @Test
    public void chinaEditionShowsItsMenuListsAndArticles() {
        open(true);
        edition("cn");
        assertTrue(shows("大陸", "評論", "足球", "京滬高鐵增開夜間班次"));
        assertTrue(tab("足球").contains("港隊晉級亞洲盃決賽圈"));
        host.tapText("大陸");
        host.settle(3000);
        openArticle("京滬高鐵增開夜間班次");
        assertTrue(scrollUntilShows("京滬高鐵下月起增開夜間班次，每日加開四對列車。"));
    }

    @Test
    public void editionDialogOpensTheChosenEdition() {
        open(true);
        section("odn", "OdnPagerFragment::0");
        host.tapText("設定");
        host.settle(2000);
        host.tapId("cn_container");
        host.settle(8000);
        assertTrue(shows("大陸", "京滬高鐵增開夜間班次"));
    }

    @Test
    public void taiwanEditionShowsItsMenuListsAndArticles() {
        open(true);
        edition("tw");
        assertTrue(shows("台灣", "娛樂", "旅遊", "棒球", "評論", "台北捷運環狀線延伸段動工"));
        assertTrue(tab("娛樂").containsAll(List.of("金曲獎入圍名單公布", "夜市小吃人氣排行出爐")));
        assertTrue(tab("旅遊").contains("墾丁海岸單車路線推介"));
        List<String> baseball = tab("棒球");
        // The baseball tab must hold the baseball story but not the basketball one.
        assertTrue(baseball.contains("中職開季戰　主隊逆轉勝") && !baseball.contains("職籃季後賽門票開賣"));
        openArticle("中職開季戰　主隊逆轉勝");
        assertTrue(scrollUntilShows("中華職棒開季戰，主隊九局下逆轉取勝。"));
    }

    /** A content title with no colon or dash, or only a trailing one, is all author line and no title. */
    @Test
    public void contentTitleWithoutASeparatorIsKeptWhole() {
        ContentHeaderViewProvider header = new ContentHeaderViewProvider(new ThemeManager(ThemeManager.Theme.HK, false));
        ContentCommTitleViewProvider comm = new ContentCommTitleViewProvider();
        for (String t : List.of("交通津貼宜放寬門檻", "交通津貼宜放寬門檻：")) {
            // Both title providers split a title into two parts, and with no separator, or only a
            // trailing one, the first part is the text with the trailing mark dropped and the
            // second part is empty.
            assertEquals(List.of("交通津貼宜放寬門檻", ""), header.contentTitleHandler(t));
            assertEquals(List.of("交通津貼宜放寬門檻", ""), comm.contentTitleHandler(t));
        }
    }

    /** A page in the app's web views asks for the phone's location: it is not given. */
    @Test
    public void webViewPageAskingForTheLocationIsNotGivenIt() {
        // Starts as true, so the test passes only if the callback is called and passes false.
        boolean[] allowed = {true};
        new WebViewHelper.CusWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.com",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }

    /** A tracking URL that fails on a phone's web view (its error, then its page finished) moves the queue on by one URL. */
    @Test
    public void failingTrackingUrlMovesTheQueueOnByOne() throws Exception {
        ItvcLog log = ItvcLog.getInstance();
        // Queues four tracking URLs. The private web view that loads them is fetched by
        // reflection, and its client is driven by hand.
        for (String page : new String[]{"a", "b", "c", "d"}) log.takeLog("http://track.example.com/" + page);
        java.lang.reflect.Field f = ItvcLog.class.getDeclaredField("_logview");
        f.setAccessible(true);
        WebView view = (WebView) f.get(log);
        String failing = "http://track.example.com/a";
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(failing); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "not reachable"; }
        };
        WebViewClient client = shadowOf(view).getWebViewClient();
        // An error for the first URL followed by its page-finished call must advance the queue
        // once, to b rather than c.
        client.onReceivedError(view, request, error);
        client.onPageFinished(view, failing);
        assertEquals("http://track.example.com/b", shadowOf(view).getLastLoadedUrl());
    }

    /** A print-edition article whose video comes with no create time still shows its text. */
    @Test
    public void printEditionArticleWithAVideoWithoutCreateTimeShowsItsText() {
        open(true);
        section("odn", "OdnPagerFragment::0");
        assertTrue(shows("政府研新措施助中小企"));
        // Every cached row with this title gets a video thumbnail, a video path and an empty
        // create time. Each change is written back, so the article page reads them on opening.
        for (NewsListData row : DaoHelper.getDaoSession().getNewsListDataDao().loadAll()) {
            if (!"政府研新措施助中小企".equals(row.getTitle())) continue;
            row.setVideoThumbnailPath("video/o1.jpg");
            row.setVideoPath("video/o1.m3u8");
            row.setCreateTime("");
            DaoHelper.getDaoSession().getNewsListDataDao().update(row);
        }
        openArticle("政府研新措施助中小企");
        assertTrue(scrollUntilShows("政府正研究一系列新措施，協助中小企應對經營壓力。"));
    }

    /** Opens the racing-play article play1 (the stand-in's XML has no photo) as its list row does. */
    private void openRacingPlayArticle() {
        // A row with pageId 9 and article play1 is stored so the article page can find it by its
        // page id.
        NewsListData row = new NewsListData();
        row.setPageId("9");
        row.setArticleId("play1");
        row.setTitle("沙田賽事前瞻");
        DaoHelper.getDaoSession().getNewsListDataDao().insertOrReplace(row);
        Intent intent = new Intent(host.top(), ContentPageActivity.class);
        // The section code and subsection extras send the article page to the racing-play content.
        intent.putExtra("sectioncode", "1002");
        intent.putExtra("subsection", "racingplay");
        intent.putExtra("pageId", "9");
        host.top().startActivity(intent);
    }

    /** A racing-play article whose XML has no photo shows its text. */
    @Test
    public void racingArticleWithoutAPhotoShowsItsText() {
        open(true);
        openRacingPlayArticle();
        host.settle(8000);
        assertTrue(scrollUntilShows("周日沙田十場賽事，焦點為新春盃。"));
    }

    /** A commentary row that comes without a publish date: the list still shows and its refresh ends. */
    @Test
    public void commentaryRowWithoutAPublishDateStillShowsTheList() {
        open(true);
        host.scrollTo("評論");
        host.tapText("評論");
        host.settle(8000);
        assertTrue(shows("社論 - 交通津貼宜放寬門檻"));
        HKCommListFragment comm = null;
        for (View v : all("rList")) {
            // Picks the list whose owning fragment is the commentary list, and clears the publish
            // date of its second row.
            if (!(FragmentManager.findFragment(v) instanceof HKCommListFragment)) continue;
            comm = FragmentManager.findFragment(v);
            ((NewsListAdapter) ((RecyclerView) v).getAdapter()).getAdapterData().get(1).setPubDate(null);
        }
        comm.startLoading360VideoList(); // the list's last load step, after its days are read
        host.settle(3000);
        assertTrue(shows("社論 - 交通津貼宜放寬門檻"));
        // The refresh spinner must have stopped even with a row that has no date.
        assertFalse(((SwipeRefreshLayout) comm.getView().findViewById(R.id.swLayout)).isRefreshing());
    }

    /** A racing-play article with the club's earn-points row: its reading countdown takes a second a tick. */
    @Test
    public void clubReadingCountdownOnAnArticleCountsOneSecondATick() {
        open(true);
        // Both club flags are turned on in the shared config before the article opens, so that the
        // earn-points row is shown.
        BasicConfigIns.getConfig().getNewsConfig().setTheClub_v2(true);
        BasicConfigIns.getConfig().getNewsConfig().setTheClubArticleBtn_v2(true);
        openRacingPlayArticle();
        // Polls in 100 ms steps, up to 10 s, until a counter view exists, which marks the start of
        // the countdown.
        for (int i = 0; i < 100 && all("time_counter").isEmpty(); i++) host.settle(100); // the row shows as its countdown starts
        for (int i = 0; i < 25; i++) host.settle(100);
        // After a further 2.5 s of settled time the counter must read 3, and the blocking layer
        // must still be visible.
        assertEquals("3", ((TextView) all("time_counter").get(0)).getText().toString());
        assertEquals(View.VISIBLE, all("block_layer_container").get(0).getVisibility());
    }
}
