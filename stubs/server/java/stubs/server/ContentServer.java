/*
 * Stand-in for the app's content and config servers (config files, IP/domain config, server time, news lists,
 * commentary lists, articles, images, the hit counter). Serves the paths the Retrofit interfaces ask for from stubs/server/data and the bundled
 * src/main/assets configs; every URL in them ("http://config.invalid/") and every IpConfig domain becomes this server.
 * Run from the project root: java -cp <classes>:<gson.jar> stubs.server.ContentServer [port]   (default 8765)
 * Tests: ContentServer s = ContentServer.start(8765); ... s.stop();   -Dstub.log=true prints each request's status.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Each request runs handle() on a pool thread. Image paths get a generated PNG. Other paths are
 * offered to ROUTES in order, then to route(), which builds the generated lists and articles and
 * finally falls back to files under data. HITS is static, so every ContentServer in one JVM shares
 * it, and each new server clears it.
 */
public class ContentServer {

    /** The placeholder host the bundled configs and sample data use for "this server". */
    static final String PLACEHOLDER = "http://config.invalid/";
    /**
     * Every "today" here follows the Hong Kong calendar date, not the host's: the server time, the
     * focus lists' dates and the commentary day matching.
     */
    static final ZoneId HK = ZoneId.of("Asia/Hong_Kong");
    /**
     * Daily lists are cut two items per page, so 5 samples give 3 pages and page 3 holds only the
     * fifth item.
     */
    static final int PAGE_SIZE = 2;

    /**
     * Groups are 1 edition folder, 2 day, 3 section, 4 page; the edition folder is not used, so
     * any edition reads the same samples. A path a Route answers, such as EditionRoute's cn and tw
     * lists, never reaches this.
     */
    private static final Pattern DAILY = Pattern.compile("(\\w+)/bkn/js/(\\d{8})/(\\w+)_dailyList_(\\d+)\\.js");
    private static final Pattern FOCUS = Pattern.compile("(\\w+)/bkn/js/(ontop|totop)_(\\w+)\\.js");
    private static final Pattern CONTENT = Pattern.compile("(\\w+)/bkn/cnt/(\\w+)/(\\d{8})/(\\d{8})-(\\w+)\\.js");
    private static final Pattern COMMENTARY = Pattern.compile("(\\w+)/bkn/js/(\\d{8})/commentary_dailyList\\.js");
    private static final Pattern COMMENTARY_CONTENT = Pattern.compile("(\\w+)/bkn/cnt/commentary/(\\d{8})/\\d{8}-(\\w+)\\.js");
    /**
     * For example "DrawerConfigV3.js" yields group "Drawer", which is answered from the
     * "DrawerConfig" member of CombineConfig.js.
     */
    private static final Pattern CONFIG_PART = Pattern.compile("(Drawer|TopMenu|TitleBar|AddonMenu|BottomTab)ConfigV\\d+\\.js");

    /** Each job's part of the server, asked in turn before the static files (see Route). */
    private static final Route[] ROUTES = {new AdRoute(), new SectionsRoute(), new EpaperRoute(), new VideoRoute(), new NewsRoute(), new MemberRoute(), new EditionRoute()};

    /** Hits sent to onccMainWebapp/hitCount.faces, by article or video id (newsId); a new server starts from none. */
    static final Map<String, Integer> HITS = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService pool;
    /**
     * Both folders resolve against the working directory unless the system properties override
     * them.
     */
    private final Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
    private final Path assets = Paths.get(System.getProperty("stub.assets", "src/main/assets"));

