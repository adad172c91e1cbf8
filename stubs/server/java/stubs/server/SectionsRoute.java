/*
 * Stand-in for the servers of the drawer sections (search, weather, traffic and mark six news, almanac,
 * ziwei astrology, luxury): the answers that depend on the request or on today's date. The fixed answers
 * (weather mapping, traffic snapshots, mark six results, hot keywords, blessing lots, ziwei descriptions)
 * are plain files under stubs/server/data; the samples used here are in data/news and data/sections.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SectionsRoute implements Route {

    /** How many days back from the end date the search index reaches. */
    static final int SEARCH_DAYS = 30;
    static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;

    private static final Pattern SECTION_LIST = Pattern.compile("(\\w+)/bkn/cnt/(\\w+)/(weather|transport)_list_(\\d+)\\.js");
    private static final Pattern MARKSIX_NEWS = Pattern.compile("(\\w+)/bkn/cnt/news/event_marksix_(\\d+)\\.js");
    private static final Pattern WEATHER = Pattern.compile("(\\w+)/bkn/js/weather\\.js");
    private static final Pattern ALMANAC = Pattern.compile("hk/bkn/chineseCalendar/(\\d{8}|current)/chineseCalendar\\.js");
    private static final Pattern ZIWEI = Pattern.compile("data/ziwei/(\\d{4})_(\\d{2})_(\\d{2})\\.js");
    private static final Pattern LUXE_FOCUS = Pattern.compile("js/bknHighlight_(\\w+)\\.js");
    private static final Pattern LUXE_ORDER = Pattern.compile("js/(\\w+)_articleOrderList\\.js");
    private static final Pattern LUXE_CONTENT = Pattern.compile("luxe/cnt/(\\w+)/(\\w+)\\.js");

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    /** The twelve day-gods in order from 青龍; true for the lucky (黃道) ones. */
    private static final boolean[] LUCKY_GODS = {true, true, false, false, true, true, false, true, false, false, true, false};
    /** Day of the Gregorian month on which each solar-term month starts, January (丑月) to December (子月). */
    private static final int[] TERM_DAY = {6, 4, 6, 5, 6, 6, 7, 8, 8, 8, 7, 7};

    private final Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data"));

    @Override
    public String answer(HttpExchange ex, String path, String base) throws IOException {
        LocalDate today = ZonedDateTime.now(ContentServer.HK).toLocalDate();
        Matcher m;
        if (path.equals("api/asrh/v1/articles/search")) {
            Map<String, String> p = Route.params(ex);
            return search(p.get("q"), p, today, false);
        }
        if (path.startsWith("api/odnart/v1/search/")) {
            return search(path.substring("api/odnart/v1/search/".length()), Route.params(ex), today, true);
        }
        if (path.startsWith("v2.8/")) {
            return "{\"share\":{\"share_count\":\"0\"}}";
        }
        if ((m = SECTION_LIST.matcher(path)).matches()) {
            return sectionList(m.group(2), Integer.parseInt(m.group(4)), today);
        }
        if ((m = MARKSIX_NEWS.matcher(path)).matches()) {
            return markSixNews(Integer.parseInt(m.group(2)), today);
        }
        if (WEATHER.matcher(path).matches()) {
            return weather(today);
        }
        if ((m = ALMANAC.matcher(path)).matches()) {
            LocalDate day = m.group(1).equals("current") ? today : LocalDate.parse(m.group(1), YMD);
            return almanac(day);
        }
        if ((m = ZIWEI.matcher(path)).matches()) {
            return ziwei(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        if ((m = LUXE_FOCUS.matcher(path)).matches()) {
            return luxeList(m.group(1), true);
        }
        if ((m = LUXE_ORDER.matcher(path)).matches()) {
            return luxeList(m.group(1), false);
        }
        if ((m = LUXE_CONTENT.matcher(path)).matches()) {
            return luxeContent(m.group(1), m.group(2));
        }
        return null;
    }

    private JsonElement json(String first, String... more) throws IOException {
        Path p = data.resolve(Paths.get(first, more));
        return Files.isRegularFile(p) ? JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)) : null;
    }

    /** The section names that have sample articles (data/news/{section}.json). */
    private List<String> sections() throws IOException {
        List<String> out = new ArrayList<>();
        try (DirectoryStream<Path> dir = Files.newDirectoryStream(data.resolve("news"), "*.json")) {
            for (Path p : dir) out.add(p.getFileName().toString().replace(".json", ""));
        }
        out.sort(null);
        return out;
    }

    /** A sample article as a list item published on day, in the form the content server serves it. */
    private static JsonObject article(String section, String code, JsonObject s, LocalDate day) {
        String ymd = day.format(YMD);
        String id = ymd + "-" + s.get("id").getAsString();
        String time = s.get("time").getAsString();
        String photo = "cnt/" + section + "/" + ymd + "/photo/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("articleId", id);
        o.addProperty("title", s.get("title").getAsString());
        o.addProperty("pubDate", day + " " + time);
        o.addProperty("editTime", day + " " + time);
        o.addProperty("modTime", ymd + time.replace(":", ""));
        o.addProperty("section", code);
        o.addProperty("link", "/cnt/" + section + "/" + ymd + "/" + id + ".html");
        o.addProperty("content", s.get("content").getAsString().replace("|", ""));
        o.addProperty("thumbnail", photo + "_t.jpg");
        o.addProperty("smallthumbnail", photo + "_s.jpg");
        o.addProperty("hdthumbnail", photo + "_ht.jpg");
        o.addProperty("hdenlarge", photo + "_he.jpg");
        o.addProperty("thumbnailCount", "1");
        return o;
    }

    /** One page of a section's samples as list items of today, hasNextPage on each. */
    private JsonArray page(String section, int page, LocalDate today) throws IOException {
        JsonElement samples = json("news", section + ".json");
        if (samples == null) return null;
        JsonArray items = samples.getAsJsonObject().getAsJsonArray("items");
        int pages = (items.size() + ContentServer.PAGE_SIZE - 1) / ContentServer.PAGE_SIZE;
        if (page < 1 || page > pages) return null;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * ContentServer.PAGE_SIZE; i < Math.min(items.size(), page * ContentServer.PAGE_SIZE); i++) {
            JsonObject o = article(section, samples.getAsJsonObject().get("sectionCode").getAsString(), items.get(i).getAsJsonObject(), today);
            o.addProperty("hasNextPage", page < pages);
            out.add(o);
        }
        return out;
    }

    /** {ct}/bkn/cnt/{section}/{weather|transport}_list_{page}.js: AllListData[]. */
    private String sectionList(String section, int page, LocalDate today) throws IOException {
        JsonArray out = page(section, page, today);
        return out == null ? null : out.toString();
    }

    /** Mark six event news: [{event, article}] over the news samples. */
    private String markSixNews(int page, LocalDate today) throws IOException {
        JsonArray articles = page("news", page, today);
        if (articles == null) return null;
        JsonObject event = new JsonObject();
        event.addProperty("uuid", "marksix");
        event.addProperty("name", "六合彩");
        event.addProperty("status", "on");
        JsonArray events = new JsonArray();
        events.add(event);
        JsonObject o = new JsonObject();
        o.add("event", events);
        o.add("article", articles);
        JsonArray out = new JsonArray();
        out.add(o);
        return out.toString();
    }

    /**
     * Both search APIs over the sample articles of every section, published every day from enddate
     * (today when absent or later) back to startdate, at most SEARCH_DAYS days; newest first, paged by
     * page and limit. Every word of q must be in the title or the text.
     */
    private String search(String q, Map<String, String> p, LocalDate today, boolean odn) throws IOException {
        int page = Math.max(1, number(p.get("page"), 1));
        int limit = Math.max(1, number(p.get("limit"), 20));
        LocalDate end = empty(p.get("enddate")) ? today : LocalDate.parse(p.get("enddate"), YMD);
        if (end.isAfter(today)) end = today;
        LocalDate start = empty(p.get("startdate")) ? end : LocalDate.parse(p.get("startdate"), YMD);
        if (ChronoUnit.DAYS.between(start, end) >= SEARCH_DAYS) start = end.minusDays(SEARCH_DAYS - 1);
        String[] words = q == null ? new String[0] : q.trim().toLowerCase().split("\\s+");

        List<String> sections = sections();
        List<JsonObject> samplesList = new ArrayList<>();
        for (String section : sections) samplesList.add(json("news", section + ".json").getAsJsonObject());
        List<JsonObject> hits = new ArrayList<>();
        for (LocalDate day = end; !day.isBefore(start); day = day.minusDays(1)) {
            for (int k = 0; k < sections.size(); k++) {
                String section = sections.get(k);
                JsonObject samples = samplesList.get(k);
                for (JsonElement e : samples.getAsJsonArray("items")) {
                    JsonObject s = e.getAsJsonObject();
                    String text = (s.get("title").getAsString() + " " + s.get("content").getAsString()).toLowerCase();
                    boolean match = words.length > 0 && !words[0].isEmpty();
                    for (String w : words) match &= text.contains(w);
                    if (match) hits.add(article(section, samples.get("sectionCode").getAsString(), s, day));
                }
            }
        }
        hits.sort((a, b) -> b.get("pubDate").getAsString().compareTo(a.get("pubDate").getAsString()));

        int from = Math.min(hits.size(), (page - 1) * limit);
        int to = Math.min(hits.size(), from + limit);
        JsonArray articles = new JsonArray();
        for (JsonObject a : hits.subList(from, to)) articles.add(odn ? odnArticle(a) : onccArticle(a));
        JsonObject out = new JsonObject();
        out.addProperty(odn ? "totalFound" : "totalRecords", String.valueOf(hits.size()));
        out.addProperty("hasPrevious", String.valueOf(page > 1));
        out.addProperty("hasNext", String.valueOf(to < hits.size()));
        out.add("articles", articles);
        return out.toString();
    }

    private static JsonObject onccArticle(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("articleId", a.get("articleId"));
        o.add("psCode", a.get("section"));
        o.add("title", a.get("title"));
        o.add("photoThumbnail", a.get("thumbnail"));
        o.add("photoCaption", a.get("title"));
        o.add("pubDate", a.get("pubDate"));
        o.add("editTime", a.get("editTime"));
        return o;
    }

    private static JsonObject odnArticle(JsonObject a) {
        JsonObject o = new JsonObject();
        o.add("articleId", a.get("articleId"));
        o.add("psCodeTop", a.get("section"));
        o.add("psCodeMid", a.get("section"));
        o.add("psCode", a.get("section"));
        o.addProperty("pubDate", a.get("modTime").getAsString().substring(0, 8));
        o.add("modDatetime", a.get("modTime"));
        JsonObject content = new JsonObject();
        content.add("title", a.get("title"));
        content.add("content", a.get("content"));
        JsonArray contents = new JsonArray();
        contents.add(content);
        o.add("contents", contents);
        o.add("photos", new JsonArray());
        return o;
    }

    /** weather.js: today's observation and the forecast from today on, from data/sections/weather.json. */
    private String weather(LocalDate today) throws IOException {
        JsonObject w = json("sections", "weather.json").getAsJsonObject();
        JsonObject current = w.getAsJsonObject("current").deepCopy();
        current.addProperty("date", today.format(YMD));
        JsonArray currents = new JsonArray();
        currents.add(current);
        JsonArray forecast = new JsonArray();
        JsonArray days = w.getAsJsonArray("forecast");
        for (int i = 0; i < days.size(); i++) {
            JsonObject f = days.get(i).getAsJsonObject().deepCopy();
            f.addProperty("date", today.plusDays(i).format(YMD));
            forecast.add(f);
        }
        JsonObject out = new JsonObject();
        out.add("current", currents);
        out.add("forecast", forecast);
        return out.toString();
    }

    /**
     * chineseCalendar.js of day: the stem-branch of its year (from 立春), month (from the solar-term
     * day) and day, and the lucky two-hour periods of the day (黃道 hours), around the sample texts of
     * data/sections/almanac.json.
     */
    private String almanac(LocalDate day) throws IOException {
        JsonObject out = json("sections", "almanac.json").getAsJsonObject();
        JsonObject cal = out.getAsJsonObject("chineseCalendar");
        int month = day.getMonthValue();
        // Each solar-term month starts on the same day of the Gregorian month every year here. The
        // real solar terms move by about a day between years, so on days next to a term the year
        // and month stem-branch can differ from a printed almanac.
        boolean afterTerm = day.getDayOfMonth() >= TERM_DAY[month - 1];
        int year = day.getYear() - (month < 2 || (month == 2 && !afterTerm) ? 1 : 0);
        int yearIndex = Math.floorMod(year - 4, 60);
        // months counted from 寅月 (the month after 立春) = 0
        int monthIndex = Math.floorMod(month - 2 - (afterTerm ? 0 : 1), 12);
        int monthStem = (yearIndex % 10 * 2 + 2 + monthIndex) % 10;
        // 2000-01-07 is a 甲子 day
        int dayIndex = (int) Math.floorMod(ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 7), day), 60L);
        cal.addProperty("date", day.format(YMD));
        cal.addProperty("dateGanZhiYear", ganZhi(yearIndex) + "年");
        cal.addProperty("dateGanZhiMonth", "" + STEMS.charAt(monthStem) + BRANCHES.charAt((monthIndex + 2) % 12) + "月");
        cal.addProperty("dateGanZhiDay", ganZhi(dayIndex) + "日");

        // 青龍 falls on 申 for 子/午 days, 戌 for 丑/未, 子 for 寅/申 ... moving two branches a day
        int dragon = (8 + 2 * (dayIndex % 12 % 6)) % 12;
        JsonArray times = new JsonArray();
        for (int h = 0; h < 12; h++) {
            JsonObject t = new JsonObject();
            t.addProperty("name", BRANCHES.charAt(h) + "時");
            t.addProperty("value", LUCKY_GODS[Math.floorMod(h - dragon, 12)] ? "吉" : "凶");
            t.addProperty("startTime", String.format("%02d:00", (23 + 2 * h) % 24));
            t.addProperty("endTime", String.format("%02d:59", (2 * h) % 24));
            times.add(t);
        }
        cal.add("luckyTimes", times);
        return out.toString();
    }

    private static String ganZhi(int index) {
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
    }

    /** data/ziwei/{yyyy}_{MM}_{dd}.js: the sample chart for each gender and birth hour of that day. */
    private String ziwei(int year, int month, int day) throws IOException {
        JsonObject chart = json("sections", "ziwei.json").getAsJsonObject();
        JsonArray out = new JsonArray();
        for (String gender : new String[]{"M", "F"}) {
            for (int h = 0; h < 12; h++) {
                // The same sample chart from ziwei.json is copied for both genders and all twelve
                // birth hours, and only the sel_, gender, chi_Hour and chi_Year fields change. A
                // real ziwei chart differs with the birth date, hour and gender.
                JsonObject o = chart.deepCopy();
                o.addProperty("sel_Year", year);
                o.addProperty("sel_Month", month);
                o.addProperty("sel_Day", day);
                o.addProperty("gender", gender);
                o.addProperty("sel_Hour", String.valueOf((23 + 2 * h) % 24));
                o.addProperty("chi_Hour", String.valueOf(BRANCHES.charAt(h)));
                o.addProperty("chi_Year", ganZhi(Math.floorMod(year - 4, 60)));
                out.add(o);
            }
        }
        return out.toString();
    }

    /** Luxury focus list ([{focusNews}]) or article order list of a category, from data/sections/luxe.json. */
    private String luxeList(String cate, boolean focus) throws IOException {
        JsonElement list = json("sections", "luxe.json").getAsJsonObject().get(cate);
        if (list == null) return null;
        JsonArray items = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("id").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("articleId", id);
            o.add("title", s.get("title"));
            o.addProperty("link", "luxe/cnt/" + cate + "/" + id + ".html");
            o.addProperty(focus ? "thumbnailPath" : "thumbnail", "luxe/img/" + cate + "/" + id + ".jpg");
            if (!focus) o.addProperty("video", "");
            items.add(o);
        }
        if (!focus) return items.toString();
        JsonObject wrap = new JsonObject();
        wrap.add("focusNews", items);
        JsonArray out = new JsonArray();
        out.add(wrap);
        return out.toString();
    }

    /** [ContentData] of a luxury article. */
    private String luxeContent(String cate, String id) throws IOException {
        JsonElement list = json("sections", "luxe.json").getAsJsonObject().get(cate);
        if (list == null) return null;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (!s.get("id").getAsString().equals(id)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("articleId", id);
            o.add("title", s.get("title"));
            o.add("content", s.get("text"));
            o.addProperty("vid", "");
            JsonObject photo = new JsonObject();
            photo.addProperty("thumbnail", "luxe/img/" + cate + "/" + id + "_1.jpg");
            photo.add("caption", s.get("title"));
            JsonArray photos = new JsonArray();
            photos.add(photo);
            o.add("photo", photos);
            JsonArray out = new JsonArray();
            out.add(o);
            return out.toString();
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
