/*
 * Stand-in for the news servers' lists that depend on the request: keyword article lists and keyword
 * status, event (related news) pages, the hit counter (an opened article or video sends its id as newsId) and the
 * most-read (hit count) lists ranked by its hits, newer first among equals, article emoji counts, editor picks,
 * and the print edition ("Odn"): publication date, hidden sections, section lists, articles and video
 * lists; the article file of a sample marked "deleted" says so ([{"status":"delete"}]); a pushed article's lookup
 * (brknews/js/push/{yyyyMMdd}-{id}.js) for every article served from data/news, data/commentary and data/{cn,tw}.
 * Articles are the samples of data/news (dated today, ids as in the daily lists); an item's
 * optional "keyword" and "event" arrays put it in those lists. Print-edition samples: data/odn/articles.json.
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
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NewsRoute implements Route {

    private static final Pattern KEYWORD_LIST = Pattern.compile("hk/bkn/keyword/keyword_(\\w+)_(\\d+)\\.js");
    private static final Pattern KEYWORD_STATUS = Pattern.compile("hk/bkn/keyword/keywordList(?:_cn)?((?:_\\w+?)*)\\.js");
    private static final Pattern EVENT = Pattern.compile("\\w+/bkn/cnt/\\w+/event_(\\w+)_(\\d+)\\.js");
    private static final Pattern HIT_ALL = Pattern.compile("js/hitCount/js/hitCount_all_UTF8_(\\d+)\\.js");
    private static final Pattern HIT_SECTION = Pattern.compile("\\w+/bkn/hitcount/web/js/hitCount_(\\w+)_UTF8\\.js");
    private static final Pattern HIGHEST = Pattern.compile("highestHitCount/highestHitCount_[\\d_]+\\.js");
    private static final Pattern EMOJI_COUNT = Pattern.compile("\\w+/bkn/cnt/\\w+/\\d{8}/emoji/([\\w-]+)_emojiCount\\.js");
    private static final Pattern EDITOR_PICK = Pattern.compile("editorpick/\\d{8}/\\w+\\.js");
    private static final Pattern ODN_SECTION = Pattern.compile("section/\\w+/js/(\\w+)/sectmain_current\\.js");
    private static final Pattern ODN_CONTENT = Pattern.compile("content/news/js/\\d{8}-(\\w+)\\.js");
    private static final Pattern DELETED = Pattern.compile("\\w+/bkn/cnt/(\\w+)/\\d{8}/\\d{8}-(\\w+)\\.js");
    private static final Pattern ODN_VIDEO = Pattern.compile("asset/\\w+/\\d+/video/articleVideo_\\w+\\.js");
    private static final Pattern PUSH = Pattern.compile("brknews/js/push/(\\d{8})-(\\w+)\\.js");
    private static final DateTimeFormatter YMD = DateTimeFormatter.BASIC_ISO_DATE;
    private static final int PAGE_SIZE = 2;
    private static final int HIT_PAGE_SIZE = 3;

    private final Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data"));

    @Override
    public String answer(HttpExchange ex, String path, String base) throws IOException {
        LocalDate today = LocalDate.now(ContentServer.HK);
        String ymd = today.format(YMD);
        Matcher m;
        if (path.equals("onccMainWebapp/hitCount.faces")) {
            String id = Route.params(ex).get("newsId");
            if (id != null) ContentServer.HITS.merge(id, 1, Integer::sum);
            return "{}";
        }
        if ((m = KEYWORD_LIST.matcher(path)).matches()) {
            List<JsonObject> items = tagged("keyword", "keywordid", m.group(1), today);
            int page = Integer.parseInt(m.group(2));
            JsonObject list = new JsonObject();
            list.add("keyword", tag("keyword", "keywordid", m.group(1)));
            JsonArray articles = new JsonArray();
            for (JsonObject a : page(items, page, PAGE_SIZE)) articles.add(keywordArticle(a));
            list.add("articles", articles);
            return list.toString();
        }
        if ((m = KEYWORD_STATUS.matcher(path)).matches()) {
            JsonArray keywords = new JsonArray();
            for (String id : m.group(1).split("_")) {
                JsonObject k = tag("keyword", "keywordid", id);
                if (id.isEmpty() || !k.has("keywordname")) continue;
                k.addProperty("keywordstatus", "NORMAL_KEYWORD");
                keywords.add(k);
            }
            JsonObject status = new JsonObject();
            status.add("keywords", keywords);
            return array(status).toString();
        }
        if ((m = EVENT.matcher(path)).matches() && !m.group(1).equals("marksix")) {
            JsonObject e = tag("event", "eventid", m.group(1));
            JsonObject event = new JsonObject();
            event.addProperty("uuid", m.group(1));
            event.add("name", e.get("eventname"));
            event.addProperty("status", "RELATED_NEWS");
            JsonObject page = new JsonObject();
            page.add("event", array(event));
            page.add("article", articles(page(tagged("event", "eventid", m.group(1), today), Integer.parseInt(m.group(2)), PAGE_SIZE)));
            return array(page).toString();
        }
        if ((m = HIT_ALL.matcher(path)).matches()) {
            return articles(page(ranked(all(today)), Integer.parseInt(m.group(1)), HIT_PAGE_SIZE)).toString();
        }
        if ((m = HIT_SECTION.matcher(path)).matches()) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : all(today)) if (a.get("section").getAsString().equals(m.group(1))) items.add(a);
            return articles(ranked(items)).toString();
        }
        if (HIGHEST.matcher(path).matches()) {
            return articles(page(ranked(all(today)), 1, HIT_PAGE_SIZE * 2)).toString();
        }
        if ((m = EMOJI_COUNT.matcher(path)).matches()) {
            return emojiCount(m.group(1)).toString();
        }
        if (EDITOR_PICK.matcher(path).matches()) {
            JsonObject pick = new JsonObject();
            pick.add("article", articles(page(all(today), 1, HIT_PAGE_SIZE * 2)));
            return array(pick).toString();
        }
        if (path.equals("asset/js/pubdate.js")) {
            JsonObject pubDate = new JsonObject();
            pubDate.addProperty("sdate", ymd);
            return pubDate.toString();
        }
        if (path.matches("asset/js/\\d{8}/hiddenSection\\.js")) {
            return "{\"hiddenDates\":[]}";
        }
        if ((m = ODN_SECTION.matcher(path)).matches()) {
            JsonArray list = new JsonArray();
            for (JsonElement e : odn().getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("psCode").getAsString().equals(m.group(1))) list.add(odnArticle(e.getAsJsonObject(), ymd));
            }
            JsonObject leaf = new JsonObject();
            leaf.add("articles", list);
            return wrap("sectionMain", wrap("subsections", wrap("subsections", leaf))).toString();
        }
        if ((m = ODN_CONTENT.matcher(path)).matches()) {
            for (JsonElement e : odn().getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(m.group(1))) {
                    return wrap("articles", odnArticle(e.getAsJsonObject(), ymd)).toString();
                }
            }
            return null;
        }
        if ((m = DELETED.matcher(path)).matches() && Files.isRegularFile(data.resolve("news/" + m.group(1) + ".json"))) {
            for (JsonElement e : json(data.resolve("news/" + m.group(1) + ".json")).getAsJsonObject().getAsJsonArray("items")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("id").getAsString().equals(m.group(2)) && s.has("deleted")) return "[{\"status\":\"delete\"}]";
            }
            return null;
        }
        if (ODN_VIDEO.matcher(path).matches()) {
            return "[]";
        }
        if ((m = PUSH.matcher(path)).matches()) {
            return push(m.group(1), m.group(2));
        }
        return null;
    }

    /** A push's lookup, [{sect, pubCode, js (the article's path), xml, modifiedDatetime}], for the first sample with the
     *  id in data/news (hk articles), data/commentary/{country}.json, then data/{cn,tw}; null (404) when none has it. */
    private String push(String ymd, String sampleId) throws IOException {
        for (String dir : new String[]{"news", "commentary", "cn", "tw"}) {
            try (DirectoryStream<Path> files = Files.newDirectoryStream(data.resolve(dir), "*.json")) {
                for (Path f : files) {
                    JsonObject s = json(f).getAsJsonObject();
                    String name = f.getFileName().toString().replace(".json", "");
                    String section = dir.equals("commentary") ? dir : name;
                    for (JsonElement e : s.getAsJsonArray("items")) {
                        if (!e.getAsJsonObject().get("id").getAsString().equals(sampleId)) continue;
                        JsonObject o = new JsonObject();
                        o.addProperty("sect", section);
                        o.add("pubCode", s.get("sectionCode"));
                        o.addProperty("js", (dir.equals("news") ? "hk" : dir.equals("commentary") ? name : dir) + "/bkn/cnt/" + section + "/" + ymd + "/" + ymd + "-" + sampleId + ".js");
                        o.addProperty("xml", "");
                        o.addProperty("modifiedDatetime", ymd + e.getAsJsonObject().get("time").getAsString().replace(":", ""));
                        return array(o).toString();
                    }
                }
            }
        }
        return null;
    }

    private JsonElement json(Path p) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject wrap(String key, JsonObject inner) {
        JsonObject o = new JsonObject();
        o.add(key, array(inner));
        return o;
    }

    /** Every sample of data/news/{section}.json as a list article of the given day, in file order. */
    private List<JsonObject> all(LocalDate day) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(data.resolve("news"), "*.json")) {
            for (Path f : files) {
                JsonObject s = json(f).getAsJsonObject();
                if (!s.has("items")) continue;
                String section = f.getFileName().toString().replace(".json", "");
                for (JsonElement e : s.getAsJsonArray("items")) {
                    out.add(article(section, s.get("sectionCode").getAsString(), e.getAsJsonObject(), day));
                }
            }
        }
        out.sort((a, b) -> b.get("pubDate").getAsString().compareTo(a.get("pubDate").getAsString()));
        return out;
    }

    /** The articles (newest first) by the hits the server was sent for them, most first; the sort keeps time order among equals. */
    private static List<JsonObject> ranked(List<JsonObject> items) {
        items.sort(Comparator.comparingInt(a -> -ContentServer.hits(a.get("articleId").getAsString())));
        return items;
    }

    /** The fields the related, hit-count and keyword lists read; the article id and link match the daily lists. */
    private static JsonObject article(String section, String code, JsonObject s, LocalDate day) {
        String ymd = day.format(YMD);
        String time = s.get("time").getAsString();
        String id = ymd + "-" + s.get("id").getAsString();
        String photo = "cnt/" + section + "/" + ymd + "/photo/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("articleId", id);
        o.add("title", s.get("title"));
        o.addProperty("content", s.get("content").getAsString().replace("|", ""));
        o.addProperty("pubDate", day + " " + time);
        o.addProperty("editTime", day + " " + time);
        o.addProperty("modTime", ymd + time.replace(":", ""));
        o.addProperty("section", code);
        o.addProperty("sectName", section);
        o.add("district", s.get("district"));
        o.addProperty("link", "/cnt/" + section + "/" + ymd + "/" + id + ".html");
        o.addProperty("thumbnail", photo + "_t.jpg");
        o.addProperty("smallthumbnail", photo + "_s.jpg");
        o.addProperty("thumbnailPath", photo + "_t.jpg");
        o.addProperty("thumbnailCount", 1);
        o.addProperty("list_layout", "1A");
        for (String k : new String[]{"keyword", "event"}) o.add(k, s.has(k) ? s.get(k) : new JsonArray());
        return o;
    }

    /** The articles whose "keyword" or "event" array has an entry with the given id. */
    private List<JsonObject> tagged(String kind, String idKey, String id, LocalDate day) throws IOException {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : all(day)) {
            for (JsonElement t : a.getAsJsonArray(kind)) {
                if (t.getAsJsonObject().get(idKey).getAsString().equals(id)) {
                    out.add(a);
                    break;
                }
            }
        }
        return out;
    }

    /** The first entry with the given id in the samples' "keyword" or "event" arrays, or just the id. */
    private JsonObject tag(String kind, String idKey, String id) throws IOException {
        for (JsonObject a : all(LocalDate.now(ContentServer.HK))) {
            for (JsonElement t : a.getAsJsonArray(kind)) {
                if (t.getAsJsonObject().get(idKey).getAsString().equals(id)) return t.getAsJsonObject().deepCopy();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty(idKey, id);
        return o;
    }

    /** One page (from 1) of a list; each article says whether another page follows. */
    private static List<JsonObject> page(List<JsonObject> items, int page, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(items.size(), page * size); i++) {
            JsonObject a = items.get(i).deepCopy();
            a.addProperty("hasNextPage", String.valueOf(page * size < items.size()));
            out.add(a);
        }
        return out;
    }

    private static JsonArray articles(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject a : items) out.add(a);
        return out;
    }

    /** An article as the keyword list gives it. */
    private static JsonObject keywordArticle(JsonObject a) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"articleId", "title", "content", "pubDate", "editTime", "modTime", "district", "sectName", "hasNextPage"}) {
            o.add(k, a.get(k));
        }
        o.addProperty("psCode", "," + a.get("section").getAsString() + ",");
        o.add("pubCode", a.get("section"));
        o.addProperty("photoCount", "1");
        o.add("chLink", a.get("link"));
        o.add("keywords", a.get("keyword"));
        return o;
    }

    /** [{articleId, emojiCount:[{emojiId, count}]}] for the emojis of the first emoji group. */
    private JsonArray emojiCount(String articleId) throws IOException {
        JsonArray counts = new JsonArray();
        JsonArray emojis = json(data.resolve("js/emoji/bknEmojiGroups.js")).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("bknEmojis");
        for (int i = 0; i < emojis.size(); i++) {
            JsonObject c = new JsonObject();
            c.add("emojiId", emojis.get(i).getAsJsonObject().get("emojiId"));
            c.addProperty("count", String.valueOf((articleId.hashCode() & 0xff) / (i + 1)));
            counts.add(c);
        }
        JsonObject o = new JsonObject();
        o.addProperty("articleId", articleId);
        o.add("emojiCount", counts);
        return array(o);
    }

    private JsonObject odn() throws IOException {
        return json(data.resolve("odn/articles.json")).getAsJsonObject();
    }

    /** A print-edition sample as an article of today's edition: one paragraph per "|" part, one photo. */
    private JsonObject odnArticle(JsonObject s, String ymd) throws IOException {
        String id = ymd + "-" + s.get("id").getAsString();
        String photo = "asset/news/" + ymd + "/photo/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("articleId", id);
        o.add("psCode", s.get("psCode"));
        o.add("psCodeTop", s.get("psCode"));
        o.add("psCodeMid", s.get("psCode"));
        o.add("pubCode", odn().get("pubCode"));
        o.addProperty("pubDate", ymd + "000000");
        o.addProperty("modDatetime", ymd + "060000");
        o.addProperty("chLink", "/content/news/" + ymd + "/" + id + ".html");
        o.addProperty("authorName", "");
        JsonArray contents = new JsonArray();
        for (String p : s.get("content").getAsString().split("\\|")) {
            JsonObject c = new JsonObject();
            if (contents.size() == 0) c.add("title", s.get("title"));
            c.addProperty("content", p);
            contents.add(c);
        }
        o.add("contents", contents);
        JsonArray types = new JsonArray();
        for (String t : new String[]{"thumbnail", "smallthumbnail", "original"}) {
            JsonObject type = new JsonObject();
            type.addProperty("name", t);
            type.addProperty("photoPath", photo + "_" + t + ".jpg");
            types.add(type);
        }
        JsonObject p = new JsonObject();
        p.addProperty("photoId", id + "_1");
        p.add("caption", s.get("title"));
        p.add("photoType", types);
        o.add("photos", array(p));
        return o;
    }
}
