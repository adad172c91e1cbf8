/*
 * Stand-in for the China (cn) and Taiwan (tw) editions' list and article files: a section's daily list by date and
 * page, its to-top list, a sub-section's list by page (the sport and lifestyle menus), the articles, and the day's
 * article-video and 360-video lists (these editions have none). The samples are data/{cn,tw}/{section}.json, each
 * {"sectionCode", "items":[{id, time, title, content ("|" between paragraphs), optional sub (sub-section) and div
 * (the entertainment tab: ent or life)}]}; every item is dated to the day asked for, or today in the undated lists.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class EditionRoute implements Route {

    private static final Pattern DAILY = Pattern.compile("(cn|tw)/bkn/js/(\\d{8})/(\\w+)_dailyList_(\\d+)\\.js");
    private static final Pattern TOTOP = Pattern.compile("(cn|tw)/bkn/js/totop_(\\w+)\\.js");
    private static final Pattern SUB_LIST = Pattern.compile("(cn|tw)/bkn/cnt/(\\w+)/(\\w+)_list_(\\d+)\\.js");
    private static final Pattern CONTENT = Pattern.compile("(cn|tw)/bkn/cnt/(\\w+)/(\\d{8})/\\d{8}-(\\w+)\\.js");
    private static final Pattern NO_VIDEOS = Pattern.compile("(cn|tw)/bkn/(file360/status/\\d{8}/articleFile360List|video/\\d{8}/articleAllVideo)_\\w+\\.js");
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    private static final int PAGE_SIZE = 2;

    private final Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data"));

    @Override
    public String answer(HttpExchange ex, String path, String base) throws IOException {
        LocalDate today = LocalDate.now(ContentServer.HK);
        Matcher m;
        if ((m = DAILY.matcher(path)).matches()) {
            return page(items(m.group(1), m.group(3), null, LocalDate.parse(m.group(2), YMD)), Integer.parseInt(m.group(4)));
        }
        if ((m = SUB_LIST.matcher(path)).matches()) {
            return page(items(m.group(1), m.group(2), m.group(3), today), Integer.parseInt(m.group(4)));
        }
        if ((m = TOTOP.matcher(path)).matches()) {
            // [{"focusNews":[the section's second item]}], pinned second
            List<JsonObject> items = items(m.group(1), m.group(2), null, today);
            if (items == null) return null;
            JsonObject o = items.get(1 % items.size());
            o.addProperty("highlightPriority", "2");
            o.addProperty("thumbnailPath", o.get("thumbnail").getAsString());
            JsonObject wrap = new JsonObject();
            wrap.add("focusNews", array(o));
            return array(wrap).toString();
        }
        if ((m = CONTENT.matcher(path)).matches()) {
            return content(m.group(1), m.group(2), LocalDate.parse(m.group(3), YMD), m.group(4));
        }
        if (NO_VIDEOS.matcher(path).matches()) {
            return "[]";
        }
        return null;
    }

    private JsonObject samples(String country, String section) throws IOException {
        Path p = data.resolve(country).resolve(section + ".json");
        return Files.isRegularFile(p) ? JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8)).getAsJsonObject() : null;
    }

    /** The section's samples (of one sub-section, or all for "all" or null) as list items of the day; null without samples. */
    private List<JsonObject> items(String country, String section, String sub, LocalDate day) throws IOException {
        JsonObject s = samples(country, section);
        if (s == null) return null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (sub == null || sub.equals("all") || sub.equals(item.has("sub") ? item.get("sub").getAsString() : "")) {
                out.add(listItem(section, s.get("sectionCode").getAsString(), item, day));
            }
        }
        return out;
    }

    /** One page (from 1) of a list, each item saying whether another page follows; null past the last page. */
    private static String page(List<JsonObject> items, int page) {
        if (items == null || page < 1 || (page - 1) * PAGE_SIZE >= items.size()) return null;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            JsonObject o = items.get(i);
            o.addProperty("hasNextPage", page * PAGE_SIZE < items.size());
            out.add(o);
        }
        return out.toString();
    }

    /** A sample as the list files give it: id and photos under the day's folder, publishing time on that day. */
    private static JsonObject listItem(String section, String code, JsonObject s, LocalDate day) {
        String ymd = day.format(YMD);
        String time = s.get("time").getAsString();
        String id = ymd + "-" + s.get("id").getAsString();
        String photo = "cnt/" + section + "/" + ymd + "/photo/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("articleId", id);
        o.add("title", s.get("title"));
        o.addProperty("pubDate", day + " " + time);
        o.addProperty("editTime", day + " " + time);
        o.addProperty("modTime", ymd + time.replace(":", ""));
        o.addProperty("section", code);
        o.addProperty("district", "");
        o.addProperty("link", "/cnt/" + section + "/" + ymd + "/" + id + ".html");
        o.addProperty("content", s.get("content").getAsString().replace("|", ""));
        o.addProperty("thumbnail", photo + "_t.jpg");
        o.addProperty("smallthumbnail", photo + "_s.jpg");
        o.addProperty("hdthumbnail", photo + "_ht.jpg");
        o.addProperty("hdenlarge", photo + "_he.jpg");
        o.addProperty("list_layout", "1A");
        o.addProperty("thumbnailCount", "1");
        if (s.has("div")) o.add("divType", s.get("div"));
        JsonArray subs = new JsonArray();
        if (s.has("sub")) {
            JsonObject sub = new JsonObject();
            sub.add("name", s.get("sub"));
            subs.add(sub);
        }
        o.add("subSection", subs);
        o.add("keyword", new JsonArray());
        return o;
    }

    /** [ContentData] of the sample with the id, dated to the path's day (see ContentServer.article). */
    private String content(String country, String section, LocalDate day, String sampleId) throws IOException {
        JsonObject s = samples(country, section);
        if (s == null) return null;
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!item.get("id").getAsString().equals(sampleId)) continue;
            return ContentServer.article(listItem(section, s.get("sectionCode").getAsString(), item, day), item);
        }
        return null;
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }
}