    /**
     * Binding to the loopback address means only this machine can connect; backlog 0 takes the
     * system default; start() begins serving at once.
     */
    private ContentServer(int port) throws IOException {
        HITS.clear();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The pool threads are daemons, so they alone do not keep the JVM alive.
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * An IOException here, such as a port already in use, surfaces as an unchecked
     * IllegalStateException.
     */
    public static ContentServer start(int port) {
        try {
            return new ContentServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("content server cannot listen on port " + port, e);
        }
    }

    static int hits(String id) {
        return HITS.getOrDefault(id, 0);
    }

    /**
     * A delay of 0 closes the listener without waiting for open exchanges, and shutdownNow
     * interrupts handlers still running.
     */
    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * A non-numeric port argument makes parseInt throw NumberFormatException.
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
            // Stripping leading slashes turns "/js/x.js" into "js/x.js", the form every pattern
            // and route expects.
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.equals("img/__utm.gif")) {
                // the survey screen sends its answers as this counter image's query
                Map<String, String> p = Route.params(ex);
                // An absent parameter is concatenated as the text "null". This is recorded before
                // the image branch, so the request still gets a PNG.
                MemberRoute.SURVEY_ANSWERS.add(p.get("surveyid") + ":" + p.get("userid") + ":" + p.get("ans"));
            }
            // The whole path must match, case-sensitively, so ".JPG" falls through to the routes.
            // Every match is answered with a PNG whatever the extension.
            if (path.matches(".*\\.(jpg|jpeg|png|gif|webp)")) {
                send(ex, 200, "image/png", placeholderPng(path));
                return;
            }
            String body = null;
            // The first non-null answer wins, so the order of ROUTES decides overlaps.
            for (int i = 0; i < ROUTES.length && body == null; i++) body = ROUTES[i].answer(ex, path, base);
            if (body == null) body = route(path, base);
            // Only 200 or 404 is logged; Status and 500 answers are not.
            if (Boolean.getBoolean("stub.log")) System.out.println("stub.server " + (body == null ? 404 : 200) + " " + path);
            if (body == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                String type = path.endsWith(".html") ? "text/html" : path.endsWith(".xml") ? "text/xml"
                        : path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/json";
                // The placeholder is replaced in every text body, route answers and data files
                // alike.
                send(ex, 200, type + "; charset=utf-8", body.replace(PLACEHOLDER, base).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Route.Status status) {
            // A Route can end a request with its own status code; the exception message becomes
            // the JSON body.
            send(ex, status.code, "application/json; charset=utf-8", status.getMessage().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing in finally ends the exchange even when send() itself threw.
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // With HttpExchange, a length of 0 selects chunked encoding, so an empty body is still
        // sent validly.
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** The answer for a path, or null for 404. */
    private String route(String path, String base) throws IOException {
        ZonedDateTime now = ZonedDateTime.now(HK);
        Matcher m;
        switch (path) {
            case "js/serverTimeJson.js":
                JsonObject time = new JsonObject();
                // The value is 14 digits, year down to second, in Hong Kong time.
                time.addProperty("serverTime", now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                return time.toString();
            case "IpConfigV4.js":
                return ipConfig(base).toString();
            case "BasicConfigV1.js":
                // The V1 path is answered from the V4 asset file.
                return read(assets.resolve("BasicConfigV4.js"));
            case "codetable/zhToCN_zh_CN.properties":
                return read(assets.resolve("zhToCN_zh_CN.properties"));
        }
        if (path.matches("CombineConfigV\\d+\\.js")) {
            JsonObject all = combine();
            // The bundled IpConfig is replaced by one pointing every field at this server.
            all.add("IpConfig", ipConfig(base));
            all.add("BasicConfig", JsonParser.parseString(read(assets.resolve("BasicConfigV4.js"))));
            return all.toString();
        }
        if ((m = CONFIG_PART.matcher(path)).matches()) {
            JsonObject all = combine();
            // A part missing from CombineConfig makes get() return null and toString() throw,
            // which ends as a 500.
            if (!m.group(1).equals("BottomTab")) return all.get(m.group(1) + "Config").toString();
            JsonObject tabs = new JsonObject();
            // A key absent from CombineConfig is added as JSON null.
            for (String k : new String[]{"BottomTabConfig", "BottomTabInfoConfig", "BottomTabOrderConfig"}) tabs.add(k, all.get(k));
            return tabs.toString();
        }
        if ((m = DAILY.matcher(path)).matches()) {
            // An impossible 8-digit date, such as month 13, throws DateTimeParseException and
            // gives a 500.
            return dailyList(m.group(3), LocalDate.parse(m.group(2), DateTimeFormatter.BASIC_ISO_DATE), Integer.parseInt(m.group(4)));
        }
        if ((m = FOCUS.matcher(path)).matches()) {
            // The date comes from today, not the path; ontop takes sample 0 and totop sample 1.
            return focusList(m.group(3), now.toLocalDate(), m.group(2).equals("ontop") ? 0 : 1);
        }
        // Commentary is excluded here because its articles come from data/commentary by country,
        // via COMMENTARY_CONTENT.
        if ((m = CONTENT.matcher(path)).matches() && !m.group(2).equals("commentary")) {
            return content(samples(m.group(2)), m.group(2), LocalDate.parse(m.group(3), DateTimeFormatter.BASIC_ISO_DATE), m.group(5));
        }
        if ((m = COMMENTARY.matcher(path)).matches()) {
            return commentaryList(m.group(1), LocalDate.parse(m.group(2), DateTimeFormatter.BASIC_ISO_DATE), now.toLocalDate());
        }
        if ((m = COMMENTARY_CONTENT.matcher(path)).matches()) {
            return content(commentary(m.group(1)), "commentary", LocalDate.parse(m.group(2), DateTimeFormatter.BASIC_ISO_DATE), m.group(3));
        }
        Path file = data.resolve(path).normalize();
        // After normalizing, a path such as "../x" that leaves the data folder gets null (404), as
        // does a directory.
        if (file.startsWith(data.normalize()) && Files.isRegularFile(file)) return read(file);
        return null;
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    private JsonObject combine() throws IOException {
        // The asset is read and parsed on every call, so edits show without a restart; a file
        // whose top level is not an object throws.
        return JsonParser.parseString(read(assets.resolve("CombineConfig.js"))).getAsJsonObject();
    }

    /** The bundled IpConfig with every domain field set to this server's base URL. */
    private JsonObject ipConfig(String base) throws IOException {
        JsonObject ip = combine().getAsJsonObject("IpConfig");
        // The keys are copied to an array before the loop, because the loop writes into the same
        // object. Every member is overwritten, whatever its original value.
        for (String k : ip.keySet().toArray(new String[0])) ip.addProperty(k, base);
        return ip;
    }

    /** The sample items of a section (data/news/{section}.json), or null when the section has none. */
    private JsonObject samples(String section) throws IOException {
        Path p = data.resolve("news").resolve(section + ".json");
        return Files.isRegularFile(p) ? JsonParser.parseString(read(p)).getAsJsonObject() : null;
    }

    /** The commentary samples of a country (data/commentary/{country}.json), or null when it has none. */
    private JsonObject commentary(String country) throws IOException {
        Path p = data.resolve("commentary").resolve(country + ".json");
        return Files.isRegularFile(p) ? JsonParser.parseString(read(p)).getAsJsonObject() : null;
    }

    /** A day's commentaries: the samples whose "daysAgo" puts them on that day ([] on a day without any). */
    private String commentaryList(String country, LocalDate day, LocalDate today) throws IOException {
        JsonObject s = commentary(country);
        // A future day gives 404, while a past day without samples gives "[]". For example, an
        // item with daysAgo 2 appears only when the requested day is two days before today.
        if (s == null || day.isAfter(today)) return null;
        JsonArray out = new JsonArray();
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (!today.minusDays(item.get("daysAgo").getAsInt()).equals(day)) continue;
            JsonObject o = listItem("commentary", s.get("sectionCode").getAsString(), item, day);
            // Here hasNextPage is the string "false"; dailyList writes a boolean.
            o.addProperty("hasNextPage", "false");
            out.add(o);
        }
        return out.toString();
    }

    /** A sample item as a list item dated to the given day. */
    private static JsonObject listItem(String section, String code, JsonObject s, LocalDate day) {
        // With sample id "a1", articleId becomes "<ymd>-a1". With time "09:30", modTime becomes
        // ymd followed by "0930". The fields time, id, title, district and content must exist, or
        // get() returns null and the call throws.
        String ymd = day.format(DateTimeFormatter.BASIC_ISO_DATE);
        String time = s.get("time").getAsString();
        String id = ymd + "-" + s.get("id").getAsString();
        String photo = "cnt/" + section + "/" + ymd + "/photo/" + id;
        JsonObject o = new JsonObject();
        o.addProperty("articleId", id);
        o.addProperty("title", s.get("title").getAsString());
        o.addProperty("pubDate", day + " " + time);
        o.addProperty("editTime", day + " " + time);
        o.addProperty("modTime", ymd + time.replace(":", ""));
        o.addProperty("section", code);
        o.addProperty("district", s.get("district").getAsString());
        o.addProperty("link", "/cnt/" + section + "/" + ymd + "/" + id + ".html");
        // The list preview joins the paragraphs with nothing between them.
        o.addProperty("content", s.get("content").getAsString().replace("|", ""));
        o.addProperty("thumbnail", photo + "_t.jpg");
        o.addProperty("smallthumbnail", photo + "_s.jpg");
        o.addProperty("hdthumbnail", photo + "_ht.jpg");
        o.addProperty("hdenlarge", photo + "_he.jpg");
        o.addProperty("list_layout", "1A");
        o.addProperty("thumbnailCount", "1");
        o.add("keyword", s.has("keyword") ? s.get("keyword") : new JsonArray());
        if (s.has("event")) o.add("event", s.get("event"));
        if (s.has("emoji_group_id")) o.add("emoji_group_id", s.get("emoji_group_id"));
        if (s.has("authorname")) o.add("authorname", s.get("authorname"));
        o.add("subSection", new JsonArray());
        return o;
    }

    /** One page of a section's daily list for the requested day; 404 past the last page. */
    private String dailyList(String section, LocalDate day, int page) throws IOException {
        JsonObject s = samples(section);
        if (s == null) return null;
        JsonArray items = s.getAsJsonArray("items");
        // The page count rounds up: 3 items give 2 pages, and page 2 holds only index 2. No items
        // gives 0 pages, so every page is 404.
        int pages = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page < 1 || page > pages) return null;
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            // The requested day is stamped on every item, so each date lists the same samples.
            JsonObject o = listItem(section, s.get("sectionCode").getAsString(), items.get(i).getAsJsonObject(), day);
            o.addProperty("hasNextPage", page < pages);
            out.add(o);
        }
        return out.toString();
    }

    /** ontop / totop: [{"focusNews":[item]}] with today's item at index (0 for on-top, 1 for to-top). */
    private String focusList(String section, LocalDate day, int index) throws IOException {
        JsonObject s = samples(section);
        if (s == null) return null;
        JsonArray items = s.getAsJsonArray("items");
        // The modulo wraps the index: with one sample, totop also shows sample 0. An empty items
        // array divides by zero and gives a 500.
        JsonObject o = listItem(section, s.get("sectionCode").getAsString(), items.get(index % items.size()).getAsJsonObject(), day);
        // This gives "1" for ontop and "2" for totop.
        o.addProperty("highlightPriority", String.valueOf(index + 1));
        o.addProperty("thumbnailPath", o.get("thumbnail").getAsString());
        JsonArray news = new JsonArray();
        news.add(o);
        JsonObject wrap = new JsonObject();
        wrap.add("focusNews", news);
        JsonArray out = new JsonArray();
        out.add(wrap);
        return out.toString();
    }

    /** [ContentData] of the sample (of the given samples) whose id ends the article id, dated to the path's day. */
    private String content(JsonObject s, String section, LocalDate day, String sampleId) {
        if (s == null) return null;
        for (JsonElement e : s.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            // The match is against the sample id after the date and dash; the first match wins,
            // and no match gives 404.
            if (!item.get("id").getAsString().equals(sampleId)) continue;
            return article(listItem(section, s.get("sectionCode").getAsString(), item, day), item);
        }
        return null;
    }

    /** A list item (o) made the article of its sample: one paragraph per "|" part of the sample's content, one photo. */
    static String article(JsonObject o, JsonObject item) {
        JsonArray paragraphs = new JsonArray();
        StringBuilder html = new StringBuilder();
        // The bar is escaped because split takes a regex. Trailing empty parts are dropped, so a
        // final "|" adds no empty paragraph.
        for (String p : item.get("content").getAsString().split("\\|")) {
            JsonObject para = new JsonObject();
            para.addProperty("paragraph", p);
            paragraphs.add(para);
            html.append("<p>").append(p).append("</p>");
        }
        // The object o is changed in place: its plain preview content becomes the HTML paragraphs.
        o.addProperty("content", html.toString());
        o.add("contentArray", paragraphs);
        JsonObject photo = new JsonObject();
        photo.addProperty("caption", item.get("title").getAsString());
        for (String k : new String[]{"thumbnail", "smallthumbnail", "hdthumbnail", "hdenlarge"}) photo.add(k, o.get(k));
        // The "original" photo reuses the enlarged image path.
        photo.add("original", o.get("hdenlarge"));
        JsonArray photos = new JsonArray();
        photos.add(photo);
        o.add("photo", photos);
        if (!o.has("event")) o.add("event", new JsonArray());
        if (!o.has("authorname")) o.addProperty("authorname", "");
        JsonArray out = new JsonArray();
        out.add(o);
        return out.toString();
    }

    /** A PNG of one colour picked from the path: 16x16, or for an e-paper cover or page (which the
     *  e-paper's own loader shows at its pixel size) a portrait 140x196, a newspaper page's shape. */
    static byte[] placeholderPng(String path) throws IOException {
        // The mask keeps each channel at 0..127, and the OR sets 64, so each channel lands in
        // 64..127. A channel of 0x00 becomes 0x40. The same path always gives the same colour.
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        boolean paper = path.contains("epaper/img/");
        // 140 by 196 keeps a 1 to 1.4 portrait ratio.
        int w = paper ? 140 : 16, h = paper ? 196 : 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            // Each PNG scanline starts with its filter type, and 0 means none.
            raw.write(0);
            for (int x = 0; x < w; x++) {
                // ByteArrayOutputStream.write keeps only the low 8 bits, so these shifts emit red,
                // green and blue.
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        // DeflaterOutputStream produces the zlib stream IDAT requires. Closing it finishes the
        // stream before idat is read.
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            raw.writeTo(z);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width and height are 4-byte big-endian values. They are followed by bit depth 8, colour
        // type 2 (RGB truecolour), and then compression, filter and interlace, all 0.
        chunk(png, "IHDR", new byte[]{0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * The PNG layout is length, type, data, then a CRC over type and data only.
     */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, body.length);
        out.write(t);
        out.write(body);
        writeInt(out, (int) crc.getValue());
    }

    /**
     * The bytes are written big-endian. The CRC's unsigned 32 bits survive the int cast because
     * only the low 8 bits of each shift are kept.
     */
    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
